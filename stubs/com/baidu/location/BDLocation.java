// Stand-in for com.baidu.location.BDLocation of the Baidu location SDK (not available from any
// registry): one fix handed to a BDLocationListener by the LocationClient stand-in.
package com.baidu.location;

public class BDLocation {
	private double mLatitude;
	private double mLongitude;

	BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** The stand-in resolves no address. */
	public String getAddrStr() {
		return null;
	}
}
