/*
 * Shows a panel of tag chips laid out in wrapping rows, and sends a tapped tag's name to the
 * Handler passed in as data before closing. Row width comes from the mWidth table, picked by
 * orientation and side view state and reduced by mNoteSub. AddTag starts a new row through addLine
 * whenever the next tag would not fit. _onShow shows the panel at bottom center and queues a
 * message whose handler dismisses it and shows it again below the note list's search view, and
 * onRePosition rebuilds the body the same way.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.mgr_Database;
import com.privorio.awesomenote.ui.notelist.w_NoteList;
import com.privorio.base.b_Activity;
import com.privorio.base.b_Popup;

import java.util.ArrayList;

public class p_NoteList_Tag extends b_Popup {

	public int			mClickItem = 0;
	public LinearLayout        mSelectLayout = null;
	/**
	 * Width already used in the current row, counting each tag plus its 10 right margin. It is
	 * reset whenever a new row is started.
	 */
	private int mTextWidth=0;
	private Handler	mHandler = null;
	private Button	mButton ;
	/**
	 * Row widths, with the first row of the table for landscape and the second for portrait, and
	 * one column per side view state.
	 */
	private int[][] mWidth = {
			{540, 400, 400, 000, 000, 000}, // Landscape
			{400, 000, 000, 400, 400, 400} // Portrait
		};
	private int[][] mWidthX = {
			{130, 60, 60, 0, 0, 0}, // Landscape
			{60, 000, 000, 60, 60, 60} // Portrait
		};
	private View shadow;
	int mState = 0;
	int mNoteState = 0;
	int mNoteSub = 0;
	boolean mIsLandscape = false;



	public p_NoteList_Tag(Context context, View parent, Object data) {

		super(context, parent, false);

		mState = a_AwesomeNote.getSideViewState();
		mNoteState = a_AwesomeNote.getNoteView().getState();
		mIsLandscape = a_AwesomeNote.getMainView().isLandscape();

		// Example: landscape with side view state 0 and note view state 1 gives mNoteSub 140. Rows
		// are then 540 - 140 = 400 wide, and the shadow strip is 540 + 40 - 140 = 440 wide.
		if(mState == 0 && mNoteState == 1 && mIsLandscape)
			mNoteSub = 140;
		else
			mNoteSub = 0;

		// Handler that receives the tapped tag; tag clicks skip sending when it is null.
		mHandler =	(Handler)data;
		mBodyLayout.setPadding(20,12,20,0);
		mBodyLayout.setBackgroundColor(0xffe8effc);
		mMainLayout.setPadding(0,0,0,0);
		mMainLayout.setBackgroundColor(0xe8effc);

		shadow = new View(mContext);
		shadow.setBackgroundResource(R.drawable.bg_sh_top);


		ScrollView		scroller	= new ScrollView(mContext);

		LinearLayout layoutView = new LinearLayout(mContext);

		ViewGroup.LayoutParams tempparam = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tempparam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		tempparam.height = LinearLayout.LayoutParams.WRAP_CONTENT;

		layoutView.setLayoutParams(tempparam);
		layoutView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams)mBodyLayout.getLayoutParams();
		LP .height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mBodyLayout.setLayoutParams(LP);
		mSelectLayout = addLine(layoutView);

		AddTag(layoutView);

		scroller.addView(layoutView);
		mBodyLayout.addView(scroller) ;
		mMainLayout.addView(shadow,new ViewGroup.LayoutParams(mWidth[mIsLandscape?0:1][mState] + 40-mNoteSub,5));


	}

	private Handler	mReDrawHan	= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getMeasuredHeight();
			mMainWidth = mMainLayout.getMeasuredWidth();
			dismiss();

			try{



				// The panel is placed at the search view's screen x, with y fixed at 158 and moved
				// down 60 more when w_NoteList.mIsTodoToday is set. Any exception leaves the panel
				// dismissed.
				int[] location = new int[2];
				View anchor = a_AwesomeNote.getSideView().findViewById(R.id.w_notelist_view_search);
				anchor.getLocationOnScreen(location);
				int x = location[0];
				int y = 158; 
				if(w_NoteList.mIsTodoToday){
					y += 60;
				}

				showAtLocation(((b_Activity)mContext).getRootLayout(), Gravity.NO_GRAVITY, x, y);
			}
			catch(Exception e){
			}
		}
	}; 




	@Override
	protected void _onShow() {
		// This first show only gives the panel a place; the queued message then moves it to the
		// search view position.
		showPosition(b_Popup.POPUP_GRAVITY.BOTTOM_CENTER, 0, 0);


		mReDrawHan.sendEmptyMessage(10);
	}

	private void AddTag(LinearLayout layout){


		// The list alternates tag name and id, so even positions hold names. A null result shows
		// the no-tag text in the first row instead.
		@SuppressWarnings("unchecked")
		final ArrayList<Object>  array = 	mgr_Database.getTagListAndId(0);


		if(array==null){
			TextView text	= new TextView(mContext);

			text.setText(R.string._38_05);
			text.setTextSize(18);
			text.setGravity(Gravity.CENTER);
			mSelectLayout.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mSelectLayout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams  llp =(LinearLayout.LayoutParams)text.getLayoutParams();
			llp.topMargin = -5;
			text.setLayoutParams(llp);

		}else{

			// entries alternate between tag name and id, so step by two
			for(int i=0;i<array.size();i+=2){
				final int index = i;
				TextView text	= (TextView)mInflater.inflate(R.layout.c_textview, null);
				text.setCursorVisible(false);
				text.setPadding(10, 0, 10, 0);
				text.setMaxHeight(120);
				text.setSingleLine(true);
				text.setBackgroundResource(R.drawable.tag_item_bg);
				text.setText((String)array.get(i)); 
				// The tag is measured here, before it is attached, so its width can drive the
				// wrapping check below.
				text.measure(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
				text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mHandler!=null){
							// Sends what 0 with the tag name as obj, read from the list by the
							// captured index.
							mHandler.obtainMessage(0,(String)array.get(index)).sendToTarget();
						}

						dismiss();
					}
				});





				// A new row starts when this tag plus the used width plus 10 reaches the row
				// width. With a 400 row, 300 used and a 95 tag, 95 + 300 + 10 = 405, so a new row
				// starts and mTextWidth ends at 105.
				if((text.getMeasuredWidth()+mTextWidth+10) >= (mWidth[mIsLandscape?0:1][mState]-mNoteSub)){
					mSelectLayout = addLine(layout);
					mTextWidth = 0;
				}


				mSelectLayout.addView(text);
				LinearLayout.LayoutParams param=(LinearLayout.LayoutParams)text.getLayoutParams();

				param.rightMargin = 10;
				text.setLayoutParams(param);
				mTextWidth += (text.getMeasuredWidth() + 10);

			}



		}



	}
	/**
	 * Appends a horizontal row, 42 high and as wide as the current row width, to the given
	 * vertical layout and returns it.
	 */
	private LinearLayout addLine(LinearLayout layout) {
		LinearLayout line = new LinearLayout(mContext);

		LinearLayout.LayoutParams    param2 = new LinearLayout.LayoutParams(mWidth[mIsLandscape?0:1][mState]-mNoteSub, 42);
		param2.gravity = Gravity.CENTER_VERTICAL;
		param2.height = 42;
		param2.width = mWidth[mIsLandscape?0:1][mState]-mNoteSub;
		param2.bottomMargin = 12;
		line.setLayoutParams(param2);
		line.setOrientation(LinearLayout.HORIZONTAL);


		layout.addView(line, new ViewGroup.LayoutParams(mWidth[mIsLandscape?0:1][mState] - mNoteSub ,42));

		return line;
	}


	@Override
	public void onClick(View v) {
		// Tag taps are handled by the listeners set in AddTag; this override does nothing with the
		// view.
		v.getId();
	}

	@Override
	protected void _onUpdateData() {}

	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem) {}

	@Override
	protected void _onSelectItem(View v, int selectItem) {}

	@Override
	public void onRePosition() {
		// Rebuilds all content for the current orientation and side view state. mNoteSub is
		// recomputed the same way as at construction.
		mTextWidth=0;
		// Removing every body view and resetting mTextWidth lets AddTag start again from an empty
		// first row.
		mBodyLayout.removeAllViews();
		mState = a_AwesomeNote.getSideViewState();
		mNoteState = a_AwesomeNote.getNoteView().getState();
		mIsLandscape = a_AwesomeNote.getMainView().isLandscape();
		if(mState == 0 && mNoteState == 1 && mIsLandscape)
			mNoteSub = 140;
		else
			mNoteSub = 0;
		
		mBodyLayout.setPadding(20,12,20,0);
		mBodyLayout.setBackgroundColor(0xffe8effc);
		mMainLayout.setPadding(0,0,0,0);
		mMainLayout.setBackgroundColor(0xe8effc);


		ScrollView		scroller	= new ScrollView(mContext);

		LinearLayout layoutView = new LinearLayout(mContext);

		ViewGroup.LayoutParams tempparam = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tempparam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		tempparam.height = LinearLayout.LayoutParams.WRAP_CONTENT;

		layoutView.setLayoutParams(tempparam);
		layoutView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams)mBodyLayout.getLayoutParams();
		LP .height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mBodyLayout.setLayoutParams(LP);
		mSelectLayout = addLine(layoutView);

		AddTag(layoutView);

		scroller.addView(layoutView);
		mBodyLayout.addView(scroller) ;
		// The shadow is removed and added again so its width follows the new row width. The
		// message then repositions the panel as it does after _onShow.
		mMainLayout.removeView(shadow);
		mMainLayout.addView(shadow,new ViewGroup.LayoutParams(mWidth[mIsLandscape?0:1][mState] + 40-mNoteSub,5));
		mReDrawHan.sendEmptyMessage(0);
	}
}
