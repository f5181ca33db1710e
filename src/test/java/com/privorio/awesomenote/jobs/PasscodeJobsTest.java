package com.privorio.awesomenote.jobs;

import static com.privorio.awesomenote.jobs.NoteSteps.chooseMenu;
import static com.privorio.awesomenote.jobs.NoteSteps.leftPage;
import static com.privorio.awesomenote.jobs.NoteSteps.shownPage;
import static com.privorio.awesomenote.jobs.NoteSteps.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.setting.SettingRightPage;
import com.privorio.awesomenote.ui.setting.a_SettingMain;
import com.privorio.awesomenote.ui.setting.s_Password;
import com.privorio.base.b_Popup;
import com.privorio.util.LocalSmtp;
import com.privorio.util.util;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The passcode, set in the settings' passcode page and asked for on the keypad. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PasscodeJobsTest {
	private ActivityController<a_AwesomeNote> mMainController;
	private ActivityController<a_SettingMain> mSettingsController;
	private a_SettingMain mSettings;

	/** Each test is a new process: none of the app's static state of an earlier test is left. */
	@Before
	public void newProcess() {
		AppHost.newProcess();
	}

	/** On by entering the passcode twice (a differing second entry starts over); off again unlocks the locked folders. */
	@Test
	public void turnPasscodeOnAndOff() throws Exception {
		openSettings();
		chooseMenu(mSettings, 2);
		switchOn(R.id.item_switch1, true);
		enter(mSettings.mPopupBase, "1234");
		enter(mSettings.mPopupBase, "9999");						// differs: asked for a new one again
		assertFalse(G.Config.getmData().isPassword);
		assertEquals(str(R.string._28_17), keypadText(mSettings.mPopupBase));
		enter(mSettings.mPopupBase, "1234");
		enter(mSettings.mPopupBase, "1234");
		assertTrue(G.Config.getmData().isPassword);
		assertEquals("1234", G.Config.getmData().password);
		assertEquals(0, mSettings.mPopupBase.getChildCount());
		assertTrue(a_SettingMain.mPassPopup.isShowing());			// asks for a recovery address next
		skipRecoveryAddress();
		assertTrue(mSettings.findViewById(R.id.item_switch2).isEnabled());
		assertTrue(mSettings.findViewById(R.id.item_sel2).hasOnClickListeners());

		int folder = G.App.getMFolderList().get(0).getIdx();
		setFolderLock(folder, 1);
		G.App.getMFolderList().get(0).setLock(true);
		switchOn(R.id.item_switch1, false);
		enter(mSettings.mPopupBase, "1234");
		assertFalse(G.Config.getmData().isPassword);
		assertFalse(mSettings.findViewById(R.id.item_switch2).isEnabled());
		assertEquals(0, folderLock(folder));
	}

	/** Change it: the old passcode (a wrong one refused), then the new one twice. */
	@Test
	public void changePasscode() throws Exception {
		openSettings();
		chooseMenu(mSettings, 2);
		turnOn("1234");
		mSettings.findViewById(R.id.item_sel2).performClick();
		enter(mSettings.mPopupBase, "0000");						// not the old one
		assertEquals(str(R.string._28_18) + " (1)", keypadText(mSettings.mPopupBase));
		enter(mSettings.mPopupBase, "1234");
		enter(mSettings.mPopupBase, "5678");
		enter(mSettings.mPopupBase, "5678");
		assertEquals("5678", G.Config.getmData().password);
		assertEquals(0, mSettings.mPopupBase.getChildCount());
	}

	/** With "ask at start" on, the program asks at start and when it comes back from Home. */
	@Test
	public void passcodeAskedAtStartAndAfterHome() throws Exception {
		openSettings();
		chooseMenu(mSettings, 2);
		turnOn("1234");
		switchOn(R.id.item_switch2, true);
		assertTrue(G.Config.getmData().useStartPassword);
		closeAll();

		mMainController = AppHost.start();
		enter(a_AwesomeNote.mPopupBase, "4321");					// wrong: asked again
		assertTrue(keypadText(a_AwesomeNote.mPopupBase).startsWith(str(R.string._28_18)));
		enter(a_AwesomeNote.mPopupBase, "1234");
		assertEquals(0, a_AwesomeNote.mPopupBase.getChildCount());

		mMainController.pause().saveInstanceState(new Bundle()).stop();	// Home
		AppHost.idle(1500);
		mMainController.restart().start().resume();
		AppHost.idle(500);
		enter(a_AwesomeNote.mPopupBase, "1234");
		assertEquals(0, a_AwesomeNote.mPopupBase.getChildCount());
	}

	/** With the passcode on, the backup page asks for it before it opens. */
	@Test
	public void backupPageAsksForPasscode() throws Exception {
		openSettings();
		chooseMenu(mSettings, 2);
		turnOn("1234");
		chooseMenu(mSettings, 8);
		assertEquals(20003, shownPage(mSettings));
		enter(mSettings.mPopupBase, "1234");
		assertEquals(0, mSettings.mPopupBase.getChildCount());
		assertEquals(20005, shownPage(mSettings));
	}

	/** A note of a locked folder, opened from the recent list, asks for the passcode first. */
	@Test
	public void lockedFolderNoteAsksForPasscode() throws Exception {
		openSettings();
		chooseMenu(mSettings, 2);
		turnOn("1234");
		closeAll();
		// Data made before this run: a locked folder with a note that was viewed.
		t_Folder folder = mgr_Database.insertFolder("Private");
		folder.setLock(true);
		mgr_Database.updateFolderWithFolderData(folder);
		t_Note made = new t_Note();
		made.setFolderidx(folder.getIdx());
		made.setTitle("Bank codes");
		made.setCreatedate(new java.util.Date());
		t_Note note = mgr_Database.insertNoteWithNoteData(made, "Bank codes", "Bank codes");
		util.addNoteRecent(RuntimeEnvironment.getApplication(), note, false);

		mMainController = AppHost.start();
		ViewGroup recent = (ViewGroup) a_AwesomeNote.getMainView().findViewById(R.id.layout_recent_body);
		recent.getChildAt(0).performClick();
		AppHost.idle(300);
		enter(a_AwesomeNote.mPopupBase, "9999");					// wrong: asked again
		assertTrue(keypadText(a_AwesomeNote.mPopupBase).startsWith(str(R.string._28_18)));
		assertTrue(a_AwesomeNote.getNoteView().mNoteData == null || a_AwesomeNote.getNoteView().mNoteData.getIdx() != note.getIdx());
		enter(a_AwesomeNote.mPopupBase, "1234");
		AppHost.idle(500);
		assertEquals(0, a_AwesomeNote.mPopupBase.getChildCount());
		assertEquals(note.getIdx(), a_AwesomeNote.getNoteView().mNoteData.getIdx());
	}

	/** The recovery address: a malformed one is refused with a hint, a good one is kept and shown. */
	@Test
	public void recoveryAddress() throws Exception {
		openSettings();
		chooseMenu(mSettings, 2);
		turnOn("1234");
		mSettings.findViewById(R.id.item_textLay1).performClick();
		AppHost.idle(300);
		answer(SettingRightPage.mPassPopup, "owner.example.org", R.id.btn_r);		// no "@"
		assertEquals(str(R.string._153_11), text(SettingRightPage.mPassPopup, R.id.txt1));
		assertEquals("owner.example.org", ((EditText) SettingRightPage.mPassPopup.getContentView().findViewById(R.id.eTxt1)).getText().toString());
		assertEquals("", G.Config.getmData().passCodeEmailAddress == null ? "" : G.Config.getmData().passCodeEmailAddress);

		answer(SettingRightPage.mPassPopup, "owner@example.org", R.id.btn_r);
		assertEquals("owner@example.org", text(SettingRightPage.mPassPopup, R.id.txt2));	// confirm
		tapPopup(SettingRightPage.mPassPopup, R.id.btn_l);
		assertEquals("owner@example.org", G.Config.getmData().passCodeEmailAddress);
		assertEquals("owner@example.org", ((TextView) mSettings.findViewById(R.id.item_text1)).getText().toString());
	}

	/** After three wrong entries the keypad offers to mail the passcode to the recovery address. */
	@Test
	public void forgottenPasscodeIsMailed() throws Exception {
		openSettings();
		chooseMenu(mSettings, 2);
		turnOn("1234");
		mSettings.findViewById(R.id.item_textLay1).performClick();
		AppHost.idle(300);
		answer(SettingRightPage.mPassPopup, "owner@example.org", R.id.btn_r);
		tapPopup(SettingRightPage.mPassPopup, R.id.btn_l);
		GreenMail smtp = LocalSmtp.start();
		int before = smtp.getReceivedMessages().length;

		chooseMenu(mSettings, 8);
		for (int i = 0; i < 3; i++) enter(mSettings.mPopupBase, "0000");
		View send = mSettings.mPopupBase.findViewById(R.id.btn_passSendEmail);
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		AppHost.idle(300);
		tapPopup(s_Password.mPassPopup, R.id.btn_r);
		assertTrue(smtp.waitForIncomingEmail(10000, before + 1));
		for (int i = 0; i < 100 && text(s_Password.mPassPopup, R.id.popup_title).equals(str(R.string._28_31)); i++) {
			Thread.sleep(50);	// the sending thread reports back to the keypad
			AppHost.idle(50);
		}
		MimeMessage mail = smtp.getReceivedMessages()[before];
		assertEquals("owner@example.org", mail.getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(mail).contains("1234"));
		assertEquals(str(R.string._28_33), text(s_Password.mPassPopup, R.id.popup_title));	// "sent"
	}

	/** Without a recovery address, five wrong entries lock the keypad for a minute. */
	@Test
	public void keypadLocksAfterFiveWrongEntries() throws Exception {
		openSettings();
		chooseMenu(mSettings, 2);
		turnOn("1234");
		chooseMenu(mSettings, 8);
		for (int i = 0; i < 5; i++) enter(mSettings.mPopupBase, "0000");
		View key = mSettings.mPopupBase.findViewById(R.id.pass_keypad_1);
		assertFalse(key.isEnabled());
		assertEquals(View.GONE, mSettings.mPopupBase.findViewById(R.id.btn_passSendEmail).getVisibility());
		assertEquals(str(R.string._28_16), ((TextView) mSettings.mPopupBase.findViewById(R.id.pass_text1)).getText().toString());
		AppHost.idle(61000);
		assertTrue(key.isEnabled());
		enter(mSettings.mPopupBase, "1234");
		assertEquals(0, mSettings.mPopupBase.getChildCount());
	}

	// ------------------------------------------------------------------------------------ steps

	/** The bookshelf's settings button; the settings screen it starts. */
	private void openSettings() throws Exception {
		mMainController = AppHost.start();
		a_AwesomeNote main = mMainController.get();
		a_AwesomeNote.getMainView().findViewById(R.id.btn_icon_setup).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(a_SettingMain.class.getName(), intent.getComponent().getClassName());
		mSettingsController = Robolectric.buildActivity(a_SettingMain.class, intent).setup();
		mSettings = mSettingsController.get();
		AppHost.idle(1000);
		// A device's window gives the first focus to the menu list (Robolectric reports the focus set
		// here); the settings' popups are placed at the focused view.
		ListView menu = leftPage(mSettings).getListView();
		menu.requestFocus();
		shadowOf(mSettings).setCurrentFocus(menu);
	}

	private void switchOn(int id, boolean on) {
		((Switch) mSettings.findViewById(id)).setChecked(on);
		AppHost.idle(300);
	}

	/** The steps that turn the passcode on, on its page, then "later" for the recovery address. */
	private void turnOn(String code) {
		switchOn(R.id.item_switch1, true);
		enter(mSettings.mPopupBase, code);
		enter(mSettings.mPopupBase, code);
		skipRecoveryAddress();
	}

	/** Cancel on the address prompt, then "later" on the reminder that follows. */
	private void skipRecoveryAddress() {
		tapPopup(a_SettingMain.mPassPopup, R.id.btn_l);
		tapPopup(a_SettingMain.mPassPopup, R.id.btn_l);
		assertFalse(a_SettingMain.mPassPopup.isShowing());
	}

	private void closeAll() {
		mSettingsController.pause().stop().destroy();
		mMainController.pause().stop().destroy();
		newProcess();	// the next start reads the saved settings
	}

	private static final int[] KEYS = { R.id.pass_keypad_0, R.id.pass_keypad_1, R.id.pass_keypad_2, R.id.pass_keypad_3,
			R.id.pass_keypad_4, R.id.pass_keypad_5, R.id.pass_keypad_6, R.id.pass_keypad_7, R.id.pass_keypad_8,
			R.id.pass_keypad_9 };

	/** Types the digits on the keypad shown in the given layer. */
	private static void enter(ViewGroup layer, String digits) {
		assertTrue(layer.getChildCount() > 0 && layer.getChildAt(0) instanceof s_Password);
		View pad = layer.getChildAt(0);
		for (char c : digits.toCharArray())
			pad.findViewById(KEYS[c - '0']).performClick();
		AppHost.idle(300);
	}

	private static String keypadText(ViewGroup layer) {
		return ((TextView) layer.getChildAt(0).findViewById(R.id.pass_text2)).getText().toString();
	}

	/** Types into the popup's field and taps one of its buttons. */
	private static void answer(b_Popup popup, String text, int button) {
		assertTrue(popup.isShowing());
		((EditText) popup.getContentView().findViewById(R.id.eTxt1)).setText(text);
		tapPopup(popup, button);
	}

	private static void tapPopup(b_Popup popup, int button) {
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
		AppHost.idle(300);
	}

	private static String text(b_Popup popup, int id) {
		return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
	}

	private void setFolderLock(int folder, int lock) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(mSettings.getDatabasePath("notebase").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues values = new ContentValues();
		values.put("lock", lock);
		db.update("notefolder", values, "idx = ?", new String[] { String.valueOf(folder) });
		db.close();
	}

	private int folderLock(int folder) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(mSettings.getDatabasePath("notebase").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT lock FROM notefolder WHERE idx = ?", new String[] { String.valueOf(folder) })) {
			assertTrue(c.moveToFirst());
			return c.getInt(0);
		} finally {
			db.close();
		}
	}
}
