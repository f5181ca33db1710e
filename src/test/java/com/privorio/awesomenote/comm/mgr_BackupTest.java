package com.privorio.awesomenote.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.mgr_Database2;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;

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
		new File(C.BACKUP_DATA_PATH).mkdirs();
	}

	@Test
	public void backupThenRestore_bringsBackNotesFoldersTagsAndImage() throws Exception {
		byte[] tImage = { 1, 2, 3, 4, 5, 6, 7, 8 };
		Files.write(new File(C.IMAGEFOLDER + "img_backup.jpg").toPath(), tImage);

		t_Folder tFolder = mgr_Database.insertFolder("Backup folder");
		int tTagIdx = mgr_Database.addTag("travel", false);
		t_Note tNote = new t_Note();
		tNote.setTitle("Before backup");
		tNote.setFolderidx(tFolder.getIdx());
		tNote.setImage("img_backup.jpg");
		tNote.setTags(String.format("%05d|travel", tTagIdx));
		t_Note tSaved = mgr_Database.insertNoteWithNoteData(tNote, "text before", "summary");
		assertNotNull(tSaved);

		String tName = mBackup.startBackup(1);
		assertNotNull(tName);
		assertTrue(tName, tName.matches("aNote Backup \\d{4}-\\d{2}-\\d{2} \\d{2}-\\d{2}-\\d{2}\\.anb"));
		assertTrue(new File(C.BACKUP_DATA_PATH + tName).isFile());

		// changes after the backup
		mgr_Database.deleteNoteByData(tSaved);
		new File(C.IMAGEFOLDER + "img_backup.jpg").delete();
		mgr_Database.insertFolder("Later folder");
		mgr_Database.addTag("later", false);
		t_Note tLater = new t_Note();
		tLater.setTitle("After backup");
		mgr_Database.insertNoteWithNoteData(tLater, "text after", "");
		Files.write(new File(C.IMAGEFOLDER + "img_later.jpg").toPath(), tImage);
		assertEquals(0, count("SELECT count(*) FROM note WHERE title=?", "Before backup"));

		assertEquals(1, mBackup.loadBackupFile(1, tName, mContext));

		assertEquals(1, count("SELECT count(*) FROM note WHERE title=? AND image=? AND folderidx=?",
				"Before backup", "img_backup.jpg", "" + tFolder.getIdx()));
		assertEquals(1, count("SELECT count(*) FROM note WHERE title=? AND text=? AND tagids LIKE ?",
				"Before backup", "text before", "%|travel"));
		assertEquals(1, count("SELECT count(*) FROM notefolder WHERE title=?", "Backup folder"));
		assertEquals(1, count("SELECT count(*) FROM taglist WHERE tag=?", "travel"));
		assertArrayEquals(tImage, Files.readAllBytes(new File(C.IMAGEFOLDER + "img_backup.jpg").toPath()));

		assertEquals(0, count("SELECT count(*) FROM note WHERE title=?", "After backup"));
		assertEquals(0, count("SELECT count(*) FROM notefolder WHERE title=?", "Later folder"));
		assertEquals(0, count("SELECT count(*) FROM taglist WHERE tag=?", "later"));
		assertFalse(new File(C.IMAGEFOLDER + "img_later.jpg").exists());

		// the app's own calls see the restored notes
		boolean tFound = false;
		for (t_Folder f : mgr_Database.getAllNoteFolderList())
			tFound |= "Backup folder".equals(f.getTitle());
		assertTrue(tFound);
	}

	@Test
	public void damagedFile_isRefused() throws Exception {
		String tName = "aNote Backup 2020-01-02 03-04-05.anb";
		Files.write(new File(C.BACKUP_DATA_PATH + tName).toPath(), "this is no archive".getBytes("UTF-8"));
		int tBefore = count("SELECT count(*) FROM note");

		assertEquals(0, mBackup.loadBackupFile(1, tName, mContext));
		assertEquals(tBefore, count("SELECT count(*) FROM note"));
	}

	@Test
	public void foreignArchive_isRefused() throws Exception {
		String tName = "aNote Backup 2020-01-02 03-04-06.anb";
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
				return c.moveToFirst() ? c.getInt(0) : 0;
			} finally {
				c.close();
			}
		} finally {
			tDB.closeDB();
		}
	}
}
