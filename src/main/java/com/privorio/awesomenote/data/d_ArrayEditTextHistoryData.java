package com.privorio.awesomenote.data;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Undo history over the multi-line note body. It keeps the live list of body lines (shared with
 * the note view, not copied) and the layout that holds them.
 */
public class d_ArrayEditTextHistoryData {
	private Context mContext;
	private ArrayList<View> mNoteBody;
	private View mBodyLayout;

	public d_ArrayEditTextHistoryData(Context pContext, ArrayList<View> pNoteBody, View pBodyLayout){
		mContext = pContext;
		mNoteBody = pNoteBody;
		mBodyLayout = pBodyLayout;
	}
}
