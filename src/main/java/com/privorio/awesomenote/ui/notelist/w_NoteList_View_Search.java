/*
 * Search bar for the note list: the text field and the tag picker write the query into the static
 * mSearchTxt and mSearchTag, and a reload is started by posting mListUpdateTask, which calls
 * DataSet(3) on the list found through the side view. Typing waits one second before reloading,
 * while a picked tag, the enter key and hiding the bar post the reload at once. Every post is
 * preceded by removeCallbacks, so at most one reload from this view is pending. The two clear
 * buttons call the list directly with their own codes, and the back key is caught before the
 * keyboard sees it.
 */
package com.privorio.awesomenote.ui.notelist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.base.b_Activity;
import com.privorio.util.util;

public class w_NoteList_View_Search extends LinearLayout {
	
	/**
	 * Both constructors cast the context, so this view can only be placed in a b_Activity; any
	 * other Context throws ClassCastException.
	 */
	private b_Activity mContext;  
	
	private View mBtnTag;
	private TextView mTxtTag;
	private EditText mETxtBody;
	private View mBtnCancel;
	private View mBtnTxtDel;
	private View mBtnTagDel;
	
	/**
	 * Static, so it is shared by every instance; it follows the focus of the body field through
	 * the focus listener set in init.
	 */
	public static boolean mIsSearchEdit = false;
	
	/**
	 * Static, so the terms stay set after this view is gone. They stay null until the first text
	 * change, tag pick or reset.
	 */
	public static String mSearchTxt;
	public static String mSearchTag;
	
	public w_NoteList_View_Search(Context context) {
		super(context);
		this.mContext = (b_Activity) context;
		init();
	}
	
	public w_NoteList_View_Search(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = (b_Activity) context;
		init();
	}

	/**
	 * Child lookups only work after the layout has been inflated into this view, so inflate must
	 * stay first.
	 */
	private void init(){
		inflate(getContext(),R.layout.w_notelist_view_search,this);
		mBtnTag = findViewById(R.id.w_notelist_view_search_taglay);
		mTxtTag = (TextView)findViewById(R.id.w_notelist_view_search_tagtxt);
		mETxtBody = (EditText) findViewById(R.id.w_notelist_view_search_bodytxt);
		mBtnCancel = findViewById(R.id.w_notelist_view_search_cancel);
		mBtnTxtDel = findViewById(R.id.w_notelist_view_search_txt_del);
		mBtnTagDel = findViewById(R.id.w_notelist_view_search_tag_del);
		
		mBtnTag.setOnClickListener(mOCL);
		mBtnCancel.setOnClickListener(mOCL);
		mBtnTxtDel.setOnClickListener(mOCL);
		mBtnTagDel.setOnClickListener(mOCL);
		
		// PC 키보드 이벤트 처리 
		// enter 버튼 눌렀을 때 검색(retrurn 버튼 검색버튼 처럼 사용)
		mETxtBody.setOnKeyListener(mOKL);
		
		// 입력중일때 EditText의 text가 변할때 TextWatcher의 콜백 메소드가 실행됨.
		mETxtBody.addTextChangedListener(txtStartWatcher);
		// This watcher only shows or hides the tag delete button; the tag search itself is started
		// from mTagHan.
		mTxtTag.addTextChangedListener(tagStartWatcher);
		
		// 몸체 검색창 포커스 상태 흭득
		mETxtBody.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mIsSearchEdit = hasFocus;
			}
		});
		
		// 뷰 Touch Listener 셋팅
		getRootView().setOnTouchListener (mContext.getGestureListener());
		setOnTouchListener (mContext.getGestureListener());
	} 
	
	OnClickListener mOCL = new OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.w_notelist_view_search_taglay:
				// The popup replies through mTagHan, whose message obj is read as a String.
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_NOTELIST_TAG, w_NoteList_View_Search.this, mTagHan);
				break;
			case R.id.w_notelist_view_search_cancel:
				hideSearch();
				break;
			case R.id.w_notelist_view_search_tag_del:
				mSearchTag = "";
				mTxtTag.setText("");
				// Drops any pending delayed search and then reloads the list directly with code
				// 23.
				mHandler.removeCallbacks(mListUpdateTask);
				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(23);
				break;
			case R.id.w_notelist_view_search_txt_del:
				mSearchTxt = "";
				mETxtBody.setText("");
				// The setText("") above fires txtStartWatcher, which schedules a delayed search;
				// this cancels it, so only the direct DataSet(22) below runs.
				mHandler.removeCallbacks(mListUpdateTask);
				mETxtBody.requestFocus();
				
				try{
					InputMethodManager inputMgr = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keypad is shown when the helper returns 0, and also when it throws; any
					// other result leaves it hidden.
					int result = util.isAccessoryKeyboardState(inputMgr);
					
					if(result == 0){
						util.showKeyPad(mContext, mETxtBody);
					}
				}catch (Exception e) {
					util.showKeyPad(mContext, mETxtBody);
				}
				
				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(22);
				break;
			default:
				break;
			}
		}
		
	};
	
	private Handler mTagHan = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String tStr = (String)msg.obj;
			// The string concatenation turns a null obj into the text "null" in the label, while
			// mSearchTag holds the null itself.
			mTxtTag.setText(""+tStr);
			mSearchTag = tStr;
			mHandler.removeCallbacks(mListUpdateTask);
			mHandler.post(mListUpdateTask);
		}
	};
	
	/**
	 * One handler is shared by all instances, but each instance has its own runnable, so
	 * removeCallbacks only cancels this view's pending reload.
	 */
	private static Handler mHandler = new Handler();
	
	private Runnable mListUpdateTask = new Runnable(){
		public void run(){
				
			w_NoteList mList = (w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list);
			mList.DataSet(3);	// Search
		}
	};
	
	/**
	 * 
		Search bar visibility
		
		 원래대로 복귀
	 */
	public void hideSearch(){
		
		// Runs only while the list is in search mode, so a second cancel does nothing.
		if(w_NoteList.mIsSearch){
			w_NoteList.mIsSearch = false;
			
			a_AwesomeNote.getSideView().findViewById(R.id.icon_search).setBackgroundResource(R.drawable.btn_icon_search); 
			
			// resetSearch schedules a delayed search through the text watcher; the removeCallbacks
			// below cancels it before the immediate post.
			resetSearch();
			
			((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).settingView();

			mHandler.removeCallbacks(mListUpdateTask);
			mHandler.post(mListUpdateTask);
		}
		
	}
	
	/**
	 * Same steps as hideSearch but without the mIsSearch check, so it always resets and reloads.
	 */
	public void hideSearh(){
		w_NoteList.mIsSearch = false;
		
		a_AwesomeNote.getSideView().findViewById(R.id.icon_search).setBackgroundResource(R.drawable.btn_icon_search); 
		
		resetSearch();
		
		((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).settingView();

		mHandler.removeCallbacks(mListUpdateTask);
		mHandler.post(mListUpdateTask);
	}
	
	public void resetSearch(){
		mSearchTxt = "";
		mSearchTag = "";
		mTxtTag.setText("");
		mETxtBody.setText("");
	}
	
	TextWatcher txtStartWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {

			mSearchTxt = s.toString();
			mHandler.removeCallbacks(mListUpdateTask);
			// Debounce: each change cancels the last schedule, so typing "abc" quickly gives one
			// reload 1000 ms after the "c".
			mHandler.postAtTime(mListUpdateTask, SystemClock.uptimeMillis()+1000L);
			
			if(s.toString().length() > 0){
				mBtnTxtDel.setVisibility(View.VISIBLE);
			}else{
				mBtnTxtDel.setVisibility(View.GONE);
			}
		}
	};
	
	TextWatcher tagStartWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {

			if(s.toString().length() > 0){
				mBtnTagDel.setVisibility(View.VISIBLE);
			}else{
				mBtnTagDel.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 ** 몸체 검색창 키이벤트 처리 **
	 ** PC 키보드 입력시 이벤트 처리 **
	 ** 엔터키 입력시 검색
	 */
	OnKeyListener mOKL = new OnKeyListener() {		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key release counts, and false is always returned, so the EditText still
			// handles the key itself.
			if( (keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP) ){
				util.hideKeyboard(getContext(), mETxtBody);
				
				// With an empty field the keyboard is still hidden but no search is started.
				if(mETxtBody.getText() == null || mETxtBody.getText().toString().equals("")){
					return false;
				}else{
					mHandler.removeCallbacks(mListUpdateTask);
					mHandler.post(mListUpdateTask);
				}
					 
			}
			return false;
		}
	};
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// The back key is consumed (true) while the input method is active; otherwise it and every
		// other key go to the default handling.
		boolean bResult = true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			InputMethodManager inputMgr = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			boolean result = inputMgr.isActive();
			if(result){
				try {
					util.hideKeyboard(mContext, mContext.getCurrentFocus()); // 키패드 내리기
					// The resize flag is turned on only around the focus in and out. An exception,
					// for example when nothing has focus, is swallowed and true is still returned.
					a_AwesomeNote.setViewResize(true);
					mContext.getCurrentFocus().requestFocus(); // 포커스 인
					mContext.getCurrentFocus().clearFocus(); // 포커스 아웃
					a_AwesomeNote.setViewResize(false);
				} catch (Exception e) {}
			}else{
				bResult = super.dispatchKeyEventPreIme(event);
			}

			break;
		
		default:
			bResult = super.dispatchKeyEventPreIme(event);
		}
		return bResult; 
	}
}
