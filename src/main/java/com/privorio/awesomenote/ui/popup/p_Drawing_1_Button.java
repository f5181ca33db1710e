/*
 * A popup with a single button. Tapping the button posts a message to the Handler passed in as
 * data, with what set to 10 and arg1 set to the request code, and then closes the popup. Request
 * code 5000 gives the button a red background. Any other code gives it dark text and the default
 * background. When shown, the popup is placed at top center, and a queued message then refreshes
 * its size and shows it again.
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

/************************************************
 * 타이틀 : Drawing 1 Button Popup View
 ************************************************/
public class p_Drawing_1_Button extends b_Popup
{
    public int mClickItem = 0;

    // 선택되어진 아이템 View
    public LinearLayout mSelectLayout = null;

    // 버튼
    private Button mButton;

    /**
     * The receiver of the click result. The constructor casts the data argument into this field,
     * so data must be a Handler or the cast throws.
     */
    private Handler mHandler;
    private int mReqCode;

    /** 화면 정보 재 수신 Handler */
    private Handler mReDrawHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-measures the main layout and copies its size into the inherited size fields.
            // Dismissing and showing again places the popup at top center using the refreshed
            // size.
            mMainLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mMainHeight = mMainLayout.getHeight();
            mMainWidth = mMainLayout.getWidth();
            dismiss();
            showPosition(b_Popup.POPUP_GRAVITY.TOP_CENTER, 0, 0);
        }
    };

    // ---------------------------------------------------------------------------------------
    public p_Drawing_1_Button(Context context, View parent, String txtButton, Object data, int reqCode) {
        super(context, parent, false);

        mHandler = (Handler) data;
        mReqCode = reqCode;

        mMainLayout.setPadding(5, 8, 5, 31);

        View item = mInflater.inflate(R.layout.p_popupbase_line_button, null);
        mButton = (Button) item.findViewById(R.id.item_button1);
        mButton.setText(txtButton);

        // 5000 is the only request code with special styling: a red background with the theme's
        // text color.
        if(reqCode == 5000) {
            mButton.setBackgroundResource(R.drawable.btn_popup_btn1_red);
        }
        else {
            mButton.setTextColor(0xff3c3c3c);
            mButton.setBackgroundResource(R.drawable.btn_popup_1);
        }
        mButton.setOnClickListener(this);
        // The button is a fixed 350 by 64 pixels, in raw pixels rather than density-scaled units.
        mBodyLayout.addView(item,  new ViewGroup.LayoutParams(350, 64));
    }

    @Override
    protected void _onShow() {
        // This first placement runs at once. The queued message is handled after this method
        // returns, on the handler's looper, and shows the popup again at its refreshed size.
        showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);	// 재측정
        // 즉시 반영 모드
        mReDrawHan.sendEmptyMessage(10);
    }

    @Override protected void _onSelectItem(View v, int selectItem) {}
    @Override protected void _onSelectItem2(View v, View oldV, int oldItem) {}
    @Override public void onRePosition() {}
    @Override protected void _onUpdateData() {}

    // 아이템 클릭
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.item_button1:
                // The receiver can tell popups apart by arg1, because what is always 10 here. The
                // popup dismisses itself only after the message is sent.
                Message msg = new Message();
                msg.what = 10;
                msg.arg1 = mReqCode;
                mHandler.sendMessage(msg);
                dismiss();
                break;

            default: break;
        }
    }

}
