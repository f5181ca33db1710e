/*
 * Builds Drawable hover pointer icons for stroke, text, filling, color picker, resize and eraser
 * modes. Stroke icons are rendered by mapping the stroke settings to a PenSettingInfo and feeding
 * a short synthetic stroke through the inherited canvas drawing. The other icons are either drawn
 * directly as circles or loaded as PNGs by loadPointerIcon and then copied, recolored or rotated.
 * The static resourceRoot is shared by every instance and chooses the asset folder tried first.
 * Calling releasePreview after a stroke preview has been rendered disposes the canvas state that
 * preview used.
 */
package com.samsung.spen.hover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.samsung.sdraw.CanvasView;
import com.samsung.sdraw.PenSettingInfo;
import com.samsung.spen.control.PenTypeMapper;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;

import java.io.IOException;
import java.io.InputStream;

public class HoverPointerView extends CanvasView {
	
	/**
	 * Asset folder prefix looked up first by loadPointerIcon; while it is null, only the class
	 * path copies are tried.
	 */
	private static String resourceRoot = null;

	/**
	 * Set once a stroke preview has gone through the inherited canvas, so releasePreview only
	 * disposes when that path ran.
	 */
	private boolean previewDrawn = false;
	private Context context = null;

	/**
	 * Affects every instance and all later calls of the static loadPointerIcon, so set it before
	 * icons are requested.
	 */
	public static void setResourceRoot(String path) {
		HoverPointerView.resourceRoot = path;
	}

	public HoverPointerView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Release resources which are held to make a hover pointer icon. 
	 */
	public void releasePreview() {
		if (previewDrawn) {
			super.dispose();
		}
	}

	/**
	 * Create a new pointer icon for the given stroke settings.
	 */
	public Drawable createStrokePreview(boolean applying, SettingStrokeInfo settingInfo) {
		// Returns null when the settings are missing or applying is false; any other input yields
		// a 100 by 100 pixel icon.
		Drawable pointer = null;
		final int VIEWSIZE = 100;

		if (settingInfo == null) {
			return pointer;
		}
		
		if (applying == false) {
			return pointer;
		}
		
		// Style 4 skips the canvas stroke entirely and does not set previewDrawn.
		if (settingInfo.getStrokeStyle() != 4) {
			// Clearing first keeps strokes from an earlier preview out of this icon, and the new
			// pen settings must be in place before the first point is drawn.
			this.clearAll(false);
			this.setPenSettingInfo(toPenSettingInfo(settingInfo));

			// Draw a short stroke at the centre: one down, five moves, one up.
			this.drawStrokePoint(0,
					VIEWSIZE / 2, VIEWSIZE / 2, 1.0f, 1,
					System.currentTimeMillis(), System.currentTimeMillis());
			for (int i = 0; i < 5; i++) {
				this.drawStrokePoint(2,
						VIEWSIZE / 2, VIEWSIZE / 2, 1.0f, 1,
						System.currentTimeMillis(), System.currentTimeMillis());
			}
			this.drawStrokePoint(1,
					VIEWSIZE / 2, VIEWSIZE / 2, 1.0f, 1,
					System.currentTimeMillis(), System.currentTimeMillis());
			Bitmap bitmap = Bitmap.createBitmap(VIEWSIZE, VIEWSIZE, Bitmap.Config.ARGB_8888);
			// Renders the accumulated stroke into the bitmap, which the drawable then wraps.
			this.onDraw(bitmap);
			pointer = new BitmapDrawable(getResources(), bitmap);
			previewDrawn = true;
		} else { // Style 4: draw a circle in the same size as the stroke width.
			int strokeWidth = (int)settingInfo.getStrokeWidth();
			Bitmap bitmap = Bitmap.createBitmap(VIEWSIZE, VIEWSIZE, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas();
			canvas.setBitmap(bitmap);
			Paint paint = new Paint();
			paint.setColor(0xFF000000);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(1.0f);
			paint.setStyle(Paint.Style.STROKE);

			float x = (float) VIEWSIZE / 2.0f;
			float y = (float) VIEWSIZE / 2.0f;

			// The circle's diameter equals the stroke width truncated to int, e.g. width 30.7
			// gives 30 and a radius of 15 around the centre (50, 50); widths above 100 extend past
			// the bitmap and are clipped.
			canvas.drawCircle(x, y, (strokeWidth / 2.0f), paint);
			pointer = new BitmapDrawable(getResources(), bitmap);
		}

		return pointer;
	}

	/**
	 * Create a new pointer icon for the given text settings.
	 */
	public Drawable createTextPreview(boolean applying, SettingTextInfo settingInfo) {
		Drawable pointer = null;

		if (settingInfo == null) {
			return pointer;
		}
		
		// Index 0 is the text icon; the copy gives the caller its own mutable bitmap, and a failed
		// load yields a null drawable.
		Bitmap bitmap = loadPointerIcon(context, 0);
		pointer = toDrawable(bitmap, true);
		
		return pointer;
	}

	/**
	 * Create a new pointer icon for the given filling settings.
	 */
	public Drawable createFillingPreview(boolean applying, SettingFillingInfo settingInfo) {
		Drawable pointer = null;
		
		if (settingInfo == null) {
			return pointer;
		}
	
		Bitmap bitmap = loadPointerIcon(context, 1);
		
		// White pixels of the filling icon take the filling color's RGB while keeping their own
		// alpha.
		int srcColor = Color.WHITE;
		int destColor = settingInfo.getFillingColor();
		pointer = createRecoloredDrawable(bitmap, srcColor, destColor);
		
		return pointer;
	}

	/**
	 * Create a new color picker pointer icon.
	 */
	public Drawable createPickerPreview(boolean applying, boolean snote, int color) {
		Drawable pointer = null;
	
		//snote
		if (snote) {
			// Index 3 is used unchanged, so the color argument only affects the general icon.
			Bitmap bitmap = loadPointerIcon(context, 3);
			pointer = toDrawable(bitmap, true);
			return pointer;
		}
		
		//general
		Bitmap bitmap = loadPointerIcon(context, 2);
		int srcColor = Color.WHITE;
		int destColor = color; 
		pointer = createRecoloredDrawable(bitmap, srcColor, destColor);
	
		return pointer;
	}

	/**
	 * Create a resize pointer icon rotated by the given angle.
	 */
	public Drawable createRotatedPreview(boolean applying, float rotatedAngle) {
		Drawable pointer = null;
		
		// Index 4 is the resize icon; a failed load leaves the result null.
		Bitmap srcBitmap = loadPointerIcon(context, 4);
		Canvas canvas = new Canvas();
		if (srcBitmap != null && canvas != null) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			// Copying to ARGB_8888 gives a bitmap with alpha to draw from, whatever format was
			// decoded.
			srcBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
			Bitmap rotatedBimap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			canvas.setBitmap(rotatedBimap);
			// Rotates about the icon's centre into a bitmap of the same size, so corners that
			// swing outside, e.g. at 45 degrees on a square icon, are clipped.
			canvas.rotate(rotatedAngle, srcBitmap.getWidth()/2, srcBitmap.getHeight()/2);
			canvas.drawBitmap(srcBitmap, 0f, 0f, paint);
			pointer = toDrawable(rotatedBimap, false);
		}
		
		return pointer;
	}
	
	/**
	 * Create a circle pointer icon.
	 */
	public Drawable createEraserPreview(boolean applying) {
		final int VIEWSIZE = 100;
		final int RADIUS = 50;
		Drawable pointer = null;

		Bitmap bitmap = Bitmap.createBitmap(VIEWSIZE, VIEWSIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas();
		canvas.setBitmap(bitmap);
		Paint paint = new Paint();
		paint.setColor(0xFF000000);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		float x = VIEWSIZE / 2.0f;
		float y = VIEWSIZE / 2.0f;

		// Integer RADIUS / 2 is 25, giving a circle 50 pixels across centred in the 100 pixel
		// bitmap regardless of any setting.
		canvas.drawCircle(x, y, RADIUS / 2, paint);

		pointer = toDrawable(bitmap, false);

		return pointer;
	}
	
	/**
	 * With copy true the drawable gets a mutable ARGB_8888 copy rather than the bitmap passed in;
	 * null input yields null.
	 */
	private Drawable toDrawable(Bitmap bitmap, boolean copy) {
		Drawable dstDrawable = null;
		if (bitmap == null) {
			return dstDrawable;
		}
		
		Bitmap dstBitmap = null;
		if (copy) {
			dstBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		} else {
			dstBitmap = bitmap;
		}
		dstDrawable = new BitmapDrawable(getResources(), dstBitmap);
		
		return dstDrawable;
	}
	
	private Drawable createRecoloredDrawable(Bitmap srcBitmap, int srcColor, int destColor) {
		Drawable dstDrawable = null;
		if (srcBitmap != null) {
			// replaceColor writes pixels back with setPixels, which requires a mutable bitmap;
			// decoded bitmaps are immutable by default, hence the copy.
			Bitmap dstBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
			if (dstBitmap != null) {
				this.replaceColor(dstBitmap, srcColor, destColor);
				dstDrawable = new BitmapDrawable(getResources(), dstBitmap);
			}
		}

		return dstDrawable;
	}
	
	//
	// Convert
	//
	/**
	 * Convert SettingStrokeInfo to PenSettingInfo.
	 */
	PenSettingInfo toPenSettingInfo(SettingStrokeInfo settingInfo) {
		// Returns null for null input, otherwise a PenSettingInfo with type, width, alpha and
		// color set from the stroke settings.
		PenSettingInfo info = null;

		if (settingInfo == null) {
			return info;
		}

		int strokeStyle = settingInfo.getStrokeStyle();
		float strokeWidth = settingInfo.getStrokeWidth();
		int strokeColor = settingInfo.getStrokeColor();

		info = new PenSettingInfo();
		final int penType = PenTypeMapper.toPenType(strokeStyle);
		info.setPenType(penType);

		// Width is truncated and clamped: e.g. 0.5 becomes 0 and then 1, while 100 becomes 69 for
		// pen type 4 and 72 for any other type.
		int v = (int) strokeWidth;
		if (v <= 0) {
			v = 1;
		}

		// Type 4 sets both the general pen width and the eraser width instead of a per-type width.
		if (penType == 4) {
			if (v > 69) {
				v = 69;
			}
			info.setPenWidth(v);
			info.setEraserWidth(v);
		} else {
			if (v > 72) {
				v = 72;
			}
			info.setPenWidth(penType, v);
		}
		// Alpha is the top byte of the ARGB color, e.g. 0x80123456 gives 128; both alpha and color
		// are set generally and for this pen type.
		int alpha = (strokeColor >> 24) & 0xFF;
		info.setPenAlpha(alpha);
		info.setPenAlpha(penType, alpha);
		info.setPenColor(strokeColor);
		info.setPenColor(penType, strokeColor);

		return info;
	}

	//
	// Resource
	//
	public static Bitmap loadPointerIcon(Context context, int index) {

		String assetPage = null;
		String assetName = null;
		Bitmap pointer = null;
		
		InputStream inputStream = null;

		// Both lookups share the same index to name mapping: indices 0 to 4 pick the text,
		// filling, picker, snote picker and resize icons, and any other index leaves the name null
		// and the result null.
		if (HoverPointerView.resourceRoot != null) {
			
			assetPage = HoverPointerView.resourceRoot;
			
			if (index == 0) {
				assetName = assetPage+"/"+"sdk_embeded_icon/hover_pointer_text.png";
			} else if (index == 1) {
				assetName = assetPage+"/"+"sdk_embeded_icon/hover_pointer_filling.png";
			} else if (index == 2) {
				assetName = assetPage+"/"+"sdk_embeded_icon/hover_pointer_picker.png";
			} else if (index == 3) {
				assetName = assetPage+"/"+"sdk_embeded_icon/hover_pointer_snote_picker.png";
			} else if (index == 4) {
				assetName = assetPage+"/"+"sdk_embeded_icon/hover_pointer_resize.png";
			} else {
				assetName = null;
			}
			
			if(assetName != null){
				try {
					inputStream = context.getAssets().open(assetName);
				} catch (IOException e) {
					// A missing asset is only logged; inputStream stays null, so the class path
					// lookup below runs.
					e.printStackTrace();
				}
			}
		}

		if (inputStream == null) {
			// Fall back to the icons bundled on the class path
			assetPage = "assets";
			
			if (index == 0) {
				assetName = assetPage+"/"+"sdk_embeded_icon/hover_pointer_text.png";
			} else if (index == 1) {
				assetName = assetPage+"/"+"sdk_embeded_icon/hover_pointer_filling.png";
			} else if (index == 2) {
				assetName = assetPage+"/"+"sdk_embeded_icon/hover_pointer_picker.png";
			} else if (index == 3) {
				assetName = assetPage+"/"+"sdk_embeded_icon/hover_pointer_snote_picker.png";
			} else if (index == 4) {
				assetName = assetPage+"/"+"sdk_embeded_icon/hover_pointer_resize.png";
			} else {
				assetName = null;
			}
			
			if(assetName != null){
				// Resolves the same file name under assets through the context class's class
				// loader, giving null if it is absent.
				inputStream = context.getClass().getClassLoader().getResourceAsStream(assetName);
			}
		}

		if (inputStream != null) {
			pointer = BitmapFactory.decodeStream(inputStream);
			try {
				// The stream is closed after decoding; a null bitmap from decodeStream is returned
				// as is.
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return pointer;
	}

	//
	// Internal methods for bitmap manipulation
	//

	/**
	 * Replace the color in the specified bitmap with a new color.
	 */
	boolean replaceColor(Bitmap bitmap, int srcColor, int destColor) {
		// Only RGB is compared, so a source color matches pixels of any alpha.
		srcColor = 0x00FFFFFF & srcColor;
		destColor = 0x00FFFFFF & destColor;

		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		int size = bw * bh;
		int[] pixels = new int[size];

		bitmap.getPixels(pixels, 0, bw, 0, 0, bw, bh);
		for (int j = 0; j < size; j++) {
			// The arithmetic shift sign-extends, but shifting back left by 24 restores the same
			// top byte, so alpha survives: 0x80FFFFFF with white replaced by red 0xFF0000 becomes
			// 0x80FF0000.
			int alpha = (pixels[j] & 0xFF000000) >> 24;
			int rgb = pixels[j] & 0x00FFFFFF;
			if (rgb == srcColor) {
				pixels[j] = (alpha << 24) | destColor;
			}
		}
		bitmap.setPixels(pixels, 0, bw, 0, 0, bw, bh);

		// Always returns true; the only caller shown uses just the side effect on the bitmap.
		return true;
	}
}
