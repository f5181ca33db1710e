package com.privorio.awesomenote.jobs;

import static com.privorio.awesomenote.jobs.NoteSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.DragEvent;
import android.view.KeyEvent;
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
import com.privorio.awesomenote.ui.main.v_Note;
import com.privorio.awesomenote.ui.notelist.w_Calendar;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.base.b_Popup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

/**
 * Jobs of note editing and attachments, each run from the program's start through the
 * views the user taps; the results are read back from the note table and the app's folders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoteJobsTest {

	/** A note made from the type chooser keeps the title and body typed into it. */
	@Test
	public void createNote_titleAndBodyAreSaved() throws Exception {
		start();
		v_Note note = newTextNote();

		typeTitle(note, "Groceries");
		typeBody(note, 0, "Milk and eggs");
		click(note, R.id.btn_icon_back);

		ContentValues c = note("Groceries");
		assertEquals(0, (int) c.getAsInteger("notetype"));
		assertEquals("Milk and eggs", c.getAsString("text"));
	}

	/** The mistake the code checks for: a new note left empty is not stored. */
	@Test
	public void emptyNewNote_isNotStored() throws Exception {
		start();
		int before = noteCount();
		v_Note note = newTextNote();
		click(note, R.id.btn_icon_back);
		assertEquals(before, noteCount());
	}

	/** Undo brings back the text before the last edit, redo the edit. */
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

	/** A note made from a long-press on a calendar day is dated that day. */
	@Test
	public void newNoteForCalendarDay() throws Exception {
		start();
		click(a_AwesomeNote.getMainView(), R.id.btn_calendar);
		assertTrue(w_Calendar.thisCalView.mViewCont2[2][3].performLongClick());
		AppHost.idle(500);
		java.util.Date day = sActivity.mGlobal.mNewNoteDate;
		assertNotNull(day);
		popupBody().getChildAt(0).performClick();
		AppHost.idle(500);
		v_Note note = a_AwesomeNote.getNoteView();
		typeBody(note, 0, "Dentist");
		click(note, R.id.btn_icon_back);

		ContentValues c = note("Dentist");
		assertEquals(dayText(day.getTime()), dayText(dateOf(c, "createdate")));
	}

	/** One line typed into the quick-add field with the to-do type becomes a to-do. */
	@Test
	public void quickAddTodo() throws Exception {
		start();
		View qNote = a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_qnote);
		click(qNote, R.id.w_notelist_view_qnote_typeicon_btn);
		assertEquals(mgr_Popup.POPUP_TYPE.SELECT_QNOTE, mgr_Popup.getPopupType());
		popupBody().getChildAt(1).performClick();
		AppHost.idle(300);

		quickAdd("Buy stamps");

		ContentValues c = note("Buy stamps");
		assertEquals(1, (int) c.getAsInteger("notetype"));
		assertEquals("", ((EditText) qNote.findViewById(R.id.w_notelist_view_qnote_text)).getText().toString());
	}

	/** Tapping a list row opens the note with its title and text. */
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

	/** The key bar puts a bullet before the line and makes it a checklist line. */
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

		ContentValues c = note("• Milk");
		assertEquals("\u25FB• Milk", c.getAsString("text"));
	}

	/** Ticking a checklist line of a note is saved as a ticked line. */
	@Test
	public void tickChecklistLine() throws Exception {
		start();
		quickAdd("\u25FBEggs");
		openNote("\u25FBEggs");
		v_Note note = a_AwesomeNote.getNoteView();
		CheckBox box = (CheckBox) note.mNoteBody.get(0).findViewById(R.id.check_note_text);
		assertEquals(View.VISIBLE, box.getVisibility());

		box.performClick();
		click(note, R.id.btn_icon_back);

		ContentValues c = note("Eggs");
		assertEquals("\u2611Eggs", c.getAsString("text"));
	}

	/** The lock button makes the note read-only, also when it is opened again. */
	@Test
	public void lockNote_readOnly() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Contract terms");
		click(note, R.id.btn_icon_doc_lockon);
		click(note, R.id.btn_icon_back);

		ContentValues c = note("Contract terms");
		assertEquals(1, (int) c.getAsInteger("editlock"));
		openNote("Contract terms");
		assertFalse(note.findViewById(R.id.btn_icon_doc_attatch).isEnabled());
		assertFalse(note.findViewById(R.id.btn_icon_doc_trash).isEnabled());
	}

	/** Each tap on the priority button raises the note's priority. */
	@Test
	public void cyclePriority() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Tax return");
		click(note, R.id.btn_check_priority);
		click(note, R.id.btn_check_priority);
		click(note, R.id.btn_icon_back);

		ContentValues c = note("Tax return");
		assertEquals(2, (int) c.getAsInteger("priority"));
	}

	/** The date picked in the creation-date popup becomes the note's creation date. */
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

		ContentValues c = note("Leap day party");
		assertEquals("2020-02-29", dayText(dateOf(c, "createdate")));
	}

	/** The note settings turn a note into a to-do after the confirmation. */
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

		ContentValues c = note("Renew insurance");
		assertEquals(1, (int) c.getAsInteger("notetype"));
	}

	/** The paper and font size chosen in the note settings are saved with the note. */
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

		ContentValues c = note("Poem");
		assertEquals(5, (int) c.getAsInteger("bgidx"));
		assertEquals(Math.max(size, 10) + 2, (int) c.getAsInteger("fontsize"));
	}

	/** The folder picked in the folder popup becomes the note's folder. */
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

		ContentValues c = note("Passport renewal");
		assertEquals(target.getIdx(), (int) c.getAsInteger("folderidx"));
	}

	/** The trash button and its confirmation delete the open note. */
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

	/** The gallery's picture is stored in the image folder and saved with the note. */
	@Test
	public void attachGalleryPhoto() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Holiday");
		attachFromGallery(note);
		click(note, R.id.btn_icon_back);

		ContentValues c = note("Holiday");
		String image = c.getAsString("image");
		assertTrue(image, image.matches("img_\\d+\\.jpg"));
		assertTrue(new File(C.IMAGEFOLDER + image).isFile());
	}

	/** The camera writes where the note asked, and the photo is saved with the note. */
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
		try (OutputStream out = sActivity.getContentResolver().openOutputStream(output)) {
			jpeg().compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		answer(capture, Activity.RESULT_OK, null);
		click(note, R.id.btn_icon_back);

		ContentValues c = note("Whiteboard");
		String image = c.getAsString("image");
		assertEquals(G.mImageFileName, image);
		assertEquals("IMAGE|10", c.getAsString("attachinfo"));
		assertTrue(new File(C.IMAGEFOLDER + image).length() > 0);
	}

	/** A drawing made in the drawing screen is stored in the draw folder and saved with the note. */
	@Test
	public void attachDrawing() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Sketch");
		attachDrawingTo(note);
		click(note, R.id.btn_icon_back);

		ContentValues c = note("Sketch");
		String file = c.getAsString("draw");
		assertTrue(file, file.matches("draw_\\d+\\.jpg"));
		assertTrue(new File(C.DRAWFOLDER + file).isFile());
	}

	/** Tapping an attached drawing opens it in the drawing screen, which saves over it. */
	@Test
	public void reEditDrawing() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Floor plan");
		attachDrawingTo(note);
		String file = G.mImageFileName;
		long size = new File(C.DRAWFOLDER + file).length();

		note.mNoteBody.get(1).findViewById(R.id.img_photo_draw).performClick();
		Intent edit = nextStartedActivity();
		assertEquals(1, edit.getIntExtra("drawingType", -1));
		assertEquals(file, edit.getStringExtra("drawingFileName"));
		drawAndDone(edit, 400);
		answer(edit, Activity.RESULT_OK, null);
		click(note, R.id.btn_icon_back);

		assertEquals(file, note("Floor plan").getAsString("draw"));
		assertTrue(new File(C.DRAWFOLDER + file).length() != size);
	}

	/** Tapping an attached photo hands the picture file to a viewer app. */
	@Test
	public void viewPhotoFullScreen() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Receipt");
		attachFromGallery(note);

		note.mNoteBody.get(1).findViewById(R.id.img_photo).performClick();
		Intent view = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertTrue(new File(view.getData().getPath()).isFile());
		assertEquals(new File(C.IMAGEFOLDER + G.mImageFileName).getPath(), new File(view.getData().getPath()).getPath());
	}

	/** Deleting an attached photo removes it from the note and its file from the image folder. */
	@Test
	public void deleteAttachedPhoto() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Blurry");
		attachFromGallery(note);
		File file = new File(C.IMAGEFOLDER + G.mImageFileName);
		assertTrue(file.isFile());

		note.mNoteBody.get(1).findViewById(R.id.btn_img_export).performClick();
		AppHost.idle(300);
		assertEquals(mgr_Popup.POPUP_TYPE.SELECT_DELETE_MOVE_IMAGE, mgr_Popup.getPopupType());
		popupView(R.id.item_button1).performClick();
		AppHost.idle(300);
		click(note, R.id.btn_icon_back);

		assertFalse(file.exists());
		assertEquals("", note("Blurry").getAsString("image"));
	}

	/** The right arrow of an open note pages to the next note of the list. */
	@Test
	public void pageToNextNote() throws Exception {
		start();
		quickAdd("Page one");
		quickAdd("Page two");
		List<t_Note> list = listNotes();
		int first = Math.min(indexOf(list, "Page one"), indexOf(list, "Page two"));
		openNote(list.get(first).getTitle());
		v_Note note = a_AwesomeNote.getNoteView();

		click(note, R.id.btn_icon_docright);
		assertEquals(list.get(first + 1).getIdx(), note.mNoteData.getIdx());
		assertEquals(list.get(first + 1).getTitle(), ((EditText) note.findViewById(R.id.txt_notelist_title)).getText().toString());
	}

	/** A list row dragged onto the trash and confirmed is deleted. */
	@Test
	public void dragNoteToTrash() throws Exception {
		start();
		quickAdd("Expired coupon");
		View row = listRow("Expired coupon");
		assertTrue(row.performLongClick());
		View root = sActivity.getWindow().getDecorView();
		root.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, 0, 0, row));
		View trash = a_AwesomeNote.DragDelete;
		assertEquals(View.VISIBLE, trash.getVisibility());
		AppHost.idle(100);
		int[] at = new int[2];
		trash.getLocationInWindow(at);
		float x = at[0] + trash.getWidth() / 2f, y = at[1] + trash.getHeight() / 2f;
		root.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_LOCATION, x, y, row));
		root.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, x, y, row));
		root.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, x, y, row));
		AppHost.idle(300);

		b_Popup confirm = (b_Popup) field(sActivity, "mDeletePopup");
		assertTrue(confirm.isShowing());
		confirm.getContentView().findViewById(R.id.item_button1).performClick();
		AppHost.idle(300);
		assertFalse(noteExists("Expired coupon"));
	}

	/** A tag typed under the note is kept in the tag list and with the note. */
	@Test
	public void tagNote() throws Exception {
		start();
		v_Note note = newTextNote();
		typeBody(note, 0, "Quarterly report");
		click(note, R.id.btn_m_tag);
		EditText tag = (EditText) note.findViewById(R.id.layout_tag).findViewById(R.id.tag_edit);
		tag.requestFocus();
		tag.setText("work");
		tag.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppHost.idle(300);
		click(note, R.id.btn_icon_back);

		String tags = note("Quarterly report").getAsString("tagids");
		assertTrue(tags, tags.endsWith("|work"));
		assertTrue(tagExists("work"));
	}
}
