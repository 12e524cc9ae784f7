// Stand-in for com.mapabc.mapapi.Overlay of the MapABC Android map SDK (not available from any
// registry): a layer that MapView draws over the map and offers taps to.
package com.mapabc.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Returns true when the tap at p was handled, so the overlays below do not get it.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
