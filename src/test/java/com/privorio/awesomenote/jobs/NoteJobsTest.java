package com.privorio.awesomenote.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.main.a_SDrawing;
import com.privorio.awesomenote.ui.main.v_Note;
import com.privorio.awesomenote.ui.notelist.w_Calendar;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.base.b_Popup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * Jobs of area B (note editing and attachments), each run from the program's start through the
 * views the user taps; the results are read back from the note table and the app's folders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteJobsTest {

	private a_AwesomeNote mActivity;

	/** B1, B5: a note made from the type chooser keeps the title and body typed into it. */
	@Test
	public void createNote_titleAndBodyAreSaved() throws Exception {
		start();
		v_Note note = newTextNote();

		typeTitle(note, "Groceries");
		typeBody(note, 0, "Milk and eggs");
		click(note, R.id.btn_icon_back);

		Cursor c = queryNote("Groceries");
		assertEquals(0, c.getInt(c.getColumnIndexOrThrow("notetype")));
		assertEquals("Milk and eggs", c.getString(c.getColumnIndexOrThrow("text")));
	}

	/** B5, the mistake the code checks for: a new note left empty is not stored. */
	@Test
	public void emptyNewNote_isNotStored() throws Exception {
		start();
		int before = noteCount();
		v_Note note = newTextNote();
		click(note, R.id.btn_icon_back);
		assertEquals(before, noteCount());
	}

	/** B6: undo brings back the text before the last edit, redo the edit. */
	@Test
	public void undoRedo_restoreTyping() throws Exception {
		start();
		v_Note note = newTextNote();
		EditText body = typeBody(note, 0, "Call Anna");
		typeBody(note, 0, "Call Anna at noon");

		click(a_AwesomeNote.getNoteKeyboardView(), R.id.btn_key_undo);
		assertEquals("Call Anna", body.getText().toString());
		click(a_AwesomeNote.getNoteKeyboardView(), R.id.btn_key_redo);
		assertEquals("Call Anna at noon", body.getText().toString());
	}

	/** B2: a note made from a long-press on a calendar day is dated that day. */
	@Test
	public void newNoteForCalendarDay() throws Exception {
		start();
		click(a_AwesomeNote.getMainView(), R.id.btn_calendar);
		assertTrue(w_Calendar.thisCalView.mViewCont2[2][3].performLongClick());
		AppHost.idle(500);
		java.util.Date day = mActivity.mGlobal.mNewNoteDate;
		assertNotNull(day);
		popupBody().getChildAt(0).performClick();
		AppHost.idle(500);
		v_Note note = a_AwesomeNote.getNoteView();
		typeBody(note, 0, "Dentist");
		click(note, R.id.btn_icon_back);

		Cursor c = queryNote("Dentist");
		assertEquals(dayText(day.getTime()), dayText(dateOf(c, "createdate")));
	}

	/** B3: one line typed into the quick-add field with the to-do type becomes a to-do. */
	@Test
	public void quickAddTodo() throws Exception {
		start();
		View qNote = a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_qnote);
		click(qNote, R.id.w_notelist_view_qnote_typeicon_btn);
		assertEquals(mgr_Popup.POPUP_TYPE.SELECT_QNOTE, mgr_Popup.getPopupType());
		popupBody().getChildAt(1).performClick();
		AppHost.idle(300);

		quickAdd("Buy stamps");

		Cursor c = queryNote("Buy stamps");
		assertEquals(1, c.getInt(c.getColumnIndexOrThrow("notetype")));
		assertEquals("", ((EditText) qNote.findViewById(R.id.w_notelist_view_qnote_text)).getText().toString());
	}

	/** B4: tapping a list row opens the note with its title and text. */
	@Test
	public void openNote_showsTitleAndText() throws Exception {
		start();
		v_Note note = newTextNote();
		typeTitle(note, "Recipe");
		typeBody(note, 0, "Flour, sugar, butter");
		click(note, R.id.btn_icon_back);

		openNote("Recipe");
		assertFalse(note.isNewNoteData);
		assertEquals("Recipe", ((EditText) note.findViewById(R.id.txt_notelist_title)).getText().toString());
		assertEquals("Flour, sugar, butter", bodyLine(note, 0).getText().toString());
	}

	/** B7: the key bar puts a bullet before the line and makes it a checklist line. */
	@Test
	public void keyBar_bulletAndChecklist() throws Exception {
		start();
		v_Note note = newTextNote();
		EditText body = typeBody(note, 0, "Milk");
		body.setSelection(0);

		click(a_AwesomeNote.getNoteKeyboardView(), R.id.btn_key_dot);
		assertEquals("• Milk", body.getText().toString());
		click(a_AwesomeNote.getNoteKeyboardView(), R.id.btn_key_check);
		click(note, R.id.btn_icon_back);

		Cursor c = queryNote("• Milk");
		assertEquals("\u25FB• Milk", c.getString(c.getColumnIndexOrThrow("text")));
	}

	/** B8: ticking a checklist line of a note is saved as a ticked line. */
	@Test
	public void tickChecklistLine() throws Exception {
		start();
		quickAdd("\u25FBEggs");
		openNote("Eggs");
		v_Note note = a_AwesomeNote.getNoteView();
		CheckBox box = (CheckBox) note.mNoteBody.get(0).findViewById(R.id.check_note_text);
		assertEquals(View.VISIBLE, box.getVisibility());

		box.performClick();
		click(note, R.id.btn_icon_back);

		Cursor c = queryNote("Eggs");
		assertEquals("\u2611Eggs", c.getString(c.getColumnIndexOrThrow("text")));
	}

	/** B10: the lock button makes the note read-only, also when it is opened again. */
	@Test
	public void lockNote_readOnly() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Contract terms");
		click(note, R.id.btn_icon_doc_lockon);
		click(note, R.id.btn_icon_back);

		Cursor c = queryNote("Contract terms");
		assertEquals(1, c.getInt(c.getColumnIndexOrThrow("editlock")));
		openNote("Contract terms");
		assertFalse(note.findViewById(R.id.btn_icon_doc_attatch).isEnabled());
		assertFalse(note.findViewById(R.id.btn_icon_doc_trash).isEnabled());
	}

	/** B11: each tap on the priority button raises the note's priority. */
	@Test
	public void cyclePriority() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Tax return");
		click(note, R.id.btn_check_priority);
		click(note, R.id.btn_check_priority);
		click(note, R.id.btn_icon_back);

		Cursor c = queryNote("Tax return");
		assertEquals(2, c.getInt(c.getColumnIndexOrThrow("priority")));
	}

	/** B12: the date picked in the creation-date popup becomes the note's creation date. */
	@Test
	public void changeCreationDate() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Leap day party");
		click(note, R.id.notelist_date);
		b_Popup popup = (b_Popup) field(note, "mPopup2");
		assertTrue(popup.isShowing());
		((DatePicker) popup.getContentView().findViewById(R.id.datePicker)).updateDate(2020, 1, 29);
		popup.getContentView().findViewById(R.id.btn_done).performClick();
		click(note, R.id.btn_icon_back);

		Cursor c = queryNote("Leap day party");
		assertEquals("2020-02-29", dayText(dateOf(c, "createdate")));
	}

	/** B14: the note settings turn a note into a to-do after the confirmation. */
	@Test
	public void convertNoteToTodo() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Renew insurance");
		click(note, R.id.btn_icon_doc_setting);
		assertEquals(mgr_Popup.POPUP_TYPE.SELECT_NOTESETTINGS, mgr_Popup.getPopupType());
		b_Popup settings = mgr_Popup.getPopup();
		popupBody().getChildAt(0).performClick();
		AppHost.idle(300);
		popupBody().getChildAt(1).performClick();
		AppHost.idle(300);
		b_Popup confirm = (b_Popup) field(settings, b_Popup.class, "mPopupOC");
		assertTrue(confirm.isShowing());
		confirm.getContentView().findViewById(R.id.item_button2).performClick();
		AppHost.idle(300);
		assertEquals(1, note.getNoteType());
		click(note, R.id.btn_icon_back);

		Cursor c = queryNote("Renew insurance");
		assertEquals(1, c.getInt(c.getColumnIndexOrThrow("notetype")));
	}

	/** B15: the paper and font size chosen in the note settings are saved with the note. */
	@Test
	public void paperAndFontSize() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Poem");
		int size = note.mNoteData.getFontsize();
		click(note, R.id.btn_icon_doc_setting);
		popupBody().getChildAt(3).performClick();
		AppHost.idle(300);
		ViewGroup cells = (ViewGroup) ((ViewGroup) popupBody().getChildAt(1)).getChildAt(0);
		cells.getChildAt(2).findViewById(R.id.item_layout3).performClick();
		popupBody().getChildAt(0).findViewById(R.id.item_layout2).performClick();
		AppHost.idle(300);
		popupBody().getChildAt(1).findViewById(R.id.item_button2).performClick();
		mgr_Popup.closePopup();
		click(note, R.id.btn_icon_back);

		Cursor c = queryNote("Poem");
		assertEquals(5, c.getInt(c.getColumnIndexOrThrow("bgidx")));
		assertEquals(Math.max(size, 10) + 2, c.getInt(c.getColumnIndexOrThrow("fontsize")));
	}

	/** B13: the folder picked in the folder popup becomes the note's folder. */
	@Test
	public void moveNote_toAnotherFolder() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Passport renewal");
		t_Folder target = G.App.getMFolderList().get(1);

		click(note, R.id.change_folder_icon);
		AppHost.idle(500);
		b_Popup popup = (b_Popup) field(note, "mPopup");
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.folder_list);
		list.getAdapter().getView(2, null, list).performClick();
		popup.getContentView().findViewById(R.id.btn_done).performClick();
		click(note, R.id.btn_icon_back);

		Cursor c = queryNote("Passport renewal");
		assertEquals(target.getIdx(), c.getInt(c.getColumnIndexOrThrow("folderidx")));
	}

	/** B16: the trash button and its confirmation delete the open note. */
	@Test
	public void deleteNote_removesTheRow() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Old shopping list");
		click(note, R.id.btn_icon_back);
		openNote("Old shopping list");

		click(note, R.id.btn_icon_doc_trash);
		popupView(R.id.item_button1).performClick();
		AppHost.idle(500);

		assertFalse(noteExists("Old shopping list"));
		assertEquals(4, note.getState());
	}

	/** B19: the gallery's picture is stored in the image folder and saved with the note. */
	@Test
	public void attachGalleryPhoto() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Holiday");

		click(note, R.id.btn_icon_doc_attatch);
		attachItem(0).performClick();
		Intent pick = nextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		File picture = writeJpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "beach.jpg"));
		answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		click(note, R.id.btn_icon_back);

		Cursor c = queryNote("Holiday");
		String image = c.getString(c.getColumnIndexOrThrow("image"));
		assertTrue(image, image.matches("img_\\d+\\.jpg"));
		assertTrue(new File(C.IMAGEFOLDER + image).isFile());
	}

	/** B20: the camera writes where the note asked, and the photo is saved with the note. */
	@Test
	public void attachCameraPhoto() throws Exception {
		start();
		MediaHost.register();
		v_Note note = newTextNote();
		typeBody(note, 0, "Whiteboard");

		click(note, R.id.btn_icon_doc_attatch);
		attachItem(1).performClick();
		Intent capture = nextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = mActivity.getContentResolver().openOutputStream(output)) {
			jpeg().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		answer(capture, Activity.RESULT_OK, null);
		click(note, R.id.btn_icon_back);

		Cursor c = queryNote("Whiteboard");
		String image = c.getString(c.getColumnIndexOrThrow("image"));
		assertEquals(G.mImageFileName, image);
		assertEquals("IMAGE|10", c.getString(c.getColumnIndexOrThrow("attachinfo")));
		assertTrue(new File(C.IMAGEFOLDER + image).length() > 0);
	}

	/** B22: a drawing made in the drawing screen is stored in the draw folder and saved with the note. */
	@Test
	public void attachDrawing() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Sketch");

		click(note, R.id.btn_icon_doc_attatch);
		attachItem(3).performClick();
		Intent draw = nextStartedActivity();
		assertEquals(a_SDrawing.class.getName(), draw.getComponent().getClassName());

		ActivityController<a_SDrawing> drawing = Robolectric.buildActivity(a_SDrawing.class, draw).setup();
		AppHost.idle(500);
		View canvas = ((ViewGroup) drawing.get().findViewById(R.id.canvas_container)).getChildAt(0);
		stroke(canvas, 100, 100, 300, 200);
		drawing.get().findViewById(R.id.btn_drawing_done_1).performClick();
		ShadowActivity shadow = shadowOf(drawing.get());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		drawing.pause().stop().destroy();

		answer(draw, Activity.RESULT_OK, null);
		click(note, R.id.btn_icon_back);

		Cursor c = queryNote("Sketch");
		String file = c.getString(c.getColumnIndexOrThrow("draw"));
		assertTrue(file, file.matches("draw_\\d+\\.jpg"));
		assertTrue(new File(C.DRAWFOLDER + file).isFile());
	}

	// ---- helpers ----

	/** Types one line into the quick-add field of the note list and presses Enter. */
	private static void quickAdd(String line) {
		EditText text = (EditText) a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_qnote_text);
		text.setText(line);
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		AppHost.idle(500);
	}

	private static EditText bodyLine(v_Note note, int line) {
		return (EditText) note.mNoteBody.get(line).findViewById(R.id.txt_note_text);
	}

	private static long dateOf(Cursor c, String column) {
		return (long) c.getDouble(c.getColumnIndexOrThrow(column));
	}

	private static String dayText(long millis) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(millis));
	}

	private void start() throws Exception {
		mgr_Popup.releasePopup(); // a new process holds no popup of an earlier run
		mActivity = AppHost.start().get();
	}

	/** Long-presses "+" in the note list (always the type chooser) and picks "note". */
	private v_Note newTextNote() {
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
	private static void openNote(String title) {
		ListView list = (ListView) a_AwesomeNote.getSideView().findViewById(R.id.listView_notelist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.getTag() instanceof t_Note && title.equals(((t_Note) row.getTag()).getTitle())) {
				assertTrue(row.performClick());
				AppHost.idle(500);
				return;
			}
		}
		throw new AssertionError("no list row " + title);
	}

	private void typeTitle(v_Note note, String text) {
		EditText title = (EditText) note.findViewById(R.id.txt_notelist_title);
		title.setVisibility(View.VISIBLE);
		title.requestFocus();
		title.setText(text);
		AppHost.idle(100);
	}

	private EditText typeBody(v_Note note, int line, String text) {
		EditText body = (EditText) note.mNoteBody.get(line).findViewById(R.id.txt_note_text);
		body.requestFocus();
		body.setText(text);
		body.setSelection(text.length());
		AppHost.idle(400);
		return body;
	}

	private static void stroke(View v, float x1, float y1, float x2, float y2) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	private static void click(View parent, int id) {
		View v = parent.findViewById(id);
		assertNotNull(v);
		assertTrue(v.performClick());
		AppHost.idle(500);
	}

	private static ViewGroup popupBody() {
		assertTrue(mgr_Popup.isShowing());
		return (ViewGroup) mgr_Popup.getPopup().getContentView().findViewById(R.id.popup_body);
	}

	private static View popupView(int id) {
		assertTrue(mgr_Popup.isShowing());
		return mgr_Popup.getPopup().getContentView().findViewById(id);
	}

	/** An item of the attachment popup: 0 gallery, 1 camera, 2 map, 3 drawing. */
	private static View attachItem(int i) {
		assertEquals(mgr_Popup.POPUP_TYPE.SELECT_ATTACHMENT, mgr_Popup.getPopupType());
		return ((ViewGroup) popupBody().getChildAt(0)).getChildAt(i);
	}

	private Intent nextStartedActivity() {
		Intent i = shadowOf(mActivity).getNextStartedActivity();
		assertNotNull(i);
		return i;
	}

	/** The other app answers the activity the note started for a result. */
	private void answer(Intent request, int resultCode, Intent data) {
		shadowOf(mActivity).receiveResult(request, resultCode, data);
		AppHost.idle(500);
	}

	/** A picture as the camera or gallery app would give it. */
	private static Bitmap jpeg() {
		Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(30, 120, 200));
		return b;
	}

	private static File writeJpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			jpeg().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static Object field(Object o, String name) throws Exception {
		return field(o, o.getClass(), name);
	}

	/** A popup or view the code holds in a field of its own (how the user's screen reaches it). */
	private static Object field(Object o, Class<?> owner, String name) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The note row with this title, moved to its first row; fails if there is none. */
	private static Cursor queryNote(String title) {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery("SELECT * FROM note WHERE title = ?", new String[] { title });
		android.database.MatrixCursor copy = new android.database.MatrixCursor(c.getColumnNames());
		while (c.moveToNext()) {
			Object[] row = new Object[c.getColumnCount()];
			for (int i = 0; i < row.length; i++) row[i] = c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i);
			copy.addRow(row);
		}
		c.close();
		db.close();
		assertTrue("no note titled " + title, copy.moveToFirst());
		return copy;
	}

	private static boolean noteExists(String title) {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery("SELECT idx FROM note WHERE title = ?", new String[] { title });
		boolean ret = c.getCount() > 0;
		c.close();
		db.close();
		return ret;
	}

	private static int noteCount() {
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery("SELECT count(*) FROM note", null);
		c.moveToFirst();
		int ret = c.getInt(0);
		c.close();
		db.close();
		return ret;
	}

	private static SQLiteDatabase db() {
		String path = RuntimeEnvironment.getApplication().getDatabasePath("notebase").getPath();
		return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
	}
}
