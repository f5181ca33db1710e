// Stand-in for the Samsung S Pen SDK class com.samsung.spen.settings.SettingTextInfo (no registry
// serves it): the text tool settings, with only the colour this project reads (and its setter).
package com.samsung.spen.settings;

public class SettingTextInfo {

	private int mTextColor = 0xFF000000;

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}
}
