package com.privorio.awesomenote.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privorio.awesomenote.R;

/**
 * A button that is only an image: it shows the "not pressed" image (attr resourceNotPressed of
 * R.styleable.ImageOnlyButton) while idle and the "pressed" image (resourcePressed) while it is
 * touched. The setters swap either image at run time, e.g. for a dimmed undo/redo key. With no
 * pressed image set, the not-pressed image stays while touched.
 */
public class w_ImageOnlyButton extends ImageView {

	// No initializers: drawableStateChanged can run from the super constructor, before them.
	private int mResPressed;
	private int mResNotPressed;
	private int mResShown;

	public w_ImageOnlyButton(Context context) {
		super(context);
		init(context, null);
	}

	public w_ImageOnlyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public w_ImageOnlyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageOnlyButton);
			mResPressed = a.getResourceId(R.styleable.ImageOnlyButton_resourcePressed, 0);
			mResNotPressed = a.getResourceId(R.styleable.ImageOnlyButton_resourceNotPressed, 0);
			a.recycle();
		}
		setClickable(true);
		updateImage();
	}

	public void setImageResourcePressed(int resId) {
		mResPressed = resId;
		updateImage();
	}

	public void setImageResourceNotPressed(int resId) {
		mResNotPressed = resId;
		updateImage();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		updateImage();
	}

	private void updateImage() {
		int res = (isPressed() && mResPressed != 0) ? mResPressed : mResNotPressed;
		if (res != 0 && res != mResShown) {
			mResShown = res;
			super.setImageResource(res);
		}
	}
}
