/*
 * Intercepts canvas touches and decides who sees them. initialize registers the inner
 * touchListener with the core hover controller, so every later event passes through onTouch.
 * onTouch may close the setting view, notifies the app's listeners, turns single-finger drags into
 * moveBy deltas on the tool-mode provider, and consumes events for tool type 14. Independently,
 * isTouchEnabled picks a touch bitmap from touchBitmapMode and the current tool state.
 */
package com.samsung.spen.hover2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.samsung.spen.hover.HoverIconFactory;
import com.samsung.spen.core.mode.ToolModeProvider;
import com.samsung.spen.selection.SelectionProvider;
import com.samsung.spen.lib.input.SPenEvent;
import com.samsung.spen.lib.input.SPenLibrary;
import com.samsung.spensdk.applistener.SPenTouchListener;

public class TouchControllerImpl implements TouchController {

	private HoverIconFactory penEventHandler = null;
	private CanvasController canvasController = null;
	private SettingViewController settingController = null;

	private ToolModeProvider strokeInfoSource = null;
	private com.samsung.spen.core.control.HoverController canvasLib = null;
	private SelectionProvider touchMode = null;

	private OnTouchListener externalTouchListener = null;
	private SPenTouchListener spenTouchListener = null;

	// 0: disabled, 1: custom drawable, 2: drawable chosen from the tool state
	private int touchBitmapMode = 2;
	private Drawable customDrawable = null;
	private Drawable defaultDrawable = null;
	private Bitmap touchBitmap = null;
	/**
	 * When true, onTouch parses every event into an SPenEvent up front and treats finger events as
	 * drags, whatever the hover and single-finger settings are.
	 */
	private boolean penTouchEnabled = false;

	public TouchControllerImpl(Context context) {
	}

	@Override
	public void initialize(HoverIconFactory penEventHandler, CanvasController canvasController,
			SettingViewController settingController, ToolModeProvider strokeInfoSource,
			com.samsung.spen.core.control.HoverController canvasLib, SelectionProvider touchMode) {

		this.penEventHandler = penEventHandler;
		this.canvasController = canvasController;
		this.settingController = settingController;
		this.strokeInfoSource= strokeInfoSource;
		this.canvasLib = canvasLib;
		this.touchMode = touchMode;

		// touchListener is the field below, already built because field initializers run before
		// the constructor body; canvasLib must be non-null here.
		this.canvasLib.onSetOnTouchListener(touchListener);
	}

	@Override
	public void setOnTouchListener(OnTouchListener touchListener) {
		// The external listener sees every event that passes the setting-view check, but its
		// return value is ignored.
		externalTouchListener = touchListener;
	}

	@Override
	public void setSPenTouchListener(SPenTouchListener spenTouchListener) {
		this.spenTouchListener = spenTouchListener;
	}

	@Override
	public void setTouchListeners(OnTouchListener touchListener, SPenTouchListener spenTouchListener) {
		this.externalTouchListener = touchListener;
		this.spenTouchListener = spenTouchListener;
	}

	OnTouchListener touchListener = new OnTouchListener()  {
		private boolean sideButtonDown = false;

		// state for single finger drawing
		private boolean isSingleFingerDrawing = false;
		private float prevPosX=0, prevPosY=0;

		private int singleTouchId = -1;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			boolean result = false;

			// While setting views are not flagged, a visible setting view swallows the touch that
			// closes it, so neither the app listeners nor drawing see that event.
			if ( !settingController.isSettingViewFlag() ) {

				if (settingController.isSettingViewVisible()) {
					// In order case of hide setting view by input pen event.
					settingController.closeSettingView();
					Log.w("TouchEventManager", "SettingView is closed by pin-up state");
					return true;
				}
			}

			if (externalTouchListener != null) {
				externalTouchListener.onTouch(view, event);
			}

			SPenEvent spenEvent = null;
			// Each event is parsed at most once: here in pen-touch mode, otherwise only when the
			// SPen listener needs it.
			if ( penTouchEnabled ) {
				spenEvent = SPenLibrary.getEvent(event);
			}

			if (spenTouchListener != null) {
				if ( spenEvent == null ) {
					spenEvent = SPenLibrary.getEvent(event);
				}

				if (spenEvent.isFinger()) {
					result = spenTouchListener.onTouchFinger(view, event);
				} else if (spenEvent.isPen()) {
					result = spenTouchListener.onTouchPen(view, event);
				} else if (spenEvent.isEraserPen()) {
					result = spenTouchListener.onTouchPenEraser(view, event);
				} else {
					result = false;
				}

				// sideButtonDown holds the previous event's state, so callbacks fire only on
				// changes: false to true gives onTouchButtonDown, and true to false gives
				// onTouchButtonUp. The state is updated only while an SPenTouchListener is set.
				boolean currentState = spenEvent.isSideButtonPressed();
				if (!sideButtonDown && currentState) {
					spenTouchListener.onTouchButtonDown(view, event);
				} else if (sideButtonDown && !currentState) {
					spenTouchListener.onTouchButtonUp(view, event);
				}
				sideButtonDown = currentState;
			}

			int action = event.getAction();
			int fingerCount = event.getPointerCount();
			boolean hoverIconEnabled = strokeInfoSource.isHoverIconEnabled();
			boolean singleFingerEnable = strokeInfoSource.isSingleFingerEnabled();

			boolean isTouchEvent = false;
			if ( penTouchEnabled ) {
				if ( spenEvent == null ) {
					spenEvent = SPenLibrary.getEvent(event);
				}

				isTouchEvent = spenEvent.isFinger();
			}

			// With hover icon and single finger both enabled, or with a finger event in pen-touch
			// mode, a one-pointer event enters drag handling, while a two-pointer event only
			// clears isSingleFingerDrawing. The returns in this block skip the tool 14 check and
			// discard the listener's result.
			if ((hoverIconEnabled && singleFingerEnable) || isTouchEvent) {

				if (fingerCount == 1) {

		           if (action == MotionEvent.ACTION_DOWN) {

		                prevPosX = event.getX();
		                prevPosY = event.getY();
		                isSingleFingerDrawing = true;

		                return true;
		            } else if (action == MotionEvent.ACTION_MOVE) {

		                float touchPosX = event.getX();
		                float touchPosY = event.getY();

		                if (isSingleFingerDrawing) {
		                    // Movement is sent as a delta from the previous sample: a previous
		                    // point of (100, 50) and a current point of (104, 47) give moveBy(4,
		                    // -3, false).
		                    float diffX = touchPosX - prevPosX;
		                    float diffY = touchPosY - prevPosY;

		                    boolean switchTouchPoint = false;

		                    strokeInfoSource.moveBy(diffX, diffY, switchTouchPoint);
		                } else {
		                    // the first move after a multi-touch only restarts the drawing
		                    isSingleFingerDrawing = true;
		                }

		                prevPosX = touchPosX;
		                prevPosY = touchPosY;
		                return true;
		            } else if (action == MotionEvent.ACTION_UP) {
		            	Log.i("TouchEventManager", "TOUCH_DEBUG SingleTouch - UP");

		                if (isSingleFingerDrawing) {
		                    strokeInfoSource.moveBy(0, 0, false);
		                    return true;
		                } else { // not drawing: the event falls through to the checks below
		                	Log.i("TouchEventManager", "TOUCH_DEBUG SingleTouch - Passing Message");
		                }
		            }
				} else {
					// After this, the first single-finger MOVE only records its position, so the
					// jump left by a lifted finger never becomes a delta.
					isSingleFingerDrawing = false;
				}
			}

			// the filling tool (14) consumes the touch
			if (strokeInfoSource.getToolType() == 14) {
				// Red pointer mode exempts tool 14. Otherwise only ACTION_DOWN starts the fill,
				// but every action is consumed, overriding the SPenTouchListener's result.
				if (!strokeInfoSource.isRedPointerMode()) {
					if (action == MotionEvent.ACTION_DOWN) {
						penEventHandler.handleFillingTouch(event);
					}
					Log.w("TouchEventManager", "Event consumming on filling mode!");
					result = true;
				}
			}

			return result;
		}
	};

	/**
	 * A null point gives null; otherwise the core controller maps the coordinates, so initialize
	 * must have run.
	 */
	public PointF getAbsoluteTouchPosition(PointF relPoint) {
		if ( relPoint == null ) {
			return null;
		}

		PointF result = canvasLib.onGetAbsoluteTouchPosition(relPoint.x, relPoint.y);
		return result;
	}

	/**
	 * Mode 1 uses customDrawable, mode 2 follows the tool state, and any other value clears the
	 * bitmap and returns false.
	 */
	@Override
	public boolean isTouchEnabled() {
		boolean result = false;

		if (touchBitmapMode == 1) {
			result = handleSingleTouch();
		} else if (touchBitmapMode == 2) {
			result = handleSettingTouch();
		} else {
			clearTouchBitmap();
			result = false;
		}

		return result;
	}

	private boolean handleSingleTouch() {
		boolean result = true;

		if (touchBitmapMode == 1) {
			setTouchBitmap(customDrawable);
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Checks the hover icon first, then red pointer mode, then the tool type. The hover icon, red
	 * pointer mode and tools 10, 11 and 14 all end in defaultDrawable, and any other tool clears
	 * the bitmap. Returns true for each case once strokeInfoSource is set, and false before
	 * initialize.
	 */
	private boolean handleSettingTouch() {
		boolean result = false;

		if (touchBitmapMode == 2 && strokeInfoSource != null) {
			if (strokeInfoSource.isHoverIconEnabled()) {
				clearTouchBitmapDrawable();
				result = true;
			} else if (strokeInfoSource.isRedPointerMode()) {
				applyTouchBitmapType(Color.RED);
				result = true;
			} else {
				int toolType = strokeInfoSource.getToolType();
				if (toolType == 14) {
					setTouchBitmapDrawable();
					result = true;
				} else if (toolType == 11) {
					setTouchBitmapDefault();
					result = true;
				} else if (toolType == 10) {
					setTouchBitmapDefault();
					result = true;
				} else {
					clearTouchBitmap();
					result = true;
				}
			}
		}

		return result;
	}

	private void clearTouchBitmap() {
		setTouchBitmap((Drawable)null);
	}

	private void setTouchBitmapDefault() {
		if (touchBitmapMode == 0) {
			return;
		}

		setTouchBitmap(defaultDrawable);
	}

	private void setTouchBitmapDrawable() {
		if (touchBitmapMode == 0) {
			return;
		}

		settingController.getFillingInfo();

		setTouchBitmap(defaultDrawable);
	}

	private void applyTouchBitmapType(int color) {
		if (touchBitmapMode == 0) {
			return;
		}

		setTouchBitmap(defaultDrawable);
	}

	private void clearTouchBitmapDrawable() {
		setTouchBitmap(defaultDrawable);
	}

	/**
	 * A null drawable, including an unset customDrawable or defaultDrawable, leaves touchBitmap
	 * null.
	 */
	private void setTouchBitmap(Drawable drawable) {
		if (drawable != null) {
			touchBitmap = createBitmapFromDrawable(drawable);
		} else {
			touchBitmap = null;
		}
	}

	/**
	 * A BitmapDrawable yields its own backing bitmap without copying. Any other drawable is drawn
	 * into a new ARGB_8888 bitmap of its intrinsic size, so one reporting 48 by 48 gives a 48 by
	 * 48 bitmap. A drawable with no intrinsic size reports -1, which Bitmap.createBitmap rejects
	 * with IllegalArgumentException.
	 */
	private Bitmap createBitmapFromDrawable(Drawable drawable) {
		Bitmap bitmap;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(bitmap);
		    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		    drawable.draw(canvas);
		}

		return bitmap;
	}


	@Override
	public boolean setPenTouchEnabled(boolean touchEnable) {
		this.penTouchEnabled = touchEnable;
		return true;
	}

	@Override
	public boolean isPenTouchEnabled() {
		return penTouchEnabled;
	}

	@Override
	public void setMultiTouchEnabled(boolean multiTouchEnable) {
		// Multi-touch state is kept by the core controller, not here; this method and
		// isMultiTouchEnabled need initialize to have set canvasLib.
		canvasLib.onSetEnableMultiTouch(multiTouchEnable);
	}

	@Override
	public boolean isMultiTouchEnabled() {
		return canvasLib.onIsEnableMultiTouch();
	}

}
