/*
 * A popup showing one image of a shape grid. When a touch lifts, it works out which grid cell was
 * hit. Cells are 103 pixels square, seven to a row, with the grid offset 20 pixels from the left
 * and 10 from the top. Indices 0 to 13 are sent as what=20 with arg1 set to the index. The popup
 * closes on every lift, whether or not an index was sent.
 */
package com.privorio.awesomenote.ui.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privorio.awesomenote.R;
import com.privorio.base.b_Popup;
import com.privorio.util.lg;

@SuppressLint("ViewConstructor")
public class p_Drawing_ShapePicker extends b_Popup implements View.OnTouchListener
{
    private Handler mHandler;
    private LinearLayout mRootLayout;

    public p_Drawing_ShapePicker(Context context, View parent, Object data) {
        super(context, parent);

        mHandler = (Handler) data;

        ImageView img = new ImageView(context);
        img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        img.setImageResource(R.drawable.drawing_shape_select);
        img.setOnTouchListener(this);
        // onTouch recognizes the grid image by this id of 0.
        img.setId(0);

        mRootLayout = (LinearLayout)getContentView().findViewById(R.id.popupbase_layout);
        // Clears the base popup's content so that only the grid image remains in the layout.
        mRootLayout.removeAllViewsInLayout();
        mRootLayout.setBackgroundResource(R.drawable.popup_drawing_down_left);
        mRootLayout.setPadding(15, 10, 20, 34);
        mRootLayout.addView(img);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if(v.getId() == 0)
        {
            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    lg.d("ddd");
                    // Returning true on the down event is what makes the matching up event get
                    // delivered to this listener.
                    return true;

                case MotionEvent.ACTION_UP:
                    lg.d("eee");
                    Message msg = new Message();
                    msg.what = 20;
                    // 터치 좌표로 도형 인덱스 계산 (한 줄에 7개)
                    msg.arg1 = ((int)event.getY() - 10) / 103 * 7 + ((int)event.getX() - 20) / 103;
                    // Only the first two rows are valid (7 times 2 = 14 shapes). Out-of-range
                    // indices are dropped, but the popup still closes.
                    if(msg.arg1 >= 0 && msg.arg1 <= 13) mHandler.sendMessage(msg);
                    dismiss();
                    break;

                default: break;
            }
        }
        return false;
    }

    @Override
    protected void _onShow() {
        // Anchors the popup top-left, shifted 50 pixels left and 90 up from the base position.
        showPosition(POPUP_GRAVITY.TOP_LEFT, -50, -90);
    }

    @Override
    protected void _onSelectItem(View v, int selectItem) {}

    @Override
    public void onRePosition() {}

    @Override
    protected void _onSelectItem2(View v, View oldV, int oldItem) {}

    @Override
    public void onClick(View v) {}

    @Override
    protected void _onUpdateData() {}
}
