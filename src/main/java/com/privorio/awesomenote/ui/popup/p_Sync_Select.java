/*
 * Shows a centered popup with three buttons that reports the user's choice through handlers held
 * in a d_EventRepeatData. The constructor inflates the button layout into the body and routes
 * every button click to onClick. _onShow places the popup, then queues a message to mReDrawHan,
 * which measures the main layout and shows the popup again. Buttons 1 and 2 notify their handler
 * and close the popup; button 3 only closes it.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_EventRepeatData;
import com.privorio.base.b_Popup;
import com.privorio.util.lg;

public class p_Sync_Select extends b_Popup {
	
	public  int 		mClickItem		= 0;
	public  View 		mSelectLayout 	= null;
	public 	d_EventRepeatData	mData	= null;
	
	private View 		mButton1;
	private View 		mButton2;
	private View 		mButton3;
	
	public p_Sync_Select(Context context, View v, Object object) {
		super(context, v, false);
		
		// A null argument or one of another type becomes a fresh d_EventRepeatData, so mData is
		// never null and onClick only has to null-check the handlers inside it.
		if(object == null || (object instanceof d_EventRepeatData) == false) {
			mData = new d_EventRepeatData();
		}else{
			mData = (d_EventRepeatData) object;
		}
		
		mMainLayout.setPadding(5, 8, 5, 8);
		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_none_white);
		
		View v1 = mInflater.inflate(R.layout.p_popupbase_sync_select,null);
		
		mButton1 = v1.findViewById(R.id.item_button1);
		mButton2 = v1.findViewById(R.id.item_button2);
		mButton3 = v1.findViewById(R.id.item_button3);
		
		mButton1.setOnClickListener(this);
		mButton2.setOnClickListener(this);
		mButton3.setOnClickListener(this);
		
		mBodyLayout.addView(v1, new ViewGroup.LayoutParams(410, 310));

	}
	
	@Override
	protected void _onShow() {
		lg.d("Popup : p_Sync_Select");
		// The context must be an a_AwesomeNote; for any other context this cast throws
		// ClassCastException.
		showAtLocation( ((a_AwesomeNote) mContext).getRootLayout(),
				 Gravity.CENTER, 0, 0 );
		mReDrawHan.sendEmptyMessage(10);
	}
	
	/**
	 * The no-argument Handler constructor binds this handler to the looper of the thread that
	 * builds the popup, so the re-show runs after _onShow has returned.
	 */
	private Handler mReDrawHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			
			// The popup is dismissed and shown again at the same centered spot so that it is
			// placed again after the sizes above are recorded.
			dismiss();
			showAtLocation( ((a_AwesomeNote) mContext).getRootLayout(),
					 Gravity.CENTER, 0, 0 );
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Each handler gets an empty message with code 0 before the popup closes, so the receiver
		// learns only which button was pressed.
		case R.id.item_button1:
			if (mData.mRetHan1 != null)
				mData.mRetHan1.sendEmptyMessage(0);
			dismiss();
			break;
		case R.id.item_button2:
			if (mData.mRetHan2 != null)
				mData.mRetHan2.sendEmptyMessage(0);
			dismiss();
			break;
		// Button 3 cancels: it closes the popup without notifying either handler.
		case R.id.item_button3:
			dismiss();
			break;
		}
		
	}

	@Override
	public void onRePosition() {
		
	}

	@Override
	protected void _onUpdateData() {

	}

	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem) {
		
	}
	
	@Override
	protected void _onSelectItem(View v, int selectItem) {
		dismiss();
	}

}
