/*
 * Keeps one handle on the app's notebase database and gives the sync managers the bookkeeping they
 * share. The syncfolder, syncnote and synctag tables pair each local folder, note and tag with a
 * server id per user, with belocalupdated as the row state: 0 synced, 1 changed, 2 deleted, 3 new.
 * prepareSyncRows brings those rows up to date before a sync, the getSync*List methods read them,
 * and the set*Synced, reset, delete and markOthersChanged methods write results back. Folder
 * settings travel as small tag markup, note text as div blocks, and note fields the servers lack
 * as JSON. openDB must run before any query.
 */
package com.privorio.awesomenote.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.data.d_SyncTypeData;
import com.privorio.awesomenote.data.d_Sync_Ever_Folder;
import com.privorio.awesomenote.data.d_Sync_Ever_Note;
import com.privorio.awesomenote.data.d_Sync_Ever_Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.json.JSONObject;

import com.privorio.awesomenote.exception.SyncStopException;
import com.privorio.awesomenote.ui.setting.SyncService;

public abstract class mgr_SyncComm {

	/**
	 * Every query goes through this handle. Only openDB sets it, and it is null after a failed
	 * open, so a query made before openDB, or after a failed open, throws NullPointerException.
	 */
	protected SQLiteDatabase mDB = null;
	
	protected Context mContext = null;
	/**
	 * Opens and closes the actual database. This class keeps the handle it returns, and makeTagIds
	 * also uses it to look up and insert tags.
	 */
	protected mgr_Database2 mDatabase2 = null;
	/**
	 * The application object, cast to G; the cast throws ClassCastException if the application is
	 * of another class.
	 */
	protected G mGlobal;
	/**
	 * Builds the helper but does not open the database, so callers run openDB before any query.
	 */
	public mgr_SyncComm(Context context){
		mContext = context;
		mDatabase2 = new mgr_Database2(context, "notebase");
		mGlobal = (G) mContext.getApplicationContext();
		
	}
	/**
	 * Returns the opened handle and also stores it in mDB. If opening throws, the error is printed
	 * and null is returned.
	 */
	public SQLiteDatabase openDB() {
		try {
			mDB = mDatabase2.openDB();
		} catch (Exception e) {
			e.printStackTrace();
			mDB = null;
		}
		return mDB;
	}

	
	/**
	 * Closes through mDatabase2 but leaves mDB holding the old handle, so callers must run openDB
	 * again before any further query.
	 */
	public void closeDB() {
		mDatabase2.closeDB();
	}
	/**
	 * Sort order for a sync list. Items are ordered mainly by usn ascending, and ties are broken
	 * by type and state as traced inside compare. A result of 1 (NSOrderedDescending) places lhs
	 * after rhs in Collections.sort.
	 */
	protected final Comparator<d_SyncTypeData> mSortSyncData = new Comparator<d_SyncTypeData>() {
		private final int NSOrderedAscending = -1;
		private final int NSOrderedDescending = 1;
		
        @Override
        public int compare(d_SyncTypeData lhs,d_SyncTypeData rhs) {
        	int ret;
        	// When usn is equal, the special branch is taken only when both operands are of the
        	// local note, folder and tag types; any other pair takes the default branch.
        	if(lhs.getUsn() == rhs.getUsn())
        	{
        		switch((rhs.getType() >= d_SyncTypeData.TYPE_LC_NOTE && rhs.getType() <= d_SyncTypeData.TYPE_LC_TAG) ? lhs.getType() : 0)
        		{
        		case d_SyncTypeData.TYPE_LC_NOTE:case d_SyncTypeData.TYPE_LC_FOLDER:case d_SyncTypeData.TYPE_LC_TAG:
        			// With equal states and different types, state 13 puts the larger type
        			// constant later, and any other shared state puts the smaller one later. Equal
        			// type and equal state compare as 0.
        			if(lhs.getState()==rhs.getState()){
        				if(lhs.getType()==rhs.getType())
        					ret = 0;
        				else if(lhs.getState() == 13){
        					if((lhs.getType()-rhs.getType())>0) ret = NSOrderedDescending;
        					else ret = NSOrderedAscending;
        				}else{
        					if((lhs.getType()-rhs.getType())<0) ret = NSOrderedDescending;
        					else ret = NSOrderedAscending;
        				}
        			}else{
        				// With different states the lower state goes later, e.g. lhs state 1
        				// against rhs state 13 gives 1 - 13 < 0, so the state-13 item comes first.
        				if((lhs.getState()-rhs.getState())<0) ret = NSOrderedDescending;
        				else ret = NSOrderedAscending;
        			}
        			break;
        		// Default order is lower type first, then lower state first within one type, e.g.
        		// two items of one type with usn 5 and states 2 and 1 put the state-1 item first.
        		default:
        			if(lhs.getType()==rhs.getType()){
	        			if(lhs.getState()==rhs.getState())
	        				ret = 0;
	        			else if((lhs.getState()-rhs.getState())>0) ret = NSOrderedDescending;
	    				else ret = NSOrderedAscending;
        			}
    				else if((lhs.getType()-rhs.getType())>0) ret = NSOrderedDescending;
        			else ret = NSOrderedAscending;
        		}
        	}else{
				
        		// With different usn, two items both at state 13 or above sort by usn alone, e.g.
        		// usn 3 before usn 7 whatever their types. Otherwise only items of one type sort
        		// by usn; items of different types sort by type, lower first, even when that puts
        		// a larger usn ahead.
        		if(lhs.getState()>=13&&rhs.getState()>=13){
        			if((lhs.getUsn()-rhs.getUsn())>0) ret = NSOrderedDescending;
        			else ret = NSOrderedAscending;
        		}
        		else if(lhs.getType()==rhs.getType())
        		{
        			if((lhs.getUsn()-rhs.getUsn())>0) ret = NSOrderedDescending;
        			else ret = NSOrderedAscending;
        		}
        		else if((lhs.getType()-rhs.getType())>0) ret = NSOrderedDescending;
        		else ret = NSOrderedAscending;
        	}
        	return ret; 
        }
	};
	
	/**
	 * Sorts the given list in place with mSortSyncData and returns that same list object.
	 */
	protected List<d_SyncTypeData> sortSyncData(List<d_SyncTypeData> tSyncDataList){
		Collections.sort(tSyncDataList,mSortSyncData);
		
		return tSyncDataList;
	}
	
	/**
	 * Returns the first synctag row that links local tag idx to this user, or null when no row
	 * matches or a column read throws. The idx goes into the SQL as a quoted literal and useridx
	 * as a bare number.
	 */
	public d_Sync_Ever_Tag getLocalTagByIdx(int idx,int useridx){
		d_Sync_Ever_Tag ret = null;
		String mSQL = "";
		mSQL += "SELECT * FROM synctag WHERE localtagid = '"+idx+"' AND useridx = "+useridx;
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);

		if (mCursor.moveToNext()) {
			try {
				ret = new d_Sync_Ever_Tag();
				ret.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				ret.setName(mCursor.getString(mCursor.getColumnIndex("name")));
				ret.setServtagid(mCursor.getString(mCursor.getColumnIndex("servtagid")));
				ret.setLocaltagid(mCursor.getInt(mCursor.getColumnIndex("localtagid")));
				ret.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
				ret.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
				ret.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
				ret.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
			} catch (Exception e) {
				ret = null;
			}
			
		}
		mCursor.close();
		return ret;
	}
	/**
	 * Returns the synctag rows of every user for one local tag. A row whose columns fail to read
	 * is skipped without notice, so the list can be shorter than the match count; no match gives
	 * an empty list.
	 */
	public List<d_Sync_Ever_Tag> getLocalTagListByIdx(int idx){
		List<d_Sync_Ever_Tag> ret = new ArrayList<d_Sync_Ever_Tag>();
		String mSQL = "";
		mSQL += "SELECT * FROM synctag WHERE localtagid = '"+idx+"'";
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);

		while (mCursor.moveToNext()) {
			try {
				d_Sync_Ever_Tag tSyncTag = new d_Sync_Ever_Tag();
				tSyncTag.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				tSyncTag.setName(mCursor.getString(mCursor.getColumnIndex("name")));
				tSyncTag.setServtagid(mCursor.getString(mCursor.getColumnIndex("servtagid")));
				tSyncTag.setLocaltagid(mCursor.getInt(mCursor.getColumnIndex("localtagid")));
				tSyncTag.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
				tSyncTag.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
				tSyncTag.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
				tSyncTag.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
				ret.add(tSyncTag);
				
			} catch (Exception e) {
			}
			
		}
		mCursor.close();
		return ret;
	}
	/**
	 * Looks up by server tag id, which is bound as a query argument; a null Guid becomes the text
	 * "null" through String.valueOf. Returns the first row for this user, or null.
	 */
	public d_Sync_Ever_Tag getLocalTagByGUID(String Guid,int useridx){
		d_Sync_Ever_Tag ret = null;
		String mSQL = "";
		mSQL += "SELECT * FROM synctag WHERE servtagid = ? AND useridx = "+useridx;
		
		Cursor mCursor = mDB.rawQuery(mSQL, new String[]{String.valueOf(Guid)});

		if (mCursor.moveToNext()) {
			try {
				ret = new d_Sync_Ever_Tag();
				ret.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				ret.setName(mCursor.getString(mCursor.getColumnIndex("name")));
				ret.setServtagid(mCursor.getString(mCursor.getColumnIndex("servtagid")));
				ret.setLocaltagid(mCursor.getInt(mCursor.getColumnIndex("localtagid")));
				ret.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
				ret.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
				ret.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
				ret.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
			} catch (Exception e) {
				ret = null;
			}
			
		}
		mCursor.close();
		return ret;
	}
	/**
	 * Returns the synctag rows of every user that carry this server tag id. Rows that fail to read
	 * are skipped.
	 */
	public List<d_Sync_Ever_Tag> getLocalTagListByGUID(String Guid){
		List<d_Sync_Ever_Tag> ret = new ArrayList<d_Sync_Ever_Tag>();
		String mSQL = "";
		mSQL += "SELECT * FROM synctag WHERE servtagid = ?";
		
		Cursor mCursor = mDB.rawQuery(mSQL, new String[]{String.valueOf(Guid)});

		while (mCursor.moveToNext()) {
			try {
				d_Sync_Ever_Tag tSyncTag = new d_Sync_Ever_Tag();
				tSyncTag.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				tSyncTag.setName(mCursor.getString(mCursor.getColumnIndex("name")));
				tSyncTag.setServtagid(mCursor.getString(mCursor.getColumnIndex("servtagid")));
				tSyncTag.setLocaltagid(mCursor.getInt(mCursor.getColumnIndex("localtagid")));
				tSyncTag.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
				tSyncTag.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
				tSyncTag.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
				tSyncTag.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
				ret.add(tSyncTag);
				
			} catch (Exception e) {
			}
			
		}
		mCursor.close();
		return ret;
	}
	
	/**
	 * Matches the stored name exactly after each single quote is doubled for the SQL literal, e.g.
	 * don't becomes 'don''t'. Name must not be null, because replaceAll runs on it outside the
	 * try.
	 */
	public d_Sync_Ever_Tag getLocalTagByName(String Name,int useridx){
		d_Sync_Ever_Tag ret = null;
		String mSQL = "";
		mSQL += "SELECT * FROM synctag WHERE name = '"+Name.replaceAll("'","''")+"' AND useridx = "+useridx;
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);

		if (mCursor.moveToNext()) {
			try {
				ret = new d_Sync_Ever_Tag();
				ret.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				ret.setName(mCursor.getString(mCursor.getColumnIndex("name")));
				ret.setServtagid(mCursor.getString(mCursor.getColumnIndex("servtagid")));
				ret.setLocaltagid(mCursor.getInt(mCursor.getColumnIndex("localtagid")));
				ret.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
				ret.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
				ret.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
				ret.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
			} catch (Exception e) {
				ret = null;
			}
			
		}
		mCursor.close();
		return ret;
	}
	/**
	 * Returns the first syncfolder row of this user for a server folder id, or null. Unlike the
	 * tag rows, it also reads dosync and beservupdated.
	 */
	public d_Sync_Ever_Folder getLocalFolderByGUID(String Guid,int useridx){
		d_Sync_Ever_Folder ret = null;
		String mSQL = "";
		mSQL += "SELECT * FROM syncfolder WHERE servfolderid = ? AND useridx = "+useridx;
		
		Cursor mCursor = mDB.rawQuery(mSQL, new String[]{String.valueOf(Guid)});

		if (mCursor.moveToNext()) {
			try {
				ret = new d_Sync_Ever_Folder();
				ret.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				ret.setServfolderid(mCursor.getString(mCursor.getColumnIndex("servfolderid")));
				ret.setLocalfolderid(mCursor.getInt(mCursor.getColumnIndex("localfolderid")));
				ret.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
				ret.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
				ret.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
				ret.setDosync(mCursor.getInt(mCursor.getColumnIndex("dosync")));
				ret.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
				ret.setBeservupdated(mCursor.getInt(mCursor.getColumnIndex("beservupdated")));
			} catch (Exception e) {
				ret = null;
			}
			
		}
		mCursor.close();
		return ret;
	}
	/**
	 * Returns the syncfolder rows of every user for a server folder id. Rows that fail to read are
	 * left out.
	 */
	public List<d_Sync_Ever_Folder> getLocalFolderListByGUID(String Guid){
		List<d_Sync_Ever_Folder> ret = new ArrayList<d_Sync_Ever_Folder>();
		String mSQL = "";
		mSQL += "SELECT * FROM syncfolder WHERE servfolderid = ?";
		
		Cursor mCursor = mDB.rawQuery(mSQL, new String[]{String.valueOf(Guid)});

		while (mCursor.moveToNext()) {
			try {
				d_Sync_Ever_Folder tSyncFolder = new d_Sync_Ever_Folder();
				tSyncFolder.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				tSyncFolder.setServfolderid(mCursor.getString(mCursor.getColumnIndex("servfolderid")));
				tSyncFolder.setLocalfolderid(mCursor.getInt(mCursor.getColumnIndex("localfolderid")));
				tSyncFolder.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
				tSyncFolder.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
				tSyncFolder.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
				tSyncFolder.setDosync(mCursor.getInt(mCursor.getColumnIndex("dosync")));
				tSyncFolder.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
				tSyncFolder.setBeservupdated(mCursor.getInt(mCursor.getColumnIndex("beservupdated")));
				ret.add(tSyncFolder);
			} catch (Exception e) {
			}
			
		}
		mCursor.close();
		return ret;
	}
	/**
	 * Returns this user's syncfolder row for a local notefolder idx, or null when there is none or
	 * a read fails.
	 */
	public d_Sync_Ever_Folder getLocalFolderByIdx(int idx,int useridx){
		d_Sync_Ever_Folder ret = null;
		String mSQL = "";
		mSQL += "SELECT * FROM syncfolder WHERE localfolderid = '"+idx+"' AND useridx = "+useridx;
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);

		if (mCursor.moveToNext()) {
			try {
				ret = new d_Sync_Ever_Folder();
				ret.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				ret.setServfolderid(mCursor.getString(mCursor.getColumnIndex("servfolderid")));
				ret.setLocalfolderid(mCursor.getInt(mCursor.getColumnIndex("localfolderid")));
				ret.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
				ret.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
				ret.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
				ret.setDosync(mCursor.getInt(mCursor.getColumnIndex("dosync")));
				ret.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
				ret.setBeservupdated(mCursor.getInt(mCursor.getColumnIndex("beservupdated")));
			} catch (Exception e) {
				ret = null;
			}
			
		}
		mCursor.close();
		return ret;
	}
	/**
	 * Returns the syncfolder rows of every user for one local folder. It has the same per-row skip
	 * as the other list readers.
	 */
	public List<d_Sync_Ever_Folder> getLocalFolderListByIdx(int idx){
		List<d_Sync_Ever_Folder> ret = new ArrayList<d_Sync_Ever_Folder>();
		String mSQL = "";
		mSQL += "SELECT * FROM syncfolder WHERE localfolderid = '"+idx+"'";
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);

		while (mCursor.moveToNext()) {
			try {
				d_Sync_Ever_Folder tSyncFolder = new d_Sync_Ever_Folder();
				tSyncFolder.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				tSyncFolder.setServfolderid(mCursor.getString(mCursor.getColumnIndex("servfolderid")));
				tSyncFolder.setLocalfolderid(mCursor.getInt(mCursor.getColumnIndex("localfolderid")));
				tSyncFolder.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
				tSyncFolder.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
				tSyncFolder.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
				tSyncFolder.setDosync(mCursor.getInt(mCursor.getColumnIndex("dosync")));
				tSyncFolder.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
				tSyncFolder.setBeservupdated(mCursor.getInt(mCursor.getColumnIndex("beservupdated")));
				ret.add(tSyncFolder);
			} catch (Exception e) {
			}
			
		}
		mCursor.close();
		return ret;
	}
	
	/**
	 * Returns the first syncnote row of this user for a server note id, including both the server
	 * and the local parent folder ids.
	 */
	public d_Sync_Ever_Note getLocalNoteByGUID(String Guid,int useridx){
		d_Sync_Ever_Note ret = null;
		String mSQL = "";
		mSQL += "SELECT * FROM syncnote WHERE servnoteid = ? AND useridx = "+useridx;
		
		Cursor mCursor = mDB.rawQuery(mSQL, new String[]{String.valueOf(Guid)});

		if (mCursor.moveToNext()) {
			try {
				ret = new d_Sync_Ever_Note();
				ret.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				ret.setServnoteid(mCursor.getString(mCursor.getColumnIndex("servnoteid")));
				ret.setLocalnoteid(mCursor.getInt(mCursor.getColumnIndex("localnoteid")));
				ret.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
				ret.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
				ret.setServparentfid(mCursor.getString(mCursor.getColumnIndex("servparentfid")));
				ret.setLocalparentfid(mCursor.getInt(mCursor.getColumnIndex("localparentfid")));
				ret.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
				ret.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
			} catch (Exception e) {
				ret = null;
			}
			
		}
		mCursor.close();
		return ret;
	}
	/**
	 * Returns the syncnote rows of every user for a server note id. Rows that fail to read are
	 * dropped.
	 */
	public List<d_Sync_Ever_Note> getLocalNoteListByGUID(String Guid){
		List<d_Sync_Ever_Note> ret = new ArrayList<d_Sync_Ever_Note>();
		String mSQL = "";
		mSQL += "SELECT * FROM syncnote WHERE servnoteid = ?";
		
		Cursor mCursor = mDB.rawQuery(mSQL, new String[]{String.valueOf(Guid)});

		while (mCursor.moveToNext()) {
			try {
				d_Sync_Ever_Note tSyncNote = new d_Sync_Ever_Note();
				tSyncNote.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				tSyncNote.setServnoteid(mCursor.getString(mCursor.getColumnIndex("servnoteid")));
				tSyncNote.setLocalnoteid(mCursor.getInt(mCursor.getColumnIndex("localnoteid")));
				tSyncNote.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
				tSyncNote.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
				tSyncNote.setServparentfid(mCursor.getString(mCursor.getColumnIndex("servparentfid")));
				tSyncNote.setLocalparentfid(mCursor.getInt(mCursor.getColumnIndex("localparentfid")));
				tSyncNote.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
				tSyncNote.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
				ret.add(tSyncNote);
			} catch (Exception e) {
			}
			
		}
		mCursor.close();
		return ret;
	}
	/**
	 * Returns this user's syncnote row for a local note idx, or null. The idx is written as a
	 * quoted literal, like the other idx lookups.
	 */
	public d_Sync_Ever_Note getLocalNoteByIdx(int idx,int useridx){
		d_Sync_Ever_Note ret = null;
		String mSQL = "";
		mSQL += "SELECT * FROM syncnote WHERE localnoteid = '"+idx+"' AND useridx = "+useridx;
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);

		if (mCursor.moveToNext()) {
			try {
				ret = new d_Sync_Ever_Note();
				ret.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				ret.setServnoteid(mCursor.getString(mCursor.getColumnIndex("servnoteid")));
				ret.setLocalnoteid(mCursor.getInt(mCursor.getColumnIndex("localnoteid")));
				ret.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
				ret.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
				ret.setServparentfid(mCursor.getString(mCursor.getColumnIndex("servparentfid")));
				ret.setLocalparentfid(mCursor.getInt(mCursor.getColumnIndex("localparentfid")));
				ret.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
				ret.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
			} catch (Exception e) {
				ret = null;
			}
			
		}
		mCursor.close();
		return ret;
	}
	/**
	 * Returns the syncnote rows of every user for one local note.
	 */
	public List<d_Sync_Ever_Note> getLocalNoteListByIdx(int idx ){
		List<d_Sync_Ever_Note> ret = new ArrayList<d_Sync_Ever_Note>();
		String mSQL = "";
		mSQL += "SELECT * FROM syncnote WHERE localnoteid = '"+idx+"'";
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);

		while (mCursor.moveToNext()) {
			try {
				d_Sync_Ever_Note tSyncNote = new d_Sync_Ever_Note();
				tSyncNote.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				tSyncNote.setServnoteid(mCursor.getString(mCursor.getColumnIndex("servnoteid")));
				tSyncNote.setLocalnoteid(mCursor.getInt(mCursor.getColumnIndex("localnoteid")));
				tSyncNote.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
				tSyncNote.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
				tSyncNote.setServparentfid(mCursor.getString(mCursor.getColumnIndex("servparentfid")));
				tSyncNote.setLocalparentfid(mCursor.getInt(mCursor.getColumnIndex("localparentfid")));
				tSyncNote.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
				tSyncNote.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
				ret.add(tSyncNote);
			} catch (Exception e) {
			}
			
		}
		mCursor.close();
		return ret;
	}
	
	/**
	 * Returns this user's syncnote rows whose local parent is folserIdx, keyed by row idx so each
	 * row appears once. The list is built from the map's values, so its order follows the HashMap,
	 * not the table. Unlike the other list readers, one failing row clears everything and an empty
	 * list is returned.
	 */
	public ArrayList<d_Sync_Ever_Note> getLocalNoteListByFolderIdx(int folserIdx,int useridx)
	{
		HashMap<Integer, d_Sync_Ever_Note> tRet = new HashMap<Integer, d_Sync_Ever_Note>();
		String mSQL = "";

		mSQL += "SELECT * FROM syncnote WHERE localparentfid = '"+folserIdx+"' AND useridx = "+useridx;

		Cursor mCursor = mDB.rawQuery(mSQL, null);

		try {

			while (mCursor.moveToNext()) {

					d_Sync_Ever_Note ret = new d_Sync_Ever_Note();
					ret.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
					ret.setServnoteid(mCursor.getString(mCursor.getColumnIndex("servnoteid")));
					ret.setLocalnoteid(mCursor.getInt(mCursor.getColumnIndex("localnoteid")));
					ret.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
					ret.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
					ret.setServparentfid(mCursor.getString(mCursor.getColumnIndex("servparentfid")));
					ret.setLocalparentfid(mCursor.getInt(mCursor.getColumnIndex("localparentfid")));
					ret.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
					ret.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
					
					tRet.put(ret.getIdx(), ret);
				}
			
		} catch (Exception e) {
			tRet.clear();
			
		}

		mCursor.close();
		
		return new ArrayList<d_Sync_Ever_Note>(tRet.values());
	}
	
	/**
	 * Reads one notefolder row into a t_Folder, or returns null when the row is absent or any
	 * column read fails.
	 */
	public t_Folder getFolderByIdx(int idx){
		t_Folder ret = null;
		String mSQL = "";
		mSQL += "SELECT * FROM notefolder WHERE idx="+idx;
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);

		if (mCursor.moveToNext()) {
			try {
				ret = new t_Folder();
				ret.idx = mCursor.getInt(mCursor.getColumnIndex("idx"));
				ret.title = mCursor.getString(mCursor.getColumnIndex("title"));
				ret.defaultCalendar = mCursor.getString(mCursor.getColumnIndex("defaultcalendar"));
				ret.itemcount = mCursor.getInt(mCursor.getColumnIndex("itemcount"));
				ret.themeidx = mCursor.getInt(mCursor.getColumnIndex("theme"));
				ret.iconidx = mCursor.getInt(mCursor.getColumnIndex("iconidx"));
				ret.orderidx = mCursor.getInt(mCursor.getColumnIndex("orderidx"));
				// Sync and lock treat any nonzero stored value as true, so a stored 2 reads as
				// true.
				ret.sync = mCursor.getInt(mCursor.getColumnIndex("sync"))==0 ? false : true ;
				ret.lock = mCursor.getInt(mCursor.getColumnIndex("lock"))==0 ? false : true ;
				ret.fontidx = mCursor.getInt(mCursor.getColumnIndex("fontidx"));
				ret.fontsize = mCursor.getInt(mCursor.getColumnIndex("fontsize"));
				ret.bgidx = mCursor.getInt(mCursor.getColumnIndex("bgidx"));
				// fontsize has already been read at this point, so callers see 16 for a stored 0
				// while the table keeps 0.
				if (ret.fontsize == 0) ret.fontsize = 16;
				ret.listviewmode = mCursor.getInt(mCursor.getColumnIndex("listviewmode"));
				ret.listorder = mCursor.getInt(mCursor.getColumnIndex("listorder"));
				ret.listorder2 = mCursor.getInt(mCursor.getColumnIndex("listorder2"));
				ret.type = mCursor.getInt(mCursor.getColumnIndex("type"));
				ret.themetype = mCursor.getInt(mCursor.getColumnIndex("themetype"));
				ret.desc = mCursor.getString(mCursor.getColumnIndex("desc"));
				ret.showTodoTab = mCursor.getInt(mCursor.getColumnIndex("showtodotab"));
				ret.calfilter = mCursor.getInt(mCursor.getColumnIndex("calfilter"));
				// regdate is stored in seconds and scaled to milliseconds for Date, e.g. 1000
				// becomes 1000000.
				ret.regdate = new Date(mCursor.getLong(mCursor.getColumnIndex("regdate"))*1000L);
			} catch (Exception e) {
				ret = null;
			}
			
		}
		mCursor.close();
		return ret;
	}
	/**
	 * Reads one note row into a t_Note, leaving out its text, which getNoteTextByIdx reads.
	 * Returns null when the row is absent or any column read fails.
	 */
	public t_Note getNoteByIdx(int idx)
	{
		t_Note ret = null;
		String mSQL = "";
		mSQL += "SELECT * FROM note WHERE idx="+idx;
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		
		if(mCursor.moveToNext()){
			try {
				ret = new t_Note();
				ret.idx = mCursor.getInt(mCursor.getColumnIndex("idx"));
				ret.folderidx = mCursor.getInt(mCursor.getColumnIndex("folderidx"));
				// All four dates are stored in seconds and multiplied by 1000 into milliseconds.
				ret.regdate = new Date(mCursor.getLong(mCursor.getColumnIndex("regdate"))*1000L);
				ret.createdate = new Date(mCursor.getLong(mCursor.getColumnIndex("createdate"))*1000L);
				ret.duedate = new Date(mCursor.getLong(mCursor.getColumnIndex("duedate"))*1000L);
				ret.duedate2 = new Date(mCursor.getLong(mCursor.getColumnIndex("duedate2"))*1000L);
				ret.title = mCursor.getString(mCursor.getColumnIndex("title"));
				ret.summary = mCursor.getString(mCursor.getColumnIndex("summary"));
				// tags receives the raw tagids string, in the id|name form that getTagNames
				// parses.
				ret.tags = mCursor.getString(mCursor.getColumnIndex("tagids"));
				ret.fontidx = mCursor.getInt(mCursor.getColumnIndex("fontidx"));
				ret.fontsize = mCursor.getInt(mCursor.getColumnIndex("fontsize"));
				ret.bgidx = mCursor.getInt(mCursor.getColumnIndex("bgidx"));
				ret.settitle = mCursor.getInt(mCursor.getColumnIndex("settitle"));
				ret.notetype = mCursor.getInt(mCursor.getColumnIndex("notetype"));
				ret.priority = mCursor.getInt(mCursor.getColumnIndex("priority"));
				ret.checked = mCursor.getInt(mCursor.getColumnIndex("checked"));
				ret.status = mCursor.getInt(mCursor.getColumnIndex("status"));
				ret.nodate = mCursor.getInt(mCursor.getColumnIndex("nodate"));
				ret.html = mCursor.getInt(mCursor.getColumnIndex("html"));
				ret.extraint1 = mCursor.getInt(mCursor.getColumnIndex("extraint1"));
				ret.extraint2 = mCursor.getInt(mCursor.getColumnIndex("extraint2"));
				ret.extraint3 = mCursor.getInt(mCursor.getColumnIndex("extraint3"));

				ret.repeatmode = mCursor.getInt(mCursor.getColumnIndex("repeatmode"));
				ret.repeatcount = mCursor.getInt(mCursor.getColumnIndex("repeatcount"));
				ret.repeatunit = mCursor.getInt(mCursor.getColumnIndex("repeatunit"));
				// Day flags and alarm are true only for a stored 1, unlike the folder flags in
				// getFolderByIdx, where any nonzero value counts.
				ret.repeatdayofweek0 = (mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek0")) == 1);
				ret.repeatdayofweek1 = (mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek1")) == 1);
				ret.repeatdayofweek2 = (mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek2")) == 1);
				ret.repeatdayofweek3 = (mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek3")) == 1);
				ret.repeatdayofweek4 = (mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek4")) == 1);
				ret.repeatdayofweek5 = (mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek5")) == 1);
				ret.repeatdayofweek6 = (mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek6")) == 1);
				
				ret.alarm = (mCursor.getInt(mCursor.getColumnIndex("alarm")) == 1);
				ret.alarmeveryday = (mCursor.getInt(mCursor.getColumnIndex("alarmeveryday")));
				ret.alarmvalcount = (mCursor.getInt(mCursor.getColumnIndex("alarmvalcount")));
				ret.alarmvalunit = (mCursor.getInt(mCursor.getColumnIndex("alarmvalunit")));
				ret.editlock = (mCursor.getInt(mCursor.getColumnIndex("editlock")));
				ret.image = mCursor.getString(mCursor.getColumnIndex("image"));
				ret.draw = mCursor.getString(mCursor.getColumnIndex("draw"));
				ret.map = mCursor.getString(mCursor.getColumnIndex("map"));
				ret.attachinfo = mCursor.getString(mCursor.getColumnIndex("attachinfo"));
			} catch (Exception e) {
				ret = null;
			}
		}
		mCursor.close();
		return ret;
		
	}
	/**
	 * Never returns null: a missing row, a null text column and a read failure all give an empty
	 * string. A read failure also prints its stack trace.
	 */
	public String getNoteTextByIdx(int idx)
	{
		String ret = null;
		String mSQL = "";
		mSQL += "SELECT text FROM note WHERE idx="+idx;
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		
		if(mCursor.moveToNext()){
			try {
				ret = mCursor.getString(mCursor.getColumnIndex("text"));
			} catch (Exception e) {
				e.printStackTrace();
				ret = "";
			}
		}
		mCursor.close();
		
		if(ret == null) ret ="";
		return ret;
		
	}

	
	/**
	 * Rewrites this user's syncnote row for the note's local id from the given object and resets
	 * its state to 0. Rows are found by localnoteid, not by row idx, so every row of that note for
	 * this user changes. Returns true when at least one row changed and false when none matched.
	 */
	public boolean updateSyncNote(d_Sync_Ever_Note syncnotedb,int useridx) {

		boolean ret = false;

		ContentValues row = new ContentValues();

		row.put("servnoteid", syncnotedb.getServnoteid());
		row.put("localnoteid", syncnotedb.getLocalnoteid());
		row.put("servupdate", syncnotedb.getServupdate());
		row.put("localupdate", syncnotedb.getLocalupdate());
		row.put("servparentfid", syncnotedb.getServparentfid());
		row.put("localparentfid", syncnotedb.getLocalparentfid());
		row.put("belocalupdated", 0);



		int b_success = mDB.update("syncnote", row, "localnoteid="+ syncnotedb.getLocalnoteid()+" AND useridx = "+useridx, null);
		
		if (b_success > 0) {

			ret = true;
		}
		return ret;
	}

	/**
	 * Removes this user's syncfolder row for the local folder; the notefolder row itself is left
	 * alone. Returns true when a row was removed.
	 */
	public boolean deleteLocalFolder(d_Sync_Ever_Folder tSyncFolder,int useridx) {

		boolean ret = false;

		int b_success = mDB.delete("syncfolder", "localfolderid="+ tSyncFolder.getLocalfolderid()+" AND useridx = "+useridx, null);
		if (b_success > 0) {

			ret = true;
		}
		return ret;

	}
	/**
	 * Removes this user's syncnote row for the local note and leaves the note table as it is.
	 * Returns true when a row was removed.
	 */
	public boolean deleteLocalNote(d_Sync_Ever_Note tSyncNote,int useridx) {

		boolean ret = false;

		int b_success = mDB.delete("syncnote", "localnoteid="+ tSyncNote.getLocalnoteid()+" AND useridx = "+useridx, null);
		if (b_success > 0) {

			ret = true;
		}
		return ret;

	}
	
	/**
	 * Returns this user's folder rows in state 2, whose local folder was deleted. A row that fails
	 * to read is skipped, while a failure outside the per-row try empties the whole list.
	 */
	public ArrayList<d_Sync_Ever_Folder> getDeleteFolder(int useridx)
	{
		ArrayList<d_Sync_Ever_Folder> retList = new ArrayList<d_Sync_Ever_Folder>();
		String mSQL = "";

		mSQL += "SELECT * FROM syncfolder WHERE belocalupdated = 2 AND useridx = "+useridx;
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		try {

			while (mCursor.moveToNext()) {
				try {
					d_Sync_Ever_Folder ret = new d_Sync_Ever_Folder();
					ret.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
					ret.setServfolderid(mCursor.getString(mCursor.getColumnIndex("servfolderid")));
					ret.setLocalfolderid(mCursor.getInt(mCursor.getColumnIndex("localfolderid")));
					ret.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
					ret.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
					ret.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
					ret.setDosync(mCursor.getInt(mCursor.getColumnIndex("dosync")));
					ret.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
					ret.setBeservupdated(mCursor.getInt(mCursor.getColumnIndex("beservupdated")));
					retList.add(ret);
				} catch (Exception e) {
				}
				
			}
		} catch (Exception e) {
			retList.clear();
		}

		mCursor.close();

		
		return retList;
	}
	
	/**
	 * Returns this user's note rows in state 2. It has the same skip and clear behaviour as
	 * getDeleteFolder.
	 */
	public ArrayList<d_Sync_Ever_Note> getDeleteNote(int useridx)
	{
		ArrayList<d_Sync_Ever_Note> retList = new ArrayList<d_Sync_Ever_Note>();
		String mSQL = "";
		
		mSQL += "SELECT * FROM syncnote WHERE belocalupdated = 2 AND useridx = "+useridx;
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		try {
			while (mCursor.moveToNext()) {
				try {
					d_Sync_Ever_Note ret = new d_Sync_Ever_Note();
					ret.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
					ret.setServnoteid(mCursor.getString(mCursor.getColumnIndex("servnoteid")));
					ret.setLocalnoteid(mCursor.getInt(mCursor.getColumnIndex("localnoteid")));
					ret.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
					ret.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
					ret.setServparentfid(mCursor.getString(mCursor.getColumnIndex("servparentfid")));
					ret.setLocalparentfid(mCursor.getInt(mCursor.getColumnIndex("localparentfid")));
					ret.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
					retList.add(ret);
				} catch (Exception e) {
				}
				
			}
		} catch (Exception e) {
			retList.clear();
		}


		mCursor.close();

		
		return retList;
	}
	
	
	
	
	/**
	 * Copies the settings found in tEl onto tFolder and returns the same object; null inputs come
	 * back untouched. Each tag is handled on its own. A missing tag yields empty text and a
	 * NumberFormatException, so that field keeps its old value, e.g. <fontsize>abc</fontsize>
	 * leaves fontsize as it was while the other tags still apply.
	 */
	public t_Folder updateFolderInfo(t_Folder tFolder,Element tEl)
	{
		if(tFolder == null|| tEl==null) return tFolder;
		try {
			// Tag names differ from the fields: foldercolor sets theme, defaultnotethemeidx sets
			// bgidx, sortby and sortbyAsce set the two list orders, defaultnotetype sets type and
			// filter sets calfilter. folderSettingsXml writes the same names.
			tFolder.setIconidx(Integer.parseInt(tEl.getElementsByTag("iconidx").text()));
		} catch (Exception e) {
			// 아이콘 데이터가 없는경우 
		}
		// getElementsByTag also finds nested repeats, and jsoup joins their texts with a space, so
		// a repeated tag fails to parse and keeps the old value.
		try {
			tFolder.setThemeidx(Integer.parseInt(tEl.getElementsByTag("foldercolor").text()));
		} catch (Exception e) {
		}
		try {
			// Any nonzero number means locked; dosync below is read the same way into the sync
			// flag.
			tFolder.setLock(Integer.parseInt(tEl.getElementsByTag("lock").text())==0 ? false : true);
		} catch (Exception e) {
		}
		try {
			tFolder.setFontidx(Integer.parseInt(tEl.getElementsByTag("fontidx").text()));
		} catch (Exception e) {
		}
		try {
			tFolder.setFontsize(Integer.parseInt(tEl.getElementsByTag("fontsize").text()));
		} catch (Exception e) {
		}
		try {
			tFolder.setBgidx(Integer.parseInt(tEl.getElementsByTag("defaultnotethemeidx").text()));
		} catch (Exception e) {
		}
		try {
			tFolder.setListviewmode(Integer.parseInt(tEl.getElementsByTag("listviewmode").text()));
		} catch (Exception e) {
		}
		try {
			tFolder.setListorder(Integer.parseInt(tEl.getElementsByTag("sortby").text()));
		} catch (Exception e) {
		}
		try {
			tFolder.setListorder2(Integer.parseInt(tEl.getElementsByTag("sortbyAsce").text()));
		} catch (Exception e) {
		}
		try {
			tFolder.setSync(Integer.parseInt(tEl.getElementsByTag("dosync").text())==0 ? false : true);
		} catch (Exception e) {
		}
		try {
			tFolder.setType(Integer.parseInt(tEl.getElementsByTag("defaultnotetype").text()));
		} catch (Exception e) {
		}
		try {
			tFolder.setThemetype(Integer.parseInt(tEl.getElementsByTag("defaultnotethemetype").text()));
		} catch (Exception e) {
		}
		try {
			tFolder.setCalfilter(Integer.parseInt(tEl.getElementsByTag("filter").text()));
		} catch (Exception e) {
		}
		
		return tFolder;
	}
	/**
	 * 내부 동기화 내용을 초기화 한다.
	 * 
	 */
	protected void initSyncDateForUser(int useridx)
	{
		// Reads this user's folder and note sync rows, closing each cursor before any write, then
		// walks the notes before the folders. A row that fails to read is skipped. A failure of a
		// read loop itself drops that whole list, so nothing in that table is reset.
		ArrayList<d_Sync_Ever_Folder> tFolderList = new ArrayList<d_Sync_Ever_Folder>();
		String mSQL = "";
		
		mSQL += "SELECT * FROM syncfolder WHERE useridx = "+useridx;
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		try {
			while (mCursor.moveToNext()) {
				try {
					d_Sync_Ever_Folder ret = new d_Sync_Ever_Folder();
					ret.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
					ret.setServfolderid(mCursor.getString(mCursor.getColumnIndex("servfolderid")));
					ret.setLocalfolderid(mCursor.getInt(mCursor.getColumnIndex("localfolderid")));
					ret.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
					ret.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
					ret.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
					ret.setDosync(mCursor.getInt(mCursor.getColumnIndex("dosync")));
					ret.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
					ret.setBeservupdated(mCursor.getInt(mCursor.getColumnIndex("beservupdated")));
					tFolderList.add(ret);
				} catch (Exception e) {
				}
				
			}
		} catch (Exception e) {
			tFolderList.clear();
		}

		mCursor.close();
		List<d_Sync_Ever_Note> tNoteList = new ArrayList<d_Sync_Ever_Note>();
		
		mSQL = "SELECT * FROM syncnote WHERE useridx = "+useridx;
		
		mCursor = mDB.rawQuery(mSQL, null);

		try {
			while (mCursor.moveToNext()) {
				try {
					d_Sync_Ever_Note tSyncNote = new d_Sync_Ever_Note();
					tSyncNote.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
					tSyncNote.setServnoteid(mCursor.getString(mCursor.getColumnIndex("servnoteid")));
					tSyncNote.setLocalnoteid(mCursor.getInt(mCursor.getColumnIndex("localnoteid")));
					tSyncNote.setServupdate(mCursor.getLong(mCursor.getColumnIndex("servupdate")));
					tSyncNote.setLocalupdate(mCursor.getLong(mCursor.getColumnIndex("localupdate")));
					tSyncNote.setServparentfid(mCursor.getString(mCursor.getColumnIndex("servparentfid")));
					tSyncNote.setLocalparentfid(mCursor.getInt(mCursor.getColumnIndex("localparentfid")));
					tSyncNote.setBelocalupdated(mCursor.getInt(mCursor.getColumnIndex("belocalupdated")));
					tSyncNote.setUseridx(mCursor.getInt(mCursor.getColumnIndex("useridx")));
					tNoteList.add(tSyncNote);
				} catch (Exception e) {
				}
				
			}
		} catch (Exception e) {
			tNoteList.clear();
		}

		mCursor.close();
		
		for(d_Sync_Ever_Note tSNote : tNoteList){
			try {
				// The parent is looked up in notefolder by localparentfid. A missing folder counts
				// as synced, so notes whose folder is gone are still reset.
				t_Folder tFolder = getFolderByIdx(tSNote.getLocalparentfid());
				
				if(tFolder == null || tFolder.isSync()){
					// Rows already in state 2 are dropped outright. Any other state goes back to
					// new (3) with the server ids and servupdate cleared, so the next sync treats
					// the note as never uploaded. Notes in folders with sync off keep their rows
					// as they are.
					if(tSNote.getBelocalupdated() == 2){
						mDB.delete("syncnote", "idx = " + tSNote.getIdx(), null);
					}else{
						ContentValues tCV = new ContentValues();
						tCV.put("belocalupdated", 3);
						tCV.put("servnoteid", "");
						tCV.put("servparentfid", "");
						tCV.put("servupdate", 0);
						
						mDB.update("syncnote", tCV, "idx = "+tSNote.getIdx(), null);
					}
				}else{
					// 동기화 안되는 폴더
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		for(d_Sync_Ever_Folder tSFolder : tFolderList){
			
			try {
				// Folders follow the same rule, keyed on the folder's own sync flag; only
				// servfolderid and servupdate are cleared.
				t_Folder tFolder = getFolderByIdx(tSFolder.getLocalfolderid());
				
				if(tFolder.isSync()){
					if(tSFolder.getBelocalupdated() == 2){
						mDB.delete("syncfolder", "idx = " +tSFolder.getIdx(), null);
					}else{
						ContentValues tCV = new ContentValues();
						tCV.put("belocalupdated", 3);
						tCV.put("servfolderid", "");
						tCV.put("servupdate", 0);
						
						mDB.update("syncfolder", tCV, "idx = "+tSFolder.getIdx(), null);
					}
				}else{
					// 동기화 안되는 폴더
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	
	
	//<Shared by the sync managers (mgr_SyncEvernote, mgr_SyncGoogleDrive)>

	/**
	 * Title of the note that carries the folder settings (the one the import lists leave out);
	 * never a local note.
	 */
	protected static final String SETTINGS_TITLE = "settings (awesome note)";

	/**
	 * Matches case-insensitively anywhere in the title, because the constant is all lower case and
	 * only the title needs lowering. A null title never matches.
	 */
	protected static boolean isSettingsTitle(String title) {
		return title != null && title.toLowerCase().indexOf(SETTINGS_TITLE) != -1;
	}

	/** A stop request (SyncService.isRunSync cleared by onService(12000)) ends the sync here. */
	protected void checkStop() throws SyncStopException {
		// Throws whenever the service's isRunSync flag is false; this method only reads the flag.
		if (!SyncService.isRunSync) throw new SyncStopException();
	}

	/** Progress line for the service's state query: the given state text plus "(done/total)". */
	protected void setSyncState(int stateResId, int done, int total) {
		// E.g. done 3 and total 10 give the resource text plus " (3/10)", while a total of 0 or
		// less leaves the bare text. Any failure, such as an unknown resource id, is swallowed and
		// mStateStr keeps its previous value.
		try {
			String tStr = mContext.getString(stateResId);
			if (total > 0) tStr += " (" + done + "/" + total + ")";
			SyncService.mStateStr = tStr;
		} catch (Exception e) { }
	}

	/**
	 * Brings this user's sync rows in line with the local tables before a sync: folders (but the
	 * special type -2 ones), notes and tags without a row get one as new (3); rows of objects that
	 * are gone locally become deleted (2), or are dropped when never uploaded; and rows marked new
	 * although they have a server id (edits made with no sync user, useridx -1) become updates (1).
	 */
	protected void prepareSyncRows(int useridx) {
		// The arguments for each insert are the current time in milliseconds as localupdate, the
		// user for the new rows, and the user again for the NOT IN check that skips objects
		// already paired.
		Object[] tNew = new Object[]{ new Date().getTime(), useridx, useridx };
		// dosync is copied from the folder's own sync flag. New rows start with an empty server
		// id, servupdate 0 and state 3.
		mDB.execSQL("INSERT INTO syncfolder (servfolderid, localfolderid, servupdate, localupdate, belocalupdated, beservupdated, dosync, useridx)"
				+ " SELECT '', idx, 0, ?, 3, 0, sync, ? FROM notefolder WHERE type <> -2"
				+ " AND idx NOT IN (SELECT localfolderid FROM syncfolder WHERE useridx = ?)", tNew);
		// Notes take their folderidx as localparentfid and an empty servparentfid, with no filter
		// on folder type.
		mDB.execSQL("INSERT INTO syncnote (servnoteid, localnoteid, servupdate, localupdate, servparentfid, localparentfid, belocalupdated, beservupdated, useridx)"
				+ " SELECT '', idx, 0, ?, '', folderidx, 3, 0, ? FROM note"
				+ " WHERE idx NOT IN (SELECT localnoteid FROM syncnote WHERE useridx = ?)", tNew);
		// Tag rows copy the tag text into name, which getLocalTagByName later matches.
		mDB.execSQL("INSERT INTO synctag (name, servtagid, localtagid, servupdate, localupdate, belocalupdated, beservupdated, useridx)"
				+ " SELECT tag, '', idx, 0, ?, 3, 0, ? FROM taglist"
				+ " WHERE idx NOT IN (SELECT localtagid FROM synctag WHERE useridx = ?)", tNew);

		// Each entry names the sync table, its server id column, its local id column and the local
		// table. These names are spliced into the statements below.
		String[][] tTables = {
				{ "syncfolder", "servfolderid", "localfolderid", "notefolder" },
				{ "syncnote", "servnoteid", "localnoteid", "note" },
				{ "synctag", "servtagid", "localtagid", "taglist" } };
		Object[] tUser = new Object[]{ useridx };
		// Folders come first in tTables, so deleted folders already carry state 2 when the final
		// statement runs. E.g. a folder row with server id F1 gets state 2, and a state-0 note
		// with servparentfid F1 then gets state 1.
		for (String[] t : tTables) {
			// These three statements split rows by whether a server id exists; IFNULL makes NULL
			// count as empty. Orphans with no server id are removed, orphans with one become 2,
			// and new rows with one become 1. Rows inserted just above have an empty id and a live
			// local object, so none of these statements touches them.
			mDB.execSQL("DELETE FROM " + t[0] + " WHERE useridx = ? AND IFNULL(" + t[1] + ", '') = ''"
					+ " AND " + t[2] + " NOT IN (SELECT idx FROM " + t[3] + ")", tUser);
			mDB.execSQL("UPDATE " + t[0] + " SET belocalupdated = 2 WHERE useridx = ? AND IFNULL(" + t[1] + ", '') <> ''"
					+ " AND " + t[2] + " NOT IN (SELECT idx FROM " + t[3] + ")", tUser);
			mDB.execSQL("UPDATE " + t[0] + " SET belocalupdated = 1 WHERE useridx = ? AND belocalupdated = 3"
					+ " AND IFNULL(" + t[1] + ", '') <> ''", tUser);
		}
		// Notes left by a deleted folder (mgr_Database2.deleteFolderByData moves them to no folder
		// without marking them) move on the server too, before their old folder goes.
		mDB.execSQL("UPDATE syncnote SET belocalupdated = 1 WHERE useridx = ? AND belocalupdated = 0"
				+ " AND servparentfid IN (SELECT servfolderid FROM syncfolder WHERE useridx = ? AND belocalupdated = 2"
				+ " AND IFNULL(servfolderid, '') <> '')", new Object[]{ useridx, useridx });
	}

	/**
	 * Maps the current cursor row without catching errors, unlike the older getters above. A NULL
	 * server id is turned into "" so callers can compare it without a null check.
	 */
	private d_Sync_Ever_Note readSyncNote(Cursor c) {
		d_Sync_Ever_Note ret = new d_Sync_Ever_Note();
		ret.setIdx(c.getInt(c.getColumnIndex("idx")));
		ret.setServnoteid(c.getString(c.getColumnIndex("servnoteid")));
		ret.setLocalnoteid(c.getInt(c.getColumnIndex("localnoteid")));
		ret.setServupdate(c.getLong(c.getColumnIndex("servupdate")));
		ret.setLocalupdate(c.getLong(c.getColumnIndex("localupdate")));
		ret.setServparentfid(c.getString(c.getColumnIndex("servparentfid")));
		ret.setLocalparentfid(c.getInt(c.getColumnIndex("localparentfid")));
		ret.setBelocalupdated(c.getInt(c.getColumnIndex("belocalupdated")));
		ret.setUseridx(c.getInt(c.getColumnIndex("useridx")));
		if (ret.getServnoteid() == null) ret.setServnoteid("");
		return ret;
	}

	/**
	 * Does the same for a folder row, with the NULL servfolderid turned into "".
	 */
	private d_Sync_Ever_Folder readSyncFolder(Cursor c) {
		d_Sync_Ever_Folder ret = new d_Sync_Ever_Folder();
		ret.setIdx(c.getInt(c.getColumnIndex("idx")));
		ret.setServfolderid(c.getString(c.getColumnIndex("servfolderid")));
		ret.setLocalfolderid(c.getInt(c.getColumnIndex("localfolderid")));
		ret.setServupdate(c.getLong(c.getColumnIndex("servupdate")));
		ret.setLocalupdate(c.getLong(c.getColumnIndex("localupdate")));
		ret.setBelocalupdated(c.getInt(c.getColumnIndex("belocalupdated")));
		ret.setDosync(c.getInt(c.getColumnIndex("dosync")));
		ret.setUseridx(c.getInt(c.getColumnIndex("useridx")));
		ret.setBeservupdated(c.getInt(c.getColumnIndex("beservupdated")));
		if (ret.getServfolderid() == null) ret.setServfolderid("");
		return ret;
	}

	/**
	 * Does the same for a tag row, with the NULL servtagid turned into "".
	 */
	private d_Sync_Ever_Tag readSyncTag(Cursor c) {
		d_Sync_Ever_Tag ret = new d_Sync_Ever_Tag();
		ret.setIdx(c.getInt(c.getColumnIndex("idx")));
		ret.setName(c.getString(c.getColumnIndex("name")));
		ret.setServtagid(c.getString(c.getColumnIndex("servtagid")));
		ret.setLocaltagid(c.getInt(c.getColumnIndex("localtagid")));
		ret.setServupdate(c.getLong(c.getColumnIndex("servupdate")));
		ret.setLocalupdate(c.getLong(c.getColumnIndex("localupdate")));
		ret.setBelocalupdated(c.getInt(c.getColumnIndex("belocalupdated")));
		ret.setUseridx(c.getInt(c.getColumnIndex("useridx")));
		if (ret.getServtagid() == null) ret.setServtagid("");
		return ret;
	}

	/** This user's syncnote rows; with states given, only rows in those states. */
	protected List<d_Sync_Ever_Note> getSyncNoteList(int useridx, int... states) {
		// Results come in ascending row idx. With no states given, rows of every state are read; a
		// failing row read throws to the caller.
		List<d_Sync_Ever_Note> ret = new ArrayList<d_Sync_Ever_Note>();
		Cursor c = mDB.rawQuery("SELECT * FROM syncnote WHERE useridx = ?" + stateCond(states) + " ORDER BY idx", new String[]{ String.valueOf(useridx) });
		while (c.moveToNext()) ret.add(readSyncNote(c));
		c.close();
		return ret;
	}

	protected List<d_Sync_Ever_Folder> getSyncFolderList(int useridx, int... states) {
		List<d_Sync_Ever_Folder> ret = new ArrayList<d_Sync_Ever_Folder>();
		// Works the same way as getSyncNoteList, for syncfolder rows.
		Cursor c = mDB.rawQuery("SELECT * FROM syncfolder WHERE useridx = ?" + stateCond(states) + " ORDER BY idx", new String[]{ String.valueOf(useridx) });
		while (c.moveToNext()) ret.add(readSyncFolder(c));
		c.close();
		return ret;
	}

	protected List<d_Sync_Ever_Tag> getSyncTagList(int useridx, int... states) {
		List<d_Sync_Ever_Tag> ret = new ArrayList<d_Sync_Ever_Tag>();
		// Works the same way as getSyncNoteList, for synctag rows.
		Cursor c = mDB.rawQuery("SELECT * FROM synctag WHERE useridx = ?" + stateCond(states) + " ORDER BY idx", new String[]{ String.valueOf(useridx) });
		while (c.moveToNext()) ret.add(readSyncTag(c));
		c.close();
		return ret;
	}

	/**
	 * Builds the extra condition, e.g. states 2 and 3 give " AND belocalupdated IN (2,3)". Null or
	 * no states give an empty string, which leaves only the user filter.
	 */
	private static String stateCond(int... states) {
		if (states == null || states.length == 0) return "";
		StringBuilder sb = new StringBuilder(" AND belocalupdated IN (");
		for (int i = 0; i < states.length; i++) sb.append(i == 0 ? "" : ",").append(states[i]);
		return sb.append(")").toString();
	}

	/** The row now matches the server copy: server id and update mark stored, state 0. */
	protected void setNoteSynced(int rowIdx, String servId, long servUpdate, String servParentId, int localParentId) {
		// The row is matched by its idx alone. localupdate becomes the current time in
		// milliseconds, and a null server parent is stored as "".
		ContentValues tCV = new ContentValues();
		tCV.put("servnoteid", servId);
		tCV.put("servupdate", servUpdate);
		tCV.put("servparentfid", servParentId == null ? "" : servParentId);
		tCV.put("localparentfid", localParentId);
		tCV.put("localupdate", new Date().getTime());
		tCV.put("belocalupdated", 0);
		mDB.update("syncnote", tCV, "idx = ?", new String[]{ String.valueOf(rowIdx) });
	}

	/**
	 * Does the same as setNoteSynced for a folder row, which has no parent columns.
	 */
	protected void setFolderSynced(int rowIdx, String servId, long servUpdate) {
		ContentValues tCV = new ContentValues();
		tCV.put("servfolderid", servId);
		tCV.put("servupdate", servUpdate);
		tCV.put("localupdate", new Date().getTime());
		tCV.put("belocalupdated", 0);
		mDB.update("syncfolder", tCV, "idx = ?", new String[]{ String.valueOf(rowIdx) });
	}

	/**
	 * A null name leaves the stored name as it is; otherwise the server's name replaces it.
	 */
	protected void setTagSynced(int rowIdx, String servId, long servUpdate, String name) {
		ContentValues tCV = new ContentValues();
		tCV.put("servtagid", servId);
		tCV.put("servupdate", servUpdate);
		if (name != null) tCV.put("name", name);
		tCV.put("localupdate", new Date().getTime());
		tCV.put("belocalupdated", 0);
		mDB.update("synctag", tCV, "idx = ?", new String[]{ String.valueOf(rowIdx) });
	}

	/** A row back to new (3) without a server side, e.g. when the server copy went away. */
	protected void resetSyncRow(String table, String servCol, int rowIdx) {
		// table and servCol name the sync table and its server id column, e.g. ("syncnote",
		// "servnoteid", 5). Unlike the reset in initSyncDateForUser, servparentfid is left as it
		// is.
		ContentValues tCV = new ContentValues();
		tCV.put(servCol, "");
		tCV.put("servupdate", 0);
		tCV.put("belocalupdated", 3);
		mDB.update(table, tCV, "idx = ?", new String[]{ String.valueOf(rowIdx) });
	}

	/**
	 * Removes one row, by its idx, from the named sync table.
	 */
	protected void deleteSyncRow(String table, int rowIdx) {
		mDB.delete(table, "idx = ?", new String[]{ String.valueOf(rowIdx) });
	}

	/** Other users' rows of a local object changed from this server: new (3) stays, others 1. */
	protected void markOthersChanged(String table, String localCol, int localId, int useridx) {
		// E.g. a note with local id 12 synced for user 1: user 2's row in state 0 or 1 becomes 1
		// with localupdate set to now, so that user's next sync sees it as changed. User 2's rows
		// in state 2 or 3 stay as they are, and so do user 1's. localCol is spliced into the
		// condition.
		ContentValues tCV = new ContentValues();
		tCV.put("localupdate", new Date().getTime());
		tCV.put("belocalupdated", 1);
		mDB.update(table, tCV, localCol + " = ? AND useridx <> ? AND belocalupdated NOT IN (2, 3)",
				new String[]{ String.valueOf(localId), String.valueOf(useridx) });
	}

	/** Writes a folder's title and settings (as read from the server) to its notefolder row. */
	protected void writeFolderRow(t_Folder tFolder) {
		// Writes the title and the thirteen settings that folderSettingsXml carries, found by
		// folder idx. Other notefolder columns, such as desc, orderidx and regdate, stay as they
		// are.
		ContentValues tCV = new ContentValues();
		tCV.put("title", tFolder.title);
		tCV.put("theme", tFolder.themeidx);
		tCV.put("iconidx", tFolder.iconidx);
		tCV.put("lock", tFolder.lock ? 1 : 0);
		tCV.put("fontidx", tFolder.fontidx);
		tCV.put("fontsize", tFolder.fontsize);
		tCV.put("bgidx", tFolder.bgidx);
		tCV.put("listviewmode", tFolder.listviewmode);
		tCV.put("listorder", tFolder.listorder);
		tCV.put("listorder2", tFolder.listorder2);
		tCV.put("sync", tFolder.sync ? 1 : 0);
		tCV.put("type", tFolder.type);
		tCV.put("themetype", tFolder.themetype);
		tCV.put("calfilter", tFolder.calfilter);
		mDB.update("notefolder", tCV, "idx = ?", new String[]{ String.valueOf(tFolder.idx) });
	}

	/** A folder's settings as the tags updateFolderInfo / insertFolderWithTitle read. */
	protected static String folderSettingsXml(t_Folder f) {
		// Flags are written as 1 or 0 and numbers in decimal, e.g. a locked folder with icon 3
		// begins "<iconidx>3</iconidx>" and holds "<lock>1</lock>". Each of the 13 tags is one
		// that updateFolderInfo reads back, so the two round-trip.
		return "<iconidx>" + f.iconidx + "</iconidx>"
				+ "<foldercolor>" + f.themeidx + "</foldercolor>"
				+ "<lock>" + (f.lock ? 1 : 0) + "</lock>"
				+ "<fontidx>" + f.fontidx + "</fontidx>"
				+ "<fontsize>" + f.fontsize + "</fontsize>"
				+ "<defaultnotethemeidx>" + f.bgidx + "</defaultnotethemeidx>"
				+ "<listviewmode>" + f.listviewmode + "</listviewmode>"
				+ "<sortby>" + f.listorder + "</sortby>"
				+ "<sortbyAsce>" + f.listorder2 + "</sortbyAsce>"
				+ "<dosync>" + (f.sync ? 1 : 0) + "</dosync>"
				+ "<defaultnotetype>" + f.type + "</defaultnotetype>"
				+ "<defaultnotethemetype>" + f.themetype + "</defaultnotethemetype>"
				+ "<filter>" + f.calfilter + "</filter>";
	}

	/** The folder settings element parsed from folderSettingsXml text (null when empty). */
	protected static Element parseFolderSettings(String xml) {
		// Blank text gives null, and updateFolderInfo returns the folder unchanged for null.
		// Otherwise the tags are wrapped in one div, so body().child(0) is that div and holds them
		// all for getElementsByTag.
		if (xml == null || xml.trim().length() == 0) return null;
		return Jsoup.parse("<div>" + xml + "</div>").body().child(0);
	}

	//<Note text in markup and back>
	protected static String escapeXml(String s) {
		// Escapes the four markup characters, e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;; a
		// single quote stays as it is, and null gives an empty string. Newlines and carriage
		// returns are dropped too, which is why textToBlocks splits lines before escaping.
		if (s == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				default:
					// Control characters other than tab are not allowed in the markup.
					if (c >= 0x20 || c == '\t') sb.append(c);
			}
		}
		return sb.toString();
	}

	/** One block per line; an empty line keeps its place with a line break. */
	protected static String textToBlocks(String text) {
		StringBuilder sb = new StringBuilder();
		// The -1 limit keeps trailing empty lines. E.g. "a\n\nb" gives
		// <div>a</div><div><br/></div><div>b</div>, and "a\n" gives <div>a</div><div><br/></div>.
		// Null or empty text gives one empty block.
		for (String line : (text == null ? "" : text).split("\n", -1))
			sb.append(line.length() == 0 ? "<div><br/></div>" : "<div>" + escapeXml(line) + "</div>");
		return sb.toString();
	}

	/** Plain text of markup: line breaks and block ends become new lines. */
	protected static String blocksToText(Element root) {
		// Trace for the three blocks above: the first block writes a and a newline; the br block
		// adds one newline and nothing more, since the text already ends in one; the last block
		// writes b and a newline, giving "a\n\nb\n". Trimming the last newline gives "a\n\nb", the
		// original text.
		StringBuilder sb = new StringBuilder();
		appendText(root, sb);
		String s = sb.toString();
		if (s.endsWith("\n")) s = s.substring(0, s.length() - 1);
		return s;
	}

	private static void appendText(Node node, StringBuilder sb) {
		// Walks the children in order. Text nodes add their raw text with whitespace kept, br adds
		// a newline, and other elements recurse; inline tags such as span add no breaks.
		for (Node child : node.childNodes()) {
			if (child instanceof TextNode) {
				sb.append(((TextNode) child).getWholeText());
			} else if (child instanceof Element) {
				String tag = ((Element) child).tagName().toLowerCase();
				if (tag.equals("br")) {
					sb.append('\n');
					continue;
				}
				boolean block = tag.equals("div") || tag.equals("p") || tag.equals("li") || tag.equals("tr")
						|| tag.matches("h[1-6]");
				// A block starts on a new line unless it is the first output or a newline is
				// already there.
				if (block && sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') sb.append('\n');
				int before = sb.length();
				appendText(child, sb);
				// A block ends with a newline. An empty block adds one as well, so <div></div>
				// still counts as a line.
				if (block && (sb.length() == before || sb.charAt(sb.length() - 1) != '\n')) sb.append('\n');
			}
		}
	}

	//<App fields of a note that the servers have no place for, kept as JSON>
	/**
	 * The title a note gets on a server, which wants a non-empty trimmed one: the note's own, else
	 * its first text line, else "Untitled".
	 */
	protected static String serverTitle(t_Note n, String text) {
		// E.g. an empty title with text "\n  Shopping list \nmilk" gives "Shopping list", and a
		// blank title with blank text gives "Untitled". Titles over 255 characters are cut to 255
		// and trimmed again, so the result can be shorter.
		String t = n.title == null ? "" : n.title.trim();
		if (t.length() == 0 && text != null)
			for (String line : text.split("\n"))
				if (line.trim().length() > 0) { t = line.trim(); break; }
		if (t.length() == 0) t = "Untitled";
		if (t.length() > 255) t = t.substring(0, 255).trim();
		return t;
	}

	/** The local title back from a server title: the note's own one while the server kept ours. */
	protected static String localTitle(String serverTitle, String metaJson) {
		try {
			// metaJson holds the note's own title and the title that was sent, as written by the
			// two-argument noteMetaJson. If the server still has exactly the sent title, the local
			// title is restored even when empty, e.g. local "" sent as "Shopping list" comes back
			// as "". A different server title wins, and so do unparseable JSON and a missing key.
			JSONObject j = new JSONObject(metaJson);
			if (j.has("title") && serverTitle != null && serverTitle.equals(j.optString("sentTitle", null)))
				return j.getString("title");
		} catch (Exception e) { }
		return serverTitle;
	}

	/** The app fields plus the note's own title and the title sent with it. */
	protected static String noteMetaJson(t_Note n, String sentTitle) {
		try {
			// Adds the two titles to the plain field JSON. With a null sentTitle, put removes that
			// key, so localTitle then keeps the server title. Any failure falls back to the fields
			// alone.
			JSONObject j = new JSONObject(noteMetaJson(n));
			j.put("title", n.title == null ? "" : n.title);
			j.put("sentTitle", sentTitle);
			return j.toString();
		} catch (Exception e) {
			return noteMetaJson(n);
		}
	}

	protected static String noteMetaJson(t_Note n) {
		try {
			// Dates are stored here in milliseconds, while the note table keeps seconds; a null
			// date is written as 0.
			JSONObject j = new JSONObject();
			j.put("notetype", n.notetype);
			j.put("priority", n.priority);
			j.put("checked", n.checked);
			j.put("status", n.status);
			j.put("nodate", n.nodate);
			j.put("settitle", n.settitle);
			j.put("html", n.html);
			j.put("editlock", n.editlock);
			j.put("bgidx", n.bgidx);
			j.put("fontidx", n.fontidx);
			j.put("fontsize", n.fontsize);
			j.put("createdate", n.createdate != null ? n.createdate.getTime() : 0);
			j.put("duedate", n.duedate != null ? n.duedate.getTime() : 0);
			j.put("duedate2", n.duedate2 != null ? n.duedate2.getTime() : 0);
			j.put("repeatmode", n.repeatmode);
			j.put("repeatunit", n.repeatunit);
			j.put("repeatcount", n.repeatcount);
			// The seven day flags pack into one bitmask, day 0 as 1 up to day 6 as 64, e.g. days 1
			// and 3 give 2 + 8 = 10.
			int week = (n.repeatdayofweek0 ? 1 : 0) | (n.repeatdayofweek1 ? 2 : 0) | (n.repeatdayofweek2 ? 4 : 0) | (n.repeatdayofweek3 ? 8 : 0)
					| (n.repeatdayofweek4 ? 16 : 0) | (n.repeatdayofweek5 ? 32 : 0) | (n.repeatdayofweek6 ? 64 : 0);
			j.put("repeatdayofweek", week);
			j.put("alarm", n.alarm);
			j.put("alarmvalunit", n.alarmvalunit);
			j.put("alarmvalcount", n.alarmvalcount);
			j.put("alarmeveryday", n.alarmeveryday);
			j.put("extraint1", n.extraint1);
			j.put("extraint2", n.extraint2);
			j.put("extraint3", n.extraint3);
			j.put("extratext3", n.extratext3 == null ? "" : n.extratext3);
			return j.toString();
		} catch (Exception e) {
			return "{}";
		}
	}

	protected static void applyNoteMeta(t_Note n, String json) {
		// Null or empty text changes nothing. A missing key keeps the note's current value, so
		// JSON that lacks some fields only sets what it has.
		if (json == null || json.length() == 0) return;
		try {
			JSONObject j = new JSONObject(json);
			n.notetype = j.optInt("notetype", n.notetype);
			n.priority = j.optInt("priority", n.priority);
			n.checked = j.optInt("checked", n.checked);
			n.status = j.optInt("status", n.status);
			n.nodate = j.optInt("nodate", n.nodate);
			n.settitle = j.optInt("settitle", n.settitle);
			n.html = j.optInt("html", n.html);
			n.editlock = j.optInt("editlock", n.editlock);
			n.bgidx = j.optInt("bgidx", n.bgidx);
			n.fontidx = j.optInt("fontidx", n.fontidx);
			n.fontsize = j.optInt("fontsize", n.fontsize);
			// A stored 0 gives a Date at the epoch rather than null. A value that getLong cannot
			// read throws, and the catch then leaves every later field unchanged.
			if (j.has("createdate")) n.createdate = new Date(j.getLong("createdate"));
			if (j.has("duedate")) n.duedate = new Date(j.getLong("duedate"));
			if (j.has("duedate2")) n.duedate2 = new Date(j.getLong("duedate2"));
			n.repeatmode = j.optInt("repeatmode", n.repeatmode);
			n.repeatunit = j.optInt("repeatunit", n.repeatunit);
			n.repeatcount = j.optInt("repeatcount", n.repeatcount);
			if (j.has("repeatdayofweek")) {
				// Unpacks the mask written by noteMetaJson, e.g. 10 sets days 1 and 3 and clears
				// the other five.
				int w = j.getInt("repeatdayofweek");
				n.repeatdayofweek0 = (w & 1) != 0;
				n.repeatdayofweek1 = (w & 2) != 0;
				n.repeatdayofweek2 = (w & 4) != 0;
				n.repeatdayofweek3 = (w & 8) != 0;
				n.repeatdayofweek4 = (w & 16) != 0;
				n.repeatdayofweek5 = (w & 32) != 0;
				n.repeatdayofweek6 = (w & 64) != 0;
			}
			n.alarm = j.optBoolean("alarm", n.alarm);
			n.alarmvalunit = j.optInt("alarmvalunit", n.alarmvalunit);
			n.alarmvalcount = j.optInt("alarmvalcount", n.alarmvalcount);
			n.alarmeveryday = j.optInt("alarmeveryday", n.alarmeveryday);
			n.extraint1 = j.optInt("extraint1", n.extraint1);
			n.extraint2 = j.optInt("extraint2", n.extraint2);
			n.extraint3 = j.optInt("extraint3", n.extraint3);
			n.extratext3 = j.optString("extratext3", n.extratext3);
		} catch (Exception e) { }
	}

	//<Tags of a note: tagids "00001|name|00003|name">
	protected static List<String> getTagNames(String tagids) {
		// Names sit at the odd positions between the five-digit ids, e.g.
		// "00001|work|00003|home|00001|work" gives [work, home]. Duplicates and empty names are
		// skipped, and the ids are ignored. Null or empty input gives an empty list.
		List<String> ret = new ArrayList<String>();
		if (tagids == null || tagids.length() == 0) return ret;
		String[] tItems = tagids.split("[|]");
		for (int i = 1; i < tItems.length; i += 2)
			if (tItems[i].length() > 0 && !ret.contains(tItems[i])) ret.add(tItems[i]);
		return ret;
	}

	/**
	 * tagids for these tag names; a name with no local tag gets one (with sync rows new for every
	 * user, mgr_Database2.insertTag).
	 */
	protected String makeTagIds(List<String> names, int useridx) {
		// Each non-empty name is looked up as a local tag, or created, and written as its idx
		// padded to five digits plus the name, e.g. work at 1 and home at 3 give
		// "00001|work|00003|home". Locale.US keeps the digits ASCII, and an idx above 99999 prints
		// all its digits. A name whose tag still cannot be found after the insert is left out.
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			if (name == null || name.length() == 0) continue;
			t_Tag tTag = mDatabase2.getTagByName(name);
			int tIdx;
			if (tTag != null) {
				tIdx = tTag.getIdx();
			} else {
				mDatabase2.insertTag(name, useridx);
				tTag = mDatabase2.getTagByName(name);
				if (tTag == null) continue;
				tIdx = tTag.getIdx();
			}
			if (sb.length() > 0) sb.append('|');
			sb.append(String.format(java.util.Locale.US, "%05d", tIdx)).append('|').append(name);
		}
		return sb.toString();
	}
}
