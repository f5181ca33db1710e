// Stand-in for the Samsung S Pen SDK class com.samsung.samm.common.SObject (no registry serves
// it): base of the objects on an SCanvasView page, with only the members this project calls.
package com.samsung.samm.common;

import android.graphics.RectF;

import java.util.HashMap;

/**
 * Holds the object's bounds, its rotation and a map of temporary int values that libraries attach
 * to it.
 */
public abstract class SObject {

	protected RectF mRect = null;

	protected float mRotateAngle = 0.0f;

	private final HashMap<String, Integer> mTempData = new HashMap<String, Integer>();

	public RectF getRect() {
		return mRect;
	}

	public float getRotateAngle() {
		return mRotateAngle;
	}

	/**
	 * Whether (x, y) lies inside the rectangle left/top/right/bottom, edges included.
	 */
	public boolean isPointInRect(float x, float y, float left, float top, float right, float bottom) {
		return x >= left && x <= right && y >= top && y <= bottom;
	}

	public void putTempData(String key, int value) {
		mTempData.put(key, value);
	}

	/**
	 * Returns defaultValue when nothing was stored under key.
	 */
	public int getTempIntData(String key, int defaultValue) {
		Integer value = mTempData.get(key);
		return value != null ? value : defaultValue;
	}
}
