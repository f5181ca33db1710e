/*
 * Drives the Bluetooth transfer page from the main screen through Settings to p_Main_Bluetooth,
 * then stands in for the other device with Robolectric's Bluetooth shadows. openTransferPage must
 * run first in each test: it fills page and bt and waits until the page's accept thread has a
 * server socket, which both tests reach by reflection. In the sending test the bytes the app
 * writes to the connected socket are read back and taken apart as a packet. In the receiving test
 * a packet is built by this app's own packing code and fed into the socket.
 */
package com.privorio.awesomenote.jobs;

import static com.privorio.awesomenote.jobs.NoteSteps.findText;
import static com.privorio.awesomenote.jobs.NoteSteps.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.comm.bluetooth._CommBluetoothService;
import com.privorio.awesomenote.comm.mgr_Bluetooth;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.popup.p_Main_Bluetooth;
import com.privorio.awesomenote.ui.setting.a_SettingMain;
import com.privorio.util.zip;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bluetooth transfer jobs, each from the program's start through Settings → Bluetooth → connect: the
 * transfer page finds the other device, which Robolectric's Bluetooth shadows stand in for, and a
 * note goes to it or comes from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BluetoothJobsTest {
	/**
	 * Set only once openTransferPage has built the page; it stays null if a test fails before
	 * that, which is why tearDown checks it.
	 */
	private ActivityController<p_Main_Bluetooth> page;
	private p_Main_Bluetooth bt;

	@After
	public void tearDown() {
		// the user leaves the transfer page: it stops listening and closes the connection
		if (page != null) page.pause().stop().destroy();
	}

	/**
	 * On the transfer page the peer is found and chosen; the list is sorted by title; send
	 * without a chosen note does nothing; the chosen note goes out as one packet holding its text and photo.
	 */
	@Test
	public void sortChooseAndSendANote() throws Exception {
		byte[] photo = { 4, 3, 2, 1 };
		mgr_Database.init(RuntimeEnvironment.getApplication());
		// No app start has run yet, so the image folder may not exist and the photo write would
		// fail without it.
		new File(C.IMAGEFOLDER).mkdirs();
		Files.write(new File(C.IMAGEFOLDER + "pie.jpg").toPath(), photo);
		// The age of -60000 makes this note's regdate one minute older, so it lists after Zebra
		// crossing under the default order.
		note("Apple pie", "flour and apples", "pie.jpg", -60000);
		note("Zebra crossing", "black and white", null, 0);
		openTransferPage();

		BluetoothDevice peer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(peer).setName("Peer tablet");
		// Stands in for discovery: the page's receiver sees the peer as if a scan had found it,
		// and its name becomes the first row of the device dialog.
		bt.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, peer));
		AppHost.idle(300);
		ListView devices = (ListView) dialog().findViewById(R.id.listViw);
		assertEquals("Peer tablet", devices.getAdapter().getItem(0));
		// Choosing the device starts the connection; the wait below ends when the connected page
		// has built its note list.
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
		AppHost.waitFor(() -> bt.findViewById(R.id.bluetooth_note_list) != null);
		assertFalse(dialog().isShowing());

		assertTrue(position("Zebra crossing") < position("Apple pie"));		// newest first
		tap(bt.findViewById(R.id.btn_arrow_bg_sort));
		View sortBy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tap(clickable(findText(sortBy, bt.getString(R.string._23_03))));		// by title
		assertTrue(position("Apple pie") < position("Zebra crossing"));

		BluetoothSocket socket = ReflectionHelpers.getField(bt.mCommBT, "mSocket");
		// The sink yields what the app writes to the socket, so reading it is reading what the
		// peer would receive.
		InputStream peerIn = shadowOf(socket).getOutputStreamSink();
		tap(bt.findViewById(R.id.btn_send));									// no note chosen yet
		AppHost.idle(1000);
		// Sending with nothing chosen must put no bytes on the socket, even after a second of
		// idling.
		assertEquals(0, peerIn.available());

		row("Apple pie");
		tap(bt.findViewById(R.id.btn_send));
		AppHost.waitFor(() -> available(peerIn) > 0);
		// The 13-byte header as read here: two marker bytes, a 4-byte data size at offset 2, a
		// 4-byte title size at offset 6, then three more bytes.
		byte[] head = read(peerIn, 13);
		assertEquals(0x7E, head[0] & 0xFF);
		assertEquals(0x7E, head[1] & 0xFF);
		int size = readInt(head, 2), titleSize = readInt(head, 6);
		// After the header come the title, the packed data and seven trailing bytes, the last
		// three checked below.
		byte[] rest = read(peerIn, titleSize + size + 7);
		assertEquals("Apple pie", new String(rest, 0, titleSize, "UTF-8"));
		assertEquals(".>N", new String(rest, rest.length - 3, 3, "UTF-8"));

		// what the peer's app unpacks
		File got = Files.createTempFile("peer", ".anb").toFile(), dir = Files.createTempDirectory("peer").toFile();
		// Only the data part, between the title and the trailer, is the zip that the peer unpacks.
		Files.write(got.toPath(), java.util.Arrays.copyOfRange(rest, titleSize, titleSize + size));
		zip.unzip(got, dir);
		JSONObject sent = new JSONObject(new String(Files.readAllBytes(new File(dir, "note.json").toPath()), "UTF-8"));
		assertEquals("Apple pie", sent.getString("title"));
		assertEquals("flour and apples", sent.getString("text"));
		assertArrayEquals(photo, Files.readAllBytes(new File(dir, "IMAGE_pie.jpg").toPath()));
	}

	/**
	 * The transfer page listens; the peer connects and sends a note; it is added to the notes
	 * and the page names it.
	 */
	@Test
	public void receiveANoteFromThePeer() throws Exception {
		byte[] packet = peerPacket("Postcard", "greetings from the sea");
		openTransferPage();
		int before = count("Postcard");

		// The socket the page listens on, reached by reflection because the accept thread keeps it
		// private.
		BluetoothServerSocket server = ReflectionHelpers.getField(ReflectionHelpers.getField(bt.mCommBT, "mAcceptThread"), "mServerSocket");
		BluetoothDevice peer = ShadowBluetoothDevice.newInstance("66:55:44:33:22:11");
		// The returned socket is the page's side of the new connection; bytes fed into its input
		// reach the page as if the peer had sent them.
		BluetoothSocket socket = shadowOf(server).deviceConnected(peer);
		AppHost.waitFor(() -> bt.findViewById(R.id.bluetooth_note_list) != null);

		shadowOf(socket).getInputStreamFeeder().write(packet);
		shadowOf(socket).getInputStreamFeeder().flush();
		// The status text is read afresh on each poll because the list page is built anew after a
		// note arrives.
		AppHost.waitFor(() -> bt.getString(R.string._35_08, "Postcard")
				.contentEquals(((TextView) bt.findViewById(R.id.status_text)).getText()));	// the list page is built anew
		assertEquals(bt.getString(R.string._26_12), ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, count("Postcard"));
		assertTrue(position("Postcard") >= 0);
		t_Note got = null;
		for (t_Note n : listed()) if ("Postcard".equals(n.getTitle())) got = n;
		assertEquals("greetings from the sea", mgr_Database.getNoteTextByIdx(got.getIdx()));
	}

	// ---- helpers ----

	/** Start → Settings → Bluetooth → connect → the transfer page; the device is made discoverable. */
	private void openTransferPage() throws Exception {
		// Without an enabled adapter the page would not go on to ask to be discoverable.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);		// the tablet's Bluetooth is on
		a_AwesomeNote act = AppHost.start().get();
		a_SettingMain settings = AppHost.openSettings(act);
		AppHost.settingsMenu(settings, R.string._35_02);
		tap(settings.findViewById(R.id.details).findViewById(R.id.btn_connect));
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(p_Main_Bluetooth.class.getName(), intent.getComponent().getClassName());
		page = Robolectric.buildActivity(p_Main_Bluetooth.class, intent).setup();
		bt = page.get();
		AppHost.idle(300);

		// The page asks to become discoverable; for that request the granted duration comes back
		// as the result code, so 300 means the user allowed 300 s.
		ShadowActivity.IntentForResult ask = shadowOf(bt).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, ask.intent.getAction());
		shadowOf(bt).receiveResult(ask.intent, 300, null);						// the user allows 300 s
		AppHost.idle(300);
		assertTrue(dialog().isShowing());
		// The receiving test needs this socket to exist before it can connect a peer to it.
		AppHost.waitFor(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(bt.mCommBT, "mAcceptThread"), "mServerSocket") != null);
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The peer's app packs its note as this app does and sends it: the bytes that go out on the air. */
	private static byte[] peerPacket(String title, String text) throws Exception {
		int idx = note(title, text, null, 0);
		List<String> name = new ArrayList<>();
		// The handler gets the name of the packed file in msg.obj; the list lets the lambda below
		// see when it has come.
		new mgr_Bluetooth().getBluetoothFile(idx, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				name.add((String) msg.obj);
			}
		});
		AppHost.waitFor(() -> !name.isEmpty());
		// Deleting the note here means the receiving test's count goes up only if the page adds
		// the note it is sent.
		mgr_Database.deleteNoteByData(mgr_Database.getNoteWithIdx(idx));		// the note lives on the peer
		File file = new File(C.BLUETOOTH_DATA_PATH + name.get(0));
		byte[] data = Files.readAllBytes(file.toPath());
		file.delete();

		List<byte[]> out = new ArrayList<>();
		// Overriding write catches the bytes btCommSend would send, so the packet is packed
		// exactly as the app packs it.
		_CommBluetoothService peer = new _CommBluetoothService() {
			@Override
			public void write(byte[] bytes) {
				out.add(bytes);
			}
		};
		byte[] t = title.getBytes();
		byte[] all = new byte[t.length + data.length];
		System.arraycopy(t, 0, all, 0, t.length);
		System.arraycopy(data, 0, all, t.length, data.length);
		// The buffer holds the title bytes then the data; the title length tells btCommSend where
		// one ends. Only the first captured write is returned.
		peer.btCommSend(data.length, _CommBluetoothService.CMD_SEND_NOTE, all, t.length);
		return out.get(0);
	}

	private static int note(String title, String text, String image, long age) {
		mgr_Database.init(RuntimeEnvironment.getApplication());
		t_Note n = new t_Note();
		n.setTitle(title);
		n.setImage(image);
		// A negative age makes the note older than now, a zero age makes it now.
		n.setRegdate(new Date(System.currentTimeMillis() + age));
		return mgr_Database.insertNoteWithNoteData(n, text, text).getIdx();
	}

	/** The notes the transfer page lists, in its order. */
	private List<t_Note> listed() {
		ListView list = (ListView) bt.findViewById(R.id.bluetooth_note_list);
		List<t_Note> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) out.add((t_Note) list.getItemAtPosition(i));
		return out;
	}

	private int position(String title) {
		List<t_Note> l = listed();
		for (int i = 0; i < l.size(); i++) if (title.equals(l.get(i).getTitle())) return i;
		// -1 when no listed note has this title, so callers compare or check for it.
		return -1;
	}

	private static int count(String title) {
		int c = 0;
		// Counts across the notes this query returns, with its arguments as they stand; duplicates
		// with the same title each count.
		for (t_Note n : mgr_Database.getNoteListByFolderIdx(0, 0, 0, 0, null, null, 0, 0x1111, null, null, false))
			if (title.equals(n.getTitle())) c++;
		return c;
	}

	/** Taps the list row of this note, scrolled into view as the user would. */
	private void row(String title) {
		ListView list = (ListView) bt.findViewById(R.id.bluetooth_note_list);
		int pos = position(title);
		// setSelection scrolls the row into view so it has a child view to tap.
		list.setSelection(pos);
		AppHost.idle(200);
		// Children are indexed from the first visible row: with pos 7 and the first visible at 5
		// this picks child 2.
		View v = list.getChildAt(pos - list.getFirstVisiblePosition());
		assertEquals(title, ((t_Note) list.getItemAtPosition(pos)).getTitle());
		list.performItemClick(v, pos, pos);
		AppHost.idle(200);
		// item_next turning visible on the tapped row shows that the note is now the chosen one.
		assertEquals(View.VISIBLE, v.findViewById(R.id.item_next).getVisibility());
	}

	private static int available(InputStream in) {
		try {
			// A failing available() is turned into 0 so it can be polled inside a waitFor
			// condition without throwing.
			return in.available();
		} catch (Exception e) {
			return 0;
		}
	}

	private static byte[] read(InputStream in, int n) throws Exception {
		byte[] b = new byte[n];
		int pos = 0;
		// read may return fewer bytes than asked, so the loop keeps reading until n bytes are in;
		// a -1 before then fails the test.
		while (pos < n) {
			int r = in.read(b, pos, n - pos);
			if (r < 0) throw new AssertionError("the connection ended early");
			pos += r;
		}
		return b;
	}

	private static int readInt(byte[] b, int pos) {
		// Big-endian: bytes 00 00 01 02 give 258.
		return ((b[pos] & 0xFF) << 24) | ((b[pos + 1] & 0xFF) << 16) | ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
	}

	private static View clickable(View v) {
		while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
		return v;
	}
}
