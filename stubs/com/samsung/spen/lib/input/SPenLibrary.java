// Stand-in for the Samsung S Pen SDK class com.samsung.spen.lib.input.SPenLibrary (no registry
// serves it): only the member this project calls.
package com.samsung.spen.lib.input;

import android.view.MotionEvent;

public final class SPenLibrary {

	private SPenLibrary() {
	}

	public static SPenEvent getEvent(MotionEvent event) {
		return new SPenEvent(event);
	}
}
