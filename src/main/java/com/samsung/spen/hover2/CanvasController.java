/*
 * Declares the canvas-side contract: initialize wires in the tool mode, selection, hover icon,
 * editor and hover collaborators, and the other methods test pen coordinates, move, refresh, show,
 * enable, clear, reset and release the canvas and report its position.
 */
package com.samsung.spen.hover2;

import android.graphics.Point;

import com.samsung.spen.control.EditorController;
import com.samsung.spen.hover.HoverIconFactory;
import com.samsung.spen.core.mode.ToolModeProvider;
import com.samsung.spen.selection.SelectionProvider;

public interface CanvasController {

	void initialize(ToolModeProvider strokeInfoSource, SelectionProvider touchMode, HoverIconFactory hoverControl,
			EditorController canvasControl, HoverController resources);
	boolean isInsideCanvas(int penX, int penY);
	void moveTo(int x, int y);
	void refresh();
	void setVisible(boolean isShow);
	boolean isValidMode(int drawerMode);
	void setEnabled(boolean isEnabled);
	void clear();
	void reset();
	void release();
	Point getPosition();

}
