/*
 * Shows the detail page for one coupon and its merchant, with buttons to share, open the map,
 * download the coupon and read the full texts in dialogs. onCreate takes the detail data handed
 * over under "detailData" in DataHolder, or requests it from the server with the "couponId" extra
 * when that entry is absent. Both paths load the data into the CoupDetailTemplate and keep the
 * coupon list, the merchant, and the first coupon's big image and info as share text. onClick
 * reads those fields, so until the data arrives they are null and its branches have to check for
 * that.
 */
package com.pelmetro.Coupons.chainmerchant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelmetro.Coupons.BaseActivity;
import com.pelmetro.Coupons.CoupDetailTemplate;
import com.pelmetro.Coupons.DataHolder;
import com.pelmetro.Coupons.MerchantMap;
import com.pelmetro.Coupons.R;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.weibo.activity.WeiboShareForDetail;
import com.mobclick.android.MobclickAgent;
import com.mp.bean.Coupon;
import com.mp.bean.Merchant;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.vo.GetMerchDetailVO;

import java.util.List;

public class NonCouSubMerDetail extends BaseActivity implements View.OnClickListener {

	public static final int DOWN_DETAIL_PHOTOS = 1;// 点击详情下载的图片
	public static final int DOWN_COUPONS = 2;// 点击详情下载项的优惠
	public static final int DOWN_COUP_IMG = 3;// 下载优惠的小图标
	public static final int DOWN_COUP_BIG_IMG = 4;// 下载优惠的大图标

	public static final int imageCount = 4;// 详情页面的图片数量
	private static final String TAG = "DetailActivity";

	private LinearLayout photoview = null;

	// 返回按钮
	private Button title_backBt;

	private String couponId = null;// 优惠ID

	private String merchantId = null;// 优惠所属商家ID
	private GetMerchDetailVO detailInfo = null;// 详情数据
	private ImageView coupDetailImgView;

	private List<Coupon> coupons;

	private Context mContext;
	private Merchant me;
	private String shareContent;
	private String coupImgPath;
	private String coupBigImgPath;
	private String couponInfo;
	private CheckBox cb;
	private CoupDetailTemplate coupDeTemplate;

	public NonCouSubMerDetail() {
		EUtil.LogToSd("进入了详情页的构造函数");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent is told about resume and pause only while Constants.isUeng is set;
		// onPause checks the same flag so the two calls stay paired.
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
		EUtil.LogToSd("正在设置详情页信息,请稍等");
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.non_cou_submer_detail);

		// Adds this activity to the myActivity collection inherited from BaseActivity.
		myActivity.add(this);
		title_backBt = (Button) findViewById(R.id.title_back_nocoup);
		title_backBt.setOnClickListener(this);

		mContext = NonCouSubMerDetail.this;

		coupDeTemplate = new CoupDetailTemplate(1);
		coupDeTemplate.initNoGMTemplate(this, this);

		// 获取优惠项id
		couponId = getIntent().getStringExtra("couponId");

		// The entry is removed as it is read, so data handed over by a list item is used by one
		// detail page only.
		detailInfo = (GetMerchDetailVO) DataHolder.mHolder
				.remove("detailData");
		// With no handed-over data the page starts empty and is filled later by the onTaskComplete
		// callback in requestJorey.
		if (detailInfo == null) {
			// 没有缓存的详情数据时向服务器请求
			requestJorey(couponId);
			EUtil.Log("设置成功!");
		} else {
			coupDeTemplate.loadDetailData(detailInfo);
			coupons = detailInfo.getCoupons();
			me = detailInfo.getMerchant();
			// Only the first coupon supplies the share text and big image path; with an empty or
			// null list both stay null.
			if(coupons != null && coupons.size()>0){
				coupBigImgPath = coupons.get(0).getCoupBigImg();
				shareContent = coupons.get(0).getCouponInfo();
			}
		}
	}

	/**
	 * Builds the XML detail request from the command, app version, phone number, IMEI and coupon
	 * ID (for couponID "123" it ends with <coupon couponID ="123" /></favour>), then fills the
	 * same fields as the cached path in onCreate once the result arrives.
	 */
	public void requestJorey(String couponID) {
		String request = "<favour cmd=\"" + BundleFlags.GetCouponDetail
				+ "\" version=\"" + Constants.ljw_appversion + "\" >"
				+ "<user PhoneNo=\"" + Constants.myPhoneNumber + "\" IMEI=\""
				+ Constants.phoneImei + "\"/>"
				+ "<coupon couponID =\"" + couponID + "\" /></favour>";
		WebTask webTask = WebTask.newTask(TaskConstants.GetJreDetail,
				new WebTaskListener() {
					@Override
					public void onTaskTimeUp(int cmdId) {
						finishWaitDialog();
					}

					@Override
					public void onTaskError(int cmdId) {
						finishWaitDialog();
					}

					@Override
					public void onTaskComplete(int cmdId, Object result) {
						// Only a GetMerchDetailVO result fills the page; the wait dialog is closed
						// either way for this command.
						switch (cmdId) {
						case TaskConstants.GetJreDetail:
							if (result instanceof GetMerchDetailVO) {
								detailInfo = (GetMerchDetailVO) result;
								coupDeTemplate
										.loadDetailData(detailInfo);
								coupons = detailInfo.getCoupons();
								me = detailInfo.getMerchant();
								if(coupons != null && coupons.size()>0){
									coupBigImgPath = coupons.get(0).getCoupBigImg();
									shareContent = coupons.get(0).getCouponInfo();
								}
							}
							finishWaitDialog();
						}
					}

					@Override
					public void onTaskCanceled(int cmdId) {
						finishWaitDialog();
					}

				});

		// The wait dialog is shown before execute so each callback above finds it open and can
		// close it.
		startWaitDialog("下载中", "正在下载，请稍侯!", true);
		webTask.execute(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back drops the view references, asks for garbage collection and finishes, returning true
		// so the key is consumed; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (photoview != null) {
				photoview = null;
			}
			if (coupDetailImgView != null) {
				coupDetailImgView = null;
			}
			System.gc();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 以对话框显示详细内容
	 * 
	 * @param inputValue
	 */
	public void showDitail(String inputValue) {
		EUtil.showDialog(mContext, "详情", inputValue, "确定", null, null,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, null);
	}
	/**
	 * 进入地图界面
	 */
	private void showMapActivity() {
		Intent intent = new Intent(this, MerchantMap.class);

		// The map gets {longitude, latitude} parsed from the stored strings only when both are
		// set; a non-numeric string would throw NumberFormatException here.
		if (Constants.mLatitude != null && Constants.mLongitude != null) {
			double x = Double.parseDouble(Constants.mLongitude);
			double y = Double.parseDouble(Constants.mLatitude);
			EUtil.Log("x:" + x + ",y:" + y);
			double gps[] = { x, y };
			intent.putExtra("gps", gps);
		}
		// Without loaded merchant data the map opens without a merchant ID.
		if(me!=null){
			intent.putExtra("merId", me.getMerchantID());
		}
		
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_nocoup:
			this.finish();
			break;
		// shareContent is null when no coupon has been loaded, and the share page then receives a
		// null "share_content".
		case R.id.title_share_nocoup:
			Intent mIntent = new Intent(this, WeiboShareForDetail.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("share_content", shareContent);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			break;
		case R.id.mapButton_Nogm:
			showMapActivity();
			break;
		case R.id.downloadButton_Nogm:
			// Uses the coupon ID from the launching intent, so it works even before the detail
			// data has loaded.
			coupDeTemplate.downCoupon(couponId);
			break;
		// The SMS and coupon-detail dialogs show the first coupon's texts; a missing or empty list
		// shows a toast instead.
		case R.id.detail_sms_title_morelayout_Nogm:
			if (coupons != null && coupons.size() > 0) {
				showDitail(coupons.get(0).getCouponmsg());
			} else {
				Toast.makeText(this, "没有短信详情信息", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.detail_couponview_title_morelayout_Nogm:
			if (coupons != null && coupons.size() > 0) {
				showDitail(coupons.get(0).getCouponInfo());
			} else {
				Toast.makeText(this, "没有优惠详情信息", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.detail_intorview_title_morelayout_Nogm:
			if (me != null) {
				showDitail(me.getIntro());
			} else {
				Toast.makeText(this, "没有商户详情信息", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;

		}
	}
}
