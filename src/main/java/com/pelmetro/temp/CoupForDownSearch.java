/*
 * Drives the paged list of a chain merchant's non-normal coupons: the first request asks for
 * coupons 1 to pageNo, loadToList turns each reply into rows of the shared list, and onScrll asks
 * for the next page. The first reply fixes totalRecords and totalPage, and later replies replace
 * the trailing progress row and append coupons. downloadFlags gates paging: onScrll clears it
 * before requesting and loadToList sets it again once a reply is handled, so onScrll never asks
 * for a page while its previous request is pending.
 */
package com.pelmetro.temp;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.Coupons.R;
import com.pelmetro.Coupons.chainmerchant.ChnMchntNonNormalActivity;
import com.pelmetro.Coupons.chainmerchant.CoupSearchImpl;
import com.pelmetro.Coupons.fujin;
import com.pelmetro.Coupons.shangquan;
import com.pelmetro.framework.unit.SearchProgressUnit;
import com.mp.bean.ChnMerNonNormalCoupon;
import com.mp.bean.Favour;
import com.mp.utils.Constants;
import com.mp.utils.CouponsUtil;
import com.mp.utils.EUtil;
import com.mp.vo.QryChnMerNonNormalCouListVO;

import java.util.List;

public class CoupForDownSearch extends CoupSearchImpl {

	private Activity activity;

	/**
	 * Starts true and turns false once a request has been sent through ChnMchntNonNormalActivity;
	 * its value is passed on to CouponsUtil.addCoupForDownUnit.
	 */
	boolean isNavigator = true;

	/**
	 * Passed to CoupDetailUtil when paging from fujin or shangquan; the one-argument constructor
	 * leaves it null.
	 */
	ChainCouponListForDown coupDownListForShow;
	private String merchantId;
	
	public CoupForDownSearch(Activity activity){
		this.activity=activity;
	}
	public CoupForDownSearch(Activity activity,
			ChainCouponListForDown coupDownListForShow,String merchantId) {
		this.activity = activity;
		this.coupDownListForShow = coupDownListForShow;
		this.merchantId=merchantId;
	}

	/**
	 * Sends the first page through ChnMchntNonNormalActivity.startCouponTask; other activity types
	 * send nothing from here.
	 */
	public void request(final String merchantId) {
		this.merchantId=merchantId;
		String request = "<favour cmd=\""
				+ "GetChainCouponList" + "\" version=\""
				+ Constants.ljw_appversion + "\" ><user PhoneNo=\""
				+ Constants.myPhoneNumber + "\" IMEI=\"" + Constants.phoneImei
				+ "\" merchantID=\"" + merchantId + "\"/><req StartNo=\"1\" EndNo=\""+pageNo+"\" /></favour>";	
		if(activity instanceof ChnMchntNonNormalActivity){
			((ChnMchntNonNormalActivity) activity).startCouponTask(request);	
			isNavigator=false;
		}
	}
	
	public void request(final String merchantId, final int start, final int end) {
		this.merchantId=merchantId;
		String request = "<favour cmd=\""
				+ "GetChainCouponList" + "\" version=\""
				+ Constants.ljw_appversion + "\" ><user PhoneNo=\""
				+ Constants.myPhoneNumber + "\" IMEI=\"" + Constants.phoneImei
				+ "\" merchantID=\"" + merchantId + "\"/><req StartNo=\""+start+"\" EndNo=\""+end+"\" /></favour>";	
		if(activity instanceof ChnMchntNonNormalActivity){
			((ChnMchntNonNormalActivity) activity).startCouponTask(request);	
			isNavigator=false;
		}
	}

	public void loadToList(Object obj,TextView titleBar){
		// A null result is a failed page: onTaskError steps back one page and sets downloadFlags
		// to 1, so scrolling asks for the same page again.
		if(obj==null){
			onTaskError(0);
			return;
		}
		QryChnMerNonNormalCouListVO nonNormalCousVO=(QryChnMerNonNormalCouListVO) obj;
		// A totalPage of -1 means no reply has been parsed yet, so only the first reply reads the
		// error fields and the record count.
		if (totalPage == -1) {
			totalRecords = 0;
			Favour favour = nonNormalCousVO.getFavour();
			if (favour != null && favour.getRestext()!=null){
				// Server text, or a resId of "1", counts as failure: totalPage stays -1, so
				// onScrll will not page and the next reply is again treated as the first.
				Toast.makeText(activity, favour.getRestext(), Toast.LENGTH_LONG).show();
				EUtil.showProgressExceptionInfo(activity, R.string.loading_getChainCoupon_error);
				downloadFlags = 1;
				return;
			}else if(favour != null && favour.getResId()!=null && favour.getResId().equals("1")){
				EUtil.showProgressExceptionInfo(activity, R.string.loading_getChainCoupon_error);
				downloadFlags = 1;
				return;
				
			}
			if (favour != null) {
				String strRecord = favour.getRecordCount();
				if (strRecord != null) {
					totalRecords = Integer.parseInt(strRecord);
					titleBar.append("(" + totalRecords + "张)");
				}

			}
			currentPage = 1;
			if (totalRecords > 0) {
				// Ceiling division: 25 records with pageNo 10 gives 25/10 = 2 with remainder 5, so
				// 3 pages; a zero or missing count still gives one page.
				totalPage = totalRecords / pageNo;
				if (totalRecords % pageNo != 0) {
					totalPage++;
				}
			} else {
				totalPage = 1;
			}
		}

		// drop the trailing progress item of the previous page
		if(currentPage>1)
			list.removeLast();
		
		List<ChnMerNonNormalCoupon>  nonNormCouArray= nonNormalCousVO.getNonNormalCous();
		if(nonNormCouArray!=null){
			CouponsUtil.addCoupForDownUnit(activity, nonNormalCousVO, list, isNavigator);
			if(currentPage<totalPage)
				list.add(new SearchProgressUnit(activity));
		}
		
		downloadFlags = 1;
	}

	@Override
	public void onScrll() {
		if(totalPage!=-1 && currentPage<totalPage && downloadFlags==1){
			downloadFlags = 0;
			currentPage++;
			// Turns the page into a 1-based inclusive range: with pageNo 10, page 3 gives start 21
			// and end 30.
			int start = (currentPage-1)*pageNo+1;
			int end = start+pageNo-1;
			if(activity instanceof fujin){
			CoupDetailUtil.requestChainCouponForDown(coupDownListForShow, merchantId, start, end, (fujin)activity);
			}else if(activity instanceof shangquan){
				CoupDetailUtil.requestChainCouponForDown(coupDownListForShow, merchantId, start, end, (shangquan)activity);
					}else if(activity instanceof ChnMchntNonNormalActivity){
					request(merchantId, start, end);
				}
				
		}

	}

	@Override
	public void loadToList(Object Obj) {
		
	}

}
