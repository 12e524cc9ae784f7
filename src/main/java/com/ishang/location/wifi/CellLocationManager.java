/*
 * Builds a JSON request from the serving GSM cell and the last Wi-Fi scan, sends it as a WebTask
 * of type TaskConstants.GetLocation, and hands the latitude and longitude from the reply to every
 * registered BaseActivity. A single shared instance exists, built on the application context.
 * mTask marks a lookup in flight: start does nothing while it is set, and the completion, error,
 * cancel and time-up callbacks all clear it so the next start can send again. stop cancels the
 * lookup and forgets the screens, so screens must register again after it.
 */
package com.ishang.location.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.pelmetro.Coupons.BaseActivity;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the phone from its serving cell and the Wi-Fi access points of the last scan, through
 * the cell lookup (task 22, /loc/json) run by WebTask off the UI thread. The fix goes back on the
 * UI thread to every registered screen's location(latitude, longitude).
 */
public class CellLocationManager implements WebTaskListener {

	private static final String TAG = "CellLocationManager";

	/**
	 * The shared instance; the context passed to later instance calls is ignored.
	 */
	private static CellLocationManager mInstance;

	/**
	 * The application context, so the shared instance holds on to no screen.
	 */
	private Context mContext;
	/**
	 * Screens told of each fix, each at most once; stop clears the list.
	 */
	private List<BaseActivity> mActivities = new ArrayList<BaseActivity>();
	/**
	 * The lookup in flight, or null when none is.
	 */
	private WebTask mTask;

	private CellLocationManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static CellLocationManager instance(Context context) {
		if (mInstance == null) {
			mInstance = new CellLocationManager(context);
		}
		return mInstance;
	}

	/**
	 * A screen already in the list is not added a second time.
	 */
	public void addActvityToListener(BaseActivity activity) {
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	/**
	 * Sends one lookup, unless one is already on its way. Without cell or Wi-Fi data nothing is
	 * sent.
	 */
	public void start() {
		if (mTask != null) {
			return;
		}
		// makeRequest returns null both when there is no cell or Wi-Fi data and when the JSON
		// could not be built.
		String request = makeRequest();
		if (request == null) {
			Log.i(TAG, "no cell or wifi data");
			return;
		}
		// mTask is set before execute, so a second start during the lookup returns at once.
		mTask = WebTask.newTask(TaskConstants.GetLocation, this);
		mTask.execute(request);
	}

	/**
	 * Drops a pending lookup and the registered screens.
	 */
	public void stop() {
		if (mTask != null) {
			// mTask is cleared here straight away, so start can send a new lookup right after
			// stop.
			mTask.cancel(true);
			mTask = null;
		}
		mActivities.clear();
	}

	private String makeRequest() {
		try {
			// These request fields are the same for every lookup. request_address asks for an
			// address along with the coordinates.
			JSONObject holder = new JSONObject();
			holder.put("version", "1.1.0");
			holder.put("host", "maps.google.com");
			holder.put("request_address", true);
			holder.put("address_language", "zh_CN");
			// Set once either the cell or the Wi-Fi part adds data; the request is built only when
			// it is true.
			boolean hasData = false;

			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation cell = tm.getCellLocation();
			// The operator is MCC (3 digits) followed by MNC.
			String op = tm.getNetworkOperator();
			// Only GSM cells are used. The operator must be longer than three characters so that
			// the network code after the country code is not empty. Example: operator 12345 gives
			// country 123 and network 45.
			if (cell instanceof GsmCellLocation && op != null && op.length() > 3) {
				GsmCellLocation gcl = (GsmCellLocation) cell;
				// -1 means an unknown cell id or area code.
				if (gcl.getCid() != -1 && gcl.getLac() != -1) {
					JSONObject data = new JSONObject();
					data.put("cell_id", gcl.getCid());
					data.put("location_area_code", gcl.getLac());
					data.put("mobile_country_code",
							Integer.parseInt(op.substring(0, 3)));
					data.put("mobile_network_code",
							Integer.parseInt(op.substring(3)));
					// The single cell goes in as a one-element array under cell_towers.
					holder.put("cell_towers", new JSONArray().put(data));
					hasData = true;
				}
			}

			WifiManager wm = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			// Results of the last scan, whatever its age; no new scan is started here.
			List<ScanResult> scans = wm.getScanResults();
			if (scans != null && !scans.isEmpty()) {
				JSONArray towers = new JSONArray();
				// Each access point is sent as its BSSID and its signal level in dBm.
				for (ScanResult scan : scans) {
					JSONObject data = new JSONObject();
					data.put("mac_address", scan.BSSID);
					data.put("signal_strength", scan.level);
					towers.put(data);
				}
				holder.put("wifi_towers", towers);
				hasData = true;
			}
			return hasData ? holder.toString() : null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onTaskComplete(int flags, Object result) {
		// Cleared first, so that a reply that fails to parse still lets the next start send.
		mTask = null;
		double lat, lng;
		try {
			// The reply must hold a location object with latitude and longitude. Any missing key
			// throws, and then no screen is told.
			JSONObject location = new JSONObject(result.toString())
					.getJSONObject("location");
			lat = location.getDouble("latitude");
			lng = location.getDouble("longitude");
		} catch (JSONException e) {
			Log.i(TAG, "bad reply: " + e);
			return;
		}
		// A screen may stop this manager from its callback.
		for (BaseActivity activity : new ArrayList<BaseActivity>(mActivities)) {
			activity.location(lat, lng);
		}
	}

	@Override
	public void onTaskError(int flags) {
		// Errors, cancels and time-ups only free the slot; no screen is told and nothing is
		// retried.
		mTask = null;
	}

	@Override
	public void onTaskCanceled(int flags) {
		mTask = null;
	}

	@Override
	public void onTaskTimeUp(int flags) {
		mTask = null;
	}
}
