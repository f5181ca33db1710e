/*
 * Shows and edits one note in a sliding pane whose body is a list of rows (text, check-box, photo,
 * drawing and at most one map) kept in mNoteBody in step with mLayout_Body_Body, under a header
 * that differs for to-do, anniversary and diary notes. setNoteDateNShow clears the pane with
 * ResetData, builds the header in _onUpdate and parses stored text and attachment offsets in
 * readNoteData. Edits raise isSaveNoteData, and leaving edit state 0 through setState runs
 * SaveData, which flattens the rows with saveNoteData, writes the database and re-registers
 * alarms. setStateData slides the pane to the x for mState and opens popups queued by onClick.
 */
package com.privorio.awesomenote.ui.main;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.comm.mgr_Config;
import com.privorio.awesomenote.data.d_ArrayEditTextHistoryData;
import com.privorio.awesomenote.data.d_EditTextHistoryData;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.notelist.w_Calendar;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.mgr_Popup.POPUP_TYPE;
import com.privorio.awesomenote.ui.popup.p_Main_MapView;
import com.privorio.awesomenote.ui.popup.p_Note_Edit_Creation_Date;
import com.privorio.awesomenote.ui.popup.p_Note_Folder_Select;
import com.privorio.awesomenote.ui.popup.p_Note_Ok_Cancel;
import com.privorio.awesomenote.ui.widget.w_ImageOnlyButton;
import com.privorio.awesomenote.ui.widget.w_Tag;
import com.privorio.base.b_Popup;
import com.privorio.base.b_View;
import com.privorio.util.LunarConvert;
import com.privorio.util.PageAnimation2;
import com.privorio.util.util;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

// Note editor view.
/* 일반 노트 보는 view */
/**
 * Screen for one note. Colors and icons depend on mNoteBg, and the header layout depends on
 * mNoteType. mNoteData must be set before any of the setup methods run.
 *
 * Note pane that slides between horizontal positions by state. State 0 is the edit ("detail") mode
 * and 4 is the closed state; mState indexes the position tables, so every state used must be a
 * valid index there.
 */
public class v_Note extends b_View implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * The column index is the state 0–4 and the row picks the orientation: getNoteStateX reads row
	 * 0 in landscape and row 1 in portrait. For example, a portrait note in state 2 is placed at x
	 * 460. In state 4 it sits at x 800, the same value _onUpdate uses as the portrait note width,
	 * and landscape state 4 is 1280, matching the landscape width. Any state outside 0–4 would
	 * throw ArrayIndexOutOfBoundsException wherever mState indexes these tables.
	 */
	private static int[][] mPos = new int[][] {
											   new int[] { 220, 480, 620, 940, 1280 },
											   new int[] { 0, 0, 460, 800, 800 } };
	/**
	 * Used instead of mPos whenever the side view reports state 1 or 2, with no split by
	 * orientation. For example, state 2 then puts the note at 920 rather than 460.
	 */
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



	/**
	 * Both start at 4, so a freshly initialised pane is closed. mPreState holds the state from
	 * before the last setState call. setStateData skips everything when both the old and the new
	 * state are 0, and the page-turn animation in onClick runs only when mPreState is 1.
	 */
	private int mState = 4, mPreState = 4;

	public  int mNoteType = 0;
	public  int mNoteBg = 0;

	private boolean mShowTag = false;
	/**
	 * Pending popup code. onClick sets it together with setState(1), and the slide's end handler
	 * opens the matching popup and then resets it to 0. The codes are 1 folder, 2 date, 3 to-do, 4
	 * diary, 5 anniversary, 6 settings, 7 attachment, 8 delete, 9 tag and 10 new-note menu.
	 * setState(4) clears it, so a closed note never opens a popup.
	 */
	public int isShowPopupIndex = 0;
	/**
	 * True from onAnimationStart to onAnimationEnd of a slide.
	 */
	public boolean isAnimation = false;
	private long mTouchTime = 0;

	/**
	 * Vertical press and release positions on mBtnNoteFocus. A move of more than 10 px between
	 * them sets isNoteFocusMoveY, and the click that follows then only resets that flag instead of
	 * opening the keyboard.
	 */
	private float mStartTouchX = 0, mNowTouchX = 0;
	private float mStartTouchY = 0, mNowTouchY = 0;
	private long mTouchUpTime;

	/**
	 * Counts the 10 ms polls made by mHideKeyboardHan. After more than 30 of them the slide goes
	 * ahead even if the keyboard still reports as open.
	 */
	private int mHideKeyBoardHanCount = 0;
	public boolean isNoteFocusMoveY = false;


	/**
	 * Built in _onInit over the same mNoteBody list and body layout that this view edits.
	 */
	private d_ArrayEditTextHistoryData mHistory;

	private Bitmap mPageBitmap;
	private ImageView mPageView;
	private PageAnimation2 mPageAni;

	private b_Popup mPopup, mPopup2;

	/**
	 * Static, so shared across instances. While true, the end of a slide opens the note type's
	 * setting popup, and both slide handlers clear it once they have acted. mTitleNewQNote, when
	 * not empty, is copied into the title by _onUpdate and marked as user-set.
	 */
	public  static boolean mIsNewQNote = false;
	public  static String mTitleNewQNote = "";

	/**
	 * Undo state for one text field at a time. mEditDoHis is the snapshot list and mETxtHisPos is
	 * the snapshot currently shown. mETxtHisTxt is the newest snapshot, which may not be stored
	 * yet.
	 */
	private int mETxtHisIndex, mETxtHisPos, mETxtHisCursor;
	private d_EditTextHistoryData mETxtHisTxt;
	private ArrayList<d_EditTextHistoryData> mEditDoHis = new ArrayList<d_EditTextHistoryData>();
	/**
	 * mIsETxtWatc marks that mETxtHisTxt is waiting to be appended by saveHistory. mIsETxtDo
	 * starts true and is set true again by undoText and redoText, so the next afterTextChanged,
	 * caused by their own setText, is not recorded as a new step. The watcher clears it
	 * afterwards.
	 */
	private boolean mIsETxtWatc = false, mIsETxtDo = true;
	/**
	 * The field the history applies to. newNoteLine, changeCheckBox and focus changes repoint it,
	 * and undo and redo write their snapshots into it.
	 */
	private EditText mEditTextHistory;


	private Handler mHandler = new Handler();

	private ProgressDialog proDial;

	public t_Note mNoteData;

	/**
	 * Body rows in display order. Each insert or removal here is paired with the same index in
	 * mLayout_Body_Body, because getInputIndex, the key listener and saveNoteData reach a shown
	 * view through its list index. Text rows are recognised by a txt_note_text child, map rows by
	 * text_address, and photo or drawing rows by an ImageDataInfo tag.
	 */
	public ArrayList <View> mNoteBody = new ArrayList <View> ();

	/**
	 * Flattened body text built by saveNoteData. Text rows are joined by "\n", and each check-box
	 * row is prefixed with a checked or unchecked box character.
	 */
	public String mNoteText = "";
	/**
	 * Caret position supplied by addFocusText. When above 0, the text watcher stores it in the
	 * snapshot instead of the field's selection end, and then resets it to 0.
	 */
	public int mKeyBoardBarInputIndex = 0;

	/**
	 * isNewNoteData means the note has no database row yet, so SaveData inserts instead of
	 * updating and clears the flag after an insert. isNewRecent is set on insert and passed on to
	 * later updates.
	 */
	public boolean isNewNoteData = true;
	public boolean isNewRecent = false;
	/**
	 * Set by readNoteData2 while it rebuilds rows, so the text watcher records no undo steps for
	 * text it inserts.
	 */
	public boolean isLoading = false;
	/**
	 * isVisibleNoteType is true only when setNoteType showed the note type button, so
	 * sethideNoteType hides the button only then. isSaveLoading blocks a second previous or next
	 * page request until the first has finished.
	 */
	private boolean isVisibleNoteType = false;
	private boolean isSaveLoading = false;

	/**
	 * Set by _onUpdate when more than 9998 notes exist. showNote then shows a limit dialog instead
	 * of opening the pane, and clears the flag.
	 */
	private boolean isMaxNote = false;
	/**
	 * Number of photos plus drawings in the body. addImageView and addDrawView refuse to add a
	 * 51st, deleteImageView decrements it and ResetData sets it to zero.
	 */
	private int ImageCount = 0;
	/**
	 * Dirty flag raised by edits and by most buttons; SaveData writes an existing note only while
	 * it is set. SaveData does not clear it, but setNoteDateNShow clears it after loading, because
	 * filling the fields raises it.
	 */
	public boolean isSaveNoteData = false;

	/**
	 * Swallows the first afterTextChanged after setNoteDateNShow sets it, so loading text into the
	 * fields does not mark the note as edited.
	 */
	private boolean mIsStartCheck = true;

	/**
	 * The attachment row chosen by the last export tap, together with its parent view and its file
	 * name in mCopyImageCameraFolder. deleteImageView, the map delete handler and
	 * copyImageCameraFolder use these fields and clear them when done.
	 */
	private View deleteView = null;

	private String mCopyImageCameraFolder = null;

	private ViewGroup parentDeleteView = null;
	private int deleteIndex = 0;

	/**
	 * Body text size, clamped to 10–128 by readFont and setFont. It is also applied to the
	 * read-only TextViews in setReadOnlyMode.
	 */
	private int mSelFontSize = 10;
	
	KeyListener mEditKeyListener = null;
	private Typeface mTypeFace;

	/**
	 * copyImageCameraFolder's worker thread posts to this handler, so the toast is shown on the
	 * thread that created the handler rather than on the worker.
	 */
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

	/**
	 * Address label of the current map row. addMapView sets it, and setMapAddressHan fills in its
	 * text.
	 */
	private TextView mMapAddress = null;
	private Thread getMapAddressThread;
	/**
	 * Runs on the thread started by startMapAddress. readNoteData stores G.mLatitude and
	 * G.mLongitude as degrees times 1,000,000, so dividing by 1E6 gives degrees back: 37500000
	 * becomes 37.5. Only the first of up to four results is used. An empty result leaves
	 * G.mAddress unchanged but still posts the update, while an exception, such as a failed
	 * lookup, posts nothing.
	 */
	private Runnable getMapAddressRunnable = new Runnable()
	{
		public void run()
		{
			try
			{
				Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
				List<Address> addresses = geocoder.getFromLocation(G.mLatitude/1E6, G.mLongitude/1E6, 4);
				Iterator<Address> iterator = addresses.iterator();
				if(iterator.hasNext())
				{
					Address address = iterator.next();
					G.mAddress = address.getAddressLine(0);
				}
				setMapAddressHan.sendEmptyMessage(0);
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs on the thread that created the handler and copies G.mAddress into the map label. It
	 * does nothing while no map row has been built.
	 */
	public Handler setMapAddressHan = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(mMapAddress != null)
				mMapAddress.setText(G.mAddress);
		}
	};

	/**
	 * Location of the map attachment. mPath is a file name under C.MAPFOLDER, and the coordinates
	 * use the degree form that saveNoteData writes to the note's map field.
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

	/**
	 * Holds at most one entry, since addMapView refuses a second map. saveNoteData and sendEmail
	 * read it in order as they meet map rows.
	 */
	public ArrayList<MapDataType> mMapViewData = new ArrayList <MapDataType> ();

	public v_Note(Context context) 
	{
		super(context);
	}

	public v_Note(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	/**
	 * Order matters. setClickListener must run first because it finds the buttons and
	 * mLayout_Bottom_Group that later steps touch. setState(4) comes last because setStateData
	 * reads mV_Note, mLayout_Bottom_Group and the body. A blank titled note is created so the
	 * setup methods never see a null mNoteData.
	 */
	@Override
	public void _onInit() 
	{
		setView(R.layout.w_note);

		setContentDescription();

		setClickListener();

		mV_Note 		= findViewById(R.id.l_v_note_root);
		mV_NoteShadow 	= findViewById(R.id.note_left_shadow);


		mLayout_Body_Top	= findViewById(R.id.w_note_body_layout_top);
		mLayout_Body_Tag	= findViewById(R.id.layout_tag);
		mLayout_Body_Bottom	= findViewById(R.id.w_note_body_layout_bottom);
		mLayout_Body_Body 	= findViewById(R.id.w_note_bdoy_layout_body);
		mBtnNoteFocus 		= findViewById(R.id.note_focus_btn);

		// Consumes hover events only while the note is open for editing or viewing, that is in
		// state 0 or 1.
		setOnHoverListener(new OnHoverListener()
		{
			@Override
			public boolean onHover(View v, MotionEvent event)
			{
				return (mState == 0 || mState == 1);
			}
		});

		// Tapping the empty area below the body puts the caret at the end of the last text row and
		// opens the keypad. Nothing happens while the main view is moving, and a tap that ended a
		// vertical drag only resets isNoteFocusMoveY.
		mBtnNoteFocus.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!a_AwesomeNote.mIsMoving && !isNoteFocusMoveY)
				{
					if(mNoteBody != null && mNoteBody.size() > 0)
					{
						EditText tEdit = (EditText) mNoteBody.get(getLastInputIndex()).findViewById(R.id.txt_note_text);
						tEdit.clearFocus();
						tEdit.requestFocus();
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

		// Returns false so the click listener above still fires after the touch.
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
		mHistory = new d_ArrayEditTextHistoryData(mContext, mNoteBody, mLayout_Body_Body);
		setState(4);
	}
	
	/**
	 * Accessibility labels. Each tappable text or icon gets the same label as the button it is
	 * paired with.
	 */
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

			// Any key closes an open attachment popup, so typing dismisses it.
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

						// On an empty check-box row with the caret at 0, Enter removes the check
						// box instead of adding a row. On a plain row Enter returns false and the
						// EditText inserts the newline itself, which is why plain rows can hold
						// several lines. Otherwise the check row is split at the caret: "milkeggs"
						// with the caret after "milk" keeps "milk" and moves "eggs" into a new
						// checked row below, focused at its start.
						tInputIndex = getInputIndex();
						EditText edit = (EditText)mNoteBody.get(tInputIndex).findViewById(R.id.txt_note_text);
						tempCheck = (CheckBox)mNoteBody.get(tInputIndex).findViewById(R.id.check_note_text);
						if(tempCheck.getVisibility() == View.VISIBLE && edit.getSelectionStart() == 0 && edit.length() == 0)
						{
							DeleteCheckBox();
						} else
						{
							if(tempCheck.getVisibility() == View.GONE)
								return false;

							String cutString;
							((LinearLayout)mLayout_Body_Body).addView(newNoteLine(tInputIndex + 1), tInputIndex + 1);
							EditText edit1 = (EditText)mNoteBody.get(tInputIndex + 1).findViewById(R.id.txt_note_text);

							{
								cutString = edit.getText().toString().substring(edit.getSelectionStart(), edit.length());

								edit.setText(edit.getText().toString().substring(0,edit.getSelectionStart()));
								edit1.setText(cutString);
	
								edit1.requestFocus();
								edit1.setSelection(0);
							}
							

							// Plain rows have already returned above, so the new row always gets a
							// visible check box here.
							if(tempCheck.getVisibility() == View.VISIBLE)
							{
								((CheckBox)mNoteBody.get(tInputIndex+1).findViewById(R.id.check_note_text)).setVisibility(View.VISIBLE);
							}
							else
							{
								((CheckBox)mNoteBody.get(tInputIndex+1).findViewById(R.id.check_note_text)).setVisibility(View.GONE);
							}
						}
						// Consumed so the EditText does not also insert a newline.
						return true;
					}

					// Backspace Key 처리
					if (keyCode == 67) 
					{
						// Handles backspace with the caret at 0. On a check row it only removes
						// the check box. Otherwise the row is merged into the one above: "abc"
						// above and "de" here become "abcde" with the caret at 3. The first row
						// has nothing to merge into, and when there are more than two rows, a
						// non-text row above stops the merge.
						tInputIndex = getInputIndex();
						if(tInputIndex < 0) {tInputIndex = 0;}
						
						EditText tempEdit = (EditText)mNoteBody.get(tInputIndex).findViewById(R.id.txt_note_text);
						if (tempEdit.getSelectionStart() == 0) 
						{
							CheckBox tempCheck = (CheckBox)mNoteBody.get(tInputIndex).findViewById(R.id.check_note_text);
							if(tempCheck.getVisibility() == View.VISIBLE)
							{
								DeleteCheckBox();
								return false;
							}

							String st;
							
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
							// The row is removed from the layout and from mNoteBody at the same
							// index before its text is appended to the row above.
							preText = (EditText) (mNoteBody.get(tInputIndex - 1).findViewById(R.id.txt_note_text));
							((LinearLayout)mLayout_Body_Body).removeViewAt(tInputIndex);
							mNoteBody.remove(tInputIndex);

							preText.setText(preText.getText().toString() + st);

							preText.requestFocus();
							preText.setSelection(preText.length() - st.length());
						}
					}
					break;
				default :
					break;
			}
			
			// Returning false lets the EditText and any other handlers still see the key.
			return false;
		}

	};

	/**
	 * Deferred call used by the text watcher. Reposting it drops any pending run, so a burst of
	 * typing ends in a single snapshot.
	 */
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
			// The first change after a load only clears mIsStartCheck; later changes mark the note
			// as edited.
			if(!mIsStartCheck)
				isSaveNoteData = true;
			
			mIsStartCheck = false;
			
			// Nothing is recorded right after undo or redo (mIsETxtDo) or while readNoteData2
			// fills rows (isLoading).
			if (!mIsETxtDo && !isLoading) 
			{
				mIsETxtWatc = true;

				mETxtHisTxt = new d_EditTextHistoryData(s.toString(), mKeyBoardBarInputIndex>0?mKeyBoardBarInputIndex:mEditTextHistory.getSelectionEnd());
				mKeyBoardBarInputIndex = 0;
				// The first snapshot of a field is stored at once. Later ones are stored 300 ms
				// after the last change, so typing "hello" quickly yields one undo step rather
				// than five.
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
            // Any typing hides the note type picker.
            sethideNoteType();
			if(start != before)
				isSaveNoteData = true;
		}

	};
	
	/**
	 * mIsKeyPad chooses edit state 0 or view state 1 in showNote. mIsHideKeyPad, set back to true
	 * by setStateData, makes setState wait for the keyboard to close before sliding.
	 */
	private boolean mIsKeyPad = true;
	public boolean mIsRefresh = true;
	public boolean mIsHideKeyPad = true;
	public boolean mIsQNoteHideKeyPad = true;
	/**
	 * showNote(true) clears both flags so the Done button survives the transitions that follow.
	 * The next setStateData to a non-zero state skips the button swap while mIsBoolean1 is false,
	 * and the one after that skips it while mIsBoolean2 is false. Only then is the add button
	 * shown again. onMeasure also sets both back to true over two passes when no keyboard takes up
	 * the screen.
	 */
	boolean mIsBoolean1 = true;
    boolean mIsBoolean2 = true;
    /**
     * Polls every 50 ms while the keyboard view still reports a height difference and the note is
     * not in state 1, then slides from the current x to the state's x in 200 ms. The end handler
     * moves the view there, starts the due-date popup for mIsNewQNote and opens queued popups 1–5.
     * Finally it shows or hides the soft keyboard for the first row, depending on
     * util.isAccessoryKeyboardState.
     */
    public Handler mAnimationHan = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(a_AwesomeNote.getNoteKeyboardView().Diff > 0 && getState() != 1)
			{
				mAnimationHan.sendEmptyMessageDelayed(0, 50);
			}
			else
			{
				TranslateAnimation ani = new TranslateAnimation(0.0f, getNoteStateX() - getNoteX(), 0.0f, 0.0f);
				ani.setFillEnabled(true);
				ani.setDuration(200);
				ani.setAnimationListener(new Animation.AnimationListener()
				{

					@Override
					public void onAnimationEnd(Animation animation) 
					{
						// A TranslateAnimation only moves the drawing, so the view's real x is set
						// when it ends; otherwise the note would jump back.
						setRePositionNote();
						if(mIsNewQNote)
						{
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
						// Only codes 1–5 are handled on this path; setStateData handles codes
						// 1–10.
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
								if (util.isAccessoryKeyboardState(imm) == 0) 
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

    /**
     * Waits for the keyboard to close before sliding. While the keyboard view reports a difference
     * above 40 it polls again every 10 ms, and after 31 polls, about 310 ms, it slides anyway.
     * setState stores the target in mState before sending the first message, so
     * setStateData(mState) receives it.
     */
    public Handler mHideKeyboardHan = new Handler()
	{
		public void handleMessage(Message msg)
		{			
			if(a_AwesomeNote.getNoteKeyboardView().Diff > 40)
			{	
			    if(mHideKeyBoardHanCount > 30)
				{
					setStateData(mState);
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

	/**
	 * Rebuilds the pane for mNoteData, filling in defaults first when the note is new. Once the
	 * note count passes 9998, it only sets isMaxNote.
	 */
	@Override
	public void _onUpdate() {
		if (mgr_Database.getNoteListByFolderCount(-1) > 9998) {
			isMaxNote = true;
		} else {
			// Width is 1280 in landscape and 800 in portrait, matching state 4 in mPos.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((isLandscape() ? 1280 : 800), RelativeLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout l_v_note = (RelativeLayout) findViewById(R.id.l_v_note);
			l_v_note.setLayoutParams(lp);
			if (mNoteData == null)
			{
				mNoteData = new t_Note(); 
				mNoteData.setTitle("");
			}
			if (mNoteData.getCreatedate() == null) 
				mNoteData.setCreatedate(new Date());

			// Background for a new note. A folder value of -2 draws a random index 0–16, but only
			// while the note itself still holds -2; otherwise mNoteBg's current value is kept. -3
			// copies background, font and size from the folder's last themed note, and any other
			// folder value is used directly.
			if (isNewNoteData) {
				if (G.App.mSelectFolderData.getBgidx() == -2) {
					if (mNoteData.getBgidx() == -2) {
						Random random = new Random();
						mNoteBg = random.nextInt(17);
					}
					mNoteData.setBgidx(mNoteBg);
				} else if (G.App.mSelectFolderData.getBgidx() == -3) {
					t_Note theme = mgr_Database.getLastFolderThemeToFolderIdx(G.App.mSelectFolderData.getIdx());
					mNoteBg = theme.getBgidx();
					mNoteData.setBgidx(theme.getBgidx());
					mNoteData.setFontidx(theme.getFontidx());
					mNoteData.setFontsize(theme.getFontsize());
				} else {
					mNoteBg = G.App.mSelectFolderData.getBgidx();
					mNoteData.setBgidx(mNoteBg);
				}

				// The type chosen for new notes is kept on the activity's global and applied by
				// setNoteType below.
				mNoteType = ((a_AwesomeNote) mContext).mGlobal.mNewNoteType;
				
				t_Folder tForder = G.App.mSelectFolderData;
				mNoteData.setFolderidx(tForder.getIdx());

				String folderTitle;
				// Folder indexes 0 and below have no title of their own, so a resource string is
				// shown instead.
				if (tForder.getIdx() > 0) {
					folderTitle = tForder.getTitle();
				} else {
					folderTitle = mContext.getString(R.string._05_06);
				}
				((TextView) findViewById(R.id.txt_notelist_foldername)).setText(folderTitle);
				
				// set for modify theme
				if (G.App.mSelectFolderData.getBgidx() != -3) {
					// Folder font and size are copied, except for -3, where the themed note's
					// values were already copied above.
					mNoteData.setFontidx(G.App.mSelectFolderData.getFontidx());
					mNoteData.setFontsize(G.App.mSelectFolderData.getFontsize());
				}
				
				// 일정은 기본적으로 알람을 설정한다.
				if (mNoteType == 1 && G.Config.getmData().isWhenSettingDueAlarmOn) {
					// New to-do notes get an alarm at the due time (unit 0) when the setting asks
					// for it. Anniversaries always get an alarm and repeat mode 1. Each type uses
					// its own sound index.
					mNoteData.setAlarm(true);
					mNoteData.setAlarmvalunit(0);
					mNoteData.setExtraint3(G.Config.getmData().idxTodoAlarmSound);
				} else if (mNoteType == 3) {
					mNoteData.setAlarm(true);
					mNoteData.setAlarmvalunit(0);
					mNoteData.setRepeatmode(1);
					mNoteData.setExtraint3(G.Config.getmData().idxEventAlarmSound);
				} 
					
				// A day picked in the calendar sets the dates. To-dos are due at 11:00.
				// Anniversaries on today move to the next full hour, so 14:37 becomes 15:00; in
				// the 23:00 hour, minutes below 50 round up to the next ten (23:37 becomes 23:40),
				// 50–54 becomes 55, and 55 or later stays. Anniversaries on other days use 11:00,
				// and other types get a creation time of 23:00 that day.
				if (w_Calendar.mIsSelDay && w_Calendar.mNowSelDate != null) {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(w_Calendar.mNowSelDate.getTimeInMillis());
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					if (mNoteType == 1) {
						cal.set(Calendar.HOUR_OF_DAY, 11);
						cal.set(Calendar.MINUTE, 0);
						mNoteData.setDuedate(cal.getTime());
						mNoteData.setNodate(0);
					} else if (mNoteType == 3) {
						if (util.getDday(cal.getTime()) == 0) {
							if (cal.get(Calendar.HOUR_OF_DAY) < 23) {
								cal.set(Calendar.HOUR_OF_DAY, ((cal.get(Calendar.HOUR_OF_DAY) + 1)));
								cal.set(Calendar.MINUTE, 0);
							} else if (cal.get(Calendar.MINUTE) < 50) {
								cal.set(Calendar.MINUTE, (((cal.get(Calendar.MINUTE) + 10) / 10) * 10));
							} else if (cal.get(Calendar.MINUTE) < 55) {
								cal.set(Calendar.MINUTE, 55);
							}
						} else {
							cal.set(Calendar.HOUR_OF_DAY, 11);
							cal.set(Calendar.MINUTE, 0);
							cal.set(Calendar.SECOND, 0);
							cal.set(Calendar.MILLISECOND, 0);
						}
						mNoteData.setDuedate(cal.getTime());
						mNoteData.setDuedate2(cal.getTime());
						mNoteData.setNodate(0);
					} else {
						cal.set(Calendar.HOUR_OF_DAY, 23);
						cal.set(Calendar.MINUTE, 0);
						mNoteData.setCreatedate(cal.getTime());
					}
				}
				// A date handed over by another screen is applied once and then cleared. To-dos
				// are due at 23:00. Anniversaries on today keep the hour and minute already on the
				// due date, and on other days use 11:00. Other types get a creation time of 23:00.
				if (mContext.mGlobal.mNewNoteDate != null) {
					Calendar cal = Calendar.getInstance();
					Calendar cal2 = Calendar.getInstance();
					cal.setTimeInMillis(mContext.mGlobal.mNewNoteDate.getTime());
					cal2.setTimeInMillis(mNoteData.getDuedate().getTime());

					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					if (mNoteType == 1) {
						cal.set(Calendar.HOUR_OF_DAY, 23);
						cal.set(Calendar.MINUTE, 0);
						mNoteData.setDuedate(cal.getTime());
						mNoteData.setNodate(0);
					} else if (mNoteType == 3) {
						if (util.getDday(cal.getTime()) == 0) {
							cal.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
							cal.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
						} else {
							cal.set(Calendar.HOUR_OF_DAY, 11);
							cal.set(Calendar.MINUTE, 0);
							cal.set(Calendar.SECOND, 0);
							cal.set(Calendar.MILLISECOND, 0);
						}
						mNoteData.setDuedate(cal.getTime());
						mNoteData.setDuedate2(cal.getTime());
						mNoteData.setNodate(0);
					} else {
						cal.set(Calendar.HOUR_OF_DAY, 23);
						cal.set(Calendar.MINUTE, 0);
						mNoteData.setCreatedate(cal.getTime());
					}
					mContext.mGlobal.mNewNoteDate = null;
				}
			} else {
				// A stored note keeps its own background.
				mNoteBg = mNoteData.getBgidx();
			}

			// Font and size must be read before any row is created, because newNoteLine applies
			// mTypeFace and mSelFontSize.
			readFont();
			setDateText(mNoteData.getCreatedate());
			setClickListener();
			
			if (mNoteBody.size() == 0 && isNewNoteData) {
				((EditText)mEdit_Title).setText("");
				mEdit_Title_Text.setText("");
			}
			
			// The preset title is marked as user-set (settitle 1), so SaveData keeps it instead of
			// deriving one from the text.
			if(mIsNewQNote && mTitleNewQNote != null && !mTitleNewQNote.equals("")){
				mNoteData.setTitle(mTitleNewQNote);
				mNoteData.setSettitle(1);
				((EditText)mEdit_Title).setText(mTitleNewQNote);
				mEdit_Title_Text.setText(mTitleNewQNote);
			}
			
			// setNoteType builds the header before setReadOnlyMode runs, because setReadOnlyMode
			// enables or disables the header views that setNoteType creates.
			setNoteType(mNoteType);
			setReadOnlyMode();
			setDocLeftRightButton();
			// An empty body always gets one text row so there is somewhere to type.
			if (mNoteBody.size() == 0) {
				((LinearLayout)mLayout_Body_Body).addView(newNoteLine(-1));
			}
			
			((w_ImageOnlyButton) mBtn_check_priority).setImageResourcePressed(C.img_check_priority[mNoteData.getPriority()]);
			((w_ImageOnlyButton) mBtn_check_priority).setImageResourceNotPressed(C.img_check_priority[mNoteData.getPriority()]);

			// Moves the note straight to the x for the current state, without animation.
			setRePositionNote();
			setNoteColor();
		}
	}

	/**
	 * Resets the due date in place to now and, except for anniversaries, marks the note as having
	 * no due date. It then applies the same alarm defaults as a new note in _onUpdate, here also
	 * forcing repeat mode 0 for to-dos.
	 */
	public void setInitNoteData() {
		// 일정의 설정값이 기본적으로 변하기 때문에 default 값을 넣어준다.
		mNoteData.getDuedate().setTime(new Date().getTime());
		if (mNoteType != 3) {
			mNoteData.setNodate(1);
		}
		// 일정은 기본적으로 알람을 설정한다.
		if (mNoteType == 1 && G.Config.getmData().isWhenSettingDueAlarmOn) {
			mNoteData.setRepeatmode(0);
			mNoteData.setAlarm(true);
			mNoteData.setAlarmvalunit(0);
			mNoteData.setExtraint3(G.Config.getmData().idxTodoAlarmSound);
		} else if (mNoteType == 3) {
			mNoteData.setAlarm(true);
			mNoteData.setAlarmvalunit(0);
			mNoteData.setRepeatmode(1);
			mNoteData.setExtraint3(G.Config.getmData().idxEventAlarmSound);
		}
	}

	/**
	 * Replaces the header with the layout for the type: 1 to-do, 3 anniversary, 4 diary, anything
	 * else none. The type is recorded on the note and on the activity's global. For new notes the
	 * alarm sound index is also taken from the configuration.
	 */
	public void setNoteType(int noteType) {
		if (mNoteData == null) mNoteData = new t_Note();
		mNoteData.setNotetype(noteType);
		mNoteType = noteType;
		((a_AwesomeNote) mContext).mGlobal.mNewNoteType = noteType;
		((LinearLayout) mLayout_Body_Top).removeAllViews();
		mgr_Config config = new mgr_Config(mContext);
		switch (mNoteType) {
		case 1:
			View item = View.inflate(getContext(), R.layout.w_note_todo, null);
			((LinearLayout) mLayout_Body_Top).addView(item);
			
			// 일정은 기본적으로 알람을 설정한다.
			if (mNoteType == 1 && G.Config.getmData().isWhenSettingDueAlarmOn && isNewNoteData) {
				mNoteData.setAlarm(true);
				mNoteData.setAlarmvalunit(0);
				mNoteData.setExtraint3(G.Config.getmData().idxTodoAlarmSound);
			} else if (isNewNoteData){
				mNoteData.setExtraint3(config.getmData().idxTodoAlarmSound);
			}
			
			setTodoTypeSetting();
			setTodoNoteState();

			break;
		case 3:
			item = View.inflate(getContext(), R.layout.w_note_aniversary, null);
			((LinearLayout) mLayout_Body_Top).addView(item);
			mNote_Anniversary = mLayout_Body_Top.findViewById(R.id.w_note_aniversary);
			
			// The header is tappable and opens its setting popup through onClick.
			setOnClickListener(mNote_Anniversary); 
			
			if (isNewNoteData) {
				mNoteData.setExtraint3(config.getmData().idxEventAlarmSound);
			}
			
			setAnniversarySetting();
			// Anniversaries always have a date, so nodate is cleared.
			mNoteData.setNodate(0);
			
			break;
		case 4:
			item = View.inflate(getContext(), R.layout.w_note_diary, null);
			((LinearLayout) mLayout_Body_Top).addView(item);
			mNote_Diary = mLayout_Body_Top.findViewById(R.id.w_note_diary);
			
			setOnClickListener(mNote_Diary); 
			
			setDiaryTopBarSetting();
			
			break;
		default:
			break;
		}

		/* 노트타입 -  버튼 설정 */
		if ((isNewNoteData && mNoteType == 0 && getState() == 4) || (((a_AwesomeNote) mContext).mGlobal.mOutsideNewNote && mNoteType == 0)) {
			// The type picker is shown only for a blank new plain note that is still closed, or
			// when an outside request asked for a new note. That request flag is consumed here.
			isVisibleNoteType = true;
			((a_AwesomeNote) mContext).mGlobal.mOutsideNewNote = false;
			findViewById(R.id.btn_popup_type_btn_layout).setVisibility(View.VISIBLE);
		} else {
			isVisibleNoteType = false;
			findViewById(R.id.btn_popup_type_btn_layout).setVisibility(View.GONE);
		}
	}

	public int getNoteType() {
		return mNoteType;
	}

	public void sethideNoteType() {
		if (isVisibleNoteType) {
			findViewById(R.id.btn_popup_type_btn_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Edit lock (editlock 1) disables every editing control, dims the toolbar icons to alpha 0.3
	 * and switches the lock icon and its label. Text rows swap their EditText for a TextView with
	 * auto-linking, so web links, e-mail addresses, phone numbers and map addresses can be tapped
	 * while the note is locked. Photo and drawing rows hide their export and draw buttons.
	 */
	public void setReadOnlyMode() {
		boolean isEnabled;
		if (mNoteData.getEditlock() == 1) {
			isEnabled = false;
		} else {
			isEnabled = true;
		}
		if (mNoteType == 3 && mNote_Anniversary != null) {
			mNote_Anniversary.setEnabled(isEnabled);
		} else if (mNoteType == 1 && mSetDueDate != null && mNotDueDate != null && mCheck_Todo != null && mCheck_Todo2 != null) {
			mSetDueDate.setEnabled(isEnabled);
			mNotDueDate.setEnabled(isEnabled);
			mCheck_Todo.setEnabled(isEnabled);
			mCheck_Todo2.setEnabled(isEnabled);
		} else if (mNoteType == 4 && mNote_Diary != null) {
			mNote_Diary.setEnabled(isEnabled);
		}
		
		mBtn_done.setEnabled(isEnabled);
		mBtn_done.setEnabled(isEnabled);
		mBtn_popup_type_btn.setEnabled(isEnabled);
		mBtn_btn_m_tag.setEnabled(isEnabled);
		mBtn_icon_doc_setting.setEnabled(isEnabled);
		mBtn_icon_doc_attatch.setEnabled(isEnabled);
		mBtn_icon_doc_trash.setEnabled(isEnabled);
		mEdit_Title.setEnabled(isEnabled);
		mEdit_Title_Text.setEnabled(isEnabled);
		mBtnNoteFocus.setEnabled(isEnabled);
		((w_Tag) mLayout_Body_Tag).setReadOnly(isEnabled);

		if (isEnabled) {
			mBtn_icon_doc_setting.setAlpha((float) 1);
			mBtn_icon_doc_attatch.setAlpha((float) 1);
			mBtn_icon_doc_trash.setAlpha((float) 1);
			mBtn_btn_m_tag.setAlpha((float) 1);
			
			// Backgrounds 7–12 and 15 use the "_w" icons and the others the standard ones;
			// setNoteColor uses the same split. A background outside 0–17 leaves the icon
			// unchanged.
			switch (mNoteBg) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 13:
			case 14:
			case 16:
			case 17:
				mBtn_icon_doc_lockon.setBackgroundResource(R.drawable.btn_icon_doc_lockoff);
				mBtn_icon_doc_lockon.setContentDescription(getString(R.string._31_03));
				break;
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 15:
				mBtn_icon_doc_lockon.setBackgroundResource(R.drawable.btn_icon_doc_lockoff_w);
				mBtn_icon_doc_lockon.setContentDescription(getString(R.string._31_03));
				break;
			}
		} else {
			mBtn_icon_doc_setting.setAlpha((float) 0.3);
			mBtn_icon_doc_attatch.setAlpha((float) 0.3);
			mBtn_icon_doc_trash.setAlpha((float) 0.3);
			mBtn_btn_m_tag.setAlpha((float) 0.3);
			
			switch (mNoteBg) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 13:
			case 14:
			case 16:
			case 17:
				mBtn_icon_doc_lockon.setBackgroundResource(R.drawable.btn_icon_doc_lockon);
				mBtn_icon_doc_lockon.setContentDescription(getString(R.string._31_04));
				break;
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 15:
				mBtn_icon_doc_lockon.setBackgroundResource(R.drawable.btn_icon_doc_lockon_w);
				mBtn_icon_doc_lockon.setContentDescription(getString(R.string._31_04));
				break;
			}
		}

		for (int i = 0; i < mNoteBody.size(); i++) {
			EditText edit = (EditText) mNoteBody.get(i).findViewById(R.id.txt_note_text);
			if (edit != null) {
				if (isEnabled) {
					edit.setVisibility(View.VISIBLE);
					TextView textview = (TextView) mNoteBody.get(i).findViewById(R.id.txt_note_textview);
					textview.setVisibility(View.GONE);
					textview.setLongClickable(false);
				} else {
					TextView textview = (TextView) mNoteBody.get(i).findViewById(R.id.txt_note_textview);
					textview.setVisibility(View.VISIBLE);

					// Set auto link (all link types)
					textview.setAutoLinkMask(15);
					textview.setLinksClickable(true);

					textview.setText(edit.getText().toString());
					// The body colour is read with the alpha byte forced to 0xff, so a stored
					// colour without alpha still draws opaque.
					textview.setTextColor(C.color_note_body[mNoteBg] | (0xff << 24));
					textview.setTextSize(mSelFontSize);
					textview.setLongClickable(false);

					// Font index 0 means the default typeface.
					if (mNoteData.getFontidx() != 0) {
						textview.setTypeface(mTypeFace);
					} else {
						textview.setTypeface(null);
					}
					edit.setVisibility(View.GONE);
				}
			} else {
				View export = mNoteBody.get(i).findViewById(R.id.btn_img_export);
				View mapdraw = mNoteBody.get(i).findViewById(R.id.btn_img_draw);
				
				if(export != null)
					export.setVisibility((isEnabled ? View.VISIBLE : View.GONE));
				if (mapdraw != null) mapdraw.setVisibility((isEnabled ? View.VISIBLE : View.GONE));
			}
		}

	}

	/**
	 * Fills the diary header. Weather and mood icons and labels are picked by extraint1 and
	 * extraint2, which must be valid indexes into their C arrays. The date shows weekday, day
	 * number and abbreviated month, with " (yyyy)" appended when the year differs from the current
	 * one.
	 */
	public void setDiaryTopBarSetting() {
		if(mNoteData != null) {
			mNote_Diary.findViewById(R.id.diary_notetype_weather_icon).setBackgroundResource(C.img_diary_weather[mNoteData.getExtraint1()]);
			mNote_Diary.findViewById(R.id.diary_notetype_mood_icon).setBackgroundResource(C.img_diary_face[mNoteData.getExtraint2()]);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_weather)).setText(C.str_diary_weather[mNoteData.getExtraint1()]);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_mood)).setText(C.str_diary_face[mNoteData.getExtraint2()]);
			Calendar tCal = Calendar.getInstance();
			Calendar tCal2 = Calendar.getInstance();
			// A missing creation date is set to now and stored on the note.
			if(mNoteData.getCreatedate() == null)
				mNoteData.setCreatedate(new Date());
			tCal.setTime(new Date(mNoteData.getCreatedate().getTime()));
			tCal2.setTime(new Date());

			// Updates the header date through the activity's shared note view rather than through
			// this instance.
			a_AwesomeNote.getNoteView().setDateText(tCal.getTime());
			
			String tStr1 = DateUtils.formatDateTime(mContext, tCal.getTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY);
			String tStr2 = DateFormat.format("d", tCal.getTime()).toString();
			String tStr3;
			if (tCal.get(Calendar.YEAR) == tCal2.get(Calendar.YEAR)) {
				tStr3 = DateUtils.formatDateTime(mContext, tCal.getTime().getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR);
			} else {
				tStr3 = DateUtils.formatDateTime(mContext, tCal.getTime().getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR) + DateFormat.format(" (yyyy)", tCal.getTime()).toString();
			}

			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_day)).setText(tStr1);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_date)).setText(tStr2);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_month)).setText(tStr3);
		}
		
	}

	/**
	 * Draws the same header from explicit values without touching mNoteData, so choices can be
	 * previewed. A null date shows today.
	 */
	public void setDiaryTopBarSetting(Date _date, int ex1, int ex2) {
		if(mNoteData != null) {
			mNote_Diary.findViewById(R.id.diary_notetype_weather_icon).setBackgroundResource(C.img_diary_weather[ex1]);
			mNote_Diary.findViewById(R.id.diary_notetype_mood_icon).setBackgroundResource(C.img_diary_face[ex2]);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_weather)).setText(C.str_diary_weather[ex1]);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_mood)).setText(C.str_diary_face[ex2]);
			Calendar tCal = Calendar.getInstance();
			Calendar tCal2 = Calendar.getInstance();
			
			Date date = _date == null ? new Date() : _date;
			tCal.setTime(new Date(date.getTime()));
			tCal2.setTime(new Date());

			String tStr1 = DateUtils.formatDateTime(mContext, tCal.getTime().getTime(), DateUtils.FORMAT_SHOW_WEEKDAY);
			String tStr2 = DateFormat.format("d", tCal.getTime()).toString();
			String tStr3;
			if (tCal.get(Calendar.YEAR) == tCal2.get(Calendar.YEAR)) {
				tStr3 = DateUtils.formatDateTime(mContext, tCal.getTime().getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR);
			} else {
				tStr3 = DateUtils.formatDateTime(mContext, tCal.getTime().getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_NO_YEAR) + DateFormat.format(" (yyyy)", tCal.getTime()).toString();
			}

			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_day)).setText(tStr1);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_date)).setText(tStr2);
			((TextView) mNote_Diary.findViewById(R.id.diary_notetype_month)).setText(tStr3);
		}
		
	}

	/**
	 * A date in the current year shows month, day and weekday plus the time, in the system's 12 or
	 * 24 hour format. A date in another year shows the year and no time. A null date leaves the
	 * label as it was.
	 */
	public void setDateText(Date _date) {
		if (_date != null) {
			Date tNowDate = new Date();
			// When the system setting is unset, the 12 hour format is used.
			String formatTime12or24 = Settings.System.getString(getContext().getContentResolver(), Settings.System.TIME_12_24);
			boolean is24hour = false;
			if (formatTime12or24 != null) {
	        	is24hour = formatTime12or24.equals("24"); 
			} 
	        String tFDStr;
	        if(tNowDate.getYear() != _date.getYear()){
	        	tFDStr = DateUtils.formatDateTime(mContext, _date.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
	        }else{
	        	tFDStr = DateUtils.formatDateTime(mContext, _date.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
		        if (is24hour) {
		            tFDStr += " " + DateUtils.formatDateTime(mContext, _date.getTime(), DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME);
		        } else {
		            tFDStr += " " + DateUtils.formatDateTime(mContext, _date.getTime(), DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_SHOW_TIME);
		        }
	        }
	        tFDStr = util.replaceAmPm(tFDStr);
	        ((TextView) findViewById(R.id.txt_notelist_date)).setText(tFDStr);
		} 
	}

	/**
	 * Applies the colour scheme for mNoteBg to the title, folder, date, toolbar icons, body rows
	 * and background image. mNoteBg must be a valid index into C.color_note_title,
	 * C.color_note_body and C.img_note_bg.
	 */
	public void setNoteColor(){

		((EditText)mEdit_Title).setTextColor(C.color_note_title[mNoteBg] | 0xFF000000);
		mEdit_Title_Text.setTextColor(C.color_note_title[mNoteBg] | 0xFF000000);
		((TextView)findViewById(R.id.txt_notelist_foldername)).setTextColor(C.color_note_folder[mNoteBg] | 0xFF000000);
		((TextView)findViewById(R.id.txt_notelist_date)).setTextColor(C.color_note_folder[mNoteBg] | 0xFF000000);
		
		switch(mNoteBg){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 13:
		case 14:
		case 16:
		case 17:
			mBtn_icon_doc_attatch.setBackgroundResource(R.drawable.btn_icon_doc_attach);			
			mBtn_icon_doc_lockon.setBackgroundResource(mNoteData.getEditlock()==1?R.drawable.btn_icon_doc_lockon:R.drawable.btn_icon_doc_lockoff);
			mBtn_icon_doc_lockon.setContentDescription(mNoteData.getEditlock()==1?getString(R.string._31_04):getString(R.string._31_03));
			mBtn_icon_docleft.setBackgroundResource(R.drawable.btn_icon_docleft);
			mBtn_icon_doc_setting.setBackgroundResource(R.drawable.btn_icon_doc_setting);
			mBtn_icon_doc_trash.setBackgroundResource(R.drawable.btn_icon_doc_trash);
			mBtn_icon_docright.setBackgroundResource(R.drawable.btn_icon_docright);
			break;
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 15:
			mBtn_icon_doc_attatch.setBackgroundResource(R.drawable.btn_icon_doc_attach_w);			
			mBtn_icon_doc_lockon.setBackgroundResource(mNoteData.getEditlock()==1?R.drawable.btn_icon_doc_lockon_w:R.drawable.btn_icon_doc_lockoff_w);
			mBtn_icon_doc_lockon.setContentDescription(mNoteData.getEditlock()==1?getString(R.string._31_04):getString(R.string._31_03));
			mBtn_icon_docleft.setBackgroundResource(R.drawable.btn_icon_docleft_w);
			mBtn_icon_doc_setting.setBackgroundResource(R.drawable.btn_icon_doc_setting_w);
			mBtn_icon_doc_trash.setBackgroundResource(R.drawable.btn_icon_doc_trash_w);
			mBtn_icon_docright.setBackgroundResource(R.drawable.btn_icon_docright_w);
			break;
		}
		
		for(int i = 0; i < mNoteBody.size(); i++){
			EditText edit = ((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text));
			if(edit != null){
				edit.setTextColor(C.color_note_body[mNoteBg] | 0xFF000000);
			}
			
		}
		
		((ImageView)findViewById(R.id.img_bg_doc)).setImageResource(C.img_note_bg[mNoteBg]);
		
		// Header setup is run again for the type because its text and line colours depend on the
		// background.
		switch(mNoteType){
		case 1:
			setTodoTypeSetting();
			break;
		case 3:
			setAnniversarySetting();
			break;
		case 4:
			setDiaryTopBarSetting();
			break;
		}
		((w_Tag)mLayout_Body_Tag).setTagHintColor();
	}

	/**
	 * Binds the anniversary header views, which exist only after setNoteType has inflated that
	 * layout, then fills them.
	 */
	public void setAnniversarySetting(){
		mText_ani_day = (TextView)mLayout_Body_Top.findViewById(R.id.txt_aniversary_day);
		mText_ani_day_s1 = (TextView)mLayout_Body_Top.findViewById(R.id.txt_aniversary_day_small1);
		mText_ani_day_s2 = (TextView)mLayout_Body_Top.findViewById(R.id.txt_aniversary_day_small2);
		mText_remain = (TextView)mLayout_Body_Top.findViewById(R.id.txt_remain_day);
		mText_remain_s = (TextView)mLayout_Body_Top.findViewById(R.id.txt_remain_day_small);
		mText_alarm_day = (TextView)mLayout_Body_Top.findViewById(R.id.txt_alarm_day);
		
		mImage_ani_repeat_noalarm = (w_ImageOnlyButton)mLayout_Body_Top.findViewById(R.id.btn_ani_icon_repeat_noalarm);
		mImage_ani_repeat = (w_ImageOnlyButton)mLayout_Body_Top.findViewById(R.id.btn_ani_icon_repeat);
		mImage_ani_alarm = (w_ImageOnlyButton)mLayout_Body_Top.findViewById(R.id.btn_ani_icon_alarm);
		
		setAnniversaryNoteData();
	}

	/**
	 * Shows the anniversary date, and when extraint2 is 1 also the lunar date from LunarConvert.
	 * Below it come the days remaining and the repeat and alarm icons.
	 */
	public void setAnniversaryNoteData(){
		if(mNoteData != null){
			if(mNoteData.getExtraint2() == 1){
				mText_ani_day.setVisibility(View.GONE);
				mText_ani_day_s1.setVisibility(View.VISIBLE);
				mText_ani_day_s2.setVisibility(View.VISIBLE);
				
				mText_ani_day_s1.setText(DateUtils.formatDateTime(mContext, new Date(mNoteData.getDuedate().getTime()).getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
				Date temp = new Date();
				temp.setTime(mNoteData.getDuedate().getTime());
				
				// LunarConvert fields: 4 = year, 5 = month, 6 = day, 7 = leap month flag
				LunarConvert Lunar = new LunarConvert(temp);
				String year, mon, day, degree;
				int yoon = 0;
				String yoon_s;
				if(Lunar.get(7) == 1) {
				yoon = 1;
				}

				year = Integer.toString(Lunar.get(4));
				// Month and day are zero-padded to two digits, so lunar month 3 day 7 becomes "03"
				// and "07".
				if(Lunar.get(5)<10)
				{mon = "0"+Integer.toString(Lunar.get(5)); }
				else
				{mon = Integer.toString(Lunar.get(5));}

				if(Lunar.get(6)<10)
				{day = "0"+Integer.toString(Lunar.get(6));}
				else
				{day = Integer.toString(Lunar.get(6));
				}
				if(yoon==1)
				{yoon_s="(\uc724) ";}
				else{yoon_s="(\uc74c) ";}
				degree = yoon_s + year + "\ub144 " + mon + "\uc6d4 " + day + "\uc77c";
				
				mText_ani_day_s2.setText(degree);
			}else{
				mText_ani_day.setVisibility(View.VISIBLE);
				mText_ani_day_s1.setVisibility(View.GONE);
				mText_ani_day_s2.setVisibility(View.GONE);
				mText_ani_day.setText(DateUtils.formatDateTime(mContext, new Date(mNoteData.getDuedate().getTime()).getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
			}
			
		    
			Calendar.getInstance();
			Calendar.getInstance();
			mNoteData.getRegdate();
			mNoteData.getDuedate();
		    // util.getDday gives the days from today to the due date and drives both the number
		    // and its colour. 0 shows the same label twice with a red gradient, and 1 shows a
		    // count with a red gradient. Past dates show a grey count with no shader, and later
		    // dates a dark grey gradient.
		    long dday = util.getDday(mNoteData.getDuedate());
		    
		    String tatl = Long.toString(Math.abs(dday));

		    if(dday == 0){
		    	mText_remain.setText(R.string._22_08);
		    	mText_remain_s.setText(R.string._22_08);
		    	// The view is measured first because the gradient's height comes from
		    	// getMeasuredHeight.
		    	mText_remain.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    	Shader textShader = new LinearGradient(0, 0, 0, mText_remain.getMeasuredHeight(),
		                new int[]{0xFFC22734,0xFF941E27}, new float[]{0, 1}, Shader.TileMode.CLAMP);
		    	mText_remain.getPaint().setShader(textShader);
		    	mText_remain.invalidate();
		    }else if(dday == 1){
		    	mText_remain.setText(tatl);
		    	mText_remain_s.setText(mContext.getString(R.string._38_33, Integer.valueOf(tatl)));
		    	mText_remain.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    	Shader textShader = new LinearGradient(0, 0, 0, mText_remain.getMeasuredHeight(),
		                new int[]{0xFFC22734,0xFF941E27}, new float[]{0, 1}, Shader.TileMode.CLAMP);
		    	mText_remain.getPaint().setShader(textShader);
		    	mText_remain.invalidate();
		    }else{
			    if(dday < 0){
			    	mText_remain.setText(tatl);
			    	mText_remain_s.setText(mContext.getString(R.string._38_32, Integer.valueOf(tatl)));
				    mText_remain.setTextColor(Color.parseColor("#888888"));
				    mText_remain.getPaint().setShader(null);
			    }else{
			    	mText_remain.setText(tatl);
			    	mText_remain_s.setText(mContext.getString(R.string._38_33, Integer.valueOf(tatl)));
			    	mText_remain.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			    	Shader textShader = new LinearGradient(0, 0, 0, mText_remain.getMeasuredHeight(),
			                new int[]{0xFF505050,0xFF262626}, new float[]{0, 1}, Shader.TileMode.CLAMP);
			    	mText_remain.getPaint().setShader(textShader);
			    	mText_remain.invalidate();
			    }
		    }

		    
		    // Repeat mode 1 shows one of two repeat icons, depending on whether an alarm is set;
		    // other modes show neither.
		    if(mNoteData.getRepeatmode() == 1){
		    	if(mNoteData.isAlarm()){
			    	mImage_ani_repeat.setVisibility(View.VISIBLE);
					mImage_ani_repeat_noalarm.setVisibility(View.GONE);
		    	}else{
			    	mImage_ani_repeat.setVisibility(View.GONE);
					mImage_ani_repeat_noalarm.setVisibility(View.VISIBLE);	
		    	}
		    }else{
		    	mImage_ani_repeat.setVisibility(View.GONE);
				mImage_ani_repeat_noalarm.setVisibility(View.GONE);
		    }

		    // The alarm line shows duedate2 moved back by alarmvalcount days, formatted by
		    // util.getDateTimeFormatString. For example, an event on the 10th with count 2 shows
		    // the 8th.
		    if(mNoteData.isAlarm()){
		    	mImage_ani_alarm.setVisibility(View.VISIBLE);
		    	mText_alarm_day.setVisibility(View.VISIBLE);
				
		        Date temp_date = mNoteData.getDuedate2();		        
		        
		        temp_date.setSeconds(0);
		        
		        Calendar c2 = Calendar.getInstance();
		        c2.setTime(mNoteData.getDuedate2());
		        c2.set(Calendar.DAY_OF_MONTH, c2.get(Calendar.DAY_OF_MONTH) - mNoteData.getAlarmvalcount());
		    	
				String status = Settings.System.getString(getContext().getContentResolver(), Settings.System.TIME_12_24);
				boolean is24;
				if(status != null){
					is24 = status.equals("24")?true:false;
				}
				
				String repeat_string = util.getDateTimeFormatString(mContext, c2.getTime());

				mText_alarm_day.setText(repeat_string);
		    }else{
		    	mImage_ani_alarm.setVisibility(View.GONE);
		    	mText_alarm_day.setVisibility(View.GONE);
		    }
		}
	}

	/**
	 * Binds the to-do header: due-date panel, no-due-date panel, status, repeat and alarm lines,
	 * and two completion check boxes. It then colours the header for the background and fills it
	 * through setTodoNoteData. Call it only after setNoteType has inflated the to-do layout.
	 */
	public void setTodoTypeSetting(){
		mNote_Todo = mLayout_Body_Top.findViewById(R.id.w_note_todo);
		
		mSetDueDate = mLayout_Body_Top.findViewById(R.id.set_due_date);
		mNotDueDate = mLayout_Body_Top.findViewById(R.id.not_due_date);
		

		// The no-due-date panel is shown only when nodate is 1 and no popup is open.
		if(mNoteData.getNodate() == 1 && !mgr_Popup.isShowing()){
			mNotDueDate.setVisibility(View.VISIBLE);
			mSetDueDate.setVisibility(View.GONE);
		}else{
			mNotDueDate.setVisibility(View.GONE);
			mSetDueDate.setVisibility(View.VISIBLE);
		}

	    this.setOnClickListener(mSetDueDate);
		this.setOnClickListener(mNotDueDate);
		
		mText_due_in2 = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_due_in2);
		mText_status = (TextView)mLayout_Body_Top.findViewById(R.id.todo_status_text);
		mText_due_date2 = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_due_date2);
		mText_dday = (TextView)mLayout_Body_Top.findViewById(R.id.todo_dday_text);
		
		mText_due_date = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_due_date);
		mText_due_in = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_due_in);
		mText_repeat = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_repeat);
		mText_repeat_date = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_repeat_date);
		mText_alarm = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_alarm);
		mText_alarm_time = (TextView)mLayout_Body_Top.findViewById(R.id.todo_text_alarm_time);
		
		mStatus_Todo = mLayout_Body_Top.findViewById(R.id.todo_status_bg);
		
		mTodo_Icon_DueDate = (ImageView)mLayout_Body_Top.findViewById(R.id.todo_icon_duedate);
		ImageView line1 = (ImageView)mLayout_Body_Top.findViewById(R.id.todo_line);
		ImageView line1_2 = (ImageView)mLayout_Body_Top.findViewById(R.id.todo_line_2);
		ImageView line2 = (ImageView)mLayout_Body_Top.findViewById(R.id.todo_line2);
		mTodo_Repeat = (ImageView)mLayout_Body_Top.findViewById(R.id.todo_icon_repeat);
		mTodo_Alarm = (ImageView)mLayout_Body_Top.findViewById(R.id.todo_icon_alarm);
		
		mTodo_Progress = (ImageView)mLayout_Body_Top.findViewById(R.id.check_alarm_progress);
		mTodo_Duedate = (ImageView)mLayout_Body_Top.findViewById(R.id.todo_icon_duedate_small);
		mTodo_Check_Alarm = (ImageView)mLayout_Body_Top.findViewById(R.id.check_alarm_set);
		
		mCheck_Todo = (CheckBox)mLayout_Body_Top.findViewById(R.id.todo_icon_check);
		mCheck_Todo2 = (CheckBox)mLayout_Body_Top.findViewById(R.id.todo_icon_check2);

		// Both check boxes mirror one value. A tap flips getChecked, sets both boxes, refreshes
		// the header, shows the done text and saves at once, without waiting for the pane to
		// close.
		mCheck_Todo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSaveNoteData = true;
				mNoteData.setChecked(mNoteData.getChecked()==1?0:1);
				mCheck_Todo2.setChecked(mNoteData.getChecked()==1?true:false);
				mCheck_Todo.setChecked(mNoteData.getChecked()==1?true:false);
				setTodoNoteData();
				if(mNoteData.getChecked()==1){
					mText_due_in2.setText(R.string._22_01);
					mText_due_in.setText(R.string._22_01);
				}
				SaveData();
			}
		});

		mCheck_Todo2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSaveNoteData = true;
				mNoteData.setChecked(mNoteData.getChecked()==1?0:1);
				mCheck_Todo2.setChecked(mNoteData.getChecked()==1?true:false);
				mCheck_Todo.setChecked(mNoteData.getChecked()==1?true:false);
				setTodoNoteData();
				if(mNoteData.getChecked()==1){
					mText_due_in2.setText(R.string._22_01);
					mText_due_in.setText(R.string._22_01);
				}
				SaveData();
			}
		});

		final View TodoBg = mLayout_Body_Top.findViewById(R.id.todo_background_1);

		((ImageButton)findViewById(R.id.icon_d_quick2)).setBackgroundResource(R.drawable.btn_icon_d_quick);
		((ImageButton)findViewById(R.id.icon_d_quick2)).setOnClickListener(this);
		
		
		// Three colour groups. Backgrounds 0–6, 8 and 12–17 use the standard line and icon
		// drawables with #3C3C3C text and alpha 0.2. Background 11 sets alpha 0.6 and falls
		// through into the 7/9/10 case, where the inner tests keep 0.6 for 11 and give 0.2 to 7, 9
		// and 10. Both of those groups use the "_w" drawables and white text.
		switch(mNoteBg){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:

			line1.setBackgroundResource(R.drawable.todo_line);
			line1_2.setBackgroundResource(R.drawable.todo_line);
			line2.setBackgroundResource(R.drawable.todo_line2);
			
			mTodo_Icon_DueDate.setBackgroundResource(R.drawable.todo_icon_duedate);
			mTodo_Repeat.setBackgroundResource(R.drawable.todo_icon_repeat);
			mTodo_Alarm.setBackgroundResource(R.drawable.todo_icon_alarm);
			
			TodoBg.setAlpha(0.2f);
			
			mTodo_Icon_DueDate.setAlpha(0.2f);
			mTodo_Repeat.setAlpha(0.2f);
			mTodo_Alarm.setAlpha(0.2f);
			mTodo_Duedate.setAlpha(0.2f);
			
			mText_due_in2.setTextColor(Color.parseColor("#3C3C3C"));
			mText_status.setTextColor(Color.parseColor("#3C3C3C"));
			mText_due_date2.setTextColor(Color.parseColor("#3C3C3C"));
			mText_due_date.setTextColor(Color.parseColor("#3C3C3C"));
			mText_due_in.setTextColor(Color.parseColor("#3C3C3C"));
			mText_repeat.setTextColor(Color.parseColor("#3C3C3C"));
			mText_repeat_date.setTextColor(Color.parseColor("#3C3C3C"));
			mText_alarm.setTextColor(Color.parseColor("#3C3C3C"));
			mText_alarm_time.setTextColor(Color.parseColor("#3C3C3C"));
			break;
			
		case 11:
			
			if(mNoteBg != 7 && mNoteBg != 9 && mNoteBg != 10){
				line1.setAlpha(0.6f);
				line1_2.setAlpha(0.6f);
				line2.setAlpha(0.6f);
				
				mTodo_Icon_DueDate.setAlpha(0.6f);
				mTodo_Repeat.setAlpha(0.6f);
				mTodo_Alarm.setAlpha(0.6f);
				mTodo_Duedate.setAlpha(0.6f);
				TodoBg.setAlpha(0.6f);
			}
			// falls through to the white-text backgrounds

		case 7:
		case 9:
		case 10:
			if(mNoteBg != 11){
				mTodo_Icon_DueDate.setAlpha(0.2f);
				mTodo_Repeat.setAlpha(0.2f);
				mTodo_Alarm.setAlpha(0.2f);
				mTodo_Duedate.setAlpha(0.2f);
				TodoBg.setAlpha(0.2f);
			}

			line1_2.setBackgroundResource(R.drawable.todo_line_w);
			line1.setBackgroundResource(R.drawable.todo_line_w);
			line2.setBackgroundResource(R.drawable.todo_line2_w);
			
			mTodo_Icon_DueDate.setBackgroundResource(R.drawable.todo_icon_duedate_w);
			mTodo_Repeat.setBackgroundResource(R.drawable.todo_icon_repeat_w);
			mTodo_Alarm.setBackgroundResource(R.drawable.todo_icon_alarm_w);
		
			
			mText_due_in2.setTextColor(Color.parseColor("#FFFFFF"));
			mText_status.setTextColor(Color.parseColor("#FFFFFF"));
			mText_due_date2.setTextColor(Color.parseColor("#FFFFFF"));
			mText_dday.setTextColor(Color.parseColor("#FFFFFF"));
			mText_due_date.setTextColor(Color.parseColor("#FFFFFF"));
			mText_due_in.setTextColor(Color.parseColor("#FFFFFF"));
			mText_repeat.setTextColor(Color.parseColor("#FFFFFF"));
			mText_repeat_date.setTextColor(Color.parseColor("#FFFFFF"));
			mText_alarm.setTextColor(Color.parseColor("#FFFFFF"));
			mText_alarm_time.setTextColor(Color.parseColor("#FFFFFF"));
			break;
		default:
			break;
		}
		
		// The boxes are synced to the stored value before setTodoNoteData fills in the text.
		mCheck_Todo2.setChecked(mNoteData.getChecked()==1?true:false);
		mCheck_Todo.setChecked(mNoteData.getChecked()==1?true:false);
		
		setTodoNoteData();
	}

	/**
	 * Maps the background to a contrast group used for alpha choices: 2 for 0–6, 8 and 12–17, 1
	 * for 11, and 0 for 7, 9 and 10. Values not listed, including negatives, fall back to 0.
	 */
	public int getBgStatus(){
		int status = 0;
		switch(mNoteBg){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
			status = 2;			
			break;
		case 11:
			status = 1;
			break;
		case 7:
		case 9:
		case 10:
			status = 0;
			break;
		}
		return status;
	}

	/**
	 * Alpha rules. Enabled views get 0.8, or 1.0 in group 1. Views disabled with isDarkDisable get
	 * 0.4, or 0.6 in group 1. Other disabled views get 0.3 on any background.
	 */
	public void setViewAlpha(boolean isEnable, boolean isDarkDisable, View view) {
		if (isEnable) { // All Enable
			if(getBgStatus() == 0) // 블랙배경
				view.setAlpha(0.8f);
			else if(getBgStatus() == 1) // 흰배경
				view.setAlpha(1.0f);
			else
				view.setAlpha(0.8f);
		} else { // Visible Disable
			if (isDarkDisable) { // Dark Disable
				if(getBgStatus() == 0) // 블랙배경
					view.setAlpha(0.40f);
				else if(getBgStatus() == 1) // 흰배경
					view.setAlpha(0.60f);
				else
					view.setAlpha(0.40f);
			} else { // Full Disable
				view.setAlpha(0.3f);
			}
		}
	}

	/**
	 * Resets the to-do header to its idle look: nodate picks the due-date or no-due-date panel,
	 * the due text is dimmed when there is no date, and the highlight background is hidden.
	 * Returns early unless the note is a to-do and the header exists.
	 */
	public void setTodoNoteState() {

		if(mNoteData == null)
			return;

		// 할일 노트가 아닌 경우 실행하지 않음
		if(mNoteData.getNotetype() != 1){
			return;
		}

		if (mLayout_Body_Top == null) {
			return;
		}

		if (mNoteData.getNodate() == 1) {
			mNotDueDate.setVisibility(View.VISIBLE);
			mSetDueDate.setVisibility(View.GONE);
			setViewAlpha(false, false, this.mText_due_in);
			setViewAlpha(false, false, this.mText_due_in2);
		} else {
			mNotDueDate.setVisibility(View.GONE);
			mSetDueDate.setVisibility(View.VISIBLE);
			setViewAlpha(true, false, this.mText_due_in);
			setViewAlpha(true, false, this.mText_due_in2);
		}
		
		View TodoBg = mLayout_Body_Top.findViewById(R.id.todo_background_1);
        TodoBg.setVisibility(View.GONE);

        ImageView line1 = (ImageView) mLayout_Body_Top.findViewById(R.id.todo_line);
		line1.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the to-do header text from mNoteData. The alarm badge is picked in this order:
	 * completed, then the marker value 10000000000000L on the due date, then overdue, then set.
	 * With no date or the marker, the date and status lines are hidden. Otherwise the status (5,
	 * -5, -15, -20) picks a label and icon, and the days left pick the due text. Completion
	 * overrides the due text at the end.
	 */
	public void setTodoNoteData() {
		
		if(mNoteData == null)
			return;

		// A negative dday means overdue: dday -3 shows "D + 3" on the overdue badge.
		long dday = util.getDday(mNoteData.getDuedate());
		
		if (mNoteData.getNodate() == 1) {	
			this.mTodo_Check_Alarm.setVisibility(View.GONE);
			
			setViewAlpha(false, false, this.mText_due_in);
			setViewAlpha(false, false, this.mText_due_in2);
		} else {
			this.mTodo_Check_Alarm.setVisibility(View.VISIBLE);
			
			setViewAlpha(true, false, this.mText_due_in);
			setViewAlpha(true, false, this.mText_due_in2);
		}

		// 10000000000000L 은 기한 없음(언젠가)
		if (mNoteData.getChecked() == 1) {
			mTodo_Check_Alarm.setBackgroundResource(R.drawable.check_alarm_complete);
		} else if (mNoteData.getDuedate().getTime() == 10000000000000L) {
			mTodo_Check_Alarm.setBackgroundResource(R.drawable.check_alarm_someday);
		} else if(dday < 0) {
			mTodo_Check_Alarm.setBackgroundResource(R.drawable.check_alarm_overdue);
		} else {
			mTodo_Check_Alarm.setBackgroundResource(R.drawable.check_alarm_set);
		}
		
		// The marker value or any later due time counts as no fixed date. For the text, nodate 1
		// takes precedence over the marker.
		if(mNoteData.getDuedate().getTime() >= 10000000000000L || mNoteData.getNodate() == 1){
			if(mNoteData.getNodate() == 1){
				mText_due_in2.setText(R.string._22_02);
				mText_due_in.setText(R.string._22_02);
			} else {
				mText_due_in2.setText(R.string._22_03);
				mText_due_in.setText(R.string._22_03);
			}
			
			this.mText_dday.setVisibility(View.GONE);
			mText_due_date2.setVisibility(View.GONE);	
			mText_status.setVisibility(View.GONE);
			mStatus_Todo.setVisibility(View.GONE);
			
		} else{
			// 진행상황(상태)			
			if( mNoteData.getStatus() != 0 ){
				mStatus_Todo.setVisibility(View.VISIBLE);
				mText_status.setVisibility(View.VISIBLE);
				
				switch(mNoteData.getStatus()){
				case 5:
					mText_status.setText(R.string._37_10);					
					mTodo_Progress.setBackgroundResource(R.drawable.check_alarm_progress);
					break;
				case -5:
					mText_status.setText(R.string._37_12);
					mTodo_Progress.setBackgroundResource(R.drawable.check_alarm_waiting);
					break;
				case -15:
					mText_status.setText(R.string._37_09);
					mTodo_Progress.setBackgroundResource(R.drawable.check_alarm_pending);
					break;
				case -20:
					mText_status.setText(R.string._37_11);
					mTodo_Progress.setBackgroundResource(R.drawable.check_alarm_canceled);
					break;
				}
			} else {		
				mStatus_Todo.setVisibility(View.GONE);
				mText_status.setVisibility(View.GONE);
			}
			
			setViewAlpha(true, true, mText_status);
			
			Date regDate = mNoteData.getRegdate();
			Date dueDate = mNoteData.getDuedate();
			Date today = new Date();			
			
			if(dday < 0){	
				String d_Day = "D +" + " "+ Math.abs(dday);
				this.mText_dday.setText(d_Day);
				this.mText_dday.setVisibility(View.VISIBLE);
				this.mText_dday.setBackgroundResource(R.drawable.icon_d_overdue_s);
				mText_due_in2.setText(R.string._22_04);
				mText_due_in.setText(R.string._22_04);
			} else {
				String s = "D -" + " "+ Math.abs(dday);
				this.mText_dday.setVisibility(View.GONE);
				
				// 0 and 1 days use their own strings; 5 days uses the formatted string with the
				// count.
				if(dday == 0){
					mText_due_in2.setText(R.string._22_05);
					mText_due_in.setText(R.string._22_05);
				} else if(dday == 1) {
					mText_due_in2.setText(R.string._22_06);
					mText_due_in.setText(R.string._22_06);
				} else {
					mText_due_in2.setText(mContext.getString(R.string._22_07, dday));
					mText_due_in.setText(mContext.getString(R.string._22_07, dday));
				}
			}
			this.mText_due_date.setVisibility(View.VISIBLE);
			mText_due_date2.setVisibility(View.VISIBLE);
			
			boolean is24H = false;
			String timeType = Settings.System.getString(getContext().getContentResolver(),
            		Settings.System.TIME_12_24);
            if (timeType != null) {
            	is24H = timeType.equals("24");            	
            }
			// 마감일 표시(시간표시양식)
			if(mNoteData.getExtraint1() != 1 && mNoteData.getDuedate().getYear() == new Date().getYear()){
				// 간략
				int formatDay = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_YEAR;
				// Unless extraint1 is 1, a due date in the current year shows a short date plus
				// time. Otherwise the full date is shown without a time.
				String strDueDate = DateUtils.formatDateTime(mContext, mNoteData.getDuedate().getTime(), formatDay);	
				
				if(is24H){
					strDueDate += ' ' + DateUtils.formatDateTime(mContext, mNoteData.getDuedate().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);
				} else {
					strDueDate += ' ' + DateUtils.formatDateTime(mContext, mNoteData.getDuedate().getTime(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_12HOUR);
				}
				
				strDueDate = util.replaceAmPm(strDueDate);
				mText_due_date2.setText(strDueDate);
			} else {
				// 기본(자세히)
				int formatDay = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL;
				mText_due_date2.setText(DateUtils.formatDateTime(mContext, mNoteData.getDuedate().getTime(), formatDay));
			}
			setViewAlpha(true, true, mText_due_date2);
			setViewAlpha(true, true, mText_due_date);	
		}
		
		// Repeat and alarm lines are always filled in; their alpha shows whether each is active.
		mText_repeat_date.setText(getRepeatString());
		setViewAlpha(mNoteData.getRepeatmode() != 0, true, this.mText_repeat_date);
		
		mText_alarm_time.setText(getTodoAlramString());
		setViewAlpha(mNoteData.isAlarm(), true, this.mText_alarm_time);	

		// 완료 반영
		if (mNoteData.getChecked() == 1) {
			mText_due_in2.setText(R.string._22_01);
			mText_due_in.setText(R.string._22_01);
		}
	}

	/**
	 * Alarm offset text for to-dos. No note or no alarm gives the "none" string, and unit 0 gives
	 * its own string. Units 1–3 are minutes, hours and days, matching setAlarmReg's arithmetic,
	 * and the count goes in front: count 10 with unit 2 gives "10" followed by the unit-2 string.
	 * Any other unit gives "".
	 */
	public String getTodoAlramString() {	
		String alramString = "";
		if (mNoteData == null) {
			alramString = mContext.getString(R.string._22_32);			
		} else if (mNoteData.isAlarm() == false) {
			alramString = mContext.getString(R.string._22_32);			
		} else {
			switch (mNoteData.getAlarmvalunit()) {
			case 0:
				alramString = mContext.getString(R.string._22_61);
				break;
			case 1:
				alramString = mNoteData.getAlarmvalcount() + mContext.getString(R.string._22_58);
				break;
			case 2:
				alramString = mNoteData.getAlarmvalcount() + mContext.getString(R.string._22_59);
				break;
			case 3:
				alramString = mNoteData.getAlarmvalcount() + mContext.getString(R.string._22_60);
				break;
			}
		}
		
		return alramString;
	}

	/**
	 * Like getTodoAlramString, except that unit 0 gives the "none" string and mNoteData must not
	 * be null.
	 */
	public String getAnniversaryAlramString() {
		String alramString = "";

		if (mNoteData.isAlarm() == false) {
			alramString = mContext.getString(R.string._22_32);			
		} else {
			switch (mNoteData.getAlarmvalunit()) {
			case 0:
				alramString = mContext.getString(R.string._22_32);			
				break;
			case 1:
				alramString = mNoteData.getAlarmvalcount() + mContext.getString(R.string._22_58);
				break;
			case 2:
				alramString = mNoteData.getAlarmvalcount() + mContext.getString(R.string._22_59);
				break;
			case 3:
				alramString = mNoteData.getAlarmvalcount() + mContext.getString(R.string._22_60);
				break;
			}
		}
		return alramString;
	}

	/**
	 * Repeat text. Mode 2 builds it from the seven weekday flags: all set gives one string, none
	 * set gives the "none" string, and otherwise each set day's name is added with a leading
	 * space, so flags 1 and 3 give " " + day1 + " " + day3. Mode 1 uses units 0–3, with a singular
	 * string for a count of 1 or less and a formatted string with the count otherwise. Other modes
	 * give the "none" string.
	 */
	public String getRepeatString() {
		String repeatString = "";
		if(mNoteData == null)
		{ 
			repeatString = mContext.getString(R.string._22_32);
		} else if (mNoteData.getRepeatmode() == 2) {
			if (mNoteData.isRepeatdayofweek0() && mNoteData.isRepeatdayofweek1() 
					&& mNoteData.isRepeatdayofweek2() && mNoteData.isRepeatdayofweek3()
					&& mNoteData.isRepeatdayofweek4() && mNoteData.isRepeatdayofweek5()
					&& mNoteData.isRepeatdayofweek6()) {
				repeatString = mContext.getString(R.string._22_33);
			} else if (mNoteData.isRepeatdayofweek0() == false && mNoteData.isRepeatdayofweek1() == false
					&& mNoteData.isRepeatdayofweek2() == false && mNoteData.isRepeatdayofweek3() == false
					&& mNoteData.isRepeatdayofweek4() == false && mNoteData.isRepeatdayofweek5() == false
					&& mNoteData.isRepeatdayofweek6() == false) {
				repeatString = mContext.getString(R.string._22_32);
			} else {
				String temp = "";
				temp += mNoteData.isRepeatdayofweek0() ? " " + mContext.getString(R.string._22_42) : "";
				temp += mNoteData.isRepeatdayofweek1() ? " " + mContext.getString(R.string._22_43) : "";
				temp += mNoteData.isRepeatdayofweek2() ? " " + mContext.getString(R.string._22_44) : "";
				temp += mNoteData.isRepeatdayofweek3() ? " " + mContext.getString(R.string._22_45) : "";
				temp += mNoteData.isRepeatdayofweek4() ? " " + mContext.getString(R.string._22_46) : "";
				temp += mNoteData.isRepeatdayofweek5() ? " " + mContext.getString(R.string._22_47) : "";
				temp += mNoteData.isRepeatdayofweek6() ? " " + mContext.getString(R.string._22_48) : "";
				repeatString = temp;
			}
		} else if (mNoteData.getRepeatmode() == 1) {
			if (mNoteData.getRepeatunit() == 0) {
				if (mNoteData.getRepeatcount() <= 1)
					repeatString = mContext.getString(R.string._22_24);
				else 
					repeatString = mContext.getString(R.string._22_37, mNoteData.getRepeatcount());
			} else if (mNoteData.getRepeatunit() == 1) {
				if (mNoteData.getRepeatcount() <= 1)
					repeatString = mContext.getString(R.string._22_25);
				else
					repeatString = mContext.getString(R.string._22_38, mNoteData.getRepeatcount());
			} else if (mNoteData.getRepeatunit() == 2) {
				if (mNoteData.getRepeatcount() <= 1)
					repeatString = mContext.getString(R.string._22_26);
				else
					repeatString = mContext.getString(R.string._22_39, mNoteData.getRepeatcount());
			} else if (mNoteData.getRepeatunit() == 3) {
				if (mNoteData.getRepeatcount() <= 1)
					repeatString = mContext.getString(R.string._22_27);
				else
					repeatString = mContext.getString(R.string._22_40, mNoteData.getRepeatcount());
			}
		} else {
			repeatString = mContext.getString(R.string._22_32);
		}

		return repeatString;
	}

	/**
	 * Binds the buttons, title fields and their listeners. It runs from both _onInit and
	 * _onUpdate.
	 */
	public void setClickListener() {
		// The root consumes every touch, so taps on empty parts of the note do not reach views
		// behind the pane.
		findViewById(R.id.l_v_note_root).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		setOnClickListener(mBtn_icon_back = this.findViewById(R.id.btn_icon_back));
		setOnClickListener(mBtn_icon_add = this.findViewById(R.id.btn_icon_add));
		setOnClickListener(mBtn_done = this.findViewById(R.id.btn_done));
		setOnLongClickListener(mBtn_icon_add);

		setOnClickListener(mBtn_change_folder_icon = this.findViewById(R.id.btn_change_folder_icon));
		setOnClickListener(mBtn_check_priority = this.findViewById(R.id.btn_check_priority));
		setOnClickListener(mBtn_change_date_icon = this.findViewById(R.id.btn_change_date_icon));
		setOnClickListener(mBtn_popup_type_btn = this.findViewById(R.id.btn_popup_type_btn));
		setOnClickListener(mBtn_btn_m_tag = this.findViewById(R.id.btn_m_tag));

		setOnClickListener(mChange_folder_icon_text = this.findViewById(R.id.change_folder_icon));
		setOnClickListener(mChange_date_icon_text = this.findViewById(R.id.notelist_date));

		setOnClickListener(mBtn_icon_docleft = this.findViewById(R.id.btn_icon_docleft));
		setOnClickListener(mBtn_icon_doc_setting = this.findViewById(R.id.btn_icon_doc_setting));
		setOnClickListener(mBtn_icon_doc_attatch = this.findViewById(R.id.btn_icon_doc_attatch));
		setOnClickListener(mBtn_icon_doc_trash = this.findViewById(R.id.btn_icon_doc_trash));
		setOnClickListener(mBtn_icon_doc_lockon = this.findViewById(R.id.btn_icon_doc_lockon));
		setOnClickListener(mBtn_icon_docright = this.findViewById(R.id.btn_icon_docright));

		setOnClickListener((View)this.findViewById(R.id.note_back_pannel));
		setOnClickListener((View)this.findViewById(R.id.btn_popup_type_btn_layout));

		// 제목 설정
		mEdit_Title = (EditText) this.findViewById(R.id.txt_notelist_title);
		// The title uses two views: a TextView shown normally and an EditText shown while editing.
		// Touching the TextView swaps them and focuses the EditText with the caret at the end;
		// onFocusChange swaps them back when focus leaves.
		mEdit_Title_Text = (TextView) this.findViewById(R.id.txt_notelist_title2);
		mEdit_Title_Text.setBackgroundColor(Color.parseColor("#003C3C3C"));

		mEdit_Title_Text.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {					
					mEdit_Title.setVisibility(View.VISIBLE);
					mEdit_Title_Text.setVisibility(View.GONE);
					((EditText) mEdit_Title).clearFocus();
					((EditText) mEdit_Title).requestFocus();
					((EditText) mEdit_Title).setSelection(
							((EditText) mEdit_Title).getText().toString().length());
					util.showKeyPad(mContext, (EditText) mEdit_Title);
					return true;
				}
				return false;
			}
		});

		((EditText) mEdit_Title).setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					// Enter in the title moves focus to the first body row, caret at its end,
					// instead of inserting a newline.
					if (keyCode == KeyEvent.KEYCODE_ENTER) {						
						if(mNoteBody.size() > 0){
							((EditText) mNoteBody.get(0).findViewById(R.id.txt_note_text)).clearFocus();
							((EditText) mNoteBody.get(0).findViewById(R.id.txt_note_text)).requestFocus();
							((EditText) mNoteBody.get(0).findViewById(R.id.txt_note_text)).setSelection(
									((EditText) mNoteBody.get(0).findViewById(R.id.txt_note_text)).getText().toString().length());							
						}
						return true;
					}
				}
				return false;
			}
		});

		((EditText) mEdit_Title).setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		((EditText) mEdit_Title).setOnFocusChangeListener(this);

		// Every focus direction points back at the title itself, so arrow keys and IME next do not
		// move focus out of it; newNoteLine does the same for body rows.
		mEdit_Title.setNextFocusDownId(mEdit_Title.getId());
		mEdit_Title.setNextFocusForwardId(mEdit_Title.getId());
		mEdit_Title.setNextFocusLeftId(mEdit_Title.getId());
		mEdit_Title.setNextFocusRightId(mEdit_Title.getId());
		mEdit_Title.setNextFocusUpId(mEdit_Title.getId());

		// Found here because setStateData, onMeasure, onFocusChange and hideKeyboard show or hide
		// it.
		mLayout_Bottom_Group = findViewById(R.id.btn_bottom_group);
	}

	/**
	 * Ignored while the note is closed. Actions that need a popup usually call setState(1) and set
	 * isShowPopupIndex, and the popup then opens when the slide ends. Some popups open directly
	 * when the pane is not in edit state.
	 */
	@Override
	public void onClick(View v){
		if (getState() == 4) {return;}
		sethideNoteType();
		switch(v.getId()){
		
		case R.id.btn_icon_add: //+
			// In a folder whose type is 0 or more and not 2, the add button saves and opens a new
			// note of that type. Type 2 saves, closes the note and opens the event setting popup
			// at the side view's add icon. Any other folder shows the new-note menu.
			if( G.App.mSelectFolder > 0 && G.App.mSelectFolderData.getType() >= 0 && G.App.mSelectFolderData.getType() != 2 ) ((a_AwesomeNote)mContext).mGlobal.mNewNoteType = G.App.mSelectFolderData.getType(); // note type 세팅
			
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
		// Back closes and saves the note through hideNote.
		case R.id.btn_icon_back:
			if (getState() != 4) {hideNote();}
			
			break;
		case R.id.note_back_pannel:

			// Tapping the dimmed panel behind the note leaves edit state.
			setState(1);
			
			break;
			
		// Toggles the edit lock and shows the new lock state in a toast. Unlocking also clears
		// focus, so no field stays active.
		case R.id.btn_icon_doc_lockon:  // 편집 갱신 불가 설정. 
			if(  mNoteData != null)
			{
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
		// Previous page. The open note is found in the list, then the nearest earlier entry whose
		// type is not 2. The current pane is captured as a bitmap and laid over the screen, and
		// the note is saved before the target note is loaded. On the next message pass the new
		// page is captured, the overlay removed, and a page turn from old to new runs when the
		// pane was in state 1.
		case R.id.btn_icon_docleft:	// 왼쪽 화살표
			if(!isSaveLoading){
				if( mNoteData != null ){
					isSaveLoading = true;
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
								
								// A page turn already running cancels this request.
								if(mPageAni != null && mPageAni.isAnimation){
									isSaveLoading = false;
									return;
								}
								
								mV_Note.setDrawingCacheEnabled(true);	
								final Bitmap bitmap = Bitmap.createBitmap(mV_Note.getDrawingCache());
								mV_Note.setDrawingCacheEnabled(false);
								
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
								// mNoteData.
								SaveData();
								setNoteDateNShow(((t_Note)w_NoteList.mCA.getSubItem(g)));
								
								// Posting with a delay of 0 lets the loaded note be laid out
								// before its bitmap is captured.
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
							
							// Each arrow is enabled only when an entry whose type is not 2 exists
							// on its side. At g 0 the range 0..-1 counts 0, so the left arrow is
							// dimmed to 0.3 and disabled.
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
		// Next page mirrors the previous-page case: it walks forward through the list and turns
		// the page the other way.
		case R.id.btn_icon_docright: // 오른쪽 화살표
			if(!isSaveLoading){
				if( mNoteData != null ){
					isSaveLoading = true;
					for( int g = 0; g < w_NoteList.mCA.getmSubList().size() ; g++){
						if( ((t_Note)w_NoteList.mCA.getSubItem(g)).getIdx() == mNoteData.getIdx() ){
							boolean isSel = false;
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
		// From edit state, settings first slides to state 1 with code 6; from other states the
		// popup opens directly. Trash works the same way with code 8.
		case R.id.btn_icon_doc_setting: // 설정
			
			isSaveNoteData = true;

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

			if(getState() == 0)
			{
				setState(1);
				isShowPopupIndex = 8;				
			}
			else{
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_DELETE_BUTTON, mBtn_icon_doc_trash, null);
			}
			break;
		
		
		// Done marks the note as edited and leaves edit state, which saves it.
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
					// Priority cycles through C.img_check_priority: the last index wraps to 0. On
					// a locked note only the lock toast is shown.
					mNoteData.setPriority(mNoteData.getPriority()+1);
					if( mNoteData.getPriority() >= C.img_check_priority.length ) mNoteData.setPriority(0);
					
					((w_ImageOnlyButton)mBtn_check_priority).setImageResourcePressed(C.img_check_priority[mNoteData.getPriority()]);
					((w_ImageOnlyButton)mBtn_check_priority).setImageResourceNotPressed(C.img_check_priority[mNoteData.getPriority()]);
				}
				isSaveNoteData = true;
			}
			
			break;
		// Any of the to-do due-date controls slide to state 1, close the keyboard and queue the
		// to-do popup (code 3). They also show the due-date panel with its highlight background
		// and, in contrast group 2, hide the top line.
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
		// The diary and anniversary headers queue their setting popups with codes 4 and 5 after
		// the slide.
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
			
		// Folder and date changes are blocked by the lock; otherwise they queue popup 1 or 2.
		// isSaveNoteData is raised either way.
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

		// Toggles the tag area. Showing it scrolls the body to the top, where the area sits;
		// hiding it returns to state 1.
		case R.id.btn_m_tag:

			if( mShowTag ){
				mLayout_Body_Tag.setVisibility(View.GONE);
				
				mShowTag = false;
				setState(1);
			}else{
				mLayout_Body_Tag.setVisibility(View.VISIBLE);
				((ScrollView)this.findViewById(R.id.w_note_body_scroll)).setScrollY(0);
				mShowTag = true;
			}

			isSaveNoteData = true;
			
			break;
			
		// Hides the type picker and queues the new-note menu as code 10.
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

	/**
	 * A long press on the add button opens the new-note menu unless the side view is moving, and
	 * consumes the event in either case.
	 */
	@Override
	public boolean onLongClick(View v)
	{
		boolean rtn = false;
		switch (v.getId()) {
			case R.id.btn_icon_add: // +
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
	 * Counts list entries whose type is not 2 between the two indexes inclusive. An empty range
	 * such as 0..-1 gives 0. endIndex must be below the list size.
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

	/**
	 * Dims and disables both arrows for an unsaved note. Otherwise each arrow is set by whether
	 * entries whose type is not 2 exist on that side of the note's position in the list. If the
	 * note is not in the list, the arrows keep their current state.
	 */
	public void setDocLeftRightButton(){

		
		if(isNewNoteData){
			mBtn_icon_docright.setAlpha(0.3f);
			mBtn_icon_docright.setEnabled(false);
			mBtn_icon_docleft.setAlpha(0.3f);
			mBtn_icon_docleft.setEnabled(false);
			return;
		}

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

	/**
	 * The folder popup is created 100 ms later through a Handler, after the current slide handler
	 * has returned; openCreateDateSelect does the same for the date popup.
	 */
	public void openFolderSelect(){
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
	 * Open folder and date popups are dismissed and shown again after a configuration change.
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

	/**
	 * Loads a stored note; null data does nothing. ResetData runs first, and the background is
	 * resolved before _onUpdate, so newNoteLine never sees a negative value. readNoteData rebuilds
	 * the rows after the header exists. setReadOnlyMode runs again because those rows did not
	 * exist at its earlier call. isSaveNoteData is cleared last because filling the fields raises
	 * it.
	 */
	public void setNoteDateNShow( t_Note data ){
		
		if( data != null ){
			
			ResetData(2);
			
			// Set so the first text change caused by loading does not count as an edit.
			mIsStartCheck = true;
			
			isNewNoteData = false;
			isNewRecent = false;
			
			mNoteData = data;
			
			mNoteType = data.getNotetype();
			
			mNoteBg = mNoteData.getBgidx();
			
			// A stored negative background is replaced (-3 from the folder theme, -2 random,
			// anything else from the folder) and written back to the note.
			if( mNoteData.getBgidx() < 0 ){
				if( G.App.mSelectFolderData.getBgidx() == -3 ){
					t_Note theme = mgr_Database.getLastFolderThemeToFolderIdx(G.App.mSelectFolderData.getIdx());
					mNoteBg = theme.getBgidx();
					mNoteData.setBgidx(theme.getBgidx());
					mNoteData.setFontidx(theme.getFontidx());
					mNoteData.setFontsize(theme.getFontsize());
				}
				else if(G.App.mSelectFolderData.getBgidx() == -2){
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
			
			mEdit_Title_Text.setText( data.getTitle() != null ? data.getTitle() : "" );
			
			// Notes with folder index 0 or below use folder 0, and a null folder title shows a
			// resource string.
			int FolderIdx = ( data.getFolderidx() > 0 ) ? data.getFolderidx() : 0;
			t_Folder tForder = mgr_Database.getFolderInfo(FolderIdx); 

			((TextView)findViewById(R.id.txt_notelist_foldername)).setText( tForder.getTitle() != null ? tForder.getTitle() : mContext.getString(R.string._05_06) ); // 폴더 타이틀
			
			setState(1);
			
			final RelativeLayout.LayoutParams lp = 
					new RelativeLayout.LayoutParams(
							isLandscape() ? 1280: 800,
							RelativeLayout.LayoutParams.MATCH_PARENT);

			((RelativeLayout)findViewById(R.id.l_v_note)).setLayoutParams(lp);
			
			((a_AwesomeNote)mContext).mGlobal.mNewNoteType = data.getNotetype(); // note type 세팅
			
			readNoteData();
			
			setReadOnlyMode();
			
			isSaveNoteData = false;
			
			// Adds the note to the recent list.
			util.addNoteRecent(mContext, mNoteData, false);
			
		} // end if
	}

	/**
	 * Tag on photo and drawing rows. mType is "IMAGE" or "DRAW" and picks the folder used to load,
	 * save, mail and delete the file named by mFile. Map rows are told apart by their address view
	 * instead.
	 */
	private class ImageDataInfo {
		public String mFile;
		public String mType;
		
		ImageDataInfo(String aFile, String aType) {
			mFile = aFile;
			mType = aType;
		}
	}

	/**
	 * Same visual change as tapping the to-do due date, but without changing state or the
	 * keyboard.
	 */
	public void TodoClickEffect(){
		isShowPopupIndex = 3;
		mNotDueDate.setVisibility(View.GONE);
		mSetDueDate.setVisibility(View.VISIBLE);
		
		View TodoBg = mLayout_Body_Top.findViewById(R.id.todo_background_1);
		TodoBg.setVisibility(View.VISIBLE);
		
		if(getBgStatus() == 2){
			ImageView line1 = (ImageView)this.mLayout_Body_Top.findViewById(R.id.todo_line);
			line1.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Builds a send intent with several attachments. The body's text rows, joined with "\n",
	 * become the message text, and the photo, drawing and map files become stream Uris. If no
	 * activity accepts it, the exception is swallowed and nothing happens.
	 */
	public void sendEmail() {
		ArrayList<Uri> list = new ArrayList<Uri>();
		
		Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		intent.setType("message/rfc822");
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(Intent.EXTRA_SUBJECT, ((EditText)mEdit_Title).getText().toString());

		String text = "";
		int mapIndex = 0;
		int imageIndex = 0;
		for (int i = 0; i < mNoteBody.size(); i++) {
			if (mNoteBody.get(i).findViewById(R.id.txt_note_text) != null) {
				text += ((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text)).getText().toString() + "\n";
			} else if (mNoteBody.get(i).findViewById(R.id.text_address) != null) {
				// Map rows use mMapViewData entries in the order they appear.
				File file = new File(C.MAPFOLDER + mMapViewData.get(mapIndex++).mPath);
				Uri fileUri = Uri.fromFile(file);
				list.add(fileUri);
			} else if (((ImageDataInfo)mNoteBody.get(i).getTag()) != null && ((ImageDataInfo)mNoteBody.get(i).getTag()).mType.equals("IMAGE")) {
				File file = new File(C.IMAGEFOLDER + ((ImageDataInfo)mNoteBody.get(i).getTag()).mFile);
				Uri fileUri = Uri.fromFile(file);
				list.add(fileUri);
				imageIndex++;
			} else if (((ImageDataInfo)mNoteBody.get(i).getTag()) != null && ((ImageDataInfo)mNoteBody.get(i).getTag()).mType.equals("DRAW")) {
				File file = new File(C.DRAWFOLDER + ((ImageDataInfo)mNoteBody.get(i).getTag()).mFile);
				Uri fileUri = Uri.fromFile(file);
				list.add(fileUri);
				imageIndex++;
			}
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
		intent.putExtra(Intent.EXTRA_TEXT, text); 

		try {
			a_AwesomeNote.mIsPassView = false;
			mContext.startActivity(intent);
			a_AwesomeNote.mIsMapHome = false;
		} catch (Exception e) {

		}	
	}

	/**
	 * Prints the body. Each row is rendered to a bitmap on this thread, where the drawing cache is
	 * built, with a white background set only during the capture. A worker thread then stacks the
	 * bitmaps, pads them to whole pages, writes each page as a JPEG and sends a print intent for
	 * the folder. The rows come from the shared note view.
	 */
	public void sendPrint() {
		final ArrayList<Bitmap> tempBitmap = new ArrayList<Bitmap>(); 
		ArrayList<View> body = a_AwesomeNote.getNoteView().mNoteBody;
		for (int i = 0; i < body.size(); i++) {
        	body.get(i).setBackgroundColor(0xffffffff);
        	body.get(i).setDrawingCacheEnabled(true);
        	Bitmap bitmapTemp = Bitmap.createBitmap(body.get(i).getDrawingCache());
        	body.get(i).setDrawingCacheEnabled(false);
        	body.get(i).setBackgroundColor(0x00ffffff);
        	
        	tempBitmap.add(bitmapTemp);
		}
		
		// The progress counter raised here is lowered by the worker after the intent starts.
		mContext.processCountStrUp("Loading...");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Bitmap bitmapTotal = null;
				
				// Page size in pixels. Bitmap.createBitmap throws if the stacked image is narrower
				// than 740 px.
				final int MAX_WIDTH = 740;
				final int MAX_HEIGHT = 1058;
				
				String sFolderName = C.PRINTFOLDER;
				ArrayList<View> body = a_AwesomeNote.getNoteView().mNoteBody;
				// Stack all line bitmaps vertically into one tall bitmap
				for (int i = 0; i < body.size(); i++) {
	            	// Each step copies the stack into a taller bitmap, then draws the old stack at
	            	// the top and the new row below it, so the width stays that of the first row.
	            	bitmap = tempBitmap.get(i);
	            	if (bitmapTotal == null) {
	            		bitmapTotal = bitmap;
	            	} else {
	            		Bitmap bitmapFirst = bitmapTotal;
	            		Bitmap bitmapSecond = bitmap;
	            		
	            		bitmapTotal = Bitmap.createScaledBitmap(bitmapFirst, bitmapFirst.getWidth(), bitmapFirst.getHeight() + bitmapSecond.getHeight(), true);
	            		Paint p = new Paint();
	    				p.setDither(true);
	    				p.setFlags(Paint.ANTI_ALIAS_FLAG);
	    				Canvas c = new Canvas(bitmapTotal);
	    				c.drawBitmap(bitmapFirst, 0, 0, p);
	    				c.drawBitmap(bitmapSecond, 0, bitmapFirst.getHeight(), p);
					}
	    		}
				

				// Pad the height up to a whole number of pages
				int nShare = bitmapTotal.getHeight() / MAX_HEIGHT;
				// The height is padded with white to a multiple of 1058. For example, 2500 px is 2
				// pages plus 384 px, so the image grows to 3174 px.
				if (bitmapTotal.getHeight() % MAX_HEIGHT > 0) {
					Bitmap bitmapTemp = Bitmap.createScaledBitmap(bitmapTotal, bitmapTotal.getWidth(), (nShare + 1) * MAX_HEIGHT, true);
					Paint p = new Paint();
					p.setDither(true);
					p.setFlags(Paint.ANTI_ALIAS_FLAG);
					Canvas c = new Canvas(bitmapTemp);
					c.drawColor(0xffffffff);
					c.drawBitmap(bitmapTotal, 0, 0, p);
					
					bitmapTotal = bitmapTemp;
				}
				
				File path = new File(sFolderName);
				if(!path.isDirectory()) {
					path.mkdirs();
				}

				// Write one JPEG per page
				int nStart_X = 0;
				int nStart_Y = 0;
				int nPageCount = 0;
				// Pages are written as 0.jpg, 1.jpg and so on at full quality. For 3174 px the
				// loop writes pages starting at y 0, 1058 and 2116, and stops once the next start
				// would reach 3174. Write errors are printed and that page is skipped.
				do {
					nStart_Y = nPageCount * MAX_HEIGHT;
					Bitmap bitmapOutput = Bitmap.createBitmap(bitmapTotal, nStart_X, nStart_Y, MAX_WIDTH, MAX_HEIGHT);
					try {
				        OutputStream outStream = new FileOutputStream(sFolderName + "/" + nPageCount + ".jpg");
				        bitmapOutput.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				        outStream.close(); 
				    } catch (FileNotFoundException e) {
				        e.printStackTrace();
				    } catch (IOException e) {
				        e.printStackTrace();		
				    }
					nPageCount++;
				} while (nStart_Y + MAX_HEIGHT < bitmapTotal.getHeight());
				
				String sFilePath = sFolderName + "/";				
				// Sends a custom print action, with the folder path as the stream.
				Intent intent = new Intent("com.sec.android.app.mobileprint.PRINT");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(sFilePath));
				intent.putExtra(Intent.EXTRA_TITLE, "AwesomeNote");
				intent.putExtra(Intent.EXTRA_SUBJECT, "Mobile Printer");
				mContext.startActivity(intent);
				
				mContext.processCountStrDown();
			}
		});
		thread.start();
	}

	/**
	 * Creates a text row with its listeners. It inserts the row into mNoteBody at aPosition, or
	 * appends it for a negative position; the caller must add the returned view to
	 * mLayout_Body_Body at the same index. It also resolves a negative mNoteBg (-2 random, -3
	 * folder theme), so the colour lookup below gets a valid index.
	 */
	public View newNoteLine(int aPosition) {
		View item = getInflater().inflate(R.layout.w_note_text_line, null);
		
		final EditText newEdit = (EditText) item.findViewById(R.id.txt_note_text);
		final InputFilter[] filter = new InputFilter[1];
        // Each row holds at most 50000 characters.
        filter[0] = new InputFilter.LengthFilter(50000);
        newEdit.setFilters(filter);

        newEdit.setNextFocusDownId(newEdit.getId());
        newEdit.setNextFocusForwardId(newEdit.getId());
        newEdit.setNextFocusLeftId(newEdit.getId());
        newEdit.setNextFocusRightId(newEdit.getId());
        newEdit.setNextFocusUpId(newEdit.getId());
         
        if (mNoteBg == -2) {
        	if (mNoteData.getBgidx() == -2) {
        		Random rnd = new Random();
        		mNoteBg = rnd.nextInt(17);
        	}
			mNoteData.setBgidx(mNoteBg);
        	
        } else if (mNoteBg == -3) {
        	t_Note theme = mgr_Database.getLastFolderThemeToFolderIdx(G.App.mSelectFolderData.getIdx());
        	mNoteBg = theme.getBgidx();
        	mNoteData.setBgidx(theme.getBgidx());
        	mNoteData.setFontidx(theme.getFontidx());
        	mNoteData.setFontsize(theme.getFontsize());
        }
        
        // Any negative value left after the two cases, including a -2 just written, is replaced by
        // a random index 0–16.
        if (mNoteBg < 0) {
        	Random rnd = new Random();
			mNoteBg = rnd.nextInt(17);
			mNoteData.setBgidx(mNoteBg);
		}
		newEdit.setTextColor(C.color_note_body[mNoteBg] | 0xff000000);
		
		CheckBox newCheck = (CheckBox)item.findViewById(R.id.check_note_text);
		newCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				buttonView.playSoundEffect(SoundEffectConstants.CLICK);
				v_Note.this.isSaveNoteData = true;
			}
		});

		// Enter and backspace handling comes from mKeyListener, shared by all rows.
		newEdit.setOnKeyListener(this.mKeyListener);
		// Tapping a row stores any pending undo snapshot and hides the type picker.
		newEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v_Note.this.saveHistory();
				v_Note.this.sethideNoteType();
			}
		});
		
		newEdit.addTextChangedListener(txtETxtWatcher);
        newEdit.setOnFocusChangeListener(this);
        
        if (mNoteData.getFontidx() != 0) {
        	newEdit.setTypeface(mTypeFace);
        	
        	((EditText)item.findViewById(R.id.txt_note_text_t)).setTypeface(mTypeFace);
        	
        } else {
        	newEdit.setTypeface(null);
        	((EditText)item.findViewById(R.id.txt_note_text_t)).setTypeface(null);
        }

        newEdit.setTextSize(mSelFontSize);
        ((EditText)item.findViewById(R.id.txt_note_text_t)).setTextSize(mSelFontSize);

        // The sentence-capitalising key listener replaces whatever key listener the layout set.
        TextKeyListener listener = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
        newEdit.setKeyListener(listener);
        
		// A row at position 0, or one being appended (negative position), moves focus up to the
		// title.
		if (aPosition <= 0) {
			newEdit.setNextFocusUpId(R.id.txt_notelist_title);
		}
		
		// The new row becomes the undo target.
		mEditTextHistory = newEdit;
		
        if (aPosition >= 0) {
        	mNoteBody.add(aPosition, item);
        } else {
        	mNoteBody.add(item);
        }
        
        return item;
	}

	/**
	 * Removes the row picked by the last export tap from mNoteBody and the layout. It also deletes
	 * the row's file and a second file with "_" prepended to the name, in the drawing folder when
	 * the name starts with "draw" and in the photo folder otherwise. A name shorter than four
	 * characters throws inside the try, so the files stay but the row is still removed.
	 */
	public void deleteImageView() {
		isSaveNoteData = true;
		
		for (int i = 0; i < mNoteBody.size(); i++) {
			if (mNoteBody.get(i) == deleteView) {
				mNoteBody.remove(i);
				ImageCount--;
				break;
			}
		}
		
		if (deleteView != null && parentDeleteView != null) {
			try {
				File file;
				File file2;
				if (mCopyImageCameraFolder.substring(0, 4).equals("draw")) {
					file = new File(C.DRAWFOLDER + mCopyImageCameraFolder);
					file2 = new File(C.DRAWFOLDER + "_" + mCopyImageCameraFolder);
				} else {
					file = new File(C.IMAGEFOLDER + mCopyImageCameraFolder);
					file2 = new File(C.IMAGEFOLDER + "_" + mCopyImageCameraFolder);
				}
				file.delete();
				file2.delete();
			} catch (Exception e) {
				
			}
			
			parentDeleteView.removeView(deleteView);
			deleteView = null;
			parentDeleteView = null;
		}
	}

	/**
	 * On a worker thread, copies the picked attachment into a subfolder of C.SDPath chosen by name
	 * prefix: "map", "draw", or photo otherwise. All three folders are created first, and the
	 * media scanner is then asked to index the copy. The path is cleared and the toast posted even
	 * when there was nothing to copy.
	 */
	public void copyImageCameraFolder() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (mCopyImageCameraFolder != null) {
					File dir = new File(C.SDPath + "/aNote/aNote_Map/");
					if(!dir.exists()) {
						dir.mkdirs();
					}
					
					dir = new File(C.SDPath + "/aNote/aNote_Draw/");
					if(!dir.exists()) {
						dir.mkdirs();
					}
					
					dir = new File(C.SDPath + "/aNote/aNote_Image/");
					if(!dir.exists()) {
						dir.mkdirs();
					}
					
					if (mCopyImageCameraFolder.substring(0, 3).equals("map")) {
						util.fileCopy(C.MAPFOLDER + mCopyImageCameraFolder, C.SDPath + "/aNote/aNote_Map/" + mCopyImageCameraFolder);
					} else if (mCopyImageCameraFolder.substring(0, 4).equals("draw")) {
						util.fileCopy(C.DRAWFOLDER + mCopyImageCameraFolder, C.SDPath + "/aNote/aNote_Draw/" + mCopyImageCameraFolder);
					} else {
						util.fileCopy(C.IMAGEFOLDER + mCopyImageCameraFolder, C.SDPath + "/aNote/aNote_Image/" + mCopyImageCameraFolder);				
					}			
					// A scan request for the copied file so it is picked up by the media
					// scanner.
					String scanFolder = mCopyImageCameraFolder.substring(0, 3).equals("map") ? "/aNote/aNote_Map/" : mCopyImageCameraFolder.substring(0, 4).equals("draw") ? "/aNote/aNote_Draw/" : "/aNote/aNote_Image/";
					mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(C.SDPath + scanFolder + mCopyImageCameraFolder))));
					
				}
				mCopyImageCameraFolder = null;
				StopProgressDialog.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	/**
	 * Back while the input method is active during editing leaves edit state for state 1 and is
	 * consumed. Every other key, and Back in any other state, takes the normal path.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		boolean result = true;
		
		switch(event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive() && getState() == 0) {
				setState(1);
    			
			} else {
				result = super.dispatchKeyEventPreIme(event);
			}
			break;
			
		default : 
			result = super.dispatchKeyEventPreIme(event);
			break;
		}
		
		return result;
	}

	/**
	 * Adds a photo row for a file under C.IMAGEFOLDER. With isLast or in state 1 the photo goes
	 * after the last row; otherwise the current row is split at the caret and the photo goes after
	 * it, with a text row below it to take focus. Returns false when 50 photos and drawings
	 * already exist or the file is missing. Exceptions are printed and the call still returns
	 * true.
	 */
	public boolean addImageView(String aUri, boolean isLast) {
		try {
			final String furi = aUri;
			final View item = getInflater().inflate(R.layout.w_note_image_line, null);
				
			final ImageView photo = (ImageView)item.findViewById(R.id.img_photo);
			final ImageView export = (ImageView)item.findViewById(R.id.img_export);
			final ImageView img_draw = (ImageView)item.findViewById(R.id.img_draw);
			img_draw.setVisibility(View.GONE);
			item.setTag(new ImageDataInfo(aUri, "IMAGE"));
			
			// The limit is checked after the row has been inflated.
			if (ImageCount >= 50) {
				Toast tost = Toast.makeText(getContext(), R.string._122_01, Toast.LENGTH_SHORT);
				tost.show();
				tost.setGravity(17, 0, 0);
				return false;
			}
			
			// Both export controls record this row, its parent and its file name, then open the
			// delete-or-move popup, whose handler removes the row through deleteImageView.
			item.findViewById(R.id.btn_img_export).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteView = item;
					parentDeleteView = (ViewGroup)item.getParent();
					mCopyImageCameraFolder = furi;
					
					
					mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_DELETE_MOVE_IMAGE, export, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							deleteImageView();
						}
					});
				}
			});
			export.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteView = item;
					parentDeleteView = (ViewGroup)item.getParent();					
					mCopyImageCameraFolder = furi;

					
					mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_DELETE_MOVE_IMAGE, export, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							deleteImageView();
						}
					});
				}
			});
	
			File file = new File(C.IMAGEFOLDER + aUri);
			if (!file.isFile()) {
				return false;
			}
			
			Bitmap selPhoto = util.loadBitmap2(mContext, C.IMAGEFOLDER + aUri);

			// The draw buttons only store the file name in G.mImageFileName.
			item.findViewById(R.id.btn_img_draw).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					G.mImageFileName = furi;
				}
			});

			img_draw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					G.mImageFileName = furi;
				}
			});
			// Tapping the photo opens it in an external image viewer.
			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("file:///" + C.IMAGEFOLDER + furi); 
					Intent intend = new Intent(Intent.ACTION_VIEW);
					intend.setDataAndType(uri, "image/*");
					a_AwesomeNote.mIsPassView = false;
					mContext.startActivity(intend);
					a_AwesomeNote.mIsMapHome = false;
				}
			});
			
			int inputIndex;
			if (isLast || getState() == 1){
				inputIndex = mNoteBody.size() - 1;
			} else {
				cutTextLine();
				inputIndex = getInputIndex();
			}
			
			photo.setImageBitmap(selPhoto);
			photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Example: the body is [A] and editing has the caret in the middle of A. cutTextLine
			// gives [A1, A2] with inputIndex 0, the photo goes to index 1 to give [A1, photo, A2],
			// and A2 at index 2 gets focus. When the photo would be last, a new text row is
			// inserted first and ends up below it.
			if (inputIndex + 1 == mNoteBody.size() && !isLast) {
				((LinearLayout)mLayout_Body_Body).addView(newNoteLine(inputIndex + 1), inputIndex + 1);
			}
			
			mNoteBody.add(inputIndex + 1, item);
			ImageCount++;
			
			((LinearLayout)mLayout_Body_Body).addView(item, inputIndex + 1);
			if (!isLast && getState() != 1) {
				EditText tempEdit = (EditText)mNoteBody.get(inputIndex + 2).findViewById(R.id.txt_note_text);
				tempEdit.requestFocus();
				tempEdit.setSelection(0);
			}
			// Outside edit state the last row takes focus and then drops it.
			if (getState() != 0) {
				mNoteBody.get(mNoteBody.size() - 1).requestFocus();	
				mNoteBody.get(mNoteBody.size() - 1).clearFocus();	
			}
			// After inserting, the pane moves to state 1.
			setState(1);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}

	/**
	 * Splits the focused row at the caret and moves everything after it, not only up to the next
	 * newline, into a new row below. For example, "hello world" with the caret at 5 leaves "hello"
	 * and puts " world" below. The caret stays at the split point in the original row.
	 */
	private void cutTextLine() {
		int inputIndex = getInputIndex();
		EditText tempEdit = (EditText)mNoteBody.get(inputIndex).findViewById(R.id.txt_note_text);
		int selectPosition = tempEdit.getSelectionStart();
		int returnIndex = tempEdit.getText().toString().indexOf("\n", selectPosition);
		if (returnIndex < 0) {
			returnIndex = tempEdit.getText().toString().length();
		}

		// Move the text after the cursor into a new line below
		if (returnIndex >= 0 && selectPosition <= returnIndex) {
			((LinearLayout)mLayout_Body_Body).addView(newNoteLine(inputIndex + 1), inputIndex + 1);
			EditText edit1 = (EditText)mNoteBody.get(inputIndex + 1).findViewById(R.id.txt_note_text);
			String cutString = tempEdit.getText().toString().substring(selectPosition, tempEdit.getText().toString().length());
			tempEdit.setText(tempEdit.getText().toString().substring(0, selectPosition));	
			edit1.setText(cutString);
			tempEdit.requestFocus();
			tempEdit.setSelection(selectPosition);
		}
	}

	/**
	 * Drawing version of addImageView. The limit is checked before inflating, and a missing file
	 * returns false. Tapping the drawing reopens it in the drawing activity with request code 6,
	 * unless the note is locked or a_SDrawing.isCheckDestroy is false; the flag is cleared before
	 * the activity starts.
	 */
	public boolean addDrawView(final String drawingFileName, boolean isLast) {
		try {
			if (ImageCount >= 50) {
				Toast tost = Toast.makeText(getContext(),
						R.string._122_01,
						Toast.LENGTH_SHORT);
				tost.setGravity(Gravity.CENTER, 0, 0);
				tost.show();
				return false;
			}

			final View item = getInflater().inflate(
					R.layout.w_note_draw_line, null);

			final ImageView photo = (ImageView) item
					.findViewById(R.id.img_photo_draw);
			final ImageView export = (ImageView) item
					.findViewById(R.id.img_export);

			item.findViewById(R.id.img_draw).setVisibility(View.GONE);

			File file = new File(C.DRAWFOLDER + drawingFileName);
			if (file.isFile()) {
				photo.setImageBitmap(util.loadBitmap(mContext,
						C.DRAWFOLDER + drawingFileName));
			} else {
				return false;
			}
			photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mNoteData != null && mNoteData.getEditlock() != 1) {
						if (a_SDrawing.isCheckDestroy) {
							isSaveNoteData = true;
							a_SDrawing.isCheckDestroy = false;
							Intent intent = new Intent(mContext,
									a_SDrawing.class);
							intent.putExtra("drawingFileName",
									drawingFileName);
							intent.putExtra("drawingType", 1);
							a_SDrawing.mNoteItem = photo;
							a_AwesomeNote.mIsPassView = false;
							((a_AwesomeNote) mContext).startActivityForResult(
									intent, 6);
							a_AwesomeNote.mIsMapHome = false;
						}
					}
				}
			});

			item.setTag(new ImageDataInfo(drawingFileName, "DRAW"));

			item.findViewById(R.id.btn_img_export).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isSaveNoteData = true;
							deleteView = item;
							parentDeleteView = (ViewGroup) item.getParent();
							mCopyImageCameraFolder = drawingFileName;
							mgr_Popup.showPopup(
									mgr_Popup.POPUP_TYPE.SELECT_DELETE_MOVE_IMAGE,
									export, new Handler() {
										@Override
										public void handleMessage(Message msg) {
											deleteImageView();
										}
									});
						}
					});

			export.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isSaveNoteData = true;
					deleteView = item;
					parentDeleteView = (ViewGroup) item.getParent();
					mCopyImageCameraFolder = drawingFileName;
					mgr_Popup.showPopup(
							mgr_Popup.POPUP_TYPE.SELECT_DELETE_MOVE_IMAGE, export,
							new Handler() {
								@Override
								public void handleMessage(Message msg) {
									deleteImageView();
								}
							});
				}
			});

			int inputIndex;
			if (isLast || getState() == 1) {
				inputIndex = mNoteBody.size() - 1;
			} else {
				cutTextLine();
				inputIndex = getInputIndex();
			}

			if (inputIndex + 1 == mNoteBody.size() && isLast == false) {
				((LinearLayout) mLayout_Body_Body).addView(
						newNoteLine(inputIndex + 1), inputIndex + 1);
			}

			mNoteBody.add(inputIndex + 1, item);
			ImageCount++;

			((LinearLayout) mLayout_Body_Body).addView(item, inputIndex + 1);

			if (isLast || getState() == 1) {

			} else {
				EditText tempEdit = (EditText) mNoteBody.get(inputIndex + 2)
						.findViewById(R.id.txt_note_text);
				tempEdit.requestFocus();
				tempEdit.setSelection(0);
			}

			if (getState() != 0) {
				mNoteBody.get(mNoteBody.size() - 1).requestFocus();
				mNoteBody.get(mNoteBody.size() - 1).clearFocus();
			}

			setState(1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Adds the note's single map row using the file and coordinates in G.mImageFileName,
	 * G.mLatitude and G.mLongitude, which readNoteData sets before calling. Returns false if a map
	 * already exists or the file is missing. Deleting the map removes the row, the file and its
	 * "_" copy, and clears mMapViewData so another map can be added.
	 */
	public boolean addMapView(boolean isLast) {
		try {
			if (mMapViewData.size() > 0) {
				return false;
			}

			// The name is captured now because G.mImageFileName may change before a later tap.
			final String image = G.mImageFileName;

			final View item = getInflater().inflate(R.layout.w_note_map_line,
					null);
			mMapAddress = (TextView) item.findViewById(R.id.text_address);
			final ImageView photo = (ImageView) item.findViewById(R.id.img_photo);
			final ImageView export = (ImageView) item.findViewById(R.id.img_export);
			ImageView img_draw = (ImageView) item.findViewById(R.id.img_draw);

			File file = new File(C.MAPFOLDER + G.mImageFileName);
			Bitmap selPhoto;

			if (file.isFile()) {
				selPhoto = util.loadBitmap(mContext, C.MAPFOLDER
						+ G.mImageFileName);
			} else {
				return false;
			}

			item.findViewById(R.id.btn_img_export).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteView = item;
							parentDeleteView = (ViewGroup) item.getParent();
							mCopyImageCameraFolder = image;

							mgr_Popup.showPopup(
									mgr_Popup.POPUP_TYPE.SELECT_DELETE_MOVE_IMAGE,
									export, new Handler() {
										@Override
										public void handleMessage(Message msg) {
											isSaveNoteData = true;

											// 지워진 요소의 인덱스 파악
											for (int i = 0; i < mNoteBody.size(); ++i) {
												if (mNoteBody.get(i) == deleteView) {
													mNoteBody.remove(i);
													break;
												}
											}

											try {
												File file = new File(
														C.MAPFOLDER
																+ mMapViewData
																		.get(0).mPath);
												File file2 = new File(
														C.MAPFOLDER
																+ "_"
																+ mMapViewData
																		.get(0).mPath);
												file.delete();
												file2.delete();
											} catch (Exception ex) {
											}

											mMapViewData.clear();

											if (deleteView != null
													&& parentDeleteView != null) {
												// 실제 지우기

												parentDeleteView.removeView(deleteView);
												deleteView = null;
												parentDeleteView = null;

											}
										}
									});
						}
					});

			export.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteView = item;
					parentDeleteView = (ViewGroup) item.getParent();
					mCopyImageCameraFolder = image;
					mgr_Popup.showPopup(
							mgr_Popup.POPUP_TYPE.SELECT_DELETE_MOVE_IMAGE, export,
							new Handler() {
								@Override
								public void handleMessage(Message msg) {
									isSaveNoteData = true;

									// 지워진 요소의 인덱스 파악
									for (int i = 0; i < mNoteBody.size(); ++i) {
										if (mNoteBody.get(i) == deleteView) {
											mNoteBody.remove(i);
											break;
										}
									}

									try {
										File file = new File(
												C.MAPFOLDER
														+ mMapViewData.get(0).mPath);
										File file2 = new File(
												C.MAPFOLDER
														+ "_"
														+ mMapViewData
																.get(0).mPath);
										file.delete();
										file2.delete();
									} catch (Exception ex) {
									}

									mMapViewData.clear();

									if (deleteView != null
											&& parentDeleteView != null) {
										// 실제 지우기

										parentDeleteView.removeView(deleteView);
										deleteView = null;
										parentDeleteView = null;

									}
								}
							});
				}
			});

			int inputIndex;
			if (isLast || getState() == 1) {
				inputIndex = mNoteBody.size() - 1;
			} else {
				cutTextLine();
				inputIndex = getInputIndex();
			}

			// Drawing over the map opens the drawing activity with type 2 and request code 5,
			// passing the stored map path.
			item.findViewById(R.id.btn_img_draw).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isSaveNoteData = true;
							Intent intent = new Intent(mContext,
									a_SDrawing.class);
							if(mMapViewData != null && mMapViewData.size() > 0){
								intent.putExtra("drawingFileName", mMapViewData.get(0).mPath);
							}
							intent.putExtra("drawingType", 2);
							a_SDrawing.mNoteItem = photo;
							a_AwesomeNote.mIsPassView = false;
							((a_AwesomeNote) mContext).startActivityForResult(
									intent, 5);
							a_AwesomeNote.mIsMapHome = false;
						}
					});
			
			img_draw.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isSaveNoteData = true;
					
					Intent intent = new Intent(mContext, a_SDrawing.class);
					if(mMapViewData != null && mMapViewData.size() > 0){
						intent.putExtra("drawingFileName", mMapViewData.get(0).mPath);
					}
					intent.putExtra("drawingType", 2);
					a_SDrawing.mNoteItem = photo;
					a_AwesomeNote.mIsPassView = false;
					((a_AwesomeNote) mContext).startActivityForResult(intent, 5);
					a_AwesomeNote.mIsMapHome = false;
				}
			});
			
			// The globals are divided by 1e6 so the coordinates are kept in degrees.
			mMapViewData.add(new MapDataType(G.mImageFileName,
					G.mLatitude / 1e6, G.mLongitude / 1e6));

			photo.setImageBitmap(selPhoto);
			photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			// The map viewer receives G's coordinates as they are at the moment of the tap.
			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isSaveNoteData = true;

					Intent tIntent = new Intent(mContext, p_Main_MapView.class);

					tIntent.putExtra("sendMap", false);
					tIntent.putExtra("LatMap", G.mLatitude);
					tIntent.putExtra("LonMap", G.mLongitude);
					a_AwesomeNote.mIsPassView = false;
					mContext.startActivity(tIntent);
				}
			});

			if (inputIndex + 1 == mNoteBody.size() && isLast == false) {
				((LinearLayout) mLayout_Body_Body).addView(
						newNoteLine(inputIndex + 1), inputIndex + 1);
			}

			mNoteBody.add(inputIndex + 1, item);
			((LinearLayout) mLayout_Body_Body).addView(item, inputIndex + 1);

			if (isLast || getState() == 1) {

			} else {
				EditText tempEdit = (EditText) mNoteBody.get(inputIndex + 2)
						.findViewById(R.id.txt_note_text);
				tempEdit.requestFocus();
				tempEdit.setSelection(0);
			}

			if (getState() != 0) {
				mNoteBody.get(mNoteBody.size() - 1).requestFocus();
				mNoteBody.get(mNoteBody.size() - 1).clearFocus();
			}

			setState(1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	// 노트 데이터 저장(리스트 -> 노트 데이터로 저장)
	public void saveNoteData() {
		// Flattens the rows into mNoteText plus the attachment fields. Text rows add their text,
		// after a box character for check rows, joined by "\n". Each attachment appends
		// "TYPE|offset" to attachinfo, where offset is mNoteText's length minus one after the last
		// text row. Its file goes to the image or draw list, or "lat|lon||path" to the map field,
		// all separated by "|". Rows "abc", photo x.jpg, "de" give text "abc\nde", attachinfo
		// "IMAGE|3" and image "x.jpg".
		if (mNoteData == null)
			return;

		// Cleared first because every field is rebuilt from the rows.
		mNoteData.setImage("");
		mNoteData.setAttachinfo("");
		mNoteData.setMap("");
		mNoteData.setDraw("");

		mNoteText = "";
		int imageIndex = 0;
		int mapIndex = 0;
		int textsize = 0;

		for (int i = 0; i < mNoteBody.size(); ++i) {
			if (mNoteBody.get(i).findViewById(R.id.txt_note_text) != null) {
				CheckBox check = (CheckBox) mNoteBody.get(i).findViewById(
						R.id.check_note_text);
				if (check.getVisibility() == View.VISIBLE) {
					if (check.isChecked()) {
						mNoteText += "\u2611";
					} else {
						mNoteText += "\u25FB";
					}
				}
				mNoteText += ((EditText) mNoteBody.get(i).findViewById(
						R.id.txt_note_text)).getText().toString()
						+ ((i == mNoteBody.size() - 1) ? "" : "\n");
				textsize = mNoteText.length() - 1;
			} else if (mNoteBody.get(i).findViewById(R.id.text_address) != null) {

				if (mNoteData.getAttachinfo() != null
						&& !mNoteData.getAttachinfo().equals("")) {
					mNoteData.setAttachinfo(mNoteData.getAttachinfo() + "|");
				}

				if (mNoteData.getMap() != null && !mNoteData.getMap().equals("")) {
					mNoteData.setMap(mNoteData.getMap() + "|");
				}

				mNoteData.setAttachinfo(mNoteData.getAttachinfo() + "MAP|"
						+ textsize);

				mNoteData.setMap(mNoteData.getMap()
						+ mMapViewData.get(mapIndex).mLatitude + "|"
						+ mMapViewData.get(mapIndex).mLongitude + "||"
						+ mMapViewData.get(mapIndex).mPath);

				mapIndex++;

			} else if (((ImageDataInfo) mNoteBody.get(i).getTag()) != null
					&& ((ImageDataInfo) mNoteBody.get(i).getTag()).mType
							.equals("DRAW")) {

				if (mNoteData.getAttachinfo() != null
						&& !mNoteData.getAttachinfo().equals("")) {
					mNoteData.setAttachinfo(mNoteData.getAttachinfo() + "|");
				}

				if (mNoteData.getDraw() != null && !mNoteData.getDraw().equals("")) {
					mNoteData.setDraw(mNoteData.getDraw() + "|");
				}

				mNoteData.setAttachinfo(mNoteData.getAttachinfo() + "DRAW|"
						+ textsize);

				mNoteData.setDraw(mNoteData.getDraw()
						+ ((ImageDataInfo) mNoteBody.get(i).getTag()).mFile);

				imageIndex++;
				
			} else if (((ImageDataInfo) mNoteBody.get(i).getTag()) != null
					&& ((ImageDataInfo) mNoteBody.get(i).getTag()).mType
							.equals("IMAGE")) {

				if (mNoteData.getAttachinfo() != null
						&& !mNoteData.getAttachinfo().equals("")) {
					mNoteData.setAttachinfo(mNoteData.getAttachinfo() + "|");
				}

				if (mNoteData.getImage() != null && !mNoteData.getImage().equals("")) {
					mNoteData.setImage(mNoteData.getImage() + "|");
				}

				mNoteData.setAttachinfo(mNoteData.getAttachinfo() + "IMAGE|"
						+ textsize);

				mNoteData.setImage(mNoteData.getImage()
						+ ((ImageDataInfo) mNoteBody.get(i).getTag()).mFile);

				imageIndex++;
			}

		}

		// Tags are read from the tag view in its save format.
		mNoteData.setTags(((w_Tag) mLayout_Body_Tag).readSaveData());
	}

	/**
	 * Splits aData on aParser into array and keeps empty pieces: "a||b" gives "a", "", "b", and ""
	 * gives one empty string. The scan moves one character past each match, so aParser must be a
	 * single character.
	 */
	public void parsingData(String aData, String aParser,
			ArrayList<String> array) { // 데이터 분해
		int Index1 = 0;
		int Index2;

		while ((Index2 = aData.indexOf(aParser, Index1)) >= 0) {
			array.add(aData.substring(Index1, Index2));
			Index1 = Index2 + 1;
		}
		array.add(aData.substring(Index1, aData.length()));
	}

    /**
     * Rebuilds the rows from the stored text and the attachinfo offsets written by saveNoteData.
     * The text is cut at each "\n" or at the next attachment offset, whichever comes first. A
     * segment containing a box character becomes a check row, and other segments are appended to
     * the current plain row. When a cut equals the next offset, those attachments are added and
     * the following text starts a new row. Leftover photos and drawings, and a map without a MAP
     * entry, are appended at the end.
     */
    public void readNoteData() {
        String mImage;
        String mMap;
        String mAttach;
        String mDraw;
        this.mNoteBody.clear();
        ((LinearLayout) this.mLayout_Body_Body).removeAllViews();
        if (this.mNoteData.getImage() == null || this.mNoteData.getImage().equals("null")) {
            mImage = "";
        } else {
            mImage = this.mNoteData.getImage();
        }
        if (this.mNoteData.getMap() == null || this.mNoteData.getMap().equals("null")) {
            mMap = "";
        } else {
            mMap = this.mNoteData.getMap();
        }
        if (this.mNoteData.getAttachinfo() == null || this.mNoteData.getAttachinfo().equals("null")) {
            mAttach = "";
        } else {
            mAttach = this.mNoteData.getAttachinfo();
        }
        if (this.mNoteData.getDraw() == null || this.mNoteData.getDraw().equals("null")) {
            mDraw = "";
        } else {
            mDraw = this.mNoteData.getDraw();
        }
        ArrayList<String> ImageArr = new ArrayList();
        ArrayList<String> DrawArr = new ArrayList();
        ArrayList<String> AttachArr = new ArrayList();
        MapDataType mapData = new MapDataType();
        int imageIndex = 0;
        int drawIndex = 0;
        int attachIndex = 0;
        int i = 0;
        String text = mgr_Database.getNoteTextByIdx(this.mNoteData.getIdx());
        int startindex = 0;
        int endindex = 0;
        int BodyIndex = 0;
        boolean addLine = true;
        if (mMap.length() > 0) {
            // The map field has the form "lat|lon||path": the path follows the last "|", latitude
            // comes before the first, and longitude sits between the first and second. For
            // example, "37.5|127.0||m.png" gives path m.png, 37.5 and 127.0.
            i = mMap.lastIndexOf("|");
            String mapAddr = mMap.substring(i + 1, mMap.length());
            mapData = new MapDataType(mapAddr, Double.valueOf(mMap.substring(0, mMap.indexOf("|"))).doubleValue(), Double.valueOf(mMap.substring(mMap.indexOf("|") + 1, mMap.indexOf("|", mMap.indexOf("|") + 1))).doubleValue());
        }
        parsingData(mImage, "|", ImageArr);
        parsingData(mDraw, "|", DrawArr);
        parsingData(mAttach, "|", AttachArr);
        while (true) {
            endindex = text.indexOf("\n", startindex);
            if (endindex < 0) {
                endindex = text.length();
            }
            // Example: text "abc\nde" with attachinfo "IMAGE|3". The first cut is at 3, where the
            // newline and the offset coincide, so "abc" fills row 0 without the newline. The photo
            // is added next, and "de" starts a new row.
            if (attachIndex + 1 < AttachArr.size() && endindex >= Integer.valueOf(AttachArr.get(attachIndex + 1)).intValue()) {
                endindex = Integer.valueOf(AttachArr.get(attachIndex + 1)).intValue();
            }
            if (endindex < 0) {
                endindex = text.length();
            }
            String subStr = text.substring(startindex, endindex);
            if (subStr.indexOf("\u2611") >= 0 || subStr.indexOf("\u25fb") >= 0) {
                subStr = text.substring(startindex, endindex);
                ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
                BodyIndex++;
                CheckBox check = (CheckBox) this.mNoteBody.get(BodyIndex - 1).findViewById(R.id.check_note_text);
                check.setVisibility(0);
                if (subStr.indexOf("\u2611") >= 0) {
                    check.setChecked(true);
                } else if (subStr.indexOf("\u25fb") >= 0) {
                    check.setChecked(false);
                }
                if (subStr.length() > 1) {
                    ((EditText) this.mNoteBody.get(BodyIndex - 1).findViewById(R.id.txt_note_text)).setText(subStr.substring(1, subStr.length()));
                }
                addLine = true;
            } else {
                // When a box character starts the next line, the newline is left out so the check
                // row starts clean.
                if (endindex + 2 < text.length() - 1 && (text.substring(endindex + 1, endindex + 2).equals("\u2611") || text.substring(endindex + 1, endindex + 2).equals("\u25fb"))) {
                    subStr = text.substring(startindex, endindex);
                } else if (attachIndex + 1 >= AttachArr.size() || endindex != Integer.valueOf(AttachArr.get(attachIndex + 1)).intValue()) {
                    if (endindex == text.length()) {
                        subStr = text.substring(startindex, endindex);
                    } else {
                        subStr = text.substring(startindex, endindex + 1);
                    }
                } else {
                    subStr = text.substring(startindex, endindex);
                }
                if (addLine) {
                    ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
                    BodyIndex++;
                    addLine = false;
                }
                EditText edittext = (EditText) this.mNoteBody.get(BodyIndex - 1).findViewById(R.id.txt_note_text);
                edittext.setText(new StringBuilder(String.valueOf(edittext.getText().toString())).append(subStr).toString());
            }
            // Attachments that share one offset are added in order. attachIndex steps by 2 over
            // each type-and-offset pair, and addLine forces the following text into a new row.
            while (attachIndex + 1 < AttachArr.size() && endindex == Integer.valueOf(AttachArr.get(attachIndex + 1)).intValue()) {
                if (AttachArr.get(attachIndex).equals("IMAGE")) {
                    if (addImageView(ImageArr.get(imageIndex), true)) {
                        BodyIndex++;
                        imageIndex++;
                    }
                } else if (drawIndex < DrawArr.size() && AttachArr.get(attachIndex).equals("DRAW")) {
                    if (addDrawView(DrawArr.get(drawIndex), true)) {
                        BodyIndex++;
                        drawIndex++;
                    }
                } else if (AttachArr.get(attachIndex).equals("MAP") && mapData != null) {
                    G.mImageFileName = mapData.mPath;
                    // G's coordinates are set as degrees times 1,000,000, truncated to int;
                    // addMapView divides them back.
                    G.mLatitude = (int) (mapData.mLatitude * 1000000.0d);
                    G.mLongitude = (int) (mapData.mLongitude * 1000000.0d);
                    if (addMapView(true)) {
                        startMapAddress();
                        BodyIndex++;
                    }
                }
                attachIndex += 2;
                addLine = true;
            }
            // Stops once the cut reaches the last character or the end of the text.
            if (endindex < 0 || endindex >= text.length() - 1) {
                break;
            }
            startindex = endindex + 1;
        }
        // The body always ends with a text row, including after a trailing attachment.
        if (this.mNoteBody.size() <= 0) {
            ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
            BodyIndex++;
        }
        if (this.mNoteBody.size() > 0 && this.mNoteBody.get(this.mNoteBody.size() - 1).findViewById(R.id.txt_note_text) == null) {
            ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
            BodyIndex++;
        }
        int i2;
        // Photos and drawings with no offset entry are appended after the text, each followed by a
        // text row.
        if (imageIndex < ImageArr.size()) {
            for (i2 = imageIndex; i2 < ImageArr.size(); i2++) {
                if (addImageView(ImageArr.get(i2), true)) {
                    BodyIndex++;
                    if (this.mNoteBody.size() > 0 && this.mNoteBody.get(this.mNoteBody.size() - 1).findViewById(R.id.txt_note_text) == null) {
                        ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
                        BodyIndex++;
                    }
                }
            }
        }
        if (drawIndex < DrawArr.size()) {
            for (i2 = drawIndex; i2 < DrawArr.size(); i2++) {
                if (addDrawView(DrawArr.get(i2), true)) {
                    BodyIndex++;
                    if (this.mNoteBody.size() > 0 && this.mNoteBody.get(this.mNoteBody.size() - 1).findViewById(R.id.txt_note_text) == null) {
                        ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
                        BodyIndex++;
                    }
                }
            }
        }
        // When attachinfo has no MAP entry, the map is appended last, with the same globals set
        // first.
        if (mapData != null && mAttach.indexOf("MAP") < 0) {
            G.mImageFileName = mapData.mPath;
            G.mLatitude = (int) (mapData.mLatitude * 1000000.0d);
            G.mLongitude = (int) (mapData.mLongitude * 1000000.0d);
            if (addMapView(true)) {
                BodyIndex++;
                startMapAddress();
                if (this.mNoteBody.size() > 0 && this.mNoteBody.get(this.mNoteBody.size() - 1).findViewById(R.id.txt_note_text) == null) {
                    ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
                    BodyIndex++;
                }
            }
        }
    }

    /**
     * Synchronized on the view, so concurrent calls replace the lookup one at a time. A lookup
     * still running is interrupted before the new thread starts.
     */
    private synchronized void startMapAddress() {
        if (this.getMapAddressThread != null) {
            if (this.getMapAddressThread.isAlive()) {
                this.getMapAddressThread.interrupt();
            }
            this.getMapAddressThread = null;
        }
        this.getMapAddressThread = new Thread(this.getMapAddressRunnable);
        this.getMapAddressThread.setDaemon(false);
        this.getMapAddressThread.start();
    }

    /**
     * Character-by-character variant of readNoteData. textsize counts the characters placed so
     * far, and attachments are added when it equals the next offset. A box character starts a
     * check row and "\n" starts a new plain row. isLoading keeps the watcher from recording undo
     * steps while this runs.
     */
    public void readNoteData2() {
        this.isLoading = true;
        this.mNoteBody.clear();
        ((LinearLayout) this.mLayout_Body_Body).removeAllViews();
        int textsize = 0;
        int startindex = textsize;
        String mImage;
        String mMap;
        String mAttach;
        String mDraw;
        if (this.mNoteData.getImage() == null || this.mNoteData.getImage().equals("null")) {
            mImage = "";
        } else {
            mImage = this.mNoteData.getImage();
        }
        if (this.mNoteData.getMap() == null || this.mNoteData.getMap().equals("null")) {
            mMap = "";
        } else {
            mMap = this.mNoteData.getMap();
        }
        if (this.mNoteData.getAttachinfo() == null || this.mNoteData.getAttachinfo().equals("null")) {
            mAttach = "";
        } else {
            mAttach = this.mNoteData.getAttachinfo();
        }
        if (this.mNoteData.getDraw() == null || this.mNoteData.getDraw().equals("null")) {
            mDraw = "";
        } else {
            mDraw = this.mNoteData.getDraw();
        }
        ArrayList<String> ImageArr = new ArrayList();
        ArrayList<String> DrawArr = new ArrayList();
        ArrayList<String> AttachArr = new ArrayList();
        MapDataType mapData = new MapDataType();
        int imageIndex = 0;
        int drawIndex = 0;
        int attachIndex = 0;
        int i = 0;
        String text = mgr_Database.getNoteTextByIdx(this.mNoteData.getIdx());
        int endindex = 0;
        int BodyIndex = 0;
        EditText edit = null;
        if (mMap.length() > 0) {
            i = mMap.lastIndexOf("|");
            String mapAddr = mMap.substring(i + 1, mMap.length());
            mapData = new MapDataType(mapAddr, Double.valueOf(mMap.substring(0, mMap.indexOf("|"))).doubleValue(), Double.valueOf(mMap.substring(mMap.indexOf("|") + 1, mMap.indexOf("|", mMap.indexOf("|") + 1))).doubleValue());
        }
        parsingData(mImage, "|", ImageArr);
        parsingData(mDraw, "|", DrawArr);
        parsingData(mAttach, "|", AttachArr);
        while (true) {
            if (attachIndex + 1 < AttachArr.size() && textsize == Integer.valueOf(AttachArr.get(attachIndex + 1)).intValue()) {
                if (AttachArr.get(attachIndex).equals("IMAGE")) {
                    addImageView(ImageArr.get(imageIndex), true);
                    BodyIndex++;
                    imageIndex++;
                } else if (drawIndex < DrawArr.size() && AttachArr.get(attachIndex).equals("DRAW")) {
                    addDrawView(DrawArr.get(drawIndex), true);
                    BodyIndex++;
                    drawIndex++;
                } else if (AttachArr.get(attachIndex).equals("MAP")) {
                    G.mImageFileName = mapData.mPath;
                    G.mLatitude = (int) (mapData.mLatitude * 1000000.0d);
                    G.mLongitude = (int) (mapData.mLongitude * 1000000.0d);
                    new Geocoder(this.mContext, Locale.getDefault());
                    addMapView(true);
                    startMapAddress();
                    BodyIndex++;
                }
                attachIndex += 2;
                if (endindex + 1 >= 0) {
                    if (endindex + 1 >= text.length()) {
                        break;
                    }
                    // After an attachment, a following character other than a newline starts a new
                    // row. A newline is left for the next pass, which starts the row itself.
                    if (!text.substring(startindex, startindex + 1).equals("\n")) {
                        ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
                        edit = (EditText) this.mNoteBody.get(BodyIndex).findViewById(R.id.txt_note_text);
                        BodyIndex++;
                    } else {
                        continue;
                    }
                } else {
                    break;
                }
            } else {
                endindex = startindex + 1;
                if (endindex < 0 || endindex > text.length()) {
                    break;
                }
                String subStr = text.substring(startindex, endindex);
                if (subStr.equals("\u2611") || subStr.equals("\u25fb")) {
                    ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
                    CheckBox check = (CheckBox) this.mNoteBody.get(BodyIndex).findViewById(R.id.check_note_text);
                    edit = (EditText) this.mNoteBody.get(BodyIndex).findViewById(R.id.txt_note_text);
                    check.setVisibility(0);
                    if (subStr.equals("\u2611")) {
                        check.setChecked(true);
                    } else if (subStr.equals("\u25fb")) {
                        check.setChecked(false);
                    }
                    BodyIndex++;
                } else if (subStr.equals("\n") || startindex == 0) {
                    ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
                    edit = (EditText) this.mNoteBody.get(BodyIndex).findViewById(R.id.txt_note_text);
                    BodyIndex++;
                    if (startindex == 0) {
                        edit.setText(new StringBuilder(String.valueOf(edit.getText().toString())).append(subStr).toString());
                        textsize++;
                    }
                } else {
                    edit.setText(new StringBuilder(String.valueOf(edit.getText().toString())).append(subStr).toString());
                    textsize++;
                }
                startindex++;
            }
        }
        this.isLoading = false;
    }

// Detects the soft keyboard from the measured height: the bottom group is hidden while the
// keyboard takes up part of the screen and shown again otherwise.
@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Runs only while the shared note view is visible. The soft keyboard is detected by comparing
    // the height offered to this view with the window height below the status bar. A window of
    // 1280, a status bar of 50 and an offered 1230 give 0, while an offered 700 gives 530, which
    // hides the bottom toolbar.
    if (a_AwesomeNote.getNoteView().getVisibility() == View.VISIBLE) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        final int wh = View.MeasureSpec.getSize(heightMeasureSpec);
        Activity activity = (Activity) getContext();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int windowHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        int diff = (windowHeight - statusBarHeight) - wh;
        if (diff > 0) {
            mLayout_Bottom_Group.setVisibility(View.GONE);
        } else {
            // While editing, the toolbar comes back only when the title has focus and the keyboard
            // view's difference is below 10. In every other state it always comes back.
            if (getState() == 0) {
                if (a_AwesomeNote.getNoteView().getEditTitle() == ((a_AwesomeNote)mContext).getCurrentFocus() && a_AwesomeNote.getNoteKeyboardView().Diff < 10)
                    mLayout_Bottom_Group.setVisibility(View.VISIBLE);
            } else {
                mLayout_Bottom_Group.setVisibility(View.VISIBLE);
            }
            // Sets the Done button flags back to true, one flag per pass.
            if (mIsBoolean1)
                mIsBoolean2 = true;
            mIsBoolean1 = true;
        }
    }
    
    // The size is measured normally after the toolbar's visibility has been set.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
}

/**
 * Returns the index of the focused text row. When no row has focus it returns the last index
 * instead, which is -1 for an empty body and may point at a non-text row.
 */
public int getInputIndex() {
        int i = 0;
        int index = this.mNoteBody.size() - 1;
        while (i < this.mNoteBody.size()) {
            EditText tempEdit = (EditText) this.mNoteBody.get(i).findViewById(R.id.txt_note_text);
            if (!(tempEdit == null || !tempEdit.isFocused())) {
                return i;
            }
            i++;
        }
        return index;
    }

    /**
     * The loop runs downward and stops at the first text field, so the result is the highest
     * index that has a text field, or 0 when none has one.
     */
    public int getLastInputIndex() {
        int i = 0;
        int index = 0;
        for (i = this.mNoteBody.size() - 1; i >= 0; i--) {
            EditText tempEdit = (EditText) this.mNoteBody.get(i).findViewById(R.id.txt_note_text);
            if (tempEdit != null) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Inserts aText at the focused row's selection end and puts the caret after it. For example,
     * "abc" with the caret at 1 plus "XY" gives "aXYbc" with the caret at 3.
     * mKeyBoardBarInputIndex is set before setText, so the watcher's snapshot records that caret.
     */
    public void addFocusText(String aText) {
        int inputIndex = getInputIndex();
        if (inputIndex >= 0) {
            EditText edit = (EditText) this.mNoteBody.get(inputIndex).findViewById(R.id.txt_note_text);
            int focusIndex = edit.getSelectionEnd();
            String editText = edit.getText().toString();
            this.mKeyBoardBarInputIndex = aText.length() + focusIndex;
            edit.setText(new StringBuilder(String.valueOf(editText.substring(0, focusIndex))).append(aText).append(editText.substring(focusIndex, edit.length())).toString());
            int SelectIndex = focusIndex + aText.length();
            // The caret is clamped in case the length filter shortened the text.
            if (SelectIndex > edit.getText().length()) {
                SelectIndex = edit.getText().length();
            }
            edit.setSelection(SelectIndex);
        }
    }

    /**
     * Toggles the check box on the focused row. Since rows may have been split or merged, the undo
     * history is reset to a single snapshot of that row, leaving nothing to undo or redo.
     */
    public void changeCheckBox() {
        int inputIndex = getInputIndex();
        if (inputIndex < 0) {
            inputIndex = 0;
        }
        EditText tempEdit = (EditText) this.mNoteBody.get(inputIndex).findViewById(R.id.txt_note_text);
        CheckBox tempCheck = (CheckBox) this.mNoteBody.get(inputIndex).findViewById(R.id.check_note_text);
        if (tempCheck.getVisibility() == 0) {
            DeleteCheckBox();
        } else {
            AddCheckBox();
        }
        if (this.mEditDoHis != null) {
            this.mEditTextHistory = tempEdit;
            this.mEditDoHis.clear();
            this.mEditDoHis.add(new d_EditTextHistoryData(this.mEditTextHistory.getText().toString(), this.mEditTextHistory.getSelectionEnd()));
            this.mETxtHisPos = this.mEditDoHis.size() - 1;
            this.mETxtHisTxt = this.mEditDoHis.get(this.mETxtHisPos);
            this.mETxtHisPos = 0;
            unreDoSetImg();
            this.mIsETxtDo = false;
        }
    }

    /**
     * Removes the check box from the focused row and merges it with neighbouring plain rows. A
     * plain row above takes this row's text after "\n", and a plain row below is appended the same
     * way. The emptied rows are then removed from both the layout and mNoteBody. With check rows
     * on both sides, the row simply becomes plain.
     */
    public void DeleteCheckBox() {
        int inputIndex = getInputIndex();
        EditText tempEdit = (EditText) this.mNoteBody.get(inputIndex).findViewById(R.id.txt_note_text);
        CheckBox tempCheck = (CheckBox) this.mNoteBody.get(inputIndex).findViewById(R.id.check_note_text);
        boolean isNextText = false;
        boolean isPreText = false;
        EditText preEdit = null;
        int selectPosition = tempEdit.getSelectionEnd();
        tempCheck.setVisibility(8);
        if (inputIndex > 0) {
            preEdit = (EditText) this.mNoteBody.get(inputIndex - 1).findViewById(R.id.txt_note_text);
            CheckBox preCheck = (CheckBox) this.mNoteBody.get(inputIndex - 1).findViewById(R.id.check_note_text);
            if (!(preEdit == null || preCheck.getVisibility() == 0)) {
                isPreText = true;
                selectPosition += preEdit.getText().toString().length();
                preEdit.setText(new StringBuilder(String.valueOf(preEdit.getText().toString())).append("\n").append(tempEdit.getText().toString()).toString());
                if (tempEdit.getText().toString().length() == 0) {
                    selectPosition++;
                }
                preEdit.requestFocus();
                preEdit.setSelection(selectPosition);
            }
        }
        if (inputIndex < this.mNoteBody.size() - 1) {
            EditText nextEdit = (EditText) this.mNoteBody.get(inputIndex + 1).findViewById(R.id.txt_note_text);
            CheckBox nextCheck = (CheckBox) this.mNoteBody.get(inputIndex + 1).findViewById(R.id.check_note_text);
            if (!(nextEdit == null || nextCheck.getVisibility() == 0)) {
                isNextText = true;
                if (isPreText) {
                    selectPosition = preEdit.getSelectionEnd() + 1;
                    preEdit.setText(new StringBuilder(String.valueOf(preEdit.getText().toString())).append("\n").append(nextEdit.getText().toString()).toString());
                    preEdit.requestFocus();
                    preEdit.setSelection(selectPosition);
                } else {
                    tempEdit.setText(new StringBuilder(String.valueOf(tempEdit.getText().toString())).append("\n").append(nextEdit.getText().toString()).toString());
                    tempEdit.requestFocus();
                    tempEdit.setSelection(selectPosition);
                }
            }
        }
        // The higher index is removed first, so inputIndex still points at the intended row.
        if (isNextText && isPreText) {
            ((LinearLayout) this.mLayout_Body_Body).removeViewAt(inputIndex + 1);
            this.mNoteBody.remove(inputIndex + 1);
            ((LinearLayout) this.mLayout_Body_Body).removeViewAt(inputIndex);
            this.mNoteBody.remove(inputIndex);
        } else if (isNextText) {
            ((LinearLayout) this.mLayout_Body_Body).removeViewAt(inputIndex + 1);
            this.mNoteBody.remove(inputIndex + 1);
        } else if (isPreText) {
            ((LinearLayout) this.mLayout_Body_Body).removeViewAt(inputIndex);
            this.mNoteBody.remove(inputIndex);
        }
    }

	/**
	 * Plain rows can hold several lines, so adding a check box splits out the line the caret is
	 * on. returnIndex is the last newline before the caret, or the first newline when there is
	 * none before it. "abc\ndef" with the caret at 1 finds 3: "abc" stays and gets the box, and
	 * "def" moves to a new plain row. With no newline at all, the row just gets the box.
	 */
	public void AddCheckBox(){


		int inputIndex = getInputIndex();

		EditText tempEdit = (EditText) mNoteBody.get(inputIndex).findViewById(R.id.txt_note_text);
		CheckBox tempCheck = (CheckBox)mNoteBody.get(inputIndex).findViewById(R.id.check_note_text);

		int returnIndex;
		int selectPosition = tempEdit.getSelectionStart();

		returnIndex = tempEdit.getText().toString().lastIndexOf("\n", selectPosition-1);
		if((returnIndex<0))
		{
			returnIndex = tempEdit.getText().toString().indexOf("\n");
		}

		if(returnIndex>=0 && selectPosition<=returnIndex)
		{
			tempCheck.setVisibility(View.VISIBLE);
			((LinearLayout)mLayout_Body_Body).addView(newNoteLine(inputIndex+1), inputIndex+1);
			EditText edit1 = (EditText) mNoteBody.get(inputIndex+1).findViewById(R.id.txt_note_text);
			String cutString = tempEdit.getText().toString().substring(returnIndex+1, tempEdit.getText().toString().length());
			tempEdit.setText((tempEdit.getText().toString()).substring(0, returnIndex));
			edit1.setText(cutString);
			tempEdit.requestFocus();
			if(selectPosition<0)
			{
				selectPosition = 0;
			}
			// setSelection throws for a position beyond the text, in which case the caret is left
			// where setText put it.
			try
			{
				tempEdit.setSelection(selectPosition);
			}
			catch(Exception e)
			{
			}
		}
		else if(returnIndex>=0 && selectPosition>returnIndex)
		{
			((LinearLayout)mLayout_Body_Body).addView(newNoteLine(inputIndex+1), inputIndex+1);
			// Example: "abc\ndef\nghi" with the caret at 5 finds 3. "abc" stays, "def\nghi" moves
			// into a new checked row, and "ghi" is then split into a third plain row. po is 5-1-3
			// = 1, so the caret lands at offset 1 in "def", where it was.
			EditText edit1 = (EditText) mNoteBody.get(inputIndex+1).findViewById(R.id.txt_note_text);

			CheckBox tempCheck1 = (CheckBox)mNoteBody.get(inputIndex+1).findViewById(R.id.check_note_text);
			tempCheck1.setVisibility(View.VISIBLE);

			String cutString = tempEdit.getText().toString().substring(returnIndex+1, tempEdit.getText().toString().length());
			tempEdit.setText((tempEdit.getText().toString()).substring(0, returnIndex));
			edit1.setText(cutString);
			edit1.requestFocus();

			int po = selectPosition-1-tempEdit.getText().toString().length();
			if(po<0)
			{
				po = 0;
			}
			try
			{
				edit1.setSelection(po);
			}
			catch(Exception e)
			{
			}

			po = selectPosition-1-tempEdit.getText().toString().length();

			int returnIndex2 = edit1.getText().toString().indexOf("\n");
			if(returnIndex2>=0)
			{
				((LinearLayout)mLayout_Body_Body).addView(newNoteLine(inputIndex+2), inputIndex+2);
				EditText edit2 = (EditText) mNoteBody.get(inputIndex+2).findViewById(R.id.txt_note_text);

				String cutString2 = edit1.getText().toString().substring(returnIndex2+1, edit1.getText().toString().length());
				edit1.setText((edit1.getText().toString()).substring(0, returnIndex2));
				edit2.setText(cutString2);
				edit1.requestFocus();
				if(po<0)
				{
					po = 0;
				}
				try
				{
					edit1.setSelection(po);
				}
				catch(Exception e)
				{
				}
			}
		}
		else
		{
			tempCheck.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moves the caret one character right (isNext) or left. At the end or start of a row it jumps
	 * to the next or previous text row, skipping photo and map rows, and lands at that row's start
	 * or end.
	 */
	public void focusChange(boolean isNext)
	{
		

		if(mNoteBody == null || mNoteBody.size() <= 0)
		{
			return;
		}

		int inputIndex = getInputIndex();
		if(inputIndex < 0)
		{
			inputIndex = 0;
		}

		EditText tempEdit = (EditText) mNoteBody.get(inputIndex).findViewById(R.id.txt_note_text);

		if(tempEdit.getSelectionStart() < tempEdit.length() && isNext)
		{
			tempEdit.setSelection(tempEdit.getSelectionStart()+1);
		}
		else
		{
			if(tempEdit.getSelectionStart()>=tempEdit.length() && isNext)
			{
				if(inputIndex < mNoteBody.size()-1)
				{
					int NextIndex = inputIndex+1;

					for(int i=NextIndex; i< mNoteBody.size(); i++)
					{
						if(mNoteBody.get(i).findViewById(R.id.txt_note_text)!=null)
						{
							NextIndex = i;
							break;
						}
					}

					EditText tempEdit2 = (EditText) mNoteBody.get(NextIndex).findViewById(R.id.txt_note_text);
					if(tempEdit2!=null)
					{
						tempEdit2.requestFocus();
						tempEdit2.setSelection(0);
					}
				}
			}
		}

		if(tempEdit.getSelectionStart() > 0 && !isNext)
		{

			// If setSelection leaves the caret where it was, the step grows until the caret moves,
			// as long as the caret is above 1 and above the step.
			int Increment = 1;
			while(true)
			{
				int Index1 = tempEdit.getSelectionStart();
				tempEdit.setSelection(tempEdit.getSelectionStart()-Increment);
				int Index2 = tempEdit.getSelectionStart();
				if(Index1>1 && Index1==Index2 && Index1>Increment)
				{
					Increment++;
				}
				else
				{
					break;
				}
			}
		}
		else
		{
			if(tempEdit.getSelectionStart() <= 0 && !isNext)
			{
				if(inputIndex > 0)
				{
					int NextIndex = inputIndex-1;

					for(int i=NextIndex; i>= 0 ; i--)
					{
						if(mNoteBody.get(i).findViewById(R.id.txt_note_text) != null)
						{
							NextIndex = i;
							break;
						}
					}
					EditText tempEdit2 = (EditText) mNoteBody.get(NextIndex).findViewById(R.id.txt_note_text);
					if(tempEdit2!=null)
					{
						tempEdit2.requestFocus();
						tempEdit2.setSelection(tempEdit2.length());
					}
				}
			}
		}
	}

	/**
	 * Pending typing is stored first so it becomes the newest step. mIsETxtDo makes the watcher
	 * ignore the setText that restores the snapshot; undoText works the same way in the other
	 * direction.
	 */
	public void redoText()
	{
		saveHistory();
		if(mETxtHisPos < mEditDoHis.size()-1)
		{
			mETxtHisPos++;
			mETxtHisTxt = mEditDoHis.get(mETxtHisPos);
			mIsETxtDo = true;
			mEditTextHistory.setText(mETxtHisTxt.getmText());
			mEditTextHistory.setSelection(mETxtHisTxt.getmTextPos());
			unreDoSetImg();
		}
	}

	public void undoText()
	{
		saveHistory();
		if(mETxtHisPos > 0)
		{
			mETxtHisPos--;
			mETxtHisTxt = mEditDoHis.get(mETxtHisPos);
			mIsETxtDo = true;
			mEditTextHistory.setText(mETxtHisTxt.getmText());
			mEditTextHistory.setSelection(mETxtHisTxt.getmTextPos());
			unreDoSetImg();
		}
	}

	public void setFolderName(String name)
	{
		((TextView)findViewById(R.id.txt_notelist_foldername)).setText(name);
	}

	/**
	 * Loads the note's font and size and applies them to every existing text row. An index beyond
	 * the available font list falls back to 0, the default typeface. A font file is tried under
	 * /system/fonts first and then under C.FONTFOLDER. Sizes are clamped, so 8 becomes 10 and 200
	 * becomes 128.
	 */
	public void setFont()    {

		ArrayList<String> mFontList ;
		try
		{
			mFontList = util.readAllFonts(mContext);
			if(mFontList == null)
				mFontList = new ArrayList<String>();
		}
		catch(Exception e)
		{
			mFontList = new ArrayList<String>();
		}

		int mSelFontIdx = mNoteData.getFontidx();
		mSelFontSize = mNoteData.getFontsize();

		if(mSelFontSize < 10)
			mSelFontSize = 10;
		if(mSelFontSize > 128)
			mSelFontSize = 128;

		if(mFontList.size() <= mSelFontIdx)
			mSelFontIdx = 0;

		if(mSelFontIdx != 0)
		{
			try
			{
				String sysFont = "/system/fonts/" + mFontList.get(mSelFontIdx) + ".ttf";
				mTypeFace = Typeface.createFromFile(sysFont);
			}
			catch(Exception e)
			{
				mTypeFace = Typeface.createFromFile(C.FONTFOLDER + mFontList.get(mSelFontIdx) + ".ttf");
			}

		}

		for(int i=0; i< mNoteBody.size(); i++)
		{
			if(mNoteBody.get(i).findViewById(R.id.txt_note_text) == null)
				continue;
			if(mSelFontIdx != 0)
			{
				((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text)).setTypeface(mTypeFace);
				((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text_t)).setTypeface(mTypeFace);
			}
			else
			{
				((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text)).setTypeface(null);
				((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text_t)).setTypeface(null);
			}

			((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text)).setTextSize(mSelFontSize);
			((EditText)mNoteBody.get(i).findViewById(R.id.txt_note_text_t)).setTextSize(mSelFontSize);
		}

	}

	/**
	 * Resolves the font and size the same way as setFont but does not touch any rows, and sets
	 * mTypeFace to null for index 0. It runs before rows are created.
	 */
	public void readFont()    {

		ArrayList<String> mFontList ;
		try
		{
			mFontList = util.readAllFonts(mContext);
		}
		catch(Exception e)
		{
			mFontList = new ArrayList<String>();
		}

		int mSelFontIdx = mNoteData.getFontidx();
		mSelFontSize = mNoteData.getFontsize();

		if(mSelFontSize < 10)
			mSelFontSize = 10;
		if(mSelFontSize > 128)
			mSelFontSize = 128;

		if(mFontList.size() <= mSelFontIdx)
			mSelFontIdx = 0;

		if(mSelFontIdx != 0)
		{
			try
			{
				String sysFont = "/system/fonts/" + mFontList.get(mSelFontIdx) + ".ttf";
				mTypeFace = Typeface.createFromFile(sysFont);
			}
			catch(Exception e)
			{
				mTypeFace = Typeface.createFromFile(C.FONTFOLDER + mFontList.get(mSelFontIdx) + ".ttf");
			}

		}
		else
			mTypeFace = null;
	}

	/**
	 * Appends the pending snapshot after dropping the redo entries past the current position.
	 * History [A, B, C] at position 0 after two undos, plus a new edit D, becomes [A, D] at
	 * position 1. The undo and redo buttons are refreshed even when nothing was pending.
	 */
	private void saveHistory() 
	{
		if(mIsETxtWatc)
		{
			mIsETxtWatc = false;

			if(mEditDoHis.size()-1!=mETxtHisPos)
			{
				for(int i=mEditDoHis.size()-1; i>mETxtHisPos; i--)
				{
					mEditDoHis.remove(i);
				}
			}

			mEditDoHis.add(mETxtHisTxt);
			mETxtHisPos = mEditDoHis.size()-1;
		}
		unreDoSetImg();
		mIsETxtWatc = false;
	}

	/**
	 * The _highlight images mark an action that cannot run: at position 0 there is nothing to
	 * undo, and at the last position there is nothing to redo.
	 */
	private void unreDoSetImg()
	{
		if(mETxtHisPos > 0)
			a_AwesomeNote.mV_NoteKeyboard.mBtn_undo.setImageResourceNotPressed(R.drawable.key_undo);
		else
			a_AwesomeNote.mV_NoteKeyboard.mBtn_undo.setImageResourceNotPressed(R.drawable.key_undo_highlight);

		if(mETxtHisPos < mEditDoHis.size()-1)
			a_AwesomeNote.mV_NoteKeyboard.mBtn_redo.setImageResourceNotPressed(R.drawable.key_redo);
		else
			a_AwesomeNote.mV_NoteKeyboard.mBtn_redo.setImageResourceNotPressed(R.drawable.key_redo_highlight);
	}

	/**
	 * One-shot setting: showNote reads it and then sets it back to true.
	 */
	public void setIsKeyPad(boolean isKeyPad)
	{
		mIsKeyPad = isKeyPad;
	}

	/**
	 * Opens the pane in edit state 0, or in view state 1 after setIsKeyPad(false). When the note
	 * limit has been reached, only a dialog appears. isDoneShow keeps the Done button in place of
	 * the add button through the transitions that follow.
	 */
	public void showNote(final boolean isDoneShow)
	{
		if(isMaxNote)
		{
			new p_Note_Ok_Cancel(mContext, this, 
					new d_OkCancelData(mContext.getString(R.string.app_name), mContext.getString(R.string._108_06), null)).show();

			isMaxNote = false;
		}
		else
		{
			if(mIsKeyPad)
			{
				setState(0);
			}
			else
			{
				setState(1);
			}

			mIsKeyPad = true;
			((ImageView)findViewById(R.id.img_bg_doc)).setImageResource(C.img_note_bg[mNoteBg]);
			setNoteColor();
			
			if(isDoneShow)
			{
				mIsBoolean1 = false;
				mIsBoolean2 = false;
				
				mBtn_done.setVisibility(View.VISIBLE);
				mBtn_icon_add.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Closes the pane. The note is saved before ResetData runs, because ResetData sets mNoteData
	 * to null. setState(4) has already saved the note if it was leaving edit state.
	 */
	public void hideNote()
	{
		a_AwesomeNote.setViewResize(false);

		setState(4);
		SaveData();	
		ResetData(1);


		if(getState() == 4 )
		{
			if(mgr_Popup.isShowing()){
				mgr_Popup.closePopup();	
			}
		}
	}

	/**
	 * Writes the note only when it is new or marked as edited, and a new note is inserted only if
	 * it has title text, body text or more than one row. A typed title (settitle 1) is kept unless
	 * empty. Otherwise the title is the first line of the body, up to 256 characters, with box
	 * characters removed, and an empty note gets a resource placeholder or "No title". Afterwards
	 * the list is refreshed, alarms are registered for to-dos and anniversaries, and the folder or
	 * configuration is saved.
	 */
	public void SaveData()
	{
		if(mNoteData==null)
		{
			mNoteData= new t_Note();
		}

		if(mNoteData.getTitle()==null)
		{
			mNoteData.setTitle("");
		}

		if(isNewNoteData || isSaveNoteData)
		{
			if(mEdit_Title == null)
			{
				mEdit_Title = (EditText) findViewById(R.id.txt_notelist_title);
			}

			saveNoteData();

			// Both lengths ignore newlines, and the body length also ignores surrounding
			// whitespace, so a body of only blank lines counts as empty.
			int TitleLenth = (((EditText)mEdit_Title).getText().toString().replace("\n", "")).length();
			int NoteLenth = (mNoteText.trim().replace("\n", "")).length();
			if(isNewNoteData)
			{//開新的筆記
				if(NoteLenth>0 || TitleLenth>0 || mNoteBody.size() >1)
				{
					if (mNoteData.getSettitle() != 1) {
						String tmp = mNoteText;					
						if(mNoteText.length()>0){
							
							// Example without a typed title: "☑Buy milk\nEggs" drops the leading
							// box, and the title becomes "Buy milk".
							String subStr = tmp.substring(0,1);
							
							// drop a leading check mark from the title text
							if(subStr.equals("☑") || subStr.equals("◻")){
								tmp = tmp.substring(1,NoteLenth>=256?256:NoteLenth);
							}
							 
							int NoteBodyLenth  = tmp.length();
							int checkBoxIndex = 0;
							int allCheckBox = 0;
							checkBoxIndex = tmp.indexOf("☑");

							if(checkBoxIndex>=0){
								checkBoxIndex = tmp.indexOf("☑");
							}
							allCheckBox = tmp.indexOf("◻");

							if(allCheckBox>=0 ){
								if(checkBoxIndex>=0 )
								{
									if((allCheckBox>checkBoxIndex)){
										allCheckBox = tmp.indexOf("☑");
									}
									else
									{
										allCheckBox = tmp.indexOf("◻");
									}
								}

								else
								{
									allCheckBox = tmp.indexOf("◻");
								}
							}
						
						// The title is the text up to the first newline if that newline comes
						// within 256 characters; otherwise it is the first 256 characters.
						String title = ""; 
						if(tmp.length()>0)
						{
							int lenth = tmp.length();
							if(tmp.indexOf("\n")<0)
							{							 
								lenth= lenth>=256?256:lenth;
								title = tmp.substring(0, lenth);
							}
							else if(tmp.indexOf("\n")<256)
							{
								title=tmp.substring(0, tmp.indexOf("\n"));								
							}
							else
							{
								lenth= lenth>=256?256:lenth;
								title=tmp.substring(0, lenth);
							}
						}						
						mNoteData.setTitle(title);
						}
						// Extra rows with no text at all, such as a lone photo, give the title "No
						// title".
						if(mNoteBody.size() >1 && NoteLenth<1 && TitleLenth<1)
						{
							mNoteData.setTitle("No title");
						}
					}
					else
					{


						if((TitleLenth<1 && NoteLenth<1) && (mNoteBody.size() <2))
						{
							mNoteData.setTitle(mContext.getString(R.string._05_03));
						}
						else if(TitleLenth<1 && NoteLenth<1)
						{
							mNoteData.setTitle("No title");
						}
						else
						{									
							if(TitleLenth<1)
							{
								int lenth = mNoteText.length();
								String title;
								if(mNoteText.indexOf("\n")<0)
								{
									lenth= lenth>=256?256:lenth;
									title = mNoteText.substring(0, lenth);
								}
								else if(mNoteText.indexOf("\n")<256)
								{
									title = mNoteText.substring(0, mNoteText.indexOf("\n"));
								}
								else
								{ 
									lenth= lenth>=256?256:lenth;
									title = mNoteText.substring(0, lenth); 
								}
								mNoteData.setTitle(title);
							}
							else
							{
								mNoteData.setTitle(((EditText)mEdit_Title).getText().toString());	
							}
						}
					}
					

					mNoteData.setTitle(mNoteData.getTitle().replaceAll("☑", "").replaceAll("◻", ""));
					// The returned row replaces mNoteData, so later updates and setAlarmReg use
					// its database index.
					t_Note tNote = mgr_Database.insertNoteWithNoteData(mNoteData, mNoteText, mNoteText);
					isNewRecent = true;

					if(tNote!=null)
					{
						mNoteData = tNote;
					}

					((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(14);

					isNewNoteData = false;
					if(mNoteData.getNotetype() == 1  || mNoteData.getNotetype() == 3){
						setAlarmReg();
					}
				}
			}
			else
			{
				if (mNoteData.getSettitle() != 1)
				{
					if((TitleLenth<1 && NoteLenth<1) && (mNoteBody.size() <2) )
					{
						mNoteData.setTitle(mContext.getString(R.string._05_03));
					}
					else if(TitleLenth<1 && NoteLenth<1)
					{
						mNoteData.setTitle("No title");
					}
					else
					{
						// For an existing note without a typed title, the title follows the body's
						// first line, unless the title field reads "No title" or the body is
						// empty.
						if(!((EditText)mEdit_Title).getText().toString().equals("No title") && NoteLenth >0)
						{
							String title;
							if(mNoteText.indexOf("\n")<0)
							{
								title = mNoteText.substring(0, mNoteText.length() >= 256 ? 256 : mNoteText.length());
							}
							else if(mNoteText.indexOf("\n")<256)
							{
								title=mNoteText.substring(0, mNoteText.indexOf("\n"));
							}
							else
							{
								title=mNoteText.substring(0, NoteLenth >= 256 ? 256 : NoteLenth);
							}
							mNoteData.setTitle(title);
						}
					}
				}
				else
				{

					if((TitleLenth<1 && NoteLenth<1) && (mNoteBody.size() <2))
					{
						mNoteData.setTitle(mContext.getString(R.string._05_03));
					}
					else if(TitleLenth<1 && NoteLenth<1)
					{
						mNoteData.setTitle("No title");
					}
					else if(TitleLenth<1 || (NoteLenth>0 && mNoteData.getTitle().equals(mContext.getString(R.string._05_03))))
					{
						String title;
						if(mNoteText.indexOf("\n")<0)
						{
							title = mNoteText.substring(0, mNoteText.length() >= 256 ? 256 : mNoteText.length());
						}
						else if(mNoteText.indexOf("\n")<256)
						{
							title=mNoteText.substring(0, mNoteText.indexOf("\n"));
						}
						else
						{
							title=mNoteText.substring(0, NoteLenth >= 256 ? 256 : NoteLenth);
						}
						mNoteData.setTitle(title);
					}
					else
					{
						mNoteData.setTitle(((EditText)mEdit_Title).getText().toString());
					}
				}

				mNoteData.setTitle(mNoteData.getTitle().replaceAll("☑", "").replaceAll("◻", ""));
				// isNewRecent, set on insert and cleared by setNoteDateNShow, is passed through to
				// the update.
				mgr_Database.updateNoteWithNoteDataAndText(mNoteData, mNoteText, mNoteText, isNewRecent);

				((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(25);

				if(mNoteData.getNotetype() == 1  || mNoteData.getNotetype() == 3){
					setAlarmReg();
				}
			}
			if(mEdit_Title != null)
			{
				((EditText)mEdit_Title).setText(mNoteData.getTitle());
				mEdit_Title_Text.setText(mNoteData.getTitle());
			}


			// For a positive folder index the folder's database row is updated; otherwise the
			// configuration is saved.
			if(G.App.mSelectFolder > 0)
			{		  
				mgr_Database.updateFolderWithFolderData(G.App.mSelectFolderData);
			}
			else
			{		
				G.Config.saveAllNNocaFolder();		  		  
				G.Config.saveConfigurationData(mContext);
			}

			((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).setOrderNView();


		}

	}

	/**
	 * Clears the pane for the next note. Tags created for a note that was never saved are deleted.
	 * mNoteData becomes null, so a note must be assigned before any setup method runs. The main
	 * view is refreshed unless an existing note was closed without edits, and mIsRefresh is then
	 * set back to true for the next call.
	 */
	public void ResetData(int iii) 
	{   
		// Captured first because isNewNoteData is reset to true below.
		boolean wasNewNoteData = isNewNoteData;
		if(isNewNoteData){
			ArrayList<String> arrayTag = ((w_Tag)mLayout_Body_Tag).mTagString;
			for(int i=0;i<arrayTag.size();i++){
				mgr_Database.deleteTag(arrayTag.get(i),false);
			}
		}

		((LinearLayout)mLayout_Body_Top).removeAllViews();
		((LinearLayout)mLayout_Body_Bottom).removeAllViews();
		((LinearLayout)mLayout_Body_Body).removeAllViews();
		mMapViewData.clear();
		mNoteBody.clear();
		mNoteData = null;
		mNoteText = "";
		mShowTag = false;
		isNewNoteData = true;
		ImageCount = 0;
		deleteIndex = 0;
		((w_Tag)mLayout_Body_Tag).resetData();
		mLayout_Body_Tag.setVisibility(View.GONE);

		// Resets the keyboard view's height difference, which the keyboard polling handlers wait
		// on.
		a_AwesomeNote.getNoteKeyboardView().Diff = 0;

 
		if(!wasNewNoteData && !isSaveNoteData)
		{
			mIsRefresh = false;
		}

		if(mIsRefresh)
		{
			a_AwesomeNote.aNoteRefresh(6, true);
		}
		mIsRefresh = true;

	}

    /**
     * Deletes the open note from the database, then deletes its tags when the note's tag field is
     * null. It then saves the folder, refreshes the list, slides the pane closed and clears the
     * rows; mNoteData is kept.
     */
    public void deleteNote()
    {
        mgr_Database.deleteNoteByData(mNoteData);

        if (mNoteData.getTags() == null) {
            ArrayList<String> arrayTag = ((w_Tag)mLayout_Body_Tag).mTagString;

            for (int i = 0; i < arrayTag.size(); ++i) {
                mgr_Database.deleteTag(arrayTag.get(i), false);
            }
        }

        if (G.App.mSelectFolder > 0) {
            mgr_Database.updateFolderWithFolderData(G.App.mSelectFolderData);
        }
        else {
            G.Config.saveAllNNocaFolder();
            G.Config.saveConfigurationData(mContext);
        }

        // 노트 리스트 불러오기
        ((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(15);
        ((w_NoteList)a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).setOrderNView();

        setState(4);
        ((LinearLayout)mLayout_Body_Top).removeAllViews();
        ((LinearLayout)mLayout_Body_Bottom).removeAllViews();
        ((LinearLayout)mLayout_Body_Body).removeAllViews();

        mMapViewData.clear();
        mNoteBody.clear();

        mNoteText = "";
        mShowTag = false;

        a_AwesomeNote.aNoteRefresh(7, true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // 닫기 상태가 아닌경우, 디테일 모드를 항상 시켜줘야 한다. (edittext Part 자체를 처음 눌렀을 경우 반응하지 않음.)
        if (getState() != 0 && mNoteData != null && mNoteData.getEditlock() != 1 && getState() != 4)
        {
            // Focus in any field of an unlocked open note switches to edit state 0.
            setState(0);
        }

        // drop focus when it is lost
        if (!hasFocus)
            v.clearFocus();

        // is title click event
        if (mEdit_Title != null && v == mEdit_Title && mNoteData != null)
        {
            // Focusing the title marks it as typed (settitle 1) even before any text changes, so
            // SaveData keeps it rather than deriving one.
            mNoteData.setSettitle(1);

            sethideNoteType();

            // When the title loses focus, the EditText is swapped back for the TextView showing
            // the same text.
            if (!hasFocus)
            {
                mEdit_Title.setVisibility(View.GONE);
                mEdit_Title_Text.setText(((EditText)mEdit_Title).getText().toString());
                mEdit_Title_Text.setVisibility(View.VISIBLE);
            }
            isSaveNoteData = true;

            if (v == mContext.getCurrentFocus())
            {
                mEdit_Title.setBackgroundResource(R.drawable.title_edit);
                ((EditText)mEdit_Title).setHint("");
            }
            else
            {
                mEdit_Title.setBackgroundColor(Color.parseColor("#003C3C3C"));
                ((EditText)mEdit_Title).setHint(R.string._05_03);
            }

            mNoteData.setTitle(((EditText)mEdit_Title).getText().toString());
        }
        // body text
        else
        {
            // A body field gaining or losing focus becomes the undo target, and its history
            // restarts with a single snapshot, so undo never crosses from one field to another.
            if (mEditDoHis != null)
            {
                mEditTextHistory = (EditText)v;

                mEditDoHis.clear();

                mEditDoHis.add(new d_EditTextHistoryData( mEditTextHistory.getText().toString()
                                                        , mEditTextHistory.getSelectionStart()));
                mETxtHisPos = mEditDoHis.size()-1;
                mETxtHisTxt = mEditDoHis.get(mETxtHisPos);
                mETxtHisPos = 0;

                unreDoSetImg();

                mIsETxtDo = false;
            }
        }

        // The keyboard bar background shows whenever focus is not on the title. With the title
        // focused, the bottom toolbar returns only in edit state and while no keyboard height is
        // reported.
        if (a_AwesomeNote.getNoteView().getEditTitle() != ((a_AwesomeNote)mContext).getCurrentFocus())
        {
            a_AwesomeNote.getNoteKeyboardView().mKey_bg.setVisibility(View.VISIBLE);
            mLayout_Bottom_Group.setVisibility(View.GONE);
        }
        else
        {
            a_AwesomeNote.getNoteKeyboardView().mKey_bg.setVisibility(View.GONE);
            if (getState() == 0 && a_AwesomeNote.getNoteKeyboardView().Diff == 0)
                mLayout_Bottom_Group.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-registers the note's alarm; unsaved notes (idx 0) are skipped. Any earlier alarm is
     * cancelled first, matched by action and request code idx; extras are ignored when
     * PendingIntents are matched, so the earlier one is found even though it carried "idx". To-dos
     * fire at the due time minus the offset, and other types at duedate2 moved back alarmvalcount
     * days. A base time or alarm time already passed leaves the alarm cancelled.
     */
    public void setAlarmReg() {
        if (mNoteData.getIdx() == 0)
            return;

        AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);

        Intent receiverIntent = new Intent("com.privorio.awesomenote.comm.alarmreceiver");
        PendingIntent pIntent = PendingIntent.getBroadcast(mContext, mNoteData.getIdx(), receiverIntent, 0);
        alarmManager.cancel(pIntent);

        // 알람
        mNoteData.getRegdate();

        long alarmTime;

        if (mNoteData.getNotetype() == 1) {
            Date timeDate= mNoteData.getDuedate();
            alarmTime = timeDate.getTime();

            if (timeDate.getTime() < new Date().getTime())
                return;
        } else {
            Calendar tempCal2 = Calendar.getInstance();
            tempCal2.setTime(mNoteData.getDuedate2());
            tempCal2.set(Calendar.DATE, tempCal2.get(Calendar.DATE) - mNoteData.getAlarmvalcount());

            alarmTime = tempCal2.getTimeInMillis();

            if (tempCal2.getTime().getTime() < new Date().getTime())
                return;
        }

        if (mNoteData.isAlarm()) {
            if (mNoteData.getNotetype() == 1) {
                if (mNoteData.getAlarmvalunit() == 1) // 분
                {
                    // Example: a due time of 10:00 with unit 2 and count 1 gives an alarm at
                    // 09:00.
                    alarmTime -= 1000L * 60 * mNoteData.getAlarmvalcount();
                } else if (mNoteData.getAlarmvalunit() == 2) // 시간
                {
                    alarmTime -= 1000L * 60 * 60 * mNoteData.getAlarmvalcount();
                } else if (mNoteData.getAlarmvalunit() == 3) // 일
                {
                    alarmTime -= 1000L * 60 * 60 * 24 * mNoteData.getAlarmvalcount();
                }

            }

            if (alarmTime >= new Date().getTime()) {
                AlarmManager alarmManager1 = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

                Intent intent = new Intent("com.privorio.awesomenote.comm.alarmreceiver");
                intent.putExtra("idx", mNoteData.getIdx());

                pIntent = PendingIntent.getBroadcast(mContext, mNoteData.getIdx(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // RTC_WAKEUP wakes the device at that wall-clock time.
                alarmManager1.set(AlarmManager.RTC_WAKEUP, alarmTime, pIntent);
            }
        }
    }

    /**
     * Sets the state without saving, animating or touching the keyboard.
     */
    public void setStateValue(int state)
    {
        mState = state;
    }

    /**
     * Moves the pane to a state: 0 edit, 1 view, 4 closed, and other values as listed in the
     * position tables. Leaving edit state saves first, except while mIsNewQNote is set. With
     * mIsHideKeyPad the keyboard is hidden and mHideKeyboardHan waits for it to close before
     * sliding; otherwise setStateData slides at once.
     */
    public void setState(final int state) {
        if (state == 4) {
            isShowPopupIndex = 0;
            w_NoteList.mListSelView = null;
        }

        if (mState == 0 && state != 0 && !mIsNewQNote)
        {
            SaveData();
        }

        mPreState = mState;

        if (state != 0 && mIsHideKeyPad) {
            hideKeyboard();
            // mState is set now so the waiting handler can pass it on to setStateData.
            mState = state;
            mHideKeyboardHan.sendEmptyMessage(10);

        } else {
            setStateData(state);
        }
    }

    /**
     * Applies a state. It resizes the view for the keyboard, allows long presses on rows only in
     * states 0 and 4, and sets the toolbar and Done or add button visibility. State 0 also gets a
     * half-transparent black panel behind the note. The pane then slides to the state's x in 200
     * ms, and the end handler settles focus, continues mIsNewQNote setup and opens queued popups.
     * Going from state 0 to 0 does nothing.
     */
    public void setStateData(final int state) {
        mIsHideKeyPad = true;
        // The next setState waits for the keyboard again.
        if (mPreState == 0 && state == 0)
        {
            return;
        }

        if (state == 0) {
            a_AwesomeNote.setViewResize(true);
        }
        else
        {
            if (a_AwesomeNote.getNoteKeyboardView() != null)
            {
                a_AwesomeNote.getNoteKeyboardView().mKey_bg.setVisibility(View.GONE);
                mLayout_Bottom_Group.setVisibility(View.VISIBLE);
            }
            a_AwesomeNote.setViewResize(false);
        }

        if (mNoteBody != null) {
            for (int i = 0; i < mNoteBody.size(); i++) {
                EditText edit = (EditText) mNoteBody.get(i).findViewById(R.id.txt_note_text);
                if (edit != null) {
                    if (state == 0 || state == 4) {
                        edit.setLongClickable(true);
                    } else {
                        edit.setLongClickable(false);
                    }
                }
            }
        }

        if (state == 0)
        {
            mLayout_Bottom_Group.setVisibility(View.GONE);

            if (!mgr_Popup.isShowing())
            {
                mBtn_done.setVisibility(View.VISIBLE);
                mBtn_icon_add.setVisibility(View.GONE);
            }
        }
        else
        {
            mLayout_Bottom_Group.setVisibility(View.VISIBLE);

            if (mIsBoolean1)
            {
                if (mIsBoolean2)
                {
                    mBtn_done.setVisibility(View.GONE);
                    mBtn_icon_add.setVisibility(View.VISIBLE);
                }
                mIsBoolean2 = true;
            }

            mIsBoolean1 = true;
        }


        mState = state;

        final View mNoteBackPannel = findViewById(R.id.note_back_pannel);

        mNoteBackPannel.setVisibility(mState == 0 ? View.VISIBLE : View.INVISIBLE);
        mNoteBackPannel.setBackgroundColor(mState == 0 ? 0x80000000 : 0);

        // The animation runs from the current x by the distance to the target, and the real x is
        // set in onAnimationEnd.
        TranslateAnimation ani = new TranslateAnimation(0, getNoteStateX() - getNoteX(), 0, 0);
        ani.setFillEnabled(true);
        ani.setDuration(200);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
                isAnimation = true;

                // hide the shadow while the note moves
                if (getNoteStateX() != getNoteX())
                    mV_NoteShadow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 그림자 보이기
                mV_NoteShadow.setVisibility(View.VISIBLE);

                // 애니메이션이 끝나고 나서 처리한다.
                setRePositionNote();

                if (mNoteBody != null)
                {
                    if (mNoteBody.size() > 0 && mNoteBody.get(0).findViewById(R.id.txt_note_text) != null)
                    {
                        // In edit state, focus stays on a body row, the title or a just-tapped tag
                        // if one of them already has it; otherwise the last text row gets it. The
                        // soft keyboard is then shown or hidden for that view, depending on
                        // util.isAccessoryKeyboardState.
                        if (getState() == 0)
                        {
                            // - 마지막 EditText 선언
                            EditText tEdit = (EditText)mNoteBody.get(getLastInputIndex()).findViewById(R.id.txt_note_text);

                            boolean isCurFocus = false;

                            if (mContext.getCurrentFocus() != null)
                            {
                                for (int i = mNoteBody.size() - 1; i >= 0; i--)
                                {
                                    View tempEdit = mNoteBody.get(i).findViewById(R.id.txt_note_text);
                                    if (tempEdit == mContext.getCurrentFocus())
                                    {
                                        isCurFocus = true;
                                        break;
                                    }
                                }

                                if (getLayoutTag().isClickTag)
                                {
                                    isCurFocus = true;
                                    getLayoutTag().isClickTag = false;
                                }

                                if (mEdit_Title == mContext.getCurrentFocus())
                                {
                                    isCurFocus = true;
                                }
                            }

                            if ((mContext.getCurrentFocus() != null) && isCurFocus)
                            {
                                mContext.getCurrentFocus().requestFocus();
                                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                                if (util.isAccessoryKeyboardState(imm) == 0)
                                {
                                    InputMethodManager imm1 = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm1.showSoftInput(mContext.getCurrentFocus(), 0);
                                }
                                else
                                {
                                    InputMethodManager imm1 = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm1.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0);
                                }
                            }
                            else
                            {
                                // - 마지막 Edittext에 포커스 주기
                                tEdit.requestFocus();

                                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                                if (util.isAccessoryKeyboardState(imm) == 0)
                                {
                                    InputMethodManager imm1 = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm1.showSoftInput(tEdit, 0);
                                }
                                else
                                {
                                    InputMethodManager imm1 = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm1.hideSoftInputFromWindow(tEdit.getWindowToken(), 0);
                                }
                            }
                        }
                    }
                }

                //현재 QNote버튼을 눌렀을때 노트를 만들어주는부분
                if (mIsNewQNote)
                {
                    // With mIsNewQNote set, the keyboard is hidden. 200 ms later, if no popup is
                    // open, onClick is called with the type's header view so its setting popup
                    // opens.
                    hideKeyboard();

                    // open the note type's setting popup after a short delay
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (!mgr_Popup.isShowing() && mNoteData !=null)
                            {
                                if (mNoteData.getNotetype() == 1)
                                {
                                    mIsNewQNote = true;
                                    onClick(mNotDueDate);
                                }
                                else if (mNoteData.getNotetype() == 3)
                                {
                                    mIsNewQNote = true;
                                    onClick(mNote_Anniversary);
                                }
                                else if (mNoteData.getNotetype() == 4)
                                {
                                    mIsNewQNote = true;
                                    onClick(mNote_Diary);
                                }
                            }
                        }
                    }.sendEmptyMessageDelayed(0,200);

                    // Cleared at once, before the delayed handler sets it again for its own
                    // onClick call.
                    mIsNewQNote = false;
                }

                if (getState() != 4)
                {
                    // reopen the popup that was shown before the move
                    if ((getState() != 0) && !G.isPause)
                    {
                        // Queued popups open only when the note is not in edit state and G.isPause
                        // is false.
                        switch (isShowPopupIndex)
                        {
                            case 1:
                                openFolderSelect();
                                break;

                            case 2:
                                openCreateDateSelect();
                                break;

                            case 3:
                                mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_TODO_SETTING, mNote_Todo, null);
                                break;

                            case 4:
                                mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_DIARY_NOTE_SETTING, mNote_Diary, null);
                                break;

                            case 5:
                                mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_ANNIVERSARY, mNote_Anniversary, null);
                                break;

                            case 6:
                                mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_NOTESETTINGS, mBtn_icon_doc_setting, null);
                                break;

                            case 7:
                                mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_ATTACHMENT, mBtn_icon_doc_attatch, null);
                                break;

                            case 8:
                                mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_DELETE_BUTTON, mBtn_icon_doc_trash, null);
                                break;

                            case 9:
                                mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_TAG, getLayoutTag().mLayout, null);
                                break;

                            case 10:
                                //새 노트 메뉴
                                mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_NEW_NOTE, mBtn_icon_add, 1);
                                break;

                            default:
                                break;
                        }
                    }

                    // A sort popup and the note list's own popup are closed whenever the note
                    // moves.
                    if (mgr_Popup.isShowing() && (mgr_Popup.getPopupType() == mgr_Popup.POPUP_TYPE.SELECT_SORTBY))
                    {
                        mgr_Popup.closePopup();
                    }

                    // close the note list's popup
                    if (((a_AwesomeNote)mContext).getSideView() != null)
                    {
                        final b_Popup viewPopup = ((w_NoteList)((a_AwesomeNote)mContext).getSideView().findViewById(R.id.w_note_list)).mPopup;
                        if (viewPopup != null && viewPopup.isShowing())
                        {
                            viewPopup.dismiss();
                        }
                    }

                    isShowPopupIndex = 0;
                    isAnimation = false;

                    if (getState() != 4 && mNoteBody.size() > 0)
                    {
                        try
                        {
                            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                            if (util.isAccessoryKeyboardState(imm) == 0)
                            {
                                InputMethodManager imm1 = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm1.showSoftInput(mNoteBody.get(0).findViewById(R.id.txt_note_text), 0);
                            }
                            else
                            {
                                InputMethodManager imm1 = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm1.hideSoftInputFromWindow(mNoteBody.get(0).findViewById(R.id.txt_note_text).getWindowToken(), 0);
                            }
                        }
                        catch (Exception E)
                        {
                            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(mNoteBody.get(0).findViewById(R.id.txt_note_text), 0);
                        }
                    }

                    if (getState() == 4 && mgr_Popup.isShowing())
                    {
                        mgr_Popup.closePopup();
                    }
                }
            }
        });

        mV_Note.startAnimation(ani);

        a_AwesomeNote.getSideView().update();
    }

    public w_Tag getLayoutTag() {
        return (w_Tag)mLayout_Body_Tag;
    }

    public int getState() {
        return mState;
    }

    /**
     * The shadow is kept 10 px to the left of the note; setNoteX does the same.
     */
    public void setRePositionNote() {
        mV_Note.setX(getNoteStateX());
        mV_NoteShadow.setX(getNoteStateX() - 10.0f);
    }

    public View getNote() {
        return mV_Note;
    }

    public float getNoteX() {
        return mV_Note.getX();
    }

    public float getNoteY() {
        return mV_Note.getY();
    }

    public void setNoteX(int x) {
        mV_Note.setX(x);
        mV_NoteShadow.setX(x-10);
    }

    /**
     * Example: in portrait, with the side view in state 0 and mState 2, this gives 460; with the
     * side view in state 1 it gives 920 from the calendar table.
     */
    public int getNoteStateX() {
        return (a_AwesomeNote.getSideView().getState() == 1 || a_AwesomeNote.getSideView().getState() == 2) ? mCalendarPos[mState] : mPos[isLandscape() ? 0 : 1][mState];
    }

    /**
     * Same lookup for a given state, without changing mState.
     */
    public int getNotePosStateX(int state)
    {
        return (a_AwesomeNote.getSideView().getState() == 1 || a_AwesomeNote.getSideView().getState() == 2) ? mCalendarPos[state] : mPos[isLandscape() ? 0 : 1][state];
    }

    public void setCopyImageCameraFolder(String aPath)
    {
        mCopyImageCameraFolder = aPath;
    }

    /**
     * Hides the soft keyboard for the focused view and clears its focus, and brings the toolbar
     * back when the keyboard view exists. When no view has focus, nothing is hidden.
     */
    public void hideKeyboard()
    {
        InputMethodManager inputManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mContext.getCurrentFocus() != null)
        {
            inputManager.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0);

            if (a_AwesomeNote.getNoteKeyboardView() != null)
            {
                a_AwesomeNote.getNoteKeyboardView().mKey_bg.setVisibility(View.GONE);
                mLayout_Bottom_Group.setVisibility(View.VISIBLE);
            }
        }

        try
        {
            if (mContext.getCurrentFocus() != null && mContext.getCurrentFocus().isFocusable())
                mContext.getCurrentFocus().clearFocus();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public View getEditTitle()
    {
        return mEdit_Title;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (buttonView != null)
        {
            if (buttonView.getId() == R.id.todo_icon_check)
            {
                buttonView.playSoundEffect(SoundEffectConstants.CLICK);
            }
        }

        isSaveNoteData = true;
        mNoteData.setChecked(isChecked == true ? 1 : 0);

        mCheck_Todo2.setChecked(isChecked);
        mCheck_Todo.setChecked(isChecked);

        setTodoNoteData();

        if (isChecked) {
            mText_due_in2.setText(R.string._22_01);
            mText_due_in.setText(R.string._22_01);
        }

        SaveData();
    }
}
