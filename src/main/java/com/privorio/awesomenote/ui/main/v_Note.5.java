package com.privorio.awesomenote.ui.main;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Note_Edit_Creation_Date;
import com.privorio.awesomenote.ui.popup.p_Note_Folder_Select;
import com.privorio.awesomenote.ui.widget.w_ImageOnlyButton;
import com.privorio.awesomenote.ui.widget.w_Tag;
import com.privorio.base.b_Popup;
import com.privorio.base.b_View;
import com.privorio.util.PageAnimation2;
import com.privorio.util.util;
import java.util.Random;

public class v_Note  extends b_View implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
	private View mLayout_Body_Tag;
	private View mLayout_Body_Top;
	
	private View mBtn_check_priority; // 즐겨찾기
	private View mBtn_icon_docleft; // 왼쪽
	private View mBtn_icon_docright; // 오른쪽
	private View mBtn_icon_doc_attatch; // 첨부파일	
	private View mBtn_icon_doc_setting; // 문서세팅
	private View mBtn_icon_doc_trash;//휴지통
	private View mBtn_icon_add;//+
	
	private View mEdit_Title; // 타이틀
	private TextView mEdit_Title_Text; // 타이틀
	private View mChange_folder_icon_text;//폴더 선택
	private View mChange_date_icon_text;//날짜 선택

	private b_Popup mPopup;
	private b_Popup mPopup2;

	private View mV_Note;
	private PageAnimation2 mPageAni;
	
	public t_Note mNoteData;
	
	private int mPreState=4;
	public int mNoteType=0;
	public int mNoteBg=0;
	
	private boolean mShowTag = false;
	
	/**
	 * onClick also sets 3, 4, 5, 6, 8 and 10, after moving to state 1.
	 */
	public int isShowPopupIndex = 0; // 0 : 팝업 띄운 상태가 아니다. 1 : 메모 이동 팝업 , 2 : 메모 날자타입 수정 팝업
	public boolean isAnimation = false;
	public boolean isNewNoteData = true;
	
	public boolean isNewRecent = false;
	
	private boolean isSaveLoading = false;
	
	public boolean isSaveNoteData = false;
	
	
	
	public View mSetDueDate; // 날자 지정하기
	public View mNotDueDate; // 날자 미 지정하기
	
	private boolean mIsStartCheck = true;
	
	@Override
	public void onClick(View v){
		// In state 4 the note is treated as hidden and all taps are ignored.
		if (getState() == 4) {return;}
		sethideNoteType();
		switch(v.getId()){
		
		case R.id.btn_icon_add: //+
			if( G.App.mSelectFolder > 0 && G.App.mSelectFolderData.getType() >= 0 && G.App.mSelectFolderData.getType() != 2 ) ((a_AwesomeNote)mContext).mGlobal.mNewNoteType = G.App.mSelectFolderData.getType(); // note type 세팅
			
			// Folder type 2 takes its own path. It saves, resets, sets state 4 (which makes
			// onClick ignore taps) and opens the popup anchored on the side view's add icon.
			if (G.App.mSelectFolderData.getType() >= 0 && G.App.mSelectFolderData.getType() != 2 ) {
				SaveData();
				((a_AwesomeNote) mContext).addNewNote(true);
			}else if( G.App.mSelectFolderData.getType() == 2 ){
				SaveData();
				ResetData(3);
				setState(4);
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_EVENT_SETTING, a_AwesomeNote.getSideView().findViewById(R.id.icon_add), null);
			}
			else{
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_NEW_NOTE, mBtn_icon_add, null);
				((a_AwesomeNote)mContext).mGlobal.mOutsideNewNote=false;
			}

			break;
		case R.id.btn_icon_back:
			if (getState() != 4) {hideNote();}
			
			break;
		case R.id.note_back_pannel:

			setState(1);
			
			break;
			
		case R.id.btn_icon_doc_lockon:  // 편집 갱신 불가 설정. 
			if(  mNoteData != null)
			{
				// Edit lock toggles between 0 and 1, and a toast shows the new mode. Focus is
				// cleared only in the branch that sets the lock to 0.
				if( mNoteData.getEditlock() == 1 )
				{
					mNoteData.setEditlock(0);
					this.setReadOnlyMode();
					
					Toast tost = Toast.makeText( getContext(), R.string._31_03, Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.CENTER, 0, 0);
					tost.show();
					
					if(mContext.getCurrentFocus() != null && mContext.getCurrentFocus().isFocusable())
					{
						mContext.getCurrentFocus().clearFocus();
					}
				}
				else{
					mNoteData.setEditlock(1);
					this.setReadOnlyMode();
					
					Toast tost = Toast.makeText( getContext(), R.string._31_04, Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.CENTER, 0, 0);
					tost.show();
				}
			}
			isSaveNoteData = true;
			
			break;
		case R.id.btn_icon_docleft:	// 왼쪽 화살표
			// isSaveLoading blocks a repeated arrow tap while one switch is in progress; it is
			// cleared again after the search loop.
			if(!isSaveLoading){
				if( mNoteData != null ){
					isSaveLoading = true;
					// Scans from the end for the current note, then walks backward to the nearest
					// earlier entry whose note type is not 2, so type-2 entries are skipped. On a
					// match g is moved to that entry, and the break at the end of this block
					// leaves the outer loop.
					for( int g = w_NoteList.mCA.getmSubList().size() - 1; g >= 0 ; g-- ){
						if( ((t_Note)w_NoteList.mCA.getSubItem(g)).getIdx() == mNoteData.getIdx() ){
							boolean isSel = false;
							for( int i = g - 1; i >= 0 ; i-- ){
								if( ((t_Note)w_NoteList.mCA.getSubItem(i)).getNotetype() != 2 ){
									isSel = true;
									g = i;
									break;
								}
							}
							
							if( isSel ){
								
								// A second switch during a running page animation is dropped, and
								// the reentry flag is cleared so later taps still work.
								if(mPageAni != null && mPageAni.isAnimation){
									isSaveLoading = false;
									return;
								}
								
								// Snapshot of the page being left. createBitmap copies the cache
								// so the image stays usable after the cache is turned off.
								mV_Note.setDrawingCacheEnabled(true);	
								final Bitmap bitmap = Bitmap.createBitmap(mV_Note.getDrawingCache());
								mV_Note.setDrawingCacheEnabled(false);
								
								// The old page's image sits over the note at its position while
								// the next note loads underneath, hiding the switch until the
								// animation starts.
								final ImageView pageView = new ImageView(mContext);
								pageView.setImageBitmap(bitmap);
								((a_AwesomeNote)mContext).getRootLayout().addView(pageView, new RelativeLayout.LayoutParams
										(
										android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
										android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT
										)

									);	
								pageView.setX((int)getNoteX());
								pageView.setY((int)getNoteY());
								
								// The current note is saved before setNoteDateNShow replaces
								// mNoteData and resets the view.
								SaveData();
								setNoteDateNShow(((t_Note)w_NoteList.mCA.getSubItem(g)));
								
								// A zero-delay message runs after the current message, once the
								// newly loaded note has had a chance to lay out. It then takes the
								// second snapshot, removes the overlay and animates from the new
								// page image to the old one.
								Handler mHandler = new Handler(){
									@Override
									public void handleMessage(Message msg)
									{
									
										mV_Note.setDrawingCacheEnabled(true);				
										final Bitmap bitmap2 = Bitmap.createBitmap(mV_Note.getDrawingCache());
										mV_Note.setDrawingCacheEnabled(false);
										
										
										((a_AwesomeNote)mContext).getRootLayout().removeView(pageView);
										// The page animation is only built when mPreState is 1;
										// otherwise the overlay is just removed.
										if( mPreState == 1 ){
											mPageAni =  new PageAnimation2(mContext);
											// The last argument is true for the left arrow and
											// false for the right, as the only difference from the
											// right-arrow path.
											mPageAni.setCreateBitmap(mV_Note.getWidth(),mV_Note.getHeight(), true);
											mPageAni.setXY((int)getNoteX(), (int)getNoteY());
											mPageAni.init(mContext, bitmap2, bitmap);
											mPageAni.startAnimation();
										}
										
										super.handleMessage(msg);
									}
								};
								mHandler.sendEmptyMessageDelayed(0, 0);
								
								mBtn_icon_docright.setAlpha(1);
								mBtn_icon_docright.setEnabled(true);
							}
							
							// The left arrow stays enabled only if some non-type-2 entry comes
							// before g. Example: list [A type 1, E type 2, B type 1] with g at B
							// (2) gives a count of 1 over 0..1, so it stays enabled.
							if( g >= 0 && getNotEventListCount(0,g - 1) == 0 ){
								mBtn_icon_docleft.setAlpha(0.3f);
								mBtn_icon_docleft.setEnabled(false);
							}else{
								mBtn_icon_docleft.setAlpha(1);
								mBtn_icon_docleft.setEnabled(true);
							}


							// The right arrow is disabled when no non-type-2 entry follows g. For
							// the last entry the range g+1..size-1 is empty and counts 0.
							if( g < w_NoteList.mCA.getmSubList().size() && getNotEventListCount(g+1,w_NoteList.mCA.getmSubList().size()-1) == 0 ){
								mBtn_icon_docright.setAlpha(0.3f);
								mBtn_icon_docright.setEnabled(false);
							}else{
								mBtn_icon_docright.setAlpha(1);
								mBtn_icon_docright.setEnabled(true);
							}
							
							break;
						}
					}
					isSaveLoading = false;
				}
			}
			
			break;
		case R.id.btn_icon_docright: // 오른쪽 화살표
			if(!isSaveLoading){
				if( mNoteData != null ){
					isSaveLoading = true;
					for( int g = 0; g < w_NoteList.mCA.getmSubList().size() ; g++){
						if( ((t_Note)w_NoteList.mCA.getSubItem(g)).getIdx() == mNoteData.getIdx() ){
							boolean isSel = false;
							// Same search as the left arrow, but forward: the nearest later entry
							// whose note type is not 2 becomes g.
							for( int i = g + 1; i < w_NoteList.mCA.getmSubList().size() ; i++){
								if( ((t_Note)w_NoteList.mCA.getSubItem(i)).getNotetype() != 2 ){
									isSel = true;
									g = i;
									break;
								}
							}
							
							if( isSel  && ((t_Note)w_NoteList.mCA.getSubItem(g)).getIdx() != mNoteData.getIdx()){
								
								if(mPageAni != null && mPageAni.isAnimation){
									isSaveLoading = false;
									return;
								}
								
								mV_Note.setDrawingCacheEnabled(true);	
								final Bitmap bitmap = Bitmap.createBitmap(mV_Note.getDrawingCache());
								mV_Note.setDrawingCacheEnabled(false);
								
								final ImageView pageView = new ImageView(mContext);
								pageView.setImageBitmap(bitmap);
								((a_AwesomeNote)mContext).getRootLayout().addView(pageView, 
										new RelativeLayout.LayoutParams
										(
										android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
										android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT
										)
									);	
								pageView.setX((int)getNoteX());
								pageView.setY((int)getNoteY());
								
								SaveData();
								setNoteDateNShow(((t_Note)w_NoteList.mCA.getSubItem(g)));
								
								Handler mHandler = new Handler(){
									@Override
									public void handleMessage(Message msg)
									{
									
										mV_Note.setDrawingCacheEnabled(true);				
										final Bitmap bitmap2 = Bitmap.createBitmap(mV_Note.getDrawingCache());
										mV_Note.setDrawingCacheEnabled(false);
										
										
										((a_AwesomeNote)mContext).getRootLayout().removeView(pageView);
										if( mPreState == 1 ){
											mPageAni =  new PageAnimation2(mContext);
											mPageAni.setCreateBitmap(mV_Note.getWidth(),mV_Note.getHeight(), false);
											mPageAni.setXY((int)getNoteX(), (int)getNoteY());
											mPageAni.init(mContext, bitmap2, bitmap);
											mPageAni.startAnimation();
										}
										
										super.handleMessage(msg);
									}
								};
								mHandler.sendEmptyMessageDelayed(0, 0);

								mBtn_icon_docleft.setAlpha(1);
								mBtn_icon_docleft.setEnabled(true);
								
							}

							if( g >= 0 && getNotEventListCount(0,g - 1) == 0 ){
								mBtn_icon_docleft.setAlpha(0.3f);
								mBtn_icon_docleft.setEnabled(false);
							}else{
								mBtn_icon_docleft.setAlpha(1);
								mBtn_icon_docleft.setEnabled(true);
							}


							if( g < w_NoteList.mCA.getmSubList().size() && getNotEventListCount(g+1,w_NoteList.mCA.getmSubList().size()-1) == 0 ){
								mBtn_icon_docright.setAlpha(0.3f);
								mBtn_icon_docright.setEnabled(false);
							}else{
								mBtn_icon_docright.setAlpha(1);
								mBtn_icon_docright.setEnabled(true);
							}
							
							break;
						}
					}

					isSaveLoading = false;
				}
			}
			
			break;
		case R.id.btn_icon_doc_setting: // 설정
			
			isSaveNoteData = true;

			// From state 0 the state first moves to 1, and the popup index 6 is recorded instead
			// of the popup being shown directly.
			if(getState() == 0)
			{
				setState(1);
				isShowPopupIndex = 6;
			}
			else{
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_NOTESETTINGS, mBtn_icon_doc_setting, null);
			}
			
			break;
		case R.id.btn_icon_doc_attatch: //첨부파일
				
			isSaveNoteData = true;
			mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_ATTACHMENT, mBtn_icon_doc_attatch, null);
			break;
		case R.id.btn_icon_doc_trash: //휴지통

			// Same pattern as settings: from state 0 the index 8 is recorded instead of the delete
			// popup being shown.
			if(getState() == 0)
			{
				setState(1);
				isShowPopupIndex = 8;				
			}
			else{
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_DELETE_BUTTON, mBtn_icon_doc_trash, null);
			}
			break;
		
		
		case R.id.btn_done: // 완료하기

			isSaveNoteData = true;

			setState(1);

			break;
			
		case R.id.btn_check_priority:
			if(mNoteData != null)
			{
				if( mNoteData.getEditlock() == 1)
				{
					Toast tost = Toast.makeText( getContext(), R.string._31_04, Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.CENTER, 0, 0);
					tost.show();
				}
				else{
					mNoteData.setPriority(mNoteData.getPriority()+1);
					// Priority cycles through the image table. With 3 images the values go 0, 1,
					// 2, 0.
					if( mNoteData.getPriority() >= C.img_check_priority.length ) mNoteData.setPriority(0);
					
					((w_ImageOnlyButton)mBtn_check_priority).setImageResourcePressed(C.img_check_priority[mNoteData.getPriority()]);
					((w_ImageOnlyButton)mBtn_check_priority).setImageResourceNotPressed(C.img_check_priority[mNoteData.getPriority()]);
				}
				isSaveNoteData = true;
			}
			
			break;
		case R.id.not_due_date :
		case R.id.icon_d_quick2 :
		case R.id.set_due_date : // 날짜 지정
			
			isSaveNoteData = true;
		
			setState(1);
			hideKeyboard();
			isShowPopupIndex = 3;
			
			mNotDueDate.setVisibility(View.GONE);
			mSetDueDate.setVisibility(View.VISIBLE);
			
			mLayout_Body_Top.findViewById(R.id.todo_background_1).setVisibility(View.VISIBLE);
			if(getBgStatus() == 2) {
				((ImageView)mLayout_Body_Top.findViewById(R.id.todo_line)).setVisibility(View.GONE);
			}
			break;
		case R.id.w_note_diary : // 일기

			isSaveNoteData = true;
		
			setState(1);
			hideKeyboard();
			
			isShowPopupIndex = 4;

			break;
		case R.id.w_note_aniversary : // 기념일

			isSaveNoteData = true;
		
			setState(1);
			hideKeyboard();

			isShowPopupIndex = 5;
			break;
			
		case R.id.change_folder_icon:
		case R.id.btn_change_folder_icon: // folder 설정
			if( mNoteData != null )
			{
				if( mNoteData.getEditlock() == 1)
				{
					Toast tost = Toast.makeText( getContext(), R.string._31_04, Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.CENTER, 0, 0);
					tost.show();
				}
				else{
				
					setState(1);	
					isShowPopupIndex = 1;
		
				}
				isSaveNoteData = true;
			}
			break;
		case R.id.notelist_date:
		case R.id.btn_change_date_icon:

			if( mNoteData != null )
			{
				if( mNoteData.getEditlock() == 1)
				{
					Toast tost = Toast.makeText( getContext(), R.string._31_04, Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.CENTER, 0, 0);
					tost.show();
				}
				else{
				
					setState(1);
					isShowPopupIndex = 2;
					
				}	
				isSaveNoteData = true;
			}
			
			break;

		case R.id.btn_m_tag:

			if( mShowTag ){
				mLayout_Body_Tag.setVisibility(View.GONE);
				
				mShowTag = false;
				setState(1);
			}else{
				// The body scroll jumps to the top when tags are shown so the tag area is visible.
				mLayout_Body_Tag.setVisibility(View.VISIBLE);
				((ScrollView)this.findViewById(R.id.w_note_body_scroll)).setScrollY(0);
				mShowTag = true;
			}

			isSaveNoteData = true;
			
			break;
			
		case R.id.btn_popup_type_btn_layout:
		case R.id.btn_popup_type_btn:
			sethideNoteType();
			Integer index = 1;

			((a_AwesomeNote)mContext).mGlobal.mOutsideNewNote = false;
			
			setState(1);
			isShowPopupIndex = 10;
			break;
		}
	}
	private void setTheme(){
		switch(G.Config.getTheme()){
		default:
			return;
		}
	

	}
	
		
	@Override
	public boolean onLongClick(View v)
	{
		boolean rtn = false;
		switch (v.getId()) {
			case R.id.btn_icon_add: // +
				// While the side view is moving the popup is not shown, but the long click is
				// still consumed.
				if( !a_AwesomeNote.mIsSideMoveing ){
					((a_AwesomeNote)mContext).mGlobal.mOutsideNewNote=false;
					mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_NEW_NOTE, mBtn_icon_add, null);
				}
				rtn = true;
				break;
			default:
				break;
		}
		return rtn;
	}

	
	/**
	 * The range is inclusive at both ends. When index is greater than endIndex the loop does not
	 * run and 0 is returned, e.g. (0, -1) gives 0.
	 */
	public int getNotEventListCount( int index, int endIndex ){
		int cnt = 0;
		
		for( int i = index; i <= endIndex; i++ ){
			if(((t_Note)w_NoteList.mCA.getSubItem(i)).getNotetype() != 2){
				cnt++;
			}
		}
		
		return cnt;
		
	}
	
	public void setDocLeftRightButton(){

		
		// A note that is not yet saved has no place in the list, so both arrows are disabled.
		if(isNewNoteData){
			mBtn_icon_docright.setAlpha(0.3f);
			mBtn_icon_docright.setEnabled(false);
			mBtn_icon_docleft.setAlpha(0.3f);
			mBtn_icon_docleft.setEnabled(false);
			return;
		}

		// If the current note is not found in the list, the arrows keep their previous state.
		for( int g = 0; g < w_NoteList.mCA.getmSubList().size() ; g++){
			if( ((t_Note)w_NoteList.mCA.getSubItem(g)).getIdx() == mNoteData.getIdx() ){

				if( g >= 0 && getNotEventListCount(0,g - 1) == 0 ){
					mBtn_icon_docleft.setAlpha(0.3f);
					mBtn_icon_docleft.setEnabled(false);
				}else{
					mBtn_icon_docleft.setAlpha(1);
					mBtn_icon_docleft.setEnabled(true);
				}


				if( g < w_NoteList.mCA.getmSubList().size() && getNotEventListCount(g+1,w_NoteList.mCA.getmSubList().size()-1) == 0 ){
					mBtn_icon_docright.setAlpha(0.3f);
					mBtn_icon_docright.setEnabled(false);
				}else{
					mBtn_icon_docright.setAlpha(1);
					mBtn_icon_docright.setEnabled(true);
				}
				return;
			}
		}
	}

	
	public void openFolderSelect(){
		// The folder popup opens 100 ms later, outside the current click handling.
		new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				mPopup = new p_Note_Folder_Select(mContext, mChange_folder_icon_text , null); // 폴더 선택
				mPopup.show();

				
				super.handleMessage(msg);
			}
		}.sendEmptyMessageDelayed(0, 100);
	}
	
	public void openCreateDateSelect(){
		new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				
				mPopup2 = new p_Note_Edit_Creation_Date(mContext, mChange_date_icon_text , null); // 날자 선택
				mPopup2.show();
				
				
				super.handleMessage(msg);
			}
		}.sendEmptyMessageDelayed(0, 100);
	}
	
	/**
	 * Showing popups are dismissed and shown again so they are rebuilt for the new configuration.
	 */
	public void _onConfigurationChanged(){
		if( mPopup != null && mPopup.isShowing() ) {
			mPopup.dismiss();
			mPopup.show();
		}
		
		if( mPopup2 != null && mPopup2.isShowing() ){
			mPopup2.dismiss();
			mPopup2.show();
		}
	}
	
	public void setNoteDateNShow( t_Note data ){
		
		if( data != null ){
			
			// The view is reset before the new note's fields are read into it.
			ResetData(2);
			
			mIsStartCheck = true;
			
			isNewNoteData = false;
			isNewRecent = false;
			
			mNoteData = data;
			
			mNoteType = data.getNotetype();
			
			mNoteBg = mNoteData.getBgidx();
			
			// A negative background index means the background comes from the folder. -3 copies
			// background, font and font size from the folder's last theme, -2 picks a random
			// background, and any other value takes the folder's own index.
			if( mNoteData.getBgidx() < 0 ){
				if( G.App.mSelectFolderData.getBgidx() == -3 ){
					t_Note theme = mgr_Database.getLastFolderThemeToFolderIdx(G.App.mSelectFolderData.getIdx());
					mNoteBg = theme.getBgidx();
					mNoteData.setBgidx(theme.getBgidx());
					mNoteData.setFontidx(theme.getFontidx());
					mNoteData.setFontsize(theme.getFontsize());
				}
				else if(G.App.mSelectFolderData.getBgidx() == -2){
					// nextInt(17) yields 0 to 16.
					mNoteBg = new Random().nextInt(17);
					mNoteData.setBgidx(mNoteBg);
				}
				else{
					mNoteBg = G.App.mSelectFolderData.getBgidx();
					mNoteData.setBgidx(mNoteBg);
				}
			}

			_onUpdate();
			
			
			if( ((w_Tag)mLayout_Body_Tag).setTagData(mNoteData.getIdx()) ){ // tag 설정 div

				((w_Tag)mLayout_Body_Tag).setVisibility(View.VISIBLE);
			}
			
			((ImageView)findViewById(R.id.img_bg_doc)).setImageResource(C.img_note_bg[mNoteData.getBgidx()]);
			((EditText)mEdit_Title).setText( data.getTitle() != null ? data.getTitle() : "" );
			
			((TextView)mEdit_Title_Text).setText( data.getTitle() != null ? data.getTitle() : "" );
			
			// A folder index of 0 or less is looked up as folder 0.
			int FolderIdx = ( data.getFolderidx() > 0 ) ? data.getFolderidx() : 0;
			t_Folder tForder = mgr_Database.getFolderInfo(FolderIdx); 

			((TextView)findViewById(R.id.txt_notelist_foldername)).setText( tForder.getTitle() != null ? tForder.getTitle() : mContext.getString(R.string._05_06) ); // 폴더 타이틀
			
			setState(1);
			
			// Width in pixels: 1280 in landscape, 800 in portrait.
			final RelativeLayout.LayoutParams lp = 
					new RelativeLayout.LayoutParams(
							isLandscape() ? 1280: 800,
							RelativeLayout.LayoutParams.MATCH_PARENT);

			((RelativeLayout)findViewById(R.id.l_v_note)).setLayoutParams(lp);
			
			((a_AwesomeNote)mContext).mGlobal.mNewNoteType = data.getNotetype(); // note type 세팅
			
			readNoteData();
			
			setReadOnlyMode();
			
			// Cleared after loading, so filling the fields does not count as an unsaved change.
			isSaveNoteData = false;
			
			util.addNoteRecent(mContext, mNoteData, false);
			
		} // end if
	}
	
}
