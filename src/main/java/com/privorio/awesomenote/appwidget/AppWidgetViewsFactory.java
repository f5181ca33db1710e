/*
 * Supplies the rows of a widget note list: notes loaded from the database are sorted into three
 * day-based groups and flattened into one row sequence. strItem holds one key per row. A key is
 * either "Title_n", pointing into mTitleList for a group header, or a decimal index into arrItem
 * for a note. getDate builds all these lists together so they stay in step. staInit reloads them
 * when the factory is built and on each onDataSetChanged. getViewAt then renders a row from its
 * key, and when a key no longer matches the data it reloads and requests a widget update.
 */
package com.privorio.awesomenote.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.data.d_TodoTitle;
import com.privorio.awesomenote.db.mgr_Database2;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.util.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AppWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory
{
    public static G mGlobal = null;
    /**
     * Static and overwritten by each constructor, so every factory in the process uses the most
     * recently supplied context.
     */
    public static Context ctxt = null;
    /**
     * Three buckets filled by getNoteDataType: index 0 for past-due notes, 1 for notes due today,
     * 2 for notes due the next day.
     */
    private ArrayList<t_Note> [] mTempNoteArray;
    private ArrayList<d_TodoTitle> mTitleList;
    /**
     * After getDate, holds the notes reordered group by group; each note-row key in strItem
     * indexes into it.
     */
    public ArrayList<t_Note> arrItem = null;
    private ArrayList<String>strItem = null;
    private int appWidgetId;
    
	public AppWidgetViewsFactory(Context ctxt, Intent intent)
	{
		AppWidgetViewsFactory.ctxt = ctxt;
		staInit();
		// Falls back to INVALID_APPWIDGET_ID when the intent has no ID extra.
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}
	
	/**
	 * If the first load throws, the same load is tried once more; a second failure propagates to
	 * the caller. getDate replaces arrItem itself, so the empty list set here only remains if
	 * getDate throws before reaching that point.
	 */
	public void staInit()
	{
		try
		{
			arrItem = new ArrayList<t_Note>();
			strItem = getDate();
		}
		catch(Exception e)
		{
			arrItem = new ArrayList<t_Note>();
			strItem = getDate();
		}
	}

	@Override
	public void onCreate() 
	{
	}
	
	@Override
	public void onDestroy()
	{
	}
	
	@Override
	public int getCount() 
	{
		// Counts header rows as well as notes; relies on staInit having set strItem.
		return strItem.size();
	}
	
	@Override
	public RemoteViews getViewAt(int position) 
	{
		RemoteViews row;
    	row = new RemoteViews(ctxt.getPackageName(), R.layout.appwidget_rowitem);
    	// A position past the end means the data changed after the count was taken. In that case
    	// both lists are reloaded and an update is requested, and a blank row is returned
    	// meanwhile.
    	if(strItem != null && strItem.size() > position)
    	{
    		String item = strItem.get(position);
    		// Note keys are plain digits, so only header keys contain "Title".
    		if(item.indexOf("Title") != -1)
    		{
    			row.setViewVisibility(R.id.apwidget_rowitem_title_lay, View.VISIBLE);
    			row.setViewVisibility(R.id.apwidget_rowitem_item_lay, View.GONE);
    			// The part after the underscore indexes mTitleList, so "Title_1" reads the second
    			// header.
    			d_TodoTitle tTodoTitle = mTitleList.get(Integer.parseInt(item.split("_")[1]));
    			row.setTextViewText(R.id.apwidget_rowitem_title_txt1, ""+tTodoTitle.getmTitle());
    			// The second text shows how many notes the group holds.
    			row.setTextViewText(R.id.apwidget_rowitem_title_txt2, ""+tTodoTitle.getmItemCount());
    		}
    		else
    		{
    			row.setViewVisibility(R.id.apwidget_rowitem_title_lay, View.GONE);
    			row.setViewVisibility(R.id.apwidget_rowitem_item_lay, View.VISIBLE);
    			// Stays -1 if the key does not parse, which leaves the row blank.
    			int idx = -1;
    			try
    			{
    				idx = Integer.parseInt(item);
    			}
    			catch(Exception e)
    			{
    			}
    			if(idx > -1)
    			{
    				if(arrItem != null && arrItem.size() > idx)
    				{
    					t_Note tempData = arrItem.get(idx);
    	    			if(tempData != null)
    	    			{
    	    				row.setImageViewResource(R.id.apwidget_rowitem_item_typeicon, C.img_list_notetype[tempData.getNotetype()]);
    	    				row.setTextViewText(R.id.apwidget_rowitem_item_title, "" + tempData.getTitle());
    	    				// Type 3 notes show no date line.
    	    				if(tempData.getNotetype() == 3)
    	    				{
    	    					row.setViewVisibility(R.id.apwidget_rowitem_item_date, View.GONE);
    	    				}
    	    				else
    	    				{
    	    					row.setViewVisibility(R.id.apwidget_rowitem_item_date, View.VISIBLE);
    	    					boolean is24 = false;
    	    					String tDateStr1;
    	    					// A missing setting leaves is24 false, so times use the 12-hour
    	    					// form.
    	    					String clockType = Settings.System.getString(
    	    			                ctxt.getContentResolver(), Settings.System.TIME_12_24);
    	    					if(clockType != null)
    	    					{
    	    						is24 = clockType.equals("24");
    	    					}
    	    					// A due date on a day other than today is shown as abbreviated
    	    					// weekday and date without year, followed by the time. A due date
    	    					// today shows only the time.
    	    					if(!util.isCompareCalendars(new Date(), tempData.getDuedate()))
    	    					{
    	    						tDateStr1 = DateUtils.formatDateTime(ctxt, tempData.getDuedate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL);
    	    						if(is24)
    	        					{
    	    							tDateStr1 += " " + DateUtils.formatDateTime(ctxt, tempData.getDuedate().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
    	        					}
    	        					else
    	        					{
    	        						tDateStr1 += " " + DateUtils.formatDateTime(ctxt, tempData.getDuedate().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);
    	        					}
    	    					}
    	    					else
    	    					{
    	    						DateFormat.format(is24 ? "k:mm" : "h:mm aa", tempData.getDuedate()).toString();
    	    						if(is24)
    	        					{
    	    							tDateStr1 = DateUtils.formatDateTime(ctxt, tempData.getDuedate().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
    	        					}
    	        					else
    	        					{
    	        						tDateStr1 = DateUtils.formatDateTime(ctxt, tempData.getDuedate().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_12HOUR);
    	        					}
    	    					}
    	    					tDateStr1 = util.replaceAmPm(tDateStr1);
    	    					row.setTextViewText(R.id.apwidget_rowitem_item_date, tDateStr1);
    	    					// Type 2 notes swap the type icon for a circle bitmap built from
    	    					// their calendar colour, and keep the default icon if no bitmap is
    	    					// produced.
    	    					if(tempData.getNotetype() == 2)
    	    					{
    	    						Bitmap tBit = util.getCircleImg(tempData.getmEveCalData().getCalColor());
    	    						if(tBit != null)
    	    						{
    	    							row.setImageViewBitmap(R.id.apwidget_rowitem_item_typeicon, tBit);
    	    						}
    	    					}
    	    				}
    	    				// These extras are merged into the list's click template. The last one
    	    				// is the note's position in arrItem, and type 2 rows also add the
    	    				// event ID.
    	    				Intent intent = new Intent(ctxt, CameraTempActivity.class).
    	    						putExtra("aNote_AppItemWidgetType_key", tempData.getNotetype()).
    	    						putExtra("aNote_AppItemWidgetIdx_key", tempData.getIdx()).
    	    						putExtra("aNote_AppItemWidgetItemIdx_key", idx);
    	    				if(tempData.getNotetype() == 2)
    	    				{
    	    					intent.putExtra("aNote_AppItemIntentEventIdxKey", tempData.getmEveCalData().get_id() );
    	    				}
    	    				intent.setFlags(AppWidgetThumb.INTENT_FLAG);
    	    				row.setOnClickFillInIntent(R.id.apwidget_rowitem_item_lay, intent);
    	    			}
    				}
    				else
    				{
    					// An index beyond arrItem means the keys and notes are out of step, so
    					// both are rebuilt and a widget update is requested. Any exception is only
    					// printed, so the row is still returned.
    					try
    					{
    						// 만약에 데이터 이상으로 인한 이슈일경우 이렇게 초기화 한번해주자..
    						staInit();
    	            	    AppWidgetProviders.getInstance().performUpdate(ctxt);
    					}
    					catch(Exception e)
    					{
    						e.printStackTrace();
    					}
    				}
    			}
    		}
    	}
    	else
    	{
			try
			{
				// 만약에 데이터 이상으로 인한 이슈일경우 이렇게 초기화 한번해주자..
				staInit();
	    	    AppWidgetProviders.getInstance().performUpdate(ctxt);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
    	}
    	return(row);
	}

	@Override
	public RemoteViews getLoadingView() 
	{
		// Null lets the host show its default loading view.
		return(null);
	}

	@Override
	public int getViewTypeCount()
	{
		// Headers and notes share one layout, switched by visibility, so one view type covers
		// both.
		return(1);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the row ID.
		return(position);
	}
	
	@Override
	public boolean hasStableIds()
	{
		return(true);
	}

	@Override
	public void onDataSetChanged() 
	{
		// The host calls this after notifyAppWidgetViewDataChanged; it reloads notes and row keys
		// before rows are requested again.
		staInit();
	}
	
	public String getString(int key)
	{
		return ctxt.getString(key);
	}
	
	public ArrayList<String> getDate()
	{
		ArrayList<String> ret = new ArrayList<String>();
		// The connection is closed in the finally block even when the query throws.
		mgr_Database2 db = new mgr_Database2(ctxt, "notebase");
		db.openDB();
		try
		{
		arrItem = db.getNoteListByFolderIdx(
				0
				, 3
				, 0
				, 2
				, null
				, null
				, 0
				, 4369
				, null, null, true);
		}
		finally
		{
			db.closeDB();
		}
		// A null or empty result leaves ret empty and arrItem an empty list, so getCount returns
		// 0.
		if(arrItem != null && arrItem.size() >= 1)
		{
			mTempNoteArray = new ArrayList[3];
			mTitleList = new ArrayList<d_TodoTitle>();
			for(int i = 0; i < mTempNoteArray.length; i++)
			{
				mTempNoteArray[i] = new ArrayList<t_Note>();
			}
			for(int i = 0; i < arrItem.size(); i++)
			{
				t_Note isTemp = arrItem.get(i);
				// The return value is not used, and notes that fit no bucket are left out.
				getNoteDataType(isTemp);
			}
			// arrItem is emptied and refilled in bucket order, so each note key is that note's new
			// index.
			arrItem.clear();
			for(int i = 0; i < mTempNoteArray.length; i++)
			{
				for(int j = 0; j < mTempNoteArray[i].size(); j++)
				{		
					// A header comes before the first note of each non-empty group, and empty
					// groups get no header. Example: 2 past-due notes, 0 today and 1 next day give
					// the keys Title_0, 0, 1, Title_1, 2.
					if(j == 0)
					{
						ret.add("Title_" + mTitleList.size());
						String title = "";
						Date date = new Date();
						switch(i)
						{
						case 0:
							// 만기
							title = getString(R.string._22_04);
							break;
						case 1:
							// 오늘
							title = getString(R.string._22_08);
							break;
						case 2:
							// 차후
							Calendar tCal = Calendar.getInstance();
							// Adding one to the day of month rolls into the next month, so the
							// 31st becomes the 1st, because Calendar is lenient by default.
							tCal.set(Calendar.DAY_OF_MONTH, tCal.get(Calendar.DAY_OF_MONTH) + 1);
							String tDateStr1 = DateUtils.formatDateTime(ctxt, tCal.getTime().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL);
							title = getString(R.string._22_09) + ", " + tDateStr1;
							break;
						}
						// The stored count is the group size, which the header row displays.
						d_TodoTitle tTodoTitle = new d_TodoTitle(0, mTempNoteArray[i].size(), title, date);
						mTitleList.add(tTodoTitle);
					}
					ret.add("" + arrItem.size());
					arrItem.add(mTempNoteArray[i].get(j));
				}
			}
			// If no note fitted any group, both lists are reset to empty.
			if(arrItem == null || arrItem.size() < 1)
			{
				arrItem = new ArrayList<t_Note>();
				ret = new ArrayList<String>();
			}
			return ret;
		}
		else
		{
			arrItem = new ArrayList<t_Note>();
			return ret;
		}
	}
	
	/**
	 * Files a note into at most one bucket: the checks run in order and the first match wins.
	 * Returns false only for null.
	 */
	private boolean getNoteDataType(t_Note tNote)
	{
		boolean ret = true;
		if(tNote == null)
		{
			ret = false;
		}
		else
		{
			Calendar nowCal = Calendar.getInstance();
			Calendar nextCal = Calendar.getInstance();
			nextCal.set(Calendar.DAY_OF_MONTH, nextCal.get(Calendar.DAY_OF_MONTH) + 1);
			if(tNote.getNotetype() == 1)
			{
				// 만기일에 날짜가 있고, 체크하지 않은 항목.
				if(tNote.getNodate() == 0 && tNote.getChecked() == 0)
				{
					// 만기일이 현재일보다 작은 경우
					if(util.isCompareCalendars1(nowCal.getTime(), tNote.getDuedate()))
					{
						mTempNoteArray[0].add(tNote);
					}
					// 만기일이 현재일인 경우
					else if(util.isCompareCalendars(nowCal.getTime(), tNote.getDuedate()))
					{
						mTempNoteArray[1].add(tNote);
					}
					// 만기일이 다음일인 경우
					else if(util.isCompareCalendars(nextCal.getTime(), tNote.getDuedate()))
					{
						mTempNoteArray[2].add(tNote);
					}
				}
			}
			else if(tNote.getNotetype() == 2)
			{
				// Type 2 notes that match this first check go to bucket 1, not bucket 0, so bucket
				// 0 only ever holds type 1 notes.
				if(util.isCompareCalendars1(nowCal.getTime(), tNote.getDuedate()))
				{
					mTempNoteArray[1].add(tNote);
				}
				// 만기일이 현재일인 경우
				else if(util.isCompareCalendars(nowCal.getTime(), tNote.getDuedate()))
				{
					mTempNoteArray[1].add(tNote);
				}
				// 만기일이 다음일인 경우
				else if(util.isCompareCalendars(nextCal.getTime(), tNote.getDuedate()))
				{
					mTempNoteArray[2].add(tNote);
				}
			}
			else if(tNote.getNotetype() == 3)
			{
				// 만기일이 현재일인 경우
				if(util.isCompareCalendars(nowCal.getTime(), tNote.getDuedate()))
				{
					// Type 3 notes have no past-due check, so only today and the next day place
					// them in a bucket.
					mTempNoteArray[1].add(tNote);
				}
				// 만기일이 다음일인 경우
				else if(util.isCompareCalendars(nextCal.getTime(), tNote.getDuedate()))
				{
					mTempNoteArray[2].add(tNote);
				}
			}
		}
		return ret;
	}
}
