/*
 * Fills a CoupDetailTemplate layout for one merchant from a GetMerchDetailVO and handles clicks on
 * it: back and share go to the host screen, book dials the merchant, map opens MerchantMap,
 * download fetches the first coupon, and the three detail rows show text in a dialog. showDetail
 * must run before these clicks, since it creates the template and stores the merchant, phone
 * number and coupons they use. It also holds its own ProgressDialog, at most one at a time.
 */
package com.pelmetro.temp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.pelmetro.Coupons.CoupDetailTemplate;
import com.pelmetro.Coupons.MerchantMap;
import com.pelmetro.Coupons.NewShouye;
import com.pelmetro.Coupons.R;
import com.pelmetro.Coupons.fujin;
import com.pelmetro.Coupons.shangquan;
import com.mp.bean.Coupon;
import com.mp.bean.Merchant;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.vo.GetMerchDetailVO;

import java.util.List;

public class NonCouDetailForShangquan  implements View.OnClickListener{
	

	private final static String TAG = "NonCouDetailForShangquan";
	private Activity activity;
	private CoupDetailTemplate coupDeTemplate;  //用于成功后显示布局
	/**
	 * Start at 0 and are overwritten with the stored position when the map opens; kept otherwise.
	 */
	private double x;
	private double y;
	public static final int DOWN_DETAIL_PHOTOS = 1;
	public static final int DOWN_COUPONS = 2;
	public static final int DOWN_COUP_IMG = 3;
	public static final int DOWN_COUP_BIG_IMG = 4;
	public static final int imageCount = 4;
	
	private Merchant me;

    /**
     * Coupons from the last showDetail; only the first is used.
     */
    List<Coupon> coupons;
    private String phoneNo;
    private ProgressDialog myDialog;
    private String couponId = null;
    private String merchantId = null;
	
	public NonCouDetailForShangquan(Activity activity) {
		this.activity = activity;
		
		
	}
	/**
	 * 当请求成功后就会调用此方法
	 * @param vo - 网络请求后的VO对象
	 */
	public void showDetail(GetMerchDetailVO vo){
	     if(vo != null){
	        me = vo.getMerchant();
	    	// A new template is built on each call and given this listener, so its buttons reach
	    	// onClick below.
	    	coupDeTemplate = new CoupDetailTemplate(1);
	    	 coupDeTemplate.initNoGMTemplate(activity,this);
	        coupDeTemplate.loadDetailData(vo);
	        // Without a merchant, merchantId and phoneNo keep their earlier values.
	        if(me != null){
	           merchantId = me.getMerchantID();
			   phoneNo = me.getTel();
	        }
			coupons = vo.getCoupons();
		}
	}
	
	/**
	 * 清空数据
	 */
	public void clear() {
		// Safe to call twice: the template is dropped after the first clear.
		if (coupDeTemplate != null) {
			coupDeTemplate.clear();
			coupDeTemplate = null;
		}
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back_nocoup:
			// Back clears the layout; share keeps it, as the page shows again after the share
			// panel. The click then passes to the host; only the three listed host types receive it.
			clear();
		case R.id.title_share_nocoup:
			if(activity instanceof shangquan){
				((shangquan)activity).onClick(v);
			}else if(activity instanceof fujin){
				((fujin)activity).onClick(v);
			}else  if(activity instanceof NewShouye){
				((NewShouye)activity).onClick(v);
			}
			break;
		case R.id.bookButton_Nogm:
			bookAction();
			
			break;
		case R.id.mapButton_Nogm:
			showMapActivity();
			break;
		case R.id.downloadButton_Nogm:
			
			// coupons.get(0) needs showDetail to have stored at least one coupon.
			coupDeTemplate.downCoupon(coupons.get(0).getCouponID());
			
			break;
		case R.id.detail_sms_title_morelayout_Nogm:
			if(coupons != null && coupons.size()>0)
			showDitailDialog(coupons.get(0).getCouponmsg());
			break;
		case R.id.detail_couponview_title_morelayout_Nogm:
			if(coupons != null && coupons.size()>0)
			showDitailDialog(coupons.get(0).getCouponInfo());
			break;
		case R.id.detail_intorview_title_morelayout_Nogm:
			if(me != null)
				showDitailDialog(me.getIntro());
			break;
		}
	};
	
	
	/**
	 * 显示商家在地图中的位置
	 */
	private void showMapActivity() {
		Intent intent = new Intent(activity, MerchantMap.class);
		EUtil.Log("x:" + x + ",y:" + y);
		// Without a stored position the last values are sent, 0 and 0 before any update.
		if(Constants.mLatitude != null && Constants.mLongitude != null){
			x = Double.parseDouble(Constants.mLongitude);
			y = Double.parseDouble(Constants.mLatitude);
		}
		// Longitude first, then latitude.
		double[] gps = { x, y };
		intent.putExtra("gps", gps);
		intent.putExtra("merId", merchantId);

		activity.startActivity(intent);
	}
	/**
	 * 预订按钮事件 在这里调手机拨打商家电话的功能
	 */
	private void bookAction(){
		//预定：
		EUtil.writeUserbehavior(672+",");
		EUtil.Dial(activity, phoneNo);
	}
	
	
	
	/**
	 * 显示商家详细详细信息对话框
	 * 
	 * @param info
	 */
	public void showDitailDialog(String info) {
		// Both dialog buttons only cancel the dialog.
		EUtil.showDialog(activity, "详情", info, "确定", null, null,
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
				}, null);
	}
	
	
	/**
	 * 显示等待窗
	 * 
	 * @param title
	 * @param message
	 * @param bCancel
	 */
	public void startWaitDialog(String title, String message, boolean bCancel) {
		// Closes any open dialog first so myDialog holds only the new one.
		finishWaitDialog();
		myDialog = new ProgressDialog(activity);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(title);
		myDialog.setMessage(message);
		myDialog.setCancelable(bCancel);
		myDialog.show();
	}
	
	/**
	 * 关闭等待窗
	 */
	public void finishWaitDialog() {
		if (myDialog != null) {
			myDialog.dismiss();
			// Nulled so a second call does nothing.
			myDialog = null;
		}
	}
}
