/*
 * Shows a popup near the top center with a confirm button and a cancel button. The confirm button
 * sends message 0 to the Handler passed in as the constructor's object. _onShow and onRePosition
 * both reach mReDrawHan, which measures the main layout, then dismisses and shows the popup again
 * at the same position.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privorio.awesomenote.R;
import com.privorio.base.b_Popup;

public class p_Sync_Stop extends b_Popup {
	
	public  int 		mClickItem		= 0;
	public  LinearLayout 		mSelectLayout 	= null;
	
	private Button 		mButton;
	private Button 		mCancelButton;
	private Handler		mRetHan;
	
	public p_Sync_Stop(Context context, View v, Object object) {
		super(context, v, false);
		
		// A null argument is allowed and only turns off the confirm notification. A non-null
		// object that is not a Handler throws ClassCastException here.
		mRetHan = (Handler)object;
		mMainLayout.setBackgroundResource(R.drawable.popup_drawing_down_left);
		mMainLayout.setPadding(5, 8, 5, 31);
		
		View v1 = mInflater.inflate(R.layout.p_popupbase_line_two_vbutton_428,null);
		mButton = (Button) v1.findViewById(R.id.item_button1);
		mButton.setText(R.string._104_62);
		mButton.setOnClickListener(this);
		
		mCancelButton = (Button) v1.findViewById(R.id.item_button2);
		mCancelButton.setOnClickListener(this);
		
		mBodyLayout.addView(v1, new ViewGroup.LayoutParams(438, 128));

	}
	
	@Override
	protected void _onShow() {
		// These position arguments must match the ones in mReDrawHan, or the popup would move when
		// it is shown again.
		showPosition(POPUP_GRAVITY.TOP_CENTER, 142, 8);
		mReDrawHan.sendEmptyMessage(10);
	}
	
	/**
	 * The message code is ignored, so code 10 from _onShow and code 0 from onRePosition run the
	 * same measure, dismiss and show steps.
	 */
	private Handler mReDrawHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			
			dismiss();
			showPosition(POPUP_GRAVITY.TOP_CENTER, 142, 8);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.item_button1:
			// The popup is closed before the receiver is notified, so the receiver's work starts
			// after the popup is gone.
			dismiss();
			if(mRetHan != null && mRetHan instanceof Handler) {
				mRetHan.sendEmptyMessage(0);
			}
			break;
		case R.id.item_button2:
			dismiss();
			break;
		}
		
	}

	@Override
	public void onRePosition() {
		// The 750 ms delay gives the layout time to settle before it is measured and placed again.
		mReDrawHan.sendEmptyMessageDelayed(0, 750);
	}

	@Override
	protected void _onUpdateData() {

	}
	
	@Override
	protected void _onSelectItem(View v, int selectItem) {
		
	}

	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem) {
		
	}

}
