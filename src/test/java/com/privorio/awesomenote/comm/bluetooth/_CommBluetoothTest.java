/*
 * Checks that a Bluetooth note packet with one damaged checksum byte is dropped. setUp opens the
 * database and folders, enables the shadow adapter, reports a peer through an ACTION_FOUND
 * broadcast, connects to it, and keeps the socket's input feeder. sendNote has mgr_Bluetooth pack
 * a note into a file, sends it with btCommSend on a separate thread, and reads the outgoing bytes
 * back from the socket's output sink. The test damages one byte, feeds the packet back in as
 * received data, and waits for MSG_TRANSFER_END. Every message the service posts is recorded by
 * mUIHandler in mWhats and mObjs, which are filled on the main looper.
 */
package com.privorio.awesomenote.comm.bluetooth;

import static com.privorio.awesomenote.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.comm.mgr_Bluetooth;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;

import java.io.File;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Bluetooth note transfer: the peer device is this host, connected through Robolectric's
 * Bluetooth shadows; what btCommSend writes to the socket is fed back into the socket's input.
 */
@RunWith(RobolectricTestRunner.class)
public class _CommBluetoothTest {
	private Context mContext;
	private _CommBluetoothService mCommBT;
	private PipedOutputStream mFeeder;
	/**
	 * Filled only when the main looper runs, so the tests idle the looper or use waitFor before
	 * reading these lists.
	 */
	private final List<Integer> mWhats = new ArrayList<Integer>();
	private final List<Object> mObjs = new ArrayList<Object>();
	private final Handler mUIHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			mWhats.add(msg.what);
			mObjs.add(msg.obj);
		}
	};

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		mgr_Database.init(mContext);
		new File(C.IMAGEFOLDER).mkdirs();
		new File(C.BLUETOOTH_DATA_PATH).mkdirs();

		// The adapter must be enabled before init and discovery, or the service cannot see the
		// peer.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		mCommBT = new _CommBluetoothService();
		mCommBT.init(mContext, mUIHandler);

		// discovery finds the peer, then the transfer page connects to it
		BluetoothDevice tPeer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(tPeer).setName("Peer");
		mContext.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, tPeer));
		// The broadcast reaches the service's receiver only when the main looper runs; after that
		// the peer is listed by its name.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] { "Peer" }, mCommBT.getSearchDevices());
		assertTrue(mWhats.contains(_CommBluetooth.MSG_DEVICE_FOUND));

		// Connects to index 0 of the found devices; the connection finishes off the main thread,
		// so waitFor keeps running the looper until MSG_CONNECTED arrives.
		mCommBT.connect(0);
		waitFor(() -> mWhats.contains(_CommBluetooth.MSG_CONNECTED));
		assertEquals(_CommBluetooth.STATE_CONNECTED, mCommBT.getState());
		// Bytes written to the feeder become the socket's input, which the service reads as if the
		// peer had sent them.
		mFeeder = shadowOf(mCommBT.mSocket).getInputStreamFeeder();
	}

	@After
	public void tearDown() throws Exception {
		// The service is stopped before the feeder is closed, which ends the input it reads.
		mCommBT.stop();
		mFeeder.close();
	}

	@Test
	public void packetWithBadCrc_isDropped() throws Exception {
		t_Note tNote = new t_Note();
		tNote.setTitle("Damaged");
		int tIdx = mgr_Database.insertNoteWithNoteData(tNote, "text", "").getIdx();

		byte[] tPacket = sendNote(tIdx, "Damaged");
		tPacket[tPacket.length - 7] ^= 0x55;		// crc high byte
		// Counted after sendNote, which itself writes the packed note into this folder; the bad
		// packet must add no file.
		int tFiles = new File(C.BLUETOOTH_DATA_PATH).list().length;

		// Idling first handles the messages from connecting and sending; clearing then leaves only
		// what the fed packet causes.
		shadowOf(Looper.getMainLooper()).idle();
		mWhats.clear();
		mFeeder.write(tPacket);
		mFeeder.flush();
		waitFor(() -> mWhats.contains(_CommBluetooth.MSG_TRANSFER_END));
		// Runs the looper 300 ms longer so that messages posted after the transfer end are
		// recorded too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

		assertFalse(mWhats.contains(30));
		assertEquals(tFiles, new File(C.BLUETOOTH_DATA_PATH).list().length);
	}

	/**
	 * Packs the note as p_Main_Bluetooth does, sends it with btCommSend and returns the bytes
	 * that went out on the socket.
	 */
	private byte[] sendNote(int noteIdx, String title) throws Exception {
		// Holds the packed file's name, or null when the packer reports what -1; waitFor stops at
		// the first entry.
		final List<Object> tName = new ArrayList<Object>();
		new mgr_Bluetooth().getBluetoothFile(noteIdx, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				tName.add(msg.what != -1 ? msg.obj : null);
			}
		});
		waitFor(() -> !tName.isEmpty());
		assertNotNull(tName.get(0));

		final byte[] tFile = Files.readAllBytes(new File(C.BLUETOOTH_DATA_PATH + tName.get(0)).toPath());
		final byte[] tTitle = title.getBytes();
		// The payload is the title bytes followed by the file bytes; btCommSend gets the file
		// length and title length to tell the two parts apart.
		final byte[] tData = new byte[tTitle.length + tFile.length];
		System.arraycopy(tTitle, 0, tData, 0, tTitle.length);
		System.arraycopy(tFile, 0, tData, tTitle.length, tFile.length);

		// The socket write can block until the bytes are read from the sink, so it runs on its own
		// thread while this thread reads.
		Thread tSender = new Thread() {
			@Override
			public void run() {
				mCommBT.btCommSend(tFile.length, _CommBluetoothService.CMD_SEND_NOTE, tData, tTitle.length);
			}
		};
		tSender.start();

		// The packet is the payload plus CODE_LENTH framing bytes, so this is exactly the length
		// the send writes.
		byte[] tPacket = new byte[tFile.length + tTitle.length + _CommBluetoothService.CODE_LENTH];
		InputStream tSink = shadowOf(mCommBT.mSocket).getOutputStreamSink();
		int tPos = 0;
		// A read may return fewer bytes than asked, so it loops until the packet is full; -1 means
		// the output closed early.
		while (tPos < tPacket.length) {
			int n = tSink.read(tPacket, tPos, tPacket.length - tPos);
			if (n < 0)
				fail("socket output ended early");
			tPos += n;
		}
		// Waits up to 10 s for the sender to return after all bytes were read.
		tSender.join(10000);
		return tPacket;
	}
}
