/*
 * Declares the touch-handling contract. initialize wires in the hover icon factory, the canvas and
 * setting controllers, the tool mode, a core-layer hover controller and the selection. The other
 * methods register app touch listeners, toggle multi-touch and pen touch, and map a relative point
 * to an absolute position.
 */
package com.samsung.spen.hover2;

import android.graphics.PointF;
import android.view.View;

import com.samsung.spen.hover.HoverIconFactory;
import com.samsung.spen.core.mode.ToolModeProvider;
import com.samsung.spen.selection.SelectionProvider;
import com.samsung.spensdk.applistener.SPenTouchListener;

public interface TouchController {

	void initialize(HoverIconFactory penEventHandler, CanvasController canvasController,
			SettingViewController settingController, ToolModeProvider drawerMode,
			com.samsung.spen.core.control.HoverController canvasControl,
			SelectionProvider touchMode);

	void setOnTouchListener(View.OnTouchListener touchListener);
	void setSPenTouchListener(SPenTouchListener touchListener);
	void setTouchListeners(View.OnTouchListener touchListener, SPenTouchListener spenTouchListener);

	void setMultiTouchEnabled(boolean multiTouchEnable);
	boolean isMultiTouchEnabled();
	PointF getAbsoluteTouchPosition(PointF point);
	boolean isTouchEnabled();
	boolean setPenTouchEnabled(boolean visible);
	boolean isPenTouchEnabled();

}
