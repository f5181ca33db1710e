package com.privorio.awesomenote.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.location.Geocoder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.data.d_EditTextHistoryData;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.base.b_View;
import java.util.ArrayList;
import java.util.Locale;

// Note body loading, the map address thread, focus and cursor helpers, and check box toggling.
// Members used here but declared elsewhere in the class:
//   private Runnable getMapAddressRunnable
//   public View newNoteLine(int aPosition)
//   public boolean addImageView(String aUri, boolean isLast)
//   public boolean addDrawView(String drawingFileName, boolean isLast)
//   public boolean addMapView(boolean isLast)
//   public void parsingData(String aData, String aParser, ArrayList<String> array)
//   public void AddCheckBox()
//   private void unreDoSetImg()
//   public int getState()
public class v_Note extends b_View implements View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    private d_EditTextHistoryData mETxtHisTxt;
    private EditText mEditTextHistory;
    private View mLayout_Bottom_Group;
    private View mLayout_Body_Body;
    private int mETxtHisPos = 0;
    private ArrayList<d_EditTextHistoryData> mEditDoHis = new ArrayList<>();
    private boolean mIsETxtDo = true;
    public int mKeyBoardBarInputIndex = 0;
    boolean mIsBoolean1 = true;
    boolean mIsBoolean2 = true;

    /**
     * Location read from the note's map field: path, latitude and longitude.
     */
    private class MapDataType {
        public String mPath = "";
        public double mLatitude = 0.0d;
        public double mLongitude = 0.0d;

        MapDataType() {
        }

        MapDataType(String path, double latitude, double longitude) {
            this.mPath = path;
            this.mLatitude = latitude;
            this.mLongitude = longitude;
        }
    }

    public boolean isLoading = false;
    public t_Note mNoteData;
    public ArrayList<View> mNoteBody = new ArrayList();
    private Thread getMapAddressThread = null;

    /**
     * Rebuilds the body from the note. The text is split at newlines and attachment offsets, check
     * marker lines get a visible check box, and images, drawings and the map are placed at their
     * offsets.
     */
    public void readNoteData() {
        String mImage;
        String mMap;
        String mAttach;
        String mDraw;
        this.mNoteBody.clear();
        ((LinearLayout) this.mLayout_Body_Body).removeAllViews();
        // A field holding the text "null" counts as empty, the same as a real null.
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
        // With empty text, the first pass yields one empty segment and a single plain line, and
        // then the loop ends.
        String text = mgr_Database.getNoteTextByIdx(this.mNoteData.getIdx());
        int startindex = 0;
        int endindex = 0;
        int BodyIndex = 0;
        boolean addLine = true;
        if (mMap.length() > 0) {
            i = mMap.lastIndexOf("|");
            String mapAddr = mMap.substring(i + 1, mMap.length());
            // The map string holds the latitude before the first "|", the longitude before the
            // second, and the path after the last one. For "37.5|127.25|m.png" this gives 37.5,
            // 127.25 and "m.png".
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
            // A segment never runs past the next attachment offset, so the text before and after
            // an item lands in separate lines around it.
            if (attachIndex + 1 < AttachArr.size() && endindex >= Integer.valueOf((String) AttachArr.get(attachIndex + 1)).intValue()) {
                endindex = Integer.valueOf((String) AttachArr.get(attachIndex + 1)).intValue();
            }
            if (endindex < 0) {
                endindex = text.length();
            }
            String subStr = text.substring(startindex, endindex);
            if (subStr.indexOf("\u2611") >= 0 || subStr.indexOf("\u25fb") >= 0) {
                subStr = text.substring(startindex, endindex);
                ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
                BodyIndex++;
                CheckBox check = (CheckBox) ((View) this.mNoteBody.get(BodyIndex - 1)).findViewById(R.id.check_note_text);
                // 0 is View.VISIBLE.
                check.setVisibility(0);
                if (subStr.indexOf("\u2611") >= 0) {
                    check.setChecked(true);
                } else if (subStr.indexOf("\u25fb") >= 0) {
                    check.setChecked(false);
                }
                if (subStr.length() > 1) {
                    ((EditText) ((View) this.mNoteBody.get(BodyIndex - 1)).findViewById(R.id.txt_note_text)).setText(subStr.substring(1, subStr.length()));
                }
                addLine = true;
            } else {
                // The newline that ends a plain segment stays in the text field. It is left out
                // when the next line starts with a check marker, at the end of the text, or right
                // before an attachment, because that line or item takes its place.
                if (endindex + 2 < text.length() - 1 && (text.substring(endindex + 1, endindex + 2).equals("\u2611") || text.substring(endindex + 1, endindex + 2).equals("\u25fb"))) {
                    subStr = text.substring(startindex, endindex);
                } else if (attachIndex + 1 >= AttachArr.size() || endindex != Integer.valueOf((String) AttachArr.get(attachIndex + 1)).intValue()) {
                    if (endindex == text.length()) {
                        subStr = text.substring(startindex, endindex);
                    } else {
                        subStr = text.substring(startindex, endindex + 1);
                    }
                } else {
                    subStr = text.substring(startindex, endindex);
                }
                // Plain segments are appended to one text field until a check box line or an
                // attachment comes between them. Only then does the next plain segment get a new
                // line view.
                if (addLine) {
                    ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
                    BodyIndex++;
                    addLine = false;
                }
                EditText edittext = (EditText) ((View) this.mNoteBody.get(BodyIndex - 1)).findViewById(R.id.txt_note_text);
                edittext.setText(new StringBuilder(String.valueOf(edittext.getText().toString())).append(subStr).toString());
            }
            // Attach info is read as pairs: a type name followed by the text offset where that
            // item sits. Several items may share one offset, so this loop places all of them
            // before moving on, two entries at a time.
            while (attachIndex + 1 < AttachArr.size() && endindex == Integer.valueOf((String) AttachArr.get(attachIndex + 1)).intValue()) {
                if (((String) AttachArr.get(attachIndex)).equals("IMAGE")) {
                    if (addImageView((String) ImageArr.get(imageIndex), true)) {
                        BodyIndex++;
                        imageIndex++;
                    }
                } else if (drawIndex < DrawArr.size() && ((String) AttachArr.get(attachIndex)).equals("DRAW")) {
                    if (addDrawView((String) DrawArr.get(drawIndex), true)) {
                        BodyIndex++;
                        drawIndex++;
                    }
                } else if (((String) AttachArr.get(attachIndex)).equals("MAP") && mapData != null) {
                    G.mImageFileName = mapData.mPath;
                    // Coordinates go to G as integer millionths, so 37.5 becomes 37500000. The
                    // cast truncates toward zero.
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
            // The loop ends once a segment reaches the last character or the end of the text.
            if (endindex < 0 || endindex >= text.length() - 1) {
                break;
            }
            startindex = endindex + 1;
        }
        // The body always ends with a text line. One is added when nothing was built, or when the
        // last view is media, so there is a place to type.
        if (this.mNoteBody.size() <= 0) {
            ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
            BodyIndex++;
        }
        if (this.mNoteBody.size() > 0 && ((View) this.mNoteBody.get(this.mNoteBody.size() - 1)).findViewById(R.id.txt_note_text) == null) {
            ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
            BodyIndex++;
        }
        int i2;
        // Images and drawings not placed by the attach info are appended after the text, each
        // followed by a text line if it ends the body.
        if (imageIndex < ImageArr.size()) {
            for (i2 = imageIndex; i2 < ImageArr.size(); i2++) {
                if (addImageView((String) ImageArr.get(i2), true)) {
                    BodyIndex++;
                    if (this.mNoteBody.size() > 0 && ((View) this.mNoteBody.get(this.mNoteBody.size() - 1)).findViewById(R.id.txt_note_text) == null) {
                        ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
                        BodyIndex++;
                    }
                }
            }
        }
        if (drawIndex < DrawArr.size()) {
            for (i2 = drawIndex; i2 < DrawArr.size(); i2++) {
                if (addDrawView((String) DrawArr.get(i2), true)) {
                    BodyIndex++;
                    if (this.mNoteBody.size() > 0 && ((View) this.mNoteBody.get(this.mNoteBody.size() - 1)).findViewById(R.id.txt_note_text) == null) {
                        ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
                        BodyIndex++;
                    }
                }
            }
        }
        // A map is appended here only when the attach info holds no "MAP" entry.
        if (mapData != null && mAttach.indexOf("MAP") < 0) {
            G.mImageFileName = mapData.mPath;
            G.mLatitude = (int) (mapData.mLatitude * 1000000.0d);
            G.mLongitude = (int) (mapData.mLongitude * 1000000.0d);
            if (addMapView(true)) {
                BodyIndex++;
                startMapAddress();
                if (this.mNoteBody.size() > 0 && ((View) this.mNoteBody.get(this.mNoteBody.size() - 1)).findViewById(R.id.txt_note_text) == null) {
                    ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
                    BodyIndex++;
                }
            }
        }
    }

    /**
     * Synchronized so that getMapAddressThread is replaced by one caller at a time. A running
     * lookup is interrupted before a new one starts; interrupt only sets a flag, so the old thread
     * may still finish its work.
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
     * Builds the body one character at a time, placing each attachment when textsize reaches its
     * offset.
     */
    public void readNoteData2() {
        // isLoading stays true for the whole rebuild and is cleared only after the loop.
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
            // textsize counts characters copied into text fields, and attachment offsets are
            // matched against it rather than against the position in the raw text. Newlines and
            // check markers are not counted, except a character at position 0.
            if (attachIndex + 1 < AttachArr.size() && textsize == Integer.valueOf((String) AttachArr.get(attachIndex + 1)).intValue()) {
                if (((String) AttachArr.get(attachIndex)).equals("IMAGE")) {
                    addImageView((String) ImageArr.get(imageIndex), true);
                    BodyIndex++;
                    imageIndex++;
                } else if (drawIndex < DrawArr.size() && ((String) AttachArr.get(attachIndex)).equals("DRAW")) {
                    addDrawView((String) DrawArr.get(drawIndex), true);
                    BodyIndex++;
                    drawIndex++;
                } else if (((String) AttachArr.get(attachIndex)).equals("MAP")) {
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
                    // If the next character is a newline, the else branch makes the new line on
                    // the next pass, so none is made here. Otherwise the text after the item needs
                    // a fresh line.
                    if (!text.substring(startindex, startindex + 1).equals("\n")) {
                        ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
                        edit = (EditText) ((View) this.mNoteBody.get(BodyIndex)).findViewById(R.id.txt_note_text);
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
                    CheckBox check = (CheckBox) ((View) this.mNoteBody.get(BodyIndex)).findViewById(R.id.check_note_text);
                    edit = (EditText) ((View) this.mNoteBody.get(BodyIndex)).findViewById(R.id.txt_note_text);
                    check.setVisibility(0);
                    if (subStr.equals("\u2611")) {
                        check.setChecked(true);
                    } else if (subStr.equals("\u25fb")) {
                        check.setChecked(false);
                    }
                    BodyIndex++;
                } else if (subStr.equals("\n") || startindex == 0) {
                    ((LinearLayout) this.mLayout_Body_Body).addView(newNoteLine(BodyIndex));
                    edit = (EditText) ((View) this.mNoteBody.get(BodyIndex)).findViewById(R.id.txt_note_text);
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
    if (a_AwesomeNote.getNoteView().getVisibility() == View.VISIBLE) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        final int wh = View.MeasureSpec.getSize(heightMeasureSpec);
        Activity activity = (Activity) getContext();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int windowHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        // rect.top is taken as the status bar height. A measured height smaller than the window
        // height below it means the soft keyboard is using part of the screen. For example, 1920 -
        // 75 - 1000 = 845, which hides the bottom group.
        int diff = (windowHeight - statusBarHeight) - wh;
        if (diff > 0) {
            mLayout_Bottom_Group.setVisibility(View.GONE);
        } else {
            // In state 0 the group only comes back while the title field has focus and the
            // keyboard view's Diff is below 10.
            if (getState() == 0) {
                if (a_AwesomeNote.getNoteView().getEditTitle() == ((a_AwesomeNote)mContext).getCurrentFocus() && a_AwesomeNote.getNoteKeyboardView().Diff < 10)
                    mLayout_Bottom_Group.setVisibility(View.VISIBLE);
            } else {
                mLayout_Bottom_Group.setVisibility(View.VISIBLE);
            }
            if (mIsBoolean1)
                mIsBoolean2 = true;
            mIsBoolean1 = true;
        }
    }
    
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
}

/**
 * Returns the index of the focused text line. With no focused line it falls back to the last body
 * entry, which may be a media view, or to -1 when the body is empty.
 */
public int getInputIndex() {
        int i = 0;
        int index = this.mNoteBody.size() - 1;
        while (i < this.mNoteBody.size()) {
            EditText tempEdit = (EditText) ((View) this.mNoteBody.get(i)).findViewById(R.id.txt_note_text);
            if (!(tempEdit == null || !tempEdit.isFocused())) {
                return i;
            }
            i++;
        }
        return index;
    }

    /**
     * The loop runs downward and keeps overwriting index, so the result is the lowest index that
     * has a text field, or 0 when none has one.
     */
    public int getLastInputIndex() {
        int i = 0;
        int index = 0;
        for (i = this.mNoteBody.size() - 1; i >= 0; i--) {
            EditText tempEdit = (EditText) ((View) this.mNoteBody.get(i)).findViewById(R.id.txt_note_text);
            if (tempEdit != null) {
                index = i;
            }
        }
        return index;
    }

    public void addFocusText(String aText) {
        int inputIndex = getInputIndex();
        if (inputIndex >= 0) {
            EditText edit = (EditText) ((View) this.mNoteBody.get(inputIndex)).findViewById(R.id.txt_note_text);
            int focusIndex = edit.getSelectionEnd();
            String editText = edit.getText().toString();
            // Records where the caret lands after the insert: inserting "XY" at caret 2 of "abcd"
            // gives "abXYcd" and 4.
            this.mKeyBoardBarInputIndex = aText.length() + focusIndex;
            edit.setText(new StringBuilder(String.valueOf(editText.substring(0, focusIndex))).append(aText).append(editText.substring(focusIndex, edit.length())).toString());
            int SelectIndex = focusIndex + aText.length();
            // Keeps the caret within the text if the field holds less than expected after setText.
            if (SelectIndex > edit.getText().length()) {
                SelectIndex = edit.getText().length();
            }
            edit.setSelection(SelectIndex);
        }
    }

    public void changeCheckBox() {
        int inputIndex = getInputIndex();
        if (inputIndex < 0) {
            inputIndex = 0;
        }
        EditText tempEdit = (EditText) ((View) this.mNoteBody.get(inputIndex)).findViewById(R.id.txt_note_text);
        CheckBox tempCheck = (CheckBox) ((View) this.mNoteBody.get(inputIndex)).findViewById(R.id.check_note_text);
        // 0 is View.VISIBLE, so a visible box is removed and a hidden one is added.
        if (tempCheck.getVisibility() == 0) {
            DeleteCheckBox();
        } else {
            AddCheckBox();
        }
        // Toggling a check box restarts the undo history. The single entry is the current text and
        // caret, and the position is reset to 0.
        if (this.mEditDoHis != null) {
            this.mEditTextHistory = tempEdit;
            this.mEditDoHis.clear();
            this.mEditDoHis.add(new d_EditTextHistoryData(this.mEditTextHistory.getText().toString(), this.mEditTextHistory.getSelectionEnd()));
            this.mETxtHisPos = this.mEditDoHis.size() - 1;
            this.mETxtHisTxt = (d_EditTextHistoryData) this.mEditDoHis.get(this.mETxtHisPos);
            this.mETxtHisPos = 0;
            unreDoSetImg();
            this.mIsETxtDo = false;
        }
    }
    
    /**
     * Hides the focused line's check box and merges its text with neighbouring plain lines,
     * joining them with "\n".
     */
    public void DeleteCheckBox() {
        int inputIndex = getInputIndex();
        EditText tempEdit = (EditText) ((View) this.mNoteBody.get(inputIndex)).findViewById(R.id.txt_note_text);
        CheckBox tempCheck = (CheckBox) ((View) this.mNoteBody.get(inputIndex)).findViewById(R.id.check_note_text);
        boolean isNextText = false;
        boolean isPreText = false;
        EditText preEdit = null;
        int selectPosition = tempEdit.getSelectionEnd();
        // 8 is View.GONE.
        tempCheck.setVisibility(8);
        if (inputIndex > 0) {
            preEdit = (EditText) ((View) this.mNoteBody.get(inputIndex - 1)).findViewById(R.id.txt_note_text);
            CheckBox preCheck = (CheckBox) ((View) this.mNoteBody.get(inputIndex - 1)).findViewById(R.id.check_note_text);
            // Only a neighbour with a text field and a hidden check box counts as plain text. The
            // null test short-circuits before preCheck is read.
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
            EditText nextEdit = (EditText) ((View) this.mNoteBody.get(inputIndex + 1)).findViewById(R.id.txt_note_text);
            CheckBox nextCheck = (CheckBox) ((View) this.mNoteBody.get(inputIndex + 1)).findViewById(R.id.check_note_text);
            if (!(nextEdit == null || nextCheck.getVisibility() == 0)) {
                isNextText = true;
                if (isPreText) {
                    // The current line's text is already in preEdit, so the caret goes one past
                    // the caret set above, across the newline that precedes the next line's text.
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

}
