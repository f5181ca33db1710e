/*
 * Shows a single dark-grey-text button, labelled from string _06_02, that asks the quick memo view
 * obtained from a_AwesomeNote to save its text as a note and then closes the popup. _onShow places
 * it top-centre and queues a message. The handler measures the main layout with no size limits,
 * stores the measured size in mMainWidth and mMainHeight, and then shows the popup top-centre
 * again.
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

public class p_QuickMemo_SaveasButton extends b_Popup {
    public int mClickItem = 0;
    public LinearLayout mSelectLayout = null;
    private Button mButton;

    private Handler mReDrawHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 메인 레이아웃을 measure를 해서 가로, 세로의 길이를 구한다.
            mMainLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // 메인 레이아웃의 사이즈를 설정.
            mMainHeight = mMainLayout.getMeasuredHeight();
            // With both specs UNSPECIFIED, the measured width and height are the sizes the layout
            // asks for with no limit from the parent.
            mMainWidth = mMainLayout.getMeasuredWidth();
            // 다시 화면에 표시.
            dismiss();
            showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
        }
    };

    /******************************************************************
     *
     * 설  명 : 생성자
     *
     ******************************************************************/
    public p_QuickMemo_SaveasButton(Context context, View parent, Object data) {
        super(context, parent, false);

        // Raw-pixel padding, the same as the clear-button popup.
        mMainLayout.setPadding(5, 8, 5, 31);

        View view = mInflater.inflate(R.layout.p_popupbase_line_button, null);

        mButton = (Button) view.findViewById(R.id.item_button1);
        mButton.setText(mContext.getString(R.string._06_02));
        // 0xff3c3c3c is an opaque colour: alpha ff with equal red, green and blue values of 3c,
        // which gives a dark grey.
        mButton.setTextColor(0xff3c3c3c);
        mButton.setBackgroundResource(R.drawable.btn_popup_1);
        // Each click goes to _onSelectItem with ID 1, the only ID that acts.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                _onSelectItem(arg0,1);
            }
        });
        // The button row has a fixed size of 350 × 64 px.
        mBodyLayout.addView(view, new ViewGroup.LayoutParams(350, 64));
    }

    @Override
    public void onRePosition() {
    }

    @Override
    protected void _onUpdateData() {
    }

    @Override
    protected void _onShow() 					{

        showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
        // The handler ignores the value 10; the message only defers the measure-and-re-show step
        // until after this call.
        mReDrawHan.sendEmptyMessage(10);

    }

    @Override
    protected void _onSelectItem(View rootView, int clickID) {
        switch (clickID){
        case 1:
            // Saving runs on the instance returned by a_AwesomeNote.getQuickMemoView() before the
            // popup closes.
            a_AwesomeNote.getQuickMemoView().saveasTextNote();
            dismiss();
            break;
        default :
            break;
        }
    }

    @Override
    protected void _onSelectItem2(View rootView, View clickView, int clickID) {
    }

    /**
     * Left empty because the button's own listener handles clicks.
     */
    @Override
    public void onClick(View v) {
    }


}
