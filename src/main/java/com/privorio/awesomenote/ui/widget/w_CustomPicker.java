/*
 * Lunar date picker built from three NumberPickers for year, month and day, covering lunar years
 * 1941 to 2042. setDate must run first: it converts a solar date to lunar, fills LunarMap with
 * every year's month list and sets up the pickers. After that, picker changes and getNextLuna
 * update mYear, mMon and mDay, reload the lists with SettingMap and redraw with setPicker.
 * setDateData then converts the choice back to solar, writes it into the note's due date and the
 * shared G.mTempText, and sends message 0 to the handler if one is set.
 */
package com.privorio.awesomenote.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.util.ChineseCalendar;
import com.privorio.util.LunarConvert;
import com.privorio.util.LunarConvert2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class w_CustomPicker extends FrameLayout implements View.OnClickListener {

	private NumberPicker mPickerDay;
	private NumberPicker mPickerMon;
	private NumberPicker mPickerYear;
	/**
	 * Day of the month, starting at 1; the day picker's value is this minus one.
	 */
	private int mDay;
	/**
	 * Index into mLunarMonAndDay, not a month number, because a leap month takes its own slot in
	 * that list.
	 */
	private int mMon;
	private int mYear;
	private TextView mYearText;
	private TextView mMonText;
	private TextView mDayText;
	LunarConvert mLunar;
	ChineseCalendar mLunaChiness;
	/**
	 * True when the selected entry is a leap month; passed to the solar conversion.
	 */
	private boolean isYoon;
	private ArrayList<String> mLunarDay = new ArrayList<String>();
	private ArrayList<LunarConvert.LunarDay> mLunarMonAndDay = new ArrayList<LunarConvert.LunarDay>();
	private ArrayList<ChineseCalendar.LunarDayC> mLunarMonAndDayC = new ArrayList<ChineseCalendar.LunarDayC>();
	private ArrayList<String> mLunarMon = new ArrayList<String>();
	private ArrayList<String> mLunarYear = new ArrayList<String>();
	/**
	 * Per-year month lists keyed by the lunar year, 1941 to 2042, filled by setDate.
	 */
	private HashMap<Integer, ArrayList> LunarMap = new HashMap<Integer, ArrayList>();
	private Date mDate = new Date();
	private Handler mHandler = null;
	public int[] mPosition = new int[3];
	private Context mContext;
	public w_CustomPicker(Context context) {
		super(context);
		mContext = context;
		init(null);
	}
    public w_CustomPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    	mContext = context;
        init(attrs);
    }
    public w_CustomPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
    	mContext = context;
        
        init(attrs);
	}
	
	private void init(AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout item = (FrameLayout) inflater.inflate(R.layout.c_picker, null);
        
        mPickerDay = (NumberPicker) item.findViewById(R.id.picker_body3);
        mPickerMon = (NumberPicker) item.findViewById(R.id.picker_body2);
        mPickerYear = (NumberPicker) item.findViewById(R.id.picker_body1);
        mPickerDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The picker value is a zero-based index into the day labels, so value 14 gives
				// day 15.
				mDay = newVal + 1;
				setPicker();
				setDateData();
			}
        	
        });
        mPickerMon.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mMon = newVal;
				isYoon = mLunarMonAndDay.get(newVal).isLunar;
				// Clamps the day when the new month has fewer than 30 days, e.g. day 30 moves to
				// 29.
				if(mLunarMonAndDay.get(mMon).mDay.size() < 30 && mDay >= 30)
					mDay = 29;
				SettingMap();
				setPicker();
				setDateData();
			}
        	
        });
        mPickerYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

        	@Override
        	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        		// Picker index 0 is 1941, so index 81 gives 2022.
        		mYear =newVal + 1941;

        		// Keeps mMon inside the old year's list before its month number is read.
        		if(mMon >= mLunarMonAndDay.size())
        			mMon = mLunarMonAndDay.size() - 1;
        		int preMon = mLunarMonAndDay.get(mMon).mMon;
        		mLunarMonAndDay = LunarMap.get(newVal + 1941);
        		int position = -1;
        		// Picks the first entry in the new year with the same month number as before.
        		for(int i=0;i<mLunarMonAndDay.size();i++){
        			if(mLunarMonAndDay.get(i).mMon == preMon){
        				position = i;
        				break;
        			}
        		}
        		mMon = position;
        		isYoon = mLunarMonAndDay.get(mMon).isLunar;
        		
        		if(mLunarMonAndDay.get(mMon).mDay.size() < 30 && mDay >= 30)
        			mDay = 29;
        		SettingMap();
        		setPicker();
        		setDateData();
        	}

        });
        // Fixed size of 360 by 196 pixels for the inflated picker layout.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(360,196);

        addView(item, param);

       
	}
	/**
	 * Rebuilds the labels, resets each picker's range and labels, then selects the current state:
	 * year index mYear-1941, month index mMon, day index mDay-1.
	 */
	private void setPicker() {
	
		int lunarSize = mLunarMonAndDay.size();

	
		String []Year = new String[2043-1941];
		String []Mon = new String[lunarSize];
		String []Day = new String[mLunarDay.size()];
		// 102 year labels, from 1941 through 2042, matching LunarMap's keys.
		for (int i = 1941; i < 2043; i++) {
			Year[i-1941] = Integer.toString(i);
		}
		
		for(int i=0;i<mLunarMonAndDay.size();i++){
			if(mLunarMonAndDay.get(i).isLunar){
				Mon[i] = Integer.toString(mLunarMonAndDay.get(i).mMon) + "(윤)";
			}else{
				Mon[i] = Integer.toString(mLunarMonAndDay.get(i).mMon);
				
			}
		}

		for(int i=0;i< mLunarDay.size();i++)
			Day[i] = mLunarDay.get(i);
		mPickerYear.setValue(1);
		mPickerYear.setMaxValue(Year.length-1);
		mPickerYear.setMinValue(0);
		mPickerYear.setDisplayedValues(Year);
		mPickerYear.setValue(mYear-1941);
		mPickerMon.setValue(1);
		mPickerMon.setMaxValue(Mon.length-1);
		mPickerMon.setMinValue(0);
		mPickerMon.setDisplayedValues(Mon);
		mPickerMon.setValue(mMon);
		mPickerDay.setValue(1);
		mPickerDay.setMaxValue(Day.length-1);
		mPickerDay.setMinValue(0);
		mPickerDay.setDisplayedValues(Day);
		mPickerDay.setValue(mDay-1);
		
		((EditText)mPickerDay.getChildAt(0)).setInputType(InputType.TYPE_CLASS_NUMBER); 
        ((EditText)mPickerMon.getChildAt(0)).setInputType(InputType.TYPE_CLASS_NUMBER);        
        ((EditText)mPickerYear.getChildAt(0)).setInputType(InputType.TYPE_CLASS_NUMBER);        

	}

	public void setEventHandle(Handler handle){
		mHandler = handle;
	}
	/**
	 * The year is clamped to 1942 to 2042 and written back into the caller's Date, e.g. 2050
	 * becomes 2042.
	 */
	public void setDate(Date date){
		
		mDate.setTime(date.getTime());
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(mDate.getTime());
		if(ca.get(Calendar.YEAR) <= 1941)
			ca.set(Calendar.YEAR,1942);
		if(ca.get(Calendar.YEAR) >= 2043)
			ca.set(Calendar.YEAR,2042);
		date.setTime(ca.getTimeInMillis());
		
		// LunarConvert fields: 4 = year, 5 = month, 6 = day, 7 = leap month flag
		mLunar = new LunarConvert(date);
		mYear =  mLunar.get(4);
		// A year of 0 from the converter falls back to today's date.
		if(mYear == 0){
			date.setTime(new Date().getTime());
			mLunar = new LunarConvert(date);
			mYear =  mLunar.get(4);
		}
		// Turns the lunar month into a list index: month 5 gives 4, and a leap entry at index 3
		// pushes it to 5.
		mMon = mLunar.get(5)-1;
		mDay = mLunar.get(6);
		isYoon = mLunar.get(7)==1;
		
		
		// mLunarYear is built in the same order as the year picker, so setDateData can look a year
		// up by picker index.
		for(int i=1941;i<2043;i++){
			mLunarYear.add(Integer.toString(i));
			
			ArrayList<LunarConvert.LunarDay> LunaData = new ArrayList<LunarConvert.LunarDay>();
			mLunar.getYearMonAndDay(i,LunaData);
			LunarMap.put(i, LunaData);			
		}
		mLunarMonAndDay = LunarMap.get(mYear);
		for(int i=0;i<mLunarMonAndDay.size();i++){
			if(mLunarMonAndDay.get(i).isLunar && mMon >= i ){
				mMon++;
				break;
			}
		}
		// For a date inside a leap month, e.g. leap month 3, index 2 becomes 3, the leap entry
		// that follows month 3.
		if(mLunar.get(7)==1)
			mMon++;
		
		mLunarDay = mLunarMonAndDay.get(mMon).mDay;

		for(int i=0;i<mLunarMonAndDay.size();i++){
			if(mLunarMonAndDay.get(i).isLunar);
			
			if(mLunarMonAndDay.get(i).isLunar){
				mLunarMon.add(Integer.toString(mLunarMonAndDay.get(i).mMon) + "(윤)");
			}else{
				mLunarMon.add(Integer.toString(mLunarMonAndDay.get(i).mMon));
				
			}
		}
		
		setPicker();
	}
	/**
	 * Moves forward one lunar year and keeps the same month number, taking its first match, which
	 * is why isYoon is reset to false.
	 */
	public void getNextLuna (){
		mYear++;
		

		int preMon = mLunarMonAndDay.get(mMon).mMon;
		mLunarMonAndDay = LunarMap.get(mYear);
		int position = -1;
		for(int i=0;i<mLunarMonAndDay.size();i++){
			if(mLunarMonAndDay.get(i).mMon == preMon){
				position = i;
				break;
			}
		}
		mMon = position;
		isYoon = false;
		if(mLunarMonAndDay.get(mMon).mDay.size() < 30 && mDay >= 30)
			mDay = 29;
		
		SettingMap();
		setPicker();
		setDateData();
						
		
	}
	/**
	 * Reloads the current year's months and the selected month's day labels. It must run before
	 * setPicker, which sizes the day picker from mLunarDay.
	 */
	private void SettingMap() {
		mLunarMon.clear();
		mLunarMonAndDay = LunarMap.get(mYear);
		mLunarDay = mLunarMonAndDay.get(mMon).mDay;
		for(int i=0;i<mLunarMonAndDay.size();i++){
			if(mLunarMonAndDay.get(i).isLunar){
				mLunarMon.add(Integer.toString(mLunarMonAndDay.get(i).mMon) + "(윤달)");
			}else{
				mLunarMon.add(Integer.toString(mLunarMonAndDay.get(i).mMon));
				
			}
		}
		
	}
	/**
	 * Builds a yyyymmdd lunar string, e.g. 2020, month 4, day 5 gives "20200405", and converts it
	 * to solar with the leap flag.
	 */
	private void setDateData() {
		
		if(mMon >= mLunarMonAndDay.size())
			mMon = mLunarMonAndDay.size()-1;
		String year = mLunarYear.get(mPickerYear.getValue());
		String mon = ((mLunarMonAndDay.get(mMon).getMon() < 10 ? 
				"0" + Integer.toString(mLunarMonAndDay.get(mMon).getMon()) : 
					Integer.toString(mLunarMonAndDay.get(mMon).getMon())));
		
		String day = (mDay < 10 ? "0" + Integer.toString(mDay) : Integer.toString(mDay));
		String Sol = LunarConvert2.LunarTranse(year + mon + day,isYoon);
		
		
		// An empty result stops the update, so the due date, text and handler are left as they
		// were.
		if(Sol.equals(""))
			return ;
		// Starts from mDate so its time of day is kept, then overwrites the year, the month (made
		// zero-based for Calendar) and the day from the solar string.
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(mDate.getTime());
		ca.set(Calendar.YEAR, Integer.valueOf(Sol.substring(0,4)));
		ca.set(Calendar.MONTH, Integer.valueOf(Sol.substring(4,6))-1);
		ca.set(Calendar.DATE, Integer.valueOf(Sol.substring(6,8)));
		a_AwesomeNote.getNoteView().mNoteData.getDuedate().setTime(ca.getTimeInMillis());
		a_AwesomeNote.getNoteView().setAnniversaryNoteData();
		
		if(isYoon){
			G.mTempText = "(윤) " + year + "년 " + mon + "월 " + day + "일";
		}else{
			G.mTempText = "(음) " + year + "년 " + mon + "월 " + day + "일";
		}
		// Message 0 tells the owner that G.mTempText holds new lunar date text.
		if(mHandler != null)
			mHandler.sendEmptyMessage(0);
	}

	@Override
	public void onClick(View arg0) {
		
	}

}
