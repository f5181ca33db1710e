package com.privorio.awesomenote.ui.notelist;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.mgr_Database2;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.popup.p_Main_Today_Change;
import com.privorio.base.b_Activity;
import com.privorio.base.b_Popup;

import java.util.Calendar;

public class w_NoteList_View_Today extends LinearLayout
{
	/**
	 * The constructors cast the context to b_Activity, and the listeners cast it again to
	 * a_AwesomeNote to reach the side view, so a host of any other type throws ClassCastException.
	 */
	private b_Activity mContext;
	private View MainRootView;
	private View mTab1, mTab2, mTab3, mTab4, mTab5;
	private TextView mToday_Count_Text, mTomorrow_Count_Text;
	private boolean mIsLandscape = false;
	
	/**
	 * Static, so every instance shares it and it outlives this view; it holds a tab index from 1
	 * to 5, set by the click listener and used to restore the highlight after drag events.
	 */
	public static int isNowTab = 1;
	/**
	 * Holds the tab that was current before the last click; this class only writes it.
	 */
	public static int isPreTab = 1;
	
	/**
	 * Belongs to the side view, not to this layout, and is looked up again on each drag event that
	 * uses it.
	 */
	private LinearLayout mTodoChageView;
	/**
	 * Holds the last popup opened by a drop on tab 4, so that _onUpdate can show it again after a
	 * layout change.
	 */
	private b_Popup mPopup;
	
	public w_NoteList_View_Today(Context context)
	{
		super(context);
		mContext = (b_Activity) context;
		
		init();
	}

	public w_NoteList_View_Today(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = (b_Activity) context;
		
		init();
	}
	
	/**
	 * All five tabs share this listener. Returning true for every action, including
	 * ACTION_DRAG_STARTED, makes each tab receive the rest of that drag's events.
	 */
	private OnDragListener mItemDL = new OnDragListener()
	{
		@Override
		public boolean onDrag(View v, DragEvent e)
		{
			switch(e.getAction())
			{
			// At drag start the hint is hidden and the highlight is set back to the current tab.
			case DragEvent.ACTION_DRAG_STARTED:
				mTodoChageView = (LinearLayout)((a_AwesomeNote)mContext).getSideView().findViewById(R.id.today_drag_view);
				mTodoChageView.setVisibility(View.GONE);
				setTabImage(isNowTab);
				break;
				
			case DragEvent.ACTION_DRAG_ENTERED:
				mTodoChageView = (LinearLayout)((a_AwesomeNote)mContext).getSideView().findViewById(R.id.today_drag_view);
				((a_AwesomeNote)mContext).getSideView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				View TodayView = ((a_AwesomeNote)mContext).getSideView().findViewById(R.id.w_notelist_view_today);
				
				mTodoChageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// Centres the hint over the today view, for example today view X 0 and width 400
				// with a hint width of 200 gives 0 + 200 - 100 = 100; Y is a fixed 180 pixels.
				mTodoChageView.setX(TodayView.getX() + (TodayView.getWidth()/2) - (mTodoChageView.getMeasuredWidth()/2));
				mTodoChageView.setY(180);
				mTodoChageView.setVisibility(View.VISIBLE);
				
				// All tab backgrounds are reset first, so only the tab now entered shows the drag
				// cell.
				setTabImage(isNowTab);
				if(v.getId() == R.id.item_tab1)
					mTab1.setBackgroundResource(R.drawable.drag_today_cell);
				else if(v.getId() == R.id.item_tab2)
					mTab2.setBackgroundResource(R.drawable.drag_today_cell);
				else if(v.getId() == R.id.item_tab3)
					mTab3.setBackgroundResource(R.drawable.drag_today_cell);
				else if(v.getId() == R.id.item_tab4)
					mTab4.setBackgroundResource(R.drawable.drag_today_cell);
				else if(v.getId() == R.id.item_tab5)
					mTab5.setBackgroundResource(R.drawable.drag_today_cell);
					
				// The local state is the view given when the drag began, and its tag is cast to
				// t_Note; a tag of another type throws.
				View view = (View) e.getLocalState();
				if (view != null)
				{
					t_Note note = (t_Note) view.getTag();
					if (note != null)
					{
						// Only notes and todos can be moved to today / tomorrow / a chosen date
						if((note.getNotetype() != 0 && note.getNotetype() != 1) || v.getId() == R.id.item_tab1 || v.getId() == R.id.item_tab5)
						{
							// The second body is shown when the drop would change nothing: for any
							// other note type, or for tabs 1 and 5.
							mTodoChageView.findViewById(R.id.popup_body1).setVisibility(View.GONE);
							mTodoChageView.findViewById(R.id.popup_body2).setVisibility(View.VISIBLE);
						}
						else
						{
							mTodoChageView.findViewById(R.id.popup_body1).setVisibility(View.VISIBLE);
							mTodoChageView.findViewById(R.id.popup_body2).setVisibility(View.GONE);
							// Tab 2 gets its own icon, and tabs 3 and 4 share the arrow.
							if(v.getId() == R.id.item_tab2)
							{
								mTodoChageView.findViewById(R.id.item_image2).setBackgroundResource(R.drawable.icon_drag_popup_today);
							}
							else
							{
								mTodoChageView.findViewById(R.id.item_image2).setBackgroundResource(R.drawable.drag_popup_arrow2);
							}
							
							if(v.getId() == R.id.item_tab2)
							{
								((TextView)mTodoChageView.findViewById(R.id.item_text2)).setText(mContext.getString(R.string._22_08));
							}
							else if(v.getId() == R.id.item_tab3)
							{
								((TextView)mTodoChageView.findViewById(R.id.item_text2)).setText(mContext.getString(R.string._22_09));
							}
							else if(v.getId() == R.id.item_tab4)
							{
								((TextView)mTodoChageView.findViewById(R.id.item_text2)).setText(mContext.getString(R.string._23_09));
							}
							
							// Type 0 gets the list icon; the only other type that reaches this
							// point, type 1, gets the checkbox icon.
							if(note.getNotetype() == 0)
							{
								mTodoChageView.findViewById(R.id.item_image1).setBackgroundResource(R.drawable.list);
							}
							else
							{
								mTodoChageView.findViewById(R.id.item_image1).setBackgroundResource(R.drawable.check_s_normal);
							}
							((TextView)mTodoChageView.findViewById(R.id.item_text1)).setText(note.getTitle());
						}
					}
				}

				break;
				
			case DragEvent.ACTION_DRAG_LOCATION:
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				mTodoChageView = (LinearLayout)((a_AwesomeNote)mContext).getSideView().findViewById(R.id.today_drag_view);
				mTodoChageView.setVisibility(View.GONE);
				setTabImage(isNowTab);
				break;
			case DragEvent.ACTION_DROP:
				
				// The drop repeats the checks made while entering: only types 0 and 1 on tabs 2, 3
				// or 4 cause a change, and every other drop is ignored.
				View viewRV = (View) e.getLocalState();
				if (viewRV != null)
				{
					t_Note note = (t_Note) viewRV.getTag();
					if (note != null)
					{
						if(note.getNotetype() == 0 || note.getNotetype() == 1)
						{
							if(v.getId() == R.id.item_tab4)
							{
								// Tab 4 does not change the note itself; the popup is kept in
								// mPopup so a layout change can show it again.
								mPopup = new p_Main_Today_Change(mContext, mTab4, note);
								mPopup.show();
							}
							else if(v.getId() == R.id.item_tab3)
							{
								Calendar pCal = Calendar.getInstance();
								Calendar selectCal = Calendar.getInstance();
								// A due date equal to this constant is not used as the base; the
								// current time is used instead. A null due date would throw here.
								if(note.getDuedate().getTime() == 10000000000000L)
									selectCal.setTime(pCal.getTime());
								else
									selectCal.setTime(note.getDuedate());
								// Year, month and day are taken from the current date; the time of
								// day stays that of the base. Calendar is lenient by default, so on
								// 31 January, day 32 rolls over to 1 February.
								selectCal.set(pCal.get(Calendar.YEAR), pCal.get(Calendar.MONTH), (pCal.get(Calendar.DAY_OF_MONTH)+1));
								
								// The due date becomes the next calendar day at the base time of
								// day, for example a base of 09:30 on 5 March gives 6 March 09:30.
								note.setDuedate(selectCal.getTime());
								
								// Whatever its type was, the note becomes type 1, with nodate and
								// checked set to 0.
								note.setNotetype(1);
								note.setNodate(0);
								note.setChecked(0);
								
								// The note is saved before the refresh, so the reloaded list sees
								// the new date.
								mgr_Database.updateNoteWithNoteData(note);
								a_AwesomeNote.aNoteRefresh(1, true);
							}
							else if(v.getId() == R.id.item_tab2)
							{
								Calendar pCal = Calendar.getInstance();
								Calendar selectCal = Calendar.getInstance();
								if(note.getDuedate().getTime() == 10000000000000L)
									selectCal.setTime(pCal.getTime());
								else
									selectCal.setTime(note.getDuedate());
								// Same as tab 3, but the day of the month is kept, so the date
								// becomes the current day and cannot roll over.
								selectCal.set(pCal.get(Calendar.YEAR), pCal.get(Calendar.MONTH), (pCal.get(Calendar.DAY_OF_MONTH)));
								
								note.setDuedate(selectCal.getTime());
								
								note.setNotetype(1);
								note.setNodate(0);
								note.setChecked(0);
								
								mgr_Database.updateNoteWithNoteData(note);
								a_AwesomeNote.aNoteRefresh(1, true);
							}
						}
					}
				}
				
				break;
			// Drag end arrives whether or not a drop happened, so the hint is always hidden here.
			case DragEvent.ACTION_DRAG_ENDED:
				mTodoChageView = (LinearLayout)((a_AwesomeNote)mContext).getSideView().findViewById(R.id.today_drag_view);
				mTodoChageView.setVisibility(View.GONE);
				setTabImage(isNowTab);
				break;
			}
			// Returning true for every action keeps this tab receiving drag events and reports
			// each drop as handled.
			return true;
		}
	};
	
	private void init()
	{
		// Inflates the layout into this view. The tabs must be found before _onUpdate runs,
		// because it changes their layout params.
		MainRootView = View.inflate(getContext(), R.layout.w_notelist_view_today, this);
		
		mTab1 = findViewById(R.id.item_tab1);
		mTab2 = findViewById(R.id.item_tab2);
		mTab3 = findViewById(R.id.item_tab3);
		mTab4 = findViewById(R.id.item_tab4);
		mTab5 = findViewById(R.id.item_tab5);
		
		mTab1.setOnClickListener(mOCL);
		mTab2.setOnClickListener(mOCL);
		mTab3.setOnClickListener(mOCL);
		mTab4.setOnClickListener(mOCL);
		mTab5.setOnClickListener(mOCL);
		
		mTab1.setOnDragListener(mItemDL);
		mTab2.setOnDragListener(mItemDL);
		mTab3.setOnDragListener(mItemDL);
		mTab4.setOnDragListener(mItemDL);
		mTab5.setOnDragListener(mItemDL);
		
		// The layout params are cast to FrameLayout.LayoutParams, so the tabs' parent in the
		// layout must be a FrameLayout.
		_onUpdate();
		
		mToday_Count_Text = (TextView) findViewById(R.id.item_text_today_count);
		mTomorrow_Count_Text = (TextView) findViewById(R.id.item_text_tomorrow_count);
		
		// The database is opened and closed within this call; the counts for keys 101 and 102 fill
		// the two labels.
		mgr_Database2 mDB = new mgr_Database2(mContext, "notebase");
		mDB.openDB();
		
		int count1 = mDB.getTodoNoteCount(101);
		int count2 = mDB.getTodoNoteCount(102);
		
		mToday_Count_Text.setText(Integer.toString(count1));
		mTomorrow_Count_Text.setText(Integer.toString(count2));
		
		// A count of zero or less is shown in gray, and any other count in black.
		if(count1 <= 0)
			mToday_Count_Text.setTextColor(getResources().getColor(R.color.gray));
		else
			mToday_Count_Text.setTextColor(Color.parseColor("#000000"));
		if(count2 <= 0)
			mTomorrow_Count_Text.setTextColor(getResources().getColor(R.color.gray));
		else
			mTomorrow_Count_Text.setTextColor(Color.parseColor("#000000"));
		
		mDB.closeDB();
	}
	
	public void _onUpdate()
	{
		// Tabs are positioned with raw pixel values. Each tab overlaps the next by a pixel or two:
		// landscape uses width 117 with steps of 116, so tab 1 covers -1 to 116 and tab 2 starts
		// at 115. Portrait uses width 89 with steps of 88, 87, 88 and 88.
		mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		if ( mIsLandscape )
		{
			FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams)mTab1.getLayoutParams();
			LP.leftMargin = -1;
			LP.width = 117;
			mTab1.setLayoutParams(LP);
			
			FrameLayout.LayoutParams LP2 = (FrameLayout.LayoutParams)mTab2.getLayoutParams();
			LP2.leftMargin = 115;
			LP2.width = 117;
			mTab2.setLayoutParams(LP2);
			
			FrameLayout.LayoutParams LP3 = (FrameLayout.LayoutParams)mTab3.getLayoutParams();
			LP3.leftMargin = 115+116;
			LP3.width = 117;
			mTab3.setLayoutParams(LP3);
			
			FrameLayout.LayoutParams LP4 = (FrameLayout.LayoutParams)mTab4.getLayoutParams();
			LP4.leftMargin = 115+116+116;
			LP4.width = 117;
			mTab4.setLayoutParams(LP4);
			
			FrameLayout.LayoutParams LP5 = (FrameLayout.LayoutParams)mTab5.getLayoutParams();
			LP5.leftMargin = 115+116+116+116;
			LP5.width = 117;
			mTab5.setLayoutParams(LP5);
		}
		else
		{
			FrameLayout.LayoutParams LP = (FrameLayout.LayoutParams)mTab1.getLayoutParams();
			LP.leftMargin = 0;
			LP.width = 89;
			mTab1.setLayoutParams(LP);
			
			FrameLayout.LayoutParams LP2 = (FrameLayout.LayoutParams)mTab2.getLayoutParams();
			LP2.leftMargin = 88;
			LP2.width = 89;
			mTab2.setLayoutParams(LP2);
			
			FrameLayout.LayoutParams LP3 = (FrameLayout.LayoutParams)mTab3.getLayoutParams();
			LP3.leftMargin = 88+87;
			LP3.width = 89;
			mTab3.setLayoutParams(LP3);
			
			FrameLayout.LayoutParams LP4 = (FrameLayout.LayoutParams)mTab4.getLayoutParams();
			LP4.leftMargin = 88+87+88;
			LP4.width = 89;
			mTab4.setLayoutParams(LP4);
			
			FrameLayout.LayoutParams LP5 = (FrameLayout.LayoutParams)mTab5.getLayoutParams();
			LP5.leftMargin = 88+87+88+88;
			LP5.width = 89;
			mTab5.setLayoutParams(LP5);
		}
		
		// An open popup is dismissed and shown again, then repositioned for the new layout. Its
		// update flag is set only for the duration of that sequence.
		if(mPopup != null)
		{
			if(mPopup.isShowing())
			{
				mPopup.setUpdate(true);
				mPopup.dismiss();
				mPopup.show();
				mPopup.onRePosition();
				mPopup.setUpdate(false);
			}
		}
	}
	
	/**
	 * All five tabs are reset before one is highlighted, so an index outside 1 to 5 leaves no tab
	 * highlighted.
	 */
	public void setTabImage(int _onIndex)
	{
		mTab1.setBackgroundResource(R.drawable.list_today_menu);
		mTab2.setBackgroundResource(R.drawable.list_today_menu);
		mTab3.setBackgroundResource(R.drawable.list_today_menu);
		mTab4.setBackgroundResource(R.drawable.list_today_menu);
		mTab5.setBackgroundResource(R.drawable.list_today_menu);

		if ( _onIndex == 1 )
			mTab1.setBackgroundResource(R.drawable.list_today_menu_on);
		else if ( _onIndex == 2 )
			mTab2.setBackgroundResource(R.drawable.list_today_menu_on);
		else if ( _onIndex == 3 )
			mTab3.setBackgroundResource(R.drawable.list_today_menu_on);
		else if ( _onIndex == 4 )
			mTab4.setBackgroundResource(R.drawable.list_today_menu_on);
		else if ( _onIndex == 5 )
			mTab5.setBackgroundResource(R.drawable.list_today_menu_on);
	}
	
	/**
	 * Each branch sets the highlight and isNowTab before the note list reloads. The reload passes
	 * 100 for every tab, and isPreTab is saved before isNowTab is overwritten.
	 */
	View.OnClickListener mOCL = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			isPreTab = isNowTab;
			switch(v.getId())
			{
			case R.id.item_tab1:
				setTabImage(1);
				isNowTab = 1;
				((w_NoteList)((a_AwesomeNote)mContext).getSideView().findViewById(R.id.w_note_list)).DataSet(100);
				break;
			case R.id.item_tab2:
				setTabImage(2);
				isNowTab = 2;
				((w_NoteList)((a_AwesomeNote)mContext).getSideView().findViewById(R.id.w_note_list)).DataSet(100);
				break;
			case R.id.item_tab3:
				setTabImage(3);
				isNowTab = 3;
				((w_NoteList)((a_AwesomeNote)mContext).getSideView().findViewById(R.id.w_note_list)).DataSet(100);
				break;
			case R.id.item_tab4:
				setTabImage(4);
				isNowTab = 4;
				((w_NoteList)((a_AwesomeNote)mContext).getSideView().findViewById(R.id.w_note_list)).DataSet(100);
				break;
			case R.id.item_tab5:
				setTabImage(5);
				isNowTab = 5;
				((w_NoteList)((a_AwesomeNote)mContext).getSideView().findViewById(R.id.w_note_list)).DataSet(100);
				break;
			}
		}
	};
	
	/**
	 * Depends on init having found the count labels. Unlike init, it closes the database before
	 * setting the label colours, using the same rule of gray for zero or less.
	 */
	public void updateCount()
	{
		mgr_Database2 mDB = new mgr_Database2(mContext, "notebase");
		mDB.openDB();
		
		int count1 = mDB.getTodoNoteCount(101);
		int count2 = mDB.getTodoNoteCount(102);
		
		mToday_Count_Text.setText(Integer.toString(count1));
		mTomorrow_Count_Text.setText(Integer.toString(count2));
		
		mDB.closeDB();
		
		if(count1 <= 0)
			mToday_Count_Text.setTextColor(getResources().getColor(R.color.gray));
		else
			mToday_Count_Text.setTextColor(Color.parseColor("#000000"));
		
		if(count2 <= 0)
			mTomorrow_Count_Text.setTextColor(getResources().getColor(R.color.gray));
		else
			mTomorrow_Count_Text.setTextColor(Color.parseColor("#000000"));
	}
}
