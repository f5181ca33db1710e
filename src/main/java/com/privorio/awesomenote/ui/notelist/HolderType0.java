/*
 * Holds a fixed number of row views by position; positions outside 0 to itemCount-1 throw.
 */
package com.privorio.awesomenote.ui.notelist;

import android.view.View;

class HolderType0
{
	View view[] = null;
	
    public HolderType0(int itemCount)
    {
    	view = new View[itemCount];
    }
    
    public void setView(View v, int pos)
    {
    	view[pos] = v;
    }
    
    public View getView(int pos)
    {
    	return view[pos];
    }
}
