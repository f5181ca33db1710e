// Stand-in for the Samsung S Pen SDK (no registry serves it): listener interface of
// com.samsung.spensdk.applistener, with only the callbacks this project implements or calls.
package com.samsung.spensdk.applistener;

/**
 * Changes made in the pen/eraser setting panel.
 */
public interface SettingStrokeChangeListener {
	void onStrokeColorChanged(int color);

	void onStrokeAlphaChanged(int alpha);

	void onStrokeStyleChanged(int style);

	void onStrokeWidthChanged(int width);

	void onEraserWidthChanged(int width);

	void onClearAll(boolean clearAllStroke);
}
