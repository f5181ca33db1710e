/*
 * Strip of editing keys at the bottom of the note screen that forwards each tap to the current
 * note view. On every measure pass it also derives the height difference between the visible
 * window and this view. That difference is published to the global keyboard height and, compared
 * with the previous pass in preDiff, decides whether the attachment popup is closed or shown
 * again. _onInit must run before _onUpdate, since _onUpdate uses mKey_bg, which setNoteKeyBoard
 * looks up.
 */
package com.privorio.awesomenote.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.mgr_Popup.POPUP_TYPE;
import com.privorio.awesomenote.ui.widget.w_ImageOnlyButton;
import com.privorio.base.b_Activity;
import com.privorio.base.b_View;

public class v_Note_Keyboard extends b_View
{
	/**
	 * [Fields]
	 */
	private Context mContext;
	
	/* Button Widget */
	public w_ImageOnlyButton mBtn_undo;
	public w_ImageOnlyButton mBtn_redo;
	public w_ImageOnlyButton mBtn_tab;
	public w_ImageOnlyButton mBtn_dot;
	public w_ImageOnlyButton mBtn_dash;
	public w_ImageOnlyButton mBtn_check;
	public w_ImageOnlyButton mBtn_cursor_l;
	public w_ImageOnlyButton mBtn_cursor_r;
	public w_ImageOnlyButton mBtn_attach;
	
	public View mKey_bg;
	
	/**
	 * Difference from the previous onMeasure pass that reached the popup logic; starts at 0 and is
	 * not updated while the note view is in state 4 or a search or quick-note field has focus.
	 */
	public int preDiff = 0;
	/**
	 * Latest computed difference, written on every onMeasure call whatever the focus or state.
	 */
	public int Diff = 0;
	
	/**
	 * [Method - System]
	 * */
	public v_Note_Keyboard(Context context)
	{
		super(context);
		
		mContext = context;
	}

	@Override
	public void _onInit()
	{
		setView(R.layout.v_note_keyboard);
		
		// Height -1 is the value of MATCH_PARENT, so the view fills its parent both ways and the
		// bottom gravity below places its content at the bottom.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, -1);
		setLayoutParams(layoutParams);
		
		setGravity(Gravity.BOTTOM);
		
		// Must follow setView, since the buttons are looked up in the inflated layout.
		setNoteKeyBoard();
	}
	
	public void setNoteKeyBoard()
	{
		// 버튼 View 초기화
		mBtn_undo = (w_ImageOnlyButton) findViewById(R.id.btn_key_undo);
		// Each key gets this view as its click listener, so every tap ends up in onClick.
		setOnClickListener(mBtn_undo);
		mBtn_redo = (w_ImageOnlyButton) findViewById(R.id.btn_key_redo);
		setOnClickListener(mBtn_redo);
		mBtn_tab = (w_ImageOnlyButton) findViewById(R.id.btn_key_tab);
		setOnClickListener(mBtn_tab);
		mBtn_dot = (w_ImageOnlyButton) findViewById(R.id.btn_key_dot);
		setOnClickListener(mBtn_dot);
		mBtn_dash = (w_ImageOnlyButton) findViewById(R.id.btn_key_dash);
		setOnClickListener(mBtn_dash);
		mBtn_check = (w_ImageOnlyButton) findViewById(R.id.btn_key_check);
		setOnClickListener(mBtn_check);
		mBtn_attach = (w_ImageOnlyButton) findViewById(R.id.btn_key_attach);
		setOnClickListener(mBtn_attach);
		mBtn_cursor_l = (w_ImageOnlyButton) findViewById(R.id.btn_key_cursor_l);
		setOnClickListener(mBtn_cursor_l);
		mBtn_cursor_r = (w_ImageOnlyButton) findViewById(R.id.btn_key_cursor_r);
		setOnClickListener(mBtn_cursor_r);
		
		// The background is registered too but has no case in onClick, so tapping it runs only the
		// shared save flag and hide steps.
		mKey_bg = findViewById(R.id.key_bg);
		setOnClickListener(mKey_bg);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The context must be an activity, and an a_AwesomeNote as well, or the casts here and
		// below throw.
		Activity activity = ((Activity)getContext());
	
		Rect r = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		int statusBarHeight = r.top;
		int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		// Example: screen 1280, visible frame top 50 and measured height 700 give 530; a result of
		// 0 or less means this view fills everything below the status bar.
		int heightDiff = (screenHeight - statusBarHeight) - measuredHeight;
		Diff = heightDiff;
		
		((a_AwesomeNote) activity).mGlobal.mKeyboardHeight = heightDiff;
		
		// No popup handling and no preDiff update happen while the note view is in state 4 or
		// either the search or quick-note text field has focus.
		if(a_AwesomeNote.getNoteView().getState() == 4) ;
		else if(((b_Activity) mContext).getCurrentFocus() == ((b_Activity) mContext).findViewById(R.id.w_notelist_view_search_bodytxt)) ;
		else if(((b_Activity) mContext).getCurrentFocus() == ((b_Activity) mContext).findViewById(R.id.w_notelist_view_qnote_text)) ;
		else 
		{
			InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
			
			if( heightDiff > 0 ) 
			{
				if (G.Config.getmData().isShowUndo && (a_AwesomeNote.getNoteView().getState() == 0))	 
				{
					if(a_AwesomeNote.getNoteView().getEditTitle() != null)
					{
						a_AwesomeNote.getNoteView().getEditTitle();
						((a_AwesomeNote) mContext).getCurrentFocus();
					}
				}
			}
			else 
			{
				if(mgr_Popup.isShowing() && mgr_Popup.getPopupType() == POPUP_TYPE.SELECT_ATTACHMENT)
				{
    				// The attachment popup closes only when the difference falls from at least 10
    				// to between -9 and 0, for example preDiff 530 then 0; a drop from 5 to 0
    				// leaves it open.
    				if(heightDiff <= 0 && heightDiff > -10 && preDiff >= 10)
    				{
    					a_AwesomeNote.getNoteView().setState(1);
    					mgr_Popup.closePopup();
    				}
				}
				
			}
			
			if(preDiff != 0 && heightDiff == 0 && a_AwesomeNote.getNoteView().getState() == 0) 
			{
				if(mgr_Popup.isShowing())
				{
				}
			}
			
			// The difference is still positive but shrinking, for example 530 then 300, while the
			// attachment popup is up, so show is called on it again.
			if(heightDiff > 0 && heightDiff < preDiff)
			{
				if(mgr_Popup.isShowing() && mgr_Popup.getPopupType() == POPUP_TYPE.SELECT_ATTACHMENT)
        		{
            		mgr_Popup.show();
        		}
			}
			
			// Kept for the comparisons on the next pass.
			preDiff = heightDiff;
		}
		
		// Normal measuring runs whichever branch was taken.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);        
	}
	
	/**
	 * [Method - Implements]
	 * */
	@Override
	public void onClick(View v)
	{
		// Any key tap on a note that is not new flags it for saving, and the note type is hidden
		// before the key is dispatched.
		if(!a_AwesomeNote.getNoteView().isNewNoteData) 
		{
			a_AwesomeNote.getNoteView().isSaveNoteData = true;
		}
		a_AwesomeNote.getNoteView().sethideNoteType();
		switch(v.getId())
		{
		case R.id.btn_key_undo:
			
			a_AwesomeNote.getNoteView().undoText();
			
    		break;
    		
		case R.id.btn_key_redo:
			
			a_AwesomeNote.getNoteView().redoText();
			
			break;
			
		case R.id.btn_key_tab:

			// The tab, bullet and dash keys insert their text at the focus through addFocusText.
			a_AwesomeNote.getNoteView().addFocusText("\t");

    		break;
    		
		case R.id.btn_key_dot:

			a_AwesomeNote.getNoteView().addFocusText("• ");

			break;
			
		case R.id.btn_key_dash:

			a_AwesomeNote.getNoteView().addFocusText("- ");

			break;
			
		case R.id.btn_key_check:

			a_AwesomeNote.getNoteView().changeCheckBox();

			break;
			
		case R.id.btn_key_attach:
			
			// The popup is anchored on the attach button.
			mgr_Popup.showPopup(POPUP_TYPE.SELECT_ATTACHMENT, mBtn_attach, 1); 

			break;
			
		case R.id.btn_key_cursor_l:

			// The left and right cursor keys call focusChange with false and true.
			a_AwesomeNote.getNoteView().focusChange(false);
			
			break;
			
		case R.id.btn_key_cursor_r:

			a_AwesomeNote.getNoteView().focusChange(true);
			
			break;
		}
	}

	@Override
	public boolean onLongClick(View v)
	{
		 return false;
	}

	@Override
	public void _onUpdate()
	{
		// Reapplies the same full-size layout params as _onInit; mKey_bg must already be set by
		// setNoteKeyBoard, or invalidate fails on a null reference.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, -1);
		setLayoutParams(layoutParams);
        
		mKey_bg.invalidate();
	}
}
