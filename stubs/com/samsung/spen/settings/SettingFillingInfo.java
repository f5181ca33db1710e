// Stand-in for the Samsung S Pen SDK class com.samsung.spen.settings.SettingFillingInfo (no
// registry serves it): the filling tool settings, with only the colour this project reads (and
// its setter).
package com.samsung.spen.settings;

public class SettingFillingInfo {

	private int mFillingColor = 0xFF000000;

	public void setFillingColor(int color) {
		mFillingColor = color;
	}

	public int getFillingColor() {
		return mFillingColor;
	}
}
