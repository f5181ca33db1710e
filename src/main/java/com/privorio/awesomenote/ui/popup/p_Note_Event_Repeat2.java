/*
 * A centered two-button version of the repeat choice popup. Only the first button takes its label
 * from d_EventRepeatData, and clicking it sends an empty message to mRetHan1 when that is set,
 * then dismisses. The third button only dismisses. _onShow centers the popup and posts once to
 * mReDrawHan, which measures the layout and shows it again in the center.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_EventRepeatData;
import com.privorio.base.b_Popup;
import com.privorio.util.lg;

public class p_Note_Event_Repeat2 extends b_Popup 
{

	public int mClickItem = 0;
	public View mSelectLayout = null;
	private Button mButton1;
	private Button mButton3;
	/**
	 * Label and result handler. A default object is used when none is passed.
	 */
	public d_EventRepeatData mData = null;
	
	// re-measures the layout and shows the popup again centered
	private Handler mReDrawHan = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mMainLayout.measure(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Stores the view's current laid-out size, read after the measure call.
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			
			
			dismiss();
			showAtLocation(  ((a_AwesomeNote)mContext).getRootLayout() , Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL,0,0);

		}
	};
	
	/**
	 * Data that is null or of another type is replaced by a default object. isDel turns the single
	 * action button red with white text.
	 */
	public p_Note_Event_Repeat2(Context context,  View parent, boolean isDel, Object data)
	{
		super(context, parent, false);
		if(data!=null && data instanceof d_EventRepeatData)
		{
			mData = (d_EventRepeatData)data;
		}
		else
		{
			mData = new d_EventRepeatData();
		}
		
		mMainLayout.setPadding(5, 8, 5, 8);
		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_none_white);

		View item = mInflater.inflate(R.layout.p_popupbase_line_three_vbutton2, null);
		mButton1 = (Button)item.findViewById(R.id.item_button1);
		mButton3 = (Button)item.findViewById(R.id.item_button3);
		
		 mButton1.setText(mData.mTextStr1);
		 
		 mButton1.setOnClickListener(this);
		 mButton3.setOnClickListener(this);
		 
		 if(isDel)
		 {
			 mButton1.setBackgroundResource(R.drawable.btn_popup_btn1_red);
			 mButton1.setTextColor(0xFFffffff);
		 }
		 else
		 {
			 mButton1.setBackgroundResource(R.drawable.btn_popup_1);
			 mButton1.setTextColor(0xFF3c3c3c);
		 }
		 // The body is 126 high rather than 180 because it holds only two buttons.
		 mBodyLayout.addView(item, new ViewGroup.LayoutParams(410, 126));
	}

	@Override
	protected void _onShow()
	{
		lg.d("Popup : p_Note_Event_Repeat");

		showAtLocation(  ((a_AwesomeNote)mContext).getRootLayout() , Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL,0,0);
		mReDrawHan.sendEmptyMessage(10);
	}


	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.item_button1:
				if(mData.mRetHan1!=null) 
				{
					// The handler is notified before the popup closes.
					mData.mRetHan1.sendEmptyMessage(0);
				}
				dismiss();
				
				break;
			case R.id.item_button3:
				dismiss();
				break;
		}
	
	}

	
	@Override
	protected void _onUpdateData() {
		
	}


	@Override
	protected void _onSelectItem(View v, int selectItem) {
		// Selecting a list item only dismisses.
		dismiss();
	}


	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem) {
		
	}

	@Override
	public void onRePosition()
	{
	}

}
