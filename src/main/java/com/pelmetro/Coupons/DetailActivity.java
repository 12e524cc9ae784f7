/*
 * Shows one merchant's offer details from a GetMerchDetailVO that another screen leaves in
 * DataHolder under "detailData". onCreate takes it out, has CoupDetailTemplate draw it, and keeps
 * the coupon list, merchant and share text in fields. Click handling then places calls, opens the
 * map, downloads the coupon, shows detail dialogs and shares, all from those fields, so it depends
 * on onCreate having found the data. When Constants.isUeng is set, resume, pause and button clicks
 * are also reported to the analytics agent.
 */
package com.pelmetro.Coupons;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * 优惠详细页面
 * 
 * 
 */
public class DetailActivity extends Activity implements OnClickListener {
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resume and pause are reported only when the isUeng switch is on, and always as
		// a pair.
		if (Constants.isUeng) {
			MobclickAgent.onResume(this);
		}
	}

	private static final String TAG = "DetailActivity";
	public static final int imageCount = 4;

	private CoupDetailTemplate coupDetTemplate;// new 模板类的实体

	private GetMerchDetailVO detailInfo = null;

	private Context mContext;

	Merchant merchant;

	private String merchantId = null;

	private String from_page;

	/**
	 * Coordinates sent to the map screen: 0.0 until showMapActivity copies them from Constants, x
	 * holding longitude and y latitude.
	 */
	private double x;

	private double y;

	/**
	 * Share text built by the template from the detail data; it stays null when onCreate returns
	 * early.
	 */
	private String sms_body;

	private Button title_backBt;// 返回按钮

	public DetailActivity() {
		EUtil.LogToSd("进入了详情页的构造函数");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		EUtil.LogToSd("正在设置详情页信息,请稍等");

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newdetail);
		mContext = DetailActivity.this;
		this.title_backBt = (Button) findViewById(R.id.title_back_coup);
		title_backBt.setOnClickListener(this);

		this.coupDetTemplate = new CoupDetailTemplate();
		coupDetTemplate.initTemplate(DetailActivity.this, this);// new 初始化的方法

		// remove takes the entry out of the shared map, so the data is handed over only once and a
		// second creation finds nothing.
		this.detailInfo = (GetMerchDetailVO) DataHolder.mHolder
				.remove("detailData");
		Intent intent = getIntent();
		merchantId = intent.getStringExtra("merId");
		// The intent's merId takes precedence. When detailInfo is missing (as on a re-created
		// screen), this returns early and leaves coupons, merchant and sms_body null.
		if (merchantId == null || detailInfo == null) {
			if (detailInfo != null) {
				merchantId = detailInfo.getMerchant().getMerchantID();
			} else {
				return;
			}
		}

		this.from_page = intent.getStringExtra("from_page");

		// The template parses the detail data and fills the layout; the fields below keep what
		// onClick needs later.
		coupDetTemplate.loadDetailData(detailInfo);// 数据解析及绘画

		sms_body = coupDetTemplate.getSmsBody(detailInfo);

		coupons = detailInfo.getCoupons();
		merchant = detailInfo.getMerchant();
		EUtil.Log("设置成功!");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.isUeng) {
			MobclickAgent.onPause(this);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back is consumed here and closes the screen; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	/**
	 * Appends one line, ending in CR LF, to a file under Constants.TMP_PATH, but only when the SD
	 * card is available. Write errors are printed, and the stream is closed in finally either way.
	 */
	public void writetofile(String str) {

		FileOutputStream outputStream = null;
		if (EUtil.avaiableSDCard()) {

			File file = new File(Constants.TMP_PATH + "11.txt");

			try {
				outputStream = new FileOutputStream(file, true);
				// getBytes uses the platform default charset.
				outputStream.write((str + "\r\n").getBytes());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void bookAction() {
		// Records the call action before dialing the merchant's stored number.
		EUtil.writeUserbehavior("672,");
		String phoneNo = detailInfo.getMerchant().getTel();
		EUtil.Dial(this, phoneNo);

	}

	private void showMapActivity() {
		Intent intent = new Intent(this, MerchantMap.class);
		// Logs the values held before the update below, so the first call prints 0.0 for both.
		EUtil.Log("x:" + x + ",y:" + y);
		// Both values must be present to replace the fields; a non-numeric string makes
		// parseDouble throw NumberFormatException.
		if (Constants.mLatitude != null && Constants.mLongitude != null) {
			x = Double.parseDouble(Constants.mLongitude);
			y = Double.parseDouble(Constants.mLatitude);
		}

		// Order is longitude then latitude, e.g. Constants values "121.4" and "31.2" give {121.4,
		// 31.2}.
		double[] gps = { x, y };
		intent.putExtra("gps", gps);
		intent.putExtra("merId", merchantId);
		startActivity(intent);
	}

	List<Coupon> coupons;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bookButton: // 订座
			bookAction();
			if (Constants.isUeng) {
				MobclickAgent.onEvent(mContext, Constants.umeng_xx,
						Constants.umeng_xx_dh);
			}
			break;

		case R.id.mapButton: // 地图
			showMapActivity();
			if (Constants.isUeng) {
				MobclickAgent.onEvent(mContext, Constants.umeng_xx,
						Constants.umeng_xx_dt);
			}
			break;

		case R.id.downloadButton: // 下载优惠券
			// Only the first coupon is used; without one the template says "没有优惠券".
			coupDetTemplate.downCoupon(coupons.isEmpty() ? null : coupons.get(0).getCouponID());
			if (Constants.isUeng) {
				MobclickAgent.onEvent(mContext, Constants.umeng_xx,
						Constants.umeng_xx_dh);
			}
			break;

		case R.id.detail_sms_title_morelayout:
			// 物品兑换规则
			showDitailDialog(coupons.get(0).getCouponmsg());
			break;
		case R.id.detail_couponview_title_morelayout:
			// 如何使用
			showDitailDialog(coupons.get(0).getCouponInfo());
			break;
		case R.id.detail_intorview_title_morelayout:
			// 商家信息
			showDitailDialog(merchant.getIntro());
			break;

		case R.id.title_back_coup:// 返回按钮
			finish();
			break;

		case R.id.title_share:
			if (Constants.isUeng) {
				MobclickAgent.onEvent(mContext, Constants.umeng_yhlx,
						Constants.umeng_yhlx_xz);
			}
			Intent intent = new Intent(this, WeiboShareForDetail.class);
			Bundle bundle = new Bundle();
			// The share screen reads the text under the "share_content" key.
			bundle.putString("share_content", sms_body);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/** 展示details */
	public void showDitailDialog(String info) {
		// Only the first button has a label; both supplied listeners simply cancel the dialog.
		EUtil.showDialog(this, "详情", info, "确定",
				null, null,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				}, null);// 详情

	}
}
