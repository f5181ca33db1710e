package com.privorio.awesomenote.jobs;

import static com.privorio.awesomenote.jobs.NoteSteps.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.evernote.client.oauth.android.EvernoteOAuthActivity;
import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.drive.oauth.android.GoogleDriveOAuthActivity;
import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.mgr_Database2;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Setting_Sync_Evernote;
import com.privorio.awesomenote.ui.popup.p_Setting_Sync_GoogleDrive;
import com.privorio.awesomenote.ui.popup.p_Sync_Select;
import com.privorio.awesomenote.ui.popup.p_Sync_Stop;
import com.privorio.awesomenote.ui.setting.SyncService;
import com.privorio.awesomenote.ui.setting.a_SettingMain;
import com.privorio.awesomenote.ui.setting.s_Sync_Evernote;
import com.privorio.awesomenote.ui.setting.s_Sync_GoogleDrive;
import com.privorio.awesomenote.ui.setting.v_Sync_Evernot;
import com.privorio.awesomenote.ui.setting.v_Sync_GoogleDrive;
import com.privorio.server.EvernoteServer;
import com.privorio.server.GoogleDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Jobs of Evernote and Google Drive sync, each from the program's start against the
 * host's replacement servers: sign in to each service, sync from the main screen's sync button,
 * a change made elsewhere comes back, stop a running sync, the automatic sync at the app's start,
 * export / import of chosen notes from the settings pages, and a folder kept out of sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SyncJobsTest {
	private G app;
	private a_AwesomeNote act;
	private a_SettingMain settings;
	/** The intent each activity was started with for a result, to hand its result back. */
	private final Map<Activity, Intent> mRequests = new HashMap<Activity, Intent>();

	@Before
	public void setUp() {
		app = (G) RuntimeEnvironment.getApplication();
		mgr_Database.init(app);
		EvernoteSession.setNull();				// a session kept from an earlier app
		mgr_Popup.releasePopup();
	}

	@After
	public void tearDown() throws Exception {
		if (act != null && app.getSyncService() != null) syncEnds();
		if (EvernoteServer.getRunning() != null) EvernoteServer.getRunning().stop();
		if (GoogleDriveServer.getRunning() != null) GoogleDriveServer.getRunning().stop();
	}

	/**
	 * No service is the default yet, so the sync button offers both; Evernote → its
	 * sign-in → the note goes up into the notebook of its folder; a change made on another device
	 * comes back at the next tap, and nothing is sent back.
	 */
	@Test
	public void evernoteSignInFromTheSyncButton_noteGoesUp_remoteChangeComesBack() throws Exception {
		int idx = note(mgr_Database.insertFolder("Projects").getIdx(), "Plan", "first line");
		start();
		tap(syncButton());
		tap(popup(p_Sync_Select.class).getContentView().findViewById(R.id.item_button1));
		s_Sync_Evernote signIn = started(s_Sync_Evernote.class);
		tap(signIn.findViewById(R.id.btn_login_evernote));
		returns(started(EvernoteOAuthActivity.class), signIn);
		returns(signIn, act);
		syncEnds();

		EvernoteServer server = EvernoteServer.getRunning();
		Note up = server.findNoteByTitle("Plan");
		assertNotNull(up);
		assertEquals("Projects", notebookName(server, up.getNotebookGuid()));
		EvernoteSession session = EvernoteSession.getSession();
		NoteStore.Client ns = session.createNoteStore();
		assertTrue(ns.getNoteContent(session.getAuthToken(), up.getGuid()).contains("first line"));
		assertEquals(1, G.getPreferences(app).getInt("SyncDefault", 0));
		assertTrue(lastSyncTime(app.getEverUserIdx()) > 0);

		Note remote = ns.getNote(session.getAuthToken(), up.getGuid(), true, false, false, false);
		remote.setTitle("Plan B");
		remote.setContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">"
				+ "<en-note><div>changed elsewhere</div></en-note>");
		remote.unsetUpdated();
		ns.updateNote(session.getAuthToken(), remote);
		server.clearCalls();
		tap(syncButton());
		syncEnds();
		assertEquals("Plan B", mgr_Database.getNoteWithIdx(idx).getTitle());
		assertEquals("changed elsewhere", mgr_Database.getNoteTextByIdx(idx));
		assertEquals(Collections.emptyList(), server.getWriteCalls());
	}

	/**
	 * The sync button's Google Drive → the Drive sign-in → the note goes up as a document
	 * in its folder's Drive folder; a change made on the Drive comes back at the next tap.
	 */
	@Test
	public void googleDriveSignInFromTheSyncButton_noteGoesUp_remoteChangeComesBack() throws Exception {
		int idx = note(mgr_Database.insertFolder("Projects").getIdx(), "Plan", "first line");
		start();
		tap(syncButton());
		tap(popup(p_Sync_Select.class).getContentView().findViewById(R.id.item_button2));
		returns(started(GoogleDriveOAuthActivity.class), act);
		syncEnds();

		GoogleDriveServer server = GoogleDriveServer.getRunning();
		assertEquals(1, server.findByTitle("Plan").size());
		GoogleDriveServer.DFile up = server.findByTitle("Plan").get(0);
		assertEquals(GoogleDriveServer.MIME_DOCUMENT, up.mimeType);
		assertEquals(server.findByTitle("Projects").get(0).id, up.parents.get(0));
		assertEquals("first line", server.getText(up.id));
		assertEquals(2, G.getPreferences(app).getInt("SyncDefault", 0));
		assertTrue(lastSyncTime(app.getGoogleUserIdx()) > 0);

		server.editFile(up.id, "Plan B", "<html><body><p>changed</p><p>elsewhere</p></body></html>");
		server.clearCalls();
		tap(syncButton());
		syncEnds();
		assertEquals("Plan B", mgr_Database.getNoteWithIdx(idx).getTitle());
		assertEquals("changed\nelsewhere", mgr_Database.getNoteTextByIdx(idx));
		assertEquals(Collections.emptyList(), server.getWriteCalls());
	}

	/** While a sync runs the sync button offers to stop it; OK ends it before all notes went up. */
	@Test
	public void stopARunningSync() throws Exception {
		signedInToEvernote();
		for (int i = 0; i < 5; i++) note(0, "Note " + i, "text");
		int notes = mgr_Database.getNoteListByFolderCount(-1);
		EvernoteServer server = EvernoteServer.getRunning();
		server.setCallDelay(100);
		start();
		tap(syncButton());
		waitFor(() -> server.getCalls().contains("createNote"));
		tap(syncButton());
		tap(popup(p_Sync_Stop.class).getContentView().findViewById(R.id.item_button1));
		syncEnds();
		assertTrue(Collections.frequency(server.getCalls(), "createNote") < notes);
	}

	/**
	 * With auto sync on for the default service, the app's start sends the sync broadcast;
	 * SyncReceiver runs the sync and sets its next alarm two hours out.
	 */
	@Test
	public void autoSyncAtTheAppsStart() throws Exception {
		signedInToGoogleDrive();
		G.getPreferences(app).edit().putBoolean("SyncAutoSyncGoogle", true).commit();
		note(0, "Plan", "text");
		GoogleDriveServer server = GoogleDriveServer.getRunning();
		start();
		waitFor(() -> !server.findByTitle("Plan").isEmpty());
		syncEnds();
		assertEquals(1, server.findByTitle("Plan").size());
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		long in = shadowOf(am).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(in > 119 * 60 * 1000 && in <= 120 * 60 * 1000);
	}

	/**
	 * Settings → Evernote (signed in: its page opens) → export: Send with no note chosen
	 * does nothing; the chosen note goes up, the other stays local. Import: a note made on another
	 * device is chosen and becomes a local note.
	 */
	@Test
	public void evernoteExportAndImportOfChosenNotes() throws Exception {
		signedInToEvernote();
		note(0, "Chosen", "to export");
		note(0, "Other", "stays here");
		EvernoteServer server = EvernoteServer.getRunning();
		start();
		openPage(R.string._07_10_e);
		returns(started(s_Sync_Evernote.class), settings);
		View page = page();
		assertTrue(page instanceof v_Sync_Evernot);
		EvernoteSession session = EvernoteSession.getSession();
		TextView account = (TextView) page.findViewById(R.id.txt_accountId);
		waitFor(() -> account.getText().length() > 0);
		assertEquals(session.createUserStore().getUser(session.getAuthToken()).getUsername(), account.getText().toString());

		server.clearCalls();
		tap(page.findViewById(R.id.btn_evernote_outputNote));
		p_Setting_Sync_Evernote out = opened(p_Setting_Sync_Evernote.class);
		tap(out.findViewById(R.id.btn_send));					// nothing chosen yet
		assertNull(ShadowToast.getLatestToast());
		assertEquals(Collections.emptyList(), server.getWriteCalls());
		send(out, "Chosen");
		assertEquals(str(R.string._24_06), ShadowToast.getTextOfLatestToast());
		assertNotNull(server.findNoteByTitle("Chosen"));
		assertNull(server.findNoteByTitle("Other"));

		Note other = new Note();
		other.setTitle("From the account");
		other.setContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\"><en-note><div>hello</div></en-note>");
		session.createNoteStore().createNote(session.getAuthToken(), other);
		tap(page.findViewById(R.id.btn_evernote_inputNote));
		send(opened(p_Setting_Sync_Evernote.class), "From the account");
		assertEquals(str(R.string._26_12), ShadowToast.getTextOfLatestToast());
		t_Note in = find("From the account");
		assertNotNull(in);
		assertEquals("hello", mgr_Database.getNoteTextByIdx(in.getIdx()));
	}

	/**
	 * Settings → Google Drive → its sign-in → the account page shows the account;
	 * export of the chosen note as a document, import of a document made on the Drive.
	 */
	@Test
	public void googleDriveSignInFromSettings_exportAndImportOfChosenNotes() throws Exception {
		note(0, "Chosen", "to export");
		note(0, "Other", "stays here");
		start();
		GoogleDriveServer server = GoogleDriveServer.getRunning();
		openPage(R.string._07_10);
		s_Sync_GoogleDrive signIn = started(s_Sync_GoogleDrive.class);
		tap(signIn.findViewById(R.id.btn_googleDrive_login));
		returns(started(GoogleDriveOAuthActivity.class), signIn);
		returns(signIn, settings);
		View page = page();
		assertTrue(page instanceof v_Sync_GoogleDrive);
		TextView account = (TextView) page.findViewById(R.id.txt_accountId);
		waitFor(() -> account.getText().length() > 0);
		assertEquals(email(app.getAccountName()), account.getText().toString());

		tap(page.findViewById(R.id.btn_evernote_outputNote));
		send(opened(p_Setting_Sync_GoogleDrive.class), "Chosen");
		assertEquals(str(R.string._24_06), ShadowToast.getTextOfLatestToast());
		assertEquals("to export", server.getText(server.findByTitle("Chosen").get(0).id));
		assertTrue(server.findByTitle("Other").isEmpty());

		server.addDocument("From the Drive", "<html><body>hello</body></html>", null);
		tap(page.findViewById(R.id.btn_evernote_inputNote));
		send(opened(p_Setting_Sync_GoogleDrive.class), "From the Drive");
		assertEquals(str(R.string._26_12), ShadowToast.getTextOfLatestToast());
		t_Note in = find("From the Drive");
		assertNotNull(in);
		assertEquals("hello", mgr_Database.getNoteTextByIdx(in.getIdx()));
	}

	/**
	 * The folder editor → a folder's settings → its sync switch off → Done: at the next sync
	 * neither the folder nor its notes go up; the other notes do.
	 */
	@Test
	public void folderTakenOutOfSync_staysLocal() throws Exception {
		signedInToGoogleDrive();
		note(mgr_Database.insertFolder("Private").getIdx(), "Secret", "text");
		note(0, "Plan", "text");
		GoogleDriveServer server = GoogleDriveServer.getRunning();
		start();
		tap(a_AwesomeNote.getMainView().findViewById(R.id.btn_icon_edit));
		ListView folders = (ListView) mgr_Popup.getPopup().getContentView().findViewById(R.id.folder_list);
		int pos = -1;
		for (int i = 0; i < folders.getCount(); i++)
			if (folders.getItemAtPosition(i) instanceof t_Folder && "Private".equals(((t_Folder) folders.getItemAtPosition(i)).getTitle())) pos = i;
		folders.setSelection(pos);
		AppHost.idle(200);
		tap(folders.getChildAt(pos - folders.getFirstVisiblePosition()).findViewById(R.id.item_button));
		View folderSettings = mgr_Popup.getPopup().getContentView();
		Switch sync = (Switch) ((View) textView(folderSettings, str(R.string._33_04)).getParent()).findViewById(R.id.item_switch1);
		assertTrue(sync.isChecked());
		sync.performClick();
		AppHost.idle(500);
		tap(folderSettings.findViewById(R.id.btn_done));
		tap(mgr_Popup.getPopup().getContentView().findViewById(R.id.btn_done));

		tap(syncButton());
		syncEnds();
		assertEquals(1, server.findByTitle("Plan").size());
		assertTrue(server.findByTitle("Private").isEmpty());
		assertTrue(server.findByTitle("Secret").isEmpty());
	}

	/**
	 * A synced note edited (as the editor saves it) and then deleted before the next sync is
	 * deleted on the Drive at that sync, and does not come back.
	 */
	@Test
	public void syncedNoteEditedThenDeleted_isDeletedOnTheDrive() throws Exception {
		signedInToGoogleDrive();
		int idx = note(0, "Plan", "text");
		GoogleDriveServer server = GoogleDriveServer.getRunning();
		start();
		tap(syncButton());
		syncEnds();
		assertEquals(1, server.findByTitle("Plan").size());

		mgr_Database.updateNoteWithNoteDataAndText(mgr_Database.getNoteWithIdx(idx), "edited", "edited", false);
		mgr_Database.deleteNoteByData(mgr_Database.getNoteWithIdx(idx));
		tap(syncButton());
		syncEnds();
		assertTrue(server.findByTitle("Plan").isEmpty());
		assertNull(find("Plan"));
	}

	// ---- helpers ----

	/** The program's start, with the device binding G to SyncService as it would. */
	private void start() throws Exception {
		SyncService service = Robolectric.buildService(SyncService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncService.class),
				service.onBind(new Intent("com.privorio.awesomenote.sync.REMOTE_SERVICE")));
		act = AppHost.start().get();
	}

	/** What an earlier Evernote sign-in left behind: the session's token, the account, Evernote the default. */
	private void signedInToEvernote() throws Exception {
		AppHost.registerHost();
		EvernoteSession session = app.setupSession();
		Robolectric.buildActivity(EvernoteOAuthActivity.class).setup();
		String user = session.createUserStore().getUser(session.getAuthToken()).getUsername();
		app.setEverUserIdx(addSyncUser(user, 0));
		G.getPreferences(app).edit().putInt("SyncDefault", 1).commit();
	}

	/** What an earlier Google Drive sign-in left behind: the tokens, the account, Drive the default. */
	private void signedInToGoogleDrive() throws Exception {
		AppHost.registerHost();
		Intent data = shadowOf(Robolectric.buildActivity(GoogleDriveOAuthActivity.class).setup().get()).getResultIntent();
		String access = data.getStringExtra("authAccount");
		app.setGoogleUserIdx(addSyncUser(email(access), 100));
		app.setAccountName(access);
		app.setRefreshToken(data.getStringExtra("googleRefreshToken"));
		G.getPreferences(app).edit().putInt("SyncDefault", 2).commit();
	}

	private static String email(String accessToken) throws Exception {
		return GoogleDriveOAuthActivity.getUserInfo(new GoogleCredential().setAccessToken(accessToken)).getEmail();
	}

	private int addSyncUser(String name, int type) {
		mgr_Database2 d = new mgr_Database2(app);
		d.openDB();
		int idx = (int) d.addSyncUser(name, type);
		d.closeDB();
		return idx;
	}

	private long lastSyncTime(int useridx) {
		mgr_Database2 d = new mgr_Database2(app);
		d.openDB();
		long t = d.getLastSyncTime(useridx);
		d.closeDB();
		return t;
	}

	private static String notebookName(EvernoteServer server, String guid) {
		for (Notebook nb : server.getNotebooks()) if (nb.getGuid().equals(guid)) return nb.getName();
		return null;
	}

	private static View syncButton() {
		return a_AwesomeNote.getMainView().findViewById(R.id.btn_icon_sync);
	}

	/** The popup the app just showed, of this class. */
	private <T extends PopupWindow> T popup(Class<T> cls) {
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		assertTrue(String.valueOf(p), cls.isInstance(p));
		assertTrue(p.isShowing());
		return cls.cast(p);
	}

	/** The activity the app just started for a result, running. */
	private <T extends Activity> T started(Class<T> cls) {
		IntentForResult r;
		do {
			r = shadowOf(act).getNextStartedActivityForResult();
			assertNotNull(cls.getSimpleName() + " was not started", r);
		} while (!cls.getName().equals(r.intent.getComponent().getClassName()));
		T a = Robolectric.buildActivity(cls, r.intent).setup().get();
		mRequests.put(a, r.intent);
		AppHost.idle(300);
		return a;
	}

	/** The activity the app just started (no result), running. */
	private <T extends Activity> T opened(Class<T> cls) {
		Intent i;
		do {
			i = shadowOf(act).getNextStartedActivity();
			assertNotNull(cls.getSimpleName() + " was not started", i);
		} while (i.getComponent() == null || !cls.getName().equals(i.getComponent().getClassName()));
		T a = Robolectric.buildActivity(cls, i).setup().get();
		AppHost.idle(300);
		return a;
	}

	/** The finished activity's result goes back to the one that started it. */
	private void returns(Activity done, Activity to) {
		assertTrue(done.getClass().getSimpleName() + " did not finish", done.isFinishing());
		shadowOf(to).receiveResult(mRequests.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		AppHost.idle(500);
	}

	/** Main screen's settings button → the settings screen → the menu row with this title. */
	private void openPage(int title) {
		if (settings == null) {
			tap(a_AwesomeNote.getMainView().findViewById(R.id.btn_icon_setup));
			settings = opened(a_SettingMain.class);
			AppHost.idle(1000);
		}
		ListView menu = (ListView) settings.findViewById(android.R.id.list);
		int pos = -1;
		for (int i = 0; i < menu.getCount(); i++)
			if (str(title).equals(ReflectionHelpers.getField(menu.getItemAtPosition(i), "mTitle"))) pos = i;
		menu.setSelection(pos);
		AppHost.idle(200);
		menu.performItemClick(menu.getChildAt(pos - menu.getFirstVisiblePosition()), pos, pos);
		AppHost.idle(500);
	}

	/** The settings page shown on the right. */
	private View page() {
		return ((android.view.ViewGroup) settings.findViewById(R.id.details)).getChildAt(0);
	}

	/**
	 * On the export / import list: the row with this title is chosen and Send tapped; waits until
	 * the transfer is done.
	 */
	private static void send(Activity list, String title) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.bluetooth_note_list);
		waitFor(() -> list.findViewById(R.id.progressLay).getVisibility() == View.GONE);
		AppHost.idle(300);
		int pos = -1;
		for (int i = 0; i < rows.getCount(); i++)
			if (title.equals(((t_Note) rows.getItemAtPosition(i)).getTitle())) pos = i;
		assertTrue(title + " is not listed", pos >= 0);
		View row = rows.getChildAt(pos - rows.getFirstVisiblePosition());
		rows.performItemClick(row, pos, pos);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_next).getVisibility());
		ShadowToast.reset();
		tap(list.findViewById(R.id.btn_send));
		waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	/** Runs the main looper while the sync thread works, until the sync has ended. */
	private void syncEnds() throws Exception {
		assertNotNull("SyncService is not bound", app.getSyncService());
		waitFor(() -> {
			try {
				return app.getNowSync() == null && "0".equals(app.getSyncService().onService(SyncService.SYNCMSG_NOW_SYNC_THREAD_STATE));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** The TextView under root that shows this text. */
	private static TextView textView(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				TextView t = textView(((android.view.ViewGroup) root).getChildAt(i), text);
				if (t != null) return t;
			}
		return null;
	}

	/** A note made in the database before the start; returns its idx. */
	private static int note(int folderIdx, String title, String text) {
		t_Note n = new t_Note();
		n.setTitle(title);
		n.setFolderidx(folderIdx);
		return mgr_Database.insertNoteWithNoteData(n, text, text).getIdx();
	}

	private static t_Note find(String title) {
		for (t_Note n : mgr_Database.getNoteListByFolderIdx(-1, 0, 0, 0, null, null, 0, 0x1111, null, null, false))
			if (title.equals(n.getTitle())) return n;
		return null;
	}

	private static void tap(View v) {
		assertNotNull(v);
		assertTrue(v.performClick());
		AppHost.idle(500);
	}

	/** Runs the main looper while the app's worker threads do their part, until the condition holds. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			AppHost.idle(50);
			Thread.sleep(10);
		}
	}
}
