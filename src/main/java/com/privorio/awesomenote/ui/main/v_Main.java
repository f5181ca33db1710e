package com.privorio.awesomenote.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_EventRepeatData;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.notelist.v_Side;
import com.privorio.awesomenote.ui.notelist.w_Calendar;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.awesomenote.ui.notelist.w_NoteList_View_Today;
import com.privorio.awesomenote.ui.notelist.w_Recent;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Sync_Select;
import com.privorio.awesomenote.ui.popup.p_Sync_Stop;
import com.privorio.awesomenote.ui.setting.ISyncService;
import com.privorio.awesomenote.ui.setting.SyncService;
import com.privorio.awesomenote.ui.setting.a_SettingMain;
import com.privorio.awesomenote.ui.setting.s_Sync_Evernote;
import com.privorio.base.b_View;
import com.evernote.client.oauth.android.EvernoteSession;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.drive.oauth.android.GoogleDriveOAuthActivity;

import java.util.Calendar;

/**
 * Expects _onInit to run before _onUpdate or any click, because _onInit binds the view fields that
 * the other methods use without null checks.
 */
public class v_Main extends b_View {
	/**
	 * Bound in _onInit, except mImgBookRightLay, which _onUpdate binds again on each update to
	 * attach the drag listener.
	 */
	private View mImgBookRightLay,mBtnIconSync,mBtnIconSyncProg,mBtn_calendar, mBtn_today, mBtn_icon_setup, mBtn_icon_edit;
	private TextView mTxt_Week, mTxt_Day, mTxt_Todo, mTxtSyncState;
	private G mGlobal;
	/**
	 * Fetched from the application object on first use. If it is still null, callers ask the
	 * application to start the service and skip their request for that call.
	 */
	private ISyncService mService;
	/**
	 * Kept after the stop popup opens so that _onUpdate can reposition it while it is still
	 * showing.
	 */
	private p_Sync_Stop mSyncStopPopup = null;
	SharedPreferences mPF;
	private EvernoteSession mEvernoteSession;
	/**
	 * Snapshot taken only in _onUpdate. mSyncStateHan keeps rescheduling itself while this is
	 * non-null and clears the status text once it is null.
	 */
	private String mIsSyncState;
	/**
	 * Assigned when the Google Drive auth activity is launched from the selection handler or from
	 * mSyncRetHan.
	 */
	private GoogleAccountCredential credential;
	public v_Main(Context context) {
		super(context);
	}
	
	@Override
	public void _onInit() {
		// Fills the parent in both directions so the home layout covers the whole container.
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		this.setView(R.layout.v_main);
		
		// Each button is routed to onClick below. The buttons this class touches again are also
		// kept in fields, by assigning them inside the call.
		this.setOnClickListener((View)findViewById(R.id.btn_sticky));												// 스티커메모 버튼
		this.setOnClickListener(mBtn_calendar = findViewById(R.id.btn_calendar));									// 달력 버튼
		this.setOnClickListener(mBtn_today = findViewById(R.id.btn_today));										// TodayNote 버튼
		this.setOnClickListener((View)findViewById(R.id.btn_book_cover));												// 전체목록 열기 버튼
		this.setOnClickListener((View)findViewById(R.id.btn_book_page));												// 미분류 버튼
		this.setOnClickListener(mBtn_icon_setup = findViewById(R.id.btn_icon_setup));								// 설정 버튼
		this.setOnClickListener(mBtn_icon_edit = findViewById(R.id.btn_icon_edit));									// 폴더 수정 버튼
		mTxt_Week = (TextView)findViewById(R.id.txt_main_week);
		mTxt_Day = (TextView)findViewById(R.id.txt_main_day);
		mTxt_Todo = (TextView)findViewById(R.id.txt_main_todo);
		mTxtSyncState = (TextView)findViewById(R.id.txt_sync_state);
		// Starts empty; mSyncStateHan fills it while a sync is running.
		mTxtSyncState.setText("");

		((TextView)findViewById(R.id.txt_main_all_note)).setText(
				getString(R.string._05_02_1)+"\n"+getString(R.string._05_02_2));

		// The sync button and its progress view must be bound before setSyncIconChange, which
		// dereferences both.
		this.setOnClickListener(mBtnIconSync = findViewById(R.id.btn_icon_sync));
		this.mBtnIconSyncProg=findViewById(R.id.btn_icon_sync_prog);
		this.setSyncIconChange();
		// Must follow the field assignments above, since it sets labels on those buttons.
		this.setContentDescription();

		this.updateNotesInfo();

		Calendar nowCla = Calendar.getInstance();
		// Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting 1 gives a 0-based
		// index. For example, Wednesday is 4, which reads C.DAY_OF_WEEK[3].
		mTxt_Week.setText(C.DAY_OF_WEEK[nowCla.get(Calendar.DAY_OF_WEEK)-1]);
		mTxt_Day.setText(nowCla.get(Calendar.DATE)+"");
		// Sunday and Saturday get their own date colors; every other day uses the default gray.
		if(nowCla.get(Calendar.DAY_OF_WEEK) == 1) {					// 일요일 고리 표시
			mTxt_Day.setTextColor(0xffcc3333);
		} else if(nowCla.get(Calendar.DAY_OF_WEEK) == 7) {			// 토요일 고리 표시
			mTxt_Day.setTextColor(0xff0072bc);
		} else {
			mTxt_Day.setTextColor(0xff555555);
		}
		this.updateTodoNoteCount();
	}

	/**
	 * Sets the sync button's icon and the progress spinner from the running state that isSyncRun
	 * returns and from the saved "SyncDefault" choice. The spinner is visible and animating only
	 * while a sync runs.
	 */
	public void setSyncIconChange(){
		// Preferences are loaded on first use because several entry points, including the
		// handlers, can reach this before any other method loads them.
		if(mPF == null) mPF = G.getPreferences(mContext);

		String isSyncState;
		isSyncState = this.isSyncRun();
		int resIcon;
		// INVISIBLE rather than GONE keeps the spinner's space, so the layout does not shift when
		// a sync starts.
		if(isSyncState!=null) mBtnIconSyncProg.setVisibility(View.VISIBLE);
		else                 mBtnIconSyncProg.setVisibility(View.INVISIBLE);

		boolean isSyncErr = false;
		String strDesc;
		// The selection handlers store 1 after an Evernote start and 2 after a Google Drive start.
		// The value 0 means no choice has been saved yet.
		int nDefaultSelector = mPF.getInt("SyncDefault", 0);
		switch(nDefaultSelector) {
			case 1: { // evernote
				if(isSyncState != null) resIcon = R.drawable.icon_sync_evernote_on;
				else
				if(isSyncErr) 			 resIcon = R.drawable.btn_icon_sync_evernote_error;
				else					 resIcon = R.drawable.btn_icon_sync_evernote;
			}break;
			case 2: { // google
				if(isSyncState != null) resIcon = R.drawable.icon_sync_google_on;
				else
				if(isSyncErr) 			 resIcon = R.drawable.btn_icon_sync_google_error;
				else					 resIcon = R.drawable.btn_icon_sync_google;
			}break;
			// With no saved default, only a running state of "10000" or "11000" selects a service
			// icon. Any other state, or no state, gets the generic sync icon.
			default : {
				if(isSyncState != null){
					if(isSyncState.equals("10000")) {
						resIcon = R.drawable.icon_sync_evernote_on;
					} else if(isSyncState.equals("11000")) {
						resIcon = R.drawable.icon_sync_google_on;
					} else {
						resIcon = R.drawable.btn_icon_sync;
					}
				} else {
					resIcon = R.drawable.btn_icon_sync;
				}
			}break;
		}
		// The accessibility label is the same text for every icon choice.
		strDesc = mContext.getString(R.string._100_04);

		// The running state overrides the saved default. For example, with SyncDefault 1 and state
		// "11000", the switch picks the Evernote icon, and this block replaces it with the Google
		// "on" icon.
		if(isSyncState != null){
			if(isSyncState.equals("10000")) {
				resIcon = R.drawable.icon_sync_evernote_on;
			} else if(isSyncState.equals("11000")) {
				resIcon = R.drawable.icon_sync_google_on;
			}
		}
		mBtnIconSync.setBackgroundResource(resIcon);
		mBtnIconSync.setContentDescription(strDesc);

		// Cleared first so that repeated calls restart a single animation, and so that the spinner
		// stops once the sync is idle.
		mBtnIconSyncProg.clearAnimation();
		if(isSyncState!=null) {
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.loading);
			mBtnIconSyncProg.startAnimation(animation);
		}
	}

	/**
	 * Returns the state string the service reports for request 10100, or null when no sync counts
	 * as running.
	 */
	public String isSyncRun(){
		String isSyncState = "";
		if(mGlobal == null) {
			// The application object is cast to G and cached for later service lookups.
			mGlobal = (G)mContext.getApplication();
		}
		if(mService == null) {
			mService = mGlobal.getSyncService();
		}
		if(mService != null)
		{
			try {
				isSyncState = mService.onService(10100);
			} catch (RemoteException e) {
				// A failed remote call is treated as idle.
				isSyncState = "";
				e.printStackTrace();
			}
		} else {
			// If the service is not available yet, this call asks for it to start and falls
			// through with "", so the method reports idle this time.
			mGlobal.startSyncService();
		}
		// null, "0" and whitespace-only replies all mean idle. For example, "  " becomes "" after
		// spaces are removed, so the method returns null.
		if(isSyncState==null || isSyncState.equals("0") || isSyncState.replaceAll(" ","").equals(""))
			return null;
		else return isSyncState;
	}
	/**
	 * Accessibility labels for the icon-only buttons. The button fields must already be assigned
	 * by _onInit.
	 */
	public void setContentDescription(){
		mBtn_icon_setup.setContentDescription(getString(R.string._07_01));// icon_setup
		mBtn_icon_edit.setContentDescription(getString(R.string._21_10));// icon_edit
		mBtn_today.setContentDescription(getString(R.string._109_03));					// btn_today
		mBtn_calendar.setContentDescription(getString(R.string._109_01));					// btn_calendar
	}
	/**
	 * Runs on each refresh of the home view. It reattaches the drag target, reapplies the
	 * background, and redraws the sync icon. It also takes the mIsSyncState snapshot and starts
	 * the status poller when a sync is running.
	 */
	@Override
	public void _onUpdate() {
		mImgBookRightLay=findViewById(R.id.btn_book_right_lay);
		// The drop zone on the book's right side accepts notes dragged from the lists; see
		// mBookItemDL.
		mImgBookRightLay.setOnDragListener(mBookItemDL);
		this.setTheme();
		this.setSyncIconChange();
		this.mIsSyncState = isSyncRun();
		if(mIsSyncState!=null)
			mSyncStateHan.sendEmptyMessage(0);
		// Moves an already open stop popup to match the current layout.
		if(mSyncStopPopup!=null && mSyncStopPopup.isShowing())
			mSyncStopPopup.onRePosition();
	}
	
	public void setTheme() {
		// The background resource index comes from the configuration and is applied as a repeating
		// image.
		setRepeatBackImage(findViewById(R.id.main_backimage), G.Config.getMainBackgroundImgageResIdx());
	}
	
	@Override
	public void onClick(View view) {
		Handler han;
		
		int id =  view.getId();
		switch(id) {
			case R.id.btn_sticky:			// 스티커 버튼 클릭시
				// Clears focus and hides the keypad first, so that the layout can settle before
				// the delayed check below.
				if(mContext != null && mContext.getCurrentFocus() != null) mContext.getCurrentFocus().clearFocus();
				a_AwesomeNote.aNoteHideKeyPad(mContext);
					// After 200 ms, the quick memo is shown only when the note view's state is 3,
					// or when it is 4 and the side view's state is outside the excluded set. In
					// landscape only side state 1 is excluded; in portrait 0, 1 and 3 are. For
					// example, portrait with note state 4 and side state 2 shows it, and landscape
					// with side state 1 does not.
					new Handler() {
						@Override
						public void handleMessage(Message msg) {

							int noteState = a_AwesomeNote.getNoteView().getState();
							int sideState = a_AwesomeNote.getSideViewState();
							boolean ishan = false;

							if(noteState == 4) {
								if(isLandscape()){
									switch(sideState){
										case 1:
											ishan = false;
											break;
										default: ishan = true; break;
									}
								}else {
									switch (sideState) {
										case 0:
										case 1:
										case 3:
											ishan = false;
											break;
										default: ishan = true; break;
									}
								}
							} else if(noteState == 3) {
								ishan = true;
							}else ishan = false;
							if(ishan) {
								a_AwesomeNote.showQuickMemo();
							}
						}
					}.sendEmptyMessageDelayed(0, 200);

				break;
			case R.id.btn_calendar:
				w_NoteList.mIsTodoToday = false;
				w_NoteList.mIsTodayTitle = true;
				a_AwesomeNote.getSideView().changeState(v_Side.Action.STATE_OPEN_CALENDAR);
				a_AwesomeNote.getSideView().findViewById(R.id.icon_calenadar).setBackgroundResource(R.drawable.btn_icon_calendar_on);
				// Only the visible calendar, horizontal or vertical, is scrolled to today and
				// redrawn. If neither is visible, the keypad is hidden instead.
				if(a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h).getVisibility() == View.VISIBLE) {
					((w_Calendar)a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h)).moveCalendarToday();		// 캘린더 스크롤
					((w_Calendar)a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h)).contentDraw();	// 캘린더에 노트표시
				} else if(a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v).getVisibility() == View.VISIBLE){
					((w_Calendar)a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v)).moveCalendarToday();		// 캘린더 스크롤
					((w_Calendar)a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v)).contentDraw();	// 캘린더에 노트표시
				} else {
					a_AwesomeNote.aNoteHideKeyPad(mContext);
				}

				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).settingView();
				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).setTitleTab(2);
				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(16);
				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).setOrderNView();
				// showNotes selects folder -1 and reloads the list again with DataSet(17) after
				// the DataSet(16) above.
				showNotes(-1);

				break;
			case R.id.btn_today:
				// Leaves list edit mode before switching lists, so the new list does not open in
				// edit mode.
				if(w_NoteList.mIsListEdit)
					((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).listeditOnOff(false);
				
				// The keypad is kept only when the current selection is already folder -1 with
				// list view mode 2. Every other case hides it.
				if(!(G.App.mSelectFolder == -1
						&& G.App.mAllNNocaFolder.getListviewmode() == 2
						)
				) {
					a_AwesomeNote.aNoteHideKeyPad(mContext);	// 키보드 내림
				}

				w_NoteList.mIsTodayTitle = true;
				w_NoteList.mIsTodoToday = true;

				a_AwesomeNote.getSideView().changeState(v_Side.Action.STATE_CLOSE_CALENDAR);
				a_AwesomeNote.getSideView().findViewById(R.id.icon_calenadar).setBackgroundResource(R.drawable.btn_icon_calendar);

				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(16);			// today todo 노트 목록
				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).setOrderNView();
				// Sets folder -1 and reloads the list. The today header image and its count are
				// set after this, so the reload does not reset them.
				showNotes(-1);
				((ImageView)a_AwesomeNote.getSideView().findViewById(R.id.note_list_top)).setImageResource(R.drawable.folder_today);
				((w_NoteList_View_Today)a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_today)).updateCount();

				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).settingView();

				break;
			
			case R.id.btn_book_page:
				w_NoteList.mIsTodoToday = false;
				w_NoteList.mIsTodayTitle = false;
				// Swaps the list header from the plain or today title to the all-notes title
				// layout.
				a_AwesomeNote.getSideView().findViewById(R.id.txt_notelist_title).setVisibility(GONE);
				a_AwesomeNote.getSideView().findViewById(R.id.layout_title_today).setVisibility(GONE);
				a_AwesomeNote.getSideView().findViewById(R.id.layout_title_allnotes).setVisibility(VISIBLE);
				if(w_NoteList.mIsListEdit)
					((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).listeditOnOff(false);
				
				// Hides the keypad only when actually switching to folder -2, the uncategorized
				// folder counted in updateNotesInfo.
				if(G.App.mSelectFolder != -2) a_AwesomeNote.aNoteHideKeyPad(mContext);	// 키보드 내림
					showNotes(-2);
					((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).settingView();
					((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).SetAllNoteCategory(false);
				break;
			
			case R.id.btn_book_cover:
				w_NoteList.mIsTodoToday = false;
				w_NoteList.mIsTodayTitle = false;
				a_AwesomeNote.getSideView().findViewById(R.id.txt_notelist_title).setVisibility(GONE);
				a_AwesomeNote.getSideView().findViewById(R.id.layout_title_today).setVisibility(GONE);
				a_AwesomeNote.getSideView().findViewById(R.id.layout_title_allnotes).setVisibility(VISIBLE);

				if(w_NoteList.mIsListEdit)
					((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).listeditOnOff(false);
				
				// As with the book page button, the keypad is hidden only when switching away from
				// another folder.
				if(G.App.mSelectFolder != -1) a_AwesomeNote.aNoteHideKeyPad(mContext);
					showNotes(-1);	// 전체목록 열기
					((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).settingView();
					((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).SetAllNoteCategory(true);
				break;
			
			case R.id.btn_icon_setup:			// 설정 버튼 클릭시
				// mIsSettingsDD stays true for one second after settings opens; the handler below
				// then resets it.
				a_AwesomeNote.mIsSettingsDD = true;
				a_AwesomeNote.mIsPassView = false;
				mContext.startActivity(new Intent(mContext, a_SettingMain.class));
				han = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						a_AwesomeNote.mIsSettingsDD = false;
					}
				};
				han.sendEmptyMessageDelayed(0, 1000);
				break;

			case R.id.btn_icon_sync:			// 동기화 버튼 클릭시
				// The result decides between starting a sync (idle) and offering to stop one
				// (running).
				String isSyncState = this.isSyncRun();
				if(mGlobal != null) {
					// mGlobal is set by isSyncRun just above. Registering mSyncRetHan lets the
					// sync results and auth requests come back to this view.
					mGlobal.setServiceRetHan(mSyncRetHan);
				}
				if(isSyncState==null) {
					if(mPF == null) mPF = G.getPreferences(mContext);
					int nDefaultSelector = mPF.getInt("SyncDefault", 0);
					// A saved Evernote choice starts immediately when the session is logged in.
					// Otherwise it opens the Evernote setup screen with request code 20008.
					if(nDefaultSelector==1) { // last select is evernote .
						mEvernoteSession = mGlobal.setupSession();
						if(mEvernoteSession.isLoggedIn()) {
							startEvernoteSyncStart();
						} else {
							Intent intent = new Intent();
							intent.setClass(mContext, s_Sync_Evernote.class);
							a_AwesomeNote.mIsPassView = false;
							mContext.startActivityForResult(intent, 20008);
							a_AwesomeNote.mIsMapHome = false;
						}
					} else if(nDefaultSelector==2) { // last select is google drive.
						String accoutName = ((G) mContext.getApplicationContext()).getAccountName();
						// A missing or empty account name sends the user to the Drive OAuth
						// activity with request code 1001 instead of starting.
						if (accoutName == null || accoutName.equals("")) // no selected account
						{
							mContext.startActivityForResult(new Intent(mContext,
								GoogleDriveOAuthActivity.class), 1001);
						} else {
							startGoogleDriveSyncStart();
						}
					} else {
						// With no saved choice, a popup lets the user pick a service. Its two
						// handlers save the choice only when the start can go ahead.
						new p_Sync_Select(mContext, null, new d_EventRepeatData("", "", mSelectSyncEvernoteHan, mSelectSyncGoogledriveHan)).show();
					}
				} else {
					// Anchored at the sync button, with mStopSyncHan as the stop callback. The
					// field is kept for repositioning in _onUpdate.
					mSyncStopPopup = new p_Sync_Stop(mContext,view,mStopSyncHan);
					mSyncStopPopup.show();
				}
				break;
			
			case R.id.btn_icon_edit:
				// Resizing is turned off before the folder edit popup opens anchored at the edit
				// button.
				a_AwesomeNote.setViewResize(false);
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_FOLDER_EDIT, mBtn_icon_edit, null);

				break;

			default:
				break;
		}
	}
	 
	@Override
	public boolean onLongClick(View v) {
		// Long clicks are not consumed, so normal long-press handling continues.
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Repositions open popups on each measure pass, before this view's own measurement, so
		// they follow size and rotation changes.
		mgr_Popup.rePosition();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Makes the given folder index the current selection, with -1 for all notes and -2 for
	 * uncategorized in the callers here. It then clears the folder list selection, reloads the
	 * side note list and the recent list, and redraws any visible calendar.
	 */
	public void showNotes(int mSelectFolder) {
		G.App.mSelectFolder = mSelectFolder;
		// The folder data is always the combined folder, whichever index is chosen.
		G.App.mSelectFolderData = G.App.mAllNNocaFolder;
		((w_FolderList) a_AwesomeNote.getMainView().findViewById(R.id.folder_list_items)).selViewNull();
		((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(17);
		((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).setOrderNView();
		((w_Recent)a_AwesomeNote.getMainView().findViewById(R.id.w_recent)).updateRecentList();
		// Two separate checks, so that each calendar that is visible, horizontal or vertical, gets
		// redrawn and scrolled to today.
		if(a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h).getVisibility() == View.VISIBLE) {
			((w_Calendar)a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h)).contentDraw();	// 캘린더에 노트표시
			((w_Calendar)a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h)).moveCalendarToday();	// 캘린더 스크롤
		}
		if(a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v).getVisibility() == View.VISIBLE) {
			((w_Calendar)a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v)).contentDraw();	// 캘린더에 노트표시
			((w_Calendar)a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v)).moveCalendarToday();	// 캘린더 스크롤
		}
		try {
			// Errors while refreshing the quick note are ignored, so the list switch still
			// completes.
			w_NoteList.getQNote().updateQNote();
		}catch(Exception e){}
	}

	public void updateNotesInfo() {

		int UserNoteCount = 0;
		int NoCategoryNoteCount = 0;
		try {
			UserNoteCount = mgr_Database.getNoteListByFolderCount(-1);	// 사용자 처리한 전체 노트수 가져오는 쿼리
			NoCategoryNoteCount = mgr_Database.getNoteListByFolderCount(-2);	// 미분류 노트수 가져오는 쿼리
		} catch(Exception e) {
			UserNoteCount = 0;
		}
		// The side view and its list may not exist yet during startup, so the counts are pushed to
		// them only when both are found.
		if(a_AwesomeNote.getSideView() != null) {
			if((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list) != null) {
				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).SetAllNoteCount(UserNoteCount);
				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).SetNoCategoryCount(NoCategoryNoteCount);
			}
		}
		( (TextView)findViewById(R.id.txt_book_left)).setText(UserNoteCount+"");
		final TextView mTxt_book_right = (TextView)findViewById(R.id.txt_book_right);
		final RelativeLayout.LayoutParams RL = (RelativeLayout.LayoutParams)mTxt_book_right.getLayoutParams();
		final ImageButton mBtnBookPage=(ImageButton)findViewById(R.id.btn_book_page);
		final FrameLayout.LayoutParams FL = (FrameLayout.LayoutParams)mBtnBookPage.getLayoutParams();

		// Margins in pixels grow with the digit count, so the number and the page button fit. For
		// example, 7 places the text at 281 and the button at 34, 42 uses 283 and 44, and 0 clears
		// the text and sets the button to 18. A count of 10000 or more matches no branch and
		// leaves the previous text and margins.
		if(NoCategoryNoteCount <= 0) {
			mTxt_book_right.setText("");
			FL.leftMargin=18;
			mBtnBookPage.setLayoutParams(FL);
		} else if(NoCategoryNoteCount < 10) {
			RL.leftMargin=281;
			mTxt_book_right.setLayoutParams(RL);
			mTxt_book_right.setText(NoCategoryNoteCount+"");
			FL.leftMargin=34;
			mBtnBookPage.setLayoutParams(FL);
		} else if(NoCategoryNoteCount < 100) {
			RL.leftMargin=283;
			mTxt_book_right.setLayoutParams(RL);
			mTxt_book_right.setText(NoCategoryNoteCount+"");
			FL.leftMargin=44;
			mBtnBookPage.setLayoutParams(FL);
		} else if(NoCategoryNoteCount < 1000) {
			RL.leftMargin=287;
			mTxt_book_right.setLayoutParams(RL);
			mTxt_book_right.setText(NoCategoryNoteCount+"");
			FL.leftMargin=58;
			mBtnBookPage.setLayoutParams(FL);
		} else if(NoCategoryNoteCount < 10000) {
			RL.leftMargin=287;
			mTxt_book_right.setLayoutParams(RL);
			mTxt_book_right.setText(NoCategoryNoteCount+"");
			FL.leftMargin=66;
			mBtnBookPage.setLayoutParams(FL);
		}
		
		// Refreshes the weekday, date and weekend color, so the home screen stays current when it
		// is updated on a later day.
		Calendar nowCla = Calendar.getInstance();
		mTxt_Week.setText(C.DAY_OF_WEEK[nowCla.get(Calendar.DAY_OF_WEEK)-1]);
		mTxt_Day.setText(nowCla.get(Calendar.DATE)+"");
		
		if(nowCla.get(Calendar.DAY_OF_WEEK) == 1) {					// 일요일 고리 표시
			mTxt_Day.setTextColor(0xffcc3333);
		} else if(nowCla.get(Calendar.DAY_OF_WEEK) == 7) {			// 토요일 고리 표시
			mTxt_Day.setTextColor(0xff0072bc);
		} else {
			mTxt_Day.setTextColor(0xff555555);
		}
		
		updateTodoNoteCount();
	}
	
	public void updateTodoNoteCount() {
		
		// todo 노트 카운트
		int TodoCount=0;
		try {
			// A failed query leaves the count at 0, which is shown as the empty state.
			TodoCount = mgr_Database.getTodoNoteCount(G.Config.getmData().notiType);
		}catch(Exception e){
			e.printStackTrace();
		}
		mTxt_Todo.setText(TodoCount + "");
		if(TodoCount <= 0) {
			((ImageView)findViewById(R.id.img_main_todo)).setBackgroundResource(R.drawable.m_todayno_icon);
			mTxt_Todo.setTextColor(getResources().getColor(R.color.gray));
		} else {
			((ImageView)findViewById(R.id.img_main_todo)).setBackgroundResource(R.drawable.m_today_icon);
			mTxt_Todo.setTextColor(Color.parseColor("#000000"));
		}
	}
	
	/**
	 * Runs when Evernote is picked in the selection popup. It saves SyncDefault 1 and starts only
	 * when the session is already logged in. Otherwise it opens the Evernote setup screen and
	 * leaves the saved choice unchanged.
	 */
	private Handler mSelectSyncEvernoteHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mEvernoteSession = mGlobal.setupSession();
			if(mEvernoteSession.isLoggedIn()) {
				if(mPF == null) mPF = G.getPreferences(mContext);
				mPF.edit().putInt("SyncDefault", 1).apply();
				startEvernoteSyncStart();
			} else {
				Intent intent = new Intent();
				intent.setClass(mContext, s_Sync_Evernote.class);
				a_AwesomeNote.mIsPassView = false;
				mContext.startActivityForResult(intent, 20008);
				a_AwesomeNote.mIsMapHome = false;
			}
		}
	};
	/**
	 * Runs when Google Drive is picked in the selection popup. It saves SyncDefault 2 and starts
	 * only when an account name is stored. Otherwise it builds a Drive-scope credential and opens
	 * the OAuth activity with request code 1001.
	 */
	private Handler mSelectSyncGoogledriveHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mPF == null) mPF = G.getPreferences(mContext);
			String accoutName = ((G) mContext.getApplicationContext()).getAccountName();
			if(accoutName==null || accoutName.equals("")) {
				credential = GoogleAccountCredential.usingOAuth2(mContext, "https://www.googleapis.com/auth/drive");
				a_AwesomeNote.mIsPassView = false;
				mContext.startActivityForResult(new Intent(mContext, GoogleDriveOAuthActivity.class), 1001);
				a_AwesomeNote.mIsMapHome = false;
			} else {
				mPF.edit().putInt("SyncDefault", 2).apply();
				startGoogleDriveSyncStart();
			}
		}
	};


	/**
	 * Sends request 10000 to the service, the same code that setSyncIconChange and mSyncRetHan
	 * match as the string "10000". The icon is redrawn before the request, so it still reflects
	 * the state from before the start.
	 */
	public void startEvernoteSyncStart(){
		setSyncIconChange();
		if(mGlobal == null) {
			mGlobal = (G)mContext.getApplication();
		}
		if(mService == null) {
			mService = mGlobal.getSyncService();
		}
		if(mService != null)
		{
			try {
				mService.onService(10000);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			// If the service is not running yet, the start request is dropped for this call and
			// only the service start is requested.
			mGlobal.startSyncService();
		}
		// The poller keeps polling only if mIsSyncState was non-null at the last _onUpdate.
		// Otherwise it just clears the status text once.
		mSyncStateHan.sendEmptyMessage(0);
	}
	/**
	 * Same flow as the Evernote start, but with request 11000, which the state checks match as
	 * "11000".
	 */
	public void startGoogleDriveSyncStart(){
		setSyncIconChange();
		if(mGlobal == null) {
			mGlobal = (G)mContext.getApplication();
		}
		if(mService == null) {
			mService = mGlobal.getSyncService();
		}
		if(mService != null)
		{
			try {
				mService.onService(11000);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			mGlobal.startSyncService();
		}
		mSyncStateHan.sendEmptyMessage(0);
	}

	/**
	 * Callback from the stop popup. It clears SyncService.isRunSync before sending request 12000,
	 * so the flag is already false when the service handles the stop.
	 */
	private Handler mStopSyncHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setSyncIconChange();
			if(mGlobal == null) {
				mGlobal = (G)mContext.getApplication();
			}
			if(mService == null) {
				mService = mGlobal.getSyncService();
			}
			if(mService != null)
			{
				try {
					SyncService.isRunSync = false;
					mService.onService(12000);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				mGlobal.startSyncService();
			}
		}
	};
	
	/**
	 * Polls the service's status text with request 10300, shows it, and reschedules itself every
	 * 2500 ms. Polling ends at the first message handled while mIsSyncState is null.
	 */
	private Handler mSyncStateHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mIsSyncState!=null) {
				String sss = "";
				if(mGlobal == null) {
					mGlobal = (G)mContext.getApplication();
				}
				if(mService == null) {
					mService = mGlobal.getSyncService();
				}
				if(mService != null)
				{
					try {
						sss = mService.onService(10300);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					mGlobal.startSyncService();
				}
				// An empty string is shown when the service is missing or the call fails.
				setSyncText(sss);
				sendEmptyMessageDelayed(0, 2500);
			} else setSyncText("");
		}
	};

	/**
	 * Receives the service results once onClick has registered it. Codes 20001 to 20003 show an
	 * OK/cancel message chosen by the current sync kind. 20009 and 20010 reopen the Evernote or
	 * Drive sign-in.
	 */
	public Handler mSyncRetHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 20001:
					case 20002:
					case 20003: {
							String isSyncState = mGlobal.getNowSync();
							// The popup needs an anchor view in the activity. A zero-size view
							// with a fixed id is added to the content once and reused on later
							// results.
							View tView =  mContext.findViewById(1234567891);
							if(tView==null) {
								tView =  new View(mContext);
								tView.setId(1234567891);
								mContext.addContentView(tView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							}
							if (isSyncState != null && isSyncState.equals("10000")) {
								mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL, tView,
										new d_OkCancelData(getString(R.string._104_22), getString(R.string._104_23), null)
								);
							} else if (isSyncState != null && isSyncState.equals("11000")) {
								mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL, tView,
										new d_OkCancelData(getString(R.string._104_22), getString(R.string._158_02), null)
								);
							} else {
								mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_OK_CANCEL, tView,
										new d_OkCancelData(getString(R.string._104_22), getString(R.string._104_39), null)
								);
							}
						}
						break;
					default:
						break;
				}
			}catch (Exception e){e.printStackTrace();}
			try {
				if (msg.what == 20009) {
					// The icon is refreshed first, so the spinner stops before the sign-in screen
					// opens.
					setSyncIconChange();
					Intent intent = new Intent();
					intent.setClass(mContext, s_Sync_Evernote.class);
					a_AwesomeNote.mIsPassView = false;
					mContext.startActivityForResult(intent, 20008);
					a_AwesomeNote.mIsMapHome = false;
				}else if (msg.what == 20010) {
					setSyncIconChange();
					credential = GoogleAccountCredential.usingOAuth2(mContext, "https://www.googleapis.com/auth/drive");
					mContext.startActivityForResult(new Intent(mContext, GoogleDriveOAuthActivity.class), 1001);
				}
			}catch (Exception e){}
		}
	};
	
	/**
	 * Errors from setting the text are caught and printed, so a poll never throws out of the
	 * handler.
	 */
	public void setSyncText(String txt) {
		try{mTxtSyncState.setText(txt);}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Drop target on the book's right side. It shows the highlight image while a drag is over it,
	 * and on drop it moves the dragged note to folder index 0 and refreshes.
	 */
	private View.OnDragListener mBookItemDL  = new View.OnDragListener() {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			// v = target, event = event cur dispatch,
			switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					// The highlight stays hidden when a drag starts, until the drag enters this
					// view.
					v.findViewById(R.id.item_drag_image).setVisibility(View.GONE);
					break;
				case DragEvent.ACTION_DRAG_ENTERED:

					v.findViewById(R.id.item_drag_image).setVisibility(View.VISIBLE);
					break;
				case DragEvent.ACTION_DRAG_EXITED:

					v.findViewById(R.id.item_drag_image).setVisibility(View.GONE);
					break;
				case DragEvent.ACTION_DROP:		// drop 된 후

					// The local state is the dragged view, and its tag holds the t_Note. A drag
					// without that view or without a tag is ignored.
					final View shadowView = (View) event.getLocalState();		// view 객체
					if(shadowView != null) {
						final t_Note noteObj = (t_Note)shadowView.getTag();		// 객체로 저장한 noteobj 읽음
						if(noteObj != null) {
							// The folder index is changed on the note object first, then written
							// to the database, then the screens are refreshed.
							noteObj.setFolderidx(0);
							mgr_Database.updateNoteWithNoteData(noteObj);
							a_AwesomeNote.aNoteRefresh(5, true);
						}
					}
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					v.findViewById(R.id.item_drag_image).setVisibility(View.GONE);
					break;

			} // end switch
			// Returning true, including for ACTION_DRAG_STARTED, keeps this view receiving the
			// later events of the drag.
			return true;
		}
	};
}
