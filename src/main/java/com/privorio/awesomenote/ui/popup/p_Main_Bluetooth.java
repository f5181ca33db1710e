/*
 * Lets the user pick a note and send it over Bluetooth, and restores notes received from another
 * device, through the shared _CommBluetoothService singleton. onCreate hands mUIHandler to the
 * service, starts listening, and makes the device discoverable unless the service is in state 3.
 * mUIHandler handles numeric codes that drive the device dialog, the progress dialog and the
 * restore path. Every progress show or hide goes through mProStartStopHan, where what 0 hides the
 * dialog and any other value shows it. Sending builds one byte array of the note title followed by
 * the exported file and hands it to the service on a worker thread.
 */
package com.privorio.awesomenote.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.comm.bluetooth._CommBluetooth;
import com.privorio.awesomenote.comm.bluetooth._CommBluetoothService;
import com.privorio.awesomenote.comm.bluetooth.dlg_BT_Transfer;
import com.privorio.awesomenote.comm.mgr_Bluetooth;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class p_Main_Bluetooth extends Activity implements View.OnClickListener {

	private Context mContext;
	private FrameLayout mRootLayout;
	private LayoutInflater mInflater = null;

	private NoteListAdapter mListAdapter;
	private ListView mNoteList;
	private View mSelectView;
	private TextView mStatusText;
	
	private p_Main_Bluetooth_Sortby mPopup;
	private View mSortButton;

	/**
	 * Notes shown in the list. Each initListPage replaces it with a fresh query, so mSelectIndex
	 * refers to positions in the current result.
	 */
	private ArrayList<t_Note> mData = new ArrayList<t_Note>();

	/**
	 * Sort keys passed to the note query; set from the sort popup's arg1 and arg2.
	 */
	private int mOrder1 = 0;
	private int mOrder2 = 0;

	private PowerManager.WakeLock mWakeLock;
	private mgr_Bluetooth mMgr_BT = new mgr_Bluetooth();
	private boolean mIsPassF = true;
	/**
	 * Position of the chosen row, or -1 when nothing is chosen; sending requires it to be 0 or
	 * more.
	 */
	private int mSelectIndex = -1;
	/**
	 * Title of the note being sent. Its bytes prefix the payload, and it is the progress dialog
	 * title in mode 0.
	 */
	public String mSendString = "";
	/**
	 * True for 500 ms after a send fails (codes 31 and 33); while it is set, the send button is
	 * ignored.
	 */
	public boolean isSendDelay = false;
	/**
	 * These point into the latest progress dialog and are replaced each time setLoadingView shows
	 * one, so codes 37 and 38 update only that dialog.
	 */
	public TextView mProgressNoteTitle;
	public ProgressBar mSendProgress;
	private Boolean mIsProgressbarShow;
	public _CommBluetoothService mCommBT;
	private dlg_BT_Transfer mDlg_BT_Transfer;

	/**
	 * At most one progress dialog is kept, because showing a new one dismisses the old.
	 */
	protected AlertDialog loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mRootLayout = new FrameLayout(this);
		mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mRootLayout);
		setContentView(mRootLayout);
		setTheme(android.R.style.Theme_Holo_Light_NoActionBar);

		// Order matters: initBT must assign mCommBT before startBTServer and getState read it.
		initBT();
		startBTServer();
		if (mCommBT.getState() != 3)
			showDlg_BT_Transfer();
		// The full wake lock taken here is released in onDestroy.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "AwesomeNote");
		mWakeLock.acquire();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mPopup != null) {
			mPopup.onUpdate();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Rebuilds the list page from scratch: inflates the layout into the root frame, wires the
	 * sort, send and done buttons, and queries the notes again with mOrder1 and mOrder2. It runs
	 * on request 1 with OK, on code 22, after a successful restore and after each sort change.
	 */
	private void initListPage() {
		mRootLayout.removeAllViews();
		View view = mInflater.inflate(
				R.layout.p_popupbase_bluetooth_list,
				null);
		mRootLayout.addView(view);

		View sort = findViewById(R.id.btn_arrow_bg_sort);
		mSortButton = findViewById(R.id.btn_arrow_img_sort);
		sort.setOnClickListener(this);
		mSortButton.setOnClickListener(this);

		mStatusText = (TextView)findViewById(R.id.status_text);
		mNoteList = (ListView) findViewById(R.id.bluetooth_note_list);
		mNoteList.setTextFilterEnabled(false);

		View btnSend = findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);

		mData = mgr_Database.getNoteListByFolderIdx(0, mOrder1, mOrder2, 0,
				null, null, 0, 0x1111, null, null, false);
		mListAdapter = new NoteListAdapter(mContext,
				R.layout.p_popupbase_bluetooth_list_item, mData);
		mListAdapter.setItem(mData);
		mNoteList.setAdapter(mListAdapter);

		mNoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only one row shows the item_next marker, so it is hidden on the previously
				// chosen row before being shown on the tapped one.
				if (mSelectView != null)
					mSelectView.findViewById(R.id.item_next).setVisibility(
							View.INVISIBLE);
				view.findViewById(R.id.item_next).setVisibility(View.VISIBLE);
				mSelectIndex = position;
				mSelectView = view;
			}

		});
		mRootLayout.findViewById(R.id.btn_done).setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Request 1 with OK reloads the list. Request 3 closes the screen if cancelled; otherwise
		// it opens the device dialog and starts discovery, the same steps as code 39.
		switch (reqCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				initListPage();
			}
			break;
			
		case 2:
			if (resultCode != RESULT_OK) {
				Toast.makeText(mContext,
						mContext.getString(R.string._152_05),
						Toast.LENGTH_SHORT).show();
				finish();
			}
			
		case 3:
			if (resultCode == RESULT_CANCELED) {
				finish();
			} else {
				mDlg_BT_Transfer = new dlg_BT_Transfer(mContext, mBtnHandler);	
				mDlg_BT_Transfer.setCancelable(true);
				mDlg_BT_Transfer.show();
				mCommBT.startDiscovery();
			}
			break;
		}
	}

	/**
	 * Restores a received file named by code 30. On success (any what except -1) the list is
	 * rebuilt so the new note appears, and code 36 hides progress and shows the restored title. On
	 * -1 a toast is shown and what 0 hides the progress dialog.
	 */
	private void BTReceiver(String FileName) {
		
		mMgr_BT.restoreBluetoothFile(FileName, mContext, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what!=-1)
				{
					initListPage();
					mUIHandler.sendEmptyMessage(36);
				}
				else
				{
					Toast.makeText(mContext, mContext.getString(R.string._26_11), Toast.LENGTH_SHORT).show();
					mProStartStopHan.obtainMessage(0, R.string._24_04, 0).sendToTarget();	
				}	
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the lock taken in onCreate. finish also calls stop, so stop runs on both paths.
		mWakeLock.release();
		mCommBT.stop();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Hides any progress dialog before the default back handling closes the screen.
		setResult(RESULT_OK);
		mProStartStopHan.obtainMessage(0, R.string._26_10, 0).sendToTarget();

		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Resets the app's shared flags and cancels a pending mPassRun on a_AwesomeNote.mPassHan.
		// Then it starts listening again if the service state is 0.
		mIsPassF = true;
		a_AwesomeNote.mPassHan.removeCallbacks(a_AwesomeNote.mPassRun);
		a_AwesomeNote.mIsHome = false;
		
		
		startBTServer();
		
		super.onResume();
	}

	/**
	 * Shows or hides the single progress dialog. When showing, it first dismisses any existing
	 * dialog and takes the message from resId only if resId is positive. SendorRecev values other
	 * than 0 and 1 leave the title empty. Exceptions are printed and swallowed, so loading may
	 * stay null after a failed show.
	 */
	protected void setLoadingView(boolean view, int resId, int SendorRecev) {
		try {
			if (view) {
				if (loading != null) {
					if (loading.isShowing()) {
						loading.dismiss();
					}
					loading = null;
				}
				String message = "";
				if (resId > 0) {
					message = getString(resId);
				}
				View loadingView = View.inflate(this,
						R.layout.p_popupbase_bluetooth_progress, null);
				((TextView) loadingView.findViewById(R.id.txt1))
						.setText(message);
				mProgressNoteTitle = ((TextView) loadingView
						.findViewById(R.id.txt2));
				mSendProgress = ((ProgressBar) loadingView
						.findViewById(R.id.progress_bar));
				loading = new AlertDialog.Builder(this).setCancelable(false)
						.setView(loadingView).show();
				// 노트 제목을 바로 보여준다: 1이면 전송 중인 제목, 0이면 보내는 노트 제목.
				if (SendorRecev == 1) {
					mProgressNoteTitle.setText(_CommBluetooth.mTitleString);
				}
				if (SendorRecev == 0) {
					mProgressNoteTitle.setText(mSendString);
				}
			}

			else {
				if (loading != null) {
					if (loading.isShowing()) {
						loading.dismiss();
					}
					loading = null;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes progress requests: what 0 hides the dialog, and any other value shows it with arg1 as
	 * the message resource and arg2 as the title mode. For example, obtainMessage(1,
	 * R.string._24_04, 0) shows it titled with mSendString.
	 */
	private Handler mProStartStopHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 0)
				setLoadingView(true, msg.arg1, msg.arg2);
			else
				setLoadingView(false, msg.arg1, msg.arg2);
		}
	};

	/**
	 * Handles the codes of the handler given to the service in initBT, plus 33 and 36, which this
	 * class posts itself. Two switches run in turn: the first hides progress for 13, 21, 24, 25
	 * and 31, and the second does each code's own work. So 13 and 24 ask to hide twice, and the
	 * second request finds loading null and does nothing.
	 */
	public Handler mUIHandler = new Handler() {		
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 13:
			case 21:
			case 24:
			case 25:
			case 31:
				mProStartStopHan.obtainMessage(0, R.string._26_10, 0)
				.sendToTarget();
				break;
			}			
			switch (msg.what) {
			case 10:
				
				// Codes 10, 14 and 15 set the device dialog's title. 14 and 15 also refresh its
				// list with the devices found so far.
				mDlg_BT_Transfer.setTitle(mContext.getString(R.string._152_07));
				break;
				
			case 13:
				mProStartStopHan.obtainMessage(0, R.string._26_10, 0)
						.sendToTarget();
				break;
							
			case 14:
				mDlg_BT_Transfer.setTitle(mContext.getString(R.string._152_08));
				mDlg_BT_Transfer.updateDeviceList(mCommBT.getSearchDevices());
				break;
				
			case 15:
				mDlg_BT_Transfer.setTitle(mContext.getString(R.string._152_09));
				mDlg_BT_Transfer.updateDeviceList(mCommBT.getSearchDevices());
				break;
				
			// Code 22 loads the note list and closes the device dialog.
			case 22:
				initListPage();
				if (mDlg_BT_Transfer != null)
				{
					mDlg_BT_Transfer.dismiss();
				}
				break;
				
			case 24:
				mProStartStopHan.obtainMessage(0, R.string._26_10, 0)
						.sendToTarget();
				break;
				
			case 25:
				if (mDlg_BT_Transfer != null)
				{
					mDlg_BT_Transfer.updateDeviceList();
				}
				break;	

			case 30:
				BTReceiver((String) msg.obj);
				break;

			case 31:
			// Send failure: hides progress, shows a toast, and blocks the send button for 500 ms
			// with a one-shot handler that clears isSendDelay.
			case 33:
				mProStartStopHan.obtainMessage(0, R.string._24_04,
						0).sendToTarget();
				Toast.makeText(mContext, mContext.getString(R.string._24_06),
						Toast.LENGTH_SHORT).show();

				isSendDelay = true;
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						isSendDelay = false;
					}
				}.sendEmptyMessageDelayed(0, 500);
				break;
				
			// 34 shows progress titled with the outgoing note (mode 0); 35 titles it with
			// _CommBluetooth.mTitleString (mode 1).
			case 34:
				mProStartStopHan.obtainMessage(1, R.string._24_04, 0)
				.sendToTarget();
				break;
				
			case 35:
				mProStartStopHan.obtainMessage(1, R.string._26_10, 1)
				.sendToTarget();
				break;
				
			case 36:
				mProStartStopHan.obtainMessage(0, R.string._26_10, 0)
						.sendToTarget();
				mStatusText.setText(mContext.getString(R.string._35_08, mMgr_BT.mRestoreTitle));
				Toast.makeText(mContext, mContext.getString(R.string._26_12),
						Toast.LENGTH_SHORT).show();
				break;
				
			case 37:
				// arg1 is the progress bar value; the code is ignored until a progress dialog has
				// been created.
				if (mSendProgress != null)
					mSendProgress.setProgress(msg.arg1);
				break;
			case 38:
				if (mProgressNoteTitle != null)
					mProgressNoteTitle.setText(_CommBluetooth.mTitleString);
				break;
				
			case 39:
				mDlg_BT_Transfer = new dlg_BT_Transfer(mContext, mBtnHandler);
				mDlg_BT_Transfer.setCancelable(true);
				mDlg_BT_Transfer.show();
				mCommBT.startDiscovery();
				break;
				
			case 100:
				// Code 100 closes the device dialog and the screen; finish also stops the service.
				if (mDlg_BT_Transfer != null)
				{
					mDlg_BT_Transfer.dismiss();
				}
				
				finish();
				break;
			}
		}
	};
	/**
	 * Click handler given to the device dialog. Connect makes the device discoverable again unless
	 * the service is in state 3; cancel closes the dialog and the screen.
	 */
	private View.OnClickListener mBtnHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_connect:
				if (mCommBT.getState() != 3) {
					showDlg_BT_Transfer();
				}
					
				break;
			case R.id.btnCancel:
				if (mDlg_BT_Transfer != null)
				{
					mDlg_BT_Transfer.dismiss();
				}
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads a file under C.BLUETOOTH_DATA_PATH into an array sized from available() at open time.
	 * Returns null if the file cannot be opened; other read errors and close errors are swallowed.
	 */
	public byte[] FileToByte(String filename) {
		byte[] bytes = null;
		File fileCacheItem = new File(C.BLUETOOTH_DATA_PATH + filename);
		FileInputStream getFile = null;
		BufferedInputStream isBuff = null;
		try {
			getFile = new FileInputStream(fileCacheItem);

			isBuff = new BufferedInputStream(getFile);

			int len = getFile.available();
			bytes = new byte[len];
			// The loop ends only when read returns -1 at end of stream.
			while ((isBuff.read(bytes)) >= 0) {
			}

		}

		catch (Exception e) {
		} finally {
			try {
				isBuff.close();
				getFile.close();
			} catch (Exception e2) {
			}
		}
		return bytes;

	}

	@Override
	public void finish() {
		// Stops the service on every finish path (done, cancel, code 100, cancelled request 3),
		// not only in onDestroy.
		mCommBT.stop();
		super.finish();
	}

	/**
	 * Each call to getView inflates a fresh row and ignores convertView, so the item_next marker
	 * set on a tapped row is not carried into rebuilt rows.
	 */
	class NoteListAdapter extends ArrayAdapter<Object> {

		private ArrayList<t_Note> item;
		Context context;

		public NoteListAdapter(Context context, int textViewResourceId,
				@SuppressWarnings("rawtypes") ArrayList item) {
			super(context, textViewResourceId, item);
			this.item = item;
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v;
			int itemposition = position;
			v = View.inflate(mContext,
					R.layout.p_popupbase_bluetooth_list_item, null);

			// The attachment sets list_image, otherwise list. Types 4, 3 and 1 then override it,
			// so a type 4 note with an attachment shows the diary icon.
			if (item != null) {
				if (item.get(itemposition).getAttachinfo() == null
						|| item.get(itemposition).getAttachinfo().equals(""))
					((ImageView) v.findViewById(R.id.item_image))
							.setBackgroundResource(R.drawable.list);
				else
					((ImageView) v.findViewById(R.id.item_image))
							.setBackgroundResource(R.drawable.list_image);

				if (item.get(itemposition).getNotetype() == 4)
					((ImageView) v.findViewById(R.id.item_image))
							.setBackgroundResource(R.drawable.list_diary);
				else if (item.get(itemposition).getNotetype() == 3)
					((ImageView) v.findViewById(R.id.item_image))
							.setBackgroundResource(R.drawable.list_aniv2);
				else if (item.get(itemposition).getNotetype() == 1) {
					if (item.get(itemposition).getChecked() == 1)
						((ImageView) v.findViewById(R.id.item_image))
								.setBackgroundResource(R.drawable.check_s_done);
					else
						((ImageView) v.findViewById(R.id.item_image))
								.setBackgroundResource(R.drawable.check_s_normal);
				}

				// A null or empty summary shows a single title line; otherwise the two-line layout
				// shows the title and the summary.
				if (item.get(itemposition).getSummary() == null
						|| item.get(itemposition).getSummary().equals("")) {
					v.findViewById(R.id.item_two_text_layout).setVisibility(
							View.GONE);
					v.findViewById(R.id.item_text_one).setVisibility(
							View.VISIBLE);

					((TextView) v.findViewById(R.id.item_text_one))
							.setText(item.get(itemposition).getTitle());
				} else {
					v.findViewById(R.id.item_two_text_layout).setVisibility(
							View.VISIBLE);
					v.findViewById(R.id.item_text_one).setVisibility(View.GONE);
					((TextView) v.findViewById(R.id.item_text1))
							.setText(item.get(itemposition).getTitle());
					((TextView) v.findViewById(R.id.item_text2))
							.setText(item.get(itemposition).getSummary());
				}

			}
			return v;
		}

		public void setItem(ArrayList item) {
			this.item = item;
		}
	}

	@Override
	public void onClick(View v) {
		// Done clears a_AwesomeNote.mIsMapHome and returns OK. Sort opens the popup with the
		// current keys, and its handler stores arg1 and arg2 and rebuilds the list.
		switch (v.getId()) {
		case R.id.btn_done:
			a_AwesomeNote.mIsMapHome = false;
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.btn_arrow_bg_sort:
		case R.id.btn_arrow_img_sort:
			mPopup = new p_Main_Bluetooth_Sortby(mContext, mSortButton,
					mOrder1, mOrder2, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							mOrder1 = msg.arg1;
							mOrder2 = msg.arg2;
							initListPage();
						}
					});
			mPopup.show();
			break;

		case R.id.btn_send:
			// The send runs 500 ms later, so the index is checked again inside, because the list
			// may have been rebuilt or the choice cleared in the meantime.
			if (!isSendDelay && mSelectIndex >= 0) {
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (mSelectIndex < 0
								|| mSelectIndex >= mListAdapter.getCount())
							return;
						
						
						mProStartStopHan.obtainMessage(1, R.string._24_04, 0)
						.sendToTarget();
						
						mSendString = ((t_Note) mListAdapter.getItem(
								mSelectIndex)).getTitle();
						mMgr_BT.getBluetoothFile(
								((t_Note) mListAdapter.getItem(mSelectIndex))
										.getIdx(), new Handler() {
									@Override
									public void handleMessage(Message msg) {

										// On success, msg.obj is the exported file name under
										// C.BLUETOOTH_DATA_PATH. On -1 a toast is shown and code
										// 33 hides progress and starts the 500 ms block.
										if (msg.what != -1) {
											final String filename = (String) msg.obj;
											// Reading the file and building the payload run off
											// the UI thread.
											new Thread() {
												@Override
												public void run() {
													File file = new File(
															C.BLUETOOTH_DATA_PATH
																	+ filename);
													byte[] fileStream = FileToByte(filename);

													// 노트 제목 바이트 뒤에 파일 내용을 붙여 보낸다.
													byte[] fileStream2 = new byte[fileStream.length
															+ mSendString
																	.getBytes().length];
													byte[] total = mSendString
															.getBytes();
													System.arraycopy(
															total,
															0,
															fileStream2,
															0,
															mSendString
																	.getBytes().length);
													System.arraycopy(
															fileStream,
															0,
															fileStream2,
															mSendString
																	.getBytes().length,
															fileStream.length);

													
												
											        // The file length and title byte length are passed
											        // alongside the combined array.
											        mCommBT.btCommSend(fileStream.length, 16, fileStream2, mSendString.getBytes().length);												
												}
											}.start();

										} else {
											
											Toast.makeText(mContext,
													mContext.getString(R.string._152_06),
													Toast.LENGTH_SHORT).show();
											mUIHandler.sendEmptyMessage(33);
										}
									}
								});
						// The selection is cleared as soon as the export is requested, so the next
						// send needs a new tap.
						if (mSelectView != null)
							mSelectView.findViewById(R.id.item_next)
									.setVisibility(View.INVISIBLE);
						mSelectIndex = -1;
						mSelectView = null;
					}
				}.sendEmptyMessageDelayed(0, 500);
			}
			break;
		}

	}


    /*
	 * Function initBT
	 * - 블루투스 초기화
	 */
	private void initBT() {
		// Hands mUIHandler to the service singleton; this must run before any other mCommBT call.
		mCommBT = _CommBluetoothService.getInstance();
		mCommBT.init(mContext, mUIHandler);		
	}

	/*
	 * Function startBTServer
	 * - ACL 연결 대기 시작
	 */
	private void startBTServer() {
		// Listening starts only in state 0, so the call in onResume, which runs right after
		// onCreate, starts it again only if the state is 0 again.
		if (mCommBT != null
				&& mCommBT.getState() == 0)
		{
			mCommBT.startListen();
		}
	}

	/*
	 * Function showDlg_BT_Transfer
	 * - 기기를 검색 가능 상태로 전환한다.
	 */
	private void showDlg_BT_Transfer()
	{
		mCommBT.startDiscoverable();
	}
}
