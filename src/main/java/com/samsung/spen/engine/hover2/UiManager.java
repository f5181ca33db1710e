/*
 * Bridges a UI controller interface to an editor controller. The constructor records the context,
 * size and container view, and initialize later stores the collaborating providers and
 * controllers. Every editor-related call is then passed unchanged to the stored editor controller,
 * and its result is returned as is. Window touchability is the one operation done here, by
 * toggling a flag on the hosting activity's window. The forwarding methods dereference the editor
 * controller with no null check, so initialize must run before any of them.
 */
package com.samsung.spen.engine.hover2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.spen.engine.tool.ToolModeProvider;
import com.samsung.spen.control.EditorController;
import com.samsung.spen.hover.HoverIconFactory;
import com.samsung.spen.engine.hover.HoverViewHolder;
import com.samsung.spen.selection.SelectionProvider;
import com.samsung.spen.lib.input.core.SPenDetachmentReceiver;

public class UiManager implements UiController {
	private Context context = null;
	private ViewGroup containerView = null;
	private HoverViewHolder hoverViewHolder = null;
	private HoverIconFactory iconFactory = null;
	private ToolModeProvider toolModeProvider = null;
	private SelectionProvider selectionProvider = null;
	private HoverController hoverController = null;
	
	private EditorController editorController = null;
	
	SPenDetachmentReceiver detachmentReceiver = null;
	
	private int width = 0;
	private int height = 0;
	
	/**
	 * Only stores the arguments. The collaborators arrive through initialize, so this object
	 * cannot serve editor calls until that has run.
	 */
	public UiManager(Context context, int width, int height, ViewGroup parentView) {
		super();
		this.context = context;
		this.width = width;
		this.height = height;
		this.containerView = parentView;
	}
	
	/**
	 * Replaces all five collaborators on each call. A later call therefore redirects every
	 * forwarding method to the new editor controller.
	 */
	@Override
	public void initialize( ToolModeProvider toolModeProvider, SelectionProvider selectionProvider, HoverIconFactory iconFactory, 
			EditorController editorController, HoverController hoverController) {
		this.editorController = editorController;
		this.iconFactory = iconFactory;
		this.toolModeProvider = toolModeProvider;
		this.selectionProvider = selectionProvider;
		this.hoverController = hoverController;
	}

	@Override
	public void updateWindowFlags(boolean isFloating) {
		if (context == null)
			return;
		
		if (context instanceof Activity) {
			Window win = ((Activity)context).getWindow();
			
			if (win!=null) {
				if (!isFloating) {
					win.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				} else {
					win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
			}
		}	  		
		else {
			Log.e("UIManager", "Context is not a Activity!!!");			
		}		
		
	}	
	
	
	@Override
	public void unselectAll() {
		editorController.onUnselectAll();		
	}

	@Override
	public void hideIme() {
		editorController.onHideIME();		
	}

	@Override
	public void prepareFileLoad() {
		editorController.onReadyToFileLoad();		
	}

	@Override
	public void dispose() {
		editorController.onDispose();
	}

	@Override
	public void setTextBoxDefaultSize(int width, int height) {
		editorController.onSetTextBoxDefaultSize(width, height);
	}

	/**
	 * The boolean comes directly from the editor controller, so its meaning is whatever that
	 * controller reports for the requested size.
	 */
	@Override
	public boolean setDefaultTextSize(int size) {
		return editorController.OnSetDefaultTextSize(size);
	}

	@Override
	public void setColorPickerViewFloatable(boolean floatable) {
		editorController.onSetColorPickerViewFloatable(floatable);
	}

	/**
	 * Like the setter above, it passes the editor controller's answer through, with no bounds
	 * checking on x or y here.
	 */
	@Override
	public boolean setColorPickerViewOffset(int x, int y) {
		return editorController.onSetColorPickerViewOffset(x, y);
	}

	@Override
	public Point getColorPickerViewOffset() {
		return editorController.onGetColorPickerViewOffset();
	}
	
}
