/*
 * Serializable holder for one account's sync settings: account name, refresh token, two user
 * indexes, a flag, two last-sync times as longs, and a string-to-string map of times. Each setter
 * returns this, so settings can be chained in one expression.
 */
package com.privorio.awesomenote.data;

import java.io.Serializable;
import java.util.HashMap;

public class d_SyncConfigData implements Serializable{

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 945136737953095545L;
	/**
	 * The field initializers below run before this body even though they appear later, so the body
	 * only restates their values; both user indexes start at -1 until set.
	 */
	public d_SyncConfigData(){
		AccountName = null;
		EverUserIdx = -1;
		GoogleUserIdx = -1;
		isEverNoteChina = false;
	}

	private String
		AccountName = null, 
		RefreshToken = null;
	private int 		
		EverUserIdx = -1, 
		GoogleUserIdx = -1;
			
	private boolean 
		isEverNoteChina = false;
	private long 		
		GoogleLastSyncTime = 0, 
		EvernoteLastSyncTime = 0;
	/**
	 * Null until setGoogleSyncTime is called; the getter returns the stored map itself, so changes
	 * made through it change this object.
	 */
	private HashMap<String, String>
		GoogleSyncTime = null;
	public String getAccountName() {
		return AccountName;
	}
	public d_SyncConfigData setAccountName(String accountName) {
		AccountName = accountName;
		return this;
	}
	public String getRefreshToken() {
		return RefreshToken;
	}
	public d_SyncConfigData setRefreshToken(String refreshToken) {
		RefreshToken = refreshToken;
		return this;
	}
	public int getEverUserIdx() {
		return EverUserIdx;
	}
	public d_SyncConfigData setEverUserIdx(int everUserIdx) {
		EverUserIdx = everUserIdx;
		return this;
	}
	public int getGoogleUserIdx() {
		return GoogleUserIdx;
	}
	public d_SyncConfigData setGoogleUserIdx(int googleUserIdx) {
		GoogleUserIdx = googleUserIdx;
		return this;
	}
	public boolean isEverNoteChina() {
		return isEverNoteChina;
	}
	public d_SyncConfigData setEverNoteChina(boolean isEverNoteChina) {
		this.isEverNoteChina = isEverNoteChina;
		return this;
	}
	public long getGoogleLastSyncTime() {
		return GoogleLastSyncTime;
	}
	public d_SyncConfigData setGoogleLastSyncTime(long googleLastSyncTime) {
		GoogleLastSyncTime = googleLastSyncTime;
		return this;
	}
	public long getEvernoteLastSyncTime() {
		return EvernoteLastSyncTime;
	}
	public d_SyncConfigData setEvernoteLastSyncTime(long evernoteLastSyncTime) {
		EvernoteLastSyncTime = evernoteLastSyncTime;
		return this;
	}
	public HashMap<String, String> getGoogleSyncTime() {
		return GoogleSyncTime;
	}
	public d_SyncConfigData setGoogleSyncTime(
			HashMap<String, String> googleSyncTime) {
		GoogleSyncTime = googleSyncTime;
		return this;
	}
	
}
