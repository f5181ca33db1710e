/*
 * Draws one theme bitmap, decoded once at construction, with its bottom-right corner at the point
 * (dx, dy), only while isDraw is true.
 */
package com.privorio.awesomenote.ui.notelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.privorio.awesomenote.R;

public class w_NoteSelectMoveView extends View {
	Bitmap bitmap;
	int width;
	int height;
	int dx;
	int dy;
	boolean isDraw = false;
	public w_NoteSelectMoveView(Context context, View draw) {
		super(context);
		Bitmap bit = BitmapFactory.decodeResource(context.getResources(),
		        R.drawable.bg_info_bottom_theme1);
		bitmap = bit;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(isDraw == true) {
			// The destination keeps the bitmap's size, so there is no scaling; e.g. a 100x40
			// bitmap with dx 300 and dy 500 fills (200,460)-(300,500).
			canvas.drawBitmap(bitmap, new Rect(0,0,width,height), new Rect(dx - width,dy - height,dx,dy), null);
		}
		
		super.onDraw(canvas);
	}

}
