/*
 * Shows a centered message popup built from d_OkCancelData, which supplies the title, the text and
 * an optional handler. The constructor inflates the button row. When the handler is null, it hides
 * Cancel and removes OK's left margin, leaving a single OK button. _onShow centers the popup on
 * the root layout, or on the focused view if that fails, then posts to mReDrawHan, which dismisses
 * it and shows it again in the same spot. Only OK notifies the handler.
 */
package com.privorio.awesomenote.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.base.b_Activity;
import com.privorio.base.b_Popup;
import com.privorio.util.lg;

public class p_Note_Ok_Cancel extends b_Popup {
	public int mClickItem = 0;

	public View mSelectLayout = null;
	public View mParentView;
	
	public d_OkCancelData mData = null;

	public p_Note_Ok_Cancel(Context _context, View _parent, Object _data) {
		super(_context, _parent);

		// Null or non-d_OkCancelData input falls back to the defaults of a new d_OkCancelData.
		if (_data != null && _data instanceof d_OkCancelData) {
			mData = (d_OkCancelData) _data;
		} else {
			mData = new d_OkCancelData();
		}
		
		mParentView = _parent;
		
		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_none);
		mMainLayout.setPadding(14, 8,14, 14);

		setTitle(mData.mTitleStr);
		View layout = mInflater.inflate(R.layout.p_popupbase_line_ok_cancel, null);

		TextView view = (TextView)layout.findViewById(R.id.item_text1);
		view.setText(mData.mTextStr);
		
		final Button CancelButton = (Button)layout.findViewById(R.id.item_button1);
		final Button OkButton = (Button)layout.findViewById(R.id.item_button2);
		
		if (mData.mRetHan == null) {
			CancelButton.setVisibility(View.GONE);
			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) OkButton.getLayoutParams();
			llp.leftMargin = 0;
			OkButton.setLayoutParams(llp);
		}

		OkButton.setOnClickListener(this);
		CancelButton.setOnClickListener(this);

		mBodyLayout.addView(layout, new ViewGroup.LayoutParams(440, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void _onSelectItem(View _item, int _pos) {
		// Choosing a list item just closes the popup.
		dismiss();
	}

	@Override
	protected void _onSelectItem2(View _sub, View _sub2, int _pos) {
	}

	@Override
	protected void _onShow() {
		lg.d("Popup : p_Note_Ok_Cancel");
		// If showing on the root layout throws, for example because mContext is not a b_Activity,
		// the popup falls back to the focused view. If both attempts fail, nothing is shown and no
		// redraw is posted.
		try {
			showAtLocation(((b_Activity)mContext).getRootLayout(), Gravity.CENTER, 0, 0);
			mReDrawHan.sendEmptyMessage(10);
		} catch (Exception e) {
			try {
				showAtLocation(((Activity)mContext).getCurrentFocus(), Gravity.CENTER, 0, 0);
				mReDrawHan.sendEmptyMessage(10);
			} catch (Exception e1) {
			}
		}
	}

	private Handler mReDrawHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hiding and showing again lets the popup appear at the size of its laid-out content.
			dismiss();
			
			try {
				showAtLocation(((b_Activity)mContext).getRootLayout(), Gravity.CENTER, 0, 0);
			} catch (Exception e) {
				try {
					showAtLocation(((Activity)mContext).getCurrentFocus(), Gravity.CENTER, 0, 0);
				} catch (Exception e1) {
				}
			}
		}
	};

	@Override
	public void onClick(View _view) {
		switch (_view.getId()) {
		case R.id.item_button1: // 取消
			dismiss();
			break;
		case R.id.item_button2: // OK
			// OK sends message 0 to the handler before closing, while Cancel only closes.
			if(mData.mRetHan != null){
				mData.mRetHan.sendEmptyMessage(0);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void _onUpdateData() {
	}

	@Override
	public void onRePosition() {
	}
}
