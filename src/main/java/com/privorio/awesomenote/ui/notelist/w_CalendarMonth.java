/*
 * Builds a one-month calendar grid out of Android views placed by pixel margins. The constructor
 * stores the date, and init() rebuilds the whole view tree from it. getCalendarLayout first fills
 * a weeks-by-7 table of d_Calendar cells that starts on the Sunday on or before the 1st, and
 * recolors holidays loaded from C.Calender_HolyDay. It then lays out day numbers, per-row lunar
 * labels, per-cell content columns, and tagged cell views. The public arrays index cells, rects
 * and views as [week][weekday] for use by other code, and every call to init() replaces all of
 * them.
 */
package com.privorio.awesomenote.ui.notelist;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.data.d_Calendar;
import com.privorio.util.LunarConvert;
import com.privorio.util.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class w_CalendarMonth extends FrameLayout{
	
	public boolean mLandscape = false;
	/**
	 * Receives the day numbers, the lunar labels and the two stacked strips for each week row; it
	 * is created anew on each rebuild.
	 */
	public FrameLayout mDay_CalView = null;
	/**
	 * Receives one empty cell view per day, tagged "week_weekday"; these are the same views kept
	 * in mViewCont.
	 */
	public FrameLayout mRootLayout = null;
	/**
	 * Inflated from w_calendar_box; its four marker boxes start hidden, and only the today and
	 * selected boxes are sized and shown here.
	 */
	public FrameLayout mBox_CalLay = null;
	public View mBox_CalToday = null;
	public View mBox_Cal1Sec = null;
	public View mBox_CalSel = null; // 현재 선택된 날짜 박스
	public View mBox_CalDrag = null;
	
	/**
	 * Cell bounds in grid pixels, [week][weekday]; right is always left + 62, even for the
	 * 61-pixel-wide Saturday column.
	 */
	public Rect[][] mViewRect = null;
	
	/**
	 * Cell views added to mRootLayout; mViewCont2 holds the matching views added to the returned
	 * layout, at the same margins and with the same tag.
	 */
	public View[][] mViewCont = null;
	public View[][] mViewCont2 = null;
	/**
	 * A second d_Calendar per cell, built with the same values as the local data table, so
	 * recoloring is applied to both.
	 */
	public d_Calendar[][] mViewDate = null;
	
	/**
	 * Per-cell counter, reset to 0 for every cell when the grid is built.
	 */
	public int[][] mContLayoutCount = null;
	
	/**
	 * One vertical LinearLayout per day cell, placed side by side inside that week's mContScrollC
	 * row.
	 */
	public LinearLayout[][] mContLayout = null;
	public LinearLayout[] mContScrollC = null;
	public FrameLayout[] mLineContentC = null;
	
	public int[][][] mLineContentCellCheck = null;
	public float[] mYPosition = null;
	
	/**
	 * Number of week rows, either 5 or 6 after getCalendarLayout runs.
	 */
	public int mWeekNum = 0;
	
	/**
	 * Grid height used in landscape; portrait always uses 570.
	 */
	private int maxHeight = w_NoteList.plusHeight + 636;

	public Calendar mCalendar = Calendar.getInstance();
	
	/**
	 * Only the date is copied into mCalendar, and the grid is built at once for the given
	 * orientation.
	 */
	public w_CalendarMonth(Context context, Date date, boolean landscape) {
		super(context);
		
		mCalendar.setTime(date);
		
		init(landscape);
	}
	
	/**
	 * Rebuilds from scratch: all old children are removed and every public array and layout is
	 * replaced, so earlier references become stale.
	 */
	public void init(boolean landscape) {
		mLandscape = landscape;
		removeAllViews();
		addView(getCalendarLayout(mCalendar.getTime()));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private FrameLayout getCalendarLayout(Date _date) {
		FrameLayout retLay = new FrameLayout(getContext());

		Calendar tempCal = Calendar.getInstance();
		Calendar tempCal2 = Calendar.getInstance();
		tempCal.setTime(_date);
		tempCal2.setTime(_date); // 루프용
		
		// Used as the month's day count and as the day number of its last day.
		int nowDay = util.monthToDay(tempCal.get(Calendar.YEAR), tempCal.get(Calendar.MONTH));
		tempCal2.set(Calendar.DAY_OF_MONTH, 1);
		// Count of leading cells from the previous month, from 0 when the 1st is a Sunday up to 6
		// when it is a Saturday.
		int vip1 = (tempCal2.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
		tempCal2.set(Calendar.DAY_OF_MONTH, nowDay);
		// Count of trailing cells needed to finish the last week through Saturday.
		int vip2 = 6 - (tempCal2.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
		// A day of 1 - vip1 (0 or negative) relies on Calendar leniency to roll back into the
		// previous month; for example, vip1 = 3 sets day -2, which resolves to the Sunday three
		// days before the 1st.
		tempCal2.set(Calendar.DAY_OF_MONTH, 1 - vip1);
		
		// Always a multiple of 7. A 31-day month starting on Saturday gives 31 + 6 + 5 = 42 cells,
		// or 6 weeks.
		int maxDay = nowDay + vip1 + vip2;
		
		mWeekNum = (nowDay + vip1 + vip2) / 7;
		// Only a 28-day month starting on Sunday gives 4 weeks; an extra row of next-month days is
		// added so the grid always has 5 or 6 rows.
		if (mWeekNum == 4) {
			mWeekNum = 5;
			maxDay += 7;
		}
		
		mDay_CalView = new FrameLayout(getContext());
		mRootLayout = new FrameLayout(getContext());
		
		mBox_CalLay = (FrameLayout) View.inflate(getContext(), R.layout.w_calendar_box, null);
		mBox_CalToday = mBox_CalLay.findViewById(R.id.cal_box_today);
		mBox_Cal1Sec = mBox_CalLay.findViewById(R.id.cal_box_1sec);
		mBox_CalSel = mBox_CalLay.findViewById(R.id.cal_box_sel);
		mBox_CalDrag = mBox_CalLay.findViewById(R.id.cal_box_drag);
		mBox_CalToday.setVisibility(View.GONE);
		mBox_Cal1Sec.setVisibility(View.GONE);
		mBox_CalSel.setVisibility(View.GONE);
		mBox_CalDrag.setVisibility(View.GONE);

		
		mViewRect = new Rect[mWeekNum][7];
		
		mViewCont = new View[mWeekNum][7];
		mViewCont2 = new View[mWeekNum][7];
		mViewDate = new d_Calendar[mWeekNum][7];
		
		mContLayout = new LinearLayout[mWeekNum][7];
		mContLayoutCount = new int[mWeekNum][7];
		mYPosition = new float[mWeekNum];
		mContScrollC = new LinearLayout[mWeekNum];
		mLineContentC = new FrameLayout[mWeekNum];
		mLineContentCellCheck = new int[mWeekNum][7][4];
		
		// 달력 데이터 화면 출력
		
		// 1. 데이터 생성
		d_Calendar[][] data = new d_Calendar[mWeekNum][7];
		// 2. 휴일 목록
		ArrayList<JSONObject> retarray = new ArrayList<JSONObject>();
		// Holidays are shown only when bit 0x100000 of the selected folder's calendar filter is
		// set.
		boolean isHoliCal = ((G.App.mSelectFolderData.getCalfilter() & 0x100000) == 0x100000);
		
		if (isHoliCal) {
			Locale systemLocale = getContext().getResources().getConfiguration().locale;
			String strLanguage = systemLocale.getLanguage();
			String strCountry = systemLocale.getCountry();
			// Korean selects table 0 and US English selects table 1. For any other locale, holiIdx
			// stays -1, the array access throws inside the try, and the list stays empty.
			int holiIdx = -1;
			if (strLanguage.equals("ko")) {
				holiIdx = 0;
			} else if (strLanguage.equals("en")) {
				if (strCountry.equalsIgnoreCase("US")) {
					holiIdx = 1;
				}
			}
			// A parse failure stops loading at that entry; entries parsed before it are kept.
			try {
				for (int k = 0; k < C.Calender_HolyDay[holiIdx].length; k++) {
					String tJsonStr = C.Calender_HolyDay[holiIdx][k];
					if (tJsonStr != null) {
						retarray.add(new JSONObject(tJsonStr));
					}
				}
			} catch (Exception e) {
			}
		}

		// The day after a type-3 holiday cannot be colored yet, because its cell object is created
		// on a later pass, which would overwrite the color. Its index and date are kept here and
		// applied after the loop.
		boolean isLunarHolidaysDelayed = false;
		int iLunarHolidaysDelayed = 0;
		Calendar calLunarHolidaysDelayed = Calendar.getInstance();
		
		Calendar tempCal3 = Calendar.getInstance();
		// tempCal2 walks forward one day per cell; cells outside tempCal's month get the dimmed
		// DAY_COLOR_PRE palette.
		for (int i = 0; i < maxDay; i++) {
			if (tempCal2.get(Calendar.MONTH) == tempCal.get(Calendar.MONTH)) {
				data[i / 7][i % 7] = new d_Calendar(tempCal2.get(Calendar.YEAR), tempCal2.get(Calendar.MONTH), tempCal2.get(Calendar.DAY_OF_MONTH), d_Calendar.DAY_COLOR_NOW[tempCal2.get(Calendar.DAY_OF_WEEK) - 1]);
				mViewDate[i / 7][i % 7] = new d_Calendar(tempCal2.get(Calendar.YEAR), tempCal2.get(Calendar.MONTH), tempCal2.get(Calendar.DAY_OF_MONTH), d_Calendar.DAY_COLOR_NOW[tempCal2.get(Calendar.DAY_OF_WEEK) - 1]);
			} else {
				data[i / 7][i % 7] = new d_Calendar(tempCal2.get(Calendar.YEAR), tempCal2.get(Calendar.MONTH), tempCal2.get(Calendar.DAY_OF_MONTH), d_Calendar.DAY_COLOR_PRE[tempCal2.get(Calendar.DAY_OF_WEEK) - 1]);
				mViewDate[i / 7][i % 7] = new d_Calendar(tempCal2.get(Calendar.YEAR), tempCal2.get(Calendar.MONTH), tempCal2.get(Calendar.DAY_OF_MONTH), d_Calendar.DAY_COLOR_PRE[tempCal2.get(Calendar.DAY_OF_WEEK) - 1]);
			}
			
				// 휴일 data 설정
				for(int x = 0; x < retarray.size(); x++) {
					JSONObject holiJson = retarray.get(x);
					try {
						// Entries whose "type" is even are skipped; an entry with no readable
						// "type" throws, and that exception is swallowed, so the entry is still
						// checked.
						if (holiJson.getInt("type") % 2 != 1) {
							continue;
						}
					} catch (Exception e) { }
					
					Date holiDate = util.getHoliDayDate(holiJson, tempCal2.getTime());
					Calendar holiCal  = Calendar.getInstance();
					if (holiDate != null) {
						holiCal.setTimeInMillis(holiDate.getTime());
						// On a match, the day takes the index-0 (Sunday) color of its palette.
						if (util.isCompareCalendars(tempCal2.getTime(), holiCal.getTime())) {
							if (tempCal2.get(Calendar.MONTH) == tempCal.get(Calendar.MONTH)) {
								data[i / 7][i % 7].setmDayTextColor(d_Calendar.DAY_COLOR_NOW[0]);
								mViewDate[i / 7][i % 7].setmDayTextColor(d_Calendar.DAY_COLOR_NOW[0]);
							} else {
								data[i / 7][i % 7].setmDayTextColor(d_Calendar.DAY_COLOR_PRE[0]);
								mViewDate[i / 7][i % 7].setmDayTextColor(d_Calendar.DAY_COLOR_PRE[0]);
							}
							// 설날, 추석 처리
							
							try {
								// Type 3 also colors the day before and the day after the holiday.
								if (holiJson.getInt("type") == 3) {
									// 하루 전날 붉은색 칠하기
									Calendar tempCal4 = Calendar.getInstance();
									tempCal4.setTimeInMillis(tempCal2.getTimeInMillis());
									tempCal4.set(Calendar.DAY_OF_MONTH, tempCal4.get(Calendar.DAY_OF_MONTH) - 1);
									// The previous cell already exists. For i = 0, i2 is -1, and
									// data[0][-1] throws, which the empty catch ignores.
									int i2 = i - 1;
									try {
										if (tempCal4.get(Calendar.MONTH) == tempCal.get(Calendar.MONTH)) {
											data[i2 / 7][i2 % 7].setmDayTextColor(d_Calendar.DAY_COLOR_NOW[0]);
											mViewDate[i2 / 7][i2 % 7].setmDayTextColor(d_Calendar.DAY_COLOR_NOW[0]);
										} else {
											data[i2 / 7][i2 % 7].setmDayTextColor(d_Calendar.DAY_COLOR_PRE[0]);
											mViewDate[i2 / 7][i2 % 7].setmDayTextColor(d_Calendar.DAY_COLOR_PRE[0]);
										}
									} catch (Exception e) { } 
									
									// 하루 뒤 붉은색 넣음
									tempCal3.setTimeInMillis(tempCal2.getTimeInMillis());
									tempCal3.set(Calendar.DAY_OF_MONTH, tempCal3.get(Calendar.DAY_OF_MONTH)+ 1);
									i2 = i + 1;
									// Only one pending index is held, so a later type-3 match
									// replaces an earlier one. tempCal3 is shared and is assigned
									// by reference.
									iLunarHolidaysDelayed = i2;
									calLunarHolidaysDelayed = tempCal3;
									isLunarHolidaysDelayed = true;
									
								}
							} catch (Exception e) { } 
							// --------------------
						}
					}
				}
				// Calendar leniency rolls day 32 (or similar) over into the next month.
				tempCal2.set(Calendar.DAY_OF_MONTH, tempCal2.get(Calendar.DAY_OF_MONTH) + 1);
		}
		
		// 하루 뒤 붉은색 넣음
		if (isLunarHolidaysDelayed) {
			try {
				if (calLunarHolidaysDelayed.get(Calendar.MONTH) == tempCal.get(Calendar.MONTH)) {
					data[iLunarHolidaysDelayed / 7][iLunarHolidaysDelayed % 7].setmDayTextColor(d_Calendar.DAY_COLOR_NOW[0]);
					mViewDate[iLunarHolidaysDelayed / 7][iLunarHolidaysDelayed % 7].setmDayTextColor(d_Calendar.DAY_COLOR_NOW[0]);
				} else {
					data[iLunarHolidaysDelayed / 7][iLunarHolidaysDelayed % 7].setmDayTextColor(d_Calendar.DAY_COLOR_PRE[0]);
					mViewDate[iLunarHolidaysDelayed / 7][iLunarHolidaysDelayed % 7].setmDayTextColor(d_Calendar.DAY_COLOR_PRE[0]);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		// --------------------
		
		// ===============================================================
		// =================== 테두리 달력 Line 그리기 start ===================
		// ===================-----------------------===================

		if (mLandscape) {
			if (mWeekNum == 5) {
				View temp = new View(getContext());
				temp.setBackgroundResource(R.drawable.cal_hx5);
				retLay.addView(temp, new FrameLayout.LayoutParams(440, maxHeight));
			} else {
				View temp = new View(getContext());
				temp.setBackgroundResource(R.drawable.cal_hx6);
				retLay.addView(temp, new FrameLayout.LayoutParams(440, maxHeight));
			}
			
		} else {
			if (mWeekNum == 5) {
				View temp = new View(getContext());
				temp.setBackgroundResource(R.drawable.cal_vx5);
				retLay.addView(temp, new FrameLayout.LayoutParams(440, 570));
			} else {
				View temp = new View(getContext());
				temp.setBackgroundResource(R.drawable.cal_vx6);
				retLay.addView(temp, new FrameLayout.LayoutParams(440, 570));
			}
		}
		// ===================  테두리 달력 Line 그리기 end  ===================
		// ===============================================================
		
		
		
		for (int i = 0; i < data.length; i++) {
			mLineContentC[i] = new FrameLayout(getContext());
			mLineContentC[i].setPadding(0, 2, 0, 0);
			// Row pitch is (H - weeks) / weeks, which keeps 1 pixel per row for a grid line. In
			// portrait with 6 weeks, that is (570 - 6) / 6 = 94, leaving 94 - 26 - 1 = 67 pixels
			// of content height under a 26-pixel day header.
			mDay_CalView.addView(mLineContentC[i], new FrameLayout.LayoutParams(440, ((mLandscape ? maxHeight : 570) - mWeekNum) / mWeekNum - 26 - 1));
			
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mLineContentC[i].getLayoutParams();
			flp.gravity = Gravity.LEFT | Gravity.TOP;
			// Row i starts at i + 27 + pitch * i. Portrait row 1 is at 1 + 27 + 94 = 122;
			// landscape adds 3, plus another i pixels when there are 6 rows.
			flp.topMargin = 1 * i + 26 + 1 + ((mLandscape ? maxHeight : 570) - mWeekNum) / mWeekNum * i + (mLandscape == true ? 3 : 0);
			flp.topMargin += mLandscape == true && mWeekNum == 6 ? i : 0;
			mLineContentC[i].setLayoutParams(flp);

			// Sits at the same place as mLineContentC[i]; it holds the seven day columns in a
			// horizontal row.
			mContScrollC[i] = new LinearLayout(getContext());
			mContScrollC[i].setPadding(0, 2, 0, 0);
			mContScrollC[i].setOrientation(LinearLayout.HORIZONTAL);
			mDay_CalView.addView(mContScrollC[i], new FrameLayout.LayoutParams(440, ((mLandscape ? maxHeight : 570) - mWeekNum) / mWeekNum - 26 - 1));
			
			flp = (FrameLayout.LayoutParams) mContScrollC[i].getLayoutParams();
			flp.gravity = Gravity.LEFT | Gravity.TOP;
			flp.topMargin = 1 * i + 26 + 1 + ((mLandscape ? maxHeight : 570) - mWeekNum) / mWeekNum * i + (mLandscape == true ? 3 : 0);
			flp.topMargin += mLandscape == true && mWeekNum == 6 ? i : 0;
			mContScrollC[i].setLayoutParams(flp);
			
			// 음력 day text view
			// ----------------------------------------------------------------
			int ly = 0;
			int lm = 0;
			// The lunar label for each row is computed from its Sunday cell; the month is
			// increased by 1 because Calendar months are 0-based.
			int ld = data[i][0].getDay();
			LunarConvert lun;
			lm = data[i][0].getMonth();
			ly = data[i][0].getYear();
			lm++;
			lun = new LunarConvert(ly, lm, ld);

			TextView lunarTv = (TextView) View.inflate(getContext(), R.layout.w_calendar_lunday_txt, null);
			// Label text is two fields of the converter joined by a dot; unlike the other row
			// views, it gets no extra i-pixel offset.
			lunarTv.setText(String.valueOf(lun.get(Calendar.DAY_OF_MONTH))+ "." + lun.get(Calendar.DAY_OF_YEAR));
			mDay_CalView.addView(lunarTv, new FrameLayout.LayoutParams(28, 20));
			FrameLayout.LayoutParams flp0 = (FrameLayout.LayoutParams) lunarTv.getLayoutParams();
			flp0.gravity = Gravity.LEFT | Gravity.TOP;
			flp0.leftMargin = 32;
			flp0.topMargin = ((mLandscape ? maxHeight : 570) - mWeekNum) / mWeekNum * i + 4;
			lunarTv.setLayoutParams(flp0);
			// ----------------------------------------------------------------
			
			for (int j = 0; j < data[i].length; j++) {
				// 1. day number text.
				TextView tempTv = (TextView) View.inflate(getContext(), R.layout.w_calendar_day_txt, null);
				
				tempTv.setText(String.valueOf(data[i][j].getDay()));
				tempTv.setGravity(Gravity.LEFT);
				tempTv.setTextColor(data[i][j].getDayTextColor());
				mDay_CalView.addView(tempTv, new FrameLayout.LayoutParams(28, FrameLayout.LayoutParams.WRAP_CONTENT));
				FrameLayout.LayoutParams flp1 = (FrameLayout.LayoutParams) tempTv.getLayoutParams();
				flp1.gravity = Gravity.LEFT | Gravity.TOP;
				// Each column step is 63 pixels (62 cell plus 1 line), and the text is inset by 6,
				// so column 2 starts at 132.
				flp1.leftMargin = ((62) * j) + 6 + (1 * j);
				
				// Top is pitch * i + i - 1, plus i more in landscape with 6 rows; portrait row 2
				// with 6 weeks gives 188 + 2 - 1 = 189.
				flp1.topMargin = ((mLandscape ? maxHeight : 570) - mWeekNum) / mWeekNum * i;
				flp1.topMargin += 1 * i + (mLandscape == true && mWeekNum == 6 ? i : 0) - 1;
				tempTv.setLayoutParams(flp1);
				
				mContLayoutCount[i][j] = 0;
				mContLayout[i][j] = new LinearLayout(getContext());
				mContLayout[i][j].setOrientation(LinearLayout.VERTICAL);
				
				// Six 62-pixel columns and one 61-pixel column, with 1-pixel gaps after the first,
				// total 439 pixels.
				mContScrollC[i].addView(mContLayout[i][j], new FrameLayout.LayoutParams((j == (data[i].length-1)) ? 61 : 62, FrameLayout.LayoutParams.WRAP_CONTENT));
				LinearLayout.LayoutParams flp0_ = (LinearLayout.LayoutParams) mContLayout[i][j].getLayoutParams();
				flp0_.leftMargin = j == 0 ? 0 : 1;
				mContLayout[i][j].setLayoutParams(flp0_);
				
				View temp = new View(getContext());
				// The "week_weekday" tag lets code that receives the view recover its grid
				// position.
				temp.setTag(String.valueOf(i) + "_" + String.valueOf(j));
				mRootLayout.addView(temp, new FrameLayout.LayoutParams((j == (data[i].length-1)) ? 61 : 62, ((mLandscape ? maxHeight : 570) - mWeekNum) / mWeekNum));
				FrameLayout.LayoutParams flp2 = (FrameLayout.LayoutParams) temp.getLayoutParams();
				flp2.gravity = Gravity.LEFT | Gravity.TOP;
				flp2.leftMargin = (62 * j) + (1 * j);
				
				flp2.topMargin = ((mLandscape ? maxHeight : 570) - mWeekNum) / mWeekNum * i;
				flp2.topMargin += 1 * i + (mLandscape == true && mWeekNum == 6 ? i : 0) - 1;
				temp.setLayoutParams(flp2);
				
				View selView = new View(getContext());
				selView.setTag(String.valueOf(i) + "_" + String.valueOf(j));
				retLay.addView(selView, new FrameLayout.LayoutParams((j == (data[i].length-1)) ? 61 : 62, ((mLandscape ? maxHeight : 570) - mWeekNum) / mWeekNum));
				FrameLayout.LayoutParams flp20 = (FrameLayout.LayoutParams) selView.getLayoutParams();
				flp20.gravity = Gravity.LEFT | Gravity.TOP;
				flp20.leftMargin = (62 * j) + (1 * j);
				
				flp20.topMargin = ((mLandscape ? maxHeight : 570) - mWeekNum) / mWeekNum * i;
				flp20.topMargin += 1 * i + (mLandscape == true && mWeekNum == 6 ? i : 0) - 1;
				selView.setLayoutParams(flp20);

				// 테이블 배열에 넣는다.
				int _left = ((FrameLayout.LayoutParams) temp.getLayoutParams()).leftMargin;
				int _top = ((FrameLayout.LayoutParams) temp.getLayoutParams()).topMargin;
				// For column 2 in portrait row 2 with 6 weeks, this gives Rect(126, 189, 188,
				// 283).
				int _right = ((FrameLayout.LayoutParams) temp.getLayoutParams()).leftMargin + 62;
				int _bottom = ((FrameLayout.LayoutParams) temp.getLayoutParams()).topMargin + ((mLandscape ? maxHeight : 570) - mWeekNum) / mWeekNum;
				
				mViewRect[i][j] = new Rect(_left, _top, _right, _bottom);
				
				mViewCont[i][j] = temp;
				mViewCont2[i][j] = selView;
				

				Calendar nowCal = Calendar.getInstance(); // 현재 날짜 가져옴
				int hJan = 0; // 네모 높이 보정값
				// hJan trims the box height on the last row only: 3 for 5 weeks, and 5 (landscape)
				// or 4 (portrait) for 6 weeks.
				if ((mWeekNum - 1) == i) {
					switch (mWeekNum) {
					case 5:
						hJan = mLandscape ? 3 : 3;
						break;
					case 6:
						hJan = mLandscape ? 5 : 4;
						break;
					}
				}
				// The comparison uses the cell's own date, so today can also be boxed in a
				// spill-over cell from an adjacent month.
				if (nowCal.get(Calendar.YEAR) == data[i][j].getYear() && nowCal.get(Calendar.MONTH) == data[i][j].getMonth()
						&& nowCal.get(Calendar.DAY_OF_MONTH) == data[i][j].getDay()) {

					FrameLayout.LayoutParams flp3 = (FrameLayout.LayoutParams) mBox_CalToday.getLayoutParams();
					flp3.width = (mViewRect[i][j].right - mViewRect[i][j].left) + 4;
					// The box is 4 pixels wider than the cell and starts 2 pixels to its left. In
					// portrait with 6 weeks, the last row's height is 94 + 5 + 4 + 0 - 4 = 99.
					flp3.height = (mViewRect[i][j].bottom - mViewRect[i][j].top) + ((i == (mWeekNum - 1)) ? (mWeekNum == 5 ? 4 : 5) : 0) + 4 + (mLandscape == true && mWeekNum == 6 ? (i > 3 ? 1 : 2) : 0) - hJan;
					flp3.leftMargin = mViewRect[i][j].left - 2;
					flp3.topMargin = mViewRect[i][j].top - (mLandscape == true && mWeekNum == 6 ? 1: 0);
					mBox_CalToday.setLayoutParams(flp3);
					mBox_CalToday.setVisibility(View.VISIBLE);
				} 
				// The selection comes from static w_Calendar fields, so every month grid built
				// checks the same selected date.
				if (w_Calendar.mIsSelDay && w_Calendar.mSelYear == data[i][j].getYear() && w_Calendar.mSelMonth == data[i][j].getMonth() && w_Calendar.mSelDay == data[i][j].getDay()) {
					FrameLayout.LayoutParams flp3 = (FrameLayout.LayoutParams) mBox_CalSel.getLayoutParams();
					flp3.width = (mViewRect[i][j].right - mViewRect[i][j].left) + 4;
					flp3.height = (mViewRect[i][j].bottom - mViewRect[i][j].top) + ((i == (mWeekNum - 1)) ? (mWeekNum == 5 ? 4 : 5) : 0) + 4 + (mLandscape == true && mWeekNum == 6 ? (i > 3 ? 1 : 2) : 0) - hJan;
					flp3.leftMargin = mViewRect[i][j].left - 2;
					flp3.topMargin = mViewRect[i][j].top - (mLandscape == true && mWeekNum == 6 ? 1: 0);
					mBox_CalSel.setLayoutParams(flp3);
					mBox_CalSel.setVisibility(View.VISIBLE);
					// Publishes this grid's selection box to w_Calendar, replacing whichever box
					// was stored before.
					w_Calendar.mNowSel_CalSel = mBox_CalSel;
				}
			}
		}
		
		return retLay;
	}
	
	/**
	 * Draws the grid from 1-pixel views instead of a drawable: 6 vertical lines, weeks - 1 row
	 * separators, and one lighter line per row under the header.
	 */
	@Deprecated
	private void calLineDraw(FrameLayout retLay, int tWeekNum) {
		// Vertical Line
		for (int i = 0; i < 6; i++) {
			View temp = new View(getContext());
			temp.setBackgroundColor(0xffDCDCDC);
			retLay.addView(temp, new FrameLayout.LayoutParams(1, mLandscape ? maxHeight : 570));
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) temp.getLayoutParams();
			flp.gravity = Gravity.LEFT | Gravity.TOP;
			// Vertical lines fall at x = 62, 124, …, 372, between the seven columns.
			flp.leftMargin = 62 + (62 * i);
			flp.topMargin = 0;
			temp.setLayoutParams(flp);
		}
		
		
		// horizontal Line a
		for (int i = 0; i < tWeekNum - 1; i++) {
			View temp = new View(getContext());
			temp.setBackgroundColor(0xffDCDCDC);
			retLay.addView(temp, new FrameLayout.LayoutParams(440, 1));
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) temp.getLayoutParams();
			flp.gravity = Gravity.LEFT | Gravity.TOP;
			flp.leftMargin = 0;
			// Separator k sits at pitch * (k + 1), for example 94 and 188 in portrait with 6
			// weeks.
			flp.topMargin = (((mLandscape ? maxHeight : 570) - tWeekNum) / tWeekNum + ((mLandscape ? maxHeight : 570) - tWeekNum) / tWeekNum * i);
			temp.setLayoutParams(flp);
		}
		
		// horizontal Line b
		for (int i = 0; i < tWeekNum; i++) {
			View temp = new View(getContext());
			temp.setBackgroundColor(0xfff0f0f0);
			retLay.addView(temp, new FrameLayout.LayoutParams(440, 1));
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) temp.getLayoutParams();
			flp.gravity = Gravity.LEFT | Gravity.TOP;
			flp.leftMargin = 0;
			
			// These lines sit at 26 + pitch * i.
			flp.topMargin = 30/* header*/ - 4 + ((mLandscape ? maxHeight : 570) - tWeekNum) / tWeekNum * i;
			temp.setLayoutParams(flp);
		}
	}
}
