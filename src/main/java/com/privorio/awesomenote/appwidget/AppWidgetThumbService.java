/*
 * Hands the widget list an AppWidgetThumbFactory built from the application context and the
 * adapter intent, which carries the widget ID.
 */
package com.privorio.awesomenote.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class AppWidgetThumbService extends RemoteViewsService 
{
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent)
	{
		return new AppWidgetThumbFactory(getApplicationContext(), intent);
	}

}
