/*
 * Renders one row of the note list in a detailed layout, either as a folder header through
 * setTitleData or as a note cell through setData and re. re first resets every view to its default
 * look so a row bound to another note keeps no state from the previous one. It then fills in the
 * title, summary, thumbnail, icons, a date/time string and decorations that depend on the note
 * type. For to-do notes (type 1) the type icon toggles the done state, saves it to the database
 * and schedules a delayed list refresh through a Handler and Runnable shared by all rows. The
 * selection checkbox follows the static w_NoteList.mIsListEdit flag.
 */
package com.privorio.awesomenote.ui.notelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.base.b_NoteListItem;
import com.privorio.util.util;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class w_NoteList_View_Detail extends b_NoteListItem implements
		Cloneable {

	private TextView mTitle;
	private ImageView mImage;
	private TextView mBodyText;
	private TextView mTime;

	private View mStatusIcon;
	private View mTypeIcon;
	private View mAlarm;
	private View mRepeat;
	private View mDraw;
	private View mpriority;
	private View mMap;

	private TextView mDDay;

	private View mWeather;
	private View mFeeling;
	private FrameLayout mImageLay;
	private LinearLayout mWfLay;
	private View mChesel;

	private View mContLay;
	private View mTitleLay;
	private TextView mTitleFoldername;
	private TextView mTitleFoldercount;
	private View mTitleHeader;

	public w_NoteList_View_Detail(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		View.inflate(getContext(), R.layout.w_notelist_view_detail, this);

		mImageLay = (FrameLayout) findViewById(R.id.w_notelist_view_default_imagelay);
		mImage = (ImageView) findViewById(R.id.w_notelist_view_default_image);
		mStatusIcon = findViewById(R.id.w_notelist_view_default_status);
		mTypeIcon = findViewById(R.id.w_notelist_view_default_typeicon);
		mTitle = (TextView) findViewById(R.id.w_notelist_view_default_title);
		mWfLay = (LinearLayout) findViewById(R.id.w_notelist_view_default_wflay);
		mWeather = findViewById(R.id.w_notelist_view_default_weather);
		mFeeling = findViewById(R.id.w_notelist_view_default_feeling);

		mBodyText = (TextView) findViewById(R.id.w_notelist_view_default_bodytext);

		mDDay = (TextView) findViewById(R.id.w_notelist_view_default_dday);

		mAlarm = findViewById(R.id.w_notelist_view_default_alarm);
		mRepeat = findViewById(R.id.w_notelist_view_default_repeat);
		mTime = (TextView) findViewById(R.id.w_notelist_view_default_time);

		mMap = findViewById(R.id.w_notelist_view_default_map);
		mDraw = findViewById(R.id.w_notelist_view_default_draw);
		mpriority = findViewById(R.id.w_notelist_view_default_priority);

		mChesel = findViewById(R.id.w_notelist_view_chesel);

		mContLay = findViewById(R.id.w_notelist_cont_lay);
		mTitleLay = findViewById(R.id.w_notelist_title_lay);
		mTitleFoldername = (TextView) findViewById(R.id.w_notelist_title_foldername);
		mTitleFoldercount = (TextView) findViewById(R.id.w_notelist_title_foldercount);
		mTitleHeader = findViewById(R.id.w_notelist_title_header);

	}

	private final DecimalFormat DF_00 = new DecimalFormat("00");

	/**
	 * Switches the row into header mode by hiding the note layout. A null folder hides the whole
	 * row. A folder index of -1 hides the header strip; otherwise the strip background comes from
	 * C.img_ilist_header at the theme index, so getThemeidx must be a valid index into that array.
	 */
	public void setTitleData(t_Folder data) {
		mContLay.setVisibility(View.GONE);
		mTitleLay.setVisibility(View.VISIBLE);
		if (data == null) {
			setVisibility(View.GONE);

		} else {
			setVisibility(View.VISIBLE);

			mTitleFoldername.setText(data.getTitle());
			// Appending "" turns the count into a String; passing a bare int to setText would make
			// it look up a string resource id instead.
			mTitleFoldercount.setText(data.getItemcount() + "");

			if (data.getIdx() != -1) {
				mTitleHeader.setVisibility(View.VISIBLE);
				mTitleHeader.setBackgroundResource(C.img_ilist_header[data
						.getThemeidx()]);
			} else {
				mTitleHeader.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A null note is stored, but re is skipped, so the views keep whatever they showed last.
	 */
	public void setData(t_Note data) {

		mData = data;
		if (mData != null)
			re();

	}

	/**
	 * Any exception from setting the background is swallowed, so the row keeps its previous
	 * background.
	 */
	@Override
	public void setBackImage(boolean isSel) {
		try {
			if (isSel)
				mContLay.setBackgroundResource(R.drawable.list_cell_on);
			else
				mContLay.setBackgroundResource(R.drawable.btn_list_cell2);
		} catch (Exception e) {}

	}

	@Override
	public void re() {

		setVisibility(View.VISIBLE);
		mTitleLay.setVisibility(View.GONE);
		mContLay.setVisibility(View.VISIBLE);

		// Clears the faded colours, strike-through and half alpha that a done to-do row may have
		// left behind, before this note is drawn.
		mTitle.setTextColor(0xFF3C3C3C);
		mTitle.setPaintFlags(mTitle.getPaintFlags()
				& ~Paint.STRIKE_THRU_TEXT_FLAG);
		mBodyText.setTextColor(0xFF787878);
		mTime.setTextColor(0xFF8C664B);
		mpriority.setAlpha(1f);
		mMap.setAlpha(1f);
		mDraw.setAlpha(1f);

		mImageLay.setVisibility(View.GONE);

		mTypeIcon.setVisibility(View.GONE);
		mTypeIcon.setOnClickListener(null);
		mTypeIcon.setClickable(false);
		mStatusIcon.setVisibility(View.GONE);
		mWfLay.setVisibility(View.GONE);
		mDDay.setVisibility(View.GONE);

		mAlarm.setVisibility(View.GONE);
		mRepeat.setVisibility(View.GONE);
		mMap.setVisibility(View.GONE);
		mDraw.setVisibility(View.GONE);
		mpriority.setVisibility(View.GONE);

		// Leaving edit mode clears the note's selection flag, so the next edit session starts with
		// every row unchecked.
		mChesel.setVisibility(w_NoteList.mIsListEdit ? View.VISIBLE : View.GONE);
		if (!w_NoteList.mIsListEdit)
			mData.mIsChesel = false;
		try {
			boolean tag = mData.mIsChesel;
			mChesel.setBackgroundResource(tag ? R.drawable.check_select
					: R.drawable.check_select_none);
		} catch (Exception e) {
			mChesel.setBackgroundResource(R.drawable.check_select_none);
		}

		mTitle.setText(mData.getTitle() != null ? mData.getTitle() : "");

		String TextData = mData.getSummary();
		mBodyText.setText(TextData != null ? TextData : "");

		Bitmap tDraw = null;
		// set image...............
		if (mData.getImage() != null && !mData.getImage().equals("")) {
			// The field holds a '|'-separated list, and only the first entry is shown. The regex
			// "[|]" is used because a bare "|" is regex alternation and would split between every
			// character. For example, "a.jpg|b.jpg" gives "a.jpg".
			String imgPath = mData.getImage().split("[|]")[0];
			try {
				tDraw = util.loadBackgroundBitmap(getContext(),
						C.IMAGEFOLDER, imgPath, true);
			} catch (Exception e) {
				tDraw = null;
				e.printStackTrace();
			}
			if (tDraw != null) {
				mImageLay.setVisibility(View.VISIBLE);
				mImage.setImageBitmap(tDraw);
			}
		} else if (mData.getDraw() != null && !mData.getDraw().equals("")) {
			String imgPath = mData.getDraw().split("[|]")[0];
			try {
				tDraw = util.loadBackgroundBitmap(getContext(),
						C.DRAWFOLDER, imgPath, false);
			} catch (Exception e) {
				tDraw = null;
				e.printStackTrace();
			}
			if (tDraw != null) {
				mImageLay.setVisibility(View.VISIBLE);
				mImage.setImageBitmap(tDraw);
			}
		} else if (mData.getMap() != null && !mData.getMap().equals("")) {
			String imgPath;
			String[] tmpPath = mData.getMap().split("[|]");
			// For a map, the image path is the fourth '|'-separated part. A value with three parts
			// or fewer shows no thumbnail.
			if (tmpPath.length > 3) {
				imgPath = tmpPath[3];
				try {
					tDraw = util.loadBackgroundBitmap(getContext(),
							C.MAPFOLDER, imgPath, true);
				} catch (Exception e) {
					tDraw = null;
					e.printStackTrace();
				}
				if (tDraw != null) {
					mImageLay.setVisibility(View.VISIBLE);
					mImage.setImageBitmap(tDraw);
				}
			}
		}

		// extra icons..............
		if (mData.isAlarm()) {
			mAlarm.setVisibility(View.VISIBLE);
		}

		if (mData.getRepeatmode() == 1) {
			mRepeat.setVisibility(View.VISIBLE);
		}

		// Priority is 1-based, so priority 2 selects C.img_check_s_priority[1]. Priority 0 or
		// below shows no icon.
		if (mData.getPriority() > 0) {
			mpriority.setVisibility(View.VISIBLE);
			mpriority
					.setBackgroundResource(C.img_check_s_priority[mData
							.getPriority() - 1]);
		}

		// if different year, display year + date otherwise
		// if today, don't display date.. display only time
		Calendar nowCal = Calendar.getInstance();
		Calendar tempCal = Calendar.getInstance();
		// The row shows the creation date by default, the due date for types 1 and 3, and
		// getDuedate2 for type 2.
		Date timeDate = mData.getCreatedate();
		if (mData.getNotetype() == 1
				|| mData.getNotetype() == 3) {
			timeDate = mData.getDuedate();
			// set dday...

			long dday = util.getDday(timeDate);
			String d_Day;
			if (dday == 0) {
				d_Day = getContext().getString(R.string._05_04); // today
				mDDay.setBackgroundResource(R.drawable.icon_d_today_s);
			} else if (dday == 1) {
				d_Day = getContext().getString(R.string._22_09); // tomorrow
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
		} else if (mData.getNotetype() == 2) {
			timeDate = mData.getDuedate2();
		}
		tempCal.setTime(timeDate);

		// Reads the system 12/24-hour setting. If the setting is unset (null), the time is shown
		// in 12-hour format.
		String clock = Settings.System.getString(getContext()
				.getContentResolver(), Settings.System.TIME_12_24);
		boolean is24hour = false;
		if (clock != null) {
			is24hour = clock.equals("24");
		}

		String time;
		// The year is shown only when the date falls in a different calendar year from now.
		if (nowCal.get(Calendar.YEAR) != tempCal.get(Calendar.YEAR)) {
			time = DateUtils.formatDateTime(getContext(), tempCal.getTime()
					.getTime(), DateUtils.FORMAT_ABBREV_ALL
					| DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_SHOW_WEEKDAY);
		} else {
			time = DateUtils.formatDateTime(getContext(), tempCal.getTime()
					.getTime(), DateUtils.FORMAT_ABBREV_ALL
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
					| DateUtils.FORMAT_SHOW_WEEKDAY);
		}

		// Types 0, 1 and 4 get the time appended when the date is in the current year. The checks
		// below may then replace the whole string.
		if (mData.getNotetype() == 0
				|| mData.getNotetype() == 1
				|| mData.getNotetype() == 4) {
			if (nowCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR)) {
				time += " ";
				if (is24hour)
					time += DateUtils.formatDateTime(getContext(), tempCal
							.getTime().getTime(), DateUtils.FORMAT_24HOUR
							| DateUtils.FORMAT_SHOW_TIME);
				else
					time += DateUtils.formatDateTime(getContext(), tempCal
							.getTime().getTime(), DateUtils.FORMAT_12HOUR
							| DateUtils.FORMAT_SHOW_TIME);

			}
			// A type 0 note from today shows only its time, so a note at 14:05 today shows "14:05"
			// in 24-hour mode. A type 4 note from today shows a fixed string. A type 1 note with
			// no date, or with a due date of exactly 10000000000000 ms, shows a fixed string and
			// hides its D-day badge.
			if (mData.getNotetype() == 0
					&& nowCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR)
					&& nowCal.get(Calendar.MONTH) == tempCal.get(Calendar.MONTH)
					&& nowCal.get(Calendar.DATE) == tempCal.get(Calendar.DATE)) {
				if (is24hour)
					time = DateUtils.formatDateTime(getContext(), tempCal
							.getTime().getTime(), DateUtils.FORMAT_24HOUR
							| DateUtils.FORMAT_SHOW_TIME);
				else
					time = DateUtils.formatDateTime(getContext(), tempCal
							.getTime().getTime(), DateUtils.FORMAT_12HOUR
							| DateUtils.FORMAT_SHOW_TIME);
			} else if (mData.getNotetype() == 4
					&& nowCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR)
					&& nowCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR)
					&& nowCal.get(Calendar.MONTH) == tempCal.get(Calendar.MONTH)
					&& nowCal.get(Calendar.DATE) == tempCal.get(Calendar.DATE)) {

				time = getResources().getString(R.string._22_08);
			} else if (mData.getNotetype() == 1
					&& mData.getNodate() == 1) {
				time = getResources().getString(R.string._22_02);
				mDDay.setVisibility(View.GONE);
			} else if (mData.getNotetype() == 1
					&& mData.getDuedate().getTime() == 10000000000000L) {
				time = getResources().getString(R.string._22_03);
				mDDay.setVisibility(View.GONE);
			}

		}
		// The am/pm substitution runs on every branch's result, including the fixed strings.
		time = util.replaceAmPm(time);

		mTime.setText(time);

		if (mData.getNotetype() == 1) {

			// Four status codes map to their own drawables.
			if (mData.getStatus() != 0) {
				mStatusIcon.setVisibility(View.VISIBLE);

				switch (mData.getStatus()) {
				case 5:
					mStatusIcon.setBackgroundResource(R.drawable.check_alarm_progress);
					break;
				case -5:
					mStatusIcon.setBackgroundResource(R.drawable.check_alarm_waiting);
					break;
				case -15:
					mStatusIcon.setBackgroundResource(R.drawable.check_alarm_pending);
					break;
				case -20:
					mStatusIcon.setBackgroundResource(R.drawable.check_alarm_canceled);
					break;
				}
			}
			mTypeIcon.setVisibility(View.VISIBLE);

			// The click handler decides which way to toggle by reading the tag "0" or "1". re sets
			// that tag further down before it returns, so the tag always exists by the time a tap
			// arrives.
			mTypeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag().equals("0")) {
						mTypeIcon
								.setBackgroundResource(C.img_list_notetype[6]);
						mTypeIcon.setTag("1");

						mTitle.setTextColor(0x7F3C3C3C);
						mTitle.setPaintFlags(mTitle.getPaintFlags()
								| Paint.STRIKE_THRU_TEXT_FLAG);

						mBodyText.setTextColor(0x7F787878);

						mpriority.setAlpha(0.5f);
						mMap.setAlpha(0.5f);
						mDraw.setAlpha(0.5f);

						mTime.setTextColor(0x7F8C664B);

						mDDay.setBackgroundResource(R.drawable.icon_d);

						// The new state is saved first, then the to-do count and the note view are
						// refreshed straight away. Removing and re-posting the shared task
						// debounces the list refresh: several quick taps, even on different rows,
						// produce one refresh 1.5 s after the last tap.
						mData.setChecked(1);
						mgr_Database.updateNoteWithNoteData(mData);

						a_AwesomeNote.getMainView().updateTodoNoteCount();
						a_AwesomeNote.aNoteRefresh2(getContext());

						mHandler.removeCallbacks(mListUpdateTask);
						mHandler.postAtTime(mListUpdateTask,
								SystemClock.uptimeMillis() + 1500);

					} else {
						mTypeIcon
								.setBackgroundResource(C.img_list_notetype[1]);
						mTypeIcon.setTag("0");

						mTitle.setTextColor(0xFF3C3C3C);
						// XOR flips the strike-through flag. In the "1" state the flag was set, so
						// this removes it.
						mTitle.setPaintFlags(mTitle.getPaintFlags()
								^ Paint.STRIKE_THRU_TEXT_FLAG);

						mBodyText.setTextColor(0xFF787878);

						mpriority.setAlpha(1f);
						mMap.setAlpha(1f);
						mDraw.setAlpha(1f);
						mTime.setTextColor(0xFF8C664B);

						// Rebuilds the D-day badge for the undone state. Here a D-day of 1 uses
						// the same icon as other future dates, as re does.
						long dday = util.getDday(mData.getDuedate());
						mDDay.setBackgroundResource((dday == 0) ? R.drawable.icon_d_today_s
								: (dday < 0) ? R.drawable.icon_d_overdue_s : R.drawable.icon_d_s);

						mData.setChecked(0);
						mgr_Database.updateNoteWithNoteData(mData);

						a_AwesomeNote.getMainView().updateTodoNoteCount();
						a_AwesomeNote.aNoteRefresh2(getContext());

						mHandler.removeCallbacks(mListUpdateTask);
						mHandler.postAtTime(mListUpdateTask,
								SystemClock.uptimeMillis() + 1500);

					}
				}
			});

			// Styles a done to-do the same way the click handler does, so a rebound row looks the
			// same as one toggled by a tap.
			if (mData.getChecked() == 1) { // done
				mTypeIcon
						.setBackgroundResource(C.img_list_notetype[6]);
				mTypeIcon.setTag("1");

				mTitle.setTextColor(0x7F3C3C3C);
				mTitle.setPaintFlags(mTitle.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);

				mBodyText.setTextColor(0x7F787878);

				mTime.setTextColor(0x7F8C664B);

				mpriority.setAlpha(0.5f);
				mMap.setAlpha(0.5f);
				mDraw.setAlpha(0.5f);

				mDDay.setBackgroundResource(R.drawable.icon_d);

			} else {
				mTypeIcon
						.setBackgroundResource(C.img_list_notetype[1]);
				mTypeIcon.setTag("0");
			}

		} else if (mData.getNotetype() == 2) {
			mTypeIcon.setVisibility(View.VISIBLE);
			mTypeIcon
					.setBackgroundResource(C.img_list_notetype[2]);
		} else if (mData.getNotetype() == 3) {
			mTypeIcon.setVisibility(View.VISIBLE);
			mTypeIcon
					.setBackgroundResource(C.img_list_notetype[3]);
		} else if (mData.getNotetype() == 4) {
			// For diary notes, getExtraint1 and getExtraint2 index the weather and face arrays, so
			// both must be within those arrays' bounds.
			mWfLay.setVisibility(View.VISIBLE);
			mWeather.setBackgroundResource(C.img_diary_weather_s[mData
					.getExtraint1()]);
			mFeeling.setBackgroundResource(C.img_diary_face_small[mData
					.getExtraint2()]);
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that initializes this class.
	 * Because it is static, every row shares it, and that sharing is what lets removeCallbacks
	 * debounce across rows.
	 */
	private static Handler mHandler = new Handler();

	/**
	 * Static so that each row posts and removes the same instance. A per-row Runnable could not
	 * cancel a refresh that another row had posted.
	 */
	private static Runnable mListUpdateTask = new Runnable() {

		@Override
		public void run() {
			a_AwesomeNote.aNoteRefresh(51, true);

		}
	};

	/**
	 * Returns the superclass clone unchanged. The class declares Cloneable so that Object.clone
	 * does not throw.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Object obj = super.clone();

		return obj;
	}
}
