/*
 * Declares the hover-pointer contract that SettingViewControllerImpl calls through setPointerType
 * and setHoverEnabled. initialize takes the hover icon factory, a setting view controller, the
 * tool mode, the selection and a core-layer controller with this same simple name, so that type
 * has to be written fully qualified. The other methods set listeners, icons, pointer type, size,
 * mode and visibility, and answer per-tool-type and hover-distance queries.
 */
package com.samsung.spen.hover2;

import android.graphics.drawable.Drawable;

import com.samsung.spen.hover.HoverIconFactory;
import com.samsung.spen.core.mode.ToolModeProvider;
import com.samsung.spen.selection.SelectionProvider;
import com.samsung.spensdk.applistener.CustomHoverPointerSettingListener;
import com.samsung.spensdk.applistener.SPenHoverListener;

public interface HoverController {

	void initialize(HoverIconFactory penEventHandler,
			SettingViewController settingViewControl, ToolModeProvider drawerMode,
			com.samsung.spen.core.control.HoverController penBaseControl,
			SelectionProvider touchMode);

	void setCustomPointerListener(CustomHoverPointerSettingListener listener);
	void setHoverListener(SPenHoverListener listener);

	void applyHoverPointer(SPenHoverListener listener, int iconX, int iconY,
			Drawable drawable, CustomHoverPointerSettingListener customListener);
	void setHoverEnabled(boolean enable);
	boolean isHoverEnabled();

	void reset();
	boolean applyHoverIcon(Drawable icon);
	void setPointerType(int type);
	void setHoverSize(int hoverIconSize);
	boolean setHoverVisible(boolean showHoverIcon);
	void setHoverMode(int hoverMode);
	boolean isHoverIconShown(int toolType);
	boolean isHoverDistanceValid(float distance);
	boolean isHoverIconAvailable(int toolType);

}
