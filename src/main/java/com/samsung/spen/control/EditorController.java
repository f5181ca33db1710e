/*
 * Declares callbacks through which an implementer handles editor housekeeping, text defaults and
 * color picker placement, and only the text-size and picker-offset setters report a boolean
 * result.
 */
package com.samsung.spen.control;

import android.graphics.Point;

public interface EditorController {
    void onReadyToFileLoad();

    void onHideIME();

    void onUnselectAll();

    void onDispose();

    void onSetTextBoxDefaultSize(final int width, final int height);

    boolean OnSetDefaultTextSize(final int textSize);

    void onSetColorPickerViewFloatable(final boolean floatable);

    boolean onSetColorPickerViewOffset(final int x, final int y);

    Point onGetColorPickerViewOffset();
}
