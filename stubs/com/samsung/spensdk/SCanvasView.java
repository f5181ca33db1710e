// Stand-in for the Samsung S Pen SDK class com.samsung.spensdk.SCanvasView (no registry serves
// it): a plain Android View that really draws, with only the members this project calls.
// - Strokes come from touch (pen, finger or the pen's eraser end) and are painted with the
//   SettingStrokeInfo last given: style 0 pen, 2 highlighter, 4 eraser (clears pixels).
// - Undo/redo history of strokes, reported through HistoryUpdateListener.onHistoryChanged.
// - Layers, bottom to top: background (setBGColor / setBGImage), the erasable image
//   (setCanvasBitmap / setClearImageBitmap) with the strokes drawn over it. Bitmaps given are
//   copied and drawn scaled to the canvas size.
// - saveSAMMFile writes a normal PNG of the composite; the layers and strokes follow after the
//   PNG's IEND chunk (decoders ignore them) so that loadSAMMFile restores editable strokes.
// - The SCanvasInitializeListener is called once, posted after the first layout with a size.
package com.samsung.spensdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.samsung.samm.common.SObject;
import com.samsung.samm.common.SObjectStroke;
import com.samsung.samm.common.SOptionSCanvas;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;
import com.samsung.spensdk.applistener.SCanvasMatrixChangeListener;
import com.samsung.spensdk.applistener.SPenTouchListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class SCanvasView extends View {

	/** Stroke styles of SettingStrokeInfo. */
	private static final int STYLE_HIGHLIGHTER = 2;
	private static final int STYLE_ERASER = 4;

	/** Ends a SAMM file: "[PNG][layers and strokes][int length of that part][MAGIC]". */
	private static final byte[] SAMM_MAGIC = { 'S', 'C', 'V', 'S', 'A', 'M', 'M', '1' };

	private static final float MIN_ZOOM = 0.25f;
	private static final float MAX_ZOOM = 5.0f;

	private int mCanvasWidth = 0;
	private int mCanvasHeight = 0;

	private int mBGColor = Color.TRANSPARENT;
	private Bitmap mBGImage = null;
	private Bitmap mBaseImage = null;
	/** The erasable layer: mBaseImage with every stroke of mStrokes drawn over it. */
	private Bitmap mDrawLayer = null;

	private final ArrayList<SObjectStroke> mStrokes = new ArrayList<SObjectStroke>();
	private final ArrayList<SObjectStroke> mRedoStrokes = new ArrayList<SObjectStroke>();

	private SettingStrokeInfo mStrokeInfo = new SettingStrokeInfo();
	private SOptionSCanvas mOption = new SOptionSCanvas();

	private SPenTouchListener mSPenTouchListener = null;
	private SCanvasInitializeListener mInitializeListener = null;
	private HistoryUpdateListener mHistoryUpdateListener = null;
	private SCanvasMatrixChangeListener mMatrixChangeListener = null;

	/** Canvas to view coordinates. */
	private final Matrix mMatrix = new Matrix();
	private final Matrix mInverse = new Matrix();
	private boolean mZoomEnable = true;
	private boolean mScrollBarVisible = true;
	private boolean mRemoveLongPressStroke = true;

	private boolean mInitPosted = false;
	/** Set when initialisation came before the listener; the listener is then called when set. */
	private boolean mInitPending = false;

	// the stroke being drawn
	private ArrayList<PointF> mCurPoints = null;
	private SettingStrokeInfo mCurInfo = null;
	private long mCurDownTime = 0;
	private float mCurMaxMove = 0;
	/** Set when a second finger or a consumed event ends the gesture; cleared by the next down. */
	private boolean mGestureIgnored = false;
	private boolean mSideButtonDown = false;

	// two-finger zoom and pan
	private boolean mPinching = false;
	private float mPinchDistance = 0;
	private float mPinchFocusX = 0;
	private float mPinchFocusY = 0;

	private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint mScrollBarPaint = new Paint();

	public SCanvasView(Context context) {
		super(context);
		setFocusable(true);
		mScrollBarPaint.setColor(0x80808080);
	}

	// ---------------------------------------------------------------- listeners

	public void setSPenTouchListener(SPenTouchListener listener) {
		mSPenTouchListener = listener;
	}

	/**
	 * If the canvas was already initialised before the listener came, it is called at once.
	 */
	public void setSCanvasInitializeListener(SCanvasInitializeListener listener) {
		mInitializeListener = listener;
		if (mInitPending && listener != null) {
			mInitPending = false;
			listener.onInitialized();
		}
	}

	public void setHistoryUpdateListener(HistoryUpdateListener listener) {
		mHistoryUpdateListener = listener;
	}

	public void setSCanvasMatrixChangeListener(SCanvasMatrixChangeListener listener) {
		mMatrixChangeListener = listener;
	}

	// ---------------------------------------------------------------- settings

	/**
	 * Keeps a copy, so the caller may change its object afterwards.
	 */
	public void setSettingViewStrokeInfo(SettingStrokeInfo info) {
		if (info == null)
			return;
		mStrokeInfo = copyOf(info);
	}

	public void setOption(SOptionSCanvas option) {
		if (option != null)
			mOption = option;
	}

	public void setRemoveLongPressStroke(boolean remove) {
		mRemoveLongPressStroke = remove;
	}

	public void setCanvasZoomEnable(boolean enable) {
		mZoomEnable = enable;
	}

	public void setScrollBarVisible(boolean visible) {
		mScrollBarVisible = visible;
		invalidate();
	}

	/**
	 * Sets the size of the drawing in canvas pixels. The layers are kept and redrawn at the new
	 * size; the same size again changes nothing.
	 */
	public void setCanvasSize(int width, int height) {
		if (width <= 0 || height <= 0)
			return;
		if (width == mCanvasWidth && height == mCanvasHeight && mDrawLayer != null)
			return;
		mCanvasWidth = width;
		mCanvasHeight = height;
		if (mDrawLayer != null)
			mDrawLayer.recycle();
		mDrawLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		rebuildDrawLayer();
		clampMatrix();
		requestLayout();
		invalidate();
	}

	// ---------------------------------------------------------------- zoom

	/**
	 * Zooms to the given scale, about the view centre when center is true, else about the top-left
	 * corner.
	 */
	public void setCanvasZoomScale(float scale, boolean center) {
		scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale));
		float current = getZoomScale();
		float px = center ? getWidth() / 2f : 0;
		float py = center ? getHeight() / 2f : 0;
		mMatrix.postScale(scale / current, scale / current, px, py);
		onMatrixUpdated(false);
		requestLayout();
	}

	public void setMatrix(Matrix matrix) {
		if (matrix == null)
			return;
		mMatrix.set(matrix);
		onMatrixUpdated(false);
		requestLayout();
	}

	private float getZoomScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Keeps the canvas on screen: a canvas wider (taller) than the view may be panned only as far as
	 * its edges; a smaller one stays at the left (top).
	 */
	private void clampMatrix() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		float contentW = mCanvasWidth * scale;
		float contentH = mCanvasHeight * scale;
		float tx = values[Matrix.MTRANS_X];
		float ty = values[Matrix.MTRANS_Y];
		tx = contentW <= getWidth() ? 0 : Math.max(getWidth() - contentW, Math.min(0, tx));
		ty = contentH <= getHeight() ? 0 : Math.max(getHeight() - contentH, Math.min(0, ty));
		values[Matrix.MTRANS_X] = tx;
		values[Matrix.MTRANS_Y] = ty;
		mMatrix.setValues(values);
		mMatrix.invert(mInverse);
	}

	private void onMatrixUpdated(boolean byScrollbar) {
		clampMatrix();
		invalidate();
		if (mMatrixChangeListener != null) {
			if (byScrollbar)
				mMatrixChangeListener.onMatrixChangedByScrollbar(new Matrix(mMatrix));
			else
				mMatrixChangeListener.onMatrixChanged(new Matrix(mMatrix));
		}
	}

	// ---------------------------------------------------------------- images

	public void setBGImage(Bitmap bitmap) {
		if (mBGImage != null)
			mBGImage.recycle();
		mBGImage = copyOf(bitmap);
		invalidate();
	}

	/**
	 * A colour under the background image; the image, if any, is kept.
	 */
	public void setBGColor(int color) {
		mBGColor = color;
		invalidate();
	}

	/**
	 * Puts a copy of the bitmap into the erasable layer, under the strokes.
	 */
	public boolean setCanvasBitmap(Bitmap bitmap) {
		if (mBaseImage != null)
			mBaseImage.recycle();
		mBaseImage = copyOf(bitmap);
		rebuildDrawLayer();
		invalidate();
		return true;
	}

	public boolean setClearImageBitmap(Bitmap bitmap) {
		return setCanvasBitmap(bitmap);
	}

	/**
	 * A new bitmap at canvas size: only the erasable layer with the strokes when onlyDrawing is
	 * true, the background under it when false.
	 */
	public Bitmap getBitmap(boolean onlyDrawing) {
		ensureCanvas();
		Bitmap result = Bitmap.createBitmap(mCanvasWidth, mCanvasHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		if (!onlyDrawing)
			drawBackground(canvas);
		canvas.drawBitmap(mDrawLayer, 0, 0, mBitmapPaint);
		return result;
	}

	// ---------------------------------------------------------------- history

	public boolean isUndoable() {
		return !mStrokes.isEmpty();
	}

	public boolean isRedoable() {
		return !mRedoStrokes.isEmpty();
	}

	public boolean undo() {
		if (mStrokes.isEmpty())
			return false;
		mRedoStrokes.add(mStrokes.remove(mStrokes.size() - 1));
		rebuildDrawLayer();
		invalidate();
		notifyHistory();
		return true;
	}

	public boolean redo() {
		if (mRedoStrokes.isEmpty())
			return false;
		SObjectStroke stroke = mRedoStrokes.remove(mRedoStrokes.size() - 1);
		mStrokes.add(stroke);
		renderStroke(new Canvas(mDrawLayer), stroke);
		invalidate();
		notifyHistory();
		return true;
	}

	/**
	 * Whether a stroke is being drawn right now.
	 */
	public boolean isDrawing() {
		return mCurPoints != null;
	}

	public int getSAMMObjectNum() {
		return mStrokes.size();
	}

	public SObject getSAMMObject(int index) {
		if (index < 0 || index >= mStrokes.size())
			return null;
		return mStrokes.get(index);
	}

	/**
	 * Erases the strokes, the erasable layer and the history; the background stays.
	 */
	public boolean clearScreen() {
		mCurPoints = null;
		mStrokes.clear();
		mRedoStrokes.clear();
		if (mBaseImage != null) {
			mBaseImage.recycle();
			mBaseImage = null;
		}
		rebuildDrawLayer();
		invalidate();
		notifyHistory();
		return true;
	}

	public boolean clearSCanvasView() {
		return clearScreen();
	}

	/**
	 * Frees the bitmaps; the view draws nothing afterwards.
	 */
	public void closeSCanvasView() {
		mCurPoints = null;
		mStrokes.clear();
		mRedoStrokes.clear();
		if (mBGImage != null)
			mBGImage.recycle();
		if (mBaseImage != null)
			mBaseImage.recycle();
		if (mDrawLayer != null)
			mDrawLayer.recycle();
		mBGImage = null;
		mBaseImage = null;
		mDrawLayer = null;
	}

	private void notifyHistory() {
		if (mHistoryUpdateListener != null)
			mHistoryUpdateListener.onHistoryChanged(isUndoable(), isRedoable());
	}

	// ---------------------------------------------------------------- SAMM files

	/**
	 * Writes the composite as a PNG and appends the layers and strokes after it.
	 */
	public boolean saveSAMMFile(String path) {
		ensureCanvas();
		Bitmap image = getBitmap(false);
		int size = mOption.mSAMMOption.getSaveImageSize();
		if (size > 0 && size != image.getWidth()) {
			// a size other than 0 is the width of the saved image
			Bitmap scaled = Bitmap.createScaledBitmap(image, size,
					Math.max(1, image.getHeight() * size / image.getWidth()), true);
			image.recycle();
			image = scaled;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			image.compress(Bitmap.CompressFormat.PNG, 100 * mOption.mSAMMOption.getContentsQuality() / 3, out);
			byte[] data = encodeSAMMData();
			DataOutputStream dout = new DataOutputStream(out);
			dout.write(data);
			dout.writeInt(data.length);
			dout.write(SAMM_MAGIC);
			dout.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			image.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Whether the file is a PNG written by saveSAMMFile.
	 */
	public static boolean isSAMMFile(String path) {
		return readSAMMData(path) != null;
	}

	/**
	 * Replaces the canvas with the file's layers and strokes. With undoable true the strokes come
	 * back as undo history; with false they are merged into the erasable layer. A plain image file
	 * is taken as the erasable layer.
	 */
	public boolean loadSAMMFile(String path, boolean undoable) {
		byte[] data = readSAMMData(path);
		if (data == null) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap == null)
				return false;
			clearScreen();
			setCanvasBitmap(bitmap);
			bitmap.recycle();
			return true;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			int width = in.readInt();
			int height = in.readInt();
			int bgColor = in.readInt();
			Bitmap bg = readBitmap(in);
			Bitmap base = readBitmap(in);
			int count = in.readInt();
			ArrayList<SObjectStroke> strokes = new ArrayList<SObjectStroke>(count);
			for (int i = 0; i < count; i++) {
				int style = in.readInt();
				int color = in.readInt();
				float strokeWidth = in.readFloat();
				int n = in.readInt();
				PointF[] points = new PointF[n];
				for (int j = 0; j < n; j++)
					points[j] = new PointF(in.readFloat(), in.readFloat());
				strokes.add(new SObjectStroke(points, style, color, strokeWidth));
			}

			mCurPoints = null;
			mStrokes.clear();
			mRedoStrokes.clear();
			mBGColor = bgColor;
			if (mBGImage != null)
				mBGImage.recycle();
			mBGImage = bg;
			if (mBaseImage != null)
				mBaseImage.recycle();
			mBaseImage = base;
			if (mDrawLayer != null)
				mDrawLayer.recycle();
			mDrawLayer = null;
			setCanvasSize(width, height);
			if (undoable) {
				mStrokes.addAll(strokes);
				rebuildDrawLayer();
			} else {
				Canvas canvas = new Canvas(mDrawLayer);
				for (SObjectStroke stroke : strokes)
					renderStroke(canvas, stroke);
				if (mBaseImage != null)
					mBaseImage.recycle();
				mBaseImage = mDrawLayer.copy(Bitmap.Config.ARGB_8888, true);
			}
			invalidate();
			notifyHistory();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private byte[] encodeSAMMData() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(mCanvasWidth);
		out.writeInt(mCanvasHeight);
		out.writeInt(mBGColor);
		writeBitmap(out, mBGImage);
		writeBitmap(out, mBaseImage);
		out.writeInt(mStrokes.size());
		for (SObjectStroke stroke : mStrokes) {
			out.writeInt(stroke.getStyle());
			out.writeInt(stroke.getColor());
			out.writeFloat(stroke.getSize());
			PointF[] points = stroke.getPoints();
			out.writeInt(points.length);
			for (PointF p : points) {
				out.writeFloat(p.x);
				out.writeFloat(p.y);
			}
		}
		out.flush();
		return bytes.toByteArray();
	}

	private static void writeBitmap(DataOutputStream out, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			out.writeInt(0);
			return;
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		out.writeInt(png.size());
		png.writeTo(out);
	}

	private static Bitmap readBitmap(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length <= 0)
			return null;
		byte[] png = new byte[length];
		in.readFully(png);
		Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, length);
		if (decoded == null)
			return null;
		Bitmap copy = decoded.copy(Bitmap.Config.ARGB_8888, true);
		decoded.recycle();
		return copy;
	}

	/**
	 * The part between the PNG and the end marks, or null if the file is no SAMM file.
	 */
	private static byte[] readSAMMData(String path) {
		if (path == null)
			return null;
		File file = new File(path);
		if (!file.isFile() || file.length() < 8 + 4 + SAMM_MAGIC.length)
			return null;
		RandomAccessFile in = null;
		try {
			in = new RandomAccessFile(file, "r");
			byte[] signature = new byte[8];
			in.readFully(signature);
			if ((signature[0] & 0xFF) != 0x89 || signature[1] != 'P' || signature[2] != 'N' || signature[3] != 'G')
				return null;
			long end = in.length();
			in.seek(end - SAMM_MAGIC.length);
			byte[] magic = new byte[SAMM_MAGIC.length];
			in.readFully(magic);
			for (int i = 0; i < magic.length; i++) {
				if (magic[i] != SAMM_MAGIC[i])
					return null;
			}
			in.seek(end - SAMM_MAGIC.length - 4);
			int length = in.readInt();
			long start = end - SAMM_MAGIC.length - 4 - length;
			if (length < 0 || start < 8)
				return null;
			byte[] data = new byte[length];
			in.seek(start);
			in.readFully(data);
			return data;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// ---------------------------------------------------------------- layout and drawing

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float scale = getZoomScale();
		setMeasuredDimension(measure(widthMeasureSpec, mCanvasWidth * scale, true),
				measure(heightMeasureSpec, mCanvasHeight * scale, false));
	}

	/**
	 * Wrapped to the zoomed canvas; before a canvas size is set, as large as allowed.
	 */
	private int measure(int spec, float content, boolean horizontal) {
		int mode = MeasureSpec.getMode(spec);
		int size = MeasureSpec.getSize(spec);
		if (mode == MeasureSpec.EXACTLY)
			return size;
		if (content <= 0) {
			if (mode == MeasureSpec.AT_MOST)
				return size;
			DisplayMetrics dm = getResources().getDisplayMetrics();
			return horizontal ? dm.widthPixels : dm.heightPixels;
		}
		int wanted = (int) Math.ceil(content);
		return mode == MeasureSpec.AT_MOST ? Math.min(wanted, size) : wanted;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0)
			return;
		if (mCanvasWidth <= 0 || mCanvasHeight <= 0)
			setCanvasSize(w, h);
		clampMatrix();
		if (!mInitPosted) {
			mInitPosted = true;
			post(new Runnable() {
				@Override
				public void run() {
					if (mInitializeListener != null)
						mInitializeListener.onInitialized();
					else
						mInitPending = true;
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawLayer == null || mDrawLayer.isRecycled())
			return;
		canvas.save();
		canvas.concat(mMatrix);
		canvas.clipRect(0, 0, mCanvasWidth, mCanvasHeight);
		drawBackground(canvas);
		canvas.drawBitmap(mDrawLayer, 0, 0, mBitmapPaint);
		// the eraser is applied to the layer as it moves; other tools show their path on top
		if (mCurPoints != null && mCurInfo.getStrokeStyle() != STYLE_ERASER)
			renderPath(canvas, mCurPoints, mCurInfo.getStrokeStyle(), mCurInfo.getStrokeColor(),
					mCurInfo.getStrokeWidth());
		canvas.restore();
		if (mScrollBarVisible)
			drawScrollBars(canvas);
	}

	private void drawBackground(Canvas canvas) {
		if (mBGColor != Color.TRANSPARENT)
			canvas.drawColor(mBGColor);
		if (mBGImage != null && !mBGImage.isRecycled())
			canvas.drawBitmap(mBGImage, null, new Rect(0, 0, mCanvasWidth, mCanvasHeight), mBitmapPaint);
	}

	/**
	 * Thin bars at the right and bottom edges while the zoomed canvas is larger than the view.
	 */
	private void drawScrollBars(Canvas canvas) {
		RectF content = new RectF(0, 0, mCanvasWidth, mCanvasHeight);
		mMatrix.mapRect(content);
		int w = getWidth();
		int h = getHeight();
		float thickness = 4 * getResources().getDisplayMetrics().density;
		if (content.height() > h) {
			float top = -content.top / content.height() * h;
			canvas.drawRect(w - thickness, top, w, top + h * h / content.height(), mScrollBarPaint);
		}
		if (content.width() > w) {
			float left = -content.left / content.width() * w;
			canvas.drawRect(left, h - thickness, left + w * w / content.width(), h, mScrollBarPaint);
		}
	}

	/**
	 * Redraws the erasable layer from the base image and the strokes in the history.
	 */
	private void rebuildDrawLayer() {
		if (mDrawLayer == null || mDrawLayer.isRecycled()) {
			if (mCanvasWidth <= 0 || mCanvasHeight <= 0)
				return;
			mDrawLayer = Bitmap.createBitmap(mCanvasWidth, mCanvasHeight, Bitmap.Config.ARGB_8888);
		}
		mDrawLayer.eraseColor(Color.TRANSPARENT);
		Canvas canvas = new Canvas(mDrawLayer);
		if (mBaseImage != null && !mBaseImage.isRecycled())
			canvas.drawBitmap(mBaseImage, null, new Rect(0, 0, mCanvasWidth, mCanvasHeight), mBitmapPaint);
		for (SObjectStroke stroke : mStrokes)
			renderStroke(canvas, stroke);
	}

	private void renderStroke(Canvas canvas, SObjectStroke stroke) {
		PointF[] points = stroke.getPoints();
		ArrayList<PointF> list = new ArrayList<PointF>(points.length);
		for (PointF p : points)
			list.add(p);
		renderPath(canvas, list, stroke.getStyle(), stroke.getColor(), stroke.getSize());
	}

	/**
	 * Paints one stroke as a single smoothed path, so a translucent highlighter does not darken
	 * where its own segments overlap. The eraser clears pixels.
	 */
	private static void renderPath(Canvas canvas, ArrayList<PointF> points, int style, int color, float width) {
		if (points.isEmpty())
			return;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(Math.max(1f, width));
		if (style == STYLE_ERASER) {
			paint.setColor(Color.BLACK);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		} else {
			paint.setColor(color);
			if (style == STYLE_HIGHLIGHTER)
				paint.setStrokeCap(Paint.Cap.SQUARE);
		}
		PointF first = points.get(0);
		if (points.size() == 1) {
			canvas.drawPoint(first.x, first.y, paint);
			return;
		}
		Path path = new Path();
		path.moveTo(first.x, first.y);
		for (int i = 1; i < points.size(); i++) {
			PointF prev = points.get(i - 1);
			PointF p = points.get(i);
			path.quadTo(prev.x, prev.y, (prev.x + p.x) / 2, (prev.y + p.y) / 2);
		}
		PointF last = points.get(points.size() - 1);
		path.lineTo(last.x, last.y);
		canvas.drawPath(path, paint);
	}

	// ---------------------------------------------------------------- touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDrawLayer == null)
			return true;
		int action = event.getActionMasked();

		if (mSPenTouchListener != null && dispatchToListener(event)) {
			// the app took the event: a stroke in progress is dropped
			cancelStroke();
			mGestureIgnored = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
			return true;
		}

		if (event.getPointerCount() > 1 || mPinching) {
			cancelStroke();
			mGestureIgnored = true;
			if (mZoomEnable)
				handlePinch(event);
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mPinching = false;
				mGestureIgnored = false;
			}
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mGestureIgnored = false;
			startStroke(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mGestureIgnored)
				moveStroke(event);
			break;
		case MotionEvent.ACTION_UP:
			if (!mGestureIgnored) {
				moveStroke(event);
				endStroke(event);
			}
			mGestureIgnored = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelStroke();
			mGestureIgnored = false;
			break;
		}
		return true;
	}

	/**
	 * Calls the listener for the tool that touched and reports stylus button changes. Returns what
	 * the listener returned.
	 */
	private boolean dispatchToListener(MotionEvent event) {
		int toolType = event.getToolType(event.getActionIndex());
		boolean result;
		if (toolType == MotionEvent.TOOL_TYPE_STYLUS)
			result = mSPenTouchListener.onTouchPen(this, event);
		else if (toolType == MotionEvent.TOOL_TYPE_ERASER)
			result = mSPenTouchListener.onTouchPenEraser(this, event);
		else
			result = mSPenTouchListener.onTouchFinger(this, event);

		boolean buttonDown = (event.getButtonState()
				& (MotionEvent.BUTTON_STYLUS_PRIMARY | MotionEvent.BUTTON_SECONDARY)) != 0;
		if (buttonDown && !mSideButtonDown)
			mSPenTouchListener.onTouchButtonDown(this, event);
		else if (!buttonDown && mSideButtonDown)
			mSPenTouchListener.onTouchButtonUp(this, event);
		mSideButtonDown = buttonDown;
		return result;
	}

	private PointF toCanvas(float x, float y) {
		float[] pt = { x, y };
		mInverse.mapPoints(pt);
		return new PointF(pt[0], pt[1]);
	}

	private void startStroke(MotionEvent event) {
		mCurInfo = copyOf(mStrokeInfo);
		// the pen's eraser end always erases
		if (event.getToolType(0) == MotionEvent.TOOL_TYPE_ERASER)
			mCurInfo.setStrokeStyle(STYLE_ERASER);
		mCurPoints = new ArrayList<PointF>();
		mCurPoints.add(toCanvas(event.getX(), event.getY()));
		mCurDownTime = event.getDownTime();
		mCurMaxMove = 0;
		applyEraser();
		invalidate();
	}

	private void moveStroke(MotionEvent event) {
		if (mCurPoints == null)
			return;
		PointF first = mCurPoints.get(0);
		for (int i = 0; i < event.getHistorySize(); i++)
			addPoint(toCanvas(event.getHistoricalX(i), event.getHistoricalY(i)), first);
		addPoint(toCanvas(event.getX(), event.getY()), first);
		applyEraser();
		invalidate();
	}

	private void addPoint(PointF p, PointF first) {
		PointF last = mCurPoints.get(mCurPoints.size() - 1);
		if (last.x == p.x && last.y == p.y)
			return;
		mCurPoints.add(p);
		mCurMaxMove = Math.max(mCurMaxMove, (float) Math.hypot(p.x - first.x, p.y - first.y));
	}

	/**
	 * The eraser works on the layer while it moves; the stroke is kept so undo can redraw without
	 * it.
	 */
	private void applyEraser() {
		if (mCurInfo.getStrokeStyle() == STYLE_ERASER)
			renderPath(new Canvas(mDrawLayer), mCurPoints, STYLE_ERASER, 0, mCurInfo.getStrokeWidth());
	}

	/**
	 * Commits the stroke to the layer and the history. With long-press removal on, a press held
	 * without moving is dropped instead.
	 */
	private void endStroke(MotionEvent event) {
		if (mCurPoints == null)
			return;
		boolean longPress = event.getEventTime() - mCurDownTime >= ViewConfiguration.getLongPressTimeout()
				&& mCurMaxMove < ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (mRemoveLongPressStroke && longPress) {
			cancelStroke();
			return;
		}
		SObjectStroke stroke = new SObjectStroke(mCurPoints.toArray(new PointF[mCurPoints.size()]),
				mCurInfo.getStrokeStyle(), mCurInfo.getStrokeColor(), mCurInfo.getStrokeWidth());
		mCurPoints = null;
		mStrokes.add(stroke);
		mRedoStrokes.clear();
		renderStroke(new Canvas(mDrawLayer), stroke);
		invalidate();
		notifyHistory();
	}

	private void cancelStroke() {
		if (mCurPoints == null)
			return;
		boolean erased = mCurInfo.getStrokeStyle() == STYLE_ERASER;
		mCurPoints = null;
		if (erased)
			rebuildDrawLayer();
		invalidate();
	}

	/**
	 * Two fingers zoom about their midpoint and pan as it moves.
	 */
	private void handlePinch(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			mPinching = false;
			return;
		}
		float fx = (event.getX(0) + event.getX(1)) / 2;
		float fy = (event.getY(0) + event.getY(1)) / 2;
		float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
		int action = event.getActionMasked();
		if (!mPinching || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
			mPinching = true;
		} else if (action == MotionEvent.ACTION_MOVE && mPinchDistance > 0) {
			float scale = getZoomScale();
			float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale * distance / mPinchDistance));
			mMatrix.postTranslate(fx - mPinchFocusX, fy - mPinchFocusY);
			mMatrix.postScale(target / scale, target / scale, fx, fy);
			onMatrixUpdated(false);
			requestLayout();
		}
		mPinchDistance = distance;
		mPinchFocusX = fx;
		mPinchFocusY = fy;
		if (action == MotionEvent.ACTION_POINTER_UP && mMatrixChangeListener != null)
			mMatrixChangeListener.onMatrixChangeFinished();
	}

	// ---------------------------------------------------------------- helpers

	private void ensureCanvas() {
		if (mDrawLayer == null || mDrawLayer.isRecycled()) {
			if (mCanvasWidth <= 0 || mCanvasHeight <= 0)
				setCanvasSize(Math.max(1, getWidth()), Math.max(1, getHeight()));
			else
				rebuildDrawLayer();
		}
	}

	private static Bitmap copyOf(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled())
			return null;
		return bitmap.copy(Bitmap.Config.ARGB_8888, true);
	}

	private static SettingStrokeInfo copyOf(SettingStrokeInfo info) {
		SettingStrokeInfo copy = new SettingStrokeInfo();
		int color = info.getStrokeColor();
		copy.setStrokeStyle(info.getStrokeStyle());
		copy.setStrokeAlpha(color >>> 24);
		copy.setStrokeColor(color);
		copy.setStrokeWidth(info.getStrokeWidth());
		return copy;
	}
}
