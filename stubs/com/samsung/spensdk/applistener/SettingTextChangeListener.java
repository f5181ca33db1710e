// Stand-in for the Samsung S Pen SDK (no registry serves it): listener interface of
// com.samsung.spensdk.applistener, with only the callbacks this project implements or calls.
package com.samsung.spensdk.applistener;

/**
 * Changes made in the text setting panel.
 */
public interface SettingTextChangeListener {
	void onTextColorChanged(int color);

	void onTextFontChanged(String font);

	void onTextSizeChanged(int size);

	void onTextStyleChanged(int style);

	void onTextAlignmentChanged(int alignment);
}
