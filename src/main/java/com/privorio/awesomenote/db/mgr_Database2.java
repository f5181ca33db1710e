/*
 * Keeps the app's SQLite store of notes, folders and tags, and reads device calendar instances so
 * they can be listed next to stored notes as read-only pseudo-notes. A caller builds an instance,
 * calls openDB so that mDB points at a writable database, then calls the query and write methods,
 * which all use mDB directly, and ends with closeDB. Most note, folder and tag writes also update
 * the per-user rows in syncnote, syncfolder or synctag, using belocalupdated to mark a row as
 * unchanged (0), changed (1), deleted (2) or not yet sent (3). Calendar instances become t_Note
 * objects through createNewNoteByEvent and are merged into the note list, which sortNotes then
 * re-sorts according to the para field. The scratch fields mRow, mSQL, mCursor and para are shared
 * by every method, and only the main list query is synchronized, so one instance should serve one
 * caller at a time.
 */
package com.privorio.awesomenote.db;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.comm.mgr_App;
import com.privorio.awesomenote.data.d_CalHideList;
import com.privorio.awesomenote.data.d_EventCalendar;
import com.privorio.awesomenote.data.d_Sync_Ever_Folder;
import com.privorio.awesomenote.data.d_Sync_Ever_Note;
import com.privorio.awesomenote.data.d_Sync_Ever_Tag;
import com.privorio.awesomenote.data.d_Sync_User_Data;
import com.privorio.util.lg;
import com.privorio.util.util;

import java.io.File;
import java.text.Collator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jsoup.nodes.Element;

public class mgr_Database2 {
	//-- 데이터 베이스
	//ＤＢ関係
	private SQLiteDatabase mDB		= null;
	/**
	 * Used to reach the calendar content resolver, the system 12/24-hour setting, string resources
	 * and the alarm service, and passed to every short-lived sync helper that the write methods
	 * create.
	 */
	private Context				mContext;
	/**
	 * Opens, creates or upgrades the database file named in the constructor or in init, at schema
	 * version 6. openDB takes mDB from this helper.
	 */
	private DBHelper 				mHelper;
	/**
	 * Shared scratch row, replaced on each update, so two updates must not run at once on one
	 * instance.
	 * mRow is shared and replaced by each insert or update, so it carries no state between calls.
	 */
	private ContentValues 	mRow;
	/**
	 * Cursor field reused by getNoteListByFolderIdx, getNoteWithIdx and insertTag. Each of them
	 * closes it before returning, so no open result survives between calls; several other methods
	 * declare a local cursor with the same name instead.
	 */
	private Cursor				mCursor;
	//SQL
	private String				mSQL;
	private int						mDbCount = 0;
	/**
	 * Pads tag indexes to five digits when editTags rebuilds a tagids string, so 1 becomes 00001.
	 * This matches the 00001|tips form used by the sample note that onCreate inserts.
	 */
	private DecimalFormat		mDF = new DecimalFormat("00000");
	
	//-- 쿼리 파라미터
	public int para		= 0;	//-- 정렬순서



	/*-----------------------------------------------------------
	 * DB 초기화
	 -----------------------------------------------------------*/
	public void init(Context context, String filename) {
		// Replaces the helper without closing a database already opened through the previous
		// helper. mDB keeps pointing at the old database until openDB is called again.
		mContext 	= context;
		mHelper 	= new DBHelper(mContext, filename, null, 6);
	}

	
	/*-----------------------------------------------------------
	 * 생성자
	 -----------------------------------------------------------*/
	public mgr_Database2(Context context, String filename) {
		// Only stores the context and the helper. No database is opened here, so every query
		// method needs a successful openDB call before it runs.
		mContext 	= context;
		mHelper 	= new DBHelper(mContext, filename, null, 6);
	}
	public mgr_Database2(Context context) {
		// Uses the default database file name notebase.
		this(context, "notebase");
	}
	
	/*-----------------------------------------------------------
	 * DB 오픈
	 -----------------------------------------------------------*/
	public SQLiteDatabase openDB() {
		// The first call creates the file through DBHelper.onCreate, which seeds sample data. A
		// file stored with a version below 6 goes through onUpgrade before the handle is returned.
		try { mDB = mHelper.getWritableDatabase(); }
		catch(Exception e) { e.printStackTrace(); mDB = null; }
		// Returns null when opening failed. The query methods dereference mDB without any check,
		// so a caller should test this result before calling them.
		return mDB;
	}

	/*-----------------------------------------------------------
	 * DB 닫기
	 -----------------------------------------------------------*/
	public void closeDB() {
		// Closes the database but leaves the reference in mDB. A later query therefore needs
		// openDB again to get a usable handle.
		if(mDB != null) mDB.close();
	}
	
	/*-----------------------------------------------------------
	 * DB 헬퍼 체크
	 -----------------------------------------------------------*/
	public boolean checkDbHelper()
	{
		// Reports whether a helper exists. Both constructors and init assign one.
		return mHelper == null ? false : true;
	}
	
	//-- 노트 정렬 (para 값에 따라 정렬 기준 선택)
	private final Comparator<t_Note> sortNotes = new Comparator<t_Note>() {
		
		// Returned when note1 must come after note2, while NSOrderedAscending puts note1 first.
		// The names describe the order of the pair, not the direction of any one key, so a
		// descending key can return either constant.
		final private int NSOrderedDescending 		= 1;
		final private int NSOrderedAscending 		= -1;
		// Locale-aware collator for titles, so titles sort by the default locale's rules rather
		// than by raw character codes.
		final private Collator collator = Collator.getInstance();
		final private DecimalFormat DF = new DecimalFormat("00");

		@Override
		public int compare(t_Note note1, t_Note note2) {
			// para picks the rule. getNoteListByFolderIdx sets it to ordertype1 when ordertype2 is
			// 0 and to ordertype1 + 5 otherwise, so cases 0-4 and 5-9 are the two directions of
			// each list order. A case whose key is null on either note falls to the final return
			// 0, which leaves that pair where it is because Collections.sort is stable.
			switch(para) {
				case 0: // 0 : 등록일 내림차순
					// Newest regdate first: comparing date_2 with date_1 reverses the natural
					// order. For example, note1 registered on Monday and note2 on Tuesday gives a
					// positive result, so note2 is placed first.
					if(note1.regdate != null && note2.regdate != null)
					{
						Date date_1 	= note1.regdate;
						Date date_2 	= note2.regdate;
						int result 	= date_2.compareTo(date_1);
						return result;
					}
					break;
				case 1: // 1 : 제목순(오름차순) + 우선순위(내림차순)
					// Titles in ascending collator order. Equal titles then put the higher
					// priority first, so priority 3 comes before priority 1.
					if(note1.title != null && note2.title != null)
					{
						//-- 01. 제목 오름차순
						int color 	= collator.compare(note1.title, note2.title);
						if(color > 0)
							return NSOrderedDescending;
						else if(color < 0)
							return NSOrderedAscending;
						
						//-- 02. 우선순위 내림차순
						if(note1.priority > note2.priority)
							return NSOrderedAscending;
						else if(note1.priority < note2.priority)
							return NSOrderedDescending;
					}
					break;
				case 2: // 2 : 생성일 내림차순 + 제목 오름차순 + 우선순위 내림차순
					// Newest creation time first. Only exactly equal creation times fall through
					// to the title and priority tie-breaks.
					if(note1.createdate != null && note2.createdate != null)
					{
						//-- 01. 생성일별 내림차순
						Date date_1 	= note1.createdate;
						Date date_2 	= note2.createdate;
						int result 	= date_2.compareTo(date_1);
						// Equal creation times are ordered by title, A to Z, and then by higher
						// priority first.
						if(result == 0) // 같으면 
						{
							//-- 02. 제목 오름차순
							int color 	= collator.compare(note1.title, note2.title);
							if(color > 0)
								return NSOrderedDescending;
							else if(color < 0)
								return NSOrderedAscending;
							else
							{
								//-- 03. 우선순위 내림차순
								if(note1.priority > note2.priority)
									return NSOrderedAscending;
								else if(note1.priority < note2.priority)
									return NSOrderedDescending;
							}
						}
						else if(result > 0) // note2 의 생성일이 더 늦은 경우
						{
							// note2 was created later, so note1 goes after it: the newest creation
							// comes first.
							return NSOrderedDescending;
						}
						else // note1 의 생성일이 더 늦은 경우
						{
							return NSOrderedAscending;
						}
					}
					break;
				case 3: // 3 : 완료 - 날짜없음 - 마감일 - 우선순위 - 상태 - 제목 - 생성일
					// Task order, used only when both due dates are set: unchecked before checked,
					// then the larger nodate value first, earlier due date, higher priority,
					// higher status, title from Z to A, and finally the newest creation time.
					if(note1.duedate != null && note2.duedate != null)
					{
						//-- 01. 완료 여부 오름차순
						if(note1.checked > note2.checked)
							return NSOrderedDescending;
						else if(note1.checked < note2.checked)
							return NSOrderedAscending;
						else
						{
							//-- 02. 날짜없음 내림차순
							if(note1.nodate < note2.nodate)
								return NSOrderedDescending;
							else if(note1.nodate > note2.nodate)
								return NSOrderedAscending;
							else
							{
								//-- 03. 마감일 오름차순
								Date date_1 	= note1.duedate;
								Date date_2 	= note2.duedate;
								// Earlier due date first. Only equal due dates go on to the
								// priority, status, title and creation tie-breaks.
								int result = date_1.compareTo(date_2);
								if(result == 0)
								{
									//-- 04. 우선순위 내림차순
									if(note1.priority < note2.priority)
										return NSOrderedDescending;
									else if(note1.priority > note2.priority)
										return NSOrderedAscending;
									//-- 05. 상태 내림차순
									else if(note1.status < note2.status)
										return NSOrderedDescending;
									else if(note1.status > note2.status)
										return NSOrderedAscending;
									else
									{
										//-- 06. 제목 내림차순
										int color 	= collator.compare(note1.title, note2.title);
										// A title that collates earlier returns
										// NSOrderedDescending here, so titles run from Z to A when
										// due date, priority and status are all equal.
										if(color < 0)
											return NSOrderedDescending;
										else if(color > 0)
											return NSOrderedAscending;
										
										//-- 07. 생성일 내림차순
										else if(note1.createdate != null && note2.createdate != null)
										{
											// The last tie-break puts the later creation time
											// first. Equal creation times leave the pair at 0.
											result = note2.createdate.compareTo(note1.createdate);
											if(result > 0)
												return NSOrderedDescending;
											else if(result < 0)
												return NSOrderedAscending;
										}
									}
								}
								else if(result > 0)
								{
									return NSOrderedDescending;
								}
								else
								{
									return NSOrderedAscending;
								}
							}
						}
					}
					break;
				case 4: // 4 : 완료 - 우선순위 - 날짜없음 - 마감일 - 상태 - 제목 - 생성일
					// Same keys as case 3, but priority is compared straight after the checked
					// flag and before nodate and due date. The order is: unchecked first, higher
					// priority, larger nodate, earlier due date, higher status, title from Z to A,
					// newest creation.
					if(note1.duedate != null && note2.duedate != null)
					{
						//-- 01. 완료 여부 오름차순
						if(note1.checked > note2.checked)
							return NSOrderedDescending;
						else if(note1.checked < note2.checked)
							return NSOrderedAscending;
						else
						{
							//-- 02. 우선순위 (iPriority) 내림차순 
							if(note1.priority > note2.priority)
								return NSOrderedAscending;
							else if(note1.priority < note2.priority)
								return NSOrderedDescending;
							//-- 03. 날짜없음 내림차순
							else if(note1.nodate > note2.nodate)
								return NSOrderedAscending;
							else if(note1.nodate < note2.nodate)
								return NSOrderedDescending;
							else
							{
								//-- 04. 마감일 오름차순
								Date date_1 	= note1.duedate;
								Date date_2 	= note2.duedate;
								// Earlier due date first. Status, title and creation time only
								// decide between equal due dates.
								int result = date_1.compareTo(date_2);
								if(result == 0)
								{
									//-- 05. 상태 내림차순
									if(note1.status > note2.status)
										return NSOrderedAscending;
									else if(note1.status < note2.status)
										return NSOrderedDescending;
									else
									{
										//-- 06. 제목 내림차순
										int color 	= collator.compare(note1.title, note2.title);
										// A title that collates later returns NSOrderedAscending
										// and so comes first: titles are descending.
										if(color > 0)
											return NSOrderedAscending;
										else if(color < 0)
											return NSOrderedDescending;
										
										//-- 07. 생성일 내림차순
										else if(note1.createdate != null && note2.createdate != null)
										{
											result = note2.createdate.compareTo(note1.createdate);
											if(result > 0)
											{
												return NSOrderedDescending;
											}
											else if(result < 0)
											{
												return NSOrderedAscending;
											}
										}
									}
								}
								else if(result > 0)
								{
									return NSOrderedDescending;
								}
								else
								{
									return NSOrderedAscending;
								}
							}
						}
					}
					break;
					
				case 5: // 5 : 등록일 오름차순
					// Oldest regdate first, the reverse of case 0.
					if(note1.regdate != null && note2.regdate != null)
					{
						Date date_1 	= note1.regdate;
						Date date_2 	= note2.regdate;
						int result 	= date_1.compareTo(date_2);
						return result;
					}
					break;
				case 6: // 6 : 제목순(내림차순) + 우선순위(오름차순)
					if(note1.title != null && note2.title != null)
					{
						// Titles descending, then the lower priority first when titles are equal:
						// the reverse of both keys in case 1.
						int color 	= collator.compare(note1.title, note2.title);
						if(color > 0)
							return NSOrderedAscending;
						else if(color < 0)
							return NSOrderedDescending;
						
						//-- 02. 우선순위 오름차순
						if(note1.priority < note2.priority)
							return NSOrderedAscending;
						else if(note1.priority > note2.priority)
							return NSOrderedDescending;
					}
					break;
				case 7: // 7 : 생성일 오름차순 + 제목 오름차순 + 우선순위 내림차순
					// Oldest creation time first. Ties are broken by title, A to Z, and then by
					// higher priority first; only the creation direction differs from case 2.
					if(note1.createdate != null && note2.createdate != null)
					{
						//-- 01. 생성일 오름차순
						Date date_1 	= note1.createdate;
						Date date_2 	= note2.createdate;
						int result = date_1.compareTo(date_2);
						if(result == 0) // 같으면
						{
							//-- 02. 제목순 오름차순
							int color 	= collator.compare(note1.title, note2.title);
							if(color > 0)
								return NSOrderedDescending;
							else if(color < 0)
								return NSOrderedAscending;
							else
							{
								//-- 03. 우선순위 내림차순
								if(note1.priority > note2.priority)
									return NSOrderedAscending;
								else if(note1.priority < note2.priority)
									return NSOrderedDescending;
							}
						}
						
						else if(result > 0) // note1 의 생성일이 더 늦은 경우
						{
							return NSOrderedDescending;
						}
						else // note2 의 생성일이 더 늦은 경우
						{
							return NSOrderedAscending;
						}
					}
					break;
				
				case 8: // 8 : 완료 - 날짜없음 - 마감일(내림차순) - 우선순위 - 상태 - 제목 - 생성일
					// Unchecked first, then the smaller nodate value first, then the latest due
					// date first, higher priority, higher status, title from A to Z and the oldest
					// creation time first.
					if(note1.duedate != null && note2.duedate != null)
					{
						//-- 01. 완료 여부 오름차순
						if(note1.checked > note2.checked)
							return NSOrderedDescending;
						else if(note1.checked < note2.checked)
							return NSOrderedAscending;
						else
						{
							//-- 02. 날짜없음 오름차순
							if(note1.nodate > note2.nodate)
								return NSOrderedDescending;
							else if(note1.nodate < note2.nodate)
								return NSOrderedAscending;
							else
							{
								//-- 03. 마감일 내림차순
								Date date_1 = note1.duedate;
								Date date_2 = note2.duedate;
								// Compares date_2 with date_1, so when note1 is due later the
								// result is negative and NSOrderedAscending puts note1 first.
								int result = date_2.compareTo(date_1);
								if(result == 0)
								{
									//-- 04. 우선순위 내림차순
									if(note1.priority < note2.priority)
										return NSOrderedDescending;
									else if(note1.priority > note2.priority)
										return NSOrderedAscending;
									//-- 05. 상태 내림차순
									else if(note1.status < note2.status)
										return NSOrderedDescending;
									else if(note1.status > note2.status)
										return NSOrderedAscending;
									else
									{
										//-- 06. 제목 오름차순
										int color 	= collator.compare(note1.title, note2.title);
										if(color > 0)
											return NSOrderedDescending;
										else if(color < 0)
											return NSOrderedAscending;
										
										//-- 07. 생성일 오름차순
										else if(note1.createdate != null && note2.createdate != null)
										{
											// Oldest creation first, the opposite of the final
											// tie-break in cases 3 and 4.
											result = note1.createdate.compareTo(note2.createdate);
											if(result > 0)
												return NSOrderedDescending;
											else if(result < 0)
												return NSOrderedAscending;
										}
									}
								}
								else if(result > 0)
								{
									return NSOrderedDescending;
								}
								else
								{
									return NSOrderedAscending;
								}
							}
						}
					}
					break;
					
				case 9: // 9 : 완료 - 우선순위(오름차순) - 날짜없음 - 마감일(내림차순) - 상태 - 제목 - 생성일
					// Unchecked first, then the lower priority first, the smaller nodate first,
					// the latest due date first, higher status, title from A to Z and the oldest
					// creation time first.
					if(note1.duedate != null && note2.duedate != null)
					{
						//-- 01. 완료 여부 오름차순
						if(note1.checked > note2.checked)
							return NSOrderedDescending;
						else if(note1.checked < note2.checked)
							return NSOrderedAscending;
						else
						{
							//-- 02. 우선순위 (iPriority) 오름차순 
							if(note2.priority > note1.priority)
								return NSOrderedAscending;
							else if(note2.priority < note1.priority)
								return NSOrderedDescending;
							//-- 03. 날짜없음 오름차순
							else if(note1.nodate > note2.nodate)
								return NSOrderedDescending;
							else if(note1.nodate < note2.nodate)
								return NSOrderedAscending;
							else
							{
								//-- 04. 마감일 내림차순
								Date date_1 = note1.duedate;
								Date date_2 = note2.duedate;
								int result = date_2.compareTo(date_1);
								// Equal due dates fall through to status, then title, then
								// creation time.
								if(result == 0)
								{
									//-- 05. 상태 내림차순
									if(note1.status < note2.status)
										return NSOrderedDescending;
									else if(note1.status > note2.status)
										return NSOrderedAscending;
									else
									{
										//-- 06. 제목 오름차순
										int color 	= collator.compare(note1.title, note2.title);
										if(color > 0)
											return NSOrderedDescending;
										else if(color < 0)
											return NSOrderedAscending;
										
										//-- 07. 생성일 오름차순
										else if(note1.createdate != null && note2.createdate != null)
										{
											result = note1.createdate.compareTo(note2.createdate);
											if(result > 0)
												return NSOrderedDescending;
											else if(result < 0)
												return NSOrderedAscending;
										}
									}
								}
								else if(result > 0)
								{
									return NSOrderedDescending;
								}
								else
								{
									return NSOrderedAscending;
								}
							}
						}
					}
					break;
				// Values outside 0-9 leave every pair equal, so the sort keeps the current order.
				default:
					break;
			}
			// Also reached when a needed key is null or when every compared key is equal.
			return 0;
		}
	};


    /**
     * Builds the note list for one view. It runs a single SQL query chosen by folder, date range,
     * status tab, type filter, search word and tag, then can merge calendar events and re-sort the
     * result in memory. folderidx 0 or -1 means every folder except locked ones, -2 means notes
     * stored with folderidx 0, and any other value means that one folder. The result is empty when
     * calfilter has none of the four type bits, and null when the cursor is null or a row fails to
     * read. synchronized only stops two calls of this method from sharing para, mSQL and mCursor
     * at the same time.
     */
    public synchronized ArrayList<t_Note> getNoteListByFolderIdx(
      int folderidx,
      int ordertype1,
      int ordertype2,
      int viewmode,
      Date begindate,
      Date enddate,
      int status,
      int calfilter,
      String searchword,
      String tag,
      boolean isCal
      ){

    	// Starts empty. When calfilter selects no type, the whole query block is skipped and this
    	// empty list goes into the calendar merge as it is.
    	ArrayList<t_Note> ret = new ArrayList<t_Note>();
    	
		String statusstr = null;
		String notetypestr = null;
		String searchtext = null;
		String tagtext = null;
		String searchtagtext = null;
     
		if(searchword != null && searchword.length() > 0){
			// SQL文字列リテラル用に単一引用符をエスケープする
			String word = searchword.replace("'", "''");
			// Matches the word anywhere in the title or the body. SQLite LIKE ignores ASCII case
			// and treats any % or _ the user types as wildcards.
			searchtext = " (`title` LIKE '%" + word + "%' OR `text` LIKE '%" + word + "%') ";
		}
		
		if(tag != null && tag.length() > 0){
			String tagword = tag.replace("'", "''");
			// A substring test on the stored tagids string, which holds id|name pairs joined by |.
			// Any note whose string contains the given text matches.
			tagtext = " (`tagids` LIKE '%" + tagword + "%') ";
		}
	
		// Joins both conditions with AND when both exist, uses either one alone otherwise, and
		// leaves searchtagtext null when there is neither a word nor a tag.
		if(searchtext != null && searchtext.length() > 0 && tagtext != null && tagtext.length() > 0){
			searchtagtext = " " + searchtext + " AND " + tagtext + " ";
		}else if(searchtext != null && searchtext.length() > 0){
			searchtagtext = " " + searchtext + " ";
		}else if(tagtext != null && tagtext.length() > 0){
			searchtagtext = " " + tagtext + " ";
		}
		
		// Runs the query only when at least one type bit is set. 0x0001 selects notetype 0, 0x0010
		// notetype 1, 0x1000 notetype 3 and 0x0100 notetype 4.
		if(
		 (calfilter & 0x0001) == 0x0001 ||
		 (calfilter & 0x0010) == 0x0010 ||
		 (calfilter & 0x1000) == 0x1000 ||
		 (calfilter & 0x0100) == 0x0100
		){
			if(calfilter == 0x1111){  // 全種別チェックの場合は種別で絞り込まない
				notetypestr = "";
			}else{
				// Builds an OR group from the set bits in a fixed order. For example, calfilter
				// 0x0011 gives (notetype=0 OR notetype=1), and 0x1100 gives (notetype=3 OR
				// notetype=4).
				if((calfilter & 0x0001) == 0x0001){
					notetypestr = "(notetype=0";
				}
				if((calfilter & 0x0010) == 0x0010){
					if(notetypestr != null){
						notetypestr += " OR notetype=1";
					}else{
						notetypestr = "(notetype=1";
					}
				}
				if((calfilter & 0x1000) == 0x1000){
					if(notetypestr != null){
						notetypestr += " OR notetype=3";
					}else{
						notetypestr = "(notetype=3";
					}
				}
				if((calfilter & 0x0100) == 0x0100){
					if(notetypestr != null){
						notetypestr += " OR notetype=4";
					}else{
						notetypestr = "(notetype=4";
					}
				}
							
				// Closes the parenthesis opened by whichever bit was found first.
				if(notetypestr != null){
					notetypestr += ")";
				}else{
					notetypestr = "";
				}
				
				
			}

		   String summaryquery = "";
		   
		   // List modes other than 1 and 2 also select summary. extraint2 then appears twice in
		   // the column list, which getColumnIndex still resolves. The row loop reads summary only
		   // when this prefix is not empty.
		   if(viewmode != 1 && viewmode != 2){
		     summaryquery = "summary,extraint2,";
		   }
		   
			//ノート一覧のソート順をセットします。
			String Order = null;

			// With ordertype2 0: ordertype1 1 sorts by title A to Z ignoring case, 2 by newest
			// creation, 3 and 4 use the task orders, and any other value uses newest regdate.
			if(ordertype2 == 0){
				
				switch(ordertype1){
				case 1:
					Order = "title COLLATE NOCASE ASC";
					break;
				case 2:
					Order = "createdate DESC";
					break;
				case 3:
					Order = "notetype DESC, checked ASC, nodate ASC, duedate ASC, priority DESC, status DESC, createdate DESC";
				    break;
				    
				case 4:
					Order = "checked ASC, priority DESC, nodate ASC, duedate ASC, status DESC, createdate DESC";
				    break;
				default:
					Order = "regdate DESC";
					break;
					
				}
			    
			}else{
				
				// Any other ordertype2 selects the reversed set. The in-memory sort later uses
				// para = ordertype1 + 5 for the same choice; for example ordertype1 1 becomes
				// title Z to A here and case 6 in sortNotes.
				switch(ordertype1){
				case 1:
					Order = "title COLLATE NOCASE DESC";
					break;
				case 2:
					Order = "createdate ASC";
					break;
				case 3:
					Order = "notetype DESC, checked ASC, nodate ASC, duedate DESC, priority DESC, status DESC, createdate ASC";
					break;
				case 4:
					Order = "checked ASC, priority ASC, nodate ASC, duedate DESC , status DESC, createdate ASC";
					break;
				default:
					Order = "regdate ASC";
					break;

				}
			}
	
				// A status tab adds a WHERE fragment, and 0 means no status filter. The day bounds
				// are in seconds, as the * 1000 conversions elsewhere in this method show, which
				// is the unit of the stored date columns.
				if(status != 0){
					
					long d_time1 = util.getDayBegin(new Date());  //今日
					long d_time2 = util.getDayEnd(new Date());
					
					long d_time4 = util.getNextDayBegin(new Date());  //明日
					switch(status){
					case 1:
	    		    // Tab 1: open to-dos with no date, excluding statuses -20, -15 and -5.
	    		    statusstr = "checked=0 AND notetype=1 AND nodate=1 AND status!=-20 AND status!=-15 AND status!=-5";
					break;
					
					//本日
					case 2:
	    		    	// Tab 2, today: open dated items whose due date is not 1.0E10. To-dos due
	    		    	// any time up to the end of today are included, so overdue ones appear
	    		    	// too, together with notetype 3 items dated inside today.
	    		    	statusstr = "checked=0 AND nodate=0 AND duedate!=1.0E10 AND status!=-20 AND status!=-15 AND ((duedate<=" + d_time2 + " AND notetype=1) OR (duedate>=" + d_time1 + " AND duedate<=" + d_time2 + " AND notetype=3))";
	    		    break;

	    		    case 3:
	    		    	// Tab 3: open to-dos whose status is 5.
	    		    	statusstr = "checked=0 AND notetype=1 AND status=5";
	    			    break;
					        
	    		    case 4:
    		         // Tab 4: open to-dos or notetype 3 items that are dated from the start of
    		         // tomorrow onward, carry the due value 10000000000, or have status -5,
    		         // including undated items with that status. The double concatenates as
    		         // 1.0E10, the same literal that tab 2 excludes.
    		         statusstr = "checked=0 AND (notetype=1 OR notetype=3) AND (nodate=0 OR (nodate=1 AND status=-5)) " +
    		         	"AND (duedate>=" + d_time4 + " OR duedate=" + 10000000000.0 + " OR status=-5)";
	    		    break;
	    		
	    		    case 5: //済み
	    		    	// Tab 5: to-dos counted as done, either checked or with status -20 or -15.
	    		    	statusstr = "notetype=1 AND (checked=1 OR status=-20 OR status=-15)";
	    		    break;
					default:
						
						break;
					}
				}
				// Cleared first because mSQL is an instance field that still holds the text from
				// the previous call.
				mSQL = "";
				/**
				 * フォルダ別
				 * 
				 */
				if(folderidx != 0 && folderidx != -1){
					
					// Folder -2 lists the notes stored with folderidx 0.
					if(folderidx == -2){
						
						String notetype, searchtag;
						
						notetype = "";
						// The filter fragments get a leading AND because each WHERE clause already
						// starts with a folder condition.
						if(notetypestr != null && notetypestr.length() > 0){
							notetype = "AND " + notetypestr;
						}
						
						searchtag = "";
						if(searchtagtext != null && searchtagtext.length() > 0){
							searchtag = "AND " + searchtagtext;
						}
						
						if(begindate == null){
						     // With a status tab the WHERE clause is: folder condition, status
						     // fragment, then the optional type and search filters.
						     if(status != 0){
								
								mSQL += "SELECT ";
								mSQL += "\tidx ";
								mSQL += "\t,folderidx ";
								mSQL += "\t,regdate ";
								mSQL += "\t,title ";
								mSQL += "\t,fontidx ";
								mSQL += "\t,fontsize ";
								mSQL += "\t,bgidx ";
								mSQL += "\t,settitle ";
								mSQL += "\t,"+ summaryquery +"createdate ";
								mSQL += "\t,duedate ";
								mSQL += "\t,duedate2 ";
								mSQL += "\t,notetype ";
								mSQL += "\t,priority ";
								mSQL += "\t,checked ";
								mSQL += "\t,status ";
								mSQL += "\t,nodate ";
								mSQL += "\t,html ";
								mSQL += "\t,repeatmode ";
								mSQL += "\t,alarm ";
								mSQL += "\t,extraint1 ";
								mSQL += "\t,image ";
								mSQL += "\t,draw ";
								mSQL += "\t,map ";
								mSQL += "\t,attachinfo ";
								mSQL += "\t,repeatcount ";
								mSQL += "\t,repeatunit ";
								mSQL += "\t,extraint2 ";
								mSQL += "\t,extraint3 ";
								mSQL += "\t,repeatdayofweek0 ";
								mSQL += "\t,repeatdayofweek1 ";
								mSQL += "\t,repeatdayofweek2 ";
								mSQL += "\t,repeatdayofweek3 ";
								mSQL += "\t,repeatdayofweek4 ";
								mSQL += "\t,repeatdayofweek5 ";
								mSQL += "\t,repeatdayofweek6 ";
								mSQL += "\t,alarmeveryday ";
								mSQL += "\t,alarmvalcount ";
								mSQL += "\t,alarmvalunit ";
								mSQL += "\t,editlock ";
								mSQL += "FROM ";
								mSQL += "\tnote ";
								mSQL += "WHERE ";
								mSQL += "\tfolderidx=0 AND ";
								// statusstr is null for a status outside 1-5, and it is
								// concatenated here as it stands.
								mSQL += "\t"+ statusstr +" ";
								mSQL += "\t"+ notetype +" ";
								mSQL += "\t"+ searchtag +" ";
								mSQL += "ORDER BY ";
								mSQL += "\t"+ Order +" ";
								
						     }else if((notetype != null && !notetype.equals("")) || (searchtag != null && !searchtag.equals(""))) {
								
								mSQL += "SELECT ";
								mSQL += "\tidx ";
								mSQL += "\t,folderidx ";
								mSQL += "\t,regdate ";
								mSQL += "\t,title ";
								mSQL += "\t,fontidx ";
								mSQL += "\t,fontsize ";
								mSQL += "\t,bgidx ";
								mSQL += "\t,settitle ";
								mSQL += "\t,"+ summaryquery +"createdate ";
								mSQL += "\t,duedate ";
								mSQL += "\t,duedate2 ";
								mSQL += "\t,notetype ";
								mSQL += "\t,priority ";
								mSQL += "\t,checked ";
								mSQL += "\t,status ";
								mSQL += "\t,nodate ";
								mSQL += "\t,html ";
								mSQL += "\t,repeatmode ";
								mSQL += "\t,alarm ";
								mSQL += "\t,extraint1 ";
								mSQL += "\t,image ";
								mSQL += "\t,draw ";
								mSQL += "\t,map ";
								mSQL += "\t,attachinfo ";
								mSQL += "\t,repeatcount ";
								mSQL += "\t,repeatunit ";
								mSQL += "\t,extraint2 ";
								mSQL += "\t,extraint3 ";
								mSQL += "\t,repeatdayofweek0 ";
								mSQL += "\t,repeatdayofweek1 ";
								mSQL += "\t,repeatdayofweek2 ";
								mSQL += "\t,repeatdayofweek3 ";
								mSQL += "\t,repeatdayofweek4 ";
								mSQL += "\t,repeatdayofweek5 ";
								mSQL += "\t,repeatdayofweek6 ";
								mSQL += "\t,alarmeveryday ";
								mSQL += "\t,alarmvalcount ";
								mSQL += "\t,alarmvalunit ";
								mSQL += "\t,editlock ";
								mSQL += "FROM ";
								mSQL += "\tnote ";
								mSQL += "WHERE ";
								mSQL += "\tfolderidx=0 ";
								mSQL += "\t"+ notetype +" ";
								mSQL += "\t"+ searchtag +" ";
								mSQL += "ORDER BY ";
								mSQL += "\t"+ Order +" ";
								
						     }else{
									mSQL += "SELECT ";
									mSQL += "\tidx ";
									mSQL += "\t,folderidx ";
									mSQL += "\t,regdate ";
									mSQL += "\t,title ";
									mSQL += "\t,fontidx ";
									mSQL += "\t,fontsize ";
									mSQL += "\t,bgidx ";
									mSQL += "\t,settitle ";
									mSQL += "\t,"+ summaryquery +"createdate ";
									mSQL += "\t,duedate ";
									mSQL += "\t,duedate2 ";
									mSQL += "\t,notetype ";
									mSQL += "\t,priority ";
									mSQL += "\t,checked ";
									mSQL += "\t,status ";
									mSQL += "\t,nodate ";
									mSQL += "\t,html ";
									mSQL += "\t,repeatmode ";
									mSQL += "\t,alarm ";
									mSQL += "\t,extraint1 ";
									mSQL += "\t,image ";
									mSQL += "\t,draw ";
									mSQL += "\t,map ";
									mSQL += "\t,attachinfo ";
									mSQL += "\t,repeatcount ";
									mSQL += "\t,repeatunit ";
									mSQL += "\t,extraint2 ";
									mSQL += "\t,extraint3 ";
									mSQL += "\t,repeatdayofweek0 ";
									mSQL += "\t,repeatdayofweek1 ";
									mSQL += "\t,repeatdayofweek2 ";
									mSQL += "\t,repeatdayofweek3 ";
									mSQL += "\t,repeatdayofweek4 ";
									mSQL += "\t,repeatdayofweek5 ";
									mSQL += "\t,repeatdayofweek6 ";
									mSQL += "\t,alarmeveryday ";
									mSQL += "\t,alarmvalcount ";
									mSQL += "\t,alarmvalunit ";
									mSQL += "\t,editlock ";
									mSQL += "FROM ";
									mSQL += "\tnote ";
									mSQL += "WHERE ";
									mSQL += "\tfolderidx=0 ";
									mSQL += "ORDER BY ";
									mSQL += "\t"+ Order +" ";
									
							
							 }
						     
					   }else{   //期間検索
							// Range search. The millisecond dates are divided by 1000 to compare
							// with the stored second values. Undated entries and notetype 0 match
							// by creation time, and dated to-dos and notetype 3 items match by due
							// time. The status filter is not applied here, and enddate must be
							// non-null whenever begindate is.
							long cre_from = begindate.getTime() / 1000;
							long cre_to = enddate.getTime() / 1000;
							
							// The first half opens two parentheses and ends with OR; the second
							// half closes both, so together they form one condition joined to the
							// folder test by AND.
							String cre_from_qry = "\t(((nodate=1 OR notetype=0) AND createdate>=" + cre_from + " AND createdate<=" + cre_to + ") OR ";
							String cre_to_qry = "\t((notetype=1 OR notetype=3) AND nodate=0 AND duedate>=" + cre_from + " AND duedate<=" + cre_to + ")) ";
							
								mSQL += "SELECT ";
								mSQL += "\tidx ";
								mSQL += "\t,folderidx ";
								mSQL += "\t,regdate ";
								mSQL += "\t,title ";
								mSQL += "\t,fontidx ";
								mSQL += "\t,fontsize ";
								mSQL += "\t,bgidx ";
								mSQL += "\t,settitle ";
								mSQL += "\t,"+ summaryquery + "createdate ";
								mSQL += "\t,duedate ";
								mSQL += "\t,duedate2 ";
								mSQL += "\t,notetype ";
								mSQL += "\t,priority ";
								mSQL += "\t,checked ";
								mSQL += "\t,status ";
								mSQL += "\t,nodate ";
								mSQL += "\t,html ";
								mSQL += "\t,repeatmode ";
								mSQL += "\t,alarm ";
								mSQL += "\t,extraint1 ";
								mSQL += "\t,image ";
								mSQL += "\t,draw ";
								mSQL += "\t,map ";
								mSQL += "\t,attachinfo ";
								mSQL += "\t,repeatcount ";
								mSQL += "\t,repeatunit ";
								mSQL += "\t,extraint2 ";
								mSQL += "\t,extraint3 ";
								mSQL += "\t,repeatdayofweek0 ";
								mSQL += "\t,repeatdayofweek1 ";
								mSQL += "\t,repeatdayofweek2 ";
								mSQL += "\t,repeatdayofweek3 ";
								mSQL += "\t,repeatdayofweek4 ";
								mSQL += "\t,repeatdayofweek5 ";
								mSQL += "\t,repeatdayofweek6 ";
								mSQL += "\t,alarmeveryday ";
								mSQL += "\t,alarmvalcount ";
								mSQL += "\t,alarmvalunit ";
								mSQL += "\t,editlock ";
								mSQL += "FROM ";
								mSQL += "\tnote ";
								mSQL += "WHERE ";
								mSQL += "\tfolderidx=0 AND ";
								mSQL += cre_from_qry;
								mSQL += cre_to_qry;
								mSQL += "\t"+ notetype +" ";
								mSQL += "\t"+ searchtag +" ";
								mSQL += "ORDER BY ";
								mSQL += "\t"+ Order +" ";
						   
					       }
					}else{
						// Any other folder index: the same three query shapes as above, with the
						// folder test set to the requested folder.
						String notetype, searchtag;
						
						notetype = "";
						if(notetypestr != null && notetypestr.length() > 0){
							notetype = "AND " + notetypestr;
						}
						
						searchtag = "";
						if(searchtagtext != null && searchtagtext.length() > 0){
							searchtag = "AND " + searchtagtext;
						}
						
						if(begindate == null){
						     // Status query for a single folder, built the same way as the folder
						     // -2 one.
						     if(status != 0){
								
								mSQL += "SELECT ";
								mSQL += "\tidx ";
								mSQL += "\t,folderidx ";
								mSQL += "\t,regdate ";
								mSQL += "\t,title ";
								mSQL += "\t,fontidx ";
								mSQL += "\t,fontsize ";
								mSQL += "\t,bgidx ";
								mSQL += "\t,settitle ";
								mSQL += "\t,"+ summaryquery +"createdate ";
								mSQL += "\t,duedate ";
								mSQL += "\t,duedate2 ";
								mSQL += "\t,notetype ";
								mSQL += "\t,priority ";
								mSQL += "\t,checked ";
								mSQL += "\t,status ";
								mSQL += "\t,nodate ";
								mSQL += "\t,html ";
								mSQL += "\t,repeatmode ";
								mSQL += "\t,alarm ";
								mSQL += "\t,extraint1 ";
								mSQL += "\t,image ";
								mSQL += "\t,draw ";
								mSQL += "\t,map ";
								mSQL += "\t,attachinfo ";
								mSQL += "\t,repeatcount ";
								mSQL += "\t,repeatunit ";
								mSQL += "\t,extraint2 ";
								mSQL += "\t,extraint3 ";
								mSQL += "\t,repeatdayofweek0 ";
								mSQL += "\t,repeatdayofweek1 ";
								mSQL += "\t,repeatdayofweek2 ";
								mSQL += "\t,repeatdayofweek3 ";
								mSQL += "\t,repeatdayofweek4 ";
								mSQL += "\t,repeatdayofweek5 ";
								mSQL += "\t,repeatdayofweek6 ";
								mSQL += "\t,alarmeveryday ";
								mSQL += "\t,alarmvalcount ";
								mSQL += "\t,alarmvalunit ";
								mSQL += "\t,editlock ";
								mSQL += "FROM ";
								mSQL += "\tnote ";
								mSQL += "WHERE ";
								mSQL += "\tfolderidx=" + folderidx + " AND ";
								mSQL += "\t"+ statusstr +" ";
								mSQL += "\t"+ notetype +" ";
								mSQL += "\t"+ searchtag +" ";
								mSQL += "ORDER BY ";
								mSQL += "\t"+ Order +" ";
								
						     }else{
								
									// Without a status tab, notetype and searchtag may both be
									// empty strings, which leaves only the folder condition.
									mSQL += "SELECT ";
									mSQL += "\tidx ";
									mSQL += "\t,folderidx ";
									mSQL += "\t,regdate ";
									mSQL += "\t,title ";
									mSQL += "\t,fontidx ";
									mSQL += "\t,fontsize ";
									mSQL += "\t,bgidx ";
									mSQL += "\t,settitle ";
									mSQL += "\t,"+ summaryquery +"createdate ";
									mSQL += "\t,duedate ";
									mSQL += "\t,duedate2 ";
									mSQL += "\t,notetype ";
									mSQL += "\t,priority ";
									mSQL += "\t,checked ";
									mSQL += "\t,status ";
									mSQL += "\t,nodate ";
									mSQL += "\t,html ";
									mSQL += "\t,repeatmode ";
									mSQL += "\t,alarm ";
									mSQL += "\t,extraint1 ";
									mSQL += "\t,image ";
									mSQL += "\t,draw ";
									mSQL += "\t,map ";
									mSQL += "\t,attachinfo ";
									mSQL += "\t,repeatcount ";
									mSQL += "\t,repeatunit ";
									mSQL += "\t,extraint2 ";
									mSQL += "\t,extraint3 ";
									mSQL += "\t,repeatdayofweek0 ";
									mSQL += "\t,repeatdayofweek1 ";
									mSQL += "\t,repeatdayofweek2 ";
									mSQL += "\t,repeatdayofweek3 ";
									mSQL += "\t,repeatdayofweek4 ";
									mSQL += "\t,repeatdayofweek5 ";
									mSQL += "\t,repeatdayofweek6 ";
									mSQL += "\t,alarmeveryday ";
									mSQL += "\t,alarmvalcount ";
									mSQL += "\t,alarmvalunit ";
									mSQL += "\t,editlock ";
									mSQL += "FROM ";
									mSQL += "\tnote ";
									mSQL += "WHERE ";
									mSQL += "\tfolderidx=" + folderidx + " ";
									mSQL += "\t" + notetype + " ";
									mSQL += "\t" + searchtag + " ";
									mSQL += "ORDER BY ";
									mSQL += "\t"+ Order +" ";
								
							
							 }
						     
					   }else{   //期間検索
							// Same range rule as the folder -2 branch, limited to this folder.
							long cre_from = begindate.getTime() / 1000;
							long cre_to = enddate.getTime() / 1000;
							
							String cre_from_qry = "\t(((nodate=1 OR notetype=0) AND createdate>=" + cre_from + " AND createdate<=" + cre_to + ") OR ";
							String cre_to_qry = "\t((notetype=1 OR notetype=3) AND nodate=0 AND duedate>=" + cre_from + " AND duedate<=" + cre_to + ")) ";
							
								mSQL += "SELECT ";
								mSQL += "\tidx ";
								mSQL += "\t,folderidx ";
								mSQL += "\t,regdate ";
								mSQL += "\t,title ";
								mSQL += "\t,fontidx ";
								mSQL += "\t,fontsize ";
								mSQL += "\t,bgidx ";
								mSQL += "\t,settitle ";
								mSQL += "\t,"+ summaryquery + "createdate ";
								mSQL += "\t,duedate ";
								mSQL += "\t,duedate2 ";
								mSQL += "\t,notetype ";
								mSQL += "\t,priority ";
								mSQL += "\t,checked ";
								mSQL += "\t,status ";
								mSQL += "\t,nodate ";
								mSQL += "\t,html ";
								mSQL += "\t,repeatmode ";
								mSQL += "\t,alarm ";
								mSQL += "\t,extraint1 ";
								mSQL += "\t,image ";
								mSQL += "\t,draw ";
								mSQL += "\t,map ";
								mSQL += "\t,attachinfo ";
								mSQL += "\t,repeatcount ";
								mSQL += "\t,repeatunit ";
								mSQL += "\t,extraint2 ";
								mSQL += "\t,extraint3 ";
								mSQL += "\t,repeatdayofweek0 ";
								mSQL += "\t,repeatdayofweek1 ";
								mSQL += "\t,repeatdayofweek2 ";
								mSQL += "\t,repeatdayofweek3 ";
								mSQL += "\t,repeatdayofweek4 ";
								mSQL += "\t,repeatdayofweek5 ";
								mSQL += "\t,repeatdayofweek6 ";
								mSQL += "\t,alarmeveryday ";
								mSQL += "\t,alarmvalcount ";
								mSQL += "\t,alarmvalunit ";
								mSQL += "\t,editlock ";
								mSQL += "FROM ";
								mSQL += "\tnote ";
								mSQL += "WHERE ";
								mSQL += "\tfolderidx=" + folderidx + " AND ";
								mSQL += cre_from_qry;
								mSQL += cre_to_qry;
								mSQL += "\t"+ notetype +" ";
								mSQL += "\t"+ searchtag +" ";
								mSQL += "ORDER BY ";
								mSQL += "\t"+ Order +" ";
						   
					       }
						
					
						
					}
					
					
				}else{   //ALLの場合
					
					// All-folders branch, used for folderidx 0 and -1.
					if(begindate == null){
					     if(status != 0){
							
							String notetype, searchtag;
							
							notetype = "";
							if(notetypestr != null && notetypestr.length() > 0){
								notetype = "AND " + notetypestr;
							}
							
							searchtag = "";
							if(searchtagtext != null && searchtagtext.length() > 0){
								searchtag = "AND " + searchtagtext;
							}
							
							mSQL += "SELECT ";
							mSQL += "\tidx ";
							mSQL += "\t,folderidx ";
							mSQL += "\t,regdate ";
							mSQL += "\t,title ";
							mSQL += "\t,fontidx ";
							mSQL += "\t,fontsize ";
							mSQL += "\t,bgidx ";
							mSQL += "\t,settitle ";
							mSQL += "\t,"+ summaryquery +"createdate ";
							mSQL += "\t,duedate ";
							mSQL += "\t,duedate2 ";
							mSQL += "\t,notetype ";
							mSQL += "\t,priority ";
							mSQL += "\t,checked ";
							mSQL += "\t,status ";
							mSQL += "\t,nodate ";
							mSQL += "\t,html ";
							mSQL += "\t,repeatmode ";
							mSQL += "\t,alarm ";
							mSQL += "\t,extraint1 ";
							mSQL += "\t,image ";
							mSQL += "\t,draw ";
							mSQL += "\t,map ";
							mSQL += "\t,attachinfo ";
							mSQL += "\t,repeatcount ";
							mSQL += "\t,repeatunit ";
							mSQL += "\t,extraint2 ";
							mSQL += "\t,extraint3 ";
							mSQL += "\t,repeatdayofweek0 ";
							mSQL += "\t,repeatdayofweek1 ";
							mSQL += "\t,repeatdayofweek2 ";
							mSQL += "\t,repeatdayofweek3 ";
							mSQL += "\t,repeatdayofweek4 ";
							mSQL += "\t,repeatdayofweek5 ";
							mSQL += "\t,repeatdayofweek6 ";
							mSQL += "\t,alarmeveryday ";
							mSQL += "\t,alarmvalcount ";
							mSQL += "\t,alarmvalunit ";
							mSQL += "\t,editlock ";
							// folderlock is the lock flag of the note's folder, or 0 when no
							// folder row matches. SQLite lets WHERE refer to this alias from the
							// select list, and that test hides notes in locked folders.
							mSQL += "\t,IFNULL(( SELECT notefolder.lock FROM notefolder WHERE folderidx = notefolder.idx ),0) as folderlock ";
							mSQL += "FROM ";
							mSQL += "\tnote ";
							mSQL += "WHERE ";
							mSQL += "\t(folderlock <> 1) AND ";
							mSQL += "\t"+ statusstr +" ";
							mSQL += "\t"+ notetype +" ";
							mSQL += "\t"+ searchtag +" ";
							mSQL += "ORDER BY ";
							mSQL += "\t"+ Order +" ";
							
							
							
					     }else{
							
							// WHERE句は(folderlock <> 1)で始まるため、条件はANDで連結する
							String notetype, searchtag;
							
							notetype = "";
							if(notetypestr != null && notetypestr.length() > 0){
								notetype = "AND " + notetypestr;
							}
							
							searchtag = "";
							if(searchtagtext != null && searchtagtext.length() > 0){
								searchtag = "AND " + searchtagtext;
							}
	
							mSQL += "SELECT ";
							mSQL += "\tidx ";
							mSQL += "\t,folderidx ";
							mSQL += "\t,regdate ";
							mSQL += "\t,title ";
							mSQL += "\t,fontidx ";
							mSQL += "\t,fontsize ";
							mSQL += "\t,bgidx ";
							mSQL += "\t,settitle ";
							mSQL += "\t,"+ summaryquery +"createdate ";
							mSQL += "\t,duedate ";
							mSQL += "\t,duedate2 ";
							mSQL += "\t,notetype ";
							mSQL += "\t,priority ";
							mSQL += "\t,checked ";
							mSQL += "\t,status ";
							mSQL += "\t,nodate ";
							mSQL += "\t,html ";
							mSQL += "\t,repeatmode ";
							mSQL += "\t,alarm ";
							mSQL += "\t,extraint1 ";
							mSQL += "\t,image ";
							mSQL += "\t,draw ";
							mSQL += "\t,map ";
							mSQL += "\t,attachinfo ";
							mSQL += "\t,repeatcount ";
							mSQL += "\t,repeatunit ";
							mSQL += "\t,extraint2 ";
							mSQL += "\t,extraint3 ";
							mSQL += "\t,repeatdayofweek0 ";
							mSQL += "\t,repeatdayofweek1 ";
							mSQL += "\t,repeatdayofweek2 ";
							mSQL += "\t,repeatdayofweek3 ";
							mSQL += "\t,repeatdayofweek4 ";
							mSQL += "\t,repeatdayofweek5 ";
							mSQL += "\t,repeatdayofweek6 ";
							mSQL += "\t,alarmeveryday ";
							mSQL += "\t,alarmvalcount ";
							mSQL += "\t,alarmvalunit ";
							mSQL += "\t,editlock ";
							mSQL += "\t,IFNULL(( SELECT notefolder.lock FROM notefolder WHERE folderidx = notefolder.idx ),0) as folderlock ";
							// The same query written on one line. Its WHERE starts with the lock
							// test, so the optional filters join with AND.
							mSQL += "FROM note WHERE (folderlock <> 1) " +notetype + " " + searchtag + " ORDER BY " + Order;
						 }
					     
				   }else{   //期間検索
						long cre_from = begindate.getTime() / 1000;
						long cre_to = enddate.getTime() / 1000;
						
						// Same range rule as the folder branches, arranged so that the lock test
						// comes first.
						String cre_from_qry = "(((nodate=1 OR notetype=0) AND createdate>=" + cre_from + " AND createdate<=" + cre_to + ") ";
						String cre_to_qry = "OR ((notetype=1 OR notetype=3) AND nodate=0 AND duedate>=" + cre_from + " AND duedate<=" + cre_to + ")) ";
						
						String notetype, searchtag;
						
						notetype = "";
						if(notetypestr != null && notetypestr.length() > 0){
							notetype = "AND " + notetypestr;
						}
						
						searchtag = "";
						if(searchtagtext != null && searchtagtext.length() > 0){
							searchtag = "AND " + searchtagtext;
						}
						mSQL += "SELECT ";
						mSQL += "\tidx ";
						mSQL += "\t,folderidx ";
						mSQL += "\t,regdate ";
						mSQL += "\t,title ";
						mSQL += "\t,fontidx ";
						mSQL += "\t,fontsize ";
						mSQL += "\t,bgidx ";
						mSQL += "\t,settitle ";
						mSQL += "\t,"+ summaryquery +"createdate ";
						mSQL += "\t,duedate ";
						mSQL += "\t,duedate2 ";
						mSQL += "\t,notetype ";
						mSQL += "\t,priority ";
						mSQL += "\t,checked ";
						mSQL += "\t,status ";
						mSQL += "\t,nodate ";
						mSQL += "\t,html ";
						mSQL += "\t,repeatmode ";
						mSQL += "\t,alarm ";
						mSQL += "\t,extraint1 ";
						mSQL += "\t,image ";
						mSQL += "\t,draw ";
						mSQL += "\t,map ";
						mSQL += "\t,attachinfo ";
						mSQL += "\t,repeatcount ";
						mSQL += "\t,repeatunit ";
						mSQL += "\t,extraint2 ";
						mSQL += "\t,extraint3 ";
						mSQL += "\t,repeatdayofweek0 ";
						mSQL += "\t,repeatdayofweek1 ";
						mSQL += "\t,repeatdayofweek2 ";
						mSQL += "\t,repeatdayofweek3 ";
						mSQL += "\t,repeatdayofweek4 ";
						mSQL += "\t,repeatdayofweek5 ";
						mSQL += "\t,repeatdayofweek6 ";
						mSQL += "\t,alarmeveryday ";
						mSQL += "\t,alarmvalcount ";
						mSQL += "\t,alarmvalunit ";
						mSQL += "\t,editlock ";
						mSQL += "\t,IFNULL(( SELECT notefolder.lock FROM notefolder WHERE folderidx = notefolder.idx ),0) as folderlock ";	
						mSQL += "FROM ";
						mSQL += "\tnote ";
						mSQL += "WHERE ";
						mSQL += "\t(folderlock <> 1) AND " + cre_from_qry;
						mSQL += "\t" + cre_to_qry;
						mSQL += "\t"+ notetype +" ";
						mSQL += "\t"+ searchtag +" ";
						mSQL += "ORDER BY ";
						mSQL += "\t"+ Order +" ";
				   }
					
				   
				}

			// Needs a successful openDB, because mDB is used as it is.
			mCursor = mDB.rawQuery(mSQL, null);
		        
			int idx;
			
			// Each row becomes a t_Note. Stored dates are seconds and become Date values through *
			// 1000, so 1337449980 becomes the millisecond time 1337449980000.
			if(mCursor != null){
				
				while(mCursor.moveToNext()) {
		            try {
		            	t_Note data_note = new t_Note();
		            	
		            	idx = mCursor.getInt(mCursor.getColumnIndex("idx"));
		            	data_note.idx = idx;
		            	
		            	idx = mCursor.getInt(mCursor.getColumnIndex("folderidx"));
		            	data_note.folderidx = idx;
						
						// パスコードロック中はロックされたフォルダのノートを除外する
						if(folderidx == 0){
						   try{
						      // Applies only to the all-folders list with folderidx 0 (not -1) and
						      // a four-character passcode. Each note's folder comes from
						      // G.App.getFolderFromArray, and notes in locked folders are skipped.
						      // Any exception in this check, such as a folder missing from that
						      // array, is swallowed and the note is kept.
						      if(mgr_App.g_passcodeLock.length() == 4){
						    	  
						    	  t_Folder data_folder  = G.App.getFolderFromArray(data_note.folderidx);
					    	  
						    	  if(data_folder.lock == true){
						    		  continue;
						    	  }
						      }
						   }catch(Exception e){
								  
						   }
						}

		            	
		            	long regdate = mCursor.getLong(mCursor.getColumnIndex("regdate"));
		            	data_note.regdate = new Date(regdate * 1000);
		            	
		            	long createdate = mCursor.getLong(mCursor.getColumnIndex("createdate"));
		            	data_note.createdate = new Date(createdate * 1000);
		            	
		            	long duedate = mCursor.getLong(mCursor.getColumnIndex("duedate"));
		            	data_note.duedate = new Date(duedate * 1000);
		            	
		            	long duedate2 = mCursor.getLong(mCursor.getColumnIndex("duedate2"));
		            	data_note.duedate2 = new Date(duedate2 * 1000);
		            	
		            	String tit = mCursor.getString(mCursor.getColumnIndex("title"));
		            	data_note.title =tit;
		            	
		            	
		            	//summaryを取得していない場合は読み込まない
		            	if(summaryquery != null && summaryquery.length() > 0){
		            		
		            		String summaryorg = mCursor.getString(mCursor.getColumnIndex("summary"));
			            	data_note.summary = summaryorg;
		            	}
		            	
		            	idx = mCursor.getInt(mCursor.getColumnIndex("fontidx"));
		            	data_note.fontidx = idx;
		            	
		            	idx = mCursor.getInt(mCursor.getColumnIndex("fontsize"));
		            	data_note.fontsize = idx;
		            	
		            	idx = mCursor.getInt(mCursor.getColumnIndex("bgidx"));
		            	data_note.bgidx = idx;
		            	
		            	idx = mCursor.getInt(mCursor.getColumnIndex("settitle"));
		            	data_note.settitle = idx;
		            	
		            	idx = mCursor.getInt(mCursor.getColumnIndex("notetype"));
		            	data_note.notetype = idx;
		            	
		            	idx = mCursor.getInt(mCursor.getColumnIndex("priority"));
		            	data_note.priority = idx;
		            	
		     	        idx = mCursor.getInt(mCursor.getColumnIndex("checked"));
		     	        data_note.checked = idx;

		     	        idx = mCursor.getInt(mCursor.getColumnIndex("status"));
		     	        data_note.status = idx;
		     	        
		     	       idx = mCursor.getInt(mCursor.getColumnIndex("nodate"));
		     	       data_note.nodate = idx;

		     	        
		     	        idx = mCursor.getInt(mCursor.getColumnIndex("html"));
		     	        data_note.html = idx;
		     	        
		     	        idx = mCursor.getInt(mCursor.getColumnIndex("extraint1"));
		     	        data_note.extraint1 = idx;
		     	        
		     	        idx = mCursor.getInt(mCursor.getColumnIndex("extraint2"));
		     	        data_note.extraint2 = idx;
		     	        
		     	       idx = mCursor.getInt(mCursor.getColumnIndex("extraint3"));
		     	       data_note.extraint3 = idx;
		     	        
		     	        idx = mCursor.getInt(mCursor.getColumnIndex("repeatmode"));
		     	        data_note.repeatmode = idx;
		     	        
		     	        idx = mCursor.getInt(mCursor.getColumnIndex("repeatcount"));
		     	        data_note.repeatcount = idx;
		     	        
		     	        idx = mCursor.getInt(mCursor.getColumnIndex("repeatunit"));
		     	        data_note.repeatunit = idx;
		     	        
		     	        // Weekday repeat flags are stored as 0 or 1 and read as true only for
		     	        // exactly 1.
		     	        data_note.repeatdayofweek0 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek0")) == 1 ? true : false;
		     	        data_note.repeatdayofweek1 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek1")) == 1 ? true : false;
		     	        data_note.repeatdayofweek2 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek2")) == 1 ? true : false;
		     	        data_note.repeatdayofweek3 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek3")) == 1 ? true : false;
		     	        data_note.repeatdayofweek4 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek4")) == 1 ? true : false;
		     	        data_note.repeatdayofweek5 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek5")) == 1 ? true : false;
		     	        data_note.repeatdayofweek6 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek6")) == 1 ? true : false;
		     	        
		     	        // The alarm flag follows the same rule: only 1 counts as set.
		     	        data_note.alarm = mCursor.getInt(mCursor.getColumnIndex("alarm")) == 1 ? true : false;
		     	        
		     	        idx = mCursor.getInt(mCursor.getColumnIndex("alarmeveryday"));
		     	        data_note.alarmeveryday = idx;
		     	        		     	        
		     	        idx = mCursor.getInt(mCursor.getColumnIndex("alarmvalcount"));
		     	        data_note.alarmvalcount = idx;
		     	        
		     	        idx = mCursor.getInt(mCursor.getColumnIndex("alarmvalunit"));
		     	        data_note.alarmvalunit = idx;
		     	        
		     	        idx = mCursor.getInt(mCursor.getColumnIndex("editlock"));
		     	        data_note.editlock = idx;
		     	        
		     	        String image = mCursor.getString(mCursor.getColumnIndex("image"));
		     	        data_note.image = image;
		     	        
		     	        String draw = mCursor.getString(mCursor.getColumnIndex("draw"));
		     	        data_note.draw = draw;
		     	        
		     	        String map = mCursor.getString(mCursor.getColumnIndex("map"));
		     	        data_note.map = map;
		     	        
		     	        String attach = mCursor.getString(mCursor.getColumnIndex("attachinfo"));
		     	        data_note.attachinfo = attach;

		            	ret.add(data_note);
		            	
		            } catch(Exception e) {
		            	// One unreadable row discards everything: ret becomes null, the loop
		            	// stops, and because ret is null the calendar merge below is skipped.
		            	e.printStackTrace();
		            	ret = null;
		            	break;
		            }
					
				}
	
				mCursor.close();
			}else{
				// A null cursor also gives a null result.
				ret = null;
			}
		}
			
		// The calendar merge runs only for calendar-capable views and only when the note query did
		// not fail, because the events are appended to ret.
		if(isCal && ret != null){
					
			ArrayList<t_Note> eventarray = null;
			
			    // With a status tab, only tab 2 (today) and tab 4 (from tomorrow) bring in events,
			    // and neither does when a tag filter is set.
			    if(status != 0){
						
					// Second-based day bounds, turned into Date values with * 1000 in the calls
					// below.
					long d_time1 = util.getDayBegin(new Date());  //今日
					long d_time2 = util.getDayEnd(new Date());
					
					long d_time4 = util.getNextDayBegin(new Date());
					long d_time5 = util.getNextDayEnd(new Date());
					
	    			switch(status){
				
					case 2: //本日
						
						if(tag != null && tag.length() > 0){
							break;
						}
						
						// Events from the start to the end of today.
						eventarray = this.getEventByFilter(calfilter, folderidx, new Date(d_time1 * 1000), new Date(d_time2 * 1000), viewmode == 2 ? 1 : 0, searchword);
						break;
					
					case 4: //未来
						if(tag != null && tag.length() > 0){
							break;
						}
						
						//明日をセット
						eventarray = this.getEventByFilter(calfilter, folderidx, new Date(d_time4 * 1000), new Date((d_time5 + 24 * 60) * 1000), viewmode == 2 ? 1 : 0, searchword);
					    break;

					default:
						break;
					}
			    }else if(tag == null || tag.length() <= 0){
					//タグ検索の場合、カレンダーセクションは検索しないようにする
				    eventarray = this.getEventByFilter(calfilter, folderidx, begindate, enddate, viewmode == 2 ? 1 : 0, searchword);
			    }
			    
				
			    // Events are appended after the notes; the sort below decides their final
			    // position.
			    if(eventarray != null && eventarray.size() > 0){
			    	
			    	for(int i = 0; i < eventarray.size(); i++ ){
			    		
			    		ret.add(eventarray.get(i));
			    	}

			    }

			    // Re-sorts notes and events together, because the SQL ORDER BY only ordered the
			    // notes. For example, ordertype1 2 with ordertype2 1 sets para to 7, oldest
			    // creation first, which is the in-memory counterpart of createdate ASC.
			    if(ordertype2 == 0){
			    	para = ordertype1;
			    	Collections.sort(ret, sortNotes);
			    }else{
			    	para = ordertype1 + 5;
			    	Collections.sort(ret, sortNotes);
			    }
		}
		// When isCal is false the list keeps only the SQL order.
		return ret;
    }

	
	/**
	 * Reads device calendar instances that overlap a range and turns each one into a pseudo-note
	 * with createNewNoteByEvent. When begindate is null, the range runs from the start of today to
	 * the bound given by util.getDay2Mon, and a looser condition is used: any instance that begins
	 * or ends from the start of today onward. searchstr keeps only events whose title contains it.
	 * Returns an empty list, never null, when the provider fails.
	 */
	public ArrayList<t_Note> getEventByFilter(int calfilter, int folderidx, Date begindate, Date enddate, int smode, String searchstr) {
    	boolean isselecteddate = true;
    	// A null begindate also replaces any enddate that was passed in; both bounds then come
    	// from today.
    	if (begindate == null) {
    		isselecteddate = false;
        	Date today = new Date();
        	long start = util.getDayBegin(today);
        	long end = util.getDay2Mon(today);
        	begindate = new Date(start*1000);
        	enddate = new Date(end*1000);
    	}
    	
    	ArrayList<t_Note> retarray = new ArrayList<t_Note>();
    	ArrayList<d_EventCalendar> posarray = new ArrayList<d_EventCalendar>();
    	
    	Cursor c = null;
    	try {
        	{
        		Calendar tempCal = Calendar.getInstance();
        		// tDate is the start of today in milliseconds. Only the looser condition sel_2
        		// uses it.
        		Date tDate = new Date(util.getDayBegin(tempCal.getTime())*1000l);
		        
        		// Overlap test: the instance begins inside the range, or begins before begindate
        		// or enddate and is still running at that moment. For all-day instances one day,
        		// 86,400,000 ms, is taken off the end first. Only calendars with an access level
        		// above 500 and instances not marked deleted count.
        		String sel_1 =
        			"("
        			+"(begin >= ? AND begin <= ?)"
        			+" OR "
        			+"(begin <= ? AND ((end >= ? AND allDay <> 1) OR ((end-((1000*60*60*24))) >= ? AND allDay == 1)))"
        			+" OR "
        			+"(begin <= ? AND ((end >= ? AND allDay <> 1) OR ((end-((1000*60*60*24))) >= ? AND allDay == 1)))"
        			+") AND calendar_access_level > 500 AND deleted == 0";
    
        		// Used when no date was given: any instance beginning or ending from the start of
        		// today onward, with the same calendar restrictions.
        		String sel_2 = "(begin >= ? OR end >= ?) AND calendar_access_level > 500 AND deleted == 0"; 
        		String[] sela_1 = null;

        		// Eight values for the eight ? marks, in order: begin, end, then begin three
        		// times, then end three times.
        		sela_1 = new String[] {
		        		new StringBuilder().append(begindate.getTime()).toString(),
		        		new StringBuilder().append(enddate.getTime()).toString(),
		        		new StringBuilder().append(begindate.getTime()).toString(),
		        		new StringBuilder().append(begindate.getTime()).toString(),
		        		new StringBuilder().append(begindate.getTime()).toString(),
		        		new StringBuilder().append(enddate.getTime()).toString(),
		        		new StringBuilder().append(enddate.getTime()).toString(),
		        		new StringBuilder().append(enddate.getTime()).toString()
		        		}; //날짜 설정
		        		
        		String[] sela_2 = new String[] {
		        		new StringBuilder().append(tDate.getTime()).toString(),
		        		new StringBuilder().append(tDate.getTime()).toString()
		        		};

        		// The LIMIT rides on the sort string, so at most 100 instances come back, earliest
        		// first.
        		String orderBy = "begin ASC limit 100 ";
        		Uri.Builder builder = C.URI_CALENDAR_INSTANCES.buildUpon();
        		// The two ids appended to the URI are begindate minus and plus 60 days:
        		// 1000*60*60*24 is 86,400,000 ms, and times 60 gives 5,184,000,000 ms, the window
        		// the comment describes.
        		long setdate = begindate.getTime();
        		// instances within 60 days before and after the start date
        		ContentUris.appendId(builder, setdate - (1000 * 60 * 60 * 24 * 60l));
        		ContentUris.appendId(builder, setdate + (1000 * 60 * 60 * 24 * 60l));
		        c = mContext.getContentResolver().query(
		    				builder.build(),
		    				null,
		    				(isselecteddate ? sel_1: sel_2),
		    				(isselecteddate ? sela_1: sela_2),
		    				orderBy
		    				);
		    	if (c != null) {
		    		if (c.moveToFirst()) {
		    			// Walks every row. The begin, end and lastDate columns fall back to 0, the
		    			// epoch, when they fail to read as long.
		    			if (!c.isAfterLast()) {
		    				do {
		    					d_EventCalendar tECalData = new d_EventCalendar();
		    					
		    				    int	event_id = c.getInt(c.getColumnIndex("event_id"));
		    				    long dtstart = 0;
		    				    long dtend = 0;
		    				    try {
		    				    	dtstart = c.getLong(c.getColumnIndex("begin"));
		    				    } catch (Exception ddt) {}
		    				    
		    				    try {
		    				    	dtend = c.getLong(c.getColumnIndex("end"));
		    				    } catch (Exception ddt) {}
		    				    
		    				    String title = c.getString(c.getColumnIndex("title"));
		    				    // A null title is kept as an empty string, so createNewNoteByEvent
		    				    // gives it the default event title.
		    				    if (title == null) title = "";
		    				    
		    				    long lastDate = 0;
		    				    try {
		    				    	lastDate = c.getLong(c.getColumnIndex("lastDate"));
		    				    } catch(Exception dt) {}
		    				    
		    				    int	allDay = c.getInt(c.getColumnIndex("allDay"));
		    				    int	color = c.getInt(c.getColumnIndex("calendar_color"));
		    				    int calendarId = c.getInt(c.getColumnIndex("calendar_id"));
		    				    String description = c.getString(c.getColumnIndex("description"));
		    				    String eventLocation = c.getString(c.getColumnIndex("eventLocation"));
		    				    String rrule = c.getString(c.getColumnIndex("rrule"));
		    				    int availability = c.getInt(c.getColumnIndex("availability"));
		    				    int accessLevel = c.getInt(c.getColumnIndex("accessLevel"));
		    				    String eventTimezone = c.getString(c.getColumnIndex("eventTimezone"));
		    				    String _syncId = c.getString(c.getColumnIndex("_sync_id"));
		
		    				    tECalData.setCalendar_id(calendarId).setDescription(description);
		    				    tECalData.setEventLocation(eventLocation).setRrule(rrule);
		    				    tECalData.setAvailability(availability).setAccessLevel(accessLevel);
		    				    tECalData.setEventTimezone(eventTimezone).set_sync_id(_syncId);
		    				    
		    	        		tECalData.set_id(event_id).setCalColor(color).setLastDate(new Date(lastDate));
		    				    tECalData.setTitle(title).setDtstart(new Date(dtstart));
		    				    tECalData.setAllDay(allDay).setDtend(new Date(dtend));
		    				    // With an explicit range, all-day instances are kept only when
		    				    // they end at or after enddate. Timed instances, and every
		    				    // instance in the default range, are always kept.
		    				    if (allDay == 1 && isselecteddate) {
		    				    	if (dtend >= enddate.getTime()) {
		    				    		posarray.add(tECalData);
		    				    	}
		    				    } else {
		    				    	posarray.add(tECalData);
		    				    }
		    				} while (c.moveToNext());
		    				
		    			}
		    		}
		    	}

        	}
			
    	} catch (Exception ex) {
			// Any provider or column error drops every event read so far, so the method returns an
			// empty list rather than a partial one.
			posarray.clear();
			
		} finally {
			if (c != null) {
				c.close();
			} 
		}

    	int count = posarray.size();
    	long l_date = util.getDayEnd(new Date()) * 1000; 
    	for (int i = 0; i < count; i++) {
    		d_EventCalendar event = posarray.get(i);
    		if (searchstr != null && searchstr.length() > 0) {
    			// indexOf is case-sensitive, so a search for meeting does not keep an event titled
    			// Meeting.
    			if (event.getTitle().indexOf(searchstr) == -1) {
    				continue;
    			}
    		}
    		
        	t_Note note = createNewNoteByEvent(event, null);
        	if (note != null) {
        		retarray.add(note);
        	}
    	}
    	return retarray;
	}	

    /**
     * Wraps one calendar instance as a display-only t_Note. idx -2, folderidx -2 and notetype 2
     * mark it as an event, and deleteNoteByDataSer deletes notetype 2 through its event data
     * instead of the note table. Every date comes from the event start except duedate, which takes
     * stdate when one is given, so multi-day events can show one copy per day. Returns null only
     * for a null event.
     */
    public t_Note createNewNoteByEvent(d_EventCalendar event, Date stdate) {
    	t_Note note = null;
    	if (event != null) {
    		note = new t_Note();
    		note.mEveCalData = event;
    		note.idx = -2;
    		note.title = event.getTitle();
    		// An empty title gets a string resource, or a fixed English text when the resource
    		// lookup throws.
    		if (note.title == null || note.title.equals("")) {
				try {
					note.title = mContext.getString(R.string._108_07);
				} catch (Exception ex) {
					note.title = "New Event";
				}
			}
    		if (stdate != null) {
    			note.duedate = stdate;
    		} else {
    			note.duedate = event.getDtstart();
    		}
    		note.duedate2 = event.getDtstart();
	    	note.createdate = event.getDtstart();
	    	note.regdate = event.getDtstart();
	    	note.nodate = 0;
	    	note.notetype = 2;
	    	note.settitle = 1;
	    	// extraint1 carries the event's all-day flag, 1 meaning all-day.
	    	note.extraint1 = event.getAllDay();
	    	
    		// summary holds the formatted start ~ end range, or stays unset when formatting gives
    		// an empty string.
    		String str = getEventDateStrWithStartDate(event.getDtstart(), event.getDtend(), (event.getAllDay() == 0 ? false:true));
    		if (str != null && str.length() > 0) {
    			note.summary = str;
    		}
    		
    		note.folderidx = -2;
    	}
    	return note;
    }

    /**
     * Formats a start and end as start ~ end for event summaries. Returns an empty string when
     * either date is null or when any formatting step throws.
     */
    public String getEventDateStrWithStartDate(Date startdate, Date enddate, boolean onlydate) {
    	String ret = "";
    	
    	// Reads the system 12/24-hour setting. Any value other than the exact string 24, including
    	// null, gives 12-hour times.
    	String clockType = Settings.System.getString(mContext.getContentResolver(), Settings.System.TIME_12_24);
    	boolean is24Hour = false;
    	
    	if (clockType != null) {
    		is24Hour = clockType.equals("24");
    	}
    	
		if (startdate != null && enddate != null) {
			try {
				Calendar tCal1 = Calendar.getInstance();
				Calendar tCal2 = Calendar.getInstance();
				Calendar tCal3 = Calendar.getInstance();
				
				tCal1.setTime(startdate);
				tCal2.setTime(enddate);
				tCal3.setTime(new Date());
				
				// When util.isCompareCalendars reports a match for start and end, the range is
				// shown as one day: all-day events get a single resource string, and timed events
				// get one date with a start time and an end time.
				if (util.isCompareCalendars(tCal1.getTime(), tCal2.getTime())) {
					if (onlydate) {
						ret = mContext.getString(R.string._38_35);
					} else {
						String tStr1;
						String tStr2;
					
						// When util.isCompareCalendars3 matches the start against the current
						// time, the date is formatted without FORMAT_NO_YEAR, so DateUtils may
						// include the year; otherwise the year is left out.
						if (util.isCompareCalendars3(tCal1.getTime(), tCal3.getTime())) {
							tStr1 = DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							
							if (is24Hour) {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
								tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
							} else {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
								tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
							}
							
						} else {
							tStr1 = DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_NO_YEAR
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							if (is24Hour) {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
								tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
							} else {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
								tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
							}
						}
				
						// util.replaceAmPm processes each half before the two are joined with ~.
						tStr1 = util.replaceAmPm(tStr1);
						tStr2 = util.replaceAmPm(tStr2);
						ret = tStr1 + " ~ " + tStr2;
					}
				} else {
					// Different days and all-day: weekday and date on each side, without times.
					if (onlydate) {
						String tStr1;
						String tStr2;
					
						if (util.isCompareCalendars3(tCal1.getTime(), tCal3.getTime())) {
							tStr1 = DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						} else {
							tStr1 = DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_NO_YEAR
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_NO_YEAR
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						}
					
						tStr1 = util.replaceAmPm(tStr1);
						tStr2 = util.replaceAmPm(tStr2);
						ret = tStr1 + " ~ " + tStr2;
						
					} else {
						// Different days and timed: weekday, date and time on each side, in the
						// 12- or 24-hour form chosen above.
						String tStr1;
						String tStr2;
						
						if (util.isCompareCalendars3(tCal1.getTime(), tCal3.getTime())) {
							tStr1 = DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							if (is24Hour) {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
								tStr2 += " " + DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
							} else {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
								tStr2 += " " + DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
							}
						} else {
							tStr1 = DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_NO_YEAR
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							tStr2 = DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
																		| DateUtils.FORMAT_NO_YEAR
																		| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
							if (is24Hour) {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
								tStr2 += " " + DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_24HOUR);
							} else {
								tStr1 += " " + DateUtils.formatDateTime(mContext, startdate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
								tStr2 += " " + DateUtils.formatDateTime(mContext, enddate.getTime(), DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_12HOUR);
							}		
						}
				
						tStr1 = util.replaceAmPm(tStr1);
						tStr2 = util.replaceAmPm(tStr2);
						ret = tStr1 + " ~ " + tStr2;
						
					}	
				}	
			} catch (Exception e) {
				e.printStackTrace();
				ret = "";
			}
		}	
    	
    	return ret;
    }

   /**
    * Counts dated items: get 0 counts today plus overdue, 1 counts through tomorrow, 101 today
    * only, 102 tomorrow only, and any other value counts overdue to-dos. For 0 and 1, the number
    * of matching calendar instances is added. Uses mDB, so openDB must have succeeded.
    */
   public int getTodoNoteCount(int get) {
		int ret = 0;
		
		// Second-based bounds for the start and end of today and of tomorrow.
		long now_times = util.getDayBegin(new Date()); 
		long now_timee = util.getDayEnd(new Date());
		long now_timens = util.getNextDayBegin(new Date());
		long now_timen = util.getNextDayEnd(new Date());
		
		Cursor mCursor;
		String mSQL;
		
		mSQL = "";
		mSQL += "SELECT "; 
		mSQL += "\tcount(*) AS cont "; 
		mSQL += "FROM ";
		mSQL += "\tnote ";
		mSQL += "WHERE ";
		
		// To-dos count only when open (checked 0) and dated (nodate 0). notetype 3 items count
		// whatever their checked value.
		if (get == 0) {
			mSQL += "\t( ";
			// duedate <= end of today also takes in every overdue open to-do, while notetype 3
			// items count only inside today.
			mSQL += 	 "\t\tnotetype = 1 AND nodate = 0 AND checked = 0 AND duedate <= " +now_timee;
			mSQL += "\t) ";
			
			mSQL += "\tOR ";
			mSQL += "\t( ";
			mSQL += 	 "\t\tnotetype = 3 AND duedate >= "+now_times+" AND duedate <= "+now_timee;
			mSQL += "\t) ";
		} else if (get == 1) {
			mSQL += "\t( ";
			// Open to-dos due by the end of tomorrow, overdue ones included, plus notetype 3 items
			// from the start of today to the end of tomorrow.
			mSQL += 	 "\t\tnotetype = 1 AND nodate = 0 AND checked = 0 AND duedate <= " +now_timen;
			mSQL += "\t) ";
			
			mSQL += "\tOR ";
			mSQL += "\t( ";
			mSQL += 	 "\t\tnotetype = 3 AND duedate >= "+now_times+" AND duedate <= "+now_timen;
			mSQL += "\t) ";			
		} else if (get == 101) { //오늘
			mSQL += "\t( ";
			// Only to-dos due inside today; overdue ones are left out, unlike get 0.
			mSQL +=      "\t\tnotetype = 1 AND nodate = 0 AND checked = 0 AND duedate >= "+now_times+" AND duedate <= "+now_timee;
			mSQL += "\t) ";
			
			mSQL += "\tOR ";
			mSQL += "\t( ";
			mSQL += 	 "\t\tnotetype = 3 AND duedate >= "+now_times+" AND duedate <= "+now_timee;
			mSQL += "\t) ";
		} else if (get == 102) { //내일
			mSQL += "\t( ";
			// Only items dated inside tomorrow.
			mSQL +=      "\t\tnotetype = 1 AND nodate = 0 AND checked = 0 AND duedate >= "+now_timens+" AND duedate <= "+now_timen;
			mSQL += "\t) ";			
			
			mSQL += "\tOR ";
			mSQL += "\t( ";
			mSQL += 	 "\t\tnotetype = 3 AND duedate >= "+now_timens+" AND duedate <= "+now_timen;
			mSQL += "\t) ";			
		} else {
			//Today -1
			mSQL += "\t( ";
			// Any other value: open to-dos due before the start of today, with no notetype 3
			// clause.
			mSQL +=      "\t\tnotetype = 1 AND nodate = 0 AND checked = 0 AND duedate < "+now_times;
			mSQL += "\t) ";
		}
		
		mCursor = mDB.rawQuery(mSQL, null);
		// count(*) always returns one row. A failed read leaves ret at 0.
		if (mCursor.moveToNext()) {
			try {
				ret = mCursor.getInt(mCursor.getColumnIndex("cont"));
			} catch (Exception _e) {}
		}
		mCursor.close();

		// Only the two combined counts, 0 and 1, include calendar instances.
		if (get == 0 || get == 1) {
			Cursor c = null;
			int cont = 0;
			try {
				Uri.Builder builder = C.URI_CALENDAR_INSTANCES.buildUpon();
				// Window of 60 days on either side of the start of today; the second values times
				// 1000 give milliseconds.
				ContentUris.appendId(builder, (now_times * 1000l) - ((1000 * 60 * 60 * 24) * 60l));
				ContentUris.appendId(builder, (now_times * 1000l) + ((1000 * 60 * 60 * 24) * 60l));
				
				String sel_1 = "";
				String[] sela_1 = null; 
				if (get == 0) {
					// Six values fill the six ? marks: instances starting inside the range, or
					// already running at its start or at its end.
					sel_1 = "((begin >= ? AND begin <= ?) OR (begin <= ? AND end >= ?) OR (begin <= ? AND end >= ?)) AND ";
					sela_1 = new String[] {
			        		new StringBuilder().append(1000l * now_times).toString(),
			        		new StringBuilder().append(1000l * now_timee).toString(),
			        		new StringBuilder().append(1000l * now_times).toString(),
			        		new StringBuilder().append(1000l * now_times).toString(),
			        		new StringBuilder().append(1000l * now_timee).toString(),
			        		new StringBuilder().append(1000l * now_timee).toString()
			        		}; //날짜 설정
				} else if (get == 1) {
					sel_1 = "((begin >= ? AND begin <= ?) OR (begin <= ? AND end >= ?) OR (begin <= ? AND end >= ?)) AND ";
					sela_1 = new String[] {
			        		new StringBuilder().append(1000l * now_times).toString(),
			        		new StringBuilder().append(1000l * now_timen).toString(),
			        		new StringBuilder().append(1000l * now_times).toString(),
			        		new StringBuilder().append(1000l * now_times).toString(),
			        		new StringBuilder().append(1000l * now_timen).toString(),
			        		new StringBuilder().append(1000l * now_timen).toString()
			        		}; //날짜 설정					
				}
				
				// The same calendar restriction as the event lists: access level above 500 and not
				// deleted. sel_1 ends in AND, and this clause completes it.
				sel_1 += " calendar_access_level > 500 AND deleted == 0 ";
				
				// The count(*) projection makes the provider return a single row holding the
				// number of matching instances.
				c = mContext.getContentResolver().query(
	    				builder.build(),
	    				new String[] {
	    					"count(*) AS cont"
    						},
	    				sel_1,
	    				sela_1,
	    				null
	    				);
	    	
		    	if (c != null) {
		    		if (c.moveToFirst()) {
		    			if (!c.isAfterLast()) {
		    				cont = c.getInt(c.getColumnIndex("cont"));
		    			}
		    		}
		    	}
		    	
		    	// Provider errors leave cont at 0, so the note count is still returned.
		    	ret += cont;
		    	
			} catch (Exception ex) {
			} finally {
				if (c != null) {
					c.close();
				} 
			}
		}
		
		return ret;
	}
	


/**
 * Database manager: reads single notes by index and builds the list of notes shown on the
 * calendar for a folder and date range.
 */

    public t_Note getNoteWithIdx(int noteIdx) {
        // Loads every stored field of one note, including tagids and extratext3, which the list
        // query does not read. Returns null when no row has this idx or when reading fails.
        t_Note note = null;

        mSQL = "";
        mSQL += "SELECT title, summary, folderidx, regdate, fontidx, fontsize, bgidx, settitle, createdate, duedate, duedate2, notetype, priority, checked, status, nodate, editlock, html, repeatmode, ";
        mSQL += "image, draw, map, attachinfo, ";
        mSQL += "repeatdayofweek0, repeatdayofweek1, repeatdayofweek2, repeatdayofweek3, repeatdayofweek4, repeatdayofweek5, repeatdayofweek6, repeatunit, repeatcount, alarm, alarmvalunit, alarmvalcount, ";
        mSQL += "tagids, extraint1, extraint2, extraint3, extratext3, alarmeveryday ";
        // The integer idx is concatenated directly into the SQL.
        mSQL += "FROM note WHERE idx=" + noteIdx;

        mCursor = mDB.rawQuery(mSQL, null);
        // take the first row that reads without error
        while (mCursor.moveToNext()) {
            try {
                note = new t_Note();

                // idx comes from the argument because the query does not select it.
                note.idx = noteIdx;
                note.folderidx = mCursor.getInt(mCursor.getColumnIndex("folderidx"));
                note.regdate = new Date(mCursor.getLong(mCursor.getColumnIndex("regdate")) * 1000L);
                note.title = mCursor.getString(mCursor.getColumnIndex("title"));
                note.summary = mCursor.getString(mCursor.getColumnIndex("summary"));
                note.fontidx = mCursor.getInt(mCursor.getColumnIndex("fontidx"));
                note.fontsize = mCursor.getInt(mCursor.getColumnIndex("fontsize"));
                note.bgidx = mCursor.getInt(mCursor.getColumnIndex("bgidx"));
                note.settitle = mCursor.getInt(mCursor.getColumnIndex("settitle"));
                note.createdate = new Date(mCursor.getLong(mCursor.getColumnIndex("createdate")) * 1000L);
                note.duedate = new Date(mCursor.getLong(mCursor.getColumnIndex("duedate")) * 1000L);
                note.duedate2 = new Date(mCursor.getLong(mCursor.getColumnIndex("duedate2")) * 1000L);
                note.notetype = mCursor.getInt(mCursor.getColumnIndex("notetype"));
                note.priority = mCursor.getInt(mCursor.getColumnIndex("priority"));
                note.checked = mCursor.getInt(mCursor.getColumnIndex("checked"));
                note.status = mCursor.getInt(mCursor.getColumnIndex("status"));
                note.nodate = mCursor.getInt(mCursor.getColumnIndex("nodate"));
                note.editlock = mCursor.getInt(mCursor.getColumnIndex("editlock"));
                note.html = mCursor.getInt(mCursor.getColumnIndex("html"));

                note.repeatmode = mCursor.getInt(mCursor.getColumnIndex("repeatmode"));
                note.repeatdayofweek0 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek0")) == 1 ? true : false;
                note.repeatdayofweek1 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek1")) == 1 ? true : false;
                note.repeatdayofweek2 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek2")) == 1 ? true : false;
                note.repeatdayofweek3 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek3")) == 1 ? true : false;
                note.repeatdayofweek4 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek4")) == 1 ? true : false;
                note.repeatdayofweek5 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek5")) == 1 ? true : false;
                note.repeatdayofweek6 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek6")) == 1 ? true : false;
                note.repeatunit = mCursor.getInt(mCursor.getColumnIndex("repeatunit"));
                note.repeatcount = mCursor.getInt(mCursor.getColumnIndex("repeatcount"));
                note.alarm = mCursor.getInt(mCursor.getColumnIndex("alarm")) == 1 ? true : false;
                note.alarmvalunit = mCursor.getInt(mCursor.getColumnIndex("alarmvalunit"));
                note.alarmvalcount = mCursor.getInt(mCursor.getColumnIndex("alarmvalcount"));

                note.extraint1 = mCursor.getInt(mCursor.getColumnIndex("extraint1"));
                note.extraint2 = mCursor.getInt(mCursor.getColumnIndex("extraint2"));
                note.extraint3 = mCursor.getInt(mCursor.getColumnIndex("extraint3"));
                note.alarmeveryday = mCursor.getInt(mCursor.getColumnIndex("alarmeveryday"));
                note.image = mCursor.getString(mCursor.getColumnIndex("image"));
                note.draw = mCursor.getString(mCursor.getColumnIndex("draw"));
                note.map = mCursor.getString(mCursor.getColumnIndex("map"));
                note.attachinfo = mCursor.getString(mCursor.getColumnIndex("attachinfo"));

                String tag = mCursor.getString(mCursor.getColumnIndex("tagids"));
                // Empty tagids or extratext3 values leave the object's defaults in place instead
                // of storing an empty string.
                if(tag!=null && tag.length()>0) note.tags = tag;

                tag = mCursor.getString(mCursor.getColumnIndex("extratext3"));
                if(tag!=null && tag.length()>0) note.extratext3 = tag;
            } catch (Exception e) {
                e.printStackTrace();
                note = null;
                // continue moves on to the next row. With idx unique there is none, so a failed
                // read returns null.
                continue;
            }
            break;
        }
        mCursor.close();

        return note;
    }


    /**
     * Lighter note query for calendar cells. It reads only the fields a cell needs, for notes
     * whose creation time (undated) or due time (dated) falls in dBegin..dEnd, filtered by the
     * same calfilter bits. Returns an empty list when no type bit is set, and null when the query
     * or any row fails.
     */
    public ArrayList<t_Note> getNoteListByFolderIdxForCal(int folderidx, Date dBegin, Date dEnd, int calfilter) {
        ArrayList<t_Note> noteList = new ArrayList<t_Note>();

        String sNotetype = null;
        // Unlike getNoteListByFolderIdx, the type fragment carries its own AND prefix, so
        // calfilter 0x0010 gives AND (notetype=1).
        if( ((calfilter & 0x0001) == 0x0001) || ((calfilter & 0x0010) == 0x0010) || ((calfilter & 0x1000) == 0x1000) || ((calfilter & 0x0100) == 0x0100) ) {
            if(calfilter == 0x1111) {
                sNotetype = "";
            }
            else {
                if( (calfilter & 0x0001) == 0x0001 ) {
                    sNotetype = "AND (notetype=0";
                }
                if( (calfilter & 0x0010) == 0x0010 ) {
                    if(sNotetype!=null) sNotetype += " OR notetype=1";
                    else                sNotetype  = "AND (notetype=1";
                }
                if( (calfilter & 0x1000) == 0x1000 ) {
                    if(sNotetype!=null) sNotetype += " OR notetype=3";
                    else                sNotetype  = "AND (notetype=3";
                }
                if( (calfilter & 0x0100) == 0x0100 ) {
                    if(sNotetype!=null) sNotetype += " OR notetype=4";
                    else                sNotetype = "AND (notetype=4";
                }

                if(sNotetype != null)  sNotetype += ")";
                else                   sNotetype = "";
            }

            // Bounds in seconds, to match the stored dates.
            long dateBegin = dBegin.getTime() / 1000L;
            long dateEnd = dEnd.getTime() / 1000L;

            String mSQL = "";
            // All folders: the lock subquery, aliased lock, hides notes in locked folders.
            if( folderidx == 0 || folderidx == -1 ) {
                mSQL += "SELECT ";
                mSQL += "	idx ";
                mSQL += "	,folderidx ";
                mSQL += "	,createdate ";
                mSQL += "	,duedate ";
                mSQL += "	,title ";
                mSQL += "	,notetype ";
                mSQL += "	,nodate ";
                mSQL += "	,checked ";
                mSQL += "	,IFNULL(( ";
                mSQL += "		SELECT ";
                mSQL += "			lock ";
                mSQL += "		FROM ";
                mSQL += "			notefolder ";
                mSQL += "		WHERE ";
                mSQL += "			notefolder.idx = folderidx ";
                mSQL += "	),0) as lock ";
                mSQL += "FROM ";
                mSQL += "	note ";
                mSQL += "WHERE ";
                mSQL += "	lock <> 1 ";
                mSQL += "	AND ((nodate=1 AND createdate>=" + dateBegin + " AND createdate<=" + dateEnd + ") ";
                mSQL += "	OR ";
                mSQL += "	(nodate=0 AND duedate>=" + dateBegin + " AND duedate<=" + dateEnd + ")) ";
                mSQL += "	" + sNotetype + " ";
                mSQL += "ORDER BY ";
                // Order: open first, then higher status, lower priority number, undated first,
                // earlier due date and newest creation.
                mSQL += "	checked ASC ";
                mSQL += "	,status DESC ";
                mSQL += "	,priority ASC ";
                mSQL += "	,nodate ASC ";
                mSQL += "	,duedate ASC ";
                mSQL += "	,createdate DESC ";
            }
            else if (folderidx == -2) { // notes of folder 0 only
                // Folder -2 again means notes stored with folderidx 0, and no lock test is
                // applied.
                mSQL += "SELECT ";
                mSQL += "	idx ";
                mSQL += "	,folderidx ";
                mSQL += "	,createdate ";
                mSQL += "	,duedate ";
                mSQL += "	,title ";
                mSQL += "	,notetype ";
                mSQL += "	,nodate ";
                mSQL += "	,checked ";
                mSQL += "FROM ";
                mSQL += "	note ";
                mSQL += "WHERE ";
                mSQL += "	folderidx=0 AND ";
                mSQL += "	((nodate=1 AND createdate>=" + dateBegin + " AND createdate<=" + dateEnd + ") ";
                mSQL += "	OR ";
                mSQL += "	(nodate=0 AND duedate>=" + dateBegin + " AND duedate<=" + dateEnd + ")) ";
                mSQL += "	" + sNotetype + " ";
                mSQL += "ORDER BY ";
                mSQL += "	checked ASC ";
                mSQL += "	,status DESC ";
                mSQL += "	,priority ASC ";
                mSQL += "	,nodate ASC ";
                mSQL += "	,duedate ASC ";
                mSQL += "	,createdate DESC ";
            }
            else {
                mSQL += "SELECT ";
                mSQL += "	idx ";
                mSQL += "	,folderidx ";
                mSQL += "	,createdate ";
                mSQL += "	,duedate ";
                mSQL += "	,title ";
                mSQL += "	,notetype ";
                mSQL += "	,nodate ";
                mSQL += "	,checked ";
                mSQL += "FROM ";
                mSQL += "	note ";
                mSQL += "WHERE ";
                mSQL += "	folderidx=" + folderidx + " AND ";
                mSQL += "	((nodate=1 AND createdate>=" + dateBegin + " AND createdate<=" + dateEnd + ") ";
                mSQL += "	OR ";
                mSQL += "	(nodate=0 AND duedate>=" + dateBegin + " AND duedate<=" + dateEnd + ")) ";
                mSQL += "	" + sNotetype + " ";
                mSQL += "ORDER BY ";
                mSQL += "	checked ASC ";
                mSQL += "	,status DESC ";
                mSQL += "	,priority ASC ";
                mSQL += "	,nodate ASC ";
                mSQL += "	,duedate ASC ";
                mSQL += "	,createdate DESC ";
            }

            try {
                Cursor mCursor = mDB.rawQuery(mSQL, null);
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        try {
                            t_Note data_note = new t_Note();
                            data_note.idx = mCursor.getInt(mCursor.getColumnIndex("idx"));
                            data_note.folderidx = mCursor.getInt(mCursor.getColumnIndex("folderidx"));
                            // The passcode check applies only to folderidx 0. A folder missing
                            // from the array throws inside the row handler, which turns the whole
                            // result into null.
                            if( folderidx == 0 && mgr_App.g_passcodeLock.length()==4) {
                                // all notes with a passcode set: skip notes of locked folders
                                t_Folder data_folder = G.App.getFolderFromArray(data_note.folderidx);
                                if(data_folder.lock == true) continue;
                            }
                            data_note.createdate = new Date(mCursor.getLong(mCursor.getColumnIndex("createdate")) * 1000L);
                            data_note.duedate = new Date(mCursor.getLong(mCursor.getColumnIndex("duedate")) * 1000L);
                            data_note.title = mCursor.getString(mCursor.getColumnIndex("title"));
                            data_note.notetype = mCursor.getInt(mCursor.getColumnIndex("notetype"));
                            data_note.checked = mCursor.getInt(mCursor.getColumnIndex("checked"));
                            data_note.nodate = mCursor.getInt(mCursor.getColumnIndex("nodate"));
                            noteList.add(data_note);
                        } catch (Exception e) {
                            e.printStackTrace();
                            noteList = null;
                            break;
                        }
                    }
                    mCursor.close();
                } else {
                    // A null cursor returns null straight away.
                    return null;
                }
            } catch (Exception e) {
                // Any failure outside the row loop, such as a null mDB, also gives null.
                noteList = null;
            }
        }
        return noteList;
    }


	/*
	 * Calendar ---------------------------------------------------------()
	 */
	
	public ArrayList<t_Note> getEventByCalendar( Date begindate, Date enddate, Date whetDate ) {
		
		// With a null begindate the range runs from the start of today to the util.getDay2Mon
		// bound, and enddate is replaced too.
		if ( begindate == null ) {
			Date today = new Date();
			long beginLong = util.getDayBegin(today);
			long lastLong = util.getDay2Mon(today);
			
			begindate = new Date(beginLong*1000);
			enddate = new Date(lastLong*1000);
		}
		
		// whetDate anchors the month window that limits the per-day copies of long events. It
		// defaults to now.
		if ( whetDate == null ) {
			whetDate = new Date();
		}
		
		ArrayList<t_Note> retarray = new ArrayList<t_Note>();
		
		ArrayList<d_EventCalendar> posarray = new ArrayList<d_EventCalendar>();
		
		/*
		 * calfilter 체크 하여 숨김 항목 제거 
		 */
		int folderidx = G.App.mSelectFolderData.getIdx();
		// Calendars hidden for the currently selected folder are excluded. Each hidden id adds AND
		// calendar_id <> id, so hidden ids 3 and 7 add AND calendar_id <> 3 AND calendar_id <> 7.
		d_CalHideList calhidelist = new d_CalHideList(folderidx);
		ArrayList<Integer> tHideList = calhidelist.getHideList();
		String addSel = "";
		for (int i = 0 ; i < tHideList.size() ; i++ ) {
			int tCalIdIdx = tHideList.get(i);
			addSel = addSel + " AND calendar_id <> " + tCalIdIdx;
		}
		
		Cursor eventCursor = null;
		try {
			// Loose overlap test: the instance begins or ends on or after begindate, and begins or
			// ends on or before enddate.
			String sel1 = "(begin >= ? OR end >= ?) AND (begin <= ? OR end <= ?) AND calendar_access_level > 500 AND deleted == 0 " + addSel;
			String[] sela1 = {begindate.getTime()+"", begindate.getTime()+"", enddate.getTime()+"", enddate.getTime()+""};
			
			// instances are queried within 60 days around the begin date
			Uri.Builder builder = C.URI_CALENDAR_INSTANCES.buildUpon(); 
			long queryBeginTime = begindate.getTime() - (1000L * 60 * 60 * 24 * 60);
			ContentUris.appendId(builder, queryBeginTime); 
			long queryEndTime = begindate.getTime() + (1000L * 60 * 60 * 24 * 60);
			ContentUris.appendId(builder, queryEndTime); 
			// Newest start first.
			eventCursor = mContext.getContentResolver().query(builder.build(), null, sel1, sela1, "begin DESC");
			
			if ( eventCursor != null ) {
				if ( eventCursor.moveToFirst() && !eventCursor.isAfterLast() ) {
					do {
						d_EventCalendar tECalData = new d_EventCalendar();
						
						int inst_idx = 0;

						int event_id = 0;
						String title = "";
						long dtstart = 0;
						long dtend = 0;
						int allDay = 0;
						int calendar_id = 0;
						int calColor = 0;
						String description = "";
						String eventLocation="";
						String rrule = "";
						int availability = 0;
						int accessLevel = 0;
						String eventTimezone = "";
						String _sync_id = "";
						long lastdate = 0;
						
						// _id, the instance row id, is stored with setinst_id, separately from
						// event_id.
						inst_idx = eventCursor.getInt(eventCursor.getColumnIndex("_id"));
						title = eventCursor.getString(eventCursor.getColumnIndex("title"));
						if ( title == null ) title = "";
						
						try {
							dtstart = eventCursor.getLong(eventCursor.getColumnIndex("begin"));
						} catch ( Exception e) {}
						
						try {
							dtend = eventCursor.getLong(eventCursor.getColumnIndex("end"));
						} catch ( Exception e) {}
						
						try {
							lastdate = eventCursor.getLong(eventCursor.getColumnIndex("lastDate"));
						} catch ( Exception e) {}
						
						allDay = eventCursor.getInt(eventCursor.getColumnIndex("allDay"));
						event_id = eventCursor.getInt(eventCursor.getColumnIndex("event_id"));
						calColor = eventCursor.getInt(eventCursor.getColumnIndex("calendar_color"));
						calendar_id = eventCursor.getInt(eventCursor.getColumnIndex("calendar_id"));
						description = eventCursor.getString(eventCursor.getColumnIndex("description"));
						eventLocation = eventCursor.getString(eventCursor.getColumnIndex("eventLocation"));
						rrule = eventCursor.getString(eventCursor.getColumnIndex("rrule"));
						availability = eventCursor.getInt(eventCursor.getColumnIndex("availability"));
						accessLevel = eventCursor.getInt(eventCursor.getColumnIndex("accessLevel"));
						eventTimezone = eventCursor.getString(eventCursor.getColumnIndex("eventTimezone"));
						_sync_id = eventCursor.getString(eventCursor.getColumnIndex("_sync_id"));
						
						tECalData.setinst_id(inst_idx);
						tECalData.setCalendar_id(calendar_id).setDescription(description);
						tECalData.setEventLocation(eventLocation).setRrule(rrule);
						tECalData.setAvailability(availability).setAccessLevel(accessLevel);
						tECalData.setEventTimezone(eventTimezone).set_sync_id(_sync_id);
						tECalData.set_id(event_id).setCalColor(calColor).setLastDate(new Date(lastdate));
						tECalData.setTitle(title).setDtstart(new Date(dtstart));
						tECalData.setAllDay(allDay).setDtend(new Date(dtend));
						
						
						posarray.add(tECalData);
					} while ( eventCursor.moveToNext() );
				}
			}
		
		} catch ( Exception e ) {
			// Any failure discards every instance read so far, so no notes are built.
			posarray.clear();
			e.printStackTrace();
		} finally {
			if ( eventCursor != null ) {
				eventCursor.close();
			}
		}
		
		int count = posarray.size();
		for ( int i = 0 ; i < count ; i++ ) {
			d_EventCalendar event = posarray.get(i);
				Calendar tCalStart = Calendar.getInstance();
				Calendar tCalEnd = Calendar.getInstance();
				tCalStart.setTime(event.getDtstart());
				tCalEnd.setTime(event.getDtend());
				
				// Events whose start and end util.isCompareCalendars does not match are spread
				// over one note per day. Matching events produce a single note.
				if ( !util.isCompareCalendars(tCalStart.getTime(), tCalEnd.getTime()) ) {
					
					/*
					 * create 시작날짜
					 */
					t_Note note = createNewNoteByEvent( event, null );
					
					// The first copy is dated at the event's real start.
					if ( note != null )
						retarray.add(note);
					
					/*
					 * check 시작 시간
					 */
					long checkdate = tCalStart.getTimeInMillis();
					
					/*
					 * check 마지막 시간
					 */
					
					if (event.getAllDay() == 0) {
						// For timed events the end is cut back to midnight of its day. The loop
						// adds a day before testing against this bound, so the end day still gets
						// a copy. All-day ends are kept as they are, which makes the end day
						// exclusive.
						tCalEnd.set(Calendar.HOUR_OF_DAY, 0);
						tCalEnd.set(Calendar.MINUTE, 0);
						tCalEnd.set(Calendar.SECOND, 0);
					}
					long currdatecount = tCalEnd.getTimeInMillis();
					
					// start no earlier than one month before whetDate, stop two months later
					Calendar tWCal = Calendar.getInstance();
					// Lower bound: one month before whetDate. A start earlier than that is moved
					// to the same day and time in that month, so very old events do not produce a
					// copy for every day since they began.
					tWCal.setTimeInMillis(whetDate.getTime());
					tWCal.set(Calendar.MONTH, (tWCal.get(Calendar.MONTH)-1));
					if ( checkdate < (tWCal.getTimeInMillis()) ) {
						Calendar tWCal2 = Calendar.getInstance();
						tWCal2.setTimeInMillis(checkdate);
						tWCal2.set(Calendar.YEAR, tWCal.get(Calendar.YEAR));
						tWCal2.set(Calendar.MONTH, tWCal.get(Calendar.MONTH));
						
						checkdate = tWCal2.getTimeInMillis();
					}
					// Upper bound: one month after whetDate, since the month was lowered by one
					// and is now raised by two.
					tWCal.set(Calendar.MONTH, (tWCal.get(Calendar.MONTH)+2));
					
					do {
						Calendar tCal = Calendar.getInstance();
						tCal.setTime(new Date(checkdate));
						
						// Each pass moves checkdate forward by one calendar day before making the
						// copy.
						tCal.set(Calendar.DAY_OF_MONTH, tCal.get(Calendar.DAY_OF_MONTH)+1);
						checkdate = tCal.getTime().getTime();
						
						// Timed events always get a copy; all-day events get one only for days
						// strictly before their end. An all-day event from Mon 00:00 to Wed 00:00
						// gives the start note for Mon, a copy for Tue, and stops at Wed. A timed
						// event from Mon 22:00 to Wed 02:00, with its end cut to Wed 00:00, gives
						// Mon, then Tue 22:00 and Wed 22:00.
						if (event.getAllDay() == 0 || event.getAllDay() != 1 || checkdate < currdatecount ) {
							t_Note n = createNewNoteByEvent( event, new Date(checkdate) );
							if ( n != null  )
								retarray.add(n);
						}
						
					} while ( checkdate <= tWCal.getTimeInMillis() && checkdate < currdatecount);
				} else {
					// Events within one day become a single note dated at their start.
					t_Note note = createNewNoteByEvent( event, null );
					if ( note != null  )
						retarray.add(note);
				}
		}
		
		return retarray;
	}
	
	/**
	 * Same as getEventByCalendar except that no hidden-calendar filter is applied, so instances
	 * from every calendar that passes the access and deleted checks are included.
	 */
	public ArrayList<t_Note> getEventByCalendar2( Date begindate, Date enddate, Date whetDate ) {
		
		if ( begindate == null ) {
			Date today = new Date();
			long beginLong = util.getDayBegin(today);
			long lastLong = util.getDay2Mon(today);
			
			begindate = new Date(beginLong*1000);
			enddate = new Date(lastLong*1000);
		}
		
		if ( whetDate == null ) {
			whetDate = new Date();
		}
		
		ArrayList<t_Note> retarray = new ArrayList<t_Note>();
		
		ArrayList<d_EventCalendar> posarray = new ArrayList<d_EventCalendar>();
		
		Cursor eventCursor = null;
		try {
			// The same loose overlap test without the calendar_id exclusions.
			String sel1 = "(begin >= ? OR end >= ?) AND (begin <= ? OR end <= ?) AND calendar_access_level > 500 AND deleted == 0";
			String[] sela1 = {begindate.getTime()+"", begindate.getTime()+"", enddate.getTime()+"", enddate.getTime()+""};
			
			// instances are queried within 60 days around the begin date
			Uri.Builder builder = C.URI_CALENDAR_INSTANCES.buildUpon(); 
			long queryBeginTime = begindate.getTime() - (1000L * 60 * 60 * 24 * 60);
			ContentUris.appendId(builder, queryBeginTime); 
			long queryEndTime = begindate.getTime() + (1000L * 60 * 60 * 24 * 60);
			ContentUris.appendId(builder, queryEndTime); 
			eventCursor = mContext.getContentResolver().query(builder.build(), null, sel1, sela1, "begin DESC");
			
			if ( eventCursor != null ) {
				if ( eventCursor.moveToFirst() && !eventCursor.isAfterLast() ) {
					do {
						d_EventCalendar tECalData = new d_EventCalendar();
						
						int inst_idx = 0;

						int event_id = 0;
						String title = "";
						long dtstart = 0;
						long dtend = 0;
						int allDay = 0;
						int calendar_id = 0;
						int calColor = 0;
						String description = "";
						String eventLocation="";
						String rrule = "";
						int availability = 0;
						int accessLevel = 0;
						String eventTimezone = "";
						String _sync_id = "";
						long lastdate = 0;
						
						inst_idx = eventCursor.getInt(eventCursor.getColumnIndex("_id"));
						title = eventCursor.getString(eventCursor.getColumnIndex("title"));
						if ( title == null ) title = "";
						
						try {
							dtstart = eventCursor.getLong(eventCursor.getColumnIndex("begin"));
						} catch ( Exception e) {}
						
						try {
							dtend = eventCursor.getLong(eventCursor.getColumnIndex("end"));
						} catch ( Exception e) {}
						
						try {
							lastdate = eventCursor.getLong(eventCursor.getColumnIndex("lastDate"));
						} catch ( Exception e) {}
						
						allDay = eventCursor.getInt(eventCursor.getColumnIndex("allDay"));
						event_id = eventCursor.getInt(eventCursor.getColumnIndex("event_id"));
						calColor = eventCursor.getInt(eventCursor.getColumnIndex("calendar_color"));
						calendar_id = eventCursor.getInt(eventCursor.getColumnIndex("calendar_id"));
						description = eventCursor.getString(eventCursor.getColumnIndex("description"));
						eventLocation = eventCursor.getString(eventCursor.getColumnIndex("eventLocation"));
						rrule = eventCursor.getString(eventCursor.getColumnIndex("rrule"));
						availability = eventCursor.getInt(eventCursor.getColumnIndex("availability"));
						accessLevel = eventCursor.getInt(eventCursor.getColumnIndex("accessLevel"));
						eventTimezone = eventCursor.getString(eventCursor.getColumnIndex("eventTimezone"));
						_sync_id = eventCursor.getString(eventCursor.getColumnIndex("_sync_id"));
						
						tECalData.setinst_id(inst_idx);
						tECalData.setCalendar_id(calendar_id).setDescription(description);
						tECalData.setEventLocation(eventLocation).setRrule(rrule);
						tECalData.setAvailability(availability).setAccessLevel(accessLevel);
						tECalData.setEventTimezone(eventTimezone).set_sync_id(_sync_id);
						tECalData.set_id(event_id).setCalColor(calColor).setLastDate(new Date(lastdate));
						tECalData.setTitle(title).setDtstart(new Date(dtstart));
						tECalData.setAllDay(allDay).setDtend(new Date(dtend));
						
						
						posarray.add(tECalData);
					} while ( eventCursor.moveToNext() );
				}
			}
		
		} catch ( Exception e ) {
			posarray.clear();
			e.printStackTrace();
		} finally {
			if ( eventCursor != null ) {
				eventCursor.close();
			}
		}
		
		int count = posarray.size();
		for ( int i = 0 ; i < count ; i++ ) {
			d_EventCalendar event = posarray.get(i);
				Calendar tCalStart = Calendar.getInstance();
				Calendar tCalEnd = Calendar.getInstance();
				tCalStart.setTime(event.getDtstart());
				tCalEnd.setTime(event.getDtend());
				
				// Multi-day events are spread over days by the same rules and bounds as in
				// getEventByCalendar.
				if ( !util.isCompareCalendars(tCalStart.getTime(), tCalEnd.getTime()) ) {
					
					/*
					 * create 시작날짜
					 */
					t_Note note = createNewNoteByEvent( event, null );
					
					if ( note != null )
						retarray.add(note);
					
					/*
					 * check 시작 시간
					 */
					long checkdate = tCalStart.getTimeInMillis();
					
					/*
					 * check 마지막 시간
					 */
					
					if (event.getAllDay() == 0) {
						tCalEnd.set(Calendar.HOUR_OF_DAY, 0);
						tCalEnd.set(Calendar.MINUTE, 0);
						tCalEnd.set(Calendar.SECOND, 0);
					}
					long currdatecount = tCalEnd.getTimeInMillis();
					
					// start no earlier than one month before whetDate, stop two months later
					Calendar tWCal = Calendar.getInstance();
					tWCal.setTimeInMillis(whetDate.getTime());
					tWCal.set(Calendar.MONTH, (tWCal.get(Calendar.MONTH)-1));
					if ( checkdate < (tWCal.getTimeInMillis()) ) {
						Calendar tWCal2 = Calendar.getInstance();
						tWCal2.setTimeInMillis(checkdate);
						tWCal2.set(Calendar.YEAR, tWCal.get(Calendar.YEAR));
						tWCal2.set(Calendar.MONTH, tWCal.get(Calendar.MONTH));
						
						checkdate = tWCal2.getTimeInMillis();
					}
					tWCal.set(Calendar.MONTH, (tWCal.get(Calendar.MONTH)+2));
					
					do {
						Calendar tCal = Calendar.getInstance();
						tCal.setTime(new Date(checkdate));
						
						tCal.set(Calendar.DAY_OF_MONTH, tCal.get(Calendar.DAY_OF_MONTH)+1);
						checkdate = tCal.getTime().getTime();
						
						if (event.getAllDay() == 0 || event.getAllDay() != 1 || checkdate < currdatecount ) {
							t_Note n = createNewNoteByEvent( event, new Date(checkdate) );
							if ( n != null  )
								retarray.add(n);
						}
						
					} while ( checkdate <= tWCal.getTimeInMillis() && checkdate < currdatecount);
				} else {
					t_Note note = createNewNoteByEvent( event, null );
					if ( note != null  )
						retarray.add(note);
				}
		}
		
		return retarray;
	}
	
	/*
	 * Folder ---------------------------------------------------------()
	 */
	
	public ArrayList<t_Folder> getAllNoteFolderList() {
		// Reads every folder row in orderidx order, with no filtering by type or lock.
		ArrayList<t_Folder> ret = new ArrayList<t_Folder>();
		
		String mSQL = "SELECT * FROM notefolder ORDER BY orderidx";
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		
		while ( mCursor.moveToNext() ) {
			try {
				t_Folder data = new t_Folder();
				data.setListorder2(mCursor.getInt(mCursor.getColumnIndex("listorder2")));
				data.setThemetype(mCursor.getInt(mCursor.getColumnIndex("themetype")));
				data.setDesc(mCursor.getString(mCursor.getColumnIndex("desc")));
				data.setType(mCursor.getInt(mCursor.getColumnIndex("type")));
				data.setThemeidx(mCursor.getInt(mCursor.getColumnIndex("theme")));
				data.setIconidx(mCursor.getInt(mCursor.getColumnIndex("iconidx")));
				data.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				data.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
				data.setOrderidx(mCursor.getInt(mCursor.getColumnIndex("orderidx")));
				data.setItemcount(mCursor.getInt(mCursor.getColumnIndex("itemcount")));
				data.setFontidx(mCursor.getInt(mCursor.getColumnIndex("fontidx")));
				data.setFontsize(mCursor.getInt(mCursor.getColumnIndex("fontsize")));
				data.setBgidx(mCursor.getInt(mCursor.getColumnIndex("bgidx")));
				data.setListviewmode(mCursor.getInt(mCursor.getColumnIndex("listviewmode")));
				data.setListorder(mCursor.getInt(mCursor.getColumnIndex("listorder")));
				// regdate is stored in seconds.
				data.setRegdate(new Date(mCursor.getLong(mCursor.getColumnIndex("regdate")) * 1000));
				data.setLock(mCursor.getInt(mCursor.getColumnIndex("lock")) == 1);
				data.setSync(mCursor.getInt(mCursor.getColumnIndex("sync")) == 1);
				data.setShowTodoTab(mCursor.getInt(mCursor.getColumnIndex("showtodotab")));
				data.setDefaultCalendar(mCursor.getString(mCursor.getColumnIndex("defaultcalendar")));
				data.setCalfilter(mCursor.getInt(mCursor.getColumnIndex("calfilter")));
				
				ret.add(data);
			} catch ( Exception e ) {
				e.printStackTrace();
				// One unreadable row makes the result null. For the rows that follow, ret.add
				// throws inside this same try, so ret stays null.
				ret = null;
			}
		}
		mCursor.close();
		
		return ret;
	}
	
	/*
	 * update Folder ---------------------------------------------------------
	 */
	public boolean updateFolderWithFolderData( t_Folder datafolder, d_Sync_Ever_Folder tSyncFolder ) {
		// Returns true only when the folder row changed and at least one syncfolder row was then
		// updated. A folder with no sync rows returns false even though notefolder was written.
		boolean ret = false;
		
		int idx = datafolder.idx;
		
		try {
			// Folder index 0 is never updated by this method.
			if ( idx == 0 ) return false;
			
			mRow = new ContentValues();
			
			mRow.put("theme", 		datafolder.themeidx);
			mRow.put("iconidx", 	datafolder.iconidx);
			mRow.put("title", 		datafolder.title);
			mRow.put("defaultcalendar", 		datafolder.defaultCalendar);
			mRow.put("lock", 	datafolder.lock ? 1 : 0);
			mRow.put("fontidx", 	datafolder.fontidx);
			mRow.put("fontsize", 	datafolder.fontsize);
			mRow.put("bgidx", 		datafolder.bgidx);
			mRow.put("listviewmode", 		datafolder.listviewmode);
			mRow.put("listorder", 		datafolder.listorder);
			mRow.put("listorder2", 		datafolder.listorder2);
			
			// regdate is stored in seconds.
			mRow.put("regdate", 		datafolder.regdate.getTime()/1000);
			mRow.put("sync", 		datafolder.sync ? 1 : 0);
			mRow.put("type", 	datafolder.type);
			mRow.put("themetype", 	datafolder.themetype);
			mRow.put("showtodotab", 		datafolder.showTodoTab);
			mRow.put("desc", 	datafolder.desc);
			mRow.put("calfilter", 	datafolder.calfilter);
			
			// Only after the folder row is written are its sync rows read, through a short-lived
			// sync helper that is opened and closed around this single lookup.
			if (mDB.update("notefolder", mRow, "idx=" + datafolder.idx, null) > 0) {
				// Stays -1 when no sync folder is given, so a listed row counts as the same user
				// only if its useridx is -1.
				int userIdx = -1;
				if ( tSyncFolder != null ) {
					userIdx = tSyncFolder.getUseridx();
				}
				mgr_SyncEvernote tSyncDB = new mgr_SyncEvernote( mContext );
				tSyncDB.openDB();
				List<d_Sync_Ever_Folder> tSyncFolderList = tSyncDB.getLocalFolderListByIdx(datafolder.idx);
				tSyncDB.closeDB();
				
				if (tSyncFolderList != null && tSyncFolderList.size() > 0) {
					for (d_Sync_Ever_Folder tGetSyncFolder : tSyncFolderList) {
						mRow = new ContentValues();
						
						// Ids and timestamps for every matching sync row come from tSyncFolder,
						// or from the listed row itself when tSyncFolder is null. Only the useridx
						// in the WHERE clause always comes from each listed row.
						d_Sync_Ever_Folder tSrcFolder = (tSyncFolder != null) ? tSyncFolder : tGetSyncFolder;
						mRow.put("servfolderid", tSrcFolder.getServfolderid());
						mRow.put("localfolderid", tSrcFolder.getLocalfolderid());
						mRow.put("servupdate", tSrcFolder.getServupdate());
						mRow.put("localupdate", tSrcFolder.getLocalupdate());
						mRow.put("dosync", datafolder.sync ? 1 : 0);
						
						// same user: not updated; otherwise keep the delete state (3) or mark as updated (1)
						mRow.put("belocalupdated", userIdx == tGetSyncFolder.getUseridx() ? 0 : tGetSyncFolder.getBelocalupdated() == 3 ? 3 : 1);
						
						// beservupdated is copied only for the row of the same user.
						if (userIdx == tGetSyncFolder.getUseridx()) {
							mRow.put("beservupdated", tSyncFolder.getBeservupdated());
						}
						// When tSyncFolder is given, this put replaces the dosync value set above,
						// so the stored value comes from it, not from datafolder.sync.
						if (tSyncFolder != null) mRow.put("dosync", tSyncFolder.getDosync());
						
						// Each update targets one row: this folder's local id for that row's own
						// user.
						if (mDB.update("syncfolder", mRow, "localfolderid=" + tSrcFolder.getLocalfolderid() + " AND useridx = " + tGetSyncFolder.getUseridx(), null) > 0) {
							ret = true;
						}
					}
				} else {
					// No sync rows: returns false at once.
					return false;
				}
			}
			
		} catch ( Exception e ) {
			// Any exception, such as a null regdate, reports false, although the folder row may
			// already have been written.
			ret=false;
		}
		
		return ret;
	}

	
	/**
	 * Creates a folder from an element's child tags. Each tag's text is parsed as an integer and
	 * keeps its default when missing or not a number: an absent fontsize stays 16 and an absent
	 * dosync stays 1.
	 */
	public int insertFolderWithTitle(String titleIn, Element tEl, String servfolderid, long servupdate, int useridx) {
		int iconidx = 1;
		try {
			iconidx = Integer.parseInt(tEl.getElementsByTag("iconidx").text());
		} catch (Exception e) {}
		int foldercolor = 1;
		try {
			foldercolor = Integer.parseInt(tEl.getElementsByTag("foldercolor").text());
		} catch (Exception e) {}
		int lock = 0;
		try {
			lock = Integer.parseInt(tEl.getElementsByTag("lock").text());
		} catch (Exception e) {}
		int fontidx = 0;
		try {
			fontidx = Integer.parseInt(tEl.getElementsByTag("fontidx").text());
		} catch (Exception e) {}
		int fontsize = 16;
		try {
			fontsize = Integer.parseInt(tEl.getElementsByTag("fontsize").text());
		} catch (Exception e) {}
		int defaultnotethemeidx = 0;
		try {
			defaultnotethemeidx = Integer.parseInt(tEl.getElementsByTag("defaultnotethemeidx").text());
		} catch (Exception e) {}
		int listviewmode = 0;
		try {
			listviewmode = Integer.parseInt(tEl.getElementsByTag("listviewmode").text());
		} catch (Exception e) {}
		int sortby = 0;
		try {
			sortby = Integer.parseInt(tEl.getElementsByTag("sortby").text());
		} catch (Exception e) {}
		int sortbyAsce = 0;
		try {
			sortbyAsce = Integer.parseInt(tEl.getElementsByTag("sortbyAsce").text());
		} catch (Exception e) {}
		int dosync = 1;
		try {
			dosync = Integer.parseInt(tEl.getElementsByTag("dosync").text());
		} catch (Exception e) {}
		int defaultnotetype = 0;
		try {
			defaultnotetype = Integer.parseInt(tEl.getElementsByTag("defaultnotetype").text());
		} catch (Exception e) {}
		int defaultnotethemetype = 0;
		try {
			defaultnotethemetype = Integer.parseInt(tEl.getElementsByTag("defaultnotethemetype").text());
		} catch (Exception e) {}
		// Default calfilter value, the same one insertFolder writes.
		int filter = 1052945;
		try {
			filter = Integer.parseInt(tEl.getElementsByTag("filter").text());
		} catch (Exception e) {}

		// The element values map onto the full overload by position: foldercolor becomes the
		// theme, defaultnotethemeidx the background index, sortby and sortbyAsce the two list
		// orders, and defaultnotetype and defaultnotethemetype the folder type and theme type. The
		// calendar and description are empty.
		return insertFolderWithTitle(titleIn, "", iconidx, foldercolor
				, (lock > 0), fontidx, fontsize, defaultnotethemeidx, listviewmode
				, sortby, sortbyAsce, (dosync > 0), defaultnotetype, defaultnotethemetype, "", filter, servfolderid, servupdate, useridx);
	}
	
	/**
	 * Inserts a folder at the end of the order, takes the table's MAX(idx) as its idx, then adds
	 * one syncfolder row for each sync user. The user matching useridx gets servfolderid and
	 * servupdate with belocalupdated 0; every other user gets empty values and 3. Returns the new
	 * idx, or -1 when the insert fails.
	 */
	public int insertFolderWithTitle(String s_titlein, String defaultcalendar, int i_icon, int i_theme, boolean b_lock, int i_fontidx, int i_fontsize, int i_bgidx, int i_listviewmode, int i_listorder, int i_listorder2, boolean sync, int type, int themetype, String desc, int filter, String servfolderid, long servupdate, int useridx){
    	String s_title;
    	int i_maxorderidx;
    	long b_success;
    	int idx;
    	Date regdate;
    	String mSQL;
    	Cursor mCursor;
    	List<d_Sync_User_Data> tSyncUserList;
    	d_Sync_User_Data tSyncUser;
    	
    	s_title = s_titlein;
    	i_maxorderidx = -1;
    	
    	mSQL = "";
    	mSQL += "SELECT MAX(orderidx) as maxordidx FROM notefolder";
    		    	
    	// Finds the highest orderidx so the new folder is placed after every existing one.
    	mCursor = mDB.rawQuery(mSQL, null);
    	while(mCursor.moveToNext())
    	{
    		try {
    			i_maxorderidx = mCursor.getInt(mCursor.getColumnIndex("maxordidx"));
    			break;
    		} catch (Exception e) {
    			e.printStackTrace();
    			i_maxorderidx = -1;
    		}
    	}
    	mCursor.close();
    	
    	regdate = new Date();
    	
    	mRow = new ContentValues();
		mRow.put("sync", sync ? 1 : 0 );
		mRow.put("theme", i_theme);
		mRow.put("iconidx", i_icon);
		mRow.put("title", s_title);
		mRow.put("defaultcalendar", defaultcalendar);
		// Existing orderidx values 0 to 5 give the new folder 6.
		mRow.put("orderidx", i_maxorderidx+1);
		mRow.put("lock", b_lock ? 1 : 0 );
		mRow.put("fontidx", i_fontidx);
		mRow.put("fontsize", i_fontsize);
		mRow.put("bgidx", i_bgidx);
		mRow.put("listviewmode", i_listviewmode);
		mRow.put("listorder", i_listorder);
		mRow.put("listorder2",i_listorder2);
		// Stored in seconds.
		mRow.put("regdate", regdate.getTime() / 1000L);
		mRow.put("type", type);
		mRow.put("themetype", themetype);
		mRow.put("desc", desc);
		mRow.put("showtodotab",0);
		mRow.put("calfilter", filter);
		
    		b_success = mDB.insert("notefolder", null, mRow);
    	
    	idx = -1;
    	// insert returns the new row id or -1. Only a positive id leads to the MAX(idx) lookup.
    	if(b_success > 0) {
    		mSQL = "";
    		// MAX(idx) is taken as the new row's id, which holds only if nothing else inserts into
    		// notefolder in between.
    		mSQL += "SELECT MAX(idx) AS idx FROM notefolder";
    		mCursor = mDB.rawQuery(mSQL, null);
        	while(mCursor.moveToNext())
        	{
        		try {
        			idx = mCursor.getInt(mCursor.getColumnIndex("idx"));
        			break;
        		} catch (Exception e) {
        			e.printStackTrace();
        			idx = -1;
        		}
        	}
        	mCursor.close();
    	}
    	
        // Sync rows are added only when the folder's idx was found.
        if(idx != -1) {
                        tSyncUserList = getSyncUserList();
                        if(tSyncUserList != null) {
                                for (d_Sync_User_Data d_Sync_User_Data : tSyncUserList) {
                                        tSyncUser = d_Sync_User_Data;
                                        
                                        mRow = new ContentValues();
                    				mRow.put("servfolderid", useridx == tSyncUser.getIdx() ? servfolderid : "");
                    				mRow.put("localfolderid", idx);
                    				mRow.put("servupdate", useridx == tSyncUser.getIdx() ? servupdate : 0);
                    				// localupdate is in milliseconds, unlike the second-based note
                    				// and folder dates.
                    				mRow.put("localupdate", (new Date()).getTime());
                    				mRow.put("belocalupdated", useridx == tSyncUser.getIdx() ? 0 : 3);
                    				mRow.put("dosync",sync ? 1 : 0 );
                    				mRow.put("useridx", tSyncUser.getIdx());
                    				
                    				mDB.insert("syncfolder", null, mRow);
                            }
                        }
                }
		
		return idx;
	}
	
        /**
         * Same flow as insertFolderWithTitle with fixed defaults: sync on, theme and icon 1, font
         * size 16 and calfilter 1052945. Returns a t_Folder with title, orderidx, regdate and idx
         * filled in, or null when the insert fails.
         */
        public t_Folder insertFolder(String titleIn, String servfolderid, long servupdate, int useridx) {
                int i_maxorderidx;
                String s_title;
                Date regdate;
                t_Folder ret;
                long b_success;
                int idx;
                String mSQL;
                Cursor mCursor;
                List<d_Sync_User_Data> tSyncUserList;
                d_Sync_User_Data tSyncUser;
                
                s_title = titleIn;
                i_maxorderidx = -1;
                
                mSQL = "";
                mSQL += "SELECT MAX(orderidx) as maxordidx FROM notefolder";
                        
                mCursor = mDB.rawQuery(mSQL, null);
                while(mCursor.moveToNext())
                {
                        try {
                                i_maxorderidx = mCursor.getInt(mCursor.getColumnIndex("maxordidx"));
                                break;
                        } catch (Exception e) {
                                e.printStackTrace();
                                i_maxorderidx = -1;
                        }
                }
                mCursor.close();
                
                regdate = new Date();
                
                ret = new t_Folder();
                ret.title = s_title;
                ret.orderidx = i_maxorderidx+1;
                ret.regdate = regdate;
                

                mRow = new ContentValues();
                mRow.put("sync", 1);
                mRow.put("theme", 1);
                mRow.put("iconidx", 1);
                mRow.put("title", s_title);
                mRow.put("defaultcalendar", "");
                mRow.put("orderidx", i_maxorderidx+1);
                mRow.put("lock", 0);
                mRow.put("fontidx", 0);
                mRow.put("fontsize", 16);
                mRow.put("bgidx", 0);
                mRow.put("listviewmode", 0);
                mRow.put("listorder", 0);
                mRow.put("listorder2", 0);
                mRow.put("regdate", regdate.getTime() / 1000L);
                mRow.put("type", 0);
                mRow.put("themetype", 0);
                mRow.put("desc", "");
                mRow.put("showtodotab",0);
                mRow.put("calfilter",1052945);
                
                
                b_success = mDB.insert("notefolder", null, mRow);
            
            idx = -1;
            if(b_success > 0) {
                    mSQL = "";
                    mSQL += "SELECT MAX(idx) AS idx FROM notefolder";
                    mCursor = mDB.rawQuery(mSQL, null);
                while(mCursor.moveToNext())
                {
                        try {
                                idx = mCursor.getInt(mCursor.getColumnIndex("idx"));

                                ret.idx = idx;
                                break;
                        } catch (Exception e) {
                                e.printStackTrace();
                                // When reading the new idx fails, ret becomes null and idx stays
                                // -1, so no sync rows are added.
                                ret = null;
                        }
                }
                mCursor.close();
            }
            else {
                    ret = null;
            }
            if(idx != -1) {
                    tSyncUserList = getSyncUserList();
                    if(tSyncUserList != null) {
                            for (d_Sync_User_Data d_Sync_User_Data : tSyncUserList) {
                                    tSyncUser = d_Sync_User_Data;
                                    
                                        mRow = new ContentValues();
                                        mRow.put("servfolderid", useridx == tSyncUser.getIdx() ? servfolderid : "");
                                        mRow.put("localfolderid", idx);
                                        mRow.put("servupdate", useridx == tSyncUser.getIdx() ? servupdate : 0);
                                        mRow.put("localupdate", (new Date()).getTime());
                                        mRow.put("belocalupdated", useridx == tSyncUser.getIdx() ? 0 : 3);
                                        // dosync is always 1 here, matching sync = 1 in the folder
                                        // row.
                                        mRow.put("dosync", 1);
                                        mRow.put("useridx", tSyncUser.getIdx());
                                        
                                        mDB.insert("syncfolder", null, mRow);
                            }
                    }
            }
            
            return ret;
    }
	
    /**
     * Deletes a note or, for notetype 2, the calendar event behind it. For a stored note it
     * cancels the alarm, deletes the image, map and drawing files, removes the row, recounts the
     * folder, lowers the tag counts and updates sync rows. The deleting user's row and rows never
     * sent (3) are removed; other rows are marked deleted (2). Returns true only when a note row
     * was deleted, and always false for events.
     */
    public boolean deleteNoteByDataSer(t_Note datain, int useridx) {
    	List<d_Sync_Ever_Note> tSyncNoteList;
    	d_Sync_Ever_Note tSyncNote;
    	mgr_SyncEvernote syncDB;
    	boolean ret;
    	int delRet;
    	String mSQL;
    	int i_itemcount;
    	Cursor mCursor;
    	t_Note data;
    	
    	ret = false;
    	
    	if(datain == null) {
            ret = false;
    	}
    	else {
            try {
                    // A failure while removing the note from the recent list is ignored.
                    util.deleteNoteRecent(datain.getIdx(), datain.getNotetype(), false);
            } catch (Exception e) {
            }
            
            if(datain.notetype == 2){
                    // Events are deleted through their own calendar data, and the note table is
                    // not touched.
                    datain.getmEveCalData().deleteEvent(mContext);
            }
            else {
                        // Reloaded from the table, so tags, folder and attachment columns reflect
                        // what is stored rather than what the caller's object holds.
                        data = getNoteWithIdx(datain.idx);
                        if(data == null) {
                                ret = false;
                        }
                        else {
                                // Alarm and file cleanup run before the row delete, because
                                // deleteEmbeddedImageInNote reads this row's image, map and draw
                                // columns.
                                clearAlarmForNote(data);

                                deleteEmbeddedImageInNote(data.getIdx(), true);
                                

                                delRet = mDB.delete("note", "idx=" + data.getIdx(), null);
                                // Hands the stored tags back to the caller's object.
                                datain.tags = data.tags;

                                
                                ret =  (delRet > 0) ? true : false;
                                
                                if(ret) {
                                        //recount item in folder.
                                        mSQL = "";
                                        // Counted after the delete, so the stored itemcount
                                        // already leaves this note out.
                                        mSQL += "SELECT count(*) AS cont  FROM note WHERE folderidx=" + data.folderidx;

                                        i_itemcount = 0;
                                        mCursor = mDB.rawQuery(mSQL, null);
                                        while(mCursor.moveToNext())
                                        {
                                                try {
                                                        i_itemcount = mCursor.getInt(mCursor.getColumnIndex("cont"));
                                                        break;
                                                } catch (Exception e) {
                                                        e.printStackTrace();
                                                        i_itemcount = 0;
                                                }
                                        }
                                        mCursor.close();
                                        
                                        mSQL = "";
                                        mSQL += "UPDATE notefolder SET itemcount=" + i_itemcount;
                                        mSQL += " WHERE idx=" + data.folderidx;
                                        
                                        mDB.execSQL(mSQL);
                                        
                        				// Each of the note's tags loses one from its folder count
                        				// and from its global count.
                        				deleteTagsByFolderIdx(data.folderidx, data.tags);
                                        
                                        //select syncnotelist: delete the entry of the given user, otherwise mark it as deleted (belocalupdated=2)
                                        syncDB = new mgr_SyncEvernote(mContext);
                                        // Sync rows come from a separate sync helper and are
                                        // written back through mDB.
                                        syncDB.openDB();
                                        tSyncNoteList = syncDB.getLocalNoteListByIdx(data.getIdx());
                                        
                                        syncDB.closeDB();
                                
                                        if(tSyncNoteList != null) {
                                                if(tSyncNoteList.size() > 0) {
                                                        for (d_Sync_Ever_Note mSNList : tSyncNoteList) {
                                                                tSyncNote = mSNList;
                                                                // The deleting user's row is removed outright.
                                                                if(useridx == tSyncNote.getUseridx()){
                                                                        mDB.delete("syncnote", "localnoteid = " + data.getIdx() + " AND useridx = " + tSyncNote.getUseridx(), null);
                                                                }
                                                                else {
                                                                        // For other users, a row never sent to the server
                                                                        // (3) is removed; one that was sent is marked
                                                                        // deleted (2) so a later sync can remove it
                                                                        // remotely.
                                                                        if(tSyncNote.getBelocalupdated() == 3) {
                                                                                //In this, really delete.
                                                                                mDB.delete("syncnote", "localnoteid = " + data.getIdx() + " AND useridx = " + tSyncNote.getUseridx(), null);
                                                                        }
                                                                        else{
                                                                                mRow = new ContentValues();
                                                                                mRow.put("localupdate", (new Date()).getTime());
                                                                                mRow.put("belocalupdated", 2);

                                                                                mDB.update("syncnote", mRow, "localnoteid = " + data.getIdx() + " AND useridx = " + tSyncNote.getUseridx(), null);
                                                                        }
                                                                }
                                                    }
                                                }
                                        }
                                }
                        }
            }
    	}
    	
    	return ret;
    }
    
    /**
     * Cancels the alarm scheduled for a note. AlarmManager matches a PendingIntent by its intent
     * (here only the action string) and its request code, so only an alarm created with this
     * action and the note's idx as request code is cancelled.
     */
    public void clearAlarmForNote(t_Note note){
    	if(note != null) {
            try {
                    AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
                    Intent alarmIntent = new Intent("com.privorio.awesomenote.comm.alarmreceiver");
                    PendingIntent pIntent = PendingIntent.getBroadcast(mContext, note.getIdx(), alarmIntent, 0);

                    // Errors are ignored, for instance a missing alarm service.
                    alarmManager.cancel(pIntent);
            } catch (Exception e) {

            }
    	}
    }
    
    /**
     * Deletes a note's attached files and clears the matching columns. image and draw hold
     * |-separated file names; each file is deleted from its folder together with a thumbnail named
     * with a leading underscore, so img_1.jpg also removes _img_1.jpg. map holds |-separated
     * fields, and the fourth is the file name. Note index 0 is skipped, and delmap false limits
     * the work to images.
     */
    public void deleteEmbeddedImageInNote(int noteidx, boolean delmap) {
    	String s_imagepath, s_thumbpath;
    	String attachValue;

    	if(noteidx != 0){
                //image
                attachValue = getNoteAttachImage(noteidx);
                if(attachValue != null && attachValue.length() > 0){
                        // split takes a regular expression, so the | is bracketed. String.split
                        // also drops trailing empty fields.
                        String[] listItems = attachValue.split("[|]");
                        int count;
                        
                        count = listItems.length;
                        if(count > 0) {
                                for(int i =0; i < count; i++){
                                        String imagename;
                                        imagename = listItems[i];
                                        if(imagename != null && imagename.length() > 0) {
                                                s_imagepath = C.IMAGEFOLDER + imagename;
                                                File file = new File(s_imagepath);
                                
                                                try {
                                                        file.delete();
                                                } catch (Exception e) {}
                                                        
                                                s_thumbpath = C.IMAGEFOLDER + "_" + imagename;
                                                        File file1 = new File(s_thumbpath);
                                                
                                                        try {
                                                                file1.delete();
                                                        } catch (Exception e) {}
                                        }
                                }
                                // Clears the column and marks the sync rows changed, even if some
                                // files could not be deleted.
                                updateNoteAttachWithImageArray(null, noteidx);
                        }
                }
                
                if(delmap) {
                        //map
                        attachValue = getNoteAttachMap(noteidx);
                        if(attachValue != null && attachValue.length() > 0){
                                String[] listItems = attachValue.split("[|]");
                                int count;
                                
                                count = listItems.length;
                                if(count > 0) {
                                        String imagename;
                                        // Uses the fourth field, so
                                        // 37.582161|126.977043||map_1.jpg gives map_1.jpg. The
                                        // value needs at least four fields before any trailing
                                        // empty ones.
                                        imagename = listItems[3];
                                        if(imagename != null && imagename.length() > 0) {
                                                s_imagepath = C.MAPFOLDER + imagename;
                                                File file = new File(s_imagepath);
                                
                                                try {
                                                        file.delete();
                                                } catch (Exception e) {}

                                                s_thumbpath = C.MAPFOLDER + "_" + imagename;
                                                File file1 = new File(s_thumbpath);
                            
                                                try {
                                                        file1.delete();
                                                } catch (Exception e) {}
                                        }
                                        // Clears the map column, and its sync rows are marked
                                        // changed.
                                        updateNoteAttachWithMapInfo(null, noteidx);
                                }
                        }
                        
                        //draw
                        attachValue = getNoteAttachDraw(noteidx);
                        if(attachValue != null && attachValue.length() > 0){
                                String[] listItems = attachValue.split("[|]");
                                int count;
                                
                                count = listItems.length;
                                if(count > 0) {
                                        

                                        for(int i =0; i < count; i++){
                                                String imagename;
                                                imagename = listItems[i];
                                                if(imagename != null && imagename.length() > 0) {
                                                        s_imagepath = C.DRAWFOLDER + imagename;
                                                        File file = new File(s_imagepath);

                                                        try {
                                                                file.delete();
                                                        } catch (Exception e) {}

                                                        s_thumbpath = C.DRAWFOLDER + "_" + imagename;
                                                        File file1 = new File(s_thumbpath);
                            
                                                        try {
                                                                file1.delete();
                                                        } catch (Exception e) {}
                                                }
                                        }
                                        // Clears the draw column, and its sync rows are marked
                                        // changed.
                                        updateNoteAttachWithDrawArray(null, noteidx);
                                }
                        }
                }
        }
    }
    
	/**
	 * Lowers usage counts for each tag in a tagids string after a note is removed. The string
	 * alternates id and name, like 00001|tips|00002|work, and names are read from the odd
	 * positions.
	 */
	public void deleteTagsByFolderIdx(int folderidx, String tags) {
		String tagstr;
		String[] listItems;
		int i;
		int count;
		int i_tagfolderidx;
		String tag;
    	
		tagstr = tags;
		if(tagstr != null && tagstr.length() > 0) {
			listItems = tagstr.split("[|]");
			
			count = listItems.length;
			i=0;
			// the tag names sit at every second position of the list
			while(i < count){
				try {
					// Reading past the last pair throws and ends the loop, so a trailing id with
					// no name is ignored.
					tag = listItems[i+1];
					i_tagfolderidx = folderidx;
					// Folder tag counts are kept only for real folders, so folder 0 skips them;
					// the global count is always lowered.
					if(folderidx != 0)
						deleteFolderTag(tag, i_tagfolderidx);

					// With forcedelete false, a tag whose count reaches 0 keeps its row with
					// notecount 0.
					deleteTag(tag, false);
					
					i=i+2;
				} catch (Exception e) {
					break;
				}
			}
		}
	}
    
    /**
     * Returns the note's image column, or null when the note is missing, the value is null or
     * empty, or reading fails.
     */
    public String getNoteAttachImage(int idx) {
    	String ret;
    	String mSQL;
    	Cursor mCursor;
    	
    	ret = null;
    	
    	mSQL = "";
    	mSQL += "SELECT image FROM note WHERE idx=" + idx;
    	mCursor = mDB.rawQuery(mSQL, null);
    	if(mCursor.moveToNext())
    	{
    		try {
    			ret = mCursor.getString(mCursor.getColumnIndex("image"));
    		} catch (Exception e) {
    			e.printStackTrace();
    			ret = null;
    		}
    	}
    	mCursor.close();
    	
    	if(ret != null && ret.length() == 0) ret = null;
    	
    	return ret;
    }
    
    /**
     * Writes the image list joined by |, where a null list clears it, and marks every sync row of
     * the note as changed, keeping 3 for rows not yet sent.
     */
    public void updateNoteAttachWithImageArray(ArrayList<?> imgpatharray, int idx) {
    	String attachValue;
    	int count;
    	String currpath;
    	String mSQL;
    	List<d_Sync_Ever_Note> tSyncNoteList;
    	d_Sync_Ever_Note tSyncNote;
    	mgr_SyncEvernote mSyncDatabase;
    	
    	attachValue = "";
    	if(imgpatharray != null) {
	    	count = imgpatharray.size();
	    	for(int i = 0; i<count; i++){
	    		// Each element is turned into text by string concatenation, with no separator
	    		// after the last one: [a.jpg, b.jpg] gives a.jpg|b.jpg.
	    		if(i == count - 1){
	    			currpath = "" + imgpatharray.get(i);
	    			attachValue += currpath;
	    		}
	    		else{
	    			currpath = "" + imgpatharray.get(i);
	    			attachValue += (currpath + "|");
	    		}
	    	}
    	}
    	
    	mSQL = "";
    	mSQL += "UPDATE note SET image=?";
    	mSQL += " WHERE idx=" + idx;
    	
    	// Bound as a parameter, so quotes in file names need no escaping.
    	mDB.execSQL(mSQL, new Object[] { attachValue });
        
        mSyncDatabase = new mgr_SyncEvernote(mContext);
        mSyncDatabase.openDB();
        tSyncNoteList = mSyncDatabase.getLocalNoteListByIdx(idx);
    	mSyncDatabase.closeDB();
        if(tSyncNoteList != null && tSyncNoteList.size() > 0) {
                for (d_Sync_Ever_Note d_Sync_Ever_Note : tSyncNoteList) {
                        tSyncNote = d_Sync_Ever_Note ;
                        mRow = new ContentValues();
                    		mRow.put("localupdate", (new Date()).getTime());
                    		// A row still waiting to be sent as new stays 3; any other row becomes
                    		// 1.
                    		mRow.put("belocalupdated", tSyncNote.getBelocalupdated() == 3 ? 3 : 1);

                    		mDB.update("syncnote", mRow, "localnoteid = " + idx + " AND useridx = " + tSyncNote.getUseridx(), null);
                    	
                }
        }

    }
    
    /**
     * Returns the note's map column, or null when the note is missing, the value is null or empty,
     * or reading fails.
     */
    public String getNoteAttachMap(int idx) {
    	String ret;
    	String mSQL;
    	Cursor mCursor;
    	
    	ret = null;
    	
    	mSQL = "";
    	mSQL += "SELECT map FROM note WHERE idx=" + idx;
    	mCursor = mDB.rawQuery(mSQL, null);
    	if(mCursor.moveToNext())
    	{
    		try {
    			ret = mCursor.getString(mCursor.getColumnIndex("map"));
    		} catch (Exception e) {
    			e.printStackTrace();
    			ret = null;
    		}
    	}
    	mCursor.close();
    	
    	if(ret != null && ret.length() == 0) ret = null;
    	
    	return ret;
    }
    
    public void updateNoteAttachWithMapInfo(String info, int idx) {
    	String attachValue;
    	String mSQL;
    	List<d_Sync_Ever_Note> tSyncNoteList;
    	d_Sync_Ever_Note tSyncNote;
    	mgr_SyncEvernote mSyncDatabase;
    	
    	// A null value clears the map column.
    	if(info != null) {
    		attachValue = info;
    	}
    	else{
    		attachValue = "";
    	}
    	
    	mSQL = "";
    	mSQL += "UPDATE note SET map=?";
    	mSQL += " WHERE idx=" + idx;
    	
    	mDB.execSQL(mSQL, new Object[] { attachValue });
        
        mSyncDatabase = new mgr_SyncEvernote(mContext);
        mSyncDatabase.openDB();
        tSyncNoteList = mSyncDatabase.getLocalNoteListByIdx(idx);
    	mSyncDatabase.closeDB();
        
        if(tSyncNoteList != null) {
                if(tSyncNoteList.size() > 0) {
                        for (d_Sync_Ever_Note d_Sync_Ever_Note : tSyncNoteList) {
                                tSyncNote = d_Sync_Ever_Note;
                                mRow = new ContentValues();
                                mRow.put("localupdate", (new Date()).getTime());
                                mRow.put("belocalupdated", tSyncNote.getBelocalupdated() == 3 ? 3 : 1);

                                mDB.update("syncnote", mRow, "localnoteid = " + idx + " AND useridx = " + tSyncNote.getUseridx(), null);
                        }
                }
        }
    }
    
    /**
     * Returns the note's draw column, or null when the note is missing, the value is null or
     * empty, or reading fails.
     */
    public String getNoteAttachDraw(int idx) {
    	String ret;
    	String mSQL;
    	Cursor mCursor;
    	
    	ret = null;
    	
    	mSQL = "";
    	mSQL += "SELECT draw FROM note WHERE idx=" + idx;
    	mCursor = mDB.rawQuery(mSQL, null);
    	if(mCursor.moveToNext())
    	{
    		try {
    			ret = mCursor.getString(mCursor.getColumnIndex("draw"));
    		} catch (Exception e) {
    			e.printStackTrace();
    			ret = null;
    		}
    	}
    	mCursor.close();
    	
    	if(ret != null && ret.length() == 0) ret = null;
    	
    	return ret;
    }




	/**
	 * Joins the list like updateNoteAttachWithImageArray, but writes the value inline with its
	 * quotes doubled instead of as a bound parameter. Returns early when the note has no sync
	 * rows.
	 */
	public void updateNoteAttachWithDrawArray(ArrayList<?> imgpatharray, int idx) {
		String  str = "";
		if (imgpatharray != null) {
			int count = imgpatharray.size();
			
			for (int i = 0; i < count; i++) {
				if (i == count-1) {
					str += imgpatharray.get(i);
				}
				else {
					str += imgpatharray.get(i) + "|";
				}
			}
		}
		
		String mSQL = "";
		// 경로에 포함된 작은따옴표는 SQL 문자열용으로 이스케이프한다
		mSQL += "UPDATE note SET draw='" + str.replace("'", "''") + "'"+ " WHERE idx=" + idx;
		mDB.execSQL(mSQL);
		
		mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
		syncDB.openDB();
		List<d_Sync_Ever_Note> tSyncNoteList = syncDB.getLocalNoteListByIdx(idx);
		syncDB.closeDB();
		
		// No sync rows means nothing more to mark.
		if (tSyncNoteList == null || tSyncNoteList.size() <= 0) {
			return;
		}
		
		for (d_Sync_Ever_Note tSyncNote : tSyncNoteList) {
			mRow = new ContentValues();
			mRow.put("localupdate", new Date().getTime());
			mRow.put("belocalupdated", (tSyncNote.getBelocalupdated()==3)?3:1);
			
			mDB.update("syncnote", mRow, "localnoteid = " + idx + " AND useridx = " + tSyncNote.getUseridx() , null);
		}
	}

	/**
	 * Lowers a tag's count in one folder and deletes the folder-tag row when the count reaches 0.
	 * The name is converted the way stored names are, with quotes doubled and | replaced by &ter;.
	 * LIKE without wildcards still ignores ASCII case, and any % or _ in the name acts as a
	 * wildcard.
	 */
	public void deleteFolderTag(String tag, int folderidx) {
		String mSQL = "";
		
		if (tag != null) {
			tag = tag.replaceAll("'", "''");
			tag = tag.replaceAll("[|]", "&ter;");
		}
		
		mSQL += "SELECT * FROM foldertaglist WHERE tag LIKE '" + tag + "' AND folderidx=" + folderidx;
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		
		String tagname = null;
		int tagcount=0;
		int tagidx = -1;	
		// Only the first matching row's count and idx are used.
		while(mCursor.moveToNext()) {
			tagname = mCursor.getString(mCursor.getColumnIndex("tag"));
			tagcount = mCursor.getInt(mCursor.getColumnIndex("notecount"));
			tagidx = mCursor.getInt(mCursor.getColumnIndex("idx"));
			break;
		}		
		mCursor.close();

		boolean needDeleteTag = false;
		// For example, notecount 1 drops to 0 and the row is deleted, while notecount 3 is written
		// back as 2.
		if (tagidx != -1 && tagname != null && tagname.length() > 0) {
			tagcount -= 1;
			if (tagcount <= 0) {
				needDeleteTag = true;
			}
		}
		
		if (needDeleteTag) {
			//노트에서 태그가 삭제되거나 옮겨졌을때  카운트를 계산하다가 최종 결과가  0인 경우 DELETE 한다.
			mSQL = "DELETE FROM foldertaglist WHERE tag LIKE '" + tag + "' AND folderidx=" + folderidx;
		
			mDB.execSQL(mSQL);
		}
		else {
			// With no matching row, tagcount stays 0 and this UPDATE matches nothing.
			mSQL = "UPDATE foldertaglist SET notecount=" + tagcount + "  WHERE tag LIKE '" + tag + "' AND folderidx=" + folderidx;
			mDB.execSQL(mSQL);
		}
	}
	
	/**
	 * Global counterpart of deleteFolderTag, working on taglist. When the count reaches 0,
	 * forcedelete removes the row and updates synctag; without it the row stays with notecount 0.
	 */
	public void deleteTag(String tag, boolean forcedelete) {
		String s = "";
		
		if (tag != null) {
			s = tag.replaceAll("'", "''");
			s = s.replaceAll("[|]", "&ter;");
		}
		
		String mSQL = "";
		mSQL += "SELECT * FROM taglist WHERE tag LIKE '" + s + "'";
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		
		String tagname = null;
		int tagcount=0;
		int tagidx = -1;	
		while(mCursor.moveToNext()) {
			tagname = mCursor.getString(mCursor.getColumnIndex("tag"));
			tagcount = mCursor.getInt(mCursor.getColumnIndex("notecount"));
			tagidx = mCursor.getInt(mCursor.getColumnIndex("idx"));
			break;
		}		
		mCursor.close();
		
		boolean needDeleteTag = false;
		if (tagidx != -1 && tagname != null && tagname.length() > 0) {
			tagcount -= 1;
			if (tagcount <= 0) {
				needDeleteTag = true;
			}
		}
		
		if (needDeleteTag) {
			if (forcedelete) {
				// Deleted by idx, not by name, so only the row found above is removed.
				mSQL = "DELETE FROM taglist WHERE idx=" + tagidx;
				mDB.execSQL(mSQL);
				
				int belocalupdated = 0;
				d_Sync_Ever_Tag tSyncTag = null;
				mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
				syncDB.openDB();
				List<d_Sync_Ever_Tag> tSyncTagList = syncDB.getLocalTagListByIdx(tagidx);
				syncDB.closeDB();
				
				if (tSyncTagList == null || tSyncTagList.size() <= 0) {
					return;
				}
				
				// Each sync row found for this tag decides the action for the whole local tag id.
				for (Iterator<d_Sync_Ever_Tag> iterator = tSyncTagList.iterator(); iterator.hasNext();) {
					tSyncTag = iterator.next();
					belocalupdated = 0;
					if (tSyncTag != null) {
						belocalupdated = tSyncTag.getBelocalupdated();
					}
									
					if (belocalupdated == 3) { // 아직 에버노트에 등록 되지 않은 데이터는 싱크 테이블에서 바로 삭제한다.
						// Deletes every synctag row for this local tag, whichever user it belongs
						// to, then moves on to the next listed row.
						mDB.delete("synctag", "localtagid = " + tagidx, null);
						continue;
					}
									
					// 에버노트에 올라간 태그는 삭제 대상으로 표시한다.
					ContentValues contVal = new ContentValues();						
					contVal.put("localupdate", new Date().getTime());
					contVal.put("belocalupdated", 2); // 0:변경사항없음, 1:갱신 대상, 2:삭제 대상, 3:신규
					// The update also matches by local tag id only, so rows of every user are
					// marked 2.
					mDB.update("synctag", contVal, "localtagid=" + tagidx, null);	
				}	
			}
			else {
				// Without forcedelete the tag stays listed with notecount 0.
				mSQL = "UPDATE taglist SET notecount=" + 0 + " WHERE idx=" + tagidx;
				mDB.execSQL(mSQL);
			}
		}
		else {
			// Writes the lowered count; with no match, the idx is -1 and nothing changes.
			mSQL = "UPDATE taglist SET notecount=" + tagcount + " WHERE idx=" + tagidx;
			mDB.execSQL(mSQL);
		}
	}
	
	/**
	 * Returns the tag names of a note, taken from the odd positions of its tagids string, or null
	 * when it has none. 00001|tips|00002|work gives [tips, work].
	 */
	public ArrayList<?> getTagsFromNote(int noteidx) {

		ArrayList<String> tagarray = null;
		String tagids = null;
		
		try {
			tagids = getTagIdsByNoteIdx(noteidx);
		} catch (Exception e) {}
		
		// indexOf > 0 requires a | somewhere after the first character.
		if (tagids != null && tagids.indexOf("|")>0) {
			String[] newtagarray = tagids.split("[|]");
			int count = newtagarray.length;
			
			for (int i = 1; i < count; i += 2) {
				String tagid = newtagarray[i];
				
				if (tagarray == null) {
					tagarray = new ArrayList<String>();
				}
				
				if (tagid != null) {
					tagarray.add(tagid);
				}
			}
		}
		
		return tagarray;
	}
	
	/**
	 * Returns the raw tagids string, or null when the note is missing or the value is empty.
	 */
	public String getTagIdsByNoteIdx(int noteidx) throws Exception {
		
		String mSQL = "";
		mSQL += "SELECT tagids FROM note WHERE idx=" + noteidx;
		
		String tagids = null;
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		while(mCursor.moveToNext()) {
			tagids = mCursor.getString(mCursor.getColumnIndex("tagids"));
			break;
		}
		mCursor.close();		

		if (tagids != null && tagids.length() <= 0) {
			tagids = null;
		}
		
		return tagids;
	}

	// -----------------------------------------------------------------------------------------------------------
	//  노트 수정 
	// -----------------------------------------------------------------------------------------------------------
	public t_Note updateNoteWithNoteDataAndText(t_Note data_note, String text, String summary, d_Sync_Ever_Note tSyncNote, int useridx) {

		// summary is cut to 128 characters and stripped of the checkbox characters U+2611 and
		// U+25FB before it is stored; null becomes empty.
		if (summary == null) {
			data_note.summary = "";
		}
		else {
			if (summary.length() > 128) {
				data_note.summary = summary.substring(0, 128);
			}
			else {
				data_note.summary = summary;
			}
		}
		data_note.summary = data_note.summary.replace("\u2611", "");
		data_note.summary = data_note.summary.replace("\u25fb", "");
		
		// A missing or zero creation time falls back to regdate, which is read before regdate is
		// reset below.
		if (data_note.createdate == null || data_note.createdate.getTime() == 0) {
			data_note.createdate = data_note.regdate;
		}
		
		
		//메모의 폴더가 변경된것인지 체크한다
		int i_prefolderidx = 0;
		String mSQL = "";
		
		// Reads the stored folder first so that a move between folders is detected before the row
		// is overwritten.
		mSQL += "SELECT folderidx FROM note WHERE idx="+data_note.idx;
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		
		while(mCursor.moveToNext()) {
			try {
				i_prefolderidx = mCursor.getInt(mCursor.getColumnIndex("folderidx"));
			} catch (Exception e) {
				e.printStackTrace();
				i_prefolderidx = 0;
				continue;
			}
			break;
		}
		mCursor.close();

		// 폴더가 변경된 경우
		if (i_prefolderidx != data_note.folderidx) {
			
			int i_itemcount = 0;
			
			mSQL = "";
			// Both counts are taken before the note row is updated. The old folder still holds the
			// note, hence minus one; the new folder does not yet, hence plus one. An old folder
			// with 5 notes gets 4, and a new folder with 2 gets 3.
			mSQL += "SELECT count(*) as cun FROM note WHERE folderidx="+i_prefolderidx;
			mCursor = mDB.rawQuery(mSQL, null);
			
			while(mCursor.moveToNext()) {
				try {
					i_itemcount = mCursor.getInt(mCursor.getColumnIndex("cun"));
				} catch (Exception e) {
					e.printStackTrace();
					i_itemcount = 0;
					continue;
				}
				break;
			}
			mCursor.close();
			
			mSQL = "";
			mSQL += "UPDATE notefolder SET itemcount=" + (i_itemcount-1)+" WHERE idx="+i_prefolderidx;
			mDB.execSQL(mSQL);
			
			mSQL = "";
			mSQL += "SELECT count(*) as cun FROM note WHERE folderidx="+data_note.folderidx;
			mCursor = mDB.rawQuery(mSQL, null);
			
			i_itemcount = 0;
			while(mCursor.moveToNext()) {
				try {
					i_itemcount = mCursor.getInt(mCursor.getColumnIndex("cun"));
				} catch (Exception e) {
					e.printStackTrace();
					i_itemcount = 0;
					continue;
				}
				break;
			}
			mCursor.close();
			
			mSQL = "";
			mSQL += "UPDATE notefolder SET itemcount=" + (i_itemcount+1)+" WHERE idx="+data_note.folderidx;
			mDB.execSQL(mSQL);
		}

		// Every save stamps regdate with the current time.
		data_note.regdate = new Date();
		
		mRow = new ContentValues();
		mRow.put("title", data_note.title);
		mRow.put("folderidx", data_note.folderidx);
		mRow.put("regdate", data_note.regdate.getTime() / 1000);
		mRow.put("text", text);
		mRow.put("summary", data_note.summary);
		mRow.put("fontidx", data_note.fontidx);
		mRow.put("fontsize", data_note.fontsize);
		mRow.put("bgidx", data_note.bgidx);
		mRow.put("settitle", data_note.settitle);
		// createdate, duedate and duedate2 must all be non-null here.
		mRow.put("createdate", data_note.createdate.getTime() / 1000);
		mRow.put("duedate", data_note.duedate.getTime()/ 1000);
		mRow.put("duedate2", data_note.duedate2.getTime() / 1000);
		mRow.put("notetype", data_note.notetype);
		mRow.put("priority", data_note.priority);
		mRow.put("checked", data_note.checked);
		mRow.put("status", data_note.status);
		mRow.put("nodate", data_note.nodate);
		mRow.put("editlock", data_note.editlock);
		mRow.put("html", data_note.html);
		
		mRow.put("repeatmode", data_note.repeatmode);
		mRow.put("image", data_note.image);
		mRow.put("draw", data_note.draw);
		mRow.put("map", data_note.map);
		mRow.put("attachinfo", data_note.attachinfo);
		
		mRow.put("repeatdayofweek0", (data_note.repeatdayofweek0)?1:0);
		mRow.put("repeatdayofweek1", (data_note.repeatdayofweek1)?1:0);
		mRow.put("repeatdayofweek2", (data_note.repeatdayofweek2)?1:0);
		mRow.put("repeatdayofweek3", (data_note.repeatdayofweek3)?1:0);
		mRow.put("repeatdayofweek4", (data_note.repeatdayofweek4)?1:0);
		mRow.put("repeatdayofweek5", (data_note.repeatdayofweek5)?1:0);
		mRow.put("repeatdayofweek6", (data_note.repeatdayofweek6)?1:0);
		mRow.put("repeatunit", data_note.repeatunit);
		mRow.put("repeatcount", data_note.repeatcount);
		
		mRow.put("alarm", (data_note.alarm)?1:0);
		mRow.put("alarmvalunit", data_note.alarmvalunit);
		mRow.put("alarmvalcount", data_note.alarmvalcount);
		
		mRow.put("extraint1", data_note.extraint1);
		mRow.put("extraint2", data_note.extraint2);
		mRow.put("extraint3", data_note.extraint3);	
		mRow.put("extratext3", (data_note.extratext3 != null)?data_note.extratext3:"");	
		mRow.put("alarmeveryday", data_note.alarmeveryday);
		// tagids is written from the object as it stands, so a null tags value clears the column.
		mRow.put("tagids", data_note.tags);
		
		// Matches by idx. With no matching row nothing is updated and the sync step is skipped.
		int rows = mDB.update("note", mRow, "idx = " + data_note.idx, null);

		// 로컬 노트에 대한 싱크 정보 갱신
		if (rows > 0) {
			d_Sync_Ever_Note tGetSyncNote = null;
			d_Sync_Ever_Folder tSyncFolder = null;
			mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
			syncDB.openDB();
			List<d_Sync_Ever_Note> tSyncNoteList = syncDB.getLocalNoteListByIdx(data_note.idx);
			syncDB.closeDB();
			
			if (tSyncNoteList != null && tSyncNoteList.size() > 0) {
				
				for (Iterator<d_Sync_Ever_Note> iterator = tSyncNoteList.iterator(); iterator.hasNext();) {
					tGetSyncNote = iterator.next();
					String myservfid = "";
					
					syncDB.openDB();
					// For the user of this sync row, looks up the server id of the note's current
					// folder. The sync helper is reopened for each row.
					tSyncFolder = syncDB.getLocalFolderByIdx(data_note.folderidx, tGetSyncNote.getUseridx());
					syncDB.closeDB();
					
					if (tSyncFolder != null) {
						myservfid = (tSyncFolder.getServfolderid() != null)?tSyncFolder.getServfolderid():"";
					}
					
					mRow = new ContentValues();
					mRow.put("localnoteid", data_note.idx);
					mRow.put("localupdate", new Date().getTime());
					mRow.put("localparentfid", data_note.folderidx);

					// Same user: 0, since that user's server copy is the source; other users: 3.
					mRow.put("belocalupdated", (useridx==tGetSyncNote.getUseridx())?0:3); // 노트 수정자 번호와 싱크 사용자 번호가 같으면 0, 다르면 3

					// For the saving user, the server note id, update time and parent folder come
					// from tSyncNote, which must then be non-null. Other users keep their own
					// server ids and get their own server id for the folder.
					mRow.put("servnoteid", (useridx == tGetSyncNote.getUseridx())?tSyncNote.getServnoteid():tGetSyncNote.getServnoteid());
					mRow.put("servupdate", (useridx == tGetSyncNote.getUseridx())?tSyncNote.getServupdate():tGetSyncNote.getServupdate());
					mRow.put("servparentfid", (useridx == tGetSyncNote.getUseridx())?tSyncNote.getServparentfid():myservfid);

					mDB.update("syncnote", mRow, "localnoteid = " + data_note.idx + " AND useridx = " + tGetSyncNote.getUseridx() , null);
				}
			}
		}
		
		// Reloads the row so the caller gets the stored values.
		return getNoteWithIdx(data_note.idx);
	}
	
	
	// -----------------------------------------------------------------------------------------------------------
	//  노트 생성 
	// -----------------------------------------------------------------------------------------------------------
	public t_Note insertNoteWithNoteData(t_Note data_note, String text, String summary, int useridx) {
		// Inserts a new local note and creates a new (3) sync row for every sync user, with empty
		// server ids. Returns the stored note reloaded by idx, or null when the new idx could not
		// be found.
		t_Note ret = null;
		
		if (summary == null) {
			data_note.summary = "";
		}
		else {
			if (summary.length() > 128) {
				data_note.summary = summary.substring(0, 128);
			}
			else {
				data_note.summary = summary;
			}
		}
		data_note.summary = data_note.summary.replace("\u2611", "");
		data_note.summary = data_note.summary.replace("\u25fb", "");
		
		long createdDate;
		// createdate is used only when it is set and regdate is nonzero; otherwise regdate gives
		// the creation time. regdate must be non-null.
		if (data_note.createdate != null && data_note.regdate.getTime() != 0) {
			createdDate = data_note.createdate.getTime() / 1000;
		}
		else {
			createdDate = data_note.regdate.getTime() / 1000;
		}
		
		mRow = new ContentValues();
		if (data_note.title != null) {
			mRow.put("title", data_note.title);
		}
		else {
			mRow.put("title", "");
		}
		mRow.put("folderidx", data_note.folderidx);
		mRow.put("regdate", data_note.regdate.getTime() / 1000);
		mRow.put("text", text);
		mRow.put("summary", data_note.summary);
		mRow.put("fontidx", data_note.fontidx);
		mRow.put("fontsize", data_note.fontsize);
		mRow.put("bgidx", data_note.bgidx);
		mRow.put("settitle", data_note.settitle);
		mRow.put("createdate", createdDate);
		if (data_note.duedate != null) {
			mRow.put("duedate", data_note.duedate.getTime()/ 1000);
		}
		else {
			// A missing due date is stored as 0, while duedate2 has no such fallback and must be
			// set.
			mRow.put("duedate", 0);
		}
		mRow.put("duedate2", data_note.duedate2.getTime() / 1000);
		mRow.put("notetype", data_note.notetype);
		mRow.put("priority", data_note.priority);
		mRow.put("checked", data_note.checked);
		mRow.put("status", data_note.status);
		mRow.put("nodate", data_note.nodate);
		mRow.put("editlock", data_note.editlock);
		mRow.put("html", data_note.html);
		
		mRow.put("repeatmode", data_note.repeatmode);
		mRow.put("image", data_note.image);
		mRow.put("draw", data_note.draw);
		mRow.put("map", data_note.map);
		mRow.put("attachinfo", data_note.attachinfo);
		
		mRow.put("repeatdayofweek0", (data_note.repeatdayofweek0)?1:0);
		mRow.put("repeatdayofweek1", (data_note.repeatdayofweek1)?1:0);
		mRow.put("repeatdayofweek2", (data_note.repeatdayofweek2)?1:0);
		mRow.put("repeatdayofweek3", (data_note.repeatdayofweek3)?1:0);
		mRow.put("repeatdayofweek4", (data_note.repeatdayofweek4)?1:0);
		mRow.put("repeatdayofweek5", (data_note.repeatdayofweek5)?1:0);
		mRow.put("repeatdayofweek6", (data_note.repeatdayofweek6)?1:0);
		mRow.put("repeatunit", data_note.repeatunit);
		mRow.put("repeatcount", data_note.repeatcount);
		
		mRow.put("alarm", (data_note.alarm)?1:0);
		mRow.put("alarmvalunit", data_note.alarmvalunit);
		mRow.put("alarmvalcount", data_note.alarmvalcount);
		
		mRow.put("extraint1", data_note.extraint1);
		mRow.put("extraint2", data_note.extraint2);
		mRow.put("extraint3", data_note.extraint3);	
		mRow.put("extratext3", (data_note.extratext3 != null)?data_note.extratext3:"");	
		mRow.put("alarmeveryday", data_note.alarmeveryday);
		mRow.put("tagids", data_note.tags);
		
		// The new idx is read afterwards as MAX(idx), which holds only if nothing else inserts
		// into note in between.
		mDB.insert("note", null, mRow);
		
		// 새로 저장된 노트 번호를 구한다
		int idx = -1;
		String mSQL = "SELECT MAX(idx) AS idx FROM note";
		
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		
		while(mCursor.moveToNext()) {
			try {
				idx = mCursor.getInt(mCursor.getColumnIndex("idx"));
			} catch (Exception e) {
				e.printStackTrace();
				idx = -1;
				continue;
			}
			break;
		}
		mCursor.close();
		
		if (idx > 0) {		// 정상 저장 시에만 폴더수는 업데이트 한다. 
			
			int i_itemcount = 0;
			
			mSQL = "";
			// Counted after the insert, so the new note is included.
			mSQL += "SELECT count(*) AS cnt FROM note WHERE folderidx="+data_note.folderidx;
			mCursor = mDB.rawQuery(mSQL, null);
			
			while(mCursor.moveToNext()) {
				try {
					i_itemcount = mCursor.getInt(mCursor.getColumnIndex("cnt"));
				} catch (Exception e) {
					e.printStackTrace();
					i_itemcount = 0;
					continue;
				}
				break;
			}
			mCursor.close();
			
			mSQL = "";
			mSQL += "UPDATE notefolder SET itemcount="+i_itemcount+" WHERE idx="+data_note.folderidx;
			mDB.execSQL(mSQL);

			data_note.idx = idx;
			ret = getNoteWithIdx(idx);
			long updatetime = new Date().getTime();
			d_Sync_User_Data tSyncUser = null;
			
			List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
			
			// No sync users: the reloaded note is returned without sync rows.
			if (tSyncUserList == null || tSyncUserList.size() <= 0) {
				return ret;
			}
			
			// 싱크 사용자마다 신규(3) 싱크 정보를 추가한다
			for (Iterator<d_Sync_User_Data> iterator = tSyncUserList.iterator(); iterator.hasNext();) {
				tSyncUser = iterator.next();
			
				// Each sync user gets a new row marked 3, with empty server ids and the note's
				// local folder.
				mRow = new ContentValues();
				mRow.put("servnoteid", "");
				mRow.put("localnoteid", idx);
				mRow.put("servupdate", 0);
				mRow.put("localupdate", updatetime);
				mRow.put("servparentfid", "");
				mRow.put("localparentfid", data_note.folderidx);
				
				mRow.put("belocalupdated", 3);
				mRow.put("useridx", tSyncUser.getIdx());

				mDB.insert("syncnote", null, mRow);
			}
		}

		return ret;
	}



	/**
	 * Inserts a note received from a sync user. The storage steps are the same as in the
	 * four-argument overload, but sync rows differ by user: the user matching useridx gets the
	 * server ids from tSyncNote and belocalupdated 0, and every other user gets 3, an empty note
	 * id and that user's server id for the folder. tSyncNote must be non-null when a user matches.
	 */
	public t_Note insertNoteWithNoteData(t_Note data_note, String text, String summary, d_Sync_Ever_Note tSyncNote, int useridx) {
		t_Note ret = null;
		if(summary == null) {
			data_note.summary = "";
		}
		else {
			if(summary.length() > 128) {
				data_note.summary = summary.substring(0, 128);
			}
			else {
				data_note.summary = summary;
			}
		}
		// Strips the same two checkbox characters as the other overload.
		data_note.summary = data_note.summary.replace("☑", "").replace("◻", "");
		long createdDate;
		// Same rule as the other overload, written the other way round: regdate wins when
		// createdate is null or regdate is 0.
		if(data_note.createdate == null || data_note.regdate.getTime() == 0)
			createdDate = data_note.regdate.getTime() / 1000;
		else
			createdDate = data_note.createdate.getTime() / 1000;
		
		mRow = new ContentValues();
		if(data_note.title != null) {
			mRow.put("title", data_note.title);
		}
		else {
			mRow.put("title", "");
		}
		mRow.put("folderidx", data_note.folderidx);
		mRow.put("regdate", data_note.regdate.getTime() / 1000);
		mRow.put("text", text);
		mRow.put("summary", data_note.summary);
		mRow.put("fontidx", data_note.fontidx);
		mRow.put("fontsize", data_note.fontsize);
		mRow.put("bgidx", data_note.bgidx);
		mRow.put("settitle", data_note.settitle);
		mRow.put("createdate", createdDate);
		if(data_note.duedate != null)
			mRow.put("duedate", data_note.duedate.getTime() / 1000);
		else
			mRow.put("duedate", 0);
		mRow.put("duedate2", data_note.duedate2.getTime() / 1000);
		mRow.put("notetype", data_note.notetype);
		mRow.put("priority", data_note.priority);
		mRow.put("checked", data_note.checked);
		mRow.put("status", data_note.status);
		mRow.put("nodate", data_note.nodate);
		mRow.put("editlock", data_note.editlock);
		mRow.put("html", data_note.html);
		mRow.put("repeatmode", data_note.repeatmode);
		mRow.put("image", data_note.image);
		mRow.put("draw", data_note.draw);
		mRow.put("map", data_note.map);
		mRow.put("attachinfo", data_note.attachinfo);
		mRow.put("repeatdayofweek0", data_note.repeatdayofweek0 ? 1 : 0);
		mRow.put("repeatdayofweek1", data_note.repeatdayofweek1 ? 1 : 0);
		mRow.put("repeatdayofweek2", data_note.repeatdayofweek2 ? 1 : 0);
		mRow.put("repeatdayofweek3", data_note.repeatdayofweek3 ? 1 : 0);
		mRow.put("repeatdayofweek4", data_note.repeatdayofweek4 ? 1 : 0);
		mRow.put("repeatdayofweek5", data_note.repeatdayofweek5 ? 1 : 0);
		mRow.put("repeatdayofweek6", data_note.repeatdayofweek6 ? 1 : 0);
		mRow.put("repeatunit", data_note.repeatunit);
		mRow.put("repeatcount", data_note.repeatcount);
		mRow.put("alarm", data_note.alarm ? 1 : 0);
		mRow.put("alarmvalunit", data_note.alarmvalunit);
		mRow.put("alarmvalcount", data_note.alarmvalcount);
		mRow.put("extraint1", data_note.extraint1);
		mRow.put("extraint2", data_note.extraint2);
		mRow.put("extraint3", data_note.extraint3);
		mRow.put("extratext3", data_note.extratext3 != null ? data_note.extratext3 : "");
		mRow.put("alarmeveryday", data_note.alarmeveryday);
		mRow.put("tagids", data_note.tags);

		mDB.insert("note", null, mRow);

		int idx = -1;
		int i_itemcount = 0;

		String mSQL = "";
		mSQL = mSQL + "SELECT MAX(idx) AS idx FROM note";
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		while (mCursor.moveToNext()) {
			try {
				idx = mCursor.getInt(mCursor.getColumnIndex("idx"));
			} catch (Exception e) {
				e.printStackTrace();
				idx = -1;
				continue;
			}
			break;
		}
		mCursor.close();

		// The folder count and sync rows are written only when a positive idx was found.
		if (idx > 0) {
			// update itemcount of notefolder
			mSQL = "";
			mSQL = mSQL + "SELECT count(*) AS cnt FROM note WHERE folderidx=" + data_note.folderidx;
			mCursor = mDB.rawQuery(mSQL, null);
			while (mCursor.moveToNext()) {
				try {
					i_itemcount = mCursor.getInt(mCursor.getColumnIndex("cnt"));
				} catch (Exception e) {
					e.printStackTrace();
					i_itemcount = 0;
					continue;
				}
				break;
			}
			mCursor.close();
			mSQL = "";
			mSQL = mSQL + "UPDATE notefolder SET itemcount=" + i_itemcount
					+ " WHERE idx=" + data_note.folderidx;
			mDB.execSQL(mSQL);
			
			data_note.idx = idx;
			
			ret = getNoteWithIdx(data_note.idx);
			
			mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
			List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
			if(tSyncUserList != null && tSyncUserList.size() > 0) {
				// Opened once for every user's folder lookup and closed after the loop.
				syncDB.openDB();
				for(d_Sync_User_Data tSyncUser : tSyncUserList) {
					d_Sync_Ever_Folder tSyncFolder = syncDB.getLocalFolderByIdx(data_note.folderidx, tSyncUser.getIdx());
					String s = "";
					if(tSyncFolder != null) {
						s = tSyncFolder.getServfolderid() != null ? tSyncFolder.getServfolderid() : "";
					}
					mRow = new ContentValues();
					mRow.put("localnoteid", idx);
					mRow.put("localupdate", new Date().getTime());
					mRow.put("localparentfid", data_note.folderidx);
					// The user who supplied the note starts at 0; the others are marked 3 so their
					// copies are sent.
					mRow.put("belocalupdated", useridx == tSyncUser.getIdx() ? 0 : 3);
					mRow.put("servnoteid", useridx == tSyncUser.getIdx() ? tSyncNote.getServnoteid() : "");
					mRow.put("servupdate", useridx == tSyncUser.getIdx() ? tSyncNote.getServupdate() : 0L);
					mRow.put("servparentfid", useridx == tSyncUser.getIdx() ? tSyncNote.getServparentfid() : s);
					mRow.put("useridx", tSyncUser.getIdx());
					mDB.insert("syncnote", null, mRow);
				}
				syncDB.closeDB();
			}
		}
		
		return ret;
	}
	
	/**
	 * Writes attachinfo only for a non-empty value. Null or empty leaves both the column and the
	 * sync rows unchanged.
	 */
	public void updateNoteAttachInfo(String info, int idx) {
		String mSQL;
		if (info != null && info.length() > 0) {
			mSQL = "";
			mSQL = mSQL + "UPDATE note SET attachinfo=? WHERE idx="
					+ idx;
			mDB.execSQL(mSQL, new Object[] { info });
			
			mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
			syncDB.openDB();
			List<d_Sync_Ever_Note> tSyncNoteList = syncDB.getLocalNoteListByIdx(idx);
			syncDB.closeDB();
			if(tSyncNoteList != null && tSyncNoteList.size() > 0) {
				for(d_Sync_Ever_Note tSyncNote : tSyncNoteList) {
					mRow = new ContentValues();
					mRow.put("localupdate", new Date().getTime());
					mRow.put("belocalupdated", tSyncNote.getBelocalupdated() == 3 ? 3 : 1);		// 3 ---> not synced yet, needs to sync
					mDB.update("syncnote", mRow, "localnoteid = " + idx + " AND useridx = " + tSyncNote.getUseridx(), null);
				}
			}
		}
	}
	
	/**
	 * Adds a tag with count 0, then a new (3) synctag row for each sync user. Returns the sync tag
	 * read back for the user matching useridx, or null when no user matches or anything fails.
	 */
	public d_Sync_Ever_Tag insertTag(String TagName, int useridx) {
		d_Sync_Ever_Tag ret = null;
		try {
			int tagidx = -1;
			mSQL = "INSERT INTO taglist (tag, notecount) VALUES ("
					+ "?,0)";
			// The name is bound as a parameter and stored as given, without the quote and |
			// conversion that addTag applies.
			mDB.execSQL(mSQL, new Object[] { TagName });

			mSQL = "";
			// The new tag's id is taken as the largest idx.
			mSQL = mSQL + "SELECT MAX(idx) AS idx FROM taglist";
			mCursor = mDB.rawQuery(mSQL, null);
			if (mCursor.moveToNext()) {
				tagidx = mCursor.getInt(mCursor.getColumnIndex("idx"));
			}
			mCursor.close();

			if (tagidx != -1) {
				List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
				if(tSyncUserList != null && tSyncUserList.size() > 0) {
					for(d_Sync_User_Data tSyncUser : tSyncUserList) {
						mRow = new ContentValues();
						mRow.put("name", TagName);
						mRow.put("servtagid", "");
						mRow.put("localtagid", tagidx);
						mRow.put("servupdate", 0);
						mRow.put("localupdate", new Date().getTime());
						mRow.put("belocalupdated", 3);
						mRow.put("useridx", tSyncUser.getIdx());
						long retLong = mDB.insert("synctag", null, mRow);
						// The sync tag is read back only for the matching user and only when its
						// row was inserted.
						if(tSyncUser.getIdx() == useridx && retLong > 0) {
							mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
							syncDB.openDB();
							ret = syncDB.getLocalTagByName(TagName, useridx);
							syncDB.closeDB();
						}
					}
				}
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	/**
	 * Plain read of every note in one folder, with no filters, ordering or lock checks. Any read
	 * error empties the list instead of returning partial data.
	 */
	public List<t_Note> getNoteListByFolderIdx(int folderIdx) {
		List<t_Note> ret = new ArrayList<>();
		
		String mSQL = "";
		mSQL = mSQL + "SELECT * FROM note WHERE folderidx = " + folderIdx;
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		try {
			while (mCursor.moveToNext()) {
				t_Note tNote = new t_Note();
				tNote.idx = mCursor.getInt(mCursor.getColumnIndex("idx"));
				tNote.folderidx = mCursor.getInt(mCursor.getColumnIndex("folderidx"));
				tNote.regdate = new Date(mCursor.getLong(mCursor.getColumnIndex("regdate")) * 1000);
				tNote.createdate = new Date(mCursor.getLong(mCursor.getColumnIndex("createdate")) * 1000);
				tNote.duedate = new Date(mCursor.getLong(mCursor.getColumnIndex("duedate")) * 1000);
				tNote.duedate2 = new Date(mCursor.getLong(mCursor.getColumnIndex("duedate2")) * 1000);
				tNote.title = mCursor.getString(mCursor.getColumnIndex("title"));
				tNote.summary = mCursor.getString(mCursor.getColumnIndex("summary"));
				tNote.fontidx = mCursor.getInt(mCursor.getColumnIndex("fontidx"));
				tNote.fontsize = mCursor.getInt(mCursor.getColumnIndex("fontsize"));
				tNote.bgidx = mCursor.getInt(mCursor.getColumnIndex("bgidx"));
				tNote.settitle = mCursor.getInt(mCursor.getColumnIndex("settitle"));
				tNote.notetype = mCursor.getInt(mCursor.getColumnIndex("notetype"));
				tNote.priority = mCursor.getInt(mCursor.getColumnIndex("priority"));
				tNote.checked = mCursor.getInt(mCursor.getColumnIndex("checked"));
				tNote.status = mCursor.getInt(mCursor.getColumnIndex("status"));
				tNote.nodate = mCursor.getInt(mCursor.getColumnIndex("nodate"));
				tNote.html = mCursor.getInt(mCursor.getColumnIndex("html"));
				tNote.extraint1 = mCursor.getInt(mCursor.getColumnIndex("extraint1"));
				tNote.extraint2 = mCursor.getInt(mCursor.getColumnIndex("extraint2"));
				tNote.extraint3 = mCursor.getInt(mCursor.getColumnIndex("extraint3"));
				tNote.repeatmode = mCursor.getInt(mCursor.getColumnIndex("repeatmode"));
				tNote.repeatcount = mCursor.getInt(mCursor.getColumnIndex("repeatcount"));
				tNote.repeatunit = mCursor.getInt(mCursor.getColumnIndex("repeatunit"));
				tNote.repeatdayofweek0 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek0")) == 1;
				tNote.repeatdayofweek1 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek1")) == 1;
				tNote.repeatdayofweek2 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek2")) == 1;
				tNote.repeatdayofweek3 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek3")) == 1;
				tNote.repeatdayofweek4 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek4")) == 1;
				tNote.repeatdayofweek5 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek5")) == 1;
				tNote.repeatdayofweek6 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek6")) == 1;
				tNote.alarm = mCursor.getInt(mCursor.getColumnIndex("alarm")) == 1;
				tNote.alarmeveryday = mCursor.getInt(mCursor.getColumnIndex("alarmeveryday"));
				tNote.alarmvalcount = mCursor.getInt(mCursor.getColumnIndex("alarmvalcount"));
				tNote.alarmvalunit = mCursor.getInt(mCursor.getColumnIndex("alarmvalunit"));
				tNote.editlock = mCursor.getInt(mCursor.getColumnIndex("editlock"));
				tNote.image = mCursor.getString(mCursor.getColumnIndex("image"));
				tNote.draw = mCursor.getString(mCursor.getColumnIndex("draw"));
				tNote.map = mCursor.getString(mCursor.getColumnIndex("map"));
				tNote.attachinfo = mCursor.getString(mCursor.getColumnIndex("attachinfo"));
				
				ret.add(tNote);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			ret.clear();
		}

		mCursor.close();

		return ret;
	}
	
	/**
	 * Adds one to a tag's count, or creates the tag when no row matches, and returns its idx. The
	 * name is stored converted, with quotes doubled and | replaced by &ter;, so it cannot add a
	 * separator to the |-joined tagids strings.
	 */
	public int addTag(String tag, boolean reset) {
		String tmpstr;
		if (tag != null)
			tmpstr = tag.replaceAll("'", "''").replaceAll("[|]", "&ter;");
		else
			tmpstr = "";
		
		int i_notecount = 0;
		int i_tagcount = 0;
		int i_tagidx = -1;
		String tagname = null;
		boolean needUpdateTag = false;
		String mSQL = "";
		// LIKE ignores ASCII case, so Tips matches an existing tips row and that count goes up.
		mSQL = mSQL + "SELECT * FROM taglist WHERE tag LIKE '" + tmpstr + "'";
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		while (mCursor.moveToNext()) {
			tagname = mCursor.getString(mCursor.getColumnIndex("tag"));
			i_tagcount = mCursor.getInt(mCursor.getColumnIndex("notecount"));
			i_tagidx = mCursor.getInt(mCursor.getColumnIndex("idx"));
			break;
		}
		mCursor.close();

		if (i_tagidx != -1 && tagname != null && tagname.length() > 0) {
			needUpdateTag = true;
			i_notecount = i_tagcount + 1;
		}

		if (needUpdateTag) {// update tag
			mSQL = "";
			mSQL = mSQL + "UPDATE taglist SET notecount=" + i_notecount
					+ " WHERE idx=" + i_tagidx;
			mDB.execSQL(mSQL);
		}
		else {	// insert tag
			// reset creates the tag with count 0 instead of 1.
			if(reset == true)
				i_notecount = 0;
			else
				i_notecount = 1;
			mSQL = "INSERT INTO taglist (tag, notecount)";
			// Inserted inline; the value already has its quotes doubled.
			mSQL = mSQL + " VALUES ('" + tmpstr + "'," + i_notecount + ")";

			mDB.execSQL(mSQL);

			mSQL = "";
			mSQL = mSQL + "SELECT MAX(idx) AS idx FROM taglist";
			mCursor = mDB.rawQuery(mSQL, null);
			if (mCursor.moveToNext()) {
				i_tagidx = mCursor.getInt(mCursor.getColumnIndex("idx"));
			}
			mCursor.close();

			if(i_tagidx != -1) {
				List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
				if(tSyncUserList != null && tSyncUserList.size() > 0) {
					for(d_Sync_User_Data tSyncUser : tSyncUserList) {
						mRow = new ContentValues();
						// The sync row receives the converted name, not the raw one.
						mRow.put("name", tmpstr);
						mRow.put("servtagid", "");
						mRow.put("localtagid", i_tagidx);
						mRow.put("servupdate", 0);
						mRow.put("localupdate", new Date().getTime());
						mRow.put("belocalupdated", 3);
						mRow.put("useridx", tSyncUser.getIdx());
						mDB.insert("synctag", null, mRow);
					}
				}
			}
		}

		// Either the existing idx or the new one, or -1 when neither was found.
		return i_tagidx;
	}
	
	/**
	 * Deletes a folder and moves its notes to folder 0. Higher order indexes shift down by one,
	 * the folder's hidden calendars are removed, moved notes get a fresh regdate and their sync
	 * rows get parent 0. Sync folder rows are removed when never sent (3) or owned by the deleting
	 * user, and marked deleted (2) for other users.
	 */
	public void deleteFolderByData(t_Folder data, int useridx) {
		if (data != null) {
			String mSQL = "";
			// Deleting orderidx 3 turns 4 and 5 into 3 and 4, keeping the order without gaps.
			mSQL = mSQL + "UPDATE notefolder SET orderidx=orderidx-1 WHERE orderidx>"
					+ data.orderidx;
			mDB.execSQL(mSQL);

			mSQL = "";
			mSQL = mSQL + "DELETE FROM notefolder WHERE idx=" + data.idx;
			mDB.execSQL(mSQL);

			deleteCalAllHide(data.idx);

			Date regDate = new Date();

			mSQL = "";
			mSQL = mSQL + "UPDATE note SET folderidx=0, regdate="
					+ regDate.getTime() / 1000 + " WHERE folderidx=" + data.idx;
			// regdate in seconds; every moved note counts as just changed.
			mDB.execSQL(mSQL);
			
			List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
			mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
			if(tSyncUserList != null && tSyncUserList.size() > 0) {
				for(d_Sync_User_Data tSyncUser : tSyncUserList) {
					syncDB.openDB();
					ArrayList<d_Sync_Ever_Note> tSyncNoteList = syncDB.getLocalNoteListByFolderIdx(data.idx, tSyncUser.getIdx());
					syncDB.closeDB();
					if(tSyncNoteList != null && tSyncNoteList.size() > 0) {
						for(d_Sync_Ever_Note tSyncNote : tSyncNoteList) {
							ContentValues contVal = new ContentValues();
							contVal.put("localupdate", new Date().getTime());
							// The moved notes' sync rows point to local folder 0.
							contVal.put("localparentfid", 0);
							mDB.update("syncnote", contVal, "localnoteid=" + tSyncNote.getLocalnoteid() + " AND useridx = " + tSyncUser.getIdx(), null);
						}
					}
				}
			}
			syncDB.openDB();
			List<d_Sync_Ever_Folder> tSyncFolderList = syncDB.getLocalFolderListByIdx(data.idx);
			syncDB.closeDB();
			if(tSyncFolderList != null && tSyncFolderList.size() > 0) {
				for(d_Sync_Ever_Folder tSyncFolder : tSyncFolderList) {
					// A row never sent is removed; the deleting user's row is removed as well.
					if(tSyncFolder.getBelocalupdated() ==  3) {		//	not yet synced
						mDB.delete("syncfolder", "localfolderid=" + data.getIdx() + " AND useridx = " + tSyncFolder.getUseridx(), null);
					}
					else if(useridx == tSyncFolder.getUseridx()) {		// delete active
						mDB.delete("syncfolder", "localfolderid=" + data.getIdx() + " AND useridx = " + tSyncFolder.getUseridx(), null);
					}
					else {
						ContentValues contVal = new ContentValues();
						contVal.put("localupdate", new Date().getTime());
						contVal.put("belocalupdated", 2);
						mDB.update("syncfolder", contVal, "localfolderid=" + data.getIdx() + " AND useridx = " + tSyncFolder.getUseridx(), null);
					}
				}
			}
		}
	}
	
	/**
	 * Removes every hidden-calendar entry for a folder.
	 */
	public void deleteCalAllHide(int folderidx) {
		String mSQL = "";
		mSQL = mSQL + "DELETE FROM calhidelist WHERE folderidx=" + folderidx;
		mDB.execSQL(mSQL);
	}
	
	/**
	 * Per-tag counter used by updateTagCount.
	 */
	class TagCount {
		int idx = 0;
		int count = 0;
		public TagCount(){
		}
		/**
		 * A TagCount is created at a tag's first occurrence, so the count starts at 1.
		 * A tag counted for the first time starts at 1. For example, new TagCount(5) gives idx 5
		 * and count 1.
		 */
		public TagCount(int idx){
			this.idx = idx;
			count = 1;
		}
		public TagCount(int idx, int count){
			this.idx = idx;
			this.count = count;
		}
	}
	
	/**
	 * Recomputes taglist.notecount from every note's tagids. Ids sit at the even positions and are
	 * parsed as integers, so 00001 and 1 count as the same tag. Only ids that occur are written,
	 * so a tag used by no note keeps its stored count.
	 */
	public void updateTagCount(){
		ArrayList<String> tagList = new ArrayList<String>();
		mSQL = "SELECT tagids FROM note WHERE IFNULL(tagids, '') <> ''";
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		
		while(mCursor.moveToNext()){
			String tagStr = null;
			try {
				tagStr = mCursor.getString(mCursor.getColumnIndex("tagids"));
			} catch (Exception e) {}
			if(tagStr == null  || tagStr.equals("")){}
			else{
				tagList.add(tagStr);
			}
		}
		mCursor.close();
		
		HashMap<Integer, TagCount> tTagCountHash = new HashMap<Integer, TagCount>();
		for(String tags : tagList){
			if(tags==null || tags.equals("")){}
			else{
				try {
					String[] tagStrList = tags.split("[|]");
					// Notes 00001|tips and 00001|tips|00002|work give tag 1 a count of 2 and tag 2
					// a count of 1.
					for (int i = 0; i < tagStrList.length; i = i + 2) {
						try {
							// Ids that are not numbers are skipped without notice.
							int tagIdx = Integer.parseInt(tagStrList[i]);
							if(tTagCountHash.containsKey(tagIdx)){
								TagCount tTagCount = tTagCountHash.get(tagIdx);
								try {
									tTagCount.count++;
									tTagCountHash.put(tagIdx, tTagCount);
								} catch (Exception e) {}
							}else{
								TagCount tTagCount = new TagCount(tagIdx);
								try {
									tTagCountHash.put(tagIdx, tTagCount);
								} catch (Exception e) {}
							}
						} catch (Exception e) {}
					}
				} catch (Exception e) {}
			}
		}
		
		for(TagCount tagCount : tTagCountHash.values()){
			try {
				mSQL = "UPDATE taglist SET notecount="+tagCount.count+" WHERE idx="+tagCount.idx;
				mDB.execSQL(mSQL);
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Returns the tag with this idx, or null.
	 */
	public t_Tag getTagByIdx(int idx){
		t_Tag tTag = null;
		String mSQL = "";
		mSQL += "SELECT * FROM taglist WHERE idx = "+idx+" ORDER BY idx ASC";
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		if(mCursor.moveToNext()){
			try {
				tTag = new t_Tag();
				tTag.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				tTag.setName(mCursor.getString(mCursor.getColumnIndex("tag")));
				tTag.setNoteCount(mCursor.getInt(mCursor.getColumnIndex("notecount")));
			} catch (Exception e) {
				tTag = null;
			}
		}
		mCursor.close();
		return tTag;
	}
	
	/**
	 * Exact, case-sensitive match with quotes doubled, unlike the LIKE lookups in addTag and
	 * deleteTag. | is not converted here, and tag must be non-null.
	 */
	public t_Tag getTagByName(String tag){
		t_Tag tTag = null;
		String mSQL = "";
		mSQL += "SELECT * FROM taglist WHERE tag = '"+tag.replaceAll("'", "''")+"' ORDER BY idx ASC";
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		if(mCursor.moveToNext()){
			try {
				tTag = new t_Tag();
				tTag.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				tTag.setName(mCursor.getString(mCursor.getColumnIndex("tag")));
				tTag.setNoteCount(mCursor.getInt(mCursor.getColumnIndex("notecount")));
			} catch (Exception e) {
				tTag = null;
			}
		}
		mCursor.close();
		return tTag;
	}
	
	/**
	 * Every tag in idx order. Rows that fail to read are skipped.
	 */
	public ArrayList<t_Tag> getTagList(){
		ArrayList<t_Tag> tagarray = new ArrayList<t_Tag>();
		String mSQL = "";
		mSQL += "SELECT * FROM taglist ORDER BY idx ASC";
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		while(mCursor.moveToNext()){
			try {
				t_Tag tTag = new t_Tag();
				tTag.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				tTag.setName(mCursor.getString(mCursor.getColumnIndex("tag")));
				tTag.setNoteCount(mCursor.getInt(mCursor.getColumnIndex("notecount")));
				if(tagarray==null) tagarray = new ArrayList<t_Tag>();
				tagarray.add(tTag);
			} catch (Exception e) {}
		}
		mCursor.close();
		return tagarray;
	}
	
	/**
	 * Renames a tag in taglist and in every note's tagids, marks the sync rows changed and then
	 * recounts. Returns false for a null tag or an empty new name, or when anything throws.
	 */
	public boolean editTags(t_Tag tag, String changeName){
		if(tag == null || changeName == null || changeName.equals(""))
			return false;
		try {
			HashMap<Integer, t_Note> tHash = new HashMap<Integer, t_Note>();
			// The search pattern is the unpadded idx and the name, like 1|tips, which still finds
			// 00001|tips as a substring. The rebuild below changes only pairs whose parsed id
			// equals this tag's.
			String tTagStr = tag.getIdx()+"|"+tag.getName().replace("'", "''");
			mSQL = "SELECT tagids, idx FROM note WHERE `tagids` LIKE '%"+tTagStr+"%'";
			Cursor mCursor = mDB.rawQuery(mSQL, null);
			while(mCursor.moveToNext()){
				try {
					t_Note tNote = new t_Note();
					tNote.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
					tNote.setTags(mCursor.getString(mCursor.getColumnIndex("tagids")));
					if(tHash == null) tHash = new HashMap<Integer, t_Note>();
					tHash.put(tNote.getIdx(), tNote);
				} catch (Exception e) {}
			}
			mCursor.close();
			
			Iterator<t_Note> iterator = tHash.values().iterator();
			while(iterator.hasNext()){
				t_Note tNote = iterator.next();
				try {
					String tTag = tNote.getTags();
					String tStrTag = "";
					String[] tTagArray = tTag.split("[|]");
					for(int i=0; i<tTagArray.length; i=i+2){
						try {
							int tagIdx = Integer.parseInt(tTagArray[i]);
							// The renamed pair is written with the five-digit padded id, like
							// 00001|newname.
							if(tagIdx == tag.getIdx()){
								if(tStrTag.equals("")){
									tStrTag += mDF.format(tagIdx)+"|"+changeName;
								}else{
									tStrTag += "|"+mDF.format(tagIdx)+"|"+changeName;
								}
							}else{
								if(tStrTag.equals("")){
									tStrTag += tTagArray[i]+"|"+tTagArray[i+1];
								}else{
									// Other pairs are copied unchanged.
									tStrTag += "|"+tTagArray[i]+"|"+tTagArray[i+1];
								}
							}
						} catch (Exception e) {}
					}
					tNote.setTags(tStrTag);
					updataTagsNote(tNote);
				} catch (Exception e) {}
			}
			
			mRow = new ContentValues();
			mRow.put("tag", changeName);
			mDB.update("taglist", mRow, "idx="+tag.getIdx(), null);
			
			// set sync data
			List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
			if(tSyncUserList != null){
				for(d_Sync_User_Data tSyncUser : tSyncUserList){
					mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
					syncDB.openDB();
					d_Sync_Ever_Tag tSyncTag = syncDB.getLocalTagByIdx(tag.getIdx(), tSyncUser.getIdx());
					syncDB.closeDB();
					
					if(tSyncTag==null){
					}else{
						if(tSyncTag.getBelocalupdated()==2){
						}else{
							mRow = new ContentValues();
							mRow.put("localupdate", new Date().getTime());
							// Rows marked deleted (2) are left alone; new rows (3) stay new.
							mRow.put("belocalupdated", (tSyncTag.getBelocalupdated()==3)?3:1);
							mDB.update("synctag", mRow, "localtagid = "+tag.getIdx()+" AND useridx = "+tSyncUser.getIdx(), null);
						}
					}
				}
			}
			// Recounts every tag once the notes are rewritten.
			updateTagCount();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Removes a tag from every note's tagids and deletes it from taglist. Sync rows never sent (3)
	 * are deleted and the rest are marked deleted (2). Returns false for a null tag or on failure.
	 */
	public boolean deleteTags(t_Tag tag){
		if(tag == null)
			return false;
		try {
			HashMap<Integer, t_Note> tHash = new HashMap<Integer, t_Note>();
			String tTagStr = tag.getIdx()+"|"+tag.getName().replace("'", "''");
			mSQL = "SELECT tagids, idx FROM note WHERE `tagids` LIKE '%"+tTagStr+"%'";
			Cursor mCursor = mDB.rawQuery(mSQL, null);
			while(mCursor.moveToNext()){
				try {
					t_Note tNote = new t_Note();
					tNote.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
					tNote.setTags(mCursor.getString(mCursor.getColumnIndex("tagids")));
					if(tHash == null) tHash = new HashMap<Integer, t_Note>();
					tHash.put(tNote.getIdx(), tNote);
				} catch (Exception e) {}
			}
			mCursor.close();
			
			for(t_Note tNote : tHash.values()){
				String tTag = tNote.getTags();
				// Only notes whose tagids contain the name are rebuilt by removeTagFromTagIds; the
				// others are saved back unchanged.
				int idxOf = tTag.indexOf(tag.getName());
				if(idxOf != -1){
					// Rebuilds the index and name pairs without the pairs whose index is this
					// tag's idx, so the other tags keep their alignment.
					tTag = removeTagFromTagIds(tTag, tag.getIdx());
				}
				tNote.setTags(tTag);
				updataTagsNote(tNote);
			}
			
			// Deleted only after the notes no longer refer to it.
			mDB.delete("taglist", "idx="+tag.getIdx(), null);
			
			// set sync data
			List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
			if(tSyncUserList != null){
				for(d_Sync_User_Data tSyncUser : tSyncUserList){
					mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
					syncDB.openDB();
					d_Sync_Ever_Tag tSyncTag = syncDB.getLocalTagByIdx(tag.getIdx(), tSyncUser.getIdx());
					syncDB.closeDB();
					
					if(tSyncTag==null){
					}else{
						// A row never sent is removed; one already sent is marked 2 so it can be
						// removed remotely.
						if(tSyncTag.getBelocalupdated()==3){
							// not regest in server
							mDB.delete("synctag", "localtagid="+tag.getIdx()+" AND useridx = "+tSyncUser.getIdx(), null);
						}else{
							// regist in server
							mRow = new ContentValues();
							mRow.put("localupdate", new Date().getTime());
							mRow.put("belocalupdated", 2);
							mDB.update("synctag", mRow, "localtagid = "+tag.getIdx()+" AND useridx = "+tSyncUser.getIdx(), null);
						}
					}
				}
			}
			updateTagCount();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same as deleteTags(t_Tag), except that the sync row of useridx is deleted outright whatever
	 * its state.
	 */
	public boolean deleteTags(t_Tag tag, int useridx){
		if(tag == null)
			return false;
		try {
			HashMap<Integer, t_Note> tHash = new HashMap<Integer, t_Note>();
			String tTagStr = tag.getIdx()+"|"+tag.getName().replace("'", "''");
			mSQL = "SELECT tagids, idx FROM note WHERE `tagids` LIKE '%"+tTagStr+"%'";
			Cursor mCursor = mDB.rawQuery(mSQL, null);
			while(mCursor.moveToNext()){
				try {
					t_Note tNote = new t_Note();
					tNote.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
					tNote.setTags(mCursor.getString(mCursor.getColumnIndex("tagids")));
					if(tHash == null) tHash = new HashMap<Integer, t_Note>();
					tHash.put(tNote.getIdx(), tNote);
				} catch (Exception e) {}
			}
			mCursor.close();
			
			for(t_Note tNote : tHash.values()){
				String tTag = tNote.getTags();
				int idxOf = tTag.indexOf(tag.getName());
				if(idxOf != -1){
					// Same rebuild as the other overload: pairs with this tag's idx are dropped.
					tTag = removeTagFromTagIds(tTag, tag.getIdx());
				}
				tNote.setTags(tTag);
				updataTagsNote(tNote);
			}
			
			mDB.delete("taglist", "idx="+tag.getIdx(), null);
			
			// set sync data
			List<d_Sync_User_Data> tSyncUserList = getSyncUserList();
			if(tSyncUserList != null){
				for(d_Sync_User_Data tSyncUser : tSyncUserList){
					mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
					syncDB.openDB();
					d_Sync_Ever_Tag tSyncTag = syncDB.getLocalTagByIdx(tag.getIdx(), tSyncUser.getIdx());
					syncDB.closeDB();
					
					if(tSyncTag==null){
					}else{
						if(useridx == tSyncUser.getIdx()){
							mDB.delete("synctag", "localtagid="+tag.getIdx()+" AND useridx = "+tSyncUser.getIdx(), null);
						}else{
							if(tSyncTag.getBelocalupdated()==3){
								// not regest in server
								mDB.delete("synctag", "localtagid="+tag.getIdx()+" AND useridx = "+tSyncUser.getIdx(), null);
							}else{
								// regist in server
								mRow = new ContentValues();
								mRow.put("localupdate", new Date().getTime());
								mRow.put("belocalupdated", 2);
								mDB.update("synctag", mRow, "localtagid = "+tag.getIdx()+" AND useridx = "+tSyncUser.getIdx(), null);
							}
						}
					}
				}
			}
			updateTagCount();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Rebuilds an id|name string without the pairs whose id parses to tagIdx:
	 * 00001|tips|00002|work with tagIdx 1 gives 00002|work. Ids that do not parse are kept, a
	 * final element with no partner is dropped, and null gives null.
	 */
	private String removeTagFromTagIds(String tagids, int tagIdx){
		if(tagids == null) return null;
		String ret = "";
		String[] parts = tagids.split("[|]");
		for(int i = 0; i + 1 < parts.length; i = i + 2){
			try {
				if(Integer.parseInt(parts[i]) == tagIdx) continue;
			} catch (Exception e) {}
			ret += (ret.equals("") ? "" : "|") + parts[i] + "|" + parts[i+1];
		}
		return ret;
	}
	
	/**
	 * Saves only the note's tagids and marks each of its sync rows changed, with 3 staying 3. It
	 * also sets localparentfid from the object's folderidx.
	 */
	public void updataTagsNote(t_Note tNote){
		mRow = new ContentValues();
		mRow.put("tagids", tNote.getTags());
		int rows = mDB.update("note", mRow, "idx = "+tNote.getIdx(), null);
		if(rows > 0){
			// for sync
			mgr_SyncEvernote syncDB = new mgr_SyncEvernote(mContext);
			syncDB.openDB();
			List<d_Sync_Ever_Note> tSyncNoteList = syncDB.getLocalNoteListByIdx(tNote.idx);
			syncDB.closeDB();
			
			if(tSyncNoteList==null || tSyncNoteList.size()<=0){
			}else{
				for(d_Sync_Ever_Note tSyncNote : tSyncNoteList){
					mRow = new ContentValues();
					mRow.put("localupdate", new Date().getTime());
					mRow.put("localparentfid", tNote.folderidx);
					mRow.put("belocalupdated", (tSyncNote.getBelocalupdated()==3)?3:1);
					mDB.update("syncnote", mRow, "localnoteid = "+tNote.idx+" AND useridx = "+tSyncNote.getUseridx(), null);
				}
			}
		}
	}
	
	/**
	 * Drops and recreates the four sync tables, discarding all sync state. Takes the database as
	 * an argument so it can run inside the helper callbacks, before mDB is set.
	 */
	public void initSyncTable(SQLiteDatabase db){
		db.execSQL("drop table if exists [synctag]");
		db.execSQL("CREATE TABLE [synctag] ([idx] INTEGER PRIMARY KEY, [name] VCHAR(128), [servtagid] VCHAR(128), [localtagid] INTEGER, [servupdate] DOUBLE, [localupdate] DOUBLE, [belocalupdated] INTEGER, [beservupdated] INTEGER, [useridx] INTEGER DEFAULT 0)");
		db.execSQL("drop table if exists [syncfolder]");
		db.execSQL("CREATE TABLE [syncfolder] ([idx] INTEGER PRIMARY KEY, [servfolderid] VCHAR(128), [localfolderid] INTEGER, [servupdate] DOUBLE, [localupdate] DOUBLE, [belocalupdated] INTEGER DEFAULT 0, [beservupdated] INTEGER DEFAULT 0, [dosync] INTEGER DEFAULT 1, [useridx] INTEGER DEFAULT 0)");
		db.execSQL("drop table if exists [syncnote]");
		db.execSQL("CREATE TABLE [syncnote] ([idx] INTEGER PRIMARY KEY, [servnoteid] VCHAR(128), [localnoteid] INTEGER, [servupdate] DOUBLE, [localupdate] DOUBLE, [servparentfid] VCHAR(128), [localparentfid] INTEGER, [belocalupdated] INTEGER DEFAULT 0, [beservupdated] INTEGER DEFAULT 0, [useridx] INTEGER DEFAULT 0)");
		db.execSQL("drop table if exists [syncuserinfo]");
		db.execSQL("CREATE TABLE [syncuserinfo] ([idx] INTEGER PRIMARY KEY  NOT NULL, [username] VCHAR(128), [lastupdatecount] INTEGER DEFAULT (0) ,[lastsynctime] DOUBLE NOT NULL  DEFAULT (0) , [synctype] INTEGER DEFAULT 0)");
	}
	
	/**
	 * Returns the idx of the user with this name and sync type, creating the user when absent. A
	 * new user gets sync rows for every existing tag, every folder except type -2 and every note,
	 * all marked new (3) with empty server ids. Returns -1 when the insert fails.
	 */
	public long addSyncUser(String name, int synctype){
		long rowIdx = -1;
		// Matched on both name and sync type, so the same name with another type is a separate
		// user.
		mSQL = "SELECT idx FROM syncuserinfo WHERE username = '"+(name == null ? null : name.replace("'", "''"))+"' AND synctype = "+synctype;
		Cursor mCursor = mDB.rawQuery(mSQL, null);
		while(mCursor.moveToNext()){
			try {
				rowIdx = mCursor.getLong(mCursor.getColumnIndex("idx"));
				break;
			} catch (Exception e) {}
		}
		mCursor.close();
		if(rowIdx == -1){
			mRow = new ContentValues();
			mRow.put("username", name);
			mRow.put("synctype", synctype);
			rowIdx = mDB.insert("syncuserinfo", null, mRow);
			if(rowIdx != -1){
				// copy existing tags, folders and notes into the sync tables for the new user
				String sql = "";
				sql += " INSERT INTO synctag ";
				sql += " ( name, servtagid, localtagid, servupdate, localupdate, belocalupdated, beservupdated, useridx ) ";
				// Copies straight from taglist with the new user's id.
				sql += " SELECT tag, '', idx, 0, 0, 3, 0, "+rowIdx;
				sql += " FROM taglist ";
				mDB.execSQL(sql);
				sql = "";
				sql += " INSERT INTO syncfolder ";
				sql += " ( servfolderid, localfolderid, servupdate, localupdate, belocalupdated, beservupdated, dosync, useridx ) ";
				sql += " SELECT '', idx, 0, 0, 3, 0, sync, "+rowIdx;
				sql += " FROM notefolder ";
				// Folders of type -2 get no sync row.
				sql += " WHERE type <> -2 ";
				mDB.execSQL(sql);
				sql = "";
				sql += " INSERT INTO syncnote ";
				sql += " ( servnoteid, localnoteid, servupdate, localupdate, servparentfid, localparentfid, belocalupdated, beservupdated, useridx ) ";
				sql += " SELECT '', idx, 0, 0, '', folderidx, 3, 0, "+rowIdx;
				sql += " FROM note ";
				mDB.execSQL(sql);
			}
		}
		// The existing idx, the new row id, or -1.
		return rowIdx;
	}


	/**
	 * Returns one sync user, or null when none has this idx or reading fails.
	 */
	public d_Sync_User_Data getSyncUserByIdx(int useridx) {
		d_Sync_User_Data ret = null;
		String mSQL = "";
		mSQL += "SELECT * FROM syncuserinfo where idx = " + useridx;
		Cursor mCursor = mDB.rawQuery(mSQL, null);

		if (mCursor.moveToNext()) {
			try {
				ret = new d_Sync_User_Data();

				ret.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				ret.setUsername(mCursor.getString(mCursor
						.getColumnIndex("username")));
				ret.setLastupdatecount(mCursor.getLong(mCursor
						.getColumnIndex("lastupdatecount")));
				ret.setLastsynctime(mCursor.getLong(mCursor
						.getColumnIndex("lastsynctime")));
				ret.setSynctype(mCursor.getInt(mCursor
						.getColumnIndex("synctype")));

			} catch (Exception e) {
				ret = null;
			}
		}
		mCursor.close();
		return ret;
	}

	/**
	 * Every sync user. Rows that fail to read are skipped, so the list may be shorter than the
	 * table, but it is never null.
	 */
	public List<d_Sync_User_Data> getSyncUserList() {
		List<d_Sync_User_Data> ret = new ArrayList<d_Sync_User_Data>();
		d_Sync_User_Data tSyncUser = null;

		String mSQL = "";
		mSQL += "SELECT * FROM syncuserinfo";
		Cursor mCursor = mDB.rawQuery(mSQL, null);

		while (mCursor.moveToNext()) {
			try {
				tSyncUser = new d_Sync_User_Data();

				tSyncUser.setIdx(mCursor.getInt(mCursor.getColumnIndex("idx")));
				tSyncUser.setUsername(mCursor.getString(mCursor
						.getColumnIndex("username")));
				tSyncUser.setLastupdatecount(mCursor.getLong(mCursor
						.getColumnIndex("lastupdatecount")));
				tSyncUser.setLastsynctime(mCursor.getLong(mCursor
						.getColumnIndex("lastsynctime")));
				tSyncUser.setSynctype(mCursor.getInt(mCursor
						.getColumnIndex("synctype")));

				ret.add(tSyncUser);
			} catch (Exception e) {
			}
		}
		mCursor.close();
		return ret;
	}

	
	/**
	 * 0 when the user is missing or reading fails.
	 */
	public long getLastUpdateCount(int useridx) {
		
		long ret = 0;

		try {
			String mSQL = "";
			mSQL += "SELECT * FROM syncuserinfo where idx = " + useridx;
			Cursor mCursor = mDB.rawQuery(mSQL, null);
			
			if (mCursor.moveToNext()) {
				ret = mCursor.getLong(mCursor.getColumnIndex("lastupdatecount"));
			}
			mCursor.close();
			
		} catch (Exception e) {
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * Errors are ignored; a missing user updates nothing.
	 */
	public void setLastUpdateCount(int useridx, long usn) {		
		try {			
			ContentValues row = new ContentValues();
			row.put("lastupdatecount", usn);
			mDB.update("syncuserinfo", row, "idx = " + useridx, null);			
		} catch (Exception e) {
		}
	}

	
	/**
	 * 0 when the user is missing or reading fails.
	 */
	public long getLastSyncTime(int useridx) {
		
		long ret = 0;

		try {
			String mSQL = "";
			mSQL += "SELECT * FROM syncuserinfo where idx = " + useridx;
			Cursor mCursor = mDB.rawQuery(mSQL, null);
			
			if (mCursor.moveToNext()) {
				ret = mCursor.getLong(mCursor.getColumnIndex("lastsynctime"));
			}
			mCursor.close();
			
		} catch (Exception e) {
			ret = 0;
		}
		
		return ret;
	}
	
	/**
	 * Errors are ignored; a missing user updates nothing.
	 */
	public void setLastSyncTime(int useridx, long time) {
		try {
			ContentValues row  = new ContentValues();
			row.put("lastsynctime", time);
			mDB.update("syncuserinfo", row, "idx = " + useridx, null);			
		} catch (Exception e) {
		}
	}

	/**
	 * 데이타베이스 헬퍼 클래스
	 */
	class DBHelper extends SQLiteOpenHelper {

		/**
		 * Kept for the util.initDatabaseImg call at the end of onCreate.
		 */
		private Context mContext;

		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
			mContext = context;
		}

		@Override
		public synchronized void close() {
			super.close();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Builds a fresh database. Foreign keys are turned off while tables are dropped and
			// recreated, sample memo, note, folder and tag rows are inserted, foreign keys are
			// turned back on, and then the sync tables are created. onUpgrade also calls this when
			// no step applies, which replaces all existing data.
			db.execSQL("PRAGMA foreign_keys = 0");
			db.execSQL("PRAGMA auto_vacuum=0");
			db.execSQL("PRAGMA encoding='UTF-8'");
			// Page size is set before any table exists.
			db.execSQL("PRAGMA page_size=1024");

			db.execSQL("drop table if exists [calhidelist]");
			db.execSQL(TableInsertSql.CRETABLE_CALHIDELIST);

			db.execSQL("drop table if exists [dbinfo]");
			db.execSQL(TableInsertSql.CRETABLE_DBINFO);
			// A single dbinfo row is inserted after the table is created.
			db.execSQL("insert into [dbinfo] values(14, '', 0, 0, '')");

			db.execSQL("drop table if exists [foldertaglist]");
			db.execSQL(TableInsertSql.CRETABLE_FOLDERTAGLIST);

			db.execSQL("drop table if exists [memo]");
			db.execSQL(TableInsertSql.CRETABLE_MEMO);
			// memo text
			db.execSQL("insert into [memo] values(0, 18, 0, 0, 'Congrats on your new note!\n\nDon''t forget to set your passcode in Settings. ')");
			db.execSQL("insert into [memo] values(1, 18, 0, 1, null)");
			
			db.execSQL("drop table if exists [note]");
			db.execSQL(TableInsertSql.CRETABLE_NOTE);
			// note table.
			db.execSQL("insert into [note] values(null, null, 'Research…\nDevelop the mind\nMy goal is to ...', 1, 7, 30, 8, 2, 'My goal', 'Research…\n\nDevelop the mind\n\nMy goal is to ...', 2, 1336723525.11399, 1340569080, 0, 0, 2, 0, 1, 0, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 14, null, '', 0, 0, 0, 0, 0, 0)");
			db.execSQL("insert into [note] values(null, null, 'Meet friends\nRecommend Awesome Note :)', 1, 2, 29, 8, 5, 'Meet friends', 'Meet friends\n\nRecommend Awesome Note :)\n', 3, 1336721952.19066, 1335808140, 1, 10000000000, 0, 0, 0, 0, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 14, null, '', 0, 0, 0, 0, 0, 0)");
			db.execSQL("insert into [note] values(null, null, 'Buy Awesome Note\nIt''s awesome!!', 1, 1, 25, 0, 6, 'Buy Awesome Note', 'Buy Awesome Note\n\nIt''s awesome!!', 3, 1336722004.54286, 1337449980, 1, 1337932800, 2, 1, 0, 0, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 14, null, '', 0, 0, 0, 0, 0, 0)");
			db.execSQL("insert into [note] values(null, null, 'Get the Galaxy Note.', 1, 2, 34, 16, 7, 'The Galaxy Note', 'Get the Galaxy Note.\n\n', 1, 1336723509.79917, 1339184820, 1, 0, 5, 0, 1, 0, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 14, null, '', 0, 0, 0, 0, 0, 0)");
			db.execSQL("insert into [note] values(null, null, '• flower\n• cake', 1, 5, 26, 6, 8, 'Birthday Gift', '\n• flower\n• cake', 1, 1336720142.65295, 1339962480, 1, 0, 3, 0, 1, 0, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 14, null, '', 0, 0, 0, 0, 0, 0)");
			db.execSQL("insert into [note] values(null, null, 'Looking at the sky, it seems to be a good day.\nI feel great today.', 0, 13, 28, 8, 15, 'What a great day!', 'Looking at the sky, it seems to be a good day.\nI feel great today.\n', 9, 1336723535.72703, 1338138960, 4, 0, 3, 0, 1, 0, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 14, null, '', 0, 0, 0, 0, 0, 0)");
			db.execSQL("insert into [note] values(null, 'IMAGE|50|MAP|86', 'We left the hotel and headed to Gyeong-bok palace.\nThe clouds have completely cleared.', 1, 8, 20, 5, 21, 'Seoul, South Korea', 'We left the hotel and headed to Gyeong-bok palace.\nThe clouds have completely cleared.\nWhich is one of the most beautiful places in the palace of Gyung-bokgung, Hyangwon - Chung\n', 7, 1336720086.31558, 1336681200, 0, 0, 5, 0, 1, 0, 17, 'img_1.jpg', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, '37.582161|126.977043||map_1.jpg', 0, 0, 14, null, '', 0, 0, 0, 0, 0, 0)");
			db.execSQL("insert into [note] values('draw_1.jpg', 'DRAW|0', '\n', 1, 11, 20, 27, 23, 'Drawing', '\n', 4, 1336723455.38957, 1337672340, 0, 0, 0, 0, 1, 0, 256, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 14, null, '', 0, 0, 0, 0, 0, 0)");
			db.execSQL("insert into [note] values(null, null, 'Happy Holiday!', 1, 6, 37, 0, 24, 'Happy holiday', 'Happy Holiday!', 24, 1336722042.25461, 1337436000, 3, 1324738800, 4, 0, 0, 0, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 14, '', '', 0, 1, 0, 0, 0, 0)");
			// The tagids value 00001|tips of this sample note refers to taglist row 1, which is
			// inserted below with count 1.
			db.execSQL("insert into [note] values(null, null, '- Quick switch to the previous screen\nReturn to the previous screen with swiping the screen from left to right.', 1, 10, 16, 0, 25, 'Quick Tips!', '\n- Quick switch to the previous screen\nReturn to the previous screen with swiping the screen from left to right.\n\n- Quick switch to the home screen\nSwipe left to right with two fingers to main screen.\n\n- Quick delete your Note\nSwipe right to left to delete each note from note list.\n\n- Tab & Hold ‘+’ icon\nHold or tab the ''+'' button to display a pop-up screen to select the type of note.\n', 0, 1336723237.07908, 1336658820, 0, 0, 3, 0, 1, 0, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 14, '00001|tips', '', 0, 0, 0, 0, 0, 0)");
			db.execSQL("insert into [note] values(null, null, 'Thank you for your purchase!\nAwesome Note in order to improve the experience.', 1, 14, 16, 0, 26, 'Thank you', 'Thank you for your purchase!\n\nAwesome Note in order to improve the experience.\n\nYou can check the most up-to-date information on our Web site.\nhttp://www.notevendor.example\n\n• All about Awesome Note\n\nFinally, To-do and the Notes are combined!\n\nAwesome Note is an innovative note taking application and To-do manager that allows you to combine notes with to-do priorities. Awesome Note can customize the appearance of the theme, display a different folder icons, colors, fonts and paper backgrounds.\n\nAwesome Note provides powerful features. Provides General notes on the same as easy-to-use and notes that can be attached with multiple photos. You can also quickly jot down a schedules to organize or draw your instant thought on Quick Memo.\n\nNote your ideas and thoughts. Write a travel diary or create your own checklist / to-do list to perform. Also you can create a shopping list, everything can be add and sort them into custom categories. Your life will be easier and faster than ever before by using Awesome Note.\n\n\"Organize your Life\"\n - Awesome Note-\n', 0, 1337149287.27622, 1337089440, 0, 0, 5, 0, 1, 1, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, null, 0, 0, 14, '', '', 0, 0, 0, 0, 0, 0)");
			
			db.execSQL("drop table if exists [notefolder]");
			// Positional sample folders, which must follow the column order of
			// TableInsertSql.CRETABLE_NOTEFOLDER.
			db.execSQL(TableInsertSql.CRETABLE_NOTEFOLDER);
			// notefolder table.
			db.execSQL("insert into [notefolder] values(0, 1, null, 1, 3, 24, 1, 'Shopping', 5, 2, 6, 26, -2, 1, 4, 1305813357.56548, 0, 1, 0, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 1, null, 0, 8, 3, 2, 'Study', 12, 1, 8, 30, -2, 0, 0, 1290797136.96095, 0, 1, 0, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 1, null, 1, 4, 37, 3, 'To-Do list', 6, 2, 8, 29, -2, 2, 3, 1291911162.11069, 0, 1, 0, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 1, 'Creatives ideas comes from vast experience', 0, 1, 47, 4, 'My Idea', 1, 1, 8, 20, -2, 5, 0, 1336722214.64706, 0, 1, 0, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 1, null, 0, 5, 6, 6, 'Work', 11, 0, 9, 18, -2, 4, 0, 1290807558.83543, 0, 1, 0, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 1, 'I have dream to travel all over the world. ', 0, 6, 48, 7, 'Travel Journal', 3, 1, 0, 16, -2, 5, 0, 1336722147.3091, 0, 1, 0, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 1, 'My daily life', 4, 2, 44, 9, 'My Diary', 2, 1, 0, 16, -2, 3, 0, 1336722185.77807, 0, 1, 0, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 1, null, -2, 0, 0, 12, '', 7, null, 0, 0, 0, 0, 0, 1290776950.95441, 0, 0, 1, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 1, null, -2, 0, 0, 14, '', 4, null, 0, 0, 0, 0, 0, 1290777183.3105, 0, 0, 1, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 1, null, 0, 17, 38, 15, 'Recipe', 17, 0, 0, 16, -2, 5, 0, 1290807706.83548, 0, 1, 0, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 1, null, 0, 16, 19, 16, 'Email / Print', 16, 0, 0, 16, -2, 0, 0, 1291879626.23739, 0, 1, 0, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 1, null, 0, 18, 9, 17, 'Thoughts', 18, 0, 0, 16, -2, 4, 0, 1310737340.68971, 0, 1, 0, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 1, null, 0, 14, 15, 19, 'Scrap', 13, 0, 0, 16, -2, 4, 0, 1290812874.3778, 0, 1, 0, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 1, null, -2, 0, 0, 21, '', 14, null, 0, 0, 0, 0, 0, 1290789011.30553, 0, 0, 1, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 1, '', 3, 7, 41, 24, 'Anniversary', 8, 1, 0, 16, -2, 3, 0, 1310737217.37708, 0, 1, 0, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 1, null, 0, 18, 61, 26, 'My Calendar', 9, null, 0, 16, -2, 2, 0, 1336723388.46734, 0, 1, 0, null, 4369)");
			db.execSQL("insert into [notefolder] values(0, 0, null, -2, 0, 0, 27, '', 10, null, 0, 0, 0, 0, 0, 1291877073.30648, 0, 0, 1, null, 4369)");
			
			db.execSQL("drop table if exists [taglist]");
			db.execSQL(TableInsertSql.CRETABLE_TAGLIST);
			// taglist table.
			db.execSQL("insert into [taglist] values(1, 'tips', 1)");
			// Turned back on only after all sample rows are in.
			db.execSQL("PRAGMA foreign_keys = 1");
			
		
			// Sync tables start empty; addSyncUser fills them when a user is added.
			initSyncTable(db);

			lg.e("mgr_Database2");
			util.initDatabaseImg(mContext);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// Stays true only when no known step matches, that is, for an upgrade that crosses
			// neither version 5 nor version 6.
			boolean isInit = true;

			
			// Below 5: rewrites the text of sample notes 21 and 23, only if they still hold their
			// earlier seed text, so edited notes are kept.
			if(newVersion >= 5 && oldVersion < 5) {
				
				// note
				isInit = false;
				
				String whereText = "We left the hotel and headed to Gyeong-bok palace. The clouds have completely cleared. Which is one of the most beautiful places in the palace of Gyung-bokgung, Hyangwon - Chung\n";
				String setText = "We left the hotel and headed to Gyeong-bok palace.\nThe clouds have completely cleared.\nWhich is one of the most beautiful places in the palace of Gyung-bokgung, Hyangwon - Chung\n";
				
				// The text is concatenated into the SQL; neither value contains a quote.
				String sqlStr = "UPDATE note SET text='" + setText + "' WHERE idx = 21 AND text = '" + whereText + "'";
				db.execSQL(sqlStr);
				
				whereText = "";
				setText = "\n";
				
				sqlStr = "UPDATE note SET text = '" + setText + "' WHERE idx = 23 AND text = '" + whereText + "'";
				db.execSQL(sqlStr);
				
			}
			
			
			// Below 6: recreates the sync tables and leaves notes and folders untouched. An
			// upgrade from 4 runs both steps.
			if(newVersion >= 6 && oldVersion < 6) {
				// sync table
				isInit = false;
				initSyncTable(db);
			}
			
			
			
			// Otherwise the whole database is rebuilt through onCreate, which drops and reseeds
			// every table it creates.
			if(isInit) {
				db.execSQL("drop table if exists notebase");
				onCreate(db);
			}
			
		}
	}

}
