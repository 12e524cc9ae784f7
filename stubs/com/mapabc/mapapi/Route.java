// Stand-in for com.mapabc.mapapi.Route of the MapABC Android map SDK (not available from any
// registry). No routing service: the route between two points is the straight line between them,
// whatever the mode.
package com.mapabc.mapapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Route {
	final GeoPoint start;
	final GeoPoint target;

	private Route(GeoPoint start, GeoPoint target) {
		this.start = start;
		this.target = target;
	}

	public static class FromAndTo {
		final GeoPoint from;
		final GeoPoint to;

		public FromAndTo(GeoPoint from, GeoPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	/**
	 * Returns one route, the straight line from the start to the target.
	 */
	public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo,
			int mode) {
		if (fromAndTo.from == null || fromAndTo.to == null) {
			throw new IllegalArgumentException("route needs two points");
		}
		List<Route> routes = new ArrayList<Route>();
		routes.add(new Route(fromAndTo.from, fromAndTo.to));
		return routes;
	}
}
