/*
 * Holds what a popup needs: its kind, a title, two texts, left and right button labels with a
 * Handler for each, and an edit-text input type id. The constructors chain, so the nine-argument
 * form runs the eight-argument one, which runs the no-argument reset first. Null strings become
 * empty, and Handlers may stay null.
 */
package com.privorio.awesomenote.data;

import android.os.Handler;

public class d_PopupData {
	/**
	 * Stays -1 unless the nine-argument constructor supplies another id.
	 */
	public int mEditTextInputTypeId = -1;
	public int mPopupType = POPUP_TYPE_OKCANCEL;
	public String mTitleStr = "", mText1Str = "", mText2Str = "", mLBtnStr = "", mRBtnStr = "";
	public Handler mLHan = null, mRHan = null;

	public final static int POPUP_TYPE_OKCANCEL = 0, POPUP_TYPE_INPUT = 1, POPUP_TYPE_TEXT = 2; // 일반 OK/CANCEL 팝업, 사용자입력, 텍스트만 보여주는 팝업 종류

	public d_PopupData(){
		mEditTextInputTypeId = -1;
		mPopupType = POPUP_TYPE_OKCANCEL;
		mTitleStr = "";
		mText1Str = "";
		mText2Str = "";
		mLBtnStr = "";
		mRBtnStr = "";
		mLHan = null;
		mRHan = null;
	}
	public d_PopupData(int pPopupType, String pTitlestr, String pText1Str, String pText2Str, String pLBtnStr, String pRBtnStr, Handler pLHandler, Handler pRHandler){
		this();
		mPopupType = pPopupType;
		mTitleStr = (pTitlestr == null)?"": pTitlestr;
		mText1Str = (pText1Str == null)?"": pText1Str;
		mText2Str = (pText2Str == null)?"": pText2Str;
		mLBtnStr = (pLBtnStr == null)?"": pLBtnStr;
		mRBtnStr = (pRBtnStr == null)?"": pRBtnStr;
		mLHan = pLHandler;
		mRHan = pRHandler;
	}
	public d_PopupData(int pPopupType, String pTitlestr, String pText1Str, String pText2Str, String pLBtnStr, String pRBtnStr, Handler pLHandler, Handler pRHandler, int arg_EditTextInputTypeID){
		this(pPopupType, pTitlestr, pText1Str, pText2Str, pLBtnStr, pRBtnStr, pLHandler, pRHandler);
		mEditTextInputTypeId = arg_EditTextInputTypeID;
	}
	/**
	 * Shallow field-by-field copy: strings and Handlers are shared with the source, nulls are
	 * copied unchanged, and a null source throws NullPointerException.
	 */
	public void copy(d_PopupData pPopupData){
		mEditTextInputTypeId = pPopupData.mEditTextInputTypeId;
		mPopupType = pPopupData.mPopupType;
		mTitleStr = pPopupData.mTitleStr;
		mText1Str = pPopupData.mText1Str;
		mText2Str = pPopupData.mText2Str;
		mLBtnStr = pPopupData.mLBtnStr;
		mRBtnStr = pPopupData.mRBtnStr;
		mLHan = pPopupData.mLHan;
		mRHan = pPopupData.mRHan;
	}

}
