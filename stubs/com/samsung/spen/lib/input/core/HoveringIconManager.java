// Stand-in for the Samsung S Pen SDK class com.samsung.spen.lib.input.core.HoveringIconManager (no
// registry serves it): only the members this project calls.
package com.samsung.spen.lib.input.core;

import android.graphics.drawable.Drawable;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Keeps the hover icon chosen for the pen: a built-in icon id, or a custom drawable registered
 * under a new id. The vendor service that would show it on screen is not part of stock Android,
 * so isServiceAvailable() is false there and SPenEventLibrary reports no hover icon support;
 * the registry itself still works. The methods declare the reflection exceptions of the vendor
 * service call, which callers catch.
 */
public class HoveringIconManager {

	private static HoveringIconManager sInstance = null;

	private final HashMap<Integer, Drawable> mCustomIcons = new HashMap<Integer, Drawable>();
	private int mNextCustomId = 100;
	private int mHoveringIcon = 1;

	private HoveringIconManager() {
	}

	public static synchronized HoveringIconManager getInstance() {
		if (sInstance == null)
			sInstance = new HoveringIconManager();
		return sInstance;
	}

	public static boolean isServiceAvailable() {
		return false;
	}

	/**
	 * Registers the drawable and makes it the current icon. Returns its id.
	 */
	public int setCustomHoveringIcon(int type, Drawable icon) throws ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		if (icon == null)
			throw new IllegalArgumentException("icon is null");
		int id = mNextCustomId++;
		mCustomIcons.put(id, icon);
		mHoveringIcon = id;
		return id;
	}

	/**
	 * Selects a built-in icon (1..19) or a registered custom id.
	 */
	public void setHoveringIcon(int type) throws ClassNotFoundException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException {
		if ((type < 1 || type > 19) && !mCustomIcons.containsKey(type))
			throw new IllegalArgumentException("unknown hovering icon " + type);
		mHoveringIcon = type;
	}

	/**
	 * Drops a custom icon; -1 drops all of them. The built-in icon 1 is used if it was current.
	 */
	public void removeCustomHoveringIcon(int id) throws ClassNotFoundException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException {
		if (id == -1)
			mCustomIcons.clear();
		else
			mCustomIcons.remove(id);
		if (mHoveringIcon > 19 && !mCustomIcons.containsKey(mHoveringIcon))
			mHoveringIcon = 1;
	}
}
