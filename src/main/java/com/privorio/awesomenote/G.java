package com.privorio.awesomenote;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.privorio.awesomenote.comm.mgr_App;
import com.privorio.awesomenote.comm.mgr_Backup;
import com.privorio.awesomenote.comm.mgr_Config;
import com.privorio.awesomenote.data.d_SyncConfigData;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.util.lg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * The application object. Holds the app-wide managers (Config, App), the scratch values screens
 * hand to each other, and the sync account data, which is kept in one d_SyncConfigData written
 * to the app's files folder.
 */
public class G extends Application {
	public static final String PREF_NAME			= "aNote_Pref";
	private static final String SYNC_CONFIG_FILE	= "syncconfig.bin";

	//<Managers>
	public static mgr_Config Config					= null;
	public static mgr_App App						= null;
	public static mgr_Backup Backup					= null;

	//<Scratch values shared between screens>
	public static String mImageFileName				= "";
	public static int mLatitude						= 0;	// micro-degrees
	public static int mLongitude					= 0;	// micro-degrees
	public static String mAddress					= "";
	public static boolean mCheckMapData				= false;
	public static String mTempText					= "";
	public static boolean isPause					= false;

	public int mNewNoteType							= 0;
	public Date mNewNoteDate						= null;
	public boolean mOutsideNewNote					= false;
	public boolean isAddImage						= false;
	public int mKeyboardHeight						= 0;

	//<Sync account>
	private d_SyncConfigData mSyncConfig			= null;

	@Override
	public void onCreate() {
		super.onCreate();
		init(this);
	}

	/**
	 * Called by every screen (b_Activity.initGlobal); creates what is still missing. Config comes
	 * first, because mgr_App reads it in its constructor.
	 */
	public void init(Context context) {
		mgr_Database.init(context);
		if (Config == null || Config.getmData() == null)
			Config = new mgr_Config(context);
		if (App == null)
			App = new mgr_App(context);
		if (Backup == null)
			Backup = new mgr_Backup(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	/**
	 * The app's one preference store; the same one screens open with
	 * getSharedPreferences("aNote_Pref", MODE_PRIVATE).
	 */
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	//<Sync account data>
	private d_SyncConfigData getSyncConfig() {
		if (mSyncConfig == null) {
			File tFile = new File(getFilesDir(), SYNC_CONFIG_FILE);
			if (tFile.exists()) {
				ObjectInputStream in = null;
				try {
					in = new ObjectInputStream(new FileInputStream(tFile));
					mSyncConfig = (d_SyncConfigData) in.readObject();
				} catch (Exception e) {
					lg.e("Sync config load error");
				} finally {
					try { if (in != null) in.close(); } catch (Exception e) { }
				}
			}
			if (mSyncConfig == null)
				mSyncConfig = new d_SyncConfigData();
		}
		return mSyncConfig;
	}

	private void saveSyncConfig() {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(getFilesDir(), SYNC_CONFIG_FILE)));
			out.writeObject(getSyncConfig());
		} catch (Exception e) {
			lg.e("Sync config save error");
		} finally {
			try { if (out != null) out.close(); } catch (Exception e) { }
		}
	}

	public String getAccountName() {
		return getSyncConfig().getAccountName();
	}

	public void setAccountName(String accountName) {
		getSyncConfig().setAccountName(accountName);
		saveSyncConfig();
	}

	public String getRefreshToken() {
		return getSyncConfig().getRefreshToken();
	}

	public void setRefreshToken(String refreshToken) {
		getSyncConfig().setRefreshToken(refreshToken);
		saveSyncConfig();
	}

	public int getEverUserIdx() {
		return getSyncConfig().getEverUserIdx();
	}

	public void setEverUserIdx(int everUserIdx) {
		getSyncConfig().setEverUserIdx(everUserIdx);
		saveSyncConfig();
	}

	public int getGoogleUserIdx() {
		return getSyncConfig().getGoogleUserIdx();
	}

	public void setGoogleUserIdx(int googleUserIdx) {
		getSyncConfig().setGoogleUserIdx(googleUserIdx);
		saveSyncConfig();
	}

	public boolean isEverNoteChina() {
		return getSyncConfig().isEverNoteChina();
	}

	public void setEverNoteChina(boolean isEverNoteChina) {
		getSyncConfig().setEverNoteChina(isEverNoteChina);
		saveSyncConfig();
	}
}
