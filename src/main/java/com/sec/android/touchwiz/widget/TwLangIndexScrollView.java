/*
 * Draws a vertical index bar beside a list inside a FrameLayout, lets the user drag along it to
 * pick an entry, and reports that entry's list position through OnIndexSelectedListener. Entries
 * come either from a TwAbstractIndexer or from a plain string array in simple mode. The indexer's
 * alphabet may hold several language blocks, and only the current block is compressed into dot
 * rows. mArrListScroll is a stack of NDepthScroll columns whose index is the depth: a horizontal
 * drag pushes a sub-column for the selected path, dragging back pops it, and IndexTextView shows
 * that path as a popup. Layout happens lazily inside dispatchDraw, where drawScroll fills the row
 * and baseline maps that updateIndex later uses to turn a touch y into an entry, so touch mapping
 * depends on an earlier draw. As a list OnScrollListener the view also follows the list, and both
 * setLangPosition and a delayed handler message call checkLangChange to switch language blocks
 * with a short bounce animation.
 */
package com.sec.android.touchwiz.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.sec.android.touchwiz.widget.TwAbstractIndexer.IndexInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import touchwiz.R;

/**
 * Registered as the list's OnScrollListener so onScroll can mirror the list position on the bar;
 * onScrollStateChanged does nothing. The only child view is the IndexTextView popup, and because
 * dispatchDraw paints the columns after super.dispatchDraw, the columns are drawn on top of it.
 */
public class TwLangIndexScrollView extends FrameLayout implements AbsListView.OnScrollListener {
    private static final String TAG = "TwLangIndexScrollView";

    private final boolean debug = true;

    /** Light theme */
    public static final int LIGHT_THEME = 0x1;
    /**
     * Theme and side values are only compared against DARK_THEME and RIGHT_HANDLE, in init,
     * setHandlePosition, setIndexScrollViewTheme and getHandleRect. Any other theme value is
     * treated as light, and any other side value as left.
     */
    public static final int DARK_THEME = 0x0;
    public static final int LEFT_HANDLE = 0x0;
    public static final int RIGHT_HANDLE = 0x1;
    /**
     * Smallest top edge a column may have: drawScroll places no column above it and subtracts it
     * from the usable scroll height, so changing it needs a new layout pass to show.
     */
    int mTopPadding = 0;

    /** first handle composite object : handle background & handle */
    private int mFirstHandleTopMargin;
    /**
     * Width of the first column. In simple mode without the contact flag, getHandleRect overwrites
     * it with mFirstHandleWidthClock on every level-0 call, and getFirstHandleWidth then reports
     * the clock width.
     */
    private int mFirstHandleWidth;
    private int mFirstHandleWidthClock;
    private int mFirstHandlePadding;
    /**
     * Set by each getHandleRect(0) call and used as the anchor for every deeper column, so a level
     * above 0 may only be requested after a level-0 call has filled it. resetHandleRectSize sets
     * it back to null.
     */
    private Rect mFirstHandleRect = null;

    /** subscroll string gap and subscroll text width : not changed after init() method */
    private int mSecondHandleGap;
    private int mSecondHandleWidth;
    private int mSecondHandlePadding;
    private int mTextWidth;
    /**
     * Base row height in pixels. It sizes the first column as mIndexInterval times the number of
     * index characters plus two paddings, and it seeds each column's mItemIntervalY before
     * UpdateSkipLevel stretches or shrinks that height.
     */
    private int mIndexInterval;
    /**
     * When true, rows holding a dot cannot be selected: updateIndex leaves the selection unchanged
     * on such a row, and getNearestIndex moves the selection past the dot by mSkipDensity entries.
     */
    private boolean mBlockSelectingDot = false;
    /**
     * With this set, a single open column and a selected character that is not a letter,
     * notifyIndexChange negates the position it reports.
     */
    private boolean mIsFavoriteContactMode = false;

    /** 다국어 정렬 */
    private int mPrevLangPos = -1;

    public void setmIsFavoriteContactMode(boolean mIsFavoriteContactMode) {
        this.mIsFavoriteContactMode = mIsFavoriteContactMode;
    }

    /** drawing tools */
    private Paint mHandleTextPainter = null;
    /**
     * Background of the first column while the bar is shown. mHandleBgDrawableDefault replaces it
     * after the fade, mHandleBgScrollDrawable is the band behind the selected row during a drag,
     * and mHandleSecondBgDrawable backs every deeper column.
     */
    private Drawable mHandleBgDrawable = null;
    private Drawable mHandleBgDrawableDefault = null;
    private Drawable mHandleBgScrollDrawable;
    private Drawable mHandleSecondBgDrawable = null;
    /**
     * These colors are static fields, so they are shared by every instance of this view, and the
     * most recent init or setIndexScrollViewTheme call sets them for all instances.
     */
    private static int mHandleTextColor;
    private static int mHandleTextColorPressed;
    private static int mHandleTextColorDimmed;
    private static int mHandleSecondDepthTextColor;
    private static int mHandleSecondDepthTextColorPressed;
    private int mHandleShadowTextColor;
    private int mHandleTextSize;
    private static int mHandleDividerColor;

    /** view touch properties; not changed after setter method. */
    private int mHandlePosition = RIGHT_HANDLE;
    /**
     * The theme field is read by init during construction, when it still holds DARK_THEME, so
     * setIndexScrollViewTheme is the way to load the light resources. The handle side above can be
     * given before init only through the AttributeSet constructor.
     */
    private int mIndexScrollViewTheme = DARK_THEME;
    /** mDepthLimit : MAX DEPTH (0 : Unlimited... ) */
    private int mDepthLimit;

    /** Interfaces & internal classes */
    private final IndexerObserver mIndexerObserver = new IndexerObserver();

    /** primitive data property */
    private String[] mIndexCharacters = null;
    /**
     * Child view that shows the selected index path as a popup in the middle of this view. It is
     * created once in init and removed and re-added if init runs again on the same instance.
     */
    private IndexTextView mIndexTextView = null;
    private OnIndexSelectedListener mOnIndexSelectedListener = null;
    /**
     * Y of the last handled touch event, stored at the end of onTouchEvent. drawScroll reselects
     * at it on every draw, setLangPosition passes it to checkLangChange, and a new sub-column uses
     * it as its starting y.
     */
    private float mLastY;
    /**
     * Set when increaseScrollDepth refuses a new column, so the following move events do not retry
     * the push. It is cleared once the finger moves back below the next-level threshold.
     */
    private boolean mLockMove = false;
    /**
     * True from an accepted ACTION_DOWN until ACTION_UP, ACTION_CANCEL, a size change or a state
     * save. While it is true, onScroll ignores the list, dispatchDraw schedules no fade and
     * drawScroll paints the highlighted band.
     */
    private boolean mIsScroll = false;
    /**
     * X of the accepted down event; the horizontal distance of each move from it decides which
     * depth the drag is at.
     */
    private float mStartMotionX;
    /**
     * Set by setSimpleIndexHandleChar. This mode and an indexer exclude each other, and in this
     * mode each entry's position is its array index.
     */
    private boolean mSimpleIndexScroll = false;

    /**
     * Whether the bar is in its shown state. When true, columns use the normal background and text
     * colors; after fadeScrollBar sets it to false they use the default background and dimmed
     * text.
     */
    private boolean mScrollBarOn = true;
    /**
     * Posted by dispatchDraw FADE_OUT_ANIMATION_DELAY milliseconds after a draw outside a drag.
     * Each such draw removes and reposts it, so the bar dims 800 ms after the last redraw.
     */
    private Runnable mFadeOutRun = null;
    /**
     * Last first visible item seen by onScroll; the initial -1 lets the first scroll report
     * through.
     */
    private int mVisibleItem = -1;
    private final long FADE_ANIMATION_DURATION = 500;
    private final long FADE_OUT_ANIMATION_DELAY = 800;
    /**
     * Contact variant of simple mode: getHandleRect keeps the normal first-column width instead of
     * the clock width. The _HK flag declared below also makes depth 0 use the plain row walk
     * instead of language ranges, stops onScroll from following the list, and records the handle
     * string on each report.
     */
    private boolean mSimpleModeForContact = false;
    /* HongKong 언어 추가 */
    private boolean mSimpleModeForContact_HK = false;
    /**
     * Index string recorded by notifyIndexChange in _HK mode, read through getIndexHandleString;
     * null until the first such report.
     */
    private String mIndexHandleString = null;
    /**
     * Number of dot rows in the compression last chosen by UpdateSkipLevel.
     */
    private int mDotNum = 0;

    /** data object */
    private ArrayList<NDepthScroll> mArrListScroll;
    private TwAbstractIndexer mIndexer;
    /**
     * Tracks the observer registration so that setIndexer, onDetachedFromWindow and
     * onAttachedToWindow register or unregister the observer only when its state requires it.
     */
    private boolean mRegisteredDataSetObserver = false;

    /* Animation Changes */
    public static boolean mCallDrawIndexTextAtOnDraw = false;
    /**
     * Row height captured at the start of each UpdateSkipLevel call; startAnimation multiplies it
     * by the language number to get the starting offset of the slide.
     */
    private float mAnimationStartIndex;
    /**
     * View whose y is animated on a language change: this view after init, replaced by the first
     * argument of setLangPosition.
     */
    private TwLangIndexScrollView mBounceView = null;
    /**
     * False while a language animation runs, which keeps checkLangChange from switching again
     * before the animation ends.
     */
    private boolean mAnimEnd = true;
    /**
     * Set by updateCharNum when the counted rows do not fit. The next UpdateSkipLevel pass then
     * sets the row height to mScrollHeight / mTotalCharCount and clears the flag.
     */
    private boolean reCheck = false;

    /**
     * Rows counted by updateCharNum for the depth-0 column, including the fixed language entries.
     */
    int mTotalCharCount = 0;

    /*
     * mCurrentLangStartPosy stores the start position for Translated Language.
     * mCurrentLangEndPosy stores the end position of last item.
     */
    private int mCurrentLangStartPosy = -1;
    /**
     * Both bounds are reset to -1 at the start of every drawScroll and set again while it draws.
     * getNearestIndex and updateIndex return false at depth 0 while either is -1, so a touch
     * before the first complete draw selects nothing.
     */
    private int mCurrentLangEndPosy = -1;
    /**
     * Receives DOWN_TIME_EVENT messages carrying {y, selected index}. onTouchEvent posts them
     * DOWN_TIME_VALUE ms ahead and removes or replaces them as the finger moves, so
     * checkLangChange runs once a selection has stayed put for 200 ms. The no-argument Handler
     * binds to the looper of the thread that creates the view.
     */
    Handler mDownTimehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Object[] objs = (Object[]) msg.obj;
                float lY = (Float) objs[0];
                int lIndex = (Integer) objs[1];
                checkLangChange(lY, lIndex);
            }
        }
    };

    /**
     * What code and delay, in milliseconds, of the delayed language check.
     */
    private static final int DOWN_TIME_EVENT = 1;
    private static final long DOWN_TIME_VALUE = 200;

    /*
     * Checks and changes the language if the index moves from one language to
     * another.
     */
    private boolean checkLangChange(float y, int aIndex) {
        // The switch only happens when a column exists and is not mid-draw, aIndex is not 0, the
        // indexer maps aIndex to a language other than the current one, at most one column is open
        // and no animation is running. The method returns true only when it actually switched.
        NDepthScroll lastDepthScroll;
        lastDepthScroll = getLastDepthScroll();
        boolean lLangChanged = false;

        if (lastDepthScroll != null && !lastDepthScroll.mDrawingPhase && aIndex != 0) {
            int lNewLang = -1;
            // Without an indexer lNewLang stays -1, so the mIndexer calls in the condition below
            // only run when an indexer is set.
            if (mIndexer != null) {
                lNewLang = mIndexer.getLangbyIndex(aIndex);
            }

            // calling change index with argument language to open
            if (lNewLang != -1 && sizeDepthScroll() <= 1 && mIndexer.getCurrentLang() != lNewLang && mAnimEnd) {
                // The order of the following steps matters. setMultiLangIndexer changes the
                // indexer's current language before getIndexInfo is read for the root path, and
                // resetLangIndexInfo zeroes mScrollHeight so the next drawScroll lays out the new
                // block. The skip level and the selection are then recomputed at y on the new
                // entries.
                int mOldLang = mIndexer.getCurrentLang();
                String lNewIndex = mIndexer.setMultiLangIndexer(lNewLang);
                ArrayList<IndexInfo> indexInfo = mIndexer.getIndexInfo("", false);
                lastDepthScroll.resetLangIndexInfo(indexInfo, lNewIndex);
                startAnimation(mBounceView, mOldLang, lNewLang, y);

                lastDepthScroll.UpdateSkipLevel();
                lastDepthScroll.updateIndex(y);

                // Refreshed so that getHandleRect and favorite-mode lookups use the new alphabet.
                mIndexCharacters = mIndexer.getAlphabetArray();
                lLangChanged = true;
                invalidate();
            }

        }
        return lLangChanged;
    }

    /**
     * Updates the shown index from the first visible position of the list.
     */

    public void setLangPosition(TwLangIndexScrollView view, int position) {
        // Repeated positions are checked against mPrevLangPos and only logged, so the lookup runs
        // once per distinct position. The lookup picks the entry whose range holds the position,
        // and checkLangChange may then switch blocks. Otherwise the entry's string is stored and
        // the view redraws. When this is called from onScroll, exceptions are caught there.
        mBounceView = view;
        if (mPrevLangPos == position) {
            Log.d(TAG, "getting same position muliple positon");
        } else {
            mPrevLangPos = position;
            NDepthScroll lastDepthScroll = getLastDepthScroll();
            if (lastDepthScroll != null) {
                if (mIndexer != null) {
                    ArrayList<IndexInfo> lIndexInfos = lastDepthScroll.mSubscrollIndexInfo;
                    if (lIndexInfos != null) {
                        int lIndex = -1;
                        int lPrepos = -1;
                        // Position of the entry just before the current language block. This reads
                        // index getCurrentLangStartIndex() - 1, so the start index must be at
                        // least 1.
                        int lPrevLangPos = lIndexInfos.get(mIndexer.getCurrentLangStartIndex() - 1).mPosition;
                        // A position strictly between that entry's position and the start of the
                        // current block belongs to the entry just before the block.
                        if (position < mIndexer.getCurrentLangStartPosition() && position > lPrevLangPos) {
                            lIndex = mIndexer.getCurrentLangStartIndex() - 1;
                            Log.d(TAG, "setLangPosition position macthed index--" + lIndex);
                        }

                        // The scan runs in entry order. An exact match on mPosition or
                        // mLastPosition picks that entry; a position between the previous entry's
                        // position and this one picks the previous entry; a position past the last
                        // entry picks the last. Example: positions 0, 5 and 12 and position 7,
                        // with no mLastPosition equal to 7. Nothing matches at 0 or 5, and at 12
                        // the range test gives index 1.
                        if (lIndex == -1) {
                            for (int i = 0; i < lIndexInfos.size(); i++) {
                                IndexInfo lInfo = lIndexInfos.get(i);
                                if (position == lInfo.mPosition) {
                                    lIndex = i;
                                    break;
                                } else if (position == lInfo.mLastPosition) {
                                    lIndex = i;
                                    break;
                                } else if (position > lPrepos && position < lInfo.mPosition) {
                                    lIndex = i - 1;
                                    break;
                                }

                                else if (position > lInfo.mPosition && i == lIndexInfos.size() - 1) {
                                    lIndex = lIndexInfos.size() - 1;
                                    break;
                                }
                                lPrepos = lInfo.mPosition;
                            }
                        }

                        // checkLangChange receives the last touch y, not a value derived from the
                        // list position, as the y at which the new layout selects.
                        if (checkLangChange(mLastY, lIndex)) {
                            invalidate();
                        } else if (lIndex >= 1 && mCurrShownIndexChar != lIndexInfos.get(lIndex).mIndexString) {

                            // The strings are compared by reference, so a redraw follows whenever
                            // the chosen IndexInfo holds a different string object. An lIndex of
                            // -1 changes nothing.
                            mCurrShownIndexChar = lIndexInfos.get(lIndex).mIndexString;
                            invalidate();
                        } else if (lIndex == 0 && mCurrShownIndexChar != lIndexInfos.get(0).mIndexString) {
                            mCurrShownIndexChar = lIndexInfos.get(0).mIndexString;
                            invalidate();
                        }
                    }
                }
            }
        }
    }

    /**
     * A resize ends any drag without notifying the listener and collapses the stack to the first
     * column. It then zeroes that column's height so drawScroll lays it out again, and hides the
     * popup.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mIsScroll) {
            mIsScroll = false;
            while (sizeDepthScroll() > 1) {
                decreaseScrollDepth();
            }
        }
        NDepthScroll lastScroll = getLastDepthScroll();
        if (lastScroll != null) {
            lastScroll.onSizeChanged(h);
        }
        mIndexTextView.setVisibility(View.INVISIBLE);
    }

    private int mIndexHeight;
    private String mCurrShownIndexChar = "";

    /**
     * Uses the text-gap dimension as the base row height.
     */
    public TwLangIndexScrollView(Context context) {
        super(context);
        this.mIndexInterval = (int) getResources().getDimension(R.dimen.tw_indexview_first_handle_textgap);
        init(context);
    }

    /**
     * Takes the base row height in pixels directly from the caller.
     */
    public TwLangIndexScrollView(Context context, int indexInterval) {
        super(context);
        this.mIndexInterval = indexInterval;
        init(context);
    }

    /**
     * Reads the handle side from attribute index 0 and the row height from index 6 of TwIndexView.
     * It falls back to RIGHT_HANDLE and the text-gap dimension, and recycles the TypedArray before
     * init runs.
     */
    public TwLangIndexScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TwIndexView);
        int buttonPosition = a.getInt(0, RIGHT_HANDLE);
        mHandlePosition = buttonPosition;
        mIndexInterval = a.getInt(6, (int) getResources().getDimension(
                R.dimen.tw_indexview_first_handle_textgap));
        a.recycle();
        init(context);
    }

    /**
     * The attributes are not read here: side and row height keep their defaults.
     */
    public TwLangIndexScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mIndexInterval = (int) getResources().getDimension(R.dimen.tw_indexview_first_handle_textgap);
        init(context);
    }

    /**
     * Sets up the popup child, dimensions, theme resources, text paint, an empty column stack and
     * the fade runnable. No column exists until setIndexer or setSimpleIndexHandleChar supplies
     * entries.
     */
    private void init(Context context) {
        mBounceView = this;
        final Resources rsrc = getResources();
        setFocusable(false);
        bringToFront();
        setHapticFeedbackEnabled(false);
        setSoundEffectsEnabled(false);

        if (mIndexTextView == null) {
            mIndexTextView = new IndexTextView(getContext());
            mIndexTextView.setVisibility(View.INVISIBLE);
        } else {
            removeView(mIndexTextView);
        }

        // MATCH_PARENT makes the popup cover this view, so IndexTextView.onDraw, which centres its
        // bubble at half its own width and height, places it in the middle of this view.
        TwLangIndexScrollView.this.addView(mIndexTextView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mFirstHandleWidth = (int) rsrc.getDimension(R.dimen.tw_indexview_first_handle_width);
        mFirstHandleWidthClock = (int) rsrc.getDimension(R.dimen.tw_indexview_first_handle_width_clock);
        mSecondHandleWidth = (int) rsrc.getDimension(R.dimen.tw_indexview_second_handle_width);
        mSecondHandleGap = (int) rsrc.getDimension(R.dimen.tw_indexview_second_handle_gap);
        mTextWidth = (int) rsrc.getDimension(R.dimen.tw_indexview_characters_width);
        mFirstHandlePadding = (int) rsrc.getDimension(R.dimen.tw_indexview_first_handle_toppading);
        mSecondHandlePadding = (int) rsrc.getDimension(R.dimen.tw_indexview_second_handle_toppading);
        mFirstHandleTopMargin = (int) rsrc.getDimension(R.dimen.tw_indexview_first_handle_top_margin);
        mHandleTextSize = (int) rsrc.getDimension(R.dimen.tw_indexview_first_handle_textsize);

        if (mIndexScrollViewTheme == DARK_THEME) {
            mHandleTextColor = rsrc.getColor(R.color.tw_index_scroll_index_text_color);
            mHandleTextColorPressed = rsrc.getColor(R.color.tw_index_scroll_index_text_color_pressed);
            mHandleTextColorDimmed = rsrc.getColor(R.color.tw_index_scroll_index_text_color_dimmed);
            mHandleSecondDepthTextColor = rsrc.getColor(R.color.tw_index_scroll_index_second_depth_text_color);
            mHandleSecondDepthTextColorPressed = rsrc.getColor(R.color.tw_index_scroll_index_second_depth_text_color_pressed);
            mHandleShadowTextColor = rsrc.getColor(R.color.tw_color002);
            mHandleDividerColor = rsrc.getColor(R.color.tw_index_scroll_index_divider_color);

            // Each side has its own set of three first-column drawables. The same choice is
            // repeated in setHandlePosition and setIndexScrollViewTheme, so a new drawable has to
            // be added in all three places.
            if (mHandlePosition == RIGHT_HANDLE) {
                mHandleBgDrawableDefault = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_top_right_bg_default_holo_dark);
                mHandleBgScrollDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_right_bg_press_holo_dark);
                mHandleBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_right_bg_holo_dark);
            } else {
                mHandleBgDrawableDefault = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_top_left_bg_default_holo_dark);
                mHandleBgScrollDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_left_bg_press_holo_dark);
                mHandleBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_left_bg_holo_dark);
            }
            mHandleSecondBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_bg_holo_dark);
            mIndexTextView.mBgDrawable = rsrc.getDrawable(R.drawable.tw_scroll_popup_bg_holo_dark);

        } else /* LIGHT_THEME */{
            mHandleTextColor = rsrc.getColor(R.color.tw_index_scroll_index_text_color_light);
            mHandleTextColorPressed = rsrc.getColor(R.color.tw_index_scroll_index_text_color_pressed_light);
            mHandleTextColorDimmed = rsrc.getColor(R.color.tw_index_scroll_index_text_color_dimmed_light);
            mHandleSecondDepthTextColor = rsrc.getColor(R.color.tw_index_scroll_index_second_depth_text_color_light);
            mHandleSecondDepthTextColorPressed = rsrc
                    .getColor(R.color.tw_index_scroll_index_second_depth_text_color_pressed_light);
            mHandleShadowTextColor = rsrc.getColor(R.color.tw_color002);
            mHandleDividerColor = rsrc.getColor(R.color.tw_index_scroll_index_divider_color);

            if (mHandlePosition == RIGHT_HANDLE) {
                mHandleBgDrawableDefault = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_top_right_bg_default_holo_light);
                mHandleBgScrollDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_right_bg_press_holo_light);
                mHandleBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_right_bg_holo_light);
            } else {
                mHandleBgDrawableDefault = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_top_left_bg_default_holo_light);
                mHandleBgScrollDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_left_bg_press_holo_light);
                mHandleBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_left_bg_holo_light);
            }
            mHandleSecondBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_bg_holo_light);
            mIndexTextView.mBgDrawable = rsrc.getDrawable(R.drawable.tw_scroll_popup_bg_holo_light);
        }

        // Centre alignment lets drawScroll pass the column's horizontal middle as the text x.
        mHandleTextPainter = new Paint();
        mHandleTextPainter.setColor(mHandleTextColor);
        mHandleTextPainter.setTextSize(mHandleTextSize);
        mHandleTextPainter.setAntiAlias(true);
        mHandleTextPainter.setTextAlign(Paint.Align.CENTER);
        mHandleTextPainter.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        mArrListScroll = new ArrayList<NDepthScroll>();

        // Run by the fade timer that dispatchDraw posts and cancels.
        mFadeOutRun = new Runnable() {
            public void run() {
                fadeScrollBar();
            }
        };
    }

    /**
     * Attaches an indexer and rebuilds the first column from its root entries. A null indexer
     * throws IllegalArgumentException, and simple mode throws UnsupportedOperationException. The
     * earlier indexer's observer is unregistered before the new one is registered, so only one
     * indexer notifies the view.
     */
    public void setIndexer(TwAbstractIndexer indexer) {
        if (indexer == null) {
            throw new IllegalArgumentException("TwIndexView.setIndexer(indexer) : indexer=null.");
        }

        if (mSimpleIndexScroll) {
            throw new UnsupportedOperationException(
                    "TwIndexView.setIndexer(indexer) :  you are not allowed to set the indexer if you already use indexScroll view under Simple scroll mode !!!");
        }

        // reset old indexer
        if ((mIndexer != null) && mRegisteredDataSetObserver) {
            mIndexer.unregisterDataSetObserver(mIndexerObserver);
            mRegisteredDataSetObserver = false;
        }
        mIndexer = indexer;
        mIndexCharacters = mIndexer.getAlphabetArray();
        mIndexer.registerDataSetObserver(mIndexerObserver);
        mRegisteredDataSetObserver = true;
        // Rebuilding discards any open sub-columns and the previous selection.
        resetScrollDepth(true);
    }

    /**
     * Unregisters the observer so a detached view gets no indexer callbacks; onAttachedToWindow
     * registers it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // reset old indexer
        if ((mIndexer != null) && mRegisteredDataSetObserver) {
            mIndexer.unregisterDataSetObserver(mIndexerObserver);
            mRegisteredDataSetObserver = false;
        }
    }

    /*
     * TO USE SIMPLE_HANDLE, SET INDEXHANDLE CHAR WITH SIMPLE API
     */
    public void setSimpleIndexHandleChar(String[] handleChar) {
        // A null array throws, and so does an indexer that is already set. Entries get their array
        // index as position, so with A, B and C, selecting B reports 1 to the listener.
        if (handleChar == null) {
            throw new IllegalArgumentException("TwIndexView.setIndexHandleChar(handleChar) ");
        }

        if (mIndexer != null) {
            throw new UnsupportedOperationException(
                    "TwIndexView.setSimpleIndexHandleChar(String [] handleChar) :  you must not set the indexer to use simple index handle mode !!!");
        }

        // The flag is set before resetScrollDepth so that increaseScrollDepth builds entries from
        // the array instead of asking an indexer.
        mSimpleIndexScroll = true;
        mIndexCharacters = handleChar;
        resetScrollDepth(true);
    }

    /* TO USE SIMPLE_HANDLE FOR CONTACT LIST, SET INDEXHANDLE CHAR WITH SIMPLE API */
    public void setSimpleIndexHandleCharForContact(String[] handleChar) {
        // The contact flag is set before delegating so that getHandleRect keeps the normal
        // first-column width. It stays set even if the delegate throws.
        mSimpleModeForContact = true;
        setSimpleIndexHandleChar(handleChar);
    }

    /* TO USE SIMPLE_HANDLE FOR CONTACT LIST, SET INDEXHANDLE CHAR WITH SIMPLE API */
    public void setSimpleIndexHandleCharForContact_HK(String[] handleChar) {
        // Same as the contact variant, and also turns on the _HK behaviour described with
        // mSimpleModeForContact.
        mSimpleModeForContact = true;
        /* HongKong 언어 추가 */
        mSimpleModeForContact_HK = true;
        setSimpleIndexHandleChar(handleChar);
    }

    /**
     * With resetIndex, or when no column exists, this clears the stack and builds a fresh depth-0
     * column at the top of the first-handle rect, dropping any pending language check. Otherwise
     * it only pops back to depth 0, which keeps that column's selection. If getHandleRect(0)
     * returns null because no characters are set, the stack stays empty.
     */
    private void resetScrollDepth(boolean resetIndex) {
        int arrSize = mArrListScroll.size();
        if (resetIndex || arrSize < 1) {
            mArrListScroll.clear();

            Rect rect = getHandleRect(0);
            if (rect != null) {
                mDownTimehandler.removeMessages(DOWN_TIME_EVENT);
                increaseScrollDepth("", rect.top);
            }
        } else {
            while (sizeDepthScroll() > 1) {
                decreaseScrollDepth();
            }
        }
    }

    /**
     * Pushes a column for indexPath starting at posY and returns whether it did. It refuses paths
     * containing Hangul characters, a depth at the limit, an entry list that is null or empty, and
     * a missing rect. Callers treat false as staying at the current depth.
     */
    private boolean increaseScrollDepth(String indexPath, int posY) {
        final int oldSize = mArrListScroll.size();

        /* 한국어 입력 되면 replaceIndexer가 되면 안된다. 강제로 막는다. */
        for (int i = 0; i < indexPath.length(); i++) {
            char ch = indexPath.charAt(i);
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
            if (Character.UnicodeBlock.HANGUL_SYLLABLES.equals(unicodeBlock)
                    || Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(unicodeBlock)
                    || Character.UnicodeBlock.HANGUL_JAMO.equals(unicodeBlock)) {
                return false;
            }
        }

        if (mBlockSelectingDot && mArrListScroll.size() > 0) {
            NDepthScroll scroll = mArrListScroll.get(mArrListScroll.size() - 1);
            int selectedIndex = scroll.getSelectedIndex();
            int skipLevel = scroll.getmIndexSkipLevel();
            if (!((selectedIndex % skipLevel == skipLevel) && selectedIndex != scroll.getSubscrollIndexInfo().size() - 1)) {
            } else {
                return false;
            }
        }

        // Depth 0 counts toward mDepthLimit: with a limit of 2, a push is allowed only while
        // exactly one column exists.
        if ((mDepthLimit <= 0) || (oldSize < mDepthLimit)) {
            ArrayList<IndexInfo> indexInfo = null;
            // Simple mode gives every column the same list: one entry per character, with its
            // array index as position.
            if (mSimpleIndexScroll) {
                indexInfo = new ArrayList<IndexInfo>();
                IndexInfo tempIndexInfo;
                for (int i = 0; i < mIndexCharacters.length; i++) {
                    tempIndexInfo = new IndexInfo();
                    tempIndexInfo.mExists = true;
                    tempIndexInfo.mPosition = i;
                    tempIndexInfo.mIndexString = mIndexCharacters[i];
                    indexInfo.add(tempIndexInfo);
                }
            } else {
                // The root column asks the indexer for the path's entries with the flag false.
                // Deeper columns first drop any pending language check, then pass the flag true,
                // the depth and the parent column's selected index.
                if (oldSize == 0) {
                    indexInfo = mIndexer.getIndexInfo(indexPath, (oldSize != 0) ? true : false);
                } else {
                    NDepthScroll lastDepthScroll = getLastDepthScroll();

                    mDownTimehandler.removeMessages(DOWN_TIME_EVENT);
                    if (lastDepthScroll != null)
                        indexInfo = mIndexer.getIndexInfo(indexPath, (oldSize != 0) ? true : false, oldSize,
                                lastDepthScroll.getSelectedIndex());
                }
            }

            if (indexInfo == null || indexInfo.size() == 0) {
                return false;
            }

            // The new column is placed beside the previous one by getHandleRect(oldSize), which
            // relies on mFirstHandleRect from an earlier level-0 call.
            Rect bound = getHandleRect(oldSize);
            if (bound == null)
                return false;
            NDepthScroll newSubscroll = new NDepthScroll(indexPath, indexInfo, posY, mIndexInterval, bound, oldSize);
            mArrListScroll.add(newSubscroll);
            return true;
        }
        return false;

    }

    /**
     * Never pops the root column, so once a column is built the stack keeps at least one.
     */
    private void decreaseScrollDepth() {
        int arrSize = mArrListScroll.size();
        if (arrSize > 1) {
            mArrListScroll.remove(arrSize - 1);
        }
    }

    private int sizeDepthScroll() {
        return mArrListScroll.size();
    }

    /**
     * The last element is the deepest open column, the one touches act on; null while the stack is
     * empty, which its callers check for.
     */
    private NDepthScroll getLastDepthScroll() {
        final int size = mArrListScroll.size();
        return (size > 0) ? mArrListScroll.get(size - 1) : null;
    }

    /* set depth's limit (1depth should be containded in limit) */
    public void setSubscrollLimit(int depthLimit) {
        // Values of 1 or less are ignored. The default of 0 counts as no limit in
        // increaseScrollDepth, but onTouchEvent opens a sub-column only while curDepth <
        // mDepthLimit - 1. Dragging therefore adds columns only after a value of 2 or more is
        // stored here, and 2 allows exactly one sub-column.
        if (depthLimit > 1) {
            mDepthLimit = depthLimit;
        }
    }

    /**
     * Moves the bar to the given side. It reloads the three first-column drawables for the current
     * theme, drops the cached rect and rebuilds the column stack, so open sub-columns and the
     * selection are lost.
     */
    public void setHandlePosition(int buttonPosition) {
        final Resources rsrc = getResources();
        mHandlePosition = buttonPosition;

        if (mIndexScrollViewTheme == DARK_THEME) {
            if (mHandlePosition == RIGHT_HANDLE) {
                mHandleBgDrawableDefault = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_top_right_bg_default_holo_dark);
                mHandleBgScrollDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_right_bg_press_holo_dark);
                mHandleBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_right_bg_holo_dark);
            } else {
                mHandleBgDrawableDefault = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_top_left_bg_default_holo_dark);
                mHandleBgScrollDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_left_bg_press_holo_dark);
                mHandleBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_left_bg_holo_dark);
            }
        } else /* LIGHT_THEME */{
            if (mHandlePosition == RIGHT_HANDLE) {
                mHandleBgDrawableDefault = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_top_right_bg_default_holo_light);
                mHandleBgScrollDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_right_bg_press_holo_light);
                mHandleBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_right_bg_holo_light);
            } else {
                mHandleBgDrawableDefault = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_top_left_bg_default_holo_light);
                mHandleBgScrollDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_left_bg_press_holo_light);
                mHandleBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_left_bg_holo_light);
            }
        }

        resetHandleRectSize();
        resetScrollDepth(true);
        invalidate();
    }

    /**
     * Reloads colors and drawables for the theme, including the popup's text colors and
     * background. It rebuilds no column and does not invalidate, so the change shows at the next
     * draw. Because the colors are static fields, the new colors apply to every instance.
     */
    public void setIndexScrollViewTheme(int theme) {
        final Resources rsrc = getResources();
        mIndexScrollViewTheme = theme;
        if (mIndexTextView != null) {
            if (mIndexScrollViewTheme == DARK_THEME) {
                mHandleTextColor = rsrc.getColor(R.color.tw_index_scroll_index_text_color);
                mHandleTextColorPressed = rsrc.getColor(R.color.tw_index_scroll_index_text_color_pressed);
                mHandleTextColorDimmed = rsrc.getColor(R.color.tw_index_scroll_index_text_color_dimmed);
                mHandleSecondDepthTextColor = rsrc.getColor(R.color.tw_index_scroll_index_second_depth_text_color);
                mHandleSecondDepthTextColorPressed = rsrc.getColor(R.color.tw_index_scroll_index_second_depth_text_color_pressed);
                mHandleShadowTextColor = rsrc.getColor(R.color.tw_color002);
                mHandleDividerColor = rsrc.getColor(R.color.tw_index_scroll_index_divider_color);

                mIndexTextView.mIndexTextColor = rsrc.getColor(R.color.tw_index_scroll_popup_text_color);
                mIndexTextView.mIndexTextColorDimmed = rsrc.getColor(R.color.tw_index_scroll_popup_text_color_dimmed);
                if (mHandlePosition == RIGHT_HANDLE) {
                    mHandleBgDrawableDefault = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_top_right_bg_default_holo_dark);
                    mHandleBgScrollDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_right_bg_press_holo_dark);
                    mHandleBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_right_bg_holo_dark);
                } else {
                    mHandleBgDrawableDefault = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_top_left_bg_default_holo_dark);
                    mHandleBgScrollDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_left_bg_press_holo_dark);
                    mHandleBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_left_bg_holo_dark);
                }
                mHandleSecondBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_bg_holo_dark);
                mIndexTextView.mBgDrawable = rsrc.getDrawable(R.drawable.tw_scroll_popup_bg_holo_dark);
            } else /* LIGHT_THEME */{
                mHandleTextColor = rsrc.getColor(R.color.tw_index_scroll_index_text_color_light);
                mHandleTextColorPressed = rsrc.getColor(R.color.tw_index_scroll_index_text_color_pressed_light);
                mHandleTextColorDimmed = rsrc.getColor(R.color.tw_index_scroll_index_text_color_dimmed_light);
                mHandleSecondDepthTextColor = rsrc.getColor(R.color.tw_index_scroll_index_second_depth_text_color_light);
                mHandleSecondDepthTextColorPressed = rsrc
                        .getColor(R.color.tw_index_scroll_index_second_depth_text_color_pressed_light);
                mHandleShadowTextColor = rsrc.getColor(R.color.tw_color002);
                mHandleDividerColor = rsrc.getColor(R.color.tw_index_scroll_index_divider_color_light);

                mIndexTextView.mIndexTextColor = rsrc.getColor(R.color.tw_index_scroll_popup_text_color_light);
                mIndexTextView.mIndexTextColorDimmed = rsrc.getColor(R.color.tw_index_scroll_popup_text_color_dimmed_light);
                if (mHandlePosition == RIGHT_HANDLE) {
                    mHandleBgDrawableDefault = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_top_right_bg_default_holo_light);
                    mHandleBgScrollDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_right_bg_press_holo_light);
                    mHandleBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_right_bg_holo_light);
                } else {
                    mHandleBgDrawableDefault = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_top_left_bg_default_holo_light);
                    mHandleBgScrollDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_left_bg_press_holo_light);
                    mHandleBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_left_bg_holo_light);
                }
                mIndexTextView.mBgDrawable = rsrc.getDrawable(R.drawable.tw_scroll_popup_bg_holo_light);
                mHandleSecondBgDrawable = rsrc.getDrawable(R.drawable.tw_scrollbar_handle_bg_holo_light);
            }
        }
    }

    public int getHandlePosition() {
        return mHandlePosition;
    }

    public int getFirstHandleWidth() {
        return mFirstHandleWidth;
    }

    private void resetHandleRectSize() {
        mFirstHandleRect = null;
    }

    /**
     * Computes the rectangle of the column at a depth. Before layout, width and height fall back
     * to the display size. Level 0 needs mIndexCharacters, returning null while that array is
     * null; it is anchored at the top and on the chosen side and cached in mFirstHandleRect.
     * Deeper levels copy its vertical extent and step away from it horizontally.
     */
    private Rect getHandleRect(int level) {
        final Resources rsrc = getResources();
        final DisplayMetrics displayMetrics = rsrc.getDisplayMetrics();
        final int viewHeight = getHeight();
        int viewWidth = getWidth();

        final int height = (viewHeight == 0) ? displayMetrics.heightPixels : viewHeight;
        viewWidth = (viewWidth == 0) ? displayMetrics.widthPixels : viewWidth;

        int firstHandleHeight, left, right, bottom;
        int top = 0;

        Rect rect = null;

        if (level == 0) {
            if (mIndexCharacters == null) {
                return null;
            }

            // Example: row height 30, 26 characters and padding 10 give 30 * 26 + 20 = 800 px, cut
            // to 700 if the view is 700 px high.
            firstHandleHeight = mIndexInterval * mIndexCharacters.length + mFirstHandlePadding * 2;
            // This reassignment lasts: in simple mode without the contact flag, every later read
            // of mFirstHandleWidth, including getFirstHandleWidth, sees the clock width.
            if ((mSimpleIndexScroll == true) && (mSimpleModeForContact == false)) {
                mFirstHandleWidth = mFirstHandleWidthClock;
            }

            bottom = top + firstHandleHeight;
            if (height != 0 && bottom > height) {
                bottom = height;
            }

            if (mHandlePosition == RIGHT_HANDLE) {
                right = viewWidth;
                left = right - mFirstHandleWidth;
            } else {
                right = mFirstHandleWidth;
                left = 0;
            }
            mFirstHandleRect = new Rect(left, top, right, bottom);
            rect = mFirstHandleRect;
        } else {
            // Each extra level moves one gap plus one width further out. Example for the right
            // side, with the first column's left edge at 1000, gap 4 and width 40: level 1 spans
            // 956 to 996, and level 2 spans 912 to 952.
            final int intervalX = mSecondHandleGap + mSecondHandleWidth;
            if (mHandlePosition == RIGHT_HANDLE) {
                right = mFirstHandleRect.left - mSecondHandleGap - (level - 1) * intervalX;
                left = right - mSecondHandleWidth;
            } else {
                left = mFirstHandleRect.right + mSecondHandleGap + (level - 1) * intervalX;
                right = left + mSecondHandleWidth;
            }
            rect = new Rect(left, mFirstHandleRect.top, right, mFirstHandleRect.bottom);
        }

        return rect;
    }

    /**
     * A down inside the first column starts the drag. Each move picks an entry and changes depth
     * by horizontal distance, and up or cancel reports the final entry and collapses to depth 0.
     * Events arriving while the last column is in drawScroll are consumed with no effect.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float y = ev.getY();
        final float x = ev.getX();

        final NDepthScroll lastDepthScroll = getLastDepthScroll();
        if (lastDepthScroll != null && lastDepthScroll.mDrawingPhase) {
            return true;
        }

        switch (action) {
        case MotionEvent.ACTION_DOWN: {

            // Returning false for a down outside the first column, or while a drag is already
            // running, leaves the gesture to other views, and this view receives no further events
            // of that gesture.
            if ((lastDepthScroll == null) || mIsScroll || !(mArrListScroll.size() > 0)
                    || !mArrListScroll.get(0).getRect().contains((int) x, (int) y)) {
                return false;
            }

            mIsScroll = true;
            mLockMove = false;
            mStartMotionX = x;
            // The skip level is recomputed before the nearest entry is picked, so the pick uses
            // the current compression. The listener is told only while the bar is in its shown
            // state.
            lastDepthScroll.UpdateSkipLevel();
            lastDepthScroll.getNearestIndex(y);
            drawIndexText(lastDepthScroll.getIndexPath());

            if (mScrollBarOn) {
                notifyIndexChange();
            }

            long l = ev.getEventTime() - ev.getDownTime();
            mDownTimehandler.removeMessages(DOWN_TIME_EVENT);

            // Schedules a delayed language check for the touched entry: if the finger stays on an
            // entry of another language block for 200 ms, checkLangChange switches to that block.
            Message lMsg = Message.obtain();
            lMsg.what = DOWN_TIME_EVENT;
            lMsg.obj = new Object[] { y, lastDepthScroll.mSelectedIndex };
            mDownTimehandler.sendMessageDelayed(lMsg, DOWN_TIME_VALUE);

            awakenScrollBar();

        }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            // The pending language check is dropped, and the final entry is reported once more
            // before the stack collapses. Checking mIsScroll means an up or cancel without an
            // accepted down does nothing.
            mDownTimehandler.removeMessages(DOWN_TIME_EVENT);
            if (mIsScroll) {
                notifyIndexChange();
                mIsScroll = false;
                resetScrollDepth(false);
                mIndexTextView.setVisibility(View.INVISIBLE);
                invalidate();
            }
        }
            break;
        case MotionEvent.ACTION_MOVE: {
            if (lastDepthScroll == null || !mIsScroll) {
                break;
            }

            // Thresholds on horizontal distance, with gap 4 and width 40. At depth 0 the next
            // level opens at 44 - 20 = 24 px, and the previous-level test is distance < -4, which
            // never holds. At depth 1 the next level opens at 68 px and depth 0 returns below 40
            // px, so a distance from 40 to 68 keeps depth 1.
            int curDepth = sizeDepthScroll() - 1;
            float distanceX = Math.abs(x - mStartMotionX);
            float thresholdXNextLevel = (mSecondHandleGap + mSecondHandleWidth) * (curDepth + 1.0f) - 0.5f * mSecondHandleWidth;
            float thresholdXPreviousLevel = (mSecondHandleGap + mSecondHandleWidth) * curDepth - mSecondHandleGap;

            // The new column starts at the previous move's y and selects at the current y.
            // mCallDrawIndexTextAtOnDraw, a static flag shared by all instances, makes the
            // drawScroll that lays the new column out show the popup for its path and then clears
            // the flag.
            if (distanceX >= thresholdXNextLevel && curDepth < mDepthLimit - 1) {
                if (!mLockMove) {

                    if (sizeDepthScroll() > 1) {
                        mDownTimehandler.removeMessages(DOWN_TIME_EVENT);
                    }

                    String indexPath = lastDepthScroll.getIndexPath();
                    float scrollStartY = mLastY;
                    if (increaseScrollDepth(indexPath, (int) scrollStartY)) {
                        mLockMove = false;
                        NDepthScroll lastScroll = getLastDepthScroll();
                        lastScroll.updateIndex(y);
                        mCallDrawIndexTextAtOnDraw = true;
                        invalidate();
                    } else {
                        // Blocks further push attempts until the finger comes back below the
                        // threshold.
                        mLockMove = true;
                    }
                }
            } else if (distanceX < thresholdXPreviousLevel) {
                // Moving back pops one column per move event, then reselects in the remaining
                // column, shows its path and reports it.
                mLockMove = false;
                if (sizeDepthScroll() > 1) {
                    mDownTimehandler.removeMessages(DOWN_TIME_EVENT);
                }

                decreaseScrollDepth();
                NDepthScroll lastScroll = getLastDepthScroll();
                if (lastScroll != null) {
                    lastScroll.updateIndex(y);
                    drawIndexText(lastScroll.getIndexPath());
                }
                notifyIndexChange();
            } else {
                // At the same depth, only a changed selection updates the popup, the listener and
                // the language timer.
                mLockMove = false;
                boolean lUpdate = lastDepthScroll.updateIndex(y);
                if (lUpdate) {

                    long l = ev.getEventTime() - ev.getDownTime();
                    Log.d(TAG, "onTouchEvevnt sending DownTime Up--" + ev.getEventTime() + " down --" + ev.getDownTime());
                    if (sizeDepthScroll() > 1) {
                        mDownTimehandler.removeMessages(DOWN_TIME_EVENT);
                    }

                    // If the finger moved less than one row since the last event and a check is
                    // still pending, the old timer keeps running. Otherwise the pending check is
                    // replaced with one for the new entry.
                    if (!((Math.abs(mLastY - y) < lastDepthScroll.mItemIntervalY) && mDownTimehandler
                            .hasMessages(DOWN_TIME_EVENT))) {
                        mDownTimehandler.removeMessages(DOWN_TIME_EVENT);
                        Message lMsg = Message.obtain();
                        lMsg.what = DOWN_TIME_EVENT;
                        lMsg.obj = new Object[] { y, lastDepthScroll.mSelectedIndex };
                        mDownTimehandler.sendMessageDelayed(lMsg, DOWN_TIME_VALUE);
                    }

                    drawIndexText(lastDepthScroll.getIndexPath());
                    notifyIndexChange();
                    invalidate();
                }
            }
        }
            break;
        }
        // Recorded for every action that reaches this point, so mLastY follows the finger; a
        // rejected down returns before it.
        mLastY = y;
        return true;
    }

    /*
     * If index needs to draw indexText at onDraw call, then this function is
     * called. It requires indexPath to plot indexText
     */
    private void drawIndexText(String indexPath) {
        // Making the popup visible triggers its first draw, and later calls only invalidate it. An
        // empty path leaves the popup as it is.
        if (!"".equals(indexPath)) {
            mIndexTextView.setIndexPath(indexPath);
            if (mIndexTextView.getVisibility() != View.VISIBLE) {
                mIndexTextView.setVisibility(View.VISIBLE);
            } else {
                mIndexTextView.invalidate();
            }
        }
    }

    /**
     * Reports the selected entry's list position unless IndexerObserver has marked the indexer
     * data invalid. Position 0 is sent when no entry is selected. Exceptions, including those
     * thrown by the listener, are caught and printed, so touch handling continues.
     */
    private void notifyIndexChange() {
        try {
            if ((mOnIndexSelectedListener != null) && (mIndexerObserver.hasIndexerDataValid())) {
                final NDepthScroll lastDepthScroll;
                lastDepthScroll = getLastDepthScroll();
                if (lastDepthScroll != null) {
                    int position = 0;
                    if (lastDepthScroll.getSelectedIndexInfo() != null) {
                        // Favorite mode: with one column and a non-letter at the selected index of
                        // mIndexCharacters, the position is negated, so for example an entry at
                        // position 4 is reported as -4.
                        if ((mSimpleModeForContact_HK == false) && (mIsFavoriteContactMode == true)
                                && (mArrListScroll.size() == 1)
                                && (!Character.isLetter(mIndexCharacters[getLastDepthScroll().getSelectedIndex()].charAt(0)))) {
                            position = -lastDepthScroll.getSelectedIndexInfo().mPosition;
                        } else {
                            position = lastDepthScroll.getSelectedIndexInfo().mPosition;
                        }

                    }

                    /* HongKong 언어 추가 */
                    if (mSimpleModeForContact_HK == true) {
                        // This lookup uses the list position as an entry index; getIndexInfoAt
                        // clamps indices past the end to the last entry.
                        String indexHandleString = lastDepthScroll.getIndexStringAt(position);
                        setIndexHandleString(indexHandleString);
                        Log.d(TAG, " notifyIndexChange current postion of index String of handle is : " + mIndexHandleString);
                    }
                    mOnIndexSelectedListener.onIndexSelected(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws each column from depth 0 outward after the children, with the first-column background
     * for depth 0 and the second background for the rest. Drawing stops at the first column that
     * is null or still marked as drawing. Outside a drag, each draw pushes the fade back to 800 ms
     * later.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        for (int depth = 0; depth < mArrListScroll.size(); depth++) {
            Drawable d = (depth == 0) ? mHandleBgDrawable : mHandleSecondBgDrawable;
            final int alpha = (depth == mArrListScroll.size() - 1) ? 255 : 255;

            NDepthScroll lDepthScroll = mArrListScroll.get(depth);
            if (lDepthScroll == null || lDepthScroll.mDrawingPhase) {
                return;
            }
            mArrListScroll.get(depth).drawScroll(canvas, d, mHandleTextPainter, mHandleTextColor, mHandleTextColorPressed, alpha);
        }

        if (mScrollBarOn && !mIsScroll) {
            removeCallbacks(mFadeOutRun);
            postDelayed(mFadeOutRun, FADE_OUT_ANIMATION_DELAY);
        }
    }

    /**
     * Makes the scroll area visible for as long as the user is dragging it
     */
    private void awakenScrollBar() {
        // Cancels a pending fade and redraws in the shown state.
        removeCallbacks(mFadeOutRun);
        mScrollBarOn = true;
        invalidate();
    }

    /**
     * Switches to the faded look. The redraw that follows posts no new fade because mScrollBarOn
     * is now false.
     */
    private void fadeScrollBar() {
        mScrollBarOn = false;
        invalidate();
    }

    /**
     * Follows the list only when no drag is running, the view is visible and attached, the list
     * has more items than it shows, and the first visible item changed. _HK mode does not follow
     * the list, and exceptions from setLangPosition are printed and dropped.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!mIsScroll) { // no update if user touch the index view.
            if (getVisibility() == View.VISIBLE) {
                if (getParent() != null) {
                    if (totalItemCount - visibleItemCount > 0 && mVisibleItem != firstVisibleItem) {
                        mVisibleItem = firstVisibleItem;
                        if (mSimpleModeForContact_HK == false) {
                            try {
                                setLangPosition(this, firstVisibleItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void setOnIndexSelectedListener(OnIndexSelectedListener iOnIndexSelectedListener) {
        mOnIndexSelectedListener = iOnIndexSelectedListener;
    }

    private int getSingleLangHeight() {
        return getHeight() - mIndexInterval * 3;
    }

    /**
     * Full-size child that paints the current index path in a bubble at its centre. When
     * sub-columns are open, the leading characters are dimmed and the last one is drawn in the
     * normal color.
     */
    class IndexTextView extends View {
        /**
         * One string per UTF-16 char of the path, filled by setIndexPath.
         */
        protected String[] mIndexPathArray;
        private String mIndexPath;
        private int mIndexTextColor;
        private int mIndexTextColorDimmed;
        private Drawable mBgDrawable;
        private Paint mPaint;
        private float mScale;
        /**
         * Both indexes mirror the last column's selection on each draw.
         */
        int mSelectedIndex = 1;
        int mMoveToIndex = 1;

        public IndexTextView(Context context) {
            super(context);
            init();
        }

        public IndexTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        /**
         * Text starts in the dimmed color; onDraw sets the color for each part of the path before
         * drawing it.
         */
        private void init() {
            final Resources rsrc = getResources();

            setFocusable(false);
            mPaint = new Paint();

            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(rsrc.getDimension(R.dimen.tw_indexview_index_textsize));
            mPaint.setTypeface(Typeface.DEFAULT);
            mScale = rsrc.getDisplayMetrics().density;
            if (mIndexScrollViewTheme == DARK_THEME) {
                mIndexTextColor = rsrc.getColor(R.color.tw_index_scroll_popup_text_color);
                mIndexTextColorDimmed = rsrc.getColor(R.color.tw_index_scroll_popup_text_color_dimmed);
                mBgDrawable = rsrc.getDrawable(R.drawable.tw_scroll_popup_bg_holo_dark);
            } else /* LIGHT_THEME */{
                mIndexTextColor = rsrc.getColor(R.color.tw_index_scroll_popup_text_color);
                mIndexTextColorDimmed = rsrc.getColor(R.color.tw_index_scroll_popup_text_color_dimmed);
                mBgDrawable = rsrc.getDrawable(R.drawable.tw_scroll_popup_bg_holo_light);
            }
            mPaint.setColor(mIndexTextColorDimmed);
        }

        /**
         * Nothing is drawn without a path or a column. Otherwise the origin moves to the centre,
         * the background is sized to the path length, the text band is clipped, and the path is
         * drawn.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if (mIndexPath == null) {
                return;
            }

            int length = mIndexPath.length();
            int width = getWidth();
            int height = getHeight();

            if (mPaint == null) {
                return;
            }
            Paint.FontMetrics pf = mPaint.getFontMetrics();

            final NDepthScroll lastDepthScroll = getLastDepthScroll();
            if (lastDepthScroll == null) {
                return;
            }

            ArrayList<IndexInfo> curIndexInfo = lastDepthScroll.getScrollInfo();

            Rect bgPadding = new Rect();
            float ticktop = 7.0f;

            final float cellheight = -pf.ascent;
            // left empty: its width is used as the base offset of the text
            Rect bounds = new Rect();
            // The width of "D" is the per-character step: each character beyond the first widens
            // both sides by half of it. Example: mTextWidth 30, "D" 20 px wide and a two-character
            // path give a bubble from -40 minus the left padding to 40 plus the right padding.
            float[] widths1 = new float[1];
            try {
                mPaint.getTextWidths("D", "D".length() - 1, "D".length(), widths1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int left = -mTextWidth;
            int right = mTextWidth;

            if (mMoveToIndex >= 0 && mSelectedIndex >= 0) {
                mMoveToIndex = lastDepthScroll.getSelectedIndex();
            } else {
                mSelectedIndex = mMoveToIndex = lastDepthScroll.getSelectedIndex();
            }

            canvas.save();

            StringBuffer res = new StringBuffer();

            for (int i1 = 0; i1 < length; i1++) {
                res.append(mIndexPathArray[i1]);
            }

            String strToDraw = res.toString();
            canvas.translate(width / 2, height / 2);
            canvas.save();
            int count = canvas.save();

            // The drawable's padding is added around the text box so the text sits inside the
            // bubble's content area.
            mBgDrawable.getPadding(bgPadding);

            canvas.clipRect(left - bgPadding.left - (int) ((widths1[0] / 2) * (strToDraw.length() - 1)),
                    (int) (-bgPadding.top - cellheight + ticktop), right + bgPadding.right
                            + (int) ((widths1[0] / 2) * (strToDraw.length() - 1)), (int) (cellheight / 4
                            + bgPadding.bottom - ticktop));

            mBgDrawable.setBounds(left - bgPadding.left - (int) ((widths1[0] / 2) * (strToDraw.length() - 1)),
                    (int) (-bgPadding.top - cellheight + ticktop), right + bgPadding.right
                            + (int) ((widths1[0] / 2) * (strToDraw.length() - 1)), (int) (cellheight / 4 + bgPadding.bottom
                            - ticktop));

            mBgDrawable.draw(canvas);
            canvas.restoreToCount(count);
            canvas.save();
            count = canvas.save();

            Paint mPaint = this.mPaint;
            // A second clip limits the text to one and a half cell heights above the baseline and
            // three quarters of one below it.
            canvas.clipRect(left - bgPadding.left - (int) ((widths1[0] / 2) * (strToDraw.length() - 1)), -cellheight
                    - cellheight / 2, right + bgPadding.right + (int) ((widths1[0] / 2) * (strToDraw.length() - 1)),
                    (int) (cellheight - cellheight / 4));

            String centerStr = res.toString();
            mSelectedIndex = lastDepthScroll.getSelectedIndex();
            // With sub-columns open and a path of two or more characters, the last character is
            // measured so the prefix can sit left of centre and the last character after it.
            // bounds is an empty Rect here, so bounds.width() contributes 0 to these offsets.
            if ((mArrListScroll.size() > 1) && (centerStr.length() > 1)) {

                /** Measure the width of the last char of the selected string. */
                float[] dimmedTextWidth = new float[1];
                mPaint.getTextWidths(centerStr, centerStr.length() - 1, centerStr.length(), dimmedTextWidth);

                mPaint.setColor(mIndexTextColorDimmed);

                // For a path that isTextRTL judges right-to-left, the dimmed prefix is drawn right
                // of half the last character's width. The rest is placed left of that point by the
                // width of the prefix's first glyph.
                if (isTextRTL(centerStr)) {
                    canvas.drawText(centerStr, 0, centerStr.length() - 1, dimmedTextWidth[0] / 2, 0, mPaint);

                    float[] dimmedTextWidth1 = new float[1];
                    mPaint.setColor(mIndexTextColor);
                    mPaint.getTextWidths(centerStr, 0, centerStr.length() - 1, dimmedTextWidth1);
                    canvas.drawText(centerStr, 1, centerStr.length(), dimmedTextWidth[0] / 2 - dimmedTextWidth1[0], 0, mPaint);
                } else {
                    canvas.drawText(centerStr, 0, centerStr.length() - 1, (bounds.width() - dimmedTextWidth[0]) / 2, 0, mPaint);

                    float[] dimmedTextWidth1 = new float[1];
                    mPaint.setColor(mIndexTextColor);
                    mPaint.getTextWidths(centerStr, 0, centerStr.length() - 1, dimmedTextWidth1);

                    String lFiString = centerStr.substring(0, centerStr.length() - 1);
                    String lSecString = centerStr.substring(centerStr.length() - 1, centerStr.length());

                    // For a two-character path, when the first character is m or w, or the second
                    // is i, in either case, the last character is shifted by the prefix width
                    // instead of by its own width.
                    if (lFiString.equalsIgnoreCase("m") || lFiString.equalsIgnoreCase("w")
                            || lSecString.equalsIgnoreCase("i")) {
                        canvas.drawText(centerStr, 1, centerStr.length(), (bounds.width() - dimmedTextWidth[0]) / 2
                                + dimmedTextWidth1[0], 0, mPaint);

                    } else {
                        canvas.drawText(centerStr, 1, centerStr.length(), (bounds.width() - dimmedTextWidth[0]) / 2
                                + dimmedTextWidth[0], 0, mPaint);
                    }
                }

            } else {
                // With one column, or a single character, the whole path is drawn centred in the
                // normal color.
                mPaint.setColor(mIndexTextColor);
                canvas.drawText(centerStr, 0, centerStr.length(), 0, 0, mPaint);
            }
            canvas.restoreToCount(count);
            canvas.restoreToCount(count);

            canvas.restore();
        }

        /**
         * Stores the path and splits it into one-character strings, which onDraw joins again for
         * drawing.
         */
        void setIndexPath(String indexPath) {
            mIndexPath = indexPath;
            mIndexPathArray = new String[indexPath.length()];
            for (int i = 0; i < indexPath.length(); i++) {
                mIndexPathArray[i] = Character.toString(indexPath.charAt(i));

            }
        }

        String getIndexPath() {
            return mIndexPath;
        }
    }

    /**
     * NDepthScroll NDepthScroll class defines Scroll of Handle drawing/Index
     * updating Etc.
     */
    class NDepthScroll {
        /**
         * One column of the bar. It holds its entry list, the compression that fits those entries
         * into the height, the selected entry, and the row maps recorded while drawing. The touch
         * code changes the selection through updateIndex and getNearestIndex, and dispatchDraw
         * calls drawScroll, which lays the column out whenever mScrollHeight is 0.
         */
        private ArrayList<IndexInfo> mSubscrollIndexInfo;
        /**
         * Position, string and row of the selected entry, saved by the single-column highlight so
         * that the depth-0 column can redraw it while deeper columns are open.
         */
        private float mSelectedPosX;
        private float mSelectedPosY;
        private String mSelectedString;
        private int mSelectedIndexFirstDepth;
        /**
         * Height of a dot row relative to a normal row; 1 makes dots as tall as characters.
         */
        private float mDotHeightRatio = 1.0f;

        public int getmSkipDensity() {
            return mSkipDensity;
        }

        public int getmIndexSkipLevel() {
            return mIndexSkipLevel;
        }

        public float getmPositionChildScroll() {
            return mPositionChildScroll;
        }

        /**
         * Path of the parent selections. getIndexPath appends this column's selected string, so
         * base A with selection b gives Ab; depth 0 has the empty base.
         */
        private String mBaseIndexPath;
        /**
         * Index into mSubscrollIndexInfo; the constructor sets it to 0.
         */
        private int mSelectedIndex = -1;
        /**
         * Row height in pixels. drawScroll resets it to mIndexInterval on each layout, and
         * UpdateSkipLevel then changes it to fill the height.
         */
        private int mItemIntervalY;
        /**
         * Usable height for rows. 0 marks the layout as stale, and onSizeChanged and
         * resetLangIndexInfo set it to 0 to make drawScroll lay out again.
         */
        private int mScrollHeight = 0;
        /**
         * Compression: every mIndexSkipLevel-th row is a dot that stands for mSkipDensity entries.
         * With 10 entries, level 3 and density 2, the rows read A B . E F . I J, so 8 rows hold 10
         * entries. The constructor's level of size + 1 never reaches a dot row.
         */
        private int mSkipDensity = 1;
        private int mIndexSkipLevel = 1;
        private int mMyDepth;

        /**
         * Requested top of the column, moved up by the second-column padding; drawScroll never
         * places the column above mTopPadding.
         */
        private float mStartPosY;
        /**
         * Y of the row holding the selection, updated when the selection changes.
         */
        private float mPositionChildScroll;
        private Rect mBgRect = null;
        /**
         * True while drawScroll runs; onTouchEvent, checkLangChange and dispatchDraw skip the
         * column during that time.
         */
        public boolean mDrawingPhase = false;

        /**
         * Built by drawScroll: entry index to row number (insertion order follows the rows), row
         * number to baseline y, and the list of rows drawn as dots. updateIndex and the highlight
         * code read them, so they always describe the previous draw.
         */
        private LinkedHashMap<Integer, Integer> mIndexLangSkipMap = new LinkedHashMap<Integer, Integer>();
        private HashMap<Integer, Integer> mIndexLangPositionMap = new HashMap<Integer, Integer>();
        private ArrayList<Integer> mDotShownPos = new ArrayList<Integer>();

        public ArrayList<IndexInfo> getSubscrollIndexInfo() {
            return mSubscrollIndexInfo;
        }

        /**
         * An empty list or a row height below 1 throws IllegalArgumentException, and a negative
         * starting y becomes 0. The bound's edges are copied into a new Rect, so later edits of
         * mBgRect leave the caller's Rect alone.
         */
        public NDepthScroll(String indexPath, ArrayList<IndexInfo> indexInfo, float posY, int intervalY, Rect bound, int myDepth) {
            mMyDepth = myDepth;
            mSelectedIndex = 0;
            if (indexInfo == null || indexInfo.size() == 0 || intervalY < 1) {
                throw new IllegalArgumentException("NDepthScroll( " + indexPath + ", ," + posY + "," + intervalY + "," + bound);
            }

            mBaseIndexPath = indexPath == null ? "" : indexPath;
            mSubscrollIndexInfo = indexInfo;
            mItemIntervalY = intervalY;
            if (posY < 0) {
                posY = 0;
            }
            mPositionChildScroll = posY;
            mStartPosY = posY;
            mStartPosY -= mSecondHandlePadding;
            mIndexSkipLevel = mSubscrollIndexInfo.size() + 1;

            mBgRect = new Rect();
            mBgRect.top = bound.top;
            mBgRect.bottom = bound.bottom;
            mBgRect.right = bound.right;
            mBgRect.left = bound.left;
        }

        /**
         * Replaces the entries after a language switch and marks the layout stale; the selection
         * index is kept as it is.
         */
        public void resetLangIndexInfo(ArrayList<IndexInfo> indexInfo, String aIndexpath) {
            this.mSubscrollIndexInfo = indexInfo;
            mScrollHeight = 0;
        }

        /**
         * Finds the compression that fits the rows into mScrollHeight and the row height that
         * fills it. Densities are tried from 1 upward and, for each, skip levels from the entry
         * count plus one down to 3. The first combination whose height fits the available space
         * wins. If none fits, it falls back to the densest setting, with a dot every second row.
         */
        private void UpdateSkipLevel() {
            Rect localRect = new Rect();
            final int lFixedCharsLen;
            // At depth 0 with an indexer, one entry per language alphabet beyond the first is kept
            // out of the compression, and their rows are taken off the available height.
            if (mMyDepth == 0 && mIndexer != null) {
                lFixedCharsLen = mIndexer.getLangAlphabetArray().length <= 1 ? 0 : mIndexer.getLangAlphabetArray().length - 1;
            } else {
                lFixedCharsLen = 0;
            }
            final int lFixedChars = mSubscrollIndexInfo.size() - lFixedCharsLen;
            final int maxSkipDensity = lFixedChars;

            int i = lFixedChars + 1;
            float itemIntervalY = mItemIntervalY;
            mAnimationStartIndex = mItemIntervalY;
            Paint.FontMetrics fontMtx = mHandleTextPainter.getFontMetrics();

            mDotNum = 0;
            int skipScrollHeight = 0;
            Log.d(TAG, "updateSkipLevel and mItemIntervalY size mItem before --" + itemIntervalY);
            // fontMtx.ascent is negative, so the available height is the scroll height minus the
            // fixed rows minus the text ascent.
            skipScrollHeight += mScrollHeight - (int) (lFixedCharsLen * itemIntervalY);
            int indexLengthOrigin, skipDensity, charNum, remain, dotNum;
            for (skipDensity = 1; skipDensity <= maxSkipDensity; skipDensity++) {
                indexLengthOrigin = lFixedChars;
                for (i = maxSkipDensity + 1; i > 2; i--) {
                    // With group size g = (i - 1) + skipDensity, each full group gives i - 1
                    // character rows and one dot. Example: 26 entries, density 2, level 25 give g
                    // = 26, so 24 characters and 1 dot, 25 rows instead of 26. A density of 1
                    // never gives fewer rows than entries.
                    charNum = indexLengthOrigin / (i + skipDensity - 1);
                    charNum *= (i - 1);
                    remain = indexLengthOrigin % (i + skipDensity - 1);
                    if (remain != 0) {
                        remain = (i - 1) < remain ? (i) : remain;
                        charNum += remain;
                    }

                    dotNum = indexLengthOrigin / ((i - 1) + skipDensity);
                    mDotNum = dotNum;
                    localRect.bottom = (int) (charNum * itemIntervalY + mDotHeightRatio * dotNum * itemIntervalY);
                    // A remainder of at least i - 1 entries also holds a dot row, so one more row
                    // is added.
                    if (lFixedChars % ((i - 1) + skipDensity) >= (i - 1)) {
                        localRect.bottom += itemIntervalY;
                    }
                    if (localRect.bottom < (int) fontMtx.ascent + skipScrollHeight) {
                        mSkipDensity = skipDensity;
                        mIndexSkipLevel = i;

                        mDotNum = dotNum;
                        // At depth 0, density 2 with a level one below the entry count is turned
                        // back into no compression. Deeper columns keep their row height and
                        // return at once.
                        if (mMyDepth == 0) {
                            if (mSkipDensity == 2 && mIndexSkipLevel == mSubscrollIndexInfo.size() - 1) {
                                mSkipDensity = 1;
                                mDotNum = 0;
                                mIndexSkipLevel = maxSkipDensity + 1;
                            }
                        } else {
                            return;
                        }

                        // The row height is then spread over the rows. With no dots it is the
                        // available height divided by the fixed count; otherwise it is divided by
                        // the character rows plus the dot rows, with one more row if the remainder
                        // holds a dot.
                        if (mDotNum < 1 || (mDotNum == 1 && mSkipDensity == 1)) {
                            mItemIntervalY = ((int) fontMtx.ascent + skipScrollHeight) / (lFixedChars);
                        } else if ((lFixedChars - 1) % ((mIndexSkipLevel - 1) + mSkipDensity) >= (i - 1)) // remainder
                        {
                            mItemIntervalY = (int) (((int) fontMtx.ascent + skipScrollHeight) / (charNum + 1 + (mDotNum * mDotHeightRatio)));
                        } else {

                            mItemIntervalY = (int) (((int) fontMtx.ascent + skipScrollHeight) / (charNum + (mDotNum * mDotHeightRatio)));
                        }

                        Log.d(TAG, "updateSkipLevel and mItemIntervalY size mItem after --" + mItemIntervalY);
                        // A second pass requested by updateCharNum overrides this with the scroll
                        // height divided by the counted rows.
                        if (reCheck) {
                            mItemIntervalY = mScrollHeight / mTotalCharCount;
                            reCheck = false;
                        }
                        if (mMyDepth == 0)
                            updateCharNum();
                        return;
                    }
                }
            }

            // No combination fits: density equal to the entry count and a dot every second row.
            mSkipDensity = maxSkipDensity;
            mIndexSkipLevel = 2;
        }

        // Counts the chars shown in the handle and rechecks the skip level if they don't fit
        private void updateCharNum() {
            // The count covers the current language block, compressed, plus every fixed entry.
            // Example: height 600 and 25 rows at 26 px give 650, so reCheck is set and the rerun
            // of UpdateSkipLevel sets the row height to 600 / 25 = 24 px.
            int indexToShow;
            if (mMyDepth == 0 && mIndexer != null && mIndexer.getLangAlphabetArray().length > 1) {
                indexToShow = mIndexer.getCurrentLangStartIndex();
            } else {
                indexToShow = 0;
            }
            int skipLevel = mIndexSkipLevel;
            final int lFixedChars;
            if (mMyDepth == 0 && mIndexer != null && mIndexer.getLangAlphabetArray().length > 1) {
                lFixedChars = mIndexer.getLangAlphabetArray().length;
            } else {
                lFixedChars = 0;
            }
            int length = mSubscrollIndexInfo.size() - lFixedChars;
            int lLength;
            if (mMyDepth == 0 && mIndexer != null && mIndexer.getLangAlphabetArray().length > 1) {
                lLength = mIndexer.getCurrentLangEndIndex() + 1;
            } else {
                lLength = length;
            }

            final int skipDensity = mSkipDensity;
            int i = 0, j;
            mTotalCharCount = 0;
            for (; indexToShow < lLength; indexToShow++) {
                // A dot row swallows skipDensity entries, the same way drawScroll lays them out.
                if ((i % skipLevel) == (skipLevel - 1) && (indexToShow < length - 1)) {
                    mTotalCharCount++;
                    for (j = 0; j < (skipDensity - 1) && (indexToShow < (length - 2)); j++, indexToShow++) {
                    }
                } else {
                    mTotalCharCount++;
                }
                i++;
            }
            mTotalCharCount += lFixedChars;
            float lTotalScreen = mTotalCharCount * mItemIntervalY;
            if (mScrollHeight < lTotalScreen) {
                reCheck = true;
                UpdateSkipLevel();
            }

        }

        public int getIndexSkipLevel() {
            return mIndexSkipLevel;
        }

        public int size() {
            return mSubscrollIndexInfo == null ? 0 : mSubscrollIndexInfo.size();
        }

        public int getSelectedIndex() {
            return mSelectedIndex;
        }

        public int setSelectedIndex(int selectedIndex) {
            return mSelectedIndex = selectedIndex;
        }

        /**
         * Indices past the end are clamped to the last entry; negative indices are not clamped.
         */
        public IndexInfo getIndexInfoAt(int index) {
            if (index >= mSubscrollIndexInfo.size()) {
                index = mSubscrollIndexInfo.size() - 1;
            }
            return mSubscrollIndexInfo == null ? null : mSubscrollIndexInfo.get(index);
        }

        /**
         * Returns null for an out-of-range selection instead of throwing.
         */
        public IndexInfo getSelectedIndexInfo() {
            return (mSubscrollIndexInfo == null || mSelectedIndex >= mSubscrollIndexInfo.size() || mSelectedIndex < 0) ? null
                    : mSubscrollIndexInfo.get(mSelectedIndex);
        }

        public String getIndexStringAt(int index) {
            IndexInfo ii = getIndexInfoAt(index);
            return ii == null ? "" : ii.mIndexString;
        }

        /**
         * A negative selection yields an empty string, which leaves getIndexPath at the base path.
         */
        public String getSelectedItem() {
            return (mSelectedIndex >= 0) ? getIndexStringAt(mSelectedIndex) : "";
        }

        public String getIndexPath() {
            return mBaseIndexPath + getSelectedItem();
        }

        public String getBaseIndexPath() {
            return mBaseIndexPath;
        }

        public Rect getRect() {
            return mBgRect;
        }

        /**
         * Picks the entry under y for a new touch and returns whether the selection changed. At
         * depth 0 with language blocks, y above the block maps to a fixed start entry by row and y
         * below it to a fixed end entry; everywhere else it walks the rows from the column top.
         */
        private boolean getNearestIndex(float y) {
            if (mMyDepth == 0 && !mSimpleModeForContact_HK) {
                if (mCurrentLangStartPosy == -1 || mCurrentLangEndPosy == -1) {
                    return false;
                } else {
                    if (y < mCurrentLangStartPosy) {
                        // Fixed start entries are one per row from y 0: row height 30 and y 45
                        // select entry 1.
                        mSelectedIndex = (int) (y / mItemIntervalY);
                        Log.d(TAG, "language position getNearestIndexlies in Fixed start char range Index mSelectedIndex::"
                                + mSelectedIndex);
                        return true;
                    } else if (y > mCurrentLangEndPosy) {
                        // Example below the block, with end y 600 and row height 30. y 620 gives
                        // 0.67 and selects the entry after the block's last; y 650 gives 1.67 and
                        // selects the one after that. The result is clamped to the last entry.
                        float lEndIndex = (y - mCurrentLangEndPosy) / mItemIntervalY;
                        if (lEndIndex == 0) {
                            mSelectedIndex = mIndexer.getCurrentLangEndIndex();
                        } else if (lEndIndex > 0 && lEndIndex < 1) {
                            mSelectedIndex = mIndexer.getCurrentLangEndIndex() + 1;
                        } else {
                            mSelectedIndex = mIndexer.getCurrentLangEndIndex() + (int) (lEndIndex) + 1;
                        }
                        if (mSelectedIndex >= mSubscrollIndexInfo.size()) {
                            mSelectedIndex = mSubscrollIndexInfo.size() - 1;
                        }
                        Log.d(TAG, "language position getNearestIndexlies in Fixed End char range mSelectedIndex ::"
                                + mSelectedIndex);
                        return true;
                    }
                }
            }

            boolean ret = false;
            // The walk steps one row at a time, with dot rows scaled by mDotHeightRatio, until the
            // next row would pass y minus half a row; i is then the row under the finger.
            float f = y - mItemIntervalY / 2;
            int preIndex = mSelectedIndex;
            int newSelectedIndex = 0;
            if (mSubscrollIndexInfo.size() < 2) {
                return false;
            }

            float posY = mBgRect.top + mItemIntervalY / 2;
            int i = 0;
            int j, k;
            int skipLevel = mIndexSkipLevel;
            int skipDensity = mSkipDensity;

            while (mItemIntervalY / mSkipDensity + posY < f) {
                if ((i % skipLevel) == (skipLevel - 2)) {
                    posY += mItemIntervalY * mDotHeightRatio;
                } else {
                    posY += mItemIntervalY;
                }
                i++;
            }
            // Row to entry: j full groups of mIndexSkipLevel rows each hold (skipLevel - 1) +
            // skipDensity entries. With level 3 and density 2, row 4 gives j = 1, k = 1 and entry
            // 5, the F in A B . E F . I J.
            j = i / skipLevel;
            k = i % skipLevel;

            newSelectedIndex = j * ((skipDensity) + (skipLevel - 1)) + k;
            if (!(mBlockSelectingDot && (i % mIndexSkipLevel) == (mIndexSkipLevel - 1))) {
                // On a dot row, the offset inside the row is split into mSkipDensity equal slices,
                // and the slice under the finger is added to the dot's first entry.
                if ((i % mIndexSkipLevel) == (mIndexSkipLevel - 1)) { // dotting
                                                                      // item
                    float d = mItemIntervalY / 6 + posY - f;
                    d = mItemIntervalY * mDotHeightRatio - d;

                    float x = (mItemIntervalY * mDotHeightRatio) / mSkipDensity;
                    int q = (int) (d / x);

                    newSelectedIndex += q;
                }
            }

            if (newSelectedIndex >= mSubscrollIndexInfo.size()) {
                newSelectedIndex = (mSubscrollIndexInfo.size() - 1);
            } else if (newSelectedIndex < 0) {
                newSelectedIndex = 0;
            }
            mPositionChildScroll = posY;

            // With dots blocked, the selection jumps past the dot's entries and false is returned.
            if (mBlockSelectingDot && (i % mIndexSkipLevel) == (mIndexSkipLevel - 1)) {
                mSelectedIndex = newSelectedIndex + mSkipDensity;
                if (mSelectedIndex >= mSubscrollIndexInfo.size()) {
                    mSelectedIndex = mSubscrollIndexInfo.size() - 1;
                } else if (mSelectedIndex < 0) {
                    mSelectedIndex = 0;
                }
            } else {
                Log.d(TAG, "getNearest Index making mSelectedIndex ::" + mSelectedIndex);
                mSelectedIndex = newSelectedIndex;
                ret = (newSelectedIndex != preIndex);
            }

            return ret;

        }

        /**
         * Moves the selection to the entry under y during a drag or a draw and returns whether it
         * changed. At depth 0 with language blocks it reads the maps from the last drawScroll;
         * other columns use the same row walk as getNearestIndex. A hit in a fixed range returns
         * true even when the entry stays the same.
         */
        public boolean updateIndex(float y) {
            boolean ret = false;

            if (mSubscrollIndexInfo.size() < 2) {
                return false;
            }
            int preIndex = mSelectedIndex;
            float posY;
            int i = 0, j, k, newSelectedIndex;
            if (mMyDepth == 0 && !mSimpleModeForContact_HK) {

                if (mCurrentLangStartPosy == -1 || mCurrentLangEndPosy == -1) {
                    return false;
                }

                else {
                    if (y < mCurrentLangStartPosy) {
                        mSelectedIndex = (int) (y / mItemIntervalY);
                        Log.d(TAG, "language position updateIndexlies in Fixed start char range mSelectedIndex ::" + mSelectedIndex);
                        return true;
                    }

                    else if (y >= mCurrentLangEndPosy && !mSimpleModeForContact_HK) {
                        float lEndIndex = (y - mCurrentLangEndPosy) / mItemIntervalY;
                        if (lEndIndex == 0) {
                            mSelectedIndex = mIndexer.getCurrentLangEndIndex();
                        } else if (lEndIndex > 0 && lEndIndex < 1) {
                            mSelectedIndex = mIndexer.getCurrentLangEndIndex() + 1;
                        } else {
                            mSelectedIndex = mIndexer.getCurrentLangEndIndex() + (int) (lEndIndex) + 1;
                        }
                        if (mSelectedIndex >= mSubscrollIndexInfo.size()) {
                            mSelectedIndex = mSubscrollIndexInfo.size() - 1;
                        }

                        Log.d(TAG, "language position updateIndexlies in Fixed End char range mSelectedIndex ::" + mSelectedIndex);
                        return true;
                    }

                    else {
                        if (mIndexLangPositionMap == null || mIndexLangSkipMap == null || mIndexLangPositionMap.isEmpty()
                                || mIndexLangSkipMap.isEmpty()) {
                            return false;
                        }

                        // Inside the block, rows are counted in whole row heights from the first
                        // recorded baseline, so the loop ends with i = y / row height: row height
                        // 30 and y 100 give row 3.
                        posY = mIndexLangPositionMap.get(0);

                        float lCharPadd = mIndexLangPositionMap.get(0);
                        while (mItemIntervalY + posY <= y + lCharPadd) {
                            posY += mItemIntervalY;
                            i++;
                        }

                        if (i >= mIndexLangPositionMap.size()) {
                            i = mIndexLangPositionMap.size() - 1;
                        }

                        if (i >= mIndexLangSkipMap.size()) {
                            i = mIndexLangSkipMap.size() - 1;
                        }

                        // The first entry mapped to that row; a row without entries gives -1,
                        // which the clamp below turns into 0.
                        newSelectedIndex = getIndexKeyForPosition(i);

                        // On a dot row, the row is divided into one slice per entry of the dot.
                        // Example: row 3 starting at 90, holding entries 6 and 7, with row height
                        // 30. y 100 selects entry 6, and y 110 selects entry 7.
                        if (mDotShownPos.contains(i)) {
                            posY = posY - lCharPadd;
                            float lDiffPosYValue = y - posY;
                            float lEachDotCharHeight = mItemIntervalY / getCountOfSameIndexValue(i);
                            int lAddIndexValue = (int) (lDiffPosYValue / lEachDotCharHeight);
                            newSelectedIndex += lAddIndexValue;
                        }
                    }
                }

            } else {
                // Same row walk and row-to-entry mapping as getNearestIndex, except that the dot
                // offset is measured from one row height divided by mSkipDensity.
                float f = y - mItemIntervalY / 2;
                posY = mBgRect.top + mItemIntervalY / 2;
                i = 0;
                int skipLevel = mIndexSkipLevel;
                int skipDensity = mSkipDensity;

                while (mItemIntervalY / mSkipDensity + posY < f) {
                    if ((i % skipLevel) == (skipLevel - 2)) {
                        posY += mItemIntervalY * mDotHeightRatio;
                    } else {
                        posY += mItemIntervalY;
                    }
                    i++;
                }

                j = i / skipLevel;
                k = i % skipLevel;

                newSelectedIndex = j * ((skipDensity) + (skipLevel - 1)) + k;
                if (!(mBlockSelectingDot && (i % mIndexSkipLevel) == (mIndexSkipLevel - 1))) {
                    if ((i % mIndexSkipLevel) == (mIndexSkipLevel - 1)) { // dotting
                                                                          // item
                        float d = mItemIntervalY / mSkipDensity + posY - f;
                        d = mItemIntervalY * mDotHeightRatio - d;

                        float x = (mItemIntervalY * mDotHeightRatio) / mSkipDensity;
                        int q = (int) (d / x);

                        newSelectedIndex += q;
                    }
                }
            }

            if (newSelectedIndex >= mSubscrollIndexInfo.size()) {
                newSelectedIndex = (mSubscrollIndexInfo.size() - 1);
            } else if (newSelectedIndex < 0) {
                newSelectedIndex = 0;
            }

            // A blocked dot row leaves both the selection and mPositionChildScroll untouched.
            if (mBlockSelectingDot && (i % mIndexSkipLevel) == (mIndexSkipLevel - 1)) {
            } else {
                mSelectedIndex = newSelectedIndex;
                Log.d(TAG, "updateIndex mSelectedIndex value ::" + mSelectedIndex);
                if (newSelectedIndex != preIndex) {
                    mPositionChildScroll = posY;
                    ret = true;
                }
            }

            return ret;

        }

        /**
         * Iterates in insertion order, so for a dot row it returns the lowest entry index the row
         * holds, or -1 if no entry maps to the row.
         */
        private int getIndexKeyForPosition(int aPosition) {
            int lIndex = -1;
            Set<Integer> lkeySet = mIndexLangSkipMap.keySet();
            Iterator<Integer> keys = lkeySet.iterator();
            while (keys.hasNext()) {
                Integer lKeyValue = keys.next();
                if (mIndexLangSkipMap.get(lKeyValue) == aPosition) {
                    lIndex = lKeyValue;
                    break;
                }
            }
            return lIndex;
        }

        /**
         * Number of entries drawn on a row, at least 1, because the result divides a row height.
         */
        private int getCountOfSameIndexValue(int aPosition) {
            int lCount = 0;
            Set<Integer> lkeySet = mIndexLangSkipMap.keySet();
            Iterator<Integer> keys = lkeySet.iterator();
            while (keys.hasNext()) {
                Integer lKeyValue = keys.next();
                if (mIndexLangSkipMap.get(lKeyValue) == aPosition) {
                    ++lCount;
                }
            }
            if (lCount == 0) {
                lCount = 1;
            }
            return lCount;
        }

        /**
         * Marks the layout stale and redraws; drawScroll then recomputes the layout from the
         * view's current height.
         */
        public void onSizeChanged(int newParentHeight) {
            mScrollHeight = 0;

            Log.d(TAG, "NdepthScroll:: onSizeChanged() / awakenScrollBar() is now being called!");
            invalidate();
        }

        /**
         * Lays the column out when mScrollHeight is 0, reselects at mLastY, then paints
         * background, rows, dividers and, during a drag, the highlight band, rebuilding the row
         * maps as it goes. The language block bounds are cleared first and set during drawing, so
         * touches during this call find no block. Exceptions are caught and printed.
         */
        public void drawScroll(Canvas canvas, Drawable bgDrawable, Paint textPainter, int textColor, int textColorHighlight,
                int alpha) {
            try {
                mDrawingPhase = true;
                mCurrentLangStartPosy = -1;
                mCurrentLangEndPosy = -1;

                if (mScrollHeight == 0) {
                    // Layout pass one counts every entry as a plain row at the base height. It
                    // only serves to shift the rect up when such a column would run past the view
                    // bottom, without going above mTopPadding.
                    int posY = mTopPadding;
                    int paddingBottom = 0;

                    int allowedHeight = getHeight();
                    int minHeight = mIndexInterval;
                    mItemIntervalY = minHeight;

                    Rect newBgRect = getHandleRect(mMyDepth);
                    newBgRect.top = (int) mStartPosY > posY ? (int) mStartPosY : posY;
                    if (mArrListScroll != null && mArrListScroll.size() == 1) {
                        paddingBottom = newBgRect.top + mFirstHandlePadding * 2;
                    } else if (mArrListScroll != null && mArrListScroll.size() > 1) {
                        paddingBottom = newBgRect.top + mSecondHandlePadding * 2;
                    }

                    final int lFixedChars;
                    if (mMyDepth == 0 && mIndexer != null) {
                        lFixedChars = mIndexer.getLangAlphabetArray().length - 1;
                    } else {
                        lFixedChars = 0;
                    }
                    final int length = (mSubscrollIndexInfo.size() - lFixedChars);
                    final int skipLevel = (mSubscrollIndexInfo.size() + 1 - lFixedChars);
                    int i = 0, j;
                    int itemIntervalY = mItemIntervalY;
                    int indexToShow;
                    if (mMyDepth == 0)
                        paddingBottom = lFixedChars * itemIntervalY;

                    for (indexToShow = 0; indexToShow < length; indexToShow++) {
                        if ((i % skipLevel) == (skipLevel - 1) && (indexToShow < length - 1)) {
                            paddingBottom += (itemIntervalY * mDotHeightRatio);
                            for (j = 0; j < 0; j++, indexToShow++) {
                                if (indexToShow >= length - 2) {
                                    break;
                                }
                            }
                        } else {
                            paddingBottom += itemIntervalY;
                        }
                        i++;
                    }
                    newBgRect.bottom = paddingBottom;

                    if (newBgRect.top + newBgRect.height() > allowedHeight) {
                        int lack = newBgRect.top + newBgRect.height() - allowedHeight;
                        newBgRect.bottom = allowedHeight;
                        newBgRect.top = newBgRect.top - lack;
                        if (newBgRect.top < posY) {
                            newBgRect.top = posY;
                        }
                    }

                    int handlePadding = 0;
                    if (mArrListScroll != null && mArrListScroll.size() == 1) {
                        handlePadding = mFirstHandlePadding;
                    } else if (mArrListScroll != null && mArrListScroll.size() > 1) {
                        handlePadding = mSecondHandlePadding;
                    }
                    paddingBottom = newBgRect.top;

                    // The usable height leaves out the top padding and the column padding at both
                    // ends; UpdateSkipLevel then picks the compression and row height for it.
                    mScrollHeight = allowedHeight - posY - handlePadding * 2;
                    UpdateSkipLevel();

                    // Pass two counts the rows with the chosen compression, so the bottom equals
                    // rows times row height plus two paddings. At depth 0 the count starts from
                    // the fixed entries' rows.
                    final int lIepIndexLength = mSubscrollIndexInfo.size() - lFixedChars;
                    final int lIepISkiplevel = mIndexSkipLevel;
                    final int lIepISkipDensity = mSkipDensity;
                    itemIntervalY = mItemIntervalY;
                    if (mMyDepth == 0) {
                        paddingBottom = lFixedChars * itemIntervalY;
                    }
                    i = 0;
                    for (indexToShow = 0; indexToShow < lIepIndexLength; indexToShow++) {
                        if ((i % lIepISkiplevel) == (lIepISkiplevel - 1) && (indexToShow < lIepIndexLength - 1)) {
                            paddingBottom += (itemIntervalY * mDotHeightRatio);
                            for (j = 0; j < lIepISkipDensity - 1; j++, indexToShow++) {
                                if (indexToShow >= lIepIndexLength - 2) {
                                    break;
                                }

                            }
                        } else {
                            paddingBottom += itemIntervalY;
                        }
                        i++;
                    }

                    if (mArrListScroll != null && mArrListScroll.size() == 1) {
                        newBgRect.bottom = paddingBottom + mFirstHandlePadding * 2;
                    } else if (mArrListScroll != null && mArrListScroll.size() > 1) {
                        newBgRect.bottom = paddingBottom + mSecondHandlePadding * 2;
                    }

                    mBgRect = newBgRect;

                    // The new row height changes which entry lies under mLastY, so the selection
                    // is recomputed here.
                    this.updateIndex(mLastY);

                    // A popup pending from a new sub-column is shown now that the path is final,
                    // except when the path is "#".
                    if (TwLangIndexScrollView.mCallDrawIndexTextAtOnDraw) {
                        if (!"#".equals(this.getIndexPath())) {
                            drawIndexText(this.getIndexPath());
                        }
                        mCallDrawIndexTextAtOnDraw = false;
                    }
                }

                // Runs on every draw, using the maps from the previous draw, since they are
                // rebuilt further down.
                this.updateIndex(mLastY);

                Rect tempRect = mBgRect;
                // This writes into mBgRect itself, so after a draw the first column's rect, which
                // ACTION_DOWN tests, spans the view's height below its top.
                if (mMyDepth == 0) {
                    tempRect.bottom = tempRect.top + getHeight();
                }
                // In the faded state the default background is used instead of the given one.
                if (mScrollBarOn) {
                    bgDrawable.setBounds(tempRect);
                    bgDrawable.draw(canvas);
                    textPainter.setColor(textColor);
                } else {
                    mHandleBgDrawableDefault.setBounds(tempRect);
                    mHandleBgDrawableDefault.draw(canvas);
                    textPainter.setColor(textColor);
                }

                final int textPosX = (mBgRect.left + mBgRect.right) / 2;
                int posY = 0;
                ArrayList<String> mArrScrollStr = new ArrayList<String>();

                if (mArrListScroll != null && mArrListScroll.size() == 1) {
                    posY = mBgRect.top + mFirstHandlePadding;
                } else if (mArrListScroll != null && mArrListScroll.size() > 1) {
                    posY = mBgRect.top + mSecondHandlePadding;
                }

                Paint.FontMetrics fontMtx = textPainter.getFontMetrics();

                posY = (int) (posY - fontMtx.ascent);

                final int lFixedChars;
                if (mMyDepth == 0 && mIndexer != null && mIndexer.getLangAlphabetArray().length > 1) {
                    lFixedChars = mIndexer.getLangAlphabetArray().length;
                } else {
                    lFixedChars = 0;
                }
                final int length = (mSubscrollIndexInfo.size() - lFixedChars);
                final int skipLevel = mIndexSkipLevel;
                final int skipDensity = mSkipDensity;
                int itemIntervalY = mItemIntervalY;

                int indexToShow;

                int i = 0;
                int j;

                // The first baseline sits one padding and one text ascent below the top, plus a
                // third of the gap between the row height and the text height.
                posY += (mItemIntervalY + (int) fontMtx.ascent) / 3;

                // The maps are rebuilt from scratch on each draw and list rows in the order they
                // are drawn.
                mIndexLangSkipMap.clear();
                mIndexLangPositionMap.clear();
                mDotShownPos.clear();

                int lLineNumCount = 0;
                // At depth 0 with several language alphabets, the entries before the current block
                // are drawn one per row and recorded in both maps.
                if (mMyDepth == 0 && mIndexer != null && mIndexer.getLangAlphabetArray().length > 1) {

                    if (mScrollBarOn) {
                        textPainter.setColor(mHandleTextColor);
                    } else {
                        textPainter.setColor(mHandleTextColorDimmed);
                    }

                    for (int lIndex = 0; lIndex < mIndexer.getCurrentLangStartIndex(); lIndex++) {
                        canvas.drawText(mSubscrollIndexInfo.get(lIndex).mIndexString, textPosX, posY, textPainter);
                        mIndexLangSkipMap.put(lIndex, mArrScrollStr.size());
                        mIndexLangPositionMap.put(mArrScrollStr.size(), posY);
                        mArrScrollStr.add(mSubscrollIndexInfo.get(lIndex).mIndexString);

                        // Dividers sit at whole rows below the top padding, one per drawn row
                        // counted in lLineNumCount; on the left side they are shortened by 1 px at
                        // the left and 2 px at the right.
                        if (mHandlePosition == RIGHT_HANDLE) {
                            canvas.drawLine(mBgRect.left, itemIntervalY * lIndex + mFirstHandlePadding + mBgRect.top,
                                    mBgRect.right, itemIntervalY * lIndex + mFirstHandlePadding + mBgRect.top, textPainter);
                        } else {
                            canvas.drawLine(mBgRect.left + 1, itemIntervalY * lIndex + mFirstHandlePadding + mBgRect.top,
                                    mBgRect.right - 2, itemIntervalY * lIndex + mFirstHandlePadding + mBgRect.top, textPainter);
                        }

                        lLineNumCount++;
                        mIndexHeight = posY;
                        posY += itemIntervalY;
                    }

                }
                // Baseline after the fixed start rows; touches above it are treated as fixed start
                // entries.
                mCurrentLangStartPosy = posY;

                if (mMyDepth == 0 && mIndexer != null && mIndexer.getLangAlphabetArray().length > 1) {
                    indexToShow = mIndexer.getCurrentLangStartIndex();
                } else {
                    indexToShow = 0;
                }
                final int lLength;
                if (mMyDepth == 0 && mIndexer != null && mIndexer.getLangAlphabetArray().length > 1) {
                    lLength = mIndexer.getCurrentLangEndIndex() + 1;
                } else {
                    lLength = length;
                }
                boolean lSizeReached = false;
                // The current block, or the whole list, is drawn with the compression. Each dot is
                // recorded in mDotShownPos and mapped from every entry it stands for.
                for (i = 0; indexToShow < lLength; i++, indexToShow++) {
                    if ((i % skipLevel) == (skipLevel - 1) && (indexToShow < length - 1)) {
                        if (mScrollBarOn) {
                            textPainter.setColor(mHandleTextColor);
                        } else {
                            textPainter.setColor(mHandleTextColorDimmed);
                        }

                        canvas.drawText(".", textPosX, posY, textPainter);

                        textPainter.setColor(mHandleDividerColor);
                        if (mHandlePosition == RIGHT_HANDLE) {
                            canvas.drawLine(mBgRect.left, itemIntervalY * lLineNumCount + mFirstHandlePadding + mBgRect.top,
                                    mBgRect.right, itemIntervalY * lLineNumCount + mFirstHandlePadding + mBgRect.top, textPainter);
                        } else {
                            canvas.drawLine(mBgRect.left + 1, itemIntervalY * lLineNumCount + mFirstHandlePadding + mBgRect.top,
                                    mBgRect.right - 2, itemIntervalY * lLineNumCount + mFirstHandlePadding + mBgRect.top, textPainter);
                        }

                        lLineNumCount++;
                        mIndexHeight = posY;
                        mIndexLangPositionMap.put(mArrScrollStr.size(), posY);
                        posY += itemIntervalY;

                        // The dot covers this entry and up to mSkipDensity - 1 following ones; the
                        // break stops the dot from growing once it reaches the entry two before
                        // the end.
                        for (j = 0; j < skipDensity - 1; j++, indexToShow++) {
                            if (indexToShow >= length - 2) {
                                break;
                            }
                            mIndexLangSkipMap.put(indexToShow, mArrScrollStr.size());
                        }
                        mIndexLangSkipMap.put(indexToShow, mArrScrollStr.size());
                        mDotShownPos.add(mArrScrollStr.size());
                        mArrScrollStr.add(".");
                    } else {
                        if (mScrollBarOn) {
                            textPainter.setColor(mHandleTextColor);
                        } else {
                            textPainter.setColor(mHandleTextColorDimmed);
                        }

                        // Keeps the index inside the list; after drawing the last entry the loop
                        // ends.
                        if (indexToShow >= mSubscrollIndexInfo.size()) {
                            indexToShow = mSubscrollIndexInfo.size() - 1;
                            lSizeReached = true;
                        }

                        // A sub-column with a single entry lifts its text by a fifth of a row.
                        if (mMyDepth > 0)
                            if (mSubscrollIndexInfo.size() == 1)
                                posY = posY - (mItemIntervalY / 5);

                        canvas.drawText(mSubscrollIndexInfo.get(indexToShow).mIndexString, textPosX, posY, textPainter);
                        if (mMyDepth == 0 && !mSimpleModeForContact_HK)
                            this.updateIndex(posY);
                        textPainter.setColor(mHandleDividerColor);
                        if (mSubscrollIndexInfo.size() > 1) {
                            if (mHandlePosition == RIGHT_HANDLE) {
                                canvas.drawLine(mBgRect.left, itemIntervalY * lLineNumCount + mFirstHandlePadding + mBgRect.top,
                                        mBgRect.right, itemIntervalY * lLineNumCount + mFirstHandlePadding + mBgRect.top, textPainter);
                            } else {
                                canvas.drawLine(mBgRect.left + 1, itemIntervalY * lLineNumCount + mFirstHandlePadding + mBgRect.top,
                                        mBgRect.right - 2, itemIntervalY * lLineNumCount + mFirstHandlePadding + mBgRect.top, textPainter);
                            }
                            lLineNumCount++;
                        }
                        mIndexHeight = posY;
                        mIndexLangSkipMap.put(indexToShow, mArrScrollStr.size());
                        mIndexLangPositionMap.put(mArrScrollStr.size(), posY);
                        mArrScrollStr.add(mSubscrollIndexInfo.get(indexToShow).mIndexString);
                        posY += itemIntervalY;
                        if (lSizeReached) {
                            break;
                        }
                    }

                }

                // Baseline after the current block; touches at or below it map to fixed end
                // entries.
                mCurrentLangEndPosy = posY;

                // Entries after the current block are drawn one row each, with dividers, and
                // recorded in both maps.
                if (mMyDepth == 0 && mIndexer != null && mIndexer.getLangAlphabetArray().length > 1) {
                    for (int lIndex = mIndexer.getCurrentLangEndIndex() + 1; lIndex < mSubscrollIndexInfo.size(); lIndex++) {
                        if (mScrollBarOn) {
                            textPainter.setColor(mHandleTextColor);
                        } else {
                            textPainter.setColor(mHandleTextColorDimmed);
                        }
                        canvas.drawText(mSubscrollIndexInfo.get(lIndex).mIndexString, textPosX, posY, textPainter);
                        mIndexLangSkipMap.put(lIndex, mArrScrollStr.size());
                        mIndexLangPositionMap.put(mArrScrollStr.size(), posY);
                        mArrScrollStr.add(mSubscrollIndexInfo.get(lIndex).mIndexString);
                        textPainter.setColor(mHandleDividerColor);
                        if (mHandlePosition == RIGHT_HANDLE) {
                            canvas.drawLine(mBgRect.left, itemIntervalY * lLineNumCount + mFirstHandlePadding + mBgRect.top,
                                    mBgRect.right, itemIntervalY * lLineNumCount + mFirstHandlePadding + mBgRect.top, textPainter);
                        } else {
                            canvas.drawLine(mBgRect.left + 1, itemIntervalY * lLineNumCount + mFirstHandlePadding + mBgRect.top,
                                    mBgRect.right - 2, itemIntervalY * lLineNumCount + mFirstHandlePadding + mBgRect.top, textPainter);
                        }
                        lLineNumCount++;
                        mIndexHeight = posY;
                        posY += itemIntervalY;
                    }
                }

                // During a drag the highlight goes on the row of the selected entry, found through
                // mIndexLangSkipMap. An unmapped selection uses row 0, and a row outside the drawn
                // rows ends the draw here.
                if (mIsScroll) {
                    textPainter.setColor(textColorHighlight);
                    posY = 0;

                    if (mArrListScroll != null && mArrListScroll.size() == 1) {
                        posY = mBgRect.top + mFirstHandlePadding;
                    } else if (mArrListScroll != null && mArrListScroll.size() > 1) {
                        posY = mBgRect.top + mSecondHandlePadding;
                    }

                    /* draw scroll */
                    fontMtx = textPainter.getFontMetrics();
                    posY = (int) (posY - fontMtx.ascent);

                    posY += (mItemIntervalY + (int) fontMtx.ascent) / 3;

                    int mSelectedIndexInfn = mSelectedIndex;
                    int mIndexSkipLevetInfn = mIndexSkipLevel;
                    int mSkipDensityInfn = mSkipDensity;

                    if (mSelectedIndex != -1 && mIndexLangSkipMap != null && mIndexLangSkipMap.get(mSelectedIndex) != null) {
                        int mItemIntervalYInfn = mItemIntervalY;
                        // Example: row height 30 with the selected entry on row 5 puts the
                        // highlight baseline 150 px below the first baseline.
                        posY += mIndexLangSkipMap.get(mSelectedIndex) * mItemIntervalYInfn;
                    }
                    Rect bgPadding = new Rect();
                    mHandleBgScrollDrawable.getPadding(bgPadding);
                    int selectScrollInfn = 0;

                    if (mSelectedIndex != -1 && mIndexLangSkipMap != null && mIndexLangSkipMap.get(mSelectedIndex) != null) {
                        selectScrollInfn = mIndexLangSkipMap.get(mSelectedIndex);
                    }

                    if (selectScrollInfn < 0 || selectScrollInfn > mArrScrollStr.size() - 1) {
                        mDrawingPhase = false;
                        return;
                    }

                    // The band reaches one row above and one row below the selected baseline,
                    // shifted up by half the text ascent.
                    int scrollHandlerTop = (int) (fontMtx.ascent / 2) + posY - mItemIntervalY;
                    int scrollHandlerBottom = (int) (fontMtx.ascent / 2) + posY + mItemIntervalY;

                    // With only the first column open, the band is clipped and drawn, the
                    // neighbouring rows are dimmed, and the selected row gets the pressed color.
                    // Its x, y, string and row are saved for the draws made while sub-columns are
                    // open.
                    if (mArrListScroll.size() == 1) { // first depth
                        float textPosY;
                        textPosY = posY;
                        int count;

                        canvas.save();
                        count = canvas.save();
                        canvas.clipRect(mBgRect.left, scrollHandlerTop, mBgRect.right, scrollHandlerBottom);

                        mHandleBgScrollDrawable.setBounds(mBgRect.left, scrollHandlerTop, mBgRect.right, scrollHandlerBottom);
                        mHandleBgScrollDrawable.draw(canvas);

                        textPosY = posY;
                        if (selectScrollInfn >= 1) {
                            textPosY -= mItemIntervalY;
                            textPainter.setColor(mHandleTextColorDimmed);
                            canvas.drawText(mArrScrollStr.get(selectScrollInfn - 1), textPosX,
                                    mIndexLangPositionMap.get(selectScrollInfn - 1), textPainter);

                            if (mArrScrollStr.get(selectScrollInfn - 1) == ".") {
                                textPosY += mItemIntervalY * (1 - mDotHeightRatio);
                            }
                        }

                        textPosY = posY;
                        mSelectedPosX = textPosX;
                        mSelectedPosY = textPosY;
                        mSelectedString = mArrScrollStr.get(selectScrollInfn);
                        mSelectedIndexFirstDepth = selectScrollInfn;
                        if (mArrScrollStr.get(selectScrollInfn) == ".") {
                            textPosY -= mItemIntervalY * (1 - mDotHeightRatio);
                        }
                        textPainter.setColor(mHandleTextColorPressed);
                        canvas.drawText(mArrScrollStr.get(selectScrollInfn), textPosX,
                                mIndexLangPositionMap.get(selectScrollInfn), textPainter);

                        if (mArrScrollStr.size() - 1 >= selectScrollInfn + 1) {
                            textPosY += mItemIntervalY;
                            if (mArrScrollStr.get(selectScrollInfn + 1) == ".") {
                                textPosY -= mItemIntervalY * (1 - mDotHeightRatio);
                            }
                            textPainter.setColor(mHandleTextColorDimmed);
                            canvas.drawText(mArrScrollStr.get(selectScrollInfn + 1), textPosX,
                                    mIndexLangPositionMap.get(selectScrollInfn + 1), textPainter);

                            textPainter.setShader(null);
                        }

                        canvas.restoreToCount(count);
                        canvas.restore();

                    }

                    else if (mMyDepth == 0) {
                        // The first column under open sub-columns redraws the saved selection and
                        // its neighbours dimmed, drawing the band drawable with the bounds it last
                        // received.
                        float textPosY;
                        textPainter.setColor(mHandleTextColorDimmed);
                        mHandleBgScrollDrawable.draw(canvas);
                        textPosY = mSelectedPosY;
                        if (mSelectedIndexFirstDepth >= 1) {
                            textPosY -= mItemIntervalY;
                            canvas.drawText(mArrScrollStr.get(mSelectedIndexFirstDepth - 1), textPosX,
                                    mIndexLangPositionMap.get(mSelectedIndexFirstDepth - 1), textPainter);
                            if (mArrScrollStr.get(mSelectedIndexFirstDepth - 1) == ".") {
                                textPosY += mItemIntervalY * (1 - mDotHeightRatio);
                            }

                        }
                        textPosY = mSelectedPosY;

                        if (mArrScrollStr.get(mSelectedIndexFirstDepth) == ".") {
                            textPosY -= mItemIntervalY * (1 - mDotHeightRatio);
                        }

                        if (mSelectedString != null) {
                            canvas.drawText(mSelectedString, textPosX,
                                    mIndexLangPositionMap.get(mSelectedIndexFirstDepth), textPainter);
                        }
                        if (mArrScrollStr.size() - 1 >= mSelectedIndexFirstDepth + 1) {
                            textPosY += mItemIntervalY;
                            if (mArrScrollStr.get(mSelectedIndexFirstDepth + 1) == ".") {
                                textPosY -= mItemIntervalY * (1 - mDotHeightRatio);
                            }
                            canvas.drawText(mArrScrollStr.get(mSelectedIndexFirstDepth + 1), textPosX,
                                    mIndexLangPositionMap.get(mSelectedIndexFirstDepth + 1), textPainter);

                        }

                    } else if (mMyDepth == mArrListScroll.size() - 1) { // last
                                                                        // depth
                        float textPosY;

                        textPosY = posY;

                        if (mArrScrollStr.get(selectScrollInfn) == ".") {
                            textPosY -= mItemIntervalY * (1 - mDotHeightRatio);
                        }

                        // The deepest column draws only its selected row, in the second-depth
                        // pressed color. Columns between the first and the last get no highlight.
                        textPainter.setColor(mHandleSecondDepthTextColorPressed);
                        canvas.drawText(mArrScrollStr.get(selectScrollInfn), textPosX,
                                mIndexLangPositionMap.get(selectScrollInfn), textPainter);
                    }
                }

                mDrawingPhase = false;

            } catch (Exception e) {
                e.printStackTrace();
            }

        } /* draw Scroll */

        public ArrayList<IndexInfo> getScrollInfo() {
            return mSubscrollIndexInfo;
        }

    }

    /**
     * Re-registers the observer that onDetachedFromWindow removed and returns the bar to its shown
     * state.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if ((mIndexer != null) && !mRegisteredDataSetObserver) {
            mIndexer.registerDataSetObserver(mIndexerObserver);
            mRegisteredDataSetObserver = true;
        }

        if (!mScrollBarOn) {
            mScrollBarOn = true;
        }
    }

    /**
     * Ends any drag and collapses to depth 0 before saving, without notifying the listener. Only
     * the superclass state is saved, so the selection is not restored.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        if (mIsScroll) {
            mIsScroll = false;
            resetScrollDepth(false);
            mIndexTextView.setVisibility(View.INVISIBLE);
        }

        return superState;
    }

    /**
     * Slides the target's y from an offset back to 0 in 300 ms. When moving to a later language it
     * starts below, otherwise above: view height 800, row height 30 and current language 1 give
     * 770 or -770. mAnimEnd is false from start to end, and the end callback removes the
     * listeners.
     */
    private void startAnimation(Object target, int currentLang, int newLang, float y) {
        ObjectAnimator mAnimUp = ObjectAnimator.ofFloat(target, "y",
                new float[] { getHeight() - currentLang * mAnimationStartIndex, 0 });
        ObjectAnimator mAnimDown = ObjectAnimator.ofFloat(target, "y", new float[] { currentLang * mAnimationStartIndex - getHeight(),
                0 });

        final AnimatorSet animSet = new AnimatorSet();

        if (currentLang < newLang) {
            Log.e("currentLang" + currentLang + "--newLang--" + newLang + "y--" + y, "animUp");
            animSet.play(mAnimUp);
        } else {
            Log.e("currentLang" + currentLang + "--newLang--" + newLang + "y--" + y, "animDown");
            animSet.play(mAnimDown);
        }

        animSet.setDuration(300);
        animSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animSet.removeAllListeners();
                animSet.cancel();
                mAnimEnd = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

                mAnimEnd = false;
            }
        });

        animSet.start();
    }

    /**
     * OnIndexSelectedListener : set this if you want to see index's change.
     */
    public interface OnIndexSelectedListener {
        /**
         * Receives the selected entry's position: a list position from the indexer, the array
         * index in simple mode, or a negated value in favorite mode.
         */
        public void onIndexSelected(int position);
    }

    /**
     * IndexerObserver
     */
    class IndexerObserver extends DataSetObserver {
        /**
         * Every change or invalidation marks the data invalid and reposts a rebuild 200 ms later,
         * so a burst of changes rebuilds once, after the last one. Until the rebuild runs,
         * notifyIndexChange reports nothing.
         */
        private final long INDEX_UPDATE_DELAY = 200;
        boolean mDataInvalid = false;
        /**
         * Rebuilds the column stack from the indexer, which drops the selection, then marks the
         * data valid again. removeCallbacks and postDelayed here are the outer view's methods.
         */
        Runnable mUpdateIndex = new Runnable() {
            public void run() {
                resetScrollDepth(true);
                mDataInvalid = false;
            }
        };

        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChange();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            notifyDataSetChange();
        }

        public boolean hasIndexerDataValid() {
            return !mDataInvalid;
        }

        private void notifyDataSetChange() {
            mDataInvalid = true;
            removeCallbacks(mUpdateIndex);
            postDelayed(mUpdateIndex, INDEX_UPDATE_DELAY);
        }
    }

    /**
     * Takes effect the next time drawScroll lays a column out.
     */
    public void setTopPadding(int topPadding) {
        mTopPadding = topPadding;
    }

    public int getTopPadding() {
        return mTopPadding;
    }

    private void setIndexHandleString(String indexHandleString) {
        this.mIndexHandleString = indexHandleString;
    }

    /**
     * Last handle string recorded in _HK mode; null before any report.
     */
    public String getIndexHandleString() {
        return mIndexHandleString;
    }

    /**
     * Decides direction from the first character with a strong direction, skipping neutrals and
     * whitespace. Null or empty text, and text made only of such characters, give false. Example:
     * " A" skips the space and finds a left-to-right letter, so the result is false.
     */
    private boolean isTextRTL(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        int len = text.length();
        int i = 0;

        int c = Character.codePointAt(text, i);
        byte directionality = Character.getDirectionality(c);

        // skip codepoints till we find the first one with strong directionality
        while ((directionality == Character.DIRECTIONALITY_OTHER_NEUTRALS)
                || (directionality == Character.DIRECTIONALITY_WHITESPACE)) {
            // At the end of the text the loop stops with the last neutral directionality, which
            // the check below rejects.
            if (++i >= len)
                break; // reached end of text, can't find strong directionality

            c = Character.codePointAt(text, i);
            if (Character.DIRECTIONALITY_OTHER_NEUTRALS != Character.getDirectionality(c)
                    && Character.DIRECTIONALITY_WHITESPACE != Character.getDirectionality(c)) {
                directionality = Character.getDirectionality(c);
            }
        }

        if ((Character.DIRECTIONALITY_RIGHT_TO_LEFT == directionality)
                || (Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC == directionality)
                || (Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING == directionality)
                || (Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE == directionality)) {
            return true;
        }

        return false;
    }
}
