// Stand-in for the Samsung S Pen SDK class com.samsung.spen.lib.input.SPenEventLibrary (no
// registry serves it): only the members this project calls.
package com.samsung.spen.lib.input;

import android.content.Context;
import android.os.Build;

import com.samsung.spen.lib.input.core.HoveringIconManager;

public final class SPenEventLibrary {

	private SPenEventLibrary() {
	}

	/**
	 * Hover events exist from Android 4.0 (ICS, API 14).
	 */
	public static boolean isHoverListenerSupport() {
		return Build.VERSION.SDK_INT >= 14;
	}

	/**
	 * Whether the device has the vendor service that shows custom hover icons.
	 */
	public static boolean isHoverIconSupport(Context context) {
		return HoveringIconManager.isServiceAvailable();
	}
}
