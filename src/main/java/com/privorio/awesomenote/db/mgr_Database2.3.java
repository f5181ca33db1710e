package com.privorio.awesomenote.db;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.data.d_EventCalendar;
import com.privorio.util.util;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class mgr_Database2 {
	private Context mContext;
	private SQLiteDatabase mDB = null;
	
	/**
	 * Reads calendar instances for a date range, or from today on when begindate is null. Each one
	 * is wrapped as a t_Note, and the result is never null.
	 */
	public ArrayList<t_Note> getEventByFilter(int calfilter, int folderidx, Date begindate, Date enddate, int smode, String searchstr) {
    	boolean isselecteddate = true;
    	if (begindate == null) {
    		isselecteddate = false;
        	Date today = new Date();
        	// util day bounds are in seconds, hence the *1000 to get milliseconds. Without a
        	// chosen date, the range runs from the start of today to util.getDay2Mon(today).
        	long start = util.getDayBegin(today);
        	long end = util.getDay2Mon(today);
        	begindate = new Date(start*1000);
        	enddate = new Date(end*1000);
    	}
    	
    	ArrayList<t_Note> retarray = new ArrayList<t_Note>();
    	ArrayList<d_EventCalendar> posarray = new ArrayList<d_EventCalendar>();
    	
    	Cursor c = null;
    	try {
        	{
        		Calendar tempCal = Calendar.getInstance();
        		Date tDate = new Date(util.getDayBegin(tempCal.getTime())*1000l);
		        
        		// An occurrence matches if it starts inside the range, spans begindate, or spans
        		// enddate. For all-day rows the end is moved back one day (86,400,000 ms) before
        		// the comparison.
        		String sel_1 =
        			"("
        			+"(begin >= ? AND begin <= ?)"
        			+" OR "
        			+"(begin <= ? AND ((end >= ? AND allDay <> 1) OR ((end-((1000*60*60*24))) >= ? AND allDay == 1)))"
        			+" OR "
        			+"(begin <= ? AND ((end >= ? AND allDay <> 1) OR ((end-((1000*60*60*24))) >= ? AND allDay == 1)))"
        			+") AND calendar_access_level > 500 AND deleted == 0";
    
        		// With no chosen date, this keeps anything that starts or ends at or after the
        		// start of today. Its two arguments come from tDate.
        		String sel_2 = "(begin >= ? OR end >= ?) AND calendar_access_level > 500 AND deleted == 0"; 
        		String[] sela_1 = null;

        		// These values must stay in placeholder order: begin, end, then begin three times,
        		// then end three times. Reordering them silently changes which events match.
        		sela_1 = new String[] {
		        		new StringBuilder().append(begindate.getTime()).toString(),
		        		new StringBuilder().append(enddate.getTime()).toString(),
		        		new StringBuilder().append(begindate.getTime()).toString(),
		        		new StringBuilder().append(begindate.getTime()).toString(),
		        		new StringBuilder().append(begindate.getTime()).toString(),
		        		new StringBuilder().append(enddate.getTime()).toString(),
		        		new StringBuilder().append(enddate.getTime()).toString(),
		        		new StringBuilder().append(enddate.getTime()).toString()
		        		}; //날짜 설정
		        		
        		String[] sela_2 = new String[] {
		        		new StringBuilder().append(tDate.getTime()).toString(),
		        		new StringBuilder().append(tDate.getTime()).toString()
		        		};

        		// The LIMIT rides on the sort clause because query() has no separate limit
        		// argument. At most the 100 earliest occurrences are returned.
        		String orderBy = "begin ASC limit 100 ";
        		Uri.Builder builder = C.URI_CALENDAR_INSTANCES.buildUpon();
        		long setdate = begindate.getTime();
        		// instances within 60 days before and after the start date
        		ContentUris.appendId(builder, setdate - (1000 * 60 * 60 * 24 * 60l));
        		// The trailing 60l makes the product long. 1000*60*60*24 is 86,400,000 and fits in
        		// an int, but times 60 it would overflow an int; as a long it is 5,184,000,000 ms.
        		// The Instances URI only returns occurrences inside these two appended bounds, so
        		// an event outside ±60 days of setdate never matches, whatever the selection says.
        		ContentUris.appendId(builder, setdate + (1000 * 60 * 60 * 24 * 60l));
		        c = mContext.getContentResolver().query(
		    				builder.build(),
		    				null,
		    				(isselecteddate ? sel_1: sel_2),
		    				(isselecteddate ? sela_1: sela_2),
		    				orderBy
		    				);
		    	if (c != null) {
		    		if (c.moveToFirst()) {
		    			if (!c.isAfterLast()) {
		    				do {
		    					d_EventCalendar tECalData = new d_EventCalendar();
		    					
		    				    int	event_id = c.getInt(c.getColumnIndex("event_id"));
		    				    long dtstart = 0;
		    				    long dtend = 0;
		    				    // If a column is missing, getColumnIndex gives -1 and the read
		    				    // throws. The value then stays 0, which becomes the epoch Date.
		    				    try {
		    				    	dtstart = c.getLong(c.getColumnIndex("begin"));
		    				    } catch (Exception ddt) {}
		    				    
		    				    try {
		    				    	dtend = c.getLong(c.getColumnIndex("end"));
		    				    } catch (Exception ddt) {}
		    				    
		    				    String title = c.getString(c.getColumnIndex("title"));
		    				    if (title == null) title = "";
		    				    
		    				    long lastDate = 0;
		    				    try {
		    				    	lastDate = c.getLong(c.getColumnIndex("lastDate"));
		    				    } catch(Exception dt) {}
		    				    
		    				    int	allDay = c.getInt(c.getColumnIndex("allDay"));
		    				    int	color = c.getInt(c.getColumnIndex("calendar_color"));
		    				    int calendarId = c.getInt(c.getColumnIndex("calendar_id"));
		    				    String description = c.getString(c.getColumnIndex("description"));
		    				    String eventLocation = c.getString(c.getColumnIndex("eventLocation"));
		    				    String rrule = c.getString(c.getColumnIndex("rrule"));
		    				    int availability = c.getInt(c.getColumnIndex("availability"));
		    				    int accessLevel = c.getInt(c.getColumnIndex("accessLevel"));
		    				    String eventTimezone = c.getString(c.getColumnIndex("eventTimezone"));
		    				    String _syncId = c.getString(c.getColumnIndex("_sync_id"));
		
		    				    tECalData.setCalendar_id(calendarId).setDescription(description);
		    				    tECalData.setEventLocation(eventLocation).setRrule(rrule);
		    				    tECalData.setAvailability(availability).setAccessLevel(accessLevel);
		    				    tECalData.setEventTimezone(eventTimezone).set_sync_id(_syncId);
		    				    
		    	        		tECalData.set_id(event_id).setCalColor(color).setLastDate(new Date(lastDate));
		    				    tECalData.setTitle(title).setDtstart(new Date(dtstart));
		    				    tECalData.setAllDay(allDay).setDtend(new Date(dtend));
		    				    // With a chosen range, an all-day event is kept only if its end is
		    				    // at or after enddate. Timed events, and every event when no date
		    				    // was chosen, are always kept.
		    				    if (allDay == 1 && isselecteddate) {
		    				    	if (dtend >= enddate.getTime()) {
		    				    		posarray.add(tECalData);
		    				    	}
		    				    } else {
		    				    	posarray.add(tECalData);
		    				    }
		    				} while (c.moveToNext());
		    				
		    			}
		    		}
		    	}

        	}
			
    	} catch (Exception ex) {
			// Any failure drops every row gathered so far, so the caller gets an empty list rather
			// than a partial one.
			posarray.clear();
			
		} finally {
			if (c != null) {
				c.close();
			} 
		}

    	int count = posarray.size();
    	long l_date = util.getDayEnd(new Date()) * 1000; 
    	for (int i = 0; i < count; i++) {
    		d_EventCalendar event = posarray.get(i);
    		// A null or empty searchstr keeps every event. Otherwise the match is a case-sensitive
    		// substring test on the title, which is never null here.
    		if (searchstr != null && searchstr.length() > 0) {
    			if (event.getTitle().indexOf(searchstr) == -1) {
    				continue;
    			}
    		}
    		
        	t_Note note = createNewNoteByEvent(event, null);
        	if (note != null) {
        		retarray.add(note);
        	}
    	}
    	return retarray;
	}	

    /**
     * Returns null only for a null event. A non-null stdate replaces duedate alone; duedate2,
     * createdate and regdate always take the event start.
     */
    public t_Note createNewNoteByEvent(d_EventCalendar event, Date stdate) {
    	t_Note note = null;
    	if (event != null) {
    		note = new t_Note();
    		note.mEveCalData = event;
    		note.idx = -2;
    		note.title = event.getTitle();
    		// An empty title falls back to the string resource, and to a fixed English text if
    		// that lookup throws.
    		if (note.title == null || note.title.equals("")) {
				try {
					note.title = mContext.getString(R.string._108_07);
				} catch (Exception ex) {
					note.title = "New Event";
				}
			}
    		if (stdate != null) {
    			note.duedate = stdate;
    		} else {
    			note.duedate = event.getDtstart();
    		}
    		note.duedate2 = event.getDtstart();
	    	note.createdate = event.getDtstart();
	    	note.regdate = event.getDtstart();
	    	note.nodate = 0;
	    	note.notetype = 2;
	    	note.settitle = 1;
	    	note.extraint1 = event.getAllDay();
	    	
    		String str = getEventDateStrWithStartDate(event.getDtstart(), event.getDtend(), (event.getAllDay() == 0 ? false:true));
    		// summary is only set for a non-empty string, so a failed format leaves t_Note's own
    		// value.
    		if (str != null && str.length() > 0) {
    			note.summary = str;
    		}
    		
    		note.folderidx = -2;
    	}
    	return note;
    }

    /**
     * Returns "" if either date is null or formatting throws. An unset TIME_12_24 setting means
     * 12-hour output.
     */
    public String getEventDateStrWithStartDate(Date startdate, Date enddate, boolean onlydate) {
    	String ret = "";
    	
    	String clockType = Settings.System.getString(mContext.getContentResolver(), Settings.System.TIME_12_24);
    	boolean is24Hour = false;
    	
    	if (clockType != null) {
    		is24Hour = clockType.equals("24");
    	}
    	
		if (startdate != null && enddate != null) {
			try {
				Calendar tCal1 = Calendar.getInstance();
				Calendar tCal2 = Calendar.getInstance();
				Calendar tCal3 = Calendar.getInstance();
				
				tCal1.setTime(startdate);
				tCal2.setTime(enddate);
				tCal3.setTime(new Date());
				
				if (util.isCompareCalendars(tCal1.getTime(), tCal2.getTime())) {
					// A single-day range with onlydate gives a fixed resource text, not the dates.
					if (onlydate) {
						ret = mContext.getString(R.string._38_35);
					} else {
						String tStr1;
						String tStr2;
					
						// When isCompareCalendars3 holds for the start and now, the year is shown;
						// otherwise FORMAT_NO_YEAR drops it. The same rule repeats in each branch
						// below.
						if (util.isCompareCalendars3(tCal1.getTime(), tCal3.getTime())) {
							tStr1 = DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							
							if (is24Hour) {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
								tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
							} else {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
								tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
							}
							
						} else {
							tStr1 = DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_NO_YEAR
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							if (is24Hour) {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
								tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
							} else {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
								tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
							}
						}
				
						tStr1 = util.replaceAmPm(tStr1);
						tStr2 = util.replaceAmPm(tStr2);
						ret = tStr1 + " ~ " + tStr2;
					}
				} else {
					if (onlydate) {
						String tStr1;
						String tStr2;
					
						if (util.isCompareCalendars3(tCal1.getTime(), tCal3.getTime())) {
							tStr1 = DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						} else {
							tStr1 = DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_NO_YEAR
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_NO_YEAR
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						}
					
						tStr1 = util.replaceAmPm(tStr1);
						tStr2 = util.replaceAmPm(tStr2);
						ret = tStr1 + " ~ " + tStr2;
						
					} else {
						String tStr1;
						String tStr2;
						
						if (util.isCompareCalendars3(tCal1.getTime(), tCal3.getTime())) {
							tStr1 = DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							if (is24Hour) {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
								tStr2 += " " + DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
							} else {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
								tStr2 += " " + DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
							}
						} else {
							tStr1 = DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_NO_YEAR
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_NO_YEAR
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							if (is24Hour) {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
								tStr2 += " " + DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
							} else {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
								tStr2 += " " + DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
							}		
						}
				
						tStr1 = util.replaceAmPm(tStr1);
						tStr2 = util.replaceAmPm(tStr2);
						ret = tStr1 + " ~ " + tStr2;
						
					}	
				}	
			} catch (Exception e) {
				e.printStackTrace();
				ret = "";
			}
		}	
    	
    	return ret;
    }

   public int getTodoNoteCount(int get) {
		int ret = 0;
		
		// These bounds are in seconds and go into the note SQL as they are. The calendar query
		// below scales them by 1000 to milliseconds.
		long now_times = util.getDayBegin(new Date()); 
		long now_timee = util.getDayEnd(new Date());
		long now_timens = util.getNextDayBegin(new Date());
		long now_timen = util.getNextDayEnd(new Date());
		
		Cursor mCursor;
		String mSQL;
		
		mSQL = "";
		mSQL += "SELECT "; 
		mSQL += "\tcount(*) AS cont "; 
		mSQL += "FROM ";
		mSQL += "\tnote ";
		mSQL += "WHERE ";
		
		if (get == 0) {
			mSQL += "\t( ";
			mSQL += 	 "\t\tnotetype = 1 AND nodate = 0 AND checked = 0 AND duedate <= " +now_timee;
			mSQL += "\t) ";
			
			mSQL += "\tOR ";
			mSQL += "\t( ";
			mSQL += 	 "\t\tnotetype = 3 AND duedate >= "+now_times+" AND duedate <= "+now_timee;
			mSQL += "\t) ";
		} else if (get == 1) {
			mSQL += "\t( ";
			mSQL += 	 "\t\tnotetype = 1 AND nodate = 0 AND checked = 0 AND duedate <= " +now_timen;
			mSQL += "\t) ";
			
			mSQL += "\tOR ";
			mSQL += "\t( ";
			mSQL += 	 "\t\tnotetype = 3 AND duedate >= "+now_times+" AND duedate <= "+now_timen;
			mSQL += "\t) ";			
		} else if (get == 101) { //오늘
			mSQL += "\t( ";
			mSQL +=      "\t\tnotetype = 1 AND nodate = 0 AND checked = 0 AND duedate >= "+now_times+" AND duedate <= "+now_timee;
			mSQL += "\t) ";
			
			mSQL += "\tOR ";
			mSQL += "\t( ";
			mSQL += 	 "\t\tnotetype = 3 AND duedate >= "+now_times+" AND duedate <= "+now_timee;
			mSQL += "\t) ";
		} else if (get == 102) { //내일
			mSQL += "\t( ";
			mSQL +=      "\t\tnotetype = 1 AND nodate = 0 AND checked = 0 AND duedate >= "+now_timens+" AND duedate <= "+now_timen;
			mSQL += "\t) ";			
			
			mSQL += "\tOR ";
			mSQL += "\t( ";
			mSQL += 	 "\t\tnotetype = 3 AND duedate >= "+now_timens+" AND duedate <= "+now_timen;
			mSQL += "\t) ";			
		} else {
			//Today -1
			mSQL += "\t( ";
			mSQL +=      "\t\tnotetype = 1 AND nodate = 0 AND checked = 0 AND duedate < "+now_times;
			mSQL += "\t) ";
		}
		
		mCursor = mDB.rawQuery(mSQL, null);
		// moveToNext on a fresh cursor lands on the first row. With no row, ret stays 0.
		if (mCursor.moveToNext()) {
			try {
				ret = mCursor.getInt(mCursor.getColumnIndex("cont"));
			} catch (Exception _e) {}
		}
		mCursor.close();

		// Calendar instances are added only for modes 0 and 1. If this query fails, the note count
		// is still returned.
		if (get == 0 || get == 1) {
			Cursor c = null;
			int cont = 0;
			try {
				Uri.Builder builder = C.URI_CALENDAR_INSTANCES.buildUpon();
				ContentUris.appendId(builder, (now_times * 1000l) - ((1000 * 60 * 60 * 24) * 60l));
				ContentUris.appendId(builder, (now_times * 1000l) + ((1000 * 60 * 60 * 24) * 60l));
				
				String sel_1 = "";
				String[] sela_1 = null; 
				if (get == 0) {
					// This selection ends in AND and is only complete once the access and deleted
					// clause is appended below. Unlike getEventByFilter, all-day ends are not
					// shifted here.
					sel_1 = "((begin >= ? AND begin <= ?) OR (begin <= ? AND end >= ?) OR (begin <= ? AND end >= ?)) AND ";
					sela_1 = new String[] {
			        		new StringBuilder().append(1000l * now_times).toString(),
			        		new StringBuilder().append(1000l * now_timee).toString(),
			        		new StringBuilder().append(1000l * now_times).toString(),
			        		new StringBuilder().append(1000l * now_times).toString(),
			        		new StringBuilder().append(1000l * now_timee).toString(),
			        		new StringBuilder().append(1000l * now_timee).toString()
			        		}; //날짜 설정
				} else if (get == 1) {
					sel_1 = "((begin >= ? AND begin <= ?) OR (begin <= ? AND end >= ?) OR (begin <= ? AND end >= ?)) AND ";
					sela_1 = new String[] {
			        		new StringBuilder().append(1000l * now_times).toString(),
			        		new StringBuilder().append(1000l * now_timen).toString(),
			        		new StringBuilder().append(1000l * now_times).toString(),
			        		new StringBuilder().append(1000l * now_times).toString(),
			        		new StringBuilder().append(1000l * now_timen).toString(),
			        		new StringBuilder().append(1000l * now_timen).toString()
			        		}; //날짜 설정					
				}
				
				sel_1 += " calendar_access_level > 500 AND deleted == 0 ";
				
				c = mContext.getContentResolver().query(
	    				builder.build(),
	    				new String[] {
	    					"count(*) AS cont"
    						},
	    				sel_1,
	    				sela_1,
	    				null
	    				);
	    	
		    	if (c != null) {
		    		if (c.moveToFirst()) {
		    			if (!c.isAfterLast()) {
		    				cont = c.getInt(c.getColumnIndex("cont"));
		    			}
		    		}
		    	}
		    	
		    	ret += cont;
		    	
			} catch (Exception ex) {
			} finally {
				if (c != null) {
					c.close();
				} 
			}
		}
		
		return ret;
	}
	

}
