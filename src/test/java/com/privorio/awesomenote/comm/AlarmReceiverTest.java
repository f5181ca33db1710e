package com.privorio.awesomenote.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.appwidget.CameraTempActivity;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * To-do alarm: a_AwesomeNote.setAlarmReg arms AlarmManager, the alarm's broadcast reaches
 * AlarmReceiver, which plays the sound, posts the noti_alarm notification (tap: CameraTempActivity
 * key 4) and re-arms a daily to-do for the next day.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
	private Context mContext;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		mgr_Database.init(mContext);
		mgr_Database.openWDB();
		// Every alarm sound is a one-second clip to the MediaPlayer shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void dailyTodoAlarm_postsNotificationWithTitleAndRearmsForNextDay() throws Exception {
		Calendar tDue = Calendar.getInstance();
		tDue.add(Calendar.HOUR_OF_DAY, 1);
		tDue.set(Calendar.SECOND, 0);
		tDue.set(Calendar.MILLISECOND, 0);
		t_Note tNote = new t_Note();
		tNote.setTitle("Water the plants");
		tNote.setNotetype(1);
		tNote.setNodate(0);
		tNote.setDuedate(tDue.getTime());
		tNote.setAlarm(true);
		tNote.setAlarmvalunit(0);
		tNote.setAlarmeveryday(1);
		tNote.setExtraint3(0);
		t_Note tSaved = mgr_Database.insertNoteWithNoteData(tNote, "Water the plants", "");
		assertNotNull(tSaved);

		a_AwesomeNote tMain = Robolectric.buildActivity(a_AwesomeNote.class).get();
		tMain.mContext = mContext;
		tMain.setAlarmReg(tSaved);

		ShadowAlarmManager tAlarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm tAlarm = tAlarms.peekNextScheduledAlarm();
		assertNotNull(tAlarm);
		assertEquals(AlarmManager.RTC_WAKEUP, tAlarm.type);
		assertEquals(tDue.getTimeInMillis(), tAlarm.triggerAtTime);

		tAlarms.fireAlarm(tAlarm);
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager tNm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification tShown = shadowOf(tNm).getNotification(0);
		assertNotNull(tShown);
		View tView = tShown.contentView.apply(mContext, new FrameLayout(mContext));
		assertEquals("Water the plants", ((TextView) tView.findViewById(R.id.noti_title_text)).getText().toString());
		Intent tTap = shadowOf(tShown.contentIntent).getSavedIntent();
		assertEquals(CameraTempActivity.class.getName(), tTap.getComponent().getClassName());
		assertEquals(4, tTap.getIntExtra("aNote_AppWidget_key", -1));
		assertEquals(tSaved.getIdx(), tTap.getIntExtra("aNote_AppItemWidgetIdx_key", -1));

		ShadowAlarmManager.ScheduledAlarm tNext = tAlarms.peekNextScheduledAlarm();
		assertNotNull(tNext);
		assertEquals(tDue.getTimeInMillis() + 24L * 60 * 60 * 1000, tNext.triggerAtTime);
		assertEquals(tSaved.getIdx(), shadowOf(tNext.operation).getSavedIntent().getIntExtra("idx", -1));
	}
}
