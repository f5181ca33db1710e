package com.privorio.awesomenote.data;

/**
 * One undo/redo snapshot of an EditText: its text and the cursor position in it.
 */
public class d_EditTextHistoryData {
	private String mText = "";
	private int mTextPos = 0;

	public d_EditTextHistoryData(){
		mText = "";
		mTextPos = 0;
	}

	/**
	 * A null text is stored as "", and the position is kept within 0..text length so it can be
	 * passed to setSelection.
	 */
	public d_EditTextHistoryData(String pText, int pTextPos){
		mText = (pText == null)?"":pText;
		mTextPos = Math.max(0, Math.min(pTextPos, mText.length()));
	}

	public String getmText() {
		return mText;
	}

	public int getmTextPos() {
		return mTextPos;
	}
}
