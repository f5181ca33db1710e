/*
 * Builds a sort-order popup. It shows five sort-key rows and one two-cell direction row, and
 * starts with the current key (mOrder1) and direction (mOrder2) highlighted. Picking a row or a
 * cell updates the highlight or the order fields. It then sends what=0, arg1=mOrder1, arg2=mOrder2
 * to the caller's handler mHan and dismisses the popup. _onShow positions the popup and posts to
 * mReDrawHan, which takes the laid-out size and shows the popup again at the same gravity and
 * offset. _onUpdateData repeats that show cycle while the popup is visible.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privorio.awesomenote.R;
import com.privorio.base.b_Popup;

public class p_Main_Bluetooth_Sortby extends b_Popup {
	public int 		mClickItem 				= 0;
	public View		mSelectLayout			= null; 
	public Handler  mHan;
	public View 	mParentView;
	/**
	 * Current sort key; it must equal one of the mLayoutMap keys put in the constructor, because
	 * the constructor and _onSelectItem call methods on mLayoutMap.get(mOrder1).
	 */
	private int 	mOrder1;
	/**
	 * Sort direction: 0 highlights the first cell of the direction row, and any other value
	 * highlights the second.
	 */
	private int 	mOrder2;	
	
	/* ------------------------------------------- */
	/*  Constructor                              */
	/* ------------------------------------------- */  	
	public p_Main_Bluetooth_Sortby(Context context, View pv, int o1, int o2, Handler id) {
		super(context, pv);
		
		mHan = id;
		mParentView = pv;
		mMainLayout.setPadding(13, 8, 13, 38);
		mOrder1 = o1;
		mOrder2 = o2;
		
		/* 타이틀 */
		setTitle( mContext.getString(R.string._23_15) );
		
		/* 레이아웃 */
		mLayoutMap.put(0, addItem_Line_ITC(mBodyLayout, mContext.getString(R.string._23_01), R.drawable.icon_sort_date_e, false, 332, 50, 0) );
		// Map keys are the values reported back, not row positions: key 2 is added as the second
		// row and key 1 as the third, so tapping the third row reports 1.
		mLayoutMap.put(2, addItem_Line_ITC(mBodyLayout, mContext.getString(R.string._23_02), R.drawable.icon_sort_date_c, false, 332, 50, 2) );
		mLayoutMap.put(1, addItem_Line_ITC(mBodyLayout, mContext.getString(R.string._23_03), R.drawable.icon_sort_name, false, 332, 50, 1) );
		mLayoutMap.put(3, addItem_Line_ITC(mBodyLayout, mContext.getString(R.string._23_04), R.drawable.icon_sort_duedate, false, 332, 50, 3) );
		mLayoutMap.put(4, addItem_Line_ITC(mBodyLayout, mContext.getString(R.string._23_05), R.drawable.icon_sort_priority, false, 332, 50, 4) );
		// Key -1 keeps the two-cell direction row apart from the sort keys 0 to 4 that mOrder1
		// takes.
		mLayoutMap.put(-1, addItem_Line_IT_2Cell(mBodyLayout, mContext.getString(R.string._37_01), R.drawable.icon_sort_de, 
												 mContext.getString(R.string._37_02), R.drawable.icon_sort_as, -1) ); 	// 오름차순, 내림차순
		/* 체크된 것 표시 */			
		mLayoutMap.get(mOrder1).setBackgroundResource(R.drawable.popup_cell_on);
		mLayoutMap.get(mOrder1).findViewById(R.id.item_check).setVisibility(View.VISIBLE);
		// The direction highlight follows mOrder2: with 0, item_layout1 is on and item_layout2
		// off; with 1 (or anything else), the reverse.
		if( mOrder2 == 0 )
		{
			mLayoutMap.get(-1).findViewById(R.id.item_layout1).setBackgroundResource(R.drawable.popup_cell_on);
			mLayoutMap.get(-1).findViewById(R.id.item_layout2).setBackgroundResource(R.drawable.popup_cell);
		}
		else
		{
			mLayoutMap.get(-1).findViewById(R.id.item_layout1).setBackgroundResource(R.drawable.popup_cell);
			mLayoutMap.get(-1).findViewById(R.id.item_layout2).setBackgroundResource(R.drawable.popup_cell_on);
		}
		
		/* 사이 여백 마진 더주기 */
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mLayoutMap.get(-1).getLayoutParams();
		// Only the direction row gets the extra 6 bottom margin, separating it from whatever
		// follows.
		llp.bottomMargin = 6;
		mLayoutMap.get(-1).setLayoutParams(llp);
	}
	
 
	/* ------------------------------------------- */
	/*  Override Methods                              */
	/* ------------------------------------------- */  
	@Override
	public void onClick(View v) {}
	
	@Override
	protected void _onShow() {
		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down);
		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down_right);
		// Shown once here; the message posted next makes mReDrawHan dismiss and show again after
		// layout. The value 10 is not read by the handler.
		this.showPosition(POPUP_GRAVITY.RIGHT_TOP_LEFT, 38, 0);
		mReDrawHan.sendEmptyMessage(10);
	}
		
	
	@Override
	protected void _onSelectItem(View v, int selectItem) {
		// ll and cb come from the tapped view v; the row itself is then also reached through
		// mLayoutMap by selectItem.
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.item_layout);
		ImageView 	 cb = (ImageView) v.findViewById(R.id.item_check);
		
		/* cell */
		mLayoutMap.get(selectItem).setBackgroundResource(R.drawable.popup_cell_on);
		mLayoutMap.get(selectItem).findViewById(R.id.item_check).setVisibility(View.VISIBLE);
		
		/* check */
		cb.setVisibility(View.VISIBLE);
 
		/* layout */
		ll.setBackgroundResource(R.drawable.popup_cell_on);
		
		/* if 기존 선택과 동일하지 않다면 기존 선택 해제 */
		if( mLayoutMap.get(mOrder1) != mLayoutMap.get(selectItem) ) {
			mLayoutMap.get(mOrder1).setBackgroundResource(R.drawable.popup_cell);
			mLayoutMap.get(mOrder1).findViewById(R.id.item_check).setVisibility(View.GONE);
		}
		
		// The new key is stored before sending, so the message carries it together with the
		// unchanged mOrder2.
		mOrder1 = selectItem;
		mSelectLayout = v;
		mHan.sendMessage( mHan.obtainMessage(0, mOrder1, mOrder2) );
		dismiss();
	}
	
	@Override
	public void onRePosition() {}
	
	@Override
	protected void _onUpdateData() {
		/* 리프레쉬 처리 */
		if( isShowing() ) {
			dismiss();
			// Refreshes by closing the popup and running the same show and re-measure cycle as a
			// first show.
			_onShow();
		}
	}
	
	@Override
	protected void _onSelectItem2(View v1, View v2, int selectItem) {
		/* 2개 클릭 판단에 따른 처리 */
		if(selectItem == -1) { 
			v1.setBackgroundResource(R.drawable.popup_cell_on);
			v2.setBackgroundResource(R.drawable.popup_cell);
			mOrder2 = 0;
		}else if(selectItem == -2) {
			v1.setBackgroundResource(R.drawable.popup_cell_on);
			v2.setBackgroundResource(R.drawable.popup_cell);
			mOrder2 = 1;
		}
		
		mHan.sendMessage( mHan.obtainMessage(0, mOrder1, mOrder2) );
		dismiss();
	}
	




	/* ------------------------------------------- */
	/*  Handler                              */
	/* ------------------------------------------- */	
	private Handler mReDrawHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stores the layout's current height and width in mMainHeight and mMainWidth, then
			// dismisses and shows again with the same gravity and offset as _onShow.
			mMainLayout.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth  = mMainLayout.getWidth();
			
			dismiss();
			mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down_right);
			showPosition(POPUP_GRAVITY.RIGHT_TOP_LEFT, 38, 0);
		}
	};
}
