/*
 * Holds app-wide settings fields and in-memory folder and tag lists, with lookups by idx or by tag
 * name. The constructor builds a t_Folder from the allNNocaFolder config string, makes it the
 * selected folder and then calls readDataAll.
 */
package com.privorio.awesomenote.comm;

import android.content.Context;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.db.t_Tag;
import com.privorio.base.b_Activity;

import java.util.ArrayList;

public class mgr_App {	
	private Context mContext;
		
	public int g_OSVersion;
	public int g_defaultFontIdx;
	public int g_defaultBgIdx;
	public int g_defaultFolderType;
	public int g_defaultFolderThemeType;
	public int g_defaultFontSize;

	/**
	 * -1 is the starting value.
	 */
	public int mSelectFolder = -1;
	
	public int g_listViewMode;
	public int g_listOrder;
	public int g_listOrder2;
	public int g_calFilter;
	
	//tab
	public int g_showTodoTab;
	
	//main folder desc
	public String g_mainFolderDesc;
	
	//badge
	public int g_badgeMode;
	
	private String mBackupFileVersion;
	
	//passcode lock
	public static String g_passcodeLock = "";

	//select folder data
	public t_Folder mAllNNocaFolder = null;
	public t_Folder mSelectFolderData = null;
	
	//default calendar
	public String g_defaultCalendar;
	
	private ArrayList<t_Note> mNoteList;
	private ArrayList<t_Folder> mFolderList = new ArrayList<t_Folder>();
	private ArrayList<t_Tag> mTagList;
	
	private t_Note mCurNote;
	private t_Folder mCurFolder;
	
	public mgr_App(Context context)
	{
		mContext = context;
		
		mAllNNocaFolder = new t_Folder();
		mAllNNocaFolder.setConfigStr(G.Config.getmData().allNNocaFolder);
		mSelectFolderData = mAllNNocaFolder;
		
		readDataAll();
	}
	
	public void changeAppState(int msg)
	{
		((b_Activity)mContext).sendEmptyMessage(msg);
	}
		
	public void readDataAll()
	{
	}
	
	public void readFolder()
	{
		
	}
	
	public void readFolderList()
	{
		
	}
	
	public void readNoteList()
	{
		
	}
	
	public void setTheme(int idx)
	{
	}
	
	/**
	 * Returns the first folder with a matching idx; when none matches, it returns a new empty
	 * t_Folder rather than null.
	 */
	public t_Folder getFolderFromArray(int folderIdx)
	{
    	t_Folder folder = new t_Folder();
    	
    	for(int i=0; i<mFolderList.size(); i++)
    	{
    		if(mFolderList.get(i).getIdx() == folderIdx)
    		{
    			folder = mFolderList.get(i);
    			break;
    		}
    	}
    	
    	return folder;
	}
	
	/**
	 * Returns null when no tag has the idx, and "" when the search itself throws, for example on a
	 * null mTagList.
	 */
	public String getTagFromId(int idx)
	{
		String tag = null;
		
		try{
			for(int i=0; i<mTagList.size(); i++)
			{
				if(mTagList.get(i).getIdx() == idx)
				{
					tag = mTagList.get(i).getName();
					break;
				}
			}
		}
		catch(Exception e){ tag = ""; }

		return tag;
	}
	
	/**
	 * Returns the idx of the first tag whose name equals str, or -1 if none does; unlike
	 * getTagFromId there is no catch, so a null list or null tag name throws.
	 */
	public int getIdFromTag(String str)
	{
		int id = -1;
		
		for(int i=0; i<mTagList.size(); i++)
		{
			if(mTagList.get(i).getName().equals(str))
			{
				id = mTagList.get(i).getIdx();
				break;
			}
		}
		
		return id;
	}

	/**
	 * Keeps the caller's list object itself, so later changes the caller makes to it are seen
	 * here.
	 */
	public void setMFolderList(ArrayList<t_Folder> mFolderList) {
		this.mFolderList = mFolderList;
	}

	public ArrayList<t_Folder> getMFolderList() {
		return mFolderList;
	}
}
