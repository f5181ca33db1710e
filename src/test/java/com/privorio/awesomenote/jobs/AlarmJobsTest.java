package com.privorio.awesomenote.jobs;

import static com.privorio.awesomenote.jobs.NoteSteps.bodyLine;
import static com.privorio.awesomenote.jobs.NoteSteps.click;
import static com.privorio.awesomenote.jobs.NoteSteps.dismissHelp;
import static com.privorio.awesomenote.jobs.NoteSteps.done;
import static com.privorio.awesomenote.jobs.NoteSteps.popup;
import static com.privorio.awesomenote.jobs.NoteSteps.typeFirstLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.appwidget.CameraTempActivity;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Note_ToDo_Settings;
import com.sec.android.touchwiz.app.BadgeNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Jobs of alarms, notifications, badge, each from the program's
 * start: the alarm is set in the to-do's settings popup, fires through AlarmManager to
 * AlarmReceiver, and its notification goes through CameraTempActivity back to the note.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AlarmJobsTest {
	private static final String ALARM_ACTION = "com.privorio.awesomenote.comm.alarmreceiver";

	private ActivityController<a_AwesomeNote> mController;
	private a_AwesomeNote mActivity;
	/** Every MediaPlayer the app makes, as its shadow. */
	private final List<ShadowMediaPlayer> mPlayers = new ArrayList<ShadowMediaPlayer>();

	/**
	 * A to-do's alarm set at its due time, every day, with
	 * the third sound; it fires, plays that sound, wakes the screen for 15 s, posts the notification
	 * with the title, is armed again for the next day, and tapping the notification opens the note.
	 */
	@Test
	public void todoAlarmFiresAndItsNotificationOpensTheNote() throws Exception {
		startApp();
		newNoteOfType("_21_19");
		typeFirstLine("Water the plants");
		a_AwesomeNote.getNoteView().findViewById(R.id.not_due_date).performClick();
		AppHost.idle(1000);
		assertTrue(mgr_Popup.getPopup() instanceof p_Note_ToDo_Settings);

		click(popup(), "_22_57");
		popup().findViewById(R.id.item_button2).performClick();
		((CheckBox) popup().findViewById(R.id.item_check)).performClick();
		click(popup(), "_38_36");
		click(popup(), "_39_07");
		done();
		done();
		done();
		AppHost.idle(500);
		int idx = a_AwesomeNote.getNoteView().mNoteData.getIdx();
		t_Note saved = mgr_Database.getNoteWithIdx(idx);
		assertTrue(saved.isAlarm());
		assertEquals(1, saved.getAlarmeveryday());
		assertEquals(2, saved.getExtraint3());

		a_AwesomeNote.getNoteView().findViewById(R.id.btn_icon_back).performClick();
		AppHost.idle(500);
		ShadowAlarmManager.ScheduledAlarm alarm = noteAlarm(idx);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(saved.getDuedate().getTime() / 1000, alarm.triggerAtTime / 1000); // the table keeps seconds

		mPlayers.clear();
		alarms().fireAlarm(alarm);
		AppHost.idle(100);

		ShadowMediaPlayer sound = null;
		for (ShadowMediaPlayer p : mPlayers) if (p.getSourceResId() == C.sound_todo_alarm[2]) sound = p;
		assertNotNull("the chosen sound was not played", sound);
		assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
		PowerManager.WakeLock screen = ShadowPowerManager.getLatestWakeLock();
		assertTrue(screen.isHeld());

		Notification shown = shadowOf((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertNotNull(shown);
		View content = shown.contentView.apply(mActivity, new FrameLayout(mActivity));
		assertEquals("Water the plants", ((TextView) content.findViewById(R.id.noti_title_text)).getText().toString());
		assertFalse(((TextView) content.findViewById(R.id.noti_time_text)).getText().toString().isEmpty());
		assertEquals(alarm.triggerAtTime / 1000 + 24 * 60 * 60, noteAlarm(idx).triggerAtTime / 1000);
		AppHost.idle(15000);
		assertFalse(screen.isHeld());

		shown.contentIntent.send();
		openFromOutside(shadowOf(mActivity.getApplication()).getNextStartedActivity());
		assertEquals(idx, a_AwesomeNote.getNoteView().mNoteData.getIdx());
		assertTrue(a_AwesomeNote.getNoteView().getState() != 4);
		assertEquals("Water the plants", bodyLine(0).getText().toString());
	}

	/** A to-do's alarm 30 days ahead is set 30 days before the due date when the note is edited. */
	@Test
	public void todoAlarmDaysAheadIsSetThatManyDaysBefore() throws Exception {
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, 40);
		t_Note todo = new t_Note();
		todo.setNotetype(1);
		todo.setTitle("Renew the passport");
		todo.setNodate(0);
		todo.setDuedate(due.getTime());
		todo.setAlarm(true);
		todo.setAlarmvalunit(3);
		todo.setAlarmvalcount(30);
		todo = mgr_Database.insertNoteWithNoteData(todo, "Renew the passport", "Renew the passport");
		startApp();

		a_AwesomeNote.getMainView().findViewById(R.id.btn_book_cover).performClick();
		AppHost.idle(300);
		listRow(todo.getIdx()).performClick();
		AppHost.idle(500);
		typeFirstLine("Renew the passport and the visa");
		a_AwesomeNote.getNoteView().findViewById(R.id.btn_icon_back).performClick();
		AppHost.idle(500);
		due.add(Calendar.DATE, -30);
		assertEquals(due.getTimeInMillis() / 1000, noteAlarm(todo.getIdx()).triggerAtTime / 1000); // the table keeps seconds
	}

	/**
	 * Last year's anniversary
	 * with a yearly repeat and an alarm one day before is carried to this year when the app starts,
	 * and the new one is armed; when that alarm fires it is armed again for the next year; deleting
	 * the anniversary clears its alarm.
	 */
	@Test
	public void anniversaryAlarmIsCarriedToThisYearRearmedAndClearedOnDelete() throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 5);
		day.set(Calendar.HOUR_OF_DAY, 9);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		Calendar lastYear = (Calendar) day.clone();
		lastYear.add(Calendar.YEAR, -1);
		t_Note old = new t_Note();
		old.setNotetype(3);
		old.setTitle("Wedding day");
		old.setNodate(0);
		old.setDuedate(lastYear.getTime());
		old.setDuedate2(lastYear.getTime());
		old.setRepeatmode(1);
		old.setAlarm(true);
		old.setAlarmvalcount(1);
		old = mgr_Database.insertNoteWithNoteData(old, "Wedding day", "Wedding day");

		startApp();
		t_Note next = mgr_Database.getNoteWithIdx(old.getIdx() + 1);
		assertEquals("Wedding day", next.getTitle());
		assertEquals(day.getTimeInMillis(), next.getDuedate2().getTime());
		ShadowAlarmManager.ScheduledAlarm alarm = noteAlarm(next.getIdx());
		assertEquals(day.getTimeInMillis() - 24L * 60 * 60 * 1000, alarm.triggerAtTime);
		assertNull(findAlarm(old.getIdx()));

		alarms().fireAlarm(alarm);
		AppHost.idle(100);
		Calendar nextYear = (Calendar) day.clone();
		nextYear.add(Calendar.YEAR, 1);
		assertEquals(nextYear.getTimeInMillis(), noteAlarm(next.getIdx()).triggerAtTime);

		a_AwesomeNote.getMainView().findViewById(R.id.btn_book_cover).performClick();
		AppHost.idle(300);
		listRow(next.getIdx()).performClick();
		AppHost.idle(500);
		a_AwesomeNote.getNoteView().findViewById(R.id.btn_icon_doc_trash).performClick();
		AppHost.idle(300);
		popup().findViewById(R.id.item_button1).performClick();
		AppHost.idle(500);
		assertNull(mgr_Database.getNoteWithIdx(next.getIdx()));
		assertNull(findAlarm(next.getIdx()));
	}

	/**
	 * When the user leaves the app, the launcher badge shows the open to-dos due today or
	 * before (the default notification type): not the done one, not tomorrow's, not a plain note.
	 */
	@Test
	public void badgeCountsOpenTodosWhenTheAppIsLeft() throws Exception {
		addTodo("Pay the bill", -1, false);
		addTodo("Call the bank", 0, false);
		addTodo("Buy bread", 0, true);
		addTodo("Book the trip", 1, false);
		t_Note plain = new t_Note();
		plain.setTitle("Ideas");
		mgr_Database.insertNoteWithNoteData(plain, "Ideas", "Ideas");
		startApp();

		mController.pause();
		assertEquals(2, BadgeNotification.Apps.getBadgeCount(mActivity.getContentResolver(), mActivity.getPackageName(), a_AwesomeNote.class.getName()));
	}

	private void startApp() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
		mController = AppHost.start();
		mActivity = mController.get();
		dismissHelp(mActivity);
	}

	/**
	 * An intent from outside the app (notification, widget) reaches CameraTempActivity, which comes
	 * over the running a_AwesomeNote (pausing it) and hands the intent on to it (singleTop:
	 * onNewIntent, then onResume).
	 */
	private void openFromOutside(Intent tap) {
		assertNotNull(tap);
		assertEquals(CameraTempActivity.class.getName(), tap.getComponent().getClassName());
		mController.pause();
		CameraTempActivity trampoline = Robolectric.buildActivity(CameraTempActivity.class, tap).setup().get();
		Intent forward = shadowOf(trampoline).getNextStartedActivity();
		assertNotNull(forward);
		assertEquals(a_AwesomeNote.class.getName(), forward.getComponent().getClassName());
		mController.newIntent(forward).resume();
		AppHost.idle(1000);
	}

	/** Long-press on the list's add icon opens the chooser; the row with this label picks the type. */
	private void newNoteOfType(String label) {
		a_AwesomeNote.getSideView().findViewById(R.id.icon_add).performLongClick();
		AppHost.idle(300);
		click(popup(), label);
		AppHost.idle(1000);
	}

	/** Test data: an open or done to-do due this many days from now. */
	private static void addTodo(String title, int days, boolean done) {
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, days);
		t_Note todo = new t_Note();
		todo.setNotetype(1);
		todo.setTitle(title);
		todo.setNodate(0);
		todo.setDuedate(due.getTime());
		todo.setChecked(done ? 1 : 0);
		mgr_Database.insertNoteWithNoteData(todo, title, title);
	}

	/** The note list's row showing the note with this idx. */
	private static View listRow(int idx) {
		ListView list = (ListView) a_AwesomeNote.getSideView().findViewById(R.id.listView_notelist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.getTag() instanceof t_Note && ((t_Note) row.getTag()).getIdx() == idx) return row;
		}
		throw new AssertionError("no list row for note " + idx);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE));
	}

	/** The alarm set for the note (AlarmReceiver's broadcast carrying its idx), or null. */
	private ShadowAlarmManager.ScheduledAlarm findAlarm(int idx) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (ALARM_ACTION.equals(intent.getAction()) && intent.getIntExtra("idx", 0) == idx) return alarm;
		}
		return null;
	}

	private ShadowAlarmManager.ScheduledAlarm noteAlarm(int idx) {
		ShadowAlarmManager.ScheduledAlarm alarm = findAlarm(idx);
		assertNotNull("no alarm for note " + idx, alarm);
		return alarm;
	}
}
