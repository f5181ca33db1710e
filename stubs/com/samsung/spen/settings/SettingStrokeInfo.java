// Stand-in for the Samsung S Pen SDK class com.samsung.spen.settings.SettingStrokeInfo (no
// registry serves it): the pen/eraser settings an SCanvasView draws with, with only the members
// this project calls.
package com.samsung.spen.settings;

/**
 * Stroke style 0 = pen, 2 = highlighter, 4 = eraser. The alpha is kept apart from the colour, so
 * setStrokeAlpha and setStrokeColor may come in either order; getStrokeColor returns both as one
 * ARGB value.
 */
public class SettingStrokeInfo {

	private int mStrokeStyle = 0;
	private int mStrokeColor = 0x000000;
	private int mStrokeAlpha = 0xFF;
	private float mStrokeWidth = 1.0f;

	public SettingStrokeInfo() {
	}

	public void setStrokeStyle(int style) {
		mStrokeStyle = style;
	}

	public int getStrokeStyle() {
		return mStrokeStyle;
	}

	/**
	 * Only the RGB part is taken; the alpha comes from setStrokeAlpha.
	 */
	public void setStrokeColor(int color) {
		mStrokeColor = color & 0x00FFFFFF;
	}

	public int getStrokeColor() {
		return (mStrokeAlpha << 24) | mStrokeColor;
	}

	public void setStrokeAlpha(int alpha) {
		mStrokeAlpha = Math.max(0, Math.min(255, alpha));
	}

	public void setStrokeWidth(float width) {
		mStrokeWidth = width;
	}

	public float getStrokeWidth() {
		return mStrokeWidth;
	}
}
