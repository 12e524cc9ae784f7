// Stand-in for com.mapabc.mapapi.MapController of the MapABC Android map SDK (not available from
// any registry): moves and zooms its MapView.
package com.mapabc.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Zooms to level, kept within 1 and the map's maximum.
	 */
	public void setZoom(int level) {
		mapView.zoom = Math.max(1, Math.min(mapView.getMaxZoomLevel(), level));
		mapView.moved();
	}

	/**
	 * Centres the map on point at once.
	 */
	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.moved();
	}
}
