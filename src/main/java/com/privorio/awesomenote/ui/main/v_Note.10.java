package com.privorio.awesomenote.ui.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_EditTextHistoryData;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.awesomenote.ui.widget.w_Tag;
import com.privorio.base.b_Popup;
import com.privorio.base.b_View;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Note pane that slides between horizontal positions by state. State 0 is the edit ("detail") mode
 * and 4 is the closed state; mState indexes the position tables, so every state used must be a
 * valid index there.
 */
public class v_Note extends b_View
                            implements View.OnFocusChangeListener,
                                       CompoundButton.OnCheckedChangeListener
{
//--------------------------------------------------
// - Definitions.
//--------------------------------------------------
    public static boolean mIsNewQNote = false;

    private class MapDataType
    {
        public        String  mPath;
        public        double  mLatitude;
        public        double  mLongitude;

        /**
         * Empty entry: blank path and coordinates 0, 0.
         */
        MapDataType()
        {
            mPath         = "";
            mLatitude     = 0;
            mLongitude    = 0;
        }

        MapDataType(String aPath, double aLatitude, double aLongitude)
        {
            mPath         = aPath;
            mLatitude     = aLatitude;
            mLongitude    = aLongitude;
        }
    }

    private class ImageDataInfo
    {
        public        String  mFile;
        public        String  mType;

        ImageDataInfo(String aFile, String aType)
        {
            mFile = aFile;
            mType = aType;
        }
    }

//--------------------------------------------------
// - Variables.
//--------------------------------------------------
    // layout
    private View mV_Note;
    /**
     * Note X positions per state; row 0 is used in landscape and row 1 in portrait.
     */
    private static int[][] mPos;

    /**
     * Note X positions per state, used instead of mPos while the side view is in state 1 or 2.
     */
    private static int[] mCalendarPos;
    
    /**
     * Both start closed (4), so the first move to 0 is not treated as 0 to 0 by setStateData.
     */
    private  int mState = 4;
    private  int mPreState = 4;

    private boolean       mShowTag = false;

    public View mNote_Todo;

    public View mNote_Anniversary;
    public View mNote_Diary;
    public View mNotDueDate;

    private View mEdit_Title;
    private TextView mEdit_Title_Text;

    private View mBtn_done;
    private View mBtn_icon_doc_setting;
    private View mBtn_icon_doc_trash;
    private View mBtn_icon_doc_attatch;

    private View mBtn_icon_add;

    public int isShowPopupIndex = 0;
    public boolean isAnimation = false;

    private EditText mEditTextHistory;
    private int mETxtHisPos = 0;
    private d_EditTextHistoryData mETxtHisTxt;
    private ArrayList<d_EditTextHistoryData> mEditDoHis = new ArrayList<d_EditTextHistoryData>();
    private boolean mIsETxtDo = true;

    private View mLayout_Body_Top;
    private View mLayout_Body_Bottom;
    private View mLayout_Body_Body;
    private View mLayout_Body_Tag;
    private View mLayout_Bottom_Group;

    public String mNoteText = "";

    public boolean isSaveNoteData = false;

    private CheckBox mCheck_Todo;
    private CheckBox mCheck_Todo2;

    private TextView mText_due_in;
    private TextView mText_due_in2;
    private View mV_NoteShadow;

    // popup
    private b_Popup mPopup;

    public       t_Note mNoteData;
    
    private String mCopyImageCameraFolder = null;

    public ArrayList<View> mNoteBody = new ArrayList<View>();
    public ArrayList<MapDataType> mMapViewData = new ArrayList<MapDataType>();

    /**
     * Removes the note from the database, then refreshes the list and folder data, and resets this
     * view to the closed state with an empty body.
     */
    public void deleteNote()
    {
        mgr_Database.deleteNoteByData(mNoteData);

        // Tags are deleted one by one from the tag widget's strings only when the note data holds
        // no tag list.
        if (mNoteData.getTags() == null) {
            ArrayList<String> arrayTag = ((w_Tag)mLayout_Body_Tag).mTagString;

            for (int i = 0; i < arrayTag.size(); ++i) {
                mgr_Database.deleteTag(arrayTag.get(i), false);
            }
        }

        // A positive folder index updates that folder's record; otherwise the folder data is kept
        // in the configuration and saved.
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

        // Closing before clearing the views means a save in setState still sees the old body.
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
            setState(0);
        }

        // drop focus when it is lost
        if (!hasFocus)
            v.clearFocus();

        // is title click event
        if (mEdit_Title != null && v == mEdit_Title && mNoteData != null)
        {
            mNoteData.setSettitle(1);

            sethideNoteType();

            // On losing focus the title EditText is hidden and its text is shown in a TextView
            // instead.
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
                // The alpha byte is 00, so this background is fully transparent.
                mEdit_Title.setBackgroundColor(Color.parseColor("#003C3C3C"));
                ((EditText)mEdit_Title).setHint(R.string._05_03);
            }

            mNoteData.setTitle(((EditText)mEdit_Title).getText().toString());
        }
        // body text
        else
        {
            // Body focus starts a new undo history that holds only the current text and cursor.
            // After this, mETxtHisPos is 0 and mETxtHisTxt is that single entry.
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

        // The custom key bar is shown whenever focus is not on the title; the bottom group comes
        // back only in edit mode with Diff at 0.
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
     * Schedules at most one alarm per note, because the note index is the PendingIntent request
     * code. Any earlier alarm is cancelled first. A note with index 0 gets none.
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

        // Type 1 counts from the due date, and a past due date leaves no alarm.
        if (mNoteData.getNotetype() == 1) {
            Date timeDate= mNoteData.getDuedate();
            alarmTime = timeDate.getTime();

            if (timeDate.getTime() < new Date().getTime())
                return;
        } else {
            // Other types fire alarmvalcount days before duedate2. For example, the 10th with a
            // count of 3 gives the 7th.
            Calendar tempCal2 = Calendar.getInstance();
            tempCal2.setTime(mNoteData.getDuedate2());
            tempCal2.set(Calendar.DATE, tempCal2.get(Calendar.DATE) - mNoteData.getAlarmvalcount());

            alarmTime = tempCal2.getTimeInMillis();

            if (tempCal2.getTime().getTime() < new Date().getTime())
                return;
        }

        if (mNoteData.isAlarm()) {
            if (mNoteData.getNotetype() == 1) {
                // Units are 1 minutes, 2 hours, 3 days. For example, count 30 in unit 1 moves the
                // alarm 1,800,000 ms earlier.
                if (mNoteData.getAlarmvalunit() == 1) // 분
                {
                    alarmTime -= 1000 * 60 * mNoteData.getAlarmvalcount();
                } else if (mNoteData.getAlarmvalunit() == 2) // 시간
                {
                    alarmTime -= 1000 * 60 * 60 * mNoteData.getAlarmvalcount();
                } else if (mNoteData.getAlarmvalunit() == 3) // 일
                {
                    alarmTime -= 1000 * 60 * 60 * 24 * mNoteData.getAlarmvalcount();
                }

            }

            // If the offset puts the time in the past, nothing is set, and the alarm cancelled
            // above stays cancelled.
            if (alarmTime >= new Date().getTime()) {
                AlarmManager alarmManager1 = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

                Intent intent = new Intent("com.privorio.awesomenote.comm.alarmreceiver");
                intent.putExtra("idx", mNoteData.getIdx());

                // FLAG_UPDATE_CURRENT makes the pending intent carry this intent's "idx" extra.
                pIntent = PendingIntent.getBroadcast(mContext, mNoteData.getIdx(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                alarmManager1.set(AlarmManager.RTC_WAKEUP, alarmTime, pIntent);
            }
        }
    }

    /**
     * Sets the state with no save, animation or layout change.
     */
    public void setStateValue(int state)
    {
        mState = state;
    }

    /**
     * Leaving edit mode saves the note, unless a quick note is being created. mPreState is taken
     * before any change so setStateData can detect 0 to 0.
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

        // When the keypad must go first, mState is set at once and setStateData is deferred
        // through mHideKeyboardHan with message 10.
        if (state != 0 && mIsHideKeyPad) {
            hideKeyboard();
            mState = state;
            mHideKeyboardHan.sendEmptyMessage(10);

        } else {
            setStateData(state);
        }
    }

    public boolean mIsHideKeyPad = true;
    /**
     * Applies a state: resizes the main view, toggles long-click on the body fields, swaps the
     * done and add buttons, and slides the note. mIsHideKeyPad is reset to true on every call.
     */
    public void setStateData(final int state) {
        mIsHideKeyPad = true;
        // Staying in edit mode does nothing, so no animation restarts.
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
                    // Text long-click works only in edit and closed states.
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

            // While a popup is open, the done and add buttons are left as they are.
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

        // The animation only moves the drawing. The real X is set in onAnimationEnd through
        // setRePositionNote, so the note does not jump back.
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
                        if (getState() == 0)
                        {
                            // - 마지막 EditText 선언
                            EditText tEdit = (EditText)mNoteBody.get(getLastInputIndex()).findViewById(R.id.txt_note_text);

                            boolean isCurFocus = false;

                            if (mContext.getCurrentFocus() != null)
                            {
                                // Focus is kept if it is on a body field, on the title, or if a
                                // tag was just clicked; the tag click flag is consumed here.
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

                                // Accessory keyboard state 0 shows the soft input; any other value
                                // hides it. The same rule is used below.
                                if (imm.isAccessoryKeyboardState() == 0)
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

                                if (imm.isAccessoryKeyboardState() == 0)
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
                    hideKeyboard();

                    // open the note type's setting popup after a short delay
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (!mgr_Popup.isShowing() && mNoteData !=null)
                            {
                                if (mNoteData.getNotetype() == 1)
                                {
                                    // The flag is set again just before the click, because it is
                                    // cleared right after the message is posted.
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

                    mIsNewQNote = false;
                }

                if (getState() != 4)
                {
                    // reopen the popup that was shown before the move
                    if ((getState() != 0) && !G.isPause)
                    {
                        // isShowPopupIndex picks which popup to reopen after the move: 1 folder, 2
                        // create date, 3 to 9 the setting, attachment, delete and tag popups, 10
                        // the new note menu. This happens only outside edit mode and while not
                        // paused.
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

                    // Reset so a popup is reopened once per move.
                    isShowPopupIndex = 0;
                    isAnimation = false;

                    if (getState() != 4 && mNoteBody.size() > 0)
                    {
                        // The first body view may hold no text field; if this fails, the soft
                        // input is shown without checking the accessory state.
                        try
                        {
                            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

                            if (imm.isAccessoryKeyboardState() == 0)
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

                    // Closing the note also closes any popup left open.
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

    boolean mIsBoolean1 = true;
    boolean mIsBoolean2 = true;

    public w_Tag getLayoutTag() {
        return (w_Tag)mLayout_Body_Tag;
    }

    public int getState() {
        return mState;
    }

    /**
     * Puts the note at the X for its state, with the shadow 10 px to the left.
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

    public int getNoteStateX() {
        // mState indexes the table directly, so it must be below the table length.
        return (a_AwesomeNote.getSideView().getState() == 1 || a_AwesomeNote.getSideView().getState() == 2) ? mCalendarPos[mState] : mPos[isLandscape() ? 0 : 1][mState];
    }

    public int getNotePosStateX(int state)
    {
        return (a_AwesomeNote.getSideView().getState() == 1 || a_AwesomeNote.getSideView().getState() == 2) ? mCalendarPos[state] : mPos[isLandscape() ? 0 : 1][state];
    }

    public void setCopyImageCameraFolder(String aPath)
    {
        mCopyImageCameraFolder = aPath;
    }

    /**
     * Hides the soft input of the focused view and shows the bottom group again. Focus is then
     * cleared, and any exception from that is only printed.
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

        // Both checkboxes are kept in the same state. CompoundButton calls the listener only when
        // the state changes, so syncing the other box makes one nested call that finds both
        // already set and does not recurse further.
        mCheck_Todo2.setChecked(isChecked);
        mCheck_Todo.setChecked(isChecked);

        setTodoNoteData();

        if (isChecked) {
            mText_due_in2.setText(R.string._22_01);
            mText_due_in.setText(R.string._22_01);
        }

        // Each check change is saved at once.
        SaveData();
    }
}
