/*
 * Syncs with a local GoogleDriveServer on a free port whose number is passed on through a system
 * property, then empties the app and signs in before each test. signIn takes the account and
 * refresh token from the OAuth activity's result intent and stores them through
 * SyncTestApp.signInGoogle. Each test runs SyncService code 11000 with mApp.sync, then compares
 * the result code, the server's files and calls, and the local note rows. doc finds a file by
 * title.
 */
package com.privorio.awesomenote.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.privorio.awesomenote.ui.setting.SyncService;
import com.privorio.server.GoogleDriveServer;
import com.google.drive.oauth.android.GoogleDriveOAuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * Sync with Google Drive, against the local Drive server (GoogleDriveServer), run through
 * SyncService (onService 11000) as the sync buttons run it: the rules and error paths (the jobs
 * from the program's start, remote changes and export / import are in jobs.SyncJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class mgr_SyncGoogleDriveTest {

	private GoogleDriveServer mServer;
	private SyncTestApp mApp;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take any free port, which getPort then reports.
		mServer = GoogleDriveServer.start(0);
		System.setProperty(GoogleDriveServer.PORT_SETTING, String.valueOf(mServer.getPort()));
		mApp = new SyncTestApp();
		mApp.empty();
		signIn();
	}

	@After
	public void tearDown() {
		mServer.stop();
		System.clearProperty(GoogleDriveServer.PORT_SETTING);
	}

	/** The sign-in (GoogleDriveOAuthActivity) and what s_Sync_GoogleDrive then stores. */
	private void signIn() throws Exception {
		// The sign-in activity's result intent carries "authAccount" and "googleRefreshToken",
		// which become the stored account name and refresh token.
		Intent data = shadowOf(Robolectric.buildActivity(GoogleDriveOAuthActivity.class).setup().get()).getResultIntent();
		mApp.signInGoogle(data.getStringExtra("authAccount"), data.getStringExtra("googleRefreshToken"));
	}

	private GoogleDriveServer.DFile doc(String title) {
		List<GoogleDriveServer.DFile> found = mServer.findByTitle(title);
		// Returns the first file with that title, or null, which the delete test checks for.
		return found.isEmpty() ? null : found.get(0);
	}

	@Test
	public void localNote_goesUp_andComesBackUnchangedIntoEmptyApp() throws Exception {
		t_Folder folder = mApp.newFolder("Work");
		mApp.newNote(folder.idx, "Plan", "first line\n\nthird <line> & more", "todo");
		List<String> before = mApp.notes();

		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(11000));
		GoogleDriveServer.DFile up = doc("Plan");
		assertNotNull(up);
		// Each note becomes a Drive document whose first parent is the file made for its folder,
		// here the one titled "Work".
		assertEquals(GoogleDriveServer.MIME_DOCUMENT, up.mimeType);
		assertEquals(doc("Work").id, up.parents.get(0));
		assertEquals("first line\n\nthird <line> & more", mServer.getText(up.id));

		// Emptying the app and signing in again acts as a new install: the next sync must rebuild
		// the same notes from Drive alone.
		mApp.empty();
		signIn();
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(11000));
		assertEquals(before, mApp.notes());
	}

	@Test
	public void localDelete_removesRemoteDocument() throws Exception {
		t_Note note = mApp.newNote(0, "Plan", "text");
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(11000));
		assertNotNull(doc("Plan"));

		mgr_Database.deleteNoteByData(mgr_Database.getNoteWithIdx(note.idx));
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(11000));
		assertEquals(null, doc("Plan"));
	}

	@Test
	public void secondSyncWithoutChange_sendsNothing() throws Exception {
		t_Folder folder = mApp.newFolder("Work");
		mApp.newNote(folder.idx, "Plan", "text", "todo");
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(11000));
		List<String> before = mApp.notes();
		// The call log is cleared so only the second sync's writes are checked; an unchanged note
		// must cause none.
		mServer.clearCalls();

		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(11000));
		assertEquals(Collections.emptyList(), mServer.getWriteCalls());
		assertEquals(before, mApp.notes());
	}

	@Test
	public void failedServerCall_endsWithErrorCode_andLeavesLocalDataAsItWas() throws Exception {
		mApp.newNote(0, "Plan", "text");
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(11000));
		// The remote rename makes the next sync export the document, which failNext("/export/")
		// then fails, giving CHECKFAIL with local rows unchanged.
		mServer.editFile(doc("Plan").id, "Plan B", null);
		List<String> before = mApp.notes();

		mServer.failNext("/export/");
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_CHECKFAIL, mApp.sync(11000));
		assertEquals(before, mApp.notes());

		// An auth failure gives NOT_LOGIN_GOOGLE, the Drive code, not the Evernote NOT_LOGIN.
		mServer.setAuthFailure(true);
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_NOT_LOGIN_GOOGLE, mApp.sync(11000));
		assertEquals(before, mApp.notes());
	}

	@Test
	public void failedUpload_endsWithUpdateError() throws Exception {
		mApp.newNote(0, "Plan", "text");
		List<String> before = mApp.notes();
		// The upload POST fails once with 403, which gives UPDATEFAIL; the following sync must
		// then upload the document.
		mServer.failNext("POST /upload/drive/v2/files", 403);
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_UPDATEFAIL, mApp.sync(11000));
		assertEquals(before, mApp.notes());
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(11000));
		assertNotNull(doc("Plan"));
	}
}
