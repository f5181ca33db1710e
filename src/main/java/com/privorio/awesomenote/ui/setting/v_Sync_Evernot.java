/*
 * Builds the Evernote sync settings panel when the session is logged in; otherwise it resets
 * SettingLeftPage's selection fields and asks it to redisplay. After the layout is inflated, a
 * background thread refreshes the account name, the days left in the upload cycle and the quota
 * from the Evernote stores into shared preferences. It posts to a UI-thread handler before and
 * after, so the screen first shows cached values and then fresh ones. Switches write their state
 * straight to preferences, and the sync button hands work to the sync service and listens for
 * result codes through a handler registered on G. Which controls are enabled depends on two
 * things, read on each refresh: whether G reports a running sync, and whether the SyncDefault
 * preference is 1.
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
import com.privorio.awesomenote.ui.popup.p_Setting_Sync_Evernote;
import com.privorio.util.util;
import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.type.Accounting;
import com.evernote.edam.type.User;

import java.util.Calendar;
import java.util.Date;

/**
 * Settings panel for Evernote sync. The static fields mirror the views of the most recently built
 * attached instance, and are cleared when it detaches, so the static setSyncBtnEnabled() can
 * refresh that instance without holding a reference to it.
 */
public class v_Sync_Evernot extends LinearLayout implements View.OnClickListener {

	/**
	 * Must be an Activity whose application is G, because init() and the handlers cast it; the
	 * note buttons further require it to be an a_SettingMain.
	 */
	private Context mContext;
	private Button mBtnSync;
	private static Button mSBtnSync;
	private G mGlobal;
	/**
	 * May stay null if the service was not bound yet; onClick and mInitDataHan fetch it again from
	 * G before each use.
	 */
	private ISyncService mService;
	private EvernoteSession mEvernoteSession ;
	private Switch mSwitchDefaultSync, mSwitchAutoSync, mSwitchAutoSyncWiFi;
	private static Switch mSSwitchDefaultSync, mSSwitchAutoSync, mSSwitchAutoSyncWiFi;
	private TextView mTxtDefaultSync, mTxtAutoSync, mTxtAutoSyncWiFi, mTxtLastSyncTime;
	private static TextView mSTxtDefaultSync, mSTxtAutoSync, mSTxtAutoSyncWiFi, mSTxtLastSyncTime;
	private ProgressBar mProgressBar;
	/**
	 * Used by the static methods, which have no instance; set in the constructor and on attach,
	 * and cleared on detach only if it still holds this instance's context.
	 */
	private static Context mSContext;

	public v_Sync_Evernot(Context context) {
		super(context);
		mContext = context;
		mSContext = context;
		this.setId(65285);
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mSContext = mContext;
		// mBtnSync is non-null only after mainInit() ran, so a logged-out instance never
		// overwrites the statics of another panel.
		if(mBtnSync != null){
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
		// The identity checks keep a newer panel's views in the statics when an older instance
		// detaches after it.
		if(mSContext == mContext) mSContext = null;
		if(mSBtnSync == mBtnSync){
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


	public void init(){
		// Throws ClassCastException if the context is not an Activity or its application is not G.
		mGlobal = ((G)((Activity)mContext).getApplication());
		mService = mGlobal.getSyncService();
		// Only starts the service; mService stays null here and is looked up again when needed.
		if(mService==null) mGlobal.startSyncService();
		mEvernoteSession = mGlobal.setupSession();

		if(mEvernoteSession.isLoggedIn()){
			mainInit();
		}else{
	  		SettingLeftPage.mIsSyncEView = false;
	  		SettingLeftPage.mPrePosition = 0;
	  		SettingLeftPage.showDetailsPreDelay();
		}
	};


	public void mainInit(){

		// Clearing first keeps a second call from stacking a second copy of the layout.
		removeAllViews();
		inflate(mContext, R.layout.setting_sync_evernote_main, this);
		findViewById(R.id.btn_evernote_logout).setOnClickListener(this);
		findViewById(R.id.btn_startSync).setOnClickListener(this);
		findViewById(R.id.btn_evernote_outputNote).setOnClickListener(this);
		findViewById(R.id.btn_evernote_inputNote).setOnClickListener(this);
		mSBtnSync = mBtnSync = (Button)findViewById(R.id.btn_startSync);

		final SharedPreferences tPF = G.getPreferences(mContext);

		try{
			mSSwitchDefaultSync = mSwitchDefaultSync = (Switch)findViewById(R.id.switch_defaultSync);
			mSSwitchAutoSync = mSwitchAutoSync = (Switch)findViewById(R.id.switch_autoSync);
			mSSwitchAutoSyncWiFi = mSwitchAutoSyncWiFi = (Switch)findViewById(R.id.switch_autoSyncOnWiFiOnly);

			mSTxtDefaultSync = mTxtDefaultSync = (TextView)findViewById(R.id.txt_defaultSync);
			mSTxtAutoSync = mTxtAutoSync = (TextView)findViewById(R.id.txt_autoSync);
			mSTxtAutoSyncWiFi = mTxtAutoSyncWiFi = (TextView)findViewById(R.id.txt_autoSyncOnWiFiOnly);

			mSTxtLastSyncTime = mTxtLastSyncTime = (TextView)findViewById(R.id.txt_lastSyncTime);
			mProgressBar = (ProgressBar)findViewById(R.id.progress_bar);

			// The Runnable makes network calls, so it runs off the UI thread; mInitDataHan,
			// created on the constructing thread, applies the results to the views.
			new Thread(mInitDataRun).start();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public void onClick(View v) {
		final SharedPreferences tPF = G.getPreferences(mContext);

		switch (v.getId()) {
		case R.id.btn_startSync:
			if(mService==null) mService = mGlobal.getSyncService();
			if(mService!=null){
				try {
					// Registered on G before onService(10000) is called, so result messages sent
					// for this request reach the new handler.
					mGlobal.setServiceRetHan(new Handler() {
						public void handleMessage(Message msg) {
							try{
								switch(msg.what){
								case 20001:
								case 20002:
								case 20003:
								{
									String isSyncRun = mGlobal.getNowSync();
									// The fixed-id View is created once and added to the activity
									// content, then found and reused as the popup anchor on later
									// messages.
									View tView = ((Activity)mContext).findViewById(1234567891);
									if(tView == null){
										tView = new View(mContext);
										tView.setId(1234567891);
										((Activity)mContext).addContentView(tView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
									}
									// The popup text is chosen by the exact string G.getNowSync()
									// returns: "10000" and "11000" each have their own message,
									// and null or any other value uses _104_39.
									if(isSyncRun!=null && isSyncRun.equals("10000")){
										mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL, tView, new d_OkCancelData(mContext.getString(R.string._104_22), mContext.getString(R.string._104_23), null));
									}else if(isSyncRun!=null && isSyncRun.equals("11000")){
										mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL, tView, new d_OkCancelData(mContext.getString(R.string._104_22), mContext.getString(R.string._158_02), null));
									}else{
										mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL, tView, new d_OkCancelData(mContext.getString(R.string._104_22), mContext.getString(R.string._104_39), null));
									}

									SettingLeftPage.showDetailsDelay();
								}break;
								}
							}catch(Exception e){
								try{
									e.printStackTrace();
								}catch(Exception ee){
									return;
								}
							}
							// Runs even when the popup block threw, because that exception is
							// caught above; code 20001 disables the button and 20000 enables it.
							try{
								if(msg.what == 20001){
									setSyncBtnEnabled(false);
								}else
								if(msg.what == 20000){
									setSyncBtnEnabled(true);
								}
							}catch(Exception e){}
						}
					});
					mService.onService(10000);
					setSyncBtnEnabled(false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				// Without a bound service the click only starts it; the user must press again once
				// it is available.
				mGlobal.startSyncService();
			}
		break;
		case R.id.btn_evernote_outputNote:
			Intent intent = new Intent();
			intent.setClass(mContext, p_Setting_Sync_Evernote.class);
			// The "isInput" extra tells p_Setting_Sync_Evernote the direction: false here for
			// output, true in the input case below.
			intent.putExtra("isInput", false);
			((a_SettingMain)mContext).setPassF(false);
			mContext.startActivity(intent);
		break;
		case R.id.btn_evernote_inputNote:
			intent = new Intent();
			intent.putExtra("isInput", true);
			intent.setClass(mContext, p_Setting_Sync_Evernote.class);
			((a_SettingMain)mContext).setPassF(false);
			mContext.startActivity(intent);
		break;
		case R.id.btn_evernote_logout:
			// EvernoteSyncLogout=true makes the next mInitDataRun re-check the account name, and a
			// save time of 0 forces the next load to refetch server info.
			mEvernoteSession.logOut(mContext);
			tPF.edit().putBoolean("EvernoteSyncLogout", true)
				.putLong("EvernoteSyncInfoSaveTime", 0)
				.apply();
	  		SettingLeftPage.mIsSyncEView = false;
	  		SettingLeftPage.mPrePosition = 0;
	  		SettingLeftPage.showDetailsPreDelay();
		  break;
		}
	}

	/** 자동, 수동 동기화 버튼의 활성/비활성화 설정 **/
	private void setAutoSyncEnabled(boolean isEnabled){
		String isSyncRun = mGlobal.getNowSync();
		// The manual sync button is only touched when no sync is running, so a running sync keeps
		// whatever state setSyncBtnEnabled gave it.
		if(isSyncRun==null)
		{
			mBtnSync.setEnabled(isEnabled);
			mBtnSync.setTextColor(getResources().getColor(isEnabled ? R.color.black : R.color.gray));
		}
		mSwitchAutoSync.setEnabled(isEnabled);
		mSwitchAutoSyncWiFi.setEnabled(isEnabled);
		mTxtAutoSync.setEnabled(isEnabled);
		mTxtAutoSyncWiFi.setEnabled(isEnabled);
		mTxtAutoSync.setTextColor(getResources().getColor(isEnabled ? R.color.black : R.color.gray));
		mTxtAutoSyncWiFi.setTextColor(getResources().getColor(isEnabled ? R.color.black : R.color.gray));
	}

	/** 동기화 시작/중지 토글 버튼의 활성/비활성화 설정 **/
	private void setSyncBtnEnabled(boolean isEnabled) {
		try {
			String isSyncRun = mGlobal.getNowSync();
			// delf mirrors the default-sync switch; when it is off the button is forced disabled
			// whatever isEnabled says.
			boolean delf = (G.getPreferences(mContext).getInt("SyncDefault", 0)==1);
			// A running sync (any non-null getNowSync value) locks the default switch and the
			// auto-sync controls; otherwise the auto-sync controls follow delf.
			if(isSyncRun!=null){
				mSwitchDefaultSync.setEnabled(false);
				mTxtDefaultSync.setTextColor(getResources().getColor(R.color.gray));

				setAutoSyncEnabled(false);
			}else{
				mSwitchDefaultSync.setEnabled(true);
				mTxtDefaultSync.setTextColor(getResources().getColor(R.color.black));

				setAutoSyncEnabled(delf);
			}
			if(delf){
				mBtnSync.setEnabled(isEnabled);
				mBtnSync.setTextColor(getResources().getColor(isEnabled ? R.color.black : R.color.gray));
				// While enabled the button shows _12_07, while disabled with default sync on it
				// shows _12_14.
				mBtnSync.setText(isEnabled ? R.string._12_07 : R.string._12_14);
			}else{
				mBtnSync.setEnabled(false);
				mBtnSync.setTextColor(getResources().getColor(R.color.gray));
				mBtnSync.setText(R.string._12_07);
			}
			// The whole body sits in one catch-all, so a failure in any earlier step leaves the
			// last-sync label unchanged; a stored time of 0 shows an empty label.
			String tStrLastSyncTime = "";
			int useridx = mGlobal.getEverUserIdx();
			mgr_Database2  mDB = new mgr_Database2(mContext);
			mDB.openDB();
			long lastSyncTime = mDB.getLastSyncTime(useridx);
			mDB.closeDB();
			if(lastSyncTime!=0) tStrLastSyncTime = util.getDateTimeFormatString(mContext, new Date(lastSyncTime))+"";
			mTxtLastSyncTime.setText(tStrLastSyncTime);
		} catch (Exception e) {}
	}

	/** ProgressBar와 서버에서 받아오는 정보 초기화 Runnable **/
	private Runnable mInitDataRun = new Runnable(){
		public void run() {

			// The first message renders the cached preference values right away; the second, at
			// the end, renders whatever this pass saved.
			mInitDataHan.sendEmptyMessage(0);
			try{
				final SharedPreferences tPF = G.getPreferences(mContext);
				// Defaults to true, so the first load after install or logout runs this account
				// check.
				boolean initLogin=tPF.getBoolean("EvernoteSyncLogout", true);
				if(initLogin){
					User tUser = mEvernoteSession.createUserStore().getUser(mEvernoteSession.getAuthToken());
					SharedPreferences.Editor tLoginEd = tPF.edit();
					// A username that differs from the stored one marks a full sync and zeroes the
					// stored quota, which forces the quota fetch below.
					if(!tPF.getString("EvernoteSyncUsername", "").equals(tUser.getUsername()+"")){
						tLoginEd.putBoolean("EvernoteFullSync", true);
						tLoginEd.putLong("EvernoteQuotaBytesUsed", 0);
						tLoginEd.putLong("EvernoteQuotaBytesTotal", 0);
					}

					tLoginEd.putBoolean("EvernoteSyncLogout", false);
					tLoginEd.apply();
				}

				SharedPreferences.Editor tEd = tPF.edit();

				long saveTime = tPF.getLong("EvernoteSyncInfoSaveTime", 0);
				long nowTime = (new Date()).getTime();
				boolean isInfoGet = false;
				// Info is refetched whenever the current time has passed the stored save time; a
				// save time of 0 always triggers it.
				if(saveTime<nowTime){
					isInfoGet = true;
				}


				// Each block also runs when its preference is still empty, even if the save time
				// has not passed.
				if( tPF.getString("EvernoteSyncUsername", "").equals("") || isInfoGet){
					String tStrTitle="";
					User tUser = mEvernoteSession.createUserStore().getUser(mEvernoteSession.getAuthToken());	//Get UserInfo from Server
					tStrTitle = tUser.getUsername()+"";
					tEd.putString("EvernoteSyncUsername", (tStrTitle!=null) ? tStrTitle : "");
				}
				if(tPF.getString("EvernoteSyncUploadLimit", "").equals("") || isInfoGet){
					String tStrTitle="";
					User tUser = mEvernoteSession.createUserStore().getUser(mEvernoteSession.getAuthToken());	//Get UserInfo from Server
					Accounting tAccounting = tUser.getAccounting();
					// Long milliseconds to whole days with truncation: 3.5 days remaining gives 3,
					// and a cycle end already past gives zero or a negative count.
					int ret = (int) (((tAccounting.getUploadLimitEnd()-((new Date()).getTime()))/1000/60/60/24));
					tStrTitle = ret+"";
					tEd.putString("EvernoteSyncUploadLimit", (tStrTitle!=null) ? tStrTitle : "");
				}

				// A used quota of 0 is treated as never fetched. The account check above resets it
				// to 0 when the account changes.
				if(tPF.getLong("EvernoteQuotaBytesUsed", 0)==0 || isInfoGet){
					tEd.putLong("EvernoteQuotaBytesUsed", mEvernoteSession.createNoteStore().getSyncState(mEvernoteSession.getAuthToken()).getUploaded());
					tEd.putLong("EvernoteQuotaBytesTotal", mEvernoteSession.createUserStore().getUser(mEvernoteSession.getAuthToken()).getAccounting().getUploadLimit());
				}

				if(isInfoGet){
					Calendar nowCal = Calendar.getInstance();
					// The next fetch is due at the top of the hour two hours ahead: a fetch at
					// 14:37 stores 16:00 of the same day.
					nowCal.set(Calendar.HOUR_OF_DAY, nowCal.get(Calendar.HOUR_OF_DAY)+2);
					nowCal.set(Calendar.MINUTE, 0);
					nowCal.set(Calendar.SECOND, 0);
					nowCal.set(Calendar.MILLISECOND, 0);
					tEd.putLong("EvernoteSyncInfoSaveTime",nowCal.getTimeInMillis());
				}

				// Apart from the account check, this is the only apply in the method. If any server
				// call above throws, nothing fetched in this pass is saved.
				tEd.apply();
			}catch(Exception e){}
			// Sent even when a server call failed, so the screen is always redrawn from
			// preferences.
			mInitDataHan.sendEmptyMessage(0);
		}
	};


	/** 전달받은 정보를 통한 화면 갱신 Handler **/
	private Handler mInitDataHan = new Handler(){
		public void handleMessage(Message msg) {

			final SharedPreferences tPF = G.getPreferences(mContext);

			// onService(10100) reports the sync state; an empty result, including after a
			// RemoteException, counts as not running.
			String isSyncRun = "";
			try{
				if(mService==null) mService = mGlobal.getSyncService();
				if(mService!=null){
					isSyncRun = mService.onService(10100);
				}else{
					mGlobal.startSyncService();
				}
			}catch(RemoteException e){
				isSyncRun = "";
				e.printStackTrace();
			}


			String tStrTitle="";
			tStrTitle = tPF.getString("EvernoteSyncUsername", "");
			((TextView)findViewById(R.id.txt_accountId)).setText(tStrTitle+"");

			tStrTitle = tPF.getString("EvernoteSyncUploadLimit", "");
			((TextView)findViewById(R.id.txt_dayLeftInCycle)).setText(tStrTitle+"");

			// The defaults 100 and 10000 apply only when the keys were never written.
			long quotabytes_used= tPF.getLong("EvernoteQuotaBytesUsed", 100);
			long quotabytes_total=tPF.getLong("EvernoteQuotaBytesTotal", 10000);

			String QuotaBytes = util.getByteString(quotabytes_used)+" / "+util.getByteString(quotabytes_total);

			((TextView)findViewById(R.id.txt_CurrentUsageMonthlyUploadAllowance)).setText(QuotaBytes+"");

			// Percentage by floating-point division and truncation: 2,500,000 of 60,000,000 bytes
			// gives 4.16, shown as 4.
			int progressInt = (int)(((double)(quotabytes_used))/((double)(quotabytes_total))*100);
			// Clamped to 1..100; a stored total of 0 gives NaN or infinity, which the cast and
			// clamp turn into 1 or 100.
			if(progressInt<1)progressInt=1;
			else if(progressInt>100)progressInt=100;
			mProgressBar.setProgress(progressInt);



			boolean EvernoteDefSync = (tPF.getInt("SyncDefault", 0)==1);
			// The checked state is applied before the listener is attached, so on the first pass
			// restoring stored values does not write them back.
			mSwitchDefaultSync.setChecked(EvernoteDefSync);
			mSwitchDefaultSync.setOnCheckedChangeListener(mOCCL);

			mSwitchAutoSync.setChecked(tPF.getBoolean("SyncAutoSync", false));
			mSwitchAutoSync.setOnCheckedChangeListener(mOCCL);

			mSwitchAutoSyncWiFi.setChecked(tPF.getBoolean("SyncAutoSyncWifi", false));
			mSwitchAutoSyncWiFi.setOnCheckedChangeListener(mOCCL);


			String tStrLastSyncTime = "";
			int useridx = mGlobal.getEverUserIdx();
			mgr_Database2  mDB = new mgr_Database2(mContext);
			mDB.openDB();
			long lastSyncTime = mDB.getLastSyncTime(useridx);
			mDB.closeDB();
			if(lastSyncTime!=0) tStrLastSyncTime = util.getDateTimeFormatString(mContext, new Date(lastSyncTime))+"";
			mTxtLastSyncTime.setText(tStrLastSyncTime);

			setAutoSyncEnabled(EvernoteDefSync);

			// Any result other than null, "" or "0" means a sync is in progress and the button is
			// disabled.
			if( isSyncRun!=null && ((!isSyncRun.equals(""))) && (!isSyncRun.equals("0"))){
				setSyncBtnEnabled(false);
			}else{
				setSyncBtnEnabled(true);
			}
		}
	};

	/** 각 스위치의 체크 처리 리스너 **/
	private CompoundButton.OnCheckedChangeListener mOCCL = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			final SharedPreferences tPF = G.getPreferences(mContext);
			switch(buttonView.getId()){
			case R.id.switch_defaultSync:
				// Besides storing the flag, turning default sync off greys out the auto-sync
				// controls at once.
				tPF.edit().putInt("SyncDefault", isChecked ? 1 : 0).apply();
				setAutoSyncEnabled(isChecked);
			break;
			case R.id.switch_autoSync:
				tPF.edit().putBoolean("SyncAutoSync", isChecked).apply();
			break;
			case R.id.switch_autoSyncOnWiFiOnly:
				tPF.edit().putBoolean("SyncAutoSyncWifi", isChecked).apply();
			break;
			}
		}
	};

	/** 자동, 수동 동기화 버튼의 활성/비활성화 설정 **/
	private static void setStaticAutoSyncEnabled(boolean isEnabled){
		try{
			// Uses only the static mirrors, so it acts on the attached panel; when they are null
			// the catch-all makes the call a no-op.
			mSSwitchAutoSync.setEnabled(isEnabled);
			mSSwitchAutoSyncWiFi.setEnabled(isEnabled);
			mSTxtAutoSync.setEnabled(isEnabled);
			mSTxtAutoSyncWiFi.setEnabled(isEnabled);
			mSTxtAutoSync.setTextColor(mSContext.getResources().getColor(isEnabled ? R.color.black : R.color.gray));
			mSTxtAutoSyncWiFi.setTextColor(mSContext.getResources().getColor(isEnabled ? R.color.black : R.color.gray));
		}catch(Exception e){}
	}

	/** 동기화 시작/중지 토글 버튼의 활성/비활성화 설정 **/
	public static void setSyncBtnEnabled() {
		try{
			// Unlike the instance version, this always shows _12_07 and enables the button
			// whenever default sync is on, with no running-sync check for the button itself.
			boolean delf = (G.getPreferences(mSContext).getInt("SyncDefault", 0)==1);
			if(delf){
				mSBtnSync.setEnabled(true);
				mSBtnSync.setTextColor(mSContext.getResources().getColor(R.color.black));
				mSBtnSync.setText(R.string._12_07);
			}else{
				mSBtnSync.setEnabled(false);
				mSBtnSync.setTextColor(mSContext.getResources().getColor(R.color.gray));
				mSBtnSync.setText(R.string._12_07);
			}
			String tStrLastSyncTime = "";
			int useridx = ((G)((Activity)(mSContext)).getApplication()).getEverUserIdx();
			mgr_Database2  mDB = new mgr_Database2(mSContext);
			mDB.openDB();
			long lastSyncTime = mDB.getLastSyncTime(useridx);
			mDB.closeDB();
			if(lastSyncTime!=0) tStrLastSyncTime = util.getDateTimeFormatString(mSContext, new Date(lastSyncTime))+"";
			mSTxtLastSyncTime.setText(tStrLastSyncTime);

			// Reads the running-sync state through the application context, while the user index
			// above comes through the Activity's application.
			String isSyncRun = ((G)(mSContext.getApplicationContext())).getNowSync();

			if(isSyncRun!=null){
				mSSwitchDefaultSync.setEnabled(false);
				mSTxtDefaultSync.setTextColor(mSContext.getResources().getColor(R.color.gray));
				setStaticAutoSyncEnabled(false);
			}else{
				mSSwitchDefaultSync.setEnabled(true);
				mSTxtDefaultSync.setTextColor(mSContext.getResources().getColor(R.color.black));
				setStaticAutoSyncEnabled(delf);
			}
		}catch(Exception e){}
	}
}
