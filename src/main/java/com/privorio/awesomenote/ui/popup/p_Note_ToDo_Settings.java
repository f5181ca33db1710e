/*
 * Builds a popup for editing a to-do note's schedule. It has a main screen (due-date row, status,
 * repeat, alarm, delete) and sub-screens that replace the body in place: a status list, a repeat
 * editor, an alarm editor with a sound list, and date and time pickers. Edits go straight into the
 * note from a_AwesomeNote.getNoteView().mNoteData, and setTodoNoteData is called after most
 * changes so the note view follows them live. isView records which screen is showing and decides
 * what Done and Cancel do; each sub-screen saves the fields it may change on entry so Cancel can
 * restore them. Cancel on the main screen copies back the whole snapshot taken in the constructor,
 * while Done there saves through the note view and closes.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.widget.w_TextButton;
import com.privorio.base.b_Popup;
import com.privorio.util.util;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Extends b_Popup for the frame, the Done and Cancel buttons and the item-click callbacks, and
 * listens to two check boxes: the date-only box in the main screen's due-date row and the
 * every-day box on the alarm screen.
 */
public class p_Note_ToDo_Settings extends b_Popup implements
		OnCheckedChangeListener {

	public int isView;

	public int mClickItem = 0;

	public ListView mListView1;
	public ListView mListView2;

	private View mSelectLayout;
	/** 복사를 위한 t_Note 클래스 */
	private t_Note mTempNoteData = new t_Note();

	private b_Popup mDatePopup = null;

	/** 날짜 설정을 위해 사용 되는 날짜 변수 */
	private Calendar mDate = null;
	/** 날짜를 임시로 저장할 변수 */
	private long mDataL = 0;
	/** 수정전 주간 값 */
	private boolean[] mWeek = new boolean[7];

	/**
	 * Repeat mode, unit and count as they were when the repeat screen opened; Cancel there writes
	 * them back together with mWeek, mDataL and mNodate.
	 */
	private int mRepeatMode;
	private int mRepeatUnit;
	private int mRepeatCount;
	/**
	 * Status when the status screen opened, written back by Cancel on that screen.
	 */
	private int mStatus;

	/**
	 * Number pickers of the alarm screen, looked up in its inflated layout; setAlramPicker returns
	 * early while either is still null, which is the case until the alarm screen has been built
	 * once.
	 */
	private NumberPicker mAlramLeftPicker;
	private NumberPicker mAlramRightPicker;

	/**
	 * Label for each stored status value, keyed by 0, 5, -5, -15 and -20; the main screen shows
	 * the entry for the current status, and the status screen uses the same keys for its rows in
	 * mLayoutMap.
	 */
	protected HashMap<Integer, String> mStatusString = new HashMap<Integer, String>();

	public View mParentView;
	/**
	 * The note being edited, shared with the note view; changes land on it at once, so every
	 * Cancel path has to put old values back explicitly.
	 */
	private t_Note mNoteData;

	/**
	 * Alarm fields, no-date flag and sound index saved when the alarm screen opens (first filled
	 * in the constructor) and written back by Cancel there; mNodate is also refilled by the repeat
	 * screen.
	 */
	private boolean mAlarm;
	private int mAlarmvalunit;
	private int mAlarmvalcount;
	private int mExtraint3;
	private int mAlarmeveryday;
	private long mDuedate;
	private int mExtraint1;
	private int mNodate;
	/** Sound index when the sound list opened, written back by cancel there */
	private int mRingExtraint3;

	/**
	 * Preview player for the alarm sounds; onClick stops, releases and nulls it on every Done or
	 * Cancel press.
	 */
	MediaPlayer mMediaPlayer = null;

	/**
	 * Id of the main screen and the mLayoutMap key of its due-date row.
	 */
	public final int TODO_SETTING = 10001;

	/**
	 * Ids of the rows reached from the main screen; they serve as click ids passed to
	 * _onSelectItem, as isView values for the matching screens and as mLayoutMap keys on the main
	 * screen.
	 */
	public final int TODO_SETTING_DUEDATE = 10002;
	public final int TODO_SETTING_DAY = 10003;
	public final int TODO_SETTING_DATE = 10004;
	public final int TODO_SETTING_STATUS = 10005;
	public final int TODO_SETTING_REPEAT = 10006;
	public final int TODO_SETTING_ALARM = 10007;
	public final int TODO_SETTING_DELETE = 10008;
	/**
	 * Click ids of the five status rows; _onSelectItem turns them into the stored status values 0,
	 * 5, -5, -15 and -20 in that order.
	 */
	public final int TODO_SETTING_STATUS_NONE = 20001;
	public final int TODO_SETTING_STATUS_PROGRESS = 20002;
	public final int TODO_SETTING_STATUS_WAITING = 20003;
	public final int TODO_SETTING_STATUS_PENDING = 20004;
	public final int TODO_SETTING_STATUS_CANCEL = 20005;
	/**
	 * Click ids of the four quick date buttons in the due-date row, handled in _onSelectItem.
	 */
	public final int TODO_SETTING_DATE_NONE = 40001;
	public final int TODO_SETTING_DATE_TODAY = 40002;
	public final int TODO_SETTING_DATE_TOMORROW = 40003;
	public final int TODO_SETTING_DATE_SOMEDAY = 40004;
	/**
	 * Click id of the alarm-sound row on the alarm screen and isView value of the sound list.
	 */
	public final int TODO_SETTING_ALARM_RING = 70001;
	public final int TODO_SETTING_ALARM_RING_SOUND1 = 71000;
	public final int TODO_SETTING_ALARM_RING_SOUND2 = 71001;
	public final int TODO_SETTING_ALARM_RING_SOUND3 = 71002;
	public final int TODO_SETTING_ALARM_RING_SOUND4 = 71003;
	public final int TODO_SETTING_ALARM_RING_SOUND5 = 71004;

	/**
	 * Re-measures the main layout so mMainHeight and mMainWidth match the current content, then
	 * closes and reopens the popup at the bottom centre so the new size is used.
	 */
	private Handler mReDrawHan = new Handler() {
		public void handleMessage(Message msg) {
			mMainLayout.measure(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getMeasuredHeight();
			mMainWidth = mMainLayout.getMeasuredWidth();
			dismiss();

			showPosition(POPUP_GRAVITY.BOTTOM_CENTER, 50, -35);
		}
	};

	/**
	 * Constructor
	 * 
	 * @param context
	 *            상위에서 전달받은 컨텍스트
	 * @param p_ParentView
	 * @param data
	 */
	public p_Note_ToDo_Settings(Context context, View p_ParentView, Object data) {
		// Builds the frame, reads the note from the note view, saves its alarm and date fields and
		// a full copy of it, fills the status labels, then shows the main screen.
		super(context, p_ParentView, POPUP_BASE_ID.POPUP_BASE_SUB);

		mParentView = p_ParentView;

		mCancelButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);
		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_up);
		mMainLayout.setPadding(13, 24, 13, 21);
		setBackButtonVisibility(false);

		// 팝업 외부를 터치해도 아무 영향 없채 유지
		setOutsideTouchable(false);
		setFocusable(true);
		// Tracks whether a touch is in progress: ACTION_DOWN sets mIsTouchable and ACTION_UP
		// clears it. Returning false lets the popup go on handling the event normally; dismiss
		// reads the flag.
		setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mIsTouchable = true;
					break;
				case MotionEvent.ACTION_UP:
					mIsTouchable = false;
					break;
				default:
					break;
				}

				return false;
			}
		});

		mDatePopup = new p_Note_Edit_Creation_Date(mContext, mParentView,
				"Edit Date", POPUP_GRAVITY.BOTTOM_CENTER);

		mNoteData = a_AwesomeNote.getNoteView().mNoteData;

		mExtraint1 = mNoteData.getExtraint1();
		mNodate = mNoteData.getNodate();
		// Full copy of the note as it was at opening; Cancel on the main screen copies it back,
		// which also undoes anything confirmed with Done on a sub-screen since then.
		mTempNoteData.copy(a_AwesomeNote.getNoteView().mNoteData);
		mDuedate = mNoteData.getDuedate().getTime();
		mAlarm = mNoteData.isAlarm();
		mAlarmvalunit = mNoteData.getAlarmvalunit();
		mAlarmvalcount = mNoteData.getAlarmvalcount();
		mExtraint3 = mNoteData.getExtraint3();
		mAlarmeveryday = mNoteData.getAlarmeveryday();

		// Keys are the status values the note stores; the same keys index the rows of the status
		// screen.
		mStatusString.put(0, mContext.getString(R.string._22_23));
		mStatusString.put(5, mContext.getString(R.string._37_10));
		mStatusString.put(-5, mContext.getString(R.string._37_12));
		mStatusString.put(-15, mContext.getString(R.string._37_09));
		mStatusString.put(-20, mContext.getString(R.string._37_11));

		// Fixes the title bar at 450 by 54 pixels, matching the 450-pixel width every body screen
		// uses.
		LayoutParams RLP = (LayoutParams) mTopLayout.getLayoutParams();
		RLP.height = 54;
		RLP.width = 450;
		mTopLayout.setLayoutParams(RLP);

		// mDate starts at the due date, or at now when the note has none; the date screen sets it
		// again each time it opens.
		mDate = Calendar.getInstance();
		long time;
		if (mNoteData.getDuedate() != null) {
			time = mNoteData.getDuedate().getTime();
		} else {
			time = new Date().getTime();
		}
		mDate.setTime(new Date(time));

		setViewTodoSettings();
	}

	@Override
	protected void _onShow() {
		// Shows the popup anchored at the bottom centre with offsets -50 and -35.
		showPosition(POPUP_GRAVITY.BOTTOM_CENTER, -50, -35);
	}

	/** 다른곳 클릭시 팝업이 종료 되는 것을 방지하기 위한 showing modal */
	@Override
	public void dismiss() {
		// A dismiss that arrives while a touch is down (mIsTouchable true) only clears the flag,
		// so the popup stays open; the next dismiss goes through. Paths that must close set
		// mIsTouchable to false before calling dismiss.
		if (mIsTouchable == true) {
			mIsTouchable = false;
		} else {
			super.dismiss();
		}
	}

	@Override
	public void onRePosition() {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {

		buttonView.playSoundEffect(SoundEffectConstants.CLICK);

		// On the main screen the box switches the due date between date only (extraint1 = 1) and
		// date with time (extraint1 = 0) and updates the row text to match; on the alarm screen it
		// sets alarmeveryday to 1 or 0.
		if (isView == TODO_SETTING) {
			View item = mLayoutMap.get(TODO_SETTING);
			TextView item_date = (TextView) item
					.findViewById(R.id.item_bottom_text);

			Calendar cal = Calendar.getInstance();
			if (mNoteData.getDuedate().getTime() != 10000000000000l
					&& mNoteData.getNodate() != 1) {
				cal.setTime(mNoteData.getDuedate());
			} else {
				cal.setTime(new Date());
				mNoteData.setDuedate(cal.getTime());
			}

			if (isChecked) {
				item_date.setText(util.getDateFormatString(mContext,
						cal.getTime()));
				mNoteData.setExtraint1(1);
			} else {
				item_date.setText(util.getDateTimeFormatString(mContext,
						cal.getTime()));
				mNoteData.setExtraint1(0);
			}
			// Clearing nodate makes the date shown in the row the one the note uses.
			mNoteData.setNodate(0);
			a_AwesomeNote.getNoteView().setTodoNoteData();

		} else if (isView == TODO_SETTING_ALARM) {
			mNoteData.setAlarmeveryday((isChecked == true) ? 1 : 0);
		}
	}

	@Override
	public void onClick(View v) {

		// With no note the popup is closed; mIsTouchable is cleared first so the dismiss is not
		// swallowed.
		if (mNoteData == null) {
			mIsTouchable = false;
			dismiss();
		}

		// Any sound preview is stopped and its player released on every press of Done or Cancel.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		switch (v.getId()) {
		case R.id.btn_done:

			// Focus is turned off while the body is rebuilt and turned back on at the end, except
			// on the sound list, which is left as it is.
			if (isView != TODO_SETTING_ALARM_RING)
				setFocusable(false);
			if (mNoteData.getDuedate().getTime() != 10000000000000l)
				mNoteData.getDuedate().setSeconds(0);

			// 알람, 반복일때 날짜가 없으면 다음 정각 근처의 시간으로 지정
			if (isView == TODO_SETTING_REPEAT || isView == TODO_SETTING_ALARM) {
				if (mNoteData.getDuedate().getTime() == 10000000000000l
						|| mNoteData.getNodate() == 1) {
					Calendar cal = Calendar.getInstance();
					if (cal.get(Calendar.HOUR_OF_DAY) < 23) {
						cal.set(Calendar.HOUR_OF_DAY,
								cal.get(Calendar.HOUR_OF_DAY) + 1);
						cal.set(Calendar.MINUTE, 0);
					} else if (cal.get(Calendar.MINUTE) < 50) {
						cal.set(
								Calendar.MINUTE,
								((cal.get(Calendar.MINUTE) + 10) / 10 * 10));
					} else if (cal.get(Calendar.MINUTE) < 55) {
						cal.set(Calendar.MINUTE, 55);
					}
					mNoteData.getDuedate().setTime(cal.getTime().getTime());
					mNoteData.setNodate(0);
					a_AwesomeNote.getNoteView().setTodoNoteData();
					a_AwesomeNote.getNoteView().setTodoNoteState();
				}
			}

			// Done on the status, repeat and alarm screens keeps the edits already written to the
			// note, clears the layout map and returns to the main screen.
			if (isView == TODO_SETTING_STATUS || isView == TODO_SETTING_REPEAT
					|| isView == TODO_SETTING_ALARM) {

				if (isView == TODO_SETTING_STATUS) {
					// mSelectItem holds the status value of the ticked row, kept up to date by
					// _onSelectItem; it is then reset to 0.
					mNoteData.setStatus(mSelectItem);
					mSelectItem = 0;
				}

				mLayoutMap.clear();
				setViewTodoSettings();
				setBackButtonVisibility(false);

			} else if (isView == TODO_SETTING) {

				// 지난 날짜 일때
				if (util.getDday(mNoteData.getDuedate()) < 0) {
					util.setTodoRepeatTime(mNoteData);
				}
				a_AwesomeNote.getNoteView().setTodoNoteData();
				a_AwesomeNote.getNoteView().setTodoNoteState();
				a_AwesomeNote.getNoteView().SaveData();
				dismiss();

			} else if (isView == TODO_SETTING_ALARM_RING) {
				// Done on the sound list keeps the chosen index in extraint3 and returns to the
				// alarm screen, which sees it is coming back from the list and keeps its earlier
				// backup.
				mLayoutMap.clear();

				setViewAlarmSetting();
			} else if (isView == TODO_SETTING_DATE) {
				// The pickers already wrote mDate into the note as they moved; this sets it once
				// more and clears nodate so the chosen date counts.
				mNoteData.setDuedate(mDate.getTime());
				mNoteData.setNodate(0);

				a_AwesomeNote.getNoteView().setTodoNoteData();

				setViewTodoSettings();
				setBackButtonVisibility(false);
			}

			if (isView != TODO_SETTING_ALARM_RING)
				setFocusable(true);
			break;

		case R.id.btn_cancel:
			if (isView != TODO_SETTING_ALARM_RING)
				setFocusable(false);
			// Repeat Cancel restores the weekday flags from mWeek, the due date from mDataL,
			// nodate and the three repeat fields, which also undoes a time the repeat screen
			// filled in for a dateless note.
			if (isView == TODO_SETTING_REPEAT) {
				setWeek(mWeek[0], mWeek[1], mWeek[2], mWeek[3], mWeek[4],
						mWeek[5], mWeek[6]);

				mNoteData.getDuedate().setTime(mDataL);
				mNoteData.setNodate(mNodate);
				mNoteData.setRepeatunit(mRepeatUnit);
				mNoteData.setRepeatcount(mRepeatCount);
				mNoteData.setRepeatmode(mRepeatMode);
				a_AwesomeNote.getNoteView().setTodoNoteData();

			} else if (isView == TODO_SETTING_STATUS) {
				// Puts back the status saved when the status screen opened.
				mNoteData.setStatus(mStatus);
				a_AwesomeNote.getNoteView().setTodoNoteData();

			}

			else if (isView == TODO_SETTING_ALARM) {
				// Puts back every alarm field, the due date and nodate saved when the alarm screen
				// first opened; a visit to the sound list in between does not overwrite that
				// backup.
				mNoteData.getDuedate().setTime(mDataL);
				mNoteData.setNodate(mNodate);
				mNoteData.setAlarm(mAlarm);
				mNoteData.setAlarmeveryday(mAlarmeveryday);
				mNoteData.setAlarmvalcount(mAlarmvalcount);
				mNoteData.setAlarmvalunit(mAlarmvalunit);
				mNoteData.setExtraint3(mExtraint3);
				a_AwesomeNote.getNoteView().setTodoNoteData();

			}

			// Cancel on the main screen copies the opening snapshot back into the note, refreshes
			// the note view and closes, dropping every change made since the popup opened.
			if (isView == TODO_SETTING) {
				mNoteData.copy(mTempNoteData);
				a_AwesomeNote.getNoteView().setTodoNoteData();
				a_AwesomeNote.getNoteView().setTodoNoteState();
				setBackButtonVisibility(true);
				dismiss();
			} else {
				if (isView == TODO_SETTING_ALARM_RING) {
					// Sound-list Cancel restores only the sound index saved when the list opened,
					// then rebuilds the alarm screen.
					mNoteData.setExtraint3(mRingExtraint3);
					setViewAlarmSetting();
				} else {
					if (isView == TODO_SETTING_DATE) {
						// Date Cancel puts back the due date saved in mDataL when the date screen
						// opened, undoing what the pickers wrote live.
						mNoteData.setDuedate(new Date(mDataL));

						a_AwesomeNote.getNoteView().setTodoNoteData();
						setViewTodoSettings();
						setBackButtonVisibility(false);
					} else {
						setViewTodoSettings();
						setBackButtonVisibility(false);
					}
				}
			}

			if (isView != TODO_SETTING_ALARM_RING)
				setFocusable(true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void _onSelectItem(android.view.View v, int selectItem) {

		if (mNoteData == null) {
			mIsTouchable = false;
			dismiss();
		}

		// Stops the preview but keeps the player; the sound branch below releases it before
		// creating a new one.
		if (mMediaPlayer != null)
			mMediaPlayer.stop();

		String clockType = Settings.System
				.getString(mContext.getContentResolver(),
						Settings.System.TIME_12_24);

		boolean is24view;
		if (clockType == null) {
			is24view = false;
		} else {
			is24view = clockType.equals("24");
		}

		switch (selectItem) {
		case TODO_SETTING_ALARM_RING_SOUND1:
		case TODO_SETTING_ALARM_RING_SOUND2:
		case TODO_SETTING_ALARM_RING_SOUND3:
		case TODO_SETTING_ALARM_RING_SOUND4:
		case TODO_SETTING_ALARM_RING_SOUND5:

			// Stores the sound index 0 to 4 in extraint3, removes the tick and highlight from the
			// row at the previous index (mSelectItem), marks the new row and plays its sound. On
			// this screen mLayoutMap is keyed by index, not by click id.
			mNoteData.setExtraint3(selectItem - TODO_SETTING_ALARM_RING_SOUND1);

			mLayoutMap.get(mSelectItem).findViewById(R.id.item_check)
					.setVisibility(View.GONE);
			mLayoutMap.get(mSelectItem).setBackgroundResource(
					R.drawable.popup_cell);
			mSelectItem = mNoteData.getExtraint3();
			mLayoutMap.get(mSelectItem).findViewById(R.id.item_check)
					.setVisibility(View.VISIBLE);
			mLayoutMap.get(mSelectItem).setBackgroundResource(
					R.drawable.popup_cell_on);

			// 미디어 플레이어가 존재할 시 재생 중지
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
			}

			// 선택한 알람 사운드를 재생
			mMediaPlayer = MediaPlayer.create(mContext,
					C.sound_todo_alarm[mSelectItem]);
			// 재생
			mMediaPlayer.start();

			break;

		// Opens the sound list, with focus off while the body is rebuilt.
		case TODO_SETTING_ALARM_RING:
			setFocusable(false);
			SetAlarmList();
			setFocusable(true);
			break;

		case TODO_SETTING_DELETE:

			// Asks for confirmation in a second popup; on confirm the note view's type is set to 0
			// and both popups close. mPopupOC is kept so getIsLowPopupShowing can report it.
			mPopupOC = new p_Note_Delete_Ok_Cancel(mContext, mParentView,
					new d_OkCancelData(mContext.getString(R.string._21_23),
							mContext.getString(R.string._21_23), new Handler() {
								@Override
								public void handleMessage(Message msg) {

									a_AwesomeNote note = (a_AwesomeNote) mContext;
									a_AwesomeNote.getNoteView().setNoteType(0);

									dismiss();

									mPopupOC.dismiss();
								}
							}));

			mPopupOC.show();
			break;

		case TODO_SETTING_DATE:
			setViewEditDate();
			break;

		case TODO_SETTING_STATUS:
			setViewStatusSettings();
			break;

		case TODO_SETTING_REPEAT:
			setViewRepeatSettings();
			break;

		case TODO_SETTING_ALARM:
			// Opens the alarm screen, which may give a dateless note a time, then refreshes the
			// note view with the result.
			setViewAlarmSetting();
			a_AwesomeNote.getNoteView().setTodoNoteData();
			break;

		case TODO_SETTING_STATUS_NONE:
			// 아래 설정
		case TODO_SETTING_STATUS_PROGRESS:
			// IF 문을 돌때 NONE 이면 0저장, PROGRESS 면 5저장 ... 이런식
			// BREAK 문을 빼두어서 코드를 절약
			if (selectItem == TODO_SETTING_STATUS_NONE)
				mNoteData.setStatus(0);
		case TODO_SETTING_STATUS_WAITING:
			if (selectItem == TODO_SETTING_STATUS_PROGRESS)
				mNoteData.setStatus(5);
		case TODO_SETTING_STATUS_PENDING:
			if (selectItem == TODO_SETTING_STATUS_WAITING)
				mNoteData.setStatus(-5);
		case TODO_SETTING_STATUS_CANCEL:
			if (selectItem == TODO_SETTING_STATUS_PENDING)
				mNoteData.setStatus(-15);

			if (selectItem == TODO_SETTING_STATUS_CANCEL)
				mNoteData.setStatus(-20);
			// After the fall-through above has stored the new status, the tick moves from the row
			// keyed by the old status (mSelectItem) to the row keyed by the new one.
			mLayoutMap.get(mSelectItem).findViewById(R.id.item_check)
					.setVisibility(View.GONE);
			mSelectItem = mNoteData.getStatus();
			mLayoutMap.get(mSelectItem).findViewById(R.id.item_check)
					.setVisibility(View.VISIBLE);
			break;

		case TODO_SETTING_DATE_NONE: {
			View item = v;
			TextView item_date = (TextView) item
					.findViewById(R.id.item_bottom_text);
			item_date.setText(mContext.getString(R.string._22_02));
			// Marks the note dateless and clears repeat (mode, weekday flags, count, unit), alarm
			// and status; the due date value itself is kept, and the main screen is rebuilt from
			// the note.
			mNoteData.setNodate(1);
			mNoteData.setRepeatmode(0);
			mNoteData.setAlarm(false);
			mNoteData.setStatus(0);
			mNoteData.setRepeatdayofweek0(false);
			mNoteData.setRepeatdayofweek1(false);
			mNoteData.setRepeatdayofweek2(false);
			mNoteData.setRepeatdayofweek3(false);
			mNoteData.setRepeatdayofweek4(false);
			mNoteData.setRepeatdayofweek5(false);
			mNoteData.setRepeatdayofweek6(false);
			mNoteData.setRepeatcount(0);
			mNoteData.setRepeatunit(0);

			setViewTodoSettings();
		}
			break;

		case TODO_SETTING_DATE_TODAY: {
			View item = v;
			TextView item_date = (TextView) item
					.findViewById(R.id.item_bottom_text);
			Calendar cal = Calendar.getInstance();
			// Rounds up from now as on Done, e.g. 09:15 becomes 10:00 and 23:52 becomes 23:55;
			// with extraint1 = 1 the row shows only the date.
			if (cal.get(Calendar.HOUR_OF_DAY) < 23) {
				cal.set(Calendar.HOUR_OF_DAY,
						cal.get(Calendar.HOUR_OF_DAY) + 1);
				cal.set(Calendar.MINUTE, 0);
			} else if (cal.get(Calendar.MINUTE) < 50) {
				cal.set(Calendar.MINUTE,
						((cal.get(Calendar.MINUTE) + 10) / 10 * 10));
			} else if (cal.get(Calendar.MINUTE) < 55) {
				cal.set(Calendar.MINUTE, 55);
			}

			if (mNoteData.getExtraint1() == 1) {
				item_date.setText(util.getDateFormatString(mContext,
						cal.getTime()));
			} else {
				item_date.setText(util.getDateTimeFormatString(mContext,
						cal.getTime()));
			}
			// mDate follows the quick choice so the date screen opens on it.
			mDate.setTime(cal.getTime());
			mNoteData.setDuedate(cal.getTime());
			mNoteData.setNodate(0);

		}
			break; // tommorrow
		case TODO_SETTING_DATE_TOMORROW: {

			View item = v;
			TextView item_date = (TextView) item
					.findViewById(R.id.item_bottom_text);

			Calendar cal = Calendar.getInstance();

			// Next day at 11:00 AM; raising DAY_OF_MONTH past the month end rolls over because
			// Calendar is lenient by default, so 31 January gives 1 February.
			cal.set(Calendar.HOUR, 11);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.AM_PM, Calendar.AM);
			cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);

			if (mNoteData.getExtraint1() == 1) {
				item_date.setText(util.getDateFormatString(mContext,
						cal.getTime()));
			} else {
				item_date.setText(util.getDateTimeFormatString(mContext,
						cal.getTime()));
			}

			mDate.setTime(cal.getTime());
			mNoteData.setDuedate(cal.getTime());
			mNoteData.setNodate(0);

		}
			break;

		case TODO_SETTING_DATE_SOMEDAY: {
			View item = v;
			TextView item_date = (TextView) item
					.findViewById(R.id.item_bottom_text);
			item_date.setText(mContext.getString(R.string._22_03));

			// Stores the fixed value 10000000000000 ms as the due date; other code recognises this
			// choice by comparing with that value. Repeat, alarm and status are cleared as for the
			// no-date choice, but nodate stays 0 and the row shows the _22_03 text.
			mDate.setTime(new Date(10000000000000l));
			mNoteData.setDuedate(mDate.getTime());
			mNoteData.setAlarm(false);
			mNoteData.setStatus(0);
			mNoteData.setNodate(0);
			mNoteData.setRepeatmode(0);
			mNoteData.setRepeatdayofweek0(false);
			mNoteData.setRepeatdayofweek1(false);
			mNoteData.setRepeatdayofweek2(false);
			mNoteData.setRepeatdayofweek3(false);
			mNoteData.setRepeatdayofweek4(false);
			mNoteData.setRepeatdayofweek5(false);
			mNoteData.setRepeatdayofweek6(false);
			mNoteData.setRepeatcount(0);
			mNoteData.setRepeatunit(0);

			setViewTodoSettings();
		}
			break;
		}

		// The back button shows on every sub-screen and is hidden on the main screen; the note
		// view is refreshed after every selection.
		if (isView == TODO_SETTING) {
			setBackButtonVisibility(false);
		} else {
			setBackButtonVisibility(true);
		}
		a_AwesomeNote.getNoteView().setTodoNoteData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, is handed to the base class unchanged.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			event.getAction();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem) {

	}

	@Override
	protected void _onUpdateData() {
		// A data update rebuilds the main screen from the note.
		setViewTodoSettings();
	}


	/* 메인 **************************************************************************/
	private void setViewTodoSettings() {
		// Rebuilds the main screen: the due-date row, then the status, repeat and alarm rows with
		// their current text, then the delete row, each stored in mLayoutMap under its click id.
		isView = TODO_SETTING;
		// 제목 설정
		setTitle(mContext.getString(R.string._23_04));

		// 아래 메뉴 삭제
		mBodyLayout.removeAllViews();

		LayoutParams LP = (LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 454;
		LP.width = 450;
		mBodyLayout.setLayoutParams(LP);

		mLayoutMap.clear();
		String dueString;
		Calendar cal = Calendar.getInstance();
		cal.setTime(mNoteData.getDuedate());
		// A real date shows with its time only when extraint1 is not 1 and the date is in the
		// current year, so a date next year shows without time; otherwise the _22_02 text when
		// nodate is 1, else the _22_03 text.
		if (mNoteData.getDuedate().getTime() != 10000000000000l
				&& mNoteData.getNodate() != 1) {
			if (mNoteData.getExtraint1() != 1
					&& mNoteData.getDuedate().getYear() == new Date().getYear())
				dueString = util.getDateTimeFormatString(mContext,
						cal.getTime());
			else
				dueString = util
						.getDateFormatString(mContext, cal.getTime());
		} else {
			if (mNoteData.getNodate() == 1) {
				dueString = mContext.getString(R.string._22_02);

			} else {
				dueString = mContext.getString(R.string._22_03);
			}
		}
		// The row's box starts ticked when extraint1 is 1.
		mLayoutMap.put(
				TODO_SETTING,
				addItem_Due_Date(mBodyLayout, mNoteData.getExtraint1() == 1 ? true
						: false, 0, dueString, 450, 220, TODO_SETTING));

		// HashMap.get yields null for a status other than the five keys filled in the constructor.
		mLayoutMap
				.put(TODO_SETTING_STATUS,
						addItem_Line_Folder_TT_N(mBodyLayout,
								R.layout.p_popupbase_line_t_t_next,
								mContext.getString(R.string._37_08), mStatusString.get(mNoteData.getStatus()), 450, 55,
								TODO_SETTING_STATUS));

		mLayoutMap.put(TODO_SETTING_REPEAT,
				addItem_Line_Folder_TT_N(mBodyLayout,
						R.layout.p_popupbase_line_t_t_next,
						mContext.getString(R.string._22_20),
						a_AwesomeNote.getNoteView().getRepeatString(), 450, 55,
						TODO_SETTING_REPEAT));

		mLayoutMap
				.put(TODO_SETTING_ALARM,
						addItem_Line_Folder_TT_N(mBodyLayout,
								R.layout.p_popupbase_line_t_t_next,
								mContext.getString(R.string._22_57),
								a_AwesomeNote.getNoteView().getTodoAlramString(), 450, 55,
								TODO_SETTING_ALARM));

		mLayoutMap.put(TODO_SETTING_DELETE, addItem_Line_Button(mBodyLayout,
				R.layout.p_popupbase_line_button, mContext.getString(R.string._21_23), 450, 74,
				TODO_SETTING_DELETE));

		update();
	}

	/* 반복 **************************************************************************/
	private void setViewRepeatSettings() {

		// Opens the repeat editor. nodate and the due date are saved before a dateless note is
		// given a time by the same rounding as Done, so Cancel can return it to dateless; the
		// weekday flags and repeat fields are saved next.
		isView = TODO_SETTING_REPEAT;

		// 제목 설정
		setTitle(mContext.getString(R.string._22_20));

		// 아래 메뉴 삭제
		mBodyLayout.removeAllViews();
		LayoutParams LP = (LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 459;
		LP.width = 450;
		mBodyLayout.setLayoutParams(LP);

		mNodate = mNoteData.getNodate();
		mDataL = mNoteData.getDuedate().getTime();

		if (mNoteData.getNodate() == 1) {
			mNoteData.setNodate(0);
			Calendar cal = Calendar.getInstance();
			if (cal.get(Calendar.HOUR_OF_DAY) < 23) {
				cal.set(Calendar.HOUR_OF_DAY,
						cal.get(Calendar.HOUR_OF_DAY) + 1);
				cal.set(Calendar.MINUTE, 0);
			} else if (cal.get(Calendar.MINUTE) < 50) {
				cal.set(Calendar.MINUTE,
						((cal.get(Calendar.MINUTE) + 10) / 10 * 10));
			} else if (cal.get(Calendar.MINUTE) < 55) {
				cal.set(Calendar.MINUTE, 55);
			}
			mNoteData.getDuedate().setTime(cal.getTime().getTime());
		}

		// 반복의 기본 정보 저장
		mWeek = getWeek();
		mRepeatUnit = mNoteData.getRepeatunit();
		mRepeatCount = mNoteData.getRepeatcount();
		mRepeatMode = mNoteData.getRepeatmode();

		// 다른 아이템들 출력
		addItem_Repeat(mBodyLayout, 450, 445);

		update();
	}

	/* 상태 **************************************************************************/
	private void setViewStatusSettings() {
		// Opens the status list: the current status is saved for Cancel and put in mSelectItem,
		// and each row is keyed in mLayoutMap by its status value so _onSelectItem can move the
		// tick by value.
		isView = TODO_SETTING_STATUS;
		// 제목 설정
		setTitle(mContext.getString(R.string._37_08));

		// 아래 메뉴 삭제
		mBodyLayout.removeAllViews();
		LayoutParams LP = (LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 459;
		LP.width = 450;
		mBodyLayout.setLayoutParams(LP);

		mStatus = mNoteData.getStatus();
		mSelectItem = mNoteData.getStatus();

		mLayoutMap.put(0, addItem_Line_TTC(mBodyLayout,
				R.layout.p_popupbase_line_2tc, mStatusString.get(0), "",
				(mNoteData.getStatus() == 0) ? true : false, 450, 65,
				TODO_SETTING_STATUS_NONE));
		mLayoutMap.put(5, addItem_Line_TTC(mBodyLayout,
				R.layout.p_popupbase_line_2tc, mStatusString.get(5),
				mContext.getString(R.string._37_14), (mNoteData.getStatus() == 5) ? true
						: false, 450, LayoutParams.WRAP_CONTENT,
				TODO_SETTING_STATUS_PROGRESS));
		mLayoutMap.put(-5, addItem_Line_TTC(mBodyLayout,
				R.layout.p_popupbase_line_2tc, mStatusString.get(-5),
				mContext.getString(R.string._37_16), (mNoteData.getStatus() == -5) ? true
						: false, 450, LayoutParams.WRAP_CONTENT,
				TODO_SETTING_STATUS_WAITING));
		mLayoutMap.put(-15, addItem_Line_TTC(mBodyLayout,
				R.layout.p_popupbase_line_2tc, mStatusString.get(-15),
				mContext.getString(R.string._37_13), (mNoteData.getStatus() == -15) ? true
						: false, 450, LayoutParams.WRAP_CONTENT,
				TODO_SETTING_STATUS_PENDING));
		mLayoutMap.put(-20, addItem_Line_TTC(mBodyLayout,
				R.layout.p_popupbase_line_2tc, mStatusString.get(-20),
				mContext.getString(R.string._37_15), (mNoteData.getStatus() == -20) ? true
						: false, 450, LayoutParams.WRAP_CONTENT,
				TODO_SETTING_STATUS_CANCEL));

		// The row for status 0 has no second line.
		TextView item_text2 = (TextView) mLayoutMap.get(0).findViewById(
				R.id.item_text2);
		item_text2.setVisibility(View.GONE);

		update();
	}

	/* 날짜편집 **************************************************************************/
	public void setViewEditDate() {
		isView = TODO_SETTING_DATE;
		// 제목 설정
		setTitle(mContext.getString(R.string._107_14));

		// 아래 메뉴 삭제
		mBodyLayout.removeAllViews();
		LayoutParams LP = (LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = LayoutParams.WRAP_CONTENT;
		mBodyLayout.setLayoutParams(LP);

		View item = mInflater.inflate(R.layout.p_popupbase_line_creationdate2,
				null);

		// Reloads the note from the note view before its due date is read.
		mNoteData = a_AwesomeNote.getNoteView().mNoteData;

		mDataL = (mNoteData.getDuedate() == null) ? new Date().getTime()
				: mNoteData.getDuedate().getTime();

		mDate = Calendar.getInstance();
		if (mNoteData.getDuedate().getTime() == 10000000000000l) {
			mDate.setTime(new Date());
		} else {
			mDate.setTime((mNoteData.getDuedate() == null) ? new Date()
					: mNoteData.getDuedate());
		}

		DatePicker Datapicker = (DatePicker) item
				.findViewById(R.id.datePicker);
		// The selectable range runs from util.getMinDate to util.getMaxDate.
		Datapicker.setMaxDate(util.getMaxDate());
		Datapicker.setMinDate(util.getMinDate());
		Datapicker.init(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH),
				mDate.get(Calendar.DAY_OF_MONTH), mDapODCL);

		TimePicker Timepicker = (TimePicker) item
				.findViewById(R.id.timePicker);
		// 24-hour view only when the system 12/24 setting reads "24"; an unset setting gives the
		// 12-hour view.
		String clockType = Settings.System
				.getString(mContext.getContentResolver(),
						Settings.System.TIME_12_24);

		if (clockType == null) {
			Timepicker.setIs24HourView(false);
		} else {
			Timepicker.setIs24HourView(clockType.equals("24"));
		}
		Timepicker.setCurrentHour(mDate.get(Calendar.HOUR_OF_DAY));
		Timepicker.setCurrentMinute(mDate.get(Calendar.MINUTE));
		Timepicker.setOnTimeChangedListener(mOTCL);

		item.setPadding(10, 0, 0, 0);
		mBodyLayout.addView(item, new ViewGroup.LayoutParams(450, 459));

		// The body height is WRAP_CONTENT here, so the main layout is measured again to refresh
		// mMainHeight and mMainWidth.
		mMainLayout.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mMainHeight = mMainLayout.getMeasuredHeight();
		mMainWidth = mMainLayout.getMeasuredWidth();

		update();
	}

	/**
	 * Four preset buttons of the alarm screen. Button 1 turns the alarm off, clears unit, count
	 * and every-day and unticks the every-day box; button 2 turns it on with unit 0 and count 0;
	 * button 3 with unit 1 and count 15; button 4 with unit 2 and count 1. Each redraws the
	 * pickers from the note.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_button1:
				mNoteData.setAlarm(false);
				mNoteData.setAlarmvalunit(0);
				mNoteData.setAlarmvalcount(0);
				mNoteData.setAlarmeveryday(0);

				setAlramPicker();
				((CheckBox) mLayoutMap.get(TODO_SETTING_ALARM).findViewById(
						R.id.item_check)).setChecked(false);
				a_AwesomeNote.getNoteView().setTodoNoteData();
				break;
			case R.id.item_button2:
				mNoteData.setAlarm(true);
				mNoteData.setAlarmvalunit(0);
				mNoteData.setAlarmvalcount(0);
				setAlramPicker();
				a_AwesomeNote.getNoteView().setTodoNoteData();

				break;
			case R.id.item_button3:
				mNoteData.setAlarm(true);
				mNoteData.setAlarmvalunit(1);
				mNoteData.setAlarmvalcount(15);
				setAlramPicker();
				a_AwesomeNote.getNoteView().setTodoNoteData();

				break;
			case R.id.item_button4:
				mNoteData.setAlarm(true);
				mNoteData.setAlarmvalunit(2);
				mNoteData.setAlarmvalcount(1);
				setAlramPicker();
				a_AwesomeNote.getNoteView().setTodoNoteData();

				break;
			}
		}

	};

	/**
	 * Moving the date picker writes the new day into mDate and straight into the note, keeping the
	 * time of day.
	 */
	DatePicker.OnDateChangedListener mDapODCL = new DatePicker.OnDateChangedListener() {
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mDate.set(Calendar.YEAR, year);
			mDate.set(Calendar.MONTH, monthOfYear);
			mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			mNoteData.setDuedate(mDate.getTime());
			a_AwesomeNote.getNoteView().setTodoNoteData();
		}
	};

	/**
	 * Moving the time picker writes hour and minute into mDate and the note, keeping the day.
	 */
	TimePicker.OnTimeChangedListener mOTCL = new TimePicker.OnTimeChangedListener() {
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

			mDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
			mDate.set(Calendar.MINUTE, minute);

			mNoteData.setDuedate(mDate.getTime());
			a_AwesomeNote.getNoteView().setTodoNoteData();
		}
	};

	/* 알람설정 ****************************************************************/
	private void setViewAlarmSetting() { // 상단 : 알람발송 시기를 고르세요

		// Checked before isView is overwritten: coming back from the sound list skips the backup,
		// so Cancel still restores the values from before the list was opened.
		boolean backFromRing = (isView == TODO_SETTING_ALARM_RING);
		isView = TODO_SETTING_ALARM;
		// 제목 설정
		setTitle(mContext.getString(R.string._22_57));

		// 아래 메뉴 삭제
		mBodyLayout.removeAllViews();
		LayoutParams LP = (LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 459;
		LP.width = 450;
		mBodyLayout.setLayoutParams(LP);

		// 백업
		if (!backFromRing) {
			mNodate = mNoteData.getNodate();
			mAlarm = mNoteData.isAlarm();
			mAlarmeveryday = mNoteData.getAlarmeveryday();
			mAlarmvalcount = mNoteData.getAlarmvalcount();
			mAlarmvalunit = mNoteData.getAlarmvalunit();
			mExtraint3 = mNoteData.getExtraint3();
			mDataL = mNoteData.getDuedate().getTime();
		}

		// A dateless note gets a time by the same rounding as Done; mNodate keeps 1 so Cancel can
		// restore it.
		if (mNoteData.getNodate() == 1) {
			mNodate = mNoteData.getNodate();
			mNoteData.setNodate(0);
			Calendar cal = Calendar.getInstance();
			if (cal.get(Calendar.HOUR_OF_DAY) < 23) {
				cal.set(Calendar.HOUR_OF_DAY,
						cal.get(Calendar.HOUR_OF_DAY) + 1);
				cal.set(Calendar.MINUTE, 0);
			} else if (cal.get(Calendar.MINUTE) < 50) {
				cal.set(Calendar.MINUTE,
						((cal.get(Calendar.MINUTE) + 10) / 10 * 10));
			} else if (cal.get(Calendar.MINUTE) < 55) {
				cal.set(Calendar.MINUTE, 55);
			}
			mNoteData.getDuedate().setTime(cal.getTime().getTime());
		}

		View item = mInflater.inflate(R.layout.p_popupbase_line_alarm, null);
		TextView item_text1 = (TextView) item.findViewById(R.id.item_text1);
		item_text1.setVisibility(View.GONE);

		TextView item_text2 = (TextView) item.findViewById(R.id.item_text2);
		item_text2.setText(R.string._40_02);

		View item_button1 = item.findViewById(R.id.item_button1);
		item_button1.setOnClickListener(mOnClickListener);
		View item_button2 = item.findViewById(R.id.item_button2);
		item_button2.setOnClickListener(mOnClickListener);
		View item_button3 = item.findViewById(R.id.item_button3);
		item_button3.setOnClickListener(mOnClickListener);
		View item_button4 = item.findViewById(R.id.item_button4);
		item_button4.setOnClickListener(mOnClickListener);

		TextView b1 = (TextView) item.findViewById(R.id.item_button1);
		b1.setText(mContext.getString(R.string._22_23));
		TextView b2 = (TextView) item.findViewById(R.id.item_button2);
		b2.setText(mContext.getString(R.string._22_61));
		TextView b3 = (TextView) item.findViewById(R.id.item_button3);
		b3.setText(mContext.getString(R.string._22_62));
		TextView b4 = (TextView) item.findViewById(R.id.item_button4);
		b4.setText(mContext.getString(R.string._22_63));

		// setAlramPicker draws both pickers from the note; the listeners below write back into the
		// note and redraw.
		mAlramLeftPicker = (NumberPicker) item
				.findViewById(R.id.item_numberPicker1);
		mAlramRightPicker = (NumberPicker) item
				.findViewById(R.id.item_numberPicker2);
		setAlramPicker();

		mAlramLeftPicker
				.setOnValueChangedListener(new OnValueChangeListener() {
					public void onValueChange(NumberPicker picker,
							int oldVal, int newVal) {
						// The left picker's value is the count minus one, so value 14 stores count
						// 15.
						mNoteData.setAlarmvalcount((newVal + 1));
						setAlramPicker();
						a_AwesomeNote.getNoteView().setTodoNoteData();
					}
				});
		mAlramRightPicker
				.setOnValueChangedListener(new OnValueChangeListener() {
					public void onValueChange(NumberPicker picker,
							int oldVal, int newVal) {
						// Right picker value 0 turns the alarm off; value n turns it on with unit
						// n - 1 and count reset to 1, e.g. value 2 gives unit 1 and count 1.
						if (newVal == 0) {
							mNoteData.setAlarm(false);
						} else {
							mNoteData.setAlarm(true);
							mNoteData.setAlarmvalcount(1);
							mNoteData.setAlarmvalunit((newVal - 1));
						}
						setAlramPicker();
						a_AwesomeNote.getNoteView().setTodoNoteData();
					}
				});

		// The every-day box reports to onCheckedChanged, which writes alarmeveryday while isView
		// is the alarm screen.
		CheckBox check = (CheckBox) item.findViewById(R.id.item_check);
		check.setOnCheckedChangeListener(this);
		check.setChecked((mNoteData.getAlarmeveryday() == 1) ? true : false);

		// On this screen mLayoutMap holds only the alarm block and the sound row.
		mLayoutMap.clear();
		mLayoutMap.put(TODO_SETTING_ALARM, item);
		mBodyLayout.addView(item, new ViewGroup.LayoutParams(450, 360));

		mLayoutMap.put(
				TODO_SETTING_ALARM_RING,
				addItem_Line_Folder_TT_N(
						mBodyLayout,
						R.layout.p_popupbase_line_t_t_next,
						mContext.getString(R.string._38_36),
						mContext.getString(C.sound_todo_alarm_text[mNoteData.getExtraint3()]),
						450, 55, TODO_SETTING_ALARM_RING));

		update();
	}

	/**
	 * Draws both pickers from the note. The right picker has five labels and shows unit + 1 while
	 * the alarm is on, 0 while it is off. The left picker, shown for units 1 to 3, lists "1" to
	 * "60", "1" to "24" or "1" to "30" and sits at count - 1; for unit 0 it is hidden and the
	 * right picker is set to 1.
	 */
	private void setAlramPicker() {

		if (mAlramLeftPicker == null || mAlramRightPicker == null)
			return;

		String[] nums = null;

		String[] RightData = {
				mContext.getString(R.string._22_23),
				mContext.getString(R.string._22_61),
				mContext.getString(R.string._22_58),
				mContext.getString(R.string._22_59),
				mContext.getString(R.string._22_60) };

		// Length of the left list per unit; unit 0 leaves nums null, and that branch never reaches
		// the left picker.
		switch (mNoteData.getAlarmvalunit()) {
		case 1:
			nums = new String[60];
			break;
		case 2:
			nums = new String[24];
			break;
		case 3:
			nums = new String[30];
			break;
		default:
			break;
		}

		if (nums != null) {
			for (int i = 0; i < nums.length; i++) {
				nums[i] = Integer.toString(i + 1);
			}
		}

		// The right picker always spans values 0 to 4, one per label.
		mAlramRightPicker.setMaxValue(RightData.length - 1);
		mAlramRightPicker.setMinValue(0);
		mAlramRightPicker.setDisplayedValues(RightData);
		((EditText) mAlramRightPicker.getChildAt(0)).setFocusable(false);
		((EditText) mAlramRightPicker.getChildAt(0)).setFocusableInTouchMode(false);

		if (mNoteData.isAlarm()) {
			mAlramRightPicker.setValue(mNoteData.getAlarmvalunit() + 1);
			if (mNoteData.getAlarmvalunit() == 0) {
				mAlramRightPicker.setValue(1);
				mAlramLeftPicker.setVisibility(View.INVISIBLE);
			} else {
				mAlramLeftPicker.setVisibility(View.VISIBLE);
				// The left picker is set to 1 before its range and labels change; the final value
				// is count - 1, so count 15 on unit 1 shows "15" out of "1" to "60".
				mAlramLeftPicker.setValue(1);
				mAlramLeftPicker.setMaxValue(nums.length - 1);
				mAlramLeftPicker.setMinValue(0);
				mAlramLeftPicker.setDisplayedValues(nums);
				mAlramLeftPicker.setValue(mNoteData.getAlarmvalcount() - 1);
				((EditText) mAlramLeftPicker.getChildAt(0)).setInputType(InputType.TYPE_CLASS_NUMBER);
			}

		} else {
			mAlramRightPicker.setValue(0);
			mAlramLeftPicker.setVisibility(View.INVISIBLE);
		}
	}

	// 알람 다이얼로그 셋팅
	private void SetAlarmList() {
		// Opens the sound list with five rows keyed 0 to 4; the row at the current extraint3 gets
		// the tick and highlight, and that index is saved in mRingExtraint3 for Cancel.
		isView = TODO_SETTING_ALARM_RING;
		// 제목 설정
		setTitle(mContext.getString(R.string._38_36));

		// 아래 메뉴 삭제
		mBodyLayout.removeAllViews();
		LayoutParams LP = (LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 459;
		LP.width = 450;
		mBodyLayout.setLayoutParams(LP);

		mSelectItem = mNoteData.getExtraint3();
		mRingExtraint3 = mNoteData.getExtraint3();

		// 아이템 생성
		mLayoutMap.clear();
		mLayoutMap.put(0, addItem_Line_TC(mBodyLayout,
				mContext.getString(R.string._39_05), false, 450, 50,
				TODO_SETTING_ALARM_RING_SOUND1));
		mLayoutMap.put(1, addItem_Line_TC(mBodyLayout,
				mContext.getString(R.string._39_06), false, 450, 50,
				TODO_SETTING_ALARM_RING_SOUND2));
		mLayoutMap.put(2, addItem_Line_TC(mBodyLayout,
				mContext.getString(R.string._39_07), false, 450, 50,
				TODO_SETTING_ALARM_RING_SOUND3));
		mLayoutMap.put(3, addItem_Line_TC(mBodyLayout,
				mContext.getString(R.string._39_08), false, 450, 50,
				TODO_SETTING_ALARM_RING_SOUND4));
		mLayoutMap.put(4, addItem_Line_TC(mBodyLayout,
				mContext.getString(R.string._39_09), false, 450, 50,
				TODO_SETTING_ALARM_RING_SOUND5));

		mLayoutMap.get(mSelectItem).findViewById(R.id.item_check)
				.setVisibility(View.VISIBLE);
		mLayoutMap.get(mSelectItem).setBackgroundResource(
				R.drawable.popup_cell_on);
		update();
	}

	/**
	 * Builds the repeat editor: a none button, four unit buttons for units 0 to 3, minus and plus
	 * buttons around a count text, and seven weekday toggles. Mode 1 uses unit and count, mode 2
	 * the weekday flags, mode 0 neither; every handler writes the note and redraws through
	 * SetRepeatButtonBackground.
	 */
	protected void addItem_Repeat(LinearLayout layout, int width, int height) {

		LinearLayout[] buttonWeek = new LinearLayout[7];
		Button[] dayButton = new Button[4];
		final ImageButton[] buttonRepeat = new ImageButton[2];
		final TextView repeat_Text;
		View item = mInflater.inflate(R.layout.p_popupbase_line_repeat, null);
		Button nonButton = (Button) item.findViewById(R.id.item_button_1);
		dayButton[0] = (Button) item.findViewById(R.id.item_button_2_1);
		dayButton[1] = (Button) item.findViewById(R.id.item_button_2_2);
		dayButton[2] = (Button) item.findViewById(R.id.item_button_2_3);
		dayButton[3] = (Button) item.findViewById(R.id.item_button_2_4);
		buttonRepeat[0] = (ImageButton) item.findViewById(R.id.item_button_3_1);
		repeat_Text = (TextView) item.findViewById(R.id.item_button_3_2);
		buttonRepeat[1] = (ImageButton) item.findViewById(R.id.item_button_3_3);
		buttonWeek[0] = (LinearLayout) item.findViewById(R.id.item_button_4_1);
		buttonWeek[1] = (LinearLayout) item.findViewById(R.id.item_button_4_2);
		buttonWeek[2] = (LinearLayout) item.findViewById(R.id.item_button_4_3);
		buttonWeek[3] = (LinearLayout) item.findViewById(R.id.item_button_4_4);
		buttonWeek[4] = (LinearLayout) item.findViewById(R.id.item_button_4_5);
		buttonWeek[5] = (LinearLayout) item.findViewById(R.id.item_button_4_6);
		buttonWeek[6] = (LinearLayout) item.findViewById(R.id.item_button_4_7);

		int i = 0;
		while (i < dayButton.length) {
			final Button dayButton2 = dayButton[i];
			final int index = i;
			// A unit button clears the weekdays and sets mode 1, count 1 and unit equal to the
			// button's index, then lights that button.
			dayButton2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setWeek(false, false, false, false, false, false, false);
					mNoteData.setRepeatcount(1);
					mNoteData.setRepeatmode(1);
					switch (index) {
					case 0:
						repeat_Text.setText(mContext.getString(R.string._22_37, 1));
						mNoteData.setRepeatunit(0);
						break;
					case 1:
						repeat_Text.setText(mContext.getString(R.string._22_38, 1));
						mNoteData.setRepeatunit(1);
						break;
					case 2:
						repeat_Text.setText(mContext.getString(R.string._22_39, 1));
						mNoteData.setRepeatunit(2);
						break;
					case 3:
						repeat_Text.setText(mContext.getString(R.string._22_40, 1));
						mNoteData.setRepeatunit(3);
						break;
					}
					SetRepeatButtonBackground(
							dayButton,
							index,
							buttonWeek,
							getWeek());
					repeat_Text.setBackgroundResource(R.drawable.popup_btn3_middle_input);
					repeat_Text.setTextColor(Color.parseColor("#3C3C3C"));
					a_AwesomeNote.getNoteView().setTodoNoteData();
				}
			});
			i++;
		}

		for (i = 0; i < buttonWeek.length; i++) {
			final int index = i;
			buttonWeek[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				// Toggles one weekday; while any day remains set the mode is 2, otherwise 0, and
				// the count becomes 0 in both cases. No unit button is lit in weekday mode.
				setWeekIndex(index, !getWeek()[index]);
				boolean check = false;
				for (int i = 0; i < getWeek().length; i++) {
					if (getWeek()[i])
						check = true;
				}

				if (!check) {
					mNoteData.setRepeatmode(0);
					mNoteData.setRepeatcount(0);
				} else {
					mNoteData.setRepeatcount(0);
					mNoteData.setRepeatmode(2);
				}

				SetRepeatButtonBackground(
						dayButton,
						-1,
						buttonWeek,
						getWeek());

				repeat_Text.setText(mContext.getString(R.string._22_37, 0));
				repeat_Text.setBackgroundResource(R.drawable.popup_btn3_middle_input);
				repeat_Text.setTextColor(Color.parseColor("#3C3C3C"));
				a_AwesomeNote.getNoteView().setTodoNoteData();
				}
			});
		}

		// Clears the weekdays and sets mode 0; count and unit keep their values.
		nonButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setWeek(false,
						false, false, false, false,
						false, false);
				mNoteData.setRepeatmode(0);

				SetRepeatButtonBackground(
						dayButton,
						-1,
						buttonWeek,
						getWeek());

				repeat_Text.setText(mContext.getString(R.string._22_37, 0));
				repeat_Text.setBackgroundResource(R.drawable.popup_btn3_middle_input);
				repeat_Text.setTextColor(Color.parseColor("#3C3C3C"));
				a_AwesomeNote.getNoteView().setTodoNoteData();
			}
		});

		// Minus: coming from another mode starts at unit 0 and count 1; the count then drops by
		// one but not below 1. Above 1 the count text is lit instead of a unit button; at 1 the
		// button of the current unit is lit.
		buttonRepeat[0].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setWeek(false, false, false, false, false, false,
						false);

				if (mNoteData.getRepeatmode() != 1) {
					mNoteData.setRepeatunit(0);
					mNoteData.setRepeatcount(1);
				}
				mNoteData.setRepeatmode(1);

				if (mNoteData.getRepeatcount() > 1) {
					mNoteData.setRepeatcount(mNoteData.getRepeatcount() - 1);
				}

				if (mNoteData.getRepeatcount() > 1) {
					SetRepeatButtonBackground(
							dayButton,
							-1,
							buttonWeek,
							getWeek());

					repeat_Text.setBackgroundResource(R.drawable.popup_btn3_middle_on);
					repeat_Text.setTextColor(Color.parseColor("#FFFFFF"));
				} else {
					SetRepeatButtonBackground(
							dayButton,
							mNoteData.getRepeatunit(),
							buttonWeek,
							getWeek());
					repeat_Text.setBackgroundResource(R.drawable.popup_btn3_middle_input);
					repeat_Text.setTextColor(Color.parseColor("#3C3C3C"));
				}
				switch (mNoteData.getRepeatunit()) {
				case 0:
					repeat_Text.setText(mContext.getString(R.string._22_37, mNoteData.getRepeatcount()));
					break;
				case 1:
					repeat_Text.setText(mContext.getString(R.string._22_38, mNoteData.getRepeatcount()));
					break;
				case 2:
					repeat_Text.setText(mContext.getString(R.string._22_39, mNoteData.getRepeatcount()));
					break;
				case 3:
					repeat_Text.setText(mContext.getString(R.string._22_40, mNoteData.getRepeatcount()));
					break;
				default:
					break;
				}
				a_AwesomeNote.getNoteView().setTodoNoteData();
			}
		});

		// Plus: coming from another mode sets unit 0 without resetting the count, so from count 0
		// one press gives 1. The count rises by one up to a cap per unit: 1095 for unit 0, 156 for
		// 1, 36 for 2 and 10 for 3.
		buttonRepeat[1].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				setWeek(false, false, false, false, false, false,
						false);

				if (mNoteData.getRepeatmode() != 1)
					mNoteData.setRepeatunit(0);
				mNoteData.setRepeatmode(1);

				int count = mNoteData.getRepeatcount();
				if (mNoteData.getRepeatunit() == 0
						&& count < 1095)
					count++;
				else if (mNoteData.getRepeatunit() == 1 && count < 156)
					count++;
				else if (mNoteData.getRepeatunit() == 2 && count < 36)
					count++;
				else if (mNoteData.getRepeatunit() == 3
						&& count < 10)
					count++;
				mNoteData.setRepeatcount(count);

				if (mNoteData.getRepeatcount() > 1) {
					SetRepeatButtonBackground(
							dayButton,
							-1,
							buttonWeek,
							getWeek());
					repeat_Text.setBackgroundResource(R.drawable.popup_btn3_middle_on);
					repeat_Text.setTextColor(Color.parseColor("#FFFFFF"));
				} else {
					SetRepeatButtonBackground(
							dayButton,
							mNoteData.getRepeatunit(),
							buttonWeek,
							getWeek());
					repeat_Text.setBackgroundResource(R.drawable.popup_btn3_middle_input);
					repeat_Text.setTextColor(Color.parseColor("#3C3C3C"));
				}
				switch (mNoteData.getRepeatunit()) {
				case 0:
					repeat_Text.setText(mContext.getString(R.string._22_37, mNoteData.getRepeatcount()));
					break;
				case 1:
					repeat_Text.setText(mContext.getString(R.string._22_38, mNoteData.getRepeatcount()));
					break;
				case 2:
					repeat_Text.setText(mContext.getString(R.string._22_39, mNoteData.getRepeatcount()));
					break;
				case 3:
					repeat_Text.setText(mContext.getString(R.string._22_40, mNoteData.getRepeatcount()));
					break;
				}
				a_AwesomeNote.getNoteView().setTodoNoteData();
			}
		});

		// First drawing from the note: mode 1 with count above 1 shows the count lit; mode 1 with
		// count 1 or less shows 1 and lights the unit button; modes 0 and 2 show count 0 with no
		// unit button lit.
		if (mNoteData.getRepeatmode() == 1) {
			if (mNoteData.getRepeatcount() > 1) {
				switch (mNoteData.getRepeatunit()) {
				case 0:
					repeat_Text.setText(mContext.getString(R.string._22_37,
							mNoteData.getRepeatcount()));
					break;
				case 1:
					repeat_Text.setText(mContext.getString(R.string._22_38,
							mNoteData.getRepeatcount()));
					break;
				case 2:
					repeat_Text.setText(mContext.getString(R.string._22_39,
							mNoteData.getRepeatcount()));
					break;
				case 3:
					repeat_Text.setText(mContext.getString(R.string._22_40,
							mNoteData.getRepeatcount()));
					break;
				}
				SetRepeatButtonBackground(
						dayButton,
						-1,
						buttonWeek,
						getWeek());
				repeat_Text.setBackgroundResource(R.drawable.popup_btn3_middle_on);
				repeat_Text.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				switch (mNoteData.getRepeatunit()) {
				case 0:
					repeat_Text.setText(mContext.getString(R.string._22_37, 1));
					break;
				case 1:
					repeat_Text.setText(mContext.getString(R.string._22_38, 1));
					break;
				case 2:
					repeat_Text.setText(mContext.getString(R.string._22_39, 1));
					break;
				case 3:
					repeat_Text.setText(mContext.getString(R.string._22_40, 1));
					break;
				}
				SetRepeatButtonBackground(
						dayButton,
						mNoteData.getRepeatunit(),
						buttonWeek,
						getWeek());
				repeat_Text.setBackgroundResource(R.drawable.popup_btn3_middle_input);
				repeat_Text.setTextColor(Color.parseColor("#3C3C3C"));
			}
		} else if (mNoteData.getRepeatmode() == 0) {
			SetRepeatButtonBackground(
					dayButton,
					-1,
					buttonWeek,
					getWeek());
			repeat_Text.setText(mContext.getString(R.string._22_37, 0));
			repeat_Text.setBackgroundResource(R.drawable.popup_btn3_middle_input);
			repeat_Text.setTextColor(Color.parseColor("#3C3C3C"));
		} else if (mNoteData.getRepeatmode() == 2) {
			SetRepeatButtonBackground(
					dayButton,
					-1,
					buttonWeek,
					getWeek());

			repeat_Text.setText(mContext.getString(R.string._22_37, 0));
			repeat_Text.setBackgroundResource(R.drawable.popup_btn3_middle_input);
			repeat_Text.setTextColor(Color.parseColor("#3C3C3C"));
		}
		layout.addView(item, new ViewGroup.LayoutParams(
				width, height));
	}

	/**
	 * Redraws the weekday toggles from week and lights the unit button at index day; day -1 lights
	 * none.
	 */
	private void SetRepeatButtonBackground(Button[] daybutton,
			int day, LinearLayout[] buttonweek, boolean[] week) {
		SetRepeatWeekButtonBackground(buttonweek, week);
		SetRepeatDayButtonBackground(daybutton, day);
	}

	private void SetRepeatWeekButtonBackground(LinearLayout[] buttonweek,
			boolean[] week) {
		for (int i = 0; i < buttonweek.length; i++) {
			// The first and last weekday use end-cap drawables and the rest middle ones; days that
			// are set use the check variants and white text.
			if (i == 0) // left
				buttonweek[i]
						.setBackgroundResource(
								(week[i]) ? R.drawable.popup_btn3_left_on_check
										: R.drawable.popup_btn3_left);
			else if (i >= buttonweek.length - 1) // right
				buttonweek[i]
						.setBackgroundResource(
								(week[i]) ? R.drawable.popup_btn3_right_on_check
										: R.drawable.popup_btn3_right);
			else
				// middle
				buttonweek[i]
						.setBackgroundResource(
								(week[i]) ? R.drawable.popup_btn3_middle_on_check
										: R.drawable.popup_btn3_middle);
			((TextView) buttonweek[i].findViewById(R.id.week_text))
					.setTextColor(Color.parseColor((week[i]) ? "#FFFFFF"
							: "#3C3C3C"));
		}

	}

	private void SetRepeatDayButtonBackground(Button[] daybutton, int day) {

		// Buttons 0 and 3 use end caps; only the button whose index equals day gets the lit
		// drawable and white text.
		for (int i = 0; i < daybutton.length; i++) {
			if (i == 0) // left
				daybutton[i].setBackgroundResource((i == day) ? R.drawable.popup_btn3_left_on
						: R.drawable.popup_btn3_left);
			else if (i == 3) // right
				daybutton[i].setBackgroundResource((i == day) ? R.drawable.popup_btn3_right_on
						: R.drawable.popup_btn3_right);
			else
				// middle
				daybutton[i].setBackgroundResource((i == day) ? R.drawable.popup_btn3_middle_on
						: R.drawable.popup_btn3_middle);
			daybutton[i].setTextColor(Color.parseColor((i == day) ? "#FFFFFF"
					: "#3C3C3C"));
		}
	}

	/**
	 * Inflates the due-date row. The four quick buttons call _onSelectItem with this row view so
	 * the handlers can update its date text; the calendar button opens the date screen.
	 */
	protected View addItem_Due_Date(LinearLayout layout, boolean check1,
			int SelectDayIndex, String dateText, int width, int height,
			int click_id) {

		View item = mInflater.inflate(R.layout.p_popupbase_line_due_date, null);

		final CheckBox item_checkbox = (CheckBox) item
				.findViewById(R.id.item_check);
		TextView item_date = (TextView) item
				.findViewById(R.id.item_bottom_text);
		LinearLayout button_calendar = (LinearLayout) item
				.findViewById(R.id.item_bottom_button);
		w_TextButton[] dayButton = {
				(w_TextButton) item.findViewById(R.id.item_button1),
				(w_TextButton) item.findViewById(R.id.item_button2),
				(w_TextButton) item.findViewById(R.id.item_button3),
				(w_TextButton) item.findViewById(R.id.item_button4) };

		item_checkbox.setChecked((mNoteData.getChecked() == 1) ? true : false);

		dayButton[0].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_onSelectItem(item, TODO_SETTING_DATE_NONE);
			}
		});
		dayButton[1].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_onSelectItem(item, TODO_SETTING_DATE_TODAY);
			}
		});
		dayButton[2].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_onSelectItem(item, TODO_SETTING_DATE_TOMORROW);
			}
		});
		dayButton[3].setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_onSelectItem(item, TODO_SETTING_DATE_SOMEDAY);
			}
		});

		// The listener is attached after setChecked, so building the row does not fire
		// onCheckedChanged and change the note.
		item_checkbox.setChecked(check1);
		item_checkbox.setOnCheckedChangeListener(this);

		item_date.setText(dateText);
		button_calendar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_onSelectItem(v, TODO_SETTING_DATE);
			}
		});

		layout.addView(item, new ViewGroup.LayoutParams(width, height));
		return item;

	}

	/**
	 * Builds a new array of the seven weekday flags in index order 0 to 6; writing to it does not
	 * change the note.
	 */
	private boolean[] getWeek() {
		boolean[] week = {
				mNoteData.isRepeatdayofweek0(),
				mNoteData.isRepeatdayofweek1(),
				mNoteData.isRepeatdayofweek2(),
				mNoteData.isRepeatdayofweek3(),
				mNoteData.isRepeatdayofweek4(),
				mNoteData.isRepeatdayofweek5(),
				mNoteData.isRepeatdayofweek6() };
		return week;
	}

	/**
	 * Writes flags 0 to 6 in parameter order.
	 */
	private void setWeek(boolean mon, boolean tue, boolean wed, boolean thu,
			boolean fri, boolean sat, boolean sun) {
		mNoteData.setRepeatdayofweek0(mon);
		mNoteData.setRepeatdayofweek1(tue);
		mNoteData.setRepeatdayofweek2(wed);
		mNoteData.setRepeatdayofweek3(thu);
		mNoteData.setRepeatdayofweek4(fri);
		mNoteData.setRepeatdayofweek5(sat);
		mNoteData.setRepeatdayofweek6(sun);
	}

	/**
	 * An index outside 0 to 6 changes nothing.
	 */
	private void setWeekIndex(int index, boolean value) {
		switch (index) {
		case 0:
			mNoteData.setRepeatdayofweek0(value);
			break;
		case 1:
			mNoteData.setRepeatdayofweek1(value);
			break;
		case 2:
			mNoteData.setRepeatdayofweek2(value);
			break;
		case 3:
			mNoteData.setRepeatdayofweek3(value);
			break;
		case 4:
			mNoteData.setRepeatdayofweek4(value);
			break;
		case 5:
			mNoteData.setRepeatdayofweek5(value);
			break;
		case 6:
			mNoteData.setRepeatdayofweek6(value);
			break;
		}
	}

	@Override
	public void ShowLowPopupShow() {
		// Shows the same confirmation as the delete row, with the same effect on confirm.
		mPopupOC = new p_Note_Delete_Ok_Cancel(mContext, mParentView,
				new d_OkCancelData(mContext.getString(R.string._21_23), mContext.getString(R.string._21_23), new Handler() {
					@Override
					public void handleMessage(Message msg) {

						a_AwesomeNote note = (a_AwesomeNote) mContext;
						a_AwesomeNote.getNoteView().setNoteType(0);

						dismiss();

						mPopupOC.dismiss();
					}
				}));

		mPopupOC.show();
	}

	@Override
	public boolean getIsLowPopupShowing() {
		// Reports whether the confirmation popup is on screen, storing the answer in
		// mIsLowPopupShowing before returning it.
		if (mPopupOC != null && mPopupOC.isShowing()) {
			mIsLowPopupShowing = true;
		} else {
			mIsLowPopupShowing = false;
		}

		return mIsLowPopupShowing;
	}
}
