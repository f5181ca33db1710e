package com.privorio.awesomenote;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.providers.calendar.CalendarProvider;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.server.EvernoteServer;
import com.privorio.server.GoogleDriveServer;
import com.privorio.util.LocalSmtp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The host's part for tests and the program's start: registers the calendar provider stand-in,
 * starts the local replacement servers, and starts the launcher through its intro.
 */
public final class AppHost {
	private AppHost() {}

	/**
	 * Registers the stand-ins that the device and the outside hosts would provide. The servers take free
	 * ports, and the settings that the app's side reads point at them.
	 */
	public static void registerHost() throws Exception {
		CalendarProvider.register();
		if (EvernoteServer.getRunning() == null)
			System.setProperty(EvernoteServer.PORT_SETTING, String.valueOf(EvernoteServer.start(0).getPort()));
		if (GoogleDriveServer.getRunning() == null)
			System.setProperty(GoogleDriveServer.PORT_SETTING, String.valueOf(GoogleDriveServer.start(0).getPort()));
		if (LocalSmtp.getRunning() == null) LocalSmtp.start();
	}

	/** Starts a_AwesomeNote as the launcher does and runs its start-up messages to the bookshelf. */
	public static ActivityController<a_AwesomeNote> start() throws Exception {
		newProcess();
		registerHost();
		ActivityController<a_AwesomeNote> controller = Robolectric.buildActivity(a_AwesomeNote.class).setup();
		idle(3000);
		return controller;
	}

	/**
	 * Clears the app's static state, as a new process starts with it: the tests of one JVM share the
	 * app's classes, while each test gets a new application and data folder.
	 */
	public static void newProcess() {
		mgr_Popup.releasePopup();
		G.App = null;
		G.Config = null;
		G.Backup = null;
		G app = (G) RuntimeEnvironment.getApplication();
		app.init(app);
	}

	/** Runs the main looper for the given time, as the device's clock would. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper while the app's worker threads do their part, until the condition holds (20 s at most). */
	public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			idle(50);
			Thread.sleep(10);
		}
	}

	/** The main screen's settings button → the settings screen that it starts. */
	public static com.privorio.awesomenote.ui.setting.a_SettingMain openSettings(a_AwesomeNote main) {
		a_AwesomeNote.getMainView().findViewById(R.id.btn_icon_setup).performClick();
		com.privorio.awesomenote.ui.setting.a_SettingMain settings = Robolectric.buildActivity(
				com.privorio.awesomenote.ui.setting.a_SettingMain.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle(1000);
		return settings;
	}

	/** Taps the settings menu row with this title; its page shows in the details pane (R.id.details). */
	public static void settingsMenu(com.privorio.awesomenote.ui.setting.a_SettingMain settings, int title) {
		android.widget.ListView menu = (android.widget.ListView) settings.findViewById(android.R.id.list);
		// The window gives its first focusable view, the menu list, the focus when it is shown;
		// the settings' confirmation popups are placed at the focused view.
		menu.requestFocus();
		shadowOf(settings).setCurrentFocus(menu);
		int pos = -1;
		for (int i = 0; i < menu.getCount(); i++)
			if (settings.getString(title).equals(((com.privorio.awesomenote.ui.setting.SettingLeftPage.LeftListItem) menu.getItemAtPosition(i)).mTitle))
				pos = i;
		if (pos < 0) throw new AssertionError("no settings menu row " + settings.getString(title));
		menu.setSelection(pos);
		idle(200);
		menu.performItemClick(menu.getChildAt(pos - menu.getFirstVisiblePosition()), pos, pos);
		idle(500);
	}

	/** The texts of the visible TextViews in view and below it, in layout order. */
	public static void collectTexts(android.view.View view, java.util.List<String> out) {
		if (view.getVisibility() != android.view.View.VISIBLE)
			return;
		if (view instanceof android.widget.TextView)
			out.add(((android.widget.TextView) view).getText().toString());
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				collectTexts(((android.view.ViewGroup) view).getChildAt(i), out);
	}
}
