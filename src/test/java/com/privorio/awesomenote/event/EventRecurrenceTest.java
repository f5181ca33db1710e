/*
 * Parses recurrence rules as the repeat popup writes them, checks the parsed fields, and checks
 * that toString gives back the same string. One EventRecurrence can be parsed again and again:
 * each parse replaces the earlier fields, as the count and until checks show. A malformed rule
 * throws, and afterwards freq and interval are 0.
 */
package com.privorio.awesomenote.event;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * EventRecurrence on the rules the repeat popup of p_Note_Event_Settings builds.
 */
public class EventRecurrenceTest {

	private static EventRecurrence parsed(String rule) {
		EventRecurrence r = new EventRecurrence();
		r.parse(rule);
		return r;
	}

	@Test
	public void popupRules_parseToTheirRowAndWriteBackUnchanged() {
		// One rule per popup row; the round trip must keep the order of the parts, for example
		// FREQ, then INTERVAL, then BYDAY.
		String[] rules = { "FREQ=DAILY", "FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR", "FREQ=WEEKLY;BYDAY=WE",
				"FREQ=WEEKLY;BYDAY=MO,TH", "FREQ=MONTHLY;BYMONTHDAY=14", "FREQ=MONTHLY;BYDAY=2TU",
				"FREQ=MONTHLY;BYDAY=-1FR", "FREQ=YEARLY", "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO" };
		for (String rule : rules) {
			assertEquals(rule, parsed(rule).toString());
		}

		assertEquals(EventRecurrence.DAILY, parsed("FREQ=DAILY").freq);
		assertTrue(parsed("FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR").repeatsOnEveryWeekDay());
		EventRecurrence weekly = parsed("FREQ=WEEKLY;BYDAY=MO,TH");
		assertEquals(EventRecurrence.WEEKLY, weekly.freq);
		// bydayCount is the number of days listed: MO and TH give 2, which is not every weekday.
		assertEquals(2, weekly.bydayCount);
		assertFalse(weekly.repeatsOnEveryWeekDay());
		EventRecurrence onDay = parsed("FREQ=MONTHLY;BYMONTHDAY=14");
		assertEquals(EventRecurrence.MONTHLY, onDay.freq);
		assertEquals(1, onDay.bymonthdayCount);
		assertArrayEquals(new int[] { 14 }, onDay.bymonthday);
		// A plain month day is not a day-count rule; 2TU is, with bydayNum 2 for the second
		// Tuesday, while -1FR gives -1 for the last Friday.
		assertFalse(onDay.repeatsMonthlyOnDayCount());
		EventRecurrence nth = parsed("FREQ=MONTHLY;BYDAY=2TU");
		assertTrue(nth.repeatsMonthlyOnDayCount());
		assertArrayEquals(new int[] { 2 }, nth.bydayNum);
		assertEquals(-1, parsed("FREQ=MONTHLY;BYDAY=-1FR").bydayNum[0]);
		assertEquals(EventRecurrence.YEARLY, parsed("FREQ=YEARLY").freq);
		assertEquals(2, parsed("FREQ=WEEKLY;INTERVAL=2;BYDAY=MO").interval);
	}

	@Test
	public void countAndUntil_editedFieldsAreWrittenBack() {
		EventRecurrence r = parsed("FREQ=WEEKLY;BYDAY=MO;COUNT=10");
		assertEquals(10, r.count);
		// An edited count is written back in place, as COUNT after BYDAY.
		r.count = 3;
		assertEquals("FREQ=WEEKLY;BYDAY=MO;COUNT=3", r.toString());

		r.parse("FREQ=MONTHLY;BYDAY=2TU");
		// Parsing again resets count to 0 and until to null, so nothing from the previous rule is
		// kept.
		assertEquals(0, r.count);
		assertNull(r.until);
		r.until = "20300309T100000";
		assertEquals("FREQ=MONTHLY;BYDAY=2TU;UNTIL=20300309T100000", r.toString());
		// The until string is written out as UNTIL and survives another parse.
		r.parse(r.toString());
		assertEquals("20300309T100000", r.until);
	}

	@Test
	public void malformedRule_throwsAndLeavesNoRepeat() {
		EventRecurrence r = parsed("FREQ=DAILY");
		try {
			r.parse("FREQ=SOMETIMES;COUNT=x");
			fail("a malformed rule must throw");
		} catch (Exception expected) {
			// callers catch it and show "does not repeat"
		}
		// After the throw, freq and interval are 0, so the reused object no longer holds the daily
		// rule.
		assertEquals(0, r.freq);
		assertEquals(0, r.interval);

		// A null rule does not throw and also leaves freq at 0.
		r.parse(null);
		assertEquals(0, r.freq);
	}
}
