package com.privorio.awesomenote.jobs;

import static com.privorio.awesomenote.jobs.NoteSteps.clearListState;
import static com.privorio.awesomenote.jobs.NoteSteps.click;
import static com.privorio.awesomenote.jobs.NoteSteps.dismissHelp;
import static com.privorio.awesomenote.jobs.NoteSteps.done;
import static com.privorio.awesomenote.jobs.NoteSteps.listRowInView;
import static com.privorio.awesomenote.jobs.NoteSteps.popup;
import static com.privorio.awesomenote.jobs.NoteSteps.showAllNotes;
import static com.privorio.awesomenote.jobs.NoteSteps.typeFirstLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Note_ToDo_Settings;
import com.privorio.base.b_Popup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Jobs of to-dos, anniversaries, diaries, events, each from the
 * program's start through the taps a user makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class NoteTypeJobsTest {
	private ActivityController<a_AwesomeNote> mController;
	private a_AwesomeNote mActivity;

	/** A new to-do gets a due date, a status, a daily repeat and an alarm 15 minutes before. */
	@Test
	public void todoWithDueDateStatusRepeatAndAlarm() throws Exception {
		newNoteOfType("_21_19");
		typeFirstLine("Pay the rent");
		a_AwesomeNote.getNoteView().findViewById(R.id.not_due_date).performClick();
		AppHost.idle(1000);
		assertTrue(mgr_Popup.getPopup() instanceof p_Note_ToDo_Settings);

		Calendar due = Calendar.getInstance();
		due.add(Calendar.DAY_OF_MONTH, 2);
		popup().findViewById(R.id.item_bottom_button).performClick();
		((DatePicker) popup().findViewById(R.id.datePicker)).updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
		TimePicker time = (TimePicker) popup().findViewById(R.id.timePicker);
		time.setHour(10);
		time.setMinute(30);
		done();

		click(popup(), "_37_08");
		click(popup(), "_37_10");
		done();

		click(popup(), "_22_20");
		popup().findViewById(R.id.item_button_2_1).performClick();
		done();

		click(popup(), "_22_57");
		popup().findViewById(R.id.item_button3).performClick();
		done();
		done();
		AppHost.idle(500);

		t_Note saved = mgr_Database.getNoteWithIdx(a_AwesomeNote.getNoteView().mNoteData.getIdx());
		assertEquals(1, saved.getNotetype());
		assertEquals("Pay the rent", saved.getTitle());
		due.set(Calendar.HOUR_OF_DAY, 10);
		due.set(Calendar.MINUTE, 30);
		due.set(Calendar.SECOND, 0);
		due.set(Calendar.MILLISECOND, 0);
		assertEquals(due.getTimeInMillis() / 1000, saved.getDuedate().getTime() / 1000);
		assertEquals(5, saved.getStatus());
		assertEquals(1, saved.getRepeatmode());
		assertEquals(0, saved.getRepeatunit());
		assertEquals(1, saved.getRepeatcount());
		assertTrue(saved.isAlarm());
		assertEquals(1, saved.getAlarmvalunit());
		assertEquals(15, saved.getAlarmvalcount());

		ShadowAlarmManager.ScheduledAlarm alarm = noteAlarm(saved.getIdx());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(saved.getDuedate().getTime() - 15 * 60 * 1000, alarm.triggerAtTime);
	}

	/**
	 * A daily to-do left overdue since two days ago is rolled forward when the user comes back
	 * to the app: the missed days stay as plain history rows and the repeating to-do is due at its
	 * next 10:00 to come.
	 */
	@Test
	public void overdueDailyTodoRollsForwardOnReturn() throws Exception {
		startApp();
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DAY_OF_MONTH, -2);
		due.set(Calendar.HOUR_OF_DAY, 10);
		due.set(Calendar.MINUTE, 0);
		due.set(Calendar.SECOND, 0);
		due.set(Calendar.MILLISECOND, 0);
		addRepeatingTodo("Take vitamins", due, 0);

		ArrayList<String> rows = dueRowsAfterReturn("Take vitamins");
		Calendar next = (Calendar) due.clone();
		while (next.getTimeInMillis() < System.currentTimeMillis()) next.add(Calendar.DAY_OF_MONTH, 1);
		ArrayList<String> expected = new ArrayList<String>();
		for (Calendar day = (Calendar) due.clone(); day.before(next); day.add(Calendar.DAY_OF_MONTH, 1))
			expected.add(day.getTimeInMillis() / 1000 + "/0");
		expected.add(next.getTimeInMillis() / 1000 + "/1");
		assertEquals(expected, rows);
	}

	/**
	 * A monthly to-do due on the 31st keeps its day: the months without a 31st are skipped,
	 * and no occurrence slides into the first days of the month after.
	 */
	@Test
	public void overdueMonthlyTodoOnThe31stKeepsItsDay() throws Exception {
		startApp();
		Calendar due = Calendar.getInstance();
		due.set(due.get(Calendar.YEAR) - 1, Calendar.JANUARY, 31, 10, 0, 0);
		due.set(Calendar.MILLISECOND, 0);
		addRepeatingTodo("Pay rent", due, 2);

		ArrayList<String> expected = new ArrayList<String>();
		for (Calendar day = (Calendar) due.clone(); ; day.add(Calendar.MONTH, 1)) {
			day.set(Calendar.DAY_OF_MONTH, 1);
			if (day.getActualMaximum(Calendar.DAY_OF_MONTH) < 31) continue;
			day.set(Calendar.DAY_OF_MONTH, 31);
			boolean past = day.getTimeInMillis() < System.currentTimeMillis();
			expected.add(day.getTimeInMillis() / 1000 + (past ? "/0" : "/1"));
			if (!past) break;
		}
		assertEquals(expected, dueRowsAfterReturn("Pay rent"));
	}

	/** Test data: a to-do due then that repeats every day (unit 0) or every month (unit 2). */
	private static void addRepeatingTodo(String title, Calendar due, int repeatunit) {
		t_Note todo = new t_Note();
		todo.setNotetype(1);
		todo.setTitle(title);
		todo.setNodate(0);
		todo.setDuedate(due.getTime());
		todo.setRepeatmode(1);
		todo.setRepeatunit(repeatunit);
		todo.setRepeatcount(1);
		mgr_Database.insertNoteWithNoteData(todo, title, title);
	}

	/** Leaves the app and comes back, then reads the due dates and repeat modes of the rows titled so. */
	private ArrayList<String> dueRowsAfterReturn(String title) throws Exception {
		mController.pause().stop();
		mController.restart().start().resume();
		AppHost.idle(500);

		SQLiteDatabase db = SQLiteDatabase.openDatabase(mActivity.getDatabasePath("notebase").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT duedate, repeatmode FROM note WHERE title = ? ORDER BY duedate", new String[] { title });
		ArrayList<String> rows = new ArrayList<String>();
		while (c.moveToNext()) rows.add(c.getLong(0) + "/" + c.getInt(1));
		c.close();
		db.close();
		return rows;
	}

	/** The type icon in the list ticks a to-do done, and turns a plain note into a to-do. */
	@Test
	public void markTodoDoneAndMakeNoteATodoFromTheList() throws Exception {
		startApp();
		t_Note todo = addNote(1, "Water the plants");
		t_Note note = addNote(0, "Call the garage");
		showAllNotes();

		listRowInView("Water the plants").findViewById(R.id.w_notelist_view_typeicon).performClick();
		listRowInView("Call the garage").findViewById(R.id.w_notelist_view_typeicon).performClick();
		AppHost.idle(2000);

		assertEquals(1, mgr_Database.getNoteWithIdx(todo.getIdx()).getChecked());
		assertEquals(1, mgr_Database.getNoteWithIdx(note.getIdx()).getNotetype());
	}

	/** "delete" in the to-do settings, confirmed, makes the to-do a plain note again. */
	@Test
	public void removeTheTodoProperty() throws Exception {
		startApp();
		t_Note todo = addNote(1, "Renew passport");
		showAllNotes();
		listRowInView("Renew passport").performClick();
		AppHost.idle(1000);
		a_AwesomeNote.getNoteView().findViewById(R.id.set_due_date).performClick();
		AppHost.idle(1000);
		click(popup(), "_21_23");
		confirmPopupOf(mgr_Popup.getPopup()).findViewById(R.id.item_button1).performClick();
		AppHost.idle(500);
		assertEquals(0, a_AwesomeNote.getNoteView().getNoteType());
		a_AwesomeNote.getNoteView().findViewById(R.id.btn_icon_back).performClick();
		AppHost.idle(500);

		assertEquals(0, mgr_Database.getNoteWithIdx(todo.getIdx()).getNotetype());
	}

	/** List edit mode, "delete completed to-dos", confirm: done to-dos go, open ones stay. */
	@Test
	public void deleteCompletedTodos() throws Exception {
		startApp();
		t_Note done = addNote(1, "Book flights");
		done.setChecked(1);
		mgr_Database.updateNoteWithNoteData(done);
		t_Note open = addNote(1, "Pack the bags");
		showAllNotes();

		View side = a_AwesomeNote.getSideView();
		side.findViewById(R.id.btn_icon_editlist).performClick();
		side.findViewById(R.id.btn_listedit_delcomtodos).performClick();
		AppHost.idle(300);
		popup().findViewById(R.id.item_button1).performClick();
		AppHost.idle(500);

		assertNull(mgr_Database.getNoteWithIdx(done.getIdx()));
		assertNotNull(mgr_Database.getNoteWithIdx(open.getIdx()));
	}

	/**
	 * An anniversary on lunar 2027-08-15 (the lunar option is offered in Korean) is saved on
	 * its solar day, 2027-09-15, which the note shows with the days left until it; its alarm,
	 * 3 days before at 09:00, is set in the AlarmManager.
	 */
	@Test
	@Config(qualifiers = "ko-rKR-w1280dp-h800dp-land-mdpi")
	public void lunarAnniversaryShowsItsSolarDayAndDday() throws Exception {
		newNoteOfType("_38_01");
		typeFirstLine("Chuseok");
		a_AwesomeNote.getNoteView().findViewById(R.id.w_note_aniversary).performClick();
		AppHost.idle(1000);
		((CheckBox) popup().findViewById(R.id.item_check1)).setChecked(true);
		turn((NumberPicker) popup().findViewById(R.id.picker_body1), "2027");
		turn((NumberPicker) popup().findViewById(R.id.picker_body2), "8");
		turn((NumberPicker) popup().findViewById(R.id.picker_body3), "15");
		b_Popup settings = mgr_Popup.getPopup();
		click(popup(), "_22_57");
		((TimePicker) popup().findViewById(R.id.datePicker1)).setHour(9);
		popup().findViewById(R.id.item_day).performClick();
		click(confirmPopup(settings, "mPopup"), mActivity.getString(R.string._38_39, 3));
		done();
		done();
		AppHost.idle(500);

		t_Note saved = mgr_Database.getNoteWithIdx(a_AwesomeNote.getNoteView().mNoteData.getIdx());
		assertEquals(3, saved.getNotetype());
		assertEquals(1, saved.getExtraint2());
		Calendar solar = Calendar.getInstance();
		solar.setTime(saved.getDuedate());
		assertEquals(2027, solar.get(Calendar.YEAR));
		assertEquals(Calendar.SEPTEMBER, solar.get(Calendar.MONTH));
		assertEquals(15, solar.get(Calendar.DAY_OF_MONTH));

		View note = a_AwesomeNote.getNoteView();
		assertEquals(DateUtils.formatDateTime(mActivity, saved.getDuedate().getTime(),
				DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY),
				((TextView) note.findViewById(R.id.txt_aniversary_day_small1)).getText().toString());
		long dday = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2027, 9, 15));
		assertEquals(Long.toString(Math.abs(dday)), ((TextView) note.findViewById(R.id.txt_remain_day)).getText().toString());

		Calendar alarmAt = Calendar.getInstance();
		alarmAt.clear();
		alarmAt.set(2027, Calendar.SEPTEMBER, 12, 9, 0);
		assertEquals(alarmAt.getTimeInMillis() / 60000, noteAlarm(saved.getIdx()).triggerAtTime / 60000);
	}

	/** A diary note gets its weather and mood from the two picture pickers. */
	@Test
	public void diaryWeatherAndMood() throws Exception {
		newNoteOfType("_23_20");
		typeFirstLine("A day at the lake");
		a_AwesomeNote.getNoteView().findViewById(R.id.w_note_diary).performClick();
		AppHost.idle(1000);
		pager(popup().findViewById(R.id.weather_layout)).setCurrentItem(2);
		pager(popup().findViewById(R.id.feeling_layout)).setCurrentItem(3);
		done();
		AppHost.idle(500);

		t_Note saved = mgr_Database.getNoteWithIdx(a_AwesomeNote.getNoteView().mNoteData.getIdx());
		assertEquals(4, saved.getNotetype());
		assertEquals(2, saved.getExtraint1());
		assertEquals(3, saved.getExtraint2());
		View note = a_AwesomeNote.getNoteView();
		assertEquals(mActivity.getString(C.str_diary_weather[2]), ((TextView) note.findViewById(R.id.diary_notetype_weather)).getText().toString());
		assertEquals(mActivity.getString(C.str_diary_face[3]), ((TextView) note.findViewById(R.id.diary_notetype_mood)).getText().toString());
	}

	/**
	 * A new event "Yoga" tomorrow 18:00–19:00, daily, at the community hall goes into the
	 * device calendar. On the way the user sets the end before the start once (a harmless
	 * mistake): the editor says so (_114_01) and keeps the end at the start until it is set right.
	 */
	@Test
	public void createRepeatingEvent() throws Exception {
		Calendar start = createDailyYoga();

		Cursor c = mActivity.getContentResolver().query(C.URI_EVENTS, null, "title = ?", new String[] { "Yoga" }, null);
		assertTrue(c.moveToFirst());
		assertEquals(start.getTimeInMillis(), c.getLong(c.getColumnIndex("dtstart")));
		assertEquals("P3600S", c.getString(c.getColumnIndex("duration")));
		assertEquals("FREQ=DAILY", c.getString(c.getColumnIndex("rrule")));
		assertEquals("Community hall", c.getString(c.getColumnIndex("eventLocation")));
		assertEquals(1, c.getInt(c.getColumnIndex("calendar_id")));
		c.close();
		assertEquals(mActivity.getString(R.string._114_01), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The third "Yoga" of the series is renamed "for this and following": the old series
	 * now ends the day before, and a new daily series starts on that day under the new title.
	 */
	@Test
	public void editEventThisAndFollowing() throws Exception {
		Calendar start = createDailyYoga();
		Calendar third = (Calendar) start.clone();
		third.add(Calendar.DAY_OF_MONTH, 2);
		openEvent("Yoga", third);
		popup().findViewById(R.id.btn_cancel).performClick();
		((EditText) popup().findViewById(R.id.item_edit1)).setText("Yoga (new room)");
		b_Popup editor = mgr_Popup.getPopup();
		done();
		AppHost.idle(300);
		confirmPopup(editor, "mChangePopup").findViewById(R.id.item_button2).performClick();
		AppHost.idle(500);

		Cursor old = mActivity.getContentResolver().query(C.URI_EVENTS, null, "title = ?", new String[] { "Yoga" }, null);
		assertTrue(old.moveToFirst());
		Calendar dayBefore = (Calendar) third.clone();
		dayBefore.add(Calendar.DAY_OF_MONTH, -1);
		String rule = old.getString(old.getColumnIndex("rrule"));
		assertTrue(rule, rule.contains("UNTIL=" + String.format("%tY%<tm%<td", dayBefore)));
		old.close();
		Cursor renamed = mActivity.getContentResolver().query(C.URI_EVENTS, null, "title = ?", new String[] { "Yoga (new room)" }, null);
		assertTrue(renamed.moveToFirst());
		assertEquals(third.getTimeInMillis(), renamed.getLong(renamed.getColumnIndex("dtstart")));
		assertTrue(renamed.getString(renamed.getColumnIndex("rrule")).startsWith("FREQ=DAILY"));
		renamed.close();
	}

	/** The second "Yoga" of the series is deleted ("this only"); the days around it stay. */
	@Test
	public void deleteOneOccurrenceOfAnEvent() throws Exception {
		Calendar start = createDailyYoga();
		Calendar second = (Calendar) start.clone();
		second.add(Calendar.DAY_OF_MONTH, 1);
		openEvent("Yoga", second);
		popup().findViewById(R.id.btn_cancel).performClick();
		b_Popup editor = mgr_Popup.getPopup();
		click(popup(), "_107_13");
		confirmPopup(editor, "mDeletePopup").findViewById(R.id.item_button1).performClick();
		AppHost.idle(500);

		long day = 24L * 60 * 60 * 1000;
		Uri range = Uri.parse("content://com.android.calendar/instances/when/" + start.getTimeInMillis() + "/" + (start.getTimeInMillis() + 3 * day + 1));
		Cursor c = mActivity.getContentResolver().query(range, null, "title = ?", new String[] { "Yoga" }, "begin");
		ArrayList<Long> begins = new ArrayList<Long>();
		while (c.moveToNext()) begins.add(c.getLong(c.getColumnIndex("begin")));
		c.close();
		assertEquals(Arrays.asList(start.getTimeInMillis(), start.getTimeInMillis() + 2 * day, start.getTimeInMillis() + 3 * day), begins);
	}

	/** The location line of an event opens the maps app on that place. */
	@Test
	public void eventLocationOpensMaps() throws Exception {
		Calendar start = createDailyYoga();
		openEvent("Yoga", start);
		click(popup(), "Community hall");

		Intent maps = shadowOf(mActivity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertEquals("geo:0,0?z=16&q=Community%20hall", maps.getDataString());
	}

	// ---- steps ----

	/**
	 * Creates "Yoga", tomorrow 18:00–19:00, daily, at the community hall, through the event
	 * editor; the end is first set before the start (17:00), which the editor refuses.
	 */
	private Calendar createDailyYoga() throws Exception {
		newNoteOfType("_103_02");
		((EditText) popup().findViewById(R.id.item_edit1)).setText("Yoga");
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, 1);
		start.set(Calendar.HOUR_OF_DAY, 18);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);

		popup().findViewById(R.id.item_edit2_1).performClick();
		((DatePicker) popup().findViewById(R.id.datePicker)).updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		popup().findViewById(R.id.item_button2).performClick();
		setTime(R.id.item_edit2_2, 18, 0);
		setTime(R.id.item_edit3_2, 17, 0);
		setTime(R.id.item_edit3_2, 19, 0);

		click(popup(), "_22_20");
		click(popup(), "daily");
		((EditText) withHint(popup(), "_107_07")).setText("Community hall");
		done();
		AppHost.idle(500);
		return start;
	}

	/** Taps the list row of the event occurrence that starts at this time. */
	private static void openEvent(String title, Calendar begin) {
		ListView list = w_NoteList.mListView;
		View row = null;
		for (int pos = 0; row == null && pos < list.getCount(); pos++) {
			list.setSelection(pos);
			AppHost.idle(20);
			row = findEvent(list, title, begin.getTimeInMillis());
		}
		assertNotNull("no list row for " + title + " at " + begin.getTime(), row);
		row.performClick();
		AppHost.idle(500);
	}

	private static View findEvent(View v, String title, long begin) {
		if (v.getTag() instanceof t_Note) {
			t_Note n = (t_Note) v.getTag();
			if (n.getNotetype() == 2 && title.equals(n.getTitle()) && n.getmEveCalData().getDtstart().getTime() == begin) return v;
		}
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View r = findEvent(((ViewGroup) v).getChildAt(i), title, begin);
			if (r != null) return r;
		}
		return null;
	}

	/** Opens a time field of the event editor, turns the clock and confirms. */
	private static void setTime(int field, int hour, int minute) {
		popup().findViewById(field).performClick();
		TimePicker time = (TimePicker) popup().findViewById(R.id.timePicker);
		time.setHour(hour);
		time.setMinute(minute);
		popup().findViewById(R.id.item_button2).performClick();
	}

	private static TextView withHint(View v, String hint) {
		if (v instanceof TextView && ((TextView) v).getHint() != null && hint.equals(((TextView) v).getHint().toString())) return (TextView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			TextView r = withHint(((ViewGroup) v).getChildAt(i), hint);
			if (r != null) return r;
		}
		return null;
	}

	private void startApp() throws Exception {
		clearListState();
		mController = AppHost.start();
		mActivity = mController.get();
		dismissHelp(mActivity);
	}

	/** Long-press on the list's add icon opens the chooser; the row with this label picks the type. */
	private void newNoteOfType(String label) throws Exception {
		startApp();
		a_AwesomeNote.getSideView().findViewById(R.id.icon_add).performLongClick();
		AppHost.idle(300);
		click(popup(), label);
		AppHost.idle(1000);
	}

	/** Test data: a note of this type and title, uncategorised, stored as the editor stores one. */
	private static t_Note addNote(int type, String title) {
		t_Note note = new t_Note();
		note.setNotetype(type);
		note.setTitle(title);
		note.setNodate(type == 1 ? 0 : 1);
		return mgr_Database.insertNoteWithNoteData(note, title, title);
	}

	/** The alarm set for the note: AlarmReceiver's broadcast carrying the note's idx. */
	private ShadowAlarmManager.ScheduledAlarm noteAlarm(int idx) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if ("com.privorio.awesomenote.comm.alarmreceiver".equals(intent.getAction()) && intent.getIntExtra("idx", 0) == idx)
				return alarm;
		}
		fail("no alarm for note " + idx);
		return null;
	}

	/** Turns a wheel to the entry showing this text, as a finger does (the wheel reports the change). */
	private static void turn(NumberPicker wheel, String entry) {
		int value = Arrays.asList(wheel.getDisplayedValues()).indexOf(entry) + wheel.getMinValue();
		assertTrue("no wheel entry " + entry, value >= wheel.getMinValue());
		int old = wheel.getValue();
		wheel.setValue(value);
		shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
	}

	/** The page picker inside a diary picker cell. */
	private static ViewPager pager(View cell) {
		return (ViewPager) ((ViewGroup) ((ViewGroup) cell).getChildAt(0)).getChildAt(0);
	}

	/** The confirmation a popup opened over itself (held in its mPopupOC). */
	private static View confirmPopupOf(Object popup) {
		return confirmPopup(popup, "mPopupOC");
	}

	/** A second popup shown over a popup, reached through the field the popup holds it in. */
	private static View confirmPopup(Object popup, String field) {
		b_Popup confirm = ReflectionHelpers.getField(popup, field);
		assertTrue(field + " is not showing", confirm.isShowing());
		return confirm.getContentView();
	}
}
