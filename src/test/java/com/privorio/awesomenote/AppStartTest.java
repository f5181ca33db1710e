/*
 * Starts the app through AppHost on a 1280×800 landscape mdpi screen with native drawing, checks
 * that the bookshelf shows the five seed folder titles, and writes a PNG of the whole window under
 * target/screenshots. It then taps the "My Diary" folder and checks that the note list shows that
 * folder's notes only. Texts are gathered with AppHost.collectTexts over visible views, and the
 * folder view is found by its t_Folder tag through shelfFolder.
 */
package com.privorio.awesomenote;

import static com.privorio.awesomenote.AppHost.collectTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;


import com.privorio.awesomenote.db.t_Folder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start: the launcher reaches the bookshelf with the seed folders, and a seed folder opens on its
 * seed notes; the README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	@Test
	public void startReachesBookshelfAndSavesScreenshot() throws Exception {
		a_AwesomeNote activity = AppHost.start().get();
		View root = activity.getWindow().getDecorView();
		List<String> shown = new ArrayList<String>();
		collectTexts(root, shown);
		// contains compares whole TextView texts, so each title must be the full text of one
		// visible view.
		for (String seedFolder : new String[] { "My Idea", "My Diary", "Travel Journal", "Shopping", "To-Do list" })
			assertTrue(seedFolder, shown.contains(seedFolder));

		// The bitmap takes the decor view's laid-out size; at mdpi 1280dp is 1280 pixels, which
		// the width check below expects.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/screenshots/main.png").getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen screenshot: " + file);
		// The file is written before this check, so a screenshot exists even when the size is
		// wrong.
		assertEquals(1280, root.getWidth());

		View diary = shelfFolder(activity.findViewById(R.id.folder_list_items), "My Diary");
		// A down and an up at the same point, 80 ms apart, make a tap; x and y are relative to the
		// folder view.
		diary.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		diary.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 5, 5, 0));
		AppHost.idle(500);
		List<String> listed = new ArrayList<String>();
		collectTexts(activity.findViewById(R.id.listView_notelist), listed);
		// The diary's seed note must be listed, and a note from another seed folder must not be.
		assertTrue(listed.contains("What a great day!"));
		assertFalse(listed.contains("Quick Tips!"));
	}

	/**
	 * Depth-first search that returns the first view tagged with a t_Folder of this title, or null
	 * when none matches.
	 */
	private static View shelfFolder(View view, String title) {
		if (view.getTag() instanceof t_Folder && title.equals(((t_Folder) view.getTag()).getTitle()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shelfFolder(((ViewGroup) view).getChildAt(i), title);
				if (found != null)
					return found;
			}
		return null;
	}
}
