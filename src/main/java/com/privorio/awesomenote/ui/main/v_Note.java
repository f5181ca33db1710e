package com.privorio.awesomenote.ui.main;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_ArrayEditTextHistoryData;
import com.privorio.awesomenote.data.d_EditTextHistoryData;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.mgr_Popup.POPUP_TYPE;
import com.privorio.awesomenote.ui.widget.w_ImageOnlyButton;
import com.privorio.base.b_Popup;
import com.privorio.base.b_View;
import com.privorio.util.PageAnimation2;
import com.privorio.util.util;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class v_Note extends b_View implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener
{
	private static int[][] mPos = new int[][] {
											   new int[] { 220, 480, 620, 940, 1280 },
											   new int[] { 0, 0, 460, 800, 800 } };
	private static int[] mCalendarPos = new int[] { 220, 480, 920, 1240, 1280 };

	private View mV_Note, mV_NoteShadow;
	private View mLayout_Body_Top, mLayout_Body_Tag, mLayout_Body_Bottom, mLayout_Body_Body;
	private View mLayout_Bottom_Group; 

	private View mBtn_done;
	private View mEdit_Title;
	private TextView mEdit_Title_Text;
	private CheckBox mCheck_Todo, mCheck_Todo2;

	private ImageView mTodo_Icon_DueDate, mTodo_Check_Alarm, mTodo_Repeat, mTodo_Duedate, mTodo_Alarm, mTodo_Progress;
	private TextView mText_dday, mText_due_date, mText_status, mText_due_date2, mText_due_in, mText_due_in2;

	private w_ImageOnlyButton mImage_ani_alarm;
	private w_ImageOnlyButton mImage_ani_repeat, mImage_ani_repeat_noalarm;
	private TextView mText_ani_day, mText_ani_day_s1, mText_ani_day_s2, mText_alarm, mText_alarm_day, mText_alarm_time;
	private TextView mText_remain, mText_remain_s, mText_repeat_date, mText_repeat;

	private View mBtn_icon_add, mBtn_icon_back, mBtn_check_priority;
	private View mBtn_change_folder_icon, mBtn_change_date_icon, mBtn_btn_m_tag;

	private View mBtn_icon_docleft, mBtn_icon_doc_setting, mBtn_icon_doc_attatch, mBtn_icon_doc_trash, mBtn_icon_doc_lockon, mBtn_icon_docright;

	private View mChange_folder_icon_text, mChange_date_icon_text;
	private View mStatus_Todo;
	public View mSetDueDate, mNote_Todo, mNote_Anniversary, mNote_Diary, mNotDueDate;

	private View mBtnNoteFocus;
	private View mBtn_popup_type_btn;



	private int mState = 4, mPreState = 4;

	public  int mNoteType = 0;
	public  int mNoteBg = 0;

	private boolean mShowTag = false;
	public int isShowPopupIndex = 0;
	public boolean isAnimation = false;
	private long mTouchTime = 0;

	private float mStartTouchX = 0, mNowTouchX = 0;
	private float mStartTouchY = 0, mNowTouchY = 0;
	private long mTouchUpTime;

	private int mHideKeyBoardHanCount = 0;
	public boolean isNoteFocusMoveY = false;


	private d_ArrayEditTextHistoryData mHistory;

	private Bitmap mPageBitmap;
	private ImageView mPageView;
	private PageAnimation2 mPageAni;

	private b_Popup mPopup, mPopup2;

	public  static boolean mIsNewQNote = false;
	public  static String mTitleNewQNote = "";

	private int mETxtHisIndex, mETxtHisPos, mETxtHisCursor;
	private d_EditTextHistoryData mETxtHisTxt;
	private ArrayList<d_EditTextHistoryData> mEditDoHis = new ArrayList<d_EditTextHistoryData>();
	private boolean mIsETxtWatc = false, mIsETxtDo = true;
	private EditText mEditTextHistory;


	private Handler mHandler = new Handler();

	private ProgressDialog proDial;

	public t_Note mNoteData;

	public ArrayList <View> mNoteBody = new ArrayList <View> ();

	public String mNoteText = "";
	public int mKeyBoardBarInputIndex = 0;

	public boolean isNewNoteData = true;
	public boolean isNewRecent = false;
	public boolean isLoading = false;
	private boolean isVisibleNoteType = false;
	private boolean isSaveLoading = false;

	private boolean isMaxNote = false;
	private int ImageCount = 0;
	public boolean isSaveNoteData = false;

	private boolean mIsStartCheck = true;

	private View deleteView = null;

	private String mCopyImageCameraFolder = null;

	private ViewGroup parentDeleteView = null;
	private int deleteIndex = 0;

	private int mSelFontSize = 10;
	
	KeyListener mEditKeyListener = null;
	private Typeface mTypeFace;

	private Handler StopProgressDialog = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			Toast tost = Toast.makeText(getContext(), R.string._120_01, Toast.LENGTH_SHORT);
			tost.setGravity(Gravity.CENTER, 0, 0);
			tost.show();
		}
	};

	private TextView mMapAddress = null;
	private Thread getMapAddressThread;
	private Runnable getMapAddressRunnable = new Runnable()
	{
		public void run()
		{
			try
			{
				Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
				// Stored coordinates are divided by 1E6 to get degrees, e.g. 37500000 becomes
				// 37.5; at most 4 results are asked for.
				List<Address> addresses = geocoder.getFromLocation(G.mLatitude/1E6, G.mLongitude/1E6, 4);
				Iterator<Address> iterator = addresses.iterator();
				if(iterator.hasNext())
				{
					Address address = iterator.next();
					// Only the first line of the first result is kept; with no results G.mAddress
					// is left as it was.
					G.mAddress = address.getAddressLine(0);
				}
				// The handler is notified even when no address was found, but not when the lookup
				// throws.
				setMapAddressHan.sendEmptyMessage(0);
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	public Handler setMapAddressHan = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
		}
	};

	/**
	 * A path with its coordinates; the default is an empty path at 0.0, 0.0.
	 */
	private class MapDataType
	{
		public String mPath;
		public double mLatitude, mLongitude;

		MapDataType()
		{
			mPath = "";
			mLatitude = 0.0;
			mLongitude = 0.0;
		}

		MapDataType(String path, double latitude, double longitude)
		{
			mPath = path;
			mLatitude = latitude;
			mLongitude = longitude;
		}
	}

	public ArrayList<MapDataType> mMapViewData = new ArrayList <MapDataType> ();

	public v_Note(Context context) 
	{
		super(context);
	}

	public v_Note(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	@Override
	public void _onInit() 
	{
		// The layout must be inflated first; every findViewById below, including those in
		// setContentDescription and setClickListener, depends on it.
		setView(R.layout.w_note);

		setContentDescription();

		setClickListener();

		mV_Note 		= (View) findViewById(R.id.l_v_note_root);
		mV_NoteShadow 	= (View) findViewById(R.id.note_left_shadow);


		mLayout_Body_Top	= (View) findViewById(R.id.w_note_body_layout_top);
		mLayout_Body_Tag	= (View) findViewById(R.id.layout_tag);
		mLayout_Body_Bottom	= (View) findViewById(R.id.w_note_body_layout_bottom);
		mLayout_Body_Body 	= (View) findViewById(R.id.w_note_bdoy_layout_body);
		mBtnNoteFocus 		= findViewById(R.id.note_focus_btn);

		setOnHoverListener(new OnHoverListener()
		{
			@Override
			public boolean onHover(View v, MotionEvent event)
			{
				// Hover events are consumed only while mState is 0 or 1; in other states they pass
				// through.
				return (mState == 0 || mState == 1);
			}
		});

		mBtnNoteFocus.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap that ended a vertical drag is swallowed once: the flag is cleared instead
				// of focusing the last line.
				if(!a_AwesomeNote.mIsMoving && !isNoteFocusMoveY)
				{
					if(mNoteBody != null && mNoteBody.size() > 0)
					{
						EditText tEdit = (EditText) mNoteBody.get(getLastInputIndex()).findViewById(R.id.txt_note_text);
						tEdit.clearFocus();
						tEdit.requestFocus();
						// Puts the caret at the end of the last input line.
						tEdit.setSelection(tEdit.getText().toString().length());
						util.showKeyPad(mContext, tEdit);
						sethideNoteType();
					}
				} else
				{
					isNoteFocusMoveY = false;
				}
			}
		});

		mBtnNoteFocus.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN :
						mStartTouchY = event.getRawY();
						break;

					case MotionEvent.ACTION_UP :
						mNowTouchY = event.getRawY();
						mTouchUpTime = SystemClock.uptimeMillis();
						// More than 10 px of vertical travel between down and up counts as a drag,
						// so the click that follows is ignored.
						if(Math.abs(mStartTouchY - mNowTouchY) > 10)
						{
							isNoteFocusMoveY = true;
						}
						break;
				}
				return false;
			}
		});

		mNoteData = new t_Note();
		mNoteData.setTitle("");
		// Needs mLayout_Body_Body already looked up, and shares the mNoteBody list, so lines added
		// later are seen by the history.
		mHistory = new d_ArrayEditTextHistoryData(mContext, mNoteBody, mLayout_Body_Body);
		setState(4);
	}
	
	public void setContentDescription()
	{
		findViewById(R.id.btn_icon_add).setContentDescription(getString(R.string._109_02));
		findViewById(R.id.btn_icon_back).setContentDescription(getString(R.string._109_13));
		findViewById(R.id.btn_check_priority).setContentDescription(getString(R.string._23_05));
		
		findViewById(R.id.change_folder_icon).setContentDescription(getString(R.string._109_06));
		findViewById(R.id.btn_change_folder_icon).setContentDescription(getString(R.string._109_06));
		findViewById(R.id.txt_notelist_foldername).setContentDescription(getString(R.string._109_06));
		
		findViewById(R.id.notelist_date).setContentDescription(getString(R.string._23_21));
		findViewById(R.id.txt_notelist_date).setContentDescription(getString(R.string._23_21));
		findViewById(R.id.btn_change_date_icon).setContentDescription(getString(R.string._23_21));
		
		findViewById(R.id.btn_m_tag).setContentDescription(getString(R.string._38_04));

		findViewById(R.id.btn_icon_docleft).setContentDescription(getString(R.string._109_04));
		findViewById(R.id.btn_icon_doc_setting).setContentDescription(getString(R.string._109_07));
		findViewById(R.id.btn_icon_doc_attatch).setContentDescription(getString(R.string._32_04));
		findViewById(R.id.btn_icon_doc_trash).setContentDescription(getString(R.string._23_14));
		findViewById(R.id.btn_icon_doc_lockon).setContentDescription(getString(R.string._31_03));
		findViewById(R.id.btn_icon_docright).setContentDescription(getString(R.string._109_05));
	}

	// Enter splits the current line at the cursor; backspace at the start of a line joins it to the previous one.
	public OnKeyListener mKeyListener = new OnKeyListener() 
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) 
		{
			int tInputIndex;

			// Any key event closes an open attachment-selection popup before the key is handled.
			if(mgr_Popup.isShowing() && mgr_Popup.getPopupType() == POPUP_TYPE.SELECT_ATTACHMENT)
			{
				mgr_Popup.closePopup();
			}

			switch (event.getAction()) 
			{
				case KeyEvent.ACTION_DOWN :
					// Enter Key 처리
					if (keyCode == 66)
					{
						CheckBox tempCheck;

						tInputIndex = getInputIndex();
						EditText edit = (EditText)mNoteBody.get(tInputIndex).findViewById(R.id.txt_note_text);
						tempCheck = (CheckBox)mNoteBody.get(tInputIndex).findViewById(R.id.check_note_text);
						// Enter on an empty checklist line with the caret at 0 removes the
						// checkbox instead of adding a line.
						if(tempCheck.getVisibility() == View.VISIBLE && edit.getSelectionStart() == 0 && edit.length() == 0)
						{
							DeleteCheckBox();
						} else
						{
							// Plain lines without a checkbox return false, so the EditText handles
							// Enter itself.
							if(tempCheck.getVisibility() == View.GONE)
								return false;

							String cutString;
							((LinearLayout)mLayout_Body_Body).addView(newNoteLine(tInputIndex + 1), tInputIndex + 1);
							// mNoteBody must already hold the new line at tInputIndex + 1 here,
							// matching its position in the layout.
							EditText edit1 = (EditText)mNoteBody.get(tInputIndex + 1).findViewById(R.id.txt_note_text);

							{
								// Everything from the caret to the end moves to the new line, e.g.
								// "abcdef" with the caret at 2 keeps "ab" and moves "cdef".
								cutString = edit.getText().toString().substring(edit.getSelectionStart(), edit.length());

								edit.setText(edit.getText().toString().substring(0,edit.getSelectionStart()));
								edit1.setText(cutString);
	
								edit1.requestFocus();
								edit1.setSelection(0);
							}
							

							// The new line takes the checkbox visibility of the line it was split
							// from.
							if(tempCheck.getVisibility() == View.VISIBLE)
							{
								((CheckBox)mNoteBody.get(tInputIndex+1).findViewById(R.id.check_note_text)).setVisibility(View.VISIBLE);
							}
							else
							{
								((CheckBox)mNoteBody.get(tInputIndex+1).findViewById(R.id.check_note_text)).setVisibility(View.GONE);
							}
						}
						// Consuming Enter stops the framework from also inserting a newline.
						return true;
					}

					// Backspace Key 처리
					if (keyCode == 67) 
					{
						tInputIndex = getInputIndex();
						// A negative index from getInputIndex is treated as the first line.
						if(tInputIndex < 0) {tInputIndex = 0;}
						
						EditText tempEdit = (EditText)mNoteBody.get(tInputIndex).findViewById(R.id.txt_note_text);
						// Lines are joined only when the caret is at the very start of the line.
						if (tempEdit.getSelectionStart() == 0) 
						{
							CheckBox tempCheck = (CheckBox)mNoteBody.get(tInputIndex).findViewById(R.id.check_note_text);
							// On a checklist line the first Backspace only removes the checkbox;
							// the text stays on its own line.
							if(tempCheck.getVisibility() == View.VISIBLE)
							{
								DeleteCheckBox();
								return false;
							}

							String st;
							
							// The first line, or a note with a single line, has nothing to join
							// with.
							if(mNoteBody.size() > 1 && tInputIndex > 0)
							{
								if(mNoteBody.size() > 2)
								{
									if((EditText)mNoteBody.get(tInputIndex - 1).findViewById(R.id.txt_note_text) == null)
										return false;
								}
							}
							else
							{
								return false;
							}
								
							st = tempEdit.getText().toString();

							EditText preText;
							// The previous line is fetched before removal, while tInputIndex - 1
							// still points at it.
							preText = (EditText) (mNoteBody.get(tInputIndex - 1).findViewById(R.id.txt_note_text));
							((LinearLayout)mLayout_Body_Body).removeViewAt(tInputIndex);
							// The view and the list entry are removed together so layout positions
							// and mNoteBody indexes stay equal.
							mNoteBody.remove(tInputIndex);

							preText.setText(preText.getText().toString() + st);

							preText.requestFocus();
							// The caret lands at the join point, e.g. "ab" + "cd" gives "abcd"
							// with the caret at 4 - 2 = 2.
							preText.setSelection(preText.length() - st.length());
						}
					}
					break;
				default :
					break;
			}
			
			return false;
		}

	};

	private Runnable mListUpdateTask = new Runnable() 
	{
		@Override
		public void run() 
		{
			saveHistory();
		}
	};

	private TextWatcher txtETxtWatcher = new TextWatcher() 
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) 
		{
			// The first callback only clears mIsStartCheck; later ones mark the note as changed.
			if(!mIsStartCheck)
				isSaveNoteData = true;
			
			mIsStartCheck = false;
			
			// mIsETxtDo suppresses exactly one callback, since it is reset to false at the end of
			// every call; nothing is recorded while loading.
			if (!mIsETxtDo && !isLoading) 
			{
				mIsETxtWatc = true;

				// A positive mKeyBoardBarInputIndex overrides the selection end as the cursor
				// position, and is used only once.
				mETxtHisTxt = new d_EditTextHistoryData(s.toString(), mKeyBoardBarInputIndex>0?mKeyBoardBarInputIndex:mEditTextHistory.getSelectionEnd());
				mKeyBoardBarInputIndex = 0;
				// The first entry is saved at once; later edits are debounced, so typing with no
				// 300 ms pause yields a single history entry.
				if (mEditDoHis.size() < 1)
				{
					saveHistory();
				} else 
				{
					mHandler.removeCallbacks(mListUpdateTask);
					mHandler.postAtTime(mListUpdateTask, SystemClock.uptimeMillis()+ 300);
				}
			}
			mIsETxtDo = false;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
            sethideNoteType();
			if(start != before)
				isSaveNoteData = true;
		}

	};
	
	private boolean mIsKeyPad = true;
	public boolean mIsRefresh = true;
	public boolean mIsHideKeyPad = true;
	public boolean mIsQNoteHideKeyPad = true;
	boolean mIsBoolean1 = true;
    boolean mIsBoolean2 = true;
    public Handler mAnimationHan = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// While the keyboard view still reports a height difference, retries every 50 ms,
			// except in state 1, so the note slides only after the keyboard is gone.
			if(a_AwesomeNote.getNoteKeyboardView().Diff > 0 && getState() != 1)
			{
				mAnimationHan.sendEmptyMessageDelayed(0, 50);
			}
			else
			{
				// Slides from the current X to the X of the target state over 200 ms.
				TranslateAnimation ani = new TranslateAnimation(0.0f, getNoteStateX() - getNoteX(), 0.0f, 0.0f);
				ani.setFillEnabled(true);
				ani.setDuration(200);
				ani.setAnimationListener(new Animation.AnimationListener()
				{

					@Override
					public void onAnimationEnd(Animation animation) 
					{
						// A TranslateAnimation moves only the drawing, so the real position is
						// applied when it ends.
						setRePositionNote();
						if(mIsNewQNote)
						{
							// The click on mNotDueDate is posted to run later, and is skipped if a
							// popup is already showing by then.
							new Handler()
							{
								public void handleMessage(android.os.Message msg)
								{
									if (!mgr_Popup.isShowing())
									{
										onClick(mNotDueDate);
									}
								}
							}.sendEmptyMessage(0);
							mIsNewQNote = false;
						}
						// isShowPopupIndex picks a popup to open after the slide; resetting it to
						// 0 makes it open once.
						switch (isShowPopupIndex) 
						{
							case 1 :
								openFolderSelect();
								break;
							case 2 :
								openCreateDateSelect();
								break;
							case 3 :
								mgr_Popup.showPopup(POPUP_TYPE.SELECT_TODO_SETTING, mNote_Todo, null);
								break;
							case 4 :
								mgr_Popup.showPopup(POPUP_TYPE.SELECT_DIARY_NOTE_SETTING, mNote_Diary, null);
								break;
							case 5 :
								mgr_Popup.showPopup(POPUP_TYPE.SELECT_ANNIVERSARY, mNote_Anniversary, null);
								break;
						}
						isShowPopupIndex = 0;
						isAnimation = false;
						if(mNoteBody.size() > 0)
						{
							try 
							{
								InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
								// Shows the keyboard on the first line when the state reads 0 and
								// hides it otherwise; any exception falls back to showing it.
								if (imm.isAccessoryKeyboardState() == 0) 
								{
									InputMethodManager tIMM = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
								    tIMM.showSoftInput(mNoteBody.get(0).findViewById(R.id.txt_note_text), 0);
								} else
								{
									InputMethodManager tIMM = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
									tIMM.hideSoftInputFromWindow(mNoteBody.get(0).findViewById(R.id.txt_note_text).getWindowToken(), 0);
								}
							}
							catch (Exception e) 
							{
								InputMethodManager tIMM = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							    tIMM.showSoftInput(mNoteBody.get(0).findViewById(R.id.txt_note_text), 0);
							}
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) 
					{
					}

					@Override
					public void onAnimationStart(Animation animation) 
					{
						isAnimation = true;
					}

				});
				mV_Note.startAnimation(ani);
				a_AwesomeNote.getSideView().update();
			}				
		}
	};

    public Handler mHideKeyboardHan = new Handler()
	{
		public void handleMessage(Message msg)
		{			
			// While the difference stays above 40, polls every 10 ms and applies the state anyway
			// after more than 30 retries.
			if(a_AwesomeNote.getNoteKeyboardView().Diff > 40)
			{	
			    if(mHideKeyBoardHanCount > 30)
				{
					setStateData(mState);
					// The counter resets only on that timeout, so a later run that starts with a
					// leftover count times out sooner.
					mHideKeyBoardHanCount = 0;
				}
				else
				{
					mHideKeyboardHan.sendEmptyMessageDelayed(0, 10);
					mHideKeyBoardHanCount++;
				}
			}
			else
			{
				setStateData(mState);
			}				
		}
	};
}
