/*
 * Records the link between one server tag, keyed by servtagid, and one local tag, keyed by
 * localtagid, with its name, an update time for each side, a flag and the user index. With no
 * constructor, fields start at 0 or empty. Each setter returns this for chaining.
 */
package com.privorio.awesomenote.data;

public class d_Sync_Ever_Tag {
	int idx = 0;
	String name = "", servtagid = "";
	int localtagid = 0;
	long servupdate = 0, localupdate = 0;
	int belocalupdated = 0;
	int useridx = 0;
	public d_Sync_Ever_Tag setBelocalupdated(int belocalupdated) {
		this.belocalupdated = belocalupdated;
		return this;
	}
	public d_Sync_Ever_Tag setIdx(int idx) {
		this.idx = idx;
		return this;
	}
	public d_Sync_Ever_Tag setLocaltagid(int localtagid) {
		this.localtagid = localtagid;
		return this;
	}
	public d_Sync_Ever_Tag setLocalupdate(long localupdate) {
		this.localupdate = localupdate;
		return this;
	}
	public d_Sync_Ever_Tag setName(String name) {
		// Unlike the empty default, a null name is stored as it is.
		this.name = name;
		return this;
	}
	public d_Sync_Ever_Tag setServtagid(String guid) {
		this.servtagid = guid;
		return this;
	}
	public d_Sync_Ever_Tag setServupdate(long servupdate) {
		this.servupdate = servupdate;
		return this;
	}
	public d_Sync_Ever_Tag setUseridx(int useridx) {
		this.useridx = useridx;
		return this;
	}
	public int getBelocalupdated() {
		return belocalupdated;
	}
	public int getIdx() {
		return idx;
	}
	public int getLocaltagid() {
		return localtagid;
	}
	public long getLocalupdate() {
		return localupdate;
	}
	public String getName() {
		return name;
	}
	public String getServtagid() {
		return servtagid;
	}
	public long getServupdate() {
		return servupdate;
	}
	public int getUseridx() {
		return useridx;
	}
	
	
	
}
