package com.privorio.awesomenote.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.privorio.awesomenote.C;
import com.privorio.awesomenote.G;
import com.privorio.awesomenote.R;
import com.privorio.util.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Map screen of a note's location.
 *
 * With the extra "sendMap" true the user picks a place: the pin starts at the newest position
 * LocationManager knows and follows its updates until the user moves it (tap: the pin goes there;
 * drag: the map moves under the pin; the my-position button brings it back to the device's
 * position). OK writes a picture of the place as "map_<time>.jpg" into C.MAPFOLDER (plus its "_"
 * thumbnail), its name into G.mImageFileName, the position into G.mLatitude / G.mLongitude
 * (micro-degrees) and its address into G.mAddress, sets G.mCheckMapData and returns RESULT_OK; the
 * note adds the map line on its next resume. With no location provider on, p_Map_Gps_Select
 * offers the location settings.
 *
 * With "sendMap" false it only shows the stored position "LatMap" / "LonMap" (micro-degrees).
 *
 * Map tiles are an outside service, so the map is a plain stand-in drawn here: a street grid
 * fixed to the coordinates, the pin in the middle and the coordinates and address written below.
 */
public class p_Main_MapView extends Activity implements View.OnClickListener, LocationListener {

	/** Size of the saved picture. */
	private static final int MAP_WIDTH = 640;
	private static final int MAP_HEIGHT = 400;
	/** Degrees per pixel of the stand-in map (about 2 m). */
	private static final double DEG_PER_PX = 0.00002;
	/** Distance between the drawn streets, in degrees. */
	private static final double GRID_DEG = 0.001;

	private static final int MSG_LOOKUP = 0;
	private static final int MSG_ADDRESS = 1;

	private Context mContext;
	private FrameLayout mRootLayout;
	private MapStandIn mMapView;

	private LocationManager mLocationManager = null;
	private boolean mIsSendMap = true;
	private boolean mIsUserPicked = false;

	private double mLatitude = 0;				// degrees
	private double mLongitude = 0;				// degrees
	private String mAddress = "";
	private int mAddressSeq = 0;				// drops lookups that a newer one replaced

	private Handler mAddressHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LOOKUP) {
				startAddress();
			} else if (msg.what == MSG_ADDRESS && msg.arg1 == mAddressSeq) {
				mAddress = (String) msg.obj;
				mMapView.invalidate();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setTheme(android.R.style.Theme_Holo_Light_NoActionBar);

		mIsSendMap = getIntent().getBooleanExtra("sendMap", true);

		mRootLayout = new FrameLayout(this);
		mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mMapView = new MapStandIn(this);
		mMapView.setFocusable(true);
		mMapView.setFocusableInTouchMode(true);
		mRootLayout.addView(mMapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout bottom = new LinearLayout(this);
		bottom.setId(R.id.bottom_lay);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		blp.gravity = Gravity.BOTTOM;
		mRootLayout.addView(bottom, blp);

		if (mIsSendMap) {
			ImageButton myPosition = new ImageButton(this);
			myPosition.setId(R.id.btn_my_position);
			myPosition.setImageResource(android.R.drawable.ic_menu_mylocation);
			myPosition.setOnClickListener(this);
			bottom.addView(myPosition);
		}
		Button ok = new Button(this);
		ok.setId(R.id.btn_map);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(this);
		bottom.addView(ok);
		if (mIsSendMap) {
			Button cancel = new Button(this);
			cancel.setId(R.id.btn_map2);
			cancel.setText(android.R.string.cancel);
			cancel.setOnClickListener(this);
			bottom.addView(cancel);
		}

		setContentView(mRootLayout);
		mMapView.requestFocus();

		if (mIsSendMap) {
			mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Before any fix the pin stands where the last map was put.
			setPosition(G.mLatitude / 1e6, G.mLongitude / 1e6);
			if (!moveToMyPosition()) {
				if (!isProviderEnabled(LocationManager.GPS_PROVIDER)
						&& !isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					// Shown once the window is up: the popup anchors on the focused view.
					mMapView.post(new Runnable() {
						public void run() {
							try {
								new p_Map_Gps_Select(mContext, mMapView, null).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		} else {
			setPosition(getIntent().getIntExtra("LatMap", G.mLatitude) / 1e6,
					getIntent().getIntExtra("LonMap", G.mLongitude) / 1e6);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mLocationManager != null) {
			requestUpdates(LocationManager.GPS_PROVIDER);
			requestUpdates(LocationManager.NETWORK_PROVIDER);
		}
	}

	@Override
	protected void onPause() {
		if (mLocationManager != null) {
			try {
				mLocationManager.removeUpdates(this);
			} catch (Exception e) {
			}
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_position:
			mIsUserPicked = false;
			moveToMyPosition();
			break;
		case R.id.btn_map:
			if (mIsSendMap) {
				if (saveMap()) {
					setResult(RESULT_OK);
				}
			}
			finish();
			break;
		case R.id.btn_map2:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (!mIsUserPicked && location != null
				&& (location.getLatitude() != mLatitude || location.getLongitude() != mLongitude)) {
			setPosition(location.getLatitude(), location.getLongitude());
		}
	}

	private boolean isProviderEnabled(String provider) {
		try {
			return mLocationManager != null && mLocationManager.isProviderEnabled(provider);
		} catch (Exception e) {
			return false;
		}
	}

	private void requestUpdates(String provider) {
		if (isProviderEnabled(provider)) {
			try {
				mLocationManager.requestLocationUpdates(provider, 1000, 0, this);
			} catch (Exception e) {
				// no permission or no such provider
			}
		}
	}

	/**
	 * Puts the pin on the newest position the GPS or network provider knows.
	 */
	private boolean moveToMyPosition() {
		Location best = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				Location l = mLocationManager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (Exception e) {
				// no permission or no such provider
			}
		}
		if (best == null) {
			return false;
		}
		setPosition(best.getLatitude(), best.getLongitude());
		return true;
	}

	private void setPosition(double latitude, double longitude) {
		mLatitude = Math.max(-85.0, Math.min(85.0, latitude));
		mLongitude = (longitude >= -180.0 && longitude < 180.0) ? longitude : ((longitude + 540.0) % 360.0) - 180.0;
		mAddress = "";
		mMapView.invalidate();
		// Looked up once the pin has rested for half a second, not on every step of a drag.
		mAddressSeq++;
		mAddressHan.removeMessages(MSG_LOOKUP);
		mAddressHan.sendEmptyMessageDelayed(MSG_LOOKUP, 500);
	}

	/**
	 * Looks the address of the pin up on a worker thread, the way v_Note does for its map lines.
	 */
	private void startAddress() {
		final int seq = ++mAddressSeq;
		final double latitude = mLatitude;
		final double longitude = mLongitude;
		new Thread(new Runnable() {
			public void run() {
				String address = "";
				try {
					Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
					List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
					if (addresses != null && !addresses.isEmpty()) {
						address = addresses.get(0).getAddressLine(0);
					}
				} catch (Exception e) {
				}
				if (address == null) {
					address = "";
				}
				mAddressHan.obtainMessage(MSG_ADDRESS, seq, 0, address).sendToTarget();
			}
		}).start();
	}

	/**
	 * Writes the picture and hands the place to the note through G.
	 */
	private boolean saveMap() {
		String fileName = "map_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		FileOutputStream out = null;
		try {
			new File(C.MAPFOLDER).mkdirs();
			Bitmap map = Bitmap.createBitmap(MAP_WIDTH, MAP_HEIGHT, Bitmap.Config.ARGB_8888);
			drawMap(new Canvas(map), MAP_WIDTH, MAP_HEIGHT);
			out = new FileOutputStream(C.MAPFOLDER + fileName);
			map.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
		try {
			// A failed thumbnail is ignored; the map itself has been written.
			util.newThumbFile(C.MAPFOLDER, fileName);
		} catch (Exception e) {
		}

		G.mImageFileName = fileName;
		G.mLatitude = (int) Math.round(mLatitude * 1e6);
		G.mLongitude = (int) Math.round(mLongitude * 1e6);
		G.mAddress = mAddress;
		G.mCheckMapData = true;
		return true;
	}

	/**
	 * The stand-in map: streets every GRID_DEG fixed to the coordinates, so the map moves with
	 * the pin, the pin in the middle, and the coordinates and address in a band at the bottom.
	 */
	private void drawMap(Canvas canvas, int width, int height) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawColor(Color.rgb(237, 233, 223));

		float cx = width / 2f;
		float cy = height / 2f;

		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(8);
		double west = mLongitude - cx * DEG_PER_PX;
		double north = mLatitude + cy * DEG_PER_PX;
		for (double lon = Math.ceil(west / GRID_DEG) * GRID_DEG; lon <= west + width * DEG_PER_PX; lon += GRID_DEG) {
			float x = (float) ((lon - west) / DEG_PER_PX);
			canvas.drawLine(x, 0, x, height, paint);
		}
		for (double lat = Math.floor(north / GRID_DEG) * GRID_DEG; lat >= north - height * DEG_PER_PX; lat -= GRID_DEG) {
			float y = (float) ((north - lat) / DEG_PER_PX);
			canvas.drawLine(0, y, width, y, paint);
		}

		// pin
		paint.setColor(Color.rgb(90, 90, 90));
		paint.setStrokeWidth(3);
		canvas.drawLine(cx, cy, cx, cy - 24, paint);
		paint.setColor(Color.rgb(220, 50, 40));
		canvas.drawCircle(cx, cy - 30, 11, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy - 30, 4, paint);

		// coordinates and address
		paint.setColor(Color.argb(200, 255, 255, 255));
		canvas.drawRect(0, height - 56, width, height, paint);
		paint.setColor(Color.rgb(50, 50, 50));
		paint.setTextSize(18);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(String.format(Locale.US, "%.6f, %.6f", mLatitude, mLongitude), cx, height - 34, paint);
		if (mAddress != null && mAddress.length() > 0) {
			canvas.drawText(mAddress, cx, height - 12, paint);
		}
	}

	/**
	 * Shows the stand-in map; while picking, a tap moves the pin to that spot and a drag moves
	 * the map under the pin.
	 */
	private class MapStandIn extends View {
		private final int mTouchSlop;
		private float mDownX, mDownY, mLastX, mLastY;
		private boolean mIsDragging;

		public MapStandIn(Context context) {
			super(context);
			mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			drawMap(canvas, getWidth(), getHeight());
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (!mIsSendMap) {
				return super.onTouchEvent(event);
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = event.getX();
				mDownY = mLastY = event.getY();
				mIsDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
					mIsDragging = true;
				}
				if (mIsDragging) {
					mIsUserPicked = true;
					setPosition(mLatitude + (event.getY() - mLastY) * DEG_PER_PX,
							mLongitude - (event.getX() - mLastX) * DEG_PER_PX);
					mLastX = event.getX();
					mLastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!mIsDragging) {
					mIsUserPicked = true;
					setPosition(mLatitude - (event.getY() - getHeight() / 2f) * DEG_PER_PX,
							mLongitude + (event.getX() - getWidth() / 2f) * DEG_PER_PX);
				}
				break;
			}
			return true;
		}
	}
}
