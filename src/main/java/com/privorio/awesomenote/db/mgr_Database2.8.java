package com.privorio.awesomenote.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.privorio.awesomenote.data.d_Sync_Ever_Folder;
import com.privorio.awesomenote.data.d_Sync_Ever_Note;
import com.privorio.awesomenote.data.d_Sync_Ever_Tag;
import com.privorio.awesomenote.data.d_Sync_User_Data;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class mgr_Database2 {
	private SQLiteDatabase mDB = null;
	private Context mContext;
	
	private Cursor mCursor;
	private String mSQL;
	private ContentValues mRow;

	/**
	 * Inserts a note, refreshes its folder's itemcount and adds one syncnote row per sync account.
	 * Returns the note re-read by idx, or null.
	 */
	public t_Note insertNoteWithNoteData(t_Note data_note, String text, String summary, d_Sync_Ever_Note tSyncNote, int useridx) {
		t_Note ret = null;
		if(summary == null) {
			data_note.summary = "";
		}
		else {
			if(summary.length() > 128) {
				data_note.summary = summary.substring(0, 128);
			}
			else {
				data_note.summary = summary;
			}
		}
		// Markers are stripped after the 128-character cut, so the stored summary can be shorter
		// than 128.
		data_note.summary = data_note.summary.replace("☑", "").replace("◻", "");
		long createdDate;
		// createdate falls back to regdate when it is missing or regdate is 0. Times are stored in
		// seconds: 1500000000123 ms becomes 1500000000.
		if(data_note.createdate == null || data_note.regdate.getTime() == 0)
			createdDate = data_note.regdate.getTime() / 1000;
		else
			createdDate = data_note.createdate.getTime() / 1000;
		
		mRow = new ContentValues();
		if(data_note.title != null) {
			mRow.put("title", data_note.title);
		}
		else {
			mRow.put("title", "");
		}
		mRow.put("folderidx", data_note.folderidx);
		mRow.put("regdate", data_note.regdate.getTime() / 1000);
		mRow.put("text", text);
		mRow.put("summary", data_note.summary);
		mRow.put("fontidx", data_note.fontidx);
		mRow.put("fontsize", data_note.fontsize);
		mRow.put("bgidx", data_note.bgidx);
		mRow.put("settitle", data_note.settitle);
		mRow.put("createdate", createdDate);
		// A null duedate is stored as 0, which reads back as Date(0), not null.
		if(data_note.duedate != null)
			mRow.put("duedate", data_note.duedate.getTime() / 1000);
		else
			mRow.put("duedate", 0);
		// duedate2 and regdate must be non-null here.
		mRow.put("duedate2", data_note.duedate2.getTime() / 1000);
		mRow.put("notetype", data_note.notetype);
		mRow.put("priority", data_note.priority);
		mRow.put("checked", data_note.checked);
		mRow.put("status", data_note.status);
		mRow.put("nodate", data_note.nodate);
		mRow.put("editlock", data_note.editlock);
		mRow.put("html", data_note.html);
		mRow.put("repeatmode", data_note.repeatmode);
		mRow.put("image", data_note.image);
		mRow.put("draw", data_note.draw);
		mRow.put("map", data_note.map);
		mRow.put("attachinfo", data_note.attachinfo);
		// Booleans are stored as 1/0 and read back as "== 1".
		mRow.put("repeatdayofweek0", data_note.repeatdayofweek0 ? 1 : 0);
		mRow.put("repeatdayofweek1", data_note.repeatdayofweek1 ? 1 : 0);
		mRow.put("repeatdayofweek2", data_note.repeatdayofweek2 ? 1 : 0);
		mRow.put("repeatdayofweek3", data_note.repeatdayofweek3 ? 1 : 0);
		mRow.put("repeatdayofweek4", data_note.repeatdayofweek4 ? 1 : 0);
		mRow.put("repeatdayofweek5", data_note.repeatdayofweek5 ? 1 : 0);
		mRow.put("repeatdayofweek6", data_note.repeatdayofweek6 ? 1 : 0);
		mRow.put("repeatunit", data_note.repeatunit);
		mRow.put("repeatcount", data_note.repeatcount);
		mRow.put("alarm", data_note.alarm ? 1 : 0);
		mRow.put("alarmvalunit", data_note.alarmvalunit);
		mRow.put("alarmvalcount", data_note.alarmvalcount);
		mRow.put("extraint1", data_note.extraint1);
		mRow.put("extraint2", data_note.extraint2);
		mRow.put("extraint3", data_note.extraint3);
		mRow.put("extratext3", data_note.extratext3 != null ? data_note.extratext3 : "");
		mRow.put("alarmeveryday", data_note.alarmeveryday);
		mRow.put("tagids", data_note.tags);

		mDB.insert("note", null, mRow);

		int idx = -1;
		int i_itemcount = 0;

		String mSQL = "";
		mSQL = mSQL + "SELECT MAX(idx) AS idx FROM note";
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		while (mCursor.moveToNext()) {
			try {
				idx = mCursor.getInt(mCursor.getColumnIndex("idx"));
			} catch (Exception e) {
				e.printStackTrace();
				idx = -1;
				continue;
			}
			break;
		}
		mCursor.close();

		// If no idx could be read, no folder count or sync rows are written and null is returned.
		if (idx > 0) {
			// update itemcount of notefolder
			mSQL = "";
			// The count is read back from the table rather than incremented, so itemcount matches
			// the real rows including the new note.
			mSQL = mSQL + "SELECT count(*) AS cnt FROM note WHERE folderidx=" + data_note.folderidx;
			mCursor = mDB.rawQuery(mSQL, null);
			while (mCursor.moveToNext()) {
				try {
					i_itemcount = mCursor.getInt(mCursor.getColumnIndex("cnt"));
				} catch (Exception e) {
					e.printStackTrace();
					i_itemcount = 0;
					continue;
				}
				break;
			}
			mCursor.close();
			mSQL = "";
			mSQL = mSQL + "UPDATE notefolder SET itemcount=" + i_itemcount
					+ " WHERE idx=" + data_note.folderidx;
			mDB.execSQL(mSQL);
			
			data_note.idx = idx;
			
			ret = getNoteWithIdx(data_note.idx);
			
			mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
			List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
			if(tSyncUserList != null && tSyncUserList.size() > 0) {
				syncDB.openDB();
				for(d_Sync_User_Data tSyncUser : tSyncUserList) {
					d_Sync_Ever_Folder tSyncFolder = syncDB.getLocalFolderByIdx(data_note.folderidx, tSyncUser.getIdx());
					String s = "";
					if(tSyncFolder != null) {
						s = tSyncFolder.getServfolderid() != null ? tSyncFolder.getServfolderid() : "";
					}
					mRow = new ContentValues();
					mRow.put("localnoteid", idx);
					mRow.put("localupdate", new Date().getTime());
					mRow.put("localparentfid", data_note.folderidx);
					// The account the note came from gets 0 and its server ids from tSyncNote;
					// every other account gets 3 (not synced yet) with no server note id.
					// tSyncNote is read only for the matching account.
					mRow.put("belocalupdated", useridx == tSyncUser.getIdx() ? 0 : 3);
					mRow.put("servnoteid", useridx == tSyncUser.getIdx() ? tSyncNote.getServnoteid() : "");
					mRow.put("servupdate", useridx == tSyncUser.getIdx() ? tSyncNote.getServupdate() : 0L);
					// For other accounts the parent is that account's server folder id for the
					// local folder, or "" when the folder has no sync row there.
					mRow.put("servparentfid", useridx == tSyncUser.getIdx() ? tSyncNote.getServparentfid() : s);
					mRow.put("useridx", tSyncUser.getIdx());
					mDB.insert("syncnote", null, mRow);
				}
				syncDB.closeDB();
			}
		}
		
		return ret;
	}
	
	/**
	 * Null or empty info leaves the note and its sync rows untouched.
	 */
	public void updateNoteAttachInfo(String info, int idx) {
		String mSQL;
		if (info != null && info.length() > 0) {
			mSQL = "";
			mSQL = mSQL + "UPDATE note SET attachinfo=? WHERE idx="
					+ idx;
			mDB.execSQL(mSQL, new Object[] { info });
			
			mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
			syncDB.openDB();
			// The sync manager is closed before the updates, which go through mDB.
			List<d_Sync_Ever_Note> tSyncNoteList = syncDB.getLocalNoteListByIdx(idx);
			syncDB.closeDB();
			if(tSyncNoteList != null && tSyncNoteList.size() > 0) {
				for(d_Sync_Ever_Note tSyncNote : tSyncNoteList) {
					mRow = new ContentValues();
					mRow.put("localupdate", new Date().getTime());
					// A row still at 3 must stay 3 so it is still sent as new; any other row
					// becomes 1.
					mRow.put("belocalupdated", tSyncNote.getBelocalupdated() == 3 ? 3 : 1);		// 3 ---> not synced yet, needs to sync
					mDB.update("syncnote", mRow, "localnoteid = " + idx + " AND useridx = " + tSyncNote.getUseridx(), null);
				}
			}
		}
	}
	
	/**
	 * Adds a tag with notecount 0 and a pending (3) synctag row per account. Returns the sync tag
	 * of useridx only when its row was inserted; any exception gives null.
	 */
	public d_Sync_Ever_Tag insertTag(String TagName, int useridx) {
		d_Sync_Ever_Tag ret = null;
		try {
			int tagidx = -1;
			mSQL = "INSERT INTO taglist (tag, notecount) VALUES ("
					+ "?,0)";
			mDB.execSQL(mSQL, new Object[] { TagName });

			mSQL = "";
			mSQL = mSQL + "SELECT MAX(idx) AS idx FROM taglist";
			mCursor = mDB.rawQuery(mSQL, null);
			if (mCursor.moveToNext()) {
				tagidx = mCursor.getInt(mCursor.getColumnIndex("idx"));
			}
			mCursor.close();

			if (tagidx != -1) {
				List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
				if(tSyncUserList != null && tSyncUserList.size() > 0) {
					for(d_Sync_User_Data tSyncUser : tSyncUserList) {
						mRow = new ContentValues();
						mRow.put("name", TagName);
						mRow.put("servtagid", "");
						mRow.put("localtagid", tagidx);
						mRow.put("servupdate", 0);
						mRow.put("localupdate", new Date().getTime());
						mRow.put("belocalupdated", 3);
						mRow.put("useridx", tSyncUser.getIdx());
						long retLong = mDB.insert("synctag", null, mRow);
						if(tSyncUser.getIdx() == useridx && retLong > 0) {
							mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
							syncDB.openDB();
							ret = syncDB.getLocalTagByName(TagName, useridx);
							syncDB.closeDB();
						}
					}
				}
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	/**
	 * Returns every note of the folder, or an empty list if reading any row throws; a partial list
	 * is discarded. text, extratext3 and tagids are not loaded.
	 */
	public List<t_Note> getNoteListByFolderIdx(int folderIdx) {
		List<t_Note> ret = new ArrayList<>();
		
		String mSQL = "";
		mSQL = mSQL + "SELECT * FROM note WHERE folderidx = " + folderIdx;
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		try {
			while (mCursor.moveToNext()) {
				t_Note tNote = new t_Note();
				tNote.idx = mCursor.getInt(mCursor.getColumnIndex("idx"));
				tNote.folderidx = mCursor.getInt(mCursor.getColumnIndex("folderidx"));
				// Stored seconds are turned back into milliseconds; a stored 0 becomes Date(0).
				tNote.regdate = new Date(mCursor.getLong(mCursor.getColumnIndex("regdate")) * 1000);
				tNote.createdate = new Date(mCursor.getLong(mCursor.getColumnIndex("createdate")) * 1000);
				tNote.duedate = new Date(mCursor.getLong(mCursor.getColumnIndex("duedate")) * 1000);
				tNote.duedate2 = new Date(mCursor.getLong(mCursor.getColumnIndex("duedate2")) * 1000);
				tNote.title = mCursor.getString(mCursor.getColumnIndex("title"));
				tNote.summary = mCursor.getString(mCursor.getColumnIndex("summary"));
				tNote.fontidx = mCursor.getInt(mCursor.getColumnIndex("fontidx"));
				tNote.fontsize = mCursor.getInt(mCursor.getColumnIndex("fontsize"));
				tNote.bgidx = mCursor.getInt(mCursor.getColumnIndex("bgidx"));
				tNote.settitle = mCursor.getInt(mCursor.getColumnIndex("settitle"));
				tNote.notetype = mCursor.getInt(mCursor.getColumnIndex("notetype"));
				tNote.priority = mCursor.getInt(mCursor.getColumnIndex("priority"));
				tNote.checked = mCursor.getInt(mCursor.getColumnIndex("checked"));
				tNote.status = mCursor.getInt(mCursor.getColumnIndex("status"));
				tNote.nodate = mCursor.getInt(mCursor.getColumnIndex("nodate"));
				tNote.html = mCursor.getInt(mCursor.getColumnIndex("html"));
				tNote.extraint1 = mCursor.getInt(mCursor.getColumnIndex("extraint1"));
				tNote.extraint2 = mCursor.getInt(mCursor.getColumnIndex("extraint2"));
				tNote.extraint3 = mCursor.getInt(mCursor.getColumnIndex("extraint3"));
				tNote.repeatmode = mCursor.getInt(mCursor.getColumnIndex("repeatmode"));
				tNote.repeatcount = mCursor.getInt(mCursor.getColumnIndex("repeatcount"));
				tNote.repeatunit = mCursor.getInt(mCursor.getColumnIndex("repeatunit"));
				tNote.repeatdayofweek0 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek0")) == 1;
				tNote.repeatdayofweek1 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek1")) == 1;
				tNote.repeatdayofweek2 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek2")) == 1;
				tNote.repeatdayofweek3 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek3")) == 1;
				tNote.repeatdayofweek4 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek4")) == 1;
				tNote.repeatdayofweek5 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek5")) == 1;
				tNote.repeatdayofweek6 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek6")) == 1;
				tNote.alarm = mCursor.getInt(mCursor.getColumnIndex("alarm")) == 1;
				tNote.alarmeveryday = mCursor.getInt(mCursor.getColumnIndex("alarmeveryday"));
				tNote.alarmvalcount = mCursor.getInt(mCursor.getColumnIndex("alarmvalcount"));
				tNote.alarmvalunit = mCursor.getInt(mCursor.getColumnIndex("alarmvalunit"));
				tNote.editlock = mCursor.getInt(mCursor.getColumnIndex("editlock"));
				tNote.image = mCursor.getString(mCursor.getColumnIndex("image"));
				tNote.draw = mCursor.getString(mCursor.getColumnIndex("draw"));
				tNote.map = mCursor.getString(mCursor.getColumnIndex("map"));
				tNote.attachinfo = mCursor.getString(mCursor.getColumnIndex("attachinfo"));
				
				ret.add(tNote);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			ret.clear();
		}

		mCursor.close();

		return ret;
	}
	
	/**
	 * Returns the tag's idx. An existing tag gets notecount + 1 whatever reset is; a new tag
	 * starts at 0 when reset is true, else 1.
	 */
	public int addTag(String tag, boolean reset) {
		String tmpstr;
		if (tag != null)
			tmpstr = tag.replaceAll("'", "''").replaceAll("[|]", "&ter;");
		else
			tmpstr = "";
		
		int i_notecount = 0;
		int i_tagcount = 0;
		int i_tagidx = -1;
		String tagname = null;
		boolean needUpdateTag = false;
		String mSQL = "";
		// SQLite LIKE is case-insensitive for ASCII letters, so "Work" matches "work"; only the
		// first match is used.
		mSQL = mSQL + "SELECT * FROM taglist WHERE tag LIKE '" + tmpstr + "'";
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		while (mCursor.moveToNext()) {
			tagname = mCursor.getString(mCursor.getColumnIndex("tag"));
			i_tagcount = mCursor.getInt(mCursor.getColumnIndex("notecount"));
			i_tagidx = mCursor.getInt(mCursor.getColumnIndex("idx"));
			break;
		}
		mCursor.close();

		// A match with an empty name counts as not found and leads to an insert.
		if (i_tagidx != -1 && tagname != null && tagname.length() > 0) {
			needUpdateTag = true;
			i_notecount = i_tagcount + 1;
		}

		if (needUpdateTag) {// update tag
			mSQL = "";
			mSQL = mSQL + "UPDATE taglist SET notecount=" + i_notecount
					+ " WHERE idx=" + i_tagidx;
			mDB.execSQL(mSQL);
		}
		else {	// insert tag
			if(reset == true)
				i_notecount = 0;
			else
				i_notecount = 1;
			mSQL = "INSERT INTO taglist (tag, notecount)";
			mSQL = mSQL + " VALUES ('" + tmpstr + "'," + i_notecount + ")";

			mDB.execSQL(mSQL);

			mSQL = "";
			mSQL = mSQL + "SELECT MAX(idx) AS idx FROM taglist";
			mCursor = mDB.rawQuery(mSQL, null);
			if (mCursor.moveToNext()) {
				i_tagidx = mCursor.getInt(mCursor.getColumnIndex("idx"));
			}
			mCursor.close();

			if(i_tagidx != -1) {
				List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
				if(tSyncUserList != null && tSyncUserList.size() > 0) {
					for(d_Sync_User_Data tSyncUser : tSyncUserList) {
						mRow = new ContentValues();
						// The synctag name here is the escaped form.
						mRow.put("name", tmpstr);
						mRow.put("servtagid", "");
						mRow.put("localtagid", i_tagidx);
						mRow.put("servupdate", 0);
						mRow.put("localupdate", new Date().getTime());
						mRow.put("belocalupdated", 3);
						mRow.put("useridx", tSyncUser.getIdx());
						mDB.insert("synctag", null, mRow);
					}
				}
			}
		}

		return i_tagidx;
	}
	
	public void deleteFolderByData(t_Folder data, int useridx) {
		if (data != null) {
			String mSQL = "";
			// Closes the gap left by the deleted folder: with orderidx 0,1,2,3 and folder 1
			// deleted, 2 and 3 become 1 and 2. Using > leaves the deleted folder itself unshifted.
			mSQL = mSQL + "UPDATE notefolder SET orderidx=orderidx-1 WHERE orderidx>"
					+ data.orderidx;
			mDB.execSQL(mSQL);

			mSQL = "";
			mSQL = mSQL + "DELETE FROM notefolder WHERE idx=" + data.idx;
			mDB.execSQL(mSQL);

			deleteCalAllHide(data.idx);

			Date regDate = new Date();

			mSQL = "";
			// Orphaned notes move to folder 0 and their regdate becomes now, in seconds.
			mSQL = mSQL + "UPDATE note SET folderidx=0, regdate="
					+ regDate.getTime() / 1000 + " WHERE folderidx=" + data.idx;
			mDB.execSQL(mSQL);
			
			List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
			mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
			if(tSyncUserList != null && tSyncUserList.size() > 0) {
				for(d_Sync_User_Data tSyncUser : tSyncUserList) {
					syncDB.openDB();
					ArrayList<d_Sync_Ever_Note> tSyncNoteList = syncDB.getLocalNoteListByFolderIdx(data.idx, tSyncUser.getIdx());
					syncDB.closeDB();
					if(tSyncNoteList != null && tSyncNoteList.size() > 0) {
						for(d_Sync_Ever_Note tSyncNote : tSyncNoteList) {
							ContentValues contVal = new ContentValues();
							contVal.put("localupdate", new Date().getTime());
							// Sync rows of the moved notes follow them to folder 0 for every
							// account.
							contVal.put("localparentfid", 0);
							mDB.update("syncnote", contVal, "localnoteid=" + tSyncNote.getLocalnoteid() + " AND useridx = " + tSyncUser.getIdx(), null);
						}
					}
				}
			}
			syncDB.openDB();
			List<d_Sync_Ever_Folder> tSyncFolderList = syncDB.getLocalFolderListByIdx(data.idx);
			syncDB.closeDB();
			if(tSyncFolderList != null && tSyncFolderList.size() > 0) {
				for(d_Sync_Ever_Folder tSyncFolder : tSyncFolderList) {
					// Rows never pushed (3) and the active account's row are removed outright;
					// other accounts keep their row, marked 2.
					if(tSyncFolder.getBelocalupdated() ==  3) {		//	not yet synced
						mDB.delete("syncfolder", "localfolderid=" + data.getIdx() + " AND useridx = " + tSyncFolder.getUseridx(), null);
					}
					else if(useridx == tSyncFolder.getUseridx()) {		// delete active
						mDB.delete("syncfolder", "localfolderid=" + data.getIdx() + " AND useridx = " + tSyncFolder.getUseridx(), null);
					}
					else {
						ContentValues contVal = new ContentValues();
						contVal.put("localupdate", new Date().getTime());
						contVal.put("belocalupdated", 2);
						mDB.update("syncfolder", contVal, "localfolderid=" + data.getIdx() + " AND useridx = " + tSyncFolder.getUseridx(), null);
					}
				}
			}
		}
	}
	
	/**
	 * Removes the calhidelist entries of one folder.
	 */
	public void deleteCalAllHide(int folderidx) {
		String mSQL = "";
		mSQL = mSQL + "DELETE FROM calhidelist WHERE folderidx=" + folderidx;
		mDB.execSQL(mSQL);
	}
}
