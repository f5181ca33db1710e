/*
 * Drives a home-screen widget with five shortcut buttons and a scrolling note list. Each update
 * rebuilds the RemoteViews for every instance of this provider. It binds the list to
 * AppWidgetThumbService through an adapter intent and points the buttons and list rows at
 * CameraTempActivity. Update, boot, disable and configuration broadcasts arrive through onReceive,
 * which keeps a single one-shot alarm chained every 30 minutes in static fields. An orientation
 * listener, reset on each onUpdate, forces a fresh update when the screen flips between portrait
 * and any other orientation.
 */
package com.privorio.awesomenote.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.OrientationEventListener;
import android.widget.RemoteViews;

import com.privorio.awesomenote.R;

public class AppWidgetThumb extends AppWidgetProvider
{
    /**
     * Delay between alarm-driven refreshes: 30 × 60 × 1000 = 1,800,000 ms, i.e. 30 minutes.
     */
    private static final int WIDGET_UPDATE_INTERVAL = 30*60*1000;
    /**
     * Static so that an alarm set while handling one broadcast can be cancelled by a later one,
     * since the system builds a new provider object for each broadcast it delivers.
     */
    private static AlarmManager mManager;
    private static PendingIntent mSender;
    /**
     * Activity flags for every launch intent here and for the list-row fill-in intents in
     * AppWidgetViewsFactory.
     */
    public static final int INTENT_FLAG = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
    // singleton pattern
    private static AppWidgetThumb sInstance;
    /**
     * Orientation recorded when the current listener was installed; the listener compares the live
     * orientation against it to detect a flip.
     */
    private static boolean mIsLand = false;
    private Context mContext;
    /**
     * Only one listener exists at a time, because setOrientationEventListener disables the old one
     * before replacing it.
     */
    private static OrientationEventListener mOEL = null;
    
    public static synchronized AppWidgetThumb getInstance() 
    {
        if (sInstance == null) {
            sInstance = new AppWidgetThumb();
        }
        return sInstance;
    }
    
    /**
     * Any orientation other than portrait counts as landscape, including undefined or square; if
     * reading the configuration throws, false is returned.
     */
    public boolean isLandscape(Context cont)
	{
    	boolean ret = false;
    	try
    	{
    		Configuration cf = cont.getResources().getConfiguration();
        	if (cf.orientation != Configuration.ORIENTATION_PORTRAIT)
        	{
        		ret = true;
        	}
    	}
    	catch(Exception e)
    	{
    	}
		return ret;
	}
    
    /**
     * The listener never updates mIsLand itself. Once it sees a flip, performUpdate runs onUpdate,
     * which calls back here, disables this listener and records the new orientation, so the
     * repeated triggering stops.
     */
    public void setOrientationEventListener(Context ctxt)
    {
    	mContext = ctxt;
    	if(mOEL != null)
    	{
    		mOEL.disable();
    	}
		mIsLand = isLandscape(mContext);
    	mOEL = new OrientationEventListener(ctxt)
    			{
					@Override
					public void onOrientationChanged(int orientation) 
					{
						if(mIsLand != isLandscape(mContext))
						{
							performUpdate(mContext);
						}
					}
    			};
    	mOEL.enable();
    }
    
    
	@Override
	public void onUpdate(Context ctxt, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// Runs first so every update, whatever caused it, re-arms the listener against the current
		// orientation.
		setOrientationEventListener(ctxt);
		int[] widgetIds;
		final int N;
		// The passed appWidgetIds are ignored; every instance of this provider is refreshed.
		widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctxt, this.getClass()));
		super.onUpdate(ctxt, appWidgetManager, widgetIds);
		N = widgetIds.length;
		
		// Shares the context with AppWidgetThumbFactory through its static field before any list
		// is told to reload.
		AppWidgetThumbFactory.ctxt = ctxt;
		for (int i = 0; i < N; i++) 
		{
			int appWidgetId = widgetIds[i];
			// adapter 설정
			updateAppWidget(ctxt, appWidgetManager, appWidgetId);
			// A RemoteViews update alone does not refresh collection data, so this makes the
			// list's factory reload its rows.
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.notes);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		super.onReceive(context, intent);
		final String action = intent.getAction();
		AppWidgetManager manager;
		if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
		{
			// Cancels the pending alarm first so only one chain of refreshes exists, then arms a
			// one-shot RTC alarm that rebroadcasts this same intent. Example: an update received
			// at time t schedules the next at t + 1,800,000 ms, and that one re-arms again. RTC
			// does not wake a sleeping device, so a due tick arrives once it wakes.
			removePreviousAlarm();
			long firstTime = System.currentTimeMillis();
			firstTime += WIDGET_UPDATE_INTERVAL;
			mSender = PendingIntent.getBroadcast(context, 0, intent, 0);
			mManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			mManager.set(AlarmManager.RTC, firstTime, mSender);
			manager = AppWidgetManager.getInstance(context);
			onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, this.getClass())));
		}
		else if(action.equals(Intent.ACTION_BOOT_COMPLETED))
		{
			// Same cycle as above. The alarm sends an update intent, so later ticks arrive
			// through the branch above.
			removePreviousAlarm();
			long firstTime = System.currentTimeMillis();
			firstTime += WIDGET_UPDATE_INTERVAL;
			// With no incoming update intent to reuse, this builds an explicit update intent aimed
			// at this provider.
			mSender = PendingIntent.getBroadcast(context, 0, new Intent(context, this.getClass()).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE), 0);
			mManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			mManager.set(AlarmManager.RTC, firstTime, mSender);
			manager = AppWidgetManager.getInstance(context);
			onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, this.getClass())));
		}
		else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
		{
			// Stops the alarm chain once the last instance is removed; this only cancels anything
			// if the static fields still hold the alarm in this process.
			removePreviousAlarm();
		}
		else if(action.equals(Intent.ACTION_CONFIGURATION_CHANGED))
		{
			// Rebuilds the views on a configuration change without touching the alarm.
			manager = AppWidgetManager.getInstance(context);
			onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, this.getClass())));
		}
	}
	
	public void updateAppWidget(Context ctxt, AppWidgetManager appWidgetManager, int appWidgetId)
	{
		// The intent's own URI is stored as its data, so adapter intents for different widget IDs
		// differ. Extras alone do not make intents distinct, and without this the system could
		// reuse one list factory for all widgets.
		Intent svcIntent = new Intent(ctxt, AppWidgetThumbService.class);
		svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        RemoteViews widget = new RemoteViews(ctxt.getPackageName(), R.layout.appwidget_thumb_layout);
		
		Intent Intenttop1 = new Intent(ctxt, CameraTempActivity.class);
		Intent Intenttop2 = new Intent(ctxt, CameraTempActivity.class);
		Intent Intenttop3 = new Intent(ctxt, CameraTempActivity.class);
		Intent Intenttop4 = new Intent(ctxt, CameraTempActivity.class);
		Intent Intenttop5 = new Intent(ctxt, CameraTempActivity.class);
    	
		// Each button carries its own key value, so the launched activity receives a different key
		// per button.
		Intenttop1.putExtra("aNote_AppWidget_key", 30101);
		Intenttop2.putExtra("aNote_AppWidget_key", 30102);
		Intenttop3.putExtra("aNote_AppWidget_key", 30103);
		Intenttop4.putExtra("aNote_AppWidget_key", 30104);
		Intenttop5.putExtra("aNote_AppWidget_key", 30105);
		Intenttop1.setFlags(INTENT_FLAG);
    	Intenttop2.setFlags(INTENT_FLAG);
    	Intenttop3.setFlags(INTENT_FLAG);
    	Intenttop4.setFlags(INTENT_FLAG);
    	Intenttop5.setFlags(INTENT_FLAG);
    	// Distinct request codes keep the five PendingIntents separate. With one shared code they
    	// would match each other, and FLAG_UPDATE_CURRENT would overwrite the extras so that every
    	// button sent the last key.
    	PendingIntent startPendingIntenttop1 = PendingIntent.getActivity(ctxt, 10030201, Intenttop1, PendingIntent.FLAG_UPDATE_CURRENT);
    	PendingIntent startPendingIntenttop2 = PendingIntent.getActivity(ctxt, 10030202, Intenttop2, PendingIntent.FLAG_UPDATE_CURRENT);
    	PendingIntent startPendingIntenttop3 = PendingIntent.getActivity(ctxt, 10030203, Intenttop3, PendingIntent.FLAG_UPDATE_CURRENT);
    	PendingIntent startPendingIntenttop4 = PendingIntent.getActivity(ctxt, 10030204, Intenttop4, PendingIntent.FLAG_UPDATE_CURRENT);
    	PendingIntent startPendingIntenttop5 = PendingIntent.getActivity(ctxt, 10030205, Intenttop5, PendingIntent.FLAG_UPDATE_CURRENT);
    	
    	widget.setOnClickPendingIntent(R.id.btn_1, startPendingIntenttop1);
		widget.setOnClickPendingIntent(R.id.btn_2, startPendingIntenttop2);
		widget.setOnClickPendingIntent(R.id.btn_3, startPendingIntenttop3);
		widget.setOnClickPendingIntent(R.id.btn_4, startPendingIntenttop4);
		widget.setOnClickPendingIntent(R.id.btn_5, startPendingIntenttop5);
		widget.setContentDescription(R.id.btn_1, ctxt.getString(R.string._109_02));
		widget.setContentDescription(R.id.btn_2, ctxt.getString(R.string._32_18));
		widget.setContentDescription(R.id.btn_3, ctxt.getString(R.string._32_19));
		widget.setContentDescription(R.id.btn_4, ctxt.getString(R.string._32_06));
		widget.setContentDescription(R.id.btn_5, ctxt.getString(R.string._32_16));
    	// Template for list-row clicks: each row supplies a fill-in intent whose extras are merged
    	// into this one before the activity starts.
    	Intent clickIntent = new Intent(ctxt, CameraTempActivity.class);
    	clickIntent.putExtra("aNote_AppWidget_key", 4);
    	clickIntent.setFlags(INTENT_FLAG);
    	widget.setRemoteAdapter(appWidgetId, R.id.notes, svcIntent);
        PendingIntent clickPI = PendingIntent.getActivity(ctxt, 10030255,clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        widget.setPendingIntentTemplate(R.id.notes, clickPI);
        appWidgetManager.updateAppWidget(appWidgetId, widget);
	}
	
	/**
	 * Refreshes every instance; the orientation listener calls this when it sees a flip.
	 */
	public void performUpdate(Context context)
	{
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, this.getClass())));
	}
	
	/**
	 * Does nothing until an update or boot broadcast in this process has stored both the alarm
	 * manager and the pending intent.
	 */
	public void removePreviousAlarm()
	{
		if(mManager != null && mSender != null)
		{
			mSender.cancel();
			mManager.cancel(mSender);
		}
	}
}
