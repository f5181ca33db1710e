/*
 * Provides a one-line quick-note bar in the note list. It has a type icon that opens a
 * type-selection popup, a text field, and a set-date button shown only for types 1 and 3. Pressing
 * Enter calls insertNote, which builds a note from the selected folder's settings and dates it
 * from the today tab or the calendar's selected date. It then saves the note as a calendar event
 * (type 2) or as a database note, and refreshes. The set-date button instead hands the text to the
 * event-setting popup or the full note editor. The chosen type is kept in static fields on
 * a_AwesomeNote, one for today mode and one for other list modes.
 */
package com.privorio.awesomenote.ui.notelist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_EventCalendar;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.main.v_Note;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Note_Ok_Cancel;
import com.privorio.base.b_Activity;
import com.privorio.util.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class w_NoteList_View_qNote extends LinearLayout {
	/**
	 * Selected note type, kept within 0..5 by setQNoteType; 1 and 3 are the dated types, and 2 is
	 * inserted as a calendar event.
	 */
	private int mNotetype = 0;

	/**
	 * Cast from the constructor context, so this view must be inflated inside a b_Activity; the
	 * click handler further casts it to a_AwesomeNote.
	 */
	private b_Activity mContext;
	/**
	 * Note built by the latest insertNote call; replaced on every call.
	 */
	private t_Note mDataNote;

	private View mBtnTypeIcon;
	private View mImgTypeIcon;
	private EditText mText;
	private View mBtnSetDate;
	private View mImgSetDate;

	public w_NoteList_View_qNote(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (b_Activity) context;
		init();
	}

	public w_NoteList_View_qNote(Context context) {
		super(context);
		mContext = (b_Activity) context;
		init();
	}

	/**
	 * Inflates the layout into this view and wires each button and its image to the same click
	 * handler. It applies the stored type last, so the icon and the date controls match the
	 * current list mode.
	 */
	private void init() {
		View.inflate(getContext(), R.layout.w_notelist_view_qnote, this);
		mBtnTypeIcon = findViewById(R.id.w_notelist_view_qnote_typeicon_btn);
		mImgTypeIcon = findViewById(R.id.w_notelist_view_qnote_typeicon);
		mText = (EditText) findViewById(R.id.w_notelist_view_qnote_text);
		mBtnSetDate = findViewById(R.id.w_notelist_view_qnote_setdate_btn);
		mImgSetDate = findViewById(R.id.w_notelist_view_qnote_setdate);

		mBtnTypeIcon.setOnClickListener(mOCL);
		mImgTypeIcon.setOnClickListener(mOCL);
		mBtnSetDate.setOnClickListener(mOCL);
		mImgSetDate.setOnClickListener(mOCL);
		mText.setOnKeyListener(mOKL);

		// While the list is in edit mode, the field clears its focus as soon as it gains it, so
		// typing cannot start.
		mText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					if (w_NoteList.mIsListEdit == true) {
						mText.clearFocus();
					}
				}
			}
		});

		updateQNote();
	}

	
	public EditText getQNoteText() {
		return mText;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// newHeight is the height offered by the parent; e.g. a 1280px screen, a 50px status bar
		// and a 1155px offer give diffHeight 75.
		int newHeight = MeasureSpec.getSize(heightMeasureSpec);
		Activity activity = (Activity) getContext();

		Rect rect = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);

		int statusBarHeight = rect.top;

		int screenHeight = activity.getWindowManager().getDefaultDisplay()
				.getHeight();

		int diffHeight = screenHeight - statusBarHeight - newHeight;

		// When the quick note has focus and the view is exactly 75px short of the screen, toggle the side calendar
		if (diffHeight == 75) {
			// Any exception here, such as getCurrentFocus returning null when nothing has focus,
			// is swallowed so measuring still reaches super.onMeasure.
			try {
				if (mContext.getCurrentFocus().equals(mText) == true) {
					if(a_AwesomeNote.getMainView().isLandscape() == false) {
						// Side view states 0 and 4 are left alone; any other state gets its
						// calendar icon reset before the toggle.
						if (a_AwesomeNote.getSideView().getState() != 0
								&& a_AwesomeNote.getSideView().getState() != 4) {
							a_AwesomeNote.getSideView().findViewById(R.id.icon_calenadar)
								.setBackgroundResource(R.drawable.btn_icon_calendar);
							a_AwesomeNote.getSideView().changeState(
								v_Side.Action.STATE_TOGGLE_CALENDAR);
						}
					}
				}
			} catch (Exception e) {
			}

		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * Intercepts Back before the input method sees it. When an input method is active, it hides
	 * the keyboard, briefly focuses and then clears the field with view resizing switched on, and
	 * consumes the event. Otherwise the case falls through to default handling.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive() == true) {
				try {
					util.hideKeyboard(mContext, mContext.getCurrentFocus());
					a_AwesomeNote.setViewResize(true);
					mText.requestFocus();
					mText.clearFocus();
					a_AwesomeNote.setViewResize(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		default:
			return super.dispatchKeyEventPreIme(event);
		}
	}

	/**
	 * Reapplies the type stored for the current mode; today mode means either the to-do-today list
	 * or the today title flag is set.
	 */
	public void updateQNote() {
		if (w_NoteList.mIsTodoToday == true || w_NoteList.mIsTodayTitle == true) {
			setQNoteType(a_AwesomeNote.mTodayNoteType);
		} else {
			setQNoteType(a_AwesomeNote.mNoTodayNoteType);
		}
	}

	/**
	 * Stores sel for the current mode before clamping, so an out-of-range value is remembered as
	 * given while the view shows type 0; e.g. sel 7 is saved but displayed as type 0.
	 */
	public void setQNoteType(int sel) {
		if (w_NoteList.mIsTodoToday == true || w_NoteList.mIsTodayTitle == true) {
			a_AwesomeNote.mTodayNoteType = sel;
		} else {
			a_AwesomeNote.mNoTodayNoteType = sel;
		}

		mNotetype = sel;
		if (mNotetype < 0 || mNotetype > 5) {
			mNotetype = 0;
		}

		this.mImgTypeIcon.setBackgroundResource(C.img_list_notetype[mNotetype]);

		if (mNotetype == 1 || mNotetype == 3) {
			this.mBtnSetDate.setVisibility(View.VISIBLE);
			this.mImgSetDate.setVisibility(View.VISIBLE);
		} else {
			this.mBtnSetDate.setVisibility(View.GONE);
			this.mImgSetDate.setVisibility(View.GONE);
		}
	}

	public int getmNotetype() {
		return mNotetype;
	}

	/**
	 * Both type icons open the quick-note type popup anchored at the button. The set-date controls
	 * do nothing on empty text; otherwise the text is moved out of the field and the field is
	 * cleared.
	 */
	OnClickListener mOCL = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.w_notelist_view_qnote_typeicon_btn:
			case R.id.w_notelist_view_qnote_typeicon:
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_QNOTE, mBtnTypeIcon, null);

				break;
			case R.id.w_notelist_view_qnote_setdate_btn:
			case R.id.w_notelist_view_qnote_setdate:
				if (mText.getText() == null || mText.getText().toString().equals("") == true) {
					return;
				}

				// Type 2 carries the text as the title of a new event into the event-setting
				// popup, anchored to the side view's add icon.
				if (mNotetype == 2) {
					util.hideKeyboard(mContext, mText);
					d_EventCalendar data = new d_EventCalendar();
					data.setTitle(mText.getText().toString());
					mText.setText("");

					mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_EVENT_SETTING, a_AwesomeNote.getSideView().findViewById(R.id.icon_add),
							data);
				} else {
					// Other types pass the title through v_Note's static fields and the global
					// new-note type. The note view saves its current data unless its state is 4,
					// and then a new note is opened.
					util.hideKeyboard(mContext, mText);
					v_Note.mIsNewQNote = true;
					v_Note.mTitleNewQNote = mText.getText().toString();
					mText.setText("");
					((a_AwesomeNote)mContext).mGlobal.mNewNoteType = mNotetype;
					if(a_AwesomeNote.getNoteView().getState() != 4) {
						a_AwesomeNote.getNoteView().SaveData();
					}
					a_AwesomeNote.getNoteView().mIsQNoteHideKeyPad = false;
					((a_AwesomeNote)mContext).addNewNote(false);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * When Enter is released, non-empty text is inserted and the field is cleared either way;
	 * returning false still lets default key handling run.
	 */
	OnKeyListener mOKL = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int KeyCode, KeyEvent event) {
			if (KeyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
				if (mText.getText() != null && mText.getText().toString().equals("") == false) {
					insertNote(mText.getText().toString());
				}
				mText.setText("");
			}
			return false;
		}
	};

	/**
	 * Once the count for folder index -1 exceeds 9998, i.e. reaches 9999 or more, an OK/Cancel
	 * dialog is shown and nothing is inserted.
	 */
	public void insertNote(String text) {
		if(mgr_Database.getNoteListByFolderCount(-1) > 9998) {
			new p_Note_Ok_Cancel(mContext, this, new d_OkCancelData(mContext.getString(R.string.app_name), mContext.getString(R.string._108_06), null)).show();
		} else {
			mDataNote = new t_Note();
			// Font and background come from the selected folder. A background index of -3 copies
			// the theme of the folder's last note, -2 picks a random index from 0 to 16, and any
			// other value is used as is.
			t_Folder tempFolder = G.App.mSelectFolderData;
			mDataNote.setNotetype(mNotetype);
			mDataNote.setFontidx(tempFolder.getFontidx());
			mDataNote.setFontsize(tempFolder.getFontsize());
			if (tempFolder.getBgidx() == -3) // 최근 사용
			{
				t_Note theme = mgr_Database.getLastFolderThemeToFolderIdx(tempFolder.getIdx());
				mDataNote.setBgidx(theme.getBgidx());
				mDataNote.setFontidx(theme.getFontidx());
				mDataNote.setFontsize(theme.getFontsize());
			} else if(tempFolder.getBgidx() == -2) // 랜덤
			{
				int ran = new Random().nextInt(17);
				mDataNote.setBgidx(ran);
			} else {
				mDataNote.setBgidx(tempFolder.getBgidx());
			}

			// Type 1 starts with the epoch as its due date, and type 3 with the current time and a
			// date flag of 0; the date logic below may overwrite both.
			if (mDataNote.getNotetype() == 1 || mDataNote.getNotetype() == 3) {
				if(mDataNote.getNotetype() == 1) {
					mBtnSetDate.setVisibility(View.VISIBLE);
					mDataNote.setDuedate(new Date(0));
				} else {
					mDataNote.setDuedate(new Date());
					mDataNote.setNodate(0);
				}
			}
			mDataNote.setFolderidx(tempFolder.getIdx());
			// The title is capped at 60 characters, e.g. a 75-character text keeps its first 60,
			// while the full text still goes to insertNoteWithNoteData.
			mDataNote.setTitle(text.substring(0, (text.length() > 60 ? 60 : text.length())));

			// Minutes, seconds and milliseconds are zeroed first, so before 23:00 the time becomes
			// the next whole hour, e.g. 14:37 gives 15:00. During hour 23 the minute check then
			// sees 0 and sets 23:10.
			if (w_NoteList.mIsTodoToday == true) {
				Calendar calDate = Calendar.getInstance();
				calDate.set(Calendar.MINUTE, 0);
				calDate.set(Calendar.SECOND, 0);
				calDate.set(Calendar.MILLISECOND, 0);
				if (calDate.get(Calendar.HOUR_OF_DAY) < 23) {
					calDate.set(Calendar.HOUR_OF_DAY, calDate.get(Calendar.HOUR_OF_DAY) + 1);
					calDate.set(Calendar.MINUTE, 0);
				} else {
					if (calDate.get(Calendar.MINUTE) < 50)
						calDate.set(Calendar.MINUTE, (calDate.get(Calendar.MINUTE) + 10) / 10 * 10);
					else if (calDate.get(Calendar.MINUTE) < 55)
						calDate.set(Calendar.MINUTE, 55);
				}

				// isNowTab picks the day: 2 keeps today, 3 adds one day and 4 adds seven, and
				// Calendar normalizes any overflow into the next month. Tabs 5 and 1 make type 1
				// notes undated, with repeats and alarm cleared, and only tab 5 also marks them
				// checked.
				if (w_NoteList_View_Today.isNowTab == 2) {
					if (mDataNote.getNotetype() == 1)
						mDataNote.setNodate(0);
					calDate.set(Calendar.DAY_OF_MONTH, calDate.get(Calendar.DAY_OF_MONTH));
				} else if (w_NoteList_View_Today.isNowTab == 3) {
					if (mDataNote.getNotetype() == 1)
						mDataNote.setNodate(0);
					calDate.set(Calendar.DAY_OF_MONTH, calDate.get(Calendar.DAY_OF_MONTH) + 1);
				} else if (w_NoteList_View_Today.isNowTab == 4) {
					if (mDataNote.getNotetype() == 1)
						mDataNote.setNodate(0);
					calDate.set(Calendar.DAY_OF_MONTH, calDate.get(Calendar.DAY_OF_MONTH) + 7);
				} else if (w_NoteList_View_Today.isNowTab == 5 || w_NoteList_View_Today.isNowTab == 1) {
					if (mDataNote.getNotetype() == 1) {
						mDataNote.setNodate(1);
						mDataNote.setRepeatmode(0);
						mDataNote.setAlarm(false);
						mDataNote.setStatus(0);
						mDataNote.setRepeatdayofweek0(false);
						mDataNote.setRepeatdayofweek1(false);
						mDataNote.setRepeatdayofweek2(false);
						mDataNote.setRepeatdayofweek3(false);
						mDataNote.setRepeatdayofweek4(false);
						mDataNote.setRepeatdayofweek5(false);
						mDataNote.setRepeatdayofweek6(false);
						mDataNote.setRepeatcount(0);
						mDataNote.setRepeatunit(0);
						if (w_NoteList_View_Today.isNowTab != 1) {
							mDataNote.setChecked(1);
						}
					}
				}

				// Dated types take calDate as their due date; other types take it as their
				// creation date.
				if (mDataNote.getNotetype() == 1 || mDataNote.getNotetype() == 3) {
					mDataNote.setDuedate(calDate.getTime());
					if (w_NoteList_View_Today.isNowTab != 1 && w_NoteList_View_Today.isNowTab != 5) {
						mDataNote.setNodate(0);
					}
				} else {
					mDataNote.setCreatedate(calDate.getTime());
				}

				// Type 2 becomes a one-hour event from calDate on the folder's default calendar,
				// falling back to id 1 when that value cannot be parsed.
				if (mDataNote.getNotetype() == 2) {
					d_EventCalendar tEventCal = new d_EventCalendar();
					int nowId = 1;
					try {
						nowId = Integer.parseInt(G.App.mSelectFolderData.getDefaultCalendar());
					} catch (Exception e) {
					}
					tEventCal.setCalendar_id(nowId).setTitle(mDataNote.getTitle());

					Calendar tCal = Calendar.getInstance();
					tCal.setTimeInMillis(calDate.getTime().getTime());

					tEventCal.setDtstart(new Date(tCal.getTimeInMillis()));
					tCal.set(Calendar.HOUR_OF_DAY, tCal.get(Calendar.HOUR_OF_DAY) + 1);
					tEventCal.setDtend(new Date(tCal.getTimeInMillis()));

					tEventCal.insertEvent(mContext, true);
				} else {
					mgr_Database.insertNoteWithNoteData(mDataNote, text, text);
				}
			} else {
				// Outside today mode, the calendar's selected date, if any, supplies the due or
				// creation date.
				if (w_Calendar.mNowSelDate != null) {
					if (mDataNote.getNotetype() == 1 || mDataNote.getNotetype() == 3) {
						mDataNote.setDuedate(w_Calendar.mNowSelDate.getTime());
						mDataNote.setNodate(0);
					} else {
						mDataNote.setCreatedate(w_Calendar.mNowSelDate.getTime());
					}
				}

				if (mDataNote.getNotetype() == 2) {
					d_EventCalendar tEventCal = new d_EventCalendar();
					int nowId = 1;
					try {
						nowId = Integer.parseInt(G.App.mSelectFolderData.getDefaultCalendar());
					} catch (Exception e) {
					}
					tEventCal.setCalendar_id(nowId).setTitle(mDataNote.getTitle());
					// Events get 8:00 to 9:00 on the selected day; with no selected date, their
					// start and end are left unset.
					if (w_Calendar.mNowSelDate != null) {
						Calendar tCal = Calendar.getInstance();
						tCal.setTimeInMillis(w_Calendar.mNowSelDate.getTime().getTime());
						tCal.set(Calendar.MINUTE, 0);
						tCal.set(Calendar.SECOND, 0);
						tCal.set(Calendar.MILLISECOND, 0);
						tCal.set(Calendar.HOUR_OF_DAY, 8);
						tEventCal.setDtstart(new Date(tCal.getTimeInMillis()));
						tCal.set(Calendar.HOUR_OF_DAY, 9);
						tEventCal.setDtend(new Date(tCal.getTimeInMillis()));
					}
					tEventCal.insertEvent(mContext, true);
				} else {
					mgr_Database.insertNoteWithNoteData(mDataNote, text, text);
				}
			}
			// Runs after either insert path, but not when the limit dialog was shown.
			a_AwesomeNote.aNoteRefresh(9, true);
		}
	}

}
