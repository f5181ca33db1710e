/*
 * Runs the popup where an anniversary note's date, repeat flag, alarm and alarm sound are edited,
 * working directly on the note object held by a_AwesomeNote's note view. The popup swaps its body
 * between three views, tracked in isView: the date view, the alarm view and the sound list. Row
 * clicks arrive through _onSelectItem, and Cancel and Done arrive through onClick, which step back
 * one level or, from the date view, close the popup. Picker, checkbox and time listeners write
 * each change into mNoteData at once and then call setAnniversaryNoteData so the note view shows
 * it. Cancel restores from snapshots: mCancelNoteData for the whole note, taken at construction,
 * and the alarm fields, retaken whenever the alarm view is built.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.widget.w_CustomPicker;
import com.privorio.base.b_Popup;
import com.privorio.util.LunarConvert;
import com.privorio.util.LunarConvert2;
import com.privorio.util.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Also listens to its own two checkboxes, so onCheckedChanged handles both the lunar toggle and
 * the repeat toggle.
 */
public class p_Note_Anniversary_Settings extends b_Popup implements CompoundButton.OnCheckedChangeListener {
	public int mClickItem = 0;
	
	/////////////////////////////////////////////////////////////////////
	// field 
	/////////////////////////////////////////////////////////////////////
	private t_Note 	mNoteData 			= null;
	/**
	 * Whole-note copy filled in the constructor; Cancel on the date view copies it back over
	 * mNoteData.
	 */
	private t_Note 	mCancelNoteData		= new t_Note();
	private CheckBox mRepeatCheck;
	private CheckBox mLunaCheck;
	/**
	 * Hidden field that takes focus before the day chooser opens, so the soft keyboard can be
	 * hidden against it.
	 */
	private EditText mHideEditText;
	/**
	 * Chooser for the alarm's day offset, created once in the constructor and opened from the
	 * alarm view's day text.
	 */
	private b_Popup mPopup;
	private b_Popup mDatePopup 			= null;
	

	
	
	private long    mDate 				= 0;
	/**
	 * Together with the fields below, holds the alarm values as setViewAlarmSetting found them;
	 * Cancel on the alarm view writes them back.
	 */
	private long	mAlarmDate			= 0;
	/**
	 * Due date's day combined with the alarm's time of day, built in setViewAlarmSetting and
	 * changed by mOTCL.
	 */
	private Calendar	mDateCal		= null;
	public View mParentView;
	DatePicker mSolarView;
	w_CustomPicker mLunarView;
	/**
	 * Working calendar behind the solar picker, created in setViewAnniversarySetting.
	 * onCheckedChanged and mDapODCL both use it, so that method must have run first.
	 */
	private Calendar mCal = null;
	private ArrayList<String> mLunarDay 					= new ArrayList<String>();	
	private ArrayList<ArrayList<String>> mLunarMonAndDay 	= new ArrayList<ArrayList<String>>();	
	private ArrayList<String> mLunarMon 	= new ArrayList<String>();
	private ArrayList<String> mLunarYear 					= new ArrayList<String>();	
	
	
	private boolean mAlarm;
	private int mAlarmeveryday;
	private int mAlarmvalcount;
	private int mAlarmvalunit;
	private int mExtraint3;
	
	public ListView mListView1;
	public ListView mListView2;
	private ArrayAdapter<String> mArrayAdapter;
	
	private Spinner spinner;
	private View mSelectLayout;
	
	
	protected HashMap<Integer, String> mStatusString = new HashMap<Integer, String>();
	boolean []mWeek = new boolean [7];

	/////////////////////////////////////////////////////////////////////
	// constructor 
	/////////////////////////////////////////////////////////////////////
	public p_Note_Anniversary_Settings(Context context, View parent, Object object) {
		// Cancel and Done route to onClick below, which decides what to do from isView.
		super(context, parent, POPUP_BASE_ID.POPUP_BASE_SUB);
		mParentView = parent;
		
		mCancelButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);
		
		// In landscape the popup uses a right-pointing arrow and _onShow places it left of the
		// anchor; in portrait it uses an upward arrow and sits below.
		if(((a_AwesomeNote)mContext).isLandscape())
		{
			mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_right);
			mMainLayout.setPadding(9, 8, 29, 21);
		}
		else
		{
			mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_up);
			mMainLayout.setPadding(13, 24, 13, 21);
		}
		
		setOutsideTouchable(false);
		setFocusable(true);
		// The interceptor returns false, so touches still reach the views. It only records whether
		// a finger is down, and dismiss reads that flag.
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mIsTouchable = true;
						break;
					case MotionEvent.ACTION_UP:
						mIsTouchable = false;
						break;
				}
				return false;
			}
		});
		
		setTitle(mContext.getString(R.string._38_01));
		
		mNoteData = a_AwesomeNote.getNoteView().mNoteData;
		// The snapshot is taken before a zero Duedate2 is replaced with the current time just
		// below.
		mCancelNoteData.copy(mNoteData);
		
		
		if (mNoteData.getDuedate2().getTime() == 0)
		{
			mNoteData.setDuedate2(new Date());
		}
		
		
		mPopup = new p_Note_Anniversary_Alarm_Day(mContext, parent, null);
		
		// mAlarmDate is later overwritten by the snapshot in setViewAlarmSetting, so it only
		// matters until the alarm view first opens.
		mDate = mNoteData.getDuedate().getTime();
		mAlarmDate = mNoteData.getDuedate2().getTime();
		
		LinearLayout.LayoutParams RLP = (LinearLayout.LayoutParams)mTopLayout.getLayoutParams();
		RLP.height	= 54;
		RLP.width 	= 450;
		mTopLayout.setLayoutParams(RLP);		
		// Builds the date view, which also creates mCal and the pickers that the checkbox listener
		// needs.
		setViewAnniversarySetting();
		update();
	}
	
	// other method
	@Override
	protected void _onShow()
	{
		if(((a_AwesomeNote)mContext).isLandscape())
		{			
			showPosition(POPUP_GRAVITY.LEFT_CENTER, -30, -120);
		}
		else
		{
			showPosition(POPUP_GRAVITY.BOTTOM_CENTER, -50, -35);
		}
	}
	
	@Override
	public void dismiss() 
	{
		// The day chooser is a separate popup and would otherwise stay open after this one closes.
		if (mPopup.isShowing()) 
		{
			mPopup.dismiss();
		}
		
		// A dismiss that arrives while a touch is down is swallowed once and only clears the flag.
		// Otherwise the preview sound is released and the popup closes.
		if(mIsTouchable)
		{
			mIsTouchable = false;
		}
		else
		{
			if (mp != null) { mp.release(); mp = null; }
			super.dismiss();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Every toggle of either checkbox plays the click sound, including toggles made in code by
		// setChecked.
		buttonView.playSoundEffect(SoundEffectConstants.CLICK);
		
		if (buttonView == mRepeatCheck) {
			if (isChecked)
			{
				mNoteData.setRepeatmode(1);
				// Turning repeat on only moves a date that is already past. A solar date gets one
				// year added, and goes back to its own year if util.getDday gives 365 or more for
				// the result.
				if(mNoteData.getDuedate().getTime() < new Date().getTime())
				{					
					if (mNoteData.getExtraint2() == 0)
					{
						mCal.setTimeInMillis(mNoteData.getDuedate().getTime());
						mCal.set(Calendar.YEAR, mCal.get(Calendar.YEAR)+1);
						if(util.getDday(mCal.getTime()) >= 365)
						{
							mCal.set(Calendar.YEAR, mCal.get(Calendar.YEAR)-1);
						}
						// The picker is re-initialised so it shows the moved date; mDapODCL stays
						// attached as its listener.
						mSolarView.init(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH), mDapODCL);
						mNoteData.getDuedate().setTime(mCal.getTimeInMillis());
						// The alarm is moved forward by the same one-year rule, starting from its
						// own year.
						if(mNoteData.isAlarm())
						{
							Calendar Cal = Calendar.getInstance();
							Cal.setTime(new Date(mNoteData.getDuedate2() != null ? mNoteData.getDuedate2().getTime() : new Date().getTime()));	
							Cal.setTimeInMillis(mNoteData.getDuedate2().getTime());
							Cal.set(Calendar.YEAR, Cal.get(Calendar.YEAR) + 1);
							if(util.getDday(Cal.getTime()) >= 365){
								Cal.set(Calendar.YEAR, Cal.get(Calendar.YEAR) - 1);
							}
							mNoteData.getDuedate2().setTime(Cal.getTimeInMillis());
						}
					}
					else
					{
						// For a lunar date, the lunar picker computes the next occurrence itself.
						mLunarView.getNextLuna();
					}
				}
			}
			else
			{
				mNoteData.setRepeatmode(0);
			}
			
			
		} else if (buttonView == mLunaCheck) {
			if (isChecked)
			{
				mNoteData.setExtraint2(1);				
				mLunarView.setVisibility(View.VISIBLE);
				mSolarView.setVisibility(View.GONE);
				// The lunar picker starts on the current due date, and mDateButtonClickHan handles
				// its later changes.
				mLunarView.setDate(mNoteData.getDuedate());
				mLunarView.setEventHandle(mDateButtonClickHan);				
			}
			else
			{
				mNoteData.setExtraint2(0);
				mLunarView.setVisibility(View.GONE);
				mSolarView.setVisibility(View.VISIBLE);
							
				
				// Leaving lunar mode puts the solar picker back on the shared note's due date.
				t_Note tNote = a_AwesomeNote.getNoteView().mNoteData;
				mCal.setTime(tNote.getDuedate());				
				mSolarView.init(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH), mDapODCL);
				
			}
		}
		// Runs after either checkbox changes, so the note view always reflects the new flags.
		a_AwesomeNote.getNoteView().setAnniversaryNoteData();
	}
	
	
	
	/////////////////////////////////////////////////////////////////////
	// event 
	/////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		// Any button press stops a sound preview that is still playing.
		if (mp != null) mp.stop();
		
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Focus is off while views are rebuilt and switched back on at the end of each case.
			setFocusable(false);
			
			if(isView == ANNIVERSARY_SETTING_DATE)
			{
				// Cancel on the date view throws away every edit since the popup opened. The view
				// is rebuilt from the restored note before closing.
				mNoteData.copy(mCancelNoteData);
				setViewAnniversarySetting();
				dismiss();
			}
			else if(isView == ANNIVERSARY_SETTING_ALARM)
			{
				// Cancel on the alarm view restores only the alarm fields snapshotted when the
				// alarm view was built, then returns to the date view.
				mNoteData.getDuedate2().setTime(mAlarmDate);
				mNoteData.setAlarm(mAlarm);
				mNoteData.setAlarmeveryday(mAlarmeveryday);
				mNoteData.setAlarmvalcount(mAlarmvalcount);
				mNoteData.setAlarmvalunit(mAlarmvalunit);
				mNoteData.setExtraint3(mExtraint3);
				
				a_AwesomeNote.getNoteView().setAnniversaryNoteData();
				
				setBackButtonVisibility(false);
				setViewAnniversarySetting();
			}
			else if(isView == ANNIVERSARY_SETTING_ALARM_RING)
			{
				mLayoutMap.clear();
				
				// Cancel on the sound list puts back the sound index saved by SetAlarmList and
				// returns to the alarm view.
				mNoteData.setExtraint3(mExtraint3);
				
				setBackButtonVisibility(true);
				setViewAlarmSetting();
			}
			
			setFocusable(true);
			break;
		case R.id.btn_done:
			setFocusable(false);
			
			// Seconds are cleared on every Done, whichever view is showing.
			mNoteData.getDuedate().setSeconds(0);						
			
			if(isView == ANNIVERSARY_SETTING_ALARM)
			{
				// Done on the alarm view keeps the edits. The map is cleared because the date view
				// reuses the same keys.
				mLayoutMap.clear();	
				
				setViewAnniversarySetting();
				
				setBackButtonVisibility(false);
			}
			else if(isView == ANNIVERSARY_SETTING_ALARM_RING)
			{
				// The highlighted row index becomes the stored sound. Rebuilding the alarm view
				// retakes its snapshot, so a later Cancel there restores values as of this return.
				mNoteData.setExtraint3(mSelectItem);
				
				mLayoutMap.clear();
				setBackButtonVisibility(true);
				setViewAlarmSetting();
			}
			else
			{				
				///////////////////////////////////////////////////
				// check repeat note day
				///////////////////////////////////////////////////
				if( mNoteData.getRepeatmode() == 1 
						&& mNoteData.getDuedate().getTime() < new Date().getTime()
						&& util.getDday(mNoteData.getDuedate()) < 0)
				{
					Calendar cal2 = Calendar.getInstance(); 	//now
					cal2.setTime(new Date());
					Calendar cal = Calendar.getInstance();

					// Extraint2 holds the calendar type: 1 means lunar and 0 means solar, as the
					// comment below says.
					if (mNoteData.getExtraint2() == 1)
					{ 
						// 0=> 양력, 1=> 음력						
						
						LunarConvert Lunar = new LunarConvert( mNoteData.getDuedate() );
						
						if (Lunar.get(7) == 1) {}
						
						// lunar fields: 4 => year, 5 => month, 6 => day
						String yYear = Integer.toString(Lunar.get(4));
						// Month and day are padded to two digits so year, month and day join into
						// an eight-character yyyyMMdd key. For example, lunar month 8, day 15
						// gives "08" and "15".
						String yMonth= Lunar.get(5)< 10 ? "0"+Integer.toString(Lunar.get(5)) :Integer.toString(Lunar.get(5));
						String yDate = Lunar.get(6)< 10 ? "0"+Integer.toString(Lunar.get(6)) :Integer.toString(Lunar.get(6));								
						// The year advance starts from the note's own lunar year, not from the
						// current year as in the solar branch.
						yYear = Integer.toString(Integer.valueOf(yYear)+1);
						String Sol = LunarConvert2.LunarTranse(yYear+yMonth+yDate, false);
						
						// An empty result from LunarTranse leaves Duedate unchanged. Otherwise
						// characters 0-4, 4-6 and 6-8 give year, month and day, and the month
						// drops by one because Calendar months start at 0.
						if (Sol.length() > 0) { 
							Calendar ca = Calendar.getInstance();
							ca.setTimeInMillis(mNoteData.getDuedate().getTime());
							ca.set(Calendar.YEAR, 		Integer.valueOf( Sol.substring(0, 4)));
							ca.set(Calendar.MONTH, 		Integer.valueOf( Sol.substring(4, 6)) -1);
							ca.set(Calendar.DAY_OF_MONTH,Integer.valueOf( Sol.substring(6,8)));
							
							mNoteData.getDuedate().setTime(ca.getTimeInMillis());
						}
						
						
						
						// Duedate2 is moved by the same lunar conversion, whether or not an alarm
						// is set.
						LunarConvert Lunar2 = new LunarConvert( mNoteData.getDuedate2() );
						
						if (Lunar.get(7) == 1) {}
						
						String yYear2 = Integer.toString(Lunar2.get(4));
						String yMonth2= Lunar2.get(5)< 10 ? "0"+Integer.toString(Lunar2.get(5)) :Integer.toString(Lunar2.get(5));
						String yDate2 = Lunar2.get(6)< 10 ? "0"+Integer.toString(Lunar2.get(6)) :Integer.toString(Lunar2.get(6));								
						yYear2 = Integer.toString(Integer.valueOf(yYear2)+1);
						String Sol2 = LunarConvert2.LunarTranse(yYear2+yMonth2+yDate2, false);
						
						if (Sol2.length() > 0) { 
							Calendar ca = Calendar.getInstance();
							ca.setTimeInMillis(mNoteData.getDuedate2().getTime());
							ca.set(Calendar.YEAR, 		Integer.valueOf( Sol2.substring(0, 4)));
							ca.set(Calendar.MONTH, 		Integer.valueOf( Sol2.substring(4, 6)) -1);
							ca.set(Calendar.DAY_OF_MONTH,Integer.valueOf( Sol2.substring(6,8)));
							
							mNoteData.getDuedate2().setTime(ca.getTimeInMillis());
						}
					}
					else
					{
						cal.setTimeInMillis(mNoteData.getDuedate().getTime());
						// HOUR 0 with AM_PM 0 is midnight, so the moved date starts at the
						// beginning of its day.
						cal.set(Calendar.HOUR, 0 );
						cal.set(Calendar.MINUTE, 0 );
						cal.set(Calendar.AM_PM, 0 );
						 
						 
						// The new year is the current year plus one, not the due date's year plus
						// one. If the current year is N, the date moves to N+1, or back to N when
						// util.getDday gives 365 or more.
						cal.set(Calendar.YEAR, cal2.get(Calendar.YEAR) + 1);						
						if (util.getDday(cal.getTime()) >= 365) 
						{
							// 다른 날짜때문에 +1년 된 날이 365일보다 크면, 
							cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);							
						}
						
						mNoteData.getDuedate().setTime(cal.getTimeInMillis());
						
						if(mNoteData.isAlarm())
						{
							// The alarm date advances one year from its own year and gets the same
							// 365-day check.
							Calendar Cal = Calendar.getInstance();
							Cal.setTime(new Date(mNoteData.getDuedate2() != null ? mNoteData.getDuedate2().getTime() : new Date().getTime()));	
							Cal.setTimeInMillis(mNoteData.getDuedate2().getTime());
							
							Cal.set(Calendar.YEAR, Cal.get(Calendar.YEAR) + 1);
							if(util.getDday(Cal.getTime()) >= 365){
								Cal.set(Calendar.YEAR, Cal.get(Calendar.YEAR) - 1);
							}
							mNoteData.getDuedate2().setTime(Cal.getTimeInMillis());
						}
					}
				}
				
				// Every Done from the date view sets the due date to midnight, whether or not it
				// was moved, before the note is pushed to the note view and saved.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(mNoteData.getDuedate().getTime());
				cal.set(Calendar.HOUR, 0 );
				cal.set(Calendar.MINUTE, 0 );
				cal.set(Calendar.AM_PM, 0 );				
				
				mNoteData.getDuedate().setTime(cal.getTimeInMillis());
				
				a_AwesomeNote.getNoteView().setAnniversaryNoteData();
				a_AwesomeNote.getNoteView().SaveData();
				dismiss();
			}
			
			setFocusable(true);
			break;
		}	
	}
	
	@Override
	protected void _onSelectItem2(View v, View v1, int selectItem) {
		
	}
	
	@Override
	protected void _onSelectItem(View v, int selectItem) {
		if (mp != null) mp.stop();
		
		switch (selectItem) {
		case ANNIVERSARY_SETTING_ALARM:
			setViewAlarmSetting();
			setBackButtonVisibility(true);
			break;

		case ANNIVERSARY_SETTING_DELETE:
			// The confirmation's OK handler sets the note view's note type to 0, then closes this
			// popup and the confirmation.
			mPopupOC = new p_Note_Delete_Ok_Cancel(mContext, mParentView, new d_OkCancelData(mContext.getString(R.string._21_24), 
					mContext.getString(R.string._21_24),
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							a_AwesomeNote note = (a_AwesomeNote)mContext;
							a_AwesomeNote.getNoteView().setNoteType(0);
							
							dismiss();
							mPopupOC.dismiss();
						}
					}));
			mPopupOC.show();
			break;
			
		case ANNIVERSARY_SETTING_ALARM_RING:
			SetAlarmList();
			setBackButtonVisibility(true);
			break;
			
		case ANNIVERSARY_SETTING_ALARM_RING_SOUND1:
		case ANNIVERSARY_SETTING_ALARM_RING_SOUND2:
		case ANNIVERSARY_SETTING_ALARM_RING_SOUND3:
			// The three sound ids are consecutive, so subtracting SOUND1 gives an index from 0 to
			// 2; for example, 71001 - 71000 = 1. That index is both the mLayoutMap key and the
			// position in C.sound_anniversary_alarm.
			mNoteData.setExtraint3( selectItem-ANNIVERSARY_SETTING_ALARM_RING_SOUND1);
			
			// The old row is cleared while mSelectItem still holds the previous index; reassigning
			// it first would leave two rows marked.
			mLayoutMap.get(mSelectItem).findViewById(R.id.item_check).setVisibility(View.GONE);
			mLayoutMap.get(mSelectItem).setBackgroundResource(R.drawable.popup_cell);
			
			mSelectItem = mNoteData.getExtraint3();
			mLayoutMap.get(mSelectItem).findViewById(R.id.item_check).setVisibility(View.VISIBLE);
			mLayoutMap.get(mSelectItem).setBackgroundResource(R.drawable.popup_cell_on);
			
			// Any preview already playing is stopped and released before a new player is created
			// for the chosen sound.
			if (mp != null) { mp.stop(); mp.release(); }
			mp = MediaPlayer.create(mContext,C.sound_anniversary_alarm[mSelectItem]);
			mp.start();
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void _onUpdateData() {
		// When b_Popup signals a data change, the alarm view is rebuilt from mNoteData, which also
		// retakes its cancel snapshot.
		setViewAlarmSetting();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
				int nRepeatCount = event.getAction();
				break;
			default :
				break;
		}
		// No key gets special handling here; every key goes on to b_Popup.
		return super.onKeyDown(keyCode, event);
	}
	
	
	/////////////////////////////////////////////////////////////////////
	// private 
	/////////////////////////////////////////////////////////////////////
	public  int 		isView;
	/**
	 * These ids are used both as isView states and as item ids passed to the addItem_ helpers,
	 * whose clicks come back through _onSelectItem.
	 */
	public final int	ANNIVERSARY_SETTING 			= 10001;
	public final int	ANNIVERSARY_SETTING_DUEDATE 	= 10002;
	public final int	ANNIVERSARY_SETTING_DAY 		= 10003;
	public final int	ANNIVERSARY_SETTING_DATE 		= 10004;
	public final int	ANNIVERSARY_SETTING_STATUS 		= 10005;
	public final int	ANNIVERSARY_SETTING_REPEAT 		= 10006;
	public final int	ANNIVERSARY_SETTING_ALARM 		= 10007;	
	public final int	ANNIVERSARY_SETTING_DELETE 		= 10008;

	public final int	ANNIVERSARY_SETTING_DATE_NONE			= 40001;
	public final int	ANNIVERSARY_SETTING_DATE_TODAY			= 40002;
	public final int	ANNIVERSARY_SETTING_DATE_TOMORROW		= 40003;
	public final int	ANNIVERSARY_SETTING_DATE_SOMEDAY		= 40004;
	
	public final int	ANNIVERSARY_SETTING_ALARM_RING			= 70001;
	

	/**
	 * These must stay consecutive because _onSelectItem derives the sound index by subtracting
	 * SOUND1.
	 */
	public final int	ANNIVERSARY_SETTING_ALARM_RING_SOUND1	= 71000;
	public final int	ANNIVERSARY_SETTING_ALARM_RING_SOUND2	= 71001;
	public final int	ANNIVERSARY_SETTING_ALARM_RING_SOUND3	= 71002;
	
	private void setViewAnniversarySetting() {
		isView = ANNIVERSARY_SETTING_DATE;
		
		// Without the shared note there is nothing to show, so the popup closes instead of
		// building the view.
		if (a_AwesomeNote.getNoteView() == null || mNoteData == null || a_AwesomeNote.getNoteView().mNoteData == null)
		{
			dismiss();
			return;
		}
		
		setTitle(mContext.getString(R.string._38_01));
		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams)mBodyLayout.getLayoutParams();			
		LP.height	= 409;
		LP.width 	= 450;
		mBodyLayout.setLayoutParams(LP);
		
		View item = mInflater.inflate(R.layout.p_popupbase_line_anniversary, null);
		
		Locale systemLocale = mContext.getResources().getConfiguration().locale;
		String strLanguage = systemLocale.getLanguage();
		mLunaCheck 		= (CheckBox)item.findViewById(R.id.item_check1);
		
		// The lunar option is offered only when the system language is Korean. Any other language
		// hides it and forces the note to solar.
		if (strLanguage.equals("ko"))
		{
			// 한국어
			mLunaCheck.setOnCheckedChangeListener(this);
		}
		else
		{
			// 영어 또다른
			mLunaCheck.setVisibility(View.GONE);
			item.findViewById(R.id.item_text1).setVisibility(View.GONE);
			mNoteData.setExtraint2(0);
		}
		
		
		
		
		
		t_Note tNote = a_AwesomeNote.getNoteView().mNoteData;		
		mCal = Calendar.getInstance();			
		// If there is no due date, the current time is used, and that value also feeds the alarm
		// row below.
		long time = tNote.getDuedate() != null ? tNote.getDuedate().getTime() : new Date().getTime();
		mCal.setTime(new Date(time));
		
				
		mRepeatCheck 	= (CheckBox)item.findViewById(R.id.item_check2);
		// The listener is attached before setChecked below, so setting the initial state can run
		// onCheckedChanged. That is why mCal and both pickers are assigned first.
		mRepeatCheck.setOnCheckedChangeListener(this);
		
		
		mLunarView = (w_CustomPicker)item.findViewById(R.id.item_day);
		mSolarView = (DatePicker)item.findViewById(R.id.datePicker);
		// The solar picker's range comes from util.getMinDate and util.getMaxDate.
		mSolarView.setMaxDate(util.getMaxDate());
		mSolarView.setMinDate(util.getMinDate());
		
		
		if(mNoteData.getExtraint2() == 1)
		{
			mSolarView.setVisibility(View.GONE);
			mLunarView.setVisibility(View.VISIBLE);
			mLunarView.setDate(mNoteData.getDuedate());
			mLunarView.setEventHandle(mDateButtonClickHan);
			
			// A lunar note opens on the lunar picker; otherwise the solar picker is initialised
			// from the note's due date.
			mLunaCheck.setChecked(true);
		}
		else
		{
			mLunaCheck.setChecked(false);
			mSolarView.setVisibility(View.VISIBLE);
			mLunarView.setVisibility(View.GONE);
			
			mCal = Calendar.getInstance();
			mCal.setTime(tNote.getDuedate());
			mSolarView.init(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH), mDapODCL);
		
			
		}
		
		if (mNoteData.getRepeatmode() == 1)
			mRepeatCheck.setChecked(true);
		else
			mRepeatCheck.setChecked(false);
		
		
		mBodyLayout.addView(item, new ViewGroup.LayoutParams(450, 285)); 
		
		String dateString = mContext.getString(R.string._22_23);
		String s = Settings.System.getString(mContext.getContentResolver(), Settings.System.TIME_12_24);		
		
		Calendar tempCal2 = Calendar.getInstance();
		tempCal2.setTime(mNoteData.getDuedate2() == null	? new Date(time)	: mNoteData.getDuedate2());
		// The alarm row shows the alarm day minus the chosen day offset. For example, an offset of
		// 3 on day 20 gives day 17, and Calendar's lenient rollover carries smaller days into the
		// previous month.
		tempCal2.set(Calendar.DAY_OF_MONTH, tempCal2.get(Calendar.DAY_OF_MONTH)- mNoteData.getAlarmvalcount());

		
		
		if (s != null) {
			boolean is24Format = s.equals("24");
		}
		
		// With no alarm set, the row keeps the default string.
		if (mNoteData.isAlarm()) {
	    		dateString = util.getDateTimeFormatString(mContext, tempCal2.getTime());
		}
		// The alarm row is stored under ANNIVERSARY_SETTING_ALARM so mDapODCL and
		// mDateButtonClickHan can update its second text.
		mLayoutMap.put(ANNIVERSARY_SETTING_ALARM, addItem_Line_Folder_TT_N(mBodyLayout, R.layout.p_popupbase_line_t_t_next, 
				mContext.getString(R.string._22_57), dateString, 450, 55, ANNIVERSARY_SETTING_ALARM  ));		
		
		
		addItem_Line_Button(mBodyLayout, R.layout.p_popupbase_line_button, mContext.getString(R.string._21_24), 450, 74, ANNIVERSARY_SETTING_DELETE);
		
		update();
	}
	
	private void setViewAlarmSetting() {
		isView = ANNIVERSARY_SETTING_ALARM;
		
		setTitle(mContext.getString(R.string._22_57));
		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams)mBodyLayout.getLayoutParams();			
		LP.height	= 409;
		LP.width 	= 450;
		mBodyLayout.setLayoutParams(LP);
		
		
		// Snapshot of the alarm fields as the alarm view opens. Cancel on that view writes them
		// back.
		mAlarmDate		= mNoteData.getDuedate2().getTime();
		mAlarm 			= mNoteData.isAlarm();
		mAlarmvalunit	= mNoteData.getAlarmvalunit();
		mAlarmvalcount	= mNoteData.getAlarmvalcount();
		mExtraint3		= mNoteData.getExtraint3();
		mAlarmeveryday	= mNoteData.getAlarmeveryday();
				
		
		View item = mInflater.inflate(R.layout.p_popupbase_line_anniversary_alarm, null);
		
		
		mHideEditText = 	(EditText)item.findViewById(R.id.hideEditTextPopup);
		TimePicker	timePicker = (TimePicker)item.findViewById(R.id.datePicker1);
		
		
		String s = Settings.System.getString(mContext.getContentResolver(), 
											 Settings.System.TIME_12_24);
		
		mDateCal = Calendar.getInstance();
		// The alarm keeps its own time of day but takes the due date's year, month and day, with
		// the epoch used when either date is missing.
		mDateCal.setTime(mNoteData.getDuedate2() == null ? new Date(0) : mNoteData.getDuedate2());
			
		Calendar tempCal = Calendar.getInstance();
		tempCal.setTime(mNoteData.getDuedate() == null	? new Date(0)	: mNoteData.getDuedate());
		
		
		
		mDateCal.set( Calendar.YEAR,			tempCal.get(Calendar.YEAR));
		mDateCal.set( Calendar.MONTH, 			tempCal.get(Calendar.MONTH));
		mDateCal.set( Calendar.DAY_OF_MONTH, 	tempCal.get(Calendar.DAY_OF_MONTH));
	
		
		// The 24-hour mode follows the system's 12/24 setting, and is 12-hour when that setting is
		// unset.
		if (s == null) {
			timePicker.setIs24HourView(false);
		} else {
			timePicker.setIs24HourView(s.equals("24"));
		}
		
		timePicker.setCurrentHour(mDateCal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(mDateCal.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(mOTCL);
		
		TextView editDay = ((TextView)item.findViewById(R.id.item_day));
		// A count above 0 shows the offset in days; 0 shows the default label.
		if (mNoteData.getAlarmvalcount() > 0) {
			editDay.setText(mContext.getString( R.string._38_39, mNoteData.getAlarmvalcount()) );
		} else {
			editDay.setText(R.string._38_38);
		}
		
		editDay.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v) 
            {
            	// Focus is moved and the keyboard hidden before the day chooser opens. Failures in
            	// either step are ignored so the chooser still opens.
            	try{ mHideEditText.requestFocus(); 		mHideEditText.clearFocus();	}catch(Exception ex){}
            	try{	util.hideKeyboard(mContext, mHideEditText);}catch(Exception ex){}
            	
            	mPopup.show();
            }
        });
		

		Button noneButton = ((Button)item.findViewById(R.id.item_button1));
		noneButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// None turns the alarm off but leaves Duedate2 and the shown time as they are.
				mNoteData.setAlarm(false);
				a_AwesomeNote.getNoteView().setAnniversaryNoteData();
			}
		});
		
		
       		
		// Extraint3 indexes the sound-name array below, so anything outside 0-2 is reset to the
		// first sound.
		if ( mNoteData.getExtraint3() < 0 || mNoteData.getExtraint3() > 2) {
			mNoteData.setExtraint3(0);
		}
		
		mLayoutMap.clear();
		
		// In this view the ANNIVERSARY_SETTING_ALARM key points at the whole alarm panel, not the
		// date view's row.
		mLayoutMap.put(ANNIVERSARY_SETTING_ALARM, item );
		mBodyLayout.addView(item, new ViewGroup.LayoutParams(450, 347)); 
		
		mLayoutMap.put(ANNIVERSARY_SETTING_ALARM_RING, addItem_Line_Folder_TT_N(mBodyLayout, R.layout.p_popupbase_line_t_t_next, 
				mContext.getString(R.string._38_36), 
				mContext.getString(C.sound_anniversary_alarm_text[mNoteData.getExtraint3()]),450, 55, ANNIVERSARY_SETTING_ALARM_RING  ));                                                                                                            
		
		update();
	}
	
	private void SetAlarmList()
	{
		isView = ANNIVERSARY_SETTING_ALARM_RING;
		
		setTitle(mContext.getString(R.string._38_36));                                                 
		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams)mBodyLayout.getLayoutParams();			
		LP.height	= 409;
		LP.width 	= 450;
		mBodyLayout.setLayoutParams(LP);
		
		// The current sound becomes the highlighted row, and mExtraint3 keeps it for Cancel.
		mSelectItem = mNoteData.getExtraint3();
		mExtraint3 = mNoteData.getExtraint3();
		
		mLayoutMap.clear();
		// Rows are keyed 0-2 so that a sound index is also the row's key.
		mLayoutMap.put(0, addItem_Line_TC(mBodyLayout, mContext.getString(R.string._39_10), false, 450, 50, ANNIVERSARY_SETTING_ALARM_RING_SOUND1));
		mLayoutMap.put(1, addItem_Line_TC(mBodyLayout, mContext.getString(R.string._39_11), false, 450, 50, ANNIVERSARY_SETTING_ALARM_RING_SOUND2));
		mLayoutMap.put(2, addItem_Line_TC(mBodyLayout, mContext.getString(R.string._39_12), false, 450, 50, ANNIVERSARY_SETTING_ALARM_RING_SOUND3));
		mLayoutMap.get(mSelectItem).findViewById(R.id.item_check).setVisibility(View.VISIBLE);
		mLayoutMap.get(mSelectItem).setBackgroundResource(R.drawable.popup_cell_on);

		update();
	}
	

	
	/**
	 * A solar date change writes the new day into Duedate and moves the alarm onto the same day,
	 * keeping its time of day. It then refreshes the alarm row text, so mLayoutMap must hold the
	 * date view's alarm row under ANNIVERSARY_SETTING_ALARM.
	 */
	DatePicker.OnDateChangedListener mDapODCL = new DatePicker.OnDateChangedListener() 
	{
         public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth ) 
         {
        	 	mCal.set(Calendar.YEAR, year);
 			mCal.set(Calendar.MONTH, monthOfYear);
 			mCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

 			mNoteData.getDuedate().setTime(mCal.getTimeInMillis());
        	
 			Calendar tempCal2 = Calendar.getInstance();
 			Calendar tempCal = Calendar.getInstance();
 			tempCal.setTime(mNoteData.getDuedate() == null	? new Date(0)	: mNoteData.getDuedate());
 			tempCal2.setTime(mNoteData.getDuedate2() == null	? new Date(0)	: mNoteData.getDuedate2());
 			
 			tempCal2.set( Calendar.YEAR, 		tempCal.get(Calendar.YEAR));
 			tempCal2.set( Calendar.MONTH, 		tempCal.get(Calendar.MONTH));
 			tempCal2.set( Calendar.DAY_OF_MONTH,tempCal.get(Calendar.DAY_OF_MONTH));
 			
 			mNoteData.getDuedate2().setTime( tempCal2.getTimeInMillis() );
 			
 			// This is for display only: after Duedate2 is stored, the day offset is subtracted so
 			// the row shows when the alarm actually fires.
 			tempCal2.set(Calendar.DAY_OF_MONTH, tempCal.get(Calendar.DAY_OF_MONTH) - mNoteData.getAlarmvalcount());
 			
 			String dateString = mContext.getString(R.string._22_23);
 			String s = Settings.System.getString(mContext.getContentResolver(), Settings.System.TIME_12_24);
 			
		 		if (s != null) {
		 			boolean is24Format = s.equals("24");
		 		}
		 		
		 		if (mNoteData.isAlarm()) {
		         		dateString = util.getDateTimeFormatString(mContext, tempCal2.getTime());
		 		}
	 		
         	
		 		TextView textView = (TextView)mLayoutMap.get(ANNIVERSARY_SETTING_ALARM).findViewById(R.id.item_text2);
		 		textView.setText(dateString);
         
		 		a_AwesomeNote.getNoteView().setAnniversaryNoteData(); 
         }
    };
    
    /**
     * Re-measures the main layout at a width of 486, records its size, then closes and reopens the
     * popup below the anchor. The close can be swallowed by dismiss while a touch is down.
     */
    private Handler mReDrawHan = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mMainLayout.measure(486, ViewGroup.LayoutParams.WRAP_CONTENT );
			mMainHeight	= mMainLayout.getHeight();
			mMainWidth	= mMainLayout.getWidth();
			
			dismiss();						
            showPosition(POPUP_GRAVITY.BOTTOM_CENTER, -50, -35);
		}
    };
  	    
    /**
     * Preview player for alarm sounds. It is shared by _onSelectItem, onClick and dismiss, and
     * released only on dismiss or when it is replaced.
     */
    MediaPlayer mp = null;
    
    /**
     * Fired by the lunar picker. It does not write Duedate; it copies whatever day Duedate holds
     * into Duedate2, keeping Duedate2's time, then refreshes the alarm row only if that key is in
     * the map.
     */
    private Handler mDateButtonClickHan = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			Calendar tempCal2 = Calendar.getInstance();
			Calendar tempCal  = Calendar.getInstance();
			
			
 			tempCal.setTime(mNoteData.getDuedate() 	== null	? new Date(0)	: mNoteData.getDuedate());
 			tempCal2.setTime(mNoteData.getDuedate2() == null	? new Date(0)	: mNoteData.getDuedate2());
 			
 			tempCal2.set( Calendar.YEAR, 		tempCal.get(Calendar.YEAR));
 			tempCal2.set( Calendar.MONTH, 		tempCal.get(Calendar.MONTH));
 			tempCal2.set( Calendar.DAY_OF_MONTH,tempCal.get(Calendar.DAY_OF_MONTH));
 			
 			mNoteData.getDuedate2().setTime( tempCal2.getTimeInMillis() );
 			
 			tempCal2.set(Calendar.DAY_OF_MONTH, tempCal.get(Calendar.DAY_OF_MONTH) - mNoteData.getAlarmvalcount());
 			
 			String dateString = mContext.getString(R.string._22_23);
		  
		 	String s = Settings.System.getString(mContext.getContentResolver(), Settings.System.TIME_12_24);
					
			if (s != null)				
				if (s.equals("24")) 
					;
			
			if (mNoteData.isAlarm())				
				dateString = util.getDateTimeFormatString(mContext, tempCal2.getTime());		
			
			if (mLayoutMap.containsKey(ANNIVERSARY_SETTING_ALARM))				
				((TextView)mLayoutMap.get(ANNIVERSARY_SETTING_ALARM).findViewById( R.id.item_text2)).setText(dateString);
			
			a_AwesomeNote.getNoteView().setAnniversaryNoteData();			
						
		}
    };
    /**
     * A time change puts the chosen hour and minute onto the due date's day held in mDateCal,
     * stores the result as Duedate2 and turns the alarm on.
     */
    TimePicker.OnTimeChangedListener mOTCL = new TimePicker.OnTimeChangedListener()
    {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) 
		{
			mDateCal.set(Calendar.HOUR_OF_DAY,  	hourOfDay);
			mDateCal.set(Calendar.MINUTE,    	minute);
			
			mNoteData.setDuedate2(mDateCal.getTime());
			mNoteData.setAlarm(true);
			a_AwesomeNote.getNoteView().setAnniversaryNoteData();
			
		}
    };

    @Override
    public void ShowLowPopupShow()
    {
        // Builds the same delete confirmation as the delete row in _onSelectItem.
        mPopupOC = new p_Note_Delete_Ok_Cancel(mContext, mParentView, new d_OkCancelData(mContext.getString(R.string._21_24), 
                mContext.getString(R.string._21_24),
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        a_AwesomeNote note = (a_AwesomeNote)mContext;
                        a_AwesomeNote.getNoteView().setNoteType(0);

                        dismiss();
                        mPopupOC.dismiss();
                    }
                }));

        mPopupOC.show();
    }

    @Override
    public boolean getIsLowPopupShowing()
    {
        // Reports true only while a confirmation popup exists and is showing, and caches the
        // answer in mIsLowPopupShowing.
        if(mPopupOC != null && mPopupOC.isShowing())
            mIsLowPopupShowing = true;
        else
            mIsLowPopupShowing = false;

        return mIsLowPopupShowing;
    }


    @Override
    public void onRePosition()
    {

    }

}
