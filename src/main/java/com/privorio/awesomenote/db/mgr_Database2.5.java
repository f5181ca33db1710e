package com.privorio.awesomenote.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.data.d_CalHideList;
import com.privorio.awesomenote.data.d_EventCalendar;
import com.privorio.awesomenote.data.d_Sync_Ever_Folder;
import com.privorio.util.util;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Reads calendar instances through the content resolver of mContext, and note folder and sync rows
 * through mDB. The folder methods use mDB directly, so it must be open first.
 */
public class mgr_Database2 {

	private SQLiteDatabase mDB = null;

	private Context mContext;

	/**
	 * Shared scratch row, replaced on each update, so two updates must not run at once on one
	 * instance.
	 */
	private ContentValues mRow;

	/*
	 * Calendar ---------------------------------------------------------()
	 */
	
	public ArrayList<t_Note> getEventByCalendar( Date begindate, Date enddate, Date whetDate ) {
		
		if ( begindate == null ) {
			Date today = new Date();
			long beginLong = util.getDayBegin(today);
			long lastLong = util.getDay2Mon(today);
			
			// util.getDayBegin and util.getDay2Mon values are multiplied by 1000 here, so they are
			// treated as seconds. enddate is replaced only when begindate is null.
			begindate = new Date(beginLong*1000);
			enddate = new Date(lastLong*1000);
		}
		
		if ( whetDate == null ) {
			whetDate = new Date();
		}
		
		ArrayList<t_Note> retarray = new ArrayList<t_Note>();
		
		ArrayList<d_EventCalendar> posarray = new ArrayList<d_EventCalendar>();
		
		/*
		 * calfilter 체크 하여 숨김 항목 제거 
		 */
		int folderidx = G.App.mSelectFolderData.getIdx();
		// Hidden calendars are looked up for the folder currently selected in G.App.
		d_CalHideList calhidelist = new d_CalHideList(folderidx);
		ArrayList<Integer> tHideList = calhidelist.getHideList();
		String addSel = "";
		for (int i = 0 ; i < tHideList.size() ; i++ ) {
			int tCalIdIdx = tHideList.get(i);
			// Each hidden calendar id adds one exclusion. An empty hide list leaves addSel empty,
			// so no calendar is filtered out.
			addSel = addSel + " AND calendar_id <> " + tCalIdIdx;
		}
		
		Cursor eventCursor = null;
		try {
			// This keeps instances that start or end on or after begindate and that start or end
			// on or before enddate.
			String sel1 = "(begin >= ? OR end >= ?) AND (begin <= ? OR end <= ?) AND calendar_access_level > 500 AND deleted == 0 " + addSel;
			String[] sela1 = {begindate.getTime()+"", begindate.getTime()+"", enddate.getTime()+"", enddate.getTime()+""};
			
			// instances are queried within 60 days around the begin date
			Uri.Builder builder = C.URI_CALENDAR_INSTANCES.buildUpon(); 
			// 60 days is 1000L*60*60*24*60 = 5,184,000,000 ms, which is larger than an int can
			// hold, so the 1000L must stay a long. The instance window is centred on begindate
			// only; enddate does not widen it.
			long queryBeginTime = begindate.getTime() - (1000L * 60 * 60 * 24 * 60);
			ContentUris.appendId(builder, queryBeginTime); 
			long queryEndTime = begindate.getTime() + (1000L * 60 * 60 * 24 * 60);
			ContentUris.appendId(builder, queryEndTime); 
			// Instances come back latest-first, and the returned notes keep that event order.
			eventCursor = mContext.getContentResolver().query(builder.build(), null, sel1, sela1, "begin DESC");
			
			if ( eventCursor != null ) {
				if ( eventCursor.moveToFirst() && !eventCursor.isAfterLast() ) {
					do {
						d_EventCalendar tECalData = new d_EventCalendar();
						
						int inst_idx = 0;

						int event_id = 0;
						String title = "";
						long dtstart = 0;
						long dtend = 0;
						int allDay = 0;
						int calendar_id = 0;
						int calColor = 0;
						String description = "";
						String eventLocation="";
						String rrule = "";
						int availability = 0;
						int accessLevel = 0;
						String eventTimezone = "";
						String _sync_id = "";
						long lastdate = 0;
						
						inst_idx = eventCursor.getInt(eventCursor.getColumnIndex("_id"));
						title = eventCursor.getString(eventCursor.getColumnIndex("title"));
						if ( title == null ) title = "";
						
						// If a column is missing, getColumnIndex returns -1 and getLong throws.
						// The value then stays 0 and becomes the epoch Date.
						try {
							dtstart = eventCursor.getLong(eventCursor.getColumnIndex("begin"));
						} catch ( Exception e) {}
						
						try {
							dtend = eventCursor.getLong(eventCursor.getColumnIndex("end"));
						} catch ( Exception e) {}
						
						try {
							lastdate = eventCursor.getLong(eventCursor.getColumnIndex("lastDate"));
						} catch ( Exception e) {}
						
						allDay = eventCursor.getInt(eventCursor.getColumnIndex("allDay"));
						event_id = eventCursor.getInt(eventCursor.getColumnIndex("event_id"));
						calColor = eventCursor.getInt(eventCursor.getColumnIndex("calendar_color"));
						calendar_id = eventCursor.getInt(eventCursor.getColumnIndex("calendar_id"));
						description = eventCursor.getString(eventCursor.getColumnIndex("description"));
						eventLocation = eventCursor.getString(eventCursor.getColumnIndex("eventLocation"));
						rrule = eventCursor.getString(eventCursor.getColumnIndex("rrule"));
						availability = eventCursor.getInt(eventCursor.getColumnIndex("availability"));
						accessLevel = eventCursor.getInt(eventCursor.getColumnIndex("accessLevel"));
						eventTimezone = eventCursor.getString(eventCursor.getColumnIndex("eventTimezone"));
						_sync_id = eventCursor.getString(eventCursor.getColumnIndex("_sync_id"));
						
						tECalData.setinst_id(inst_idx);
						tECalData.setCalendar_id(calendar_id).setDescription(description);
						tECalData.setEventLocation(eventLocation).setRrule(rrule);
						tECalData.setAvailability(availability).setAccessLevel(accessLevel);
						tECalData.setEventTimezone(eventTimezone).set_sync_id(_sync_id);
						tECalData.set_id(event_id).setCalColor(calColor).setLastDate(new Date(lastdate));
						tECalData.setTitle(title).setDtstart(new Date(dtstart));
						tECalData.setAllDay(allDay).setDtend(new Date(dtend));
						
						
						posarray.add(tECalData);
					} while ( eventCursor.moveToNext() );
				}
			}
		
		} catch ( Exception e ) {
			// Any failure while reading drops all rows read so far, so the caller gets either
			// every instance or none.
			posarray.clear();
			e.printStackTrace();
		} finally {
			if ( eventCursor != null ) {
				eventCursor.close();
			}
		}
		
		int count = posarray.size();
		for ( int i = 0 ; i < count ; i++ ) {
			d_EventCalendar event = posarray.get(i);
				Calendar tCalStart = Calendar.getInstance();
				Calendar tCalEnd = Calendar.getInstance();
				tCalStart.setTime(event.getDtstart());
				tCalEnd.setTime(event.getDtend());
				
				// When util.isCompareCalendars is false for start and end, the event is expanded
				// into one note per day. Otherwise it yields a single note.
				if ( !util.isCompareCalendars(tCalStart.getTime(), tCalEnd.getTime()) ) {
					
					/*
					 * create 시작날짜
					 */
					t_Note note = createNewNoteByEvent( event, null );
					
					if ( note != null )
						retarray.add(note);
					
					/*
					 * check 시작 시간
					 */
					long checkdate = tCalStart.getTimeInMillis();
					
					/*
					 * check 마지막 시간
					 */
					
					if (event.getAllDay() == 0) {
						// For timed events the end is cut back to the start of its day
						// (milliseconds are kept), so the loop stops before reaching the end day.
						tCalEnd.set(Calendar.HOUR_OF_DAY, 0);
						tCalEnd.set(Calendar.MINUTE, 0);
						tCalEnd.set(Calendar.SECOND, 0);
					}
					long currdatecount = tCalEnd.getTimeInMillis();
					
					// start no earlier than one month before whetDate, stop two months later
					Calendar tWCal = Calendar.getInstance();
					tWCal.setTimeInMillis(whetDate.getTime());
					// Calendar is lenient, so month -1 in January rolls back to December of the
					// previous year.
					tWCal.set(Calendar.MONTH, (tWCal.get(Calendar.MONTH)-1));
					// A start earlier than the lower bound is moved into the lower bound's year
					// and month, keeping its day of month and time of day.
					if ( checkdate < (tWCal.getTimeInMillis()) ) {
						Calendar tWCal2 = Calendar.getInstance();
						tWCal2.setTimeInMillis(checkdate);
						tWCal2.set(Calendar.YEAR, tWCal.get(Calendar.YEAR));
						tWCal2.set(Calendar.MONTH, tWCal.get(Calendar.MONTH));
						
						checkdate = tWCal2.getTimeInMillis();
					}
					// tWCal was moved one month back, so adding two gives the upper bound one
					// month after whetDate. For example, with whetDate on 15 Mar the lower bound
					// is 15 Feb and the upper bound is 15 Apr.
					tWCal.set(Calendar.MONTH, (tWCal.get(Calendar.MONTH)+2));
					
					do {
						Calendar tCal = Calendar.getInstance();
						tCal.setTime(new Date(checkdate));
						
						// This adds one day before the note is made, so the first note in the loop
						// is the day after the start. The start day itself was created above with
						// a null date. Month ends roll over, so 31 Jan becomes 1 Feb.
						tCal.set(Calendar.DAY_OF_MONTH, tCal.get(Calendar.DAY_OF_MONTH)+1);
						checkdate = tCal.getTime().getTime();
						
						// Only for allDay == 1 does the end bound decide whether a note is added,
						// so an all-day event gets no note for a day that reaches its end instant.
						// Any other allDay value always adds.
						if (event.getAllDay() == 0 || event.getAllDay() != 1 || checkdate < currdatecount ) {
							t_Note n = createNewNoteByEvent( event, new Date(checkdate) );
							if ( n != null  )
								retarray.add(n);
						}
						
					} while ( checkdate <= tWCal.getTimeInMillis() && checkdate < currdatecount);
				} else {
					t_Note note = createNewNoteByEvent( event, null );
					if ( note != null  )
						retarray.add(note);
				}
		}
		
		return retarray;
	}
	
	/**
	 * Same as getEventByCalendar, but without the per-folder hidden-calendar filter.
	 */
	public ArrayList<t_Note> getEventByCalendar2( Date begindate, Date enddate, Date whetDate ) {
		
		if ( begindate == null ) {
			Date today = new Date();
			long beginLong = util.getDayBegin(today);
			long lastLong = util.getDay2Mon(today);
			
			begindate = new Date(beginLong*1000);
			enddate = new Date(lastLong*1000);
		}
		
		if ( whetDate == null ) {
			whetDate = new Date();
		}
		
		ArrayList<t_Note> retarray = new ArrayList<t_Note>();
		
		ArrayList<d_EventCalendar> posarray = new ArrayList<d_EventCalendar>();
		
		Cursor eventCursor = null;
		try {
			String sel1 = "(begin >= ? OR end >= ?) AND (begin <= ? OR end <= ?) AND calendar_access_level > 500 AND deleted == 0";
			String[] sela1 = {begindate.getTime()+"", begindate.getTime()+"", enddate.getTime()+"", enddate.getTime()+""};
			
			// instances are queried within 60 days around the begin date
			Uri.Builder builder = C.URI_CALENDAR_INSTANCES.buildUpon(); 
			long queryBeginTime = begindate.getTime() - (1000L * 60 * 60 * 24 * 60);
			ContentUris.appendId(builder, queryBeginTime); 
			long queryEndTime = begindate.getTime() + (1000L * 60 * 60 * 24 * 60);
			ContentUris.appendId(builder, queryEndTime); 
			eventCursor = mContext.getContentResolver().query(builder.build(), null, sel1, sela1, "begin DESC");
			
			if ( eventCursor != null ) {
				if ( eventCursor.moveToFirst() && !eventCursor.isAfterLast() ) {
					do {
						d_EventCalendar tECalData = new d_EventCalendar();
						
						int inst_idx = 0;

						int event_id = 0;
						String title = "";
						long dtstart = 0;
						long dtend = 0;
						int allDay = 0;
						int calendar_id = 0;
						int calColor = 0;
						String description = "";
						String eventLocation="";
						String rrule = "";
						int availability = 0;
						int accessLevel = 0;
						String eventTimezone = "";
						String _sync_id = "";
						long lastdate = 0;
						
						inst_idx = eventCursor.getInt(eventCursor.getColumnIndex("_id"));
						title = eventCursor.getString(eventCursor.getColumnIndex("title"));
						if ( title == null ) title = "";
						
						try {
							dtstart = eventCursor.getLong(eventCursor.getColumnIndex("begin"));
						} catch ( Exception e) {}
						
						try {
							dtend = eventCursor.getLong(eventCursor.getColumnIndex("end"));
						} catch ( Exception e) {}
						
						try {
							lastdate = eventCursor.getLong(eventCursor.getColumnIndex("lastDate"));
						} catch ( Exception e) {}
						
						allDay = eventCursor.getInt(eventCursor.getColumnIndex("allDay"));
						event_id = eventCursor.getInt(eventCursor.getColumnIndex("event_id"));
						calColor = eventCursor.getInt(eventCursor.getColumnIndex("calendar_color"));
						calendar_id = eventCursor.getInt(eventCursor.getColumnIndex("calendar_id"));
						description = eventCursor.getString(eventCursor.getColumnIndex("description"));
						eventLocation = eventCursor.getString(eventCursor.getColumnIndex("eventLocation"));
						rrule = eventCursor.getString(eventCursor.getColumnIndex("rrule"));
						availability = eventCursor.getInt(eventCursor.getColumnIndex("availability"));
						accessLevel = eventCursor.getInt(eventCursor.getColumnIndex("accessLevel"));
						eventTimezone = eventCursor.getString(eventCursor.getColumnIndex("eventTimezone"));
						_sync_id = eventCursor.getString(eventCursor.getColumnIndex("_sync_id"));
						
						tECalData.setinst_id(inst_idx);
						tECalData.setCalendar_id(calendar_id).setDescription(description);
						tECalData.setEventLocation(eventLocation).setRrule(rrule);
						tECalData.setAvailability(availability).setAccessLevel(accessLevel);
						tECalData.setEventTimezone(eventTimezone).set_sync_id(_sync_id);
						tECalData.set_id(event_id).setCalColor(calColor).setLastDate(new Date(lastdate));
						tECalData.setTitle(title).setDtstart(new Date(dtstart));
						tECalData.setAllDay(allDay).setDtend(new Date(dtend));
						
						
						posarray.add(tECalData);
					} while ( eventCursor.moveToNext() );
				}
			}
		
		} catch ( Exception e ) {
			posarray.clear();
			e.printStackTrace();
		} finally {
			if ( eventCursor != null ) {
				eventCursor.close();
			}
		}
		
		int count = posarray.size();
		for ( int i = 0 ; i < count ; i++ ) {
			d_EventCalendar event = posarray.get(i);
				Calendar tCalStart = Calendar.getInstance();
				Calendar tCalEnd = Calendar.getInstance();
				tCalStart.setTime(event.getDtstart());
				tCalEnd.setTime(event.getDtend());
				
				if ( !util.isCompareCalendars(tCalStart.getTime(), tCalEnd.getTime()) ) {
					
					/*
					 * create 시작날짜
					 */
					t_Note note = createNewNoteByEvent( event, null );
					
					if ( note != null )
						retarray.add(note);
					
					/*
					 * check 시작 시간
					 */
					long checkdate = tCalStart.getTimeInMillis();
					
					/*
					 * check 마지막 시간
					 */
					
					if (event.getAllDay() == 0) {
						tCalEnd.set(Calendar.HOUR_OF_DAY, 0);
						tCalEnd.set(Calendar.MINUTE, 0);
						tCalEnd.set(Calendar.SECOND, 0);
					}
					long currdatecount = tCalEnd.getTimeInMillis();
					
					// start no earlier than one month before whetDate, stop two months later
					Calendar tWCal = Calendar.getInstance();
					tWCal.setTimeInMillis(whetDate.getTime());
					tWCal.set(Calendar.MONTH, (tWCal.get(Calendar.MONTH)-1));
					if ( checkdate < (tWCal.getTimeInMillis()) ) {
						Calendar tWCal2 = Calendar.getInstance();
						tWCal2.setTimeInMillis(checkdate);
						tWCal2.set(Calendar.YEAR, tWCal.get(Calendar.YEAR));
						tWCal2.set(Calendar.MONTH, tWCal.get(Calendar.MONTH));
						
						checkdate = tWCal2.getTimeInMillis();
					}
					tWCal.set(Calendar.MONTH, (tWCal.get(Calendar.MONTH)+2));
					
					do {
						Calendar tCal = Calendar.getInstance();
						tCal.setTime(new Date(checkdate));
						
						tCal.set(Calendar.DAY_OF_MONTH, tCal.get(Calendar.DAY_OF_MONTH)+1);
						checkdate = tCal.getTime().getTime();
						
						if (event.getAllDay() == 0 || event.getAllDay() != 1 || checkdate < currdatecount ) {
							t_Note n = createNewNoteByEvent( event, new Date(checkdate) );
							if ( n != null  )
								retarray.add(n);
						}
						
					} while ( checkdate <= tWCal.getTimeInMillis() && checkdate < currdatecount);
				} else {
					t_Note note = createNewNoteByEvent( event, null );
					if ( note != null  )
						retarray.add(note);
				}
		}
		
		return retarray;
	}
	
	/*
	 * Folder ---------------------------------------------------------()
	 */
	
	public ArrayList<t_Folder> getAllNoteFolderList() {
		ArrayList<t_Folder> ret = new ArrayList<t_Folder>();
		
		String mSQL = "SELECT * FROM notefolder ORDER BY orderidx";
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		
		while ( mCursor.moveToNext() ) {
			try {
				t_Folder data = new t_Folder();
				data.setListorder2(mCursor.getInt(mCursor.getColumnIndex("listorder2")));
				data.setThemetype(mCursor.getInt(mCursor.getColumnIndex("themetype")));
				data.setDesc(mCursor.getString(mCursor.getColumnIndex("desc")));
				data.setType(mCursor.getInt(mCursor.getColumnIndex("type")));
				data.setThemeidx(mCursor.getInt(mCursor.getColumnIndex("theme")));
				data.setIconidx(mCursor.getInt(mCursor.getColumnIndex("iconidx")));
				data.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				data.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
				data.setOrderidx(mCursor.getInt(mCursor.getColumnIndex("orderidx")));
				data.setItemcount(mCursor.getInt(mCursor.getColumnIndex("itemcount")));
				data.setFontidx(mCursor.getInt(mCursor.getColumnIndex("fontidx")));
				data.setFontsize(mCursor.getInt(mCursor.getColumnIndex("fontsize")));
				data.setBgidx(mCursor.getInt(mCursor.getColumnIndex("bgidx")));
				data.setListviewmode(mCursor.getInt(mCursor.getColumnIndex("listviewmode")));
				data.setListorder(mCursor.getInt(mCursor.getColumnIndex("listorder")));
				// regdate is stored in seconds and is converted to milliseconds here.
				data.setRegdate(new Date(mCursor.getLong(mCursor.getColumnIndex("regdate")) * 1000));
				data.setLock(mCursor.getInt(mCursor.getColumnIndex("lock")) == 1);
				data.setSync(mCursor.getInt(mCursor.getColumnIndex("sync")) == 1);
				data.setShowTodoTab(mCursor.getInt(mCursor.getColumnIndex("showtodotab")));
				data.setDefaultCalendar(mCursor.getString(mCursor.getColumnIndex("defaultcalendar")));
				data.setCalfilter(mCursor.getInt(mCursor.getColumnIndex("calfilter")));
				
				ret.add(data);
			} catch ( Exception e ) {
				e.printStackTrace();
				// After one row fails, ret stays null. Each later add throws and is caught again,
				// so the caller receives null rather than a partial list.
				ret = null;
			}
		}
		mCursor.close();
		
		return ret;
	}
	
	/*
	 * update Folder ---------------------------------------------------------
	 */
	public boolean updateFolderWithFolderData( t_Folder datafolder, d_Sync_Ever_Folder tSyncFolder ) {
		boolean ret = false;
		
		int idx = datafolder.idx;
		
		try {
			// idx 0 is rejected before any row is written.
			if ( idx == 0 ) return false;
			
			mRow = new ContentValues();
			
			mRow.put("theme", 		datafolder.themeidx);
			mRow.put("iconidx", 	datafolder.iconidx);
			mRow.put("title", 		datafolder.title);
			mRow.put("defaultcalendar", 		datafolder.defaultCalendar);
			mRow.put("lock", 	datafolder.lock ? 1 : 0);
			mRow.put("fontidx", 	datafolder.fontidx);
			mRow.put("fontsize", 	datafolder.fontsize);
			mRow.put("bgidx", 		datafolder.bgidx);
			mRow.put("listviewmode", 		datafolder.listviewmode);
			mRow.put("listorder", 		datafolder.listorder);
			mRow.put("listorder2", 		datafolder.listorder2);
			
			// regdate is stored in seconds, matching the *1000 applied when it is read in
			// getAllNoteFolderList.
			mRow.put("regdate", 		datafolder.regdate.getTime()/1000);
			mRow.put("sync", 		datafolder.sync ? 1 : 0);
			mRow.put("type", 	datafolder.type);
			mRow.put("themetype", 	datafolder.themetype);
			mRow.put("showtodotab", 		datafolder.showTodoTab);
			mRow.put("desc", 	datafolder.desc);
			mRow.put("calfilter", 	datafolder.calfilter);
			
			// Sync rows are touched only when the notefolder row actually changed.
			if (mDB.update("notefolder", mRow, "idx=" + datafolder.idx, null) > 0) {
				int userIdx = -1;
				if ( tSyncFolder != null ) {
					userIdx = tSyncFolder.getUseridx();
				}
				// Sync rows are read through a separate manager that is closed before the writes
				// through mDB.
				mgr_SyncEvernote tSyncDB = new mgr_SyncEvernote( mContext );
				tSyncDB.openDB();
				List<d_Sync_Ever_Folder> tSyncFolderList = tSyncDB.getLocalFolderListByIdx(datafolder.idx);
				tSyncDB.closeDB();
				
				if (tSyncFolderList != null && tSyncFolderList.size() > 0) {
					for (d_Sync_Ever_Folder tGetSyncFolder : tSyncFolderList) {
						mRow = new ContentValues();
						
						// Ids and timestamps for every matching sync row come from tSyncFolder.
						// Only the useridx in the WHERE clause comes from each listed row.
						mRow.put("servfolderid", tSyncFolder.getServfolderid());
						mRow.put("localfolderid", tSyncFolder.getLocalfolderid());
						mRow.put("servupdate", tSyncFolder.getServupdate());
						mRow.put("localupdate", tSyncFolder.getLocalupdate());
						mRow.put("dosync", datafolder.sync ? 1 : 0);
						
						// same user: not updated; otherwise keep the delete state (3) or mark as updated (1)
						mRow.put("belocalupdated", userIdx == tGetSyncFolder.getUseridx() ? 0 : tGetSyncFolder.getBelocalupdated() == 3 ? 3 : 1);
						
						// beservupdated is copied only into the row of the same user as
						// tSyncFolder; other users' rows keep their value.
						if (userIdx == tGetSyncFolder.getUseridx()) {
							mRow.put("beservupdated", tSyncFolder.getBeservupdated());
						}
						// This put replaces the dosync value set above, so the stored value comes
						// from tSyncFolder, not from datafolder.sync.
						mRow.put("dosync", tSyncFolder.getDosync());
						
						// ret becomes true if at least one sync row was updated. A folder row that
						// updates with no sync rows returns false.
						if (mDB.update("syncfolder", mRow, "localfolderid=" + tSyncFolder.getLocalfolderid() + " AND useridx = " + tGetSyncFolder.getUseridx(), null) > 0) {
							ret = true;
						}
					}
				} else {
					return false;
				}
			}
			
		} catch ( Exception e ) {
			// Any exception returns false, even though the notefolder update may already have been
			// written.
			ret=false;
		}
		
		return ret;
	}
}
