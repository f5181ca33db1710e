package com.privorio.awesomenote.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.db.mgr_Database;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * One calendar event, or one occurrence of a repeating event, of the device's calendar provider
 * (CalendarContract Events / Instances / Reminders, reached through C.URI_*). The setters return
 * this so they can be chained. Reads of a day list fill it from an Instances row: _id is then the
 * event's id and dtstart / dtend are that occurrence's begin and end.
 *
 * All-day events are stored as the platform stores them: dtstart and dtend at UTC midnight, dtend
 * the day after the last day, and the zone "UTC". The editor and the drag code hand in the last day
 * itself, so writes "from the editor" add that day back.
 */
public class d_EventCalendar {

	/** setRrule(REPEAT_NO) makes a one-time event. */
	public static final String REPEAT_NO = null;

	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final int STATUS_CONFIRMED = 1;
	private static final int STATUS_CANCELED = 2;

	private int _id = -1;
	private int inst_id = -1;
	private int calendar_id = 1;
	private String calName = "";
	private int calColor = 0;
	private String title = "";
	private String description = "";
	private String eventLocation = "";
	private Date dtstart;
	private Date dtend;
	private int allDay = 0;
	private String rrule = REPEAT_NO;
	private String eventTimezone = TimeZone.getDefault().getID();
	private int availability = 0;
	private int accessLevel = 0;
	private String _sync_id = null;
	private Date lastDate = null;
	private String original_sync_id = null;
	private long originalInstanceTime = 0;
	private int original_id = -1;
	private int originalAllDay = 0;
	private int status = STATUS_CONFIRMED;
	private ArrayList<d_CalendarAlertsData> calendar_alerts = new ArrayList<d_CalendarAlertsData>();

	/** A new event from the next full hour, one hour long, in the device zone. */
	public d_EventCalendar() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.HOUR_OF_DAY, 1);
		dtstart = cal.getTime();
		cal.add(Calendar.HOUR_OF_DAY, 1);
		dtend = cal.getTime();
	}

	/* ---------------------------------------------------------------- fields */

	public int get_id() {
		return _id;
	}

	public d_EventCalendar set_id(int _id) {
		this._id = _id;
		return this;
	}

	public d_EventCalendar setinst_id(int inst_id) {
		this.inst_id = inst_id;
		return this;
	}

	public int getCalendar_id() {
		return calendar_id;
	}

	public d_EventCalendar setCalendar_id(int calendar_id) {
		this.calendar_id = calendar_id;
		return this;
	}

	public String getCalName() {
		return calName;
	}

	public d_EventCalendar setCalName(String calName) {
		this.calName = calName;
		return this;
	}

	public int getCalColor() {
		return calColor;
	}

	public d_EventCalendar setCalColor(int calColor) {
		this.calColor = calColor;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public d_EventCalendar setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getDescription() {
		return description;
	}

	public d_EventCalendar setDescription(String description) {
		this.description = description;
		return this;
	}

	public String getEventLocation() {
		return eventLocation;
	}

	public d_EventCalendar setEventLocation(String eventLocation) {
		this.eventLocation = eventLocation;
		return this;
	}

	public Date getDtstart() {
		return dtstart;
	}

	public d_EventCalendar setDtstart(Date dtstart) {
		this.dtstart = dtstart;
		return this;
	}

	public Date getDtend() {
		return dtend;
	}

	public d_EventCalendar setDtend(Date dtend) {
		this.dtend = dtend;
		return this;
	}

	public int getAllDay() {
		return allDay;
	}

	public d_EventCalendar setAllDay(int allDay) {
		this.allDay = allDay;
		return this;
	}

	/** The RRULE without "RRULE:", or null for a one-time event. */
	public String getRrule() {
		return rrule;
	}

	/** "" is stored as null, so getRrule() != null means the event repeats. */
	public d_EventCalendar setRrule(String rrule) {
		this.rrule = TextUtils.isEmpty(rrule) ? REPEAT_NO : rrule;
		return this;
	}

	public String getEventTimezone() {
		return eventTimezone;
	}

	public d_EventCalendar setEventTimezone(String eventTimezone) {
		this.eventTimezone = eventTimezone;
		return this;
	}

	/** 0 busy, 1 free. */
	public int getAvailability() {
		return availability;
	}

	public d_EventCalendar setAvailability(int availability) {
		this.availability = availability;
		return this;
	}

	/** 1 default, 2 private, 3 public; 0 (the provider's default) reads as 1 in the editor. */
	public int getAccessLevel() {
		return accessLevel;
	}

	public d_EventCalendar setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
		return this;
	}

	public String get_sync_id() {
		return _sync_id;
	}

	public d_EventCalendar set_sync_id(String _sync_id) {
		this._sync_id = _sync_id;
		return this;
	}

	public d_EventCalendar setLastDate(Date lastDate) {
		this.lastDate = lastDate;
		return this;
	}

	/** Non-empty for an exception of a synced repeating event. */
	public String getOriginal_sync_id() {
		return original_sync_id;
	}

	/** For an exception row: the start of the occurrence it replaces, else 0. */
	public long getOriginalInstanceTime() {
		return originalInstanceTime;
	}

	public d_EventCalendar setOriginalInstanceTime(long originalInstanceTime) {
		this.originalInstanceTime = originalInstanceTime;
		return this;
	}

	/** The live reminder list; callers add to it, clear it and remove from it. */
	public ArrayList<d_CalendarAlertsData> getCalendar_alerts() {
		return calendar_alerts;
	}

	public void addCalendarAlert(d_CalendarAlertsData alert) {
		calendar_alerts.add(alert);
	}

	/** A local calendar only notifies on the device, so every reminder becomes an alert. */
	public void alertsNoti() {
		for (d_CalendarAlertsData alert : calendar_alerts) {
			alert.setMethod(d_CalendarAlertsData.METHOD_ALERT);
		}
	}

	/** Makes this a full copy of src, reminders included. */
	public void copyCalData(d_EventCalendar src) {
		if (src == null || src == this) {
			return;
		}
		_id = src._id;
		inst_id = src.inst_id;
		calendar_id = src.calendar_id;
		calName = src.calName;
		calColor = src.calColor;
		title = src.title;
		description = src.description;
		eventLocation = src.eventLocation;
		dtstart = src.dtstart == null ? null : new Date(src.dtstart.getTime());
		dtend = src.dtend == null ? null : new Date(src.dtend.getTime());
		allDay = src.allDay;
		rrule = src.rrule;
		eventTimezone = src.eventTimezone;
		availability = src.availability;
		accessLevel = src.accessLevel;
		_sync_id = src._sync_id;
		lastDate = src.lastDate == null ? null : new Date(src.lastDate.getTime());
		original_sync_id = src.original_sync_id;
		originalInstanceTime = src.originalInstanceTime;
		original_id = src.original_id;
		originalAllDay = src.originalAllDay;
		status = src.status;
		calendar_alerts = new ArrayList<d_CalendarAlertsData>();
		for (d_CalendarAlertsData alert : src.calendar_alerts) {
			d_CalendarAlertsData copy = new d_CalendarAlertsData(this, alert.getMinutes(), alert.getMethod());
			copy.set_id(alert.get_id());
			calendar_alerts.add(copy);
		}
	}

	/**
	 * True when other holds the same event as the user edits it: calendar, title, place, notes,
	 * times, all-day, repeat, zone, show-me-as, privacy and reminders.
	 */
	public boolean compare(d_EventCalendar other) {
		if (other == null) {
			return false;
		}
		if (calendar_id != other.calendar_id || allDay != other.allDay || availability != other.availability
				|| editorAccess(accessLevel) != editorAccess(other.accessLevel)) {
			return false;
		}
		if (!same(title, other.title) || !same(description, other.description)
				|| !same(eventLocation, other.eventLocation) || !same(rrule, other.rrule)
				|| !same(eventTimezone, other.eventTimezone)) {
			return false;
		}
		if (!sameTime(dtstart, other.dtstart) || !sameTime(dtend, other.dtend)) {
			return false;
		}
		if (calendar_alerts.size() != other.calendar_alerts.size()) {
			return false;
		}
		for (int i = 0; i < calendar_alerts.size(); i++) {
			d_CalendarAlertsData a = calendar_alerts.get(i);
			d_CalendarAlertsData b = other.calendar_alerts.get(i);
			if (a.getMinutes() != b.getMinutes() || a.getMethod() != b.getMethod()) {
				return false;
			}
		}
		return true;
	}

	/** The editor shows levels outside 1..3 as 1 (default). */
	private static int editorAccess(int level) {
		return (level < 1 || level > 3) ? 1 : level;
	}

	private static boolean same(String a, String b) {
		return TextUtils.equals(TextUtils.isEmpty(a) ? "" : a, TextUtils.isEmpty(b) ? "" : b);
	}

	private static boolean sameTime(Date a, Date b) {
		return a == null ? b == null : (b != null && a.getTime() == b.getTime());
	}

	/* ------------------------------------------------------------ provider rows */

	/** The zone an id names; C.WORLD_TIMEZONE_NAME entries map to their C.WORLD_TIMEZONE_VALUE. */
	private static TimeZone zoneOf(String id) {
		if (TextUtils.isEmpty(id)) {
			return TimeZone.getDefault();
		}
		for (int i = 0; i < C.WORLD_TIMEZONE_NAME.length && i < C.WORLD_TIMEZONE_VALUE.length; i++) {
			if (id.equals(C.WORLD_TIMEZONE_NAME[i])) {
				id = C.WORLD_TIMEZONE_VALUE[i];
				break;
			}
		}
		TimeZone tz = TimeZone.getTimeZone(id);
		if ("GMT".equals(tz.getID()) && !id.startsWith("GMT") && !id.equals("UTC")) {
			return TimeZone.getDefault();
		}
		return tz;
	}

	/** UTC midnight of the calendar day that time falls on in zone. */
	private static long utcMidnight(long time, TimeZone zone) {
		Calendar in = Calendar.getInstance(zone);
		in.setTimeInMillis(time);
		Calendar out = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		out.clear();
		out.set(in.get(Calendar.YEAR), in.get(Calendar.MONTH), in.get(Calendar.DAY_OF_MONTH));
		return out.getTimeInMillis();
	}

	/**
	 * The Events row of this event. dayZone is the zone whose calendar days an all-day event's
	 * dates name; editorEnd means dtend is the last day itself rather than the day after it.
	 * A repeating event gets DURATION instead of DTEND, as the provider asks.
	 */
	private ContentValues rowValues(TimeZone dayZone, boolean editorEnd) {
		long start = dtstart.getTime();
		long end = dtend == null ? start : dtend.getTime();
		String zone = eventTimezone;
		if (allDay == 1) {
			start = utcMidnight(start, dayZone);
			end = utcMidnight(end, dayZone) + (editorEnd ? DAY : 0);
			if (end <= start) {
				end = start + DAY;
			}
			zone = "UTC";
		} else if (end < start) {
			end = start;
		}

		ContentValues v = new ContentValues();
		v.put("calendar_id", calendar_id);
		v.put("title", title);
		v.put("description", description);
		v.put("eventLocation", eventLocation);
		v.put("dtstart", start);
		v.put("eventTimezone", zone);
		v.put("allDay", allDay);
		v.put("availability", availability);
		v.put("accessLevel", accessLevel);
		v.put("eventStatus", status);
		if (rrule != null) {
			v.put("rrule", rrule);
			v.putNull("dtend");
			v.put("duration", allDay == 1 ? "P" + ((end - start) / DAY) + "D" : "P" + ((end - start) / 1000) + "S");
		} else {
			v.putNull("rrule");
			v.put("dtend", end);
			v.putNull("duration");
		}
		if (originalInstanceTime > 0) {
			v.put("originalInstanceTime", originalInstanceTime);
			v.put("originalAllDay", originalAllDay);
			if (original_id != -1) {
				v.put("original_id", original_id);
			}
			if (original_sync_id != null) {
				v.put("original_sync_id", original_sync_id);
			}
		}
		return v;
	}

	/** Inserts the row, takes its new _id, and writes the reminder list. */
	private void insertRow(ContentResolver cr, TimeZone dayZone, boolean editorEnd) {
		Uri uri = cr.insert(C.URI_EVENTS, rowValues(dayZone, editorEnd));
		_id = (int) ContentUris.parseId(uri);
	}

	/** Replaces the provider's reminders of this event with the reminder list. */
	private void writeAlerts(ContentResolver cr) {
		cr.delete(C.URI_CALENDAR_ALERT, "event_id = ?", new String[] { "" + _id });
		for (d_CalendarAlertsData alert : calendar_alerts) {
			ContentValues v = new ContentValues();
			v.put("event_id", _id);
			v.put("minutes", alert.getMinutes());
			v.put("method", alert.getMethod());
			alert.set_id((int) ContentUris.parseId(cr.insert(C.URI_CALENDAR_ALERT, v)));
		}
	}

	/** Gives this event copies of the reminders the event fromId has in the provider. */
	private void copyAlerts(ContentResolver cr, int fromId) {
		Cursor c = cr.query(C.URI_CALENDAR_ALERT, null, "event_id = ?", new String[] { "" + fromId }, null);
		if (c == null) {
			return;
		}
		calendar_alerts.clear();
		while (c.moveToNext()) {
			calendar_alerts.add(new d_CalendarAlertsData(this, c.getInt(c.getColumnIndexOrThrow("minutes")),
					c.getInt(c.getColumnIndexOrThrow("method"))));
		}
		c.close();
		writeAlerts(cr);
	}

	/** Fills the fields from a row of the Events table. */
	private void readRow(Cursor c) {
		_id = c.getInt(c.getColumnIndexOrThrow("_id"));
		calendar_id = c.getInt(c.getColumnIndexOrThrow("calendar_id"));
		title = c.getString(c.getColumnIndexOrThrow("title"));
		description = c.getString(c.getColumnIndexOrThrow("description"));
		eventLocation = c.getString(c.getColumnIndexOrThrow("eventLocation"));
		allDay = c.getInt(c.getColumnIndexOrThrow("allDay"));
		rrule = c.getString(c.getColumnIndexOrThrow("rrule"));
		if (TextUtils.isEmpty(rrule)) {
			rrule = REPEAT_NO;
		}
		eventTimezone = c.getString(c.getColumnIndexOrThrow("eventTimezone"));
		availability = c.getInt(c.getColumnIndexOrThrow("availability"));
		accessLevel = c.getInt(c.getColumnIndexOrThrow("accessLevel"));
		_sync_id = c.getString(c.getColumnIndexOrThrow("_sync_id"));
		original_sync_id = c.getString(c.getColumnIndexOrThrow("original_sync_id"));
		int i = c.getColumnIndexOrThrow("original_id");
		original_id = c.isNull(i) ? -1 : c.getInt(i);
		originalInstanceTime = c.getLong(c.getColumnIndexOrThrow("originalInstanceTime"));
		originalAllDay = c.getInt(c.getColumnIndexOrThrow("originalAllDay"));
		i = c.getColumnIndexOrThrow("eventStatus");
		status = c.isNull(i) ? STATUS_CONFIRMED : c.getInt(i);
		long start = c.getLong(c.getColumnIndexOrThrow("dtstart"));
		dtstart = new Date(start);
		i = c.getColumnIndexOrThrow("dtend");
		dtend = new Date(c.isNull(i) ? start + mgr_Database.durationMillis(c.getString(c.getColumnIndexOrThrow("duration"))) : c.getLong(i));
		i = c.getColumnIndexOrThrow("lastDate");
		lastDate = c.isNull(i) ? null : new Date(c.getLong(i));
		i = c.getColumnIndex("calendar_displayName");
		if (i >= 0) {
			calName = c.getString(i);
		}
		i = c.getColumnIndex("calendar_color");
		if (i >= 0) {
			calColor = c.getInt(i);
		}
	}

	/* ---------------------------------------------------------------- writes */

	/**
	 * Adds this event to the calendar and takes the new row's _id. fromEditor: the dates and the
	 * reminder list come from the editor (an all-day end is the last day) and the list is written;
	 * otherwise dtend is already the provider's end and the new row takes over the reminders of
	 * the event this one was copied from (a series split off another).
	 */
	public void insertEvent(Context context, boolean fromEditor) {
		ContentResolver cr = context.getContentResolver();
		int fromId = _id;
		insertRow(cr, zoneOf(eventTimezone), fromEditor);
		if (fromEditor) {
			writeAlerts(cr);
		} else if (fromId != -1) {
			copyAlerts(cr, fromId);
		}
	}

	/**
	 * Writes this event over its row. oldAllDay is the all-day flag the row had: the dates of an
	 * event that stays all-day are UTC days, otherwise days of the event's zone. fromEditor as in
	 * insertEvent; only then is the reminder list written.
	 */
	public void updateEvent(Context context, int oldAllDay, boolean fromEditor) {
		ContentResolver cr = context.getContentResolver();
		TimeZone dayZone = (oldAllDay == 1 && allDay == 1) ? TimeZone.getTimeZone("UTC") : zoneOf(eventTimezone);
		cr.update(ContentUris.withAppendedId(C.URI_EVENTS, _id), rowValues(dayZone, fromEditor), null, null);
		if (fromEditor) {
			writeAlerts(cr);
		}
	}

	/** Deletes the event (all occurrences, its exceptions and reminders). */
	public void deleteEvent(Context context) {
		context.getContentResolver().delete(ContentUris.withAppendedId(C.URI_EVENTS, _id), null, null);
	}

	/** Reloads this event's Events row by _id (sync ids, original instance time, times, rule…). */
	public void getSyncEventData(Context context) {
		Cursor c = context.getContentResolver().query(C.URI_EVENTS, null, "_id = ?", new String[] { "" + _id }, null);
		if (c == null) {
			return;
		}
		try {
			if (c.moveToFirst()) {
				readRow(c);
			}
		} finally {
			c.close();
		}
	}

	/** Takes the sync id (and last date) the provider gave this event's row, e.g. after insertEvent. */
	public void updataSyncId(Context context) {
		Cursor c = context.getContentResolver().query(C.URI_EVENTS, new String[] { "_sync_id", "lastDate" }, "_id = ?",
				new String[] { "" + _id }, null);
		if (c == null) {
			return;
		}
		try {
			if (c.moveToFirst()) {
				_sync_id = c.getString(0);
				lastDate = c.isNull(1) ? null : new Date(c.getLong(1));
			}
		} finally {
			c.close();
		}
	}

	/* --------------------------------------------------- repeating events */

	/**
	 * The exception rows of the repeating event master (moved or cancelled occurrences), each with
	 * its reminders; getOriginalInstanceTime() is the occurrence it stands for.
	 */
	public static ArrayList<d_EventCalendar> getInstanceList(Context context, d_EventCalendar master) {
		ArrayList<d_EventCalendar> list = new ArrayList<d_EventCalendar>();
		ContentResolver cr = context.getContentResolver();
		String sel = "original_id = ?";
		String[] args = { "" + master.get_id() };
		if (!TextUtils.isEmpty(master.get_sync_id())) {
			sel = "(original_id = ? OR original_sync_id = ?)";
			args = new String[] { "" + master.get_id(), master.get_sync_id() };
		}
		Cursor c = cr.query(C.URI_EVENTS, null, sel + " AND deleted = 0", args, "originalInstanceTime ASC");
		if (c == null) {
			return list;
		}
		try {
			while (c.moveToNext()) {
				d_EventCalendar e = new d_EventCalendar();
				e.readRow(c);
				list.add(e);
			}
		} finally {
			c.close();
		}
		for (d_EventCalendar e : list) {
			Cursor a = cr.query(C.URI_CALENDAR_ALERT, null, "event_id = ?", new String[] { "" + e.get_id() }, null);
			if (a == null) {
				continue;
			}
			while (a.moveToNext()) {
				d_CalendarAlertsData alert = new d_CalendarAlertsData(e, a.getInt(a.getColumnIndexOrThrow("minutes")),
						a.getInt(a.getColumnIndexOrThrow("method")));
				alert.set_id(a.getInt(a.getColumnIndexOrThrow("_id")));
				e.addCalendarAlert(alert);
			}
			a.close();
		}
		return list;
	}

	/** Deletes the given exception rows. */
	public static void deleteInstance(Context context, ArrayList<d_EventCalendar> list) {
		for (d_EventCalendar e : list) {
			e.deleteEvent(context);
		}
	}

	/**
	 * Inserts the given exception rows again as exceptions of master (its _id and sync id), with
	 * their own times, status and reminders.
	 */
	public static void insertInstance(Context context, ArrayList<d_EventCalendar> list, d_EventCalendar master) {
		ContentResolver cr = context.getContentResolver();
		for (d_EventCalendar e : list) {
			e.original_id = master.get_id();
			e.original_sync_id = master.get_sync_id();
			e.calendar_id = master.getCalendar_id();
			e.insertRow(cr, TimeZone.getTimeZone("UTC"), false);
			e.writeAlerts(cr);
		}
	}

	/** Makes the exception row that stands for the occurrence occurrence of its repeating event. */
	private static d_EventCalendar exceptionOf(d_EventCalendar data, d_EventCalendar occurrence) {
		d_EventCalendar ex = new d_EventCalendar();
		ex.copyCalData(data);
		ex.rrule = REPEAT_NO;
		ex.original_id = occurrence.get_id();
		ex.original_sync_id = occurrence.get_sync_id();
		ex.originalInstanceTime = occurrence.getDtstart().getTime();
		ex.originalAllDay = occurrence.getAllDay();
		return ex;
	}

	/**
	 * Deletes only this occurrence of a repeating event: event is the occurrence as a day list
	 * reads it (_id of the series, dtstart of the occurrence). A cancelled exception row is added.
	 */
	public static void rRuleDeleteEvent(Context context, d_EventCalendar event) {
		d_EventCalendar ex = exceptionOf(event, event);
		ex.status = STATUS_CANCELED;
		ex.calendar_alerts.clear();
		ex.insertRow(context.getContentResolver(), TimeZone.getTimeZone("UTC"), false);
	}

	/**
	 * Moves only one occurrence: moved holds the new data (times as the editor gives them),
	 * original the occurrence as it was. moved becomes an exception row of the series; without
	 * reminders of its own it takes the series' reminders.
	 */
	public static void rRuleMoveEvent(Context context, d_EventCalendar moved, d_EventCalendar original) {
		ContentResolver cr = context.getContentResolver();
		d_EventCalendar ex = exceptionOf(moved, original);
		ex.status = STATUS_CONFIRMED;
		ex.insertRow(cr, zoneOf(ex.eventTimezone), true);
		if (ex.calendar_alerts.isEmpty()) {
			ex.copyAlerts(cr, original.get_id());
		} else {
			ex.writeAlerts(cr);
		}
	}
}
