/*
 * Drives a folder-settings popup that edits one t_Folder in memory and writes it back when Done is
 * pressed. The constructor picks the folder and takes a snapshot of it for Cancel to restore,
 * reads the current default calendar, and opens on either the general tab or the visibility tab.
 * Each setView* method clears mBodyLayout, rebuilds one page and records it in isView. Row clicks
 * pass an integer id to _onSelectItem, and tab clicks pass one to _onSelectItem2; both stage
 * choices in shared fields such as mSelectResId, mSelectItem, mSelFontIdx and tECalData. onClick
 * either commits those staged values, persists the folder and refreshes the folder list, note list
 * and calendars, or goes back a page.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract.Calendars;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_CalHideList;
import com.privorio.awesomenote.data.d_EventCalendar;
import com.privorio.awesomenote.data.t_Config;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.ui.main.w_FolderList;
import com.privorio.awesomenote.ui.notelist.w_Calendar;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.awesomenote.ui.notelist.w_Recent;
import com.privorio.base.b_Activity;
import com.privorio.base.b_Popup;
import com.privorio.util.util;

import java.util.ArrayList;
import java.util.Locale;

public class p_Note_FolderSettings extends b_Popup
{
	public int mClickItem = 0;
	/**
	 * Layout mode taken from the constructor's Flag. 1 uses the left-arrow background and the
	 * right-bottom placement, 2 opens on the visibility tab, and any other value opens on the
	 * general tab with centered placement.
	 */
	public int mState = 0;

	public ArrayList<String> mFontList = null;
	/**
	 * The folder being edited, looked up by index in G.App.getMFolderList() or replaced by
	 * G.App.mAllNNocaFolder when the index is zero or less. Rows change it directly before it is
	 * saved.
	 */
	public t_Folder mSelectData;
	/**
	 * Copy of mSelectData made in the constructor; Cancel on the general or visibility tab copies
	 * it back, which undoes every unsaved change.
	 */
	public t_Folder mDefaultSelectData;
	/**
	 * Calendar currently shown as the folder's default; the Done handler on the calendar page
	 * overwrites it from tECalData.
	 */
	public d_EventCalendar mEventCalData;
	/**
	 * Per-folder set of hidden calendar ids; the visibility tab toggles it and every save path
	 * writes it with saveDbToCalHideDate.
	 */
	private d_CalHideList mCalHideList;

	private boolean mIsShowKeyPad = false;
	/**
	 * When true, dismiss deletes mSelectData unless mIsDelFolder was cleared first, so a new
	 * folder is discarded on any exit except the commit paths.
	 */
	public boolean mIsAddFolder = false;
	/**
	 * Cleared just before a dismiss that must keep the folder (Done on the top tabs, or the
	 * internal re-show), then reset to true by dismiss itself.
	 */
	private boolean mIsDelFolder = true;
	/**
	 * Lets the re-show in mReDrawHan dismiss without hiding the keyboard; dismiss sets it back to
	 * true every time.
	 */
	private boolean mIsHideKeyPad = true;
	
	/**
	 * Id of the page now built (one of the FOLDER_SETTING_* constants); onClick and _onSelectItem
	 * branch on it to decide what Done commits and where Cancel goes.
	 */
	public int isView;
	/**
	 * Last non-empty title typed, kept so the edit box can be refilled after the general page is
	 * rebuilt.
	 */
	private String mTitleText = "";
	public int mSelectIdx;
	private EditText mTitleEdit;
	private TextView mTextView;
	/**
	 * Calendar picked on the calendar page but not yet committed; Done copies it into
	 * mEventCalData, and both Done and Cancel reset it to null.
	 */
	d_EventCalendar tECalData;

	public View mParentView;

	/**
	 * Page and row ids in the 10001–10013 range, handed to the addItem_* helpers as click ids and
	 * also stored in isView.
	 */
	public final int FOLDER_SETTING = 10001;
	public final int FOLDER_SETTING_ITEM_GERNERAL = 10002;
	public final int FOLDER_SETTING_ITEM_VIEW = 10003;
	public final int FOLDER_SETTING_ITEM_TITLE = 10004;
	public final int FOLDER_SETTING_ITEM_ICON = 10005;
	public final int FOLDER_SETTING_ITEM_COLOR = 10006;
	public final int FOLDER_SETTING_ITEM_SUBTITLE = 10007;
	public final int FOLDER_SETTING_ITEM_NOTE_TYPE = 10008;
	public final int FOLDER_SETTING_ITEM_NOTE_THEME = 10009;
	public final int FOLDER_SETTING_ITEM_EVENT = 10010;
	public final int FOLDER_SETTING_ITEM_PASS_LOCK = 10011;
	public final int FOLDER_SETTING_ITEM_DELETE = 10012;
	public final int FOLDER_SETTING_ITEM_SYNC_FOLDER = 10013;

	/**
	 * Ids of pages and rows under the icon, color and note-theme pages.
	 */
	public final int FOLDER_SETTING_ITEM_ICON_LIST = 11001;
	public final int FOLDER_SETTING_ITEM_COLOR_LIST = 12001;
	public final int FOLDER_SETTING_ITEM_NOTE_THEME_LASTSAVE = 13001;
	public final int FOLDER_SETTING_ITEM_NOTE_THEME_CUSTOM = 13002;
	public final int FOLDER_SETTING_ITEM_NOTE_THEME_SUBTITLE = 13003;
	public final int FOLDER_SETTING_ITEM_NOTE_THEME_BACKGROUND = 13004;
	public final int FOLDER_SETTING_ITEM_NOTE_THEME_FONT = 13005;
	
	/**
	 * FOLDER_SETTING_ITEM_ICON_IDX and FOLDER_SETTING_ITEM_COLOR_IDX are bases: a row's click id
	 * is the base plus an array index, and the index is recovered by subtracting the base.
	 */
	public final int FOLDER_SETTING_VIEW_ITEM = 20001;
	public final int FOLDER_SETTING_ITEM_ICON_IDX = 50000;
	public final int FOLDER_SETTING_ITEM_COLOR_IDX = 20000;
	
	/**
	 * Row ids on the visibility tab; each maps in _onSelectItem to one calfilter bit.
	 */
	public final int NOTE_SETTINGS_NOTE_TYPE = 30001;
	public final int NOTE_TYPE_NOMAL = 30002;
	public final int NOTE_TYPE_TODONOTE = 30003;
	public final int NOTE_TYPE_ANNIVERSARY = 30004;
	public final int NOTE_TYPE_DIARY = 30005;
	public final int NOTE_TYPE_EVENT = 30006;
	public final int NOTE_TYPE_HOLIDAY = 30007;
	
	public final int NOTE_DEFAULT_SETTINGS_NOTE_TYPE = 80000;
	public final int NOTE_DEFAULT_TYPE_SELECT = 80001;
	public final int NOTE_DEFAULT_TYPE_NOMAL = 80002;
	public final int NOTE_DEFAULT_TYPE_TODONOTE = 80003;
	public final int NOTE_DEFAULT_TYPE_EVENT = 80004;
	public final int NOTE_DEFAULT_TYPE_ANNIVERSARY = 80005;
	public final int NOTE_DEFAULT_TYPE_DIARY = 80006;

	/**
	 * Click ids of the font-size minus and plus buttons; addItem_Line_BTB2 gives the plus button
	 * the minus id plus one.
	 */
	public final int BACKGROUND_FONT_FONTSIZE = 13101;
	public final int BACKGROUND_FONT_FONTSIZE2 = 13102;

	/**
	 * Base for background cell ids: the id is BACKGROUND_ID plus bgidx, so bgidx -2 is 13198 and
	 * bgidx 5 is 13205.
	 */
	public int BACKGROUND_ID = 13200;
	/**
	 * Row ids on the calendar picker page and on the calendar list of the visibility tab; both
	 * rows carry a d_EventCalendar tag.
	 */
	public final int FOLDER_SETTING_ITEM_EVENT_SELECT = 100001;
	public final int FOLDER_SETTING_TYPE_EVENT_CALENDAR = 100002;

	/**
	 * Icon or color row now marked, kept so its check mark and highlight can be cleared when
	 * another row is chosen.
	 */
	private View mSelectLayout;
	/**
	 * Staged value whose meaning follows isView: icon index, color index (saved plus one), or the
	 * working calfilter bit mask.
	 */
	private int mSelectResId;
	/**
	 * Static, so each call to the switch builders replaces the shared reference with the newest
	 * switch.
	 */
	public static Switch tSwitch1;
	public static Switch tSwitch2;
	/**
	 * A change event that arrives while this is true is consumed once: the listener clears it and
	 * returns without starting the password flow.
	 */
	public static boolean mIsPassPrg = false;

	/**
	 * Builds the popup for the folder whose index is selectIdx; Flag becomes mState and
	 * isAddFolder marks a folder that dismiss will delete unless it is committed.
	 */
	public p_Note_FolderSettings(Context context, View parent, int selectIdx, int Flag, boolean isAddFolder)
	{
		super(context, parent, POPUP_BASE_ID.POPUP_BASE_SUB);
		mParentView = parent;
		mSelectIdx = selectIdx;
		mIsAddFolder = isAddFolder;
		// The list search uses index 0 for negative input, yet any index of zero or less ends up
		// on G.App.mAllNNocaFolder anyway.
		int tSelIdx = mSelectIdx;
		if (mSelectIdx < 0) tSelIdx = 0;
		mState = Flag;

		for (int i=0; i < G.App.getMFolderList().size(); i++) {
			if (G.App.getMFolderList().get(i).getIdx() == tSelIdx) {
				mSelectData = G.App.getMFolderList().get(i);
				break;
			}	
		}
		if (mSelectIdx <= 0) {
			mSelectData = G.App.mAllNNocaFolder;
		}

		// The snapshot has to be taken before any row can change mSelectData, because Cancel
		// restores from it.
		mDefaultSelectData = new t_Folder();
		mDefaultSelectData.valueCopy(mSelectData);

		if (mState == 1) {
			mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_left_down);
			mMainLayout.setPadding(25, 8, 14, 8);
		} else {
			mMainLayout.setPadding(13, 8, 13, 38);
		}

		mCancelButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);

		LinearLayout.LayoutParams RLP = (android.widget.LinearLayout.LayoutParams) mTopLayout.getLayoutParams();
		RLP.height = 54;
		RLP.width = 380;
		mTopLayout.setLayoutParams(RLP);

		setBackButtonVisibility(false);

		// If reading fonts throws, an empty list is used, so the font page shows no rows and the
		// theme page falls back to the _15_03 label.
		try {
			mFontList = util.readAllFonts(mContext);
		} catch (Exception e) {
			mFontList = new ArrayList<String>();
		}

		mEventCalData = new d_EventCalendar();
		// The folder stores its default calendar id as a string; if it is missing or not numeric,
		// calendar id 1 is searched for instead.
		int nowId = 1;
		try {
			nowId = Integer.parseInt(mSelectData.getDefaultCalendar());
		} catch (Exception e) {
		}
		// Scans the calendars provider until a row matches nowId. If none matches, mEventCalData
		// stays as a fresh d_EventCalendar, and the general page shows its name as the calendar
		// label.
		Cursor c = mContext.getContentResolver().query(C.URI_CALENDARS, null, null, null, null);
		if (c != null){
			if (c.moveToFirst()){
				if (!c.isAfterLast()){
					for(;;){
						int _id = c.getInt(c.getColumnIndex(Calendars._ID));
						int color = c.getInt(c.getColumnIndex(Calendars.CALENDAR_COLOR));
						String name = c.getString(c.getColumnIndex(Calendars.CALENDAR_DISPLAY_NAME));
						if (nowId == _id) {
							mEventCalData.setCalendar_id(_id).setCalName(name).setCalColor(color);
							break;
						}
						if (c.moveToNext() == false) break;
					}
				}
			}
			c.close();
		}

		// Delete confirmation popup, shown from the Delete row and closed by onRePosition.
		mPopupOC = new p_Note_Delete(mContext, mParentView, true);

		// The hide list is keyed by the folder index, so it must be created after mSelectData has
		// been resolved.
		mCalHideList = new d_CalHideList(mSelectData.getIdx());
		// With mState 2 the visibility tab is built and its tab background highlighted straight
		// away, in place of the general tab.
		if (mState != 2) {
			setViewFolderSettings();
		} else {
			setViewNoteType();			
			LinearLayout layout1 = (LinearLayout) mBodyLayout.findViewById(R.id.item_layout1);
			LinearLayout layout2 = (LinearLayout) mBodyLayout.findViewById(R.id.item_layout2);
			layout2.setBackgroundResource(R.drawable.popup_tab_on);
			layout1.setBackgroundResource(R.drawable.popup_tab);
		}
	}

	/**
	 * Tears the popup down. For an unsaved new folder it deletes the row, reloads the folder list
	 * and redraws the folder list view before the base dismiss runs.
	 */
	@Override
	public void dismiss() {
		if (mIsAddFolder && mIsDelFolder) {
			mgr_Database.deleteFolderByData(mSelectData, true);
			G.App.setMFolderList(mgr_Database.getAllNoteFolderList());
			w_FolderList listView =  (w_FolderList) a_AwesomeNote.getMainView().findViewById(R.id.folder_list_items);
			listView._onUpdate2();
		}
		// The keyboard call is wrapped because a failure there must not stop the popup from
		// closing.
		if (mIsHideKeyPad) {
			try {
				util.hideKeyboard(mContext, mMainLayout);
			} catch (Exception e) {
			}
		}
		// Both flags go back to their defaults so that the next dismiss, including one after a
		// re-show, behaves normally.
		mIsHideKeyPad = true;
		mIsDelFolder = true;
		super.dismiss();
	}

	/**
	 * Runs once after _onShow: it measures the layout, records its size, then dismisses and shows
	 * again so the popup is placed with the measured size and the current keyboard height.
	 */
	private Handler mReDrawHan = new Handler() {
		public void handleMessage(android.os.Message msg) {
			setFocusable(true);
			mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();

			// Without these two lines the internal dismiss would delete a folder that is being
			// added and hide the keyboard the user is typing with.
			mIsDelFolder = false;
			mIsHideKeyPad = false;
			dismiss();

			if (mState == 1) {
				mMainLayout.setPadding(25, 8, 14, 8);
				showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_TOP, 0, ((a_AwesomeNote)mContext).mGlobal.mKeyboardHeight + 10);
			} else {
				// Five of the checks below pick the same down-left arrow background and
				// LEFT_TOP_RIGHT placement shifted 30 to the left; only when none of them matches
				// is the popup centered at the top with the type_head background.
				if (!((a_AwesomeNote) mContext).isLandscape() && a_AwesomeNote.getSideView().getState() == 3) {
					mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down_left);
					showPosition(POPUP_GRAVITY.LEFT_TOP_RIGHT, -30, ((a_AwesomeNote)mContext).mGlobal.mKeyboardHeight);
				} else if (!((a_AwesomeNote) mContext).isLandscape() && a_AwesomeNote.getSideView().getState() == 0) {
					mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down_left);
					showPosition(POPUP_GRAVITY.LEFT_TOP_RIGHT, -30, ((a_AwesomeNote)mContext).mGlobal.mKeyboardHeight);
				} else if (((a_AwesomeNote) mContext).isLandscape() && a_AwesomeNote.getNoteView().getState() == 1) {                	
					mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down_left);
					showPosition(POPUP_GRAVITY.LEFT_TOP_RIGHT, -30, ((a_AwesomeNote)mContext).mGlobal.mKeyboardHeight);
				} else if (((a_AwesomeNote) mContext).isLandscape() && a_AwesomeNote.getNoteView().getState() == 2 && a_AwesomeNote.getSideView().getState() != 1) {
					mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down_left);
					showPosition(POPUP_GRAVITY.LEFT_TOP_RIGHT, -30, ((a_AwesomeNote)mContext).mGlobal.mKeyboardHeight);
				} else if (!((a_AwesomeNote) mContext).isLandscape() && a_AwesomeNote.getNoteView().getState() == 2) {     				
					mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down_left);
					showPosition(POPUP_GRAVITY.LEFT_TOP_RIGHT, -30, ((a_AwesomeNote)mContext).mGlobal.mKeyboardHeight);
				} else {
					mMainLayout.setBackgroundResource(R.drawable.popup_bg_type_head);
					showPosition(POPUP_GRAVITY.TOP_CENTER, 0, ((a_AwesomeNote)mContext).mGlobal.mKeyboardHeight);
				}
				// In portrait with the note view in state 1 the popup is closed again right after
				// the re-show.
				if (!((a_AwesomeNote) mContext).isLandscape() && a_AwesomeNote.getNoteView().getState() == 1) {
					dismiss();
				}
			}
		}
	};

	/**
	 * Shows the popup first with a placement based on mState, then posts message 10 so mReDrawHan
	 * can redo the placement once layout has happened.
	 */
	@Override
	protected void _onShow() {
		if (mState == 1) {
			showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_TOP, 0, ((a_AwesomeNote)mContext).mGlobal.mKeyboardHeight + 10);
			mReDrawHan.sendEmptyMessage(10);
		} else {
			showPosition(POPUP_GRAVITY.TOP_CENTER, 0, ((a_AwesomeNote)mContext).mGlobal.mKeyboardHeight);
			mReDrawHan.sendEmptyMessage(10);
		} 
		// The keypad opens only for a new folder in mode 1 after the general page has set
		// mIsShowKeyPad. The 500 ms delay lets the popup appear first; the keypad is shown when
		// util.isAccessoryKeyboardState returns 0 or when that check throws.
		if (mIsShowKeyPad && mState == 1 && mIsAddFolder) {
			new Handler(){
				@Override
				public void handleMessage(android.os.Message msg) {
					try {
						InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (util.isAccessoryKeyboardState(imm) == 0)
							util.showKeyPad(mContext, mTitleEdit);
					} catch (Exception e) {
						util.showKeyPad(mContext, mTitleEdit);
					}
				}
			}.sendEmptyMessageDelayed(0, 500);
		}
	};

	/**
	 * Finds the folder again by index, because the shared list may have been replaced since the
	 * popup was built, for example after dismiss reloads it.
	 */
	@Override
	public void onResume() {
		int tSelIdx = mSelectIdx;
		for (int i=0; i < G.App.getMFolderList().size(); i++) {
			if (G.App.getMFolderList().get(i).getIdx() == tSelIdx) {
				mSelectData = G.App.getMFolderList().get(i);
				break;
			}	
		}
		if (mSelectIdx <= 0) {
			mSelectData = G.App.mAllNNocaFolder;
		}
		
		
		super.onResume();
	}
	
	/**
	 * Handles Cancel and Done. What each does depends on isView: on the two top tabs they close
	 * the popup, on sub-pages they return to the parent page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Cancel on a top tab throws away every edit by copying the snapshot back over
			// mSelectData, then re-saves the config copy when the folder is not a database folder.
			if (isView == FOLDER_SETTING_ITEM_GERNERAL || isView == FOLDER_SETTING_VIEW_ITEM) { 
				mSelectData.valueCopy(mDefaultSelectData);
				if (G.App.mSelectFolder <= 0 && mSelectData.getIdx() <= 0) {
					G.Config.saveAllNNocaFolder();
					G.Config.saveConfigurationData(mContext);						
				}
				w_FolderList listView =  (w_FolderList) ((a_AwesomeNote)mContext).findViewById(R.id.folder_list_items);
				if (!mIsAddFolder || isView == FOLDER_SETTING_ITEM_GERNERAL || isView == FOLDER_SETTING_ITEM_GERNERAL) listView._onUpdate2();
				try {
					w_NoteList.getQNote().updateQNote();	
				} catch (Exception e) {					
				}
				// The selected-folder reference is pointed at the list's current instance with the
				// same index, so views keep reading the same object this popup edited.
				for (int i=0; i < G.App.getMFolderList().size(); i++) {
					if (G.App.getMFolderList().get(i).getIdx() == G.App.mSelectFolderData.getIdx()) {
						G.App.mSelectFolderData = G.App.getMFolderList().get(i);
						break;
					}				
				}
				((w_NoteList) a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(6);
				((w_Recent) a_AwesomeNote.getMainView().findViewById(R.id.w_recent)).updateRecentList();
				if (a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h).getVisibility() == View.VISIBLE) {
					((w_Calendar) a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h)).initCalendarToday();
					((w_Calendar) a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h)).contentDraw();
				}
				if (a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v).getVisibility() == View.VISIBLE) {
					((w_Calendar) a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v)).initCalendarToday();
					((w_Calendar) a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v)).contentDraw();
				}
				// mIsDelFolder is true here, so Cancel on a new folder deletes it in dismiss. In
				// mode 1 the folder-edit popup is then reopened.
				if (isView == FOLDER_SETTING_ITEM_GERNERAL || isView == FOLDER_SETTING_ITEM_VIEW || isView == FOLDER_SETTING_VIEW_ITEM) mIsDelFolder = true;
				dismiss();
				if (mState == 1) mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_FOLDER_EDIT, mParentView, null);			
			} else if (isView == FOLDER_SETTING_ITEM_NOTE_THEME_FONT || isView == FOLDER_SETTING_ITEM_NOTE_THEME_BACKGROUND) {
				setViewDefaultTheme(true);				
			} else {
				if (mState != 1) {
					setBackButtonVisibility(false);				
				} else {
					setBackButtonVisibility(true);				
				}
				tECalData = null;
				setViewFolderSettings();
				if (mTitleEdit != null && ! mTitleEdit.getText().toString().equals(mTitleText)) {
					if (mTitleText.length() > 0) {
						mTitleEdit.setText(mTitleText);
					}
				}    		
				LinearLayout layout1 = (LinearLayout) mBodyLayout.findViewById(R.id.item_layout1);
				LinearLayout layout2 = (LinearLayout) mBodyLayout.findViewById(R.id.item_layout2);
				layout1.setBackgroundResource(R.drawable.popup_tab_on);
				layout2.setBackgroundResource(R.drawable.popup_tab);
			}

			break;
		case R.id.btn_done:
			// Done first commits the staged value that belongs to the current page; only one of
			// these blocks runs for a given isView.
			if (isView == FOLDER_SETTING_ITEM_ICON) {	
				mSelectData.setIconidx(mSelectResId);
			} 
			if (isView == FOLDER_SETTING_ITEM_COLOR) {
				// The color index is zero-based while themeidx is one-based; for example, choosing
				// the third color (index 2) stores 3.
				mSelectData.setThemeidx(mSelectResId + 1);
			}

			if (isView == FOLDER_SETTING_VIEW_ITEM) {
				// On the visibility tab mSelectResId holds the working bit mask built by
				// setNoteTypeCalfilter.
				mSelectData.setCalfilter(mSelectResId);
			}
			if (isView == FOLDER_SETTING_ITEM_NOTE_THEME_FONT) {	
				mSelectData.setFontidx(mSelFontIdx);
				mSelectData.setFontsize(mSelFontSize);
			} 
			if (isView == FOLDER_SETTING_ITEM_NOTE_TYPE) {	
				mSelectData.setType(mSelectItem);
			}
			if (isView == FOLDER_SETTING_ITEM_NOTE_THEME_BACKGROUND) {
				// Turns a background cell id back into bgidx; for example, 13207 - 13200 = 7, and
				// the plain row 13198 gives -2.
				mSelectData.setBgidx(mSelectItem - BACKGROUND_ID);
			}
			// If no new calendar was picked, the current mEventCalData id is saved again
			// unchanged.
			if (isView == FOLDER_SETTING_ITEM_EVENT) {
				if (tECalData != null) {
					mEventCalData.setCalendar_id(tECalData.getCalendar_id());
					mEventCalData.setCalName(tECalData.getCalName());
					mEventCalData.setCalColor(tECalData.getCalColor());
				}
				tECalData = null;

				mSelectData.setDefaultCalendar(mEventCalData.getCalendar_id() + "");
			}

			// Folders with index zero or less are saved through G.Config, and the typed title is
			// only applied in the database branch.
			if (G.App.mSelectFolder <= 0 && mSelectData.getIdx() <= 0) {
				G.Config.saveAllNNocaFolder();
				G.Config.saveConfigurationData(mContext);						
			} else {
				if (mTitleEdit != null) {
					mSelectData.setTitle(mTitleEdit.getText().toString());
				}
				mgr_Database.updateFolderWithFolderData(mSelectData);
			}
			// The hide list is saved on every Done, whichever page is showing.
			mCalHideList.saveDbToCalHideDate();

			w_FolderList listView =  (w_FolderList) ((a_AwesomeNote)mContext).findViewById(R.id.folder_list_items);
			// For a new folder the list view is refreshed only when Done is pressed on a top tab,
			// the point at which the folder is kept.
			if (!mIsAddFolder || isView == FOLDER_SETTING_ITEM_GERNERAL || isView == FOLDER_SETTING_VIEW_ITEM) listView._onUpdate2();
			try {
				w_NoteList.getQNote().updateQNote();	
			} catch (Exception e) {					
			}
			for (int i=0; i < G.App.getMFolderList().size(); i++) {
				if (G.App.getMFolderList().get(i).getIdx() == G.App.mSelectFolderData.getIdx()) {
					G.App.mSelectFolderData = G.App.getMFolderList().get(i);
					break;
				}				
			}
			((w_NoteList) a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(8);
			((w_Recent) a_AwesomeNote.getMainView().findViewById(R.id.w_recent)).updateRecentList();
			if (a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h).getVisibility() == View.VISIBLE) {
				((w_Calendar) a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h)).initCalendarToday();
				((w_Calendar) a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h)).contentDraw();
			}
			if (a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v).getVisibility() == View.VISIBLE) {
				((w_Calendar) a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v)).initCalendarToday();
				((w_Calendar) a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v)).contentDraw();
			}

			// On a top tab Done keeps a new folder by clearing mIsDelFolder before dismissing; on
			// sub-pages it returns to the theme page or to the general page without closing.
			if (isView == FOLDER_SETTING_ITEM_GERNERAL || isView == FOLDER_SETTING_ITEM_VIEW || isView == FOLDER_SETTING_VIEW_ITEM) {
				mIsDelFolder = false;
				dismiss();	
				if (mState == 1) mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_FOLDER_EDIT, mParentView, null);			
			} else if (isView == FOLDER_SETTING_ITEM_NOTE_THEME_FONT || isView == FOLDER_SETTING_ITEM_NOTE_THEME_BACKGROUND) {
				setViewDefaultTheme(true);
			} else {
				setViewFolderSettings();
				if (mState == 1) {
					setBackButtonVisibility(true);	
				} else {
					setBackButtonVisibility(false);
				}
			}

			break;

		default:
			break;
		}
	};

	/**
	 * Sets a font-size button to enabled or disabled together with its background and text color;
	 * any failure, such as a view that is not a Button, is ignored.
	 */
	private void setBtnEnabled(View v, boolean isBool) {
		try {
			v.setEnabled(isBool);
			v.setBackgroundResource(isBool ? R.drawable.btn_popup_btn1 : R.drawable.popup_btn1_highlight);
			((Button)v).setTextColor(isBool ? 0xff38a5cf : 0xff888888);
		} catch (Exception e) {  }
	}

	/**
	 * Central row-click handler. Range checks first handle icon, color and background cell ids,
	 * then a switch handles fixed ids, and font rows with ids of 10000000 and above go to the
	 * default case; finally the back button is shown on sub-pages only.
	 */
	protected void _onSelectItem(View v, int selectItem){

		try {
			// Leaving the general page hides the keyboard, and the typed title is stashed first so
			// the rebuilt general page can refill it.
			if (isView == FOLDER_SETTING_ITEM_GERNERAL && selectItem != FOLDER_SETTING_ITEM_GERNERAL) { 
				util.hideKeyboard(mContext, v);
			}
		} catch (Exception e) {
		}

		if (mTitleEdit != null && mTitleEdit.getText().toString().length() > 0) {
			mTitleText = mTitleEdit.getText().toString();                	
		}

		// Icon cells: the check moves from the old row to the tapped one and the index is staged
		// for Done. For example, id 50004 stages 4.
		if (selectItem >= FOLDER_SETTING_ITEM_ICON_IDX && selectItem < FOLDER_SETTING_ITEM_ICON_IDX + C.img_main_folder_icon.length) {
			((ImageView)v.findViewById(R.id.item_check)).setVisibility(View.VISIBLE);
			v.setBackgroundResource(R.drawable.popup_cell_on);
			if (mSelectLayout != null && v != mSelectLayout) {
				((ImageView)mSelectLayout.findViewById(R.id.item_check)).setVisibility(View.GONE);
				mSelectLayout.setBackgroundResource(R.drawable.popup_cell);
			}
			mSelectResId = selectItem - FOLDER_SETTING_ITEM_ICON_IDX;
			mSelectLayout = v;
		}

		if (selectItem >= FOLDER_SETTING_ITEM_COLOR_IDX && selectItem < FOLDER_SETTING_ITEM_COLOR_IDX + C.img_main_folder.length) {
			((ImageView)v.findViewById(R.id.item_check)).setVisibility(View.VISIBLE);
			v.setBackgroundResource(R.drawable.popup_cell_on);
			if (mSelectLayout != null && v != mSelectLayout) {
				((ImageView)mSelectLayout.findViewById(R.id.item_check)).setVisibility(View.GONE);
				mSelectLayout.setBackgroundResource(R.drawable.popup_cell);
			}
			// Color cells stage the zero-based color index. For example, id 20003 stages 3, which
			// Done saves as themeidx 4.
			mSelectResId = selectItem - FOLDER_SETTING_ITEM_COLOR_IDX;
			mSelectLayout = v;
		}
		
		// Background ids run from 13198 to 13217, which is the plain row plus 18 note cells. The
		// check lookups require mLayoutMap to hold a row for both the old and the new id.
		if (selectItem >= BACKGROUND_ID-2 && selectItem <= BACKGROUND_ID + 17) {
			((ImageView)mLayoutMap.get(mSelectItem).findViewById(R.id.item_check)).setVisibility(View.GONE);
			((ImageView)mLayoutMap.get(selectItem).findViewById(R.id.item_check)).setVisibility(View.VISIBLE);
			mSelectItem = selectItem; 
		}

		switch (selectItem) {
		case FOLDER_SETTING_ITEM_ICON:
			setViewFolderIcon();
			break;
		case FOLDER_SETTING_ITEM_COLOR:
			setViewFolderColor();
			break;
		case FOLDER_SETTING_ITEM_NOTE_TYPE:
			setViewDefaultNoteType();
			break;
		case FOLDER_SETTING_ITEM_NOTE_THEME:
			setViewDefaultTheme(true);
			break;
		case FOLDER_SETTING_ITEM_NOTE_THEME_LASTSAVE:
			// Setting bgidx -3 makes the theme page hide its background and font rows; choosing
			// the custom option changes -3 to -2, which shows them again with no cell image.
			mSelectData.setBgidx(-3);
			setViewDefaultTheme(false);
			break;
		case FOLDER_SETTING_ITEM_NOTE_THEME_CUSTOM:
			if (mSelectData.getBgidx() == -3) mSelectData.setBgidx(-2);
			setViewDefaultTheme(true);
			break;
		case FOLDER_SETTING_ITEM_NOTE_THEME_BACKGROUND: 
			setViewBackground();
			break;
		case FOLDER_SETTING_ITEM_NOTE_THEME_FONT: 
			setViewBackground_font();
			break;
		// Minus button: both buttons are first enabled, then the size drops by one with a floor of
		// 10, and the tapped button is disabled again at the limit. For example, 11 becomes 10,
		// minus is disabled and plus stays enabled.
		case BACKGROUND_FONT_FONTSIZE:
			setBtnEnabled(mBodyLayout.findViewById(R.id.item_button), true);
			setBtnEnabled(mBodyLayout.findViewById(R.id.item_button2), true);
			mSelFontSize--;
			if (mSelFontSize < 10) mSelFontSize = 10;
			mTextView.setText(mContext.getString(R.string._15_05) + " (" + mSelFontSize + ")");
			previewText1.setTextSize(mSelFontSize);
			previewText2.setTextSize(mSelFontSize);
			setBtnEnabled(v, mSelFontSize != 10);
			break;
		// Plus button mirrors minus with a ceiling of 48: 47 becomes 48 and the plus button is
		// disabled.
		case BACKGROUND_FONT_FONTSIZE2:
			setBtnEnabled(mBodyLayout.findViewById(R.id.item_button), true);
			setBtnEnabled(mBodyLayout.findViewById(R.id.item_button2), true);
			mSelFontSize++;
			if (mSelFontSize > 48) mSelFontSize = 48;
			mTextView.setText(mContext.getString(R.string._15_05) + " (" + mSelFontSize + ")");
			previewText1.setTextSize(mSelFontSize);
			previewText2.setTextSize(mSelFontSize);
			setBtnEnabled(v, mSelFontSize != 48);
			break;
		case NOTE_SETTINGS_NOTE_TYPE:
			setViewNoteType();
			break;    
		// Each visibility row flips a single calfilter bit in the working mask: 0x1, 0x10, 0x1000,
		// 0x100, 0x10000 or 0x100000.
		case NOTE_TYPE_NOMAL:
			setNoteTypeCalfilter(v, 1);
			break;    
		case NOTE_TYPE_TODONOTE:
			setNoteTypeCalfilter(v, 16);
			break;    
		case NOTE_TYPE_ANNIVERSARY:
			setNoteTypeCalfilter(v, 4096);
			break;    
		case NOTE_TYPE_DIARY:
			setNoteTypeCalfilter(v, 256);
			break;    
		case NOTE_TYPE_EVENT:
			setNoteTypeCalfilter(v, 65536);
			break;    
		case NOTE_TYPE_HOLIDAY:
			setNoteTypeCalfilter(v, 1048576);
			break;    
		case FOLDER_SETTING_ITEM_EVENT:
			setViewCalendarSelect();
			break;    
		case FOLDER_SETTING_ITEM_PASS_LOCK:
			break;
		// The delete popup reads the folder from the static p_Note_Delete.mSelectFolder, so it is
		// set before show.
		case FOLDER_SETTING_ITEM_DELETE:    
			p_Note_Delete.mSelectFolder = mSelectData;
			mPopupOC.show();
			break;
		// The old check is cleared before mSelectItem changes. The new key equals the type value;
		// for example, EVENT 80004 - 80002 = 2, which matches the mLayoutMap key used for the
		// event row.
		case NOTE_DEFAULT_TYPE_SELECT:
		case NOTE_DEFAULT_TYPE_NOMAL:    
		case NOTE_DEFAULT_TYPE_TODONOTE:   
		case NOTE_DEFAULT_TYPE_EVENT:  
		case NOTE_DEFAULT_TYPE_ANNIVERSARY: 
		case NOTE_DEFAULT_TYPE_DIARY:
			((ImageView)mLayoutMap.get(mSelectItem).findViewById(R.id.item_check)).setVisibility(View.GONE);
			mSelectItem = selectItem - NOTE_DEFAULT_TYPE_NOMAL;
			((ImageView)mLayoutMap.get(mSelectItem).findViewById(R.id.item_check)).setVisibility(View.VISIBLE);
			break;
		// Calendar picker: the highlight moves from the row keyed by mSelCalIdx to the tapped row,
		// and the tag is staged in tECalData until Done.
		case FOLDER_SETTING_ITEM_EVENT_SELECT:
			ImageView check;
			if (v != null && v.getTag() != null && v.getTag() instanceof d_EventCalendar) {
				try {
					View tPrev = mLayoutMap.get(mSelCalIdx);
					if (tPrev != null) {
						tPrev.setBackgroundResource(R.drawable.popup_cell);
						check = (ImageView)tPrev.findViewById(R.id.item_check);
						check.setVisibility(View.GONE);
					}
					tECalData = (d_EventCalendar) v.getTag();
					mSelCalIdx = tECalData.getCalendar_id();
					mLayoutMap.get(mSelCalIdx).setBackgroundResource(R.drawable.popup_cell_on);
					check = (ImageView)mLayoutMap.get(mSelCalIdx).findViewById(R.id.item_check);
					check.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// Calendar rows on the visibility tab toggle the hide list at once. A visible check means
		// the calendar is shown, so tapping a hidden one removes it from the list and shows the
		// check.
		case FOLDER_SETTING_TYPE_EVENT_CALENDAR:
			if (v != null && v.getTag() != null && v.getTag() instanceof d_EventCalendar) {
				check = (ImageView)v.findViewById(R.id.item_check);
				d_EventCalendar tEvent = (d_EventCalendar) v.getTag();
				int calId = tEvent.getCalendar_id();
				boolean isBool = mCalHideList.isCalHide(calId);
				if (isBool) {
					mCalHideList.removeCalHide(calId);
					check.setVisibility(View.VISIBLE);
				} else {
					mCalHideList.addCalHide(calId);
					check.setVisibility(View.GONE);
				}
			}
			break;
		default:
			// font rows use ids starting at 10000000
			if (selectItem >= 10000000) {
				// Font rows are keyed by their font index; the old row is cleared before
				// mSelFontIdx changes, for example id 10000003 selects index 3.
				mLayoutMap.get(mSelFontIdx).findViewById(R.id.item_check).setVisibility(View.GONE);
				mLayoutMap.get(mSelFontIdx).setBackgroundResource(R.drawable.popup_cell);
				mSelFontIdx = selectItem - 10000000;
				mLayoutMap.get(mSelFontIdx).findViewById(R.id.item_check).setVisibility(View.VISIBLE);
				mLayoutMap.get(mSelFontIdx).setBackgroundResource(R.drawable.popup_cell_on);

				try {
					// The preview first tries the system font folder, then C.FONTFOLDER, and falls
					// back to the default typeface if both fail.
					previewText1.setTypeface(Typeface.createFromFile("/system/fonts/" + mFontList.get(mSelFontIdx) + ".ttf"));
					previewText2.setTypeface(Typeface.createFromFile("/system/fonts/" + mFontList.get(mSelFontIdx) + ".ttf"));
				} catch (Exception e) {
					try {
						previewText1.setTypeface(Typeface.createFromFile(C.FONTFOLDER + mFontList.get(mSelFontIdx) + ".ttf"));
						previewText2.setTypeface(Typeface.createFromFile(C.FONTFOLDER + mFontList.get(mSelFontIdx) + ".ttf"));
					} catch (Exception e2) {
						previewText1.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
						previewText2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
					}
				}
			}
			break;
		}

		// The top tabs have no back button; every sub-page shows one.
		if (isView == FOLDER_SETTING_ITEM_GERNERAL || isView == FOLDER_SETTING_VIEW_ITEM) {
			setBackButtonVisibility(false);	
		} else {
			setBackButtonVisibility(true);
		}
	}

	@Override
	protected void _onUpdateData() {
	}

	/**
	 * The back key is passed on to the base class unchanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			event.getAction();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Tab-strip handler. The general tab rebuilds its page only when it was not already showing,
	 * and the visibility tab stashes the title before building its page.
	 */
	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem) {
		try {
			if (isView == FOLDER_SETTING_ITEM_GERNERAL && selectItem != FOLDER_SETTING_ITEM_GERNERAL) {
				util.hideKeyboard(mContext, v);
			}
		} catch (Exception e) {
		}

		switch (selectItem) {
		case FOLDER_SETTING_ITEM_GERNERAL: {
			// Leaving the visibility tab commits the working bit mask to calfilter, so the tab
			// switch keeps these changes without Done, while Cancel can still undo them through
			// the snapshot.
			if (isView == FOLDER_SETTING_VIEW_ITEM) {
				mSelectData.setCalfilter(mSelectResId);
			}
			if (isView != FOLDER_SETTING_ITEM_GERNERAL) {
				setViewFolderSettings();
				if (mTitleEdit != null && ! mTitleEdit.getText().toString().equals(mTitleText)) {
					if (mTitleText.length() > 0) {
						mTitleEdit.setText(mTitleText);
					}
				}
			}
			LinearLayout layout1 = (LinearLayout) mBodyLayout.findViewById(R.id.item_layout1);
			LinearLayout layout2 = (LinearLayout) mBodyLayout.findViewById(R.id.item_layout2);
			layout1.setBackgroundResource(R.drawable.popup_tab_on);
			layout2.setBackgroundResource(R.drawable.popup_tab);
			break;
		}
		case FOLDER_SETTING_ITEM_VIEW: {
			if (mTitleEdit != null && mTitleEdit.getText().toString().length() > 0) {
				mTitleText = mTitleEdit.getText().toString();
			}
			setViewNoteType();
			LinearLayout layout1 = (LinearLayout) mBodyLayout.findViewById(R.id.item_layout1);
			LinearLayout layout2 = (LinearLayout) mBodyLayout.findViewById(R.id.item_layout2);
			layout2.setBackgroundResource(R.drawable.popup_tab_on);
			layout1.setBackgroundResource(R.drawable.popup_tab);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Builds the general page. The title edit, icon, color, lock, sync and delete rows appear only
	 * for folders with a positive index, while note type, theme and default calendar rows appear
	 * for every folder.
	 */
	private void setViewFolderSettings() {
		isView = FOLDER_SETTING_ITEM_GERNERAL;

		if (mState == 1) {
			setBackButtonVisibility(true);	
		} else {
			setBackButtonVisibility(false);	
		}

		setTitle(mContext.getString(R.string._21_04));

		// The minimum height and wrap_content are set before the tab strip and a 380×425 scroller
		// are added.
		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (android.widget.LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mBodyLayout.setMinimumHeight(490);
		mBodyLayout.setLayoutParams(LP);

		ScrollView scroller = new ScrollView(mContext);
		LinearLayout layoutView = new LinearLayout(mContext);
		ViewGroup.LayoutParams templayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		templayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;            	
		templayout.height = 490;                                                
		layoutView.setLayoutParams(templayout);
		layoutView.setOrientation(LinearLayout.VERTICAL);

		addItem_Line_Folder_IT_TAB(mBodyLayout, R.drawable.settings_icon_general, mContext.getString(R.string._39_20), R.drawable.settings_icon_visibility, mContext.getString(R.string._103_15), 380, 51, FOLDER_SETTING_ITEM_GERNERAL);

		mTitleEdit = addItem_Line_Text_Edit(layoutView, R.layout.p_popupbase_folder_line_text_edit, mContext.getString(R.string._21_07), mContext.getString(R.string._21_05), 380, 65, FOLDER_SETTING_ITEM_TITLE);
		mTitleEdit.setFocusable(true);
		// Folders with index zero or less get a greyed, disabled title made from two joined
		// strings, and mIsShowKeyPad stays false for them.
		if (mTitleEdit != null) {
			if (mSelectIdx > 0) {
				String tStr = mSelectData.getTitle();
				// An empty stored title shows "No title" for an existing folder but stays empty
				// when adding one.
				if (tStr == null || tStr.equals("")) {
					if (!mIsAddFolder) {
						tStr = "No title";
					}
				}
				mTitleEdit.setText(tStr);
				mTitleEdit.setSelection(mTitleEdit.getText().toString().length());
				mTitleEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
				mIsShowKeyPad = true;
			} else {
				mTitleEdit.setText(mContext.getString(R.string._05_02) + " / " + mContext.getString(R.string._23_07));
				mTitleEdit.setTextColor(0xffaaaaaa);  
				mTitleEdit.setEnabled(false);
			}
		} 

		// Touching the scroller hides the keyboard; returning false lets the scroll still be
		// handled.
		scroller.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (mTitleEdit != null) {
					util.hideKeyboard(mContext, mTitleEdit);
				}
				return false;
			}
		});
		if (mSelectIdx > 0) {
			addItem_Line_Folder_T_Image_Next(layoutView, R.layout.p_popupbase_folder_line_t_foldericon_next, mContext.getString(R.string._21_08),  C.img_main_folder_icon[mSelectData.getIconidx()], 380, 65, FOLDER_SETTING_ITEM_ICON);
			addItem_Line_Folder_T_Image_Next(layoutView, R.layout.p_popupbase_folder_line_t_foldercolor_next, mContext.getString(R.string._21_09), C.img_main_folder[mSelectData.getThemeidx()-1], 380, 65, FOLDER_SETTING_ITEM_COLOR);
		}

		String folderType;

		// A negative type shows the _103_04 label, the same label used for the -1 row of the type
		// page; otherwise the type indexes C.str_folder_type.
		if (mSelectData.getType() >= 0) {
			folderType = mContext.getString(C.str_folder_type[mSelectData.getType()]);
		} else {
			folderType = mContext.getString(R.string._103_04);
		}

		addItem_Line_Folder_SubTitle(layoutView, mContext.getString(R.string._103_10), 380, 65, FOLDER_SETTING_ITEM_SUBTITLE, 0xff6e6e6e);
		addItem_Line_Folder_TT_N(layoutView, R.layout.p_popupbase_folder_line_t_t_next, mContext.getString(R.string._103_12), folderType, 380, 55, FOLDER_SETTING_ITEM_NOTE_TYPE);
		// The theme row reads _14_08 when bgidx is -3 and _14_07 otherwise.
		addItem_Line_Folder_TT_N(layoutView, R.layout.p_popupbase_folder_line_t_t_next, mContext.getString(R.string._103_13), mSelectData.getBgidx() == -3 ? mContext.getString(R.string._14_08) : mContext.getString(R.string._14_07), 380, 55, FOLDER_SETTING_ITEM_NOTE_THEME);
		addItem_Line_Folder_TT_N(layoutView, R.layout.p_popupbase_folder_line_t_t_next, mContext.getString(R.string._103_14), mEventCalData.getCalName(), 380, 55, FOLDER_SETTING_ITEM_EVENT);

		if (mSelectIdx > 0) {
			String subTitle = mContext.getString(R.string._108_04) + " & " + mContext.getString(R.string._100_04);
			addItem_Line_Folder_SubTitle(layoutView, subTitle, 380, 65, FOLDER_SETTING_ITEM_SUBTITLE, Color.WHITE);    		
			addItem_Line_Text_Switch(layoutView, mContext.getString(R.string._07_03), mSelectData.isLock(), 380, 65, FOLDER_SETTING_ITEM_PASS_LOCK);		                    
			addItem_Line_Text_Switch_Sync(layoutView, mContext.getString(R.string._33_04), mSelectData.isSync(), 380, 65, FOLDER_SETTING_ITEM_SYNC_FOLDER);		                    
		}
		if (mSelectIdx > 0) {
			addItem_Line_Button(layoutView, R.layout.p_popupbase_line_button, mContext.getString(R.string._20_02), 380, 74, FOLDER_SETTING_ITEM_DELETE);
		}

		scroller.addView(layoutView);
		// update is called after the new body is added so the popup can resize to the rebuilt
		// content.
		mBodyLayout.addView(scroller, 380, 425);

		update();
	}

	/**
	 * Builds the visibility tab: one checkable row per calfilter bit, an optional holiday row that
	 * depends on the locale, and a calendar list shown only while the event bit is set.
	 */
	private void setViewNoteType() {
		isView = FOLDER_SETTING_VIEW_ITEM;
		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (android.widget.LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 490;
		mBodyLayout.setLayoutParams(LP);
		// The working mask starts as the stored calfilter and is only written back by Done or by
		// switching to the general tab.
		mSelectResId = mSelectData.getCalfilter();

		ScrollView scroller = new ScrollView(mContext);
		LinearLayout layoutView = new LinearLayout(mContext);
		ViewGroup.LayoutParams templayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		templayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;            	
		templayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;            	                                    
		layoutView.setLayoutParams(templayout);
		layoutView.setOrientation(LinearLayout.VERTICAL);

		mLineLayouts = new LinearLayout(mContext);
		mLineLayouts.setLayoutParams(templayout);
		mLineLayouts.setOrientation(LinearLayout.VERTICAL);

		setTitle(mContext.getString(R.string._21_04));
		addItem_Line_Folder_IT_TAB(mBodyLayout, R.drawable.settings_icon_general, mContext.getString(R.string._39_20), R.drawable.settings_icon_visibility, mContext.getString(R.string._103_15), 380, 51, FOLDER_SETTING_ITEM_GERNERAL);

		addItem_Line_Folder_SubTitle(layoutView, mContext.getString(R.string._38_40), 380, 65, FOLDER_SETTING_ITEM_SUBTITLE, 0xffffffff);
		addItem_Line_ITC(layoutView, mContext.getString(R.string._21_18), R.drawable.type_m_note,       	    (mSelectData.getCalfilter() & 0x00000001) ==       1, 380, 55, NOTE_TYPE_NOMAL);
		addItem_Line_ITC(layoutView, mContext.getString(R.string._21_19), R.drawable.type_m_todo,      	    (mSelectData.getCalfilter() & 0x00000010) ==      16, 380, 55, NOTE_TYPE_TODONOTE);
		addItem_Line_ITC(layoutView, mContext.getString(R.string._38_01), R.drawable.type_m_aniv,     	    (mSelectData.getCalfilter() & 0x00001000) ==    4096, 380, 55, NOTE_TYPE_ANNIVERSARY);
		addItem_Line_ITC(layoutView, mContext.getString(R.string._23_20), R.drawable.type_m_diary,     	    (mSelectData.getCalfilter() & 0x00000100) ==     256, 380, 55, NOTE_TYPE_DIARY);
		addItem_Line_ITC(layoutView, mContext.getString(R.string._103_02), R.drawable.type_m_event,     	    (mSelectData.getCalfilter() & 0x00010000) ==   65536, 380, 55, NOTE_TYPE_EVENT);

		Locale systemLocale = mContext.getResources().getConfiguration().locale;
		String strLanguage = systemLocale.getLanguage();
		String strCountry = systemLocale.getCountry();

		// The holiday row is added only for Korean, with a Korean label, or for English with
		// country US; other locales get no holiday row.
		if (strLanguage.equals("ko")) {
			addItem_Line_ITC(layoutView, "한국 공휴일(달력에 표시)", R.drawable.type_m_event,     	    (mSelectData.getCalfilter() & 0x00100000) ==  1048576, 380, 55, NOTE_TYPE_HOLIDAY);
		} else if (strLanguage.equals("en")) {
			if (strCountry.equalsIgnoreCase("US"))
				addItem_Line_ITC(layoutView, "US Holiday (Calendar)", R.drawable.type_m_event,     	    (mSelectData.getCalfilter() & 0x00100000) ==  1048576, 380, 55, NOTE_TYPE_HOLIDAY);
		}

		layoutView.addView(mLineLayouts);

		// Visibility uses the stored calfilter here, while later toggles in setNoteTypeCalfilter
		// use the working mask.
		mLineLayouts.setVisibility((mSelectData.getCalfilter() & 0x00010000) == 65536 ? View.VISIBLE : View.GONE);
		addItem_Line_Folder_SubTitle(mLineLayouts, mContext.getString(R.string._110_04), 380, 65, FOLDER_SETTING_ITEM_SUBTITLE, Color.WHITE);
		// Lists calendars whose access level is above 500, each checked unless its id is in the
		// hide list.
		Cursor c = mContext.getContentResolver().query(C.URI_CALENDARS, null, "calendar_access_level > 500", null, null);

		if (c != null){
			if (c.moveToFirst()) {
				if (!c.isAfterLast()){
					for (;;) {
						d_EventCalendar tECalData = new d_EventCalendar();
						int _id = c.getInt(c.getColumnIndex(Calendars._ID));
						int color = c.getInt(c.getColumnIndex(Calendars.CALENDAR_COLOR));
						String name = c.getString(c.getColumnIndex(Calendars.CALENDAR_DISPLAY_NAME));
						tECalData.setCalendar_id(_id).setCalName(name).setCalColor(color);
						addItem_Line_TC_Tag(mLineLayouts, name, tECalData, !mCalHideList.isCalHide(_id), 380, 55, FOLDER_SETTING_TYPE_EVENT_CALENDAR);
						if (c.moveToNext() == false) break;
					}
				}
			}
			c.close();
		}
		scroller.addView(layoutView);

		mBodyLayout.addView(scroller, 380, 425);
		update();
	}

	/**
	 * Builds the default-note-type page, with rows keyed in mLayoutMap by the type value they
	 * select.
	 */
	private void setViewDefaultNoteType() {
		isView = FOLDER_SETTING_ITEM_NOTE_TYPE;
		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (android.widget.LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 490;
		mBodyLayout.setLayoutParams(LP);
		// The stored type must be one of -1 to 4, because its mLayoutMap row is fetched to show
		// the check.
		mSelectItem = mSelectData.getType();
		mLayoutMap.clear();

		ScrollView scroller = new ScrollView(mContext);
		LinearLayout layoutView = new LinearLayout(mContext);
		ViewGroup.LayoutParams templayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		templayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;            	
		templayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;            	                                    
		layoutView.setLayoutParams(templayout);
		layoutView.setOrientation(LinearLayout.VERTICAL);

		setTitle(mContext.getString(R.string._103_12));
		// The -1 row is a plain text row, so it is made smaller and bold to set it apart from the
		// typed rows below it.
		mLayoutMap.put(-1, addItem_Line_TC(layoutView, mContext.getString(R.string._103_04), false, 380, 55, NOTE_DEFAULT_TYPE_SELECT));

		mLayoutMap.put(0, addItem_Line_ITC(layoutView, mContext.getString(R.string._21_18), R.drawable.type_m_note,       	    false, 380, 55, NOTE_DEFAULT_TYPE_NOMAL));
		mLayoutMap.put(1, addItem_Line_ITC(layoutView, mContext.getString(R.string._21_19), R.drawable.type_m_todo,      	    false, 380, 55, NOTE_DEFAULT_TYPE_TODONOTE));
		mLayoutMap.put(3, addItem_Line_ITC(layoutView, mContext.getString(R.string._38_01), R.drawable.type_m_aniv,     	    false, 380, 55, NOTE_DEFAULT_TYPE_ANNIVERSARY));
		mLayoutMap.put(4, addItem_Line_ITC(layoutView, mContext.getString(R.string._23_20), R.drawable.type_m_diary,     	    false, 380, 55, NOTE_DEFAULT_TYPE_DIARY));
		// The event row is added last but keyed 2, matching NOTE_DEFAULT_TYPE_EVENT -
		// NOTE_DEFAULT_TYPE_NOMAL.
		mLayoutMap.put(2, addItem_Line_ITC(layoutView, mContext.getString(R.string._103_02), R.drawable.type_m_event,     	    false, 380, 55, NOTE_DEFAULT_TYPE_EVENT));

		TextView text = (TextView) mLayoutMap.get(-1).findViewById(R.id.item_text);
		text.setTextSize(12);
		text.setPaintFlags(text.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

		((ImageView)mLayoutMap.get(mSelectItem).findViewById(R.id.item_check)).setVisibility(View.VISIBLE);  

		scroller.addView(layoutView);
		mBodyLayout.addView(scroller);
		update();
	}

	/**
	 * Flips bit id in the working mask, shows the row's check when the bit is now set and, for the
	 * event bit, shows or hides the calendar list.
	 */
	public void setNoteTypeCalfilter(View v, int id) {
		// XOR toggles only this bit; for example, mask 0x11 with id 16 becomes 0x01.
		mSelectResId = mSelectResId ^ id;
		ImageView check = (ImageView)v.findViewById(R.id.item_check);
		if ((mSelectResId & id) == id) {
			check.setVisibility(View.VISIBLE);     	
		} else {
			check.setVisibility(View.GONE);     	    			
		}
		// mLineLayouts is created in setViewNoteType, so this branch assumes that page has been
		// built.
		if (id == 65536) { 
			boolean isBool = (mSelectResId & 65536) == 65536;
			mLineLayouts.setVisibility(isBool ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Builds the icon grid, four icons per row. The row whose icon matches the folder's current
	 * icon gets a check in that column, and its index is staged.
	 */
	private void setViewFolderIcon() {
		isView = FOLDER_SETTING_ITEM_ICON;
		mSelectLayout = null;
		int checkViewId = C.img_main_folder_icon[mSelectData.getIconidx()];

		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (android.widget.LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 490;
		mBodyLayout.setLayoutParams(LP);

		ScrollView scroller = new ScrollView(mContext);
		LinearLayout layoutView = new LinearLayout(mContext);
		ViewGroup.LayoutParams templayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		templayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;            	
		templayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;            	
		layoutView.setLayoutParams(templayout);
		layoutView.setOrientation(LinearLayout.VERTICAL);

		// column of the selected icon in the current row, or -1
		int checkid;

		setTitle(mContext.getString(R.string._21_01));
		int index;
		// The inner loop advances i by four and the i-- undoes the outer i++, so rows start at 0,
		// 4, 8 and so on; with 10 icons the last row holds icons 8 and 9 and two empty slots.
		for (int i = 0; i < C.img_main_folder_icon.length; i++) {
			index = i;
			checkid = -1;
			int image[] = { 0, 0, 0, 0 };

			for (int j = 0; j < image.length; j++) {
				if (i >= C.img_main_folder_icon.length) image[j] = 0; else {
					if (checkViewId == C.img_main_folder_icon[i]) {
						checkid = j;
						mSelectResId = i;
					}
					image[j] = C.img_main_folder_icon[i];
				}
				i++;
			}
			// Each row's click id is ICON_IDX plus the index of the row's first icon; a non-null
			// return marks the row holding the current icon.
			View selectView = addItem_Line_Folder_Icon(layoutView, image[0], image[1], image[2], image[3], checkid, 380, 95, FOLDER_SETTING_ITEM_ICON_IDX + index);
			if (selectView != null) mSelectLayout = selectView;
			i--;
		}

		scroller.addView(layoutView);
		mBodyLayout.addView(scroller);
		update();
	}

	/**
	 * Builds a single-column color list, checking and staging the entry that matches the folder's
	 * current color.
	 */
	private void setViewFolderColor() {
		isView = FOLDER_SETTING_ITEM_COLOR;
		mSelectLayout = null;
		// themeidx is one-based, so the array is read at themeidx minus one.
		int checkViewId = C.img_main_folder[mSelectData.getThemeidx()-1];

		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (android.widget.LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 490;
		mBodyLayout.setLayoutParams(LP);

		ScrollView scroller = new ScrollView(mContext);
		LinearLayout layoutView = new LinearLayout(mContext);
		ViewGroup.LayoutParams templayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		templayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;            	
		templayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;            	
		layoutView.setLayoutParams(templayout);
		layoutView.setOrientation(LinearLayout.VERTICAL);

		boolean checkid;

		setTitle(mContext.getString(R.string._21_03));
		for (int i = 0; i < C.img_main_folder.length; i++) {
			checkid = false;
			if (checkViewId == C.img_main_folder[i]) {
				checkid = true;
				mSelectResId = i;
			}
			View selectView = addItem_Line_Folder_Color(layoutView, C.img_main_folder[i], checkid, 380, 70, FOLDER_SETTING_ITEM_COLOR_IDX + i);
			if (selectView != null) mSelectLayout = selectView;
		}

		scroller.addView(layoutView);
		mBodyLayout.addView(scroller);
		update();
	}


	/**
	 * Builds the theme page: two exclusive options and, unless bgidx is -3, rows for the
	 * background and the font.
	 */
	private void setViewDefaultTheme(boolean checkCustom) {
		isView = FOLDER_SETTING_ITEM_NOTE_THEME;
		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (android.widget.LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 490;
		mBodyLayout.setLayoutParams(LP);

		setTitle(mContext.getString(R.string._103_13)); 
		addItem_Line_TC(mBodyLayout, mContext.getString(R.string._14_08), mSelectData.getBgidx() == -3, 380, 55, FOLDER_SETTING_ITEM_NOTE_THEME_LASTSAVE);           	        	
		addItem_Line_TC(mBodyLayout, mContext.getString(R.string._14_07), mSelectData.getBgidx() != -3, 380, 55, FOLDER_SETTING_ITEM_NOTE_THEME_CUSTOM);             	        	

		if (mSelectData.getBgidx() != -3) {
			addItem_Line_Folder_SubTitle(mBodyLayout, mContext.getString(R.string._14_07), 380, 65, FOLDER_SETTING_ITEM_NOTE_THEME_SUBTITLE, 0xffffffff);
			// bgidx -2 passes -1 as the image; any other value indexes C.img_note_cell directly.
			addItem_Line_Folder_T_Image_Next(mBodyLayout, R.layout.p_popupbase_folder_line_t_background_next, mContext.getString(R.string._14_02),  mSelectData.getBgidx() != -2 ? C.img_note_cell[mSelectData.getBgidx()] : -1, 380, 150, FOLDER_SETTING_ITEM_NOTE_THEME_BACKGROUND);
			String tStr;
			// If the stored font index is outside mFontList, the label falls back to the _15_03
			// string; the size is always appended.
			try {
				tStr= mFontList.get(mSelectData.getFontidx());
			} catch (Exception e) {
				tStr = mContext.getString(R.string._15_03);
			}
			tStr = tStr + " " + mSelectData.getFontsize(); 
			addItem_Line_Folder_TT_N(mBodyLayout, R.layout.p_popupbase_folder_line_t_t_next, mContext.getString(R.string._14_04), tStr, 380, 55, FOLDER_SETTING_ITEM_NOTE_THEME_FONT);
		}
		update();
	}


	TextView previewText1;
	TextView previewText2;
	/**
	 * Builds the font page: a 380×200 preview, the size control, then a scrolling list of fonts
	 * each drawn in its own typeface.
	 */
	private void setViewBackground_font() {
		isView = FOLDER_SETTING_ITEM_NOTE_THEME_FONT;

		mBodyLayout.removeAllViews();
		setTitle(mContext.getString(R.string._14_04));
		LinearLayout.LayoutParams LP = (android.widget.LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 490;
		mBodyLayout.setLayoutParams(LP);

		ScrollView scroller = new ScrollView(mContext);
		LinearLayout layoutView = new LinearLayout(mContext);
		ViewGroup.LayoutParams templayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutView.setLayoutParams(templayout);
		layoutView.setOrientation(LinearLayout.VERTICAL);

		// Values are copied into mSelFontIdx and mSelFontSize so that Cancel can leave the folder
		// untouched; the size is clamped to 10–48 and an out-of-range index becomes 0.
		mSelFontIdx = mSelectData.getFontidx();
		mSelFontSize = mSelectData.getFontsize();
		if (mSelFontSize < 10) mSelFontSize = 10;
		if (mSelFontSize > 48) mSelFontSize = 48;

		if (mFontList.size() <= mSelFontIdx) mSelFontIdx = 0;

		LinearLayout tLay = new LinearLayout(mContext);
		tLay.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		tLay.setPadding(10, 0, 10, 0);
		tLay.setBackgroundColor(Color.WHITE);
		tLay.setOrientation(LinearLayout.VERTICAL);
		previewText1 = new TextView(mContext);
		previewText2 = new TextView(mContext);
		previewText1.setEllipsize(TextUtils.TruncateAt.END);
		previewText1.setTextSize(mSelFontSize);
		previewText1.setText(R.string._15_01);
		previewText2.setSingleLine(true);
		previewText2.setEllipsize(TextUtils.TruncateAt.END);
		previewText2.setTextSize(mSelFontSize);
		previewText2.setText("People are architects of their own fortune.");

		try {
			previewText1.setTypeface(Typeface.createFromFile("/system/fonts/" + mFontList.get(mSelFontIdx) + ".ttf"));
			previewText2.setTypeface(Typeface.createFromFile("/system/fonts/" + mFontList.get(mSelFontIdx) + ".ttf"));
		} catch (Exception e) {
			try {
				previewText1.setTypeface(Typeface.createFromFile(C.FONTFOLDER + mFontList.get(mSelFontIdx) + ".ttf"));
				previewText2.setTypeface(Typeface.createFromFile(C.FONTFOLDER + mFontList.get(mSelFontIdx) + ".ttf"));
			} catch (Exception e2) {
				previewText1.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
				previewText2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
			}
		}
		tLay.addView(previewText1);
		tLay.addView(previewText2);
		android.widget.LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)previewText1.getLayoutParams(); 
		llp.bottomMargin = 4;
		previewText1.setLayoutParams(llp);
		mBodyLayout.addView(tLay, new ViewGroup.LayoutParams(380, 200));

		// The returned label is kept in mTextView so that the size handlers can rewrite it.
		mTextView = (TextView) addItem_Line_BTB2(mBodyLayout, mContext.getString(R.string._15_05) + " (" + mSelFontSize + ")", BACKGROUND_FONT_FONTSIZE);
		mLayoutMap.clear();
		Typeface typeFace;
		// Font rows are keyed by list index with click id 10000000 plus that index; row 0 is
		// skipped here and given the default typeface below.
		for (int i=0; i < mFontList.size(); i++) {
			mLayoutMap.put(i, addItem_Line_TC(layoutView, mFontList.get(i), false, 380, 50, 10000000 + i));
			if (i != 0) {
				try {
					typeFace = Typeface.createFromFile("/system/fonts/" + mFontList.get(i) + ".ttf");
				} catch (Exception e) {
					typeFace = Typeface.createFromFile(C.FONTFOLDER + mFontList.get(i) + ".ttf");
				}
				((TextView)mLayoutMap.get(i).findViewById(R.id.item_text)).setTypeface(typeFace);
			}
		}
		// The check and highlight are placed only when at least one font exists, since row 0 and
		// the selected row must be in the map.
		if (!mFontList.isEmpty()) {
			typeFace = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
			((TextView)mLayoutMap.get(0).findViewById(R.id.item_text)).setTypeface(typeFace);
			mLayoutMap.get(mSelFontIdx).findViewById(R.id.item_check).setVisibility(View.VISIBLE);
			mLayoutMap.get(mSelFontIdx).setBackgroundResource(R.drawable.popup_cell_on);
		}

		scroller.addView(layoutView);
		mBodyLayout.addView(scroller, new ViewGroup.LayoutParams(380, 205));
		update();
	}

	/**
	 * Inflates the minus/plus size row. Buttons start disabled at the 10 and 48 limits, and the
	 * plus button reports click_id plus one.
	 */
	private View addItem_Line_BTB2(LinearLayout layout, String item_text, int click_id) {
		View item = mInflater.inflate(R.layout.p_popupbase_line_btb, null);
		Button button = (Button) item.findViewById(R.id.item_button);
		Button button2 = (Button) item.findViewById(R.id.item_button2);
		TextView text = (TextView) item.findViewById(R.id.item_text);

		setBtnEnabled(button, mSelFontSize != 10);
		setBtnEnabled(button2, mSelFontSize != 48);

		text.setText(item_text);
		button.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v){
				_onSelectItem(v, click_id);
			}
		});

		button2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v){
				_onSelectItem(v, click_id + 1);
			}
		});

		layout.addView(item, new ViewGroup.LayoutParams(380, 76));

		return text;
	}

	/**
	 * Staged font index and size for the font page, and the calendar id of the highlighted row on
	 * the calendar page.
	 */
	int mSelFontSize = 0;
	int mSelFontIdx = 0;
	int mSelCalIdx = 0;

	/**
	 * Builds the background page: a plain row keyed BACKGROUND_ID - 2 above a grid of 18 note
	 * cells whose ids run from BACKGROUND_ID to BACKGROUND_ID + 17.
	 */
	private void setViewBackground() {
		isView = FOLDER_SETTING_ITEM_NOTE_THEME_BACKGROUND;
		mBodyLayout.removeAllViews();
		setTitle(mContext.getString(R.string._14_02));
		LinearLayout.LayoutParams LP = (android.widget.LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 490;
		mBodyLayout.setLayoutParams(LP);

		ScrollView scroller = new ScrollView(mContext);
		LinearLayout layoutView = new LinearLayout(mContext);
		ViewGroup.LayoutParams templayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		templayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;            	
		templayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;            	                                    
		layoutView.setLayoutParams(templayout);
		layoutView.setOrientation(LinearLayout.VERTICAL);

		mLayoutMap.clear();
		// Staged cell id; for example, bgidx 4 gives 13204 and bgidx -2 gives 13198.
		mSelectItem = mSelectData.getBgidx() + BACKGROUND_ID;  
		// The plain row goes straight into mBodyLayout, above the scroller, so it stays fixed
		// while the cells scroll.
		mLayoutMap.put(BACKGROUND_ID - 2, addItem_Line_TC(mBodyLayout, mContext.getString(R.string._14_03), mSelectData.getBgidx() == -2, 380, 55, BACKGROUND_ID - 2));
		View view = new View(mContext);
		layoutView.addView(view, 380, 11);

		addItem_Line_Background(layoutView, true, R.drawable.note_cell0, R.drawable.note_cell1, R.drawable.note_cell2, BACKGROUND_ID);
		addItem_Line_Background(layoutView, false, R.drawable.note_cell3, R.drawable.note_cell4, R.drawable.note_cell5, BACKGROUND_ID+3);
		addItem_Line_Background(layoutView, false, R.drawable.note_cell6, R.drawable.note_cell7, R.drawable.note_cell8, BACKGROUND_ID+6);
		addItem_Line_Background(layoutView, false, R.drawable.note_cell9, R.drawable.note_cell10, R.drawable.note_cell11, BACKGROUND_ID+9);
		addItem_Line_Background(layoutView, false, R.drawable.note_cell12, R.drawable.note_cell13, R.drawable.note_cell14, BACKGROUND_ID+12);
		addItem_Line_Background(layoutView, false, R.drawable.note_cell15, R.drawable.note_cell16, R.drawable.note_cell17, BACKGROUND_ID+15);


		scroller.addView(layoutView);

		mBodyLayout.addView(scroller);  
		// The check is set after update, and it relies on mLayoutMap holding the row for the
		// staged id.
		update();

		((ImageView)mLayoutMap.get(mSelectItem).findViewById(R.id.item_check)).setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the default calendar picker. Rows are keyed in mLayoutMap by calendar id, and the row
	 * matching mEventCalData starts highlighted with mSelCalIdx set to its id.
	 */
	private void setViewCalendarSelect() {
		isView = FOLDER_SETTING_ITEM_EVENT;
		setTitle(mContext.getString(R.string._100_02));
		// This page relabels the cancel button text.
		TextView cancelText = (TextView)mCancelButton.findViewById(R.id.btn_cancel_text);
		cancelText.setText(mContext.getString(R.string._31_06));

		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (android.widget.LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 490;
		mBodyLayout.setLayoutParams(LP);

		ScrollView scroller = new ScrollView(mContext);
		LinearLayout layoutView = new LinearLayout(mContext);
		ViewGroup.LayoutParams templayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		templayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;            	
		templayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;            	                                    
		layoutView.setLayoutParams(templayout);
		layoutView.setOrientation(LinearLayout.VERTICAL);

		// The same access-level filter as the visibility tab; if the query returns nothing, the
		// page is empty and mLayoutMap keeps its old entries.
		Cursor c = mContext.getContentResolver().query(C.URI_CALENDARS, null, "calendar_access_level > 500", null, null);
		if (c != null){
			if (c.moveToFirst()){
				if (!c.isAfterLast()){
					View TC;
					mLayoutMap.clear();
					for(;;){
						d_EventCalendar tECalData = new d_EventCalendar();
						int _id = c.getInt(c.getColumnIndex(Calendars._ID));
						int color = c.getInt(c.getColumnIndex(Calendars.CALENDAR_COLOR));
						String name = c.getString(c.getColumnIndex(Calendars.CALENDAR_DISPLAY_NAME));
						tECalData.setCalendar_id(_id).setCalName(name).setCalColor(color);
						int selId = mEventCalData.getCalendar_id();
						TC = addItem_Line_TC_Tag(layoutView, name, tECalData, selId == _id, 380, 55, FOLDER_SETTING_ITEM_EVENT_SELECT);  
						mLayoutMap.put(_id, TC);
						if (selId == _id) {
							mSelCalIdx = _id;
							TC.setBackgroundResource(R.drawable.popup_cell_on);
						}
						if (c.moveToNext() == false) break;
					}
				}
			}
			c.close();
		}
		scroller.addView(layoutView);
		mBodyLayout.addView(scroller);  
		update();

	}

	/**
	 * Inflates a text row with a check mark and stores tag on the view; the calendar click
	 * handlers read it back after an instanceof test.
	 */
	protected View addItem_Line_TC_Tag(LinearLayout layout, String item_text, Object tag, boolean item_check, int width, int height, int click_id) {
		View item = mInflater.inflate(R.layout.p_popupbase_line_tc, null);
		TextView text = (TextView) item.findViewById(R.id.item_text);
		ImageView check = (ImageView) item.findViewById(R.id.item_check);
		text.setText(item_text);
		if (item_check) {
			check.setVisibility(View.VISIBLE);
		} else {
			check.setVisibility(View.GONE);
		}     
		item.setTag(tag);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				_onSelectItem(v, click_id);
			}
		});

		layout.addView(item, new ViewGroup.LayoutParams(width, height));

		return item;
	}

	/**
	 * Adds the lock switch row. Changes go through mGeneralOCCL, while a tap on the row itself
	 * goes to _onSelectItem, where the PASS_LOCK case does nothing.
	 */
	protected View addItem_Line_Text_Switch(LinearLayout layout, String item_text, boolean item_check, int width, int height, int click_id) {
		View item = mInflater.inflate(R.layout.p_popupbase_folder_line_t_switch, null);
		TextView text = (TextView) item.findViewById(R.id.item_text1);
		tSwitch1 = (Switch) item.findViewById(R.id.item_switch1);

		text.setText(item_text);

		tSwitch1.setChecked(item_check);
		tSwitch1.setOnCheckedChangeListener(mGeneralOCCL);

		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				_onSelectItem(v, click_id);
			}
		});

		layout.addView(item, new ViewGroup.LayoutParams(width, height));

		return item;
	}

	/**
	 * Runs the password flow for the lock switch. Turning it on asks for a new password only when
	 * none is configured, then locks; turning it off always asks, then unlocks. Either path saves
	 * at once.
	 */
	private CompoundButton.OnCheckedChangeListener mGeneralOCCL = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			t_Config tConfig = G.Config.getmData();

			switch (buttonView.getId()) {
			case R.id.item_switch1:
				if (mIsPassPrg) {
					mIsPassPrg = false;
					return;
				}
				// When a password already exists the folder is locked without any prompt.
				if (isChecked) {
					if (!tConfig.isPassword) {
						((b_Activity) mContext).mIsChangeLand = false;
						((a_AwesomeNote) mContext).showPass(a_AwesomeNote.PASS_STATUS_PASSON_1, -1, new Handler() {
							public void handleMessage(Message msg) {
								retHanMassT();
							}
						});
					} else {
						retHanMassT();
					}
				} else {
					((b_Activity) mContext).mIsChangeLand = false;
					((a_AwesomeNote) mContext).showPass(a_AwesomeNote.PASS_STATUS_PASSOFF, -1, new Handler() {
						public void handleMessage(Message msg) {
							retHanMassF();
						}
					});
				}
				break;
			}
		}
	};

	/**
	 * Adds the sync switch row; same layout as the lock row, but the switch is stored in tSwitch2
	 * and uses mSyncOCCL.
	 */
	protected View addItem_Line_Text_Switch_Sync(LinearLayout layout, String item_text, boolean item_check, int width, int height, int click_id) {
		View item = mInflater.inflate(R.layout.p_popupbase_folder_line_t_switch, null);
		TextView text = (TextView) item.findViewById(R.id.item_text1);
		tSwitch2 = (Switch) item.findViewById(R.id.item_switch1);

		text.setText(item_text);

		tSwitch2.setChecked(item_check);
		tSwitch2.setOnCheckedChangeListener(mSyncOCCL);

		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				_onSelectItem(v, click_id);
			}
		});

		layout.addView(item, new ViewGroup.LayoutParams(width, height));

		return item;
	}

	/**
	 * Only changes the in-memory folder; the value is persisted by Done or by a lock change, both
	 * of which save mSelectData.
	 */
	private CompoundButton.OnCheckedChangeListener mSyncOCCL = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mSelectData.setSync(isChecked);
		}
	};

	@Override
	public void update() {
		super.update();
	}

	/**
	 * The delete confirmation is closed when the popup is repositioned.
	 */
	@Override
	public void onRePosition() {
		if (mPopupOC.isShowing()) {
			mPopupOC.dismiss();
		}
	}

	/**
	 * Locks the folder and persists it at once, using the same split between config save and
	 * database update as Done, then refreshes the folder list, note list and visible calendars.
	 */
	private void retHanMassT() {
		mSelectData.setLock(true);
		if (G.App.mSelectFolder <= 0 && mSelectData.getIdx() <= 0) {
			G.Config.saveAllNNocaFolder();
			G.Config.saveConfigurationData(mContext);						
		} else {
			if (mTitleEdit != null) {
				mSelectData.setTitle(mTitleEdit.getText().toString());
			}
			mgr_Database.updateFolderWithFolderData(mSelectData);
		}
		mCalHideList.saveDbToCalHideDate();

		// Unlike Done, this always refreshes the folder list, even for a new folder.
		w_FolderList listView =  (w_FolderList) ((a_AwesomeNote)mContext).findViewById(R.id.folder_list_items);
		listView._onUpdate2();
		for (int i=0; i < G.App.getMFolderList().size(); i++) {
			if (G.App.getMFolderList().get(i).getIdx() == G.App.mSelectFolderData.getIdx()) {
				G.App.mSelectFolderData = G.App.getMFolderList().get(i);
				break;
			}				
		}
		((w_NoteList) a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(8);
		if (a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h).getVisibility() == View.VISIBLE) {
			((w_Calendar) a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h)).contentDraw();
		}
		if (a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v).getVisibility() == View.VISIBLE) {
			((w_Calendar) a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v)).contentDraw();
		}
	}

	/**
	 * Same as retHanMassT except that it clears the lock.
	 */
	private void retHanMassF() {
		mSelectData.setLock(false);
		if (G.App.mSelectFolder <= 0 && mSelectData.getIdx() <= 0) {
			G.Config.saveAllNNocaFolder();
			G.Config.saveConfigurationData(mContext);						
		} else {
			if (mTitleEdit != null) {
				mSelectData.setTitle(mTitleEdit.getText().toString());
			}
			mgr_Database.updateFolderWithFolderData(mSelectData);
		}
		mCalHideList.saveDbToCalHideDate();

		w_FolderList listView =  (w_FolderList) ((a_AwesomeNote)mContext).findViewById(R.id.folder_list_items);
		listView._onUpdate2();
		for (int i=0; i < G.App.getMFolderList().size(); i++) {
			if (G.App.getMFolderList().get(i).getIdx() == G.App.mSelectFolderData.getIdx()) {
				G.App.mSelectFolderData = G.App.getMFolderList().get(i);
				break;
			}				
		}
		((w_NoteList) a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(8);
		if (a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h).getVisibility() == View.VISIBLE) {
			((w_Calendar) a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h)).contentDraw();
		}
		if (a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v).getVisibility() == View.VISIBLE) {
			((w_Calendar) a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v)).contentDraw();
		}
	}

	/**
	 * Calendar list container on the visibility tab; it is rebuilt by setViewNoteType and shown or
	 * hidden with the event bit.
	 */
	LinearLayout mLineLayouts = null;
}
