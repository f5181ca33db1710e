/*
 * Stand-in for the Android calendar provider (authority "com.android.calendar"), a host service
 * that every device has but Robolectric lacks. It is a small working ContentProvider, not the
 * platform's: Calendars, Events and Reminders rows live in SQLite, and Instances queries
 * (content://com.android.calendar/instances/when/<begin>/<end>) expand each event over the asked
 * range: its RRULE (through lib-recur), minus its EXDATEs and minus the exception rows that point
 * at it (original_id / original_sync_id + originalInstanceTime; an exception with eventStatus 2
 * cancels that occurrence, any other exception is an instance of its own). All-day events are kept
 * at UTC midnight, as the platform keeps them. When empty it holds one local calendar (_id 1).
 * Selections are plain SQL over the platform's column names; sortOrder may carry a LIMIT.
 * register() installs it in a Robolectric environment the way the host would.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import org.dmfs.rfc5545.DateTime;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalendarProvider extends ContentProvider {

	public static final String AUTHORITY = "com.android.calendar";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	private static final String DB_NAME = "calendar.db";
	private static final int DB_VERSION = 1;

	/** Safety stop for one event's expansion over one asked range. */
	private static final int MAX_INSTANCES_PER_EVENT = 5000;
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final int STATUS_CANCELED = 2;

	private static final int CALENDARS = 1;
	private static final int CALENDARS_ID = 2;
	private static final int EVENTS = 3;
	private static final int EVENTS_ID = 4;
	private static final int REMINDERS = 5;
	private static final int REMINDERS_ID = 6;
	private static final int INSTANCES = 7;

	/**
	 * Only these paths are matched, and any other URI makes query, insert, update and delete throw
	 * IllegalArgumentException, whereas the platform's provider also serves attendees, extended
	 * properties, alerts, colors and more instance paths such as instances by day.
	 */
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(AUTHORITY, "calendars", CALENDARS);
		sMatcher.addURI(AUTHORITY, "calendars/#", CALENDARS_ID);
		sMatcher.addURI(AUTHORITY, "events", EVENTS);
		sMatcher.addURI(AUTHORITY, "events/#", EVENTS_ID);
		sMatcher.addURI(AUTHORITY, "reminders", REMINDERS);
		sMatcher.addURI(AUTHORITY, "reminders/#", REMINDERS_ID);
		sMatcher.addURI(AUTHORITY, "instances/when/*/*", INSTANCES);
	}

	private static final String[] CALENDAR_COLUMNS = { "account_name", "account_type", "name",
			"calendar_displayName", "calendar_color", "calendar_access_level", "visible", "sync_events",
			"calendar_timezone", "ownerAccount", "isPrimary", "maxReminders", "allowedReminders" };

	private static final String[] EVENT_COLUMNS = { "_sync_id", "dirty", "calendar_id", "title",
			"eventLocation", "description", "eventColor", "eventStatus", "selfAttendeeStatus", "dtstart",
			"dtend", "eventTimezone", "eventEndTimezone", "duration", "allDay", "accessLevel",
			"availability", "hasAlarm", "hasExtendedProperties", "rrule", "rdate", "exrule", "exdate",
			"original_id", "original_sync_id", "originalInstanceTime", "originalAllDay", "lastDate",
			"hasAttendeeData", "guestsCanModify", "guestsCanInviteOthers", "guestsCanSeeGuests",
			"organizer", "isOrganizer", "deleted", "uid2445" };

	private DbHelper mHelper;

	/** The provider register() installed last; its database is closed when another replaces it. */
	private static CalendarProvider sRegistered;

	/**
	 * Installs a new provider for AUTHORITY in the running Robolectric environment, as the host
	 * installs its calendar provider (Robolectric.buildContentProvider(..).create(ProviderInfo)),
	 * and returns it. Robolectric is reached by reflection because it is only on the test class
	 * path; on a device the platform's provider is used and this is never called.
	 */
	public static synchronized CalendarProvider register() {
		if (sRegistered != null) {
			sRegistered.shutdown();
			sRegistered = null;
		}
		ProviderInfo info = new ProviderInfo();
		info.authority = AUTHORITY;
		info.name = CalendarProvider.class.getName();
		info.exported = true;
		try {
			Class<?> robolectric = Class.forName("org.robolectric.Robolectric");
			Object controller = robolectric.getMethod("buildContentProvider", Class.class).invoke(null,
					CalendarProvider.class);
			controller = controller.getClass().getMethod("create", ProviderInfo.class).invoke(controller, info);
			sRegistered = (CalendarProvider) controller.getClass().getMethod("get").invoke(controller);
			return sRegistered;
		} catch (Exception e) {
			throw new IllegalStateException("calendar provider stand-in needs a Robolectric environment", e);
		}
	}

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
					+ " account_type TEXT, _sync_id TEXT, dirty INTEGER NOT NULL DEFAULT 0, name TEXT,"
					+ " calendar_displayName TEXT, calendar_color INTEGER, calendar_access_level INTEGER,"
					+ " visible INTEGER NOT NULL DEFAULT 1, sync_events INTEGER NOT NULL DEFAULT 0,"
					+ " calendar_timezone TEXT, ownerAccount TEXT, isPrimary INTEGER,"
					+ " maxReminders INTEGER NOT NULL DEFAULT 5, allowedReminders TEXT DEFAULT '0,1,2',"
					+ " deleted INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, _sync_id TEXT,"
					+ " dirty INTEGER NOT NULL DEFAULT 0, calendar_id INTEGER NOT NULL, title TEXT,"
					+ " eventLocation TEXT, description TEXT, eventColor INTEGER, eventStatus INTEGER,"
					+ " selfAttendeeStatus INTEGER NOT NULL DEFAULT 0, dtstart INTEGER, dtend INTEGER,"
					+ " eventTimezone TEXT, eventEndTimezone TEXT, duration TEXT,"
					+ " allDay INTEGER NOT NULL DEFAULT 0, accessLevel INTEGER NOT NULL DEFAULT 0,"
					+ " availability INTEGER NOT NULL DEFAULT 0, hasAlarm INTEGER NOT NULL DEFAULT 0,"
					+ " hasExtendedProperties INTEGER NOT NULL DEFAULT 0, rrule TEXT, rdate TEXT,"
					+ " exrule TEXT, exdate TEXT, original_id INTEGER, original_sync_id TEXT,"
					+ " originalInstanceTime INTEGER, originalAllDay INTEGER, lastDate INTEGER,"
					+ " hasAttendeeData INTEGER NOT NULL DEFAULT 0, guestsCanModify INTEGER NOT NULL DEFAULT 0,"
					+ " guestsCanInviteOthers INTEGER NOT NULL DEFAULT 1,"
					+ " guestsCanSeeGuests INTEGER NOT NULL DEFAULT 1, organizer TEXT, isOrganizer INTEGER,"
					+ " deleted INTEGER NOT NULL DEFAULT 0, uid2445 TEXT)");
			db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " event_id INTEGER, minutes INTEGER, method INTEGER NOT NULL DEFAULT 0)");
			db.execSQL("CREATE TABLE Instances (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
					+ " begin INTEGER, end INTEGER, startDay INTEGER, endDay INTEGER, startMinute INTEGER,"
					+ " endMinute INTEGER, UNIQUE (event_id, begin))");

			StringBuilder calendarCols = new StringBuilder();
			for (String c : CALENDAR_COLUMNS) {
				calendarCols.append(", Calendars.").append(c).append(" AS ").append(c);
			}
			db.execSQL("CREATE VIEW view_events AS SELECT Events.*" + calendarCols
					+ " FROM Events JOIN Calendars ON Events.calendar_id = Calendars._id");
			StringBuilder eventCols = new StringBuilder();
			for (String c : EVENT_COLUMNS) {
				eventCols.append(", view_events.").append(c).append(" AS ").append(c);
			}
			for (String c : CALENDAR_COLUMNS) {
				eventCols.append(", view_events.").append(c).append(" AS ").append(c);
			}
			db.execSQL("CREATE VIEW view_instances AS SELECT Instances._id AS _id,"
					+ " Instances.event_id AS event_id, Instances.begin AS begin, Instances.end AS end,"
					+ " Instances.startDay AS startDay, Instances.endDay AS endDay,"
					+ " Instances.startMinute AS startMinute, Instances.endMinute AS endMinute" + eventCols
					+ " FROM Instances JOIN view_events ON Instances.event_id = view_events._id");
		}

		/**
		 * Nothing is migrated here; the platform's provider upgrades its database schema across
		 * versions.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			// One local calendar when there is none.
			if (!db.isReadOnly() && countRows(db, "Calendars") == 0) {
				ContentValues v = new ContentValues();
				v.put("account_name", "Phone");
				v.put("account_type", "LOCAL");
				v.put("name", "Phone");
				v.put("calendar_displayName", "My calendar");
				v.put("calendar_color", 0xFF3B85E0);
				v.put("calendar_access_level", 700);
				v.put("visible", 1);
				v.put("sync_events", 1);
				v.put("calendar_timezone", TimeZone.getDefault().getID());
				v.put("ownerAccount", "Phone");
				v.put("isPrimary", 1);
				db.insert("Calendars", null, v);
			}
		}
	}

	private static long countRows(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	@Override
	public boolean onCreate() {
		mHelper = new DbHelper(getContext());
		return true;
	}

	@Override
	public void shutdown() {
		mHelper.close();
	}

	@Override
	public String getType(Uri uri) {
		switch (sMatcher.match(uri)) {
			case CALENDARS:
				return "vnd.android.cursor.dir/calendars";
			case CALENDARS_ID:
				return "vnd.android.cursor.item/calendar";
			case EVENTS:
				return "vnd.android.cursor.dir/event";
			case EVENTS_ID:
				return "vnd.android.cursor.item/event";
			case REMINDERS:
				return "vnd.android.cursor.dir/reminder";
			case REMINDERS_ID:
				return "vnd.android.cursor.item/reminder";
			case INSTANCES:
				return "vnd.android.cursor.dir/event-instance";
			default:
				return null;
		}
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (sMatcher.match(uri)) {
			case CALENDARS:
				qb.setTables("Calendars");
				break;
			case CALENDARS_ID:
				qb.setTables("Calendars");
				qb.appendWhere("_id=" + ContentUris.parseId(uri));
				break;
			case EVENTS:
				qb.setTables("view_events");
				break;
			case EVENTS_ID:
				qb.setTables("view_events");
				qb.appendWhere("_id=" + ContentUris.parseId(uri));
				break;
			case REMINDERS:
				qb.setTables("Reminders");
				break;
			case REMINDERS_ID:
				qb.setTables("Reminders");
				qb.appendWhere("_id=" + ContentUris.parseId(uri));
				break;
			case INSTANCES: {
				List<String> seg = uri.getPathSegments();
				long begin = Long.parseLong(seg.get(2));
				long end = Long.parseLong(seg.get(3));
				expandInstances(db, begin, end);
				qb.setTables("view_instances");
				// An instance belongs to the range when it overlaps it.
				qb.appendWhere("begin<=" + end + " AND end>=" + begin);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "begin ASC";
				}
				break;
			}
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return c;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues v = new ContentValues(values);
		long id;
		switch (sMatcher.match(uri)) {
			case CALENDARS:
				id = db.insertOrThrow("Calendars", null, v);
				break;
			case EVENTS:
				// Only calendar_id and dtstart are checked here; the platform also rejects an
				// event without eventTimezone and a non-recurring event that has neither dtend nor
				// duration.
				if (v.getAsLong("calendar_id") == null || v.getAsLong("dtstart") == null) {
					throw new IllegalArgumentException("calendar_id and dtstart are required to insert an event");
				}
				id = db.insertOrThrow("Events", null, v);
				updateLastDate(db, id);
				break;
			case REMINDERS:
				id = db.insertOrThrow("Reminders", null, v);
				updateHasAlarm(db, v.getAsLong("event_id"));
				break;
			default:
				throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		db.delete("Instances", null, null);
		notifyChange();
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		int match = sMatcher.match(uri);
		String table = tableOf(match, uri);
		String where = whereOf(match, uri, selection);
		List<Long> ids = idsOf(db, table, where, selectionArgs);
		// Rows are changed as given, with no dirty flag set; the platform marks events changed by
		// a caller that is not a sync adapter as dirty so that they are synced.
		int count = db.update(table, values, where, selectionArgs);
		if (match == EVENTS || match == EVENTS_ID) {
			for (long id : ids) {
				updateLastDate(db, id);
			}
		}
		if (match == REMINDERS || match == REMINDERS_ID) {
			updateHasAlarmOfReminders(db, ids);
		}
		db.delete("Instances", null, null);
		notifyChange();
		return count;
	}

	/**
	 * Deleting an event also deletes its exceptions and the reminders of both; deleting a calendar
	 * deletes its events.
	 */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		int match = sMatcher.match(uri);
		String table = tableOf(match, uri);
		String where = whereOf(match, uri, selection);
		List<Long> ids = idsOf(db, table, where, selectionArgs);
		int count;
		db.beginTransaction();
		try {
			if (match == REMINDERS || match == REMINDERS_ID) {
				List<Long> eventIds = new ArrayList<Long>();
				for (long id : ids) {
					Cursor c = db.rawQuery("SELECT event_id FROM Reminders WHERE _id=?", new String[] { "" + id });
					if (c.moveToFirst()) {
						eventIds.add(c.getLong(0));
					}
					c.close();
				}
				count = db.delete(table, where, selectionArgs);
				for (long eventId : eventIds) {
					updateHasAlarm(db, eventId);
				}
			} else {
				List<Long> eventIds = new ArrayList<Long>();
				if (match == CALENDARS || match == CALENDARS_ID) {
					for (long id : ids) {
						eventIds.addAll(idsOf(db, "Events", "calendar_id=" + id, null));
					}
				} else {
					eventIds.addAll(ids);
				}
				for (long id : new ArrayList<Long>(eventIds)) {
					eventIds.addAll(idsOf(db, "Events", "original_id=" + id, null));
				}
				// Rows are removed at once for every caller. For a caller that is not a sync
				// adapter, the platform instead marks events of synced calendars deleted and
				// dirty, and keeps them until the sync adapter removes them.
				count = db.delete(table, where, selectionArgs);
				for (long id : eventIds) {
					String[] arg = { "" + id };
					db.delete("Events", "_id=?", arg);
					db.delete("Reminders", "event_id=?", arg);
				}
			}
			db.delete("Instances", null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChange();
		return count;
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
	}

	private static String tableOf(int match, Uri uri) {
		switch (match) {
			case CALENDARS:
			case CALENDARS_ID:
				return "Calendars";
			case EVENTS:
			case EVENTS_ID:
				return "Events";
			case REMINDERS:
			case REMINDERS_ID:
				return "Reminders";
			default:
				throw new IllegalArgumentException("Cannot change " + uri);
		}
	}

	private static String whereOf(int match, Uri uri, String selection) {
		if (match == CALENDARS_ID || match == EVENTS_ID || match == REMINDERS_ID) {
			String byId = "_id=" + ContentUris.parseId(uri);
			return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
		}
		return selection;
	}

	private static List<Long> idsOf(SQLiteDatabase db, String table, String where, String[] args) {
		List<Long> ids = new ArrayList<Long>();
		Cursor c = db.query(table, new String[] { "_id" }, where, args, null, null, null);
		while (c.moveToNext()) {
			ids.add(c.getLong(0));
		}
		c.close();
		return ids;
	}

	private static void updateHasAlarm(SQLiteDatabase db, Long eventId) {
		if (eventId == null) {
			return;
		}
		db.execSQL("UPDATE Events SET hasAlarm = (SELECT count(*) > 0 FROM Reminders WHERE event_id = ?)"
				+ " WHERE _id = ?", new Object[] { eventId, eventId });
	}

	private static void updateHasAlarmOfReminders(SQLiteDatabase db, List<Long> reminderIds) {
		for (long id : reminderIds) {
			Cursor c = db.rawQuery("SELECT event_id FROM Reminders WHERE _id=?", new String[] { "" + id });
			if (c.moveToFirst()) {
				updateHasAlarm(db, c.getLong(0));
			}
			c.close();
		}
	}

	/* ------------------------------------------------------------ expansion */

	/** One Events row as the expansion needs it. */
	private static class EventRow {
		long id;
		long dtstart;
		Long dtend;
		String duration;
		boolean allDay;
		String timezone;
		String rrule;
		String exdate;
		String syncId;
	}

	private static EventRow readRow(Cursor c) {
		EventRow r = new EventRow();
		r.id = c.getLong(c.getColumnIndexOrThrow("_id"));
		r.dtstart = c.getLong(c.getColumnIndexOrThrow("dtstart"));
		int i = c.getColumnIndexOrThrow("dtend");
		r.dtend = c.isNull(i) ? null : c.getLong(i);
		r.duration = c.getString(c.getColumnIndexOrThrow("duration"));
		r.allDay = c.getInt(c.getColumnIndexOrThrow("allDay")) != 0;
		r.timezone = c.getString(c.getColumnIndexOrThrow("eventTimezone"));
		r.rrule = c.getString(c.getColumnIndexOrThrow("rrule"));
		r.exdate = c.getString(c.getColumnIndexOrThrow("exdate"));
		r.syncId = c.getString(c.getColumnIndexOrThrow("_sync_id"));
		return r;
	}

	/** Length of one occurrence: DURATION when set, else dtend - dtstart, else 0. */
	private static long lengthOf(EventRow r) {
		if (!TextUtils.isEmpty(r.duration)) {
			return parseDuration(r.duration);
		}
		return r.dtend != null ? Math.max(0, r.dtend - r.dtstart) : 0;
	}

	private static final Pattern DURATION_PART = Pattern.compile("(\\d+)([WDHMS])");

	/**
	 * RFC 2445 DURATION as the platform writes it ("P3600S", "P1D", "PT1H30M", "-P15M"), in ms.
	 */
	static long parseDuration(String text) {
		String s = text.trim().toUpperCase();
		int sign = 1;
		if (s.startsWith("-")) {
			sign = -1;
			s = s.substring(1);
		} else if (s.startsWith("+")) {
			s = s.substring(1);
		}
		if (!s.startsWith("P")) {
			throw new IllegalArgumentException("bad duration " + text);
		}
		long ms = 0;
		Matcher m = DURATION_PART.matcher(s.replace("T", ""));
		while (m.find()) {
			long n = Long.parseLong(m.group(1));
			switch (m.group(2).charAt(0)) {
				case 'W':
					ms += n * 7 * DAY;
					break;
				case 'D':
					ms += n * DAY;
					break;
				case 'H':
					ms += n * 60 * 60 * 1000;
					break;
				case 'M':
					ms += n * 60 * 1000;
					break;
				default:
					ms += n * 1000;
					break;
			}
		}
		return sign * ms;
	}

	private static TimeZone zoneOf(EventRow r) {
		if (r.allDay) {
			return DateTime.UTC;
		}
		if (!TextUtils.isEmpty(r.timezone)) {
			TimeZone tz = TimeZone.getTimeZone(r.timezone);
			// An id Java does not know comes back as GMT; such events use the device zone.
			if (!"GMT".equals(tz.getID()) || r.timezone.startsWith("GMT") || r.timezone.equals("UTC")) {
				return tz;
			}
		}
		return TimeZone.getDefault();
	}

	/** The event's first start as lib-recur needs it: a date for all-day events. */
	private static DateTime startOf(EventRow r) {
		DateTime start = new DateTime(zoneOf(r), r.dtstart);
		return r.allDay ? start.toAllDay() : start;
	}

	/**
	 * The rule with its UNTIL made the same kind as the start, which lib-recur requires. A
	 * floating UNTIL of a timed event is read in the event's zone and a date UNTIL is the end of
	 * that day; an all-day event's UNTIL becomes a date.
	 */
	private static RecurrenceRule ruleOf(EventRow r) throws Exception {
		RecurrenceRule rule = new RecurrenceRule(r.rrule.trim(), RecurrenceRule.RfcMode.RFC2445_LAX);
		DateTime until = rule.getUntil();
		if (until != null) {
			DateTime fixed = until;
			if (r.allDay) {
				if (!until.isAllDay()) {
					fixed = until.isFloating() ? until.toAllDay() : until.shiftTimeZone(DateTime.UTC).toAllDay();
				}
			} else if (until.isAllDay()) {
				fixed = new DateTime(zoneOf(r), until.getYear(), until.getMonth(), until.getDayOfMonth(), 23, 59, 59);
			} else if (until.isFloating()) {
				fixed = until.swapTimeZone(zoneOf(r));
			}
			if (fixed != until) {
				rule.setUntil(fixed);
			}
		}
		return rule;
	}

	private static Set<Long> exdatesOf(EventRow r) {
		Set<Long> out = new HashSet<Long>();
		if (TextUtils.isEmpty(r.exdate)) {
			return out;
		}
		for (String line : r.exdate.split("\n")) {
			TimeZone tz = zoneOf(r);
			String list = line;
			if (line.startsWith("TZID=") && line.indexOf(':') > 0) {
				tz = TimeZone.getTimeZone(line.substring(5, line.indexOf(':')));
				list = line.substring(line.indexOf(':') + 1);
			}
			for (String one : list.split(",")) {
				if (one.trim().length() > 0) {
					try {
						DateTime d = DateTime.parse(tz, one.trim());
						out.add(d.getTimestamp());
					} catch (Exception ignored) {
					}
				}
			}
		}
		return out;
	}

	/**
	 * The last moment the event covers: its end for a single event, the end of its last
	 * occurrence for a bounded rule, null for an endless rule (as Events.LAST_DATE).
	 */
	private static Long lastDateOf(EventRow r) {
		long len = lengthOf(r);
		if (TextUtils.isEmpty(r.rrule)) {
			return r.dtstart + len;
		}
		try {
			RecurrenceRule rule = ruleOf(r);
			if (rule.isInfinite()) {
				return null;
			}
			RecurrenceRuleIterator it = rule.iterator(startOf(r));
			long last = r.dtstart;
			for (int i = 0; it.hasNext() && i < 100000; i++) {
				last = it.nextMillis();
			}
			return last + len;
		} catch (Exception e) {
			return r.dtstart + len;
		}
	}

	private static void updateLastDate(SQLiteDatabase db, long id) {
		Cursor c = db.rawQuery("SELECT * FROM Events WHERE _id=?", new String[] { "" + id });
		try {
			if (c.moveToFirst() && !c.isNull(c.getColumnIndexOrThrow("dtstart"))) {
				Long last = lastDateOf(readRow(c));
				ContentValues v = new ContentValues();
				if (last == null) {
					v.putNull("lastDate");
				} else {
					v.put("lastDate", last);
				}
				db.update("Events", v, "_id=?", new String[] { "" + id });
			}
		} finally {
			c.close();
		}
	}

	/** Fills the Instances table with every occurrence that overlaps [begin, end]. */
	private void expandInstances(SQLiteDatabase db, long begin, long end) {
		// Occurrences replaced or cancelled by exception rows, per master _id and per master _sync_id.
		Map<Long, Set<Long>> byId = new HashMap<Long, Set<Long>>();
		Map<String, Set<Long>> bySyncId = new HashMap<String, Set<Long>>();
		Cursor ex = db.rawQuery("SELECT original_id, original_sync_id, originalInstanceTime FROM Events"
				+ " WHERE deleted = 0 AND originalInstanceTime IS NOT NULL"
				+ " AND (original_id IS NOT NULL OR original_sync_id IS NOT NULL)", null);
		while (ex.moveToNext()) {
			long time = ex.getLong(2);
			if (!ex.isNull(0)) {
				Set<Long> s = byId.get(ex.getLong(0));
				if (s == null) {
					byId.put(ex.getLong(0), s = new HashSet<Long>());
				}
				s.add(time);
			}
			if (!ex.isNull(1)) {
				Set<Long> s = bySyncId.get(ex.getString(1));
				if (s == null) {
					bySyncId.put(ex.getString(1), s = new HashSet<Long>());
				}
				s.add(time);
			}
		}
		ex.close();

		// All-day occurrences are kept in UTC, so the range is widened by a day each way to catch them.
		Cursor c = db.rawQuery("SELECT * FROM Events WHERE deleted = 0 AND dtstart IS NOT NULL AND dtstart <= ?"
				+ " AND (lastDate IS NULL OR lastDate >= ?) AND (eventStatus IS NULL OR eventStatus <> ?"
				+ " OR originalInstanceTime IS NULL)",
				new String[] { "" + (end + DAY), "" + (begin - DAY), "" + STATUS_CANCELED });
		db.beginTransaction();
		try {
			while (c.moveToNext()) {
				EventRow r = readRow(c);
				long len = lengthOf(r);
				if (TextUtils.isEmpty(r.rrule)) {
					addInstance(db, r, r.dtstart, len, begin, end);
					continue;
				}
				// Only the rrule is expanded, and only exdate and exception rows are subtracted;
				// the rdate and exrule columns are never read, while the platform adds rdate
				// occurrences and removes exrule ones.
				Set<Long> skip = exdatesOf(r);
				if (byId.containsKey(r.id)) {
					skip.addAll(byId.get(r.id));
				}
				if (r.syncId != null && bySyncId.containsKey(r.syncId)) {
					skip.addAll(bySyncId.get(r.syncId));
				}
				RecurrenceRuleIterator it;
				try {
					it = ruleOf(r).iterator(startOf(r));
				} catch (Exception e) {
					// A rule that cannot be read still shows its first occurrence.
					addInstance(db, r, r.dtstart, len, begin, end);
					continue;
				}
				// lib-recur works in whole seconds; occurrences keep the milliseconds of dtstart.
				long millis = Math.floorMod(r.dtstart, 1000L);
				long from = begin - len - DAY;
				if (from > r.dtstart) {
					it.fastForward(from);
				}
				for (int n = 0; it.hasNext() && n < MAX_INSTANCES_PER_EVENT; n++) {
					long t = it.nextMillis() + millis;
					if (t > end + DAY) {
						break;
					}
					if (!skip.contains(t)) {
						addInstance(db, r, t, len, begin, end);
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			c.close();
		}
	}

	private static void addInstance(SQLiteDatabase db, EventRow r, long start, long len, long begin, long end) {
		long stop = start + len;
		if (start > end || stop < begin) {
			return;
		}
		TimeZone dayZone = r.allDay ? DateTime.UTC : TimeZone.getDefault();
		ContentValues v = new ContentValues();
		v.put("event_id", r.id);
		v.put("begin", start);
		v.put("end", stop);
		v.put("startDay", julianDay(start, dayZone));
		v.put("endDay", julianDay(r.allDay && len > 0 ? stop - 1 : stop, dayZone));
		v.put("startMinute", minuteOfDay(start, dayZone));
		v.put("endMinute", minuteOfDay(stop, dayZone));
		db.insertWithOnConflict("Instances", null, v, SQLiteDatabase.CONFLICT_IGNORE);
	}

	private static long julianDay(long millis, TimeZone tz) {
		return Math.floorDiv(millis + tz.getOffset(millis), DAY) + 2440588;
	}

	private static int minuteOfDay(long millis, TimeZone tz) {
		Calendar cal = Calendar.getInstance(tz);
		cal.setTimeInMillis(millis);
		return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
	}
}
