package com.privorio.awesomenote.data;

/**
 * One day cell of the month calendar: the date (month 0-based, as Calendar.MONTH) and the colour
 * its number is drawn in.
 */
public class d_Calendar {
	/**
	 * Day-number colours for days of the shown month, indexed by Calendar.DAY_OF_WEEK - 1 (Sunday
	 * first). [0], Sunday's red, is also the holiday colour.
	 */
	public static final int[] DAY_COLOR_NOW = {
		0xFFFF0000, 0xFF555555, 0xFF555555, 0xFF555555, 0xFF555555, 0xFF555555, 0xFF0066CC
	};
	/**
	 * The same colours, dimmed, for the days of the previous and next month that fill the grid.
	 */
	public static final int[] DAY_COLOR_PRE = {
		0x55FF0000, 0x55555555, 0x55555555, 0x55555555, 0x55555555, 0x55555555, 0x550066CC
	};

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mDayTextColor;

	public d_Calendar(int pYear, int pMonth, int pDay, int pDayTextColor){
		mYear = pYear;
		mMonth = pMonth;
		mDay = pDay;
		mDayTextColor = pDayTextColor;
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDay() {
		return mDay;
	}

	public int getDayTextColor() {
		return mDayTextColor;
	}

	public void setmDayTextColor(int pDayTextColor) {
		mDayTextColor = pDayTextColor;
	}
}
