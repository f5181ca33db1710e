/*
 * Shows a small confirmation popup for deleting by drag, with a confirm and a cancel button. The
 * constructor takes either a Handler or a list holding a Handler and an optional Integer note
 * type, and type 2 switches the text to the event wording. Confirm dismisses and sends message 0
 * to that handler. Each showing is followed by a remeasure and re-show through mReDrawHan, and
 * onRePosition moves the app's DragDelete view next to the sort button before re-showing after
 * delays.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.base.b_Popup;

import java.util.ArrayList;

public class p_Note_Drag_Delete  extends b_Popup {
	private Button mCancelButton;
	private TextView mTextView;
	private Button mButton;
	public int mClickItem = 0;
	
	public LinearLayout mSelectLayout = null;
	
	private boolean mIsRePosition = false;
	public p_Note_Drag_Delete(Context context, View pLowPopupSource, Object min_maxValue) {
		super(context, pLowPopupSource, false);
		
		boolean isEvent = false;
		
		// Any failed cast in the list case is swallowed: a non-Handler first element leaves
		// mRetHan null, and a non-Integer second element keeps noteType at 0. The initializers of
		// noteType and mRetHan run before this body, so these assignments persist.
		if(min_maxValue != null) {
			if(min_maxValue instanceof Handler) {
				mRetHan = (Handler)min_maxValue;
			} else if (min_maxValue instanceof ArrayList<?>) {
				try {
					ArrayList<Object> tAList = (ArrayList<Object>)min_maxValue;
					if(tAList.size() > 1) {
						mRetHan = (Handler)tAList.get(0);
						noteType = (Integer)tAList.get(1);
					} else if(tAList.size() > 0) {
						mRetHan = (Handler)tAList.get(0);
					}
				} catch(Exception e) {
				}
			}
		}
		
		if(noteType==2) isEvent = true;
		
		
		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_right_bottom_white);
		mMainLayout.setPadding(5, 8, 28, 12);
		View item = mInflater.inflate(R.layout.p_popupbase_line_two_vbutton_txt_300, null);
		
		mTextView = (TextView)item.findViewById(R.id.item_text1);
		mTextView.setText(isEvent ? R.string._150_02 : R.string._23_06);
		mButton = (Button)item.findViewById(R.id.item_button1);
		mButton.setText(isEvent ? R.string._107_13 : R.string._23_14);
		mButton.setOnClickListener(this);
		
		mCancelButton = (Button)item.findViewById(R.id.item_button2);
		mCancelButton.setOnClickListener(this);
		
		mBodyLayout.addView(item, new ViewGroup.LayoutParams(340, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void _onUpdateData() {
		
	}

	@Override
	protected void _onSelectItem2(View pButtonView, View pMainView, int pSelectItem) {
		
	}

	@Override
	protected void _onSelectItem(View pButtonView, int pSelectItem) {

	}

	@Override
	protected void _onShow() {
		// Re-shows at once through mReDrawHan so the popup is placed again using the laid-out size
		// of mMainLayout.
		showPosition(POPUP_GRAVITY.TOP_CENTER, -70, 120);
		mReDrawHan.sendEmptyMessage(10);
	}
	
	private int noteType = 0;
	private Handler mRetHan = null;
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item_button1 : {
				dismiss();
				
				if(mRetHan != null && mRetHan instanceof Handler) {
					mRetHan.sendEmptyMessage(0);
				}
				
				break;
			}
			case R.id.item_button2 : {
				dismiss();
				break;
			}
			default:
				break;
		}
	}
	
	private Handler tHan = null;
	public void onRePosition() {
		dismiss();
		mIsRePosition = true;
		
		// After 500 ms mDismissHan is parked in tHan and cleared, so the dismiss and re-show in
		// mReDrawHan run without it; mReDrawHan restores it afterwards.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(mIsRePosition) {
					if(mDismissHan != null) tHan = mDismissHan;
					mDismissHan = null;
					
					try {
						a_AwesomeNote.DragDelete.setVisibility(View.VISIBLE);
						
						float x = 0, y = 0;
						View tView = a_AwesomeNote.getSideView().findViewById(R.id.btn_arrow_bg_sort);

						if(tView != null) {
							try {
								int[] location =new int[2];
								tView.getLocationOnScreen(location);
								
								// The offsets add up to 145 px left and 160 px up, so a sort
								// button at (600, 900) puts DragDelete at (455, 740); if the
								// button is missing or the lookup fails, it goes to (0, 0).
								x = (float) (location[0]);
								y = (float) (location[1]);
								
								x = x + (-5);
								y = y + (-120);
								
								x = x + (-140);
								y = y + (-40);
								
							} catch(Exception e) {
								y = x = 0;
							}
						}
						
						a_AwesomeNote.DragDelete.setX(x);
						a_AwesomeNote.DragDelete.setY(y);
					} catch(Exception e) { }
				}
				// Sent even when mIsRePosition is false, so a redraw always follows 250 ms later.
				mReDrawHan.sendEmptyMessageDelayed(0, 250);
			}
		}.sendEmptyMessageDelayed(0, 500);
	}
	
	private Handler mReDrawHan = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// getHeight and getWidth return the last laid-out size, not the result of the measure
			// call above.
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			
			dismiss();
			showPosition(POPUP_GRAVITY.TOP_CENTER, -70, 120);
			
			if(mIsRePosition) mDismissHan = tHan;
			mIsRePosition = false;
		}; 
	};
}
