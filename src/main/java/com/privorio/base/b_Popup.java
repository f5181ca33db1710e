/*
 * Provides an abstract pop-up window base that inflates a shared frame layout, measures it, and
 * places it on screen next to an anchor view. A constructor picks the frame layout and then calls
 * pupup_init, which records the screen size, caches the measured popup size and installs the frame
 * as the window content. Subclasses fill mBodyLayout through the addItem_* builders; every row
 * click is routed back into the abstract _onSelectItem or _onSelectItem2 hooks with an integer id.
 * showPosition turns a POPUP_GRAVITY choice plus offsets into screen coordinates from the anchor's
 * bounds and the cached size. Showing and dismissing also toggle the shared static
 * a_AwesomeNote.mPopupClickView, and dismiss cascades to a linked popup and an optional Handler.
 */
package com.privorio.base;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;

import java.util.HashMap;

/**
 * Concrete subclasses must supply onClick, because the class declares OnClickListener without
 * implementing it, plus the show, update, reposition and item-selection hooks.
 */
public abstract class b_Popup extends PopupWindow implements OnClickListener {
	
	/**
	 * Root of the inflated frame; it becomes the window's content view, and its measured size is
	 * what positioning relies on.
	 */
	protected LinearLayout mMainLayout;
	/**
	 * Container found by the popup_body id inside the frame, so any layout passed to a constructor
	 * must contain that id.
	 */
	protected LinearLayout mBodyLayout;
	protected Context mContext;
	private LinearLayout mPopupbase_layout;
	protected View mParentView;
	/**
	 * Kept for the addItem_* builders, which each inflate one row layout per call.
	 */
	protected LayoutInflater mInflater = null;
	
	private TextView mTitleView = null;
		
	/**
	 * Secondary popup closed together with this one in dismiss; it stays null unless a subclass
	 * assigns it.
	 */
	protected b_Popup mPopupOC = null;
	/**
	 * When false, showPosition makes mPopupClickView visible before showing.
	 */
	protected boolean mIsTouchable = false;
	protected boolean mIsLowPopupShowing = false;
	
	/**
	 * Returned by getItem1 and getItem2; both stay 0 unless a subclass writes them.
	 */
	protected int mSelectItem = 0;
	protected int mSelectItem2 = 0;
	/**
	 * Filled only by addItem_Line_Background, keyed by click id so a subclass can find a cell
	 * later; repeated ids overwrite earlier entries.
	 */
	protected HashMap<Integer, View> mLayoutMap = new HashMap<Integer, View>();
	
	protected RelativeLayout mTopLayout;
	
	protected LinearLayout mCancelButton;
	protected LinearLayout mDoneButton;
	protected View mCancelLine;
	
	protected int mLCDWidth = 0;		// screen width
	protected int mLCDHeight = 0;		// screen height
	/**
	 * Both sizes are refreshed only by pupup_init and setBackGround, so content added to the body
	 * afterwards is not reflected until one of them runs again.
	 */
	protected int mMainWidth = 0;		// measured popup width
	protected int mMainHeight = 0;		// measured popup height
	
	protected boolean mIsUpdate = false;
	
	/**
	 * When set, it receives an empty message with what = 0 each time dismiss runs.
	 */
	protected Handler mDismissHan = null;
	
	protected POPUP_BASE_ID mPopup_Base_id = POPUP_BASE_ID.POPUP_BASE;
	
	/**
	 * Uses the default titled frame; pupup_init must come last because it reads mMainLayout.
	 */
	public b_Popup(Context context, View parent) {
		super(context);
		mInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMainLayout = (LinearLayout)mInflater.inflate(R.layout.p_popupbase, null);
		mTitleView = (TextView) mMainLayout.findViewById(R.id.popup_title);
		mTopLayout = (RelativeLayout) mMainLayout.findViewById(R.id.popup_top_layout);
		pupup_init(context, parent);
	}
	
	/**
	 * The custom layout is cast to LinearLayout and searched for popup_title, popup_top_layout and
	 * popup_body, so it should provide those ids.
	 */
	public b_Popup(Context context, View parent, int aResId) {
		super(context);
		mInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMainLayout = (LinearLayout)mInflater.inflate(aResId, null);
		mTitleView = (TextView) mMainLayout.findViewById(R.id.popup_title);
		mTopLayout = (RelativeLayout) mMainLayout.findViewById(R.id.popup_top_layout);
		pupup_init(context, parent);
	}
	
	/**
	 * The sub variant adds cancel and done buttons plus a divider; with POPUP_BASE those three
	 * fields stay null.
	 */
	public b_Popup(Context context, View parent, POPUP_BASE_ID popupbase_id) {
		super(context);
		mInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		
		mPopup_Base_id = popupbase_id;
		switch(mPopup_Base_id){
		case POPUP_BASE:
			mMainLayout = (LinearLayout)mInflater.inflate(R.layout.p_popupbase, null);
			break;
		case POPUP_BASE_SUB:
			mMainLayout = (LinearLayout)mInflater.inflate(R.layout.p_popupbase_sub, null);
			
			mCancelButton = (LinearLayout) mMainLayout.findViewById(R.id.btn_cancel);
			mDoneButton = (LinearLayout) mMainLayout.findViewById(R.id.btn_done);
			mCancelLine = mMainLayout.findViewById(R.id.btn_cancel_line);
			break;
		}
		
		mTitleView = (TextView) mMainLayout.findViewById(R.id.popup_title);
		mTopLayout = (RelativeLayout) mMainLayout.findViewById(R.id.popup_top_layout);
		pupup_init(context, parent);
	}
	
	/**
	 * With isTitle false, mTitleView and mTopLayout stay null, so setTitle needs the titled
	 * layout.
	 */
	public b_Popup(Context context, View parent, boolean isTitle){
		super(context);
		mInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		
		if(isTitle == false){
			mMainLayout = (LinearLayout)mInflater.inflate(R.layout.p_popupbase_notitle, null);
		}
		else{
			mMainLayout = (LinearLayout)mInflater.inflate(R.layout.p_popupbase, null);
			mTitleView = (TextView) mMainLayout.findViewById(R.id.popup_title);	
			mTopLayout = (RelativeLayout) mMainLayout.findViewById(R.id.popup_top_layout);
		}
			
		pupup_init(context, parent);
	}
	
	public void setUpdate(boolean isUpdate){
		mIsUpdate = isUpdate;
	}
	
	/**
	 * Captures the anchor and the display size, then configures the window and measures the frame.
	 * The empty BitmapDrawable background is set before outside touches are enabled, the usual
	 * order that lets a PopupWindow close on an outside tap. setOutsideTouchable(true) here runs
	 * this class's override, so the popup becomes focusable and mPopupClickView is hidden at
	 * construction.
	 */
	public void pupup_init(Context context, View parent) {
		mContext = context;
		mParentView = parent;
		
		// Display size comes from the deprecated getDefaultDisplay width and height, recorded once
		// at construction and not refreshed on rotation.
		WindowManager aWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		mLCDWidth = aWindowManager.getDefaultDisplay().getWidth();
		mLCDHeight = aWindowManager.getDefaultDisplay().getHeight();
		
		mBodyLayout = (LinearLayout)mMainLayout.findViewById(R.id.popup_body);
		setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setContentView(mMainLayout);
		
		// The measured size is cached so showPosition can offset the popup before it is drawn.
		mMainLayout.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mMainHeight = mMainLayout.getMeasuredHeight();
		mMainWidth = mMainLayout.getMeasuredWidth();
	}
	
	/**
	 * Keeps focusability equal to outside-touchability, and shows mPopupClickView only when
	 * outside touches are off, so something still catches taps around a non-dismissable popup.
	 */
	@Override
	public void setOutsideTouchable(boolean touchable) {
		setFocusable(touchable);
		if (a_AwesomeNote.mPopupClickView != null) {
			a_AwesomeNote.mPopupClickView.setVisibility(touchable ? View.GONE
					: View.VISIBLE);
		}
		super.setOutsideTouchable(touchable);
	}
	
	/**
	 * Hides the shared click view, closes the linked popup, notifies the handler, then closes the
	 * window itself. Each of the two middle steps sits in its own try block, so a failure there,
	 * including a null mPopupOC, is swallowed and super.dismiss still runs.
	 */
	@Override
	public void dismiss() {
		if (a_AwesomeNote.mPopupClickView != null) {
			a_AwesomeNote.mPopupClickView.setVisibility(View.GONE);
		}
		
		try{
			if(mPopupOC.getParentView() != null){
				mPopupOC.dismiss();
			}
		}catch(Exception e){}
		
		try{
			if(mDismissHan != null){
				// mDismissHan is declared as Handler, so this check only repeats the null test.
				if(mDismissHan instanceof Handler){
					mDismissHan.sendEmptyMessage(0);
				}
			}
		}catch(Exception e){}
		
		super.dismiss();
	}
	
	public void setIsTouchable(boolean isTouchable) {
		mIsTouchable = isTouchable;
	}
	
	/**
	 * Looks the id up in the current content view and routes its clicks to this popup's own
	 * onClick; it must run after setContentView.
	 */
	protected void setOnClickListner(int resId)
	{
		View aItem = getContentView().findViewById(resId);
		aItem.setOnClickListener(this);
	}

	protected void setBackButtonVisibility(boolean visibility) {
	}

	/**
	 * Requires a layout that contains popup_title.
	 */
	protected void setTitle(String title) {
		mTitleView.setText(title);
	}

	/**
	 * show only forwards to _onShow, so a subclass decides the actual placement, typically through
	 * showPosition.
	 */
	protected abstract void _onShow();				// called from show()
	protected abstract void _onUpdateData();		// called from onUpdate()

	public void onResume() {}

	/**
	 * onUpdate only forwards to _onUpdateData.
	 */
	public void onUpdate() {
		_onUpdateData();
	}

	public void ShowLowPopupShow(){};
	public boolean getIsLowPopupShowing(){
		return mIsLowPopupShowing;
	};

	public void setParentView(View parent){
		mParentView = parent;
	}
	
	public void show() {
		_onShow();
	}
	public abstract void onRePosition();

	/**
	 * Computes a top-left screen position from the anchor rectangle and shows the popup there.
	 * Offsets are added before the popup size is subtracted, so a positive aYOffset always moves
	 * the popup down whatever the gravity.
	 */
	public void showPosition(POPUP_GRAVITY aGravity, int aXOffSet, int aYOffset) {
		// Because this branch runs only when mIsTouchable is false, the ternary below always
		// resolves to VISIBLE.
		if (!mIsTouchable) {
			if (a_AwesomeNote.mPopupClickView != null) {
				a_AwesomeNote.mPopupClickView.setVisibility(mIsTouchable ? View.GONE : View.VISIBLE);
			}
		}
		
		int x = aXOffSet;
		int y = aYOffset;
		
		int[] mLocBase = new int[2];
		// Anchor coordinates come from getLocationOnScreen, so x and y below are absolute screen
		// positions.
		mParentView.getLocationOnScreen(mLocBase);
		
		// Remeasuring with EXACTLY specs of the current width and height makes the measured size
		// equal the laid-out size, so the rectangle matches the anchor as drawn.
		mParentView.measure(View.MeasureSpec.makeMeasureSpec(mParentView.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(mParentView.getHeight(), View.MeasureSpec.EXACTLY));
		Rect mAnchorViewRect = new Rect(mLocBase[0], 
				mLocBase[1], 
				mLocBase[0] + mParentView.getMeasuredWidth(),
				mLocBase[1] + mParentView.getMeasuredHeight());
		
		switch (aGravity)
		{
		case TOP_LEFT:
			//Popup View의 Bottom-Left Point를 Clicked View의 Top-Left Point 기준
			x = mAnchorViewRect.left + x;
			y = mAnchorViewRect.top + y - mMainHeight;
			break;
		case TOP_RIGHT:
			//Popup View의 Bottom-Left Point를 Clicked View의 Top-Right Point 기준
			x = mAnchorViewRect.right + x;
			y = mAnchorViewRect.top + y - mMainHeight;
			break;
		case BOTTOM_LEFT:
			//Popup View의 Top-Left Point를 Clicked View의 Bottom-Left Point 기준
			x = mAnchorViewRect.left + x;
			y = mAnchorViewRect.bottom + y;
			break;
		case BOTTOM_RIGHT:
			//Popup View의 Top-Left Point를 Clicked View의 Bottom-Right Point 기준
			x = mAnchorViewRect.right + x;
			y = mAnchorViewRect.bottom + y;
			break;
		case TOP_CENTER:
			//Popup View의 Bottom-Center Point를 Clicked View의 Top-Center Point 기준
			x = mAnchorViewRect.right + x - (mMainWidth/2) - (mAnchorViewRect.width()/2);
		    y = mAnchorViewRect.top + y - mMainHeight;
		    break;
		case LEFT_CENTER:
			//Popup View의 Right-Center Point를 Clicked View의 Left-Center Point 기준
			x = mAnchorViewRect.left + x - mMainWidth;
		    // Same centring on the vertical axis: anchor top 400, bottom 460, popup height 100
		    // gives 460 - 50 - 30 = 380, spanning 380 to 480 around 430.
		    y = mAnchorViewRect.bottom + y - (mMainHeight /2) - (mAnchorViewRect.height()/2);
		    break;
		case BOTTOM_CENTER: 
			//Popup View의 Top-Center Point를 Clicked View의 Bottom-Center Point 기준
			x = mAnchorViewRect.right + x - (mMainWidth/2) - (mAnchorViewRect.width()/2);
			y = mAnchorViewRect.bottom + y;
			break;
		case RIGHT_CENTER:
			//Popup View의 Left-Center Point를 Clicked View의 Right-Center Point 기준
			x = mAnchorViewRect.right + x;
			y = mAnchorViewRect.bottom + y - (mMainHeight/2) - (mAnchorViewRect.height()/2);
			break;
		// Popup sits right of the anchor with its bottom edge aligned to the anchor's bottom edge.
		case RIGHT_BOTTOM_TOP:
			x = mAnchorViewRect.right + x;
			y = mAnchorViewRect.bottom + y - (mMainHeight);
			break;
		// Popup sits right of the anchor with its top edge aligned to the anchor's top edge.
		case RIGHT_TOP_BOTTOM:
			x = mAnchorViewRect.right + x;
			y = mAnchorViewRect.top + y;
			break;
		// Popup ends at the anchor's left edge and sits entirely above it.
		case LEFT_TOP_LEFT:
			x = mAnchorViewRect.left + x - mMainWidth;
			y = mAnchorViewRect.top + y - mMainHeight;
			break;
		// Popup starts at the anchor's left edge and sits above it.
		case LEFT_TOP_RIGHT:
			x = mAnchorViewRect.left + x;
			y = mAnchorViewRect.top + y - mMainHeight;
			break;
		// After placing the popup's right edge on the anchor's left edge, it is moved left again
		// by the anchor width; anchor left 100, width 50, popup width 80 and no offset give x =
		// 100 - 80 - 50 = -30.
		case LEFT_BOTTOM_LEFT:
			x = mAnchorViewRect.left + x - mMainWidth;
			y = mAnchorViewRect.bottom + y;
			x = x - mParentView.getWidth();
			break;
		// Right edges of popup and anchor line up, popup above the anchor.
		case RIGHT_TOP_LEFT:
			x = mAnchorViewRect.right + x - mMainWidth;
			y = mAnchorViewRect.top + y - mMainHeight;
			break;
		// Right edges line up, popup below the anchor.
		case RIGHT_BOTTOM_LEFT:
			x = mAnchorViewRect.right + x - mMainWidth;
			y = mAnchorViewRect.bottom + y;
			break;
		// Horizontal as above, but the vertical position ignores the anchor and uses only the
		// offset from the top of the screen.
		case RIGHT_BOTTOM_LEFT2:
			x = mAnchorViewRect.right + x - mMainWidth;
			y = 0 + y;
			break;
		// Popup's right edge meets the anchor's left edge, popup below the anchor.
		case RIGHT_BOTTOM_LEFT3:
			x = mAnchorViewRect.left + x - mMainWidth;
			y = mAnchorViewRect.bottom + y;
			break;
		// Popup's bottom-right corner meets the anchor's bottom-right corner, so it sits inside
		// the anchor's bounds when it is smaller.
		case PARENT_CENTER:
			x = mAnchorViewRect.right + x - mMainWidth;
			y = mAnchorViewRect.bottom + y - mMainHeight;
			break;
		// Offsets are used as absolute screen coordinates, independent of the anchor.
		case NOTELIST_GRAVITY:
			x = 0 + x;
			y = 0 + y;
			break;
		}
		
		if (mParentView != null) {
			try {
				// NO_GRAVITY makes showAtLocation treat x and y as a top-left position; the root
				// view only provides the window token.
				showAtLocation(mParentView.getRootView(), Gravity.NO_GRAVITY, x, y);
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void showUpdate(POPUP_GRAVITY aGravity, int aXOffSet, int aYOffset) {
	}
	
	/**
	 * Sets the frame background and pads the side that carries the arrow more than the others: 25
	 * instead of 13 on left or right, 24 instead of 8 at the top, 34 instead of 24 at the bottom.
	 * Values are raw pixels, not density-scaled.
	 */
	protected void setBackGround(int aDrawableId, POPUP_ARROW_GRAVITY aArrowGravity) {
		mMainLayout.setBackgroundResource(aDrawableId);
		
		switch (aArrowGravity) {
		case LEFT:
			mMainLayout.setPadding(25, 8, 13, 24);
			break;
		case RIGHT:
			mMainLayout.setPadding(13, 8, 25, 24);
			break;
		case TOP:
			mMainLayout.setPadding(13, 24, 13, 24);
			break;
		case BOTTOM:
			mMainLayout.setPadding(13, 8, 13, 34);
			break;
		}
		
		// re-measure the popup since the padding changed
		mMainLayout.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mMainHeight = mMainLayout.getMeasuredHeight();
		mMainWidth = mMainLayout.getMeasuredWidth();
	}
	
	protected abstract void _onSelectItem(View v, int what);
	protected abstract void _onSelectItem2(View v, View v1, int what);

	/**
	 * Inflates an icon-and-text item, reports clicks as click_id, and adds it to porlayout at a
	 * fixed 120 by 100 pixels.
	 */
	protected View addItem_IT_Vertical(LinearLayout porlayout, int layout_item, String text, int image_id, final int click_id)
	{
		LinearLayout item = (LinearLayout)(mInflater.inflate(layout_item, null));
		TextView aTextView = (TextView)item.findViewById(R.id.item_text);
		ImageView aIconImage = (ImageView)item.findViewById(R.id.item_image);
			
		aTextView.setText(text);
		aIconImage.setBackgroundResource(image_id);

		item.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				_onSelectItem(v, click_id);
				
			}
		});

		porlayout.addView(item, new ViewGroup.LayoutParams(120,100));
		return item;
	}
	
	/**
	 * Single row with icon, text and an optional check mark; the mark is GONE rather than
	 * INVISIBLE, so an unchecked row lays out its text as if the mark were absent.
	 */
	protected View addItem_Line_ITC(LinearLayout porlayout, String text, int image_id, boolean check, int width, int height, final int click_id)
	{
		View item = mInflater.inflate(R.layout.p_popupbase_line_itc, null);
		
		TextView aTextView = (TextView)item.findViewById(R.id.item_text);
		ImageView aIconImage = (ImageView)item.findViewById(R.id.item_image);
		ImageView aCheckImage = (ImageView)item.findViewById(R.id.item_check);
			
		aTextView.setText(text);
		aIconImage.setBackgroundResource(image_id);
		
		if(check)
			aCheckImage.setVisibility(View.VISIBLE);
		else
			aCheckImage.setVisibility(View.GONE);
		
		item.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				_onSelectItem(v, click_id);
				
			}
		});
		
		porlayout.addView(item, new ViewGroup.LayoutParams(width,height));
		
		return item;
	}
	
	/**
	 * image_id selects one of three states: positive sets the icon, -1 removes the icon view from
	 * layout, and 0 or any other negative leaves the icon as the layout defines it.
	 */
	protected View addItem_Line_ITTC(LinearLayout porlayout, int resid, String text, String text2, int image_id, int width, int height, final int click_id)
	{
		View item = mInflater.inflate(resid, null);
		
		TextView aTextView = (TextView)item.findViewById(R.id.item_text);
		TextView aTextView2 = (TextView)item.findViewById(R.id.item_text2);
		
		aTextView.setText(text);
		aTextView2.setText(text2);
		
		if(image_id > 0){
			ImageView aIconImage = (ImageView)item.findViewById(R.id.item_image);
			aIconImage.setBackgroundResource(image_id);
		}
		
		if(image_id == -1){
			ImageView aIconImage = (ImageView)item.findViewById(R.id.item_image);
			aIconImage.setVisibility(View.GONE);
		}
		
		item.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				_onSelectItem(v, click_id);
				
			}
		});
		
		porlayout.addView(item, new ViewGroup.LayoutParams(width,height));
		
		return item;
	}
	
	/**
	 * Each of the two cells reports itself plus its sibling to _onSelectItem2, so a subclass can
	 * toggle a pair; the left cell sends -1 and the right cell -2 rather than a caller id.
	 */
	protected View addItem_Line_IT_2Cell(LinearLayout porlayout, String text, int image_id, String text2, int image_id2, final int click_id)
	{
		View item = mInflater.inflate(R.layout.p_popupbase_line_it_2cell, null);
		TextView aTextView = (TextView)item.findViewById(R.id.item_text);
		TextView aTextView2 = (TextView)item.findViewById(R.id.item_text2);

		ImageView aIconImage = (ImageView)item.findViewById(R.id.item_image);
		ImageView aIconImage2 = (ImageView)item.findViewById(R.id.item_image2);
		
		aTextView.setText(text);
		aTextView2.setText(text2);

		aIconImage.setBackgroundResource(image_id);
		aIconImage2.setBackgroundResource(image_id2);

		LinearLayout layout1 = (LinearLayout) item.findViewById(R.id.item_layout1);
		LinearLayout layout2 = (LinearLayout) item.findViewById(R.id.item_layout2);

		layout1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_onSelectItem2(v, layout2, -1);
			}
		});
		
		layout2.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				_onSelectItem2(v, layout1, -2);
			}
		});

		porlayout.addView(item, new ViewGroup.LayoutParams(332,50));
		return item;
	}
	
	/**
	 * Plain text row at a fixed 332 by 50 pixels, reporting click_id.
	 */
	protected void addItem_Line_Text(LinearLayout porlayout, String text, final int click_id)
	{
		View item = mInflater.inflate(R.layout.p_popupbase_line_text, null);
		
		TextView aTextView = (TextView)item.findViewById(R.id.item_text);
		aTextView.setText(text);

		item.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				_onSelectItem(v, click_id);
				
			}
		});

		porlayout.addView(item, new ViewGroup.LayoutParams(332,50));
	}
	
	/**
	 * The two buttons report consecutive ids, click_id and click_id + 1, so callers should reserve
	 * both.
	 */
	protected void addItem_Line_BTB(LinearLayout porlayout, String text, final int click_id)
	{
		View item = mInflater.inflate(R.layout.p_popupbase_line_btb, null);
		
		Button aButton1 = (Button)item.findViewById(R.id.item_button);
		Button aButton2 = (Button)item.findViewById(R.id.item_button2);
		
		aButton1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				_onSelectItem(v, click_id);
				
			}
		});
		
		aButton2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				_onSelectItem(v, click_id + 1);
				
			}
		});

		porlayout.addView(item, new ViewGroup.LayoutParams(380,76));
	}
	
	/**
	 * Ids are negated so _onSelectItem2 can tell these cells apart from positive ids: click_id 10
	 * sends -10 for the left cell and -11 for the right.
	 */
	protected void addItem_Line_text_2cell(LinearLayout porlayout, int layout_id, String text, String text2, final int click_id)
	{
		View item = mInflater.inflate(layout_id, null);
		TextView aTextView = (TextView)item.findViewById(R.id.item_text);
		TextView aTextView2 = (TextView)item.findViewById(R.id.item_text2);
		
		aTextView.setText(text);
		aTextView2.setText(text2);

		LinearLayout layout1 = (LinearLayout) item.findViewById(R.id.item_layout1);
		LinearLayout layout2 = (LinearLayout) item.findViewById(R.id.item_layout2);

		layout1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_onSelectItem2(v, layout2, -click_id);
			}
		});
		
		layout2.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				_onSelectItem2(v, layout1, -click_id - 1);
			}
		});

		porlayout.addView(item, new ViewGroup.LayoutParams(380,ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Text with a check mark that is shown or removed by check; the row reports click_id.
	 */
	protected View addItem_Line_TC(LinearLayout porlayout, String text, boolean check, int width, int height, final int click_id)
	{
		View item = mInflater.inflate(R.layout.p_popupbase_line_tc, null);
		
		TextView aTextView = (TextView)item.findViewById(R.id.item_text);
		ImageView aIconImage = (ImageView)item.findViewById(R.id.item_check);
			
		aTextView.setText(text);
		
		if(check)
			aIconImage.setVisibility(View.VISIBLE);
		else
			aIconImage.setVisibility(View.GONE);
		
		item.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				_onSelectItem(v, click_id);
				
			}
		});
		
		porlayout.addView(item, new ViewGroup.LayoutParams(width,height));
		
		return item;
	}
	
	/**
	 * Builds a row of three image cells that report click_id, click_id + 1 and click_id + 2. All
	 * three cells are recorded in mLayoutMap, but a cell whose image id is 0 gets no image and no
	 * listener, so it is mapped yet inert. The top row is 138 pixels high and other rows 134.
	 */
	protected void addItem_Line_Background(LinearLayout porlayout, boolean isTop, int image_id1, int image_id2, int image_id3, final int click_id)
	{
		View item = mInflater.inflate(R.layout.p_popupbase_line_background, null);
		
		FrameLayout layout1 = (FrameLayout)item.findViewById(R.id.item_layout1);
		FrameLayout layout2 = (FrameLayout)item.findViewById(R.id.item_layout2);
		FrameLayout layout3 = (FrameLayout)item.findViewById(R.id.item_layout3);
			
		ImageView aButton1 = (ImageView)layout1.findViewById(R.id.item_image);
		ImageView aButton2 = (ImageView)layout2.findViewById(R.id.item_image);
		ImageView aButton3 = (ImageView)layout3.findViewById(R.id.item_image);

		mLayoutMap.put(click_id, layout1);
		mLayoutMap.put(click_id+1, layout2);
		mLayoutMap.put(click_id+2, layout3);
		
		if(image_id1 != 0){
			aButton1.setBackgroundResource(image_id1);
			
			layout1.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					_onSelectItem(v, click_id);
					
				}
			});
		}
		
		if(image_id2 != 0){
			aButton2.setBackgroundResource(image_id2);
			
			layout2.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					_onSelectItem(v, click_id + 1);
					
				}
			});
		}
		
		if(image_id3 != 0){
			aButton3.setBackgroundResource(image_id3);
			
			layout3.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					_onSelectItem(v, click_id + 2);
					
				}
			});
		}
		
		if(isTop)
			porlayout.addView(item, new ViewGroup.LayoutParams(380, 138));
		else
			porlayout.addView(item, new ViewGroup.LayoutParams(380, 134));
	}
	
	/**
	 * Two tab cells reporting click_id and click_id + 1 to _onSelectItem2, each passing the other
	 * cell as the sibling.
	 */
	protected void addItem_Line_Folder_IT_TAB(LinearLayout porlayout, int image_id1, String text1, int image_id2, String text2, int width, int height, final int click_id)
	{
		View item = mInflater.inflate(R.layout.p_popupbase_folder_line_it_tab, null);
		TextView aTextView1 = (TextView)item.findViewById(R.id.item_text1);
		TextView aTextView2 = (TextView)item.findViewById(R.id.item_text2);
		
		ImageView aIconImage1 = (ImageView)item.findViewById(R.id.item_image1);
		ImageView aIconImage2 = (ImageView)item.findViewById(R.id.item_image2);

		LinearLayout layout1 = (LinearLayout)item.findViewById(R.id.item_layout1);
		LinearLayout layout2 = (LinearLayout)item.findViewById(R.id.item_layout2);
		
		aTextView1.setText(text1);
		aTextView2.setText(text2);
		aIconImage1.setBackgroundResource(image_id1);
		aIconImage2.setBackgroundResource(image_id2);

		layout1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_onSelectItem2(v, layout2, click_id);
			}
		});
		
		layout2.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				_onSelectItem2(v, layout1, click_id + 1);
			}
		});
		
		porlayout.addView(item, new ViewGroup.LayoutParams(width,height));
	}
	
	/**
	 * Two-text row in a caller-chosen layout, which must hold item_text1 and item_text2.
	 */
	protected View addItem_Line_Folder_TT_N(LinearLayout porlayout, int layout_id, String text1, String text2, int width, int height, final int click_id)
	{
		View item = mInflater.inflate(layout_id, null);
		TextView aTextView = (TextView)item.findViewById(R.id.item_text1);
		TextView aTextView2 = (TextView)item.findViewById(R.id.item_text2);
		
		aTextView.setText(text1);
		aTextView2.setText(text2);
		
		item.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				_onSelectItem(v, click_id);
			}
		});
		
		porlayout.addView(item,  new ViewGroup.LayoutParams(width,height));
		
		return item;
	}
	
	/**
	 * item_text2 is optional in the layout; with image_id1 -1 the icon is removed and that text
	 * shown, otherwise the icon is set and the text removed.
	 */
	protected void addItem_Line_Folder_T_Image_Next(LinearLayout porlayout, int layout_id, String text1, int image_id1, int width, int height, final int click_id)
	{
		View item = mInflater.inflate(layout_id, null);
		TextView aTextView = (TextView)item.findViewById(R.id.item_text);
		
		ImageView aIconImage = (ImageView)item.findViewById(R.id.item_image);
			
		aTextView.setText(text1);
		
		if(image_id1 == -1){
			aIconImage.setVisibility(View.GONE);

			TextView aTextView2 = (TextView)item.findViewById(R.id.item_text2);
			if(aTextView2 != null){
				aTextView2.setVisibility(View.VISIBLE);
			}
		}
		else {
			aIconImage.setBackgroundResource(image_id1);
			TextView aTextView2 = (TextView)item.findViewById(R.id.item_text2);
			if(aTextView2 != null){
				aTextView2.setVisibility(View.GONE);
			}
		}
		item.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_onSelectItem(v, click_id);
			}
		});

		porlayout.addView(item, new ViewGroup.LayoutParams(width,height));
	}
	
	/**
	 * Label-only row: it gets no click listener, and a color of -1 keeps the layout's own text
	 * color.
	 */
	protected void addItem_Line_Folder_SubTitle(LinearLayout porlayout, String text1, int width, int height, final int click_id, int color)
	{
		View item = mInflater.inflate(R.layout.p_popupbase_folder_line_subtitle_t, null);
		TextView aTextView = (TextView)item.findViewById(R.id.item_text1);
		
		aTextView.setText(text1);
		
		if(color != -1)
			aTextView.setTextColor(color);
		
		porlayout.addView(item,  new ViewGroup.LayoutParams(width,height));
	}
	
	/**
	 * Builds up to four icon cells, each reporting click_id plus its index (0 to 3), and returns
	 * the cell marked by Checkitem. A Checkitem outside 0 to 3 marks nothing and the method
	 * returns null. A cell whose image id is 0 is hidden, but if it is the checked one it is still
	 * marked and returned.
	 */
	protected View addItem_Line_Folder_Icon(LinearLayout porlayout, int image_id1, int image_id2, int image_id3, int image_id4, int Checkitem, int width, int height, final int click_id)
	{
		View item = mInflater.inflate(R.layout.p_popupbase_folder_line_folder_icon, null);
		View SelectView = null;
		
		ImageView[] aIconImage = {
				(ImageView)item.findViewById(R.id.item_image1),
				(ImageView)item.findViewById(R.id.item_image2),
				(ImageView)item.findViewById(R.id.item_image3),
				(ImageView)item.findViewById(R.id.item_image4)
		};

		// The item_noicon view is shown only for this exact id.
		if(click_id == 50000)
			item.findViewById(R.id.item_noicon).setVisibility(View.VISIBLE);
		
		RelativeLayout[] aLayout = {
				(RelativeLayout)item.findViewById(R.id.item_layout1),
				(RelativeLayout)item.findViewById(R.id.item_layout2),
				(RelativeLayout)item.findViewById(R.id.item_layout3),
				(RelativeLayout)item.findViewById(R.id.item_layout4)
		};
		final int[] itemImageId = { image_id1, image_id2, image_id3, image_id4 };
		
		for(int i=0;i<4;i++)
		{
			final int index = i;
			if(Checkitem == i)
			{
				aLayout[i].findViewById(R.id.item_check).setVisibility(View.VISIBLE);
				aLayout[i].setBackgroundResource(R.drawable.popup_cell_on);
				SelectView = aLayout[i];	
			}
			
			if(itemImageId[i] != 0)
			{
				aLayout[i].setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						_onSelectItem(v, click_id + index);
					}
				});
				
				aIconImage[i].setBackgroundResource(itemImageId[i]);
			}
			else
				aLayout[i].setVisibility(View.GONE);
		}

		porlayout.addView(item, new ViewGroup.LayoutParams(width,height));
		
		return SelectView;
	}
	
	/**
	 * Returns the cell only when Checkitem is true, else null, letting the caller track which cell
	 * holds the highlight.
	 */
	protected View addItem_Line_Folder_Color(LinearLayout porlayout, int image_id1, boolean Checkitem, int width, int height, final int click_id)
	{
		View item = mInflater.inflate(R.layout.p_popupbase_folder_line_folder_color, null);
		View SelectView = null;
		
		ImageView aIconImage = (ImageView)item.findViewById(R.id.item_image);
		RelativeLayout aLayout = (RelativeLayout)item.findViewById(R.id.item_layout1);;
		
		if(Checkitem)
		{
			aLayout.findViewById(R.id.item_check).setVisibility(View.VISIBLE);
			aLayout.setBackgroundResource(R.drawable.popup_cell_on);		
			SelectView = aLayout;
		}
		
		aLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				_onSelectItem(v, click_id);
			}
		});
		aIconImage.setBackgroundResource(image_id1);
		
		porlayout.addView(item, new ViewGroup.LayoutParams(width,height));
		
		return SelectView;
	}
	
	/**
	 * The row reports click_id and its check mark is shown or removed by check.
	 */
	protected View addItem_Line_TTC(LinearLayout porlayout, int layout_id, String text, String text2, boolean check, int width, int height, final int click_id)
	{
		View item = mInflater.inflate(layout_id, null);
		TextView aTextView = (TextView)item.findViewById(R.id.item_text1);
		TextView aTextView2 = (TextView)item.findViewById(R.id.item_text2);
		
		ImageView aIconImage = (ImageView)item.findViewById(R.id.item_check);
			
		aTextView.setText(text);
		
		aTextView2.setText(text2);
		
		if(check) aIconImage.setVisibility(View.VISIBLE);
		else aIconImage.setVisibility(View.GONE);
		
		item.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				_onSelectItem(v, click_id);
				
			}
		});
		
		porlayout.addView(item, new ViewGroup.LayoutParams(width,height));
		
		return item;
	}
	
	/**
	 * Both the row and its inner button report the same click_id, so a tap on either reaches
	 * _onSelectItem; the text color is a fixed dark gray.
	 */
	protected View addItem_Line_Button(LinearLayout porlayout, int layout_id, String text, int width, int height, final int click_id)
	{
		View item = mInflater.inflate(layout_id, null);
		Button button = (Button)item.findViewById(R.id.item_button1);
		button.setText(text);
		button.setTextColor(0xFF3C3C3C);
			
		item.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				_onSelectItem(v, click_id);
				
			}
		});
		
		button.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				_onSelectItem(v, click_id);
				
			}
		});
		
		porlayout.addView(item, new ViewGroup.LayoutParams(width,height));
		
		return item;
	}
	
	/**
	 * Unlike the other overload, only the row gets a listener here and nothing is returned.
	 */
	protected void addItem_Line_Button(LinearLayout porlayout, int layout_id, String text, int textcolor, int width, int height, final int click_id)
	{
		View item = mInflater.inflate(layout_id, null);
		Button button = (Button)item.findViewById(R.id.item_button1);
		button.setText(text);
		button.setTextColor(textcolor);
			
		item.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				_onSelectItem(v, click_id);
				
			}
		});
		
		porlayout.addView(item, new ViewGroup.LayoutParams(width,height));
	}
	
	/**
	 * Returns the EditText so the caller can read what was typed; edit is only a hint, not initial
	 * text.
	 */
	protected EditText addItem_Line_Text_Edit(LinearLayout porlayout, int layout_id, String textview, String edit, int width, int height, final int click_id)
	{
		View item = mInflater.inflate(layout_id, null);
		
		TextView Text1 = (TextView)item.findViewById(R.id.item_text1);
		Text1.setText(textview);

		EditText edit1 = (EditText) item.findViewById(R.id.item_edit1);
		edit1.setHint(edit);
			
		item.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				_onSelectItem(v, click_id);
				
			}
		});
		
		porlayout.addView(item, new ViewGroup.LayoutParams(width,height));
		
		return edit1;
	}
	
	/**
	 * Follows the same image_id rule as addItem_Line_ITTC; when marker is false the next arrow is
	 * removed and the second text gets 20 pixels of right padding.
	 */
	protected void addItem_Line_ITTN(LinearLayout porlayout, int resid, String text, String text2, int image_id, boolean marker, int width, int height, final int click_id)
	{
		View item = mInflater.inflate(resid, null);
		TextView aTextView = (TextView)item.findViewById(R.id.item_text);
		TextView aTextView2 = (TextView)item.findViewById(R.id.item_text2);

		ImageView aNextImage = (ImageView)item.findViewById(R.id.item_next);
		
		aTextView.setText(text);
		
		aTextView2.setText(text2);
		
		if(image_id > 0){
			ImageView aIconImage = (ImageView)item.findViewById(R.id.item_image);
			aIconImage.setBackgroundResource(image_id);
		}
		
		if(image_id == -1){
			ImageView aIconImage = (ImageView)item.findViewById(R.id.item_image);
			aIconImage.setVisibility(View.GONE);
		}
			
		item.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				_onSelectItem(v, click_id);
				
			}
		});

		if(!marker){
			aNextImage.setVisibility(ImageView.GONE);
			aTextView2.setPadding(6, 0, 20, 0);
		}
				
		porlayout.addView(item, new ViewGroup.LayoutParams(width,height));
	}
	
	/**
	 * Both buttons report the same click_id, so _onSelectItem has to use the passed view to tell
	 * them apart.
	 */
	protected void addItem_Line_Two_Button(LinearLayout porlayout, int layout_id, String text, String text2, int width, int height, final int click_id)
	{
		View item = mInflater.inflate(layout_id, null);
		Button aTextView = (Button)item.findViewById(R.id.item_button1);
		Button aTextView2 = (Button)item.findViewById(R.id.item_button2);
		
		aTextView.setText(text);
		
		aTextView2.setText(text2);
				
		aTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				_onSelectItem(v, click_id);
				
			}
		});
		
		aTextView2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				_onSelectItem(v, click_id);
				
			}
		});
		
		porlayout.addView(item, new ViewGroup.LayoutParams(width,height));
	}
	
	public View getParentView(){
		return mParentView;
	}
	
	/**
	 * Consumes no key events; subclasses override it when they need key handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return false;
	}
	
	public int getItem1(){
		return mSelectItem;
	}
	
	public int getItem2(){
		return mSelectItem2;
	}
	
	public void setDismissHan(Handler DismissHan){
		mDismissHan = DismissHan;
	}
	
	/**
	 * Each value selects one placement case in showPosition.
	 */
	public enum POPUP_GRAVITY {
		TOP_LEFT,
		TOP_RIGHT,
		BOTTOM_LEFT,
		BOTTOM_RIGHT,
		TOP_CENTER,
		LEFT_CENTER,
		BOTTOM_CENTER,
		RIGHT_CENTER,
		RIGHT_TOP_BOTTOM,
		RIGHT_BOTTOM_TOP,
		LEFT_TOP_LEFT,
		LEFT_TOP_RIGHT,
		LEFT_BOTTOM_LEFT,
		RIGHT_TOP_LEFT,
		RIGHT_BOTTOM_LEFT,
		RIGHT_BOTTOM_LEFT2,
		RIGHT_BOTTOM_LEFT3,
		PARENT_CENTER,
		NOTELIST_GRAVITY,
	};
	
	/**
	 * Selects the padding set applied in setBackGround.
	 */
	public enum POPUP_ARROW_GRAVITY {
		LEFT,
		RIGHT,
		TOP,
		BOTTOM
	}
	
	/**
	 * Selects which frame layout the POPUP_BASE_ID constructor inflates.
	 */
	public enum POPUP_BASE_ID {
		POPUP_BASE,
		POPUP_BASE_SUB,
	}
}
