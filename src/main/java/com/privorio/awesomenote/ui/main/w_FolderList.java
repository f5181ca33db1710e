/*
 * Builds a paged, vertically scrolling list of note folders and lets the user pick a folder or
 * drop a note onto one. _onUpdate and _onUpdate2 rebuild every child view from the cached folder
 * list. They split the folders into fixed-height pages stacked in one tall column, and the
 * column's top margin is the scroll offset. A single touch listener on the content area and on
 * every item turns drags into offset changes, short taps into folder clicks, and swipes or flings
 * into page changes through setSmoothPageMove, which the mPageMove handler animates. Selecting a
 * folder updates shared state in G.App and refreshes the note list, recent list, calendars and
 * note view.
 */
package com.privorio.awesomenote.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.comm.mgr_Config;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.notelist.v_Side;
import com.privorio.awesomenote.ui.notelist.w_Calendar;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.awesomenote.ui.notelist.w_Recent;
import com.privorio.base.b_View;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class w_FolderList extends b_View{
	/**
	 * Paging state is static, so every instance shares it; both rebuild methods recompute all of
	 * it from the folder count and orientation.
	 */
	public static int mSelectPage = 0;
	public static int mMaxPage    = 0;
	public static int mPageHeight = 0;
	public static int mPageItems  = 0;	
	/**
	 * Added to the per-page base of 6 in landscape or 14 in portrait; with the value 1 that gives
	 * 7 or 15 items per page.
	 */
	public static int mPageItemsPlus  = 1;	
	
	/**
	 * Vertical spacing in pixels between items on one page; each item is placed at ITEM_HEIGHT
	 * times its index on that page.
	 */
	private static int ITEM_HEIGHT = 60;
	private static int ITEM_WIFTH  = 336;
	private boolean mIsMotionTouch = true;	
	private boolean mIsSideMove = false;
	private int	mCntFolder = 0;
	private LinearLayout RootLineLay;
	private FrameLayout mContentLay;
	private ArrayList<View> mPageingView;	
	/**
	 * Current scroll offset of the page column, applied as its top margin; 0 shows page 0 and page
	 * n sits at -n times mPageHeight.
	 */
	private float mYPosition    = 0;
	/**
	 * Raw screen coordinates and uptime of the gesture start, the latest event and the one before
	 * it, used by the touch listener to tell taps, drags, swipes and flings apart.
	 */
	private float mStartTouchX  = 0;
	private float mStartTouchY  = 0;
	private float mNowTouchX    = 0;
	private float mNowTouchY    = 0;
	private float mPreTouchY    = 0;
	private long  mTouchTime    = 0;
	private long  mNowTouchTime = 0;
	
	// Drag
	private Bitmap 	mDragBitmap;
	/**
	 * Folder item currently showing the selection highlight.
	 */
	private View	mSelectView;
	/**
	 * Item last tapped and not yet selected; selectFolderItem reads it instead of taking a
	 * parameter, so for a locked folder it stays set while the pass prompt is shown.
	 */
	private View	mTempTFolderView;
	
	public w_FolderList(Context context) {
		super(context);
	}	
		
	public w_FolderList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Posts the first build through a new Handler instead of building directly, so _onUpdate runs
	 * on a later turn of the calling thread's message loop, after the current call has returned.
	 */
	@Override
	public void _onInit(){
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				_onUpdate();
			}
		}.sendEmptyMessage(0);
	}
	
	@Override
	public void _onUpdate(){
		// Folders come from the app-wide cache and are loaded from the database only when that
		// cache is null.
		ArrayList<t_Folder> ret = G.App.getMFolderList();
		if(ret == null){
			G.App.setMFolderList(mgr_Database.getAllNoteFolderList());
			ret = G.App.getMFolderList();
		}
		
		mCntFolder = ret.size();
		mPageingView = new ArrayList<View>();
		removeAllViews();		
		
		// Unlike _onUpdate2, this resets the offset and the selected page, so this rebuild always
		// starts on page 0.
		mYPosition    = 0;
		mSelectPage   = 0;
		int startInt  = 0;
		// Page count is a ceiling division: 31 folders in portrait at 15 per page give 31/15 = 2
		// plus 1 for the remainder, so 3 pages; 30 give exactly 2 and 0 give 0. Page height is
		// 15*60+40 = 940 in portrait and 7*60+40 = 460 in landscape.
		mPageItems    = ( isLandscape() ? 6 + mPageItemsPlus : 14 + mPageItemsPlus );
		mMaxPage      = (mCntFolder / mPageItems) + ((mCntFolder%mPageItems > 0 ? 1 : 0));  		
		mPageHeight   = (ITEM_HEIGHT * mPageItems) + ( isLandscape() ?  40 : 40);
		// The surrounding container in the main view is resized to one page plus 20 pixels, so one
		// page and the dot strip fit.
		ViewGroup.LayoutParams VLP = a_AwesomeNote.getMainView().findViewById(R.id.folder_list_items).getLayoutParams();
		VLP.height = mPageHeight + 20;
		a_AwesomeNote.getMainView().findViewById(R.id.folder_list_items).setLayoutParams(VLP);
		// mContentLay is one page tall and holds the whole column, so shifting the column's top
		// margin exposes a different page.
		mContentLay   = new FrameLayout(mContext);addView(mContentLay,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPageHeight));
		FrameLayout pageRootLay = new FrameLayout(mContext);addView(pageRootLay,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
		// The cast relies on this view laying out its children with RelativeLayout params, which
		// lets the 30-pixel dot strip be pinned to the bottom.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) pageRootLay.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pageRootLay.setLayoutParams(rlp);
		LinearLayout PageLay = new LinearLayout(mContext);
		PageLay.setOrientation(LinearLayout.HORIZONTAL);
		PageLay.setGravity(Gravity.CENTER);
		pageRootLay.addView(PageLay,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		// Two empty views of equal weight split the strip into invisible halves laid over the
		// dots. The left half goes back a page and the right half forward, and setSmoothPageMove
		// clamps both at the ends.
		LinearLayout PageBtnLay = new LinearLayout(mContext);
		PageBtnLay.setOrientation(LinearLayout.HORIZONTAL);
		View pageBtn1 = new View(mContext);PageBtnLay.addView(pageBtn1,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT,1));
		View pageBtn2 = new View(mContext);PageBtnLay.addView(pageBtn2,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT,1));
		pageRootLay.addView(PageBtnLay,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

		pageBtn1.setContentDescription(mContext.getString(R.string._124_15));
		pageBtn2.setContentDescription(mContext.getString(R.string._123_16));
	
		pageBtn1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSmoothPageMove(mSelectPage - 1);
			}
		});
		pageBtn2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSmoothPageMove(mSelectPage + 1);
			}
		});
		
		RootLineLay = new LinearLayout(mContext);
		RootLineLay.setOrientation(LinearLayout.VERTICAL);
		// The content area shares the item touch listener, so drags that start between or below
		// items still scroll.
		mContentLay.setOnTouchListener(mForderListMoveTL);

		// Column height is all pages stacked; each page is a RelativeLayout of mPageHeight, so
		// page i starts at i*mPageHeight, matching the offsets used by the paging methods.
		mContentLay.addView(RootLineLay,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mMaxPage * mPageHeight)); 
		for(int i = 0 ; i < mMaxPage; i++){
			RelativeLayout LineLay = new RelativeLayout(mContext);
			 // One 7-pixel dot per page, 14 pixels apart; all start unselected and the first is
			 // highlighted after the loop.
			 View tPageingView = new View(mContext);
			 mPageingView.add(tPageingView);
			 tPageingView.setBackgroundResource(R.drawable.main_dot_a);
			 PageLay.addView(tPageingView, new ViewGroup.LayoutParams(7,7));
			 if(i != 0){
				 LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)tPageingView.getLayoutParams();
				 llp.leftMargin = 7*2;
				 tPageingView.setLayoutParams(llp);
			 }
			for(int j = 0 ; j < mPageItems ; j++){
				// startInt runs across pages as the index into the folder list, so in portrait
				// page 1 starts at folder 15.
				final t_Folder tData = ret.get(startInt);
				final View item = getInflater().inflate(R.layout.w_folder_list_item, null);
				// Items get the touch listener instead of a click listener; because it consumes
				// every event, taps are detected on ACTION_UP and passed to mForderItemCL.
				item.setOnTouchListener(mForderListMoveTL);
				item.setOnDragListener(mForderItemDL);
				item.setTag(tData);
				// Items are placed by absolute Y, so a hidden item still leaves its slot empty
				// instead of closing the gap.
				item.setY((float) (ITEM_HEIGHT * j));			
				LineLay.addView(item,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

				// Folders of type -2 keep their slot and index but are not shown.
				if(tData.getType() == -2){
					item.setVisibility(View.GONE);
				}else{
					// A theme index of 0 is written back as 1 on the cached folder, since the
					// background array is read at themeidx - 1.
					if(tData.getThemeidx() == 0 ){
						tData.setThemeidx(1);						
					}
					((ImageView)item.findViewById(R.id.img_folderinfo_back)).setImageResource(C.img_main_folder[tData.getThemeidx() -1]);
					((ImageView)item.findViewById(R.id.img_folderinfo_icon)).setImageResource(C.img_main_folder_icon[tData.getIconidx()]);
					
					String tStr = tData.getTitle();
					if(tStr == null || tStr.equals(""))
						tStr = "No title";
					((TextView)item.findViewById(R.id.txt_folder_note_title)).setText(tStr);
					
					if(G.Config == null)
						G.Config = new mgr_Config(mContext);
					if(G.Config.getmData() == null)
						G.Config = new mgr_Config(mContext);
					// todo Folder Related Count
					final TextView tOverNumTxt = (TextView) item.findViewById(R.id.txt_folder_note_overnum);
					final int tOCount = mgr_Database.getFolderNowTodoCount(tData.getIdx(),G.Config.getmData().notiType);
					// The badge appears only for a positive count, and its text shrinks as the
					// digits grow: 100-999 gives size 10, 1000-9999 size 8 and above 9999 size 6;
					// up to 99 keeps the layout's size.
					if(tOCount > 0 ){
						tOverNumTxt.setVisibility(View.VISIBLE);
						tOverNumTxt.setText(tOCount+"");
						if(tOCount > 9999 ){
							tOverNumTxt.setTextSize(6);
						}else if(tOCount > 999 ){
							tOverNumTxt.setTextSize(8);
						}else if(tOCount > 99 ){
							tOverNumTxt.setTextSize(10);
						}
					}	
					
					int noteCount = tData.getItemcount();
					final TextView tNoteNumTxt = (TextView) item.findViewById(R.id.txt_folder_note_num);
					tNoteNumTxt.setText(noteCount+"");
					if(noteCount > 9999 ){
						tNoteNumTxt.setTextSize(6);
					}else if(noteCount > 999 ){
						tNoteNumTxt.setTextSize(8);
					}else if(noteCount > 99 ){
						tNoteNumTxt.setTextSize(10);
					}	
					
					// Locked folders hide both counts and show the lock icon instead.
					if(tData.isLock() ){
						tNoteNumTxt.setVisibility(View.GONE);
						((TextView) item.findViewById(R.id.txt_folder_note_overnum)).setVisibility(View.GONE);
						item.findViewById(R.id.img_folderinfo_lock).setVisibility(View.VISIBLE);
					}else{
						item.findViewById(R.id.img_folderinfo_lock).setVisibility(View.GONE);
					}
				}
				startInt++;
				// Ends the page early once every folder is placed, so the last page may hold fewer
				// items; the outer check then stops creating further pages.
				if(mCntFolder <= startInt){
					break;
				}
			}
			RootLineLay.addView(LineLay,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mPageHeight)); 

			if(mCntFolder <= startInt){
				break;
			}
		}		
		
		if(mPageingView.size() > 0 ){
			mPageingView.get(0).setBackgroundResource(R.drawable.main_dot);
		}
		
		// With no folders no pages exist, and a single empty view is added to the column.
		if(mMaxPage == 0){
			RootLineLay.addView(new View(mContext));
		}
	}
	
	/**
	 * Same rebuild as _onUpdate, but it keeps mSelectPage and then jumps straight to that page
	 * through setPageMove, which clamps it if the folder count shrank; e.g. page 2 with only 2
	 * pages left becomes page 1.
	 */
	public void _onUpdate2(){
		ArrayList<t_Folder> ret = G.App.getMFolderList();
		if(ret == null){
			G.App.setMFolderList(mgr_Database.getAllNoteFolderList());
			ret = G.App.getMFolderList();
		}
		
		mCntFolder = ret.size();
		mPageingView = new ArrayList<View>();
		removeAllViews();		
				
		int startInt  = 0;
		mPageItems    = ( isLandscape() ? 6 + mPageItemsPlus : 14 + mPageItemsPlus );
		mMaxPage      = (mCntFolder / mPageItems) + ((mCntFolder%mPageItems > 0 ? 1 : 0));  		
		mPageHeight   = (ITEM_HEIGHT * mPageItems) + ( isLandscape() ?  40 : 40);
		ViewGroup.LayoutParams VLP = a_AwesomeNote.getMainView().findViewById(R.id.folder_list_items).getLayoutParams();
		VLP.height = mPageHeight + 20;
		a_AwesomeNote.getMainView().findViewById(R.id.folder_list_items).setLayoutParams(VLP);
		mContentLay   = new FrameLayout(mContext);addView(mContentLay,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mPageHeight));
		FrameLayout pageRootLay = new FrameLayout(mContext);addView(pageRootLay,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) pageRootLay.getLayoutParams();
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pageRootLay.setLayoutParams(rlp);
		LinearLayout PageLay = new LinearLayout(mContext);
		PageLay.setOrientation(LinearLayout.HORIZONTAL);
		PageLay.setGravity(Gravity.CENTER);
		pageRootLay.addView(PageLay,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout PageBtnLay = new LinearLayout(mContext);
		PageBtnLay.setOrientation(LinearLayout.HORIZONTAL);
		View pageBtn1 = new View(mContext);PageBtnLay.addView(pageBtn1,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT,1));
		View pageBtn2 = new View(mContext);PageBtnLay.addView(pageBtn2,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT,1));
		pageRootLay.addView(PageBtnLay,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

		pageBtn1.setContentDescription(mContext.getString(R.string._124_15));
		pageBtn2.setContentDescription(mContext.getString(R.string._123_16));		
		
		pageBtn1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSmoothPageMove(mSelectPage - 1);
			}
		});
		pageBtn2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				setSmoothPageMove(mSelectPage + 1);
			}
		});
		
		RootLineLay = new LinearLayout(mContext);
		RootLineLay.setOrientation(LinearLayout.VERTICAL);
		mContentLay.setOnTouchListener(mForderListMoveTL);
		mContentLay.addView(RootLineLay,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mMaxPage * mPageHeight)); 
		for(int i = 0 ; i < mMaxPage; i++){
			RelativeLayout LineLay = new RelativeLayout(mContext);
			 View tPageingView = new View(mContext);
			 mPageingView.add(tPageingView);
			 tPageingView.setBackgroundResource(R.drawable.main_dot_a);
			 PageLay.addView(tPageingView, new ViewGroup.LayoutParams(7,7));
			 if(i != 0){
				 LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)tPageingView.getLayoutParams();
				 llp.leftMargin = 7*2;
				 tPageingView.setLayoutParams(llp);
			 }
			for(int j = 0 ; j < mPageItems ; j++){
				final t_Folder tData = ret.get(startInt);
				final View item = getInflater().inflate(R.layout.w_folder_list_item, null);
				item.setOnTouchListener(mForderListMoveTL);
				item.setOnDragListener(mForderItemDL);
				item.setTag(tData);
				item.setY((float) (ITEM_HEIGHT * j));			
				LineLay.addView(item,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

				if(tData.getType() == -2){
					item.setVisibility(View.GONE);
				}else{
					if(tData.getThemeidx() == 0 ){
						tData.setThemeidx(1);						
					}
					((ImageView)item.findViewById(R.id.img_folderinfo_back)).setImageResource(C.img_main_folder[tData.getThemeidx() -1]);
					((ImageView)item.findViewById(R.id.img_folderinfo_icon)).setImageResource(C.img_main_folder_icon[tData.getIconidx()]);
					
					String tStr = tData.getTitle();
					if(tStr == null || tStr.equals(""))
						tStr = "No title";
					((TextView)item.findViewById(R.id.txt_folder_note_title)).setText(tStr);
					
					if(G.Config == null)
						G.Config = new mgr_Config(mContext);
					if(G.Config.getmData() == null)
						G.Config = new mgr_Config(mContext);
					// todo Folder Related Count
					final TextView tOverNumTxt = (TextView) item.findViewById(R.id.txt_folder_note_overnum);
					final int tOCount = mgr_Database.getFolderNowTodoCount(tData.getIdx(),G.Config.getmData().notiType);
					if(tOCount > 0 ){
						tOverNumTxt.setVisibility(View.VISIBLE);
						tOverNumTxt.setText(tOCount+"");
						if(tOCount > 9999 ){
							tOverNumTxt.setTextSize(6);
						}else if(tOCount > 999 ){
							tOverNumTxt.setTextSize(8);
						}else if(tOCount > 99 ){
							tOverNumTxt.setTextSize(10);
						}
					}	
					
					int noteCount = tData.getItemcount();
					final TextView tNoteNumTxt = (TextView) item.findViewById(R.id.txt_folder_note_num);
					tNoteNumTxt.setText(noteCount+"");
					if(noteCount > 9999 ){
						tNoteNumTxt.setTextSize(6);
					}else if(noteCount > 999 ){
						tNoteNumTxt.setTextSize(8);
					}else if(noteCount > 99 ){
						tNoteNumTxt.setTextSize(10);
					}	
					
					if(tData.isLock() ){
						tNoteNumTxt.setVisibility(View.GONE);
						((TextView) item.findViewById(R.id.txt_folder_note_overnum)).setVisibility(View.GONE);
						item.findViewById(R.id.img_folderinfo_lock).setVisibility(View.VISIBLE);
					}else{
						item.findViewById(R.id.img_folderinfo_lock).setVisibility(View.GONE);
					}
				}
				startInt++;
				if(mCntFolder <= startInt){
					break;
				}
			}
			RootLineLay.addView(LineLay,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mPageHeight)); 
			if(mCntFolder <= startInt){
				break;
			}
		}		
		
		if(mMaxPage == 0){
			RootLineLay.addView(new View(mContext));
		}
		
		// Jumps without animation; setPageMove also highlights the page dot, which this method
		// does not do itself.
		setPageMove(mSelectPage);
	}

	/**
	 * Clears the highlight and forgets the selected item, so the next tap on that same folder
	 * counts as a new selection.
	 */
	public void selViewNull(){
		if(mSelectView != null){
			mSelectView.findViewById(R.id.img_folderinfo_backon).setVisibility(View.GONE);
			mSelectView.findViewById(R.id.img_folderinfo_backonline).setVisibility(View.GONE);
			mSelectView = null;
		}
	}
	
	// Animates the page list step by step toward xPos
	private Handler mPageMove = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			boolean isRe = true;
			int landsint = 16;
			if(isLandscape()){
				landsint = 9;
			}else{
				landsint = 16;
			}
			// Each message moves the column one step of mPageHeight/16 in portrait or
			// mPageHeight/9 in landscape, using integer division. In portrait 940/16 = 58 pixels,
			// so crossing one page takes 17 messages, the last one snapped to xPos.
			mYPosition += (isPlus ? (float)(mPageHeight/landsint) : -(float)(mPageHeight/landsint));
			// Once a step passes the target in the direction of travel, the position snaps to xPos
			// and the chain stops; otherwise the handler posts itself again with no delay, so the
			// animation runs at the pace of the message loop.
			if( (isPlus ? (mYPosition > (float)xPos) : mYPosition < (float)xPos) ){
				mYPosition  = (float) xPos;
				isRe = false;
			}
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) RootLineLay.getLayoutParams();
			flp.topMargin = (int) mYPosition + 0;
			RootLineLay.setLayoutParams(flp);			
			if(isRe) mPageMove.sendEmptyMessage(0);
			
		}
	};
		
	@Override
	public void onClick(View v) {	}

	@Override
	public boolean onLongClick(View v) { return false; }

	/**
	 * Selects mTempTFolderView, and does nothing if that view is missing, has no folder tag, or is
	 * already the selected item.
	 */
	public void selectFolderItem(){
		if(mTempTFolderView != null && mTempTFolderView.getTag() != null && mTempTFolderView.getTag() instanceof t_Folder){
			if(mSelectView == null || mSelectView != mTempTFolderView){
				// Both today flags are cleared before settingView, so the note list is set up
				// without them.
				w_NoteList.mIsTodoToday   = false;
				w_NoteList.mIsTodayTitle  = false;
								
				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).settingView();
				
				final t_Folder tFolder = (t_Folder)mTempTFolderView.getTag();
				// Moves the highlight from the old item to the new one before recording the new
				// one as selected.
				if(mSelectView != null){
					mSelectView.findViewById(R.id.img_folderinfo_backon).setVisibility(View.GONE);
					mSelectView.findViewById(R.id.img_folderinfo_backonline).setVisibility(View.GONE);
				}
				mTempTFolderView.findViewById(R.id.img_folderinfo_backon).setVisibility(View.VISIBLE);
				mTempTFolderView.findViewById(R.id.img_folderinfo_backonline).setVisibility(View.VISIBLE);
				mSelectView = mTempTFolderView;
				
				// The chosen folder is stored in G.App, by index and as an object, before the note
				// list, recent list and calendars are refreshed below.
				G.App.mSelectFolder = tFolder.getIdx();
				G.App.mSelectFolderData = tFolder;
				
				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(12);
				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).setOrderNView();
				
				// list edit finish
				if(w_NoteList.mIsListEdit)((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).listeditOnOff(false);
				((w_Recent) ((a_AwesomeNote.getMainView().findViewById(R.id.w_recent)))).updateRecentList();
				
				// Only calendars that are currently visible are redrawn and moved to today.
				if(a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h).getVisibility() == View.VISIBLE ){
					((w_Calendar) ((a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h)))).contentDraw();
					((w_Calendar) ((a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h)))).moveCalendarToday();
				}
				
				if(a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v).getVisibility() == View.VISIBLE ){
					((w_Calendar) ((a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v)))).contentDraw();
					((w_Calendar) ((a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v)))).moveCalendarToday();
				}
				
				// Any exception from the quick-note update is caught and ignored, so the remaining
				// selection steps still run.
				try{
					w_NoteList.getQNote().updateQNote();	
				}catch(Exception e){}	
				
				w_Calendar.selectViewNone(true);
				
				// The note view is saved and reset with 8 only when its state is not already 4,
				// and is then set to 4 in every case; the side view changes state only when its
				// state is 1.
				if( a_AwesomeNote.getNoteView().getState() != 4 ){
					a_AwesomeNote.getNoteView().SaveData();
					a_AwesomeNote.getNoteView().ResetData(8);
				}
				a_AwesomeNote.getNoteView().setState(4);
				if(a_AwesomeNote.getSideView().getState() == 1)
					a_AwesomeNote.getSideView().changeState(v_Side.Action.STATE_FOLDER_CHANGE);
			}
		}
	}
		
	/**
	 * Each folder item is its own drop target; returning true for every event, including
	 * ACTION_DRAG_STARTED, keeps the item receiving the rest of the drag.
	 */
	private OnDragListener mForderItemDL = new OnDragListener(){
		@Override
		public boolean onDrag(View v, DragEvent event) {
			t_Folder tData = (t_Folder) v.getTag();
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_LOCATION:
				break;
			case DragEvent.ACTION_DRAG_ENDED:  
				// The drag overlay is visible only while a drag hovers over this item; exit, end
				// and start all hide it.
				v.findViewById(R.id.img_folderinfo_drag).setVisibility(View.GONE);
				break;
			case DragEvent.ACTION_DRAG_ENTERED:  
				v.findViewById(R.id.img_folderinfo_drag).setVisibility(View.VISIBLE);
				break;
			case DragEvent.ACTION_DRAG_EXITED:   
				v.findViewById(R.id.img_folderinfo_drag).setVisibility(View.GONE);
				break;
			case DragEvent.ACTION_DROP:
				
				// The dragged note comes from the drag's local state, whose tag must be a t_Note;
				// notes with notetype 2 are not moved.
				View tView = (View) event.getLocalState();
				if(tView != null){
					t_Note tNote = (t_Note) tView.getTag();
					if( tNote != null && tNote.getNotetype() != 2 ){
						if(tData != null){
							// move the dropped note into this folder
							tNote.setFolderidx(tData.getIdx());
							mgr_Database.updateNoteWithNoteData(tNote);

							a_AwesomeNote.aNoteRefresh(8,true);
				        }
					}
				}
				break;
			case DragEvent.ACTION_DRAG_STARTED: 
				v.findViewById(R.id.img_folderinfo_drag).setVisibility(View.GONE);
				break;
			default : break;}
			return true;
		}
	};
	
	/**
	 * Not registered on any view; the touch listener calls it on a tap with either a folder item
	 * or the content area. The content area has no tag, so a tap on empty space does nothing, and
	 * every tap is ignored while a_AwesomeNote.mIsMoving is set.
	 */
	private OnClickListener mForderItemCL = new OnClickListener(){
		@Override
		public void onClick(View v) {			
			if(!a_AwesomeNote.mIsMoving && v != null  && v.getTag() != null && v.getTag() instanceof t_Folder ){				
				final t_Folder tFolder = (t_Folder)v.getTag();
				if(tFolder.getType() != -2)
					v.playSoundEffect(SoundEffectConstants.CLICK);
				
				// Re-tapping the selected folder does nothing; a locked folder opens the pass
				// prompt and is not selected here.
				if(mSelectView == null || mSelectView != v){
					mTempTFolderView = v;
					if(tFolder.isLock() ){
						((a_AwesomeNote) mContext).showPass(a_AwesomeNote.PASS_STATUS_FOLDER_PASSCHECK, -1, null);
					}else{
						selectFolderItem();	
					}
				}
			}
		}		
	};
	
	/**
	 * Uses raw screen coordinates, so moving the column under the finger does not shift the
	 * measured positions. It returns true for every event, consuming the whole gesture, which is
	 * why taps are handled here on ACTION_UP.
	 */
	private OnTouchListener mForderListMoveTL = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				mIsMotionTouch = true;
				mIsSideMove = false;
				mStartTouchX = mNowTouchX = event.getRawX();
				mStartTouchY = mNowTouchY = event.getRawY();
				mTouchTime = mNowTouchTime = SystemClock.uptimeMillis();		
			}else if(event.getAction() == MotionEvent.ACTION_MOVE){
				mPreTouchY = mNowTouchY;
				mNowTouchX = event.getRawX();
				mNowTouchY = event.getRawY();	
				mNowTouchTime = SystemClock.uptimeMillis();
				
				// The offset follows the finger by the change since the previous move event. It is
				// clamped between 0 (page 0) and -mPageHeight*(mMaxPage-1) (the last page), e.g.
				// -1880 for three portrait pages.
				float addY = mNowTouchY - mPreTouchY;
				mYPosition += addY;
				
				if(mYPosition > 0){ // MIN 
					mYPosition = 0;
				}else if(mYPosition < -Float.parseFloat(""+mPageHeight * (mMaxPage - 1))){ // MAX
					mYPosition = -Float.parseFloat(""+mPageHeight * (mMaxPage - 1));
				}
				// The offset is tracked from the first move but shown only once the finger is 10
				// pixels from the start, so jitter during a tap does not move the list.
				if(Math.abs(mStartTouchY - mNowTouchY) >= 10){
					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) RootLineLay.getLayoutParams();
					flp.topMargin = (int) mYPosition + 0;
					RootLineLay.setLayoutParams(flp);					
				}
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				// The release is checked in order. Under 10 pixels each way is a tap, which clicks
				// and snaps back to the current page. Vertical travel over 200 pixels turns the
				// page, with a drag downward going back and a drag upward going forward.
				if(Math.abs(mStartTouchX - event.getRawX()) < 10 && Math.abs(mStartTouchY - event.getRawY()) < 10){
					mForderItemCL.onClick(v);
					setSmoothPageMove(mSelectPage);
				}else if(Math.abs(mStartTouchY - mNowTouchY) > 200){
					if(mStartTouchY < mNowTouchY){
						setSmoothPageMove(mSelectPage - 1);
					}else{
						setSmoothPageMove(mSelectPage + 1);
					}
				}else if((mNowTouchTime - mTouchTime) < 500 && 
						(Math.abs(mStartTouchY - mNowTouchY) > ((mNowTouchTime - mTouchTime) * 0.2))){
					if(mStartTouchY < mNowTouchY){
						setSmoothPageMove(mSelectPage - 1);
					}else{
						setSmoothPageMove(mSelectPage + 1);
					}
				}else{
					setSmoothPageMove(mSelectPage);
				}
			}			
			
			return true;
		}
	};		
		
	/**
	 * Clamps the page to 0..mMaxPage-1, updates the dots and sets the offset at once to
	 * -page*mPageHeight, e.g. -1880 for page 2 in portrait, with no animation.
	 */
	private void setPageMove(int page){
		if(page < 0) page = 0;
		else if(page >= mMaxPage) page = mMaxPage-1;
		mSelectPage = page;
		
		for(int i = 0 ; i < mPageingView.size(); i++){
			mPageingView.get(i).setBackgroundResource(R.drawable.main_dot_a);
		}
		
		if(mPageingView.size() > 0 && mPageingView.size() > mSelectPage ){
			mPageingView.get(mSelectPage).setBackgroundResource(R.drawable.main_dot);
		}		
		
		xPos = -Integer.parseInt(""+mSelectPage * mPageHeight);
		isPlus = false;
		if(xPos > mYPosition){
			isPlus = true;
		}
		mYPosition = xPos;
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) RootLineLay.getLayoutParams();
		flp.topMargin = (int) mYPosition + 0;
		RootLineLay.setLayoutParams(flp);	

	}
	
	/**
	 * Target offset and direction, shared between setSmoothPageMove and the mPageMove handler;
	 * isPlus true means the offset must grow toward 0, that is, toward an earlier page.
	 */
	int xPos = 0;
	boolean isPlus = false;
	/**
	 * Same clamp and dot update as setPageMove, but it leaves mYPosition where it is and starts
	 * the mPageMove chain stepping toward xPos. Called with the current page, it animates the snap
	 * back after a partial drag.
	 */
	private void setSmoothPageMove(int page){
		if(page < 0) page = 0;
		else if(page > mMaxPage-1) page = mMaxPage-1;
		mSelectPage = page;
		
		for(int i = 0 ; i < mPageingView.size(); i++){
			mPageingView.get(i).setBackgroundResource(R.drawable.main_dot_a);
		}
		
		if(mPageingView.size() > 0 && mPageingView.size() > mSelectPage ){
			mPageingView.get(mSelectPage).setBackgroundResource(R.drawable.main_dot);
		}		
		
		xPos = -Integer.parseInt(""+mSelectPage * mPageHeight);
		isPlus = false;
		if(xPos > mYPosition){
			isPlus = true;
		}
		mPageMove.sendEmptyMessage(0);
	}	
}
