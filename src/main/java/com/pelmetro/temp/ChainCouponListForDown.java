/*
 * Drives a coupon list screen for one chain merchant inside a host activity. It wires the back and
 * map buttons, sets a title from the merchant name, and hands the list to a CoupForDownSearch
 * helper, which gets each loaded result and each scroll-to-end signal. The constructor must call
 * initView first, because the list found there is what the helper and the listeners use. The
 * waiting view shown at setup stays up until loadToList hides it. When the user goes back, clear
 * detaches the listeners and empties the list.
 */
package com.pelmetro.temp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.Coupons.R;
import com.pelmetro.Coupons.chainmerchant.ChainMap2Activity;
import com.pelmetro.Coupons.fujin;
import com.pelmetro.Coupons.shangquan;
import com.pelmetro.framework.DrawList;
import com.mp.utils.Constants;

public class ChainCouponListForDown implements AbsListView.OnScrollListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout oneLayout = null;
	LinearLayout progressExceptionLayout = null;
	TextView exceptionTxt = null;
	private Activity activity;
	private DrawList list;
	private String merchantId;
	private String merName;
	/**
	 * 加载优惠券接口
	 */
	private CoupForDownSearch coupForDwnSearch;
	
	private TextView titleBar;
	private String def_title = "优惠券";
	
	public ChainCouponListForDown(Activity activity, String merch_id, String merchant_name,
			String mer_address, String label) {
		this.activity = activity;
		this.merchantId = merch_id;
		this.merName = merchant_name;
		
		initView();
		coupForDwnSearch = new CoupForDownSearch(activity, this, merchantId);
		coupForDwnSearch.setList(list);
		// Listeners are attached only when the layout holds the list, so a screen without it gets
		// no scroll-driven loading.
		if(null != list){
			list.setOnScrollListener(this);
			list.setOnItemClickListener(this);
		}
	}

	private void initView(){
		activity.findViewById(R.id.chain_coup_down_title_back).setOnClickListener(this);
		activity.findViewById(R.id.chain_coup_down_map).setOnClickListener(this);
		oneLayout = (LinearLayout)activity. findViewById(R.id.progressWaitView4);
		oneLayout.setVisibility(View.VISIBLE);
		exceptionTxt = (TextView)activity.findViewById(R.id.loadingExceptionTxt); 
		progressExceptionLayout = (LinearLayout) activity.findViewById(R.id.loadingExceptionView);
		list = (DrawList)activity.findViewById(R.id.chnormalcoupdownlist);
		if(list!=null){
			// Any rows already in the list are dropped, so loaded results start on an empty list.
			list.removeAll();
		}
		titleBar = (TextView)activity.findViewById(R.id.search_jer_title);
		Log.i("xml","titleBar = "+ titleBar);
		// Names of up to 5 characters after trimming are shown whole before def_title. Longer names
		// are cut to their first 5 characters plus "...", so a 7-character name loses its last 2.
		if(null != merName && !"".equals(merName) && merName.trim().length() <= 5){
		titleBar.setText(merName.trim()+def_title);
		}else if(merName == null || "".equals(merName)) {
		    titleBar.setText("");
		}else{
			titleBar.setText(merName.trim().substring(0, 5)+"..."+def_title);
		}
	}
	
	public void loadToList(Object obj){
		// The waiting view is hidden before the helper gets both the result and the title view.
		oneLayout.setVisibility(View.GONE);
		coupForDwnSearch.loadToList(obj, titleBar);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chain_coup_down_title_back:
			// Listeners are removed before the host handles back, so the list no longer drives
			// loads once the screen is left.
			clear();
			if(activity instanceof shangquan){
				((shangquan)activity).onClick(v);
			}else if(activity instanceof fujin){
				((fujin)activity).onClick(v);
			}
			break;
		case R.id.chain_coup_down_map:
			Intent intent = null;
			double[] gps = null;
			double x = 0.0, y = 0.0;
			activity.findViewById(R.id.chain_coup_down_map).setEnabled(false);
			intent = new Intent(activity, ChainMap2Activity.class); 
			
			if(Constants.mLatitude != null &&
			Constants.mLongitude != null) {
				x = Double.parseDouble(Constants.mLongitude);
				y = Double.parseDouble(Constants.mLatitude);
			}
			// Longitude goes first, then latitude. Both stay 0.0 unless the two stored strings are
			// present, and a non-numeric string makes parseDouble throw.
			gps = new double[]{ x, y};
			intent.putExtra("gps", gps);
			intent.putExtra("merId", merchantId);
			activity.startActivity(intent); 
			activity.findViewById(R.id.chain_coup_down_map).setEnabled(true);
			break;
		}
	}
	/**
	 * A next page that timed out or failed is asked for again on the next scroll to the end.
	 */
	public void onTaskError(int taskId) {
		coupForDwnSearch.onTaskError(taskId);
	}
	public void clear(){
		if(list!=null){
			list.setOnScrollListener(null);
			list.setOnItemClickListener(null);
			list.removeAll();
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True whenever the last row is in view, for example last visible position 9 with 10
		// items. Scroll callbacks repeat, so onScrll can be called many times while the end stays
		// visible.
		if (view.getLastVisiblePosition() >= view.getCount() - 1) {
		coupForDwnSearch.onScrll();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
