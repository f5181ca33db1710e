/*
 * Handles PROVIDER_CHANGED broadcasts by refreshing the widgets through AppWidgetProviders, but
 * only after the "StartInitCheck2" flag in the "aNote_Pref" preferences is true.
 */
package com.privorio.awesomenote.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.privorio.util.lg;

public class ChangedData extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
  	if(intent.getAction().equals("android.intent.action.PROVIDER_CHANGED"))
  	{
         try {
        	lg.e("PROVIDER_CHANGED");        	
          	SharedPreferences pref = context.getSharedPreferences("aNote_Pref",0);
      		// The default of false means no update runs until that flag has been stored as true.
      		boolean isInit = pref.getBoolean("StartInitCheck2", false);
      		
      		if(isInit)
      		{
      			lg.e("PROVIDER_CHANGED _ PREF_START_INIT_CHECK2");
             	AppWidgetProviders.getInstance().performUpdate(context);
      		}
         } catch (Exception e) {   }
  	}
  }
}
