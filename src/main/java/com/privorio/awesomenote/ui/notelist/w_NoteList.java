/*
 * Builds and lays out the side note list panel: toolbar buttons, the all-notes and no-category
 * tabs, the search and today bars, the quick-note band and a ListView fed by the shared adapter
 * mCA. DataSet queries mgr_Database for the current folder and list view mode. It turns the
 * results into string keys ("Folder_n", "Title_n", a note index, colon-joined index rows, "ComDel"
 * or "noItem") for setDataList and hands the notes to setSubDataList. Most state is static
 * (mListView, mCA, mEditSelNote, the mode flags) and shared with the row listeners and other
 * panels. _onInit must run before DataSet, _onUpdate or edit mode, because it creates mEditSelNote
 * and wires mListView.
 */
package com.privorio.awesomenote.ui.notelist;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_EventCalendar;
import com.privorio.awesomenote.data.d_TodoTitle;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Note_View;
import com.privorio.awesomenote.ui.widget.w_ShadowBuilder;
import com.privorio.base.b_NoteListItem;
import com.privorio.base.b_Popup;
import com.privorio.base.b_View;
import com.privorio.util.CustomAdapter;
import com.privorio.util.util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class w_NoteList extends b_View {
	/**
	 * When true, DataSet forces list type 2 in the all-notes and no-category branches, and
	 * ListViewMode_2 and ListViewMode_6 pass 2 as the view mode to the query.
	 */
	public static boolean mIsToday = false;
	/**
	 * Restored from the "TodayLastState" preference in _onInit. While set, DataSet shows the today
	 * header and uses list type 6, and the calendar button toggles mIsTodoToday.
	 */
	public static boolean mIsTodayTitle = false;
	
	/**
	 * Read only while the static initializer of mListPos runs, so every list height there is 65
	 * larger; assigning a new value later leaves mListPos unchanged.
	 */
	public static int plusHeight = 65;
	
	/**
	 * Blank overlay created by setListTempView; its touch listener returns true, so touches inside
	 * its bounds stop there instead of reaching the list.
	 */
	public View mListTempView = null;
	
	private static ArrayList<t_Note> mCalEventData;
	
	/**
	 * Indexed [0 landscape, 1 portrait][side view state][x, width]; _onUpdate places the panel
	 * root with it. The side view state is used directly as the second index, so it must be 0 to 5
	 * or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	private static int[][][] mPos = {
			// -> land UI mode
			{
				// 0: x, 1: width
				{ 0,			600			},
				{ 440,			460			},
				{ 440,			460			},
				{ 0,			0			},
				{ 0,			0			},
				{ 0,			0			}
			},
			// -> port UI mode
			{
				// 0: x, 1: width
				{ 0,			460			},
				{ 0,			0			},
				{ 0,			0			},
				{ 0,			460			},
				{ 0,			460			},
				{ 0,			460			},
			}
		};
	/**
	 * Same indexing as mPos, with a top and a height per state; the new int[4] rows are all zeros.
	 * The list itself starts 60 px below the top and loses 60 px of height, plus another 60 for
	 * each of the search and today bars. Example, portrait state 0: top 66 and height 1060+65 =
	 * 1125 give a list top of 126 and a height of 1065; with search on they become 186 and 1005.
	 */
	private static int[][][] mListPos = {
			// -> land UI mode [0: x, 1: width, 2: y, 3: height]
			{
				{ 20,		580,		66,		580+plusHeight	},
				{ 20,		440,		66,		580+plusHeight	},
				{ 20,		440,		66,		580+plusHeight	},
				new int[4],
				new int[4],
				new int[4]
			},
			// -> port UI mode [0: x, 1: width, 2: y, 3: height]
			{
				{ 20,		440,		66,		1060+plusHeight	},
				new int[4],
				new int[4],
				{ 20,		440,		702,	424+plusHeight	},
				{ 20,		440,		66,		1060+plusHeight	},
				{ 20,		440,		702,	424+plusHeight	}
			}
		};
	
	/**
	 * Chosen by DataSet before it calls a ListViewMode_ method; 0 to 6 select ListViewMode_0 to
	 * ListViewMode_6. getNoteDataType also switches on it, so it has to be set before
	 * ListViewMode_2 or ListViewMode_6 runs.
	 */
	public static int mListViewType = 1;
	/**
	 * 0 when the all-notes tab is highlighted, 1 for the no-category tab; written by
	 * SetAllNoteCategory and read back by _onUpdate.
	 */
	public int mAllNoteTab = 0;
	public static int mOldListViewType = 1;
	
	public static Date mStartDate = null;
	public static Date mEndDate = null;
	
	public static Date mLStartDate = null;
	public static Date mLEndDate = null;
	
	/**
	 * Changed through listeditOnOff. While true, a row click toggles a check instead of opening
	 * the note, long-click drag is refused, and the add, calendar and search buttons ignore
	 * clicks.
	 */
	public static boolean mIsListEdit = false;
	public static boolean mIsSearch = false;
	/**
	 * While true the today bar is visible and the quick note, calendar and list all move 60 px
	 * down in _onUpdate; the add button then focuses the quick note field.
	 */
	public static boolean mIsTodoToday = false;
	
	/**
	 * Notes checked in edit mode, created in _onInit. A note is in this list exactly when its
	 * mIsChesel is true, and listeditOnOff(false) and listeditInit reset both together.
	 */
	public static ArrayList<t_Note> mEditSelNote;
	/**
	 * mDragSelPos is -1 when no scroll restore is pending; otherwise DataSet and
	 * showNoteListToNoteView scroll back to it after a delay. mDragNowPos is kept at the first
	 * visible row by mListOSL.
	 */
	public static boolean mIsDrag = false;
	public static int mDragSelPos = -1;
	public static int mDragNowPos = 0;
	public static ListView mListView = null;
	public static w_NoteList_View_qNote mQNote = null;
	
	static ArrayList<d_TodoTitle> mTitleList;
	public static boolean mIsListScrollBol = false;
	
	/**
	 * One adapter shared by every instance of this view; DataSet clears its two view maps and
	 * replaces its key and note lists on each reload.
	 */
	public static CustomAdapter mCA = new w_NoteListAdapter();
	/**
	 * Row currently drawn as selected; showNoteListToNoteView and setSelectItem move the highlight
	 * from it to the new row.
	 */
	public static View mListSelView = null;
	/**
	 * Row click handler installed on list items. A click in edit mode toggles the row's check;
	 * outside edit mode it opens the note through showNoteListToNoteView. A null view does
	 * nothing.
	 */
	public static OnClickListener mListItemCl = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v != null) {
				if(mIsListEdit) {
					View tCheSel = v.findViewById(R.id.w_notelist_view_chesel);
					t_Note tData = (t_Note)v.getTag();
					
					if(tData.getNotetype() == 2) if(tData.getmEveCalData() != null) {
						if(tData.getmEveCalData().getRrule() != null) {
							if(!tData.getmEveCalData().getRrule().equals("")) {
							}
						}
					}
					
					// Toggles the check: the drawable, the note's mIsChesel flag and its
					// membership in mEditSelNote change together so they stay in step.
					boolean istrue = tData.mIsChesel;
					
					if(istrue) {
						tCheSel.setBackgroundResource(R.drawable.check_select_none);
						tData.mIsChesel = false;
						mEditSelNote.remove(tData);
					} else {
						tCheSel.setBackgroundResource(R.drawable.check_select);
						tData.mIsChesel = true;
						mEditSelNote.add(tData);
					}
					
					// Any selected note of type 2 disables the move button only; listeditMove
					// skips type 2 notes anyway. No selection disables both buttons, and
					// half-transparent white text (0x88FFFFFF) marks a disabled button.
					boolean hasEvent = false;
					for(int i=0; i<mEditSelNote.size(); i++) {
						if(mEditSelNote.get(i).getNotetype() == 2) {
							hasEvent = true;
							break;
						}
					}
					
					// Any exception while the side view buttons are updated is swallowed, so the
					// check toggle above still stands.
					try {
						if(mEditSelNote.size() <= 0) {
							a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_delete).setEnabled(false);
							a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_move).setEnabled(false);
							
							((TextView)a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_delete)).setTextColor(0x88FFFFFF);
							((TextView)a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_move)).setTextColor(0x88FFFFFF);
						} else if(hasEvent) {
							a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_delete).setEnabled(true);
							a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_move).setEnabled(false);
							
							((TextView)a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_delete)).setTextColor(0xFFFFFFFF);
							((TextView)a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_move)).setTextColor(0x88FFFFFF);
						} else {
							a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_delete).setEnabled(true);
							a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_move).setEnabled(true);
							
							((TextView)a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_delete)).setTextColor(0xFFFFFFFF);
							((TextView)a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_move)).setTextColor(0xFFFFFFFF);
						}
					} catch (Exception e) {
					}
					
					// Button labels get the selection count, e.g. 3 checked notes append " (3)";
					// with none checked the plain label is shown. These lookups go through the
					// row's Activity, not the side view.
					String tStr = "";
					if(mEditSelNote.size()>0) tStr = " ("+mEditSelNote.size()+")";
					((TextView)((Activity)v.getContext()).findViewById(R.id.btn_listedit_delete)).setText(v.getContext().getString(R.string._21_15)+tStr);
					((TextView)((Activity)v.getContext()).findViewById(R.id.btn_listedit_move)).setText(v.getContext().getString(R.string._21_16)+tStr);
				} else {
					showNoteListToNoteView((t_Note)v.getTag(), v);
				}
			} else {
				return;
			}
		}
	};
	
	/**
	 * Long press starts a system drag of the row. It is refused in edit mode or while
	 * a_AwesomeNote.mIsSideMoveing is set; returning false there lets the normal click handling
	 * continue.
	 */
	public static OnLongClickListener mListItemLCL = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if(mIsListEdit || a_AwesomeNote.mIsSideMoveing) return false;
			
			try {
				a_AwesomeNote.aNoteHideKeyPad(a_AwesomeNote.getMainView().getContext());
			} catch (Exception e1) {
			}
			
			t_Note tag = (t_Note)v.getTag();
			
			// Saves the current first visible row so the next DataSet can scroll back to it once
			// the drag changes the data.
			mDragSelPos = mDragNowPos;
			mIsDrag = true;
			
			ClipData data = ClipData.newPlainText("", "");
			w_ShadowBuilder shadowBuilder = new w_ShadowBuilder(v);
			// The row view itself is passed as the drag's local state, so a drop handler can get
			// the row and its t_Note tag; the ClipData is empty plain text.
			v.startDrag(data, shadowBuilder, v, 0);

			return true;
		}
	};
	
	/**
	 * Only onScroll does work: it records the first visible position in mDragNowPos, which the
	 * drag and open-note paths copy into mDragSelPos.
	 */
	public static AbsListView.OnScrollListener mListOSL = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			mDragNowPos = firstVisibleItem;
		}
	};
	
	/**
	 * Looks the quick note view up in the side view on first use and caches it. _onUpdate replaces
	 * the cache on every layout pass.
	 */
	public static w_NoteList_View_qNote getQNote() {
		if(mQNote == null) {
			mQNote = (w_NoteList_View_qNote)a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_qnote);
		}
		return mQNote;
	}
	
	/**
	 * Popup opened by the view-mode arrow; kept so onConfigurationChanged can dismiss it and show
	 * it again.
	 */
	public b_Popup mPopup;
	
	public TextView mAllNoteCountView, mNoCategoryCountView;
	
	private View mBtn_icon_calenadar, mBtn_icon_search, mBtn_icon_add, mBtn_icon_editfolder, mBtn_icon_editlist;
	private View mBtn_arrow_bg_view, mBtn_arrow_bg_sort, mBtn_arrow_img_view, mBtn_arrow_img_sort;
	private View mBtn_listedit_done, mBtn_listedit_delete, mBtn_listedit_move, mBtn_listedit_delcomtodos;
	private View mTab_AllNote, mTab_NoCategory;

	public ImageView mBgShLeft;
	public View mImgCalendarBack;
	
	/**
	 * Eight groups filled by getNoteDataType; ListViewMode_2 and ListViewMode_6 emit them in index
	 * order, each under its own title.
	 */
	private ArrayList<t_Note>[] mTempNoteArray;
	private float mLastY = 0.0f;

	public w_NoteList(Context context) {
		super(context);
	}
	
	public w_NoteList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * true adds the overlay and sizes it to the list's rectangle; false removes it. The locals
	 * named y and height hold the width and the top. Example, portrait state 0 with no bars: x 20,
	 * width 440, top 60+66 = 126, height -60+1125 = 1065, the same values _onUpdate gives the
	 * list.
	 */
	public void setListTempView(boolean isBool) {
		try {
			// Created on demand. If anything below throws, for example addView on a view that
			// already has a parent, the reference is dropped so the next call builds a new view.
			if(mListTempView==null || !(mListTempView instanceof View)) mListTempView = new View(mContext);
			if(isBool) {
				addView(mListTempView);
				mListTempView.setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				
				int state = a_AwesomeNote.getSideViewState();
				
				View tView = mListTempView;
				int x = mListPos[isLandscape()?0:1][state][0];
				int y = mListPos[isLandscape()?0:1][state][1];
				int height = 60 + mListPos[isLandscape()?0:1][state][2] + (mIsSearch?60:0);
				int theight = -60 + mListPos[isLandscape()?0:1][state][3] - (mIsSearch?60:0) - (mIsTodoToday?60:0);
				
				setRePositionView(tView, x, y, height+(mIsTodoToday?60:0), theight);
				
			} else {
				removeView(mListTempView);
			}
		} catch (Exception e) {
			mListTempView = null;
		}
	}
	
	/**
	 * Inflates w_side_list, wires the buttons to this view's listeners, fills the two tab
	 * counters, sets up mListView with the shared adapter and restores the today flags.
	 * mEditSelNote and mListView are created here, and the edit, listener and DataSet code below
	 * needs both.
	 */
	@Override
	public void _onInit() {
		setViewF(R.layout.w_side_list);
		
		// 캘린더설정버튼 이벤트
		setOnClickListener(mBtn_icon_calenadar = findViewById(R.id.icon_calenadar));
		setOnClickListener(mBtn_icon_search = findViewById(R.id.icon_search));
		// The add button also has a long-click listener: onLongClick opens the new-note chooser
		// directly, whatever the folder type.
		setOnClickListener(mBtn_icon_add = findViewById(R.id.icon_add)); setOnLongClickListener(mBtn_icon_add);
		setOnClickListener(mBtn_icon_editfolder = findViewById(R.id.btn_icon_editfolder));
		setOnClickListener(mBtn_icon_editlist = findViewById(R.id.btn_icon_editlist));
		
		setOnClickListener(mBtn_arrow_bg_view = findViewById(R.id.btn_arrow_bg_view));
		setOnClickListener(mBtn_arrow_bg_sort = findViewById(R.id.btn_arrow_bg_sort));
		setOnClickListener(mBtn_arrow_img_view = findViewById(R.id.btn_arrow_img_view));
		setOnClickListener(mBtn_arrow_img_sort = findViewById(R.id.btn_arrow_img_sort));
		
		setOnClickListener(mBtn_listedit_done = findViewById(R.id.btn_listedit_done));
		setOnClickListener(mBtn_listedit_delete = findViewById(R.id.btn_listedit_delete));
		setOnClickListener(mBtn_listedit_move = findViewById(R.id.btn_listedit_move));
		setOnClickListener(mBtn_listedit_delcomtodos = findViewById(R.id.btn_listedit_delcomtodos));

		setOnClickListener(mTab_AllNote = findViewById(R.id.tab_allnotes));
		setOnClickListener(mTab_NoCategory = findViewById(R.id.tab_nocategory));

		mBgShLeft = (ImageView) findViewById(R.id.bg_sh_left);
		mImgCalendarBack = findViewById(R.id.img_calendar_back);
		
		mAllNoteCountView = (TextView)findViewById(R.id.txt_allnotes_count);
		mNoCategoryCountView = (TextView)findViewById(R.id.txt_nocategory_count);

		// Counts for folder indexes -1 and -2 fill the all-notes and no-category counters; a
		// database exception leaves zero.
		int allNoteC = 0, noCateC = 0;
		
		try {
			allNoteC = mgr_Database.getNoteListByFolderCount(-1);
			noCateC = mgr_Database.getNoteListByFolderCount(-2);
		} catch (Exception e) {
			allNoteC = 0;
		}
		
		SetAllNoteCount(allNoteC);
		SetNoCategoryCount(noCateC);

		setContentDescription();
	
		mEditSelNote = new ArrayList<>();
		
		mListView = (ListView) findViewById(R.id.listView_notelist);
		// A transparent cache color hint and zero divider height leave the row backgrounds as the
		// only separators.
		mListView.setCacheColorHint(0x00000000);
		mListView.setDividerHeight(0);
		mListView.setAdapter(mCA); mListView.setOnItemClickListener(mCA.mOICL);
		mListView.setOnScrollListener(mListOSL);
		mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		
		setOrderNView();
		
		mIsSearch = false;
		
		// One stored boolean sets both today flags, so after a restart the panel opens in today
		// mode or in normal mode as a whole.
		boolean tIsToday = G.getPreferences(mContext).getBoolean("TodayLastState", false);
		
		if(tIsToday) {
			mIsTodayTitle = true;
			mIsTodoToday = true;
		} else {
			mIsTodayTitle = false;
			mIsTodoToday = false;
		}
	}

	/**
	 * Sets the spoken labels for the toolbar. The search label joins three strings, a space after
	 * the first and a slash before the last; both arrow buttons of a pair get the same label.
	 */
	public void setContentDescription() {
		mBtn_icon_calenadar.setContentDescription(getString(R.string._109_01));
		String tStr = getString(R.string._32_03)+" ";
		tStr += getString(R.string._31_09)+"/";
		tStr += getString(R.string._38_04);
		mBtn_icon_search.setContentDescription(tStr);
		mBtn_icon_add.setContentDescription(getString(R.string._109_02));
		mBtn_icon_editfolder.setContentDescription(getString(R.string._21_04));
		mBtn_icon_editlist.setContentDescription(getString(R.string._21_13));
		
		mBtn_arrow_bg_view.setContentDescription(getString(R.string._109_12));
		mBtn_arrow_img_view.setContentDescription(getString(R.string._109_12));
		
		mBtn_arrow_bg_sort.setContentDescription(getString(R.string._23_15));
		mBtn_arrow_img_sort.setContentDescription(getString(R.string._23_15));
	}

	/**
	 * Lays out every child from mPos and mListPos for the current orientation and side view state,
	 * adding 60 px offsets for the search and today bars. In landscape states 1 and 2 the left
	 * shadow switches to bg_sh_note at a 12 px margin and 15 px width and the calendar backdrop is
	 * shown; other states use bg_sh_left at wrap_content with the backdrop gone.
	 */
	@Override
	public void _onUpdate() {
		int l;
		
		l = isLandscape() ? 0 : 1;
		
		// Update
		int state = a_AwesomeNote.getSideViewState();
		int x = mPos[l][state][0];
		int w = mPos[l][state][1];
		
		if(isLandscape() && (state == 1 || state == 2)) {
			mBgShLeft.setImageResource(R.drawable.bg_sh_note);
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mBgShLeft.getLayoutParams();
			flp.leftMargin = 12;
			flp.width = 15;
			mImgCalendarBack.setVisibility(View.VISIBLE);
			mBgShLeft.setLayoutParams(flp);
		} else {
			mBgShLeft.setImageResource(R.drawable.bg_sh_left);
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mBgShLeft.getLayoutParams();
			flp.leftMargin = 0;
			flp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
			mBgShLeft.setLayoutParams(flp);
			mImgCalendarBack.setVisibility(View.GONE);
		}
		
		if(mPos[isLandscape() ? 0 : 1][state][0] == -1) {
			this.setVisibility(View.INVISIBLE);
		} else {
			// Vertical order from the top: at 66 px comes the today bar, then the search bar, then
			// the 60 px quick note band, then the list. The list's background strips and bottom
			// shadow are placed from the list's own top and height.
			this.setVisibility(View.VISIBLE);
			
			// Root
			setRePositionView( R.id.l_v_side_list_root, x, w );
			
			// QNote
			mQNote = (w_NoteList_View_qNote)a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_qnote);
			// The quick note sits 20 px in, 20 px narrower, 60 px tall, directly above the list.
			// Example, portrait state 0 with no bars: x 20, width 440, top 66, list top 126.
			setRePositionView( mQNote, mPos[isLandscape() ? 0 : 1][state][0] + 20, mPos[isLandscape() ? 0 : 1][state][1] - 20, mListPos[isLandscape() ? 0 : 1][state][2] + (mIsSearch?60:0) + (mIsTodoToday?60:0), 60 );
			
			// Calendar
			if(a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v).getVisibility() == View.VISIBLE) {
				View cal = a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v).findViewById(R.id.l_w_calendar_root);
				// The calendar is moved only while visible; its top is 66 plus 60 for each visible
				// bar, e.g. 186 with both on.
				setRePositionYPos( cal, 66 + (mIsSearch?60:0) + (mIsTodoToday?60:0) );
			}
			
			// 리스트뷰
			setRePositionView( R.id.listView_notelist, mListPos[isLandscape() ? 0 : 1][state][0], mListPos[isLandscape() ? 0 : 1][state][1], mListPos[isLandscape() ? 0 : 1][state][2] + 60 + (mIsSearch?60:0) + (mIsTodoToday?60:0), mListPos[isLandscape() ? 0 : 1][state][3] - 60 - (mIsSearch?60:0) - (mIsTodoToday?60:0) );
			
			// 리스트뷰 - 배경 TOP
			setRePositionView( R.id.listView_notelist_nobacktop, mListPos[isLandscape() ? 0 : 1][state][0], mListPos[isLandscape() ? 0 : 1][state][1], mListPos[isLandscape() ? 0 : 1][state][2] + 60 + (mIsSearch?60:0) + (mIsTodoToday?60:0), 5 );
			
			// 리스트뷰 - 배경 BOTTOM
			setRePositionView( R.id.listView_notelist_nobackbottom, mListPos[isLandscape() ? 0 : 1][state][0], mListPos[isLandscape() ? 0 : 1][state][1], mListPos[isLandscape() ? 0 : 1][state][2] + 60 + (mIsSearch?60:0) + (mIsTodoToday?60:0) + (mListPos[isLandscape() ? 0 : 1][state][3] - 60 - (mIsSearch?60:0) - (mIsTodoToday?60:0)) - 4, 5 );
			
			// 리스트뷰 - 그림자 BOTTOM
			setRePositionView( R.id.listView_notelist_bottom, mListPos[isLandscape() ? 0 : 1][state][0], mListPos[isLandscape() ? 0 : 1][state][1], mListPos[isLandscape() ? 0 : 1][state][2] + 60 + (mIsSearch?60:0) + (mIsTodoToday?60:0) + (mListPos[isLandscape() ? 0 : 1][state][3] - 60 - (mIsSearch?60:0) - (mIsTodoToday?60:0)) - 5, 10 );
			
			// 검색
			View searchv = a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_search);
			// In states 1 and 2 the search bar is shifted right by the list width. Example,
			// landscape state 1: x = 20+440 = 460, width 440, top 66, or 126 when the today bar is
			// also shown.
			if(mIsSearch) {
				searchv.setVisibility(View.VISIBLE);
				setRePositionView( searchv, mListPos[isLandscape() ? 0 : 1][state][0] + (((state == 1) || (state == 2))?mListPos[isLandscape() ? 0 : 1][state][1]:0) , mListPos[isLandscape() ? 0 : 1][state][1], 66 + ((mIsTodoToday?60:0)), 68 );
			} else {
				// The keyboard is closed before the bar is hidden, but only when the bar holds
				// focus.
				if(searchv.hasFocus()) util.hideKeyboard(mContext, searchv.findViewById(R.id.w_notelist_view_search_bodytxt));
				searchv.setVisibility(View.GONE);
			}

			// 투데이
			View todotodayv = a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_today);
			if(mIsTodoToday) {
				todotodayv.setVisibility(View.VISIBLE);
				setRePositionView( todotodayv, mListPos[isLandscape() ? 0 : 1][state][0] + (((state == 1) || (state == 2))?mListPos[isLandscape() ? 0 : 1][state][1]:0) , mListPos[isLandscape() ? 0 : 1][state][1], 66, 60 );
			} else {
				todotodayv.setVisibility(View.GONE);
			}
			((w_NoteList_View_Today)todotodayv)._onUpdate();
			
			if(isLandscape() && state == 0) {
				ViewGroup.LayoutParams vlp = mBtn_listedit_delcomtodos.getLayoutParams();
				vlp.width = 310;
				mBtn_listedit_delcomtodos.setLayoutParams(vlp);
			} else {
				ViewGroup.LayoutParams vlp = mBtn_listedit_delcomtodos.getLayoutParams();
				vlp.width = 172;
				mBtn_listedit_delcomtodos.setLayoutParams(vlp);
			}
			
			// 편집
			if(mIsListEdit) listeditOnOff(mIsListEdit);
			
			// After the list has been resized above, edit mode is applied again (taking its 60
			// px), and the tab colors are restored from mAllNoteTab.
			SetAllNoteCategory( mAllNoteTab == 0 );
		}
	}

	/**
	 * Both icons come from C arrays indexed by the selected folder's listviewmode and listorder,
	 * so those values must stay inside the arrays' bounds.
	 */
	public void setOrderNView() {
		findViewById(R.id.btn_arrow_img_view).setBackgroundResource(C.NOTELIST_VIEW_ICON[G.App.mSelectFolderData.getListviewmode()]);
		findViewById(R.id.btn_arrow_img_sort).setBackgroundResource(C.NOTELIST_SORT_ICON[G.App.mSelectFolderData.getListorder()]);
	}

	public void settingView() {
		_onUpdate();
	}
	
	/**
	 * Handles every button wired in _onInit. The calendar, search and add cases do nothing while
	 * mIsListEdit is set, and the edit buttons act only on mEditSelNote.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_arrow_bg_sort:
		case R.id.btn_arrow_img_sort:
			// Both sort buttons anchor the sort popup to the background button, so it opens in the
			// same place whichever one was tapped.
			mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_SORTBY, mBtn_arrow_bg_sort, null);
			break;
		case R.id.icon_calenadar:
			if(!mIsListEdit) {
				// Toggles the side view's calendar state, then reads the new state: in states 0
				// and 4 the calendar selection is cleared, the icon is reset and the horizontal
				// calendar returns to today; in other states the keypad is hidden and the icon
				// shows as on.
				a_AwesomeNote.getSideView().changeState(v_Side.Action.STATE_TOGGLE_CALENDAR);
				
				int tState = a_AwesomeNote.getSideViewState();
				
				if(tState == 0 || tState == 4) {
					w_Calendar.selectViewNone(true);
					v.setBackgroundResource(R.drawable.btn_icon_calendar);
					
					((w_Calendar)a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h)).setCalendarToday();
				} else {
					a_AwesomeNote.aNoteHideKeyPad(mContext);
					v.setBackgroundResource(R.drawable.btn_icon_calendar_on);
				}
				
				// In today title mode the calendar button also toggles the today list. Turning it
				// on restores the saved tab; turning it off saves the current tab and falls back
				// to tab 1, then the list is reloaded.
				if(mIsTodayTitle) {
					mIsTodoToday = !mIsTodoToday;
					
					if(mIsTodoToday) {
						w_NoteList_View_Today.isNowTab = w_NoteList_View_Today.isPreTab;
					} else {
						w_NoteList_View_Today.isPreTab = w_NoteList_View_Today.isNowTab;
						w_NoteList_View_Today.isNowTab = 1;
					}
					
					DataSet(1);
				}
				
				settingView();
				// Grid types 0 and 5 lay out a different number of columns per state, so the rows
				// are rebuilt after the relayout; in today title mode the reload above already did
				// it.
				if(mListViewType == 0 || mListViewType == 5) {
					if(!mIsTodayTitle) {
						DataSet(1);
					}
				}
			}
			break;
		// Leaves edit mode through the side view's w_note_list instance, hides the keypad only
		// when switching from another folder, clears the today list and shows folder -1
		// highlighted as the all-notes tab.
		case R.id.tab_allnotes:
			if(mIsListEdit) {
				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).listeditOnOff(false);
			}
			if(G.App.mSelectFolder != -1) {
				a_AwesomeNote.aNoteHideKeyPad(mContext);
			}
			mIsTodoToday = false;
			
			a_AwesomeNote.getMainView().showNotes(-1);
			
			SetAllNoteCategory( true );
			
			break;
		// Same as the all-notes tab, for folder -2 and the no-category highlight.
		case R.id.tab_nocategory:
			if(mIsListEdit) {
				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).listeditOnOff(false);
			}
			if(G.App.mSelectFolder != -2) {
				a_AwesomeNote.aNoteHideKeyPad(mContext);
			}
			mIsTodoToday = false;
			
			a_AwesomeNote.getMainView().showNotes(-2);
			
			SetAllNoteCategory( false );
			
			break;
		case R.id.icon_search:
			if(!mIsListEdit) {
				a_AwesomeNote.aNoteHideKeyPad(mContext);
				// Flips search mode and its icon; settingView then moves the list down or back up
				// by 60 px.
				mIsSearch = !mIsSearch ? true : false;
				
				if(mIsSearch) {
					v.setBackgroundResource(R.drawable.btn_icon_search_on);
				} else {
					v.setBackgroundResource(R.drawable.btn_icon_search);
					((w_NoteList_View_Search)a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_search)).hideSearh();
				}
				settingView();
			}
			break;
		case R.id.icon_add:
			if(!mIsListEdit) {
				// In today mode the add button does not create a note: it moves focus to the quick
				// note field. Clearing focus first makes requestFocus take effect even if the
				// field already had it. The keypad opens when isAccessoryKeyboardState returns 0
				// or when that check throws.
				if(mIsTodoToday) {
					mQNote.getQNoteText().clearFocus();
					mQNote.getQNoteText().requestFocus();
					try {
						InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						if(util.isAccessoryKeyboardState(imm) == 0) {
							util.showKeyPad(mContext, mQNote.getQNoteText());
						}
					} catch (Exception e) {
						util.showKeyPad(mContext, mQNote.getQNoteText());
					}
					
					break;
				}
				
				// The selected folder's type decides the action. Type 0 or above is copied to
				// mNewNoteType. Types other than 2 save the open note (unless the note view is in
				// state 4), reset it and add a new note, and type 0 also sets mOutsideNewNote.
				// Type 2 opens the event setting popup; negative types set mOutsideNewNote and
				// open the new-note chooser.
				if(G.App.mSelectFolderData.getType()>=0) ((a_AwesomeNote)mContext).mGlobal.mNewNoteType = G.App.mSelectFolderData.getType();
				if(G.App.mSelectFolderData.getType()>=0 && G.App.mSelectFolderData.getType()!=2) {
					if(G.App.mSelectFolderData.getType()==0) ((a_AwesomeNote)mContext).mGlobal.mOutsideNewNote = true;
					
					if(a_AwesomeNote.getNoteView().getState() != 4) {
						a_AwesomeNote.getNoteView().SaveData();
						a_AwesomeNote.getNoteView().ResetData(10);
					}
					
					((a_AwesomeNote)mContext).addNewNote(true);
					
				} else if(G.App.mSelectFolderData.getType()==2) {
					mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_EVENT_SETTING, a_AwesomeNote.getSideView().findViewById(R.id.icon_add), null);
				} else {
					((a_AwesomeNote)mContext).mGlobal.mOutsideNewNote = true;
					mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_NEW_NOTE, mBtn_icon_add, null);
				}
			}
			
			break;
		case R.id.btn_icon_editfolder:
			a_AwesomeNote.aNoteHideKeyPad(mContext);
			// Opens folder settings for the current G.App.mSelectFolder.
			mgr_Popup.showPopupIdx(mgr_Popup.POPUP_TYPE.SELECT_FOLDER_SETTING, mBtn_icon_editfolder, G.App.mSelectFolder, 0, false);
			break;
		// Enters edit mode. Grid types 0 and 5 are first switched to list mode 1, saved (folders
		// above 0 through the database, others through G.Config) and reloaded, so rows can be
		// checked one note at a time. Delete and move start disabled until a note is checked.
		case R.id.btn_icon_editlist:
			a_AwesomeNote.aNoteHideKeyPad(mContext);
			try {
				((w_NoteList_View_Search)a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_search)).hideSearch();
			} catch (Exception e) {
			}
			
			if(mListViewType == 0 || mListViewType ==5) {
				G.App.mSelectFolderData.setListviewmode(1);
				setOrderNView();
				
				if(G.App.mSelectFolder > 0) mgr_Database.updateFolderWithFolderData(G.App.mSelectFolderData);
				else {
					G.Config.saveAllNNocaFolder();
					G.Config.saveConfigurationData(mContext);
				}
				
				DataSet(2);
			}
			
			findViewById(R.id.btn_listedit_delete).setEnabled(false);
			findViewById(R.id.btn_listedit_move).setEnabled(false);
			
			((TextView)findViewById(R.id.btn_listedit_delete)).setTextColor(0x88FFFFFF);
			((TextView)findViewById(R.id.btn_listedit_move)).setTextColor(0x88FFFFFF);
			
			listeditOnOff(true);
			
			break;
		case R.id.btn_arrow_bg_view:
		case R.id.btn_arrow_img_view:
			// The view-mode popup is created 100 ms later on the thread's Handler instead of
			// inside the click; it is kept in mPopup for onConfigurationChanged.
			Handler tHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mPopup = new p_Note_View(mContext, mBtn_arrow_bg_view, null);
					mPopup.show();
					super.handleMessage(msg);
				}
			};
			
			tHandler.sendEmptyMessageDelayed(0, 100);
			break;
		case R.id.btn_listedit_done:
			listeditOnOff(false);
			break;
		case R.id.btn_listedit_delete:
			// Only with a selection. The confirmation popup's Handler runs the delete and then
			// leaves edit mode, which also clears the selection.
			if(mEditSelNote.size()>0) mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_DELETE_SELECTNOTEL, v, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					listeditDelete();
					listeditOnOff(false);
				}
			});
			break;
		case R.id.btn_listedit_move:
			// The folder chooser opens only when notes are checked; this branch does not call
			// listeditMove itself.
			if(mEditSelNote.size()>0) mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_LIST_FOLDER_SELECT, mBtn_listedit_move, null);
			break;
		case R.id.btn_listedit_delcomtodos:
			listeditDelcomtodos(v, mgr_Popup.POPUP_TYPE.SELECT_DELETE_COMPLETEDTODOSR);
			break;
		}
	}
	
	/**
	 * Highlights one tab and dims the other, and records the choice in mAllNoteTab. The active tab
	 * gets white text with a dark shadow above it (dy -1); the other gets brown #422905 with a
	 * light shadow below (dy 1).
	 */
	public void SetAllNoteCategory(boolean isAllNote) {
		if( isAllNote ) {
			mAllNoteTab = 0;

			mTab_AllNote.setBackgroundResource(R.drawable.list_top_allnotes_btn_left_on);
			mTab_NoCategory.setBackgroundResource(R.drawable.list_top_allnotes_btn_right);
			
			( (TextView) findViewById(R.id.txt_allnotes) ).setTextColor( Color.parseColor("#FFFFFF") );
			( (TextView) findViewById(R.id.txt_allnotes) ).setShadowLayer( 1.0f, 0.0f, -1.0f, Color.parseColor("#66000000") );
			
			( (TextView) findViewById(R.id.txt_allnotes_count) ).setTextColor( Color.parseColor("#FFFFFF") );
			( (TextView) findViewById(R.id.txt_allnotes_count) ).setShadowLayer( 1.0f, 0.0f, -1.0f, Color.parseColor("#66000000") );
			
			( (TextView) findViewById(R.id.txt_nocategory) ).setTextColor( Color.parseColor("#422905") );
			( (TextView) findViewById(R.id.txt_nocategory_count) ).setTextColor( Color.parseColor("#422905") );
			( (TextView) findViewById(R.id.txt_nocategory) ).setShadowLayer( 1.0f, 0.0f, 1.0f, Color.parseColor("#66FFFFFF") );
			( (TextView) findViewById(R.id.txt_nocategory_count) ).setShadowLayer( 1.0f, 0.0f, 1.0f, Color.parseColor("#66FFFFFF") );
			
		} else {
			mAllNoteTab = 1;
			
			mTab_AllNote.setBackgroundResource(R.drawable.list_top_allnotes_btn_left);
			mTab_NoCategory.setBackgroundResource(R.drawable.list_top_allnotes_btn_right_on);
			
			( (TextView) findViewById(R.id.txt_nocategory) ).setTextColor( Color.parseColor("#FFFFFF") );
			( (TextView) findViewById(R.id.txt_nocategory) ).setShadowLayer( 1.0f, 0.0f, -1.0f, Color.parseColor("#66000000") );
			
			( (TextView) findViewById(R.id.txt_nocategory_count) ).setTextColor( Color.parseColor("#FFFFFF") );
			( (TextView) findViewById(R.id.txt_nocategory_count) ).setShadowLayer( 1.0f, 0.0f, -1.0f, Color.parseColor("#66000000") );
			
			( (TextView) findViewById(R.id.txt_allnotes) ).setTextColor( Color.parseColor("#422905") );
			( (TextView) findViewById(R.id.txt_allnotes_count) ).setTextColor( Color.parseColor("#422905") );
			( (TextView) findViewById(R.id.txt_allnotes) ).setShadowLayer( 1.0f, 0.0f, 1.0f, Color.parseColor("#66FFFFFF") );
			( (TextView) findViewById(R.id.txt_allnotes_count) ).setShadowLayer( 1.0f, 0.0f, 1.0f, Color.parseColor("#66FFFFFF") );
		}
	}
	
	/**
	 * Guards for calls made before _onInit has found the counter views.
	 */
	public void SetAllNoteCount(int count) {
		if(mAllNoteCountView != null) {
			mAllNoteCountView.setText(Integer.toString(count));
		}
	}

	public void SetNoCategoryCount(int count) {
		if(mNoCategoryCountView != null) {
			mNoCategoryCountView.setText(Integer.toString(count));
		}
	}

	/**
	 * Switches edit mode. Leaving it unchecks and clears every selected note and closes any popup.
	 * The list height and bottom shadow move by 60 px relative to their current values, so calls
	 * must alternate, or a fresh layout from _onUpdate must come before a repeated true.
	 */
	public void listeditOnOff(boolean isOn) {
		mIsListEdit = isOn;
		if(!mIsListEdit) for(int i=0; i<mEditSelNote.size(); i++) mEditSelNote.get(i).mIsChesel = false;
		if(!mIsListEdit) mEditSelNote.clear();
		
		FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)findViewById(R.id.listView_notelist).getLayoutParams();
		
		View tView = findViewById(R.id.listView_notelist_bottom);
		
		if(isOn) {
			rlp.height -= 60;
			tView.setY(tView.getY()-60f);
		} else { 
			rlp.height += 60;
			tView.setY(tView.getY()+60f);
			mgr_Popup.closePopup();
		}
		
		findViewById(R.id.listView_notelist).setLayoutParams(rlp);
		
		findViewById(R.id.btn_icon_editfolder).setVisibility(isOn ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_icon_editlist).setVisibility(isOn ? View.GONE : View.VISIBLE);
		
		// The view and sort arrows are disabled and drawn at half alpha while editing.
		findViewById(R.id.btn_arrow_bg_view).setEnabled(!isOn ? true : false);
		findViewById(R.id.btn_arrow_img_view).setEnabled(!isOn ? true : false);
		mBtn_arrow_bg_view.setAlpha(!isOn ? 1f : 0.5f);
		mBtn_arrow_bg_sort.setAlpha(!isOn ? 1f : 0.5f);
		
		findViewById(R.id.btn_arrow_bg_sort).setEnabled(!isOn ? true : false);
		findViewById(R.id.btn_arrow_img_sort).setEnabled(!isOn ? true : false);
		
		findViewById(R.id.btn_listedit_done).setVisibility(isOn ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_listedit_delete).setVisibility(isOn ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_listedit_move).setVisibility(isOn ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_listedit_delcomtodos).setVisibility(isOn ? View.VISIBLE : View.GONE);
		
		String tStr = "";
		if(mEditSelNote.size()>0) tStr = " ("+mEditSelNote.size()+")";
		((TextView)findViewById(R.id.btn_listedit_delete)).setText(getContext().getString(R.string._21_15)+tStr);
		((TextView)findViewById(R.id.btn_listedit_move)).setText(getContext().getString(R.string._21_16)+tStr);
		
		int count = mgr_Database.getCompTodoNotes(G.App.mSelectFolderData.getIdx(), mStartDate, mEndDate);
		
		if(count > 0) {
			findViewById(R.id.btn_listedit_delcomtodos).setEnabled(true);
			((TextView)findViewById(R.id.btn_listedit_delcomtodos)).setTextColor(0xFFFFFFFF);
		} else {
			findViewById(R.id.btn_listedit_delcomtodos).setEnabled(false);
			((TextView)findViewById(R.id.btn_listedit_delcomtodos)).setTextColor(0x88FFFFFF);
		}
		
		if(isOn) {
			mBtn_icon_add.setEnabled(false);
			mBtn_icon_calenadar.setEnabled(false);
			mBtn_icon_search.setEnabled(false);
		} else {
			mBtn_icon_add.setEnabled(true);
			mBtn_icon_calenadar.setEnabled(true);
			mBtn_icon_search.setEnabled(true);
		}

		// In either today mode the view-mode arrow stays disabled even outside edit mode, matching
		// what DataSet sets.
		if(mIsTodoToday || mIsTodayTitle) {
			findViewById(R.id.btn_arrow_bg_view).setEnabled(false);
			findViewById(R.id.btn_arrow_img_view).setEnabled(false);
			mBtn_arrow_bg_view.setAlpha(0.5f);
		}
	}

	/**
	 * Clears the selection and resets the edit buttons without leaving edit mode. DataSet calls it
	 * on each reload, so a reload always drops the checked notes.
	 */
	public void listeditInit() {
		for(int i=0; i<mEditSelNote.size(); i++) mEditSelNote.get(i).mIsChesel = false;
		mEditSelNote.clear();
		
		((TextView)findViewById(R.id.btn_listedit_delete)).setText(getContext().getString(R.string._21_15));
		((TextView)findViewById(R.id.btn_listedit_move)).setText(getContext().getString(R.string._21_16));
		
		a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_delete).setEnabled(false);
		a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_move).setEnabled(false);
		
		((TextView)a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_delete)).setTextColor(0x88FFFFFF);
		((TextView)a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_move)).setTextColor(0x88FFFFFF);

		int count = mgr_Database.getCompTodoNotes(G.App.mSelectFolderData.getIdx(), mStartDate, mEndDate);
		
		if(count > 0) {
			findViewById(R.id.btn_listedit_delcomtodos).setEnabled(true);
			((TextView)findViewById(R.id.btn_listedit_delcomtodos)).setTextColor(0xFFFFFFFF);
		} else {
			findViewById(R.id.btn_listedit_delcomtodos).setEnabled(false);
			((TextView)findViewById(R.id.btn_listedit_delcomtodos)).setTextColor(0x88FFFFFF);
		}
	}
	
	/**
	 * Deletes every checked note inside one writable database session. Type 2 notes are removed
	 * through d_EventCalendar: with an rrule through rRuleDeleteEvent, otherwise through
	 * deleteEvent. Other notes go through deleteNoteByData. The finally block closes the database
	 * even if a delete throws.
	 */
	private void listeditDelete() {
		mgr_Database.openWDB();
		boolean isBool = false;
		try {
		
		for(int i=0; i<mEditSelNote.size(); i++) {
			if(mEditSelNote.get(i).getNotetype() == 2) {
				
				d_EventCalendar eventCalData = mEditSelNote.get(i).getmEveCalData();
				
				if(eventCalData.getRrule() != null)
					d_EventCalendar.rRuleDeleteEvent(mContext, eventCalData);
				else
					eventCalData.deleteEvent(mContext);
				
			} else {
				mgr_Database.deleteNoteByData(mEditSelNote.get(i));
				
				// Notes the case where the open note was deleted, so the note view is hidden once
				// the database is closed.
				if(a_AwesomeNote.getNoteView().mNoteData!=null && mEditSelNote.get(i).getIdx() == a_AwesomeNote.getNoteView().mNoteData.getIdx()) {
					isBool = true;
				}
				
			}
			
		}
		
		} finally {
		mgr_Database.closeDB();
		}
		
		if(isBool) a_AwesomeNote.getNoteView().hideNote();
		
		// Refresh code 11 reloads the lists after the delete.
		a_AwesomeNote.aNoteRefresh(11, true);
	}
	
	/**
	 * Writes each checked note back with updateNoteWithNoteData and skips type 2 notes. It assigns
	 * no folder itself; it stores whatever values the notes carry, then refreshes with code 12 and
	 * leaves edit mode.
	 */
	public void listeditMove() {
		mgr_Database.openWDB();
		
		for(int i=0; i<mEditSelNote.size(); i++) {
			if(mEditSelNote.get(i).getNotetype() != 2) {
				mgr_Database.updateNoteWithNoteData(mEditSelNote.get(i));
			}
		}
		
		mgr_Database.closeDB();
		
		a_AwesomeNote.aNoteRefresh(12, true);
		listeditOnOff(false);
	}
	
	/**
	 * Static, so the row code can reach it without an instance. The count is checked again first;
	 * the confirmation popup appears only when there is something to delete. Its Handler deletes
	 * with the same folder and date range, refreshes with code 13, resets the side view's
	 * selection and disables the button. Any exception is swallowed.
	 */
	static void listeditDelcomtodos(View v, mgr_Popup.POPUP_TYPE type) {
		try {
			int count = mgr_Database.getCompTodoNotes(G.App.mSelectFolderData.getIdx(), mStartDate, mEndDate);
			
			if(count > 0) {
				mgr_Popup.showPopup(type, v, new Handler(){
					@Override
					public void handleMessage(Message msg) {
						try {
							mgr_Database.delToCompTodoNote(G.App.mSelectFolderData.getIdx(), mStartDate, mEndDate);
							
							a_AwesomeNote.aNoteRefresh(13, true);
							
							((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).listeditInit();
							
							a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_delcomtodos).setEnabled(false);
							((TextView)a_AwesomeNote.getSideView().findViewById(R.id.btn_listedit_delcomtodos)).setTextColor(0x88FFFFFF);
						} catch (Exception e) {
						}
					}
					});
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returning true consumes every long click, so a long press on the add button does not also
	 * run onClick.
	 */
	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		
		switch (id) {
		case R.id.icon_add:
			if(!a_AwesomeNote.mIsSideMoveing) {
				((a_AwesomeNote)mContext).mGlobal.mOutsideNewNote = true;
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_NEW_NOTE, mBtn_icon_add, null);
			}
			break;
		}
		
		return true;
	}


	/**
	 * Applies theme 0, 1 or 2. The list background, bottom bar and top strip come from the theme,
	 * and theme 2 uses the _w icon variants. A folder above 0 shows its own image from
	 * C.img_folder[themeidx-1], so themeidx must be at least 1, and its title in white. Other
	 * folders show the theme's folder image with a theme-dependent title color, titled by whether
	 * G.App.mSelectFolder is -2.
	 */
	public void setTheme() {
		int imgBack = R.drawable.bg_list_middle_pat, imgBack2 = R.drawable.bg_list_menu;
		switch (G.Config.getTheme()) {
		case 0:
			imgBack = R.drawable.bg_list_middle_pat;
			imgBack2 = R.drawable.bg_list_menu;
			mBtn_icon_editfolder.setBackgroundResource(R.drawable.btn_icon_editfolder);
			mBtn_icon_editlist.setBackgroundResource(R.drawable.btn_icon_editlist);
			mBtn_arrow_bg_view.setBackgroundResource(R.drawable.btn_btn_arrow_bg);
			mBtn_arrow_bg_sort.setBackgroundResource(R.drawable.btn_btn_arrow_bg);
			break;
		case 1:
			imgBack = R.drawable.bg_list_middle_theme1_pat;
			imgBack2 = R.drawable.bg_list_menu_theme1;
			mBtn_icon_editfolder.setBackgroundResource(R.drawable.btn_icon_editfolder);
			mBtn_icon_editlist.setBackgroundResource(R.drawable.btn_icon_editlist);
			mBtn_arrow_bg_view.setBackgroundResource(R.drawable.btn_btn_arrow_bg);
			mBtn_arrow_bg_sort.setBackgroundResource(R.drawable.btn_btn_arrow_bg);
			break;
		case 2:
			imgBack = R.drawable.bg_list_middle_theme2_pat;
			imgBack2 = R.drawable.bg_list_menu_theme2;
			mBtn_icon_editfolder.setBackgroundResource(R.drawable.btn_icon_editfolder_w);
			mBtn_icon_editlist.setBackgroundResource(R.drawable.btn_icon_editlist_w);
			mBtn_arrow_bg_view.setBackgroundResource(R.drawable.btn_btn_arrow_bg_w);
			mBtn_arrow_bg_sort.setBackgroundResource(R.drawable.btn_btn_arrow_bg_w);
			break;
		}
		
		((ImageView)findViewById(R.id.img_notelist_back)).setBackgroundResource(imgBack);
		((ImageView)findViewById(R.id.note_list_bottom)).setImageResource(imgBack2);
		((ImageView)findViewById(R.id.note_list_top_bg)).setImageResource( C.img_folder0[ G.Config.getTheme() ] );
		
		t_Folder selData = G.App.mSelectFolderData;
		if( G.App.mSelectFolder > 0 ) {
			((ImageView)findViewById(R.id.note_list_top)).setImageResource( C.img_folder[ selData.getThemeidx()-1 ] );
			( (TextView) findViewById(R.id.txt_notelist_title) ).setText( selData.getTitle() );
			
			( (TextView) findViewById(R.id.txt_notelist_title) ).setTextColor( Color.WHITE );
			( (TextView) findViewById(R.id.txt_notelist_title) ).setShadowLayer( 1.0f, 0.0f, -1.0f, 0x66000000 );
		} else {
			((ImageView)findViewById(R.id.note_list_top)).setImageResource( C.img_folder0[ G.Config.getTheme() ]);
			int textColor = 0, shadowLayer = 0;
			switch (G.Config.getTheme()) {
			case 0:
				textColor = 0x99000000;
				shadowLayer = 0xB3FFFFFF;
				( (TextView) findViewById(R.id.txt_notelist_title) ).setTextColor( textColor );
				( (TextView) findViewById(R.id.txt_notelist_title) ).setShadowLayer( 1.0f, 0.0f, 1.0f, shadowLayer );
				break;
			case 1:
				textColor = 0x99000000;
				shadowLayer = 0x7FFFFFFF;
				( (TextView) findViewById(R.id.txt_notelist_title) ).setTextColor( textColor );
				( (TextView) findViewById(R.id.txt_notelist_title) ).setShadowLayer( 1.0f, 0.0f, 1.0f, shadowLayer );
				break;
			case 2:
				textColor = 0xFFFFFFFF;
				shadowLayer = 0xFFFFFF;
				( (TextView) findViewById(R.id.txt_notelist_title) ).setTextColor( textColor );
				( (TextView) findViewById(R.id.txt_notelist_title) ).setShadowLayer( 1.0f, 0.0f, 0.0f, shadowLayer );
				break;
			}
			if( G.App.mSelectFolder == -2 ) {
				( (TextView) findViewById(R.id.txt_notelist_title) ).setText( getResources().getString(R.string._05_06) );
			} else {
				( (TextView) findViewById(R.id.txt_notelist_title) ).setText( getResources().getString(R.string._05_02) );
			}
		}
	}


	/**
	 * Section headers for the grouped lists; a "Folder_k" key points at entry k, and DataSet
	 * rebuilds the list on each call.
	 */
	static ArrayList<t_Folder> mFolderList;
	/**
	 * Reloads the whole list. It clears the adapter's view maps, refreshes the today counter,
	 * theme and edit buttons, then takes one of three branches on G.App.mSelectFolder: -1, -2 or
	 * above 0. The branch picks mListViewType and builds the key list. Empty results become a
	 * single "noItem" key, and the background strips follow the list type.
	 */
	public void DataSet(int dataType) {
		mCA.mMapView.clear();
		mCA.mMapIdxView.clear();

		((w_NoteList_View_Today)a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_today)).updateCount();
		setTheme();
		listeditInit();
		mListViewType = 1;
		ArrayList<String> mList = new ArrayList<>();
		mFolderList = new ArrayList<>();
		
		if(G.App.mSelectFolder == -1) {
			SetAllNoteCategory( true );
			
			// 투데이
			if(mIsTodoToday || mIsTodayTitle) {
				a_AwesomeNote.getSideView().findViewById(R.id.txt_notelist_title).setVisibility(View.GONE);
				a_AwesomeNote.getSideView().findViewById(R.id.layout_title_today).setVisibility(View.VISIBLE);
				a_AwesomeNote.getSideView().findViewById(R.id.layout_title_allnotes).setVisibility(View.GONE);

				((ImageView)findViewById(R.id.note_list_top)).setImageResource(R.drawable.folder_today);
				
				findViewById(R.id.btn_arrow_bg_view).setEnabled(false);
				findViewById(R.id.btn_arrow_img_view).setEnabled(false);
				mBtn_arrow_bg_view.setAlpha(0.5f);
			// 일반
			} else {
				a_AwesomeNote.getSideView().findViewById(R.id.txt_notelist_title).setVisibility(View.GONE);
				a_AwesomeNote.getSideView().findViewById(R.id.layout_title_today).setVisibility(View.GONE);
				a_AwesomeNote.getSideView().findViewById(R.id.layout_title_allnotes).setVisibility(View.VISIBLE);
				
				findViewById(R.id.btn_arrow_bg_view).setEnabled(true);
				findViewById(R.id.btn_arrow_img_view).setEnabled(true);
				mBtn_arrow_bg_view.setAlpha(1.0f);
			}
			
			// 투데이
			if(mIsTodayTitle) {
				Calendar tempCal = Calendar.getInstance();
				
				String Day = Integer.toString(tempCal.get(Calendar.DAY_OF_MONTH));
				String Week = DateUtils.formatDateTime(mContext, tempCal.getTimeInMillis(), DateUtils.FORMAT_SHOW_WEEKDAY);
				String Year = DateUtils.formatDateTime(mContext, tempCal.getTimeInMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
				
				((TextView)a_AwesomeNote.getSideView().findViewById(R.id.txt_today_day)).setText(Day);
				((TextView)a_AwesomeNote.getSideView().findViewById(R.id.txt_today_week)).setText(Week);
				((TextView)a_AwesomeNote.getSideView().findViewById(R.id.txt_today_year)).setText(Year);
			}
			
			t_Folder tempMFolder = G.App.mAllNNocaFolder;

			// mIsToday forces type 2, otherwise the shared all/no-category folder's mode is used;
			// either today flag overrides both with type 6.
			if(mIsToday) { mListViewType = 2; }
			else { mListViewType = tempMFolder.getListviewmode(); }
			
			if(mIsTodoToday || mIsTodayTitle) { mListViewType = 6; }
			
			switch (mListViewType) {
			
			case 0:
				mList = ListViewMode_0(tempMFolder);
				break;
				
			// Sections by folder. The first section comes from folder -2 under a synthetic header
			// with idx -1. Each unlocked folder with matches follows. The calendar notes come last
			// when calfilter has bit 0x10000. Example: 2 notes from -2 and 1 from folder A give
			// keys Folder_0, 0, 1, Folder_1, 2, with allnote holding the three notes in that
			// order.
			case 1:
				ArrayList<String> ret = new ArrayList<>();
				ArrayList<t_Note> allnote = new ArrayList<>();
				
				int calfilter = tempMFolder.getCalfilter();
				
				// In search mode the date range is replaced by null and the search text and tag
				// are passed instead.
				ArrayList<t_Note> noteData = mgr_Database.getNoteListByFolderIdx(-2, tempMFolder.getListorder(), tempMFolder.getListorder2(), tempMFolder.getListviewmode(), mIsSearch?null:mStartDate, mIsSearch?null:mEndDate, 0, calfilter , mIsSearch?w_NoteList_View_Search.mSearchTxt:null, mIsSearch?w_NoteList_View_Search.mSearchTag:null, false);
				
				if(noteData != null && noteData.size() >= 1) {
						ret.add("Folder_"+0);
						
						t_Folder tFolder = new t_Folder();
						tFolder.setIdx(-1);
						tFolder.setTitle(getResources().getString(R.string._23_07));
						tFolder.setItemcount(noteData.size());
						
						mFolderList.add( tFolder );
					
					for(int i=0; i<noteData.size(); i++) { 
						ret.add(Integer.toString(allnote.size()));
						allnote.add(noteData.get(i));
					}
				}
				
				ArrayList<t_Folder> retFordel = G.App.getMFolderList();
				
				// Folders are cached in G.App and loaded from the database only when the cache is
				// empty.
				if(retFordel == null) { G.App.setMFolderList( mgr_Database.getAllNoteFolderList() ); retFordel = G.App.getMFolderList(); }
				
				for(int j=0; j<retFordel.size(); j++) {
					t_Folder tempFolder = retFordel.get(j);
					// Locked folders are left out of the all-notes list.
					if(tempFolder.isLock()) continue;
					
					noteData = mgr_Database.getNoteListByFolderIdx(tempFolder.getIdx(), tempMFolder.getListorder(), tempMFolder.getListorder2(), tempMFolder.getListviewmode(), mIsSearch?null:mStartDate, mIsSearch?null:mEndDate, 0, calfilter , mIsSearch?w_NoteList_View_Search.mSearchTxt:null, mIsSearch?w_NoteList_View_Search.mSearchTag:null, false);
					if(noteData != null && noteData.size() >= 1) {
						ret.add("Folder_"+mFolderList.size());
						mFolderList.add( tempFolder );
						for(int i=0; i<noteData.size(); i++) { 
							ret.add(Integer.toString(allnote.size()));
							allnote.add(noteData.get(i));
						}
					}
				}
				
				noteData = mgr_Database.getCalNoteList(-2, tempMFolder.getListorder(), tempMFolder.getListorder2(), tempMFolder.getListviewmode(), mIsSearch?null:mStartDate, mIsSearch?null:mEndDate, 0, calfilter, mIsSearch?w_NoteList_View_Search.mSearchTxt:null, null );
				if(noteData != null && noteData.size() >= 1) {
					// The calendar query always runs, but its section is added only when bit
					// 0x10000 of calfilter is set.
					if( (calfilter & 0x10000) == 0x10000 ) {
						ret.add("Folder_"+mFolderList.size());
						
						t_Folder tFolder = new t_Folder();
						tFolder.setIdx(-1);
						tFolder.setTitle(getResources().getString(R.string._103_02));
						tFolder.setItemcount(noteData.size());
						
						mFolderList.add( tFolder );
						
						for(int i=0; i<noteData.size(); i++) { 
							ret.add(Integer.toString(allnote.size()));
							allnote.add(noteData.get(i));
						}
					}
				}

				mCA.setSubDataList(allnote);
				mList = ret;
				
				break;

			case 2:
				mList = ListViewMode_2(tempMFolder);
				break;

			case 3:
				mList = ListViewMode_3(tempMFolder);
				break;

			case 4:
				// Type 4 builds the same folder sections as type 1 in this branch.
				ret = new ArrayList<>();
				allnote = new ArrayList<>();
				
				calfilter = tempMFolder.getCalfilter();
				
				noteData = mgr_Database.getNoteListByFolderIdx(-2, tempMFolder.getListorder(), tempMFolder.getListorder2(), tempMFolder.getListviewmode(), mIsSearch?null:mStartDate, mIsSearch?null:mEndDate, 0, calfilter , mIsSearch?w_NoteList_View_Search.mSearchTxt:null, mIsSearch?w_NoteList_View_Search.mSearchTag:null, false);
				if(noteData != null && noteData.size() >= 1) {
					ret.add("Folder_"+0);
					
					t_Folder tFolder = new t_Folder();
					tFolder.setIdx(-1);
					tFolder.setTitle(getResources().getString(R.string._23_07));
					tFolder.setItemcount(noteData.size());
					
					mFolderList.add( tFolder );
					
					for(int i=0; i<noteData.size(); i++) { 
						ret.add(Integer.toString(allnote.size()));
						allnote.add(noteData.get(i));
					}
				}
				
				
				retFordel = G.App.getMFolderList();
				if(retFordel == null) { G.App.setMFolderList( mgr_Database.getAllNoteFolderList() ); retFordel = G.App.getMFolderList(); }

				for(int j=0; j<retFordel.size(); j++) {
					t_Folder tempFolder = retFordel.get(j);
					if(tempFolder.isLock()) continue;
					
					noteData = mgr_Database.getNoteListByFolderIdx(tempFolder.getIdx(), tempMFolder.getListorder(), tempMFolder.getListorder2(), tempMFolder.getListviewmode(), mIsSearch?null:mStartDate, mIsSearch?null:mEndDate, 0, calfilter , mIsSearch?w_NoteList_View_Search.mSearchTxt:null, mIsSearch?w_NoteList_View_Search.mSearchTag:null, false);
					if(noteData != null && noteData.size() >= 1) {
						ret.add("Folder_"+mFolderList.size());
						mFolderList.add( tempFolder );
						for(int i=0; i<noteData.size(); i++) { 
							ret.add(Integer.toString(allnote.size()));
							allnote.add(noteData.get(i));
						}
					}
				}
				
				noteData = mgr_Database.getCalNoteList(-2, tempMFolder.getListorder(), tempMFolder.getListorder2(), tempMFolder.getListviewmode(), mIsSearch?null:mStartDate, mIsSearch?null:mEndDate, 0, calfilter, mIsSearch?w_NoteList_View_Search.mSearchTxt:null, null );
				if(noteData != null && noteData.size() >= 1) {
					if( (calfilter & 0x10000) == 0x10000 ) {
					ret.add("Folder_"+mFolderList.size());
					
					t_Folder tFolder = new t_Folder();
					tFolder.setIdx(-1);
					tFolder.setTitle(getResources().getString(R.string._103_02));
					tFolder.setItemcount(noteData.size());
					
					mFolderList.add( tFolder );
					
					for(int i=0; i<noteData.size(); i++) { 
						ret.add(Integer.toString(allnote.size()));
						allnote.add(noteData.get(i));
					}
					}
				}

				mCA.setSubDataList(allnote);
				mList = ret;

				break;

			case 5:
				mList = ListViewMode_5(tempMFolder);
				break;

			case 6:
				mList = ListViewMode_6(tempMFolder);
				break;
			
			}
			
		} else if(G.App.mSelectFolder == -2) {
			// The no-category branch shows only folder -2 notes, so the key indexes equal
			// positions in the query result and that result goes to the adapter unchanged.
			SetAllNoteCategory( false );
			
			// 투데이
			if(mIsTodoToday || mIsTodayTitle) {
				a_AwesomeNote.getSideView().findViewById(R.id.txt_notelist_title).setVisibility(View.GONE);
				a_AwesomeNote.getSideView().findViewById(R.id.layout_title_today).setVisibility(View.VISIBLE);
				a_AwesomeNote.getSideView().findViewById(R.id.layout_title_allnotes).setVisibility(View.GONE);

				((ImageView)findViewById(R.id.note_list_top)).setImageResource(R.drawable.folder_today);
				
				findViewById(R.id.btn_arrow_bg_view).setEnabled(false);
				findViewById(R.id.btn_arrow_img_view).setEnabled(false);
				mBtn_arrow_bg_view.setAlpha(0.5f);
				
			// 일반
			} else {
				a_AwesomeNote.getSideView().findViewById(R.id.txt_notelist_title).setVisibility(View.GONE);
				a_AwesomeNote.getSideView().findViewById(R.id.layout_title_today).setVisibility(View.GONE);
				a_AwesomeNote.getSideView().findViewById(R.id.layout_title_allnotes).setVisibility(View.VISIBLE);
				
				findViewById(R.id.btn_arrow_bg_view).setEnabled(true);
				findViewById(R.id.btn_arrow_img_view).setEnabled(true);
				mBtn_arrow_bg_view.setAlpha(1.0f);
			}
			t_Folder tempMFolder = G.App.mAllNNocaFolder;

			if(mIsToday) mListViewType = 2;
			else mListViewType = tempMFolder.getListviewmode();
			
			if(mIsTodoToday || mIsTodayTitle) mListViewType = 6;
			
			switch (mListViewType) {
			
			case 0:
				mList = ListViewMode_0(tempMFolder);
				break;
				
			// A single synthetic header (idx -1) followed by one key per note, e.g. 3 notes give
			// Folder_0, 0, 1, 2.
			case 1:
				ArrayList<String> ret = new ArrayList<>();
				ArrayList<t_Note> noteData = mgr_Database.getNoteListByFolderIdx(-2, tempMFolder.getListorder(), tempMFolder.getListorder2(), tempMFolder.getListviewmode(), mIsSearch?null:mStartDate, mIsSearch?null:mEndDate, 0, tempMFolder.getCalfilter() , mIsSearch?w_NoteList_View_Search.mSearchTxt:null, mIsSearch?w_NoteList_View_Search.mSearchTag:null, false);
				
				mCA.setSubDataList(noteData);
				
				if(noteData != null && noteData.size() >= 1) { 
					ret.add("Folder_"+0);
					
					t_Folder tFolder = new t_Folder();
					tFolder.setIdx(-1);
					tFolder.setTitle(getResources().getString(R.string._23_07));
					tFolder.setItemcount(noteData.size());
					
					mFolderList.add( tFolder );
					
					for(int i=0; i<noteData.size(); i++) { 
						ret.add(Integer.toString(i));
					}
				}
				mList = ret;
				
				break;

			case 2:
				mList = ListViewMode_2(tempMFolder);
				break;

			case 3:
				mList = ListViewMode_3(tempMFolder);
				break;

			case 4:
				ret = new ArrayList<>();
				noteData = mgr_Database.getNoteListByFolderIdx(-2, tempMFolder.getListorder(), tempMFolder.getListorder2(), tempMFolder.getListviewmode(), mIsSearch?null:mStartDate, mIsSearch?null:mEndDate, 0, tempMFolder.getCalfilter() , mIsSearch?w_NoteList_View_Search.mSearchTxt:null, mIsSearch?w_NoteList_View_Search.mSearchTag:null, false);
				
				mCA.setSubDataList(noteData);
				
				if(noteData != null && noteData.size() >= 1) {
					ret.add("Folder_"+0);
					
					t_Folder tFolder = new t_Folder();
					tFolder.setIdx(-1);
					tFolder.setTitle(getResources().getString(R.string._23_07));
					tFolder.setItemcount(noteData.size());
					
					mFolderList.add( tFolder );
					
					for(int i=0; i<noteData.size(); i++) { 
						ret.add(Integer.toString(i));
					}
				}
				mList = ret;
				break;
			case 5:
				mList = ListViewMode_5(tempMFolder);
				break;
			case 6:
				mList = ListViewMode_6(tempMFolder);
				break;
			}
			
		} else if(G.App.mSelectFolder>0) {
			// A real folder uses its own list view mode; the today and mIsToday overrides do not
			// apply here.
			t_Folder tempFolder = G.App.mSelectFolderData;
			mListViewType = tempFolder.getListviewmode();
			
			switch (tempFolder.getListviewmode()) {
			case 0:
				mList = ListViewMode_0(tempFolder);
				break;

			case 1:
				mList = ListViewMode_1(tempFolder);
				break;

			case 2:
				mList = ListViewMode_2(tempFolder);
				break;

			case 3:
				mList = ListViewMode_3(tempFolder);
				break;

			case 4:
				mList = ListViewMode_4(tempFolder);
				break;

			case 5:
				mList = ListViewMode_5(tempFolder);
				break;

			case 6:
				mList = ListViewMode_6(tempFolder);
				break;
			}

			a_AwesomeNote.getSideView().findViewById(R.id.txt_notelist_title).setVisibility(View.VISIBLE);
			a_AwesomeNote.getSideView().findViewById(R.id.layout_title_today).setVisibility(View.GONE);
			a_AwesomeNote.getSideView().findViewById(R.id.layout_title_allnotes).setVisibility(View.GONE);
		}
			
		// A null or empty key list becomes the single "noItem" key.
		if(mList == null) {
			mList = new ArrayList<>(); mList.add("noItem");
		} else if(mList.size()<1) {
			mList.add("noItem");
		}
		
		mCA.setContext(getContext());
		mCA.setDataList(mList);
		
		// The adapter and its item click listener are set again after the lists change.
		mListView.setAdapter(mCA); mListView.setOnItemClickListener(mCA.mOICL);
		
		// Grid types 0 and 5 get a transparent list with the top and bottom background strips;
		// every other type gets a white list with the bottom shadow.
		switch (mListViewType) {
		case 0:
		case 5:
			mListView.setBackgroundColor(0x00FFFFFF);
			
			findViewById(R.id.listView_notelist_nobacktop).setVisibility(View.VISIBLE);
			findViewById(R.id.listView_notelist_nobackbottom).setVisibility(View.VISIBLE);
			findViewById(R.id.listView_notelist_bottom).setVisibility(View.GONE);
			
			break;

		case 1:
		case 3:
		case 6:
		case 4:
		case 2:
			mListView.setBackgroundColor(0xFFFFFFFF);
			
			findViewById(R.id.listView_notelist_nobacktop).setVisibility(View.GONE);
			findViewById(R.id.listView_notelist_nobackbottom).setVisibility(View.GONE);
			findViewById(R.id.listView_notelist_bottom).setVisibility(View.VISIBLE);
			
			break;
		}
		
		// A pending scroll position is applied 500 ms later, after the list has laid out the new
		// rows, and is then reset to -1.
		if(mDragSelPos != -1) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mListView.setSelectionFromTop(mDragSelPos, 0);
					mDragSelPos = -1;
				}
			}.sendEmptyMessageDelayed(0, 500);
		}
	}
    

	/**
	 * Shows one title variant: 1 the folder title, 2 the today header, 3 the all-notes header; any
	 * other value leaves all three hidden. Cases 1 and 3 read the folder's themeidx, which must be
	 * at least 1.
	 */
	public void setTitleTab(int aIndex) {
		a_AwesomeNote.getSideView().findViewById(R.id.txt_notelist_title).setVisibility(View.GONE);
		a_AwesomeNote.getSideView().findViewById(R.id.layout_title_today).setVisibility(View.GONE);
		a_AwesomeNote.getSideView().findViewById(R.id.layout_title_allnotes).setVisibility(View.GONE);
		
		t_Folder selData = G.App.mSelectFolderData;
		
		switch (aIndex) {
		case 1:
			a_AwesomeNote.getSideView().findViewById(R.id.txt_notelist_title).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.note_list_top)).setImageResource( C.img_folder[ selData.getThemeidx()-1 ] );
			break;

		case 2:
			a_AwesomeNote.getSideView().findViewById(R.id.layout_title_today).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.note_list_top)).setImageResource( R.drawable.folder_today );
			break;
			
		case 3:
			a_AwesomeNote.getSideView().findViewById(R.id.layout_title_allnotes).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.note_list_top)).setImageResource( C.img_folder[ selData.getThemeidx()-1 ] );
			break;
		}
	}
	
	// Groups note indexes into rows, indexes of one row joined by ':'
	private ArrayList<String> ListViewMode_0(t_Folder tempFolder) {
		// The row width is 4 in landscape state 0 and 3 otherwise. Example with 7 notes and width
		// 3: keys "0:1:2", "3:4:5", "6"; the last row is closed by the i >= size-1 test.
		ArrayList<String> ret = new ArrayList<>();
		
		// With G.App.mSelectFolder at -2 the query targets folder -2 whatever folder is passed;
		// the last argument is true when calfilter has bit 0x10000.
		ArrayList<t_Note> noteData = mgr_Database.getNoteListByFolderIdx(G.App.mSelectFolder==-2?-2:tempFolder.getIdx(), tempFolder.getListorder(), tempFolder.getListorder2(), tempFolder.getListviewmode(), mIsSearch?null:mStartDate, mIsSearch?null:mEndDate, 0, tempFolder.getCalfilter() , mIsSearch?w_NoteList_View_Search.mSearchTxt:null, mIsSearch?w_NoteList_View_Search.mSearchTag:null, (tempFolder.getCalfilter() & 0x10000) == 0x10000);

		mCA.setSubDataList(noteData);
		
		if(noteData != null && noteData.size() >= 1) {
			String tempDate = "";
			for(int i=0; i<noteData.size(); i++) { 
				tempDate += i;
				if((i != 0 && (i+1) % ( isLandscape() ? (a_AwesomeNote.getSideViewState() == 0 ? 4 : 3) : 3 ) == 0) || i >= noteData.size()-1) {
					ret.add(tempDate);
					tempDate = "";
				} else {
					tempDate += ":";
				}
			}
		}
		
		return ret;
	}

	private ArrayList<String> ListViewMode_1(t_Folder tempFolder) {
		// One key per note, equal to its position in the query result.
		ArrayList<String> ret = new ArrayList<>();
		ArrayList<t_Note> noteData = mgr_Database.getNoteListByFolderIdx(G.App.mSelectFolder==-2?-2:tempFolder.getIdx(), tempFolder.getListorder(), tempFolder.getListorder2(), tempFolder.getListviewmode(), mIsSearch?null:mStartDate, mIsSearch?null:mEndDate, 0, tempFolder.getCalfilter() , mIsSearch?w_NoteList_View_Search.mSearchTxt:null, mIsSearch?w_NoteList_View_Search.mSearchTag:null, (tempFolder.getCalfilter() & 0x10000) == 0x10000 );
		
		mCA.setSubDataList(noteData);
		if(noteData != null && noteData.size() >= 1) { 
			for(int i=0; i<noteData.size(); i++) { 
				ret.add(Integer.toString(i));
			}
		}
		return ret;
	}

	/**
	 * Groups the notes by getNoteDataType and rebuilds noteData in group order, so each index key
	 * points at the regrouped position. Example: A in group 3, B in group 0, C in group 3 give
	 * keys Title_0, 0, Title_1, 1, 2 over notes B, A, C.
	 */
	private ArrayList<String> ListViewMode_2(t_Folder tempFolder) {
		ArrayList<String> ret = new ArrayList<>();
		
		ArrayList<t_Note> noteData = mgr_Database.getNoteListByFolderIdx(G.App.mSelectFolder==-2?-2:tempFolder.getIdx(), tempFolder.getListorder(), tempFolder.getListorder2(), mIsToday?2:tempFolder.getListviewmode(), mIsSearch?null:mStartDate, mIsSearch?null:mEndDate, 0, tempFolder.getCalfilter() , mIsSearch?w_NoteList_View_Search.mSearchTxt:null, mIsSearch?w_NoteList_View_Search.mSearchTag:null, (tempFolder.getCalfilter() & 0x10000) == 0x10000 );
		
		mCA.setSubDataList(noteData);

		if(noteData != null && noteData.size() >= 1) { 
			// Java cannot create an array of a generic type, so a raw ArrayList array is created
			// and each slot gets a typed list.
			mTempNoteArray = new ArrayList[8];
			mTitleList = new ArrayList<d_TodoTitle>();
			for(int i=0; i<mTempNoteArray.length; i++) mTempNoteArray[i] = new ArrayList<t_Note>();
			isComDel = false;
			for(int i=0; i<noteData.size(); i++) {
				t_Note isTemp = noteData.get(i);
				getNoteDataType(isTemp);
			}
			// The query result is emptied and refilled below in group order, then passed to the
			// adapter again.
			noteData.clear();
			
			for(int i=0; i<mTempNoteArray.length; i++) {
				for(int j=0; j<mTempNoteArray[i].size(); j++) {
					if(j == 0) {
						ret.add("Title_"+mTitleList.size());
						String title = ""; Date date = new Date(); 
						
						switch (i) {
						case 0: title = getString(R.string._22_04); break;
						case 2: title = getString(R.string._22_09); break;
						case 3: title = getString(R.string._23_09); break;
						case 4: title = getString(R.string._23_10); break;
						case 5: title = getString(R.string._23_09)+" ("+getString(R.string._38_01)+")"; break;
						case 6: title = getString(R.string._37_17); break;
						case 7: title = getString(R.string._31_09); break;
						}
						
						// Group 1 has no title text and gets 1 as its first constructor argument;
						// every other group gets 0. The count is the group size, and the date is
						// the current time.
						d_TodoTitle tTitleRef = new d_TodoTitle( i == 1 ? 1 : 0, mTempNoteArray[i].size(), title, date );
						mTitleList.add( tTitleRef );
					}
					ret.add(Integer.toString(noteData.size()));
					noteData.add(mTempNoteArray[i].get(j));
				}
			}
			
			// "ComDel" is appended only when some note reached group 6 through the checked or
			// other branch of getNoteDataType.
			if(isComDel) ret.add("ComDel");
			
			// If no note landed in any group, both lists are emptied so DataSet shows "noItem".
			if(noteData == null || noteData.size()<1) {
				noteData = new ArrayList<>();
				ret = new ArrayList<>();
			}
			
			mCA.setSubDataList(noteData);
			
			return ret;
		}
		
		return ret;
	}

	/**
	 * Reset by ListViewMode_2 and ListViewMode_6 before grouping; set by getNoteDataType.
	 */
	boolean isComDel = false;
	// Sorts a note into one of the mTempNoteArray groups by type, due date and check state
	private boolean getNoteDataType(t_Note tNote) {
		// Returns true for list types 2, 3 and 6, false otherwise; only types 2 and 6 place the
		// note. nextCal is one day ahead, and the lenient Calendar rolls over month ends, e.g. the
		// 31st plus one becomes the 1st of the next month.
		boolean ret = false;
		
		if(tNote != null) {
			Calendar nowCal = Calendar.getInstance();
			Calendar nextCal = Calendar.getInstance();
			
			nextCal.set(Calendar.DAY_OF_MONTH, nextCal.get(Calendar.DAY_OF_MONTH)+1);
			
			ret = true;
			
			switch (mListViewType) {
			case 2:
			case 6:
				if(tNote.getNotetype()==1 || tNote.getNotetype()==2) {
					if(tNote.getNotetype()==2 && util.isCompareCalendars1(nowCal.getTime(), tNote.getDuedate())) {
						mTempNoteArray[1].add(tNote);
					} else if(tNote.getNodate() == 0 && tNote.getChecked() == 0) {
						if(util.isCompareCalendars1(nowCal.getTime(), tNote.getDuedate())) {
							mTempNoteArray[0].add(tNote);
						} else if(util.isCompareCalendars(nowCal.getTime(), tNote.getDuedate())) {
							mTempNoteArray[1].add(tNote);
						} else if(util.isCompareCalendars(nextCal.getTime(), tNote.getDuedate())) {
							mTempNoteArray[2].add(tNote);
						} else {
							mTempNoteArray[3].add(tNote);
						}
					} else if(tNote.getNodate() == 1 && tNote.getChecked() == 0) {
						mTempNoteArray[4].add(tNote);
					} else {
						mTempNoteArray[6].add(tNote);
						isComDel = true;
					}
				} else if(tNote.getNotetype()==3) {
					if(util.isCompareCalendars(nowCal.getTime(), tNote.getDuedate())) {
						mTempNoteArray[1].add(tNote);
					} else if(util.isCompareCalendars(nextCal.getTime(), tNote.getDuedate())) {
						mTempNoteArray[2].add(tNote);
					} else if(util.isCompareCalendars1(tNote.getDuedate(), nextCal.getTime())) {
						mTempNoteArray[5].add(tNote);
					} else {
						mTempNoteArray[6].add(tNote);
					}
				} else {
					// Note types other than 1, 2 and 3 all go to group 7.
					mTempNoteArray[7].add(tNote);
				}
				break;
				
			case 3:
				break;

			default:
				ret = false;
				break;
			}
		}
		
		return ret;
	}
	
	private ArrayList<String> ListViewMode_3(t_Folder tempFolder) {
		ArrayList<String> ret = new ArrayList<>();
		
		ArrayList<t_Note> noteData = mgr_Database.getNoteListByFolderIdx(G.App.mSelectFolder==-2?-2:tempFolder.getIdx(), tempFolder.getListorder(), tempFolder.getListorder2(), tempFolder.getListviewmode(), mIsSearch?null:mStartDate, mIsSearch?null:mEndDate, 0, tempFolder.getCalfilter() , mIsSearch?w_NoteList_View_Search.mSearchTxt:null, mIsSearch?w_NoteList_View_Search.mSearchTag:null, (tempFolder.getCalfilter() & 0x10000) == 0x10000 );
		mCA.setSubDataList(noteData);
		if(noteData != null && noteData.size() >= 1) { 
			mTitleList = new ArrayList<d_TodoTitle>();

			if(G.App.mSelectFolderData.getListorder2() == 0) Collections.reverse(noteData);
			Collections.sort(noteData, mSortDate);
			if(G.App.mSelectFolderData.getListorder2() == 0) Collections.reverse(noteData);

			ArrayList<t_Note> tNoteArr = new ArrayList<t_Note>();
			t_Note tNote;
			int notecount = noteData.size();
			
			// Todos without a due date are moved to a separate group at the end
			for(int i=notecount-1; i>=0; i--) {
				tNote = noteData.get(i);
				if(tNote.getNotetype() == 1) {
					if(tNote.getNodate() == 1) {
						tNoteArr.add(tNote);
						noteData.remove(i);
					} else {
						if(tNote.getDuedate().getTime() == 10000000000000L) { 
							tNoteArr.add(tNote);
							noteData.remove(i);
						}
					}
				}
			}
			
			// The first note always opens a title. Each later note opens a new one when
			// isCompareCalendars2 holds for its date and the previous note's date. Types 1 and 3
			// use the due date, others the registration date, the same choice mSortDate makes.
			for(int i=0; i<noteData.size(); i++) { 
				if(i == 0) {
					ret.add("Title_"+mTitleList.size());
					tNote = noteData.get(i);
					Date obj1 = noteData.get(i).getRegdate();
					if(noteData.get(i).getNotetype() == 1 || noteData.get(i).getNotetype() == 3) obj1 = noteData.get(i).getDuedate();
					
					Calendar tCal = Calendar.getInstance();
					tCal.setTime(obj1);
					String title = util.getDateTimeFormatString3( mContext, tCal.getTime() );
					d_TodoTitle tTodoTitle = new d_TodoTitle();
					tTodoTitle.setmTitle(title);
					mTitleList.add( tTodoTitle );
				} else {
					
					Date obj1 = noteData.get(i).getRegdate(), obj2 = noteData.get((i - 1)).getRegdate();
					if(noteData.get(i).getNotetype() == 1 || noteData.get(i).getNotetype() == 3) obj1 = noteData.get(i).getDuedate();
					if(noteData.get((i-1)).getNotetype() == 1 || noteData.get((i-1)).getNotetype() == 3) obj2 = noteData.get((i-1)).getDuedate();
					
					if( util.isCompareCalendars2(obj1, obj2) ) {
						ret.add("Title_"+mTitleList.size());
						Calendar tCal = Calendar.getInstance();
						tCal.setTime(obj1);
						String title = "";
						title = util.getDateTimeFormatString3( mContext, tCal.getTime() );
						d_TodoTitle tTodoTitle = new d_TodoTitle();
						tTodoTitle.setmTitle(title);
						mTitleList.add( tTodoTitle );
					}
				}
				
				ret.add(Integer.toString(i));
			}
			for(int i=0; i<tNoteArr.size(); i++) { 
				if(i == 0) {
					ret.add("Title_"+mTitleList.size());
					String title = "";
					title = getString(R.string._23_10);
					d_TodoTitle tTodoTitle = new d_TodoTitle();
					tTodoTitle.setmTitle(title);
					mTitleList.add( tTodoTitle );
				}
				ret.add(Integer.toString(noteData.size()));
				noteData.add(tNoteArr.get(i));
			}
			
			mCA.setSubDataList(noteData);
		}
		return ret;
	}

	/**
	 * Orders ascending by due date for note types 1 and 3 and by registration date for the rest.
	 * Every note must have the date it is compared by, because Date.compareTo throws
	 * NullPointerException on null.
	 */
	private static final Comparator<t_Note> mSortDate = new Comparator<t_Note>() {
	    private final Collator collator = Collator.getInstance();
	    
	    @Override
	    public int compare(t_Note object1, t_Note object2) {
	    	Date obj1 = object1.getRegdate(), obj2 = object2.getRegdate();
			if(object1.getNotetype() == 1 || object1.getNotetype() == 3) obj1 = object1.getDuedate();
			if(object2.getNotetype() == 1 || object2.getNotetype() == 3) obj2 = object2.getDuedate();
			
			return obj1.compareTo(obj2);
	    }
	};
	
	private ArrayList<String> ListViewMode_4(t_Folder tempFolder) {
		// Same flat one-key-per-note list as ListViewMode_1.
		ArrayList<String> ret = new ArrayList<>();

		ArrayList<t_Note> noteData = mgr_Database.getNoteListByFolderIdx(G.App.mSelectFolder==-2?-2:tempFolder.getIdx(), tempFolder.getListorder(), tempFolder.getListorder2(), tempFolder.getListviewmode(), mIsSearch?null:mStartDate, mIsSearch?null:mEndDate, 0, tempFolder.getCalfilter() , mIsSearch?w_NoteList_View_Search.mSearchTxt:null, mIsSearch?w_NoteList_View_Search.mSearchTag:null, (tempFolder.getCalfilter() & 0x10000) == 0x10000 );
		mCA.setSubDataList(noteData);
		if(noteData != null && noteData.size() >= 1) { 
			for(int i=0; i<noteData.size(); i++) { 
				ret.add(Integer.toString(i));
			}
		}
		return ret;
	}

	private ArrayList<String> ListViewMode_5(t_Folder tempFolder) {
		// Same row grouping as ListViewMode_0, with the same column rule.
		ArrayList<String> ret = new ArrayList<>();
		
		ArrayList<t_Note> noteData = mgr_Database.getNoteListByFolderIdx(G.App.mSelectFolder==-2?-2:tempFolder.getIdx(), tempFolder.getListorder(), tempFolder.getListorder2(), tempFolder.getListviewmode(), mIsSearch?null:mStartDate, mIsSearch?null:mEndDate, 0, tempFolder.getCalfilter() , mIsSearch?w_NoteList_View_Search.mSearchTxt:null, mIsSearch?w_NoteList_View_Search.mSearchTag:null, (tempFolder.getCalfilter() & 0x10000) == 0x10000 );
		
		mCA.setSubDataList(noteData);
		
		if(noteData != null && noteData.size() >= 1) { 
			String tempDate = "";
			for(int i=0; i<noteData.size(); i++) { 
				tempDate += i;
				if((i != 0 && (i+1) % ( isLandscape() ? (a_AwesomeNote.getSideViewState() == 0 ? 4 : 3) : 3 ) == 0) || i >= noteData.size()-1) {
					ret.add(tempDate);
					tempDate = "";
				} else {
					tempDate += ":";
				}
			}
		}
		
		return ret;
	}

	/**
	 * Today list: the current today tab maps to a status for the query (tab 1 to 0, 2 to 2, 3 to
	 * 6, 4 to 4, 5 to 5; other tabs keep 0). No date range is passed. The results are then grouped
	 * and titled exactly as in ListViewMode_2.
	 */
	private ArrayList<String> ListViewMode_6(t_Folder tempFolder) {
		int status = 0;
		ArrayList<String> ret = new ArrayList<>();
		
		if(w_NoteList_View_Today.isNowTab == 1) status = 0;
		else if(w_NoteList_View_Today.isNowTab == 2) status = 2;
		else if(w_NoteList_View_Today.isNowTab == 3) status = 6;
		else if(w_NoteList_View_Today.isNowTab == 4) status = 4;
		else if(w_NoteList_View_Today.isNowTab == 5) status = 5;
		
		ArrayList<t_Note> noteData = mgr_Database.getNoteListByFolderIdx(G.App.mSelectFolder==-2?-2:tempFolder.getIdx(), tempFolder.getListorder(), tempFolder.getListorder2(), mIsToday?2:tempFolder.getListviewmode(), null, null, status, tempFolder.getCalfilter() , mIsSearch?w_NoteList_View_Search.mSearchTxt:null, mIsSearch?w_NoteList_View_Search.mSearchTag:null, (tempFolder.getCalfilter() & 0x10000) == 0x10000 );
		
		mCA.setSubDataList(noteData);

		if(noteData != null && noteData.size() >= 1) { 
			mTempNoteArray = new ArrayList[8];
			mTitleList = new ArrayList<d_TodoTitle>();
			for(int i=0; i<mTempNoteArray.length; i++) mTempNoteArray[i] = new ArrayList<t_Note>();
			isComDel = false;
			for(int i=0; i<noteData.size(); i++) {
				t_Note isTemp = noteData.get(i);
				getNoteDataType(isTemp);
			}
			noteData.clear();
			
			for(int i=0; i<mTempNoteArray.length; i++) {
				for(int j=0; j<mTempNoteArray[i].size(); j++) {
					if(j == 0) {
						ret.add("Title_"+mTitleList.size());
						String title = ""; Date date = new Date();
						switch (i) {
						case 0: title = getString(R.string._22_04); break;
						case 2: title = getString(R.string._22_09); break;
						case 3: title = getString(R.string._23_09); break;
						case 4: title = getString(R.string._23_10); break;
						case 5: title = getString(R.string._23_09)+" ("+getString(R.string._38_01)+")"; break;
						case 6: title = getString(R.string._37_17); break;
						case 7: title = getString(R.string._31_09); break;
						}
						d_TodoTitle tTitleRef = new d_TodoTitle( i == 1 ? 1 : 0, mTempNoteArray[i].size(), title, date );
						mTitleList.add( tTitleRef );
					}
					ret.add(Integer.toString(noteData.size()));
					noteData.add(mTempNoteArray[i].get(j));
				}
			}
			
			if(isComDel) ret.add("ComDel");
			
			if(noteData == null || noteData.size()<1) { 
				noteData = new ArrayList<t_Note>();
				ret = new ArrayList<String>();
			}
			
			mCA.setSubDataList(noteData);
			
			return ret;
		}
		
		return ret;
	}

	
	/**
	 * Opens a tapped note. For notes other than type 2, the highlight moves from the previous row
	 * to v when both are b_NoteListItem rows, the open note is saved unless the note view is in
	 * state 4, and after 250 ms the note is shown and the scroll position restored. Events open
	 * the event settings popup instead. Any exception clears the highlight, refreshes the list and
	 * hides the note.
	 */
	public static void showNoteListToNoteView(t_Note tNote, View v) {
		try {
			if(tNote != null) {
				if(tNote.getNotetype() != 2) {
					if(v != null) {
						try {
							if(mListSelView != null) {
								if(mListSelView instanceof b_NoteListItem) {
									if( (v instanceof b_NoteListItem) ) {
										((b_NoteListItem)mListSelView).setBackImage(false);
										((b_NoteListItem)v).setBackImage(true);
									}
								}
							}
						} catch (Exception e) {}
						
						mListSelView = v;
					}
				}
				
				mCA.notifyDataSetChanged();
				
				if(tNote.getNotetype() != 2) {
					if(a_AwesomeNote.getNoteView().getState() != 4) a_AwesomeNote.getNoteView().SaveData();
					
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// The scroll position is captured when the message runs, not at tap
							// time, and is reapplied right after the note view is filled.
							mDragSelPos = mDragNowPos;
							if(!a_AwesomeNote.getNoteView().isSaveNoteData) a_AwesomeNote.getNoteView().mIsRefresh = false;
							a_AwesomeNote.getNoteView().setNoteDateNShow(tNote);
							mListView.setSelectionFromTop(mDragSelPos, 0);
							mDragSelPos = -1;
						}
					}.sendEmptyMessageDelayed(0, 250);
				} else {
					// The event popup anchors to the add button when the side view has one,
					// otherwise to the tapped row.
					View tView = a_AwesomeNote.getSideView().findViewById(R.id.icon_add);
					if(tView != null) {
						mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_EVENT_SETTING2, tView, tNote.getmEveCalData());
					} else {
						mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_EVENT_SETTING2, v, tNote.getmEveCalData());
					}
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			mListSelView = null;
			mCA.notifyDataSetChanged();
			a_AwesomeNote.getNoteView().hideNote();
		}
	}

	/**
	 * Moves the highlight to the row registered under idx in the adapter's index map; if no row is
	 * registered under idx nothing changes. Errors are ignored.
	 */
	public void setSelectItem(int idx) {
		try {
			if(mCA.mMapIdxView.containsKey(idx)) {
				if(mListSelView != null) ((b_NoteListItem)mListSelView).setBackImage(false);
				
				mListSelView = mCA.mMapIdxView.get(idx);
				
				((b_NoteListItem)mListSelView).setBackImage(true);
			}
		} catch (Exception e) {}
	}

	/**
	 * Pushes an updated note into the highlighted row. Returns false for a null note, when no row
	 * is highlighted, or when the row update throws; true otherwise.
	 */
	public boolean reData(t_Note tNote) {
		boolean ret = true;
		if(tNote != null) {
			try {
				if(mListSelView == null) return false;
				((b_NoteListItem)mListSelView).setDataChange(tNote);
			} catch (Exception e) {
				return false;
			}
		} else return false;
		return ret;
	}
	
	/**
	 * An open view-mode popup is dismissed and shown again so it is displayed again after the
	 * configuration change; when none was ever created nothing happens.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		if(mPopup==null) return;
		if(mPopup.isShowing()) {
			mPopup.dismiss();
			mPopup.show();
		}
	}
}
