package com.privorio.awesomenote.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.appwidget.AppWidgetThumb;
import com.privorio.awesomenote.appwidget.AppWidgetThumbService;
import com.privorio.awesomenote.appwidget.CameraTempActivity;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.main.a_SDrawing;
import com.privorio.awesomenote.ui.main.v_Note;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Main_MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs M1–M7 of shared/notes/jobs.md (home-screen widgets and "Share to"), each from the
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
	 * M1, M2: the thumbnail widget shows the notes last viewed in the app; a tapped note opens in
	 * the app, and its five buttons give a new note: empty, with a gallery pick, with a photo from
	 * the camera, with a map, with a drawing.
	 */
	@Test
	public void thumbnailWidgetShowsRecentNotesAndItsButtonsOpenTheApp() throws Exception {
		t_Note groceries = addNote("Groceries");
		addNote("Recipes");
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

		MediaHost.register();
		CameraTempActivity camera = trampoline(buttonIntent(widget, R.id.btn_3));
		ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
			picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
		handOn(camera);
		assertNewNote();
		assertEquals(G.mImageFileName, a_AwesomeNote.getNoteView().mNoteData.getImage());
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

	private void startApp() throws Exception {
		mgr_Popup.releasePopup(); // a new process holds no popup of an earlier run
		mController = AppHost.start();
		mActivity = mController.get();
		View help = mActivity.findViewById(99999999);
		if (help != null) {
			help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			AppHost.idle(300);
		}
	}

	/** Test data: an uncategorised note whose first line is its title. */
	private static t_Note addNote(String title) {
		t_Note note = new t_Note();
		note.setTitle(title);
		return mgr_Database.insertNoteWithNoteData(note, title, title);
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
			rows.add(row.apply(mActivity, list));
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

	private static void collectTexts(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), texts);
	}

	/** Taps the list cell of the widget that shows this text (the nearest ancestor taking taps). */
	private void tapCell(View widget, String text) {
		View v = find(widget.findViewById(R.id.notes), text);
		assertNotNull("the widget shows no " + text, v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		shadowOf(mActivity.getApplication()).clearNextStartedActivities();
		v.performClick();
		Intent dbg = shadowOf(mActivity.getApplication()).getNextStartedActivity();
		System.out.println("DBG tap=" + dbg + " " + (dbg == null ? null : dbg.getExtras()) + " v=" + v);
		handOn(trampoline(dbg));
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
		return Robolectric.buildActivity(CameraTempActivity.class, tap).setup().get();
	}

	/** What CameraTempActivity starts of a_AwesomeNote reaches the running one (singleTop). */
	private void handOn(CameraTempActivity trampoline) {
		Intent forward = shadowOf(trampoline).getNextStartedActivity();
		assertNotNull(forward);
		assertEquals(a_AwesomeNote.class.getName(), forward.getComponent().getClassName());
		mController.newIntent(forward).resume();
		System.out.println("DBG fwd=" + forward.getExtras() + " msg=" + mActivity.mIntentMessage);
		AppHost.idle(1000);
	}

	private static void assertNewNote() {
		v_Note note = a_AwesomeNote.getNoteView();
		assertTrue(note.isNewNoteData);
		assertTrue(note.getState() != 4);
	}

	private static EditText bodyLine(int line) {
		return (EditText) a_AwesomeNote.getNoteView().mNoteBody.get(line).findViewById(R.id.txt_note_text);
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
