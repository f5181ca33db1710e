/*
 * Packs one note and its attachment files into an archive for sending, and turns a received
 * archive back into a new note, each on a background thread that reports to a Handler. Sending
 * runs getBluetoothFile, then makeBluetoothFile: the note becomes JSON through noteToJson, and
 * getFileNames and packFile copy its files into a staging folder, which is zipped. Receiving runs
 * restoreBluetoothFile, then restoreFile: it unzips, rebuilds the note with jsonToNote, copies
 * files back with restoreFiles, maps the folder and tags onto this device's ones, and inserts the
 * note. Both paths empty their staging folder before and after use.
 */
package com.privorio.awesomenote.comm;

import android.content.Context;
import android.os.Handler;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.util.util;
import com.privorio.util.zip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Packs one note with its attachments into a file for the Bluetooth transfer (p_Main_Bluetooth),
 * and adds a received one to the notes.
 *<br>
 *<br><b>[file]</b> a util.zip archive (".anb") holding "note.json" (the note's fields, its text
 * and its folder title) and its attachment files, each named after its kind: "IMAGE_" / "DRAW_" /
 * "MAP_" + file name (thumbnails "_"+name included).
 */
public class mgr_Bluetooth {
	/**
	 * Entry name of the JSON record at the archive root; restoreFile refuses an archive that lacks
	 * it.
	 */
	private static final String NOTE_FILE		= "note.json";
	/**
	 * Staging folders under C.BLUETOOTH_DATA_PATH; each is deleted and recreated at the start of a
	 * run and deleted again in its finally block, so files from an earlier run are never zipped or
	 * read.
	 */
	private static final String SEND_FOLDER		= ".send/";
	private static final String RECEIVE_FOLDER	= ".receive/";

	/**
	 * Prefixes that keep kinds apart in the flat archive; packFile and restoreFiles must use the
	 * same one per kind. For example, image "a.jpg" travels as "IMAGE_a.jpg" and its thumbnail
	 * "_a.jpg" as "IMAGE__a.jpg".
	 */
	private static final String KIND_IMAGE		= "IMAGE";
	private static final String KIND_DRAW		= "DRAW";
	private static final String KIND_MAP		= "MAP";

	/**
	 * Title of the note restored last (shown by the page with _35_08).
	 */
	public String mRestoreTitle = "";

	/**
	 * Pads a tag index to five digits in the rebuilt tags value, so 42 becomes "00042".
	 */
	private DecimalFormat mDF = new DecimalFormat("00000");

	public mgr_Bluetooth() {
	}

	/*-----------------------------------------------------------
	 * 보낼 파일 만들기 : h gets what 0 with the file name (in C.BLUETOOTH_DATA_PATH), or -1
	 -----------------------------------------------------------*/
	public void getBluetoothFile(final int noteIdx, final Handler h) {
		// Any exception counts as failure, so a non-null h gets exactly one message: what 0 with
		// the file name, or -1.
		new Thread() {
			@Override
			public void run() {
				String tName = null;
				try {
					tName = makeBluetoothFile(noteIdx);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (h != null) {
					if (tName != null)
						h.obtainMessage(0, tName).sendToTarget();
					else
						h.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	/**
	 * Returns the archive name relative to C.BLUETOOTH_DATA_PATH, or null when no note has that
	 * index or the archive was not written.
	 */
	private String makeBluetoothFile(int noteIdx) throws Exception {
		t_Note tNote = mgr_Database.getNoteWithIdx(noteIdx);
		if (tNote == null)
			return null;

		String tText = mgr_Database.getNoteTextByIdx(noteIdx);
		String tFolderTitle = "";
		// Folder index 0 means no folder. Only the title is sent, because the receiver looks up
		// its own folder by title.
		if (tNote.getFolderidx() != 0) {
			t_Folder tFolder = mgr_Database.getFolderInfo(tNote.getFolderidx());
			if (tFolder != null && tFolder.getTitle() != null)
				tFolderTitle = tFolder.getTitle();
		}

		File tTemp = new File(C.BLUETOOTH_DATA_PATH + SEND_FOLDER);
		deleteAll(tTemp);
		tTemp.mkdirs();

		try {
			JSONObject tJson = noteToJson(tNote);
			tJson.put("text", tText != null ? tText : "");
			tJson.put("foldertitle", tFolderTitle);
			// Written as UTF-8 and read back the same way in restoreFile.
			writeFile(new File(tTemp, NOTE_FILE), tJson.toString().getBytes("UTF-8"));

			for (String name : getFileNames(tNote.getImage(), false))
				packFile(tTemp, KIND_IMAGE, C.IMAGEFOLDER, name);
			for (String name : getFileNames(tNote.getDraw(), false))
				packFile(tTemp, KIND_DRAW, C.DRAWFOLDER, name);
			for (String name : getFileNames(tNote.getMap(), true))
				packFile(tTemp, KIND_MAP, C.MAPFOLDER, name);

			// The name carries the current date and time; an existing file with the same name is
			// replaced.
			String tFileName = "aNote Bluetooth " + util.getDateStrUSFromDate2(new Date()) + ".anb";
			File tFile = new File(C.BLUETOOTH_DATA_PATH + tFileName);
			if (tFile.exists())
				tFile.delete();
			zip.zipDirectory(tTemp, tFile);

			// The finally block removes the staging folder whether or not zipping worked; the
			// archive itself is kept.
			return tFile.isFile() ? tFileName : null;
		} finally {
			deleteAll(tTemp);
		}
	}

	/**
	 * A missing file or thumbnail is skipped without error, so a note whose attachment is gone can
	 * still be sent.
	 */
	private void packFile(File temp, String kind, String folder, String name) throws IOException {
		File tSrc = new File(folder + name);
		if (tSrc.isFile())
			copyFile(tSrc, new File(temp, kind + "_" + name));
		File tThumb = new File(folder + "_" + name);
		if (tThumb.isFile())
			copyFile(tThumb, new File(temp, kind + "__" + name));
	}

	/*-----------------------------------------------------------
	 * 받은 파일 복원 : C.BLUETOOTH_DATA_PATH + fileName; h gets what 0, or -1 on failure
	 -----------------------------------------------------------*/
	public void restoreBluetoothFile(final String fileName, final Context ctx, final Handler h) {
		new Thread() {
			@Override
			public void run() {
				boolean tDone = false;
				try {
					// As in getBluetoothFile, an exception ends in the -1 message.
					tDone = restoreFile(fileName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (h != null)
					h.sendEmptyMessage(tDone ? 0 : -1);
			}
		}.start();
	}

	/**
	 * Returns true only when a new note was inserted. It returns false when the file or its
	 * note.json is missing or the insert gives null; other exceptions pass to the caller's thread.
	 */
	private boolean restoreFile(String fileName) throws Exception {
		File tFile = new File(C.BLUETOOTH_DATA_PATH + fileName);
		if (!tFile.isFile())
			return false;

		File tTemp = new File(C.BLUETOOTH_DATA_PATH + RECEIVE_FOLDER);
		deleteAll(tTemp);
		tTemp.mkdirs();

		try {
			zip.unzip(tFile, tTemp);

			File tNoteFile = new File(tTemp, NOTE_FILE);
			if (!tNoteFile.isFile())
				return false;

			JSONObject tJson = new JSONObject(new String(readFile(tNoteFile), "UTF-8"));
			t_Note tNote = jsonToNote(tJson);
			String tText = tJson.optString("text", "");

			// attachments: a name already used here gets a new one
			tNote.setImage(restoreFiles(tTemp, KIND_IMAGE, C.IMAGEFOLDER, tNote.getImage(), false));
			tNote.setDraw(restoreFiles(tTemp, KIND_DRAW, C.DRAWFOLDER, tNote.getDraw(), false));
			// A map value holds its file name only in the fourth field, hence isMap.
			tNote.setMap(restoreFiles(tTemp, KIND_MAP, C.MAPFOLDER, tNote.getMap(), true));

			// folder of the same title, otherwise no category
			tNote.setFolderidx(0);
			// The sender's folder index is dropped first. The first local folder whose title
			// matches wins; with no match the note stays at 0.
			String tFolderTitle = tJson.optString("foldertitle", "");
			if (tFolderTitle.length() > 0) {
				ArrayList<t_Folder> tFolders = mgr_Database.getAllNoteFolderList();
				if (tFolders != null) {
					for (t_Folder f : tFolders) {
						if (tFolderTitle.equals(f.getTitle())) {
							tNote.setFolderidx(f.getIdx());
							break;
						}
					}
				}
			}

			// tags: "id|name|id|name", the ids of this device
			String tTags = tNote.getTags();
			// Only a value with a "|" after its first character is rebuilt. Each name at an odd
			// position is added through addTag and paired with the index it returns, so
			// "00007|work" becomes "00042|work" when addTag gives 42. Empty names are dropped.
			if (tTags != null && tTags.indexOf("|") > 0) {
				String[] tItems = tTags.split("[|]");
				String tNewTags = "";
				for (int i = 1; i < tItems.length; i += 2) {
					if (tItems[i].length() == 0)
						continue;
					int tTagIdx = mgr_Database.addTag(tItems[i], false);
					tNewTags += (tNewTags.length() > 0 ? "|" : "") + mDF.format(tTagIdx) + "|" + tItems[i];
				}
				tNote.setTags(tNewTags);
			}

			// The summary goes in as its own argument besides the note object.
			t_Note tNew = mgr_Database.insertNoteWithNoteData(tNote, tText, tNote.getSummary());
			if (tNew == null)
				return false;

			// Set only after a successful insert, so a failed restore keeps the previous title.
			mRestoreTitle = tNote.getTitle();
			// Refreshes the app's folder list, which restoring may have changed.
			if (G.App != null)
				G.App.setMFolderList(mgr_Database.getAllNoteFolderList());
			return true;
		} finally {
			deleteAll(tTemp);
		}
	}

	/**
	 * Copies the received files of one kind into their folder and returns the field value with the
	 * names they got.
	 */
	private String restoreFiles(File temp, String kind, String folder, String value, boolean isMap) throws IOException {
		// A null or empty value comes back unchanged and no folder is created.
		if (value == null || value.length() == 0)
			return value;

		new File(folder).mkdirs();

		// The -1 limit keeps trailing empty fields, so the rejoined value has as many fields as
		// before; "1.0|2.0|addr|" keeps four.
		String[] tItems = value.split("[|]", -1);
		for (int i = 0; i < tItems.length; i++) {
			if (isMap && i != 3)
				continue;
			String tName = tItems[i];
			// A name with a directory part is left in the value as is and nothing is copied for
			// it.
			if (tName.length() == 0 || !tName.equals(new File(tName).getName()))
				continue;

			File tSrc = new File(temp, kind + "_" + tName);
			if (!tSrc.isFile())
				continue;

			String tNewName = tName;
			// On a name clash the file gets the current milliseconds, counting up until neither
			// the file nor its "_" thumbnail exists; "a.png" may become "a_1700000000000.png".
			if (new File(folder + tNewName).exists()) {
				int tDot = tName.lastIndexOf('.');
				String tBase = tDot > 0 ? tName.substring(0, tDot) : tName;
				String tExt = tDot > 0 ? tName.substring(tDot) : "";
				long tTime = System.currentTimeMillis();
				do {
					tNewName = tBase + "_" + (tTime++) + tExt;
				} while (new File(folder + tNewName).exists() || new File(folder + "_" + tNewName).exists());
			}

			copyFile(tSrc, new File(folder + tNewName));
			File tThumb = new File(temp, kind + "__" + tName);
			if (tThumb.isFile())
				copyFile(tThumb, new File(folder + "_" + tNewName));

			// Only fields whose file was copied change; the rest are rejoined verbatim.
			tItems[i] = tNewName;
		}

		String ret = "";
		for (int i = 0; i < tItems.length; i++)
			ret += (i > 0 ? "|" : "") + tItems[i];
		return ret;
	}

	/**
	 * File names in an image / draw value ("a|b"), or the fourth field of a map value
	 * ("lat|lon|addr|file").
	 */
	private ArrayList<String> getFileNames(String value, boolean isMap) {
		ArrayList<String> ret = new ArrayList<String>();
		if (value == null || value.length() == 0)
			return ret;

		// Without a limit, trailing empty fields drop out, so a map value needs at least four
		// fields to yield a name.
		String[] tItems = value.split("[|]");
		if (isMap) {
			if (tItems.length > 3 && tItems[3].length() > 0)
				ret.add(tItems[3]);
		} else {
			for (String s : tItems) {
				if (s.length() > 0)
					ret.add(s);
			}
		}
		return ret;
	}

	private JSONObject noteToJson(t_Note n) throws Exception {
		JSONObject j = new JSONObject();
		j.put("folderidx", n.getFolderidx());
		j.put("regdate", time(n.getRegdate()));
		j.put("fontidx", n.getFontidx());
		j.put("fontsize", n.getFontsize());
		j.put("bgidx", n.getBgidx());
		j.put("title", str(n.getTitle()));
		j.put("summary", str(n.getSummary()));
		j.put("tagids", str(n.getTags()));
		j.put("createdate", time(n.getCreatedate()));
		j.put("duedate", time(n.getDuedate()));
		j.put("duedate2", time(n.getDuedate2()));
		j.put("settitle", n.getSettitle());
		j.put("checked", n.getChecked());
		j.put("notetype", n.getNotetype());
		j.put("priority", n.getPriority());
		j.put("status", n.getStatus());
		j.put("nodate", n.getNodate());
		j.put("editlock", n.getEditlock());
		j.put("html", n.getHtml());
		j.put("repeatmode", n.getRepeatmode());
		j.put("repeatunit", n.getRepeatunit());
		j.put("repeatcount", n.getRepeatcount());
		j.put("alarm", n.isAlarm());
		j.put("alarmvalunit", n.getAlarmvalunit());
		j.put("alarmvalcount", n.getAlarmvalcount());
		j.put("alarmeveryday", n.getAlarmeveryday());
		j.put("repeatdayofweek0", n.isRepeatdayofweek0());
		j.put("repeatdayofweek1", n.isRepeatdayofweek1());
		j.put("repeatdayofweek2", n.isRepeatdayofweek2());
		j.put("repeatdayofweek3", n.isRepeatdayofweek3());
		j.put("repeatdayofweek4", n.isRepeatdayofweek4());
		j.put("repeatdayofweek5", n.isRepeatdayofweek5());
		j.put("repeatdayofweek6", n.isRepeatdayofweek6());
		j.put("extraint1", n.getExtraint1());
		j.put("extraint2", n.getExtraint2());
		j.put("extraint3", n.getExtraint3());
		j.put("extratext3", str(n.getExtratext3()));
		j.put("image", str(n.getImage()));
		j.put("draw", str(n.getDraw()));
		j.put("map", str(n.getMap()));
		j.put("attachinfo", str(n.getAttachinfo()));
		return j;
	}

	/**
	 * Missing keys become 0, false, "" or Date(0). Empty tagids turns into null, so restoreFile
	 * skips its tag step.
	 */
	private t_Note jsonToNote(JSONObject j) throws Exception {
		t_Note n = new t_Note();
		n.setFolderidx(j.optInt("folderidx"));
		n.setRegdate(new Date(j.optLong("regdate")));
		n.setFontidx(j.optInt("fontidx"));
		n.setFontsize(j.optInt("fontsize"));
		n.setBgidx(j.optInt("bgidx"));
		n.setTitle(j.optString("title"));
		n.setSummary(j.optString("summary"));
		String tTags = j.optString("tagids");
		n.setTags(tTags.length() > 0 ? tTags : null);
		n.setCreatedate(new Date(j.optLong("createdate")));
		n.setDuedate(new Date(j.optLong("duedate")));
		n.setDuedate2(new Date(j.optLong("duedate2")));
		n.setSettitle(j.optInt("settitle"));
		n.setChecked(j.optInt("checked"));
		n.setNotetype(j.optInt("notetype"));
		n.setPriority(j.optInt("priority"));
		n.setStatus(j.optInt("status"));
		n.setNodate(j.optInt("nodate"));
		n.setEditlock(j.optInt("editlock"));
		n.setHtml(j.optInt("html"));
		n.setRepeatmode(j.optInt("repeatmode"));
		n.setRepeatunit(j.optInt("repeatunit"));
		n.setRepeatcount(j.optInt("repeatcount"));
		n.setAlarm(j.optBoolean("alarm"));
		n.setAlarmvalunit(j.optInt("alarmvalunit"));
		n.setAlarmvalcount(j.optInt("alarmvalcount"));
		n.setAlarmeveryday(j.optInt("alarmeveryday"));
		n.setRepeatdayofweek0(j.optBoolean("repeatdayofweek0"));
		n.setRepeatdayofweek1(j.optBoolean("repeatdayofweek1"));
		n.setRepeatdayofweek2(j.optBoolean("repeatdayofweek2"));
		n.setRepeatdayofweek3(j.optBoolean("repeatdayofweek3"));
		n.setRepeatdayofweek4(j.optBoolean("repeatdayofweek4"));
		n.setRepeatdayofweek5(j.optBoolean("repeatdayofweek5"));
		n.setRepeatdayofweek6(j.optBoolean("repeatdayofweek6"));
		n.setExtraint1(j.optInt("extraint1"));
		n.setExtraint2(j.optInt("extraint2"));
		n.setExtraint3(j.optInt("extraint3"));
		n.setExtratext3(j.optString("extratext3"));
		n.setImage(j.optString("image"));
		n.setDraw(j.optString("draw"));
		n.setMap(j.optString("map"));
		n.setAttachinfo(j.optString("attachinfo"));
		return n;
	}

	/**
	 * A null date is sent as 0, which jsonToNote turns into Date(0) rather than null.
	 */
	private static long time(Date d) {
		return d != null ? d.getTime() : 0;
	}

	private static String str(String s) {
		return s != null ? s : "";
	}

	//-- file helpers
	private static byte[] readFile(File file) throws IOException {
		// Reads the whole file into memory, so copyFile holds each attachment in full while
		// copying it.
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] tBuf = new byte[8 * 1024];
			int n;
			while ((n = in.read(tBuf)) > 0)
				out.write(tBuf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void writeFile(File file, byte[] data) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private static void copyFile(File src, File dst) throws IOException {
		writeFile(dst, readFile(src));
	}

	/**
	 * util.deleteDirectory is called only when the path exists.
	 */
	private static void deleteAll(File file) {
		if (file.exists())
			util.deleteDirectory(file);
	}
}
