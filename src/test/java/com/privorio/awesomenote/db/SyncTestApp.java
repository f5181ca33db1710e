package com.privorio.awesomenote.db;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.ui.setting.ISyncService;
import com.privorio.awesomenote.ui.setting.SyncService;
import com.privorio.awesomenote.ui.setting.SyncServiceCallback;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.drive.oauth.android.GoogleDriveOAuthActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app side of the sync tests: local notes made through mgr_Database (as the screens make
 * them), the app emptied as after a new install, and syncs run through SyncService's binder,
 * answering with the result code its callback reports.
 */
final class SyncTestApp {
	final G app = (G) RuntimeEnvironment.getApplication();
	final BlockingQueue<Integer> codes = new LinkedBlockingQueue<Integer>();
	private ISyncService mService;

	SyncTestApp() {
		app.init(app);
	}

	/** Removes every folder, note, tag and sync account, as in an app just installed and emptied. */
	void empty() {
		mgr_Database2 d = new mgr_Database2(app);
		SQLiteDatabase db = d.openDB();
		for (String t : new String[]{ "note", "notefolder", "taglist", "foldertaglist", "syncnote", "syncfolder", "synctag", "syncuserinfo" })
			db.delete(t, null, null);
		d.closeDB();
		app.setEverUserIdx(-1);
		app.setGoogleUserIdx(-1);
		G.getPreferences(app).edit().clear().commit();
	}

	/** Adds the signed-in account as the sign-in screens do (addSyncUser) and returns its idx. */
	int addSyncUser(String name, int synctype) {
		mgr_Database2 d = new mgr_Database2(app);
		d.openDB();
		int idx = (int) d.addSyncUser(name, synctype);
		d.closeDB();
		return idx;
	}

	/** What s_Sync_GoogleDrive stores after the sign-in: the account (addSyncUser), its access and refresh tokens. */
	void signInGoogle(String access, String refreshToken) throws Exception {
		String email = GoogleDriveOAuthActivity.getUserInfo(new GoogleCredential().setAccessToken(access)).getEmail();
		app.setGoogleUserIdx(addSyncUser(email, 100));
		app.setAccountName(access);
		app.setRefreshToken(refreshToken);
	}

	t_Folder newFolder(String title) {
		return mgr_Database.insertFolder(title);
	}

	t_Note newNote(int folderIdx, String title, String text, String... tags) {
		t_Note n = new t_Note();
		n.title = title;
		n.folderidx = folderIdx;
		n.notetype = 1;
		n.priority = 2;
		StringBuilder sb = new StringBuilder();
		for (String tag : tags) {
			int idx = mgr_Database.addTag(tag, false);
			if (sb.length() > 0) sb.append('|');
			sb.append(String.format(Locale.US, "%05d", idx)).append('|').append(tag);
		}
		n.tags = sb.toString();
		return mgr_Database.insertNoteWithNoteData(n, text, text);
	}

	/** Rows of a query on the app's database, each as its column values. */
	List<String[]> query(String sql, String... args) {
		mgr_Database2 d = new mgr_Database2(app);
		SQLiteDatabase db = d.openDB();
		Cursor c = db.rawQuery(sql, args);
		List<String[]> ret = new ArrayList<String[]>();
		while (c.moveToNext()) {
			String[] row = new String[c.getColumnCount()];
			for (int i = 0; i < row.length; i++) row[i] = c.getString(i);
			ret.add(row);
		}
		c.close();
		d.closeDB();
		return ret;
	}

	/** title | text | folder title | tagids | notetype | priority of every note, in idx order. */
	List<String> notes() {
		List<String> ret = new ArrayList<String>();
		for (String[] r : query("SELECT n.title, n.text, IFNULL(f.title, ''), IFNULL(n.tagids, ''), n.notetype, n.priority"
				+ " FROM note n LEFT JOIN notefolder f ON f.idx = n.folderidx ORDER BY n.idx")) {
			String tags = r[3].replaceAll("\\d{5}\\|", "");	// tag idx differ between apps
			ret.add(r[0] + " | " + r[1] + " | " + r[2] + " | " + tags + " | " + r[4] + " | " + r[5]);
		}
		return ret;
	}

	/** The service's binder, with a callback that collects the codes it reports. */
	ISyncService service() throws Exception {
		if (mService == null) {
			SyncService svc = Robolectric.buildService(SyncService.class).create().get();
			mService = ISyncService.Stub.asInterface(svc.onBind(new Intent("com.privorio.awesomenote.sync.REMOTE_SERVICE")));
			mService.registerCallback(new SyncServiceCallback.Stub() {
				@Override
				public void MessageCallback(int msg) {
					codes.add(msg);
				}
			});
		}
		return mService;
	}

	/** Collects the codes G's bound service reports, through G's result handler as the screens do. */
	void collectFromG() {
		app.setServiceRetHan(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		});
	}

	/** Runs a sync (10000 Evernote, 11000 Google Drive) and returns the result code reported. */
	int sync(int msg) throws Exception {
		codes.clear();
		service().onService(msg);
		int ret = result();
		// The result is reported just before the sync thread ends; the state query answers 20101
		// once it has.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			codes.clear();
			service().onService(SyncService.SYNCMSG_NOW_SYNC_THREAD_STATE);
			if (codes.contains(SyncService.SYNCRET_SYNC_THREAD_NOTRUN)) break;
			Thread.sleep(10);
		}
		codes.clear();
		return ret;
	}

	/** Waits for the end of the running sync: 20000 done, 20001-20003 failed, 20009/20010 sign in. */
	int result() throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			// Results handed to G's handler arrive through the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			Integer c = codes.poll(100, TimeUnit.MILLISECONDS);
			if (c != null && c >= SyncService.SYNCRET_ALL_SYNC_START_OK && c <= SyncService.SYNCRET_ALL_SYNC_START_NOT_LOGIN_GOOGLE)
				return c;
			if (c != null && c == SyncService.SYNCRET_MISS_LOGIN) fail("not signed in");
		}
		fail("no sync result");
		return -1;
	}
}
