/*
 * Drives the settings activity in a landscape two-pane layout, opened from the bookshelf's
 * settings button, and checks each page both on screen and in the stored preferences. Each test
 * calls openSettings first, because chooseMenu, pickInDialog's dialogs and text all act on the
 * mSettings it sets. Choices are made by clicking rows of the latest AlertDialog, and AppHost.idle
 * runs the work each click posts before the next assertion reads the result.
 */
package com.privorio.awesomenote.jobs;

import static com.privorio.awesomenote.jobs.NoteSteps.chooseMenu;
import static com.privorio.awesomenote.jobs.NoteSteps.leftPage;
import static com.privorio.awesomenote.jobs.NoteSteps.shownPage;
import static com.privorio.awesomenote.jobs.NoteSteps.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.ui.setting.a_SettingMain;
import com.privorio.awesomenote.ui.setting.a_SettingWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.util.Scanner;

/** The settings screen's pages (two-pane: the menu on the left, the chosen page on the right). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingsJobsTest {
	/**
	 * Set by openSettings; its started-activity record holds the intent that opens the settings
	 * screen.
	 */
	private a_AwesomeNote mMain;
	/**
	 * Null until openSettings runs, so every lookup by id fails before it.
	 */
	private a_SettingMain mSettings;
	/**
	 * The create listener overwrites this for each player made, so after a pick it is the shadow
	 * of the newest player.
	 */
	private ShadowMediaPlayer mPreview;

	/** Each test is a new process: none of the app's static state of an earlier test is left. */
	@Before
	public void newProcess() {
		// Without this reset, preferences or statics left by an earlier test could change the
		// values asserted.
		AppHost.newProcess();
	}

	/** The general page: image quality, camera photos also saved, the bookshelf's background. */
	@Test
	public void generalPage() throws Exception {
		openSettings();
		assertEquals(10, leftPage(mSettings).getListView().getAdapter().getCount());
		// Page 20001 is shown before any menu choice, and index 1 of chooseMenu gives 20002.
		assertEquals(20001, shownPage(mSettings));								// help & info first
		chooseMenu(mSettings, 1);
		assertEquals(20002, shownPage(mSettings));

		mSettings.findViewById(R.id.item_Image_Quality).performClick();
		// Row 2 is the third choice, stored as imageQuality 2 and checked below.
		pickInDialog(2);
		assertEquals(str(R.string._39_27), text(R.id.item_text_1));
		((Switch) mSettings.findViewById(R.id.item_switch1)).setChecked(false);
		// The third background cell is index 2, so it should match C.img_main_back[2] and
		// idxMainBackImage 2.
		View third = mSettings.findViewById(R.id.setting_center_array3);
		third.performClick();
		AppHost.idle(300);
		// The tapped cell's first child turns visible while the first cell's stays gone, so only
		// one cell is marked.
		assertEquals(View.VISIBLE, ((ViewGroup) third).getChildAt(0).getVisibility());
		assertEquals(View.GONE, ((ViewGroup) mSettings.findViewById(R.id.setting_center_array1)).getChildAt(0).getVisibility());
		assertEquals(C.img_main_back[2],
				shadowOf(a_AwesomeNote.getMainView().findViewById(R.id.main_backimage).getBackground()).getCreatedFromResId());

		assertEquals(2, G.getPreferences(mSettings).getInt("imageQuality", -1));
		assertFalse(G.getPreferences(mSettings).getBoolean("isPhotoSave", true));
		assertEquals(2, G.getPreferences(mSettings).getInt("idxMainBackImage", -1));
	}

	/** The to-do page: what is counted, alarm on by default, the to-do and anniversary alarm sounds. */
	@Test
	public void todoPage() throws Exception {
		// The device's sounds as the media player knows them; the last player made is the preview.
		for (int[] sounds : new int[][] { C.sound_todo_alarm, C.sound_anniversary_alarm })
			for (int sound : sounds)
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
						+ RuntimeEnvironment.getApplication().getPackageName() + "/" + sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Registered only after the sound URIs are added, so the preview player can find its
		// one-second media.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPreview = shadow);
		openSettings();
		chooseMenu(mSettings, 3);
		assertEquals(20004, shownPage(mSettings));

		// Row 1 is stored as notiType 1 below.
		mSettings.findViewById(R.id.item_textLay1).performClick();
		pickInDialog(1);
		assertEquals(str(R.string._13_04), text(R.id.item_text1));
		((Switch) mSettings.findViewById(R.id.item_switch1)).setChecked(false);
		mSettings.findViewById(R.id.item_textLay2).performClick();
		pickInDialog(3);
		// Row 3 maps to C.sound_todo_alarm[3], the same index later stored as idxTodoAlarmSound.
		assertEquals(C.sound_todo_alarm[3], mPreview.getSourceResId());			// heard as a preview
		assertEquals(ShadowMediaPlayer.State.STARTED, mPreview.getState());
		latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();	// keep it
		AppHost.idle(300);
		// The negative button keeps the choice but must also stop the preview, which leaves the
		// player in END.
		assertEquals(ShadowMediaPlayer.State.END, mPreview.getState());
		assertEquals(str(R.string._39_08), text(R.id.item_text2));
		mSettings.findViewById(R.id.item_textLay3).performClick();
		pickInDialog(2);
		assertEquals(str(R.string._39_12), text(R.id.item_text3));
		// Cancelling drops the pick of row 2, so the text falls back and idxEventAlarmSound stays
		// 0.
		latestDialog().cancel();												// back: the earlier sound again
		AppHost.idle(300);
		assertEquals(str(R.string._39_10), text(R.id.item_text3));

		assertEquals(1, G.getPreferences(mSettings).getInt("notiType", -1));
		assertFalse(G.getPreferences(mSettings).getBoolean("isWhenSettingDueAlarmOn", true));
		assertEquals(3, G.getPreferences(mSettings).getInt("idxTodoAlarmSound", -1));
		assertEquals(0, G.getPreferences(mSettings).getInt("idxEventAlarmSound", -1));
	}

	/** Help & info: the licence page, the vendor's home page, the tutorial again. */
	@Test
	public void helpPage() throws Exception {
		openSettings();
		mSettings.findViewById(R.id.item_btn_3).performClick();
		// getNextStartedActivity removes the intent it returns, so the later calls see only the
		// intents started after it.
		Intent licence = shadowOf(mSettings).getNextStartedActivity();
		assertEquals(a_SettingWebView.class.getName(), licence.getComponent().getClassName());
		a_SettingWebView page = Robolectric.buildActivity(a_SettingWebView.class, licence).setup().get();
		WebView web = (WebView) page.findViewById(R.id.settings_webView);
		assertEquals("file:///android_asset/license.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(str(R.string._117_01), ((TextView) page.findViewById(R.id.title_text)).getText().toString());
		try (InputStream in = page.getAssets().open("license.html"); Scanner s = new Scanner(in, "UTF-8")) {
			// The "\A" delimiter matches only at the start of input, so next() returns the whole
			// file as one token.
			assertTrue(s.useDelimiter("\\A").next().contains("License"));
		}

		mSettings.findViewById(R.id.item_btn_2).performClick();
		Intent home = shadowOf(mSettings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, home.getAction());
		assertEquals(Uri.parse("http://www.vendor.example"), home.getData());

		mSettings.findViewById(R.id.item_btn_0).performClick();
		assertTrue(a_AwesomeNote.mIsStartHelp);
		// Restarting the tutorial sets the static flag and closes the settings screen.
		assertTrue(mSettings.isFinishing());
	}

	// ------------------------------------------------------------------------------------ steps

	/** The bookshelf's settings button; the settings screen it starts. */
	private void openSettings() throws Exception {
		mMain = AppHost.start().get();
		a_AwesomeNote.getMainView().findViewById(R.id.btn_icon_setup).performClick();
		Intent intent = shadowOf(mMain).getNextStartedActivity();
		assertEquals(a_SettingMain.class.getName(), intent.getComponent().getClassName());
		// Built from the captured intent, so the activity gets the same extras the bookshelf sent.
		mSettings = Robolectric.buildActivity(a_SettingMain.class, intent).setup().get();
		// One second of idle lets the two panes fill in before the first assertion.
		AppHost.idle(1000);
	}

	private static AlertDialog latestDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog already dismissed fails here rather than giving a stale choice list.
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Taps a row of the choice list the page's dialog shows. */
	private static void pickInDialog(int position) {
		// Lets the click that opens the dialog finish before the dialog is read.
		AppHost.idle(100);
		ListView list = (ListView) shadowOf(latestDialog()).getView();
		// The row view comes straight from the adapter because the dialog's list may hold no
		// laid-out children, and position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppHost.idle(300);
	}

	/**
	 * Reads from mSettings, so it only works after openSettings.
	 */
	private String text(int id) {
		return ((TextView) mSettings.findViewById(id)).getText().toString();
	}
}
