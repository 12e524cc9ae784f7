/*
 * Draws one coupon row with its text, validity date and image, and opens that coupon's detail when
 * tapped. The setters must fill the fields and the hosting activity before createLayout reads
 * them. A tap inside fujin or shangquan uses that activity's wait dialog and CoupDetailUtil.
 * Inside ChnMchntNonNormalActivity the row requests the detail itself with its own progress
 * dialog. It then stores the result under "detailData" in DataHolder and starts
 * NonCouSubMerDetail, which reads and removes that entry.
 */
package com.pelmetro.Coupons.chainmerchant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.Coupons.DataHolder;
import com.pelmetro.Coupons.R;
import com.pelmetro.Coupons.fujin;
import com.pelmetro.Coupons.shangquan;
import com.pelmetro.framework.DrawUnit;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.img.WebImageView;
import com.pelmetro.temp.CoupDetailUtil;
import com.mp.utils.AsyncImageLoader;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.vo.GetMerchDetailVO;

import java.io.File;
import java.util.List;

/**
 * 非一般商户(Non-normal Merchants)--
 * <p>
 * Note: 获取CouponsItem并在界面布局上的内容。
 * 
 */
public class NonNormalCoupItemUnit extends DrawUnit {

	// 优惠ID
	private String couponID;
	// 优惠内容
	private String couponitem;
	// 有效日期
	private String validdate;
	// 优惠图片地址
	private String couponimg1;

	/**
	 * When this equals "tabNavigator", showDetail opens no detail page.
	 */
	private String uiFrom;

	/**
	 * Chooses the detail path on tap; if it is never set, or is some other activity type, tapping
	 * the row does nothing.
	 */
	private Activity activity;

	private Context mContext;

	private TextView couTitle;
	private TextView couItemTextView;
	private TextView validDateTextView;
	private AsyncImageLoader asyncImageLoader;
	private WebImageView couImgView;

	// 进度条
	private ProgressDialog myDialog;

	public NonNormalCoupItemUnit(Context context) {
		super(context);
		mContext = context;
		asyncImageLoader = AsyncImageLoader.getInstance();
	}

	public String getCouponID() {
		return couponID;
	}

	public void setCouponID(String couponID) {
		this.couponID = couponID;
	}

	public String getCouponimg1() {
		return couponimg1;
	}

	public void setCouponimg1(String couponimg1) {
		this.couponimg1 = couponimg1;
		Log.i("ishang", "图片地址是：" + couponimg1);
	}

	public String getCouponitem() {
		return couponitem;
	}

	public void setCouponitem(String couponitem) {
		this.couponitem = couponitem;
	}

	public String getValiddate() {
		return validdate;
	}

	public void setValiddate(String validdate) {
		this.validdate = validdate;
	}

	@Override
	public void Collecitons(List<DrawUnit> conList) {
	}

	public String getUiFrom() {
		return uiFrom;
	}

	public void setUiFrom(String uiFrom) {
		this.uiFrom = uiFrom;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Text and image are taken from the fields at inflation time, so setters called afterwards do
	 * not change an existing row.
	 */
	@Override
	public View createLayout(LayoutInflater layoutInflater) {
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(
				R.layout.chnmer_nonnormal_coup_list, null);

		couImgView = (WebImageView) layout.findViewById(R.id.couponImg);
		couTitle = (TextView) layout.findViewById(R.id.coupon_title);
		couItemTextView = (TextView) layout.findViewById(R.id.coupon_desc);
		validDateTextView = (TextView) layout
				.findViewById(R.id.coupon_invalid_date);

		couItemTextView.setText(couponitem);
		validDateTextView.setText(validdate);

		// A null or empty path leaves the image view as the layout defines it; otherwise the last
		// 10 characters name the cache file, e.g. "images/coupon_0001.jpg" (22 characters) is
		// cached as "n_0001.jpg", and a path of 10 characters or fewer is used whole.
		if (couponimg1 != null && !"".equals(couponimg1)) {
			Log.i("zsyh", "图片地址：" + "http://img.example:8080/uploads/"
					+ couponimg1);
			// 以图片地址的最后10个字符作为缓存文件名
			couImgView.setImageUrl(
					new File(mContext.getCacheDir(), couponimg1.substring(
							couponimg1.length() > 10 ? couponimg1.length() - 10
									: 0, couponimg1.length())),
					"http://img.example:8080/uploads/" + couponimg1,
					R.drawable.chnmer_non_coupon_def);
		}

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity type is checked in this order; each branch hands couponID to a
				// different request path.
				if (activity instanceof fujin) {
					((fujin) activity).startWaitDialog("载入中", "载入中,请稍候", true);
					CoupDetailUtil.requestCoupDetail(couponID, (fujin) activity);
				} else if (activity instanceof shangquan) {
					((shangquan) activity).startWaitDialog("载入中", "载入中,请稍候",
							true);
					CoupDetailUtil.requestCoupDetail(couponID,
							(shangquan) activity);
				} else if (activity instanceof ChnMchntNonNormalActivity) {
					requestJorey(couponID);
				}
			}
		});
		return layout;
	}

	/**
	 * Sends the same XML detail request as NonCouSubMerDetail.requestJorey, but reports through
	 * this row's own ProgressDialog and opens the detail page from the result.
	 */
	public void requestJorey(String couponID) {
		String request = "<favour cmd=\"" + BundleFlags.GetCouponDetail
				+ "\" version=\"" + Constants.ljw_appversion + "\" >"
				+ "<user PhoneNo=\"" + Constants.myPhoneNumber + "\" IMEI=\""
				+ Constants.phoneImei + "\"/>" + "<coupon couponID =\""
				+ couponID + "\" /></favour>";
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
						switch (cmdId) {
						case TaskConstants.GetJreDetail:
							// A detail result closes the dialog and is passed to showDetail.
							if (result instanceof GetMerchDetailVO) {
								finishWaitDialog();
								showDetail((GetMerchDetailVO) result);
							}
						}
					}

					@Override
					public void onTaskCanceled(int cmdId) {

					}

				});

		startWaitDialog("下载中", "正在下载，请稍侯!");
		webTask.execute(request);
	}

	/**
	 * Any dialog already open is closed first so only one exists; it cannot be cancelled by the
	 * user and stays until finishWaitDialog.
	 */
	public void startWaitDialog(String title, String message) {
		finishWaitDialog();
		myDialog = new ProgressDialog(mContext);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(title);
		myDialog.setMessage(message);
		myDialog.setCancelable(false);
		myDialog.show();

	}

	/**
	 * Clearing the reference makes repeated calls harmless.
	 */
	public void finishWaitDialog() {
		if (myDialog != null) {
			myDialog.dismiss();
			myDialog = null;
		}
	}

	/**
	 * The old entry is removed before the new one is stored under the key that
	 * NonCouSubMerDetail.onCreate reads, and couponID goes along as the "couponId" extra that page
	 * uses for downloads and for requesting again.
	 */
	private void showDetail(GetMerchDetailVO detailInfo) {
		if (detailInfo != null && !"tabNavigator".equals(uiFrom)) {
			DataHolder.mHolder.remove("detailData");
			DataHolder.mHolder.put("detailData",
					detailInfo);
			Intent intent = new Intent(mContext, NonCouSubMerDetail.class);
			intent.putExtra("couponId", couponID);
			mContext.startActivity(intent);
			finishWaitDialog();
		}
	}
}
