/*
 * Moves note packets between two devices over a Bluetooth RFCOMM link and reports each step to
 * mUIHandler as message codes. init registers the discovery receiver and asks for Bluetooth to be
 * turned on; startListen runs an AcceptThread and connect runs a ConnectThread. Whichever first
 * yields a socket calls connected, which cancels the other threads and starts one ConnectedThread.
 * That thread feeds raw reads into onReceive, which rebuilds packets with a header state machine
 * and hands checked ones to the subclass's onParsing, while write sends in 1 KB blocks. A failed
 * connect or a lost link goes back to listening, and state and thread fields are guarded by this
 * object's monitor.
 */
package com.privorio.awesomenote.comm.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privorio.util.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Bluetooth RFCOMM transport of the note transfer page (p_Main_Bluetooth): listening, discovery,
 * connecting, and reading / writing packets. The packet format itself (see _CommBluetoothService)
 * is built by btCommSend; the read side here assembles whole packets, checks ender and CRC, and
 * hands good ones to onParsing.
 *<br>
 *<br><b>[UI messages to mUIHandler]</b>
 *<br>10 discovery started, 15 device found, 14 discovery finished, 39 already discoverable,
 *<br>22 connected, 25 connect failed (device list again), 21 listen failed, 24 connection lost,
 *<br>34 sending, 37 progress (arg1 %), 13 send finished or received packet dropped,
 *<br>35 receiving (mTitleString), 38 title received, 100 no Bluetooth on this device.
 */
public abstract class _CommBluetooth {
	//-- state (getState)
	public static final int STATE_NONE			= 0;
	public static final int STATE_LISTEN		= 1;
	public static final int STATE_CONNECTING	= 2;
	public static final int STATE_CONNECTED		= 3;

	//-- UI message codes
	public static final int MSG_DISCOVERY_START	= 10;
	public static final int MSG_TRANSFER_END	= 13;
	public static final int MSG_DISCOVERY_END	= 14;
	public static final int MSG_DEVICE_FOUND	= 15;
	public static final int MSG_LISTEN_FAIL		= 21;
	public static final int MSG_CONNECTED		= 22;
	public static final int MSG_CONNECTION_LOST	= 24;
	public static final int MSG_CONNECT_FAIL	= 25;
	public static final int MSG_SENDING			= 34;
	public static final int MSG_RECEIVING		= 35;
	public static final int MSG_PROGRESS		= 37;
	public static final int MSG_TITLE			= 38;
	public static final int MSG_DISCOVERABLE	= 39;
	public static final int MSG_FINISH			= 100;

	//-- request codes of p_Main_Bluetooth.onActivityResult
	public static final int REQUEST_ENABLE_BT		= 2;
	public static final int REQUEST_DISCOVERABLE	= 3;

	private static final String SERVICE_NAME = "aNote";
	/**
	 * The server socket and the client socket both use this UUID, so two devices can only meet
	 * when both sides run this code with the same value.
	 */
	private static final UUID SERVICE_UUID = UUID.fromString("3c2a6f1e-8d4b-4a57-9e0c-5b7d21f4a6c8");

	private static final int HEADER_SIZE	= 13;				// 7E 7E size(4) titleSize(4) type cmd(2)
	private static final int PACKET_EXTRA	= 20;				// header + crc(2) + ender(5)
	/**
	 * 268,435,456 bytes; onReceive drops a header whose size plus title size plus PACKET_EXTRA
	 * goes above this, before anything is allocated.
	 */
	private static final int MAX_PACKET		= 256 * 1024 * 1024;
	/**
	 * Chunk size of ConnectedThread.write, so progress is reported per block: a 3000-byte array
	 * goes out as 1024, 1024 and 952 bytes, giving 34, 68 and 100.
	 */
	private static final int WRITE_BLOCK	= 1024;

	/**
	 * Title of the note being received; set as soon as the packet's title bytes are in.
	 */
	public static String mTitleString = "";

	protected Context mContext;
	protected Handler mUIHandler;
	/**
	 * Messages of the transport (e.g. 31 = write failed) go through here to mUIHandler.
	 */
	protected Handler mBThandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A new message is obtained because the one being handled belongs to this handler's
			// looper and is recycled once handleMessage returns.
			if (mUIHandler != null)
				mUIHandler.sendMessage(Message.obtain(mUIHandler, msg.what, msg.arg1, msg.arg2, msg.obj));
		}
	};

	protected BluetoothAdapter mAdapter;
	protected BluetoothSocket mSocket;
	/**
	 * Read and written only through the synchronized getState and setState.
	 */
	private int mState = STATE_NONE;

	/**
	 * Filled by mReceiver on the main thread and read by connect, so it has its own lock; indices
	 * into it are the ones getSearchDevices shows.
	 */
	private final ArrayList<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
	private boolean mIsReceiverOn = false;

	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	//-- receive buffer
	private final byte[] mHeader = new byte[HEADER_SIZE];
	/**
	 * Counts header bytes while mPacket is null; once mPacket exists, mPacketPos counts bytes
	 * including the copied header.
	 */
	private int mHeaderPos = 0;
	private byte[] mPacket = null;
	private int mPacketPos = 0;
	private int mTitleSize = 0;
	private boolean mIsTitleIn = false;
	/**
	 * Last percent sent; -1 makes sure the first value of a new packet is always sent.
	 */
	private int mProgress = -1;

	public abstract void btCommSend(int length, int bSendCode, byte[] data, int titleSize);

	public abstract void onParsing(byte[] packet);

	/*-----------------------------------------------------------
	 * 초기화 : context is the transfer page (Activity), ui its handler
	 -----------------------------------------------------------*/
	public void init(Context context, Handler ui) {
		// Uses the previous mContext, since it is replaced only below, so calling init again does
		// not leave the receiver registered twice.
		unregisterReceiver();

		mContext = context;
		mUIHandler = ui;
		mAdapter = BluetoothAdapter.getDefaultAdapter();

		// With no adapter the receiver is never registered, and the other public methods return
		// early on a null mAdapter.
		if (mAdapter == null) {
			sendUI(MSG_FINISH, 0, null);
			return;
		}

		IntentFilter tFilter = new IntentFilter();
		tFilter.addAction(BluetoothDevice.ACTION_FOUND);
		tFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		mContext.registerReceiver(mReceiver, tFilter);
		mIsReceiverOn = true;

		try {
			// Only an Activity can receive the result, which comes back under REQUEST_ENABLE_BT.
			if (!mAdapter.isEnabled() && mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
	}

	/*-----------------------------------------------------------
	 * 검색 가능 상태로 전환 : result comes to onActivityResult(3); 39 when already discoverable
	 -----------------------------------------------------------*/
	public void startDiscoverable() {
		if (mAdapter == null)
			return;

		try {
			if (mAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				sendUI(MSG_DISCOVERABLE, 0, null);
				return;
			}

			Intent tIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			// Asks for 300 seconds of discoverability.
			tIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			if (mContext instanceof Activity) {
				((Activity) mContext).startActivityForResult(tIntent, REQUEST_DISCOVERABLE);
			} else {
				// Without an Activity no result can come back, so 39 is sent as soon as the
				// request is started.
				tIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(tIntent);
				sendUI(MSG_DISCOVERABLE, 0, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*-----------------------------------------------------------
	 * 기기 검색
	 -----------------------------------------------------------*/
	public void startDiscovery() {
		if (mAdapter == null)
			return;

		synchronized (mDevices) {
			// Cleared before each scan so indices restart at zero; an index taken from an earlier
			// list now points into the new one.
			mDevices.clear();
		}
		try {
			if (mAdapter.isDiscovering())
				mAdapter.cancelDiscovery();
			mAdapter.startDiscovery();
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendUI(MSG_DISCOVERY_START, 0, null);
	}

	/**
	 * Names of the devices found so far (the address when a device has no name); connect takes an
	 * index into this list.
	 */
	public String[] getSearchDevices() {
		synchronized (mDevices) {
			String[] tNames = new String[mDevices.size()];
			for (int i = 0; i < tNames.length; i++) {
				BluetoothDevice tDevice = mDevices.get(i);
				String tName = null;
				try {
					tName = tDevice.getName();
				} catch (Exception e) {
				}
				tNames[i] = (tName == null || tName.length() == 0) ? tDevice.getAddress() : tName;
			}
			return tNames;
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String tAction = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(tAction)) {
				BluetoothDevice tDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (tDevice == null)
					return;
				synchronized (mDevices) {
					// A device reported twice in one scan keeps one entry and gives no second 15
					// message.
					for (BluetoothDevice d : mDevices) {
						if (d.getAddress().equals(tDevice.getAddress()))
							return;
					}
					mDevices.add(tDevice);
				}
				sendUI(MSG_DEVICE_FOUND, 0, null);
			}
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(tAction)) {
				sendUI(MSG_DISCOVERY_END, 0, null);
			}
		}
	};

	private void unregisterReceiver() {
		if (mIsReceiverOn && mContext != null) {
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (Exception e) {
			}
		}
		// Reset even when unregistering failed, so later calls do not try again.
		mIsReceiverOn = false;
	}

	/*-----------------------------------------------------------
	 * 연결 대기 (RFCOMM server)
	 -----------------------------------------------------------*/
	public synchronized void startListen() {
		if (mAdapter == null)
			return;

		cancelConnectThread();
		cancelConnectedThread();

		setState(STATE_LISTEN);
		// A running accept thread is kept; only the state goes back to LISTEN.
		if (mAcceptThread == null) {
			mAcceptThread = new AcceptThread();
			mAcceptThread.start();
		}
	}

	/*-----------------------------------------------------------
	 * 연결 : position in getSearchDevices
	 -----------------------------------------------------------*/
	public synchronized void connect(int position) {
		BluetoothDevice tDevice;
		synchronized (mDevices) {
			// An index outside the list is ignored with no message.
			if (mAdapter == null || position < 0 || position >= mDevices.size())
				return;
			tDevice = mDevices.get(position);
		}

		try {
			mAdapter.cancelDiscovery();
		} catch (Exception e) {
		}

		cancelConnectThread();
		cancelConnectedThread();

		// The accept thread is left running; if a peer connects in first, AcceptThread still takes
		// the socket because it accepts in CONNECTING as well.
		setState(STATE_CONNECTING);
		mConnectThread = new ConnectThread(tDevice);
		mConnectThread.start();
	}

	/*-----------------------------------------------------------
	 * 중지 : closes every socket and thread
	 -----------------------------------------------------------*/
	public synchronized void stop() {
		try {
			if (mAdapter != null && mAdapter.isDiscovering())
				mAdapter.cancelDiscovery();
		} catch (Exception e) {
		}

		cancelConnectThread();
		cancelConnectedThread();
		cancelAcceptThread();
		unregisterReceiver();

		setState(STATE_NONE);
	}

	/**
	 * Sends the bytes over the open connection (progress 37, then 13). Throws when there is none or
	 * the write fails.
	 */
	public void write(byte[] out) throws IOException {
		ConnectedThread tThread;
		// The thread is taken under the lock but written outside it, so a long write does not
		// block the synchronized onReceive of the same connection.
		synchronized (this) {
			if (mState != STATE_CONNECTED || mConnectedThread == null)
				throw new IOException("not connected");
			tThread = mConnectedThread;
		}
		tThread.write(out);
	}

	private synchronized void connected(BluetoothSocket socket) {
		// ConnectThread clears mConnectThread before calling here, so this does not close the
		// socket just handed in; AcceptThread is canceled but its socket is already accepted.
		cancelConnectThread();
		cancelConnectedThread();
		cancelAcceptThread();

		mSocket = socket;
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		setState(STATE_CONNECTED);

		String tName = null;
		try {
			tName = socket.getRemoteDevice().getName();
		} catch (Exception e) {
		}
		sendUI(MSG_CONNECTED, 0, tName);
	}

	private void connectionFailed() {
		synchronized (this) {
			mConnectThread = null;
			setState(STATE_NONE);
		}
		sendUI(MSG_CONNECT_FAIL, 0, null);
		// Goes back to waiting for the peer to connect instead.
		startListen();
	}

	private void connectionLost(ConnectedThread thread) {
		synchronized (this) {
			// A replaced thread also ends here when its socket is closed; only the current one may
			// clear the link, so a stale thread cannot tear down a newer connection.
			if (mConnectedThread != thread)
				return;
			mConnectedThread = null;
			mSocket = null;
			// Drops any half-read packet so the next connection starts a fresh header search.
			mPacket = null;
			mHeaderPos = 0;
			setState(STATE_NONE);
		}
		sendUI(MSG_CONNECTION_LOST, 0, null);
		startListen();
	}

	private void cancelAcceptThread() {
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
	}

	private void cancelConnectThread() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
	}

	private void cancelConnectedThread() {
		if (mConnectedThread != null) {
			ConnectedThread tThread = mConnectedThread;
			// Cleared before cancel so that, when the old thread's read loop ends, connectionLost
			// sees it is no longer current and stays silent.
			mConnectedThread = null;
			mSocket = null;
			tThread.cancel();
		}
	}

	protected void sendUI(int what, int arg1, Object obj) {
		if (mUIHandler != null)
			mUIHandler.obtainMessage(what, arg1, 0, obj).sendToTarget();
	}

	/*-----------------------------------------------------------
	 * 수신 : assembles packets from the stream
	 -----------------------------------------------------------*/
	protected synchronized void onReceive(byte[] data, int length) {
		int i = 0;
		while (i < length) {
			if (mPacket == null) {
				byte b = data[i++];
				// a packet starts with 7E 7E
				if (mHeaderPos < 2 && b != _CommBluetoothService.RCV_HEADER) {
					mHeaderPos = 0;
					continue;
				}
				mHeader[mHeaderPos++] = b;
				if (mHeaderPos < HEADER_SIZE)
					continue;

				mHeaderPos = 0;
				// Big-endian body size at offset 2 and title size at offset 6, the layout of
				// HEADER_SIZE.
				int tSize = readInt(mHeader, 2);
				int tTitleSize = readInt(mHeader, 6);
				// A bad header is dropped; mHeaderPos is already 0, so the search for a marker
				// goes on with the next byte.
				if (tSize < 0 || tTitleSize < 0 || (long) tSize + tTitleSize + PACKET_EXTRA > MAX_PACKET)
					continue;

				// Size 100 and title 10 give a 130-byte packet; after the 13 copied header bytes
				// 117 are still to come.
				mPacket = new byte[tSize + tTitleSize + PACKET_EXTRA];
				System.arraycopy(mHeader, 0, mPacket, 0, HEADER_SIZE);
				mPacketPos = HEADER_SIZE;
				mTitleSize = tTitleSize;
				mIsTitleIn = false;
				mProgress = -1;
				mTitleString = "";
				sendUI(MSG_RECEIVING, 0, null);
			}
			else {
				// Only what the packet still needs is copied; bytes left in the read belong to the
				// next packet and go through the header path on the next turn.
				int n = Math.min(length - i, mPacket.length - mPacketPos);
				System.arraycopy(data, i, mPacket, mPacketPos, n);
				i += n;
				mPacketPos += n;
			}

			// Runs on the header path too, so a packet with a zero-length title reports 38 as soon
			// as its header completes; the title is decoded with the platform's default charset.
			if (!mIsTitleIn && mPacketPos >= HEADER_SIZE + mTitleSize) {
				mIsTitleIn = true;
				mTitleString = new String(mPacket, HEADER_SIZE, mTitleSize);
				sendUI(MSG_TITLE, 0, null);
			}

			// Long math keeps size times 100 within range for large packets; 65 of 130 bytes gives
			// 50.
			int tProgress = (int) ((long) mPacketPos * 100 / mPacket.length);
			if (tProgress != mProgress) {
				mProgress = tProgress;
				sendUI(MSG_PROGRESS, tProgress, null);
			}

			if (mPacketPos == mPacket.length) {
				byte[] tPacket = mPacket;
				// Cleared before parsing so the next byte, even in this same read, starts a new
				// header.
				mPacket = null;
				if (checkPacket(tPacket))
					onParsing(tPacket);
				else
					sendUI(MSG_TRANSFER_END, 0, null);
			}
		}
	}

	/**
	 * Ender ".>N" and the CRC that btCommSend puts in (over the first size bytes after the header).
	 */
	protected boolean checkPacket(byte[] packet) {
		int tSize = readInt(packet, 2);
		int tTitleSize = readInt(packet, 6);
		int tEnd = HEADER_SIZE + tSize + tTitleSize;

		// The total must be header plus body plus title plus 7 trailing bytes: two CRC bytes, then
		// five ender bytes.
		if (packet.length != tEnd + 7)
			return false;
		if (packet[tEnd + 2] != _CommBluetoothService.RCV_ENDER
				|| packet[tEnd + 3] != _CommBluetoothService.RCV_ENDER
				|| packet[tEnd + 4] != _CommBluetoothService.RCV_ENDER
				|| packet[tEnd + 5] != _CommBluetoothService.RCV_ENDER1
				|| packet[tEnd + 6] != _CommBluetoothService.RCV_ENDER2)
			return false;

		byte[] tCrcData = new byte[tSize + tTitleSize];
		System.arraycopy(packet, HEADER_SIZE, tCrcData, 0, tCrcData.length);
		int tCrc = util.GenerateCrc(tCrcData, tSize) & 0xffff;
		// The packet CRC is stored big-endian right after the title; the computed one is masked to
		// 16 bits before comparing.
		int tPacketCrc = ((packet[tEnd] & 0xFF) << 8) | (packet[tEnd + 1] & 0xFF);

		return tCrc == tPacketCrc;
	}

	private static int readInt(byte[] b, int pos) {
		// Big-endian: bytes 00 00 01 02 give 258.
		return ((b[pos] & 0xFF) << 24) | ((b[pos + 1] & 0xFF) << 16) | ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
	}

	/**
	 * Waits for a peer to connect.
	 */
	private class AcceptThread extends Thread {
		private BluetoothServerSocket mServerSocket;
		private volatile boolean mCanceled = false;

		@Override
		public void run() {
			try {
				mServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
			} catch (Exception e) {
				e.printStackTrace();
				// Clears itself only if still the current accept thread, so a newer one is not
				// undone.
				synchronized (_CommBluetooth.this) {
					if (mAcceptThread == this) {
						mAcceptThread = null;
						setState(STATE_NONE);
					}
				}
				sendUI(MSG_LISTEN_FAIL, 0, null);
				return;
			}

			// accept blocks; the loop ends once canceled or once a connection exists.
			while (!mCanceled && _CommBluetooth.this.getState() != STATE_CONNECTED) {
				BluetoothSocket tSocket;
				try {
					tSocket = mServerSocket.accept();
				} catch (IOException e) {
					// cancel closes the server socket, which makes accept throw; that case ends
					// quietly, while any other failure reports 21.
					if (!mCanceled) {
						try {
							mServerSocket.close();
						} catch (IOException e2) {
						}
						boolean tIsCurrent = false;
						synchronized (_CommBluetooth.this) {
							if (mAcceptThread == this) {
								tIsCurrent = true;
								mAcceptThread = null;
								if (_CommBluetooth.this.getState() == STATE_LISTEN)
									setState(STATE_NONE);
							}
						}
						if (tIsCurrent)
							sendUI(MSG_LISTEN_FAIL, 0, null);
					}
					break;
				}
				if (tSocket == null)
					continue;

				synchronized (_CommBluetooth.this) {
					// Takes the socket while listening or connecting; otherwise a link is already
					// open and the extra socket is closed.
					if (!mCanceled && (_CommBluetooth.this.getState() == STATE_LISTEN || _CommBluetooth.this.getState() == STATE_CONNECTING)) {
						connected(tSocket);
					} else {
						try {
							tSocket.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}

		void cancel() {
			mCanceled = true;
			try {
				if (mServerSocket != null)
					mServerSocket.close();
			} catch (IOException e) {
			}
			// Closing the server socket is what releases a blocked accept.
			interrupt();
		}
	}

	/**
	 * Connects to a found device.
	 */
	private class ConnectThread extends Thread {
		private final BluetoothDevice mDevice;
		private BluetoothSocket mConnSocket;

		ConnectThread(BluetoothDevice device) {
			mDevice = device;
		}

		@Override
		public void run() {
			try {
				mConnSocket = mDevice.createRfcommSocketToServiceRecord(SERVICE_UUID);
				// Blocks until connected or failed; cancel closes the socket, which makes connect
				// throw here.
				mConnSocket.connect();
			} catch (Exception e) {
				try {
					if (mConnSocket != null)
						mConnSocket.close();
				} catch (IOException e2) {
				}
				synchronized (_CommBluetooth.this) {
					// A canceled or replaced thread reports nothing.
					if (mConnectThread != this)
						return;
				}
				connectionFailed();
				return;
			}

			// The check and the hand-over share one lock, so stop or connect cannot swap threads
			// in between.
			synchronized (_CommBluetooth.this) {
				if (mConnectThread != this) {
					try {
						mConnSocket.close();
					} catch (IOException e) {
					}
					return;
				}
				mConnectThread = null;
				connected(mConnSocket);
			}
		}

		void cancel() {
			try {
				if (mConnSocket != null)
					mConnSocket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads the open connection and writes to it.
	 */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket mConnSocket;
		private InputStream mIn;
		private OutputStream mOut;

		ConnectedThread(BluetoothSocket socket) {
			mConnSocket = socket;
			// If a stream cannot be obtained it stays null; run then fails at the first read and
			// reports the link as lost.
			try {
				mIn = socket.getInputStream();
				mOut = socket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			byte[] tBuf = new byte[4096];
			try {
				while (true) {
					// Blocks until data arrives; -1 means the peer closed, and a closed socket
					// throws instead.
					int n = mIn.read(tBuf);
					if (n < 0)
						break;
					onReceive(tBuf, n);
				}
			} catch (Exception e) {
			}
			// Reached on end of stream, error or cancel alike; connectionLost ignores the call
			// unless this is still the current thread.
			connectionLost(this);
		}

		/**
		 * Runs on the caller's thread, not this one. An empty array skips the loop and sends 34
		 * and then 13 with no progress.
		 */
		void write(byte[] data) throws IOException {
			sendUI(MSG_SENDING, 0, null);
			int tProgress = -1;
			for (int pos = 0; pos < data.length; pos += WRITE_BLOCK) {
				int n = Math.min(WRITE_BLOCK, data.length - pos);
				mOut.write(data, pos, n);
				int p = (int) ((long) (pos + n) * 100 / data.length);
				if (p != tProgress) {
					tProgress = p;
					sendUI(MSG_PROGRESS, p, null);
				}
			}
			mOut.flush();
			sendUI(MSG_TRANSFER_END, 0, null);
		}

		void cancel() {
			try {
				mConnSocket.close();
			} catch (IOException e) {
			}
		}
	}
}
