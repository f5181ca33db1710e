package com.privorio.awesomenote.jobs;

import static com.privorio.awesomenote.jobs.NoteSteps.str;
import static com.privorio.awesomenote.jobs.NoteSteps.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Note_Ok_Cancel;
import com.privorio.awesomenote.ui.setting.a_SettingMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Backup jobs, each from the program's start through the settings' Backup and Wi-Fi backup
 * pages: back up and restore on the device, delete a backup, and back up / restore over Wi-Fi with
 * the test as the PC's browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BackupJobsTest {
	private a_AwesomeNote act;
	private a_SettingMain settings;

	@After
	public void tearDown() {
		if (G.Backup != null) G.Backup.stopWifiBackup(RuntimeEnvironment.getApplication());
	}

	/** Backup page → back up → confirm; the note is changed; tap the backup in the list → confirm → the note is back. */
	@Test
	public void backUpThenRestoreFromTheList() throws Exception {
		int idx = note("Shopping", "milk");
		start();
		byte[] photo = { 9, 8, 7, 6 };
		Files.write(new File(C.IMAGEFOLDER + "shop.jpg").toPath(), photo);
		openPage(R.string._107_33);
		View page = page();
		tap(page.findViewById(constant("BACKUP_USB_BTN_ADD_BACKUP")));
		ok();
		AppHost.waitFor(() -> rows().size() == 1);
		String name = ((TextView) rows().get(0).findViewById(R.id.item_text2)).getText().toString();
		assertTrue(name, name.matches("aNote Backup \\d{4}-\\d{2}-\\d{2} \\d{2}-\\d{2}-\\d{2}\\.anb"));
		assertTrue(new File(C.BACKUP_DATA_PATH + name).isFile());

		// after the backup: the note's text changes, its photo goes, another note and image come
		new File(C.IMAGEFOLDER + "shop.jpg").delete();
		t_Note n = mgr_Database.getNoteWithIdx(idx);
		mgr_Database.updateNoteWithNoteDataAndText(n, "bread", "bread", false);
		note("Later", "after the backup");
		Files.write(new File(C.IMAGEFOLDER + "later.jpg").toPath(), new byte[] { 1, 2, 3 });

		tap(rows().get(0));
		assertTrue(popupText().contains(name));
		ok();
		AppHost.waitFor(() -> mgr_Popup.getPopup() != null && mgr_Popup.getPopup().isShowing()
				&& popupText().contains(str(R.string._34_21)));
		assertEquals("milk", mgr_Database.getNoteTextByIdx(idx));
		assertEquals(0, count("Later"));
		assertFalse(new File(C.IMAGEFOLDER + "later.jpg").exists());
		assertArrayEquals(photo, Files.readAllBytes(new File(C.IMAGEFOLDER + "shop.jpg").toPath()));
	}

	/** A backup's delete button → confirm → the file is gone and the list says there is none. */
	@Test
	public void deleteABackup() throws Exception {
		start();
		String name = G.Backup.startBackup(1);				// made on an earlier day
		openPage(R.string._107_33);
		assertEquals(1, rows().size());
		tap(rows().get(0).findViewById(R.id.btn_backup_delete));
		assertTrue(popupText().contains(name));
		ok();
		assertFalse(new File(C.BACKUP_DATA_PATH + name).exists());
		assertEquals(0, rows().size());
		assertEquals(1, list().getChildCount());				// the "no backup files" row
	}

	/**
	 * Wi-Fi page → back up: the page shows the device's address; the browser opens it,
	 * follows the link and downloads the backup; choosing another settings page stops the server.
	 */
	@Test
	public void wifiBackupIsDownloadedByTheBrowser() throws Exception {
		wifiAddress("127.0.0.1");
		start();
		openPage(R.string._39_45);
		View page = page();
		tap(((ViewGroup) page.findViewById(R.id.item_lay_type1)).getChildAt(0));
		TextView file = (TextView) page.findViewById(R.id.item_type2_text2);
		AppHost.waitFor(() -> file.getText().length() > 0);
		String address = ((TextView) page.findViewById(R.id.item_type2_text1)).getText().toString();
		assertEquals("http://127.0.0.1:10000", address);

		String home = new String(get(address + "/"), "UTF-8");
		assertTrue(home, home.contains(str(R.string._34_17)));
		Matcher link = Pattern.compile("<a href='([^']+)'>").matcher(home);
		assertTrue(home, link.find());
		assertEquals(file.getText().toString(), link.group(1));
		byte[] download = get(address + "/" + URLEncoder.encode(link.group(1), "UTF-8").replace("+", "%20"));
		assertArrayEquals(Files.readAllBytes(new File(C.SHAREFOLDER + link.group(1)).toPath()), download);

		openPage(R.string._107_33);								// another page
		try {
			get(address + "/");
			fail("the server still answers");
		} catch (ConnectException expected) {
		}
	}

	/**
	 * Wi-Fi page → restore: the browser gets the upload form and posts a backup file; the
	 * device asks, restores it and shows it is done, and the server stops.
	 */
	@Test
	public void wifiRestoreFromAnUploadedFile() throws Exception {
		int idx = note("Shopping", "milk");
		wifiAddress("127.0.0.1");
		start();
		String made = G.Backup.startBackup(1);					// the file the user keeps on the PC
		byte[] upload = Files.readAllBytes(new File(C.BACKUP_DATA_PATH + made).toPath());
		mgr_Database.updateNoteWithNoteDataAndText(mgr_Database.getNoteWithIdx(idx), "bread", "bread", false);

		openPage(R.string._39_45);
		View page = page();
		tap(((ViewGroup) page.findViewById(R.id.item_lay_type1)).getChildAt(1));
		String address = ((TextView) page.findViewById(R.id.item_type3_text1)).getText().toString();
		assertEquals("http://127.0.0.1:10000", address);
		String form = new String(get(address + "/"), "UTF-8");
		assertTrue(form, form.contains("type='file' name='file'"));

		String done = new String(post(address + "/", "aNote Backup.anb", upload), "UTF-8");
		assertTrue(done, done.contains(str(R.string._34_20)));
		AppHost.waitFor(() -> mgr_Popup.getPopup() != null && mgr_Popup.getPopup().isShowing()
				&& popupText().contains(str(R.string._34_26)));
		ok();
		TextView text = (TextView) page.findViewById(R.id.item_text2);
		AppHost.waitFor(() -> str(R.string._34_12).contentEquals(text.getText()));
		assertEquals("milk", mgr_Database.getNoteTextByIdx(idx));
		try {
			get(address + "/");
			fail("the server still answers");
		} catch (ConnectException expected) {
		}
	}

	// ---- helpers ----

	private void start() throws Exception {
		mgr_Popup.releasePopup();
		act = AppHost.start().get();
		// C's paths are fixed once per test process: no backups of an earlier test are on this device
		File[] old = new File(C.BACKUP_DATA_PATH).listFiles();
		if (old != null) for (File f : old) f.delete();
	}

	/** The settings' menu row with this title (the settings screen opened from the main screen first). */
	private void openPage(int title) {
		if (settings == null) settings = AppHost.openSettings(act);
		AppHost.settingsMenu(settings, title);
	}

	private View page() {
		return settings.findViewById(R.id.details);
	}

	/** The id that the page gives a button in place of the layout's one. */
	private int constant(String name) {
		return ReflectionHelpers.<Integer>getField(settings.getFragmentManager().findFragmentById(R.id.details), name);
	}

	private ViewGroup list() {
		return (ViewGroup) page().findViewById(R.id.lay_restore_list);
	}

	/** The backup rows of the list (the divider lines and the "no file" row left out). */
	private java.util.List<View> rows() {
		java.util.List<View> out = new java.util.ArrayList<>();
		for (int i = 0; i < list().getChildCount(); i++)
			if (list().getChildAt(i).findViewById(R.id.btn_backup_delete) != null) out.add(list().getChildAt(i));
		return out;
	}

	/** OK on the confirmation popup that is open. */
	private void ok() {
		assertTrue(mgr_Popup.getPopup() instanceof p_Note_Ok_Cancel);
		assertTrue(mgr_Popup.getPopup().isShowing());
		tap(mgr_Popup.getPopup().getContentView().findViewById(R.id.item_button2));
	}

	private static String popupText() {
		return ((TextView) mgr_Popup.getPopup().getContentView().findViewById(R.id.item_text1)).getText().toString();
	}

	/** The device's Wi-Fi connection has this address. */
	private static void wifiAddress(String ip) throws Exception {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
		ReflectionHelpers.callInstanceMethod(info, "setInetAddress", ClassParameter.from(InetAddress.class, InetAddress.getByName(ip)));
		shadowOf(wm).setConnectionInfo(info);
	}

	private static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		return readAll(c.getInputStream());
	}

	/** The browser's form post of one file, as multipart/form-data. */
	private static byte[] post(String url, String fileName, byte[] data) throws Exception {
		String boundary = "----BrowserFormBoundary7MA4YWxk";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		body.write(data);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		c.setFixedLengthStreamingMode(body.size());
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toByteArray());
		}
		assertEquals(200, c.getResponseCode());
		return readAll(c.getInputStream());
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	/** A note made in the database before the start; returns its idx. */
	private static int note(String title, String text) {
		mgr_Database.init(RuntimeEnvironment.getApplication());
		t_Note n = new t_Note();
		n.setTitle(title);
		return mgr_Database.insertNoteWithNoteData(n, text, text).getIdx();
	}

	private static int count(String title) {
		int c = 0;
		for (t_Note n : mgr_Database.getNoteListByFolderIdx(-1, 0, 0, 0, null, null, 0, 0x1111, null, null, false))
			if (title.equals(n.getTitle())) c++;
		return c;
	}

}
