/*
 * Shows a selectable note list and copies the chosen notes to Google Drive, or, when started with
 * the "isInput" extra set to true, lists Drive documents and imports the chosen ones. onCreate
 * reads the mode and calls initListPage. In import mode a background thread pages through the
 * Drive file list and builds placeholder notes. In export mode notes come straight from
 * mgr_Database. Either way mSetEvernoteDataHan binds the adapter on the main thread, and row taps
 * toggle entries in mSelData. The send button opens a progress dialog and starts mInOutNoteRun,
 * which reports through mSetProHan. mIsRunThread, cleared in onPause, lets every worker loop stop
 * early.
 */
package com.privorio.awesomenote.ui.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.comm.mgr_Config;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.mgr_SyncGoogleDrive;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.util.util;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class p_Setting_Sync_GoogleDrive extends Activity implements View.OnClickListener {
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Config is rebuilt when either it or its data is null, so the password checks below never
		// dereference null.
		if(G.Config == null) G.Config = new mgr_Config(this);
		if(G.Config.getmData() == null) G.Config = new mgr_Config(this);
		if(mIsPassF)
		if(G.Config.getmData().isPassword && G.Config.getmData().useStartPassword)
		{
			// While state is saved with a start password active, the main activity is brought
			// forward (CLEAR_TOP|SINGLE_TOP) and mIsHome is set true.
			Intent intent = new Intent(this, a_AwesomeNote.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			a_AwesomeNote.mIsHome = true;
		}
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 
		mRootLayout = new FrameLayout(this);
		mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		
		setContentView(mRootLayout);
 
		setContentView(mRootLayout);
		
		// The "isInput" extra defaults to false, which selects export mode.
		mIsInput = getIntent().getBooleanExtra("isInput", false);
		mSyncDB = new mgr_SyncGoogleDrive(mContext);
		initListPage();
	}
	 
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing mIsRunThread makes a running worker return at its next check; message 0 drops
		// the keep-screen-on flag.
		mIsRunThread = false;
		mScreenOnFlagHan.sendEmptyMessage(0);
		 
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// mPopup stays null until the sort button is pressed, so a rotation before then throws
		// here and the exception is ignored.
		try {
			mPopup.onUpdate();
		}catch(Exception e) {

		}
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Rebuilds the whole page and reloads the data; it runs from onCreate and again after every
	 * sort choice, discarding any selection.
	 */
	private void initListPage() {
		mRootLayout.removeAllViews(); 
		
		
		View mView = mInflater.inflate(R.layout.p_popupbase_bluetooth_list, null);
		((TextView)mView.findViewById(R.id.popup_title)).setText(!mIsInput ? R.string._24_01 : R.string._25_07);
		((TextView)mView.findViewById(R.id.status_text)).setText(!mIsInput ? R.string._24_02 : R.string._25_08);
		((TextView)mView.findViewById(R.id.btn_send)).setText(!mIsInput ? R.string._24_03 : R.string._25_09);
		
		
		mRootLayout.addView(mView);
		

		// Lookups through the activity find these views because mView was just added to the
		// content root.
		mProressLay = (LinearLayout) findViewById(R.id.progressLay);
		 
		View tBackground = findViewById(R.id.btn_arrow_bg_sort);
		mSortButton = findViewById(R.id.btn_arrow_img_sort);
		
		 
			tBackground.setOnClickListener(this);
		mSortButton.setOnClickListener(this);
	 
		 
		mNoteList = (ListView) findViewById(R.id.bluetooth_note_list);
		mNoteList.setTextFilterEnabled(false);
		
		findViewById(R.id.btn_send).setOnClickListener(this);
		
		mRootLayout.findViewById(R.id.btn_done).setOnClickListener(this);
		
		mData = new ArrayList<t_Note>();
		mData.clear();
		// Selection keys are list positions, so they must be emptied whenever mData is replaced.
		mSelData.clear();
		if(mIsInput) {
			// The progress layout stays visible until mSetEvernoteDataHan hides it after the Drive
			// fetch.
			mProressLay.setVisibility(View.VISIBLE);
			new Thread(mGetGoogleDriveDataRun).start();
		}
		else {
			// The load runs on the UI thread using the current mOrder1/mOrder2 sort, and the
			// handler then binds the adapter from the message queue.
			mData = mgr_Database.getNoteListByFolderIdx(0, mOrder1, mOrder2, 0, null,null, 0, 4369, null,  null, false);
			mSetEvernoteDataHan.sendEmptyMessage(0);
		}
		 
		
	}
	 
	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		 
		// Message what 0 dismisses any progress dialog before the activity closes.
		mProStartStopHan.obtainMessage(0, R.string._26_10, 0).sendToTarget();
		 
		super.onBackPressed();
	}
	@Override
	protected void onResume() {
		mIsPassF = true;
		mIsRunThread = true;
		// Removes a pending mPassRun callback and clears mIsHome, so returning here does not leave
		// a home-state request pending.
		a_AwesomeNote.mPassHan.removeCallbacks(a_AwesomeNote.mPassRun);
		a_AwesomeNote.mIsHome = false;
		super.onResume();
	}
	 
	private Context mContext;
	 
	public TextView mProgressNoteTitle;
	 
	public ProgressBar mSendProgress;
	protected AlertDialog loading;
	
	/**
	 * With isVisible true, any existing dialog is dismissed and replaced by a new non-cancelable
	 * one. A msgResId of 0 or less leaves the message blank. For the title, -1 clears it, any
	 * other nonzero value is a string resource, and 0 uses mSendString.
	 */
	protected void setLoadingView(boolean isVisible, int msgResId , int titleResId) {
		try {
			
			
			if(isVisible) {
				if(loading != null) {
					if(loading.isShowing()) {
						loading.dismiss();
					}
					loading = null;
				}
				String msg = "";
				if(msgResId > 0) msg = getString(msgResId);
				
				View tView = View.inflate(this, R.layout.p_popupbase_bluetooth_progress, null);
				((TextView) tView.findViewById(R.id.txt1)).setText(msg);
				
				mProgressNoteTitle = ((TextView) tView.findViewById(R.id.txt2));
				
				mSendProgress = ((ProgressBar) tView.findViewById(R.id.progress_bar));
				
				// The bar's maximum is the selection size, so for three selected notes progress
				// runs from 0 to 3.
				mSendProgress.setMax(mSelData.size());
				
				
				loading = new AlertDialog.Builder(this)
				.setCancelable(false)
				.setView(tView)
				.show();
				
				if (titleResId == -1) {
					mProgressNoteTitle.setText("");
				}
				else if (titleResId != 0) {
					mProgressNoteTitle.setText(titleResId);
				}
				else if(titleResId == 0)
				mProgressNoteTitle.setText(mSendString);
			}
			else {
				if(loading != null) {
					if(loading.isShowing()) {
						loading.dismiss();
					}
					loading = null;
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
 
	public String mSendString = "";
	/**
	 * msg.what is either a row index or the completion sentinel size+1. With three selections the
	 * worker sends 0, 1 and 2 with titles, then 4; because 4 exceeds 3, that message ends the run.
	 */
	private Handler mSetProHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if(mSelData.size() >= msg.what) {
					mSendProgress.setProgress(msg.what);
					if(msg.obj != null && msg.obj instanceof String) {
						String tStr = (String) msg.obj;
						mProgressNoteTitle.setText(tStr);
					}
					 
	 
				}
				else {
	 
					// Emptying the selection and refreshing the adapter hides every row's check
					// icon before the dialog is dismissed.
					mSelData.clear();
					
					
					mListAdapter.notifyDataSetChanged();
					
					
					mProStartStopHan.obtainMessage(0, 0, -1).sendToTarget();
				}
			}catch(Exception e) {
				 		
			}
			
		}
	};
	private Handler mProStartStopHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A nonzero what shows the dialog; arg1 is the message resource and arg2 is the title
			// code passed to setLoadingView.
			if(msg.what != 0) {
				setLoadingView(true, msg.arg1, msg.arg2);
			}
			else {
				setLoadingView(false, msg.arg1, msg.arg2);
			}
		 }
	};
	boolean mIsInput = false;
	private LayoutInflater mInflater = null;
	private ArrayList<t_Note> mData = new ArrayList<t_Note>();
	/**
	 * Maps list position to the same t_Note object held in mData.
	 */
	private HashMap<Integer, t_Note> mSelData = new HashMap<Integer, t_Note>();
	private int mOrder1 = 0;
	private int mOrder2 = 0;
	 
  
	private View mSortButton;
	
	 
	 
	private p_Main_Bluetooth_Sortby mPopup;
	private FrameLayout mRootLayout;
	private mgr_SyncGoogleDrive mSyncDB = null;
	private boolean mIsPassF = true;
	private boolean mIsRunThread = true;
	@Override
	public void finish() {
		super.finish();
	}
	private LinearLayout mProressLay;
	
	private ListView mNoteList;
	
	private boolean mIsInOutNoteError = false;
	/**
	 * Runs on a worker thread. It keeps the screen on, snapshots the selected notes in HashMap
	 * value order, then exports or imports each one in turn.
	 */
	Runnable mInOutNoteRun = new Runnable() {
		public void run() {
	 	    mIsInOutNoteError = false;
			mScreenOnFlagHan.sendEmptyMessage(1);
			if(mSyncDB == null) mSyncDB = new mgr_SyncGoogleDrive(mContext);
			
			// The Drive service is rebuilt only when getRefreshToken returns a non-empty value;
			// otherwise the existing G.mDriveService is used.
			String accountName = ((G)mContext.getApplicationContext()).getRefreshToken();
			if (accountName != null && !accountName.equals("")) {
				G.mDriveService = ((G)mContext.getApplicationContext()).getDriveService(accountName);
			}
			
			mSyncDB.openDB();
			ArrayList<t_Note> tList = new ArrayList<t_Note>(mSelData.values());
			
			if(!mIsRunThread) {
				mSyncDB.closeDB(); 
				// The early-stop path still sends the sentinel so the dialog closes, and it sends
				// what 0 so no result toast appears.
				mSetProHan.sendEmptyMessage(tList.size()+1);
				mScreenOnFlagHan.sendEmptyMessage(0);
				return;
			}
			
			
			try {
				
				if(!mIsInput) {
					for(int i = 0; i < tList.size(); i++) {
						 if(!mIsRunThread) {
								mSyncDB.closeDB(); 
								mSetProHan.sendEmptyMessage(tList.size()+1);
								mScreenOnFlagHan.sendEmptyMessage(0);
								return;
							}
						 t_Note tNote = tList.get(i);
						 if(tNote != null) {
							 // Sends progress before the transfer, so the bar shows i, for example
							 // 0 while the first note is being exported.
							 mSetProHan.obtainMessage(i, tNote.getTitle()).sendToTarget();
							 
							 File tFile = mSyncDB.exportNote(tNote.getIdx(),G.mDriveService);
							 // A null export result is treated as a failure: the thrown exception
							 // reaches the catch, sets mIsInOutNoteError and skips all remaining
							 // notes.
							 if(tFile == null) {
								 throw new Exception(); 
							 }
							 try{
								
								 Thread.sleep(10);
							} catch (InterruptedException e) {

							}
							
							 
						 }
					}
				}else {
					for(int i = 0; i < tList.size(); i++) {
						 if(!mIsRunThread) {
							mSyncDB.closeDB(); 
							mSetProHan.sendEmptyMessage(tList.size()+1);
							mScreenOnFlagHan.sendEmptyMessage(0);
							return;
						 }
						 t_Note tNote = tList.get(i);
						 if(tNote != null) {
							 mSetProHan.obtainMessage(i, tNote.getTitle()).sendToTarget();
							 
							 // mTempObj holds the Drive File attached by mGetGoogleDriveDataRun.
							 // Only an exception from importNote marks an error.
							 File tNote2 = (File) tNote.mTempObj ;
							  
							 mSyncDB.importNote(tNote2);
							 
							 try{
								
								 Thread.sleep(10);
							} catch (InterruptedException e) {

							}
							 
							 
							 
						 }
					}
					
				 
				}
				
				 
			}catch(Exception e ) {
				mIsInOutNoteError = true;
				e.printStackTrace();
			}
		 	
			
			 
			// The normal end closes the database, sends the completion sentinel and sends what 2,
			// which clears the screen flag and shows a result toast.
			mSyncDB.closeDB(); 
			mSetProHan.sendEmptyMessage(tList.size()+1);
			mScreenOnFlagHan.sendEmptyMessage(2);
			
			
		}
	};
	/**
	 * Collects Drive documents whose mime type is the Google Docs type, page by page. Keying the
	 * map by file id drops duplicates across pages.
	 */
	Runnable mGetGoogleDriveDataRun = new Runnable() {
		public void run() {
			mScreenOnFlagHan.sendEmptyMessage(1);
			if(!mIsRunThread) {
				mScreenOnFlagHan.sendEmptyMessage(0);
				mSetEvernoteDataHan.sendEmptyMessage(0);
				return;
			}
			mIsInOutNoteError = false;
			try {
				String accountName = ((G)mContext.getApplicationContext()).getRefreshToken();
				if (accountName != null && !accountName.equals("")) {
				G.mDriveService = ((G)mContext.getApplicationContext()).getDriveService(accountName);
				Drive.Files.List request = G.mDriveService.files().list().setQ("mimeType = 'application/vnd.google-apps.document'");

				Map<String,File> driveFiles = new HashMap<String, File>();

				do {
					try {
						 if(!mIsRunThread) { 
								mScreenOnFlagHan.sendEmptyMessage(0);
								mSetEvernoteDataHan.sendEmptyMessage(0);
								return;
							}
						 
						// Each page's next token drives the do-while loop, which ends when the
						// token is null or empty.
						FileList files = request.execute();
						for(File file : files.getItems()) {
							if(!mIsRunThread) { 
								mScreenOnFlagHan.sendEmptyMessage(0);
								mSetEvernoteDataHan.sendEmptyMessage(0);
								return;
							}
							driveFiles.put(file.getId(), file);
						}
						request.setPageToken(files.getNextPageToken());
					} catch (Exception e) {
						mIsInOutNoteError = true;
						e.printStackTrace();
						// A failed page sets the error flag and clears the token, so paging stops
						// while files already gathered are kept.
						request.setPageToken(null);
					}
				} while (request.getPageToken() != null && request.getPageToken().length() > 0);
				for(File driveFile : driveFiles.values()) {
					
					if(!mIsRunThread) {
						mScreenOnFlagHan.sendEmptyMessage(0);
						mSetEvernoteDataHan.sendEmptyMessage(0);
						return;
					}
					
					// Trashed files are never listed.
					if(driveFile != null && !driveFile.getLabels().getTrashed()) {
					 
						
						String title = driveFile.getTitle();
						if(title == null) continue;

						// skip the settings backup document
						if(title.toLowerCase().indexOf("settings (awesome note)") == -1) {
							// Placeholder notes carry only a title, a formatted modified date as
							// summary and the Drive File, which the import step reads back.
							t_Note tLNote = new t_Note();
							tLNote.setTitle(driveFile.getTitle());
							Date tDate = new Date();
							 
								// getModifiedDate().getValue() gives epoch milliseconds, which
								// Date.setTime accepts directly.
								tDate.setTime(driveFile.getModifiedDate().getValue());
							tLNote.setSummary(""+ util.getDateTimeFormatString(mContext, tDate));

 
							tLNote.mTempObj = driveFile;
							mData.add(tLNote);
						}
					} 
				}
				
			}
			}catch(Exception e) {
				mIsInOutNoteError = true;
				e.printStackTrace();
			}
		 
			// Both the normal path and each early return send what 0 here and trigger the list
			// bind.
			mScreenOnFlagHan.sendEmptyMessage(0);
			mSetEvernoteDataHan.sendEmptyMessage(0);
			
		}
	};
	/**
	 * Inflates a fresh row on every call rather than reusing convertView. The icon first depends
	 * on whether getAttachinfo is non-empty, then note types 4, 3 and 1 replace it, and type 1
	 * also depends on getChecked() == 1.
	 */
	class NoteListAdapter extends ArrayAdapter<Object> { 
		private ArrayList<t_Note> item; 
		Context context;
		public NoteListAdapter(Context context, int resourceID, ArrayList item){ 
			super(context, resourceID, item); 
			this.item = item;
			this.context = context;
		} 
		@Override 
		public View getView(int position, View convertView, ViewGroup parent){
			 int itemposition = position;
			 View v = View.inflate(mContext, R.layout.p_popupbase_bluetooth_list_item, null);
				if(item != null){  
					if(item.get(itemposition).getAttachinfo() != null&&!item.get(itemposition).getAttachinfo().equals(""))
					{
						((ImageView)v.findViewById(R.id.item_image)).setBackgroundResource(R.drawable.list_image);
					}
					else
						((ImageView)v.findViewById(R.id.item_image)).setBackgroundResource(R.drawable.list);
					if(item.get(itemposition).getNotetype() == 4)
					{
						((ImageView)v.findViewById(R.id.item_image)).setBackgroundResource(R.drawable.list_diary);
					}
					else if(item.get(itemposition).getNotetype() == 3)
					{
						((ImageView)v.findViewById(R.id.item_image)).setBackgroundResource(R.drawable.list_aniv2);
					}
					else if(item.get(itemposition).getNotetype() == 1)
					{
						if(item.get(itemposition).getChecked() == 1)
							((ImageView)v.findViewById(R.id.item_image)).setBackgroundResource(R.drawable.check_s_done);
						else
							((ImageView)v.findViewById(R.id.item_image)).setBackgroundResource(R.drawable.check_s_normal);
					}
					// A non-empty summary switches to the two-line layout; Drive placeholders
					// always get one, because they carry a date.
					if(item.get(itemposition).getSummary() != null && !item.get(itemposition).getSummary().equals(""))
					{
						v.findViewById(R.id.item_two_text_layout).setVisibility(View.VISIBLE);
						v.findViewById(R.id.item_text_one).setVisibility(View.GONE);
						((TextView)v.findViewById(R.id.item_text1)).setText(item.get(itemposition).getTitle());
						((TextView)v.findViewById(R.id.item_text2)).setText(item.get(itemposition).getSummary());
					}
					else
					{
						v.findViewById(R.id.item_two_text_layout).setVisibility(View.GONE);
						v.findViewById(R.id.item_text_one).setVisibility(View.VISIBLE);
						((TextView)v.findViewById(R.id.item_text_one)).setText(item.get(itemposition).getTitle());
					}
					
					 View tIconView = (v.findViewById(R.id.item_next));
					// Check-icon visibility comes from mSelData by position, so recreated rows
					// keep their selection marks while scrolling.
					if(mSelData.containsKey(position)) {
						tIconView.setVisibility(View.VISIBLE);
					}
					else {
						tIconView.setVisibility(View.INVISIBLE);
						
					} 
				}
				return v; 

		} 
		
		public void setItem(ArrayList item) {
			this.item = item;
		}
	}
	Handler mSetEvernoteDataHan = new Handler() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			
			try { 
			// On a load error a toast is shown and finish is requested; the lines below still bind
			// the list.
			if(mIsInOutNoteError) {
				Toast.makeText(mContext,R.string._26_11, Toast.LENGTH_LONG).show();
				finish();
			}
			mListAdapter = new NoteListAdapter(mContext,R.layout.p_popupbase_bluetooth_list_item, mData);
			mListAdapter.setItem(mData);
			mNoteList.setAdapter(mListAdapter);
			mNoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	 			@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
	 				// A tap toggles the row: it removes or stores mData.get(position) under its
	 				// position and flips the icon in place.
	 				if(mSelData.containsKey(position)) {
						view.findViewById(R.id.item_next).setVisibility(View.INVISIBLE);
						mSelData.remove(position);
					}
					else {
						view.findViewById(R.id.item_next).setVisibility(View.VISIBLE);
						mSelData.put(position, mData.get(position));
					}
				 
				} 
			}); 
			 
			mProressLay.setVisibility(View.GONE);
			}catch(Exception e) {
				 
			}
		}
	};
	
	private NoteListAdapter mListAdapter = null;
	 
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_done:
			a_AwesomeNote.mIsMapHome = false;
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.btn_send:
			// Sending starts only with at least one selection. A title of -1 starts the dialog
			// blank until mSetProHan supplies note titles.
			if(mSelData.size() > 0) { 
				
				mProStartStopHan.obtainMessage(1, 
						(!mIsInput ? R.string._24_04: R.string._26_10)
						, -1).sendToTarget();
				new Thread(mInOutNoteRun).start();
			}
			break;
		case R.id.btn_arrow_bg_sort:
		case R.id.btn_arrow_img_sort:
			mPopup = new p_Main_Bluetooth_Sortby(mContext, mSortButton, mOrder1, mOrder2, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					 
					// The popup returns the chosen orders in arg1 and arg2. In import mode, while
					// loading is still visible, the orders are stored but the page is not rebuilt;
					// otherwise initListPage reloads, which refetches from Drive in import mode.
					mOrder1 = msg.arg1;
					mOrder2 = msg.arg2;
					if(mIsInput && mProressLay.getVisibility() == View.VISIBLE) return;
					initListPage();
				}
			});
			mPopup.show();
			break;
		}
	}
	 
	/**
	 * what 2 clears keep-screen-on and shows a toast picked by mode and mIsInOutNoteError; 0 only
	 * clears the flag; any other value, as sent by the workers with 1, sets it.
	 */
	private Handler mScreenOnFlagHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		 
				if(msg.what == 2) {
					try {
			        	  ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			        } catch (Exception e) { }
					 try {
						 if(!mIsInput)  
							 Toast.makeText(mContext, mIsInOutNoteError ? R.string._24_05 : R.string._24_06, Toast.LENGTH_LONG).show();
						 else
							 Toast.makeText(mContext, mIsInOutNoteError ? R.string._26_11 : R.string._26_12, Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(msg.what == 0) {
					try {
						((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					} catch (Exception e) { }
				}
				else {
					try {
						((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					} catch (Exception e) { }
				}
				 
		 
		}
	};
	
}
