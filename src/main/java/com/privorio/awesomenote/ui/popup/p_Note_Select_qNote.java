/*
 * Lists the five quick-note types with icons and highlights the current type of the list's quick
 * note. Picking a row sets that type on w_NoteList.getQNote() and closes the popup. Rows are
 * stored in mLayoutMap under their type number, while clicks arrive as the NOTE_TYPE_* ids, which
 * _onSelectItem converts back to type numbers. After showing, a queued message measures the popup
 * and reshows it at the same anchor and offsets.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.base.b_Popup;

public class p_Note_Select_qNote extends b_Popup {

	/**
	 * These are item ids passed to addItem_Line_ITC and handed back as selectItem; they are not
	 * the note type numbers themselves.
	 */
	public final int NOTE_SETTINGS = 10001;
	public final int NOTE_SETTINGS_NOTE_TYPE = 10002;
	public final int NOTE_TYPE_NOMAL = 10003;
	public final int NOTE_TYPE_TODONOTE = 10004;
	public final int NOTE_TYPE_ANNIVERSARY = 10005;
	public final int NOTE_TYPE_DIARY = 10006;
	public final int NOTE_TYPE_EVENT = 10007;

	public int mClickItem = 0;
	/**
	 * Records which page the body shows; setViewNoteType sets it to NOTE_SETTINGS_NOTE_TYPE.
	 */
	public int isView;
	public View mParentView;
	
	/**
	 * Records the measured size, then hides and reshows at the right side of the anchor with
	 * offsets -20 and -10.
	 */
	private Handler mReDrawHan = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mMainLayout.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			dismiss();
			showPosition(POPUP_GRAVITY.RIGHT_TOP_BOTTOM, -20, -10);
		}
	};

	public p_Note_Select_qNote(Context context, View parent, Object data) {
		super(context, parent);
		mParentView = parent;

		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_left2);
		mMainLayout.setPadding(25, 8, 14, 24);
		setViewNoteType();
	}

	@Override
	protected void _onShow() {
		showPosition(POPUP_GRAVITY.RIGHT_TOP_BOTTOM, -20, -10);
		mReDrawHan.sendEmptyMessage(10);		
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRePosition() {
	}

	/**
	 * Converts item ids to type numbers. Event is 2 while anniversary is 3 and diary is 4,
	 * matching the mLayoutMap keys in setViewNoteType. Unknown ids only close the popup.
	 */
	@Override
	protected void _onSelectItem(View v, int selectItem) {
		switch (selectItem) {
		case NOTE_TYPE_NOMAL:
			w_NoteList.getQNote().setQNoteType(0);
			break;
		case NOTE_TYPE_TODONOTE:
			w_NoteList.getQNote().setQNoteType(1);
			break;
		case NOTE_TYPE_ANNIVERSARY:
			w_NoteList.getQNote().setQNoteType(3);
			break;
		case NOTE_TYPE_DIARY:
			w_NoteList.getQNote().setQNoteType(4);
			break;
		case NOTE_TYPE_EVENT:
			w_NoteList.getQNote().setQNoteType(2);
			break;
		}
		dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode)
		{
		// Back has no special handling here and falls through to the base class.
		case KeyEvent.KEYCODE_BACK:
			
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void _onUpdateData() {

	}

	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem) {

	}

	/**
	 * Rebuilds the body as the note-type page: clears the old rows, lets the height wrap, sets the
	 * title and adds five rows of 332 by 50, each checked when it matches the current type t.
	 */
	private void setViewNoteType() {
		isView = NOTE_SETTINGS_NOTE_TYPE;

		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBodyLayout
				.getLayoutParams();
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mBodyLayout.setLayoutParams(params);
		setTitle(mContext.getString(R.string._38_40));
		
		int t = w_NoteList.getQNote().getmNotetype();

		// Rows are keyed by note type: 0 normal, 1 todo, 3 anniversary, 4 diary, 2 event
		mLayoutMap
				.put(0,
						addItem_Line_ITC(
								mBodyLayout,
								mContext.getString(R.string._21_18),
								R.drawable.type_m_note,
								t == 0 ? true : false,
								332, 50, NOTE_TYPE_NOMAL));

		mLayoutMap.put(1,
				addItem_Line_ITC(mBodyLayout,
						mContext.getString(R.string._21_19),
						R.drawable.type_m_todo,
						t == 1 ? true : false,
						332, 50, NOTE_TYPE_TODONOTE));
		
		mLayoutMap.put(
				3, 
				addItem_Line_ITC(
						mBodyLayout, 
						mContext.getString(R.string._38_01),
						R.drawable.type_m_aniv,
						t == 3 ? true : false,
						332, 
						50, 
						NOTE_TYPE_ANNIVERSARY));

		
		mLayoutMap.put(4, 
				addItem_Line_ITC(
						mBodyLayout, 
						mContext.getString(R.string._38_02),
						R.drawable.type_m_diary, 
						t == 4 ? true : false,
						332, 
						50, 
						NOTE_TYPE_DIARY));
		

		mLayoutMap.put(2, 
				addItem_Line_ITC(
						mBodyLayout, 
						mContext.getString(R.string._103_02),
						R.drawable.type_m_event, 
						t == 2 ? true : false,
						332, 
						50, 
						NOTE_TYPE_EVENT));
		
		
		// Assumes t is one of the five keys 0 to 4 added above, since it looks up that row to
		// highlight it.
		mLayoutMap.get(t).setBackgroundResource(R.drawable.popup_cell_on);
		update();
	}
}
