package com.privorio.awesomenote.event;

import org.dmfs.rfc5545.DateTime;
import org.dmfs.rfc5545.Weekday;
import org.dmfs.rfc5545.recur.Freq;
import org.dmfs.rfc5545.recur.RecurrenceRule;

import java.util.List;

/**
 * One repeat rule of a calendar event: an RFC 5545 RRULE value without the "RRULE:" prefix, e.g.
 * "FREQ=WEEKLY;BYDAY=MO". Parsing, checking and writing the rule are done by lib-recur
 * (org.dmfs.rfc5545.recur.RecurrenceRule); this class keeps the parsed rule and shows its parts in
 * public fields. The editors read freq, interval and the BYDAY / BYMONTHDAY parts, and they split a
 * series by changing count or until and writing the rule back with toString().
 */
public class EventRecurrence {

	// freq values: 4 = 매일, 5 = 매주, 6 = 매월, 7 = 매년
	public static final int SECONDLY = 1;
	public static final int MINUTELY = 2;
	public static final int HOURLY = 3;
	public static final int DAILY = 4;
	public static final int WEEKLY = 5;
	public static final int MONTHLY = 6;
	public static final int YEARLY = 7;

	private static final Freq[] FREQS = { null, Freq.SECONDLY, Freq.MINUTELY, Freq.HOURLY, Freq.DAILY,
			Freq.WEEKLY, Freq.MONTHLY, Freq.YEARLY };

	/** 0 until a rule was parsed. */
	public int freq;
	/** UNTIL value as written in the rule ("20130507T000000Z", "20130507T000000" or "20130507"), or null. */
	public String until;
	/** COUNT, 0 when the rule has none. */
	public int count;
	/** INTERVAL, 0 when the rule has none (0 and 1 both mean every period). */
	public int interval;

	public int bydayCount;
	/** Per BYDAY entry: 0 for every such weekday, n for the n-th, -1 for the last. */
	public int[] bydayNum;
	public int bymonthdayCount;
	public int[] bymonthday;

	private Weekday[] mByDay;
	/** The parsed rule without COUNT and UNTIL; null before a rule was parsed. */
	private RecurrenceRule mRule;

	/** Thrown by parse for a rule that is not a valid RRULE. */
	public static class InvalidFormatException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public InvalidFormatException(String msg, Throwable cause) {
			super(msg, cause);
		}
	}

	public EventRecurrence() {
		reset();
	}

	private void reset() {
		freq = 0;
		until = null;
		count = 0;
		interval = 0;
		bydayCount = 0;
		bydayNum = new int[0];
		mByDay = new Weekday[0];
		bymonthdayCount = 0;
		bymonthday = new int[0];
		mRule = null;
	}

	/**
	 * Replaces every field with the parts of the rule. null or "" leaves an empty recurrence
	 * (freq 0). A malformed rule also leaves it empty and throws InvalidFormatException.
	 */
	public void parse(String recur) {
		reset();
		if (recur == null || recur.trim().length() == 0) {
			return;
		}
		String text = recur.trim();
		if (text.regionMatches(true, 0, "RRULE:", 0, 6)) {
			text = text.substring(6);
		}

		RecurrenceRule rule;
		try {
			rule = new RecurrenceRule(text, RecurrenceRule.RfcMode.RFC2445_STRICT);
		} catch (Exception e) {
			throw new InvalidFormatException("bad RRULE \"" + recur + "\": " + e.getMessage(), e);
		}

		freq = indexOf(rule.getFreq());
		interval = rule.getInterval() > 1 ? rule.getInterval() : 0;
		Integer c = rule.getCount();
		count = (c == null) ? 0 : c;
		DateTime u = rule.getUntil();
		if (u != null) {
			until = u.toString();
		}

		List<RecurrenceRule.WeekdayNum> days = rule.getByDayPart();
		if (days != null) {
			bydayCount = days.size();
			bydayNum = new int[bydayCount];
			mByDay = new Weekday[bydayCount];
			for (int i = 0; i < bydayCount; i++) {
				bydayNum[i] = days.get(i).pos;
				mByDay[i] = days.get(i).weekday;
			}
		}
		List<Integer> monthDays = rule.getByPart(RecurrenceRule.Part.BYMONTHDAY);
		if (monthDays != null) {
			bymonthdayCount = monthDays.size();
			bymonthday = new int[bymonthdayCount];
			for (int i = 0; i < bymonthdayCount; i++) {
				bymonthday[i] = monthDays.get(i);
			}
		}

		// COUNT and UNTIL live in the fields from here on; toString puts them back.
		rule.setUntil(null);
		mRule = rule;
	}

	private static int indexOf(Freq f) {
		for (int i = 1; i < FREQS.length; i++) {
			if (FREQS[i] == f) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The rule with the current freq, interval, count and until. UNTIL wins when both until and
	 * count are set, since a rule may hold only one of them. "" when nothing was parsed.
	 */
	@Override
	public String toString() {
		RecurrenceRule rule;
		try {
			if (mRule != null) {
				rule = new RecurrenceRule(mRule.toString(), RecurrenceRule.RfcMode.RFC2445_LAX);
				if (freq > 0 && freq < FREQS.length && FREQS[freq] != rule.getFreq()) {
					rule.setFreq(FREQS[freq], false);
				}
			} else if (freq > 0 && freq < FREQS.length) {
				rule = new RecurrenceRule(FREQS[freq]);
			} else {
				return "";
			}
			rule.setInterval(interval > 1 ? interval : 1);
			if (until != null && until.length() > 0) {
				rule.setUntil(DateTime.parse(until));
			} else if (count > 0) {
				rule.setCount(count);
			}
		} catch (Exception e) {
			throw new InvalidFormatException("cannot write RRULE: " + e.getMessage(), e);
		}
		return rule.toString();
	}

	/** Weekly on exactly Monday to Friday, each without an ordinal. */
	public boolean repeatsOnEveryWeekDay() {
		if (freq != WEEKLY || bydayCount != 5) {
			return false;
		}
		Weekday[] weekdays = { Weekday.MO, Weekday.TU, Weekday.WE, Weekday.TH, Weekday.FR };
		for (Weekday day : weekdays) {
			boolean found = false;
			for (int i = 0; i < bydayCount; i++) {
				if (mByDay[i] == day && bydayNum[i] == 0) {
					found = true;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/** Monthly on the n-th weekday (e.g. BYDAY=2TU), with no BYMONTHDAY. */
	public boolean repeatsMonthlyOnDayCount() {
		return freq == MONTHLY && bydayCount == 1 && bymonthdayCount == 0 && bydayNum[0] > 0;
	}
}
