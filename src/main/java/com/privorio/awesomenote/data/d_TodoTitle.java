/*
 * Holds one heading of a to-do list: a type (TYPE_DEF or TYPE_NOW), an item count, a title and a
 * date kept as a Calendar. Both constructors give a usable Calendar, and plain setters and getters
 * change or read each field.
 */
package com.privorio.awesomenote.data;

import java.util.Calendar;
import java.util.Date;

public class d_TodoTitle {
    public static final int TYPE_DEF = 0;
    public static final int TYPE_NOW = 1;

    int mType;
    int mItemCount;
    String mTitle;
    Calendar mCalendar;

    public d_TodoTitle() {
        mType = 0;
        mItemCount = 0;
        mTitle = "";

        mCalendar = Calendar.getInstance();
    }

    /**
     * A null title becomes an empty string and a null date becomes the current time, so values
     * from this constructor are never null; the setters apply no such guard.
     */
    public d_TodoTitle(int type, int itemCount, String title, Date date) {
        mType = type;
        mItemCount = itemCount;
        mTitle = title == null ? "" : title;

        mCalendar = Calendar.getInstance();
        mCalendar.setTime(date == null ? new Date() : date);
    }

    public void setmCalendar(Calendar mCalendar) {
        this.mCalendar = mCalendar;
    }

    public void setmItemCount(int mItemCount) {
        this.mItemCount = mItemCount;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public Calendar getmCalendar() {
        return mCalendar;
    }

    public int getmItemCount() {
        return mItemCount;
    }

    public String getmTitle() {
        return mTitle;
    }

    public int getmType() {
        return mType;
    }
}
