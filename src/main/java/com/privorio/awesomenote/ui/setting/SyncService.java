/*
 * Runs full Evernote or Google Drive syncs on a background thread and reports to a single
 * registered client through integer codes. A client binds with the remote-service action,
 * registers a callback, and sends SYNCMSG codes to onService. Status queries, Google Drive start
 * and stop need no session, while the other codes first need a logged-in Evernote session. Only
 * one sync thread runs at a time: a start while it is alive is answered with
 * SYNCRET_ALL_SYNC_START_FAIL. When the thread finishes it clears mNowSync, maps the manager's
 * result to a SYNCRET code, and on success stores the last sync time.
 */
package com.privorio.awesomenote.ui.setting;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.db.mgr_Database2;
import com.privorio.awesomenote.db.mgr_SyncEvernote;
import com.privorio.awesomenote.db.mgr_SyncGoogleDrive;
import com.privorio.util.lg;
import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.type.Accounting;
import com.evernote.edam.type.User;

import java.util.Calendar;
import java.util.Date;

public class SyncService extends Service {

    public static final int  SYNCMSG_EVERNOTE_ALL_SYNC_START 		= 10000;	// 시작
    public static final int  SYNCMSG_GOOGLEDRIVE_ALL_SYNC_START 	= 11000;	// 시작
    public static final int SYNCMSG_NOW_SYNC_THREAD_STATE			= 10100;	// 현재 동기화 실행중 인지 아닌지 확인 ( TRUE or FALSE )
    public static final int SYNCMSG_SET_SYNC_DEFAULT_INIT			= 10200;	// 동기화 초기 설정
    public static final int SYNCMSG_GET_SYNC_STATE_TXT				= 10300;	// 동기화 상태
    public static final int SYNCMSG_GET_NOW_SYNC_STATE				= 10400;    // 현재 동기화 상태
    
    
    public static final int SYNCMSG_SYNC_STOP 						= 12000;	// 동기화 중지
    
    public static final int SYNCRET_SYNC_THREAD_RUN					= 20100;	// 현재 동기화 실행됨
    public static final int SYNCRET_SYNC_THREAD_NOTRUN 				= 20101;	// 현재 동기화 실행 안됨
    
    
    public static final int SYNCRET_MISS_LOGIN						= 29998; 
    public static final int SYNCRET_MISS_SESSION					= 29997;
    public static final int SYNCRET_MISS_MSG						= 29999;
    
    public static final int SYNCRET_ALL_SYNC_START_OK 					= 20000;	// 전체 동기화 성공
    public static final int SYNCRET_ALL_SYNC_START_FAIL 				= 20001;	// 전체 동기화 실패 ( 동기화 실행중 )
    public static final int SYNCRET_ALL_SYNC_START_UPDATEFAIL			= 20002;	// 전체 동기화중 UPDATE 오류
    public static final int SYNCRET_ALL_SYNC_START_CHECKFAIL			= 20003;	// 전체 동기화중 CHECK 오류
    
    public static final int SYNCRET_ALL_SYNC_START_NOT_LOGIN 			= 20009;	// 동기화 실패 - 로그인 필요
    public static final int SYNCRET_ALL_SYNC_START_NOT_LOGIN_GOOGLE		= 20010;
    
    public static final int SYNCRET_STOP_SYNC_END 						= 22000;	// 강제로 종료됨 
    
    /**
     * Cleared by SYNCMSG_SYNC_STOP and set to true again before each new sync thread starts. It is
     * volatile so that a change made on a binder thread is seen by other threads.
     */
    public static volatile boolean isRunSync = true;  // 동기화 중지 요청 시 false
    /**
     * Start code of the running sync (10000 or 11000), reset to 0 by the sync thread when it ends.
     */
    private int mNowSync = 0;
    
    //// 동기화 관련 
    private Thread mSyncSingleThread = null;
    private mgr_SyncEvernote mSyncEvernoteDB = null;
    private mgr_SyncGoogleDrive mSyncGoogleDriveDB = null;

	// 현재 Evernote 세션
	private EvernoteSession mEvernoteSession;
	
	/**
	 * Static and shared; the state-text query empties it unless it begins with one of three known
	 * resource strings.
	 */
	public static String mStateStr = "";  // 동기화 상태
	
	/** 클라이언트 콜백 */
	private static SyncServiceCallback mCallback;

	/**
	 * Exceptions, including RemoteException from a client that is gone, are printed and swallowed,
	 * so a failed callback never stops a sync thread. The frequently polled state-text code is
	 * left out of the log.
	 */
	private void sendMessageCallback(int msg) {

		try {
			if (mCallback != null)
				mCallback.MessageCallback(msg);

			if( SYNCMSG_GET_SYNC_STATE_TXT != msg ) 
				lg.d("sendMessageCallback msg = "+msg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private ISyncService.Stub mBinder = new ISyncService.Stub() {
		@Override
		public void registerCallback(SyncServiceCallback cb) throws RemoteException {
			if (cb != null){
				// Only one callback is held: a new registration replaces the previous one, and
				// because the field is static it is shared by every service instance.
				SyncService.mCallback = cb;
			}
		}
		
		@Override
		public void unregisterCallback(SyncServiceCallback cb) throws RemoteException {
			if (cb != null){
				// Clears the current callback whichever non-null cb is passed, even one that was
				// never registered.
				mCallback = null;
			}
		}

		@Override
		public String onService(int msg) throws RemoteException {
			
			// 업데이트 상태는 세션이 필요 없음
			switch( msg ) {
				case SYNCMSG_NOW_SYNC_THREAD_STATE :
					sendMessageCallback(isSyncThreadRun()?SYNCRET_SYNC_THREAD_RUN:SYNCRET_SYNC_THREAD_NOTRUN);
					// Returns the running sync's start code as text, for example "11000" during a
					// Google Drive sync, otherwise "0".
					return isSyncThreadRun()?mNowSync+"":"0";
				case SYNCMSG_GET_SYNC_STATE_TXT :

					// 지정된 상태 메시지로 시작하지 않으면 지움
					if( mStateStr == null ) 
						mStateStr = "";
					else if( !mStateStr.startsWith(getApplicationContext().getString(R.string._19_01)) 
					&& !mStateStr.startsWith(getApplicationContext().getString(R.string._19_08)) 
					&& !mStateStr.startsWith(getApplicationContext().getString(R.string._104_55)) )
					
						mStateStr = "";
					sendMessageCallback(SYNCMSG_GET_SYNC_STATE_TXT);
					return mStateStr;
				case SYNCMSG_GET_NOW_SYNC_STATE :
					return mNowSync+"";
				case SYNCMSG_GOOGLEDRIVE_ALL_SYNC_START :
					if( !isSyncThreadRun() ) {
						mNowSync = SYNCMSG_GOOGLEDRIVE_ALL_SYNC_START;
						isRunSync = true;
						mSyncSingleThread = new Thread(mRunAllSyncGoogleDrive);
						mSyncSingleThread.start();
						sendMessageCallback(SYNCMSG_GOOGLEDRIVE_ALL_SYNC_START);
					} else {
						sendMessageCallback(SYNCRET_ALL_SYNC_START_FAIL);
					}
					return null;
				case SYNCMSG_SYNC_STOP :

					lg.i("Sync stop !!!");
					isRunSync = false;
					sendMessageCallback(SYNCMSG_SYNC_STOP);
					
					return null;
			}
			
			// Every code not handled above needs a session. A null session reports
			// SYNCRET_MISS_SESSION, and a logged-out session reports SYNCRET_MISS_LOGIN.
			mEvernoteSession = ((G)getApplicationContext()).setupSession();
			if( mEvernoteSession != null ) {
				boolean isLogin = mEvernoteSession.isLoggedIn();
				if( isLogin ) {
					switch( msg ) {
						case SYNCMSG_EVERNOTE_ALL_SYNC_START :
							
							if( !isSyncThreadRun() ) {
								mNowSync = SYNCMSG_EVERNOTE_ALL_SYNC_START;
								isRunSync = true;
								mSyncSingleThread = new Thread(mRunAllSyncEvernote);
								mSyncSingleThread.start();
								sendMessageCallback(SYNCMSG_EVERNOTE_ALL_SYNC_START);
							} else {
								sendMessageCallback(SYNCRET_ALL_SYNC_START_FAIL);
							}
							
							return null;
							
						case SYNCMSG_SET_SYNC_DEFAULT_INIT :
							(new Thread() {
								@Override
								public void run() {
									
									// Get a local user info
									SharedPreferences tPF = G.getPreferences(getApplicationContext());
							        SharedPreferences.Editor tEd = tPF.edit();
							        try {

										Accounting tAccounting;
										User tUser;
										
										// 로그인 상태 확인
								        if( mEvernoteSession.isLoggedIn() ) {

											// Get User Info
											tUser = mEvernoteSession.createUserStore().getUser(mEvernoteSession.getAuthToken());
										
											// Get Account Info
											tAccounting = tUser.getAccounting();
											String username = tUser.getUsername()+"";
											
											// 저장 
											tEd.putString("EvernoteSyncUsername", username);
									        // Current time minus the upload-limit end, in whole
									        // days truncated toward zero; for example, an end 36
									        // hours ahead gives -1.
									        int ret = (int)((new Date().getTime() - tAccounting.getUploadLimitEnd()) / 1000 / 60 / 60 / 24);
									        tEd.putString("EvernoteSyncUploadLimit", String.valueOf(ret));
									        
									        // 저장 - 정보 갱신 시간 ( 현재 + 2 )
									        Calendar nowTime = Calendar.getInstance();
									        // Two hours past the current hour, on the hour. The
									        // lenient default Calendar rolls an hour past 23 into
									        // the next day, so 23:40 becomes 01:00 the following
									        // day.
									        nowTime.set(Calendar.HOUR_OF_DAY, nowTime.get(Calendar.HOUR_OF_DAY)+2);
									        nowTime.set(Calendar.MINUTE, 0);
									        nowTime.set(Calendar.SECOND, 0);
									        nowTime.set(Calendar.MILLISECOND, 0);
									        tEd.putLong("EvernoteSyncInfoSaveTime", nowTime.getTimeInMillis());
								        }
							        } catch( Exception e ) {}
							        // Runs even when the fetch threw, so any keys put before the
							        // failure are still saved.
							        tEd.apply();
								}
							}).start();
							// The reply goes out immediately, before the background fetch
							// finishes.
							sendMessageCallback(SYNCRET_MISS_MSG);
							break;
						default :
							sendMessageCallback(SYNCRET_MISS_MSG);
							break;
					}
				} else {
					// An init request while logged out is dropped without a callback.
					if(msg != SYNCMSG_SET_SYNC_DEFAULT_INIT) {
						sendMessageCallback(SYNCRET_MISS_LOGIN);
					}
				} // Login Check End
			} else {
				// A new session is set up again here, so the next request may find one.
				mEvernoteSession = ((G)getApplicationContext()).setupSession();
				sendMessageCallback(SYNCRET_MISS_SESSION);
			} // Session Check End
			return null;
		}
    };
    
    //// Evernote 동기화 - Thread
    private Runnable mRunAllSyncEvernote = new Runnable() {
		@Override
		public void run() {
			
			lg.i("startSync");
			
			if( mSyncEvernoteDB == null )
				mSyncEvernoteDB = new mgr_SyncEvernote(getApplicationContext());
			
			// Blocks this sync thread until the manager returns its result code.
			int ret = mSyncEvernoteDB.syncStart(mEvernoteSession);
			// Cleared before any callback, so a state query made in reaction to the callback
			// already sees 0.
			mNowSync = 0;
			switch(ret) {
				case 1 :
					sendMessageCallback(SYNCRET_ALL_SYNC_START_FAIL);
					break;
				case 2 :
					sendMessageCallback(SYNCRET_ALL_SYNC_START_UPDATEFAIL);
					break;
				case 3 :
					sendMessageCallback(SYNCRET_ALL_SYNC_START_CHECKFAIL);
					break;
				case SYNCRET_ALL_SYNC_START_NOT_LOGIN :
				case SYNCRET_ALL_SYNC_START_NOT_LOGIN_GOOGLE :
					sendMessageCallback(SYNCRET_ALL_SYNC_START_NOT_LOGIN);
					break;
				// A sync ended by a stop request is reported as success, but the last sync time is
				// not stored.
				case SYNCRET_STOP_SYNC_END :
					sendMessageCallback(SYNCRET_ALL_SYNC_START_OK);
					break;
				// Any other result, including 0, counts as success. The time is stored under the
				// Evernote user index, and a failure while storing it is ignored and still
				// reported as success.
				default :
					try {
			        	// 업데이트 마지막 시간 업데이트 
			        	int useridx = ((G)getApplicationContext()).getEverUserIdx();
						
						mgr_Database2 mDB = new mgr_Database2(getApplicationContext());
						mDB.openDB();
			            
						mDB.setLastSyncTime(useridx, new Date().getTime());
						
						mDB.closeDB();
			            
					} catch( Exception e ) {}
					sendMessageCallback(SYNCRET_ALL_SYNC_START_OK);
					break;
			}
		}
	};
	
	//// GoogleDrive 동기화 - Thread
    private Runnable mRunAllSyncGoogleDrive = new Runnable() {
		@Override
		public void run() {
			
			lg.i("startSync");
			
			if( mSyncGoogleDriveDB == null )
				mSyncGoogleDriveDB = new mgr_SyncGoogleDrive(getApplicationContext());
			
			int ret = mSyncGoogleDriveDB.syncStart(getApplicationContext());
			
			mNowSync = 0;
			switch(ret) {
				case 1 :
					sendMessageCallback(SYNCRET_ALL_SYNC_START_FAIL);
					break;
				case 2 :
					sendMessageCallback(SYNCRET_ALL_SYNC_START_UPDATEFAIL);
					break;
				case 3 :
					sendMessageCallback(SYNCRET_ALL_SYNC_START_CHECKFAIL);
					break;
				case SYNCRET_ALL_SYNC_START_NOT_LOGIN :
				case SYNCRET_ALL_SYNC_START_NOT_LOGIN_GOOGLE :
					// Unlike the Evernote path, both not-login results are reported as the
					// Google-specific code.
					sendMessageCallback(SYNCRET_ALL_SYNC_START_NOT_LOGIN_GOOGLE);
					break;
				case SYNCRET_STOP_SYNC_END :
					sendMessageCallback(SYNCRET_ALL_SYNC_START_OK);
					break;
				default :
					try {
			        	// 업데이트 마지막 시간 업데이트 
			        	int useridx = ((G)getApplicationContext()).getGoogleUserIdx();
						
						mgr_Database2 mDB = new mgr_Database2(getApplicationContext());
						
						mDB.openDB();
			            
						mDB.setLastSyncTime(useridx, new Date().getTime());
						
						mDB.closeDB();
			            
					} catch( Exception e ) {}
					sendMessageCallback(SYNCRET_ALL_SYNC_START_OK);
					break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
        // Only an intent with the remote-service action receives the binder; any other intent gets
        // null and cannot use the service.
        if ("com.privorio.awesomenote.sync.REMOTE_SERVICE".equals(intent.getAction())) {
            return mBinder;
        }
        return null;
    }

    @Override
    public void onCreate() {
    	
    	// Both managers are created up front; the sync threads also create them lazily if either
    	// is null.
    	mSyncEvernoteDB = new mgr_SyncEvernote(getApplicationContext());
    	mSyncGoogleDriveDB = new mgr_SyncGoogleDrive(getApplicationContext());
    	
    	super.onCreate();
    }
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * A finished thread counts as not running, so a new start is accepted once the previous sync
     * thread has ended.
     */
    private boolean isSyncThreadRun() {
    	boolean isRun = false;
		 
		if( mSyncSingleThread != null && mSyncSingleThread.isAlive() )
			isRun = true;
		
		return isRun;
    }
}
