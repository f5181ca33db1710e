package com.privorio.awesomenote.ui.notelist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_Calendar;
import com.privorio.awesomenote.data.d_EventCalendar;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.base.b_View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * The month calendar of the side panel. v_side holds two of them: v_side_calendar_h shows in
 * landscape while the calendar is open (side states 1 and 2), v_side_calendar_v in portrait (3 and
 * 5). Under a 66 px title bar (month and year, previous / next / today / filter / close) it shows a
 * w_CalendarMonth grid with its day-text layer (day numbers, lunar dates, the notes and events of
 * each day) and its box layer (today, selection, long-press and drag boxes) laid over it. A
 * horizontal fling pages the months. The grid of the shown calendar is published in thisCalView,
 * and the day picked in it in the static selection fields.
 */
public class w_Calendar extends b_View {

	public static w_CalendarMonth thisCalView = null;

	/** The picked day (00:00), or null when none is picked. */
	public static Calendar mNowSelDate = null;
	public static boolean mIsSelDay = false;
	public static int mSelYear = 0;
	public static int mSelMonth = 0;
	public static int mSelDay = 0;
	/** The selection box now shown, or null. */
	public static View mNowSel_CalSel = null;
	/** Week row and day column of the picked cell. */
	public static int mSelBoxX = 0;
	public static int mSelBoxY = 0;
	/** Week row and day column of the cell last long-pressed. */
	public static int LongClickSelX = 0;
	public static int LongClickSelY = 0;
	/** Set when the screen turned while the calendar was open: the grid is rebuilt for the new size. */
	public static boolean mIsLend = false;

	private static final int TITLE_HEIGHT = 40;
	private static final int HEAD_HEIGHT = 26;
	private static final int LINE_HEIGHT = 16;
	private static final int MAX_LINES = 4;

	// No initialisers: b_View calls _onInit from its constructor, before they would run.
	private FrameLayout mRoot;
	private FrameLayout mMonthHolder;
	private TextView mTitleText;
	private w_CalendarMonth mMonthView;
	/** A day of the month shown. */
	private Calendar mShowMonth;
	private GestureDetector mGesture;

	public w_Calendar(Context context) {
		super(context);
	}

	public w_Calendar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void _onInit() {
		Context ctx = getContext();
		mRoot = new FrameLayout(ctx);
		mRoot.setId(R.id.l_w_calendar_root);
		addView(mRoot, new LayoutParams(440, HEAD_HEIGHT + TITLE_HEIGHT + gridHeight()));

		// Title bar: filter, <, month and year, >, today, close.
		FrameLayout title = new FrameLayout(ctx);
		title.setBackgroundResource(R.drawable.calendar_top_bg);
		mRoot.addView(title, new FrameLayout.LayoutParams(440, TITLE_HEIGHT));
		addTitleButton(title, R.id.calTitBtnFilter, R.drawable.btn_calendar_filter, 4, 40);
		addTitleButton(title, R.id.calTitBtnPre, R.drawable.btn_calendar_arrow_left, 100, 40);
		mTitleText = new TextView(ctx);
		mTitleText.setId(R.id.calTitTxtMonthYear);
		mTitleText.setGravity(Gravity.CENTER);
		mTitleText.setTextColor(Color.WHITE);
		mTitleText.setTextSize(18);
		FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(160, TITLE_HEIGHT);
		tlp.leftMargin = 140;
		title.addView(mTitleText, tlp);
		addTitleButton(title, R.id.calTitBtnNex, R.drawable.btn_calendar_arrow_right, 300, 40);
		addTitleButton(title, R.id.calTitBtnToday, R.drawable.btn_calendar_today_btn, 344, 50);
		addTitleButton(title, R.id.calTitBtnClose, R.drawable.btn_icon_calendar_on, 398, 40);

		// Weekday names.
		View head = new View(ctx);
		head.setId(R.id.calTitViewTopHead);
		head.setBackgroundResource(R.drawable.calendar_top_head);
		FrameLayout.LayoutParams hlp = new FrameLayout.LayoutParams(440, HEAD_HEIGHT);
		hlp.topMargin = TITLE_HEIGHT;
		mRoot.addView(head, hlp);

		mMonthHolder = new FrameLayout(ctx);
		FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(440, gridHeight());
		mlp.topMargin = TITLE_HEIGHT + HEAD_HEIGHT;
		mRoot.addView(mMonthHolder, mlp);

		View shadowLeft = new View(ctx);
		shadowLeft.setId(R.id.calBgShLeft);
		shadowLeft.setBackgroundResource(R.drawable.calendar_shadow);
		mRoot.addView(shadowLeft, new FrameLayout.LayoutParams(6, FrameLayout.LayoutParams.MATCH_PARENT));
		View shadowBottom = new View(ctx);
		shadowBottom.setId(R.id.calViewBottomShadow);
		shadowBottom.setBackgroundResource(R.drawable.calendar_shadow);
		FrameLayout.LayoutParams slp = new FrameLayout.LayoutParams(440, 6);
		slp.gravity = Gravity.BOTTOM;
		mRoot.addView(shadowBottom, slp);

		mGesture = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				if (Math.abs(dx) > 100 && Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) * 1.5f) {
					moveMonth(dx < 0 ? 1 : -1);
					return true;
				}
				return false;
			}
		});

		mShowMonth = Calendar.getInstance();
		buildMonth();
	}

	private void addTitleButton(FrameLayout title, int id, int resId, int left, int width) {
		View button = new View(getContext());
		button.setId(id);
		button.setBackgroundResource(resId);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, TITLE_HEIGHT);
		lp.leftMargin = left;
		title.addView(button, lp);
		setOnClickListener(button);
	}

	/** Grid height as w_CalendarMonth lays it out. */
	private int gridHeight() {
		return isLandscape() ? w_NoteList.plusHeight + 636 : 570;
	}

	/**
	 * Builds the grid of the month of mShowMonth, lays its day-text and box layers over it, and
	 * makes it thisCalView.
	 */
	private void buildMonth() {
		if (mMonthView != null) {
			mMonthHolder.removeView(mMonthView);
		}
		// w_CalendarMonth shows the selection box of a picked day it contains and then publishes
		// it; the box of an older grid must not stay published.
		mNowSel_CalSel = null;
		mMonthView = new w_CalendarMonth(getContext(), mShowMonth.getTime(), isLandscape());
		mMonthView.addView(mMonthView.mDay_CalView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mMonthView.addView(mMonthView.mBox_CalLay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mMonthHolder.addView(mMonthView, new FrameLayout.LayoutParams(440, gridHeight()));

		for (int i = 0; i < mMonthView.mViewCont2.length; i++) {
			for (int j = 0; j < mMonthView.mViewCont2[i].length; j++) {
				setOnClickListener(mMonthView.mViewCont2[i][j]);
				setOnLongClickListener(mMonthView.mViewCont2[i][j]);
			}
		}

		applySizes();
		mTitleText.setText(DateUtils.formatDateTime(getContext(), mShowMonth.getTimeInMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY));
		thisCalView = mMonthView;
	}

	/** Root and grid sizes follow the orientation the grid was built for. */
	private void applySizes() {
		LayoutParams rlp = (LayoutParams) mRoot.getLayoutParams();
		rlp.height = HEAD_HEIGHT + TITLE_HEIGHT + gridHeight();
		mRoot.setLayoutParams(rlp);
		FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) mMonthHolder.getLayoutParams();
		mlp.height = gridHeight();
		mMonthHolder.setLayoutParams(mlp);
	}

	private void moveMonth(int months) {
		mShowMonth.set(Calendar.DAY_OF_MONTH, 1);
		mShowMonth.add(Calendar.MONTH, months);
		buildMonth();
		contentDraw();
	}

	private boolean isShownHere() {
		int state = a_AwesomeNote.getSideViewState();
		if (getId() == R.id.v_side_calendar_v) {
			return !isLandscape() && (state == 3 || state == 5);
		}
		return isLandscape() && (state == 1 || state == 2);
	}

	@Override
	public void _onUpdate() {
		boolean shown = isShownHere();
		setVisibility(shown ? View.VISIBLE : View.GONE);
		if (mMonthView == null) {
			return;
		}
		if (shown) {
			if (mIsLend || mMonthView.mLandscape != isLandscape()) {
				mIsLend = false;
				buildMonth();
				contentDraw();
			}
			thisCalView = mMonthView;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mGesture != null && mGesture.onTouchEvent(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/* ----------------------------------------------------------- month moves */

	/** Shows today's month, rebuilding the grid only when another month is shown. */
	public void moveCalendarToday() {
		Calendar today = Calendar.getInstance();
		boolean same = mShowMonth.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& mShowMonth.get(Calendar.MONTH) == today.get(Calendar.MONTH);
		mShowMonth = today;
		if (!same || mIsLend || mMonthView == null || mMonthView.mLandscape != isLandscape()) {
			mIsLend = false;
			buildMonth();
		} else {
			thisCalView = mMonthView;
		}
	}

	/** Rebuilds the grid for today's month, at once. */
	public void initCalendarToday() {
		mShowMonth = Calendar.getInstance();
		buildMonth();
	}

	/** Rebuilds the grid for the month of timeMillis, at once. */
	public void initCalendarToday(long timeMillis) {
		mShowMonth = Calendar.getInstance();
		mShowMonth.setTimeInMillis(timeMillis);
		buildMonth();
	}

	/** Goes back to today's month, as after the calendar was closed. */
	public void setCalendarToday() {
		initCalendarToday();
	}

	/* -------------------------------------------------------------- picking */

	/**
	 * Clears the picked day: no box, and the list shows no day range. byUser (closing the
	 * calendar, changing folders) also reloads the list; refresh paths pass false.
	 */
	public static void selectViewNone(boolean byUser) {
		mIsSelDay = false;
		mNowSelDate = null;
		if (mNowSel_CalSel != null) {
			mNowSel_CalSel.setVisibility(View.GONE);
			mNowSel_CalSel = null;
		}
		w_NoteList.mStartDate = null;
		w_NoteList.mEndDate = null;
		if (byUser) {
			try {
				((w_NoteList) a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(24);
			} catch (Exception e) {
			}
		}
	}

	/** Lays box over cell [x][y] as the selection box is laid. */
	private void placeBox(View box, int x, int y) {
		w_CalendarMonth m = mMonthView;
		int tInts = 0;
		if (m.mWeekNum - 1 == x) {
			tInts = (m.mWeekNum == 5) ? 3 : (m.mLandscape ? 5 : 4);
		}
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) box.getLayoutParams();
		flp.width = m.mViewRect[x][y].right - m.mViewRect[x][y].left + 4;
		int tHeight = m.mViewRect[x][y].bottom - m.mViewRect[x][y].top;
		int tHeight2 = (x == m.mWeekNum - 1 ? (m.mWeekNum == 5 ? 4 : 5) : 0) + tHeight + 4;
		flp.height = (m.mLandscape && m.mWeekNum == 6 ? (x > 3 ? 1 : 2) : 0) + tHeight2 - tInts;
		flp.leftMargin = m.mViewRect[x][y].left - 2;
		flp.topMargin = m.mViewRect[x][y].top - (m.mLandscape && m.mWeekNum == 6 ? 1 : 0);
		box.setLayoutParams(flp);
		box.setVisibility(View.VISIBLE);
	}

	private Calendar dayOf(int x, int y, int hour) {
		d_Calendar day = mMonthView.mViewDate[x][y];
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(day.getYear(), day.getMonth(), day.getDay(), hour, 0, 0);
		return cal;
	}

	private int[] cellOf(View v) {
		Object tag = v.getTag();
		if (!(tag instanceof String) || mMonthView == null) {
			return null;
		}
		String[] xy = ((String) tag).split("_");
		try {
			int x = Integer.parseInt(xy[0]);
			int y = Integer.parseInt(xy[1]);
			if (x < mMonthView.mViewCont2.length && mMonthView.mViewCont2[x][y] == v) {
				return new int[] { x, y };
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.calTitBtnPre) {
			moveMonth(-1);
		} else if (id == R.id.calTitBtnNex) {
			moveMonth(1);
		} else if (id == R.id.calTitBtnToday) {
			moveCalendarToday();
			contentDraw();
		} else if (id == R.id.calTitBtnFilter) {
			mgr_Popup.showPopupIdx(mgr_Popup.POPUP_TYPE.SELECT_FOLDER_SETTING, v, G.App.mSelectFolder, 2, false);
		} else if (id == R.id.calTitBtnClose) {
			a_AwesomeNote.getSideView().changeState(v_Side.Action.STATE_CLOSE_CALENDAR);
			a_AwesomeNote.getSideView().findViewById(R.id.icon_calenadar).setBackgroundResource(R.drawable.btn_icon_calendar);
			selectViewNone(true);
			setCalendarToday();
		} else {
			int[] cell = cellOf(v);
			if (cell != null) {
				pickDay(cell[0], cell[1]);
			}
		}
	}

	/** Picks the day of cell [x][y] and lists that day's notes, to-dos and events. */
	private void pickDay(int x, int y) {
		if (mNowSel_CalSel != null && mNowSel_CalSel != mMonthView.mBox_CalSel) {
			mNowSel_CalSel.setVisibility(View.GONE);
		}
		mNowSelDate = dayOf(x, y, 0);
		mSelYear = mNowSelDate.get(Calendar.YEAR);
		mSelMonth = mNowSelDate.get(Calendar.MONTH);
		mSelDay = mNowSelDate.get(Calendar.DATE);
		mSelBoxX = x;
		mSelBoxY = y;
		mIsSelDay = true;
		placeBox(mMonthView.mBox_CalSel, x, y);
		mNowSel_CalSel = mMonthView.mBox_CalSel;

		w_NoteList.mStartDate = mNowSelDate.getTime();
		Calendar end = dayOf(x, y, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		w_NoteList.mEndDate = end.getTime();
		((w_NoteList) a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(24);
	}

	/** Long-press on a day: the new-note chooser for that day (09:00). */
	@Override
	public boolean onLongClick(View v) {
		int[] cell = cellOf(v);
		if (cell == null) {
			return false;
		}
		LongClickSelX = cell[0];
		LongClickSelY = cell[1];
		placeBox(mMonthView.mBox_Cal1Sec, cell[0], cell[1]);
		mContext.mGlobal.mNewNoteDate = dayOf(cell[0], cell[1], 9).getTime();
		mContext.mGlobal.mOutsideNewNote = true;
		mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_NEW_NOTE, mMonthView.mViewCont2[cell[0]][cell[1]], Integer.valueOf(2));
		return true;
	}

	/* -------------------------------------------------------------- content */

	/**
	 * Draws the notes, to-dos and events of the shown weeks into the day cells, for the selected
	 * folder and its calendar filter: an event that covers several days is one bar across them
	 * (up to MAX_LINES bars per week), the rest are lines in the day's cell.
	 */
	public void contentDraw() {
		w_CalendarMonth m = mMonthView;
		if (m == null || G.App == null || G.App.mSelectFolderData == null) {
			return;
		}
		int weeks = m.mWeekNum;
		for (int i = 0; i < weeks; i++) {
			m.mLineContentC[i].removeAllViews();
			for (int j = 0; j < 7; j++) {
				m.mContLayout[i][j].removeAllViews();
				m.mContLayoutCount[i][j] = 0;
				for (int k = 0; k < MAX_LINES; k++) {
					m.mLineContentCellCheck[i][j][k] = 0;
				}
			}
		}

		Calendar first = dayOf(0, 0, 0);
		Calendar last = dayOf(weeks - 1, 6, 23);
		last.set(Calendar.MINUTE, 59);
		last.set(Calendar.SECOND, 59);
		Date begin = first.getTime();
		Date end = last.getTime();

		int calfilter = G.App.mSelectFolderData.getCalfilter();
		int folderidx = G.App.mSelectFolder == -2 ? -2 : G.App.mSelectFolderData.getIdx();

		ArrayList<t_Note> notes = null;
		ArrayList<t_Note> events = null;
		try {
			notes = mgr_Database.getNoteListByFolderIdxForCal(folderidx, begin, end, calfilter);
			if ((calfilter & 0x10000) == 0x10000) {
				events = mgr_Database.getEventByCalendar(begin, end, dayOf(weeks / 2, 3, 12).getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Events: the days each one covers, in order of start.
		if (events != null) {
			ArrayList<ArrayList<Integer>> spans = new ArrayList<ArrayList<Integer>>();
			ArrayList<t_Note> heads = new ArrayList<t_Note>();
			for (t_Note n : events) {
				int cell = cellIndex(n.getDuedate(), first, weeks);
				if (cell < 0) {
					continue;
				}
				int k = indexOfEvent(heads, n);
				if (k < 0) {
					heads.add(n);
					spans.add(new ArrayList<Integer>());
					k = heads.size() - 1;
				}
				if (!spans.get(k).contains(cell)) {
					spans.get(k).add(cell);
				}
			}
			// Bars first, so the day lines go below them.
			for (int k = 0; k < heads.size(); k++) {
				Collections.sort(spans.get(k));
				if (spans.get(k).size() > 1) {
					addBars(m, spans.get(k), heads.get(k));
				}
			}
			for (int k = 0; k < heads.size(); k++) {
				if (spans.get(k).size() == 1) {
					addCellLine(m, spans.get(k).get(0) / 7, spans.get(k).get(0) % 7, heads.get(k));
				}
			}
		}

		if (notes != null) {
			for (t_Note n : notes) {
				Date when = n.getNodate() == 1 ? n.getCreatedate() : n.getDuedate();
				int cell = cellIndex(when, first, weeks);
				if (cell >= 0) {
					addCellLine(m, cell / 7, cell % 7, n);
				}
			}
		}
	}

	/** Index week * 7 + day of the cell date falls on, or -1 outside the grid. */
	private static int cellIndex(Date date, Calendar first, int weeks) {
		if (date == null) {
			return -1;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, 12);
		Calendar start = (Calendar) first.clone();
		start.set(Calendar.HOUR_OF_DAY, 12);
		long days = Math.round((day.getTimeInMillis() - start.getTimeInMillis()) / (double) DateUtils.DAY_IN_MILLIS);
		return (days < 0 || days >= weeks * 7L) ? -1 : (int) days;
	}

	/** The index in heads of the same event occurrence as n, or -1. */
	private static int indexOfEvent(ArrayList<t_Note> heads, t_Note n) {
		d_EventCalendar e = n.getmEveCalData();
		for (int i = 0; i < heads.size(); i++) {
			d_EventCalendar h = heads.get(i).getmEveCalData();
			if (h.get_id() == e.get_id() && h.getDtstart().getTime() == e.getDtstart().getTime()) {
				return i;
			}
		}
		return -1;
	}

	private TextView lineView(t_Note n) {
		TextView tv = new TextView(getContext());
		String title = n.getTitle();
		tv.setText(TextUtils.isEmpty(title) ? "" : title);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextSize(10);
		tv.setPadding(2, 0, 2, 0);
		tv.setTag(n);
		if (n.getNotetype() == 2) {
			tv.setBackgroundColor(n.getmEveCalData().getCalColor() | 0xFF000000);
			tv.setTextColor(Color.WHITE);
		} else {
			tv.setTextColor(0xFF3C3C3C);
			if (n.getChecked() == 1) {
				tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				tv.setTextColor(0xFF9A9A9A);
			}
		}
		return tv;
	}

	/**
	 * One line in the cell of week row w, day d, below the bars that cross that day. When the
	 * cell is full its last line counts the items that do not fit ("+3").
	 */
	private void addCellLine(w_CalendarMonth m, int w, int d, t_Note n) {
		int used = 0;
		for (int k = 0; k < MAX_LINES; k++) {
			if (m.mLineContentCellCheck[w][d][k] != 0) {
				used = k + 1;
			}
		}
		int free = MAX_LINES - used;
		LinearLayout cell = m.mContLayout[w][d];
		int count = m.mContLayoutCount[w][d];
		m.mContLayoutCount[w][d] = count + 1;
		if (free <= 0) {
			return;
		}
		if (count == 0 && used > 0) {
			cell.addView(new View(getContext()), new LinearLayout.LayoutParams(1, used * LINE_HEIGHT));
		}
		if (count < free) {
			cell.addView(lineView(n), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LINE_HEIGHT - 1));
		} else {
			View lastLine = cell.getChildAt(cell.getChildCount() - 1);
			if (lastLine instanceof TextView) {
				TextView more = (TextView) lastLine;
				more.setText("+" + (count + 2 - free));
				more.setTag(null);
				more.setBackgroundColor(Color.TRANSPARENT);
				more.setTextColor(0xFF3C3C3C);
				more.setPaintFlags(more.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
		}
	}

	/** Bars of an event over the given cells, one per week row, in the first free line. */
	private void addBars(w_CalendarMonth m, ArrayList<Integer> days, t_Note n) {
		int i = 0;
		while (i < days.size()) {
			int w = days.get(i) / 7;
			int from = days.get(i) % 7;
			int to = from;
			while (i + 1 < days.size() && days.get(i + 1) / 7 == w && days.get(i + 1) == days.get(i) + 1) {
				i++;
				to = days.get(i) % 7;
			}
			i++;
			int slot = -1;
			for (int k = 0; k < MAX_LINES && slot < 0; k++) {
				boolean free = true;
				for (int d = from; d <= to; d++) {
					if (m.mLineContentCellCheck[w][d][k] != 0) {
						free = false;
					}
				}
				if (free) {
					slot = k;
				}
			}
			if (slot < 0) {
				for (int d = from; d <= to; d++) {
					addCellLine(m, w, d, n);
				}
				continue;
			}
			for (int d = from; d <= to; d++) {
				m.mLineContentCellCheck[w][d][slot] = 1;
			}
			TextView bar = lineView(n);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(63 * (to - from + 1) - 1, LINE_HEIGHT - 1);
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.leftMargin = 63 * from;
			lp.topMargin = slot * LINE_HEIGHT;
			m.mLineContentC[w].addView(bar, lp);
		}
	}
}
