/*
 * Declares the settings-panel contract. setControllers links a hover controller and the core-layer
 * callback. initialize hands over the container, temporary and setting view groups plus the view
 * registry and resource map. The remaining methods read or change stroke, text, filling and preset
 * state, dialog types and positions, size options and listeners, and most mutators return a
 * boolean success flag. In SettingViewControllerImpl the order of calls matters: setControllers
 * must come first, because initialize and nearly every other call go through the callback it
 * stores.
 */
package com.samsung.spen.hover2;

import android.os.Bundle;
import android.view.ViewGroup;

import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.applistener.SettingFillingChangeListener;
import com.samsung.spensdk.applistener.SettingPresetDeleteBtnClickListener;
import com.samsung.spensdk.applistener.SettingStrokeChangeListener;
import com.samsung.spensdk.applistener.SettingTextChangeListener;
import com.samsung.spensdk.applistener.SettingViewChangeListener;
import com.samsung.spensdk.applistener.SettingViewShowListener;

import java.util.HashMap;

public interface SettingViewController {

	/**
	 * The second parameter is the core-layer interface that shares this simple name, so it is
	 * written fully qualified; the implementation forwards most calls to it.
	 */
	void setControllers(HoverController hoverControl, com.samsung.spen.core.control.SettingViewController settingViewCallback);

	boolean initialize(ViewGroup containerView, ViewGroup settingViewTemp, ViewGroup settingView,
			HashMap<String, Integer> viewRegistry, HashMap<String, String> resourceMap);

	boolean isSettingViewShown();
	/**
	 * In the implementation, setting view types are the integers 1 to 4; any other value makes the
	 * type-taking methods return false, or -1 for getSettingViewSizeOption.
	 */
	boolean isSettingViewVisibleAt(int settingDialogType);
	boolean setSettingViewSizeOption(int settingViewType, int settingViewSizeOption);
	boolean setDialogTypePosition(int dialogType, int x, int y);
	boolean isSettingViewVisible();
	boolean showSettingView(int settingDialogType, boolean visible);

	boolean setFillingInfo(SettingFillingInfo fillingInfo);
	boolean setStrokeInfo(SettingStrokeInfo strokeInfo);
	boolean addPresetInfo(SettingStrokeInfo presetInfo, boolean updateOnly);
	boolean setTextInfo(SettingTextInfo textInfo);
	boolean setColorPaletteState(int colorPalleteType, boolean enable);
	boolean setPresetAddButton(boolean isShow);
	/**
	 * TouchControllerImpl reads this flag: while it is false, a touch that arrives with the
	 * setting view visible closes the view and is consumed.
	 */
	boolean isSettingViewFlag();
	void setSettingViewFlag(boolean isSettingViewFlag);
	boolean setTitleAlign(int alignType);
	boolean deletePresetInfo(int presetIndex, boolean updateOnly);
	boolean setDisplayPresetFullToast(boolean displayToast);
	void setPenSettingViewHeight(int settingViewHeight);
	boolean closeSettingView();
	boolean setMaintainPenColor(boolean isMaintainPenColor);
	boolean isMaintainPenColor();
	boolean setPresetCustomDelete(boolean isCustom);
	Bundle getSharedPreferencesInfo();

    void setPresetDeleteListener(SettingPresetDeleteBtnClickListener presetDeleteBtnClickListener);

	void setTextChangeListener(SettingTextChangeListener textChangeListener);

	void setFillingChangeListener(SettingFillingChangeListener fillingChangeListener);

	void setSettingViewShowListener(SettingViewShowListener settingViewShowListener);

	void setSettingViewChangeListener(SettingViewChangeListener settingViewChangeListener);

	void setStrokeChangeListener(SettingStrokeChangeListener strokeChangeListener);

	SettingStrokeInfo getPresetInfo(int presetIndex);
	boolean setDialogType(boolean dialogType);
	int getSettingViewSizeOption(int dialogType);
	SettingFillingInfo getFillingInfo();
	int getSettingViewHeight();
	int getSettingViewWidth();
	SettingStrokeInfo getNextStrokeInfo(boolean initialPenInfo,
			boolean isPenEraser, boolean useRandom);
	boolean setClearAllBtnStyle(boolean showStyle);
	int getPresetNum();
	SettingTextInfo getTextInfo();
	SettingStrokeInfo getStrokeInfo();

}
