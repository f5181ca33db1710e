/*
 * Builds a side panel listing recent entries read from note_recent.awe and note_recent_edit.awe
 * under C.RECENTFOLDER, and shows one of the two lists depending on the stored "RecentViewMode"
 * preference. _onInit inflates the layout, wires the clear button and three toggle views, restores
 * the checkbox from the preference and calls updateRecentList. updateRecentList reloads both
 * files, rebuilds the rows, and enables or greys the controls. Toggling flips and saves the mode,
 * while clearing empties and saves both lists before rebuilding. Tapping a row opens its note or
 * event, first asking for a password when the note's folder is locked and the password settings
 * require it.
 */
package com.privorio.awesomenote.ui.notelist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.db.t_Recent_Data;
import com.privorio.base.b_View;
import com.privorio.util.util;

import java.io.File;
import java.util.ArrayList;

/**
 * Side panel listing recently viewed and recently edited notes.
 */
public class w_Recent extends b_View {

	/**
	 * constant
	 */
	private static int[][][] mPos = { { { 600, 340 }, { 900, 340 }, { 900, 340 }, { 0, 0 }, { 0, 0 }, { 0, 0 } },
			{ { 460, 340 }, { 0, 0 }, { 0, 0 }, { 460, 340 }, { 460, 340 }, { 460, 340 } }
	};

	/**
	 * constructor
	 * 
	 * @param context
	 */
	public w_Recent(Context context) {
		super(context);
	}

	/**
	 * constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public w_Recent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private Button mBtn_Clear;
	private CheckBox mCheckbox_view_only;
	/**
	 * True while the list loaded with the edit flag is shown; kept equal to the "RecentViewMode"
	 * preference.
	 */
	private boolean isEditCheck = false;
	/**
	 * Combined size of both lists, recomputed on every rebuild; zero disables the controls even
	 * though only one list is displayed.
	 */
	private int isListCount = 0;

	private ArrayList<t_Recent_Data> mNoteRecent;
	private ArrayList<t_Recent_Data> mNoteRecentEdit;

	private LinearLayout mLayoutBody;

	@Override
	public void _onInit() {
		setView(R.layout.w_side_recent);

		mBtn_Clear = (Button) findViewById(R.id.btn_clear);
		setOnClickListener(mBtn_Clear);
		mCheckbox_view_only = (CheckBox) findViewById(R.id.checkbox_view_only);
		mLayoutBody = (LinearLayout) findViewById(R.id.layout_recent_body);

		// A missing file gives an empty list, and load exceptions are ignored here because
		// updateRecentList, called at the end, reloads both and falls back to an empty list.
		try {
			File fRecentFolder = new File(C.RECENTFOLDER + "note_recent.awe");
			if (!fRecentFolder.isFile()) {

				mNoteRecent = new ArrayList<t_Recent_Data>();

			} else {
				mNoteRecent = util.loadNoteRecent(false);

			}
		} catch (Exception e) {

		}
		try {

			File fRecentFolder = new File(C.RECENTFOLDER + "note_recent_edit.awe");
			if (!fRecentFolder.isFile()) {

				mNoteRecentEdit = new ArrayList<t_Recent_Data>();

			} else {
				mNoteRecentEdit = util.loadNoteRecent(true);
			}
		} catch (Exception e) {

		}
		// Read before setChecked so the checkbox starts in the saved mode.
		isEditCheck = G.getPreferences(getContext()).getBoolean("RecentViewMode", false);

		// All three views toggle the same mode in onClick, so tapping the label or its row acts
		// like tapping the box.
		findViewById(R.id.checkbox_layout).setOnClickListener(this);
		findViewById(R.id.item_text2).setOnClickListener(this);
		mCheckbox_view_only.setOnClickListener(this);

		mCheckbox_view_only.setChecked(isEditCheck);

		updateRecentList();

	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		boolean result = true;
		switch (event.getKeyCode()) {
		// Back is consumed (true, not passed to super) while the input method manager reports an
		// active input method.
		case KeyEvent.KEYCODE_BACK:
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				result = true;
				break;
			}
			// no active input method: handle like any other key
		default:
			result = super.dispatchKeyEventPreIme(event);
			break;
		}
		return result;
	}

	@Override
	public void _onUpdate() {
		setTheme();

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.item_text2:
		case R.id.checkbox_layout:
		case R.id.checkbox_view_only:
			// apply writes the in-memory preferences at once, so the rebuild below, which rereads
			// "RecentViewMode", sees the new value.
			isEditCheck = isEditCheck ? false : true;

			SharedPreferences.Editor ed = G.getPreferences(getContext()).edit();
			ed.putBoolean("RecentViewMode", isEditCheck);
			ed.apply();

			mCheckbox_view_only.setChecked(isEditCheck);
			updateRecentList();
			break;
		case R.id.btn_clear:
			// Both files are saved empty before the rebuild because updateRecentList reloads from
			// disk; the total then becomes zero, which disables the controls and resets the mode.
			mNoteRecent.clear();
			mNoteRecentEdit.clear();
			util.saveNoteRecent(mNoteRecent, false);
			util.saveNoteRecent(mNoteRecentEdit, true);
			updateRecentList();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {

		// Returning false leaves long clicks unconsumed.
		return false;
	}

	/**
	 * set theme
	 */
	public void setTheme() {

		TextView tTextView = (TextView) findViewById(R.id.item_text1);

		tTextView = (TextView) findViewById(R.id.item_text2);
	}

	public void updateRecentList() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int index = 0;

		// A missing file yields a new empty list; on an exception the previous list is kept, or an
		// empty one when none exists yet.
		try {
			File fRecentFolder = new File(C.RECENTFOLDER + "note_recent.awe");
			if (!fRecentFolder.isFile()) {

				mNoteRecent = new ArrayList<t_Recent_Data>();

			} else {
				mNoteRecent = util.loadNoteRecent(false);

			}
		} catch (Exception e) {
			if (mNoteRecent == null)
				mNoteRecent = new ArrayList<t_Recent_Data>();
		}
		try {

			File fRecentFolder = new File(C.RECENTFOLDER + "note_recent_edit.awe");
			if (!fRecentFolder.isFile()) {

				mNoteRecentEdit = new ArrayList<t_Recent_Data>();

			} else {
				mNoteRecentEdit = util.loadNoteRecent(true);
			}
		} catch (Exception e) {
			if (mNoteRecentEdit == null)
				mNoteRecentEdit = new ArrayList<t_Recent_Data>();
		}

		// Counts both lists regardless of mode, e.g. 0 viewed and 3 edited with mode false shows
		// no rows yet keeps Clear enabled.
		isListCount = 0;
		isListCount += mNoteRecent.size();
		isListCount += mNoteRecentEdit.size();

		isEditCheck = G.getPreferences(getContext()).getBoolean("RecentViewMode", false);

		ArrayList<t_Recent_Data> tempData;
		if (isEditCheck)
			tempData = mNoteRecentEdit;
		else
			tempData = mNoteRecent;

		// Old rows are removed first so repeated rebuilds do not stack duplicates.
		mLayoutBody.removeAllViews();

		for (index = 0; index < tempData.size(); ++index) {
			View body_item = inflater.inflate(R.layout.w_side_recent_item, null);
			// Final copies captured by the row listener; list keeps the list object this row was
			// built from even after a later reload replaces the fields.
			final int tIndex = index;
			final ArrayList<t_Recent_Data> list = tempData;
			ImageView tImageIcon = (ImageView) body_item.findViewById(R.id.icon_type);
			TextView tNote_text = (TextView) body_item.findViewById(R.id.item_note_text);
			TextView tNote_date = (TextView) body_item.findViewById(R.id.item_note_date);

			tNote_text.setText(tempData.get(index).getNoteText());
			tNote_date.setText(tempData.get(index).getNoteDate());
			// getNoteImageId must be a valid index into C.recent_image.
			tImageIcon.setBackgroundResource(C.recent_image[tempData.get(index).getNoteImageId()]);

			body_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Entries of type 2 are opened through getEventByIdx; all others are looked up
					// as notes, and a note that is no longer found makes the tap do nothing.
					if (list.get(tIndex).getNoteType() != 2) {
						final t_Note mTNote = mgr_Database.getNoteWithIdx(list.get(tIndex).getNoteID());
						if (mTNote != null) {
							boolean isLock = mgr_Database.getFolderInfo(mTNote.getFolderidx()).isLock();
							// A locked folder needs the password dialog when either isPassword or
							// useStartPassword is false; the note opens only when the dialog's
							// handler receives a message.
							if (isLock && (!G.Config.getmData().isPassword
									|| !G.Config.getmData().useStartPassword)) {
								((a_AwesomeNote) mContext).showPass(a_AwesomeNote.PASS_STATUS_PASS, -1, new Handler() {

									@Override
									public void handleMessage(Message msg) {
										w_NoteList.showNoteListToNoteView(mTNote, a_AwesomeNote.getSideView());

									}
								});
							} else
								w_NoteList.showNoteListToNoteView(mTNote, a_AwesomeNote.getSideView());
						}
					} else {
						try {
							// Any exception while looking up or opening the event is swallowed, so
							// the tap simply does nothing.
							w_NoteList.showNoteListToNoteView(
									mgr_Database.getEventByIdx(list.get(tIndex).getNoteID()), a_AwesomeNote.getSideView());
						} catch (Exception e) {

						}
					}

				}
			});
			mLayoutBody.addView(body_item, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));

		}
		// With both lists empty the controls drop to 40% alpha and are disabled, and the mode is
		// forced to false and saved.
		if (isListCount <= 0) {
			mBtn_Clear.setAlpha(0.4f);
			mCheckbox_view_only.setAlpha(0.4f);
			mBtn_Clear.setEnabled(false);
			mCheckbox_view_only.setEnabled(false);
			findViewById(R.id.checkbox_layout).setEnabled(false);
			findViewById(R.id.item_text2).setEnabled(false);
			isEditCheck = false;
			SharedPreferences.Editor ed = G.getPreferences(getContext()).edit();
			ed.putBoolean("RecentViewMode", isEditCheck);
			ed.apply();

			mCheckbox_view_only.setChecked(isEditCheck);

		} else {
			mBtn_Clear.setAlpha(1f);
			mCheckbox_view_only.setAlpha(1f);
			mBtn_Clear.setEnabled(true);
			mCheckbox_view_only.setEnabled(true);
			findViewById(R.id.checkbox_layout).setEnabled(true);
			findViewById(R.id.item_text2).setEnabled(true);

		}

	}

}
