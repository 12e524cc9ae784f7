/*
 * Obtains a position by falling back through three stages: a GPS fix, then a network-provider fix,
 * then a cell-tower lookup sent as JSON to a web service. Each provider stage arms a ten-second
 * LocationHandler timer, and a non-null fix in onLocationChanged disarms it; if the timer fires,
 * the handler stops that stage and starts the next. Provider fixes reach the LocationObserver as
 * Location objects, while the cell reply is parsed into mLocationCell and delivered as a
 * LocationCell. One shared instance holds the Context, LocationManager and current stage.
 * onFristLocation is a separate path that tracks the best fix from both providers and stores it in
 * Constants.
 */
package com.pelmetro.global;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.Toast;

import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.utils.LjwLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationEngine implements LocationListener, WebTaskListener {

    private String TAG = "LocationEngine";

    private static LocationEngine mLocationInstance = null;

    /**
     * Taken from the first getInstance call only; the static updateWithNewLocation reads it for
     * its Geocoder.
     */
    private static Context mContext = null;

    private static LocationManager mLocationManager = null;

    /**
     * Stages in fallback order; mCurrentLocationType holds one of them to choose what
     * LocationHandler starts next and to tag every result sent to the observer.
     */
    public enum TLocationType {
        EGpsLocation, ENetworkLocation, ECellLocation,
    };

    private static final int TIME_OUT = 10000;

    /**
     * Null until the first stage starts. Each start method calls cancelAll before reassigning it,
     * so cancelAll acts on the stage being left.
     */
    public TLocationType mCurrentLocationType;

    /**
     * Receives every result and error; with none set, results are dropped and onTaskComplete skips
     * parsing.
     */
    private LocationObserver mObserver = null;

    private LocationHandler mLocationHandler = null;

    private Location mLocation = null;

    private LocationCell mLocationCell = null;

    private static final int ONE_SECOND = 1000;

    private Location currentBestLocation = null;

    private LocationListener mLocationListener = null;

    public static LocationEngine getInstance(Context context) {
        // The Handler is built on the calling thread, so the first call must come from a thread
        // with a Looper, and timeouts are later handled there. Later calls return the same
        // instance and ignore their context.
        if (mLocationInstance == null) {
            mLocationInstance = new LocationEngine();
            mLocationInstance.mLocationHandler = mLocationInstance.new LocationHandler();
            mContext = context;
            mLocationManager = (LocationManager)mContext
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        return mLocationInstance;
    }

    public void startPosition() throws IOException, JSONException {
        cancelAll();
        startGpsLocation();
    }

    /**
     * 开始位置定位.
     */
    public void startGpsLocation() {
        LjwLog.logI("ishang", "startGpsLocation" + mLocationHandler);
        if (mLocationHandler != null) {
            // Arms the stage timeout: without a non-null fix within TIME_OUT, LocationHandler
            // switches to the network stage.
            mLocationHandler.postDelayed(mLocationHandler, TIME_OUT);
        }
        // cancelAll still sees the previous stage here, since the type is reassigned only
        // afterwards.
        cancelAll();
        mCurrentLocationType = TLocationType.EGpsLocation;
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(true);// 海拔
        criteria.setBearingRequired(false);// 不需要周围的其它信息
        criteria.setCostAllowed(true);// 允许产生收费
        criteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗
        String provider = mLocationManager.getBestProvider(criteria, true);
        if (provider != null) {
            mLocation = mLocationManager.getLastKnownLocation(provider);
        }
        // Updates come from the GPS provider whichever provider the criteria chose; minTime and
        // minDistance of 0 ask for every fix.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    // 开始2G/3G定位。
    public void startNetworkLocation() {
        LjwLog.logI(TAG, "startNetWorkLocaton");
        if (mLocationHandler != null) {
            // Clearing a pending timer first gives the network stage its own full TIME_OUT.
            mLocationHandler.removeCallbacks(mLocationHandler);
            mLocationHandler.postDelayed(mLocationHandler, TIME_OUT);
        }
        cancelAll();
        try {
            mCurrentLocationType = TLocationType.ENetworkLocation;
            mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        } catch (Exception e) {
            // If the network provider lookup or registration throws, the cell stage starts at
            // once; the timer armed above later fires with the cell type set and starts nothing
            // more.
            try {
                e.printStackTrace();
                startCellLocation();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    // 开始基站定位。
    public void startCellLocation() throws IOException, JSONException {
        cancelAll();
        // Set before the lookup, so a later timeout message or cancelAll treats the engine as in
        // the cell stage.
        mCurrentLocationType = TLocationType.ECellLocation;

        int cellId, locationAreaCode, mobileCountryCode, mobileNetworkCode;

        TelephonyManager tm = (TelephonyManager)mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = tm.getPhoneType(); // 返回当前手机的类型

        // The operator string is MCC followed by MNC: "46001" gives country code 460 and network
        // code 1, and "310260" gives 310 and 260.
        String op = tm.getNetworkOperator(); // mobileCountryCode和mobileNetWorkCode

        // Only GSM phones are looked up; any other phone type, or a null cell location, falls
        // through to the error report below.
        if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
            GsmCellLocation gcl = (GsmCellLocation)tm.getCellLocation(); // 获取基站信息
            if (gcl != null) {
                cellId = gcl.getCid();
                locationAreaCode = gcl.getLac();
                // A cell or area code of -1 means it is unknown; after the toast the method still
                // falls through to LocationError.
                if (cellId == -1 || locationAreaCode == -1) {
                    Toast.makeText(mContext, "未插入SIM卡", Toast.LENGTH_SHORT).show();
                } else {
                    if (op.length() != 0) {
                        mobileCountryCode = Integer.valueOf(op.substring(0, 3));
                        mobileNetworkCode = Integer.valueOf(op.substring(3));

                        String request = makeRequest(cellId, locationAreaCode, mobileCountryCode,
                                mobileNetworkCode);
                        // This engine is passed as the task's WebTaskListener; the return keeps
                        // the immediate error below from firing while the request is out.
                        WebTask task = WebTask.newTask(TaskConstants.GetLocation, this);
                        task.execute(request);
                        return;
                    }
                }
            }
        }
        // No GSM cell or operator to look up: the cell stage fails at once.
        if (mObserver != null) {
            mObserver.LocationError(TLocationType.ECellLocation);
        }
    }

    // 根据上面方法生成http请求。
    private String makeRequest(int cellId, int locationAreaCode, int mobileCountryCode,
            int mobileNetworkCode) {

        // Builds a one-tower request body: cell 1234, area 5678, country 460 and network 1 give a
        // cell_towers array with one object holding those four numbers, plus address_language
        // zh_CN; any other country code gets en_US. A JSONException makes the result null.
        String result = null;
        try {
            JSONObject holder = new JSONObject();
            holder.put("version", "1.1.0");
            holder.put("host", "maps.google.com");
            holder.put("request_address", true);
            if (mobileCountryCode == 460) {
                holder.put("address_language", "zh_CN");
            } else {
                holder.put("address_language", "en_US");
            }

            JSONArray array = new JSONArray();

            JSONObject data = new JSONObject();
            data.put("cell_id", cellId);
            data.put("location_area_code", locationAreaCode);
            data.put("mobile_country_code", mobileCountryCode);
            data.put("mobile_network_code", mobileNetworkCode);

            array.put(data);
            holder.put("cell_towers", array);

            result = holder.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Fills mLocationCell from a reply of the form {location:{latitude, longitude, accuracy,
     * address:{country, country_code, region, city, street}}, access_token}. Every one of these
     * keys is required: getJSONObject or getString throws JSONException on a missing one, leaving
     * a partly filled mLocationCell, since it is replaced before parsing. altitude,
     * altitude_accuracy, street_number, postal_code and county are never set and stay null.
     */
    private void ProcessJsonResult(String result) throws JSONException {
        JSONObject json = new JSONObject(result);

        mLocationCell = new LocationCell();

        JSONObject location = json.getJSONObject("location");
        mLocationCell.latitude = location.getString("latitude");
        mLocationCell.longitude = location.getString("longitude");

        // LocationCellAddress is an inner class, so it is created through the enclosing
        // LocationCell instance.
        mLocationCell.address = mLocationCell.new LocationCellAddress();
        JSONObject address = location.getJSONObject("address");
        mLocationCell.address.country = address.getString("country");
        mLocationCell.address.country_code = address.getString("country_code");
        mLocationCell.address.region = address.getString("region");
        mLocationCell.address.city = address.getString("city");
        mLocationCell.address.street = address.getString("street");

        mLocationCell.accuracy = location.getString("accuracy");
        mLocationCell.access_token = json.getString("access_token");
    }

    public void setObserver(LocationObserver locationObserver) {
        mObserver = locationObserver;
    }

    public void cancelAll() {
        // Removes this engine's updates for the GPS and network stages and when no stage has
        // started yet (null type); in the cell stage nothing is removed.
        if (mCurrentLocationType == TLocationType.EGpsLocation) {
            LjwLog.logI(TAG, "-----removeUpdates");
            mLocationManager.removeUpdates(this);
        }
        if (mCurrentLocationType != TLocationType.ECellLocation) {
            mLocationManager.removeUpdates(this);
        }
    }

    /**
     * Cell lookup that does its own POST through downCell instead of WebTask; any exception in the
     * background becomes a null result, which onPostExecute reports as a cell-stage error.
     */
    public class CellTask extends AsyncTask<String, Integer, Object> {

        @Override
        protected Object doInBackground(String... params) {
            Object result = null;
            try {
                result = downCell(params[0]);
            } catch (Exception e) {
            }
            return result;
        }

        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            if (mObserver != null) {
                if (result == null) {
                    mObserver.LocationError(TLocationType.ECellLocation);
                } else {
                    // A parse failure nulls mLocationCell so the check below reports an error
                    // rather than delivering a half-filled cell.
                    try {
                        ProcessJsonResult(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mLocationCell = null;
                    }
                    if (mLocationCell == null) {

                        mObserver.LocationError(TLocationType.ECellLocation);
                    } else {

                        updateWithNewLocation(Double.parseDouble(mLocationCell.latitude),
                                Double.parseDouble(mLocationCell.longitude));
                        mObserver.LocationComplete(TLocationType.ECellLocation, mLocationCell);
                    }
                }
            }
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        LjwLog.logI("ishang", "onLocationChanged.location" + location);
        // Each fix is reported under the current stage with the Location itself as values; only a
        // non-null fix stops the timer, and updates keep arriving until cancelAll removes them.
        if (location != null && mLocationHandler != null) {
            mLocationHandler.removeCallbacks(mLocationHandler);
        }

        if (mObserver != null) {
            mObserver.LocationComplete(mCurrentLocationType, location);
        }

    }

    /**
     * Provider status and enable or disable events are ignored; only the timer moves the chain on.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public HttpURLConnection getConnectionL(String aURL) throws MalformedURLException, IOException {
        HttpURLConnection lHttpURLConnection = null;
        ConnectivityManager connMng = (ConnectivityManager)mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInf = connMng.getActiveNetworkInfo();

        // Wi-Fi connections go direct; with no active network or any other type, the system
        // default proxy is used when one is set.
        if ((netInf != null) && "WIFI".equals(netInf.getTypeName())) {
            lHttpURLConnection = (HttpURLConnection)new URL(aURL).openConnection();
        } else {
            if (Proxy.getDefaultHost() != null) {
                java.net.Proxy lProxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                        new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort()));
                lHttpURLConnection = (HttpURLConnection)new URL(aURL).openConnection(lProxy);
            } else {
                lHttpURLConnection = (HttpURLConnection)new URL(aURL).openConnection();
            }
        }

        return lHttpURLConnection;
    }

    private String downCell(String params) throws Exception {
        // Posts the body and joins the reply's lines with no separator, so a multi-line reply
        // becomes one string; I/O and HTTP errors propagate to the caller.
        DefaultHttpClient hc = new DefaultHttpClient();
        HttpPost post = new HttpPost("http://www.google.com/loc/json");
        StringEntity se = new StringEntity(params);
        post.setEntity(se);
        HttpResponse resp = hc.execute(post);
        HttpEntity entity = resp.getEntity();
        BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));

        StringBuffer sb = new StringBuffer();
        String result = br.readLine();
        while (result != null) {
            sb.append(result);
            result = br.readLine();
        }
        return sb.toString();

    }

    /**
     * Handler that is also its own Runnable: postDelayed with itself schedules run, which sends an
     * empty message back to the same handler, so the stage switch in handleMessage runs on the
     * thread that created it.
     */
    private class LocationHandler extends Handler implements Runnable {

        public void handleMessage(Message msg) {
            LjwLog.logI("ishang", "LocationHandler......" + mCurrentLocationType);
            // Drops any other pending timer, stops the stage that timed out, then starts the next;
            // with any other type, such as the cell stage, nothing new starts.
            mLocationHandler.removeCallbacks(mLocationHandler);
            cancelAll();
            if (mCurrentLocationType == TLocationType.EGpsLocation) {
                startNetworkLocation();
            } else if (mCurrentLocationType == TLocationType.ENetworkLocation) {
                try {
                    startCellLocation();
                } catch (IOException e) {
                    e.printStackTrace();
                    EUtil.Log("ioexception:" + e.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    EUtil.Log("jsonexception: " + e.toString());
                }
            }

        }

        public void run() {
            if (mLocationHandler != null) {
                LjwLog.logI("ishang", "run");
                Message msg = new Message();
                mLocationHandler.sendMessage(msg);
            }
        }

    }

    /**
     * 实现网络数据请求
     */
    @Override
    public void onTaskComplete(int flags, Object result) {

        // Only flag 22 is handled. A reply that fails to parse is reported as a cell-lookup
        // failure.
        switch (flags) {
            case TaskConstants.GetLocation:
                LjwLog.logI(TAG, "........onTaskComplete....GetLocation..");
                // Without an observer nothing is parsed and mLocationCell keeps its earlier value.
                if (mObserver == null) {
                    LjwLog.logI("ishang", "....lactionEngine.... mObserver == null");
                    return;
                }

                try {
                    // result is parsed as the cell reply; a JSONException, such as a missing key,
                    // reports a cell-stage error and stops here.
                    ProcessJsonResult(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    mObserver.LocationError(TLocationType.ECellLocation);
                    return;
                }

                EUtil.Log("基站定位成功!");

                if (mLocationCell == null) {
                    mObserver.LocationError(TLocationType.ECellLocation);
                } else {
                    LjwLog.logI(TAG, "OK");
                    // Reverse-geocodes the parsed coordinates before reporting; a latitude or
                    // longitude that is not numeric throws NumberFormatException out of this
                    // callback.
                    updateWithNewLocation(Double.parseDouble(mLocationCell.latitude),
                            Double.parseDouble(mLocationCell.longitude));
                    mObserver.LocationComplete(TLocationType.ECellLocation, mLocationCell);
                }

                break;

            default:
                break;
        }

    }

    @Override
    public void onTaskError(int flags) {
        // Every task failure ends the chain with a cell-stage error; cancelAll removes updates
        // only if the stage has since moved off the cell type.
        LjwLog.logI(TAG, "onTaskError");
        EUtil.Log("基站定位失败!");
        if (mObserver != null) {
            mObserver.LocationError(TLocationType.ECellLocation);
        }
        cancelAll();
    }

    @Override
    public void onTaskTimeUp(int flags) {
        // A timeout and, below, a cancellation are reported exactly like an error.
        LjwLog.logI(TAG, "onTaskTimeUp");
        cancelAll();
        EUtil.Log("基站定位失败!");
        if (mObserver != null) {
            mObserver.LocationError(TLocationType.ECellLocation);
        }
    }

    @Override
    public void onTaskCanceled(int flags) {
        LjwLog.logI(TAG, "onTaskCanceled");
        EUtil.Log("基站定位失败!");
        cancelAll();
        if (mObserver != null) {
            mObserver.LocationError(TLocationType.ECellLocation);
        }
    }

    /**
     * Reverse-geocodes a coordinate into a place name made of the result's locality minus its last
     * character: a locality of 北京市 returns 北京. It reads the static mContext, so getInstance must
     * have run first.
     */
    private static String updateWithNewLocation(double late, double longe) {
        LjwLog.logI("ishang", late + "updateWithNewLocation" + longe);
        String mcityName = "";
        double lat = 0;
        double lng = 0;
        List<Address> addList = null;
        // Only a positive latitude is used; zero or negative ones leave lat and lng at 0, so a
        // southern-hemisphere fix is geocoded as 0,0.
        if (late > 0) {
            lat = late;
            lng = longe;
        } else {
            System.out.println("无法获取地理信息");
        }
        LjwLog.logI("ishang", "mcityName");
        // 反向地理编码 根据经纬度解析地名
        Geocoder geocoder = new Geocoder(mContext, Locale.CHINA);
        try {
            // At most one address is asked for; an IOException leaves addList null, and the method
            // returns an empty string.
            addList = geocoder.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (addList != null && addList.size() > 0) {
            for (int i = 0; i < addList.size(); i++) {
                Address add = addList.get(i);
                // A null locality is appended as the text null, which the trimming below turns
                // into nul.
                mcityName = mcityName + add.getLocality();
            }
        }

        LjwLog.logI("ishang", "mcityName" + mcityName);
        if (mcityName.length() == 0) {

        } else {
            mcityName = mcityName.substring(0, mcityName.length() - 1);
        }

        return mcityName;

    }

    public void onFristLocation() {

        try {
            // Tries to switch GPS on by rewriting the allowed-providers setting; any exception,
            // such as a missing permission, is swallowed and the method carries on.
            if (!getGPSStatus()) {
                setGPSStatus(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Accepts a reading only if isBetterLocation prefers it over currentBestLocation, geocodes
        // it, writes its coordinates as strings to Constants.mLatitude and mLongitude, then
        // unregisters itself from both providers, so only the first accepted fix after
        // registration is stored.
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Determine whether this is the better location
                if (isBetterLocation(location, currentBestLocation)) {
                    currentBestLocation = location;
                    if (currentBestLocation != null) {

                        updateWithNewLocation(currentBestLocation.getLatitude(),
                                currentBestLocation.getLongitude());
                        mLocationManager.removeUpdates(mLocationListener);
                        Constants.mLatitude = String.valueOf(currentBestLocation.getLatitude());
                        Constants.mLongitude = String.valueOf(currentBestLocation.getLongitude());
                    }
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

        // Both providers feed the same listener, so whichever first delivers an acceptable fix
        // wins.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                mLocationListener);
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                mLocationListener);
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        LjwLog.logI("GPS", "gps-------" + location);
        // Last-known readings give an immediate answer: without a GPS one, a network one may
        // replace currentBestLocation and is geocoded, but only the listener writes Constants.
        // When a GPS last-known reading exists, the cell lookup is started instead.
        if (location == null) {

            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            LjwLog.logI("GPS", "network-------" + location);
            if (location != null) {
                LjwLog.logI("GPS", "getlast()-------------" + currentBestLocation);
                if (isBetterLocation(location, currentBestLocation)) {
                    currentBestLocation = location;
                }
                updateWithNewLocation(location.getLatitude(), location.getLongitude());
            }
        } else {
            try {
                startCellLocation();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean getGPSStatus() {
        String allowedProviders = Settings.System.getString(mContext.getContentResolver(),
                Settings.System.LOCATION_PROVIDERS_ALLOWED);
        // A null setting counts as empty; the check is a substring match for gps in the
        // comma-separated list.
        allowedProviders = (allowedProviders == null) ? "" : allowedProviders;

        return allowedProviders.contains(LocationManager.GPS_PROVIDER);
    }

    private void setGPSStatus(boolean pNewGPSStatus) {

        String allowedProviders = Settings.System.getString(mContext.getContentResolver(),
                Settings.System.LOCATION_PROVIDERS_ALLOWED);
        allowedProviders = (allowedProviders == null) ? "" : allowedProviders;

        // The list is rebuilt from network and gps only, dropping any other entries: network on
        // with true gives network,gps, network off with true gives ,gps, and false gives network
        // or an empty string.
        boolean networkWasOn = allowedProviders.contains(LocationManager.NETWORK_PROVIDER);

        allowedProviders = ""; // Start doing them from scratch
        if (networkWasOn) // network provider was on
        {
            allowedProviders += LocationManager.NETWORK_PROVIDER;
        }
        if (pNewGPSStatus) // we have turned on
        {
            allowedProviders += "," + LocationManager.GPS_PROVIDER;
        }

        Settings.System.putString(mContext.getContentResolver(),
                Settings.System.LOCATION_PROVIDERS_ALLOWED, allowedProviders);

        // Tell the GPS listeners that the state has (potentially) changed
        try {
            // updateProviders is looked up on the manager's runtime class by reflection; any
            // failure, including a missing method, is ignored.
            Method m = mLocationManager.getClass()
                    .getMethod("updateProviders", new Class[] {});
            m.setAccessible(true);
            m.invoke(mLocationManager);
        } catch (Exception ex) {
        }
    }

    /** 用以判断是否是更好的位置 */
    /** Determines whether one Location reading is better than the current Location fix
     * @param location The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        // location must be non-null whenever currentBestLocation is. Cases: a fix 1500 ms newer
        // always wins and one 1500 ms older always loses; within that window accuracy decides, and
        // the float difference is truncated, so 20.7 against 20.2 gives 0 and a newer fix wins.
        // Accuracy 30 against 20 gives 10, which wins only if newer and from the same provider; a
        // difference above 200 never wins.
        boolean isBetterLocation = false;
        if (currentBestLocation == null) {
            // A new location is always better than no location
            isBetterLocation = true;
        } else {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > ONE_SECOND;
            boolean isSignificantlyOlder = timeDelta < -ONE_SECOND;
            boolean isNewer = timeDelta > 0;

            // If the new location is significantly newer, use it
            // because the user has likely moved
            if (isSignificantlyNewer) {
                isBetterLocation = true;
                // If the new location is significantly older, it must be worse
            } else if (isSignificantlyOlder) {
                isBetterLocation = false;
            } else {
                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation
                        .getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(),
                        currentBestLocation.getProvider());

                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    isBetterLocation = true;
                } else if (isNewer && !isLessAccurate) {
                    isBetterLocation = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    isBetterLocation = true;
                }
            }
        }
        return isBetterLocation;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        // Null-safe equality; two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
