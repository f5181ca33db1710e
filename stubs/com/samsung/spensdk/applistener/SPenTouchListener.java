// Stand-in for the Samsung S Pen SDK (no registry serves it): listener interface of
// com.samsung.spensdk.applistener, with only the callbacks this project implements or calls.
package com.samsung.spensdk.applistener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch callbacks of an SCanvasView, split by the tool that touched. A callback returning true
 * consumes the event; false lets the canvas draw with it.
 */
public interface SPenTouchListener {
	boolean onTouchPen(View view, MotionEvent event);

	boolean onTouchFinger(View view, MotionEvent event);

	boolean onTouchPenEraser(View view, MotionEvent event);

	void onTouchButtonDown(View view, MotionEvent event);

	void onTouchButtonUp(View view, MotionEvent event);
}
