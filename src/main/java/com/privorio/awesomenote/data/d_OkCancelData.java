package com.privorio.awesomenote.data;

import android.os.Handler;

/**
 * Content of an OK/Cancel popup: title, message and the handler that gets message 0 when OK is
 * pressed. A null handler makes the popup OK-only.
 */
public class d_OkCancelData {
	public String mTitleStr = "";
	public String mTextStr = "";
	public Handler mRetHan = null;

	public d_OkCancelData(){
		mTitleStr = "";
		mTextStr = "";
		mRetHan = null;
	}

	/**
	 * Null strings become empty, so the text fields are never null; the handler may stay null.
	 */
	public d_OkCancelData(String pTitleStr, String pTextStr, Handler pRetHan){
		mTitleStr = (pTitleStr == null)?"":pTitleStr;
		mTextStr = (pTextStr == null)?"":pTextStr;
		mRetHan = pRetHan;
	}
}
