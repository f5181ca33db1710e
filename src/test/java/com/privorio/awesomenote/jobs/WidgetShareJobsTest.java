package com.privorio.awesomenote.jobs;

import static com.privorio.awesomenote.AppHost.collectTexts;
import static com.privorio.awesomenote.jobs.NoteSteps.bodyLine;
import static com.privorio.awesomenote.jobs.NoteSteps.dismissHelp;
import static com.privorio.awesomenote.jobs.NoteSteps.monthTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.appwidget.AppWidgetProviders;
import com.privorio.awesomenote.appwidget.AppWidgetProviders_calendar;
import com.privorio.awesomenote.appwidget.AppWidgetThumb;
import com.privorio.awesomenote.appwidget.AppWidgetThumbService;
import com.privorio.awesomenote.appwidget.AppWidgetViewsService;
import com.privorio.awesomenote.appwidget.CameraTempActivity;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.main.a_SDrawing;
import com.privorio.awesomenote.ui.main.v_Note;
import com.privorio.awesomenote.ui.notelist.w_Calendar;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.awesomenote.ui.popup.p_Main_MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Jobs of home-screen widgets and "Share to", each from the
 * program's start: the widgets sit on the home screen (Robolectric's AppWidgetManager is the
 * launcher), their taps and the shares of other apps reach CameraTempActivity, which hands them on
 * to a_AwesomeNote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WidgetShareJobsTest {
	private ActivityController<a_AwesomeNote> mController;
	private a_AwesomeNote mActivity;

	/**
	 * The thumbnail widget shows the notes last viewed in the app; a tapped note opens in
	 * the app, and its five buttons give a new note: empty, with a gallery pick, with a photo from
	 * the camera, with a map, with a drawing.
	 */
	@Test
	public void thumbnailWidgetShowsRecentNotesAndItsButtonsOpenTheApp() throws Exception {
		t_Note groceries = addNote("Groceries");
		t_Note recipes = addNote("Recipes");
		startApp();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(mActivity));
		int id = widgets.createWidget(AppWidgetThumb.class, R.layout.appwidget_thumb_layout);
		a_AwesomeNote.getMainView().findViewById(R.id.btn_book_cover).performClick();
		AppHost.idle(300);
		openNote("Groceries");
		openNote("Recipes");
		mController.pause();

		View widget = widgets.getViewFor(id);
		List<String> shown = showList(widget, AppWidgetThumbService.class, id);
		assertTrue(shown.toString(), shown.contains("Groceries") && shown.contains("Recipes"));

		tapCell(widget, "Groceries");
		assertEquals(groceries.getIdx(), a_AwesomeNote.getNoteView().mNoteData.getIdx());
		assertTrue(a_AwesomeNote.getNoteView().getState() != 4);

		tap(widget, R.id.btn_1);
		assertNewNote();
		assertEquals("", bodyLine(0).getText().toString());

		tap(widget, R.id.btn_2);
		assertNewNote();
		ShadowActivity.IntentForResult pick = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		MediaHost.register(); // the device's media store, which takes the camera's picture
		CameraTempActivity camera = trampoline(buttonIntent(widget, R.id.btn_3));
		ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
			picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
		handOn(camera);
		assertTrue(a_AwesomeNote.getNoteView().mNoteData.getIdx() > recipes.getIdx());
		assertEquals(G.mImageFileName, mgr_Database.getNoteWithIdx(a_AwesomeNote.getNoteView().mNoteData.getIdx()).getImage());
		assertTrue(new File(C.IMAGEFOLDER + G.mImageFileName).length() > 0);

		tap(widget, R.id.btn_4);
		assertNewNote();
		assertEquals(p_Main_MapView.class.getName(), shadowOf(mActivity).getNextStartedActivityForResult().intent.getComponent().getClassName());

		tap(widget, R.id.btn_5);
		assertNewNote();
		ShadowActivity.IntentForResult drawing = shadowOf(mActivity).getNextStartedActivityForResult();
		assertEquals(a_SDrawing.class.getName(), drawing.intent.getComponent().getClassName());
		assertEquals(0, drawing.intent.getIntExtra("drawingType", -1));
	}

	/**
	 * The to-do widget lists the open to-dos by section (overdue, today, tomorrow, with counts);
	 * its buttons open all notes in the to-do view, a new to-do, a new note, and refresh it (a
	 * notice, and the app is not brought up).
	 */
	@Test
	public void todoWidgetShowsDueTodosAndItsButtonsOpenTheApp() throws Exception {
		addTodo("Pay the bill", -2);
		addTodo("Call the bank", 0);
		addTodo("Buy bread", 1);
		addTodo("Next week", 7);
		startApp();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(mActivity));
		int id = widgets.createWidget(AppWidgetProviders.class, R.layout.appwidget_layout);
		mController.pause();

		View widget = widgets.getViewFor(id);
		List<String> shown = showList(widget, AppWidgetViewsService.class, id);
		List<String> expected = Arrays.asList("_22_04", "Pay the bill", "_22_08", "Call the bank", "_22_09", "Buy bread", "Next week");
		List<String> rows = new ArrayList<String>();
		for (String t : shown) {
			String row = t.startsWith("_22_09, ") ? "_22_09" : t; // tomorrow's section also names the day
			if (expected.contains(row)) rows.add(row);
		}
		assertEquals(expected.subList(0, 6), rows);
		assertEquals("1", shown.get(shown.indexOf("_22_04") + 1));

		tap(widget, R.id.btn_top0);
		assertEquals(2, G.App.mAllNNocaFolder.getListviewmode());
		assertTrue(listTitles().contains("Pay the bill"));

		tap(widget, R.id.btn_top4);
		assertNewNote();
		assertEquals(0, a_AwesomeNote.getNoteView().mNoteData.getNotetype());

		tap(widget, R.id.btn_top1);
		assertNewNote();
		assertEquals(1, a_AwesomeNote.getNoteView().mNoteData.getNotetype());

		trampoline(buttonIntent(widget, R.id.btn_top3));
		assertEquals("_108_08", ShadowToast.getTextOfLatestToast());
		assertTrue(mActivity.isFinishing());
	}

	/**
	 * The calendar widget shows this month with a mark on the days that have notes; next month
	 * and back to today redraw it without bringing up the app; the first tap on a day highlights it,
	 * the second opens the app's calendar on that day with that day's notes.
	 */
	@Test
	public void calendarWidgetMarksNoteDaysAndOpensTheAppOnADay() throws Exception {
		Calendar today = Calendar.getInstance();
		int day = today.get(Calendar.DATE) == 15 ? 16 : 15;
		Calendar due = (Calendar) today.clone();
		due.set(Calendar.DATE, day);
		due.set(Calendar.HOUR_OF_DAY, 10);
		addTodo("Dentist", due);
		startApp();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(mActivity));
		int id = widgets.createWidget(AppWidgetProviders_calendar.class, R.layout.appwidget_layout_calendar);
		mController.pause();

		View widget = widgets.getViewFor(id);
		assertEquals(monthTitle(today), text(widget, R.id.item_day));
		assertNotNull(dayText(widget, day).getBackground());
		assertNull(dayText(widget, day == 15 ? 14 : 17).getBackground());

		trampoline(buttonIntent(widget, R.id.btn_calnext));
		assertTrue(mActivity.isFinishing());
		Calendar next = (Calendar) today.clone();
		next.set(Calendar.DATE, 1);
		next.add(Calendar.MONTH, 1);
		assertEquals(monthTitle(next), text(widget, R.id.item_day));
		trampoline(buttonIntent(widget, R.id.item_day));
		assertEquals(monthTitle(today), text(widget, R.id.item_day));

		assertNull(widget.findViewById(dayCell(widget, day)).getBackground());
		trampoline(buttonIntent(widget, dayCell(widget, day)));
		assertNotNull(widget.findViewById(dayCell(widget, day)).getBackground());
		CameraTempActivity second = trampoline(buttonIntent(widget, dayCell(widget, day)));
		Intent forward = shadowOf(second).getNextStartedActivity();
		assertEquals(a_AwesomeNote.class.getName(), forward.getComponent().getClassName());
		mActivity = Robolectric.buildActivity(a_AwesomeNote.class, forward).setup().get();
		AppHost.idle(3000);
		assertEquals(day, w_Calendar.mSelDay);
		assertEquals(Arrays.asList("Dentist"), listTitles());
	}

	/** Text shared from another app becomes a new note, saved with the text as its title. */
	@Test
	public void sharedTextBecomesANote() throws Exception {
		startApp();
		share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Milk, eggs, flour"));
		assertNewNote();
		assertEquals("Milk, eggs, flour", bodyLine(0).getText().toString());

		mController.pause();
		assertEquals("Milk, eggs, flour", savedNote().getTitle());
	}

	/** One shared picture becomes a note with that picture; several become one note with all. */
	@Test
	public void sharedPicturesBecomeNotes() throws Exception {
		startApp();
		MediaHost media = MediaHost.register();
		Uri one = media.call("scan_file", writePicture("beach.jpg").getPath(), null).getParcelable(Intent.EXTRA_STREAM);
		share(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, one));
		mController.pause();
		t_Note note = savedNote();
		assertEquals("IMAGE|0", note.getAttachinfo());
		assertTrue(new File(C.IMAGEFOLDER + note.getImage()).length() > 0);
		mController.resume();

		ArrayList<Uri> several = new ArrayList<Uri>();
		several.add(media.call("scan_file", writePicture("hill.jpg").getPath(), null).getParcelable(Intent.EXTRA_STREAM));
		several.add(media.call("scan_file", writePicture("lake.jpg").getPath(), null).getParcelable(Intent.EXTRA_STREAM));
		share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, several));
		mController.pause();
		t_Note both = savedNote();
		assertTrue(both.getIdx() != note.getIdx());
		assertEquals("IMAGE|0|IMAGE|1", both.getAttachinfo());
		String[] images = both.getImage().split("\\|");
		assertEquals(2, images.length);
		for (String image : images) assertTrue(new File(C.IMAGEFOLDER + image).length() > 0);
	}

	/**
	 * A harmless mistake the code checks for: a file of a type the app cannot take (a PDF) is
	 * shared; the app says so and opens an empty new note, which is not stored when left empty.
	 */
	@Test
	public void sharedUnsupportedTypeGivesNoticeAndEmptyNote() throws Exception {
		startApp();
		share(new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://downloads/1")));
		assertEquals("_154_01", ShadowToast.getTextOfLatestToast());
		assertNewNote();
		assertEquals("", bodyLine(0).getText().toString());

		mController.pause();
		assertTrue(a_AwesomeNote.getNoteView().isNewNoteData);
	}

	private void startApp() throws Exception {
		mController = AppHost.start();
		mActivity = mController.get();
		dismissHelp(mActivity);
	}

	/** Test data: an uncategorised note whose first line is its title. */
	private static t_Note addNote(String title) {
		t_Note note = new t_Note();
		note.setTitle(title);
		return mgr_Database.insertNoteWithNoteData(note, title, title);
	}

	/** Test data: an open to-do due this many days from now. */
	private static void addTodo(String title, int days) {
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, days);
		addTodo(title, due);
	}

	private static void addTodo(String title, Calendar due) {
		t_Note todo = new t_Note();
		todo.setNotetype(1);
		todo.setTitle(title);
		todo.setNodate(0);
		todo.setDuedate(due.getTime());
		mgr_Database.insertNoteWithNoteData(todo, title, title);
	}

	/** The titles in the app's note list. */
	private static List<String> listTitles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < w_NoteList.mCA.getmSubList().size(); i++) titles.add(((t_Note) w_NoteList.mCA.getSubItem(i)).getTitle());
		return titles;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The calendar widget's number of this day of the month shown (not the grey days around it). */
	private static TextView dayText(View widget, int day) {
		List<TextView> found = new ArrayList<TextView>();
		collect(widget, String.valueOf(day), found);
		for (TextView t : found) if (t.getCurrentTextColor() != 0xFF9A9A9A) return t;
		throw new AssertionError("no day " + day);
	}

	/** The id of the calendar widget's cell (the part taking taps) of this day. */
	private static int dayCell(View widget, int day) {
		View v = dayText(widget, day);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		return v.getId();
	}

	private static void collect(View v, String text, List<TextView> found) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) found.add((TextView) v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, found);
	}

	/** Taps the note's row in the app's note list. */
	private static void openNote(String title) {
		ListView list = (ListView) a_AwesomeNote.getSideView().findViewById(R.id.listView_notelist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.getTag() instanceof t_Note && title.equals(((t_Note) row.getTag()).getTitle())) {
				row.performClick();
				AppHost.idle(500);
				return;
			}
		}
		throw new AssertionError("no list row " + title);
	}

	/**
	 * The launcher's part for a widget's list (R.id.notes): gets the rows from the widget's
	 * RemoteViewsService and shows them in the list; returns the texts the rows show.
	 */
	private List<String> showList(View widget, Class<? extends RemoteViewsService> service, int id) {
		Intent intent = new Intent(mActivity, service);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		final RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(service).onGetViewFactory(intent);
		factory.onDataSetChanged();
		final AdapterView<?> list = (AdapterView<?>) widget.findViewById(R.id.notes);
		final List<View> rows = new ArrayList<View>();
		int asItem = ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD");
		for (int i = 0; i < factory.getCount(); i++) {
			RemoteViews row = factory.getViewAt(i);
			ReflectionHelpers.callInstanceMethod(row, "addFlags", ReflectionHelpers.ClassParameter.from(int.class, asItem));
			rows.add(row.apply(mActivity.getApplicationContext(), list));
		}
		((ListView) list).setAdapter(new BaseAdapter() {
			public int getCount() { return rows.size(); }
			public Object getItem(int i) { return rows.get(i); }
			public long getItemId(int i) { return i; }
			public View getView(int i, View old, ViewGroup parent) { return rows.get(i); }
		});
		list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1200, 4000);
		List<String> texts = new ArrayList<String>();
		for (View row : rows) collectTexts(row, texts);
		return texts;
	}

	/** Taps the list cell of the widget that shows this text (the nearest ancestor taking taps). */
	private void tapCell(View widget, String text) {
		View v = find(widget.findViewById(R.id.notes), text);
		assertNotNull("the widget shows no " + text, v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		shadowOf(mActivity.getApplication()).clearNextStartedActivities();
		v.performClick();
		handOn(trampoline(shadowOf(mActivity.getApplication()).getNextStartedActivity()));
	}

	/** Taps a button of a widget; its intent goes through CameraTempActivity to the app. */
	private void tap(View widget, int button) {
		handOn(trampoline(buttonIntent(widget, button)));
	}

	/** The intent a widget button sends when tapped. */
	private Intent buttonIntent(View widget, int button) {
		shadowOf(mActivity.getApplication()).clearNextStartedActivities();
		assertTrue(widget.findViewById(button).performClick());
		Intent tap = shadowOf(mActivity.getApplication()).getNextStartedActivity();
		assertNotNull(tap);
		return tap;
	}

	/**
	 * An intent from outside the app (widget, share) reaches CameraTempActivity, which comes over
	 * the running a_AwesomeNote (pausing it).
	 */
	private CameraTempActivity trampoline(Intent tap) {
		assertNotNull(tap);
		assertEquals(CameraTempActivity.class.getName(), tap.getComponent().getClassName());
		if (!mActivity.isFinishing()) mController.pause();
		ShadowToast.reset();
		return Robolectric.buildActivity(CameraTempActivity.class, tap).setup().get();
	}

	/** What CameraTempActivity starts of a_AwesomeNote reaches the running one (singleTop). */
	private void handOn(CameraTempActivity trampoline) {
		Intent forward = shadowOf(trampoline).getNextStartedActivity();
		assertNotNull(forward);
		assertEquals(a_AwesomeNote.class.getName(), forward.getComponent().getClassName());
		mController.newIntent(forward).resume();
		AppHost.idle(1000);
	}

	private static void assertNewNote() {
		v_Note note = a_AwesomeNote.getNoteView();
		assertTrue(note.isNewNoteData);
		assertTrue(note.getState() != 4);
	}

	/** Another app shares this through the system's chooser, which picks the app's share target. */
	private void share(Intent send) {
		send.setClass(mActivity, CameraTempActivity.class);
		handOn(trampoline(send));
	}

	/** The note the note view shows, as stored. */
	private static t_Note savedNote() {
		t_Note note = mgr_Database.getNoteWithIdx(a_AwesomeNote.getNoteView().mNoteData.getIdx());
		assertNotNull(note);
		return note;
	}

	/** A picture of the gallery, in the device's picture folder. */
	private static File writePicture(String name) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** A picture as the camera or another app would give it. */
	private static Bitmap picture() {
		Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(30, 120, 200));
		return b;
	}

	private static TextView find(View v, String text) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			TextView r = find(((ViewGroup) v).getChildAt(i), text);
			if (r != null) return r;
		}
		return null;
	}
}
