/*
 * Tracks stylus hover over a canvas and decides which hover pointer icon to show. The public
 * controller methods store settings such as the gesture type, the default icon id or drawable, the
 * picker colour, the scroll mode and the listeners; most then call refreshHoverListener, which
 * installs two View.OnHoverListener instances on the canvas. Hover events pass through
 * handleMotionEvent. On enter it picks an icon, and in gesture types 2 and 3 that icon depends on
 * the current tool mode. On move it updates the icon around a selected object, and on exit it
 * removes the pointer. A chosen icon is held in mHoverPointerDrawable or miHoverPointerTypeId and
 * reaches HoveringIconManager only through applyPointer. Canvas hover-scroll callbacks swap in a
 * direction-specific built-in icon and flag the tool icon for restoring. initialize must run
 * before any call that touches mCanvas, mSettingManager or mPenSettingInfo.
 */
package com.samsung.spen.hover2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.samm.common.SObject;
import com.samsung.spen.engine.control.HoverController;
import com.samsung.spen.hover.HoverIconFactory;
import com.samsung.spen.selection.SelectionProvider;
import com.samsung.spen.engine.tool.ToolModeProvider;
import com.samsung.spen.lib.input.SPenEventLibrary;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.applistener.CustomHoverPointerSettingListener;
import com.samsung.spensdk.applistener.SPenHoverListener;

import java.lang.reflect.InvocationTargetException;

public class HoverPointerManager implements HoverPointerController {

    /**
     * Used only for the hover-icon support checks in SPenEventLibrary.
     */
    private Context mContext = null;

    /**
     * Supplies the stroke, text and filling settings that the per-tool icon builders and
     * computeColor read.
     */
    private SettingViewController mSettingManager = null;

    /**
     * Source of the current tool mode and the eraser and picker flags. It stays null until
     * initialize runs, and handleMotionEvent and computeColor read it directly.
     */
    private ToolModeProvider mPenSettingInfo = null;

    /**
     * Receives the hover listeners and the scroll settings, and renders the 100x100 stroke bitmap
     * used in gesture type 3.
     */
    private HoverController mCanvas = null;

    private HoverIconFactory mHoverIconProvider = null;

    private SelectionProvider mSelectionManager = null;

    private SPenHoverListener mSPenHoverListener = null;

    /**
     * Holds 0 or 1, because applyScrollMode rejects any other value. In tool mode 10, a value of 1
     * shows the pen pointer only once after each re-arm of mbRestoreHoverPointerAfterCreate.
     */
    private int miScrollMode = 0;

    /**
     * One-shot permission for the pen pointer in scroll mode 1. It is re-armed by
     * refreshHoverListener, reset, setHoverMode, a side-button release and every scroll callback.
     * It is cleared on hover exit and right after the pointer is shown.
     */
    private boolean mbRestoreHoverPointerAfterCreate = true;

    /**
     * Colour handed to createPickerIcon. setPointerType and setHoverMode store their argument
     * here, and reset stores computeColor().
     */
    private int miPenColor = Color.BLACK;

    /**
     * Area code from getHoverArea for the last object-hover icon. A value of -1 forces the next
     * move to rebuild the icon.
     */
    private int miHoverPosition = -1;

    /**
     * True while the canvas reports an active scroll direction. While it is true, hover enter and
     * the post-scroll restore are skipped, so the scroll icon stays visible.
     */
    private boolean mbHoverScroll = false;

    /**
     * Set when scrolling stops or an unrecognised direction arrives. The first hover move after
     * scrolling then reapplies the tool icon and clears this flag.
     */
    private boolean mbRestoreHoverPointerAfterScrollFinish = false;

    /**
     * Scroll step at zoom 1. The canvas receives base divided by zoom, so at zoom 2.0 the step is
     * 10 / 2.0 = 5.
     */
    private float mfHoverScrollUnitBase = 10.0f;

    /**
     * Last zoom ratio passed to isHoverDistanceValid. It is stored even when it is too small to be
     * applied.
     */
    private float mfZoomRatio = 1.0f;

    /**
     * Id returned by setCustomHoveringIcon and later passed to removeCustomHoveringIcon on exit.
     * Only the custom-drawable path of applyPointer updates it, and a failed set stores -1.
     */
    private int miSavePointerId = -1;

    /**
     * Built-in icon used in gesture type 1 when no custom drawable is set. It ranges over 1..19,
     * or is -1 when unused.
     */
    private int miHoverPointerDefaultId = -1;

    /**
     * Built-in icon id used in gesture types 2 and 3 whenever mHoverPointerDrawable is null.
     */
    private int miHoverPointerTypeId = -1;

    /**
     * Gesture type 1 icon, which applyPointer prefers over miHoverPointerDefaultId.
     */
    private Drawable mCustomDrawableForHoverGesture = null;

    /**
     * Icon chosen for the current tool or object area in gesture types 2 and 3. A null value makes
     * applyPointer fall back to miHoverPointerTypeId.
     */
    private Drawable mHoverPointerDrawable = null;

    // 0: no hover icon handling, 1: fixed icon, 2/3: icon follows the current tool (3 uses the canvas bitmap)
    private int miHoverGestureType = 0;

    /**
     * Selected object captured on hover enter in tool mode 1. Later moves test the pen position
     * against its rectangle.
     */
    private SObject mHoverObject = null;

    /**
     * Only stores the context; initialize must follow before hover handling can work.
     */
    public HoverPointerManager(Context context) {
        mContext = context;
    }

    /**
     * Stores the collaborators and pushes the initial scroll settings to the canvas: a move unit
     * of 10 / 1.0 = 10, an end width of 100 and the scroll listener. A null canvas fails here.
     */
    @Override
    public void initialize(HoverIconFactory hoverIconProvider,
            SettingViewController settingManager, ToolModeProvider penSettingInfo,
            HoverController canvas,
            SelectionProvider selectionManager) {

        mHoverIconProvider = hoverIconProvider;

        mSettingManager = settingManager;

        mPenSettingInfo = penSettingInfo;

        mCanvas = canvas;

        mSelectionManager = selectionManager;

        mCanvas.onSetCanvasHoverScrollMoveUnit(mfHoverScrollUnitBase / mfZoomRatio);
        mCanvas.onSetCanvasHoverScrollEndWidth(100);
        mCanvas.onSetOnSCanvasLayoutHoverScrollListener(mHoverScrollListener);

    }

    /**
     * Only re-arms or disarms the one-shot pen pointer; it does not install or remove any
     * listener.
     */
    @Override
    public void setHoverEnabled(boolean enabled) {
        setRestoreHoverPointerAfterCreate(enabled);
    }

    /**
     * Stores the argument as the colour used for the picker icon.
     */
    @Override
    public void setPointerType(int type) {
        applyPickerColor(type);
    }

    /**
     * Re-arms the one-shot pen pointer and recomputes the picker colour from the current tool's
     * settings.
     */
    @Override
    public void reset() {
        setRestoreHoverPointerAfterCreate(true);
        applyPickerColor(computeColor());
    }

    /**
     * Re-arms the one-shot pen pointer and stores the argument as the picker colour; miScrollMode
     * is left unchanged.
     */
    @Override
    public void setHoverMode(int mode) {
        setRestoreHoverPointerAfterCreate(true);
        applyPickerColor(mode);
    }

    @Override
    public void setHoverListener(SPenHoverListener l) {
        registerHoverListener(l);
    }

    /**
     * Sets the gesture type through applyHoverType, which enforces the support checks.
     */
    @Override
    public void setHoverSize(int size) {
        applyHoverType(size);
    }

    /**
     * Returns whether the argument was accepted as scroll mode 0 or 1.
     */
    @Override
    public boolean isHoverIconShown(int mode) {
        return applyScrollMode(mode);
    }

    /**
     * Sets a built-in default icon and returns whether the id passed the checks.
     */
    @Override
    public boolean isHoverIconAvailable(int id) {
        return applyIconId(id);
    }

    @Override
    public boolean applyHoverIcon(Drawable drawable) {
        return applyCustomDrawable(drawable);
    }

    @Override
    public void setCustomPointerListener(CustomHoverPointerSettingListener l) {
        applyCustomSettingListener(l);
    }

    /**
     * Replaces the listeners, default id, drawable and gesture type together. It skips the support
     * checks and the icon precompute done by the single setters.
     */
    @Override
    public void setHoverPointer(SPenHoverListener l, int hoverType, int pointerDefaultId, Drawable drawable, CustomHoverPointerSettingListener l2) {
        applyHoverPointer(l, hoverType, pointerDefaultId, drawable, l2);
    }

    private void setRestoreHoverPointerAfterCreate(boolean flag) {
        mbRestoreHoverPointerAfterCreate = flag;
    }

    private void applyPickerColor(int color) {
        miPenColor = color;
    }

    /**
     * An input of 2, for example, returns false and leaves miScrollMode unchanged.
     */
    private boolean applyScrollMode(int mode) {
        boolean result = true;
        if(mode == 0 || mode == 1) {
            miScrollMode = mode;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Gesture type 0 does nothing here. firstHover reaches the builders as their isMoveEvent flag,
     * so false only prepares the icon and true also pushes it.
     */
    private void handleHover(float x, float y, boolean firstHover) {
        if(miHoverGestureType == 1) {
            handleDefaultMode(firstHover);
        } else if(miHoverGestureType == 2 || miHoverGestureType == 3) {
            handleAreaHover(x, y, firstHover);
        }
    }

    /**
     * Passes bHoverOn as false, so handleObjectHover runs its area test instead of capturing the
     * selection.
     */
    private void handleHoverMove(float x, float y, boolean isMoveEvent) {
        if(miHoverGestureType == 2 || miHoverGestureType == 3) {
            handleObjectHover(x, y, false, isMoveEvent);
        }
    }

    private void handleScroll(boolean scrollUp, int iscrollMode, boolean isfromScrollListener) {
        if(miHoverGestureType == 2 || miHoverGestureType == 3) {
            handleScrollState(scrollUp, iscrollMode, isfromScrollListener);
        }
    }

    /**
     * The return value only reports whether gesture type 1 is active. The default icon is pushed
     * only when the flag is true.
     */
    private boolean handleDefaultMode(boolean isMoveEvent) {
        boolean result = true;
        if(miHoverGestureType != 1) {
            result = false;
        } else {
            if(isMoveEvent) {
                applyPointer();
            }
        }
        return result;
    }

    /**
     * Tool checks run in priority order: eraser, then picker, then tool mode. Mode 1 captures the
     * selected object, 12 gives the text icon, 14 the filling icon and 11 the stroke icon; 10
     * gives the stroke icon subject to the scroll mode, and any other mode gives the default icon.
     * The method returns false only when the gesture type is not 2 or 3 or pen settings are
     * missing.
     */
    private boolean handleAreaHover(float x, float y, boolean isMoveEvent) {
        boolean result = false;
        if(miHoverGestureType == 2 || miHoverGestureType == 3) {
            if(mPenSettingInfo != null) {
                int i = mPenSettingInfo.getToolMode();
                if(mPenSettingInfo.isEraserMode()) {
                    applyNoIconPointer(isMoveEvent);
                    result = true;
                } else if(mPenSettingInfo.isPickerMode()) {
                    applyPickerPointer(isMoveEvent, miPenColor);
                    result = true;
                } else {
                    if(i == 1) {
                        handleObjectHover(x, y, true, isMoveEvent);
                        result = true;
                    } else {
                        if(i == 12) {
                            applyTextPointer(isMoveEvent);
                        } else if(i == 14) {
                            applyFillingPointer(isMoveEvent);
                        } else if(i == 11) {
                            applyStrokePointer(isMoveEvent);
                        } else if(i == 10) {
                            // Scroll mode 0 always shows the stroke icon, and no other value
                            // besides 0 and 1 can reach this point.
                            if(miScrollMode == 0) {
                                applyStrokePointer(isMoveEvent);
                            } else if(miScrollMode == 1) {
                                // show the pen pointer once, then hide it until restored
                                if(mbRestoreHoverPointerAfterCreate) {
                                    applyStrokePointer(isMoveEvent);
                                    mbRestoreHoverPointerAfterCreate = false;
                                } else {
                                    applyClearPointer(isMoveEvent);
                                }
                            }
                        } else {
                            applyDefaultPointer(isMoveEvent);
                        }
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Gesture type 3 asks the canvas for a 100x100 bitmap of the current stroke, while type 2 uses
     * the icon factory. When a custom listener is set, it receives that prebuilt drawable and its
     * return value becomes the pointer.
     */
    private void applyStrokePointer(boolean isMoveEvent) {

        if (miHoverGestureType != 2
                && miHoverGestureType != 3) {
            return;
        }

        SettingStrokeInfo strokeInfo = mSettingManager.getStrokeInfo();

        boolean custom = miHoverGestureType == 3;

        if(mCustomSettingListener != null) {
            Drawable drawable = null;
            if(custom) {
                if (mCanvas == null) {
                    drawable = null;
                } else {
                    int width = 100;
                    int height = 100;

                    drawable = mCanvas.onGetHoverPointerBitmap(strokeInfo, width,
                            height);
                }
            } else {
                drawable = mHoverIconProvider.createIcon(true, strokeInfo);
            }

            mHoverPointerDrawable = mCustomSettingListener.onHoverPointerForStroke(strokeInfo, drawable);
        } else {
            if(custom) {
                int width = 100;
                int height = 100;

                if(mCanvas == null) {
                    mHoverPointerDrawable = null;
                }
                mHoverPointerDrawable = mCanvas.onGetHoverPointerBitmap(strokeInfo, width, height);
            } else {
                mHoverPointerDrawable = mHoverIconProvider.createIcon(true, strokeInfo);
            }
        }
        if(isMoveEvent) {
            applyPointer();
        }
    }

    /**
     * A null drawable makes applyPointer fall through to built-in icon 19.
     */
    private void applyClearPointer(boolean isMoveEvent) {
        if(miHoverGestureType != 2 && miHoverGestureType != 3) {
            return;
        }
        miHoverPointerTypeId = 19;
        mHoverPointerDrawable = null;
        if(isMoveEvent) {
            applyPointer();
        }
    }

    /**
     * Follows the same listener-or-factory pattern as the stroke icon, but gesture type 3 gets no
     * canvas bitmap here.
     */
    private void applyTextPointer(boolean isMoveEvent) {
        if(miHoverGestureType != 2 && miHoverGestureType != 3)
            return;
        SettingTextInfo textInfo = mSettingManager.getTextInfo();

        if(mCustomSettingListener != null) {
            Drawable drawable = mHoverIconProvider.createIcon(true, textInfo);
            mHoverPointerDrawable = mCustomSettingListener.onHoverPointerForText(textInfo, drawable);
        } else {
            mHoverPointerDrawable = mHoverIconProvider.createIcon(true, textInfo);
        }
        if(isMoveEvent) {
            applyPointer();
        }
    }

    private void applyFillingPointer(boolean isMoveEvent) {
        if(miHoverGestureType != 2 && miHoverGestureType != 3)
            return;
        SettingFillingInfo fillingInfo = mSettingManager.getFillingInfo();
        if(mCustomSettingListener != null) {
            Drawable drawable = mHoverIconProvider.createIcon(true, fillingInfo);
            mHoverPointerDrawable = mCustomSettingListener.onHoverPointerForFilling(fillingInfo, drawable);
        } else {
            mHoverPointerDrawable = mHoverIconProvider.createIcon(true, fillingInfo);
        }
        if(isMoveEvent) {
            applyPointer();
        }
    }

    /**
     * The parameter i is the picker colour, and the gesture-type-3 flag is forwarded to
     * createPickerIcon.
     */
    private void applyPickerPointer(boolean isMoveEvent, int i) {
        if(miHoverGestureType != 2 && miHoverGestureType != 3)
            return;
        boolean custom = miHoverGestureType == 3;
        if(mCustomSettingListener != null) {
            Drawable drawable = mHoverIconProvider.createPickerIcon(true, custom, i);
            mHoverPointerDrawable = mCustomSettingListener.onHoverPointerForPicker(drawable);
        } else {
            mHoverPointerDrawable = mHoverIconProvider.createPickerIcon(true, custom, i);
        }
        if(isMoveEvent) {
            applyPointer();
        }
    }

    /**
     * A null drawable makes applyPointer fall through to built-in icon 5.
     */
    private void applyNoIconPointer(boolean isMoveEvent) {
        if(miHoverGestureType != 2 && miHoverGestureType != 3)
            return;

        miHoverPointerTypeId = 5;
        mHoverPointerDrawable = null;

        if(isMoveEvent) {
            applyPointer();
        }
    }

    /**
     * With bHoverOn true it only records the current selection, and with no selection the previous
     * object is kept. On moves it classifies the pen against the object's rectangle with a 20-unit
     * margin and rebuilds the icon only when the area code changes. Codes 0 and 1 map to built-in
     * ids 5 and 19. Codes 2, 4, 5 and 3 map to rotated icons at 90, 45, 135 and 0 degrees plus the
     * object angle, so a top-centre hover on an object turned 30 degrees gives 120.
     */
    private void handleObjectHover(float x, float y, boolean bHoverOn, boolean bHoverMove) {
        if(miHoverGestureType != 2 && miHoverGestureType != 3)
            return;
        if(mPenSettingInfo == null)
            return;
        int type = mPenSettingInfo.getToolMode();
        if(type == 1) {
            if(bHoverOn) {
                if(mSelectionManager != null && mSelectionManager.hasSelection())
                    mHoverObject = mSelectionManager.getSelected(false);
            } else if(mHoverObject != null && mHoverObject.getRect() != null) {
                int position = getHoverArea(x, y, 20, mHoverObject);
                // Comparing against the stored area avoids rebuilding the drawable on every move
                // within the same area.
                if(position != miHoverPosition) {
                    Drawable drawable;
                    if(position == 0) {
                        miHoverPointerTypeId = 5;
                        miHoverPosition = position;
                        mHoverPointerDrawable = null;
                    } else if(position == 1) {
                        miHoverPointerTypeId = 19;
                        miHoverPosition = position;
                        mHoverPointerDrawable = null;
                    } else if(position == 2) {
                        drawable = mHoverIconProvider.createRotatedIcon(true, 90 + mHoverObject.getRotateAngle());
                        miHoverPosition = position;
                        mHoverPointerDrawable = drawable;
                    } else if(position == 4) {
                        drawable = mHoverIconProvider.createRotatedIcon(true, 45 + mHoverObject.getRotateAngle());
                        miHoverPosition = position;
                        mHoverPointerDrawable = drawable;
                    } else if(position == 5) {
                        drawable = mHoverIconProvider.createRotatedIcon(true, 135 + mHoverObject.getRotateAngle());
                        miHoverPosition = position;
                        mHoverPointerDrawable = drawable;
                    } else {
                        drawable = mHoverIconProvider.createRotatedIcon(true, 0 + mHoverObject.getRotateAngle());
                        miHoverPosition = position;
                        mHoverPointerDrawable = drawable;
                    }
                    if(bHoverMove) {
                        applyPointer();
                    }
                }
            }
        }
    }

    /**
     * bEnd receives applyScroll's start flag, so true means a scroll is in progress. Directions 1,
     * 4, 2 and 8 map to built-in ids 17, 13, 11 and 15. Any other direction, or scrolling
     * stopping, only flags the tool icon for restoring on the next move.
     */
    private void handleScrollState(boolean bEnd, int iscrollMode, boolean isfromScrollListener) {
        if(miHoverGestureType != 2 && miHoverGestureType != 3)
            return;
        if(mPenSettingInfo == null)
            return;
        if(!bEnd)
            mbRestoreHoverPointerAfterScrollFinish = true;
        else {
            if(iscrollMode == 1) {
                miHoverPointerTypeId = 17;
                mHoverPointerDrawable = null;
            } else if(iscrollMode == 4) {
                miHoverPointerTypeId = 13;
                mHoverPointerDrawable = null;
            } else if(iscrollMode == 2) {
                miHoverPointerTypeId = 11;
                mHoverPointerDrawable = null;
            } else if(iscrollMode == 8) {
                miHoverPointerTypeId = 15;
                mHoverPointerDrawable = null;
            } else {
                mbRestoreHoverPointerAfterScrollFinish = true;
                return;
            }
            // The scroll icon is pushed only when the call comes from the canvas scroll listener.
            if(isfromScrollListener)
                applyPointer();
        }
    }

    /**
     * Used for every tool mode without a dedicated icon; custom listeners may replace the
     * factory's default drawable.
     */
    private void applyDefaultPointer(boolean isMoveEvent) {
        if(miHoverGestureType != 2 && miHoverGestureType != 3)
            return;
        if(mCustomSettingListener != null) {
            Drawable drawable = mHoverIconProvider.createDefaultIcon(true);
            mHoverPointerDrawable = mCustomSettingListener.onHoverPointerDefault(drawable);
        } else {
            mHoverPointerDrawable = mHoverIconProvider.createDefaultIcon(true);
        }
        if(isMoveEvent) {
            applyPointer();
        }
    }

    // Hover-Event related Private methods

    private void registerHoverListener(SPenHoverListener listener) {
        if (!SPenEventLibrary.isHoverListenerSupport()) {
            Log.e("HoverPointerManager", "S Pen Hover Listener cannot be supported under android ICS");
        } else {
            mSPenHoverListener = listener;
            refreshHoverListener();
        }
    }

    /**
     * Precomputes the icon for the new type without pushing it. The canvas listeners are
     * reinstalled only for a non-zero type, so switching to 0 leaves the current listeners in
     * place.
     */
    private void applyHoverType(int type) {
        if (!SPenEventLibrary.isHoverListenerSupport()) {
            Log.e("HoverPointerManager", "S Pen Hover Event is not supported under android ICS");
        } else if (!SPenEventLibrary.isHoverIconSupport(mContext)) {
            Log.e("HoverPointerManager", "S Pen Hover Icon is not supported in this device");
        } else {
            miHoverGestureType = type;
            handleHover(0, 0, false);
            if (miHoverGestureType != 0) {
                refreshHoverListener();
            }
        }
    }

    /**
     * Sets a built-in hover icon (id 1..19) as the default hover icon.
     *
     * @return true if the icon was set, false if hover icons are unsupported or the id is invalid.
     */
    private boolean applyIconId(int indicatorIconType) {

        boolean bSuccess = false;
        if (!SPenEventLibrary.isHoverListenerSupport()) {
            Log.e("HoverPointerManager", "S Pen Hover Event is not supported under android ICS");
        } else if (!SPenEventLibrary.isHoverIconSupport(mContext)) {
            Log.e("HoverPointerManager", "S Pen Hover Icon is not supported in this device");
        } else if (indicatorIconType < 1 || indicatorIconType > 19) {
            Log.e("HoverPointerManager", "S Pen Hover Icon is invalid : " + indicatorIconType);
        } else {
            // Clearing the custom drawable matters because applyPointer checks the drawable before
            // the id in gesture type 1.
            miHoverPointerDefaultId = indicatorIconType;
            mCustomDrawableForHoverGesture = null;
            refreshHoverListener();
            bSuccess = true;
        }
        return bSuccess;
    }

    /**
     * Sets a custom drawable as the default hover icon.
     *
     * @return true if the icon was set, false if hover icons are unsupported.
     */
    private boolean applyCustomDrawable(Drawable drawable) {

        boolean bSuccess = false;
        if (!SPenEventLibrary.isHoverListenerSupport()) {
            Log.e("HoverPointerManager", "S Pen Hover Event is not supported under android ICS");
        } else if (!SPenEventLibrary.isHoverIconSupport(mContext)) {
            Log.e("HoverPointerManager", "S Pen Hover Icon is not supported in this device");
        } else {
            // A null drawable is accepted here; with the id also at -1, gesture type 1 then pushes
            // no icon.
            miHoverPointerDefaultId = -1;
            mCustomDrawableForHoverGesture = drawable;
            refreshHoverListener();
            bSuccess = true;
        }
        return bSuccess;
    }

    /**
     * When set, every per-tool builder passes its own default drawable to this listener and uses
     * the drawable it returns.
     */
    private CustomHoverPointerSettingListener mCustomSettingListener = null;

    /**
     * Forwards to the canvas hover-scroll enable and returns the canvas result.
     */
    @Override
    public boolean setHoverVisible(boolean isVisible)
    {
        return mCanvas.onSetEnableHoverScroll(isVisible);
    }

    @Override
    public boolean isHoverEnabled()
    {
        return mCanvas.onIsEnableHoverScroll();
    }

    /**
     * Stores the ratio and reapplies the scroll unit. It returns false when the ratio is 0.001 or
     * less, or when the canvas rejects the unit.
     */
    @Override
    public boolean isHoverDistanceValid(float ratio) {

        mfZoomRatio = ratio;
        return applyZoomScale();
    }

    private boolean applyZoomScale()
    {
        boolean result = false;

        // Guards the division: 0.0005 is logged and skipped, while 0.5 gives 10 / 0.5 = 20.
        if(mfZoomRatio > 0.001)
        {
            result = mCanvas.onSetCanvasHoverScrollMoveUnit(mfHoverScrollUnitBase/mfZoomRatio);
        }
        else
        {
            Log.e("HoverPointerManager", "[HoverScrollMoveUnit] Too small zoom scale : " + mfZoomRatio);
        }

        return result;
    }

    /**
     * Clears the default id and custom drawable so per-tool icons come only from the listener. It
     * then reinstalls the hover listeners and precomputes the icon for the current tool.
     */
    private void applyCustomSettingListener(CustomHoverPointerSettingListener listener) {

        if (!SPenEventLibrary.isHoverListenerSupport()) {
            Log.e("HoverPointerManager", "S Pen Hover Listener cannot be supported under android ICS");
        } else if (!SPenEventLibrary.isHoverIconSupport(mContext)) {
            Log.e("HoverPointerManager", "S Pen Hover Icon is not supported in this device");
        } else {

            miHoverPointerDefaultId = -1;
            mCustomDrawableForHoverGesture = null;

            mCustomSettingListener = listener;

            refreshHoverListener();

            handleHover(0, 0, false);
        }
    }

    private void applyHoverPointer(SPenHoverListener listener, int SHoverGestureType,
            int pointerDefaultId, Drawable customDrawable, CustomHoverPointerSettingListener customListener) {

        mSPenHoverListener = listener;
        mCustomSettingListener = customListener;
        miHoverPointerDefaultId = pointerDefaultId;
        mCustomDrawableForHoverGesture = customDrawable;
        miHoverGestureType = SHoverGestureType;

        refreshHoverListener();

    }

    /**
     * Directions 1, 4, 2 and 8 start scroll handling and direction 0 stops it; any other value is
     * ignored. A finish notification is handled the same as direction 0.
     */
    HoverScrollListener mHoverScrollListener = new HoverScrollListener() {

        @Override
        public void onHoverScroll(int direction) {
            if(direction == 1)
                applyScroll(true, direction, true);
            else if(direction == 4)
                applyScroll(true, direction, true);
            else if(direction == 2)
                applyScroll(true, direction, true);
            else if(direction == 8)
                applyScroll(true, direction, true);
            else if(direction == 0)
                applyScroll(false, direction, true);
        }

        @Override
        public void onHoverScrollFinished() {
            Log.w("HoverPointerManager", "Hover Scroll Finished");
            applyScroll(false, 0, true);
        }

        // Each scroll notification re-arms the one-shot pen pointer, so it can reappear after
        // scrolling in scroll mode 1.
        void applyScroll(boolean start, int iscrollMode, boolean isfromScrollListener) {
            Log.w("HoverPointerManager", "Hover Scrolling... " + start);
                mbHoverScroll = start;
                setRestoreHoverPointerAfterCreate(true);
                handleScroll(start, iscrollMode, isfromScrollListener);
            }
    };

    /**
     * When hover icons are supported and no custom drawable is set, this first removes custom icon
     * -1, which also sets built-in icon 1. The canvas listener is cleared only when the gesture
     * type is 0, both listeners are null, and either the default id or the custom drawable is
     * unset. Otherwise two fresh listeners are installed.
     */
    private void refreshHoverListener() {

        if (!SPenEventLibrary.isHoverListenerSupport()) {
            return;
        }

        boolean bIsHoverIconSupported = false;
        if (SPenEventLibrary.isHoverIconSupport(mContext)) {
            if (mCustomDrawableForHoverGesture == null) {
                removeCustomHoveringIcon2(-1);
            }
            bIsHoverIconSupported = true;
        }

        setRestoreHoverPointerAfterCreate(true);

        if (miHoverGestureType == 0 && (miHoverPointerDefaultId == -1 || mCustomDrawableForHoverGesture == null) && mSPenHoverListener == null && mCustomSettingListener == null) {
            if(mCanvas != null)
                mCanvas.onSetOnHoverListener(null);
        } else {
            // Copied into a final local so the anonymous listener can capture the support check
            // made at install time.
            final boolean hoverIconSupported = bIsHoverIconSupported;
            // Drives icon changes only when hover icons were supported at install time. It then
            // tracks the side button with icon refresh enabled. The app listener's result is
            // returned when one is set, and the view's own onHoverEvent result otherwise.
            View.OnHoverListener hoverListener = new View.OnHoverListener() {
                boolean bHoverIconSupported = false;
                public int previousState;
                {
                    bHoverIconSupported = hoverIconSupported;
                    previousState = 0;
                }

                @Override
                public boolean onHover(View v, MotionEvent event) {
                    if (bHoverIconSupported) {
                        handleMotionEvent(event);
                    }

                    previousState = handleButtonState(v, event, previousState, true);

                    return (mSPenHoverListener != null) ? mSPenHoverListener.onHover(
                            v, event) : v.onHoverEvent(event);

                }
            };


            // Only reports side-button transitions, without refreshing icons, and always consumes
            // the event.
            View.OnHoverListener hoverListener2 = new View.OnHoverListener() {
                public int previousState;

                {
                    previousState = 0;
                }

                @Override
                public boolean onHover(View v, MotionEvent event) {

                    previousState = handleButtonState(v, event, previousState, false);

                    return true;
                }
            };

            if( mCanvas != null)
                mCanvas.onSetOnHoverListener(hoverListener, hoverListener2);
        }
    }

    /**
     * Enter picks an icon unless a scroll is active. Exit removes the pointer and resets the
     * one-shot flag and area code. Any other action may restore the tool icon after scrolling and
     * then updates object-area icons. It returns false only for a null event.
     */
    private boolean handleMotionEvent(MotionEvent event) {

        if (event == null)
            return false;

        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {

            if(!mbHoverScroll) {
                handleHover(event.getX(), event.getY(), true);
            }

        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {

            removePointer();
            // Clearing this keeps the pen pointer hidden on the next entry in scroll mode 1 until
            // something re-arms it.
            mbRestoreHoverPointerAfterCreate = false;
            // Resetting to -1 makes the first move after re-entry rebuild the object-area icon.
            miHoverPosition = -1;

        } else {
            if(!mbHoverScroll && mbRestoreHoverPointerAfterScrollFinish){
                Log.w("HoverPointerManager", "HOVER_MOVE with mbRestoreHoverPointerAfterScrollFinish");
                handleHover(event.getX(), event.getY(), true);
                mbRestoreHoverPointerAfterScrollFinish = false;
            }

            // Eraser and picker icons do not depend on position, so moves skip them.
            // handleObjectHover acts only in tool mode 1.
            if (!mPenSettingInfo.isEraserMode() && !mPenSettingInfo.isPickerMode())
                handleHoverMove(event.getX(), event.getY(), true);
        }

        return true;
    }

    // 1: outside the object, 0: inside, 4/5: diagonal corners, 2: top/bottom centre, 3: left/right centre
    private int getHoverArea(float x, float y, int boundary, SObject textObject) {
        int position = 1;
        RectF rect = textObject.getRect();
        if (textObject
                .isPointInRect(x, y, rect.left - boundary, rect.top - boundary, rect.right + boundary, rect.bottom + boundary)) {
            position = 0;
            if (textObject.isPointInRect(x, y, rect.left - boundary, rect.top - boundary, rect.left + boundary,
                    rect.top + boundary))
                position = 4;
            else if (textObject.isPointInRect(x, y, rect.right - boundary, rect.bottom - boundary, rect.right + boundary,
                    rect.bottom + boundary))
                position = 4;
            else if (textObject.isPointInRect(x, y, rect.right - boundary, rect.top - boundary, rect.right + boundary,
                    rect.top + boundary))
                position = 5;
            else if (textObject.isPointInRect(x, y, rect.left - boundary, rect.bottom - boundary, rect.left + boundary,
                    rect.bottom + boundary))
                position = 5;
            else if (textObject.isPointInRect(x, y, (rect.left + rect.right) / 2 - boundary, rect.top - boundary,
                    (rect.left + rect.right) / 2 + boundary, rect.top + boundary))
                position = 2;
            else if (textObject.isPointInRect(x, y, (rect.left + rect.right) / 2 - boundary, rect.bottom - boundary,
                    (rect.left + rect.right) / 2 + boundary, rect.bottom + boundary))
                position = 2;
            else if (textObject
                    .isPointInRect(x, y, rect.left - boundary, (rect.top + rect.bottom) / 2 - boundary, rect.left + boundary,
                            (rect.top + rect.bottom) / 2 + boundary))
                position = 3;
            else if (textObject
                    .isPointInRect(x, y, rect.right - boundary, (rect.top + rect.bottom) / 2 - boundary, rect.right + boundary,
                            (rect.top + rect.bottom) / 2 + boundary))
                position = 3;
        }
        return position;
    }

    /**
     * Enter and exit only record the current button state. A change from BUTTON_SECONDARY to no
     * buttons fires onHoverButtonUp, and when refresh is set it also re-arms and reapplies the
     * tool icon. A change from no buttons to BUTTON_SECONDARY fires onHoverButtonDown. Any other
     * combination fires nothing. The caller keeps the returned state for the next event.
     */
    private int handleButtonState(View v, MotionEvent event, int previousState, boolean refresh) {
        if (event == null)
            return previousState;

        int currentState = event.getButtonState();

        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            return currentState;
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            return currentState;
        }

        if (previousState == MotionEvent.BUTTON_SECONDARY && currentState == 0) {
            if (mSPenHoverListener != null)
                mSPenHoverListener.onHoverButtonUp(v, event);

            if(refresh) {
                setRestoreHoverPointerAfterCreate(true);
                handleHover(event.getX(), event.getY(), true);
            }

        } else if (previousState == 0 && currentState == MotionEvent.BUTTON_SECONDARY) {
            if (mSPenHoverListener != null)
                mSPenHoverListener.onHoverButtonDown(v, event);
        }

        return previousState = currentState;
    }

    /**
     * Gesture type 1 prefers the custom drawable over the default id, and types 2 and 3 prefer
     * mHoverPointerDrawable over miHoverPointerTypeId. Type 0 pushes nothing.
     */
    private void applyPointer() {

        if(miHoverGestureType == 1) {
            if (mCustomDrawableForHoverGesture != null) {
                miSavePointerId = setCustomHoveringIcon2(mCustomDrawableForHoverGesture);
            } else if (miHoverPointerDefaultId != -1) {
                setHoveringIcon2(miHoverPointerDefaultId);
            }
        } else if (miHoverGestureType  == 2 || miHoverGestureType == 3) {
            if (mHoverPointerDrawable != null) {
                miSavePointerId = setCustomHoveringIcon2(mHoverPointerDrawable);
            } else if (miHoverPointerTypeId != -1) {
                setHoveringIcon2(miHoverPointerTypeId);
            }
        }
    }

    /**
     * Every active branch removes miSavePointerId, and that removal also sets built-in icon 1.
     * Only the type 1 custom branch also clears mHoverPointerDrawable.
     */
    private void removePointer() {

        if(miHoverGestureType == 1) {
            if (mCustomDrawableForHoverGesture != null) {
                removeCustomHoveringIcon2(miSavePointerId);
                mHoverPointerDrawable = null;
            } else if (miHoverPointerDefaultId != -1) {
                removeCustomHoveringIcon2(miSavePointerId);
            }
        } else if (miHoverGestureType == 2 || miHoverGestureType == 3) {
            if (mHoverPointerDrawable != null) {
                removeCustomHoveringIcon2(miSavePointerId);
            } else if (miHoverPointerTypeId != -1) {
                removeCustomHoveringIcon2(miSavePointerId);
            }
        }

    }

    /**
     * Returns the id from HoveringIconManager, or -1 when icons are unsupported, the icon is null,
     * or any listed exception is caught and logged.
     */
    private int setCustomHoveringIcon2(Drawable icon) {

        int resultId = -1;

        Log.w("HoverPointerManager", "Set SPen Hover Drawable ");
        if (SPenEventLibrary.isHoverIconSupport(mContext) && icon != null) {
            try {
                resultId =  com.samsung.spen.lib.input.core.HoveringIconManager.getInstance().setCustomHoveringIcon(
                        0, icon);
            } catch (IllegalArgumentException e) {
                Log.e("HoverPointerManager", "setCustomHoveringIcon() IllegalArgumentException");
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                Log.e("HoverPointerManager", "setCustomHoveringIcon() NotFoundException");
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                Log.e("HoverPointerManager", "setCustomHoveringIcon() ClassNotFoundException");
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                Log.e("HoverPointerManager", "setCustomHoveringIcon() NoSuchMethodException");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Log.e("HoverPointerManager", "setCustomHoveringIcon() IllegalAccessException");
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                Log.e("HoverPointerManager", "setCustomHoveringIcon() InvocationTargetException");
                e.printStackTrace();
            }
        }

        return resultId;
    }

    /**
     * Returns true only when the built-in id was accepted without exception.
     */
    private boolean setHoveringIcon2(int type) {
        boolean bSuccess = false;
        if (SPenEventLibrary.isHoverIconSupport(mContext)) {
            Log.w("HoverPointerManager", "Set SPen Hover Icon : " + type);
            try {
                com.samsung.spen.lib.input.core.HoveringIconManager.getInstance().setHoveringIcon(type);
                bSuccess = true;
            } catch (IllegalArgumentException e) {
                Log.e("HoverPointerManager", "setHoveringIcon() IllegalArgumentException");
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                Log.e("HoverPointerManager", "setHoveringIcon() NotFoundException");
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                Log.e("HoverPointerManager", "setHoveringIcon() ClassNotFoundException");
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                Log.e("HoverPointerManager", "setHoveringIcon() NoSuchMethodException");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Log.e("HoverPointerManager", "setHoveringIcon() IllegalAccessException");
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                Log.e("HoverPointerManager", "setHoveringIcon() InvocationTargetException");
                e.printStackTrace();
            }
        }
        return bSuccess;
    }

    /**
     * If setting icon 1 throws, the removal is skipped and false is returned.
     * Resources.NotFoundException is not caught here.
     */
    private boolean removeCustomHoveringIcon2(int iconId) {

        boolean bSuccess = false;
        if (SPenEventLibrary.isHoverIconSupport(mContext)) {
            try {
                // restore hover icon 1 before releasing the custom icon
                com.samsung.spen.lib.input.core.HoveringIconManager.getInstance().setHoveringIcon(1);
                com.samsung.spen.lib.input.core.HoveringIconManager.getInstance().removeCustomHoveringIcon(iconId);

                bSuccess = true;
            } catch (IllegalArgumentException e) {
                Log.e("HoverPointerManager", "removeCustomHoveringIcon() IllegalArgumentException");
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                Log.e("HoverPointerManager", "removeCustomHoveringIcon() ClassNotFoundException");
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                Log.e("HoverPointerManager", "removeCustomHoveringIcon() NoSuchMethodException");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Log.e("HoverPointerManager", "removeCustomHoveringIcon() IllegalAccessException");
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                Log.e("HoverPointerManager", "removeCustomHoveringIcon() IllegalAccessException");
                e.printStackTrace();
            }
        }

        return bSuccess;
    }

    /**
     * Tool mode 10 uses the stroke colour, 12 the text colour and 14 the filling colour. Mode 11
     * and all other modes give transparent. Black remains when the matching settings object is
     * null.
     */
    private int computeColor() {
        int color = Color.BLACK;

        int type = mPenSettingInfo.getToolMode();
        if (type == 10) {
            SettingStrokeInfo penInfo = mSettingManager.getStrokeInfo();

            if(penInfo != null)
                color = penInfo.getStrokeColor();

        } else if (type == 11) {
            color = Color.TRANSPARENT;
        } else if (type == 12) {
            SettingTextInfo textInfo = mSettingManager.getTextInfo();

            if(textInfo != null)
                color = textInfo.getTextColor();

        } else if (type == 14) {
            SettingFillingInfo fillingInfo = mSettingManager.getFillingInfo();

            if(fillingInfo != null)
                color = fillingInfo.getFillingColor();

        } else {
            color = Color.TRANSPARENT;
        }

        return color;
    }
}
