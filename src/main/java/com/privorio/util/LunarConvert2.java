package com.privorio.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * Lunar -> solar conversion (ChineseCalendar).
 */
public class LunarConvert2 {
	/**
	 * lunar is "yyyyMMdd"; isLeapMonth asks for the leap month of that number. Returns the solar
	 * date as "yyyyMMdd", or "" when the text is not such a date or the year is outside the
	 * supported lunar years. A leap month the year lacks falls back to the ordinary month, and
	 * day 30 of a 29-day month to day 29, so a yearly lunar date always has a date to move to.
	 */
	public static String LunarTranse(String lunar, boolean isLeapMonth) {
		try {
			if (lunar == null || lunar.length() != 8)
				return "";
			int year = Integer.parseInt(lunar.substring(0, 4));
			int month = Integer.parseInt(lunar.substring(4, 6));
			int day = Integer.parseInt(lunar.substring(6, 8));
			if (year < ChineseCalendar.MIN_YEAR || year > ChineseCalendar.MAX_YEAR
					|| month < 1 || month > 12 || day < 1 || day > 30)
				return "";
			boolean leap = isLeapMonth && ChineseCalendar.monthLength(year, month, true) > 0;
			int days = ChineseCalendar.monthLength(year, month, leap);
			if (days == 0)
				return "";
			Calendar solar = ChineseCalendar.toSolar(year, month, Math.min(day, days), leap);
			if (solar == null)
				return "";
			return String.format(Locale.US, "%04d%02d%02d", solar.get(Calendar.YEAR),
					solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH));
		} catch (Exception e) {
			return "";
		}
	}
}
