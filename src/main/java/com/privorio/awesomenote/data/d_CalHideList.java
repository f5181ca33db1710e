package com.privorio.awesomenote.data;

import com.privorio.awesomenote.db.mgr_Database;

import java.util.ArrayList;

/**
 * The calendars hidden in one folder (table calhidelist: folderidx, calid). The list is read
 * when the object is made; add and remove change it in memory only, until saveDbToCalHideDate
 * writes it back.
 */
public class d_CalHideList {
	private int mFolderIdx;
	private ArrayList<Integer> mHideList;

	public d_CalHideList(int pFolderIdx){
		mFolderIdx = pFolderIdx;
		mHideList = mgr_Database.getCalHideList(pFolderIdx);
	}

	/**
	 * The live list of hidden calendar ids, never null.
	 */
	public ArrayList<Integer> getHideList() {
		return mHideList;
	}

	public boolean isCalHide(int pCalId) {
		return mHideList.contains(pCalId);
	}

	public void addCalHide(int pCalId) {
		if (!mHideList.contains(pCalId)) mHideList.add(pCalId);
	}

	public void removeCalHide(int pCalId) {
		mHideList.remove(Integer.valueOf(pCalId));
	}

	/**
	 * Replaces the folder's stored rows with the list as it is now.
	 */
	public void saveDbToCalHideDate() {
		mgr_Database.saveCalHideList(mFolderIdx, mHideList);
	}
}
