/*
 * Shows a popup with three buttons that add a normal folder, add a blank folder or cancel. Both
 * add paths insert a folder row with an empty title, reload the global folder list into G.App and
 * dismiss the popup. Adding a normal folder then hands over to mgr_Popup, which closes its popup
 * and opens the folder settings popup for the new folder's index. Adding a blank folder instead
 * changes and saves the row's type, then tells mgr_Popup that data changed. On show, the popup is
 * placed once and then re-measured and placed again through mReDrawHan.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.base.b_Popup;

public class p_Note_Add_Folder extends b_Popup
{
	public int mClickItem = 0;
	
	public static t_Folder mSelectFolder;
	
	public LinearLayout mSelectLayout = null;
	
	/**
	 * Anchor view, reused so the folder settings popup opened after an add is attached to the same
	 * view as this one.
	 */
	public View mParentView;
	
	public p_Note_Add_Folder(Context context, View parent)
	{
		super(context, parent);
	
		mParentView = parent;
		mMainLayout.setPadding(14, 8, 14, 14);
		
		setTitle(mContext.getString(R.string._21_06));
		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_none);

		// Inflated with no parent, so the params given to addView below decide its size: 440 wide,
		// with the height following the content.
		LinearLayout Line1 = (LinearLayout)mInflater.inflate(R.layout.p_popupbase_line_add_folder, null);
		
		
		// The popup itself is the listener for all three buttons; onClick tells them apart by view
		// id.
		Line1.findViewById(R.id.btn_add_folder).setOnClickListener(this);
		Line1.findViewById(R.id.btn_add_blank).setOnClickListener(this);
		Line1.findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		mBodyLayout.addView(Line1, new ViewGroup.LayoutParams(440, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	protected void _onShow()
	{
		showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_TOP, 12, -100);
		// The handler ignores the message contents, so the value 10 only triggers the re-measure
		// and re-show pass.
		mReDrawHan.sendEmptyMessage(10);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_cancel:
				dismiss();
				break;
			case R.id.btn_add_folder:
				// The returned t_Folder carries the index assigned by the database, which is
				// passed to the settings popup below.
				t_Folder tmpItem = mgr_Database.insertFolder("");
				// Reloads the whole list from the database so the new folder shows up in G.App for
				// other views.
				G.App.setMFolderList(mgr_Database.getAllNoteFolderList());
				
				dismiss();
				
				// The manager's current popup is closed before the settings popup opens, so only
				// the new one stays on screen.
				mgr_Popup.closePopup();
				mgr_Popup.showPopupIdx(mgr_Popup.POPUP_TYPE.SELECT_FOLDER_SETTING, mParentView, tmpItem.getIdx(), 1, true);
				break;
			case R.id.btn_add_blank:
				// A blank folder is stored with type -2
				tmpItem = mgr_Database.insertFolder("");
				tmpItem.setType(-2);
				// setType only changes the object in memory; this update writes the new type back
				// to the stored row.
				mgr_Database.updateFolderWithFolderData(tmpItem);
				
				G.App.setMFolderList(mgr_Database.getAllNoteFolderList());
				
				dismiss();
				
				mgr_Popup.onUpdateData();
				break;
		}
	}

	@Override
	protected void _onSelectItem(View v, int selectItem)
	{
		// Every case is empty, so choosing a list item in this popup has no effect.
		switch(selectItem)
		{
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		}
	}


	@Override
	public void onRePosition()
	{
		
	}
	
	// Re-measures the popup and shows it again at its position
	private Handler mReDrawHan = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Reads the layout's current size into the base class fields, then dismisses and shows
			// again so the placement uses that size.
			mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			
			dismiss();
			
			showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_TOP, 12, -100);
		}
		
	};

	@Override
	protected void _onUpdateData()
	{
		
	}

	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem)
	{
		
	}
}
