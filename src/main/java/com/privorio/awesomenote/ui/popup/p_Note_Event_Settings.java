/*
 * Builds one popup that creates a calendar event, shows it read-only, or edits it through the
 * platform calendar content provider. The popup swaps a single body area between the main event
 * form and sub-screens for repeat, reminder, availability, privacy, calendar, timezone, date and
 * time. isView records which screen is showing, and onClick (header cancel and done) and
 * _onSelectItem (row taps) both dispatch on it. Each sub-screen writes into mEventCalData and then
 * rebuilds the main form through setViewEventSettings. Done inserts a new event, updates an edited
 * one, or, for a recurring event, hands off to the mChangeNow/mChangeForth or
 * mDeleteNow/mDeleteForth handlers that split the series. Those handlers rely on the snapshot in
 * mEventOldCalData and on the times recorded in startDt and mSubTime.
 */
package com.privorio.awesomenote.ui.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_CalendarAlertsData;
import com.privorio.awesomenote.data.d_EventCalendar;
import com.privorio.awesomenote.data.d_EventRepeatData;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.event.EventRecurrence;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.base.b_Activity;
import com.privorio.base.b_Popup;
import com.privorio.util.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 이벤트 세팅 팝업
 */
@SuppressLint("HandlerLeak")
public class p_Note_Event_Settings extends b_Popup implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Codes that tag the entries populateRepeats puts in mRecurrenceIndexes. They reuse the values
	 * 60001–60008 of the EVENT_SETTING_REPEAT_* click ids, so a repeat row built with one of these
	 * codes lands in the matching repeat case of _onSelectItem. For example, the custom row
	 * carries 60005, which is EVENT_SETTING_REPEAT_EVERY_2WEEKS, and that case keeps the current
	 * rule unchanged.
	 */
	public static final int	DOES_NOT_REPEAT = 60001;
    public static final int REPEATS_DAILY = 60002;
    public static final int REPEATS_EVERY_WEEKDAY = 60003;
    public static final int REPEATS_WEEKLY_ON_DAY = 60004;
    public static final int REPEATS_CUSTOM = 60005;
    public static final int REPEATS_MONTHLY_ON_DAY_COUNT = 60006;
    public static final int REPEATS_MONTHLY_ON_DAY = 60007;
    public static final int REPEATS_YEARLY = 60008;
    
    /**
     * Screen ids stored in isView and click ids passed to _onSelectItem. They all share one
     * switch, so every value must stay distinct. Timezone rows use 10000000 plus an index, so
     * these codes must also stay below 10000000.
     */
    public final int EVENT_SETTING = 10001;
    public final int EVENT_EDIT_MODE = 10002;
    public final int EVENT_NOT_EDIT_MODE = 10003;
    public final int EVNNT_SETTING_CALENDAR = 10004;
    public final int EVENT_SETTING_DATE = 10005;
    /**
     * EVENT_SETTING_TIMEZONE is the isView value while the timezone list is showing. The click id
     * that opens that list is EVENT_SETTING_DATE_TIMEZONE (50001).
     */
    public final int EVENT_SETTING_TIMEZONE = 100013;
    public final int EVENT_SETTING_REPEAT = 10006;
    public final int EVENT_SETTING_REMINDER = 10007;    
    public final int EVENT_SETTING_REMINDER_NEW = 11007;
    public final int EVENT_SETTING_LOCATION = 10008;
    public final int EVENT_SETTING_DESCRIPTION = 10009;
    public final int EVENT_SETTING_SHOWMEAS = 10010;
    public final int EVENT_SETTING_PRIVACY = 10011;
    public final int EVENT_SETTING_DELETE = 10012;
	public final int EVENT_SETTING_CALENDAR_SELECT = 20001;
	public final int EVENT_SETTING_CALENDAR_SELECT_ITEM = 20002;
    
	/**
	 * onClick tests the range EVENT_SETTING_DATE_FROM_DATE..EVENT_SETTING_DATE_TO_TIME
	 * (50002–50005) to detect the date and time screens. A new code placed inside that range would
	 * be treated as a picker screen.
	 */
	public final int EVENT_SETTING_DATE_TIMEZONE = 50001;
    public final int EVENT_SETTING_DATE_FROM_DATE = 50002;
    public final int EVENT_SETTING_DATE_FROM_TIME = 50003;
    public final int EVENT_SETTING_DATE_TO_DATE = 50004;
    public final int EVENT_SETTING_DATE_TO_TIME = 50005;
    
    /**
     * Click ids of the repeat rows. In _onSelectItem each one either writes a fixed RRULE string
     * into mEventCalData, builds one from dtstart, or leaves the rule as it is.
     */
    public final int EVENT_SETTING_REPEAT_ONE_TIME = 60001;
    public final int EVENT_SETTING_REPEAT_DAILY = 60002;
    public final int EVENT_SETTING_REPEAT_EVERY_WEEKDAY = 60003;
    public final int EVENT_SETTING_REPEAT_WEEKLY = 60004;
    public final int EVENT_SETTING_REPEAT_EVERY_2WEEKS = 60005;
    public final int EVENT_SETTING_REPEAT_MONTHLY = 60006;
    public final int EVENT_SETTING_REPEAT_MONTHLY_ONDAY = 60007;
    public final int EVENT_SETTING_REPEAT_YEARLY = 60008;
    
    public final int EVENT_SETTING_REMINDER_DELETE = 70001;
    
    /**
     * _onSelectItem turns these into availability 0 (busy) and 1 (available). Those values are
     * also the keys setViewShowmeas uses in mLayoutMap.
     */
    public final int EVENT_SETTING_SHOWMEAS_BUSY = 100001;
    public final int EVENT_SETTING_SHOWMEAS_AVAILABLE = 100002;
    
    /**
     * _onSelectItem turns these into access levels 1, 2 and 3. Those levels index C.EVENT_PRIVATE
     * and key mLayoutMap in setViewPrivacy.
     */
    public final int EVENT_SETTING_PRIVACY_DEFAULT = 110001;
    public final int EVENT_SETTING_PRIVACY_PRIVATE = 110002;
    public final int EVENT_SETTING_PRIVACY_PUBLIC = 110003;
    
    // 첫 페이지 모드 와 이벤트 세팅에서 넘어올때 다름
    public boolean     mIsStartMode;
    
	/**
	 * mEventCalData is the working copy that every screen edits. mEventOldCalData is a snapshot of
	 * the stored event, null in start mode. Cancel restores from it, compare checks against it,
	 * and the series handlers read the original rule and all-day flag from it. mEventSyncData is
	 * re-read from storage and is consulted only to decide whether the repeat row is shown.
	 */
	public d_EventCalendar mEventCalData;
	public d_EventCalendar mEventOldCalData = null;
	public d_EventCalendar mEventSyncData;
	/**
	 * Id of the screen currently in the body. Each setView* method sets it, and the header buttons
	 * and row clicks read it to decide what to do.
	 */
	public int				isView;
	
	public View            mParentView;
	/**
	 * Index into mRepeatArray and mRecurrenceIndexes for the current rule. populateRepeats
	 * replaces all three together, so they stay in step.
	 */
	int mRepeatPosition = 0;
    ArrayList<String> mRepeatArray = new ArrayList<String>();
    ArrayList<Integer> mRecurrenceIndexes = new ArrayList<Integer>();
    boolean[] mWeek = new boolean[7];
    
    /**
     * _onShow posts this once after the first show. It records the main layout's size into
     * mMainHeight and mMainWidth, then calls dismiss and shows the popup again at the same
     * placement so the base class can use those sizes.
     */
    private Handler mReDrawHan = new Handler() {
    	public void handleMessage(Message msg) {
    		// The width argument is 500 - 24 = 476. getHeight and getWidth return the size from
    		// the last completed layout, not the result of this measure call.
    		mMainLayout.measure(500 - (12 * 2), LinearLayout.LayoutParams.WRAP_CONTENT);
    		mMainHeight = mMainLayout.getHeight();
		    // 사이즈를 가로로 하고자 할 경우에는 넓이 값을 구해서 넣는다.
    		mMainWidth = mMainLayout.getWidth();
    		
    		dismiss();
    		// The placement repeats _onShow: anchored with showPosition in start mode, otherwise
    		// centred on the activity root layout. If that throws, it centres on the currently
    		// focused view, and it gives up silently if that fails too.
    		if (mIsStartMode) {
    			showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_LEFT2, 20, 0);
    		} else {
    			try {
    				showAtLocation(((b_Activity) mContext).getRootLayout(), Gravity.CENTER, 0, 0);
    			} catch (Exception e) {
    				try {
    					showAtLocation((((Activity) mContext).getCurrentFocus()), Gravity.CENTER, 0, 0);
    				} catch (Exception ee) {
    				}
    			}
    		}
    	}
    };
    
    /**
     * Shows the popup through the base class, then posts a message that sets the main layout's top
     * margin to 50. The Handler makes the margin change run after this call returns, on the main
     * loop. A cast failure is printed and ignored.
     */
    @Override
	public void showAtLocation(android.view.View parent, int gravity, int x, int y) {
    	super.showAtLocation(parent, gravity, x, y);
    	Handler han = new Handler(){
           public void handleMessage(android.os.Message msg) {
              	try {
              		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mMainLayout.getLayoutParams();
              		flp.topMargin = 50;
              		mMainLayout.setLayoutParams(flp);
              	} catch (Exception e) {
              		e.printStackTrace();
              	}
           }
        };
        han.sendEmptyMessage(0);
    }
	
	/**
	 * Create-mode constructor with no source event. isMode keeps its default of true, so the form
	 * opens editable, and Init builds a fresh event.
	 */
	public p_Note_Event_Settings(Context context, View parent) {
		super(context, parent, POPUP_BASE_ID.POPUP_BASE_SUB);
		mIsStartMode = true;
		Init(parent, true);
	}

	/**
	 * When data is a d_EventCalendar, the popup works on a new object filled by copyCalData
	 * instead of the caller's instance.
	 */
	public p_Note_Event_Settings(Context context, View parent, Object data, boolean isEditMode) {
		super(context, parent, POPUP_BASE_ID.POPUP_BASE_SUB);
		isMode = isEditMode;
		// One flag sets both modes. true means a new editable event in start mode, and false means
		// a read-only view of a stored event that cancel can switch into edit mode.
		mIsStartMode = isEditMode;
		if (data != null && data instanceof d_EventCalendar) {
			mEventCalData = new d_EventCalendar();
			mEventCalData.copyCalData((d_EventCalendar) data);
		} else {
			mEventCalData = (d_EventCalendar) data;
		}
		
		// In start mode only the title of the passed event survives. It is parked in mTitle and
		// mEventCalData is cleared, so Init creates a new event and copies the title into it.
		mTitle = null;
		if (mIsStartMode && mEventCalData != null) {
			mTitle = mEventCalData.getTitle();
			mEventCalData = null;
		}
		
		mEventOldCalData = null;
		mEventSyncData = null;
		
		// For a stored event, the alert list is rebuilt from the rows of C.URI_CALENDAR_ALERT
		// whose event_id matches. Each row's _id, minutes and method go into a
		// d_CalendarAlertsData. Whatever list the copy carried is discarded first.
		if (mEventCalData != null && !mIsStartMode) {
			// Alerts 넣기
			mEventCalData.getCalendar_alerts().clear();
			Cursor c = mContext.getContentResolver().query(C.URI_CALENDAR_ALERT, null,
					"event_id = " + mEventCalData.get_id(), null, null);
			if (c != null && c.moveToFirst()) {
				if (!c.isAfterLast()) {
					do {
						int id = c.getInt(c.getColumnIndex("_id"));
						int min = c.getInt(c.getColumnIndex("minutes"));
						int method = c.getInt(c.getColumnIndex("method"));
						d_CalendarAlertsData tAlert = new d_CalendarAlertsData(mEventCalData, min, method);
						tAlert.set_id(id);
						mEventCalData.addCalendarAlert(tAlert);
					} while (c.moveToNext());
				}
			}
			if (c != null) {
				c.close();
			}
			// 수정을 누르기 위해서 복사본을 만든다.
			mEventOldCalData = new d_EventCalendar();
			// The snapshot is taken after the alerts are loaded, so cancel and compare cover
			// alerts too. Init refreshes the snapshot again once it has resolved the calendar name
			// and colour.
			mEventOldCalData.copyCalData(mEventCalData);

			// 동기화를 위해서 현재 DB에 있는 정보를 저장.
			if (mEventCalData.get_id() != -1) {
				// Only an event whose id is not -1 gets a sync snapshot. Otherwise mEventSyncData
				// stays null, which keeps the repeat row visible in the edit form.
				mEventSyncData = new d_EventCalendar();
				mEventSyncData.set_id(mEventCalData.get_id());
				mEventSyncData.getSyncEventData(mContext);
			}
		}

		Init(parent, isEditMode);
	}

	/**
	 * Shared setup for both constructors. It wires the header buttons, applies the mode's
	 * background and padding, fills defaults for a new event, creates the three repeat-choice
	 * popups, resolves the calendar, derives the display times dtstart and dtend, draws the main
	 * form, and installs the touch interceptor. The display times must exist before
	 * setViewEventSettings runs, because the edit form reads them.
	 */
	public void Init(View parent, boolean isEditMode) {
		mParentView = parent;
		mCancelButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);
		
		if (mIsStartMode) {
			// Start mode uses the up-arrow background and padding 13,24,13,21.
			// setViewEventSettings reapplies the same padding on every redraw because the date and
			// time screens set the bottom padding to 0.
			mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_up_right);
			
			mMainLayout.setPadding(13, 24, 13, 21);
			
			// Start mode always builds a new event here, because any object kept by the
			// constructor was nulled after its title was taken.
			mEventCalData = new d_EventCalendar();

			// 제목 셋팅
			if (mTitle != null) {
				mEventCalData.setTitle(mTitle);
				mTitle = null;
			}
			
			// 시간 셋팅
			Date tDate = ((b_Activity) mContext).mGlobal.mNewNoteDate;
			// Where the start time comes from, in order. First, mGlobal.mNewNoteDate is used for
			// both start and end, giving a zero-length event. Second, the day of
			// w_NoteList.mStartDate is used from 08:00:00.000 to 09:00. Otherwise the event keeps
			// the defaults of d_EventCalendar. For example, a stored start of 15:30 on some day
			// becomes 08:00 to 09:00 on that same day.
			if (tDate != null) {
				mEventCalData.setDtstart(new Date(tDate.getTime()));
				mEventCalData.setDtend(new Date(tDate.getTime()));
			} else if (w_NoteList.mStartDate != null){
				Calendar tCals = Calendar.getInstance();
				tCals.setTimeInMillis(w_NoteList.mStartDate.getTime());
				tCals.set(Calendar.HOUR_OF_DAY, 8);
				tCals.set(Calendar.MINUTE, 0);
				tCals.set(Calendar.SECOND, 0);
				tCals.set(Calendar.MILLISECOND, 0);
				mEventCalData.setDtstart(new Date(tCals.getTimeInMillis()));
				tCals.set(Calendar.HOUR_OF_DAY, 9);
				mEventCalData.setDtend(new Date(tCals.getTimeInMillis()));
			}
		} else {
			mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_none);
			
			mMainLayout.setPadding(14, 8, 14, 22);
			
			// For an all-day event, the end is moved back one calendar day before editing, so an
			// end on the 11th shows as the 10th. Setting day 0 of a month rolls back to the last
			// day of the previous month, because Calendar is lenient.
			if(mEventCalData.getAllDay() == 1) {
				Calendar tCal = Calendar.getInstance();
				tCal.setTimeInMillis(mEventCalData.getDtend().getTime());
				tCal.set(Calendar.DAY_OF_MONTH, tCal.get(Calendar.DAY_OF_MONTH) - 1);
				mEventCalData.setDtend(new Date(tCal.getTime().getTime()));
			}

		}
		
		// 현재 반복이벤트라면 전체변경할것인지 이후일정만 변경 팝업
		mChangePopup = new p_Note_Event_Repeat(mContext, mParentView, false, new d_EventRepeatData(
				mContext.getString(R.string._115_03), mContext.getString(R.string._115_04), mChangeNow, mChangeForth));
		// Both choices of this popup run mChangeForth. onClick shows it instead of mChangePopup
		// when the repeat rule itself was edited, so a changed rule is always applied from the
		// edited instance onward.
		mChangePopup2 = new p_Note_Event_Repeat2(mContext, mParentView, false, new d_EventRepeatData(
				mContext.getString(R.string._115_04), mContext.getString(R.string._115_04), mChangeForth, mChangeForth));
		// 현재 반복이벤트라면 정말로 삭제하겠습니까? 한일정만삭제 이후일정만 삭제 팝업
		mDeletePopup = new p_Note_Event_Repeat(mContext, mParentView, true, new d_EventRepeatData(
				mContext.getString(R.string._115_01), mContext.getString(R.string._115_02), mDeleteNow, mDeleteForth));
		
		// 캘린더 셋팅
		int nowId = 1;
		// The calendar id defaults to 1 when the folder's default calendar text is not a number,
		// or when either lookup throws. The exception is swallowed.
		try {
			if (mIsStartMode) {
				nowId = Integer.parseInt(G.App.mSelectFolderData.getDefaultCalendar());
			} else {
				nowId = mEventCalData.getCalendar_id();
			}
		} catch (Exception e) {}
		
		// Scans every calendar for nowId. On a match, it copies the id, display name and colour
		// into the event and refreshes the snapshot, so resolving these fields is not later seen
		// by compare as a user edit. If nothing matches, the event keeps its own calendar fields.
		Cursor c = mContext.getContentResolver().query(C.URI_CALENDARS, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			if (!c.isAfterLast()) {
				do {
					int _id = c.getInt(c.getColumnIndex("_id"));
					int color = c.getInt(c.getColumnIndex("calendar_color"));
					String name = c.getString(c.getColumnIndex("calendar_displayName"));
					if (nowId == _id) {
						mEventCalData.setCalendar_id(_id).setCalName(name).setCalColor(color);
						// 수정을 누르기 위해서 복사본을 만든다.
						if (mEventOldCalData != null) {
							mEventOldCalData.copyCalData(mEventCalData);
						}
						break;
					}
				} while (c.moveToNext());
			}
			
			c.close();
		}

		// 시작시 취소 버튼 명칭
		if (mIsStartMode) {
			((TextView)mCancelButton.findViewById(R.id.btn_cancel_text)).setText(mContext.getString(R.string._31_06));
		} else {
			((TextView)mCancelButton.findViewById(R.id.btn_cancel_text)).setText(mContext.getString(R.string._21_12));
		}
		
		// 정해진 위치 크기로 셋팅
		LinearLayout.LayoutParams RLP = (LinearLayout.LayoutParams) mTopLayout.getLayoutParams();
		// The header bar is fixed at 450 x 54. The date picker widens it to 720, and onClick and
		// _onSelectItem put these values back.
		RLP.height = 54;
		RLP.width = 450;
		mTopLayout.setLayoutParams(RLP);

		// dtstart and dtend are display copies. Each is the stored time plus mOffSet, taken from
		// util.getTimeZoneOffset3 for the event timezone at the start instant. The pickers and the
		// edit form work on these copies, and Done subtracts an offset again before saving. With
		// an offset of 32,400,000 ms, a stored 00:00 shows as 09:00.
		dtstart = mEventCalData.getDtstart();
		dtend = mEventCalData.getDtend();
		mOffSet = util.getTimeZoneOffset3(mEventCalData.getEventTimezone(), dtstart.getTime());
		dtstart = new Date(dtstart.getTime() + mOffSet);
		dtend = new Date(dtend.getTime() + mOffSet);
		// 화면 셋팅
		setViewEventSettings();
		
		// setFocusable lets the title, location and description fields take typing. The
		// interceptor only records whether a touch is down (mIsTouchable is true between DOWN and
		// UP) and returns false, so the touch is still delivered. dismiss reads that flag.
		setFocusable(true);
        setTouchInterceptor(new View.OnTouchListener() {
        	@Override
            public boolean onTouch(android.view.View arg0, MotionEvent arg1) {
        		switch (arg1.getAction()) {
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
	}
	
	/**
	 * Reads the dtstart column of the C.URI_EVENTS row with this _id. It returns 0 when there is
	 * no row, the cursor is null or anything throws. The series handlers treat 0 as a request to
	 * fall back to the in-memory start.
	 */
	private long getdtStart(int idx) {
		Cursor c = null;
		long ret = 0L;
		try {
			c = mContext.getContentResolver().query(C.URI_EVENTS, null, "_id = " + idx, null, null);
			if (c != null && c.moveToFirst()) {
				if (!c.isAfterLast()) {
					ret = c.getLong(c.getColumnIndex("dtstart"));
				}
			}
		} catch (Exception e) {
			ret = 0L;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return ret;
	}
	
	/**
	 * Same lookup as getdtStart, but for the dtend column, with the same 0 result on any failure.
	 */
	private long getdtEnd(int idx) {
		Cursor c = null;
		long ret = 0L;
		try {
			c = mContext.getContentResolver().query(C.URI_EVENTS, null, "_id = " + idx, null, null);
			if (c != null && c.moveToFirst()) {
				if (!c.isAfterLast()) {
					ret = c.getLong(c.getColumnIndex("dtend"));
				}
			}
		} catch (Exception e) {
			ret = 0L;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return ret;
	}
	
	/**
	 * Shows the popup, then posts mReDrawHan so it is shown again with measured sizes. If the
	 * root-layout path and the focused-view path both throw, nothing is shown and no redraw is
	 * posted.
	 */
	@Override
	protected void _onShow() {
		if (mIsStartMode) {
			showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_LEFT2, 20, 0);
			mReDrawHan.sendEmptyMessage(10);
		} else {
			try {
				showAtLocation(((b_Activity) mContext).getRootLayout(), Gravity.CENTER, 0, 0);
				mReDrawHan.sendEmptyMessage(10);
			} catch (Exception e) {
				try {
					showAtLocation((((Activity) mContext).getCurrentFocus()), Gravity.CENTER, 0, 0);
					mReDrawHan.sendEmptyMessage(10);
				} catch (Exception ee) {
				}
			}
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	
	/**
	 * In edit mode, a dismiss that arrives while a touch is down only clears mIsTouchable, and the
	 * popup stays open.
	 */
	@Override
	public void dismiss() {
		if (isMode && mIsTouchable) {
			mIsTouchable = false;
		} else {
			// Full close. It closes the confirm popup unless mIsUpdate is set, moves focus onto
			// and off the quick-note text in the side view, hides the keyboard there, and then
			// runs the base dismiss. Each step swallows its own exception so the close still
			// happens.
			try {
				if (!mIsUpdate) {
					mPopupOCr.dismiss();
				}
			} catch (Exception e) {
			}
			try {
				a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_qnote_text).requestFocus();
				a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_qnote_text).clearFocus();
				util.hideKeyboard(mContext, a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_qnote_text));
			} catch (Exception e) {
			}
			super.dismiss();
		}
	}
	
    /**
     * Handles only the header cancel and done buttons. What they do depends on the screen recorded
     * in isView.
     */
    @Override
	public void onClick(View v) {
    	// 날짜/시간 설정 화면일 때 상단 크기 복구
		if (isView >= EVENT_SETTING_DATE_FROM_DATE && isView <= EVENT_SETTING_DATE_TO_TIME) {
			// Returning from a date or time screen puts the header back to 450 x 54.
			LinearLayout.LayoutParams RLP = (LinearLayout.LayoutParams) mTopLayout.getLayoutParams();
			RLP.height = 54;
			RLP.width = 450;
			mTopLayout.setLayoutParams(RLP);
		}
		
		switch (v.getId()) {
			case R.id.btn_cancel: // 취소버튼
				switch (isView) {
					case EVENT_EDIT_MODE:
					case EVENT_NOT_EDIT_MODE:
						if (isView == EVENT_EDIT_MODE) {
							try {
								util.hideKeyboard(mContext, EditItem);
							} catch (Exception e) {
							}
						}
						// 첫 페이지에서 등록일 경우 무조건 창닫기
						if (mIsStartMode) {
							// Cancel on a new event closes the popup without saving anything.
							dismiss();
						}
						// 수정페이지에서 취소를 눌렀을 경우
						// 기존에 있던 값으로 데이터 복구
						else {
							// For a stored event, edits are reverted only when leaving edit mode,
							// and then the mode flips. Cancel in the read-only view opens edit
							// mode, and cancel in edit mode returns to the view. The read-only
							// branch of setViewEventSettings recomputes dtstart and dtend from the
							// restored data.
							if (isView == EVENT_EDIT_MODE && mEventOldCalData != null) {
								mEventCalData.copyCalData(mEventOldCalData);
							}
							isMode = !isMode;
							setViewEventSettings();
							setBackButtonVisibility(false);
						}
						break; 
					case EVENT_SETTING_REMINDER:
					case EVENT_SETTING_REMINDER_NEW:
					case EVNNT_SETTING_CALENDAR:
					case EVENT_SETTING_REPEAT:
					case EVENT_SETTING_SHOWMEAS:
					case EVENT_SETTING_PRIVACY:
					case EVENT_SETTING_TIMEZONE:
						// Leaving these sub-screens just redraws the main form. Repeat,
						// availability, privacy, calendar and timezone choices were already
						// written when their row was tapped, and reminder values are applied only
						// by Done.
						try {
							util.hideKeyboard(mContext, v);
						} catch (Exception e) {
						} 
						setViewEventSettings();
						setBackButtonVisibility(false);
						break;
					// The date and time screens hide the header buttons and use their own
					// two-button row, which _onSelectItem handles. So nothing happens here.
					case EVENT_SETTING_DATE_FROM_DATE:
					case EVENT_SETTING_DATE_FROM_TIME:
					case EVENT_SETTING_DATE_TO_DATE:
					case EVENT_SETTING_DATE_TO_TIME:
						break;
				}
				break;
			case R.id.btn_done: // 확인 버튼
				// Done on the main form saves. In a sub-screen it applies the reminder values, or
				// just returns to the main form.
				switch (isView) {
					case EVENT_EDIT_MODE:
					case EVENT_NOT_EDIT_MODE: 
						int i;
						boolean isBool = true;
						String eventTimezone;
						
						// 이벤트를 수정을 하거나 보려고 할 때
						if (!mIsStartMode) {
							// Before converting back, the edited instance's stored duration goes
							// into mSubTime and its stored start into startDt. The series split
							// handlers read both values.
							if (isView == EVENT_EDIT_MODE) {
								mSubTime = (int) ((mEventCalData.getDtend().getTime() - mEventCalData.getDtstart().getTime()));
								startDt = mEventCalData.getDtstart().getTime();

								eventTimezone = mEventCalData.getEventTimezone();
								// The stored timezone name is mapped to its matching
								// C.WORLD_TIMEZONE_VALUE entry when it appears in
								// C.WORLD_TIMEZONE_NAME, and the offset is computed for that
								// value. Names not in the list are used as they are.
								for (i = 0; i < C.WORLD_TIMEZONE_NAME.length; ++i) {
									if (eventTimezone.equals(C.WORLD_TIMEZONE_NAME[i])) {
										eventTimezone = C.WORLD_TIMEZONE_VALUE[i];
										break;
									}
								}
								
								// The offset is subtracted from the display times to get the times
								// that will be stored.
								int offset = util.getTimeZoneOffset3(eventTimezone, dtstart.getTime());
								mEventCalData.setDtstart(new Date(dtstart.getTime() - offset));
								mEventCalData.setDtend(new Date(dtend.getTime() - offset));
							}
							
							// A changed recurring event is not saved here. After the keyboard is
							// hidden, a 100 ms delayed message opens one of two popups. If the
							// rule is unchanged, mChangePopup offers this-only or following. If
							// the rule changed, mChangePopup2 applies the change to following
							// instances only.
							if (isView == EVENT_EDIT_MODE && mEventOldCalData.getRrule() != null && !mEventCalData.compare(mEventOldCalData)) {
								isBool = false;
								EditItem.clearFocus();
								util.hideKeyboard(mContext, EditItem);
								Handler han = new Handler() {
									public void handleMessage(android.os.Message msg) {
										String tStr1 = mEventCalData.getRrule();
										String tStr2 = mEventOldCalData.getRrule();
										if (tStr1 != null && tStr1.equals(tStr2)) {
											mChangePopup.show();
										} else {
											mChangePopup2.show();
										}
									}
								};
								han.sendEmptyMessageDelayed(0, 100);
								
							}
						}

						// Runs for new events, for non-recurring events, and for recurring events
						// with no changes. The conversion is recomputed from the display fields,
						// so repeating it gives the same stored times as the block above.
						if (isBool) {
							if (isView == EVENT_EDIT_MODE) {
								eventTimezone = mEventCalData.getEventTimezone();
								for (i = 0; i < C.WORLD_TIMEZONE_NAME.length; ++i) {
									if (eventTimezone.equals(C.WORLD_TIMEZONE_NAME[i])) {
										eventTimezone = C.WORLD_TIMEZONE_VALUE[i];
										break;
									}
								}
								
								int offset = util.getTimeZoneOffset3(eventTimezone, dtstart.getTime());
								mEventCalData.setDtstart(new Date(dtstart.getTime() - offset));
								mEventCalData.setDtend(new Date(dtend.getTime() - offset));
							}
							
							// A stored event that changed is updated. If the stored row has an
							// original instance time and the event is all-day, that time is copied
							// onto the working data first. An unchanged stored event falls through
							// to dismiss without writing.
							if (!mIsStartMode && !mEventCalData.compare(mEventOldCalData)) {
								d_EventCalendar tEvent = new d_EventCalendar();
								tEvent.set_id(mEventCalData.get_id());
								tEvent.getSyncEventData(mContext);
								if (tEvent.getOriginalInstanceTime() > 0 && mEventCalData.getAllDay() == 1) {
									mEventCalData.setOriginalInstanceTime(tEvent.getOriginalInstanceTime());
								}
								
								mEventCalData.updateEvent(mContext, mEventOldCalData.getAllDay(), true);
								
								// Bit 0x10000 is added to the folder's calfilter. For example, 0x3
								// becomes 0x10003. The folder is then saved to the database when
								// mSelectFolder is above 0, otherwise to the configuration.
								int tCalFilter = 0x10000;
								tCalFilter |= G.App.mSelectFolderData.getCalfilter();
								G.App.mSelectFolderData.setCalfilter(tCalFilter);
								
								if (G.App.mSelectFolder > 0) {
									mgr_Database.updateFolderWithFolderData(G.App.mSelectFolderData);
								} else {
									G.Config.saveAllNNocaFolder();
									G.Config.saveConfigurationData(mContext);
								}
								
								a_AwesomeNote.aNoteRefresh(16, true);
							} else if (mIsStartMode) {
								// A new event is inserted, and then the same calfilter bit is set
								// and saved as for an update.
								mEventCalData.insertEvent(mContext, true);
								
								int tCalFilter = 0x10000;
								tCalFilter |= G.App.mSelectFolderData.getCalfilter();
								G.App.mSelectFolderData.setCalfilter(tCalFilter);
								
								if (G.App.mSelectFolder > 0) {
									mgr_Database.updateFolderWithFolderData(G.App.mSelectFolderData);
								} else {
									G.Config.saveAllNNocaFolder();
									G.Config.saveConfigurationData(mContext);
								}
								
								a_AwesomeNote.aNoteRefresh(23, true);
							}
							// A save always closes the popup. The recurring case instead closes
							// from its handler, after the user chooses how to apply the change.
							dismiss();
						}
						break;
					case EVENT_SETTING_REMINDER:
					case EVENT_SETTING_REMINDER_NEW:
						// mSelectItemPos2 holds the unit chosen on the right picker and
						// mSelectItemPos holds the value index on the left picker. Unit 0 removes
						// the alert being edited, or does nothing for a new one. Unit 1 is 0
						// minutes. Units 2, 3 and 4 are (pos+1) minutes, hours and days. For
						// example, unit 3 with pos 1 gives 120 minutes. The method comes from
						// mRadioCheckedId.
						switch (mSelectItemPos2) {
							// With unit 0 and no alert selected, nothing is added.
							case 0:
								if (mSelCalAltData != null) {
									mEventCalData.getCalendar_alerts().remove(mSelCalAltData);
								}
								break;
							case 1:
								if (mSelCalAltData != null) {
									mSelCalAltData.setMinutes(0);
									mSelCalAltData.setMethod(mRadioCheckedId);
								} else {
									mEventCalData.addCalendarAlert(
											new d_CalendarAlertsData(mEventCalData, 0, mRadioCheckedId));
								}
								break;
							case 2:
								if (mSelCalAltData != null) {
									mSelCalAltData.setMinutes(mSelectItemPos + 1);
									mSelCalAltData.setMethod(mRadioCheckedId);
								} else {
									mEventCalData.addCalendarAlert(
											new d_CalendarAlertsData(mEventCalData, (mSelectItemPos + 1), mRadioCheckedId));
								}
								break;
							case 3:
								if (mSelCalAltData != null) {
									mSelCalAltData.setMinutes((mSelectItemPos + 1) * 60);
									mSelCalAltData.setMethod(mRadioCheckedId);
								} else {
									mEventCalData.addCalendarAlert(
											new d_CalendarAlertsData(mEventCalData, (mSelectItemPos + 1) * 60, mRadioCheckedId));
								}
								break;
							// Days are converted through minutes: pos 2 gives 3 × 60 × 24 = 4320
							// minutes.
							case 4:
								if (mSelCalAltData != null) {
									mSelCalAltData.setMinutes((mSelectItemPos + 1) * 60 * 24);
									mSelCalAltData.setMethod(mRadioCheckedId);
								} else {
									mEventCalData.addCalendarAlert(
											new d_CalendarAlertsData(mEventCalData, (mSelectItemPos + 1) * 60 * 24, mRadioCheckedId));
								}
								break;
							default:
								break;
						}
						setViewEventSettings();
						setBackButtonVisibility(false);
						break;
					// These screens apply their choice when a row is tapped, so Done only returns
					// to the main form.
					case EVNNT_SETTING_CALENDAR:
					case EVENT_SETTING_REPEAT:
					case EVENT_SETTING_SHOWMEAS:
					case EVENT_SETTING_PRIVACY:
					case EVENT_SETTING_TIMEZONE:
						setViewEventSettings();
						setBackButtonVisibility(false);
						break;
				}
				break;
		}

	}
	
	@Override
	protected void _onUpdateData() {
	}
	
	// 화면 변화 함수
	private void setViewEventSettings() {
		// Rebuilds the whole main form, editable or read-only according to isMode, and sets isView
		// to match.
		if (mIsStartMode) {
			mMainLayout.setPadding(13, 24, 13, 21);
		} else {
			mMainLayout.setPadding(14, 8, 14, 22);
		}

		// The body is emptied and rebuilt on every call. It is 450 wide with wrap-content height,
		// and the rows sit inside a ScrollView.
		mBodyLayout.removeAllViews();
		// 정해진 위치 크기로 셋팅
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		LP.width = 450;
		mBodyLayout.setLayoutParams(LP);
		
		ScrollView scroller = new ScrollView(mContext);
		LinearLayout layoutView = new LinearLayout(mContext);
		ViewGroup.LayoutParams templayout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		templayout.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		templayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutView.setLayoutParams(templayout);
		layoutView.setOrientation(LinearLayout.VERTICAL);
		
		// Classifies the rule into selRue. The order matters: the exact weekday string is tested
		// before generic WEEKLY, INTERVAL=2 before plain WEEKLY, and MONTHLY;BYDAY= before
		// MONTHLY. For example, FREQ=WEEKLY;INTERVAL=2;BYDAY=TU gives 4. Here the value is only
		// read to fill a zero end time in the read-only form.
		int selRue = 0;
		String tRrule = mEventCalData.getRrule();
		if (tRrule == null) {
			selRue = 0;
		} else if (tRrule.indexOf("FREQ=DAILY") != -1) {
			// 날마다 반복
			selRue = 1;
		} else if (tRrule.equals("FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR")) {
			// 주중 매일 반복
			selRue = 2;
		} else if (tRrule.indexOf("FREQ=WEEKLY") != -1 && tRrule.indexOf("INTERVAL=2") != -1) {
			// 매 2주마다
			selRue = 4;
		} else if (tRrule.indexOf("FREQ=WEEKLY") != -1) {
			// 매주 ~요일 마다 반복
			selRue = 3;
		} else if (tRrule.indexOf("FREQ=MONTHLY;BYDAY=") != -1) {
			// 매월 ~번째 ~요일 반복
			selRue = 5;
		} else if (tRrule.indexOf("FREQ=MONTHLY") != -1) {
			// 매월 ~일 마다 반복
			selRue = 6;
		} else if (tRrule.indexOf("FREQ=YEARLY") != -1) {
			selRue = 7;
		}
		
		// Editable form: title header, date block, repeat row, reminder rows, location and
		// description fields, availability, privacy, and a delete row for stored events.
		if (isMode) {
			isView = EVENT_EDIT_MODE;
			//제목
			if (mIsStartMode) {
				setTitle(mContext.getString(R.string._121_02));
			} else {
				setTitle(mContext.getString(R.string._103_02));
			}
			EditText tLocation;
			EditText tDescription;
			//add event title
			add_event_top(layoutView, 450, 120);	
			//add event date
			addItem_event_date(layoutView, 450, 240);
			//add event repeat
			if (mEventSyncData == null || mEventSyncData.getOriginal_sync_id() == null || mEventSyncData.getOriginal_sync_id().equals("")) {
				// The repeat row is left out when the re-read row has a non-empty
				// original_sync_id.
				populateRepeats();
				addItem_Line_ITTC(layoutView, R.layout.p_popupbase_event_line_ittn, 
						mContext.getString(R.string._22_20), mRepeatArray.get(mRepeatPosition), R.drawable.todo_icon_repeat, 450, 55, EVENT_SETTING_REPEAT);
			}
			// add event alarm
			ArrayList<d_CalendarAlertsData> tCalAle = mEventCalData.getCalendar_alerts();
			// Each alert's getSMin text has the form time_type. type indexes
			// C.EVENT_REMINDER_TIME_TYPE, and type 0 drops the number. For example, 15_1 shows 15
			// followed by the label at index 1. Alerts whose text is null are skipped.
			if (tCalAle.size() > 0) {
				int startCount = 0;
				LinearLayout conrootView = new LinearLayout(mContext);
				conrootView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				conrootView.setOrientation(LinearLayout.VERTICAL);
				conrootView.setBackgroundResource(R.drawable.popup_cell);
				for (int i = 0; i < tCalAle.size(); ++i) {
					d_CalendarAlertsData tCAD = tCalAle.get(i);
					String tSubStr = tCAD.getSMin();
					if (tSubStr != null) {
						String[] splitStr = tSubStr.split("_");
						int tTime = Integer.parseInt(splitStr[0]);
						int tType = Integer.parseInt(splitStr[1]);
						String tTimeStr = "";
						tTimeStr += (tType == 0 ? "" : tTime);
						tTimeStr += mContext.getString(C.EVENT_REMINDER_TIME_TYPE[tType]);
						// Only the first reminder row shows the label and the alarm icon. Each row
						// is tagged with its alert, so tapping it opens that alert for editing.
						if (startCount == 0) {
							addItem_Line_ITTC_Tag(conrootView, R.layout.p_popupbase_event_line_ittn_nobg, 
									mContext.getString(R.string._107_06), tTimeStr,
									R.drawable.todo_icon_alarm, 450, 55, tCAD, EVENT_SETTING_REMINDER);
						} else {
							addItem_Line_ITTC_Tag(conrootView, R.layout.p_popupbase_event_line_ittn_nobg, 
									"", tTimeStr,
									-1, 450, 55, tCAD, EVENT_SETTING_REMINDER);
						}
						
						++ startCount;
					}
				}
				
				// The add-reminder row appears only while there are fewer than five alerts.
				if (tCalAle.size() < 5) {
					addItem_Line_ITTC_Tag(conrootView, R.layout.p_popupbase_event_line_ittn_nobg, 
							"", "Add Reminder",
							-1, 450, 55, null, EVENT_SETTING_REMINDER_NEW);
				}
				
				layoutView.addView(conrootView);
			} else {
				addItem_Line_ITTC_Tag(layoutView, R.layout.p_popupbase_event_line_ittn, 
						mContext.getString(R.string._107_06), mContext.getString(R.string._22_23),
						R.drawable.todo_icon_alarm, 450, 55, null, EVENT_SETTING_REMINDER_NEW);
			}
			// add event location&description
			tLocation = addItem_Line_Text_Edit(layoutView, R.layout.p_popupbase_event_line_text_edit, 
					mContext.getString(R.string._32_06), mContext.getString(R.string._107_07), 450, 65, EVENT_SETTING_LOCATION);
			tDescription = addItem_Line_Text_Edit(layoutView, R.layout.p_popupbase_event_line_text_edit, 
					mContext.getString(R.string._21_21), mContext.getString(R.string._107_08), 450, 65, EVENT_SETTING_DESCRIPTION);
			// add event showmeas
			addItem_Line_ITTC(layoutView, R.layout.p_popupbase_event_line_ittn, 
					mContext.getString(R.string._107_09), mContext.getString(C.EVENT_SHOWMEAS[mEventCalData.getAvailability()]),
					-1, 450, 55, EVENT_SETTING_SHOWMEAS);
			// The access level is clamped to 1..3 before it indexes C.EVENT_PRIVATE, so a stored 0
			// or 4 becomes 1.
			if (mEventCalData.getAccessLevel() > 3 || mEventCalData.getAccessLevel() < 1) {
				mEventCalData.setAccessLevel(1);
			}
			// add event private
			addItem_Line_ITTC(layoutView, R.layout.p_popupbase_event_line_ittn, 
					mContext.getString(R.string._107_11), mContext.getString(C.EVENT_PRIVATE[mEventCalData.getAccessLevel()]),
					-1, 450, 55, EVENT_SETTING_PRIVACY);
			if (!mIsStartMode) {
				// 이벤트 삭제
				addItem_Line_Button(layoutView, R.layout.p_popupbase_line_button3, 
						mContext.getString(R.string._107_13), 450, 74, EVENT_SETTING_DELETE);
			}
			
			// The fields are filled before the watchers are attached, so populating them does not
			// run the watchers.
			tLocation.setText(mEventCalData.getEventLocation());
			tDescription.setText(mEventCalData.getDescription());
			tLocation.addTextChangedListener(txtLocWatcher);
			tDescription.addTextChangedListener(txtDescWatcher);

		} else {
			// Read-only form. Its dates and times come from the stored values in mEventCalData,
			// not from the shifted dtstart and dtend.
			isView = EVENT_NOT_EDIT_MODE;
			setTitle(mContext.getString(R.string._103_02));
			
			//add event title
			add_event_top(layoutView, 450, 120);
			//add event start-end date
			Date tStartDate = mEventCalData.getDtstart();
			Date tEndDate = mEventCalData.getDtend();
			
			// The display times are recomputed on every read-only redraw, so entering edit mode
			// afterward starts from the current data.
			dtstart = mEventCalData.getDtstart();
			dtend = mEventCalData.getDtend();
			mOffSet = util.getTimeZoneOffset3(mEventCalData.getEventTimezone(), dtstart.getTime());
			dtstart = new Date(dtstart.getTime() + mOffSet);
			dtend = new Date(dtend.getTime() + mOffSet);
			
			// A recurring event stored with end 0 shows its start time as its end.
			if (selRue != 0 && tEndDate.getTime() == 0) {
				tEndDate = new Date(tStartDate.getTime());
			}
			
			String clockType = Settings.System.getString(mContext.getContentResolver(), Settings.System.TIME_12_24);
			if (clockType != null) {
				clockType.equals("24");
			}
			
			String tStartDStr;
			String tEndDStr;
			// All-day events use util.getDateTimeFormatString2 and others use
			// util.getDateTimeFormatString. Both results then pass through util.replaceAmPm.
			if(mEventCalData.getAllDay() == 1) {
				tStartDStr = util.getDateTimeFormatString2(mContext, tStartDate);
				tEndDStr = util.getDateTimeFormatString2(mContext, tEndDate);
			} else {
				tStartDStr = util.getDateTimeFormatString(mContext, tStartDate);
				tEndDStr = util.getDateTimeFormatString(mContext, tEndDate);
			}
			tStartDStr = util.replaceAmPm(tStartDStr);
			tEndDStr = util.replaceAmPm(tEndDStr);
			
			// Tapping the date row, or the repeat and reminder rows below it, sends EVENT_SETTING,
			// which only redraws this form.
			addItem_Line_ITTC(layoutView, R.layout.p_popupbase_event_line_i_2tcell, tStartDStr + " ~", tEndDStr,
					R.drawable.todo_icon_date, 450, 85, EVENT_SETTING);

			//add event repeat
			populateRepeats();
			addItem_Line_ITTN(layoutView, R.layout.p_popupbase_event_line_ittn, 
					mContext.getString(R.string._22_20), mRepeatArray.get(mRepeatPosition), R.drawable.todo_icon_repeat, 
					false, 450, 55, EVENT_SETTING);
			//add event alarm
			ArrayList<d_CalendarAlertsData> tCalAle = mEventCalData.getCalendar_alerts();
			if (tCalAle.size() > 0) {
				int startCount = 0;
				LinearLayout conrootView = new LinearLayout(mContext);
				conrootView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				conrootView.setOrientation(LinearLayout.VERTICAL);
				conrootView.setBackgroundResource(R.drawable.popup_cell);
				for (int i = 0; i < tCalAle.size(); ++i) {
					String tSubStr = tCalAle.get(i).getSMin();
					if (tSubStr != null) {
						String[] splitStr = tSubStr.split("_");
						int tTime = Integer.parseInt(splitStr[0]);
						int tType = Integer.parseInt(splitStr[1]);
						String tTimeStr = "";
						tTimeStr += (tType == 0 ? "" : tTime);
						tTimeStr += mContext.getString(C.EVENT_REMINDER_TIME_TYPE[tType]);
						if (startCount == 0) {
							addItem_Line_ITTN(conrootView, R.layout.p_popupbase_event_line_ittn_nobg, 
									mContext.getString(R.string._107_06), tTimeStr,
									R.drawable.todo_icon_alarm, false, 450, 55, EVENT_SETTING);
						} else {
							addItem_Line_ITTN(conrootView, R.layout.p_popupbase_event_line_ittn_nobg, 
									"", tTimeStr,
									-1, false, 450, 55, EVENT_SETTING);
						}
						
						++ startCount;
					}
				}
				
				layoutView.addView(conrootView);
			}
			//add event location & description
			if (mEventCalData.getEventLocation() != null && !mEventCalData.getEventLocation().equals("")) {
				// A location is shown underlined and opens a map query when tapped. A description
				// under a location uses the line_text2 layout.
				addItem_Line_TextLocal2(layoutView, R.layout.p_popupbase_event_line_text, 
						mEventCalData.getEventLocation(), Color.parseColor("#006B99"), 450, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				if (mEventCalData.getDescription() != null && !mEventCalData.getDescription().equals("")) {
					addItem_Line_Text(layoutView, R.layout.p_popupbase_event_line_text2, 
							mEventCalData.getDescription(), Color.parseColor("#3C3C3C"), 450, LinearLayout.LayoutParams.WRAP_CONTENT);
				}
			} else if (mEventCalData.getDescription() != null && !mEventCalData.getDescription().equals("")) {
				// A description with no location uses the same line_text layout the location would
				// have used.
				addItem_Line_Text(layoutView, R.layout.p_popupbase_event_line_text, 
						mEventCalData.getDescription(), Color.parseColor("#3C3C3C"), 450, LinearLayout.LayoutParams.WRAP_CONTENT);
			}

		}
		scroller.addView(layoutView);
		mBodyLayout.addView(scroller);
		
		// 보기일때와 수정일때의 취소 명칭 변경
		if (mIsStartMode) {
			((TextView)mCancelButton.findViewById(R.id.btn_cancel_text)).setText(mContext.getString(R.string._31_06));
		} else {
			// The cancel label reads _21_12 only in the read-only view of a stored event. Every
			// editable state uses _31_06.
			if (isView == EVENT_NOT_EDIT_MODE) {
				((TextView)mCancelButton.findViewById(R.id.btn_cancel_text)).setText(mContext.getString(R.string._21_12));
			} else {
				((TextView)mCancelButton.findViewById(R.id.btn_cancel_text)).setText(mContext.getString(R.string._31_06));
			}
		}
		// The header buttons come back here because the date and time screens hide them.
		visTitleBtn(true);
		
		update();
		
		// The keyboard for the title field is offered only on the first draw in start mode, after
		// 500 ms. It opens when util.isAccessoryKeyboardState returns 0, or when that check
		// throws. Clearing mIsStart keeps later redraws from reopening it.
		if (EditItem != null && mIsStart && mIsStartMode) {
			mIsStart = false;
            Handler han = new Handler() {
               public void handleMessage(android.os.Message msg) {
               	try {
               		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
               		if (util.isAccessoryKeyboardState(imm) == 0) {
               			util.showKeyPad(mContext, EditItem);
               		}
               	} catch (Exception e) {
               		util.showKeyPad(mContext, EditItem);
               	}
               }
            };
            han.sendEmptyMessageDelayed(0, 500);
		}
	}
	
	// 두번째 텍스트 색상을 지정하는 아이템 라인 추가
	protected View addItem_Line_ITTC(LinearLayout layout, int layout_id,
            String item_text, String item_text2, int image_id, int image_id2, int color, int width, int height,
            String n) {
    	//Inflate the item based on linear layout
        View item = mInflater.inflate(layout_id, null);
        // A row whose second text takes an explicit colour. An image_id above 0 sets the icon, -1
        // hides it, and any other value leaves the layout's default.
        TextView text = (TextView) item.findViewById(R.id.item_text);
        TextView text2 = (TextView) item.findViewById(R.id.item_text2);
        text.setText(item_text);
        text2.setText(item_text2);
        text2.setTextColor(color);
        if (image_id > 0) {
	        ImageView image = (ImageView) item.findViewById(R.id.item_image);
	        image.setBackgroundResource(image_id);
        }
        if (image_id == -1) {
        	((ImageView) item.findViewById(R.id.item_image)).setVisibility(View.GONE);
        }
        layout.addView(item, new LinearLayout.LayoutParams(
        		width, height));
		return item;
    }
	

	/**
	 * A row that carries a tag and passes its own view to _onSelectItem. The reminder screen reads
	 * the tag to know which alert is being edited.
	 */
	protected void addItem_Line_ITTC_Tag(LinearLayout layout, int layout_id,
            String item_text, String item_text2, int image_id, int width, int height,
            Object tag, final int click_id) {
    	//Inflate the item based on linear layout
        View item = mInflater.inflate(layout_id, null);
        // A null tag marks an add row, and its trailing icon becomes the add icon.
        item.setTag(tag);
        if (tag == null) {
        	((ImageView) item.findViewById(R.id.item_next)).setBackgroundResource(R.drawable.popup_icon_add);
        }
        TextView text = (TextView) item.findViewById(R.id.item_text);
        TextView text2 = (TextView) item.findViewById(R.id.item_text2);
        text.setText(item_text);
        text2.setText(item_text2);
        if (image_id > 0) {
	        ImageView image = (ImageView) item.findViewById(R.id.item_image);
	        image.setBackgroundResource(image_id);
        }
        if (image_id == -1) {
        	((ImageView) item.findViewById(R.id.item_image)).setVisibility(View.GONE);
        }
        
        item.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				_onSelectItem(arg0, click_id);
			}
        });
        
        layout.addView(item, new LinearLayout.LayoutParams(
        		width, height));
    }
	
	/**
	 * A plain, non-clickable text row with its own text colour.
	 */
	protected void addItem_Line_Text(LinearLayout layout, int layout_id,
            String item_text, int color,int width, int height) {
    	//Inflate the item based on linear layout
        View item = mInflater.inflate(layout_id, null);
        TextView text = (TextView) item.findViewById(R.id.item_text);
        text.setText(item_text);
        text.setTextColor(color);
        layout.addView(item, new LinearLayout.LayoutParams(
        		width, height));
    }
	
	/**
	 * The row's text is also its tag. Tapping sends an ACTION_VIEW intent for a geo URI with zoom
	 * 16 and the text URL-encoded as the query. For example, City Hall becomes
	 * geo:0,0?z=16&q=City%20Hall. An empty tag does nothing.
	 */
	protected void addItem_Line_TextLocal(LinearLayout layout, int layout_id, String item_text,
			int color, int width, int height) {
		//Inflate the item based on linear layout
		View item = mInflater.inflate(layout_id, null);
		TextView text = (TextView) item.findViewById(R.id.item_text);
		text.setText(item_text);
		text.setTextColor(color);
		item.setTag(item_text);
		layout.addView(item, new LinearLayout.LayoutParams(
				width, height));
		item.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				if (arg0 != null && arg0.getTag() != null && arg0.getTag() instanceof String) {
					String tStr = (String) arg0.getTag(); 
					if (!tStr.equals("")) {
						String uriStr = "geo:0,0";
						if (uriStr != null) {
							uriStr += "?z=16";
						}
						Uri uri = Uri.parse(uriStr + "&q=" + Uri.encode(tStr));
		                Intent it = new Intent(Intent.ACTION_VIEW, uri);
		                a_AwesomeNote.mIsPassView = false;
		                mContext.startActivity(it);
					}
				}
			}
	    });
	}
	
	/**
	 * The same map-opening row as addItem_Line_TextLocal, with the text underlined through the
	 * paint flags.
	 */
	protected void addItem_Line_TextLocal2(LinearLayout layout, int layout_id, String item_text,
			int color, int width, int height) {
		//Inflate the item based on linear layout
		View item = mInflater.inflate(layout_id, null);
		TextView text = (TextView) item.findViewById(R.id.item_text);
		text.setText(item_text);
		text.setTextColor(color);
		// OR-ing the flag keeps any paint flags already set on the text.
		text.setPaintFlags(text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		item.setTag(item_text);
		layout.addView(item, new LinearLayout.LayoutParams(
				width, height));
		item.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				if (arg0 != null && arg0.getTag() != null && arg0.getTag() instanceof String) {
					String tStr = (String) arg0.getTag(); 
					if (!tStr.equals("")) {
						String uriStr = "geo:0,0";
						if (uriStr != null) {
							uriStr += "?z=16";
						}
						Uri uri = Uri.parse(uriStr + "&q=" + Uri.encode(tStr));
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						a_AwesomeNote.mIsPassView = false;
		                mContext.startActivity(it);
					}
				}
			}
		});
	}
	
	/**
	 * Every description change is written straight into mEventCalData. Cancel in edit mode undoes
	 * it through the snapshot.
	 */
	TextWatcher txtDescWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			mEventCalData.setDescription(s.toString());
		}
	};
	
	/**
	 * Every location change is written straight into mEventCalData, in the same way as the
	 * description.
	 */
	TextWatcher txtLocWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			mEventCalData.setEventLocation(s.toString());
		}
	};
	
	/**
	 * Builds the header with the title and calendar. It always replaces EditItem, even in view
	 * mode where the field is hidden. It returns that EditText in edit mode and null otherwise.
	 */
	protected EditText add_event_top(LinearLayout layout, int width, int height){
    	//Inflate the item based on linear layout
        View item = mInflater.inflate(R.layout.p_popupbase_event_line_top, null);
        EditItem = (EditText) item.findViewById(R.id.item_edit1);
        TextView TitleItem = (TextView) item.findViewById(R.id.item_text1);
        TextView CalName = (TextView) item.findViewById(R.id.item_text2);
        LinearLayout calendarItem = (LinearLayout) item.findViewById(R.id.item_layout);
        ImageView item_image2_1 = (ImageView) item.findViewById(R.id.item_image2_1);
        TextView calendarText = (TextView) item.findViewById(R.id.item_text2_1);
        ImageView nextItem = (ImageView) item.findViewById(R.id.item_next);

        CalName.setText(mEventCalData.getCalName());
        EditItem.setText(mEventCalData.getTitle());
        
        // An empty title shows the placeholder string _108_07 in view mode. A null title goes to
        // the else branch.
        if (mEventCalData.getTitle() != null && mEventCalData.getTitle().equals("")) {
			TitleItem.setText(mContext.getString(R.string._108_07));
		} else {
			TitleItem.setText(mEventCalData.getTitle());
		}
        
	    EditItem.setText(mEventCalData.getTitle());
	    EditItem.setSelection(EditItem.getText().length());
	    
	    // The calendar's colour is drawn as a circle image. If the bitmap or drawable cannot be
	    // made, the view keeps its layout background.
	    Bitmap tBit = util.getCircleImg(mEventCalData.getCalColor());
		if (tBit != null) {
			@SuppressWarnings("deprecation")
			Drawable tDraw = util.bitmapToDrawable(tBit);
			if (tDraw != null) {
				item_image2_1.setBackgroundDrawable(tDraw);
			}
		}
		
	    EditItem.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// At 256 characters or more, a toast warns the user, but the text is still stored.
				if (s.length() >= 256) {
					Toast.makeText(mContext, R.string._108_10, Toast.LENGTH_SHORT).show();
				}
				mEventCalData.setTitle((s != null ? s.toString() : ""));
			}
		});
	    
	    calendarItem.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				// The calendar can be changed only in edit mode, and only for a new event or one
				// whose original calendar id is 1. The same condition controls the visibility of
				// the calendar label and arrow below.
				if (isMode && (mEventOldCalData == null || mEventOldCalData.getCalendar_id() == 1)) {
					_onSelectItem(arg0, EVENT_SETTING_CALENDAR_SELECT);
				}
			}
        });
        
        layout.addView(item, new LinearLayout.LayoutParams(width, height));
        
        // These heights replace the 120 passed by the caller: 112 in edit mode and 88 in view
        // mode. The params object is changed in place after addView.
        ViewGroup.LayoutParams vlp = item.getLayoutParams();
        EditText text = null;
        if (isMode) {
        	vlp.height = 112;
	        EditItem.setVisibility(View.VISIBLE);
	        TitleItem.setVisibility(View.GONE);
	        if (mEventOldCalData == null || mEventOldCalData.getCalendar_id() == 1) {
	        	calendarText.setVisibility(View.VISIBLE);
		        nextItem.setVisibility(View.VISIBLE);
	        } else {
	        	calendarText.setVisibility(View.GONE);
		        nextItem.setVisibility(View.GONE);
	        }
			text = EditItem;
		} else {
			vlp.height = 88;
			EditItem.setVisibility(View.GONE);
			TitleItem.setVisibility(View.VISIBLE);
			calendarText.setVisibility(View.GONE);
	        nextItem.setVisibility(View.GONE);
		}

        return text;
    }
	
	/**
	 * Builds the from/to block. edititem slots 0–2 are the start date, start time and start date
	 * with weekday, and slots 3–5 are the same for the end. Timed events show slots 0, 1, 3 and 4,
	 * and all-day events show slots 2 and 5.
	 */
	protected void addItem_event_date(LinearLayout layout, int width, int height){
    	//Inflate the item based on linear layout
        final View item = mInflater.inflate(R.layout.p_popupbase_event_line_body, null);
        final ImageView checkBox = (ImageView) item.findViewById(R.id.item_check1);
        final TextView edititem[] = { (TextView) item.findViewById(R.id.item_edit2_1),
        		(TextView) item.findViewById(R.id.item_edit2_2), (TextView) item.findViewById(R.id.item_edit2_3), 
        		(TextView) item.findViewById(R.id.item_edit3_1), (TextView) item.findViewById(R.id.item_edit3_2), 
        		(TextView) item.findViewById(R.id.item_edit3_3)};

        // The timezone row is hidden for all-day events.
        final LinearLayout timezone = (LinearLayout)item.findViewById(R.id.item_layout4);
        
        int selRue = 0;
		String tRrule = mEventCalData.getRrule();
		if (tRrule == null) {
			selRue = 0;
		} else if (tRrule.indexOf("FREQ=DAILY") != -1) {
			// 날마다 반복
			selRue = 1;
		} else if (tRrule.equals("FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR")) {
			// 주중 매일 반복
			selRue = 2;
		} else if (tRrule.indexOf("FREQ=WEEKLY") != -1 && tRrule.indexOf("INTERVAL=2") != -1) {
			// 매 2주마다
			selRue = 4;
		} else if (tRrule.indexOf("FREQ=WEEKLY") != -1) {
			// 매주 ~요일 마다 반복
			selRue = 3;
		} else if (tRrule.indexOf("FREQ=MONTHLY;BYDAY=") != -1) {
			// 매월 ~번째 ~요일 반복
			selRue = 5;
		} else if (tRrule.indexOf("FREQ=MONTHLY") != -1) {
			// 매월 ~일 마다 반복
			selRue = 6;
		} else if (tRrule.indexOf("FREQ=YEARLY") != -1) {
			selRue = 7;
		}

		// These alias the display fields dtstart and dtend, so every label shows the
		// offset-shifted times.
		Date tStartDate = dtstart;
		Date tEndDate = dtend;
		
		if (selRue == 0) {
			tStartDate.compareTo(tEndDate);
		} else if (tEndDate.getTime() == 0) {
			tEndDate = new Date(tStartDate.getTime());
		}
		
		String clockType = Settings.System.getString(mContext.getContentResolver(), Settings.System.TIME_12_24);
		if (clockType != null) {
			clockType.equals("24");
		}
		
		String tStartDStr = util.getDateFormatString(mContext, tStartDate);
		String tStartTStr = util.getTimeFormatString(mContext, tStartDate);
		String tStartFDStr = DateUtils.formatDateTime(mContext, tStartDate.getTime(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
		String tEndDStr = util.getDateFormatString(mContext, tEndDate);
		String tEndTStr = util.getTimeFormatString(mContext, tEndDate);
		String tEndFDStr = DateUtils.formatDateTime(mContext, tEndDate.getTime(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
		
        edititem[0].setText(tStartDStr);
        edititem[1].setText(tStartTStr);
		edititem[2].setText(tStartFDStr);
        edititem[3].setText(tEndDStr);
        edititem[4].setText(tEndTStr);
        edititem[5].setText(tEndFDStr);
        
        // A tap on slot 1 or 4 opens the time screen. Slots 0 and 2 open the start date and slots
        // 3 and 5 open the end date, with the header widened to 720. mTempCalDate keeps the
        // current value so the picker's cancel can put it back.
        for (int i = 0; i < edititem.length; i++) {
        	final int index = i;
        	edititem[i].setOnClickListener(new android.view.View.OnClickListener() {
    			@Override
    			public void onClick(android.view.View arg0) {
    				util.hideKeyboard(mContext, EditItem);
    				int type;
    				if (index == 1 || index == 4) {
    					if (index == 1) {
    						type = EVENT_SETTING_DATE_FROM_TIME;
	    					mTempCalDate = dtstart;
	    				} else {
	    					type = EVENT_SETTING_DATE_TO_TIME;
	    					mTempCalDate = dtend;
	    				}
    					LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mTopLayout.getLayoutParams();
    					LP.width = 450;
    					mTopLayout.setLayoutParams(LP);
    					setViewTimeSetting(type);
    				} else {
    					if (index < 3) {
    						type = EVENT_SETTING_DATE_FROM_DATE;
        					mTempCalDate = dtstart;
        				} else {
        					type = EVENT_SETTING_DATE_TO_DATE;
        					mTempCalDate = dtend;
        				}
    					LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mTopLayout.getLayoutParams();
    					LP.width = 720;
    					mTopLayout.setLayoutParams(LP);
    					setViewDateSetting(type);
    				}
    			}
            });
        }
        
        // Toggles all-day. It swaps which slots are visible, hides or shows the timezone row, and
        // sets the block height to 195 or 240 to match.
        checkBox.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
                if (mEventCalData.getAllDay() == 0) {
                	checkBox.setBackgroundResource(R.drawable.check_done);
                	edititem[0].setVisibility(View.GONE);
        			edititem[1].setVisibility(View.GONE);
    				edititem[2].setVisibility(View.VISIBLE);
        	        edititem[3].setVisibility(View.GONE);
        	        edititem[4].setVisibility(View.GONE);
    				edititem[5].setVisibility(View.VISIBLE);
                	timezone.setVisibility(View.GONE);
    				// 크기 변경
                	LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) item.getLayoutParams();
    				LP.height = 195;
    				LP.width = 450;
    				item.setLayoutParams(LP);
                	mEventCalData.setAllDay(1);
                } else {
                	checkBox.setBackgroundResource(R.drawable.check_normal);
                	edititem[0].setVisibility(View.VISIBLE);
        			edititem[1].setVisibility(View.VISIBLE);
    				edititem[2].setVisibility(View.GONE);
        	        edititem[3].setVisibility(View.VISIBLE);
        	        edititem[4].setVisibility(View.VISIBLE);
    				edititem[5].setVisibility(View.GONE);
                	timezone.setVisibility(View.VISIBLE);
                	// 크기 변경
                	LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) item.getLayoutParams();
    				LP.height = 240;
    				LP.width = 450;
    				item.setLayoutParams(LP);
                	mEventCalData.setAllDay(0);

                	// Turning all-day off for an event in UTC moves it to the device's default
                	// timezone id. It then recomputes the display times with the new offset and
                	// redraws the whole form.
                	if (mEventCalData.getEventTimezone().equals("UTC")) {
        				TimeZone mytimezone = TimeZone.getDefault();
        	        	String locationText = mytimezone.getID();
        	        	Time now = new Time(locationText);
        	        	
        	        	mEventCalData.setEventTimezone(now.timezone);
        	        	
        	        	dtstart = mEventCalData.getDtstart();
            			dtend = mEventCalData.getDtend();
            			mOffSet = util.getTimeZoneOffset3(mEventCalData.getEventTimezone(), dtstart.getTime());
            			dtstart = new Date(dtstart.getTime() + mOffSet);
            			dtend = new Date(dtend.getTime() + mOffSet);
            			setViewEventSettings();
        	        }
                }
			}
        });
        
        // The timezone label shows the event's timezone text as stored.
        String timeZone = mEventCalData.getEventTimezone();
		for (int i = 0; i < C.WORLD_TIMEZONE_NAME.length; ++i) {
			if (timeZone.equals(C.WORLD_TIMEZONE_NAME[i])) {
				timeZone = C.WORLD_TIMEZONE_NAME[i];
				break;
			}
		}
		
        (((TextView)timezone.findViewById(R.id.item_text4_2))).setText(timeZone);
        timezone.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				_onSelectItem(arg0, EVENT_SETTING_DATE_TIMEZONE);
			}
        });
        
        layout.addView(item, new LinearLayout.LayoutParams(
        		width, height));
        
        // The initial state follows the stored all-day flag, with the same slot visibility and
        // heights the toggle uses.
        if (mEventCalData.getAllDay() == 1) {
        	checkBox.setBackgroundResource(R.drawable.check_done);
        	edititem[0].setVisibility(View.GONE);
			edititem[1].setVisibility(View.GONE);
			edititem[2].setVisibility(View.VISIBLE);
	        edititem[3].setVisibility(View.GONE);
	        edititem[4].setVisibility(View.GONE);
			edititem[5].setVisibility(View.VISIBLE);
        	timezone.setVisibility(View.GONE);
			LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) item.getLayoutParams();
			LP.height = 195;
			LP.width = 450;
			item.setLayoutParams(LP);
        } else {
        	checkBox.setBackgroundResource(R.drawable.check_normal);
        	edititem[0].setVisibility(View.VISIBLE);
			edititem[1].setVisibility(View.VISIBLE);
			edititem[2].setVisibility(View.GONE);
	        edititem[3].setVisibility(View.VISIBLE);
	        edititem[4].setVisibility(View.VISIBLE);
			edititem[5].setVisibility(View.GONE);
        	timezone.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) item.getLayoutParams();
			LP.height = 240;
			LP.width = 450;
			item.setLayoutParams(LP);
        }
    }
	
    // 두개 버튼 아이템에 리스너 추가
    // setOnClickListener 함수 재정의
    @Override
    protected void addItem_Line_Two_Button(LinearLayout layout, int layout_id,
            String item_text, String item_text2, int width, int height, final int click_id) {
    	//Inflate the item based on linear layout
        View item = mInflater.inflate(layout_id, null);
        // Each of the two buttons first moves focus onto and off the hidden EditText and hides the
        // keyboard. It then passes its own view to _onSelectItem. That method tells them apart by
        // id: item_button2 confirms and the other button cancels.
        Button button = (Button)item.findViewById(R.id.item_button1);
        Button button2 = (Button)item.findViewById(R.id.item_button2);
        button.setText(item_text);
        button2.setText(item_text2);
        
        button.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				try {
					mHideEditText.requestFocus();
					mHideEditText.clearFocus();
				} catch (Exception e) {
				}
				
				try {
					util.hideKeyboard(mContext, mHideEditText);
				} catch (Exception e) {
				}
				
				_onSelectItem(arg0, click_id);
			}
        });
        
        button2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				try {
					mHideEditText.requestFocus();
					mHideEditText.clearFocus();
				} catch (Exception e) {
				}
				
				try {
					util.hideKeyboard(mContext, mHideEditText);
				} catch (Exception e) {
				}
				
				_onSelectItem(arg0, click_id);
			}
        });
        layout.addView(item, new LinearLayout.LayoutParams(
        		width, height));
    }
	

	/**
	 * A checkmark row carrying a data tag. The calendar list uses it so the tapped row's tag
	 * supplies the calendar id, name and colour.
	 */
	protected View addItem_Line_TC_Tag(LinearLayout layout, String item_text,
			Object tag, boolean item_check, int width, int height, final int click_id) {
		//Inflate the line_tc.xml based on linear layout
		View item = mInflater.inflate(R.layout.p_popupbase_line_tc, null);
		//Complete the text view widget on line
		TextView text = (TextView) item.findViewById(R.id.item_text);
		ImageView check = ((ImageView) item.findViewById(R.id.item_check));
		text.setText(item_text);
		if (item_check) {
			check.setVisibility(View.VISIBLE);
		} else {
			check.setVisibility(View.GONE);
		}
        item.setTag(tag);
		item.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View arg0) {
				_onSelectItem(arg0, click_id);
			}
		});
		//line_tc.xml's layout(linear) set layoutparam & add child view
		layout.addView(item, new LinearLayout.LayoutParams(width, height));
		return item;
	}
	
    /**
     * Fills the list with 1..59 for index 2, 1..23 for index 3 and 1..30 for index 4. Any other
     * index leaves it empty. For example, index 3 gives "1" through "23".
     */
    protected ArrayList<String> setListItem(ArrayList<String> item, int index) {
		item.clear();
		switch (index) {
			case 2:
				for (int i = 1; i <= 59; ++i) {
					item.add(Integer.toString(i));
				}
				break;
			case 3:
				for (int i = 1; i <= 23; ++i) {
					item.add(Integer.toString(i));
				}
				break;
			case 4:
				for (int i = 1; i <= 30; ++i) {
					item.add(Integer.toString(i));
				}
				break;
		}
		return item;
	}

	/**
	 * Reports whether the event's calendar row has account_type LOCAL. It also returns true when
	 * there is no row, the cursor is null, or anything throws.
	 */
	public boolean isLocalCal() {
		Cursor c = null;
		boolean isLocal = true;
		
		try {
			c = mContext.getContentResolver().query(C.URI_CALENDARS, null, "_id = " + mEventCalData.getCalendar_id(), null, null);
			if (c != null && c.moveToFirst()) {
				if (!c.isAfterLast()) {
					isLocal = c.getString(c.getColumnIndex("account_type")).equals("LOCAL");
				}
			}
		} catch (Exception e) {
			isLocal = true;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return isLocal;
	}
	
	/**
	 * Reminder screen state. mSelCalAltData is the alert being edited, null for a new one.
	 * mRadioCheckedId is the method, 1 or 2. mSelectItemsss is the id that opened the screen.
	 * mSelectItemPosAbs is the base offset for the quick buttons, which is 0.
	 */
	private d_CalendarAlertsData mSelCalAltData;
	private RadioGroup mRadioGroup;
	private NumberPicker mAlramLeftPicker, mAlramRightPicker;
	private int mRadioCheckedId;
	private int mSelectItemsss;
	private int mSelectItemPosAbs = 0;
	
	// 알리미 빠른 선택 버튼 처리
	View.OnClickListener mOCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Quick buttons on the reminder screen. Each sets the unit (mSelectItemPos2) and the
			// value index (mSelectItemPos), then redraws the pickers.
			ArrayList<String> item1 = new ArrayList<String>();
			ArrayList<String> item2 = new ArrayList<String>();
			item2.add(mContext.getString(R.string._22_23));
			item2.add(mContext.getString(R.string._22_61));
			item2.add(mContext.getString(R.string._22_58));
			item2.add(mContext.getString(R.string._22_59));
			item2.add(mContext.getString(R.string._22_60));
			// button1 selects unit 0, which removes the alert at Done. button2 selects unit 1, at
			// the event time, where the value index is ignored.
			switch (v.getId()) {
				case R.id.item_button1:
					setListItem(item1, mSelectItemPosAbs + 0);
					mSelectItemPos = 0;
					mSelectItemPos2 = 0;
					setAlramPicker();
					break;
				case R.id.item_button2:
					setListItem(item1, mSelectItemPosAbs + 1);
					mSelectItemPos = mSelectItemPosAbs - 1;
					mSelectItemPos2 = mSelectItemPosAbs + 1;
					setAlramPicker();
					break;
				// Unit 2 with index 14 is stored as 15 minutes at Done.
				case R.id.item_button3:
					setListItem(item1, mSelectItemPosAbs + 2);
					mSelectItemPos = mSelectItemPosAbs + 14;
					mSelectItemPos2 = mSelectItemPosAbs + 2;
					setAlramPicker();
					break;
				// Unit 3 with index 0 is stored as 60 minutes at Done.
				case R.id.item_button4:
					setListItem(item1, mSelectItemPosAbs + 3);
					mSelectItemPos = mSelectItemPosAbs + 0;
					mSelectItemPos2 = mSelectItemPosAbs + 3;
					setAlramPicker();
					break;
				default:
					break;
			}
		}
	};
	
	// 아이템 클릭 이벤트 재정의
	@Override
	protected void _onSelectItem(View v, int selectItem) {
		// Dispatches row and picker clicks. The keyboard is hidden first. Choices that change
		// mEventCalData directly set isRepeat, so the main form is redrawn once at the end.
		try {
			util.hideKeyboard(mContext, EditItem);
		} catch (Exception e) {}
		boolean isRepeat = false;
		switch (selectItem) {
			case EVENT_SETTING:
				// 이벤트 설정 창
				setViewEventSettings();
				break;
			case EVENT_SETTING_REPEAT:
				// 반복 설정 창
				setViewRepeat();
				break;
			// The screen must be built before an existing alert is loaded, because
			// setViewAlarmDataSetting sets the radio buttons created there. mSelCalAltData is
			// reset between the two steps, so an add row leaves it null.
			case EVENT_SETTING_REMINDER:
			case EVENT_SETTING_REMINDER_NEW:
				// 알리미 설정 창
				mSelectItemsss = selectItem;
				setViewAlarmSetting();
				mSelCalAltData = null;
				if (v.getTag() != null && v.getTag() instanceof d_CalendarAlertsData) {
					setViewAlarmDataSetting((d_CalendarAlertsData)v.getTag());
				}
				break;
			case EVENT_SETTING_SHOWMEAS:
				// 보기방식 설정 창
				setViewShowmeas();
				break;
			case EVENT_SETTING_PRIVACY:
				// 공개여부 설정 창
				setViewPrivacy();
				break;
			case EVENT_SETTING_CALENDAR_SELECT:
				// 캘린더 리스트 만들기
				setViewCalendarSelect();
				break;
			// The chosen calendar's id, name and colour come from the row tag. For a local
			// calendar, alertsNoti is then called on the event.
			case EVENT_SETTING_CALENDAR_SELECT_ITEM:
				if (v != null && v.getTag() != null && v.getTag() instanceof d_EventCalendar) {
					d_EventCalendar tECalData = (d_EventCalendar) v.getTag();
					mEventCalData.setCalendar_id(tECalData.getCalendar_id());
					mEventCalData.setCalName(tECalData.getCalName());
					mEventCalData.setCalColor(tECalData.getCalColor());
					if (isLocalCal()) {
						mEventCalData.alertsNoti();
					}
					setViewEventSettings();
					setBackButtonVisibility(false);
				}
				break;
			case EVENT_SETTING_DELETE:
				// 이벤트 삭제
				boolean isBool3 = true;
				// A stored recurring event in edit mode records its duration and start, then asks
				// which instances to delete. In every other case a confirm popup deletes the
				// event, refreshes with code 17 and closes.
				if (!mIsStartMode) {
					if (isView == EVENT_EDIT_MODE && mEventOldCalData.getRrule() != null) {
						isBool3 = false;
						mSubTime = (int) ((mEventCalData.getDtend().getTime() - mEventCalData.getDtstart().getTime()));
						startDt = mEventCalData.getDtstart().getTime();
						mDeletePopup.show();
					}
				}
				
				if (isBool3) {
					String tStr2 = mContext.getString(R.string._107_13);
					mPopupOCr = new p_Note_Delete_Ok_Cancel(mContext, v, new d_OkCancelData(
						tStr2, tStr2, new Handler() {
						public void handleMessage(android.os.Message msg) {
							setBackButtonVisibility(true);
							mEventCalData.deleteEvent(mContext);
							a_AwesomeNote.aNoteRefresh(17, true);
							dismiss();
						}
					}));
					mPopupOCr.show();
				}
				break;
			case EVENT_SETTING_DATE_TIMEZONE:
				setViewTimezoneSelect();
				break;
			// Result of the date and time screens. The header width is reset to 450 first.
			// item_button2 applies the pending mDDate, and the other button restores mTempCalDate.
			case EVENT_SETTING_DATE_FROM_DATE:
			case EVENT_SETTING_DATE_FROM_TIME:
			case EVENT_SETTING_DATE_TO_DATE:
			case EVENT_SETTING_DATE_TO_TIME:
				if (v != null) {
					LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mTopLayout.getLayoutParams();
					LP.width = (int) ((float)450);
					mTopLayout.setLayoutParams(LP);
					if (v.getId() == R.id.item_button2) {
						if (isView == EVENT_SETTING_DATE_FROM_DATE || isView == EVENT_SETTING_DATE_FROM_TIME) {
							Date tDate = new Date(dtstart.getTime());
							// Moving the start shifts the end by the same amount, which keeps the
							// duration. For example, start 10:00 and end 11:00, moved to 13:00,
							// give tSum = -3 h and an end of 14:00.
							long tSum = dtstart.getTime() - mDDate.getTime();
							dtstart = new Date(mDDate.getTime());
							dtend = new Date(dtend.getTime() - tSum);
							// If the start moved, the repeat rule is cleared for a new event or
							// one that was stored without a rule. A stored recurring event keeps
							// its rule.
							if (tDate.compareTo(dtstart) != 0 && (mEventOldCalData == null 
								|| mEventOldCalData.getRrule() == null || mEventOldCalData.getRrule().equals(""))) {
								mEventCalData.setRrule(null);
							}
						} else {
							// An end earlier than the start is clamped to the start, and a toast
							// explains it.
							if (mDDate.getTime() < dtstart.getTime()) {
								mDDate = new Date(dtstart.getTime());
								Toast.makeText(mContext, R.string._114_01, Toast.LENGTH_SHORT).show();
							}
							dtend = new Date(mDDate.getTime());
						}
						setViewEventSettings();
					} else {
						if (isView == EVENT_SETTING_DATE_FROM_DATE || isView == EVENT_SETTING_DATE_FROM_TIME) {
							dtstart = mTempCalDate;
						} else {
							dtend = mTempCalDate;
						}
						setViewEventSettings();
					}
				}
				break;
			case EVENT_SETTING_REMINDER_DELETE:
				{
					final String tStr = mContext.getString(R.string._120_04);
					mPopupOCr = new p_Note_Ok_Cancel(mContext, v, new d_OkCancelData(tStr, tStr, new Handler() {
						public void handleMessage(android.os.Message msg) {
							if (mSelCalAltData != null) {
								mEventCalData.getCalendar_alerts().remove(mSelCalAltData);
							}
							setViewEventSettings();
							setBackButtonVisibility(false);
						}
					}));
					mPopupOCr.show();
				}
				break;
			// Availability and privacy are written as soon as a row is tapped.
			case EVENT_SETTING_SHOWMEAS_BUSY:
				mEventCalData.setAvailability(0);
				isRepeat = true;
				break;
			case EVENT_SETTING_SHOWMEAS_AVAILABLE:
				mEventCalData.setAvailability(1);
				isRepeat = true;
				break;
			case EVENT_SETTING_PRIVACY_DEFAULT:
				mEventCalData.setAccessLevel(1);
				isRepeat = true;
				break;
			case EVENT_SETTING_PRIVACY_PRIVATE:
				mEventCalData.setAccessLevel(2);
				isRepeat = true;
				break;
			case EVENT_SETTING_PRIVACY_PUBLIC:
				mEventCalData.setAccessLevel(3);
				isRepeat = true;
				break;
			// The repeat choices write their rule as soon as a row is tapped.
			case EVENT_SETTING_REPEAT_ONE_TIME:
				// 반복 안함
				mEventCalData.setRrule(d_EventCalendar.REPEAT_NO);
				isRepeat = true;
				break;
			case EVENT_SETTING_REPEAT_DAILY:
				// 매일 반복
				mEventCalData.setRrule("FREQ=DAILY");
				isRepeat = true;
				break;
			case EVENT_SETTING_REPEAT_EVERY_WEEKDAY:
				// 주중 매일 반복
				mEventCalData.setRrule("FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR");
				isRepeat = true;
				break;
			case EVENT_SETTING_REPEAT_WEEKLY:
				// 매주 ~요일 반복
				String repStr = util.getWeek(dtstart);
				// The weekly rule takes its BYDAY value from util.getWeek of the display start.
				mEventCalData.setRrule("FREQ=WEEKLY;BYDAY=" + repStr);
				isRepeat = true;
				break;
			// The custom row keeps the existing rule unchanged.
			case EVENT_SETTING_REPEAT_EVERY_2WEEKS:
				// 사용자 지정 반복
				isRepeat = true;
				break;
			case EVENT_SETTING_REPEAT_MONTHLY:
				// 매월 ~번째 ~요일 반복
				String tStr = "FREQ=MONTHLY;BYDAY=?";
				// util.getWeekGu of the display start replaces the ? placeholder.
				repStr = util.getWeekGu(dtstart);
				
				tStr = tStr.replace("?", repStr);
				mEventCalData.setRrule(tStr);
				isRepeat = true;
				break;
			case EVENT_SETTING_REPEAT_MONTHLY_ONDAY:
				// 매월 ~일 반복
				tStr = "FREQ=MONTHLY;BYMONTHDAY=?";
				// The day of month comes from the display start. For example, the 17th gives
				// FREQ=MONTHLY;BYMONTHDAY=17.
				Date tDate = dtstart;
				
				Calendar tCal = Calendar.getInstance();
				tCal.setTimeInMillis(tDate.getTime());
				repStr = tCal.get(Calendar.DAY_OF_MONTH) + "";
				
				tStr = tStr.replace("?", repStr);
				mEventCalData.setRrule(tStr);
				isRepeat = true;
				break;
			case EVENT_SETTING_REPEAT_YEARLY:
				// 매년 반복
				mEventCalData.setRrule("FREQ=YEARLY");
				isRepeat = true;
				break;
			default:
				// Timezone rows carry 10000000 plus their index. For example, 10000003 selects
				// C.WORLD_TIMEZONE_NAME[3]. The name is stored, and Done maps it to a value.
				if (selectItem >= 10000000) {
					int selTimeZoneItem = selectItem - 10000000;
					mEventCalData.setEventTimezone(C.WORLD_TIMEZONE_NAME[selTimeZoneItem]);
					isRepeat = true;
				}
				break;
		}
		
		if (isRepeat) {
			setViewEventSettings();
			setBackButtonVisibility(false);
		}
		
		// The back button shows on every sub-screen and is hidden on the main form.
		if (isView == EVENT_EDIT_MODE || isView == EVENT_NOT_EDIT_MODE) {
			setBackButtonVisibility(false);
		} else {
			setBackButtonVisibility(true);
		}
	}
	
	/**
	 * Builds the reminder editor with a method radio group, value and unit pickers, quick buttons,
	 * and a delete row for an existing alert.
	 */
	@SuppressLint("InflateParams")
    private void setViewAlarmSetting() {
		isView = EVENT_SETTING_REMINDER;
		
		int i1;
		// Editing an existing alert makes the body 459 tall, 74 more than a new alert's 385, to
		// fit the 74-high delete row.
		if (mSelectItemsss != EVENT_SETTING_REMINDER_NEW) {
			i1 = 459;
		} else {
			i1 = 385;
		}
		
		setTitle(mContext.getString(R.string._107_06));
		
		mBodyLayout.removeAllViews();
		
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = i1;
		LP.width = 450;
		mBodyLayout.setLayoutParams(LP);
		
		((TextView)mCancelButton.findViewById(R.id.btn_cancel_text)).setText(mContext.getString(R.string._31_06));
		
		View item = mInflater.inflate(R.layout.p_popupbase_line_alarm, null);
		
		// For a local calendar, the second method option and its label are hidden.
		if (isLocalCal()) {
			item.findViewById(R.id.txtradioButton2).setVisibility(View.GONE);
			item.findViewById(R.id.radioButton2).setVisibility(View.GONE);
		}
		
		mRadioGroup = (RadioGroup)item.findViewById(R.id.radioGroup);
		mAlramLeftPicker = (NumberPicker)item.findViewById(R.id.item_numberPicker1);
		mAlramRightPicker = (NumberPicker)item.findViewById(R.id.item_numberPicker2);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// -1 means the group was cleared and is ignored. The radio at child index 3 sets
				// method 2, and every other child sets method 1.
				switch (checkedId) {
					case -1:
						break;
					default:
						RadioButton rb = (RadioButton) group.findViewById(checkedId);
						if (rb != null) {
							rb.playSoundEffect(SoundEffectConstants.CLICK);
							int idx = group.indexOfChild(rb);
							
							switch (idx) {
								case 3:
									mRadioCheckedId = 2;
									break;
								default:
									mRadioCheckedId = 1;
									break;
							}
						}
					break;
				}
			}
		});
		
		// The left picker stores only its value index. The right picker changes the unit, then
		// redraws with setPicker(true), which resets the value index to 0.
		mAlramLeftPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mSelectItemPos = newVal;
			}
		});
		
		mAlramRightPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mSelectItemPos2 = newVal;
				setPicker(true);
			}
		});
		
		item.findViewById(R.id.item_button1).setOnClickListener(mOCL);
		item.findViewById(R.id.item_button2).setOnClickListener(mOCL);
		item.findViewById(R.id.item_button3).setOnClickListener(mOCL);
		item.findViewById(R.id.item_button4).setOnClickListener(mOCL);
		
		((TextView)item.findViewById(R.id.item_button1)).setText(mContext.getString(R.string._22_23));
		((TextView)item.findViewById(R.id.item_button2)).setText(mContext.getString(R.string._22_61));
		((TextView)item.findViewById(R.id.item_button3)).setText(mContext.getString(R.string._22_62));
		((TextView)item.findViewById(R.id.item_button4)).setText(mContext.getString(R.string._22_63));
		
		((LinearLayout)item.findViewById(R.id.item_layout1)).setVisibility(View.GONE);
		((LinearLayout)item.findViewById(R.id.item_layout1_2)).setVisibility(View.VISIBLE);
		
		((RadioButton)item.findViewById(R.id.radioButton1)).setChecked(true);
		// The pickers start from whatever mSelectItemPos and mSelectItemPos2 were left from the
		// last visit. For an existing alert, _onSelectItem overwrites them right after this screen
		// is built.
		setAlramPicker();

		mBodyLayout.addView(item, new LinearLayout.LayoutParams(
        		450, 385));
		
		String tStr = mContext.getString(R.string._120_04);
		// The delete row is added only when an existing alert opened the screen.
		if (mSelectItemsss != EVENT_SETTING_REMINDER_NEW) {
			addItem_Line_Button(mBodyLayout, R.layout.p_popupbase_line_button3, 
					tStr, 450, 74, EVENT_SETTING_REMINDER_DELETE);
		}
		
		update();
	}
	
	private void setAlramPicker() {
		setPicker(false);
	}
	
	/**
	 * Loads an alert into the editor. For time_type text, the value index becomes time - 1 and the
	 * unit becomes type + 1. For example, 2_2 gives index 1 and unit 3, which Done stores again as
	 * (1+1) × 60 = 120 minutes.
	 */
	private void setViewAlarmDataSetting(d_CalendarAlertsData data) {
		mSelCalAltData = data;
		
		String tSubStr = data.getSMin();
		
		if (tSubStr != null) {
			// A method of 2 checks radioButton2, and any other value checks radioButton1.
			mRadioCheckedId = data.getMethod();
			((RadioButton)mRadioGroup.findViewById((mRadioCheckedId == 2 ? R.id.radioButton2 : R.id.radioButton1))).setChecked(true);
			String[] splitStr = tSubStr.split("_");
			int tTime = Integer.parseInt(splitStr[0]);
			int tType = Integer.parseInt(splitStr[1]);
			mSelectItemPos = tTime - 1;
			mSelectItemPos2 = tType + 1;
			
			setPicker(false);
		}
	}
	
	private int mSelectItemPos;
	private int mSelectItemPos2;
	/**
	 * The right picker always lists the same five unit labels, indexes 0–4. The left picker is
	 * hidden for units 0 and 1. Otherwise it lists 1..59, 1..23 or 1..30 for units 2, 3 and 4.
	 */
	private void setPicker(boolean isInit) {
		if (mAlramLeftPicker != null && mAlramRightPicker != null) {
			String[] nums = (String[]) null;
			String[] RightData = new String[]{ 
					mContext.getString(R.string._22_23), 
					mContext.getString(R.string._22_61),
					mContext.getString(R.string._22_58),
		            mContext.getString(R.string._22_59),
		            mContext.getString(R.string._22_60) };   
			// With isInit, a unit change starts the value at index 0, which is shown as 1.
			if (isInit) {
				mSelectItemPos = 0;
			}
			switch (mSelectItemPos2) {
				case 0:
					break;
					
				case 1:
					break;
					
				case 2:
					nums = new String[59];
					for (int i = 0; i < nums.length; i++) {
						nums[i] = Integer.toString(i + 1);
					}
					break;
					
				case 3:
					nums = new String[23];
					for (int i = 0; i < nums.length; i++) {
						nums[i] = Integer.toString(i + 1);
					}
					break;
					
				case 4:
					nums = new String[30];
					for (int i = 0; i < nums.length; i++) {
						nums[i] = Integer.toString(i + 1);
					}
					break;
			}
			
			// The right picker's text field is made non-focusable, so it cannot be typed into. The
			// left picker's field is set to numeric input.
			mAlramRightPicker.setMaxValue(RightData.length - 1);
			mAlramRightPicker.setMinValue(0);
			mAlramRightPicker.setDisplayedValues(RightData);
			mAlramRightPicker.setValue(mSelectItemPos2);
			((EditText)mAlramRightPicker.getChildAt(0)).setFocusable(false);
			((EditText)mAlramRightPicker.getChildAt(0)).setFocusableInTouchMode(false);
			
			if (mSelectItemPos2 < 2) {
				mAlramLeftPicker.setVisibility(View.INVISIBLE);
			} else {
				mAlramLeftPicker.setVisibility(View.VISIBLE);
				mAlramLeftPicker.setValue(1);
				mAlramLeftPicker.setMaxValue(nums.length - 1);
				mAlramLeftPicker.setMinValue(0);
				mAlramLeftPicker.setDisplayedValues(nums);
				mAlramLeftPicker.setValue(mSelectItemPos);
				((EditText)mAlramLeftPicker.getChildAt(0)).setInputType(InputType.TYPE_CLASS_NUMBER);
			}
		}
	}

	
	// 반복설정 화면 처리
	private void setViewRepeat() {
		// Lists the repeat choices from populateRepeats, one row per entry. Each row's click id is
		// that entry's recurrence code, and the current entry is checked and highlighted.
		isView = EVENT_SETTING_REPEAT;
		
		mBodyLayout.removeAllViews();
		
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.width = 450;
		LP.height = 495;
		mBodyLayout.setLayoutParams(LP);
		
		((TextView)mCancelButton.findViewById(R.id.btn_cancel_text)).setText(mContext.getString(R.string._31_06));
		
		setTitle(mContext.getString(R.string._22_20));
		
		String tRrule = mEventCalData.getRrule();
		
		// 날마다 반복(기본형대로 셋팅)
		if (tRrule == null || tRrule.indexOf("FREQ=DAILY") != -1) {
			
		}
		// 주중 매일 반복
		else if (tRrule.equals("FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR")) {
			
		}
		// 매 2주마다
		else if (tRrule.indexOf("FREQ=WEEKLY") != -1 && tRrule.indexOf("INTERVAL=2") != -1) {
			
		}
		// 매주 ~요일 마다 반복
		else if (tRrule.indexOf("FREQ=WEEKLY") != -1) {
	
		}
		// 매월 ~번째 ~요일 반복
		else if (tRrule.indexOf("FREQ=MONTHLY;BYDAY=") != -1) {	
		
		}
		// 매월 ~일 마다  반복
		else if (tRrule.indexOf("FREQ=MONTHLY") != -1) {	
		}
		// 매년 반복
		else if (tRrule.indexOf("FREQ=YEARLY") != -1) {	
			
		}
		
		populateRepeats();
		mLayoutMap.clear();
		// mLayoutMap is keyed by position, which is what the highlight lookup below uses.
		for (int i = 0; i < mRecurrenceIndexes.size(); i++) {
			mLayoutMap.put(i, addItem_Line_TC(mBodyLayout, mRepeatArray.get(i),
					mRepeatPosition == i,
					450,
					55, mRecurrenceIndexes.get(i)));
		}
		mLayoutMap.get(mRepeatPosition).setBackgroundResource(R.drawable.popup_cell_on);
		
		update();
	}
	
	// 보기방식 화면 처리
	private void setViewShowmeas() {
		// Two rows keyed 0 and 1, which equal the availability values, so the current value finds
		// its row for the highlight.
		isView = EVENT_SETTING_SHOWMEAS;
		
		mBodyLayout.removeAllViews();
		
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.width = 450;
		LP.height = 495;
		mBodyLayout.setLayoutParams(LP);
		
		((TextView)mCancelButton.findViewById(R.id.btn_cancel_text)).setText(mContext.getString(R.string._31_06));
		
		setTitle(mContext.getString(R.string._107_09));
		
		mLayoutMap.clear();
		mLayoutMap.put(0, addItem_Line_TC(mBodyLayout, mContext.getString(C.EVENT_SHOWMEAS[0]),
				mEventCalData.getAvailability() == 0,
				450, 55, EVENT_SETTING_SHOWMEAS_BUSY));
		mLayoutMap.put(1, addItem_Line_TC(mBodyLayout, mContext.getString(C.EVENT_SHOWMEAS[1]),
				mEventCalData.getAvailability() == 1,
				450, 55, EVENT_SETTING_SHOWMEAS_AVAILABLE));
		
		mLayoutMap.get(mEventCalData.getAvailability()).setBackgroundResource(R.drawable.popup_cell_on);
		
		update();
	}
	
	// 공개여부 화면 처리
	private void setViewPrivacy() {
		// Three rows keyed 1–3. After the clamp above, the current access level always finds its
		// row.
		isView = EVENT_SETTING_PRIVACY;
		
		mBodyLayout.removeAllViews();
		
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.width = 450;
		LP.height = 495;
		mBodyLayout.setLayoutParams(LP);
		
		((TextView)mCancelButton.findViewById(R.id.btn_cancel_text)).setText(mContext.getString(R.string._31_06));
		
		setTitle(mContext.getString(R.string._107_11));
		
		if (mEventCalData.getAccessLevel() > 3 || mEventCalData.getAccessLevel() < 1) {
			mEventCalData.setAccessLevel(1);
		}
		
		mLayoutMap.clear();
		
		mLayoutMap.put(1, addItem_Line_TC(mBodyLayout, mContext.getString(C.EVENT_PRIVATE[1]),
				mEventCalData.getAccessLevel() == 1,
				450, 55, EVENT_SETTING_PRIVACY_DEFAULT));
		
		mLayoutMap.put(2, addItem_Line_TC(mBodyLayout, mContext.getString(C.EVENT_PRIVATE[2]),
				mEventCalData.getAccessLevel() == 2,
				450, 55, EVENT_SETTING_PRIVACY_PRIVATE));
		
		mLayoutMap.put(3, addItem_Line_TC(mBodyLayout, mContext.getString(C.EVENT_PRIVATE[3]),
				mEventCalData.getAccessLevel() == 3,
				450, 55, EVENT_SETTING_PRIVACY_PUBLIC));
		
		mLayoutMap.get(mEventCalData.getAccessLevel()).setBackgroundResource(R.drawable.popup_cell_on);
		
		update();
	}

	// 캘린더 선택 화면 처리 
	private void setViewCalendarSelect() {
		// Lists only calendars whose calendar_access_level is above 500. Each row is tagged with a
		// d_EventCalendar holding that calendar's id, name and colour.
		isView = EVNNT_SETTING_CALENDAR;
		
		setTitle(mContext.getString(R.string._100_02));
		
		((TextView)mCancelButton.findViewById(R.id.btn_cancel_text)).setText(mContext.getString(R.string._31_06));
		
		mBodyLayout.removeAllViews();
		
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 495;
		LP.width = 450;
		mBodyLayout.setLayoutParams(LP);
		
		ScrollView scroller = new ScrollView(mContext);
		LinearLayout layoutView = new LinearLayout(mContext);
		ViewGroup.LayoutParams templayout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		templayout.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		templayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutView.setLayoutParams(templayout);
		layoutView.setOrientation(LinearLayout.VERTICAL);
		
		Cursor c = mContext.getContentResolver().query(C.URI_CALENDARS, null,
				"calendar_access_level > 500", null, null);
		if (c != null && c.moveToFirst()) {
			if (!c.isAfterLast()) {
				do {
					d_EventCalendar tECalData = new d_EventCalendar();
					
					int _id = c.getInt(c.getColumnIndex("_id"));
					int color = c.getInt(c.getColumnIndex("calendar_color"));
					String name = c.getString(c.getColumnIndex("calendar_displayName"));
					tECalData.setCalendar_id(_id).setCalName(name).setCalColor(color);
					
					int selId = mEventCalData.getCalendar_id();
					View TC = addItem_Line_TC_Tag(layoutView, name, tECalData,
							selId == _id,
							450, 55, EVENT_SETTING_CALENDAR_SELECT_ITEM);
					if (selId == _id) {
						TC.setBackgroundResource(R.drawable.popup_cell_on);
					}
				} while (c.moveToNext());
			}
			
			c.close();
		}
		
		scroller.addView(layoutView);
		mBodyLayout.addView(scroller);
		
		update();
	}
	// 시간대설정 화면 처리
	private void setViewTimezoneSelect() {
		// Lists every C.WORLD_TIMEZONE_NAME entry. The current one is found by exact name match,
		// and if none matches (selRue stays -1) no row is highlighted.
		isView = EVENT_SETTING_TIMEZONE;
		
		setTitle(mContext.getString(R.string._107_03));
		
		((TextView)mCancelButton.findViewById(R.id.btn_cancel_text)).setText(mContext.getString(R.string._31_06));
		
		mBodyLayout.removeAllViews();
		
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 495;
		LP.width = 450;
		mBodyLayout.setLayoutParams(LP);
		
		ScrollView scroller = new ScrollView(mContext);
		LinearLayout layoutView = new LinearLayout(mContext);
		ViewGroup.LayoutParams templayout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		templayout.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		templayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutView.setLayoutParams(templayout);
		layoutView.setOrientation(LinearLayout.VERTICAL);
		
		int selRue = -1;
		String timeZone = mEventCalData.getEventTimezone();
		
		for (int i = 0; i < C.WORLD_TIMEZONE_NAME.length; ++i) {
			if (timeZone.equals(C.WORLD_TIMEZONE_NAME[i])) {
				selRue = i;
				break;
			}
		}
		
		mLayoutMap.clear();
		for (int i = 0; i < C.WORLD_TIMEZONE_NAME.length; ++i) {
			mLayoutMap.put(i, addItem_Line_TC(layoutView, C.WORLD_TIMEZONE_NAME[i],
					selRue == i,
					450, 55, 10000000 + i));
		}
		
		if (selRue != -1) {
			mLayoutMap.get(selRue).setBackgroundResource(R.drawable.popup_cell_on);
		}
		
		scroller.addView(layoutView);
		mBodyLayout.addView(scroller);
		
		update();
	}

	// 보고자 하는 날짜 설정 화면 처리
	private void setViewDateSetting(int eventType) {
		// Date picker screen. The body is 740 wide and the main layout's bottom padding is 0. The
		// header buttons are hidden, and the two-button row uses isView as its click id so
		// _onSelectItem handles it.
		isView = eventType;
		
		if (mIsStartMode) {
			mMainLayout.setPadding(13, 24, 13, 0);
		} else {
			mMainLayout.setPadding(14, 8, 14, 0);
		}
		
		mBodyLayout.removeAllViews();
		
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.width = 740;
		LP.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mBodyLayout.setLayoutParams(LP);

		LinearLayout layoutView = new LinearLayout(mContext);
		ViewGroup.LayoutParams templayout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		templayout.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		templayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutView.setLayoutParams(templayout);
		layoutView.setOrientation(LinearLayout.VERTICAL);
		
		setTitle(mContext.getString(R.string._107_14));
		
		// mDDate starts as a copy of the start or end being edited, so confirming without touching
		// the picker keeps that value.
		mDDate = null;
		if (isView == EVENT_SETTING_DATE_FROM_DATE) {
			mDDate = new Date(dtstart.getTime());
		} else {
			mDDate = new Date(dtend.getTime());
		}
		
		Calendar tCal = Calendar.getInstance();
		tCal.setTime(mDDate);
		
		View item = mInflater.inflate(R.layout.p_popupbase_event_line_set_date, null);
		mHideEditText = (EditText)item.findViewById(R.id.hideEditText);
		mDatePicker = (DatePicker)item.findViewById(R.id.datePicker);
		// The picker's range comes from util.getMaxDate and util.getMinDate.
		mDatePicker.setMaxDate(util.getMaxDate());
		mDatePicker.setMinDate(util.getMinDate());
		mDatePicker.init(tCal.get(Calendar.YEAR), tCal.get(Calendar.MONTH), tCal.get(Calendar.DAY_OF_MONTH), mDapODCL);
		layoutView.addView(item, new LinearLayout.LayoutParams(740, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		addItem_Line_Two_Button(layoutView, R.layout.p_popupbase_line_two_button, 
			mContext.getString(R.string._31_06),
			mContext.getString(R.string._107_15),
			740, 56, isView);
		
		mBodyLayout.addView(layoutView);
		visTitleBtn(false);
		update();
	}
	
	// 시간 설정 화면 처리
	private void setViewTimeSetting(int eventType) {
		// Time picker screen, 450 wide, with the same header and padding handling as the date
		// screen.
		isView = eventType;
		
		if (mIsStartMode) {
			mMainLayout.setPadding(13, 24, 13, 0);
		} else {
			mMainLayout.setPadding(14, 8, 14, 0);
		}
		
		mBodyLayout.removeAllViews();
		
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.width = 450;
		LP.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mBodyLayout.setLayoutParams(LP);

		ScrollView scroller = new ScrollView(mContext);
		LinearLayout layoutView = new LinearLayout(mContext);
		ViewGroup.LayoutParams templayout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		templayout.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		templayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutView.setLayoutParams(templayout);
		layoutView.setOrientation(LinearLayout.VERTICAL);
		
		setTitle(mContext.getString(R.string._107_16));
		
		// Here mDDate refers to dtstart or dtend itself. The listener replaces it with a new Date
		// rather than changing that object.
		mDDate = null;
		if (isView == EVENT_SETTING_DATE_FROM_TIME) {
			mDDate = dtstart;
		} else {
			mDDate = dtend;
		}
		
		Calendar tCal = Calendar.getInstance();
		tCal.setTime(mDDate);
		
		View item = mInflater.inflate(R.layout.p_popupbase_event_line_set_time, null);
		mHideEditText = (EditText)item.findViewById(R.id.hideEditText);
		TimePicker timePicker = (TimePicker)item.findViewById(R.id.timePicker);
		
		// 24-hour display follows Settings.System.TIME_12_24 equal to "24". A null setting gives
		// the 12-hour view.
		String clockType = Settings.System.getString(mContext.getContentResolver(), Settings.System.TIME_12_24);
		if (clockType == null) {
			timePicker.setIs24HourView(false);
		} else {
			timePicker.setIs24HourView(clockType.equals("24"));
		}
		
		timePicker.setCurrentHour(tCal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(tCal.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(mOTCL);
		
		layoutView.addView(item, new LinearLayout.LayoutParams(450, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		addItem_Line_Two_Button(layoutView, R.layout.p_popupbase_line_two_button, 
			mContext.getString(R.string._31_06),
			mContext.getString(R.string._107_15),
			450, 56, isView);
		
		scroller.addView(layoutView);
		mBodyLayout.addView(scroller);
		
		visTitleBtn(false);
		update();
	}
	
	/**
	 * Stored start of the instance being changed or deleted. The series handlers compare it with
	 * the series start to tell whether the instance is the first.
	 */
	long startDt = 0L;
	
	// 변경창 처리를 위한 핸들 및 변수
	private Date mTempCalDate;
	/**
	 * The picker screens share these fields. mTempCalDate is the value to restore on cancel,
	 * mOffSet is the last display offset, and mDDate is the pending picked value.
	 */
	private DatePicker mDatePicker;
	private int mOffSet = 0;
	private Date mDDate;
	
	/**
	 * Keeps the time of day from the current start or end and sets the picked year, month and day.
	 * For example, an end at 14:30 moved to another day keeps 14:30.
	 */
	DatePicker.OnDateChangedListener mDapODCL = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar tCal = Calendar.getInstance();
			Date tDate;
			if (isView == EVENT_SETTING_DATE_FROM_DATE) {
				tDate = dtstart;
			} else {
				tDate = dtend;
			}
			
			tCal.setTime(tDate);
			tCal.set(Calendar.YEAR, year);
			tCal.set(Calendar.MONTH, monthOfYear);
			tCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			Calendar.getInstance();
			mDDate = new Date(tCal.getTimeInMillis());
		}
	};
	
	/**
	 * Keeps the date, seconds and milliseconds of the current start or end, and sets only the
	 * picked hour and minute.
	 */
	TimePicker.OnTimeChangedListener mOTCL = new TimePicker.OnTimeChangedListener() {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			Calendar tCal = Calendar.getInstance();
			Date tDate;
			if (isView == EVENT_SETTING_DATE_FROM_TIME) {
				tDate = dtstart;
			} else {
				tDate = dtend;
			}
			
			tCal.setTime(tDate);
			tCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			tCal.set(Calendar.MINUTE, minute);
			mDDate = new Date(tCal.getTimeInMillis());
		}
	};
	
	/**
	 * mHideEditText receives focus while the picker buttons hide the keyboard.
	 */
	private EditText mHideEditText;
	/**
	 * Created in Init: this-or-following change, following-only change, and this-or-following
	 * delete.
	 */
	private b_Popup mChangePopup;
	private b_Popup mChangePopup2;
	private b_Popup mDeletePopup;
	/**
	 * EditItem is the title field, replaced on every header rebuild. Keyboard show and hide target
	 * it.
	 */
	private EditText EditItem;
	
	/**
	 * Display times, equal to the stored times plus mOffSet. The pickers and the edit form read
	 * and write these fields.
	 */
	public Date dtstart = null;
	public Date dtend = null;
	private String mTitle = null;
	
	/**
	 * Duration in milliseconds of the edited instance. It is recorded before a series change or
	 * delete and is used to rebuild the old series' end.
	 */
	int mSubTime = 0;
	
	/**
	 * Confirm popup for deletes. dismiss and onRePosition close it.
	 */
	private b_Popup mPopupOCr = null;
	
	private boolean mIsCalTrue = true;
	private boolean mIsDapTrue = true;
	public int mClickItem = 0;
	
	// 현재 이번일정만 변경일 때 처리 부분
	private Handler mChangeNow = new Handler() {
		// Applies the edit to this instance only. It copies the current data with no rule and the
		// same duration, and rRuleMoveEvent receives it together with the original snapshot. It
		// then refreshes with code 19 and closes.
		public void handleMessage(android.os.Message msg) {
			d_EventCalendar tEventCal1 = new d_EventCalendar();
			tEventCal1.copyCalData(mEventCalData);
			
			Calendar tCal1 = Calendar.getInstance();
			Calendar tCal2 = Calendar.getInstance();
			tCal1.setTimeInMillis(mEventCalData.getDtstart().getTime());
			tCal2.setTimeInMillis(mEventCalData.getDtend().getTime());
			int subTime = ((int) (tCal2.getTimeInMillis() - tCal1.getTimeInMillis()));
			tEventCal1.setRrule(d_EventCalendar.REPEAT_NO);
			
			tEventCal1.setDtstart(new Date(tCal1.getTimeInMillis()));
			tEventCal1.setDtend(new Date(tCal1.getTimeInMillis() + subTime));
			d_EventCalendar.rRuleMoveEvent(mContext, tEventCal1, mEventOldCalData);
			
			mChangePopup.dismiss();
			a_AwesomeNote.aNoteRefresh(19, true);
			dismiss();
		}
	};
	
	// 현재 이후일정만 변경일 때 변경 부분
	private Handler mChangeForth = new Handler() {
		// Applies the edit to this instance and all later ones. The old series is ended before the
		// edited instance, and a new series starting at the edited time is inserted. tCal1 and
		// tCal2 hold the new start and end, and tCal3 holds the original instance start.
		public void handleMessage(android.os.Message msg) {
			d_EventCalendar tEventCal2 = new d_EventCalendar();
			tEventCal2.copyCalData(mEventCalData);
			
			Calendar tCal1 = Calendar.getInstance();
			Calendar tCal2 = Calendar.getInstance();
			Calendar tCal3 = Calendar.getInstance();
			tCal1.setTimeInMillis(mEventCalData.getDtstart().getTime());
			tCal2.setTimeInMillis(mEventCalData.getDtend().getTime());
			tCal3.setTimeInMillis(startDt);
			
			// The series start is read from storage. If that read returns 0, the in-memory start
			// is used.
			long dtStart = getdtStart(mEventCalData.get_id());
			if (dtStart == 0) {
				dtStart = mEventCalData.getDtstart().getTime();
			}
			
			// isStart marks the edited instance as the first of the series. In that case the old
			// series is deleted instead of shortened.
			boolean isStart = false;
			if (startDt == dtStart) {
				isStart = true;
			}
			
	    	ArrayList<d_EventCalendar> instenceList = d_EventCalendar.getInstanceList(mContext, mEventCalData);
	    	ArrayList<d_EventCalendar> instenceAllDayList = new ArrayList<d_EventCalendar>();
	    	// The exception list is split. Exceptions whose original time is after the new start
	    	// stay in instenceList. Earlier ones are dropped from it, and when the event is
	    	// all-day they are kept aside.
	    	for (int i = instenceList.size() - 1; i >= 0; --i) {
		    	d_EventCalendar tEvent = instenceList.get(i);
		    	if (tEvent.getOriginalInstanceTime() <= tCal1.getTimeInMillis()) {
		    		if (mEventCalData.getAllDay() == 1) {
		    			instenceAllDayList.add(tEvent);
		    		}
		    		instenceList.remove(tEvent);
		    	}
	    	}
	    	// Both groups are deleted here and re-inserted at the end: later exceptions under the
	    	// new series, earlier all-day ones under the old series. Earlier exceptions of a timed
	    	// event are left in place.
	    	d_EventCalendar.deleteInstance(mContext, instenceList);
	    	d_EventCalendar.deleteInstance(mContext, instenceAllDayList);
	    	
			// The old series is rebuilt from the snapshot, starting at the series start with
			// duration mSubTime.
			mEventCalData.copyCalData(mEventOldCalData);
			mEventCalData.setDtstart(new Date(dtStart));
			mEventCalData.setDtend(new Date(dtStart + mSubTime));
			// tCal3 now falls one day before the edited instance. The UNTIL branch uses it as the
			// old series' last day.
			tCal3.set(Calendar.DATE, tCal3.get(Calendar.DATE) - 1);

			String rrule = mEventCalData.getRrule();

			EventRecurrence eventRRule = new EventRecurrence();
			eventRRule.parse(rrule);

			// A rule with COUNT is split by counts. For example, COUNT 10 with 3 instances
			// strictly between the series start and startDt gives the old series COUNT=3 and the
			// new series 10 - 3 - 1 + 1 = 7.
			if (eventRRule.count != 0) {
				int nexCount = 0;
				int preCount = 0;
				try {
					int count = eventRRule.count;
					int nowCount = getNowCount(mEventCalData.get_id(), dtStart, startDt);
					nexCount = count - nowCount;
					preCount = count - nexCount;
					--nexCount;
				} catch (Exception e) {
					preCount = 0;
					nexCount = 0;
				}
				
				// If the count lookup threw, both counts are 0 at this point.
				eventRRule.count = preCount;
				mEventCalData.setRrule(eventRRule.toString());
				if (isStart) {
					mEventCalData.deleteEvent(mContext);
				} else {
					mEventCalData.updateEvent(mContext, mEventOldCalData.getAllDay(), true);
				}

				// When the rule was not edited, the new series' rule takes BYDAY or BYMONTHDAY
				// tokens recomputed for the new start date. For example, BYMONTHDAY=3 becomes
				// BYMONTHDAY=10 when the instance moves from the 3rd to the 10th. If anything
				// throws, the original rule is kept.
				Date tDate = mEventOldCalData.getDtstart();
				Date tDate2 = new Date(tCal1.getTimeInMillis());
				if (tEventCal2.getRrule() != null 
						&& mEventOldCalData.getRrule().equals(tEventCal2.getRrule())) {
					try {
						if (rrule.indexOf("FREQ=WEEKLY") != -1) {
							// 매주 ~요일 마다 반복
							String repStr = "BYDAY=" + util.getWeek(tDate);
							String repStr2 = "BYDAY=" + util.getWeek(tDate2);
							rrule = rrule.replaceAll(repStr, repStr2);
							
							tEventCal2.setRrule(rrule);
						} else if (rrule.indexOf("FREQ=MONTHLY;BYDAY=") != -1) {
							// 매월 ~번째 ~요일 반복
							String repStr = "BYDAY=" + util.getWeekGu(tDate);
							String repStr2 = "BYDAY=" + util.getWeekGu(tDate2);
							rrule = rrule.replaceAll(repStr, repStr2);
							
							tEventCal2.setRrule(rrule);
						} else if (rrule.indexOf("FREQ=MONTHLY") != -1) {
							// 매월 ~일 마다  반복
							Calendar tCals = Calendar.getInstance();
							tCals.setTimeInMillis(tDate.getTime());
							String repStr = "BYMONTHDAY=" + (tCals.get(Calendar.DAY_OF_MONTH));
							tCals.setTimeInMillis(tDate2.getTime());
							String repStr2 = "BYMONTHDAY=" + (tCals.get(Calendar.DAY_OF_MONTH));
							rrule = rrule.replaceAll(repStr, repStr2);
							
							tEventCal2.setRrule(rrule);
						}
					} catch (Exception e) {
						tEventCal2.setRrule(mEventOldCalData.getRrule());
					}
				}
				
				// The new series keeps the edited duration, new end minus new start.
				int subTime = ((int) (tCal2.getTimeInMillis() - tCal1.getTimeInMillis()));

				// The new series' COUNT is set to nexCount + 1. A parse failure leaves the rule
				// unchanged.
				try {
					eventRRule.parse(tEventCal2.getRrule());
					eventRRule.count = nexCount + 1;
					tEventCal2.setRrule(eventRRule.toString());
				} catch (Exception e) {
				}

				tEventCal2.setDtstart(new Date(tCal1.getTimeInMillis()));
				tEventCal2.setDtend(new Date(tCal1.getTimeInMillis() + subTime));
				tEventCal2.insertEvent(mContext, true);
			} else {
				// A rule without COUNT is cut with UNTIL. The value is the day before the edited
				// instance, formatted by Time.format2445.
				Time ff = new Time();
				ff.set(tCal3.getTimeInMillis());
				
				String tStr1 = ff.format2445();
				tCal3.set(Calendar.DATE, tCal3.get(Calendar.DATE) + 1);
				
				eventRRule.parse(rrule);
				eventRRule.until = tStr1;
				
				mEventCalData.setRrule(eventRRule.toString());
				if (isStart) {
					mEventCalData.deleteEvent(mContext);
				} else {
					mEventCalData.updateEvent(mContext, mEventOldCalData.getAllDay(), true);
				}
				
				Date tDate = mEventOldCalData.getDtstart();
				Date tDate2 = new Date(tCal1.getTimeInMillis());
				if (tEventCal2.getRrule() != null 
						&& mEventOldCalData.getRrule().equals(tEventCal2.getRrule())) {
					try {
						if (rrule.indexOf("FREQ=WEEKLY") != -1) {
							// 매주 ~요일 마다 반복
							String repStr = "BYDAY=" + util.getWeek(tDate);
							String repStr2 = "BYDAY=" + util.getWeek(tDate2);
							rrule = rrule.replaceAll(repStr, repStr2);
							
							tEventCal2.setRrule(rrule);
						} else if (rrule.indexOf("FREQ=MONTHLY;BYDAY=") != -1) {
							// 매월 ~번째 ~요일 반복
							String repStr = "BYDAY=" + util.getWeekGu(tDate);
							String repStr2 = "BYDAY=" + util.getWeekGu(tDate2);
							rrule = rrule.replaceAll(repStr, repStr2);
							
							tEventCal2.setRrule(rrule);
						} else if (rrule.indexOf("FREQ=MONTHLY") != -1) {
							// 매월 ~일 마다  반복
							Calendar tCals = Calendar.getInstance();
							tCals.setTimeInMillis(tDate.getTime());
							String repStr = "BYMONTHDAY=" + (tCals.get(Calendar.DAY_OF_MONTH));
							tCals.setTimeInMillis(tDate2.getTime());
							String repStr2 = "BYMONTHDAY=" + (tCals.get(Calendar.DAY_OF_MONTH));
							rrule = rrule.replaceAll(repStr, repStr2);
							
							tEventCal2.setRrule(rrule);
						}
					} catch (Exception e) {
						tEventCal2.setRrule(mEventOldCalData.getRrule());
					}
				}
				
				int subTime = ((int) (tCal2.getTimeInMillis() - tCal1.getTimeInMillis()));
				
				tEventCal2.setDtstart(new Date(tCal1.getTimeInMillis()));
				tEventCal2.setDtend(new Date(tCal1.getTimeInMillis() + subTime));
				
				tEventCal2.insertEvent(mContext, true);
			}
			
			// After either branch, the new series gets its sync id updated, the exceptions are
			// re-inserted, the choice popup closes, the list refreshes with code 20, and this
			// popup closes.
			tEventCal2.updataSyncId(mContext);
			d_EventCalendar.insertInstance(mContext, instenceList, tEventCal2);
			d_EventCalendar.insertInstance(mContext, instenceAllDayList, mEventCalData);
			
			mChangePopup.dismiss();
			a_AwesomeNote.aNoteRefresh(20, true);
			dismiss();
		};
	};
	
	// 현재 이번일정만 삭제일 때 처리 부분
	private Handler mDeleteNow = new Handler() {
		// Deletes only this instance through rRuleDeleteEvent with the original snapshot, then
		// refreshes with code 21 and closes.
		public void handleMessage(android.os.Message msg) {
			d_EventCalendar.rRuleDeleteEvent(mContext, mEventOldCalData);
			
			mDeletePopup.dismiss();
			a_AwesomeNote.aNoteRefresh(21, true);
			dismiss();
		};
	};
	
	// 현재 이후일정만 삭제일 때 처리 부분
	private Handler mDeleteForth = new Handler() {
		// Deletes the selected instance and all later ones. Every exception instance is removed
		// first. If the selected instance is the first, the whole series goes; otherwise the
		// series is cut with COUNT = preCount or UNTIL the day before startDt, and the instances
		// before startDt are re-inserted.
		public void handleMessage(android.os.Message msg) {
			Calendar tCal1 = Calendar.getInstance();
			tCal1.setTimeInMillis(startDt);
			
			// If the series start cannot be read, the in-memory start is used. That is also the
			// value startDt recorded, so isStart becomes true and the whole series is deleted.
			long dtStart = getdtStart(mEventCalData.get_id());
			if (dtStart == 0) {
				dtStart = mEventCalData.getDtstart().getTime();
			}
			
	    	ArrayList<d_EventCalendar> instenceList = d_EventCalendar.getInstanceList(mContext, mEventCalData);
	    	d_EventCalendar.deleteInstance(mContext, instenceList);
	    	
			boolean isStart = false;
			if (startDt == dtStart) {
				isStart = true;
			}
			if (isStart) {
				mEventCalData.deleteEvent(mContext);
			} else {
				mEventCalData.copyCalData(mEventOldCalData);
				mEventCalData.setDtstart(new Date(dtStart));
				mEventCalData.setDtend(new Date(dtStart + mSubTime));
				// The date moves one day back, so UNTIL ends the series the day before the deleted
				// instance.
				tCal1.set(Calendar.DATE, tCal1.get(Calendar.DATE) - 1);

				String rrule = mEventCalData.getRrule();

				EventRecurrence eventRRule = new EventRecurrence();
				eventRRule.parse(rrule);

				// For example, COUNT 10 with 3 instances strictly between the series start and
				// startDt leaves the series with COUNT=3. If the count lookup throws, the count is
				// 0.
				if (eventRRule.count != 0) {
					int nexCount = 0;
					int preCount = 0;
					try {
						int count = eventRRule.count;
						int nowCount = getNowCount(mEventCalData.get_id(), dtStart, startDt);
						nexCount = count - nowCount;
						preCount = count - nexCount;
						--nexCount;
					} catch (Exception e) {
						preCount = 0;
					}
					
					eventRRule.count = preCount;
					mEventCalData.setRrule(eventRRule.toString());
					mEventCalData.updateEvent(mContext, mEventOldCalData.getAllDay(), true);
				} else {
					Time ff = new Time();
					ff.set(tCal1.getTimeInMillis());
					
					String tStr1 = ff.format2445();
					eventRRule.parse(rrule);
					eventRRule.until = tStr1;
					tCal1.set(Calendar.DATE, tCal1.get(Calendar.DATE) + 1);
					
					mEventCalData.setRrule(eventRRule.toString());
					mEventCalData.updateEvent(mContext, mEventOldCalData.getAllDay(), true);
				}
				// Only exceptions whose original time is before startDt are put back under the
				// shortened series.
				for (int i = instenceList.size() - 1; i >= 0; --i) {
					if (instenceList.get(i).getOriginalInstanceTime() >= startDt) {
						instenceList.remove(i);
					}
				}
				d_EventCalendar.insertInstance(mContext, instenceList, mEventCalData);
			}
			
			mDeletePopup.dismiss();
			a_AwesomeNote.aNoteRefresh(22, true);
			dismiss();
		};
	};
	
	/**
	 * Counts instance rows of event eid whose range falls strictly between ret1 and ret2. The
	 * instances URI gets the bounds ret1 + 1 and ret2 - 1 appended as its two path ids. Any
	 * failure gives 0.
	 */
	private int getNowCount(int eid, long ret1, long ret2) {
		Cursor c = null;
		int ret = 0;
		
		try {
			Uri.Builder builder = C.URI_CALENDAR_INSTANCES.buildUpon();
			ContentUris.appendId(builder, ret1 + 1);
			ContentUris.appendId(builder, ret2 - 1);
			String select = "event_id = " + eid;
			
			c = mContext.getContentResolver().query(builder.build(), null, select, null, null);
			if (c != null && c.moveToFirst() && !c.isAfterLast()) {
				do {
					++ret;
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			ret = 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return ret;
	}
	
	/**
	 * Finds the neighbour of instance iid among event eid's instances within 60 days either side
	 * of date (86,400,000 × 60 ms), in cursor order. isNext returns the begin and end of the row
	 * after iid, or of iid itself when it is the last row. Otherwise it returns the row before
	 * iid, or zeros when iid is the first row. If iid is never found, the last row's values are
	 * returned.
	 */
	private long[] getNextIns(int iid, int eid, Date date, boolean isNext) {
		Cursor c = null;
		long [] ret = new long[2];
		long [] tRet = new long[2];
		boolean isbool = false;
		
		try {
			Uri.Builder builder = C.URI_CALENDAR_INSTANCES.buildUpon();
			long now = date.getTime();
			ContentUris.appendId(builder, now - (86400000L * 60));
			ContentUris.appendId(builder, now + (86400000L * 60));
			String select = "event_id = " + eid;
			
			c = mContext.getContentResolver().query(builder.build(), null, select, null, null);
			if (c != null && c.moveToFirst() && !c.isAfterLast()) {
				do {
					int _id = c.getInt(c.getColumnIndex("_id"));
					
					try {
						tRet[0] = ret[0];
						ret[0] = c.getLong(c.getColumnIndex("begin"));
					} catch (Exception e) {
						ret[0] = 0;
						tRet[0] = 0;
					}
					
					try {
						tRet[1] = ret[1];
						ret[1] = c.getLong(c.getColumnIndex("end"));
					} catch (Exception e) {
						ret[1] = 0;
						tRet[1] = 0;
					}
					
					// After the iid row has been seen with isNext, the loop reads exactly one more
					// row and stops.
					if (isbool) {
						break;
					} else if (_id == iid) {
						if (isNext) {
							isbool = true;
						} else {
							ret[0] = tRet[0];
							ret[1] = tRet[1];
							break;
						}
					}					
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			ret[0] = 0;
			ret[1] = 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return ret;
	}
	
	/**
	 * Builds the repeat labels and their codes in a fixed order. The order is: does not repeat,
	 * daily, every weekday (only when the start is Monday–Friday), weekly on this day, monthly on
	 * the nth weekday, monthly on this day, yearly, and custom (only for a custom rule). It then
	 * picks the entry matching the current rule.
	 */
	private void populateRepeats() {
        Time time = new Time();
        // The label dates come from the display start when there is one, otherwise from the stored
        // start.
        if (dtstart != null) {
        	time.set(dtstart.getTime());
        } else {
        	time.set(mEventCalData.getDtstart().getTime());
        }
        Resources r = mContext.getResources();
        String[] days = new String[] {
                DateUtils.getDayOfWeekString(Calendar.SUNDAY, DateUtils.LENGTH_MEDIUM),
                DateUtils.getDayOfWeekString(Calendar.MONDAY, DateUtils.LENGTH_MEDIUM),
                DateUtils.getDayOfWeekString(Calendar.TUESDAY, DateUtils.LENGTH_MEDIUM),
                DateUtils.getDayOfWeekString(Calendar.WEDNESDAY, DateUtils.LENGTH_MEDIUM),
                DateUtils.getDayOfWeekString(Calendar.THURSDAY, DateUtils.LENGTH_MEDIUM),
                DateUtils.getDayOfWeekString(Calendar.FRIDAY, DateUtils.LENGTH_MEDIUM),
                DateUtils.getDayOfWeekString(Calendar.SATURDAY, DateUtils.LENGTH_MEDIUM),
        };
        
        String[] ordinals = r.getStringArray(R.array.ordinal_labels);
        String format;
        boolean isCustomRecurrence = isCustomRecurrence();
        boolean isWeekdayEvent = isWeekdayEvent();
        ArrayList<String> repeatArray =  new ArrayList<String>(0);
        ArrayList<Integer> recurrenceIndexes =  new ArrayList<Integer>(0);
        repeatArray.add(r.getString(R.string.does_not_repeat));
        recurrenceIndexes.add(DOES_NOT_REPEAT);
        repeatArray.add(r.getString(R.string.daily));
        recurrenceIndexes.add(REPEATS_DAILY);
        if (isWeekdayEvent) {
            repeatArray.add(r.getString(R.string.every_weekday));
            recurrenceIndexes.add(REPEATS_EVERY_WEEKDAY);
        }
        format = r.getString(R.string.weekly);
        repeatArray.add(String.format(format, time.format("%A")));
        recurrenceIndexes.add(REPEATS_WEEKLY_ON_DAY);
        // (monthDay - 1) / 7 picks the ordinal. For example, day 15 gives 2, the third label, and
        // days 29–31 give 4.
        int dayNumber = (time.monthDay - 1) / 7;
        format = r.getString(R.string.monthly_on_day_count);
        repeatArray.add(String.format(format, ordinals[dayNumber], days[time.weekDay]));
        recurrenceIndexes.add(REPEATS_MONTHLY_ON_DAY_COUNT);
        format = r.getString(R.string.monthly_on_day);
        repeatArray.add(String.format(format, time.monthDay));
        recurrenceIndexes.add(REPEATS_MONTHLY_ON_DAY);
        // The yearly label formats the start with flags 0, or with the 24-hour flag when the
        // device uses 24-hour time.
        long when = time.toMillis(false);
        format = r.getString(R.string.yearly);
        int flags = 0;
        if (DateFormat.is24HourFormat(mContext)) {
            flags |= DateUtils.FORMAT_24HOUR;
        }
        repeatArray.add(String.format(format, DateUtils.formatDateTime(mContext, when, flags)));
        recurrenceIndexes.add(REPEATS_YEARLY);
        if (isCustomRecurrence) {
	        repeatArray.add(r.getString(R.string.custom));
	        recurrenceIndexes.add(REPEATS_CUSTOM);
        }
        
        String rrule = mEventCalData.getRrule();
        EventRecurrence mEventRecurrence = new EventRecurrence();
        try {
			mEventRecurrence.parse(rrule);
		} catch (Exception e) {
		}
        
        // An empty rule selects does-not-repeat, and so does a freq outside 4–7. A custom rule
        // always selects the custom entry.
        int position = recurrenceIndexes.indexOf(DOES_NOT_REPEAT);
        if (!TextUtils.isEmpty(rrule)) {
            if (isCustomRecurrence) {
                position = recurrenceIndexes.indexOf(REPEATS_CUSTOM);
            } else {
                // freq: 4 = 매일, 5 = 매주, 6 = 매월, 7 = 매년
                switch (mEventRecurrence.freq) {
                    case 4:
                        position = recurrenceIndexes.indexOf(REPEATS_DAILY);
                        break;
                    case 5:
                        if (mEventRecurrence.repeatsOnEveryWeekDay()) {
                            position = recurrenceIndexes.indexOf(REPEATS_EVERY_WEEKDAY);
                        } else {
                            position = recurrenceIndexes.indexOf(REPEATS_WEEKLY_ON_DAY);
                        }
                        break;
                    case 6:
                        if (mEventRecurrence.repeatsMonthlyOnDayCount()) {
                            position = recurrenceIndexes.indexOf(REPEATS_MONTHLY_ON_DAY_COUNT);
                        } else {
                            position = recurrenceIndexes.indexOf(REPEATS_MONTHLY_ON_DAY);
                        }
                        break;
                    case 7:
                        position = recurrenceIndexes.indexOf(REPEATS_YEARLY);
                        break;
                }
            }
        }
        
        mRepeatArray = repeatArray;
        mRecurrenceIndexes = recurrenceIndexes;
        mRepeatPosition = position;
    }
	
	/**
	 * Decides whether the rule needs the custom entry. A parse failure is swallowed and leaves
	 * freq at 0, which counts as not custom.
	 */
	private boolean isCustomRecurrence() {
		String rrule = mEventCalData.getRrule();
		EventRecurrence mEventRecurrence = new EventRecurrence();
        try {
			mEventRecurrence.parse(rrule);
		} catch (Exception e) {
		}
        // Any interval other than 0 or 1 makes the rule custom. For example,
        // FREQ=MONTHLY;INTERVAL=2 is custom.
        if (mEventRecurrence.interval == 0 || mEventRecurrence.interval == 1) {
            if (mEventRecurrence.freq == 0) {
                return false;
            }
            // freq: 4 = 매일, 5 = 매주, 6 = 매월, 7 = 매년
            switch (mEventRecurrence.freq) {
                case 4:
                    return false;
                // A weekly rule is standard when it is every weekday on a weekday start, or when
                // it has exactly one BYDAY. FREQ=WEEKLY;BYDAY=MO,WE has two and is custom.
                case 5:
                    if (mEventRecurrence.repeatsOnEveryWeekDay() && isWeekdayEvent()) {
                        return false;
                    } else if (mEventRecurrence.bydayCount == 1) {
                        return false;
                    } else {
                        return true;
                    }
                // A monthly rule is standard when it is the nth weekday, a single positive
                // BYMONTHDAY with no BYDAY, or a BYDAY whose first number is -1. Everything else
                // is custom.
                case 6:
                    if (mEventRecurrence.repeatsMonthlyOnDayCount()) {
                        return false;
                    } else if (mEventRecurrence.bydayCount == 0 &&
                            mEventRecurrence.bymonthdayCount == 1 &&
                            mEventRecurrence.bymonthday[0] > 0) {
                        return false;
                    } else if (mEventRecurrence.bydayCount > 0 &&
                            mEventRecurrence.bydayNum[0] == -1) {
                        return false;
                    } else {
                        return true;
                    }
                case 7:
                    return false;
                default:
                    return true;
            }
        } else {
            return true;
        }
    }
	
	/**
	 * Uses the stored start, not the display start, and returns false for Saturday and Sunday.
	 */
	private boolean isWeekdayEvent() {
        Time mStartTime = new Time();
        mStartTime.set(mEventCalData.getDtstart().getTime());
        return !(mStartTime.weekDay == Time.SUNDAY || mStartTime.weekDay == Time.SATURDAY);
    }

	/**
	 * The back key is passed to the base class unchanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
				}
				break;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem) {
	}
	
	/**
	 * Shows or hides the header cancel and done buttons and their divider lines together. The date
	 * and time screens hide them.
	 */
	public void visTitleBtn(boolean isVis) {
		mCancelButton.setVisibility((isVis ? View.VISIBLE : View.GONE));
		mMainLayout.findViewById(R.id.btn_cancel_line).setVisibility((isVis ? View.VISIBLE : View.GONE));
		mDoneButton.setVisibility((isVis ? View.VISIBLE : View.GONE));
		mMainLayout.findViewById(R.id.btn_done_line).setVisibility(isVis ? View.VISIBLE : View.GONE);
	}

	/**
	 * Closes whichever of the four child popups is showing.
	 */
	@Override
	public void onRePosition() {
		if (mPopupOCr != null && mPopupOCr.isShowing()) {
			mPopupOCr.dismiss();
		}
		
		if (mChangePopup != null && mChangePopup.isShowing()) {
			mChangePopup.dismiss();
		}
		
		if (mChangePopup2 != null && mChangePopup2.isShowing()) {
			mChangePopup2.dismiss();
		}
		
		if (mDeletePopup != null && mDeletePopup.isShowing()) {
			mDeletePopup.dismiss();
		}
	}
	
	/**
	 * true shows the editable form, false the read-only one. Cancel on a stored event flips it.
	 */
	public boolean isMode = true;	//수정모드 또는 보기모드 결정(true = 수정모드)
	
	/**
	 * One-shot flag that lets the title keyboard open only on the first draw in start mode.
	 */
	public boolean     		mIsStart = true;
}
