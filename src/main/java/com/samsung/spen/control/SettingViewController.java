/*
 * Declares the callbacks behind a settings panel. They attach or create its view, show and size it
 * per view type, read and write stroke, text and filling settings, manage stroke presets by index
 * and register change listeners. Most value setters return a boolean result, while listener
 * setters return nothing. Several methods take an int viewType selecting which panel the call
 * targets, and visibility can also be queried without one.
 */
package com.samsung.spen.control;

import android.content.Context;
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
    boolean onSetSettingView(final ViewGroup parent, final ViewGroup settingView);

    /**
     * Resources are passed as two maps keyed by String, one holding int values and one holding
     * String values, alongside a name and an enabled flag.
     */
    boolean onCreateSettingView(final Context context, final String name, final boolean enabled, final HashMap<String, Integer> intResources, final HashMap<String, String> stringResources);

    boolean onCloseSettingView();

    ViewGroup onGetSettingView();

    /**
     * The same viewType selector is used by the visibility, size-option and dialog-position
     * methods below.
     */
    boolean onShowSettingView(final int viewType, final boolean show);

    boolean onIsSettingViewVisible(final int viewType);

    boolean onIsSettingViewVisible();

    boolean onSetSettingViewPresetCustomDelete(final boolean enable);

    boolean onSetSettingViewSizeOption(final int viewType, final int sizeOption);

    int onGetSettingViewSizeOption(final int viewType);

    boolean onSetSettingViewDialogType(final boolean dialogType);

    boolean onSetSettingViewDialogTypePosition(final int viewType, final int x, final int y);

    /**
     * Width and height both have getters, but only height has a setter, and that setter is named
     * for the pen view and returns nothing.
     */
    int onGetSettingViewWidth();

    void onSetPenSettingViewHeight(final int height);

    int onGetSettingViewHeight();

    /**
     * Adding and deleting presets both take a boolean notify flag next to the preset or its index.
     */
    boolean onAddSettingViewPresetInfo(final SettingStrokeInfo strokeInfo, final boolean notify);

    Bundle onGetSettingViewSharedPreferencesInfo();

    SettingStrokeInfo onGetSettingViewStrokeInfo();

    boolean onSetSettingViewStrokeInfo(final SettingStrokeInfo strokeInfo);

    /**
     * Three boolean flags, forward, cycle and apply, shape how the next stroke setting is chosen
     * and whether it is applied.
     */
    SettingStrokeInfo onGetNextSettingViewStrokeInfo(final boolean forward, final boolean cycle, final boolean apply);

    boolean onSetSettingViewColorPalletState(final int index, final boolean enable);

    boolean onSetSettingViewClearAllBtnStyle(final boolean enable);

    boolean onSetSettingViewTitleAlign(final int align);

    /**
     * Presets are addressed by int index, and onGetSettingViewPresetNum reports how many there
     * are.
     */
    SettingStrokeInfo onGetSettingViewPresetInfo(final int index);

    boolean onDeleteSettingViewPresetInfo(final int index, final boolean notify);

    int onGetSettingViewPresetNum();

    boolean onSetPresetAddButton(final boolean enable);

    void onSaveCurrentSetting();

    void onSetOnSettingViewPresetDeleteBtnClickListener(final SettingPresetDeleteBtnClickListener listener);

    SettingTextInfo onGetSettingViewTextInfo();

    boolean onSetSettingViewTextInfo(final SettingTextInfo textInfo);

    SettingFillingInfo onGetSettingViewFillingInfo();

    boolean onSetSettingViewFillingInfo(final SettingFillingInfo fillingInfo);

    /**
     * Getter and setter pair, where the setter returns a boolean result instead of the stored
     * value.
     */
    boolean onGetMaintainPenColor();

    boolean onSetMaintainPenColor(final boolean maintain);

    boolean onSetDisplayPresetFullToastPopUp(final boolean display);

    /**
     * Each listener setter from here on takes its own listener type for one kind of setting change
     * or show event.
     */
    void onSetOnSCanvasLayoutSettingViewChangeListener(final SettingViewChangeListener listener);

    void onSetOnSCanvasLayoutPenEraserSettingListener(final SettingStrokeChangeListener listener);

    void onSetOnSCanvasLayoutFillingSettingListener(final SettingFillingChangeListener listener);

    void onSetOnSCanvasLayoutTextSettingListener(final SettingTextChangeListener listener);

    void onSetOnSCanvasLayoutSettingViewShowListener(final SettingViewShowListener listener);
}
