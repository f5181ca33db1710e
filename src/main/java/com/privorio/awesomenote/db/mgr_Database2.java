package com.privorio.awesomenote.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.text.Collator;
import java.text.DecimalFormat;
import java.util.Comparator;

public class mgr_Database2 {
	//-- 데이터 베이스
	private SQLiteDatabase mDB		= null;
	private Context				mContext;
	private DBHelper 				mHelper;
	private ContentValues 	mRow;
	private Cursor				mCursor;
	private String				mSQL;
	private int						mDbCount = 0;
	private DecimalFormat		mDF = new DecimalFormat("00000");
	
	//-- 쿼리 파라미터
	public int para		= 0;	//-- 정렬순서



	/*-----------------------------------------------------------
	 * DB 초기화
	 -----------------------------------------------------------*/
	public void init(Context context, String filename) {
		mContext 	= context;
		// Rebinds this manager to another file name with a fresh helper. An already opened mDB
		// stays as it is.
		mHelper 	= new DBHelper(mContext, filename, null, 6);
	}

	
	/*-----------------------------------------------------------
	 * 생성자
	 -----------------------------------------------------------*/
	public mgr_Database2(Context context, String filename) {
		mContext 	= context;
		mHelper 	= new DBHelper(mContext, filename, null, 6);
	}
	public mgr_Database2(Context context) {
		// Uses "notebase" as the default database file name.
		this(context, "notebase");
	}
	
	/*-----------------------------------------------------------
	 * DB 오픈
	 -----------------------------------------------------------*/
	public SQLiteDatabase openDB() {
		// getWritableDatabase can throw when the file cannot be opened or upgraded. The error is
		// swallowed, so callers must check for a null return.
		try { mDB = mHelper.getWritableDatabase(); }
		catch(Exception e) { e.printStackTrace(); mDB = null; }
		return mDB;
	}

	/*-----------------------------------------------------------
	 * DB 닫기
	 -----------------------------------------------------------*/
	public void closeDB() {
		// mDB is left pointing at the closed database. A later use needs openDB again.
		if(mDB != null) mDB.close();
	}
	
	/*-----------------------------------------------------------
	 * DB 헬퍼 체크
	 -----------------------------------------------------------*/
	public boolean checkDbHelper()
	{
		return mHelper == null ? false : true;
	}
	
	//-- 노트 정렬 (para 값에 따라 정렬 기준 선택)
	private final Comparator<t_Note> sortNotes = new Comparator<t_Note>() {
		
		// Ordering results as Comparator reads them: 1 puts note1 after note2, -1 puts it before.
		final private int NSOrderedDescending 		= 1;
		final private int NSOrderedAscending 		= -1;
		// Uses the default locale, so titles are ordered by that language's rules rather than by
		// raw character codes.
		final private Collator collator = Collator.getInstance();
		final private DecimalFormat DF = new DecimalFormat("00");

		@Override
		public int compare(t_Note note1, t_Note note2) {
			// para picks the sort order for every call, so it must not change while a sort is
			// running. Values 0 to 9 are handled; any other value falls through to return 0, which
			// leaves the whole list unordered.
			switch(para) {
				case 0: // 0 : 등록일 내림차순
					if(note1.regdate != null && note2.regdate != null)
					{
						String date_1 	= note1.regdate;
						String date_2 	= note2.regdate;
						// Dates are compared as strings, so time order holds only while every date
						// has the same fixed width. For example "9" sorts after "10" as text.
						// Arguments are swapped to put the newest registration first.
						int result 	= date_2.compareTo(date_1);
						return result;
					}
					break;
				case 1: // 1 : 제목순(오름차순) + 우선순위(내림차순)
					if(note1.title != null && note2.title != null)
					{
						//-- 01. 제목 오름차순
						int color 	= collator.compare(note1.title, note2.title);
						// Equal titles fall through to priority, and the higher priority goes
						// first.
						if(color > 0)
							return NSOrderedDescending;
						else if(color < 0)
							return NSOrderedAscending;
						
						//-- 02. 우선순위 내림차순
						if(note1.priority >= note2.priority)
							return NSOrderedAscending;
						else
							return NSOrderedDescending;
					}
					break;
				case 2: // 2 : 생성일 내림차순 + 제목 오름차순 + 우선순위 내림차순
					if(note1.createdate != null && note2.createdate != null)
					{
						//-- 01. 생성일별 내림차순
						String date_1 	= note1.createdate;
						String date_2 	= note2.createdate;
						// result > 0 means note2 was created later, so note1 goes after it and the
						// newest note ends up first.
						int result 	= date_2.compareTo(date_1);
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
								if(note1.priority >= note2.priority)
									return NSOrderedAscending;
								else
									return NSOrderedDescending;
							}
						}
						else if(result > 0) // note2 의 생성일이 더 늦은 경우
						{
							return NSOrderedDescending;
						}
						else // note1 의 생성일이 더 늦은 경우
						{
							return NSOrderedAscending;
						}
					}
					break;
				// Unlike case 1, titles here run in reverse collator order, and the newest
				// creation date comes last in the chain.
				case 3: // 3 : 완료 - 날짜없음 - 마감일 - 우선순위 - 상태 - 제목 - 생성일
					// Only duedate is checked for null; title and createdate are read further down
					// in this branch.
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
								String date_1 	= note1.duedate;
								String date_2 	= note2.duedate;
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
										// Reversed on purpose to match the descending title step;
										// case 4 and case 8 order titles the other way.
										if(color < 0)
											return NSOrderedDescending;
										else if(color > 0)
											return NSOrderedAscending;
										
										//-- 07. 생성일 내림차순
										else if(note1.createdate != null && note2.createdate != null)
										{
											// If either createdate is null, this branch ends at
											// return 0.
											result = note2.createdate.compareTo(note1.createdate);
											if(result > 0)
												return NSOrderedDescending;
											else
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
				// Same keys as case 3, but priority is compared before nodate, so a higher
				// priority outranks an undated note.
				case 4: // 4 : 완료 - 우선순위 - 날짜없음 - 마감일 - 상태 - 제목 - 생성일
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
								String date_1 	= note1.duedate;
								String date_2 	= note2.duedate;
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
											else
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
					if(note1.regdate != null && note2.regdate != null)
					{
						String date_1 	= note1.regdate;
						String date_2 	= note2.regdate;
						int result 	= date_1.compareTo(date_2);
						// Returns the raw compareTo value rather than ±1. Comparator only reads
						// its sign.
						return result;
					}
					break;
				case 6: // 6 : 제목순(내림차순) + 우선순위(오름차순)
					if(note1.title != null && note2.title != null)
					{
						int color 	= collator.compare(note1.title, note2.title);
						if(color > 0)
							return NSOrderedAscending;
						else if(color < 0)
							return NSOrderedDescending;
						
						//-- 02. 우선순위 오름차순
						if(note1.priority <= note2.priority)
							return NSOrderedAscending;
						else
							return NSOrderedDescending;
					}
					break;
				case 7: // 7 : 생성일 오름차순 + 제목 오름차순 + 우선순위 내림차순
					if(note1.createdate != null && note2.createdate != null)
					{
						//-- 01. 생성일 오름차순
						String date_1 	= note1.createdate;
						String date_2 	= note2.createdate;
						// Not swapped, so the oldest creation date comes first. The tie-breakers
						// are the same as in case 2.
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
								if(note1.priority >= note2.priority)
									return NSOrderedAscending;
								else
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
				
				// Mirrors case 3 with the direction flipped for nodate, duedate, title and
				// createdate. Priority and status still put higher values first.
				case 8: // 8 : 완료 - 날짜없음 - 마감일(내림차순) - 우선순위 - 상태 - 제목 - 생성일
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
								String date_1 = note1.duedate;
								String date_2 = note2.duedate;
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
											result = note1.createdate.compareTo(note2.createdate);
											if(result > 0)
												return NSOrderedDescending;
											else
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
					
				// Lower priority comes first here, unlike case 4.
				case 9: // 9 : 완료 - 우선순위(오름차순) - 날짜없음 - 마감일(내림차순) - 상태 - 제목 - 생성일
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
								String date_1 = note1.duedate;
								String date_2 = note2.duedate;
								int result = date_2.compareTo(date_1);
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
											else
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
				default:
					break;
			}
			// Reached when para is out of range or a guarded field is null on either note. The
			// pair then counts as equal, so such notes keep whatever order the sort gives equal
			// items.
			return 0;
		}
	};

}
