package com.privorio.awesomenote.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * To-do widget: AppWidgetProviders draws the widget and its list comes from AppWidgetViewsService,
 * whose AppWidgetViewsFactory sorts open to-dos from the database into overdue / today / tomorrow.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetProvidersTest {
	private Context mContext;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		mgr_Database.init(mContext);
		mgr_Database.openWDB();
	}

	private void addTodo(String title, int dayOffset) {
		Calendar tDue = Calendar.getInstance();
		tDue.add(Calendar.DATE, dayOffset);
		t_Note tNote = new t_Note();
		tNote.setTitle(title);
		tNote.setNotetype(1);
		tNote.setNodate(0);
		tNote.setDuedate(tDue.getTime());
		mgr_Database.insertNoteWithNoteData(tNote, title, "");
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void todoWidget_listsOverdueTodayAndTomorrowRows() {
		addTodo("Pay the bill", -2);
		addTodo("Call the bank", 0);
		addTodo("Buy bread", 1);
		addTodo("Next week", 7);

		ShadowAppWidgetManager tWidgets = shadowOf(AppWidgetManager.getInstance(mContext));
		int tId = tWidgets.createWidget(AppWidgetProviders.class, R.layout.appwidget_layout);
		assertEquals(View.VISIBLE, tWidgets.getViewFor(tId).findViewById(R.id.btn_top0).getVisibility());

		Intent tIntent = new Intent(mContext, AppWidgetViewsService.class);
		tIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, tId);
		RemoteViewsService.RemoteViewsFactory tFactory =
				Robolectric.setupService(AppWidgetViewsService.class).onGetViewFactory(tIntent);
		tFactory.onDataSetChanged();

		List<String> tRows = new ArrayList<String>();
		for (int i = 0; i < tFactory.getCount(); i++) {
			RemoteViews tRemote = tFactory.getViewAt(i);
			View tRow = tRemote.apply(mContext, new FrameLayout(mContext));
			if (tRow.findViewById(R.id.apwidget_rowitem_title_lay).getVisibility() == View.VISIBLE) {
				tRows.add("# " + text(tRow, R.id.apwidget_rowitem_title_txt1) + " (" + text(tRow, R.id.apwidget_rowitem_title_txt2) + ")");
			} else {
				tRows.add(text(tRow, R.id.apwidget_rowitem_item_title));
			}
		}

		assertEquals(6, tRows.size());
		assertEquals("# " + mContext.getString(R.string._22_04) + " (1)", tRows.get(0));
		assertEquals("Pay the bill", tRows.get(1));
		assertEquals("# " + mContext.getString(R.string._22_08) + " (1)", tRows.get(2));
		assertEquals("Call the bank", tRows.get(3));
		assertTrue(tRows.get(4), tRows.get(4).startsWith("# " + mContext.getString(R.string._22_09) + ", "));
		assertEquals("Buy bread", tRows.get(5));
	}
}
