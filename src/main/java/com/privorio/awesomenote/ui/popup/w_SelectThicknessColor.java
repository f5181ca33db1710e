/*
 * Draws a picker with five pen-thickness cells above a six-by-three grid of color swatches, and
 * marks the current thickness and color. The constructor's type selects the tool: 2 reads the
 * highlight pen, 1 the drawing pen and 0 the memo tool, all from G.Config. All positions are fixed
 * pixel offsets computed in onDraw.
 */
package com.privorio.awesomenote.ui.popup;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.view.View;

import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.awesomenote.data.d_DrawingTool;

class w_SelectThicknessColor extends View {
	private int mPopupType = 0;
	
	public w_SelectThicknessColor(Context context, int type) {
		super(context);
		mPopupType = type;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// type 2 is the highlight pen
		final int sort 				= ((mPopupType == 2) ? 1 : 0);
		final int idxPenThickness;
		final int idxPenColor;

		// Any other type falls back to index 0 for both thickness and color.
		switch(mPopupType) {
		case 2:
			idxPenThickness = G.Config.getDrawingTool().mIdxHighlightPenThickness;
			idxPenColor 	= G.Config.getDrawingTool().mIdxHighlightPenColor;
			break;
		case 1:
			idxPenThickness = G.Config.getDrawingTool().mIdxPenThickness;
			idxPenColor 	= G.Config.getDrawingTool().mIdxPenColor;
			break;
		case 0:
			idxPenThickness = G.Config.getMemoTool().mIdxPenThickness;
			idxPenColor 	= G.Config.getMemoTool().mIdxPenColor;
			break;
		default:
			idxPenThickness = 0;
			idxPenColor = 0;
			break;
		}
		
		// The chosen thickness array needs at least five entries, and PenColor[sort] needs at
		// least eighteen colors for the grid below.
		final int[] thickness 	= (sort==0)?d_DrawingTool.PenThickness	:d_DrawingTool.HighlightPenThickness;
		final int[] color		= d_DrawingTool.PenColor[sort][idxPenColor];
		
		Paint pnt = new Paint();
		pnt.setAntiAlias(true);
		pnt.setDither(true);
		pnt.setStyle(Paint.Style.STROKE);
		pnt.setStrokeJoin(Paint.Join.ROUND);
		pnt.setStrokeCap(Paint.Cap.ROUND);
		pnt.setPathEffect(new CornerPathEffect(10));
		// The setAlpha calls below override this alpha, so the highlight pen draws at 200 and the
		// other tools at 255.
		pnt.setColor(Color.argb(255, color[0],color[1],color[2]));
		
		// Draw line
		for(int i=0; i<5; i++) {
			// Cells are 55 px apart from x=30. For i=2 the bitmap is at x=140 and the sample line
			// runs from 155 to 175 at y=52.
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),
										(i==idxPenThickness)?R.drawable.drawing_thickness_on
													  :R.drawable.drawing_thickness), 30 + i*55 + 0, 30 , null);
			
			pnt.setStrokeWidth(thickness[i]);
			pnt.setAlpha((sort==1)?200:255);
			canvas.drawLine(30 + i*55+15, 52, 30 + i*55+35, 52, pnt);
		}
		
		// Draw Select Color
		pnt.setStyle(Paint.Style.FILL);
		for(int i=0; i<6; i++) {
			for(int j=0; j<3; j++) {
				// Colors run row by row, six per row. Column 2 in row 1 is index 8, drawn at x
				// 120..165 and y 139..184.
				final int[] _c = d_DrawingTool.PenColor[sort][i+j*6];
				
				final int 	_x = 30 + i*45;
				final int 	_y = 94 + j*45;
				
				pnt.setColor(Color.argb(255, _c[0],_c[1],_c[2]));
				pnt.setAlpha((sort==1)?200:255);
				canvas.drawRect(_x, _y, _x + 45, _y + 45, pnt);
				
				// The marker is drawn 4 px inside the swatch whose index equals the stored color
				// index.
				if(idxPenColor == i+j*6) {
					canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.popup_select),
										_x+4, _y+4, null);
				}
			}
		}
	}
}
