/*
 * Builds a popup from layout p_popupbase_today_change that reschedules or changes one t_Note. The
 * constructor sets two text labels and attaches mOCL to seven rows. Each row writes its changes to
 * the note, saves it through mgr_Database and refreshes the main view; the last row instead opens
 * the note view. Every click then dismisses the popup. Showing positions the popup by screen
 * orientation, and mReDrawHan then takes the laid-out size and shows the popup again.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.base.b_Popup;

import java.util.Calendar;
import java.util.Date;

public class p_Main_Today_Change extends b_Popup {
	/* Public */
	public int 		mClickItem 	= 0;
	public int   	showType	= 0;
	public final int NOTE_SETTINGS				= 10001;
	public final int NOTE_SETTINGS_NOTE_TYPE	= 10002;

	public final int NOTE_TYPE_NOMAL			= 10003;
	public final int NOTE_TYPE_TODONOTE			= 10004;
	public final int NOTE_TYPE_ANNIVERSARY		= 10005;
	public final int NOTE_TYPE_DIARY			= 10006;
	public final int NOTE_TYPE_EVENT			= 10007;
	
	public View		mParentView;
	public int		isView;
	/* Private */
	private t_Note mNoteData;
	
	

	public p_Main_Today_Change(Context context, View pv, Object data) {
		super(context, pv, R.layout.p_popupbase_today_change);
		// data must be a t_Note or the cast throws ClassCastException; the same object is changed
		// and saved by mOCL.
		mNoteData = (t_Note)data;
		mParentView = pv;
		
		setViewNoteType();
	}

	/* ------------------------------------------- */
	/*  Overridden methods                         */   
	/* ------------------------------------------- */
	@Override
	protected void _onShow() {
		// mContext must be an a_AwesomeNote for this cast; landscape uses x offset 112, portrait
		// 97, the same values as the re-show in mReDrawHan.
		if( ((a_AwesomeNote)mContext).isLandscape() )
			showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_LEFT3, 112, 0);
		else
			showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_LEFT3, 97, 0);
		
		mReDrawHan.sendEmptyMessage(10);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRePosition() {}
	
	@Override 
	protected void _onSelectItem(View v, int selectItem) {
		
	}

	@Override 
	protected void _onSelectItem2(View v, View v2, int selectItem) {}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void _onUpdateData() {		
	}
	
	/* Private */
	/* ------------------------------------------- */
	/*  Custom Methods                            */
	/* ------------------------------------------- */
	private void setViewNoteType()
	{
		// The %d placeholder is replaced as plain text rather than formatted, giving labels with 2
		// and 3.
		String text1 = mContext.getString(R.string._37_21).replace("%d", "2");
		String text2 = mContext.getString(R.string._37_21).replace("%d", "3");
		((TextView)mMainLayout.findViewById(R.id.item_text1)).setText(text1);
		((TextView)mMainLayout.findViewById(R.id.item_text2)).setText(text2);
		
		mMainLayout.findViewById(R.id.item_layout1).setOnClickListener(mOCL);
		mMainLayout.findViewById(R.id.item_layout2).setOnClickListener(mOCL);
		mMainLayout.findViewById(R.id.item_layout3).setOnClickListener(mOCL);
		mMainLayout.findViewById(R.id.item_layout4).setOnClickListener(mOCL);
		mMainLayout.findViewById(R.id.item_layout5).setOnClickListener(mOCL);
		mMainLayout.findViewById(R.id.item_layout6).setOnClickListener(mOCL);
		mMainLayout.findViewById(R.id.item_layout7).setOnClickListener(mOCL);
		
		update();
	}
	View.OnClickListener mOCL = new View.OnClickListener(){
		public void onClick(View v) {
			// tCal holds now; tCal2 starts from the note's due date (keeping its time of day) with
			// the current year and month, or is set to now when the due date is undefined.
			Calendar tCal = Calendar.getInstance();
			Calendar tCal2 = Calendar.getInstance();
			
			if(mNoteData.getDuedate().getTime()==10000000000000l) {
				// 10000000000000 marks an undefined due date.
				tCal2.setTime(tCal.getTime());
			}else{
				tCal2.setTime(mNoteData.getDuedate());
				tCal2.set(Calendar.YEAR, tCal.get(Calendar.YEAR));
				tCal2.set(Calendar.MONTH, tCal.get(Calendar.MONTH));
			}
			switch (v.getId()){
			case R.id.item_layout1: 
				// The day is set relative to today, and Calendar rolls an overflowing day into the
				// next month: if today is the 31st of January, 31+1 gives the 1st of February. The
				// time of day comes from tCal2 as set above.
				tCal2.set(Calendar.DAY_OF_MONTH, tCal.get(Calendar.DAY_OF_MONTH)+1);
				mNoteData.setDuedate(tCal2.getTime());
				mNoteData.setNotetype(1);
				// Rows 1 to 4 write the same fields except the day offset (1, 2, 3, 7), then save
				// and refresh with aNoteRefresh(1, true).
				mNoteData.setNodate(0);
				mNoteData.setChecked(0);
				mgr_Database.updateNoteWithNoteData(mNoteData);
				a_AwesomeNote.aNoteRefresh(1, true);
				break;
			case R.id.item_layout2: 
				tCal2.set(Calendar.DAY_OF_MONTH, tCal.get(Calendar.DAY_OF_MONTH)+2);
				mNoteData.setDuedate(tCal2.getTime());
				mNoteData.setNotetype(1);
				mNoteData.setNodate(0);
				mNoteData.setChecked(0);
				mgr_Database.updateNoteWithNoteData(mNoteData);
				a_AwesomeNote.aNoteRefresh(1, true);
				break;
			case R.id.item_layout3: 
				tCal2.set(Calendar.DAY_OF_MONTH, tCal.get(Calendar.DAY_OF_MONTH)+3);
				mNoteData.setDuedate(tCal2.getTime());
				mNoteData.setNotetype(1);
				mNoteData.setNodate(0);
				mNoteData.setChecked(0);
				mgr_Database.updateNoteWithNoteData(mNoteData);
				a_AwesomeNote.aNoteRefresh(1, true);
				break;
			case R.id.item_layout4: 
				tCal2.set(Calendar.DAY_OF_MONTH, tCal.get(Calendar.DAY_OF_MONTH)+7);
				mNoteData.setDuedate(tCal2.getTime());
				mNoteData.setNotetype(1);
				mNoteData.setNodate(0);
				mNoteData.setChecked(0);
				mgr_Database.updateNoteWithNoteData(mNoteData);
				a_AwesomeNote.aNoteRefresh(1, true);
				break;
			case R.id.item_layout5: 
				// Writes the same undefined-date value checked above, and turns off the alarm and
				// every repeat field so none stays attached to a note with no date.
				mNoteData.setDuedate(new Date(10000000000000l));
				mNoteData.setNotetype(1);
				mNoteData.setAlarm(false);
				mNoteData.setNodate(0);
				mNoteData.setRepeatmode(0);
				mNoteData.setRepeatdayofweek0(false);
				mNoteData.setRepeatdayofweek1(false);
				mNoteData.setRepeatdayofweek2(false);
				mNoteData.setRepeatdayofweek3(false);
				mNoteData.setRepeatdayofweek4(false);
				mNoteData.setRepeatdayofweek5(false);
				mNoteData.setRepeatdayofweek6(false);
				mNoteData.setRepeatcount(0);
				mNoteData.setRepeatunit(0);
				mgr_Database.updateNoteWithNoteData(mNoteData);
				a_AwesomeNote.aNoteRefresh(1, true);
				break;
			case R.id.item_layout6:
				// Changes only status and note type, leaving the due date untouched.
				mNoteData.setStatus(-5);
				mNoteData.setNotetype(1);
				mgr_Database.updateNoteWithNoteData(mNoteData);
				a_AwesomeNote.aNoteRefresh(1, true);
				break;
			case R.id.item_layout7:
				
				// The note is written and reloaded by idx only when its type differs from 1, so
				// the note view receives the stored copy.
				if(mNoteData.getNotetype() != 1) {
					mNoteData.setNotetype(1);
					mgr_Database.updateNoteWithNoteData(mNoteData);
					mNoteData = mgr_Database.getNoteWithIdx(mNoteData.getIdx());
				}
				a_AwesomeNote.getNoteView().setNoteDateNShow(mNoteData);
				a_AwesomeNote.getNoteView().TodoClickEffect();
				break;
			}
			// Runs after every branch, including a click on a view id that matches no case.
			dismiss();
		}
	};
	
	private Handler mReDrawHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stores the layout's height and width in mMainHeight and mMainWidth, then dismisses
			// and shows again using the same orientation offsets as _onShow.
			mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth  = mMainLayout.getWidth();				
			
			dismiss();
			if( ((a_AwesomeNote)mContext).isLandscape() )
				showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_LEFT3, 112, 0);
			else
				showPosition(POPUP_GRAVITY.RIGHT_BOTTOM_LEFT3, 97, 0);
		}
	};
	
}
