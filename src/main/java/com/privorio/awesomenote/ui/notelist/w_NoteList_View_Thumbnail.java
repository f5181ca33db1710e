/*
 * Renders one note as a list cell. setData stores the note and calls re(), which resets every
 * child view, since cells are reused, and builds the bit mask mIsState from the fields that are
 * present. Title, summary and a picture thumbnail are then placed with sizes chosen by that mask.
 * For to-do notes (type 1) the type icon toggles the checked state: it writes the note to the
 * database, updates the to-do count and schedules a list refresh 1.5 s later on a handler shared
 * by all cells.
 */
package com.privorio.awesomenote.ui.notelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.base.b_NoteListItem;
import com.privorio.util.util;

public class w_NoteList_View_Thumbnail extends b_NoteListItem implements Cloneable {

	private View mSelView;
	
	private FrameLayout mBackGround;	// 메모 배경
    private TextView mTitle;		// 타이틀
    private TextView mBody;		// 본문 
    private View mImageBg;		// 이미지 배경
    private ImageView mImage;		// 이미지
    private View mTypeIcon;		// 첫번째 아이콘(알람, 할일, 일정
    private View mMapIcon;		// 지도 아이콘
    private View mDrawIcon;		// 손그림 아이콘
    private View mPriority;		// 할일 중요도 표시
	
	/**
	 * The bits combine; a note with a title and a picture gives 0x101 (257).
	 */
	private int mIsState = 0;		// 0:none 1:title 16:summary 256:image/drawing/map
	/**
	 * The handler and runnable are both static, so toggles in different cells share one pending
	 * refresh, which runs 1500 ms after the last toggle.
	 */
	private static Handler mHandler = new Handler();
	
	// 할일 체크 변경 후 목록 갱신
	private static Runnable mListUpdateTask = new Runnable(){
		public void run(){
			a_AwesomeNote.aNoteRefresh(51, true);
		}
	};
	
	public w_NoteList_View_Thumbnail(	
			Context context
			) {
		super(context);
	}
	
	@Override
	protected void init(){
		inflate(getContext(),R.layout.w_notelist_view_thumbnail,this);
		
		mBackGround = (FrameLayout)findViewById(R.id.w_notelist_view_thumbnail_background);
		mSelView = findViewById(R.id.w_notelist_view_thumbnail_selview);
		mTitle = (TextView)findViewById(R.id.w_notelist_view_thumbnail_title);
		mBody = (TextView)findViewById(R.id.w_notelist_view_thumbnail_body);
		mImageBg = findViewById(R.id.w_notelist_view_thumbnail_image_bg);
		mImage = (ImageView) findViewById(R.id.w_notelist_view_thumbnail_image);
		mTypeIcon = findViewById(R.id.w_notelist_view_thumbnail_typeicon);
		mMapIcon = findViewById(R.id.w_notelist_view_thumbnail_map);
		mDrawIcon = findViewById(R.id.w_notelist_view_thumbnail_draw);
		mPriority = findViewById(R.id.w_notelist_view_thumbnail_priority);
		
	}

	/**
	 ** 메모 데이터 셋팅 **
	 ** 데이터 셋팅 메소드 **
	 * @param data
	 */
	public void setData(t_Note data){
		this.mData = data;
		// A null note leaves the cell showing whatever it held before.
		if(mData != null){
			re();
		}
	}
	
	/**
	 ** 선택 상태에 따라 선택 표시 보이기/감추기 **
	 */
	@Override
	public void setBackImage(boolean isSel){
		try{
			if(isSel){
				mSelView.setVisibility(View.VISIBLE);
			}else{
				mSelView.setVisibility(View.GONE);
			}	
		}catch (Exception e) {}
	}
	
	@Override
	public void re(){

		// 먼저 전부 감추기
		mSelView.setVisibility(View.GONE);
		mTitle.setVisibility(View.GONE);
		mBody.setVisibility(View.GONE);
		mImageBg.setVisibility(View.GONE);
		mImage.setVisibility(View.GONE);
		mPriority.setAlpha(1f);
		mMapIcon.setAlpha(1f);
		mDrawIcon.setAlpha(1f);
		mMapIcon.setVisibility(View.GONE);
		mDrawIcon.setVisibility(View.GONE);
		mPriority.setVisibility(View.GONE);
		mTypeIcon.setVisibility(View.VISIBLE);

		// A negative background index is set to 0 and written back into the note, because it
		// indexes the color and image tables below.
		if(mData.getBgidx() < 0) mData.setBgidx(0);
		// ORing 0xff000000 makes the color fully opaque whatever alpha the table holds; checked
		// to-dos use 0x7f000000 instead for half transparency.
		mTitle.setTextColor(C.color_note_cell_title[mData.getBgidx()] | 0xff000000);
		mBody.setTextColor(C.color_note_cell_body[mData.getBgidx()] | 0xff000000);
	
		// 집어 넣을 데이터가 있는 부분만 visibility 를 폭력적으로...^^ 풀어줍니다.
		// 타이틀
		mIsState = 0;
		if(mData.getTitle() != null && !mData.getTitle().equals("")){
			mIsState = mIsState | 0x01;
		}

		// 요약
		if(mData.getSummary() != null && !mData.getSummary().equals("") && !mData.getSummary().equals("\n")){
			mIsState = mIsState | 0x10;
		}

		// 이미지 / 손그림 / 지도
		if(		mData.getImage() != null && ! mData.getImage().equals("") || 
				mData.getMap() != null && ! mData.getMap().equals("") || 
				mData.getDraw() != null && ! mData.getDraw().equals("")){
			mIsState = mIsState | 0x100;
		}
		
		mBackGround.setBackgroundResource(C.img_note_cell[mData.getBgidx()]);
		mTitle.setTextColor(C.color_note_cell_title[mData.getBgidx()] | 0xff000000);
		mBody.setTextColor(C.color_note_cell_body[mData.getBgidx()] | 0xff000000);
		
		mTypeIcon.setBackgroundResource(C.img_list_notetype2[mData.getNotetype()]);
		// The tag records the drawn check state, "0" unchecked and "1" checked, and the click
		// listener reads it to decide which way to toggle.
		mTypeIcon.setTag("0");
		
		// 노트 타입 
		if(mData.getNotetype() == 0){ 
			mTypeIcon.setVisibility(View.GONE);
		}
		
		if( (mIsState & 0x01) == 0x01){
			mTitle.setText(mData.getTitle());
			mTitle.setVisibility(View.VISIBLE);
			
			// With a title, the body gets 2 lines when a picture is shown and 6 otherwise, and
			// starts 32 px down.
			if((mIsState & 0x100) == 0x100){
				mBody.setLines(2);
			}else{
				mBody.setLines(6);
			}
			
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mBody.getLayoutParams();
			flp.topMargin = 32;
			mBody.setLayoutParams(flp);
		}
		
		if( (mIsState & 0x10) == 0x10){
			mBody.setText(mData.getSummary());
			mBody.setVisibility(View.VISIBLE);
			
			// Without a title the body starts 18 px down, with the same line counts as under a
			// title, so a reused cell keeps nothing of the note it showed before.
			if( (mIsState & 0x01) != 0x01){
				mBody.setLines(((mIsState & 0x100) == 0x100) ? 2 : 6);
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mBody.getLayoutParams();
				flp.topMargin = 18;
				mBody.setLayoutParams(flp);
			}
		}

		if((mIsState & 0x100) == 0x100){
			Bitmap tDraw = null;

			// 이미지
			if(mData.getImage() != null && !mData.getImage().equals("")){
				// Only the first entry of the '|'-separated list becomes the thumbnail.
				String imgPath = mData.getImage().split("[|]")[0];
				try{
					tDraw = util.loadBackgroundBitmap(getContext(), C.IMAGEFOLDER, imgPath, true);
				}catch (Exception e) {
					tDraw = null;
					e.printStackTrace();
				}
				
				if(tDraw != null){
					mImageBg.setVisibility(View.VISIBLE);
					mImage.setVisibility(View.VISIBLE);
					mImage.setImageBitmap(tDraw);
				}
			}
			// 손그림
			else if(mData.getDraw() != null && !mData.getDraw().equals("")){
				String imgPath = mData.getDraw().split("[|]")[0];
				try{
					tDraw = util.loadBackgroundBitmap(getContext(), C.DRAWFOLDER, imgPath, false);
				}catch (Exception e) {
					tDraw = null;
					e.printStackTrace();
				}

				if(tDraw != null){
					mImageBg.setVisibility(View.VISIBLE);
					mImage.setVisibility(View.VISIBLE);
					mImage.setImageBitmap(tDraw);
				}
			}
			// 지도
			else if(mData.getMap() != null && !mData.getMap().equals("")){

				String imgPath = "";
				// The map entry needs at least four '|'-separated parts, and the file is the
				// fourth; with fewer parts no thumbnail is shown.
				String[] mapPath = mData.getMap().split("[|]");
				if(mapPath.length > 3){
					imgPath = mapPath[3];
					try{
						tDraw = util.loadBackgroundBitmap(getContext(), C.MAPFOLDER, imgPath, true);
					}catch (Exception e) {
						tDraw = null;
						e.printStackTrace();
					}
					if(tDraw != null){
						mImageBg.setVisibility(View.VISIBLE);
						mImage.setVisibility(View.VISIBLE);
						mImage.setImageBitmap(tDraw);
					}
				}
			}
			
			// Sizes: title+summary 66/60 px at 65/68, title only or picture only 98/92 at 33/36,
			// summary only 78/72 at 53/56. The inner image sits 3 px inside its frame, for example
			// 66-60=6.
			if( (mIsState & 0x01) == 0x01 || (mIsState & 0x10) != 0x10){
				if( (mIsState & 0x10) == 0x10){
					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mImageBg.getLayoutParams();
					flp.topMargin = 65;
					flp.width = 66;
					flp.height = 66;
					
					mImageBg.setLayoutParams(flp);
					
					flp = (FrameLayout.LayoutParams)mImage.getLayoutParams();
					flp.topMargin = 68;
					flp.width = 60;
					flp.height = 60;
					mImage.setLayoutParams(flp);
					
				}else{
					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mImageBg.getLayoutParams();
					flp.topMargin = 33;
					flp.width = 98;
					flp.height = 98;

					mImageBg.setLayoutParams(flp);
					
					flp = (FrameLayout.LayoutParams)mImage.getLayoutParams();
					flp.topMargin = 36;
					flp.width = 92;
					flp.height = 92;
					mImage.setLayoutParams(flp);
					
				}
				
			}else{
				if( (mIsState & 0x10) == 0x10){
					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mImageBg.getLayoutParams();
					flp.topMargin = 53;
					flp.width = 78;
					flp.height = 78;
					mImageBg.setLayoutParams(flp);
					
					flp = (FrameLayout.LayoutParams)mImage.getLayoutParams();
					flp.topMargin = 56;
					flp.width = 72;
					flp.height = 72;
					mImage.setLayoutParams(flp);
				}
			}
		}
		
		
		// The listener is cleared on every re, so a reused cell that now shows another note type
		// loses the toggle.
		mTypeIcon.setOnClickListener(null);
		mTypeIcon.setClickable(false);
		if(mData.getNotetype() == 1){
			mTypeIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getTag().equals("0")){
						// Index 6 of the type icon table is the checked look, and index 1 the
						// unchecked look used in the else branch.
						mTypeIcon.setBackgroundResource(C.img_list_notetype2[6]);
						mTypeIcon.setTag("1");
						mPriority.setAlpha(0.5f);
						mMapIcon.setAlpha(0.5f);
						mDrawIcon.setAlpha(0.5f);
						mTitle.setTextColor(C.color_note_cell_title[mData.getBgidx()] | 0x7f000000);
						mBody.setTextColor(C.color_note_cell_body[mData.getBgidx()] | 0x7f000000);
						
						mData.setChecked(1);
						// The note is saved before the count and views are refreshed, so they read
						// the new checked value; the full list refresh follows 1.5 s later.
						mgr_Database.updateNoteWithNoteData(mData);
						a_AwesomeNote.getMainView().updateTodoNoteCount();
						a_AwesomeNote.aNoteRefresh2(getContext());
						
						mHandler.removeCallbacks(mListUpdateTask);
						mHandler.postAtTime(mListUpdateTask, SystemClock.uptimeMillis()+1500L);
					
					}else{
						mTypeIcon.setBackgroundResource(C.img_list_notetype2[1]);
						mTypeIcon.setTag("0");
						mPriority.setAlpha(1f);
						mMapIcon.setAlpha(1f);
						mDrawIcon.setAlpha(1f);
						mTitle.setTextColor(C.color_note_cell_title[mData.getBgidx()] | 0xff000000);
						mBody.setTextColor(C.color_note_cell_body[mData.getBgidx()] | 0xff000000);
						
						mData.setChecked(0);
						mgr_Database.updateNoteWithNoteData(mData);
						a_AwesomeNote.getMainView().updateTodoNoteCount();
						a_AwesomeNote.aNoteRefresh2(getContext());
						
						mHandler.removeCallbacks(mListUpdateTask);
						mHandler.postAtTime(mListUpdateTask, SystemClock.uptimeMillis()+1500L);
					
					}
				}
			});
			
			// A note that is already checked is drawn the same way a click to checked draws it, so
			// the tag and the look agree.
			if(mData.getChecked() == 1){
				mTypeIcon.setBackgroundResource(C.img_list_notetype2[6]);
				mTypeIcon.setTag("1");
				mPriority.setAlpha(0.5f);
				mMapIcon.setAlpha(0.5f);
				mDrawIcon.setAlpha(0.5f);
				mTitle.setTextColor(C.color_note_cell_title[mData.getBgidx()] | 0x7f000000);
				mBody.setTextColor(C.color_note_cell_body[mData.getBgidx()] | 0x7f000000);
			}
		}
		
		// 지도
		if(mData.getMap() != null && !mData.getMap().equals("")){
			mMapIcon.setVisibility(View.VISIBLE);
		}
		
		// 손그림
		if(mData.getDraw() != null && !mData.getDraw().equals("")){
			mDrawIcon.setVisibility(View.VISIBLE);
		}
		
		if(mData.getPriority() > 0){
			mPriority.setVisibility(View.VISIBLE);
			// Priority values start at 1, so priority 1 uses the first image in the table.
			mPriority.setBackgroundResource(C.img_check_s_priority[mData.getPriority()-1]);
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}


}
