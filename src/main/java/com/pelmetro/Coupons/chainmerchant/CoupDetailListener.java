/*
 * Callback contract for the chain merchant screens. Implementers are handed a merchant detail with
 * a coupon id, a coupon or logo image to show large, or a normal or non-normal coupon list with
 * its result object and merchant id.
 */
package com.pelmetro.Coupons.chainmerchant;

import android.graphics.Bitmap;

import com.pelmetro.temp.ChainCouponListForDown;
import com.pelmetro.temp.ChainCouponListForShow;
import com.mp.vo.GetMerchDetailVO;
import com.mp.vo.QryChnMerNonNormalCouListVO;
import com.mp.vo.QryChnMerNormalCouListVO;

public interface CoupDetailListener {
	//商家详细信息界面
	public void doCoupDetailAction(GetMerchDetailVO detail, String couponID);
	//商家logo大图显示
	public void doCoupBigImgSwither(String couponImg, String couponItem,String shareMsg); 
	//商家logo大图显示
	public void doCoupBigImg(String logo, String merName,Bitmap logoMap); 

	//非优惠券列表界面
	public void doChainCoupListForDown(ChainCouponListForDown couponList,
			QryChnMerNonNormalCouListVO listVO, String merchantId);
	//优惠券列表界面
	public void doChainCoupListForShow(ChainCouponListForShow couponList,
			QryChnMerNormalCouListVO listVO, String merchantId);
	
}
