/*
 * A popup that shows every tag as a clickable chip and adds the tapped tag to the note being
 * edited. Chips are wrapped into rows 800 pixels wide inside a scroll view capped at 350 pixels
 * tall. The constructor creates the first row with addLine, and AddTag fills rows from the name/id
 * list returned by mgr_Database.getTagListAndId(0). The constructor then measures the content to
 * pick the scroll view height. mSelectLayout points at the row being filled and mTextWidth at the
 * width already used in it. Showing the popup posts to mReDrawHan, which measures the popup,
 * dismisses it and shows it again at the same bottom-centre offset.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.graphics.Color;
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
import com.privorio.base.b_Popup;

import java.util.ArrayList;

public class p_Note_Tag extends b_Popup {
	
	public int mClickItem = 0;
	/**
	 * The row that receives the next chip; AddTag replaces it with a fresh row whenever a chip
	 * would overflow.
	 */
	public LinearLayout mSelectLayout = null;
	private Button mButton;
	/**
	 * Width already used in the current row, counting each chip plus its 10-pixel right margin;
	 * reset to 0 on each new row.
	 */
	private int mTextWidth=0;
	
	public p_Note_Tag(Context context, View parentView, Object data) {
		super(context, parentView, false);
		// The alpha byte 00 makes the main background fully transparent, so only the scroll view
		// colour and the shadow strip are visible.
		mMainLayout.setBackgroundColor(Color.parseColor("#003C3C3C"));
		setClippingEnabled(false);
		View sh=new View(mContext);
		sh.setBackgroundResource(R.drawable.bg_sh_top);
		ScrollView sclView = new ScrollView(mContext);
		LinearLayout lya = new LinearLayout(mContext);
		
		ViewGroup.LayoutParams tempparam = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tempparam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		tempparam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lya.setLayoutParams( tempparam );
		lya.setOrientation(LinearLayout.VERTICAL);
		
		// The cast needs mBodyLayout to sit in a LinearLayout; wrap height lets the body grow with
		// the tag list.
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams) mBodyLayout.getLayoutParams();
		LP.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
		mBodyLayout.setLayoutParams(LP);
		
		// The first row must exist before AddTag runs, because AddTag writes into mSelectLayout,
		// even for the empty-list message.
		mSelectLayout=addLine(lya);
		AddTag(lya);
		
		sclView.addView(lya);
		sclView.setBackgroundColor(Color.parseColor("#E8EFFC"));
		sclView.setPadding(0, 12, 0, 0);
		
		LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(800,ViewGroup.LayoutParams.WRAP_CONTENT);
		lya.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Limit the tag list height; longer lists scroll
		int i=lya.getMeasuredHeight();
		if(i>350){
			mBodyLayout.addView(sclView,new ViewGroup.LayoutParams(800, 350));
		}else{
			mBodyLayout.addView(sclView,new ViewGroup.LayoutParams(800, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// A 5-pixel shadow strip is appended below the scroll view.
		mBodyLayout.addView(sh,new ViewGroup.LayoutParams(800, 5));
		
	}
	
	@Override
	protected void _onUpdateData() {
		
	}
	
	 
	@Override
	protected void _onShow() {		
		// mReDrawHan shows the popup again at this same gravity and offset.
		showPosition(POPUP_GRAVITY.BOTTOM_CENTER, 5, -7);
		mReDrawHan.sendEmptyMessage(10);
	}

	@Override
	public void onRePosition() {
	}

	@Override
	protected void _onSelectItem(View v, final int selectItem) {	
	}

	@Override
	protected void _onSelectItem2(View v, View v2, final int selectItem) {
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void AddTag(LinearLayout layout)
	{
		LinearLayout linoP;
		// The list holds tag names and ids alternately
		final ArrayList<Object> tl=mgr_Database.getTagListAndId(0);
		TextView textView2;
		linoP=layout;
		// A null list shows one centred message in the first row and no chips. An empty non-null
		// list skips the loop and adds nothing.
		if(tl==null)
		{
			textView2=new TextView(mContext);
			textView2.setText(R.string._38_05);
			
			textView2.setTextSize(18);
			textView2.setGravity(Gravity.CENTER);			
			mSelectLayout.addView(textView2, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			mSelectLayout.setGravity(Gravity.CENTER);
			
			LinearLayout.LayoutParams llp=(LinearLayout.LayoutParams) textView2.getLayoutParams();
			// The negative top margin pulls the message up by 5 pixels.
			llp.topMargin=-5;
			textView2.setLayoutParams(llp);
			
			return;
		}
		
		
		
		// Steps by two: index i is the tag name and i+1 its id.
		for(int i=0;i<tl.size();i=i+2)
		{
			// Copied into a final local so the click listener can capture it.
			final int index=i;
			textView2=(TextView) mInflater.inflate(R.layout.c_textview, null);
			textView2.setCursorVisible(false);			
			textView2.setPadding(10, 0, 10, 0);
			textView2.setMaxHeight(200);
			textView2.setSingleLine(true);
			textView2.setBackgroundResource(R.drawable.tag_item_bg);
			textView2.setText((String) tl.get(i));
			textView2.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			
			// Adds the tag name with its id zero-padded to five digits (42 becomes "00042"), marks
			// the note as needing a save, and dismisses. "%05d" needs an integer-typed id.
			textView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((a_AwesomeNote) mContext).getNoteView().getLayoutTag()
					.addItem((String) tl.get(index), String.format("%05d", tl.get(index+1)));
					((a_AwesomeNote) mContext).getNoteView().isSaveNoteData = true;
					dismiss();
				}
			});
			
			// Start a new line when the tag does not fit
			int lssd1=800;
			// Wraps when used width plus chip plus margin reaches 730 (800 minus 70). For example,
			// 650 used and an 80-pixel chip give 740, so the chip starts a new row.
			if((mTextWidth + textView2.getMeasuredWidth()+10)>=(lssd1-70)){
				mSelectLayout=addLine(linoP);
				mTextWidth=0;		
			}
			
			mSelectLayout.addView(textView2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)textView2.getLayoutParams();
			params.rightMargin=10;
			textView2.setLayoutParams(params);
			// The next chip's fit test counts this chip and its 10-pixel margin.
			mTextWidth+=textView2.getMeasuredWidth()+10;		
			
		}
	}

	/**
	 * Builds an empty horizontal row 800 wide with 30-pixel side padding and 12-pixel bottom
	 * padding, appends it to layout, and returns it so the caller can make it the current row.
	 */
	private LinearLayout addLine(LinearLayout layout){
		LinearLayout selectLayout = new LinearLayout(mContext);
		android.widget.LinearLayout.LayoutParams llp= new LinearLayout.LayoutParams(800,ViewGroup.LayoutParams.WRAP_CONTENT);
		
		llp.gravity=Gravity.CENTER_VERTICAL;
		llp.height= ViewGroup.LayoutParams.WRAP_CONTENT;
		llp.width= 800;
		llp.bottomMargin=0;
		
		selectLayout.setLayoutParams(llp);
		
		selectLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		selectLayout.setPadding(30, 0, 30, 12);
		layout.addView(selectLayout,new ViewGroup.LayoutParams(800, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		return selectLayout;
	}
	

	
	/**
	 * Measures the popup, stores its laid-out size, then dismisses it and shows it again at the
	 * same bottom-centre offset used in _onShow.
	 */
	private Handler mReDrawHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			dismiss();
			showPosition(POPUP_GRAVITY.BOTTOM_CENTER, 5, -7);
		}
	};
}
