// Stand-in for the Samsung S Pen SDK (no registry serves it): listener interface of
// com.samsung.spensdk.applistener, with only the callbacks this project implements or calls.
package com.samsung.spensdk.applistener;

/**
 * Click on the delete button of a pen preset.
 */
public interface SettingPresetDeleteBtnClickListener {
	void onClick(int presetIndex);
}
