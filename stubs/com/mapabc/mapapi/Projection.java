// Stand-in for com.mapabc.mapapi.Projection of the MapABC Android map SDK (not available from any
// registry): an equirectangular projection around the map's centre, 256 * 2^zoom pixels for 360
// degrees.
package com.mapabc.mapapi;

import android.graphics.Point;

public class Projection {
	private static final double METERS_PER_DEGREE = 111319.49;
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double pixelsPerDegree() {
		return 256.0 * (1 << mapView.zoom) / 360.0;
	}

	/**
	 * Returns the point's pixel on the map view, in out when it is given, else in a new Point.
	 */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double scale = pixelsPerDegree() / 1e6;
		out.x = (int) Math.round(mapView.getWidth() / 2.0
				+ (in.getLongitudeE6() - mapView.center.getLongitudeE6()) * scale);
		// Latitude scales linearly here, unlike the Mercator projection of tiled web maps.
		out.y = (int) Math.round(mapView.getHeight() / 2.0
				- (in.getLatitudeE6() - mapView.center.getLatitudeE6()) * scale);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = 1e6 / pixelsPerDegree();
		return new GeoPoint(
				(int) Math.round(mapView.center.getLatitudeE6()
						- (y - mapView.getHeight() / 2.0) * scale),
				(int) Math.round(mapView.center.getLongitudeE6()
						+ (x - mapView.getWidth() / 2.0) * scale));
	}

	public float metersToEquatorPixels(float meters) {
		return (float) (meters / METERS_PER_DEGREE * pixelsPerDegree());
	}
}
