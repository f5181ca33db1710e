/*
 * Button that ignores hover events while the shared note view reports state 0 or 1, and handles
 * them normally in every other state.
 */
package com.privorio.awesomenote.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.privorio.awesomenote.a_AwesomeNote;

public class w_Button extends Button{

	public w_Button(Context context) {
		super(context);
	}

	public w_Button(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public w_Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	 
	@Override
	public boolean onHoverEvent(MotionEvent event) {
		int tState = 0;
		// If reading the state throws, the exception is dropped and tState stays 0, so the hover
		// is swallowed as well.
		try{
			tState = a_AwesomeNote.getNoteView().getState();
		}catch(Exception e){}
		// Hover events are swallowed while the note view is in state 0 or 1
	    if(tState == 0 || tState == 1 ){
	    	return true;
	    }else{
	     return super.onHoverEvent(event);
	    }
	}
	 
}
