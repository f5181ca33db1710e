/*
 * Carries two text strings and two Handlers as one value; the four-argument constructor replaces
 * null strings with empty ones, while either Handler may stay null.
 */
package com.privorio.awesomenote.data;

import android.os.Handler;

public class d_EventRepeatData { 
	public String mTextStr1 = "";
	public String mTextStr2 = "";
	public Handler mRetHan1 = null, mRetHan2 = null;
	
	public d_EventRepeatData(){
		mTextStr1 = "";
		mTextStr2 = "";
		mRetHan1 = null;
		mRetHan2 = null;
	}
	
	public d_EventRepeatData(String pStr1, String pStr2, Handler pHan1, Handler pHan2){
		mTextStr1 = (pStr1 == null)?"":pStr1;
		mTextStr2 = (pStr2 == null)?"":pStr2;
		mRetHan1 = pHan1;
		mRetHan2 = pHan2;
	}
}
