package com.privorio.awesomenote.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.ui.main.a_SDrawing;
import com.privorio.awesomenote.ui.main.v_QuickMemo;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.samsung.samm.common.SObjectStroke;
import com.samsung.spensdk.SCanvasView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The quick memo (text and drawing pages) opened from the bookshelf's sticky button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoDrawingJobsTest {

	/** Each test is a new process: none of the app's static state of an earlier test is left. */
	@Before
	public void newProcess() {
		AppHost.newProcess();
	}

	/** Write on two text pages, undo / redo, close with BACK, find the text again after a restart. */
	@Test
	public void textMemoPagesWithUndoRedoAreKeptAfterRestart() throws Exception {
		ActivityController<a_AwesomeNote> controller = AppHost.start();
		v_QuickMemo memo = openQuickMemo();
		EditText page1 = (EditText) memo.findViewById(R.id.eTxt_text_memo);
		type(page1, "shopping list");
		type(page1, "shopping list milk");

		tap(memo.findViewById(R.id.btn_edit_undo));
		assertEquals("shopping list", page1.getText().toString());
		tap(memo.findViewById(R.id.btn_edit_redo));
		assertEquals("shopping list milk", page1.getText().toString());

		tap(memo.findViewById(R.id.scroll_text_memo2));
		EditText page2 = (EditText) memo.findViewById(R.id.eTxt_text_memo2);
		type(page2, "call the bank");

		pressBack(controller.get());
		assertFalse(a_AwesomeNote.mIsShowQuickMemo);
		assertNotEquals(View.VISIBLE, memo.getVisibility());

		controller.pause().stop().destroy();
		newProcess();
		AppHost.start();
		memo = openQuickMemo();
		assertEquals("shopping list milk", ((EditText) memo.findViewById(R.id.eTxt_text_memo)).getText().toString());
		assertEquals("call the bank", ((EditText) memo.findViewById(R.id.eTxt_text_memo2)).getText().toString());
	}

	/** Pen colour from the picker, a stroke, undo / redo, the eraser; the page is kept in quick.png. */
	@Test
	public void drawingMemoStrokeIsSavedToItsPage() throws Exception {
		ActivityController<a_AwesomeNote> controller = AppHost.start();
		v_QuickMemo memo = openQuickMemo();

		tap(memo.findViewById(R.id.btn_drawing_pen));		// pen already chosen: opens the colour picker
		View picker = mgr_Popup.getPopup().getContentView().findViewById(0);
		touch(picker, MotionEvent.ACTION_DOWN, 265, 149);			// colour row 1, column 5: red
		AppHost.idle(100);

		stroke(memo.mSCanvas, 100, 300, 300, 300);
		assertTrue(isRed(memo.mSCanvas.getBitmap(true).getPixel(200, 300)));
		tap(memo.findViewById(R.id.btn_drawing_undo));
		assertEquals(0, Color.alpha(memo.mSCanvas.getBitmap(true).getPixel(200, 300)));
		tap(memo.findViewById(R.id.btn_drawing_redo));
		assertTrue(isRed(memo.mSCanvas.getBitmap(true).getPixel(200, 300)));

		tap(memo.findViewById(R.id.btn_drawing_erase));	// eraser chosen
		stroke(memo.mSCanvas, 250, 250, 250, 350);

		tap(memo.findViewById(R.id.canvas_container2));	// to page 2: page 1 is written to quick.png
		AppHost.idle(500);
		Bitmap saved = BitmapFactory.decodeFile(C.DRAWFOLDER + "quick.png");
		assertTrue(isRed(saved.getPixel(150, 300)));
		assertEquals(0, Color.alpha(saved.getPixel(250, 300)));

		pressBack(controller.get());
		memo = openQuickMemo();									// page 2 was in front; back to page 1
		tap(memo.findViewById(R.id.canvas_container));
		AppHost.idle(500);
		assertTrue(isRed(memo.mSCanvas.getBitmap(true).getPixel(150, 300)));
		assertEquals(11, G.getPreferences(memo.getContext()).getInt("MIdxPenColor", -1));	// the memo pen is kept
	}

	/** Clear a text page and a drawing page through their clear popups. */
	@Test
	public void clearTextAndDrawingPages() throws Exception {
		start();
		v_QuickMemo memo = openQuickMemo();
		EditText page1 = (EditText) memo.findViewById(R.id.eTxt_text_memo);
		type(page1, "old notes");
		stroke(memo.mSCanvas, 100, 300, 300, 300);

		tap(memo.findViewById(R.id.btn_edit_clear));
		tap(mgr_Popup.getPopup().getContentView().findViewById(R.id.item_button1));
		tap(memo.findViewById(R.id.btn_drawing_clear));
		tap(mgr_Popup.getPopup().getContentView().findViewById(R.id.item_button1));
		AppHost.idle(500);

		assertEquals("", page1.getText().toString());
		assertEquals("", G.getPreferences(memo.getContext()).getString("QuickMemo_txt", null));
		assertFalse(memo.mSCanvas.isUndoable());
		assertEquals(0, Color.alpha(memo.mSCanvas.getBitmap(true).getPixel(200, 300)));
	}

	/** Save a text page as a text note and a drawing page as a drawing note. */
	@Test
	public void saveMemoPagesAsNotes() throws Exception {
		a_AwesomeNote activity = start();
		v_QuickMemo memo = openQuickMemo();
		type((EditText) memo.findViewById(R.id.eTxt_text_memo), "meeting at noon");
		tap(memo.findViewById(R.id.btn_edit_saveas));
		tap(mgr_Popup.getPopup().getContentView().findViewById(R.id.item_button1));

		stroke(memo.mSCanvas, 100, 300, 300, 300);
		tap(memo.findViewById(R.id.btn_drawing_saveas));
		tap(mgr_Popup.getPopup().getContentView().findViewById(R.id.item_button1));
		AppHost.idle(500);

		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("notebase").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT text FROM note WHERE title = ?", new String[] { "meeting at noon" })) {
			assertTrue(c.moveToFirst());
			assertEquals("meeting at noon", c.getString(0));
		}
		String drawFile;
		try (Cursor c = db.rawQuery("SELECT draw FROM note WHERE attachinfo = ? ORDER BY idx DESC", new String[] { "DRAW|0" })) {
			assertTrue(c.moveToFirst());
			drawFile = c.getString(0);
		}
		db.close();
		Bitmap saved = BitmapFactory.decodeFile(C.DRAWFOLDER + drawFile);
		int offset = (C.CANVAS_DRAWING_WIDTH - C.CANVAS_QUICK_MEMO_WIDTH) / 2;
		assertNotEquals(Color.WHITE, saved.getPixel(offset + 200, 300));	// the stroke on white
		assertEquals(Color.WHITE, saved.getPixel(offset + 200, 100));
	}

	/** The drawing screen: a shape, a red pen stroke, the eraser, undo / redo; done writes the drawing. */
	@Test
	public void drawingScreenDoneSavesShapeAndStrokes() throws Exception {
		a_AwesomeNote activity = start();
		ActivityController<a_SDrawing> drawing = openDrawingScreen(activity);
		a_SDrawing screen = drawing.get();
		SCanvasView canvas = (SCanvasView) ((ViewGroup) screen.findViewById(R.id.canvas_container)).getChildAt(0);

		tap(screen.findViewById(R.id.btn_drawing_shape_1));
		touch(mgr_Popup.getPopup().getContentView().findViewById(0), MotionEvent.ACTION_DOWN, 30, 20);
		touch(mgr_Popup.getPopup().getContentView().findViewById(0), MotionEvent.ACTION_UP, 30, 20);	// first shape
		AppHost.idle(300);
		tap(screen.findViewById(R.id.btn_drawing_pen_1));			// pen already chosen: opens the colour picker
		touch(mgr_Popup.getPopup().getContentView().findViewById(0), MotionEvent.ACTION_DOWN, 265, 149);	// red
		AppHost.idle(300);

		int cx = canvas.getWidth() / 2, cy = canvas.getHeight() / 2;
		stroke(canvas, cx - 150, cy, cx + 150, cy);
		PointF[] pen = ((SObjectStroke) canvas.getSAMMObject(0)).getPoints();
		tap(screen.findViewById(R.id.btn_drawing_undo_1));
		assertFalse(canvas.isUndoable());
		tap(screen.findViewById(R.id.btn_drawing_redo_1));
		tap(screen.findViewById(R.id.btn_drawing_erase_1));		// eraser chosen
		stroke(canvas, cx + 100, cy - 60, cx + 100, cy + 60);
		PointF erased = ((SObjectStroke) canvas.getSAMMObject(1)).getPoints()[0];
		int y = Math.round(pen[0].y);

		tap(screen.findViewById(R.id.btn_drawing_done_1));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		File file = new File(C.DRAWFOLDER + G.mImageFileName);
		assertTrue(new File(C.DRAWFOLDER + "_" + G.mImageFileName).isFile());	// the thumbnail
		// The saved picture is the band from 8 px above the shape (centred, 500 px high) downwards.
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		int top = (C.CANVAS_DRAWING_HEIGHT - 500) / 2 - 8;
		assertEquals(C.CANVAS_DRAWING_WIDTH, saved.getWidth());
		assertTrue(isReddish(saved.getPixel(Math.round(pen[2].x), y - top)));
		assertTrue(isWhitish(saved.getPixel(Math.round(erased.x), y - top)));
		assertFalse(isWhitish(saved.getPixel((C.CANVAS_DRAWING_WIDTH - 500) / 2 + 1, C.CANVAS_DRAWING_HEIGHT / 2 - top)));	// the shape's edge
		assertEquals(11, G.getPreferences(screen).getInt("DIdxPenColor", -1));	// the drawing pen is kept
	}

	/** Cancel leaves without writing a drawing. */
	@Test
	public void drawingScreenCancelWritesNothing() throws Exception {
		a_AwesomeNote activity = start();
		ActivityController<a_SDrawing> drawing = openDrawingScreen(activity);
		a_SDrawing screen = drawing.get();
		SCanvasView canvas = (SCanvasView) ((ViewGroup) screen.findViewById(R.id.canvas_container)).getChildAt(0);
		stroke(canvas, 300, 300, 500, 300);
		String[] before = new File(C.DRAWFOLDER).list();

		tap(screen.findViewById(R.id.btn_drawing_cancel_1));
		drawing.pause().stop().destroy();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertEquals(before.length, new File(C.DRAWFOLDER).list().length);
	}

	// ------------------------------------------------------------------------------------ steps

	private static a_AwesomeNote start() throws Exception {
		return AppHost.start().get();
	}

	/** A new text note (long press on "+", "note"), its attach button, "drawing": the drawing screen it starts. */
	private static ActivityController<a_SDrawing> openDrawingScreen(a_AwesomeNote activity) {
		assertTrue(a_AwesomeNote.getSideView().findViewById(R.id.icon_add).performLongClick());
		AppHost.idle(500);
		tap(((ViewGroup) mgr_Popup.getPopup().getContentView().findViewById(R.id.popup_body)).getChildAt(0));
		tap(a_AwesomeNote.getNoteView().findViewById(R.id.btn_icon_doc_attatch));
		assertEquals(mgr_Popup.POPUP_TYPE.SELECT_ATTACHMENT, mgr_Popup.getPopupType());
		tap(((ViewGroup) ((ViewGroup) mgr_Popup.getPopup().getContentView().findViewById(R.id.popup_body)).getChildAt(0)).getChildAt(3));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(a_SDrawing.class.getName(), intent.getComponent().getClassName());
		ActivityController<a_SDrawing> drawing = Robolectric.buildActivity(a_SDrawing.class, intent).setup();
		AppHost.idle(500);
		return drawing;
	}

	private static boolean isReddish(int pixel) {
		return Color.red(pixel) > 200 && Color.green(pixel) < 80 && Color.blue(pixel) < 80;
	}

	private static boolean isWhitish(int pixel) {
		return Color.red(pixel) > 230 && Color.green(pixel) > 230 && Color.blue(pixel) > 230;
	}

	/** The bookshelf's sticky button; the overlay shows after the button's 200 ms delay. */
	private static v_QuickMemo openQuickMemo() {
		a_AwesomeNote.getMainView().findViewById(R.id.btn_sticky).performClick();
		AppHost.idle(1000);
		v_QuickMemo memo = a_AwesomeNote.getQuickMemoView();
		assertEquals(View.VISIBLE, memo.getVisibility());
		return memo;
	}

	/** Typing: the text changes and the memo's watcher records it after its 500 ms pause. */
	private static void type(EditText edit, String text) {
		edit.requestFocus();
		edit.setText(text);
		edit.setSelection(text.length());
		AppHost.idle(600);
	}

	/** The pen's red (0xFF0000), also where the stroke's edge blends it with transparency. */
	private static boolean isRed(int pixel) {
		return Color.alpha(pixel) > 0 && Color.red(pixel) == 255 && Color.green(pixel) == 0 && Color.blue(pixel) == 0;
	}

	/** A tap, then the time the app's follow-up messages (popup placement) need. */
	private static void tap(View view) {
		view.performClick();
		AppHost.idle(300);
	}

	private static void pressBack(a_AwesomeNote activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idle(500);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger stroke in ten steps from (x1, y1) to (x2, y2) in the canvas' own coordinates. */
	private static void stroke(SCanvasView canvas, float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		dispatch(canvas, down, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++)
			dispatch(canvas, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		dispatch(canvas, down, MotionEvent.ACTION_UP, x2, y2);
		AppHost.idle(50);
	}

	private static void dispatch(View view, long downTime, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}
}
