package com.privorio.awesomenote.ui.main;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.widget.w_ImageOnlyButton;
import com.privorio.awesomenote.ui.widget.w_Tag;
import com.privorio.base.b_View;
import com.privorio.util.LunarConvert;
import com.privorio.util.util;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for one note. Colors and icons depend on mNoteBg, and the header layout depends on
 * mNoteType. mNoteData must be set before any of the setup methods run.
 */
public class v_Note extends b_View implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener{
	
	// Note header views
	private View mEdit_Title;
	private TextView mEdit_Title_Text;
	private View mLayout_Body_Top;
	private View mLayout_Body_Tag;
	private View mBtn_icon_doc_attatch, mBtn_icon_doc_lockon, mBtn_icon_doc_setting, mBtn_icon_doc_trash, mBtn_icon_docleft, mBtn_icon_docright;
	
	// Note state
	public int mNoteType = 0;
	public int mNoteBg = 0;
	
	public t_Note mNoteData;
	public boolean isSaveNoteData = false;

	public ArrayList< View > mNoteBody = new ArrayList< View >();	
	
	// Anniversary views
	private TextView mText_ani_day,mText_ani_day_s1,mText_ani_day_s2,mText_remain,mText_remain_s,mText_alarm_day;
	private w_ImageOnlyButton mImage_ani_repeat_noalarm,mImage_ani_repeat,mImage_ani_alarm;
	
	// Todo views

	private TextView mText_due_in, mText_due_date, mText_repeat, mText_repeat_date, mText_alarm, mText_alarm_time, mText_due_date2, mText_status, mText_dday;
	public  View mSetDueDate, mNotDueDate;
	private ImageView mTodo_Progress, mTodo_Duedate, mTodo_Icon_DueDate, mTodo_Repeat, mTodo_Alarm, mTodo_Check_Alarm;
	private TextView mText_due_in2;
	private CheckBox mCheck_Todo,mCheck_Todo2;
	public View mNote_Todo;
	private View mStatus_Todo;
	
	/**
	 * mNoteBg indexes C.color_note_title, C.color_note_folder, C.color_note_body and
	 * C.img_note_bg, so it must be a valid index for all four. ORing with 0xFF000000 forces full
	 * opacity, so table entries can omit alpha; for example 0x3C3C3C is drawn as 0xFF3C3C3C.
	 */
	public void setNoteColor(){

		((EditText)mEdit_Title).setTextColor(C.color_note_title[mNoteBg] | 0xFF000000);
		mEdit_Title_Text.setTextColor(C.color_note_title[mNoteBg] | 0xFF000000);
		((TextView)findViewById(R.id.txt_notelist_foldername)).setTextColor(C.color_note_folder[mNoteBg] | 0xFF000000);
		((TextView)findViewById(R.id.txt_notelist_date)).setTextColor(C.color_note_folder[mNoteBg] | 0xFF000000);
		
		// Backgrounds 7 to 12 and 15 take the "_w" icon set, and the others listed take the
		// default set. A value in neither list leaves the icons as they were. An edit lock of 1
		// picks the lock-on image and the _31_04 description.
		switch(mNoteBg){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 13:
		case 14:
		case 16:
		case 17:
			mBtn_icon_doc_attatch.setBackgroundResource(R.drawable.btn_icon_doc_attach);			
			mBtn_icon_doc_lockon.setBackgroundResource(mNoteData.getEditlock()==1?R.drawable.btn_icon_doc_lockon:R.drawable.btn_icon_doc_lockoff);
			mBtn_icon_doc_lockon.setContentDescription(mNoteData.getEditlock()==1?getString(R.string._31_04):getString(R.string._31_03));
			mBtn_icon_docleft.setBackgroundResource(R.drawable.btn_icon_docleft);
			mBtn_icon_doc_setting.setBackgroundResource(R.drawable.btn_icon_doc_setting);
			mBtn_icon_doc_trash.setBackgroundResource(R.drawable.btn_icon_doc_trash);
			mBtn_icon_docright.setBackgroundResource(R.drawable.btn_icon_docright);
			break;
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 15:
			mBtn_icon_doc_attatch.setBackgroundResource(R.drawable.btn_icon_doc_attach_w);			
			mBtn_icon_doc_lockon.setBackgroundResource(mNoteData.getEditlock()==1?R.drawable.btn_icon_doc_lockon_w:R.drawable.btn_icon_doc_lockoff_w);
			mBtn_icon_doc_lockon.setContentDescription(mNoteData.getEditlock()==1?getString(R.string._31_04):getString(R.string._31_03));
			mBtn_icon_docleft.setBackgroundResource(R.drawable.btn_icon_docleft_w);
			mBtn_icon_doc_setting.setBackgroundResource(R.drawable.btn_icon_doc_setting_w);
			mBtn_icon_doc_trash.setBackgroundResource(R.drawable.btn_icon_doc_trash_w);
			mBtn_icon_docright.setBackgroundResource(R.drawable.btn_icon_docright_w);
			break;
		}
		
		// Only body views that contain txt_note_text are recolored; any other body view is
		// skipped.
		for(int i = 0; i < mNoteBody.size(); i++){
			EditText edit = ((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text));
			if(edit != null){
				edit.setTextColor(C.color_note_body[mNoteBg] | 0xFF000000);
			}
			
		}
		
		((ImageView)findViewById(R.id.img_bg_doc)).setImageResource(C.img_note_bg[mNoteBg]);
		
		// The type headers are rebuilt here because their colors also depend on mNoteBg. Only
		// types 1, 3 and 4 have one.
		switch(mNoteType){
		case 1:
			setTodoTypeSetting();
			break;
		case 3:
			setAnniversarySetting();
			break;
		case 4:
			setDiaryTopBarSetting();
			break;
		}
		((w_Tag)mLayout_Body_Tag).setTagHintColor();
	}
	
	/**
	 * The view lookups must happen before setAnniversaryNoteData, which uses these fields without
	 * null checks.
	 */
	public void setAnniversarySetting(){
		mText_ani_day = (TextView)mLayout_Body_Top.findViewById(R.id.txt_aniversary_day);
		mText_ani_day_s1 = (TextView)mLayout_Body_Top.findViewById(R.id.txt_aniversary_day_small1);
		mText_ani_day_s2 = (TextView)mLayout_Body_Top.findViewById(R.id.txt_aniversary_day_small2);
		mText_remain = (TextView)mLayout_Body_Top.findViewById(R.id.txt_remain_day);
		mText_remain_s = (TextView)mLayout_Body_Top.findViewById(R.id.txt_remain_day_small);
		mText_alarm_day = (TextView)mLayout_Body_Top.findViewById(R.id.txt_alarm_day);
		
		mImage_ani_repeat_noalarm = (w_ImageOnlyButton)mLayout_Body_Top.findViewById(R.id.btn_ani_icon_repeat_noalarm);
		mImage_ani_repeat = (w_ImageOnlyButton)mLayout_Body_Top.findViewById(R.id.btn_ani_icon_repeat);
		mImage_ani_alarm = (w_ImageOnlyButton)mLayout_Body_Top.findViewById(R.id.btn_ani_icon_alarm);
		
		setAnniversaryNoteData();
	}
	
	/**
	 * Does nothing when mNoteData is null. When getExtraint2() is 1, the day is shown as two small
	 * lines, a solar date and a lunar date, instead of one large one.
	 */
	public void setAnniversaryNoteData(){
		if(mNoteData != null){
			if(mNoteData.getExtraint2() == 1){
				mText_ani_day.setVisibility(View.GONE);
				mText_ani_day_s1.setVisibility(View.VISIBLE);
				mText_ani_day_s2.setVisibility(View.VISIBLE);
				
				mText_ani_day_s1.setText(DateUtils.formatDateTime(mContext, new Date(mNoteData.getDuedate().getTime()).getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
				Date temp = new Date();
				temp.setTime(mNoteData.getDuedate().getTime());
				
				// LunarConvert fields: 4 = year, 5 = month, 6 = day, 7 = leap month flag
				LunarConvert Lunar = new LunarConvert(temp);
				String year, mon, day, degree;
				int yoon = 0;
				String yoon_s;
				if(Lunar.get(7) == 1) {
				yoon = 1;
				}

				// Month and day are zero-padded to two digits; for example month 3 becomes "03"
				// and day 12 stays "12". A leap flag of 1 selects the first prefix.
				year = Integer.toString(Lunar.get(4));
				if(Lunar.get(5)<10)
				{mon = "0"+Integer.toString(Lunar.get(5)); }
				else
				{mon = Integer.toString(Lunar.get(5));}

				if(Lunar.get(6)<10)
				{day = "0"+Integer.toString(Lunar.get(6));}
				else
				{day = Integer.toString(Lunar.get(6));
				}
				if(yoon==1)
				{yoon_s="(\uc724) ";}
				else{yoon_s="(\uc74c) ";}
				degree = yoon_s + year + "\ub144 " + mon + "\uc6d4 " + day + "\uc77c";
				
				mText_ani_day_s2.setText(degree);
			}else{
				mText_ani_day.setVisibility(View.VISIBLE);
				mText_ani_day_s1.setVisibility(View.GONE);
				mText_ani_day_s2.setVisibility(View.GONE);
				mText_ani_day.setText(DateUtils.formatDateTime(mContext, new Date(mNoteData.getDuedate().getTime()).getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
			}
			
		    
			Calendar.getInstance();
			Calendar.getInstance();
			mNoteData.getRegdate();
			mNoteData.getDuedate();
		    // Only the absolute value is displayed; for example -5 shows as "5", and the sign
		    // picks the label. 0 shows _22_08 in both views, 1 and other positive values use
		    // _38_33, and negatives use _38_32.
		    long dday = util.getDday(mNoteData.getDuedate());
		    
		    String tatl = Long.toString(Math.abs(dday));

		    if(dday == 0){
		    	mText_remain.setText(R.string._22_08);
		    	mText_remain_s.setText(R.string._22_08);
		    	// The text must be measured before the gradient is built, because the gradient
		    	// spans getMeasuredHeight().
		    	mText_remain.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    	Shader textShader = new LinearGradient(0, 0, 0, mText_remain.getMeasuredHeight(),
		                new int[]{0xFFC22734,0xFF941E27}, new float[]{0, 1}, Shader.TileMode.CLAMP);
		    	mText_remain.getPaint().setShader(textShader);
		    	mText_remain.invalidate();
		    }else if(dday == 1){
		    	mText_remain.setText(tatl);
		    	mText_remain_s.setText(mContext.getString(R.string._38_33, Integer.valueOf(tatl)));
		    	mText_remain.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    	Shader textShader = new LinearGradient(0, 0, 0, mText_remain.getMeasuredHeight(),
		                new int[]{0xFFC22734,0xFF941E27}, new float[]{0, 1}, Shader.TileMode.CLAMP);
		    	mText_remain.getPaint().setShader(textShader);
		    	mText_remain.invalidate();
		    }else{
			    if(dday < 0){
			    	mText_remain.setText(tatl);
			    	mText_remain_s.setText(mContext.getString(R.string._38_32, Integer.valueOf(tatl)));
				    // The shader is cleared because a shader on the paint overrides the text
				    // color, and the gray would not show otherwise.
				    mText_remain.setTextColor(Color.parseColor("#888888"));
				    mText_remain.getPaint().setShader(null);
			    }else{
			    	mText_remain.setText(tatl);
			    	mText_remain_s.setText(mContext.getString(R.string._38_33, Integer.valueOf(tatl)));
			    	mText_remain.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			    	Shader textShader = new LinearGradient(0, 0, 0, mText_remain.getMeasuredHeight(),
			                new int[]{0xFF505050,0xFF262626}, new float[]{0, 1}, Shader.TileMode.CLAMP);
			    	mText_remain.getPaint().setShader(textShader);
			    	mText_remain.invalidate();
			    }
		    }

		    
		    // With repeat mode 1, exactly one of the two repeat icons is visible, chosen by
		    // whether an alarm is set. Any other mode hides both.
		    if(mNoteData.getRepeatmode() == 1){
		    	if(mNoteData.isAlarm()){
			    	mImage_ani_repeat.setVisibility(View.VISIBLE);
					mImage_ani_repeat_noalarm.setVisibility(View.GONE);
		    	}else{
			    	mImage_ani_repeat.setVisibility(View.GONE);
					mImage_ani_repeat_noalarm.setVisibility(View.VISIBLE);	
		    	}
		    }else{
		    	mImage_ani_repeat.setVisibility(View.GONE);
				mImage_ani_repeat_noalarm.setVisibility(View.GONE);
		    }

		    if(mNoteData.isAlarm()){
		    	mImage_ani_alarm.setVisibility(View.VISIBLE);
		    	mText_alarm_day.setVisibility(View.VISIBLE);
				
		        Date temp_date = mNoteData.getDuedate2();		        
		        
		        temp_date.setSeconds(0);
		        
		        Calendar c2 = Calendar.getInstance();
		        c2.setTime(mNoteData.getDuedate2());
		        // The alarm day is getDuedate2() moved back by getAlarmvalcount() days. Calendar
		        // is lenient by default, so for example day 2 minus 3 rolls into the previous
		        // month.
		        c2.set(Calendar.DAY_OF_MONTH, c2.get(Calendar.DAY_OF_MONTH) - mNoteData.getAlarmvalcount());
		    	
				String status = Settings.System.getString(getContext().getContentResolver(), Settings.System.TIME_12_24);
				boolean is24;
				if(status != null){
					is24 = status.equals("24")?true:false;
				}
				
				String repeat_string = util.getDateTimeFormatString(mContext, c2.getTime());

				mText_alarm_day.setText(repeat_string);
		    }else{
		    	mImage_ani_alarm.setVisibility(View.GONE);
		    	mText_alarm_day.setVisibility(View.GONE);
		    }
		}
	}
	
	/**
	 * Requires a non-null mNoteData. The no-date view is shown only when nodate is 1 and no popup
	 * is showing; otherwise the due-date view is shown.
	 */
	public void setTodoTypeSetting(){
		mNote_Todo = mLayout_Body_Top.findViewById(R.id.w_note_todo);
		
		mSetDueDate = (View)mLayout_Body_Top.findViewById(R.id.set_due_date);
		mNotDueDate = (View)mLayout_Body_Top.findViewById(R.id.not_due_date);
		

		if(mNoteData.getNodate() == 1 && !mgr_Popup.isShowing()){
			mNotDueDate.setVisibility(View.VISIBLE);
			mSetDueDate.setVisibility(View.GONE);
		}else{
			mNotDueDate.setVisibility(View.GONE);
			mSetDueDate.setVisibility(View.VISIBLE);
		}

	    this.setOnClickListener(mSetDueDate);
		this.setOnClickListener(mNotDueDate);
		
		mText_due_in2 = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_due_in2);
		mText_status = (TextView)mLayout_Body_Top.findViewById(R.id.todo_status_text);
		mText_due_date2 = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_due_date2);
		mText_dday = (TextView)mLayout_Body_Top.findViewById(R.id.todo_dday_text);
		
		mText_due_date = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_due_date);
		mText_due_in = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_due_in);
		mText_repeat = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_repeat);
		mText_repeat_date = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_repeat_date);
		mText_alarm = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_alarm);
		mText_alarm_time = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_alarm_time);
		
		mStatus_Todo = (View) mLayout_Body_Top.findViewById(R.id.todo_status_bg);
		
		mTodo_Icon_DueDate = (ImageView)mLayout_Body_Top.findViewById(R.id.todo_icon_duedate);
		ImageView line1 = (ImageView)mLayout_Body_Top.findViewById(R.id.todo_line);
		ImageView line1_2 = (ImageView)mLayout_Body_Top.findViewById(R.id.todo_line_2);
		ImageView line2 = (ImageView)mLayout_Body_Top.findViewById(R.id.todo_line2);
		mTodo_Repeat = (ImageView)mLayout_Body_Top.findViewById(R.id.todo_icon_repeat);
		mTodo_Alarm = (ImageView)mLayout_Body_Top.findViewById(R.id.todo_icon_alarm);
		
		mTodo_Progress = (ImageView)mLayout_Body_Top.findViewById(R.id.check_alarm_progress);
		mTodo_Duedate = (ImageView)mLayout_Body_Top.findViewById(R.id.todo_icon_duedate_small);
		mTodo_Check_Alarm = (ImageView)mLayout_Body_Top.findViewById(R.id.check_alarm_set);
		
		mCheck_Todo = (CheckBox)mLayout_Body_Top.findViewById(R.id.todo_icon_check);
		mCheck_Todo2 = (CheckBox)mLayout_Body_Top.findViewById(R.id.todo_icon_check2);

		// Both checkboxes toggle the same flag and are then both set from it, so they never
		// disagree. isSaveNoteData is set before SaveData runs. The _22_01 text is written after
		// setTodoNoteData so it replaces whatever that call put there.
		mCheck_Todo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSaveNoteData = true;
				mNoteData.setChecked(mNoteData.getChecked()==1?0:1);
				mCheck_Todo2.setChecked(mNoteData.getChecked()==1?true:false);
				mCheck_Todo.setChecked(mNoteData.getChecked()==1?true:false);
				setTodoNoteData();
				if(mNoteData.getChecked()==1){
					mText_due_in2.setText(R.string._22_01);
					mText_due_in.setText(R.string._22_01);
				}
				SaveData();
			}
		});

		mCheck_Todo2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSaveNoteData = true;
				mNoteData.setChecked(mNoteData.getChecked()==1?0:1);
				mCheck_Todo2.setChecked(mNoteData.getChecked()==1?true:false);
				mCheck_Todo.setChecked(mNoteData.getChecked()==1?true:false);
				setTodoNoteData();
				if(mNoteData.getChecked()==1){
					mText_due_in2.setText(R.string._22_01);
					mText_due_in.setText(R.string._22_01);
				}
				SaveData();
			}
		});

		final View TodoBg = (View)mLayout_Body_Top.findViewById(R.id.todo_background_1);

		((ImageButton)findViewById(R.id.icon_d_quick2)).setBackgroundResource(R.drawable.btn_icon_d_quick);
		((ImageButton)findViewById(R.id.icon_d_quick2)).setOnClickListener(this);
		
		
		// This grouping must match getBgStatus: status 2 gets dark text at alpha 0.2, 11 gets
		// alpha 0.6 with white text, and 7, 9 and 10 get white text at alpha 0.2. Unlisted values
		// change no styling.
		switch(mNoteBg){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:

			line1.setBackgroundResource(R.drawable.todo_line);
			line1_2.setBackgroundResource(R.drawable.todo_line);
			line2.setBackgroundResource(R.drawable.todo_line2);
			
			mTodo_Icon_DueDate.setBackgroundResource(R.drawable.todo_icon_duedate);
			mTodo_Repeat.setBackgroundResource(R.drawable.todo_icon_repeat);
			mTodo_Alarm.setBackgroundResource(R.drawable.todo_icon_alarm);
			
			TodoBg.setAlpha(0.2f);
			
			mTodo_Icon_DueDate.setAlpha(0.2f);
			mTodo_Repeat.setAlpha(0.2f);
			mTodo_Alarm.setAlpha(0.2f);
			mTodo_Duedate.setAlpha(0.2f);
			
			mText_due_in2.setTextColor(Color.parseColor("#3C3C3C"));
			mText_status.setTextColor(Color.parseColor("#3C3C3C"));
			mText_due_date2.setTextColor(Color.parseColor("#3C3C3C"));
			mText_due_date.setTextColor(Color.parseColor("#3C3C3C"));
			mText_due_in.setTextColor(Color.parseColor("#3C3C3C"));
			mText_repeat.setTextColor(Color.parseColor("#3C3C3C"));
			mText_repeat_date.setTextColor(Color.parseColor("#3C3C3C"));
			mText_alarm.setTextColor(Color.parseColor("#3C3C3C"));
			mText_alarm_time.setTextColor(Color.parseColor("#3C3C3C"));
			break;
			
		case 11:
			
			if(mNoteBg != 7 && mNoteBg != 9 && mNoteBg != 10){
				line1.setAlpha(0.6f);
				line1_2.setAlpha(0.6f);
				line2.setAlpha(0.6f);
				
				mTodo_Icon_DueDate.setAlpha(0.6f);
				mTodo_Repeat.setAlpha(0.6f);
				mTodo_Alarm.setAlpha(0.6f);
				mTodo_Duedate.setAlpha(0.6f);
				TodoBg.setAlpha(0.6f);
			}
			// falls through to the white-text backgrounds

		case 7:
		case 9:
		case 10:
			// When reached by falling through from case 11, this block is skipped so the 0.6
			// alphas set above are kept.
			if(mNoteBg != 11){
				mTodo_Icon_DueDate.setAlpha(0.2f);
				mTodo_Repeat.setAlpha(0.2f);
				mTodo_Alarm.setAlpha(0.2f);
				mTodo_Duedate.setAlpha(0.2f);
				TodoBg.setAlpha(0.2f);
			}

			line1_2.setBackgroundResource(R.drawable.todo_line_w);
			line1.setBackgroundResource(R.drawable.todo_line_w);
			line2.setBackgroundResource(R.drawable.todo_line2_w);
			
			mTodo_Icon_DueDate.setBackgroundResource(R.drawable.todo_icon_duedate_w);
			mTodo_Repeat.setBackgroundResource(R.drawable.todo_icon_repeat_w);
			mTodo_Alarm.setBackgroundResource(R.drawable.todo_icon_alarm_w);
		
			
			mText_due_in2.setTextColor(Color.parseColor("#FFFFFF"));
			mText_status.setTextColor(Color.parseColor("#FFFFFF"));
			mText_due_date2.setTextColor(Color.parseColor("#FFFFFF"));
			mText_dday.setTextColor(Color.parseColor("#FFFFFF"));
			mText_due_date.setTextColor(Color.parseColor("#FFFFFF"));
			mText_due_in.setTextColor(Color.parseColor("#FFFFFF"));
			mText_repeat.setTextColor(Color.parseColor("#FFFFFF"));
			mText_repeat_date.setTextColor(Color.parseColor("#FFFFFF"));
			mText_alarm.setTextColor(Color.parseColor("#FFFFFF"));
			mText_alarm_time.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		default:
			break;
		}
		
		// Checkbox state is loaded from the note before setTodoNoteData, so both boxes match the
		// stored flag on first display.
		mCheck_Todo2.setChecked(mNoteData.getChecked()==1?true:false);
		mCheck_Todo.setChecked(mNoteData.getChecked()==1?true:false);
		
		setTodoNoteData();
	}

	/**
	 * Returns 2 for dark-text backgrounds, 1 for background 11 and 0 for 7, 9 and 10; any unlisted
	 * value also returns 0. This grouping follows setTodoTypeSetting, not setNoteColor, where 8,
	 * 12 and 15 take the "_w" icons.
	 */
	public int getBgStatus(){
		int status = 0;
		switch(mNoteBg){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
			status = 2;			
			break;
		case 11:
			status = 1;
			break;
		case 7:
		case 9:
		case 10:
			status = 0;
			break;
		}
		return status;
	}
}
