package com.privorio.awesomenote.db;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.data.d_Sync_Ever_Note;
import com.privorio.awesomenote.data.d_Sync_User_Data;
import com.privorio.util.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.nodes.Element;

/**
 * Database helper for folder inserts and note deletion that keeps the notefolder, note, syncfolder
 * and syncnote tables in step. Every method uses mDB directly, so it must be open before any call.
 */
public class mgr_Database2{

	private Context mContext;

	private SQLiteDatabase mDB = null;
	/**
	 * mRow is shared and replaced by each insert or update, so it carries no state between calls.
	 */
	private ContentValues mRow;
	private String mSQL;
	private Cursor mCursor;
	
	/**
	 * Each field is parsed from the child tag of the same name. A missing tag gives empty text and
	 * a non-number makes parseInt throw, so the default set before each try is kept. If several
	 * tags match, jsoup joins their text with spaces, which also falls back to the default.
	 */
	public int insertFolderWithTitle(String titleIn, Element tEl, String servfolderid, long servupdate, int useridx) {
		int iconidx = 1;
		try {
			iconidx = Integer.parseInt(tEl.getElementsByTag("iconidx").text());
		} catch (Exception e) {}
		int foldercolor = 1;
		try {
			foldercolor = Integer.parseInt(tEl.getElementsByTag("foldercolor").text());
		} catch (Exception e) {}
		int lock = 0;
		try {
			lock = Integer.parseInt(tEl.getElementsByTag("lock").text());
		} catch (Exception e) {}
		int fontidx = 0;
		try {
			fontidx = Integer.parseInt(tEl.getElementsByTag("fontidx").text());
		} catch (Exception e) {}
		int fontsize = 16;
		try {
			fontsize = Integer.parseInt(tEl.getElementsByTag("fontsize").text());
		} catch (Exception e) {}
		int defaultnotethemeidx = 0;
		try {
			defaultnotethemeidx = Integer.parseInt(tEl.getElementsByTag("defaultnotethemeidx").text());
		} catch (Exception e) {}
		int listviewmode = 0;
		try {
			listviewmode = Integer.parseInt(tEl.getElementsByTag("listviewmode").text());
		} catch (Exception e) {}
		int sortby = 0;
		try {
			sortby = Integer.parseInt(tEl.getElementsByTag("sortby").text());
		} catch (Exception e) {}
		int sortbyAsce = 0;
		try {
			sortbyAsce = Integer.parseInt(tEl.getElementsByTag("sortbyAsce").text());
		} catch (Exception e) {}
		int dosync = 1;
		try {
			dosync = Integer.parseInt(tEl.getElementsByTag("dosync").text());
		} catch (Exception e) {}
		int defaultnotetype = 0;
		try {
			defaultnotetype = Integer.parseInt(tEl.getElementsByTag("defaultnotetype").text());
		} catch (Exception e) {}
		int defaultnotethemetype = 0;
		try {
			defaultnotethemetype = Integer.parseInt(tEl.getElementsByTag("defaultnotethemetype").text());
		} catch (Exception e) {}
		int filter = 1052945;
		try {
			filter = Integer.parseInt(tEl.getElementsByTag("filter").text());
		} catch (Exception e) {}

		// Tag names map to differently named parameters: foldercolor to theme, defaultnotethemeidx
		// to bgidx, sortby and sortbyAsce to listorder and listorder2, defaultnotetype to type.
		// lock and dosync count as true only when above 0.
		return insertFolderWithTitle(titleIn, "", iconidx, foldercolor
				, (lock > 0), fontidx, fontsize, defaultnotethemeidx, listviewmode
				, sortby, sortbyAsce, (dosync > 0), defaultnotetype, defaultnotethemetype, "", filter, servfolderid, servupdate, useridx);
	}
	
	/**
	 * Inserts a notefolder row at the end of the order and a syncfolder row for each sync user.
	 * Returns the new folder idx, or -1 when the insert or the read-back fails.
	 */
	public int insertFolderWithTitle(String s_titlein, String defaultcalendar, int i_icon, int i_theme, boolean b_lock, int i_fontidx, int i_fontsize, int i_bgidx, int i_listviewmode, int i_listorder, int i_listorder2, boolean sync, int type, int themetype, String desc, int filter, String servfolderid, long servupdate, int useridx){
    	String s_title;
    	int i_maxorderidx;
    	long b_success;
    	int idx;
    	Date regdate;
    	String mSQL;
    	Cursor mCursor;
    	List<d_Sync_User_Data> tSyncUserList;
    	d_Sync_User_Data tSyncUser;
    	
    	s_title = s_titlein;
    	i_maxorderidx = -1;
    	
    	mSQL = "";
    	mSQL += "SELECT MAX(orderidx) as maxordidx FROM notefolder";
    		    	
    	mCursor = mDB.rawQuery(mSQL, null);
    	while(mCursor.moveToNext())
    	{
    		try {
    			i_maxorderidx = mCursor.getInt(mCursor.getColumnIndex("maxordidx"));
    			break;
    		} catch (Exception e) {
    			e.printStackTrace();
    			i_maxorderidx = -1;
    		}
    	}
    	mCursor.close();
    	
    	regdate = new Date();
    	
    	mRow = new ContentValues();
		mRow.put("sync", sync ? 1 : 0 );
		mRow.put("theme", i_theme);
		mRow.put("iconidx", i_icon);
		mRow.put("title", s_title);
		mRow.put("defaultcalendar", defaultcalendar);
		// With no row read, i_maxorderidx stays -1 and the folder gets orderidx 0. Otherwise it
		// goes one past the current maximum, so 4 gives 5.
		mRow.put("orderidx", i_maxorderidx+1);
		mRow.put("lock", b_lock ? 1 : 0 );
		mRow.put("fontidx", i_fontidx);
		mRow.put("fontsize", i_fontsize);
		mRow.put("bgidx", i_bgidx);
		mRow.put("listviewmode", i_listviewmode);
		mRow.put("listorder", i_listorder);
		mRow.put("listorder2",i_listorder2);
		// regdate is stored in seconds, while syncfolder localupdate below is in milliseconds:
		// 12,345,678 ms is stored as 12,345.
		mRow.put("regdate", regdate.getTime() / 1000L);
		mRow.put("type", type);
		mRow.put("themetype", themetype);
		mRow.put("desc", desc);
		mRow.put("showtodotab",0);
		mRow.put("calfilter", filter);
		
    		b_success = mDB.insert("notefolder", null, mRow);
    	
    	idx = -1;
    	// insert returns -1 on failure, so only a stored row leads to reading back its idx and
    	// creating sync rows.
    	if(b_success > 0) {
    		mSQL = "";
    		// The new idx is read back as the largest idx in notefolder right after the insert.
    		mSQL += "SELECT MAX(idx) AS idx FROM notefolder";
    		mCursor = mDB.rawQuery(mSQL, null);
        	while(mCursor.moveToNext())
        	{
        		try {
        			idx = mCursor.getInt(mCursor.getColumnIndex("idx"));
        			break;
        		} catch (Exception e) {
        			e.printStackTrace();
        			idx = -1;
        		}
        	}
        	mCursor.close();
    	}
    	
        if(idx != -1) {
                        // One syncfolder row is added for every sync user. Only the user whose idx
                        // equals useridx gets servfolderid and servupdate with belocalupdated 0;
                        // every other user gets an empty id, 0 and belocalupdated 3.
                        tSyncUserList = getSyncUserList();
                        if(tSyncUserList != null) {
                                for (d_Sync_User_Data d_Sync_User_Data : tSyncUserList) {
                                        tSyncUser = d_Sync_User_Data;
                                        
                                        mRow = new ContentValues();
                    				mRow.put("servfolderid", useridx == tSyncUser.getIdx() ? servfolderid : "");
                    				mRow.put("localfolderid", idx);
                    				mRow.put("servupdate", useridx == tSyncUser.getIdx() ? servupdate : 0);
                    				mRow.put("localupdate", (new Date()).getTime());
                    				mRow.put("belocalupdated", useridx == tSyncUser.getIdx() ? 0 : 3);
                    				mRow.put("dosync",sync ? 1 : 0 );
                    				mRow.put("useridx", tSyncUser.getIdx());
                    				
                    				mDB.insert("syncfolder", null, mRow);
                            }
                        }
                }
		
		return idx;
	}
	
        /**
         * Works like the long insertFolderWithTitle but with fixed defaults. Returns a t_Folder
         * with title, orderidx, regdate and idx, or null when the insert or reading the idx fails.
         */
        public t_Folder insertFolder(String titleIn, String servfolderid, long servupdate, int useridx) {
                int i_maxorderidx;
                String s_title;
                Date regdate;
                t_Folder ret;
                long b_success;
                int idx;
                String mSQL;
                Cursor mCursor;
                List<d_Sync_User_Data> tSyncUserList;
                d_Sync_User_Data tSyncUser;
                
                s_title = titleIn;
                i_maxorderidx = -1;
                
                mSQL = "";
                mSQL += "SELECT MAX(orderidx) as maxordidx FROM notefolder";
                        
                mCursor = mDB.rawQuery(mSQL, null);
                while(mCursor.moveToNext())
                {
                        try {
                                i_maxorderidx = mCursor.getInt(mCursor.getColumnIndex("maxordidx"));
                                break;
                        } catch (Exception e) {
                                e.printStackTrace();
                                i_maxorderidx = -1;
                        }
                }
                mCursor.close();
                
                regdate = new Date();
                
                ret = new t_Folder();
                ret.title = s_title;
                ret.orderidx = i_maxorderidx+1;
                ret.regdate = regdate;
                

                mRow = new ContentValues();
                mRow.put("sync", 1);
                mRow.put("theme", 1);
                mRow.put("iconidx", 1);
                mRow.put("title", s_title);
                mRow.put("defaultcalendar", "");
                mRow.put("orderidx", i_maxorderidx+1);
                mRow.put("lock", 0);
                mRow.put("fontidx", 0);
                mRow.put("fontsize", 16);
                mRow.put("bgidx", 0);
                mRow.put("listviewmode", 0);
                mRow.put("listorder", 0);
                mRow.put("listorder2", 0);
                mRow.put("regdate", regdate.getTime() / 1000L);
                mRow.put("type", 0);
                mRow.put("themetype", 0);
                mRow.put("desc", "");
                mRow.put("showtodotab",0);
                mRow.put("calfilter",1052945);
                
                
                b_success = mDB.insert("notefolder", null, mRow);
            
            idx = -1;
            if(b_success > 0) {
                    mSQL = "";
                    mSQL += "SELECT MAX(idx) AS idx FROM notefolder";
                    mCursor = mDB.rawQuery(mSQL, null);
                while(mCursor.moveToNext())
                {
                        try {
                                idx = mCursor.getInt(mCursor.getColumnIndex("idx"));

                                ret.idx = idx;
                                break;
                        } catch (Exception e) {
                                e.printStackTrace();
                                // idx is still -1 here because the read threw before assignment,
                                // so no sync rows are added.
                                ret = null;
                        }
                }
                mCursor.close();
            }
            else {
                    ret = null;
            }
            if(idx != -1) {
                    tSyncUserList = getSyncUserList();
                    if(tSyncUserList != null) {
                            for (d_Sync_User_Data d_Sync_User_Data : tSyncUserList) {
                                    tSyncUser = d_Sync_User_Data;
                                    
                                        mRow = new ContentValues();
                                        mRow.put("servfolderid", useridx == tSyncUser.getIdx() ? servfolderid : "");
                                        mRow.put("localfolderid", idx);
                                        mRow.put("servupdate", useridx == tSyncUser.getIdx() ? servupdate : 0);
                                        mRow.put("localupdate", (new Date()).getTime());
                                        mRow.put("belocalupdated", useridx == tSyncUser.getIdx() ? 0 : 3);
                                        mRow.put("dosync", 1);
                                        mRow.put("useridx", tSyncUser.getIdx());
                                        
                                        mDB.insert("syncfolder", null, mRow);
                            }
                    }
            }
            
            return ret;
    }
	
    /**
     * Deletes the note, its alarm, its attached files and its tags, recounts its folder and
     * updates its sync entries. Returns true only when the note row was deleted.
     */
    public boolean deleteNoteByDataSer(t_Note datain, int useridx) {
    	List<d_Sync_Ever_Note> tSyncNoteList;
    	d_Sync_Ever_Note tSyncNote;
    	mgr_SyncEvernote syncDB;
    	boolean ret;
    	int delRet;
    	String mSQL;
    	int i_itemcount;
    	Cursor mCursor;
    	t_Note data;
    	
    	ret = false;
    	
    	if(datain == null) {
            ret = false;
    	}
    	else {
            try {
                    util.deleteNoteRecent(datain.getIdx(), datain.getNotetype(), false);
            } catch (Exception e) {
            }
            
            // Notes of type 2 only have their calendar event removed. No row is deleted and the
            // method returns false.
            if(datain.notetype == 2){
                    datain.getmEveCalData().deleteEvent(mContext);
            }
            else {
                        data = getNoteWithIdx(datain.idx);
                        if(data == null) {
                                ret = false;
                        }
                        else {
                                // The alarm, image and map cleanup must run before the note row is
                                // deleted, because getNoteAttachImage, getNoteAttachMap and
                                // getNoteAttachDraw read the file names from that row and would
                                // return null afterwards, leaving the files on disk.
                                clearAlarmForNote(data);

                                deleteEmbeddedImageInNote(data.getIdx(), true);
                                

                                delRet = mDB.delete("note", "idx=" + data.getIdx(), null);
                                // Hands the stored tags back to the caller's object.
                                datain.tags = data.tags;

                                
                                ret =  (delRet > 0) ? true : false;
                                
                                if(ret) {
                                        //recount item in folder.
                                        mSQL = "";
                                        // The folder count is recomputed from the remaining notes
                                        // rather than decremented.
                                        mSQL += "SELECT count(*) AS cont  FROM note WHERE folderidx=" + data.folderidx;

                                        i_itemcount = 0;
                                        mCursor = mDB.rawQuery(mSQL, null);
                                        while(mCursor.moveToNext())
                                        {
                                                try {
                                                        i_itemcount = mCursor.getInt(mCursor.getColumnIndex("cont"));
                                                        break;
                                                } catch (Exception e) {
                                                        e.printStackTrace();
                                                        i_itemcount = 0;
                                                }
                                        }
                                        mCursor.close();
                                        
                                        mSQL = "";
                                        mSQL += "UPDATE notefolder SET itemcount=" + i_itemcount;
                                        mSQL += " WHERE idx=" + data.folderidx;
                                        
                                        mDB.execSQL(mSQL);
                                        
                        				deleteTagsByFolderIdx(data.folderidx, data.tags);
                                        
                                        //select syncnotelist: delete the entry of the given user, otherwise mark it as deleted (belocalupdated=2)
                                        syncDB = new mgr_SyncEvernote(mContext);
                                        syncDB.openDB();
                                        // The sync list is read and the sync database closed
                                        // before any syncnote row is changed through mDB.
                                        tSyncNoteList = syncDB.getLocalNoteListByIdx(data.getIdx());
                                        
                                        syncDB.closeDB();
                                
                                        if(tSyncNoteList != null) {
                                                if(tSyncNoteList.size() > 0) {
                                                        for (d_Sync_Ever_Note mSNList : tSyncNoteList) {
                                                                tSyncNote = mSNList;
                                                                // The calling user's sync entry is removed. For
                                                                // other users, an entry still at belocalupdated 3 is
                                                                // deleted outright; otherwise it is kept and marked
                                                                // 2 with a fresh localupdate.
                                                                if(useridx == tSyncNote.getUseridx()){
                                                                        mDB.delete("syncnote", "localnoteid = " + data.getIdx() + " AND useridx = " + tSyncNote.getUseridx(), null);
                                                                }
                                                                else {
                                                                        if(tSyncNote.getBelocalupdated() == 3) {
                                                                                //In this, really delete.
                                                                                mDB.delete("syncnote", "localnoteid = " + data.getIdx() + " AND useridx = " + tSyncNote.getUseridx(), null);
                                                                        }
                                                                        else{
                                                                                mRow = new ContentValues();
                                                                                mRow.put("localupdate", (new Date()).getTime());
                                                                                mRow.put("belocalupdated", 2);

                                                                                mDB.update("syncnote", mRow, "localnoteid = " + data.getIdx() + " AND useridx = " + tSyncNote.getUseridx(), null);
                                                                        }
                                                                }
                                                    }
                                                }
                                        }
                                }
                        }
            }
    	}
    	
    	return ret;
    }
    
    public void clearAlarmForNote(t_Note note){
    	if(note != null) {
            try {
                    AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
                    Intent alarmIntent = new Intent("com.privorio.awesomenote.comm.alarmreceiver");
                    // The request code is the note idx, and cancel only matches a PendingIntent
                    // with the same action and request code, so the alarm must have been scheduled
                    // with this action string and the note idx.
                    PendingIntent pIntent = PendingIntent.getBroadcast(mContext, note.getIdx(), alarmIntent, 0);

                    alarmManager.cancel(pIntent);
            } catch (Exception e) {

            }
    	}
    }
    
    /**
     * Deletes each attached file together with its "_"-prefixed thumbnail and then clears the
     * note's field. With delmap false, the map and drawing are left untouched. A noteidx of 0 is
     * skipped.
     */
    public void deleteEmbeddedImageInNote(int noteidx, boolean delmap) {
    	String s_imagepath, s_thumbpath;
    	String attachValue;

    	if(noteidx != 0){
                //image
                attachValue = getNoteAttachImage(noteidx);
                if(attachValue != null && attachValue.length() > 0){
                        // The pipe sits in a character class so it splits literally; a bare "|"
                        // pattern would split between every character. Empty items are skipped.
                        String[] listItems = attachValue.split("[|]");
                        int count;
                        
                        count = listItems.length;
                        if(count > 0) {
                                for(int i =0; i < count; i++){
                                        String imagename;
                                        imagename = listItems[i];
                                        if(imagename != null && imagename.length() > 0) {
                                                s_imagepath = C.IMAGEFOLDER + imagename;
                                                File file = new File(s_imagepath);
                                
                                                try {
                                                        // File.delete returns false for a file that is
                                                        // already gone, so a missing file does not stop the
                                                        // loop.
                                                        file.delete();
                                                } catch (Exception e) {}
                                                        
                                                s_thumbpath = C.IMAGEFOLDER + "_" + imagename;
                                                        File file1 = new File(s_thumbpath);
                                                
                                                        try {
                                                                file1.delete();
                                                        } catch (Exception e) {}
                                        }
                                }
                                // Clearing the field also marks the note's sync entries as
                                // changed.
                                updateNoteAttachWithImageArray(null, noteidx);
                        }
                }
                
                if(delmap) {
                        //map
                        attachValue = getNoteAttachMap(noteidx);
                        if(attachValue != null && attachValue.length() > 0){
                                String[] listItems = attachValue.split("[|]");
                                int count;
                                
                                count = listItems.length;
                                if(count > 0) {
                                        String imagename;
                                        // Only the fourth field of the map value is used as a file
                                        // name; the other fields are not deleted as files.
                                        imagename = listItems[3];
                                        if(imagename != null && imagename.length() > 0) {
                                                s_imagepath = C.MAPFOLDER + imagename;
                                                File file = new File(s_imagepath);
                                
                                                try {
                                                        file.delete();
                                                } catch (Exception e) {}

                                                s_thumbpath = C.MAPFOLDER + "_" + imagename;
                                                File file1 = new File(s_thumbpath);
                            
                                                try {
                                                        file1.delete();
                                                } catch (Exception e) {}
                                        }
                                        updateNoteAttachWithMapInfo(null, noteidx);
                                }
                        }
                        
                        //draw
                        attachValue = getNoteAttachDraw(noteidx);
                        if(attachValue != null && attachValue.length() > 0){
                                String[] listItems = attachValue.split("[|]");
                                int count;
                                
                                count = listItems.length;
                                if(count > 0) {
                                        

                                        for(int i =0; i < count; i++){
                                                String imagename;
                                                imagename = listItems[i];
                                                if(imagename != null && imagename.length() > 0) {
                                                        s_imagepath = C.DRAWFOLDER + imagename;
                                                        File file = new File(s_imagepath);

                                                        try {
                                                                file.delete();
                                                        } catch (Exception e) {}

                                                        s_thumbpath = C.DRAWFOLDER + "_" + imagename;
                                                        File file1 = new File(s_thumbpath);
                            
                                                        try {
                                                                file1.delete();
                                                        } catch (Exception e) {}
                                                }
                                        }
                                        updateNoteAttachWithDrawArray(null, noteidx);
                                }
                        }
                }
        }
    }
    
	/**
	 * Removes each tag named in tags. The folder link is removed only when folderidx is not 0; the
	 * tag itself is removed in either case.
	 */
	public void deleteTagsByFolderIdx(int folderidx, String tags) {
		String tagstr;
		String[] listItems;
		int i;
		int count;
		int i_tagfolderidx;
		String tag;
    	
		tagstr = tags;
		if(tagstr != null && tagstr.length() > 0) {
			listItems = tagstr.split("[|]");
			
			count = listItems.length;
			i=0;
			// the tag names sit at every second position of the list
			while(i < count){
				try {
					// Tags are taken from odd positions, so "a|b|c|d" deletes b and d. With an odd
					// count, "a|b|c" deletes b, then listItems[3] throws and the catch ends the
					// loop.
					tag = listItems[i+1];
					i_tagfolderidx = folderidx;
					if(folderidx != 0)
						deleteFolderTag(tag, i_tagfolderidx);

					deleteTag(tag, false);
					
					i=i+2;
				} catch (Exception e) {
					break;
				}
			}
		}
	}
    
    public String getNoteAttachImage(int idx) {
    	String ret;
    	String mSQL;
    	Cursor mCursor;
    	
    	ret = null;
    	
    	mSQL = "";
    	mSQL += "SELECT image FROM note WHERE idx=" + idx;
    	mCursor = mDB.rawQuery(mSQL, null);
    	if(mCursor.moveToNext())
    	{
    		try {
    			ret = mCursor.getString(mCursor.getColumnIndex("image"));
    		} catch (Exception e) {
    			e.printStackTrace();
    			ret = null;
    		}
    	}
    	mCursor.close();
    	
    	// An empty column is returned as null, so callers only need to test for null.
    	if(ret != null && ret.length() == 0) ret = null;
    	
    	return ret;
    }
    
    public void updateNoteAttachWithImageArray(ArrayList<?> imgpatharray, int idx) {
    	String attachValue;
    	int count;
    	String currpath;
    	String mSQL;
    	List<d_Sync_Ever_Note> tSyncNoteList;
    	d_Sync_Ever_Note tSyncNote;
    	mgr_SyncEvernote mSyncDatabase;
    	
    	attachValue = "";
    	if(imgpatharray != null) {
	    	count = imgpatharray.size();
	    	for(int i = 0; i<count; i++){
	    		// Items are joined with "|" and no trailing separator, so [a.jpg, b.jpg] gives
	    		// "a.jpg|b.jpg". A null list stores an empty string.
	    		if(i == count - 1){
	    			currpath = "" + imgpatharray.get(i);
	    			attachValue += currpath;
	    		}
	    		else{
	    			currpath = "" + imgpatharray.get(i);
	    			attachValue += (currpath + "|");
	    		}
	    	}
    	}
    	
    	mSQL = "";
    	mSQL += "UPDATE note SET image=?";
    	mSQL += " WHERE idx=" + idx;
    	
    	// The value is passed as a bind argument; only the integer idx is placed in the SQL text.
    	mDB.execSQL(mSQL, new Object[] { attachValue });
        
        mSyncDatabase = new mgr_SyncEvernote(mContext);
        mSyncDatabase.openDB();
        tSyncNoteList = mSyncDatabase.getLocalNoteListByIdx(idx);
    	mSyncDatabase.closeDB();
        if(tSyncNoteList != null && tSyncNoteList.size() > 0) {
                for (d_Sync_Ever_Note d_Sync_Ever_Note : tSyncNoteList) {
                        tSyncNote = d_Sync_Ever_Note ;
                        mRow = new ContentValues();
                    		mRow.put("localupdate", (new Date()).getTime());
                    		// Entries at belocalupdated 3 keep that value and any other entry
                    		// becomes 1, so changing or clearing an attachment marks the note as
                    		// locally changed for every sync user.
                    		mRow.put("belocalupdated", tSyncNote.getBelocalupdated() == 3 ? 3 : 1);

                    		mDB.update("syncnote", mRow, "localnoteid = " + idx + " AND useridx = " + tSyncNote.getUseridx(), null);
                    	
                }
        }

    }
    
    public String getNoteAttachMap(int idx) {
    	String ret;
    	String mSQL;
    	Cursor mCursor;
    	
    	ret = null;
    	
    	mSQL = "";
    	mSQL += "SELECT map FROM note WHERE idx=" + idx;
    	mCursor = mDB.rawQuery(mSQL, null);
    	if(mCursor.moveToNext())
    	{
    		try {
    			ret = mCursor.getString(mCursor.getColumnIndex("map"));
    		} catch (Exception e) {
    			e.printStackTrace();
    			ret = null;
    		}
    	}
    	mCursor.close();
    	
    	if(ret != null && ret.length() == 0) ret = null;
    	
    	return ret;
    }
    
    public void updateNoteAttachWithMapInfo(String info, int idx) {
    	String attachValue;
    	String mSQL;
    	List<d_Sync_Ever_Note> tSyncNoteList;
    	d_Sync_Ever_Note tSyncNote;
    	mgr_SyncEvernote mSyncDatabase;
    	
    	// A null info stores an empty string, which getNoteAttachMap then reports as null.
    	if(info != null) {
    		attachValue = info;
    	}
    	else{
    		attachValue = "";
    	}
    	
    	mSQL = "";
    	mSQL += "UPDATE note SET map=?";
    	mSQL += " WHERE idx=" + idx;
    	
    	mDB.execSQL(mSQL, new Object[] { attachValue });
        
        mSyncDatabase = new mgr_SyncEvernote(mContext);
        mSyncDatabase.openDB();
        tSyncNoteList = mSyncDatabase.getLocalNoteListByIdx(idx);
    	mSyncDatabase.closeDB();
        
        if(tSyncNoteList != null) {
                if(tSyncNoteList.size() > 0) {
                        for (d_Sync_Ever_Note d_Sync_Ever_Note : tSyncNoteList) {
                                tSyncNote = d_Sync_Ever_Note;
                                mRow = new ContentValues();
                                mRow.put("localupdate", (new Date()).getTime());
                                mRow.put("belocalupdated", tSyncNote.getBelocalupdated() == 3 ? 3 : 1);

                                mDB.update("syncnote", mRow, "localnoteid = " + idx + " AND useridx = " + tSyncNote.getUseridx(), null);
                        }
                }
        }
    }
    
    public String getNoteAttachDraw(int idx) {
    	String ret;
    	String mSQL;
    	Cursor mCursor;
    	
    	ret = null;
    	
    	mSQL = "";
    	mSQL += "SELECT draw FROM note WHERE idx=" + idx;
    	mCursor = mDB.rawQuery(mSQL, null);
    	if(mCursor.moveToNext())
    	{
    		try {
    			ret = mCursor.getString(mCursor.getColumnIndex("draw"));
    		} catch (Exception e) {
    			e.printStackTrace();
    			ret = null;
    		}
    	}
    	mCursor.close();
    	
    	if(ret != null && ret.length() == 0) ret = null;
    	
    	return ret;
    }
}
