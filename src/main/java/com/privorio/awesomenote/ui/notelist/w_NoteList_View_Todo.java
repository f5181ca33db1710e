/*
 * Renders one row of the note list for to-do style notes, or, through setTitleData, a section
 * header in the same view. setData stores the note and calls re, which first resets every icon,
 * color and listener to defaults and then applies the note's type, attachments, priority, date
 * text and status. Type 0 and type 1 rows get tap handlers on the type icon that write the change
 * through mgr_Database and then schedule a delayed list refresh on a shared static Handler. While
 * w_NoteList.mIsListEdit is set, the check box shows and these taps do nothing.
 */
package com.privorio.awesomenote.ui.notelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_TodoTitle;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.base.b_NoteListItem;
import com.privorio.util.util;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * note List Todo항목
 */
public class w_NoteList_View_Todo extends b_NoteListItem implements Cloneable {
	// 투두 타입 아이콘
	private ImageView mTypeIcon;
	// 투두 타입 아이콘 버튼
	private View mTypeIconBtn;
	// 노트 타이틀
	private TextView mTitle;
	// 중요도 표시
	private View mPriority;
	// 이미지 첨부 표시
	private View mImage;
	// 지도 첨부 표시
	private View mMap;
	// 드로잉 첨부 표시
	private View mDraw;
	// 상태 아이콘 - 취소, 보류, 대기중, 진행중
	private View mStatusIcon;
	// 알람 설정 표시
	private View mAlarm;
	// 반복 설정 표시
	private View mRepeat;
	// 할일 시간 표시
	private TextView mTime;
	// 디데이 표시
	private TextView mDDay;
	// 체크박스 표시
	private View mChesel;
	// 전체 컨테이너
	private View mContLay;
	// 구간끝 레이아웃
	private View mTitleDLay;
	// 구간끝 - 제목
	private TextView mTitleDText;
	// 구간끝 - 수
	private TextView mTitleDCount;
	// ! 현재구간 메모날짜 + 레이아웃
	private View mTitleNLay;
	// 현재구간 메모날짜 - 숫자
	private TextView mTitleNDay;
	// 현재구간 메모날짜 - 요일
	private TextView mTitleNDayOfWeek;
	// 현재구간 메모날짜 - 년월
	private TextView mTitleNMonYear;
	// 현재구간 메모날짜 - 카운트
	private TextView mTitleNCount;

	private final DecimalFormat DF_00 = new DecimalFormat("00");
	/**
	 * Static, so every row shares one queue and one pending refresh; created without a Looper
	 * argument, it binds to the thread that first loads this class.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * Posted 1500 ms after a change, and callers remove it before posting, so a burst of taps
	 * across any rows yields a single refresh timed from the last tap.
	 */
	private static Runnable mListUpdateTask = new Runnable() {
		@Override
		public void run() {
			a_AwesomeNote.aNoteRefresh(50, true);
		}
	};

	public w_NoteList_View_Todo(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		// Inflates the row layout into this view and caches its children; setTitleData,
		// setBackImage and re all assume these lookups have already run.
		View.inflate(getContext(), R.layout.w_notelist_view_todo, this);
		mTypeIcon = (ImageView) findViewById(R.id.w_notelist_view_todo_typeicon);
		mTypeIconBtn = findViewById(R.id.w_notelist_view_todo_typeicon_btn);
		mStatusIcon = findViewById(R.id.w_notelist_view_todo_status);
		mTitle = (TextView) findViewById(R.id.w_notelist_view_todo_title);
		mAlarm = findViewById(R.id.w_notelist_view_todo_alarm);
		mRepeat = findViewById(R.id.w_notelist_view_todo_repeat);
		mTime = (TextView) findViewById(R.id.w_notelist_view_todo_time);
		mImage = findViewById(R.id.w_notelist_view_todo_img);
		mMap = findViewById(R.id.w_notelist_view_todo_map);
		mDraw = findViewById(R.id.w_notelist_view_todo_draw);
		mDDay = (TextView) findViewById(R.id.w_notelist_view_todo_dday);
		mPriority = findViewById(R.id.w_notelist_view_todo_priority);
		mChesel = findViewById(R.id.w_notelist_view_chesel);
		mContLay = findViewById(R.id.w_notelist_cont_lay);

		// 구간 제목 표시
		mTitleDLay = findViewById(R.id.w_notelist_titled_lay);
		mTitleDText = (TextView) findViewById(R.id.w_notelist_view_todo_d_title);
		mTitleDCount = (TextView) findViewById(R.id.w_notelist_view_todo_d_count);

		// 현재 메모 날짜표시
		mTitleNLay = findViewById(R.id.w_notelist_titlen_lay);
		mTitleNDay = (TextView) findViewById(R.id.w_notelist_view_todo_now_date);
		mTitleNDayOfWeek = (TextView) findViewById(R.id.w_notelist_view_todo_now_dayofweek);
		mTitleNMonYear = (TextView) findViewById(R.id.w_notelist_view_todo_now_monyear);
		mTitleNCount = (TextView) findViewById(R.id.w_notelist_view_todo_now_count);
	}

	public void setData(t_Note data) {
		// A null note is stored but not drawn, so the row keeps whatever it showed before.
		mData = data;
		if (mData != null) {
			re();
		}
	}

	// 노트 구간 데이터에따라서 세팅
	public void setTitleData(d_TodoTitle tTitle) {
		// 노트 항목 컨테이너는 가린다.
		mContLay.setVisibility(View.GONE);
		// 데이터 널이면 전부 없앤다.
		if (tTitle == null) {
			// With no title data both header layouts are hidden as well as the note container,
			// leaving the row empty.
			mTitleDLay.setVisibility(View.GONE);
			mTitleNLay.setVisibility(View.GONE);
		} else if (tTitle.getmType() == 1) { // 현재 구간 표시
			// Type 1 shows the section's day number, weekday, month/year and item count; any other
			// non-null type shows only the plain title and count.
			mTitleDLay.setVisibility(View.GONE);
			mTitleNLay.setVisibility(View.VISIBLE);
			Calendar tCal = tTitle.getmCalendar();
			mTitleNDay.setText(tCal.get(Calendar.DAY_OF_MONTH) + "");
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes a seven-entry array
			// with Sunday at index 0.
			mTitleNDayOfWeek.setText(C.DAY_OF_WEEK[tCal
					.get(Calendar.DAY_OF_WEEK) - 1]);
			// Sunday and Saturday each set one color on both the day number and the weekday, while
			// other days give the two texts different colors.
			if (tCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				mTitleNDay.setTextColor(0xFFF60A29);
				mTitleNDayOfWeek.setTextColor(0xFFF60A29);
			} else if (tCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
				mTitleNDay.setTextColor(0xFF4371B9);
				mTitleNDayOfWeek.setTextColor(0xFF4371B9);
			} else {
				mTitleNDay.setTextColor(0xFF486A9F);
				mTitleNDayOfWeek.setTextColor(0xFF828282);
			}
			mTitleNMonYear.setText(util.getDateTimeFormatString3(getContext(),
					tCal.getTime()));
			mTitleNCount.setText(tTitle.getmItemCount() + "");
		} else { // 구간 제목 표시
			mTitleDLay.setVisibility(View.VISIBLE);
			mTitleNLay.setVisibility(View.GONE);
			mTitleDText.setText(tTitle.getmTitle());
			mTitleDCount.setText(tTitle.getmItemCount() + "");
		}
	}

	// 백이미지
	@Override
	public void setBackImage(boolean isSel) {
		try {
			if (isSel) {
				mContLay.setBackgroundResource(R.drawable.list_cell_todo_on);
			} else {
				mContLay.setBackgroundResource(R.drawable.btn_list_cell_todo);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void re() {
		// A row may be rebound to another note, so every state set later in this method is first
		// returned to its default: the strike-through bit is masked off and any earlier click
		// listener is removed.
		mContLay.setVisibility(View.VISIBLE);
		mTitleDLay.setVisibility(View.GONE);
		mTitleNLay.setVisibility(View.GONE);
		mTitle.setTextColor(0xFF3C3C3C); // 기본 색상
		mTitle.setPaintFlags(mTitle.getPaintFlags()
				& ~Paint.STRIKE_THRU_TEXT_FLAG); // 기본 취소선 없음
		mTypeIconBtn.setOnClickListener(null); // 기본 리스너 없음
		mPriority.setAlpha(1f); // 기본 알파값
		mImage.setAlpha(1f); // 기본 알파값
		mMap.setAlpha(1f); // 기본 알파값
		mDraw.setAlpha(1f); // 기본 알파값
		mAlarm.setVisibility(View.GONE); // 기본 비쥬얼
		mStatusIcon.setVisibility(View.GONE); // 기본 비쥬얼
		mRepeat.setVisibility(View.GONE); // 기본 비쥬얼
		mTime.setTextColor(0xFF969696); // 기본 색상
		mImage.setVisibility(View.GONE); // 기본 비쥬얼
		mMap.setVisibility(View.GONE); // 기본 비쥬얼
		mDraw.setVisibility(View.GONE); // 기본 비쥬얼
		mDDay.setVisibility(View.GONE); // 기본 비쥬얼
		mPriority.setVisibility(View.GONE); // 기본 비쥬얼
		// 액션모드로 들어가는 설정이라면 보여주고 아니면 가려버린다.
		mChesel.setVisibility((w_NoteList.mIsListEdit) ? View.VISIBLE
				: View.GONE);
		// 안보여준다면 체크 아니되게
		if (!w_NoteList.mIsListEdit) {
			// Outside edit mode the note's own check flag is cleared, not just the check box, so
			// the next edit session starts unchecked.
			mData.mIsChesel = false;
		}
		// 체크 데이터 세팅 - is null problem try cat으로 해결
		try {
			boolean istrue = mData.mIsChesel;
			mChesel.setBackgroundResource((istrue) ? R.drawable.check_select
					: R.drawable.check_select_none);
		} catch (Exception e) {
			mChesel.setBackgroundResource(R.drawable.check_select_none);
		}
		// 타입 아이콘 변경
		mTypeIcon
				.setImageResource(C.img_list_notetype[mData.getNotetype()]);
		// 달력이면 이미지 다시 불러오기
		if (mData.getNotetype() == 2) {
			// Type 2 replaces the type icon with a circle image built from the event's calendar
			// color; if that returns null, the icon from C.img_list_notetype stays.
			Bitmap tBit = util.getCircleImg(mData.getmEveCalData().getCalColor());
			if (tBit != null) {
				mTypeIcon.setImageBitmap(tBit);
			}
		}
		mTypeIconBtn.setTag("0"); // 리스너 구분용 태그 0:일반상태, 1:할일 완료
		// 타이틀
		mTitle.setText((mData.getTitle() != null) ? mData.getTitle() : "");
		// 알람
		if (mData.isAlarm()) {
			mAlarm.setVisibility(View.VISIBLE);
		}
		// The repeat icon shows only for repeat mode exactly 1.
		if (mData.getRepeatmode() == 1) {
			mRepeat.setVisibility(View.VISIBLE);
		}
		// 이미지
		if (mData.getImage() != null && !mData.getImage().equals(""))
			mImage.setVisibility(View.VISIBLE);
		// 드로잉
		if (mData.getDraw() != null && !mData.getDraw().equals(""))
			mDraw.setVisibility(View.VISIBLE);
		// 맵
		if (mData.getMap() != null && !mData.getMap().equals(""))
			mMap.setVisibility(View.VISIBLE);
		// 중요도
		if (mData.getPriority() > 0) {
			// Priority n selects entry n-1 of C.img_check_s_priority, so priority 1 uses index 0;
			// zero or negative priority keeps the icon hidden.
			mPriority.setVisibility(View.VISIBLE);
			mPriority
					.setBackgroundResource(C.img_check_s_priority[mData
							.getPriority() - 1]);
		}
		Calendar nowCal = Calendar.getInstance();
		Calendar tempCal = Calendar.getInstance();
		// The shown date defaults to the creation date; types 1 and 3 switch to the due date and
		// get a D-day badge, and type 2 uses the second due date.
		Date timeDate = mData.getCreatedate();
		if (mData.getNotetype() == 1
				|| mData.getNotetype() == 3) {
			timeDate = mData.getDuedate();
			// 디데이 셋팅
			long tD = util.getDday(timeDate); // 디데이 표시해주기
			String d_Day = "";
			// The day count picks the badge: 0 shows the today string, 1 another string, negatives
			// count days overdue and larger values count days left. For example tD = -3 gives "D +
			// 3" with the overdue icon and tD = 4 gives "D - 4" with the plain icon.
			if (tD == 0) {
				d_Day = getContext().getString(R.string._05_04);
				mDDay.setBackgroundResource(R.drawable.icon_d_today);
			} else if (tD == 1) {
				d_Day = getContext().getString(R.string._22_09);
				mDDay.setBackgroundResource(R.drawable.icon_d);
			} else if (tD < 0) {
				d_Day = "D + " + Math.abs(tD);
				mDDay.setBackgroundResource(R.drawable.icon_d_overdue);
			} else {
				d_Day = "D - " + Math.abs(tD);
				mDDay.setBackgroundResource(R.drawable.icon_d);
			}
			mDDay.setText(d_Day);
			mDDay.setVisibility(View.VISIBLE);
		} else if (mData.getNotetype() == 2) {
			timeDate = mData.getDuedate2();
		}
		tempCal.setTime(timeDate);
		// 시간 셋팅
		String time = "";

		// The system TIME_12_24 setting picks the clock; only the value "24" selects 24-hour, and
		// a null setting means 12-hour.
		String strTime12or24 = Settings.System.getString(getContext()
				.getContentResolver(), Settings.System.TIME_12_24);
		boolean is24Hour = false;
		if (strTime12or24 != null)
			is24Hour = strTime12or24.equals("24");

		// Dates outside the current year keep the year and dates inside it drop it; both forms
		// show an abbreviated date with the weekday.
		if (nowCal.get(Calendar.YEAR) != tempCal.get(Calendar.YEAR)) {
			time = DateUtils.formatDateTime(getContext(), tempCal.getTime().getTime(),
					DateUtils.FORMAT_ABBREV_ALL |
							DateUtils.FORMAT_SHOW_DATE |
							DateUtils.FORMAT_SHOW_WEEKDAY);
		} else {
			time = DateUtils.formatDateTime(getContext(), tempCal.getTime().getTime(),
					DateUtils.FORMAT_ABBREV_ALL |
							DateUtils.FORMAT_SHOW_DATE |
							DateUtils.FORMAT_NO_YEAR |
							DateUtils.FORMAT_SHOW_WEEKDAY);
		}

		// Types 0 and 4, and type 1 unless extraint1 is 1, append the time of day, but only for
		// dates in the current year.
		if (mData.getNotetype() == 0
				|| (mData.getNotetype() == 1 && mData
				.getExtraint1() != 1)
				|| mData.getNotetype() == 4) {
			// 기본 투두는 시간도 지정할 수 있게 한다.
			if (nowCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR)) {
				if (is24Hour) {
					time += " " + DateUtils.formatDateTime(getContext(),
							tempCal.getTime().getTime(),
							DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME);
				} else {
					time += " " + DateUtils.formatDateTime(getContext(),
							tempCal.getTime().getTime(),
							DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_SHOW_TIME);
				}
			}

		}

		// This chain overrides the text built so far: a type 0 entry dated today shows only its
		// time, a type 4 entry dated today shows a fixed string, and type 1 entries with no date
		// or with the fixed constant due time show fixed strings and hide the D-day badge set
		// earlier.
		if (mData.getNotetype() == 0
				&& nowCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR)
				&& nowCal.get(Calendar.MONTH) == tempCal.get(Calendar.MONTH)
				&& nowCal.get(Calendar.DAY_OF_MONTH) == tempCal.get(
				Calendar.DAY_OF_MONTH)) {
			// 만약 이 할일이 오늘 할일이면 년 월 일 은 없애고 시간만 노출시킨다.
			if (is24Hour) {
				time = DateUtils.formatDateTime(getContext(), tempCal.getTime().getTime(),
						DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME);
			} else {
				time = DateUtils.formatDateTime(getContext(), tempCal.getTime().getTime(),
						DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_SHOW_TIME);
			}
		} else if (mData.getNotetype() == 4
				&& nowCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR)
				&& nowCal.get(Calendar.YEAR) == tempCal.get(Calendar.YEAR)
				&& nowCal.get(Calendar.MONTH) == tempCal.get(Calendar.MONTH)
				&& nowCal.get(Calendar.DAY_OF_MONTH) == tempCal.get(
				Calendar.DAY_OF_MONTH)) {
			time = getResources().getString(R.string._22_08);
		} else if (mData.getNotetype() == 1
				&& mData.getNodate() == 1) {
			time = getResources().getString(R.string._22_02);
			mDDay.setVisibility(View.GONE);
		} else if (mData.getNotetype() == 1
				&& mData.getDuedate().getTime() == 10000000000000l) {
			time = getResources().getString(R.string._22_03);
			mDDay.setVisibility(View.GONE);
		}

		// Runs after every branch, so fixed strings and formatted times alike pass through
		// util.replaceAmPm.
		time = util.replaceAmPm(time); // 오전 오후 문자열 대치
		// 시간 설정
		mTime.setText(time);

		if (mData.getNotetype() == 0) {
			// 타입 대치 기능 = 일반 -> 위젯
			mTypeIconBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 액션모드라면.. 체크기능이므로.. 넘어간다.
					if (!w_NoteList.mIsListEdit) {
						// Converts the note to type 1 in memory and in the database, then re
						// redraws the row with type 1 controls, including the completion listener,
						// before the list refresh runs.
						mData.setNotetype(1);
						mgr_Database
						.updateNoteWithNoteData(w_NoteList_View_Todo.this.mData);
						re();
						mHandler.removeCallbacks(mListUpdateTask);
						mHandler.postAtTime(mListUpdateTask, SystemClock
								.uptimeMillis() + 1500);
					}
				}
			});
		} else if (mData.getNotetype() == 1) {
			// Only status codes 5, -5, -15 and -20 choose a drawable; status 0 keeps the icon
			// hidden.
			if (mData.getStatus() != 0) {
				mStatusIcon.setVisibility(View.VISIBLE);
				switch (mData.getStatus()) {
				case 5:
					mStatusIcon.setBackgroundResource(R.drawable.check_alarm_progress);
					break;
				case -5:
					mStatusIcon.setBackgroundResource(R.drawable.check_alarm_waiting);
					break;
				case -15:
					mStatusIcon.setBackgroundResource(R.drawable.check_alarm_pending);
					break;
				case -20:
					mStatusIcon.setBackgroundResource(R.drawable.check_alarm_canceled);
					break;
				}
			}
			// mOCL decides between completing and reopening from the icon button's tag, which re
			// sets to "0" above and to "1" below for checked notes.
			mTypeIconBtn.setOnClickListener(mOCL);
			Calendar nowTime = Calendar.getInstance();
			Calendar thisTime = Calendar.getInstance();
			thisTime.setTime(mData.getDuedate());
			// 위젯 이라면 먼저 구분하고..
			if (mData.getChecked() == 1) { // 1이면 완료
				// A checked note is drawn the same way mOCL draws one it has just completed, so a
				// rebind keeps the look consistent.
				mTypeIcon
				.setImageResource(C.img_list_notetype[6]);
				mTypeIconBtn.setTag("1"); // 다시 완료하지 못하게 태그 1로 변경
				mTitle.setTextColor(0x7F3C3C3C); // 색변환
				mPriority.setAlpha(0.5f); // 알파값줌
				mImage.setAlpha(0.5f); // 알파값줌
				mMap.setAlpha(0.5f); // 알파값줌
				mDraw.setAlpha(0.5f); // 알파값줌
				mTitle.setPaintFlags(mTitle.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG); // 취소선 추가
				mTime.setTextColor(0x7F969696); // 색변환
				mDDay.setBackgroundResource(R.drawable.icon_d);
			}
			// 날짜가 설정된 투두가 오늘 또는 그 이전이면 시간 색을 바꾼다.
			else if (mData.getNodate() != 1 &&
					nowTime.get(Calendar.YEAR) * 10000
							+ nowTime.get(Calendar.MONTH) * 100
							+ nowTime.get(Calendar.DAY_OF_MONTH)
					>= thisTime.get(Calendar.YEAR) * 10000
							+ thisTime.get(Calendar.MONTH) * 100
							+ thisTime.get(Calendar.DAY_OF_MONTH)) {
				// Dates are packed as year*10000 + month*100 + day so a single integer comparison
				// orders them; MONTH is zero-based, so the largest in-year value is 1131 and never
				// reaches the next year's base. An unchecked dated to-do due today or earlier gets
				// the highlighted time color.
				mTime.setTextColor(0xFFA63337);
			}
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to the superclass clone and returns its result unchanged.
		Object tData = super.clone();
		return tData;
	}

	/**
	 * Completion toggle for type 1 rows: it updates the views directly instead of calling re,
	 * writes the note through mgr_Database, updates the to-do count on the main view, and
	 * debounces the list refresh.
	 */
	private OnClickListener mOCL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 액션모드라면.. 체크기능이므로.. 넘어간다.
			if (!w_NoteList.mIsListEdit) {
				// The tag is compared with equals, so this listener needs re to have set a tag
				// before it is attached.
				if (v.getTag().equals("0")) {
					mTypeIcon
					.setImageResource(C.img_list_notetype[6]);
					v.setTag("1"); // 다시 완료하지 못하게 태그 1로 변경
					mTitle.setTextColor(0x7F3C3C3C); // 색변환
					mPriority.setAlpha(0.5f); // 알파값줌
					mImage.setAlpha(0.5f); // 알파값줌
					mMap.setAlpha(0.5f); // 알파값줌
					mDraw.setAlpha(0.5f); // 알파값줌
					mTitle.setPaintFlags(mTitle.getPaintFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG); // 취소선 추가
					mTime.setTextColor(0x7F969696); // 색변환
					mDDay.setBackgroundResource(R.drawable.icon_d);
					mData.setChecked(1); // 완료시켜
					mgr_Database.updateNoteWithNoteData(mData);
					// 탭 노트 갯수 변경
					a_AwesomeNote.getMainView().updateTodoNoteCount();
					mHandler.removeCallbacks(mListUpdateTask);
					mHandler.postAtTime(mListUpdateTask, SystemClock
							.uptimeMillis() + 1500);
				} else { // 1일때넘어온다면.. 풀어주기
					mTypeIcon
					.setImageResource(C.img_list_notetype[1]);
					v.setTag("0"); // 완료 해제 - 태그 0으로 변경
					mTitle.setTextColor(0xFF3C3C3C); // 색변환
					mPriority.setAlpha(1f); // 알파값줌
					mImage.setAlpha(1f); // 알파값줌
					mMap.setAlpha(1f); // 알파값줌
					mDraw.setAlpha(1f); // 알파값줌
					// XOR clears strike-through here because every path that sets tag "1" also
					// sets that flag.
					mTitle.setPaintFlags(mTitle.getPaintFlags()
							^ Paint.STRIKE_THRU_TEXT_FLAG); // 취소선 제거
					mTime.setTextColor(0xFF969696); // 색변환
					// The badge background is recomputed from the due date with the same rules re
					// uses, where a count of 1 also gets the plain icon.
					long tD = util.getDday(mData.getDuedate());
					mDDay.setBackgroundResource((tD == 0) ? R.drawable.icon_d_today
							: (tD < 0) ? R.drawable.icon_d_overdue : R.drawable.icon_d);
					mData.setChecked(0);
					mgr_Database.updateNoteWithNoteData(mData);
					// 탭 노트 갯수 변경
					a_AwesomeNote.getMainView().updateTodoNoteCount();
					mHandler.removeCallbacks(mListUpdateTask);
					mHandler.postAtTime(mListUpdateTask, SystemClock
							.uptimeMillis() + 1500);
				}
			}
		}
	};
}
