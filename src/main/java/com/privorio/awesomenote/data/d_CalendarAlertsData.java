package com.privorio.awesomenote.data;

/**
 * One reminder of a calendar event (a CalendarContract.Reminders row): minutes before the start
 * and the method (1 = alert, 2 = e-mail). _id is -1 until the row exists in the provider.
 */
public class d_CalendarAlertsData {
	public static final int METHOD_ALERT = 1;
	public static final int METHOD_EMAIL = 2;

	private d_EventCalendar mEvent;
	private int _id = -1;
	private int mMinutes = 0;
	private int mMethod = METHOD_ALERT;

	public d_CalendarAlertsData(d_EventCalendar event, int minutes, int method) {
		mEvent = event;
		mMinutes = minutes;
		mMethod = method;
	}

	public d_EventCalendar getEvent() {
		return mEvent;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getMinutes() {
		return mMinutes;
	}

	public void setMinutes(int minutes) {
		mMinutes = minutes;
	}

	public int getMethod() {
		return mMethod;
	}

	public void setMethod(int method) {
		mMethod = method;
	}

	/**
	 * The reminder time as "<count>_<unit>", the unit indexing C.EVENT_REMINDER_TIME_TYPE: 0 at
	 * the start ("0_0"), 1 minutes, 2 hours, 3 days. The largest whole unit is used, so 1440 gives
	 * "1_3", 90 gives "90_1" and 120 gives "2_2". null for a negative time, which the popups skip.
	 */
	public String getSMin() {
		if (mMinutes < 0) {
			return null;
		}
		if (mMinutes == 0) {
			return "0_0";
		}
		if (mMinutes % (60 * 24) == 0) {
			return (mMinutes / (60 * 24)) + "_3";
		}
		if (mMinutes % 60 == 0) {
			return (mMinutes / 60) + "_2";
		}
		return mMinutes + "_1";
	}
}
