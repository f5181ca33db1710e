/*
 * Shows a popup of four icon items that attach a gallery image, a camera photo, a map or a drawing
 * to a note. Each choice highlights its item, sets the app's isAddImage flag, clears mIsPassView,
 * starts the matching activity, clears mIsMapHome, sets isClick and dismisses. The optional
 * Integer data sets bgType, which picks the arrow background and how _onShow settles the popup.
 * The dismiss override uses bgType, isClick and the keyboard view's preDiff to decide whether to
 * hide the keyboard and put the note view in state 1. A focus listener on the content view also
 * hides the keyboard unless preDiff is non-zero.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.ui.main.a_SDrawing;
import com.privorio.base.b_Activity;
import com.privorio.base.b_Popup;
import com.privorio.util.util;

import java.io.File;

public class p_Note_Attach extends b_Popup
{
	public int mClickItem = 0;
	
	public LinearLayout mSelectLayout = null;
	
	public View mParentView;

	/**
	 * 0 by default, 1 when data is the Integer 1; the value 1 selects the down-right arrow
	 * background and changes the show and dismiss behaviour.
	 */
	private int bgType = 0;
	public boolean isClick = false;
	
	
	public p_Note_Attach(Context context, View parent, Object data)
	{
		super(context, parent);
	
		// A non-null data must be an Integer, or the cast throws ClassCastException.
		if(data != null)
			bgType = (Integer)data;
		else
		bgType = 0;

		if(bgType == 1)
			mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down_right4);
		
		mParentView = parent;
		mMainLayout.setPadding(13, 8, 13, 38);
				
		
        // When the popup content gains focus, the keyboard is hidden unless preDiff on the
        // keyboard view is non-zero.
        getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() 
        {
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if(hasFocus)
				{
					if(a_AwesomeNote.getNoteKeyboardView().preDiff != 0)
						return;
					
					util.hideKeyboard(mContext, ((b_Activity)mContext).getCurrentFocus());
				}
			}

		});
        // Lets the content view take focus in touch mode, which the focus listener above depends
        // on.
        getContentView().setFocusableInTouchMode(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
		
		setTitle(mContext.getString(R.string._32_04));

		LinearLayout Line1 = (LinearLayout)mInflater.inflate(R.layout.p_popupbase_line_icon_text, null);

		// The last argument is the index passed to _onSelectItem: 0 gallery, 1 camera, 2 map, 3
		// drawing.
		addItem_IT_Vertical(Line1, R.layout.p_popupbase_item_icon_text, mContext.getString(R.string._32_18), R.drawable.icon_m_photo, 0);
		addItem_IT_Vertical(Line1, R.layout.p_popupbase_item_icon_text, mContext.getString(R.string._32_19), R.drawable.icon_m_camera, 1);
		addItem_IT_Vertical(Line1, R.layout.p_popupbase_item_icon_text, mContext.getString(R.string._32_06), R.drawable.icon_m_map, 2);
		addItem_IT_Vertical(Line1, R.layout.p_popupbase_item_icon_text, mContext.getString(R.string._32_16), R.drawable.icon_m_draw, 3);
		
		mBodyLayout.addView(Line1, new ViewGroup.LayoutParams(480, 100));
	}
	
	@Override
	protected void _onShow()
	{
		showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
		
		// With bgType 1 the popup is only resized in place at the anchor; otherwise the redraw
		// handler re-measures and shows it again.
		if(bgType == 1)
			update(mParentView, mMainWidth, mMainHeight);
		else
			mReDrawHan.sendEmptyMessage(10);
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	protected void _onSelectItem(View v, int selectItem)
	{
		// Highlights the tapped item and restores the normal background of the one chosen before.
		LinearLayout layout = (LinearLayout)v.findViewById(R.id.item_layout);
		layout.setBackgroundResource(R.drawable.popup_cell_on);
		if(mSelectLayout != null)
			mSelectLayout.setBackgroundResource(R.drawable.popup_cell);
		mSelectLayout = layout;
        
        Intent intent;
        
		switch(selectItem)
		{
		case 0:
			((a_AwesomeNote)mContext).mGlobal.isAddImage = true;
			intent = new Intent();
			// Asks for any image content; the result comes back to the activity with request code
			// 0.
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			a_AwesomeNote.mIsPassView = false;
			((a_AwesomeNote)mContext).startActivityForResult(intent, 0);
			a_AwesomeNote.mIsMapHome = false;
			isClick = true;
			dismiss();
			break;
		case 1:
			((a_AwesomeNote)mContext).mGlobal.isAddImage = true;
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Name is "img_" plus the current millisecond time plus ".jpg", kept in G because this
			// popup is dismissed right after starting the camera.
			G.mImageFileName = "img_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
			// The folder is created when missing so the camera has a place to write the file given
			// in EXTRA_OUTPUT.
			File tmpFile = new File(C.IMAGEFOLDER);
			if(!tmpFile.exists())
				tmpFile.mkdirs();
			Uri imageUri = Uri.fromFile(new File(C.IMAGEFOLDER, G.mImageFileName));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			a_AwesomeNote.mIsPassView = false;
			((a_AwesomeNote)mContext).startActivityForResult(intent, 1);
			a_AwesomeNote.mIsMapHome = false;
			isClick = true;
			dismiss();
			break;
		case 2:
			((a_AwesomeNote)mContext).mGlobal.isAddImage = true;
			a_AwesomeNote.mIsPassView = false;
			// If the note already has map data, the map view opens with sendMap false and the
			// stored coordinates and no result; otherwise it opens with sendMap true for a result
			// with request code 7.
			if(a_AwesomeNote.getNoteView().mMapViewData != null && a_AwesomeNote.getNoteView().mMapViewData.size() > 0)
			{
				Intent tIntent = new Intent(mContext, p_Main_MapView.class);
				tIntent.putExtra("sendMap", false);
				tIntent.putExtra("LatMap", G.mLatitude);
				tIntent.putExtra("LonMap", G.mLongitude);
				mContext.startActivity(tIntent);
			}
			else
			{
				Intent tIntent = new Intent(mContext, p_Main_MapView.class);
				tIntent.putExtra("sendMap", true);
				((a_AwesomeNote)mContext).startActivityForResult(tIntent, 7);
			}
			a_AwesomeNote.mIsMapHome = false;
			// isClick is set before dismiss so the dismiss override does not hide the keyboard or
			// change the note view state.
			isClick = true;
			dismiss();
			break;
		case 3:
			((a_AwesomeNote)mContext).mGlobal.isAddImage = true;
			intent = new Intent(mContext, a_SDrawing.class);
			// Opens the drawing screen with drawingType 0 and request code 3.
			intent.putExtra("drawingType", 0);
			a_AwesomeNote.mIsPassView = false;
        	((a_AwesomeNote)mContext).startActivityForResult(intent, 3);
			a_AwesomeNote.mIsMapHome = false;
			isClick = true;
			dismiss();
			break;
		}
	}

	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem)
	{
		
	}

	@Override
	public void onRePosition()
	{
		
	}
	
	@Override
	public void dismiss()
	{
		// Only when preDiff is 0, bgType is 1 and no item was chosen does closing hide the
		// keyboard and set the note view to state 1.
		if(a_AwesomeNote.getNoteKeyboardView().preDiff == 0)
		{
			if(bgType == 1 && !isClick)
			{
				util.hideKeyboard(mContext, ((b_Activity)mContext).getCurrentFocus());
				
				a_AwesomeNote.getNoteView().setState(1);
			}
		}
		
		super.dismiss();
	} 
	
	// Re-measures the popup and shows it again at its position
	private Handler mReDrawHan = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Reads the layout's current size into the base class fields, then dismisses and shows
			// again at the top centre with that size.
			mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			
			dismiss();

			showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
		}
		
	};

	@Override
	protected void _onUpdateData()
	{
		
	}
}
