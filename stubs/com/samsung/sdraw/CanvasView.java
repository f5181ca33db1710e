// Stand-in for the Samsung S Pen SDK class com.samsung.sdraw.CanvasView (no registry serves it):
// a View that draws pen strokes fed to it point by point, with only the members this project
// calls (this project's HoverPointerView draws stroke previews with it, off screen).
package com.samsung.sdraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import java.util.ArrayList;

public class CanvasView extends View {

	private static final int ACTION_DOWN = 0;
	private static final int ACTION_UP = 1;

	private PenSettingInfo mPenSettingInfo = new PenSettingInfo();

	private final ArrayList<Path> mPaths = new ArrayList<Path>();
	private final ArrayList<Paint> mPaints = new ArrayList<Paint>();
	private Path mCurrentPath = null;
	private Paint mCurrentPaint = null;
	private float mLastX, mLastY;

	public CanvasView(Context context) {
		super(context);
	}

	public void setPenSettingInfo(PenSettingInfo info) {
		if (info != null)
			mPenSettingInfo = info;
	}

	/**
	 * Feeds one point: action 0 starts a stroke, 2 continues it, 1 ends it. Pressure, meta state
	 * and times are taken as given; the stroke is drawn at the pen width.
	 */
	public void drawStrokePoint(int action, int x, int y, float pressure, int metaState, long downTime,
			long eventTime) {
		if (action == ACTION_DOWN || mCurrentPath == null) {
			mCurrentPath = new Path();
			mCurrentPath.moveTo(x, y);
			// a zero-length segment, so that a stroke that never moves still shows as a dot
			mCurrentPath.lineTo(x, y);
			mCurrentPaint = createPaint();
			mPaths.add(mCurrentPath);
			mPaints.add(mCurrentPaint);
		} else {
			mCurrentPath.quadTo(mLastX, mLastY, (mLastX + x) / 2f, (mLastY + y) / 2f);
			if (action == ACTION_UP)
				mCurrentPath.lineTo(x, y);
		}
		mLastX = x;
		mLastY = y;
		if (action == ACTION_UP) {
			mCurrentPath = null;
			mCurrentPaint = null;
		}
		invalidate();
	}

	private Paint createPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(Math.max(1, mPenSettingInfo.getPenWidth()));
		if (mPenSettingInfo.getPenType() == PenSettingInfo.PEN_TYPE_ERASER)
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		else
			paint.setColor(mPenSettingInfo.getPenColor());
		return paint;
	}

	/**
	 * Removes every stroke. The flag asks for a redraw.
	 */
	public void clearAll(boolean redraw) {
		mPaths.clear();
		mPaints.clear();
		mCurrentPath = null;
		mCurrentPaint = null;
		if (redraw)
			invalidate();
	}

	/**
	 * Releases the strokes; the view can be used again afterwards.
	 */
	public void dispose() {
		clearAll(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawStrokes(canvas);
	}

	/**
	 * Draws the strokes into the given bitmap, which must be mutable.
	 */
	protected void onDraw(Bitmap bitmap) {
		drawStrokes(new Canvas(bitmap));
	}

	private void drawStrokes(Canvas canvas) {
		for (int i = 0; i < mPaths.size(); i++)
			canvas.drawPath(mPaths.get(i), mPaints.get(i));
	}
}
