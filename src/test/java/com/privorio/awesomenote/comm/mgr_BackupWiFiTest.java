package com.privorio.awesomenote.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.ui.main.v_Main;
import com.privorio.base.b_Activity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Wi-Fi backup / restore server of mgr_Backup (port 10000, comm.wifi.HttpFileHandler).
 */
@RunWith(RobolectricTestRunner.class)
public class mgr_BackupWiFiTest {
	private Context mContext;
	private mgr_Backup mBackup;
	/**
	 * Codes of every message the recorder handlers receive, in arrival order; both handlers of a
	 * test write into these two lists.
	 */
	private final List<Integer> mWhats = new ArrayList<Integer>();
	private final List<Object> mObjs = new ArrayList<Object>();

	/** Stands in for the main screen, whose context the handler's pages read their strings from. */
	public static class HostActivity extends b_Activity {
		@Override protected void _onConfigurationChanged() { }
		@Override protected void _procMessage(Message msg) { }
		@Override public void _onLongClick(MotionEvent e) { }
		@Override public void _onGestureEnd() { }
		@Override public boolean _onGestureScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }
		@Override public void _onGestureSwipe(int direction) { }
	}

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		mgr_Database.init(mContext);
		mBackup = new mgr_Backup(mContext);

		b_Activity tHost = Robolectric.buildActivity(HostActivity.class).get();
		// The empty _onInit keeps v_Main's own initialisation out of the test; only the instance
		// placed in mV_Main is needed.
		v_Main tMain = new v_Main(tHost) {
			@Override
			public void _onInit() {
			}
		};
		setMainView(tMain);
	}

	@After
	public void tearDown() throws Exception {
		// Runs even when a test fails, so the server a test started does not outlive it, and the
		// static view is reset for the next test.
		mBackup.stopWifiBackup(mContext);
		setMainView(null);
	}

	@Test
	public void backupGet_404WhenFileMissing() throws Exception {
		Handler tNameHan = recorder();
		Handler tDoneHan = recorder();
		// Both handlers record into the same lists; the test expects exactly one message carrying
		// an object, the backup file name.
		mBackup.startWiFiBackup(tNameHan, tDoneHan, mContext, null);
		// Handler messages wait on the paused main looper; idling delivers them so that mObjs is
		// filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, mObjs.size());
		String tName = (String) mObjs.get(0);
		assertNotNull(tName);
		File tFile = new File(C.SHAREFOLDER + tName);
		// URLEncoder turns spaces into "+", which a URL path reads as a literal plus, so they are
		// replaced with %20; for example "a b.anb" becomes "/a%20b.anb".
		URL tUrl = new URL("http://127.0.0.1:" + mgr_Backup.WIFI_PORT + "/" + URLEncoder.encode(tName, "UTF-8").replace("+", "%20"));

		// Deleting the shared file after the server announced it makes the request ask for a file
		// that no longer exists, which must answer 404.
		assertTrue(tFile.delete());
		HttpURLConnection tConn = (HttpURLConnection) tUrl.openConnection();
		assertEquals(404, tConn.getResponseCode());
	}

	private Handler recorder() {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mWhats.add(msg.what);
				// Only messages with an object are added to mObjs, so its indexes need not line up
				// with mWhats.
				if (msg.obj != null)
					mObjs.add(msg.obj);
			}
		};
	}

	private static void setMainView(v_Main view) throws Exception {
		// set(null, …) writes the static value; setAccessible allows the write whatever the
		// field's access modifier.
		Field f = a_AwesomeNote.class.getDeclaredField("mV_Main");
		f.setAccessible(true);
		f.set(null, view);
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0)
				out.write(b, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
