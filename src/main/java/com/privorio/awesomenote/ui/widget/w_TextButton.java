package com.privorio.awesomenote.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.privorio.awesomenote.R;

/**
 * A text button whose background is the "not pressed" drawable (attr buttonNotPressed of
 * R.styleable.TextButton) while idle and the "pressed" one (buttonPressed) while it is touched.
 * With neither attr set it keeps the background the layout gives it.
 */
public class w_TextButton extends Button {

	// No initializers: drawableStateChanged can run from the super constructor, before them.
	private int mBgPressed;
	private int mBgNotPressed;
	private int mBgShown;

	public w_TextButton(Context context) {
		super(context);
	}

	public w_TextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public w_TextButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextButton);
		mBgPressed = a.getResourceId(R.styleable.TextButton_buttonPressed, 0);
		mBgNotPressed = a.getResourceId(R.styleable.TextButton_buttonNotPressed, 0);
		a.recycle();
		updateBackground();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		updateBackground();
	}

	private void updateBackground() {
		int res = (isPressed() && mBgPressed != 0) ? mBgPressed : mBgNotPressed;
		if (res != 0 && res != mBgShown) {
			mBgShown = res;
			setBackgroundResource(res);
		}
	}
}
