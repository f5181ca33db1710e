// Stand-in for the Samsung S Pen SDK (no registry serves it): listener interface of
// com.samsung.spensdk.applistener, with only the callbacks this project implements or calls.
package com.samsung.spensdk.applistener;

import android.graphics.drawable.Drawable;

import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;

/**
 * Lets the app replace the hover pointer icon built for each tool; the returned drawable is used.
 */
public interface CustomHoverPointerSettingListener {
	Drawable onHoverPointerForStroke(SettingStrokeInfo strokeInfo, Drawable drawable);

	Drawable onHoverPointerForText(SettingTextInfo textInfo, Drawable drawable);

	Drawable onHoverPointerForFilling(SettingFillingInfo fillingInfo, Drawable drawable);

	Drawable onHoverPointerForPicker(Drawable drawable);

	Drawable onHoverPointerDefault(Drawable drawable);
}
