// Stand-in for the Samsung S Pen SDK class com.samsung.samm.common.SObjectStroke (no registry
// serves it): one stroke drawn on an SCanvasView, with only the members this project calls.
package com.samsung.samm.common;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The points are in canvas coordinates. Style, colour and width are those the stroke was drawn
 * with (style 0 pen, 2 highlighter, 4 eraser).
 */
public class SObjectStroke extends SObject {

	private final PointF[] mPoints;
	private final int mStyle;
	private final int mColor;
	private final float mWidth;

	public SObjectStroke(PointF[] points, int style, int color, float width) {
		mPoints = points;
		mStyle = style;
		mColor = color;
		mWidth = width;
		RectF rect = new RectF();
		if (points.length > 0) {
			rect.set(points[0].x, points[0].y, points[0].x, points[0].y);
			for (PointF p : points) {
				rect.union(p.x, p.y);
			}
			rect.inset(-width / 2, -width / 2);
		}
		mRect = rect;
	}

	public int getPointNum() {
		return mPoints.length;
	}

	public PointF[] getPoints() {
		return mPoints;
	}

	public int getStyle() {
		return mStyle;
	}

	public int getColor() {
		return mColor;
	}

	public float getSize() {
		return mWidth;
	}
}
