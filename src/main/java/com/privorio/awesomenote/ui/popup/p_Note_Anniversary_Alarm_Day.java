/*
 * Shows a popup listing eight choices, 0 to 7, for the alarm value count of the note open in the
 * note view. The constructor reads the current value, resets it to 0 if it is out of range, builds
 * one row per choice and marks the current row. Choosing a row stores the new index on the note,
 * moves the check mark and highlight, turns the alarm on and asks the note view to refresh its
 * anniversary data. The popup then notifies mgr_Popup and dismisses itself. Its position depends
 * on orientation and is applied on show, then again by mReDrawHan after re-measuring.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.privorio.awesomenote.R;
import com.privorio.awesomenote.a_AwesomeNote;
import com.privorio.awesomenote.db.t_Note;
import com.privorio.base.b_Popup;

public class p_Note_Anniversary_Alarm_Day extends b_Popup
{
	/**
	 * Same object the note view holds, so the values set here are seen by the note view without
	 * copying.
	 */
	private t_Note	mNoteData;
	
	/**
	 * Kept so it can be cast to a_AwesomeNote for the orientation check when positioning.
	 */
	private Context mContext;

	// Re-measures the popup and shows it again at its position
	private	Handler mReDrawHan = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			mMainLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mMainHeight = mMainLayout.getHeight();
			mMainWidth = mMainLayout.getWidth();
			
			dismiss();
			
			// Uses the same orientation choice as _onShow, so the re-shown popup lands where the
			// first show put it.
			if(((a_AwesomeNote)mContext).isLandscape())
			{
				showPosition(POPUP_GRAVITY.LEFT_CENTER, 0, 47);
			}
			else
			{
				showPosition(POPUP_GRAVITY.BOTTOM_CENTER, 0, -17);
			}
		}
		
	};
	
	
	public p_Note_Anniversary_Alarm_Day(Context context, View parent, Object data)
	{
		super(context, parent);
		
		mParentView = parent;
		mContext = context;
		
		mMainLayout.setPadding(14, 8, 14, 14);
		
		mNoteData = a_AwesomeNote.getNoteView().mNoteData;
		mMainLayout.setBackgroundResource(R.drawable.popup_bg_arrow_none);
		setTitle(mContext.getString(R.string._22_57));

		// The body is emptied and fixed at 320 by 409; eight rows of height 50 take 400 of that
		// height.
		mBodyLayout.removeAllViews();
		LinearLayout.LayoutParams LP = (LinearLayout.LayoutParams)mBodyLayout.getLayoutParams();
		LP.height = 409;
		LP.width = 320;
		mBodyLayout.setLayoutParams(LP);
		
		// Valid values are 0 to 7, one per row; e.g. a stored 9 becomes 0 and is saved back, so
		// the mLayoutMap lookups below always find a row.
		mSelectItem = mNoteData.getAlarmvalcount();
		if(mSelectItem > 7 || mSelectItem < 0)
		{
			mSelectItem = 0;
			mNoteData.setAlarmvalcount(0);
		}
		
		mLayoutMap.clear();
		// Map keys 0 to 7 match the last argument of each row; row 0 uses its own text, and rows 1
		// to 7 insert their number into one format string.
		mLayoutMap.put(0, addItem_Line_TC(mBodyLayout, mContext.getString(R.string._38_38), false, 320, 50, 0));
		mLayoutMap.put(1, addItem_Line_TC(mBodyLayout, mContext.getString(R.string._38_39, 1), false, 320, 50, 1));
		mLayoutMap.put(2, addItem_Line_TC(mBodyLayout, mContext.getString(R.string._38_39, 2), false, 320, 50, 2));
		mLayoutMap.put(3, addItem_Line_TC(mBodyLayout, mContext.getString(R.string._38_39, 3), false, 320, 50, 3));
		mLayoutMap.put(4, addItem_Line_TC(mBodyLayout, mContext.getString(R.string._38_39, 4), false, 320, 50, 4));
		mLayoutMap.put(5, addItem_Line_TC(mBodyLayout, mContext.getString(R.string._38_39, 5), false, 320, 50, 5));
		mLayoutMap.put(6, addItem_Line_TC(mBodyLayout, mContext.getString(R.string._38_39, 6), false, 320, 50, 6));
		mLayoutMap.put(7, addItem_Line_TC(mBodyLayout, mContext.getString(R.string._38_39, 7), false, 320, 50, 7));

		// Marks the current value's row with the check and the highlighted background.
		mLayoutMap.get(mSelectItem).findViewById(R.id.item_check).setVisibility(View.VISIBLE);
		mLayoutMap.get(mSelectItem).setBackgroundResource(R.drawable.popup_cell_on);
		
		update();
	}
	
	@Override
	protected void _onShow()
	{
		if(((a_AwesomeNote)mContext).isLandscape())
		{
			showPosition(POPUP_GRAVITY.LEFT_CENTER, 0, 47);
		}
		else
		{
			showPosition(POPUP_GRAVITY.BOTTOM_CENTER, 0, -17);
		}
		
		mReDrawHan.sendEmptyMessage(0);
	}
	
	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void onRePosition()
	{
		
	}

	@Override
	protected void _onUpdateData()
	{
		
	}

	@Override
	protected void _onSelectItem2(View v, View v2, int selectItem)
	{
		
	}

	@Override
	protected void _onSelectItem(View v, int selectItem)
	{
		// The old row is cleared first while mSelectItem still holds the previous index; only then
		// is mSelectItem moved to the new one.
		mNoteData.setAlarmvalcount(selectItem);
		
		mLayoutMap.get(mSelectItem).findViewById(R.id.item_check).setVisibility(View.GONE);
		mLayoutMap.get(mSelectItem).setBackgroundResource(R.drawable.popup_cell);

		mSelectItem = mNoteData.getAlarmvalcount();

		mLayoutMap.get(mSelectItem).findViewById(R.id.item_check).setVisibility(View.VISIBLE);
		mLayoutMap.get(mSelectItem).setBackgroundResource(R.drawable.popup_cell_on);
	
		// Any choice, including row 0, turns the alarm on.
		mNoteData.setAlarm(true);
		// Lets the note view pick up the new alarm settings from the shared note object.
		a_AwesomeNote.getNoteView().setAnniversaryNoteData();

		mgr_Popup.onUpdateData();
		
		dismiss();
	}
}
