// Stand-in for the TouchWiz class com.sec.android.touchwiz.widget.TwAnimatedGridView (no registry
// serves it): a GridView whose items can be moved by item animations, with only the members this
// project's TwDndGridView uses.
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Item animations are kept per adapter position in mItemAnimator and applied to the item's canvas
 * while it is drawn; they keep their end state until removed.
 */
public class TwAnimatedGridView extends GridView implements TwAdapterView<ListAdapter> {

	private static final long DEFAULT_DURATION = 200;

	private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

	/**
	 * Base of the item animations. Times are uptime milliseconds.
	 */
	public abstract static class ItemAnimation {
		final boolean mFillAfter;
		long mStartTime = -1;

		ItemAnimation(boolean fillAfter) {
			mFillAfter = fillAfter;
		}

		void begin(long now) {
			if (mStartTime < 0)
				mStartTime = now;
		}

		abstract boolean isFinished(long now);

		/** Transforms the canvas the item is drawn on. */
		abstract void apply(Canvas canvas, long now);
	}

	/**
	 * Moves an item by an offset from its laid-out cell. Each axis takes the default duration
	 * divided by its speed factor.
	 */
	public static class TranslateItemAnimation extends ItemAnimation {
		private float mFromX, mFromY;
		private int mToX, mToY;
		private float mCurX, mCurY;
		private float mXSpeedFactor = 1f;
		private float mYSpeedFactor = 1f;

		public TranslateItemAnimation(boolean fillAfter) {
			super(fillAfter);
		}

		/**
		 * Restarts from where the item is drawn now, shifted by (startX, startY), towards the
		 * previous destination shifted by (startX + deltaX, startY + deltaY): translate(0, -x, 0, -y)
		 * with the destination (x, y) brings the item home.
		 */
		public void translate(int startX, int deltaX, int startY, int deltaY) {
			mFromX = mCurX + startX;
			mFromY = mCurY + startY;
			mToX += startX + deltaX;
			mToY += startY + deltaY;
			mCurX = mFromX;
			mCurY = mFromY;
			mStartTime = -1;
		}

		public void setXSpeedFactor(float factor) {
			if (factor > 0)
				mXSpeedFactor = factor;
		}

		public void setYSpeedFactor(float factor) {
			if (factor > 0)
				mYSpeedFactor = factor;
		}

		/** The x offset the item moves to. */
		public int getDestOffsetX() {
			return mToX;
		}

		/** The y offset the item moves to. */
		public int getDestOffsetY() {
			return mToY;
		}

		private float progress(long now, float speedFactor) {
			if (mStartTime < 0 || now <= mStartTime)
				return 0f;
			float duration = DEFAULT_DURATION / speedFactor;
			if (now - mStartTime >= duration)
				return 1f;
			return INTERPOLATOR.getInterpolation((now - mStartTime) / duration);
		}

		@Override
		boolean isFinished(long now) {
			return progress(now, mXSpeedFactor) >= 1f && progress(now, mYSpeedFactor) >= 1f;
		}

		@Override
		void apply(Canvas canvas, long now) {
			mCurX = mFromX + (mToX - mFromX) * progress(now, mXSpeedFactor);
			mCurY = mFromY + (mToY - mFromY) * progress(now, mYSpeedFactor);
			canvas.translate(mCurX, mCurY);
		}
	}

	/**
	 * The animations of the items, by adapter position.
	 */
	protected class ItemAnimator {
		private final SparseArray<ItemAnimation> mAnimations = new SparseArray<ItemAnimation>();
		private boolean mRunning = false;

		public void putItemAnimation(int position, ItemAnimation animation) {
			mAnimations.put(position, animation);
		}

		public ItemAnimation getItemAnimation(int position) {
			return mAnimations.get(position);
		}

		public void removeAll() {
			mAnimations.clear();
			mRunning = false;
			invalidate();
		}

		/**
		 * Starts every animation that has no start time yet.
		 */
		public void start() {
			long now = AnimationUtils.currentAnimationTimeMillis();
			for (int i = 0; i < mAnimations.size(); i++)
				mAnimations.valueAt(i).begin(now);
			mRunning = true;
			invalidate();
		}

		/**
		 * After a frame: asks for the next one while animations run; at the end drops the ones
		 * without fillAfter.
		 */
		void onFrameDrawn() {
			if (!mRunning)
				return;
			long now = AnimationUtils.currentAnimationTimeMillis();
			for (int i = 0; i < mAnimations.size(); i++) {
				if (!mAnimations.valueAt(i).isFinished(now)) {
					postInvalidateOnAnimation();
					return;
				}
			}
			mRunning = false;
			for (int i = mAnimations.size() - 1; i >= 0; i--) {
				if (!mAnimations.valueAt(i).mFillAfter)
					mAnimations.removeAt(i);
			}
			invalidate();
		}
	}

	protected final ItemAnimator mItemAnimator = new ItemAnimator();

	/** Whether the grid may bounce at its ends when over-scrolled. */
	protected boolean mBounceEnabled = true;

	public TwAnimatedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Long clicks on items go to the listener, with this grid as the parent.
	 */
	public void setOnItemLongClickListener(final TwAdapterView.OnItemLongClickListener listener) {
		if (listener == null) {
			super.setOnItemLongClickListener(null);
			return;
		}
		super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return listener.onItemLongClick(TwAnimatedGridView.this, view, position, id);
			}
		});
	}

	/**
	 * Scrolls the items by incrementalDeltaY pixels (positive moves them down). Returns true when
	 * the grid was already at that end and did not move.
	 */
	protected boolean trackMotionScroll(int deltaY, int incrementalDeltaY) {
		if (incrementalDeltaY == 0)
			return false;
		boolean canScroll = canScrollList(incrementalDeltaY > 0 ? -1 : 1);
		if (canScroll)
			scrollListBy(-incrementalDeltaY);
		return !canScroll;
	}

	/**
	 * Draws the item with its animation applied, then onDrawChildForHandle on top of it.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		ItemAnimation animation = mItemAnimator.getItemAnimation(getFirstVisiblePosition() + indexOfChild(child));
		int save = canvas.save();
		if (animation != null)
			animation.apply(canvas, AnimationUtils.currentAnimationTimeMillis());
		boolean result = super.drawChild(canvas, child, drawingTime);
		onDrawChildForHandle(canvas, child, drawingTime);
		canvas.restoreToCount(save);
		return result;
	}

	/**
	 * Draws more over an item, in the item's animated position. Nothing by default.
	 */
	protected void onDrawChildForHandle(Canvas canvas, View child, long drawingTime) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		mItemAnimator.onFrameDrawn();
	}
}
