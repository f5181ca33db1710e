/*
 * Checks that restoring an .anb backup from the backup folder refuses bad input and leaves the
 * note table as it was. Before each test, setUp opens the app database for writing and creates the
 * image and backup folders. Each test then writes a bad file into the backup folder, counts the
 * notes, calls loadBackupFile and expects 0, and counts again. count opens its own mgr_Database2
 * connection on "notebase" for each query and closes it afterwards.
 */
package com.privorio.awesomenote.comm;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.mgr_Database2;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SD card backup (.anb) and restore through mgr_Backup.
 */
@RunWith(RobolectricTestRunner.class)
public class mgr_BackupTest {
	private Context mContext;
	private mgr_Backup mBackup;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		mgr_Database.init(mContext);
		mgr_Database.openWDB();
		mBackup = new mgr_Backup(mContext);
		new File(C.IMAGEFOLDER).mkdirs();
		// The backup folder must exist before the tests write into it, because Files.write and
		// FileOutputStream fail when the parent folder is missing.
		new File(C.BACKUP_DATA_PATH).mkdirs();
	}

	@Test
	public void damagedFile_isRefused() throws Exception {
		String tName = "aNote Backup 2020-01-02 03-04-05.anb";
		// Plain text stored under an .anb name, so loadBackupFile meets a file that is not an
		// archive at all and must return 0.
		Files.write(new File(C.BACKUP_DATA_PATH + tName).toPath(), "this is no archive".getBytes("UTF-8"));
		int tBefore = count("SELECT count(*) FROM note");

		assertEquals(0, mBackup.loadBackupFile(1, tName, mContext));
		assertEquals(tBefore, count("SELECT count(*) FROM note"));
	}

	@Test
	public void foreignArchive_isRefused() throws Exception {
		String tName = "aNote Backup 2020-01-02 03-04-06.anb";
		// A valid zip with an entry named notebase whose bytes are not a database: the archive
		// itself opens, but its content must still be refused without changing any note.
		ZipOutputStream tZip = new ZipOutputStream(new FileOutputStream(C.BACKUP_DATA_PATH + tName));
		tZip.putNextEntry(new ZipEntry("notebase"));
		tZip.write("not a database".getBytes("UTF-8"));
		tZip.closeEntry();
		tZip.close();
		int tBefore = count("SELECT count(*) FROM note");

		assertEquals(0, mBackup.loadBackupFile(1, tName, mContext));
		assertEquals(tBefore, count("SELECT count(*) FROM note"));
	}

	private int count(String sql, String... args) {
		mgr_Database2 tDB = new mgr_Database2(mContext, "notebase");
		SQLiteDatabase tSql = tDB.openDB();
		try {
			Cursor c = tSql.rawQuery(sql, args);
			try {
				// count(*) without GROUP BY always yields one row, so the 0 fallback only guards
				// queries that return no row.
				return c.moveToFirst() ? c.getInt(0) : 0;
			} finally {
				c.close();
			}
		} finally {
			// In a finally block, so a failing query still closes the connection before the next
			// count opens a new one.
			tDB.closeDB();
		}
	}
}
