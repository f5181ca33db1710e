/*
 * Turns a grid into a drag-and-drop grid: a long press on an item replaces it with a translucent
 * bitmap snapshot that follows the finger, while the other items slide aside through the base
 * class's item animator to preview where it will land. The touch-down point is saved in
 * onInterceptTouchEvent, and onItemLongClick uses it to start the drag. onTouchEvent then
 * retargets, animates and auto-scrolls on each move, and on up or cancel commits through the
 * controller and resets all drag state. A controller must be set before setDndMode, and drawing
 * hides the original item and paints the bitmap and optional grab handles over the children.
 */
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Registers itself as its own long-click listener, because the long press is what starts a drag.
 */
public class TwDndGridView extends TwAnimatedGridView implements TwAdapterView.OnItemLongClickListener {

	/**
	 * Start fires from onItemLongClick once a drag is accepted; stop fires when a touch that began
	 * a drag ends with up or cancel.
	 */
	public interface TwDndListener {

		void OnDragAndDropStart();
		void OnDragAndDropStop();
	}

	/**
	 * NON means no drag is in progress; a successful long press sets MOVING, and every touch path
	 * checks against NON before acting.
	 */
	private static final int DND_TOUCH_STATUS_NON = 0;
	private static final int DND_TOUCH_STATUS_START = 1;
	private static final int DND_TOUCH_STATUS_MOVING = 2;

	/**
	 * Zones returned by checkAutoDragBound; the delta is in dp, so at density 2 each scroll step
	 * is 20 px.
	 */
	private static final int DND_AUTO_SCROLL_NONE = 0;
	private static final int DND_AUTO_SCROLL_TOP = 1;
	private static final int DND_AUTO_SCROLL_BOTTOM = 2;
	private static final int DND_AUTO_SCROLL_DELTA_VALUE = 10;

	/**
	 * Scratch rect shared by hit testing and drawing, so its contents are only valid right after
	 * being filled.
	 */
	private Rect mTempRect = new Rect();
	private TwDndController mDndController;
	private boolean mDndMode = false;
	private TwDndListener mDndListener;
	private int mDndTouchMode = DND_TOUCH_STATUS_NON;
	/**
	 * Adapter position where the drag began, or -1 when idle; drawChild and the offset code use it
	 * to skip the dragged item.
	 */
	private int mFirstDragPos = -1;
	/**
	 * Adapter position the drag currently targets, or -1 when the drag center is over no item.
	 */
	private int mDragPos = -1;
	/**
	 * Latest touch point in view coordinates; MIN_VALUE marks it as unset.
	 */
	private int mDndTouchX = Integer.MIN_VALUE;
	private int mDndTouchY = Integer.MIN_VALUE;
	private int mPrevDndTouchY = Integer.MIN_VALUE;
	/**
	 * Distance from the touch point to the dragged view's top-left corner, kept so the bitmap does
	 * not jump under the finger.
	 */
	private int mDndTouchOffsetX = Integer.MIN_VALUE;
	private int mDndTouchOffsetY = Integer.MIN_VALUE;
	/**
	 * Field initializers run after the super constructor, so the context is already available
	 * here.
	 */
	private final float mDensity = getContext().getResources().getDisplayMetrics().density;	

	private View mDragView = null;
	private Rect mDragViewRect = new Rect();

	private Bitmap mDragViewBitmap;
	private Paint mDragViewBitmapPaint = new Paint();
	/**
	 * 179 of 255 draws the snapshot at about 70% opacity.
	 */
	private int mDragViewBitmapAlpha = BITMAP_ALPHA;
	private static final int BITMAP_ALPHA = 179;

	/**
	 * Grid height taken when the drag starts and used as the scroll band limit in
	 * checkAutoDragBound.
	 */
	private int mGridViewHeight = Integer.MIN_VALUE;

	private Drawable mDragGrabHandleDrawable = null;
	private int mDragGrabHandlePosGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
	private Rect mDragGrabHandlePadding = new Rect();
	/**
	 * Target before the latest recompute; the up handler falls back to it when the drop point is
	 * over no item.
	 */
	private int mPrevPos;
	/**
	 * Column and row pitch in pixels, measured by findMovingArrage and used to size the slide
	 * animations; 0 means there is no second column or row.
	 */
	private int mItemWidth = Integer.MIN_VALUE;
	private int mItemHeight = Integer.MIN_VALUE;
	/**
	 * Position whose animated destination contains the drag center, as found by
	 * findMovedItemIndex.
	 */
	private int mMovedViewPos;

	public TwDndGridView(Context context) {
		this(context, null);
	}

	public TwDndGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public TwDndGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setOnItemLongClickListener(this);
		// A transparent selector keeps the normal press highlight from showing under a dragged
		// item.
		setSelector(android.R.color.transparent);
	}

	public boolean isDndMode() {

		return mDndMode;
	}

	/**
	 * Throws if no controller is set, because drag checks call it without a null test. Turning the
	 * mode off drops every pending item animation.
	 */
	public void setDndMode(boolean dndMode) {

		if (mDndController == null)
			throw new RuntimeException(
					"You must specify dndController to activate Drag&Drop.");

		mDndMode = dndMode;

		if (mDndMode)
			invalidate();
		else {
			invalidate();
			mItemAnimator.removeAll();
		}
	}

	public View getDragView() {

		return isDndMode() ? mDragView : null;
	}

	/**
	 * Ignored outside drag mode. The view owns the bitmap from here on: it recycles any previous
	 * one, and it recycles this one when the drag ends.
	 */
	public void setDragItemBitmap(Bitmap item) {

		if (isDndMode()) {
			if (mDragViewBitmap != null)
				mDragViewBitmap.recycle();

			mDragViewBitmap = item;
		}
	}

	/**
	 * Only takes effect once a snapshot exists; onItemLongClick calls it after creating one so the
	 * stored alpha is applied to the paint.
	 */
	public void setDragViewAlpha(int alpha) {

		if(mDragViewBitmap != null && mDragViewBitmapPaint != null) {
			mDragViewBitmapAlpha = alpha;
			mDragViewBitmapPaint.setAlpha(alpha);
		}
	}

	public void setDndController(TwDndController dndController) {

		if (dndController == null)
			mDndController = null;
		else
			mDndController = dndController;
	}

	public void setDndListener(TwDndListener listener) {

		if (listener == null)
			mDndListener = null;
		else
			mDndListener = listener;
	}

	public TwDndListener getDndListener() {

		return mDndListener;
	}

	/**
	 * A drag starts only if the point hits the grab handle (or no handle is set) and the
	 * controller's allowDrag agrees.
	 */
	private boolean checkStartDnd(int x, int y, int itemPosition) {

		if (!checkDndGrabHandle(x, y, itemPosition))
			return false;
		else
			return mDndController.allowDrag(itemPosition);
	}

	/**
	 * Without a handle drawable, any point inside the item counts. Otherwise the child's hit rect
	 * is adjusted by the padding and the handle's intrinsic size is placed in it by gravity. For
	 * example, a 200x100 item at the origin with zero padding and a 40x40 right, center-vertical
	 * handle gives the rect 160,30,200,70.
	 */
	protected boolean checkDndGrabHandle(int x, int y, int itemPosition)
	{
		boolean ret;

		if(mDragGrabHandleDrawable == null) {
			ret = true;
		} else {
			Rect itemRect = new Rect();
			View child = getChildAt(itemPosition - getFirstVisiblePosition());
			child.getHitRect(itemRect);

			if(itemRect != null) {
				getDragGrabHandleHitRect(itemRect, mTempRect);
				ret = mTempRect.contains(x, y);
			} else {
				ret = false;
			}
		}

		return ret;
	}

	public void setDragGrabHandleDrawable(int resId)
	{
		setDragGrabHandleDrawable(getContext().getResources().getDrawable(resId));
	}

	public void setDragGrabHandleDrawable(Drawable drawable)
	{
		mDragGrabHandleDrawable = drawable;
	}

	public void setDragGrabHandlePositionGravity(int gravity)
	{
		mDragGrabHandlePosGravity = gravity;
	}

	/**
	 * Padding is kept only once a drawable is set, so call setDragGrabHandleDrawable first; the
	 * getters return MIN_VALUE while no drawable is set.
	 */
	public void setDragGrabHandlePadding(int left, int top, int right, int bottom)
	{
		if(mDragGrabHandleDrawable != null) {
			mDragGrabHandlePadding.left = left;
			mDragGrabHandlePadding.top = top;
			mDragGrabHandlePadding.right = right;
			mDragGrabHandlePadding.bottom = bottom;
		}
	}

	public int getDragGrabHandlePaddingLeft()
	{
		return (mDragGrabHandleDrawable != null)? mDragGrabHandlePadding.left : Integer.MIN_VALUE;
	}

	public int getDragGrabHandlePaddingTop()
	{
		return (mDragGrabHandleDrawable != null)? mDragGrabHandlePadding.top : Integer.MIN_VALUE;
	}

	public int getDragGrabHandlePaddingRight()
	{
		return (mDragGrabHandleDrawable != null)? mDragGrabHandlePadding.right : Integer.MIN_VALUE;
	}

	public int getDragGrabHandlePaddingBottom()
	{
		return (mDragGrabHandleDrawable != null)? mDragGrabHandlePadding.bottom : Integer.MIN_VALUE;
	}

	/**
	 * Saves the down point only in drag mode with at least two items; onItemLongClick hit-tests
	 * this point instead of its own position argument.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN && isDndMode() && getCount() > 1) {
			mDndTouchX = (int) event.getX();
			mDndTouchY = (int) event.getY();
		}

		return super.onInterceptTouchEvent(event);
	}

	/**
	 * A rejected press clears the drag state and still returns true, which consumes the long
	 * click. An accepted one measures the item pitch, snapshots the child, stores the touch
	 * offsets and switches to MOVING. It returns false only when the child view cannot be found.
	 */
	@Override
	public boolean onItemLongClick(TwAdapterView<?> parent, View view,
			int position, long id) {

		boolean result = false;
		int itemPosition = pointToPosition(mDndTouchX, mDndTouchY);
		if (itemPosition == -1) {
			result = false;
		} else {
			// The controller's allowDrag is consulted here, so a controller must exist by the time
			// a long press arrives.
			if ((itemPosition < 0) || (itemPosition >= getCount())
					|| (!checkStartDnd(mDndTouchX, mDndTouchY, itemPosition))) {
				
				mDragView = null;
				mDndTouchMode = DND_TOUCH_STATUS_NON;
				mFirstDragPos = -1;
				mDragPos = mFirstDragPos;

				if (mDragViewBitmap != null) {
					mDragViewBitmap.recycle();
					mDragViewBitmap = null;
				}
				mGridViewHeight = Integer.MIN_VALUE;
				mItemWidth = Integer.MIN_VALUE;
				mItemHeight = Integer.MIN_VALUE;

				result = true;
			} else {
				// The pitch is measured before any item starts moving, so the layout is still at
				// rest.
				findMovingArrage();
				mDragView = getChildAt(itemPosition - getFirstVisiblePosition());

				if (mDragView != null) {
					mDndTouchMode = DND_TOUCH_STATUS_MOVING;
					mFirstDragPos = itemPosition;
					mDragPos = mFirstDragPos;

					if (getDndListener() != null)
						mDndListener.OnDragAndDropStart();

					mDragView.getHitRect(mDragViewRect);
					// The drawing cache is turned on only long enough to copy it into the drag
					// bitmap, and is then destroyed.
					mDragView.setDrawingCacheEnabled(true);
					mDragView.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);

					if (mDragViewBitmap != null)
						mDragViewBitmap.recycle();
					mDragViewBitmap = Bitmap.createBitmap(mDragView
							.getDrawingCache());
					setDragViewAlpha(mDragViewBitmapAlpha);

					mDragView.destroyDrawingCache();
					if (mDragViewBitmap != null) {
						// Example: a touch at (150,320) on a view whose rect starts at (100,300)
						// gives offsets 50 and 20.
						mDndTouchOffsetX = mDndTouchX - mDragViewRect.left;
						mDndTouchOffsetY = mDndTouchY - mDragViewRect.top;
					}

					invalidate();
					mGridViewHeight = getHeight();
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * While a drag is active, all events are handled here and never reach the base class;
	 * otherwise the base class handles them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean reval = false;
		if (isDndMode() && mDndTouchMode != DND_TOUCH_STATUS_NON) {
			int action = event.getAction();
			
			if (action == MotionEvent.ACTION_MOVE) {
				// The previous Y lets autoScroll tell whether the finger is moving up or down.
				mPrevDndTouchY = mDndTouchY;
				boolean isUpdatedLayout = false;				
				mDndTouchX = (int) event.getX();
				mDndTouchY = (int) event.getY();
	
					if (mDragPos != -1) {
						mPrevPos = mDragPos;
					}
					// Targets follow the center of the floating bitmap, not the finger. With a
					// touch at (150,320), offsets (50,20) and a 200x100 rect, the test point is
					// (200,350).
					mDragPos = pointToPosition(mDndTouchX - mDndTouchOffsetX
							+ mDragViewRect.width() / 2, mDndTouchY
							- mDndTouchOffsetY + mDragViewRect.height() / 2);
					// Unlike pointToPosition, this accounts for items already shifted by
					// animations and ignores the dragged item.
					mMovedViewPos = findMovedItemIndex(mDndTouchX - mDndTouchOffsetX
							+ mDragViewRect.width() / 2, mDndTouchY
							- mDndTouchOffsetY + mDragViewRect.height() / 2);
	
					if (mPrevPos != mDragPos) {
						isUpdatedLayout = true;										
						if (mDragPos != -1) {
							recalculateOffset(mPrevPos, mDragPos, mMovedViewPos);
							mItemAnimator.start();
							// allowDrop is called here only to preview the move; its result is
							// ignored until release.
							if (mDragPos < getCount())
								mDndController.allowDrop(mFirstDragPos, mDragPos);
						} else if (mDragPos == -1
								&& mPrevPos != getCount() - 1
								&& checkBlankArea(mDndTouchX - mDndTouchOffsetX
										+ mDragViewRect.width() / 2, mDndTouchY
										- mDndTouchOffsetY
										+ mDragViewRect.height() / 2)) {
							mDragPos = getCount() - 1;
							recalculateOffset(mPrevPos, mDragPos, mDragPos);
							mItemAnimator.start();
							if (mDragPos < getCount())
								mDndController.allowDrop(mFirstDragPos, mDragPos);
						}
					}

					// Only vertical movement can change the need for auto-scrolling.
					if (mDndTouchY != mPrevDndTouchY)
						autoScroll();
	
					// The bitmap follows the finger, so any move redraws even when the target
					// stays the same.
					if (mDragViewBitmap != null)
						isUpdatedLayout = true;					
				if (isUpdatedLayout) {
					invalidate();
				}				
				} else if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL) {

					// The drop is committed only on ACTION_UP, to a position different from the
					// start, and only if allowDrop agrees; cancel just restores the layout.
					if (mDndTouchMode == DND_TOUCH_STATUS_START
							|| mDndTouchMode == DND_TOUCH_STATUS_MOVING) {
						if (mDragPos == -1)
							mDragPos = mPrevPos;
						if (mDragPos != mFirstDragPos
								&& mDragPos != -1 && action != MotionEvent.ACTION_CANCEL) {
							boolean result = mDndController.allowDrop(
									mFirstDragPos, mDragPos);
							if (result)
							mDndController.dropDone(mFirstDragPos, mDragPos);
						}
						mItemAnimator.removeAll();
					}

					// Reset to the idle values so the next long press and drawChild see no drag.
					mDndTouchMode = DND_TOUCH_STATUS_NON;
					mFirstDragPos = -1;
					mDragPos = mFirstDragPos;
					mDndTouchX = Integer.MIN_VALUE;
					mDndTouchY = Integer.MIN_VALUE;
					mDragView = null;
					mGridViewHeight = Integer.MIN_VALUE;
					mItemWidth = Integer.MIN_VALUE;
					mItemHeight = Integer.MIN_VALUE;

					if (mDragViewBitmap != null) {
						mDragViewBitmap.recycle();
						mDragViewBitmap = null;
					}

					if (mDndListener != null)
						mDndListener.OnDragAndDropStop();
					invalidate();
				}
		} else
			reval = super.onTouchEvent(event);

		return reval;
	}

	/**
	 * Finds the last visible child, scanning from the end, and reports whether the point lies
	 * right of its right edge and below its top. For a last child at (200,300,400,400), the point
	 * (450,350) is true and (450,250) is false. With no visible child the rect stays empty, so any
	 * point with both coordinates positive counts.
	 */
	private boolean checkBlankArea(int i, int j) {
		Rect rc = new Rect();
		int count = getChildCount();
		for (int k = count - 1; k >= 0; k--) {
			View view = getChildAt(k);
			if (view.getVisibility() == View.VISIBLE) {
				view.getHitRect(rc);
				break;
			}
		}
		if (rc != null && rc.right < i && rc.top < j)
			return true;
		else {
			return false;
		}
	}

	/**
	 * Subtracting each child's pending destination offset from the point tests it against where
	 * that child is heading. The dragged item's own child is skipped, and the result is an adapter
	 * position or -1.
	 */
	private int findMovedItemIndex(int x, int y) {
		int count = getChildCount();
		if (count > 0) {
			for (int index = 0; index < count; index++) {
				View child = getChildAt(index);
				child.getHitRect(mTempRect);
				int xPos = 0;
				int yPos = 0;
				TwAnimatedGridView.ItemAnimation al = mItemAnimator.getItemAnimation(getFirstVisiblePosition()+index);
				if (al instanceof TwAnimatedGridView.TranslateItemAnimation) {
					xPos =((TwAnimatedGridView.TranslateItemAnimation) al).getDestOffsetX();
					yPos =((TwAnimatedGridView.TranslateItemAnimation) al).getDestOffsetY();
				}
				if(index != mFirstDragPos-getFirstVisiblePosition()) {
					if (mTempRect.contains(x - xPos, y- yPos)) {
							return getFirstVisiblePosition() + index;
					}
				}

			}
		}
		return -1;
	}

	/**
	 * The edge band is the drag view's height scaled by density, capped at the grid height. With a
	 * grid 800 high, a view 100 high and density 2, the band is 200: y in [0,200) is TOP, y in
	 * (600,800) is BOTTOM, and anything else is NONE.
	 */
	private int checkAutoDragBound(int y) {
		int bounds = (int) Math.min(mGridViewHeight, mDragViewRect.height() * mDensity);

		if (y >= 0 && y < bounds) {
			return DND_AUTO_SCROLL_TOP;
		} else if (y > (mGridViewHeight - bounds) && y < mGridViewHeight) {
			return DND_AUTO_SCROLL_BOTTOM;
		} else {
			return DND_AUTO_SCROLL_NONE;
		}
	}
	/**
	 * Column pitch is the left-edge distance between the first two children, and row pitch is the
	 * top distance between child 0 and child numColumns. With 3 columns and lefts of 0 and 120 the
	 * width is 120. If a needed child is missing the method returns early, which leaves the
	 * remaining pitch at its earlier value.
	 */
	private void findMovingArrage() {
		if (getCount()>= 2) {
			View v1 = getChildAt(0);
			View v2 = getChildAt(1);
			if (v1 == null || v2 == null) {
				return;
			}
			Rect hitRect1 = new Rect();
			Rect hitRect2 = new Rect();

			v1.getHitRect(hitRect1);
			v2.getHitRect(hitRect2);

			mItemWidth = Math.abs(hitRect2.left - hitRect1.left);
		} else {
			mItemWidth = 0;
		}
		if (getCount() > getNumColumns()) {
			View v1 = getChildAt(0);
			View v2 = getChildAt(getNumColumns());
			if (v1 == null || v2 == null) {
				return;
			}
			Rect hitRect1 = new Rect();
			Rect hitRect2 = new Rect();

			v1.getHitRect(hitRect1);
			v2.getHitRect(hitRect2);

			mItemHeight = Math.abs(hitRect2.top - hitRect1.top);
		} else {
			mItemHeight = 0;
		}
	}

	/**
	 * Both positions must have on-screen children, or nothing is animated. When the moved item
	 * differs from the target, each child from prev to adjust gets its current destination offset
	 * negated. Otherwise the items between the two positions shift one slot toward prev, wrapping
	 * across rows. Speed factor 3 is used for moves with a vertical part and 1 for pure horizontal
	 * ones.
	 */
	private void recalculateOffset(int prevDestPosition, int newDestPosition, int adjustDestPosition) {

		View prevView = getChildAt(prevDestPosition - getFirstVisiblePosition());
		View currView = getChildAt(newDestPosition - getFirstVisiblePosition());
		if(prevView != null && currView != null) {
			int pos = 0;
			if (newDestPosition != adjustDestPosition) {
				int startPos;
				int endPos;
				startPos = (prevDestPosition <= newDestPosition)?prevDestPosition - getFirstVisiblePosition():adjustDestPosition - getFirstVisiblePosition();
				endPos = (prevDestPosition <= newDestPosition)?adjustDestPosition - getFirstVisiblePosition():prevDestPosition - getFirstVisiblePosition();
				for(int i=startPos; i<=endPos; i++) {
					TwAnimatedGridView.ItemAnimation al = mItemAnimator.getItemAnimation(getFirstVisiblePosition()+i);
					TwAnimatedGridView.TranslateItemAnimation tal;
					int xPos = 0;
					int yPos = 0;
					if (al instanceof TwAnimatedGridView.TranslateItemAnimation) {
						tal = (TwAnimatedGridView.TranslateItemAnimation) al;
						xPos = ((TwAnimatedGridView.TranslateItemAnimation) al).getDestOffsetX();
						yPos = ((TwAnimatedGridView.TranslateItemAnimation) al).getDestOffsetY();
					} else {
						tal = new TwAnimatedGridView.TranslateItemAnimation(true);
					}
					tal.translate(0,-xPos,0,-yPos);
					if (yPos != 0) {
						tal.setXSpeedFactor(3);
						tal.setYSpeedFactor(3);
					} else {
						tal.setXSpeedFactor(1);
						tal.setYSpeedFactor(1);
					}
					mItemAnimator.putItemAnimation(getFirstVisiblePosition()+i, tal);
				}
			}
			else {
				int numColumes = getNumColumns();
				int adjustPos;
				// Moving forward, each slot steps back one place, and column-0 items wrap to the
				// previous row's last column. With 3 columns, pitch 120x150 and a move from 1 to
				// 4: slot 4 gets -120 x, slot 3 gets +240 x and -150 y, and slot 2 gets -120 x.
				if (newDestPosition > prevDestPosition) {
					int startPos = newDestPosition - getFirstVisiblePosition();
					int endPos = prevDestPosition - getFirstVisiblePosition();
					pos = newDestPosition;
					for(int i=startPos; i>endPos; i--) {
						// Meeting the dragged item's own slot stretches the range by one, so the
						// same number of other items still move.
						if (i == mFirstDragPos-getFirstVisiblePosition()) {
							endPos--;
							continue;
						}
						adjustPos = pos - getFirstVisiblePosition();
						TwAnimatedGridView.ItemAnimation al = mItemAnimator.getItemAnimation(getFirstVisiblePosition()+i);
						TwAnimatedGridView.TranslateItemAnimation tal;
						if (al instanceof TwAnimatedGridView.TranslateItemAnimation) {
							tal = (TwAnimatedGridView.TranslateItemAnimation)al;
						} else {
							tal = new TwAnimatedGridView.TranslateItemAnimation(true);
						}
						if (adjustPos%numColumes == 0) {
							tal.translate(0,(numColumes-1)*mItemWidth,0,-mItemHeight);
							tal.setXSpeedFactor(3);
							tal.setYSpeedFactor(3);
						} else {
							tal.translate(0,-mItemWidth,0,0);
							tal.setXSpeedFactor(1);
							tal.setYSpeedFactor(1);
						}
						mItemAnimator.putItemAnimation(getFirstVisiblePosition()+i, tal);
						pos--;
					}
				}
				else {
					// Moving backward, each slot steps forward one place, and last-column items
					// wrap to column 0 of the next row.
					int startPos = newDestPosition - getFirstVisiblePosition();
					int endPos = prevDestPosition - getFirstVisiblePosition();
					pos = newDestPosition;
					for(int i=startPos; i<endPos; i++) {
						if (i == mFirstDragPos-getFirstVisiblePosition()) {
							endPos++;
							continue;
						}
						adjustPos = pos - getFirstVisiblePosition();
						TwAnimatedGridView.ItemAnimation al = mItemAnimator.getItemAnimation(getFirstVisiblePosition()+i);
						TwAnimatedGridView.TranslateItemAnimation tal;
						if (al instanceof TwAnimatedGridView.TranslateItemAnimation) {
							tal = (TwAnimatedGridView.TranslateItemAnimation)al;
						} else {
							tal = new TwAnimatedGridView.TranslateItemAnimation(true);
						}
						if (adjustPos%numColumes == numColumes-1) {
							tal.translate(0,-(numColumes-1)*mItemWidth,0,mItemHeight);
							tal.setXSpeedFactor(3);
							tal.setYSpeedFactor(3);
						} else {
							tal.translate(0,mItemWidth,0,0);
							tal.setXSpeedFactor(1);
							tal.setYSpeedFactor(1);
						}
						mItemAnimator.putItemAnimation(getFirstVisiblePosition()+i, tal);
						pos++;
					}
				}
			}
		}
	}

	/**
	 * Adds the padding to itemRect in place, so callers pass a rect they can overwrite. Nothing is
	 * written when no handle drawable is set.
	 */
	private void getDragGrabHandleHitRect(Rect itemRect, Rect grabHandleRect)
	{
		if(mDragGrabHandleDrawable != null) {
			int intrinsicWidth = mDragGrabHandleDrawable.getIntrinsicWidth();
			int intrinsicHeight = mDragGrabHandleDrawable.getIntrinsicHeight();
			itemRect.left += mDragGrabHandlePadding.left;
			itemRect.top += mDragGrabHandlePadding.top;
			itemRect.right += mDragGrabHandlePadding.right;
			itemRect.bottom += mDragGrabHandlePadding.bottom;

			Gravity.apply(mDragGrabHandlePosGravity, intrinsicWidth, intrinsicHeight,
					itemRect, grabHandleRect);
		}
	}

	/**
	 * The pressed state marks the handle drawn on the floating bitmap; resting items get the empty
	 * state.
	 */
	private void drawChildDragGrabHandle(Canvas canvas, Rect itemRect, boolean isDraggedItem)
	{
		if(mDragGrabHandleDrawable != null) {
			getDragGrabHandleHitRect(itemRect, mTempRect);
			mDragGrabHandleDrawable.setBounds(mTempRect);
			mDragGrabHandleDrawable.setState(isDraggedItem?PRESSED_STATE_SET:EMPTY_STATE_SET);
			mDragGrabHandleDrawable.draw(canvas);
		}
	}

	/**
	 * The child at the drag start position is not drawn, because the floating bitmap stands in for
	 * it. When idle, mFirstDragPos is -1, so every child draws.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

		boolean result = false;

		if (isDndMode()) {
			int index = indexOfChild(child);
			int pos = index + getFirstVisiblePosition();

			if (pos != mFirstDragPos) {
				result = super.drawChild(canvas, child, drawingTime);
			}
		} else
			result = super.drawChild(canvas, child, drawingTime);

		return result;
	}

	@Override
	protected void onDrawChildForHandle(Canvas canvas, View child, long drawingTime)
	{
		if(isDndMode()) {
			int index = indexOfChild(child);
			int pos = index + getFirstVisiblePosition();
			// Only items the adapter reports as enabled get a grab handle.
			if(getAdapter().isEnabled(pos)) {
				child.getHitRect(mTempRect);
				drawChildDragGrabHandle(canvas, mTempRect, false);
			}
		}
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the bitmap and its handle paint on top of them.
		super.dispatchDraw(canvas);

		if (isDndMode()) {
			if (mDragViewBitmap != null) {
				int drawItemX = mDndTouchX - mDndTouchOffsetX;
				int drawItemY = mDndTouchY - mDndTouchOffsetY;

				canvas.drawBitmap(mDragViewBitmap, drawItemX, drawItemY,
						mDragViewBitmapPaint);

				mTempRect.left = drawItemX;
				mTempRect.top = drawItemY;
				mTempRect.bottom = mTempRect.top + mDragViewRect.height();
				mTempRect.right = mTempRect.left + mDragViewRect.width();
				drawChildDragGrabHandle(canvas, mTempRect, true);
			}
		}
	}

	/**
	 * While a drag is active, each run scrolls by one density-scaled step and retargets just like
	 * a move event. It then posts itself again until the drag center leaves the edge band or the
	 * drag ends. The delta is positive in the top band and negative in the bottom band.
	 */
	private class AutoScrolling implements Runnable {
		public void run() {
			if (mDndTouchMode == DND_TOUCH_STATUS_START
					|| mDndTouchMode == DND_TOUCH_STATUS_MOVING) {
				int delta = 0;
				int currPos = checkAutoDragBound(mDndTouchY);

				if (currPos == DND_AUTO_SCROLL_TOP) {
					delta = (int) (DND_AUTO_SCROLL_DELTA_VALUE * mDensity);
				} else if (currPos == DND_AUTO_SCROLL_BOTTOM) {
					delta = (int) (-DND_AUTO_SCROLL_DELTA_VALUE * mDensity);
				}
				if (delta != 0) {
					boolean mBounceEnabled = TwDndGridView.this.mBounceEnabled;
					trackMotionScroll(delta, delta);
					if (mDragPos != -1) {
						mPrevPos = mDragPos;
					}
					mDragPos = pointToPosition(mDndTouchX - mDndTouchOffsetX
							+ mDragViewRect.width() / 2, mDndTouchY
							- mDndTouchOffsetY + mDragViewRect.height() / 2);
					mMovedViewPos = findMovedItemIndex(mDndTouchX - mDndTouchOffsetX
							+ mDragViewRect.width() / 2, mDndTouchY
							- mDndTouchOffsetY + mDragViewRect.height() / 2);

					if (mPrevPos != mDragPos) {
						if (mDragPos != -1) {
							recalculateOffset(mPrevPos, mDragPos, mMovedViewPos);
							mItemAnimator.start();
							if (mDragPos < getCount())
								mDndController.allowDrop(mFirstDragPos, mDragPos);
						} else if (mDragPos == -1
								&& mPrevPos != getCount() - 1
								&& checkBlankArea(mDndTouchX - mDndTouchOffsetX
										+ mDragViewRect.width() / 2, mDndTouchY
										- mDndTouchOffsetY
										+ mDragViewRect.height() / 2)) {
							mDragPos = getCount() - 1;
							recalculateOffset(mPrevPos, mDragPos, mDragPos);
							mItemAnimator.start();
							if (mDragPos < getCount())
								mDndController.allowDrop(mFirstDragPos, mDragPos);
						}
						invalidate();
					}
					post(this);
				}
			}
		}
	}

	/**
	 * Takes one scroll step per move event. Moving down, it scrolls once the finger is within the
	 * last child's height of the bottom padding edge; moving up, within the first child's height
	 * of the top. With a height of 800, no bottom padding and a 150-high last child, Y above 650
	 * gives -10 × density.
	 */
	private void autoScroll() {

		if (mDndTouchMode == DND_TOUCH_STATUS_START
				|| mDndTouchMode == DND_TOUCH_STATUS_MOVING) {
			int delta = 0;

			if (mPrevDndTouchY < mDndTouchY) {
				int extraHeight = 0;
				View lastChild = getChildAt(getChildCount() - 1);

				if (lastChild != null) {
					extraHeight = lastChild.getHeight();
				}

				if (mDndTouchY > getHeight() - getPaddingBottom()
						- extraHeight) {
					delta = (int) (-DND_AUTO_SCROLL_DELTA_VALUE * mDensity);
				}
			} else {
				int extraHeight = 0;
				View firstChild = getChildAt(0);

				if (firstChild != null) {
					extraHeight = firstChild.getHeight();
				}

				if (mDndTouchY < getPaddingTop() + extraHeight) {
					delta = (int) (DND_AUTO_SCROLL_DELTA_VALUE * mDensity);
				}
			}

			if (delta != 0) {
				boolean mBounceEnabled = this.mBounceEnabled;
				trackMotionScroll(delta, delta);
				if (mDragPos != -1) {
					mPrevPos = mDragPos;
				}
				mDragPos = pointToPosition(mDndTouchX - mDndTouchOffsetX
						+ mDragViewRect.width() / 2, mDndTouchY
						- mDndTouchOffsetY + mDragViewRect.height() / 2);
				mMovedViewPos = findMovedItemIndex(mDndTouchX - mDndTouchOffsetX
						+ mDragViewRect.width() / 2, mDndTouchY
						- mDndTouchOffsetY + mDragViewRect.height() / 2);

				// A scroll can move items under a still finger, so the target is recomputed with
				// the same rules as onTouchEvent.
				if (mPrevPos != mDragPos) {
					if (mDragPos != -1) {
						recalculateOffset(mPrevPos, mDragPos, mMovedViewPos);
						mItemAnimator.start();
						if (mDragPos < getCount())
							mDndController.allowDrop(mFirstDragPos, mDragPos);
					} else if (mDragPos == -1
							&& mPrevPos != getCount() - 1
							&& checkBlankArea(mDndTouchX - mDndTouchOffsetX
									+ mDragViewRect.width() / 2, mDndTouchY
									- mDndTouchOffsetY
									+ mDragViewRect.height() / 2)) {
						mDragPos = getCount() - 1;
						recalculateOffset(mPrevPos, mDragPos, mDragPos);
						mItemAnimator.start();
						if (mDragPos < getCount())
							mDndController.allowDrop(mFirstDragPos, mDragPos);
					}
					invalidate();
				}
			}
		}
	}
}
