/*
 * ImageButton subclass that adds no behaviour; its constructors forward to ImageButton's, so it
 * works from code or XML.
 */
package com.privorio.awesomenote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class w_ImageButton extends ImageButton {

	public w_ImageButton(Context context) {
		super(context);
	}

	public w_ImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public w_ImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	 
}
