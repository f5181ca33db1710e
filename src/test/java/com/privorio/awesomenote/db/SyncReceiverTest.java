package com.privorio.awesomenote.db;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.ui.setting.SyncReceiver;
import com.privorio.awesomenote.ui.setting.SyncService;
import com.privorio.server.GoogleDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The automatic sync's rules. SyncReceiver starts the default service's sync through G's bound
 * SyncService only on Wi-Fi when so set, and sets its alarm 5 minutes after boot (the sync at the
 * app's start and the next alarm 2 hours out are tested from the start in jobs.SyncJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncReceiverTest {

	private GoogleDriveServer mServer;
	private SyncTestApp mApp;

	@Before
	public void setUp() throws Exception {
		mServer = GoogleDriveServer.start(0);
		System.setProperty(GoogleDriveServer.PORT_SETTING, String.valueOf(mServer.getPort()));
		mApp = new SyncTestApp();
		mApp.empty();
		mApp.signInGoogle("access-token", "refresh-token");
		G.getPreferences(mApp.app).edit().putInt("SyncDefault", 2).putBoolean("SyncAutoSyncGoogle", true).commit();

		// G binds SyncService as on the device.
		shadowOf(mApp.app).setComponentNameAndServiceForBindService(
				new ComponentName(mApp.app, SyncService.class), mApp.service().asBinder());
		mApp.app.startSyncService();
		shadowOf(Looper.getMainLooper()).idle();
		mApp.collectFromG();
	}

	@After
	public void tearDown() {
		mServer.stop();
		System.clearProperty(GoogleDriveServer.PORT_SETTING);
	}

	private long nextAlarmIn() {
		AlarmManager am = (AlarmManager) mApp.app.getSystemService(Context.ALARM_SERVICE);
		return shadowOf(am).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
	}

	@Test
	public void boot_setsAlarmFiveMinutesOut() {
		new SyncReceiver().onReceive(mApp.app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		long in = nextAlarmIn();
		assertTrue(in > 4 * 60 * 1000 && in <= 5 * 60 * 1000);
	}

	@Test
	public void wifiOnly_withoutWifi_startsNothing() throws Exception {
		G.getPreferences(mApp.app).edit().putBoolean("SyncAutoSyncWifiGoogle", true).commit();
		((WifiManager) mApp.app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		mServer.clearCalls();
		new SyncReceiver().onReceive(mApp.app, new Intent("com.privorio.awesomenote.syncstart"));
		assertNull(mApp.app.getNowSync());
		assertTrue(mServer.getCalls().isEmpty());
	}
}
