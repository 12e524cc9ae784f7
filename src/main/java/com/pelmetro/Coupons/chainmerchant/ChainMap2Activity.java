/*
 * Shows a chain merchant's branches as markers on a map, with a list view and a pop-up that shows
 * a merchant's name. onCreate centres the map on the stored user location when one is known and
 * adds a hidden pop-up view. It then creates an empty OverItemT overlay and sends a GetChainMap
 * XML request through WebTask. onTaskComplete posts a MyRunnable to the UI handler, which turns
 * the response into overlay items and attaches the overlay. It also keeps mapRequest for the list
 * button, which passes it to ChainMapListActivity through DataHolder. Tapping a marker moves the
 * pop-up to it. Back cancels a pending map update, clears the overlay and finishes after a delay
 * through closeMap.
 */
package com.pelmetro.Coupons.chainmerchant;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.Coupons.DataHolder;
import com.pelmetro.Coupons.MyLocationOverlayOfMe;
import com.pelmetro.Coupons.R;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.ItemizedOverlay;
import com.mapabc.mapapi.MapActivity;
import com.mapabc.mapapi.MapController;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.OverlayItem;
import com.mapabc.mapapi.Projection;
import com.mp.bean.Favour;
import com.mp.utils.Constants;
import com.mp.vo.MapMerchant;
import com.mp.vo.MapRequest;

import java.util.ArrayList;
import java.util.List;

public class ChainMap2Activity extends MapActivity implements View.OnClickListener, WebTaskListener{
	public static final int COUPON_DETAIL=1;
	private OverItemT overLays;
	MapView  mapView;
	 MapController mc;
	GeoPoint point;
	private Button myPosition;
	private Button backButton;
	private ProgressDialog waitDialog;
	private Button btnTranList;
	/**
	 * Default centre. These values stay in place when Constants has no location, and they are the
	 * values sent as "gps" to the list screen.
	 */
	double lat = 39.9022;
	double lon = 116.3922;
	private Context mContext;
	private MyLocationOverlayOfMe myLoc;//自己定义的myMap
	/**
	 * Stays null until a response arrives whose code is not "1". The list button treats null as
	 * still loading.
	 */
	private MapRequest mapRequest = null;
	String merId;
	String merName;
	public String currentMerchantId;
	private ProgressDialog myDialog;
	/**
	 * The handler is created with the activity on the main thread, so anything posted here runs on
	 * the UI thread. Overlay changes and Toasts happen there.
	 */
	private Handler mMapHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg != null && msg.obj!=null && msg.obj instanceof MapRequest){
				loadToMap((MapRequest)msg.obj);
				   if(mapView!=null && mapView.getOverlays()!=null){
					   mapView.getOverlays().add(overLays);
				   }
			}
		}
	};
	private MyRunnable myRunnable;
	private Runnable closeMap = new Runnable() {
		public void run() {
			waitDialog.dismiss();
			finish();
		}
	};
	/**
	 * Carries one response to the UI thread. The instance is kept in myRunnable so back can remove
	 * it with removeCallbacks if it has not yet run.
	 */
	private  class MyRunnable implements Runnable{
		private MapRequest map_equest;
		public MyRunnable(MapRequest map_equest){
			this.map_equest = map_equest;
		}
		@Override
		public void run() {
			loadToMap(map_equest);
			if(mapView!=null && mapView.getOverlays()!=null){
				mapView.getOverlays().add(overLays);
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chain_map);
		mContext = this;
		myPosition=(Button)findViewById(R.id.myPosition);
		myPosition.setOnClickListener(this);
		btnTranList =(Button) findViewById(R.id.tranList);
		btnTranList.setOnClickListener(this);
		backButton=(Button)findViewById(R.id.chain_map_back);
		backButton.setOnClickListener(this);
		waitDialog = new ProgressDialog(this);
		Intent intent = getIntent();
		merId = intent.getStringExtra("merId");
		merName = intent.getStringExtra("merName");
		
		TextView titleView = (TextView) findViewById(R.id.title_mername);
		if (merName != null && !"".equals(merName)) {
			titleView.setText(merName);
		} else {
			titleView.setText("推荐商家");
		}
		mapView = (MapView)findViewById(R.id.mapView);
		mapView.setBuiltInZoomControls(true);
		mc = mapView.getController();
		mc.setZoom(12);
		if(Constants.mLatitude!=null && Constants.mLongitude!=null){
			lon =Double.parseDouble(Constants.mLongitude);
			lat =Double.parseDouble(Constants.mLatitude);
			 // GeoPoint takes integer microdegrees: a latitude of 39.9022 becomes 39902200.
			 // Double.parseDouble throws if the stored text is not numeric.
			 point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)); 
			 
			 myLoc=new MyLocationOverlayOfMe(this,mapView);
			 myLoc.enableMyLocation();//将自定义的类驱动
			 myLoc.animateMarker(true);
			 myLoc.setMyLocation(point);
			 mapView.getOverlays().add(myLoc); //overlays表示叠加物，叠加层的意思
			 mc.animateTo(point);  
		}
		// The pop-up is inflated once and anchored BOTTOM_CENTER with no geo point. onTap later
		// sets its point and makes it visible.
		popView     =   super.getLayoutInflater().inflate(R.layout.popview, null);
		mapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT,null, MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);
		Drawable mdl_marker = this.getResources().getDrawable(R.drawable.poi_1); 
		Drawable def_marker = this.getResources().getDrawable(R.drawable.mapmark);
		Drawable marker;
		// A special marker is chosen by merchant name; every other name gets the default marker.
		if("麦当劳".equals(merName)){
			marker = mdl_marker;
		}else{
			marker = def_marker;
		}
		marker.setBounds(0, 0, 4, 2); //marker在图片的位置,0,0表示从(0,0)到(4,2)
		if(overLays!=null){
			overLays.removeAll();
		}
		// The overlay is created empty before the request goes out, so loadToMap has a target for
		// addOverlay.
		overLays= new OverItemT(marker,this);
		loadMerchantByMerId(merId);
	}  
	View popView;
    @Override  
    protected boolean isRouteDisplayed() {   
        return false;  
    }
    /**
     * Back shows a closing dialog, cancels a pending map update, empties the overlay and drops the
     * map references. closeMap closes the dialog and finishes 2000 ms later, without blocking the
     * UI thread; the key is not passed to super, which would finish at once.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitDialog.setTitle("提示");
			waitDialog.setMessage("正在关闭地图，请等待...");
			waitDialog.show();
    		if (mMapHandler != null && myRunnable != null){
	    			mMapHandler.removeCallbacks(myRunnable);
    		}
	   		if(overLays!=null) {
	   			overLays.removeAll();
	   		}
	   		if(mc != null) {
	   			mc = null;
	   		}
	   		if(mapView != null) {
	   			mapView = null;
	   		}
	   		System.gc();
	   		mMapHandler.postDelayed(closeMap, 2000);
	   		return true;
    	}
        return super.onKeyDown(keyCode, event);
    }
    @Override  
    protected void onDestroy() {  
        // Stops location updates before the overlay reference is released.
        if (myLoc != null) {  
            myLoc.disableMyLocation();  
            myLoc = null;  
        }  
        mapRequest = null;
        mContext = null;
        super.onDestroy();  
    }  
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.chain_map_back:
			// Same steps as the back key: show the closing dialog, cancel the pending update,
			// clear references, then finish 2000 ms later through closeMap.
			waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitDialog.setTitle("提示");
			waitDialog.setMessage("正在关闭地图，请等待...");
			waitDialog.show();
    		if (mMapHandler != null && myRunnable != null){
	    			mMapHandler.removeCallbacks(myRunnable);
    		}
	   		if(overLays!=null) {
	   			overLays.removeAll();
	   		}
	   		if(mc != null) {
	   			mc = null;
	   		}
	   		if(mapView != null) {
	   			mapView = null;
	   		}
	   		System.gc();
	   		mMapHandler.postDelayed(closeMap, 2000);
			break;
		case R.id.myPosition:
			if(point!=null){
				// Does nothing when no user location was found at startup.
				mc.animateTo(point);  
			}
			break;
		case R.id.tranList:
			// Three outcomes: no accepted response yet, a response with no merchants, or opening
			// the list.
			if(mapRequest == null) {
				Toast.makeText(this, "正在获取商户列表...", Toast.LENGTH_SHORT).show();
			} else if(mapRequest.getMerchants() == null || mapRequest.getMerchants().size() == 0) {
				Toast.makeText(this, "抱歉,没有相关优惠信息.", Toast.LENGTH_SHORT).show();
			} else {
				Intent i=new Intent(ChainMap2Activity.this,ChainMapListActivity.class);
				// The whole MapRequest goes through the shared DataHolder map, not the Intent. The
				// "gps" array is ordered longitude first, then latitude.
				DataHolder.mHolder.put("maplistData", mapRequest);
				double[] pos = new double[2];
					pos[0]=lon;
					pos[1]=lat;
				i.putExtra("gps", pos);
				startActivity(i);
			}
			break;
		}
	}
	// Escapes characters that would break the XML request.
	private static String escapeXml(String value) {
		// '&' is replaced first so the entities added afterwards are not escaped again. For
		// example, "a<b" becomes "a&lt;b". A null value returns null, which concatenation writes
		// as "null".
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	private void loadMerchantByMerId(String merId){
		// The phone number, IMEI and merchant ID are escaped before being placed in attributes.
		// The version is inserted as it is.
		String request= "<favour cmd=\"GetChainMap\" version=\""+Constants.ljw_appversion+"\""+">"+
				"<user PhoneNo=\""+escapeXml(Constants.myPhoneNumber)+"\" IMEI=\""+escapeXml(Constants.phoneImei)+"\" />"+
				"<merchant merchantID=\""+escapeXml(merId)+"\" />"+
				"</favour>";
		// The result comes back through the WebTaskListener callbacks below, tagged
		// CHAIN_MERCHANT_MAP.
		WebTask.newTask(TaskConstants.CHAIN_MERCHANT_MAP, this).execute(request);
	}
	/**
	 * 加载优惠，显示在地图上
	 * @param mapList
	 */
	private void loadToMap(MapRequest mapList){
		if(mapList != null) {
			Favour favour = mapList.getFavour();
			if(favour==null){
				Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show();
			}else{
				  String response = favour.getResponse();
				   if(response==null){
					   Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show();
				   }else{
					   Log.i("MercantMap", "response   2 "+response);
					   // After trimming, a response of "1" is an error, and its restext is shown.
					   // Any other non-null response is accepted and stored in mapRequest.
					   if(response.trim().equals("1")){
						   Toast.makeText(this,favour.getRestext() , Toast.LENGTH_SHORT).show();
					   }else{
						   List<MapMerchant> mapMerchants=mapList.getMerchants();
						   mapRequest = mapList;
						   if(mapMerchants!=null){
							   int mmSize=mapMerchants.size();
							   Log.i("MercantMap", "fpor"+mmSize);
							   for(int index=0;index<mmSize;index++){
								   MapMerchant currentMerchant=mapMerchants.get(index);
								   // Merchants whose coordinate is null or the text "null" are
								   // skipped. mapX is longitude and mapY is latitude: "116.39" and
								   // "39.90" give GeoPoint(39900000, 116390000). Earlier items are
								   // not cleared, so each call adds to the overlay.
								   if(currentMerchant.mapX!=null && currentMerchant.mapY!=null
										   && !"null".equalsIgnoreCase(currentMerchant.mapX) && !"null".equalsIgnoreCase(currentMerchant.mapY)
									    ){
								   double x =Double.parseDouble(currentMerchant.mapX);
								   double y =Double.parseDouble(currentMerchant.mapY);
								   MyOverlayItem item1 = new MyOverlayItem(new GeoPoint((int) (y * 1E6), (int) (x * 1E6)),
										   currentMerchant.merchantID,
										   currentMerchant.merchantName,
										   currentMerchant.merchantAddr);
									  overLays.addOverlay(item1);
								   }
							   }
						   }
					   }
				   }
			}
		}
	}
	
	@Override
	public void onTaskComplete(int taskId, Object reslut) {
		// Dismisses any dialog opened by startWaitDialog, whichever result arrives.
		finishWaitDialog();
		switch (taskId) {
		case TaskConstants.CHAIN_MERCHANT_MAP:
			if(reslut instanceof MapRequest){
				MapRequest info = (MapRequest)reslut;
				// The runnable is posted to the UI handler and kept so a later back press can
				// cancel it.
				myRunnable = new MyRunnable(info);
				mMapHandler.post(myRunnable);
			}
			break;
		}
	}
	public void startWaitDialog(String title,String loadString){
		// Any open dialog is closed first, so only one is shown at a time. The user cannot cancel
		// it.
		finishWaitDialog();
		myDialog = new ProgressDialog(ChainMap2Activity.this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置在样式为圆圈  
		myDialog.setTitle(title);
		myDialog.setMessage(loadString);
		myDialog.setCancelable(false);
		myDialog.show();
	}
	public void finishWaitDialog(){
		if(myDialog != null){
			myDialog.dismiss();
			myDialog = null;
		}
	}
	@Override
	public void onTaskError(int taskId) {
		finishWaitDialog();
		Toast.makeText(mContext, "网络错误", Toast.LENGTH_LONG).show();
	}
	@Override
	public void onTaskTimeUp(int taskId) {
		finishWaitDialog();
		Toast.makeText(mContext, "网络超时", Toast.LENGTH_LONG).show();
	}
	@Override
	public void onTaskCanceled(int taskId) {
		
	}
	


	/**
	 * Itemized overlay backed by geoList. populate() after each change makes the base class
	 * re-read size() and createItem().
	 */
	private class OverItemT extends ItemizedOverlay<MyOverlayItem>{
		private Drawable marker;
		private ChainMap2Activity mContext;
		GeoPoint mpoint;
		private List<MyOverlayItem> geoList = new ArrayList<MyOverlayItem>();
		/**
		 * Puts a "my position" item with its own marker and empty strings. Because its title is
		 * empty, draw gives it no label.
		 */
		public OverItemT(Drawable defaultMarker,Drawable myMaker,ChainMap2Activity context,GeoPoint point){
			super(defaultMarker);
			marker=defaultMarker;
			this.mContext=context;
			this.mpoint = point;
			MyOverlayItem myPosition = new MyOverlayItem(mpoint,"","","");
			myPosition.setMarker(myMaker);
			geoList.add(myPosition);
			populate();
		}
		public OverItemT(Drawable defaultMarker, Drawable myMaker,
				ChainMap2Activity context, GeoPoint point,
				List<MyOverlayItem> merGeoList) {
			super(defaultMarker);
			marker=defaultMarker;
			this.mContext=context;
			this.mpoint = point;
			// Uses the caller's list itself, appends the position item to it and populates.
			geoList = merGeoList;
			MyOverlayItem myPosition = new MyOverlayItem(mpoint,"","","");
			myPosition.setMarker(myMaker);
			geoList.add(myPosition);
			populate();
		}
		/**
		 * Constructor used by onCreate: the list starts empty and nothing is populated until the
		 * first addOverlay.
		 */
		public OverItemT(Drawable defaultMarker,ChainMap2Activity context){
			super(defaultMarker);
			marker=defaultMarker;
			this.mContext=context;
		}
		public void removeAll(){
			if(geoList!=null&&geoList.size()!=0){
			   // Removes entries from the end until the list is empty.
			   for(int i=geoList.size()-1;i>=0;i--){
				   geoList.remove(i);
			   }
			} 
	    }
		@Override
		protected MyOverlayItem createItem(int i) {
			return geoList.get(i);
		}

		@Override
		public int size() {
			return geoList.size();
		}
		public void addOverlay(MyOverlayItem   overlay) {
		    geoList.add(overlay);
		    populate();
		}
		
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// Each item with a non-empty title gets a red dot of radius 3 and black 15-pixel text
			// 25 pixels above its point. Then the base class draws the markers. boundCenterBottom
			// sets the marker bounds that the next draw will use.
			if(size()==0)
				return ;
			Projection projection = mapView.getProjection();    
		    for (int i = 0; i < size(); i++) {
		      OverlayItem overLayItem = getItem(i);
		      String title = overLayItem.getTitle();
		      Point point = projection.toPixels(overLayItem.getPoint(), null);
		      if(title!=null && !"".equals(title)){
			      Paint  paintCircle  = new Paint();
			      paintCircle.setColor(Color.RED);
			      canvas.drawCircle(point.x, point.y, 3, paintCircle);
			      Paint  paintText  = new  Paint();
			      paintText.setColor(Color.BLACK);
			      paintText.setTextSize(15);
			      canvas.drawText(title,point.x,point.y-25,paintText);
		      }
		    }
		    super.draw(canvas, mapView, shadow);
			boundCenterBottom(marker);
		}
		@Override
		protected boolean onTap(int i) {
		   boolean handled = false;
		   if(geoList==null||geoList.size()==0){
			   return handled;
		   }
		   // Focuses the tapped item, moves the pop-up to its geo point and records its ID in
		   // currentMerchantId. The pop-up is shown, and true returned, only when both merchant ID
		   // and name are non-empty; otherwise false is returned and the pop-up's visibility is
		   // left as it was.
		   setFocus(geoList.get(i));
		   MapView.LayoutParams geoLP = (MapView.LayoutParams)
		   mContext.popView.getLayoutParams();
		   geoLP.point = geoList.get(i).getPoint(); //层显示所点击图层的地理位置
		   String mer_id=geoList.get(i).getMerchantId();
		   currentMerchantId = geoList.get(i).getMerchantId();
		   String mer_name=geoList.get(i).getMerName();
		   
		   mContext.mapView.updateViewLayout(mContext.popView, geoLP);
            if(mer_id!=null && !"".equals(mer_id)){
		    if(mer_name!=null && !"".equals(mer_name)){
		    	mContext.popView.setVisibility(View.VISIBLE);
		    	TextView tv=(TextView)mContext.findViewById(R.id.tv);
		    	tv.setText(mer_name);
		    	handled=true;
		       }
            }
		   return handled;
		}

	}
	
}
