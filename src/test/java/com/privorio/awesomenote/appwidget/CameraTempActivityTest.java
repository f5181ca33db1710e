package com.privorio.awesomenote.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.privorio.awesomenote.AppHost;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Share-in: text shared from another app reaches CameraTempActivity as ACTION_SEND text/plain,
 * goes on to a_AwesomeNote with key 10 and becomes the first line of a new note.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTempActivityTest {

	@Test
	public void sharedText_becomesTheFirstLineOfANewNote() throws Exception {
		Application tApp = RuntimeEnvironment.getApplication();
		Intent tShare = new Intent(Intent.ACTION_SEND);
		tShare.setClass(tApp, CameraTempActivity.class);
		tShare.setType("text/plain");
		tShare.putExtra(Intent.EXTRA_TEXT, "Milk, eggs, flour");
		Robolectric.buildActivity(CameraTempActivity.class, tShare).setup();

		Intent tForward = shadowOf(tApp).getNextStartedActivity();
		assertNotNull(tForward);
		assertEquals(a_AwesomeNote.class.getName(), tForward.getComponent().getClassName());
		assertEquals(10, tForward.getIntExtra("aNote_AppWidget_key", -1));

		Robolectric.buildActivity(a_AwesomeNote.class, tForward).setup();
		AppHost.idle(3000);

		EditText tFirstLine = (EditText) a_AwesomeNote.getNoteView().mNoteBody.get(0).findViewById(R.id.txt_note_text);
		assertEquals("Milk, eggs, flour", tFirstLine.getText().toString());
	}
}
