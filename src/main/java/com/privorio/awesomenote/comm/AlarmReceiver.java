/*
 * Handles a note alarm broadcast carrying "idx" and loads that note from the "notebase" database.
 * It plays a sound by note type, then reschedules the next alarm or cancels it. It posts a
 * notification that opens CameraTempActivity and keeps the screen awake for 15 seconds. Every
 * alarm uses the same action string with the note idx as request code, so FLAG_UPDATE_CURRENT
 * replaces that note's earlier alarm instead of adding a new one.
 */
package com.privorio.awesomenote.comm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.appwidget.CameraTempActivity;
import com.privorio.awesomenote.db.mgr_Database2;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.util.util;

import java.util.Calendar;
import java.util.TimeZone;

public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle extras = intent.getExtras();
		// A missing "idx" reads as 0.
		int mIdx = extras.getInt("idx", 0);
		t_Note note_data = null;
		
		// Any database failure leaves note_data null, and then nothing below runs.
		try {
			mgr_Database2 mDB = new mgr_Database2(context, "notebase");		
			  mDB.openDB();
			
			  note_data = mDB.getNoteWithIdx(mIdx);

			  mDB.closeDB();
		} catch (Exception e) {  }
		
		if(note_data != null)
		{
			MediaPlayer mp = new MediaPlayer();
			
			//alarm sound
			if(note_data.getNotetype() == 1)
			{
				mp.release();
				// Type 1 picks its sound from the to-do table and type 3 from the anniversary
				// table, both indexed by getExtraint3().
				mp = MediaPlayer.create(context, C.sound_todo_alarm[note_data.getExtraint3()]);
			}
			else if(note_data.getNotetype() == 3)
			{
				mp.release();
				mp = MediaPlayer.create(context, C.sound_anniversary_alarm[note_data.getExtraint3()]);
			}
			
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player)
				{
					// Each player releases itself once playback completes.
					player.release();
				}
			});
			mp.start();
			
			//repeat alarm register			
			if(note_data.getAlarmeveryday() == 1 && note_data.getNotetype() == 1)
			{
				// Runs before getDuedate() is read, so any change it makes to the note's due date
				// is part of the computed time.
				util.setTodoRepeatTime(note_data);
				
				note_data.getRegdate();				
				// The next alarm is the due time plus 86,400,000 ms, minus the lead time: count
				// minutes, hours or days for unit 1, 2 or 3. For example, count 30 with unit 1
				// fires 1,800,000 ms before the next due time.
				long new_date = (note_data.getDuedate().getTime()+1000*60*60*24);
				if(note_data.isAlarm() == true && note_data.getAlarmvalunit() != 0)
				{
					if(note_data.getAlarmvalunit() == 1)
						new_date = (new_date - (1000L*60*(note_data.getAlarmvalcount())));
					else if(note_data.getAlarmvalunit() == 2)
						new_date = (new_date - (1000L*60*60*(note_data.getAlarmvalcount())));
					else if(note_data.getAlarmvalunit() == 3)
						new_date = (new_date - (1000L*60*60*24*(note_data.getAlarmvalcount())));	
				}

				AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				
				Intent Intent = new Intent("com.privorio.awesomenote.comm.alarmreceiver");
				Intent.putExtra("idx", note_data.getIdx());  
				PendingIntent pIntent = PendingIntent.getBroadcast(context, note_data.getIdx(), Intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// Type 0 is AlarmManager.RTC_WAKEUP, meaning wall-clock time that wakes the
				// device.
				manager.set(0, new_date, pIntent);
			}
			else if(note_data.getRepeatmode() == 1 && note_data.getNotetype() == 3)
			{
				Calendar tCal = Calendar.getInstance();
				tCal.setTime(note_data.getDuedate2());
				// Yearly anniversaries move duedate2 forward by one calendar year.
				tCal.set(Calendar.YEAR, tCal.get(Calendar.YEAR)+1);	
				long new_date = tCal.getTime().getTime();
				
				AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				
				Intent Intent = new Intent("com.privorio.awesomenote.comm.alarmreceiver");
				Intent.putExtra("idx", note_data.getIdx());  
				PendingIntent pIntent = PendingIntent.getBroadcast(context, note_data.getIdx(), Intent, PendingIntent.FLAG_UPDATE_CURRENT);
				manager.set(0, new_date, pIntent);
			}
			else
			{
				AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				
				Intent Intent = new Intent("com.privorio.awesomenote.comm.alarmreceiver");
				// Cancelling matches by action and request code, because intent extras are ignored
				// in that match; this is why an intent without "idx" still cancels the note's
				// alarm.
				PendingIntent pIntent = PendingIntent.getBroadcast(context, note_data.getIdx(), Intent, 0);
				manager.cancel(pIntent);
			}
			
			NotificationManager noti_mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.noti_alarm);
			
			if(note_data.getNotetype() == 1)
			{
				contentView.setImageViewResource(R.id.noti_note_icon, R.drawable.check_s_normal);
			}
			else if(note_data.getNotetype() == 3)
			{
				contentView.setImageViewResource(R.id.noti_note_icon, R.drawable.list_aniv);
			}
			else
			{
				contentView.setViewVisibility(R.id.noti_note_icon, View.GONE);
			}
			
			TimeZone.getDefault().getID();
			
			contentView.setTextViewText(R.id.noti_title_text, note_data.getTitle());
			
			String timeFormat = android.provider.Settings.System.getString(context.getContentResolver(),Settings.System.TIME_12_24);
	        boolean is24H = (timeFormat != null && timeFormat.equals("24"));
	        String tempStr;
	        if(is24H)
	        	tempStr = DateUtils.formatDateTime(context, note_data.getDuedate().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
	        else
	        	tempStr = DateUtils.formatDateTime(context, note_data.getDuedate().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);
			
			// The displayed time string comes from util.getDateFormatString passed through
			// util.replaceAmPm.
			tempStr = util.replaceAmPm(util.getDateFormatString(context, note_data.getDuedate()));
			
			contentView.setTextViewText(R.id.noti_time_text, tempStr);
			
    		final PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			// ACQUIRE_CAUSES_WAKEUP with FULL_WAKE_LOCK turns the screen on, and ON_AFTER_RELEASE
			// keeps it on briefly after the lock is released.
			final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.FULL_WAKE_LOCK 
				| PowerManager.ON_AFTER_RELEASE, "awesomenote");
    		wakeLock.acquire();
    		
			Notification n = new Notification();
			// Key 4 matches no branch in CameraTempActivity.onResume, so that activity forwards
			// this intent intact to a_AwesomeNote.
			Intent i = new Intent(context, CameraTempActivity.class)
			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
			.putExtra("aNote_AppWidget_key", 4)
			.putExtra("aNote_AppItemWidgetType_key", note_data.getNotetype())
			.putExtra("aNote_AppItemWidgetIdx_key", note_data.getIdx());
			
			n.contentView = contentView;
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			n.icon = R.drawable.icon;			
			
			// Request code 0 with FLAG_UPDATE_CURRENT and notify id 0 mean a later alarm replaces
			// both the previous notification and its extras.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i,PendingIntent.FLAG_UPDATE_CURRENT);                                                

			n.contentIntent = contentIntent;
			noti_mgr.notify(0, n);
			
			// release the wake lock after 15 seconds
			Handler mofhThreadHandler = new Handler() {
				@Override
				public void handleMessage(Message msg)
				{
					wakeLock.release();
				}
			};
			
			// The Handler runs on the looper of the thread that called onReceive and releases the
			// lock 15,000 ms later.
			mofhThreadHandler.sendEmptyMessageDelayed(0, 15000);
		}
	}
}
