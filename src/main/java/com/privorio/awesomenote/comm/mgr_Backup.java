package com.privorio.awesomenote.comm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.comm.wifi.HttpFileHandler;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.mgr_Database2;
import com.privorio.util.util;
import com.privorio.util.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;

/**
 * Backup and restore of all notes (database and attachment folders) to one ".anb" file, on the
 * SD card (type 1, C.BACKUP_DATA_PATH) or over Wi-Fi (type 0, C.SHAREFOLDER served on port 10000).
 *<br>
 *<br><b>[.anb]</b> a util.zip archive holding the database file "notebase" and one inner util.zip
 * archive per attachment folder ("image.zip", "draw.zip", "map.zip"); a folder that was empty has
 * no inner archive.
 */
public class mgr_Backup {
	public static final int WIFI_PORT				= 10000;
	public static final String BACKUP_FILE_HEAD		= "aNote Backup ";
	public static final String BACKUP_FILE_EXT		= ".anb";
	public static final String RESTORE_FILE_NAME	= "Restory.anb";

	private static final String DB_NAME				= "notebase";
	private static final String TEMP_FOLDER			= ".temp/";
	private static final String[] FOLDER_ZIP_NAMES	= { "image.zip", "draw.zip", "map.zip" };

	/**
	 * Set from outside (a_SettingMain.onPause) to stop a running backup; every start clears it.
	 */
	public volatile boolean abortProcess = false;

	private Context mContext;

	//-- Wi-Fi server
	private ServerSocket mServerSocket = null;
	private Thread mServerThread = null;
	private final ArrayList<DefaultHttpServerConnection> mConnList = new ArrayList<DefaultHttpServerConnection>();

	public mgr_Backup(Context context) {
		mContext = context;
	}

	/**
	 * Attachment folders, in the order of FOLDER_ZIP_NAMES.
	 */
	private String[] getAttachFolders() {
		return new String[] { C.IMAGEFOLDER, C.DRAWFOLDER, C.MAPFOLDER };
	}

	private String getBackupPath(int type) {
		return (type == 1) ? C.BACKUP_DATA_PATH : C.SHAREFOLDER;
	}

	/*-----------------------------------------------------------
	 * 백업 : type 1 = SD card(BACKUP_DATA_PATH), 0 = Wi-Fi(SHAREFOLDER)
	 * Returns the file name ("aNote Backup yyyy-MM-dd HH-mm-ss.anb") or null on failure or abort.
	 -----------------------------------------------------------*/
	public String startBackup(int type) {
		abortProcess = false;

		String tPath = getBackupPath(type);
		String tFileName = BACKUP_FILE_HEAD + util.getDateStrUSFromDate2(new Date()) + BACKUP_FILE_EXT;
		File tBackupFile = new File(tPath + tFileName);
		File tTemp = new File(tPath + TEMP_FOLDER);
		boolean tDone = false;

		try {
			new File(tPath).mkdirs();
			deleteAll(tTemp);
			tTemp.mkdirs();

			// database
			if (!copyDatabase(new File(tTemp, DB_NAME)))
				return null;

			// attachment folders
			String[] tFolders = getAttachFolders();
			for (int i = 0; i < tFolders.length; i++) {
				if (abortProcess)
					return null;
				File tFolder = new File(tFolders[i]);
				File[] tList = tFolder.listFiles();
				if (tList != null && tList.length > 0)
					zip.zipDirectory(tFolder, new File(tTemp, FOLDER_ZIP_NAMES[i]));
			}

			if (abortProcess)
				return null;

			if (tBackupFile.exists())
				tBackupFile.delete();
			zip.zipDirectory(tTemp, tBackupFile);

			tDone = tBackupFile.isFile() && !abortProcess;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			deleteAll(tTemp);
			if (!tDone)
				tBackupFile.delete();
		}

		return tDone ? tFileName : null;
	}

	/**
	 * Copies the database file after a checkpoint, so changes still in a write-ahead log are in it.
	 */
	private boolean copyDatabase(File dst) throws IOException {
		mgr_Database2 tDB = new mgr_Database2(mContext, DB_NAME);
		SQLiteDatabase tSql = tDB.openDB();
		if (tSql == null)
			return false;
		try {
			Cursor tCursor = tSql.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
			tCursor.moveToFirst();
			tCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			copyFile(mContext.getDatabasePath(DB_NAME), dst);
		} finally {
			tDB.closeDB();
		}
		return dst.isFile();
	}

	/*-----------------------------------------------------------
	 * 복원 : type 1 = SD card list, 0 = Wi-Fi upload ("Restory.anb")
	 * Returns 1 when the data was replaced, 0 when the file was refused or the restore failed.
	 -----------------------------------------------------------*/
	public int loadBackupFile(int type, String fileName, Context context) {
		abortProcess = false;

		if (context == null)
			context = mContext;

		File tBackupFile = new File(getBackupPath(type) + fileName);
		File tTemp = new File(getBackupPath(type) + TEMP_FOLDER);
		int ret = 0;
		boolean tClosed = false;
		boolean tAttachTouched = false;
		File tOldDB = new File(tTemp, DB_NAME + ".old");

		try {
			if (!tBackupFile.isFile())
				return 0;

			deleteAll(tTemp);
			tTemp.mkdirs();
			zip.unzip(tBackupFile, tTemp);

			// Only an archive that holds a note database is restored; a damaged or foreign file
			// leaves the current data as it is.
			File tDBFile = new File(tTemp, DB_NAME);
			if (!isNoteDatabase(tDBFile) || abortProcess)
				return 0;

			// attachment archives are unpacked once first, so a damaged one also leaves the current data as it is
			String[] tFolders = getAttachFolders();
			for (int i = 0; i < tFolders.length; i++) {
				File tInner = new File(tTemp, FOLDER_ZIP_NAMES[i]);
				File tCheck = new File(tTemp, "check" + i);
				tCheck.mkdirs();
				if (tInner.isFile())
					zip.unzip(tInner, tCheck);
			}

			// database
			mgr_Database.init(context);
			mgr_Database.closeDB();
			tClosed = true;
			File tLiveDB = context.getDatabasePath(DB_NAME);
			if (tLiveDB.isFile())
				copyFile(tLiveDB, tOldDB);
			new File(tLiveDB.getPath() + "-journal").delete();
			new File(tLiveDB.getPath() + "-wal").delete();
			new File(tLiveDB.getPath() + "-shm").delete();
			copyFile(tDBFile, tLiveDB);

			// attachment folders
			tAttachTouched = true;
			for (int i = 0; i < tFolders.length; i++) {
				File tFolder = new File(tFolders[i]);
				File[] tList = tFolder.listFiles();
				if (tList != null) {
					for (File f : tList)
						deleteAll(f);
				}
				tFolder.mkdirs();

				File tInner = new File(tTemp, FOLDER_ZIP_NAMES[i]);
				if (tInner.isFile())
					zip.unzip(tInner, tFolder);
			}

			mgr_Database.openWDB();
			tClosed = false;
			if (G.App != null)
				G.App.setMFolderList(mgr_Database.getAllNoteFolderList());

			ret = 1;
		} catch (Exception e) {
			e.printStackTrace();
			// the database is opened again; the old one comes back when no attachment was replaced yet
			if (tClosed) {
				try {
					if (!tAttachTouched && tOldDB.isFile())
						copyFile(tOldDB, context.getDatabasePath(DB_NAME));
					mgr_Database.openWDB();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		} finally {
			deleteAll(tTemp);
		}

		return ret;
	}

	/**
	 * True when the file opens as a database that has the note and notefolder tables.
	 */
	private boolean isNoteDatabase(File file) {
		if (!file.isFile())
			return false;

		SQLiteDatabase tDB = null;
		Cursor tCursor = null;
		try {
			tDB = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			tCursor = tDB.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND (name=? OR name=?)",
					new String[] { "note", "notefolder" });
			return tCursor.moveToFirst() && tCursor.getInt(0) == 2;
		} catch (Exception e) {
			return false;
		} finally {
			if (tCursor != null)
				tCursor.close();
			if (tDB != null)
				tDB.close();
		}
	}

	/*-----------------------------------------------------------
	 * Wi-Fi 백업 : makes the backup in SHAREFOLDER and serves it at http://<ip>:10000
	 * fileNameHan gets the file name (obj); doneHan is told when the backup or the server failed.
	 -----------------------------------------------------------*/
	public void startWiFiBackup(Handler fileNameHan, Handler doneHan, Context context, Handler progressHan) {
		stopWifiBackup(context);

		String tFileName = startBackup(0);
		if (tFileName == null) {
			if (doneHan != null)
				doneHan.sendEmptyMessage(0);
			return;
		}

		if (fileNameHan != null)
			fileNameHan.obtainMessage(0, tFileName).sendToTarget();

		if (!startHttpServer(new HttpFileHandler(C.SHAREFOLDER, tFileName, 1, null, progressHan))) {
			if (doneHan != null)
				doneHan.sendEmptyMessage(0);
		}
	}

	/*-----------------------------------------------------------
	 * Wi-Fi 복원 : serves the upload form; retHan gets 0 when "Restory.anb" has been stored
	 -----------------------------------------------------------*/
	public void startWiFiRestory(Handler retHan, Context context, Handler progressHan) {
		stopWifiBackup(context);

		startHttpServer(new HttpFileHandler(C.SHAREFOLDER, RESTORE_FILE_NAME, 0, retHan, progressHan));
	}

	/*-----------------------------------------------------------
	 * Wi-Fi 서버 중지 : safe to call when nothing runs
	 -----------------------------------------------------------*/
	public void stopWifiBackup(Context context) {
		synchronized (this) {
			if (mServerSocket != null) {
				try {
					mServerSocket.close();
				} catch (IOException e) {
				}
				mServerSocket = null;
			}
			if (mServerThread != null) {
				mServerThread.interrupt();
				mServerThread = null;
			}
		}
		synchronized (mConnList) {
			for (DefaultHttpServerConnection tConn : mConnList) {
				try {
					tConn.shutdown();
				} catch (IOException e) {
				}
			}
			mConnList.clear();
		}
	}

	private synchronized boolean startHttpServer(HttpFileHandler handler) {
		ServerSocket tServerSocket = null;
		try {
			tServerSocket = new ServerSocket();
			tServerSocket.setReuseAddress(true);
			tServerSocket.bind(new InetSocketAddress(WIFI_PORT));
		} catch (IOException e) {
			e.printStackTrace();
			if (tServerSocket != null) {
				try {
					tServerSocket.close();
				} catch (IOException e2) {
				}
			}
			return false;
		}

		HttpParams tParams = new BasicHttpParams();
		tParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		tParams.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024);
		tParams.setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true);

		BasicHttpProcessor tProcessor = new BasicHttpProcessor();
		tProcessor.addInterceptor(new ResponseDate());
		tProcessor.addInterceptor(new ResponseContent());
		tProcessor.addInterceptor(new ResponseConnControl());

		HttpRequestHandlerRegistry tRegistry = new HttpRequestHandlerRegistry();
		tRegistry.register("*", handler);

		HttpService tService = new HttpService(tProcessor, new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());
		tService.setParams(tParams);
		tService.setHandlerResolver(tRegistry);

		mServerSocket = tServerSocket;
		mServerThread = new ListenerThread(tServerSocket, tService, tParams);
		mServerThread.setDaemon(true);
		mServerThread.start();
		return true;
	}

	/**
	 * Accepts browser connections until the server socket is closed.
	 */
	private class ListenerThread extends Thread {
		private final ServerSocket mSocket;
		private final HttpService mService;
		private final HttpParams mParams;

		ListenerThread(ServerSocket socket, HttpService service, HttpParams params) {
			mSocket = socket;
			mService = service;
			mParams = params;
		}

		@Override
		public void run() {
			while (!isInterrupted() && !mSocket.isClosed()) {
				try {
					Socket tSocket = mSocket.accept();
					DefaultHttpServerConnection tConn = new DefaultHttpServerConnection();
					tConn.bind(tSocket, mParams);
					synchronized (mConnList) {
						mConnList.add(tConn);
					}
					Thread tWorker = new WorkerThread(mService, tConn);
					tWorker.setDaemon(true);
					tWorker.start();
				} catch (IOException e) {
					break;
				}
			}
		}
	}

	/**
	 * Serves the requests of one connection.
	 */
	private class WorkerThread extends Thread {
		private final HttpService mService;
		private final DefaultHttpServerConnection mConn;

		WorkerThread(HttpService service, DefaultHttpServerConnection conn) {
			mService = service;
			mConn = conn;
		}

		@Override
		public void run() {
			try {
				while (!isInterrupted() && mConn.isOpen()) {
					mService.handleRequest(mConn, new BasicHttpContext());
				}
			} catch (ConnectionClosedException e) {
			} catch (IOException e) {
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				try {
					mConn.shutdown();
				} catch (IOException e) {
				}
				synchronized (mConnList) {
					mConnList.remove(mConn);
				}
			}
		}
	}

	//-- file helpers
	private static void copyFile(File src, File dst) throws IOException {
		if (dst.getParentFile() != null)
			dst.getParentFile().mkdirs();
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] tBuf = new byte[16 * 1024];
				int n;
				while ((n = in.read(tBuf)) > 0)
					out.write(tBuf, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private static void deleteAll(File file) {
		if (file.exists())
			util.deleteDirectory(file);
	}
}
