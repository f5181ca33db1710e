/*
 * Confirmation popup for removing completed to-dos, shown at the top center with no offset. The
 * caller passes a Handler as data. Confirming dismisses the popup and then sends that handler
 * message 0, so the caller does the removal, while cancel only dismisses. After the first show,
 * the redraw handler measures the layout, keeps its size, and shows the popup again in the same
 * place.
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

/**
 * 완료된 할 일 삭제 팝업
 * 
 */
public class p_Note_Delete_CompletedTodosC extends b_Popup {
	public int mClickItem = 0;
	public LinearLayout mSelectLayout = null;
	// 리턴할 핸들러
	private Handler mRetHan;
	private Button mButton, mCancelButton;

	public p_Note_Delete_CompletedTodosC(Context context, View parent, Object data) {
		super(context, parent, false);

		// 데이터처리
		mRetHan = (Handler) data;

		// 메인레이아웃의 여백
		mMainLayout.setPadding(5, 8, 5, 31);
		// 메인레이아웃에 메뉴1 붙히기
		View view = mInflater.inflate(R.layout.p_popupbase_line_two_vbutton,
				null);

		mButton = (Button) view.findViewById(R.id.item_button1);
		mButton.setText(R.string._21_14);
		mButton.setOnClickListener(this);

		mCancelButton = (Button) view.findViewById(R.id.item_button2);
		mCancelButton.setOnClickListener(this);

		mBodyLayout.addView(view, new ViewGroup.LayoutParams(410, 126));
	}

	@Override
	protected void _onShow() {

		this.showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
		// Any message code works, since the handler ignores it. The value 10 only starts the
		// remeasure-and-reshow pass.
		mReDrawHan.sendEmptyMessage(10);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.item_button1: {
			this.dismiss();
			if ((mRetHan != null) && (mRetHan instanceof Handler)) {
				mRetHan.sendEmptyMessage(0);
			}

			break;
		}
		case R.id.item_button2: {
			this.dismiss();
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
			// Hiding the popup and showing it again lets showPosition place it after mMainHeight
			// and mMainWidth are set.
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
