/*
 * Base RelativeLayout for screens whose context must be a b_Activity. Both constructors run
 * _onInit, and update runs _onUpdate. The setView variants inflate a layout resource and attach it
 * as the root child, or record an existing view as the root without attaching it. The other
 * members adjust child sizes and positions, tile backgrounds, and route click and long-click
 * events to this view's own handlers.
 */
package com.privorio.base;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/*
 * Base view. - Layout, positioning, background and click listener helpers.
 */
public abstract class b_View extends RelativeLayout implements
		View.OnClickListener, View.OnLongClickListener {
	public b_Activity mContext;

	private View mRootView;

	public b_View(Context context) {

		super(context);
		initialize(context);
	}

	public b_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		// Throws ClassCastException if the context isn't a b_Activity. _onInit runs during
		// construction, before subclass fields are initialized.
		mContext = (b_Activity) context;
		_onInit();

	}

	public void update() {
		_onUpdate();
	}

	protected abstract void _onInit();

	protected abstract void _onUpdate();

	public void setView(int resID) {
		// With a null parent, the layout attributes on the inflated root are ignored, and addView
		// gives it default parameters.
		mRootView = inflate(mContext, resID, null);
		addView(mRootView);
	}

	public void setViewF(int resID) {
		mRootView = inflate(mContext, resID, null);
		// The inflated root wraps its content in width and fills the height.
		addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

	}

	public void setView(View rootView) {
		// Only records the view for updateAllChildView; it is not added to this layout.
		mRootView = rootView;
	}

	public void setView(int resID, RelativeLayout.LayoutParams lp) {
		mRootView = inflate(mContext, resID, null);
		addView(mRootView, lp);
	}

	public boolean isLandscape() {
		return mContext.isLandscape();
	}

	protected void setOnClickListener(View v) {
		v.setOnClickListener(this);
	}

	protected void setOnLongClickListener(View v) {
		v.setOnLongClickListener(this);
	}

	protected void setOnClickListener(int resID) {
		findViewById(resID).setOnClickListener(this);
	}

	/**
	 * Goes two levels deep: direct children of the root, and children of those that are plain
	 * ViewGroups. A child b_View is updated but its own children are not scanned. The root must be
	 * set and be a ViewGroup.
	 */
	public void updateAllChildView() {
		ViewGroup rootLayout = ((ViewGroup) mRootView);

		for (int i = 0; i < rootLayout.getChildCount(); i++) {
			if (rootLayout.getChildAt(i) instanceof b_View) {
				((b_View) rootLayout.getChildAt(i))._onUpdate();
			} else if (rootLayout.getChildAt(i) instanceof ViewGroup) {
				for (int j = 0; j < ((ViewGroup) rootLayout.getChildAt(i))
						.getChildCount(); j++) {
					if (((ViewGroup) rootLayout.getChildAt(i)).getChildAt(j) instanceof b_View) {
						((b_View) ((ViewGroup) rootLayout.getChildAt(i))
								.getChildAt(j))._onUpdate();
					}
				}
			}
		}
	}

	public void setRepeatBackImage(View view, int resID) {
		// The resource must be a bitmap, or the cast fails. The bounds use this view's current
		// size, which is 0×0 before layout.
		BitmapDrawable bmpBack = (BitmapDrawable) getResources().getDrawable(
				resID);

		bmpBack.setTileModeX(Shader.TileMode.REPEAT);
		bmpBack.setTileModeY(Shader.TileMode.REPEAT);

		bmpBack.setBounds(new Rect(0, 0, getWidth(), getHeight()));

		view.setBackgroundDrawable(bmpBack);
	}

	public void setRePositionView(int viewId, int xPos, int width) {
		View layout = findViewById(viewId);
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		lp.width = width;
		layout.setLayoutParams(lp);
		// setX moves the view by adjusting its translation, so the layout params only carry the
		// new width.
		layout.setX(xPos);
	}
	
	public void setRePositionView(int viewId, int xPos, int width, int yPos, int height) {
		View layout = findViewById(viewId);
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		lp.width = width;
		lp.height = height;
		layout.setLayoutParams(lp);
		layout.setX(xPos);
		layout.setY(yPos);
	}
	
	public void setRePositionView(View v, int xPos, int width, int yPos, int height) {
		View layout = v;
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		lp.width = width;
		lp.height = height;
		layout.setLayoutParams(lp);
		layout.setX(xPos);
		layout.setY(yPos);
	}
	
	public void setRePositionYPos(int viewId, int yPos) {
		View layout = findViewById(viewId);
		layout.setY(yPos);
	}
	
	public void setRePositionYPos(View v, int yPos) {
		v.setY(yPos);
	}
	
	public void setRePositionRootView(int x, int width) {
		// Requires this view to already have layout params, which it gets from being added to a
		// parent.
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		lp.width = width;
		this.setLayoutParams(lp);
		this.setX(x);
	}

	public void setHeight(int viewId, int height) {
		View layout = findViewById(viewId);
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		lp.height = height;
		layout.setLayoutParams(lp);
	}
	
	public LayoutInflater getInflater() {
		return mContext.getInflater();
	}
	
	public String getString(int resID) {
		// Resolves the string through the owning activity.
		return mContext.getString(resID);
	}
}
