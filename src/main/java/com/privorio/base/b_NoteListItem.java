/*
 * List row view holding a t_Note plus a position, a sub-position and an opaque holder object. The
 * constructor calls init to build the row, and setDataChange loads new data, then calls re to
 * redraw.
 */
package com.privorio.base;

import android.content.Context;
import android.widget.FrameLayout;

import com.privorio.awesomenote.db.t_Note;

public abstract class b_NoteListItem extends FrameLayout {
	protected t_Note mData = new t_Note();
	protected int mPos = -1;
	protected int mSubPos = -1;

	protected Object mHold = null;
	protected Context mContext;

	public b_NoteListItem(Context context) {
		super(context);
		mContext = context;
		// init runs inside this constructor, so subclass field initializers have not run yet when
		// it executes.
		init();
	}
	
	protected abstract void init();
	public abstract void re();
	public abstract void setBackImage(boolean isChecked);
	public void setDataChange(t_Note data) { 
		// Loads the data into the existing mData object through t_Note.copy instead of swapping in
		// the caller's reference, then redraws.
		mData.copy(data);
		if (mData != null)
			re(); 
	}

	public t_Note getNote() {
		return mData;
	}
	
	public void setPos(int pos) {
		mPos = pos;
	}
	
	public int getPos() {
		return mPos;
	}
	
	public void setSubPos(int pos, Object hold) {
		mSubPos = pos;
		mHold = hold;
	}
	
	public int getSubPos() {
		return mSubPos;
	}
	
	public Object getHold() {
		return mHold;
	}
}
