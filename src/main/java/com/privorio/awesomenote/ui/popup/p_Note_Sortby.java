/*
 * A popup that lists sort orders for the notes of the selected folder, plus a two-cell row that
 * picks the sort direction. The constructor reads the folder's current order and direction from
 * G.App.mSelectFolderData and highlights the matching rows, which mLayoutMap holds under integer
 * keys. Picking a row writes the new value back into that folder data. It then saves it to the
 * database when the folder id is above zero, or through G.Config otherwise, reloads and reorders
 * the side view's note list, and dismisses. Showing the popup posts a message to mReDrawHan, which
 * measures the popup, dismisses it and shows it again at a position chosen from orientation and
 * side view state.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.base.b_Popup;

public class p_Note_Sortby extends b_Popup {
	
	public int mClickItem = 0;
	/**
	 * Set to the clicked row view in _onSelectItem just before the popup dismisses.
	 */
	public View mSelectLayout = null;
	/**
	 * The anchor view handed to the constructor.
	 */
	public View mParentView;
	
	public p_Note_Sortby(Context context, View parentView, Object data) {
		super(context, parentView);
		
		mParentView = parentView;
		mMainLayout.setPadding(13, 8, 13, 38);
		
		// mSelectItem holds the stored list order and must match one of the keys 0 to 4 below,
		// while mSelectItem2 holds the direction: 0 or any other value.
		mSelectItem 	= G.App.mSelectFolderData.getListorder();
		mSelectItem2 	= G.App.mSelectFolderData.getListorder2();
		
		setTitle(mContext.getString(R.string._23_15) );
		// Each row's map key equals its last argument, and _onSelectItem uses the number it
		// receives both as a key into mLayoutMap and as the stored list order, so keys must stay
		// equal to order values. Rows are added in display order, which is why key 2 is put before
		// key 1.
		mLayoutMap.put(0, addItem_Line_ITC(mBodyLayout, mContext.getString(R.string._23_01), R.drawable.icon_sort_date_e, false, 332, 50, 0));
		mLayoutMap.put(2, addItem_Line_ITC(mBodyLayout, mContext.getString(R.string._23_02), R.drawable.icon_sort_date_c, false, 332, 50, 2));
		mLayoutMap.put(1, addItem_Line_ITC(mBodyLayout, mContext.getString(R.string._23_03), R.drawable.icon_sort_name,  false, 332, 50, 1));
		mLayoutMap.put(3, addItem_Line_ITC(mBodyLayout, mContext.getString(R.string._23_04), R.drawable.icon_sort_duedate, false, 332, 50, 3));
		mLayoutMap.put(4, addItem_Line_ITC(mBodyLayout, mContext.getString(R.string._23_05), R.drawable.icon_sort_priority, false, 332, 50, 4));
		// Key -1 is the two-cell direction row, whose cells are handled by _onSelectItem2 rather
		// than _onSelectItem.
		mLayoutMap.put(-1, addItem_Line_IT_2Cell(mBodyLayout, mContext.getString(R.string._37_01), R.drawable.icon_sort_de, mContext.getString(R.string._37_02), R.drawable.icon_sort_as, -1));
	
		// If the stored order has no entry in the map, get returns null and this call throws.
		mLayoutMap.get(mSelectItem).setBackgroundResource(R.drawable.popup_cell_on);
		mLayoutMap.get(mSelectItem).findViewById(R.id.item_check).setVisibility(View.VISIBLE);
		
		// A direction of 0 lights the first cell, and any other value lights the second.
		if (mSelectItem2==0)
		{
			mLayoutMap.get(-1).findViewById(R.id.item_layout1).setBackgroundResource(R.drawable.popup_cell_on);
			mLayoutMap.get(-1).findViewById(R.id.item_layout2).setBackgroundResource(R.drawable.popup_cell);
		}else
		{	
			mLayoutMap.get(-1).findViewById(R.id.item_layout1).setBackgroundResource(R.drawable.popup_cell);
			mLayoutMap.get(-1).findViewById(R.id.item_layout2).setBackgroundResource(R.drawable.popup_cell_on);
		}	
		// The cast needs the row's parent to be a LinearLayout; the 6-pixel bottom margin
		// separates the direction row from the popup edge.
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)mLayoutMap.get(-1).getLayoutParams();
		llp.bottomMargin = 6;
		mLayoutMap.get(-1).setLayoutParams(llp);
		
	}
	
	@Override
	protected void _onUpdateData() {
		
	}
	
	@Override
	protected void _onShow() {
		
		// Landscape with side view state other than 2, portrait with state 3, and portrait with
		// state 0 all get the centred down-arrow background. Every other case gets the right-hand
		// arrow with RIGHT_TOP_LEFT gravity.
		if(((a_AwesomeNote) mContext).isLandscape()==true&&(((a_AwesomeNote) mContext).getSideView()).getState()!=2){
			mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down);
			showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
			mReDrawHan.sendEmptyMessage(10);
		}else if(((a_AwesomeNote) mContext).isLandscape()==false&&(((a_AwesomeNote) mContext).getSideView()).getState()==3){
			mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down);
			showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
			mReDrawHan.sendEmptyMessage(10);
		}else if(((a_AwesomeNote) mContext).isLandscape()==false&&(((a_AwesomeNote) mContext).getSideView()).getState()==0){
			mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down);
			showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
		}else if(((a_AwesomeNote) mContext).isLandscape()==true){
			mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down_right);
			showPosition(POPUP_GRAVITY.RIGHT_TOP_LEFT, 0, 0);
		}else{
			mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down_right);
			showPosition(POPUP_GRAVITY.RIGHT_TOP_LEFT, 0, 0);
		}
			// The Handler delivers this message later on the main thread, after the popup has been
			// shown once, so mReDrawHan can read its laid-out size.
			mReDrawHan.sendEmptyMessage(10);
	}

	@Override
	public void onRePosition() {
	}

	@Override
	protected void _onSelectItem(View v, final int selectItem) {
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.item_layout);
		ImageView check 	= (ImageView) v.findViewById(R.id.item_check);
		// Lights the row through the map entry as well as through the views found inside v.
		mLayoutMap.get(selectItem).setBackgroundResource(R.drawable.popup_cell_on);
		mLayoutMap.get(selectItem).findViewById(R.id.item_check).setVisibility(View.VISIBLE);
		check.setVisibility(View.VISIBLE);
		layout.setBackgroundResource(R.drawable.popup_cell_on);
		// Reset the previously selected item
		if(mLayoutMap.get(mSelectItem) !=mLayoutMap.get(selectItem))
		{
			mLayoutMap.get(mSelectItem).setBackgroundResource(R.drawable.popup_cell);
			mLayoutMap.get(mSelectItem).findViewById(R.id.item_check).setVisibility(View.GONE);
		}
		// Updated only after the old row was reset, because that reset looks the old row up by the
		// previous key.
		mSelectItem = selectItem;
		
		G.App.mSelectFolderData.setListorder(mSelectItem);
		
		// A selected folder id above zero is saved through the database. Zero or below is saved in
		// the configuration, where both the folder set and the configuration data are written.
		if (G.App.mSelectFolder > 0) {
			mgr_Database.updateFolderWithFolderData(G.App.mSelectFolderData);
		} else {
			G.Config.saveAllNNocaFolder();
			G.Config.saveConfigurationData(mContext);
		}
		((w_NoteList) ((a_AwesomeNote) mContext)
				.getSideView().findViewById(R.id.w_note_list)).DataSet(
						9);
		((w_NoteList) ((a_AwesomeNote) mContext)
				.getSideView().findViewById(R.id.w_note_list)).setOrderNView();
		// The note list above was reloaded with code 9; the direction handler passes 10 instead.
		mSelectLayout = v;
		dismiss();
		
	}

	@Override
	protected void _onSelectItem2(View v, View v2, final int selectItem) {
		
		// Cell -1 stores direction 0 and cell -2 stores 1. Any other value leaves mSelectItem2
		// unchanged, but the value is still saved and the list still reloads.
		if(selectItem == -1)
		{
			v.setBackgroundResource(R.drawable.popup_cell_on);
			v2.setBackgroundResource(R.drawable.popup_cell);
			mSelectItem2 = 0;
		}else if(selectItem == -2)
		{
			v.setBackgroundResource(R.drawable.popup_cell_on);
			v2.setBackgroundResource(R.drawable.popup_cell);
			mSelectItem2 = 1;
		}
		// Saved with the same folder-id rule as the sort order.
		G.App.mSelectFolderData.setListorder2(mSelectItem2);
		
		if (G.App.mSelectFolder > 0) {
			mgr_Database.updateFolderWithFolderData(G.App.mSelectFolderData);
		} else {
			G.Config.saveAllNNocaFolder();
			G.Config.saveConfigurationData(mContext);
		}

		((w_NoteList) ((a_AwesomeNote) mContext)
				.getSideView().findViewById(R.id.w_note_list)).DataSet(
						10 );
		((w_NoteList) ((a_AwesomeNote) mContext)
				.getSideView().findViewById(R.id.w_note_list)).setOrderNView();
		dismiss();
		
	}

	@Override
	public void onClick(View v) {
		
	}

	// Re-measures the popup and shows it again at the position for the current orientation and side view state
	private Handler mReDrawHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// measure receives the WRAP_CONTENT constant as its spec, while the stored sizes come
			// from getHeight and getWidth, the size from the last layout pass.
			mMainLayout.measure(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			dismiss();
			
			// The background is not changed here, so the arrow chosen in _onShow stays. The
			// right-hand placements here add an x offset of 20, and portrait with state 0 stays
			// centred.
			if(((a_AwesomeNote) mContext).isLandscape()==true&&(((a_AwesomeNote) mContext).getSideView()).getState()!=2){
				showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
			}else if(((a_AwesomeNote) mContext).isLandscape()==false&&(((a_AwesomeNote) mContext).getSideView()).getState()==3){
				showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
			}else if(((a_AwesomeNote) mContext).isLandscape()==true){
				showPosition(POPUP_GRAVITY.RIGHT_TOP_LEFT, 20, 0);
			}else{
				if((((a_AwesomeNote) mContext).getSideView()).getState()!=0){
					showPosition(POPUP_GRAVITY.RIGHT_TOP_LEFT, 20, 0);
				}else{
					showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
				}
			}
			
		}
		
	};
}
