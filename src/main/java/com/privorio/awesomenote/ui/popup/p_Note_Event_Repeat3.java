/*
 * A three-button choice popup anchored at the top center, offset by -70 and 120, with an arrow
 * background. Buttons 1 and 2 send an empty message to the handlers in d_EventRepeatData, when
 * set, and then dismiss; button 3 only dismisses. onRePosition dismisses the popup and sets
 * mIsRePosition. After 500 ms it moves DragDelete near the side view's sort button and holds back
 * mDismissHan in tHan. After a further 250 ms mReDrawHan shows the popup again and puts that
 * dismiss handler back.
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
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_EventRepeatData;
import com.privorio.base.b_Popup;
import com.privorio.util.lg;

public class p_Note_Event_Repeat3 extends b_Popup 
{

	public int mClickItem = 0;
	public View mSelectLayout = null;
	private Button mButton1;
	private Button mButton2;
	private Button mButton3;
	public d_EventRepeatData mData = null;
	
	/**
	 * True from onRePosition until mReDrawHan has shown the popup again.
	 */
	private boolean mIsRePosition = false;
	// re-measures the layout, shows the popup again and restores the dismiss handler after a reposition
	private Handler mReDrawHan = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mMainLayout.measure(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			
			
			dismiss();
			// If this show is the end of a reposition, the dismiss handler held back in tHan is
			// put back, and the flag is then cleared.
			showPosition(POPUP_GRAVITY.TOP_CENTER, -70, 120);
			if(mIsRePosition) mDismissHan = tHan;
			mIsRePosition = false;
		}
	};


	// dismiss handler held back while repositioning
	private Handler tHan;
	
	/**
	 * Data that is null or of another type becomes a default object. The padding of 28 on the
	 * right leaves room for the arrow.
	 */
	public p_Note_Event_Repeat3(Context context,  View parent, boolean isDel, Object data)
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
		
		mMainLayout.setPadding(5, 8, 28, 12);
		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_right_bottom_white);

		View item = mInflater.inflate(R.layout.p_popupbase_line_three_vbutton3, null);
		mButton1 = (Button)item.findViewById(R.id.item_button1);
		mButton2 = (Button)item.findViewById(R.id.item_button2);
		mButton3 = (Button)item.findViewById(R.id.item_button3);
		
		 mButton1.setText(mData.mTextStr1);
		 mButton2.setText(mData.mTextStr2);
		 
		 mButton1.setOnClickListener(this);
		 mButton2.setOnClickListener(this);
		 mButton3.setOnClickListener(this);
		 
		 if(isDel)
		 {
			 mButton1.setBackgroundResource(R.drawable.btn_popup_btn1_red);
			 mButton2.setBackgroundResource(R.drawable.btn_popup_1);
			 
			 mButton1.setTextColor(0xFFffffff);
			 mButton2.setTextColor(0xFF3c3c3c);
		 }
		 else
		 {
			 mButton1.setBackgroundResource(R.drawable.btn_popup_1);
			 mButton2.setBackgroundResource(R.drawable.btn_popup_1);
			 
			 mButton1.setTextColor(0xFF3c3c3c);
			 mButton2.setTextColor(0xFF3c3c3c);
		 }
		 // The body is 340 wide, narrower than in the centered variants.
		 mBodyLayout.addView(item, new ViewGroup.LayoutParams(340, 180));
	}

	@Override
	protected void _onShow()
	{
		lg.d("Popup : p_Note_Event_Repeat");

		showPosition(POPUP_GRAVITY.TOP_CENTER, -70, 120);
		// The handler shows the popup again at the same spot once the layout has been measured.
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
					mData.mRetHan1.sendEmptyMessage(0);
				}
				dismiss();
				
				break;
		
			case R.id.item_button2:
				if(mData.mRetHan2!=null) 
				{
					mData.mRetHan2.sendEmptyMessage(0);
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
		dismiss();
	}


	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem) {
		
	}

	@Override
	public void onRePosition()
	{
		// Flow: dismiss now, after 500 ms move DragDelete and hold back the dismiss handler, after
		// 250 ms more show again.
		dismiss();
		mIsRePosition = true;
		new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				
				if(mIsRePosition)
				{
					// mDismissHan is emptied for the length of the reposition. It is saved only
					// when non-null, so an earlier saved value is kept otherwise.
					if(mDismissHan!=null) tHan = mDismissHan;
					mDismissHan = null;
					try
					{
						a_AwesomeNote.DragDelete.setVisibility(View.VISIBLE);
						View tView = null;
						float x = 0;
						float y = 0;
						tView = a_AwesomeNote.getSideView().findViewById(R.id.btn_arrow_bg_sort);
						if(tView!=null)
						{
							try
							{
								int[] location =new int[2];
								tView.getLocationOnScreen(location);
								
								
								 // Offset from the sort button's screen position. For example, a
								 // button at (600, 900) gives DragDelete (600-5-140, 900-120-40) =
								 // (455, 740).
								 x = location[0];
								 y = location[1];
								
								 x+=-5;
								 y+=-120;
								 
								 x+=-140;
								 y+=-40;
							}catch(Exception e)
							{
								// If the location lookup fails, or the sort button is not found,
								// DragDelete goes to (0, 0).
								x = 0;
								y = 0;
							}
						}
						a_AwesomeNote.DragDelete.setX(x);
						a_AwesomeNote.DragDelete.setY(y);
						
					}catch(Exception e)
					{
						
					}
				}
				// The popup is always shown again, even when the reposition flag was already
				// clear.
				mReDrawHan.sendEmptyMessageDelayed(0,250);
			}
		}.sendEmptyMessageDelayed(0,500);
	}

}
