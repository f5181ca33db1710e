/*
 * Confirmation popup for deleting the current note: a confirm button tells the note view to delete
 * the note, and a cancel button only closes the popup. When shown, it is placed at the top center.
 * The redraw handler then measures the layout, stores its size, and shows the popup again in the
 * same place. When the note view reports state 4, the constructor dismisses at once and builds
 * nothing.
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
import com.privorio.base.b_Popup;

/**
 * 버튼 삭제시 팝업
 * 
 */
public class p_Note_DeleteButton extends b_Popup {
	public int mClickItem = 0;
	public LinearLayout mSelectLayout = null;
	private Button mButton, mCancelButton;

	public p_Note_DeleteButton(Context context, View parent, Object data) {
		super(context, parent, false);

		// The context must be the a_AwesomeNote activity, or this cast throws ClassCastException.
		a_AwesomeNote awesomenote = (a_AwesomeNote)context;

		// In state 4 nothing is inflated, so mButton and mCancelButton stay null and the body
		// stays empty.
		if (a_AwesomeNote.getNoteView().getState() == 4)
		{
			this.dismiss();
		}
		else
		{
			// 메인레이아웃의 여백
			mMainLayout.setPadding(5, 8, 5, 31);
			// 메인레이아웃에 메뉴1 붙히기
			View view = mInflater.inflate(R.layout.p_popupbase_line_two_vbutton,
					null);

			mButton = (Button) view.findViewById(R.id.item_button1);
			mButton.setText(R.string._23_14);
			mButton.setOnClickListener(this);

			mCancelButton = (Button) view.findViewById(R.id.item_button2);
			mCancelButton.setOnClickListener(this);

			// The button row gets a fixed size of 410 by 126 instead of wrapping its content.
			mBodyLayout.addView(view, new ViewGroup.LayoutParams(410, 126));
		}
	}

	@Override
	protected void _onShow() 
	{
		this.showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
		// The handler ignores the message code, so 10 only starts one remeasure-and-reshow pass
		// after this first placement.
		mReDrawHan.sendEmptyMessage(10);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
            case R.id.item_button1:
            {
                 // The popup is closed before deleteNote runs, so the deletion happens with the
                 // popup already gone.
                 dismiss();

				 a_AwesomeNote awesomenote = (a_AwesomeNote)mContext;
				 a_AwesomeNote.getNoteView().deleteNote();
                 break;
            }
            case R.id.item_button2:
            {
				dismiss();
                break;
            }
		}
    }

	private Handler mReDrawHan = new Handler() {
		public void handleMessage(Message aMsg) {
			// 크기를 측정한다.
			mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 팝업단 높이 저장
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			// Hiding the popup and showing it again lets showPosition run after mMainHeight and
			// mMainWidth are set.
			dismiss();
			
			// 팝업 위치 재조정
			showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
		}
	};
	
	@Override
	protected void _onSelectItem2(View view,View view1,int selectitem) 
	{
	}

	@Override
	protected void _onSelectItem(View view,int selectitem) 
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
}
