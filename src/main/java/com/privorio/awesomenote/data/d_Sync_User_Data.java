/*
 * Plain holder for one account's sync bookkeeping: a row index, the user name, the last update
 * count, the last sync time and which service the account syncs with. Each setter returns the same
 * object, so several can be chained after the constructor, and the getters read the fields back
 * unchanged.
 */
package com.privorio.awesomenote.data;

public class d_Sync_User_Data {
    /**
     * Possible values for synctype; the Google value sits at 100, apart from the two Evernote
     * values.
     */
    public static final int SYNCTYPE_EVERNOTE = 0;
    public static final int SYNCTYPE_EVERNOTE_CHINA = 1;
    public static final int SYNCTYPE_GOOGLE = 100;

    int idx;
    String username;
    long lastupdatecount;
    long lastsynctime;
    int synctype;

    /**
     * Every field starts at zero or an empty string, so an object that never gets setSynctype
     * reports 0, the same as SYNCTYPE_EVERNOTE.
     */
    public d_Sync_User_Data() {
        idx = 0;
        username = "";
        lastupdatecount = 0;
        lastsynctime = 0;
        synctype = 0;
    }

    public d_Sync_User_Data setIdx(int idx) {
        this.idx = idx;
        return this;
    }

    public d_Sync_User_Data setLastsynctime(long lastsynctime) {
        this.lastsynctime = lastsynctime;
        return this;
    }

    public d_Sync_User_Data setLastupdatecount(long lastupdatecount) {
        this.lastupdatecount = lastupdatecount;
        return this;
    }

    public d_Sync_User_Data setSynctype(int synctype) {
        this.synctype = synctype;
        return this;
    }

    public d_Sync_User_Data setUsername(String username) {
        this.username = username;
        return this;
    }

    public int getIdx() {
        return idx;
    }

    public long getLastsynctime() {
        return lastsynctime;
    }

    public long getLastupdatecount() {
        return lastupdatecount;
    }

    public int getSynctype() {
        return synctype;
    }

    public String getUsername() {
        return username;
    }
}
