/*
 * A popup with a slider that sets the eraser thickness. Type 0 uses the memo tool's setting and
 * type 1 the drawing tool's. Slider progress 0 to 40 maps to a thickness of 10 to 50. Each change
 * resizes a square preview image to that many pixels, writes the thickness to the chosen tool in
 * G.Config, and posts what=30 to the Handler passed as data. For any other type, no setting is
 * read or written, and the starting thickness stays 0. Showing the popup follows a pattern: place
 * it, then a queued message refreshes its size and places it again.
 */
package com.privorio.awesomenote.ui.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.base.b_Popup;

@SuppressLint("ViewConstructor")
public class p_Drawing_EraserPicker extends b_Popup implements View.OnTouchListener
{
    private SeekBar mSeekBar;
    private ImageView mDrawImageView;
    private Handler mHandler;
    /**
     * 0 selects the memo tool and 1 the drawing tool. Any other value leaves the config untouched.
     */
    private int mPopupType;
    /**
     * The thickness read from config at construction. It is used only to set the starting slider
     * position and preview size.
     */
    private int mClear_Size;

    /** 화면 정보 재 수신 Handler */
    private Handler mReDrawHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stores the main layout's current size in the inherited fields, then dismisses and
            // shows again so the placement uses that size.
            mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mMainHeight = mMainLayout.getHeight();
            mMainWidth = mMainLayout.getWidth();
            dismiss();
            showPosition(b_Popup.POPUP_GRAVITY.TOP_CENTER, 0, 0);
        }
    };

    // ---------------------------------------------------------------------------------------
    public p_Drawing_EraserPicker(Context context, View parent, Object data, int type)
    {
        super(context, parent, false);

        mPopupType = type;
        mHandler = (Handler) data;

        switch(mPopupType)
        {
            case 0:
                mClear_Size = G.Config.getMemoTool().mEraserThickness;
                break;
            case 1:
                mClear_Size = G.Config.getDrawingTool().mEraserThickness;
                break;

            default: break;
        }

        View item = mInflater.inflate(R.layout.d_drawing_eraser_select, null);
        mSeekBar = (SeekBar) item.findViewById(R.id.seek_bar);
        // With a maximum of 40 and the +10 offset below, thickness ranges from 10 to 50.
        mSeekBar.setMax(40);
        mDrawImageView = (ImageView) item.findViewById(R.id.image_clear_w);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 15 gives a thickness of 25, so the preview becomes 25 by 25
                // pixels and 25 is stored in config.
                setClerSize(progress + 10);
                seekBar.setProgress(progress);
                seekBar.invalidate();
                switch(mPopupType)
                {
                    case 0:
                        G.Config.getMemoTool().mEraserThickness = progress + 10;
                        break;
                    case 1:
                        G.Config.getDrawingTool().mEraserThickness = progress + 10;
                        break;

                    default: break;
                }

                // 핸들러에 전달
                Message msg = new Message();
                msg.what = 30;
                mHandler.sendMessage(msg);
            }
        });
        // A SeekBar fires its change callback only when progress actually changes. A stored
        // thickness of 10 keeps progress at 0 with no callback, so the preview is sized directly
        // on the next line. A callback that does fire here writes the same value back and posts
        // what=30 during construction.
        mSeekBar.setProgress(mClear_Size - 10);
        setClerSize(mClear_Size);
        mBodyLayout.addView(item, new ViewGroup.LayoutParams(330, 120));
    }

    /**
     * Sets the preview's width and height to size pixels. The cast requires the preview's parent
     * to be a FrameLayout.
     */
    public void setClerSize(int size)
    {
        FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams)mDrawImageView.getLayoutParams();
        LP.width = size;
        LP.height = size;
        mDrawImageView.setLayoutParams(LP);
        mDrawImageView.invalidate();
    }

    @Override
    protected void _onShow() {
        // The same two-step placement as the other popups: place now, then place again once the
        // size is refreshed.
        showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);	// 재측정
        // 즉시 반영 모드
        mReDrawHan.sendEmptyMessage(10);
    }

    @Override protected void _onSelectItem(View v, int selectItem) {}
    @Override protected void _onSelectItem2(View v, View oldV, int oldItem) {}
    @Override public void onRePosition() {}
    @Override protected void _onUpdateData() {}

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so the touch is not consumed.
        return false;
    }
}
