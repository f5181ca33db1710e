/*
 * Intro screen view that shows a splash image chosen by orientation, with the wider drawable in
 * landscape. _onInit inflates the layout and then calls _onUpdate, so the image is set at creation
 * and again on later updates. Clicks do nothing, and long clicks are not consumed.
 */
package com.privorio.awesomenote.ui.main;

import android.content.Context;
import android.view.View;

import com.privorio.awesomenote.R;
import com.privorio.base.b_View;

public class v_Intro extends b_View
{
	/**
	 * [Method - System]
	 */
	public v_Intro(Context context)
	{
		super(context);
	}
	
	@Override
	public void _onInit()
	{
		setView(R.layout.v_intro);
		
		_onUpdate();
	}
	
	/**
	 * [Method - Implements]
	 */
	@Override
	public void onClick(View v)
	{
	}

	@Override
	public boolean onLongClick(View v)
	{
		return false;
	}
	
	@Override
	public void _onUpdate()
	{
		findViewById(R.id.img_intro).setBackgroundResource((isLandscape())? R.drawable.splash_1280x767 : R.drawable.splash_800x1247);
	}
}
