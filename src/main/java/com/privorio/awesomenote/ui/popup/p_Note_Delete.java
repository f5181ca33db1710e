/*
 * Shows a popup asking how to delete the folder held in the static mSelectFolder: the folder
 * alone, the folder with its notes, or cancel. Both delete paths remove the folder in
 * mgr_Database, reload G.App's folder list and refresh the folder list view. If the deleted folder
 * was the selected one, the main view is switched to notes for -1. Both paths then rebuild
 * p_Note_Folder_Edit's static list from a top entry plus every remaining folder, notify its
 * adapter, request a note refresh and dismiss. mSelectFolder must be set before the popup is
 * shown, because _onShow reads its title.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.ui.main.w_FolderList;
import com.privorio.base.b_Popup;

import java.util.ArrayList;

public class p_Note_Delete extends b_Popup
{
	public int mClickItem = 0;
	
	/**
	 * Set by the caller before showing; _onShow and onClick read it, and a null value would throw
	 * when the title is read.
	 */
	public static t_Folder mSelectFolder;
	
	public LinearLayout mSelectLayout = null;
	
	public View mParentView;
	
	public TextView mLine1;

	/**
	 * When true, a delete also closes the popup mgr_Popup is showing; the two-argument constructor
	 * leaves it false.
	 */
	private	boolean	isClosePopup = false;
	
	public p_Note_Delete(Context context, View parent, boolean isClose)
	{
		super(context, parent);

		isClosePopup = isClose; 
		init_popup(parent);
	}
	
	public p_Note_Delete(Context context, View parent)
	{
		super(context, parent);

		init_popup(parent);
	}
	
	private	void	init_popup(View parent)
	{
		mParentView = parent;
		mMainLayout.setPadding(13, 8, 13, 24);
		
		setTitle(mContext.getString(R.string._20_02));
		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_none);

		// Inflated with no parent, so the addView params below set its size: 440 wide, with the
		// height following the content.
		LinearLayout Line1 = (LinearLayout)mInflater.inflate(R.layout.p_popupbase_line_delete, null);
		
		mLine1 = (TextView)Line1.findViewById(R.id.item_text1);
		
		Line1.findViewById(R.id.btn_delete_folder).setOnClickListener(this);
		Line1.findViewById(R.id.btn_delete_folder_note).setOnClickListener(this);
		Line1.findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		mBodyLayout.addView(Line1, new ViewGroup.LayoutParams(440, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	protected void _onShow()
	{
		showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_TOP, 12, -100);
		
		String tStr = mSelectFolder.getTitle();
		// Inserts the folder title into the confirmation message shown in the first line.
		mLine1.setText(mContext.getString(R.string._20_01, tStr));
		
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
			case R.id.btn_delete_folder:
				// The second argument is false here and true for the folder-and-notes button; that
				// flag is the only difference in the database call.
				mgr_Database.deleteFolderByData(mSelectFolder, false);
				
				G.App.setMFolderList(mgr_Database.getAllNoteFolderList());
				
				// Looks up the folder list view in the activity and refreshes it from the reloaded
				// list.
				w_FolderList folderList = (w_FolderList)((a_AwesomeNote)mContext).findViewById(R.id.folder_list_items);
				folderList._onUpdate2();
				
				// The main view is only redirected when the deleted folder's index equals the
				// app's selected folder index.
				if(mSelectFolder.getIdx() == G.App.mSelectFolder)
					a_AwesomeNote.getMainView().showNotes(-1);
				
				/////p_Note_Folder_Edit  Update
				if(p_Note_Folder_Edit.mListData != null)
				{
					p_Note_Folder_Edit.mListData.remove(mSelectFolder);
					p_Note_Folder_Edit.mListData.clear();
				}
				
				// Synthetic first entry with index and type -1001; the rebuilt list is this entry
				// followed by every folder in G.App's order, e.g. four entries when three folders
				// remain.
				t_Folder topItem = new t_Folder();
				topItem.setThemeidx(1);
				topItem.setType(-1001);
				topItem.setTitle(mContext.getString(R.string._05_02));
				topItem.setIdx(-1001);
				
				if(p_Note_Folder_Edit.mListData != null)
				{
					p_Note_Folder_Edit.mListData.add(topItem);
				}
				
				ArrayList<t_Folder> tFolderList = G.App.getMFolderList();
				
				if(p_Note_Folder_Edit.mListData != null)
				{		
	    			for(int i=0;i<tFolderList.size();i++)
	    			{
	    				p_Note_Folder_Edit.mListData.add(tFolderList.get(i));
	    			}
				}
				
				// The adapter is notified only if one exists, so an unopened edit popup is left
				// alone.
				if(p_Note_Folder_Edit.mListAdapter != null)
				{
					p_Note_Folder_Edit.mListAdapter.notifyDataSetChanged();
				}
				
				// Refresh code 14 for this path, 15 for the folder-and-notes path.
				a_AwesomeNote.aNoteRefresh(14, true);
				
				dismiss();
				
				// The manager's popup is closed only after this popup is dismissed and only if it
				// is still showing.
				if (isClosePopup)
				{
					if (mgr_Popup.isShowing())
						mgr_Popup.closePopup();
				}
				
				break;
			case R.id.btn_delete_folder_note:
				// Same steps as the folder-only delete, with true passed to the database call.
				mgr_Database.deleteFolderByData(mSelectFolder, true);
				
				G.App.setMFolderList(mgr_Database.getAllNoteFolderList());
				
				folderList = (w_FolderList)((a_AwesomeNote)mContext).findViewById(R.id.folder_list_items);
				folderList._onUpdate2();
				
				if(mSelectFolder.getIdx() == G.App.mSelectFolder)
					a_AwesomeNote.getMainView().showNotes(-1);
				
				/////p_Note_Folder_Edit  Update
				topItem = new t_Folder();
				
				if(p_Note_Folder_Edit.mListData != null)
				{
					p_Note_Folder_Edit.mListData.remove(mSelectFolder);
					p_Note_Folder_Edit.mListData.clear();
				}
				
				topItem.setThemeidx(1);
				topItem.setType(-1001);
				topItem.setTitle(mContext.getString(R.string._05_02));
				topItem.setIdx(-1001);
				
				if(p_Note_Folder_Edit.mListData != null)
					p_Note_Folder_Edit.mListData.add(topItem);
	    			
	    		tFolderList = G.App.getMFolderList();
	    		if(p_Note_Folder_Edit.mListData != null)
	    		{
	    			for(int i=0;i<tFolderList.size();i++)
	    			{
	    				p_Note_Folder_Edit.mListData.add(tFolderList.get(i));
	    			}
	    		}
				
	    		if(p_Note_Folder_Edit.mListAdapter != null)
	    			p_Note_Folder_Edit.mListAdapter.notifyDataSetChanged();
	    		
	    		// Refresh code 15 marks the folder-and-notes deletion.
	    		a_AwesomeNote.aNoteRefresh(15, true);
	    		
				dismiss();
				
				if (isClosePopup)
				{
					if (mgr_Popup.isShowing())
						mgr_Popup.closePopup();
				}
				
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
			// again at the same gravity and offsets as _onShow.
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
