/*
 * A date-and-time picker popup for the note open in the note view, used in one of two modes: the
 * first constructor edits the creation date, the second edits the due date. setDataBody reads the
 * note, fills a Calendar and both pickers from it, and keeps the starting time. Each change on a
 * picker writes the new value straight into the note and refreshes the view's date text, so edits
 * are live before Done is pressed. Cancel writes the kept time back. Done in due-date mode also
 * sets Nodate to 0 and refreshes mgr_Popup if it is showing.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TimePicker;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.base.b_Popup;
import com.privorio.util.util;

import java.util.Calendar;
import java.util.Date;

public class p_Note_Edit_Creation_Date extends b_Popup  {

	private LinearLayout mAddButton;
	
	public int mClickItem = 0;
	public View mParentView;
	private ListView mListView = null;
	private int mSelectItem = 0;
	private POPUP_GRAVITY mGravity;
	private int mTopMargin = 0;
	private boolean isCreateDate = true;
	private View mSelectLayout;
	// set on cancel so the next time change event is ignored
	private boolean isEnd = false;
	/**
	 * Working calendar that both picker listeners change; the note's date is always copied from
	 * it.
	 */
	private Calendar mDate = null;
	/**
	 * Milliseconds of the date as first loaded.
	 */
	private long time;
	/**
	 * Due date as loaded. Cancel only checks whether it was null, so a note that had no due date
	 * is left with none.
	 */
	private Date mOrigDuedate;
	private t_Note mNoteData;
	
	
	/**
	 * Creation-date mode: arrow-up-right background, right-bottom-left gravity, no extra top
	 * margin.
	 */
	public p_Note_Edit_Creation_Date(Context context, View parent, Object data)
	{
		super(context, parent, b_Popup.POPUP_BASE_ID.POPUP_BASE_SUB);
		isEnd = false;
		mGravity = POPUP_GRAVITY.RIGHT_BOTTOM_LEFT;
		mParentView = parent;
		
		mCancelButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);
		setBackButtonVisibility(false);

		LinearLayout.LayoutParams RLP = (LinearLayout.LayoutParams)mTopLayout.getLayoutParams();
		RLP.height = 54;
		RLP.width = 490;
		mTopLayout.setLayoutParams(RLP);

		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_up_right);
		mMainLayout.setPadding(13, 24, 13, 21);
		
		setTitle(mContext.getString(R.string._23_21));
		
		isCreateDate = true;
		setDataBody();
	}

	/**
	 * Due-date mode: the caller supplies the title and gravity, the top margin is 130, and the
	 * background has no arrow.
	 */
	public p_Note_Edit_Creation_Date(Context context, View parent, String title, POPUP_GRAVITY aGravity)
	{
		super(context, parent, b_Popup.POPUP_BASE_ID.POPUP_BASE_SUB);
		isEnd = false;
		mParentView = parent;
		
		mCancelButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);
		setBackButtonVisibility(false);
		
		mGravity = aGravity;
		mTopMargin = 130;
		
		LinearLayout.LayoutParams RLP = (LinearLayout.LayoutParams)mTopLayout.getLayoutParams();
		RLP.height = 54;
		RLP.width = 490;
		mTopLayout.setLayoutParams(RLP);

		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_none);
		mMainLayout.setPadding(13, 8, 13, 14);
		
		setTitle(title);
		
		isCreateDate = false;
		setDataBody();
	}

	

	/**
	 * Rebuilds the body from the current note, so it works out which date to edit from
	 * isCreateDate, which the constructors set first.
	 */
	public void setDataBody()
	{
		mBodyLayout.removeAllViews();
		
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams)mBodyLayout.getLayoutParams();
		LP.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mBodyLayout.setLayoutParams(LP);
				
		View item = mInflater.inflate(R.layout.p_popupbase_line_creationdate, null);
		// A missing note is replaced by a fresh t_Note, so the getters and setters below always
		// have an object to act on.
		mNoteData = a_AwesomeNote.getNoteView().mNoteData;
		if(mNoteData==null) mNoteData = new t_Note();
		mDate = Calendar.getInstance();
		time = 0;
		if(isCreateDate)
		{
			if(mNoteData.getCreatedate()!=null)
			{
				time = mNoteData.getCreatedate().getTime();
			}
			else
			{
				time = new Date().getTime();
			}
			mDate.setTime(new Date(time));
		}
		else
		{
			mOrigDuedate = mNoteData.getDuedate();
			// A note with no due date starts the pickers at the current time.
			mDate.setTime(mNoteData.getDuedate()==null?new Date():mNoteData.getDuedate());
		}
		// original time, restored on cancel
		time = mDate.getTimeInMillis();

		DatePicker Datepicker = (DatePicker)item.findViewById(R.id.datePicker);
		Datepicker.setMaxDate(util.getMaxDate());
		Datepicker.setMinDate(util.getMinDate());

		Datepicker.init(mDate.get(Calendar.YEAR), 
				mDate.get(Calendar.MONTH), 
				mDate.get(Calendar.DAY_OF_MONTH), mDapODCL);

		TimePicker Timepicker = (TimePicker)item.findViewById(R.id.timePicker);
	    // The system TIME_12_24 setting picks the clock style: null gives 12-hour, only the exact
	    // string "24" gives 24-hour, and any other value gives 12-hour.
	    String clockType = Settings.System.getString(mContext.getContentResolver(), Settings.System.TIME_12_24);
	    if(clockType == null)
	    	Timepicker.setIs24HourView(false);
	    else
	    	Timepicker.setIs24HourView( clockType.equals("24")?true:false);
	    
	    // The time listener is attached only after the hour and minute are seeded, so seeding does
	    // not write into the note.
	    Timepicker.setCurrentHour(mDate.get(Calendar.HOUR_OF_DAY));
	    Timepicker.setCurrentMinute(mDate.get(Calendar.MINUTE));
	    Timepicker.setOnTimeChangedListener(mOTCL);
	    
		mBodyLayout.addView(item, new ViewGroup.LayoutParams(490, 460));
	    
		// The measured size is stored in the base-class fields before update(), so placement uses
		// the size that includes the new picker body.
		mMainLayout.measure(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		mMainHeight = mMainLayout.getMeasuredHeight();
		mMainWidth = mMainLayout.getMeasuredWidth();
		
		update();
	}
	
	@Override
	protected void _onShow()
	{
		
		// After the first show, the handler dismisses the popup and shows it again at the same
		// spot, so the second show takes place after the layout has settled.
		showPosition(mGravity, 85, mTopMargin);
		mReDrawHan.sendEmptyMessage(0);
		
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.btn_cancel:
			
			// Cancel: the calendar goes back to the original time. A due date that was null stays
			// null, even if a picker change had already written a due date into the note.
			mDate.setTimeInMillis(time);
			if(isCreateDate)
			{
				mNoteData.setCreatedate(mDate.getTime());
			}
			else
			{
				mNoteData.setDuedate(mOrigDuedate==null?null:mDate.getTime());
			}
			a_AwesomeNote.getNoteView().setDateText(mDate.getTime());
			if(mNoteData.getNotetype()==4)
			{
				a_AwesomeNote.getNoteView().setDiaryTopBarSetting(mDate.getTime(),mNoteData.getExtraint1(),mNoteData.getExtraint2());
			}
			// Makes the next onTimeChanged call a no-op, so a time event raised while the popup
			// closes cannot overwrite the restored value.
			isEnd = true;
			dismiss();
			
			break;
		case R.id.btn_done:
			if(isCreateDate)
			{
				mNoteData.setCreatedate(mDate.getTime());
				a_AwesomeNote.getNoteView().setDateText(mDate.getTime());
				if(mNoteData.getNotetype()==4)
				{
					a_AwesomeNote.getNoteView().setDiaryTopBarSetting(mDate.getTime(),mNoteData.getExtraint1(),mNoteData.getExtraint2());
				}
			}
			else
			{
				// The live edits have already set the due date, so Done writes it again, makes the
				// note dated by setting Nodate to 0, and refreshes dependent views.
				mNoteData.setDuedate(mDate.getTime());
				mNoteData.setNodate(0);

				if(mgr_Popup.isShowing())
				{
					mgr_Popup.onUpdateData();
				}
				if(!isCreateDate)
				{
					 a_AwesomeNote.getNoteView().setTodoNoteData();
				}
			}
			dismiss();
			break;
			
		// This button only closes the popup and saves nothing.
		case R.id.btn_add:
			dismiss();
			break;
		}
	
	}

	/**
	 * Changes year, month and day but keeps hour and minute. For example, 10:30 on Mar 3, after
	 * the user picks Mar 5, becomes 10:30 on Mar 5. Note type 4 also refreshes the diary top bar
	 * from the note's two extra ints.
	 */
	DatePicker.OnDateChangedListener mDapODCL = new DatePicker.OnDateChangedListener() 
    {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			
			mDate.set(Calendar.YEAR, year);
			mDate.set(Calendar.MONTH, monthOfYear);
			mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			if(isCreateDate)
			{
				mNoteData.setCreatedate(mDate.getTime());
			}
			else
			{
				mNoteData.setDuedate(mDate.getTime());
			}
			a_AwesomeNote.getNoteView().setDateText(mDate.getTime());
			if(mNoteData.getNotetype()==4)
			{
				a_AwesomeNote.getNoteView().setDiaryTopBarSetting(mDate.getTime(),mNoteData.getExtraint1(),mNoteData.getExtraint2());
			}
			if(!isCreateDate) 
			{
				 a_AwesomeNote.getNoteView().setTodoNoteData();
			}
		}
    };

    TimePicker.OnTimeChangedListener mOTCL = new TimePicker.OnTimeChangedListener() 
    {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) 
		{

			// Uses up the single event that Cancel marked to skip, then clears the flag so later
			// changes are applied again.
			if(isEnd)
			{
				isEnd = false;
			}
			else
			{
				mDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
				mDate.set(Calendar.MINUTE, minute);
				if(isCreateDate)
				{
					mNoteData.setCreatedate(mDate.getTime());
				}
				else
				{
					mNoteData.setDuedate(mDate.getTime());
				}
				a_AwesomeNote.getNoteView().setDateText(mDate.getTime());
				if(mNoteData.getNotetype()==4)
				{
					a_AwesomeNote.getNoteView().setDiaryTopBarSetting(mDate.getTime(),mNoteData.getExtraint1(),mNoteData.getExtraint2());
				}
				if(!isCreateDate) 
				{
					a_AwesomeNote.getNoteView().setTodoNoteData();
				}
			}
			
		}
    };

	@Override
	public void onRePosition()
	{
	}

	@Override
	protected void _onUpdateData() {
		
	}

	
	/**
	 * Dismisses the popup and shows it again with the same gravity and margins. _onShow posts to
	 * it once.
	 */
	private Handler mReDrawHan = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			dismiss();
			showPosition(mGravity, 85, mTopMargin);
		}
	};
	
	@Override
	protected void _onSelectItem(View v, int selectItem) {
		
	}

	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem) {
		
	}
}
