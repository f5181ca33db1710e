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

/**
 * Base for the sync managers. It reads and writes the synctag, syncfolder and syncnote rows that
 * pair local ids with server ids for each useridx, and it reads the notefolder and note rows those
 * ids point to.
 */
public abstract class mgr_SyncComm {

	protected SQLiteDatabase mDB = null;
	
	protected Context mContext = null;
	protected mgr_Database2 mDatabase2 = null;
	protected G mGlobal;
	/**
	 * The application context must be a G, or the cast throws ClassCastException. All tables read
	 * here live in the "notebase" database.
	 */
	public mgr_SyncComm(Context context){
		mContext = context;
		mDatabase2 = new mgr_Database2(context, "notebase");
		mGlobal = (G) mContext.getApplicationContext();
		
	}
	/**
	 * Returns null and leaves mDB null if opening fails. Every reader and writer here uses mDB
	 * directly, so openDB must have succeeded before any of them is called.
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
	 * mDB keeps its reference after closing, so call openDB again before the next query.
	 */
	public void closeDB() {
		mDatabase2.closeDB();
	}
	/**
	 * Orders sync items into a fixed sequence: by usn first, then by type and state. The constants
	 * follow the Comparator sign rule: -1 puts lhs before rhs and 1 puts it after.
	 */
	protected final Comparator<d_SyncTypeData> mSortSyncData = new Comparator<d_SyncTypeData>() {
		private final int NSOrderedAscending = -1;
		private final int NSOrderedDescending = 1;
		
        @Override
        public int compare(d_SyncTypeData lhs,d_SyncTypeData rhs) {
        	int ret;
        	// When usn is equal, the branch is chosen by the left operand's type alone. The right
        	// operand's type does not pick the branch.
        	if(lhs.getUsn() == rhs.getUsn())
        	{
        		switch(lhs.getType())
        		{
        		// For these three types a higher state sorts first. For example, with equal usn,
        		// an item in state 13 goes ahead of one in state 5.
        		case 900001:case 900002:case 900003:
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
        				if((lhs.getState()-rhs.getState())<0) ret = NSOrderedDescending;
        				else ret = NSOrderedAscending;
        			}
        			break;
        		default:
        			// Other types sort by type ascending, then by state ascending. Returning 0
        			// needs both type and state to match.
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
				
        		// With different usn the result is never 0. When both states are 13 or more, usn
        		// alone decides, ascending, whatever the types.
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
	 * Sorts the given list in place and returns that same list object.
	 */
	protected List<d_SyncTypeData> sortSyncData(List<d_SyncTypeData> tSyncDataList){
		Collections.sort(tSyncDataList,mSortSyncData);
		
		return tSyncDataList;
	}
	
	public d_Sync_Ever_Tag getLocalTagByIdx(int idx,int useridx){
		d_Sync_Ever_Tag ret = null;
		String mSQL = "";
		mSQL += "SELECT * FROM synctag WHERE localtagid = '"+idx+"' AND useridx = "+useridx;
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);

		// Only the first matching row is read. A row whose columns fail to map returns null, the
		// same as no match.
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
	 * Not filtered by useridx, so rows of every user with this local id are returned. Rows that
	 * fail to map are skipped without notice. The other ListBy methods follow the same rule.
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
	public d_Sync_Ever_Tag getLocalTagByGUID(String Guid,int useridx){
		d_Sync_Ever_Tag ret = null;
		String mSQL = "";
		mSQL += "SELECT * FROM synctag WHERE servtagid = ? AND useridx = "+useridx;
		
		// String.valueOf turns a null Guid into the text "null", so a null Guid is looked up as
		// that literal string and does not throw. The other GUID lookups below behave the same
		// way.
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
	
	public d_Sync_Ever_Tag getLocalTagByName(String Name,int useridx){
		d_Sync_Ever_Tag ret = null;
		String mSQL = "";
		// Single quotes are doubled so the name stays one SQL string literal. Name must not be
		// null, because replaceAll is called on it.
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
	
	public ArrayList<d_Sync_Ever_Note> getLocalNoteListByFolderIdx(int folserIdx,int useridx)
	{
		// Rows are keyed by idx, so a repeated idx keeps only the last row read. The order of the
		// returned list follows the HashMap, not the query.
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
			// Unlike the other list readers, a single row that fails to map empties the whole
			// result.
			tRet.clear();
			
		}

		mCursor.close();
		
		return new ArrayList<d_Sync_Ever_Note>(tRet.values());
	}
	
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
				// Any nonzero value reads as true, unlike the repeatdayofweek and alarm columns in
				// getNoteByIdx, which are true only for exactly 1.
				ret.sync = mCursor.getInt(mCursor.getColumnIndex("sync"))==0 ? false : true ;
				ret.lock = mCursor.getInt(mCursor.getColumnIndex("lock"))==0 ? false : true ;
				ret.fontidx = mCursor.getInt(mCursor.getColumnIndex("fontidx"));
				ret.fontsize = mCursor.getInt(mCursor.getColumnIndex("fontsize"));
				ret.bgidx = mCursor.getInt(mCursor.getColumnIndex("bgidx"));
				// A stored font size of 0 falls back to 16.
				if (ret.fontsize == 0) ret.fontsize = 16;
				ret.listviewmode = mCursor.getInt(mCursor.getColumnIndex("listviewmode"));
				ret.listorder = mCursor.getInt(mCursor.getColumnIndex("listorder"));
				ret.listorder2 = mCursor.getInt(mCursor.getColumnIndex("listorder2"));
				ret.type = mCursor.getInt(mCursor.getColumnIndex("type"));
				ret.themetype = mCursor.getInt(mCursor.getColumnIndex("themetype"));
				ret.desc = mCursor.getString(mCursor.getColumnIndex("desc"));
				ret.showTodoTab = mCursor.getInt(mCursor.getColumnIndex("showtodotab"));
				ret.calfilter = mCursor.getInt(mCursor.getColumnIndex("calfilter"));
				// regdate is stored in seconds and converted to milliseconds, so a stored 1500
				// becomes a Date at 1,500,000 ms.
				ret.regdate = new Date(mCursor.getLong(mCursor.getColumnIndex("regdate"))*1000L);
			} catch (Exception e) {
				ret = null;
			}
			
		}
		mCursor.close();
		return ret;
	}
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
				// All four dates use the same seconds-to-milliseconds conversion. A stored 0 or
				// NULL gives the epoch, not a null Date.
				ret.regdate = new Date(mCursor.getLong(mCursor.getColumnIndex("regdate"))*1000L);
				ret.createdate = new Date(mCursor.getLong(mCursor.getColumnIndex("createdate"))*1000L);
				ret.duedate = new Date(mCursor.getLong(mCursor.getColumnIndex("duedate"))*1000L);
				ret.duedate2 = new Date(mCursor.getLong(mCursor.getColumnIndex("duedate2"))*1000L);
				ret.title = mCursor.getString(mCursor.getColumnIndex("title"));
				ret.summary = mCursor.getString(mCursor.getColumnIndex("summary"));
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
				// Only a stored 1 counts as true; 0, 2 or NULL read as false.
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
	 * Never returns null. A missing row, a NULL text column or a read error all give "".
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
	 * Matches by localnoteid and useridx, not idx, and writes no useridx column. belocalupdated is
	 * reset to 0. Returns true if at least one row changed.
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
	 * Removes every syncfolder row for this local folder id and user. Returns true if at least one
	 * row was removed.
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
	 * Removes every syncnote row for this local note id and user. Returns true if at least one row
	 * was removed.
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
	 * Lists the user's rows in belocalupdated state 2. A row that fails to map is skipped, and a
	 * failure of the cursor itself empties the list.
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
					// Unlike getDeleteFolder, useridx is not read into the returned objects.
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
	
	
	
	
	public t_Folder updateFolderInfo(t_Folder tFolder,Element tEl)
	{
		// A null folder or element returns tFolder unchanged.
		if(tFolder == null|| tEl==null) return tFolder;
		try {
			// Each field is parsed on its own. A missing tag gives empty text, which fails to
			// parse, so that field keeps its current value. If a tag occurs more than once, jsoup
			// joins the texts with spaces, which also fails to parse and leaves the field as it
			// was.
			tFolder.setIconidx(Integer.parseInt(tEl.getElementsByTag("iconidx").text()));
		} catch (Exception e) {
			// 아이콘 데이터가 없는경우 
		}
		try {
			tFolder.setThemeidx(Integer.parseInt(tEl.getElementsByTag("foldercolor").text()));
		} catch (Exception e) {
		}
		try {
			// Any nonzero value means locked. The same rule applies to dosync below.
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
		// Clears the server side of every sync row for one user. Both tables are read in full and
		// their cursors closed before any row is deleted or updated, so no change runs while a
		// cursor over the table is open.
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
		
		// Notes are handled before folders. Each note is checked against its notefolder row, and a
		// note whose notefolder row is missing counts as syncing and is reset as well.
		for(d_Sync_Ever_Note tSNote : tNoteList){
			try {
				t_Folder tFolder = getFolderByIdx(tSNote.getLocalparentfid());
				
				if(tFolder == null || tFolder.isSync()){
					// Rows in state 2, the state getDeleteNote lists, are deleted outright. All
					// other rows are kept in state 3, with the server note id and server parent id
					// emptied and servupdate set to 0.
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
				t_Folder tFolder = getFolderByIdx(tSFolder.getLocalfolderid());
				
				// A folder with no notefolder row makes getFolderByIdx return null, and calling
				// isSync on it throws. The catch below logs this and leaves that syncfolder row
				// unchanged.
				if(tFolder.isSync()){
					// Same rule as for notes: rows in state 2 are deleted, and the rest go to
					// state 3 with servfolderid emptied and servupdate set to 0. Folders whose
					// notefolder has sync off are left as they are.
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
	
	
	
}
