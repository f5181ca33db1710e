/*
 * Provides the edge "bounce" panels for a scrolling parent view. Two frame layouts, top and
 * bottom, are inflated and colored by theme. They are then padded, measured and laid out by the
 * host, and drawn on request, optionally holding caller-supplied child views. A shake animation
 * either moves a supplied child's translationY or, with no supplied views, only produces a value
 * the host reads back. A separate gradient paint with an adjustable local matrix serves the fading
 * edge. initBounceView must run before the other bounce-view methods, because they use the layouts
 * and the density-based sizes it sets up.
 */
package com.sec.android.touchwiz.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

public class TwEndEffectController {
	public static float BOUNCE_EXTENT_COEF = 0.3f;
	public static float FADING_EDGE_COEF = 0.333f;
	public static final int TEXT_SHAKE_ANIM_IDLE = 0;
	public static final int TEXT_SHAKE_ANIM_ONGOING = 1;
	private static final int TEXT_SHAKE_ANIM_DURATION = 800;
	private static final int DELAY_AFTER_SHAKE_ANIM = 400;
	private static final String TAG = "TwEndEffectController";
	private static final int BOUNCE_VIEW_SHADOW_GRADIENT_ALPHA = 128;	// 0~255
	private static final int BOUNCE_VIEW_ALPHA = 255; // 0~255
	private static final int DEFAULT_BOUNCE_VIEW_FADING_EDGE_LENGTH = 14;
	private FrameLayout mBounceViewTop;
	private FrameLayout mBounceViewBottom;
	/**
	 * These pixel sizes are computed from dips in initBounceView and stay 0 until then.
	 */
	private int TEXT_SHAKE_RANGE;
	private int BOUNCE_VIEW_EDGE_HEIGHT;
	private int BOUNCE_VIEW_HEIGHT_NO_CHILDREN;
	private int BOUNCE_VIEW_TOP_PADDING;
	private int BOUNCE_VIEW_BOTTOM_PADDING;
	private AccelerateDecelerateInterpolator mAccelDecelInterpolator;
	private FloatShakeEvaluator mFloatShakeEvaluator;
	private ValueAnimator mShakeAnimation;
	private float mCurrentAnimationValue;
	/**
	 * Becomes ONGOING when the animator starts. It returns to IDLE either DELAY_AFTER_SHAKE_ANIM
	 * ms after the end, or at once on cancel. While it is ONGOING, new shake requests are ignored.
	 */
	private int mTextShakeAnimStatus;	// 0~1
	private int mBounceViewMargin;
	/**
	 * Set on the first setBounceViews call, even when a view is null. It changes the padding
	 * scheme, the shake target and what getCurrentAnimationValue returns.
	 */
	private boolean mBounceViewsSupplied;
	private final int BACKGROUND_HOLO_DARK = Color.rgb(107, 126, 141);
	private final int BACKGROUND_HOLO_LIGHT = Color.rgb(246, 250, 254);
	private Paint paintForFading;
	private Matrix matrixForFading;
	private Shader shaderForFading;
	private int mBounceViewFadingEdgeLength;
	private int mBounceViewBackgroundAlpha;
	private Resources mResources;
	private View mParentView;
	
	public TwEndEffectController (View parentView) {
		mFloatShakeEvaluator = new FloatShakeEvaluator();
		mAccelDecelInterpolator = new AccelerateDecelerateInterpolator();
		mCurrentAnimationValue = 0;
		mTextShakeAnimStatus = TEXT_SHAKE_ANIM_IDLE;
		mBounceViewMargin = 0;
		mBounceViewsSupplied = false;
		mParentView = parentView;
		
		paintForFading = new Paint();
		matrixForFading = new Matrix();
		// The gradient runs over a unit height, from black at alpha 128 of 255 to fully
		// transparent. getFadingEdgePaint stretches it to the real edge length through the local
		// matrix.
		shaderForFading = new LinearGradient(0.f, 0.f, 0.f, 1.f,
				Color.argb(BOUNCE_VIEW_SHADOW_GRADIENT_ALPHA, 0, 0, 0),
				0, Shader.TileMode.CLAMP);
		paintForFading.setShader(shaderForFading);
		
		mBounceViewFadingEdgeLength =  DEFAULT_BOUNCE_VIEW_FADING_EDGE_LENGTH;
		mBounceViewBackgroundAlpha = BOUNCE_VIEW_ALPHA;
	}
	
	/**
	 * Both containers come from the same layout resource. The edge color is chosen from the
	 * theme's background resource id. The two light ids give the light color, and the dark ids or
	 * any other id give the dark color.
	 */
	public void initBounceView(Context aContext) {
		LayoutInflater mInflater = LayoutInflater.from(aContext);
		mBounceViewTop = (FrameLayout) mInflater.inflate(
				17367086, null);
		mBounceViewBottom = (FrameLayout) mInflater.inflate(
				17367086, null);

		// bounce view edge color
		TypedValue tv = new TypedValue();
		aContext.getTheme().resolveAttribute(
				android.R.attr.colorBackground, tv, true);
		int colorBgId = tv.resourceId;
		int colorForEdge;
        
		// This compares the resolved resource id, not a color value. A background given as a plain
		// color instead of a resource reference therefore falls to the default case.
		switch (colorBgId) {
		case android.R.color.background_light:
		case android.R.color.system_accent2_200:
			colorForEdge = BACKGROUND_HOLO_LIGHT;
			Log.d(TAG, "initBounceView() HOLO_LIGHT theme!");
			break;

		case android.R.color.background_dark:
		case android.R.color.system_accent2_100:
			colorForEdge = BACKGROUND_HOLO_DARK;
			Log.d(TAG, "initBounceView() HOLO_DARK theme!");
			break;

		default:
			colorForEdge = BACKGROUND_HOLO_DARK;
			Log.d(TAG, "initBounceView() unknown theme!");
			break;
		}

		mBounceViewTop.setBackgroundColor(colorForEdge);
		mBounceViewBottom.setBackgroundColor(colorForEdge);
		
		// Must come before the conversions below, since convertDipToPx returns 0 while this is
		// null. For example, at density 2.0, 16 dip becomes 32 px and 5 dip becomes 10 px.
		mResources = aContext.getResources();
		
		TEXT_SHAKE_RANGE = convertDipToPx(2);
		BOUNCE_VIEW_EDGE_HEIGHT = convertDipToPx(5);
		BOUNCE_VIEW_HEIGHT_NO_CHILDREN = convertDipToPx(16);
		BOUNCE_VIEW_TOP_PADDING = convertDipToPx(16);
		BOUNCE_VIEW_BOTTOM_PADDING = convertDipToPx(8);
		
		configureBounceViewInnerLayout();
	}
	
	// Measures both bounce views, using the given height as an upper bound
	public void measureBounceViews(int widthMeasureSpec, int heightMeasureSpec) {
		// Keeps the parent's height size but switches the mode to AT_MOST. Each bounce view may
		// then be shorter than that height but never taller, while the width spec passes through
		// unchanged.
		int heightAtMost = View.MeasureSpec.getSize(heightMeasureSpec);
        heightAtMost = View.MeasureSpec.makeMeasureSpec(heightAtMost, View.MeasureSpec.AT_MOST);
        
        if(mBounceViewTop!= null) {
        	mBounceViewTop.measure(widthMeasureSpec, heightAtMost);
        }
        
        if(mBounceViewBottom!= null) {
        	mBounceViewBottom.measure(widthMeasureSpec, heightAtMost);
        }
	}
	
	// Both bounce views are laid out at the given top, inset horizontally by the margin
	public void layoutBounceViews(int l, int t, int r, int b) {
		if(mBounceViewTop != null) {
            // Uses the measured size, so measureBounceViews must run first. The horizontal span is
            // l plus margin to l plus width minus margin; for example l=0, w=720 and margin=20
            // give 20 to 700.
            int h = mBounceViewTop.getMeasuredHeight();
            int w = mBounceViewTop.getMeasuredWidth();
            mBounceViewTop.layout(l + mBounceViewMargin, t,
                    l + w - mBounceViewMargin, t + h);
        }
        
        if(mBounceViewBottom != null) {
            final int h = mBounceViewBottom.getMeasuredHeight();
            final int w = mBounceViewBottom.getMeasuredWidth();
            mBounceViewBottom.layout(l + mBounceViewMargin, t,
                    l + w - mBounceViewMargin, t + h);
        }
	}

	// Shakes the child of the supplied bounce view, or only the animation value when none were supplied
	public void startTextShakingAnimation(final boolean top) {
		// If the previous animation is not ended yet, return
		if(mTextShakeAnimStatus == TEXT_SHAKE_ANIM_ONGOING)
			return;
		
		// With supplied views, both containers must hold a child, otherwise the call does nothing.
		// The top child swings between 0 and +range, and the bottom child between -range and 0.
		if(mBounceViewsSupplied) {
			boolean bounceReady = mBounceViewTop.getChildCount() > 0
					&& mBounceViewBottom.getChildCount() > 0;
			
			if(!bounceReady)
				return;
			
			if(top) {
				mShakeAnimation = (ObjectAnimator.ofObject(
						mBounceViewTop.getChildAt(0), "translationY",
						mFloatShakeEvaluator, 0.0f, (float)TEXT_SHAKE_RANGE));
			} else {
				mShakeAnimation = (ObjectAnimator.ofObject(
						mBounceViewBottom.getChildAt(0), "translationY",
						mFloatShakeEvaluator, (float)(-TEXT_SHAKE_RANGE), 0.0f));
			}
		} else {
			// There is no target here, so the animator only emits values, which the update
			// listener stores for the host.
			mShakeAnimation = (ValueAnimator.ofObject(mFloatShakeEvaluator,
					0.0f, (float)TEXT_SHAKE_RANGE));
		}

		// Runs a single 800 ms pass with accelerate-decelerate timing. The evaluator turns that
		// one pass into repeated back-and-forth swings.
		mShakeAnimation.setInterpolator(mAccelDecelInterpolator);
		mShakeAnimation.setDuration(TEXT_SHAKE_ANIM_DURATION);
		
		// register listener 
		mShakeAnimation.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {}
			@Override
			public void onAnimationRepeat(Animator animation) {}

			@Override
			public void onAnimationEnd(Animator animation) {
				// the status stays ongoing for a short delay after the animation ends
				if(mParentView != null) {
					// Delaying the reset keeps a new shake from starting right after one ends.
					// Without a parent view, only cancelTextShakeAnimation returns the status to
					// idle.
					mParentView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mTextShakeAnimStatus = TEXT_SHAKE_ANIM_IDLE;
						}
					}, DELAY_AFTER_SHAKE_ANIM);
					
					Log.w(TAG, "animation ended()");
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				mTextShakeAnimStatus = TEXT_SHAKE_ANIM_ONGOING;
				Log.w(TAG, "animation started(), duration=" + animation.getDuration());
			}
		});
		
		mShakeAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Cached on every frame, including when the animator drives a target child.
				mCurrentAnimationValue = (Float) animation.getAnimatedValue();
			}
		});
		
		// Start to shake!
		mShakeAnimation.start();
	}
	
	// Cancels a running shake animation and resets the current animation value
	public void cancelTextShakeAnimation() {
		// Cancelling also calls onAnimationEnd, which posts another delayed reset. The value is
		// zeroed even when nothing was running.
		if (mTextShakeAnimStatus == TEXT_SHAKE_ANIM_ONGOING && mShakeAnimation != null) {
			Log.w(TAG, "cancel animation()");
			mShakeAnimation.cancel();
			mTextShakeAnimStatus = TEXT_SHAKE_ANIM_IDLE;
		}
		
		mCurrentAnimationValue = 0.0f;
	}

	public void setBounceViewMargin(int margin) {
		mBounceViewMargin = margin;
	}
	
	public int getBounceViewMargin() {
		return mBounceViewMargin;
	}
	
	public int getBounceViewBgAlpha() {
		return mBounceViewBackgroundAlpha;
	}
	
	public void setBounceViewBgAlpha(int alpha) {
		mBounceViewBackgroundAlpha = alpha;
	}
	
	public int getBounceViewFadingEdgeLength() {
		return mBounceViewFadingEdgeLength;
	}
	
	public void setBounceViewFadingEdgeLength(int length) {
		mBounceViewFadingEdgeLength = length;
	}
	
	// Scales, rotates and translates the fading edge gradient, then returns its paint
	public Paint getFadingEdgePaint(float scaleY, float degree, float dx, float dy) {
		// setScale replaces the previous matrix, and rotation and translation are applied after
		// it, so each call starts fresh. For example, scaleY 14 stretches the unit gradient over
		// 14 px before it is rotated about the origin and moved by dx, dy. The same paint is
		// returned on every call, so all callers share its shader state.
		matrixForFading.setScale(1.0f, scaleY);
		matrixForFading.postRotate(degree);
		matrixForFading.postTranslate(dx, dy);
		shaderForFading.setLocalMatrix(matrixForFading);
		
		return paintForFading;
	}
	
	public Paint getFadingEdgePaint() {
		return paintForFading;
	}
	
	/**
	 * Adds each non-null view to its container. It returns true, and repads the containers, only
	 * when both views are given. Requires initBounceView first, since the containers are used
	 * without a null check.
	 */
	public boolean setBounceViews(View topBounceView, View bottomBounceView) {
		boolean topViewExists, bottomViewExists, bounceViewsReady;
		mBounceViewsSupplied = true;
		
		// Check validity
		topViewExists = (topBounceView != null) ? true : false;
		bottomViewExists = (bottomBounceView != null) ? true : false;
		
		if(topViewExists)
			mBounceViewTop.addView(topBounceView);
		if(bottomViewExists)
			mBounceViewBottom.addView(bottomBounceView);
		
		if(topViewExists && bottomViewExists) {
			configureBounceViewInnerLayout();
			bounceViewsReady = true;
		} else {
			bounceViewsReady = false;
		}
		
		return bounceViewsReady;
	}
	
	/**
	 * With supplied views, the top container gets 16 dip of padding above and 8 dip below, and the
	 * bottom container is mirrored. Empty containers get their height from 16 dip of padding
	 * alone: below the top view and above the bottom view.
	 */
	private void configureBounceViewInnerLayout() {
		if(mBounceViewsSupplied) {
			mBounceViewTop.setPadding(0, BOUNCE_VIEW_TOP_PADDING,
					0, BOUNCE_VIEW_BOTTOM_PADDING);
			mBounceViewBottom.setPadding(0, BOUNCE_VIEW_BOTTOM_PADDING,
					0, BOUNCE_VIEW_TOP_PADDING);
		} else {
			mBounceViewTop.setPadding(0, 0, 0, BOUNCE_VIEW_HEIGHT_NO_CHILDREN);
			mBounceViewBottom.setPadding(0, BOUNCE_VIEW_HEIGHT_NO_CHILDREN, 0, 0);
		}
	}
	
	/**
	 * Only checks that initBounceView has inflated both containers, whether or not children were
	 * supplied.
	 */
	public boolean areBounceViewsReady() {
		return mBounceViewTop != null && mBounceViewBottom != null;
	}
	
	/**
	 * Reports the laid-out size, so the result is 0 before the first layout pass.
	 */
	public int getBounceViewHeight(boolean top) {
		return top ? mBounceViewTop.getHeight() : mBounceViewBottom.getHeight();
	}

	public int getbounceViewWidth(boolean top) {
		return top ? mBounceViewTop.getWidth() : mBounceViewBottom.getWidth();
	}
	
	/**
	 * View.draw renders at the canvas origin, so the caller must translate the canvas to the
	 * desired position first.
	 */
	public void draw(Canvas canvas, boolean top) {
		if(top)
			mBounceViewTop.draw(canvas);
		else
			mBounceViewBottom.draw(canvas);
	}
	
	/**
	 * Helper method for translating the specified dips to pixels.
	 * 
	 * @return The truncated px equivalent to dp depending on device density, or 0 before the resources are known
	 */
	private int convertDipToPx(int dips) {
		if(mResources == null)
			return 0;
		
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dips, mResources.getDisplayMetrics());
        // Truncates the result; for example, 5 dip at density 1.5 is 7.5 px and becomes 7.
        return (int)px;
	}
	
	// Always 0 once bounce views were supplied
	public float getCurrentAnimationValue() {
		return mBounceViewsSupplied ? 0 : mCurrentAnimationValue;
	}
	
	/**
	 * Type evaluator which shakes back and forth between the start and end values
	 */
	public class FloatShakeEvaluator implements TypeEvaluator<Float> {
		/**
		 * The input is scaled by this count plus one, which gives 8 sweeps between the two values
		 * over the full fraction range.
		 */
		private static final int SHAKE_REPEAT_COUNT  = 7;

		@Override
		public Float evaluate(float fraction, Float startValue, Float endValue) {
	        // Example with start 0 and end 2: the sum runs from 0 to 16. At 1/16 the result is 1.
	        // At 2/16 the quotient is odd, so the result is end minus remainder 0, which is 2. At
	        // 4/16 it is back to 0. At fraction 1 it again ends at 0.
	        float range = endValue - startValue;
			range *= (SHAKE_REPEAT_COUNT + 1);
			
			final float raw = range * fraction;
			final float sumFromSaturatedPoint = raw + startValue;
			final float normalizedQuotient = (sumFromSaturatedPoint / (endValue - startValue)) - 0.5f;
			final int nQuotient = Math.round(normalizedQuotient);
			final float remainder = sumFromSaturatedPoint % (endValue -startValue);

			float rt = 0.0f;
			
			// A negative running sum, possible only when the start value is negative, returns the
			// negated raw offset. Otherwise an even rounded quotient counts up from the start and
			// an odd one counts down from the end.
			if(sumFromSaturatedPoint < 0) {
				rt = -raw;
			} else if(nQuotient % 2 == 0) {
				rt = startValue + remainder;
			} else {
				rt = endValue - remainder;
			}

	        return rt;
	    }
	}
}
