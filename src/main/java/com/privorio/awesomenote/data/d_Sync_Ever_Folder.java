/*
 * Records the link between one server folder, keyed by the string servfolderid, and one local
 * folder, keyed by the int localfolderid. It also holds an update time for each side, integer
 * flags and the user index. Each setter returns this, so a record can be filled in one chained
 * expression. Fields start at 0 or empty and are package-private, so code outside the package must
 * go through the accessors.
 */
package com.privorio.awesomenote.data;

public class d_Sync_Ever_Folder {
	//idx
	//evernote folderid
	//local folderid
	//evernote update date
	//local update date
	//be local updated
	//do sync
	//useridx = userid
	//be evernote update
	int idx = 0;
	String servfolderid = "";
	int localfolderid = 0;
	long servupdate = 0, localupdate = 0;
	/**
	 * The flags are ints, not booleans, and start at 0; this class gives no other value a meaning.
	 */
	int belocalupdated = 0, dosync = 0, useridx = 0, beservupdated = 0;
	
	public int getBelocalupdated() {
		return belocalupdated;
	}
	public d_Sync_Ever_Folder setBelocalupdated(int belocalupdated) {
		this.belocalupdated = belocalupdated;
		return this;
	}
	public int getBeservupdated() {
		return beservupdated;
	}
	public d_Sync_Ever_Folder setBeservupdated(int beservupdated) {
		this.beservupdated = beservupdated;
		return this;
	}
	public int getDosync() {
		return dosync;
	}
	public d_Sync_Ever_Folder setDosync(int dosync) {
		this.dosync = dosync;
		return this;
	}
	public int getIdx() {
		return idx;
	}
	public d_Sync_Ever_Folder setIdx(int idx) {
		this.idx = idx;
		return this;
	}

	public int getLocalfolderid() {
		return localfolderid;
	}
	public d_Sync_Ever_Folder setLocalfolderid(int localfolderid) {
		this.localfolderid = localfolderid;
		return this;
	}
	public long getLocalupdate() {
		return localupdate;
	}
	public d_Sync_Ever_Folder setLocalupdate(long localupdate) {
		this.localupdate = localupdate;
		return this;
	}
	public String getServfolderid() {
		return servfolderid;
	}
	public d_Sync_Ever_Folder setServfolderid(String servfolderid) {
		this.servfolderid = servfolderid;
		return this;
	}
	public long getServupdate() {
		return servupdate;
	}
	public d_Sync_Ever_Folder setServupdate(long servupdate) {
		this.servupdate = servupdate;
		return this;
	}

	public int getUseridx() {
		return useridx;
	}
	public d_Sync_Ever_Folder setUseridx(int useridx) {
		this.useridx = useridx;
		return this;
	}
	
	
}
