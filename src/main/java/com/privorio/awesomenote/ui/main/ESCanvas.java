package com.privorio.awesomenote.ui.main;

import android.content.Context;

import com.samsung.spensdk.SCanvasView;

/**
 * The drawing canvas of a_SDrawing: an SCanvasView whose zoom can be switched back on after a
 * configuration change.
 */
public class ESCanvas extends SCanvasView {

	public ESCanvas(Context context) {
		super(context);
	}

	/**
	 * Turns two-finger zoom on or off.
	 */
	public void setZoomEnable(boolean enable) {
		setCanvasZoomEnable(enable);
	}
}
