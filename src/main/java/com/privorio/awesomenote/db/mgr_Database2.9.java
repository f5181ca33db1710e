package com.privorio.awesomenote.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.privorio.awesomenote.data.d_Sync_Ever_Note;
import com.privorio.awesomenote.data.d_Sync_Ever_Tag;
import com.privorio.awesomenote.data.d_Sync_User_Data;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class mgr_Database2 {

	private SQLiteDatabase mDB = null;

	private String mSQL;
	/**
	 * Pads tag indexes to five digits, so 7 becomes "00007".
	 */
	private DecimalFormat mDF = new DecimalFormat("00000");
	private ContentValues mRow;
	private Cursor mCursor;
	private Context mContext;
	
	class TagCount {
		int idx = 0;
		int count = 0;
		public TagCount(){
		}
		/**
		 * A TagCount is created at a tag's first occurrence, so the count starts at 1.
		 */
		public TagCount(int idx){
			this.idx = idx;
			count = 1;
		}
		public TagCount(int idx, int count){
			this.idx = idx;
			this.count = count;
		}
	}
	
	public void updateTagCount(){
		ArrayList<String> tagList = new ArrayList<String>();
		mSQL = "SELECT tagids FROM note WHERE IFNULL(tagids, '') <> ''";
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		
		while(mCursor.moveToNext()){
			String tagStr = null;
			try {
				tagStr = mCursor.getString(mCursor.getColumnIndex("tagids"));
			} catch (Exception e) {}
			if(tagStr == null  || tagStr.equals("")){}
			else{
				tagList.add(tagStr);
			}
		}
		mCursor.close();
		
		HashMap<Integer, TagCount> tTagCountHash = new HashMap<Integer, TagCount>();
		for(String tags : tagList){
			if(tags==null || tags.equals("")){}
			else{
				try {
					// The tagids field holds alternating index and name fields, as in
					// "00003|work|00007|home". Even positions are indexes, so the loop steps by
					// two. A field that fails to parse is skipped.
					String[] tagStrList = tags.split("[|]");
					for (int i = 0; i < tagStrList.length; i = i + 2) {
						try {
							int tagIdx = Integer.parseInt(tagStrList[i]);
							if(tTagCountHash.containsKey(tagIdx)){
								TagCount tTagCount = tTagCountHash.get(tagIdx);
								try {
									tTagCount.count++;
									tTagCountHash.put(tagIdx, tTagCount);
								} catch (Exception e) {}
							}else{
								TagCount tTagCount = new TagCount(tagIdx);
								try {
									tTagCountHash.put(tagIdx, tTagCount);
								} catch (Exception e) {}
							}
						} catch (Exception e) {}
					}
				} catch (Exception e) {}
			}
		}
		
		// Only tags found in at least one note are updated here. A tag that appears twice in one
		// note is counted twice.
		for(TagCount tagCount : tTagCountHash.values()){
			try {
				mSQL = "UPDATE taglist SET notecount="+tagCount.count+" WHERE idx="+tagCount.idx;
				mDB.execSQL(mSQL);
			} catch (Exception e) {}
		}
	}
	
	public t_Tag getTagByIdx(int idx){
		t_Tag tTag = null;
		String mSQL = "";
		mSQL += "SELECT * FROM taglist WHERE idx = "+idx+" ORDER BY idx ASC";
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		// Only the first row, the one with the lowest idx, is used. The method returns null when
		// there is no row or a column cannot be read.
		if(mCursor.moveToNext()){
			try {
				tTag = new t_Tag();
				tTag.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				tTag.setName(mCursor.getString(mCursor.getColumnIndex("tag")));
				tTag.setNoteCount(mCursor.getInt(mCursor.getColumnIndex("notecount")));
			} catch (Exception e) {
				tTag = null;
			}
		}
		mCursor.close();
		return tTag;
	}
	
	public t_Tag getTagByName(String tag){
		t_Tag tTag = null;
		String mSQL = "";
		// Single quotes are doubled so that the name stays inside the SQL string literal.
		mSQL += "SELECT * FROM taglist WHERE tag = '"+tag.replaceAll("'", "''")+"' ORDER BY idx ASC";
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		if(mCursor.moveToNext()){
			try {
				tTag = new t_Tag();
				tTag.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				tTag.setName(mCursor.getString(mCursor.getColumnIndex("tag")));
				tTag.setNoteCount(mCursor.getInt(mCursor.getColumnIndex("notecount")));
			} catch (Exception e) {
				tTag = null;
			}
		}
		mCursor.close();
		return tTag;
	}
	
	public ArrayList<t_Tag> getTagList(){
		ArrayList<t_Tag> tagarray = new ArrayList<t_Tag>();
		String mSQL = "";
		mSQL += "SELECT * FROM taglist ORDER BY idx ASC";
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		while(mCursor.moveToNext()){
			try {
				t_Tag tTag = new t_Tag();
				tTag.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				tTag.setName(mCursor.getString(mCursor.getColumnIndex("tag")));
				tTag.setNoteCount(mCursor.getInt(mCursor.getColumnIndex("notecount")));
				// The list is never null. It is empty when there are no tags, and rows that fail
				// to read are skipped.
				if(tagarray==null) tagarray = new ArrayList<t_Tag>();
				tagarray.add(tTag);
			} catch (Exception e) {}
		}
		mCursor.close();
		return tagarray;
	}
	
	public boolean editTags(t_Tag tag, String changeName){
		// Returns false without touching the database when the tag is null or the new name is null
		// or empty.
		if(tag == null || changeName == null || changeName.equals(""))
			return false;
		try {
			HashMap<Integer, t_Note> tHash = new HashMap<Integer, t_Note>();
			String tTagStr = tag.getIdx()+"|"+tag.getName().replace("'", "''");
			// The index is not padded here, so "7|home" still matches inside "00007|home". The
			// match can also catch notes that only contain this text, such as "17|home". The loop
			// below compares parsed indexes, so only this tag is renamed.
			mSQL = "SELECT tagids, idx FROM note WHERE `tagids` LIKE '%"+tTagStr+"%'";
			Cursor mCursor = mDB.rawQuery(mSQL, null);
			while(mCursor.moveToNext()){
				try {
					t_Note tNote = new t_Note();
					tNote.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
					tNote.setTags(mCursor.getString(mCursor.getColumnIndex("tagids")));
					if(tHash == null) tHash = new HashMap<Integer, t_Note>();
					tHash.put(tNote.getIdx(), tNote);
				} catch (Exception e) {}
			}
			mCursor.close();
			
			Iterator<t_Note> iterator = tHash.values().iterator();
			while(iterator.hasNext()){
				t_Note tNote = iterator.next();
				try {
					String tTag = tNote.getTags();
					String tStrTag = "";
					String[] tTagArray = tTag.split("[|]");
					for(int i=0; i<tTagArray.length; i=i+2){
						try {
							int tagIdx = Integer.parseInt(tTagArray[i]);
							if(tagIdx == tag.getIdx()){
								if(tStrTag.equals("")){
									// A renamed entry is written back with its index padded to
									// five digits (for example, 7 becomes "00007"). Other entries
									// are copied as they were.
									tStrTag += mDF.format(tagIdx)+"|"+changeName;
								}else{
									tStrTag += "|"+mDF.format(tagIdx)+"|"+changeName;
								}
							}else{
								if(tStrTag.equals("")){
									tStrTag += tTagArray[i]+"|"+tTagArray[i+1];
								}else{
									tStrTag += "|"+tTagArray[i]+"|"+tTagArray[i+1];
								}
							}
						} catch (Exception e) {}
					}
					tNote.setTags(tStrTag);
					updataTagsNote(tNote);
				} catch (Exception e) {}
			}
			
			mRow = new ContentValues();
			mRow.put("tag", changeName);
			mDB.update("taglist", mRow, "idx="+tag.getIdx(), null);
			
			// set sync data
			List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
			if(tSyncUserList != null){
				for(d_Sync_User_Data tSyncUser : tSyncUserList){
					// A separate sync manager is opened and closed for each user just to read the
					// row. The update itself goes through mDB.
					mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
					syncDB.openDB();
					d_Sync_Ever_Tag tSyncTag = syncDB.getLocalTagByIdx(tag.getIdx(), tSyncUser.getIdx());
					syncDB.closeDB();
					
					if(tSyncTag==null){
					}else{
						// A value of 2 is what deleteTags leaves on rows already on the server.
						// Those rows are left untouched by a rename.
						if(tSyncTag.getBelocalupdated()==2){
						}else{
							mRow = new ContentValues();
							mRow.put("localupdate", new Date().getTime());
							// A row still at 3 keeps that value, so it stays marked as not yet on
							// the server instead of becoming a plain local update (1).
							mRow.put("belocalupdated", (tSyncTag.getBelocalupdated()==3)?3:1);
							mDB.update("synctag", mRow, "idx = "+tag.getIdx()+" AND useridx = "+tSyncUser.getIdx(), null);
						}
					}
				}
			}
			// Counts are rebuilt only after the note tagids and the taglist row have both been
			// written.
			updateTagCount();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean deleteTags(t_Tag tag){
		if(tag == null)
			return false;
		try {
			HashMap<Integer, t_Note> tHash = new HashMap<Integer, t_Note>();
			String tTagStr = tag.getIdx()+"|"+tag.getName().replace("'", "''");
			mSQL = "SELECT tagids, idx FROM note WHERE `tagids` LIKE '%"+tTagStr+"%'";
			Cursor mCursor = mDB.rawQuery(mSQL, null);
			while(mCursor.moveToNext()){
				try {
					t_Note tNote = new t_Note();
					tNote.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
					tNote.setTags(mCursor.getString(mCursor.getColumnIndex("tagids")));
					if(tHash == null) tHash = new HashMap<Integer, t_Note>();
					tHash.put(tNote.getIdx(), tNote);
				} catch (Exception e) {}
			}
			mCursor.close();
			
			for(t_Note tNote : tHash.values()){
				String tTag = tNote.getTags();
				int idxOf = tTag.indexOf(tag.getName());
				if(idxOf != -1){
					// Cuts the six characters before the name, meaning a five-digit index and one
					// "|", plus the name itself. For example, in "00003|work|00007|home", deleting
					// "home" finds it at 17 and cuts from 11. Only the first occurrence of the
					// name is removed, and the index is never compared.
					tTag = tTag.substring(0, idxOf-6) + tTag.substring(idxOf+tag.getName().length());
				}
				tNote.setTags(tTag);
				updataTagsNote(tNote);
			}
			
			mDB.delete("taglist", "idx="+tag.getIdx(), null);
			
			// set sync data
			List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
			if(tSyncUserList != null){
				for(d_Sync_User_Data tSyncUser : tSyncUserList){
					mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
					syncDB.openDB();
					d_Sync_Ever_Tag tSyncTag = syncDB.getLocalTagByIdx(tag.getIdx(), tSyncUser.getIdx());
					syncDB.closeDB();
					
					if(tSyncTag==null){
					}else{
						// A row at 3 was never on the server, so it is dropped. Any other row is
						// kept with value 2, so the deletion can still be sent.
						if(tSyncTag.getBelocalupdated()==3){
							// not regest in server
							mDB.delete("synctag", "idx="+tag.getIdx()+" AND useridx = "+tSyncUser.getIdx(), null);
						}else{
							// regist in server
							mRow = new ContentValues();
							mRow.put("localupdate", new Date().getTime());
							mRow.put("belocalupdated", 2);
							mDB.update("synctag", mRow, "idx = "+tag.getIdx()+" AND useridx = "+tSyncUser.getIdx(), null);
						}
					}
				}
			}
			updateTagCount();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean deleteTags(t_Tag tag, int useridx){
		if(tag == null)
			return false;
		try {
			HashMap<Integer, t_Note> tHash = new HashMap<Integer, t_Note>();
			String tTagStr = tag.getIdx()+"|"+tag.getName().replace("'", "''");
			mSQL = "SELECT tagids, idx FROM note WHERE `tagids` LIKE '%"+tTagStr+"%'";
			Cursor mCursor = mDB.rawQuery(mSQL, null);
			while(mCursor.moveToNext()){
				try {
					t_Note tNote = new t_Note();
					tNote.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
					tNote.setTags(mCursor.getString(mCursor.getColumnIndex("tagids")));
					if(tHash == null) tHash = new HashMap<Integer, t_Note>();
					tHash.put(tNote.getIdx(), tNote);
				} catch (Exception e) {}
			}
			mCursor.close();
			
			for(t_Note tNote : tHash.values()){
				String tTag = tNote.getTags();
				int idxOf = tTag.indexOf(tag.getName());
				if(idxOf != -1){
					// Same cut as the other overload: six characters before the first occurrence
					// of the name, plus the name.
					tTag = tTag.substring(0, idxOf-6) + tTag.substring(idxOf+tag.getName().length());
				}
				tNote.setTags(tTag);
				updataTagsNote(tNote);
			}
			
			mDB.delete("taglist", "idx="+tag.getIdx(), null);
			
			// set sync data
			List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
			if(tSyncUserList != null){
				for(d_Sync_User_Data tSyncUser : tSyncUserList){
					mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
					syncDB.openDB();
					d_Sync_Ever_Tag tSyncTag = syncDB.getLocalTagByIdx(tag.getIdx(), tSyncUser.getIdx());
					syncDB.closeDB();
					
					if(tSyncTag==null){
					}else{
						// The given user's row is always dropped, whatever its state. Rows for
						// other users follow the usual 3-or-2 rule.
						if(useridx == tSyncUser.getIdx()){
							mDB.delete("synctag", "idx="+tag.getIdx()+" AND useridx = "+tSyncUser.getIdx(), null);
						}else{
							if(tSyncTag.getBelocalupdated()==3){
								// not regest in server
								mDB.delete("synctag", "idx="+tag.getIdx()+" AND useridx = "+tSyncUser.getIdx(), null);
							}else{
								// regist in server
								mRow = new ContentValues();
								mRow.put("localupdate", new Date().getTime());
								mRow.put("belocalupdated", 2);
								mDB.update("synctag", mRow, "idx = "+tag.getIdx()+" AND useridx = "+tSyncUser.getIdx(), null);
							}
						}
					}
				}
			}
			updateTagCount();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void updataTagsNote(t_Note tNote){
		mRow = new ContentValues();
		mRow.put("tagids", tNote.getTags());
		int rows = mDB.update("note", mRow, "idx = "+tNote.getIdx(), null);
		if(rows > 0){
			// for sync
			mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
			syncDB.openDB();
			List<d_Sync_Ever_Note> tSyncNoteList = syncDB.getLocalNoteListByIdx(tNote.idx);
			syncDB.closeDB();
			
			if(tSyncNoteList==null || tSyncNoteList.size()<=0){
			}else{
				for(d_Sync_Ever_Note tSyncNote : tSyncNoteList){
					mRow = new ContentValues();
					mRow.put("localupdate", new Date().getTime());
					mRow.put("localparentfid", tNote.folderidx);
					// As with tags, a note row still at 3 stays at 3. Any other row becomes 1.
					mRow.put("belocalupdated", (tSyncNote.getBelocalupdated()==3)?3:1);
					mDB.update("syncnote", mRow, "localnoteid = "+tNote.idx+" AND useridx = "+tSyncNote.getUseridx(), null);
				}
			}
		}
	}
	
	public void initSyncTable(SQLiteDatabase db){
		// Dropping the tables first discards all existing sync rows for every user. This method
		// uses the given db, not mDB.
		db.execSQL("drop table if exists [synctag]");
		db.execSQL("CREATE TABLE [synctag] ([idx] INTEGER PRIMARY KEY, [name] VCHAR(128), [servtagid] VCHAR(128), [localtagid] INTEGER, [servupdate] DOUBLE, [localupdate] DOUBLE, [belocalupdated] INTEGER, [beservupdated] INTEGER, [useridx] INTEGER DEFAULT 0)");
		db.execSQL("drop table if exists [syncfolder]");
		db.execSQL("CREATE TABLE [syncfolder] ([idx] INTEGER PRIMARY KEY, [servfolderid] VCHAR(128), [localfolderid] INTEGER, [servupdate] DOUBLE, [localupdate] DOUBLE, [belocalupdated] INTEGER DEFAULT 0, [beservupdated] INTEGER DEFAULT 0, [dosync] INTEGER DEFAULT 1, [useridx] INTEGER DEFAULT 0)");
		db.execSQL("drop table if exists [syncnote]");
		db.execSQL("CREATE TABLE [syncnote] ([idx] INTEGER PRIMARY KEY, [servnoteid] VCHAR(128), [localnoteid] INTEGER, [servupdate] DOUBLE, [localupdate] DOUBLE, [servparentfid] VCHAR(128), [localparentfid] INTEGER, [belocalupdated] INTEGER DEFAULT 0, [beservupdated] INTEGER DEFAULT 0, [useridx] INTEGER DEFAULT 0)");
		db.execSQL("drop table if exists [syncuserinfo]");
		db.execSQL("CREATE TABLE [syncuserinfo] ([idx] INTEGER PRIMARY KEY  NOT NULL, [username] VCHAR(128), [lastupdatecount] INTEGER DEFAULT (0) ,[lastsynctime] DOUBLE NOT NULL  DEFAULT (0) , [synctype] INTEGER DEFAULT 0)");
	}
	
	public long addSyncUser(String name, int synctype){
		long rowIdx = -1;
		mSQL = "SELECT idx FROM syncuserinfo WHERE username = '"+(name == null ? null : name.replace("'", "''"))+"' AND synctype = "+synctype;
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		while(mCursor.moveToNext()){
			try {
				rowIdx = mCursor.getLong(mCursor.getColumnIndex("idx"));
				break;
			} catch (Exception e) {}
		}
		mCursor.close();
		// A user with the same name and sync type is reused, and its existing idx is returned.
		// Otherwise a new row is inserted. If that insert fails, -1 is returned and nothing is
		// seeded.
		if(rowIdx == -1){
			mRow = new ContentValues();
			mRow.put("username", name);
			mRow.put("synctype", synctype);
			rowIdx = mDB.insert("syncuserinfo", null, mRow);
			if(rowIdx != -1){
				// copy existing tags, folders and notes into the sync tables for the new user
				String sql = "";
				sql += " INSERT INTO synctag ";
				sql += " ( name, servtagid, localtagid, servupdate, localupdate, belocalupdated, beservupdated, useridx ) ";
				// Every copied row starts at belocalupdated 3 with empty server ids, so all local
				// data counts as not yet on the server for this user.
				sql += " SELECT tag, '', idx, 0, 0, 3, 0, "+rowIdx;
				sql += " FROM taglist ";
				mDB.execSQL(sql);
				sql = "";
				sql += " INSERT INTO syncfolder ";
				sql += " ( servfolderid, localfolderid, servupdate, localupdate, belocalupdated, beservupdated, dosync, useridx ) ";
				sql += " SELECT '', idx, 0, 0, 3, 0, sync, "+rowIdx;
				sql += " FROM notefolder ";
				sql += " WHERE type <> -2 ";
				mDB.execSQL(sql);
				sql = "";
				sql += " INSERT INTO syncnote ";
				sql += " ( servnoteid, localnoteid, servupdate, localupdate, servparentfid, localparentfid, belocalupdated, beservupdated, useridx ) ";
				sql += " SELECT '', idx, 0, 0, '', folderidx, 3, 0, "+rowIdx;
				sql += " FROM note ";
				mDB.execSQL(sql);
			}
		}
		return rowIdx;
	}
}
