/*
 * Checks two date helpers under Robolectric: the lunar-to-solar conversion
 * LunarConvert2.LunarTranse (a lunar yyyyMMdd plus a leap-month flag in, a solar yyyyMMdd out) and
 * the solar-to-lunar LunarConvert (its parts read through get). It also checks how
 * util.setTodoRepeatTime moves a t_Note whose due date has passed. The to-do cases build due dates
 * relative to today and compare only the yyyyMMdd day, so the time of day does not affect them.
 */
package com.privorio.util;

import static org.junit.Assert.assertEquals;

import com.privorio.awesomenote.db.t_Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The lunar calendar conversions and the to-do repeat roll-over rule. */
@RunWith(RobolectricTestRunner.class)
public class utilTest {
	@Test
	public void lunarDatesConvertBothWays() {
		assertEquals("20240210", LunarConvert2.LunarTranse("20240101", false));
		assertEquals("20230929", LunarConvert2.LunarTranse("20230815", false));
		LunarConvert newYear = new LunarConvert(2024, 2, 10);
		assertEquals(2024, newYear.get(LunarConvert.YEAR));
		assertEquals(1, newYear.get(LunarConvert.MONTH));
		assertEquals(1, newYear.get(LunarConvert.DAY));
	}

	@Test
	public void leapMonthIsKeptApartFromTheOrdinaryMonth() {
		// With the leap flag set, the same lunar date gives a solar date about a month later than
		// the ordinary month of that number, and LunarConvert reports that day through LEAP.
		assertEquals("20230322", LunarConvert2.LunarTranse("20230201", true));
		assertEquals("20230220", LunarConvert2.LunarTranse("20230201", false));
		assertEquals(1, new LunarConvert(2023, 3, 22).get(LunarConvert.LEAP));
	}

	@Test
	public void yearsOutsideTheTablesGiveNoDate() {
		assertEquals("", LunarConvert2.LunarTranse("19000101", false));
		assertEquals(0, new LunarConvert(1900, 6, 1).get(LunarConvert.YEAR));
	}

	private static t_Note todoDue(int daysAgo) {
		t_Note note = new t_Note();
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, -daysAgo);
		due.set(Calendar.HOUR_OF_DAY, 9);
		note.setDuedate(due.getTime());
		return note;
	}

	private static String day(Date date) {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
	}

	private static String daysFromNow(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, days);
		return day(cal.getTime());
	}

	@Test
	public void overdueRepeatingTodoRollsToItsNextDate() {
		// The assertion expects steps of three days: from 10 days back, the dates -7, -4 and -1
		// are still past, so the due date lands 2 days ahead.
		t_Note everyThreeDays = todoDue(10);
		everyThreeDays.setRepeatmode(1);
		everyThreeDays.setRepeatunit(0);
		everyThreeDays.setRepeatcount(3);
		util.setTodoRepeatTime(everyThreeDays);
		assertEquals(daysFromNow(2), day(everyThreeDays.getDuedate()));

		t_Note noRepeat = todoDue(4);
		String before = day(noRepeat.getDuedate());
		util.setTodoRepeatTime(noRepeat);
		assertEquals(before, day(noRepeat.getDuedate()));
	}
}
