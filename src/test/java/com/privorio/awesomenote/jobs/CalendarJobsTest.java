package com.privorio.awesomenote.jobs;

import static com.privorio.awesomenote.jobs.NoteSteps.clearListState;
import static com.privorio.awesomenote.jobs.NoteSteps.click;
import static com.privorio.awesomenote.jobs.NoteSteps.dismissHelp;
import static com.privorio.awesomenote.jobs.NoteSteps.findText;
import static com.privorio.awesomenote.jobs.NoteSteps.listRowInView;
import static com.privorio.awesomenote.jobs.NoteSteps.popup;
import static com.privorio.awesomenote.jobs.NoteSteps.showAllNotes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.content.ContentUris;
import android.content.ContentValues;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_Calendar;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.notelist.w_Calendar;
import com.privorio.awesomenote.ui.notelist.w_CalendarMonth;
import com.privorio.awesomenote.ui.notelist.w_NoteList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Jobs of the month calendar beside the list, each from the
 * program's start through the taps and drags a user makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CalendarJobsTest {
	private a_AwesomeNote mActivity;

	/**
	 * The shelf's calendar button opens the month calendar on today's month, also after the
	 * calendar was paged to another month and closed; the list's calendar icon closes it again.
	 */
	@Test
	public void openMonthCalendarOnToday() throws Exception {
		startApp();
		View shelfButton = a_AwesomeNote.getMainView().findViewById(R.id.btn_calendar);
		shelfButton.performClick();
		AppHost.idle(500);
		View calendar = a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h);
		assertEquals(View.VISIBLE, calendar.getVisibility());
		assertEquals(NoteSteps.monthTitle(Calendar.getInstance()), monthTitle(calendar));
		int[] today = cellOf(Calendar.getInstance());
		assertEquals(View.VISIBLE, w_Calendar.thisCalView.mBox_CalToday.getVisibility());
		assertEquals(w_Calendar.thisCalView.mViewRect[today[0]][today[1]].left - 2,
				((FrameLayout.LayoutParams) w_Calendar.thisCalView.mBox_CalToday.getLayoutParams()).leftMargin);

		calendar.findViewById(R.id.calTitBtnNex).performClick();
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		assertEquals(NoteSteps.monthTitle(next), monthTitle(calendar));
		calendar.findViewById(R.id.calTitBtnClose).performClick();
		AppHost.idle(500);
		assertEquals(View.GONE, calendar.getVisibility());

		shelfButton.performClick();
		AppHost.idle(500);
		assertEquals(View.VISIBLE, calendar.getVisibility());
		assertEquals(NoteSteps.monthTitle(Calendar.getInstance()), monthTitle(calendar));

		a_AwesomeNote.getSideView().findViewById(R.id.icon_calenadar).performClick();
		AppHost.idle(500);
		assertEquals(View.GONE, calendar.getVisibility());
	}

	/** Picking a day in the month calendar lists that day's notes, to-dos and events only. */
	@Test
	public void pickADayListsThatDaysNotes() throws Exception {
		startApp();
		Calendar day = dayInShownMonth();
		addNote(1, "Dentist", at(day, 10));
		addNote(0, "Shopping list", at(day, 8));
		Calendar other = (Calendar) day.clone();
		other.add(Calendar.DAY_OF_MONTH, 1);
		addNote(0, "Gym plan", at(other, 8));
		addEvent(1, "Team lunch", at(day, 12));
		showAllNotes();
		openCalendarFromList();

		int[] cell = cellOf(day);
		w_Calendar.thisCalView.mViewCont2[cell[0]][cell[1]].performClick();
		AppHost.idle(500);

		Set<String> titles = listTitles();
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Dentist", "Shopping list", "Team lunch")));
		assertFalse(titles.toString(), titles.contains("Gym plan"));
		assertEquals(View.VISIBLE, w_Calendar.thisCalView.mBox_CalSel.getVisibility());
	}

	/** A to-do dragged from the list onto another day of the calendar is due that day at 09:00. */
	@Test
	public void dragTodoOntoAnotherDay() throws Exception {
		startApp();
		t_Note todo = addNote(1, "Dentist", Calendar.getInstance());
		showAllNotes();
		openCalendarFromList();
		Calendar target = dayInShownMonth();
		int[] cell = cellOf(target);

		View row = listRowInView("Dentist");
		assertTrue(row.performLongClick());
		int[] at = center(w_Calendar.thisCalView.mViewCont2[cell[0]][cell[1]]);
		View decor = mActivity.getWindow().getDecorView();
		decor.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, at, row));
		AppHost.idle(100);
		decor.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_LOCATION, at, row));
		decor.dispatchDragEvent(drag(DragEvent.ACTION_DROP, at, row));
		decor.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, at, row));
		AppHost.idle(500);

		assertEquals(at(target, 9).getTimeInMillis() / 1000, mgr_Database.getNoteWithIdx(todo.getIdx()).getDuedate().getTime() / 1000);
		assertTrue(cellTitles(cell).contains("Dentist"));
	}

	/**
	 * Each week row of the grid shows the lunar date of its Sunday, and with the
	 * folder's holiday filter on, Chuseok (lunar 8/15, solar 2027-09-15) and the days either side
	 * are drawn as holidays.
	 */
	@Test
	@Config(qualifiers = "ko-rKR-w1280dp-h800dp-land-mdpi")
	public void holidaysAndLunarDatesInTheGrid() throws Exception {
		startApp();
		openCalendarFromList();
		View calendar = a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h);
		calendar.findViewById(R.id.calTitBtnFilter).performClick();
		AppHost.idle(300);
		click(popup(), "한국 공휴일(달력에 표시)");
		popup().findViewById(R.id.btn_done).performClick();
		AppHost.idle(500);
		showMonth(calendar, 2027, Calendar.SEPTEMBER);

		assertNotNull(findText(w_Calendar.thisCalView.mDay_CalView, "8.12"));
		int holiday = d_Calendar.DAY_COLOR_NOW[0];
		for (String d : new String[] { "14", "15", "16" })
			assertEquals(d, holiday, findText(w_Calendar.thisCalView.mDay_CalView, d).getCurrentTextColor());
		assertFalse(holiday == findText(w_Calendar.thisCalView.mDay_CalView, "13").getCurrentTextColor());
	}

	/**
	 * In the folder's visibility settings the user unticks the device calendar "Work": it is
	 * stored as hidden for the folder, and its event leaves the month grid while the other stays.
	 */
	@Test
	public void hideADeviceCalendarForTheFolder() throws Exception {
		startApp();
		ContentValues work = new ContentValues();
		work.put("calendar_displayName", "Work");
		work.put("calendar_color", 0xFF3366CC);
		work.put("calendar_access_level", 700);
		work.put("visible", 1);
		work.put("account_name", "work@example.com");
		work.put("account_type", "com.example");
		int workId = (int) ContentUris.parseId(mActivity.getContentResolver().insert(C.URI_CALENDARS, work));
		Calendar day = dayInShownMonth();
		addEvent(workId, "Standup", at(day, 9));
		addEvent(1, "Lunch with Ana", at(day, 12));
		showAllNotes();
		openCalendarFromList();
		int[] cell = cellOf(day);
		assertTrue(cellTitles(cell).containsAll(Arrays.asList("Standup", "Lunch with Ana")));

		a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h).findViewById(R.id.calTitBtnFilter).performClick();
		AppHost.idle(300);
		click(popup(), "Work");
		popup().findViewById(R.id.btn_done).performClick();
		AppHost.idle(500);

		assertEquals(Arrays.asList(workId), mgr_Database.getCalHideList(G.App.mSelectFolderData.getIdx()));
		List<String> shown = cellTitles(cell);
		assertTrue(shown.toString(), shown.contains("Lunch with Ana"));
		assertFalse(shown.toString(), shown.contains("Standup"));
	}

	// ---- steps ----

	/** Three days from today, or three days back when that leaves the shown grid. */
	private static Calendar dayInShownMonth() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		if (cellOf(day) == null) day.add(Calendar.DAY_OF_MONTH, -6);
		return day;
	}

	private static Calendar at(Calendar day, int hour) {
		Calendar c = (Calendar) day.clone();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static String monthTitle(View calendar) {
		return ((TextView) calendar.findViewById(R.id.calTitTxtMonthYear)).getText().toString();
	}

	/** Pages the calendar with its arrows to this month. */
	private static void showMonth(View calendar, int year, int month) {
		w_CalendarMonth m = w_Calendar.thisCalView;
		int steps = (year - m.mCalendar.get(Calendar.YEAR)) * 12 + month - m.mCalendar.get(Calendar.MONTH);
		for (int i = 0; i < Math.abs(steps); i++)
			calendar.findViewById(steps > 0 ? R.id.calTitBtnNex : R.id.calTitBtnPre).performClick();
	}

	/** The list's calendar icon shows the month calendar beside the list. */
	private static void openCalendarFromList() {
		a_AwesomeNote.getSideView().findViewById(R.id.icon_calenadar).performClick();
		AppHost.idle(500);
	}

	/** Titles the grid shows in the day's cell. */
	private static List<String> cellTitles(int[] cell) {
		List<String> titles = new ArrayList<String>();
		LinearLayout lines = w_Calendar.thisCalView.mContLayout[cell[0]][cell[1]];
		for (int i = 0; i < lines.getChildCount(); i++)
			if (lines.getChildAt(i) instanceof TextView) titles.add(((TextView) lines.getChildAt(i)).getText().toString());
		return titles;
	}

	/** Titles of every row of the list, scrolled through. */
	private static Set<String> listTitles() {
		Set<String> titles = new HashSet<String>();
		ListView list = w_NoteList.mListView;
		for (int pos = 0; pos <= list.getCount(); pos++) {
			collectTitles(list, titles);
			list.setSelection(pos);
			AppHost.idle(20);
		}
		return titles;
	}

	private static void collectTitles(View v, Set<String> titles) {
		if (v.getTag() instanceof t_Note) titles.add(((t_Note) v.getTag()).getTitle());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTitles(((ViewGroup) v).getChildAt(i), titles);
	}

	/** Test data: an hour-long event in a device calendar, as another calendar app would store it. */
	private void addEvent(int calendarId, String title, Calendar start) {
		ContentValues event = new ContentValues();
		event.put("calendar_id", calendarId);
		event.put("title", title);
		event.put("dtstart", start.getTimeInMillis());
		event.put("dtend", start.getTimeInMillis() + 60 * 60 * 1000);
		event.put("eventTimezone", TimeZone.getDefault().getID());
		mActivity.getContentResolver().insert(C.URI_EVENTS, event);
	}

	/** Week row and day column of the shown month's cell for this day, or null. */
	private static int[] cellOf(Calendar day) {
		w_CalendarMonth m = w_Calendar.thisCalView;
		for (int x = 0; x < m.mWeekNum; x++)
			for (int y = 0; y < 7; y++) {
				d_Calendar d = m.mViewDate[x][y];
				if (d.getYear() == day.get(Calendar.YEAR) && d.getMonth() == day.get(Calendar.MONTH) && d.getDay() == day.get(Calendar.DAY_OF_MONTH))
					return new int[] { x, y };
			}
		return null;
	}

	private static int[] center(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		return new int[] { at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2 };
	}

	/** A drag event as the window delivers it while the list row is dragged (the row is the local state). */
	private static DragEvent drag(int action, int[] at, View dragged) {
		return DragEventBuilder.newBuilder().setAction(action).setX(at[0]).setY(at[1]).setLocalState(dragged)
				.setClipDescription(new ClipDescription("", new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN })).build();
	}

	private void startApp() throws Exception {
		clearListState();
		mActivity = AppHost.start().get();
		dismissHelp(mActivity);
	}

	/** Test data: a note (created then) or a to-do (due then), uncategorised, stored as the editor stores one. */
	private static t_Note addNote(int type, String title, Calendar when) {
		t_Note note = new t_Note();
		note.setNotetype(type);
		note.setTitle(title);
		note.setNodate(type == 1 ? 0 : 1);
		if (type == 1) note.setDuedate(when.getTime());
		else note.setCreatedate(when.getTime());
		return mgr_Database.insertNoteWithNoteData(note, title, title);
	}
}
