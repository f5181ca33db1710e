package com.privorio.awesomenote.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.privorio.awesomenote.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Calendar widget: the next-month button goes through CameraTempActivity (key 60602) back to
 * AppWidgetProviders_calendar, which moves the month shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetProviders_calendarTest {

	private String title(ShadowAppWidgetManager widgets, int id) {
		return ((TextView) widgets.getViewFor(id).findViewById(R.id.item_day)).getText().toString();
	}

	@Test
	public void nextMonthKey_movesTheMonthShown() {
		Application tApp = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager tWidgets = shadowOf(AppWidgetManager.getInstance(tApp));
		int tId = tWidgets.createWidget(AppWidgetProviders_calendar.class, R.layout.appwidget_layout_calendar);
		AppWidgetProviders_calendar.getInstance().performUpdate(tApp, true);

		Calendar tMonth = Calendar.getInstance();
		tMonth.set(Calendar.DATE, 1);
		int tFlags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY;
		assertEquals(DateUtils.formatDateTime(tApp, tMonth.getTimeInMillis(), tFlags), title(tWidgets, tId));

		tWidgets.getViewFor(tId).findViewById(R.id.btn_calnext).performClick();
		Intent tTap = shadowOf(tApp).getNextStartedActivity();
		assertNotNull(tTap);
		assertEquals(60602, tTap.getIntExtra("aNote_AppWidget_key", -1));
		Robolectric.buildActivity(CameraTempActivity.class, tTap).setup();

		tMonth.add(Calendar.MONTH, 1);
		assertEquals(DateUtils.formatDateTime(tApp, tMonth.getTimeInMillis(), tFlags), title(tWidgets, tId));
	}
}
