/*
 * Renders one row of a diary-style note list. setData stores the note and the note shown above it,
 * then re rebuilds the row's look, so a reused row keeps no styling from an earlier note. re first
 * resets colours, strike-through, alpha and visibilities. It then fills the title, body,
 * thumbnail, alarm, repeat and priority marks, a day header, a D-day badge and a time string, and
 * finally applies extras that depend on the note type. Type 1 rows get a check toggle that writes
 * to the database and schedules a delayed list refresh through a handler shared by all rows.
 */
package com.privorio.awesomenote.ui.notelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_TodoTitle;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.base.b_NoteListItem;
import com.privorio.util.util;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class w_NoteList_View_Diary extends b_NoteListItem implements Cloneable {
	/**
	 * Static, so there is one pending refresh for all rows: each toggle removes the queued task
	 * before posting it again, and quick clicks on several rows collapse into one refresh 1.5 s
	 * after the last click.
	 */
	private static Handler mHandler = new Handler();
	private static Runnable mListUpdateTask = new Runnable() {
		@Override
		public void run() {
			a_AwesomeNote.aNoteRefresh(51, true);
		}
	};

	/**
	 * Note in the row above, or null for the first row; re compares its date with this note's date
	 * to decide whether to repeat the day header.
	 */
	private t_Note mPreData;
	private View mContLay;
	private FrameLayout mCalendarLay;
	private TextView mDayOfWeek;
	private TextView mDay;
	private FrameLayout mImageLay;
	private ImageView mImage;
	private View mTypeIcon;
	private TextView mTitle;
	private LinearLayout mWfLay;
	private View mWeather;
	private View mFeeling;
	private TextView mBodyText;
	private TextView mDDay;
	private View mAlarm;
	private View mRepeat;
	private TextView mTime;
	private View mMap;
	private View mDraw;
	private View mpriority;
	private View mChesel;
	private View mTitleDLay;
	private TextView mTitleDText;
	private TextView mTitleDCount;

	public w_NoteList_View_Diary(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		// Inflates into this view itself, so the lookups below find the row's children; these
		// fields stay null until init has run, and setData, setTitleData and re all use them.
		inflate(getContext(), R.layout.w_notelist_view_diary, this);

		mContLay = findViewById(R.id.w_notelist_cont_lay);
		mCalendarLay = (FrameLayout) findViewById(R.id.w_notelist_view_diary_calendarlay);
		mDayOfWeek = (TextView) findViewById(R.id.w_notelist_view_diary_dayofweek);
		mDay = (TextView) findViewById(R.id.w_notelist_view_diary_day);
		mImageLay = (FrameLayout) findViewById(R.id.w_notelist_view_diary_imagelay);
		mImage = (ImageView) findViewById(R.id.w_notelist_view_diary_image);
		mTypeIcon = findViewById(R.id.w_notelist_view_diary_typeicon);
		mTitle = (TextView) findViewById(R.id.w_notelist_view_diary_title);
		mWfLay = (LinearLayout) findViewById(R.id.w_notelist_view_diary_wflay);
		mWeather = findViewById(R.id.w_notelist_view_diary_weather);
		mFeeling = findViewById(R.id.w_notelist_view_diary_feeling);
		mBodyText = (TextView) findViewById(R.id.w_notelist_view_diary_bodytext);
		mDDay = (TextView) findViewById(R.id.w_notelist_view_diary_dday);
		mAlarm = findViewById(R.id.w_notelist_view_diary_alarm);
		mRepeat = findViewById(R.id.w_notelist_view_diary_repeat);
		mTime = (TextView) findViewById(R.id.w_notelist_view_diary_time);
		mMap = findViewById(R.id.w_notelist_view_diary_map);
		mDraw = findViewById(R.id.w_notelist_view_diary_draw);
		mpriority = findViewById(R.id.w_notelist_view_diary_priority);
		mChesel = findViewById(R.id.w_notelist_view_chesel);
		
		//날짜 카테고리
		mTitleDLay = findViewById(R.id.w_notelist_titled_lay);
		mTitleDText = (TextView) findViewById(R.id.w_notelist_view_diary_d_title);
		mTitleDCount = (TextView) findViewById(R.id.w_notelist_view_diary_d_count);
	}

	private final DecimalFormat DF_00 = new DecimalFormat("00");
	/**
	 * True when there is no previous note. For the first row preDate falls back to the current
	 * time, so without this flag a note dated today would look like a same-day follower and lose
	 * its header.
	 */
	private boolean mIsStart = false;

	/**
	 * With null data nothing is redrawn and the row keeps its old content; mIsStart is cleared
	 * first so a true value from an earlier bind cannot carry over.
	 */
	public void setData(t_Note data, t_Note preData) {
		this.mData = data;
		this.mPreData = preData;
		mIsStart = false;

		if (mData != null) {
			if (mPreData == null) {
				mIsStart = true;
			}
			re();
		}
	}

	/**
	 * Turns the row into a section header with an empty count, or hides both layouts when tTitle
	 * is null; a later re call shows the note content again.
	 */
	public void setTitleData(d_TodoTitle tTitle) {
		mContLay.setVisibility(View.GONE);
		if (tTitle == null) {
			mTitleDLay.setVisibility(View.GONE);
		} else {
			mTitleDLay.setVisibility(View.VISIBLE);

			mTitleDText.setText(tTitle.getmTitle());
			mTitleDCount.setText("");
		}
	}

	@Override
	public void setBackImage(boolean isSel) {
		// Any exception from setting the background is swallowed, which leaves the previous
		// background in place.
		try {
			if (isSel) {
				mContLay.setBackgroundResource(R.drawable.diary_cell_on);
			} else {
				mContLay.setBackgroundResource(R.drawable.btn_diary_cell);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void re() {
		// Every style that later steps may change is reset here because rows are reused; without
		// this, the strike-through or faded colours of a checked note would stay on the next note
		// bound to this row.
		mContLay.setVisibility(View.VISIBLE);
		mTitleDLay.setVisibility(View.GONE);

		mTitle.setTextColor(0xff3C3C3C);
		mTitle.setPaintFlags(mTitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		this.mBodyText.setTextColor(0xff787878);
		mTime.setTextColor(0xff8C664B);
		mpriority.setAlpha(1.0f);
		mMap.setAlpha(1.0f);
		mDraw.setAlpha(1.0f);

		mTypeIcon.setVisibility(View.GONE);
		mTypeIcon.setOnClickListener(null);
		mTypeIcon.setClickable(false);
		mWfLay.setVisibility(View.GONE);
		mDDay.setVisibility(View.GONE);
		mAlarm.setVisibility(View.GONE);
		mRepeat.setVisibility(View.GONE);
		mMap.setVisibility(View.GONE);
		mDraw.setVisibility(View.GONE);
		mpriority.setVisibility(View.GONE);
		mImageLay.setVisibility(View.GONE);

		// In list edit mode the checkbox takes the place of the day number; outside edit mode the
		// note's selection flag is cleared, so earlier selections are not kept once editing ends.
		mChesel.setVisibility(w_NoteList.mIsListEdit ? View.VISIBLE : View.GONE);
		mDay.setVisibility(!w_NoteList.mIsListEdit ? View.VISIBLE : View.GONE);

		mCalendarLay.setBackgroundResource(R.drawable.diary_cell_head3);
		if (!w_NoteList.mIsListEdit) {
			mData.mIsChesel = false;
		}
		try {
			boolean istrue = mData.mIsChesel;
			mChesel.setBackgroundResource(istrue ? R.drawable.check_select : R.drawable.check_select_none);
		} catch (Exception ex) {
			mChesel.setBackgroundResource(R.drawable.check_select_none);
		}

		// The summary becomes the title when the title is null or empty, and it is used as the
		// body text in every case, with null shown as an empty string.
		String TextData = mData.getSummary();
		if (mData.getTitle() == null || mData.getTitle().equals("")) {
			mTitle.setText(TextData);
		} else {
			mTitle.setText(mData.getTitle());
		}
		mBodyText.setText((TextData != null) ? TextData : "");
		Bitmap tDraw = null;

		// Only the first non-empty source is tried, in the order image, drawing, map. If its
		// bitmap fails to load, the image area stays hidden and the next source is not tried.
		// Image and drawing fields are split on '|', so "a.jpg|b.jpg" loads a.jpg.
		if (mData.getImage() != null && !mData.getImage().equals("")) {
			String imgPath = mData.getImage().split("[|]")[0];
			try {
				tDraw = util.loadBackgroundBitmap(getContext(), C.IMAGEFOLDER, imgPath, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (tDraw != null) {
				mImageLay.setVisibility(View.VISIBLE);
				mImage.setImageBitmap(tDraw);
			}
		} else if (mData.getDraw() != null && !mData.getDraw().equals("")) {
			String imgPath = mData.getDraw().split("[|]")[0];
			try {
				tDraw = util.loadBackgroundBitmap(getContext(), C.DRAWFOLDER, imgPath, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (tDraw != null) {
				mImageLay.setVisibility(View.VISIBLE);
				mImage.setImageBitmap(tDraw);
			}
		} else if (mData.getMap() != null && !mData.getMap().equals("")) {
			// A map value needs at least four '|'-separated parts and the fourth is loaded, so
			// "x|y|z|m.png" loads m.png, while a value with three parts shows no thumbnail.
			String[] mapPath = mData.getMap().split("[|]");
			if (mapPath.length > 3) {
				String imgPath = mapPath[3];
				try {
					tDraw = util.loadBackgroundBitmap(getContext(), C.MAPFOLDER, imgPath, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (tDraw != null) {
					mImageLay.setVisibility(View.VISIBLE);
					mImage.setImageBitmap(tDraw);
				}
			}
		}

		if (mData.isAlarm()) {
			mAlarm.setVisibility(View.VISIBLE);
		}
		if (mData.getRepeatmode() == 1) {
			mRepeat.setVisibility(View.VISIBLE);
		}

		if (mData.getPriority() > 0) {
			mpriority.setVisibility(View.VISIBLE);
			// Priority 1 reads index 0 of the icon array, so priority values start at 1 and cannot
			// exceed the array length.
			mpriority.setBackgroundResource(C.img_check_s_priority[mData.getPriority() - 1]);
		}

		Calendar nowCal = Calendar.getInstance();
		Calendar tempCal = Calendar.getInstance();
		Calendar preCal = Calendar.getInstance();
		
		
		// The row's date is the creation date by default, the due date for types 1 and 3, and the
		// second due date for type 2. The previous note's date is chosen the same way below, so
		// the grouping compares matching kinds of date.
		Date timeDate = mData.getCreatedate();
		Date preDate = (mPreData != null) ? mPreData.getCreatedate(): new Date();
		if(mData.getNotetype() == 1 || mData.getNotetype() == 3) timeDate = mData.getDuedate();
		if(mData.getNotetype() == 2) timeDate = mData.getDuedate2();

		if ((mData.getNotetype() == 1 || mData.getNotetype() == 3)) {
			timeDate = mData.getDuedate();
			// The badge depends on the day difference: 0 and 1 show string resources, a negative
			// value shows "D + n" with the overdue icon, and any other value shows "D - n". For
			// example, -3 shows "D + 3".
			long dday = util.getDday(timeDate);

			String d_Day = "";
			if (dday == 0) {
				d_Day = getContext().getString(R.string._05_04);
				mDDay.setBackgroundResource(R.drawable.icon_d_today_s);
			} else if (dday == 1) {
				d_Day = getContext().getString(R.string._22_09);
				mDDay.setBackgroundResource(R.drawable.icon_d_s);
			} else if (dday < 0) {
				d_Day = "D + " + Math.abs(dday);
				mDDay.setBackgroundResource(R.drawable.icon_d_overdue_s);
			} else {
				d_Day = "D - " + Math.abs(dday);
				mDDay.setBackgroundResource(R.drawable.icon_d_s);
			}
			mDDay.setText(d_Day);
			mDDay.setVisibility(View.VISIBLE);
		}
		
		if (mPreData != null) {
			if (mPreData.getNotetype() == 1 || mPreData.getNotetype() == 3) preDate = mPreData.getDuedate();
			if (mPreData.getNotetype() == 2) preDate = mPreData.getDuedate2();
		}
		tempCal.setTime(timeDate);
		preCal.setTime(preDate);
		String week = DateFormat.format("E", tempCal.getTime()).toString();
		
			// A note on the same calendar day as the previous row gets a blank header, so one
			// day's notes group under a single date. Otherwise the weekday and day of month are
			// shown, and today's date gets its own background and a white weekday.
			if (!mIsStart && preCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR) && preCal.get(Calendar.MONTH) == tempCal.get(Calendar.MONTH)
					&& preCal.get(Calendar.DATE) == tempCal.get(Calendar.DATE)) {
				mCalendarLay.setBackgroundResource(R.drawable.diary_cell_head);
				mDayOfWeek.setText("");
				mDay.setText("");
			} else {
				if(nowCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR) && nowCal.get(Calendar.MONTH) == tempCal.get(Calendar.MONTH)
						&& nowCal.get(Calendar.DATE) == tempCal.get(Calendar.DATE)){
					mCalendarLay.setBackgroundResource(R.drawable.diary_cell_head2);
					mDayOfWeek.setTextColor(0xffFFFFFF);
					mDayOfWeek.setText(week);
					mDay.setText(tempCal.get(Calendar.DATE)+"");
				}else{
					mDayOfWeek.setText(week);
					mDayOfWeek.setTextColor(0xff555555);
					mDay.setText(tempCal.get(Calendar.DATE)+"");
				}
				
			}

			// Calendar.DAY_OF_WEEK 1 is Sunday and 7 is Saturday. Their colours are set even when
			// the header text was blanked.
			if(tempCal.get(Calendar.DAY_OF_WEEK) == 1){
				mDay.setTextColor(0xffCC3333);	
			}else if(tempCal.get(Calendar.DAY_OF_WEEK) == 7){
				mDay.setTextColor(0xff0072BC);
			}else{
				mDay.setTextColor(0xff555555);
			}

		// Reads the system 12/24-hour setting; a missing value counts as 12-hour.
		String clockType = Settings.System.getString(getContext().getContentResolver(), Settings.System.TIME_12_24);
		boolean is24Hour = false;
		if (clockType != null) {
			 is24Hour= clockType.equals("24");
		}
		
		String time="";
		// Dates in another year include the year and never get a time; dates in this year drop the
		// year, and types 0, 1 and 4 then append the time in the device's clock format.
		if(nowCal.get(Calendar.YEAR) != tempCal.get(Calendar.YEAR)){
			time = DateUtils.formatDateTime(getContext(), tempCal.getTime().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL);
		}else{
			time = DateUtils.formatDateTime(getContext(), tempCal.getTime().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL);
		}
		if((mData.getNotetype() == 0 || mData.getNotetype() == 1 || mData.getNotetype() == 4) && nowCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR)){
			if(is24Hour){
				time += " " + DateUtils.formatDateTime(getContext(), tempCal.getTime().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
			}else{
				time += " " + DateUtils.formatDateTime(getContext(), tempCal.getTime().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);
			}
		}
		// Special cases then replace the whole string. Type 0 dated today shows only the time, and
		// type 4 dated today shows a fixed string. For type 1, the nodate flag, or a due date of
		// exactly 10000000000000 ms, gives a fixed string and hides the D-day badge set earlier.
		if (mData.getNotetype() == 0 && nowCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR)
				&& nowCal.get(Calendar.MONTH) == tempCal.get(Calendar.MONTH) && nowCal.get(Calendar.DATE) == tempCal.get(Calendar.DATE)) {
			if(is24Hour){
				time = DateUtils.formatDateTime(getContext(), tempCal.getTime().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
			}else{
				time = DateUtils.formatDateTime(getContext(), tempCal.getTime().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);
			}
		} else if (mData.getNotetype() == 4 && nowCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR)
				&& nowCal.get(Calendar.MONTH) == tempCal.get(Calendar.MONTH) && nowCal.get(Calendar.DATE) == tempCal.get(Calendar.DATE)) {
			time = getResources().getString(R.string._22_08);
		} else if (mData.getNotetype() == 1 && mData.getNodate() == 1 ) {
			time = getResources().getString(R.string._22_02);
			mDDay.setVisibility(View.GONE);
		} else if (mData.getNotetype() == 1 && mData.getDuedate().getTime() == 10000000000000l) {
			time = getResources().getString(R.string._22_03);
			mDDay.setVisibility(View.GONE);
		}
		
		// This runs after all the branches, so every time string passes through util.replaceAmPm.
		time = util.replaceAmPm(time);
		
		mTime.setText(time);

		// The click handler reads the icon's tag ("0" or "1") rather than the note to learn the
		// current state, so the tag must be set below when the row is bound, before any click.
		if (mData.getNotetype() == 1) {
			mTypeIcon.setVisibility(View.VISIBLE);
			mTypeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checking fades the title, body and time through the 0x7f alpha byte and sets
					// the icons to half alpha. It then strikes through the title, stores checked =
					// 1, updates the counts and refreshes the list at once, and queues the delayed
					// refresh again.
					if (v.getTag().equals("0")) {
						mTypeIcon.setBackgroundResource(C.img_list_notetype[6]);
						mTypeIcon.setTag("1");
						mTitle.setTextColor(0x7f3C3C3C);
						mpriority.setAlpha(0.5f);
						mMap.setAlpha(0.5f);
						mDraw.setAlpha(0.5f);
						mTitle.setPaintFlags(mTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						mBodyText.setTextColor(0x7f787878);
						mTime.setTextColor(0x7f8C664B);
						mDDay.setBackgroundResource(R.drawable.icon_d);
						mData.setChecked(1);
						mgr_Database.updateNoteWithNoteData(mData);
						a_AwesomeNote.getMainView().updateTodoNoteCount();	
						a_AwesomeNote.aNoteRefresh2(getContext());
						mHandler.removeCallbacks(mListUpdateTask);
						mHandler.postAtTime(mListUpdateTask, SystemClock.uptimeMillis() + 1500);
					} else {
						mTypeIcon.setBackgroundResource(C.img_list_notetype[1]);
						mTypeIcon.setTag("0");
						mTitle.setTextColor(0xff3C3C3C);
						mpriority.setAlpha(1.0f);
						mMap.setAlpha(1.0f);
						mDraw.setAlpha(1.0f);
						mTitle.setPaintFlags(mTitle.getPaintFlags() ^ Paint.STRIKE_THRU_TEXT_FLAG);
						mBodyText.setTextColor(0xff787878);
						mTime.setTextColor(0xff8C664B);
						// The unchecked badge icon is worked out again from the due date, because
						// it depends on the D-day value.
						long dday = util.getDday(mData.getDuedate());
						mDDay.setBackgroundResource((dday == 0) ? R.drawable.icon_d_today_s
								: (dday < 0) ? R.drawable.icon_d_overdue_s : R.drawable.icon_d_s);
						mData.setChecked(0);
						mgr_Database.updateNoteWithNoteData(mData);
						a_AwesomeNote.getMainView().updateTodoNoteCount();
						a_AwesomeNote.aNoteRefresh2(getContext());
						mHandler.removeCallbacks(mListUpdateTask);
						mHandler.postAtTime(mListUpdateTask, SystemClock.uptimeMillis() + 1500);
					}
				}
			});
			// Gives a note that is checked on load the same look the click handler gives it, so
			// the row looks the same whether the state came from storage or from a click.
			if (mData.getChecked() == 1) {
				mTypeIcon.setBackgroundResource(C.img_list_notetype[6]);
				mTypeIcon.setTag("1");
				mTitle.setTextColor(0x7f3C3C3C);
				mpriority.setAlpha(0.5f);
				mMap.setAlpha(0.5f);
				mDraw.setAlpha(0.5f);
				mTitle.setPaintFlags(mTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				mBodyText.setTextColor(0x7f787878);
				mTime.setTextColor(0x7f8C664B);
				mDDay.setBackgroundResource(R.drawable.icon_d);
			} else {
				mTypeIcon.setBackgroundResource(C.img_list_notetype[1]);
				mTypeIcon.setTag("0");
			}
			
			// A note with the nodate flag shows a blank day header, whatever the grouping check
			// above decided.
			if(mData.getNodate() == 1){
				mDay.setText("");
				mDayOfWeek.setText("");
				mCalendarLay.setBackgroundResource(R.drawable.diary_cell_head);
			}

		} else if (mData.getNotetype() == 2) {
			mTypeIcon.setVisibility(View.VISIBLE);
			mTypeIcon.setBackgroundResource(C.img_list_notetype[2]);

		} else if (mData.getNotetype() == 3) {
			mTypeIcon.setVisibility(View.VISIBLE);
			mTypeIcon.setBackgroundResource(C.img_list_notetype[3]);

		} else if (mData.getNotetype() == 4) {
			mWfLay.setVisibility(View.VISIBLE);
			// The two extra ints are used directly as indexes into the weather and face icon
			// arrays, so stored values must be valid indexes.
			mWeather.setBackgroundResource(C.img_diary_weather_s[mData.getExtraint1()]);
			mFeeling.setBackgroundResource(C.img_diary_face_small[mData.getExtraint2()]);
		}	
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Object ret = super.clone();
		return ret;
	}
	
}
