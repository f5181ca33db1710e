// Stand-in for the Samsung S Pen SDK (no registry serves it): listener interface of
// com.samsung.spensdk.applistener, with only the callbacks this project implements or calls.
package com.samsung.spensdk.applistener;

/**
 * Changes made in the filling setting panel.
 */
public interface SettingFillingChangeListener {
	void onFillingColorChanged(int color);
}
