/*
 * Draws the user's location marker on a map and can make it blink. drawMyLocation, called by the
 * MyLocationOverlay superclass, converts the location to screen pixels and draws the current
 * bitmap centred there. It also saves the canvas and the marker's top-left corner. animateMarker's
 * runnable then redraws at that saved spot every 500 ms, alternating two bitmaps, and invalidates
 * only that rectangle of the map.
 */
package com.pelmetro.Coupons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.MyLocationOverlay;
import com.mapabc.mapapi.Projection;

public class MyLocationOverlayOfMe extends MyLocationOverlay {
	private GeoPoint myGeoPoint;

	private int xMarker;
	private int yMarker;

	/**
	 * Created with the overlay, so posted runnables run on the thread that constructed it.
	 */
	private final Handler handler = new Handler();
	private Runnable runnable;

	private int markerNumber = 0;

	private Canvas canvas;
	Paint paint = new Paint();

	Bitmap maker1;
	Bitmap maker2;
	Bitmap marker;
	private MapView mapView;

	public MyLocationOverlayOfMe(Context context, MapView mapView) {
		super(context, mapView);
		maker1 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.location1);
		maker2 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.location2);

		this.marker = maker1;
		this.mapView = mapView;
	}

	public void setMyLocation(GeoPoint geoPoint) {
		myGeoPoint = geoPoint;
	}

	public void animateMarker(boolean shouldAnimate) {
		if (shouldAnimate) {
			if (runnable == null) {
				runnable = new Runnable() {
					public void run() {
						if (canvas != null) {
							// alternate between the two marker images
							switch (markerNumber) {
							case 0:
								marker = maker1;
								break;
							case 1:
								marker = maker2;
								break;
							}

							// Toggles 0 → 1 → 0, so each tick shows the other bitmap.
							markerNumber = ++markerNumber % 2;

							canvas.drawBitmap(marker, xMarker, yMarker, null);

							mapView.invalidate(xMarker, yMarker, xMarker
									+ marker.getWidth(), yMarker
									+ marker.getHeight());

						}
						// Reposts itself, so the loop continues until animateMarker(false) removes
						// it.
						handler.postDelayed(this, 500);
					}
				};
			}

			handler.postDelayed(runnable, 500);
		} else {
			// Stopping also resets to the first bitmap, so a still marker shows location1.
			handler.removeCallbacks(runnable);
			runnable = null;

			marker = maker1;
		}
	}

	protected void drawMyLocation(Canvas canvas, MapView mapView,
			Location lastFix, GeoPoint myLocation, long when) {
		Projection projection = mapView.getProjection();

		projection.metersToEquatorPixels(lastFix.getAccuracy());

		Point myWorldPoint = new Point();
		// A fix without a location falls back to the point given to setMyLocation.
		if (myLocation == null && myGeoPoint != null)
			myLocation = myGeoPoint;
		projection.toPixels(myLocation, myWorldPoint);

		this.canvas = canvas;
		// Centres the bitmap on the point: for an x of 100 and a 20-pixel-wide marker, xMarker is
		// 90.
		xMarker = myWorldPoint.x - marker.getWidth() / 2;
		yMarker = myWorldPoint.y - marker.getHeight() / 2;

		paint = new Paint();
		canvas.drawBitmap(marker, myWorldPoint.x - marker.getWidth() / 2,
				myWorldPoint.y - marker.getHeight() / 2, paint);
	}

}
