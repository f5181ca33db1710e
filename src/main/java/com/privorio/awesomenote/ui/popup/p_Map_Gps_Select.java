/*
 * Shows a popup with one line of text and two buttons: item_button2 opens the system location
 * source settings screen, and item_button1 only closes the popup. _onShow centers the popup on the
 * activity's root layout, or on the currently focused view if that attempt throws. It then queues
 * a message, and the handler, once the message is delivered, dismisses the popup and shows it
 * again the same way.
 */
package com.privorio.awesomenote.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.base.b_Activity;
import com.privorio.base.b_Popup;

public class p_Map_Gps_Select extends b_Popup {

	public int			mClickItem			= 0;
	public View			mSelectLayout		= null;

	public View			mParentView;
	public d_OkCancelData	mData				= null;

	/**
	 * Both buttons share this popup as their listener, so onClick tells them apart by view id. The
	 * body line is fixed at width 440.
	 */
	public p_Map_Gps_Select(Context context, View parent, Object data) {
		super(context, parent);

		mParentView = parent;

		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_none);
		mMainLayout.setPadding(14,8,14,14);

		setTitle(mContext.getString(R.string._160_01));

		View item = mInflater.inflate(R.layout.p_popupbase_line_ok_cancel, null);

		// 라인의  텍스트를 채운다.
		TextView	text	= (TextView)item.findViewById(R.id.item_text1);
		text.setText(mContext.getString(R.string._160_02));

		Button	cancelButton	= (Button)item.findViewById(R.id.item_button1);
		Button	t_button	= (Button)item.findViewById(R.id.item_button2);

		cancelButton.setText(mContext.getString(R.string._160_03));
		t_button.setText(mContext.getString(R.string._07_01));

		t_button.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		mBodyLayout.addView(item, new ViewGroup.LayoutParams(440, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * If both placement attempts throw here, the exception is swallowed and the popup stays
	 * dismissed, because dismiss has already run.
	 */
	private Handler	mReDrawHan	= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismiss();

			try
			{
				showAtLocation(((b_Activity)mContext).getRootLayout(), Gravity.CENTER, 0, 0);
			}
			catch(Exception e)
			{
				try
				{
					showAtLocation(((Activity)mContext).getCurrentFocus(), Gravity.CENTER, 0, 0);
				}
				catch(Exception e2)
				{
					return;
				}
			}

		}
	}; 

	@Override
	protected void _onShow() {
		try
		{
			showAtLocation(((b_Activity)mContext).getRootLayout(), Gravity.CENTER, 0, 0);
			// The handler never reads the message code; only the fact that the message arrives
			// after this show matters.
			mReDrawHan.sendEmptyMessage(10);
		}
		catch(Exception e)
		{
			try
			{
				showAtLocation(((Activity)mContext).getCurrentFocus(), Gravity.CENTER, 0, 0);
				mReDrawHan.sendEmptyMessage(10);
			}
			catch(Exception e2)
			{
				return;
			}
		}
	}
	
	@Override
	public void onRePosition() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_button1:   //cancel
			dismiss();
			break;

		case R.id.item_button2:   // ok
			Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

			// CATEGORY_DEFAULT is added before launching, and the popup is dismissed right after
			// the activity start is requested.
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			mContext.startActivity(intent);

			dismiss();
			break;
		}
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
