/*
 * Shows a popup that lists a no-folder entry followed by every note folder, so the notes selected
 * in the note list can be given one of them. The constructor fills mListData, which the list
 * adapter reads from. Folders come from the app-wide cache in G.App, which is loaded from the
 * database first when it is null. Tapping a row records its folder index in mSelectItem and writes
 * it at once to every note in w_NoteList.mEditSelNote; Done then calls listeditMove on the note
 * list view and closes the popup. _onShow places the popup at the top center and queues a message
 * whose handler dismisses and reshows it.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.base.b_Popup;

import java.util.ArrayList;

public class p_NoteList_Folder_Select extends b_Popup {

	public int			mClickItem = 0;
	private View        mSelectLayout;
	public View   mParentView;

	private ListView        mListView = null;
	private FolderListAdapter mListAdapter = null;
	private ArrayList<t_Folder> mListData = new ArrayList<t_Folder>();
	/**
	 * Starts at -100 so that no row shows its check mark until one is tapped, as long as no folder
	 * uses that index. After a tap it holds the tapped folder's index, or 0 for the no-folder row.
	 */
	private int mSelectItem = -100;
	private LinearLayout mAddButton;

	public p_NoteList_Folder_Select(Context context, View parent, Object data) {

		super(context, parent, POPUP_BASE_ID.POPUP_BASE_SUB);

		mParentView = parent;
		//set up event(listener) ---------
		mCancelButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);
		setBackButtonVisibility(false);
		
		//----------------------------	 	
		
		LinearLayout.LayoutParams RLP = (LinearLayout.LayoutParams)mTopLayout.getLayoutParams();
		RLP.height = 54;
		RLP.width = 380;
		mTopLayout.setLayoutParams(RLP);
		
		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down);
		mMainLayout.setPadding(13,8,13,38);
		
		setTitle( mContext.getString(R.string._21_11));
		
		LayoutInflater	inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.p_popupbase_folderedit_line_list, null);
        
        mBodyLayout.addView(v, new ViewGroup.LayoutParams(380, 489));
        
        mListView = (ListView)mBodyLayout.findViewById(R.id.folder_list);        
        // The adapter's item field is set to mListData itself, so the rows added to that list
        // below are the ones getView draws.
        mListAdapter = new FolderListAdapter( context, R.layout.p_popupbase_folderselect_line_body,mListData);
        mListAdapter.setItem(mListData);
        mListView.setAdapter(mListAdapter);
        
        // This synthetic first row has index 0 and theme 1. Index 0 is what getView and the row
        // click handler treat as no folder.
        t_Folder topItem = new t_Folder();
        
        
        topItem.setThemeidx(1);
        topItem.setType(0);
        topItem.setTitle(mContext.getString(R.string._05_02));
        topItem.setIdx(0);
		mListData.add(topItem);
		
        
		ArrayList<t_Folder> tFolderList = G.App.getMFolderList();
		
		// A null cache means the folders were never loaded. The result is stored back in G.App so
		// later popups reuse it.
		if(tFolderList == null){
			G.App.setMFolderList(mgr_Database.getAllNoteFolderList());
			tFolderList = G.App.getMFolderList();
		}
		for(int i=0;i<tFolderList.size();i++){
			mListData.add(tFolderList.get(i));
		}
		
		
        mListView.setCacheColorHint(0);
		
		
	}

	private Handler	mReDrawHan	= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Records the main layout's current size in the base class's mMainHeight and
			// mMainWidth before dismissing and reshowing the popup at the top center.
			mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			dismiss();
			showPosition(b_Popup.POPUP_GRAVITY.TOP_CENTER, 0, 0);
		}
	}; 

	@Override
	protected void _onShow() {
		showPosition(b_Popup.POPUP_GRAVITY.TOP_CENTER, 0, 0);
		mReDrawHan.sendEmptyMessage(10);
	}
	
	@Override
	public void onRePosition() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:   //cancel

			dismiss();
			break;

		case R.id.btn_done:   // ok
			
			// The folder index was already written to each selected note when a row was tapped,
			// before listeditMove is called here.
			w_NoteList v1 = (w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list);
			
			v1.listeditMove();
			
			dismiss();
			break;
		// The add-folder button only closes the popup.
		case R.id.btn_add:   // add folder
			
			dismiss();
			break;

		}
	}

	@Override
	protected void _onUpdateData() {
		
	}

	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem) {
	}

		/**
		 * Highlights the tapped row and shows its check mark, then clears the highlight and check
		 * of the previously selected row unless it is the same row. mSelectLayout remembers the
		 * row for the next call.
		 */
		@Override
	protected void _onSelectItem(View v, int selectItem) {
			
			LinearLayout	t_layout	= (LinearLayout)v.findViewById(R.id.item_layout);
			ImageView	t_check	= (ImageView)v.findViewById(R.id.item_check);
			LinearLayout	layout	= null;
			ImageView	check	= null;
			
			
			if (mSelectLayout != null) {
				layout = (LinearLayout)mSelectLayout.findViewById(R.id.item_layout);
				check = (ImageView)mSelectLayout.findViewById(R.id.item_check);
			}

			t_check.setVisibility(View.VISIBLE);
			t_layout.setBackgroundResource(R.drawable.popup_cell_on);
			if (mSelectLayout != null && layout != t_layout) {
				layout.setBackgroundResource(R.drawable.popup_cell);
				check.setVisibility(View.GONE);
			}
			mSelectLayout = v;
	}

	/**
	 * Builds list rows from the item list. A new row view is inflated on every getView call, and
	 * convertView is not reused.
	 */
	private class FolderListAdapter extends ArrayAdapter<Object> {

        private ArrayList<t_Folder> item;
        Context context;
        
        public FolderListAdapter(Context context, int resourceID, ArrayList item) {
            super(context, resourceID, item);
            this.item = item;
            this.context = context;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent) {
            final int itemposition = position;
            View v = View.inflate(p_NoteList_Folder_Select.this.mContext, R.layout.p_popupbase_folderselect_line_body, null);
            
            if (item != null) {
            	
            	TextView itemText = (TextView) v.findViewById(R.id.item_text);
                LinearLayout itemLayout = (LinearLayout) v.findViewById(R.id.item_layout_item);
                
                ImageView item_image = (ImageView) v.findViewById(R.id.item_icon);
                TextView itemTitle = (TextView) v.findViewById(R.id.item_title);
                TextView itemCountText = (TextView) v.findViewById(R.id.item_count_text);
                
                
                ImageView itemCheck = (ImageView) v.findViewById(R.id.item_check);
                
                
                // Check mark visibility follows mSelectItem. The click listener updates it before
                // calling notifyDataSetChanged, so the visible rows are redrawn with the new mark.
                if(item.get(position).getIdx() == mSelectItem){
                    itemCheck.setVisibility(View.VISIBLE);
                }
                else{
                	itemCheck.setVisibility(View.GONE);
                }

                
                // Type -2 marks a label row: only the bracketed text is shown and the folder part
                // is hidden.
                if(item.get(position).getType() == -2){ //label
                	itemText.setVisibility(View.VISIBLE);
                	itemLayout.setVisibility(View.GONE);
                	itemText.setText("< "+ mContext.getString(R.string._21_20) +" >");
                }
                else if(item.get(position).getIdx() != 0){
                		itemText.setVisibility(View.GONE);
                		
                		// An empty title is drawn as No Title.
                		itemTitle.setText((item.get(position).getTitle().length() < 1) ? "No Title" : item.get(position).getTitle());
                
                        itemLayout.setVisibility(View.VISIBLE);
        				// themeidx is 1-based for the background table, so theme 1 uses entry 0,
        				// while iconidx indexes the icon table directly.
        				itemLayout.setBackgroundResource(C.img_main_folder[item.get(position).getThemeidx()-1]);
        	                
        				item_image.setVisibility(View.VISIBLE);
        	    
        	            itemCountText.setVisibility(View.VISIBLE);
        	            
        	            item_image.setBackgroundResource(C.img_main_folder_icon[item.get(position).getIconidx()]);
        	            itemCountText.setText("("+item.get(position).getItemcount()+")");
                }
                
                // The no-folder row gets a fixed background and a dark translucent title. Its
                // icon, count and label text are hidden but still take up space.
                if(item.get(position).getIdx() == 0 ){
                    // entry that represents "no folder"

                    ImageView noitem_image = (ImageView) v.findViewById(R.id.item_icon);
                    TextView noitemText = (TextView) v.findViewById(R.id.item_text);
                    itemTitle.setTextColor(0x99000000);
                    itemTitle.setShadowLayer(1.0f, 0.0f, 1.0f, 0xb3ffffff);
                    TextView noitemCountText = (TextView) v.findViewById(R.id.item_count_text);
                    itemLayout.setBackgroundResource(R.drawable.main_folder0);
                    itemTitle.setText(item.get(position).getTitle());
                    
                    itemLayout.setVisibility(View.VISIBLE);
                    noitemText.setVisibility(View.INVISIBLE);
                    noitemCountText.setVisibility(View.INVISIBLE);
                    noitem_image.setVisibility(View.INVISIBLE);
                }



            }
            
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	
                	
                	// Label rows ignore taps, and any index of 0 or below selects the no-folder
                	// value 0. For example, tapping a folder with index 7 sets mSelectItem to 7
                	// and writes 7 as the folder index of every selected note.
                	if(item.get(itemposition).getType() != -2){
                		//select item!!

                    	if(item.get(itemposition).getIdx() > 0){

                    		mSelectItem = item.get(itemposition).getIdx();
                    	    mListAdapter.notifyDataSetChanged();
                    	    
                    	    for(int i=0;i<w_NoteList.mEditSelNote.size();i++){
                    	    	w_NoteList.mEditSelNote.get(i).setFolderidx(mSelectItem);
                    	    }
                    	    
                    	  
                    	}
                    	else{
                    		mSelectItem = 0;
                    		mListAdapter.notifyDataSetChanged();
                    		
                    		for(int i=0;i<w_NoteList.mEditSelNote.size();i++){
                    	    	w_NoteList.mEditSelNote.get(i).setFolderidx(mSelectItem);
                    	    }
                    		
                    		
                    		
                    	}
                	}
                	
                	
                }
            });

            return v;
        }

        public void setItem(ArrayList item) {
            this.item = item;
        }



    }
}
