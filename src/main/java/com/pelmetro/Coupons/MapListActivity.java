/*
 * Lists the merchant coupons found on the map, as one row per MapMerchant of the MapRequest stored
 * in DataHolder under "maplistData". Tapping a row sends a coupon-detail request as a WebTask
 * behind a wait dialog. When the task completes with a GetMerchDetailVO, the result is stored in
 * DataHolder as "detailData" and DetailActivity opens with the row's merchant id. merchantId
 * carries that id from the click to the completion callback.
 */
package com.pelmetro.Coupons;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.DrawUnit;
import com.pelmetro.framework.unit.MapItemUnit;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.mobclick.android.MobclickAgent;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.vo.GetMerchDetailVO;
import com.mp.vo.MapMerchant;
import com.mp.vo.MapRequest;

import java.util.List;

/**
 * 地图列表页面，显示地图所有电子券
 */
public class MapListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, WebTaskListener {

	public static final int DETAIL_LIST = 1;// 详细页面
	private DrawList drawList = null;// 搜列表
	private Button btnReturnMap = null;// 返回地图界面按钮

	private MapRequest mapRequest = null;
	/**
	 * Set on each row click and read when the detail task completes, so it always holds the most
	 * recently clicked row's id.
	 */
	private String merchantId = null;

	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.isUeng) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.isUeng) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maplistview);

		findViewById(R.id.maplistview_title_back).setOnClickListener(this);
		// get() leaves the data in place, so a screen created again (after a rotation) shows the
		// same list. MerchantMap replaces it each time it opens this screen.
		mapRequest = (MapRequest) DataHolder.mHolder.get("maplistData");
		drawList = (DrawList) findViewById(R.id.myList);
		EUtil.addAnimation(drawList);
		btnReturnMap = (Button) findViewById(R.id.returnMap);
		btnReturnMap.setOnClickListener(this);
		drawList.setDivider(getResources().getDrawable(R.drawable.whiteline2));
		drawList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		// Draws a 2 px white line between rows.
		drawList.setDividerHeight(2);
		drawList.setOnItemClickListener(this);
		// A missing request or merchant list leaves the list empty with no message.
		if (mapRequest != null && mapRequest.getMerchants() != null) {
			List<MapMerchant> merchantArray = mapRequest.getMerchants();
			int count = merchantArray.size();
			MapMerchant currentCoupon = null;
			MapItemUnit currentItem = null;
			// Rows are added in the merchant list's order, so the list position matches the
			// merchant index.
			for (int index = 0; index < count; index++) {
				currentCoupon = merchantArray.get(index);
				currentItem = new MapItemUnit(this);
				currentItem.setMerchantName(currentCoupon.merchantName);
				currentItem.setMerchantID(currentCoupon.merchantID);
				currentItem.setListNo(currentCoupon.listNo);
				currentItem.setLabel(currentCoupon.label);
				currentItem.setDiscount(currentCoupon.Discount);
				currentItem.setCouponID(currentCoupon.CouponID);
				currentItem.setCouponItem(currentCoupon.Couponitem);
				currentItem.setPeramt(currentCoupon.Peramt);
				currentItem.setAddress(currentCoupon.merchantAddr);
				drawList.add(currentItem);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title back button and the return-to-map button both just close this screen.
		case R.id.maplistview_title_back:
		case R.id.returnMap:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		DrawUnit unit = drawList.getUnit(position);

		// Only MapItemUnit rows start a detail request; other unit types do nothing.
		if (unit instanceof MapItemUnit) {
			MapItemUnit currentUnit = (MapItemUnit) unit;
			merchantId = currentUnit.getMerchantID();
			String couponId = currentUnit.getCouponID();
			// Builds the XML request holding the command, app version, phone number, IMEI and
			// coupon id. For a couponId of "42" it ends with <coupon couponID ="42" /></favour>.
			String requestStr = "<favour cmd=\"" + BundleFlags.GetCouponDetail + "\" version=\"" + Constants.ljw_appversion + "\" ><user PhoneNo=\"" + Constants.myPhoneNumber + "\" IMEI=\""
					+ Constants.phoneImei + "\"/><coupon couponID =\"" + couponId + "\" /></favour>";

			this.startWaitDialog("载入中", "载入中,请稍候...", true);
			// The cancel listener does nothing beyond the dialog's own dismissal.
			myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
			// The MAPLIST_DETAIL flag routes the task's result to the matching case in
			// onTaskComplete.
			WebTask task = WebTask.newTask(TaskConstants.MAPLIST_DETAIL, this);
			task.execute(requestStr);
		}

	}

	@Override
	public void onTaskComplete(int flag, Object obj) {
		// The wait dialog is closed before the result is checked, whatever the flag.
		finishWaitDialog();
		switch (flag) {
		case TaskConstants.MAPLIST_DETAIL:
			// A result of any other type is ignored, and the user stays on the list.
			if (obj instanceof GetMerchDetailVO) {
				GetMerchDetailVO detailVo = (GetMerchDetailVO) obj;
				// The detail object goes through DataHolder, and only the merchant id goes in the
				// intent.
				DataHolder.mHolder.put("detailData", detailVo);
				Intent intent = new Intent(MapListActivity.this, DetailActivity.class);
				intent.putExtra("merId", merchantId);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onTaskError(int flag) {
		// Errors and timeouts only close the wait dialog and show nothing else.
		finishWaitDialog();
	}

	@Override
	public void onTaskTimeUp(int flag) {
		finishWaitDialog();
	}

	@Override
	public void onTaskCanceled(int flag) {

	}

}
