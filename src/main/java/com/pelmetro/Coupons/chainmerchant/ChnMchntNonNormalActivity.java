/*
 * Lists the coupons of one chain merchant, whose ID and name arrive as the "merId" and "merName"
 * intent extras. onCreate hands the list to a CoupForDownSearch and asks it to request coupons for
 * that merchant ID. startCouponTask runs a GETCHNMERNONNORMALCOUPLIST WebTask; on completion it
 * hides the wait view and passes a QryChnMerNonNormalCouListVO, together with the title view, to
 * the helper. Timeouts and errors switch the wait area to its exception view and tell the helper.
 * The map button opens ChainMap2Activity for the same merchant.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.Coupons.BaseActivity;
import com.pelmetro.Coupons.R;
import com.pelmetro.framework.DrawList;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.temp.CoupForDownSearch;
import com.pelmetro.view.TabButtonView;
import com.mobclick.android.MobclickAgent;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.utils.LjwLog;
import com.mp.vo.QryChnMerNonNormalCouListVO;

/**
 * @Description: 连锁商户非正常商户优惠券列表 chnmer_normal_downtype_coup_list
 */
public class ChnMchntNonNormalActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener,TabButtonView.IActivityFinish {

	private CoupForDownSearch coupForDwnSearch;
	private DrawList list;
	
	private TextView titleBar;
	
	private LinearLayout oneLayout=null;
	/**
	 * startCouponTask's callbacks toggle these three views and the exception text.
	 */
	LinearLayout progressExceptionLayout=null;
	TextView exceptionTxt = null;

	private String merchantId;
	private String merName;
	
	/**
	 * Any non-null value, whatever its content, makes the bottom tab bar visible.
	 */
	String allCity;//来自首页还是地图
	private Context mContext;
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(Constants.isUeng){
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(Constants.isUeng){
			    MobclickAgent.onPause(this);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext=this;
		setContentView(R.layout.chnmer_normal_downtype_coup_list);
		allCity=getIntent().getStringExtra("from");
		// initButtom reads allCity, so the "from" extra is read first.
		initButtom();
		findViewById(R.id.chain_coup_down_title_back).setOnClickListener(this);
		findViewById(R.id.chain_coup_down_map).setOnClickListener(this);
		
		oneLayout = (LinearLayout) findViewById(R.id.progressWaitView4);
		exceptionTxt = (TextView) findViewById(R.id.loadingExceptionTxt);
		progressExceptionLayout = (LinearLayout) findViewById(R.id.loadingExceptionView);

		list = (DrawList) findViewById(R.id.chnormalcoupdownlist);
		coupForDwnSearch = new CoupForDownSearch(this);
		coupForDwnSearch.setList(list);
		
		merchantId = getIntent().getStringExtra("merId");
		merName = getIntent().getStringExtra("merName");
		// The request is made with the merchant ID as received, which may be null if the extra is
		// missing.
		coupForDwnSearch.request(merchantId);
		
		titleBar=(TextView)findViewById(R.id.search_jer_title);
		if(merName!=null&&!"".equals(merName)){
			// Length is checked after trimming; names over 5 characters show their first 4 plus
			// "..", e.g. "ABCDEFG" becomes "ABCD..".
			if(merName.trim().length()>5){
				titleBar.setText(merName.trim().substring(0, 4)+"..");
			}else{
				// def_title is filled by its field initializer before onCreate runs, even though
				// it is declared further down. A name of five characters or fewer gets "优惠券"
				// appended, so "ABC" shows as "ABC优惠券".
				titleBar.setText(merName.trim()+def_title);
			}
		}else{
			// A null or empty name gives a fixed list title.
			titleBar.setText("优惠券列表");
		}
		
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
		
	}

	/**
	 * 底部按钮触发效果
	 */
	public void initButtom() {
		TabButtonView tabButtonView = (TabButtonView) findViewById(R.id.tabs);
		tabButtonView.setActivityFinish(this);
		tabButtonView.setSelectedBg(R.id.f);	
		// The bar is hidden when the "from" extra is absent.
		if(allCity!=null){
			tabButtonView.setVisibility(View.VISIBLE);
		}else{
			tabButtonView.setVisibility(View.GONE);
			
		}
		LjwLog.logI("onhand","--------initButtom");
	}

	private String def_title="优惠券";

	/**
	 * 触发数据加载，如果结果成功，则加载到List中来.否则弹出连接异常的相关提示
	 */
	public void startCouponTask(String request) {
		WebTask currentTask = WebTask.newTask(TaskConstants.GETCHNMERNONNORMALCOUPLIST,new WebTaskListener() {
							
							@Override
							public void onTaskTimeUp(int taskId) {									

								EUtil.showProgressExceptionInfo(oneLayout, progressExceptionLayout, exceptionTxt, R.string.loading_getGetChainCouponList_timeout);
								// The exception view is shown first, then the helper is told about
								// the timeout with the task ID.
								coupForDwnSearch.onTimeOut(taskId);
						
							}

							@Override
							public void onTaskError(int taskId) {								

								EUtil.showProgressExceptionInfo(oneLayout, progressExceptionLayout, exceptionTxt, R.string.loading_getGetChainCouponList_error);
								coupForDwnSearch.onTaskError(taskId);
						
							}

							@Override
							public void onTaskComplete(int taskId,final Object result) {
					
								switch (taskId) {
								case TaskConstants.GETCHNMERNONNORMALCOUPLIST:
									// The wait view is hidden for any completed result. A result
									// of another type hides it without loading anything.
									if(oneLayout!=null){
										oneLayout.setVisibility(View.GONE);
									}
									if (result instanceof QryChnMerNonNormalCouListVO) {
										coupForDwnSearch.loadToList(result,titleBar);
									}
									break;
					
								}

							}

							@Override
							public void onTaskCanceled(int taskId) {
							}
					});
		currentTask.execute(request);
	}
						
						
						
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("log","ChnMchntNonNaormal.java     onItem");
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This uses the same end-of-list check as the merchant list: with 12 rows, it fires once
		// row 11 is visible.
		if(view.getLastVisiblePosition()>=view.getCount()-1){
			coupForDwnSearch.onScrll();
		}
	
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chain_coup_down_title_back:
			if (list != null) {
				// The listeners are detached first, so no more onScroll or item calls reach the
				// helper once the list is being emptied.
				list.setOnScrollListener(null);
				list.setOnItemClickListener(null);
				list.removeAll();
			}
			System.gc();
			finish();
			break;
			
			
		case R.id.chain_coup_down_map: {		
			// Both coordinates stay 0.0 unless both location strings are non-null.
			double defGpsLongitude = 0.0;
			double defGpsLatitude = 0.0;
			
			findViewById(R.id.chain_coup_down_map).setEnabled(false);
			Intent i = new Intent(this, ChainMap2Activity.class);
			if (Constants.mLatitude != null && Constants.mLongitude != null) {
				defGpsLongitude = Double.parseDouble(Constants.mLongitude);
				defGpsLatitude = Double.parseDouble(Constants.mLatitude);
			}
			// The array holds longitude first and latitude second, under the extra "gps".
			double[] gps = { defGpsLongitude, defGpsLatitude };
			i.putExtra("gps", gps);
			i.putExtra("merId", merchantId);
			i.putExtra("merName", merName);
			this.startActivity(i);
			findViewById(R.id.chain_coup_down_map).setEnabled(true);
		}

			break;

		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (list != null) {
				list.setOnScrollListener(null);
				list.setOnItemClickListener(null);
				list.removeAll();
			}
			System.gc();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The tab bar's finish callback does nothing on this screen.
	 */
	@Override
	public void finishActivity() {
		
		
	}
}
