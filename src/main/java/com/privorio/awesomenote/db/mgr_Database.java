package com.privorio.awesomenote.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CalendarContract;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.data.d_EventCalendar;
import com.privorio.util.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Static database access for the screens. It owns one connection to "notebase" through DBHelper
 * (whose onCreate calls initSyncTable here) and, for the work mgr_Database2 already does, one
 * mgr_Database2 on the same file. Every call opens what it needs; closeDB closes both, and the
 * next call opens them again. init must have been given a Context first (G.init does that).
 *
 * Writes made here are local edits: rows in syncnote/syncfolder/synctag are marked for every
 * sync user (mgr_Database2 is called with useridx -1, which matches no user).
 */
public class mgr_Database {
	//-- 데이터 베이스
	private static Context			mContext	= null;
	private static DBHelper			mHelper		= null;
	private static SQLiteDatabase	mDB			= null;
	private static mgr_Database2	mDatabase2	= null;

	/** useridx passed to mgr_Database2 for local edits; no sync user has it. */
	private static final int		LOCAL_USER	= -1;

	/**
	 * Binds the facade to the application's Context. Calling it again with the same application
	 * does nothing; another application (a new process or test) starts over with new helpers.
	 */
	public static synchronized void init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (app == mContext && mHelper != null) return;
		closeDB();
		mContext	= app;
		mHelper		= new DBHelper(mContext, "notebase", null, 6);
		mDatabase2	= new mgr_Database2(mContext, "notebase");
	}

	private static SQLiteDatabase db() {
		if (mHelper == null) throw new IllegalStateException("mgr_Database.init was not called");
		if (mDB == null || !mDB.isOpen()) mDB = mHelper.getWritableDatabase();
		return mDB;
	}

	private static mgr_Database2 db2() {
		if (mDatabase2 == null) throw new IllegalStateException("mgr_Database.init was not called");
		mDatabase2.openDB();
		return mDatabase2;
	}

	/*-----------------------------------------------------------
	 * DB 오픈 / 닫기
	 -----------------------------------------------------------*/
	public static synchronized void openWDB() {
		db();
		db2();
	}

	/**
	 * The helper's database is always writable, so this is the same as openWDB (updateFolderOrder
	 * writes right after it).
	 */
	public static synchronized void openRDB() {
		openWDB();
	}

	public static synchronized void closeDB() {
		if (mHelper != null) mHelper.close();
		mDB = null;
		if (mDatabase2 != null) mDatabase2.closeDB();
	}

	/**
	 * Creates the four sync tables on db (DBHelper.onCreate, and the upgrade to version 6). The
	 * tables are dropped first, so existing sync rows are lost.
	 */
	public static void initSyncTable(SQLiteDatabase db) {
		db.execSQL("drop table if exists [synctag]");
		db.execSQL("CREATE TABLE [synctag] ([idx] INTEGER PRIMARY KEY, [name] VCHAR(128), [servtagid] VCHAR(128), [localtagid] INTEGER, [servupdate] DOUBLE, [localupdate] DOUBLE, [belocalupdated] INTEGER, [beservupdated] INTEGER, [useridx] INTEGER DEFAULT 0)");
		db.execSQL("drop table if exists [syncfolder]");
		db.execSQL("CREATE TABLE [syncfolder] ([idx] INTEGER PRIMARY KEY, [servfolderid] VCHAR(128), [localfolderid] INTEGER, [servupdate] DOUBLE, [localupdate] DOUBLE, [belocalupdated] INTEGER DEFAULT 0, [beservupdated] INTEGER DEFAULT 0, [dosync] INTEGER DEFAULT 1, [useridx] INTEGER DEFAULT 0)");
		db.execSQL("drop table if exists [syncnote]");
		db.execSQL("CREATE TABLE [syncnote] ([idx] INTEGER PRIMARY KEY, [servnoteid] VCHAR(128), [localnoteid] INTEGER, [servupdate] DOUBLE, [localupdate] DOUBLE, [servparentfid] VCHAR(128), [localparentfid] INTEGER, [belocalupdated] INTEGER DEFAULT 0, [beservupdated] INTEGER DEFAULT 0, [useridx] INTEGER DEFAULT 0)");
		db.execSQL("drop table if exists [syncuserinfo]");
		db.execSQL("CREATE TABLE [syncuserinfo] ([idx] INTEGER PRIMARY KEY  NOT NULL, [username] VCHAR(128), [lastupdatecount] INTEGER DEFAULT (0) ,[lastsynctime] DOUBLE NOT NULL  DEFAULT (0) , [synctype] INTEGER DEFAULT 0)");
	}

	/*-----------------------------------------------------------
	 * 공통
	 -----------------------------------------------------------*/

	/**
	 * Folder condition as the note lists read folderidx: 0 and -1 are all folders (returns ""),
	 * -2 is the notes without a folder (folderidx 0), anything else that folder. The value goes
	 * into args.
	 */
	private static String folderCond(int folderidx, List<String> args) {
		if (folderidx == 0 || folderidx == -1) return "";
		args.add(Integer.toString(folderidx == -2 ? 0 : folderidx));
		return " AND folderidx = ?";
	}

	private static int queryInt(String sql, List<String> args) {
		int ret = 0;
		Cursor c = db().rawQuery(sql, args.toArray(new String[0]));
		try {
			if (c.moveToFirst()) ret = c.getInt(0);
		} finally {
			c.close();
		}
		return ret;
	}

	/** Recounts notefolder.itemcount of one folder from the note table. */
	private static void recountFolder(int folderidx) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(Integer.toString(folderidx));
		int count = queryInt("SELECT count(*) FROM note WHERE folderidx = ?", args);
		ContentValues row = new ContentValues();
		row.put("itemcount", count);
		db().update("notefolder", row, "idx = ?", new String[] { Integer.toString(folderidx) });
	}

	/**
	 * Marks the note's syncnote rows as changed locally: a row still new (3) stays 3, any other
	 * becomes 1, as mgr_Database2.updataTagsNote does.
	 */
	private static void markSyncNote(int noteidx, int folderidx) {
		String[] args = new String[] { Integer.toString(noteidx) };
		long now = new Date().getTime();
		ContentValues row = new ContentValues();
		row.put("localupdate", now);
		row.put("localparentfid", folderidx);
		row.put("belocalupdated", 3);
		db().update("syncnote", row, "localnoteid = ? AND belocalupdated = 3", args);
		row.put("belocalupdated", 1);
		db().update("syncnote", row, "localnoteid = ? AND belocalupdated <> 3", args);
	}

	/*-----------------------------------------------------------
	 * 노트
	 -----------------------------------------------------------*/

	/**
	 * Writes the note's fields back to its row, all but text, summary, tagids and extratext3 (the
	 * list queries don't read those, so a note taken from a list would wipe them). A move to
	 * another folder recounts both folders.
	 */
	public static synchronized void updateNoteWithNoteData(t_Note data_note) {
		if (data_note == null) return;
		String[] idArg = new String[] { Integer.toString(data_note.idx) };

		int prefolderidx = data_note.folderidx;
		Cursor c = db().rawQuery("SELECT folderidx FROM note WHERE idx = ?", idArg);
		try {
			if (c.moveToFirst()) prefolderidx = c.getInt(0);
		} finally {
			c.close();
		}

		ContentValues row = new ContentValues();
		row.put("title", data_note.title != null ? data_note.title : "");
		row.put("folderidx", data_note.folderidx);
		// Dates are stored in seconds.
		row.put("regdate", data_note.regdate.getTime() / 1000);
		row.put("fontidx", data_note.fontidx);
		row.put("fontsize", data_note.fontsize);
		row.put("bgidx", data_note.bgidx);
		row.put("settitle", data_note.settitle);
		row.put("createdate", data_note.createdate.getTime() / 1000);
		row.put("duedate", data_note.duedate.getTime() / 1000);
		row.put("duedate2", data_note.duedate2.getTime() / 1000);
		row.put("notetype", data_note.notetype);
		row.put("priority", data_note.priority);
		row.put("checked", data_note.checked);
		row.put("status", data_note.status);
		row.put("nodate", data_note.nodate);
		row.put("editlock", data_note.editlock);
		row.put("html", data_note.html);
		row.put("repeatmode", data_note.repeatmode);
		row.put("image", data_note.image);
		row.put("draw", data_note.draw);
		row.put("map", data_note.map);
		row.put("attachinfo", data_note.attachinfo);
		row.put("repeatdayofweek0", data_note.repeatdayofweek0 ? 1 : 0);
		row.put("repeatdayofweek1", data_note.repeatdayofweek1 ? 1 : 0);
		row.put("repeatdayofweek2", data_note.repeatdayofweek2 ? 1 : 0);
		row.put("repeatdayofweek3", data_note.repeatdayofweek3 ? 1 : 0);
		row.put("repeatdayofweek4", data_note.repeatdayofweek4 ? 1 : 0);
		row.put("repeatdayofweek5", data_note.repeatdayofweek5 ? 1 : 0);
		row.put("repeatdayofweek6", data_note.repeatdayofweek6 ? 1 : 0);
		row.put("repeatunit", data_note.repeatunit);
		row.put("repeatcount", data_note.repeatcount);
		row.put("alarm", data_note.alarm ? 1 : 0);
		row.put("alarmvalunit", data_note.alarmvalunit);
		row.put("alarmvalcount", data_note.alarmvalcount);
		row.put("alarmeveryday", data_note.alarmeveryday);
		row.put("extraint1", data_note.extraint1);
		row.put("extraint2", data_note.extraint2);
		row.put("extraint3", data_note.extraint3);

		if (db().update("note", row, "idx = ?", idArg) > 0) {
			if (prefolderidx != data_note.folderidx) {
				recountFolder(prefolderidx);
				recountFolder(data_note.folderidx);
			}
			markSyncNote(data_note.idx, data_note.folderidx);
		}
	}

	/**
	 * Same as mgr_Database2.getNoteListByFolderIdx (11 arguments); see there.
	 */
	public static synchronized ArrayList<t_Note> getNoteListByFolderIdx(int folderidx, int ordertype1, int ordertype2, int viewmode, Date begindate, Date enddate, int status, int calfilter, String searchword, String tag, boolean isCal) {
		return db2().getNoteListByFolderIdx(folderidx, ordertype1, ordertype2, viewmode, begindate, enddate, status, calfilter, searchword, tag, isCal);
	}

	/**
	 * The calendar-event part of getNoteListByFolderIdx alone: the note type bits are taken out of
	 * calfilter, so no note row is read, and the events of the range come back sorted.
	 */
	public static synchronized ArrayList<t_Note> getCalNoteList(int folderidx, int ordertype1, int ordertype2, int viewmode, Date begindate, Date enddate, int status, int calfilter, String searchword, String tag) {
		return db2().getNoteListByFolderIdx(folderidx, ordertype1, ordertype2, viewmode, begindate, enddate, status, calfilter & ~0x1111, searchword, tag, true);
	}

	/** The notes the month calendar (w_Calendar) shows between begin and end; null on a failure. */
	public static synchronized ArrayList<t_Note> getNoteListByFolderIdxForCal(int folderidx, Date begin, Date end, int calfilter) {
		return db2().getNoteListByFolderIdxForCal(folderidx, begin, end, calfilter);
	}

	/**
	 * The calendar events the month calendar shows between begin and end, one note per day they
	 * cover, without the calendars the selected folder hides.
	 */
	public static synchronized ArrayList<t_Note> getEventByCalendar(Date begin, Date end, Date whetDate) {
		return db2().getEventByCalendar(begin, end, whetDate);
	}

	public static synchronized t_Note getNoteWithIdx(int noteIdx) {
		return db2().getNoteWithIdx(noteIdx);
	}

	/**
	 * Never null: a missing row or a NULL text gives "".
	 */
	public static synchronized String getNoteTextByIdx(int noteIdx) {
		String ret = null;
		Cursor c = db().rawQuery("SELECT text FROM note WHERE idx = ?", new String[] { Integer.toString(noteIdx) });
		try {
			if (c.moveToFirst()) ret = c.getString(0);
		} finally {
			c.close();
		}
		return ret == null ? "" : ret;
	}

	/**
	 * Inserts a note made here (sync rows are added as new for every sync user) and returns it as
	 * read back, or null.
	 */
	public static synchronized t_Note insertNoteWithNoteData(t_Note data_note, String text, String summary) {
		return db2().insertNoteWithNoteData(data_note, text, summary, LOCAL_USER);
	}

	/**
	 * Inserts the next occurrence of a repeating note. A null summary keeps the note's own.
	 */
	public static synchronized void insertNoteWithNoteDataRepeat(t_Note data_note, String text, String summary) {
		db2().insertNoteWithNoteData(data_note, text, summary != null ? summary : data_note.summary, LOCAL_USER);
	}

	/**
	 * Saves an edited note with its text (mgr_Database2.updateNoteWithNoteDataAndText) and puts
	 * it at the top of the edited-notes recent list; a note new since it was opened
	 * (isNewRecent) also goes into the viewed list, which opening an existing note fills.
	 */
	public static synchronized t_Note updateNoteWithNoteDataAndText(t_Note data_note, String text, String summary, boolean isNewRecent) {
		t_Note ret = db2().updateNoteWithNoteDataAndText(data_note, text, summary, null, LOCAL_USER);
		// mgr_Database2 marks the rows of users other than the editor new (3); here every row is
		// another user's, so a row that has a server copy goes back to changed (1), as markSyncNote.
		ContentValues row = new ContentValues();
		row.put("belocalupdated", 1);
		db().update("syncnote", row, "localnoteid = ? AND IFNULL(servnoteid, '') <> ''", new String[] { Integer.toString(data_note.idx) });
		t_Note recent = ret != null ? ret : data_note;
		try {
			if (isNewRecent) util.addNoteRecent(mContext, recent, false);
			util.addNoteRecent(mContext, recent, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Deletes the note with its files, alarm and tags, and marks its sync rows deleted. Events
	 * (type 2) are removed from the calendar only.
	 */
	public static synchronized boolean deleteNoteByData(t_Note data) {
		return db2().deleteNoteByDataSer(data, LOCAL_USER);
	}

	/**
	 * Notes of a folder as the lists count them: -1 all notes, -2 the notes without a folder.
	 */
	public static synchronized int getNoteListByFolderCount(int folderidx) {
		ArrayList<String> args = new ArrayList<String>();
		String sql = "SELECT count(*) FROM note WHERE 1=1" + folderCond(folderidx, args);
		return queryInt(sql, args);
	}

	/**
	 * The most recently saved note of the folder, whose background and font a new note copies
	 * when the folder's background is -3 (last used). Never null: an empty folder gives a note
	 * with background 0 and the folder's font.
	 */
	public static synchronized t_Note getLastFolderThemeToFolderIdx(int folderIdx) {
		t_Note ret = new t_Note();
		ret.bgidx = 0;
		ret.fontidx = 0;
		ret.fontsize = 16;
		Cursor c = db().rawQuery("SELECT bgidx, fontidx, fontsize FROM note WHERE folderidx = ? AND bgidx >= 0 ORDER BY regdate DESC, idx DESC LIMIT 1",
				new String[] { Integer.toString(folderIdx) });
		try {
			if (c.moveToFirst()) {
				ret.bgidx = c.getInt(0);
				ret.fontidx = c.getInt(1);
				ret.fontsize = c.getInt(2);
				return ret;
			}
		} finally {
			c.close();
		}
		t_Folder folder = getFolderInfo(folderIdx);
		ret.fontidx = folder.fontidx;
		if (folder.fontsize > 0) ret.fontsize = folder.fontsize;
		return ret;
	}

	/**
	 * Repeating to-dos and anniversaries (repeatmode 1 or 2) whose due time has passed, read in
	 * full, for a_AwesomeNote.repeatInit to roll forward. null when there are none.
	 */
	public static synchronized ArrayList<t_Note> getNoteOfRepeatOpt() {
		long now = new Date().getTime() / 1000;
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		Cursor c = db().rawQuery("SELECT idx FROM note WHERE repeatmode <> 0 AND ((notetype = 1 AND nodate = 0) OR notetype = 3) AND duedate < ? ORDER BY idx",
				new String[] { Long.toString(now) });
		try {
			while (c.moveToNext()) idxs.add(c.getInt(0));
		} finally {
			c.close();
		}
		if (idxs.isEmpty()) return null;
		ArrayList<t_Note> ret = new ArrayList<t_Note>();
		mgr_Database2 d2 = db2();
		for (int idx : idxs) {
			t_Note note = d2.getNoteWithIdx(idx);
			if (note != null) ret.add(note);
		}
		return ret;
	}

	/**
	 * A note of type 2 built from the calendar event with this Events._ID, or null when the
	 * calendar has no such event.
	 */
	public static synchronized t_Note getEventByIdx(int eventId) {
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
					CalendarContract.Events._ID + " = ?", new String[] { Integer.toString(eventId) }, null);
			if (c == null || !c.moveToFirst()) return null;
			long dtstart = c.getLong(c.getColumnIndex("dtstart"));
			long dtend = c.getLong(c.getColumnIndex("dtend"));
			if (dtend == 0) dtend = dtstart + durationMillis(c.getString(c.getColumnIndex("duration")));
			String title = c.getString(c.getColumnIndex("title"));
			if (title == null) title = "";
			d_EventCalendar event = new d_EventCalendar();
			event.setCalendar_id(c.getInt(c.getColumnIndex("calendar_id"))).setDescription(c.getString(c.getColumnIndex("description")));
			event.setEventLocation(c.getString(c.getColumnIndex("eventLocation"))).setRrule(c.getString(c.getColumnIndex("rrule")));
			event.setAvailability(c.getInt(c.getColumnIndex("availability"))).setAccessLevel(c.getInt(c.getColumnIndex("accessLevel")));
			event.setEventTimezone(c.getString(c.getColumnIndex("eventTimezone"))).set_sync_id(c.getString(c.getColumnIndex("_sync_id")));
			event.set_id(eventId).setCalColor(c.getInt(c.getColumnIndex("calendar_color"))).setLastDate(new Date(c.getLong(c.getColumnIndex("lastDate"))));
			event.setTitle(title).setDtstart(new Date(dtstart));
			event.setAllDay(c.getInt(c.getColumnIndex("allDay"))).setDtend(new Date(dtend));
			return db2().createNewNoteByEvent(event, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) c.close();
		}
	}

	/**
	 * Length of an RFC 2445 duration such as "P3600S", "PT1H" or "P1D" (a recurring event has a
	 * duration instead of dtend), negative for "-P..."; 0 when it can't be read.
	 */
	public static long durationMillis(String duration) {
		if (duration == null) return 0;
		long total = 0, num = 0;
		for (char ch : duration.toUpperCase().toCharArray()) {
			if (Character.isDigit(ch)) { num = num * 10 + (ch - '0'); continue; }
			switch (ch) {
				case 'W': total += num * 7 * 86400000L; break;
				case 'D': total += num * 86400000L; break;
				case 'H': total += num * 3600000L; break;
				case 'M': total += num * 60000L; break;
				case 'S': total += num * 1000L; break;
				default: break;
			}
			num = 0;
		}
		return duration.startsWith("-") ? -total : total;
	}

	/**
	 * Creates a drawing note from a QuickMemo page saved in C.DRAWFOLDER under drawFileName, in
	 * the QuickMemo folder (G.App.mAllNNocaFolder) and with its theme, shaped like the seeded
	 * drawing note: text "\n", the drawing anchored at offset 0.
	 */
	public static synchronized void addDrawNewNote(String drawFileName) {
		t_Note note = new t_Note();
		t_Folder folder = (G.App != null) ? G.App.mAllNNocaFolder : null;
		note.notetype = 0;
		if (folder != null) {
			note.folderidx = folder.getIdx();
			note.fontidx = folder.getFontidx();
			note.fontsize = folder.getFontsize();
			if (folder.getBgidx() == -3) {
				t_Note theme = getLastFolderThemeToFolderIdx(folder.getIdx());
				note.bgidx = theme.bgidx;
				note.fontidx = theme.fontidx;
				note.fontsize = theme.fontsize;
			} else if (folder.getBgidx() == -2) {
				note.bgidx = new Random().nextInt(17);
			} else {
				note.bgidx = folder.getBgidx();
			}
		} else {
			note.bgidx = 0;
			note.fontsize = 16;
		}
		note.title = "";
		note.createdate = new Date();
		note.draw = drawFileName;
		note.attachinfo = "DRAW|0";
		db2().insertNoteWithNoteData(note, "\n", "\n", LOCAL_USER);
	}

	/*-----------------------------------------------------------
	 * 할일
	 -----------------------------------------------------------*/

	/** mgr_Database2.getTodoNoteCount: due to-dos and anniversaries (and events) for notiType. */
	public static synchronized int getTodoNoteCount(int notiType) {
		return db2().getTodoNoteCount(notiType);
	}

	/**
	 * The folder's part of getTodoNoteCount, notes only: notiType 0 today with overdue, 1 up to
	 * tomorrow, 101 today, 102 tomorrow, anything else overdue.
	 */
	public static synchronized int getFolderNowTodoCount(int folderidx, int notiType) {
		Date today = new Date();
		String s = Long.toString(util.getDayBegin(today));
		String e = Long.toString(util.getDayEnd(today));
		String ns = Long.toString(util.getNextDayBegin(today));
		String ne = Long.toString(util.getNextDayEnd(today));
		ArrayList<String> args = new ArrayList<String>();
		String where;
		switch (notiType) {
			case 0:
				where = "((notetype = 1 AND nodate = 0 AND checked = 0 AND duedate <= ?) OR (notetype = 3 AND duedate >= ? AND duedate <= ?))";
				args.add(e); args.add(s); args.add(e);
				break;
			case 1:
				where = "((notetype = 1 AND nodate = 0 AND checked = 0 AND duedate <= ?) OR (notetype = 3 AND duedate >= ? AND duedate <= ?))";
				args.add(ne); args.add(s); args.add(ne);
				break;
			case 101:
				where = "((notetype = 1 AND nodate = 0 AND checked = 0 AND duedate >= ? AND duedate <= ?) OR (notetype = 3 AND duedate >= ? AND duedate <= ?))";
				args.add(s); args.add(e); args.add(s); args.add(e);
				break;
			case 102:
				where = "((notetype = 1 AND nodate = 0 AND checked = 0 AND duedate >= ? AND duedate <= ?) OR (notetype = 3 AND duedate >= ? AND duedate <= ?))";
				args.add(ns); args.add(ne); args.add(ns); args.add(ne);
				break;
			default:
				where = "(notetype = 1 AND nodate = 0 AND checked = 0 AND duedate < ?)";
				args.add(s);
				break;
		}
		String sql = "SELECT count(*) FROM note WHERE " + where + folderCond(folderidx, args);
		return queryInt(sql, args);
	}

	/**
	 * Condition for the completed to-dos of a folder (list folder convention) in a date range,
	 * as the lists' "done" filter and period search define them. Null dates mean no range.
	 */
	private static String compTodoWhere(int folderidx, Date start, Date end, List<String> args) {
		String where = "notetype = 1 AND (checked = 1 OR status = -20 OR status = -15)";
		if (start != null && end != null) {
			String from = Long.toString(start.getTime() / 1000);
			String to = Long.toString(end.getTime() / 1000);
			where += " AND ((nodate = 1 AND createdate >= ? AND createdate <= ?) OR (nodate = 0 AND duedate >= ? AND duedate <= ?))";
			args.add(from); args.add(to); args.add(from); args.add(to);
		}
		return where + folderCond(folderidx, args);
	}

	public static synchronized int getCompTodoNotes(int folderidx, Date start, Date end) {
		ArrayList<String> args = new ArrayList<String>();
		return queryInt("SELECT count(*) FROM note WHERE " + compTodoWhere(folderidx, start, end, args), args);
	}

	/**
	 * Deletes the notes getCompTodoNotes counts, each like deleteNoteByData.
	 */
	public static synchronized void delToCompTodoNote(int folderidx, Date start, Date end) {
		ArrayList<String> args = new ArrayList<String>();
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		Cursor c = db().rawQuery("SELECT idx FROM note WHERE " + compTodoWhere(folderidx, start, end, args), args.toArray(new String[0]));
		try {
			while (c.moveToNext()) idxs.add(c.getInt(0));
		} finally {
			c.close();
		}
		mgr_Database2 d2 = db2();
		for (int idx : idxs) {
			t_Note note = d2.getNoteWithIdx(idx);
			if (note != null) d2.deleteNoteByDataSer(note, LOCAL_USER);
		}
	}

	/*-----------------------------------------------------------
	 * 폴더
	 -----------------------------------------------------------*/

	public static synchronized ArrayList<t_Folder> getAllNoteFolderList() {
		return db2().getAllNoteFolderList();
	}

	/**
	 * The folder row, read as mgr_SyncComm.getFolderByIdx reads it. Never null: a folder that
	 * has no row (0, the notes without a folder) gives an unlocked folder with that idx and no
	 * title.
	 */
	public static synchronized t_Folder getFolderInfo(int folderIdx) {
		t_Folder ret = null;
		Cursor c = db().rawQuery("SELECT * FROM notefolder WHERE idx = ?", new String[] { Integer.toString(folderIdx) });
		try {
			if (c.moveToFirst()) {
				ret = new t_Folder();
				ret.idx = c.getInt(c.getColumnIndex("idx"));
				ret.title = c.getString(c.getColumnIndex("title"));
				ret.defaultCalendar = c.getString(c.getColumnIndex("defaultcalendar"));
				ret.itemcount = c.getInt(c.getColumnIndex("itemcount"));
				ret.themeidx = c.getInt(c.getColumnIndex("theme"));
				ret.iconidx = c.getInt(c.getColumnIndex("iconidx"));
				ret.orderidx = c.getInt(c.getColumnIndex("orderidx"));
				ret.sync = c.getInt(c.getColumnIndex("sync")) != 0;
				ret.lock = c.getInt(c.getColumnIndex("lock")) != 0;
				ret.fontidx = c.getInt(c.getColumnIndex("fontidx"));
				ret.fontsize = c.getInt(c.getColumnIndex("fontsize"));
				if (ret.fontsize == 0) ret.fontsize = 16;
				ret.bgidx = c.getInt(c.getColumnIndex("bgidx"));
				ret.listviewmode = c.getInt(c.getColumnIndex("listviewmode"));
				ret.listorder = c.getInt(c.getColumnIndex("listorder"));
				ret.listorder2 = c.getInt(c.getColumnIndex("listorder2"));
				ret.type = c.getInt(c.getColumnIndex("type"));
				ret.themetype = c.getInt(c.getColumnIndex("themetype"));
				ret.desc = c.getString(c.getColumnIndex("desc"));
				ret.showTodoTab = c.getInt(c.getColumnIndex("showtodotab"));
				ret.calfilter = c.getInt(c.getColumnIndex("calfilter"));
				ret.regdate = new Date(c.getLong(c.getColumnIndex("regdate")) * 1000L);
			}
		} finally {
			c.close();
		}
		if (ret == null) {
			ret = new t_Folder();
			ret.idx = folderIdx;
			ret.regdate = new Date();
		}
		return ret;
	}

	public static synchronized int getFolderSize() {
		return queryInt("SELECT count(*) FROM notefolder", new ArrayList<String>());
	}

	/**
	 * A new folder with the default settings (mgr_Database2.insertFolder), with sync rows added
	 * as new for every sync user. null if the insert failed.
	 */
	public static synchronized t_Folder insertFolder(String title) {
		return db2().insertFolder(title, "", 0, LOCAL_USER);
	}

	/**
	 * Writes the folder's settings to its row (as mgr_Database2.updateFolderWithFolderData does,
	 * without a server side) and marks its syncfolder rows changed: a row still new (3) stays 3,
	 * any other becomes 1, and dosync follows the folder's sync flag. Folder 0 has no row and is
	 * refused. Returns whether the folder row was written.
	 */
	public static synchronized boolean updateFolderWithFolderData(t_Folder datafolder) {
		if (datafolder == null || datafolder.idx == 0) return false;
		ContentValues row = new ContentValues();
		row.put("theme", datafolder.themeidx);
		row.put("iconidx", datafolder.iconidx);
		row.put("title", datafolder.title);
		row.put("defaultcalendar", datafolder.defaultCalendar);
		row.put("lock", datafolder.lock ? 1 : 0);
		row.put("fontidx", datafolder.fontidx);
		row.put("fontsize", datafolder.fontsize);
		row.put("bgidx", datafolder.bgidx);
		row.put("listviewmode", datafolder.listviewmode);
		row.put("listorder", datafolder.listorder);
		row.put("listorder2", datafolder.listorder2);
		if (datafolder.regdate != null) row.put("regdate", datafolder.regdate.getTime() / 1000);
		row.put("sync", datafolder.sync ? 1 : 0);
		row.put("type", datafolder.type);
		row.put("themetype", datafolder.themetype);
		row.put("showtodotab", datafolder.showTodoTab);
		row.put("desc", datafolder.desc);
		row.put("calfilter", datafolder.calfilter);
		String[] idArg = new String[] { Integer.toString(datafolder.idx) };
		if (db().update("notefolder", row, "idx = ?", idArg) <= 0) return false;

		ContentValues sync = new ContentValues();
		sync.put("localupdate", new Date().getTime());
		sync.put("dosync", datafolder.sync ? 1 : 0);
		sync.put("belocalupdated", 3);
		db().update("syncfolder", sync, "localfolderid = ? AND belocalupdated = 3", idArg);
		sync.put("belocalupdated", 1);
		db().update("syncfolder", sync, "localfolderid = ? AND belocalupdated <> 3", idArg);
		return true;
	}

	/**
	 * Swaps the places of the two folders at these order values (drag and drop in the folder
	 * editor).
	 */
	public static synchronized void updateFolderOrder(int fromOrderIdx, int toOrderIdx) {
		Integer from = fromOrderIdx, to = toOrderIdx;
		db().execSQL("UPDATE notefolder SET orderidx = CASE WHEN orderidx = ? THEN ? ELSE ? END WHERE orderidx = ? OR orderidx = ?",
				new Object[] { from, to, from, from, to });
	}

	/**
	 * Deletes the folder (mgr_Database2.deleteFolderByData: its notes go to folder 0, its hidden
	 * calendars and sync rows are handled). With deleteNotes its notes are deleted first, each
	 * like deleteNoteByData.
	 */
	public static synchronized void deleteFolderByData(t_Folder data, boolean deleteNotes) {
		if (data == null) return;
		mgr_Database2 d2 = db2();
		if (deleteNotes) {
			for (t_Note listed : d2.getNoteListByFolderIdx(data.idx)) {
				t_Note note = d2.getNoteWithIdx(listed.idx);
				if (note != null) d2.deleteNoteByDataSer(note, LOCAL_USER);
			}
		}
		d2.deleteFolderByData(data, LOCAL_USER);
	}

	/*-----------------------------------------------------------
	 * 캘린더 숨김 (calhidelist)
	 -----------------------------------------------------------*/

	/** The calendar ids hidden in a folder (d_CalHideList); never null. */
	public static synchronized ArrayList<Integer> getCalHideList(int folderidx) {
		ArrayList<Integer> ret = new ArrayList<Integer>();
		Cursor c = db().rawQuery("SELECT calid FROM calhidelist WHERE folderidx = ?", new String[] { Integer.toString(folderidx) });
		try {
			while (c.moveToNext()) {
				try {
					ret.add(Integer.parseInt(c.getString(0)));
				} catch (Exception e) {}
			}
		} finally {
			c.close();
		}
		return ret;
	}

	/** Replaces a folder's calhidelist rows with these calendar ids (d_CalHideList). */
	public static synchronized void saveCalHideList(int folderidx, List<Integer> calIds) {
		SQLiteDatabase d = db();
		d.delete("calhidelist", "folderidx = ?", new String[] { Integer.toString(folderidx) });
		for (Integer calId : calIds) {
			ContentValues row = new ContentValues();
			row.put("folderidx", folderidx);
			row.put("calid", Integer.toString(calId));
			d.insert("calhidelist", null, row);
		}
	}

	/*-----------------------------------------------------------
	 * 태그
	 -----------------------------------------------------------*/

	/** mgr_Database2.addTag: the tag's idx; an existing tag's count goes up by one. */
	public static synchronized int addTag(String tag, boolean reset) {
		return db2().addTag(tag, reset);
	}

	/** mgr_Database2.deleteTag: one note fewer on the tag; at 0 the tag is dropped if forced. */
	public static synchronized void deleteTag(String tag, boolean forcedelete) {
		db2().deleteTag(tag, forcedelete);
	}

	/**
	 * The idx of the tag with this name, matched as addTag matches it; -1 if there is none.
	 */
	public static synchronized int getTagId(String tag) {
		String name = (tag != null) ? tag.replaceAll("[|]", "&ter;") : "";
		int ret = -1;
		Cursor c = db().rawQuery("SELECT idx FROM taglist WHERE tag LIKE ? ORDER BY idx", new String[] { name });
		try {
			if (c.moveToFirst()) ret = c.getInt(0);
		} finally {
			c.close();
		}
		return ret;
	}

	/**
	 * Tag names and ids, alternating [name, Integer id, name, id, …], in tag order. folderidx 0
	 * lists every tag; another folder only the tags its notes carry (foldertaglist). null when
	 * there is none.
	 */
	public static synchronized ArrayList<Object> getTagListAndId(int folderidx) {
		Cursor c;
		if (folderidx == 0) {
			c = db().rawQuery("SELECT idx, tag FROM taglist ORDER BY idx", null);
		} else {
			c = db().rawQuery("SELECT idx, tag FROM taglist WHERE tag IN (SELECT tag FROM foldertaglist WHERE folderidx = ?) ORDER BY idx",
					new String[] { Integer.toString(folderidx) });
		}
		ArrayList<Object> ret = null;
		try {
			while (c.moveToNext()) {
				if (ret == null) ret = new ArrayList<Object>();
				ret.add(c.getString(1));
				ret.add(Integer.valueOf(c.getInt(0)));
			}
		} finally {
			c.close();
		}
		return ret;
	}

	/** Tag names of a note (mgr_Database2.getTagsFromNote); null when it has none. */
	public static synchronized ArrayList<?> getTagsFromNote(int noteIdx) {
		return db2().getTagsFromNote(noteIdx);
	}

	/**
	 * Tag ids of a note, in the order getTagsFromNote gives the names (the even fields of tagids
	 * "00001|name|00002|name"); null when it has none.
	 */
	public static synchronized ArrayList<Integer> getTagIdsFromNote(int noteIdx) {
		String tagids = null;
		try {
			tagids = db2().getTagIdsByNoteIdx(noteIdx);
		} catch (Exception e) {}
		if (tagids == null || tagids.indexOf("|") <= 0) return null;
		ArrayList<Integer> ret = new ArrayList<Integer>();
		String[] fields = tagids.split("[|]");
		for (int i = 0; i + 1 < fields.length; i += 2) {
			try {
				ret.add(Integer.parseInt(fields[i]));
			} catch (Exception e) {
				ret.add(-1);
			}
		}
		return ret;
	}
}
