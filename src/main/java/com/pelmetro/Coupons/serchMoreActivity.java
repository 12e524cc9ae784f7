/*
 * Shows the further coupons of one merchant and opens a coupon's detail. onCreate reads merId and
 * merName from the intent, shortens the title and has MerchantHasMoreSearch issue the list request
 * into the DrawList. Replies return through onTaskComplete, which loads GetHasMoreListVO results
 * into the list. Tapping a haveMoreUnit sends a GetCouponDetail request behind a wait dialog. Its
 * SEARCHMORE_DETAIL reply is put in DataHolder under "detailData", and DetailActivity is started
 * with the merchant id. The back key and the title back button both clear the list before
 * finishing.
 */
package com.pelmetro.Coupons;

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
import android.widget.Toast;

import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.DrawUnit;
import com.pelmetro.framework.unit.haveMoreUnit;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.temp.MerchantHasMoreSearch;
import com.mobclick.android.MobclickAgent;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.vo.GetHasMoreListVO;
import com.mp.vo.GetMerchDetailVO;

public class serchMoreActivity extends BaseActivity implements
		AbsListView.OnScrollListener, WebTaskListener, AdapterView.OnItemClickListener ,View.OnClickListener{

	private DrawList list = null;
	private TextView tvTitle = null;
	private LinearLayout oneLayout = null;
	LinearLayout progressExceptionLayout=null;
	TextView exceptionTxt = null;
	private String merchantID;
	DrawUnit unit;

	private MerchantHasMoreSearch merHasMoreSearch;
	private TextView search_title;
	@Override
	protected void onResume(){
		super.onResume();
		// Analytics session calls are made only when Constants.isUeng is set.
		if(Constants.isUeng){
		MobclickAgent.onResume(this);
		}
	}
	@Override
	protected void onPause(){
		super.onPause();
		if(Constants.isUeng){
		MobclickAgent.onPause(this);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_more_result);
		
		search_title = (TextView) findViewById(R.id.search_hasmore_title);
		findViewById(R.id.search_hasmore_title_back).setOnClickListener(this);
		list = (DrawList) findViewById(R.id.myList);
		// The helper must receive the list before initRequst and request run, because it loads its
		// results into that list.
		merHasMoreSearch = new MerchantHasMoreSearch(serchMoreActivity.this);
		merHasMoreSearch.setList(list);
		merHasMoreSearch.initRequst();
		String merId = getIntent().getStringExtra("merId");
		merchantID = merId;
		String title = getIntent().getStringExtra("merName");
		// merName must be non-null. Names longer than five characters are cut to their first five
		// plus four dots, so a seven-character name shows as five characters and "....".
		search_title.setText(title.length()> 5 ? title.substring(0, 5)+"...." : title);
		merHasMoreSearch.request(merId);
		tvTitle = (TextView) findViewById(R.id.searchTitle);
		tvTitle.setText("下载中...");

		oneLayout = (LinearLayout) findViewById(R.id.progressWaitView);
		exceptionTxt = (TextView) findViewById(R.id.loadingExceptionTxt);
		progressExceptionLayout= (LinearLayout) findViewById(R.id.loadingExceptionView);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
	}

	/**
	 * Sends under the GetHasMore flag with this activity as listener, so the reply comes back
	 * through onTaskComplete.
	 */
	public void startCoupTask(String Sendtext) {

		WebTask task = WebTask.newTask(TaskConstants.GetHasMore, this);
		task.execute(Sendtext);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back clears the list units and detaches the scroll listener before finishing; other keys
		// get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if(list!=null){
				list.removeAll();
				list.setOnScrollListener(null);
			}
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}


	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	public void onTaskCanceled(int flags) {
		
	}
	public void onTaskComplete(int taskFlag, Object obj) {

		// The two checks are independent. The detail reply triggers only this branch, and a list
		// reply of any flag triggers only the second.
		if (taskFlag==TaskConstants.SEARCHMORE_DETAIL) {
			finishWaitDialog();
			GetMerchDetailVO detailInfo = (GetMerchDetailVO) obj;
			// The detail VO reaches DetailActivity through the static DataHolder map, not the
			// intent; only merId travels as an extra.
			DataHolder.mHolder.put("detailData", detailInfo);
			Intent intent = new Intent(serchMoreActivity.this,
					DetailActivity.class);
			intent.putExtra("merId", merchantID);
			startActivity(intent);
		}
		if (obj instanceof GetHasMoreListVO) {
			merHasMoreSearch.loadToList(obj);
		}
		Log.i("log", "视图大小是：" + list.getCount());
	}
	/**
	 * Error and timeout both replace the progress view with the exception text from onCreate's
	 * views and also show a toast.
	 */
	public void onTaskError(int flags) {
		EUtil
				.showProgressExceptionInfo(oneLayout, progressExceptionLayout, exceptionTxt,
						R.string.loading_getGetMerCoupon_error);
		Toast.makeText(this, R.string.loading_getGetMerCoupon_error,
				Toast.LENGTH_SHORT).show();
	}
	public void onTaskTimeUp(int flags) {
		EUtil
				.showProgressExceptionInfo(oneLayout, progressExceptionLayout, exceptionTxt,
						R.string.loading_getGetChainCouponList_timeout);
		Toast.makeText(this, "超时,请重试", Toast.LENGTH_SHORT).show();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows that are not haveMoreUnit are ignored, so only coupon rows open a detail request.
		unit = list.getUnit(position);
		if(unit instanceof haveMoreUnit){
		haveMoreUnit detailUnit =(haveMoreUnit)unit;
		//以下用于查看优惠券详细详情时的Web得客户端请求及请求Task
		String CouponID = detailUnit.getCouponID();
		Log.i("log", "CouponID" + CouponID);
		// Like the other requests, it carries the app version, phone number and IMEI, here
		// followed by a coupon element holding the tapped coupon's ID.
		String request = "<favour cmd=\"" + BundleFlags.GetCouponDetail
				+ "\" version=\"" + Constants.ljw_appversion + "\" >"
				+ "<user PhoneNo=\"" + Constants.myPhoneNumber + "\" IMEI=\""
				+ Constants.phoneImei + "\"/>" + "<coupon  couponID =\""
				+ CouponID + "\"" + " /></favour>";
		startWaitDialog("载入中", "载入中,请稍候", true);
		WebTask task = WebTask.newTask(TaskConstants.SEARCHMORE_DETAIL, this);
		task.execute(request);
		}
	}
	/**
	 * Hides both the progress view and the exception view.
	 */
	public void initView() {
		progressExceptionLayout.setVisibility(View.GONE);
		oneLayout.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_hasmore_title_back:
			if(list!=null){
				list.removeAll();
				list.setOnScrollListener(null);
			}
			finish();
			break;
		}
	}
}
