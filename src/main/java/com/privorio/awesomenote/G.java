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
import com.privorio.awesomenote.ui.setting.ISyncService;
import com.privorio.awesomenote.ui.setting.SyncService;
import com.privorio.awesomenote.ui.setting.SyncServiceCallback;
import com.evernote.client.oauth.android.EvernoteSession;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.drive.Drive;
import com.google.drive.oauth.android.GoogleDriveOAuthActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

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

	//<Sync: the bound SyncService and the clients of the two sync services>
	public static final String EVERNOTE_CONSUMER_KEY		= "privorio-anote";
	public static final String EVERNOTE_CONSUMER_SECRET		= "privorio-anote-secret";
	public static final String EVERNOTE_SERVICE				= "international";	// service the session signs in to
	public static final String EVERNOTE_SERVICE_CHINA		= "china";
	public static final String GOOGLE_CLIENT_ID				= "privorio-anote";
	public static final String GOOGLE_CLIENT_SECRET			= "privorio-anote-secret";

	/** Drive client of the signed-in Google account (getDriveService), shared by the screens. */
	public static Drive mDriveService				= null;
	/** Handler waiting for the Google re-sign-in (request 1002) to finish; gets message 0. */
	public static Handler mExceptionHan				= null;

	private ISyncService mSyncService				= null;
	private boolean mSyncBinding					= false;
	private Handler mServiceRetHan					= null;
	/** "10000" / "11000" while that sync runs (as its callbacks tell), null when none runs. */
	private String mNowSync							= null;

	private final ServiceConnection mSyncConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mSyncBinding = false;
			mSyncService = ISyncService.Stub.asInterface(binder);
			if (mSyncService == null) return;
			try {
				mSyncService.registerCallback(mSyncCallback);
				String now = mSyncService.onService(SyncService.SYNCMSG_GET_NOW_SYNC_STATE);
				mNowSync = (now == null || now.equals("0")) ? null : now;
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mSyncService = null;
			mSyncBinding = false;
		}
	};

	/** Service results go to the handler set by setServiceRetHan, as message what = code. */
	private final SyncServiceCallback mSyncCallback = new SyncServiceCallback.Stub() {
		@Override
		public void MessageCallback(int msg) {
			if (msg == SyncService.SYNCMSG_EVERNOTE_ALL_SYNC_START || msg == SyncService.SYNCMSG_GOOGLEDRIVE_ALL_SYNC_START)
				mNowSync = String.valueOf(msg);
			Handler tHan = mServiceRetHan;
			if (tHan != null) tHan.sendEmptyMessage(msg);
			// A result ends the sync; the handler still sees which one it was, then the state is
			// read back from the service (a refused start leaves the running sync in place).
			if ((msg >= SyncService.SYNCRET_ALL_SYNC_START_OK && msg <= SyncService.SYNCRET_ALL_SYNC_START_NOT_LOGIN_GOOGLE)
					|| msg == SyncService.SYNCRET_STOP_SYNC_END) {
				Runnable tClear = new Runnable() {
					@Override
					public void run() {
						String now = null;
						try {
							if (mSyncService != null) now = mSyncService.onService(SyncService.SYNCMSG_GET_NOW_SYNC_STATE);
						} catch (Exception e) { }
						mNowSync = (now == null || now.equals("0")) ? null : now;
					}
				};
				if (tHan != null) tHan.post(tClear);
				else tClear.run();
			}
		}
	};

	/** Starts SyncService and binds to it; getSyncService answers once the binding is made. */
	public void startSyncService() {
		Intent intent = new Intent(this, SyncService.class);
		intent.setAction("com.privorio.awesomenote.sync.REMOTE_SERVICE");
		try {
			startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mSyncService == null && !mSyncBinding) {
			try {
				mSyncBinding = bindService(intent, mSyncConnection, Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The bound service, or null while it is not bound yet. */
	public ISyncService getSyncService() {
		return mSyncService;
	}

	/** Sends a message to the service; when it is not bound yet it is started and null returned. */
	public String onService(int msg) throws RemoteException {
		if (mSyncService == null) {
			startSyncService();
			return null;
		}
		return mSyncService.onService(msg);
	}

	public void setServiceRetHan(Handler han) {
		mServiceRetHan = han;
	}

	public String getNowSync() {
		return mNowSync;
	}

	/** The Evernote session, for the international or the China service as chosen. */
	public EvernoteSession setupSession() {
		return EvernoteSession.init(this, EVERNOTE_CONSUMER_KEY, EVERNOTE_CONSUMER_SECRET,
				isEverNoteChina() ? EVERNOTE_SERVICE_CHINA : EVERNOTE_SERVICE, getFilesDir());
	}

	/**
	 * A Drive client for the signed-in account: the stored access token, refreshed with the given
	 * refresh token when the service refuses it. The service address is the sign-in's setting.
	 */
	public Drive getDriveService(String refreshToken) {
		HttpTransport tTransport = AndroidHttp.newCompatibleTransport();
		JsonFactory tJsonFactory = new AndroidJsonFactory();
		GoogleCredential tCredential = new GoogleCredential.Builder()
				.setTransport(tTransport)
				.setJsonFactory(tJsonFactory)
				.setClientSecrets(GOOGLE_CLIENT_ID, GOOGLE_CLIENT_SECRET)
				.setTokenServerEncodedUrl(GoogleDriveOAuthActivity.getTokenServerUrl())
				.build();
		tCredential.setAccessToken(getAccountName());
		tCredential.setRefreshToken(refreshToken);
		return new Drive.Builder(tTransport, tJsonFactory, tCredential)
				.setRootUrl(GoogleDriveOAuthActivity.getRootUrl())
				.setApplicationName(getPackageName())
				.build();
	}
}
