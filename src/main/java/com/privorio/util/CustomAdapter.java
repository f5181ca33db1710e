/*
 * Abstract list adapter that holds a data list and hands row building and click handling to
 * subclasses through rawItemSet and rawItemClickInit. getCount and getItem read the list set by
 * setDataList, and return 0 or null instead of throwing when the list is unset or the index is out
 * of range. getView passes the recycled view to rawItemSet and falls back to an empty View built
 * from the context given to setContext. Register mOICL on the AdapterView so that clicks reach
 * rawItemClickInit.
 */
package com.privorio.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class CustomAdapter extends BaseAdapter implements _I_CustomAdapter {
	
	private Context mContext;
	private List<?> mList;
	/**
	 * Secondary list read only through getSubItem and getmSubList; it does not affect getCount.
	 */
	private List<?> mSubList;	
		
	public HashMap<Integer, View> mMapView = new HashMap<Integer, View>();
	
	public HashMap<Integer, View> mMapIdxView = new HashMap<Integer, View>();
	
	/**
	 * Exceptions thrown by the subclass handler are printed and swallowed, so a failing click does
	 * not propagate into the list view.
	 */
	public AdapterView.OnItemClickListener mOICL = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try
			{
				rawItemClickInit(parent, view, position, id);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	public void setSubDataList(List<?> list){
		this.mSubList = list;
	}
	
	public void setDataList(List<?> list)
	{
		this.mList = list;
	}
	
	public void setContext(Context c)
	{
		this.mContext = c;
	}
	
	public Context getContext()
	{
		return mContext;
	}
	
	@Override
	public int getCount() {
		int ret = 0;
		try
		{
			// If setDataList was never called, the null list throws here, the exception is
			// swallowed, and the count is 0.
			ret = this.mList.size();
		}
		catch(Exception e)
		{
			
		}
		  
		return ret;
	}

	@Override
	public Object getItem(int position) {
		Object ret = null;
		try
		{
			// An unset list or a position outside 0..size-1 yields null.
			ret = this.mList.get(position);
		}
		catch(Exception e){
			// get item error!
		}
		return ret;
	}
	
	public Object getSubItem(int position){
		Object ret = null;
		try
		{
			ret = this.mSubList.get(position);
		}
		catch(Exception e){
			// get item error!
		}
		return ret;
	}
	
	public List<?> getmSubList()
	{
		return this.mSubList;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so the id of an item changes when items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = convertView;
		try
		{
			// convertView is null when there is no recycled row, so rawItemSet must be able to
			// create a view.
			ret = rawItemSet(position, ret);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// never hand a null view back to the list
			ret = (ret==null)?new View(mContext):ret;
		}
		return ret;
	}
}
