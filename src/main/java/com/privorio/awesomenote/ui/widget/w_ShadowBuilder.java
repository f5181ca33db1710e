/*
 * Drag shadow with the default size and image, but its touch point is moved 30 px right and 20 px
 * down from the default.
 */
package com.privorio.awesomenote.ui.widget;

import android.graphics.Point;
import android.view.View;

public class w_ShadowBuilder extends View.DragShadowBuilder {
	public boolean isAlpha = true;
	public w_ShadowBuilder(View v) {
		super(v);
	}
	
    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);
        shadowTouchPoint.x +=30;
        shadowTouchPoint.y +=20;
    }
    
}
