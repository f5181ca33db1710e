/*
 * Holds one folder's record as package-visible fields with plain getters and setters. Twelve
 * display and behaviour settings travel as one JSON string: getConfigStr writes them and
 * setConfigStr reads them back, falling back to fixed defaults on any failure. The other fields
 * (idx, title, defaultCalendar, iconidx, itemcount, themeidx, orderidx, regdate, showTodoTab) are
 * not in that string and must be set on their own, after setConfigStr, since it clears idx and
 * title. valueCopy copies another folder field by field but keeps this folder's own Date object.
 */
package com.privorio.awesomenote.db;

import java.util.Date;

import org.json.JSONObject;

public class t_Folder
{
	int  idx;
	String title;
	String defaultCalendar;
	String desc;
	int  iconidx;
	int  itemcount;
	int  fontidx;
	int  fontsize;
	int  bgidx;
	int  listviewmode;
	int  listorder;
	int  listorder2;
	boolean  lock;
	boolean  sync;
	int  type;
	/**
	 * Only getThemeidx clamps this to 0..26; setThemeidx, valueCopy and toString use the raw
	 * stored value.
	 */
	int  themeidx;
	int themetype;
	int orderidx;
	Date regdate;
	int showTodoTab;
	int calfilter;
	
	
	public boolean isLock() {
		return lock;
	}
	public boolean isSync(){
		return sync;
	}
	public int getBgidx() {
		return bgidx;
	}
	public String getDefaultCalendar() {
		return defaultCalendar;
	}
	public String getDesc() {
		return desc;
	}
	public int getFontidx() {
		return fontidx;
	}
	public int getFontsize() {
		return fontsize;
	}
	public int getIconidx() {
		return iconidx;
	}
	public int getIdx() {
		return idx;
	}
	public int getItemcount() {
		return itemcount;
	}
	public int getListorder() {
		return listorder;
	}
	public int getListorder2() {
		return listorder2;
	}

	public int getListviewmode() {
		return listviewmode;
	}
	public int getOrderidx() {
		return orderidx;
	}
	public Date getRegdate() {
		return regdate;
	}	
	public int getShowTodoTab() {
		return showTodoTab;
	}
	/**
	 * Clamps the stored value into 0..26 and writes it back, so reading changes the field: 30
	 * becomes 26 and -3 becomes 0 for every later use.
	 */
	public int getThemeidx()
	{
		if( themeidx < 0 )
			themeidx = 0;
		else if( themeidx > 26 )
			themeidx = 26;
		
		return themeidx;
	}
	
	public int getThemetype() {
		return themetype;
	}
	public String getTitle() {
		return title;
	}
	public int getType() {
		return type;
	}
	public int getCalfilter() {
		return calfilter;
	}

	public void setBgidx(int bgidx) {
		this.bgidx = bgidx;
	}
	public  void setDefaultCalendar( String value ){
		this.defaultCalendar = value;
	}
	public  void setDesc( String desc ){
		this.desc = desc;
	}
	public void setFontidx(int fontidx) {
		this.fontidx = fontidx;
	}
	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
	}
	public  void setIconidx( int iconidx ){
		this.iconidx = iconidx;
	}
	public  void setIdx( int idx ){
		this.idx = idx;
	}
	public void setItemcount(int itemcount) {
		this.itemcount = itemcount;
	}
	public void setListorder(int listorder) {
		this.listorder = listorder;
	}
	public void setListorder2(int listorder2) {
		this.listorder2 = listorder2;
	}

	public void setListviewmode(int listviewmode) {
		this.listviewmode = listviewmode;
	}
	public void setLock(boolean lock) {
		this.lock = lock;
	}
	public void setOrderidx(int orderidx) {
		this.orderidx = orderidx;
	}
	public  void setRegdate( Date date ){
		this.regdate = date;
	}	
	public void setShowTodoTab(int showTodoTab) {
		this.showTodoTab = showTodoTab;
	}
	public void setSync(boolean sync){
		this.sync = sync;
	}
	
	public void setThemeidx(int themeidx) {
		this.themeidx = themeidx;
	}
	public void setThemetype(int themetype) {
		this.themetype = themetype;
	}
	public  void setTitle( String title )
	{
		this.title = title;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setCalfilter(int calfilter) {
		this.calfilter = calfilter;
	}
	
	
	/**
	 * Builds the JSON from the twelve config fields only. A null desc is written as "" so the key
	 * is present for setConfigStr, which needs every key. If building fails, the result is the
	 * empty string.
	 */
	public String getConfigStr()
	{
		String ret = "";

		try{
			JSONObject jObj = new JSONObject();
			
			jObj.put( "fontidx", fontidx );
			jObj.put( "fontsize", fontsize );
			jObj.put( "bgidx", bgidx );
			jObj.put( "listviewmode", listviewmode );
			jObj.put( "listorder", listorder );
			jObj.put( "listorder2", listorder2 );
			jObj.put( "lock", lock );
			jObj.put( "sync", sync );
			jObj.put( "type", type );
			jObj.put( "themetype", themetype );
			jObj.put( "desc", (desc == null ? "" : desc) );
			jObj.put( "calfilter", calfilter );
			
			ret = jObj.toString();
		}catch( Exception e ){
			
		}
		
		return ret;
	}
	
	/**
	 * Clears idx and title first, so callers must set them after this call. Each key is read with
	 * a throwing getter, so a missing key or unparsable text jumps to the catch. The catch then
	 * overwrites all twelve fields with defaults, including any already read: a string lacking
	 * only "calfilter" still loses its parsed fontsize.
	 */
	public void setConfigStr( String jStr )
	{
		idx = 0;
		title = "";
		
		try{
			
			JSONObject jObj = new JSONObject( jStr );
			
			// Fields outside the config string keep their current values on both the success and
			// the default path.
			fontidx = jObj.getInt("fontidx");
			fontsize = jObj.getInt("fontsize");
			bgidx = jObj.getInt("bgidx");
			listviewmode = jObj.getInt("listviewmode");
			listorder = jObj.getInt("listorder");
			listorder2 = jObj.getInt("listorder2");
			lock = jObj.getBoolean("lock");
			sync = jObj.getBoolean("sync");
			type = jObj.getInt("type");
			themetype = jObj.getInt("themetype");
			desc = jObj.getString("desc");
			calfilter = jObj.getInt("calfilter");
		}
		catch( Exception e ){
			// defaults when the config string is missing or malformed
			fontidx = 0;
			fontsize = 16;
			bgidx = -2;
			listviewmode = 1;
			listorder = 0;
			listorder2 = 0;
			lock = false;				//잠금 상태 아님
			sync = true;
			type = 0;
			themetype = 1;
			desc = "";
			calfilter = 69905;
		}
	}
	
	/**
	 * A null argument leaves this folder unchanged. Strings are shared by reference, but regdate
	 * is copied by value into this folder's own Date, which is created if absent. Later changes to
	 * either folder's date therefore do not reach the other.
	 */
	public void valueCopy(t_Folder value){	
		if( value != null ){
			this.idx = value.idx;
			this.title = value.title;
			this.defaultCalendar = value.defaultCalendar;
			this.iconidx = value.iconidx;
			this.itemcount = value.itemcount;
			
			this.themeidx = value.themeidx;
			this.orderidx = value.orderidx;
			
			// Starts at the current time, which is what this folder gets when the source has no
			// regdate.
			Date date = new Date();
			if( value.regdate != null )
				date.setTime(value.regdate.getTime());
			
			if( this.regdate == null )
				this.regdate = new Date();
			
			this.regdate.setTime(date.getTime());
			
			this.fontidx = value.fontidx;
			this.fontsize = value.fontsize;
			this.bgidx = value.bgidx;
			this.listviewmode = value.listviewmode;
			this.listorder = value.listorder;
			this.listorder2 = value.listorder2;
			this.lock = value.lock;
			this.sync = value.sync;
			this.type = value.type;
			this.themetype = value.themetype;
			this.desc = value.desc;	
			this.showTodoTab = value.showTodoTab;
			this.calfilter = value.calfilter;
		}		
		return;
	}
	
	/**
	 * Lists every field plus the current time, with themeidx shown unclamped. The last line reads
	 * regdate, so regdate must be non-null here or a NullPointerException is thrown.
	 */
	@Override
	public String toString(){
		String ret = "";
		
		ret += "idx = " + idx + "\n";
		ret += "title = " + title + "\n";
		ret += "defaultCalendar = " + defaultCalendar + "\n";
		ret += "iconidx = " + iconidx + "\n";
		ret += "itemcount = " + itemcount + "\n";
		ret += "themeidx = " + themeidx + "\n";
		ret += "orderidx = " + orderidx + "\n";
		ret += "regdate = " + regdate + "\n";
		ret += "fontidx = " + fontidx + "\n";
		ret += "fontsize = " + fontsize + "\n";
		ret += "bgidx = " + bgidx + "\n";
		ret += "listviewmode = " + listviewmode + "\n";
		ret += "listorder = " + listorder + "\n";
		ret += "listorder2 = " + listorder2 + "\n";
		ret += "lock = " + lock + "\n";
		ret += "sync = " + sync + "\n";
		ret += "type = " + type + "\n";
		ret += "themetype = " + themetype + "\n";
		ret += "desc = " + desc + "\n";	
		ret += "showTodoTab = " + showTodoTab + "\n";
		ret += "calfilter = " + calfilter + "\n";
		ret += "nowTime = " + new Date() + "\n";
		ret += "nowTime1 = " + (new Date()).getTime() + "\n";
		ret += "nowTime2 = " + regdate.getTime() + "\n";
		return ret;
	}
}
