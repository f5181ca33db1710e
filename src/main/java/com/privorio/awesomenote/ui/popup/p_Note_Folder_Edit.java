/*
 * A popup that lets the user manage note folders. It fills a shared static list with a fixed top
 * entry (index -1001), then appends the folders held in G.App, and shows that list through the
 * inner adapter in a drag-and-drop ListView. Row buttons open folder settings or start a delete,
 * and the add button opens the add-folder popup unless the folder limit is reached. Dragging swaps
 * order indices in the database, in the row objects and in the list positions, then refreshes the
 * main screen's folder list. The constructor, the confirm handler and _onUpdateData rebuild the
 * list the same way: clear, add the top entry, append the G.App folders.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.ui.main.w_FolderList;
import com.privorio.base.b_Popup;
import com.privorio.util.util;

import java.util.ArrayList;

public class p_Note_Folder_Edit extends b_Popup {

	private View mSelectLayout;
	/**
	 * Static and shared by every instance of this popup, so a new popup replaces the adapter and
	 * refills the same list. The adapter keeps the list's reference, so notifyDataSetChanged shows
	 * changes made to it in place.
	 */
	public static FolderListAdapter  mListAdapter = null;
	public static ArrayList<t_Folder> mListData   = new ArrayList<t_Folder>();
	private ListView  mListView = null;
	public View mParentView;

	public int  mClickItem = 0;
	
	private LinearLayout mAddButton;
	private ImageView mAddButtonImage;
	
	private b_Popup mDeletePopup;
	private b_Popup mDeletePopup2;
	private b_Popup mAddPopup;
	private b_Popup mLimitPopup;
	
	
	public p_Note_Folder_Edit(Context context, View parent, Object data) {
		super(context, parent, POPUP_BASE_ID.POPUP_BASE_SUB);
		// Hides the soft keyboard that the side view's quick-note text field may have opened
		// before the popup appears.
		util.hideKeyboard(mContext, a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_qnote_text));
		mParentView = parent;
		
		// Only the done button stays, so the cancel button and its divider line are hidden.
		mCancelButton.setVisibility(View.GONE);
		mMainLayout.findViewById(R.id.btn_cancel_line).setVisibility(View.GONE);
		
		mDoneButton.setOnClickListener(this);
		
		mAddButton = (LinearLayout)mMainLayout.findViewById(R.id.btn_add);
		mAddButtonImage = (ImageView)mMainLayout.findViewById(R.id.btn_add_image);

		setBackButtonVisibility(false);
		
		mAddButton.setVisibility(View.VISIBLE);
		mAddButton.setOnClickListener(this);
		// Both touch listeners return false, so the touch is not consumed and the click still
		// reaches onClick. They swap the image's background on press and release, so the add icon
		// looks pressed whether the user touches the icon or its surrounding layout.
		mAddButtonImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mAddButtonImage.setBackgroundResource(R.drawable.popup_btn_add_highlight);
					break;	
				
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mAddButtonImage.setBackgroundResource(R.drawable.popup_btn_add);
					break;
				}
				return false;
			}
		});
		mAddButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mAddButtonImage.setBackgroundResource(R.drawable.popup_btn_add_highlight);
					break;	
				
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mAddButtonImage.setBackgroundResource(R.drawable.popup_btn_add);
					break;
				}
				return false;
			}
		});
		
	
		// The title bar is given a fixed size of 400 by 54 pixels to match the 400 by 489 body
		// added below.
		LinearLayout.LayoutParams   RLP = (LinearLayout.LayoutParams)mTopLayout.getLayoutParams();
		RLP.height = 54; 	RLP.width = 400;
		mTopLayout.setLayoutParams(RLP);

		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_left_down);
		mMainLayout.setPadding(25, 8, 15, 24);
		
		setTitle(mContext.getString(R.string._21_10));

		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.p_popupbase_folderedit_line_list, null);
		mBodyLayout.addView(v, new ViewGroup.LayoutParams(400,489));
		mListView = (ListView)mBodyLayout.findViewById(R.id.folder_list);
			
		mListView.setTextFilterEnabled(false);

		 // The adapter is attached while mListData still holds data from any earlier instance. It
		 // is refilled further down in place, so the adapter sees the new rows without being
		 // rebuilt.
		 mListAdapter = new FolderListAdapter(context, R.layout.p_popupbase_folderedit_line_body, mListData);
		 mListAdapter.setItem(mListData);
		 mListView.setAdapter(mListAdapter);
		 
		 final t_Folder  topItem = new  t_Folder(); 
		 mDeletePopup = new p_Note_Delete(mContext, mParentView);
		 // The confirm popup for rows of type -2. Its handler deletes the folder stored in
		 // p_Note_Delete.mSelectFolder, reloads G.App's folder list from the database, refreshes
		 // the main folder list and then rebuilds this popup's rows.
		 mDeletePopup2 = new p_Note_Delete_Ok_Cancel(mContext, mParentView,
			 	new d_OkCancelData(mContext.getString(R.string._121_01),"<space>",new Handler(){
					@Override
					public void handleMessage(Message msg) {
	
						// Depends on the delete icon's click handler setting mSelectFolder before
						// this popup is shown.
						mgr_Database.deleteFolderByData(p_Note_Delete.mSelectFolder, false);
						G.App.setMFolderList(mgr_Database.getAllNoteFolderList());
						w_FolderList folderList = (w_FolderList) ((a_AwesomeNote) mContext).findViewById(R.id.folder_list_items);
						folderList._onUpdate2();
						 t_Folder  topItem = new  t_Folder(); 
						 mListData.clear();
						 topItem.setThemeidx(1);
						 topItem.setType(-1001);
						 topItem.setTitle(mContext.getString( R.string._05_02));
						 topItem.setIdx(-1001);
						 mListData.add(topItem);
						 ArrayList<t_Folder>  tFolderList = G.App.getMFolderList();
						 for( int i = 0; i < tFolderList.size();i++)
						 {
							 mListData.add(tFolderList.get(i));
						 }
						 mListAdapter.notifyDataSetChanged();
					mDeletePopup2.dismiss();
				}
		}));
		 mAddPopup = new p_Note_Add_Folder(mContext, mParentView);
		 mLimitPopup = new p_Note_Ok_Cancel(mContext, mParentView,
					new d_OkCancelData(mContext.getString(R.string.app_name),mContext.getString(R.string._108_05),null));
		 
		 // The top entry uses -1001 as both type and index. The adapter checks the index to draw
		 // it as a fixed, non-draggable row, and theme 1 keeps its theme lookup in range.
		 mListData.clear();
		 topItem.setThemeidx(1);
		 topItem.setType(-1001);
		 topItem.setTitle(mContext.getString( R.string._05_02));
		 topItem.setIdx(-1001);
		 mListData.add(topItem);
		 
		 ArrayList<t_Folder>  tFolderList = G.App.getMFolderList();
		 for( int i = 0; i < tFolderList.size();i++)
		 {
			 mListData.add(tFolderList.get(i));
		 }
		 
		 ((p_Main_FolderEdit_Dnd) mListView).setDropListener(mDropListener);
		 ((p_Main_FolderEdit_Dnd) mListView).setDragListener(mDragListener);
		 
		 mListView.setCacheColorHint(Color.TRANSPARENT);
		 mMainLayout.findViewById(R.id.btn_add_image).setOnClickListener(this);
		 mMainLayout.findViewById(R.id.btn_add_image).setContentDescription(mContext.getString(R.string._21_06));  
	}
	
	/**
	 * Closes the four child popups first unless mIsUpdate is set. Any exception from them is
	 * ignored, so super.dismiss() always runs.
	 */
	@Override
	public void  dismiss()
	{
		try{
			if( !mIsUpdate )
			{ 
				mDeletePopup.dismiss();
				mDeletePopup2.dismiss();
				mAddPopup.dismiss();
				mLimitPopup.dismiss();
			}
		}
		catch(Exception e )
		{
			
		}
		
		super.dismiss();
	}
	
	@Override
	protected void _onShow() {
		showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_TOP,0,100);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_cancel:	 dismiss();		break;
			case R.id.btn_done:		 dismiss();		break;
	
			case R.id.btn_add:
			case R.id.btn_add_image:
				 // New folders are allowed only while the database holds fewer than 512. At 512 or
				 // more, the limit notice is shown instead.
				 if(mgr_Database.getFolderSize() < 512) {
					 mAddPopup.show();
				}	
				else {
					 mLimitPopup.show();
				}
			break;
		}
	}

	/**
	 * Highlights the touched row and shows its check mark, then clears the highlight of the row
	 * selected before, if any. mSelectLayout remembers the selected row between calls.
	 */
	@Override
	protected void _onSelectItem(View v, int selectItem) {
		
		LinearLayout layout = (LinearLayout)v.findViewById(R.id.item_layout);
		ImageView check = (ImageView)v.findViewById(R.id.item_check);
		 
		LinearLayout pre_layout = null;
		ImageView pre_check = null;
		
		if( mSelectLayout != null ) {
			pre_layout = (LinearLayout)mSelectLayout.findViewById(R.id.item_layout);
			pre_check = (ImageView)mSelectLayout.findViewById(R.id.item_check);
		}
		
		check.setVisibility(View.VISIBLE);
		layout.setBackgroundResource(R.drawable.popup_cell_on);
		
		// Skips the reset when the same row is touched again, so the row that was just highlighted
		// stays on.
		if( mSelectLayout != null && pre_layout != layout){
			pre_layout.setBackgroundResource(R.drawable.popup_cell);
			pre_check.setVisibility(View.GONE);
		}
		
		mSelectLayout = v;
	}

	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem) {
		
	}

	/**
	 * Rebuilds the rows from G.App's current folder list and refreshes the main screen's folder
	 * list before redrawing this one.
	 */
	@Override
	protected void _onUpdateData() {
		
		 final t_Folder  topItem = new  t_Folder(); 
		 mListData.clear();
		 topItem.setThemeidx(1);
		 topItem.setType(-1001);
		 topItem.setTitle(mContext.getString( R.string._05_02));
		 topItem.setIdx(-1001);
		 mListData.add(topItem);
		 
		 ArrayList<t_Folder>  tFolderList = G.App.getMFolderList();
		 for( int i = 0; i < tFolderList.size();i++){
			 mListData.add(tFolderList.get(i));
		 }
		 	w_FolderList  folderList = (w_FolderList)((a_AwesomeNote)mContext).findViewById(R.id.folder_list_items);
			folderList._onUpdate2();
		 mListAdapter.notifyDataSetChanged();
	}
	
		/**
		 * Inflates a new row view on every getView call, ignoring convertView. The top entry and
		 * type -2 rows get their own layouts, and any other folder gets a settings button and a
		 * themed background.
		 */
		class FolderListAdapter extends ArrayAdapter<Object>{

			private ArrayList<t_Folder>  item;
			Context context;
			
			public FolderListAdapter(Context context, int resourceID, @SuppressWarnings("rawtypes")ArrayList item){
				super(context, resourceID, item);
				this.item = item;
				this.context = context;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent){
				final int itemposition = position;
				View v = View.inflate(mContext, R.layout.p_popupbase_folderedit_line_body, null);	
				
				if(item != null){
					 Button  item_button   = (Button)    v.findViewById(R.id.item_button);
					 TextView itemText     = (TextView)   v.findViewById(R.id.item_text);
					 LinearLayout dragicon = (LinearLayout)v.findViewById(R.id.item_drag_layout);
					 LinearLayout itemLayout = (LinearLayout)v.findViewById(R.id.item_layout_item);
					 ImageView item_image  = (ImageView)  v.findViewById(R.id.item_icon);
					 TextView  itemTitle   = (TextView)   v.findViewById(R.id.item_title);
					 TextView  itemCountText   = (TextView)v.findViewById(R.id.item_count_text);
					 ImageView   item_Delete   = (ImageView)v.findViewById(R.id.item_delete);
					 
					 item_Delete.setVisibility(View.VISIBLE);
					 dragicon.setVisibility(View.VISIBLE);

					  // Rows of type -2 show only a bracketed text label. Their folder button and
					  // themed layout stay hidden.
					  if( item.get(position).getType() == -2 ){
						 itemText.setVisibility(View.VISIBLE);
						 item_button.setVisibility(View.GONE);
						 
						 itemLayout.setVisibility(View.GONE);
						 itemText.setText("< " + mContext.getString(R.string._21_20) + " >");
						 }
					else{
						if( item.get(position).getIdx()!=-1001){
							itemText.setVisibility(View.GONE);
							item_button.setVisibility(View.VISIBLE);
							
							// An empty title is shown as "No Title".
							itemTitle.setText(item.get(position).getTitle().length() < 1 ? "No Title" : item.get(position).getTitle());
							item_image.setVisibility(View.VISIBLE);
							itemCountText.setVisibility(View.VISIBLE);
							// getIconidx is used directly as an index into C.img_main_folder_icon,
							// so it must be within that array's bounds.
							item_image.setBackgroundResource(C.img_main_folder_icon[item.get(position).getIconidx()]);
							itemCountText.setText("(" + item.get(position).getItemcount() + ")");
							item_button.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									dismiss();
									// itemposition is captured as final so the click handler opens
									// settings for the folder drawn at this row.
									mgr_Popup.showPopupIdx(mgr_Popup.POPUP_TYPE.SELECT_FOLDER_SETTING, mParentView, item.get(itemposition).getIdx(), 1, false);
								}
							});
							itemLayout.setVisibility(View.VISIBLE);
							// Theme indices start at 1, so theme 1 uses element 0 of
							// C.img_main_folder.
							itemLayout.setBackgroundResource(C.img_main_folder[item.get(position).getThemeidx()-1]);
						}
					}

					// Stores the row's folder in the static p_Note_Delete.mSelectFolder for the
					// confirm popups to read. Type -2 goes to the ok-cancel popup, a locked folder
					// asks for the password first, and any other folder opens the delete popup at
					// once.
					item_Delete.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
								p_Note_Delete.mSelectFolder = item.get(itemposition);
								if( p_Note_Delete.mSelectFolder.getType() == -2 ){
									 mDeletePopup2.show();
								}
								else {
									if( p_Note_Delete.mSelectFolder.isLock() ){
											((a_AwesomeNote) mContext).showPass(a_AwesomeNote.PASS_STATUS_PASS_FOLDER, -1, new Handler(){
											@Override
											public void handleMessage(Message msg) {
													mDeletePopup.show();	
											}});
									}
									else{
										mDeletePopup.show();
									}
								}
						}
						});
					// fixed top entry
					if(item.get(position).getIdx() == -1001) {
						
						// The top entry has no drag handle, delete icon, count or icon. Its title
						// is drawn in translucent black with a light shadow, and its button opens
						// folder settings with -2 and mode 2 instead of a folder index.
						ImageView noitem_image=(ImageView)  v.findViewById(R.id.item_icon);
						TextView  noitemText   = (TextView)   v.findViewById(R.id.item_text);
						int	 textColor = Color.argb(153, 0, 0, 0);
						int  shadowLayer = Color.argb(179, 255, 255, 255);
						itemTitle.setTextColor(textColor);
						itemTitle.setShadowLayer(1, 0, 1, shadowLayer);
						TextView  noitemCountText   = (TextView)v.findViewById(R.id.item_count_text);
						ImageView   noitem_Delete   = (ImageView)v.findViewById(R.id.item_delete);
						dragicon.setVisibility(View.GONE);
						
						itemLayout.setBackgroundResource(R.drawable.main_folder0);
						 itemTitle.setText(item.get(position).getTitle());
						 item_button.setVisibility(View.VISIBLE);
						 item_button.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									dismiss();
									mgr_Popup.showPopupIdx(mgr_Popup.POPUP_TYPE.SELECT_FOLDER_SETTING, mParentView, -2, 2, false);
								}
							});
						 itemLayout.setVisibility(View.VISIBLE);
						 noitemText.setVisibility(View.INVISIBLE);
						 noitemCountText.setVisibility(View.INVISIBLE);
						 noitem_image.setVisibility(View.INVISIBLE);
						 noitem_Delete.setVisibility(View.GONE);
					}
				}
				return v;
			}
			
			public void setItem(@SuppressWarnings("rawtypes") ArrayList item) {
				this.item = item;
			}
		}
		 
		/**
		 * Closes any child popup that is showing, so none stays behind when this popup is
		 * repositioned.
		 */
		@Override
		public void onRePosition() {
			if( mDeletePopup2.isShowing() )
				mDeletePopup2.dismiss();
			if( mDeletePopup.isShowing())
				mDeletePopup.dismiss();
			if( mAddPopup.isShowing())
				mAddPopup.dismiss();
			if( mLimitPopup.isShowing())
				mLimitPopup.dismiss();
		}
		
		
		/**
		 * By drop time the drag steps have already saved the new order. The drop only redraws the
		 * rows and, when the row moved, refreshes the main screen's folder list.
		 */
		private p_Main_FolderEdit_Dnd.DropListener mDropListener =
			new p_Main_FolderEdit_Dnd.DropListener() {
		    public void drop(int from, int to) {	    	
		     mListAdapter.notifyDataSetChanged();
		      if( from != to){
		    	 if( from >= mListData.size() ) from = mListData.size()-1;
		    	 
		    	 w_FolderList  folderList = (w_FolderList)((a_AwesomeNote)mContext).findViewById(R.id.folder_list_items);
					folderList._onUpdate2();
		      } 
		    }	    
		};
		
		/**
		 * Called for each step of a drag and swaps the rows at from and to. Position 0 is the
		 * fixed top entry, so it can never move or be a target, and positions must be inside the
		 * list. For example, from=3, to=2 swaps the two rows' order indices in the database,
		 * reloads G.App's folders, then swaps the indices and positions in mListData.
		 */
		private p_Main_FolderEdit_Dnd.DragListener mDragListener = new p_Main_FolderEdit_Dnd.DragListener(){
		    public void drag(int from, int to) {
	    	 if( to != 0 && from != 0 && to < mListData.size() && from < mListData.size() && to < mListData.size()  ) {
	    			
		    	 // Excludes negative target positions, which the bounds check above does not
		    	 // reject.
		    	 if( to > 0 ) {
			    	 if( from != to ) {
			    		 // The read database handle is opened and closed around the update, and
			    		 // the folder list is reloaded only after the handle is closed.
			    		 mgr_Database.openRDB();
			    		 mgr_Database.updateFolderOrder(mListData.get(from).getOrderidx(), mListData.get(to).getOrderidx());
			    		 mgr_Database.closeDB();
			    		 G.App.setMFolderList(mgr_Database.getAllNoteFolderList());
			    		 
			    		}
			    	 // Swapping the order indices on the row objects keeps them matching the
			    	 // database without reloading mListData.
			    	 int temp_idx    = mListData.get(from).getOrderidx();
			    	 mListData.get(from).setOrderidx(mListData.get(to).getOrderidx());
			    	 mListData.get(to).setOrderidx(temp_idx);
			    	 
			    	 t_Folder tmpfolder = mListData.get(from);
			    	 mListData.set(from,mListData.get(to));mListData.set(to,tmpfolder);
			    	 mListAdapter.notifyDataSetChanged(); 
			 	 }
	    	}
		   }
		  public void remove(int which) {
		   }
		};
}
