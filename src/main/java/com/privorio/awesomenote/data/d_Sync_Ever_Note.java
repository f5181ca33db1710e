/*
 * Records the link between one server-side note and one local t_Note: parent ids and note ids for
 * both sides, an update time for each side, a flag and a user index. It can be built empty, from a
 * t_Note with an Evernote Note, or from a t_Note with a Google Drive File. The last two copy ids
 * and times across and reset the flag and user index to 0. Setters return this for chaining.
 */
package com.privorio.awesomenote.data;

import com.privorio.awesomenote.db.t_Note;
import com.evernote.edam.type.Note;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;

public class d_Sync_Ever_Note {
	/**
	 * None of the constructors set idx, so it stays 0 until setIdx is called.
	 */
	int idx = 0;
	String servparentfid = "";
	int localparentfid = 0;
	String servnoteid = "";
	int localnoteid = 0;
	long servupdate = 0, localupdate = 0;
	int 	belocalupdated = 0, 
			useridx = 0;
	
	public d_Sync_Ever_Note()
	{
		servparentfid = "";
		localparentfid = 0;
		servnoteid = "";
		localnoteid = 0;
		servupdate = 0;
		localupdate = 0;
		belocalupdated = 0;
		useridx = 0;
	}
	public d_Sync_Ever_Note(t_Note localNote, Note serverNote)
	{
		// The Evernote notebook guid becomes the parent id; the local update time is the t_Note
		// registration date in milliseconds.
		servparentfid = serverNote.getNotebookGuid();
		localparentfid = localNote.getFolderidx();
		servnoteid = serverNote.getGuid();
		localnoteid = localNote.getIdx();
		servupdate = serverNote.getUpdated();
		localupdate = localNote.getRegdate().getTime();
		belocalupdated = 0;
		useridx = 0;
	}
	public d_Sync_Ever_Note(t_Note localNote, File serverNote)
	{
		String serverParentId = "";
		// Keeps the id of the first parent in the list. With no parents the id stays empty, and a
		// null list would throw NullPointerException.
		for(ParentReference tParent : serverNote.getParents())
		{
			try {
				serverParentId = tParent.getId();
				break;
			} catch (Exception e) {}
		}
		servparentfid = serverParentId;
		localparentfid = localNote.getFolderidx();

		servnoteid = serverNote.getId();
		localnoteid = localNote.getIdx();
		// DateTime.getValue gives milliseconds since the epoch, the same unit as the Date.getTime
		// used for the local side.
		servupdate = serverNote.getModifiedDate().getValue();
		localupdate = localNote.getRegdate().getTime();
		belocalupdated = 0;
		useridx = 0;
	}
	public d_Sync_Ever_Note setBelocalupdated(int belocalupdated) {
		this.belocalupdated = belocalupdated;
		return this;
	}
	public d_Sync_Ever_Note setIdx(int idx) {
		this.idx = idx;
		return this;
	}
	public d_Sync_Ever_Note setLocalnoteid(int localnoteid) {
		this.localnoteid = localnoteid;
		return this;
	}
	public d_Sync_Ever_Note setLocalparentfid(int localparentfid) {
		this.localparentfid = localparentfid;
		return this;
	}
	public d_Sync_Ever_Note setLocalupdate(long localupdate) {
		this.localupdate = localupdate;
		return this;
	}
	public d_Sync_Ever_Note setServnoteid(String servnoteid) {
		this.servnoteid = servnoteid;
		return this;
	}
	public d_Sync_Ever_Note setServparentfid(String servparentfid) {
		this.servparentfid = servparentfid;
		return this;
	}
	public d_Sync_Ever_Note setServupdate(long servupdate) {
		this.servupdate = servupdate;
		return this;
	}
	public d_Sync_Ever_Note setUseridx(int useridx) {
		this.useridx = useridx;
		return this;
	}
	public int getBelocalupdated() {
		return belocalupdated;
	}
	public int getIdx() {
		return idx;
	}
	public int getLocalnoteid() {
		return localnoteid;
	}
	public int getLocalparentfid() {
		return localparentfid;
	}
	public long getLocalupdate() {
		return localupdate;
	}
	public String getServnoteid() {
		return servnoteid;
	}
	public String getServparentfid() {
		return servparentfid;
	}
	public long getServupdate() {
		return servupdate;
	}
	public int getUseridx() {
		return useridx;
	}
	
	

}
