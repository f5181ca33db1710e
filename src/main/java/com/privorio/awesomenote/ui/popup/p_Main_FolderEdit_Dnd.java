package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.privorio.awesomenote.R;

/**
 * Folder list of the folder edit popup (R.id.folder_list) whose rows are reordered by dragging
 * their handle, R.id.item_drag_layout. A row whose handle is not visible (the fixed top entry)
 * is neither dragged nor passed over. While a row is dragged a picture of it follows the finger,
 * the list scrolls when the finger nears its top or bottom, and DragListener.drag(from, to) is
 * called once for every row crossed (to = from - 1 or from + 1), so the caller swaps the two rows
 * and the dragged one moves along. On release DropListener.drop(start, end) is called with the
 * row's first and last position.
 */
public class p_Main_FolderEdit_Dnd extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface DragListener {
		void drag(int from, int to);
	}

	private DropListener mDropListener = null;
	private DragListener mDragListener = null;

	private Bitmap mDragBitmap = null;				// picture of the dragged row, null when not dragging
	private int mDragStartPos = INVALID_POSITION;	// where the dragged row was picked up
	private int mDragPos = INVALID_POSITION;		// where the dragged row is now
	private int mDragOffsetY = 0;					// finger's distance from the row's top
	private int mDragX = 0, mDragY = 0;				// top-left of the picture, in list coordinates
	private final Paint mDragPaint = new Paint();

	public p_Main_FolderEdit_Dnd(Context context) {
		super(context);
		init();
	}

	public p_Main_FolderEdit_Dnd(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public p_Main_FolderEdit_Dnd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mDragPaint.setAlpha(0xB0);
		mDragPaint.setFilterBitmap(true);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mDragBitmap == null) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int pos = pointToPosition(x, y);
			View row = getRowAt(pos);
			View handle = getHandle(row);
			if (handle != null) {
				Rect r = new Rect();
				handle.getDrawingRect(r);
				offsetDescendantRectToMyCoords(handle, r);
				if (r.contains(x, y)) {
					startDrag(row, pos, x, y);
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragBitmap == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int y = (int) ev.getY();
			mDragY = y - mDragOffsetY;
			moveTo(y);
			autoScroll(y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		return true;
	}

	private View getRowAt(int pos) {
		if (pos == INVALID_POSITION) {
			return null;
		}
		return getChildAt(pos - getFirstVisiblePosition());
	}

	/**
	 * The row's visible drag handle, or null for a row that cannot be dragged.
	 */
	private View getHandle(View row) {
		if (row == null) {
			return null;
		}
		View handle = row.findViewById(R.id.item_drag_layout);
		if (handle == null) {
			return null;
		}
		// The row itself is not looked at: the dragged row is kept invisible on purpose.
		for (View v = handle; v != row; v = (View) v.getParent()) {
			if (v.getVisibility() != View.VISIBLE) {
				return null;
			}
		}
		return handle;
	}

	private void startDrag(View row, int pos, int x, int y) {
		row.setPressed(false);
		Bitmap b = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(b));
		mDragBitmap = b;
		mDragStartPos = mDragPos = pos;
		mDragOffsetY = y - row.getTop();
		mDragX = row.getLeft();
		mDragY = row.getTop();
		row.setVisibility(View.INVISIBLE);
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
	}

	/**
	 * Moves the dragged row one step at a time towards the row under y, stopping before a row
	 * that has no handle.
	 */
	private void moveTo(int y) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		int to;
		if (y < getChildAt(0).getTop()) {
			to = getFirstVisiblePosition();
		} else if (y >= getChildAt(count - 1).getBottom()) {
			to = getFirstVisiblePosition() + count - 1;
		} else {
			to = pointToPosition(getWidth() / 2, y);
			if (to == INVALID_POSITION) {
				return;						// on a divider
			}
		}
		to = Math.max(0, Math.min(to, getCount() - 1));

		while (mDragPos != to) {
			int next = mDragPos + (to > mDragPos ? 1 : -1);
			View nextRow = getRowAt(next);
			if (nextRow != null && getHandle(nextRow) == null) {
				break;
			}
			int from = mDragPos;
			mDragPos = next;
			if (mDragListener != null) {
				mDragListener.drag(from, next);
			}
		}
		hideDraggedRow();
	}

	private void autoScroll(int y) {
		int height = getHeight();
		int edge = height / 6;
		if (y < edge) {
			smoothScrollBy(-Math.max(1, (edge - y) / 2), 30);
		} else if (y > height - edge) {
			smoothScrollBy(Math.max(1, (y - (height - edge)) / 2), 30);
		}
	}

	private void stopDrag() {
		int from = mDragStartPos;
		int to = mDragPos;
		mDragBitmap = null;
		mDragStartPos = mDragPos = INVALID_POSITION;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		invalidate();
		if (mDropListener != null) {
			mDropListener.drop(from, to);
		}
	}

	/**
	 * The row standing at mDragPos is shown by the floating picture, so it is kept invisible.
	 */
	private void hideDraggedRow() {
		if (mDragBitmap == null) {
			return;
		}
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(first + i == mDragPos ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		hideDraggedRow();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mDragX, mDragY, mDragPaint);
		}
	}
}
