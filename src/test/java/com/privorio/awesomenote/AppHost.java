package com.privorio.awesomenote;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.providers.calendar.CalendarProvider;
import com.privorio.server.EvernoteServer;
import com.privorio.server.GoogleDriveServer;
import com.privorio.util.LocalSmtp;

import org.robolectric.Robolectric;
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
		registerHost();
		ActivityController<a_AwesomeNote> controller = Robolectric.buildActivity(a_AwesomeNote.class).setup();
		idle(3000);
		return controller;
	}

	/** Runs the main looper for the given time, as the device's clock would. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
