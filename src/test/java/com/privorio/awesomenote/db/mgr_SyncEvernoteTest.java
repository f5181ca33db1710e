/*
 * Syncs with a local EvernoteServer on a free port whose number is passed on through a system
 * property. Before each test the app is emptied and signed in. Each test builds notes through
 * SyncTestApp, runs SyncService code 10000 with mApp.sync, and compares the returned result code,
 * the notes and calls on the server, and the local note rows. After each test the server is
 * stopped and the property cleared, so the next test starts its own server.
 */
package com.privorio.awesomenote.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privorio.awesomenote.ui.setting.SyncService;
import com.privorio.server.EvernoteServer;
import com.evernote.client.oauth.android.EvernoteOAuthActivity;
import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * Sync with Evernote, against the local EDAM server (EvernoteServer), run through
 * SyncService (onService 10000) as the sync buttons run it: the rules and error paths (the jobs
 * from the program's start, remote changes and export / import are in jobs.SyncJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class mgr_SyncEvernoteTest {

	private EvernoteServer mServer;
	private SyncTestApp mApp;
	private EvernoteSession mSession;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take any free port, which getPort then reports.
		mServer = EvernoteServer.start(0);
		System.setProperty(EvernoteServer.PORT_SETTING, String.valueOf(mServer.getPort()));
		mApp = new SyncTestApp();
		mApp.empty();
		signIn();
	}

	@After
	public void tearDown() {
		mServer.stop();
		System.clearProperty(EvernoteServer.PORT_SETTING);
	}

	/** The sign-in (EvernoteOAuthActivity) and what s_Sync_Evernote then stores. */
	private void signIn() throws Exception {
		// signIn runs again after mApp.empty in the round-trip test, so the session is reset and
		// set up anew on each sign-in.
		EvernoteSession.setNull();
		mSession = mApp.app.setupSession();
		// Running the OAuth activity completes the sign-in against the local server, leaving the
		// session with the token used to read the user name.
		Robolectric.buildActivity(EvernoteOAuthActivity.class).setup();
		String user = mSession.createUserStore().getUser(mSession.getAuthToken()).getUsername();
		// Synctype 0 is the Evernote account; the Google sign-in in SyncTestApp stores 100.
		mApp.app.setEverUserIdx(mApp.addSyncUser(user, 0));
	}

	private String token() {
		return mSession.getAuthToken();
	}

	private String notebookName(String guid) {
		for (Notebook nb : mServer.getNotebooks()) if (nb.getGuid().equals(guid)) return nb.getName();
		return null;
	}

	@Test
	public void localNote_goesUp_andComesBackUnchangedIntoEmptyApp() throws Exception {
		t_Folder folder = mApp.newFolder("Work");
		// The blank line, angle brackets and ampersand check that the text survives conversion to
		// the server's markup and back through enmlToText.
		mApp.newNote(folder.idx, "Plan", "first line\n\nthird <line> & more", "todo");
		List<String> before = mApp.notes();

		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(10000));
		Note up = mServer.findNoteByTitle("Plan");
		assertNotNull(up);
		assertEquals("Work", notebookName(up.getNotebookGuid()));
		assertEquals("first line\n\nthird <line> & more",
				mgr_SyncEvernote.enmlToText(mSession.createNoteStore().getNoteContent(token(), up.getGuid())));

		// Emptying the app and signing in again acts as a new install: the next sync must rebuild
		// the same note, folder and tag from the server alone.
		mApp.empty();
		signIn();
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(10000));
		assertEquals(before, mApp.notes());
	}

	@Test
	public void localDelete_removesRemoteNote() throws Exception {
		t_Note note = mApp.newNote(0, "Plan", "text");
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(10000));
		assertNotNull(mServer.findNoteByTitle("Plan"));

		mgr_Database.deleteNoteByData(mgr_Database.getNoteWithIdx(note.idx));
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(10000));
		assertNull(mServer.findNoteByTitle("Plan"));
	}

	@Test
	public void secondSyncWithoutChange_sendsNothing() throws Exception {
		t_Folder folder = mApp.newFolder("Work");
		mApp.newNote(folder.idx, "Plan", "text", "todo");
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(10000));
		List<String> before = mApp.notes();
		// The call log is cleared after the first sync so only the second sync's writes are
		// checked; an unchanged note must cause none.
		mServer.clearCalls();

		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(10000));
		assertEquals(Collections.emptyList(), mServer.getWriteCalls());
		assertEquals(before, mApp.notes());
	}

	@Test
	public void failedServerCall_endsWithErrorCode_andLeavesLocalDataAsItWas() throws Exception {
		mApp.newNote(0, "Plan", "text");
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(10000));
		Note remote = mServer.findNoteByTitle("Plan");
		remote.setTitle("Plan B");
		remote.unsetUpdated();
		// The remote rename gives the next sync a changed note to fetch, so the failing getNote
		// call is reached.
		mSession.createNoteStore().updateNote(token(), remote);
		List<String> before = mApp.notes();

		// failNext fails only the next getNote call: the sync must end with CHECKFAIL and leave
		// the local rows unchanged.
		mServer.failNext("getNote");
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_CHECKFAIL, mApp.sync(10000));
		assertEquals(before, mApp.notes());

		// An expired token gives NOT_LOGIN, also without changing local rows.
		mServer.setAuthExpired(true);
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_NOT_LOGIN, mApp.sync(10000));
		assertEquals(before, mApp.notes());
	}

	@Test
	public void failedUpload_endsWithUpdateError() throws Exception {
		mApp.newNote(0, "Plan", "text");
		List<String> before = mApp.notes();
		mServer.failNext("createNote");
		// A failed createNote ends with UPDATEFAIL, and the next sync must still upload the note,
		// so the failure does not mark it as sent.
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_UPDATEFAIL, mApp.sync(10000));
		assertEquals(before, mApp.notes());
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.sync(10000));
		assertNotNull(mServer.findNoteByTitle("Plan"));
	}

	@Test
	public void stop_endsRunningSync() throws Exception {
		for (int i = 0; i < 5; i++) mApp.newNote(0, "Note " + i, "text");
		// A 300 ms delay on every server call makes the five uploads slow enough to be stopped
		// part-way through.
		mServer.setCallDelay(300);
		mApp.codes.clear();
		// The sync is started directly, not through mApp.sync, because that would wait for the end
		// before the stop could be sent.
		mApp.service().onService(SyncService.SYNCMSG_EVERNOTE_ALL_SYNC_START);
		long end = System.currentTimeMillis() + 30000;
		while (!mServer.getCalls().contains("createNote") && System.currentTimeMillis() < end) Thread.sleep(20);

		mApp.service().onService(SyncService.SYNCMSG_SYNC_STOP);
		// A stopped sync still reports OK, and fewer than five notes reach the server.
		assertEquals(SyncService.SYNCRET_ALL_SYNC_START_OK, mApp.result());
		assertTrue(Collections.frequency(mServer.getCalls(), "createNote") < 5);
	}
}
