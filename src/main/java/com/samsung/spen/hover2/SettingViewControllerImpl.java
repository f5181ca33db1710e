/*
 * Keeps a small amount of layout state locally and forwards nearly every settings call to the
 * core-layer callback set by setControllers. refreshSettingView creates or reattaches the setting
 * view through that callback and replays the stored size option, dialog type, dialog positions and
 * clear-all style, so values set beforehand take effect on the next refresh. isSettingViewShown
 * rebuilds the view while restoring the type that was visible. The listener setters install
 * adapters that read the stored listener on each event, and the text and filling adapters also
 * update the hover controller. setControllers must run before initialize, since refreshSettingView
 * dereferences the callback without a null check.
 */
package com.samsung.spen.hover2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.spen.hover.HoverPointerView;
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

public class SettingViewControllerImpl implements SettingViewController {

	/**
	 * context, settingKey and settingFlag are fixed by the constructor and are only passed to
	 * onCreateSettingView when a refresh has to build a new view; settingFlag is separate from
	 * settingEnabled.
	 */
	private Context context = null;
	private com.samsung.spen.core.control.SettingViewController settingViewCallback = null;

	private HoverController hoverController = null;

	private String settingKey = null;
	private boolean settingFlag = false;

	/**
	 * containerView may stay null, and refreshSettingView then skips creation and attachment.
	 */
	private ViewGroup containerView = null;
	private ViewGroup settingViewTemp = null;
	private ViewGroup settingView = null;

	/**
	 * Both maps start empty but are replaced by whatever initialize receives, which may be null;
	 * refreshSettingView null-checks resourceMap but hands viewRegistry to the callback as is.
	 */
	private HashMap<String, Integer> viewRegistry = new HashMap<String, Integer>();
	private HashMap<String, String> resourceMap = new HashMap<String, String>();

	/**
	 * alignStart picks the size option applied to setting view type 2 on every refresh: true gives
	 * 0, false gives 1.
	 */
	private boolean alignStart = true;
	private boolean settingEnabled = true;

	/**
	 * When true, refreshSettingView sends the stored dialog positions instead of adding
	 * settingView to containerView.
	 */
	private boolean dialogType = false;

	/**
	 * Each pair holds the position for one dialog type, and -1 in either coordinate means unset.
	 * For example, setDialogTypePosition(3, 100, -1) is stored, but the refresh never sends it.
	 */
	private int dialogX1 = -1;
	private int dialogY1 = -1;
	private int dialogX2 = -1;
	private int dialogY2 = -1;
	private int dialogX3 = -1;
	private int dialogY3 = -1;
	private int dialogX4 = -1;
	private int dialogY4 = -1;

	private boolean clearAllStyle = false;

	SettingStrokeChangeListener strokeChangeListener = null;
	SettingTextChangeListener textChangeListener = null;
	SettingFillingChangeListener fillingChangeListener = null;
	SettingPresetDeleteBtnClickListener presetDeleteListener = null;

	public SettingViewControllerImpl(Context context, String settingKey, boolean settingFlag, boolean alignStart) {
		this.context = context;
		this.settingKey = settingKey;
		this.settingFlag = settingFlag;
		this.alignStart = alignStart;
	}

	@Override
	public void setControllers(HoverController hoverControl, com.samsung.spen.core.control.SettingViewController settingViewCallback) {
		this.hoverController = hoverControl;
		this.settingViewCallback = settingViewCallback;
	}

	@Override
	public boolean initialize(ViewGroup containerView, ViewGroup settingViewTemp, ViewGroup settingView,
			HashMap<String, Integer> viewRegistry,
			HashMap<String, String> resourceMap) {

		// Replaces both maps and all three view groups with the arguments, then builds or
		// reattaches the view through refreshSettingView and returns its result.
		this.viewRegistry = viewRegistry;
		this.resourceMap = resourceMap;

		this.containerView = containerView;
		this.settingViewTemp = settingViewTemp;
		this.settingView = settingView;

		return refreshSettingView();
	}

	/**
	 * With a container, a null settingView asks the callback to create one and then fetches it. A
	 * false creation result leaves settingView null, so the add-to-container step is skipped. Runs
	 * on every initialize and inside isSettingViewShown.
	 */
	public boolean refreshSettingView() {

		if ( resourceMap != null) {
			// If the map lacks this literal key, get returns null and null is passed to
			// setResourceRoot.
			HoverPointerView.setResourceRoot(resourceMap.get("R.string.sdk_resource_path"));
		}

		if (containerView != null) {
			if (settingView == null) {
				if (settingViewCallback.onCreateSettingView(context, settingKey, settingFlag, viewRegistry, resourceMap)) {
					settingView = settingViewCallback.onGetSettingView();
				}
			} else {
				// The existing view is also handed over again after this block, so in this path
				// onSetSettingView runs twice per refresh.
				settingViewCallback.onSetSettingView(settingView, settingViewTemp);
			}

			// size option of setting view type 2 follows the alignment flag
			if (alignStart) {
				setSettingViewSizeOption(2, 0);
			} else {
				setSettingViewSizeOption(2, 1);
			}

			settingViewCallback.onSetSettingViewDialogType(dialogType);

			// In dialog mode the view is never added to containerView; only the positions with
			// both coordinates set are sent, in type order 1 to 4.
			if (dialogType) {
				if (dialogX1 != -1 && dialogY1 != -1) {
					settingViewCallback.onSetSettingViewDialogTypePosition(1, dialogX1, dialogY1);
				}

				if (dialogX2 != -1 && dialogY2 != -1) {
					settingViewCallback.onSetSettingViewDialogTypePosition(2, dialogX2, dialogY2);
				}

				if (dialogX3 != -1 && dialogY3 != -1) {
					settingViewCallback.onSetSettingViewDialogTypePosition(3, dialogX3, dialogY3);
				}

				if (dialogX4 != -1 && dialogY4 != -1) {
					settingViewCallback.onSetSettingViewDialogTypePosition(4, dialogX4, dialogY4);
				}
			} else {
				// containsView looks only at direct children; it keeps addView from receiving a
				// view that containerView already holds.
				if (settingView != null && !containsView(containerView, settingView)) {
					containerView.addView(settingView);
				}
			}
		}

		// Runs even without containerView, so a view passed to initialize still reaches the
		// callback.
		if (settingView != null) {
			settingViewCallback.onSetSettingView(settingView, settingViewTemp);

		}

		settingViewCallback.onSetSettingViewClearAllBtnStyle(clearAllStyle);

		return true;
	}

	/**
	 * Rebuilds the setting view. It records the first visible type and that type's size option,
	 * saves current settings through the callback, detaches and drops the view, and refreshes so
	 * that a new view is created. It then restores the size option and shows that type again.
	 * Returns false only when refreshSettingView reports failure.
	 */
	@Override
	public boolean isSettingViewShown() {
		boolean result = true;

		int settingViewType = -1;
		int settingViewSizeOption = -1;

		// remember the first visible setting view type (1..4) to restore it after the rebuild
		if (isSettingViewVisible()) {
			// If types 2 and 4 are both visible, only type 2 is restored.
			if (isSettingViewVisibleAt(1)) {
				settingViewType = 1;
				settingViewSizeOption = getSettingViewSizeOption(1);
			} else if (isSettingViewVisibleAt(2)) {
				settingViewType = 2;
				settingViewSizeOption = getSettingViewSizeOption(2);
			} else if (isSettingViewVisibleAt(3)) {
				settingViewType = 3;
				settingViewSizeOption = getSettingViewSizeOption(3);
			} else if (isSettingViewVisibleAt(4)) {
				settingViewType = 4;
				settingViewSizeOption = getSettingViewSizeOption(4);
			}
		}

		if (settingView != null) {
			settingViewCallback.onSaveCurrentSetting();
		}
		if (containerView != null) {
			containerView.removeView(settingView);
		}
		// Clearing the field makes the refresh take its creation path when a container is set;
		// without a container, settingView stays null afterwards.
		settingView = null;

		if ( refreshSettingView() == false ) {
			result = false;
		}  else if ( settingViewType != -1) {
			setSettingViewSizeOption(settingViewType, settingViewSizeOption);
			showSettingView(settingViewType, true);
		}

		return result;
	}

	/**
	 * A linear scan that compares each direct child with equals. Null children are skipped and
	 * deeper descendants are not searched, so a view nested inside a child group gives false.
	 */
	boolean containsView(ViewGroup parent, View child) {
		boolean result = false;

		int count = parent.getChildCount();
		for (int i=0; i<count; i++) {
			View v = parent.getChildAt(i);

			if (v != null) {
				if (v.equals(child)) {
					result = true;
					break;
				}
			}
		}

		return result;

	}

	/**
	 * Accepts exactly 1, 2, 3 and 4; the type-taking methods below use it to reject other values
	 * without calling the callback.
	 */
	public static boolean isValidDialogType(int dialogType) {

		if (dialogType == 1 ||
				dialogType == 2 ||
				dialogType == 3 ||
				dialogType == 4) {

			return true;
		}
		return false;
	}

	@Override
	public boolean setDialogType(boolean dialogType) {
		// Only stored, like the clear-all style below; it reaches the callback on the next
		// refreshSettingView, for example from isSettingViewShown.
		this.dialogType = dialogType;
		return true;
	}

	@Override
	public boolean setClearAllBtnStyle(boolean showStyle) {
		this.clearAllStyle = showStyle;
		return true;
	}

	@Override
	public boolean setDialogTypePosition(int position, int x, int y) {
		// Any position outside 1 to 4 returns false and changes nothing; stored coordinates are
		// sent only by a refresh while dialogType is true.
		boolean result = true;

		if (position == 1) {
			dialogX1 = x;
			dialogY1 = y;
		} else if (position == 2) {
			dialogX2 = x;
			dialogY2 = y;
		} else if (position == 3) {
			dialogX3 = x;
			dialogY3 = y;
		} else if (position == 4) {
			dialogX4 = x;
			dialogY4 = y;
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public boolean isSettingViewVisible() {
		return settingViewCallback.onIsSettingViewVisible();
	}

	@Override
	public boolean isSettingViewVisibleAt(int settingViewType) {
		if (!isValidDialogType(settingViewType) ) {
			return false;
		}

		return settingViewCallback.onIsSettingViewVisible(settingViewType);
	}

	@Override
	public boolean showSettingView(int settingViewType, boolean visible) {
		if (!isValidDialogType(settingViewType) ) {
			return false;
		}

		return settingViewCallback.onShowSettingView(settingViewType, visible);
	}

	@Override
	public int getSettingViewSizeOption(int settingViewType) {
		if (!isValidDialogType(settingViewType) ) {
			return -1;
		}

		return settingViewCallback.onGetSettingViewSizeOption(settingViewType);
	}

	@Override
	public boolean setSettingViewSizeOption(int settingViewType, int settingViewSizeOption) {
		if (!isValidDialogType(settingViewType) ) {
			return false;
		}

		return settingViewCallback.onSetSettingViewSizeOption(settingViewType, settingViewSizeOption);
	}

	@Override
	public boolean isSettingViewFlag() {
		// Defaults to true; TouchControllerImpl closes a visible setting view on touch only while
		// this is false.
		return settingEnabled;
	}

	@Override
	public void setSettingViewFlag(boolean isSettingViewFlag) {
		this.settingEnabled = isSettingViewFlag;
	}

	/**
	 * This and the getters and setters below only forward to the callback and return its result
	 * unchanged; if setControllers never supplied a callback, each throws NullPointerException.
	 */
	@Override
	public boolean closeSettingView() {
		return settingViewCallback.onCloseSettingView();
	}

	@Override
	public int getSettingViewWidth() {
		return settingViewCallback.onGetSettingViewWidth();
	}

	@Override
	public int getSettingViewHeight() {
		return settingViewCallback.onGetSettingViewHeight();
	}

	@Override
	public boolean setColorPaletteState(int colorPalleteType, boolean enable) {
		return settingViewCallback.onSetSettingViewColorPalletState(colorPalleteType, enable);
	}

	@Override
	public boolean setPresetAddButton(boolean isShow) {
		return settingViewCallback.onSetPresetAddButton(isShow);
	}

	@Override
	public boolean setDisplayPresetFullToast(boolean displayToast) {
		return settingViewCallback.onSetDisplayPresetFullToastPopUp(displayToast);
	}

	@Override
	public boolean setMaintainPenColor(boolean isMaintainPenColor) {
		return settingViewCallback.onSetMaintainPenColor(isMaintainPenColor);
	}

	@Override
	public boolean isMaintainPenColor() {
		return settingViewCallback.onGetMaintainPenColor();
	}

	@Override
	public SettingStrokeInfo getStrokeInfo() {
		return settingViewCallback.onGetSettingViewStrokeInfo();
	}

	@Override
	public boolean setStrokeInfo(SettingStrokeInfo strokeInfo) {
		return settingViewCallback.onSetSettingViewStrokeInfo(strokeInfo);
	}

	@Override
	public void setPenSettingViewHeight(int settingViewHeight) {
		settingViewCallback.onSetPenSettingViewHeight(settingViewHeight);
	}

	@Override
	public SettingTextInfo getTextInfo() {
		return settingViewCallback.onGetSettingViewTextInfo();
	}

	@Override
	public boolean setTextInfo(SettingTextInfo textInfo) {
		return settingViewCallback.onSetSettingViewTextInfo(textInfo);
	}

	@Override
	public SettingFillingInfo getFillingInfo() {
		return settingViewCallback.onGetSettingViewFillingInfo();
	}

	@Override
	public boolean setFillingInfo(SettingFillingInfo fillingInfo) {
		return settingViewCallback.onSetSettingViewFillingInfo(fillingInfo);
	}

	@Override
	public void setSettingViewShowListener(SettingViewShowListener settingViewShowListener) {
		settingViewCallback.onSetOnSCanvasLayoutSettingViewShowListener(settingViewShowListener);
	}

	@Override
	public void setSettingViewChangeListener(SettingViewChangeListener settingViewChangeListener) {
		settingViewCallback.onSetOnSCanvasLayoutSettingViewChangeListener(settingViewChangeListener);
	}

	@Override
	public void setStrokeChangeListener(SettingStrokeChangeListener strokeChangeListener) {
		// The adapter reads the field on every event instead of capturing the argument, so it
		// dispatches to whichever listener was set last. A null argument hands null to the
		// callback in place of an adapter.
		this.strokeChangeListener = strokeChangeListener;

		if (strokeChangeListener != null) {
			settingViewCallback.onSetOnSCanvasLayoutPenEraserSettingListener(new SettingStrokeChangeListener() {

				@Override
				public void onStrokeColorChanged(int color) {
					if (SettingViewControllerImpl.this.strokeChangeListener != null) {
						SettingViewControllerImpl.this.strokeChangeListener.onStrokeColorChanged(color);
					}
				}

				@Override
				public void onStrokeAlphaChanged(int alpha) {
					if (SettingViewControllerImpl.this.strokeChangeListener != null) {
						SettingViewControllerImpl.this.strokeChangeListener.onStrokeAlphaChanged(alpha);
					}
				}

				@Override
				public void onStrokeStyleChanged(int style) {
					if (SettingViewControllerImpl.this.strokeChangeListener != null) {
						SettingViewControllerImpl.this.strokeChangeListener.onStrokeStyleChanged(style);
					}
				}

				@Override
				public void onStrokeWidthChanged(int width) {
					if (SettingViewControllerImpl.this.strokeChangeListener != null) {
						SettingViewControllerImpl.this.strokeChangeListener.onStrokeWidthChanged(width);
					}
				}

				@Override
				public void onEraserWidthChanged(int width) {
					if (SettingViewControllerImpl.this.strokeChangeListener != null) {
						SettingViewControllerImpl.this.strokeChangeListener.onEraserWidthChanged(width);
					}
				}

				@Override
				public void onClearAll(boolean clearAllStroke) {
					if (SettingViewControllerImpl.this.strokeChangeListener != null) {
						SettingViewControllerImpl.this.strokeChangeListener.onClearAll(clearAllStroke);
					}
				}

            });
		} else {
			settingViewCallback.onSetOnSCanvasLayoutPenEraserSettingListener(null);
		}
	}

	@Override
	public void setTextChangeListener(SettingTextChangeListener textChangeListener) {
		// Uses the same adapter pattern as for strokes. The colour handler also passes the colour
		// value to hoverController.setPointerType, so that happens only while a non-null text
		// listener is registered, and only if setControllers supplied hoverController.
		this.textChangeListener = textChangeListener;

		if (textChangeListener != null) {
			settingViewCallback.onSetOnSCanvasLayoutTextSettingListener(new SettingTextChangeListener() {

				@Override
				public void onTextColorChanged(int color) {
					if (SettingViewControllerImpl.this.textChangeListener != null) {
						SettingViewControllerImpl.this.textChangeListener.onTextColorChanged(color);
					}

					hoverController.setPointerType( color );
				}

				@Override
				public void onTextFontChanged(String font) {
					if (SettingViewControllerImpl.this.textChangeListener != null) {
						SettingViewControllerImpl.this.textChangeListener.onTextFontChanged(font);
					}
				}

				@Override
				public void onTextSizeChanged(int size) {
					if (SettingViewControllerImpl.this.textChangeListener != null) {
						SettingViewControllerImpl.this.textChangeListener.onTextSizeChanged(size);
					}
				}

				@Override
				public void onTextStyleChanged(int style) {
					if (SettingViewControllerImpl.this.textChangeListener != null) {
						SettingViewControllerImpl.this.textChangeListener.onTextStyleChanged(style);
					}
				}

				@Override
				public void onTextAlignmentChanged(int alignment) {
					if (SettingViewControllerImpl.this.textChangeListener != null) {
						SettingViewControllerImpl.this.textChangeListener.onTextAlignmentChanged(alignment);
					}
				}

			});
		} else {
			settingViewCallback.onSetOnSCanvasLayoutTextSettingListener(textChangeListener);
		}
	}

	@Override
	public void setFillingChangeListener(SettingFillingChangeListener fillingChangeListener) {
		this.fillingChangeListener = fillingChangeListener;

		if (fillingChangeListener != null) {
			settingViewCallback.onSetOnSCanvasLayoutFillingSettingListener(new SettingFillingChangeListener() {

				@Override
				public void onFillingColorChanged(int color) {
					if (SettingViewControllerImpl.this.fillingChangeListener != null) {
						SettingViewControllerImpl.this.fillingChangeListener.onFillingColorChanged(color);
					}

					// After notifying the app, this handler turns hover on and passes the colour
					// to setPointerType; as with text, this needs a registered listener and a set
					// hoverController.
					hoverController.setHoverEnabled(true);
					hoverController.setPointerType( color );
				}

			});
		} else {
			settingViewCallback.onSetOnSCanvasLayoutFillingSettingListener(fillingChangeListener);
		}
	}

	@Override
	public void setPresetDeleteListener(SettingPresetDeleteBtnClickListener presetDeleteListener) {
		this.presetDeleteListener = presetDeleteListener;

		// Uses the same adapter pattern: the preset index goes unchanged to the listener stored at
		// click time.
		if (presetDeleteListener != null) {
			settingViewCallback.onSetOnSettingViewPresetDeleteBtnClickListener(new SettingPresetDeleteBtnClickListener() {

				@Override
				public void onClick(int presetIndex) {
					if (SettingViewControllerImpl.this.presetDeleteListener != null) {
						SettingViewControllerImpl.this.presetDeleteListener.onClick(presetIndex);
					}
				}

			});
		} else {
			settingViewCallback.onSetOnSettingViewPresetDeleteBtnClickListener(presetDeleteListener);
		}
	}

	@Override
	public SettingStrokeInfo getNextStrokeInfo(boolean initialPenInfo, boolean isPenEraser,
			boolean useRandom) {
		return settingViewCallback.onGetNextSettingViewStrokeInfo(initialPenInfo, isPenEraser, useRandom);
	}

	@Override
	public int getPresetNum() {
		return settingViewCallback.onGetSettingViewPresetNum();
	}

	@Override
	public SettingStrokeInfo getPresetInfo(int presetIndex) {
		return settingViewCallback.onGetSettingViewPresetInfo(presetIndex);
	}

	@Override
	public boolean addPresetInfo(SettingStrokeInfo presetInfo, boolean updateOnly) {
		return settingViewCallback.onAddSettingViewPresetInfo(presetInfo, updateOnly);
	}

	@Override
	public boolean deletePresetInfo(int presetIndex, boolean updateOnly) {
		return settingViewCallback.onDeleteSettingViewPresetInfo(presetIndex, updateOnly);
	}

	@Override
	public boolean setPresetCustomDelete(boolean isCustom) {
		return settingViewCallback.onSetSettingViewPresetCustomDelete(isCustom);
	}

	@Override
	public Bundle getSharedPreferencesInfo() {
		return settingViewCallback.onGetSettingViewSharedPreferencesInfo();
	}

	@Override
	public boolean setTitleAlign(int alignType) {
		return settingViewCallback.onSetSettingViewTitleAlign(alignType);
	}


}
