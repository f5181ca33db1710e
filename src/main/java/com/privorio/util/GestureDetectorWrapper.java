package com.privorio.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureDetectorWrapper {
	private GestureListener mListener;
	private GestureDetector mDetector;

	public GestureDetectorWrapper(Context context, GestureListener listener) {
		mListener = listener;
		mDetector = new GestureDetector(context, mListener);
	}

	/**
	 * The detector runs first, so its callbacks for the final up event fire before onFinished.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		// Here we are just passing all the events directly to the detector,
		// and letting it handle them by firing callbacks to the listener
		mDetector.onTouchEvent(ev);

		// Here we need to detect the end of the gesture. An easy way to do this
		// is to look for an up or cancel action.
		if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mListener.onFinished(ev);
		}

		// Return true to indicate that we are interested in more than the
		// initial
		// down event
		return true;
	}
	
	/**
	 * onFinished is a no-op by default, so subclasses override only the callbacks they need.
	 */
	public static class GestureListener extends GestureDetector.SimpleOnGestureListener implements OnFinishedListener
    {
		@Override
		public void onFinished(MotionEvent ev)	{}
    }
	
	public interface OnFinishedListener {
		public void onFinished(MotionEvent ev);
	}
}
