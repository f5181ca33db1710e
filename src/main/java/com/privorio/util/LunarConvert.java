package com.privorio.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A solar date converted to the lunar calendar (ChineseCalendar). get(4) = lunar year, get(5) =
 * lunar month, get(6) = lunar day, get(7) = 1 in a leap month. Every field reads 0 for a date
 * outside the supported lunar years (ChineseCalendar.MIN_YEAR..MAX_YEAR).
 */
public class LunarConvert {
	public static final int YEAR	= 4;
	public static final int MONTH	= 5;
	public static final int DAY		= 6;
	public static final int LEAP	= 7;

	/** One month of a lunar year, leap months marked by isLunar. */
	public static class LunarDay extends ChineseCalendar.LunarDayC {
	}

	private int mYear, mMonth, mDay, mLeap;

	public LunarConvert(Date solar) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(solar);
		convert(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
	}

	/** Solar date with a 1-based month. */
	public LunarConvert(int year, int month, int day) {
		convert(year, month, day);
	}

	private void convert(int year, int month, int day) {
		int[] lunar = ChineseCalendar.toLunar(year, month, day);
		if (lunar != null) {
			mYear = lunar[0];
			mMonth = lunar[1];
			mDay = lunar[2];
			mLeap = lunar[3];
		}
	}

	public int get(int field) {
		switch (field) {
		case YEAR:	return mYear;
		case MONTH:	return mMonth;
		case DAY:	return mDay;
		case LEAP:	return mLeap;
		default:	return 0;
		}
	}

	/** Fills out with the months of the lunar year, in order, leap months included. */
	public void getYearMonAndDay(int lunarYear, ArrayList<LunarDay> out) {
		for (ChineseCalendar.LunarDayC m : ChineseCalendar.getYearMonths(lunarYear)) {
			LunarDay d = new LunarDay();
			d.isLunar = m.isLunar;
			d.mMon = m.mMon;
			d.mDay = m.mDay;
			out.add(d);
		}
	}
}
