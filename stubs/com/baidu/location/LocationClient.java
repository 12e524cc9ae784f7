// Stand-in for com.baidu.location.LocationClient of the Baidu location SDK (not available from any
// registry; the real one is a jar with a native library and a remote service). While started it
// hands the device's last known location from Android's LocationManager to the registered
// listeners on the main thread, every scan span, as plain latitude/longitude (no bd09ll shift).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private Context mContext;
	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mStarted;

	private Runnable mScan = new Runnable() {
		public void run() {
			if (!mStarted) {
				return;
			}
			Location last = lastKnownLocation();
			// With no fix, no listener is called here, while the Baidu SDK still delivers a
			// BDLocation whose type code reports the failure.
			if (last != null) {
				BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude());
				for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
					l.onReceiveLocation(location);
				}
			}
			// Any positive span repeats here, while in the Baidu SDK a span under 1000 ms gives a
			// single fix.
			if (mStarted && !mListeners.isEmpty() && mOption.scanSpan > 0) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mScan);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mScan);
	}

	/** The newest last known location of any provider, or null. */
	private Location lastKnownLocation() {
		LocationManager lm = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		return best;
	}
}
