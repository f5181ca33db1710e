package com.privorio.awesomenote.jobs;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Jobs L1–L4 of shared/notes/jobs.md (alarms, notifications, badge), each from the program's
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
	 * L1, L2 (daily to-do), L3 (armed on save): a to-do's alarm set at its due time, every day, with
	 * the third sound; it fires, plays that sound, posts the notification with the title, is armed
	 * again for the next day, and tapping the notification opens the note.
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

		ShadowAlarmManager.ScheduledAlarm alarm = noteAlarm(idx);
		assertEquals(saved.getDuedate().getTime(), alarm.triggerAtTime);
		a_AwesomeNote.getNoteView().findViewById(R.id.btn_icon_back).performClick();
		AppHost.idle(500);

		mPlayers.clear();
		alarms().fireAlarm(alarm);
		AppHost.idle(100);

		ShadowMediaPlayer sound = null;
		for (ShadowMediaPlayer p : mPlayers) if (p.getSourceResId() == C.sound_todo_alarm[2]) sound = p;
		assertNotNull("the chosen sound was not played", sound);
		assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());

		Notification shown = shadowOf((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertNotNull(shown);
		View content = shown.contentView.apply(mActivity, new FrameLayout(mActivity));
		assertEquals("Water the plants", ((TextView) content.findViewById(R.id.noti_title_text)).getText().toString());
		assertFalse(((TextView) content.findViewById(R.id.noti_time_text)).getText().toString().isEmpty());
		assertEquals(saved.getDuedate().getTime() + 24L * 60 * 60 * 1000, noteAlarm(idx).triggerAtTime);

		shown.contentIntent.send();
		openFromOutside(shadowOf(mActivity.getApplication()).getNextStartedActivity());
		assertEquals(idx, a_AwesomeNote.getNoteView().mNoteData.getIdx());
		assertTrue(a_AwesomeNote.getNoteView().getState() != 4);
		assertEquals("Water the plants", bodyLine(0).getText().toString());
	}

	private void startApp() throws Exception {
		mgr_Popup.releasePopup(); // a new process holds no popup of an earlier run
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
		mController = AppHost.start();
		mActivity = mController.get();
		View help = mActivity.findViewById(99999999);
		if (help != null) {
			help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			AppHost.idle(300);
		}
	}

	/**
	 * An intent from outside the app (notification, widget) reaches CameraTempActivity, which hands
	 * it on to the running a_AwesomeNote (singleTop: onNewIntent, then onResume).
	 */
	private void openFromOutside(Intent tap) {
		assertNotNull(tap);
		assertEquals(CameraTempActivity.class.getName(), tap.getComponent().getClassName());
		CameraTempActivity trampoline = Robolectric.buildActivity(CameraTempActivity.class, tap).setup().get();
		Intent forward = shadowOf(trampoline).getNextStartedActivity();
		assertNotNull(forward);
		assertEquals(a_AwesomeNote.class.getName(), forward.getComponent().getClassName());
		mController.newIntent(forward);
		AppHost.idle(1000);
	}

	/** Long-press on the list's add icon opens the chooser; the row with this label picks the type. */
	private void newNoteOfType(String label) {
		a_AwesomeNote.getSideView().findViewById(R.id.icon_add).performLongClick();
		AppHost.idle(300);
		click(popup(), label);
		AppHost.idle(1000);
	}

	private static EditText bodyLine(int line) {
		return (EditText) a_AwesomeNote.getNoteView().mNoteBody.get(line).findViewById(R.id.txt_note_text);
	}

	private static void typeFirstLine(String text) {
		bodyLine(0).setText(text);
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

	private static View popup() {
		return mgr_Popup.getPopup().getContentView();
	}

	private static void done() {
		popup().findViewById(R.id.btn_done).performClick();
	}

	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			TextView r = find(((ViewGroup) v).getChildAt(i), text);
			if (r != null) return r;
		}
		return null;
	}

	/** Taps the row (the nearest ancestor that takes clicks) that shows this text. */
	private static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view shows " + text, v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}
}
