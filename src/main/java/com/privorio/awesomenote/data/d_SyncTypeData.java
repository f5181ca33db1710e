/*
 * Describes one sync work item: a string id, a type from the TYPE_ constants, a state from the
 * STATE_ constants, a time, a usn and two untyped payloads. initTypeData builds one in a single
 * expression by chaining setters that each return this. Getters return whatever was stored, so
 * code using the payloads must cast them.
 */
package com.privorio.awesomenote.data;

public class d_SyncTypeData {
	private String sid = "";
	private int type = 0;
	private int state = 0;
	/**
	 * usn starts at Long.MAX_VALUE rather than 0 and keeps that value unless setUsn is called.
	 */
	private long time = 0, usn = Long.MAX_VALUE;
	private Object obj = null;
	private Object syncObj = null;
	// type
	public static final int TYPE_EN_TAG = 101,
			TYPE_EN_NOTEBOOK = 102, TYPE_EN_NOTE = 103, 
			TYPE_GD_FOLDER = 201, TYPE_GD_NOTE = 202,
			TYPE_LC_NOTE = 900001, TYPE_LC_FOLDER = 900002, TYPE_LC_TAG = 900003;
	// sub type
	public static final int STATE_INSERT = 11, STATE_UPDATE = 12,
			STATE_DELETE = 13, STATE_SYNC_OFF = 21,
			STATE_SYNC_OFF_DELETE = 22, STATE_SUB_FULL_SYNC = 23;
	public d_SyncTypeData()
	{
		
	}
	
	public static d_SyncTypeData initTypeData(String sid, int type, int state, long time, long usn, Object obj, Object syncObj) {
		return new d_SyncTypeData()
		.setSid(sid)
		.setType(type)
		.setState(state)
		.setTime(time)
		.setUsn(usn)
		.setObj(obj)
		.setSyncObj(syncObj);
	}
	
	public d_SyncTypeData setObj(Object obj) {
		this.obj = obj;
		return this;
	}

	public d_SyncTypeData setSid(String sid) {
		// Null becomes empty, and the field starts empty, so getSid never returns null.
		this.sid = (sid == null) ? "" : sid;
		return this;
	}

	public d_SyncTypeData setState(int state) {
		this.state = state;
		return this;
	}

	public d_SyncTypeData setTime(long time) {
		this.time = time;
		return this;
	}

	public d_SyncTypeData setType(int type) {
		this.type = type;
		return this;
	}

	public d_SyncTypeData setSyncObj(Object syncObj) {
		this.syncObj = syncObj;
		return this;
	}
	
	public d_SyncTypeData setUsn(long usn) {
		this.usn = usn;
		return this;
	}
	public Object getObj() {
		return obj;
	}

	public String getSid() {
		return sid;
	}

	public int getState() {
		return state;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}
	public Object getSyncObj() {
		return syncObj;
	}
	
	public long getUsn() {
		return usn;
	}

	
}
