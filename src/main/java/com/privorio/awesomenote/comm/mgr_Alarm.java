/*
 * Keeps the Context and the system AlarmManager service obtained from it, along with six int
 * constants numbered 0 to 5.
 */
package com.privorio.awesomenote.comm;

import android.app.AlarmManager;
import android.content.Context;

public class mgr_Alarm {
	private Context mContext;
	private AlarmManager mAlarmManager;
	
	public final int ALARM_TYPE1 = 0;
	public final int ALARM_TYPE2 = 1;
	public final int ALARM_TYPE3 = 2;
	public final int ALARM_TYPE4 = 3;
	public final int ALARM_TYPE5 = 4;
	public final int ALARM_TYPE6 = 5;
	
	public mgr_Alarm(Context context)
	{
		mContext = context;
		mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	}
	
	public void registerAlarm()
	{
	}
	
	public void releaseAlarm()
	{
	}
}
