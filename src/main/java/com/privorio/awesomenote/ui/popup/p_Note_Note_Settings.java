/*
 * A settings popup for the open note that swaps its body between pages: main settings, note type,
 * send (email or print), and a background/font page with two tabs. Each setView* method clears
 * mBodyLayout, sets isView, adds rows tagged with integer click ids and rebuilds mLayoutMap, while
 * _onSelectItem and _onSelectItem2 route those ids back to the note view. Positioning depends on
 * mNoteState, read once in the constructor, and on orientation. _onShow and mReDrawHan use that
 * state to choose the arrow or head background. The back key returns any subpage to the main page.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.base.b_Popup;
import com.privorio.util.util;

import java.util.ArrayList;

/**
 * Popup that edits type, colour, font and font size of the note view obtained from a_AwesomeNote,
 * and forwards move, email and print requests to it.
 */
public class p_Note_Note_Settings extends b_Popup {

	/**
	 * Id of the page currently shown (one of the NOTE_SETTINGS* values); onKeyDown compares it
	 * with NOTE_SETTINGS to decide whether back goes to the main page.
	 */
	public int isView;
	public View	mParentView;
	public int mClickItem = 0;
	/**
	 * Font size shown on the font tab, kept within 10..128 and changed in steps of 2.
	 */
	int mSelFontSize = 0;
	/**
	 * Index into mFontList of the checked font; it is also the mLayoutMap key of that row while
	 * the font tab is built.
	 */
	int mSelFontIdx = 0;
	/**
	 * Page ids, also used as click ids for the main-page rows; NOTE_SETTINGS_BACKGROUND_FONT
	 * doubles as the base for the negative tab ids handled in _onSelectItem2.
	 */
	public final int	NOTE_SETTINGS					= 10001;
	public final int	NOTE_SETTINGS_NOTE_TYPE			= 10002;
	public final int	NOTE_SETTINGS_SEND				= 10003;
	public final int	NOTE_SETTINGS_MOVE				= 10004;
	public final int	NOTE_SETTINGS_BACKGROUND_FONT	= 10005;

	/**
	 * Click ids of the note-type rows; they map to note types 0, 1, 3 and 4 in order (there is no
	 * type 2).
	 */
	public final int	NOTE_TYPE_NOMAL			= 10007;
	public final int	NOTE_TYPE_TODONOTE		= 10008;
	public final int	NOTE_TYPE_ANNIVERSARY	= 10009;
	public final int	NOTE_TYPE_DIARY			= 10010;

	/**
	 * Minus and plus ids of the font-size row; addItem_Line_BTB2 reports the second button as the
	 * first id plus 1.
	 */
	public final int	BACKGROUND_FONT_FONTSIZE	= 10011;
	public final int	BACKGROUND_FONT_FONTSIZE2	= 10012;

	public final int	BACKGROUND_FONT_FONTTYPE1	= 10014;
	public final int	BACKGROUND_FONT_FONTTYPE2	= 10015;
	public final int	BACKGROUND_FONT_FONTTYPE3	= 10016;

	/**
	 * Click ids for the 18 background cells; the colour index is the id minus BACKGROUND_ID, so
	 * 20000..20017 gives 0..17.
	 */
	public final int	BACKGROUND_ID				= 20000;
	public final int	BACKGROUND_ID_LAST			= 20017;

	/**
	 * Click ids of the two rows on the send page.
	 */
	public final int	NOTE_SETTINGS_EMAIL			= 30001;
	public final int	NOTE_SETTINGS_PRINT			= 30002;

	/**
	 * Font names from util.readAllFonts, or an empty list if reading throws; position i becomes
	 * click id 10000000 + i.
	 */
	public ArrayList<String> mFontList = null;

	private View mSelectLayout;

	/**
	 * Label of the font-size row, rewritten after each size change.
	 */
	private	TextView	mTextView;

	// MainView랑 붙었니? 짤렸니?
	private int		mNoteState	= 0;

	/**
	 * Builds the main page immediately, so the popup has content before its first show.
	 */
	public p_Note_Note_Settings(Context context, View parent, Object data) {
		super(context, parent);
		try {
			mFontList = util.readAllFonts(mContext);
		} catch (Exception e) {
			mFontList = new ArrayList<String>();
		}
		// The note view state is read only here; later changes to it do not affect where this
		// popup is placed.
		mNoteState = a_AwesomeNote.getNoteView().getState();
		mParentView = parent;
		setViewNoteSettings();
	}

	@Override
	protected void _onShow() {

		// State 3 in landscape or state 2 in portrait places the popup beside the anchor with a
		// down-right arrow; state 3 in portrait closes it instead.
		if (mNoteState == 3 && ((a_AwesomeNote) mContext).isLandscape()
				|| mNoteState == 2 && !((a_AwesomeNote) mContext).isLandscape()) {
			mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down_right);
			mMainLayout.setPadding(13, 8, 13, 38);
			showPosition(POPUP_GRAVITY.RIGHT_TOP_LEFT, 30, 0);
		} else if (mNoteState == 3 && !((a_AwesomeNote) mContext).isLandscape()) {
			dismiss();
		} else {
			mMainLayout.setPadding(13, 8, 13, 38);
			mMainLayout.setBackgroundResource(R.drawable.popup_bg_type_head);
			showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
		}

		// 맨처음 열릴땐 bodyview의 pos와 layout 의 pos로 정확하지 않으므로 핸들러 호출
		mReDrawHan.sendEmptyMessage(300);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Toggles a font-size button and its look; an exception (for example if v is not a Button) is
	 * swallowed, leaving any changes made before it.
	 */
	private void setBtnEnabled(View v, boolean isBool) {
		try {
			v.setEnabled(isBool);
			v.setBackgroundResource(isBool ? R.drawable.btn_popup_btn1 : R.drawable.popup_btn1_highlight);
			((Button) v).setTextColor(isBool ? 0xff38a5cf : 0xff888888);
		} catch (Exception e) {
		}
	}

	@Override
	protected void _onSelectItem(View v, int selectItem) {

		// Moving closes this popup before the note view opens its folder picker.
		if (NOTE_SETTINGS_MOVE == selectItem) {
			dismiss();
			((a_AwesomeNote) mContext).getNoteView().openFolderSelect();
		} else if (NOTE_SETTINGS_SEND == selectItem) {
			// The send page replaces the body, then dismiss and show re-display the popup with the
			// new content.
			setViewSend();
			dismiss();
			show();
		}

		// Both buttons are re-enabled first, then only the pressed one is disabled if the limit is
		// hit; e.g. size 11 minus 2 is 9, clamped to 10, so minus is disabled.
		if (selectItem == BACKGROUND_FONT_FONTSIZE) {
			setBtnEnabled(mBodyLayout.findViewById(R.id.item_button), true);
			setBtnEnabled(mBodyLayout.findViewById(R.id.item_button2), true);
			// The new size is written to the note data before setFont() so the note view picks it
			// up.
			mSelFontSize -= 2;
			if (mSelFontSize < 10) {
				mSelFontSize = 10;
			}
			a_AwesomeNote.getNoteView().mNoteData.setFontsize(mSelFontSize);
			mTextView.setText(mContext.getString(R.string._15_05) + " (" + mSelFontSize + ")");
			a_AwesomeNote.getNoteView().setFont();
			setBtnEnabled(v, mSelFontSize != 10);
		} else if (selectItem == BACKGROUND_FONT_FONTSIZE2) {
			setBtnEnabled(mBodyLayout.findViewById(R.id.item_button), true);
			setBtnEnabled(mBodyLayout.findViewById(R.id.item_button2), true);
			mSelFontSize += 2;
			if (mSelFontSize > 128) {
				mSelFontSize = 128;
			}
			a_AwesomeNote.getNoteView().mNoteData.setFontsize(mSelFontSize);
			a_AwesomeNote.getNoteView().setFont();
			mTextView.setText(mContext.getString(R.string._15_05) + " (" + mSelFontSize + ")");
			setBtnEnabled(v, mSelFontSize != 128);
		} else if (selectItem >= 10000000) { // Font
			// The old row loses its check and highlight before the new index is stored, so only
			// one row is marked.
			mLayoutMap.get(mSelFontIdx).findViewById(R.id.item_check).setVisibility(View.GONE);
			mLayoutMap.get(mSelFontIdx).setBackgroundResource(R.drawable.popup_cell);
			mSelFontIdx = selectItem - 10000000;
			mLayoutMap.get(mSelFontIdx).findViewById(R.id.item_check).setVisibility(View.VISIBLE);
			mLayoutMap.get(mSelFontIdx).setBackgroundResource(R.drawable.popup_cell_on);
			a_AwesomeNote.getNoteView().mNoteData.setFontidx(mSelFontIdx);
			a_AwesomeNote.getNoteView().setFont();
		}

		// Email and print go to the note view; email closes the popup first, print closes it after
		// the call.
		if (selectItem == NOTE_SETTINGS_EMAIL) {
			dismiss();
			((a_AwesomeNote) mContext).getNoteView().sendEmail();
		}

		if (selectItem == NOTE_SETTINGS_PRINT) { //프린트
			((a_AwesomeNote) mContext).getNoteView().sendPrint();
			dismiss();
		}

		// Opening background/font shows the colour tab first and re-shows the popup to fit its new
		// size.
		if (selectItem == NOTE_SETTINGS_BACKGROUND_FONT) {
			setViewBackground();
			dismiss();
			show();
		}

		// Instead of dismiss and show, the note-type page is re-laid out through mReDrawHan, which
		// dismisses, measures and shows again.
		if (selectItem == NOTE_SETTINGS_NOTE_TYPE) {
			setViewNoteType();
			mReDrawHan.sendEmptyMessage(0);
		}

		// Covers the four note-type ids 10007..10010; a negative current type counts as type 0.
		if (selectItem >= NOTE_TYPE_NOMAL && selectItem <= NOTE_TYPE_DIARY) {
			int mType;
			if (((a_AwesomeNote) mContext).getNoteView().getNoteType() < 0) {
				mType = 0;
			} else {
				mType = ((a_AwesomeNote) mContext).getNoteView().getNoteType();
			}
			switch (selectItem) {
			case NOTE_TYPE_NOMAL: {
				// Picking the current type just closes the popup; any other type asks for
				// confirmation through p_Note_Ok_Cancel.
				if (mType == 0) {
					dismiss();
					return;
				}
				// On confirmation the handler sets mNoteType, resets the note data via
				// setInitNoteData, applies the type, then closes both popups.
				mPopupOC = new p_Note_Ok_Cancel(mContext, v, new d_OkCancelData(mContext.getString(R.string._100_25), mContext.getString(R.string._38_03),
						new Handler() {

							@Override
							public void handleMessage(Message msg) {
								((a_AwesomeNote) mContext).getNoteView().mNoteType = 0;
								((a_AwesomeNote) mContext).getNoteView().setInitNoteData();
								((a_AwesomeNote) mContext).getNoteView().setNoteType(0);
								dismiss();
								mPopupOC.dismiss();
							}
						}));
				mPopupOC.show();
			}
				break;
			case NOTE_TYPE_TODONOTE: {
				if (mType == 1) {
					dismiss();
					return;
				}
				mPopupOC = new p_Note_Ok_Cancel(mContext, v, new d_OkCancelData(mContext.getString(R.string._100_25), mContext.getString(R.string._38_03),
						new Handler() {

							@Override
							public void handleMessage(Message msg) {
								((a_AwesomeNote) mContext).getNoteView().mNoteType = 1;
								((a_AwesomeNote) mContext).getNoteView().setInitNoteData();
								((a_AwesomeNote) mContext).getNoteView().setNoteType(1);
								dismiss();
								mPopupOC.dismiss();
							}
						}));
				mPopupOC.show();
			}
				break;
			case NOTE_TYPE_ANNIVERSARY: {
				if (mType == 3) {
					dismiss();
					return;
				}
				mPopupOC = new p_Note_Ok_Cancel(mContext, v, new d_OkCancelData(mContext.getString(R.string._100_25), mContext.getString(R.string._38_03),
						new Handler() {

							@Override
							public void handleMessage(Message msg) {
								((a_AwesomeNote) mContext).getNoteView().mNoteType = 3;
								((a_AwesomeNote) mContext).getNoteView().setInitNoteData();
								((a_AwesomeNote) mContext).getNoteView().setNoteType(3);
								dismiss();
								mPopupOC.dismiss();
							}
						}));
				mPopupOC.show();
			}
				break;
			case NOTE_TYPE_DIARY: {
				if (mType == 4) {
					dismiss();
					return;
				}
				mPopupOC = new p_Note_Ok_Cancel(mContext, v, new d_OkCancelData(mContext.getString(R.string._100_25), mContext.getString(R.string._38_03),
						new Handler() {

							@Override
							public void handleMessage(Message msg) {
								((a_AwesomeNote) mContext).getNoteView().mNoteType = 4;
								((a_AwesomeNote) mContext).getNoteView().setInitNoteData();
								((a_AwesomeNote) mContext).getNoteView().setNoteType(4);
								dismiss();
								mPopupOC.dismiss();
							}
						}));
				mPopupOC.show();
			}
				break;
			}
			// Reached after a confirmation popup was shown, so the settings popup closes while the
			// confirmation stays open.
			dismiss();
		}

		// mSelectItem still holds the previous cell id here, so its check is hidden before the new
		// one is shown; e.g. 20007 sets background index 7.
		if (selectItem >= BACKGROUND_ID && selectItem <= BACKGROUND_ID_LAST) {
			mLayoutMap.get(mSelectItem).findViewById(R.id.item_check).setVisibility(View.GONE);
			mLayoutMap.get(selectItem).findViewById(R.id.item_check).setVisibility(View.VISIBLE);

			// The note's mNoteBg and the stored bgidx both get the same index before
			// setNoteColor() redraws.
			mSelectItem = selectItem;
			((a_AwesomeNote) mContext).getNoteView().mNoteBg = mSelectItem - BACKGROUND_ID;
			((a_AwesomeNote) mContext).getNoteView().mNoteData.setBgidx(mSelectItem - BACKGROUND_ID);
			((a_AwesomeNote) mContext).getNoteView().setNoteColor();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on any subpage rebuilds the main page and consumes the key; on the main page it is
		// also consumed without closing. Back events other than ACTION_DOWN fall through to the
		// default branch.
		switch (keyCode) {
		// back 버튼(KEYCODE_BACK)이 눌러졌을 때의 처리
		case KeyEvent.KEYCODE_BACK: {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (isView != NOTE_SETTINGS) {
					setViewNoteSettings();
				}
				return true;
			}
		}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem) {
		// Tab ids are the negated page id: -10005 shows the colour tab, -10006 the font tab; each
		// call rebuilds the body and then marks which tab is on.
		if (selectItem == -NOTE_SETTINGS_BACKGROUND_FONT) {
			setViewBackground();
			LinearLayout layout1 = (LinearLayout) mBodyLayout.findViewById(R.id.item_layout1);
			LinearLayout layout2 = (LinearLayout) mBodyLayout.findViewById(R.id.item_layout2);
			layout1.setBackgroundResource(R.drawable.popup_tab_on);
			layout2.setBackgroundResource(R.drawable.popup_tab);
		}
		if (selectItem == -(NOTE_SETTINGS_BACKGROUND_FONT + 1)) {
			setViewBackground_font();
			LinearLayout layout1 = (LinearLayout) mBodyLayout.findViewById(R.id.item_layout1);
			LinearLayout layout2 = (LinearLayout) mBodyLayout.findViewById(R.id.item_layout2);
			layout2.setBackgroundResource(R.drawable.popup_tab_on);
			layout1.setBackgroundResource(R.drawable.popup_tab);
		}
	}

	@Override
	protected void _onUpdateData() {

	}

	/**
	 * 설정 페이지
	 */
	private void setViewNoteSettings() {
		// Resets the body height to wrap content, since the background and font pages fix it at
		// 446.
		isView = NOTE_SETTINGS;
		setTitle(mContext.getString(R.string._109_07));
		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mBodyLayout.setLayoutParams(LP);
		String tStr = "";
		int noteIconIndex = R.drawable.type_m_note;

		// The current note type picks the icon and label of the type row; a type outside 0, 1, 3
		// and 4 keeps the note icon and an empty label.
		switch (((a_AwesomeNote) mContext).getNoteView().getNoteType()) {
		case 0:
			noteIconIndex = R.drawable.type_m_note;
			tStr = mContext.getString(R.string._21_18);
			break;
		case 1:
			noteIconIndex = R.drawable.type_m_todo;
			tStr = mContext.getString(R.string._21_19);
			break;
		case 3:
			noteIconIndex = R.drawable.type_m_aniv;
			tStr = mContext.getString(R.string._38_01);
			break;
		case 4:
			noteIconIndex = R.drawable.type_m_diary;
			tStr = mContext.getString(R.string._23_20);
			break;
		}

		// Each row's last argument is its click id, later compared in _onSelectItem.
		addItem_Line_ITTC(mBodyLayout, R.layout.p_popupbase_line_ittc, mContext.getString(R.string._38_40), tStr, noteIconIndex, 332, 70, NOTE_SETTINGS_NOTE_TYPE);
		addItem_Line_Text(mBodyLayout, new StringBuilder(mContext.getString(R.string._107_29)).append(" / ").append(mContext.getString(R.string._32_12)).toString(), NOTE_SETTINGS_SEND);
		addItem_Line_Text(mBodyLayout, new StringBuilder(mContext.getString(R.string._21_16)).toString(), NOTE_SETTINGS_MOVE);

		addItem_Line_Text(mBodyLayout, new StringBuilder(mContext.getString(R.string._14_02)).append(" / ").append(mContext.getString(R.string._14_04)).toString(), NOTE_SETTINGS_BACKGROUND_FONT);
	}

	/**
	 * 폰트타입 , 폰트크기 변경 페이지
	 */
	private void setViewBackground_font() {
		// Shares its page id with the colour tab, so back from either tab returns to the main
		// page.
		isView = NOTE_SETTINGS_BACKGROUND_FONT;
		mBodyLayout.removeAllViews();

		setTitle(new StringBuilder(mContext.getString(R.string._14_02)).append(" / ").append(mContext.getString(R.string._14_04)).toString());

		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		// A fixed body height makes the font list scroll inside the ScrollView below.
		LP.height = 446;
		mBodyLayout.setLayoutParams(LP);

		ScrollView scroller = new ScrollView(mContext);
		LinearLayout layoutView = new LinearLayout(mContext);
		ViewGroup.LayoutParams templayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		templayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		templayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutView.setLayoutParams(templayout);
		layoutView.setOrientation(LinearLayout.VERTICAL);

		// The stored font index and size are clamped to valid values before any row is built; e.g.
		// a stored index of 5 with 3 fonts becomes 0.
		mSelFontIdx = a_AwesomeNote.getNoteView().mNoteData.getFontidx();
		mSelFontSize = a_AwesomeNote.getNoteView().mNoteData.getFontsize();
		if (mSelFontSize < 10) {
			mSelFontSize = 10;
		}
		if (mSelFontSize > 128) {
			mSelFontSize = 128;
		}
		if (mFontList.size() <= mSelFontIdx) {
			mSelFontIdx = 0;
		}

		addItem_Line_text_2cell(mBodyLayout, R.layout.p_popupbase_line_text_2cell, mContext.getString(R.string._14_02), mContext.getString(R.string._14_04), NOTE_SETTINGS_BACKGROUND_FONT);
		mTextView = (TextView) addItem_Line_BTB2(mBodyLayout, mContext.getString(R.string._15_05) + " (" + mSelFontSize + ")", BACKGROUND_FONT_FONTSIZE);

		// mLayoutMap is keyed by font index here, replacing the keys of the previous page.
		mLayoutMap.clear();
		for (int i = 0; i < mFontList.size(); i++) {
			mLayoutMap.put(i, addItem_Line_TC(layoutView, mFontList.get(i), false, 380, 50, 10000000+i));
			// Row 0 keeps the default typeface; each other row previews its own font.
			if(i != 0) {
				Typeface typeFace = null;
				try {
					// Fonts are looked up under /system/fonts first; if createFromFile throws, the
					// app font folder C.FONTFOLDER is tried.
					typeFace=Typeface.createFromFile("/system/fonts/" + mFontList.get(i) + ".ttf");
				} catch(Exception e) {
					typeFace=Typeface.createFromFile(C.FONTFOLDER + mFontList.get(i) + ".ttf");
				}
				((TextView)mLayoutMap.get(i).findViewById(R.id.item_text)).setTypeface(typeFace);
			}
		}
		// Skipped when no fonts were read, so an empty list builds no rows and marks none.
		if (!mFontList.isEmpty()) {
			mLayoutMap.get(mSelFontIdx).findViewById(R.id.item_check).setVisibility(View.VISIBLE);
			mLayoutMap.get(mSelFontIdx).setBackgroundResource(R.drawable.popup_cell_on);

			// Row 0 is set to the plain default typeface.
			Typeface nanumMyeongjo = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
			((TextView)mLayoutMap.get(0).findViewById(R.id.item_text)).setTypeface(nanumMyeongjo);
		}

		scroller.addView(layoutView);
		mBodyLayout.addView(scroller);

		update();
	}

	/**
	 * Adds a label between two buttons; the left button reports click_id and the right one
	 * click_id + 1, and the label is returned so it can be updated.
	 */
	private View addItem_Line_BTB2(LinearLayout layout, String item_text, final int click_id) {
		View item = mInflater.inflate(R.layout.p_popupbase_line_btb, null);

		Button button1, button2;
		button1 = (Button) item.findViewById(R.id.item_button);
		button2 = (Button) item.findViewById(R.id.item_button2);
		TextView textView = (TextView) item.findViewById(R.id.item_text);
		textView.setText(item_text);

		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_onSelectItem(v, click_id);
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_onSelectItem(v, click_id + 1);
			}
		});

		// Fixed 380×76 row size.
		layout.addView(item, new ViewGroup.LayoutParams(380, 76));
		return textView;
	}

	/**
	 * 글타입 변경 페이지
	 */
	private void setViewNoteType() {
		// mLayoutMap is keyed by note type (0, 1, 3, 4) on this page, so the current type's row
		// can be looked up directly.
		isView = NOTE_SETTINGS_NOTE_TYPE;
		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mBodyLayout.setLayoutParams(LP);

		setTitle(mContext.getString(R.string._38_40));
		mLayoutMap.clear();

		mLayoutMap.put(0, addItem_Line_ITC(mBodyLayout, mContext.getString(R.string._21_18), R.drawable.type_m_note, false, 332, 50, NOTE_TYPE_NOMAL));
		mLayoutMap.put(1, addItem_Line_ITC(mBodyLayout, mContext.getString(R.string._21_19), R.drawable.type_m_todo, false, 332, 50, NOTE_TYPE_TODONOTE));
		mLayoutMap.put(3, addItem_Line_ITC(mBodyLayout, mContext.getString(R.string._38_01), R.drawable.type_m_aniv, false, 332, 50, NOTE_TYPE_ANNIVERSARY));
		mLayoutMap.put(4, addItem_Line_ITC(mBodyLayout, mContext.getString(R.string._23_20), R.drawable.type_m_diary, false, 332, 50, NOTE_TYPE_DIARY));

		int mType;
		// A negative note type is treated as type 0 when highlighting.
		if (((a_AwesomeNote) mContext).getNoteView().getNoteType() < 0) {
			mType = 0;
		} else {
			mType = ((a_AwesomeNote) mContext).getNoteView().getNoteType();
		}
		mLayoutMap.get(mType).setBackgroundResource(R.drawable.popup_cell_on);

		update();
	}

	/**
	 * 이메일 , 프린트 선택 페이지
	 */
	private void setViewSend() {
		// The page's two rows call back with NOTE_SETTINGS_EMAIL and NOTE_SETTINGS_PRINT.
		isView = NOTE_SETTINGS_SEND;
		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mBodyLayout.setLayoutParams(LP);
		setTitle(mContext.getString(R.string._28_27));

		mLayoutMap.clear();

		addItem_Line_Text(mBodyLayout, mContext.getString(R.string._107_29), NOTE_SETTINGS_EMAIL);
		addItem_Line_Text(mBodyLayout, mContext.getString(R.string._32_12), NOTE_SETTINGS_PRINT);

		update();
	}

	/**
	 * 노트색 변경 페이지
	 */
	private void setViewBackground() {
		// Same page id as the font tab; the body height is fixed so the colour grid scrolls.
		isView = NOTE_SETTINGS_BACKGROUND_FONT;
		mBodyLayout.removeAllViews();

		setTitle(new StringBuilder(mContext.getString(R.string._14_02)).append(" / ").append(mContext.getString(R.string._14_04)).toString());
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 446;
		mBodyLayout.setLayoutParams(LP);

		ScrollView scroller = new ScrollView(mContext);
		LinearLayout layoutView = new LinearLayout(mContext);
		ViewGroup.LayoutParams templayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		templayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		templayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutView.setLayoutParams(templayout);
		layoutView.setOrientation(LinearLayout.VERTICAL);

		mLayoutMap.clear();

		// Current colour index converted to its cell id, e.g. mNoteBg 4 becomes 20004.
		mSelectItem = ((a_AwesomeNote) mContext).getNoteView().mNoteBg + BACKGROUND_ID;

		addItem_Line_text_2cell(mBodyLayout, R.layout.p_popupbase_line_text_2cell, mContext.getString(R.string._14_02), mContext.getString(R.string._14_04), NOTE_SETTINGS_BACKGROUND_FONT);

		View view = new View(mContext);
		// An 11-pixel spacer sits above the first row of cells.
		layoutView.addView(view, 380, 11);
		// Six rows of three cells; each row's id base grows by 3, covering 20000..20017, and
		// mLayoutMap is expected to hold every cell id for the check lookups.
		addItem_Line_Background(layoutView, true, R.drawable.note_cell0, R.drawable.note_cell1, R.drawable.note_cell2, BACKGROUND_ID);
		addItem_Line_Background(layoutView, false, R.drawable.note_cell3, R.drawable.note_cell4, R.drawable.note_cell5, BACKGROUND_ID + 3);
		addItem_Line_Background(layoutView, false, R.drawable.note_cell6, R.drawable.note_cell7, R.drawable.note_cell8, BACKGROUND_ID + 6);
		addItem_Line_Background(layoutView, false, R.drawable.note_cell9, R.drawable.note_cell10, R.drawable.note_cell11, BACKGROUND_ID + 9);
		addItem_Line_Background(layoutView, false, R.drawable.note_cell12, R.drawable.note_cell13, R.drawable.note_cell14, BACKGROUND_ID + 12);
		addItem_Line_Background(layoutView, false, R.drawable.note_cell15, R.drawable.note_cell16, R.drawable.note_cell17, BACKGROUND_ID + 15);

		scroller.addView(layoutView);
		mBodyLayout.addView(scroller);
		// The check is set after all rows exist, since mSelectItem may name a cell in any row.
		mLayoutMap.get(mSelectItem).findViewById(R.id.item_check).setVisibility(View.VISIBLE);

		update();
	}

	@Override
	public void onRePosition() {
	}

	/**
	 * Re-lays out the popup after its content has been laid out: it dismisses, re-measures and
	 * shows again at a position chosen from mNoteState, orientation and the side view state.
	 */
	private Handler	mReDrawHan	= new Handler() {
									@Override
									public void handleMessage(Message msg) {
										dismiss();
										// Width and height are read from the laid-out layout, not
										// from the measure result.
										mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
										mMainHeight = mMainLayout.getHeight();
										mMainWidth = mMainLayout.getWidth();
										// The arrow layout is used for state 2 in landscape with
										// side view state 1, state 3 in landscape with side view
										// state 0, or state 2 in portrait.
										if (mNoteState == 2
												&& ((a_AwesomeNote) mContext).isLandscape()
												&& ((a_AwesomeNote) mContext).getSideView().getState() == 1
												|| mNoteState == 3
												&& ((a_AwesomeNote) mContext).isLandscape()
												&& ((a_AwesomeNote) mContext).getSideView().getState() == 0 || !((a_AwesomeNote) mContext)
												.isLandscape()
												&& mNoteState == 2) {
											mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_down_right);
											mMainLayout.setPadding(13, 8, 13, 38);
											showPosition(POPUP_GRAVITY.RIGHT_TOP_LEFT, 30, 0);
										} else if (mNoteState == 3 && !((a_AwesomeNote) mContext).isLandscape()) {
											dismiss();
										} else {
											mMainLayout.setPadding(13, 8, 13, 38);
											mMainLayout.setBackgroundResource(R.drawable.popup_bg_type_head);
											showPosition(POPUP_GRAVITY.TOP_CENTER, 0, 0);
										}
									}
								};
}
