/*
 * Holds one note's data as package-visible fields with getters and setters. The constructor sets
 * nodate to 1 and bgidx to -2, and puts a due time rounded forward from now into both duedate and
 * duedate2. copy overwrites this note with another's values, writing the dates into this note's
 * existing Date objects. The Date getters and setters hand over the live objects without copying,
 * so a Date passed to a setter is later changed in place by copy. setRepeatDes clears all repeat
 * settings and the status.
 */
package com.privorio.awesomenote.db;

import com.privorio.awesomenote.data.d_EventCalendar;
import com.privorio.util.util;

import java.util.Calendar;
import java.util.Date;

public class t_Note
{
	int  idx;
	int  folderidx;
	Date regdate = new Date();
	int  fontidx;
	int  fontsize;
	int  bgidx;
	String title;
	String summary;
	String tags;
	Date createdate = new Date();
	Date duedate = new Date();
	Date duedate2 = new Date();	
	int  settitle = 0;
	int  checked  = 0;
	int  notetype;
	int  priority = 0;
	int  status;
	int  nodate = 0;
	int  editlock = 0;
	int  html;
	int  repeatmode;
	int  repeatunit;
	int  repeatcount;
	int  alarmvalcount = 0;
	int  alarmeveryday;
	int  extraint1;
	int  extraint2;
	int  extraint3;
	
	/**
	 * Each note gets its own instance. copy does not transfer it, nor mTempObj and mIsChesel.
	 */
	d_EventCalendar mEveCalData = new d_EventCalendar();
	public Object mTempObj = null;
	public boolean mIsChesel = false;
	
	boolean alarm = false;
	boolean repeatdayofweek0 = false;
	boolean repeatdayofweek1 = false;
	boolean repeatdayofweek2 = false;
	boolean repeatdayofweek3 = false;
	boolean repeatdayofweek4 = false;
	boolean repeatdayofweek5 = false;
	boolean repeatdayofweek6 = false;
	int  alarmvalunit;
	
	/**
	 * These five strings start as "", while title, summary and tags start as null.
	 */
	String extratext3 = "";
	String map = "";
	String image = "";
	String draw = "";
	String attachinfo = "";



	public t_Note(){
		nodate = 1;
		bgidx = -2;
		
		regdate = new Date();
		duedate = new Date();
		duedate2 = new Date();
		
		// cal starts at the instant duedate was just given; seconds and milliseconds are dropped
		// next.
		Calendar cal = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		cal.setTimeInMillis(duedate.getTime());
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		// today: next full hour, or the next 10-minute step late in the day; otherwise 11:00
		if( util.getDday(cal.getTime()) == 0 ){
			// Before 23:00 the hour moves up and the minutes reset, so 14:37 becomes 15:00 and
			// 22:05 becomes 23:00; the date never rolls over.
			if( cal.get(Calendar.HOUR_OF_DAY) < 23 ){
				cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY)+1 );
				cal.set(Calendar.MINUTE, 0);
			}
			else if( cal.get(Calendar.MINUTE) < 50 ){
				cal.set(Calendar.MINUTE, ((cal.get(Calendar.MINUTE)+10)/10)*10 );
			}
			else if( cal.get(Calendar.MINUTE) < 55 ){
				cal.set(Calendar.MINUTE, 55 );
			}
		}
		else{
			// Any day that util.getDday does not report as 0 gets 11:00 on that same date.
			cal.set(Calendar.HOUR_OF_DAY, 11 );
			cal.set(Calendar.MINUTE, 0 );
			cal.set(Calendar.SECOND, 0 );
			cal.set(Calendar.MILLISECOND, 0 );
		}
		
		// Both due dates get the same instant, each in its own Date object.
		duedate.setTime(cal.getTime().getTime());
		duedate2.setTime(cal.getTime().getTime());
	}
	
	/**
	 * Turns repetition off: mode, unit, count and all seven weekday flags go to zero or false.
	 * Status is also reset to 0, while the alarm settings are left as they are.
	 */
	public void setRepeatDes(){
		repeatmode = 0;
		repeatdayofweek0 = false;
		repeatdayofweek1 = false;
		repeatdayofweek2 = false;
		repeatdayofweek3 = false;
		repeatdayofweek4 = false;
		repeatdayofweek5 = false;
		repeatdayofweek6 = false;
		repeatunit = 0;
		repeatcount = 0;
		status = 0;
	}
	
	/**
	 * Requires data and all four of its dates to be non-null. This note's four dates must also be
	 * non-null, since they are updated in place rather than replaced.
	 */
	public void copy( t_Note data)
	{
		idx = data.idx;
		folderidx = data.folderidx;
		regdate.setTime(data.regdate.getTime());
		fontidx = data.fontidx;
		fontsize = data.fontsize;
		bgidx = data.bgidx;
		title = data.title;
		summary = data.summary;
		tags = data.tags;
		createdate.setTime(data.createdate.getTime());
		duedate.setTime(data.duedate.getTime());
		duedate2.setTime(data.duedate2.getTime());	
		settitle = data.settitle;
		checked  = data.checked;
		notetype = data.notetype;
		priority = data.priority;
		status = data.status;
		nodate = data.nodate;
		editlock = data.editlock;
		html = data.html;
		repeatmode = data.repeatmode;
		repeatdayofweek0 = data.repeatdayofweek0;
		repeatdayofweek1 = data.repeatdayofweek1;
		repeatdayofweek2 = data.repeatdayofweek2;
		repeatdayofweek3 = data.repeatdayofweek3;
		repeatdayofweek4 = data.repeatdayofweek4;
		repeatdayofweek5 = data.repeatdayofweek5;
		repeatdayofweek6 = data.repeatdayofweek6;		
		repeatunit = data.repeatunit;
		repeatcount = data.repeatcount;
		alarm = data.alarm;
		alarmvalunit = data.alarmvalunit;
		alarmvalcount = data.alarmvalcount;
		alarmeveryday = data.alarmeveryday;
		extraint1 = data.extraint1;
		extraint2 = data.extraint2;
		extraint3 = data.extraint3;		
		extratext3 = data.extratext3;		
		map = data.map;
		image = data.image;
		draw = data.draw;
		attachinfo = data.attachinfo;
	}
	
	public boolean isAlarm() {
		return alarm;
	}
	public boolean isRepeatdayofweek0() {
		return repeatdayofweek0;
	}	
	public boolean isRepeatdayofweek1() {
		return repeatdayofweek1;
	}	
	public boolean isRepeatdayofweek2() {
		return repeatdayofweek2;
	}	
	public boolean isRepeatdayofweek3() {
		return repeatdayofweek3;
	}
	public boolean isRepeatdayofweek4() {
		return repeatdayofweek4;
	}
	public boolean isRepeatdayofweek5() {
		return repeatdayofweek5;
	}
	public boolean isRepeatdayofweek6() {
		return repeatdayofweek6;
	}	
	public String getAttachinfo() {
		return attachinfo;
	}
	public String getDraw() {
		return draw;
	}
	public String getImage() {
		return image;
	}
	public String getMap() {
		return map;
	}
	public int getAlarmeveryday() {
		return alarmeveryday;
	}
	public int getAlarmvalcount() {
		return alarmvalcount;
	}
	/**
	 * Clamps a negative stored unit to 0 and keeps it, so -1 becomes 0 for all later reads. There
	 * is no upper bound.
	 */
	public int getAlarmvalunit() {
		
		if( alarmvalunit < 0 )
			alarmvalunit = 0;
		
		return alarmvalunit;
	}
	
	public int getBgidx() {
		return bgidx;
	}
	public int getChecked() {
		return checked;
	}
	/**
	 * The Date getters return the stored object itself, so changing the result changes this note.
	 */
	public Date getCreatedate() {
		return createdate;
	}
	public Date getDuedate() {
		return duedate;
	}
	public Date getDuedate2() {
		return duedate2;
	}
	public int getEditlock() {
		return editlock;
	}	
	public int getExtraint1() {
		return extraint1;
	}
	public int getExtraint2() {
		return extraint2;
	}
	public int getExtraint3() {
		return extraint3;
	}
	public String getExtratext3() {
		return extratext3;
	}	
	public int getFolderidx() {
		return folderidx;
	}
	public int getFontidx() {
		return fontidx;
	}
	public int getFontsize() {
		return fontsize;
	}
	public int getHtml() {
		return html;
	}
	public int getIdx() {
		return idx;
	}	
	public int getNodate() {
		return nodate;
	}
	public int getNotetype() {
		return notetype;
	}
	public int getPriority() {
		return priority;
	}
	public Date getRegdate() {
		return regdate;
	}
	public int getRepeatcount() {
		return repeatcount;
	}
	public int getRepeatmode() {
		return repeatmode;
	}
	public int getRepeatunit() {
		return repeatunit;
	}
	public int getSettitle() {
		return settitle;
	}
	public int getStatus() {
		return status;
	}
	public String getSummary() {
		return summary;
	}
	public String getTags() {
		return tags;
	}
	public String getTitle() {
		return title;
	}	
	public d_EventCalendar getmEveCalData() {
		return mEveCalData;
	}

	public  void setAlarm( boolean alarm ){
		this.alarm = alarm;
	}
	public void setAlarmeveryday(int alarmeveryday) {
		this.alarmeveryday = alarmeveryday;
	}
	public void setAlarmvalcount(int alarmvalcount) {
		this.alarmvalcount = alarmvalcount;
	}
	public void setAlarmvalunit(int alarmvalunit) {
		this.alarmvalunit = alarmvalunit;
	}	
	public void setBgidx(int bgidx) {
		this.bgidx = bgidx;
	}	
	public void setChecked(int checked) {
		this.checked = checked;
	}
	/**
	 * The Date setters keep the caller's object. If copy later runs on this note, it rewrites that
	 * same object's time.
	 */
	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}	
	public  void setDuedate( Date date ){
		duedate = date;
	}
	public  void setDuedate2( Date date ){
		duedate2 = date;
	}
	public void setEditlock(int editlock) {
		this.editlock = editlock;
	}	


	public void setExtraint1(int extraint1) {
		this.extraint1 = extraint1;
	}
	public void setExtraint2(int extraint2) {
		this.extraint2 = extraint2;
	}
	public void setExtraint3(int extraint3) {
		this.extraint3 = extraint3;
	}
	public void setExtratext3(String extratext3) {
		this.extratext3 = extratext3;
	}	
	public void setFolderidx(int folderidx) {
		this.folderidx = folderidx;
	}
	public void setFontidx(int fontidx) {
		this.fontidx = fontidx;
	}
	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
	}
	public void setHtml(int html) {
		this.html = html;
	}
	public  void setIdx( int value ){
		idx = value;
	}	
	public void setNodate(int nodate) {
		this.nodate = nodate;
	}
	public void setNotetype(int notetype) {
		this.notetype = notetype;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public  void setRegdate( Date date ){
		this.regdate = date;
	}	
	public void setRepeatcount(int repeatcount) {
		this.repeatcount = repeatcount;
	}
	public void setRepeatdayofweek0(boolean repeatdayofweek0) {
		this.repeatdayofweek0 = repeatdayofweek0;
	}
	public void setRepeatdayofweek1(boolean repeatdayofweek1) {
		this.repeatdayofweek1 = repeatdayofweek1;
	}
	public void setRepeatdayofweek2(boolean repeatdayofweek2) {
		this.repeatdayofweek2 = repeatdayofweek2;
	}
	public void setRepeatdayofweek3(boolean repeatdayofweek3) {
		this.repeatdayofweek3 = repeatdayofweek3;
	}		
	public void setRepeatdayofweek4(boolean repeatdayofweek4) {
		this.repeatdayofweek4 = repeatdayofweek4;
	}
	public void setRepeatdayofweek5(boolean repeatdayofweek5) {
		this.repeatdayofweek5 = repeatdayofweek5;
	}
	public void setRepeatdayofweek6(boolean repeatdayofweek6) {
		this.repeatdayofweek6 = repeatdayofweek6;
	}	
	public void setRepeatmode(int repeatmode) {
		this.repeatmode = repeatmode;
	}
	public void setRepeatunit(int repeatunit) {
		this.repeatunit = repeatunit;
	}
	public void setSettitle(int settitle) {
		this.settitle = settitle;
	}
	public  void setStatus( int status ){
		this.status = status;
	}
	public  void setSummary( String summary ){
		this.summary = summary;
	}
	public  void setTags( String tags ){
		this.tags = tags;
	}
	public  void setTitle( String title ){
		this.title = title;
	}
	public void setAttachinfo(String attachinfo) {
		this.attachinfo = attachinfo;
	}
	public void setDraw(String draw) {
		this.draw = draw;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setMap(String map) {
		this.map = map;
	}	
	public void setmEveCalData(d_EventCalendar mEveCalData) {
		this.mEveCalData = mEveCalData;
	}
	
	/**
	 * Lists only ten fields, with alarmvalunit shown raw rather than through its clamping getter.
	 */
	@Override
	public String toString()
	{
		String ret = "";
		
		ret += "idx = " + idx + "\n";
		ret += "notetype = " + notetype + "\n";
		ret += "title = " + title + "\n";
		ret += "image = " + image + "\n";
		ret += "map = " + map + "\n";
		ret += "regdate = " + regdate + "\n";
		ret += "priority = " + priority + "\n";
		ret += "duedate2 = " + duedate2 + "\n";
		ret += "alarmvalunit = " + alarmvalunit + "\n";
		ret += "alarmvalcount = " + alarmvalcount + "\n";
		
		return ret;
	}	
}
