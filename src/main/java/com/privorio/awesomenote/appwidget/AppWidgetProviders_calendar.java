package com.privorio.awesomenote.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.db.mgr_Database2;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.util.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Month widget provider: a 6 x 7 day grid (Sunday first) with previous / next buttons and the month
 * title, which goes back to today's month. Taps go through CameraTempActivity, which calls
 * performUpdate(Context, Intent) with key 60601 (previous month), 60602 (next month), 60605 (today)
 * or 60699 (a day). The first tap on a day highlights it; a tap on the highlighted day carries
 * aNote_AppWidgetSelOn = true and opens the app's calendar on that day. Days with notes get a round
 * mark. Refresh cycle as in AppWidgetThumb.
 */
public class AppWidgetProviders_calendar extends AppWidgetProvider
{
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
     */
    private static final int WIDGET_UPDATE_INTERVAL = 30*60*1000;
    private static AlarmManager mManager;
    private static PendingIntent mSender;
    // singleton pattern
    private static AppWidgetProviders_calendar sInstance;
    /**
     * First day of the month shown. Static so the month stays across updates and provider
     * instances; null means today's month.
     */
    private static Calendar mMonth = null;
    /**
     * The highlighted day, or null.
     */
    private static Calendar mSelDate = null;
    
    private static final int[][] CELL_IDS = {
    	{ R.id.app_cal_cell_1_1, R.id.app_cal_cell_1_2, R.id.app_cal_cell_1_3, R.id.app_cal_cell_1_4, R.id.app_cal_cell_1_5, R.id.app_cal_cell_1_6, R.id.app_cal_cell_1_7 },
    	{ R.id.app_cal_cell_2_1, R.id.app_cal_cell_2_2, R.id.app_cal_cell_2_3, R.id.app_cal_cell_2_4, R.id.app_cal_cell_2_5, R.id.app_cal_cell_2_6, R.id.app_cal_cell_2_7 },
    	{ R.id.app_cal_cell_3_1, R.id.app_cal_cell_3_2, R.id.app_cal_cell_3_3, R.id.app_cal_cell_3_4, R.id.app_cal_cell_3_5, R.id.app_cal_cell_3_6, R.id.app_cal_cell_3_7 },
    	{ R.id.app_cal_cell_4_1, R.id.app_cal_cell_4_2, R.id.app_cal_cell_4_3, R.id.app_cal_cell_4_4, R.id.app_cal_cell_4_5, R.id.app_cal_cell_4_6, R.id.app_cal_cell_4_7 },
    	{ R.id.app_cal_cell_5_1, R.id.app_cal_cell_5_2, R.id.app_cal_cell_5_3, R.id.app_cal_cell_5_4, R.id.app_cal_cell_5_5, R.id.app_cal_cell_5_6, R.id.app_cal_cell_5_7 },
    	{ R.id.app_cal_cell_6_1, R.id.app_cal_cell_6_2, R.id.app_cal_cell_6_3, R.id.app_cal_cell_6_4, R.id.app_cal_cell_6_5, R.id.app_cal_cell_6_6, R.id.app_cal_cell_6_7 } };
    private static final int[][] BTN_IDS = {
    	{ R.id.app_cal_btn_1_1, R.id.app_cal_btn_1_2, R.id.app_cal_btn_1_3, R.id.app_cal_btn_1_4, R.id.app_cal_btn_1_5, R.id.app_cal_btn_1_6, R.id.app_cal_btn_1_7 },
    	{ R.id.app_cal_btn_2_1, R.id.app_cal_btn_2_2, R.id.app_cal_btn_2_3, R.id.app_cal_btn_2_4, R.id.app_cal_btn_2_5, R.id.app_cal_btn_2_6, R.id.app_cal_btn_2_7 },
    	{ R.id.app_cal_btn_3_1, R.id.app_cal_btn_3_2, R.id.app_cal_btn_3_3, R.id.app_cal_btn_3_4, R.id.app_cal_btn_3_5, R.id.app_cal_btn_3_6, R.id.app_cal_btn_3_7 },
    	{ R.id.app_cal_btn_4_1, R.id.app_cal_btn_4_2, R.id.app_cal_btn_4_3, R.id.app_cal_btn_4_4, R.id.app_cal_btn_4_5, R.id.app_cal_btn_4_6, R.id.app_cal_btn_4_7 },
    	{ R.id.app_cal_btn_5_1, R.id.app_cal_btn_5_2, R.id.app_cal_btn_5_3, R.id.app_cal_btn_5_4, R.id.app_cal_btn_5_5, R.id.app_cal_btn_5_6, R.id.app_cal_btn_5_7 },
    	{ R.id.app_cal_btn_6_1, R.id.app_cal_btn_6_2, R.id.app_cal_btn_6_3, R.id.app_cal_btn_6_4, R.id.app_cal_btn_6_5, R.id.app_cal_btn_6_6, R.id.app_cal_btn_6_7 } };
    private static final int[][] TODAY_IDS = {
    	{ R.id.app_cal_today_1_1, R.id.app_cal_today_1_2, R.id.app_cal_today_1_3, R.id.app_cal_today_1_4, R.id.app_cal_today_1_5, R.id.app_cal_today_1_6, R.id.app_cal_today_1_7 },
    	{ R.id.app_cal_today_2_1, R.id.app_cal_today_2_2, R.id.app_cal_today_2_3, R.id.app_cal_today_2_4, R.id.app_cal_today_2_5, R.id.app_cal_today_2_6, R.id.app_cal_today_2_7 },
    	{ R.id.app_cal_today_3_1, R.id.app_cal_today_3_2, R.id.app_cal_today_3_3, R.id.app_cal_today_3_4, R.id.app_cal_today_3_5, R.id.app_cal_today_3_6, R.id.app_cal_today_3_7 },
    	{ R.id.app_cal_today_4_1, R.id.app_cal_today_4_2, R.id.app_cal_today_4_3, R.id.app_cal_today_4_4, R.id.app_cal_today_4_5, R.id.app_cal_today_4_6, R.id.app_cal_today_4_7 },
    	{ R.id.app_cal_today_5_1, R.id.app_cal_today_5_2, R.id.app_cal_today_5_3, R.id.app_cal_today_5_4, R.id.app_cal_today_5_5, R.id.app_cal_today_5_6, R.id.app_cal_today_5_7 },
    	{ R.id.app_cal_today_6_1, R.id.app_cal_today_6_2, R.id.app_cal_today_6_3, R.id.app_cal_today_6_4, R.id.app_cal_today_6_5, R.id.app_cal_today_6_6, R.id.app_cal_today_6_7 } };
    /**
     * Weekday headers; 2000-01-02 was a Sunday, so they run Sunday to Saturday.
     */
    private static final int[] WEEK_IDS = {
    	R.id.cal_day_of_week_20000102, R.id.cal_day_of_week_20000103, R.id.cal_day_of_week_20000104, R.id.cal_day_of_week_20000105,
    	R.id.cal_day_of_week_20000106, R.id.cal_day_of_week_20000107, R.id.cal_day_of_week_20000108 };
    
    public static synchronized AppWidgetProviders_calendar getInstance() 
    {
        if (sInstance == null) {
            sInstance = new AppWidgetProviders_calendar();
        }
        return sInstance;
    }
    
    /**
     * Anything other than portrait counts as landscape, as in AppWidgetThumb.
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
     * The first day of the month shown, 00:00.
     */
    public static Calendar getMonth()
    {
    	if(mMonth == null)
    	{
    		mMonth = Calendar.getInstance();
    	}
    	Calendar ret = (Calendar)mMonth.clone();
    	ret.set(Calendar.DATE, 1);
    	ret.set(Calendar.HOUR_OF_DAY, 0);
    	ret.set(Calendar.MINUTE, 0);
    	ret.set(Calendar.SECOND, 0);
    	ret.set(Calendar.MILLISECOND, 0);
    	return ret;
    }
    
	@Override
	public void onUpdate(Context ctxt, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		int[] widgetIds;
		// Ignores the ids passed in and refreshes every widget of this provider class.
		widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(ctxt, this.getClass()));
		super.onUpdate(ctxt, appWidgetManager, widgetIds);
		for (int i = 0; i < widgetIds.length; i++) 
		{
			updateAppWidget(ctxt, appWidgetManager, widgetIds[i]);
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
			// AppWidgetThumb; it also
			// moves the today mark after midnight.
			removePreviousAlarm();
			long firstTime = System.currentTimeMillis();
			firstTime += WIDGET_UPDATE_INTERVAL;
			mSender = PendingIntent.getBroadcast(context, 0, action.equals(Intent.ACTION_BOOT_COMPLETED) ? new Intent(context, this.getClass()).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE) : intent, 0);
			mManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			mManager.set(AlarmManager.RTC, firstTime, mSender);
			manager = AppWidgetManager.getInstance(context);
			onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, this.getClass())));
		}
		else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
		{
			removePreviousAlarm();
		}
		else if(action.equals(Intent.ACTION_CONFIGURATION_CHANGED))
		{
			manager = AppWidgetManager.getInstance(context);
			onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, this.getClass())));
		}
	}
	
	public void updateAppWidget(Context ctxt, AppWidgetManager appWidgetManager, int appWidgetId)
	{
		RemoteViews widget = new RemoteViews(ctxt.getPackageName(), R.layout.appwidget_layout_calendar);
		Calendar month = getMonth();
		
		// Title and weekday headers.
		widget.setTextViewText(R.id.item_day, DateUtils.formatDateTime(ctxt, month.getTimeInMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY));
		Calendar tWeek = Calendar.getInstance();
		tWeek.set(2000, Calendar.JANUARY, 2, 12, 0, 0);
		for(int i = 0; i < WEEK_IDS.length; i++)
		{
			widget.setTextViewText(WEEK_IDS[i], DateUtils.formatDateTime(ctxt, tWeek.getTimeInMillis(),
					DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY));
			tWeek.add(Calendar.DATE, 1);
		}
		
		// The grid starts on the Sunday on or before the 1st; 5 or 6 weeks are shown.
		Calendar first = (Calendar)month.clone();
		first.add(Calendar.DATE, -(month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		int lead = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int weeks = (lead + month.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
		if(weeks < 5)
		{
			weeks = 5;
		}
		boolean isLand = isLandscape(ctxt);
		if(weeks == 5)
		{
			widget.setImageViewResource(R.id.img_calendar_back, isLand ? R.drawable.app_cal_hx5 : R.drawable.app_cal_vx5);
		}
		else
		{
			widget.setImageViewResource(R.id.img_calendar_back, isLand ? R.drawable.app_cal_hx6 : R.drawable.app_cal_vx6);
		}
		
		Calendar last = (Calendar)first.clone();
		last.add(Calendar.DATE, weeks * 7);
		last.add(Calendar.SECOND, -1);
		boolean[] hasNote = getNoteDays(ctxt, first, last, weeks * 7);
		
		Calendar today = Calendar.getInstance();
		Calendar day = (Calendar)first.clone();
		for(int r = 0; r < 6; r++)
		{
			for(int c = 0; c < 7; c++)
			{
				if(r >= weeks)
				{
					widget.setViewVisibility(CELL_IDS[r][c], View.GONE);
					continue;
				}
				widget.setViewVisibility(CELL_IDS[r][c], View.VISIBLE);
				boolean isMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
				boolean isSel = mSelDate != null && util.isCompareCalendars(mSelDate.getTime(), day.getTime());
				
				widget.setTextViewText(BTN_IDS[r][c], "" + day.get(Calendar.DATE));
				if(!isMonth)
				{
					widget.setTextColor(BTN_IDS[r][c], 0xFF9A9A9A);
				}
				else if(c == 0)
				{
					widget.setTextColor(BTN_IDS[r][c], 0xFFD2413C);
				}
				else
				{
					widget.setTextColor(BTN_IDS[r][c], 0xFF3C3C3C);
				}
				widget.setInt(BTN_IDS[r][c], "setBackgroundResource", hasNote[r * 7 + c] ? R.drawable.app_calendar_round_img : 0);
				widget.setInt(CELL_IDS[r][c], "setBackgroundResource", isSel ? R.drawable.app_calendar_cell_on : 0);
				if(util.isCompareCalendars(today.getTime(), day.getTime()))
				{
					widget.setImageViewResource(TODAY_IDS[r][c], R.drawable.app_calendar_cell_today);
					widget.setViewVisibility(TODAY_IDS[r][c], View.VISIBLE);
				}
				else
				{
					widget.setViewVisibility(TODAY_IDS[r][c], View.GONE);
				}
				
				// A day tap carries its own date; the highlighted day opens the app.
				Intent tDay = new Intent(ctxt, CameraTempActivity.class);
				tDay.putExtra("aNote_AppWidget_key", 60699);
				tDay.putExtra("aNote_AppWidgetTime", day.getTimeInMillis());
				tDay.putExtra("aNote_AppWidgetSelDay", day.get(Calendar.DATE));
				tDay.putExtra("aNote_AppWidgetSelOn", isSel);
				tDay.setFlags(AppWidgetThumb.INTENT_FLAG);
				widget.setOnClickPendingIntent(CELL_IDS[r][c],
						PendingIntent.getActivity(ctxt, 10060700 + r * 10 + c, tDay, PendingIntent.FLAG_UPDATE_CURRENT));
				day.add(Calendar.DATE, 1);
			}
		}
		
		// Previous / next carry the month shown, so they still work after the process restarts.
		Intent tPrev = new Intent(ctxt, CameraTempActivity.class);
		Intent tNext = new Intent(ctxt, CameraTempActivity.class);
		Intent tToday = new Intent(ctxt, CameraTempActivity.class);
		tPrev.putExtra("aNote_AppWidget_key", 60601);
		tNext.putExtra("aNote_AppWidget_key", 60602);
		tToday.putExtra("aNote_AppWidget_key", 60605);
		tPrev.putExtra("aNote_AppWidgetTime", month.getTimeInMillis());
		tNext.putExtra("aNote_AppWidgetTime", month.getTimeInMillis());
		tPrev.setFlags(AppWidgetThumb.INTENT_FLAG);
		tNext.setFlags(AppWidgetThumb.INTENT_FLAG);
		tToday.setFlags(AppWidgetThumb.INTENT_FLAG);
		widget.setOnClickPendingIntent(R.id.btn_calprev, PendingIntent.getActivity(ctxt, 10060601, tPrev, PendingIntent.FLAG_UPDATE_CURRENT));
		widget.setOnClickPendingIntent(R.id.btn_calnext, PendingIntent.getActivity(ctxt, 10060602, tNext, PendingIntent.FLAG_UPDATE_CURRENT));
		widget.setOnClickPendingIntent(R.id.item_day, PendingIntent.getActivity(ctxt, 10060605, tToday, PendingIntent.FLAG_UPDATE_CURRENT));
		appWidgetManager.updateAppWidget(appWidgetId, widget);
	}
	
	/**
	 * Marks the grid cells (first .. last, one entry per day) on which a note falls: undated notes by
	 * creation date, dated ones by due date, as the app's own calendar places them. Any failure
	 * leaves the marks off.
	 */
	private boolean[] getNoteDays(Context ctxt, Calendar first, Calendar last, int count)
	{
		boolean[] ret = new boolean[count];
		try
		{
			mgr_Database2 db = new mgr_Database2(ctxt, "notebase");
			db.openDB();
			ArrayList<t_Note> notes = db.getNoteListByFolderIdxForCal(0, first.getTime(), last.getTime(), 0x1111);
			db.closeDB();
			if(notes != null)
			{
				for(int i = 0; i < notes.size(); i++)
				{
					t_Note n = notes.get(i);
					Date when = n.getNodate() == 1 ? n.getCreatedate() : n.getDuedate();
					if(when == null)
					{
						continue;
					}
					for(int k = 0; k < count; k++)
					{
						Calendar tDay = (Calendar)first.clone();
						tDay.add(Calendar.DATE, k);
						if(util.isCompareCalendars(tDay.getTime(), when))
						{
							ret[k] = true;
							break;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Applies a widget tap (see the class comment) and redraws every widget of this class.
	 */
	public void performUpdate(Context context, Intent intent)
	{
		int key = intent.getIntExtra("aNote_AppWidget_key", -1);
		Calendar month = getMonth();
		long time = intent.getLongExtra("aNote_AppWidgetTime", 0L);
		switch(key)
		{
		case 60601:
		case 60602:
			if(time != 0L)
			{
				month.setTimeInMillis(time);
			}
			month.add(Calendar.MONTH, key == 60601 ? -1 : 1);
			mMonth = month;
			break;
		case 60605:
			mMonth = null;
			mSelDate = null;
			break;
		case 60699:
			int day = intent.getIntExtra("aNote_AppWidgetSelDay", 0);
			if(time != 0L && day > 0)
			{
				Calendar tSel = Calendar.getInstance();
				tSel.setTimeInMillis(time);
				tSel.set(Calendar.DATE, day);
				mSelDate = tSel;
			}
			break;
		default:
			break;
		}
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, this.getClass())));
	}
	
	/**
	 * Redraws every widget of this class, for example after the notes changed. isInit goes back to
	 * today's month and clears the highlight; false keeps both.
	 */
	public void performUpdate(Context context, boolean isInit)
	{
		if(isInit)
		{
			mMonth = null;
			mSelDate = null;
		}
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, this.getClass())));
	}
	
	/**
	 * Cancels the refresh alarm. Does nothing once the statics are gone.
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
