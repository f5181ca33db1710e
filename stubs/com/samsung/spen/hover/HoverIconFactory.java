// Stand-in for the interface com.samsung.spen.hover.HoverIconFactory used by this project's hover
// controllers (missing from the first commit; no registry serves it): builds the hover pointer
// icons for each tool (this package's HoverPointerView draws such icons) and handles a filling
// touch.
package com.samsung.spen.hover;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;

public interface HoverIconFactory {
	Drawable createIcon(boolean applying, SettingStrokeInfo strokeInfo);

	Drawable createIcon(boolean applying, SettingTextInfo textInfo);

	Drawable createIcon(boolean applying, SettingFillingInfo fillingInfo);

	Drawable createPickerIcon(boolean applying, boolean snote, int color);

	Drawable createRotatedIcon(boolean applying, float angle);

	Drawable createDefaultIcon(boolean applying);

	/**
	 * Fills at the touched point with the current filling settings.
	 */
	void handleFillingTouch(MotionEvent event);
}
