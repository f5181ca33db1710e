package com.privorio.awesomenote.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Time;

import com.android.providers.calendar.CalendarProvider;
import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.db.mgr_Database2;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.event.EventRecurrence;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Calendar events through d_EventCalendar, as the event popup and the calendar's drag / delete
 * handlers use it, read back through mgr_Database2.getEventByCalendar (the day list of the month
 * calendar), on the calendar provider stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class d_EventCalendarTest {
	private Context mContext;
	private ContentResolver mResolver;
	/** Monday 4 March 2030. */
	private Calendar mDay;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		((G) mContext).init(mContext);
		CalendarProvider.register();
		mResolver = mContext.getContentResolver();
		mDay = Calendar.getInstance();
		mDay.clear();
		mDay.set(2030, Calendar.MARCH, 4);
	}

	private Date at(int plusDays, int hour) {
		Calendar c = (Calendar) mDay.clone();
		c.add(Calendar.DATE, plusDays);
		c.set(Calendar.HOUR_OF_DAY, hour);
		return c.getTime();
	}

	/** The day list of the month calendar for mDay + plusDays. */
	private ArrayList<t_Note> dayList(int plusDays) {
		Date begin = at(plusDays, 0);
		Date end = new Date(at(plusDays + 1, 0).getTime() - 1000);
		return new mgr_Database2(mContext).getEventByCalendar(begin, end, begin);
	}

	private static t_Note find(ArrayList<t_Note> list, String title) {
		for (t_Note n : list) {
			if (title.equals(n.getTitle())) {
				return n;
			}
		}
		return null;
	}

	/** A new event as the event popup makes it in start mode, saved with Done. */
	private d_EventCalendar newEvent(String title, int calendarId, String rrule) {
		d_EventCalendar e = new d_EventCalendar();
		e.setTitle(title);
		Cursor c = mResolver.query(C.URI_CALENDARS, null, null, null, null);
		while (c.moveToNext()) {
			if (c.getInt(c.getColumnIndex("_id")) == calendarId) {
				e.setCalendar_id(calendarId).setCalName(c.getString(c.getColumnIndex("calendar_displayName")))
						.setCalColor(c.getInt(c.getColumnIndex("calendar_color")));
			}
		}
		c.close();
		e.setDtstart(at(0, 10)).setDtend(at(0, 11)).setRrule(rrule);
		e.insertEvent(mContext, true);
		return e;
	}

	@Test
	public void eventSavedByThePopup_isInTheDayListOfItsDay() {
		d_EventCalendar e = new d_EventCalendar();
		e.addCalendarAlert(new d_CalendarAlertsData(e, 15, 1));
		e.setTitle("Dentist");
		e.setDtstart(at(0, 10)).setDtend(at(0, 11));
		e.insertEvent(mContext, true);
		assertNotEquals(-1, e.get_id());

		t_Note note = find(dayList(0), "Dentist");
		assertNotNull(note);
		assertEquals(2, note.getNotetype());
		assertEquals(e.get_id(), note.getmEveCalData().get_id());
		assertEquals(at(0, 10), note.getmEveCalData().getDtstart());
		assertNull(find(dayList(1), "Dentist"));

		Cursor alerts = mResolver.query(C.URI_CALENDAR_ALERT, null, "event_id = " + e.get_id(), null, null);
		assertTrue(alerts.moveToFirst());
		assertEquals(15, alerts.getInt(alerts.getColumnIndex("minutes")));
		alerts.close();
	}

	@Test
	public void deletingOneOccurrence_leavesTheOthers() {
		newEvent("Gym", 1, "FREQ=WEEKLY;BYDAY=MO");
		t_Note second = find(dayList(7), "Gym");
		assertNotNull(second);

		d_EventCalendar.rRuleDeleteEvent(mContext, second.getmEveCalData());

		assertNull(find(dayList(7), "Gym"));
		assertNotNull(find(dayList(0), "Gym"));
		assertNotNull(find(dayList(14), "Gym"));
	}

	/** What the "this and following" delete handler does to the series of occurrence. */
	private void deleteThisAndFollowing(d_EventCalendar occurrence) {
		long startDt = occurrence.getDtstart().getTime();
		int subTime = (int) (occurrence.getDtend().getTime() - startDt);
		Cursor c = mResolver.query(C.URI_EVENTS, null, "_id = " + occurrence.get_id(), null, null);
		assertTrue(c.moveToFirst());
		long dtStart = c.getLong(c.getColumnIndex("dtstart"));
		c.close();

		ArrayList<d_EventCalendar> exceptions = d_EventCalendar.getInstanceList(mContext, occurrence);
		d_EventCalendar.deleteInstance(mContext, exceptions);
		d_EventCalendar series = new d_EventCalendar();
		series.copyCalData(occurrence);
		series.setDtstart(new Date(dtStart));
		series.setDtend(new Date(dtStart + subTime));
		Calendar dayBefore = Calendar.getInstance();
		dayBefore.setTimeInMillis(startDt);
		dayBefore.add(Calendar.DATE, -1);

		EventRecurrence rule = new EventRecurrence();
		rule.parse(series.getRrule());
		if (rule.count != 0) {
			// occurrences between the series start and the chosen one (getNowCount)
			Uri.Builder b = C.URI_CALENDAR_INSTANCES.buildUpon();
			ContentUris.appendId(b, dtStart + 1);
			ContentUris.appendId(b, startDt - 1);
			Cursor i = mResolver.query(b.build(), null, "event_id = " + occurrence.get_id(), null, null);
			rule.count = i.getCount();
			i.close();
		} else {
			Time ff = new Time();
			ff.set(dayBefore.getTimeInMillis());
			rule.until = ff.format2445();
		}
		series.setRrule(rule.toString());
		series.updateEvent(mContext, occurrence.getAllDay(), true);
		d_EventCalendar.insertInstance(mContext, exceptions, series);
	}

	@Test
	public void thisAndFollowing_untilRule_endsTheSeriesBeforeTheChosenDay() {
		newEvent("Class", 1, "FREQ=WEEKLY;BYDAY=MO");
		deleteThisAndFollowing(find(dayList(14), "Class").getmEveCalData());

		assertNotNull(find(dayList(0), "Class"));
		assertNotNull(find(dayList(7), "Class"));
		assertNull(find(dayList(14), "Class"));
		assertNull(find(dayList(21), "Class"));
		assertTrue(find(dayList(0), "Class").getmEveCalData().getRrule().contains("UNTIL="));
	}

	@Test
	public void thisAndFollowing_countRule_keepsOnlyTheEarlierOccurrences() {
		newEvent("Course", 1, "FREQ=WEEKLY;BYDAY=MO;COUNT=5");
		assertNotNull(find(dayList(28), "Course"));
		deleteThisAndFollowing(find(dayList(14), "Course").getmEveCalData());

		assertNotNull(find(dayList(0), "Course"));
		assertNotNull(find(dayList(7), "Course"));
		assertNull(find(dayList(14), "Course"));
		assertNull(find(dayList(28), "Course"));
		assertTrue(find(dayList(0), "Course").getmEveCalData().getRrule().endsWith("COUNT=2"));
	}

	@Test
	public void hiddenCalendar_dropsItsEventsFromTheDayList() {
		ContentValues work = new ContentValues();
		work.put("account_name", "Phone");
		work.put("account_type", "LOCAL");
		work.put("calendar_displayName", "Work");
		work.put("calendar_color", 0xFF00AA00);
		work.put("calendar_access_level", 700);
		int workId = (int) ContentUris.parseId(mResolver.insert(C.URI_CALENDARS, work));
		newEvent("Lunch", 1, null);
		newEvent("Standup", workId, null);
		assertNotNull(find(dayList(0), "Standup"));

		d_CalHideList hidden = new d_CalHideList(G.App.mSelectFolderData.getIdx());
		hidden.addCalHide(workId);
		hidden.saveDbToCalHideDate();

		assertNotNull(find(dayList(0), "Lunch"));
		assertNull(find(dayList(0), "Standup"));
		assertFalse(new d_CalHideList(G.App.mSelectFolderData.getIdx()).getHideList().isEmpty());
	}
}
