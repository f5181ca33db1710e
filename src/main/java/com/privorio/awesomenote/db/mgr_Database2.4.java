package com.privorio.awesomenote.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.comm.mgr_App;
import java.util.ArrayList;
import java.util.Date;

/**
 * Database manager: reads single notes by index and builds the list of notes shown on the
 * calendar for a folder and date range.
 */
public class mgr_Database2 {

    /**
     * Both methods dereference this without a null check, so it must be assigned before either one
     * runs.
     */
    private SQLiteDatabase mDB = null;

    /**
     * getNoteWithIdx overwrites these shared fields, so calls on one instance must not overlap.
     */
    private Cursor mCursor;
    private String mSQL;

    /**
     * Returns the note with this idx, or null when no row exists or every row failed to read.
     */
    public t_Note getNoteWithIdx(int noteIdx) {
        t_Note note = null;

        mSQL = "";
        mSQL += "SELECT title, summary, folderidx, regdate, fontidx, fontsize, bgidx, settitle, createdate, duedate, duedate2, notetype, priority, checked, status, nodate, editlock, html, repeatmode, ";
        mSQL += "image, draw, map, attachinfo, ";
        mSQL += "repeatdayofweek0, repeatdayofweek1, repeatdayofweek2, repeatdayofweek3, repeatdayofweek4, repeatdayofweek5, repeatdayofweek6, repeatunit, repeatcount, alarm, alarmvalunit, alarmvalcount, ";
        mSQL += "tagids, extraint1, extraint2, extraint3, extratext3, alarmeveryday ";
        mSQL += "FROM note WHERE idx=" + noteIdx;

        mCursor = mDB.rawQuery(mSQL, null);
        // take the first row that reads without error
        while (mCursor.moveToNext()) {
            try {
                note = new t_Note();

                note.idx = noteIdx;
                note.folderidx = mCursor.getInt(mCursor.getColumnIndex("folderidx"));
                // Dates are stored as seconds since the epoch and scaled to milliseconds for Date.
                // A stored 1000 becomes 1,000,000 ms.
                note.regdate = new Date(mCursor.getLong(mCursor.getColumnIndex("regdate")) * 1000L);
                note.title = mCursor.getString(mCursor.getColumnIndex("title"));
                note.summary = mCursor.getString(mCursor.getColumnIndex("summary"));
                note.fontidx = mCursor.getInt(mCursor.getColumnIndex("fontidx"));
                note.fontsize = mCursor.getInt(mCursor.getColumnIndex("fontsize"));
                note.bgidx = mCursor.getInt(mCursor.getColumnIndex("bgidx"));
                note.settitle = mCursor.getInt(mCursor.getColumnIndex("settitle"));
                note.createdate = new Date(mCursor.getLong(mCursor.getColumnIndex("createdate")) * 1000L);
                note.duedate = new Date(mCursor.getLong(mCursor.getColumnIndex("duedate")) * 1000L);
                note.duedate2 = new Date(mCursor.getLong(mCursor.getColumnIndex("duedate2")) * 1000L);
                note.notetype = mCursor.getInt(mCursor.getColumnIndex("notetype"));
                note.priority = mCursor.getInt(mCursor.getColumnIndex("priority"));
                note.checked = mCursor.getInt(mCursor.getColumnIndex("checked"));
                note.status = mCursor.getInt(mCursor.getColumnIndex("status"));
                note.nodate = mCursor.getInt(mCursor.getColumnIndex("nodate"));
                note.editlock = mCursor.getInt(mCursor.getColumnIndex("editlock"));
                note.html = mCursor.getInt(mCursor.getColumnIndex("html"));

                note.repeatmode = mCursor.getInt(mCursor.getColumnIndex("repeatmode"));
                // Only a stored 1 counts as true; 0, 2 or any other value reads as false.
                note.repeatdayofweek0 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek0")) == 1 ? true : false;
                note.repeatdayofweek1 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek1")) == 1 ? true : false;
                note.repeatdayofweek2 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek2")) == 1 ? true : false;
                note.repeatdayofweek3 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek3")) == 1 ? true : false;
                note.repeatdayofweek4 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek4")) == 1 ? true : false;
                note.repeatdayofweek5 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek5")) == 1 ? true : false;
                note.repeatdayofweek6 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek6")) == 1 ? true : false;
                note.repeatunit = mCursor.getInt(mCursor.getColumnIndex("repeatunit"));
                note.repeatcount = mCursor.getInt(mCursor.getColumnIndex("repeatcount"));
                note.alarm = mCursor.getInt(mCursor.getColumnIndex("alarm")) == 1 ? true : false;
                note.alarmvalunit = mCursor.getInt(mCursor.getColumnIndex("alarmvalunit"));
                note.alarmvalcount = mCursor.getInt(mCursor.getColumnIndex("alarmvalcount"));

                note.extraint1 = mCursor.getInt(mCursor.getColumnIndex("extraint1"));
                note.extraint2 = mCursor.getInt(mCursor.getColumnIndex("extraint2"));
                note.extraint3 = mCursor.getInt(mCursor.getColumnIndex("extraint3"));
                note.alarmeveryday = mCursor.getInt(mCursor.getColumnIndex("alarmeveryday"));
                note.image = mCursor.getString(mCursor.getColumnIndex("image"));
                note.draw = mCursor.getString(mCursor.getColumnIndex("draw"));
                note.map = mCursor.getString(mCursor.getColumnIndex("map"));
                note.attachinfo = mCursor.getString(mCursor.getColumnIndex("attachinfo"));

                String tag = mCursor.getString(mCursor.getColumnIndex("tagids"));
                // A null or empty tagids leaves tags at the t_Note default.
                if(tag!=null && tag.length()>0) note.tags = tag;

                tag = mCursor.getString(mCursor.getColumnIndex("extratext3"));
                if(tag!=null && tag.length()>0) note.extratext3 = tag;
            } catch (Exception e) {
                e.printStackTrace();
                // Resetting note lets a later row be tried. It also keeps a half-filled note from
                // being returned.
                note = null;
                continue;
            }
            break;
        }
        mCursor.close();

        return note;
    }


    /**
     * Returns calendar notes for a folder whose date falls in [dBegin, dEnd], with both ends
     * inclusive. The result is empty when the filter selects no type, and null when the query or
     * any row fails.
     */
    public ArrayList<t_Note> getNoteListByFolderIdxForCal(int folderidx, Date dBegin, Date dEnd, int calfilter) {
        ArrayList<t_Note> noteList = new ArrayList<t_Note>();

        String sNotetype = null;
        // calfilter uses one hex digit per note type rather than one bit each: 0x0001 selects
        // notetype 0, 0x0010 type 1, 0x1000 type 3 and 0x0100 type 4. If none of these is set, no
        // query runs and the empty list is returned.
        if( ((calfilter & 0x0001) == 0x0001) || ((calfilter & 0x0010) == 0x0010) || ((calfilter & 0x1000) == 0x1000) || ((calfilter & 0x0100) == 0x0100) ) {
            // Exactly 0x1111, meaning all four types, needs no notetype clause.
            if(calfilter == 0x1111) {
                sNotetype = "";
            }
            else {
                if( (calfilter & 0x0001) == 0x0001 ) {
                    sNotetype = "AND (notetype=0";
                }
                if( (calfilter & 0x0010) == 0x0010 ) {
                    if(sNotetype!=null) sNotetype += " OR notetype=1";
                    else                sNotetype  = "AND (notetype=1";
                }
                if( (calfilter & 0x1000) == 0x1000 ) {
                    if(sNotetype!=null) sNotetype += " OR notetype=3";
                    else                sNotetype  = "AND (notetype=3";
                }
                if( (calfilter & 0x0100) == 0x0100 ) {
                    if(sNotetype!=null) sNotetype += " OR notetype=4";
                    else                sNotetype = "AND (notetype=4";
                }

                // This closes the parenthesis opened by the first matching type. The result is,
                // for example, "AND (notetype=0 OR notetype=4)".
                if(sNotetype != null)  sNotetype += ")";
                else                   sNotetype = "";
            }

            // Stored dates are whole seconds, so the bounds are cut down from milliseconds. For
            // example, 1,700,000,000,999 ms becomes 1,700,000,000 s, and the sub-second part is
            // dropped.
            long dateBegin = dBegin.getTime() / 1000L;
            long dateEnd = dEnd.getTime() / 1000L;

            String mSQL = "";
            // Both 0 and -1 span all folders. Notes whose folder has lock = 1 are left out. IFNULL
            // counts a note with no matching folder row as unlocked.
            if( folderidx == 0 || folderidx == -1 ) {
                mSQL += "SELECT ";
                mSQL += "	idx ";
                mSQL += "	,folderidx ";
                mSQL += "	,createdate ";
                mSQL += "	,duedate ";
                mSQL += "	,title ";
                mSQL += "	,notetype ";
                mSQL += "	,nodate ";
                mSQL += "	,checked ";
                mSQL += "	,IFNULL(( ";
                mSQL += "		SELECT ";
                mSQL += "			lock ";
                mSQL += "		FROM ";
                mSQL += "			notefolder ";
                mSQL += "		WHERE ";
                mSQL += "			notefolder.idx = folderidx ";
                mSQL += "	),0) as lock ";
                mSQL += "FROM ";
                mSQL += "	note ";
                mSQL += "WHERE ";
                // This lock is the column computed in the select list above.
                mSQL += "	lock <> 1 ";
                // Undated notes (nodate=1) are placed on the calendar by createdate, and dated
                // notes by duedate.
                mSQL += "	AND ((nodate=1 AND createdate>=" + dateBegin + " AND createdate<=" + dateEnd + ") ";
                mSQL += "	OR ";
                mSQL += "	(nodate=0 AND duedate>=" + dateBegin + " AND duedate<=" + dateEnd + ")) ";
                mSQL += "	" + sNotetype + " ";
                // Order: unchecked first, then higher status, lower priority, dated before
                // undated, earliest due date, and newest created.
                mSQL += "ORDER BY ";
                mSQL += "	checked ASC ";
                mSQL += "	,status DESC ";
                mSQL += "	,priority ASC ";
                mSQL += "	,nodate ASC ";
                mSQL += "	,duedate ASC ";
                mSQL += "	,createdate DESC ";
            }
            else if (folderidx == -2) { // notes of folder 0 only
                mSQL += "SELECT ";
                mSQL += "	idx ";
                mSQL += "	,folderidx ";
                mSQL += "	,createdate ";
                mSQL += "	,duedate ";
                mSQL += "	,title ";
                mSQL += "	,notetype ";
                mSQL += "	,nodate ";
                mSQL += "	,checked ";
                mSQL += "FROM ";
                mSQL += "	note ";
                mSQL += "WHERE ";
                mSQL += "	folderidx=0 AND ";
                mSQL += "	((nodate=1 AND createdate>=" + dateBegin + " AND createdate<=" + dateEnd + ") ";
                mSQL += "	OR ";
                mSQL += "	(nodate=0 AND duedate>=" + dateBegin + " AND duedate<=" + dateEnd + ")) ";
                mSQL += "	" + sNotetype + " ";
                mSQL += "ORDER BY ";
                mSQL += "	checked ASC ";
                mSQL += "	,status DESC ";
                mSQL += "	,priority ASC ";
                mSQL += "	,nodate ASC ";
                mSQL += "	,duedate ASC ";
                mSQL += "	,createdate DESC ";
            }
            else {
                mSQL += "SELECT ";
                mSQL += "	idx ";
                mSQL += "	,folderidx ";
                mSQL += "	,createdate ";
                mSQL += "	,duedate ";
                mSQL += "	,title ";
                mSQL += "	,notetype ";
                mSQL += "	,nodate ";
                mSQL += "	,checked ";
                mSQL += "FROM ";
                mSQL += "	note ";
                mSQL += "WHERE ";
                mSQL += "	folderidx=" + folderidx + " AND ";
                mSQL += "	((nodate=1 AND createdate>=" + dateBegin + " AND createdate<=" + dateEnd + ") ";
                mSQL += "	OR ";
                mSQL += "	(nodate=0 AND duedate>=" + dateBegin + " AND duedate<=" + dateEnd + ")) ";
                mSQL += "	" + sNotetype + " ";
                mSQL += "ORDER BY ";
                mSQL += "	checked ASC ";
                mSQL += "	,status DESC ";
                mSQL += "	,priority ASC ";
                mSQL += "	,nodate ASC ";
                mSQL += "	,duedate ASC ";
                mSQL += "	,createdate DESC ";
            }

            try {
                Cursor mCursor = mDB.rawQuery(mSQL, null);
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        try {
                            t_Note data_note = new t_Note();
                            data_note.idx = mCursor.getInt(mCursor.getColumnIndex("idx"));
                            data_note.folderidx = mCursor.getInt(mCursor.getColumnIndex("folderidx"));
                            // Only folderidx 0 with a four-character passcode gets this extra
                            // in-memory lock check. folderidx -1 relies on the SQL lock filter
                            // alone.
                            if( folderidx == 0 && mgr_App.g_passcodeLock.length()==4) {
                                // all notes with a passcode set: skip notes of locked folders
                                t_Folder data_folder = G.App.getFolderFromArray(data_note.folderidx);
                                if(data_folder.lock == true) continue;
                            }
                            data_note.createdate = new Date(mCursor.getLong(mCursor.getColumnIndex("createdate")) * 1000L);
                            data_note.duedate = new Date(mCursor.getLong(mCursor.getColumnIndex("duedate")) * 1000L);
                            data_note.title = mCursor.getString(mCursor.getColumnIndex("title"));
                            data_note.notetype = mCursor.getInt(mCursor.getColumnIndex("notetype"));
                            data_note.checked = mCursor.getInt(mCursor.getColumnIndex("checked"));
                            data_note.nodate = mCursor.getInt(mCursor.getColumnIndex("nodate"));
                            noteList.add(data_note);
                        } catch (Exception e) {
                            e.printStackTrace();
                            noteList = null;
                            break;
                        }
                    }
                    mCursor.close();
                } else {
                    return null;
                }
            } catch (Exception e) {
                noteList = null;
            }
        }
        return noteList;
    }
}
