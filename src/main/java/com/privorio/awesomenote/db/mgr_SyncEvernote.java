package com.privorio.awesomenote.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.data.d_SyncTypeData;
import com.privorio.awesomenote.data.d_Sync_Ever_Folder;
import com.privorio.awesomenote.data.d_Sync_Ever_Note;
import com.privorio.awesomenote.data.d_Sync_Ever_Tag;
import com.privorio.awesomenote.data.d_Sync_User_Data;
import com.privorio.awesomenote.exception.SyncCheckException;
import com.privorio.awesomenote.exception.SyncStopException;
import com.privorio.awesomenote.exception.SyncUpdateException;
import com.privorio.awesomenote.ui.setting.SyncService;
import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.notestore.SyncChunk;
import com.evernote.edam.notestore.SyncState;
import com.evernote.edam.type.LazyMap;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.NoteAttributes;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Tag;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * Two-way sync with an Evernote account. Folders are notebooks (the default notebook holds the
 * notes without a folder), notes are notes (text as ENML, the app's own fields in the note's
 * application data), tags are tags; the folder settings travel in one settings note.
 * The server side is followed by update sequence numbers (syncuserinfo.lastupdatecount, and each
 * sync row's servupdate holds the USN of the server copy it matches); the local side by the sync
 * rows' states (0 unchanged, 1 update, 2 delete, 3 new).
 * A sync first fetches every server change, then applies them locally, then sends the local
 * changes; a failed server call therefore never leaves local notes half changed.
 */
public class mgr_SyncEvernote extends mgr_SyncComm {

	private static final int CHUNK_SIZE = 100;
	/** Preference holding the settings note's guid, per sync user. */
	private static final String PREF_SETTINGS_GUID = "EvernoteSettingsGuid";
	/** Key of the note's application data holding the app's own fields. */
	private static final String APP_DATA_KEY = "anote";

	private String mToken;
	private NoteStore.Client mNoteStore;
	private int mUserIdx = -1;
	/** Highest USN this client is in step with. */
	private int mLastUSN;
	private boolean mDownloaded;
	private String mDefaultNotebookGuid;
	private boolean mSettingsDirty;
	private boolean mAuthFailed;

	public mgr_SyncEvernote(Context context) {
		super(context);
	}

	/**
	 * Runs a full two-way sync. Returns 0 when done, 1 on a failure outside the two phases, 3 when
	 * reading the server's changes failed, 2 when sending local changes failed, 20009 when the
	 * account is not (or no longer) signed in, 22000 when stopped.
	 */
	public int syncStart(EvernoteSession session) {
		mUserIdx = mGlobal.getEverUserIdx();
		if (session == null || !session.isLoggedIn() || mUserIdx < 0)
			return SyncService.SYNCRET_ALL_SYNC_START_NOT_LOGIN;
		if (openDB() == null) return 1;

		mAuthFailed = false;
		mDownloaded = false;
		mSettingsDirty = false;
		mDefaultNotebookGuid = null;
		try {
			mToken = session.getAuthToken();
			mNoteStore = session.createNoteStore();
			checkStop();
			setSyncState(R.string._19_08, 0, 0);
			prepareSyncRows(mUserIdx);

			SharedPreferences tPF = G.getPreferences(mContext);
			mLastUSN = (int) mDatabase2.getLastUpdateCount(mUserIdx);
			// Another account than last time: everything local goes up as new.
			if (tPF.getBoolean("EvernoteFullSync", false)) {
				initSyncDateForUser(mUserIdx);
				mLastUSN = 0;
			}

			try {
				SyncState tState = mNoteStore.getSyncState(mToken);
				// A server whose count went back is not the one synced with before: start over.
				if (tState.getUpdateCount() < mLastUSN) {
					initSyncDateForUser(mUserIdx);
					mLastUSN = 0;
				}
				d_Sync_User_Data tUser = mDatabase2.getSyncUserByIdx(mUserIdx);
				// The server asks clients that synced before this time to start over.
				if (tUser != null && tState.getFullSyncBefore() > tUser.getLastsynctime())
					mLastUSN = 0;
				download(tState);
				mDownloaded = true;
			} catch (SyncStopException e) {
				throw e;
			} catch (Exception e) {
				onFailure(e);
				throw new SyncCheckException();
			}

			try {
				upload();
			} catch (SyncStopException e) {
				throw e;
			} catch (Exception e) {
				onFailure(e);
				throw new SyncUpdateException();
			}

			tPF.edit().putBoolean("EvernoteFullSync", false).apply();
			return 0;
		} catch (SyncStopException e) {
			return SyncService.SYNCRET_STOP_SYNC_END;
		} catch (SyncCheckException e) {
			return mAuthFailed ? SyncService.SYNCRET_ALL_SYNC_START_NOT_LOGIN : 3;
		} catch (SyncUpdateException e) {
			return mAuthFailed ? SyncService.SYNCRET_ALL_SYNC_START_NOT_LOGIN : 2;
		} catch (Exception e) {
			onFailure(e);
			return mAuthFailed ? SyncService.SYNCRET_ALL_SYNC_START_NOT_LOGIN : 1;
		} finally {
			try {
				if (mDownloaded) mDatabase2.setLastUpdateCount(mUserIdx, mLastUSN);
			} catch (Exception e) { }
			SyncService.mStateStr = "";
			closeDB();
		}
	}

	private void onFailure(Exception e) {
		e.printStackTrace();
		if (e instanceof EDAMUserException) {
			EDAMErrorCode tCode = ((EDAMUserException) e).getErrorCode();
			if (tCode == EDAMErrorCode.AUTH_EXPIRED || tCode == EDAMErrorCode.INVALID_AUTH)
				mAuthFailed = true;
		}
	}

	/** Keeps the USN mark in step when a change of ours is the next one on the server. */
	private void seen(int usn) {
		if (usn == mLastUSN + 1) mLastUSN = usn;
	}

	//<Download: fetch every change after mLastUSN, then apply them here>
	private void download(SyncState state) throws Exception {
		if (state.getUpdateCount() <= mLastUSN) return;

		List<d_SyncTypeData> tTags = new ArrayList<d_SyncTypeData>();
		List<d_SyncTypeData> tNotebooks = new ArrayList<d_SyncTypeData>();
		List<d_SyncTypeData> tNotes = new ArrayList<d_SyncTypeData>();
		int tAfter = mLastUSN;
		while (tAfter < state.getUpdateCount()) {
			checkStop();
			SyncChunk tChunk = mNoteStore.getSyncChunk(mToken, tAfter, CHUNK_SIZE, false);
			int tHigh = tChunk.isSetChunkHighUSN() ? tChunk.getChunkHighUSN() : tAfter;
			if (tChunk.getTags() != null)
				for (Tag t : tChunk.getTags())
					tTags.add(d_SyncTypeData.initTypeData(t.getGuid(), d_SyncTypeData.TYPE_EN_TAG, d_SyncTypeData.STATE_UPDATE, 0, t.getUpdateSequenceNum(), t, null));
			if (tChunk.getNotebooks() != null)
				for (Notebook nb : tChunk.getNotebooks())
					tNotebooks.add(d_SyncTypeData.initTypeData(nb.getGuid(), d_SyncTypeData.TYPE_EN_NOTEBOOK, d_SyncTypeData.STATE_UPDATE, nb.getServiceUpdated(), nb.getUpdateSequenceNum(), nb, null));
			if (tChunk.getNotes() != null)
				for (Note n : tChunk.getNotes())
					tNotes.add(d_SyncTypeData.initTypeData(n.getGuid(), d_SyncTypeData.TYPE_EN_NOTE,
							n.isActive() ? d_SyncTypeData.STATE_UPDATE : d_SyncTypeData.STATE_DELETE, n.getUpdated(), n.getUpdateSequenceNum(), n, null));
			if (tChunk.getExpungedTags() != null)
				for (String g : tChunk.getExpungedTags())
					tTags.add(d_SyncTypeData.initTypeData(g, d_SyncTypeData.TYPE_EN_TAG, d_SyncTypeData.STATE_DELETE, 0, tHigh, null, null));
			if (tChunk.getExpungedNotebooks() != null)
				for (String g : tChunk.getExpungedNotebooks())
					tNotebooks.add(d_SyncTypeData.initTypeData(g, d_SyncTypeData.TYPE_EN_NOTEBOOK, d_SyncTypeData.STATE_DELETE, 0, tHigh, null, null));
			if (tChunk.getExpungedNotes() != null)
				for (String g : tChunk.getExpungedNotes())
					tNotes.add(d_SyncTypeData.initTypeData(g, d_SyncTypeData.TYPE_EN_NOTE, d_SyncTypeData.STATE_DELETE, 0, tHigh, null, null));
			if (!tChunk.isSetChunkHighUSN()) break;
			tAfter = tChunk.getChunkHighUSN();
		}

		// Note contents (and the folder settings) are fetched before anything changes here.
		Map<String, Element> tSettings = null;
		List<d_SyncTypeData> tNoteWork = new ArrayList<d_SyncTypeData>();
		int i = 0;
		for (d_SyncTypeData d : tNotes) {
			checkStop();
			setSyncState(R.string._19_01, ++i, tNotes.size());
			Note n = (Note) d.getObj();
			if (d.getState() == d_SyncTypeData.STATE_DELETE) {
				tNoteWork.add(d);
				continue;
			}
			if (isSettingsTitle(n.getTitle())) {
				Note tFull = mNoteStore.getNote(mToken, n.getGuid(), true, false, false, false);
				tSettings = parseSettingsNote(tFull.getContent());
				G.getPreferences(mContext).edit().putString(PREF_SETTINGS_GUID + mUserIdx, n.getGuid()).apply();
				continue;
			}
			d_Sync_Ever_Note tRow = getLocalNoteByGUID(n.getGuid(), mUserIdx);
			if (tRow != null && tRow.getServupdate() == n.getUpdateSequenceNum()) continue;
			Note tFull = mNoteStore.getNote(mToken, n.getGuid(), true, false, false, false);
			if (tFull.getTagGuidsSize() > 0)
				tFull.setTagNames(mNoteStore.getNoteTagNames(mToken, n.getGuid()));
			d.setSyncObj(tFull);
			tNoteWork.add(d);
		}

		// Apply: tags and notebooks before the notes that refer to them.
		for (d_SyncTypeData d : sortSyncData(tTags)) {
			checkStop();
			applyTag(d);
		}
		for (d_SyncTypeData d : sortSyncData(tNotebooks)) {
			checkStop();
			applyNotebook(d, tSettings);
		}
		if (tSettings != null) applySettings(tSettings);
		i = 0;
		for (d_SyncTypeData d : sortSyncData(tNoteWork)) {
			checkStop();
			setSyncState(R.string._19_01, ++i, tNoteWork.size());
			applyNote(d);
		}
		mDatabase2.updateTagCount();
		mLastUSN = tAfter;
		mDatabase2.setLastUpdateCount(mUserIdx, mLastUSN);
	}

	/** Folder settings of the settings note, by notebook guid. */
	private static Map<String, Element> parseSettingsNote(String content) {
		Map<String, Element> ret = new HashMap<String, Element>();
		if (content == null) return ret;
		Document tDoc = Jsoup.parse(content);
		for (Element el : tDoc.select("folder[guid]"))
			ret.put(el.attr("guid"), el);
		for (Element el : Jsoup.parse(tDoc.text()).select("folder[guid]"))
			ret.put(el.attr("guid"), el);
		return ret;
	}

	private void applyTag(d_SyncTypeData d) {
		d_Sync_Ever_Tag tRow = getLocalTagByGUID(d.getSid(), mUserIdx);
		if (d.getState() == d_SyncTypeData.STATE_DELETE) {
			if (tRow != null) deleteLocalTag(tRow.getLocaltagid());
			return;
		}
		Tag t = (Tag) d.getObj();
		int tUsn = t.getUpdateSequenceNum();
		if (tRow == null) {
			// A local tag of that name takes the server tag; otherwise the tag is added here.
			t_Tag tLocal = mDatabase2.getTagByName(t.getName());
			if (tLocal == null) {
				mDatabase2.insertTag(t.getName(), mUserIdx);
				tLocal = mDatabase2.getTagByName(t.getName());
				if (tLocal == null) return;
			}
			d_Sync_Ever_Tag tOwn = getLocalTagByIdx(tLocal.getIdx(), mUserIdx);
			if (tOwn == null) {
				ContentValues tCV = new ContentValues();
				tCV.put("name", t.getName());
				tCV.put("localtagid", tLocal.getIdx());
				tCV.put("useridx", mUserIdx);
				tCV.put("beservupdated", 0);
				mDB.insert("synctag", null, tCV);
				tOwn = getLocalTagByIdx(tLocal.getIdx(), mUserIdx);
			}
			setTagSynced(tOwn.getIdx(), t.getGuid(), tUsn, t.getName());
			return;
		}
		if (tRow.getServupdate() == tUsn) return;
		// Changed here as well: this side's name goes up.
		if (tRow.getBelocalupdated() != 0) return;
		t_Tag tLocal = mDatabase2.getTagByIdx(tRow.getLocaltagid());
		if (tLocal != null && !t.getName().equals(tLocal.getName())) {
			rewriteNoteTags(tRow.getLocaltagid(), t.getName());
			ContentValues tCV = new ContentValues();
			tCV.put("tag", t.getName());
			mDB.update("taglist", tCV, "idx = ?", new String[]{ String.valueOf(tRow.getLocaltagid()) });
			markOthersChanged("synctag", "localtagid", tRow.getLocaltagid(), mUserIdx);
		}
		setTagSynced(tRow.getIdx(), t.getGuid(), tUsn, t.getName());
	}

	/** Renames (newName) or removes (null) a tag in the tagids of the notes that have it. */
	private void rewriteNoteTags(int tagIdx, String newName) {
		String tId = String.format(Locale.US, "%05d", tagIdx);
		List<int[]> tIdx = new ArrayList<int[]>();
		List<String> tTags = new ArrayList<String>();
		Cursor c = mDB.rawQuery("SELECT idx, tagids FROM note WHERE tagids LIKE ?", new String[]{ "%" + tId + "|%" });
		while (c.moveToNext()) {
			tIdx.add(new int[]{ c.getInt(0) });
			tTags.add(c.getString(1));
		}
		c.close();
		for (int i = 0; i < tIdx.size(); i++) {
			String[] tItems = tTags.get(i).split("[|]");
			StringBuilder sb = new StringBuilder();
			for (int k = 0; k + 1 < tItems.length; k += 2) {
				int tItemIdx = -1;
				try { tItemIdx = Integer.parseInt(tItems[k]); } catch (Exception e) { }
				String tName = tItems[k + 1];
				if (tItemIdx == tagIdx) {
					if (newName == null) continue;
					tName = newName;
				}
				if (sb.length() > 0) sb.append('|');
				sb.append(tItems[k]).append('|').append(tName);
			}
			ContentValues tCV = new ContentValues();
			tCV.put("tagids", sb.toString());
			mDB.update("note", tCV, "idx = ?", new String[]{ String.valueOf(tIdx.get(i)[0]) });
			markOthersChanged("syncnote", "localnoteid", tIdx.get(i)[0], mUserIdx);
		}
	}

	/** Removes a tag deleted on the server: from its notes, the tag list and this user's rows. */
	private void deleteLocalTag(int tagIdx) {
		rewriteNoteTags(tagIdx, null);
		mDB.delete("taglist", "idx = ?", new String[]{ String.valueOf(tagIdx) });
		mDB.delete("synctag", "localtagid = ? AND (useridx = ? OR belocalupdated = 3)",
				new String[]{ String.valueOf(tagIdx), String.valueOf(mUserIdx) });
		ContentValues tCV = new ContentValues();
		tCV.put("localupdate", new Date().getTime());
		tCV.put("belocalupdated", 2);
		mDB.update("synctag", tCV, "localtagid = ?", new String[]{ String.valueOf(tagIdx) });
	}

	private void applyNotebook(d_SyncTypeData d, Map<String, Element> settings) {
		d_Sync_Ever_Folder tRow = getLocalFolderByGUID(d.getSid(), mUserIdx);
		if (d.getState() == d_SyncTypeData.STATE_DELETE) {
			if (tRow == null) return;
			t_Folder tFolder = getFolderByIdx(tRow.getLocalfolderid());
			// The folder goes; its notes stay, without a folder (mgr_Database2.deleteFolderByData).
			if (tFolder != null) mDatabase2.deleteFolderByData(tFolder, mUserIdx);
			else deleteSyncRow("syncfolder", tRow.getIdx());
			return;
		}
		Notebook nb = (Notebook) d.getObj();
		int tUsn = nb.getUpdateSequenceNum();
		if (nb.isDefaultNotebook()) mDefaultNotebookGuid = nb.getGuid();
		Element tEl = settings != null ? settings.get(nb.getGuid()) : null;
		if (tRow == null) {
			// The default notebook holds the notes without a folder.
			if (nb.isDefaultNotebook()) return;
			d_Sync_Ever_Folder tSame = findNewFolderByTitle(nb.getName());
			if (tSame != null) {
				setFolderSynced(tSame.getIdx(), nb.getGuid(), tUsn);
				mSettingsDirty = true;
				return;
			}
			mDatabase2.insertFolderWithTitle(nb.getName(), tEl, nb.getGuid(), tUsn, mUserIdx);
			return;
		}
		if (tRow.getServupdate() == tUsn) return;
		// Changed here as well: this side's version goes up.
		if (tRow.getBelocalupdated() != 0) return;
		t_Folder tFolder = getFolderByIdx(tRow.getLocalfolderid());
		if (tFolder == null) return;
		String tBefore = tFolder.title + folderSettingsXml(tFolder);
		tFolder.title = nb.getName();
		if (tEl != null) updateFolderInfo(tFolder, tEl);
		writeFolderRow(tFolder);
		setFolderSynced(tRow.getIdx(), nb.getGuid(), tUsn);
		if (!tBefore.equals(tFolder.title + folderSettingsXml(tFolder)))
			markOthersChanged("syncfolder", "localfolderid", tFolder.idx, mUserIdx);
	}

	/** Settings from the settings note for folders not changed here. */
	private void applySettings(Map<String, Element> settings) {
		for (Map.Entry<String, Element> e : settings.entrySet()) {
			d_Sync_Ever_Folder tRow = getLocalFolderByGUID(e.getKey(), mUserIdx);
			if (tRow == null || tRow.getBelocalupdated() != 0) continue;
			t_Folder tFolder = getFolderByIdx(tRow.getLocalfolderid());
			if (tFolder == null) continue;
			String tBefore = folderSettingsXml(tFolder);
			updateFolderInfo(tFolder, e.getValue());
			if (tBefore.equals(folderSettingsXml(tFolder))) continue;
			writeFolderRow(tFolder);
			markOthersChanged("syncfolder", "localfolderid", tFolder.idx, mUserIdx);
		}
	}

	/** This user's folder row of that title that is not on the server yet. */
	private d_Sync_Ever_Folder findNewFolderByTitle(String title) {
		Integer tIdx = null;
		Cursor c = mDB.rawQuery("SELECT s.localfolderid FROM syncfolder s, notefolder f WHERE s.localfolderid = f.idx"
				+ " AND s.useridx = ? AND IFNULL(s.servfolderid, '') = '' AND f.title = ? COLLATE NOCASE",
				new String[]{ String.valueOf(mUserIdx), title });
		if (c.moveToNext()) tIdx = c.getInt(0);
		c.close();
		return tIdx == null ? null : getLocalFolderByIdx(tIdx, mUserIdx);
	}

	/** The local folder of a notebook; 0 (no folder) for the default or an unknown notebook. */
	private int localFolderFor(String notebookGuid) {
		d_Sync_Ever_Folder tRow = notebookGuid == null ? null : getLocalFolderByGUID(notebookGuid, mUserIdx);
		if (tRow == null || getFolderByIdx(tRow.getLocalfolderid()) == null) return 0;
		return tRow.getLocalfolderid();
	}

	private void applyNote(d_SyncTypeData d) {
		d_Sync_Ever_Note tRow = getLocalNoteByGUID(d.getSid(), mUserIdx);
		if (d.getState() == d_SyncTypeData.STATE_DELETE) {
			if (tRow == null) return;
			// Edited here since: the local version goes up again as a new note.
			if (tRow.getBelocalupdated() == 1) {
				resetSyncRow("syncnote", "servnoteid", tRow.getIdx());
				return;
			}
			t_Note tLocal = mDatabase2.getNoteWithIdx(tRow.getLocalnoteid());
			if (tLocal != null) mDatabase2.deleteNoteByDataSer(tLocal, mUserIdx);
			else deleteSyncRow("syncnote", tRow.getIdx());
			return;
		}
		Note tFull = (Note) d.getSyncObj();
		if (tFull == null) return;
		t_Note tLocal = tRow != null ? mDatabase2.getNoteWithIdx(tRow.getLocalnoteid()) : null;
		if (tLocal != null && tRow.getBelocalupdated() != 0 && tLocal.regdate.getTime() >= tFull.getUpdated())
			return;	// changed here later than there: this side's version goes up
		if (tRow != null && tLocal == null) {
			deleteSyncRow("syncnote", tRow.getIdx());
			tRow = null;
		}
		importNoteData(tFull, tLocal);
	}

	/** Writes a server note into the local note (or a new one) and maps the two. */
	private t_Note importNoteData(Note full, t_Note local) {
		t_Note tNote = local != null ? local : new t_Note();
		String tMeta = null;
		try {
			tMeta = full.getAttributes().getApplicationData().getFullMap().get(APP_DATA_KEY);
		} catch (Exception e) { }
		String tText = enmlToText(full.getContent());
		tNote.title = localTitle(full.getTitle(), tMeta);
		tNote.folderidx = localFolderFor(full.getNotebookGuid());
		tNote.regdate = new Date(full.getUpdated());
		if (full.isSetCreated()) tNote.createdate = new Date(full.getCreated());
		applyNoteMeta(tNote, tMeta);
		List<String> tNames = full.getTagNames() != null ? full.getTagNames() : new ArrayList<String>();
		tNote.tags = makeTagIds(tNames, mUserIdx);

		d_Sync_Ever_Note tSync = new d_Sync_Ever_Note()
				.setServnoteid(full.getGuid())
				.setServupdate(full.getUpdateSequenceNum())
				.setServparentfid(full.getNotebookGuid());
		if (local != null)
			return mDatabase2.updateNoteWithNoteDataAndText(tNote, tText, tText, tSync, mUserIdx);
		return mDatabase2.insertNoteWithNoteData(tNote, tText, tText, tSync, mUserIdx);
	}

	//<Upload: send the local changes>
	private void upload() throws Exception {
		for (d_Sync_Ever_Tag tRow : getSyncTagList(mUserIdx, 1, 2, 3)) {
			checkStop();
			uploadTag(tRow);
		}
		for (d_Sync_Ever_Folder tRow : getSyncFolderList(mUserIdx, 1, 3)) {
			checkStop();
			uploadFolder(tRow);
		}
		List<d_Sync_Ever_Note> tNotes = getSyncNoteList(mUserIdx, 1, 2, 3);
		int i = 0;
		for (d_Sync_Ever_Note tRow : tNotes) {
			checkStop();
			setSyncState(R.string._19_01, ++i, tNotes.size());
			uploadNote(tRow);
		}
		// Notebooks go last, once their notes have moved out (an expunge takes its notes along).
		for (d_Sync_Ever_Folder tRow : getSyncFolderList(mUserIdx, 2)) {
			checkStop();
			uploadFolder(tRow);
		}
		String tGuid = G.getPreferences(mContext).getString(PREF_SETTINGS_GUID + mUserIdx, "");
		if (mSettingsDirty || (tGuid.length() == 0 && hasSyncedFolder())) {
			checkStop();
			uploadSettingsNote(tGuid);
		}
	}

	private static String cleanName(String name) {
		String t = name == null ? "" : name.replace(",", " ").trim();
		return t.length() > 100 ? t.substring(0, 100).trim() : t;
	}

	private void uploadTag(d_Sync_Ever_Tag row) throws Exception {
		if (row.getBelocalupdated() == 2) {
			if (row.getServtagid().length() > 0) {
				try {
					seen(mNoteStore.expungeTag(mToken, row.getServtagid()));
				} catch (EDAMNotFoundException e) { }
			}
			deleteSyncRow("synctag", row.getIdx());
			return;
		}
		t_Tag tLocal = mDatabase2.getTagByIdx(row.getLocaltagid());
		if (tLocal == null) {
			deleteSyncRow("synctag", row.getIdx());
			return;
		}
		String tName = cleanName(tLocal.getName());
		if (tName.length() == 0) return;
		Tag t = new Tag();
		t.setName(tName);
		if (row.getServtagid().length() > 0) {
			t.setGuid(row.getServtagid());
			try {
				int tUsn = mNoteStore.updateTag(mToken, t);
				seen(tUsn);
				setTagSynced(row.getIdx(), t.getGuid(), tUsn, tLocal.getName());
				return;
			} catch (EDAMNotFoundException e) {
				t.unsetGuid();
			}
		}
		Tag tRet = null;
		try {
			tRet = mNoteStore.createTag(mToken, t);
			seen(tRet.getUpdateSequenceNum());
		} catch (EDAMUserException e) {
			if (e.getErrorCode() != EDAMErrorCode.DATA_CONFLICT) throw e;
			// The server has a tag of that name already: this one is it.
			for (Tag o : mNoteStore.listTags(mToken))
				if (o.getName().equalsIgnoreCase(tName)) tRet = o;
			if (tRet == null) throw e;
		}
		setTagSynced(row.getIdx(), tRet.getGuid(), tRet.getUpdateSequenceNum(), tLocal.getName());
	}

	private void uploadFolder(d_Sync_Ever_Folder row) throws Exception {
		if (row.getBelocalupdated() == 2) {
			if (row.getServfolderid().length() > 0) {
				try {
					seen(mNoteStore.expungeNotebook(mToken, row.getServfolderid()));
				} catch (EDAMNotFoundException e) { }
			}
			deleteSyncRow("syncfolder", row.getIdx());
			mSettingsDirty = true;
			return;
		}
		t_Folder tFolder = getFolderByIdx(row.getLocalfolderid());
		if (tFolder == null) {
			deleteSyncRow("syncfolder", row.getIdx());
			return;
		}
		// Folders with sync switched off stay out (folder setting "sync").
		if (!tFolder.isSync() || tFolder.type == -2) return;
		String tName = cleanName(tFolder.title);
		if (tName.length() == 0) tName = "Untitled";
		Notebook nb = new Notebook();
		nb.setName(tName);
		if (row.getServfolderid().length() > 0) {
			nb.setGuid(row.getServfolderid());
			try {
				int tUsn = mNoteStore.updateNotebook(mToken, nb);
				seen(tUsn);
				setFolderSynced(row.getIdx(), nb.getGuid(), tUsn);
				mSettingsDirty = true;
				return;
			} catch (EDAMNotFoundException e) {
				nb.unsetGuid();
			}
		}
		Notebook tRet = null;
		try {
			tRet = mNoteStore.createNotebook(mToken, nb);
			seen(tRet.getUpdateSequenceNum());
		} catch (EDAMUserException e) {
			if (e.getErrorCode() != EDAMErrorCode.DATA_CONFLICT) throw e;
			for (Notebook o : mNoteStore.listNotebooks(mToken))
				if (o.getName().equalsIgnoreCase(tName)) tRet = o;
			if (tRet == null) throw e;
		}
		setFolderSynced(row.getIdx(), tRet.getGuid(), tRet.getUpdateSequenceNum());
		mSettingsDirty = true;
	}

	private void uploadNote(d_Sync_Ever_Note row) throws Exception {
		if (row.getBelocalupdated() == 2) {
			if (row.getServnoteid().length() > 0) {
				try {
					seen(mNoteStore.deleteNote(mToken, row.getServnoteid()));
				} catch (EDAMNotFoundException e) { }
			}
			deleteSyncRow("syncnote", row.getIdx());
			return;
		}
		t_Note tNote = mDatabase2.getNoteWithIdx(row.getLocalnoteid());
		if (tNote == null) {
			deleteSyncRow("syncnote", row.getIdx());
			return;
		}
		t_Folder tFolder = tNote.folderidx != 0 ? getFolderByIdx(tNote.folderidx) : null;
		if (tFolder != null && !tFolder.isSync()) return;
		Note tRet = sendNote(tNote, row.getServnoteid());
		setNoteSynced(row.getIdx(), tRet.getGuid(), tRet.getUpdateSequenceNum(), tRet.getNotebookGuid(), tNote.folderidx);
	}

	/** Creates the server note, or updates the one with this guid (created again if gone). */
	private Note sendNote(t_Note note, String guid) throws Exception {
		String tText = getNoteTextByIdx(note.idx);
		Note en = new Note();
		String tTitle = serverTitle(note, tText);
		en.setTitle(tTitle);
		en.setContent(textToEnml(tText));
		en.setNotebookGuid(notebookGuidFor(note.folderidx));
		en.setCreated(note.createdate != null && note.createdate.getTime() > 0 ? note.createdate.getTime() : note.regdate.getTime());
		en.setUpdated(note.regdate.getTime());
		List<String> tTags = new ArrayList<String>();
		for (String s : getTagNames(note.tags)) {
			String c = cleanName(s);
			if (c.length() > 0) tTags.add(c);
		}
		if (tTags.size() > 0) en.setTagNames(tTags);
		NoteAttributes tAttr = new NoteAttributes();
		LazyMap tMap = new LazyMap();
		Map<String, String> tFull = new HashMap<String, String>();
		tFull.put(APP_DATA_KEY, noteMetaJson(note, tTitle));
		tMap.setFullMap(tFull);
		tAttr.setApplicationData(tMap);
		tAttr.setSourceApplication(mContext.getPackageName());
		en.setAttributes(tAttr);

		Note tRet = null;
		if (guid != null && guid.length() > 0) {
			en.setGuid(guid);
			try {
				tRet = mNoteStore.updateNote(mToken, en);
			} catch (EDAMNotFoundException e) {
				en.unsetGuid();
			}
		}
		if (tRet == null) tRet = mNoteStore.createNote(mToken, en);
		seen(tRet.getUpdateSequenceNum());
		return tRet;
	}

	/** The notebook of a local folder: its synced notebook, else the default notebook. */
	private String notebookGuidFor(int folderIdx) throws Exception {
		if (folderIdx != 0 && mUserIdx >= 0) {
			d_Sync_Ever_Folder tRow = getLocalFolderByIdx(folderIdx, mUserIdx);
			if (tRow != null && tRow.getServfolderid() != null && tRow.getServfolderid().length() > 0)
				return tRow.getServfolderid();
		}
		if (mDefaultNotebookGuid == null)
			mDefaultNotebookGuid = mNoteStore.getDefaultNotebook(mToken).getGuid();
		return mDefaultNotebookGuid;
	}

	private boolean hasSyncedFolder() {
		for (d_Sync_Ever_Folder r : getSyncFolderList(mUserIdx))
			if (r.getServfolderid().length() > 0) return true;
		return false;
	}

	/** The settings note: every synced folder's settings under its notebook guid. */
	private void uploadSettingsNote(String guid) throws Exception {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><en-note>");
		for (d_Sync_Ever_Folder tRow : getSyncFolderList(mUserIdx)) {
			if (tRow.getServfolderid().length() == 0) continue;
			t_Folder tFolder = getFolderByIdx(tRow.getLocalfolderid());
			if (tFolder == null) continue;
			sb.append("<div>").append(escapeXml("<folder guid=\"" + escapeXml(tRow.getServfolderid()) + "\">"
					+ folderSettingsXml(tFolder) + "</folder>")).append("</div>");
		}
		sb.append("</en-note>");
		Note en = new Note();
		en.setTitle(SETTINGS_TITLE);
		en.setContent(sb.toString());
		en.setNotebookGuid(notebookGuidFor(0));
		Note tRet = null;
		if (guid != null && guid.length() > 0) {
			en.setGuid(guid);
			try {
				tRet = mNoteStore.updateNote(mToken, en);
			} catch (EDAMNotFoundException e) {
				en.unsetGuid();
			}
		}
		if (tRet == null) tRet = mNoteStore.createNote(mToken, en);
		seen(tRet.getUpdateSequenceNum());
		G.getPreferences(mContext).edit().putString(PREF_SETTINGS_GUID + mUserIdx, tRet.getGuid()).apply();
	}

	//<ENML>
	static String textToEnml(String text) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><en-note>" + textToBlocks(text) + "</en-note>";
	}

	static String enmlToText(String enml) {
		if (enml == null) return "";
		Document tDoc = Jsoup.parse(enml, "", Parser.xmlParser());
		Element tRoot = tDoc.getElementsByTag("en-note").first();
		return blocksToText(tRoot != null ? tRoot : tDoc);
	}

	//<Export / import of chosen notes (p_Setting_Sync_Evernote); the database is open>
	/**
	 * Sends one local note to the account (the note mapped to it is updated, else a new one is
	 * made) and maps the two. null on failure.
	 */
	public Note exportNote(int noteIdx, String authToken, NoteStore.Client noteStore) {
		try {
			mToken = authToken;
			mNoteStore = noteStore;
			mUserIdx = mGlobal.getEverUserIdx();
			mDefaultNotebookGuid = null;
			mLastUSN = -2;	// exports don't move the sync mark
			t_Note tNote = mDatabase2.getNoteWithIdx(noteIdx);
			if (tNote == null) return null;
			d_Sync_Ever_Note tRow = mUserIdx >= 0 ? getLocalNoteByIdx(noteIdx, mUserIdx) : null;
			Note tRet = sendNote(tNote, tRow != null ? tRow.getServnoteid() : null);
			if (mUserIdx >= 0) {
				if (tRow == null) {
					prepareSyncRows(mUserIdx);
					tRow = getLocalNoteByIdx(noteIdx, mUserIdx);
				}
				if (tRow != null)
					setNoteSynced(tRow.getIdx(), tRet.getGuid(), tRet.getUpdateSequenceNum(), tRet.getNotebookGuid(), tNote.folderidx);
			}
			return tRet;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Takes one account note (with its content) into the app: the local note mapped to it is
	 * updated, else a new note is made, and the two are mapped.
	 */
	public t_Note importNote(Note note, String authToken, NoteStore.Client noteStore) throws Exception {
		mToken = authToken;
		mNoteStore = noteStore;
		mUserIdx = mGlobal.getEverUserIdx();
		if (note.getTagNames() == null && note.getTagGuidsSize() > 0)
			note.setTagNames(noteStore.getNoteTagNames(authToken, note.getGuid()));
		d_Sync_Ever_Note tRow = mUserIdx >= 0 ? getLocalNoteByGUID(note.getGuid(), mUserIdx) : null;
		t_Note tLocal = tRow != null ? mDatabase2.getNoteWithIdx(tRow.getLocalnoteid()) : null;
		if (tRow != null && tLocal == null) deleteSyncRow("syncnote", tRow.getIdx());
		t_Note tRet = importNoteData(note, tLocal);
		mDatabase2.updateTagCount();
		return tRet;
	}
}
