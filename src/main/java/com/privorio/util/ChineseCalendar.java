package com.privorio.util;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Solar <-> lunar (lunisolar, with leap months) date conversion for the lunar years the app
 * supports, handed on to android.icu.util.ChineseCalendar. LunarConvert and LunarConvert2 are
 * built on it.
 */
public class ChineseCalendar {
	public static final int MIN_YEAR = 1941;	// first supported lunar year
	public static final int MAX_YEAR = 2042;	// last supported lunar year

	// android.icu counts years from 2637 BCE in EXTENDED_YEAR
	private static final int EPOCH_OFFSET = 2637;

	/** One month of a lunar year: its number, whether it is the leap month, its day labels. */
	public static class LunarDayC {
		public boolean isLunar;							// leap month
		public int mMon;								// month number 1..12
		public ArrayList<String> mDay = new ArrayList<String>();	// "1".."29" or "1".."30"

		public int getMon() {
			return mMon;
		}
	}

	private static android.icu.util.ChineseCalendar newCalendar() {
		return new android.icu.util.ChineseCalendar();
	}

	/**
	 * Lunar date of the solar date (month 1-based): {year, month, day, leap 0/1}, or null when the
	 * lunar year is outside MIN_YEAR..MAX_YEAR.
	 */
	public static int[] toLunar(int year, int month, int day) {
		Calendar solar = Calendar.getInstance();
		solar.clear();
		solar.set(year, month - 1, day, 12, 0, 0);		// noon: clear of any day boundary
		android.icu.util.ChineseCalendar cc = newCalendar();
		cc.setTimeInMillis(solar.getTimeInMillis());
		int lunarYear = cc.get(android.icu.util.ChineseCalendar.EXTENDED_YEAR) - EPOCH_OFFSET;
		if (lunarYear < MIN_YEAR || lunarYear > MAX_YEAR)
			return null;
		return new int[] { lunarYear,
				cc.get(android.icu.util.ChineseCalendar.MONTH) + 1,
				cc.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH),
				cc.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) };
	}

	/** Number of days of the lunar month, or 0 when that month (or leap month) does not exist. */
	public static int monthLength(int year, int month, boolean leap) {
		android.icu.util.ChineseCalendar cc = firstDay(year, month, leap);
		return cc == null ? 0 : cc.getActualMaximum(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
	}

	/**
	 * Solar date (a java.util.Calendar at local noon) of the lunar date, or null when the year is
	 * unsupported or the month, leap month or day does not exist.
	 */
	public static Calendar toSolar(int year, int month, int day, boolean leap) {
		android.icu.util.ChineseCalendar cc = firstDay(year, month, leap);
		if (cc == null || day < 1 || day > cc.getActualMaximum(android.icu.util.ChineseCalendar.DAY_OF_MONTH))
			return null;
		cc.add(android.icu.util.ChineseCalendar.DATE, day - 1);
		Calendar solar = Calendar.getInstance();
		solar.setTimeInMillis(cc.getTimeInMillis());
		solar.set(Calendar.HOUR_OF_DAY, 12);
		solar.set(Calendar.MINUTE, 0);
		solar.set(Calendar.SECOND, 0);
		solar.set(Calendar.MILLISECOND, 0);
		return solar;
	}

	/** The months of a lunar year in order, the leap month after the month it repeats. */
	public static ArrayList<LunarDayC> getYearMonths(int year) {
		ArrayList<LunarDayC> months = new ArrayList<LunarDayC>();
		android.icu.util.ChineseCalendar cc = firstDay(year, 1, false);
		if (cc == null)
			return months;
		while (cc.get(android.icu.util.ChineseCalendar.EXTENDED_YEAR) - EPOCH_OFFSET == year) {
			LunarDayC m = new LunarDayC();
			m.mMon = cc.get(android.icu.util.ChineseCalendar.MONTH) + 1;
			m.isLunar = cc.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1;
			int days = cc.getActualMaximum(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
			for (int d = 1; d <= days; d++)
				m.mDay.add(Integer.toString(d));
			months.add(m);
			cc.add(android.icu.util.ChineseCalendar.MONTH, 1);
		}
		return months;
	}

	private static android.icu.util.ChineseCalendar firstDay(int year, int month, boolean leap) {
		if (year < MIN_YEAR || year > MAX_YEAR || month < 1 || month > 12)
			return null;
		android.icu.util.ChineseCalendar cc = newCalendar();
		cc.clear();
		cc.set(android.icu.util.ChineseCalendar.EXTENDED_YEAR, year + EPOCH_OFFSET);
		cc.set(android.icu.util.ChineseCalendar.MONTH, month - 1);
		cc.set(android.icu.util.ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
		cc.set(android.icu.util.ChineseCalendar.DAY_OF_MONTH, 1);
		cc.set(android.icu.util.ChineseCalendar.HOUR_OF_DAY, 12);
		// A leap month that this year lacks resolves to another month: reject it.
		if (cc.get(android.icu.util.ChineseCalendar.EXTENDED_YEAR) - EPOCH_OFFSET != year
				|| cc.get(android.icu.util.ChineseCalendar.MONTH) != month - 1
				|| cc.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) != (leap ? 1 : 0))
			return null;
		return cc;
	}
}
