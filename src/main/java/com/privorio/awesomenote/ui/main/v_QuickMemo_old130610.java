/*
 * Implements a quick memo screen with a text pane and a drawing pane. The text pane keeps its own
 * undo and redo history in static fields, so every instance shares one history, one EditText and
 * one set of buttons. The TextWatcher turns edits into snapshots. A typed space or newline commits
 * a snapshot at once. Other edits wait 500 ms before saveHistory appends them to mEditDoHis. A
 * separate 3 s timer writes the latest snapshot to shared preferences, and setListenerTextMemo
 * reads it back at init. The drawing pane wraps an SCanvasView whose bitmap is kept in the file
 * "quick" and reloaded when the canvas reports it is initialized. Popup results come back through
 * hHandler, which either clears the canvas or saves it as a new note.
 */
package com.privorio.awesomenote.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.privorio.awesomenote.data.d_DrawingTool;
import com.privorio.awesomenote.data.d_EditTextHistoryData;
import com.privorio.awesomenote.data.d_OkCancelData;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Folder;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.notelist.w_Calendar;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.popup.p_Note_Ok_Cancel;
import com.privorio.base.b_View;
import com.privorio.util.lg;
import com.privorio.util.util;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spensdk.SCanvasView;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;
import com.samsung.spensdk.applistener.SPenTouchListener;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class v_QuickMemo_old130610 extends b_View {
	
	/**
	 * Holds the SCanvasView. sCanvas_init assigns this on its first run, and later runs remove the
	 * previous canvas from it before adding a new one.
	 */
	RelativeLayout mCanvasContainer;
	public SCanvasView mSCanvas;
	/**
	 * Reused by changeCanvasMode for every tool change. It is created at the end of sCanvas_init,
	 * so stroke changes can only be applied after that call returns.
	 */
	SettingStrokeInfo mSettingStrokeInfo;
	
	View mbtn_drawing_undo;
	View mbtn_drawing_redo;
	View mbtn_drawing_pen;
	View mbtn_drawing_erase;
	View mbtn_drawing_clear;
	View mbtn_drawing_saveas;
	/**
	 * Assigned in _onUpdate and onMeasure. The save actions read these panes' positions to place
	 * their toast.
	 */
	View l_text_memo;
	View l_drawing_memo;
	
	public ScrollView mScroll;
	
	/**
	 * Static, so the watcher, the timed tasks and the static helpers can reach the field without
	 * an instance. setListenerTextMemo assigns it, and the canvas touch handlers depend on that
	 * assignment.
	 */
	public static EditText mETxte_TextMemo;
	public static ImageButton mbtn_edit_undo;
	public static ImageButton mbtn_edit_redo;
	
	/**
	 * Index into mEditDoHis of the snapshot currently shown. Undo and redo move it by one, and
	 * saveHistory moves it to the last entry.
	 */
	private static int mETxtHisPos;
	/**
	 * The most recent snapshot: either the pending edit not yet committed or the entry restored by
	 * undo or redo. mDefUpdateTask persists this value, and saveasTextNote saves its text.
	 */
	private static d_EditTextHistoryData  mETxtHisTxt;
	/**
	 * Set by afterTextChanged when a user edit happened. saveHistory appends only while this is
	 * true and then resets it, so a second saveHistory with no new edit adds nothing.
	 */
	private static boolean mIsETxtWatc = false;
	/**
	 * Raised just before each programmatic setText (init, undo, redo, clear) so that
	 * afterTextChanged does not record that change. afterTextChanged lowers it again, so only one
	 * change is skipped.
	 */
	private static boolean mIsETxtDo = false;
	private static Handler mHandler = new Handler();
	/**
	 * Snapshot list. Index 0 is the baseline: the text loaded at init or the entry set by
	 * clearHistory or clearTextNote.
	 */
	static ArrayList<d_EditTextHistoryData> mEditDoHis;
	
    /**
     * Debounced commit. Typing "a" then "b" within 500 ms replaces the pending snapshot and
     * reposts this task each time, so only "ab" becomes one entry.
     */
    private static Runnable mListUpdateTask = new Runnable() {
        @Override
        public void run() {
        	saveHistory();
        }
    };
    /**
     * Raised by onTextChanged when the inserted character is a space or newline. It tells
     * afterTextChanged to commit at once instead of waiting 500 ms.
     */
    private static boolean tTextWatBool = false;
    private static TextWatcher txtETxtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        	// Any failure while building the snapshot is swallowed, which leaves the pending
        	// snapshot and the flag unchanged.
        	try {
        		// A typed space or newline ends a word, so the snapshot is the text without that
        		// character. The cursor is moved back by one to match. For example, "abc " with
        		// the cursor at 4 is stored as "abc" at 3. A change that inserts nothing is ignored.
        		String tStr = count > 0 ? s.toString().substring(start + count - 1, start + count) : "";
        		if (tStr.equals("\n") || tStr.equals(" ")) {        		
		        	mETxtHisTxt = new d_EditTextHistoryData (s.toString().substring(0, start + count - 1) + s.toString().substring(start + count), mETxte_TextMemo.getSelectionEnd()-1);
		        	tTextWatBool = true;
	        	}
        	} catch (Exception e) {}
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        	// A user edit is either committed at once, when it ends a word, or recorded as the
        	// pending snapshot with the 500 ms commit restarted. For example, typing "hi " commits
        	// "hi" at cursor 2 immediately.
        	if (!mIsETxtDo) {
        		mIsETxtWatc = true;
        		if (tTextWatBool) {
        			saveHistory();
        		} else {
        			mETxtHisTxt = new d_EditTextHistoryData (s.toString(), mETxte_TextMemo.getSelectionEnd());
		        	mHandler.removeCallbacks(mListUpdateTask);
			   	    mHandler.postAtTime(mListUpdateTask, SystemClock.uptimeMillis() + 500);
        		}
        		tTextWatBool = false;
        	}
        	mIsETxtDo = false;
        	// Every change, including programmatic ones, restarts the 3 s persistence timer. After
        	// an undo, the stored text is therefore the restored entry.
        	mDefHandler.removeCallbacks(mDefUpdateTask);
        	mDefHandler.postAtTime(mDefUpdateTask, SystemClock.uptimeMillis() + 3000);
        }
    };
    private static Handler mDefHandler = new Handler();
    /**
     * Writes the snapshot under the keys "QuickMemo_txt" and "QuickMemo_pos", which
     * setListenerTextMemo and clearHistory read back. Any failure, such as a missing context or
     * snapshot, is ignored.
     */
    private static Runnable mDefUpdateTask = new Runnable() {
        @Override
        public void run() {
	   		try {
	   	        // 화면상태 저장
	   			SharedPreferences.Editor ed = G.getPreferences(mETxte_TextMemo.getContext()).edit();
	      		ed.putString("QuickMemo_txt", mETxtHisTxt.getmText());
	       		ed.putInt("QuickMemo_pos" , mETxtHisTxt.getmTextPos());
	      		ed.apply();
	    	} catch (Exception e) {}	   
        
        }
    };

	public v_QuickMemo_old130610(Context context) {
		super(context);
	}

	@Override
	public void _onInit() {
		// Sets up the drawing pane before the text pane. The canvas touch handlers use the
		// EditText assigned by setListenerTextMemo, so they only work once this method has
		// finished.
		setView(R.layout.v_quick_memo);
		setContentDescription();
		
		setListenerDrawingMemo();
		setListenerTextMemo(); 
	}
	
	/*
	 * for TalkBack
	 */
	public void setContentDescription() {
		findViewById(R.id.btn_edit_undo).setContentDescription(getString(R.string._06_05));
		findViewById(R.id.btn_edit_redo).setContentDescription(getString(R.string._06_06));
		findViewById(R.id.btn_edit_clear).setContentDescription(getString(R.string._06_07));
		findViewById(R.id.btn_edit_saveas).setContentDescription(getString(R.string._06_02));
		
		findViewById(R.id.btn_drawing_undo).setContentDescription(getString(R.string._06_05));
		findViewById(R.id.btn_drawing_redo).setContentDescription(getString(R.string._06_06));
		findViewById(R.id.btn_drawing_clear).setContentDescription(getString(R.string._06_07));
		findViewById(R.id.btn_drawing_saveas).setContentDescription(getString(R.string._06_02));
		
		// The indicator starts with the pen's description. changeCanvasMode later rewrites it to
		// match the active tool.
		findViewById(R.id.img_select).setContentDescription(getString(R.string._32_17));
		findViewById(R.id.btn_drawing_pen).setContentDescription(getString(R.string._32_17));
		findViewById(R.id.btn_drawing_erase).setContentDescription(getString(R.string._109_08));
	}
	
	@Override
	public void onClick(View v) {
		// Every click first cancels the pending 500 ms commit and commits the pending snapshot, so
		// undo and redo act on a complete history. Both dispatchers then see the click, and each
		// ignores ids it does not handle.
		mHandler.removeCallbacks(mListUpdateTask);
		saveHistory();
		onClickDrawingMemo(v);
		onClickTextMemo(v);
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	
		// Each time the view is shown, the memo tool goes back to pen type 0 and the configuration
		// is saved. Failures are ignored.
		if(visibility == View.VISIBLE) {
			try {
				G.Config.getMemoTool().mPenType = 0;	
				G.Config.saveConfigurationData(mContext);
			} catch(Exception e) {
			}
		}
	}
	//******************************************************************************************
	//  _Drawing Memo
	//******************************************************************************************
	/**
	 *  memo자체에 대한 Listener --> Init에서 사용. 
	 */
	private void setListenerDrawingMemo() {	
		G.Config.getMemoTool().mPenType = 0;
		try {
			G.Config.saveConfigurationData(mContext);
		} catch(Exception e) {
		}
		mbtn_drawing_undo = findViewById(R.id.btn_drawing_undo);
		mbtn_drawing_undo.setOnClickListener(this);

		mbtn_drawing_redo = findViewById(R.id.btn_drawing_redo);
		mbtn_drawing_redo.setOnClickListener(this);
		
		mbtn_drawing_pen = findViewById(R.id.btn_drawing_pen);
		mbtn_drawing_pen.setOnClickListener(this);
		
		mbtn_drawing_erase = findViewById(R.id.btn_drawing_erase);
		mbtn_drawing_erase.setOnClickListener(this);
		
		mbtn_drawing_clear = findViewById(R.id.btn_drawing_clear);
		mbtn_drawing_clear.setOnClickListener(this);
				
		mbtn_drawing_saveas = findViewById(R.id.btn_drawing_saveas);
		mbtn_drawing_saveas.setOnClickListener(this);
		
		findViewById(R.id.img_select).setOnClickListener(this);	
		
		sCanvas_init();
	}
	
	/**
	 *  SCanvas 및 Touch 설정
	 */
	public void sCanvas_init() {
		lg.d("sCanvas_init()");
		// Only a second or later call reaches this branch, and by then mCanvasContainer has been
		// assigned below.
		if(mSCanvas != null){
			mCanvasContainer.removeView(mSCanvas);
		}
		
		mSCanvas = new SCanvasView(mContext);
		// saveDrawingMemoToFile writes a bitmap of these same dimensions.
		mSCanvas.setCanvasSize(C.CANVAS_QUICK_MEMO_WIDTH, C.CANVAS_QUICK_MEMO_HEIGHT);

		mSCanvas.setSPenTouchListener(new SPenTouchListener() {
			@Override
			public boolean onTouchFinger(View view, MotionEvent event) {
				// A finger down hides the keyboard, drops focus from the text memo and reapplies
				// the current tool's stroke settings, with no indicator view.
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					util.hideKeyboard(mContext, mETxte_TextMemo);
					mETxte_TextMemo.clearFocus();
					changeCanvasMode(G.Config.getMemoTool().mPenType, null);
					break;
				}
				// Reports true only while more than one pointer is down. Single-finger events
				// return false.
				return event.getPointerCount() > 1;
			}
			
			@Override
			public boolean onTouchPen(View view, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					util.hideKeyboard(mContext, mETxte_TextMemo);
					mETxte_TextMemo.clearFocus();
					changeCanvasMode(G.Config.getMemoTool().mPenType, null);
					break;
				}	
				return false;
			}
			
			@Override
			public boolean onTouchPenEraser(View view, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					util.hideKeyboard(mContext, mETxte_TextMemo);
					mETxte_TextMemo.clearFocus();
					break;
				case MotionEvent.ACTION_MOVE :
					break;
				default:
					changeCanvasMode(G.Config.getMemoTool().mPenType, null);
				    break;
				}	
				return false;
			}
			
			@Override
			public void onTouchButtonDown(View view, MotionEvent event) {
			}

			@Override
			public void onTouchButtonUp(View vuiew, MotionEvent event) {
			}
		});
		
		mSCanvas.setSCanvasInitializeListener(new SCanvasInitializeListener() {
			@Override
			public void onInitialized() {
				// Once the canvas is ready, it disables zoom, sets a white background and loads
				// the saved bitmap. It then refreshes the buttons 50 ms later through a Handler on
				// the current thread.
				mSCanvas.setCanvasZoomEnable(false);
				mSCanvas.setBGColor(Color.WHITE);
				
				restoreDrawingMemoFromFile();
				
				// 초기화 직후 잠시 뒤에 UI 갱신
		    	Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						updateDrawingUI();
					}
				};
				handler.sendEmptyMessageDelayed(0, 50);
					
				mSCanvas.setRemoveLongPressStroke(false);
			}
		});
		
		// Keeps the undo and redo buttons in step with the canvas's own history.
		mSCanvas.setHistoryUpdateListener(new HistoryUpdateListener() {
			@Override
			public void onHistoryChanged(boolean undoable, boolean redoable) {
				updateDrawingUI();
			}
		});
		mCanvasContainer = (RelativeLayout) findViewById(R.id.canvas_container);
		mCanvasContainer.addView(mSCanvas);
		
		mSettingStrokeInfo = new SettingStrokeInfo();
	}
		
	/**
	 *  Drawing Memo 화면의 Button 이벤트
	 */
	private void onClickDrawingMemo(View v) {
		// Clicks are ignored while a stroke is in progress. The pen button opens the pen popup
		// only when the pen is already the active tool; otherwise it just switches to the pen.
		// Erase switches to type 2 without a popup. The indicator opens the popup for whichever
		// tool is active.
		if(mSCanvas.isDrawing() == false) {
			d_DrawingTool tool = G.Config.getMemoTool();

			switch(v.getId()) {
			case R.id.btn_drawing_undo:
				mSCanvas.undo();
				break;
			case R.id.btn_drawing_redo:
				mSCanvas.redo();
				break;					
			case R.id.btn_drawing_pen:
				if (tool.mPenType == 0) {
					mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_MEMO_PEN, mbtn_drawing_pen, new hHandler(this));
				} else {
					tool.mPenType = 0;
				}
				break;
			case R.id.btn_drawing_erase:
				tool.mPenType = 2;
				break;
			case R.id.btn_drawing_clear:
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_CLEAR_PAGE, mbtn_drawing_clear, new hHandler(this));
				break;					
			case R.id.btn_drawing_saveas:
				mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_SEND_NOTE, mbtn_drawing_saveas, new hHandler(this));
				break;
			case R.id.img_select:
				switch (tool.mPenType) {
				case 0:
					mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_MEMO_PEN, mbtn_drawing_pen, new hHandler(this));
					break;
				case 2:
					mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_ERASER_SIZE_MEMO, mbtn_drawing_erase, new hHandler(this));
					break;
				default:
					break;
				}
				break;
			}
			// Runs for every click that reaches this point, including ids this switch does not
			// handle.
			updateDrawingUI();
		}
	}
	
	
	/**
	 * Toast 출력 (위치 강제 지정을 하기 위함)
	 * @param context
	 * @param str
	 * @param posX
	 * @param posY
	 */
	public void showCustomToast(Context context, String str, int posX, int posY) {
		// Places the toast at the given offset from the top left. Its custom view is a 250 by 45
		// pixel translucent black box. Callers subtract 125 and 45 from a pane's center. For a
		// pane at x 185 and 430 wide, x is 185 + 215 - 125 = 275.
		Toast customizedToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		customizedToast.setGravity(Gravity.TOP | Gravity.LEFT, posX, posY);
		lg.d("x : " + posX + "    y: " + posY);
		LinearLayout mLayout = new LinearLayout(context);        
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLayout.setGravity(Gravity.CENTER);
		mLayout.setBackgroundColor(0xa0000000);
		TextView mTV = new TextView(context);
		mTV.setText(str);
		mTV.setTextColor(0xffffffff);
		mTV.setGravity(Gravity.CENTER);
		mLayout.addView(mTV, new LinearLayout.LayoutParams(250, 45));
		customizedToast.setView(mLayout);
		customizedToast.show();
	}

	private void updateDrawingUI() {
		lg.d("updateDrawingUI");
		d_DrawingTool tool = G.Config.getMemoTool();

		// An undoable canvas shows drawing_undo, and a canvas with nothing to undo shows
		// drawing_undo_a. The enabled state follows the same checks.
		mbtn_drawing_undo.setBackgroundResource(mSCanvas.isUndoable() ? R.drawable.drawing_undo : R.drawable.drawing_undo_a);
		mbtn_drawing_redo.setBackgroundResource(mSCanvas.isRedoable() ? R.drawable.drawing_redo : R.drawable.drawing_redo_a);
		mbtn_drawing_undo.setEnabled(mSCanvas.isUndoable());
		mbtn_drawing_redo.setEnabled(mSCanvas.isRedoable());
		
		//화살표 위치 지정하는 부분
		ImageView selectView = (ImageView) findViewById(R.id.img_select);
		
		// Passing the indicator view makes changeCanvasMode move it under the active tool's
		// button, besides applying the stroke.
		changeCanvasMode(tool.mPenType, selectView);
		
		/* 펜 굵기, 색상 표시 */
		ImageView btn_drawing_pen_color = (ImageView) findViewById(R.id.btn_drawing_pen_color);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn_drawing_pen_color.getLayoutParams();
		// The swatch's height in pixels equals the pen thickness, and its color is the pen color.
		lp.height = tool.getPenThickness();
		btn_drawing_pen_color.setLayoutParams(lp);
		btn_drawing_pen_color.setBackgroundColor(tool.getPenColor());
	}
	
	/**
	 * A null selectView, as the touch handlers pass, applies only the stroke. Type 0 sets full
	 * alpha, the pen color, style 0 and the pen thickness. Type 2 sets style 4 and the eraser
	 * thickness, leaving alpha and color as last set. Any other type changes nothing, but the
	 * configuration is still saved.
	 */
	private void changeCanvasMode(int pentype, View selectView) {
		d_DrawingTool tool = G.Config.getMemoTool();

		switch(pentype) {
		case 0:
			mSettingStrokeInfo.setStrokeAlpha(255);
			mSettingStrokeInfo.setStrokeColor(tool.getPenColor());
			mSettingStrokeInfo.setStrokeStyle(0);
			
			mSettingStrokeInfo.setStrokeWidth(tool.getPenThickness());
			mSCanvas.setSettingViewStrokeInfo(mSettingStrokeInfo);
			
			if (selectView != null) {
				selectView.setContentDescription(getString(R.string._32_17));
				selectView.setBackgroundResource(R.drawable.drawing_menu_on_up);
				selectView.setX(mbtn_drawing_pen.getX());
			}
			break;
		case 2:
			mSettingStrokeInfo.setStrokeStyle(4);
			mSettingStrokeInfo.setStrokeWidth(tool.getEraserThickness());
			mSCanvas.setSettingViewStrokeInfo(mSettingStrokeInfo);
			
			if (selectView != null) {
				selectView.setContentDescription(getString(R.string._109_08));
				selectView.setBackgroundResource(R.drawable.drawing_menu_on_up);
				selectView.setX(mbtn_drawing_erase.getX());
			}
			break;
		}
		
		G.Config.saveConfigurationData(mContext);
	}
	
	/**
	 * Close errors are logged, not thrown, so callers continue.
	 */
	private static void closeStream(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Drawing Memo를 Note로 저장
	 */
	public void saveDrawingMemoToNote() {
		// The name comes from the current time in milliseconds and is stored in G.mImageFileName.
		// hHandler then passes that name to addDrawNewNote, so this method must run first.
		String fileName = "draw_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		G.mImageFileName = fileName;
		
		try {
			FileOutputStream out = new FileOutputStream(C.DRAWFOLDER + fileName);
			Bitmap backBuffer = Bitmap.createBitmap(C.CANVAS_DRAWING_WIDTH, C.CANVAS_QUICK_MEMO_HEIGHT, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(backBuffer);
			canvas.drawColor(Color.WHITE);
			// Centers the quick memo bitmap horizontally on the wider drawing-sized buffer. If the
			// drawing width were 800 and the memo width 400, the left offset would be (800 - 400)
			// / 2 = 200.
			canvas.drawBitmap(mSCanvas.getBitmap(false), (C.CANVAS_DRAWING_WIDTH-C.CANVAS_QUICK_MEMO_WIDTH)/2, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

			int scalleWidth = backBuffer.getWidth();
			int scalleHeight = backBuffer.getHeight();
			// Scales to the buffer's own size, which makes a same-size filtered copy. That copy is
			// written as JPEG at quality 100.
			Bitmap scaleBitmap = Bitmap.createScaledBitmap(backBuffer, scalleWidth, scalleHeight, true);
			scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			closeStream(out);
			
			backBuffer.recycle();
		} catch (FileNotFoundException e) { 
			e.printStackTrace(); 
		}	
	}
	
	/**
	 * Drawing Memo를 File로 저장
	 */
	public void saveDrawingMemoToFile() {
		lg.d("saveDrawingMemoToFile");
		try {
			// A fixed file name, so each save overwrites the last one. restoreDrawingMemoFromFile
			// reads the same path.
			FileOutputStream out = new FileOutputStream(C.DRAWFOLDER + "quick");
			Bitmap backBuffer = Bitmap.createBitmap(C.CANVAS_QUICK_MEMO_WIDTH, C.CANVAS_QUICK_MEMO_HEIGHT, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(backBuffer);
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(mSCanvas.getBitmap(false), 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
			
			int scalleWidth = backBuffer.getWidth();
			int scalleHeight = backBuffer.getHeight();

			Bitmap scaleBitmap = Bitmap.createScaledBitmap(backBuffer, scalleWidth, scalleHeight, false);
			scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			closeStream(out);
			
			backBuffer.recycle();
		} catch (FileNotFoundException e) { 
			e.printStackTrace(); 
		}	
	}

	/**
	 * Drawing Memo를 File에서 Restore
	 */
	public void restoreDrawingMemoFromFile() {
		lg.d("restoreDrawingMemoFromFile");
		try {
			// A missing file is logged and the canvas stays blank. A file that does not decode
			// gives null, and the canvas is left unchanged.
			FileInputStream in = new FileInputStream(C.DRAWFOLDER + "quick");
			BufferedInputStream buf = new BufferedInputStream(in);
			Bitmap bmp = BitmapFactory.decodeStream(buf);
			closeStream(buf);
			if(bmp != null) {
				mSCanvas.setCanvasBitmap(bmp);
			}
		} catch (FileNotFoundException e) { 
			e.printStackTrace(); 
		}	
	}
	
	/**
	 * Receives popup results and holds the view only weakly. Only what 10 is acted on: arg1 5000
	 * clears the canvas, and any other arg1 saves the drawing as a new note. Every message ends
	 * with a UI refresh.
	 */
	static class hHandler extends Handler {
		private final WeakReference<v_QuickMemo_old130610> mTarget;
		
		hHandler(v_QuickMemo_old130610 target) {
			mTarget = new WeakReference<v_QuickMemo_old130610>(target);
		}
		
		@Override
		public void handleMessage(Message msg) {
			v_QuickMemo_old130610 target = mTarget.get();

			switch(msg.what) {
			case 10 :
				if (msg.arg1 == 5000) {
					target.mSCanvas.clearSCanvasView();
				}
				else {
                    // When the count exceeds 9998, no file or note is created, and a popup with
                    // the limit message is shown instead.
                    if (mgr_Database.getNoteListByFolderCount(-1) > 9998){
                        // 게시물 글(Note)이 최대 작성 갯수를 넘었습니다.
                        Context tContext = (a_AwesomeNote)target.mContext;
                        p_Note_Ok_Cancel tPopup = new p_Note_Ok_Cancel(tContext, a_AwesomeNote.getMainView(),
                                new d_OkCancelData(tContext.getString(R.string.app_name), tContext.getString(R.string._108_06), null));
                        tPopup.show();
                    } else {
						int x = (int)target.l_drawing_memo.getX() + target.l_drawing_memo.getWidth()/2 - 125;
						int y = (int)target.l_drawing_memo.getY() + target.l_drawing_memo.getHeight()/2 - 45;
						target.showCustomToast(target.mContext, target.getString(R.string._06_01), x, y);
						target.saveDrawingMemoToNote();
                        mgr_Database.addDrawNewNote(G.mImageFileName);
                    }
				}
				break;
			}
			target.updateDrawingUI();
		}
	}
	
	@Override
	public void _onUpdate() {
		l_text_memo = findViewById(R.id.l_text_memo);
		l_drawing_memo = findViewById(R.id.l_quick_drawing_canvas);
			// Places both panes at fixed pixel positions. In landscape they sit side by side at y
			// 136, with the text pane at x 160 and the drawing pane at x 690. In portrait both are
			// at x 185, the text pane at y 111 and the drawing pane at y 644.
			if (isLandscape()) {
				l_text_memo.setX(160);
				l_text_memo.setY(136);
				l_drawing_memo.setX(690);
				l_drawing_memo.setY(136);
			} else {
				l_text_memo.setX(185);
				l_text_memo.setY(111);
				l_drawing_memo.setX(185);
				l_drawing_memo.setY(644);
			}
			// If the save-as popup is open, mgr_Popup.updatePopup runs one second later.
			if ((mgr_Popup.isShowing() == true) && (mgr_Popup.getPopupType() == mgr_Popup.POPUP_TYPE.SELECT_SAVEAS_BUTTON)) {
				Handler handler = new Handler() { @Override public void handleMessage(Message msg) { mgr_Popup.updatePopup();}  };
			handler.sendEmptyMessageDelayed(0, 1000);
			}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    final int newHeight = MeasureSpec.getSize(heightMeasureSpec);
	    // Requires the context to be an Activity, since it reads the window's visible frame and
	    // the display height.
	    final Activity activity = (Activity)getContext();
	    final Rect rect = new Rect();
	    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

	    final int statusBarHeight = rect.top;

	    final int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
	    // Height the window lost compared with the full screen below the status bar. For a 1280 px
	    // screen, a 50 px status bar and a measured height of 700, diff is 530, which is above 100
	    // and counts as shrunk.
	    final int diff = (screenHeight - statusBarHeight) - newHeight;

	    if (diff > 100) {
			// When shrunk in landscape, the text pane moves to y 0 and stretches between the
			// parent's top and bottom at 430 px wide. In every other case it is 430 by 430 at its
			// normal y.
			if (isLandscape()) {
				l_text_memo=findViewById(R.id.l_text_memo);
				l_text_memo.setY(0);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams( 430, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				l_text_memo.setLayoutParams(rlp);
			} else {
				l_text_memo=findViewById(R.id.l_text_memo);
				l_text_memo.setY(111);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams( 430, 430);
				l_text_memo.setLayoutParams(rlp);
			}
	    } else {
	    	if (isLandscape()) {
				l_text_memo=findViewById(R.id.l_text_memo);
				l_text_memo.setY(136);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams( 430, 430);
				l_text_memo.setLayoutParams(rlp);
			} else {
				l_text_memo=findViewById(R.id.l_text_memo);
				l_text_memo.setY(111);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams( 430, 430);
				l_text_memo.setLayoutParams(rlp);
			}
	    }
	    
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    /**
     * Makes the current text the single history entry. It uses the EditText with the cursor at its
     * end when a snapshot exists, and the stored preferences otherwise. Both buttons show their
     * inactive images. mEditDoHis must already exist, because it is cleared before being replaced.
     */
    public void clearHistory() {
    	mETxtHisPos = 0;
		mbtn_edit_undo.setBackgroundResource(R.drawable.drawing_undo_a);
		mbtn_edit_redo.setBackgroundResource(R.drawable.drawing_redo_a);
		
		String tTxt = "";
		int tPos = 0;
		
		if (mETxtHisTxt != null) {
			tTxt = mETxte_TextMemo.getText().toString();
			tPos = mETxte_TextMemo.getText().toString().length();
		} else {
	   		SharedPreferences tPF = G.getPreferences(getContext());
	   		tTxt = tPF.getString("QuickMemo_txt", "");
	   		tPos = tPF.getInt("QuickMemo_pos" , 0);
		}
		
		mEditDoHis.clear();
		mEditDoHis = new ArrayList<d_EditTextHistoryData>();
		mEditDoHis.add(new d_EditTextHistoryData(tTxt, tPos));
		
    }

    private void setListenerTextMemo() {
		// Clicks on the screen background reach onClickTextMemo, which hides the quick memo.
		// Clicks on the pane itself are swallowed there.
		setOnClickListener(R.id.v_quick_memo);
		setOnClickListener(R.id.l_text_memo);
		mScroll=(ScrollView)findViewById(R.id.scroll_text_memo);
		mbtn_edit_undo = (ImageButton) findViewById(R.id.btn_edit_undo);
		mbtn_edit_redo = (ImageButton) findViewById(R.id.btn_edit_redo);

		mScroll.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// A touch down anywhere in the scroll area focuses the EditText and shows the
				// keypad. It returns false so the ScrollView still gets the event.
				if(event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					try {
						mETxte_TextMemo.requestFocus();
						util.showKeyPad(mContext, mETxte_TextMemo);
					} catch (Exception e) {}
				}
				return false;
			}
		});
		
		mbtn_edit_undo.setOnClickListener(this);
		mbtn_edit_redo.setOnClickListener(this);
		findViewById(R.id.btn_edit_clear).setOnClickListener(this);
		findViewById(R.id.btn_edit_saveas).setOnClickListener(this);
		
		mETxte_TextMemo = (EditText) findViewById(R.id.eTxt_text_memo);
		mETxte_TextMemo.addTextChangedListener(txtETxtWatcher);
		mETxte_TextMemo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 화면 리사이징 Enable
				a_AwesomeNote.setViewResize(true);
			}
        });				
		mETxte_TextMemo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 화면 리사이징 Enable
				a_AwesomeNote.setViewResize(true);
			}
		});

		// History starts from the stored text and cursor, with defaults "" and 0. mIsETxtDo keeps
		// this setText from being recorded as an edit.
		mEditDoHis = new ArrayList<d_EditTextHistoryData>();
		SharedPreferences tPF = G.getPreferences(getContext());
		String tTxt = tPF.getString("QuickMemo_txt", "");
		int tPos = tPF.getInt("QuickMemo_pos" , 0);
		
		mEditDoHis.add(new d_EditTextHistoryData(tTxt, tPos));
		mETxtHisPos = mEditDoHis.size()-1;
		mETxtHisTxt = mEditDoHis.get(mETxtHisPos);
		mIsETxtDo = true;					
		mETxte_TextMemo.setText(mETxtHisTxt.getmText());
		
		try {
			mETxte_TextMemo.setSelection(mETxtHisTxt.getmTextPos());
		} catch (Exception e) {
			// If the stored cursor is out of range, the cursor goes to one before the end of the
			// text.
			mETxte_TextMemo.setSelection(mETxte_TextMemo.getText().toString().length()-1);
		}
		
        
    }
    
    private void onClickTextMemo(View v) {
    	switch(v.getId()) {
    	case R.id.v_quick_memo:
			((a_AwesomeNote)mContext).hideQuickMemo();
    		break;
    	case R.id.l_text_memo:
    		break;
        // Undo steps back one entry and shows it without recording. For history ["", "hi", "hi
        // there"] at index 2, undo shows "hi" at index 1. Typing then drops "hi there" when the
        // next snapshot is committed.
        case R.id.btn_edit_undo:
        	if (mETxtHisPos > 0 ) {
        		mETxtHisPos--;
        		mETxtHisTxt = mEditDoHis.get(mETxtHisPos);
        		mIsETxtDo = true;					

        		mETxte_TextMemo.setText(mETxtHisTxt.getmText());
        		try {
					mETxte_TextMemo.setSelection(mETxtHisTxt.getmTextPos());
        		} catch (Exception e) {
        			// Used when the stored cursor does not fit the restored text; the cursor goes
        			// to its end.
        			mETxte_TextMemo.setSelection(mETxte_TextMemo.getText().toString().length());
        		}
        	}
    		unreDoSetImg();
        	break;
    	case R.id.btn_edit_redo:
        	// Redo is allowed only while entries exist after the current index, that is, after an
        	// undo with no new edit committed since.
        	if (mETxtHisPos < mEditDoHis.size()-1 ) {
        		mETxtHisPos++;
        		mETxtHisTxt = mEditDoHis.get(mETxtHisPos);
        		mIsETxtDo = true;					
        		
        		mETxte_TextMemo.setText(mETxtHisTxt.getmText());
        		try {
					mETxte_TextMemo.setSelection(mETxtHisTxt.getmTextPos());
        		} catch (Exception e) {
        			mETxte_TextMemo.setSelection(mETxte_TextMemo.getText().toString().length());
        		}
        	}
    		unreDoSetImg();
        	break;
    	case R.id.btn_edit_clear:
			// Hides the keyboard and drops focus before opening the popup. Errors, such as no
			// focused view, are ignored. The popup gets no handler from here.
			try {
				util.hideKeyboard(mContext, mContext.getCurrentFocus());
				mContext.getCurrentFocus().requestFocus();
				mContext.getCurrentFocus().clearFocus();
			} catch (Exception e) {}
			mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_CLEAR_BUTTON, v, null);
    		break;
    	case R.id.btn_edit_saveas:
			try {
				util.hideKeyboard(mContext, mContext.getCurrentFocus());
				mContext.getCurrentFocus().requestFocus();
				mContext.getCurrentFocus().clearFocus();
			} catch (Exception e) {}
			mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_SAVEAS_BUTTON, v, null);
    		break;
    	}
    }
	
	@Override
	public boolean onLongClick(View v) {
		return false;
	}    
		
	/**
	 * For a history of three entries at index 1, both buttons are active. At index 0 only redo is
	 * active, and at index 2 only undo.
	 */
	private static void unreDoSetImg() {
		
		if (mETxtHisPos > 0) {
			mbtn_edit_undo.setBackgroundResource(R.drawable.drawing_undo);
		} else {
			mbtn_edit_undo.setBackgroundResource(R.drawable.drawing_undo_a);
		}

		if (mETxtHisPos < mEditDoHis.size()-1) {
			mbtn_edit_redo.setBackgroundResource(R.drawable.drawing_redo);
		} else {
			mbtn_edit_redo.setBackgroundResource(R.drawable.drawing_redo_a);
		}
		
	}
	
	/**
	 * Appends the pending snapshot only if an edit was recorded. Entries after the current index,
	 * the redo branch, are removed first, and the index then points at the new last entry. The
	 * button images are refreshed in every case.
	 */
	private static void saveHistory() {
		if (mIsETxtWatc) {
			mIsETxtWatc = false;
			if (mEditDoHis.size()-1!=mETxtHisPos) {
	    		for (int i=mEditDoHis.size()-1;i>mETxtHisPos;i--) {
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
	 * Replaces the history with one default entry and empties the text without recording it.
	 */
	public static void clearTextNote() {
		mEditDoHis.clear();
		mEditDoHis.add(new d_EditTextHistoryData());
		mETxtHisPos = mEditDoHis.size()-1;
		mETxtHisTxt = mEditDoHis.get(mETxtHisPos);
		mIsETxtDo = true;	
		mETxte_TextMemo.setText("");
		mETxte_TextMemo.setSelection(0);
		// Must follow setText: the watcher's own 3 s repost from that setText is replaced here by
		// a 100 ms persistence of the empty snapshot.
		mDefHandler.removeCallbacks(mDefUpdateTask);
		mDefHandler.postAtTime(mDefUpdateTask, SystemClock.uptimeMillis() + 100);
		unreDoSetImg();
	}
	public void saveasTextNote() {
		if (mgr_Database.getNoteListByFolderCount(-1) > 9998){
			// 게시물 글(Note)이 최대 작성 갯수를 넘었습니다.
			p_Note_Ok_Cancel tPopup = new p_Note_Ok_Cancel(mContext, this,
					new d_OkCancelData(mContext.getString(R.string.app_name), mContext.getString(R.string._108_06), null));
			tPopup.show();
			return;
		}

		// Removes only spaces, so text made only of spaces is skipped while text containing
		// newlines is saved.
		String tChkSkip = mETxte_TextMemo.getText().toString().replaceAll(" ", "");
		if (tChkSkip.equals("")) return;
		int x = (int)l_text_memo.getX() + l_text_memo.getWidth()/2 - 125;
		int y = (int)l_text_memo.getY() + l_text_memo.getHeight()/2 - 45;
		showCustomToast(mContext, getString(R.string._06_01), x, y);
		// Saves the snapshot's text rather than the EditText's. Right after a space or newline is
		// typed, the snapshot lacks that character.
		insertTextNote(mETxtHisTxt.getmText());
	}
	/**
	 * Builds a note in the folder G.App.mAllNNocaFolder using its font settings. A background
	 * index of -3 copies the background, font and size from the folder's last themed note. An
	 * index of -2 picks a random background from 0 to 16. Any other value uses the folder's own
	 * background.
	 */
	public static void insertTextNote(String pStr) {
		t_Note mDataNote = new t_Note();						//새로운 Data -> Note 저장.(New Note)
		t_Folder tempFolder = G.App.mAllNNocaFolder;
		mDataNote.setNotetype(0);
		mDataNote.setFontidx(tempFolder.getFontidx());
		mDataNote.setFontsize(tempFolder.getFontsize());
		if (tempFolder.getBgidx() == -3){	//Last Use BG에서 선택된것일경우 ..
			t_Note tempLastNote = mgr_Database.getLastFolderThemeToFolderIdx(tempFolder.getIdx());
			mDataNote.setBgidx(tempLastNote.getBgidx());   //임의(최신)의 할당된 BG가 사용
			mDataNote.setFontidx(tempLastNote.getFontidx());
			mDataNote.setFontsize(tempLastNote.getFontsize());
		}else if (tempFolder.getBgidx() == -2){		//random 일경우
			Random rd = new Random();
			int ran = rd.nextInt(17);
			mDataNote.setBgidx(ran);
		}else {
			mDataNote.setBgidx(tempFolder.getBgidx());   
		}
		mDataNote.setFolderidx(tempFolder.getIdx());
		
		
		String tTitle = "";
		int tSize = 60;
		// The title is at most 60 characters: a 75 character text gives its first 60, and a 20
		// character text is used whole. The full text is passed for both remaining arguments.
		tTitle = pStr.substring(0, (pStr.length()>tSize)?tSize:pStr.length());
		mDataNote.setTitle(tTitle);
		mDataNote.setCreatedate(new Date());
		
		mgr_Database.insertNoteWithNoteData(mDataNote, pStr, pStr);

		a_AwesomeNote.getMainView().updateNotesInfo();
		((w_NoteList) a_AwesomeNote.getSideView().findViewById(R.id.w_note_list)).DataSet(13);
		// The side calendars are redrawn only when the selected folder index is negative and that
		// calendar is visible.
		if (G.App.mSelectFolder < 0) {
			if (a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h).getVisibility()==View.VISIBLE)((w_Calendar) a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h)).contentDraw();
			if (a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v).getVisibility()==View.VISIBLE)((w_Calendar) a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v)).contentDraw();
		}
	}

	//******************************************************************************************
	//시스템 버튼 Control
	//******************************************************************************************
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		boolean result = true;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Back while the input method is active hides the keyboard, drops focus and
				// consumes the event by returning true. Any other key, or Back with no active
				// input, goes to default dispatch.
				if( imm.isActive()) {
					try {
						util.hideKeyboard(mContext, mContext.getCurrentFocus());

						mContext.getCurrentFocus().requestFocus();
						mContext.getCurrentFocus().clearFocus();
					} catch (Exception e) {
						
					}

					return result;
				}
				break;
		}
		return super.dispatchKeyEventPreIme(event);
	}
}
