package com.privorio.awesomenote.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.comm.mgr_App;
import com.privorio.util.util;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Builds and runs note list queries on mDB, which must be open before use. mSQL and mCursor hold
 * per-call state in fields, which is why the query method is synchronized.
 */
public class mgr_Database2 {
	
	//SQL
	private String mSQL;
	
	//ＤＢ関係
	private SQLiteDatabase mDB = null;
	private Cursor mCursor;

    /**
     * para is written by the query method just before each sort.
     */
    public int para = 0;
    /**
     * Returns the notes of one folder or of all folders, filtered by type bits, status or date
     * range, search word and tag, and optionally merged with calendar events. Returns null if the
     * cursor is null or any row fails to read.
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

    	ArrayList<t_Note> ret = new ArrayList<t_Note>();
    	
		String statusstr = null;
		String notetypestr = null;
		String searchtext = null;
		String tagtext = null;
		String searchtagtext = null;
     
		// The word matches anywhere in title or text. SQLite LIKE ignores case only for ASCII
		// letters.
		if(searchword != null && searchword.length() > 0){
			// SQL文字列リテラル用に単一引用符をエスケープする
			String word = searchword.replace("'", "''");
			searchtext = " (`title` LIKE '%" + word + "%' OR `text` LIKE '%" + word + "%') ";
		}
		
		// This matches any tagids value that contains the tag text.
		if(tag != null && tag.length() > 0){
			String tagword = tag.replace("'", "''");
			tagtext = " (`tagids` LIKE '%" + tagword + "%') ";
		}
	
		// Search and tag conditions are ANDed when both are given. Each is already parenthesized,
		// so the OR inside the search condition stays grouped.
		if(searchtext != null && searchtext.length() > 0 && tagtext != null && tagtext.length() > 0){
			searchtagtext = " " + searchtext + " AND " + tagtext + " ";
		}else if(searchtext != null && searchtext.length() > 0){
			searchtagtext = " " + searchtext + " ";
		}else if(tagtext != null && tagtext.length() > 0){
			searchtagtext = " " + tagtext + " ";
		}
		
		// Notes are queried only when calfilter has at least one of the four type bits. Otherwise
		// ret stays an empty list, and with isCal only calendar events can be added to it. Each
		// bit is a hex digit: 0x0001 selects notetype 0, 0x0010 type 1, 0x1000 type 3, 0x0100 type
		// 4.
		if(
		 (calfilter & 0x0001) == 0x0001 ||
		 (calfilter & 0x0010) == 0x0010 ||
		 (calfilter & 0x1000) == 0x1000 ||
		 (calfilter & 0x0100) == 0x0100
		){
			if(calfilter == 0x1111){  // 全種別チェックの場合は種別で絞り込まない
				notetypestr = "";
			}else{
				// Example: 0x0011 gives "(notetype=0 OR notetype=1)". A value with all four bits
				// plus others is not equal to 0x1111, so it gets the full four-way OR, which
				// selects the same types.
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
							
				if(notetypestr != null){
					notetypestr += ")";
				}else{
					notetypestr = "";
				}
				
				
			}

		   String summaryquery = "";
		   
		   // summary and a second extraint2 are selected except in viewmode 1 and 2, which leave
		   // the summary column out.
		   if(viewmode != 1 && viewmode != 2){
		     summaryquery = "summary,extraint2,";
		   }
		   
			//ノート一覧のソート順をセットします。
			String Order = null;

			// ordertype2 0 uses one set of orders, and any other value uses the reverse set.
			// ordertype1 1 sorts by title ignoring case, 2 by createdate, 3 and 4 by several task
			// columns, and anything else by regdate. In the reverse set only duedate and
			// createdate flip for 3, and priority also flips for 4.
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
	
				// status 0 means no status filter. Only values 1 through 5 set statusstr.
				if(status != 0){
					
					// These values are in seconds and are compared directly with duedate. They are
					// multiplied by 1000 wherever a Date is built from them.
					long d_time1 = util.getDayBegin(new Date());  //今日
					long d_time2 = util.getDayEnd(new Date());
					
					long d_time4 = util.getNextDayBegin(new Date());  //明日
					switch(status){
					case 1:
	    		    statusstr = "checked=0 AND notetype=1 AND nodate=1 AND status!=-20 AND status!=-15 AND status!=-5";
					break;
					
					//本日
					case 2:
	    		    	// Type 1 notes match any due date up to the end of today, so overdue ones
	    		    	// are included. Type 3 notes must fall within today.
	    		    	statusstr = "checked=0 AND nodate=0 AND duedate!=1.0E10 AND status!=-20 AND status!=-15 AND ((duedate<=" + d_time2 + " AND notetype=1) OR (duedate>=" + d_time1 + " AND duedate<=" + d_time2 + " AND notetype=3))";
	    		    break;

	    		    case 3:
	    		    	statusstr = "checked=0 AND notetype=1 AND status=5";
	    			    break;
					        
	    		    // Open type 1 and 3 notes from the start of tomorrow on, or with duedate equal
	    		    // to the double below, or with status -5. Java renders that double as
	    		    // "1.0E10", the same text case 2 compares against.
	    		    case 4:
    		         statusstr = "checked=0 AND (notetype=1 OR notetype=3) AND (nodate=0 OR (nodate=1 AND status=-5)) " +
    		         	"AND (duedate>=" + d_time4 + " OR duedate=" + 10000000000.0 + " OR status=-5)";
	    		    break;
	    		
	    		    case 5: //済み
	    		    	statusstr = "notetype=1 AND (checked=1 OR status=-20 OR status=-15)";
	    		    break;
					default:
						
						break;
					}
				}
				// mSQL is a field built with +=, so it must be cleared on every call. folderidx 0
				// and -1 both take the all-folders branch. -2 selects notes whose folderidx is 0,
				// and any other value selects that folder.
				mSQL = "";
				/**
				 * フォルダ別
				 * 
				 */
				if(folderidx != 0 && folderidx != -1){
					
					if(folderidx == -2){
						
						// notetype and searchtag are either empty or start with "AND ", so they
						// can follow any condition already written.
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
								mSQL += "\t"+ statusstr +" ";
								mSQL += "\t"+ notetype +" ";
								mSQL += "\t"+ searchtag +" ";
								mSQL += "ORDER BY ";
								mSQL += "\t"+ Order +" ";
								
						     }else if((notetype != null && !notetype.equals("")) || (searchtag != null && !searchtag.equals(""))) {
								
								// This is reached with status 0 when a type or search condition is
								// present. folderidx=0 has no trailing AND because both pieces
								// bring their own.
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
									// With no status, type or search condition, the WHERE clause
									// is only folderidx=0.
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
							// enddate must be non-null whenever begindate is. This runs outside
							// the try, so a null enddate throws out of the method. Milliseconds
							// are truncated to seconds, so 86,400,999 ms gives 86,400. A period
							// search ignores status.
							long cre_from = begindate.getTime() / 1000;
							long cre_to = enddate.getTime() / 1000;
							
							// The "(((" opened here is closed by the "))" at the end of the next
							// string, so both strings must be appended together. They form one OR
							// group, so the type and search conditions that follow apply to both
							// halves. Notes without a date, or of type 0, match on createdate.
							// Types 1 and 3 with a date match on duedate. Both bounds are
							// inclusive.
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
							// IFNULL turns a note whose folderidx matches no notefolder row into
							// folderlock 0, so such notes are kept. Only folders whose lock is
							// exactly 1 are hidden. SQLite lets the WHERE clause refer to this
							// result alias.
							mSQL += "\t,IFNULL(( SELECT notefolder.lock FROM notefolder WHERE folderidx = notefolder.idx ),0) as folderlock ";
							mSQL += "FROM ";
							mSQL += "\tnote ";
							mSQL += "WHERE ";
							// Here locked folders are excluded in SQL for every all-folders query,
							// independent of the passcode check done while reading rows.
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
							mSQL += "FROM note WHERE (folderlock <> 1) " +notetype + " " + searchtag + " ORDER BY " + Order;
						 }
					     
				   }else{   //期間検索
						long cre_from = begindate.getTime() / 1000;
						long cre_to = enddate.getTime() / 1000;
						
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
						// This is the same date group as in the folder branches, split
						// differently: "(((" opens in cre_from_qry and "))" closes in cre_to_qry.
						mSQL += "\t(folderlock <> 1) AND " + cre_from_qry;
						mSQL += "\t" + cre_to_qry;
						mSQL += "\t"+ notetype +" ";
						mSQL += "\t"+ searchtag +" ";
						mSQL += "ORDER BY ";
						mSQL += "\t"+ Order +" ";
				   }
					
				   
				}

			// All values are inlined into the SQL text, so rawQuery gets no bind arguments.
			mCursor = mDB.rawQuery(mSQL, null);
		        
			int idx;
			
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
						   // The lock check runs only for folderidx 0 and only while the passcode
						   // string has length 4. Any exception thrown during the check is caught
						   // and ignored, and the note is kept. continue skips the note before its
						   // remaining columns are read.
						   try{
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
		            	// Dates are stored in seconds. For example, regdate 1,000 becomes a Date
		            	// of 1,000,000 ms.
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
		            		
		            		// summary is read only when it was selected. Without the column,
		            		// getColumnIndex returns -1 and the read would fail, which the catch
		            		// below turns into a null result.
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
		     	        
		     	        // Only the stored value 1 reads as true; any other value reads as false.
		     	        data_note.repeatdayofweek0 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek0")) == 1 ? true : false;
		     	        data_note.repeatdayofweek1 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek1")) == 1 ? true : false;
		     	        data_note.repeatdayofweek2 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek2")) == 1 ? true : false;
		     	        data_note.repeatdayofweek3 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek3")) == 1 ? true : false;
		     	        data_note.repeatdayofweek4 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek4")) == 1 ? true : false;
		     	        data_note.repeatdayofweek5 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek5")) == 1 ? true : false;
		     	        data_note.repeatdayofweek6 = mCursor.getInt(mCursor.getColumnIndex("repeatdayofweek6")) == 1 ? true : false;
		     	        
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
		            	// One bad row discards the whole result. ret becomes null and reading
		            	// stops, so callers must handle null as well as an empty list. The cursor
		            	// is still closed below, and the calendar merge is skipped.
		            	e.printStackTrace();
		            	ret = null;
		            	break;
		            }
					
				}
	
				mCursor.close();
			}else{
				// A null cursor also yields a null result, and the calendar merge is then skipped.
				ret = null;
			}
		}
			
		// Calendar events are merged only when isCal is set and reading the notes succeeded. A tag
		// search never adds events. With a nonzero status, only 2 and 4 fetch events, and other
		// statuses add none.
		if(isCal && ret != null){
					
			ArrayList<t_Note> eventarray = null;
			
			    if(status != 0){
						
					long d_time1 = util.getDayBegin(new Date());  //今日
					long d_time2 = util.getDayEnd(new Date());
					
					long d_time4 = util.getNextDayBegin(new Date());
					long d_time5 = util.getNextDayEnd(new Date());
					
	    			switch(status){
				
					case 2: //本日
						
						if(tag != null && tag.length() > 0){
							break;
						}
						
						// The window runs from the start to the end of the current day. viewmode 2
						// is passed as 1, and every other viewmode as 0.
						eventarray = this.getEventByFilter(calfilter, folderidx, new Date(d_time1 * 1000), new Date(d_time2 * 1000), viewmode == 2 ? 1 : 0, searchword);
						break;
					
					// The event window starts at the beginning of tomorrow and ends 24 * 60 =
					// 1,440 seconds after the end of tomorrow.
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
			    
				
			    // Events are appended after the notes, and the sort below orders them together.
			    if(eventarray != null && eventarray.size() > 0){
			    	
			    	for(int i = 0; i < eventarray.size(); i++ ){
			    		
			    		ret.add(eventarray.get(i));
			    	}

			    }

			    // The SQL ORDER BY is lost once events are appended after the notes, so the
			    // combined list is sorted again here. para is set to encode the order just before
			    // the sort: ordertype1 for the first direction, ordertype1 + 5 for the reverse.
			    // For example, ordertype1 2 reversed gives 7. Without isCal no sort runs and the
			    // SQL order stands.
			    if(ordertype2 == 0){
			    	para = ordertype1;
			    	Collections.sort(ret, sortNotes);
			    }else{
			    	para = ordertype1 + 5;
			    	Collections.sort(ret, sortNotes);
			    }
		}
		return ret;
    }

}
