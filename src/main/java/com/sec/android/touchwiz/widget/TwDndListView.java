/*
 * Lets the user reorder list rows by dragging them, and paints a floating snapshot of the dragged
 * row that follows the finger. onInterceptTouchEvent starts a drag on ACTION_DOWN when DnD mode is
 * on, the touch hits the grab handle area and the controller allows it. onTouchEvent then tracks
 * the finger, picks a target position, shifts rows and auto-scrolls near the edges. On release or
 * cancel it asks the controller to commit the drop and resets the drag state. Drawing hooks hide
 * the original row, draw the bitmap and handles, and reorder children so a released row is drawn
 * on top. setDndController must be called before setDndMode.
 */
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Registers itself as the local item animation listener, so OnLocalItemAnimatorEnd can end the
 * selection-highlight phase.
 */
public class TwDndListView extends TwAnimatedListView implements
		TwAnimatedListView.LocalItemAnimationListener {

	/**
	 * OnDragAndDropStart is called when ACTION_DOWN accepts a drag, before the snapshot is taken;
	 * OnDragAndDropStop is called on every ACTION_UP or ACTION_CANCEL of an active drag.
	 */
	public interface TwDndListener {
		public void OnDragAndDropStart();

		public void OnDragAndDropStop();
	}

	private static final String TAG = "TwDndListView";

	/**
	 * In dp; it is multiplied by mDensity, so a density of 2.0 scrolls 20 px on each MOVE event
	 * past an edge.
	 */
	private static final int DND_AUTO_SCROLL_DELTA_VALUE = 10;

	/**
	 * NON means no drag, START is set by an accepted ACTION_DOWN, and MOVING is set by the first
	 * ACTION_MOVE; only MOVING reaches the controller's drop calls on release.
	 */
	private static final int DND_TOUCH_STATUS_NON = 0;
	private static final int DND_TOUCH_STATUS_START = 1;
	private static final int DND_TOUCH_STATUS_MOVING = 2;

	/**
	 * Chooses which slice of the floating row onTouchEvent tests for overlap when it looks for the
	 * target position.
	 */
	private static final int DND_BASELINE_CENTER = 0;
	private static final int DND_BASELINE_BOTTOM = 1;

	/**
	 * Stays INVALID after ACTION_DOWN until the first MOVE decides it from the sign of the Y
	 * change.
	 */
	private static final int MOVEMENT_DOWN = 0;
	private static final int MOVEMENT_UP = 1;
	private static final int MOVEMENT_INVALID = 2;
	/**
	 * True while the scale-up highlight runs; while it is true the original row is still drawn and
	 * the floating bitmap is not.
	 */
	private boolean mListItemSelectionAnimating = false;
	
	ItemSelectHighlightingAnimation mScaleUpAndDownAnimation;
	
	/**
	 * Pixel distance from the first touch Y; moving farther ends the highlight phase early.
	 */
	private static final float SCALEUPDOWNANIM_RESISTANCE = 10.0f;
	/**
	 * Together with the next four values, the highlight scales the row from 1.0 to 1.08 (8%
	 * larger) around its centre.
	 */
	private static final float DNDSTARTANIM_FROM_X = 1.0f;
	private static final float DNDSTARTANIM_FROM_Y = 1.0f;
	private static final float DNDSTARTANIM_TO_X = 1.08f;
	private static final float DNDSTARTANIM_TO_Y = 1.08f;
	private static final float DNDSTARTANIM_RELATIVE_PIVOT = 0.5f;
	/**
	 * Hysteresis as a fraction of the row height; at 0, any reversal in Y flips the direction.
	 */
	private static final float MOVEMENT_RESISTANCE = 0.0f;
     private static final int mSelectHighlightAnimDuration = 120;
	/**
	 * Shifts the grab handle rectangle 10 px to the left in getDragGrabHandleHitRect.
	 */
	private final int mScrollBarSize = 10;
	private static final float mDraggingReleaseAnimDurationMultiplicator= 0.5F;
	/**
	 * When true, an ACTION_DOWN keeps the caller's bitmap instead of snapshotting; after release
	 * the bitmap is recycled and nulled, so the null check makes the next drag snapshot again.
	 */
	private boolean mUserSetDragItemBitmap = false;

	/**
	 * Accumulated height of rows the controller refuses as a drop target; it is added to the
	 * translation of the next allowed row and reset on direction change or target change.
	 */
	private int mSetAnimationCount = 0;
	private TwDndController mDndController;
	private TwDndListener mDndListener;
	/**
	 * Copy of the most recent ACTION_DOWN, replayed by startDrag.
	 */
	private MotionEvent mTempEvent;

	/**
	 * A child index, not an adapter position, of the released row; getChildDrawingOrder draws it
	 * last, and -1 turns that off.
	 */
	private int mRetainFirstDragViewPos = -1;
	private boolean mDndMode = false;
	private int mDndSwitchBaseLine = DND_BASELINE_CENTER;

	private int mDndTouchMode = DND_TOUCH_STATUS_NON;

	/**
	 * Adapter position where the drag started; updateDirectionChange moves it forward when it
	 * commits a drop mid-drag, and mDragPos holds the current target.
	 */
	private int mFirstDragPos = -1;
	private int mDragPos = mFirstDragPos;

	private int mFirstTouchY;		 // Y coord of first touch
	private int mDndTouchX = Integer.MIN_VALUE; // X coord of touch
	private int mDndTouchY = Integer.MIN_VALUE; // Y Coord of touch
	private int mPrevTouchY = Integer.MIN_VALUE; // Y coord of prev touch

	/**
	 * The floating bitmap's top is always mDndTouchY - mTouchOffsetY, which keeps the finger at
	 * the same spot on the row.
	 */
	private int mTouchOffsetY = Integer.MIN_VALUE; // Y offset of first view
													// relative to touch
													// position
	private int mMovementDirection = MOVEMENT_INVALID;

	private final float mDensity;

	private View mDragView = null;
	/**
	 * Hit rect of the dragged row at drag start; its height serves as the row pitch when computing
	 * offsets.
	 */
	private Rect mDragViewRect = new Rect();
	private Paint mDragViewBitmapPaint = new Paint();
	private Bitmap mDragViewBitmap;
	private int mDragViewBitmapAlpha = 255;
	private Rect mTempRect = new Rect();

	private int mListViewHeight = Integer.MIN_VALUE;

	private Drawable mDragGrabHandleDrawable = null;
	private Rect mDragGrabHandlePadding;
	private int mDragGrabHandlePosGravity;
	/**
	 * Bitmap top from the last dispatchDraw, compared with the target row's top on release.
	 */
	private int mDragBitmapTop;
	private final int mTouchSlop;
	/**
	 * 179 of 255 makes the floating bitmap about 70% opaque.
	 */
	private static final int BITMAP_ALPHA = 179;

    public TwDndListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragGrabHandlePosGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		mDragGrabHandlePadding = new Rect();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDensity = getContext().getResources().getDisplayMetrics().density;
		mDragViewBitmapAlpha = BITMAP_ALPHA;
		// Required so getChildDrawingOrder is consulted when children are drawn.
		setChildrenDrawingOrderEnabled(true);
		setLocalItemAnimationListener(this);
	}

	public TwDndListView(Context context) {
		this(context, null);
	}

	public TwDndListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public boolean isDndMode() {
		return mDndMode;
	}

	/**
	 * Throws if no controller is set; turning the mode off also drops every pending item
	 * animation.
	 */
	public void setDndMode(boolean dndMode) {
		if (mDndController == null) {
			throw new RuntimeException(
					"You must specify dndController to activate Drag&Drop.");
		}
		mDndMode = dndMode;
		if(dndMode){
			invalidate();
		}else{
			invalidate();
			mItemAnimator.removeAll();
		}
	}

	/**
	 * Values other than the two baseline constants are ignored and the previous mode is kept.
	 */
	public void setDndBaseLine(int mode) {
		if (mode == DND_BASELINE_CENTER)
			mDndSwitchBaseLine = DND_BASELINE_CENTER;
		else if (mode == DND_BASELINE_BOTTOM)
			mDndSwitchBaseLine = DND_BASELINE_BOTTOM;
	}

	public View getDragView() {
		return isDndMode() ? mDragView : null;
	}

	/**
	 * Ignored outside DnD mode. The previous bitmap is recycled, and the new one is recycled by
	 * this view when the drag ends.
	 */
	public void setDragItemBitmap(Bitmap bitmap) {
		if (isDndMode()) {
			if (mDragViewBitmap != null) {
				mDragViewBitmap.recycle();
			}
			mDragViewBitmap = bitmap;
			mUserSetDragItemBitmap = true;
		}
	}

	/**
	 * Ignored while no bitmap exists, so mDragViewBitmapAlpha keeps its old value;
	 * onInterceptTouchEvent reapplies the stored alpha once a bitmap is present.
	 */
	public void setDragViewAlpha(int alpha) {
		
		if (mDragViewBitmap == null||mDragViewBitmapPaint==null)
		{	
			return;
		}
		mDragViewBitmapAlpha = alpha;
		mDragViewBitmapPaint.setAlpha(alpha);
	}

	public void setDndController(TwDndController dndController) {
		if (dndController == null) {
			mDndController = null;
		} else {
			// Headers and footers are checked only at this call; when any exist, positions are
			// translated by the wrapper below.
			if (getHeaderViewsCount() == 0 && getFooterViewsCount() == 0) {
				mDndController = dndController;
			} else {
				mDndController = new HeaderFooterDndController(dndController);
			}
		}
	}

	public void setDndListener(TwDndListener listener) {
		if (listener == null) {
			mDndListener = null;
		} else {
			mDndListener = listener;
		}
	}

	public TwDndListener getDndListener() {
		return mDndListener;
	}

	/**
	 * The grab handle test runs first, so the controller is asked only about touches inside the
	 * handle.
	 */
	private boolean checkStartDnd(int x, int y, int itemPosition) {
		if (!checkDndGrabHandle(x, y, itemPosition))
			return false;
		return mDndController.allowDrag(itemPosition);
	}

	/**
	 * With no handle drawable the whole row starts a drag. Otherwise the point must fall inside
	 * the handle rectangle, which requires itemPosition to be a visible row.
	 */
	protected boolean checkDndGrabHandle(int x, int y, int itemPosition) {
		if (mDragGrabHandleDrawable == null)
			return true;

		Rect dragViewRect = new Rect();
		View dragView = getChildAt(itemPosition - getFirstVisiblePosition());

		dragView.getHitRect(dragViewRect);

		if (dragViewRect != null) {
			getDragGrabHandleHitRect(dragViewRect, mTempRect);
			return mTempRect.contains(x, y);
		} else
			return false;
	}

	public void setDragGrabHandleDrawable(int resId) {
		setDragGrabHandleDrawable(getContext().getResources().getDrawable(resId));
	}

	public void setDragGrabHandleDrawable(Drawable d) {
		mDragGrabHandleDrawable = d;
	}

	public void setDragGrabHandlePositionGravity(int gravity) {
		mDragGrabHandlePosGravity = gravity;
	}

	/**
	 * Set the padding of the dragging grab handle image. It is relative to the item's rectangle.<br/>
	 * If some padding is negative, the hit rectangle could be bigger than the item's rectangle, depending on the gravity.
	 * @param paddingLeft Default : 0.
	 * @param paddingTop  Default : 0.
	 * @param paddingRight  Default : 0.
	 * @param paddingBottom  Default : 0.
	 */
	public void setDragGrabHandlePadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		// Ignored while no handle drawable is set, so set the drawable before the padding.
		if (mDragGrabHandleDrawable == null)
			return;

		mDragGrabHandlePadding.left = paddingLeft;
		mDragGrabHandlePadding.top = paddingTop;
		mDragGrabHandlePadding.right = paddingRight;
		mDragGrabHandlePadding.bottom = paddingBottom;
	}

	public int getDragGrabHandlePaddingLeft() {
		// Integer.MIN_VALUE signals that no handle drawable is set.
		return mDragGrabHandleDrawable == null ? Integer.MIN_VALUE : mDragGrabHandlePadding.left;
	}

	public int getDragGrabHandlePaddingTop() {
		return mDragGrabHandleDrawable == null ? Integer.MIN_VALUE : mDragGrabHandlePadding.top;
	}

	public int getDragGrabHandlePaddingRight() {
		return mDragGrabHandleDrawable == null ? Integer.MIN_VALUE : mDragGrabHandlePadding.right;
	}

	public int getDragGrabHandlePaddingBottom() {
		return mDragGrabHandleDrawable == null ? Integer.MIN_VALUE : mDragGrabHandlePadding.bottom;
	}

	/**
	 * Replays the recorded ACTION_DOWN so a drag can be started from code; returns false if no
	 * down event has been seen.
	 */
	public boolean startDrag()
	{
		if ( mTempEvent == null )
			return false;
		return onInterceptTouchEvent(mTempEvent);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean consumeEvent = true;
		int action = event.getAction();
		if ( action == MotionEvent.ACTION_DOWN ) {
			// Every down event is copied, even outside DnD mode, so startDrag can use it later.
			mTempEvent = MotionEvent.obtain( event );
		}
		// A drag needs at least two items.
		if (action == MotionEvent.ACTION_DOWN && isDndMode()
				&& getCount() > 1) {	
			mDndTouchX = (int) event.getX();
			mDndTouchY = (int) event.getY();
			mFirstTouchY=mDndTouchY;
			mMovementDirection = MOVEMENT_INVALID;
			int itemPosition = pointToPosition(mDndTouchX, mDndTouchY);
		
			if (itemPosition == INVALID_POSITION) {
				consumeEvent = super.onInterceptTouchEvent(event);
				return consumeEvent;
			}

			if (itemPosition >= 0 && itemPosition < getCount()			
					&& checkStartDnd(mDndTouchX, mDndTouchY, itemPosition)) {
				// The child index is the adapter position minus the first visible position, e.g.
				// position 7 with 5 first visible gives child 2.
				mDragView = getChildAt(itemPosition - getFirstVisiblePosition());

				if (mDragView == null) 
				{				
					consumeEvent = super.onInterceptTouchEvent(event);
					return consumeEvent;
				}

				mDndTouchMode = DND_TOUCH_STATUS_START;
				mFirstDragPos = itemPosition;
				mDragPos = mFirstDragPos;

				// The drawing cache is enabled only to take the bitmap snapshot and is destroyed
				// right after it.
				mDragView.setDrawingCacheEnabled(true);
				mDragView.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);

				if (mDndListener != null) {
					mDndListener.OnDragAndDropStart();
				}

				if (!mUserSetDragItemBitmap || mDragViewBitmap == null) {
					if (mDragViewBitmap != null) {
						mDragViewBitmap.recycle();
					}

					mDragViewBitmap = Bitmap
							.createBitmap(mDragView.getDrawingCache());
				}
				// Reapplies the stored alpha, which setDragViewAlpha skipped earlier while the
				// bitmap was null.
				setDragViewAlpha(mDragViewBitmapAlpha);
				mDragView.destroyDrawingCache();
				
				if (mDragViewBitmap != null) {
					mDragView.getHitRect(mDragViewRect);

					mTouchOffsetY = mDndTouchY - mDragViewRect.top;
				}

				// The highlight starts before the first frame, so the original row scales up
				// instead of disappearing at once.
				startSelectHighlightingAnimation();				
				
				invalidate();
				
				mListViewHeight = getHeight();
			} else {

				// The touch was outside the handle or refused, so the drag state is cleared and
				// the list handles the gesture normally.
				mDragView = null;
				mDndTouchMode = DND_TOUCH_STATUS_NON;
				mFirstDragPos = -1;
				mDragPos = mFirstDragPos;
				if (mDragViewBitmap != null) {
					mDragViewBitmap.recycle();
					mDragViewBitmap = null;
				}

				mListViewHeight = Integer.MIN_VALUE;

				consumeEvent = super.onInterceptTouchEvent(event);
			}
		} else {
			consumeEvent = super.onInterceptTouchEvent(event);
		}

		// Returns true once a drag starts, so the following MOVE and UP events go to onTouchEvent.
		return consumeEvent;
	}

	private void startSelectHighlightingAnimation(){
		mListItemSelectionAnimating = true;
		// Pivot at the row centre, e.g. a 400x100 row scales around (200, 50); the animation is
		// keyed by mFirstDragPos.
		mScaleUpAndDownAnimation = new ItemSelectHighlightingAnimation(
				false);
		mScaleUpAndDownAnimation.setScaleUpParameters(
				DNDSTARTANIM_FROM_X, DNDSTARTANIM_TO_X,
				DNDSTARTANIM_FROM_Y, DNDSTARTANIM_TO_Y,
				DNDSTARTANIM_RELATIVE_PIVOT * mDragView.getWidth(),
				DNDSTARTANIM_RELATIVE_PIVOT * mDragView.getHeight());
		mScaleUpAndDownAnimation.setAnimationTimings(0,
				mSelectHighlightAnimDuration);
		
		mItemAnimator.putItemAnimation(mFirstDragPos,
				mScaleUpAndDownAnimation);
		mItemAnimator.start();	
	}
	
	/**
	 * When the direction reverses mid-drag, commits the move made so far if the controller allows
	 * it, clears all row animations, and makes the current target the new origin, so later offsets
	 * are measured from there.
	 */
	public void updateDirectionChange() {
		if (mFirstDragPos != mDragPos) {
			boolean dropAllow = this.mDndController.allowDrop(mFirstDragPos,
					mDragPos);
			if (dropAllow) {
				mDndController.dropDone(mFirstDragPos, mDragPos);

				mItemAnimator.removeAll();
				mFirstDragPos = mDragPos;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean consumeEvent;
		// Only drags accepted by onInterceptTouchEvent are handled here; everything else goes to
		// the list.
		if (isDndMode() && mDndTouchMode != DND_TOUCH_STATUS_NON) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_MOVE) {
				mPrevTouchY = mDndTouchY;
				mDndTouchX = (int) event.getX();
				mDndTouchY = (int) event.getY();
				if (mScaleUpAndDownAnimation != null
						&& !mScaleUpAndDownAnimation.isFinished()) {
					// Moving more than SCALEUPDOWNANIM_RESISTANCE px from the first touch ends the
					// highlight, so the bitmap takes over at once.
					int distance = Math.abs(mDndTouchY - mFirstTouchY);
					if (distance > SCALEUPDOWNANIM_RESISTANCE) {
						mListItemSelectionAnimating = false;
					}
				}
				boolean directionChanged = false;
				// Example with zero resistance: while moving DOWN, a prev of 300 and a current of
				// 298 switches to UP and sets directionChanged.
				if (mMovementDirection == MOVEMENT_INVALID) {
					if (mPrevTouchY < mDndTouchY)
						mMovementDirection = MOVEMENT_DOWN;
					else
						mMovementDirection = MOVEMENT_UP;
					mSetAnimationCount = 0;
				} else if (mMovementDirection == MOVEMENT_DOWN) {
					if (mPrevTouchY-MOVEMENT_RESISTANCE*mDragViewRect.height() > mDndTouchY) {
						mMovementDirection = MOVEMENT_UP;
						directionChanged = true;
						mSetAnimationCount = 0;
					}
				} else if (mMovementDirection == MOVEMENT_UP) {
					if (mPrevTouchY+MOVEMENT_RESISTANCE*mDragViewRect.height() < mDndTouchY) {
						mMovementDirection = MOVEMENT_DOWN;
						directionChanged = true;
						mSetAnimationCount = 0;
					}
				}
				mDndTouchMode = DND_TOUCH_STATUS_MOVING;

				int prevDestPosition = mDragPos;

				int isPxToTriggerFastScroll = 0;

				// Center baseline: moving down tests the top half of the floating row, e.g. touch
				// 500, offset 40 and height 100 give the band 460..510.
				if (mDndSwitchBaseLine == DND_BASELINE_CENTER) {
					if (mMovementDirection == MOVEMENT_DOWN) {// DOWN

						Rect r = new Rect();
						r.bottom = mDndTouchY - mTouchOffsetY
								+ mDragViewRect.height() / 2;
						r.left = mDragViewRect.left;
						r.right = mDragViewRect.right;
						r.top = mDndTouchY - mTouchOffsetY;

						mDragPos = findMovedItemIndex(r, true);

						// Auto-scroll starts below the bottom edge less the last child's height;
						// the negative delta moves the content up.
						int bottom = getHeight() - getPaddingBottom();

						View footerChild = getChildAt(getChildCount() - 1);
						if (footerChild != null) {
							bottom -= footerChild.getHeight();
						}

						if (mDndTouchY > bottom) {
							isPxToTriggerFastScroll = -(int) (DND_AUTO_SCROLL_DELTA_VALUE * mDensity);
						}
					} else { // UP
						// Moving up tests the lower half instead; the same example gives 510..560.
						Rect r = new Rect();
						r.bottom = mDndTouchY - mTouchOffsetY
								+ mDragViewRect.height();

						r.left = mDragViewRect.left;
						r.right = mDragViewRect.right;
						r.top = mDndTouchY - mTouchOffsetY + mDragViewRect.height() / 2;						
						mDragPos = findMovedItemIndex(r, false);

						// Auto-scroll upward starts above the top padding plus the first child's
						// height.
						int top = getPaddingTop();

						View headerChild = getChildAt(0);
						if (headerChild != null) {
							top += headerChild.getHeight();
						}

						if (mDndTouchY < top) {
							isPxToTriggerFastScroll = (int) (DND_AUTO_SCROLL_DELTA_VALUE * mDensity);
						}
					}
				} else if (mDndSwitchBaseLine == DND_BASELINE_BOTTOM) {
					// Bottom baseline tests from the row's original top down to the middle of the
					// floating row.
					Rect r = new Rect();
					r.bottom = mDndTouchY - mTouchOffsetY
							+ mDragViewRect.height() / 2;

					r.left = mDragViewRect.left;
					r.right = mDragViewRect.right;
					r.top = mDragViewRect.top;

					mDragPos = findMovedItemIndex(r, false);
				} else {
					throw new RuntimeException(
							"Current DndSwitchArea is not acceptable");
				}
				
				// The mid-drag commit runs before offsets are recomputed, so recalculateOffset
				// sees the new origin.
				if(directionChanged)
					{
						updateDirectionChange();
					}
			
				boolean invalidate = false;

				// A changed target shifts the rows between the old and new target, and resets the
				// skipped height first.
				if (prevDestPosition != mDragPos) {
					invalidate = true;
					mSetAnimationCount = 0;
					recalculateOffset(prevDestPosition, mDragPos);
					mItemAnimator.start();
				}

				if (mDragViewBitmap != null) {
					invalidate = true;
				}
				if (isPxToTriggerFastScroll != 0) {
					// mBounceBlocked is forced on only for this scroll and restored afterwards, so
					// the caller's setting survives.
					boolean blocked = mBounceBlocked;
					mBounceBlocked = true;
					boolean bounce = mBounceEnabled;
					
					trackMotionScroll(isPxToTriggerFastScroll, isPxToTriggerFastScroll);
				
					mBounceBlocked = blocked;
				}

				if (invalidate) {
					invalidate();
				}
			} else if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL) {

				// moveheight is the distance from the floating bitmap to the target row, e.g. row
				// top 300 and bitmap top 320 give -20.
				View v = getChildAt(mDragPos - getFirstVisiblePosition());
			
				int moveheight = 0;

				if (v != null) {
					moveheight = v.getTop() - mDragBitmapTop;
				}
				
				// Only a drag that moved reaches the controller; CANCEL never drops, and a tap
				// without a move skips it.
				if (mDndTouchMode == DND_TOUCH_STATUS_MOVING) {
					if (action != MotionEvent.ACTION_CANCEL
							&& mDndController.allowDrop(mFirstDragPos, mDragPos)) {
						mDndController.dropDone(mFirstDragPos, mDragPos);
					}
					mItemAnimator.removeAll();
				}
		
				// The release animation runs only when the highlight is over and the bitmap is not
				// already aligned with its row.
				if(!mListItemSelectionAnimating&&moveheight!=0)
				{
					positionDragingObject(moveheight);
				}

				mDndTouchMode = DND_TOUCH_STATUS_NON;
				mFirstDragPos = -1;
				mDragPos = mFirstDragPos;
				mDndTouchX = Integer.MIN_VALUE;
				mDndTouchY = Integer.MIN_VALUE;
				mFirstTouchY = Integer.MIN_VALUE;
				mMovementDirection = MOVEMENT_INVALID;
				mDragView = null;
				mListViewHeight = Integer.MIN_VALUE;
				if (mDragViewBitmap != null) {
					mDragViewBitmap.recycle();
					mDragViewBitmap = null;
				}

				if (mDndListener != null) {
					mDndListener.OnDragAndDropStop();
				}
				invalidate();
			} 
			// While a drag is active, every action is consumed, including ones not handled above.
			consumeEvent = true;
		} else {
			consumeEvent = super.onTouchEvent(event);
		}

		return consumeEvent;

	}

	
	/**
	 * Animates the row at mDragPos using yPos and records its child index, so getChildDrawingOrder
	 * draws that row on top.
	 */
	public void positionDragingObject(int yPos){
		
		long curTime = SystemClock.uptimeMillis();
		TranslateItemAnimation t = new TranslateItemAnimation(true);
		
		t.translate(0, 0, -yPos, yPos);
		t.setAnimationTimings(curTime, mDraggingReleaseAnimDurationMultiplicator);
		mItemAnimator.putItemAnimation(mDragPos, t);
		mItemAnimator.start();
		mRetainFirstDragViewPos = mDragPos - getFirstVisiblePosition();
		
		
	}
	
	/**
	 * Clamps the overlap result to non-header, non-footer positions, e.g. 2 headers, 1 footer and
	 * count 10 give the range 2..8.
	 */
	private int findMovedItemIndex(Rect r, boolean updownFix) {
		int returnValue = positionOfOverLappingView(r, updownFix);
		if (returnValue < getHeaderViewsCount()) {
			returnValue = getHeaderViewsCount();
		} else if (returnValue >= getCount() - getFooterViewsCount()) {
			returnValue = getCount() - getFooterViewsCount() - 1;
		}
		if (returnValue == -1) {
			return -1;
		}
		return returnValue;
	}

	/**
	 * Each row between the old and new target, skipping the origin, is translated by one pitch
	 * (row height plus divider). A larger target moves rows up and a smaller one moves them down.
	 * Refused rows add their height to mSetAnimationCount, which the next allowed row then
	 * carries.
	 */
	private void recalculateOffset(int oldDestPos, int newDestPos) {

		final int HEIGHT = mDragViewRect.height() + getDividerHeight();
		boolean bValue = false;
		long curTime = SystemClock.uptimeMillis();
		if (newDestPos > oldDestPos) {
			// UP Movement
			for (int index = oldDestPos + 1; index <= newDestPos; index++) {
				if (index == mFirstDragPos)
					continue;
				// DndController kicking is allowed for dropping at that
				// position or not.
				bValue = this.mDndController.allowDrop(mFirstDragPos,
						newDestPos);
				Log.d(TAG, "Calling Allowing Dropping at position UP::"
						+ newDestPos + " value ::" + bValue);
				if (!bValue) {
					View nonMovableChild = getChildAt(newDestPos
							- getFirstVisiblePosition());
					if (nonMovableChild != null) {
						mSetAnimationCount += nonMovableChild.getHeight();

						Log.d(TAG,
								"Adding Height of the non movable item total Skippin UP::"
										+ mSetAnimationCount);
					}
				} else {
					// kicking is allowed at that then fill translation details
					ItemAnimation ia = mItemAnimator.getItemAnimation(index);
					// Retrieve translate animation. if not existing construct
					final TranslateItemAnimation t;
					// An existing translate animation for the row is reused and retargeted instead
					// of being replaced by a new one.
					if (ia instanceof TranslateItemAnimation) {
						t = (TranslateItemAnimation) ia;
					} else {
						t = new TranslateItemAnimation(true);
					}
					t.translate(0, 0, 0, -(mSetAnimationCount + HEIGHT));
					t.setAnimationTimings(curTime, 0);
					mItemAnimator.putItemAnimation(index, t);

					mSetAnimationCount = 0;
				}

			}
		} else if (newDestPos < oldDestPos) {
			// A smaller target walks rows newDestPos..oldDestPos-1 and moves them down by one
			// pitch plus any carried height.
			for (int index = newDestPos; index < oldDestPos; index++) {
				if (index == mFirstDragPos)
					continue;

				bValue = this.mDndController.allowDrop(mFirstDragPos,
						newDestPos);
				Log.d(TAG, "Calling Allowing Dropping at position DOWN::"
						+ newDestPos + " value ::" + bValue);
				if (!bValue) {
					View nonMovableChild = getChildAt(newDestPos
							- getFirstVisiblePosition());
					if (nonMovableChild != null) {
						mSetAnimationCount += nonMovableChild.getHeight();

						Log.d(TAG,
								"Adding Height of the non movable item total Skippin DOWN::"
										+ mSetAnimationCount);
					}
				} else {
					// kicking is allowed at that then fill translation details
					ItemAnimation ia = mItemAnimator.getItemAnimation(index);
					// Retrieve translate animation. if not existing construct
					final TranslateItemAnimation t;
					if (ia instanceof TranslateItemAnimation) {
						t = (TranslateItemAnimation) ia;
					} else {
						t = new TranslateItemAnimation(true);
					}
					
					t.translate(0, 0, 0, mSetAnimationCount + HEIGHT);
					t.setAnimationTimings(curTime, 0);
					mItemAnimator.putItemAnimation(index, t);

					mSetAnimationCount = 0;
				}
			}
		}

	}

	@Override
	public void OnLocalItemAnimatorEnd() {
		Log.d(TAG, "OnLocalItemAnimationStop");
		if(mListItemSelectionAnimating)
		{
			mListItemSelectionAnimating=false;
		}
	}

	/**
	 * Mutates dragViewRect: each padding value is added to its edge, both sides move 10 px left,
	 * and Gravity.apply places the handle box inside, e.g. row 0..480 with right gravity and a 40
	 * px handle gives 430..470.
	 */
	private void getDragGrabHandleHitRect(Rect dragViewRect, Rect outRect) {
		if (mDragGrabHandleDrawable == null)
			return;

		int paddedW, paddedH;
		final int w = mDragGrabHandleDrawable.getIntrinsicWidth();
		final int h = mDragGrabHandleDrawable.getIntrinsicHeight();
		paddedW = w;
		paddedH = h;

		dragViewRect.left += mDragGrabHandlePadding.left;
		dragViewRect.top += mDragGrabHandlePadding.top;
		dragViewRect.right += mDragGrabHandlePadding.right;
		dragViewRect.bottom += mDragGrabHandlePadding.bottom;
		dragViewRect.left -= mScrollBarSize;
		dragViewRect.right -= mScrollBarSize;

		Gravity.apply(mDragGrabHandlePosGravity, paddedW, paddedH,
				dragViewRect, outRect);
	}

	/**
	 * Draws at the same rectangle used for hit testing, so what is shown matches what is
	 * touchable; the floating row uses the pressed state.
	 */
	private void drawDragHandle(Canvas canvas, Rect dragHandleRect, boolean selected) {

		if (mDragGrabHandleDrawable == null)
			return;

		getDragGrabHandleHitRect(dragHandleRect, mTempRect);
		mDragGrabHandleDrawable.setBounds(mTempRect);
		mDragGrabHandleDrawable.setState((selected ? PRESSED_STATE_SET : EMPTY_STATE_SET));
		mDragGrabHandleDrawable.draw(canvas);
	}

	/**
	 * Swaps the released row with the last drawing slot, e.g. 6 children and a retained index of 2
	 * map slot 2 to 5 and slot 5 to 2.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int current) {

		if (mRetainFirstDragViewPos != -1) {
			// draw the released item last so it stays on top
			if (current == mRetainFirstDragViewPos) {
				current = childCount - 1;
			} else if (current == childCount - 1) {
			 
				if(mRetainFirstDragViewPos<=childCount-1)
				{
					current = mRetainFirstDragViewPos;
				}else
				{
					current = childCount-1;
				}
			}
		}
		return current;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {

		// After the highlight ends the original row is not drawn, so only the floating bitmap
		// shows it.
		if (isDndMode()) {
			int position = indexOfChild(child);
			int first = getFirstVisiblePosition();
			int pos = position + first;
			
			if (pos == mFirstDragPos&&!mListItemSelectionAnimating) {
				return false;
			}
		}
		
		return super.drawChild2(canvas, child, drawingTime);
	}

	@Override
	protected void DrawChildForAddtionalDepth(Canvas canvas, View child,
			long drawingTime) {
		// Every enabled row outside the header and footer ranges gets an unpressed handle.
		if (isDndMode()) {
			int position = indexOfChild(child);
			int first = getFirstVisiblePosition();
			int pos = position + first;

			if (getAdapter().isEnabled( pos ) && !isHeaderOrFooterViewPos( pos )) {
				child.getHitRect(mTempRect);
				drawDragHandle(canvas, mTempRect, false);
			}
		}
	}

	private boolean isHeaderOrFooterViewPos(int pos) {
		return pos < getHeaderViewsCount() || pos >= getCount() - getFooterViewsCount();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// The bitmap is drawn after the children so it appears above them; its handle rectangle
		// spans the view width starting at minus the right padding.
		super.dispatchDraw(canvas);

		if (isDndMode() && mDragViewBitmap != null) {
			int startPosX = getPaddingLeft();
			int startPosY = mDndTouchY - mTouchOffsetY;
			mDragBitmapTop = startPosY;
			if(!mListItemSelectionAnimating){
			canvas.drawBitmap(mDragViewBitmap, startPosX, startPosY,
					mDragViewBitmapPaint);
			
			mTempRect.left = -getPaddingRight();
			mTempRect.top = startPosY;
			mTempRect.bottom = mTempRect.top + mDragViewRect.height();
			mTempRect.right = mTempRect.left + getWidth();
			drawDragHandle(canvas, mTempRect, true);
			}
		}
	}

	/**
	 * Outer positions include headers, while the wrapped controller sees content positions, e.g.
	 * with 2 headers outer position 5 becomes 3. Header and footer rows are never draggable.
	 */
	private class HeaderFooterDndController implements TwDndController {
		private final TwDndController mWrappedController;

		HeaderFooterDndController(TwDndController wrappedController) {
			mWrappedController = wrappedController;
		}

		public boolean allowDrag(int startPos) {
			if (mWrappedController == null)
				return false;
			if (startPos < getHeaderViewsCount() || startPos >= getCount() - getFooterViewsCount()) {
				return false;
			}
			return mWrappedController.allowDrag(startPos - getHeaderViewsCount());
		}

		public boolean allowDrop(int startPos, int destPos) {
			if (mWrappedController == null)
				return false;

            if ( destPos < getHeaderViewsCount() || destPos > getCount() - getFooterViewsCount() ) {
				return false;
			}
			return mWrappedController.allowDrop(startPos - getHeaderViewsCount(), destPos - getHeaderViewsCount());
		}

		/**
		 * Both positions are clamped into the content range before the header count is subtracted.
		 */
		public void dropDone(int startPos, int destPos) {
			if (mWrappedController == null)
				return;
			if (startPos < getHeaderViewsCount()) {
				startPos = getHeaderViewsCount();
			} else if (startPos > getCount() - getFooterViewsCount()) {
				startPos = getCount() - getFooterViewsCount() - 1;
			}
			if (destPos < getHeaderViewsCount()) {
				destPos = getHeaderViewsCount();
			} else if (destPos >= getCount() - getFooterViewsCount()) {
				destPos = getCount() - getFooterViewsCount() - 1;
			}

			mWrappedController.dropDone(startPos - getHeaderViewsCount(), destPos - getHeaderViewsCount());
		}
	}
}
