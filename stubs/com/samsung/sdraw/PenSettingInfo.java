// Stand-in for the Samsung S Pen SDK class com.samsung.sdraw.PenSettingInfo (no registry serves
// it): the pen settings of an sdraw CanvasView, with only the members this project calls.
package com.samsung.sdraw;

/**
 * Pen types 0..3 draw, 4 is the eraser. Width, alpha and colour are kept per pen type; the
 * one-argument setters change the current type's value.
 */
public class PenSettingInfo {

	public static final int PEN_TYPE_ERASER = 4;
	private static final int PEN_TYPES = 5;

	private int mPenType = 0;
	private final int[] mPenWidth = { 3, 3, 3, 3, 3 };
	private final int[] mPenAlpha = { 255, 255, 255, 255, 255 };
	private final int[] mPenColor = { 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000 };
	private int mEraserWidth = 20;

	public PenSettingInfo() {
	}

	public void setPenType(int penType) {
		if (penType >= 0 && penType < PEN_TYPES)
			mPenType = penType;
	}

	public int getPenType() {
		return mPenType;
	}

	public void setPenWidth(int width) {
		setPenWidth(mPenType, width);
	}

	public void setPenWidth(int penType, int width) {
		if (penType >= 0 && penType < PEN_TYPES)
			mPenWidth[penType] = width;
	}

	public int getPenWidth() {
		return mPenType == PEN_TYPE_ERASER ? mEraserWidth : mPenWidth[mPenType];
	}

	public void setEraserWidth(int width) {
		mEraserWidth = width;
	}

	public void setPenAlpha(int alpha) {
		setPenAlpha(mPenType, alpha);
	}

	public void setPenAlpha(int penType, int alpha) {
		if (penType >= 0 && penType < PEN_TYPES)
			mPenAlpha[penType] = alpha;
	}

	public void setPenColor(int color) {
		setPenColor(mPenType, color);
	}

	public void setPenColor(int penType, int color) {
		if (penType >= 0 && penType < PEN_TYPES)
			mPenColor[penType] = color;
	}

	/**
	 * The current type's colour with its alpha.
	 */
	public int getPenColor() {
		return (mPenAlpha[mPenType] << 24) | (mPenColor[mPenType] & 0x00FFFFFF);
	}
}
