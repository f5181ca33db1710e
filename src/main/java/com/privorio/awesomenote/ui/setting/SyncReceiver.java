/*
 * Schedules and reacts to a recurring sync alarm. On boot it cancels any alarm it still holds and
 * arms a one-shot alarm five minutes ahead. When that alarm's broadcast arrives, it first re-arms
 * itself two hours ahead. It then reads which sync backend is chosen and that backend's auto-sync
 * and Wi-Fi-only flags, and asks the sync service to start a full sync. The pending intent and
 * alarm manager are kept in static fields, so a later receiver instance can cancel the alarm an
 * earlier one set.
 */
package com.privorio.awesomenote.ui.setting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import com.privorio.awesomenote.G;

public class SyncReceiver extends BroadcastReceiver {

	/**
	 * Two hours in milliseconds: 1000*60*60*2 = 7,200,000, which fits in an int.
	 */
	private static final int UPDATE_INTERVAL = 1000 * 60 * 60 * 2; 
	private ISyncService mService;
	private G mGlobal;
    
    /**
     * Static so that removePreviousAlarm can reach an alarm set by another receiver instance in
     * the same process; null until startPreviousAlarm has run.
     */
    private static PendingIntent mSender = null;
    private static AlarmManager mManager = null;
    
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		SharedPreferences tPF = G.getPreferences(context);
		if( action.equals(Intent.ACTION_BOOT_COMPLETED) ) {
			removePreviousAlarm();
			// After boot the first alarm fires 5*60*1000 = 300,000 ms later, not a full interval.
			startPreviousAlarm(context, intent, 5 * 60 * 1000);
			
		} else if( action.equals("com.privorio.awesomenote.syncstart") ) {
			
			removePreviousAlarm();
			// Re-arming on every delivery is what makes the one-shot alarm repeat every two hours,
			// whether or not a sync then runs.
			startPreviousAlarm(context, intent);
			
			// SyncDefault picks the backend: 1 reads the Evernote flags, 2 the Google Drive flags,
			// and any other value leaves both flags false so no sync starts.
			int defSync = tPF.getInt("SyncDefault", 0);
			boolean isAutoSync = false;
			boolean isAutoSyncWiFi = false;

			WifiManager wManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wManager.getConnectionInfo();
			boolean isWifi = wManager.isWifiEnabled() && wInfo != null
					&& wInfo.getSupplicantState() == SupplicantState.COMPLETED;
			
			if( defSync == 1 ) {
				isAutoSync = tPF.getBoolean("SyncAutoSync", false);
				isAutoSyncWiFi = tPF.getBoolean("SyncAutoSyncWifi", false);
				
			} else if( defSync == 2 ) {
				isAutoSync = tPF.getBoolean("SyncAutoSyncGoogle", false);
				isAutoSyncWiFi = tPF.getBoolean("SyncAutoSyncWifiGoogle", false);
			}
			
			// isWifiEnabled reports the radio switched on, so the supplicant state is also checked for an active connection.
			if( isAutoSync == true 
					&& ( isAutoSyncWiFi == false 
				|| (isAutoSyncWiFi == true && isWifi == true) ) 
				&& ( defSync == 1 || defSync == 2 ) ) {

				// Example: backend 2 with auto-sync and Wi-Fi-only both on, but the radio on and
				// not associated, fails the check and does not reach this call.
				startSync(context, defSync);
			}
		}
	}
	
	/**
	 * Looks up the application object and its sync service lazily and caches them on this
	 * instance. If the service is not available yet, it only asks the application to start it, so
	 * no sync is requested until a later alarm. Any exception clears both caches so the next call
	 * looks them up again.
	 */
	public void startSync(Context cont, int defSync) {
		
		try {
			
			if( mGlobal == null )
				mGlobal = (G)cont.getApplicationContext();
			if( mService == null )
				mService = mGlobal.getSyncService();
			
			if( mService != null ) {

				if( defSync == 1 ) {
					try {
						mService.onService(SyncService.SYNCMSG_EVERNOTE_ALL_SYNC_START);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else if( defSync == 2 ) {
					try {
						mService.onService(SyncService.SYNCMSG_GOOGLEDRIVE_ALL_SYNC_START);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
			} else {
				mGlobal.startSyncService();
			}
	    } catch( Exception e ) {
	    	e.printStackTrace();
	    	mGlobal = null;
	    	mService = null;
	    }
	}
	
	public void startPreviousAlarm(Context cont) {
		startPreviousAlarm(cont, new Intent("com.privorio.awesomenote.syncstart"), UPDATE_INTERVAL);
	}
	
	public void startPreviousAlarm(Context cont, Intent intent) {
		startPreviousAlarm(cont, intent, UPDATE_INTERVAL);
	}
	
	/**
	 * Arms one alarm `time` ms after the current wall-clock time, using RTC, which does not wake
	 * the device. The action is overwritten so that any passed intent arrives as the sync-start
	 * broadcast handled in onReceive.
	 */
	public void startPreviousAlarm(Context cont, Intent intent, int time) {
		
		long firstTime = System.currentTimeMillis();
	    firstTime += time;
		
		intent.setAction("com.privorio.awesomenote.syncstart");
		
	    mSender = PendingIntent.getBroadcast(cont, 0, intent, 0);
	    mManager = (AlarmManager)cont.getSystemService(Context.ALARM_SERVICE);

	    mManager.set(AlarmManager.RTC, firstTime, mSender);
	}
	
	/**
	 * Cancels both the pending intent and the alarm. Does nothing while the statics are null, for
	 * example in a fresh process right after boot.
	 */
	public void removePreviousAlarm() {
		if( mManager != null && mSender != null ) {
			mSender.cancel();
			mManager.cancel(mSender);
		}
	}
	
}
