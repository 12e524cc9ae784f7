/*
 * Shows one chain merchant's regular coupon list. onCreate reads the merchant id and name from the
 * launching intent, hands the DrawList to a CoupForShowSearch and asks it to request data for that
 * id. The GETCHNMERNORMALCOUPLIST web task started by startCoupTask reports back through
 * MyWebTaskListener, which either swaps the progress view for an error message or passes the
 * result to CoupForShowSearch.loadToList. Scrolling to the last row asks CoupForShowSearch for
 * more, and both the back key and the title back button clear its list before finishing.
 */
package com.pelmetro.Coupons.chainmerchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.Coupons.BaseActivity;
import com.pelmetro.Coupons.R;
import com.pelmetro.framework.DrawList;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.temp.CoupForShowSearch;
import com.mobclick.android.MobclickAgent;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.vo.QryChnMerNormalCouListVO;

import java.util.List;

public class ChnMchntNormalActivity extends BaseActivity 
implements View.OnClickListener, AdapterView.OnItemClickListener,
AbsListView.OnScrollListener{

	private TextView titleView;  //标题栏的文字
	private ImageView logoImgView;  //商家logo
	private DrawList list;  //优惠券列表
	
	private CoupForShowSearch coupForShowSearch;

	private String merchantId;
	private String merchantName;
	/**
	 * Holds the intent's "merName" value. onCreate trims it once it is non-empty, and it is also
	 * forwarded to the map screen.
	 */
	private String merName;
	private String merchantAddress;
	private Context mContext;
	
	/**
	 * Waiting view that is hidden on a successful load. Together with progressExceptionLayout and
	 * exceptionTxt, it is handed to EUtil.showProgressExceptionInfo on a timeout or an error.
	 */
	private LinearLayout oneLayout = null;
	LinearLayout progressExceptionLayout = null;
	
	TextView exceptionTxt = null;
	
	/** 设置ueng统计模式参数 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.isUeng)
			MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.isUeng)
			MobclickAgent.onPause(this);
	}
	
	/**
	 * Stays empty in this class and is passed as is to EUtil.saveHistory.
	 */
	private String label = "";
	private String title = "优惠券列表";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		

		mContext = this;
		setContentView(R.layout.chnmer_normal_coup);

		//标题栏按钮初始化
		findViewById(R.id.search_jer_title_back).setOnClickListener(this);

		titleView = (TextView)findViewById(R.id.search_jer_title);
		titleView.setText(title);
		
		//商家logo初始化
		logoImgView = (ImageView)findViewById(R.id.merch_logo);
		
		oneLayout = (LinearLayout) findViewById(R.id.progressWaitView);
		exceptionTxt = (TextView) findViewById(R.id.loadingExceptionTxt);
		progressExceptionLayout = (LinearLayout) findViewById(R.id.loadingExceptionView);
		
		Intent intent = this.getIntent();

		//获取商家ID
		merchantId = intent.getStringExtra("merId");
		//获取商家名
		merName = intent.getStringExtra("merName");

		//List初始化
		list = (DrawList)findViewById(R.id.myList);

		coupForShowSearch = new CoupForShowSearch(this);
		coupForShowSearch.setList(list);
		// The first request starts before the title is set from merName. titleView is passed to
		// loadToList later, so the title can change again when data arrives.
		coupForShowSearch.request(merchantId);
		
		Log.i("ishang", "-----------------------"+this.toString());
		// A null or empty name keeps the default title. Otherwise the map button appears only for
		// names starting with the fixed prefix below. Names over five characters are cut, so a
		// seven-character name shows its first five plus "..", while shorter names get the coupon
		// suffix appended.
		if (merName != null && !"".equals(merName)) {
			merName = merName.trim();
			if (merName.startsWith("麦当劳")) {
				findViewById(R.id.chnmer_map).setVisibility(View.VISIBLE);
				findViewById(R.id.chnmer_map).setOnClickListener(this);
			}
			
			if (merName.length() > 5) {
				titleView.setText(merName.substring(0, 5) + "..");
			} else {
				titleView.setText(merName + "优惠券");
			}
		}
		
		// list滚动况监听
		list.setOnScrollListener(this);
		
		// 每个item点击事件监听器
		list.setOnItemClickListener(this);
		
	}
	
	/**
	 * 启动获取优惠券列表的网络任务
	 */
	public void startCoupTask(String requestStr) {
		// The task id given here is the flag that onTaskComplete switches on, so only results of
		// this task are loaded into the list.
		WebTask task = WebTask.newTask(TaskConstants.GETCHNMERNORMALCOUPLIST, new MyWebTaskListener());
		task.execute(requestStr);
	}
	
	/**
	 *
	 * @return 分享到<br/>
	 * 文字信息
	 */
	public List getShareMsgList() {
		return coupForShowSearch.getShareMsgList();
	}
	
	/**
	 * 
	 * @return 分享到<br/>
	 * 优惠券图片地址
	 */
	public List getCoupImgUrlList(){
		return coupForShowSearch.getCoupImgUrlList();
	}
	
	/**
	 * 
	 * @return 分享到<br/>
	 * 优惠券信息
	 */
	public List getCoupDescList(){
		return coupForShowSearch.getCoupDescList();
	}
	
	/**
	 * 返回键重写
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the list and its scroll listener through coupForShowSearch before finishing.
		// The call still falls through to the superclass for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			coupForShowSearch.clear();
			System.gc();
			
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Android calls this on every scroll event, so onScrll can run many times while the last
		// row stays on screen.
		if (view.getLastVisiblePosition() >= view.getCount() - 1) {
			coupForShowSearch.onScrll();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	class MyWebTaskListener implements WebTaskListener {
		
		public void onTaskTimeUp(int taskId) {
			EUtil.showProgressExceptionInfo(oneLayout, progressExceptionLayout,
					exceptionTxt, R.string.loading_getChainCoupon_timeout);
			coupForShowSearch.onTimeOut(taskId);
		}

		public void onTaskError(int taskId) {
			EUtil.showProgressExceptionInfo(oneLayout, progressExceptionLayout,
					exceptionTxt, R.string.loading_getChainCoupon_error);
			coupForShowSearch.onTaskError(taskId);
		}

		public void onTaskComplete(int flag, final Object data) {
			switch (flag) {
			case TaskConstants.GETCHNMERNORMALCOUPLIST:
				// Other flags or result types are ignored, which leaves the progress view visible.
				if (data instanceof QryChnMerNormalCouListVO) {
					oneLayout.setVisibility(View.GONE);
					coupForShowSearch.loadToList(data, logoImgView, titleView);
					// Runs after loadToList, so the saved history entry takes the title text as
					// loadToList left it rather than the one set in onCreate.
					EUtil.saveHistory(ChnMchntNormalActivity.this, merchantId,  titleView.getText().toString(), merchantAddress, label, new NormalCoupItemUnit(ChnMchntNormalActivity.this));
					System.gc();
				}
				break;
			}
		}

		@Override
		public void onTaskCanceled(int taskId) {
		}
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_jer_title_back:
			coupForShowSearch.clear();
			
			finish();
			System.gc();
			break;
		case R.id.chnmer_map:
			double x = 0d;
			double y = 0d;
			findViewById(R.id.chnmer_map).setEnabled(false);
			Intent intent  = new Intent(this, ChainMap2Activity.class);
			// Coordinates default to 0,0 and are parsed only when both stored strings are
			// non-null. The array passed as "gps" is ordered longitude first, then latitude.
			if (Constants.mLatitude != null && Constants.mLongitude != null) {
				x = Double.parseDouble(Constants.mLongitude);
				y = Double.parseDouble(Constants.mLatitude);
			}
			
			double[] gps = {x, y};
			intent.putExtra("gps", gps);
			intent.putExtra("merId", merchantId);
			intent.putExtra("merName", merName);
			startActivity(intent);
			findViewById(R.id.chnmer_map).setEnabled(true);
			break;
		}
	}
}
