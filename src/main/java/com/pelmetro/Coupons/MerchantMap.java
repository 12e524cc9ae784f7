/*
 * Shows one merchant and the merchants returned with it on a map, along with the user's position
 * and a route between the two. onCreate reads the "gps" position and "merId" from the intent and
 * sends a map request through WebTask. onTaskComplete hands the parsed MapRequest to loadToMap,
 * which rebuilds the marker overlay, centres on the item whose id matches merId and makes it the
 * route end point. Tapping a marker moves the popup over it and records its merchant id; tapping
 * the popup requests that merchant's details and opens DetailActivity. The route buttons draw a
 * walking/transit or driving route from the current location to endPoint, and the list button
 * hands the stored MapRequest to MapListActivity through DataHolder.
 */
package com.pelmetro.Coupons;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.ItemizedOverlay;
import com.mapabc.mapapi.MapActivity;
import com.mapabc.mapapi.MapController;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.OverlayItem;
import com.mapabc.mapapi.Route;
import com.mapabc.mapapi.RouteOverlay;
import com.mp.bean.Favour;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.vo.GetMerchDetailVO;
import com.mp.vo.MapMerchant;
import com.mp.vo.MapRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户地图: 显示商户位置、我的位置及路线.
 */
public class MerchantMap extends MapActivity implements View.OnClickListener,
		WebTaskListener {
	/**
	 * TAG
	 */
	private static final String TAG = "MerchantMap";
	public static final int COUPON_DETAIL = 0x001; // 优惠详细

	View popView = null;
	MapView mapView = null;
	private LinearLayout waitView = null;
	private MapRequest mapRequest = null;
	private MapItemizedOverlay overlays = null;
	private Button myPosition = null;
	private Button btnTranList = null;
	/**
	 * Id of the merchant this screen was opened for; loadToMap centres on the marker with this id,
	 * comparing both ids after trimming.
	 */
	private String merId = null;
	/**
	 * Merchant id of the marker whose popup was last filled; onFocusChanged and updatePopView set
	 * it, and it is sent in the detail request when the popup is tapped.
	 */
	private String currentMerchantId = "0";
	/**
	 * Toast text for the list button while no map response is stored; loadToMap replaces it when
	 * the server reports no offers.
	 */
	private String hitText = "正在获取商户列表...";
	// 进度条
	private ProgressDialog myDialog = null;
	/**
	 * Overlay marking the user's position; it is created only when a "gps" extra is given or the
	 * position button is pressed, so it may be null.
	 */
	MyLocationOverlayOfMe myLoc = null;

	private boolean modeClick = true;

	private Context mContext;
	private Button stepLine;
	private Button driverLine;

	private Route.FromAndTo fromAndTo;
	private MapController mapController;
	private GeoPoint startPoint;
	private GeoPoint endPoint;
	private RouteOverlay routeOverlay;
	private RouteOverlay oldRouteOverlay;
	/**
	 * mode is the route mode last asked for by a button, while oldMode is the mode of the route
	 * currently drawn and changes only after a route is found, so pressing the same button twice
	 * does not recalculate.
	 */
	private int mode = 0;
	private int oldMode = 0;
	private List<Route> route;
	/**
	 * Markers are drawn only while this is true; loadToMap clears it when the server answers "1",
	 * and MapItemizedOverlay.draw then draws nothing.
	 */
	private boolean noMessage = true;
	/**
	 * Map responses stored by loadToMap, split by which view the position button was showing;
	 * merIdMapReq lets the merchant view be restored without a new request.
	 */
	private MapRequest myLocationMapReq;
	private MapRequest merIdMapReq;

	/**
	 * Replaces any drawn route with the first route calculated for the given points and mode, and
	 * does nothing when either point is missing. The old overlay is removed before calculation, so
	 * if calculation throws or returns an empty list, no route is left on the map and oldMode
	 * keeps its last value.
	 */
	private void displayRoute(GeoPoint startPoint, GeoPoint endPoint, int mode) {
		if (startPoint == null || endPoint == null) {
			return;
		}
		fromAndTo = new Route.FromAndTo(startPoint, endPoint);

		try {
			if (routeOverlay != null) {
				routeOverlay.removeFromMap(mapView);
			}

			route = Route.calculateRoute(MerchantMap.this, fromAndTo, mode);

			if (route.size() > 0) {
				routeOverlay = new RouteOverlay(MerchantMap.this, route.get(0));
				routeOverlay.addToMap(mapView);
				oldRouteOverlay = routeOverlay;
				oldMode = mode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		public void reCalculate(int mode, GeoPoint start, GeoPoint end) {
			// Works from the startPoint and endPoint fields and recalculates only when both are
			// known and the mode differs from the one drawn; for example, with driving drawn
			// (oldMode 10), pressing driving again does nothing, while pressing walking draws mode
			// 23.
			if (startPoint != null && endPoint != null && oldMode != mode) {

				try {
					displayRoute(startPoint, endPoint, mode);
				} catch (IllegalArgumentException e) {
				} catch (Exception e) {
				}
			}
		}

		public void onClick(View v) {
			if (v == stepLine) {
				if (modeClick == true) {
					if (myLoc != null) {
						// The start is refreshed from the location overlay on each press; if the
						// overlay has no fix, startPoint becomes null and reCalculate draws
						// nothing.
						startPoint = myLoc.getMyLocation();
					}
					// 步行/公交路线模式
					mode = 23;
					reCalculate(mode, startPoint, endPoint);
				}

			} else if (v == driverLine) {
				if (modeClick == true) {
					if (myLoc != null) {
						startPoint = myLoc.getMyLocation();
					}
					// 驾车路线模式
					mode = 10;
					reCalculate(mode, startPoint, endPoint);
				}

			}
		}
	};

	boolean isStop;
	/**
	 * x and y hold the latitude and longitude from the "gps" extra; they stay 0 when none was
	 * given and are handed on to MapListActivity.
	 */
	double x;
	double y;

	/**
	 * Last known user position, also used as the route start.
	 */
	GeoPoint geoPoint;

	@Override
	public void onStop() {
		super.onStop();
		// onTaskComplete drops map responses while this is set; onResume clears it again.
		isStop = true;
	}

	/***************************************************************************
	 * 加载商户到地图
	 **************************************************************************/
	private void loadToMap(MapRequest mapList) {
		// Hiding the wait view here also tells onResume that no reload is needed.
		waitView.setVisibility(View.GONE);

		popView.setVisibility(View.GONE);
		
		// 加载地图前清空数据.--operlays.
		if (overlays != null) {
			// The previous marker overlay is always removed first, so a reload or a switch of view
			// never leaves two sets of markers.
			mapView.getOverlays().remove(overlays);
			overlays = null;
		}
		
		if (mapList != null) {
			Favour favour = mapList.getFavour();
			if (favour == null) {
				Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show();
			} else {
				String response = favour.getResponse();
				if (response == null) {
					Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show();
				} else {
					Log.i("MercantMap", "response   2 " + response);
					// The server signals no matching offers with the response text "1" after
					// trimming; any other text is treated as a merchant list.
					if (response.trim().equals("1")) {
						// 无相关优惠信息
						noMessage = false;
						hitText = "抱歉,没有相关优惠信息.";
						Toast.makeText(this, favour.getRestext(), Toast.LENGTH_SHORT).show();
					} else {
						// The overlay is built with no default marker because every item gets its
						// own marker below, and it listens to its own focus changes in order to
						// move the popup.
						overlays = new MapItemizedOverlay(null);
						overlays.setOnFocusChangeListener(overlays);
						mapView.getOverlays().add(overlays);
						mapRequest = mapList;
						// The position button's label decides which store receives the response:
						// while the label reads "我的位置", the merchant view is showing, so the
						// response is kept in merIdMapReq for restoring that view later.
						if (myPosition.getText().equals("我的位置")) {
							merIdMapReq = mapRequest;
						} else {
							myLocationMapReq = mapRequest;
						}

						List<MapMerchant> mapMerchants = mapList.getMerchants();
						if (mapMerchants != null) {
							Resources res = getResources();
							int mmSize = mapMerchants.size();
							Log.i("MercantMap", "fpor" + mmSize);
							// Merchants with no coordinates, or with the text "null" for either
							// one, get no marker.
							for (int index = 0; index < mmSize; index++) {
								MapMerchant currentMerchant = mapMerchants
										.get(index);
								// 服务端返回的经纬度是反的, 在这里互换经纬
								if (currentMerchant.mapX != null
										&& currentMerchant.mapY != null
										&& !"null".equalsIgnoreCase(currentMerchant.mapX)
										&& !"null".equalsIgnoreCase(currentMerchant.mapY)) {
									// Coordinates are converted to the integer microdegrees that
									// GeoPoint takes; for example, mapY "31.2" gives latitude
									// 31200000, and the cast truncates towards zero.
									double x = Double
											.parseDouble(currentMerchant.mapY);
									double y = Double
											.parseDouble(currentMerchant.mapX);

									MyOverlayItem item1 = new MyOverlayItem(
											new GeoPoint((int) (x * 1e6),
													(int) (y * 1e6)),
											currentMerchant.merchantName,
											currentMerchant.merchantAddr);
									item1
											.setMerchantID(currentMerchant.merchantID);
									Drawable drawablemarker = res
											.getDrawable(R.drawable.mapmark);
									// Each marker drawable is sized to its intrinsic dimensions
									// with its top-left corner at 0,0; draw later re-anchors it by
									// its bottom centre.
									drawablemarker
											.setBounds(
													0,
													0,
													drawablemarker
															.getIntrinsicWidth(),
													drawablemarker
															.getIntrinsicHeight());
									
									item1.setMarker(drawablemarker);;
									overlays.addItem(item1);
								}
							}

							// Only the first marker whose trimmed id equals merId is centred and
							// opened; if none matches, the map stays where it was and endPoint
							// keeps its earlier value.
							for (int index = 0; index < overlays.size(); index++) {
								MyOverlayItem laItem = (MyOverlayItem) overlays
										.getItem(index);
								String laItemMerchantId = laItem.getMerchantId()
										.trim();
								if (laItemMerchantId.equals(merId.trim())) {
									mapView.getController().animateTo(
											laItem.getPoint());
									endPoint = laItem.getPoint();
									updatePopView(laItem);
									break;
								}
								 
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.merchantmap);
		
		mContext = this;
		myLocationMapReq = null;
		merIdMapReq= null;
	 
		stepLine = (Button) findViewById(R.id.stepLine);
		driverLine = (Button) findViewById(R.id.driverLine);

		stepLine.setOnClickListener(btnOnClickListener);
		driverLine.setOnClickListener(btnOnClickListener);

		myPosition = (Button) findViewById(R.id.myPosition);
		myPosition.setOnClickListener(this);

		btnTranList = (Button) findViewById(R.id.tranList);
		btnTranList.setOnClickListener(this);

		Intent intent = getIntent();
		double[] posArray = intent.getDoubleArrayExtra("gps");
		merId = intent.getStringExtra("merId");
		Log.i("MerchantMap", "" + x + " x=y " + y);
		EUtil.Log("x:" + x + ",y:" + y);
		EUtil.Log(merId);
		waitView = (LinearLayout) findViewById(R.id.progressWaitView);

		mapView = (MapView) findViewById(R.id.mapView);
		// The popup is inflated once and added to the map view hidden; its layout point is moved
		// later so that it floats above the focused marker.
		popView = getLayoutInflater().inflate(R.layout.markview, null);
		popView.setOnClickListener(this);
		// 底部居中
		mapView.addView(popView, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);

		mapView.getController().setZoom(15);

		if (posArray != null) {
			// Element 0 is the longitude and element 1 the latitude; x is the latitude.
			x = posArray[1];
			y = posArray[0];
			// For example, "gps" {121.47, 31.23} gives x 31.23, y 121.47 and GeoPoint(31230000,
			// 121470000).
			geoPoint = new GeoPoint((int) (x * 1e6), (int) (y * 1e6));

			startPoint = geoPoint;

			// 在地图上展示我们自己的位置
			myLoc = new MyLocationOverlayOfMe(this, mapView);
			myLoc.enableMyLocation();
			myLoc.animateMarker(true);
			// The location marker is given the passed position straight away, and the same point
			// is already the route start.
			myLoc.setMyLocation(geoPoint);
			mapView.getOverlays().add(myLoc);
		}

		mapView.setBuiltInZoomControls(true);
		
		// The first map request is sent last, once the overlay list and popup it fills exist.
		loadMerchantByMerId(merId.trim());
	}

	/***************************************************************************
	 * OnKeyDown 键盘事件
	 **************************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns true, so no key reaches the default handling; only Back does anything,
		// clearing the route list and closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (route != null) {
				route.clear();
				route = null;
			}
			finish();
			System.gc();
		}
		return true;
	}

	// 地图查询商户
	private void loadMerchantByMerId(String merId) {
		// The merchant id is HTML-escaped so that quotes or ampersands cannot break the XML
		// attribute; the answer arrives in onTaskComplete under COUP_DETAIL_MAP.
		String request = "<favour cmd=\"" + BundleFlags.GetMap + "\" version=\""
				+ Constants.ljw_appversion + "\"><user PhoneNo=\""
				+ Constants.myPhoneNumber + "\" IMEI=\"" + Constants.phoneImei
				+ "\" /><merchant merchantID=\"" + TextUtils.htmlEncode(merId)
				+ "\" /></favour>";

		WebTask task = WebTask.newTask(TaskConstants.COUP_DETAIL_MAP, this);
		task.execute(request);
	}

	@Override
	protected void onDestroy() {
		// Location updates are switched off before the activity goes away.
		if (myLoc != null) {
			myLoc.disableMyLocation();
			myLoc = null;
		}
		myLocationMapReq = null;
		merIdMapReq = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myPosition:
			// The label names the view a press switches to: when it reads "我的位置", the press shows
			// the user's position and relabels the button "商户位置"; otherwise the press goes back to
			// the merchant map.
			if (myPosition.getText().equals("我的位置")) {
				myPosition.setText("商户位置");
				// The overlay shown so far (from "gps" or an earlier press) is switched off and taken
				// off the map before a new one replaces it.
				if (myLoc != null) {
					myLoc.disableMyLocation();
					mapView.getOverlays().remove(myLoc);
				}
				myLoc = null;
				myLoc = new MyLocationOverlayOfMe(this, mapView);
				myLoc.enableMyLocation();
				myLoc.animateMarker(true);
				mapView.getOverlays().add(myLoc);

				if (myLoc != null) {
					// The new overlay may have no fix yet; in that case geoPoint is null, a toast
					// is shown, and startPoint below becomes null, so no route is drawn until a
					// later button press finds a fix.
					geoPoint = myLoc.getMyLocation();
					if (geoPoint != null) {
						myLoc.setMyLocation(geoPoint);
						mapView.getController().animateTo(geoPoint);
					}else{
						Toast.makeText(this, "抱歉,没有获取到您当前位置.", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "抱歉,没有获取到您当前位置.", Toast.LENGTH_SHORT).show();
				}
				startPoint = geoPoint;
			} else {
				myPosition.setText("我的位置");
				// The stored merchant response is reused when there is one; otherwise the map is
				// requested again.
				if (merIdMapReq == null) {
					loadMerchantByMerId(merId);
				} else {
					loadToMap(merIdMapReq);
				}
			}
			break;
		case R.id.tranList:
			// 说明商户id地图获取好了在缓冲在map(mapRequest)中.
			if (mapRequest == null) {
				Toast.makeText(this, hitText, Toast.LENGTH_SHORT).show();
			} else if (mapRequest.getMerchants() == null || mapRequest.getMerchants().size() == 0) {
				Toast.makeText(this, "抱歉,没有相关优惠信息.", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, MapListActivity.class);
				// The list goes through DataHolder, not the intent. The "gps" extra is handed on in
				// its own order, {longitude, latitude}; both are 0 when none was given.
				DataHolder.mHolder.put("maplistData", mapRequest);
				double[] pos = { y, x };
				intent.putExtra("gps", pos);
				startActivity(intent);
			}
			break;
		case R.id.popView:
			// Details are requested for the merchant whose popup was last filled; the wait dialog
			// stays up until one of the task callbacks dismisses it.
			if (currentMerchantId != null) {
				String request = "<favour cmd=\"" + BundleFlags.GetMerchDetail
						+ "\" version=\"" + Constants.ljw_appversion
						+ "\" ><user PhoneNo=\"" + Constants.myPhoneNumber
						+ "\" IMEI=\"" + Constants.phoneImei
						+ "\"/><merchant merchantID =\""
						+ TextUtils.htmlEncode(currentMerchantId)
						+ "\" /></favour>";
				startWaitDialog("载入中", "载入中,请稍候");
				WebTask task = WebTask.newTask(TaskConstants.MERCHANTMAP_DETAIL,
						this);
				task.execute(request);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from another screen: a map response that came while stopped was dropped, so the
		// merchant map is asked for again while the wait view still shows.
		if (isStop) {
			isStop = false;
			if (waitView.getVisibility() == View.VISIBLE) {
				loadMerchantByMerId(merId.trim());
			}
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Tells the map framework that this screen does not report route information as displayed.
		return false;
	}

	/**
	 * Overlay item that also carries the merchant id, which the popup needs in order to request
	 * details.
	 */
	private class MyOverlayItem extends OverlayItem {

		private String merchantID = null;

		public MyOverlayItem(GeoPoint point, String title, String snippet) {
			super(point, title, snippet);
		}

		public MyOverlayItem(GeoPoint point, Bundle bundle) {
			super(point,"","");
		}

		public void setMerchantID(String merchantId) {
			merchantID = merchantId;
		}

		public String getMerchantId() {
			return merchantID;
		}
	}

	private class MapItemizedOverlay extends ItemizedOverlay<MyOverlayItem>
			implements ItemizedOverlay.OnFocusChangeListener {
		/**
		 * Backing list for the items; ItemizedOverlay reads it through createItem and size.
		 */
		private List<MyOverlayItem> mOverlays = new ArrayList<MyOverlayItem>();

		public MapItemizedOverlay(Drawable marker) {
			super(marker);
		}

		protected MyOverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		public int size() {
			return mOverlays.size();
		}

		public void addItem(MyOverlayItem item) {
			if (item != null) {
				mOverlays.add(item);
				// populate runs after each add so that the base overlay picks up the new item.
				populate();
			}
		}
		@Override
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow)
		{
			Log.i("log",""+this+ mapView+"..ondraw()..."+canvas+"   "+shadow);
			// After a no-offers response, this overlay draws nothing, not even the base items.
			if(noMessage){
				  super.draw(canvas, mapView, shadow);
				  canvas.save(Canvas.ALL_SAVE_FLAG);
				  int count = size();
				  for(int i = 0; i < count; i++)
				  {
				      // boundCenterBottom resets each marker's bounds so that its bottom centre,
				      // not its top-left corner, rests on the item's point.
				      Drawable current = mOverlays.get(i).getMarker(0);
				      if(current != null)
				          boundCenterBottom(current);
				  }

				  canvas.restore();
			}else{
				Log.i("MercantMap","onDraw  no messege");
			}
		}
		public void onFocusChanged(ItemizedOverlay<?> overlay,
				OverlayItem newFocus) {
			// The popup is hidden while it is moved and refilled, then shown again at the end; a
			// null focus leaves it hidden.
			popView.setVisibility(View.GONE);
			if (newFocus != null) {
				GeoPoint geoPoint = newFocus.getPoint();
				MapView.LayoutParams geoLP = (MapView.LayoutParams) popView
						.getLayoutParams();
				int latitudeE6 = geoPoint.getLatitudeE6();
				int longitudeE6 = geoPoint.getLongitudeE6();
				 
				int zoom = mapView.getZoomLevel();
				int maxZoom = mapView.getMaxZoomLevel();
				// 按缩放级别向上偏移弹出框
				latitudeE6 = latitudeE6 + (maxZoom - zoom + 1) * 250;
				geoLP.point = new GeoPoint(latitudeE6, longitudeE6);
				TextView viewTitle = (TextView) popView
						.findViewById(R.id.mapTitle);
				TextView viewDesc = (TextView) popView
						.findViewById(R.id.mapDesc);
				if (viewTitle != null && viewDesc != null) {
					viewTitle.setText(newFocus.getTitle());
					viewDesc.setText(newFocus.getSnippet());

					viewDesc.setVisibility(View.VISIBLE);
					// An empty snippet hides the description line, so the popup shows only the
					// title.
					if (viewDesc.getText().length() == 0) {
						viewDesc.setVisibility(View.GONE);
					}

					// This id is what a tap on the popup sends in the detail request.
					currentMerchantId = ((MyOverlayItem) newFocus).getMerchantId();
				}
				mapView.updateViewLayout(popView, geoLP);
				popView.setVisibility(View.VISIBLE);
			} else {
				popView.setVisibility(View.GONE);
			}
		}

	}

	public boolean onSingleTapConfirmed(MotionEvent event) {
		return false;
	}

	public boolean onDoubleTap(MotionEvent event) {
		return false;
	}

	public void onTaskComplete(int flag, Object res) {
		// The dialog is dismissed for every result, including results that are then ignored.
		finishWaitDialog();
		switch (flag) {
		case TaskConstants.COUP_DETAIL_MAP: {
			// Map responses arriving while the activity is stopped are dropped; onResume asks
			// again if the wait view is still up.
			if (res instanceof MapRequest && !isStop) {
				loadToMap((MapRequest) res);
			}
			break;
		}
		case TaskConstants.MERCHANTMAP_DETAIL: {

			// 商户详细信息.
			if (res instanceof GetMerchDetailVO) {
				GetMerchDetailVO detailVo = (GetMerchDetailVO) res;
				// The detail object goes through DataHolder under "detailData"; only the merchant
				// id travels in the intent.
				DataHolder.mHolder.put("detailData", detailVo);
				Intent intent = new Intent(this, DetailActivity.class);
				intent.putExtra("merId", currentMerchantId);
				startActivity(intent);
			}
			break;
		}

		default: {
			break;
		}
		}
	}

	/**
	 * Errors and timeouts end the wait dialog and show a toast, while onTaskCanceled leaves the
	 * dialog as it is.
	 */
	public void onTaskError(int flag) {
		finishWaitDialog();
		Toast.makeText(mContext, "网络错误", Toast.LENGTH_LONG).show();

	}

	public void startWaitDialog(String title, String message) {
		// Any open dialog is dismissed first, so myDialog refers to one dialog at a time; the user
		// cannot cancel it, and it closes only through finishWaitDialog.
		finishWaitDialog();
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(title);
		myDialog.setMessage(message);
		myDialog.setCancelable(false);
		myDialog.show();
	}

	public void finishWaitDialog() {
		if (myDialog != null) {
			myDialog.dismiss();
			myDialog = null;
		}
	}

	public void onTaskCanceled(int flag) {
	}

	public void onTaskTimeUp(int flag) {
		finishWaitDialog();
		Toast.makeText(mContext, "联网超时", Toast.LENGTH_LONG).show();
	}

	/**
	 * Fills and places the popup the same way as onFocusChanged, but for an item chosen by code
	 * rather than by a focus change; loadToMap uses it to open the merchant the screen was opened
	 * for.
	 */
	private void updatePopView(OverlayItem newFocus) {
		popView.setVisibility(View.GONE);
		Log.i("MercantMap", "updatePopView");
		GeoPoint geoPoint = newFocus.getPoint();
		MapView.LayoutParams geoLP = (MapView.LayoutParams) popView
				.getLayoutParams();
		int latitudeE6 = geoPoint.getLatitudeE6();
		int longitudeE6 = geoPoint.getLongitudeE6();
		int zoom = mapView.getZoomLevel();
		int maxZoom = mapView.getMaxZoomLevel();
		// 按缩放级别向上偏移弹出框
		latitudeE6 = latitudeE6 + (maxZoom - zoom + 1) * 250;
		geoLP.point = new GeoPoint(latitudeE6, longitudeE6);
		TextView viewTitle = (TextView) popView.findViewById(R.id.mapTitle);
		TextView viewDesc = (TextView) popView.findViewById(R.id.mapDesc);
		if (viewTitle != null && viewDesc != null) {
			viewTitle.setText(newFocus.getTitle());
			viewDesc.setText(newFocus.getSnippet());

			viewDesc.setVisibility(View.VISIBLE);
			if (viewDesc.getText().length() == 0) {
				viewDesc.setVisibility(View.GONE);
			}

			currentMerchantId = ((MyOverlayItem) newFocus).getMerchantId();
		}
		mapView.updateViewLayout(popView, geoLP);
		popView.setVisibility(View.VISIBLE);
	}

}
