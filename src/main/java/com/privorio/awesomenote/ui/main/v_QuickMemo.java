/*
 * Runs a quick-memo panel with four stacked text memos and four stacked drawing canvases, one of
 * each in front and editable at a time. Static indexes name the current text and drawing memo, and
 * most methods branch on them to pick the matching EditText, history list or SCanvasView. Text
 * edits go through per-memo TextWatchers into undo/redo history lists and, after a three-second
 * pause, into shared preferences under per-memo keys. Drawings are written to one fixed file per
 * canvas when the user switches canvas or the panel is rebuilt, and are reloaded when a canvas is
 * created. Popups send clear and save-as choices back through a handler that acts on the current
 * canvas.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.comm.mgr_Config;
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
import com.privorio.util.util;
import com.samsung.samm.common.SOptionSCanvas;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spensdk.SCanvasView;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;
import com.samsung.spensdk.applistener.SPenTouchListener;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Most state is static, so it lives on across removeAllViews and re-inflation in _onUpdate and
 * lendInit, while the view fields are bound again by findViewById on each _onInit. The static
 * TextWatchers and the delayed save task reach the EditTexts and histories through these static
 * fields.
 */
public class v_QuickMemo extends b_View {

    // <<View 관련 맴버 변수>>
    public SCanvasView mSCanvas;
    /**
     * Each mScrollN wraps text memo N and each mSCanvasN sits inside canvas container N;
     * moveToFront and moveToFrontCanvas reorder these by draw order and move the matching toolbar
     * beside the one in front.
     */
    public View mScroll;
    public SCanvasView mSCanvas2;
    public View mScroll2;
    public SCanvasView mSCanvas3;
    public View mScroll3;
    public SCanvasView mSCanvas4;
    public View mScroll4;

    ImageButton btn_edit_saveas;
    ImageButton btn_edit_clear;
    ImageButton img_select;
    /**
     * The drawing toolbar views use this view as their click listener, so onClick passes them to
     * onClickDrawingMemo, which switches on their ids.
     */
    View mbtn_drawing_undo;
    View mbtn_drawing_redo;
    View mbtn_drawing_pen;
    View mbtn_drawing_erase;
    View mbtn_drawing_clear;
    View mbtn_drawing_saveas;

    // 캔버스 클릭시 이동시키기 위해 사용하는 컨테이너.
    RelativeLayout mCanvasContainer;
    RelativeLayout mCanvasContainer2;
    RelativeLayout mCanvasContainer3;
    RelativeLayout mCanvasContainer4;

    RelativeLayout drawing_memo_toolbar;

    View l_text_memo;
    View l_drawing_memo;

    // 펜 세부 설정을 위한 설정 정보 객체
    SettingStrokeInfo mSettingStrokeInfo;

    static boolean isLoading = false; // 스캔버스 이미지 리로딩 중인지 확인하는 변수.
    /**
     * Set by _onUpdate before the panel is rebuilt. While it is true, setListenerTextMemo keeps
     * the in-memory histories instead of reading preferences, textHistory records nothing,
     * moveToFront keeps the histories, and restoreDrawingMemoFromFile loads the canvas as a SAMM
     * file. restoreDrawingMemoFromFile sets it back to false when it finishes.
     */
    static boolean isRotate = false;

    // 텍스트 관련 컴퍼넌트
    static int mPrevTextMemo = 1;
    /**
     * Which kind of memo the user last used: 1 after touching or clicking a text memo, 2 after a
     * canvas touch or any drawing button, 0 after the back key hides the keyboard.
     * restoreDrawingMemoFromFile refocuses the current text memo and opens the keyboard when this
     * is 1.
     */
    public static int mThisMemo = 0;
    /**
     * Index 1 to 4 of the canvas in front. saveTextMemo writes it to preferences and
     * sCanvas_show_init reads it back, defaulting to 1.
     */
    static int mCurrentDrawingMemo = 1;
    /**
     * Index 1 to 4 of the text memo in front, with 0 meaning none chosen yet; _onUpdate, lendInit
     * and clearTextNote fall back to mPrevTextMemo on 0. The static watchers, textHistory and the
     * save task read it to decide which history and preference keys they touch.
     */
    public static int mCurrentTextMemo = 0;

    /**
     * Set by onMeasure, in landscape alone, from the keyboard-height estimate; updateScreen and
     * updateTextToolBar pick the compact layout while it is true.
     */
    static boolean isShowKbd = false;

    public boolean mIsShow = true;

    /**
     * Landscape top margin of the text toolbar, used by updateScreen when no text memo is current.
     * 224 lines it up with memo 1 and each later memo sits 60 pixels higher; the back key stores
     * the current memo's value, e.g. memo 3 gives 224 - 2 * 60 = 104.
     */
    int mToolbarTop = 224;

    /**
     * Updated on every measure pass. _onUpdate copies it into mIsShowKeyPadTemp before hiding the
     * keyboard, so the rebuilt panel can open the keyboard again on the current memo.
     */
    boolean mIsShowKeyPad = false;
    boolean mIsShowKeyPadTemp = false;

    /**
     * Static so that unreDoSetImg, which is static and is reached from the static watchers through
     * textHistory, can set their images.
     */
    public static ImageButton mbtn_edit_redo;
    public static ImageButton mbtn_edit_undo;

    /**
     * Static so the static watchers, textHistory and mDefUpdateTask can read them; each _onInit
     * binds them to the newly inflated views.
     */
    public static EditText mETxte_TextMemo;
    public static EditText mETxte_TextMemo2;
    public static EditText mETxte_TextMemo3;
    public static EditText mETxte_TextMemo4;

    public static RelativeLayout text_memo_container;
    public static RelativeLayout text_memo_toolbar;

    /**
     * Undo history per text memo. Each entry holds a text snapshot and a cursor position, and the
     * matching mETxtHisPos field points at the entry shown. Entries after that position form the
     * redo side and are dropped when a new snapshot is pushed.
     */
    static ArrayList<d_EditTextHistoryData> mEditDoHis;
    static ArrayList<d_EditTextHistoryData> mEditDoHis2;
    static ArrayList<d_EditTextHistoryData> mEditDoHis3;
    static ArrayList<d_EditTextHistoryData> mEditDoHis4;

    /**
     * Index into the matching history list of the entry on screen; undo and redo move it by one
     * and textHistory sets it to the last index after a push.
     */
    private static int mETxtHisPos = 0;
    private static int mETxtHisPos2 = 0;
    private static int mETxtHisPos3 = 0;
    private static int mETxtHisPos4 = 0;

    /**
     * Latest snapshot of each memo, replaced by its watcher on every edit. textHistory appends it
     * to the history and mDefUpdateTask and saveTextMemo write its text and cursor to preferences.
     */
    private static d_EditTextHistoryData mETxtHisTxt;
    private static d_EditTextHistoryData mETxtHisTxt2;
    private static d_EditTextHistoryData mETxtHisTxt3;
    private static d_EditTextHistoryData mETxtHisTxt4;

    /**
     * mIsETxtWatcN marks that memo N changed since the last push, so textHistory has something to
     * record. mIsETxtDoN is set just before the code itself calls setText for undo, redo, restore
     * or clear, so the next afterTextChanged skips recording that change and then resets it.
     */
    private static boolean mIsETxtWatc = false;
    private static boolean mIsETxtDo = false;
    private static boolean mIsETxtWatc2 = false;
    private static boolean mIsETxtDo2 = false;
    private static boolean mIsETxtWatc3 = false;
    private static boolean mIsETxtDo3 = false;
    private static boolean mIsETxtWatc4 = false;
    private static boolean mIsETxtDo4 = false;

    /**
     * Shared by all four watchers: an edit removes and reposts the task 500 ms ahead, so one
     * snapshot is pushed when typing pauses. Being a single task, an edit in any memo also removes
     * a push still waiting from another memo, and textHistory then acts on whichever memo
     * mCurrentTextMemo names when it runs.
     */
    private static Handler mHandler = new Handler();
    private static Runnable mListUpdateTask = new Runnable() {
        public void run() {
            textHistory();
        }
    };
    /**
     * Set by onTextChanged when the edit ended the text with a space or newline. afterTextChanged
     * then pushes that snapshot at once instead of waiting for the 500 ms task, and clears the
     * flag.
     */
    private static boolean tTextWatBool = false;
    private static boolean tTextWatBool2 = false;
    private static boolean tTextWatBool3 = false;
    private static boolean tTextWatBool4 = false;

    /**
     * Watcher for text memo 1. The watchers for memos 2 to 4 below do the same work with their own
     * snapshot, flag and EditText fields.
     */
    private static TextWatcher txtETxtWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            // Runs on every edit, but it looks at the last character of the text only when the
            // edit ends at the end of the text. When that character is a newline or a space, the snapshot is
            // the text without it, with the cursor moved back one. Typing "hi " gives the snapshot
            // "hi" at cursor 2, and afterTextChanged then commits it to history at once. On empty
            // text, substring(-1) throws, the catch swallows it, and nothing is flagged.
            try {
                String tStr = s
                        .toString()
                        .substring(s.toString().length() - 1);
                if ((tStr.equals("\n") || tStr.equals(" ")) && start + count == s.length()) {

                    mETxtHisTxt = new d_EditTextHistoryData(
                            s.toString()
                                    .substring(0,
                                            s.toString().length() - 1),
                            mETxte_TextMemo.getSelectionEnd() - 1);
                    tTextWatBool = true;
                }
            } catch (Exception e) {
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void afterTextChanged(Editable s) {
            // Skipped when the change came from the code's own setText, so undo, redo and restore
            // do not push their result back onto the history.
            if (!mIsETxtDo) {
                mIsETxtWatc = true;
                if (tTextWatBool) {
                    // Word or line break: push the snapshot built in onTextChanged now, which is
                    // the text without the trailing space or newline. A 500 ms task still waiting
                    // from earlier typing will call textHistory again, but mIsETxtWatc is false by
                    // then unless another edit came in.
                    textHistory();
                } else {
                    // Any other edit records the full text and cursor, then restarts the 500 ms
                    // timer so a burst of typing becomes one history entry.
                    mETxtHisTxt = new d_EditTextHistoryData(
                            s.toString(),
                            mETxte_TextMemo.getSelectionEnd());
                    mHandler.removeCallbacks(mListUpdateTask);
                    mHandler.postAtTime(mListUpdateTask, SystemClock.uptimeMillis() + 500);
                }
                tTextWatBool = false;
            }

            // Cleared after every change, so a flag set before a programmatic setText covers that
            // one change and nothing after it.
            mIsETxtDo = false;

            // Every change, programmatic ones included, restarts the 3-second timer that writes
            // the current memo's snapshot to preferences.
            mDefHandler.removeCallbacks(mDefUpdateTask);
            mDefHandler.postAtTime(mDefUpdateTask, SystemClock.uptimeMillis() + 3000);
        }
    };

    /**
     * Watcher for text memo 2, the same steps as the memo 1 watcher on the memo 2 fields.
     */
    private static TextWatcher txtETxtWatcher2 = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            try {
                String tStr = s
                        .toString()
                        .substring(s.toString().length() - 1);
                // Same end-of-text check as memo 1; a space typed in the middle of the text does
                // not satisfy start + count == length and waits for the timer instead.
                if ((tStr.equals("\n") || tStr.equals(" ")) && start + count == s.length()) {
                    mETxtHisTxt2 = new d_EditTextHistoryData(
                            s.toString()
                                    .substring(0,
                                            s.toString().length() - 1),
                            mETxte_TextMemo2.getSelectionEnd() - 1);
                    tTextWatBool2 = true;
                }
            } catch (Exception e) {
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void afterTextChanged(Editable s) {
            if (!mIsETxtDo2) {
                mIsETxtWatc2 = true;
                if (tTextWatBool2) {
                    // textHistory pushes for whichever memo mCurrentTextMemo names; the touch and
                    // scroll-click listeners of this editor set it to 2.
                    textHistory();
                } else {
                    mETxtHisTxt2 = new d_EditTextHistoryData(
                            s.toString(),
                            mETxte_TextMemo2.getSelectionEnd());
                    mHandler.removeCallbacks(mListUpdateTask);
                    mHandler.postAtTime(mListUpdateTask, SystemClock.uptimeMillis() + 500);
                }
                tTextWatBool2 = false;
            }

            // Cleared after each change so the flag covers only the setText that raised it.
            mIsETxtDo2 = false;

            mDefHandler.removeCallbacks(mDefUpdateTask);
            mDefHandler.postAtTime(mDefUpdateTask, SystemClock.uptimeMillis() + 3000);
        }
    };

    /**
     * Watcher for text memo 3, the same steps as the memo 1 watcher on the memo 3 fields.
     */
    private static TextWatcher txtETxtWatcher3 = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            try {
                String tStr = s
                        .toString()
                        .substring(s.toString().length() - 1);
                if ((tStr.equals("\n") || tStr.equals(" ")) && start + count == s.length()) {
                    mETxtHisTxt3 = new d_EditTextHistoryData(
                            s.toString()
                                    .substring(0,
                                            s.toString().length() - 1),
                            mETxte_TextMemo3.getSelectionEnd() - 1);
                    tTextWatBool3 = true;
                }
            } catch (Exception e) {
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void afterTextChanged(Editable s) {
            if (!mIsETxtDo3) {
                mIsETxtWatc3 = true;
                if (tTextWatBool3) {
                    // As with memo 2, the push lands in the history that mCurrentTextMemo selects.
                    textHistory();
                } else {
                    mETxtHisTxt3 = new d_EditTextHistoryData(
                            s.toString(),
                            mETxte_TextMemo3.getSelectionEnd());
                    // Posting the shared task here removes a push still waiting from any other
                    // memo.
                    mHandler.removeCallbacks(mListUpdateTask);
                    mHandler.postAtTime(mListUpdateTask, SystemClock.uptimeMillis() + 500);
                }
                tTextWatBool3 = false;
            }

            mIsETxtDo3 = false;

            mDefHandler.removeCallbacks(mDefUpdateTask);
            mDefHandler.postAtTime(mDefUpdateTask, SystemClock.uptimeMillis() + 3000);
        }
    };

    /**
     * Watcher for text memo 4, the same steps as the memo 1 watcher on the memo 4 fields.
     */
    private static TextWatcher txtETxtWatcher4 = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            try {
                String tStr = s
                        .toString()
                        .substring(s.toString().length() - 1);
                if ((tStr.equals("\n") || tStr.equals(" ")) && start + count == s.length()) {

                    mETxtHisTxt4 = new d_EditTextHistoryData(
                            s.toString()
                                    .substring(0,
                                            s.toString().length() - 1),
                            mETxte_TextMemo4.getSelectionEnd() - 1);
                    tTextWatBool4 = true;
                }
            } catch (Exception e) {
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void afterTextChanged(Editable s) {
            if (!mIsETxtDo4) {
                mIsETxtWatc4 = true;
                // Immediate push at a word or line break, into the history selected by
                // mCurrentTextMemo.
                if (tTextWatBool4) {
                    textHistory();
                } else {
                    mETxtHisTxt4 = new d_EditTextHistoryData(
                            s.toString(),
                            mETxte_TextMemo4.getSelectionEnd());
                    mHandler.removeCallbacks(mListUpdateTask);
                    mHandler.postAtTime(mListUpdateTask, SystemClock.uptimeMillis() + 500);
                }
                tTextWatBool4 = false;
            }

            mIsETxtDo4 = false;

            // Restarts the shared 3-second autosave, which saves only the memo current when it
            // fires.
            mDefHandler.removeCallbacks(mDefUpdateTask);
            mDefHandler.postAtTime(mDefUpdateTask, SystemClock.uptimeMillis() + 3000);
        }
    };

    /**
     * Debounced autosave: writes the current memo's last snapshot text and cursor to preferences
     * under that memo's keys. Each branch has its own try, so a null snapshot or EditText makes
     * that save drop silently.
     */
    private static Handler mDefHandler = new Handler();
    private static Runnable mDefUpdateTask = new Runnable() {
        public void run() {
            // Saves just the memo current when the timer fires; saveTextMemo is the path that
            // writes all four.
            if (mCurrentTextMemo == 1) {
                try {
                    SharedPreferences.Editor ed = G.getPreferences(mETxte_TextMemo.getContext()).edit();
                    ed.putString("QuickMemo_txt", mETxtHisTxt.getmText());
                    ed.putInt("QuickMemo_pos", mETxtHisTxt.getmTextPos());
                    // apply commits to the in-memory preferences at once and writes to disk in the
                    // background, so the UI thread does not wait on storage.
                    ed.apply();
                } catch (Exception e) {
                }
            } else if (mCurrentTextMemo == 2) {
                try {
                    SharedPreferences.Editor ed = G.getPreferences(mETxte_TextMemo2.getContext()).edit();
                    ed.putString("QuickMemo_txt2",
                            mETxtHisTxt2.getmText());
                    ed.putInt("QuickMemo_pos2",
                            mETxtHisTxt2.getmTextPos());
                    ed.apply();
                } catch (Exception e) {
                }
            } else if (mCurrentTextMemo == 3) {
                try {
                    SharedPreferences.Editor ed = G.getPreferences(mETxte_TextMemo3.getContext()).edit();
                    ed.putString("QuickMemo_txt3",
                            mETxtHisTxt3.getmText());
                    ed.putInt("QuickMemo_pos3",
                            mETxtHisTxt3.getmTextPos());
                    ed.apply();
                } catch (Exception e) {
                }
            } else if (mCurrentTextMemo == 4) {
                try {
                    SharedPreferences.Editor ed = G.getPreferences(mETxte_TextMemo4.getContext()).edit();
                    ed.putString("QuickMemo_txt4",
                            mETxtHisTxt4.getmText());
                    ed.putInt("QuickMemo_pos4",
                            mETxtHisTxt4.getmTextPos());
                    ed.apply();
                } catch (Exception e) {
                }
            }
        }
    };

    public v_QuickMemo(Context context) {
        super(context);
    }

    // 뷰 관련 함수
    @Override
    public void _onInit() {
        // Inflates the layout and wires drawing before text. setListenerDrawingMemo brings the
        // current canvas to the front, which builds its SCanvasView, and setListenerTextMemo fills
        // the four editors from history or preferences.
        setView(R.layout.v_quick_memo_4);
        setContentDescription();
        setListenerDrawingMemo();
        setListenerTextMemo();
    }

    /**
     * Sets accessibility descriptions for the toolbar buttons; the pen button and the selection
     * marker share one string. It also binds l_text_memo and l_drawing_memo, which the save toasts
     * use for placement.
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
        findViewById(R.id.img_select).setContentDescription(getString(R.string._32_17));
        findViewById(R.id.btn_drawing_pen).setContentDescription(getString(R.string._32_17));
        findViewById(R.id.btn_drawing_erase).setContentDescription(getString(R.string._109_08));

        l_text_memo = findViewById(R.id.l_text_memo);
        l_drawing_memo = findViewById(R.id.l_quick_drawing_canvas);
    }

    @Override
    public void onClick(View v) {
        // Removing the pending task and calling textHistory now pushes any waiting snapshot first,
        // so an undo click sees the latest edit. Each click then goes to both handlers, which
        // switch on the view id and ignore ids they do not handle.
        mHandler.removeCallbacks(mListUpdateTask);
        textHistory();

        // 드로잉 메모 클릭함수 호출.
        onClickDrawingMemo(v);

        // 텍스트 메모 클릭함수 호출.
        onClickTextMemo(v);

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Rebuilds the whole panel in place while it is visible: saves state, then removes and
     * re-inflates the views 100 ms later, reopening any popup and the keyboard.
     */
    @Override
    public void _onUpdate() {
        if (getVisibility() == View.VISIBLE) {

            // The keyboard state is copied before hideKeyboard, since later measure passes will
            // report it closed.
            mIsShowKeyPadTemp = mIsShowKeyPad;
            util.hideKeyboard(mContext, mContext.getCurrentFocus());
            // The current canvas and all four text memos are saved before removeAllViews drops the
            // views that hold them.
            saveDrawingMemoToFile();

            // With this cleared, setListenerTextMemo keeps the existing history positions instead
            // of jumping to the last entry.
            a_AwesomeNote.mIsFirstShowQuickMemo = false;
            // With isRotate set, the rebuild keeps the in-memory text history and the canvas
            // restore loads a SAMM file.
            isRotate = true;
            saveTextMemo();

            // The rebuild runs as a message 100 ms later on the current thread's looper.
            new Handler() {
                public void handleMessage(android.os.Message msg) {

                    // All child views are replaced, so _onInit binds every field again and builds
                    // the current canvas afresh.
                    removeAllViews();
                    _onInit();
                    l_text_memo = findViewById(R.id.l_text_memo);
                    l_drawing_memo = findViewById(R.id.l_quick_drawing_canvas);

                    if (getVisibility() == b_View.VISIBLE) {
                        // A popup still open is anchored to a view that has been removed; it is
                        // dismissed and shown again on the matching new button, with a new
                        // PopupResultHandler for the drawing popups and none for the text clear
                        // and save-as popups.
                        if (mgr_Popup.isShowing()) {
                            try {
                                mgr_Popup.getPopup().dismiss();
                                mgr_Popup.closePopup();

                            } catch (Exception e) {
                            }

                            switch (mgr_Popup.getPopupType()) {
                                case SELECT_CLEAR_BUTTON:
                                    mgr_Popup.showPopup(
                                            mgr_Popup.POPUP_TYPE.SELECT_CLEAR_BUTTON,
                                            btn_edit_clear, null
                                    );
                                    break;
                                case SELECT_SAVEAS_BUTTON:
                                    mgr_Popup.showPopup(
                                            mgr_Popup.POPUP_TYPE.SELECT_SAVEAS_BUTTON,
                                            btn_edit_saveas, null
                                    );
                                    break;
                                case SELECT_MEMO_PEN:
                                    mgr_Popup.showPopup(
                                            mgr_Popup.POPUP_TYPE.SELECT_MEMO_PEN,
                                            mbtn_drawing_pen, new PopupResultHandler(v_QuickMemo.this)
                                    );
                                    break;
                                case SELECT_CLEAR_PAGE:
                                    mgr_Popup.showPopup(
                                            mgr_Popup.POPUP_TYPE.SELECT_CLEAR_PAGE,
                                            mbtn_drawing_clear, new PopupResultHandler(v_QuickMemo.this)
                                    );
                                    break;
                                case SELECT_SEND_NOTE:
                                    mgr_Popup.showPopup(
                                            mgr_Popup.POPUP_TYPE.SELECT_SEND_NOTE,
                                            mbtn_drawing_saveas, new PopupResultHandler(v_QuickMemo.this)
                                    );
                                    break;
                                case SELECT_ERASER_SIZE_MEMO:
                                    mgr_Popup.showPopup(
                                            mgr_Popup.POPUP_TYPE.SELECT_ERASER_SIZE_MEMO,
                                            mbtn_drawing_erase, new PopupResultHandler(v_QuickMemo.this)
                                    );
                                    break;
                            }
                        }
                    }

                    // 0 means no text memo was chosen; fall back to mPrevTextMemo before bringing
                    // one to front.
                    if (mCurrentTextMemo == 0) {
                        mCurrentTextMemo = mPrevTextMemo;
                    }

                    if (mCurrentTextMemo == 1) {
                        moveToFront(mScroll);
                    } else if (mCurrentTextMemo == 2) {
                        moveToFront(mScroll2);
                    } else if (mCurrentTextMemo == 3) {
                        moveToFront(mScroll3);
                    } else if (mCurrentTextMemo == 4) {
                        moveToFront(mScroll4);
                    }

                    // The save-as popup gets a second refresh one second after the rebuild.
                    if (mgr_Popup.isShowing()
                            && mgr_Popup.getPopupType() == mgr_Popup.POPUP_TYPE.SELECT_SAVEAS_BUTTON) {
                        new Handler() {
                            public void handleMessage(
                                    android.os.Message msg) {
                                mgr_Popup.updatePopup();
                            }
                        }.sendEmptyMessageDelayed(0, 1000);
                    }

                    // Reopens the keyboard on the current text memo if it was open before the
                    // rebuild, posting the focus request as a separate message.
                    if (mIsShowKeyPadTemp) {
                        mIsShowKeyPadTemp = false;
                        new Handler() {
                            public void handleMessage(android.os.Message msg) {
                                if (mCurrentTextMemo == 1) {
                                    mETxte_TextMemo.requestFocus();
                                    util.showKeyPad(mContext, mETxte_TextMemo);
                                } else if (mCurrentTextMemo == 2) {
                                    mETxte_TextMemo2.requestFocus();
                                    util.showKeyPad(mContext, mETxte_TextMemo2);
                                } else if (mCurrentTextMemo == 3) {
                                    mETxte_TextMemo3.requestFocus();
                                    util.showKeyPad(mContext, mETxte_TextMemo3);
                                } else if (mCurrentTextMemo == 4) {
                                    mETxte_TextMemo4.requestFocus();
                                    util.showKeyPad(mContext, mETxte_TextMemo4);
                                }

                            }
                        }.sendEmptyMessage(0);

                    }
                }
            }.sendEmptyMessageDelayed(0, 100);

        }
    }

    /**
     * Same teardown and rebuild as _onUpdate, run at once, without saving state, reopening popups
     * or restoring the keyboard.
     */
    public void lendInit() {
        removeAllViews();
        _onInit();
        l_text_memo = findViewById(R.id.l_text_memo);
        l_drawing_memo = findViewById(R.id.l_quick_drawing_canvas);

        // Fallback to the last text memo used when none is current.
        if (mCurrentTextMemo == 0) {
            mCurrentTextMemo = mPrevTextMemo;
        }

        if (mCurrentTextMemo == 1) {
            moveToFront(mScroll);
        } else if (mCurrentTextMemo == 2) {
            moveToFront(mScroll2);
        } else if (mCurrentTextMemo == 3) {
            moveToFront(mScroll3);
        } else if (mCurrentTextMemo == 4) {
            moveToFront(mScroll4);
        }
    }

    /**
     * Adjusts the landscape layout for the keyboard state and is called from onMeasure. Every
     * toolbar button is first made visible and some are hidden again below; in portrait nothing
     * beyond that reset changes.
     */
    public void updateScreen() {

        btn_edit_clear.setVisibility(View.VISIBLE);
        mbtn_drawing_redo.setVisibility(View.VISIBLE);
        mbtn_drawing_pen.setVisibility(View.VISIBLE);
        mbtn_drawing_erase.setVisibility(View.VISIBLE);
        img_select.setVisibility(View.VISIBLE);

        // Keyboard up in landscape: all four memo layers collapse to one 460 x 460 square at the
        // top and the toolbar moves to top 15 with height 460.
        if (isShowKbd) {
            if (isLandscape()) {

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) l_text_memo
                        .getLayoutParams();
                params.topMargin = 0;
                l_text_memo.setLayoutParams(params);

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) text_memo_container
                        .getLayoutParams();
                params1.topMargin = 0;
                text_memo_container.setLayoutParams(params1);

                // Which drawing buttons are hidden depends on the current canvas: 2 hides redo, 3
                // hides the pen and the selection marker, 4 hides the eraser and the marker, and 1
                // hides none.
                if (mCurrentDrawingMemo != 1) {
                    if (mCurrentDrawingMemo == 2) {
                        mbtn_drawing_redo.setVisibility(View.INVISIBLE);
                    } else if (mCurrentDrawingMemo == 3) {
                        mbtn_drawing_pen.setVisibility(View.INVISIBLE);
                        img_select.setVisibility(View.INVISIBLE);
                    } else if (mCurrentDrawingMemo == 4) {
                        mbtn_drawing_erase.setVisibility(View.INVISIBLE);
                        img_select.setVisibility(View.INVISIBLE);
                    }
                }

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mScroll
                        .getLayoutParams();
                params2.width = 460;
                params2.height = 460;
                params2.topMargin = 0;
                mScroll.setLayoutParams(params2);

                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) mScroll2
                        .getLayoutParams();
                params3.width = 460;
                params3.height = 460;
                params3.topMargin = 0;
                mScroll2.setLayoutParams(params3);

                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) mScroll3
                        .getLayoutParams();
                params4.width = 460;
                params4.height = 460;
                params4.topMargin = 0;
                mScroll3.setLayoutParams(params4);

                RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) mScroll4
                        .getLayoutParams();
                params5.width = 460;
                params5.height = 460;
                params5.topMargin = 0;
                mScroll4.setLayoutParams(params5);

                RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) text_memo_toolbar
                        .getLayoutParams();
                params6.topMargin = 15;
                params6.height = 460;
                text_memo_toolbar.setLayoutParams(params6);

                // The text clear button is hidden while the keyboard is up.
                btn_edit_clear.setVisibility(View.INVISIBLE);
            }
        } else {
            // Keyboard down in landscape: the staggered layout is restored only when the top
            // margin is 0, which marks the collapsed layout set above, so repeated measure passes
            // do not reset it.
            if (isLandscape()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) l_text_memo
                        .getLayoutParams();
                if (params.topMargin == 0) {
                    params.topMargin = 36;
                    params.height = 676;
                    l_text_memo.setLayoutParams(params);

                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) text_memo_container
                            .getLayoutParams();
                    params1.topMargin = 30;
                    text_memo_container.setLayoutParams(params1);

                    // The toolbar top follows the current memo, 224 for memo 1 and 60 higher for
                    // each later one, e.g. memo 4 gives 224 - 3 * 60 = 44. With no memo current,
                    // the value stored by the back key is used.
                    int topMargin = mToolbarTop;
                    if (mCurrentTextMemo != 0) {
                        topMargin = 224 - (mCurrentTextMemo - 1) * 60;
                    }

                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) text_memo_toolbar
                            .getLayoutParams();
                    params2.topMargin = topMargin;
                    params2.height = 430;
                    text_memo_toolbar.setLayoutParams(params2);

                    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) mScroll
                            .getLayoutParams();

                    // The four memo layers are staggered 60 pixels apart (180, 120, 60, 0), the
                    // same step as the toolbar offsets.
                    params3.topMargin = 180;
                    mScroll.setLayoutParams(params3);

                    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) mScroll2
                            .getLayoutParams();

                    params4.topMargin = 120;
                    mScroll2.setLayoutParams(params4);

                    RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) mScroll3
                            .getLayoutParams();

                    params5.topMargin = 60;
                    mScroll3.setLayoutParams(params5);

                    RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) mScroll4
                            .getLayoutParams();

                    params6.topMargin = 0;
                    mScroll4.setLayoutParams(params6);
                }

            }
        }
    }

    /**
     * Estimates on each measure pass whether the soft keyboard is open: screen height minus the
     * status bar top minus the height offered to this view. Example: screen 1280, status bar 50
     * and offered height 700 give 530, above 100, so the keyboard counts as open.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);

        Activity activity = (Activity) getContext();
        Rect rect = new Rect();
        // The top of the window's visible display frame is taken as the status bar height.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int screenHeight = activity.getWindowManager().getDefaultDisplay()
                .getHeight();
        int keyboardHeight = screenHeight - statusBarHeight - height;

        // A gap of 100 pixels or less counts as no keyboard.
        if (keyboardHeight > 100) {
            mIsShowKeyPad = true;
            // The layout is adjusted in landscape alone; in portrait just the flag changes.
            if (isLandscape()) {
                isShowKbd = true;
                updateScreen();
            }
        } else {
            mIsShowKeyPad = false;
            if (isLandscape()) {
                isShowKbd = false;
                updateScreen();
            }
        }

        // A hidden panel reports no keyboard, so a later _onUpdate does not reopen one.
        if (getVisibility() != VISIBLE) {
            mIsShowKeyPad = false;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Saves the pen configuration, binds the drawing toolbar and the four canvas containers,
     * brings the current canvas to the front, which builds its SCanvasView, and refreshes the
     * toolbar.
     */
    private void setListenerDrawingMemo() {
        // Save Pen Info.
        try {
            // A failure here, including a null G.Config, is swallowed; updateDrawingUI creates the
            // config again when it is missing.
            G.Config.saveConfigurationData(mContext);
        } catch (Exception e) {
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
        // The selection marker that changeCanvasMode moves beside the active pen or eraser button.
        img_select = (ImageButton) findViewById(R.id.img_select);

        drawing_memo_toolbar = (RelativeLayout) findViewById(R.id.drawing_memo_toolbar);

        // Clicking a container behind the front one selects that canvas through
        // onClickDrawingMemo.
        mCanvasContainer = (RelativeLayout) findViewById(R.id.canvas_container);
        mCanvasContainer.setOnClickListener(this);

        mCanvasContainer2 = (RelativeLayout) findViewById(R.id.canvas_container2);
        mCanvasContainer2.setOnClickListener(this);

        mCanvasContainer3 = (RelativeLayout) findViewById(R.id.canvas_container3);
        mCanvasContainer3.setOnClickListener(this);

        mCanvasContainer4 = (RelativeLayout) findViewById(R.id.canvas_container4);
        mCanvasContainer4.setOnClickListener(this);

        // One stroke settings object, reused and pushed into whichever canvas is current by
        // changeCanvasMode.
        mSettingStrokeInfo = new SettingStrokeInfo();

        // Only the canvas named by mCurrentDrawingMemo gets an SCanvasView here; the other
        // containers stay empty until selected.
        if (mCurrentDrawingMemo == 1) {
            moveToFrontCanvas(mCanvasContainer);
        } else if (mCurrentDrawingMemo == 2) {
            moveToFrontCanvas(mCanvasContainer2);
        } else if (mCurrentDrawingMemo == 3) {
            moveToFrontCanvas(mCanvasContainer3);
        } else if (mCurrentDrawingMemo == 4) {
            moveToFrontCanvas(mCanvasContainer4);
        }

        updateDrawingUI();
    }

    /**
     * Receives results from the pen, eraser, clear-page and send-note popups. It holds the view
     * through a WeakReference so a waiting message does not keep a removed view in memory. Each
     * message, whatever its what value, ends with updateDrawingUI, so pen and eraser changes show
     * on the toolbar.
     */
    static class PopupResultHandler extends Handler {
        private final WeakReference<v_QuickMemo> mTarget;

        PopupResultHandler(v_QuickMemo target) {
            mTarget = new WeakReference<v_QuickMemo>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            v_QuickMemo target = mTarget.get();
            switch (msg.what) {
                // what 10 is a page action: arg1 5000 clears the current canvas, and any other
                // arg1 saves it as a new note.
                case 10:
                    if (msg.arg1 == 5000) { // Clear
                        if (mCurrentDrawingMemo == 1) {
                            target.mSCanvas.clearSCanvasView();
                        } else if (mCurrentDrawingMemo == 2) {
                            target.mSCanvas2.clearSCanvasView();
                        } else if (mCurrentDrawingMemo == 3) {
                            target.mSCanvas3.clearSCanvasView();
                        } else if (mCurrentDrawingMemo == 4) {
                            target.mSCanvas4.clearSCanvasView();
                        }
                        break;
                    }

                    // Save As....
                    if (mgr_Database.getNoteListByFolderCount(-1) > 9998) {
                        // Above 9998 notes an information popup is shown instead of saving.
                        a_AwesomeNote tContext = ((a_AwesomeNote) target.mContext);
                        p_Note_Ok_Cancel tPopup = new p_Note_Ok_Cancel(tContext, a_AwesomeNote.getMainView(), new d_OkCancelData(tContext.getString(R.string.app_name), tContext.getString(R.string._108_06), null));
                        tPopup.show();
                        break;
                    }

                    // x centres the 250-pixel-wide toast on the drawing area and y puts its top 45
                    // pixels above the area's middle, e.g. an area at x 100 with width 600 gives x
                    // = 100 + 300 - 125 = 275.
                    int x = (int) target.l_drawing_memo.getX()
                            + target.l_drawing_memo.getWidth() / 2 - 125;
                    int y = (int) target.l_drawing_memo.getY()
                            + target.l_drawing_memo.getHeight() / 2 - 45;

                    target.showCustomToast(target.mContext, target.getString(R.string._06_01), x, y);

                    // The JPEG is written first; it sets G.mImageFileName, which is the name the
                    // database entry then receives.
                    target.saveDrawingMemoToNote();
                    mgr_Database.addDrawNewNote(G.mImageFileName);
                    break;
            }

            // Update UI
            target.updateDrawingUI();
        }
    }

    /**
     * Shows a short toast whose view is a 250 x 45 semi-transparent black box with centred white
     * text, at an absolute offset from the top-left; callers subtract that 250 x 45 size when
     * placing it.
     */
    public void showCustomToast(Context context, String str, int posX, int posY) {
        Toast customizedToast;
        customizedToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        customizedToast.setGravity(Gravity.TOP | Gravity.LEFT, posX, posY);

        LinearLayout mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLayout.setGravity(Gravity.CENTER);
        // 0xa0000000 is black with alpha 160 out of 255.
        mLayout.setBackgroundColor(0xa0000000);

        TextView mTV = new TextView(context);
        mTV.setText(str);
        mTV.setTextColor(0xFFFFFFFF);
        mTV.setGravity(Gravity.CENTER);

        mLayout.addView(mTV, new LinearLayout.LayoutParams(250, 45));
        customizedToast.setView(mLayout);
        customizedToast.show();
    }

    /**
     * Brings the drawing toolbar in line with the current canvas and memo tool. Undo and redo are
     * enabled and get their normal image when the canvas can undo or redo, and the dimmed image
     * otherwise. It then applies the tool to the canvas, moves the marker and resizes the pen
     * swatch.
     */
    private void updateDrawingUI() {
        int undoOn = R.drawable.drawing_undo;
        int redoOn = R.drawable.drawing_redo;

        // The configuration is created again if it is missing or has no drawing tool.
        if (G.Config == null) {
            G.Config = new mgr_Config(mContext);
        }

        if (G.Config.getDrawingTool() == null) {
            G.Config = new mgr_Config(mContext);
        }

        d_DrawingTool tool = G.Config.getMemoTool();
        // Any failure, such as the current canvas not being built yet, is printed and leaves the
        // rest of the toolbar unchanged.
        try {
            if (mCurrentDrawingMemo == 1) {
                mbtn_drawing_undo
                        .setBackgroundResource(mSCanvas.isUndoable() ? undoOn : R.drawable.drawing_undo_a);
                mbtn_drawing_redo
                        .setBackgroundResource(mSCanvas.isRedoable() ? redoOn : R.drawable.drawing_redo_a);
                mbtn_drawing_undo.setEnabled(mSCanvas.isUndoable());
                mbtn_drawing_redo.setEnabled(mSCanvas.isRedoable());
            } else if (mCurrentDrawingMemo == 2) {
                mbtn_drawing_undo
                        .setBackgroundResource(mSCanvas2.isUndoable() ? undoOn : R.drawable.drawing_undo_a);
                mbtn_drawing_redo
                        .setBackgroundResource(mSCanvas2.isRedoable() ? redoOn : R.drawable.drawing_redo_a);
                mbtn_drawing_undo.setEnabled(mSCanvas2.isUndoable());
                mbtn_drawing_redo.setEnabled(mSCanvas2.isRedoable());
            } else if (mCurrentDrawingMemo == 3) {
                mbtn_drawing_undo
                        .setBackgroundResource(mSCanvas3.isUndoable() ? undoOn : R.drawable.drawing_undo_a);
                mbtn_drawing_redo
                        .setBackgroundResource(mSCanvas3.isRedoable() ? redoOn : R.drawable.drawing_redo_a);
                mbtn_drawing_undo.setEnabled(mSCanvas3.isUndoable());
                mbtn_drawing_redo.setEnabled(mSCanvas3.isRedoable());
            } else if (mCurrentDrawingMemo == 4) {
                mbtn_drawing_undo
                        .setBackgroundResource(mSCanvas4.isUndoable() ? undoOn : R.drawable.drawing_undo_a);
                mbtn_drawing_redo
                        .setBackgroundResource(mSCanvas4.isRedoable() ? redoOn : R.drawable.drawing_redo_a);
                mbtn_drawing_undo.setEnabled(mSCanvas4.isUndoable());
                mbtn_drawing_redo.setEnabled(mSCanvas4.isRedoable());
            }

            ImageView selectView = (ImageView) findViewById(R.id.img_select);
            // Moves the selection marker to the active tool and pushes its stroke settings into
            // the current canvas.
            changeCanvasMode(tool.mPenType, selectView);

            // Show pen color and thickness
            ImageView btn_drawing_pen_color = (ImageView) findViewById(R.id.btn_drawing_pen_color);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn_drawing_pen_color
                    .getLayoutParams();
            // The swatch height equals the pen thickness in pixels, so a 10-pixel pen shows a
            // 10-pixel bar in the pen colour.
            lp.height = tool.getPenThickness();
            btn_drawing_pen_color.setLayoutParams(lp);
            btn_drawing_pen_color.setBackgroundColor(tool.getPenColor());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like updateDrawingUI, but undo and redo are disabled with dimmed images whichever canvas is
     * current.
     */
    private void clearDrawingUI() {
        d_DrawingTool tool = G.Config.getMemoTool();
        try {
            if (mCurrentDrawingMemo == 1) {
                mbtn_drawing_undo
                        .setBackgroundResource(R.drawable.drawing_undo_a);
                mbtn_drawing_redo
                        .setBackgroundResource(R.drawable.drawing_redo_a);
                mbtn_drawing_undo.setEnabled(false);
                mbtn_drawing_redo.setEnabled(false);
            } else if (mCurrentDrawingMemo == 2) {
                mbtn_drawing_undo
                        .setBackgroundResource(R.drawable.drawing_undo_a);
                mbtn_drawing_redo
                        .setBackgroundResource(R.drawable.drawing_redo_a);
                mbtn_drawing_undo.setEnabled(false);
                mbtn_drawing_redo.setEnabled(false);
            } else if (mCurrentDrawingMemo == 3) {
                mbtn_drawing_undo
                        .setBackgroundResource(R.drawable.drawing_undo_a);
                mbtn_drawing_redo
                        .setBackgroundResource(R.drawable.drawing_redo_a);
                mbtn_drawing_undo.setEnabled(false);
                mbtn_drawing_redo.setEnabled(false);
            } else if (mCurrentDrawingMemo == 4) {
                mbtn_drawing_undo
                        .setBackgroundResource(R.drawable.drawing_undo_a);
                mbtn_drawing_redo
                        .setBackgroundResource(R.drawable.drawing_redo_a);
                mbtn_drawing_undo.setEnabled(false);
                mbtn_drawing_redo.setEnabled(false);
            }

            ImageView selectView = (ImageView) findViewById(R.id.img_select);
            changeCanvasMode(tool.mPenType, selectView);

            // Show pen color and thickness
            ImageView btn_drawing_pen_color = (ImageView) findViewById(R.id.btn_drawing_pen_color);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn_drawing_pen_color
                    .getLayoutParams();
            lp.height = tool.getPenThickness();
            btn_drawing_pen_color.setLayoutParams(lp);
            btn_drawing_pen_color.setBackgroundColor(tool.getPenColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles canvas selection and drawing toolbar clicks; every branch marks the drawing side as
     * last used, and the toolbar is refreshed at the end.
     */
    private void onClickDrawingMemo(View v) {
        d_DrawingTool tool = G.Config.getMemoTool();

        switch (v.getId()) {
            case R.id.canvas_container:
                // While a canvas is loading, selecting canvas 1 is refused with a toast;
                // containers 2 to 4 have no such check.
                if (isLoading) {
                    Toast.makeText(mContext, "Loading...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The outgoing canvas is saved while mCurrentDrawingMemo still names it; the index
                // changes after, so the save goes to the old canvas's file.
                clearTextFocus();
                saveDrawingMemoToFile();
                mCurrentDrawingMemo = 1;
                mThisMemo = 2;
                moveToFrontCanvas(mCanvasContainer);
                break;
            case R.id.canvas_container2:

                // Same switch for canvas 2: drop text focus, save the old canvas, then bring
                // container 2 forward.
                clearTextFocus();
                saveDrawingMemoToFile();
                mCurrentDrawingMemo = 2;
                mThisMemo = 2;
                moveToFrontCanvas(mCanvasContainer2);

                break;
            case R.id.canvas_container3:

                clearTextFocus();
                saveDrawingMemoToFile();
                mCurrentDrawingMemo = 3;
                mThisMemo = 2;
                moveToFrontCanvas(mCanvasContainer3);

                break;
            case R.id.canvas_container4:

                clearTextFocus();
                saveDrawingMemoToFile();
                mCurrentDrawingMemo = 4;
                mThisMemo = 2;
                moveToFrontCanvas(mCanvasContainer4);

                break;
            case R.id.btn_drawing_undo:
                // Undo and redo act on the current canvas; its history listener then calls
                // updateDrawingUI.
                mThisMemo = 2;
                if (mCurrentDrawingMemo == 1) {
                    mSCanvas.undo();
                } else if (mCurrentDrawingMemo == 2) {
                    mSCanvas2.undo();
                } else if (mCurrentDrawingMemo == 3) {
                    mSCanvas3.undo();
                } else if (mCurrentDrawingMemo == 4) {
                    mSCanvas4.undo();
                }
                break;
            case R.id.btn_drawing_redo:
                mThisMemo = 2;
                if (mCurrentDrawingMemo == 1) {
                    mSCanvas.redo();
                } else if (mCurrentDrawingMemo == 2) {
                    mSCanvas2.redo();
                } else if (mCurrentDrawingMemo == 3) {
                    mSCanvas3.redo();
                } else if (mCurrentDrawingMemo == 4) {
                    mSCanvas4.redo();
                }
                break;
            case R.id.btn_drawing_pen:
                mThisMemo = 2;
                // A click while the pen is already the tool opens its settings popup; otherwise it
                // switches the tool to pen (type 0) and the final updateDrawingUI applies it.
                if (tool.mPenType == 0) {
                    mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_MEMO_PEN, mbtn_drawing_pen, new PopupResultHandler(this));
                } else {
                    tool.mPenType = 0;
                }
                break;
            case R.id.btn_drawing_erase:
                mThisMemo = 2;
                // Same for the eraser (type 2): a second click opens the eraser size popup.
                if (tool.mPenType == 2) {
                    mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_ERASER_SIZE_MEMO, mbtn_drawing_erase, new PopupResultHandler(this));
                } else {
                    tool.mPenType = 2;
                }
                break;
            case R.id.btn_drawing_clear:
                mThisMemo = 2;
                // Clearing goes through a popup; its result reaches PopupResultHandler with arg1
                // 5000.
                mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_CLEAR_PAGE, mbtn_drawing_clear, new PopupResultHandler(this));
                break;
            case R.id.btn_drawing_saveas:
                mThisMemo = 2;
                mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_SEND_NOTE, mbtn_drawing_saveas, new PopupResultHandler(this));
                break;
            case R.id.img_select:
                mThisMemo = 2;
                // The marker opens the settings popup for whichever tool it marks; for any other
                // tool type only the toolbar is refreshed.
                switch (tool.mPenType) {
                    case 0:
                        mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_MEMO_PEN, mbtn_drawing_pen, new PopupResultHandler(this));
                        break;
                    case 2:
                        mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_ERASER_SIZE_MEMO, mbtn_drawing_erase, new PopupResultHandler(this));
                        break;
                    default:
                        updateDrawingUI();
                        return;
                }
                updateDrawingUI();
                return;
        }

        // Update UI
        updateDrawingUI();
    }

    /**
     * Brings canvas N to the front: detaches all four SCanvasViews, raises the containers so N
     * ends on top, moves the drawing toolbar beside N, and builds a new SCanvasView in N alone,
     * leaving the other containers empty.
     */
    private void moveToFrontCanvas(RelativeLayout current) {
        RelativeLayout vg = (RelativeLayout) current.getParent();

        if (current == mCanvasContainer) {
            mCanvasContainer.removeView(mSCanvas);
            mCanvasContainer2.removeView(mSCanvas2);
            mCanvasContainer3.removeView(mSCanvas3);
            mCanvasContainer4.removeView(mSCanvas4);

            // bringToFront moves a child to the end of its parent's order, so the last call ends
            // on top; raising 4, 3, 2, 1 leaves 1 in front.
            mCanvasContainer4.bringToFront();
            mCanvasContainer3.bringToFront();
            mCanvasContainer2.bringToFront();
            mCanvasContainer.bringToFront();

            // The toolbar follows the canvas: landscape top 224, 164, 104, 44 for canvases 1 to 4
            // (224 - 60 * (N - 1)) and portrait left 55, 115, 175, 235 (55 + 60 * (N - 1)).
            if (isLandscape()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drawing_memo_toolbar
                        .getLayoutParams();

                params.topMargin = 224;
                drawing_memo_toolbar.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drawing_memo_toolbar
                        .getLayoutParams();

                params.leftMargin = 55;
                drawing_memo_toolbar.setLayoutParams(params);
            }

            // The new canvas restores its saved drawing from its initialize listener, after this
            // method returns.
            sCanvas_init();
        } else if (current == mCanvasContainer2) {
            mCanvasContainer4.removeView(mSCanvas4);
            mCanvasContainer3.removeView(mSCanvas3);
            mCanvasContainer2.removeView(mSCanvas2);
            mCanvasContainer.removeView(mSCanvas);

            // Raising 4, 3, 1, then 2 leaves canvas 2 on top with canvas 1 just behind it.
            mCanvasContainer4.bringToFront();
            mCanvasContainer3.bringToFront();
            mCanvasContainer.bringToFront();
            mCanvasContainer2.bringToFront();

            if (isLandscape()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drawing_memo_toolbar
                        .getLayoutParams();

                params.topMargin = 164;
                drawing_memo_toolbar.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drawing_memo_toolbar
                        .getLayoutParams();

                params.leftMargin = 115;
                drawing_memo_toolbar.setLayoutParams(params);
            }

            sCanvas_init2();
        } else if (current == mCanvasContainer3) {
            mCanvasContainer4.removeView(mSCanvas4);
            mCanvasContainer3.removeView(mSCanvas3);
            mCanvasContainer2.removeView(mSCanvas2);
            mCanvasContainer.removeView(mSCanvas);

            // Canvas 3 ends on top, with 2 and 1 behind it and 4 at the back.
            mCanvasContainer4.bringToFront();
            mCanvasContainer.bringToFront();
            mCanvasContainer2.bringToFront();
            mCanvasContainer3.bringToFront();

            if (isLandscape()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drawing_memo_toolbar
                        .getLayoutParams();

                params.topMargin = 104;
                drawing_memo_toolbar.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drawing_memo_toolbar
                        .getLayoutParams();

                params.leftMargin = 175;
                drawing_memo_toolbar.setLayoutParams(params);
            }

            sCanvas_init3();
        } else if (current == mCanvasContainer4) {
            mCanvasContainer4.removeView(mSCanvas4);
            mCanvasContainer3.removeView(mSCanvas3);
            mCanvasContainer2.removeView(mSCanvas2);
            mCanvasContainer.removeView(mSCanvas);

            // Canvas 4 ends on top; the others keep the order 3, 2, 1 behind it.
            mCanvasContainer.bringToFront();
            mCanvasContainer2.bringToFront();
            mCanvasContainer3.bringToFront();
            mCanvasContainer4.bringToFront();

            if (isLandscape()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drawing_memo_toolbar
                        .getLayoutParams();

                params.topMargin = 44;
                drawing_memo_toolbar.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drawing_memo_toolbar
                        .getLayoutParams();

                params.leftMargin = 235;
                drawing_memo_toolbar.setLayoutParams(params);
            }

            sCanvas_init4();
        }

        // Asks the parent container to redraw with the new order.
        vg.postInvalidate();
    }

    /**
     * Applies memo tool type 0 (pen) or 2 (eraser) to the current canvas and saves the
     * configuration; any other type changes nothing but still saves. When selectView is given, the
     * marker moves beside the chosen button, along y in landscape and along x in portrait; touch
     * callbacks pass null to change only the stroke.
     */
    private void changeCanvasMode(int pentype, View selectView) {
        d_DrawingTool tool = G.Config.getMemoTool();

        switch (pentype) {
            case 0: // pen
                if (selectView != null) {
                    selectView.setContentDescription(getString(R.string._32_17));

                    if (isLandscape()) {
                        selectView.setBackgroundResource(R.drawable.drawing_menu_on_left);
                        selectView.setY(mbtn_drawing_pen.getY());
                    } else {
                        selectView.setBackgroundResource(R.drawable.drawing_menu_on_up);
                        selectView.setX(mbtn_drawing_pen.getX());
                    }

                }
                // The pen uses full alpha with the configured colour and thickness.
                mSettingStrokeInfo.setStrokeAlpha(255);
                mSettingStrokeInfo.setStrokeColor(tool.getPenColor());
                mSettingStrokeInfo.setStrokeStyle(0);
                mSettingStrokeInfo.setStrokeWidth(tool.getPenThickness());

                if (mCurrentDrawingMemo == 1) {
                    mSCanvas.setSettingViewStrokeInfo(mSettingStrokeInfo);
                } else if (mCurrentDrawingMemo == 2) {
                    mSCanvas2.setSettingViewStrokeInfo(mSettingStrokeInfo);
                } else if (mCurrentDrawingMemo == 3) {
                    mSCanvas3.setSettingViewStrokeInfo(mSettingStrokeInfo);
                } else if (mCurrentDrawingMemo == 4) {
                    mSCanvas4.setSettingViewStrokeInfo(mSettingStrokeInfo);
                }

                break;
            case 2: // eraser
                if (selectView != null) {
                    selectView.setContentDescription(getString(R.string._109_08));

                    if (isLandscape()) {
                        selectView.setBackgroundResource(R.drawable.drawing_menu_on_left);
                        selectView.setY(mbtn_drawing_erase.getY());
                    } else {
                        selectView.setBackgroundResource(R.drawable.drawing_menu_on_up);
                        selectView.setX(mbtn_drawing_erase.getX());
                    }

                }
                // For the eraser only style and width change; alpha and colour keep the values
                // from the last pen setting in the shared settings object.
                mSettingStrokeInfo.setStrokeStyle(4);
                mSettingStrokeInfo.setStrokeWidth(tool.getEraserThickness());

                if (mCurrentDrawingMemo == 1) {
                    mSCanvas.setSettingViewStrokeInfo(mSettingStrokeInfo);
                } else if (mCurrentDrawingMemo == 2) {
                    mSCanvas2.setSettingViewStrokeInfo(mSettingStrokeInfo);
                } else if (mCurrentDrawingMemo == 3) {
                    mSCanvas3.setSettingViewStrokeInfo(mSettingStrokeInfo);
                } else if (mCurrentDrawingMemo == 4) {
                    mSCanvas4.setSettingViewStrokeInfo(mSettingStrokeInfo);
                }
                break;
        }
        G.Config.saveConfigurationData(mContext);
    }

    /**
     * Draws the current canvas onto a white bitmap of full drawing width and quick-memo height,
     * centred horizontally, and writes it as a JPEG in the drawing folder named after the current
     * time in milliseconds. E.g. widths 800 and 600 put the drawing at x (800 - 600) / 2 = 100.
     */
    public void saveDrawingMemoToNote() {
        String fileName = "draw_" + String.valueOf(System.currentTimeMillis())
                + ".jpg";

        // Published before writing, so the caller's database insert uses this same name.
        G.mImageFileName = fileName;

        try {
            FileOutputStream out = new FileOutputStream(String.valueOf(C.DRAWFOLDER) + fileName);
            Bitmap backBuffer = Bitmap
                    .createBitmap(C.CANVAS_DRAWING_WIDTH,
                            C.CANVAS_QUICK_MEMO_HEIGHT,
                            Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(backBuffer);

            // JPEG has no alpha channel, so the background is filled white before the canvas
            // bitmap goes on top.
            canvas.drawColor(Color.WHITE);

            if (mCurrentDrawingMemo == 1) {
                canvas.drawBitmap(mSCanvas.getBitmap(false),
                        (C.CANVAS_DRAWING_WIDTH - C.CANVAS_QUICK_MEMO_WIDTH) / 2, 0,
                        new Paint(Paint.FILTER_BITMAP_FLAG));
            } else if (mCurrentDrawingMemo == 2) {
                canvas.drawBitmap(mSCanvas2.getBitmap(false),
                        (C.CANVAS_DRAWING_WIDTH - C.CANVAS_QUICK_MEMO_WIDTH) / 2, 0,
                        new Paint(Paint.FILTER_BITMAP_FLAG));
            } else if (mCurrentDrawingMemo == 3) {
                canvas.drawBitmap(mSCanvas3.getBitmap(false),
                        (C.CANVAS_DRAWING_WIDTH - C.CANVAS_QUICK_MEMO_WIDTH) / 2, 0,
                        new Paint(Paint.FILTER_BITMAP_FLAG));
            } else if (mCurrentDrawingMemo == 4) {
                canvas.drawBitmap(mSCanvas4.getBitmap(false),
                        (C.CANVAS_DRAWING_WIDTH - C.CANVAS_QUICK_MEMO_WIDTH) / 2, 0,
                        new Paint(Paint.FILTER_BITMAP_FLAG));
            }

            // JPEG quality 100; only I/O failures are caught, so other failures reach the
            // caller.
            Bitmap.createScaledBitmap(backBuffer, backBuffer.getWidth(),
                    backBuffer.getHeight(), true).compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // Frees the pixel memory of the full-size buffer once the file is written.
            backBuffer.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the current canvas through saveSAMMFile to a fixed file per canvas (quick.png,
     * quick2.png, quick3.png or quick4.png) in the drawing folder, replacing the file's contents
     * each time. Skipped while the panel is hidden or while isLoading is set; errors are printed
     * and dropped.
     */
    public void saveDrawingMemoToFile() {
        if (getVisibility() == View.VISIBLE && !isLoading) {
            try {
                Bitmap backBuffer = Bitmap.createBitmap(
                        C.CANVAS_QUICK_MEMO_WIDTH, C.CANVAS_QUICK_MEMO_HEIGHT,
                        Bitmap.Config.ARGB_8888);
                new Canvas(backBuffer);

                SCanvasView tSCanvas = null;
                String saveFilePath = "";

                switch (mCurrentDrawingMemo) {
                    case 1:
                        saveFilePath = String.valueOf(C.DRAWFOLDER) + "quick.png";
                        tSCanvas = mSCanvas;
                        break;
                    case 2:
                        saveFilePath = String.valueOf(C.DRAWFOLDER) + "quick2.png";
                        tSCanvas = mSCanvas2;
                        break;
                    case 3:
                        saveFilePath = String.valueOf(C.DRAWFOLDER) + "quick3.png";
                        tSCanvas = mSCanvas3;
                        break;
                    case 4:
                        saveFilePath = String.valueOf(C.DRAWFOLDER) + "quick4.png";
                        tSCanvas = mSCanvas4;
                        break;
                }

                // tSCanvas stays null for an index outside 1 to 4, and then no file is written.
                if (tSCanvas != null) {
                    SOptionSCanvas canvasOption = new SOptionSCanvas();
                    canvasOption.mSAMMOption.setSaveImageSize(0);
                    canvasOption.mSAMMOption.setContentsQuality(3);
                    tSCanvas.setOption(canvasOption);
                    tSCanvas.saveSAMMFile(saveFilePath);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from each canvas's initialize listener to load that canvas's file. After a rebuild
     * the file is loaded as SAMM data when it is one; otherwise it is decoded as an ordinary image
     * and, when decoding succeeds, passed to setClearImageBitmap.
     */
    public void restoreDrawingMemoFromFile() {
        if (getVisibility() == View.VISIBLE) {

            try {
                SCanvasView tSCanvas = null;
                String loadFilePath = "";

                switch (mCurrentDrawingMemo) {
                    case 1:
                        loadFilePath = String.valueOf(C.DRAWFOLDER) + "quick.png";
                        tSCanvas = mSCanvas;
                        break;
                    case 2:
                        loadFilePath = String.valueOf(C.DRAWFOLDER) + "quick2.png";
                        tSCanvas = mSCanvas2;
                        break;
                    case 3:
                        loadFilePath = String.valueOf(C.DRAWFOLDER) + "quick3.png";
                        tSCanvas = mSCanvas3;
                        break;
                    case 4:
                        loadFilePath = String.valueOf(C.DRAWFOLDER) + "quick4.png";
                        tSCanvas = mSCanvas4;
                        break;
                }

                if (tSCanvas != null) {
                    if (isRotate) {
                        if (SCanvasView.isSAMMFile(loadFilePath)) {
                            tSCanvas.loadSAMMFile(loadFilePath, true);
                        }
                    } else {
                        // A missing file throws FileNotFoundException; the catch below prints it
                        // and still clears isLoading.
                        FileInputStream in = new FileInputStream(loadFilePath);
                        BufferedInputStream buf = new BufferedInputStream(in);
                        Bitmap bmp = BitmapFactory.decodeStream(buf);
                        buf.close();

                        if (bmp != null) {
                            tSCanvas.setClearImageBitmap(bmp);
                        }
                    }
                }

                // isRotate is cleared here, so only the first restore after a rebuild takes the
                // SAMM branch.
                isRotate = false;
                // If the text side was last used, the current text memo gets focus and the
                // keyboard back after the canvas loads.
                if (mThisMemo == 1) {
                    if (mCurrentTextMemo == 1) {
                        mETxte_TextMemo.requestFocus();
                        util.showKeyPad(mContext, mETxte_TextMemo);
                    } else if (mCurrentTextMemo == 2) {
                        mETxte_TextMemo2.requestFocus();
                        util.showKeyPad(mContext, mETxte_TextMemo2);
                    }
                    if (mCurrentTextMemo == 3) {
                        mETxte_TextMemo3.requestFocus();
                        util.showKeyPad(mContext, mETxte_TextMemo3);
                    }
                    if (mCurrentTextMemo == 4) {
                        mETxte_TextMemo4.requestFocus();
                        util.showKeyPad(mContext, mETxte_TextMemo4);
                    }
                }

                // Clears the loading lock set by the sCanvas_init methods, which allows saves and
                // selecting canvas 1 again.
                isLoading = false;
            } catch (Exception e) {
                e.printStackTrace();
                isLoading = false;
            }
        }

    }

    /**
     * Reads which text and drawing memo were current from preferences, defaulting to 1, and brings
     * both to the front; moveToFrontCanvas builds and restores that canvas.
     */
    public void sCanvas_show_init() {

        SharedPreferences tPF = G.getPreferences(getContext());
        mCurrentTextMemo = tPF.getInt("QuickMemo_current_text", 1);
        mCurrentDrawingMemo = tPF.getInt("QuickMemo_current_drawing", 1);

        // Resets the loading lock in case a previous load never reached its end.
        isLoading = false;

        if (mCurrentTextMemo == 1) {
            moveToFront(mScroll);
        } else if (mCurrentTextMemo == 2) {
            moveToFront(mScroll2);
        } else if (mCurrentTextMemo == 3) {
            moveToFront(mScroll3);
        } else if (mCurrentTextMemo == 4) {
            moveToFront(mScroll4);
        }

        if (mCurrentDrawingMemo == 1) {
            moveToFrontCanvas(mCanvasContainer);
        } else if (mCurrentDrawingMemo == 2) {
            moveToFrontCanvas(mCanvasContainer2);
        } else if (mCurrentDrawingMemo == 3) {
            moveToFrontCanvas(mCanvasContainer3);
        } else if (mCurrentDrawingMemo == 4) {
            moveToFrontCanvas(mCanvasContainer4);
        }
    }

    /**
     * Builds a new SCanvasView for canvas 1 when the panel is visible, wires its touch, initialize
     * and history listeners and adds it to container 1. isLoading stays true until the initialize
     * listener's restore finishes.
     */
    public void sCanvas_init() {
        if (getVisibility() == View.VISIBLE) {
            isLoading = true;

            if (mSCanvas != null) {
                mCanvasContainer.removeView(mSCanvas);
            }

            mSCanvas = new SCanvasView(mContext);
            mSCanvas.setCanvasSize(C.CANVAS_QUICK_MEMO_WIDTH,
                    C.CANVAS_QUICK_MEMO_HEIGHT);
            // The touch callbacks return false for single touches so the canvas still draws; a pen
            // or finger down drops text focus, marks the drawing side, and applies the current
            // tool again.
            mSCanvas.setSPenTouchListener(new SPenTouchListener() {
                @Override
                public boolean onTouchPenEraser(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            clearTextFocus();
                            mThisMemo = 2;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        // For the eraser button, events other than down and move, such as up,
                        // apply the current tool again.
                        default:
                            changeCanvasMode(G.Config.getMemoTool().mPenType, null);
                            break;
                    }

                    return false;
                }

                @Override
                public boolean onTouchPen(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            clearTextFocus();
                            mThisMemo = 2;
                            changeCanvasMode(G.Config.getMemoTool().mPenType, null);
                            break;
                    }

                    return false;
                }

                @Override
                public boolean onTouchFinger(View view, MotionEvent event) {
                    boolean ret = true;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            clearTextFocus();
                            mThisMemo = 2;
                            changeCanvasMode(G.Config.getMemoTool().mPenType, null);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                    }
                    // Only multi-finger touches are consumed
                    if (event.getPointerCount() <= 1) {
                        ret = false;
                    }

                    return ret;
                }

                @Override
                public void onTouchButtonDown(View view, MotionEvent event) {
                    // Touch Button down callback
                }

                @Override
                public void onTouchButtonUp(View view, MotionEvent event) {
                    // Touch Button up callback
                }
            });

            // Runs once the canvas is ready: disables zoom and scrollbars, sets the size again,
            // then loads the saved drawing.
            mSCanvas.setSCanvasInitializeListener(new SCanvasInitializeListener() {

                @Override
                public void onInitialized() {
                    mSCanvas.setCanvasZoomEnable(false);
                    mSCanvas.setScrollBarVisible(false);
                    mSCanvas.setCanvasSize(C.CANVAS_QUICK_MEMO_WIDTH,
                            C.CANVAS_QUICK_MEMO_HEIGHT);

                    restoreDrawingMemoFromFile();

                    new Handler() {
                        public void handleMessage(android.os.Message msg) {

                        }
                    }.sendEmptyMessageDelayed(0, 50);

                    // Long-press strokes are kept rather than removed.
                    mSCanvas.setRemoveLongPressStroke(false);
                }
            });

            // Each change in the canvas's undo history refreshes the toolbar's undo and redo
            // state.
            mSCanvas.setHistoryUpdateListener(new HistoryUpdateListener() {

                @Override
                public void onHistoryChanged(boolean undoable, boolean redoable) {
                    updateDrawingUI();
                }
            });

            mCanvasContainer = (RelativeLayout) findViewById(R.id.canvas_container);
            mCanvasContainer.setOnClickListener(this);
            mCanvasContainer.addView(mSCanvas);
        }
    }

    /**
     * Same as sCanvas_init for canvas 2, except that isLoading is set after the old view is
     * removed and the initialize listener may refresh the toolbar 50 ms later.
     */
    public void sCanvas_init2() {
        if (getVisibility() == View.VISIBLE) {
            if (mSCanvas2 != null) {
                mCanvasContainer2.removeView(mSCanvas2);
            }
            isLoading = true;

            mSCanvas2 = new SCanvasView(mContext);
            mSCanvas2.setCanvasSize(C.CANVAS_QUICK_MEMO_WIDTH,
                    C.CANVAS_QUICK_MEMO_HEIGHT);
            mSCanvas2.setSPenTouchListener(new SPenTouchListener() {
                @Override
                public boolean onTouchPenEraser(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            clearTextFocus();
                            mThisMemo = 2;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        default:
                            changeCanvasMode(G.Config.getMemoTool().mPenType, null);
                            break;
                    }

                    return false;
                }

                @Override
                public boolean onTouchPen(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            clearTextFocus();
                            mThisMemo = 2;
                            changeCanvasMode(G.Config.getMemoTool().mPenType, null);
                            break;
                    }

                    return false;
                }

                @Override
                public boolean onTouchFinger(View view, MotionEvent event) {
                    boolean ret = true;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            clearTextFocus();
                            mThisMemo = 2;
                            changeCanvasMode(G.Config.getMemoTool().mPenType, null);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                    }
                    // As for canvas 1, single-pointer touches return false so the canvas draws,
                    // and multi-finger touches return true.
                    if (event.getPointerCount() <= 1) {
                        ret = false;
                    }

                    return ret;
                }

                @Override
                public void onTouchButtonDown(View view, MotionEvent event) {
                    // Touch Button down callback
                }

                @Override
                public void onTouchButtonUp(View view, MotionEvent event) {
                    // Touch Button up callback
                }
            });

            mSCanvas2.setSCanvasInitializeListener(new SCanvasInitializeListener() {
                @Override
                public void onInitialized() {
                    mSCanvas2.setCanvasZoomEnable(false);
                    mSCanvas2.setScrollBarVisible(false);
                    mSCanvas2.setCanvasSize(C.CANVAS_QUICK_MEMO_WIDTH,
                            C.CANVAS_QUICK_MEMO_HEIGHT);

                    restoreDrawingMemoFromFile();

                    new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            // restoreDrawingMemoFromFile clears isRotate when it completes, so
                            // this refresh fires when that restore was skipped or threw before
                            // reaching the reset.
                            if (isRotate) {
                                updateDrawingUI();
                            }
                        }
                    }.sendEmptyMessageDelayed(0, 50);

                    mSCanvas2.setRemoveLongPressStroke(false);
                }
            });

            mSCanvas2.setHistoryUpdateListener(new HistoryUpdateListener() {

                @Override
                public void onHistoryChanged(boolean undoable, boolean redoable) {
                    updateDrawingUI();
                }
            });

            mCanvasContainer2 = (RelativeLayout) findViewById(R.id.canvas_container2);
            mCanvasContainer2.setOnClickListener(this);
            mCanvasContainer2.addView(mSCanvas2);
        }
    }

    /**
     * Same as sCanvas_init for canvas 3, with the delayed toolbar refresh of canvas 2.
     */
    public void sCanvas_init3() {
        if (getVisibility() == View.VISIBLE) {
            isLoading = true;

            if (mSCanvas3 != null) {
                mCanvasContainer3.removeView(mSCanvas3);
            }

            mSCanvas3 = new SCanvasView(mContext);
            mSCanvas3.setCanvasSize(C.CANVAS_QUICK_MEMO_WIDTH,
                    C.CANVAS_QUICK_MEMO_HEIGHT);
            mSCanvas3.setSPenTouchListener(new SPenTouchListener() {
                @Override
                public boolean onTouchPenEraser(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            clearTextFocus();
                            mThisMemo = 2;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        default:
                            changeCanvasMode(G.Config.getMemoTool().mPenType, null);
                            break;
                    }

                    return false;
                }

                @Override
                public boolean onTouchPen(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            clearTextFocus();
                            mThisMemo = 2;
                            changeCanvasMode(G.Config.getMemoTool().mPenType, null);
                            break;
                    }

                    return false;
                }

                @Override
                public boolean onTouchFinger(View view, MotionEvent event) {
                    boolean ret = true;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            clearTextFocus();
                            mThisMemo = 2;
                            changeCanvasMode(G.Config.getMemoTool().mPenType, null);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                    }
                    // Single-pointer touches return false so the canvas draws; multi-finger
                    // touches return true.
                    if (event.getPointerCount() <= 1) {
                        ret = false;
                    }

                    return ret;
                }

                @Override
                public void onTouchButtonDown(View view, MotionEvent event) {
                    // Touch Button down callback
                }

                @Override
                public void onTouchButtonUp(View view, MotionEvent event) {
                    // Touch Button up callback
                }
            });

            mSCanvas3.setSCanvasInitializeListener(new SCanvasInitializeListener() {
                @Override
                public void onInitialized() {
                    mSCanvas3.setCanvasZoomEnable(false);
                    mSCanvas3.setScrollBarVisible(false);
                    mSCanvas3.setCanvasSize(C.CANVAS_QUICK_MEMO_WIDTH,
                            C.CANVAS_QUICK_MEMO_HEIGHT);

                    restoreDrawingMemoFromFile();

                    new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            // Fires when the restore above left isRotate set, i.e. it was skipped
                            // or threw before the reset.
                            if (isRotate) {
                                updateDrawingUI();
                            }
                        }
                    }.sendEmptyMessageDelayed(0, 50);

                    mSCanvas3.setRemoveLongPressStroke(false);
                }
            });

            mSCanvas3.setHistoryUpdateListener(new HistoryUpdateListener() {

                @Override
                public void onHistoryChanged(boolean undoable, boolean redoable) {
                    updateDrawingUI();
                }
            });

            mCanvasContainer3 = (RelativeLayout) findViewById(R.id.canvas_container3);
            mCanvasContainer3.setOnClickListener(this);
            mCanvasContainer3.addView(mSCanvas3);
        }
    }

    /**
     * Same as sCanvas_init for canvas 4, with the delayed toolbar refresh of canvas 2.
     */
    public void sCanvas_init4() {
        if (getVisibility() == View.VISIBLE) {
            isLoading = true;

            if (mSCanvas4 != null) {
                mCanvasContainer4.removeView(mSCanvas4);
            }

            mSCanvas4 = new SCanvasView(mContext);
            mSCanvas4.setCanvasSize(C.CANVAS_QUICK_MEMO_WIDTH,
                    C.CANVAS_QUICK_MEMO_HEIGHT);
            mSCanvas4.setSPenTouchListener(new SPenTouchListener() {
                @Override
                public boolean onTouchPenEraser(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            clearTextFocus();
                            mThisMemo = 2;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        default:
                            changeCanvasMode(G.Config.getMemoTool().mPenType, null);
                            break;
                    }

                    return false;
                }

                @Override
                public boolean onTouchPen(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            clearTextFocus();
                            mThisMemo = 2;
                            changeCanvasMode(G.Config.getMemoTool().mPenType, null);
                            break;
                    }

                    return false;
                }

                @Override
                public boolean onTouchFinger(View view, MotionEvent event) {
                    boolean ret = true;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            clearTextFocus();
                            mThisMemo = 2;
                            changeCanvasMode(G.Config.getMemoTool().mPenType, null);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                    }
                    // Single-pointer touches return false so the canvas draws; multi-finger
                    // touches return true.
                    if (event.getPointerCount() <= 1) {
                        ret = false;
                    }

                    return ret;
                }

                @Override
                public void onTouchButtonDown(View view, MotionEvent event) {
                    // Touch Button down callback
                }

                @Override
                public void onTouchButtonUp(View view, MotionEvent event) {
                    // Touch Button up callback
                }
            });

            mSCanvas4.setSCanvasInitializeListener(new SCanvasInitializeListener() {
                @Override
                public void onInitialized() {
                    mSCanvas4.setCanvasZoomEnable(false);
                    mSCanvas4.setScrollBarVisible(false);
                    mSCanvas4.setCanvasSize(C.CANVAS_QUICK_MEMO_WIDTH,
                            C.CANVAS_QUICK_MEMO_HEIGHT);

                    restoreDrawingMemoFromFile();

                    new Handler() {
                        public void handleMessage(android.os.Message msg) {
                            // Fires when the restore above left isRotate set, i.e. it was skipped
                            // or threw before the reset.
                            if (isRotate) {
                                updateDrawingUI();
                            }
                        }
                    }.sendEmptyMessageDelayed(0, 50);

                    mSCanvas4.setRemoveLongPressStroke(false);
                }
            });

            mSCanvas4.setHistoryUpdateListener(new HistoryUpdateListener() {

                @Override
                public void onHistoryChanged(boolean undoable, boolean redoable) {
                    updateDrawingUI();
                }
            });

            mCanvasContainer4 = (RelativeLayout) findViewById(R.id.canvas_container4);
            mCanvasContainer4.setOnClickListener(this);
            mCanvasContainer4.addView(mSCanvas4);
        }
    }

    /**
     * Binds the text side and fills each editor. On first show the histories are dropped and
     * rebuilt from preferences with the position on the newest entry; on a rebuild (isRotate) the
     * histories and positions are kept and shown as they are.
     */
    private void setListenerTextMemo() {
        if (a_AwesomeNote.mIsFirstShowQuickMemo) {
            mEditDoHis = null;
            mEditDoHis2 = null;
            mEditDoHis3 = null;
            mEditDoHis4 = null;
        }

        // Clicking the panel's backdrop hides the quick memo through onClickTextMemo.
        setOnClickListener(R.id.v_quick_memo);
        setOnClickListener(R.id.l_text_memo);

        text_memo_container = (RelativeLayout) findViewById(R.id.text_memo_container);
        text_memo_toolbar = (RelativeLayout) findViewById(R.id.text_memo_toolbar);

        mbtn_edit_undo = (ImageButton) this.findViewById(R.id.btn_edit_undo);
        mbtn_edit_redo = (ImageButton) this.findViewById(R.id.btn_edit_redo);

        mbtn_edit_undo.setOnClickListener(this);
        mbtn_edit_redo.setOnClickListener(this);

        btn_edit_clear = (ImageButton) this.findViewById(R.id.btn_edit_clear);
        btn_edit_saveas = (ImageButton) this.findViewById(R.id.btn_edit_saveas);

        findViewById(R.id.btn_edit_clear).setOnClickListener(this);
        findViewById(R.id.btn_edit_saveas).setOnClickListener(this);

        mScroll = findViewById(R.id.scroll_text_memo);
        // Tapping the scroll area of a memo focuses its editor, opens the keyboard and brings the
        // memo to front if it was behind; focus errors are ignored.
        mScroll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mETxte_TextMemo.requestFocus();
                    util.showKeyPad(mContext, mETxte_TextMemo);
                } catch (Exception e) {

                }

                mThisMemo = 1;

                if (mCurrentTextMemo != 1) {
                    mCurrentTextMemo = 1;
                    moveToFront(mScroll);
                }
            }
        });

        mScroll2 = findViewById(R.id.scroll_text_memo2);
        mScroll2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mETxte_TextMemo2.requestFocus();
                    util.showKeyPad(mContext, mETxte_TextMemo2);
                } catch (Exception e) {

                }

                mThisMemo = 1;

                if (mCurrentTextMemo != 2) {
                    mCurrentTextMemo = 2;
                    moveToFront(mScroll2);
                }
            }
        });

        mScroll3 = findViewById(R.id.scroll_text_memo3);
        mScroll3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mETxte_TextMemo3.requestFocus();
                    util.showKeyPad(mContext, mETxte_TextMemo3);
                } catch (Exception e) {

                }

                mThisMemo = 1;

                if (mCurrentTextMemo != 3) {
                    mCurrentTextMemo = 3;
                    moveToFront(mScroll3);
                }
            }
        });

        mScroll4 = findViewById(R.id.scroll_text_memo4);
        mScroll4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mETxte_TextMemo4.requestFocus();
                    util.showKeyPad(mContext, mETxte_TextMemo4);
                } catch (Exception e) {

                }

                mThisMemo = 1;

                if (mCurrentTextMemo != 4) {
                    mCurrentTextMemo = 4;
                    moveToFront(mScroll4);
                }
            }
        });

        mETxte_TextMemo = (EditText) findViewById(R.id.eTxt_text_memo);
        // The touch listener returns false so the EditText still handles the touch; it only marks
        // the text side and switches the current memo.
        mETxte_TextMemo.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mThisMemo = 1;

                if (mCurrentTextMemo != 1) {
                    mCurrentTextMemo = 1;
                    moveToFront(mScroll);
                }
                return false;
            }
        });

        // Each editor gets its own watcher; all four share the static timers and textHistory.
        mETxte_TextMemo.addTextChangedListener(txtETxtWatcher);
        mETxte_TextMemo.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                a_AwesomeNote.setViewResize(true);
            }
        });
        mETxte_TextMemo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                a_AwesomeNote.setViewResize(true);
            }
        });

        mETxte_TextMemo2 = (EditText) findViewById(R.id.eTxt_text_memo2);
        mETxte_TextMemo2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mThisMemo = 1;

                if (mCurrentTextMemo != 2) {
                    mCurrentTextMemo = 2;
                    moveToFront(mScroll2);
                }
                return false;
            }
        });

        mETxte_TextMemo2.addTextChangedListener(txtETxtWatcher2);
        mETxte_TextMemo2.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                a_AwesomeNote.setViewResize(true);
            }
        });
        mETxte_TextMemo2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                a_AwesomeNote.setViewResize(true);
            }
        });
        mETxte_TextMemo3 = (EditText) findViewById(R.id.eTxt_text_memo3);
        mETxte_TextMemo3.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mThisMemo = 1;

                if (mCurrentTextMemo != 3) {
                    mCurrentTextMemo = 3;
                    moveToFront(mScroll3);
                }
                return false;
            }
        });

        mETxte_TextMemo3.addTextChangedListener(txtETxtWatcher3);
        mETxte_TextMemo3.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                a_AwesomeNote.setViewResize(true);
            }
        });
        mETxte_TextMemo3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                a_AwesomeNote.setViewResize(true);
            }
        });

        mETxte_TextMemo4 = (EditText) findViewById(R.id.eTxt_text_memo4);
        mETxte_TextMemo4.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mThisMemo = 1;

                if (mCurrentTextMemo != 4) {
                    mCurrentTextMemo = 4;
                    moveToFront(mScroll4);
                }
                return false;
            }
        });

        mETxte_TextMemo4.addTextChangedListener(txtETxtWatcher4);
        mETxte_TextMemo4.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                a_AwesomeNote.setViewResize(true);
            }
        });
        mETxte_TextMemo4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                a_AwesomeNote.setViewResize(true);
            }
        });

        // tPF is read once in the first block when not rebuilding; blocks 2 to 4 use it under the
        // same condition.
        SharedPreferences tPF = null;
        {
            if (mEditDoHis == null) {
                mEditDoHis = new ArrayList<d_EditTextHistoryData>();
            }
            // Outside a rebuild the saved text is appended as a new entry, so an init without a
            // first-show reset adds one entry each time.
            if (!isRotate) {
                tPF = G.getPreferences(getContext());

                String tTxt = tPF.getString("QuickMemo_txt", "");
                int tPos = tPF.getInt("QuickMemo_pos", 0);

                mEditDoHis.add(new d_EditTextHistoryData(tTxt, tPos));
            }
            // On first show the position jumps to the newest entry; otherwise the previous
            // position is reused.
            if (a_AwesomeNote.mIsFirstShowQuickMemo) {
                mETxtHisPos = mEditDoHis.size() - 1;
            }

            mETxtHisTxt = mEditDoHis.get(mETxtHisPos);
            // Marks the next setText as programmatic so the watcher does not record it as an edit.
            mIsETxtDo = true;
            mETxte_TextMemo.setText(mETxtHisTxt.getmText());

            // A saved cursor past the end of the text throws; the cursor then goes one before the
            // end, e.g. text "abc" with saved position 5 gets cursor 2, and on empty text it stays
            // where it is.
            try {
                mETxte_TextMemo.setSelection(mETxtHisTxt.getmTextPos());
            } catch (Exception e) {
                if (mETxte_TextMemo.getText().toString().length() > 0) {
                    mETxte_TextMemo.setSelection(mETxte_TextMemo.getText().toString().length() - 1);
                }
            }
        }

        {
            if (mEditDoHis2 == null) {
                mEditDoHis2 = new ArrayList<d_EditTextHistoryData>();
            }
            if (!isRotate) {
                String tTxt = tPF.getString("QuickMemo_txt2", "");
                int tPos = tPF.getInt("QuickMemo_pos2", 0);
                mEditDoHis2.add(new d_EditTextHistoryData(tTxt, tPos));
            }
            if (a_AwesomeNote.mIsFirstShowQuickMemo) {
                mETxtHisPos2 = mEditDoHis2.size() - 1;
            }

            // Same steps as memo 1 for memo 2; the stored cursor falls back to one before the end
            // if it does not fit.
            mETxtHisTxt2 = mEditDoHis2.get(mETxtHisPos2);
            mIsETxtDo2 = true;
            mETxte_TextMemo2.setText(mETxtHisTxt2.getmText());

            try {
                mETxte_TextMemo2.setSelection(mETxtHisTxt2.getmTextPos());
            } catch (Exception e) {
                if (mETxte_TextMemo2.getText().toString().length() > 0) {
                    mETxte_TextMemo2.setSelection(mETxte_TextMemo2.getText().toString().length() - 1);
                }
            }
        }

        {
            if (mEditDoHis3 == null) {
                mEditDoHis3 = new ArrayList<d_EditTextHistoryData>();
            }
            if (!isRotate) {
                String tTxt = tPF.getString("QuickMemo_txt3", "");
                int tPos = tPF.getInt("QuickMemo_pos3", 0);
                mEditDoHis3.add(new d_EditTextHistoryData(tTxt, tPos));
            }
            if (a_AwesomeNote.mIsFirstShowQuickMemo) {
                mETxtHisPos3 = mEditDoHis3.size() - 1;
            }

            mETxtHisTxt3 = mEditDoHis3.get(mETxtHisPos3);
            mIsETxtDo3 = true;
            mETxte_TextMemo3.setText(mETxtHisTxt3.getmText());

            try {
                mETxte_TextMemo3.setSelection(mETxtHisTxt3.getmTextPos());
            } catch (Exception e) {
                if (mETxte_TextMemo3.getText().toString().length() > 0) {
                    mETxte_TextMemo3.setSelection(mETxte_TextMemo3.getText().toString().length() - 1);
                }
            }
        }

        {
            if (mEditDoHis4 == null) {
                mEditDoHis4 = new ArrayList<d_EditTextHistoryData>();
            }
            if (!isRotate) {
                String tTxt = tPF.getString("QuickMemo_txt4", "");
                int tPos = tPF.getInt("QuickMemo_pos4", 0);
                mEditDoHis4.add(new d_EditTextHistoryData(tTxt, tPos));
            }
            if (a_AwesomeNote.mIsFirstShowQuickMemo) {
                mETxtHisPos4 = mEditDoHis4.size() - 1;
            }

            mETxtHisTxt4 = mEditDoHis4.get(mETxtHisPos4);
            mIsETxtDo4 = true;
            mETxte_TextMemo4.setText(mETxtHisTxt4.getmText());

            try {
                mETxte_TextMemo4.setSelection(mETxtHisTxt4.getmTextPos());
            } catch (Exception e) {
                if (mETxte_TextMemo4.getText().toString().length() > 0) {
                    mETxte_TextMemo4.setSelection(mETxte_TextMemo4.getText().toString().length() - 1);
                }
            }
        }
    }

    /**
     * Resets the current memo's history to one entry read from preferences, moves the position to
     * it and shows it without recording.
     */
    private void setHistory() {
        SharedPreferences tPF = G.getPreferences(getContext());

        if (mCurrentTextMemo == 1) {
            mEditDoHis = new ArrayList<d_EditTextHistoryData>();
            // Memo 1 reads the preferences a second time; memos 2 to 4 use tPF from above.
            tPF = G.getPreferences(getContext());
            String tTxt = tPF.getString("QuickMemo_txt", "");
            int tPos = tPF.getInt("QuickMemo_pos", 0);
            mEditDoHis.add(new d_EditTextHistoryData(tTxt, tPos));
            mETxtHisPos = mEditDoHis.size() - 1;

            mETxtHisTxt = mEditDoHis.get(mETxtHisPos);
            mIsETxtDo = true;
            mETxte_TextMemo.setText(mETxtHisTxt.getmText());

            try {
                mETxte_TextMemo.setSelection(mETxtHisTxt.getmTextPos());
            } catch (Exception e) {
                if (mETxte_TextMemo.getText().toString().length() > 0) {
                    mETxte_TextMemo.setSelection(mETxte_TextMemo.getText().toString().length() - 1);
                }
            }
        } else if (mCurrentTextMemo == 2) {
            mEditDoHis2 = new ArrayList<d_EditTextHistoryData>();
            String tTxt = tPF.getString("QuickMemo_txt2", "");
            int tPos = tPF.getInt("QuickMemo_pos2", 0);
            mEditDoHis2.add(new d_EditTextHistoryData(tTxt, tPos));
            mETxtHisPos2 = mEditDoHis2.size() - 1;

            mETxtHisTxt2 = mEditDoHis2.get(mETxtHisPos2);
            mIsETxtDo2 = true;
            mETxte_TextMemo2.setText(mETxtHisTxt2.getmText());

            try {
                mETxte_TextMemo2.setSelection(mETxtHisTxt2.getmTextPos());
            } catch (Exception e) {
                if (mETxte_TextMemo2.getText().toString().length() > 0) {
                    mETxte_TextMemo2.setSelection(mETxte_TextMemo2.getText().toString().length() - 1);
                }
            }
        } else if (mCurrentTextMemo == 3) {
            mEditDoHis3 = new ArrayList<d_EditTextHistoryData>();
            String tTxt = tPF.getString("QuickMemo_txt3", "");
            int tPos = tPF.getInt("QuickMemo_pos3", 0);
            mEditDoHis3.add(new d_EditTextHistoryData(tTxt, tPos));
            mETxtHisPos3 = mEditDoHis3.size() - 1;

            mETxtHisTxt3 = mEditDoHis3.get(mETxtHisPos3);
            mIsETxtDo3 = true;
            mETxte_TextMemo3.setText(mETxtHisTxt3.getmText());

            try {
                mETxte_TextMemo3.setSelection(mETxtHisTxt3.getmTextPos());
            } catch (Exception e) {
                if (mETxte_TextMemo3.getText().toString().length() > 0) {
                    mETxte_TextMemo3.setSelection(mETxte_TextMemo3.getText().toString().length() - 1);
                }
            }
        } else if (mCurrentTextMemo == 4) {
            mEditDoHis4 = new ArrayList<d_EditTextHistoryData>();
            String tTxt = tPF.getString("QuickMemo_txt4", "");
            int tPos = tPF.getInt("QuickMemo_pos4", 0);
            mEditDoHis4.add(new d_EditTextHistoryData(tTxt, tPos));
            mETxtHisPos4 = mEditDoHis4.size() - 1;

            mETxtHisTxt4 = mEditDoHis4.get(mETxtHisPos4);
            mIsETxtDo4 = true;
            mETxte_TextMemo4.setText(mETxtHisTxt4.getmText());

            try {
                mETxte_TextMemo4.setSelection(mETxtHisTxt4.getmTextPos());
            } catch (Exception e) {
                if (mETxte_TextMemo4.getText().toString().length() > 0) {
                    mETxte_TextMemo4.setSelection(mETxte_TextMemo4.getText().toString().length() - 1);
                }
            }
        }
    }

    /**
     * Landscape only: with the keyboard up the text toolbar sits at top 15, otherwise at the
     * current memo's offset 224 - 60 * (N - 1); both use height 430. With no memo current (0), the
     * formula gives 284.
     */
    public void updateTextToolBar() {
        if (isShowKbd) {
            if (isLandscape()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text_memo_toolbar
                        .getLayoutParams();

                params.topMargin = 15;
                params.height = 430;
                text_memo_toolbar.setLayoutParams(params);
            }
        } else {
            if (isLandscape()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text_memo_toolbar
                        .getLayoutParams();

                params.topMargin = 224 - (mCurrentTextMemo - 1) * 60;
                params.height = 430;
                text_memo_toolbar.setLayoutParams(params);
            }
        }
    }

    /**
     * Raises text memo N's scroll view above the others, moves the text toolbar beside it, then
     * resets all four histories unless rebuilding, and refreshes the undo and redo images.
     */
    private void moveToFront(View currentView) {
        ViewGroup vg = (ViewGroup) currentView.getParent();

        // Raising 4, 3, 2, 1 leaves memo 1 in front; the other branches order the calls so their
        // memo is raised last.
        if (currentView == mScroll) {
            mScroll4.bringToFront();
            mScroll3.bringToFront();
            mScroll2.bringToFront();
            mScroll.bringToFront();

            if (isLandscape()) {
                updateTextToolBar();
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text_memo_toolbar
                        .getLayoutParams();

                // Portrait left margins are 55, 115, 175 and 235 for memos 1 to 4, the same
                // positions the drawing toolbar uses.
                params.leftMargin = 55;
                text_memo_toolbar.setLayoutParams(params);
            }
        } else if (currentView == mScroll2) {
            mScroll4.bringToFront();
            mScroll3.bringToFront();
            mScroll.bringToFront();
            mScroll2.bringToFront();

            if (isLandscape()) {
                updateTextToolBar();
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text_memo_toolbar
                        .getLayoutParams();

                params.leftMargin = 115;
                text_memo_toolbar.setLayoutParams(params);
            }
        } else if (currentView == mScroll3) {
            mScroll4.bringToFront();
            mScroll.bringToFront();
            mScroll2.bringToFront();
            mScroll3.bringToFront();

            if (isLandscape()) {
                updateTextToolBar();
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text_memo_toolbar
                        .getLayoutParams();

                params.leftMargin = 175;
                text_memo_toolbar.setLayoutParams(params);
            }
        } else if (currentView == mScroll4) {
            mScroll.bringToFront();
            mScroll2.bringToFront();
            mScroll3.bringToFront();
            mScroll4.bringToFront();

            if (isLandscape()) {
                updateTextToolBar();
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text_memo_toolbar
                        .getLayoutParams();

                params.leftMargin = 235;
                text_memo_toolbar.setLayoutParams(params);
            }
        }

        vg.postInvalidate();

        // Switching memos drops the undo history of every memo; each starts again from its current
        // text.
        if (!isRotate) {
	 		clearHistory();
	 	}

	 	unreDoSetImg();
	 }

	private void onClickTextMemo(View v) {
		switch (v.getId()) {
		case R.id.v_quick_memo:
			((a_AwesomeNote) mContext).hideQuickMemo();
			break;
		case R.id.btn_edit_undo:
			mThisMemo = 1;
	 		if (mCurrentTextMemo == 1) {
	 			// Undo steps back only when an earlier entry exists and shows it with mIsETxtDo
	 			// set so the watcher does not record it. Example: history [a, ab, abc] at position
	 			// 2 shows "ab" at position 1, and redo returns to "abc".
	 			if (mETxtHisPos > 0) {
	 				mETxtHisPos--;

	 				mETxtHisTxt = mEditDoHis.get(mETxtHisPos);
	 				mIsETxtDo = true;

	 				mETxte_TextMemo.setText(mETxtHisTxt.getmText());

	 				try {
	 					mETxte_TextMemo.setSelection(mETxtHisTxt.getmTextPos());
	 				} catch (Exception e) {
	 					// A stored cursor beyond the text throws; the cursor then goes to the end.
	 					mETxte_TextMemo.setSelection(mETxte_TextMemo.getText().toString().length());
	 				}
	 			}

	 			// The images are refreshed and the editor refocused even when there was nothing to
	 			// undo.
	 			unreDoSetImg();

				mETxte_TextMemo.requestFocus();
				util.showKeyPad(mContext, mETxte_TextMemo);
			} else if (mCurrentTextMemo == 2) {
				// Memo 2 undo, the same steps on the memo 2 history.
				if (mETxtHisPos2 > 0) {
					mETxtHisPos2--;

					mETxtHisTxt2 = mEditDoHis2.get(mETxtHisPos2);
					mIsETxtDo2 = true;

					mETxte_TextMemo2.setText(mETxtHisTxt2.getmText());

					try {
						mETxte_TextMemo2
								.setSelection(mETxtHisTxt2.getmTextPos());
					} catch (Exception e) {
						mETxte_TextMemo2.setSelection(mETxte_TextMemo2
								.getText().toString().length());
					}
				}

				unreDoSetImg();

				mETxte_TextMemo2.requestFocus();
				util.showKeyPad(mContext, mETxte_TextMemo2);
			} else if (mCurrentTextMemo == 3) {
				if (mETxtHisPos3 > 0) {
					mETxtHisPos3--;

					mETxtHisTxt3 = mEditDoHis3.get(mETxtHisPos3);
					mIsETxtDo3 = true;

					mETxte_TextMemo3.setText(mETxtHisTxt3.getmText());

					try {
						mETxte_TextMemo3
								.setSelection(mETxtHisTxt3.getmTextPos());
					} catch (Exception e) {
						mETxte_TextMemo3.setSelection(mETxte_TextMemo3
								.getText().toString().length());
					}
				}

				unreDoSetImg();

				mETxte_TextMemo3.requestFocus();
				util.showKeyPad(mContext, mETxte_TextMemo3);
			} else if (mCurrentTextMemo == 4) {
				if (mETxtHisPos4 > 0) {
					mETxtHisPos4--;

					mETxtHisTxt4 = mEditDoHis4.get(mETxtHisPos4);
					mIsETxtDo4 = true;

					mETxte_TextMemo4.setText(mETxtHisTxt4.getmText());

					try {
						mETxte_TextMemo4
								.setSelection(mETxtHisTxt4.getmTextPos());
					} catch (Exception e) {
						mETxte_TextMemo4.setSelection(mETxte_TextMemo4
								.getText().toString().length());
					}
				}

				unreDoSetImg();

				mETxte_TextMemo4.requestFocus();
				util.showKeyPad(mContext, mETxte_TextMemo4);
			}
			break;
		case R.id.btn_edit_redo:
			mThisMemo = 1;
	 		if (mCurrentTextMemo == 1) {
	 			// Redo moves forward only when a later entry exists, i.e. the position is below
	 			// size - 1.
	 			if (mETxtHisPos < mEditDoHis.size() - 1) {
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

				mETxte_TextMemo.requestFocus();
				util.showKeyPad(mContext, mETxte_TextMemo);
			} else if (mCurrentTextMemo == 2) {
				// Memo 2 redo, the same steps on the memo 2 history.
				if (mETxtHisPos2 < mEditDoHis2.size() - 1) {
					mETxtHisPos2++;

					mETxtHisTxt2 = mEditDoHis2.get(mETxtHisPos2);
					mIsETxtDo2 = true;

					mETxte_TextMemo2.setText(mETxtHisTxt2.getmText());

					try {
						mETxte_TextMemo2
								.setSelection(mETxtHisTxt2.getmTextPos());
					} catch (Exception e) {
						mETxte_TextMemo2.setSelection(mETxte_TextMemo2
								.getText().toString().length());
					}
				}

				unreDoSetImg();

				mETxte_TextMemo2.requestFocus();
				util.showKeyPad(mContext, mETxte_TextMemo2);
			} else if (mCurrentTextMemo == 3) {
				if (mETxtHisPos3 < mEditDoHis3.size() - 1) {
					mETxtHisPos3++;

					mETxtHisTxt3 = mEditDoHis3.get(mETxtHisPos3);
					mIsETxtDo3 = true;

					mETxte_TextMemo3.setText(mETxtHisTxt3.getmText());

					try {
						mETxte_TextMemo3
								.setSelection(mETxtHisTxt3.getmTextPos());
					} catch (Exception e) {
						mETxte_TextMemo3.setSelection(mETxte_TextMemo3
								.getText().toString().length());
					}
				}

				unreDoSetImg();

				mETxte_TextMemo3.requestFocus();
				util.showKeyPad(mContext, mETxte_TextMemo3);
			} else if (mCurrentTextMemo == 4) {
				if (mETxtHisPos4 < mEditDoHis4.size() - 1) {
					mETxtHisPos4++;

					mETxtHisTxt4 = mEditDoHis4.get(mETxtHisPos4);
					mIsETxtDo4 = true;

					mETxte_TextMemo4.setText(mETxtHisTxt4.getmText());

					try {
						mETxte_TextMemo4
								.setSelection(mETxtHisTxt4.getmTextPos());
					} catch (Exception e) {
						mETxte_TextMemo4.setSelection(mETxte_TextMemo4
								.getText().toString().length());
					}
				}

				unreDoSetImg();

				mETxte_TextMemo4.requestFocus();
				util.showKeyPad(mContext, mETxte_TextMemo4);
			}
			break;
			// Drops the keyboard and focus before opening the clear popup; a null current focus
			// throws and is ignored, and the popup still opens.
			case R.id.btn_edit_clear:
				try {
					util.hideKeyboard(mContext, mContext.getCurrentFocus());
					mContext.getCurrentFocus().requestFocus();
					mContext.getCurrentFocus().clearFocus();
				} catch (Exception e) {

				}

				// --PopupMenu
		mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_CLEAR_BUTTON, v, null);
		break;

			// Same keyboard and focus drop before the save-as popup, which gets no result handler.
			case R.id.btn_edit_saveas:
				try {
					util.hideKeyboard(mContext, mContext.getCurrentFocus());
					mContext.getCurrentFocus().requestFocus();
					mContext.getCurrentFocus().clearFocus();
				} catch (Exception e) {

				}

				// --PopupMenu
		mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_SAVEAS_BUTTON, v, null);
		break;
		}
	}

	/**
	 * Hides the keyboard and clears focus for the current text memo; called before canvas work so
	 * typing stops going to the editor.
	 */
	void clearTextFocus() {
		if (mCurrentTextMemo == 1) {
			util.hideKeyboard(mContext, mETxte_TextMemo);
			mETxte_TextMemo.clearFocus();
		} else if (mCurrentTextMemo == 2) {
			util.hideKeyboard(mContext, mETxte_TextMemo2);
			mETxte_TextMemo2.clearFocus();
		} else if (mCurrentTextMemo == 3) {
			util.hideKeyboard(mContext, mETxte_TextMemo3);
			mETxte_TextMemo3.clearFocus();
		} else if (mCurrentTextMemo == 4) {
			util.hideKeyboard(mContext, mETxte_TextMemo4);
			mETxte_TextMemo4.clearFocus();
		}
	}

	/**
	 * Empties the current text memo: its history becomes one default-constructed entry at position
	 * 0, the editor is cleared without recording, and the snapshot is saved 100 ms later.
	 */
	public static void clearTextNote() {
		if (mCurrentTextMemo == 0) {
			mCurrentTextMemo = mPrevTextMemo;
		}

		if (mCurrentTextMemo == 1) {
			mEditDoHis.clear();

			mEditDoHis.add(new d_EditTextHistoryData());
			mETxtHisPos = mEditDoHis.size() - 1;

			mETxtHisTxt = mEditDoHis.get(mETxtHisPos);
			mIsETxtDo = true;

			mETxte_TextMemo.setText("");
			mETxte_TextMemo.setSelection(0);

			// Reposted after setText, whose watcher call just scheduled the 3-second save, so the
			// 100 ms save replaces it.
			mDefHandler.removeCallbacks(mDefUpdateTask);
	 		mDefHandler.postAtTime(mDefUpdateTask, SystemClock.uptimeMillis() + 100);

	 		unreDoSetImg();
		} else if (mCurrentTextMemo == 2) {
			mEditDoHis2.clear();

			mEditDoHis2.add(new d_EditTextHistoryData());
			mETxtHisPos2 = mEditDoHis2.size() - 1;

			mETxtHisTxt2 = mEditDoHis2.get(mETxtHisPos2);
			mIsETxtDo2 = true;

			mETxte_TextMemo2.setText("");
			mETxte_TextMemo2.setSelection(0);

			mDefHandler.removeCallbacks(mDefUpdateTask);
	 		mDefHandler.postAtTime(mDefUpdateTask, SystemClock.uptimeMillis() + 100);

			unreDoSetImg();
		} else if (mCurrentTextMemo == 3) {
			mEditDoHis3.clear();

			mEditDoHis3.add(new d_EditTextHistoryData());
			mETxtHisPos3 = mEditDoHis3.size() - 1;

			mETxtHisTxt3 = mEditDoHis3.get(mETxtHisPos3);
			mIsETxtDo3 = true;

			mETxte_TextMemo3.setText("");
			mETxte_TextMemo3.setSelection(0);

			mDefHandler.removeCallbacks(mDefUpdateTask);
	 		mDefHandler.postAtTime(mDefUpdateTask, SystemClock.uptimeMillis() + 100);

			unreDoSetImg();
		} else if (mCurrentTextMemo == 4) {
			mEditDoHis4.clear();

			mEditDoHis4.add(new d_EditTextHistoryData());
			mETxtHisPos4 = mEditDoHis4.size() - 1;

			mETxtHisTxt4 = mEditDoHis4.get(mETxtHisPos4);
			mIsETxtDo4 = true;

			mETxte_TextMemo4.setText("");
			mETxte_TextMemo4.setSelection(0);

			mDefHandler.removeCallbacks(mDefUpdateTask);
	 		mDefHandler.postAtTime(mDefUpdateTask, SystemClock.uptimeMillis() + 100);

			unreDoSetImg();
		}
	}

	/**
	 * Saves the current text memo as a new note, unless there are more than 9998 notes, in which
	 * case an information popup is shown. Only spaces are stripped for the emptiness check, so
	 * text made only of newlines is still saved.
	 */
	public void saveasTextNote() {
		if (mgr_Database.getNoteListByFolderCount(-1) > 9998) {
			p_Note_Ok_Cancel tPopup = new p_Note_Ok_Cancel(mContext,
					this, new d_OkCancelData(
							mContext.getString(R.string.app_name),
							mContext.getString(R.string._108_06),
							null));
			tPopup.show();

		} else {
			if (mCurrentTextMemo == 1) {
				if (!mETxte_TextMemo.getText().toString().replaceAll(" ", "")
						.equals("")) {
					int x = (int) l_text_memo.getX()
							+ l_text_memo.getWidth() / 2 - 125;
					int y = (int) l_text_memo.getY()
							+ l_text_memo.getHeight() / 2 - 45;

					showCustomToast(mContext, getString(R.string._06_01), x,
							y);
					// The latest snapshot is saved, which the watcher updates on every edit,
					// rather than the EditText's text.
					insertTextNote(mETxtHisTxt.getmText());
				}
			} else if (mCurrentTextMemo == 2) {
				if (!mETxte_TextMemo2.getText().toString().replaceAll(" ", "")
						.equals("")) {
					int x = (int) l_text_memo.getX()
							+ l_text_memo.getWidth() / 2 - 125;
					int y = (int) l_text_memo.getY()
							+ l_text_memo.getHeight() / 2 - 45;

					showCustomToast(mContext, getString(R.string._06_01), x,
							y);
					insertTextNote(mETxtHisTxt2.getmText());
				}
			} else if (mCurrentTextMemo == 3) {
				if (!mETxte_TextMemo3.getText().toString().replaceAll(" ", "")
						.equals("")) {
					int x = (int) l_text_memo.getX()
							+ l_text_memo.getWidth() / 2 - 125;
					int y = (int) l_text_memo.getY()
							+ l_text_memo.getHeight() / 2 - 45;

					showCustomToast(mContext, getString(R.string._06_01), x,
							y);
					insertTextNote(mETxtHisTxt3.getmText());
				}
			} else if (mCurrentTextMemo == 4) {
				if (!mETxte_TextMemo4.getText().toString().replaceAll(" ", "")
						.equals("")) {
					int x = (int) l_text_memo.getX()
							+ l_text_memo.getWidth() / 2 - 125;
					int y = (int) l_text_memo.getY()
							+ l_text_memo.getHeight() / 2 - 45;

					showCustomToast(mContext, getString(R.string._06_01), x,
							y);
					insertTextNote(mETxtHisTxt4.getmText());
				}
			}
		}
	}

	/*
	 * Updates the text undo/redo button images for the current text memo.
	 */
	private static void unreDoSetImg() {
		if (mCurrentTextMemo == 1) {
			// Undo shows its normal image when an earlier entry exists and redo when a later one
			// does; a one-entry history shows both dimmed.
			if (mETxtHisPos > 0) {
				mbtn_edit_undo.setBackgroundResource(R.drawable.drawing_undo);
			} else {
				mbtn_edit_undo
						.setBackgroundResource(R.drawable.drawing_undo_a);
			}

			if (mETxtHisPos < mEditDoHis.size() - 1) {
				mbtn_edit_redo.setBackgroundResource(R.drawable.drawing_redo);
			} else {
				mbtn_edit_redo
						.setBackgroundResource(R.drawable.drawing_redo_a);
			}
		} else if (mCurrentTextMemo == 2) {
			if (mETxtHisPos2 > 0) {
				mbtn_edit_undo.setBackgroundResource(R.drawable.drawing_undo);
			} else {
				mbtn_edit_undo
						.setBackgroundResource(R.drawable.drawing_undo_a);
			}

			if (mETxtHisPos2 < mEditDoHis2.size() - 1) {
				mbtn_edit_redo.setBackgroundResource(R.drawable.drawing_redo);
			} else {
				mbtn_edit_redo
						.setBackgroundResource(R.drawable.drawing_redo_a);
			}
		}
		if (mCurrentTextMemo == 3) {
			if (mETxtHisPos3 > 0) {
				mbtn_edit_undo.setBackgroundResource(R.drawable.drawing_undo);
			} else {
				mbtn_edit_undo
						.setBackgroundResource(R.drawable.drawing_undo_a);
			}

			if (mETxtHisPos3 < mEditDoHis3.size() - 1) {
				mbtn_edit_redo.setBackgroundResource(R.drawable.drawing_redo);
			} else {
				mbtn_edit_redo
						.setBackgroundResource(R.drawable.drawing_redo_a);
			}
		}
		if (mCurrentTextMemo == 4) {
			if (mETxtHisPos4 > 0) {
				mbtn_edit_undo.setBackgroundResource(R.drawable.drawing_undo);
			} else {
				mbtn_edit_undo
						.setBackgroundResource(R.drawable.drawing_undo_a);
			}

			if (mETxtHisPos4 < mEditDoHis4.size() - 1) {
				mbtn_edit_redo.setBackgroundResource(R.drawable.drawing_redo);
			} else {
				mbtn_edit_redo
						.setBackgroundResource(R.drawable.drawing_redo_a);
			}
		}

	}

	/*
	 * Pushes the pending text state onto the current text memo's undo history.
	 */
	private static void textHistory() {
		// Nothing is recorded during a rebuild.
		if (!isRotate) {
			if (mCurrentTextMemo == 1) {
				if (mIsETxtWatc) {
					mIsETxtWatc = false;

					// Pushing after an undo drops the redo entries first. Example: 4 entries at
					// position 1 removes indexes 3 and 2, then the append leaves 3 entries at
					// position 2.
					if (mEditDoHis.size() - 1 != mETxtHisPos) {
						for (int i = mEditDoHis.size() - 1; i > mETxtHisPos; i--) {
							mEditDoHis.remove(i);
						}
					}

					// The snapshot object is added as it is; the watcher creates a new one on the
					// next edit instead of changing this one.
					mEditDoHis.add(mETxtHisTxt);
					mETxtHisPos = mEditDoHis.size() - 1;
				}

				// The button images are refreshed even when nothing was pushed.
				unreDoSetImg();

				mIsETxtWatc = false;
			} else if (mCurrentTextMemo == 2) {
				if (mIsETxtWatc2) {
					mIsETxtWatc2 = false;

					if (mEditDoHis2.size() - 1 != mETxtHisPos2) {
						for (int i = mEditDoHis2.size() - 1; i > mETxtHisPos2; i--) {
							mEditDoHis2.remove(i);
						}
					}

					mEditDoHis2.add(mETxtHisTxt2);
					mETxtHisPos2 = mEditDoHis2.size() - 1;
				}

				unreDoSetImg();

				mIsETxtWatc2 = false;
			} else if (mCurrentTextMemo == 3) {
				if (mIsETxtWatc3) {
					mIsETxtWatc3 = false;

					if (mEditDoHis3.size() - 1 != mETxtHisPos3) {
						for (int i = mEditDoHis3.size() - 1; i > mETxtHisPos3; i--) {
							mEditDoHis3.remove(i);
						}
					}

					mEditDoHis3.add(mETxtHisTxt3);
					mETxtHisPos3 = mEditDoHis3.size() - 1;
				}

				unreDoSetImg();

				mIsETxtWatc3 = false;
			} else if (mCurrentTextMemo == 4) {
				if (mIsETxtWatc4) {
					mIsETxtWatc4 = false;

					if (mEditDoHis4.size() - 1 != mETxtHisPos4) {
						for (int i = mEditDoHis4.size() - 1; i > mETxtHisPos4; i--) {
							mEditDoHis4.remove(i);
						}
					}

					mEditDoHis4.add(mETxtHisTxt4);
					mETxtHisPos4 = mEditDoHis4.size() - 1;
				}

				unreDoSetImg();

				mIsETxtWatc4 = false;
			}
		}
	}

	/**
	 * Resets all four histories to one entry at position 0: the editor's current text with the
	 * cursor at its end, or the saved preferences when that memo has no snapshot yet.
	 */
	public void clearHistory() {
		mETxtHisPos = 0;
		mbtn_edit_undo.setBackgroundResource(R.drawable.drawing_undo_a);
		mbtn_edit_redo.setBackgroundResource(R.drawable.drawing_redo_a);

		String tTxt;
		int tPos;

		// A snapshot exists once the editor was filled, so the editor's text is current; without
		// one, preferences are the source.
		if (mETxtHisTxt != null) {
			tTxt = mETxte_TextMemo.getText().toString();
			tPos = mETxte_TextMemo.getText().toString().length();
		} else {
			SharedPreferences tPF = G.getPreferences(this.getContext());
			tTxt = tPF.getString("QuickMemo_txt", "");
			tPos = tPF.getInt("QuickMemo_pos", 0);
		}

		// Each history list must already exist, since clear() is called on it before it is
		// replaced.
		mEditDoHis.clear();
		mEditDoHis = new ArrayList<d_EditTextHistoryData>();
		mEditDoHis.add(new d_EditTextHistoryData(tTxt, tPos));

		mETxtHisPos2 = 0;

		if (mETxtHisTxt2 != null) {
			tTxt = mETxte_TextMemo2.getText().toString();
			tPos = mETxte_TextMemo2.getText().toString().length();
		} else {
			SharedPreferences tPF = G.getPreferences(this.getContext());
			tTxt = tPF.getString("QuickMemo_txt2", "");
			tPos = tPF.getInt("QuickMemo_pos2", 0);
		}

		mEditDoHis2.clear();
		mEditDoHis2 = new ArrayList<d_EditTextHistoryData>();
		mEditDoHis2.add(new d_EditTextHistoryData(tTxt, tPos));

		mETxtHisPos3 = 0;

		if (mETxtHisTxt3 != null) {
			tTxt = mETxte_TextMemo3.getText().toString();
			tPos = mETxte_TextMemo3.getText().toString().length();
		} else {
			SharedPreferences tPF = G.getPreferences(this.getContext());
			tTxt = tPF.getString("QuickMemo_txt3", "");
			tPos = tPF.getInt("QuickMemo_pos3", 0);
		}

		mEditDoHis3.clear();
		mEditDoHis3 = new ArrayList<d_EditTextHistoryData>();
		mEditDoHis3.add(new d_EditTextHistoryData(tTxt, tPos));

		mETxtHisPos4 = 0;

		if (mETxtHisTxt4 != null) {
			tTxt = mETxte_TextMemo4.getText().toString();
			tPos = mETxte_TextMemo4.getText().toString().length();
		} else {
			SharedPreferences tPF = G.getPreferences(this.getContext());
			tTxt = tPF.getString("QuickMemo_txt4", "");
			tPos = tPF.getInt("QuickMemo_pos4", 0);
		}

		mEditDoHis4.clear();
		mEditDoHis4 = new ArrayList<d_EditTextHistoryData>();
		mEditDoHis4.add(new d_EditTextHistoryData(tTxt, tPos));
	}

	/**
	 * Writes all four snapshots and the two current indexes to preferences; each write has its own
	 * try, so a null snapshot skips only that memo.
	 */
	public void saveTextMemo() {
		try {
			SharedPreferences.Editor ed = G.getPreferences(mETxte_TextMemo.getContext()).edit();
			ed.putString("QuickMemo_txt", mETxtHisTxt.getmText());
			ed.putInt("QuickMemo_pos", mETxtHisTxt.getmTextPos());
			ed.apply();
		} catch (Exception e) {
	 		}

		try {
			SharedPreferences.Editor ed = G.getPreferences(mETxte_TextMemo2.getContext()).edit();
			ed.putString("QuickMemo_txt2", mETxtHisTxt2.getmText());
			ed.putInt("QuickMemo_pos2", mETxtHisTxt2.getmTextPos());
			ed.apply();
		} catch (Exception e) {
	 		}

		try {
			SharedPreferences.Editor ed = G.getPreferences(mETxte_TextMemo3.getContext()).edit();
			ed.putString("QuickMemo_txt3", mETxtHisTxt3.getmText());
			ed.putInt("QuickMemo_pos3", mETxtHisTxt3.getmTextPos());
			ed.apply();
		} catch (Exception e) {
	 		}

		try {
			SharedPreferences.Editor ed = G.getPreferences(mETxte_TextMemo4.getContext()).edit();
			ed.putString("QuickMemo_txt4", mETxtHisTxt4.getmText());
			ed.putInt("QuickMemo_pos4", mETxtHisTxt4.getmTextPos());
			ed.apply();
		} catch (Exception e) {
	 		}

		try {
			SharedPreferences.Editor ed = G.getPreferences(mETxte_TextMemo.getContext()).edit();
			ed.putInt("QuickMemo_current_text", mCurrentTextMemo);
			ed.putInt("QuickMemo_current_drawing", mCurrentDrawingMemo);
			ed.apply();
		} catch (Exception e) {
		}
	}

	/**
	 * Creates a text note in G.App.mAllNNocaFolder using that folder's font and background rules,
	 * titled with the first 60 characters, then refreshes the main view, the note list and any
	 * visible side calendar.
	 */
	public static void insertTextNote(String text) {
		int maxTitleLength = 60;

		t_Note mDataNote;
		mDataNote = new t_Note();

		t_Folder tempFolder = G.App.mAllNNocaFolder;

		mDataNote.setNotetype(0);
		mDataNote.setFontidx(tempFolder.getFontidx());
		mDataNote.setFontsize(tempFolder.getFontsize());

		// Background index -3 copies the theme of the folder's last note, -2 picks a random
		// background from 0 to 16, and any other value uses the folder's own index.
		if (tempFolder.getBgidx() == -3) {
	        t_Note theme = mgr_Database.getLastFolderThemeToFolderIdx
			        (tempFolder.getIdx());

	        mDataNote.setBgidx(theme.getBgidx());
	        mDataNote.setFontidx(theme.getFontidx());
	        mDataNote.setFontsize(theme.getFontsize());
		} else if (tempFolder.getBgidx() == -2) {
			Random rand = new Random();
			int ran = rand.nextInt(17);
			mDataNote.setBgidx(ran);
		} else {
			mDataNote.setBgidx(tempFolder.getBgidx());
		}

		mDataNote.setFolderidx(tempFolder.getIdx());
		// Titles longer than 60 characters are cut to 60, e.g. 75 characters give the first 60;
		// shorter text becomes the whole title.
		mDataNote.setTitle(text.substring(0, text.length() <= 60 ? text.length()
				: maxTitleLength));
		mDataNote.setCreatedate(new Date());

		mgr_Database.insertNoteWithNoteData(mDataNote, text, text);

		a_AwesomeNote.getMainView().updateNotesInfo();
		((w_NoteList) a_AwesomeNote.getSideView().findViewById(R.id.w_note_list))
				.DataSet(13);

		// The side calendars are redrawn only when the selected folder index is negative, and each
		// one only if visible.
		if (G.App.mSelectFolder < 0) {
			if (a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_h)
					.getVisibility() == View.VISIBLE) {
				((w_Calendar) a_AwesomeNote.getSideView().findViewById(
						R.id.v_side_calendar_h)).contentDraw();
			}

			if (a_AwesomeNote.getSideView().findViewById(R.id.v_side_calendar_v)
					.getVisibility() == View.VISIBLE) {
				((w_Calendar) a_AwesomeNote.getSideView().findViewById(
						R.id.v_side_calendar_v)).contentDraw();
			}
		}
	}

	/**
	 * Intercepts the back key before the input method sees it. When the input method is active it
	 * hides the keyboard, clears focus, stores the toolbar offset and the previous memo, resets
	 * mThisMemo, and consumes the key; otherwise back is passed on.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				try {

					util.hideKeyboard(mContext, mContext.getCurrentFocus());
					mContext.getCurrentFocus().requestFocus();
					mContext.getCurrentFocus().clearFocus();

					// Example: memo 2 gives 224 - 60 = 164; a null current focus throws before
					// this line and leaves these values unchanged.
					mToolbarTop = 224 - (mCurrentTextMemo - 1) * 60;
					mPrevTextMemo = mCurrentTextMemo;
					mThisMemo = 0;
				} catch (Exception e) {
				}

				return true;
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}
}
