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
 * 우상단 삭제팝업(TODO) 
 * 
 */
public class p_Note_Delete_CompletedTodosR extends b_Popup {
	public int mClickItem = 0;
	public LinearLayout mSelectLayout = null;
	// 리턴할 핸들러
	private Handler mRetHan;
	private Button mButton, mCancelButton;

	public p_Note_Delete_CompletedTodosR(Context context, View parent, Object data) {
		super(context, parent, false);

		// 데이터처리
		mRetHan = (Handler) data;

		// 배경 우측 배치 스킨 변경
		mMainLayout.setBackgroundResource(R.drawable.popup_drawing_down_right);
		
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

		this.showPosition(POPUP_GRAVITY.TOP_CENTER, -128, 0);
		// Setting the button gone and then visible leaves it visible but makes the side view lay
		// it out again.
		a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_delcomtodos).setVisibility(View.GONE);
		a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_delcomtodos).setVisibility(View.VISIBLE);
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
			dismiss();
			
			// 팝업 위치 재조정
			showPosition(POPUP_GRAVITY.TOP_CENTER, -128, 0);
			a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_delcomtodos).setVisibility(View.GONE);
			a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_delcomtodos).setVisibility(View.VISIBLE);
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
