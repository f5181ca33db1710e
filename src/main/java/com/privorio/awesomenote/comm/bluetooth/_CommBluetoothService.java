/*
 * Builds and parses the framed packets that carry note backups over Bluetooth, using the write
 * method and handlers inherited from _CommBluetooth. btCommSend lays out a 13-byte header, the
 * title and data bytes, a two-byte CRC and a five-byte trailer, then writes the frame. onParsing
 * checks a received frame's size fields against its length, saves the data section as a
 * timestamped .anb file and posts that file name to the UI handler. getInstance hands out one
 * shared instance, created on the first call.
 */
package com.privorio.awesomenote.comm.bluetooth;

import android.os.Message;

import com.privorio.awesomenote.C;
import com.privorio.util.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * aNote backup, restore package
 *<br>++++++++++++++++++++++++++<br>
 *<br><b>[Packet Structure]</b>
 *<br><br>0x7E    0x7E    FileSize    FileTitleSize    Type    Command    FileTitle    DataPacket    CheckSum    Ender "..." Console ">" Receipt "N"
 */
public class _CommBluetoothService extends _CommBluetooth {
	public static final int CMD_SEND_NOTE	= 0x10;		//Send Note
	public static final int CMD_CONNECT		= 1584;		//Connect, Disconnect
	public static final int CMD_TIMEOUT		= 1568;
	public static final int CMD_DISCONNECT	= 1600;
	
	public static final byte SEND_HEADER = 0x7E;		//Start
	public static final byte RCV_HEADER = 0x7E;
	
	public static final byte SEND_ENDER = 0x2E;			//Ender
	public static final byte RCV_ENDER = 0x2E;
	public static final byte SEND_ENDER1 = '>';			//Ender
	public static final byte RCV_ENDER1 = '>';
	public static final byte SEND_ENDER2 = 'N';			//Ender
	public static final byte RCV_ENDER2 = 'N';

	public static final int TYPE_REQUEST = 0xF1;		//Communication Designation
	public static final int TYPE_RESPONSE = 0xF2;
	public static final int OFFSET_MSG_FRAME = 6;
	
	/**
	 * Fixed overhead of every frame: 13 header bytes (two markers, two 4-byte sizes, the type and
	 * a 2-byte command), 2 CRC bytes and 5 trailer bytes.
	 */
	public static final int CODE_LENTH = 20;
	
	private static _CommBluetoothService mCommBT;
	
	public static _CommBluetoothService getInstance() {
		if(mCommBT == null)
			mCommBT = new _CommBluetoothService();
		
		return mCommBT;
	}
	
	/**
	 * Example: length 100 and titleSize 10 give a 130-byte frame, with the payload at 13..122, the
	 * CRC at 123..124 and the trailer at 125..129.
	 */
	@Override
	public void btCommSend(int length, int bSendCode, byte[] bbb, int titleSize) {
		//+++ Data Packet Composition
		byte[] btSendData = new byte[length + titleSize + CODE_LENTH];

		byte[] csr = new byte[2];
		byte[] crcData = new byte[length + titleSize];
		
		// Multi-byte fields are big-endian, and each byte cast keeps only the low 8 bits, so
		// length 300 goes out as 00 00 01 2C.
		btSendData[0] = SEND_HEADER;
		btSendData[1] = SEND_HEADER;

		// file size
		btSendData[2] = (byte)((length & 0xFF000000) >> 24);
		btSendData[3] = (byte)((length & 0x00FF0000) >> 16);
		btSendData[4] = (byte)((length & 0x0000FF00) >> 8);
		btSendData[5] = (byte)(length & 0x000000FF);

		// file title size
		btSendData[6] = (byte)((titleSize & 0xFF000000) >> 24);
		btSendData[7] = (byte)((titleSize & 0x00FF0000) >> 16);
		btSendData[8] = (byte)((titleSize & 0x0000FF00) >> 8);
		btSendData[9] = (byte)(titleSize & 0x000000FF);

		// request
		btSendData[10] = (byte)TYPE_REQUEST;
		
		// file send command
		btSendData[11] = (byte)((bSendCode & 0xFF00) >> 8);
		// Bytes 11 and 12 carry the low 16 bits of the code, high byte first, so CMD_CONNECT 1584
		// is sent as 0x06 0x30.
		btSendData[12] = (byte)(bSendCode & 0x00FF);

		String temstr = new String(bbb);
		
		// At length 3 or less the payload bytes stay zero. Otherwise bbb must hold length +
		// titleSize bytes, or arraycopy throws.
		if (length > 3) {
			//Copy sending data to btSendData
			System.arraycopy(bbb, 0, btSendData, 13, length + titleSize);
		}
		
		//Copy sending Data to CRC Data, calculate CRC
		System.arraycopy(btSendData, 13, crcData, 0, length + titleSize);
		// Only the first length bytes from frame offset 13 feed the CRC, and the result is kept to
		// 16 bits.
		int crc_result = util.GenerateCrc(crcData, length) & 0xffff;

		//CRC Result each byte store to csr
		csr[0] = (byte)(crc_result & 0xFF);
		csr[1] = (byte)((crc_result >> 8) & 0xFF);
		
		//Store csr to btSendData
		btSendData[length + titleSize + 13] = csr[1]; //crc high
		btSendData[length + titleSize + 14] = csr[0]; //crc low
		
		// ender
		btSendData[length + titleSize + 15] = SEND_ENDER;
		btSendData[length + titleSize + 16] = SEND_ENDER;
		btSendData[length + titleSize + 17] = SEND_ENDER;
		btSendData[length + titleSize + 18] = SEND_ENDER1; //console
		btSendData[length + titleSize + 19] = SEND_ENDER2; //receipt N
		
		temstr = new String(btSendData);

		//+++ Send Data Packet
		try {
			write(btSendData);
		} catch (Exception e) {
			mBThandler.sendEmptyMessage(31);
		}
	}
	
	@Override
	public void onParsing(byte[] buffer) {
		if(buffer == null)
			return;
		
		// check packet length
		int length = (buffer[2] << 24 & 0xFF000000) + (buffer[3] << 16 & 0x00FF0000) + (buffer[4] << 8 & 0x0000FF00) + (buffer[5] & 0x000000FF);
		// The masks strip the sign extension of Java's signed bytes: byte 0x80 shifted left 16 is
		// 0xFF800000, and masking it with 0x00FF0000 leaves 0x00800000.
		int titlesize = (buffer[6] << 24 & 0xFF000000) + (buffer[7] << 16 & 0x00FF0000) + (buffer[8] << 8 & 0x0000FF00) + (buffer[9] & 0x000000FF);

		// Frames whose size fields don't match are dropped without notice; for example, a 130-byte
		// buffer with titlesize 10 must declare length 100.
		if(length != (buffer.length - titlesize - CODE_LENTH)) {
			return;
		}
		
		//+++ Data Parsing
		byte[] btReadData = new byte[length];
		int readCode = (buffer[11] << 8 & 0xFF00) + (buffer[12] & 0x00FF);
		
		System.arraycopy(buffer, 13+titlesize, btReadData, 0, length);
		
		byte[] bbb = buffer.clone();
		buffer = null;
		
		//+++ Receive multiple files
		String timestr = util.getDateStrUSFromDate2(new Date());			
		String FILENAME = "aNote Backup " + timestr + ".anb";
		String backupFileName = C.BLUETOOTH_DATA_PATH + FILENAME;
			
		try {
			File temPath = new File(C.BLUETOOTH_DATA_PATH);
			if (temPath.isDirectory() == false) {
				temPath.mkdirs();
			}
			
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(backupFileName));
			try {
				out.write(btReadData);
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Any error creating or writing the file ends the transfer on the UI side and skips
			// the success message.
			sendUI(MSG_TRANSFER_END, 0, null);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			sendUI(MSG_TRANSFER_END, 0, null);
			return;
		}
		
		Message msg = new Message();
		msg.what = 30;
		msg.obj = FILENAME;
		// Success is posted as message 30 carrying the bare file name, without its directory,
		// after a 100 ms delay.
		mUIHandler.sendMessageDelayed(msg, 100);
	}
}
