/*
 * Builds a 186x100 view that holds a ViewPager, which pages through a drawable array chosen by
 * IMAGETYPE: C.img_diary_face or C.img_diary_weather. Each page inflates p_popupbase_diary_picker
 * and sets the image as the background of its item_center view. When a page is selected, its index
 * is stored in mItemIndex. If a handler was passed, the index is also sent as an empty message
 * whose what is that index. Only the four-argument constructor builds the pager; the
 * three-argument one just calls super.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.R;

public class p_Main_DiaryPiker extends RelativeLayout{

	private Position mStartPosition;
	private int mXPosition = 0;
	private int mYPosition = 0;
	
	private int mDownXPosition = 0;
	private int mDownYPosition = 0;
	
	private RelativeLayout mItemLayout;
	
	public int[] imageArray;
	
	private ImageView mImage;
	
	private int mItemIndex = 0;
	private ViewPager mPager;

	private ViewGroup.LayoutParams mParam;
	
	private Handler mLISHan = null;
	
	public enum IMAGETYPE{
		DIARY_WEATHER,
		DIARY_FACE
	}
	
	
	
	
	private Context mContext;
	
	/**
	 * Leaves mPager, imageArray and mContext unset, so setIndex, getCount or setCurrentInflateItem
	 * on such an instance would dereference null.
	 */
	public p_Main_DiaryPiker(Context c, IMAGETYPE image, int i){
		super(c);
		
	}
	
	public p_Main_DiaryPiker(Context c, IMAGETYPE image, int i, Handler lis){
		this(c, image, i);
		mLISHan = lis;
		mContext = c;
		mParam = new ViewGroup.LayoutParams(186, 100);
		
		setLayoutParams(mParam);
		
		mPager = new ViewPager(mContext);
		mPager.setPadding(3, 0, 3, 0);
		mPager.setOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {
					
					public void onPageSelected(int position) {
						
						mItemIndex = position;
						if(mLISHan != null)
						{
							// A listener reads the chosen index from msg.what, for example 3 for
							// the fourth image.
							mLISHan.sendEmptyMessage(position);
						}
					}
					
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
					}
					
					public void onPageScrollStateChanged(int state) {
					}
				}
		);
		mPager.setBackgroundResource(R.drawable.popup_diary_picker);
		addView(mPager, mParam.width, mParam.height);
		
		// imageArray must be set before the adapter below is attached, because getCount and
		// instantiateItem read it.
		switch(image)
		{
		case DIARY_FACE:
			imageArray = C.img_diary_face;
			break;
		case DIARY_WEATHER:
			imageArray = C.img_diary_weather;
			break;
		}
		mPager.setAdapter(new PagerAdapterClass(c));
		// Moves the pager to the initial index i and records it in mItemIndex.
		setCurrentInflateItem(i);
	}
	
	/**
	 * Wraps the index without moving the pager: with 5 images, -1 becomes 4, and 5 or 7 become 0;
	 * values in 0 to 4 are kept.
	 */
	public void setIndex(int position)
	{
		if(position < 0)
			position = imageArray.length-1;
		mItemIndex = (position >= imageArray.length) ? 0 : position;
	}
	
	public void setImage()
	{
	}
	
	public int getItemIndex()
	{
		return mItemIndex;
	}
	
	private View.OnClickListener mPagerListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			
			
		}
	};
	
	
	
	private class PagerAdapterClass extends PagerAdapter{

		private LayoutInflater mInflater;
		
		public PagerAdapterClass(Context c)
		{
			super();
			mInflater = LayoutInflater.from(c);
		}
		
		public int getCount() {
			return imageArray.length;
		}

		/**
		 * Inflates a new page each time without reuse and attaches it to the pager passed in.
		 */
		public Object instantiateItem(View pager, int position) {
			View v = mInflater.inflate(R.layout.p_popupbase_diary_picker, null);
			((ImageView)v.findViewById(R.id.item_center)).setBackgroundResource(imageArray[position]);
			((ViewPager)pager).addView(v);
			return v;
		}

		public void destroyItem(View pager, int position, Object view) {
			((ViewPager)pager).removeView((View)view);
		}

		public boolean isViewFromObject(View pager, Object obj) {
			return pager == obj;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		public Parcelable saveState() {
			// Nothing is saved, so pager state is not restored across recreation.
			return null;
		}

		public void startUpdate(View container) {
			
		}

		public void finishUpdate(View container) {
		}

		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction())
		{
		default:
			return super.onTouchEvent(event);
		}
	}
	
	
	private void setCurrentInflateItem(int position){
		mItemIndex = position;
		mPager.setCurrentItem(position);
		
	}

	
	
	
	
	
	class Position
	{
		int x;
		int y;
	}
}
