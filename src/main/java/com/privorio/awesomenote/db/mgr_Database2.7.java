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
import java.util.Iterator;
import java.util.List;

/**
 * Reads and writes note, tag and folder rows and keeps the per-user sync tables in step with them.
 * mDB must be open before any method is called. mRow is shared scratch state, so calls must not
 * overlap.
 */
public class mgr_Database2 {

	private Context mContext;
	private SQLiteDatabase mDB = null;
	private ContentValues mRow;



	public void updateNoteAttachWithDrawArray(ArrayList<?> imgpatharray, int idx) {
		String  str = "";
		if (imgpatharray != null) {
			int count = imgpatharray.size();
			
			for (int i = 0; i < count; i++) {
				// No separator follows the last path, so ["a", "b"] becomes "a|b". A null list
				// stores an empty string.
				if (i == count-1) {
					str += imgpatharray.get(i);
				}
				else {
					str += imgpatharray.get(i) + "|";
				}
			}
		}
		
		String mSQL = "";
		// 경로에 포함된 작은따옴표는 SQL 문자열용으로 이스케이프한다
		mSQL += "UPDATE note SET draw='" + str.replace("'", "''") + "'"+ " WHERE idx=" + idx;
		mDB.execSQL(mSQL);
		
		mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
		syncDB.openDB();
		List<d_Sync_Ever_Note> tSyncNoteList = syncDB.getLocalNoteListByIdx(idx);
		syncDB.closeDB();
		
		if (tSyncNoteList == null || tSyncNoteList.size() <= 0) {
			return;
		}
		
		for (d_Sync_Ever_Note tSyncNote : tSyncNoteList) {
			mRow = new ContentValues();
			mRow.put("localupdate", new Date().getTime());
			// Code 3 (new, not yet on the server) is kept so the note is still uploaded as new.
			// Any other state becomes 1, an update.
			mRow.put("belocalupdated", (tSyncNote.getBelocalupdated()==3)?3:1);
			
			mDB.update("syncnote", mRow, "localnoteid = " + idx + " AND useridx = " + tSyncNote.getUseridx() , null);
		}
	}

	public void deleteFolderTag(String tag, int folderidx) {
		String mSQL = "";
		
		if (tag != null) {
			// Quotes are doubled for the SQL literal, and '|' is replaced before matching because
			// '|' is the list separator in tagids and draw.
			tag = tag.replaceAll("'", "''");
			tag = tag.replaceAll("[|]", "&ter;");
		}
		
		mSQL += "SELECT * FROM foldertaglist WHERE tag LIKE '" + tag + "' AND folderidx=" + folderidx;
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		
		String tagname = null;
		int tagcount=0;
		int tagidx = -1;	
		while(mCursor.moveToNext()) {
			tagname = mCursor.getString(mCursor.getColumnIndex("tag"));
			tagcount = mCursor.getInt(mCursor.getColumnIndex("notecount"));
			tagidx = mCursor.getInt(mCursor.getColumnIndex("idx"));
			break;
		}		
		mCursor.close();

		boolean needDeleteTag = false;
		// Only the first matching row counts. A count of 1 drops to 0 and the row is deleted. With
		// no match, needDeleteTag stays false and the UPDATE below matches no row.
		if (tagidx != -1 && tagname != null && tagname.length() > 0) {
			tagcount -= 1;
			if (tagcount <= 0) {
				needDeleteTag = true;
			}
		}
		
		if (needDeleteTag) {
			//노트에서 태그가 삭제되거나 옮겨졌을때  카운트를 계산하다가 최종 결과가  0인 경우 DELETE 한다.
			mSQL = "DELETE FROM foldertaglist WHERE tag LIKE '" + tag + "' AND folderidx=" + folderidx;
		
			mDB.execSQL(mSQL);
		}
		else {
			mSQL = "UPDATE foldertaglist SET notecount=" + tagcount + "  WHERE tag LIKE '" + tag + "' AND folderidx=" + folderidx;
			mDB.execSQL(mSQL);
		}
	}
	
	public void deleteTag(String tag, boolean forcedelete) {
		String s = "";
		
		if (tag != null) {
			s = tag.replaceAll("'", "''");
			s = s.replaceAll("[|]", "&ter;");
		}
		
		String mSQL = "";
		mSQL += "SELECT * FROM taglist WHERE tag LIKE '" + s + "'";
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		
		String tagname = null;
		int tagcount=0;
		int tagidx = -1;	
		while(mCursor.moveToNext()) {
			tagname = mCursor.getString(mCursor.getColumnIndex("tag"));
			tagcount = mCursor.getInt(mCursor.getColumnIndex("notecount"));
			tagidx = mCursor.getInt(mCursor.getColumnIndex("idx"));
			break;
		}		
		mCursor.close();
		
		boolean needDeleteTag = false;
		if (tagidx != -1 && tagname != null && tagname.length() > 0) {
			tagcount -= 1;
			if (tagcount <= 0) {
				needDeleteTag = true;
			}
		}
		
		if (needDeleteTag) {
			if (forcedelete) {
				mSQL = "DELETE FROM taglist WHERE idx=" + tagidx;
				mDB.execSQL(mSQL);
				
				int belocalupdated = 0;
				d_Sync_Ever_Tag tSyncTag = null;
				mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
				syncDB.openDB();
				List<d_Sync_Ever_Tag> tSyncTagList = syncDB.getLocalTagListByIdx(tagidx);
				syncDB.closeDB();
				
				// The taglist row is already deleted when this returns.
				if (tSyncTagList == null || tSyncTagList.size() <= 0) {
					return;
				}
				
				for (Iterator<d_Sync_Ever_Tag> iterator = tSyncTagList.iterator(); iterator.hasNext();) {
					tSyncTag = iterator.next();
					belocalupdated = 0;
					if (tSyncTag != null) {
						belocalupdated = tSyncTag.getBelocalupdated();
					}
									
					if (belocalupdated == 3) { // 아직 에버노트에 등록 되지 않은 데이터는 싱크 테이블에서 바로 삭제한다.
						// The filter is by tag only, so this removes or marks the rows of every
						// sync user at once.
						mDB.delete("synctag", "localtagid = " + tagidx, null);
						continue;
					}
									
					// 에버노트에 올라간 태그는 삭제 대상으로 표시한다.
					ContentValues contVal = new ContentValues();						
					contVal.put("localupdate", new Date().getTime());
					contVal.put("belocalupdated", 2); // 0:변경사항없음, 1:갱신 대상, 2:삭제 대상, 3:신규
					mDB.update("synctag", contVal, "localtagid=" + tagidx, null);	
				}	
			}
			else {
				// Without forcedelete the tag row stays with a count of 0 and no sync row is
				// touched.
				mSQL = "UPDATE taglist SET notecount=" + 0 + " WHERE idx=" + tagidx;
				mDB.execSQL(mSQL);
			}
		}
		else {
			// When no tag matched, tagidx is still -1 here.
			mSQL = "UPDATE taglist SET notecount=" + tagcount + " WHERE idx=" + tagidx;
			mDB.execSQL(mSQL);
		}
	}
	
	public ArrayList<?> getTagsFromNote(int noteidx) {

		ArrayList<String> tagarray = null;
		String tagids = null;
		
		// Any lookup failure is swallowed and treated as no tags.
		try {
			tagids = getTagIdsByNoteIdx(noteidx);
		} catch (Exception e) {}
		
		if (tagids != null && tagids.indexOf("|")>0) {
			String[] newtagarray = tagids.split("[|]");
			int count = newtagarray.length;
			
			// Tag ids sit at the odd positions, so "a|b|c|d" yields b and d. A string with no '|'
			// after its first character gives null, not an empty list.
			for (int i = 1; i < count; i += 2) {
				String tagid = newtagarray[i];
				
				if (tagarray == null) {
					tagarray = new ArrayList<String>();
				}
				
				if (tagid != null) {
					tagarray.add(tagid);
				}
			}
		}
		
		return tagarray;
	}
	
	public String getTagIdsByNoteIdx(int noteidx) throws Exception {
		
		String mSQL = "";
		mSQL += "SELECT tagids FROM note WHERE idx=" + noteidx;
		
		String tagids = null;
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		while(mCursor.moveToNext()) {
			tagids = mCursor.getString(mCursor.getColumnIndex("tagids"));
			break;
		}
		mCursor.close();		

		// An empty column is reported as null, the same as a missing note.
		if (tagids != null && tagids.length() <= 0) {
			tagids = null;
		}
		
		return tagids;
	}

	// -----------------------------------------------------------------------------------------------------------
	//  노트 수정 
	// -----------------------------------------------------------------------------------------------------------
	public t_Note updateNoteWithNoteDataAndText(t_Note data_note, String text, String summary, d_Sync_Ever_Note tSyncNote, int useridx) {

		// The summary is cut to 128 characters first, and only then are U+2611 and U+25FB
		// stripped, so the stored summary can be shorter than 128.
		if (summary == null) {
			data_note.summary = "";
		}
		else {
			if (summary.length() > 128) {
				data_note.summary = summary.substring(0, 128);
			}
			else {
				data_note.summary = summary;
			}
		}
		data_note.summary = data_note.summary.replace("\u2611", "");
		data_note.summary = data_note.summary.replace("\u25fb", "");
		
		// This must run before regdate is reset to now below, so a missing or zero createdate
		// takes the note's previous regdate.
		if (data_note.createdate == null || data_note.createdate.getTime() == 0) {
			data_note.createdate = data_note.regdate;
		}
		
		
		//메모의 폴더가 변경된것인지 체크한다
		int i_prefolderidx = 0;
		String mSQL = "";
		
		mSQL += "SELECT folderidx FROM note WHERE idx="+data_note.idx;
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		
		// If the column read fails, continue moves on to the next row. With a single row the value
		// stays 0.
		while(mCursor.moveToNext()) {
			try {
				i_prefolderidx = mCursor.getInt(mCursor.getColumnIndex("folderidx"));
			} catch (Exception e) {
				e.printStackTrace();
				i_prefolderidx = 0;
				continue;
			}
			break;
		}
		mCursor.close();

		// 폴더가 변경된 경우
		if (i_prefolderidx != data_note.folderidx) {
			
			int i_itemcount = 0;
			
			mSQL = "";
			mSQL += "SELECT count(*) as cun FROM note WHERE folderidx="+i_prefolderidx;
			mCursor = mDB.rawQuery(mSQL, null);
			
			while(mCursor.moveToNext()) {
				try {
					i_itemcount = mCursor.getInt(mCursor.getColumnIndex("cun"));
				} catch (Exception e) {
					e.printStackTrace();
					i_itemcount = 0;
					continue;
				}
				break;
			}
			mCursor.close();
			
			mSQL = "";
			// The count is read before the note row is updated, so the old folder still includes
			// this note and gets count minus 1, and the new folder gets count plus 1. Updating the
			// note first would leave both off by one.
			mSQL += "UPDATE notefolder SET itemcount=" + (i_itemcount-1)+" WHERE idx="+i_prefolderidx;
			mDB.execSQL(mSQL);
			
			mSQL = "";
			mSQL += "SELECT count(*) as cun FROM note WHERE folderidx="+data_note.folderidx;
			mCursor = mDB.rawQuery(mSQL, null);
			
			i_itemcount = 0;
			while(mCursor.moveToNext()) {
				try {
					i_itemcount = mCursor.getInt(mCursor.getColumnIndex("cun"));
				} catch (Exception e) {
					e.printStackTrace();
					i_itemcount = 0;
					continue;
				}
				break;
			}
			mCursor.close();
			
			mSQL = "";
			mSQL += "UPDATE notefolder SET itemcount=" + (i_itemcount+1)+" WHERE idx="+data_note.folderidx;
			mDB.execSQL(mSQL);
		}

		data_note.regdate = new Date();
		
		mRow = new ContentValues();
		mRow.put("title", data_note.title);
		mRow.put("folderidx", data_note.folderidx);
		// Note dates are stored in seconds, while localupdate in the sync tables is in
		// milliseconds.
		mRow.put("regdate", data_note.regdate.getTime() / 1000);
		mRow.put("text", text);
		mRow.put("summary", data_note.summary);
		mRow.put("fontidx", data_note.fontidx);
		mRow.put("fontsize", data_note.fontsize);
		mRow.put("bgidx", data_note.bgidx);
		mRow.put("settitle", data_note.settitle);
		mRow.put("createdate", data_note.createdate.getTime() / 1000);
		// duedate and duedate2 are dereferenced without a null check and must be set.
		mRow.put("duedate", data_note.duedate.getTime()/ 1000);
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
		
		mRow.put("repeatdayofweek0", (data_note.repeatdayofweek0)?1:0);
		mRow.put("repeatdayofweek1", (data_note.repeatdayofweek1)?1:0);
		mRow.put("repeatdayofweek2", (data_note.repeatdayofweek2)?1:0);
		mRow.put("repeatdayofweek3", (data_note.repeatdayofweek3)?1:0);
		mRow.put("repeatdayofweek4", (data_note.repeatdayofweek4)?1:0);
		mRow.put("repeatdayofweek5", (data_note.repeatdayofweek5)?1:0);
		mRow.put("repeatdayofweek6", (data_note.repeatdayofweek6)?1:0);
		mRow.put("repeatunit", data_note.repeatunit);
		mRow.put("repeatcount", data_note.repeatcount);
		
		mRow.put("alarm", (data_note.alarm)?1:0);
		mRow.put("alarmvalunit", data_note.alarmvalunit);
		mRow.put("alarmvalcount", data_note.alarmvalcount);
		
		mRow.put("extraint1", data_note.extraint1);
		mRow.put("extraint2", data_note.extraint2);
		mRow.put("extraint3", data_note.extraint3);	
		mRow.put("extratext3", (data_note.extratext3 != null)?data_note.extratext3:"");	
		mRow.put("alarmeveryday", data_note.alarmeveryday);
		mRow.put("tagids", data_note.tags);
		
		// Sync rows are refreshed only when the note row exists.
		int rows = mDB.update("note", mRow, "idx = " + data_note.idx, null);

		// 로컬 노트에 대한 싱크 정보 갱신
		if (rows > 0) {
			d_Sync_Ever_Note tGetSyncNote = null;
			d_Sync_Ever_Folder tSyncFolder = null;
			mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
			syncDB.openDB();
			List<d_Sync_Ever_Note> tSyncNoteList = syncDB.getLocalNoteListByIdx(data_note.idx);
			syncDB.closeDB();
			
			if (tSyncNoteList != null && tSyncNoteList.size() > 0) {
				
				for (Iterator<d_Sync_Ever_Note> iterator = tSyncNoteList.iterator(); iterator.hasNext();) {
					tGetSyncNote = iterator.next();
					String myservfid = "";
					
					// syncDB was closed above, so it is reopened for each folder lookup.
					syncDB.openDB();
					tSyncFolder = syncDB.getLocalFolderByIdx(data_note.folderidx, tGetSyncNote.getUseridx());
					syncDB.closeDB();
					
					if (tSyncFolder != null) {
						myservfid = (tSyncFolder.getServfolderid() != null)?tSyncFolder.getServfolderid():"";
					}
					
					mRow = new ContentValues();
					mRow.put("localnoteid", data_note.idx);
					mRow.put("localupdate", new Date().getTime());
					mRow.put("localparentfid", data_note.folderidx);

					mRow.put("belocalupdated", (useridx==tGetSyncNote.getUseridx())?0:3); // 노트 수정자 번호와 싱크 사용자 번호가 같으면 0, 다르면 3

					// For the editor's own row the server fields come from tSyncNote, which must
					// then be non-null. Other users' rows keep their own server ids and take the
					// server id of the target folder in their account, or empty if there is none.
					mRow.put("servnoteid", (useridx == tGetSyncNote.getUseridx())?tSyncNote.getServnoteid():tGetSyncNote.getServnoteid());
					mRow.put("servupdate", (useridx == tGetSyncNote.getUseridx())?tSyncNote.getServupdate():tGetSyncNote.getServupdate());
					mRow.put("servparentfid", (useridx == tGetSyncNote.getUseridx())?tSyncNote.getServparentfid():myservfid);

					mDB.update("syncnote", mRow, "localnoteid = " + data_note.idx + " AND useridx = " + tGetSyncNote.getUseridx() , null);
				}
			}
		}
		
		// Returns the note as re-read from the table, not data_note.
		return getNoteWithIdx(data_note.idx);
	}
	
	
	// -----------------------------------------------------------------------------------------------------------
	//  노트 생성 
	// -----------------------------------------------------------------------------------------------------------
	public t_Note insertNoteWithNoteData(t_Note data_note, String text, String summary, int useridx) {
		t_Note ret = null;
		
		if (summary == null) {
			data_note.summary = "";
		}
		else {
			if (summary.length() > 128) {
				data_note.summary = summary.substring(0, 128);
			}
			else {
				data_note.summary = summary;
			}
		}
		data_note.summary = data_note.summary.replace("\u2611", "");
		data_note.summary = data_note.summary.replace("\u25fb", "");
		
		long createdDate;
		// createdate is used only when it is non-null and regdate is nonzero. Otherwise regdate is
		// used, so regdate must be non-null.
		if (data_note.createdate != null && data_note.regdate.getTime() != 0) {
			createdDate = data_note.createdate.getTime() / 1000;
		}
		else {
			createdDate = data_note.regdate.getTime() / 1000;
		}
		
		mRow = new ContentValues();
		if (data_note.title != null) {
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
		if (data_note.duedate != null) {
			mRow.put("duedate", data_note.duedate.getTime()/ 1000);
		}
		else {
			mRow.put("duedate", 0);
		}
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
		
		mRow.put("repeatdayofweek0", (data_note.repeatdayofweek0)?1:0);
		mRow.put("repeatdayofweek1", (data_note.repeatdayofweek1)?1:0);
		mRow.put("repeatdayofweek2", (data_note.repeatdayofweek2)?1:0);
		mRow.put("repeatdayofweek3", (data_note.repeatdayofweek3)?1:0);
		mRow.put("repeatdayofweek4", (data_note.repeatdayofweek4)?1:0);
		mRow.put("repeatdayofweek5", (data_note.repeatdayofweek5)?1:0);
		mRow.put("repeatdayofweek6", (data_note.repeatdayofweek6)?1:0);
		mRow.put("repeatunit", data_note.repeatunit);
		mRow.put("repeatcount", data_note.repeatcount);
		
		mRow.put("alarm", (data_note.alarm)?1:0);
		mRow.put("alarmvalunit", data_note.alarmvalunit);
		mRow.put("alarmvalcount", data_note.alarmvalcount);
		
		mRow.put("extraint1", data_note.extraint1);
		mRow.put("extraint2", data_note.extraint2);
		mRow.put("extraint3", data_note.extraint3);	
		mRow.put("extratext3", (data_note.extratext3 != null)?data_note.extratext3:"");	
		mRow.put("alarmeveryday", data_note.alarmeveryday);
		mRow.put("tagids", data_note.tags);
		
		mDB.insert("note", null, mRow);
		
		// 새로 저장된 노트 번호를 구한다
		int idx = -1;
		// The new note is taken to be the row with the highest idx. The return value of insert is
		// not used.
		String mSQL = "SELECT MAX(idx) AS idx FROM note";
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		
		while(mCursor.moveToNext()) {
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
		
		if (idx > 0) {		// 정상 저장 시에만 폴더수는 업데이트 한다. 
			
			// Unlike the update path, the folder count is recounted in full and already includes
			// the new note.
			int i_itemcount = 0;
			
			mSQL = "";
			mSQL += "SELECT count(*) AS cnt FROM note WHERE folderidx="+data_note.folderidx;
			mCursor = mDB.rawQuery(mSQL, null);
			
			while(mCursor.moveToNext()) {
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
			mSQL += "UPDATE notefolder SET itemcount="+i_itemcount+" WHERE idx="+data_note.folderidx;
			mDB.execSQL(mSQL);

			data_note.idx = idx;
			ret = getNoteWithIdx(idx);
			long updatetime = new Date().getTime();
			d_Sync_User_Data tSyncUser = null;
			
			List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
			
			// With no sync users the note is saved, but no sync row is created.
			if (tSyncUserList == null || tSyncUserList.size() <= 0) {
				return ret;
			}
			
			// 싱크 사용자마다 신규(3) 싱크 정보를 추가한다
			for (Iterator<d_Sync_User_Data> iterator = tSyncUserList.iterator(); iterator.hasNext();) {
				tSyncUser = iterator.next();
			
				mRow = new ContentValues();
				mRow.put("servnoteid", "");
				mRow.put("localnoteid", idx);
				mRow.put("servupdate", 0);
				mRow.put("localupdate", updatetime);
				mRow.put("servparentfid", "");
				mRow.put("localparentfid", data_note.folderidx);
				
				mRow.put("belocalupdated", 3);
				mRow.put("useridx", tSyncUser.getIdx());

				mDB.insert("syncnote", null, mRow);
			}
		}

		// ret stays null when no idx above 0 was found.
		return ret;
	}


}
