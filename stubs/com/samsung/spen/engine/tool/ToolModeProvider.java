// Stand-in for the Samsung S Pen SDK interface com.samsung.spen.engine.tool.ToolModeProvider (no
// registry serves it): the tool state the hover pointer reads, with only the members this project
// calls.
package com.samsung.spen.engine.tool;

public interface ToolModeProvider {
	/** 1 selection, 10 pen, 11 stroke, 12 text, 14 filling, ... */
	int getToolMode();

	boolean isEraserMode();

	boolean isPickerMode();
}
