package com.privorio.awesomenote.ui.main;

import android.graphics.Color;
import android.provider.Settings;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.base.b_View;
import com.privorio.util.util;
import java.util.ArrayList;
import java.util.Date;

public class v_Note extends b_View implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

	// Common View
	private View mBtn_icon_back;
	private View mBtn_icon_add;
	private View mBtn_done;

	private View mBtn_change_folder_icon;
	private View mBtn_change_date_icon;
	private View mBtn_check_priority;
	private View mBtn_popup_type_btn;
	private View mBtn_btn_m_tag;

	private View mChange_folder_icon_text;
	private View mChange_date_icon_text;

	private View mEdit_Title;
	private TextView mEdit_Title_Text;

	// Layout Bottom : Docuements
	private View mBtn_icon_docleft;
	private View mBtn_icon_doc_setting;
	private View mBtn_icon_doc_attatch;
	private View mBtn_icon_doc_trash;
	private View mBtn_icon_doc_lockon;
	private View mBtn_icon_docright;

	public ArrayList<View> mNoteBody = new ArrayList<View>();
	private View mLayout_Bottom_Group;

	private View mLayout_Body_Top; // Todolist

	public t_Note mNoteData;

	private ImageView mTodo_Check_Alarm;
	private TextView mText_status;
	private TextView mText_dday;
	private TextView mText_due_date;
	private TextView mText_due_date2;
	private TextView mText_repeat_date;
	private TextView mText_alarm_time;
	private TextView mText_due_in;
	private TextView mText_due_in2;
	public View mSetDueDate;
	public View mNotDueDate;

	private ImageView mTodo_Progress;
	private View mStatus_Todo;

	/**
	 * This sets the alpha for one state and background. Enabled views get 1.0 on background 1 and
	 * 0.8 otherwise. Dark-disabled views get 0.6 on background 1 and 0.4 otherwise. Fully disabled
	 * views always get 0.3.
	 */
	public void setViewAlpha(boolean isEnable, boolean isDarkDisable, View view) {
		if (isEnable) { // All Enable
			if(getBgStatus() == 0) // 블랙배경
				view.setAlpha(0.8f);
			else if(getBgStatus() == 1) // 흰배경
				view.setAlpha(1.0f);
			else
				view.setAlpha(0.8f);
		} else { // Visible Disable
			if (isDarkDisable) { // Dark Disable
				if(getBgStatus() == 0) // 블랙배경
					view.setAlpha(0.40f);
				else if(getBgStatus() == 1) // 흰배경
					view.setAlpha(0.60f);
				else
					view.setAlpha(0.40f);
			} else { // Full Disable
				view.setAlpha(0.3f);
			}
		}
	}

	/**
	 * This shows or hides the due-date rows. It runs only for note type 1 with a body top layout
	 * present. mNotDueDate, mSetDueDate and both looked-up views are used without a null check.
	 */
	public void setTodoNoteState() {

		if(mNoteData == null)
			return;

		// 할일 노트가 아닌 경우 실행하지 않음
		if(mNoteData.getNotetype() != 1){
			return;
		}

		if (mLayout_Body_Top == null) {
			return;
		}

		if (mNoteData.getNodate() == 1) {
			mNotDueDate.setVisibility(View.VISIBLE);
			mSetDueDate.setVisibility(View.GONE);
			setViewAlpha(false, false, this.mText_due_in);
			setViewAlpha(false, false, this.mText_due_in2);
		} else {
			mNotDueDate.setVisibility(View.GONE);
			mSetDueDate.setVisibility(View.VISIBLE);
			setViewAlpha(true, false, this.mText_due_in);
			setViewAlpha(true, false, this.mText_due_in2);
		}
		
		View TodoBg = mLayout_Body_Top.findViewById(R.id.todo_background_1);
        TodoBg.setVisibility(View.GONE);

        ImageView line1 = (ImageView) mLayout_Body_Top.findViewById(R.id.todo_line);
		line1.setVisibility(View.VISIBLE);
	}

	/**
	 * This fills the to-do header from mNoteData and returns early when mNoteData is null.
	 */
	public void setTodoNoteData() {
		
		if(mNoteData == null)
			return;

		// dday is computed before the nodate test, so getDuedate must be non-null even for notes
		// with no due date.
		long dday = util.getDday(mNoteData.getDuedate());
		
		if (mNoteData.getNodate() == 1) {	
			this.mTodo_Check_Alarm.setVisibility(View.GONE);
			
			setViewAlpha(false, false, this.mText_due_in);
			setViewAlpha(false, false, this.mText_due_in2);
		} else {
			this.mTodo_Check_Alarm.setVisibility(View.VISIBLE);
			
			setViewAlpha(true, false, this.mText_due_in);
			setViewAlpha(true, false, this.mText_due_in2);
		}

		// 10000000000000L 은 기한 없음(언젠가)
		if (mNoteData.getChecked() == 1) {
			mTodo_Check_Alarm.setBackgroundResource(R.drawable.check_alarm_complete);
		} else if (mNoteData.getDuedate().getTime() == 10000000000000L) {
			mTodo_Check_Alarm.setBackgroundResource(R.drawable.check_alarm_someday);
		} else if(dday < 0) {
			mTodo_Check_Alarm.setBackgroundResource(R.drawable.check_alarm_overdue);
		} else {
			mTodo_Check_Alarm.setBackgroundResource(R.drawable.check_alarm_set);
		}
		
		// Due times at or above the 10000000000000L value take this no-date branch. Only an exact
		// match to that value selects the someday icon above.
		if(mNoteData.getDuedate().getTime() >= 10000000000000L || mNoteData.getNodate() == 1){
			if(mNoteData.getNodate() == 1){
				mText_due_in2.setText(R.string._22_02);
				mText_due_in.setText(R.string._22_02);
			} else {
				mText_due_in2.setText(R.string._22_03);
				mText_due_in.setText(R.string._22_03);
			}
			
			this.mText_dday.setVisibility(View.GONE);
			mText_due_date2.setVisibility(View.GONE);	
			mText_status.setVisibility(View.GONE);
			mStatus_Todo.setVisibility(View.GONE);
			
		} else{
			// 진행상황(상태)			
			if( mNoteData.getStatus() != 0 ){
				mStatus_Todo.setVisibility(View.VISIBLE);
				mText_status.setVisibility(View.VISIBLE);
				
				// Non-zero status values other than these four leave the status views visible
				// without changing their text or image.
				switch(mNoteData.getStatus()){
				case 5:
					mText_status.setText(R.string._37_10);					
					mTodo_Progress.setBackgroundResource(R.drawable.check_alarm_progress);
					break;
				case -5:
					mText_status.setText(R.string._37_12);
					mTodo_Progress.setBackgroundResource(R.drawable.check_alarm_waiting);
					break;
				case -15:
					mText_status.setText(R.string._37_09);
					mTodo_Progress.setBackgroundResource(R.drawable.check_alarm_pending);
					break;
				case -20:
					mText_status.setText(R.string._37_11);
					mTodo_Progress.setBackgroundResource(R.drawable.check_alarm_canceled);
					break;
				}
			} else {		
				mStatus_Todo.setVisibility(View.GONE);
				mText_status.setVisibility(View.GONE);
			}
			
			setViewAlpha(true, true, mText_status);
			
			Date regDate = mNoteData.getRegdate();
			Date dueDate = mNoteData.getDuedate();
			Date today = new Date();			
			
			// An overdue note shows its distance with the sign dropped: dday -3 gives "D + 3".
			if(dday < 0){	
				String d_Day = "D +" + " "+ Math.abs(dday);
				this.mText_dday.setText(d_Day);
				this.mText_dday.setVisibility(View.VISIBLE);
				this.mText_dday.setBackgroundResource(R.drawable.icon_d_overdue_s);
				mText_due_in2.setText(R.string._22_04);
				mText_due_in.setText(R.string._22_04);
			} else {
				String s = "D -" + " "+ Math.abs(dday);
				this.mText_dday.setVisibility(View.GONE);
				
				// With dday 0 the text is _22_05 and with 1 it is _22_06. Larger values are
				// formatted into _22_07; for example, 5 fills its argument with 5.
				if(dday == 0){
					mText_due_in2.setText(R.string._22_05);
					mText_due_in.setText(R.string._22_05);
				} else if(dday == 1) {
					mText_due_in2.setText(R.string._22_06);
					mText_due_in.setText(R.string._22_06);
				} else {
					mText_due_in2.setText(mContext.getString(R.string._22_07, dday));
					mText_due_in.setText(mContext.getString(R.string._22_07, dday));
				}
			}
			this.mText_due_date.setVisibility(View.VISIBLE);
			mText_due_date2.setVisibility(View.VISIBLE);
			
			boolean is24H = false;
			// When the setting is unset, getString returns null and the time falls back to the
			// 12-hour format.
			String timeType = Settings.System.getString(getContext().getContentResolver(),
            		Settings.System.TIME_12_24);
            if (timeType != null) {
            	is24H = timeType.equals("24");            	
            }
			// 마감일 표시(시간표시양식)
			if(mNoteData.getExtraint1() != 1 && mNoteData.getDuedate().getYear() == new Date().getYear()){
				// 간략
				int formatDay = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_YEAR;
				String strDueDate = DateUtils.formatDateTime(mContext, mNoteData.getDuedate().getTime(), formatDay);	
				
				if(is24H){
					// A char plus a String concatenates, so this appends a space and then the
					// time.
					strDueDate += ' ' + DateUtils.formatDateTime(mContext, mNoteData.getDuedate().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
				} else {
					strDueDate += ' ' + DateUtils.formatDateTime(mContext, mNoteData.getDuedate().getTime(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_12HOUR);
				}
				
				strDueDate = util.replaceAmPm(strDueDate);
				mText_due_date2.setText(strDueDate);
			} else {
				// 기본(자세히)
				int formatDay = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL;
				mText_due_date2.setText(DateUtils.formatDateTime(mContext, mNoteData.getDuedate().getTime(), formatDay));
			}
			setViewAlpha(true, true, mText_due_date2);
			setViewAlpha(true, true, mText_due_date);	
		}
		
		mText_repeat_date.setText(getRepeatString());
		setViewAlpha(mNoteData.getRepeatmode() != 0, true, this.mText_repeat_date);
		
		mText_alarm_time.setText(getTodoAlramString());
		setViewAlpha(mNoteData.isAlarm(), true, this.mText_alarm_time);	

		// 완료 반영
		if (mNoteData.getChecked() == 1) {
			mText_due_in2.setText(R.string._22_01);
			mText_due_in.setText(R.string._22_01);
		}
	}

	/**
	 * A null note or an alarm that is off gives _22_32, and unit 0 gives _22_61. Units 1 to 3
	 * prefix the count to the unit text, so a count of 10 with unit 1 gives "10" followed by
	 * _22_58. Any other unit gives an empty string.
	 */
	public String getTodoAlramString() {	
		String alramString = "";
		if (mNoteData == null) {
			alramString = mContext.getString(R.string._22_32);			
		} else if (mNoteData.isAlarm() == false) {
			alramString = mContext.getString(R.string._22_32);			
		} else {
			switch (mNoteData.getAlarmvalunit()) {
			case 0:
				alramString = mContext.getString(R.string._22_61);
				break;
			case 1:
				alramString = mNoteData.getAlarmvalcount() + mContext.getString(R.string._22_58);
				break;
			case 2:
				alramString = mNoteData.getAlarmvalcount() + mContext.getString(R.string._22_59);
				break;
			case 3:
				alramString = mNoteData.getAlarmvalcount() + mContext.getString(R.string._22_60);
				break;
			}
		}
		
		return alramString;
	}
	
	/**
	 * Unlike the to-do version, this has no null check on mNoteData. Unit 0 here gives the same
	 * text as an alarm that is off.
	 */
	public String getAnniversaryAlramString() {
		String alramString = "";

		if (mNoteData.isAlarm() == false) {
			alramString = mContext.getString(R.string._22_32);			
		} else {
			switch (mNoteData.getAlarmvalunit()) {
			case 0:
				alramString = mContext.getString(R.string._22_32);			
				break;
			case 1:
				alramString = mNoteData.getAlarmvalcount() + mContext.getString(R.string._22_58);
				break;
			case 2:
				alramString = mNoteData.getAlarmvalcount() + mContext.getString(R.string._22_59);
				break;
			case 3:
				alramString = mNoteData.getAlarmvalcount() + mContext.getString(R.string._22_60);
				break;
			}
		}
		return alramString;
	}
	
	/**
	 * Mode 2 lists the selected weekdays, mode 1 repeats by unit and count, and any other mode
	 * gives _22_32.
	 */
	public String getRepeatString() {
		String repeatString = "";
		if(mNoteData == null)
		{ 
			repeatString = mContext.getString(R.string._22_32);
		} else if (mNoteData.getRepeatmode() == 2) {
			if (mNoteData.isRepeatdayofweek0() && mNoteData.isRepeatdayofweek1() 
					&& mNoteData.isRepeatdayofweek2() && mNoteData.isRepeatdayofweek3()
					&& mNoteData.isRepeatdayofweek4() && mNoteData.isRepeatdayofweek5()
					&& mNoteData.isRepeatdayofweek6()) {
				repeatString = mContext.getString(R.string._22_33);
			} else if (mNoteData.isRepeatdayofweek0() == false && mNoteData.isRepeatdayofweek1() == false
					&& mNoteData.isRepeatdayofweek2() == false && mNoteData.isRepeatdayofweek3() == false
					&& mNoteData.isRepeatdayofweek4() == false && mNoteData.isRepeatdayofweek5() == false
					&& mNoteData.isRepeatdayofweek6() == false) {
				repeatString = mContext.getString(R.string._22_32);
			} else {
				// Each selected day is added with a leading space, so days 1 and 3 give " " +
				// _22_43 + " " + _22_45.
				String temp = "";
				temp += mNoteData.isRepeatdayofweek0() ? " " + mContext.getString(R.string._22_42) : "";
				temp += mNoteData.isRepeatdayofweek1() ? " " + mContext.getString(R.string._22_43) : "";
				temp += mNoteData.isRepeatdayofweek2() ? " " + mContext.getString(R.string._22_44) : "";
				temp += mNoteData.isRepeatdayofweek3() ? " " + mContext.getString(R.string._22_45) : "";
				temp += mNoteData.isRepeatdayofweek4() ? " " + mContext.getString(R.string._22_46) : "";
				temp += mNoteData.isRepeatdayofweek5() ? " " + mContext.getString(R.string._22_47) : "";
				temp += mNoteData.isRepeatdayofweek6() ? " " + mContext.getString(R.string._22_48) : "";
				repeatString = temp;
			}
		} else if (mNoteData.getRepeatmode() == 1) {
			if (mNoteData.getRepeatunit() == 0) {
				// A count of 0 or 1 uses the singular text, and larger counts are formatted into
				// the plural text. A unit outside 0 to 3 leaves the string empty.
				if (mNoteData.getRepeatcount() <= 1)
					repeatString = mContext.getString(R.string._22_24);
				else 
					repeatString = mContext.getString(R.string._22_37, mNoteData.getRepeatcount());
			} else if (mNoteData.getRepeatunit() == 1) {
				if (mNoteData.getRepeatcount() <= 1)
					repeatString = mContext.getString(R.string._22_25);
				else
					repeatString = mContext.getString(R.string._22_38, mNoteData.getRepeatcount());
			} else if (mNoteData.getRepeatunit() == 2) {
				if (mNoteData.getRepeatcount() <= 1)
					repeatString = mContext.getString(R.string._22_26);
				else
					repeatString = mContext.getString(R.string._22_39, mNoteData.getRepeatcount());
			} else if (mNoteData.getRepeatunit() == 3) {
				if (mNoteData.getRepeatcount() <= 1)
					repeatString = mContext.getString(R.string._22_27);
				else
					repeatString = mContext.getString(R.string._22_40, mNoteData.getRepeatcount());
			}
		} else {
			repeatString = mContext.getString(R.string._22_32);
		}

		return repeatString;
	}
	
	public void setClickListener() {
		// Touches that land on the root itself are consumed so they do not reach views behind it.
		findViewById(R.id.l_v_note_root).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// Each assignment caches the view and registers it in the same call.
		setOnClickListener(mBtn_icon_back = this.findViewById(R.id.btn_icon_back));
		setOnClickListener(mBtn_icon_add = this.findViewById(R.id.btn_icon_add));
		setOnClickListener(mBtn_done = this.findViewById(R.id.btn_done));
		setOnLongClickListener(mBtn_icon_add);

		setOnClickListener(mBtn_change_folder_icon = this.findViewById(R.id.btn_change_folder_icon));
		setOnClickListener(mBtn_check_priority = this.findViewById(R.id.btn_check_priority));
		setOnClickListener(mBtn_change_date_icon = this.findViewById(R.id.btn_change_date_icon));
		setOnClickListener(mBtn_popup_type_btn = this.findViewById(R.id.btn_popup_type_btn));
		setOnClickListener(mBtn_btn_m_tag = this.findViewById(R.id.btn_m_tag));

		setOnClickListener(mChange_folder_icon_text = this.findViewById(R.id.change_folder_icon));
		setOnClickListener(mChange_date_icon_text = this.findViewById(R.id.notelist_date));

		setOnClickListener(mBtn_icon_docleft = this.findViewById(R.id.btn_icon_docleft));
		setOnClickListener(mBtn_icon_doc_setting = this.findViewById(R.id.btn_icon_doc_setting));
		setOnClickListener(mBtn_icon_doc_attatch = this.findViewById(R.id.btn_icon_doc_attatch));
		setOnClickListener(mBtn_icon_doc_trash = this.findViewById(R.id.btn_icon_doc_trash));
		setOnClickListener(mBtn_icon_doc_lockon = this.findViewById(R.id.btn_icon_doc_lockon));
		setOnClickListener(mBtn_icon_docright = this.findViewById(R.id.btn_icon_docright));

		setOnClickListener(this.findViewById(R.id.note_back_pannel));
		setOnClickListener(this.findViewById(R.id.btn_popup_type_btn_layout));

		// 제목 설정
		mEdit_Title = (EditText) this.findViewById(R.id.txt_notelist_title);
		mEdit_Title_Text = (TextView) this.findViewById(R.id.txt_notelist_title2);
		// The 00 alpha byte makes this background fully transparent.
		mEdit_Title_Text.setBackgroundColor(Color.parseColor("#003C3C3C"));

		((TextView)mEdit_Title_Text).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN swaps the plain text for the editor and places the cursor at the
				// end. Clearing focus before requesting it makes the focus change fire even when
				// the editor already had focus. Returning true consumes the rest of the gesture.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {					
					mEdit_Title.setVisibility(View.VISIBLE);
					mEdit_Title_Text.setVisibility(View.GONE);
					((EditText) mEdit_Title).clearFocus();
					((EditText) mEdit_Title).requestFocus();
					((EditText) mEdit_Title).setSelection(
							((EditText) mEdit_Title).getText().toString().length());
					util.showKeyPad(mContext, (EditText) mEdit_Title);
					return true;
				}
				return false;
			}
		});

		((EditText) mEdit_Title).setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					// Enter moves focus to the end of the first body text and is always consumed,
					// even when there is no body. Other keys and key-up events pass through.
					if (keyCode == KeyEvent.KEYCODE_ENTER) {						
						if(mNoteBody.size() > 0){
							((EditText) mNoteBody.get(0).findViewById(R.id.txt_note_text)).clearFocus();
							((EditText) mNoteBody.get(0).findViewById(R.id.txt_note_text)).requestFocus();
							((EditText) mNoteBody.get(0).findViewById(R.id.txt_note_text)).setSelection(
									((EditText) mNoteBody.get(0).findViewById(R.id.txt_note_text)).getText().toString().length());							
						}
						return true;
					}
				}
				return false;
			}
		});

		((EditText) mEdit_Title).setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		((EditText) mEdit_Title).setOnFocusChangeListener(this);

		// Every direction points back at the title, so focus navigation keys cannot move focus out
		// of it.
		mEdit_Title.setNextFocusDownId(mEdit_Title.getId());
		mEdit_Title.setNextFocusForwardId(mEdit_Title.getId());
		mEdit_Title.setNextFocusLeftId(mEdit_Title.getId());
		mEdit_Title.setNextFocusRightId(mEdit_Title.getId());
		mEdit_Title.setNextFocusUpId(mEdit_Title.getId());

		mLayout_Bottom_Group = findViewById(R.id.btn_bottom_group);
	}

}
