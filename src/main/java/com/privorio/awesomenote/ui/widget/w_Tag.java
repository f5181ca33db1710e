/*
 * A note's tag editor: it inflates a layout holding a tag-list button, a read-only overlay and a
 * body of rows, where each row has a tag_body_line container for tag chips and a tag_edit input.
 * Text typed into an input becomes a chip through addTag when Enter is pressed or focus leaves.
 * addTag registers the text with mgr_Database and records it in mTagString and mTagArray. addItem
 * does the same for tags loaded from a note through setTagData. mTextWidth tracks how much of the
 * current row mTextLayout is used, and addLine opens a new row before 660 pixels would be reached.
 * Focusing a chip stores it in mSelectView, mParentView and mSelectString, which removeLine then
 * deletes; readSaveData turns mTagArray into the saved string.
 */
package com.privorio.awesomenote.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.util.util;

import java.util.ArrayList;

/** Tag View Class */
public class w_Tag extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {
	
	/**
	 * Kept for the inflater lookup in init and for showing the keypad when a chip gains focus.
	 */
	private Context mContext;
	/** EditBox ì˜ í…ìŠ¤íŠ¸ ìƒ‰ìƒ */
	private ColorStateList mDefaultColor;

	/**
	 * Tag View Module Class
	 * @param context : context ì •ë³´
	 */
	public w_Tag(Context context) {
		super(context);
		mContext = context;
		// init does not read attrs, so all three constructors build the same view tree.
		init(null);
	}

	/**
	 * Tag View Module Class
	 * @param context : context ì •ë³´
	 * @param attrs : XMLì—ì„œ ë„˜ì–´ì˜¨ AttributeSet ê°’
	 */
	public w_Tag(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}

	/**
	 * Tag View Module Class
	 * @param context : context ì •ë³´
	 * @param attrs : XMLì—ì„œ ë„˜ì–´ì˜¨ AttributeSet ê°’
	 * @param defStyle : default style
	 */
	public w_Tag(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(attrs);
	}
	
	/** FrameLayout */
	public FrameLayout mLayout;
	
	/** Tag ê´€ë ¨ ë°ì´í„°ê°€ ë“¤ì–´ìˆëŠ” Layout */
	public LinearLayout mTagBodyLayout;
	
	/** Tag List ë¥¼ ì„ íƒí•˜ëŠ” ë²„íŠ¼ */
	public ImageView mTagListButton;
	
	/** Tag Body ìŒ“ì´ëŠ” Data */
	public ArrayList <TagData> mTagBody = new ArrayList<TagData>();
	
	/** <b>TagData</b> ì•ˆì˜ Data */
	public class TagData{
		/** Body View */
		public View mLineView;
		
		/** Body List View */ 
		public ArrayList<View> mBody = new ArrayList<View>();
		
		/** <b>TagData()</b> ìƒì„±ì */
		TagData(View view){
			// The row view this entry stands for; removeLine and the chip TextWatchers read the
			// input of the last entry's row.
			mLineView = view;
		}
	}
	
	/** Tag String Array */
	public ArrayList <String> mTagString = new ArrayList<String>();
	
	/** Tag ì— ë“¤ì–´ê°ˆ TagId ì™€ TagString ContentProvider Array */
	public ArrayList <TagView> mTagArray = new ArrayList<TagView>();
	
	/** <b>TagView</b> áº½Ì¾TagId ì™€ TagString ContentProvider Array*/
	public class TagView{
		/** TagId */
		public String mTagId;
		
		/** TagString */
		public String mTagText;
		
		/** <b>TagView()</b> ìƒì„±ì */
		TagView(String TagId, String TagText){
			// Ids are five-digit zero-padded strings, so comparisons with other ids are plain
			// string equality.
			mTagId = TagId;
			mTagText = TagText;
		}
	}
	
	/** ì„ íƒ ë·° String */
	public String mSelectString;
	
	/** ì„ íƒ TextView Id */
	public int mSelectTextViewId = -1;
	
	/** ì„ íƒ ë·° ì €ì¥ ê³µê°„ */
	public View mSelectView;

	/** ì„ íƒ ë·°ì˜ ParentView ì €ì¥ ê³µê°„ */
	public ViewGroup mParentView;
	
	/** ë·°ì˜ ê¸¸ì´ ë”í•´ì„œ ì €ì¥ ê³µê°„.*/
	public int mTextWidth = 0;
	
	/** Tag ë¥¼ í´ë¦­í–ˆëŠ”ì§€ ì—¬ë¶€. */
	public boolean isClickTag = false;
	
	/**
	 * Overlay covering the editor; setReadOnly shows it to block input.
	 */
	private View mReadOnlyView;
	
	/** Tag View ì¸Œï¿½í™” ì‹œí‚µ */
	private void init(AttributeSet attrs){
		// mInflater must be set here because addTag and addItem inflate every chip with it.
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated without a parent and attached at the end of init with a fixed width of 740.
		mLayout = (FrameLayout) mInflater.inflate(R.layout.w_note_tag, null);
		
		mTagListButton = (ImageView) mLayout.findViewById(R.id.icon_tag_list);
		mTagListButton.setOnClickListener(this);
		
		mReadOnlyView = mLayout.findViewById(R.id.read_only);
		// The empty listener makes the overlay clickable, so while visible it takes taps meant for
		// the views beneath it.
		mReadOnlyView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		mTagBodyLayout = (LinearLayout)mLayout.findViewById(R.id.tag_body);
		// Builds the first row; mTextLayout points at its chip container, so the first chips land
		// in this row.
		View item_line = inflate(getContext(), R.layout.w_note_tag_line, null);
		EditText edit = (EditText) item_line.findViewById(R.id.tag_edit);
		mTextLayout = (LinearLayout) item_line.findViewById(R.id.tag_body_line); 
		edit.setOnKeyListener(mKeyListener);
		edit.setOnFocusChangeListener(this);
		InputFilter[] filter = new InputFilter[1];
		// Limits typed tag text to 256 characters.
		filter[0] = new InputFilter.LengthFilter(256);
		edit.setFilters(filter);
		edit.setHint(R.string._38_06);
		
		// Every focus direction points back at the input itself, so D-pad or IME next actions keep
		// focus in the tag input.
		edit.setNextFocusDownId(edit.getId());
		edit.setNextFocusForwardId(edit.getId());
		edit.setNextFocusLeftId(edit.getId());
		edit.setNextFocusRightId(edit.getId());
		edit.setNextFocusUpId(edit.getId());
		
		// Saved so setTagHintColor can restore the hint colour after a note background that
		// changes it.
		mDefaultColor = edit.getHintTextColors();
		
		TagData td = new TagData(item_line);
		mTagBody.add(td);
		// Each row is 660 by 46 pixels; 660 is also the wrap limit used by addTag and addItem.
		mTagBodyLayout.addView(item_line, new ViewGroup.LayoutParams(660, 46));

		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(740, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.addView(mLayout, param);
	}
	
	/** New Note ì¼ ë•Œ, ëª¨ë“œê°€ ë°”ë€”ìœ¼ë‹ˆ, tagë¥¼ ë°”ê¿”ì•¼ í•œë‹¤. */
	public void resetData() {
		// Clears all tag state and rebuilds a single empty row with the hint, for a new note.
		mTagArray.clear();
		mTagString.clear();
		mTagBody.clear();
		mTextWidth = 0;
		mTagBodyLayout.removeAllViews();

		View item_line = inflate(getContext(), R.layout.w_note_tag_line, null);
		EditText edit = (EditText) item_line.findViewById(R.id.tag_edit);
		
		edit.setNextFocusDownId(edit.getId());
		edit.setNextFocusForwardId(edit.getId());
		edit.setNextFocusLeftId(edit.getId());
		edit.setNextFocusRightId(edit.getId());
		edit.setNextFocusUpId(edit.getId());
		
		mTextLayout = (LinearLayout) item_line.findViewById(R.id.tag_body_line); 
		edit.setOnKeyListener(mKeyListener);
		edit.setOnFocusChangeListener(this);
		InputFilter[] filter = new InputFilter[1];
		filter[0] = new InputFilter.LengthFilter(256);
		edit.setFilters(filter);
		edit.setHint(R.string._38_06);
		TagData td = new TagData(item_line);
		mTagBody.add(td);
		mTagBodyLayout.addView(item_line, new ViewGroup.LayoutParams(660, 46));
		
		// Remeasures the whole layout and sets tag_bg to its height so the background matches the
		// current number of rows.
		mLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View item_bg = mLayout.findViewById(R.id.tag_bg);
		FrameLayout.LayoutParams FL = (FrameLayout.LayoutParams)item_bg.getLayoutParams();
		FL.height = mLayout.getMeasuredHeight();
		item_bg.setLayoutParams(FL);
	}
	
	/**
	 * ì½ê¸°ê¸°ëŠ¥ë§Œ ì²˜ë¦¬
	 */
	public void setReadOnly(boolean isEnable){
		// The flag means editable: true hides the overlay so the editor takes input, and false
		// shows it so taps are swallowed.
		if(isEnable){
			mReadOnlyView.setVisibility(View.GONE);
		}else{
			mReadOnlyView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On key down, every key but Enter calls removeLine, which deletes the selected chip if
		// there is one and then refocuses the last row's input.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if(keyCode != KeyEvent.KEYCODE_ENTER) {
				removeLine();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * ì…ë ¥ë˜ëŠ” EditVewì˜ ë‚´ìš©ì´ ë”ì´ìƒ Tagì— ë“¤ì–´ê°ˆ ìˆ˜ ìˆëŠ”ì§€ ì—†ëŠ”ì§€ í™•ì¸í•´ì„œ ë°”ë¡œ ë–¼ì–´ëŠ” ê²ƒ.
	 */
	private OnKeyListener mKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = false;
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				// Enter marks the note as changed even when nothing is added.
				if(keyCode == KeyEvent.KEYCODE_ENTER) {
					a_AwesomeNote.getNoteView().isSaveNoteData = true;
					// Only text that is non-empty once spaces are removed becomes a tag; addTag
					// returns true, so the Enter is consumed, while Enter on blank text returns
					// false and is passed on.
					if(((EditText)v).getText().toString().replaceAll(" ", "").trim().length() > 0) {
						result = addTag(v);
						a_AwesomeNote.getNoteView().setState(1);
					}
				}
				break;
			}
			return result;
		}
	};
	
	/** Shows the tag popup once the note view animation has finished */
	public Handler mAnimationHan = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Polls every 50 ms until the note view stops animating, then shows the SELECT_TAG
			// popup anchored on mLayout; clearing message 0 before posting keeps at most one poll
			// pending.
			if(!a_AwesomeNote.getNoteView().isAnimation){
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_TAG, mLayout, null);
				mAnimationHan.removeMessages(0);
			}else{
				mAnimationHan.removeMessages(0);
				mAnimationHan.sendEmptyMessageDelayed(0, 50);
			}
		}
	};
	
	/* TAG PART ë¼ì¸ë“¤ì„ ìƒì„±í•˜ëŠ” ê³³ì´ë‹¤. */
	
	private LayoutInflater mInflater;	
	
	/**
	 * TAG Text Linesì„ ì €ì¥í•  Layout
	 */
	public LinearLayout mTextLayout;
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only input fields clear the chip selection here, so typing never acts on a chip left
		// selected.
		if(v.getId() == R.id.tag_edit) {
			mSelectView = null;
			mParentView = null;
			mSelectString = "";
			
			if(hasFocus == true && a_AwesomeNote.getNoteView() != null) {
				((EditText)v).setTextColor(0xff000000 | C.color_note_body[a_AwesomeNote.getNoteView().mNoteBg]);
			}
			
			// Losing focus with non-blank text commits it as a tag, the same as pressing Enter.
			if(hasFocus == false && ((EditText)v).getText().toString().replaceAll(" ", "").trim().length() > 0) {
				addTag(v);
			}
		}

		// Runs for chips and inputs alike: gaining focus marks the note changed and sets state 0,
		// and losing it sets state 1.
		if(hasFocus == true) {
			isClickTag = true;
			a_AwesomeNote.getNoteView().isSaveNoteData = true;
			a_AwesomeNote.getNoteView().setState(0);
		} else {
			a_AwesomeNote.getNoteView().setState(1);
		}
		
	}
	
	/**
	 * Editbox ì—ì„œëŠ” í…ŒìŠ¤íŠ¸ ìƒ‰ì„ ë°”ê¾¸ì–´ ì¤€ë‹¤.
	 * ë°°ê²½ìƒ‰ê³¼ ë°˜ëŒ€ë¡œ ìƒ‰ì„ ë³€ê²½í•´ ì£¼ëŠ” í•¨ìˆ˜ì´ë‹¤.
	 */
	public void setTagHintColor() {
		// Only the first row's input shows the hint, so only its colour is changed; background 11
		// uses the note body colour at alpha 0xBB, and other backgrounds use the saved default.
		View v = mTagBodyLayout.getChildAt(0).findViewById(R.id.tag_edit);
		if(a_AwesomeNote.getNoteView().mNoteBg == 11) {
			((EditText)v).setHintTextColor(
					0xBB000000 | C.color_note_body[a_AwesomeNote.getNoteView().mNoteBg]);
		} else {
			((EditText)v).setHintTextColor(mDefaultColor);
		}
	}
	
	/**
	 * Tag ì„ ì…ë ¥í•  Edit Box
	 * ì…ë ¥ì´ ë˜ë©´ Chipì´ ìƒì„±ëœë‹¤.
	 */
	public boolean addTag(View v){
		// Adds nothing once 1000 tags are held or the input is empty, but still returns true.
		if(mTagArray.size() < 1000 && ((EditText)v).getText().toString().length() > 0){
			boolean isAdd = true;

			// Text already in mTagString reuses the stored id; new text is added to the database,
			// and the returned id is padded, e.g. 42 becomes "00042".
			for (int i = 0; i < mTagString.size(); i++) {
				if(mTagString.get(i).equals(((EditText)v).getText().toString())){
					isAdd = false;
				}
			}
			String tagid;
			if(isAdd == false){
				tagid = String.format("%05d",mgr_Database.getTagId(((EditText)v).getText().toString()));
			}else{
				int id = mgr_Database.addTag(((EditText)v).getText().toString(), false);
				tagid = String.format("%05d", id);
				
			}
			((EditText) mTagBodyLayout.getChildAt(0).findViewById(R.id.tag_edit)).setHint("");
	    	
	    	// Each chip is a single-line, ellipsized EditText no wider than 640 with a hidden
	    	// cursor, so it fits one 660-pixel row.
	    	EditText text = (EditText) mInflater.inflate(R.layout.c_editview, null);
	    	text.setCursorVisible(false);
			text.setPadding(10, 0, 10, 0);
			text.setMaxHeight(200);
			text.setMaxWidth(640);
			text.setEllipsize(TextUtils.TruncateAt.END);
			text.setSingleLine(true);
			text.setBackgroundResource(R.drawable.tag_item_bg);
			text.setLongClickable(false);
			text.setText(((EditText)v).getText().toString());
	    	InputFilter[] filter = new InputFilter[1];
			filter[0] = new InputFilter.LengthFilter(256);
			text.setFilters(filter);
			
			
			// A tag whose id is already shown only clears the input; the chip built above is
			// dropped without being attached.
			for(int i = 0; i < mTagArray.size(); i++){
				if(tagid.equals(mTagArray.get(i).mTagId)){
					((EditText)v).setText("");
					return true;
				}
			}
			// mTagString and mTagArray grow together here, and removeLine removes from both by
			// text.
			mTagString.add(((EditText)v).getText().toString());
			mTagArray.add(new TagView(tagid, ((EditText)v).getText().toString()));
			
			// Enter on a chip clears the selection; Delete removes the selected chip through
			// removeLine and is consumed.
			text.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					a_AwesomeNote.getNoteView().isSaveNoteData = true;
					if(keyCode == KeyEvent.KEYCODE_ENTER){
						v.setBackgroundResource(R.drawable.tag_item_bg);
						mSelectView = null;
						mParentView = null;
						mSelectString = "";
						return false;
					}else if(keyCode == KeyEvent.KEYCODE_DEL){
						removeLine();
						return true;
					}
					return false;
				}
			});
			
			// Touches on the chip that is already selected are consumed, so a second tap does not
			// reach the EditText.
			text.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(mSelectView == v){
						return true;
					}else{
						return false; 
					}
				}
			});
			
			// Any edit to a chip deletes the selected chip, and one typed character is moved to
			// the last row's input, e.g. typing "x" at start 0 into "abc" gives "xabc" and 1 < 4,
			// so the input gets "x"; at the end of the text start + 1 equals the length and
			// nothing is copied.
			text.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					removeLine();
					if(start + 1 < s.toString().length() && start < s.toString().length()){ 
						EditText edit = (EditText) mTagBody.get(mTagBody.size() - 1).mLineView.findViewById(R.id.tag_edit);
						edit.setText(s.toString().substring(start, start + 1));
						edit.setSelection(edit.getText().toString().length());
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
				
			// A focused chip becomes the selection that removeLine acts on; it is highlighted and
			// the keypad is opened for it.
			text.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){	// Focus ì¸
						isClickTag = true;
						mSelectView = v;
						mSelectString = ((EditText)v).getText().toString();
						mParentView =  (ViewGroup) v.getParent();
						v.setBackgroundResource(R.drawable.tag_item_bg_highlight);
						a_AwesomeNote.getNoteView().setState(0);
						v.requestFocus();
			            util.showKeyPad(mContext, v);	
					}else{			// Focus ì•„ì›ƒ
						mSelectView = null;
						mParentView = null;
						mSelectString ="";
						v.setBackgroundResource(R.drawable.tag_item_bg);
						a_AwesomeNote.getNoteView().setState(1);
					}
				}
			});
			
			// Wraps when the chip plus a 10-pixel margin would reach 660, e.g. 600 used plus an
			// 80-wide chip gives 690, so a new row starts and this chip leaves 90 used.
			text.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
			
			if(text.getMeasuredWidth() + mTextWidth + 10 >= 660){
				// addLine repoints mTextLayout at the new row, so the next addView call places the
				// chip there.
				addLine();
				mTextWidth = 0;
			}
			mTextLayout.addView(text);
			
			// The 10-pixel right margin matches the 10 added to mTextWidth for each chip.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) text.getLayoutParams();
			param.rightMargin = 10;
			text.setLayoutParams(param);
			mTextWidth += text.getMeasuredWidth() + 10;
			((EditText)v).setText("");
			return true;
		}
		return true;
	}

	/**
	 * ë¯¸ë¦¬ DBì— ìˆëŠ” ê°’ì„ ì¶”ê°€í•  ë•Œ ì“°ëŠ” í•¨ìˆ˜
	 * @param tag : Tag String Data
	 * @param Tagid : Tag String Id
	 */
	public void addItem(String tag, String Tagid){
		// Tags whose id is already shown are skipped, so loading the same note twice adds no
		// duplicate chips.
		for(int i = 0; i < mTagArray.size(); i++){
			if(Tagid.equals(mTagArray.get(i).mTagId)){
				return;
			}
		}
		
		boolean isAdd = true;
		
		// New text is added to mTagString and the database, but the chip keeps the given id
		// instead of the one the database returns.
		for (int i = 0; i < mTagString.size(); i++) {
			if(mTagString.get(i).equals(tag)){
				isAdd = false;
			}
		}
		
		if(isAdd == true){
			mTagString.add(tag);
			mgr_Database.addTag(tag, false);
		}
		
		((EditText) mTagBodyLayout.getChildAt(0).findViewById(R.id.tag_edit)).setHint("");
    	EditText text = (EditText) mInflater.inflate(R.layout.c_editview, null);
    	text.setCursorVisible(false);
		text.setPadding(10, 0, 10, 0);
		text.setMaxHeight(200);
		text.setMaxWidth(640);
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setSingleLine(true);
		text.setBackgroundResource(R.drawable.tag_item_bg);
		text.setText(tag);
		text.setLongClickable(false);
		text.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Recorded in mTagArray before the chip is laid out, in the same way as addTag.
		mTagArray.add(new TagView(Tagid, tag));
		
		// Same handling as the chips built in addTag, except key presses do not mark the note as
		// changed.
		text.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					v.setBackgroundResource(R.drawable.tag_item_bg);
					mSelectView = null;
					mParentView = null;
					mSelectString = "";
					return false;
				}else if(keyCode == KeyEvent.KEYCODE_DEL){
					removeLine();
					return true;
				}
				return false;
			}
		});
		
		text.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mSelectView == v){
					return true;
				}else{
					return false; 
				}
			}
		});
		
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				removeLine();
				if(start + 1 < s.toString().length() && start < s.toString().length()){ 
					EditText edit = (EditText) mTagBody.get(mTagBody.size() - 1).mLineView.findViewById(R.id.tag_edit);
					edit.setText(s.toString().substring(start, start + 1));
					edit.setSelection(edit.getText().toString().length());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// Unlike the chips from addTag, focusing this chip does not open the keypad.
		text.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){ 	// Focus ì¸
					isClickTag = true;
					mSelectView = v;
					mSelectString = ((EditText)v).getText().toString();
					mParentView =  (ViewGroup) v.getParent();
					v.setBackgroundResource(R.drawable.tag_item_bg_highlight);
					a_AwesomeNote.getNoteView().setState(0);
				}else{			// Focus ì•„ì›ƒ
					mSelectView = null;
					mParentView = null;
					mSelectString ="";
					v.setBackgroundResource(R.drawable.tag_item_bg);
					a_AwesomeNote.getNoteView().setState(1);
				}
			}
		});

		text.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Same 660-pixel wrap rule as in addTag.
		if(text.getMeasuredWidth() + mTextWidth + 10 >= 660){
			addLine();
			mTextWidth = 0;
		}
		mTextLayout.addView(text);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) text.getLayoutParams();
		param.rightMargin = 10;
		text.setLayoutParams(param);
		mTextWidth += text.getMeasuredWidth() + 10;
	}
	
	/**
	 * Text list ë¥¼ ê³„ì† ì¶”ê°€í•´ ì¤€ë‹¤.
	 */
	private void addLine(){
		// Appends an empty row and makes its container the current mTextLayout; only the first
		// row's input carries the hint.
		View item_line = inflate(getContext(), R.layout.w_note_tag_line, null);
		EditText edit = (EditText) item_line.findViewById(R.id.tag_edit);
		
		edit.setNextFocusDownId(edit.getId());
		edit.setNextFocusForwardId(edit.getId());
		edit.setNextFocusLeftId(edit.getId());
		edit.setNextFocusRightId(edit.getId());
		edit.setNextFocusUpId(edit.getId());
		
		mTextLayout = (LinearLayout) item_line.findViewById(R.id.tag_body_line); 
		edit.setOnKeyListener(mKeyListener);
		edit.setOnFocusChangeListener(this);
		InputFilter[] filter = new InputFilter[1];
		filter[0] = new InputFilter.LengthFilter(256);
		edit.setFilters(filter);
		TagData td = new TagData(item_line);
		mTagBody.add(td);
		mTagBodyLayout.addView(item_line, new ViewGroup.LayoutParams(660, 46));
		
		// The background is resized to the new total height.
		mLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View item_bg = mLayout.findViewById(R.id.tag_bg);
		FrameLayout.LayoutParams FL = (FrameLayout.LayoutParams)item_bg.getLayoutParams();
		FL.height = mLayout.getMeasuredHeight();
		item_bg.setLayoutParams(FL);
	}
	
	/**
	 * Text list ë¥¼ ì§€ì›Œì£¼ëŠ” í•¨ìˆ˜.
	 */
	private void removeLine(){
		// Without a selected chip this only refocuses the last input and recomputes the row width
		// below.
		if(mSelectView != null && mParentView != null){
			// Entries are matched by text, not by id, and only the first match is removed from
			// each list.
			for (int i = 0; i < mTagString.size(); i++) {
				if(mTagString.get(i).equals(mSelectString)){
					mTagString.remove(i);
					break;
				}
			}
			for (int i = 0; i < mTagArray.size(); i++) {
				if(mTagArray.get(i).mTagText.equals(mSelectString)){
					mTagArray.remove(i);
					break;
				}
			}
			// Once no tags remain, the hint returns on the first row's input.
			if(mTagArray.size() <= 0){
				((EditText)mTagBodyLayout.getChildAt(0).findViewById(R.id.tag_edit)).setHint(R.string._38_06);
			}
			int layoutIndex = -1;
			// Searches every row but the last for the row holding the chip, so layoutIndex stays
			// -1 when the chip is in the last row.
			for (int i = 0; i < mTagBodyLayout.getChildCount() - 1; i++) {
				LinearLayout view = (LinearLayout) mTagBodyLayout.getChildAt(i).findViewById(R.id.tag_body_line);
				for (int j = 0; j < view.getChildCount(); j++) {
					if(((EditText) view.getChildAt(j)).getText().toString().equals(mSelectString)){
						layoutIndex = i;
						break;
					}
				}
				if(layoutIndex >= 0){
					break;
				}
			}
			// The tag is also deleted from the database by its text.
			mgr_Database.deleteTag(mSelectString, false);
			mSelectView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Subtracts the chip width plus its 10-pixel margin from the current row's used width.
			mTextWidth -= (mSelectView.getMeasuredWidth() + 10);
			mParentView.removeView(mSelectView);
			
			mSelectView = null;
			mParentView = null;
			
			// A row that measures under 10 pixels after the removal has no chips left, so it is
			// removed and the background is shortened.
			if(layoutIndex >= 0){
				LinearLayout view = (LinearLayout) mTagBodyLayout.getChildAt(layoutIndex).findViewById(R.id.tag_body_line);
				view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				if(view.getMeasuredWidth() < 10){
					mTagBodyLayout.removeViewAt(layoutIndex);
					mLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					View item_bg = mLayout.findViewById(R.id.tag_bg);
					FrameLayout.LayoutParams FL = (FrameLayout.LayoutParams)item_bg.getLayoutParams();
					FL.height = mLayout.getMeasuredHeight();
					item_bg.setLayoutParams(FL);
				}
			}
		}
		// Focus moves to the last row's input, and mTextWidth is recomputed from the last row's
		// measured width so later wraps start from the real used width.
		mTagBody.get(mTagBody.size() - 1).mLineView.findViewById(R.id.tag_edit).setFocusable(true);
		mTagBody.get(mTagBody.size() - 1).mLineView.findViewById(R.id.tag_edit).requestFocus();
		LinearLayout view = (LinearLayout) mTagBodyLayout.getChildAt(mTagBodyLayout.getChildCount() - 1).findViewById(R.id.tag_body_line);
		view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mTextWidth = view.getMeasuredWidth();
	}
	
	/**
	 * Tag View ì˜ ë‚´ìš©ì„ ìƒˆë¡œê³ ì¹¨
	 */
	private void reFreshTag(){
		// Rebuilds one fresh row, then replays mTagArray through addItem to lay the chips out
		// again.
		mTagBodyLayout.removeAllViews();

		View item_line = inflate(getContext(), R.layout.w_note_tag_line, null);
		EditText edit = (EditText) item_line.findViewById(R.id.tag_edit);
		mTextLayout = (LinearLayout) item_line.findViewById(R.id.tag_body_line); 
		edit.setOnKeyListener(mKeyListener);
		edit.setOnFocusChangeListener(this);
		InputFilter[] filter = new InputFilter[1];
		filter[0] = new InputFilter.LengthFilter(256);
		edit.setFilters(filter);
		TagData td = new TagData(item_line);
		mTagBody.add(td);
		mTagBodyLayout.addView(item_line, new ViewGroup.LayoutParams(660, 46));
		
		for (int i = 0; i < mTagArray.size(); i++) {
			addItem(mTagArray.get(i).mTagText, mTagArray.get(i).mTagId);	
		}
	}

	// Click Listener
	@Override
	public void onClick(View v) {
		// The tag-list button sets the popup index to 9 and state 1 on the note view.
		switch (v.getId()) {
		case R.id.icon_tag_list:
			a_AwesomeNote.getNoteView().isShowPopupIndex = 9;
			a_AwesomeNote.getNoteView().setState(1);
			break;
		}
	}
	
	/**
	 * ì €ì¥í•  ë°ì´í„°ë¥¼ artset ê³¼ í•©ì³ì„œ dataí™”ì‹œì¼œì„œ ë°˜í™˜.
	 */
	public String readSaveData() {
		// Produces id|text pairs joined by "|", e.g. (00001, "a") and (00002, "b") give
		// "00001|a|00002|b"; with no tags it returns "".
		String data = "";
		for (int i = 0; i < mTagArray.size(); i++) {
			if(i == 0){
				data += mTagArray.get(i).mTagId + "|";
			}else{
				data += "|" + mTagArray.get(i).mTagId + "|";
			}
			data += mTagArray.get(i).mTagText;
		}
		return data;
	}

	/**
	 * Tag ë°ì´í„°ë¥¼ ì„¸íŒ…
	 */
	public boolean setTagData(int noteIndex){
		// mTagString is replaced by the note's texts, so the addItem calls below find each text
		// already present and do not add it to the database again.
		mTagString.clear();
		mTagString = (ArrayList<String>) mgr_Database.getTagsFromNote(noteIndex); 	
		// Texts and ids are paired by index, so both lists must come back in the same order and
		// length.
		ArrayList<Integer> TagIdArray = mgr_Database.getTagIdsFromNote(noteIndex);
		if(TagIdArray != null && mTagString != null){
			((EditText) mTagBodyLayout.getChildAt(0).findViewById(R.id.tag_edit)).setHint("");
			for (int i = 0; i < TagIdArray.size(); i++) {
				addItem(mTagString.get(i), String.format("%05d",TagIdArray.get(i)));
			}
			return true;
		}else{
			// Keeps mTagString non-null so later loops over it do not fail, and puts the hint back
			// when the note has no tags.
			if(mTagString == null){
				mTagString = new ArrayList<String>();
			}
			((EditText) mTagBodyLayout.getChildAt(0).findViewById(R.id.tag_edit)).setHint(R.string._38_06);
		}
		return false;
	}
}
