/*
 * Confirm-or-cancel popup configured by a d_OkCancelData passed as data, which supplies the
 * confirm button's title and the Handler to notify on confirm. The data's mTextStr picks the
 * placement. If it equals "<space>", the popup is anchored at RIGHT_BOTTOM_TOP with offsets 12 and
 * -180. Otherwise it is centered over the activity's root layout. Confirming sends message 0 to
 * the data's handler, if any, and then dismisses, while cancel and item selection only dismiss.
 * After the first show, the redraw handler measures the layout, stores its size, and repeats the
 * same placement choice.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.base.b_Popup;
import com.privorio.util.lg;

/**
 * 선택 작업 기능 취소 팝업
 * 
 */
public class p_Note_Delete_Ok_Cancel extends b_Popup 
{
	public int mClickItem = 0;
	public View mSelectLayout = null;
	private Button mButton, mCancelButton;
	public d_OkCancelData mData = null;
	
	public p_Note_Delete_Ok_Cancel(Context context, View parent, Object data)
	{
		super(context,parent,false);
		
		// 데이터처리
		if((data != null)&&(data instanceof d_OkCancelData))
		{
			mData = (d_OkCancelData)data;
		}
		else
		{
			mData = new d_OkCancelData();
		}
		
		// 메인레이아웃의 여백
		mMainLayout.setPadding(5, 8, 5, 8);
		// 뷰 뒷배경
		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_none_white);
		// 메인레이아웃에 메뉴1 붙히기
		View view = mInflater.inflate(R.layout.p_popupbase_line_two_vbutton,null);
		
		mButton = (Button)view.findViewById(R.id.item_button1);
		mButton.setText(R.string._23_14);
		mButton.setOnClickListener(this);
		
		mCancelButton = (Button)view.findViewById(R.id.item_button2);
		mCancelButton.setOnClickListener(this);
		
		// 전달받은 인자값으로 팝업단 버튼 타이틀 설정
		mButton.setText(mData.mTitleStr);
		
		mBodyLayout.addView(view,new ViewGroup.LayoutParams(410, 126));
		
	}
	
	@Override
	protected void _onShow() 
	{
		lg.d("Popup : p_Note_Delete_Ok_Cancel");

		// mTextStr must be non-null here, since equals is called on it.
		if(mData.mTextStr.equals("<space>"))
		{
			this.showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_TOP,12,-180);
		}
		else
		{
			// The context must be the a_AwesomeNote activity for this cast to succeed.
			this.showAtLocation(((a_AwesomeNote)mContext).getRootLayout(), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		}
		
		
		mReDrawHan.sendEmptyMessage(10);
	}
	
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        	case R.id.item_button1:
        	{
                if(mData.mRetHan != null)
                {
                    // Unlike the other delete popups, here the message is sent before dismiss
                    // runs.
                    mData.mRetHan.sendEmptyMessage(0);
                }
                
                this.dismiss();
                break;
        	}
            case R.id.item_button2:
            {
                this.dismiss();
                break;
            }
        }
    }
   
    @Override
    protected void _onSelectItem(View view,int selectitem)
    {
    	// Selecting any item just closes the popup without notifying the handler.
    	this.dismiss();
    }
    
	@Override
	protected void _onSelectItem2(View view,View view1,int selectitem) 
	{
	}
	
	@Override
	protected void _onUpdateData() 
	{
	}

	@Override
	public void onRePosition() 
	{
	}
	
	private Handler mReDrawHan = new Handler()
    {
    	public void handleMessage(Message aMsg)
	    {
    		// 크기를 측정한다.
    		mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		
    		// 팝업단 높이 저장
    		mMainHeight = mMainLayout.getHeight();
    		mMainWidth = mMainLayout.getWidth();
    		p_Note_Delete_Ok_Cancel.this.dismiss();
    		
    		// 팝업 위치 재조정
    		if(mData.mTextStr.equals("<space>"))
    		{
    			p_Note_Delete_Ok_Cancel.this.showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_TOP,12,-180);
    		}
    		else
    		{
    			p_Note_Delete_Ok_Cancel.this.showAtLocation(((a_AwesomeNote)mContext).getRootLayout(), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
    		}
    		
	    }
    };
}
