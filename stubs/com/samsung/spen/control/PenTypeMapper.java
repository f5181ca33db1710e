// Stand-in for the class com.samsung.spen.control.PenTypeMapper that this project's
// HoverPointerView calls (missing from the first commit; no registry serves it).
package com.samsung.spen.control;

/**
 * Maps a SettingStrokeInfo stroke style to an sdraw PenSettingInfo pen type. Both number the
 * tools alike (0 pen .. 4 eraser); an unknown style draws with the pen.
 */
public final class PenTypeMapper {

	private PenTypeMapper() {
	}

	public static int toPenType(int strokeStyle) {
		if (strokeStyle >= 0 && strokeStyle <= 4)
			return strokeStyle;
		return 0;
	}
}
