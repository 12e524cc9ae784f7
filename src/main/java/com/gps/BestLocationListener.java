/*
 * Gathers location fixes from the platform's providers and passes on only those it judges better
 * than the kept one, through Observable. register asks each available provider for updates every
 * UPDATE_TIME with no minimum distance. onLocationChanged weighs each fix against mLastLocation.
 * unregister removes this listener from every provider it was added to. Observers get the new
 * Location as the notifyObservers argument.
 */
package com.gps;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Observable;

/**
 * Listens to Android's location providers and keeps the best fix so far; each better fix is
 * handed to the observers.
 */
public class BestLocationListener extends Observable implements LocationListener {

	/**
	 * Minimum time between updates asked of each provider, in milliseconds: one minute.
	 */
	private static final long UPDATE_TIME = 60 * 1000;
	/** A fix older than this gives way to any newer one. */
	private static final long STALE_TIME = 2 * 60 * 1000;

	/**
	 * The last fix passed on; null until the first one arrives, which is always accepted.
	 */
	private Location mLastLocation;

	/**
	 * Listens to the network provider, and to GPS too when wantGpsStatus is set.
	 */
	public void register(LocationManager locationManager, boolean wantGpsStatus) {
		if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					UPDATE_TIME, 0, this);
		}
		if (wantGpsStatus
				&& locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					UPDATE_TIME, 0, this);
		}
	}

	public void unregister(LocationManager locationManager) {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// A fix is accepted when none is kept, when it is more than two minutes newer, or when its
		// accuracy radius is no larger. Example: with a kept 50 m fix at time 0, an 80 m fix at 90
		// s is dropped, and the same fix at 150 s is taken.
		if (mLastLocation == null
				|| location.getTime() - mLastLocation.getTime() > STALE_TIME
				|| location.getAccuracy() <= mLastLocation.getAccuracy()) {
			mLastLocation = location;
			// setChanged must come first; without it notifyObservers tells no observer.
			setChanged();
			notifyObservers(location);
		}
	}

	/**
	 * Provider and status changes are ignored; only fixes matter here.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
