package com.privorio.awesomenote.db;

import android.content.Context;
import android.database.Cursor;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.data.d_Sync_Ever_Folder;
import com.privorio.awesomenote.data.d_Sync_Ever_Note;
import com.privorio.awesomenote.data.d_Sync_Ever_Tag;
import com.privorio.awesomenote.exception.SyncCheckException;
import com.privorio.awesomenote.exception.SyncStopException;
import com.privorio.awesomenote.exception.SyncUpdateException;
import com.privorio.awesomenote.ui.setting.SyncService;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Two-way sync with a Google Drive account. Folders are Drive folders at the top of the Drive
 * (their settings in the folder's description); notes are Google documents in those folders or
 * at the top (text as HTML, the app's own fields and the tag names in the description). Drive
 * keeps no tags of its own.
 * The server side is followed by each file's modifiedDate (a sync row's servupdate holds the
 * modifiedDate of the server copy it matches); the local side by the sync rows' states (0
 * unchanged, 1 update, 2 delete, 3 new).
 * A sync first lists and fetches every server change, then applies them locally, then sends the
 * local changes; a failed server call therefore never leaves local notes half changed.
 */
public class mgr_SyncGoogleDrive extends mgr_SyncComm {

	private static final String MIME_FOLDER = "application/vnd.google-apps.folder";
	private static final String MIME_DOCUMENT = "application/vnd.google-apps.document";

	private Drive mDrive;
	private int mUserIdx = -1;
	private boolean mAuthFailed;

	public mgr_SyncGoogleDrive(Context context) {
		super(context);
	}

	/**
	 * Runs a full two-way sync. Returns 0 when done, 1 on a failure outside the two phases, 3 when
	 * reading the server's state failed, 2 when sending local changes failed, 20010 when the
	 * account is not (or no longer) signed in, 22000 when stopped.
	 */
	public int syncStart(Context context) {
		mUserIdx = mGlobal.getGoogleUserIdx();
		String tRefreshToken = mGlobal.getRefreshToken();
		if (mUserIdx < 0 || tRefreshToken == null || tRefreshToken.length() == 0)
			return SyncService.SYNCRET_ALL_SYNC_START_NOT_LOGIN_GOOGLE;
		if (openDB() == null) return 1;

		mAuthFailed = false;
		try {
			G.mDriveService = mDrive = mGlobal.getDriveService(tRefreshToken);
			checkStop();
			setSyncState(R.string._104_55, 0, 0);
			prepareSyncRows(mUserIdx);

			try {
				download();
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
			return 0;
		} catch (SyncStopException e) {
			return SyncService.SYNCRET_STOP_SYNC_END;
		} catch (SyncCheckException e) {
			return mAuthFailed ? SyncService.SYNCRET_ALL_SYNC_START_NOT_LOGIN_GOOGLE : 3;
		} catch (SyncUpdateException e) {
			return mAuthFailed ? SyncService.SYNCRET_ALL_SYNC_START_NOT_LOGIN_GOOGLE : 2;
		} catch (Exception e) {
			onFailure(e);
			return mAuthFailed ? SyncService.SYNCRET_ALL_SYNC_START_NOT_LOGIN_GOOGLE : 1;
		} finally {
			SyncService.mStateStr = "";
			closeDB();
		}
	}

	private void onFailure(Exception e) {
		e.printStackTrace();
		// A refused refresh, or a refused call, means the sign-in is gone.
		if (e instanceof TokenResponseException
				|| (e instanceof HttpResponseException && ((HttpResponseException) e).getStatusCode() == 401))
			mAuthFailed = true;
	}

	private static boolean isNotFound(Exception e) {
		return e instanceof HttpResponseException && ((HttpResponseException) e).getStatusCode() == 404;
	}

	private List<File> listAll(String q) throws Exception {
		List<File> ret = new ArrayList<File>();
		Drive.Files.List tRequest = mDrive.files().list().setQ(q);
		do {
			checkStop();
			FileList tFiles = tRequest.execute();
			if (tFiles.getItems() != null) ret.addAll(tFiles.getItems());
			tRequest.setPageToken(tFiles.getNextPageToken());
		} while (tRequest.getPageToken() != null && tRequest.getPageToken().length() > 0);
		return ret;
	}

	private static long modified(File f) {
		return f.getModifiedDate() != null ? f.getModifiedDate().getValue() : 0;
	}

	/** A document's content as HTML (its export link), another file's content as is. */
	private String fetchContent(File f) throws Exception {
		String tUrl = f.getExportLinks() != null ? f.getExportLinks().get("text/html") : null;
		if (tUrl == null) tUrl = f.getDownloadUrl();
		if (tUrl == null) return "";
		HttpResponse tResp = mDrive.getRequestFactory().buildGetRequest(new GenericUrl(tUrl)).execute();
		try {
			return tResp.parseAsString();
		} finally {
			tResp.disconnect();
		}
	}

	//<Download: list the account, fetch what changed, then apply it here>
	private void download() throws Exception {
		List<File> tFolders = listAll("mimeType = '" + MIME_FOLDER + "' and trashed = false and 'root' in parents");
		List<File> tListed = listAll("mimeType = '" + MIME_DOCUMENT + "' and trashed = false");

		Map<String, File> tFolderById = new HashMap<String, File>();
		for (File f : tFolders) tFolderById.put(f.getId(), f);
		// Documents at the top of the Drive or in one of its top folders.
		List<File> tDocs = new ArrayList<File>();
		Set<String> tDocIds = new HashSet<String>();
		for (File f : tListed) {
			boolean tIn = false;
			if (f.getParents() != null)
				for (ParentReference p : f.getParents())
					if (Boolean.TRUE.equals(p.getIsRoot()) || tFolderById.containsKey(p.getId())) tIn = true;
			if (!tIn || isSettingsTitle(f.getTitle())) continue;
			tDocs.add(f);
			tDocIds.add(f.getId());
		}

		// Contents of the changed documents are fetched before anything changes here.
		List<File> tWork = new ArrayList<File>();
		Map<String, String> tContent = new HashMap<String, String>();
		int i = 0;
		for (File f : tDocs) {
			checkStop();
			setSyncState(R.string._104_55, ++i, tDocs.size());
			d_Sync_Ever_Note tRow = getLocalNoteByGUID(f.getId(), mUserIdx);
			if (tRow != null && tRow.getServupdate() == modified(f)) continue;
			tContent.put(f.getId(), fetchContent(f));
			tWork.add(f);
		}

		// Apply: folders first, then notes; then what went away on the server.
		for (File f : tFolders) {
			checkStop();
			applyFolder(f);
		}
		for (File f : tWork) {
			checkStop();
			applyDocument(f, tContent.get(f.getId()));
		}
		for (d_Sync_Ever_Note tRow : getSyncNoteList(mUserIdx)) {
			if (tRow.getServnoteid().length() == 0 || tDocIds.contains(tRow.getServnoteid())) continue;
			checkStop();
			if (tRow.getBelocalupdated() == 2) {
				deleteSyncRow("syncnote", tRow.getIdx());
			} else if (tRow.getBelocalupdated() != 0) {
				resetSyncRow("syncnote", "servnoteid", tRow.getIdx());
			} else {
				t_Note tLocal = mDatabase2.getNoteWithIdx(tRow.getLocalnoteid());
				if (tLocal != null) mDatabase2.deleteNoteByDataSer(tLocal, mUserIdx);
				else deleteSyncRow("syncnote", tRow.getIdx());
			}
		}
		for (d_Sync_Ever_Folder tRow : getSyncFolderList(mUserIdx)) {
			if (tRow.getServfolderid().length() == 0 || tFolderById.containsKey(tRow.getServfolderid())) continue;
			checkStop();
			if (tRow.getBelocalupdated() == 2) {
				deleteSyncRow("syncfolder", tRow.getIdx());
			} else if (tRow.getBelocalupdated() != 0) {
				resetSyncRow("syncfolder", "servfolderid", tRow.getIdx());
			} else {
				t_Folder tFolder = getFolderByIdx(tRow.getLocalfolderid());
				if (tFolder != null) mDatabase2.deleteFolderByData(tFolder, mUserIdx);
				else deleteSyncRow("syncfolder", tRow.getIdx());
			}
		}
		mDatabase2.updateTagCount();
	}

	private void applyFolder(File f) {
		d_Sync_Ever_Folder tRow = getLocalFolderByGUID(f.getId(), mUserIdx);
		long tModified = modified(f);
		String tTitle = f.getTitle() == null ? "" : f.getTitle();
		if (tRow == null) {
			d_Sync_Ever_Folder tSame = findNewFolderByTitle(tTitle);
			if (tSame != null) {
				setFolderSynced(tSame.getIdx(), f.getId(), tModified);
				// Its settings from here go up.
				markFolderChanged(tSame.getIdx());
				return;
			}
			mDatabase2.insertFolderWithTitle(tTitle, parseFolderSettings(f.getDescription()), f.getId(), tModified, mUserIdx);
			return;
		}
		if (tRow.getServupdate() == tModified) return;
		// Changed here as well: this side's version goes up.
		if (tRow.getBelocalupdated() != 0) return;
		t_Folder tFolder = getFolderByIdx(tRow.getLocalfolderid());
		if (tFolder == null) return;
		String tBefore = tFolder.title + folderSettingsXml(tFolder);
		tFolder.title = tTitle;
		updateFolderInfo(tFolder, parseFolderSettings(f.getDescription()));
		writeFolderRow(tFolder);
		setFolderSynced(tRow.getIdx(), f.getId(), tModified);
		if (!tBefore.equals(tFolder.title + folderSettingsXml(tFolder)))
			markOthersChanged("syncfolder", "localfolderid", tFolder.idx, mUserIdx);
	}

	private void markFolderChanged(int rowIdx) {
		mDB.execSQL("UPDATE syncfolder SET belocalupdated = 1 WHERE idx = ?", new Object[]{ rowIdx });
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

	/** The local folder of a document: that of its first synced parent folder, else 0. */
	private int localFolderFor(File f) {
		if (f.getParents() != null)
			for (ParentReference p : f.getParents()) {
				d_Sync_Ever_Folder tRow = getLocalFolderByGUID(p.getId(), mUserIdx);
				if (tRow != null && getFolderByIdx(tRow.getLocalfolderid()) != null) return tRow.getLocalfolderid();
			}
		return 0;
	}

	private void applyDocument(File f, String html) {
		d_Sync_Ever_Note tRow = getLocalNoteByGUID(f.getId(), mUserIdx);
		t_Note tLocal = tRow != null ? mDatabase2.getNoteWithIdx(tRow.getLocalnoteid()) : null;
		if (tLocal != null && tRow.getBelocalupdated() != 0 && tLocal.regdate.getTime() >= modified(f))
			return;	// changed here later than there: this side's version goes up
		if (tRow != null && tLocal == null) deleteSyncRow("syncnote", tRow.getIdx());
		importDocumentData(f, html, tLocal);
	}

	/** Writes a document into the local note (or a new one) and maps the two. */
	private t_Note importDocumentData(File f, String html, t_Note local) {
		t_Note tNote = local != null ? local : new t_Note();
		String tMeta = f.getDescription();
		String tText = blocksToText(Jsoup.parse(html == null ? "" : html).body());
		tNote.title = localTitle(f.getTitle(), tMeta);
		tNote.folderidx = localFolderFor(f);
		tNote.regdate = new Date(modified(f));
		if (f.getCreatedDate() != null) tNote.createdate = new Date(f.getCreatedDate().getValue());
		applyNoteMeta(tNote, tMeta);
		List<String> tNames = new ArrayList<String>();
		try {
			JSONArray tTags = new JSONObject(tMeta).getJSONArray("tags");
			for (int i = 0; i < tTags.length(); i++) tNames.add(tTags.getString(i));
		} catch (Exception e) { }
		tNote.tags = makeTagIds(tNames, mUserIdx);

		String tParent = "";
		if (f.getParents() != null && f.getParents().size() > 0) tParent = f.getParents().get(0).getId();
		d_Sync_Ever_Note tSync = new d_Sync_Ever_Note()
				.setServnoteid(f.getId())
				.setServupdate(modified(f))
				.setServparentfid(tParent);
		if (local != null)
			return mDatabase2.updateNoteWithNoteDataAndText(tNote, tText, tText, tSync, mUserIdx);
		return mDatabase2.insertNoteWithNoteData(tNote, tText, tText, tSync, mUserIdx);
	}

	//<Upload: send the local changes>
	private void upload() throws Exception {
		for (d_Sync_Ever_Folder tRow : getSyncFolderList(mUserIdx, 1, 3)) {
			checkStop();
			uploadFolder(tRow);
		}
		List<d_Sync_Ever_Note> tNotes = getSyncNoteList(mUserIdx, 1, 2, 3);
		int i = 0;
		for (d_Sync_Ever_Note tRow : tNotes) {
			checkStop();
			setSyncState(R.string._104_55, ++i, tNotes.size());
			uploadNote(tRow);
		}
		// Folders go last, once their documents have moved out (a deleted folder takes its files).
		for (d_Sync_Ever_Folder tRow : getSyncFolderList(mUserIdx, 2)) {
			checkStop();
			uploadFolder(tRow);
		}
		// Tags travel with their notes; the rows only follow the local tags.
		for (d_Sync_Ever_Tag tRow : getSyncTagList(mUserIdx, 1, 2, 3)) {
			if (tRow.getBelocalupdated() == 2) deleteSyncRow("synctag", tRow.getIdx());
			else setTagSynced(tRow.getIdx(), "", 0, null);
		}
	}

	private void uploadFolder(d_Sync_Ever_Folder row) throws Exception {
		if (row.getBelocalupdated() == 2) {
			if (row.getServfolderid().length() > 0) {
				try {
					mDrive.files().delete(row.getServfolderid()).execute();
				} catch (HttpResponseException e) {
					if (!isNotFound(e)) throw e;
				}
			}
			deleteSyncRow("syncfolder", row.getIdx());
			return;
		}
		t_Folder tFolder = getFolderByIdx(row.getLocalfolderid());
		if (tFolder == null) {
			deleteSyncRow("syncfolder", row.getIdx());
			return;
		}
		// Folders with sync switched off stay out (folder setting "sync").
		if (!tFolder.isSync() || tFolder.type == -2) return;
		File tMeta = new File();
		tMeta.setTitle(tFolder.title == null || tFolder.title.trim().length() == 0 ? "Untitled" : tFolder.title);
		tMeta.setMimeType(MIME_FOLDER);
		tMeta.setDescription(folderSettingsXml(tFolder));
		File tRet = null;
		if (row.getServfolderid().length() > 0) {
			try {
				tRet = mDrive.files().update(row.getServfolderid(), tMeta).execute();
			} catch (HttpResponseException e) {
				if (!isNotFound(e)) throw e;
			}
		}
		if (tRet == null) {
			tMeta.setParents(Arrays.asList(new ParentReference().setId("root")));
			tRet = mDrive.files().insert(tMeta).execute();
		}
		setFolderSynced(row.getIdx(), tRet.getId(), modified(tRet));
	}

	private void uploadNote(d_Sync_Ever_Note row) throws Exception {
		if (row.getBelocalupdated() == 2) {
			if (row.getServnoteid().length() > 0) {
				try {
					mDrive.files().delete(row.getServnoteid()).execute();
				} catch (HttpResponseException e) {
					if (!isNotFound(e)) throw e;
				}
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
		File tRet = sendDocument(tNote, row.getServnoteid());
		String tParent = tRet.getParents() != null && tRet.getParents().size() > 0 ? tRet.getParents().get(0).getId() : "";
		setNoteSynced(row.getIdx(), tRet.getId(), modified(tRet), tParent, tNote.folderidx);
	}

	/** The Drive folder of a local folder: its synced folder, else the top of the Drive. */
	private String parentIdFor(int folderIdx) {
		if (folderIdx != 0 && mUserIdx >= 0) {
			d_Sync_Ever_Folder tRow = getLocalFolderByIdx(folderIdx, mUserIdx);
			if (tRow != null && tRow.getServfolderid() != null && tRow.getServfolderid().length() > 0)
				return tRow.getServfolderid();
		}
		return "root";
	}

	/** Creates the document, or updates the one with this id (created again if gone). */
	private File sendDocument(t_Note note, String id) throws Exception {
		String tText = getNoteTextByIdx(note.idx);
		String tTitle = serverTitle(note, tText);
		JSONObject tMetaJson = new JSONObject(noteMetaJson(note, tTitle));
		JSONArray tTags = new JSONArray();
		for (String s : getTagNames(note.tags)) tTags.put(s);
		tMetaJson.put("tags", tTags);

		File tMeta = new File();
		tMeta.setTitle(tTitle);
		tMeta.setMimeType("text/html");
		tMeta.setDescription(tMetaJson.toString());
		tMeta.setParents(Arrays.asList(new ParentReference().setId(parentIdFor(note.folderidx))));
		String tHtml = "<html><body>" + textToBlocks(tText) + "</body></html>";
		ByteArrayContent tContent = new ByteArrayContent("text/html", tHtml.getBytes("UTF-8"));

		if (id != null && id.length() > 0) {
			try {
				Drive.Files.Update tUpdate = mDrive.files().update(id, tMeta, tContent).setConvert(true);
				tUpdate.getMediaHttpUploader().setDirectUploadEnabled(true);
				return tUpdate.execute();
			} catch (HttpResponseException e) {
				if (!isNotFound(e)) throw e;
			}
		}
		Drive.Files.Insert tInsert = mDrive.files().insert(tMeta, tContent).setConvert(true);
		tInsert.getMediaHttpUploader().setDirectUploadEnabled(true);
		return tInsert.execute();
	}

	//<Export / import of chosen notes (p_Setting_Sync_GoogleDrive); the database is open>
	/**
	 * Sends one local note to the Drive as a document (the one mapped to it is updated, else a new
	 * one is made) and maps the two. null on failure.
	 */
	public File exportNote(int noteIdx, Drive service) {
		try {
			mDrive = service;
			mUserIdx = mGlobal.getGoogleUserIdx();
			t_Note tNote = mDatabase2.getNoteWithIdx(noteIdx);
			if (tNote == null || mDrive == null) return null;
			d_Sync_Ever_Note tRow = mUserIdx >= 0 ? getLocalNoteByIdx(noteIdx, mUserIdx) : null;
			File tRet = sendDocument(tNote, tRow != null ? tRow.getServnoteid() : null);
			if (mUserIdx >= 0) {
				if (tRow == null) {
					prepareSyncRows(mUserIdx);
					tRow = getLocalNoteByIdx(noteIdx, mUserIdx);
				}
				String tParent = tRet.getParents() != null && tRet.getParents().size() > 0 ? tRet.getParents().get(0).getId() : "";
				if (tRow != null) setNoteSynced(tRow.getIdx(), tRet.getId(), modified(tRet), tParent, tNote.folderidx);
			}
			return tRet;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Takes one document into the app: the local note mapped to it is updated, else a new note is
	 * made, and the two are mapped. The Drive client is G.mDriveService.
	 */
	public t_Note importNote(File driveFile) throws Exception {
		mDrive = G.mDriveService;
		mUserIdx = mGlobal.getGoogleUserIdx();
		String tHtml = fetchContent(driveFile);
		d_Sync_Ever_Note tRow = mUserIdx >= 0 ? getLocalNoteByGUID(driveFile.getId(), mUserIdx) : null;
		t_Note tLocal = tRow != null ? mDatabase2.getNoteWithIdx(tRow.getLocalnoteid()) : null;
		if (tRow != null && tLocal == null) deleteSyncRow("syncnote", tRow.getIdx());
		t_Note tRet = importDocumentData(driveFile, tHtml, tLocal);
		mDatabase2.updateTagCount();
		return tRet;
	}
}
