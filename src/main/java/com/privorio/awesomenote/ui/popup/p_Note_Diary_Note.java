/*
 * Shows a popup that edits a diary note's date, weather and feeling, and offers a delete action.
 * The constructor reads the current note from the app's note view and seeds a date picker and two
 * image pickers from its create date and extra ints. It also wires their change callbacks so the
 * note view's top bar is previewed while the user edits. Done writes the chosen values back into
 * the note and saves it, and the delete row opens a confirmation popup whose handler resets the
 * note type and closes both popups.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.base.b_Popup;
import com.privorio.util.util;

import java.util.Calendar;
import java.util.Date;

public class p_Note_Diary_Note extends b_Popup {
	public int mClickItem = 0;
	
	private p_Main_DiaryPiker wetherPicker;
	private p_Main_DiaryPiker feelingPicker;
	private LinearLayout mAddButton;
	public View mParentView = null;
	
	private ListView mListView = null;
	private int mSelectItem = 0;
	
	public p_Note_Diary_Note(Context context, View pLowPopupSource, Object min_maxValue) {
		super(context, pLowPopupSource, POPUP_BASE_ID.POPUP_BASE_SUB);
		
		mParentView = pLowPopupSource;
		mCancelButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);
		
		setBackButtonVisibility(false);
		
		this.setOutsideTouchable(false);
		
		this.setFocusable(true);
		
		// The interceptor only records whether a finger is down and returns false, so touches
		// still reach the views; dismiss() reads this flag.
		this.setTouchInterceptor(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mIsTouchable = true; break;
					case MotionEvent.ACTION_UP:
						mIsTouchable = false; break;
				}
				return false;
			}
		});
		
		LinearLayout.LayoutParams RLP = (LinearLayout.LayoutParams) mTopLayout.getLayoutParams();
		RLP.height = 54;
		RLP.width = 450;
		mTopLayout.setLayoutParams(RLP);
		
		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_up);
		mMainLayout.setPadding(13, 24, 13, 21);
		
		String title = "";
		title += mContext.getString(R.string._38_31) + " / ";
		title += mContext.getString(R.string._38_07) + " / ";
		title += mContext.getString(R.string._38_17);
		setTitle(title);
		
		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height = 424;
		LP.width = 450;
		mBodyLayout.setLayoutParams(LP);
		
		View item = mInflater.inflate(R.layout.p_popupbase_line_diary_dwf, null);
		
		// The note view's current data may be null; a blank t_Note then supplies default picker
		// indices and a null create date, which falls back to the current time below.
		t_Note tNote = a_AwesomeNote.getNoteView().mNoteData;
		
		mDate = Calendar.getInstance();
		
		if(tNote == null) {
			tNote = new t_Note();
		}
		
		// mPickerHan and mDapODCL are field initializers, which Java runs before the constructor
		// body, so they are already set here; likewise the later mDate = null initializer does not
		// undo the calendar assigned above.
		wetherPicker = new p_Main_DiaryPiker(mContext, p_Main_DiaryPiker.IMAGETYPE.DIARY_WEATHER, tNote.getExtraint1(), mPickerHan);
		feelingPicker = new p_Main_DiaryPiker(mContext, p_Main_DiaryPiker.IMAGETYPE.DIARY_FACE, tNote.getExtraint2(), mPickerHan);
		
		item.setBackgroundResource(R.drawable.popup_cell);
		LinearLayout Weather = (LinearLayout)item.findViewById(R.id.weather_layout);
		LinearLayout Feeling = (LinearLayout)item.findViewById(R.id.feeling_layout);
		Weather.addView(wetherPicker);
		Feeling.addView(feelingPicker);
		
		long time = -1;
		if(tNote.getCreatedate() != null)
			time = tNote.getCreatedate().getTime();
		else 
			time = new Date().getTime();
		mDate.setTime(new Date(time));
		
		DatePicker Datapicker = (DatePicker)item.findViewById(R.id.datePicker);
		// The picker is limited to the app's min and max dates before init, and mDapODCL then
		// keeps mDate in step with each change.
		Datapicker.setMaxDate(util.getMaxDate());
		Datapicker.setMinDate(util.getMinDate());
		Datapicker.init(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH), mDapODCL);
		
		wetherPicker.setIndex(tNote.getExtraint1());
		feelingPicker.setIndex(tNote.getExtraint2());
		
		wetherPicker.setImage();
		feelingPicker.setImage();
		
		mBodyLayout.addView(item, new ViewGroup.LayoutParams(450, 350));
		
		addItem_Line_Button(mBodyLayout, R.layout.p_popupbase_line_button, mContext.getString(R.string._21_25), 450, 74, DIARY_SETTING_DELETE);
		
		// The measured size of the filled layout is stored in mMainHeight and mMainWidth before
		// update() runs.
		mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mMainHeight = mMainLayout.getMeasuredHeight();
		mMainWidth = mMainLayout.getMeasuredWidth();
		
		update();
	}

	protected void _onUpdateData() {
		
	}

	protected void _onSelectItem2(View pButtonView, View pMainView, int pSelectItem) {
		
	}

	protected void _onSelectItem(View pButtonView, int pSelectItem) {

		switch (pSelectItem) {
			case DIARY_SETTING_DELETE : {
				
				// The confirmation handler resets the note type to 0 and dismisses this popup and
				// the confirmation; once it is shown, the date picker's focus and soft keyboard
				// are cleared.
				mPopupOC = new p_Note_Delete_Ok_Cancel(mContext, mParentView, new d_OkCancelData(mContext.getString(R.string._21_25),
						mContext.getString(R.string._21_25), new Handler() {
							@Override
							public void handleMessage(Message msg) {
								a_AwesomeNote note = (a_AwesomeNote)mContext;
								a_AwesomeNote.getNoteView().setNoteType(0);
								dismiss();
								mPopupOC.dismiss();
							}
					}));
				
				mPopupOC.show();
				
				DatePicker Datapicker = (DatePicker)mBodyLayout.findViewById(R.id.datePicker);
				if(Datapicker != null) {
					util.hideKeyboard(mContext, Datapicker);
					Datapicker.clearFocus();
				}
				
				break;
			}
			default:
				break;
		}
	}

	protected void _onShow() {
		showPosition(POPUP_GRAVITY.BOTTOM_CENTER, -15, -35);
	}	
	
	/**
	 * While a press is in progress (mIsTouchable set by the interceptor), the first dismiss only
	 * clears the flag and the popup stays open; the next call closes it.
	 */
	public void dismiss() {
		if(mIsTouchable) {
			mIsTouchable = false;
		} else {
			super.dismiss();
		}
	}
	
	public void onClick(View pView) {
		switch (pView.getId()) {
			case R.id.btn_cancel : {
				// Cancel calls the no-argument setDiaryTopBarSetting instead of writing anything
				// back, even though the pickers may already have changed the top bar preview.
				a_AwesomeNote.getNoteView().setDiaryTopBarSetting();
				dismiss();
				break;
			}
			case R.id.btn_done : {
				// Values are read fresh from the note view; if it holds no note, nothing is saved
				// and the popup just closes.
				t_Note tNote = a_AwesomeNote.getNoteView().mNoteData;
				if(tNote != null) {
					// Extra int 1 holds the weather index and extra int 2 the feeling index,
					// matching how the constructor seeds the two pickers.
					tNote.setCreatedate(mDate.getTime());
					tNote.setExtraint1(wetherPicker.getItemIndex());
					tNote.setExtraint2(feelingPicker.getItemIndex());
					// 값 변경 적용.
					a_AwesomeNote.getNoteView().setDiaryTopBarSetting(mDate.getTime(), wetherPicker.getItemIndex(), feelingPicker.getItemIndex());
					// 적용한 값을 저장.
					a_AwesomeNote.getNoteView().SaveData();
				}
				dismiss();
				break;
			}
			case R.id.btn_add : {
				dismiss();
				break;
			}
			default:
				break;
		}
	}
	
	public void onRePosition() {
	}
	DatePicker.OnDateChangedListener mDapODCL = new DatePicker.OnDateChangedListener() {
		// Each change updates mDate in place and pushes it to the note view at once, so the date
		// text and top bar show the new date before Done is pressed.
		public void onDateChanged(DatePicker date, int year, int month, int day) {
			mDate.set(Calendar.YEAR, year);
			mDate.set(Calendar.MONTH, month);
			mDate.set(Calendar.DAY_OF_MONTH, day);
			a_AwesomeNote.getNoteView().setDateText(mDate.getTime());
			a_AwesomeNote.getNoteView().setDiaryTopBarSetting(mDate.getTime(), wetherPicker.getItemIndex(), feelingPicker.getItemIndex());
		}
	};
	Handler mPickerHan = new Handler() {
		// Sent by either image picker; refreshes the top bar preview with the current date and
		// both picker indices.
		public void handleMessage(Message msg) {
			a_AwesomeNote.getNoteView().setDiaryTopBarSetting(mDate.getTime(), wetherPicker.getItemIndex(), feelingPicker.getItemIndex());
		}
	};
	private Calendar mDate = null;
	/**
	 * Item id passed to addItem_Line_Button and matched in _onSelectItem to open the delete
	 * confirmation.
	 */
	public final int DIARY_SETTING_DELETE = 10008;
	// Ok Cancel
	public void ShowLowPopupShow() {
		mPopupOC = new p_Note_Delete_Ok_Cancel(mContext, mParentView, new d_OkCancelData(mContext.getString(R.string._21_25),
				mContext.getString(R.string._21_25), new Handler() {
					@Override
					public void handleMessage(Message msg) {
						a_AwesomeNote note = (a_AwesomeNote)mContext;
						a_AwesomeNote.getNoteView().setNoteType(0);
						dismiss();
						mPopupOC.dismiss();
					}
			}));
		
		mPopupOC.show();
	}

	/**
	 * True only while a confirmation popup has been created and is still showing; the result is
	 * also kept in mIsLowPopupShowing.
	 */
	public boolean getIsLowPopupShowing() {
		if(mPopupOC != null) {
			if(mPopupOC.isShowing()) {
				mIsLowPopupShowing = true;
			} else {
				mIsLowPopupShowing = false;
			}
		} else {
			mIsLowPopupShowing = false;
		}
		return mIsLowPopupShowing;
	}
}
