/*
 * Renders one row of the note list, either as a folder header through setTitleData or as a note
 * row through setData and re. init inflates the layout and caches its child views, which both
 * modes then toggle between the title and content layouts. re first resets every style a previous
 * call may have changed, then sets attachment icons, title width, the date text, priority and
 * styling by note type. Tapping the type icon of a type 1 note flips its checked state, saves it,
 * and schedules one shared, delayed list refresh through a static handler.
 */
package com.privorio.awesomenote.ui.notelist;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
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

public class w_NoteList_View_Default extends b_NoteListItem implements
		Cloneable {

	/**
	 * Shared by every row and bound to the looper of the thread that first loads this class;
	 * toggles remove any pending refresh before reposting, so several quick taps within 1.5
	 * seconds lead to a single refresh.
	 */
	private static Handler mHandler = new Handler();

	private View mIconImg;
	private View mIconMap;
	private View mIconDraw;
	private TextView mTime;
	private View mPriority;
	private View mChesel;
	private View mTypeIcon;

	private View mContLay;
	private View mTitleLay;
	private TextView mTitleFoldername;
	private TextView mTitleFoldercount;

	private View mTitleHeader;

	private final DecimalFormat DF_00 = new DecimalFormat("00");

	private static Runnable mListUpdateTask = new Runnable() {

		@Override
		public void run() {
			a_AwesomeNote.aNoteRefresh(51, true);
		}

	};

	private TextView mTitle;

	public w_NoteList_View_Default(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		// Passing this as the root attaches the layout's children to this view, which the
		// findViewById lookups below depend on.
		View.inflate(getContext(), R.layout.w_notelist_view_default, this);

		mTypeIcon = findViewById(R.id.w_notelist_view_typeicon);
		mTitle = (TextView) findViewById(R.id.w_notelist_view_title);
		mIconImg = findViewById(R.id.w_notelist_view_icon_img);
		mIconMap = findViewById(R.id.w_notelist_view_icon_map);
		mIconDraw = findViewById(R.id.w_notelist_view_icon_dra);

		mTime = (TextView) findViewById(R.id.w_notelist_view_time);
		mPriority = findViewById(R.id.w_notelist_view_priority);
		mChesel = findViewById(R.id.w_notelist_view_chesel);
		mContLay = findViewById(R.id.w_notelist_cont_lay);
		mTitleLay = findViewById(R.id.w_notelist_title_lay);
		mTitleFoldername = (TextView) findViewById(R.id.w_notelist_title_foldername);
		mTitleFoldercount = (TextView) findViewById(R.id.w_notelist_title_foldercount);
		mTitleHeader = findViewById(R.id.w_notelist_title_header);

	}

	/**
	 * Switches the row to header mode; a null folder hides the whole row instead of showing empty
	 * text.
	 */
	public void setTitleData(t_Folder title) {

		mContLay.setVisibility(View.GONE);
		mTitleLay.setVisibility(View.VISIBLE);
		if (title == null) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);

			mTitleFoldername.setText(title.getTitle());
			// Appending an empty string makes setText take the count as text rather than as a
			// resource id.
			mTitleFoldercount.setText(title.getItemcount() + "");

			// An index of -1 gets no coloured header strip; any other folder picks its strip from
			// the theme index.
			if (title.getIdx() != -1) {
				mTitleHeader.setVisibility(View.VISIBLE);
				mTitleHeader
						.setBackgroundResource(C.img_ilist_header[title
								.getThemeidx()]);
			} else {
				mTitleHeader.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A null note only replaces the stored reference and leaves the previous contents on screen.
	 */
	public void setData(t_Note data) {
		mData = data;
		if (mData != null)
			re();
	}

	// Setting Item background Image
	// --------------------------------------------------
	@Override
	public void setBackImage(boolean isSel) {

		try {
			if (isSel) {
				mContLay.setBackgroundResource(R.drawable.list_cell_on);
			} else {
				mContLay.setBackgroundResource(R.drawable.btn_list_cell);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void re() {
		// Everything the later branches may change is reset here first, so a strike-through,
		// dimmed alpha or red time from an earlier note cannot carry over to this one.
		setVisibility(View.VISIBLE);
		mTitleLay.setVisibility(View.GONE);
		mContLay.setVisibility(View.VISIBLE);

		mTitle.setTextColor(0xff3C3C3C);
		mTitle.setPaintFlags(mTitle.getPaintFlags()
				& ~Paint.STRIKE_THRU_TEXT_FLAG);
		mTime.setTextColor(0xff969696);
		mTime.setVisibility(View.VISIBLE);
		mPriority.setAlpha(1.0f);
		mIconImg.setAlpha(1.0f);
		mIconMap.setAlpha(1.0f);
		mIconDraw.setAlpha(1.0f);

		mIconImg.setVisibility(View.GONE);
		mIconMap.setVisibility(View.GONE);
		mIconDraw.setVisibility(View.GONE);
		mPriority.setVisibility(View.GONE);

		mChesel
				.setVisibility(w_NoteList.mIsListEdit ? View.VISIBLE
						: View.GONE);

		// Outside edit mode the selection flag is cleared, so entering edit mode later starts with
		// no rows selected.
		if (!w_NoteList.mIsListEdit) {
			mData.mIsChesel = false;
		}

		try {
			boolean b = mData.mIsChesel;
			mChesel
					.setBackgroundResource(b ? R.drawable.check_select
							: R.drawable.check_select_none);
		} catch (Exception e) {
			mChesel.setBackgroundResource(R.drawable.check_select_none);
		}

		mTypeIcon
				.setBackgroundResource(C.img_list_notetype[mData
						.getNotetype()]);
		// Tag "0" means the icon currently shows unchecked; the type 1 click handler reads it to
		// choose the toggle direction. Clearing the listener leaves types other than 0 and 1 with
		// no tap action.
		mTypeIcon.setTag("0");
		mTypeIcon.setOnClickListener(null);
		mTypeIcon.setClickable(false);

		mTitle.setText((mData.getTitle() != null) ? mData.getTitle() : "");

		// A null or empty attachment value both count as absent.
		int iconCount = 0;
		if (mData.getImage() != null && !mData.getImage().equals("")) {
			mIconImg.setVisibility(View.VISIBLE);
			iconCount++;
		}
		if (mData.getMap() != null && !mData.getMap().equals("")) {
			mIconMap.setVisibility(View.VISIBLE);
			iconCount++;
		}
		if (mData.getDraw() != null && !mData.getDraw().equals("")) {
			mIconDraw.setVisibility(View.VISIBLE);
			iconCount++;
		}

		try {

			int count = a_AwesomeNote.getSideView().getState();

			boolean isHor = a_AwesomeNote.getSideView().isLandscape();

			// Icons take 18 plus 21 per icon, so two icons give 60 and a normal portrait row caps
			// the title at 286 - 60 = 226. Edit mode allows 50 less for the checkbox, and
			// landscape with side view state 0 allows 140 more. If the side view lookup throws,
			// the previous maximum width stays.
			int size = 0;

			if (iconCount == 0) {
				size = 0;
			} else {
				size = 18 + iconCount * 21;
			}

			if (w_NoteList.mIsListEdit) {

				if (isHor && count == 0) {
					mTitle.setMaxWidth(376 - size);
				} else {
					mTitle.setMaxWidth(236 - size);
				}

			} else {

				if (isHor && count == 0) {
					mTitle.setMaxWidth(426 - size);
				} else {
					mTitle.setMaxWidth(286 - size);
				}
			}
		} catch (Exception e) {

		}

		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();

		Date date;
		// Types 1 and 3 show their due date, type 2 its second due date, and every other type its
		// creation date.
		if (mData.getNotetype() == 1 || mData.getNotetype() == 3) {
			date = mData.getDuedate();
		} else if (mData.getNotetype() == 2) {
			date = mData.getDuedate2();
		} else {
			date = mData.getCreatedate();
		}

		String time12_24 = Settings.System.getString(getContext()
				.getContentResolver(), Settings.System.TIME_12_24);

		boolean is24h = false;

		// When the system setting is unset the time is shown in 12-hour form.
		if (time12_24 != null) {
			is24h = time12_24.equals("24");
		}

		int hour;

		cal2.setTime(date);

		String timeFormat;
		// A date on today's year, month and day shows only the time; another day this year shows
		// an abbreviated date without the year; any other year shows a numeric date.
		if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
			if (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
					&& cal1.get(Calendar.DAY_OF_MONTH) == cal2
							.get(Calendar.DAY_OF_MONTH)) {
				hour = cal2.get(Calendar.HOUR_OF_DAY);
				if (hour > 12)
					hour -= 12; // @CHECK : 12시 이상일때의 시간계산
				if (is24h) {
					timeFormat = DateUtils.formatDateTime(mContext, cal2
							.getTime().getTime(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_24HOUR);
				} else {
					timeFormat = DateUtils.formatDateTime(mContext, cal2
							.getTime().getTime(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_12HOUR);
				}
				util.replaceAmPm(timeFormat);
			} else {
				timeFormat = DateUtils
						.formatDateTime(mContext, cal2.getTime().getTime(),
								DateUtils.FORMAT_NO_YEAR
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
			}
		} else {
			timeFormat = DateUtils.formatDateTime(mContext, cal2.getTime()
					.getTime(), DateUtils.FORMAT_NUMERIC_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
		}

		String timeString = null;

		// Fixed texts override the formatted date: a type 1 note with its no-date flag set hides
		// the time, a type 1 due time equal to this constant shows one string, and a type 3 note
		// for which util.isCompareCalendars holds against now shows another.
		if (mData.getNotetype() == 1 && mData.getNodate() == 1) {
			timeString = "";
			mTime.setVisibility(View.GONE);
		} else if (mData.getNotetype() == 1
				&& mData.getDuedate().getTime() == 10000000000000L) {
			timeString = getContext().getString(R.string._22_10);
		} else if (mData.getNotetype() == 3
				&& util.isCompareCalendars(mData.getDuedate(), new Date())) {
			timeString = getContext().getString(R.string._05_04);
		} else {
			timeString = timeFormat;
		}
		timeString = util.replaceAmPm(timeString);
		mTime.setText(timeString);

		// Priority n uses image n - 1, so priority 1 takes the first image; zero or below keeps
		// the hidden state from the reset.
		if (mData.getPriority() > 0) {
			mPriority.setVisibility(View.VISIBLE);
			mPriority
					.setBackgroundResource(C.img_check_s_priority[mData
							.getPriority() - 1]);
		}

		if (mData.getNotetype() == 0) {
			// Tapping converts the note to type 1, saves it, and re-renders, which installs the
			// type 1 toggle handler; ignored in edit mode.
			mTypeIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!w_NoteList.mIsListEdit) {
						mData.setNotetype(1);
						mgr_Database.updateNoteWithNoteData(mData);
						re();
					}
				}
			});
		} else if (mData.getNotetype() == 1) {
			// The style is changed at once, before the database write and refreshes, so the tap
			// shows without waiting for the list reload 1500 ms later.
			mTypeIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!w_NoteList.mIsListEdit) {
						// Tag "0" marks the note checked with image 6, half alpha and
						// strike-through; otherwise it restores the unchecked look with image 1
						// and saves checked as 0.
						if (v.getTag().equals("0")) {
							mTypeIcon
									.setBackgroundResource(C.img_list_notetype[6]);
							mTypeIcon.setTag("1");
							mTitle.setTextColor(0x7f3C3C3C);
							mTitle.setPaintFlags(mTitle.getPaintFlags()
									| Paint.STRIKE_THRU_TEXT_FLAG);
							mPriority.setAlpha(0.5f);
							mIconImg.setAlpha(0.5f);
							mIconMap.setAlpha(0.5f);
							mIconDraw.setAlpha(0.5f);
							mTime.setTextColor(0x7f969696);
							mData.setChecked(1);
							mgr_Database.updateNoteWithNoteData(mData);
							a_AwesomeNote.getMainView().updateTodoNoteCount();
							a_AwesomeNote.aNoteRefresh2(getContext());
							mHandler.removeCallbacks(mListUpdateTask);
							mHandler.postAtTime(mListUpdateTask, SystemClock
									.uptimeMillis() + 1500);
						} else {
							mTypeIcon
									.setBackgroundResource(C.img_list_notetype[1]);
							mTypeIcon.setTag("0");
							mTitle.setTextColor(0xff3C3C3C);
							mTitle.setPaintFlags(mTitle.getPaintFlags()
									^ Paint.STRIKE_THRU_TEXT_FLAG);
							mTime.setTextColor(0xff969696);
							mPriority.setAlpha(1.0f);
							mIconImg.setAlpha(1.0f);
							mIconMap.setAlpha(1.0f);
							mIconDraw.setAlpha(1.0f);
							mData.setChecked(0);
							mgr_Database.updateNoteWithNoteData(mData);
							a_AwesomeNote.getMainView().updateTodoNoteCount();
							a_AwesomeNote.aNoteRefresh2(getContext());
							mHandler.removeCallbacks(mListUpdateTask);
							mHandler.postAtTime(mListUpdateTask, SystemClock
									.uptimeMillis() + 1500);
						}
					}
				}
			});

			// Sets the starting look from the stored checked flag, matching what a tap would
			// produce, so re-rendering a checked note keeps it dimmed.
			Calendar nowCal = Calendar.getInstance();
			Calendar notiCal = Calendar.getInstance();

			notiCal.setTime(mData.getDuedate());

			if (mData.getChecked() == 1) {
				mTypeIcon
						.setBackgroundResource(C.img_list_notetype[6]);
				mTypeIcon.setTag("1");
				mTitle.setTextColor(0x7f3C3C3C);
				mPriority.setAlpha(0.5f);
				mIconImg.setAlpha(0.5f);
				mIconMap.setAlpha(0.5f);
				mIconDraw.setAlpha(0.5f);
				mTitle.setPaintFlags(mTitle.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				mTime.setTextColor(0x7f969696);
			} else if (mData.getNodate() != 1
					&& (nowCal.get(Calendar.YEAR) > notiCal.get(Calendar.YEAR)
					|| nowCal.get(Calendar.YEAR) == notiCal.get(Calendar.YEAR)
					&& (nowCal.get(Calendar.MONTH) > notiCal.get(Calendar.MONTH)
					|| nowCal.get(Calendar.MONTH) == notiCal.get(Calendar.MONTH)
					&& nowCal.get(Calendar.DAY_OF_MONTH) >= notiCal
							.get(Calendar.DAY_OF_MONTH)))) {
				// due today or overdue: red
				mTime.setTextColor(0xFFA63337);
			}
		}

		// Type 3 notes due on today's date get a red time at full priority alpha; when the year,
		// month and day comparisons below match instead, title, time and priority are dimmed.
		if (mData.getNotetype() == 3) {

			Calendar nowCal = Calendar.getInstance();
			Calendar notiCal = Calendar.getInstance();

			notiCal.setTime(mData.getDuedate());

			if (nowCal.get(Calendar.YEAR) == notiCal.get(Calendar.YEAR)
					&& nowCal.get(Calendar.MONTH) == notiCal
							.get(Calendar.MONTH)
					&& nowCal.get(Calendar.DAY_OF_MONTH) == notiCal
							.get(Calendar.DAY_OF_MONTH)) {
				// 붉은색
				mTime.setTextColor(0xFFA63337);
				mPriority.setAlpha(1.0f);
			} else if (nowCal.get(Calendar.YEAR) >= notiCal.get(Calendar.YEAR)
					&& nowCal.get(Calendar.MONTH) >= notiCal.get(Calendar.MONTH)
					&& nowCal.get(Calendar.DAY_OF_MONTH) > notiCal
							.get(Calendar.DAY_OF_MONTH)
					|| nowCal.get(Calendar.YEAR) >= notiCal.get(Calendar.YEAR)
					&& nowCal.get(Calendar.MONTH) > notiCal.get(Calendar.MONTH)
					|| nowCal.get(Calendar.YEAR) > notiCal.get(Calendar.YEAR)) {
				mTitle.setTextColor(0x7f3C3C3C);
				mTime.setTextColor(0x7f969696);
				mPriority.setAlpha(0.5f);
			}
		}
	}
}
