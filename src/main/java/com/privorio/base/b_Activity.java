/*
 * Base activity that gives every screen a full-screen RelativeLayout root, tracks orientation and
 * screen size, and hands posted messages to the subclass through _procMessage. onCreate builds the
 * root, inflater and gesture wrapper, and schedules a screen-size refresh. onConfigurationChanged
 * updates the size and orientation fields before calling the subclass hook. Background work calls
 * the count-up and count-down methods in pairs, so that one loading dialog shows while the count
 * is above zero. Touches fed through getGestureListener reach GestureListener, which turns flings,
 * scrolls, long presses and gesture ends into the abstract _onGesture* and _onLongClick callbacks.
 */
package com.privorio.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.util.GestureDetectorWrapper;
import com.privorio.util.lg;

public abstract class b_Activity extends Activity {
	public Context mContext;
	
	//<Layout part>
	protected RelativeLayout mRootLayout;

	private LayoutInflater mInflater;
	private boolean mIsLandscape;
	public int mDeviceWidth, mDeviceHeight, mStatusBarHeight;
	/**
	 * Only onConfigurationChanged sets this, and only when the orientation really flips; nothing
	 * in this class clears it again.
	 */
	public boolean mIsChangeLand 					= false;		//방향이 바뀌면 true
	
	//<Global Value>
	public G mGlobal 								= null;
	
	//<ProgressDlg part>
	protected int mBackGroundProcessCount 			= 0;
	/**
	 * When false, the count still moves but no dialog is ever shown.
	 */
	protected boolean isDisplayLoading				= true;
	/**
	 * True while a dialog is on screen, so later count increments don't open a second dialog.
	 */
	protected boolean isLoading 					= false;
	protected ProgressDialog loading;
	
	//<Message part>
	protected Handler mMessageHandler = new Handler() {
		// Runs on the thread that created the activity; sendMessage, sendEmptyMessage and
		// sendEmptyMessageDelayed all end up here.
		public void handleMessage(Message msg) {
			_procMessage(msg);
		}
	};
	
	//<Gesture part>
	private GestureDetectorWrapper mGesture;
	
	//<Touch part>
	protected static long mTouchDownTime, mTouchUpTime;
	/**
	 * These are static, so every activity built on this class shares them; onFling compares these
	 * stored X values, not the coordinates of its own events.
	 */
	protected static float mTouchDonwX = 0, mTouchUpX = 0, mTouchUpY = 0, mTouchDonwY = 0;
	
	public static boolean mIsSideMoveing = false;
	public static boolean mIsMoving = false;
	
	protected static boolean mIsInsideCalendar = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//<No title bar on every screen>
		setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		// Must run before setContentView below, because a window feature can't be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mContext = this;
		
		// <Initialize viewgroup and view>
		mRootLayout = new RelativeLayout(this);
		mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	
		setContentView(mRootLayout);
		
		mInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// This starting value is what onConfigurationChanged compares against to detect a flip.
		mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;		
		
		// <Gesture part>
		mGesture = new GestureDetectorWrapper(this, new GestureListener());
		
		// 100ms 후 화면 크기 정보 갱신
		new Handler() {
			// Runs 100 ms later so the decor view has been laid out; read inside onCreate, the
			// visible frame can still be empty and the status bar height would come out as 0.
			public void handleMessage(Message msg) {
				updateDeviceSizeInfo();
			}
		}.sendEmptyMessageDelayed(0, 100);

	}
	
	/**
	 * onCreate doesn't call this, so mGlobal stays null until a subclass calls it.
	 */
	public void initGlobal() {
		mGlobal = (G)getApplicationContext();
		mGlobal.init(mContext);
	}
	
	@Override
	protected void onDestroy() {
		// Dropping pending messages keeps _procMessage from running after destroy, and dismissing
		// the dialog keeps it from outliving its window.
		mgr_Popup.closePopup();
		mMessageHandler.removeCallbacksAndMessages(null);
		if (loading != null)
			loading.dismiss();
		isLoading = false;
		super.onDestroy();
	
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The size is refreshed first, so the subclass hook below already sees the new width and
		// height.
		updateDeviceSizeInfo();

				//<Landscape setting>
				if (mIsLandscape != (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE))
					mIsChangeLand = true;
				mIsLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

				_onConfigurationChanged();
	
		
	}
	
	/**
	 * Width and height come from the default display. The status bar height is the top of the
	 * window's visible frame: a frame starting at y=48 gives 48.
	 */
	private void updateDeviceSizeInfo() {
		WindowManager display=(WindowManager)getSystemService(Activity.WINDOW_SERVICE); 
		mDeviceWidth = display.getDefaultDisplay().getWidth();
		mDeviceHeight = display.getDefaultDisplay().getHeight();

		Rect rectgle= new Rect();
		Window window= getWindow(); 
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		mStatusBarHeight= rectgle.top;
	}
	
	protected abstract void _onConfigurationChanged();
	
	

	public RelativeLayout getRootLayout(){ 
		return mRootLayout; 
	}
	
	public boolean isLandscape(){ return mIsLandscape; }
	
	public LayoutInflater getInflater(){
		return mInflater;
	}
	
	// <Message part>
	public void sendMessage(Message msg) { mMessageHandler.sendMessage(msg); }
	public void sendEmptyMessage(int what) { mMessageHandler.sendEmptyMessage(what); }
	protected abstract void _procMessage(Message msg);
	public void sendEmptyMessageDelayed(int what, int delay) {
		mMessageHandler.sendEmptyMessageDelayed(what, delay);
	}
	
	public void exitApp() {
		// Ends the process at once, without any further lifecycle callbacks such as onDestroy.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	// <Gesture part>
	public View.OnTouchListener getGestureListener() {
		return mOnGestureListener;
	}


	private View.OnTouchListener mOnGestureListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			mGesture.onTouchEvent(event);
			// Returning false leaves the event unconsumed, so the view's own click and touch
			// handling still runs.
			return false;
		}
	};
	
	public GestureDetectorWrapper getGesture() {
		return mGesture;
	}

	
	public abstract void _onLongClick(MotionEvent e);
	public abstract void _onGestureEnd();

	// <Process Bar>
	public void setBackGroundProcessCount(int backGroundProcessCount) {
		// Negative input is clamped, so -3 becomes 0 and the dialog is hidden.
		mBackGroundProcessCount = backGroundProcessCount < 0 ? 0 : backGroundProcessCount;
		setLoadingView(mBackGroundProcessCount > 0);
	}

	/**
	 * Example: two tasks start, so the count goes 1 and then 2, and only the first call opens the
	 * dialog. One finishes (count 1) and the dialog stays; the second finishes (count 0) and it is
	 * cancelled. Extra down calls clamp at 0.
	 */
	public synchronized int processCountUp() {
		++mBackGroundProcessCount;
		setLoadingView(true);
		return mBackGroundProcessCount;
	}

	public synchronized void processCountDown() {
		--mBackGroundProcessCount;
		if (mBackGroundProcessCount <= 0) {
			mBackGroundProcessCount = 0;
			setLoadingView(false);
		}
	}
	
	/**
	 * Shares its count with processCountUp. The text shows only if this call opens the dialog;
	 * while a dialog is already up, the text is ignored.
	 */
	public synchronized int processCountStrUp(String text) {
		++mBackGroundProcessCount;
		setLoadingViewStr(true, text);
		return mBackGroundProcessCount;
	}

	public synchronized void processCountStrDown() {
		--mBackGroundProcessCount;
		if (mBackGroundProcessCount <= 0) {
			mBackGroundProcessCount = 0;
			setLoadingViewStr(false, "");
		}
	}
	
	private void setLoadingView(boolean isVisible) {
		// An exception from showing the dialog, for example while the activity is finishing, is
		// printed and swallowed; isLoading then stays false.
		try {
			if(isVisible) {
				if (isDisplayLoading && !isLoading) {
					loading = ProgressDialog.show(mContext, "",
							"Loading...", true);
					isLoading = true;
				}
			}
			else {
				if(isLoading) {
					if (loading != null)
						loading.cancel();
					isLoading = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setLoadingViewStr(boolean isVisible, String text) {
		try {
			if(isVisible) {
				if (isDisplayLoading && !isLoading) {
					loading = ProgressDialog.show(mContext, null,
							text, true);
					isLoading = true;
				}
			}
			else {
				if(isLoading) {
					if (loading != null)
						loading.cancel();
					isLoading = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	

	public abstract boolean _onGestureScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

	
	private final class GestureListener extends GestureDetectorWrapper.GestureListener {
		/**
		 * These are pixel distances and pixels per second: 13 px of horizontal travel, at most 100
		 * px of vertical drift, and more than 200 px/s of horizontal speed.
		 */
		private static final int SWIPE_MIN_DISTANCE = 13;
		private static final int SWIPE_MAX_OFF_PATH = 100;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Example: a vertical drift of 120 px is ignored. A down X of 300 and an up X of 250
			// give 50 > 13, and with velocityX -800 (abs 800 > 200) the result is
			// _onGestureSwipe(0). Any exception, such as a null e1, is swallowed.
			try {
				// 상하로 이동시 스와이프 무시
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// right to left swipe
				if (mTouchDonwX - mTouchUpX > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					_onGestureSwipe(0);
					lg.d("SWIPE_LEFT");
				}
				// left to right swipe
				else if (mTouchUpX - mTouchDonwX > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					_onGestureSwipe(1);
					lg.d("SWIPE_RIGHT");

				}

			} catch (Exception e) {
				// nothing
			}
			// Always reports the fling as unhandled, even after a swipe callback fired.
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// The subclass decides whether the scroll is consumed.
			return _onGestureScroll(e1, e2, distanceX, distanceY);
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
		
		@Override
		public void onFinished(MotionEvent e) {
			_onGestureEnd();
		}

		@Override
		public void onLongPress(MotionEvent e) {
			_onLongClick(e);
			super.onLongPress(e);
		}
	}

	/**
	 * 0 means right-to-left and 1 means left-to-right, as chosen in onFling.
	 */
	public abstract void _onGestureSwipe(int direction);
}
