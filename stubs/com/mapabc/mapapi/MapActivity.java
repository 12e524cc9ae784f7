// Stand-in for com.mapabc.mapapi.MapActivity of the MapABC Android map SDK (not available from any
// registry): a plain Activity that hosts a MapView.
package com.mapabc.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
