// Stand-in for the interface com.samsung.spen.engine.hover2.UiController that this project's
// UiManager implements (missing from the first commit; no registry serves it): the methods
// UiManager overrides.
package com.samsung.spen.engine.hover2;

import android.graphics.Point;

import com.samsung.spen.control.EditorController;
import com.samsung.spen.engine.tool.ToolModeProvider;
import com.samsung.spen.hover.HoverIconFactory;
import com.samsung.spen.selection.SelectionProvider;

/**
 * Window and editor commands of the canvas UI.
 */
public interface UiController {
	void initialize(ToolModeProvider toolModeProvider, SelectionProvider selectionProvider,
			HoverIconFactory iconFactory, EditorController editorController, HoverController hoverController);

	void updateWindowFlags(boolean isFloating);

	void unselectAll();

	void hideIme();

	void prepareFileLoad();

	void dispose();

	void setTextBoxDefaultSize(int width, int height);

	boolean setDefaultTextSize(int size);

	void setColorPickerViewFloatable(boolean floatable);

	boolean setColorPickerViewOffset(int x, int y);

	Point getColorPickerViewOffset();
}
