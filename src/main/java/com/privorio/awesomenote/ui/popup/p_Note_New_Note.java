/*
 * Offers five note types (normal, to-do, anniversary, diary, event) and either changes the quick
 * note's type or starts a new note of the chosen type. The constructor reads showType from the
 * data argument, picks a background and padding from the orientation and the note and side view
 * states, then fills the list through setViewNoteType. _onShow places the popup by showType and
 * posts to mReDrawHan, which re-measures the layout, dismisses the popup and shows it again. Only
 * after that redraw does mIsStart become true, so the extra work in dismiss happens only on later
 * dismissals. _onSelectItem takes one path when w_NoteList.mIsTodoToday is set and another when it
 * is not.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.ui.notelist.w_Calendar;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.base.b_Activity;
import com.privorio.base.b_Popup;
import com.privorio.util.util;

public class p_Note_New_Note  extends b_Popup {

	public int mClickItem = 0;
	public int showType = 0;
	public View mParentView;
	
	private View mSelectLayout;
	
	private boolean mIsStart = false;
	
	private boolean mIsdis = false; 
	
	public p_Note_New_Note(Context _context, View _parent, Object _data) {
		super(_context, _parent);

		mIsStart = false;
		mIsdis = true;
		mParentView = _parent;
		if(_data != null){
			// Any non-null _data must be an Integer, or this cast throws ClassCastException; null
			// means type 0.
			showType = (Integer) _data;
		}else{
			showType =0;
		}
		mSelectItem = showType;
		// Type 0 gets an arrow background that depends on layout state, while types 1 and 2 share
		// the arrowless background and padding.
		if (showType == 0) {
			// Landscape, with the note view not in state 1 and the side view not in state 2, uses
			// the plain up arrow. The early return keeps setViewNoteType from running a second
			// time at the end.
			if (((a_AwesomeNote) mContext).isLandscape()&& 
							a_AwesomeNote.getNoteView().getState() != 1 && 
							a_AwesomeNote.getSideView().getState() != 2) {
				mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_up);
				mMainLayout.setPadding(13, 24,13, 21);
			
				setViewNoteType();
				return;
			}
			
			// Portrait with the side view in state 3 is the other early-return case for the plain
			// up arrow.
			if (!((a_AwesomeNote) mContext).isLandscape()&& a_AwesomeNote.getSideView().getState() == 3 ) {

				mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_up);
				mMainLayout.setPadding(13, 24,13, 21);
		
				setViewNoteType();
				return;
			}
			 
			// From here, only a side view state of 0 keeps the up arrow in every case. In portrait
			// it is also kept when the note view state is 2.
			if (a_AwesomeNote.getSideView().getState() != 0) {
				if (!((a_AwesomeNote) mContext).isLandscape()) {
					if (a_AwesomeNote.getNoteView().getState() == 2) {
						mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_up);
						mMainLayout.setPadding(13, 24,13, 21);
					} else {
						mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_up_right1);
						mMainLayout.setPadding(13, 24,13, 21);
					}
				} else {
					mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_up_right1);
					mMainLayout.setPadding(13, 24,13, 21);
				}
			} else {
				mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_up);
				mMainLayout.setPadding(13, 24,13, 21);
			}
		}
		else 
			if(showType ==1){
			
				mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_none);
				mMainLayout.setPadding(14, 8,14, 24);
			}
			else
				if(showType ==2){
					mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_none);
					mMainLayout.setPadding(14, 8,14, 24);
		    }
		
		// A showType other than 0, 1 or 2 keeps the base background but still gets the list.
		setViewNoteType();
	}

	@Override
	protected void _onSelectItem(View _item, int _pos) {
		// Quick-note path: each row id maps to a quick-note type code, and the codes do not follow
		// list order. Event is 2, anniversary 3 and diary 4, so tapping anniversary (10005) sets
		// type 3.
		if( w_NoteList.mIsTodoToday ){
			switch (_pos) 
			{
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
			// The refocus and keypad run 100 ms after dismiss. Clearing focus before requesting it
			// again makes the text field take focus anew.
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					w_NoteList.mQNote.getQNoteText().clearFocus();
					w_NoteList.mQNote.getQNoteText().requestFocus();
					try {
						InputMethodManager imm = ((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
						// The keypad is shown only when the accessory-keyboard check returns 0. If
						// the check throws, the keypad is shown anyway.
						if (util.isAccessoryKeyboardState(imm) == 0) {
							util.showKeyPad(mContext, w_NoteList.mQNote.getQNoteText());
						}
					} catch (Exception e) {
						util.showKeyPad(mContext, w_NoteList.mQNote.getQNoteText());
					}
					
					super.handleMessage(msg);
				}
			}.sendEmptyMessageDelayed(0, 100);
			
		} else {
			switch (_pos) {
			case NOTE_TYPE_NOMAL: 
				// mIsdis is cleared before dismiss so that dismiss leaves mNewNoteDate alone;
				// addNewNote can still read it, and it is nulled only after the switch.
				mIsdis = false;
				this.dismiss();
				// showType 1 retypes the note already open in the note view. Otherwise the open
				// note is saved and reset unless the view is in state 4, and a new note of the
				// type stored in mNewNoteType is added.
				if(showType ==1){
					a_AwesomeNote.getNoteView().mNoteType = 0; 
					a_AwesomeNote.getNoteView().setInitNoteData();
					a_AwesomeNote.getNoteView().setNoteType(0);
				}else{
					((a_AwesomeNote) mContext).mGlobal.mNewNoteType = 0;
					if (a_AwesomeNote.getNoteView().getState() != 4) {
						a_AwesomeNote.getNoteView().SaveData();
						a_AwesomeNote.getNoteView().ResetData(12);
					}
					((a_AwesomeNote) mContext).addNewNote(true);
				}
				break;
			case NOTE_TYPE_TODONOTE:
				mIsdis = false;
				this.dismiss();
				if(showType ==1){
					a_AwesomeNote.getNoteView().mNoteType = 1; 
					a_AwesomeNote.getNoteView().setInitNoteData();
					a_AwesomeNote.getNoteView().setNoteType(1);
				}else{
					((a_AwesomeNote) mContext).mGlobal.mNewNoteType = 1;
					if (a_AwesomeNote.getNoteView().getState() != 4) {
						a_AwesomeNote.getNoteView().SaveData();
						a_AwesomeNote.getNoteView().ResetData(13);
					}
					((a_AwesomeNote) mContext).addNewNote(true);
				}
				break;
			case NOTE_TYPE_ANNIVERSARY:
				mIsdis = false;
				this.dismiss();
				if(showType ==1){
					a_AwesomeNote.getNoteView().mNoteType = 3;
					a_AwesomeNote.getNoteView().setInitNoteData();
					a_AwesomeNote.getNoteView().setNoteType(3);
				}else{
					((a_AwesomeNote) mContext).mGlobal.mNewNoteType = 3;
					if (a_AwesomeNote.getNoteView().getState() != 4) {
						a_AwesomeNote.getNoteView().SaveData();
						a_AwesomeNote.getNoteView().ResetData(14);
					}
					((a_AwesomeNote) mContext).addNewNote(true);
				
				}
				break;
			case NOTE_TYPE_DIARY:
				mIsdis = false;
				this.dismiss();
				if(showType ==1){
					a_AwesomeNote.getNoteView().mNoteType = 4;
					a_AwesomeNote.getNoteView().setInitNoteData();
					a_AwesomeNote.getNoteView().setNoteType(4);
				}else{
					((a_AwesomeNote) mContext).mGlobal.mNewNoteType = 4;
					if (a_AwesomeNote.getNoteView().getState() != 4) {
						a_AwesomeNote.getNoteView().SaveData();
						a_AwesomeNote.getNoteView().ResetData(15);
					}
					((a_AwesomeNote) mContext).addNewNote(true);
				}
				break;
			// Event ignores showType. It puts the note view into state 4 and opens the
			// event-setting popup anchored on the side view's add icon.
			case NOTE_TYPE_EVENT:
				mIsdis = false;
				this.dismiss();
				if (a_AwesomeNote.getNoteView().getState() != 4) {
					a_AwesomeNote.getNoteView().SaveData();
					a_AwesomeNote.getNoteView().ResetData(16);
				}
				a_AwesomeNote.getNoteView().setState(4);
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_EVENT_SETTING, a_AwesomeNote.getSideView().findViewById(R.id.icon_add),
						null);
				break;
			}
			((b_Activity) mContext).mGlobal.mNewNoteDate = null;
		}
	}

	@Override
	protected void _onSelectItem2(View _sub, View _sub2, int _pos) {
	}

	@Override
	protected void _onShow() {
		if(showType ==0){
			showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_LEFT, 20, 0);
		}else
		if(showType ==1){
			showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_LEFT, 10, 0);
		}else
			if(showType ==2){
				showPosition(POPUP_GRAVITY.BOTTOM_CENTER, 20, 0);
		}
		
		// The redraw is posted so that it runs after the popup has been laid out and can be
		// measured.
		mReDrawHan.sendEmptyMessage(10);
	}
	
	@Override
	protected void _onUpdateData() {
	}

	@Override
	public void onClick(View arg0) {
	}

	/**
	 * Row ids are given to addItem_Line_ITC and come back as _pos in _onSelectItem.
	 */
	public final int NOTE_SETTINGS = 10001;
	public final int NOTE_SETTINGS_NOTE_TYPE = 10002;

	public final int NOTE_TYPE_NOMAL = 10003;
	public final int NOTE_TYPE_TODONOTE = 10004;
	public final int NOTE_TYPE_ANNIVERSARY = 10005;
	public final int NOTE_TYPE_DIARY = 10006;
	public final int NOTE_TYPE_EVENT = 10007;

	public int isView;

	@Override
	public void onRePosition() {
	}

	private void setViewNoteType() {
		// isView records which list is showing; this method sets it to NOTE_SETTINGS_NOTE_TYPE.
		isView = NOTE_SETTINGS_NOTE_TYPE;
		// The body is emptied first so that rows are never added twice.
		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = -2;// WRAP_CONTENT
		mBodyLayout.setLayoutParams(LP);
		// The title depends on whether showType is 0.
		if(showType==0){
		setTitle(mContext.getString(R.string._05_03));
		}else{
			setTitle(mContext.getString(R.string._38_40));
		}

		// Rows are added in the order normal, to-do, anniversary, diary, event.
		addItem_Line_ITC(mBodyLayout,
				mContext.getString(R.string._21_18), R.drawable.type_m_note,
				false, 332, 50, NOTE_TYPE_NOMAL);
		addItem_Line_ITC(mBodyLayout,
				mContext.getString(R.string._21_19),
				R.drawable.type_m_todo, false, 332, 50, NOTE_TYPE_TODONOTE);
		addItem_Line_ITC(mBodyLayout,
				mContext.getString(R.string._38_01), R.drawable.type_m_aniv,
				false, 332, 50, NOTE_TYPE_ANNIVERSARY);
		addItem_Line_ITC(mBodyLayout,
				mContext.getString(R.string._23_20), R.drawable.type_m_diary,
				false, 332, 50, NOTE_TYPE_DIARY);
		
		addItem_Line_ITC(mBodyLayout,
				mContext.getString(R.string._103_02), R.drawable.type_m_event,
				false, 332, 50, NOTE_TYPE_EVENT);

		update();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		}

		return super.onKeyDown(keyCode, event);
	}


	// Re-measures the popup and shows it again with a background that fits the current layout
	private Handler mReDrawHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The measured size is stored in mMainHeight and mMainWidth before the popup is shown
			// again.
			mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			// The dismiss comes before mIsStart is set, so this internal dismissal skips the date
			// and calendar cleanup in dismiss.
			dismiss();
			mIsStart = true;
			
			
			if(showType==0){	
			// The plain up arrow is centered below the anchor; otherwise the right-arrow
			// background is used with an offset of 20.
			if (((a_AwesomeNote)mContext).isLandscape() && a_AwesomeNote.getNoteView().getState() != 1 && 
					a_AwesomeNote.getSideView().getState() != 2
					|| !((a_AwesomeNote)mContext).isLandscape() && (a_AwesomeNote.getSideView().getState() == 3
							|| a_AwesomeNote.getSideView().getState() == 0
							|| a_AwesomeNote.getNoteView().getState() == 2)
					) 
			{		
				mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_up);
				mMainLayout.setPadding(13, 24,13, 21);
				showPosition(POPUP_GRAVITY.BOTTOM_CENTER, 0, 0);
			}else {
				mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_up_right1);
				mMainLayout.setPadding(13, 24,13, 21);
				showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_LEFT, 20, 0);
				
			} }else
				if(showType ==1){
					showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_LEFT, 10, 0);
				}else
					if(showType ==2){
						showPosition(POPUP_GRAVITY.BOTTOM_CENTER , 20, 0);
				}
		}
	};
	

	@Override
	public void dismiss() {
		super.dismiss();
		
		// After the first redraw, every dismissal hides the calendar box. The pending note date is
		// cleared only when no type was chosen on the full path, because choosing one sets mIsdis
		// to false.
		if (mIsStart) {
			if(mIsdis){
				try{
					((b_Activity) mContext).mGlobal.mNewNoteDate = null;
				}catch(Exception e){
				}
			}
			w_Calendar.thisCalView.mBox_Cal1Sec.setVisibility(View.GONE);
		}
	}
}
