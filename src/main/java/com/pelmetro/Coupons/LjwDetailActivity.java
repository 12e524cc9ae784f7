/*
 * Shows one merchant and its coupons. onCreate takes the detail data handed over in
 * DataHolder.mHolder under "detailData", lets CoupDetailTemplate render it, and keeps the coupons,
 * merchant and share text. It passes itself to the template as the click listener. onClick then
 * routes the buttons to dialing, the map screen, coupon download, detail dialogs and sharing.
 */
package com.pelmetro.Coupons;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.pelmetro.weibo.activity.WeiboShareForDetail;
import com.mobclick.android.MobclickAgent;
import com.mp.bean.Coupon;
import com.mp.bean.Merchant;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.vo.GetMerchDetailVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class LjwDetailActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "DetailActivity";
	public static final int imageCount = 4;
	/**
	 * Set from the intent's merId, or else from detailInfo's merchant; passed on to the map
	 * screen.
	 */
	private String merchantId = null;

	/** 返回按钮 */
	private Button title_backBt;

	private CoupDetailTemplate coupDetTemplate;
	private GetMerchDetailVO detailInfo = null;
	private String from_page;
	private Button buttomLeft;
	private Button buttomRight;
	private String sms_body;
	List<Coupon> coupons;
	Merchant merchant;

	protected void onResume() {
		super.onResume();
		if (Constants.isUeng)
			MobclickAgent.onResume(this);
	}

	public LjwDetailActivity() {
		EUtil.LogToSd("进入了详情页的构造函数");
	}

	protected void onCreate(Bundle savedInstanceState) {
		EUtil.LogToSd("正在设置详情页信息,请稍等");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ljwnewdetail);
		myActivity.add(LjwDetailActivity.this);
		title_backBt = (Button) findViewById(R.id.title_back_coup);
		title_backBt.setOnClickListener(this);
		coupDetTemplate = new CoupDetailTemplate();
		coupDetTemplate.initTemplate(this, this);// 初始化详情页面
		// remove consumes the entry, so only one onCreate receives it. A later onCreate, such as
		// after the activity is recreated, gets null and returns early.
		detailInfo = (GetMerchDetailVO) DataHolder.mHolder
				.remove("detailData");
		Intent in = getIntent();
		merchantId = in.getStringExtra("merId");
		// merId from the intent takes priority, with the merchant in detailInfo as the fallback.
		// If detailInfo is missing, onCreate returns early: the template stays unloaded and coupons
		// and merchant stay null.
		if (merchantId == null || detailInfo == null) {
			if (detailInfo == null)
				return;
			else
				merchantId = detailInfo.getMerchant().getMerchantID();
		}

		from_page = in.getStringExtra("from_page");

		coupDetTemplate.loadDetailData(detailInfo);
		// sms_body is kept for the share button, and coupons and merchant feed the dialog buttons
		// in onClick.
		sms_body = coupDetTemplate.getSmsBody(detailInfo);
		coupons = detailInfo.getCoupons();
		merchant = detailInfo.getMerchant();
        
		EUtil.Log("设置成功!");
	}

	protected void onPause() {
		super.onPause();
		if (Constants.isUeng) {
			MobclickAgent.onPause(this);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back finishes the activity and reports the key as handled, so super.onKeyDown never sees
		// it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Appends value plus CRLF to 11.txt under Constants.TMP_PATH and does nothing when EUtil
	 * reports no SD card. Errors are printed, and the stream is closed in finally.
	 */
	public void writetofile(String value) {
		if (!EUtil.avaiableSDCard()) {
			return;
		}
		File logFile = new File(Constants.TMP_PATH + "11.txt");
		FileOutputStream logStream = null;
		try {
			logStream = new FileOutputStream(logFile, true);
			String text = value + "\r\n";
			logStream.write(text.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (logStream != null) {
				try {
					logStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 电话按钮事件
	 */
	private void bookAction() {
		// Needs detailInfo loaded by onCreate; records behavior code 672 and then dials the
		// merchant's phone number.
		EUtil.writeUserbehavior("672,");
		String phoneNo = detailInfo.getMerchant().getTel();
		EUtil.Dial(this, phoneNo);
	}

	/**
	 * Start point for the map, 0 until showMapActivity copies the coordinates from Constants.
	 */
	private double x, y;

	/**
	 * 显示地图信息
	 */
	private void showMapActivity() {

		Intent mapintent = new Intent(this, MerchantMap.class);
		// This log runs before the update below, so it prints the previous x and y.
		EUtil.Log("x:" + x + ",y:" + y);
		if (Constants.mLatitude != null && Constants.mLongitude != null) {
			x = Double.parseDouble(Constants.mLongitude);
			y = Double.parseDouble(Constants.mLatitude);
		}
		// Longitude goes first: with mLongitude "121.47" and mLatitude "31.23" the extra is
		// {121.47, 31.23}. If either is null the previous values are reused, and a non-numeric
		// string makes parseDouble throw.
		double[] gps = { this.x, this.y };
		mapintent.putExtra("gps", gps);
		mapintent.putExtra("merId", merchantId);
		startActivity(mapintent);
	}

	// 当选中View后
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bookButton:
			bookAction();
			break;
		case R.id.mapButton:
			showMapActivity();
			break;
		case R.id.downloadButton:
			// Download and the two coupon dialogs use the first coupon; without one, download says
			// "没有优惠券".
			coupDetTemplate.downCoupon(coupons.isEmpty() ? null : coupons.get(0).getCouponID());
			break;
		case R.id.detail_sms_title_morelayout:
			showDitailDialog(coupons.get(0).getCouponmsg());
			break;
		case R.id.detail_couponview_title_morelayout:
			showDitailDialog(coupons.get(0).getCouponInfo());
			break;
		case R.id.detail_intorview_title_morelayout:
			showDitailDialog(merchant.getIntro());
			break;
		case R.id.title_back_coup:
			finish();
			break;
		case R.id.title_share:
			// Shares the text built by the template in onCreate, under the key share_content.
			Intent i = new Intent(this, WeiboShareForDetail.class);
			Bundle extras = new Bundle();
			extras.putString("share_content", sms_body);
			i.putExtras(extras);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows msg in a dialog titled 详情 with a 确定 button; both listeners passed in only cancel the
	 * dialog.
	 */
	public void showDitailDialog(String msg) {
		EUtil.showDialog(this, "详情", msg, "确定", null, null,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, null);
	}
}
