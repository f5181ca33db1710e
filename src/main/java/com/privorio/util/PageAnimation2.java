package com.privorio.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Page-turn between two note pages. It lies over the note view (at setXY, in the activity's
 * content frame) while it runs and removes itself when done: the page being left turns away and
 * uncovers the new page, from the right edge to the left (next note) or from the left edge to
 * the right (previous note, toLeft).
 */
public class PageAnimation2 extends View {
	private static final long DURATION = 450;

	public boolean isAnimation = false;

	private int mWidth, mHeight;
	private boolean mToLeft;
	private int mX, mY;
	private Bitmap mNewPage, mOldPage;
	private float mProgress = 0f;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint mShadow = new Paint();

	public PageAnimation2(Context context) {
		super(context);
	}

	/** Size of the pages; toLeft for the left arrow (previous note). */
	public void setCreateBitmap(int width, int height, boolean toLeft) {
		mWidth = width;
		mHeight = height;
		mToLeft = toLeft;
	}

	/** Position of the note view in the content frame. */
	public void setXY(int x, int y) {
		mX = x;
		mY = y;
	}

	/** newPage = the page now shown, oldPage = the page being left. */
	public void init(Context context, Bitmap newPage, Bitmap oldPage) {
		mNewPage = newPage;
		mOldPage = oldPage;
		if (mWidth <= 0 && oldPage != null) {
			mWidth = oldPage.getWidth();
			mHeight = oldPage.getHeight();
		}
	}

	public void startAnimation() {
		ViewGroup root = null;
		Context ctx = getContext();
		if (ctx instanceof Activity)
			root = (ViewGroup) ((Activity) ctx).findViewById(android.R.id.content);
		if (root == null || mOldPage == null || mWidth <= 0 || mHeight <= 0)
			return;

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidth, mHeight);
		root.addView(this, lp);
		setX(mX);
		setY(mY);
		isAnimation = true;

		ValueAnimator ani = ValueAnimator.ofFloat(0f, 1f);
		ani.setDuration(DURATION);
		ani.setInterpolator(new DecelerateInterpolator());
		ani.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		ani.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				finish();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				finish();
			}
		});
		ani.start();
	}

	private void finish() {
		if (!isAnimation)
			return;
		isAnimation = false;
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null)
			parent.removeView(this);
		mNewPage = null;
		mOldPage = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mOldPage == null)
			return;
		int w = mWidth, h = mHeight;
		// Width of the old page still lying flat; the turned part is folded over it.
		int flat = Math.round(w * (1f - mProgress));
		int fold = Math.min(flat, Math.round(w * 0.15f * (1f - mProgress)));

		if (mNewPage != null)
			canvas.drawBitmap(mNewPage, null, new Rect(0, 0, w, h), mPaint);

		if (!mToLeft) {
			// next note: the old page's left part stays, its right edge folds back to the left
			Rect src = new Rect(0, 0, scaleX(flat), mOldPage.getHeight());
			canvas.drawBitmap(mOldPage, src, new Rect(0, 0, flat, h), mPaint);
			if (fold > 0) {
				mShadow.setShader(new LinearGradient(flat - fold, 0, flat, 0, 0x00000000, 0x66000000, Shader.TileMode.CLAMP));
				canvas.drawRect(flat - fold, 0, flat, h, mShadow);
			}
		} else {
			// previous note: the old page's right part stays, its left edge folds back to the right
			Rect src = new Rect(mOldPage.getWidth() - scaleX(flat), 0, mOldPage.getWidth(), mOldPage.getHeight());
			canvas.drawBitmap(mOldPage, src, new Rect(w - flat, 0, w, h), mPaint);
			if (fold > 0) {
				mShadow.setShader(new LinearGradient(w - flat, 0, w - flat + fold, 0, 0x66000000, 0x00000000, Shader.TileMode.CLAMP));
				canvas.drawRect(w - flat, 0, w - flat + fold, h, mShadow);
			}
		}
	}

	private int scaleX(int x) {
		return Math.round((float) x * mOldPage.getWidth() / mWidth);
	}
}
