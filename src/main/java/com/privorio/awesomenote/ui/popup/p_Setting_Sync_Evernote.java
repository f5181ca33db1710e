/*
 * Lets the user pick notes from a list and either export local notes to Evernote or import
 * Evernote notes, depending on the "isInput" intent extra. initListPage builds the page and fills
 * mData, either straight from the local database or through the mGetEvernoteDataRun worker, which
 * queries Evernote note metadata. mSetEvernoteDataHan then binds the list on the UI thread.
 * Tapping rows toggles list positions in mSelData, and the send button starts mInOutNoteRun, which
 * transfers each selected note and reports back through mSetProHan, mProStartStopHan and
 * mScreenOnFlagHan. Worker threads reach views only through these handlers, and they poll
 * mIsRunThread, which onPause clears, to stop early.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.privorio.awesomenote.db.mgr_SyncEvernote;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.util.util;
import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteMetadata;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.notestore.NotesMetadataList;
import com.evernote.edam.notestore.NotesMetadataResultSpec;
import com.evernote.edam.type.Note;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays") public class p_Setting_Sync_Evernote extends Activity implements OnClickListener
{
    /**
     * True when notes are imported from Evernote and false when local notes are exported; it
     * selects every title, string and branch below.
     */
    boolean mIsInput = false;
    private LayoutInflater mInflater = null;
    private FrameLayout mRootLayout;
    
	private ArrayList<t_Note> mData = new ArrayList<t_Note>();
	/**
	 * Keys are row positions in mData and values are the notes at those positions, so the map is
	 * only valid for the list it was built against; initListPage clears it whenever mData is
	 * rebuilt.
	 */
	private HashMap<Integer, t_Note> mSelData = new HashMap<Integer, t_Note>();
	private ListView mNoteList;
	private NoteListAdapter mListAdapter;
	private View mSortButton;
	private LinearLayout mProressLay;
	private p_Main_Bluetooth_Sortby mPopup;
	/**
	 * Sort keys chosen in the sort popup; they are passed to the local database query, and the
	 * remote list built here does not use them.
	 */
	private int mOrder1 = 0;
	private int mOrder2 = 0;
	
	private Context mContext;
	
	@Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
    	// The config is recreated when it or its data is missing, so the password checks below
    	// never dereference null.
    	if(G.Config == null) G.Config = new mgr_Config(this);
    	if(G.Config.getmData() == null) G.Config = new mgr_Config(this);
    	
    	// With a start password enabled, leaving this screen brings the main activity to the front
    	// (SINGLE_TOP and CLEAR_TOP) and marks it as returned home; mIsPassF is set true in
    	// onResume and not cleared anywhere in this class.
    	if(mIsPassF && G.Config.getmData().isPassword && G.Config.getmData().useStartPassword)
    	{
    		Intent intent = new Intent(this, a_AwesomeNote.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent); 
			a_AwesomeNote.mIsHome = true;
    	}
    	super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        mContext = this;
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        mRootLayout = new FrameLayout(this);
        mRootLayout.setLayoutParams( new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
     
		setContentView(mRootLayout);
        setContentView(mRootLayout);
        
        mIsInput = getIntent().getBooleanExtra("isInput", false);
        
        // Created before the list is built; mInOutNoteRun also recreates it if it is still null.
        mSyncDB = new mgr_SyncEvernote(mContext);
        initListPage();
    }
	
	@Override protected void onPause()
	{
		super.onPause();
		// Clearing the flag makes any running worker loop exit at its next check; the handler
		// message then drops the keep-screen-on flag.
		mIsRunThread = false;
		
		mScreenOnFlagHan.sendEmptyMessage(0);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		try
		{
			// mPopup stays null until the sort button is first pressed, and the empty catch
			// absorbs that case.
			mPopup.onUpdate();
		}
		catch (Exception e) { }
		super.onConfigurationChanged(newConfig);
	}
	
	private void initListPage()
    {
    	// Rebuilds the whole page on every call, including after a sort change, so views,
    	// listeners, data and selection all start fresh.
    	mRootLayout.removeAllViews();
    	
        View item = mInflater.inflate( R.layout.p_popupbase_bluetooth_list, null);
        if(!mIsInput) ((TextView)item.findViewById(R.id.popup_title)).setText(R.string._24_01);
        else ((TextView)item.findViewById(R.id.popup_title)).setText(R.string._25_07);
        
        if(!mIsInput) ((TextView)item.findViewById(R.id.status_text)).setText(R.string._24_02);
        else ((TextView)item.findViewById(R.id.status_text)).setText(R.string._25_08);
        
        if(!mIsInput) ((TextView)item.findViewById(R.id.btn_send)).setText(R.string._24_03);
        else ((TextView)item.findViewById(R.id.btn_send)).setText(R.string._25_09);
        
        mRootLayout.addView( item );
        
    	// Activity-level findViewById finds these views because item has just been added to
    	// mRootLayout, which is the content view.
    	mProressLay = (LinearLayout)findViewById(R.id.progressLay);
    	
    	View sort = findViewById(R.id.btn_arrow_bg_sort);
    	mSortButton = findViewById(R.id.btn_arrow_img_sort);
    	sort.setOnClickListener(this);
    	mSortButton.setOnClickListener(this);
    	
    	mNoteList = (ListView)findViewById(R.id.bluetooth_note_list);
        mNoteList.setTextFilterEnabled(false);
        
        findViewById(R.id.btn_send).setOnClickListener(this);
        mRootLayout.findViewById(R.id.btn_done).setOnClickListener(this);
        
        mData = new ArrayList<t_Note>();
        mData.clear();
        mSelData.clear();
        
        if(mIsInput)
        {
        	// Notes are fetched from Evernote in the background
        	mProressLay.setVisibility(View.VISIBLE);
        	new Thread(mGetEvernoteDataRun).start();
        }
        else
        {
        	// Local notes are queried synchronously with the current sort order, then the same
        	// handler as the import path binds them, so both modes share one binding step.
        	mData = mgr_Database.getNoteListByFolderIdx(0, mOrder1, mOrder2, 0, null, null, 0, 4369, null, null, false);
        	mSetEvernoteDataHan.sendEmptyMessage(0);
        }
    }
	
	@Override public void onBackPressed()
	{
		setResult(RESULT_OK);
		// A message with what 0 hides the transfer dialog if one is showing.
		mProStartStopHan.obtainMessage(0, R.string._26_10, 0).sendToTarget();
		super.onBackPressed();
	}
	
	@Override protected void onResume()
	{
		// Re-arms the worker run flag and cancels the main activity's pending password callback
		// while this screen is visible.
		mIsPassF = true;
		mIsRunThread = true;
		a_AwesomeNote.mPassHan.removeCallbacks(a_AwesomeNote.mPassRun);
		a_AwesomeNote.mIsHome = false;
		super.onResume();
	}
	
	protected AlertDialog loading;
	/**
	 * txt is a string resource for the first line and is skipped when 0 or less; txt2 picks the
	 * second line. The progress maximum is the selection size, so workers report indexes 0 to
	 * size-1.
	 */
	protected void setLoadingView(boolean isVisible, int txt, int txt2)
	{
		try
		{
			if(isVisible)
			{
				// Any previous dialog is dismissed first, so loading refers to at most one dialog.
				if (loading != null)
				{
					if (loading.isShowing()) loading.dismiss();
					loading = null;
				}
				
				String f1_txt = "";
				if(txt > 0) f1_txt = getString(txt);
				
				final LayoutInflater inflater = (LayoutInflater) p_Setting_Sync_Evernote.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View tView = inflater.inflate(R.layout.p_popupbase_bluetooth_progress, null, false);
				
				((TextView)tView.findViewById(R.id.txt1)).setText(f1_txt);
				
				mProgressNoteTitle = ((TextView)tView.findViewById(R.id.txt2));
				mSendProgress = ((ProgressBar)tView.findViewById(R.id.progress_bar));
				mSendProgress.setMax(mSelData.size());
				
				// The dialog is not cancelable, so the back key cannot dismiss it while a transfer
				// runs.
				AlertDialog.Builder b = new AlertDialog.Builder(this).setCancelable(false).setView(tView);
				loading = b.show();
				
				// txt2: -1 clears the note title, 0 shows mSendString, otherwise a string resource
				if(txt2 == -1)
				{
					mProgressNoteTitle.setText("");
				}
				else if(txt2 != 0)
				{
					mProgressNoteTitle.setText(txt2);
				}
				else if(txt2 == 0)
				{
					mProgressNoteTitle.setText(mSendString);
				}
			}
			else
			{
				if (loading != null)
				{
					if (loading.isShowing()) loading.dismiss();
					loading = null;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void finish()
	{
		super.finish();
	}
	
	@Override public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_done:
				a_AwesomeNote.mIsMapHome = false;
				setResult(RESULT_OK);
				finish();
				break;
				
			case R.id.btn_send:
				// With nothing selected the button does nothing. Otherwise the dialog opens with
				// arg2 -1, which leaves the title line empty until the first progress message.
				if(mSelData.size() > 0)
				{
					mProStartStopHan.obtainMessage(1, !mIsInput ? R.string._24_04 :  R.string._26_10, -1).sendToTarget();
					new Thread(mInOutNoteRun).start();
				}
				break;
				
			case R.id.btn_arrow_bg_sort:
			case R.id.btn_arrow_img_sort:
				// The popup reports the chosen sort order back in arg1 and arg2, and the list is
				// rebuilt with it.
				mPopup = new p_Main_Bluetooth_Sortby(mContext, mSortButton, mOrder1, mOrder2, new Handler()
				{
					@Override public void handleMessage(Message msg)
					{
						mOrder1 = msg.arg1;
						mOrder2 = msg.arg2;
						// While the remote list is still loading it is not fetched a second time.
						if(mIsInput && mProressLay.getVisibility() == View.VISIBLE) return;
						initListPage();
					}
				});
				mPopup.show();
				break;
		}
	}

	private mgr_SyncEvernote mSyncDB = null;
	private EvernoteSession mEvernoteSession;
	
	private boolean mIsPassF = true;
	private boolean mIsRunThread = true;
	private boolean mIsInOutNoteError = false;
	
	public TextView mProgressNoteTitle;
	public ProgressBar mSendProgress;
	public String mSendString = "";
	
	// A progress value beyond the selection size signals that the transfer is finished
	private Handler mSetProHan = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			try
			{
				// For example, with 3 selected notes the worker sends 0, 1 and 2 (each with a
				// title), then 4 (size+1). Since 3 >= 4 is false, that last value clears the
				// selection, redraws the rows and hides the dialog.
				if(mSelData.size() >= msg.what)
				{
					mSendProgress.setProgress(msg.what);
					
					if(msg.obj != null && msg.obj instanceof String)
					{
						String tStr = (String) msg.obj;
						mProgressNoteTitle.setText(tStr);
					}
				}
				else
				{
					mSelData.clear();
					mListAdapter.notifyDataSetChanged();
					mProStartStopHan.obtainMessage(0, 0, -1).sendToTarget();
				}
			}
			catch(Exception e) { }
		}
	};
	
	/**
	 * A nonzero what shows the dialog and zero hides it; arg1 and arg2 are forwarded as the text
	 * arguments.
	 */
	private Handler mProStartStopHan = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			if(msg.what != 0) setLoadingView(true, msg.arg1, msg.arg2);
			else setLoadingView(false, msg.arg1, msg.arg2);
		}
	};
	
	/**
	 * Runs off the UI thread and transfers every note in mSelData, exporting or importing
	 * depending on mIsInput.
	 */
	Runnable mInOutNoteRun = new Runnable()
	{
		@SuppressWarnings("unused")
		@Override public void run() 
		{
			mIsInOutNoteError = false;
			
			mScreenOnFlagHan.sendEmptyMessage(1);
			
			if(mSyncDB == null) mSyncDB = new mgr_SyncEvernote(mContext);
			if(mEvernoteSession == null) mEvernoteSession = ((G) getApplicationContext()).setupSession();
			
			// The database stays open for the whole transfer; every exit path below closes it and
			// sends size+1 so the dialog is dismissed.
			mSyncDB.openDB();
			
			int i = 0;
			String tAuthToken = "";
			NoteStore.Client tNoteStore = null;
			
			// Without a logged-in session the token stays empty and the note store stays null, and
			// both are passed on unchanged.
			if (mEvernoteSession != null && mEvernoteSession.isLoggedIn())
			{
				try
				{
					tAuthToken = mEvernoteSession.getAuthToken();
					tNoteStore = mEvernoteSession.createNoteStore();
				}
				catch (Exception e2) { }
			}
			
			// A snapshot of the selection, so UI-thread changes to mSelData do not affect the
			// loop; its order follows HashMap iteration, not necessarily list order.
			ArrayList<t_Note> tList = new ArrayList<t_Note>(mSelData.values());
			if(!mIsRunThread)
			{
				mSyncDB.closeDB();
				mSetProHan.sendEmptyMessage(tList.size()+1);
				mScreenOnFlagHan.sendEmptyMessage(0);
				return;
			}
			
			try
			{
				if(!mIsInput)
				{
					for(i=0; i<tList.size(); i++)
					{
						if(!mIsRunThread)
						{
							mSyncDB.closeDB();
							mSetProHan.sendEmptyMessage(tList.size()+1);
							mScreenOnFlagHan.sendEmptyMessage(0);
							return;
						}
						
						t_Note tNote = tList.get(i);
						if(tNote != null)
						{
							// The progress value is the loop index, sent before the note is
							// processed, so the bar shows how many notes have already finished.
							mSetProHan.obtainMessage(i, tNote.getTitle()).sendToTarget();
							
							Note tRetNote = mSyncDB.exportNote(tNote.getIdx(), tAuthToken, tNoteStore);
							// A null result counts as a failure: the exception skips the remaining
							// notes and the catch below marks the whole run as failed.
							if(tRetNote == null) throw new Exception();
							
							try { Thread.sleep(10); } catch (InterruptedException e) { }
						}
					}
				}
				else
				{
					for(i=0; i<tList.size(); i++)
					{
						if (!mIsRunThread)
						{
							mSyncDB.closeDB();
							mSetProHan.sendEmptyMessage(tList.size()+1);
							mScreenOnFlagHan.sendEmptyMessage(0);
							return;
						}
						
						t_Note tNote = tList.get(i);
						if (tNote != null)
						{
							mSetProHan.obtainMessage(i, tNote.getTitle()).sendToTarget();
							
							// mTempObj holds the NoteMetadata stored by mGetEvernoteDataRun; the
							// four true flags request the note content, resource data, recognition
							// and alternate data.
							Note tNote2 = tNoteStore.getNote(tAuthToken, ((NoteMetadata)tNote.mTempObj).getGuid(), true, true, true, true);
							
							mSyncDB.importNote(tNote2, tAuthToken, tNoteStore);
							
							try { Thread.sleep(10); } catch (InterruptedException e) { }
						}
					}
				}
			}
			catch(Exception e) 
			{ 
				// One failure ends the loop, and the flag picks the failure toast in
				// mScreenOnFlagHan.
				mIsInOutNoteError = true;
				e.printStackTrace();
			}
			mSyncDB.closeDB();
			mSetProHan.sendEmptyMessage(tList.size()+1);
			// Sending 2 clears keep-screen-on and shows the success or failure toast for the
			// current mode.
			mScreenOnFlagHan.sendEmptyMessage(2);
		}
	};
	
	/**
	 * Runs off the UI thread, appends one list entry per remote note to mData, then hands over to
	 * mSetEvernoteDataHan.
	 */
	Runnable mGetEvernoteDataRun = new Runnable()
	{
		@SuppressWarnings("unused")
		@Override public void run()
		{
			mScreenOnFlagHan.sendEmptyMessage(1);
			
			if(mEvernoteSession == null) mEvernoteSession = ((G) getApplicationContext()).setupSession();
			
			if(!mIsRunThread)
			{
				mScreenOnFlagHan.sendEmptyMessage(0);
				mSetEvernoteDataHan.sendEmptyMessage(0);
				return;
			}
			
			if (mEvernoteSession != null && mEvernoteSession.isLoggedIn())
			{
				mIsInOutNoteError = false;
				
				try 
				{
					String authToken = mEvernoteSession.getAuthToken();
					NoteStore.Client noteStore = mEvernoteSession.createNoteStore();
					
					NoteFilter tNoteFilter = new NoteFilter();
					NotesMetadataResultSpec tNotesMetadataResultSpec = new NotesMetadataResultSpec();

					tNotesMetadataResultSpec.setIncludeTitle(true);
					tNotesMetadataResultSpec.setIncludeNotebookGuid(true);
					tNotesMetadataResultSpec.setIncludeUpdated(true);
					tNotesMetadataResultSpec.setIncludeLargestResourceSize(true);

					// The empty filter applies no search criteria, and the request starts at
					// offset 0 and asks for up to Short.MAX_VALUE (32767) notes.
					NotesMetadataList tNList = noteStore.findNotesMetadata(authToken, tNoteFilter, 0, Short.MAX_VALUE, tNotesMetadataResultSpec);
					
					List<NoteMetadata> tNoteList = tNList.getNotes();
					for(NoteMetadata tNote : tNoteList)
					{						
						if(!mIsRunThread)
						{
							mScreenOnFlagHan.sendEmptyMessage(0);
							mSetEvernoteDataHan.sendEmptyMessage(0);
							return;
						}
						
						try 
						{
							// The app's own settings note is not listed
							if(tNote.getTitle().toLowerCase().indexOf("settings (awesome note)") == -1)
							{
								t_Note tLNote = new t_Note();
								
								tLNote.setTitle(tNote.getTitle());
								// "1" marks a note that has any resource, and the adapter shows
								// the image icon for any non-empty value.
								tLNote.setAttachinfo(tNote.getLargestResourceSize() > 0 ? "1" : "");
								
								Date tDate = new Date();
								tDate.setTime(tNote.getUpdated());
								
								// The summary holds the formatted update time, so each remote row
								// is shown in the two-line layout.
								tLNote.setSummary(util.getDateTimeFormatString(mContext, tDate) + "");
								
								tLNote.mTempObj = tNote;
								
								// mData is filled here on the worker thread; the adapter over it
								// is created only afterwards, in the handler.
								mData.add(tLNote);
							}
						} 
						catch (Exception e) 
						{ 
							// A failure on one note skips only that note.
							e.printStackTrace();
						}
					}
				} 
				catch (Exception e) 
				{
					mIsInOutNoteError = true;
					e.printStackTrace();
				}
			}
			
			// Both exits end here, after a failure as well, so the list is always bound and the
			// progress layout hidden.
			mScreenOnFlagHan.sendEmptyMessage(0);
			mSetEvernoteDataHan.sendEmptyMessage(0);
		}
	};
	
	Handler mSetEvernoteDataHan = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			try
			{
				// After a failed fetch an error toast is shown and the activity is finished.
				if(mIsInOutNoteError)
				{
					Toast.makeText(mContext, R.string._26_11, Toast.LENGTH_LONG).show();
					finish();
				}
				
				// A new adapter is created on every call, over whatever mData currently holds.
				mListAdapter = new NoteListAdapter(mContext, R.layout.p_popupbase_bluetooth_list_item, mData);
				mListAdapter.setItem(mData);
				mNoteList.setAdapter(mListAdapter);
				
				mNoteList.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{				
						// Tapping toggles the position in mSelData and shows or hides the row's
						// mark directly, without redrawing the list.
						if(mSelData.containsKey(position))
						{
							view.findViewById(R.id.item_next).setVisibility(View.INVISIBLE);
							mSelData.remove(position);
						}
						else
						{
							view.findViewById(R.id.item_next).setVisibility(View.VISIBLE);
							mSelData.put(position, mData.get(position));
						}
					}
				});
				
				mProressLay.setVisibility(View.GONE);
			}
			catch (Exception e) { }
		}
	};
	
	// 0: clear keep-screen-on, 2: clear and show the result toast, otherwise keep the screen on
	@SuppressLint("HandlerLeak") private Handler mScreenOnFlagHan = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			if(msg.what == 2)
			{
				try
				{
					((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				catch (Exception e1) { }
				
				try
				{
					// Chooses the export or import result message, each in a failure and a success
					// form.
					if(!mIsInput) Toast.makeText(mContext, mIsInOutNoteError ? R.string._24_05 : R.string._24_06, Toast.LENGTH_LONG).show();
					else Toast.makeText(mContext, mIsInOutNoteError ? R.string._26_11 : R.string._26_12, Toast.LENGTH_LONG).show();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			else if(msg.what != 0) 
			{
				try { ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }
				catch (Exception e) { }
			}
			else 
			{
				try { ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }
				catch (Exception e) { }
			}
		}
	};
	
	/**
	 * Draws the rows from the list it is given and shows a mark on rows whose position is
	 * selected.
	 */
	class NoteListAdapter extends ArrayAdapter<Object>
    {
    	private ArrayList<t_Note> item;
    	Context context;

    	public NoteListAdapter(Context context, int t_FrdLayoutID, ArrayList item)
		{
			super(context, t_FrdLayoutID, item);
			this.item = item;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final int itemposition = position;
			// A new row view is inflated on every call and convertView is ignored, so each row is
			// rebuilt from the note and from mSelData.
			View v = View.inflate(mContext, R.layout.p_popupbase_bluetooth_list_item, null);

			if (item != null)
			{
				if (item.get(itemposition).getAttachinfo() != null && !item.get(itemposition).getAttachinfo().equals(""))
				{
					((ImageView) v.findViewById(R.id.item_image)).setBackgroundResource(R.drawable.list_image);
				}
				else
				{
					((ImageView) v.findViewById(R.id.item_image)).setBackgroundResource(R.drawable.list);
				}

				// Note types 4, 3 and 1 replace the attachment icon chosen above; for type 1 the
				// icon depends on getChecked() equal to 1, and other types keep the attachment
				// icon.
				if (item.get(itemposition).getNotetype() == 4)
				{
					((ImageView) v.findViewById(R.id.item_image)).setBackgroundResource(R.drawable.list_diary);
				}
				else if (item.get(itemposition).getNotetype() == 3)
				{
					((ImageView) v.findViewById(R.id.item_image)).setBackgroundResource(R.drawable.list_aniv2);
				}
				else if (item.get(itemposition).getNotetype() == 1)
				{
					if (item.get(itemposition).getChecked() == 1)
					{
						((ImageView) v.findViewById(R.id.item_image)).setBackgroundResource(R.drawable.check_s_done);
					}
					else
					{
						((ImageView) v.findViewById(R.id.item_image)).setBackgroundResource(R.drawable.check_s_normal);
					}
				}

				// A non-empty summary switches the row to the two-line layout; otherwise only the
				// title is shown.
				if (item.get(itemposition).getSummary() != null && !item.get(itemposition).getSummary().equals(""))
				{
					v.findViewById(R.id.item_two_text_layout).setVisibility(View.VISIBLE);
					v.findViewById(R.id.item_text_one).setVisibility(View.GONE);

					((TextView) v.findViewById(R.id.item_text1)).setText(item.get(itemposition).getTitle());
					((TextView) v.findViewById(R.id.item_text2)).setText(item.get(itemposition).getSummary());
				}
				else
				{
					v.findViewById(R.id.item_two_text_layout).setVisibility(View.GONE);
					v.findViewById(R.id.item_text_one).setVisibility(View.VISIBLE);

					((TextView) v.findViewById(R.id.item_text_one)).setText(item.get(itemposition).getTitle());
				}

				View tIconView = v.findViewById(R.id.item_next);
				
				// The mark is restored from mSelData here, so selections survive scrolling even
				// though views are not reused.
				if(mSelData.containsKey(position)) tIconView.setVisibility(View.VISIBLE);
				else tIconView.setVisibility(View.INVISIBLE);
			}
			return v;
		}

		/**
		 * Replaces the adapter's own reference; the constructor already stores the same list.
		 */
		public void setItem(ArrayList item)
		{
			this.item = item;
		}
    }
}
