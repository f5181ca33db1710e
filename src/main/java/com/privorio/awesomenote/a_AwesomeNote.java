package com.privorio.awesomenote;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privorio.awesomenote.appwidget.AppWidgetProviders;
import com.privorio.awesomenote.appwidget.AppWidgetProviders_calendar;
import com.privorio.awesomenote.appwidget.AppWidgetThumb;
import com.privorio.awesomenote.comm.mgr_Config;
import com.privorio.awesomenote.data.d_Calendar;
import com.privorio.awesomenote.data.d_EventCalendar;
import com.privorio.awesomenote.data.d_EventRepeatData;
import com.privorio.awesomenote.data.t_Config;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.mgr_Database2;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.db.t_Recent_Data;
import com.privorio.awesomenote.event.EventRecurrence;
import com.privorio.awesomenote.ui.main.a_SDrawing;
import com.privorio.awesomenote.ui.main.v_Intro;
import com.privorio.awesomenote.ui.main.v_Main;
import com.privorio.awesomenote.ui.main.v_Note;
import com.privorio.awesomenote.ui.main.v_Note_Keyboard;
import com.privorio.awesomenote.ui.main.v_QuickMemo;
import com.privorio.awesomenote.ui.main.w_FolderList;
import com.privorio.awesomenote.ui.notelist.v_Side;
import com.privorio.awesomenote.ui.notelist.w_Calendar;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.awesomenote.ui.notelist.w_Recent;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Main_MapView;
import com.privorio.awesomenote.ui.popup.p_Note_Drag_Delete;
import com.privorio.awesomenote.ui.popup.p_Note_Event_Repeat;
import com.privorio.awesomenote.ui.popup.p_Note_Event_Repeat3;
import com.privorio.awesomenote.ui.popup.p_Note_Event_Settings;
import com.privorio.awesomenote.ui.popup.p_Note_FolderSettings;
import com.privorio.awesomenote.ui.popup.p_Note_PassNote;
import com.privorio.awesomenote.ui.setting.s_Password;
import com.privorio.base.b_Activity;
import com.privorio.base.b_Popup;
import com.privorio.base.b_View;
import com.privorio.util.LunarConvert;
import com.privorio.util.LunarConvert2;
import com.privorio.util.util;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.services.oauth2.model.Userinfo;
import com.google.drive.oauth.android.GoogleDriveOAuthActivity;
import com.sec.android.touchwiz.app.BadgeNotification;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Messages posted with sendEmptyMessage on this activity arrive in _procMessage. The panels are
 * held in static fields, so other classes can reach them through getMainView, getSideView,
 * getNoteView and the other static helpers, but only once STATE_INIT_DATA has created them.
 */
public class a_AwesomeNote extends b_Activity {
	
	/**
	 * Startup and exit codes handled by _procMessage: intro, data load, attaching the panels, and
	 * exit.
	 */
	public final static int STATE_SHOW_INTRO = 0;
	public final static int STATE_INIT_DATA = 1;
	public final static int STATE_START_MAIN = 2;
	public final static int STATE_EXIT = 3;
	
	/**
	 * Posted 500 ms after a rotation when the note list shows list type 0 or 5, so the list is
	 * rebuilt with the new layout.
	 */
	public final static int STATE_RESET_NOTELIST_DATA = 101;
	
	/**
	 * Posted 300 ms after a rotation so that open popups are rebuilt or re-shown for the new
	 * screen size.
	 */
	public final static int STATE_POPUP_RELOAD = 102;
	
	/**
	 * Drop target for deleting notes, built in STATE_START_MAIN and placed on the side panel. It
	 * is shown when a list drag starts, and hidden when the drag ends outside it or when the
	 * delete popup sends its second dismiss message.
	 */
	public static View DragDelete;
	/**
	 * Orientation recorded when the quick memo was last hidden; showQuickMemo compares it with the
	 * current one and calls lendInit when they differ.
	 */
	public static boolean mIshideQuickMemoLand;
	
	/**
	 * Created in STATE_INIT_DATA and attached in STATE_START_MAIN. The static helpers that use
	 * them must only run after that point, and most callers wrap them in try/catch.
	 */
	private static v_Main mV_Main;
	private static v_Side mV_Side;
	private static v_QuickMemo mV_QuickMemo;
	private static v_Note mV_Note;
	public static v_Note_Keyboard mV_NoteKeyboard;
	/**
	 * Scroll offset of the note list, saved in onPause together with w_NoteList.mIsListScrollBol.
	 */
	public static int ListScrollY = -1;
	
	/**
	 * Set once at the end of STATE_START_MAIN. onResume only asks for the start password again
	 * after this is true, so the first launch relies on the check made in STATE_START_MAIN.
	 */
	public static boolean mIsPassInit = false;
	/**
	 * True from onCreate until STATE_START_MAIN finishes. While it is true, onResume builds the
	 * widget message but leaves it for STATE_START_MAIN to dispatch, and skips aNoteRefresh.
	 */
	public static boolean mIsStart = true;
	/**
	 * When true at onResume, the current intent's aNote_AppWidget_key extra becomes the message
	 * code for mIntentHan; onResume then resets it to false.
	 */
	public static boolean mIsWidgetStart = false;
	/**
	 * Set by mPassRun one second after onSaveInstanceState. Together with mIsMapHome it decides
	 * whether onResume shows the start password again.
	 */
	public static boolean mIsHome = false;
	/**
	 * Cleared just before this activity launches the image picker, map or drawing screen, so that
	 * coming back from them does not ask for the password; onResume sets it back to true.
	 */
	public static boolean mIsMapHome = true;
	
	/**
	 * dispatchTouchEvent passes every touch straight to the views, skipping gesture handling,
	 * until this becomes true at the end of STATE_START_MAIN.
	 */
	public static boolean mIsLoadingComplete = false;	// 초기 데이터 로딩 완료 여부
	
	/**
	 * When true at onResume, the help overlay is shown and the flag is cleared.
	 */
	public static boolean mIsStartHelp = false;
	
	/**
	 * Password modes. showPass builds a different view for each, and returnHan reads mPassStatus
	 * to decide what an entry or a cancel means.
	 */
	final public static int PASS_STATUS_PASSCHECK = 900000;
	final public static int PASS_STATUS_PASSON_1 = 900001;
	final public static int PASS_STATUS_PASSON_2 = 900002;
	final public static int PASS_STATUS_PASSOFF = 900003;
	final public static int PASS_STATUS_FOLDER_PASSCHECK = 900010;
	
	final public static int PASS_STATUS_PASS = 900100;
	final public static int PASS_STATUS_PASS_FOLDER = 900101;
	
	/**
	 * Current password mode, written only by showPass.
	 */
	public static int mPassStatus = 0;
	/**
	 * onPause covers the screen with the black mViewPassBack only while this is true. finish() and
	 * the handlers that launch pickers clear it, and onPause sets it back to true afterwards.
	 */
	public static boolean mIsPassView = true;
	public static int mTodayNoteType = 1;
	public static int mNoTodayNoteType = 0;
	
	/**
	 * Reset to true by hideQuickMemo.
	 */
	public static boolean mIsFirstShowQuickMemo = true;
	public static boolean mIsShowQuickMemo = false;
	/**
	 * While true, the back key is consumed without any other action.
	 */
	public static boolean mIsSettingsDD = false;
	
	/**
	 * Handler and runnable that raise mIsHome after a delay; see onSaveInstanceState.
	 */
	public static Handler mPassHan = new Handler();
	public static Runnable mPassRun = new Runnable() {
		@Override
		public void run() {
			mIsHome = true;
		}
	};
	
	/**
	 * Container added with addContentView, so it sits above mRootLayout. Password views are placed
	 * in it, and removeAllViews on it closes them.
	 */
	public static LinearLayout mPopupBase = null;
	/**
	 * Full-screen view whose touch listener consumes every touch; it is added hidden in
	 * STATE_START_MAIN.
	 */
	public static View mPopupClickView = null;
	
	
	/**
	 * Left margins for the calendar root while it is moved into the main view during a drag. Row 0
	 * is landscape and row 1 is portrait, and the column is the side state; for example, side
	 * state 3 in portrait gives 20.
	 */
	public static int[][] mPos_xx = {
		{360, 40, 360, 0, 0, 0},		//Landscape
		{20, 0, 0, 20, 360, 360}		//Portrait
	};
	/**
	 * Top margins indexed by side state, paired with mPos_xx; for example, side state 5 gives 132.
	 */
	public static int[] mPos_yy = {0, 66, 66, 132, 0, 132};
	
	/**
	 * Widget message held back while the start password is shown; returnHan sends it after a
	 * correct PASS_STATUS_PASSCHECK entry.
	 */
	public static Message mPassIntentMessage = null;
	/**
	 * Callback that receives message 0 after a successful password entry. showPass stores it, and
	 * the retry paths pass it along, so it survives the PASSON_1 to PASSON_2 sequence.
	 */
	public static Handler mRetSHan = null;
	
	/**
	 * First entry of a new password, compared with the second entry in PASS_STATUS_PASSON_2.
	 */
	public String mPassword;
	public b_Popup mPopup;
	public t_Note mTNote;
	private int mXPosition = 0;
	/**
	 * Set in onPause when mViewPassBack was added, so onResume knows to remove it.
	 */
	boolean mIsIntroView = false;
	/**
	 * True while a drag hovers over DragDelete; the root drag listener then leaves DragDelete
	 * visible when the drag ends.
	 */
	private boolean mIsOnDelete = false;
	/**
	 * Raw X at touch down and at the latest move, with their times; ACTION_UP uses them to detect
	 * a fast swipe.
	 */
	private float mStartTouchX = 0f;
	private float mNowTouchX = 0f;
	private float mPreTouchX = 0f;
	private long mTouchTime = 0;
	private long mNowTouchTime = 0;
	v_Intro mViewIntro = null;
	/**
	 * Black full-screen cover added in onPause when the start password is on, and removed on the
	 * next resume.
	 */
	View mViewPassBack = null;
	
	// 캘린더 칸에 노트를 끌어다 놓으면 날짜를 옮긴다
	private View.OnDragListener mCalItemDL = new View.OnDragListener() {
		// Attached to every calendar cell when a list drag starts. Dropping a note here moves its
		// date to the cell's day; dropping an event shifts the whole event by whole days.
		@Override
		public boolean onDrag(View v, DragEvent event) {
			// The cell tag has the form "row_column"; for example, a tag "2_4" gives x = 2 (week
			// row) and y = 4 (day column), which index mViewDate and mViewRect. A tag that does
			// not parse leaves both as -1.
			String tStr = (String) v.getTag();
			int x;
			int y;
			try {
				x = Integer.parseInt(tStr.split("_")[0]);
				y = Integer.parseInt(tStr.split("_")[1]);
			} catch (Exception e) {
				y = -1;
				x = y;
			}
			
			switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					// A new drag starts with no cell highlighted.
					w_Calendar.thisCalView.mBox_CalDrag.setVisibility(View.GONE);
					break;
					
				case DragEvent.ACTION_DROP: {
					// Target moment: the dropped cell's date at 09:00:00.000 local time.
					Calendar tCal = Calendar.getInstance();
					d_Calendar dCal = w_Calendar.thisCalView.mViewDate[x][y];
					tCal.set(Calendar.YEAR, dCal.getYear());
					tCal.set(Calendar.MONTH, dCal.getMonth());
					tCal.set(Calendar.DATE, dCal.getDay());
					tCal.set(Calendar.HOUR_OF_DAY, 9);
					tCal.set(Calendar.MINUTE, 0);
					tCal.set(Calendar.SECOND, 0);
					tCal.set(Calendar.MILLISECOND, 0);
					
					View view = (View) event.getLocalState();
					if (view != null) {
						t_Note tNote = (t_Note) view.getTag();
						if (tNote != null) {
							// Type 2 is a calendar event, handled in the else branch. Types 1 and
							// 3 get a new due date with the no-date flag cleared, and any other
							// type gets a new creation date.
							if (tNote.getNotetype() != 2) {
								if (tNote.getNotetype() != 1 && tNote.getNotetype() != 3) {
									tNote.setCreatedate(tCal.getTime());
								} else {
									tNote.setDuedate(tCal.getTime());
									tNote.setNodate(0);
								}
								// Writes the change and reloads lists and counts; aNoteRefresh
								// with code 1 also clears the calendar selection.
								mgr_Database.updateNoteWithNoteData(tNote);
								aNoteRefresh(1, true);
							} else {
								try {
									// Two copies are made: mEventCalData receives the new dates,
									// and mEventOldCalData keeps the event as stored, which the
									// repeat handlers need to split or delete the series.
									mEventCalData = new d_EventCalendar();
									mEventOldCalData = new d_EventCalendar();
									mEventCalData.copyCalData(tNote.getmEveCalData());
									mEventOldCalData.copyCalData(tNote.getmEveCalData());
									// Duration in milliseconds, cast to int, and the original
									// start time. mChangeForth reuses both after the popup closes.
									mSubTime = (int) (mEventCalData.getDtend().getTime() - mEventCalData.getDtstart().getTime());
									startDt = mEventCalData.getDtstart().getTime();
									
									// Offset of the event's own time zone at its start time, added
									// so that both day numbers below count days in that zone.
									int offset = util.getTimeZoneOffset3(mEventCalData.getEventTimezone(), mEventCalData.getDtstart().getTime());
									
									Calendar tCal3 = Calendar.getInstance();
									Calendar tCal4 = Calendar.getInstance();
									tCal3.setTimeInMillis(mEventCalData.getDtstart().getTime());
									tCal4.setTimeInMillis(mEventCalData.getDtstart().getTime());
									tCal4.set(Calendar.HOUR_OF_DAY, 0);
									tCal4.set(Calendar.MINUTE, 0);
									tCal4.set(Calendar.SECOND, 0);
									tCal4.set(Calendar.MILLISECOND, 0);
									
									int subTimes = 0;
									// For a start before 09:00, the time since midnight is added.
									// For example, a 03:00 start adds 10,800,000 ms, so the start
									// is counted as 06:00 when its day number is computed.
									if (tCal3.get(Calendar.HOUR_OF_DAY) < 9) {
										subTimes = (int) (tCal3.getTimeInMillis() - tCal4.getTimeInMillis());
									}
									
									// Day numbers are milliseconds plus offset, divided by
									// 86,400,000. For example, an event on day 19000 dropped on a
									// cell at day 19003 gives ret = 3.
									int dtstDay = (int) ((mEventCalData.getDtstart().getTime() + subTimes + offset) / 1000L / 60L / 60L / 24L);
									int selDay = (int) ((tCal.getTime().getTime() + offset) / 1000L / 60L / 60L / 24L);
									int ret = selDay - dtstDay;
									
									Calendar tCal2 = Calendar.getInstance();
									tCal2.setTimeInMillis(mEventCalData.getDtstart().getTime());
									// Moving by calendar days keeps the time of day; a lenient
									// Calendar rolls the month when DATE overflows.
									tCal2.set(Calendar.DATE, tCal2.get(Calendar.DATE) + ret);
									mEventCalData.setDtstart(new Date(tCal2.getTimeInMillis()));
									
									tCal2.setTimeInMillis(mEventCalData.getDtend().getTime());
									int endDay = tCal2.get(Calendar.DATE);
									// The end also moves by ret days, minus one day for all-day
									// events. For example, an all-day event ending on day 11 with
									// ret = 3 gets an end on the 13th.
									tCal2.set(Calendar.DATE, ret - (mEventCalData.getAllDay() == 1 ? 1 : 0) + endDay);
									mEventCalData.setDtend(new Date(tCal2.getTimeInMillis()));
									
									// A recurring event opens p_Note_Event_Repeat, whose two
									// choices run mChangeNow (this occurrence only) or
									// mChangeForth (this and later occurrences). A single event is
									// saved at once.
									if (mEventCalData.getRrule() != null) {
										mChangePopup = new p_Note_Event_Repeat(mContext, v, false,
												new d_EventRepeatData(mContext.getString(R.string._115_03),
														mContext.getString(R.string._115_04), mChangeNow, mChangeForth));
										mChangePopup.show();
									} else {
										mEventCalData.updateEvent(mContext, 1, true);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The refresh runs right away, even while the repeat popup is
								// still waiting for a choice.
								aNoteRefresh(2, true);
							}
						}
					}
					break;
				}
					
				case DragEvent.ACTION_DRAG_ENDED:
					w_Calendar.thisCalView.mBox_CalDrag.setVisibility(View.GONE);
					break;
					
				case DragEvent.ACTION_DRAG_ENTERED: {
					// The highlight box covers the cell plus 2 px on each side. The last week row
					// gets 4 extra pixels of height in a 5-week month and 5 otherwise.
					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) w_Calendar.thisCalView.mBox_CalDrag.getLayoutParams();
					flp.width = w_Calendar.thisCalView.mViewRect[x][y].right - w_Calendar.thisCalView.mViewRect[x][y].left + 4;
					int tHeight = w_Calendar.thisCalView.mViewRect[x][y].bottom - w_Calendar.thisCalView.mViewRect[x][y].top;
					flp.height = (x == w_Calendar.thisCalView.mWeekNum - 1
							? (w_Calendar.thisCalView.mWeekNum == 5 ? 4 : 5) : 0) + tHeight + 4;
					flp.leftMargin = w_Calendar.thisCalView.mViewRect[x][y].left - 2;
					flp.topMargin = w_Calendar.thisCalView.mViewRect[x][y].top;
					w_Calendar.thisCalView.mBox_CalDrag.setLayoutParams(flp);
					w_Calendar.thisCalView.mBox_CalDrag.setVisibility(View.VISIBLE);
					break;
				}
					
				case DragEvent.ACTION_DRAG_EXITED:
					w_Calendar.thisCalView.mBox_CalDrag.setVisibility(View.GONE);
					break;
					
				default:
					break;
			}
			// Returning true keeps the cell receiving the rest of this drag's events.
			return true;
		}
	};
	
	// 삭제 영역에 노트를 끌어다 놓으면 삭제 팝업을 띄운다
	private View.OnDragListener mDeleteDL = new View.OnDragListener() {
		// Handles drops on DragDelete. Recurring events get a choice of deleting this occurrence
		// or this and later ones; all other notes and events get a confirmation popup.
		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch (event.getAction()) {
				case DragEvent.ACTION_DROP: {
					View view = (View) event.getLocalState();
					if (view != null) {
						final t_Note tNote = (t_Note) view.getTag();
						if (tNote != null) {
							// In this branch mEventCalData refers to the note's own event object
							// rather than to a copy, while mEventOldCalData is a copy; mDeleteNow
							// and mDeleteForth read them.
							if (tNote.getNotetype() == 2 && tNote.getmEveCalData().getRrule() != null) {
								mEventCalData = tNote.getmEveCalData();
								mEventOldCalData = new d_EventCalendar();
								mEventOldCalData.copyCalData(tNote.getmEveCalData());
								mSubTime = (int) (mEventCalData.getDtend().getTime() - mEventCalData.getDtstart().getTime());
								startDt = mEventCalData.getDtstart().getTime();
								
								mDeletePopup = new p_Note_Event_Repeat3(mContext, v, true,
										new d_EventRepeatData(mContext.getString(R.string._115_01),
												mContext.getString(R.string._115_02), mDeleteNow, mDeleteForth));
								mDeletePopup.show();
								// The counter starts at 0, so the first message to this dismiss
								// handler is ignored and DragDelete is only hidden from the second
								// message on.
								mDeletePopup.setDismissHan(new Handler() {
									int count = 0;
									
									@Override
									public void handleMessage(Message msg) {
										if (count > 0) {
											DragDelete.setVisibility(View.GONE);
											mIsOnDelete = false;
										}
										count++;
									}
								});
								break;
							}
							
							// Payload for p_Note_Drag_Delete: index 0 is the handler that runs the
							// delete on confirm, and index 1 is the note type as an Integer.
							ArrayList<Object> tData = new ArrayList<Object>();
							tData.add(new Handler() {
								@Override
								public void handleMessage(Message msg) {
									// Events are removed through the calendar data. Other notes
									// are deleted from the database, and the note panel is hidden
									// first if it currently shows that note.
									if (tNote.getNotetype() == 2) {
										tNote.getmEveCalData().deleteEvent(mContext);
									} else {
										if (getNoteView().mNoteData != null
												&& tNote.getIdx() == getNoteView().mNoteData.getIdx()) {
											getNoteView().hideNote();
										}
										mgr_Database.deleteNoteByData(tNote);
									}
									aNoteRefresh(3, true);
								}
							});
							tData.add(new Integer(tNote.getNotetype()));
							
							mDeletePopup = new p_Note_Drag_Delete(mContext, v, tData);
							mDeletePopup.show();
							mDeletePopup.setDismissHan(new Handler() {
								int count = 0;
								
								@Override
								public void handleMessage(Message msg) {
									if (count > 0) {
										DragDelete.setVisibility(View.GONE);
										mIsOnDelete = false;
									}
									count++;
								}
							});
						}
					}
					break;
				}
					
				case DragEvent.ACTION_DRAG_ENTERED:
					// Tracks hovering, so the root listener knows on ACTION_DRAG_ENDED whether the
					// drop landed here.
					mIsOnDelete = true;
					break;
					
				case DragEvent.ACTION_DRAG_EXITED:
					mIsOnDelete = false;
					break;
					
				default:
					break;
			}
			return true;
		}
	};
	
	/**
	 * Popups opened by the drag listeners; the repeat handlers dismiss them, and
	 * _onConfigurationChanged repositions the delete popup.
	 */
	private b_Popup mDeletePopup = null;
	private b_Popup mChangePopup = null;
	/**
	 * Shared drag state, filled by the drop listeners before a repeat popup opens: the edited
	 * copy, the stored original, the duration in milliseconds and the original start.
	 */
	d_EventCalendar mEventCalData = null;
	d_EventCalendar mEventOldCalData = null;
	int mSubTime = 0;
	long startDt = 0;
	
	// 반복 일정 중 이 일정만 이동
	private Handler mChangeNow = new Handler() {
		// Splits one occurrence off the series. A non-repeating copy at the new dates is passed
		// with the stored original to rRuleMoveEvent, which handles the split.
		@Override
		public void handleMessage(Message msg) {
			d_EventCalendar tEventCal1 = new d_EventCalendar();
			tEventCal1.copyCalData(mEventCalData);
			
			Calendar tCal1 = Calendar.getInstance();
			Calendar tCal2 = Calendar.getInstance();
			tCal1.setTimeInMillis(mEventCalData.getDtstart().getTime());
			tCal2.setTimeInMillis(mEventCalData.getDtend().getTime());
			// The duration comes from the already shifted dates, so the new copy keeps the
			// original length.
			int subTime = (int) (tCal2.getTimeInMillis() - tCal1.getTimeInMillis());
			
			tEventCal1.setRrule(d_EventCalendar.REPEAT_NO);
			tEventCal1.setDtstart(new Date(tCal1.getTimeInMillis()));
			tEventCal1.setDtend(new Date(tCal1.getTimeInMillis() + subTime));
			
			d_EventCalendar.rRuleMoveEvent(mContext, tEventCal1, mEventOldCalData);
			mChangePopup.dismiss();
			aNoteRefresh(19, true);
		}
	};
	
	// 반복 일정 중 이 일정 이후를 모두 이동
	private Handler mChangeForth = new Handler() {
		// Moves this occurrence and all later ones. The original series is cut short just before
		// the moved occurrence, and a new series starting at the new date carries the rest of the
		// rule.
		@Override
		public void handleMessage(Message msg) {
			d_EventCalendar tEventCal2 = new d_EventCalendar();
			tEventCal2.copyCalData(mEventCalData);
			
			Calendar tCal1 = Calendar.getInstance();
			Calendar tCal2 = Calendar.getInstance();
			Calendar tCal3 = Calendar.getInstance();
			tCal1.setTimeInMillis(mEventCalData.getDtstart().getTime());
			tCal2.setTimeInMillis(mEventCalData.getDtend().getTime());
			tCal3.setTimeInMillis(startDt);
			
			// Start of the whole series as stored in the calendar provider. When 0 (no row or a
			// query error), the in-memory start is used.
			long dtStart = getdtStart(mEventCalData.get_id());
			if (dtStart == 0) {
				dtStart = mEventCalData.getDtstart().getTime();
			}
			
			boolean isStart = false;
			// The moved occurrence is the series' first, so the old series is deleted rather than
			// shortened.
			if (startDt == dtStart) {
				isStart = true;
			}
			
			// Stored exceptions are split by the new start. Those at or before it are dropped from
			// instenceList, and for all-day events they are kept in instenceAllDayList. Both lists
			// are deleted now and re-inserted at the end, against the new series and the old one
			// respectively.
			ArrayList<d_EventCalendar> instenceList = d_EventCalendar.getInstanceList(mContext, mEventCalData);
			ArrayList<d_EventCalendar> instenceAllDayList = new ArrayList<d_EventCalendar>();
			for (Iterator<d_EventCalendar> it = instenceList.iterator(); it.hasNext();) {
				d_EventCalendar tEvent = it.next();
				if (tEvent.getOriginalInstanceTime() <= tCal1.getTimeInMillis()) {
					if (mEventCalData.getAllDay() == 1) {
						instenceAllDayList.add(tEvent);
					}
					it.remove();
				}
			}
			d_EventCalendar.deleteInstance(mContext, instenceList);
			d_EventCalendar.deleteInstance(mContext, instenceAllDayList);
			
			// The old series is restored from the original with its real start and the stored
			// duration, before its rule is shortened.
			mEventCalData.copyCalData(mEventOldCalData);
			mEventCalData.setDtstart(new Date(dtStart));
			mEventCalData.setDtend(new Date(mSubTime + dtStart));
			
			// The day before the dragged occurrence's original start becomes the UNTIL limit in
			// the non-COUNT branch.
			tCal3.set(Calendar.DATE, tCal3.get(Calendar.DATE) - 1);
			
			String rrule = mEventCalData.getRrule();
			String tRrule = rrule;
			EventRecurrence eventRRule = new EventRecurrence();
			eventRRule.parse(rrule);
			
			// COUNT rules are split in two. getNowCount gives the occurrences before the dragged
			// one; for example, COUNT=10 and nowCount=3 give preCount 3 and nexCount 6, and the
			// new series later gets nexCount + 1 = 7, so the total stays 10.
			if (eventRRule.count != 0) {
				int nexCount;
				int preCount;
				try {
					int count = eventRRule.count;
					int nowCount = getNowCount(mEventCalData.get_id(), dtStart, startDt);
					nexCount = count - nowCount;
					preCount = count - nexCount;
					nexCount--;
				} catch (Exception e) {
					preCount = 0;
					nexCount = 0;
				}
				eventRRule.count = preCount;
				mEventCalData.setRrule(eventRRule.toString());
				if (isStart) {
					mEventCalData.deleteEvent(mContext);
				} else {
					mEventCalData.updateEvent(mContext, 1, false);
				}
				
				Date tDate = mEventOldCalData.getDtstart();
				Date tDate2 = new Date(tCal1.getTimeInMillis());
				// This only runs if the moved copy still has the same rule as the original. The
				// weekday (WEEKLY), week-and-day (MONTHLY;BYDAY) or day-of-month (MONTHLY) taken
				// from the old start is replaced with the one from the new start. The order
				// matters, because "FREQ=MONTHLY" also matches BYDAY rules. On any error the
				// original rule is kept.
				if (tEventCal2.getRrule() != null && mEventOldCalData.getRrule().equals(tEventCal2.getRrule())) {
					try {
						if (tRrule.indexOf("FREQ=WEEKLY") != -1) {
							String repStr = "BYDAY=" + util.getWeek(tDate);
							String repStr2 = "BYDAY=" + util.getWeek(tDate2);
							tRrule = tRrule.replaceAll(repStr, repStr2);
							tEventCal2.setRrule(tRrule);
						} else if (tRrule.indexOf("FREQ=MONTHLY;BYDAY=") != -1) {
							String repStr = "BYDAY=" + util.getWeekGu(tDate);
							String repStr2 = "BYDAY=" + util.getWeekGu(tDate2);
							tRrule = tRrule.replaceAll(repStr, repStr2);
							tEventCal2.setRrule(tRrule);
						} else if (tRrule.indexOf("FREQ=MONTHLY") != -1) {
							Calendar tCals = Calendar.getInstance();
							tCals.setTimeInMillis(tDate.getTime());
							String repStr = "BYMONTHDAY=" + tCals.get(Calendar.DATE);
							tCals.setTimeInMillis(tDate2.getTime());
							String repStr2 = "BYMONTHDAY=" + tCals.get(Calendar.DATE);
							tRrule = tRrule.replaceAll(repStr, repStr2);
							tEventCal2.setRrule(tRrule);
						}
					} catch (Exception e) {
						tEventCal2.setRrule(mEventOldCalData.getRrule());
					}
				}
				
				int subTime = (int) (tCal2.getTimeInMillis() - tCal1.getTimeInMillis());
				try {
					eventRRule.parse(tEventCal2.getRrule());
					eventRRule.count = nexCount + 1;
					tEventCal2.setRrule(eventRRule.toString());
				} catch (Exception e) { }
				
				tEventCal2.setDtstart(new Date(tCal1.getTimeInMillis()));
				long tEnd = subTime + tCal1.getTimeInMillis();
				// All-day events end 86,400,000 ms after the copied duration.
				long tAllDay = tEventCal2.getAllDay() == 1 ? 86400000L : 0L;
				tEventCal2.setDtend(new Date(tAllDay + tEnd));
				tEventCal2.insertEvent(mContext, false);
			} else {
				// Time.format2445 writes the limit in the iCalendar date-time form that an UNTIL
				// value expects.
				Time ff = new Time();
				ff.set(tCal3.getTimeInMillis());
				String tStr1 = ff.format2445();
				tCal3.set(Calendar.DATE, tCal3.get(Calendar.DATE) + 1);
				
				eventRRule.parse(rrule);
				eventRRule.until = tStr1;
				mEventCalData.setRrule(eventRRule.toString());
				if (isStart) {
					mEventCalData.deleteEvent(mContext);
				} else {
					mEventCalData.updateEvent(mContext, 1, false);
				}
				
				Date tDate = mEventOldCalData.getDtstart();
				Date tDate2 = new Date(tCal1.getTimeInMillis());
				// Same weekday or day-of-month rewrite as in the COUNT branch, but without the
				// equal-rule check.
				try {
					if (tRrule.indexOf("FREQ=WEEKLY") != -1) {
						String repStr = "BYDAY=" + util.getWeek(tDate);
						String repStr2 = "BYDAY=" + util.getWeek(tDate2);
						tRrule = tRrule.replaceAll(repStr, repStr2);
						tEventCal2.setRrule(tRrule);
					} else if (tRrule.indexOf("FREQ=MONTHLY;BYDAY=") != -1) {
						String repStr = "BYDAY=" + util.getWeekGu(tDate);
						String repStr2 = "BYDAY=" + util.getWeekGu(tDate2);
						tRrule = tRrule.replaceAll(repStr, repStr2);
						tEventCal2.setRrule(tRrule);
					} else if (tRrule.indexOf("FREQ=MONTHLY") != -1) {
						Calendar tCals = Calendar.getInstance();
						tCals.setTimeInMillis(tDate.getTime());
						String repStr = "BYMONTHDAY=" + tCals.get(Calendar.DATE);
						tCals.setTimeInMillis(tDate2.getTime());
						String repStr2 = "BYMONTHDAY=" + tCals.get(Calendar.DATE);
						tRrule = tRrule.replaceAll(repStr, repStr2);
						tEventCal2.setRrule(tRrule);
					}
				} catch (Exception e) {
					tEventCal2.setRrule(mEventOldCalData.getRrule());
				}
				
				int subTime = (int) (tCal2.getTimeInMillis() - tCal1.getTimeInMillis());
				tEventCal2.setDtstart(new Date(tCal1.getTimeInMillis()));
				long tEnd = subTime + tCal1.getTimeInMillis();
				long tAllDay = tEventCal2.getAllDay() == 1 ? 86400000L : 0L;
				tEventCal2.setDtend(new Date(tAllDay + tEnd));
				tEventCal2.insertEvent(mContext, false);
			}
			
			// The new series gets its sync id. Later exceptions attach to it, while all-day
			// exceptions before the move attach back to the old series.
			tEventCal2.updataSyncId(mContext);
			d_EventCalendar.insertInstance(mContext, instenceList, tEventCal2);
			d_EventCalendar.insertInstance(mContext, instenceAllDayList, mEventCalData);
			mChangePopup.dismiss();
			aNoteRefresh(20, true);
		}
	};
	
	// 반복 일정 중 이 일정만 삭제
	private Handler mDeleteNow = new Handler() {
		// Removes only the dragged occurrence, using the stored original event.
		@Override
		public void handleMessage(Message msg) {
			d_EventCalendar.rRuleDeleteEvent(mContext, mEventOldCalData);
			aNoteRefresh(26, true);
		}
	};
	
	// 반복 일정 중 이 일정 이후를 모두 삭제
	private Handler mDeleteForth = new Handler() {
		// Ends the series just before the dragged occurrence; if that occurrence is the first one,
		// the whole event is deleted.
		@Override
		public void handleMessage(Message msg) {
			Calendar tCal1 = Calendar.getInstance();
			tCal1.setTimeInMillis(startDt);
			
			long dtStart = getdtStart(mEventCalData.get_id());
			if (dtStart == 0) {
				dtStart = mEventCalData.getDtstart().getTime();
			}
			
			// All stored exceptions are deleted here; those before startDt are re-inserted at the
			// end of the else branch.
			ArrayList<d_EventCalendar> instenceList = d_EventCalendar.getInstanceList(mContext, mEventCalData);
			d_EventCalendar.deleteInstance(mContext, instenceList);
			
			if (startDt == dtStart) {
				mEventCalData.deleteEvent(mContext);
			} else {
				mEventCalData.copyCalData(mEventCalData);
				mEventCalData.setDtstart(new Date(dtStart));
				mEventCalData.setDtend(new Date(mSubTime + dtStart));
				
				tCal1.set(Calendar.DATE, tCal1.get(Calendar.DATE) - 1);
				
				String rrule = mEventCalData.getRrule();
				EventRecurrence eventRRule = new EventRecurrence();
				eventRRule.parse(rrule);
				// Cuts any text from "UNTIL=" on. Without UNTIL, indexOf returns -1, substring
				// throws, and the full rule is kept.
				try {
					rrule = rrule.substring(0, rrule.indexOf("UNTIL="));
				} catch (Exception e) {
					rrule = mEventCalData.getRrule();
				}
				
				// COUNT rules keep only the occurrences before startDt; for example, COUNT=8 with
				// nowCount 5 gives COUNT=5.
				if (eventRRule.count != 0) {
					int preCount;
					try {
						int count = eventRRule.count;
						int nowCount = getNowCount(mEventCalData.get_id(), dtStart, startDt);
						int nexCount = count - nowCount;
						preCount = count - nexCount;
					} catch (Exception e) {
						preCount = 0;
					}
					eventRRule.count = preCount;
					mEventCalData.setRrule(eventRRule.toString());
					mEventCalData.updateEvent(mContext, mEventOldCalData.getAllDay(), false);
				} else {
					// Other rules end on the day before the dragged occurrence.
					Time ff = new Time();
					ff.set(tCal1.getTimeInMillis());
					String tStr1 = ff.format2445();
					eventRRule.parse(rrule);
					eventRRule.until = tStr1;
					tCal1.set(Calendar.DATE, tCal1.get(Calendar.DATE) + 1);
					mEventCalData.setRrule(eventRRule.toString());
					mEventCalData.updateEvent(mContext, mEventOldCalData.getAllDay(), false);
				}
				// The loop walks backwards so that removing entries does not shift indexes it has
				// not visited yet.
				for (int i = instenceList.size() - 1; i >= 0; --i) {
					if (instenceList.get(i).getOriginalInstanceTime() >= startDt) {
						instenceList.remove(i);
					}
				}
				d_EventCalendar.insertInstance(mContext, instenceList, mEventCalData);
			}
			mDeletePopup.dismiss();
			aNoteRefresh(27, true);
		}
	};
	
	/**
	 * Widget message built in onResume. It is sent at the end of STATE_START_MAIN or in onResume,
	 * or moved to mPassIntentMessage while a start password is pending.
	 */
	public Message mIntentMessage = null;
	
	// 위젯 등 외부 인텐트로 들어온 요청 처리
	public Handler mIntentHan = new Handler() {
		// msg.what picks the action and msg.obj carries the launching intent. Most cases save the
		// open note first and then open a blank one through addNewNote; getState() == 4 is treated
		// as "no note open", so nothing is saved then.
		@Override
		public void handleMessage(Message msg) {
			// G.Config may still be null when a message arrives early, so it is created here.
			if (G.Config == null) {
				G.Config = new mgr_Config(mContext);
			}
			SharedPreferences tPF = getSharedPreferences("aNote_Pref", MODE_PRIVATE);
			Intent intent = (Intent) msg.obj;
			
			switch (msg.what) {
				// Case 1 switches the all-notes folder to list mode 2, saves the config, reloads
				// the list, shows all notes, and shows the help overlay on the first launch only.
				case 1:
					G.App.mAllNNocaFolder.setListviewmode(2);
					G.Config.saveAllNNocaFolder();
					G.Config.saveConfigurationData(mContext);
					((w_NoteList) mV_Side.findViewById(R.id.w_note_list)).DataSet(20);
					((w_NoteList) mV_Side.findViewById(R.id.w_note_list)).setOrderNView();
					mV_Main.showNotes(-1);
					if (tPF.getBoolean("startHelpBoolean", true)) {
						tPF.edit().putBoolean("startHelpBoolean", false).apply();
						startHelpShow();
					}
					break;
					
				// Case 2 opens a note whose type is the selected folder's type (types <= 0 become
				// 0) and attaches the image already named in G.mImageFileName.
				case 2:
					if (G.App.mSelectFolder > 0) {
						if (G.App.mSelectFolderData.getType() <= 0) {
							((a_AwesomeNote) mContext).mGlobal.mNewNoteType = 0;
						} else {
							((a_AwesomeNote) mContext).mGlobal.mNewNoteType = G.App.mSelectFolderData.getType();
						}
					}
					if (getNoteView().getState() != 4) {
						getNoteView().SaveData();
						getNoteView().ResetData(5);
					}
					((a_AwesomeNote) mContext).addNewNote(true);
					mV_Note.addImageView(G.mImageFileName, false);
					break;
					
				// Case 3 opens a new note of type 1.
				case 3:
					((a_AwesomeNote) mContext).mGlobal.mNewNoteType = 1;
					if (getNoteView().getState() != 4) {
						getNoteView().SaveData();
						getNoteView().ResetData(6);
					}
					((a_AwesomeNote) mContext).addNewNote(true);
					break;
					
				// Case 4 opens a widget item. Item type 999 makes a new note, type 2 opens the
				// calendar event eventItemIdx, and anything else opens note idx.
				case 4:
					if (intent != null) {
						int itemType = intent.getIntExtra("aNote_AppItemWidgetType_key", -1);
						int idx = intent.getIntExtra("aNote_AppItemWidgetIdx_key", -1);
						int eventItemIdx = intent.getIntExtra("aNote_AppItemIntentEventIdxKey", -1);
						
						if (itemType == 999) {
							if (G.App.mSelectFolder > 0) {
								if (G.App.mSelectFolderData.getType() <= 0) {
									((a_AwesomeNote) mContext).mGlobal.mNewNoteType = 0;
								} else {
									((a_AwesomeNote) mContext).mGlobal.mNewNoteType = G.App.mSelectFolderData.getType();
								}
							}
							if (getNoteView().getState() != 4) {
								getNoteView().SaveData();
								getNoteView().ResetData(7);
							}
							((a_AwesomeNote) mContext).addNewNote(true);
							break;
						}
						
						if (itemType != 2) {
							mTNote = mgr_Database.getNoteWithIdx(idx);
							if (mTNote != null) {
								boolean isLock = mgr_Database.getFolderInfo(mTNote.getFolderidx()).isLock();
								// A locked folder asks for the password first, unless a start
								// password is both set and enabled; the note opens from the
								// callback after a correct entry.
								if (isLock && (!G.Config.getmData().isPassword || !G.Config.getmData().useStartPassword)) {
									showPass(PASS_STATUS_PASS, -1, new Handler() {
										@Override
										public void handleMessage(Message msg) {
											w_NoteList.showNoteListToNoteView(mTNote, mV_Side);
										}
									});
									break;
								}
								w_NoteList.showNoteListToNoteView(mTNote, mV_Side);
							}
							break;
						}
						
						try {
							w_NoteList.showNoteListToNoteView(mgr_Database.getEventByIdx(eventItemIdx), mV_Side);
						} catch (Exception e) { }
					}
					break;
					
				// Case 10 opens a new note with the shared text from the "value" extra and puts
				// the cursor after it; a missing extra gives an empty note.
				case 10: {
					String retStr = intent.getStringExtra("value");
					if (retStr == null) {
						retStr = "";
					}
					if (G.App.mSelectFolder > 0) {
						if (G.App.mSelectFolderData.getType() <= 0) {
							((a_AwesomeNote) mContext).mGlobal.mNewNoteType = 0;
						} else {
							((a_AwesomeNote) mContext).mGlobal.mNewNoteType = G.App.mSelectFolderData.getType();
						}
					}
					if (getNoteView().getState() != 4) {
						getNoteView().SaveData();
						getNoteView().ResetData(5);
					}
					((a_AwesomeNote) mContext).addNewNote(true);
					
					EditText tempEdit = (EditText) getNoteView().mNoteBody.get(0).findViewById(R.id.txt_note_text);
					tempEdit.setText(retStr);
					tempEdit.requestFocus();
					tempEdit.setSelection(retStr.length());
					break;
				}
					
				// Case 11 attaches the single image path in "value" to a new note.
				case 11: {
					String retStr = intent.getStringExtra("value");
					if (retStr == null) {
						retStr = "";
					}
					if (G.App.mSelectFolder > 0) {
						if (G.App.mSelectFolderData.getType() <= 0) {
							((a_AwesomeNote) mContext).mGlobal.mNewNoteType = 0;
						} else {
							((a_AwesomeNote) mContext).mGlobal.mNewNoteType = G.App.mSelectFolderData.getType();
						}
					}
					if (getNoteView().getState() != 4) {
						getNoteView().SaveData();
						getNoteView().ResetData(5);
					}
					((a_AwesomeNote) mContext).addNewNote(true);
					AttachImage(retStr);
					mV_Note.setState(1);
					break;
				}
					
				// Case 12 attaches every path in the "value" list. Because addNewNote(false) is
				// used, the keypad is not shown.
				case 12: {
					ArrayList<String> pathArray = intent.getStringArrayListExtra("value");
					if (pathArray == null) {
						pathArray = new ArrayList<String>();
					}
					if (G.App.mSelectFolder > 0) {
						if (G.App.mSelectFolderData.getType() <= 0) {
							((a_AwesomeNote) mContext).mGlobal.mNewNoteType = 0;
						} else {
							((a_AwesomeNote) mContext).mGlobal.mNewNoteType = G.App.mSelectFolderData.getType();
						}
					}
					if (getNoteView().getState() != 4) {
						getNoteView().SaveData();
						getNoteView().ResetData(5);
					}
					((a_AwesomeNote) mContext).addNewNote(false);
					mV_Note.setState(1);
					for (int i = 0; i < pathArray.size(); i++) {
						AttachImage(pathArray.get(i));
					}
					break;
				}
					
				// The new blank note waits for the gallery result, request code 0 in
				// onActivityResult. mIsPassView and mIsMapHome are cleared so that leaving for the
				// picker neither covers the screen nor asks for the password.
				case 30102: {
					((a_AwesomeNote) mContext).mGlobal.mNewNoteType = 0;
					if (getNoteView().getState() != 4) {
						getNoteView().SaveData();
						getNoteView().ResetData(6);
					}
					mV_Note.setIsKeyPad(false);
					((a_AwesomeNote) mContext).addNewNote(true);
					((a_AwesomeNote) mContext).mGlobal.isAddImage = true;
					
					Intent pickIntent = new Intent();
					pickIntent.setAction(Intent.ACTION_GET_CONTENT);
					pickIntent.setType("image/*");
					mIsPassView = false;
					startActivityForResult(pickIntent, 0);
					mIsMapHome = false;
					break;
				}
					
				// If the note already has map data, the map is shown; otherwise the map screen is
				// opened for a result with request code 7.
				case 30104:
					((a_AwesomeNote) mContext).mGlobal.mNewNoteType = 0;
					if (getNoteView().getState() != 4) {
						getNoteView().SaveData();
						getNoteView().ResetData(6);
					}
					mV_Note.setIsKeyPad(false);
					((a_AwesomeNote) mContext).addNewNote(true);
					((a_AwesomeNote) mContext).mGlobal.isAddImage = true;
					mIsPassView = false;
					
					if (getNoteView().mMapViewData != null && getNoteView().mMapViewData.size() > 0) {
						Intent tIntent = new Intent(mContext, p_Main_MapView.class);
						tIntent.putExtra("sendMap", false);
						tIntent.putExtra("LatMap", G.mLatitude);
						tIntent.putExtra("LonMap", G.mLongitude);
						mContext.startActivity(tIntent);
					} else {
						Intent tIntent = new Intent(mContext, p_Main_MapView.class);
						tIntent.putExtra("sendMap", true);
						((a_AwesomeNote) mContext).startActivityForResult(tIntent, 7);
					}
					mIsMapHome = false;
					break;
					
				// Opens the drawing screen; request code 3 attaches the result.
				case 30105:
					((a_AwesomeNote) mContext).mGlobal.mNewNoteType = 0;
					if (getNoteView().getState() != 4) {
						getNoteView().SaveData();
						getNoteView().ResetData(6);
					}
					mV_Note.setIsKeyPad(false);
					((a_AwesomeNote) mContext).addNewNote(true);
					((a_AwesomeNote) mContext).mGlobal.isAddImage = true;
					
					intent = new Intent(mContext, a_SDrawing.class);
					intent.putExtra("drawingType", 0);
					mIsPassView = false;
					((a_AwesomeNote) mContext).startActivityForResult(intent, 3);
					mIsMapHome = false;
					break;
					
				// Calendar widget tap: the extras give a time and a day in that month. The handler
				// selects that day, opens the calendar side view, marks the day's cell and limits
				// the note list to that day.
				case 60699:
					try {
						long time = intent.getLongExtra("aNote_AppWidgetTime", 0L);
						int day = intent.getIntExtra("aNote_AppWidgetSelDay", 0);
						int x = -1;
						int y = -1;
						
						if (day > 0) {
							w_Calendar.mNowSelDate = Calendar.getInstance();
							w_Calendar.mNowSelDate.setTimeInMillis(time);
							w_Calendar.mNowSelDate.set(Calendar.DATE, day);
							w_Calendar.mSelYear = w_Calendar.mNowSelDate.get(Calendar.YEAR);
							w_Calendar.mSelMonth = w_Calendar.mNowSelDate.get(Calendar.MONTH);
							w_Calendar.mSelDay = w_Calendar.mNowSelDate.get(Calendar.DATE);
						}
						
						getSideView().changeState(v_Side.Action.STATE_OPEN_CALENDAR);
						findViewById(R.id.icon_calenadar).setBackgroundResource(R.drawable.btn_icon_calendar_on);
						
						if (day > 0) {
							w_Calendar calendar = null;
							if (mV_Side.findViewById(R.id.v_side_calendar_h).getVisibility() == View.VISIBLE) {
								calendar = (w_Calendar) mV_Side.findViewById(R.id.v_side_calendar_h);
							}
							if (mV_Side.findViewById(R.id.v_side_calendar_v).getVisibility() == View.VISIBLE) {
								calendar = (w_Calendar) mV_Side.findViewById(R.id.v_side_calendar_v);
							}
							if (calendar != null) {
								calendar.initCalendarToday(w_Calendar.mNowSelDate.getTimeInMillis());
								calendar._onUpdate();
								calendar.contentDraw();
							}
							
							// The break leaves only the inner loop, so the scan continues, and x
							// and y end at the last cell whose date matches.
							for (int i = 0; i < w_Calendar.thisCalView.mViewDate.length; i++) {
								for (int j = 0; j < w_Calendar.thisCalView.mViewDate[i].length; j++) {
									if (w_Calendar.mNowSelDate.get(Calendar.YEAR) == w_Calendar.thisCalView.mViewDate[i][j].getYear()
											&& w_Calendar.mNowSelDate.get(Calendar.MONTH) == w_Calendar.thisCalView.mViewDate[i][j].getMonth()
											&& w_Calendar.mNowSelDate.get(Calendar.DATE) == w_Calendar.thisCalView.mViewDate[i][j].getDay()) {
										x = i;
										y = j;
										break;
									}
								}
							}
							
							if (x != -1 && y != -1) {
								w_Calendar.mSelBoxX = x;
								w_Calendar.mSelBoxY = y;
								
								// The selection box on the last week row is made shorter: by 3 px
								// in 5-week months, and in 6-week months by 5 px in landscape or 4
								// px in portrait.
								int tInts = 0;
								if (w_Calendar.thisCalView.mWeekNum - 1 == x) {
									switch (w_Calendar.thisCalView.mWeekNum) {
										case 5:
											tInts = 3;
											break;
										case 6:
											if (w_Calendar.thisCalView.mLandscape) {
												tInts = 5;
											} else {
												tInts = 4;
											}
											break;
										default:
											break;
									}
								}
								
								w_Calendar.mIsSelDay = true;
								FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) w_Calendar.thisCalView.mBox_CalSel.getLayoutParams();
								flp.width = w_Calendar.thisCalView.mViewRect[x][y].right - w_Calendar.thisCalView.mViewRect[x][y].left + 4;
								int tHeight = w_Calendar.thisCalView.mViewRect[x][y].bottom - w_Calendar.thisCalView.mViewRect[x][y].top;
								int tHeight2 = (x == w_Calendar.thisCalView.mWeekNum - 1
										? (w_Calendar.thisCalView.mWeekNum == 5 ? 4 : 5) : 0) + tHeight + 4;
								// For example, in portrait with 6 weeks and x = 5: tHeight2 = 5 +
								// tHeight + 4, and the height is tHeight2 - 4 = tHeight + 5.
								flp.height = (w_Calendar.thisCalView.mLandscape && w_Calendar.thisCalView.mWeekNum == 6
										? (x > 3 ? 1 : 2) : 0) + tHeight2 - tInts;
								flp.leftMargin = w_Calendar.thisCalView.mViewRect[x][y].left - 2;
								flp.topMargin = w_Calendar.thisCalView.mViewRect[x][y].top
										- (w_Calendar.thisCalView.mLandscape && w_Calendar.thisCalView.mWeekNum == 6 ? 1 : 0);
								w_Calendar.thisCalView.mBox_CalSel.setLayoutParams(flp);
								w_Calendar.thisCalView.mBox_CalSel.setVisibility(View.VISIBLE);
								w_Calendar.mNowSel_CalSel = w_Calendar.thisCalView.mBox_CalSel;
							}
							
							Calendar tempCal = Calendar.getInstance();
							tempCal.setTime(w_Calendar.mNowSelDate.getTime());
							tempCal.set(Calendar.HOUR_OF_DAY, 0);
							tempCal.set(Calendar.MINUTE, 0);
							tempCal.set(Calendar.SECOND, 0);
							// The list range runs from 00:00:00 to 23:59:59 of the selected day.
							w_NoteList.mStartDate = tempCal.getTime();
							tempCal.set(Calendar.HOUR_OF_DAY, 23);
							tempCal.set(Calendar.MINUTE, 59);
							tempCal.set(Calendar.SECOND, 59);
							w_NoteList.mEndDate = tempCal.getTime();
						}
						
						((w_NoteList) getSideView().findViewById(R.id.w_note_list)).DataSet(26);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				default:
					break;
			}
		}
	};
	
	/**
	 * Replacing the stored intent lets onResume read the new widget extras through getIntent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Removing the callback first keeps only one pending mPassRun; it raises mIsHome one
		// second after the state is saved.
		mPassHan.removeCallbacks(mPassRun);
		mPassHan.postAtTime(mPassRun, SystemClock.uptimeMillis() + 1000);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences tPF = getSharedPreferences("aNote_Pref", MODE_PRIVATE);
		
		// On the first launch (StartInitCheck still false), the config file is deleted and both
		// recent-note lists are saved empty; the flag is then set so this runs once.
		boolean isFirst = tPF.getBoolean("StartInitCheck", false);
		if (!isFirst) {
			try {
				File tFile = new File(C.DB_PATH+".config.bin");
				tFile.delete();
				
				ArrayList<t_Recent_Data> aNoteRecent = new ArrayList<t_Recent_Data>();
				util.saveNoteRecent(aNoteRecent, false);
				util.saveNoteRecent(aNoteRecent, true);
			} catch (Exception e) { }
			tPF.edit().putBoolean("StartInitCheck", true).apply();
		}
		util.initFolder();
		
		// Starts the startup message chain; everything else waits for _procMessage.
		sendEmptyMessage(STATE_SHOW_INTRO);
		setViewResize(false);
		mIsStart = true;
		mIshideQuickMemoLand = isLandscape();
		
		// On API levels above 10, the main thread gets a StrictMode policy that reports violations
		// with a dialog.
		if (Build.VERSION.SDK_INT > 10) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().penaltyDialog().build();
			StrictMode.setThreadPolicy(policy);
		}
	}
	
	/**
	 * Rolls every repeating note forward to its next occurrence that has not passed yet. The first
	 * past occurrence updates the stored row, later past occurrences are inserted as copies, and
	 * the next occurrence is inserted as a new note with its alarm registered. The note text is
	 * copied into each inserted row.
	 */
	private void repeatInit() {
		ArrayList<t_Note> retArr = mgr_Database.getNoteOfRepeatOpt();
		if (retArr != null) {
			for (int i = 0; i < retArr.size(); i++) {
				t_Note tNote = retArr.get(i);
				if (tNote == null)
					continue;
				
				String text = mgr_Database.getNoteTextByIdx(tNote.getIdx());
				
				Calendar tCalDue = Calendar.getInstance();
				Calendar tCalNow = Calendar.getInstance();
				
				long duedate = tNote.getDuedate().getTime();
				int repeatmode = tNote.getRepeatmode();
				int repeatunit = tNote.getRepeatunit();
				int repeatcount = tNote.getRepeatcount();
				// Clamping the interval to at least 1 keeps the advancing loops moving.
				if (repeatcount < 1) {
					repeatcount = 1;
				}
				
				tCalDue.setTimeInMillis(duedate);
				boolean isBool = true;
				
				t_Note tNote2 = new t_Note();
				tNote2.copy(tNote);
				tNote2.setRepeatDes();
				
				// Type 3 notes repeat yearly, and only once the due date's day count from getDday
				// is negative; duedate2 moves in step with the due date.
				if (tNote.getNotetype() == 3) {
					if (util.getDday(tNote.getDuedate()) < 0) {
						Calendar tCalDue2 = Calendar.getInstance();
						tCalDue2.setTimeInMillis(tNote.getDuedate2().getTime());
						
						int day = tCalDue.get(Calendar.DATE);
						while (util.getDday(tCalDue.getTime()) < 0) {
							tNote2.setDuedate(new Date(tCalDue.getTimeInMillis()));
							tNote2.setDuedate2(new Date(tCalDue2.getTimeInMillis()));
							
							if (isBool) {
								mgr_Database.updateNoteWithNoteData(tNote2);
								isBool = false;
							} else {
								mgr_Database.insertNoteWithNoteDataRepeat(tNote2, text, null);
							}
							
							// 음력 기념일은 음력 날짜 기준으로 1년 뒤를 양력으로 변환
							if (tNote2.getExtraint2() == 1) {
								boolean isYoon = false;
								
								LunarConvert Lunar = new LunarConvert(tCalDue.getTime());
								String year = Integer.toString(Lunar.get(4));
								String mon;
								if (Lunar.get(5) < 10) {
									mon = "0"+Integer.toString(Lunar.get(5));
								} else {
									mon = Integer.toString(Lunar.get(5));
								}
								String dayy;
								if (Lunar.get(6) < 10) {
									dayy = "0"+Integer.toString(Lunar.get(6));
								} else {
									dayy = Integer.toString(Lunar.get(6));
								}
								
								year = Integer.toString(Integer.valueOf(year)+1);
								String Sol = LunarConvert2.LunarTranse(year+mon+dayy, isYoon);
								if (Sol.length() > 0) {
									tCalDue.set(Calendar.YEAR, Integer.valueOf(Sol.substring(0, 4)));
									tCalDue.set(Calendar.MONTH, Integer.valueOf(Sol.substring(4, 6))-1);
									tCalDue.set(Calendar.DATE, Integer.valueOf(Sol.substring(6, 8)));
								}
								
								isYoon = false;
								LunarConvert Lunar2 = new LunarConvert(tCalDue2.getTime());
								// Only the second date passes the flag read from get(7) into the
								// conversion; the first conversion uses false.
								if (Lunar2.get(7) == 1) isYoon = true;
								String year2 = Integer.toString(Lunar2.get(4));
								String mon2;
								if (Lunar2.get(5) < 10) {
									mon2 = "0"+Integer.toString(Lunar2.get(5));
								} else {
									mon2 = Integer.toString(Lunar2.get(5));
								}
								String day2;
								if (Lunar2.get(6) < 10) {
									day2 = "0"+Integer.toString(Lunar2.get(6));
								} else {
									day2 = Integer.toString(Lunar2.get(6));
								}
								
								year2 = Integer.toString(Integer.valueOf(year2)+1);
								String Sol2 = LunarConvert2.LunarTranse(year2+mon2+day2, isYoon);
								if (Sol2.length() > 0) {
									tCalDue2.set(Calendar.YEAR, Integer.valueOf(Sol2.substring(0, 4)));
									tCalDue2.set(Calendar.MONTH, Integer.valueOf(Sol2.substring(4, 6))-1);
									tCalDue2.set(Calendar.DATE, Integer.valueOf(Sol2.substring(6, 8)));
								}
							} else {
								// Solar anniversaries move one year. If the day of month changed,
								// the loop keeps adding a year and resetting the day until the day
								// matches again.
								tCalDue.set(Calendar.YEAR, tCalDue.get(Calendar.YEAR)+1);
								tCalDue2.set(Calendar.YEAR, tCalDue2.get(Calendar.YEAR)+1);
								while (day != tCalDue.get(Calendar.DATE)) {
									tCalDue.set(Calendar.YEAR, tCalDue.get(Calendar.YEAR)+1);
									tCalDue.set(Calendar.DATE, day);
									tCalDue2.set(Calendar.YEAR, tCalDue2.get(Calendar.YEAR)+1);
									tCalDue2.set(Calendar.DATE, day);
								}
							}
						}
						
						tNote.setDuedate(new Date(tCalDue.getTimeInMillis()));
						tNote.setDuedate2(new Date(tCalDue2.getTimeInMillis()));
						
						mgr_Database.insertNoteWithNoteDataRepeat(tNote, text, null);
						setAlarmReg(tNote);
					}
				} else {
					// Repeat mode 1 uses a fixed interval: unit 0 adds days, 1 adds weeks, 2 adds
					// months and 3 adds years, each multiplied by repeatcount.
					if (repeatmode == 1) {
						if (repeatunit == 0) {
							while (tCalDue.getTimeInMillis() < tCalNow.getTimeInMillis()) {
								tNote2.setDuedate(new Date(tCalDue.getTimeInMillis()));
								if (isBool) {
									mgr_Database.updateNoteWithNoteData(tNote2);
									isBool = false;
								} else {
									mgr_Database.insertNoteWithNoteDataRepeat(tNote2, text, null);
								}
								
								// For example, due Jan 1, interval 3 days, now Jan 8: Jan 1
								// updates the row, Jan 4 and Jan 7 are inserted, and Jan 10
								// becomes the new note with an alarm.
								tCalDue.set(Calendar.DATE, tCalDue.get(Calendar.DATE)+(repeatcount*1));
							}
							tNote.setDuedate(new Date(tCalDue.getTimeInMillis()));
							mgr_Database.insertNoteWithNoteDataRepeat(tNote, text, null);
							setAlarmReg(tNote);
						} else if (repeatunit == 1) {
							while (tCalDue.getTimeInMillis() < tCalNow.getTimeInMillis()) {
								tNote2.setDuedate(new Date(tCalDue.getTimeInMillis()));
								if (isBool) {
									mgr_Database.updateNoteWithNoteData(tNote2);
									isBool = false;
								} else {
									mgr_Database.insertNoteWithNoteDataRepeat(tNote2, text, null);
								}
								
								tCalDue.set(Calendar.DATE, tCalDue.get(Calendar.DATE)+(repeatcount*7));
							}
							tNote.setDuedate(new Date(tCalDue.getTimeInMillis()));
							mgr_Database.insertNoteWithNoteDataRepeat(tNote, text, null);
							setAlarmReg(tNote);
						} else if (repeatunit == 2) {
							int day = tCalDue.get(Calendar.DATE);
							while (tCalDue.getTimeInMillis() < tCalNow.getTimeInMillis()) {
								tNote2.setDuedate(new Date(tCalDue.getTimeInMillis()));
								if (isBool) {
									mgr_Database.updateNoteWithNoteData(tNote2);
									isBool = false;
								} else {
									mgr_Database.insertNoteWithNoteDataRepeat(tNote2, text, null);
								}
								
								// The day is set to 1 before adding months so that a lenient
								// Calendar cannot roll into the following month. Months too short
								// for the day are skipped; for example, from Jan 31 monthly,
								// February (28 days) is skipped and Mar 31 follows.
								tCalDue.set(Calendar.DATE, 1);
								tCalDue.set(Calendar.MONTH, tCalDue.get(Calendar.MONTH)+(repeatcount*1));
								while (tCalDue.getActualMaximum(Calendar.DATE) < day) {
									tCalDue.set(Calendar.MONTH, tCalDue.get(Calendar.MONTH)+(repeatcount*1));
								}
								tCalDue.set(Calendar.DATE, day);
							}
							
							tNote.setDuedate(new Date(tCalDue.getTimeInMillis()));
							mgr_Database.insertNoteWithNoteDataRepeat(tNote, text, null);
							setAlarmReg(tNote);
						} else if (repeatunit == 3) {
							int day = tCalDue.get(Calendar.DATE);
							while (tCalDue.getTimeInMillis() < tCalNow.getTimeInMillis()) {
								tNote2.setDuedate(new Date(tCalDue.getTimeInMillis()));
								if (isBool) {
									mgr_Database.updateNoteWithNoteData(tNote2);
									isBool = false;
								} else {
									mgr_Database.insertNoteWithNoteDataRepeat(tNote2, text, null);
								}
								
								// Yearly repeats skip years in which the original day does not
								// fit, using the same loop as the anniversaries.
								tCalDue.set(Calendar.YEAR, tCalDue.get(Calendar.YEAR)+(repeatcount*1));
								while (day != tCalDue.get(Calendar.DATE)) {
									tCalDue.set(Calendar.YEAR, tCalDue.get(Calendar.YEAR)+(repeatcount*1));
									tCalDue.set(Calendar.DATE, day);
								}
							}
							
							tNote.setDuedate(new Date(tCalDue.getTimeInMillis()));
							mgr_Database.insertNoteWithNoteDataRepeat(tNote, text, null);
							setAlarmReg(tNote);
						}
					} else {
						// Indexed by DAY_OF_WEEK - 1, so index 0 is Sunday and holds
						// isRepeatdayofweek6, index 1 (Monday) holds isRepeatdayofweek0, and so
						// on.
						boolean isWeek[] = {
								tNote.isRepeatdayofweek6(),
								tNote.isRepeatdayofweek0(),
								tNote.isRepeatdayofweek1(),
								tNote.isRepeatdayofweek2(),
								tNote.isRepeatdayofweek3(),
								tNote.isRepeatdayofweek4(),
								tNote.isRepeatdayofweek5(),
						};
						// In weekday mode the stored row is updated once, before any copies are
						// made.
						mgr_Database.updateNoteWithNoteData(tNote2);
						
						int count = 0;
						while (tCalDue.getTimeInMillis() < tCalNow.getTimeInMillis()) {
							int week = tCalDue.get(Calendar.DAY_OF_WEEK) - 1;
							// count != 0 skips the starting day, which is already stored as the
							// updated row.
							if (isWeek[week] && count != 0) {
								tNote2.setDuedate(new Date(tCalDue.getTimeInMillis()));
								mgr_Database.insertNoteWithNoteDataRepeat(tNote2, text, null);
							}
							tCalDue.set(Calendar.DATE, tCalDue.get(Calendar.DATE)+1);
							count++;
						}
						// Finds the first enabled weekday from the current position on and inserts
						// it as the next note with its alarm.
						while (true) {
							int week = tCalDue.get(Calendar.DAY_OF_WEEK) - 1;
							if (isWeek[week] && count != 0) {
								tNote.setDuedate(new Date(tCalDue.getTimeInMillis()));
								mgr_Database.insertNoteWithNoteDataRepeat(tNote, text, null);
								setAlarmReg(tNote);
								break;
							}
							tCalDue.set(Calendar.DATE, tCalDue.get(Calendar.DATE)+1);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sets the alarm for one note, replacing any earlier one. The PendingIntent's request code is
	 * the note idx, so the cancel and the later set address the same alarm.
	 */
	public void setAlarmReg(t_Note mNoteData) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent("com.privorio.awesomenote.comm.alarmreceiver");
        // Extras do not take part in PendingIntent matching, so this extra-less intent still
        // matches the alarm set below with an idx extra.
        PendingIntent pIntent = PendingIntent.getBroadcast(mContext, mNoteData.getIdx(), alarmIntent, 0);
        alarmManager.cancel(pIntent);
		
		Date regDate = mNoteData.getRegdate();
		long alarmTime = 0;
		
		// For type 1 the base time is the due date. Other types use duedate2 minus alarmvalcount
		// days. If the base time has already passed, the method returns without setting an alarm.
		if (mNoteData.getNotetype() == 1) {
			Date timeDate = mNoteData.getDuedate();
	        alarmTime = timeDate.getTime();
	        
	        if (timeDate.getTime() < (new Date()).getTime()) {
	        	return;
	        }
		} else {
			Calendar tempCal2 = Calendar.getInstance();
			tempCal2.setTime(mNoteData.getDuedate2());
			tempCal2.set(Calendar.DATE, tempCal2.get(Calendar.DATE)-mNoteData.getAlarmvalcount());
			alarmTime = tempCal2.getTimeInMillis();
			
			if (tempCal2.getTime().getTime() < (new Date()).getTime()) {
				return;
			}
		}
		
	    // For type 1 the alarm is moved earlier by alarmvalcount minutes (unit 1), hours (unit 2)
	    // or days (unit 3); for example, due 10:00 with unit 2 and count 1 rings at 09:00. The
	    // alarm is only set if that time is still in the future.
	    if (mNoteData.isAlarm()) {
	        if (mNoteData.getNotetype() == 1) {
		        if (mNoteData.getAlarmvalunit() == 1) {
		        	alarmTime -= (1000L*60*mNoteData.getAlarmvalcount());
		        } else if (mNoteData.getAlarmvalunit() == 2) {
		        	alarmTime -= (1000L*60*60*mNoteData.getAlarmvalcount());
		        } else if (mNoteData.getAlarmvalunit() == 3) {
		        	alarmTime -= (1000L*60*60*24*mNoteData.getAlarmvalcount());
		        }
	        }
	        
	        if (alarmTime >= (new Date()).getTime()) {
	            AlarmManager alarmManagerSet = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		        Intent intent = new Intent("com.privorio.awesomenote.comm.alarmreceiver");
		        intent.putExtra("idx", mNoteData.getIdx());
		        pIntent = PendingIntent.getBroadcast(mContext, mNoteData.getIdx(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManagerSet.set(AlarmManager.RTC_WAKEUP, alarmTime, pIntent);
		    }
        }
	}
	
	
	
	@Override
	protected void _procMessage(Message msg) {
		switch (msg.what) {
		
			case STATE_SHOW_INTRO:
				// Data loading is posted 100 ms later rather than run inline, so this message
				// returns and the intro view can be drawn first.
				mViewIntro = new v_Intro(mContext);
				mRootLayout.addView(mViewIntro);
				sendEmptyMessageDelayed(STATE_INIT_DATA, 100);
				break;
				
			case STATE_INIT_DATA:
				// The folder list is loaded before the panels are constructed.
				mgr_Popup.init(mContext);
				initGlobal();
				
				G.App.setMFolderList(mgr_Database.getAllNoteFolderList()); // 노트폴더 리스트를 가져 옴
				
				// 다른 폼들을 초기화 합니다.
				mV_Main = new v_Main(mContext);
				mV_Side = new v_Side(mContext);
				mV_QuickMemo = new v_QuickMemo(mContext);
				mV_Note = new v_Note(mContext);
				mV_NoteKeyboard = new v_Note_Keyboard(mContext);
				mV_QuickMemo.setVisibility(View.GONE);
				
				w_NoteList v_noteList = (w_NoteList) mV_Side.findViewById(R.id.w_note_list);
				
				v_noteList.DataSet(18);
				
				w_Recent v_wRecent = (w_Recent) getMainView().findViewById(R.id.w_recent);
				v_wRecent.updateRecentList();
				
				// Broadcasts the sync start action once the data is loaded.
				sendBroadcast(new Intent("com.privorio.awesomenote.syncstart"));
				
				sendEmptyMessage(STATE_START_MAIN);
				break;
				
			case STATE_START_MAIN:
				// Replaces the intro with the panels. The add order sets the stacking, with later
				// views on top: main, side, note, quick memo, keyboard, then the drag dispatcher
				// and the touch blocker.
				mRootLayout.removeAllViews();
				
				try {
					mRootLayout.addView(mV_Main);
					mRootLayout.addView(mV_Side);
					mRootLayout.addView(mV_Note);
					mRootLayout.addView(mV_QuickMemo);
					mRootLayout.addView(mV_NoteKeyboard);
				} catch (Exception e) {
					// addView throws if a panel still has a parent. In that case every panel is
					// detached and the whole startup runs again from the intro.
					try {
						((ViewGroup) mV_Main.getParent()).removeView(mV_Main);
						((ViewGroup) mV_Side.getParent()).removeView(mV_Side);
						((ViewGroup) mV_Note.getParent()).removeView(mV_Note);
						((ViewGroup) mV_QuickMemo.getParent()).removeView(mV_QuickMemo);
						((ViewGroup) mV_NoteKeyboard.getParent()).removeView(mV_NoteKeyboard);
					} catch (Exception e2) { }
					sendEmptyMessage(STATE_SHOW_INTRO);
					break;
				}
				
				// Full-screen view that receives all drag events. The colour 0xFFFFFF has zero
				// alpha, so it is invisible.
				View tDragDispatchView = new View(mContext);
				tDragDispatchView.setBackgroundColor(0xFFFFFF);
				tDragDispatchView.setOnDragListener(new View.OnDragListener() {
					@Override
					public boolean onDrag(View v, DragEvent event) {
						boolean ret2 = false;
						
						// Returning false from ACTION_DRAG_STARTED stops this view from getting
						// the rest of the drag. Drags are ignored while the note panel is in state
						// 0 or 1, while the list is in edit mode, or when no list drag is running.
						if (mV_Note.getState() == 0 || mV_Note.getState() == 1) {
							return ret2;
						}
						if (w_NoteList.mIsListEdit) {
							return ret2;
						}
						if (!w_NoteList.mIsDrag) {
							return ret2;
						}
						
						float tPointX = 0f;
						float tPointY = 0f;
						try {
							if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
								DragDelete.setVisibility(View.VISIBLE);
								View tView = mV_Side.findViewById(R.id.btn_arrow_bg_sort);
								if (tView != null) {
									try {
										int[] tIntArr = new int[2];
										tView.getLocationOnScreen(tIntArr);
										tPointX = tIntArr[0];
										tPointY = tIntArr[1];
										
										// DragDelete is placed relative to the sort button, 145 px
										// left of it and 160 px above it.
										tPointX += -5;
										tPointY += -120;
										
										tPointX += -140;
										tPointY += -40;
									} catch (Exception e) {
										tPointY = 0f;
										tPointX = tPointY;
									}
								}
								
								DragDelete.setX(tPointX);
								DragDelete.setY(tPointY);
								
								// Every calendar cell gets mCalItemDL so that notes can be dropped
								// on a day.
								for (int i = 0; i < w_Calendar.thisCalView.mViewCont.length; i++) {
									for (int j = 0; j < w_Calendar.thisCalView.mViewCont[i].length; j++) {
										w_Calendar.thisCalView.mViewCont[i][j].setOnDragListener(mCalItemDL);
									}
								}
								
								// In side states 1, 2, 3 and 5, the calendar root is moved into
								// the main view for the duration of the drag, at the margins from
								// mPos_xx and mPos_yy, and removed again on ACTION_DRAG_ENDED.
								int tStates = mV_Side.getState();
								if (tStates == 1 || tStates == 2 || tStates == 3 || tStates == 5) {
									mV_Main.addView(w_Calendar.thisCalView.mRootLayout);
									RelativeLayout.LayoutParams RLP = (RelativeLayout.LayoutParams) w_Calendar.thisCalView.mRootLayout.getLayoutParams();
									RLP.topMargin = mPos_yy[mV_Side.getState()];
									RLP.leftMargin = mPos_xx[isLandscape()? 0 : 1][mV_Side.getState()];
									w_Calendar.thisCalView.mRootLayout.setLayoutParams(RLP);
								}
							} else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
								if (!mIsOnDelete) {
									DragDelete.setVisibility(View.GONE);
								}
								mIsOnDelete = false;
								
								int tStates = mV_Side.getState();
								if (tStates == 1 || tStates == 2 || tStates == 3 || tStates == 5) {
									mV_Main.removeView(w_Calendar.thisCalView.mRootLayout);
								}
								w_Calendar.thisCalView.mBox_CalDrag.setVisibility(View.GONE);
								w_NoteList.mIsDrag = false;
							}
							
							// Each event except ACTION_DRAG_ENDED is offered to the calendar, then
							// the main panel, then the side panel; the first one that returns true
							// stops the chain.
							if (event.getAction() != DragEvent.ACTION_DRAG_ENDED) {
								ret2 = w_Calendar.thisCalView.dispatchDragEvent(event);
								if (!ret2) {
									ret2 = mV_Main.dispatchDragEvent(event);
								}
								if (!ret2) {
									ret2 = mV_Side.dispatchDragEvent(event);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				});
				mRootLayout.addView(tDragDispatchView, C.VIEWGROUP_LAYOUTPARAMS);
				
				mPopupClickView = new View(mContext);
				mPopupClickView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				mPopupClickView.setVisibility(View.GONE);
				mRootLayout.addView(mPopupClickView, C.VIEWGROUP_LAYOUTPARAMS);
				
				// The drop target is 220 x 120 with an 80 x 80 icon in its bottom-right corner,
				// added to the side panel.
				DragDelete = new LinearLayout(mContext);
				((LinearLayout) DragDelete).setGravity(Gravity.BOTTOM | Gravity.RIGHT);
				
				View topOfbottomView = new View(mContext);
				topOfbottomView.setBackgroundResource(R.drawable.drag_delete);
				((LinearLayout) DragDelete).addView(topOfbottomView, new ViewGroup.LayoutParams(80, 80));
				mV_Side.addView(DragDelete, new ViewGroup.LayoutParams(220, 120));
				DragDelete.setVisibility(View.GONE);
				DragDelete.setOnDragListener(mDeleteDL);
				
				mV_Side.changeState(v_Side.Action.STATE_CHANGE_LAYOUT);
				updateAllViews();
				
				// Password views go into this layer; onPause and returnHan clear it.
				mPopupBase = new LinearLayout(this);
				addContentView(mPopupBase, C.VIEWGROUP_LAYOUTPARAMS);
				
				// A start password is asked for as soon as the panels are attached.
				if (G.Config.getmData().isPassword
				&& G.Config.getmData().useStartPassword) {
					showPass(PASS_STATUS_PASSCHECK, -1, null);
				}
				mIsPassInit = true;
				
				// With a password pending, the widget message waits in mPassIntentMessage until
				// returnHan accepts the password; otherwise it is sent now.
				if (mIntentMessage != null) {
					mPassIntentMessage = null;
					if (G.Config.getmData().isPassword
					&& G.Config.getmData().useStartPassword) {
						mPassIntentMessage = mIntentMessage;
					} else {
						mIntentMessage.sendToTarget();
					}
				} else {
					// Without a widget message, the help overlay appears on the first launch only.
					SharedPreferences tPF = getSharedPreferences("aNote_Pref", MODE_PRIVATE);
					boolean isFirst = tPF.getBoolean("startHelpBoolean", true);
					if (isFirst) {
						tPF.edit().putBoolean("startHelpBoolean", false).apply();
						startHelpShow();
					}
				}
				mIsStart = false;
				
				setViewResize(false);
				
				mIsLoadingComplete = true;
				break;
				
				case STATE_EXIT:
					exitApp();
					
					break;
				
				case STATE_RESET_NOTELIST_DATA:
					w_NoteList noteList = (w_NoteList) getSideView().findViewById(R.id.w_note_list);
					noteList.DataSet(19);

					break;
					
				// Rebuilds the open popup for the new layout. SELECT_NEW_NOTE from a calendar long
				// press is re-anchored on that cell, settings popups reopen on the note's matching
				// section, attachments are re-shown and others are updated. Any popup held in
				// mPopup is then dismissed and shown again.
				case STATE_POPUP_RELOAD:
					if (mgr_Popup.isShowing()) {
						if (mgr_Popup.getPopupType() == mgr_Popup.POPUP_TYPE.SELECT_NEW_NOTE
						&& mgr_Popup.getPopup().getItem1() == 2) {
							mgr_Popup.closePopup();
							View tView = w_Calendar.thisCalView.mViewCont2[w_Calendar.LongClickSelX][w_Calendar.LongClickSelY];
							((a_AwesomeNote) mContext).mGlobal.mOutsideNewNote = true;
							mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_NEW_NOTE, tView, new Integer(2));
						} else if (mgr_Popup.getPopupType() == mgr_Popup.POPUP_TYPE.SELECT_TODO_SETTING
						|| mgr_Popup.getPopupType() == mgr_Popup.POPUP_TYPE.SELECT_ANNIVERSARY
						|| mgr_Popup.getPopupType() == mgr_Popup.POPUP_TYPE.SELECT_DIARY_NOTE_SETTING) {
							if (mgr_Popup.getPopupType() == mgr_Popup.POPUP_TYPE.SELECT_TODO_SETTING) {
								boolean isShowing = mgr_Popup.getPopup().getIsLowPopupShowing();
								mgr_Popup.closePopup();
								mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_TODO_SETTING, getNoteView().mNote_Todo, null);
							} else if (mgr_Popup.getPopupType() == mgr_Popup.POPUP_TYPE.SELECT_ANNIVERSARY) {
								boolean isShowing = mgr_Popup.getPopup().getIsLowPopupShowing();
								mgr_Popup.closePopup();
								mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_ANNIVERSARY, getNoteView().mNote_Anniversary, null);
							} else if (mgr_Popup.getPopupType() == mgr_Popup.POPUP_TYPE.SELECT_DIARY_NOTE_SETTING) {
								boolean isShowing = mgr_Popup.getPopup().getIsLowPopupShowing();
								mgr_Popup.closePopup();
								mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_DIARY_NOTE_SETTING, getNoteView().mNote_Diary, null);
							}
							mgr_Popup.updatePopup();
						} else if (mgr_Popup.getPopupType() == mgr_Popup.POPUP_TYPE.SELECT_ATTACHMENT) {
							mgr_Popup.show();
						} else {
							mgr_Popup.updatePopup();
						}
					}
					if(mPopup != null){
						if (mPopup.isShowing()) {
							mPopup.dismiss();
							mPopup.show();
						}
					}
					break;
					
				default:
					break;
		}
	}
	
	/**
	 * Shows the help overlay: the side panel enters its help state, and the note panel goes to
	 * state 4. The overlay gets id 99999999 so that startHelpLend, onKeyDown and
	 * dispatchTouchEvent can find it; any touch on it removes it.
	 */
	public void startHelpShow() {
		try {
			mV_Side.changeState(v_Side.Action.STATE_HELP_INIT);
			mV_Note.setState(4);
		} catch (Exception e) { }
		
		View helpView = View.inflate(mContext, R.layout.start_help, null);

		TextView tvHelp = (TextView) helpView.findViewById(R.id.helptxt5);
		String tStr = getString(R.string._32_03)+" ";

		tStr += (getString(R.string._31_09)+"/");
		tStr += (getString(R.string._38_04));
		tvHelp.setText(tStr);
		
		helpView.setId(99999999);
		
		helpView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					v.setVisibility(View.GONE);
					mRootLayout.removeView(v);
				} catch (Exception e) { }
				
				return true;
			}
		});
		mRootLayout.addView(helpView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * After a rotation, a help overlay that is still showing is replaced by a freshly inflated
	 * one, so it uses the layout for the new orientation.
	 */
	public void startHelpLend() {
		View tView = mRootLayout.findViewById(99999999);
		if (tView != null) {
			mRootLayout.removeView(tView);
			
			tView = View.inflate(mContext, R.layout.start_help, null);

			TextView tvHelp = (TextView) tView.findViewById(R.id.helptxt5);
			String tStr = getString(R.string._32_03)+" ";

			tStr += (getString(R.string._31_09)+"/");
			tStr += (getString(R.string._38_04));
			tvHelp.setText(tStr);
			
			tView.setId(99999999);
			
			tView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						v.setVisibility(View.GONE);
						mRootLayout.removeView(v);
					} catch (Exception e) { }
					return true;
				}
			});
			
			mRootLayout.addView(tView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
	
	// 두 시각 사이에 있는 이벤트 인스턴스 개수
	private int getNowCount(int eid, long startMillis, long endMillis) {
        // Counts the rows the instances URI returns for event eid between startMillis + 1 and
        // endMillis - 1, appended as path segments; 0 on any error. The "this and later" handlers
        // use it as the number of occurrences kept.
        int ret = 0;

        Cursor c = null;
        try {
            Uri.Builder builder = C.URI_CALENDAR_INSTANCES.buildUpon();
            ContentUris.appendId(builder, startMillis + 1);
            ContentUris.appendId(builder, endMillis - 1);

            String select = "event_id = " + eid;
            c = mContext.getContentResolver().query(builder.build(), null, select, null, null);

            if (c != null && c.moveToFirst() && !c.isAfterLast()) {
                do {
                	ret++;
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return ret;
    }
	
	/**
	 * Looks at instances of event eid within 60 days before and after date. Once the row with id
	 * iid is found, it returns the begin and end of the row after it when isNext is true, or of
	 * the row before it otherwise. That is {0, 0} if the match is the first row, and the last
	 * row's values if iid is not found.
	 */
	private long[] getNextIns(int iid, int eid, Date date, boolean isNext) {
		long[] ret = new long[2];
		long[] tRet = new long[2];
		boolean isbool = false;
		
        Cursor c = null;
        try {
            Uri.Builder builder = C.URI_CALENDAR_INSTANCES.buildUpon();
            long now = date.getTime();
            ContentUris.appendId(builder, now - DateUtils.DAY_IN_MILLIS * 60);
            ContentUris.appendId(builder, now + DateUtils.DAY_IN_MILLIS * 60);

            String select = "event_id = " + eid;
            c = mContext.getContentResolver().query(builder.build(), null, select, null, null);
            
            if (c != null && c.moveToFirst() && !c.isAfterLast()) {
                do {
                	int _id = c.getInt(c.getColumnIndex("_id"));
                	try {
						tRet[0] = ret[0];
						ret[0] = c.getLong(c.getColumnIndex("begin"));
					} catch (Exception e) {
						ret[0] = 0;
						tRet[0] = 0;
					}
                	try {
						tRet[1] = ret[1];
						ret[1] = c.getLong(c.getColumnIndex("end"));
					} catch (Exception e) {
						ret[1] = 0;
						tRet[1] = 0;
					}
                	
                	// With isNext true, the match only sets isbool, so the next pass reads the
                	// following row and then stops.
                	if (isbool) {
                		break;
                	}
                	
                	if (_id == iid) {
                		if (!isNext) {
                			ret[0] = tRet[0];
                			ret[1] = tRet[1];
                			break;
                		} else {
                			isbool = true;
                		}
                	}
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        	ret[0] = 0;
        	ret[1] = 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
		return ret;
	}
	
	/**
	 * Returns the series start stored in the Events table for id idx, or 0 when there is no row or
	 * the query fails; callers treat 0 as "use the in-memory start".
	 */
	private long getdtStart(int idx) {
		long dtStart = 0;
        Cursor c = null;
        
        try {
            c = mContext.getContentResolver().query(
            				C.URI_EVENTS,
            				null,
            				"_id = " + idx,
            				null,
            				null);
			if (c != null && c.moveToFirst() && !c.isAfterLast()) {
            	dtStart = c.getLong(c.getColumnIndex("dtstart"));
			}
        } catch (Exception e) {
        	dtStart = 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
		
		return dtStart;
	}
	
	/**
	 * Same lookup for the stored dtend, with 0 as the failure value.
	 */
	private long getdtEnd(int idx) {
		long dtEnd = 0;

        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(
            		C.URI_EVENTS,
            		null,
            		"_id = " + idx,
            		null,
            		null);
            
			if (c != null && c.moveToFirst() && !c.isAfterLast()) {
            	dtEnd = c.getLong(c.getColumnIndex("dtend"));
			}
        } catch (Exception e) {
        	dtEnd = 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
		return dtEnd;
	}
	
	/**
	 * Attaches an image path to the open note. A value containing http that does not start with it
	 * is resolved through the content resolver's DATA column. A path starting with http or https
	 * is downloaded by RetriveFacebookTask behind a progress dialog, and this method returns
	 * early. Local files are measured with inJustDecodeBounds, re-encoded, saved and attached. Any
	 * exception shows a toast.
	 */
	public void AttachImage(String retStr) {
		try {
			if (retStr == null) return;
			int tWidth = 0;
			int tHeight = 0;
			Bitmap selPhoto = null;
			
			if (retStr.toString().indexOf("http://") >= 0 || retStr.toString().indexOf("https://") >= 0) {
				Cursor c = null;
				if (retStr.toString().indexOf("http://") != 0 && retStr.toString().indexOf("https://") != 0) {
					c = getContentResolver().query(Uri.parse(retStr), null, null, null, null);
					c.moveToNext();
					retStr = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				if (retStr.indexOf("http://") == 0 || retStr.indexOf("https://") == 0) {
					proDial = ProgressDialog.show(mContext, "", mContext.getString(R.string._110_01), true);
			        new RetriveFacebookTask().execute(retStr);
			        return;
		        }
				
				try {
					tWidth = c.getInt(c.getColumnIndex(MediaStore.Images.Media.WIDTH));
					tHeight = c.getInt(c.getColumnIndex(MediaStore.Images.Media.HEIGHT));
				} catch (Exception e) {
					tWidth = 0;
					tHeight = 0;
				}
				try {
					Uri temp = Uri.fromFile(new File(retStr));
					c.close();
				} catch (Exception e) { }
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(retStr, options);
				
				tWidth = options.outWidth;
				tHeight = options.outHeight;
			}
			
			selPhoto = util.reQuality(retStr, tWidth, tHeight, G.Config.getmData().imageQuality);
			
			// The JPEG quality follows the imageQuality setting: 0 gives 60, 1 gives 70, and any
			// other value gives 80.
			int Quality = 100;
			if (G.Config.getmData().imageQuality == 0) {
				Quality = 60;
			} else if (G.Config.getmData().imageQuality == 1) {
				Quality = 70;
			} else {
				Quality = 80;
			}
			
			// Each saved image gets a unique name of the form img_<current millis>.jpg, stored in
			// G.mImageFileName, which the note panel then reads.
			G.mImageFileName = "img_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		
			File fileCacheItem = new File(C.IMAGEFOLDER + G.mImageFileName);
			OutputStream out = null;

			File dir = new File(C.IMAGEFOLDER);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			selPhoto.compress(Bitmap.CompressFormat.JPEG, Quality, out);
			out.close();
			
			mV_Note.addImageView(G.mImageFileName, false);
		} catch (Exception e) {
			String tStr = "";
			tStr += mContext.getString(R.string._113_01);
			tStr += "\n";
			tStr += mContext.getString(R.string._113_02);
			Toast tost = Toast.makeText(mContext, tStr, Toast.LENGTH_SHORT);
			tost.setGravity(Gravity.CENTER, 0, 0);
			tost.show();
			
			e.printStackTrace();
		}
	}
	
	@Override
	protected void _onConfigurationChanged() {
		// In side states 1, 2, 3 and 5, the calendar is marked for a relayout.
		if (mV_Side != null) {
			int SideState = mV_Side.getState();
			switch (SideState) {
				case 1:
				case 2:
				case 3:
				case 5:
					w_Calendar.mIsLend = true;
					break;
				default:
					break;
			}
		}
		
		startHelpLend();
		
		if (mV_Side != null) {
			mV_Side.changeState(v_Side.Action.STATE_CHANGE_LAYOUT);
		}
		
		updateAllViews();
		
		if (getMainView() != null) {
			w_FolderList folderList = (w_FolderList) getMainView().findViewById(R.id.folder_list_items);
			folderList._onUpdate2();
		}
		
		// The list reset and the popup reload are delayed, 500 ms and 300 ms, so they run after
		// the relayout started here.
		if (w_NoteList.mListViewType == 0 
		|| w_NoteList.mListViewType == 5) {
			sendEmptyMessageDelayed(a_AwesomeNote.STATE_RESET_NOTELIST_DATA, 500);
		}
		
		sendEmptyMessageDelayed(STATE_POPUP_RELOAD, 300);
		
		if (getNoteView() != null) {
			getNoteView()._onConfigurationChanged();
		}
		
		if (mDeletePopup != null && mDeletePopup.isShowing()) {
			mDeletePopup.onRePosition();
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				if (mIsSettingsDD) {
					ret = true;
					break;
				}
				
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (mIsShowQuickMemo) {
						hideQuickMemo();
						ret = true;
						break;
					}
					if (w_NoteList.mIsListEdit) {
						w_NoteList noteList = (w_NoteList) getSideView().findViewById(R.id.w_note_list);
						noteList.listeditOnOff(false);
						ret = true;
						break;
					}
					
					if (mgr_Popup.isShowing()) {
						mgr_Popup.closePopup();
						ret = true;
						break;
					}
					
					if (mV_Note != null && mV_Note.getState() != 4) {
						if(mV_Note.getState() == 0) {
							getNoteView().setState(1);
						} else {
							mV_Note.hideNote();
						}
						ret = true;
						break;
					}
					
					View tView = mRootLayout.findViewById(99999999);
					if (tView != null) {
						tView.setVisibility(View.GONE);
						mRootLayout.removeView(tView);
						ret = true;
						break;
					}
				}
			// A back press that none of the checks consumed falls through here and goes to the
			// default handling.
			default:
				ret = false;
				try {
					ret = super.onKeyDown(keyCode, event);
				} catch (Exception e) { }
				break;
		}
		return ret;
	}
	
	/**
	 * Clears focus from whatever view has it in the side panel's activity, then hides the
	 * keyboard; with no focused view the exception is swallowed.
	 */
	public static void aNoteHideKeyPad(Context cont) {
		try {
			View v = mV_Side.mContext.getCurrentFocus();	
			v.clearFocus();

			util.hideKeyboard(cont, v);
		} catch (Exception e) { }
	}
	
	/**
	 * Saves the drawing and text memos before hiding the quick memo, then returns the window to
	 * ADJUST_PAN.
	 */
	public void hideQuickMemo() {
		if(mV_QuickMemo == null)
			return;
		
		mIshideQuickMemoLand = mV_QuickMemo.isLandscape();
		if (mV_QuickMemo.getVisibility() == View.VISIBLE) {
			mV_QuickMemo.saveDrawingMemoToFile();
			mV_QuickMemo.saveTextMemo();
			
			try {
				util.hideKeyboard(mContext, v_QuickMemo.mETxte_TextMemo);
			} catch (Exception e) { }
			
			mV_QuickMemo.setVisibility(View.INVISIBLE);
			
			// closePopup is posted rather than called, so it runs after the current message has
			// been handled.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mgr_Popup.closePopup();
				}
			}.sendEmptyMessage(0);
		}
		mIsShowQuickMemo = false;
		mIsFirstShowQuickMemo = true;
		setViewResize(mIsShowQuickMemo);
	}
	
	/**
	 * Redoes the memo layout if the orientation changed since it was hidden, and switches the
	 * window to ADJUST_RESIZE while the memo is open.
	 */
	public static void showQuickMemo() {
		if(mV_QuickMemo == null) {
			return;
		}
		
		mV_QuickMemo.clearHistory();
		
		if (mIshideQuickMemoLand != mV_QuickMemo.isLandscape()) {
			mV_QuickMemo.lendInit();
		}
		mV_QuickMemo.setVisibility(View.VISIBLE);

        v_QuickMemo.mThisMemo = 0;
        mV_QuickMemo.sCanvas_show_init();
        
        mIsShowQuickMemo = true;
        setViewResize(mIsShowQuickMemo);
	}
	
	/**
	 * Only direct children of mRootLayout that are b_View instances are updated.
	 */
	public void updateAllViews() {
		for (int i = 0; i < mRootLayout.getChildCount(); i++) {
			if (mRootLayout.getChildAt(i) instanceof b_View) {
				((b_View) mRootLayout.getChildAt(i)).update();
			}
		}
	}
	
	public static void updateMainView() {
		mV_Main.update();
	}
	
	public static void updateSideView() {
		mV_Side.update();
	}
	
	public static v_Side getSideView() {
		return mV_Side;
	}
	
	public static v_Main getMainView() {
		return mV_Main;
	}
	
	public static v_Note getNoteView() {
		return mV_Note;
	}
	
	public static v_QuickMemo getQuickMemoView() {
		return mV_QuickMemo;
	}
	
	public static v_Note_Keyboard getNoteKeyboardView() {
		return mV_NoteKeyboard;
	}
	
	/**
	 * Returns 0 before the side panel exists.
	 */
	public static int getSideViewState() {
		int ret = 0;
		
		if (mV_Side != null) {
			ret = mV_Side.getState();
		}
		
		return ret;
	}
	
	/**
	 * Decodes the image behind a URI, using inSampleSize to shrink it; returns null on
	 * OutOfMemoryError or on any other failure.
	 */
	private Bitmap decodeFile(Uri imgUri, int sampleSize) {
    	Bitmap bitmap = null;
    	int i = 0;
    	Bitmap selPhoto = null;
    	try {
			AssetFileDescriptor afd = getContentResolver().openAssetFileDescriptor(imgUri, "r");
			BitmapFactory.Options option = new BitmapFactory.Options();
			try {
				option.inSampleSize = sampleSize;
				selPhoto = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, option);
			} catch (OutOfMemoryError e) {
				if (i != 0) {
					selPhoto.recycle();
				}
				return bitmap;
			}
			
		} catch (Exception e) { }
    	bitmap = selPhoto;
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request codes: 0 is the gallery pick, 1 re-encodes the image already written under
		// G.mImageFileName, 3 is drawing, 7 is the map, 1001 is the Google sign-in result and
		// 20008 is the other sync service's result.
		switch (requestCode) {
		
			case 0:
				if (data != null) {
					try {
						Uri imgUri = data.getData();
						String str="";
						int tWidth = 0;
						int tHeight = 0;
						Bitmap selPhoto = null;
						if (imgUri.toString().indexOf("file://") == 0) {
							str = URLDecoder.decode(imgUri.toString()).substring("file://".length());
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(str, options);
							
							tWidth = options.outWidth;
							tHeight = options.outHeight;
						} else {
							Cursor c = getContentResolver().query(imgUri, null, null, null, null);
							c.moveToNext();
							str = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
							
							if (str != null) {
								if (str.indexOf("http://") == 0 || str.indexOf("https://") == 0) {
									proDial = ProgressDialog.show(mContext, "", mContext.getString(R.string._110_01), true);
							        new RetriveFacebookTask().execute(str);
							        c.close();
							        break;
						        }
							}
							
							try {
								tWidth = c.getInt(c.getColumnIndex(MediaStore.Images.Media.WIDTH));
								tHeight = c.getInt(c.getColumnIndex(MediaStore.Images.Media.HEIGHT));
							} catch (Exception e) {
								tWidth = 0;
								tHeight = 0;
							}
							c.close();
							Uri temp = Uri.fromFile(new File(str));
						}
						
						selPhoto = util.reQuality(str, tWidth, tHeight, G.Config.getmData().imageQuality);
						
						int Quality = 100;
						if (G.Config.getmData().imageQuality == 0) {
							Quality = 60;
						} else if (G.Config.getmData().imageQuality == 1) {
							Quality = 70;
						} else {
							Quality = 80;
						}
						
						G.mImageFileName = "img_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
					
						File fileCacheItem = new File(C.IMAGEFOLDER + G.mImageFileName);
						OutputStream out = null;

						File dir = new File(C.IMAGEFOLDER);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						
						fileCacheItem.createNewFile();
						out = new FileOutputStream(fileCacheItem);
						selPhoto.compress(Bitmap.CompressFormat.JPEG, Quality, out);
						out.close();

						mV_Note.addImageView(G.mImageFileName, false);
					} catch (Exception e) {
						String tStr = "";
						tStr += mContext.getString(R.string._113_01);
						tStr += "\n";
						tStr += mContext.getString(R.string._113_02);
						Toast tost = Toast.makeText(mContext, tStr, Toast.LENGTH_SHORT);
						tost.setGravity(Gravity.CENTER, 0, 0);
						tost.show();
						
						e.printStackTrace();
					}
				}
				// The note panel returns to state 1 whether or not an image was attached.
				mV_Note.setState(1);
				break;
			
			case 1:
				try {
					File dir = new File(C.SDPath + "/aNote/aNote_Image/");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(C.IMAGEFOLDER + G.mImageFileName, options);

					Bitmap BitmapImage = util.reQuality(C.IMAGEFOLDER + G.mImageFileName, options.outWidth, options.outHeight, G.Config.getmData().imageQuality);

					int Quality = 100;
					if (G.Config.getmData().imageQuality == 0) {
						Quality = 60;
					} else if (G.Config.getmData().imageQuality == 1) {
						Quality = 70;
					} else {
						Quality = 80;
					}
					try {
						// When isPhotoSave is on, a copy also goes to SDPath/aNote/aNote_Image.
						// The file in C.IMAGEFOLDER is overwritten with the re-encoded version
						// either way.
						if (G.Config.getmData().isPhotoSave) {
							OutputStream outStream = new FileOutputStream(C.SDPath + "/aNote/aNote_Image/" + G.mImageFileName);
							BitmapImage.compress(Bitmap.CompressFormat.JPEG, Quality, outStream);
							outStream.close();
						}
						OutputStream outStream = new FileOutputStream(C.IMAGEFOLDER+ G.mImageFileName);
						BitmapImage.compress(Bitmap.CompressFormat.JPEG, Quality, outStream);
						outStream.close();
				    } 
				    catch (FileNotFoundException e) {
				    	e.printStackTrace();
				    } catch (Exception ex) {
				        ex.printStackTrace();
				    }		        
				    
				    
					// The media scan is requested for the file in C.IMAGEFOLDER.
					MediaScannerConnection.scanFile(mContext, new String[] { C.IMAGEFOLDER + G.mImageFileName }, null, null);
					mV_Note.addImageView(G.mImageFileName, false);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				mV_Note.setState(1);
				break;
			case 3:
				// RESULT_OK attaches the drawing saved under G.mImageFileName; otherwise the panel
				// only returns to state 1.
				if (resultCode == RESULT_OK)
					mV_Note.addDrawView(G.mImageFileName, false);
				else
					mV_Note.setState(1);
				break;
			case 7: { 
				if (resultCode == RESULT_OK) {
					mV_Note.setState(1);
				}
			}
				break;
			
			case 1001:
				// On success, the user's email is looked up. A non-empty email is added as a sync
				// user; if the returned index is not -1, the account name and refresh token are
				// stored on the application, SyncDefault becomes 2 and Drive sync starts.
				if(resultCode == Activity.RESULT_OK 
				&& data != null 
				&& data.getExtras() != null){
					String accountName = data.getStringExtra("authAccount");
					String refreshToken = data.getStringExtra("googleRefreshToken");
					
					if(accountName != null) {
						String userEmail = "";
						try {
							GoogleCredential credential = new GoogleCredential().setAccessToken(accountName);
							Userinfo tUserInfo = GoogleDriveOAuthActivity.getUserInfo(credential);
							userEmail = tUserInfo.getEmail();
						} catch (Exception e) {
							Toast.makeText(mContext, "Google Drive sign-in failed.", Toast.LENGTH_SHORT).show();
						}
					
						if (userEmail != null && !userEmail.equals("")) {
							mgr_Database2 tDb = new mgr_Database2(mContext);
							tDb.openDB();
							
							long useridx = tDb.addSyncUser(userEmail, 100);
							tDb.closeDB();
							
							if (useridx != -1) {
								((G) mContext.getApplicationContext()).setGoogleUserIdx((int) useridx);
								SharedPreferences tPF = mContext.getSharedPreferences("aNote_Pref", MODE_PRIVATE);
								
								((G)mContext.getApplicationContext()).setAccountName(accountName);
								((G)mContext.getApplicationContext()).setRefreshToken(refreshToken);
								
								tPF.edit().putInt("SyncDefault", 2).apply();
								
								try {
									mV_Main.startGoogleDriveSyncStart();
								} catch (Exception e) { }
							}
						}
					}
				}
				break;
				
//***************************************** Evernote 연동부분 ****************************************
				
				case 20008:
					// resultCode 9999 sets SyncDefault to 1 and starts sync through
					// startEvernoteSyncStart.
					if (resultCode == 9999) {
						try {
							mContext.getSharedPreferences("aNote_Pref", MODE_PRIVATE).edit().putInt("SyncDefault", 1).apply();
	
							a_AwesomeNote.getMainView().startEvernoteSyncStart();
						} catch (Exception e) { }
					}
					break;
					
				default:
					break;
		}
	}
	
	@Override
	protected void onResume() {
		// repeatInit runs on every resume, so repeating notes are rolled forward each time the app
		// comes back.
		G.isPause = false;
		try {
			mGlobal.onService(10200);
		} catch (Exception e) { }
		try {
			updateMainView();
		} catch (Exception e) { }
		
		try {
			repeatInit();
		} catch (Exception e) { }
		
		// Removes the black cover that onPause added.
		if (mIsIntroView) {
			mRootLayout.removeView(mViewPassBack);
		}
		mIsIntroView = false;
		
		if (mIsStartHelp) {
			startHelpShow();
		}
		mIsStartHelp = false;
		
		if (G.mCheckMapData) {
			mV_Note.addMapView(false);
			G.mCheckMapData = false;
		}
		
		// The start password is asked for again only after startup finished, when mPassRun has
		// fired, and when the return did not come from a picker this activity launched.
		if (mIsMapHome && mIsHome && mIsPassInit && G.Config.getmData().isPassword && G.Config.getmData().useStartPassword) {
			mIsHome = false;
			showPass(PASS_STATUS_PASSCHECK, -1, null);
		}
		
		// Folder data is reloaded through a separate "notebase" connection before the folder list
		// is redrawn.
		if (getMainView() != null) {
			mgr_Database2 db = new mgr_Database2(mContext, "notebase");
			db.openDB();
			G.App.setMFolderList(db.getAllNoteFolderList());
			db.closeDB();
			
			w_FolderList folderList = (w_FolderList) getMainView().findViewById(R.id.folder_list_items);
			folderList._onUpdate2();
		}
		
		mIsMapHome = true;
		// Before startup finishes there is nothing to refresh, so only the calendar selection is
		// cleared.
		if (!mIsStart) {
			try {
				aNoteRefresh(4, true);
			} catch (Exception e) { }
		} else {
			w_Calendar.selectViewNone(false);
		}
		
		if (mIsWidgetStart) {
			Intent intent = getIntent();
			if (intent != null) {
				int key = intent.getIntExtra("aNote_AppWidget_key", -1);
				mIntentMessage = mIntentHan.obtainMessage(key, intent);
			}
			
			// Once startup has finished, the message is sent now or held for the password;
			// earlier, STATE_START_MAIN dispatches it.
			if(!mIsStart) {
				mPassIntentMessage = null;
				if (G.Config.getmData().isPassword
				 && G.Config.getmData().useStartPassword) {
					mPassIntentMessage = mIntentMessage;
				} else {
					mIntentMessage.sendToTarget();
				}
			}
		} else {
			mIntentMessage = null;
		}
		mIsWidgetStart = false;
		
		try {
			mgr_Popup.onResume();
		} catch (Exception e) {}
		
		// a_emp.isBool toggles across resumes. When it was false it is only set to true; otherwise
		// an open event or folder settings popup makes a_emp start 250 ms later with the flag
		// cleared.
		if(!a_emp.isBool){
			a_emp.isBool = true;
		}else{
			try {
				if(mgr_Popup.isShowing()){
					if(mgr_Popup.getPopup() instanceof p_Note_Event_Settings
							|| mgr_Popup.getPopup() instanceof p_Note_FolderSettings ) {
						new Handler(){
							@Override
							public void handleMessage(Message msg) {
								a_emp.isBool = false;
								startActivity(new Intent(mContext, a_emp.class));
							}
						}.sendEmptyMessageDelayed(0, 250);
					}
				}
			} catch (Exception e) { e.printStackTrace();}
		}
		try {
			((G)getApplication()).setServiceRetHan(mV_Main.mSyncRetHan);
		} catch (Exception e) { }
		super.onResume();
	}

	/**
	 * True for 300 ms after showPass, during which dispatchTouchEvent consumes every touch.
	 */
	private boolean mIsShowPass = false;
	/**
	 * Shows the password step for status. PASSCHECK, FOLDER_PASSCHECK and PASS place a full
	 * s_Password view inside mPopupBase; PASSON_1, PASSON_2, PASSOFF and PASS_FOLDER open a
	 * p_Note_PassNote stored in mPopup. subString is an extra message resource, or -1 for none,
	 * and every entry reports to returnHan.
	 */
	public void showPass(int status, int subString, Handler retSHan) {
		util.hideKeyboard(mContext, mV_Side.findViewById(R.id.w_notelist_view_qnote_text));
		mIsShowPass = true;
		mRetSHan = retSHan;
		
		mPopupBase.removeAllViews();
		mPassStatus = status;
		switch (mPassStatus) {
			case PASS_STATUS_PASSCHECK:
				mPopupBase.addView(new s_Password(this, R.string._28_07, R.string._28_11, subString, returnHan, false, true),
						C.VIEWGROUP_LAYOUTPARAMS);
				break;
	
			case PASS_STATUS_PASSON_1:
				mPopup = new p_Note_PassNote(mContext, mPopupBase, R.string._28_06, R.string._28_08, subString, returnHan, true);
				mPopup.show();
				break;
	
			case PASS_STATUS_PASSON_2:
				mPopup = new p_Note_PassNote(mContext, mPopupBase, R.string._28_06, R.string._28_09, subString, returnHan, true);
				mPopup.show();
				break;
	
			case PASS_STATUS_PASSOFF:
				mPopup = new p_Note_PassNote(mContext, mPopupBase, R.string._28_07, R.string._28_11, subString, returnHan, true);
				mPopup.show();
				break;
	
			case PASS_STATUS_FOLDER_PASSCHECK:
				mPopupBase.addView(new s_Password(this, R.string._28_07, R.string._28_11, subString, returnHan, true, false),
						C.VIEWGROUP_LAYOUTPARAMS);
				break;
								
			case PASS_STATUS_PASS:	//패스워드 체크
				mPopupBase.addView(new s_Password(this, R.string._28_07, R.string._28_11, subString, returnHan, false, true),
						C.VIEWGROUP_LAYOUTPARAMS);
				break;
				
			case PASS_STATUS_PASS_FOLDER:	// 폴더
				mPopup = new p_Note_PassNote(mContext, mPopupBase, R.string._28_07, R.string._28_11, subString, returnHan, true);
				mPopup.show();
				break; 
				
			default:
				break;
		}
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mIsShowPass = false;
			}
		}.sendEmptyMessageDelayed(0, 300);
	}
	
	private Handler returnHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what == -1 is a cancel. Turning the password on or off puts the folder settings
			// switch back; cancelling the start or note password closes the activity; cancelling a
			// folder check only closes the view.
			if (msg.what == -1) {
				mPopupBase.removeAllViews();
				
				switch (mPassStatus) {
					
					case PASS_STATUS_PASSON_1:
					case PASS_STATUS_PASSON_2:
						p_Note_FolderSettings.mIsPassPrg = true;
						p_Note_FolderSettings.tSwitch1.setChecked(false);
						break;

					case PASS_STATUS_PASSOFF:
						p_Note_FolderSettings.mIsPassPrg = true;
						p_Note_FolderSettings.tSwitch1.setChecked(true);						
						break;
						
					case PASS_STATUS_PASSCHECK:
						finish();
						break;
					
					case PASS_STATUS_PASS:
						finish();
						break;
					
					case PASS_STATUS_FOLDER_PASSCHECK:
						mPopupBase.removeAllViews();
						break;
						
					default:
						break;
				}
			} else {
				// Otherwise msg.obj holds the entered text. A wrong entry shows the same step
				// again with the R.string._28_18 message, keeping mRetSHan.
				t_Config tConfig = G.Config.getmData();
				String pass = (String) msg.obj;
				
				switch (mPassStatus) {
					
					// A correct start password also releases a held widget message.
					case PASS_STATUS_PASSCHECK: {
							if (tConfig.password.equals(pass)) {
								mPopupBase.removeAllViews();
								if (mPassIntentMessage != null) {
									mPassIntentMessage.sendToTarget();
									mPassIntentMessage = null;
								}
							} else {
								showPass(PASS_STATUS_PASSCHECK, R.string._28_18, null);
							}
						}
						break;
					
					// Turning the password on takes two entries: the first is stored, and the
					// second must match it, otherwise the sequence restarts with the
					// R.string._28_17 message.
					case PASS_STATUS_PASSON_1:
						mPassword = pass;
						showPass(PASS_STATUS_PASSON_2, -1, mRetSHan);
						break;
	
					case PASS_STATUS_PASSON_2:
						if (mPassword.equals(pass)) {
							tConfig.isPassword = true;
							tConfig.password = mPassword;
							
							G.Config.saveConfigurationData(mContext);
							mPopupBase.removeAllViews();
							if (mRetSHan != null)
								mRetSHan.sendEmptyMessage(0);
						} else {
							showPass(PASS_STATUS_PASSON_1, R.string._28_17, mRetSHan);
						}
						break;
	
					case PASS_STATUS_PASSOFF:
						if (tConfig.password.equals(pass)) {
							mPopupBase.removeAllViews();
							if (mRetSHan != null)
								mRetSHan.sendEmptyMessage(0);
						} else {
							showPass(PASS_STATUS_PASSOFF, R.string._28_18, mRetSHan);
						}
						
						break;
						
					case PASS_STATUS_FOLDER_PASSCHECK:
						if (tConfig.password.equals(pass)) {
							mPopupBase.removeAllViews();
							w_FolderList folderList = (w_FolderList) getMainView().findViewById(R.id.folder_list_items);
							folderList.selectFolderItem();
						} else {
							showPass(PASS_STATUS_FOLDER_PASSCHECK, R.string._28_18, null);
						}
						break;						

					case PASS_STATUS_PASS:
						if (tConfig.password.equals(pass)) {
							mPopupBase.removeAllViews();
							if (mRetSHan != null)
								mRetSHan.sendEmptyMessage(0);
						} else {
							showPass(PASS_STATUS_PASS, R.string._28_18, mRetSHan);
						}
						break;
						
					case PASS_STATUS_PASS_FOLDER:
						if (tConfig.password.equals(pass)) {
							mPopupBase.removeAllViews();
							if (mRetSHan != null)
								mRetSHan.sendEmptyMessage(0);
						} else {
							showPass(PASS_STATUS_PASS_FOLDER, R.string._28_18, mRetSHan);
						}
						break;
						
					default:
						break;
				}
			}
		};
	};
	
	private boolean mIsNoteStateChange = false;
	/**
	 * Current X of the note and side panels during the slide animation; the ...Value fields hold
	 * the X where the animation started.
	 */
	public int mAnimationMoveNoteValue;
	public int mAnimationMoveSideValue;
	public int mAnimationNoteValue; // 백업용 넘겨받은값
	public boolean mEndAnimationNote = false;
	public boolean mEndAnimationSide = false;
	public int mAnimationSideValue;	// 백업용 넘겨받은값
	/**
	 * Steps taken in the current animation; the animation is forced to finish after more than 20.
	 */
	private int mAnimationCount = 0;
	/**
	 * Each message moves the side and note panels toward their target X by 1/5 of the
	 * start-to-target distance (1/8 in landscape) and posts itself again. A panel stops when
	 * within that many pixels of its target, where it is snapped. For example, from 0 to 500 in
	 * portrait the steps are 100 px, reaching 500 after five messages.
	 */
	private Handler mAnimationMove = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int isFrame = 5;
			if(isLandscape()){
				isFrame = 8;
			}
			if(mIsNoteStateChange){

				mAnimationCount++;
				
				long startTime = SystemClock.currentThreadTimeMillis();
				if (!mEndAnimationSide) {									// Side 애니메이션 끝났는가?
					if (mAnimationMoveSideValue > mV_Side.getSideStateX()) {
						mAnimationMoveSideValue -= ((mAnimationSideValue - mV_Side.getSideStateX()) / isFrame);
						mV_Side.getSideRootView().setX(mAnimationMoveSideValue);
					} else {
						mAnimationMoveSideValue += ((mV_Side.getSideStateX() - mAnimationSideValue) / isFrame);
						mV_Side.getSideRootView().setX(mAnimationMoveSideValue);
					}
					
					if (Math.abs(mAnimationMoveSideValue - mV_Side.getSideStateX()) < isFrame) {
						mEndAnimationSide = true;
						mV_Side.setRePositionSide();
					}
				}

				if (!mEndAnimationNote) {									// Note 애니메이션 끝났는가?
					if (mAnimationMoveNoteValue > mV_Note.getNoteStateX()) {
						mAnimationMoveNoteValue -= ((mAnimationNoteValue - mV_Note.getNoteStateX()) / isFrame);
						mV_Note.setNoteX(mAnimationMoveNoteValue);
					} else {
						mAnimationMoveNoteValue += ((mV_Note.getNoteStateX() - mAnimationNoteValue) / isFrame);
						mV_Note.setNoteX(mAnimationMoveNoteValue);
					}
					
					if (Math.abs(mAnimationMoveNoteValue - mV_Note.getNoteStateX()) < isFrame) {
						mEndAnimationNote = true;
						mV_Note.setRePositionNote();
					}
				}

				if (mEndAnimationNote && mEndAnimationSide) {
					mEndAnimationNote = false;
					mEndAnimationSide = false;
					mIsNoteStateChange = false;
				} else {
					// After more than 20 steps, both panels are snapped to their positions so that
					// the animation cannot run forever.
					if (mAnimationCount > 20) {
						mEndAnimationNote = false;
						mEndAnimationSide = false;
						mIsNoteStateChange = false;
						mV_Note.setRePositionNote();
						mV_Side.setRePositionSide();
					}

					mAnimationMove.sendEmptyMessage(0);
				}
			}
		}
	};
	
	private boolean mIsLongClickFlag = false;
	private Handler mOLCLHan = new Handler();
	/**
	 * Sets the long-click flag and replays a down event at the stored touch-down point;
	 * dispatchTouchEvent then passes events through until ACTION_UP clears the flag.
	 */
	private Runnable mOLCLTask = new Runnable() {
		
		@Override
		public void run() {
			mIsLongClickFlag = true;
			MotionEvent motion2 = MotionEvent.obtain(mTouchDownTime, mTouchDownTime, MotionEvent.ACTION_DOWN, mTouchDonwX, mTouchDonwY, MotionEvent.ACTION_UP);
			dispatchTouchEvent(motion2);
		}
	};
	
	@Override
	public void _onLongClick(MotionEvent e) {
	}
	
	/**
	 * Follows a scroll by moving the panels by the scroll distance, halved while the side panel is
	 * partly off screen. With a note open (states 1 to 3) the note moves and the side panel
	 * follows at a fixed offset behind it: 595 or 900 px in landscape, 455 px in portrait.
	 * Otherwise the side panel moves, and a pull of more than 100 px from its rest position
	 * changes its state. Always returns false.
	 */
	@Override
	public boolean _onGestureScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if(e1 != null){
			int noteState = mV_Note.getState();
			int moveDelta = 100;
			mDx = (int) distanceX;
			
			if (mV_Side.getSideX() < 0 || (mV_Side.getSideX() + mV_Side.getWidth()) > mDeviceWidth) {
				mDx = (int) (mDx * 0.5f);
			}
			
			if (noteState == 1 || noteState == 2 || noteState == 3) {
				int distacnce = (int) (mV_Note.getNoteStateX() - mV_Note.getNoteX());
				switch (e1.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						
						if (isLandscape()) {
							if (noteState == 1) {
								mV_Note.setNoteX((int) (mV_Note.getNoteX() - mDx));
							} else if (noteState == 2) {
								if (distacnce < 0) {
									mV_Note.setNoteX((int) (mV_Note.getNoteX() - mDx));
									if (mV_Side.getState() != 1 && mV_Side.getState() != 2) {
										mV_Side.getSideRootView().setX(mV_Note.getNoteX() - 595);
									} else {
										mV_Side.getSideRootView().setX(mV_Note.getNoteX() - 900);
									}
								} else {
									mV_Note.setNoteX((int) (mV_Note.getNoteX() - mDx));
								}
							} else if (noteState == 3) {
								mV_Note.setNoteX((int) (mV_Note.getNoteX() - mDx));
								if (mV_Side.getState() != 1 && mV_Side.getState() != 2) {
									mV_Side.getSideRootView().setX(mV_Note.getNoteX() - 595);
								} else {
									mV_Side.getSideRootView().setX(mV_Note.getNoteX() - 900);
								}
							}
							
							// Keeps the side panel from lagging more than its offset behind the
							// note.
							if ((mV_Note.getNoteX() - 595) > mV_Side.getSideRootView().getX() && mV_Side.getState() != 1 && mV_Side.getState() != 2) {
								mV_Side.getSideRootView().setX(mV_Note.getNoteX() - 595);
							} else if ((mV_Note.getNoteX() - 900) > mV_Side.getSideRootView().getX() && mV_Side.getState() == 2) {
								mV_Side.getSideRootView().setX(mV_Note.getNoteX() - 900);
							}
							
						} else {
							if (noteState == 1) {
								if (distacnce < 0) {
									mV_Note.setNoteX((int) (mV_Note.getNoteX() - mDx));
								} else {
									// In portrait state 1, dragging the note toward state 1's
									// position or past it moves it at 45% of the finger distance.
									mDx *= 0.45;
									mV_Note.setNoteX((int) (mV_Note.getNoteX() - mDx));
								}
							} else if (noteState == 2) {
								if (distacnce < 0) {
									mV_Note.setNoteX((int) (mV_Note.getNoteX() - mDx));
									mV_Side.getSideRootView().setX(mV_Note.getNoteX() - 455);
								} else {
									mV_Note.setNoteX((int) (mV_Note.getNoteX() - mDx));
								}
							} else if (noteState == 3) {
								mV_Note.setNoteX((int) (mV_Note.getNoteX() - mDx));
								mV_Side.getSideRootView().setX(mV_Note.getNoteX() - 455);
							}
							
							if ((mV_Note.getNoteX() - 455) > mV_Side.getSideRootView().getX()) {
								mV_Side.getSideRootView().setX(mV_Note.getNoteX() - 455);
							}
						}
						
						break;
	
					default:
						break;
				}
			} else {
				int distacnce = (int) (mV_Side.getSideStateX() - mV_Side.getSideX());
				switch (e1.getAction()) {
				
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						
						mV_Side.getSideRootView().setX(mV_Side.getSideX() - mDx);
	
						if (distacnce > moveDelta) {
							mV_Side.changeState(v_Side.Action.STATE_FLING_LEFT);
						} else if (distacnce < -moveDelta) {
							mV_Side.changeState(v_Side.Action.STATE_FLING_RIGHT);
						}
						
						break;
	
					default:
						break;
				}
			}
		}
		return false;
	}
	
	@Override
	public synchronized void _onGestureSwipe(int swipeType) {
		/* swipeType:
				  0 : left
				  1 : right
		 */
		
		int noteState = mV_Note.getState();
		
		// Ignored while an animation is running. With a note open, a swipe moves it one state left
		// or right (1 to 3), adjusting the side state when needed; otherwise it flings the side
		// panel. The animation then starts from the current positions.
		if (!mIsNoteStateChange) {
			if (noteState == 1 || noteState == 2 || noteState == 3) {
				if (isLandscape()) {
					if (swipeType == 0) { // left
						switch (noteState) {
							case 2:
								mV_Note.setStateValue(1);
								break;

							case 3:
								mV_Note.setStateValue(2);
								if(mV_Side.getState() == 2)
									mV_Side.changeState(1);
								break;
							default:
								break;
						}
					}else{ // right
						switch (noteState) {
							case 1:
								mV_Note.setStateValue(2);
								break;

							case 2:
								mV_Note.setStateValue(3);
								if(mV_Side.getState() == 1)
									mV_Side.changeState(2);
								break;
							default:
								break;
						}
					}
				} else {
					if (swipeType == 0) { // left
						switch (noteState) {
							case 2:
								mV_Note.setStateValue(1);
								break;

							case 3:
								mV_Note.setStateValue(2);
								break;
							default:
								break;
						}
					}else{ // right
						switch (noteState) {
							case 1:
								mV_Note.setStateValue(2);
								break;

							case 2:
								mV_Note.setStateValue(3);
								if (mV_Side.getState() == 0 && !isLandscape()) {
									mV_Side.changeState(4);
								} else if(mV_Side.getState() == 3) {
									mV_Side.changeState(5);
								}
								break;
							default:
								break;
						}
					}
				}
			} else {
				
				if (swipeType == 0) { // left
					mV_Side.changeState(v_Side.Action.STATE_FLING_LEFT);
				} else { // right
					mV_Side.changeState(v_Side.Action.STATE_FLING_RIGHT);
				}
				
			}
			
			mAnimationNoteValue = (int) mV_Note.getNoteX();
			mAnimationMoveNoteValue = (int) mV_Note.getNoteX();
			
			mAnimationSideValue = (int) mV_Side.getSideRootView().getX();
			mAnimationMoveSideValue = (int) mV_Side.getSideRootView().getX();
			
			// In note states 4 and 0 the note is marked done at once, so only the side panel
			// animates.
			if (mV_Note.getState() == 4 || mV_Note.getState() == 0) {
				
				mEndAnimationNote = true;
				
			}
			mIsNoteStateChange = true;
			mAnimationCount = 0;
			mAnimationMove.sendEmptyMessage(0);
			// Tells the _onGestureEnd that follows to skip its snapping, because this swipe
			// already picked the target state.
			mSwipeAction = true;
		}
	}
	
	/**
	 * Midpoint of two positions; for example, (100, 300) gives 200.
	 */
	private int getCenterPos(int first, int second) {
		int value = 0;
		if (first > second) {
			value = second + ((first - second) / 2);
		} else {
			value = first + ((second - first) / 2);
		}
		return value;
	}
	
	public boolean mSwipeAction = false;
	
	@Override
	public synchronized void _onGestureEnd() {
		
		// A swipe just handled the gesture, so only the flag is cleared.
		if (mSwipeAction) {
			mSwipeAction = false;
			return;
		}
		
		if (!mIsNoteStateChange) {
			int noteState = mV_Note.getState();
			int i = (int) (mV_Note.getNoteStateX() - mV_Note.getNoteX());
			if (noteState != 4) {
				// Snaps the note to the nearest state using midpoints between the state positions.
				// For example, with positions 0, 400 and 800, X 150 (below 200) gives state 1, X
				// 650 (above 600) gives state 3, and anything between gives state 2.
				if (getCenterPos(mV_Note.getNotePosStateX(1), mV_Note.getNotePosStateX(2)) > mV_Note.getNoteX()) {
					mV_Note.setStateValue(1);
				} else if (getCenterPos(mV_Note.getNotePosStateX(2), mV_Note.getNotePosStateX(3)) < mV_Note.getNoteX()) {
					mV_Note.setStateValue(3);
					if (mV_Side.getState() == 0 && !isLandscape()) {
						mV_Side.changeState(4);
					} else if(mV_Side.getState() == 3) {
						mV_Side.changeState(5);
					}
				} else {
					mV_Note.setStateValue(2);
				}
			}
		}
		
		mAnimationNoteValue = (int) mV_Note.getNoteX();
		mAnimationMoveNoteValue = (int) mV_Note.getNoteX();
		
		mAnimationSideValue = (int) mV_Side.getSideRootView().getX();
		mAnimationMoveSideValue = (int) mV_Side.getSideRootView().getX();

		if (mV_Note.getState() == 4 || mV_Note.getState() == 0) {
			mEndAnimationNote = true;
		}
		mIsNoteStateChange = true;
		mAnimationCount = 0;
		mAnimationMove.sendEmptyMessage(0);
	}
	
	private Bitmap mDragNoteBitmap;
	private ImageView mDragNoteView;
	private Bitmap mDragSideBitmap;
	private ImageView mDragSideView;
	private int mDx;
	
	/**
	 * Replaces the drag snapshots: earlier snapshot views are removed first, then two ImageViews
	 * showing bm2 (side) and bm (note) are added at the panels' current X.
	 */
	@SuppressWarnings("unused")
	private void startDragging(Bitmap bm, Bitmap bm2) {
		stopDragging();
		
		if (mDragSideBitmap != null) {
			mDragSideBitmap.recycle();
			mDragSideBitmap = null;
		}
		
		if (mDragSideBitmap != null) {
			mDragSideBitmap.recycle();
			mDragSideBitmap = null;
		}
		
		ImageView v = new ImageView(mContext);
		v.setImageBitmap(bm);
		
		mDragNoteBitmap = bm;
		
		ImageView v2 = new ImageView(mContext);
		v2.setImageBitmap(bm2);
		
		mDragSideBitmap = bm2;
		
		((a_AwesomeNote) mContext).getRootLayout().addView(v2, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mDragSideView = v2;
		mDragSideView.setX(mV_Side.getSideX());
		
		((a_AwesomeNote) mContext).getRootLayout().addView(v, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mDragNoteView = v;
		mDragNoteView.setX(mV_Note.getNoteX());
		
	}
	
	/**
	 * Moves the snapshots to the current animated X values.
	 */
	@SuppressWarnings("unused")
	private void dragNoteView() {
		mDragNoteView.setX(mAnimationMoveNoteValue);
	}
	
	@SuppressWarnings("unused")
	private void dragSideView() {
		mDragSideView.setX(mAnimationMoveSideValue);
	}
	
	/**
	 * Removes both snapshot views from the root layout and drops their images.
	 */
	@SuppressWarnings("unused")
	private void stopDragging() {
		if (mDragNoteView != null) {
			((a_AwesomeNote) mContext).getRootLayout().removeView(mDragNoteView);
			mDragNoteView.setImageDrawable(null);
			mDragNoteView = null;
		}
		if (mDragSideView != null) {
			((a_AwesomeNote) mContext).getRootLayout().removeView(mDragSideView);
			mDragSideView.setImageDrawable(null);
			mDragSideView = null;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getButtonState() != 0) {
			return super.dispatchTouchEvent(ev);
		}
		
		if (mgr_Popup.isShowing() && mgr_Popup.getPopupType() == mgr_Popup.POPUP_TYPE.SELECT_TODO_SETTING) {
			return super.dispatchTouchEvent(ev);
		}
		if (mIsShowPass) {
			return true;
		}
		
		View tView = mRootLayout.findViewById(99999999);
		if (tView != null) {
			tView.setVisibility(View.GONE);
			mRootLayout.removeView(tView);
			return true;
		}
		
		if(!mIsLoadingComplete) {
			return super.dispatchTouchEvent(ev);
		}
		
		if(s_Password.mIsShowPass) {
			return super.dispatchTouchEvent(ev);
		}
		
		if (mIsLongClickFlag) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
					mIsLongClickFlag = false;
					break;
				default:
					break;
			}
		} else {
			// An open popup, the visible quick memo and note state 0 all keep the gesture handling
			// off.
			if (mgr_Popup.isShowing() || mV_QuickMemo.getVisibility() == View.VISIBLE || mV_Note.getState() == 0) {
				return super.dispatchTouchEvent(ev);
			} else {
				
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mTouchDonwX = ev.getRawX();
						mTouchDonwY = ev.getRawY();
						
						mStartTouchX = mNowTouchX = ev.getRawX();
						mTouchTime = mNowTouchTime = SystemClock.uptimeMillis();
						
						mIsMoving = false;
						
						mIsSideMoveing = false;
						mIsInsideCalendar = false;
						
						View calendarView = null;
						if (mV_Side.findViewById(R.id.v_side_calendar_h).getVisibility() == View.VISIBLE) {
							calendarView = ((w_Calendar) mV_Side.findViewById(R.id.v_side_calendar_h)).findViewById(R.id.l_w_calendar_root);
						}
						if (mV_Side.findViewById(R.id.v_side_calendar_v).getVisibility() == View.VISIBLE) {
							calendarView = ((w_Calendar) mV_Side.findViewById(R.id.v_side_calendar_v)).findViewById(R.id.l_w_calendar_root);
						}
						
						// Touches inside the calendar, below its top 60 px, skip the gesture
						// detector, so the calendar handles its own swipes. This applies unless
						// the note is in state 1 in portrait.
						if (calendarView != null && (!(getNoteView().getState() == 1) || isLandscape())) {
							Rect rect = new Rect();
							calendarView.getGlobalVisibleRect(rect);
							rect.top += 60;
							if (rect.contains((int) mTouchDonwX, (int) mTouchDonwY)) {
								mIsInsideCalendar = true;
								// The break leaves the switch and reaches the plain dispatch at
								// the end of the method.
								break;
							}
						}
						
						super.dispatchTouchEvent(ev);
						
						return getGesture().onTouchEvent(ev);
					case MotionEvent.ACTION_UP:
						mTouchUpX = ev.getRawX();
						mTouchUpY = ev.getRawY();
						mTouchUpTime = SystemClock.uptimeMillis();
						
						mIsLongClickFlag = false;
						
						float tIntt = Math.abs(mStartTouchX - mNowTouchX);
						if (mIsSideMoveing && (mNowTouchTime - mTouchTime) < 300) { // 300ms 안에 충분히 빠르고 길게 움직이면 스와이프로 인식
							// For example, a 150 px move in 200 ms passes both tests (150 > 40 and
							// 150 > 100) and counts as a swipe, to the right when the finger ended
							// further right.
							if (tIntt > ((mNowTouchTime - mTouchTime) * 0.2) && tIntt > 100) {
								if (mStartTouchX < mNowTouchX) {
									_onGestureSwipe(1);
								} else {
									_onGestureSwipe(0);
								}
							}
						}
						
						if (mIsInsideCalendar) {
							mIsInsideCalendar = false;
						} else {
							
							if (mIsSideMoveing) {
								mIsSideMoveing = false;
								
								// After a horizontal drag the views get ACTION_CANCEL, so no click
								// fires on the view under the finger.
								ev.setAction(MotionEvent.ACTION_CANCEL);
								super.dispatchTouchEvent(ev);
								
								return getGesture().onTouchEvent(ev);
							} else {
								super.dispatchTouchEvent(ev);
								mIsMoving = false;
							}
							
						}
						
						break;
					case MotionEvent.ACTION_MOVE:
						if (mIsInsideCalendar) break;
						
						mPreTouchX = mNowTouchX;
						mNowTouchX = ev.getRawX();
						mNowTouchTime = SystemClock.uptimeMillis();
						
						if (!mIsSideMoveing && !mIsMoving) {
							if (Math.abs(mTouchDonwX - ev.getRawX()) < 10) { // 제자리에서의 작은 움직임에 대해서는 무시함.
								return super.dispatchTouchEvent(ev);
							}
							
							// The first move of 10 px or more decides the direction. For example,
							// dx 30 and dy 15 is horizontal, since 30 > 22.5.
							if (Math.abs(mTouchDonwX - ev.getRawX()) > (Math.abs(mTouchDonwY - ev.getRawY())*1.5)) {
								mIsSideMoveing = true;
							} else {
								mIsMoving = true;
							}
						}
						if (mIsSideMoveing) {
							boolean ret = getGesture().onTouchEvent(ev);
							
							return ret;
						}
						
						break;
					case MotionEvent.ACTION_CANCEL:
						mIsSideMoveing = false;
						super.dispatchTouchEvent(ev);
						
						return getGesture().onTouchEvent(ev);
					default:
						break;
				}
			}
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Clears the note panel into a new blank note (ResetData(4)), redraws it and shows it, with or
	 * without the keypad.
	 */
	public void addNewNote(boolean isKeypadShow) {
		mV_Note.ResetData(4);
		mV_Note.update();
		
		mV_Note.showNote(isKeypadShow);
	}
	
	/**
	 * Reloads everything derived from notes: the widget alarm, folders, counts, the recent list
	 * and any visible calendar. The calendar selection is cleared unless jjj is 4, 6, 9, 13, 50 or
	 * 51, and the list is reloaded only when isListInit is true. Failures are swallowed, so a
	 * refresh can stop part way.
	 */
	public static void aNoteRefresh(int jjj, boolean isListInit) {
		try {
			AppWidgetProviders.removePreviousAlarm2();
			AppWidgetProviders.startPreviousAlarm2(mV_Main.getContext());
		} catch (Exception e) { }
		
		try {
			G.App.setMFolderList(mgr_Database.getAllNoteFolderList()); // 노트폴더 리스트를 가져 옴
			getMainView().updateNotesInfo();
			
			//**** 폴더 리스트 업데이트
			w_FolderList folderList = (w_FolderList) getMainView().findViewById(R.id.folder_list_items);
			folderList._onUpdate2();
			
			getMainView().updateTodoNoteCount();
			
			w_Recent v_wRecent = (w_Recent) getMainView().findViewById(R.id.w_recent);
			v_wRecent.updateRecentList();
			
			if(getSideView().findViewById(R.id.v_side_calendar_h).getVisibility() == View.VISIBLE) {
				final w_Calendar calendarH = (w_Calendar)getSideView().findViewById(R.id.v_side_calendar_h);
				calendarH.contentDraw();
			}
			
			if(getSideView().findViewById(R.id.v_side_calendar_v).getVisibility() == View.VISIBLE) {
				w_Calendar calendarV = (w_Calendar)getSideView().findViewById(R.id.v_side_calendar_v);
				calendarV.contentDraw();
			}
			
			if (jjj != 6 && jjj != 13 && jjj != 51 && jjj != 50 && jjj != 9 && jjj != 4) {
				w_Calendar.selectViewNone(false);
			}
			
			if(isListInit) {
				w_NoteList noteList = (w_NoteList) getSideView().findViewById(R.id.w_note_list);
				noteList.DataSet(21);
			}
		} catch(Exception e) { }
	}
	
	@Override
	public void finish() {
		// Clearing mIsPassView keeps onPause from adding the black cover while the activity
		// closes.
		mIsPassView = false;
		super.finish();
	}
	
	@Override
	protected void onPause() {
		// Remembers the today-title state in preferences before leaving.
		G.isPause = true;
		G.getPreferences(mContext).edit().putBoolean("TodayLastState", w_NoteList.mIsTodayTitle).apply();
		
		try {
			w_NoteList v_noteList = (w_NoteList) getSideView().findViewById(R.id.w_note_list);
			if(w_NoteList.mIsListEdit){
				w_NoteList noteList = (w_NoteList) getSideView().findViewById(R.id.w_note_list);
				noteList.listeditOnOff(false);
			}
			
			// Saves the list scroll position for restoring later.
			if(w_NoteList.mListView != null){
				ListScrollY = w_NoteList.mListView.getScrollY();
				w_NoteList.mIsListScrollBol = true;
			}
			
			hideQuickMemo();
		} catch (Exception e) { }
		
		try {
			if (getNoteView() != null && getNoteView().getState() != 4) {
				getNoteView().SaveData();
			}
		} catch (Exception e) { }
		
		try {
			// With a start password on, the screen is prepared for the next return: the black
			// cover is added, popups are closed and the keyboard is hidden.
			if (G.Config.getmData().isPassword
				 && G.Config.getmData().useStartPassword) {
				
				try {
					// 비밀번호 화면을 새로 붙여서 입력 상태를 초기화
					if (mPopupBase.getChildAt(0) instanceof s_Password) {
						mPopupBase.removeAllViews();
						// A fresh s_Password replaces the one on screen, clearing any half-typed
						// entry.
						mPopupBase.addView(new s_Password(this, R.string._28_07, R.string._28_11, -1, returnHan, false, true),
								C.VIEWGROUP_LAYOUTPARAMS);
					}
				} catch (Exception e) { }
				
				if (mIsPassView) {
					if (mViewPassBack == null) {
						mViewPassBack = new View(mContext);
						mViewPassBack.setBackgroundColor(0xFF000000);
					}
					mRootLayout.addView(mViewPassBack, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					mIsIntroView = true;
				}
				mIsPassView = true;
				
				mgr_Popup.closePopup();
				mPopup.dismiss();
				
				util.hideKeyboard(mContext, mV_Side.findViewById(R.id.w_notelist_view_qnote_text));
			}
		} catch (Exception e) { }
		
		try {
			mV_Side.update();
			// Note state 0 with isAddImage set means a picker was just launched, so the flag is
			// consumed and the state is kept; otherwise the note drops to state 1.
			if(mV_Note.getState() == 0) {
				if(((a_AwesomeNote)mContext).mGlobal.isAddImage) {
					((a_AwesomeNote)mContext).mGlobal.isAddImage = false;
				} else {
					util.hideKeyboard(mContext, mV_Side.findViewById(R.id.w_notelist_view_qnote_text));
					mV_Note.setState(1);
				}
			} else {
				mV_Note.mIsHideKeyPad = false;
				mV_Note.setState(mV_Note.getState());
			}
		} catch (Exception e) { }
		
		try {
			if (mgr_Popup.getPopupType() == mgr_Popup.POPUP_TYPE.SELECT_FOLDER_SETTING) {
				p_Note_FolderSettings mPopups = (p_Note_FolderSettings) mgr_Popup.getPopup();
				// A folder settings popup that is adding a folder is swapped for
				// SELECT_FOLDER_EDIT when neither password setting is on.
				if (mPopups.mState == 1 && mPopups.mIsAddFolder) {
					if (!G.Config.getmData().isPassword && !G.Config.getmData().useStartPassword) {
						mPopups.dismiss();
						mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_FOLDER_EDIT, mPopups.mParentView, null);
					}
				}
			}
		} catch (Exception e) { }
		
		try {
			aNoteRefresh2(this);
		} catch (Exception e) { }
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Resets the note list's today flag when the activity is destroyed.
		w_NoteList.mIsToday = false;
		super.onDestroy();
	}
	
	/**
	 * Data 변경만을 위한 리프레쉬 코드 캘린더나 리스트를 갱신하지 않는다..
	 */
	public static void aNoteRefresh2(Context ctxt) {
		int count = 0;
		try {
			mgr_Database2 db = new mgr_Database2(ctxt, "notebase");
			db.openDB();
			
			count = 0;
			
			try {
				mgr_Config config = new mgr_Config(ctxt);
				count = db.getTodoNoteCount(config.getmData().notiType);
			} catch (Exception e) { }
			
			db.closeDB();
		} catch (Exception e) { count = 0; }
		
		try {
			ContentResolver cr = ctxt.getContentResolver();
		    BadgeNotification.Apps.setBadgeCount(cr, ctxt.getPackageName(), a_AwesomeNote.class.getName(), count);
		} catch (Exception e) { e.printStackTrace(); }
		
		try {
			AppWidgetProviders.getInstance().performUpdate(ctxt);
		} catch (Exception e) { }
		
		try {
			AppWidgetThumb.getInstance().performUpdate(ctxt);
		} catch (Exception e) { }
		
		try {
			AppWidgetProviders_calendar.getInstance().performUpdate(ctxt, false);
		} catch (Exception e) { }
	}
	
	/**
	 * ADJUST_RESIZE shrinks the window for the keyboard, while the quick memo is open; ADJUST_PAN
	 * shifts it instead. Before mV_Main exists the exception is swallowed.
	 */
	public static void setViewResize(boolean isResize) {
		try {
			if (isResize) {
				((Activity) mV_Main.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			} else {
				((Activity) mV_Main.getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Reapplies the theme to the main panel, the note list and the recent list.
	 */
	public static void refrTheme() {
		try {
			mV_Main.setTheme();
			
			w_NoteList v_noteList = (w_NoteList) mV_Side.findViewById(R.id.w_note_list);
			v_noteList.setTheme();
			
			w_Recent wRecent = (w_Recent)mV_Main.findViewById(R.id.w_recent);
			wRecent.setTheme();
		} catch (Exception e) { }
	}
	
	public void showToastMessage(String message, int x, int y){
		// The toast is placed from the top-left corner at offset (x, y).
		Toast toast = Toast.makeText(a_AwesomeNote.this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);
		toast.show();
	}
	
	private ProgressDialog proDial;
	
	// 이미지 주소에서 이미지를 받아온다
	private class RetriveFacebookTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Downloads urls[0] on a background thread and decodes it, returning null on any failure.
         * onPostExecute then closes the progress dialog and hands the bitmap to GetImageFromURL.
         */
        @Override
        protected Bitmap doInBackground(String... urls) {

            Bitmap imgBitmap = null;

            try {
                URL imgurl = new URL(urls[0]);
                InputStream is = imgurl.openStream();
                imgBitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return imgBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
        	StopProgressDialog.sendEmptyMessage(0);
        	GetImageFromURL(result);
        }
    }

	/**
	 * Closes the dialog that AttachImage or onActivityResult opened before the download started.
	 */
	private Handler StopProgressDialog = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			proDial.dismiss();
		}
	};

	/**
	 * Saves a downloaded bitmap. It is first written at quality 100, then read back through
	 * reQuality with zero sizes and overwritten at the configured quality before being attached; a
	 * null bitmap shows the R.string._110_02 toast instead.
	 */
	private void GetImageFromURL(Bitmap bMap){
		if(bMap != null){
			try{
				File dir = new File(C.IMAGEFOLDER);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				G.mImageFileName = "img_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
				
				File fileCacheItem = new File(C.IMAGEFOLDER + G.mImageFileName);
				OutputStream out = new FileOutputStream(fileCacheItem);
				bMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				
				Bitmap selPhoto = util.reQuality(C.IMAGEFOLDER + G.mImageFileName, 0, 0, G.Config.getmData().imageQuality);
				
				int Quality = 100;
				if (G.Config.getmData().imageQuality == 0) {
					Quality = 60;
				} else if (G.Config.getmData().imageQuality == 1) {
					Quality = 70;
				} else {
					Quality = 80;
				}
				
				out = new FileOutputStream(fileCacheItem);
				selPhoto.compress(Bitmap.CompressFormat.JPEG, Quality, out);
				out.close();
				
				mV_Note.addImageView(G.mImageFileName, false);
			}catch(Exception e){
				e.printStackTrace();
			}

		}else{
			Toast tost = Toast.makeText(mContext, R.string._110_02, Toast.LENGTH_SHORT);
			tost.setGravity(Gravity.CENTER, 0, 0);
			tost.show();
		}
	}
}
