package com.privorio.awesomenote.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * List service of the to-do widget (AppWidgetProviders). Gives each widget a new
 * AppWidgetViewsFactory built from the application context and that widget's intent.
 */
public class AppWidgetViewsService extends RemoteViewsService 
{
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent)
	{
		return new AppWidgetViewsFactory(getApplicationContext(), intent);
	}

}
