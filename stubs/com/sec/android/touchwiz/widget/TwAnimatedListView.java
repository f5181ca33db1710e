// Stand-in for the TouchWiz class com.sec.android.touchwiz.widget.TwAnimatedListView (no registry
// serves it): a ListView whose rows can be moved or scaled by item animations, with only the
// members this project's TwDndListView uses.
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;

/**
 * Item animations are kept per adapter position in mItemAnimator and applied to the row's canvas
 * while it is drawn. Animations made with fillAfter keep their end state until removed; the others
 * are dropped when they end. When all animations have ended the LocalItemAnimationListener is
 * told.
 */
public class TwAnimatedListView extends ListView {

	public interface LocalItemAnimationListener {
		void OnLocalItemAnimatorEnd();
	}

	private static final long DEFAULT_DURATION = 200;

	private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

	/**
	 * Base of the row animations. Times are uptime milliseconds.
	 */
	public abstract static class ItemAnimation {
		final boolean mFillAfter;
		long mStartTime = -1;
		long mStartDelay = 0;
		long mDuration = DEFAULT_DURATION;

		ItemAnimation(boolean fillAfter) {
			mFillAfter = fillAfter;
		}

		void begin(long now) {
			if (mStartTime < 0)
				mStartTime = now + mStartDelay;
		}

		public boolean isFinished() {
			return mStartTime >= 0 && AnimationUtils.currentAnimationTimeMillis() >= mStartTime + mDuration;
		}

		/** 0 before the start, 1 at and after the end. */
		float progress(long now) {
			if (mStartTime < 0 || now <= mStartTime)
				return 0f;
			if (mDuration <= 0 || now >= mStartTime + mDuration)
				return 1f;
			return INTERPOLATOR.getInterpolation((now - mStartTime) / (float) mDuration);
		}

		/** Transforms the canvas the row is drawn on. */
		abstract void apply(Canvas canvas, long now);
	}

	/**
	 * Moves a row by an offset from its laid-out place.
	 */
	public static class TranslateItemAnimation extends ItemAnimation {
		private float mFromX, mFromY;
		private float mToX, mToY;
		private float mCurX, mCurY;

		public TranslateItemAnimation(boolean fillAfter) {
			super(fillAfter);
		}

		/**
		 * Restarts from where the row is drawn now, shifted by (startX, startY), towards the previous
		 * destination shifted by (startX + deltaX, startY + deltaY). On a new animation:
		 * translate(0, 0, -y, y) slides a row in from y above its place.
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

		/**
		 * Starts at startTime; the default duration is multiplied by durationFactor (a factor of 0
		 * or less keeps the default).
		 */
		public void setAnimationTimings(long startTime, float durationFactor) {
			mStartTime = startTime;
			mStartDelay = 0;
			mDuration = durationFactor > 0 ? Math.round(DEFAULT_DURATION * durationFactor) : DEFAULT_DURATION;
		}

		@Override
		void apply(Canvas canvas, long now) {
			float t = progress(now);
			mCurX = mFromX + (mToX - mFromX) * t;
			mCurY = mFromY + (mToY - mFromY) * t;
			canvas.translate(mCurX, mCurY);
		}
	}

	/**
	 * Scales a row up and back down about a pivot, to show it was picked.
	 */
	public static class ItemSelectHighlightingAnimation extends ItemAnimation {
		private float mFromX = 1f, mToX = 1f, mFromY = 1f, mToY = 1f;
		private float mPivotX, mPivotY;

		public ItemSelectHighlightingAnimation(boolean fillAfter) {
			super(fillAfter);
		}

		/**
		 * Starts startDelay ms after the animator starts and lasts duration ms.
		 */
		public void setAnimationTimings(long startDelay, long duration) {
			mStartDelay = startDelay;
			mDuration = duration;
			mStartTime = -1;
		}

		/**
		 * The scale goes from (fromX, fromY) to (toX, toY) in the first half of the duration and back
		 * in the second; the pivot is relative to the row's top-left corner.
		 */
		public void setScaleUpParameters(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY) {
			mFromX = fromX;
			mToX = toX;
			mFromY = fromY;
			mToY = toY;
			mPivotX = pivotX;
			mPivotY = pivotY;
		}

		@Override
		void apply(Canvas canvas, long now) {
			float t = progress(now);
			float k = t <= 0.5f ? t * 2 : (1 - t) * 2;
			canvas.scale(mFromX + (mToX - mFromX) * k, mFromY + (mToY - mFromY) * k, mPivotX, mPivotY);
		}
	}

	/**
	 * The animations of the rows, by adapter position.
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
		 * without fillAfter and tells the listener.
		 */
		void onFrameDrawn() {
			if (!mRunning)
				return;
			boolean finished = true;
			for (int i = 0; i < mAnimations.size(); i++) {
				if (!mAnimations.valueAt(i).isFinished()) {
					finished = false;
					break;
				}
			}
			if (!finished) {
				postInvalidateOnAnimation();
				return;
			}
			mRunning = false;
			for (int i = mAnimations.size() - 1; i >= 0; i--) {
				if (!mAnimations.valueAt(i).mFillAfter)
					mAnimations.removeAt(i);
			}
			invalidate();
			if (mLocalItemAnimationListener != null)
				mLocalItemAnimationListener.OnLocalItemAnimatorEnd();
		}
	}

	protected final ItemAnimator mItemAnimator = new ItemAnimator();

	/** Whether the list may bounce at its ends when over-scrolled. */
	protected boolean mBounceEnabled = true;

	/** Set while the list is scrolled by code, so that this scroll does not bounce. */
	protected boolean mBounceBlocked = false;

	private LocalItemAnimationListener mLocalItemAnimationListener = null;

	public TwAnimatedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLocalItemAnimationListener(LocalItemAnimationListener listener) {
		mLocalItemAnimationListener = listener;
	}

	/**
	 * Scrolls the rows by incrementalDeltaY pixels (positive moves them down). Returns true when the
	 * list was already at that end and did not move.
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
	 * The position of the row that overlaps r vertically the most. On a tie the lower row wins when
	 * downward is true, the upper one otherwise. Above all rows gives the first visible position,
	 * below them the last; INVALID_POSITION when there are no rows.
	 */
	public int positionOfOverLappingView(Rect r, boolean downward) {
		int count = getChildCount();
		if (count == 0)
			return INVALID_POSITION;
		int first = getFirstVisiblePosition();
		Rect hit = new Rect();
		int best = INVALID_POSITION;
		int bestOverlap = 0;
		for (int i = 0; i < count; i++) {
			getChildAt(i).getHitRect(hit);
			int overlap = Math.min(r.bottom, hit.bottom) - Math.max(r.top, hit.top);
			if (overlap > bestOverlap || (overlap > 0 && overlap == bestOverlap && downward)) {
				best = first + i;
				bestOverlap = overlap;
			}
		}
		if (best != INVALID_POSITION)
			return best;
		return r.bottom <= getChildAt(0).getTop() ? first : first + count - 1;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return drawChild2(canvas, child, drawingTime);
	}

	/**
	 * Draws the row with its animation applied, then DrawChildForAddtionalDepth on top of it.
	 */
	protected boolean drawChild2(Canvas canvas, View child, long drawingTime) {
		ItemAnimation animation = mItemAnimator.getItemAnimation(getFirstVisiblePosition() + indexOfChild(child));
		int save = canvas.save();
		if (animation != null) {
			canvas.translate(child.getLeft(), child.getTop());
			animation.apply(canvas, AnimationUtils.currentAnimationTimeMillis());
			canvas.translate(-child.getLeft(), -child.getTop());
		}
		boolean result = super.drawChild(canvas, child, drawingTime);
		DrawChildForAddtionalDepth(canvas, child, drawingTime);
		canvas.restoreToCount(save);
		return result;
	}

	/**
	 * Draws more over a row, in the row's animated position. Nothing by default.
	 */
	protected void DrawChildForAddtionalDepth(Canvas canvas, View child, long drawingTime) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		mItemAnimator.onFrameDrawn();
	}
}
