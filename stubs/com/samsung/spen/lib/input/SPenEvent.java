// Stand-in for the Samsung S Pen SDK class com.samsung.spen.lib.input.SPenEvent (no registry serves
// it): what touched, read from a MotionEvent, with only the members this project calls.
package com.samsung.spen.lib.input;

import android.view.MotionEvent;

public class SPenEvent {

	private final int mToolType;
	private final boolean mSideButtonPressed;

	/**
	 * Takes the tool of the pointer that caused the event and the stylus buttons.
	 */
	SPenEvent(MotionEvent event) {
		mToolType = event.getToolType(event.getActionIndex());
		mSideButtonPressed = (event.getButtonState()
				& (MotionEvent.BUTTON_STYLUS_PRIMARY | MotionEvent.BUTTON_SECONDARY)) != 0;
	}

	/** A finger, or a tool the platform does not name. */
	public boolean isFinger() {
		return mToolType == MotionEvent.TOOL_TYPE_FINGER || mToolType == MotionEvent.TOOL_TYPE_UNKNOWN;
	}

	public boolean isPen() {
		return mToolType == MotionEvent.TOOL_TYPE_STYLUS;
	}

	public boolean isEraserPen() {
		return mToolType == MotionEvent.TOOL_TYPE_ERASER;
	}

	public boolean isSideButtonPressed() {
		return mSideButtonPressed;
	}
}
