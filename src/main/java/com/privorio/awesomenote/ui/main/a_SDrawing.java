/*
 * Full-screen drawing editor that hosts a pen canvas and lets the user switch between pen,
 * highlighter and eraser, stamp a background shape, undo, redo or clear, then writes the result as
 * a JPEG. The drawing type from the launching intent picks one of three flows: a blank canvas,
 * re-editing an image from the drawing folder, or drawing over an image from the map folder.
 * Button taps and popup messages change the tool settings held in G.Config and one shared
 * stroke-info object, and updateUI then reapplies them to the canvas and the toolbar. Leaving
 * through Done, or being paused without Cancel, runs saveAndDone, which saves only when something
 * changed, crops drawings to the band of rows that hold content, makes a thumbnail and, in edit
 * modes, refreshes mNoteItem.
 */
package com.privorio.awesomenote.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.comm.mgr_Config;
import com.privorio.awesomenote.data.d_DrawingTool;
import com.privorio.awesomenote.ui.popup.mgr_Popup;
import com.privorio.util.util;
import com.samsung.samm.common.SObjectStroke;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spensdk.SCanvasView;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;
import com.samsung.spensdk.applistener.SCanvasMatrixChangeListener;
import com.samsung.spensdk.applistener.SPenTouchListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements View.OnClickListener so one onClick serves every toolbar button and the selection
 * indicator; the listeners are attached in onCreate.
 */
public class a_SDrawing extends Activity implements View.OnClickListener {

    /**
     * Drawing modes read from the "drawingType" intent extra; they decide the canvas size, the
     * background source, the target folder and whether the saved image is cropped.
     */
    public static final int CANVAS_DRAWING		 	 = 0;
    public static final int CANVAS_DRAWING_EDIT      = 1;
    public static final int CANVAS_MAP_EDIT 		 = 2;

    /**
     * Public and static, so its value is shared across instances and visible outside the class;
     * onDestroy sets it back to true.
     */
    public static boolean isCheckDestroy = true;

    /**
     * Static so it outlives the instance; it is true when onCreate received a saved-state bundle,
     * which makes the delayed handler reopen the earlier popup.
     */
    static boolean mIsSavedInstanceState;

    View mbtn_drawing_clear;
    View mbtn_drawing_cancel;
    View mbtn_drawing_shape;
    View mbtn_drawing_undo;
    View mbtn_drawing_redo;
    View mbtn_drawing_pen;
    View mbtn_drawing_highlighter;
    View mbtn_drawing_erase;
    View mbtn_drawing_done;

    /**
     * Stays true until Cancel or saveAndDone runs; while true, onPause treats leaving the screen
     * as a save, and clearing it keeps finish() from causing a second save.
     */
    boolean mIsCancel = true;

    public static ImageView mNoteItem;

    /**
     * Background shapes offered by the shape popup; message 20 uses its arg1 as the index, so the
     * popup's item order must match this array's order.
     */
    public static final int mBackImage[] = new int[]
    {
              R.drawable.drawing_shape_r1
            , R.drawable.drawing_shape_r2
            , R.drawable.drawing_shape_r3
            , R.drawable.drawing_shape_c1
            , R.drawable.drawing_shape_c2
            , R.drawable.drawing_shape_c3
            , R.drawable.drawing_shape_c4
            , R.drawable.drawing_shape_l1
            , R.drawable.drawing_shape_l2
            , R.drawable.drawing_shape_g1
            , R.drawable.drawing_shape_g2
            , R.drawable.drawing_shape_g3
            , R.drawable.drawing_shape_b1
            , R.drawable.drawing_shape_b2
    };

    ESCanvas mSCanvas;
    View mimg_rawing_drag;
    public RelativeLayout mCanvasContainer;
    /**
     * Vertical band of the canvas, in canvas pixels, that holds content. A top equal to the canvas
     * height with a bottom of 0 means nothing is recorded yet, so a min/max scan can only lower
     * the top and raise the bottom. saveSurfaceToFile crops to this band.
     */
    public float mTouchTopY;
    public float mTouchBottomY;
    /**
     * Static, so the file name and drawing type survive recreation of the activity, where the
     * intent is not read again.
     */
    static String mFileName;
    static int mDrawingType;

    Context mContext;

    /**
     * Zoom scales chosen per orientation once the canvas is ready: 1.6 for landscape and 1 for
     * portrait in every drawing type.
     */
    private float mBaseLandScale;
    private float mBasePortScale;
    private float mNowScale;
    private boolean mIsLandscape;

    /**
     * Set by changeBackground so that a chosen background shape counts as a change worth saving
     * even when the canvas has no undo history.
     */
    private boolean mIsSave = false;

    /**
     * changeCanvasScale starts from this matrix and overwrites only its horizontal scale.
     */
    private Matrix mSavedMatrix = new Matrix();

    /**
     * Closes the canvas view and drops the reference, so callbacks that later check mSCanvas for
     * null skip their canvas work; any open popup is closed too.
     */
    @Override
    protected void onDestroy() {
        if (mSCanvas != null) {
            mSCanvas.destroyDrawingCache();
            mSCanvas.closeSCanvasView();
            mSCanvas = null;
        }
        mgr_Popup.closePopup();
        isCheckDestroy = true;

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Each launch starts in pen mode (type 0) and persists that choice first; a failure while
        // saving the configuration is ignored.
        G.Config.getDrawingTool().mPenType = 0;

        try {
            G.Config.saveConfigurationData(mContext);
        } catch(Exception e) {
        }

        mContext = this;
        mIsCancel = true;
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses it.
        setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_drawing);

        mbtn_drawing_cancel = findViewById(R.id.btn_drawing_cancel_1);
        mbtn_drawing_cancel.setOnClickListener(this);
        mbtn_drawing_shape = findViewById(R.id.btn_drawing_shape_1);
        mbtn_drawing_shape.setOnClickListener(this);
        mbtn_drawing_undo = findViewById(R.id.btn_drawing_undo_1);
        mbtn_drawing_undo.setOnClickListener(this);
        mbtn_drawing_redo = findViewById(R.id.btn_drawing_redo_1);
        mbtn_drawing_redo.setOnClickListener(this);

        mbtn_drawing_pen = findViewById(R.id.btn_drawing_pen_1);
        mbtn_drawing_pen.setOnClickListener(this);

        mbtn_drawing_highlighter = findViewById(R.id.btn_drawing_highlighter_1);
        mbtn_drawing_highlighter.setOnClickListener(this);
        mbtn_drawing_erase = findViewById(R.id.btn_drawing_erase_1);
        mbtn_drawing_erase.setOnClickListener(this);
        mbtn_drawing_clear = findViewById(R.id.btn_drawing_clear_1);
        mbtn_drawing_clear.setOnClickListener(this);
        mbtn_drawing_done = findViewById(R.id.btn_drawing_done_1);
        mbtn_drawing_done.setOnClickListener(this);

        findViewById(R.id.img_select_1).setOnClickListener(this);

        // Intent extras are read and the canvas is built only on a fresh start; when restoring
        // from a bundle, the static mFileName and mDrawingType keep the values of the earlier
        // instance.
        if (savedInstanceState == null) {
            mFileName = getIntent().getStringExtra("drawingFileName");
            mDrawingType = getIntent().getIntExtra("drawingType", CANVAS_DRAWING);

            sCanvas_init();
        }

        mIsSavedInstanceState =  savedInstanceState == null? false:true;

        setContentDescription();
        updateUI();

        // Re-open the popup that was showing before the activity was recreated
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
              // Reopens only after recreation and only while mgr_Popup still holds a popup; each
              // type is anchored to a toolbar button and wired to mMessageHandler, so its results
              // are handled as after a normal tap.
              if(mIsSavedInstanceState && mgr_Popup.getPopup() != null)
              {
                  switch(mgr_Popup.getPopupType())
                  {
                  case SELECT_DRAWING_PEN:
                      {
                          mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_DRAWING_PEN, mbtn_drawing_pen, mMessageHandler);
                      }
                      break;

                  case SELECT_HIGHLIGHT_PEN:
                      {
                          mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_HIGHLIGHT_PEN, mbtn_drawing_highlighter, mMessageHandler);
                      }
                      break;

                  case SELECT_SHAPE:
                      {
                          mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_SHAPE, mbtn_drawing_shape, mMessageHandler);
                      }
                      break;

                  case SELECT_CLEAR_PAGE:
                      {
                          mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_CLEAR_PAGE, mbtn_drawing_clear, mMessageHandler);
                      }
                      break;

                  case SELECT_ERASER_SIZE:
                      {
                          mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_ERASER_SIZE, mbtn_drawing_pen, mMessageHandler);
                      }
                      break;

                  default:
                      break;
                  }
              }
            }
        };
        // The check runs once, 100 ms after onCreate, on the main thread; the message's content is
        // ignored.
        handler.sendEmptyMessageDelayed(0, 100);

    }

    /**
     * Sets accessibility descriptions from string resources; the cancel and done buttons are not
     * given one here.
     */
    public void setContentDescription() {
        mbtn_drawing_shape.setContentDescription(getString(R.string._109_09));
        mbtn_drawing_undo.setContentDescription(getString(R.string._06_05));
        mbtn_drawing_redo.setContentDescription(getString(R.string._06_06));
        mbtn_drawing_pen.setContentDescription(getString(R.string._32_17));
        mbtn_drawing_highlighter.setContentDescription(getString(R.string._109_14));
        mbtn_drawing_erase.setContentDescription(getString(R.string._109_08));
        mbtn_drawing_clear.setContentDescription(getString(R.string._06_07));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving without Cancel or Done, for example when the app goes to the background, still
        // saves through saveAndDone, which also finishes the activity.
        if(mIsCancel)  {
            saveAndDone();
        }
    }

    /**
     * Converts the touch point of the event's action pointer from view coordinates to content
     * coordinates: the inverted view matrix undoes the view's transform, then the scroll offset is
     * added. With a view scaled by 2 and scrolled down by 50, a touch at y=100 maps to 100/2+50 =
     * 100.
     */
    final float[] getPointerCoords(SCanvasView view, MotionEvent e)
    {
        int index = e.getActionIndex();
        float[] coords = new float[]{ e.getX(index), e.getY(index) };
        Matrix matrix = new Matrix();
        view.getMatrix().invert(matrix);
        matrix.postTranslate(view.getScrollX(), view.getScrollY());
        matrix.mapPoints(coords);
        return coords;
    }

    private void sCanvas_init() {

        // The canvas is built with the activity context that was stored in mContext earlier in
        // onCreate.
        mSCanvas = new ESCanvas(a_SDrawing.this.mContext);

        mCanvasContainer = (RelativeLayout) findViewById(R.id.canvas_container);

        mSCanvas.setSPenTouchListener(new SPenTouchListener() {

            @Override
            public void onTouchButtonDown(View view, MotionEvent event) {
            }
            @Override
            public boolean onTouchFinger(View view, MotionEvent event) {
                // Each finger or pen down reapplies the stroke settings of the current tool, so
                // the next stroke uses them; returning false leaves the event to the canvas.
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        changeCanvasMode(G.Config.getDrawingTool().mPenType, null);
                        break;

                    case MotionEvent.ACTION_UP:
                        break;
                }

                return false;
            }

            @Override
            public boolean onTouchPen(View view, MotionEvent event) {
                    switch(event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            changeCanvasMode(G.Config.getDrawingTool().mPenType, null);

                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    return false;
                }

            @Override
            public boolean onTouchPenEraser(View view, MotionEvent event) {

                    switch(event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            break;

                        case MotionEvent.ACTION_MOVE:
                            break;

                        // For the pen's eraser end, settings are reapplied on any action other
                        // than down and move, so once erasing ends the stroke info matches the
                        // selected tool again.
                        default:
                            changeCanvasMode(G.Config.getDrawingTool().mPenType, null);
                            break;
                    }

                    return false;
                }

            @Override
            public void onTouchButtonUp(View view, MotionEvent event) {
            }
            });

        // Size, background and zoom are all set inside this callback, which runs when the canvas
        // reports it is ready, rather than in sCanvas_init.
        mSCanvas.setSCanvasInitializeListener(new SCanvasInitializeListener() {
            public void onInitialized() {
                Bitmap backBuffer = null;
                Bitmap bitmapImg = null;
                Canvas canvas = null;

                updateUI();
                mSCanvas.setCanvasZoomScale(mIsLandscape?mBaseLandScale:mBasePortScale, true);

                Bitmap bgImg = null;

                switch(mDrawingType)
                {
                // A new drawing uses a fixed-size white background and the empty content band, so
                // an untouched canvas saves as a thin strip.
                case CANVAS_DRAWING:
                    mBaseLandScale =  1.6f;
                    mBasePortScale = 1f;

                    mSCanvas.setCanvasSize(C.CANVAS_DRAWING_WIDTH, C.CANVAS_DRAWING_HEIGHT);

                    backBuffer = Bitmap.createBitmap(C.CANVAS_DRAWING_WIDTH, C.CANVAS_DRAWING_HEIGHT, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(backBuffer);
                    canvas.drawColor(Color.WHITE);

                    mSCanvas.setBGImage(backBuffer);
                    mTouchTopY = C.CANVAS_DRAWING_HEIGHT;
                    mTouchBottomY = 0;
                    break;

                case CANVAS_DRAWING_EDIT:
                    mBaseLandScale =  1.6f;
                    mBasePortScale = 1f;

                    mSCanvas.setCanvasSize(C.CANVAS_DRAWING_WIDTH, C.CANVAS_DRAWING_HEIGHT);
                    bitmapImg = BitmapFactory.decodeFile( C.DRAWFOLDER + mFileName );

                    backBuffer = Bitmap.createBitmap(C.CANVAS_DRAWING_WIDTH, C.CANVAS_DRAWING_HEIGHT, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(backBuffer);
                    canvas.drawColor(Color.WHITE);
                    mSCanvas.setBGImage(backBuffer);

                    // The existing image is centered on the white buffer with integer offsets, and
                    // the buffer then becomes the canvas bitmap.
                    canvas.drawBitmap(bitmapImg, (C.CANVAS_DRAWING_WIDTH-bitmapImg.getWidth())/2, (C.CANVAS_DRAWING_HEIGHT-bitmapImg.getHeight())/2, new Paint(Paint.FILTER_BITMAP_FLAG));

                    mSCanvas.setCanvasBitmap(backBuffer);
                    // The content band starts as the image's rows: a 400-pixel-tall image on a
                    // 1000-tall canvas gives top (1000-400)/2 = 300 and bottom 700.
                    mTouchTopY = (C.CANVAS_DRAWING_HEIGHT-bitmapImg.getHeight())/2;
                    mTouchBottomY = mTouchTopY + bitmapImg.getHeight();

                    break;

                case CANVAS_MAP_EDIT:
                    mBaseLandScale =  1.6f;
                    mBasePortScale = 1f;

                    // Map mode sizes the canvas to the map image and leaves the content band
                    // unused, since saving in this mode writes the whole bitmap uncropped.
                    bgImg = BitmapFactory.decodeFile( C.MAPFOLDER + mFileName );
                    mSCanvas.setCanvasSize(bgImg.getWidth(), bgImg.getHeight());
                    mSCanvas.setBGImage(bgImg);
                    break;
                }

                if(backBuffer != null)
                { backBuffer.isRecycled(); }

                if(bitmapImg != null)
                { bitmapImg.isRecycled(); }

                // Orientation is read after the base scales are set and picks which of them to
                // zoom to.
                mIsLandscape = mContext.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE;
                mSCanvas.setCanvasZoomScale(mIsLandscape?mBaseLandScale:mBasePortScale, true);
                mSCanvas.setRemoveLongPressStroke(false);

                // The selection indicator is shown only once the canvas is ready.
                findViewById(R.id.img_select_1).setVisibility(View.VISIBLE);
            }
        });


        // Each history change refreshes the toolbar, which enables or dims undo and redo.
        mSCanvas.setHistoryUpdateListener(new HistoryUpdateListener() {

            @Override
            public void onHistoryChanged(boolean undoable, boolean redoable) {
                updateUI();
            }
        });


        mSCanvas.setSCanvasMatrixChangeListener(new SCanvasMatrixChangeListener() {
            @Override
            public void onMatrixChangeFinished() {}

            // Each matrix change requests a fresh layout of the canvas.
            @Override
            public void onMatrixChanged(Matrix matrix)
            {
                float[] values = new float[9];
                matrix.getValues(values);
                mSCanvas.forceLayout();
            }
            @Override
            public void onMatrixChangedByScrollbar(Matrix matrix) // 사용 안함
            {
            }
        });

        // The canvas becomes a child of canvas_container only after all its listeners are
        // attached.
        mCanvasContainer.addView(mSCanvas);
    }


    /**
     * Replaces only the horizontal scale of mSavedMatrix with the base scale for the current
     * orientation and applies it to the canvas view; the vertical scale and translation keep their
     * saved values.
     */
    private void changeCanvasScale()
    {
        float[] values = new float[9];
        mSavedMatrix.getValues(values);
        values[Matrix.MSCALE_X] = mIsLandscape?mBaseLandScale:mBasePortScale;
        mSavedMatrix.setValues(values);
        mSCanvas.setMatrix(mSavedMatrix);
    }


    /**
     * Re-syncs the toolbar with G.Config and the canvas; it is called after each click, popup
     * message and history change, and on canvas initialization.
     */
    private void updateUI() {

        // A missing configuration, or one without a drawing tool, is replaced by a new mgr_Config
        // before any tool value is read.
        if(G.Config==null) {
            G.Config = new mgr_Config(mContext);
        }

        if(G.Config.getDrawingTool() == null) {
            G.Config = new mgr_Config(mContext);
        }

        d_DrawingTool drawingTool = G.Config.getDrawingTool();

        // Background shapes are not offered when drawing on a map.
        mbtn_drawing_shape.setVisibility((mDrawingType == CANVAS_MAP_EDIT)? View.INVISIBLE : View.VISIBLE);

        // Undo and redo are re-skinned and enabled or disabled from the canvas history; before the
        // canvas exists, their state is left as it is.
        if (mSCanvas != null) {

            mbtn_drawing_undo.setBackgroundResource(mSCanvas.isUndoable() ? R.drawable.drawing_undo : R.drawable.drawing_undo_a);
            mbtn_drawing_redo.setBackgroundResource(mSCanvas.isRedoable() ? R.drawable.drawing_redo : R.drawable.drawing_redo_a);
            mbtn_drawing_undo.setEnabled(mSCanvas.isUndoable());
            mbtn_drawing_redo.setEnabled(mSCanvas.isRedoable());
        }

        ImageView imgSelect = (ImageView) findViewById(R.id.img_select_1);
        // Passing the indicator view moves it over the active tool's button; the touch listeners
        // pass null and only reapply stroke settings.
        changeCanvasMode(drawingTool.mPenType, imgSelect);

        ImageView imgPenColor = (ImageView) findViewById(R.id.btn_drawing_pen_color_1);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgPenColor.getLayoutParams();
        // The swatches under the pen and highlighter buttons preview the settings: their height is
        // the stroke thickness in pixels and their background is the stroke color.
        lp.height = drawingTool.getPenThickness();
        imgPenColor.setLayoutParams(lp);
        imgPenColor.setBackgroundColor(drawingTool.getPenColor());

        ImageView imgHighlighterColor = (ImageView)findViewById(R.id.btn_drawing_highlighter_color_1);
        lp = (FrameLayout.LayoutParams) imgHighlighterColor.getLayoutParams();
        lp.height = drawingTool.getHightlightPenThickness();
        imgHighlighterColor.setLayoutParams(lp);
        imgHighlighterColor.setBackgroundColor(drawingTool.getHightlightPenColor());


    }

    /**
     * One stroke-settings object is shared by all tools and by message 30; each mode overwrites
     * only the fields it sets, so the eraser case keeps the alpha and color of the previous tool.
     */
    SettingStrokeInfo mSettingStrokeInfo = new SettingStrokeInfo();

    /**
     * Maps the tool index (0 pen, 1 highlighter, 2 eraser) to stroke settings and, when imgSelect
     * is given, moves the indicator over that tool's button. Any other index changes nothing, but
     * the configuration is still saved.
     */
    private void changeCanvasMode(int buttonid, View imgSelect) {
        d_DrawingTool drawingTool = G.Config.getDrawingTool();

        switch (buttonid) {

          case 0:
                if(imgSelect != null)
                {
                    imgSelect.setBackgroundResource(R.drawable.drawing_menu_on_up);
                    imgSelect.setX(mbtn_drawing_pen.getX());
                    imgSelect.setContentDescription(getString(R.string._32_17));
                }

                // Pen strokes are fully opaque (alpha 255), use style 0, and take the pen color
                // and thickness.
                mSettingStrokeInfo.setStrokeAlpha(255);
                mSettingStrokeInfo.setStrokeColor(drawingTool.getPenColor());
                mSettingStrokeInfo.setStrokeStyle(0);
                mSettingStrokeInfo.setStrokeWidth(drawingTool.getPenThickness());
                if(mSCanvas != null)
                { mSCanvas.setSettingViewStrokeInfo(mSettingStrokeInfo); }
                break;

            case 1:
                if(imgSelect != null)
                {
                    imgSelect.setBackgroundResource(R.drawable.drawing_menu_on_up);
                    imgSelect.setX(mbtn_drawing_highlighter.getX());
                    imgSelect.setContentDescription(getString(R.string._109_14));
                }

                // Highlighter strokes use alpha 102 of 255, about 40 percent opacity, with style 2
                // and the highlighter color and thickness.
                mSettingStrokeInfo.setStrokeAlpha(102);
                mSettingStrokeInfo.setStrokeColor(drawingTool.getHightlightPenColor());
                mSettingStrokeInfo.setStrokeStyle(2);
                mSettingStrokeInfo.setStrokeWidth(drawingTool.getHightlightPenThickness());
                if(mSCanvas != null)
                { mSCanvas.setSettingViewStrokeInfo(mSettingStrokeInfo); }
                break;

            case 2:
                if(imgSelect != null)
                {
                    imgSelect.setBackgroundResource(R.drawable.drawing_menu_on_up);
                    imgSelect.setX(mbtn_drawing_erase.getX());
                    imgSelect.setContentDescription(getString(R.string._109_08));
                }

                // The eraser sets only style 4 and the eraser thickness.
                mSettingStrokeInfo.setStrokeStyle(4);
                mSettingStrokeInfo.setStrokeWidth(drawingTool.getEraserThickness());
                if(mSCanvas != null)
                { mSCanvas.setSettingViewStrokeInfo(mSettingStrokeInfo); }

                break;
        }

        // The configuration is written on every call, including every touch down on the canvas.
        G.Config.saveConfigurationData(mContext);
    }


    @Override
    public void onClick(View v) {

        // Clicks are ignored until the canvas exists and while a stroke is being drawn.
        if (mSCanvas == null || mSCanvas.isDrawing()) return;

        d_DrawingTool drawingTool = G.Config.getDrawingTool();

        switch (v.getId()) {

            // Clearing mIsCancel before finish() keeps onPause from saving, so the result stays
            // RESULT_CANCELED.
            case R.id.btn_drawing_cancel_1:
                mIsCancel = false;
                setResult(RESULT_CANCELED);
                this.finish();
                break;

            case R.id.btn_drawing_shape_1:

                mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_SHAPE, mbtn_drawing_shape, mMessageHandler);
                break;

            case R.id.btn_drawing_undo_1: {
                mSCanvas.undo();
                break;
            }

            case R.id.btn_drawing_redo_1: {
                mSCanvas.redo();
                break;
            }

            // Tapping the indicator opens the settings popup of the current tool.
            case R.id.img_select_1: {

                switch(drawingTool.mPenType) {
                    case 0:
                        mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_DRAWING_PEN, mbtn_drawing_pen, mMessageHandler);
                        break;
                    case 1:
                        mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_HIGHLIGHT_PEN, mbtn_drawing_highlighter , mMessageHandler);
                        break;
                    case 2:
                        mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_ERASER_SIZE, mbtn_drawing_erase, mMessageHandler);
                        break;
                }
                break;
            }

            // A first tap on a tool selects it, and a tap on the tool already selected opens its
            // settings popup; the updateUI call after the switch applies the new mode and moves
            // the indicator.
            case R.id.btn_drawing_pen_1:

                if (drawingTool.mPenType == 0) {
                    mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_DRAWING_PEN, mbtn_drawing_pen, mMessageHandler);
                } else {
                    drawingTool.mPenType = 0;
                }

                break;

            case R.id.btn_drawing_highlighter_1:
                if (drawingTool.mPenType == 1) {
                    mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_HIGHLIGHT_PEN, mbtn_drawing_highlighter , mMessageHandler);
                } else {
                    drawingTool.mPenType = 1;
                }
                break;

            case R.id.btn_drawing_erase_1:
                if (drawingTool.mPenType == 2) {
                    mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_ERASER_SIZE, mbtn_drawing_erase, mMessageHandler);
                } else {
                    drawingTool.mPenType = 2;
                }
                break;

            case R.id.btn_drawing_clear_1:
                mgr_Popup.showPopup(mgr_Popup.POPUP_TYPE.SELECT_CLEAR_PAGE, mbtn_drawing_clear, mMessageHandler);
                break;

            case R.id.btn_drawing_done_1:
                saveAndDone();
                break;

            default:
                break;
        }
        // Runs for every handled click, including after finish() from Cancel or Done.
        updateUI();
    }
    /**
     * Writes the image only when there is something to keep: undo history on the canvas or a
     * chosen background shape. Otherwise, or with no canvas, the result is RESULT_CANCELED. Either
     * way mIsCancel is cleared before finishing, so the onPause that follows does not save a
     * second time.
     */
    private void saveAndDone()
    {
        if ( mSCanvas != null ) {

            if ( mSCanvas.isUndoable() || mIsSave ) {
                saveSurfaceToFile();
                setResult(RESULT_OK);
            }
            else {
                setResult(RESULT_CANCELED);
            }
        }
        else {
            setResult(RESULT_CANCELED);
        }

        mIsCancel = false;
        this.finish();
    }

    // 30: eraser size changed, 10: clear the page, 20: background shape selected (arg1 = index into mBackImage)
    protected Handler mMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {

            // Code 30 only reapplies the eraser settings to the shared stroke info; unlike the
            // other codes it neither releases the popup nor refreshes the toolbar.
            if(m.what == 30) {

                d_DrawingTool drawingTool = G.Config.getDrawingTool();
                mSettingStrokeInfo.setStrokeStyle(4);
                mSettingStrokeInfo.setStrokeWidth(drawingTool.getEraserThickness());
                if(mSCanvas != null)
                { mSCanvas.setSettingViewStrokeInfo(mSettingStrokeInfo); }

            } else {

                switch(m.what) {
                // Clearing resets the content band to its empty sentinel; in map mode the map
                // image is reloaded and set again as the background at its own size.
                case 10:
                    mTouchTopY = C.CANVAS_DRAWING_HEIGHT;
                    mTouchBottomY = 0;
                    mSCanvas.clearScreen();
                    if(mDrawingType == CANVAS_MAP_EDIT)
                    {
                        Bitmap bgImg = BitmapFactory.decodeFile( C.MAPFOLDER + mFileName );
                        mSCanvas.setCanvasSize(bgImg.getWidth(), bgImg.getHeight());
                        mSCanvas.setBGImage(bgImg);
                    }

                    break;
                case 20:
                    changeBackground(mBackImage[m.arg1]);
                    break;
                }
                // Every code other than 30 releases the popup, including codes not handled above.
                mgr_Popup.releasePopup();

                updateUI();
            }
        }
    };

    /**
     * Picks the file and folder from the drawing type, writes a JPEG at quality 100, creates a
     * thumbnail and, in edit modes, reloads the saved file into mNoteItem. A file that cannot be
     * opened is reported with a stack trace and nothing is written; thumbnail failures are
     * ignored.
     */
    public void saveSurfaceToFile() {

        // Each save of a new drawing gets a fresh timestamp name, which is also stored in
        // G.mImageFileName; edit modes overwrite the file they opened.
        if(mDrawingType ==  CANVAS_DRAWING) // 그림 노트 그림 그리기
        {
            mFileName =  "draw_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            G.mImageFileName =  mFileName;
        }

        Bitmap dest = null;
        FileOutputStream out = null;

        try {
            out = new FileOutputStream((mDrawingType == CANVAS_MAP_EDIT?C.MAPFOLDER:C.DRAWFOLDER) + mFileName);

            switch(mDrawingType) {
            case CANVAS_DRAWING_EDIT:
            case CANVAS_DRAWING: // 그림 노트 그림 그리기
                {
                    // Starts from the full canvas; below, only the height and the top offset
                    // change, and the width always stays full.
                    int cropWidth  = C.CANVAS_DRAWING_WIDTH;
                    int cropHeight = C.CANVAS_DRAWING_HEIGHT;

                    int totalObjectNum = mSCanvas.getSAMMObjectNum();
                    // Runs when the band differs from its empty sentinel or strokes exist; the
                    // band is widened to include the y value of every stroke point.
                    if(mTouchTopY != C.CANVAS_DRAWING_HEIGHT || mTouchBottomY != 0 || totalObjectNum != 0) {
                        for ( int i = 0; i < totalObjectNum ; i++ )
                        {
                            SObjectStroke strokeObject = (SObjectStroke) mSCanvas.getSAMMObject(i);
                            if ( !(strokeObject instanceof SObjectStroke) )
                            {
                                continue;
                            }
                            int pointNum = strokeObject.getPointNum();
                            PointF[] points = strokeObject.getPoints();
                            int yCoord;
                            for ( int j = 0;j < pointNum; j++ )
                            {
                                yCoord = (int) points[j].y;
                                if ( yCoord < mTouchTopY)
                                {
                                    mTouchTopY = yCoord;
                                }
                                if ( yCoord > mTouchBottomY )
                                {
                                    mTouchBottomY = yCoord;
                                }
                            }

                        }
                        // Worked example: strokes spanning y 100 to 300 give top 92 and bottom 308
                        // after the 8-pixel margins, then cropHeight = 308 - 92 + 16 = 232; if 92
                        // + 232 exceeds the canvas height, the whole canvas from the top is kept
                        // instead.
                        mTouchTopY -= 8;
                        if( mTouchTopY < 0 ) mTouchTopY = 0;
                        mTouchBottomY += 8;
                        if( mTouchBottomY > C.CANVAS_DRAWING_HEIGHT) mTouchBottomY = C.CANVAS_DRAWING_HEIGHT;
                        cropWidth  = C.CANVAS_DRAWING_WIDTH;
                        cropHeight = (int)(mTouchBottomY - mTouchTopY) + 16;
                        if ( (mTouchTopY + cropHeight)> C.CANVAS_DRAWING_HEIGHT)
                        {
                            mTouchTopY = 0;
                            cropHeight = C.CANVAS_DRAWING_HEIGHT;
                        }

                    }else{
                        // With nothing drawn and no band, a 10-pixel strip from the top is saved,
                        // or the full canvas if the canvas is shorter than 10 pixels.
                        mTouchTopY = 0;
                        cropHeight = 10;
                        if ( (mTouchTopY + cropHeight)> C.CANVAS_DRAWING_HEIGHT)
                        {
                            mTouchTopY = 0;
                            cropHeight = C.CANVAS_DRAWING_HEIGHT;
                        }

                    }

                    // Crops the canvas bitmap at x 0 with the computed top and height; the band
                    // fields keep these crop values after saving.
                    Bitmap cropDest = Bitmap.createBitmap(mSCanvas.getBitmap(false), 0, (int)mTouchTopY, cropWidth, cropHeight);
                    cropDest.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    // A failure creating the thumbnail is ignored; in this branch the folder
                    // expression always resolves to the drawing folder.
                    try {
                    	util.newThumbFile( mDrawingType == CANVAS_MAP_EDIT?C.MAPFOLDER:C.DRAWFOLDER, mFileName);
                    }
                    catch(Exception e)
                    { ;; }
                }
                break;

            // Map mode saves the whole canvas bitmap uncropped and recycles it in the finally
            // block.
            case CANVAS_MAP_EDIT: // 맵 노트 그림 그리기
                dest = mSCanvas.getBitmap(false);
                dest.compress(Bitmap.CompressFormat.JPEG, 100, out);
                try {
                	util.newThumbFile( mDrawingType == CANVAS_MAP_EDIT?C.MAPFOLDER:C.DRAWFOLDER, mFileName);
                }
                catch(Exception e)
                { ;; }
                break;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // dest is set only in map mode; the output stream is closed whatever happened while
            // writing.
            if(dest != null) {
                dest.recycle();
            }
            if(out != null) {
                try { out.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }

        // In edit modes the note item's image is replaced with the newly written file; an
        // out-of-memory error or other exception while loading is printed, and the old image
        // stays.
        if(mDrawingType == CANVAS_DRAWING_EDIT || mDrawingType == CANVAS_MAP_EDIT) // 편집 모드인경우 해당 노트 이미지 교체 해줌
        {
            try {
            	Bitmap bit = util.loadBitmap(mContext, (mDrawingType == CANVAS_MAP_EDIT?C.MAPFOLDER:C.DRAWFOLDER) + mFileName);
                mNoteItem.setImageBitmap(bit);

            } catch (java.lang.OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the canvas, centers the shape resource on a white full-size buffer and sets that as
     * the canvas bitmap, then widens the content band to cover the shape so the saved crop
     * includes it; it also marks the drawing as changed for saveAndDone.
     */
    public void changeBackground(int resource)
    {

        mIsSave = true;
        mSCanvas.clearScreen();
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resource);

        Bitmap backBuffer = Bitmap.createBitmap(C.CANVAS_DRAWING_WIDTH, C.CANVAS_DRAWING_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backBuffer);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, (C.CANVAS_DRAWING_WIDTH-bitmap.getWidth())/2, (C.CANVAS_DRAWING_HEIGHT-bitmap.getHeight())/2, new Paint(Paint.FILTER_BITMAP_FLAG));
        mSCanvas.setCanvasBitmap(backBuffer);

        // Example: a 200-pixel-tall shape on a 1000-tall canvas gives tempTop = 400, so the band
        // grows to cover at least rows 400 to 600.
        int tempTop = (C.CANVAS_DRAWING_HEIGHT-bitmap.getHeight())/2;
        if ( tempTop < mTouchTopY)
        {
            mTouchTopY = tempTop;
        }
        if ( (tempTop + bitmap.getHeight()) > mTouchBottomY )
        {
            mTouchBottomY = tempTop + bitmap.getHeight();
        }

        backBuffer.recycle();
        bitmap.recycle();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // A synthetic ACTION_UP at (0,0) is sent to the canvas before the base handling, closing
        // out any touch in progress when the configuration changed; zoom is enabled again
        // afterwards.
        mSCanvas.dispatchTouchEvent( MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        super.onConfigurationChanged(newConfig);

        mSCanvas.setZoomEnable(true);
    }
}
