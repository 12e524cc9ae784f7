// Stand-in for com.mapabc.mapapi.MyLocationOverlay of the MapABC Android map SDK (not available
// from any registry). While enabled it takes the device's last known location from Android's
// LocationManager (the newest fix of any provider) and draws it.
package com.mapabc.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay {
	private final Context context;
	private final MapView mapView;
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
	}

	public void enableMyLocation() {
		enabled = true;
		mapView.postInvalidate();
	}

	public void disableMyLocation() {
		enabled = false;
		mapView.postInvalidate();
	}

	// the newest last known fix, or null when disabled or there is none
	private Location lastFix() {
		if (!enabled) {
			return null;
		}
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getAllProviders()) {
			try {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime())) {
					best = fix;
				}
			} catch (SecurityException e) {
				// no permission for this provider: no fix from it
			}
		}
		return best;
	}

	private static GeoPoint toGeoPoint(Location fix) {
		return new GeoPoint((int) (fix.getLatitude() * 1e6),
				(int) (fix.getLongitude() * 1e6));
	}

	/**
	 * Returns the device's position, or null when there is no fix.
	 */
	public GeoPoint getMyLocation() {
		Location fix = lastFix();
		return fix == null ? null : toGeoPoint(fix);
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Location fix = lastFix();
		if (shadow || fix == null) {
			return;
		}
		drawMyLocation(canvas, mapView, fix, toGeoPoint(fix), fix.getTime());
	}

	/**
	 * Draws the position as a blue dot.
	 */
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix,
			GeoPoint myLocation, long when) {
		Point p = mapView.getProjection().toPixels(myLocation, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(p.x, p.y, 8, paint);
	}
}
