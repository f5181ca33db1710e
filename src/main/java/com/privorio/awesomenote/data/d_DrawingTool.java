/*
 * Holds the current drawing-tool choices as indexes into shared static tables, and turns them into
 * pixel thicknesses and packed ARGB colors on request. Callers write the public index fields
 * directly. Each getter looks up its table at call time, so a changed index shows on the next
 * call, and an index outside a table's range throws ArrayIndexOutOfBoundsException.
 */
package com.privorio.awesomenote.data;

import android.graphics.Color;

public class d_DrawingTool {
	
	/**
	 * Thickness tables read by mIdxPenThickness and mIdxHighlightPenThickness; valid indexes run 0
	 * to 4.
	 */
	final static public int PenThickness[] = {1,3,5,7,9};
	final static public int HighlightPenThickness[] ={4,8,12,16,20};
	/**
	 * Defaults: pen thickness index 1 gives 3, highlighter thickness index 0 gives 4, and
	 * highlighter color index 7 gives 153,255,51.
	 */
	public int mPenType = 0, mIdxPenColor = 0, mIdxPenThickness = 1, mIdxHighlightPenColor = 7, mIdxHighlightPenThickness = 0;
	public int mEraserThickness = 30;
	/**
	 * RGB triplets, with row 0 for the pen and row 1 for the highlighter; each row has 18 colors,
	 * so color indexes run 0 to 17.
	 */
	final static public int PenColor[][][] = {{	{0,0,0},{50,50,50},{102,102,102},{163,163,163},{214,214,214},
												{147,88,30},  {0,86,0},   {114,180,61},{153,255,51},{255,255,0},
												{255,124,36}, {255,0,0},   {29,49,143}, {0,140,208},
												{0,204,255},   {185,238,255},{255,133,185}, {195,44,213} },{
			  									{223     ,223     ,223     },  {125     ,125     ,125     },  {0       ,0       ,0       },  {225     ,228     ,134     },  {255     ,172     ,153     },
	  											{187     ,112     ,38      },  {43      ,139     ,0       },  {153     ,255     ,51      },  {232     ,255     ,115     },  {255     ,255     ,0       },
												{255     ,153     ,0       },  {255     ,0       ,0       },  {0       ,0       ,255     },  {0       ,174     ,240     },  {0       ,255     ,255     }, 
												{185     ,238     ,255     },  {255     ,0       ,255     },  {153     ,51      ,255     }    }};
	public boolean mIsStylus = false;
	
	public int getPenThickness()
	{
		return PenThickness[mIdxPenThickness];
	}
	public int getEraserThickness()
	{
		return mEraserThickness;
	}
	public int getHightlightPenThickness()
	{
		return HighlightPenThickness[mIdxHighlightPenThickness];
	}
	public int getPenColor()
	{
		return Color.argb(255, PenColor[0][mIdxPenColor][0],PenColor[0][mIdxPenColor][1],PenColor[0][mIdxPenColor][2]);
	}
	public int getHightlightPenColor()
	{
		// Alpha 102 of 255 makes highlighter strokes partly transparent, unlike the fully opaque
		// pen color.
		return Color.argb(102, PenColor[1][mIdxHighlightPenColor][0],PenColor[1][mIdxHighlightPenColor][1],PenColor[1][mIdxHighlightPenColor][2]);
	}
	
}
