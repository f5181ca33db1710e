package com.privorio.awesomenote.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.main.a_SDrawing;
import com.privorio.awesomenote.ui.main.v_Note;
import com.privorio.awesomenote.ui.notelist.w_Calendar;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.setting.SettingLeftPage;
import com.privorio.awesomenote.ui.setting.SettingRightPage;
import com.privorio.awesomenote.ui.setting.a_SettingMain;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Steps the job tests share: the program's start, the taps of the note editor and its popups, the
 * other apps' answers, and reading the results back from the note table.
 */
final class NoteSteps {
	private NoteSteps() {}

	static ActivityController<a_AwesomeNote> sController;
	static a_AwesomeNote sActivity;

	/** Attach, "gallery", and the gallery app answers with a picture file. */
	static void attachFromGallery(v_Note note) throws Exception {
		click(note, R.id.btn_icon_doc_attatch);
		attachItem(0).performClick();
		Intent pick = nextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		File picture = writeJpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "beach.jpg"));
		answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** Attach, "drawing": one stroke in the drawing screen, then done. */
	static void attachDrawingTo(v_Note note) throws Exception {
		click(note, R.id.btn_icon_doc_attatch);
		attachItem(3).performClick();
		Intent draw = nextStartedActivity();
		assertEquals(a_SDrawing.class.getName(), draw.getComponent().getClassName());
		assertEquals(0, draw.getIntExtra("drawingType", -1));
		drawAndDone(draw, 100);
		answer(draw, Activity.RESULT_OK, null);
	}

	/** Runs the drawing screen the note started: a stroke at height y, then the done button. */
	static void drawAndDone(Intent draw, float y) {
		ActivityController<a_SDrawing> drawing = Robolectric.buildActivity(a_SDrawing.class, draw).setup();
		AppHost.idle(500);
		View canvas = ((ViewGroup) drawing.get().findViewById(R.id.canvas_container)).getChildAt(0);
		stroke(canvas, 100, y, 300, y + 100);
		drawing.get().findViewById(R.id.btn_drawing_done_1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(drawing.get()).getResultCode());
		drawing.pause().stop().destroy();
	}

	/** The rows of the note list, as t_Note. */
	static List<t_Note> listNotes() {
		List<t_Note> notes = new ArrayList<t_Note>();
		for (int i = 0; i < w_NoteList.mCA.getmSubList().size(); i++) notes.add((t_Note) w_NoteList.mCA.getSubItem(i));
		return notes;
	}

	static View listRow(String title) {
		ListView list = (ListView) a_AwesomeNote.getSideView().findViewById(R.id.listView_notelist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.getTag() instanceof t_Note && title.equals(((t_Note) row.getTag()).getTitle())) return row;
		}
		throw new AssertionError("no list row " + title);
	}

	static DragEvent dragEvent(int action, float x, float y, View row) {
		return DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(row)
				.setClipDescription(new ClipDescription("", new String[] { "text/plain" })).build();
	}

	/** Types one line into the quick-add field of the note list and presses Enter. */
	static void quickAdd(String line) {
		EditText text = (EditText) a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_qnote_text);
		text.setText(line);
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		AppHost.idle(500);
	}

	static EditText bodyLine(v_Note note, int line) {
		return (EditText) note.mNoteBody.get(line).findViewById(R.id.txt_note_text);
	}

	static long dateOf(ContentValues c, String column) {
		return c.getAsDouble(column).longValue() * 1000L; // stored in seconds
	}

	static String dayText(long millis) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(millis));
	}

	/** The program's start (a fresh process: no popup of an earlier run is held). */
	static a_AwesomeNote start() throws Exception {
		mgr_Popup.releasePopup();
		sController = AppHost.start();
		sActivity = sController.get();
		return sActivity;
	}

	/** Long-presses "+" in the note list (always the type chooser) and picks "note". */
	static v_Note newTextNote() {
		assertTrue(a_AwesomeNote.getSideView().findViewById(R.id.icon_add).performLongClick());
		AppHost.idle(500);
		assertEquals(mgr_Popup.POPUP_TYPE.SELECT_NEW_NOTE, mgr_Popup.getPopupType());
		popupBody().getChildAt(0).performClick();
		AppHost.idle(500);
		v_Note note = a_AwesomeNote.getNoteView();
		assertTrue(note.isNewNoteData);
		return note;
	}

	/** Taps the note's row in the note list. */
	static void openNote(String title) {
		assertTrue(listRow(title).performClick());
		AppHost.idle(500);
	}

	static void typeTitle(v_Note note, String text) {
		EditText title = (EditText) note.findViewById(R.id.txt_notelist_title);
		title.setVisibility(View.VISIBLE);
		title.requestFocus();
		title.setText(text);
		AppHost.idle(100);
	}

	static EditText typeBody(v_Note note, int line, String text) {
		EditText body = (EditText) note.mNoteBody.get(line).findViewById(R.id.txt_note_text);
		body.requestFocus();
		body.setText(text);
		body.setSelection(text.length());
		AppHost.idle(400);
		return body;
	}

	static void stroke(View v, float x1, float y1, float x2, float y2) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	static void click(View parent, int id) {
		View v = parent.findViewById(id);
		assertNotNull(v);
		assertTrue(v.performClick());
		AppHost.idle(500);
	}

	static ViewGroup popupBody() {
		assertTrue(mgr_Popup.isShowing());
		return (ViewGroup) mgr_Popup.getPopup().getContentView().findViewById(R.id.popup_body);
	}

	static View popupView(int id) {
		assertTrue(mgr_Popup.isShowing());
		return mgr_Popup.getPopup().getContentView().findViewById(id);
	}

	/** An item of the attachment popup: 0 gallery, 1 camera, 2 map, 3 drawing. */
	static View attachItem(int i) {
		assertEquals(mgr_Popup.POPUP_TYPE.SELECT_ATTACHMENT, mgr_Popup.getPopupType());
		return ((ViewGroup) popupBody().getChildAt(0)).getChildAt(i);
	}

	static Intent nextStartedActivity() {
		Intent i = shadowOf(sActivity).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	/** The other app answers the activity the note started for a result. */
	static void answer(Intent request, int resultCode, Intent data) {
		shadowOf(sActivity).receiveResult(request, resultCode, data);
		AppHost.idle(500);
	}

	/** A picture as the camera or gallery app would give it. */
	static Bitmap jpeg() {
		Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(30, 120, 200));
		return b;
	}

	static File writeJpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			jpeg().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	static Object field(Object o, String name) throws Exception {
		return field(o, o.getClass(), name);
	}

	/** A popup or view the code holds in a field of its own (how the user's screen reaches it). */
	static Object field(Object o, Class<?> owner, String name) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The note row with this title; fails if there is none. */
	static ContentValues note(String title) {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery("SELECT * FROM note WHERE title = ?", new String[] { title });
		try {
			assertTrue("no note titled " + title, c.moveToFirst());
			ContentValues row = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, row);
			return row;
		} finally {
			c.close();
			db.close();
		}
	}

	static boolean noteExists(String title) {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery("SELECT idx FROM note WHERE title = ?", new String[] { title });
		boolean ret = c.getCount() > 0;
		c.close();
		db.close();
		return ret;
	}

	static boolean tagExists(String tag) {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery("SELECT idx FROM taglist WHERE tag = ?", new String[] { tag });
		boolean ret = c.getCount() > 0;
		c.close();
		db.close();
		return ret;
	}

	static int indexOf(List<t_Note> list, String title) {
		for (int i = 0; i < list.size(); i++) if (title.equals(list.get(i).getTitle())) return i;
		throw new AssertionError("no note " + title);
	}

	static int noteCount() {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery("SELECT count(*) FROM note", null);
		c.moveToFirst();
		int ret = c.getInt(0);
		c.close();
		db.close();
		return ret;
	}

	static SQLiteDatabase db() {
		String path = RuntimeEnvironment.getApplication().getDatabasePath("notebase").getPath();
		return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
	}

	/** A new process: no popup, list mode or day range left from an earlier test in this JVM. */
	static void clearListState() {
		mgr_Popup.releasePopup();
		w_NoteList.mIsListEdit = false;
		w_NoteList.mIsSearch = false;
		w_NoteList.mIsDrag = false;
		w_Calendar.selectViewNone(false);
	}

	/** The help overlay (id 99999999) over the started app, if shown, goes with a touch. */
	static void dismissHelp(Activity activity) {
		View help = activity.findViewById(99999999);
		if (help != null) {
			help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			AppHost.idle(300);
		}
	}

	/** The bookshelf's "All notes" cover lists every note. */
	static void showAllNotes() {
		a_AwesomeNote.getMainView().findViewById(R.id.btn_book_cover).performClick();
		AppHost.idle(300);
	}

	/** The list row that shows the note with this title, scrolled into view. */
	static View listRowInView(String title) {
		ListView list = w_NoteList.mListView;
		for (int pos = 0; pos < list.getCount(); pos++) {
			View row = findNote(list, title);
			if (row != null) return row;
			list.setSelection(pos);
			AppHost.idle(50);
		}
		View row = findNote(list, title);
		assertNotNull("no list row for " + title, row);
		return row;
	}

	/** The view (v or one inside it) tagged with the note of this title, or null. */
	static View findNote(View v, String title) {
		if (v.getTag() instanceof t_Note && title.equals(((t_Note) v.getTag()).getTitle())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View r = findNote(((ViewGroup) v).getChildAt(i), title);
			if (r != null) return r;
		}
		return null;
	}

	/** The TextView (v or one inside it) that shows this text, or null. */
	static TextView findText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			TextView r = findText(((ViewGroup) v).getChildAt(i), text);
			if (r != null) return r;
		}
		return null;
	}

	/** Taps the row (the nearest ancestor that takes clicks) that shows this text. */
	static void click(View root, String text) {
		View v = findText(root, text);
		assertNotNull("no view shows " + text, v);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	static void tap(View v) {
		assertNotNull(v);
		v.performClick();
		AppHost.idle(500);
	}

	/** The shown popup's content. */
	static View popup() {
		return mgr_Popup.getPopup().getContentView();
	}

	static void done() {
		popup().findViewById(R.id.btn_done).performClick();
	}

	/** A body line of the note the editor shows. */
	static EditText bodyLine(int line) {
		return (EditText) a_AwesomeNote.getNoteView().mNoteBody.get(line).findViewById(R.id.txt_note_text);
	}

	static void typeFirstLine(String text) {
		bodyLine(0).setText(text);
	}

	/** The month and year as the calendar's title shows them. */
	static String monthTitle(Calendar month) {
		return DateUtils.formatDateTime(RuntimeEnvironment.getApplication(), month.getTimeInMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static SettingLeftPage leftPage(a_SettingMain settings) {
		return (SettingLeftPage) settings.getFragmentManager().findFragmentByTag("setting_left");
	}

	/** Taps a row of the settings menu (0 help, 1 general, 2 passcode, 3 to-do, ... 8 backup). */
	static void chooseMenu(a_SettingMain settings, int position) {
		ListView list = leftPage(settings).getListView();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppHost.idle(500);
	}

	/** The page the details pane shows. */
	static int shownPage(a_SettingMain settings) {
		return ((SettingRightPage) settings.getFragmentManager().findFragmentById(R.id.details)).getShownIndex();
	}
}
