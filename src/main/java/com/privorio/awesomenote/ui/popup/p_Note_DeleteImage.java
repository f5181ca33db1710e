/*
 * Popup for an image in a note, placed at the left center with a right-pointing background. The
 * red button passes a delete request on, and the other button saves the image through the note
 * view. The caller passes a Handler as data, and the delete button sends it message 0, leaving the
 * removal itself to that handler. Both buttons have their own listeners, so the class-level
 * onClick does nothing. After the first show, the redraw handler measures the layout, stores its
 * size, and shows the popup again at the same left-center spot.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.base.b_Popup;

public class p_Note_DeleteImage extends b_Popup {
	public int mClickItem = 0;
	public LinearLayout mSelectLayout = null;
	private Button mDeleteButton, mSaveButton;
	private Handler mDataHan = null;

	public p_Note_DeleteImage(Context context, View parent, Object data) {
		super(context, parent, false);

		// data must be a Handler or null, since any other object makes this cast throw
		// ClassCastException. With null, the delete button only closes the popup.
		mDataHan = (Handler) data;

		// 메인레이아웃의 여백
		mMainLayout.setPadding(15, 8, 25, 8);
		// 뷰 뒷배경
		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_right_white);
		// 메인레이아웃에 메뉴1 붙히기
		View view = mInflater.inflate(R.layout.p_popupbase_line_two_vbutton,
				null);

		mDeleteButton = (Button) view.findViewById(R.id.item_button1);
		mDeleteButton.setBackgroundResource(R.drawable.btn_popup_btn1_red);
		mDeleteButton.setText(R.string._21_15);
		mDeleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

				if (mDataHan != null) {
					mDataHan.sendEmptyMessage(0);
				}
			}
		});

		mSaveButton = (Button) view.findViewById(R.id.item_button2);
		mSaveButton.setTextColor(Color.parseColor("#3C3C3C"));
		mSaveButton.setText(R.string._39_02);
		mSaveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();

				a_AwesomeNote awesomenote = (a_AwesomeNote)mContext;
				// Saving goes straight to the note view's copyImageCameraFolder, and no handler is
				// told about it.
				a_AwesomeNote.getNoteView().copyImageCameraFolder();
			}
		});

		mBodyLayout.addView(view, new ViewGroup.LayoutParams(410, 126));
	}

	@Override
	protected void _onShow() 
	{
		this.showPosition(POPUP_GRAVITY.LEFT_CENTER, 0, 0);
		// Any message code works here, because the handler does not read it.
		mReDrawHan.sendEmptyMessage(10);
	}

	@Override
	public void onClick(View v) 
	{
		// This stays empty because both buttons got their own anonymous listeners in the
		// constructor.
		switch (v.getId())
		{
		default:
			break;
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
			// Hiding the popup and showing it again lets showPosition run after the measured size
			// is stored.
			dismiss();
			
			// 팝업 위치 재조정
			showPosition(POPUP_GRAVITY.LEFT_CENTER, 0, 0);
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
