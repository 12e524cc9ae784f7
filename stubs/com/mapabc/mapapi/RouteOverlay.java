// Stand-in for com.mapabc.mapapi.RouteOverlay of the MapABC Android map SDK (not available from
// any registry): draws a Route on a MapView as a line with a dot at each end.
package com.mapabc.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public class RouteOverlay extends Overlay {
	private final Route route;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RouteOverlay(Context context, Route route) {
		this.route = route;
		paint.setColor(Color.rgb(0x33, 0x66, 0xcc));
		paint.setStrokeWidth(6);
	}

	public void addToMap(MapView mapView) {
		mapView.getOverlays().add(this);
	}

	public void removeFromMap(MapView mapView) {
		mapView.getOverlays().remove(this);
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point from = projection.toPixels(route.start, null);
		Point to = projection.toPixels(route.target, null);
		canvas.drawLine(from.x, from.y, to.x, to.y, paint);
		canvas.drawCircle(from.x, from.y, 8, paint);
		canvas.drawCircle(to.x, to.y, 8, paint);
	}
}
