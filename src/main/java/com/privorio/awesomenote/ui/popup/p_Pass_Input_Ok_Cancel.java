/*
 * Builds a centred popup from a d_PopupData: a title, an optional message, an optional editable or
 * read-only text field, and up to two buttons. The constructor lays out the inflated view from the
 * data. _onShow displays the popup and queues a message that dismisses it and shows it again. A
 * click on either button reads the current text according to mPopupType and sends it to that
 * button's handler, then closes the popup. Type 1 shows the edit field and opens the keypad after
 * a delay, type 2 shows the plain text view, and other types change neither view's visibility.
 */
package com.privorio.awesomenote.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.data.d_PopupData;
import com.privorio.base.b_Activity;
import com.privorio.base.b_Popup;
import com.privorio.util.lg;
import com.privorio.util.util;

public class p_Pass_Input_Ok_Cancel extends b_Popup {
    public int		mClickItem		= 0;
    public View		mSelectLayout	= null;
    public d_PopupData	mData		= null;
    public TextView	mTextView;
    public EditText mETxtView;

    public View mParentView;

    /**
     * Handles the message queued in _onShow, so it runs after the first show call returns. It
     * dismisses the popup and shows it centred again, with the same fallback from the b_Activity
     * root layout to the focused view.
     */
    private Handler mReDrawHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismiss();
            try {
                showAtLocation(((b_Activity)mContext).getRootLayout(), Gravity.CENTER, 0, 0);
            }
            catch(Exception e) {
                try {
                    showAtLocation(((Activity)mContext).getCurrentFocus(), Gravity.CENTER, 0, 0);
                } catch(Exception e2) { }
            }
        }
    };

    public p_Pass_Input_Ok_Cancel(Context context, View parent, d_PopupData data) {
        super(context, parent);

        // A null argument is replaced by a default d_PopupData, so every later mData read has an
        // object.
        if(data == null || !(data instanceof d_PopupData)) {
            mData = new d_PopupData();
        } else {
            mData		= data;
        }
        mParentView			= parent;

        mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_none);
        // setPadding takes raw pixels, so this padding does not scale with screen density.
        mMainLayout.setPadding(14, 8, 14, 14);

        // 타이틀 설정
        setTitle(mData.mTitleStr);
    	
        View tView = mInflater.inflate(R.layout.p_popupbase_line_popup, null);

        // 문자열 뷰 설정
        if(mData.mText1Str == null || mData.mText1Str.equals("")) {
            tView.findViewById(R.id.txt1).setVisibility(View.GONE);
        } else {
        	TextView tTextView = (TextView) tView.findViewById(R.id.txt1);
            tTextView.setVisibility(View.VISIBLE);
            tTextView.setText(mData.mText1Str);
        }
        // With no left label the left button is hidden and the right button's left margin is set
        // to 0, so the single remaining button is not pushed sideways by the gap.
        if(mData.mLBtnStr == null || mData.mLBtnStr.equals("")) {
            Button tBtn	= (Button) tView.findViewById(R.id.btn_l);
            tBtn.setVisibility(View.GONE);
            LinearLayout.LayoutParams tllp = (LinearLayout.LayoutParams) tView.findViewById(R.id.btn_r).getLayoutParams();
            tllp.leftMargin = 0;
            tView.findViewById(R.id.btn_r).setLayoutParams(tllp);
        } else {
            Button tBtn		= (Button) tView.findViewById(R.id.btn_l);
            tBtn.setText(mData.mLBtnStr);
            tBtn.setOnClickListener(this);
        }
        // Only buttons that have a label are given this popup as their click listener, so onClick
        // only ever sees visible buttons.
        if(mData.mRBtnStr == null || mData.mRBtnStr.equals("")) {
            Button tBtn	= (Button) tView.findViewById(R.id.btn_r);
            tBtn.setVisibility(View.GONE);
            LinearLayout.LayoutParams tllp = (LinearLayout.LayoutParams) tView.findViewById(R.id.btn_r).getLayoutParams();
            tllp.leftMargin = 0;
            tView.findViewById(R.id.btn_r).setLayoutParams(tllp);
        } else {
            Button tBtn		= (Button) tView.findViewById(R.id.btn_r);
            tBtn.setText(mData.mRBtnStr);
            tBtn.setOnClickListener(this);
        }
        // A null mText2Str becomes "", so both setText calls receive a string and onClick's
        // default value is never null.
        if(mData.mText2Str == null) {
            mData.mText2Str	= "";
        }
        mETxtView	= (EditText) tView.findViewById(R.id.eTxt1);
        // -1 keeps the input type set by the layout; any other value is passed to setInputType
        // unchanged.
        if(mData.mEditTextInputTypeId != -1)			{ mETxtView.setInputType(mData.mEditTextInputTypeId); }
        mTextView	= (TextView) tView.findViewById(R.id.txt2);
        mETxtView.setText(mData.mText2Str);
        mTextView.setText(mData.mText2Str);

        if(mData.mPopupType == 1) {
            mETxtView.setVisibility(View.VISIBLE);
            // Puts the caret after the prefilled text; for example, "abc" gives selection index 3.
            try {	mETxtView.setSelection(mETxtView.getText().toString().length());	} catch (Exception e) { }

            // 잠시 후 키패드 표시 (외부 키보드 상태가 0일 때만)
            Handler tHan =  new Handler() {

                @Override
                public void handleMessage(Message msg) {
                	try {
                        InputMethodManager tImm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // If the keyboard-state check throws, the keypad is shown anyway, so a
                        // failed check never leaves the field without a keypad.
                        if(util.isAccessoryKeyboardState(tImm) == 0)	util.showKeyPad(mContext, mETxtView);
                	} catch(Exception e) { util.showKeyPad(mContext, mETxtView); }
                }
            };
            // The keypad opens 500 ms after construction rather than at once.
            tHan.sendEmptyMessageDelayed(0, 500);
        } else if(mData.mPopupType == 2) {
            mTextView.setVisibility(View.VISIBLE);
        }

        // 실제 아이템 설정
        ScrollView tScroller	= new ScrollView(mContext);
        tScroller.addView(tView);

        // The ScrollView lets tall content scroll inside a body with a fixed width of 440 px.
        mBodyLayout.addView(tScroller, new ViewGroup.LayoutParams(440, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onRePosition() {
    }

    @Override
    protected void _onUpdateData() {
    }

    @Override
    protected void _onShow() {
        lg.d("Popup : p_Pass_Input_Ok_Cancel");

        try {
            // Tries the b_Activity root layout first; a failed cast or show falls back to the
            // plain Activity's focused view. If both fail, nothing is shown and no redraw message
            // is queued. The handler ignores the value 10.
            showAtLocation(((b_Activity)mContext).getRootLayout(), Gravity.CENTER, 0, 0);
            mReDrawHan.sendEmptyMessage(10);
        }
        catch(Exception e) {
            try {
                showAtLocation(((Activity)mContext).getCurrentFocus(), Gravity.CENTER, 0, 0);
                mReDrawHan.sendEmptyMessage(10);
            } catch(Exception e2) { }
        }
    }

    @Override
    protected void _onSelectItem(View parent, int position) {
        // Item selection only closes the popup; results are delivered through the button clicks in
        // onClick.
        dismiss();
    }

    @Override
    protected void _onSelectItem2(View parent, View v, int position) {
    }

    @Override
    public void onClick(View v) {
        String tStr;
        switch(v.getId()) {
            case R.id.btn_l:
                // Chooses the text to send: the edit field's current text for type 1, the text
                // view's text for type 2, otherwise mText2Str, and "" if reading throws. For
                // example, a type-1 popup where "1234" was typed sends message 0 with obj "1234".
                // The popup is dismissed even when no handler is set.
                if(mData.mLHan != null && mData.mLHan instanceof Handler) {
                    try {
                        tStr = mData.mText2Str;
                        if(mData.mPopupType == 1)		{ tStr = mETxtView.getText().toString();}
                        else if(mData.mPopupType == 2)	{ tStr = mTextView.getText().toString();}
                    } catch(Exception e) {
                        tStr = "";
                    }
                    mData.mLHan.obtainMessage(0, tStr).sendToTarget();
                }
                dismiss();
                break;

            case R.id.btn_r:
                // Mirrors the left button, but delivers the text to mRHan.
                if(mData.mRHan != null && mData.mRHan instanceof Handler) {
                    try {
                        tStr = mData.mText2Str;
                        if(mData.mPopupType == 1)		{ tStr = mETxtView.getText().toString();}
                        else if(mData.mPopupType == 2)	{ tStr = mTextView.getText().toString();}
                    } catch(Exception e) {
                        tStr = "";
                    }
                    mData.mRHan.obtainMessage(0, tStr).sendToTarget();
                }
                dismiss();
                break;
        }
    }
}
