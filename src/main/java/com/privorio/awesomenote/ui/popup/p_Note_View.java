/*
 * A popup that offers six note-list view modes as icon tiles in two rows of three, for the
 * selected folder. The constructor reads the folder's stored mode and highlights that tile, but
 * uses 2 while w_NoteList.mIsToday is set. Choosing a tile moves the highlight, clears mIsToday
 * and stores the mode into G.App.mSelectFolderData. It then saves it to the database or to
 * G.Config by folder id, reloads and reorders the side view's note list, calls updateQNote on
 * w_NoteList.getQNote(), and dismisses. Showing the popup posts to mReDrawHan, which sets the
 * background and position from orientation and side view state.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.base.b_Popup;

public class p_Note_View extends b_Popup {
	public View mParentView;
	public int mClickItem = 0;
	/**
	 * The tile layout last chosen in _onSelectItem.
	 */
	public LinearLayout mSelectLayout = null;	
	
	public p_Note_View(Context context, View parentView, Object data) {		
		super(context, parentView );
		
		
		setTitle(mContext.getString( R.string._23_26 ));
	
		mSelectItem = G.App.mSelectFolderData.getListviewmode();
		// While the today flag is set, mode 2 (the third tile in the first row) is highlighted,
		// whatever the folder stores.
		if(w_NoteList.mIsToday){
			mSelectItem=2;
		}
		LinearLayout Line1=new LinearLayout(context);
		LinearLayout Line2=new LinearLayout(context);
		
		Line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		Line2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	
				
		// Keys 0 to 2 go in the first row and 3 to 5 in the second. _onSelectItem stores the
		// selected number as the mode, so keys must equal mode values.
		mLayoutMap.put(0, addItem_IT_Vertical(Line1, R.layout.p_popupbase_item_icon_text3, mContext.getString( R.string._23_17 ), R.drawable.icon_view_tile, 0));
		mLayoutMap.put(1, addItem_IT_Vertical(Line1, R.layout.p_popupbase_item_icon_text3, mContext.getString( R.string._23_18 ), R.drawable.icon_view_list, 1));
		mLayoutMap.put(2, addItem_IT_Vertical(Line1, R.layout.p_popupbase_item_icon_text3, mContext.getString( R.string._23_19 ), R.drawable.icon_view_todo, 2));
		
		mLayoutMap.put(3, addItem_IT_Vertical(Line2, R.layout.p_popupbase_item_icon_text3, mContext.getString( R.string._23_20 ), R.drawable.icon_view_diary, 3));
		mLayoutMap.put(4, addItem_IT_Vertical(Line2, R.layout.p_popupbase_item_icon_text3, mContext.getString( R.string._23_22 ), R.drawable.icon_view_detail, 4));
		mLayoutMap.put(5, addItem_IT_Vertical(Line2, R.layout.p_popupbase_item_icon_text3, mContext.getString( R.string._23_23 ), R.drawable.icon_view_photo, 5));
	
		// A stored mode outside 0 to 5 has no map entry, so get returns null here and this call
		// throws.
		mLayoutMap.get(mSelectItem).setBackgroundResource(R.drawable.popup_cell_on);
		// The two rows are appended to mMainLayout after the content the base class already built.
		mMainLayout.addView(Line1);
		mMainLayout.addView(Line2);
	}

	@Override
	protected void _onUpdateData() {
	
	}
 
	@Override
	protected void _onShow() {		
		// Shows the popup at first centred and shifted 60 to the left; mReDrawHan then adjusts it.
		showPosition(POPUP_GRAVITY.TOP_CENTER, -60, 0);
		mReDrawHan.sendEmptyMessage(10);
	}

	@Override
	public void onRePosition() {
	}

	@Override
	protected void _onSelectItem(View v, final int selectItem) {
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.item_layout);
		layout.setBackgroundResource(R.drawable.popup_cell_on);
		// The old tile is reset only when it exists and is not the clicked tile's item_layout
		// view.
		if (!(mLayoutMap.get(mSelectItem) == null)) {
			if(mLayoutMap.get(mSelectItem) != layout)
			{
				mLayoutMap.get(mSelectItem).setBackgroundResource(R.drawable.popup_cell);
			} 
		}
		mSelectLayout = layout;
		mSelectItem   = selectItem;
		// Choosing any mode ends the today override, so the stored mode is used next time.
		w_NoteList.mIsToday=false;
		
		
		G.App.mSelectFolderData.setListviewmode(mSelectItem);
		
		// A folder id above zero is saved through the database; zero or below is saved in the
		// configuration.
		if (G.App.mSelectFolder > 0) {
			mgr_Database.updateFolderWithFolderData(G.App.mSelectFolderData);
		} else {
			G.Config.saveAllNNocaFolder();
			G.Config.saveConfigurationData(mContext);
		}

		((w_NoteList) ((a_AwesomeNote) mContext).getSideView()
				.findViewById(R.id.w_note_list)).DataSet( 11 );
		((w_NoteList) ((a_AwesomeNote) mContext)
				.getSideView().findViewById(R.id.w_note_list)).setOrderNView();
		// Any exception from the refresh is swallowed, so the popup still dismisses.
		try {
			w_NoteList.getQNote().updateQNote();
		}catch(Exception e){}
		dismiss();
	}

	@Override
	protected void _onSelectItem2(View v, View v2, final int selectItem) {
	}

	@Override
	public void onClick(View v) {
	}

	// Re-measures the popup and shows it again with the background and position for the current orientation and side view state
	private Handler mReDrawHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Unlike the sort popup, this handler sets the background and padding on every
			// re-show.
			mMainLayout.measure(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			dismiss();
			
			// Landscape with state other than 2, portrait with state 3, and portrait with state 0
			// get the centred down arrow at offset 0. Landscape with state 2, and portrait with
			// any other state, get the right-side arrow centred at -60.
			if(((a_AwesomeNote) mContext).isLandscape()==true&&(((a_AwesomeNote) mContext).getSideView()).getState()!=2){
				mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down);
				showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
				mMainLayout.setPadding(13, 8, 13, 38);
			}else if(((a_AwesomeNote) mContext).isLandscape()==false&&(((a_AwesomeNote) mContext).getSideView()).getState()==3){
				mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down);
				showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
				mMainLayout.setPadding(13, 8, 13, 38);
			}else if(((a_AwesomeNote) mContext).isLandscape()==true){
				mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down_right3);
				showPosition(POPUP_GRAVITY.TOP_CENTER, -60, 0);
				mMainLayout.setPadding(13, 8, 13, 38);
			}else{
				if((((a_AwesomeNote) mContext).getSideView()).getState()!=0){
					mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down_right3);
					showPosition(POPUP_GRAVITY.TOP_CENTER, -60, 0);
					mMainLayout.setPadding(13, 8, 13, 38);
				}else{
					mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down);
					showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
					mMainLayout.setPadding(13, 8, 13, 38);
				}
			}
			
		}
		
	};
}
