package com.privorio.awesomenote.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.privorio.awesomenote.R;

import java.util.Calendar;

/**
 * To-do widget provider: a bar of five buttons over the overdue / today / tomorrow list that
 * AppWidgetViewsService fills with AppWidgetViewsFactory rows. It redraws every widget of this
 * class on update broadcasts, boot and configuration changes, and keeps a 30-minute refresh alarm
 * going like AppWidgetThumb. A second alarm (startPreviousAlarm2) redraws it when the day changes,
 * because the rows are sorted into sections by day.
 */
public class AppWidgetProviders extends AppWidgetProvider
{
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
     */
    private static final int WIDGET_UPDATE_INTERVAL = 30*60*1000;
    /**
     * Static for the same reason as in AppWidgetThumb: a later provider instance has to cancel the
     * alarm an earlier one set.
     */
    private static AlarmManager mManager;
    private static PendingIntent mSender;
    /**
     * The day-change alarm, kept apart from the 30-minute one.
     */
    private static AlarmManager mManager2;
    private static PendingIntent mSender2;
    // singleton pattern
    private static AppWidgetProviders sInstance;
    
    public static synchronized AppWidgetProviders getInstance() 
    {
        if (sInstance == null) {
            sInstance = new AppWidgetProviders();
        }
        return sInstance;
    }
    
	@Override
	public void onUpdate(Context ctxt, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		int[] widgetIds;
		final int N;
		// Ignores the ids passed in and refreshes every widget of this provider class.
		widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctxt, this.getClass()));
		super.onUpdate(ctxt, appWidgetManager, widgetIds);
		N = widgetIds.length;
		
		for (int i = 0; i < N; i++) 
		{
			int appWidgetId = widgetIds[i];
			updateAppWidget(ctxt, appWidgetManager, appWidgetId);
			// Makes the list factory reload its rows through onDataSetChanged.
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.notes);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		super.onReceive(context, intent);
		final String action = intent.getAction();
		AppWidgetManager manager;
		if(action == null)
		{
			return;
		}
		if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) || action.equals(Intent.ACTION_BOOT_COMPLETED))
		{
			// One-shot alarm that re-sends the received intent (an update intent after boot), as in
			// AppWidgetThumb, plus the
			// day-change alarm.
			removePreviousAlarm();
			long firstTime = System.currentTimeMillis();
			firstTime += WIDGET_UPDATE_INTERVAL;
			mSender = PendingIntent.getBroadcast(context, 0, action.equals(Intent.ACTION_BOOT_COMPLETED) ? new Intent(context, this.getClass()).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE) : intent, 0);
			mManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			mManager.set(AlarmManager.RTC, firstTime, mSender);
			removePreviousAlarm2();
			startPreviousAlarm2(context);
			manager = AppWidgetManager.getInstance(context);
			onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, this.getClass())));
		}
		else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
		{
			// The last widget is gone, so both refresh alarms stop.
			removePreviousAlarm();
			removePreviousAlarm2();
		}
		else if(action.equals(Intent.ACTION_CONFIGURATION_CHANGED))
		{
			manager = AppWidgetManager.getInstance(context);
			onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, this.getClass())));
		}
	}
	
	public void updateAppWidget(Context ctxt, AppWidgetManager appWidgetManager, int appWidgetId)
	{
		Intent svcIntent = new Intent(ctxt, AppWidgetViewsService.class);
		svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // One data URI per widget, so each widget gets its own factory (see AppWidgetThumb).
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        RemoteViews widget = new RemoteViews(ctxt.getPackageName(), R.layout.appwidget_layout);
		
		// Keys handled by CameraTempActivity / a_AwesomeNote.mIntentHan: 1 all notes in to-do view,
		// 3 new to-do, 2 camera, 5 refresh, 4 with item type 999 new note.
		Intent Intenttop0 = new Intent(ctxt, CameraTempActivity.class);
		Intent Intenttop1 = new Intent(ctxt, CameraTempActivity.class);
		Intent Intenttop2 = new Intent(ctxt, CameraTempActivity.class);
		Intent Intenttop3 = new Intent(ctxt, CameraTempActivity.class);
		Intent Intenttop4 = new Intent(ctxt, CameraTempActivity.class);
		Intenttop0.putExtra("aNote_AppWidget_key", 1);
		Intenttop1.putExtra("aNote_AppWidget_key", 3);
		Intenttop2.putExtra("aNote_AppWidget_key", 2);
		Intenttop3.putExtra("aNote_AppWidget_key", 5);
		Intenttop4.putExtra("aNote_AppWidget_key", 4);
		Intenttop4.putExtra("aNote_AppItemWidgetType_key", 999);
		Intenttop0.setFlags(AppWidgetThumb.INTENT_FLAG);
		Intenttop1.setFlags(AppWidgetThumb.INTENT_FLAG);
		Intenttop2.setFlags(AppWidgetThumb.INTENT_FLAG);
		Intenttop3.setFlags(AppWidgetThumb.INTENT_FLAG);
		Intenttop4.setFlags(AppWidgetThumb.INTENT_FLAG);
		// Request codes apart from each other and from AppWidgetThumb's 100302xx.
		PendingIntent startPendingIntenttop0 = PendingIntent.getActivity(ctxt, 10010200, Intenttop0, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent startPendingIntenttop1 = PendingIntent.getActivity(ctxt, 10010201, Intenttop1, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent startPendingIntenttop2 = PendingIntent.getActivity(ctxt, 10010202, Intenttop2, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent startPendingIntenttop3 = PendingIntent.getActivity(ctxt, 10010203, Intenttop3, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent startPendingIntenttop4 = PendingIntent.getActivity(ctxt, 10010204, Intenttop4, PendingIntent.FLAG_UPDATE_CURRENT);
		
		widget.setOnClickPendingIntent(R.id.btn_top0, startPendingIntenttop0);
		widget.setOnClickPendingIntent(R.id.btn_top1, startPendingIntenttop1);
		widget.setOnClickPendingIntent(R.id.btn_top2, startPendingIntenttop2);
		widget.setOnClickPendingIntent(R.id.btn_top3, startPendingIntenttop3);
		widget.setOnClickPendingIntent(R.id.btn_top4, startPendingIntenttop4);
		widget.setContentDescription(R.id.btn_top2, ctxt.getString(R.string._32_19));
		widget.setContentDescription(R.id.btn_top4, ctxt.getString(R.string._109_02));
		
		// Template for the rows; each row's fill-in intent adds the note's type and idx (key 4).
		Intent clickIntent = new Intent(ctxt, CameraTempActivity.class);
		clickIntent.putExtra("aNote_AppWidget_key", 4);
		clickIntent.setFlags(AppWidgetThumb.INTENT_FLAG);
		widget.setRemoteAdapter(appWidgetId, R.id.notes, svcIntent);
		widget.setEmptyView(R.id.notes, R.id.apwidget_rowitem_noitem_lay);
		PendingIntent clickPI = PendingIntent.getActivity(ctxt, 10010255, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		widget.setPendingIntentTemplate(R.id.notes, clickPI);
		appWidgetManager.updateAppWidget(appWidgetId, widget);
	}
	
	public void performUpdate(Context context)
	{
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, this.getClass())));
	}
	
	/**
	 * Cancels the 30-minute alarm. Does nothing once the statics are gone.
	 */
	public void removePreviousAlarm()
	{
		if(mManager != null && mSender != null)
		{
			mSender.cancel();
			mManager.cancel(mSender);
		}
	}
	
	/**
	 * Cancels the day-change alarm.
	 */
	public static void removePreviousAlarm2()
	{
		if(mManager2 != null && mSender2 != null)
		{
			mSender2.cancel();
			mManager2.cancel(mSender2);
		}
	}
	
	/**
	 * Sets a one-shot alarm just after the coming midnight that sends APPWIDGET_UPDATE to this
	 * provider, so today's rows move to overdue and tomorrow's to today. The update re-arms it.
	 */
	public static void startPreviousAlarm2(Context context)
	{
		Calendar tCal = Calendar.getInstance();
		tCal.add(Calendar.DATE, 1);
		tCal.set(Calendar.HOUR_OF_DAY, 0);
		tCal.set(Calendar.MINUTE, 0);
		tCal.set(Calendar.SECOND, 1);
		tCal.set(Calendar.MILLISECOND, 0);
		Intent intent = new Intent(context, AppWidgetProviders.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		mSender2 = PendingIntent.getBroadcast(context, 10010300, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mManager2 = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		mManager2.set(AlarmManager.RTC, tCal.getTimeInMillis(), mSender2);
	}
}
