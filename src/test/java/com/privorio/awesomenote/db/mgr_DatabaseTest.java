/*
 * Exercises note, folder and tag storage through mgr_Database's static calls. setUp runs G.init on
 * the Robolectric application before every test so those calls have a database to use. Each test
 * chains inserts, updates and deletes, and checks text, counts or ids after each step, so a
 * failure points to the step that broke.
 */
package com.privorio.awesomenote.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privorio.awesomenote.G;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notes, folders and tags stored and read back through mgr_Database as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class mgr_DatabaseTest {
	@Before
	public void setUp() {
		G app = (G) RuntimeEnvironment.getApplication();
		app.init(app);
	}

	private static t_Note newNote(int folderidx, String title) {
		t_Note note = new t_Note();
		note.folderidx = folderidx;
		note.title = title;
		// The stored text is the title plus "\nbody", and the title is passed as the third
		// argument; for example, "Plan" is stored with the text "Plan\nbody".
		return mgr_Database.insertNoteWithNoteData(note, title + "\nbody", title);
	}

	@Test
	public void noteIsStoredEditedMovedAndDeleted() {
		t_Folder from = mgr_Database.insertFolder("From");
		t_Folder to = mgr_Database.insertFolder("To");
		t_Note note = newNote(from.idx, "Plan");
		assertEquals("Plan\nbody", mgr_Database.getNoteTextByIdx(note.idx));

		note.title = "Plan 2";
		mgr_Database.updateNoteWithNoteDataAndText(note, "Plan 2\nnew body", "Plan 2", false);
		assertEquals("Plan 2", mgr_Database.getNoteWithIdx(note.idx).title);
		assertEquals("Plan 2\nnew body", mgr_Database.getNoteTextByIdx(note.idx));

		note.folderidx = to.idx;
		// A move is only a folderidx change saved with updateNoteWithNoteData; the counts of both
		// the old and the new folder must follow it.
		mgr_Database.updateNoteWithNoteData(note);
		assertEquals(0, mgr_Database.getNoteListByFolderCount(from.idx));
		assertEquals(1, mgr_Database.getFolderInfo(to.idx).itemcount);

		mgr_Database.deleteNoteByData(mgr_Database.getNoteWithIdx(note.idx));
		assertEquals(0, mgr_Database.getNoteListByFolderCount(to.idx));
	}

	@Test
	public void deletedFolderKeepsOrDeletesItsNotes() {
		int folders = mgr_Database.getFolderSize();
		t_Folder keep = mgr_Database.insertFolder("Keep");
		t_Note kept = newNote(keep.idx, "Kept");
		mgr_Database.deleteFolderByData(keep, false);
		// Deleting a folder with false keeps its notes and puts them in folder 0.
		assertEquals(0, mgr_Database.getNoteWithIdx(kept.idx).folderidx);

		t_Folder drop = mgr_Database.insertFolder("Drop");
		t_Note dropped = newNote(drop.idx, "Dropped");
		mgr_Database.deleteFolderByData(drop, true);
		// With true the notes are deleted as well: reading a deleted note's text gives "" rather
		// than failing, and the folder count falls back to where it started.
		assertEquals("", mgr_Database.getNoteTextByIdx(dropped.idx));
		assertEquals(folders, mgr_Database.getFolderSize());
	}

	@Test
	public void tagCountsFollowTheNotesThatCarryIt() {
		int tag = mgr_Database.addTag("work", false);
		// Tag names match regardless of case: "Work" returns the idx of "work" instead of making a
		// new tag.
		assertEquals(tag, mgr_Database.addTag("Work", false));
		// The tag was added twice, so the first delete keeps it (its id is still found), and only
		// the second removes it, after which getTagId answers -1.
		mgr_Database.deleteTag("work", true);
		assertEquals(tag, mgr_Database.getTagId("work"));
		mgr_Database.deleteTag("work", true);
		assertEquals(-1, mgr_Database.getTagId("work"));
		// A note saved without tags gives null, not an empty value.
		assertNull(mgr_Database.getTagsFromNote(newNote(0, "Untagged").idx));
	}
}
