// Stand-in for com.mapabc.mapapi.OverlayItem of the MapABC Android map SDK (not available from any
// registry): one marker of an ItemizedOverlay, with its point, title, snippet and marker.
package com.mapabc.mapapi;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/**
	 * Returns the item's own marker, or null when it uses the overlay's default one. The
	 * state is not used.
	 */
	public Drawable getMarker(int stateBitset) {
		return marker;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
