// Stand-in for the Samsung S Pen SDK interface com.samsung.spen.core.mode.ToolModeProvider (no
// registry serves it): the drawing tool state the touch controller reads, with only the members
// this project calls.
package com.samsung.spen.core.mode;

public interface ToolModeProvider {
	/** 10 stroke, 11 eraser, 14 filling, ... */
	int getToolType();

	boolean isHoverIconEnabled();

	boolean isSingleFingerEnabled();

	boolean isRedPointerMode();

	/**
	 * Moves the single-finger drawing point by (dx, dy); (0, 0, false) ends the movement.
	 */
	void moveBy(float dx, float dy, boolean switchTouchPoint);
}
