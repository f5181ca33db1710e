/*
 * A pen thickness and color picker. Type 0 sets the memo pen, type 1 the drawing pen, and type 2
 * the drawing highlight pen. A touch overlay sits over an inflated picker layout inside a fixed
 * 330 by 259 frame. The first touch event on the overlay is mapped to a thickness or color index
 * and written to G.Config. Then a click sound plays, the configuration is saved, an empty message
 * 0 is sent to the Handler passed as data, and the popup closes.
 */
package com.privorio.awesomenote.ui.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.base.b_Popup;

@SuppressLint("ViewConstructor")
public class p_Drawing_ThicknessColorPicker extends b_Popup implements View.OnTouchListener
{
    private w_SelectThicknessColor mSelectThickneessColor;
    private LinearLayout mRootLayout;
    private Handler mHandler;
    private int mPopupType;

    /** 화면 정보 재 수신 Handler */
    private Handler mReDrawHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mMainLayout.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mMainHeight = mMainLayout.getHeight();
            mMainWidth = mMainLayout.getWidth();
            dismiss();
            showPosition(b_Popup.POPUP_GRAVITY.TOP_CENTER, 0, 0);
        }
    };

    // ---------------------------------------------------------------------------------------
    public p_Drawing_ThicknessColorPicker(Context context, View parent, Object data, int type)
    {
        super(context, parent, false);

        mHandler = (Handler) data;
        mPopupType = type;
        // onTouch recognizes the overlay by this id of 0.
        mSelectThickneessColor = new w_SelectThicknessColor(mContext, type);
        mSelectThickneessColor.setId(0);
        mSelectThickneessColor.setOnTouchListener(this);

        // Replaces everything under the content's root with a fixed-size frame. The overlay is
        // added after the inflated layout, so it sits on top and gets touches first.
        mRootLayout = (LinearLayout)getContentView().getRootView();
        mRootLayout.removeAllViewsInLayout();
        mRootLayout.setBackgroundResource(R.drawable.popup_drawing_down);
        mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(330, 283));
        FrameLayout tLay = new FrameLayout(mContext);
        mRootLayout.addView(tLay, new ViewGroup.LayoutParams(330, 259));

        View tView = View.inflate(mContext, R.layout.d_pen_color_select, null);
        tLay.addView(tView, new ViewGroup.LayoutParams(330, 259));
        tLay.addView(mSelectThickneessColor, new ViewGroup.LayoutParams(330, 259));

        // Only the highlight pen variant swaps in different accessibility descriptions for the two
        // buttons.
        if (type == 2)
        {
            tView.findViewById(R.id.btn_PenColor).setContentDescription(mContext.getString(R.string._123_21));
            tView.findViewById(R.id.btn_PenSize).setContentDescription(mContext.getString(R.string._123_22));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v.getId() == 0) {
            int x = (int)event.getX();
            int y = (int)event.getY();
            // The thickness row spans overlay x from 31 to 299 and y from 31 to 73.
            if(x > 30 && x < 300 && y > 30 && y < 74)
            {
            	// 굵기 부분
                x = x - 30;
                y = y - 30;

                // Cells are 55 pixels wide. Example: x=150 gives 120/55=2. The largest possible
                // index is 269/55=4.
                int i = x / 55;

                switch(mPopupType)
                {
                case 0:
                    G.Config.getMemoTool().mIdxPenThickness = i;
                    break;
                case 1:
                    G.Config.getDrawingTool().mIdxPenThickness = i;
                    break;
                case 2:
                    G.Config.getDrawingTool().mIdxHighlightPenThickness = i;
                    break;

                default: break;
                }
            }
            else if(x > 30 && x < 300 && y > 94 && y < 229)
            {
            	// Color 부분
            	x = x - 30;
                y = y - 94;

                // The color grid has 45-pixel cells, six per row. Example: x=130, y=160 gives row
                // 66/45=1 and column 100/45=2, so index 1*6+2=8. The possible range is rows 0 to 2
                // and columns 0 to 5, so indices 0 to 17.
                int i = (y / 45) * 6;
                i += x / 45;
                switch(mPopupType)
                {
                case 0:
                    G.Config.getMemoTool().mIdxPenColor = i;
                    break;
                case 1:
                    G.Config.getDrawingTool().mIdxPenColor = i;
                    break;
                case 2:
                    G.Config.getDrawingTool().mIdxHighlightPenColor = i;
                    break;

                default: break;
                }
            }

            // Touches outside both bands still reach this point. They play the sound, save the
            // configuration and notify the handler, with nothing changed. A failed save is
            // silently ignored, and the handler is notified anyway.
            a_AwesomeNote.getQuickMemoView().playSoundEffect(SoundEffectConstants.CLICK);

            // 설정값 저장
            try { G.Config.saveConfigurationData(mContext); }
            catch (Exception e){}

            // 핸들러에 전달
            mHandler.sendEmptyMessage(0);
        }

        // 팝업 닫음
        dismiss();
        // The popup has already been dismissed on the first event of any kind. Returning false
        // leaves the touch unconsumed.
        return false;
    }

    @Override
    protected void _onShow() {
        // Place now, then the queued message refreshes the size and places the popup again at top
        // center.
        showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);	// 재측정
        // 즉시 반영 모드
        mReDrawHan.sendEmptyMessage(10);
    }

    @Override protected void _onSelectItem(View v, int selectItem) {}
    @Override protected void _onSelectItem2(View v, View oldV, int oldItem) {}
    @Override public void onRePosition() {}
    @Override protected void _onUpdateData() {}

    @Override public void onClick(View v) { }
}
