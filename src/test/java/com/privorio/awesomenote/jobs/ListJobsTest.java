/*
 * Robolectric tests that drive the note list through its real views, on a landscape screen of 1280
 * by 800 dp. Each test seeds folders, notes, to-dos or tags through mgr_Database and refreshes the
 * shelf, then clicks, taps or drags views found by id or by shown text. It checks both the rows
 * the list shows and what the database stored. The helpers share the app's static views, reached
 * through side(), main() and w_NoteList. Every click that opens a popup or changes the list is
 * followed by AppHost.idle, so posted work has run before anything is read back.
 */
package com.privorio.awesomenote.jobs;

import static com.privorio.awesomenote.jobs.NoteSteps.dragEvent;
import static com.privorio.awesomenote.jobs.NoteSteps.findText;
import static com.privorio.awesomenote.jobs.NoteSteps.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.awesomenote.ui.notelist.w_NoteList_View_Default;
import com.privorio.awesomenote.ui.setting.a_SettingMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Jobs of the note list, each from the program's start: list layout and sort order, search by
 * text and tag, multi-select move and delete, the Today tabs and rescheduling by drop, the recent
 * notes panel, and renaming and deleting tags in the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ListJobsTest {
	/**
	 * The started activity; drop() takes its decor view to dispatch drag events, and the tag test
	 * reads the next activity it started.
	 */
	private a_AwesomeNote mActivity;

	@Before
	public void setUp() throws Exception {
		// A fresh start before every test, so each test builds its own folders and notes from an
		// empty list of actions.
		mActivity = AppHost.start().get();
	}

	/** The layout popup switches the folder to the list layout; the choice is stored with the folder. */
	@Test
	public void listLayout_isSwitchedAndStoredWithTheFolder() {
		t_Folder tFolder = folder("Layouts");
		note(tFolder.getIdx(), 0, "Alpha");
		note(tFolder.getIdx(), 0, "Beta");
		openFolder(tFolder.getIdx());
		// Before any choice the list type is 0; the pick below must change it to 1.
		assertEquals(0, w_NoteList.mListViewType);

		click(R.id.btn_arrow_bg_view);
		AppHost.idle(300);
		// The label at index 1 of the table in selectLayout, so this is the same choice
		// selectLayout(1) makes.
		clickText(popup(), str(R.string._23_18));
		AppHost.idle(300);

		assertEquals(1, mgr_Database.getFolderInfo(tFolder.getIdx()).getListviewmode());
		assertEquals(1, w_NoteList.mListViewType);
		List<View> tRows = rows();
		assertEquals(2, tRows.size());
		// In layout 1 each row the list builds is a w_NoteList_View_Default.
		for (View tRow : tRows) assertTrue(tRow instanceof w_NoteList_View_Default);
	}

	/** Sort by title, then turn the direction round; both are stored with the folder. */
	@Test
	public void sortByTitle_thenDescending() {
		// Mixed case is on purpose: plain code-point order would put "Cherry" first ('C' is 67,
		// 'a' is 97), so the expected apple, banana, Cherry shows the title sort ignores case.
		t_Folder tFolder = folder("Sorting");
		note(tFolder.getIdx(), 0, "banana");
		note(tFolder.getIdx(), 0, "Cherry");
		note(tFolder.getIdx(), 0, "apple");
		openFolder(tFolder.getIdx());

		click(R.id.btn_arrow_bg_sort);
		AppHost.idle(300);
		clickText(popup(), str(R.string._23_03));
		AppHost.idle(300);
		assertEquals(Arrays.asList("apple", "banana", "Cherry"), titles());

		click(R.id.btn_arrow_bg_sort);
		AppHost.idle(300);
		// A second pick from the same popup turns the order round, giving Cherry, banana, apple.
		clickText(popup(), str(R.string._37_02));
		AppHost.idle(300);
		assertEquals(Arrays.asList("Cherry", "banana", "apple"), titles());

		t_Folder tStored = mgr_Database.getFolderInfo(tFolder.getIdx());
		// After sorting by title and turning the direction, both stored order values read back as
		// 1.
		assertEquals(1, tStored.getListorder());
		assertEquals(1, tStored.getListorder2());
	}

	/** The search bar filters the list by the typed text, and by a tag picked from the tag popup. */
	@Test
	public void search_byTextAndByTag() {
		t_Folder tFolder = folder("Searching");
		// addTag returns the tag's index, which the note's tags string must carry.
		int tTrip = mgr_Database.addTag("trip", false);
		t_Note tTagged = new t_Note();
		tTagged.setFolderidx(tFolder.getIdx());
		tTagged.setTitle("Packing list");
		// Each tag is written as its index padded to five digits, a bar, then its name; index 3
		// would give "00003|trip".
		tTagged.setTags(String.format("%05d|trip", tTrip));
		mgr_Database.insertNoteWithNoteData(tTagged, "socks and a hat", "socks and a hat");
		note(tFolder.getIdx(), 0, "Harbour walk");
		note(tFolder.getIdx(), 0, "Groceries");
		openFolder(tFolder.getIdx());
		selectLayout(1);

		click(R.id.icon_search);
		EditText tBody = (EditText) side().findViewById(R.id.w_notelist_view_search_bodytxt);
		// Lowercase "harb" must still find "Harbour walk"; the longer wait lets the delayed search
		// run before rows are read.
		tBody.setText("harb");
		AppHost.idle(1200);
		assertEquals(Arrays.asList("Harbour walk"), titles());

		// The typed text is cleared first, because "harb" matches neither the title nor the body
		// of "Packing list" and would hide it under the tag filter.
		side().findViewById(R.id.w_notelist_view_search_txt_del).performClick();
		AppHost.idle(300);
		side().findViewById(R.id.w_notelist_view_search_taglay).performClick();
		AppHost.idle(300);
		clickText(popup(), "trip");
		AppHost.idle(300);
		assertEquals(Arrays.asList("Packing list"), titles());
	}

	/** Edit mode, select two notes, move them to another folder; then select one and delete it. */
	@Test
	public void multiSelect_moveToFolder_thenDelete() {
		t_Folder tFrom = folder("Inbox");
		t_Folder tTo = folder("Archive");
		t_Note tOne = note(tFrom.getIdx(), 0, "One");
		t_Note tTwo = note(tFrom.getIdx(), 0, "Two");
		note(tFrom.getIdx(), 0, "Three");
		openFolder(tFrom.getIdx());
		selectLayout(1);

		// In edit mode a click on a row selects it instead of opening it.
		click(R.id.btn_icon_editlist);
		row("One").performClick();
		row("Two").performClick();
		assertTrue(side().findViewById(R.id.btn_listedit_move).isEnabled());
		click(R.id.btn_listedit_move);
		AppHost.idle(300);
		View tPopup = popup();
		ListView tFolders = (ListView) tPopup.findViewById(R.id.folder_list);
		// Brings the end of the folder list into view; a ListView only has child views for rows on
		// screen, and clickText searches views.
		tFolders.setSelection(tFolders.getCount() - 1);
		AppHost.idle(100);
		clickText(tFolders, "Archive");
		// The choice of folder is only applied when the popup's done button is pressed.
		tPopup.findViewById(R.id.btn_done).performClick();
		AppHost.idle(300);

		assertEquals(tTo.getIdx(), mgr_Database.getNoteWithIdx(tOne.getIdx()).getFolderidx());
		assertEquals(tTo.getIdx(), mgr_Database.getNoteWithIdx(tTwo.getIdx()).getFolderidx());
		assertEquals(Arrays.asList("Three"), titles());

		click(R.id.btn_icon_editlist);
		row("Three").performClick();
		click(R.id.btn_listedit_delete);
		AppHost.idle(300);
		// The first button of the confirmation popup carries out the delete.
		popup().findViewById(R.id.item_button1).performClick();
		AppHost.idle(300);
		assertEquals(0, mgr_Database.getNoteListByFolderCount(tFrom.getIdx()));
		// Deleting the last selected note also leaves edit mode.
		assertFalse(w_NoteList.mIsListEdit);
	}

	/** The Today button shows today's and tomorrow's counts; tab 2 lists today and overdue, tab 5 the completed. */
	@Test
	public void today_countsAndTabs() {
		// Days are counted from today: -2 is two days ago, 1 is tomorrow; the last argument marks
		// the to-do done.
		todo("Overdue", -2, false);
		todo("Due today", 0, false);
		todo("Due tomorrow", 1, false);
		todo("Done already", 0, true);

		main().findViewById(R.id.btn_today).performClick();
		AppHost.idle(300);
		// Two to-dos are due today, but the count is 1: the done one is not counted, nor is the
		// overdue one.
		assertEquals("1", ((TextView) side().findViewById(R.id.item_text_today_count)).getText().toString());
		assertEquals("1", ((TextView) side().findViewById(R.id.item_text_tomorrow_count)).getText().toString());

		side().findViewById(R.id.item_tab2).performClick();
		AppHost.idle(300);
		List<String> tToday = titles();
		// Contains checks leave the order of rows open; the list's text is the failure message.
		assertTrue(tToday.toString(), tToday.contains("Overdue") && tToday.contains("Due today"));
		assertFalse(tToday.toString(), tToday.contains("Due tomorrow") || tToday.contains("Done already"));

		side().findViewById(R.id.item_tab5).performClick();
		AppHost.idle(300);
		List<String> tDone = titles();
		assertTrue(tDone.toString(), tDone.contains("Done already"));
		assertFalse(tDone.toString(), tDone.contains("Due today"));
	}

	/** A to-do dropped on the tomorrow tab is due tomorrow; dropped on the change tab, "no date" clears its date. */
	@Test
	public void today_dropOnTabsReschedules() {
		t_Note tFirst = todo("Call the bank", 0, false);
		t_Note tSecond = todo("Water plants", 0, false);
		main().findViewById(R.id.btn_today).performClick();
		AppHost.idle(300);

		drop(row("Call the bank"), side().findViewById(R.id.item_tab3));
		Calendar tTomorrow = Calendar.getInstance();
		tTomorrow.add(Calendar.DAY_OF_MONTH, 1);
		Calendar tDue = Calendar.getInstance();
		tDue.setTime(mgr_Database.getNoteWithIdx(tFirst.getIdx()).getDuedate());
		// Only the day is compared, since a drop sets the date and the time of day is not checked.
		assertEquals(tTomorrow.get(Calendar.DAY_OF_YEAR), tDue.get(Calendar.DAY_OF_YEAR));

		drop(row("Water plants"), side().findViewById(R.id.item_tab4));
		AppHost.idle(300);
		// The fifth item of the change popup is the "no date" choice.
		popup().findViewById(R.id.item_layout5).performClick();
		AppHost.idle(300);
		// The "no date" choice stores this fixed time as the due date, and the test checks it
		// exactly.
		assertEquals(10000000000000L, mgr_Database.getNoteWithIdx(tSecond.getIdx()).getDuedate().getTime());
	}

	/** Opened notes appear in the recent panel; switch to the edited list and back, open from a recent row, clear. */
	@Test
	public void recentList_viewedEditedOpenAndClear() {
		t_Folder tFolder = folder("Recent");
		t_Note tReadMe = note(tFolder.getIdx(), 0, "Read me");
		note(tFolder.getIdx(), 0, "Other");
		openFolder(tFolder.getIdx());
		selectLayout(1);

		// Opening each note is what puts it in the recent panel; the wait lets the note view open.
		row("Read me").performClick();
		AppHost.idle(500);
		row("Other").performClick();
		AppHost.idle(500);
		main().findViewById(R.id.btn_book_cover).performClick();
		AppHost.idle(300);
		// The most recently opened note comes first.
		assertEquals(Arrays.asList("Other", "Read me"), recentTitles());

		// The checkbox switches to the edited list; neither note was edited, so it is empty, and a
		// second click switches back.
		main().findViewById(R.id.checkbox_view_only).performClick();
		assertTrue(recentTitles().isEmpty());
		main().findViewById(R.id.checkbox_view_only).performClick();

		((ViewGroup) main().findViewById(R.id.layout_recent_body)).getChildAt(1).performClick();
		AppHost.idle(500);
		// Child 1 is "Read me", the second row, since the newest is first.
		assertEquals(tReadMe.getIdx(), a_AwesomeNote.getNoteView().mNoteData.getIdx());

		main().findViewById(R.id.btn_clear).performClick();
		assertTrue(recentTitles().isEmpty());
		// With the list cleared, the clear button is disabled.
		assertFalse(main().findViewById(R.id.btn_clear).isEnabled());
	}

	/** Settings, Manage tags: rename a tag (an empty name is refused), then delete it; the note keeps its other tag. */
	@Test
	public void manageTags_renameRefusesEmptyName_thenDelete() {
		t_Folder tFolder = folder("Tagged");
		int tIdx = mgr_Database.addTag("work", false);
		// "homework" contains "work", so the checks below also show that renaming and deleting
		// "work" leave the longer tag untouched.
		int tOther = mgr_Database.addTag("homework", false);
		t_Note tNote = new t_Note();
		tNote.setFolderidx(tFolder.getIdx());
		tNote.setTitle("Report");
		tNote.setTags(String.format("%05d|work|%05d|homework", tIdx, tOther));
		tNote = mgr_Database.insertNoteWithNoteData(tNote, "quarterly", "quarterly");

		main().findViewById(R.id.btn_icon_setup).performClick();
		// Robolectric records the started activity instead of launching it, so the settings screen
		// is built from that recorded intent.
		Intent tIntent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(a_SettingMain.class.getName(), tIntent.getComponent().getClassName());
		a_SettingMain tSettings = Robolectric.buildActivity(a_SettingMain.class, tIntent).setup().get();
		AppHost.idle(1000);
		ListView tMenu = (ListView) tSettings.findViewById(android.R.id.list);
		// The window gives its first focusable view, the menu list, the focus when it is shown
		// (target SDK 23); the input popup is placed at the focused view.
		tMenu.requestFocus();
		// The shadow's current focus is set as well, since the popup is placed at the view the
		// window reports as focused.
		shadowOf(tSettings).setCurrentFocus(tMenu);
		int tPos = tMenu.getPositionForView(findText(tMenu, str(R.string._155_01)));
		// ListView children exist only for rows on screen, so the child index is the position
		// minus the first visible position.
		tMenu.performItemClick(tMenu.getChildAt(tPos - tMenu.getFirstVisiblePosition()), tPos, tPos);
		AppHost.idle(500);

		View tRow = tagRow(tSettings, "work");
		// The second text of a tag row is the number of notes carrying it, here 1.
		assertEquals("1", ((TextView) tRow.findViewById(R.id.txt_item2)).getText().toString());

		rename(tRow, "");
		// An empty name is refused: the row is still found under "work".
		assertNotNull(tagRow(tSettings, "work"));

		rename(tagRow(tSettings, "work"), "office");
		assertNull(tagRow(tSettings, "work"));
		assertNotNull(tagRow(tSettings, "office"));
		// Tag names come back in the note's order, with the renamed one in its place.
		assertEquals(Arrays.asList("office", "homework"), mgr_Database.getTagsFromNote(tNote.getIdx()));

		tagRow(tSettings, "office").findViewById(R.id.btn_delete).performClick();
		AppHost.idle(300);
		popup().findViewById(R.id.btn_r).performClick();
		AppHost.idle(300);
		assertNull(tagRow(tSettings, "office"));
		// -1 means no tag has that name any more.
		assertEquals(-1, mgr_Database.getTagId("office"));
		assertEquals(Arrays.asList("homework"), mgr_Database.getTagsFromNote(tNote.getIdx()));	// the other tag stays whole
	}

	// ---- helpers ----

	/** The content of the popup window shown last. */
	private static View popup() {
		// Robolectric's shadow of the application keeps the latest popup window; checking that it
		// is showing keeps a dismissed popup from being read as the current one.
		PopupWindow tPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("a popup is shown", tPopup);
		assertTrue("the popup is showing", tPopup.isShowing());
		return tPopup.getContentView();
	}

	private static View side() {
		return a_AwesomeNote.getSideView();
	}

	private static View main() {
		return a_AwesomeNote.getMainView();
	}

	private static void click(int id) {
		// Only looks in the side view; buttons of the main view are found through main() directly.
		side().findViewById(id).performClick();
	}

	private static t_Folder folder(String title) {
		t_Folder tFolder = mgr_Database.insertFolder(title);
		// Without the refresh the shelf would not show the new folder and openFolder could not
		// find it.
		a_AwesomeNote.aNoteRefresh(0, true);
		return tFolder;
	}

	private static t_Note note(int folderIdx, int type, String title) {
		t_Note tNote = new t_Note();
		tNote.setFolderidx(folderIdx);
		tNote.setNotetype(type);
		tNote.setTitle(title);
		// The title is passed for both text arguments.
		tNote = mgr_Database.insertNoteWithNoteData(tNote, title, title);
		a_AwesomeNote.aNoteRefresh(0, true);
		return tNote;
	}

	/** A to-do in no folder, due the given number of days from today at noon. */
	private static t_Note todo(String title, int days, boolean done) {
		Calendar tCal = Calendar.getInstance();
		tCal.add(Calendar.DAY_OF_MONTH, days);
		// Noon fixes the time of day, so "today" and the day offsets do not depend on the hour the
		// test runs.
		tCal.set(Calendar.HOUR_OF_DAY, 12);
		tCal.set(Calendar.MINUTE, 0);
		t_Note tNote = new t_Note();
		tNote.setNotetype(1);
		tNote.setTitle(title);
		tNote.setNodate(0);
		tNote.setDuedate(tCal.getTime());
		tNote.setChecked(done ? 1 : 0);
		tNote = mgr_Database.insertNoteWithNoteData(tNote, title, title);
		a_AwesomeNote.aNoteRefresh(0, true);
		return tNote;
	}

	/** Taps the folder on the shelf as the finger does: down and up on the same spot. */
	private static void openFolder(int idx) {
		View tItem = findTagged(main().findViewById(R.id.folder_list_items), idx);
		assertNotNull("folder " + idx + " on the shelf", tItem);
		long tNow = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart make a short tap, not a long press or a drag.
		MotionEvent tDown = MotionEvent.obtain(tNow, tNow, MotionEvent.ACTION_DOWN, 10, 10, 0);
		MotionEvent tUp = MotionEvent.obtain(tNow, tNow + 50, MotionEvent.ACTION_UP, 10, 10, 0);
		tItem.dispatchTouchEvent(tDown);
		tItem.dispatchTouchEvent(tUp);
		AppHost.idle(500);
	}

	private static View findTagged(View v, int folderIdx) {
		// Depth-first, returning the first view tagged with this folder; null if none is.
		if (v.getTag() instanceof t_Folder && ((t_Folder) v.getTag()).getIdx() == folderIdx) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View tFound = findTagged(((ViewGroup) v).getChildAt(i), folderIdx);
				if (tFound != null) return tFound;
			}
		}
		return null;
	}

	/** Picks a list layout in the layout popup. */
	private void selectLayout(int mode) {
		// The mode is an index into this table: mode 1 gives _23_18.
		int[] tNames = { R.string._23_17, R.string._23_18, R.string._23_19, R.string._23_20, R.string._23_22, R.string._23_23 };
		click(R.id.btn_arrow_bg_view);
		AppHost.idle(300);
		clickText(popup(), str(tNames[mode]));
		AppHost.idle(300);
	}

	/** Clicks the nearest clickable ancestor of the text view showing this text. */
	private static void clickText(View root, String text) {
		View tText = findText(root, text);
		assertNotNull("\"" + text + "\" shown", tText);
		View tView = tText;
		// Climbs from the text to the first ancestor with a click listener; reaching the root
		// without one leaves null and fails the assertion.
		while (tView != null && !tView.hasOnClickListeners()) {
			tView = tView.getParent() instanceof View ? (View) tView.getParent() : null;
		}
		assertNotNull("\"" + text + "\" clickable", tView);
		tView.performClick();
	}

	/** The note rows of the list, in order; the list is laid out tall enough to hold them all, as scrolling would show them. */
	private static List<View> rows() {
		AppHost.idle(100);
		ListView tList = w_NoteList.mListView;
		// Exact 600 by 2000 pixels make the list create views for every row that fits; rows beyond
		// 2000 pixels would be missed.
		tList.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		tList.layout(0, 0, 600, 2000);
		List<View> tRows = new ArrayList<>();
		for (int i = 0; i < tList.getChildCount(); i++) collectRows(tList.getChildAt(i), tRows);
		return tRows;
	}

	private static void collectRows(View v, List<View> out) {
		// A view tagged with a note is one row; its children are not searched further.
		if (v.getTag() instanceof t_Note) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectRows(((ViewGroup) v).getChildAt(i), out);
		}
	}

	private static List<String> titles() {
		List<String> tTitles = new ArrayList<>();
		for (View tRow : rows()) tTitles.add(((t_Note) tRow.getTag()).getTitle());
		return tTitles;
	}

	private static View row(String title) {
		for (View tRow : rows()) if (title.equals(((t_Note) tRow.getTag()).getTitle())) return tRow;
		// The failure names the rows that were there.
		throw new AssertionError("no row " + title + " in " + titles());
	}

	private static List<String> recentTitles() {
		ViewGroup tBody = (ViewGroup) main().findViewById(R.id.layout_recent_body);
		List<String> tTitles = new ArrayList<>();
		for (int i = 0; i < tBody.getChildCount(); i++) {
			tTitles.add(((TextView) tBody.getChildAt(i).findViewById(R.id.item_note_text)).getText().toString());
		}
		return tTitles;
	}

	/** A long press on the row starts the drag; the drag is then carried over the target and dropped. */
	private void drop(View row, View target) {
		// The long click must be handled, or no drag has begun.
		assertTrue(row.performLongClick());
		View tRoot = mActivity.getWindow().getDecorView();
		int[] tAt = new int[2];
		target.getLocationInWindow(tAt);
		// The centre of the target in window coordinates, used for every event so the drop lands
		// on the target.
		float tX = tAt[0] + target.getWidth() / 2f, tY = tAt[1] + target.getHeight() / 2f;
		// The events follow the platform's order: started, location, drop, ended.
		tRoot.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, tX, tY, row));
		tRoot.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_LOCATION, tX, tY, row));
		tRoot.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, tX, tY, row));
		tRoot.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, tX, tY, row));
		AppHost.idle(300);
	}

	private static View tagRow(a_SettingMain settings, String name) {
		View tList = settings.findViewById(R.id.lay_restore_list);
		View tText = findText(tList, name);
		if (tText == null) return null;
		View tRow = tText;
		while (tRow.findViewById(R.id.btn_edit) == null) tRow = (View) tRow.getParent();
		return tRow;
	}

	private static void rename(View row, String name) {
		row.findViewById(R.id.btn_edit).performClick();
		AppHost.idle(300);
		((EditText) popup().findViewById(R.id.eTxt1)).setText(name);
		popup().findViewById(R.id.btn_r).performClick();
		AppHost.idle(300);
	}
}
