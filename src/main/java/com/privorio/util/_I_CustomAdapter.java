/*
 * Callbacks that CustomAdapter delegates to: building a row and handling a click.
 */
package com.privorio.util;

import android.view.View;
import android.widget.AdapterView;

interface _I_CustomAdapter {
	View rawItemSet(int position, View convertView);
	
	void rawItemClickInit(AdapterView<?> parent, View view, int position, long id);
}
