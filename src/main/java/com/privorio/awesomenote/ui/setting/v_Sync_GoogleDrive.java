/*
 * Shows and edits the Google Drive sync settings in a panel. When the application holds a refresh
 * token, the panel inflates its layout, fills it from shared preferences, refreshes quota and
 * account email on a worker thread, and wires the sync switches and buttons. Without a token it
 * sends the settings list back to its first entry. Each attached instance copies its views into
 * static fields so the static setSyncBtnEnabled can refresh the current panel, and any message
 * sent to the public static mHandler repeats the token check. Starting a sync registers a result
 * handler with the application and sends the service code 11000.
 */
package com.privorio.awesomenote.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.awesomenote.db.mgr_Database2;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Setting_Sync_GoogleDrive;
import com.privorio.util.util;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.services.drive.model.About;
import com.google.drive.oauth.android.GoogleDriveOAuthActivity;

import java.util.Calendar;
import java.util.Date;

public class v_Sync_GoogleDrive extends LinearLayout implements View.OnClickListener {

	/** Request code for account picker activity */
	public static final int REQUEST_ACCOUNT_PICKER = 1001;
	/** Request code for auth request activity */
	public static final int REQUEST_AUTHORIZATION = 1002;
	/** Request code for capturing image */
	public static final int CAPTURE_IMAGE = 1003;

	/**
	 * Must be an Activity: init casts it to get the application, and onClick casts it to
	 * a_SettingMain.
	 */
	private Context mContext;
	private G mGlobal;
	/**
	 * Stays null when the service is not bound yet; the init handler and the sync button try again
	 * to fetch it.
	 */
	private ISyncService mService;

	/**
	 * Used by the static methods, which have no instance to take a context from; cleared only by
	 * the instance that owns it.
	 */
	private static Context mSContext;
	/**
	 * Public and static so code outside this view can post to the current instance; each message
	 * runs the token check again and rebuilds or closes the panel.
	 */
	public static Handler mHandler = null;
	/**
	 * Kept so onAttachedToWindow can publish this instance's handler again and
	 * onDetachedFromWindow can tell whether the static one is still its own.
	 */
	private Handler mOwnHandler;

	private Switch mSwitchDefaultSync;
	private Switch mSwitchAutoSync;
	private Switch mSwitchAutoSyncWiFi;

	/**
	 * The static copies point to the views of the last attached instance that ran mainInit, and
	 * are cleared when it detaches. The static methods below depend on them.
	 */
	private static Switch mSSwitchDefaultSync;
	private static Switch mSSwitchAutoSync;
	private static Switch mSSwitchAutoSyncWiFi;

	private TextView mTxtDefaultSync;
	private TextView mTxtAutoSync;
	private TextView mTxtAutoSyncWiFi;
	private TextView mTxtLastSyncTime;

	private static TextView mSTxtDefaultSync;
	private static TextView mSTxtAutoSync;
	private static TextView mSTxtAutoSyncWiFi;
	private static TextView mSTxtLastSyncTime;

	private Button mBtnSync;
	private static Button mSBtnSync;
	private ProgressBar mProgressBar;

	/**
	 * Sets a fixed view id and then runs init, so the layout is either built or the settings list
	 * is reset while the view is being constructed.
	 */
	public v_Sync_GoogleDrive(Context context) {
		super(context);
		mContext = context;
		mSContext = context;
		setId(65286);
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Publishes this instance again so the static members target it; the view copies are only
		// made when mBtnSync is set, which happens only after mainInit inflated the layout.
		mSContext = mContext;
		mHandler = mOwnHandler;
		if (mBtnSync != null) {
			mSBtnSync = mBtnSync;
			mSSwitchDefaultSync = mSwitchDefaultSync;
			mSSwitchAutoSync = mSwitchAutoSync;
			mSSwitchAutoSyncWiFi = mSwitchAutoSyncWiFi;
			mSTxtDefaultSync = mTxtDefaultSync;
			mSTxtAutoSync = mTxtAutoSync;
			mSTxtAutoSyncWiFi = mTxtAutoSyncWiFi;
			mSTxtLastSyncTime = mTxtLastSyncTime;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Each static is cleared only if it still points at this instance, so when an older panel
		// detaches it does not wipe the references of a newer panel.
		if (mSContext == mContext)
			mSContext = null;
		if (mHandler == mOwnHandler)
			mHandler = null;
		if (mSBtnSync == mBtnSync) {
			mSBtnSync = null;
			mSSwitchDefaultSync = null;
			mSSwitchAutoSync = null;
			mSSwitchAutoSyncWiFi = null;
			mSTxtDefaultSync = null;
			mSTxtAutoSync = null;
			mSTxtAutoSyncWiFi = null;
			mSTxtLastSyncTime = null;
		}
	}

	/**
	 * Called from the constructor; starting the sync service does not set mService here, so the
	 * handlers fetch it later.
	 */
	public void init() {
		mGlobal = (G) ((Activity) mContext).getApplication();

		mService = mGlobal.getSyncService();
		if (mService == null)
			mGlobal.startSyncService();

		// The same handler goes into the static field and into mOwnHandler, which keeps ownership
		// checks in the attach and detach methods consistent.
		mOwnHandler = mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String accountName = ((G) mContext
						.getApplicationContext()).getRefreshToken();
				// A null or empty token counts as logged out: the settings page is told to leave
				// the sync view, select position 0 and redraw its details.
				if (accountName != null && !accountName.equals("")) {
					mainInit();
				} else {
					SettingLeftPage.mIsSyncGView = false;
					SettingLeftPage.mPrePosition = 0;
					SettingLeftPage.showDetailsPreDelay();
				}
			}
		};

		String accountName = ((G) mContext.getApplicationContext())
				.getRefreshToken();
		if (accountName != null && !accountName.equals("")) {
			mainInit();
		} else {
			SettingLeftPage.mIsSyncGView = false;
			SettingLeftPage.mPrePosition = 0;
			SettingLeftPage.showDetailsPreDelay();
		}
	}

	public void mainInit() {
		// mainInit can run again through mHandler, so the old layout is removed first to keep
		// inflated copies from piling up.
		removeAllViews();

		View.inflate(mContext, R.layout.setting_sync_googledrive_main, this);

		findViewById(R.id.btn_evernote_logout).setOnClickListener(this);
		findViewById(R.id.btn_startSync).setOnClickListener(this);

		findViewById(R.id.btn_evernote_outputNote).setOnClickListener(this);
		findViewById(R.id.btn_evernote_inputNote).setOnClickListener(this);

		// The assignment also fills the static copy, so static refreshes work before the next
		// attach.
		mSBtnSync = mBtnSync = (Button) findViewById(R.id.btn_startSync);
		SharedPreferences tPF = G.getPreferences(mContext);

		try {
			// The flag defaults to true, so the first open and the first open after logout take
			// this branch once and then turn it off. Zero quota values make the refresh condition
			// in the worker hold.
			boolean initLogin = tPF.getBoolean("GoogleSyncLogout", true);
			if (initLogin) {
				SharedPreferences.Editor tEd = tPF.edit();
				String accountName = ((G) mContext
						.getApplicationContext()).getAccountName();
				if (accountName != null && !accountName.equals("")) {
					tEd.putLong("GoogleQuotaBytesUsed", 0);
					tEd.putLong("GoogleQuotaBytesTotal", 0);
				}
				tEd.putBoolean("GoogleSyncLogout", false);
				tEd.apply();
			}

			mSSwitchDefaultSync = mSwitchDefaultSync = (Switch) findViewById(R.id.switch_defaultSync);
			mSSwitchAutoSync = mSwitchAutoSync = (Switch) findViewById(R.id.switch_autoSync);
			mSSwitchAutoSyncWiFi = mSwitchAutoSyncWiFi = (Switch) findViewById(R.id.switch_autoSyncOnWiFiOnly);

			mSTxtDefaultSync = mTxtDefaultSync = (TextView) findViewById(R.id.txt_defaultSync);
			mSTxtAutoSync = mTxtAutoSync = (TextView) findViewById(R.id.txt_autoSync);
			mSTxtAutoSyncWiFi = mTxtAutoSyncWiFi = (TextView) findViewById(R.id.txt_autoSyncOnWiFiOnly);
			mSTxtLastSyncTime = mTxtLastSyncTime = (TextView) findViewById(R.id.txt_lastSyncTime);

			mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

			// Started after every view field is assigned, because mInitDataHan reads those views
			// as soon as the first message arrives.
			new Thread(mInitDataRun).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs off the UI thread because it makes Drive and user-info network calls. It sends one
	 * message before the work, so the panel shows stored values at once, and one after, so it
	 * redraws with the new values.
	 */
	private Runnable mInitDataRun = new Runnable() {

		@Override
		public void run() {
			mInitDataHan.sendEmptyMessage(0);
			try {
				SharedPreferences tPF = G.getPreferences(mContext);
				SharedPreferences.Editor tEd = tPF.edit();

				tPF.getLong("GoogleSyncInfoSaveTime", 0);
				// The stored save time is not used, so the info is always refreshed
				long tSaveTime = 0;
				long tNowTime = new Date().getTime();
				boolean tIsNewGet = false;

				// With tSaveTime at 0, any current clock time is larger, so the quota and email
				// are fetched again on every run.
				if (tSaveTime < tNowTime)
					tIsNewGet = true;

				String accountName = ((G) mContext
						.getApplicationContext()).getRefreshToken();
				// Stored in a static field of G, so other code sees the service built from the
				// current refresh token.
				G.mDriveService = mGlobal
						.getDriveService(accountName);

				// Retrieve the user's About feed
				About about = G.mDriveService.about().get()
						.execute();

				if (tPF.getLong("GoogleQuotaBytesUsed", 0) == 0 || tIsNewGet) {
					tEd.putLong("GoogleQuotaBytesUsed", about.getQuotaBytesUsed());
					tEd.putLong("GoogleQuotaBytesTotal", about.getQuotaBytesTotal());
				}

				String mEmail = tPF.getString("GoogleSyncUsername", "");
				if (mEmail == null || mEmail.equals("") || tIsNewGet) {
					accountName = ((G) mContext
							.getApplicationContext()).getAccountName();
					if(accountName != null && !accountName.equals("")){
						// The value from getAccountName is used as the OAuth access token for the
						// user-info request whose email becomes the shown account id.
						GoogleCredential mGoogleCredential = new GoogleCredential()
								.setAccessToken(accountName);
						String email = GoogleDriveOAuthActivity
								.getUserInfo(mGoogleCredential).getEmail();//email address
						tEd.putString("GoogleSyncUsername",email);
					}
				}
				// The next save time is two hours ahead, rounded down to the hour. Example: at
				// 14:35 the hour is set to 16 and minutes to 0, giving 16:00:00.000. At 23:10 the
				// hour becomes 25, which a lenient Calendar rolls into 01:00 the next day.
				if (tIsNewGet) {
					Calendar date = Calendar.getInstance();
					date.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY) + 2);
					date.set(Calendar.MINUTE, 0);
					date.set(Calendar.SECOND, 0);
					date.set(Calendar.MILLISECOND, 0);
	
					tEd.putLong("GoogleSyncInfoSaveTime", date.getTimeInMillis());
				}
				// Any failure before this line, such as a network error, skips apply, so no edit
				// from this run is saved; the closing message is still sent.
				tEd.apply();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mInitDataHan.sendEmptyMessage(0);
		}

	};

	/**
	 * Created during construction, so it runs on the UI thread and may touch views for both
	 * messages from the worker.
	 */
	private Handler mInitDataHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SharedPreferences tPF = G.getPreferences(mContext);
			String tSyncState = "";

			if (mService == null)
				mService = mGlobal.getSyncService();
			if (mService != null) {
				try {
					// A non-empty state other than "0" means a sync is in progress, and the sync
					// button is then disabled further down.
					tSyncState = mService.onService(10100);
				} catch (RemoteException e) {
					tSyncState = "";
					e.printStackTrace();
				}
			} else {
				mGlobal.startSyncService();
			}

			String tSTxtAccountId = tPF.getString("GoogleSyncUsername", "");
			((TextView) findViewById(R.id.txt_accountId))
					.setText(tSTxtAccountId + "");

			// SyncDefault is stored as 2 for on and 0 for off; any other value reads as off.
			boolean tSDefaultSync = (tPF.getInt("SyncDefault", 0) == 2 ? true
					: false);
			mSwitchDefaultSync.setChecked(tSDefaultSync);
			// On the first message the listener is attached only after setChecked, so restoring
			// saved state writes nothing back. On later messages the saved value already matches
			// the switch, so nothing fires.
			mSwitchDefaultSync.setOnCheckedChangeListener(mOCCL);

			mSwitchAutoSync.setChecked(tPF.getBoolean("SyncAutoSyncGoogle",
					false));
			mSwitchAutoSync.setOnCheckedChangeListener(mOCCL);
			mSwitchAutoSyncWiFi.setChecked(tPF.getBoolean(
					"SyncAutoSyncWifiGoogle", false));
			mSwitchAutoSyncWiFi.setOnCheckedChangeListener(mOCCL);

			long tMSLastSyncTime = 0;
			int useridx = mGlobal.getGoogleUserIdx();
			mgr_Database2 mDB = new mgr_Database2(mContext);
			mDB.openDB();
			tMSLastSyncTime = mDB.getLastSyncTime(useridx);
			mDB.closeDB();

			String tStrLastSyncTime = "";
			if (tMSLastSyncTime != 0)
				tStrLastSyncTime = util.getDateTimeFormatString(mContext, new Date(tMSLastSyncTime)) + "";
			mTxtLastSyncTime.setText(tStrLastSyncTime);

			// The defaults show about 1% usage when nothing is stored yet. Example: 5 GB used of
			// 15 GB gives (5/15)*100 = 33. If the total is 0, the division gives NaN or infinity,
			// which casts to 0 or Integer.MAX_VALUE and is clamped to 1 or 100.
			long quotabytes_used = tPF.getLong("GoogleQuotaBytesUsed", 100);
			long quotabytes_total = tPF.getLong("GoogleQuotaBytesTotal", 10000);
			String QuotaBytes = util.getByteString(quotabytes_used) + " / " + util.getByteString(quotabytes_total);

			((TextView) findViewById(R.id.txt_CurrentUsageMonthlyUploadAllowance)).setText(QuotaBytes);
			int p = (int) (((double) quotabytes_used / quotabytes_total) * 100);

			if (p < 1){
				p = 1;
			} else if (p > 100){
				p = 100;
			}
			mProgressBar.setProgress(p);

			// Runs before setSyncBtnEnabled, which sets the button and switch state again from the
			// live sync state.
			setAutoSyncEnabled(tSDefaultSync);

			if (tSyncState != null && !tSyncState.equals("") && !tSyncState.equals("0")) {
				setSyncBtnEnabled(false);
			} else {
				setSyncBtnEnabled(true);
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Each branch reads or writes the same preferences file that the init code uses.
		SharedPreferences tPF = G.getPreferences(mContext);

		switch (v.getId()) {
		case R.id.btn_evernote_logout:
			((G) mContext.getApplicationContext()).setAccountName(null);
			((G) mContext.getApplicationContext()).setRefreshToken(null);
			// The logout flag makes the next mainInit zero the cached quota; the save time is
			// reset to 0.
			tPF.edit().putBoolean("GoogleSyncLogout", true).putLong("GoogleSyncInfoSaveTime", 0).apply();
			
			SettingLeftPage.mIsSyncGView = false;
			SettingLeftPage.mPrePosition = 0;
			SettingLeftPage.showDetailsPreDelay();
			break;

		// Both note buttons open p_Setting_Sync_GoogleDrive and differ only in the isInput extra;
		// setPassF(false) is called on the host activity before starting it.
		case R.id.btn_evernote_outputNote:
			Intent tOutput = new Intent();
			tOutput.setClass(mContext,
					p_Setting_Sync_GoogleDrive.class);
			tOutput.putExtra("isInput", false);
			((a_SettingMain) mContext).setPassF(false);
			mContext.startActivity(tOutput);
			break;

		case R.id.btn_evernote_inputNote:
			Intent tInput = new Intent();
			tInput.putExtra("isInput", true);
			tInput.setClass(mContext,
					p_Setting_Sync_GoogleDrive.class);
			((a_SettingMain) mContext).setPassF(false);
			mContext.startActivity(tInput);
			break;

		// The result handler is registered before the service is asked to sync, so replies to code
		// 11000 are caught. The button is disabled right away, before any reply.
		case R.id.btn_startSync:
			if (mService == null)
				mService = mGlobal.getSyncService();
			if (mService != null) {
				try {
					mGlobal.setServiceRetHan(new Handler() {
						@Override
						public void handleMessage(Message msg) {
							try {
								switch (msg.what) {
								// Codes 20001 to 20003 show a result popup and then refresh the
								// settings details; the popup text depends on the sync state
								// string.
								case 20001:
								case 20002:
								case 20003:
									String isSyncRun = mGlobal.getNowSync();
									View tView = ((Activity) mContext)
											.findViewById(1234567891);
									// An empty view with a fixed id is added to the activity once
									// and reused as the popup anchor, so repeated results don't
									// add more views.
									if (tView == null) {
										tView = new View(mContext);
										tView.setId(1234567891);
										((Activity) mContext).addContentView(
												tView, new ViewGroup.LayoutParams(
														ViewGroup.LayoutParams.WRAP_CONTENT,
														ViewGroup.LayoutParams.WRAP_CONTENT));
									}

									if (isSyncRun != null && isSyncRun.equals("10000")) {
										mgr_Popup.showPopup(
												mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL,
												tView, new d_OkCancelData(
														mContext.getString(R.string._104_22),
														mContext.getString(R.string._104_23),
														null));
									} else if (isSyncRun != null && isSyncRun.equals("11000")) {
										mgr_Popup.showPopup(
												mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL,
												tView, new d_OkCancelData(
														mContext.getString(R.string._104_22),
														mContext.getString(R.string._158_02),
														null));
									} else {
										mgr_Popup.showPopup(
												mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL,
												tView, new d_OkCancelData(
														mContext.getString(R.string._104_22),
														mContext.getString(R.string._104_39),
														null));
									}

									SettingLeftPage.showDetailsDelay();
									break;
								}
							} catch (Exception e) {
								try {
									e.printStackTrace();
								} catch (Exception ex) {
									return;
								}
							}

							// Kept apart from the popup block, so the button is still toggled when
							// the popup fails: 20001 disables it and 20000 enables it.
							try {
								if (msg.what == 20001) {
									setSyncBtnEnabled(false);
								} else if (msg.what == 20000) {
									setSyncBtnEnabled(true);
								}
							} catch (Exception e) {
							}
						}
					});
					mService.onService(11000);
					setSyncBtnEnabled(false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				mGlobal.startSyncService();
			}
			break;
		}
	}

	/**
	 * Shared by all three switches; each saves its value at once, and the default switch also
	 * turns the auto-sync controls on or off.
	 */
	private CompoundButton.OnCheckedChangeListener mOCCL = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			SharedPreferences tPF = G.getPreferences(mContext);
			switch (buttonView.getId()) {
			case R.id.switch_defaultSync:
				tPF.edit().putInt("SyncDefault", isChecked ? 2 : 0)
						.apply();
				setAutoSyncEnabled(isChecked);
				break;

			case R.id.switch_autoSync:
				tPF.edit().putBoolean("SyncAutoSyncGoogle", isChecked).apply();
				break;

			case R.id.switch_autoSyncOnWiFiOnly:
				tPF.edit().putBoolean("SyncAutoSyncWifiGoogle", isChecked)
						.apply();
				break;
			}
		}
	};

	/**
	 * The sync button is only touched when getNowSync is null, so a running sync keeps its own
	 * button state.
	 */
	private void setAutoSyncEnabled(boolean pEnabled) {
		String isSyncRun = mGlobal.getNowSync();
		if (isSyncRun == null) {
			mBtnSync.setEnabled(pEnabled);
			mBtnSync.setTextColor(getResources().getColor(
					pEnabled ? R.color.black : R.color.gray));
		}
		mSwitchAutoSync.setEnabled(pEnabled);
		mSwitchAutoSyncWiFi.setEnabled(pEnabled);
		mTxtAutoSync.setEnabled(pEnabled);
		mTxtAutoSyncWiFi.setEnabled(pEnabled);
		mTxtAutoSync.setTextColor(getResources().getColor(
				pEnabled ? R.color.black : R.color.gray));
		mTxtAutoSyncWiFi.setTextColor(getResources().getColor(
				pEnabled ? R.color.black : R.color.gray));
	}

	/**
	 * While a sync runs, the default switch and auto-sync controls are locked. The button is
	 * usable only when default sync is on, and its label uses the busy text when it is disabled.
	 * The last sync time is read from the database again, and any exception leaves the UI as it
	 * is.
	 */
	private void setSyncBtnEnabled(boolean pEnabled) {
		try {
			String isSyncRun = mGlobal.getNowSync();

			boolean tDefSyncSel = false;
			SharedPreferences tPF = G.getPreferences(mContext);
			tDefSyncSel = (tPF.getInt(
					"SyncDefault", 0) == 2 ? true
					: false);

			if (isSyncRun != null) {
				mSwitchDefaultSync.setEnabled(false);
				mTxtDefaultSync.setTextColor(getResources().getColor(
						R.color.gray));
				setAutoSyncEnabled(false);
			} else {
				mSwitchDefaultSync.setEnabled(true);
				mTxtDefaultSync.setTextColor(getResources().getColor(
						R.color.black));
				setAutoSyncEnabled(tDefSyncSel);
			}

			if (tDefSyncSel) {
				mBtnSync.setEnabled(pEnabled);
				mBtnSync.setTextColor(getResources().getColor(
						pEnabled ? R.color.black : R.color.gray));
				mBtnSync.setText(pEnabled ? R.string._12_07
						: R.string._12_14);

			} else {
				mBtnSync.setEnabled(false);
				mBtnSync.setTextColor(getResources().getColor(R.color.gray));
				mBtnSync.setText(R.string._12_07);
			}

			long tMSLastSyncTime = 0;
			int useridx = mGlobal.getGoogleUserIdx();
			mgr_Database2 mDB = new mgr_Database2(mContext);
			mDB.openDB();
			tMSLastSyncTime = mDB.getLastSyncTime(useridx);
			mDB.closeDB();

			String tStrLastSyncTime = "";
			if (tMSLastSyncTime != 0)
				tStrLastSyncTime = util.getDateTimeFormatString(mContext, new Date(tMSLastSyncTime)) + "";

			mTxtLastSyncTime.setText(tStrLastSyncTime);

		} catch (Exception e) {
		}
	}

	/**
	 * Works on the static copies; when no panel is attached they are null, so the exception is
	 * caught and nothing changes.
	 */
	private static void setStaticAutoSyncEnabled(boolean pEnabled) {
		try {
			mSSwitchAutoSync.setEnabled(pEnabled);
			mSSwitchAutoSyncWiFi.setEnabled(pEnabled);
			mSTxtAutoSync.setEnabled(pEnabled);
			mSTxtAutoSyncWiFi.setEnabled(pEnabled);
			mSTxtAutoSync.setTextColor(mSContext.getResources().getColor(
					pEnabled ? R.color.black : R.color.gray));
			mSTxtAutoSyncWiFi.setTextColor(mSContext.getResources().getColor(
					pEnabled ? R.color.black : R.color.gray));
		} catch (Exception e) {
		}
	}

	/**
	 * Can be called without an instance. Unlike the instance version, it enables the button
	 * whenever default sync is on and always shows the idle label. It needs mSContext to be an
	 * Activity whose application is G.
	 */
	public static void setSyncBtnEnabled() {
		try {
			boolean tDefSyncSel = false;
			SharedPreferences tPF = G.getPreferences(mSContext);
			tDefSyncSel = (tPF.getInt(
					"SyncDefault", 0) == 2 ? true
					: false);

			if (tDefSyncSel) {
				mSBtnSync.setEnabled(true);
				mSBtnSync.setTextColor(mSContext.getResources().getColor(R.color.black));
				mSBtnSync.setText(R.string._12_07);
			} else {
				mSBtnSync.setEnabled(false);
				mSBtnSync.setTextColor(mSContext.getResources().getColor(R.color.gray));
				mSBtnSync.setText(R.string._12_07);
			}

			long tMSLastSyncTime = 0;
			int useridx = ((G) ((Activity) mSContext).getApplication()).getGoogleUserIdx();
			mgr_Database2 mDB = new mgr_Database2(mSContext);
			mDB.openDB();
			tMSLastSyncTime = mDB.getLastSyncTime(useridx);
			mDB.closeDB();

			String tStrLastSyncTime = "";
			if (tMSLastSyncTime != 0)
				tStrLastSyncTime = util.getDateTimeFormatString(mSContext, new Date(tMSLastSyncTime)) + "";

			mSTxtLastSyncTime.setText(tStrLastSyncTime);

			String isSyncRun = ((G) mSContext.getApplicationContext())
					.getNowSync();
			// Runs after the button update, so while a sync runs the default switch and auto
			// controls are locked and the button state set above stays.
			if (isSyncRun != null) {
				mSSwitchDefaultSync.setEnabled(false);
				mSTxtDefaultSync.setTextColor(mSContext.getResources().getColor(R.color.gray));
				setStaticAutoSyncEnabled(false);
			} else {
				mSSwitchDefaultSync.setEnabled(true);
				mSTxtDefaultSync.setTextColor(mSContext.getResources().getColor(R.color.black));
				setStaticAutoSyncEnabled(tDefSyncSel);
			}
		} catch (Exception e) {
		}
	}

}
