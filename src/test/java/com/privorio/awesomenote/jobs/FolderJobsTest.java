package com.privorio.awesomenote.jobs;

import static com.privorio.awesomenote.jobs.NoteSteps.findNote;
import static com.privorio.awesomenote.jobs.NoteSteps.findText;
import static com.privorio.awesomenote.jobs.NoteSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.provider.CalendarContract;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.main.w_FolderList;
import com.privorio.awesomenote.ui.notelist.v_Side;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Main_FolderEdit_Dnd;
import com.privorio.awesomenote.ui.popup.p_Note_Add_Folder;
import com.privorio.awesomenote.ui.popup.p_Note_FolderSettings;
import com.privorio.awesomenote.ui.popup.p_Note_Folder_Edit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Jobs of the bookshelf and its folders, run from the program's start through the UI. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FolderJobsTest {
	private ActivityController<a_AwesomeNote> controller;
	private a_AwesomeNote act;

	/** Each test is a new process: none of the app's static state of an earlier test is left. */
	@Before
	public void newProcess() {
		AppHost.newProcess();
	}

	private void start() throws Exception {
		controller = AppHost.start();
		act = controller.get();
	}

	/** Folder editor → add → new folder → settings: title, colour, default type → Done. */
	@Test
	public void addFolderAndSetItUp() throws Exception {
		start();
		tap(act.findViewById(R.id.btn_icon_edit));
		assertTrue(mgr_Popup.getPopup() instanceof p_Note_Folder_Edit);
		tap(mgr_Popup.getPopup().getContentView().findViewById(R.id.btn_add));
		PopupWindow add = latestPopup();
		assertTrue(add instanceof p_Note_Add_Folder);
		tap(add.getContentView().findViewById(R.id.btn_add_folder));

		assertTrue(mgr_Popup.getPopup() instanceof p_Note_FolderSettings);
		View settings = mgr_Popup.getPopup().getContentView();
		EditText title = (EditText) settings.findViewById(R.id.item_edit1);
		title.setText("Garden");
		tap(rowWithText(settings, act.getString(R.string._21_09)));			// colour
		ViewGroup colours = (ViewGroup) settings.findViewById(R.id.popup_body);
		tap(nth(colours, R.id.item_layout1, 2));
		tap(settings.findViewById(R.id.btn_done));
		tap(rowWithText(settings, act.getString(R.string._103_12)));		// default note type
		tap(rowWithText(settings, act.getString(R.string._21_19)));			// to-do
		tap(settings.findViewById(R.id.btn_done));
		tap(settings.findViewById(R.id.btn_done));

		ContentValues row = row("SELECT * FROM notefolder WHERE title = ?", "Garden");
		assertNotNull(row);
		assertEquals(3, (int) row.getAsInteger("theme"));
		assertEquals(1, (int) row.getAsInteger("type"));
		View item = shelfItem(row.getAsInteger("idx"));
		assertEquals("Garden", ((TextView) item.findViewById(R.id.txt_folder_note_title)).getText().toString());
	}

	/** General tab of a folder: icon, note theme "last used" and the default device calendar for its events. */
	@Test
	public void setFolderIconThemeAndCalendar() throws Exception {
		int idx = folder("Plans");
		AppHost.registerHost();
		ContentValues cal = new ContentValues();
		cal.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work cal");
		cal.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
		cal.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF00AA00);
		long calId = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(C.URI_CALENDARS, cal));
		start();
		openSettingsFromEditor("Plans");
		View settings = mgr_Popup.getPopup().getContentView();
		tap(rowWithText(settings, act.getString(R.string._21_08)));		// icon
		tap(nth(settings, R.id.item_layout3, 0));
		tap(settings.findViewById(R.id.btn_done));
		tap(rowWithText(settings, act.getString(R.string._103_13)));	// note theme
		tap(rowWithText(settings, act.getString(R.string._14_08)));		// last used
		tap(settings.findViewById(R.id.btn_done));
		tap(rowWithText(settings, act.getString(R.string._103_14)));	// default calendar
		tap(rowWithText(settings, "Work cal"));
		tap(settings.findViewById(R.id.btn_done));
		tap(settings.findViewById(R.id.btn_done));

		ContentValues row = folderRow(idx);
		assertEquals(2, (int) row.getAsInteger("iconidx"));
		assertEquals(-3, (int) row.getAsInteger("bgidx"));
		assertEquals("" + calId, row.getAsString("defaultcalendar"));
		assertEquals("Plans", row.getAsString("title"));
	}

	/** Visibility tab of "All notes": unticking to-dos hides them from the all-notes list and keeps the choice. */
	@Test
	public void hideToDosFromAllNotes() throws Exception {
		t_Note todo = new t_Note();
		todo.setTitle("Buy milk");
		todo.setNotetype(1);
		mgr_Database.init(RuntimeEnvironment.getApplication());
		mgr_Database.insertNoteWithNoteData(todo, "", "");
		start();
		assertTrue(listed("Buy milk"));
		tap(act.findViewById(R.id.btn_icon_edit));
		View top = editorRow(mgr_Popup.getPopup().getContentView(), act.getString(R.string._05_02));
		tap(top.findViewById(R.id.item_button));
		View settings = mgr_Popup.getPopup().getContentView();
		tap(rowWithText(settings, act.getString(R.string._21_19)));		// to-do: untick
		tap(settings.findViewById(R.id.btn_done));
		assertFalse(listed("Buy milk"));
		assertEquals(0, new org.json.JSONObject(G.Config.getmData().allNNocaFolder).getInt("calfilter") & 0x10);
	}

	/** Folder settings lock switch → new passcode twice → locked; the shelf asks for it (a wrong one first); unlock. */
	@Test
	public void lockFolderAndReopenWithPasscode() throws Exception {
		int idx = folder("Private");
		start();
		openSettingsFromEditor("Private");
		tap(mgr_Popup.getPopup().getContentView().findViewById(R.id.item_switch1));
		typeCode(latestPopup().getContentView(), "1234");			// new passcode
		typeCode(latestPopup().getContentView(), "1234");			// again
		assertEquals(1, (int) folderRow(idx).getAsInteger("lock"));
		assertEquals(View.VISIBLE, shelfItem(idx).findViewById(R.id.img_folderinfo_lock).getVisibility());
		tap(mgr_Popup.getPopup().getContentView().findViewById(R.id.btn_done));		// settings: back to the editor
		tap(mgr_Popup.getPopup().getContentView().findViewById(R.id.btn_done));		// editor: closed
		assertFalse(mgr_Popup.isShowing());

		touch(shelfItem(idx));
		assertTrue(G.App.mSelectFolder != idx);
		typeCode(a_AwesomeNote.mPopupBase, "9999");					// wrong: asked again
		assertTrue(G.App.mSelectFolder != idx);
		assertNotNull(a_AwesomeNote.mPopupBase.findViewById(R.id.pass_keypad_1));
		typeCode(a_AwesomeNote.mPopupBase, "1234");
		assertEquals(idx, G.App.mSelectFolder);
		assertEquals(0, a_AwesomeNote.mPopupBase.getChildCount());

		openSettingsFromEditor("Private");
		tap(mgr_Popup.getPopup().getContentView().findViewById(R.id.item_switch1));
		typeCode(latestPopup().getContentView(), "1234");
		assertEquals(0, (int) folderRow(idx).getAsInteger("lock"));
	}

	/** Delete from the folder settings keeping the notes; delete from the editor's icon with the notes. */
	@Test
	public void deleteFolderWithAndWithoutNotes() throws Exception {
		int keep = folder("Old");
		int kept = note("kept note", keep);
		int drop = folder("Trash me");
		int gone = note("gone note", drop);
		start();

		openSettingsFromEditor("Old");
		tap(rowWithText(mgr_Popup.getPopup().getContentView(), act.getString(R.string._20_02)));
		tap(latestPopup().getContentView().findViewById(R.id.btn_delete_folder));
		assertNull(folderRow(keep));
		assertNull(onShelf(keep));
		assertEquals(0, (int) row("SELECT folderidx FROM note WHERE idx = ?", "" + kept).getAsInteger("folderidx"));

		tap(act.findViewById(R.id.btn_icon_edit));
		View editor = mgr_Popup.getPopup().getContentView();
		View r = editorRow(editor, "Trash me");
		tap(r.findViewById(R.id.item_delete));
		tap(latestPopup().getContentView().findViewById(R.id.btn_delete_folder_note));
		assertNull(folderRow(drop));
		assertNull(row("SELECT idx FROM note WHERE idx = ?", "" + gone));
		assertNull(findText(editor, "Trash me"));
		assertNull(onShelf(drop));
	}

	/** Drag a folder by its handle in the folder editor onto the next row → the two swap places. */
	@Test
	public void reorderFoldersByDragging() throws Exception {
		start();
		tap(act.findViewById(R.id.btn_icon_edit));
		ListView list = (ListView) mgr_Popup.getPopup().getContentView().findViewById(R.id.folder_list);
		assertTrue(list instanceof p_Main_FolderEdit_Dnd);
		t_Folder first = G.App.getMFolderList().get(0), second = G.App.getMFolderList().get(1);
		View row1 = list.getChildAt(1), row2 = list.getChildAt(2);
		View handle = row1.findViewById(R.id.item_drag_layout);
		int[] l = new int[2], h = new int[2];
		list.getLocationInWindow(l);
		handle.getLocationInWindow(h);
		float x = h[0] - l[0] + handle.getWidth() / 2f, y = h[1] - l[1] + handle.getHeight() / 2f;
		float y2 = row2.getTop() + row2.getHeight() / 2f + 2;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, (y + y2) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, x, y2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, x, y2, 0));
		AppHost.idle(500);

		int o1 = folderRow(first.getIdx()).getAsInteger("orderidx"), o2 = folderRow(second.getIdx()).getAsInteger("orderidx");
		assertTrue("first now after second", o1 > o2);
		assertEquals(second.getIdx(), G.App.getMFolderList().get(0).getIdx());
		assertEquals(first.getIdx(), G.App.getMFolderList().get(1).getIdx());
	}

	/**
	 * The add popup's blank button adds a spacer (type -2), shown as an empty slot; the editor's delete icon
	 * on the spacer asks once and removes it.
	 */
	@Test
	public void addAndRemoveBlankSpacer() throws Exception {
		start();
		int before = G.App.getMFolderList().size();
		tap(act.findViewById(R.id.btn_icon_edit));
		tap(mgr_Popup.getPopup().getContentView().findViewById(R.id.btn_add));
		tap(latestPopup().getContentView().findViewById(R.id.btn_add_blank));
		assertEquals(before + 1, G.App.getMFolderList().size());
		t_Folder last = G.App.getMFolderList().get(before);
		assertEquals(-2, (int) folderRow(last.getIdx()).getAsInteger("type"));
		assertEquals(View.GONE, shelfItem(last.getIdx()).getVisibility());

		View r = editorRow(mgr_Popup.getPopup().getContentView(), last.getIdx());
		assertNotNull(findText(r, "< " + act.getString(R.string._21_20) + " >"));
		tap(r.findViewById(R.id.item_delete));
		tap(latestPopup().getContentView().findViewById(R.id.item_button1));		// confirm
		assertNull(folderRow(last.getIdx()));
		assertNull(onShelf(last.getIdx()));
	}

	/** With 512 folders the add button shows the limit message and adds nothing. */
	@Test
	public void folderLimitRefusesAnother() throws Exception {
		start();
		// The folders are added behind the shelf's back (as a sync would): the guard counts the rows.
		while (mgr_Database.getFolderSize() < 512) mgr_Database.insertFolder("f");
		tap(act.findViewById(R.id.btn_icon_edit));
		tap(mgr_Popup.getPopup().getContentView().findViewById(R.id.btn_add));
		assertNotNull(findText(latestPopup().getContentView(), act.getString(R.string._108_05)));
		assertEquals(512, mgr_Database.getFolderSize());
	}

	/** Paging the shelf to the new folder and tapping it selects it and lists its notes only. */
	@Test
	public void openFolderListsItsNotes() throws Exception {
		int idx = folder("Kitchen");
		note("Soup", idx);
		note("Loose end", 0);
		start();
		View item = shelfItem(idx), next = described(act.findViewById(R.id.folder_list_items), act.getString(R.string._123_16));
		assertFalse(item.getGlobalVisibleRect(new Rect()));		// on the last page
		while (!item.getGlobalVisibleRect(new Rect()) && w_FolderList.mSelectPage < w_FolderList.mMaxPage - 1) tap(next);
		assertTrue(item.getGlobalVisibleRect(new Rect()));
		touch(item);
		assertEquals(idx, G.App.mSelectFolder);
		assertTrue(listed("Soup"));
		assertFalse(listed("Loose end"));
	}

	/** The book's page lists only the notes without a folder; its cover lists all notes. */
	@Test
	public void showUncategorisedThenAllNotes() throws Exception {
		int idx = folder("Box");
		note("Filed", idx);
		note("Loose end", 0);
		start();
		tap(act.findViewById(R.id.btn_book_page));
		assertEquals(-2, G.App.mSelectFolder);
		assertTrue(listed("Loose end"));
		assertFalse(listed("Filed"));
		tap(act.findViewById(R.id.btn_book_cover));
		assertEquals(-1, G.App.mSelectFolder);
		assertTrue(listed("Loose end"));
		assertTrue(listed("Filed"));
	}

	/** The shelf's counts: all notes, notes without a folder, a folder's notes and its due to-dos. */
	@Test
	public void shelfShowsCounts() throws Exception {
		int idx = folder("Counted");
		int all = count("SELECT count(*) FROM note"), loose = count("SELECT count(*) FROM note WHERE folderidx = 0");
		note("plain", idx);
		t_Note todo = new t_Note();
		todo.setTitle("overdue");
		todo.setFolderidx(idx);
		todo.setNotetype(1);
		todo.setNodate(0);
		todo.setDuedate(new java.util.Date(System.currentTimeMillis() - 86400000L));
		mgr_Database.insertNoteWithNoteData(todo, "", "");
		note("loose", 0);
		start();
		assertEquals("" + (all + 3), text(R.id.txt_book_left));
		assertEquals("" + (loose + 1), text(R.id.txt_book_right));
		View item = shelfItem(idx);
		assertEquals("2", ((TextView) item.findViewById(R.id.txt_folder_note_num)).getText().toString());
		assertEquals("1", ((TextView) item.findViewById(R.id.txt_folder_note_overnum)).getText().toString());
		assertEquals(View.VISIBLE, item.findViewById(R.id.txt_folder_note_overnum).getVisibility());
		assertEquals("" + java.util.Calendar.getInstance().get(java.util.Calendar.DATE), text(R.id.txt_main_day));
	}

	/**
	 * With the list and calendar open, a quick swipe left slides the list over the shelf, one right slides it
	 * back; turned upright, the panels take their portrait places and the shelf its portrait pages.
	 */
	@Test
	public void swipeMovesTheListPanel() throws Exception {
		start();
		swipe(640, 640, 400);							// a tap closes the first-run help
		assertNull(act.findViewById(99999999));
		tap(act.findViewById(R.id.btn_calendar));
		v_Side side = a_AwesomeNote.getSideView();
		assertEquals(2, side.getState());
		swipe(900, 300, 750);
		assertEquals(1, side.getState());
		assertEquals(side.getSideStateX(), (int) side.getSideX());
		assertTrue(side.getSideX() < 340);
		swipe(700, 1250, 750);
		assertEquals(2, side.getState());
		assertEquals(340, (int) side.getSideX());

		RuntimeEnvironment.setQualifiers("w800dp-h1280dp-port-mdpi");
		controller.configurationChange(act.getResources().getConfiguration());
		AppHost.idle(1000);
		assertEquals(5, side.getState());
		assertEquals(side.getSideStateX(), (int) side.getSideX());
		assertEquals(15, w_FolderList.mPageItems);
	}

	/** Long-press a note in the list and drop it on a shelf folder → the note moves into that folder. */
	@Test
	public void dragNoteOntoFolder() throws Exception {
		int n = note("Drag me", 0);
		start();
		t_Folder target = G.App.getMFolderList().get(0);
		dragNote("Drag me", shelfItem(target.getIdx()));
		assertEquals(target.getIdx(), (int) noteFolder(n));
	}

	/** Drop a folder's note on the "uncategorised" book → the note leaves its folder. */
	@Test
	public void dragNoteOntoUncategorisedBook() throws Exception {
		int idx = folder("Holder");
		int n = note("Unfile me", idx);
		start();
		touch(shelfItem(idx));
		dragNote("Unfile me", act.findViewById(R.id.btn_book_right_lay));
		assertEquals(0, (int) noteFolder(n));
		assertFalse(listed("Unfile me"));
	}

	// ---- helpers ----

	private static Integer noteFolder(int noteIdx) {
		return row("SELECT folderidx FROM note WHERE idx = ?", "" + noteIdx).getAsInteger("folderidx");
	}

	/**
	 * Long-presses the note's list row, which starts the drag, then delivers the drag to the window as the system's
	 * drag service does: started where the row is, moved onto the target, dropped there, ended.
	 */
	private void dragNote(String title, View target) throws Exception {
		View row = listRow(title);
		assertTrue(row.performLongClick());
		AppHost.idle(100);
		View decor = act.getWindow().getDecorView();
		int[] from = centre(row), to = centre(target);
		decor.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, from, row));
		decor.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_LOCATION, to, row));
		decor.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, to, row));
		decor.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, to, row));
		AppHost.idle(500);
	}

	private static int[] centre(View v) {
		int[] p = new int[2];
		v.getLocationInWindow(p);
		return new int[] { p[0] + v.getWidth() / 2, p[1] + v.getHeight() / 2 };
	}

	/** DragEvent.obtain is the system's (hidden) factory. */
	private static DragEvent dragEvent(int action, int[] at, Object localState) throws Exception {
		for (java.lang.reflect.Method m : DragEvent.class.getDeclaredMethods()) {
			if (m.getName().equals("obtain") && m.getParameterCount() == 12) {
				m.setAccessible(true);
				return (DragEvent) m.invoke(null, action, (float) at[0], (float) at[1], 0f, 0f, 0, localState,
						new ClipDescription("", new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN }), ClipData.newPlainText("", ""),
						null, null, action == DragEvent.ACTION_DROP);
			}
		}
		throw new AssertionError("no DragEvent.obtain");
	}

	/** The note list's item for this note (a row, or a cell of a thumbnail row), scrolled into view. */
	private View listRow(String title) {
		ListView list = (ListView) act.findViewById(R.id.listView_notelist);
		for (int pos = 0; pos < list.getCount(); pos++) {
			list.setSelection(pos);
			AppHost.idle(100);
			View v = findNote(list, title);
			if (v != null) return v;
		}
		throw new AssertionError("no list row " + title);
	}

	/** Whether the note list shows a row with this text, scrolling through it as the user would. */
	private boolean listed(String text) {
		ListView list = (ListView) act.findViewById(R.id.listView_notelist);
		boolean found = false;
		for (int pos = 0; pos < list.getCount() && !found; pos += Math.max(1, list.getChildCount() - 1)) {
			list.setSelection(pos);
			AppHost.idle(100);
			found = findText(list, text) != null;
		}
		list.setSelection(0);
		AppHost.idle(100);
		return found;
	}

	/** A fast horizontal swipe across the screen, as the touch screen delivers it to the activity. */
	private void swipe(float fromX, float toX, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		act.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 5; i++)
			act.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
		act.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
		AppHost.idle(1000);
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static int count(String sql, String... args) {
		return row(sql, args).getAsInteger("count(*)");
	}

	/** A folder made in the database before the start; returns its idx. */
	private static int folder(String title) {
		mgr_Database.init(RuntimeEnvironment.getApplication());
		t_Folder f = mgr_Database.getFolderInfo(mgr_Database.insertFolder("").getIdx());
		f.setTitle(title);
		mgr_Database.updateFolderWithFolderData(f);
		return f.getIdx();
	}

	/** A note made in the database before the start; returns its idx. */
	private static int note(String title, int folderIdx) {
		mgr_Database.init(RuntimeEnvironment.getApplication());
		t_Note n = new t_Note();
		n.setTitle(title);
		n.setFolderidx(folderIdx);
		return mgr_Database.insertNoteWithNoteData(n, title + " body", title + " body").getIdx();
	}

	private static ContentValues folderRow(int idx) {
		return row("SELECT * FROM notefolder WHERE idx = ?", "" + idx);
	}

	/** Folder editor → the folder's row → its settings popup. */
	private void openSettingsFromEditor(String title) {
		tap(act.findViewById(R.id.btn_icon_edit));
		View r = editorRow(mgr_Popup.getPopup().getContentView(), title);
		tap(r.findViewById(R.id.item_button));
		assertTrue(mgr_Popup.getPopup() instanceof p_Note_FolderSettings);
	}

	/** The folder editor's row showing this title, scrolled into view as the user would. */
	private static View editorRow(View editor, String title) {
		return editorRow(editor, f -> title.equals(f.getTitle()));
	}

	private static View editorRow(View editor, int idx) {
		return editorRow(editor, f -> f.getIdx() == idx);
	}

	private static View editorRow(View editor, java.util.function.Predicate<t_Folder> which) {
		ListView list = (ListView) editor.findViewById(R.id.folder_list);
		for (int pos = 0; pos < list.getCount(); pos++) {
			if (!(list.getItemAtPosition(pos) instanceof t_Folder) || !which.test((t_Folder) list.getItemAtPosition(pos))) continue;
			list.setSelection(pos);
			AppHost.idle(200);
			return list.getChildAt(pos - list.getFirstVisiblePosition());
		}
		throw new AssertionError("no editor row");
	}

	/** The shelf's item for this folder. */
	private View shelfItem(int idx) {
		View v = onShelf(idx);
		assertNotNull("no shelf item " + idx, v);
		return v;
	}

	private View onShelf(int idx) {
		java.util.ArrayList<View> out = new java.util.ArrayList<>();
		collectTagged(act.findViewById(R.id.folder_list_items), out);
		for (View v : out) if (((t_Folder) v.getTag()).getIdx() == idx) return v;
		return null;
	}

	private static void collectTagged(View v, java.util.List<View> out) {
		if (v.getTag() instanceof t_Folder) out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTagged(((ViewGroup) v).getChildAt(i), out);
	}

	/** A tap as the touch screen delivers it: down and up at the same place. */
	private static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 5, 5, 0));
		AppHost.idle(500);
	}

	private static final int[] KEYS = { R.id.pass_keypad_0, R.id.pass_keypad_1, R.id.pass_keypad_2, R.id.pass_keypad_3,
			R.id.pass_keypad_4, R.id.pass_keypad_5, R.id.pass_keypad_6, R.id.pass_keypad_7, R.id.pass_keypad_8, R.id.pass_keypad_9 };

	/** Types a passcode on the keypad under root. */
	private static void typeCode(View root, String code) {
		for (char c : code.toCharArray()) root.findViewById(KEYS[c - '0']).performClick();
		AppHost.idle(500);
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The clickable row holding a TextView with this text. */
	private static View rowWithText(View root, String text) {
		TextView t = findText(root, text);
		assertNotNull("no view shows " + text, t);
		View v = t;
		while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
		return v;
	}

	private static View described(View v, String description) {
		if (description.contentEquals(String.valueOf(v.getContentDescription()))) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = described(((ViewGroup) v).getChildAt(i), description);
				if (f != null) return f;
			}
		return null;
	}

	/** The n-th (0-based) view with this id under root, in tree order. */
	private static View nth(View root, int id, int n) {
		java.util.ArrayList<View> out = new java.util.ArrayList<>();
		collect(root, id, out);
		return out.size() > n ? out.get(n) : null;
	}

	private static void collect(View v, int id, java.util.List<View> out) {
		if (v.getId() == id) out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
	}

	/** The first row of a query on the app's database, or null. */
	private static ContentValues row(String sql, String... args) {
		String path = RuntimeEnvironment.getApplication().getDatabasePath("notebase").getPath();
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery(sql, args)) {
			if (!c.moveToFirst()) return null;
			ContentValues cv = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, cv);
			return cv;
		}
	}
}
