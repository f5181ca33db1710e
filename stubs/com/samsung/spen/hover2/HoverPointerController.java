// Stand-in for the interface com.samsung.spen.hover2.HoverPointerController that this project's
// HoverPointerManager implements (missing from the first commit; no registry serves it): the 15
// methods HoverPointerManager overrides.
package com.samsung.spen.hover2;

import android.graphics.drawable.Drawable;

import com.samsung.spen.engine.control.HoverController;
import com.samsung.spen.engine.tool.ToolModeProvider;
import com.samsung.spen.hover.HoverIconFactory;
import com.samsung.spen.selection.SelectionProvider;
import com.samsung.spensdk.applistener.CustomHoverPointerSettingListener;
import com.samsung.spensdk.applistener.SPenHoverListener;

public interface HoverPointerController {
	void initialize(HoverIconFactory hoverIconProvider, SettingViewController settingManager,
			ToolModeProvider penSettingInfo, HoverController canvas, SelectionProvider selectionManager);

	void setHoverEnabled(boolean enabled);

	void setPointerType(int type);

	void reset();

	void setHoverMode(int mode);

	void setHoverListener(SPenHoverListener listener);

	void setHoverSize(int size);

	boolean isHoverIconShown(int mode);

	boolean isHoverIconAvailable(int id);

	boolean applyHoverIcon(Drawable drawable);

	void setCustomPointerListener(CustomHoverPointerSettingListener listener);

	void setHoverPointer(SPenHoverListener listener, int hoverType, int pointerDefaultId, Drawable drawable,
			CustomHoverPointerSettingListener customListener);

	boolean setHoverVisible(boolean visible);

	boolean isHoverEnabled();

	boolean isHoverDistanceValid(float ratio);
}
