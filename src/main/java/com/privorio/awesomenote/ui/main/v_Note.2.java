package com.privorio.awesomenote.ui.main;

import android.graphics.Typeface;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.comm.mgr_Config;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.notelist.w_Calendar;
import com.privorio.awesomenote.ui.widget.w_ImageOnlyButton;
import com.privorio.awesomenote.ui.widget.w_Tag;
import com.privorio.base.b_View;
import com.privorio.util.util;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

// Note editor view.
public class v_Note extends b_View implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

	public static boolean mIsNewQNote = false;
	public static String mTitleNewQNote = "";
	
	public t_Note mNoteData;

	public int mNoteType = 0;
	public int mNoteBg = 0;

	public View mNote_Anniversary;
	public View mNote_Diary;

	private TextView mEdit_Title_Text;
	private View mLayout_Body_Top, mLayout_Body_Body, mLayout_Body_Tag, mEdit_Title;

	private View mBtn_btn_m_tag, mBtn_popup_type_btn, mBtn_check_priority, mBtn_done, mBtn_icon_doc_setting, mBtn_icon_doc_attatch, mBtn_icon_doc_trash, mBtn_icon_doc_lockon, mBtnNoteFocus;

	public View mNotDueDate, mSetDueDate;
	private CheckBox mCheck_Todo, mCheck_Todo2;

	public boolean isNewNoteData = true;

	private int mSelFontSize = 10;
	private Typeface mTypeFace;

	private boolean isVisibleNoteType = false;
	private boolean isMaxNote = false;
	public ArrayList<View> mNoteBody = new ArrayList<View>();

	@Override
	public void _onUpdate() {
		// At more than 9998 notes, all setup is skipped and isMaxNote is set; nothing in this
		// method sets it back to false.
		if (mgr_Database.getNoteListByFolderCount(-1) > 9998) {
			isMaxNote = true;
		} else {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((isLandscape() ? 1280 : 800), RelativeLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout l_v_note = (RelativeLayout) findViewById(R.id.l_v_note);
			l_v_note.setLayoutParams(lp);
			if (mNoteData == null)
			{
				mNoteData = new t_Note(); 
				mNoteData.setTitle("");
			}
			if (mNoteData.getCreatedate() == null) 
				mNoteData.setCreatedate(new Date());

			if (isNewNoteData) {
				// Folder bgidx -2 gives each new note a random background, while -3 copies
				// background and font from the folder's last note theme.
				if (G.App.mSelectFolderData.getBgidx() == -2) {
					if (mNoteData.getBgidx() == -2) {
						Random random = new Random();
						// A random index 0 to 16 is drawn only while the note still carries -2;
						// otherwise mNoteBg keeps whatever value it already holds.
						mNoteBg = random.nextInt(17);
					}
					mNoteData.setBgidx(mNoteBg);
				} else if (G.App.mSelectFolderData.getBgidx() == -3) {
					t_Note theme = mgr_Database.getLastFolderThemeToFolderIdx(G.App.mSelectFolderData.getIdx());
					mNoteBg = theme.getBgidx();
					mNoteData.setBgidx(theme.getBgidx());
					mNoteData.setFontidx(theme.getFontidx());
					mNoteData.setFontsize(theme.getFontsize());
				} else {
					mNoteBg = G.App.mSelectFolderData.getBgidx();
					mNoteData.setBgidx(mNoteBg);
				}

				mNoteType = ((a_AwesomeNote) mContext).mGlobal.mNewNoteType;
				
				t_Folder tForder = G.App.mSelectFolderData;
				mNoteData.setFolderidx(tForder.getIdx());

				String folderTitle;
				if (tForder.getIdx() > 0) {
					folderTitle = tForder.getTitle();
				} else {
					folderTitle = mContext.getString(R.string._05_06);
				}
				((TextView) findViewById(R.id.txt_notelist_foldername)).setText(folderTitle);
				
				// set for modify theme
				if (G.App.mSelectFolderData.getBgidx() != -3) {
					// Skipped for -3 folders, whose font was already taken from the last note's
					// theme above and would be overwritten here.
					mNoteData.setFontidx(G.App.mSelectFolderData.getFontidx());
					mNoteData.setFontsize(G.App.mSelectFolderData.getFontsize());
				}
				
				// 일정은 기본적으로 알람을 설정한다.
				if (mNoteType == 1 && G.Config.getmData().isWhenSettingDueAlarmOn) {
					mNoteData.setAlarm(true);
					mNoteData.setAlarmvalunit(0);
					mNoteData.setExtraint3(G.Config.getmData().idxTodoAlarmSound);
				} else if (mNoteType == 3) {
					mNoteData.setAlarm(true);
					mNoteData.setAlarmvalunit(0);
					mNoteData.setRepeatmode(1);
					mNoteData.setExtraint3(G.Config.getmData().idxEventAlarmSound);
				} 
					
				if (w_Calendar.mIsSelDay && w_Calendar.mNowSelDate != null) {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(w_Calendar.mNowSelDate.getTimeInMillis());
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					if (mNoteType == 1) {
						cal.set(Calendar.HOUR_OF_DAY, 11);
						cal.set(Calendar.MINUTE, 0);
						mNoteData.setDuedate(cal.getTime());
						mNoteData.setNodate(0);
					} else if (mNoteType == 3) {
						if (util.getDday(cal.getTime()) == 0) {
							if (cal.get(Calendar.HOUR_OF_DAY) < 23) {
								// Event due time on today's date: before 23:00 move to the next
								// full hour (14:37 becomes 15:00); in the 23:00 hour round minutes
								// up to the next ten (23:23 becomes 23:30), 23:50 to 23:54 become
								// 23:55, and from 23:55 on the time is left as is.
								cal.set(Calendar.HOUR_OF_DAY, ((cal.get(Calendar.HOUR_OF_DAY) + 1)));
								cal.set(Calendar.MINUTE, 0);
							} else if (cal.get(Calendar.MINUTE) < 50) {
								cal.set(Calendar.MINUTE, (((cal.get(Calendar.MINUTE) + 10) / 10) * 10));
							} else if (cal.get(Calendar.MINUTE) < 55) {
								cal.set(Calendar.MINUTE, 55);
							}
						} else {
							cal.set(Calendar.HOUR_OF_DAY, 11);
							cal.set(Calendar.MINUTE, 0);
							cal.set(Calendar.SECOND, 0);
							cal.set(Calendar.MILLISECOND, 0);
						}
						mNoteData.setDuedate(cal.getTime());
						mNoteData.setDuedate2(cal.getTime());
						mNoteData.setNodate(0);
					} else {
						cal.set(Calendar.HOUR_OF_DAY, 23);
						cal.set(Calendar.MINUTE, 0);
						mNoteData.setCreatedate(cal.getTime());
					}
				}
				// Runs after the calendar block above, so a pending mNewNoteDate overrides it. It
				// is cleared at the end so it applies to one new note only. Requires getDuedate()
				// to be non-null, since cal2 reads it.
				if (mContext.mGlobal.mNewNoteDate != null) {
					Calendar cal = Calendar.getInstance();
					Calendar cal2 = Calendar.getInstance();
					cal.setTimeInMillis(mContext.mGlobal.mNewNoteDate.getTime());
					cal2.setTimeInMillis(mNoteData.getDuedate().getTime());

					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					if (mNoteType == 1) {
						cal.set(Calendar.HOUR_OF_DAY, 23);
						cal.set(Calendar.MINUTE, 0);
						mNoteData.setDuedate(cal.getTime());
						mNoteData.setNodate(0);
					} else if (mNoteType == 3) {
						// For today, the event keeps the hour and minute of the due date already
						// on the note; other days fall back to 11:00.
						if (util.getDday(cal.getTime()) == 0) {
							cal.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
							cal.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
						} else {
							cal.set(Calendar.HOUR_OF_DAY, 11);
							cal.set(Calendar.MINUTE, 0);
							cal.set(Calendar.SECOND, 0);
							cal.set(Calendar.MILLISECOND, 0);
						}
						mNoteData.setDuedate(cal.getTime());
						mNoteData.setDuedate2(cal.getTime());
						mNoteData.setNodate(0);
					} else {
						cal.set(Calendar.HOUR_OF_DAY, 23);
						cal.set(Calendar.MINUTE, 0);
						mNoteData.setCreatedate(cal.getTime());
					}
					mContext.mGlobal.mNewNoteDate = null;
				}
			} else {
				mNoteBg = mNoteData.getBgidx();
			}

			readFont();
			setDateText(mNoteData.getCreatedate());
			setClickListener();
			
			// Blanks the title only for a new note whose body has no lines yet, so an editor
			// already in use keeps its text.
			if (mNoteBody.size() == 0 && isNewNoteData) {
				((EditText)mEdit_Title).setText("");
				mEdit_Title_Text.setText("");
			}
			
			// A quick-note title overrides the blank title and is flagged with setSettitle(1).
			if(mIsNewQNote && mTitleNewQNote != null && !mTitleNewQNote.equals("")){
				mNoteData.setTitle(mTitleNewQNote);
				mNoteData.setSettitle(1);
				((EditText)mEdit_Title).setText(mTitleNewQNote);
				mEdit_Title_Text.setText(mTitleNewQNote);
			}
			
			// Must run before setReadOnlyMode, which enables only the type-specific views that
			// setNoteType inflates and assigns.
			setNoteType(mNoteType);
			setReadOnlyMode();
			setDocLeftRightButton();
			if (mNoteBody.size() == 0) {
				((LinearLayout)mLayout_Body_Body).addView(newNoteLine(-1));
			}
			
			((w_ImageOnlyButton) mBtn_check_priority).setImageResourcePressed(C.img_check_priority[mNoteData.getPriority()]);
			((w_ImageOnlyButton) mBtn_check_priority).setImageResourceNotPressed(C.img_check_priority[mNoteData.getPriority()]);

			setRePositionNote();
			setNoteColor();
		}
	}

	public void setInitNoteData() {
		// 일정의 설정값이 기본적으로 변하기 때문에 default 값을 넣어준다.
		mNoteData.getDuedate().setTime(new Date().getTime());
		if (mNoteType != 3) {
			mNoteData.setNodate(1);
		}
		// 일정은 기본적으로 알람을 설정한다.
		if (mNoteType == 1 && G.Config.getmData().isWhenSettingDueAlarmOn) {
			mNoteData.setRepeatmode(0);
			mNoteData.setAlarm(true);
			mNoteData.setAlarmvalunit(0);
			mNoteData.setExtraint3(G.Config.getmData().idxTodoAlarmSound);
		} else if (mNoteType == 3) {
			mNoteData.setAlarm(true);
			mNoteData.setAlarmvalunit(0);
			mNoteData.setRepeatmode(1);
			mNoteData.setExtraint3(G.Config.getmData().idxEventAlarmSound);
		}
	}

	public void setNoteType(int noteType) {
		if (mNoteData == null) mNoteData = new t_Note();
		mNoteData.setNotetype(noteType);
		mNoteType = noteType;
		((a_AwesomeNote) mContext).mGlobal.mNewNoteType = noteType;
		((LinearLayout) mLayout_Body_Top).removeAllViews();
		mgr_Config config = new mgr_Config(mContext);
		switch (mNoteType) {
		case 1:
			View item = View.inflate(getContext(), R.layout.w_note_todo, null);
			((LinearLayout) mLayout_Body_Top).addView(item);
			
			// 일정은 기본적으로 알람을 설정한다.
			if (mNoteType == 1 && G.Config.getmData().isWhenSettingDueAlarmOn && isNewNoteData) {
				mNoteData.setAlarm(true);
				mNoteData.setAlarmvalunit(0);
				mNoteData.setExtraint3(G.Config.getmData().idxTodoAlarmSound);
			} else if (isNewNoteData){
				mNoteData.setExtraint3(config.getmData().idxTodoAlarmSound);
			}
			
			setTodoTypeSetting();
			setTodoNoteState();

			break;
		case 3:
			item = View.inflate(getContext(), R.layout.w_note_aniversary, null);
			((LinearLayout) mLayout_Body_Top).addView(item);
			mNote_Anniversary = (View)mLayout_Body_Top.findViewById(R.id.w_note_aniversary);
			
			setOnClickListener(mNote_Anniversary); 
			
			if (isNewNoteData) {
				mNoteData.setExtraint3(config.getmData().idxEventAlarmSound);
			}
			
			setAnniversarySetting();
			// Events always carry a date, so nodate is forced to 0 even for existing notes.
			mNoteData.setNodate(0);
			
			break;
		case 4:
			item = View.inflate(getContext(), R.layout.w_note_diary, null);
			((LinearLayout) mLayout_Body_Top).addView(item);
			mNote_Diary = (View)mLayout_Body_Top.findViewById(R.id.w_note_diary);
			
			setOnClickListener(mNote_Diary); 
			
			setDiaryTopBarSetting();
			
			break;
		default:
			break;
		}

		/* 노트타입 -  버튼 설정 */
		if ((isNewNoteData && mNoteType == 0 && getState() == 4) || (((a_AwesomeNote) mContext).mGlobal.mOutsideNewNote && mNoteType == 0)) {
			isVisibleNoteType = true;
			((a_AwesomeNote) mContext).mGlobal.mOutsideNewNote = false;
			findViewById(R.id.btn_popup_type_btn_layout).setVisibility(View.VISIBLE);
		} else {
			isVisibleNoteType = false;
			findViewById(R.id.btn_popup_type_btn_layout).setVisibility(View.GONE);
		}
	}

	public int getNoteType() {
		return mNoteType;
	}

	public void sethideNoteType() {
		// Hides the chooser only if setNoteType showed it.
		if (isVisibleNoteType) {
			findViewById(R.id.btn_popup_type_btn_layout).setVisibility(View.GONE);
		}
	}

	public void setReadOnlyMode() {
		boolean isEnabled;
		// Only editlock 1 locks the note; any other value leaves it editable.
		if (mNoteData.getEditlock() == 1) {
			isEnabled = false;
		} else {
			isEnabled = true;
		}
		if (mNoteType == 3 && mNote_Anniversary != null) {
			mNote_Anniversary.setEnabled(isEnabled);
		} else if (mNoteType == 1 && mSetDueDate != null && mNotDueDate != null && mCheck_Todo != null && mCheck_Todo2 != null) {
			mSetDueDate.setEnabled(isEnabled);
			mNotDueDate.setEnabled(isEnabled);
			mCheck_Todo.setEnabled(isEnabled);
			mCheck_Todo2.setEnabled(isEnabled);
		} else if (mNoteType == 4 && mNote_Diary != null) {
			mNote_Diary.setEnabled(isEnabled);
		}
		
		mBtn_done.setEnabled(isEnabled);
		mBtn_done.setEnabled(isEnabled);
		mBtn_popup_type_btn.setEnabled(isEnabled);
		mBtn_btn_m_tag.setEnabled(isEnabled);
		mBtn_icon_doc_setting.setEnabled(isEnabled);
		mBtn_icon_doc_attatch.setEnabled(isEnabled);
		mBtn_icon_doc_trash.setEnabled(isEnabled);
		mEdit_Title.setEnabled(isEnabled);
		mEdit_Title_Text.setEnabled(isEnabled);
		mBtnNoteFocus.setEnabled(isEnabled);
		((w_Tag) mLayout_Body_Tag).setReadOnly(isEnabled);

		if (isEnabled) {
			mBtn_icon_doc_setting.setAlpha((float) 1);
			mBtn_icon_doc_attatch.setAlpha((float) 1);
			mBtn_icon_doc_trash.setAlpha((float) 1);
			mBtn_btn_m_tag.setAlpha((float) 1);
			
			// Backgrounds 7 to 12 and 15 use the white lock icons, while 0 to 6, 13, 14, 16 and 17
			// use the dark ones. Any other index leaves the icon unchanged.
			switch (mNoteBg) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 13:
			case 14:
			case 16:
			case 17:
				mBtn_icon_doc_lockon.setBackgroundResource(R.drawable.btn_icon_doc_lockoff);
				mBtn_icon_doc_lockon.setContentDescription(getString(R.string._31_03));
				break;
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 15:
				mBtn_icon_doc_lockon.setBackgroundResource(R.drawable.btn_icon_doc_lockoff_w);
				mBtn_icon_doc_lockon.setContentDescription(getString(R.string._31_03));
				break;
			}
		} else {
			mBtn_icon_doc_setting.setAlpha((float) 0.3);
			mBtn_icon_doc_attatch.setAlpha((float) 0.3);
			mBtn_icon_doc_trash.setAlpha((float) 0.3);
			mBtn_btn_m_tag.setAlpha((float) 0.3);
			
			switch (mNoteBg) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 13:
			case 14:
			case 16:
			case 17:
				mBtn_icon_doc_lockon.setBackgroundResource(R.drawable.btn_icon_doc_lockon);
				mBtn_icon_doc_lockon.setContentDescription(getString(R.string._31_04));
				break;
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 15:
				mBtn_icon_doc_lockon.setBackgroundResource(R.drawable.btn_icon_doc_lockon_w);
				mBtn_icon_doc_lockon.setContentDescription(getString(R.string._31_04));
				break;
			}
		}

		// Body lines with an EditText swap to a read-only TextView when locked. Other lines (those
		// without an EditText) only hide their export and draw buttons.
		for (int i = 0; i < mNoteBody.size(); i++) {
			EditText edit = (EditText) mNoteBody.get(i).findViewById(R.id.txt_note_text);
			if (edit != null) {
				if (isEnabled) {
					edit.setVisibility(View.VISIBLE);
					TextView textview = (TextView) mNoteBody.get(i).findViewById(R.id.txt_note_textview);
					textview.setVisibility(View.GONE);
					textview.setLongClickable(false);
				} else {
					TextView textview = (TextView) mNoteBody.get(i).findViewById(R.id.txt_note_textview);
					textview.setVisibility(View.VISIBLE);

					// Set auto link (all link types)
					textview.setAutoLinkMask(15);
					textview.setLinksClickable(true);

					textview.setText(edit.getText().toString());
					// The OR sets the alpha byte to 0xff, so the body color is always drawn
					// opaque.
					textview.setTextColor(C.color_note_body[mNoteBg] | (0xff << 24));
					textview.setTextSize(mSelFontSize);
					textview.setLongClickable(false);

					// Font index 0 means the default typeface, so null is set instead of
					// mTypeFace.
					if (mNoteData.getFontidx() != 0) {
						textview.setTypeface(mTypeFace);
					} else {
						textview.setTypeface(null);
					}
					edit.setVisibility(View.GONE);
				}
			} else {
				View export = (View) mNoteBody.get(i).findViewById(R.id.btn_img_export);
				View mapdraw = (View) mNoteBody.get(i).findViewById(R.id.btn_img_draw);
				
				if(export != null)
					export.setVisibility((isEnabled ? View.VISIBLE : View.GONE));
				if (mapdraw != null) mapdraw.setVisibility((isEnabled ? View.VISIBLE : View.GONE));
			}
		}

	}

	public void setDiaryTopBarSetting() {
		if(mNoteData != null) {
			// extraint1 and extraint2 index the weather and mood arrays and must be within their
			// bounds.
			mNote_Diary.findViewById(R.id.diary_notetype_weather_icon).setBackgroundResource(C.img_diary_weather[mNoteData.getExtraint1()]);
			mNote_Diary.findViewById(R.id.diary_notetype_mood_icon).setBackgroundResource(C.img_diary_face[mNoteData.getExtraint2()]);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_weather)).setText(C.str_diary_weather[mNoteData.getExtraint1()]);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_mood)).setText(C.str_diary_face[mNoteData.getExtraint2()]);
			Calendar tCal = Calendar.getInstance();
			Calendar tCal2 = Calendar.getInstance();
			if(mNoteData.getCreatedate() == null)
				mNoteData.setCreatedate(new Date());
			tCal.setTime(new Date(mNoteData.getCreatedate().getTime()));
			tCal2.setTime(new Date());

			// Updates the header of the view returned by a_AwesomeNote.getNoteView(), which is not
			// necessarily this instance.
			a_AwesomeNote.getNoteView().setDateText(tCal.getTime());
			
			String tStr1 = DateUtils.formatDateTime(mContext, tCal.getTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY);
			String tStr2 = DateFormat.format("d", tCal.getTime()).toString();
			String tStr3;
			// The year is appended in parentheses only when the note's year differs from the
			// current year.
			if (tCal.get(Calendar.YEAR) == tCal2.get(Calendar.YEAR)) {
				tStr3 = DateUtils.formatDateTime(mContext, tCal.getTime().getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR);
			} else {
				tStr3 = DateUtils.formatDateTime(mContext, tCal.getTime().getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR) + DateFormat.format(" (yyyy)", tCal.getTime()).toString();
			}

			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_day)).setText(tStr1);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_date)).setText(tStr2);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_month)).setText(tStr3);
		}
		
	}
	
	/**
	 * Preview variant: uses the given values without reading or changing mNoteData, and a null
	 * date means now.
	 */
	public void setDiaryTopBarSetting(Date _date, int ex1, int ex2) {
		if(mNoteData != null) {
			mNote_Diary.findViewById(R.id.diary_notetype_weather_icon).setBackgroundResource(C.img_diary_weather[ex1]);
			mNote_Diary.findViewById(R.id.diary_notetype_mood_icon).setBackgroundResource(C.img_diary_face[ex2]);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_weather)).setText(C.str_diary_weather[ex1]);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_mood)).setText(C.str_diary_face[ex2]);
			Calendar tCal = Calendar.getInstance();
			Calendar tCal2 = Calendar.getInstance();
			
			Date date = _date == null ? new Date() : _date;
			tCal.setTime(new Date(date.getTime()));
			tCal2.setTime(new Date());

			String tStr1 = DateUtils.formatDateTime(mContext, tCal.getTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY);
			String tStr2 = DateFormat.format("d", tCal.getTime()).toString();
			String tStr3;
			if (tCal.get(Calendar.YEAR) == tCal2.get(Calendar.YEAR)) {
				tStr3 = DateUtils.formatDateTime(mContext, tCal.getTime().getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR);
			} else {
				tStr3 = DateUtils.formatDateTime(mContext, tCal.getTime().getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR) + DateFormat.format(" (yyyy)", tCal.getTime()).toString();
			}

			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_day)).setText(tStr1);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_date)).setText(tStr2);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_month)).setText(tStr3);
		}
		
	}

	public void setDateText(Date _date) {
		// A null date leaves the header text unchanged.
		if (_date != null) {
			Date tNowDate = new Date();
			String formatTime12or24 = Settings.System.getString(getContext().getContentResolver(), Settings.System.TIME_12_24);
			boolean is24hour = false;
			// Only the system value "24" selects 24-hour time; a missing setting falls back to
			// 12-hour.
			if (formatTime12or24 != null) {
	        	is24hour = formatTime12or24.equals("24"); 
			} 
	        String tFDStr;
	        // Dates in another year show the year and no time; current-year dates drop the year
	        // and add the time.
	        if(tNowDate.getYear() != _date.getYear()){
	        	tFDStr = DateUtils.formatDateTime(mContext, _date.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
	        }else{
	        	tFDStr = DateUtils.formatDateTime(mContext, _date.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
		        if (is24hour) {
		            tFDStr += " " + DateUtils.formatDateTime(mContext, _date.getTime(), DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME);
		        } else {
		            tFDStr += " " + DateUtils.formatDateTime(mContext, _date.getTime(), DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_SHOW_TIME);
		        }
	        }
	        tFDStr = util.replaceAmPm(tFDStr);
	        ((TextView) findViewById(R.id.txt_notelist_date)).setText(tFDStr);
		} 
	}

}
