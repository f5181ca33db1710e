/*
 * Keeps one popup at a time in static fields for the whole app. init must run first to store the
 * Context used to build popups. showPopup maps a POPUP_TYPE to a b_Popup subclass, stores it in
 * mPopup and shows it. The remaining methods forward show, dismiss, update, reposition and resume
 * calls to that current popup, mostly only while it is showing. mShowType records the last
 * requested type, which getPopupType reports and rePosition consults.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.privorio.awesomenote.R;
import com.privorio.base.b_Popup;
import com.privorio.util.lg;
import com.privorio.util.util;

public class mgr_Popup {

	private static Context mContext;
	private static b_Popup mPopup;
	/**
	 * Holds SELECT_ATTACHMENT until a show method records another type.
	 */
	private static POPUP_TYPE mShowType = POPUP_TYPE.SELECT_ATTACHMENT;

	public enum POPUP_TYPE {
		SELECT_ATTACHMENT, SELECT_SORTBY, SELECT_VIEW, SELECT_NOTESETTINGS, SELECT_FOLDER_EDIT, SELECT_FOLDER_SETTING, SELECT_FOLDER_SELECT, SELECT_LIST_FOLDER_SELECT, SELECT_TODO_SETTING, SELECT_EVENT_SETTING, SELECT_EVENT_SETTING2, SELECT_NEW_NOTE, SELECT_QNOTE, SELECT_EDIT_CREATION_DATE, SELECT_DIARY_NOTE_SETTING, SELECT_ANNIVERSARY, SELECT_DELETE_BUTTON, SELECT_CLEAR_BUTTON, SELECT_SAVEAS_BUTTON, SELECT_OK_CANCEL, SELECT_TAG, SELECT_NOTELIST_TAG, SELECT_DELETE_MOVE_IMAGE, SELECT_PASS_POPUP, SELECT_DELETE_COMPLETEDTODOSC, SELECT_DELETE_COMPLETEDTODOSR, SELECT_DELETE_SELECTNOTEL, SELECT_NOTE_DRAG_DELETE, SELECT_MEMO_PEN, SELECT_DRAWING_PEN, SELECT_HIGHLIGHT_PEN, SELECT_SHAPE, SELECT_CLEAR_PAGE, SELECT_SEND_NOTE, SELECT_ERASER_SIZE, SELECT_ERASER_SIZE_MEMO
	}

	public static void init(Context context) {
		mContext = context;
	}

	public static b_Popup getPopup() {
		return mPopup;
	}

	/**
	 * Works as a toggle: if any popup is showing it is closed and the requested type is not
	 * opened.
	 */
	public static void showPopup(final POPUP_TYPE type, View v, Object obj) {
		if (mgr_Popup.isShowing()) {
			mgr_Popup.closePopup();
		} else {
			lg.d("Popup : " + type);
			mShowType = type;
			// The keyboard is hidden for every type except SELECT_ATTACHMENT; failures while
			// hiding are ignored.
			if (type != POPUP_TYPE.SELECT_ATTACHMENT)
				try {
					util.hideKeyboard(mContext, v);
				} catch (Exception e) {

				}
			mPopup = null;
			switch (type) {
			case SELECT_ATTACHMENT:
				mPopup = new p_Note_Attach(mContext, v, obj);
				break;
			case SELECT_SORTBY:
				mPopup = new p_Note_Sortby(mContext, v, null);
				break;
			case SELECT_VIEW:
				mPopup = new p_Note_View(mContext, v, null);
				break;
			case SELECT_NOTESETTINGS:
				mPopup = new p_Note_Note_Settings(mContext, v, null);
				break;
			case SELECT_FOLDER_EDIT:
				mPopup = new p_Note_Folder_Edit(mContext, v, null);
				break;
			case SELECT_FOLDER_SELECT:
				mPopup = new p_Note_Folder_Select(mContext, v, null);
				break;
			case SELECT_LIST_FOLDER_SELECT:
				mPopup = new p_NoteList_Folder_Select(mContext, v, null);
				break;
			case SELECT_TODO_SETTING:
				mPopup = new p_Note_ToDo_Settings(mContext, v, null);
				break;
			case SELECT_EVENT_SETTING:
				mPopup = new p_Note_Event_Settings(mContext, v, obj, true);
				break;
			case SELECT_EVENT_SETTING2:
				mPopup = new p_Note_Event_Settings(mContext, v, obj, false);
				break;
			case SELECT_NEW_NOTE:
				mPopup = new p_Note_New_Note(mContext, v, obj);
				break;
			case SELECT_QNOTE:
				mPopup = new p_Note_Select_qNote(mContext, v, null);
				break;
			case SELECT_EDIT_CREATION_DATE:
				mPopup = new p_Note_Edit_Creation_Date(mContext, v, null);
				break;
			case SELECT_DIARY_NOTE_SETTING:
				mPopup = new p_Note_Diary_Note(mContext, v, null);
				break;
			case SELECT_ANNIVERSARY:
				mPopup = new p_Note_Anniversary_Settings(mContext, v, null);
				break;
			case SELECT_DELETE_BUTTON:
				mPopup = new p_Note_DeleteButton(mContext, v, null);
				break;
			case SELECT_CLEAR_BUTTON:
				mPopup = new p_QuickMemo_ClearButton(mContext, v, null);
				break;
			case SELECT_SAVEAS_BUTTON:
				mPopup = new p_QuickMemo_SaveasButton(mContext, v, null);
				break;
			case SELECT_OK_CANCEL:
				// Built with the anchor view's context rather than the stored mContext.
				mPopup = new p_Note_Ok_Cancel(v.getContext(), v, obj);
				break;
			case SELECT_TAG:
				mPopup = new p_Note_Tag(mContext, v, obj);
				break;
			case SELECT_NOTELIST_TAG:
				mPopup = new p_NoteList_Tag(mContext, v, obj);
				break;
			case SELECT_DELETE_MOVE_IMAGE:
				mPopup = new p_Note_DeleteImage(mContext, v, obj);
				break;
			case SELECT_PASS_POPUP:
				mPopup = new p_Note_PassNote(mContext, v, obj);
				break;
			case SELECT_DELETE_COMPLETEDTODOSC:
				mPopup = new p_Note_Delete_CompletedTodosC(mContext, v, obj);
				break;
			case SELECT_DELETE_COMPLETEDTODOSR:
				mPopup = new p_Note_Delete_CompletedTodosR(mContext, v, obj);
				break;
			case SELECT_DELETE_SELECTNOTEL:
				mPopup = new p_Note_Delete_SelectNoteL(mContext, v, obj);
				break;
			case SELECT_NOTE_DRAG_DELETE:
				mPopup = new p_Note_Drag_Delete(mContext, v, obj);
				break;
			case SELECT_MEMO_PEN:
				// The same picker class serves three pen types, told apart only by the last
				// argument 0, 1 or 2.
				mPopup = new p_Drawing_ThicknessColorPicker(mContext, v, obj, 0);
				break;
			case SELECT_DRAWING_PEN:
				mPopup = new p_Drawing_ThicknessColorPicker(mContext, v, obj, 1);
				break;
			case SELECT_HIGHLIGHT_PEN:
				mPopup = new p_Drawing_ThicknessColorPicker(mContext, v, obj, 2);
				break;
			case SELECT_SHAPE:
				mPopup = new p_Drawing_ShapePicker(mContext, v, obj);
				break;
			case SELECT_CLEAR_PAGE:
				// Clear page and send note share one button popup, differing only in the label
				// string and the number passed last.
				mPopup = new p_Drawing_1_Button(mContext, v, mContext.getString(R.string._06_07), obj, 5000);
				break;
			case SELECT_SEND_NOTE:
				mPopup = new p_Drawing_1_Button(mContext, v, mContext.getString(R.string._06_02), obj, 5001);
				break;
			case SELECT_ERASER_SIZE:
				// One eraser picker class is used for both eraser types, with 1 here and 0 for the
				// memo variant.
				mPopup = new p_Drawing_EraserPicker(mContext, v, obj, 1);
				break;
			case SELECT_ERASER_SIZE_MEMO:
				mPopup = new p_Drawing_EraserPicker(mContext, v, obj, 0);
				break;
			default:
				break;
			}
			mPopup.show();
		}
	}

	/**
	 * Only SELECT_FOLDER_SETTING builds a new popup here; if one is showing it is dismissed
	 * directly, without closePopup's exception guard.
	 */
	public static void showPopupIdx(final POPUP_TYPE type, View v, int Idx, int Flag, boolean isFlag) {
		if (mgr_Popup.isShowing()) {
			mPopup.dismiss();
		} else {
			mShowType = type;

			switch (type) {

			case SELECT_FOLDER_SETTING:
				mPopup = new p_Note_FolderSettings(mContext, v, Idx, Flag, isFlag);
				break;

			default:
				break;
			}
			mPopup.show();
		}
	}

	public static void showPopupHandle(final POPUP_TYPE type, View v, Handler han) {
		mPopup.show();
	}

	public static POPUP_TYPE getPopupType() {
		return mShowType;
	}

	/**
	 * Rebuilds a visible popup by dismissing and reshowing it, with the update flag true only
	 * during that cycle, then repositions it.
	 */
	public static void updatePopup() {
		if (mPopup == null || !mPopup.isShowing())
			return;
		mPopup.setUpdate(true);
		mPopup.dismiss();
		mPopup.show();
		mPopup.onRePosition();
		mPopup.setUpdate(false);
	}

	public static void setParentView(View v) {
		mPopup.setParentView(v);
	}

	public static void show() {
		if (mPopup != null)
			mPopup.show();
	}

	public static void closePopup() {
		if (mPopup != null) {
			try {
				mPopup.dismiss();
			} catch (Exception e) {

			}
		}

	}

	public static void releasePopup() {
		// Drops the reference without dismissing, after which isShowing reports false.
		mPopup = null;
	}

	public static void rePositionPopup() {
		// Calls onUpdate, the same call onUpdateData makes.
		if (mPopup != null && mPopup.isShowing())
			mPopup.onUpdate();
	}

	public static void rePosition() {
		// The drag-delete popup is never repositioned here.
		if (mPopup != null && mPopup.isShowing() && mShowType != POPUP_TYPE.SELECT_NOTE_DRAG_DELETE)
			mPopup.onRePosition();
	}

	public static void onResume() {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.onResume();
		}
	}

	public static void onUpdateData() {
		if (mPopup != null && mPopup.isShowing())
			mPopup.onUpdate();
	}

	public static boolean isShowing() {
		// No popup counts as not showing.
		return mPopup == null ? false : mPopup.isShowing();
	}
}
