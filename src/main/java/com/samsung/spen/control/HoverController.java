/*
 * Declares hover and touch input callbacks, covering listener registration, hover-scroll tuning,
 * multi-touch switching, coordinate mapping and a pointer drawable built from stroke settings.
 * Listeners arrive typed as Object, so the interface fixes no listener type, and the hover-scroll
 * setters report a boolean result.
 */
package com.samsung.spen.control;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.samsung.spen.hover2.HoverScrollListener;
import com.samsung.spen.settings.SettingStrokeInfo;

public interface HoverController {
    void onSetOnHoverListener(final Object onHoverListener);

    void onSetOnTouchListener(final Object onTouchListener);

    /**
     * Overload that takes a second listener in the same call as the hover listener.
     */
    void onSetOnHoverListener(final Object onHoverListener, final Object onHoverButtonListener);

    /**
     * Maps a position given as two floats to an absolute point returned as a PointF.
     */
    PointF onGetAbsoluteTouchPosition(final float x, final float y);

    boolean onSetEnableHoverScroll(final boolean enable);

    boolean onIsEnableHoverScroll();

    boolean onSetCanvasHoverScrollMoveUnit(final float moveUnit);

    boolean onSetCanvasHoverScrollEndWidth(final int endWidth);

    void onSetOnSCanvasLayoutHoverScrollListener(final HoverScrollListener hoverScrollListener);

    void onSetEnableMultiTouch(final boolean enable);

    boolean onIsEnableMultiTouch();

    Drawable onGetHoverPointerBitmap(final SettingStrokeInfo strokeInfo, final int width, final int height);
}
