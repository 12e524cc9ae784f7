/*
 * Drives the paged grid of a chain merchant's normal coupons, and requests are sent only when the
 * activity is a ChnMchntNormalActivity. request(merchantId) stores the merchant and asks for
 * coupons 1 to pageNo; onScrll later computes the next range and calls request(start, end), which
 * reuses the stored merchant, so the one-argument request must come first. loadToList parses each
 * reply, loads the merchant logo on the first page, packs coupons two per row into the shared
 * list, and appends each coupon's image URL, description and share message to three parallel
 * lists. clear() empties all of these.
 */
package com.pelmetro.temp;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.Coupons.R;
import com.pelmetro.Coupons.chainmerchant.ChnMchntNormalActivity;
import com.pelmetro.Coupons.chainmerchant.CoupSearchImpl;
import com.pelmetro.Coupons.chainmerchant.NormalCoupItemUnit;
import com.pelmetro.framework.unit.SearchProgressUnit;
import com.mp.bean.ChnMerNormalCoupon;
import com.mp.bean.Favour;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.vo.QryChnMerNormalCouListVO;

import java.util.ArrayList;
import java.util.List;

public class CoupForShowSearch extends CoupSearchImpl {

	private Activity activity;
	private String merchantId;

	/**
	 * coupImgUrlList, coupDescList and shareMsgList each get one entry per coupon in the same
	 * order, so one index means the same coupon in all three; they grow across pages until
	 * clear().
	 */
	private List coupImgUrlList = new ArrayList();

	private List coupDescList = new ArrayList();

	private List shareMsgList = new ArrayList();

	public CoupForShowSearch(Activity activity) {
		this.activity = activity;
	}

	public List getCoupImgUrlList() {
		return coupImgUrlList;
	}

	public void setCoupImgUrlList(List coupImgUrlList) {
		this.coupImgUrlList = coupImgUrlList;
	}

	public List getCoupDescList() {
		return coupDescList;
	}

	public void setCoupDescList(List coupDescList) {
		this.coupDescList = coupDescList;
	}

	public List getShareMsgList() {
		return shareMsgList;
	}

	public void setShareMsgList(List shareMsgList) {
		this.shareMsgList = shareMsgList;
	}

	public void request(final String merchantId) {
		this.merchantId = merchantId;
		String request = "<favour cmd=\""
				+ "GetChainCoupon" + "\" version=\""
				+ Constants.ljw_appversion + "\" ><user PhoneNo=\""
				+ Constants.myPhoneNumber + "\" IMEI=\"" + Constants.phoneImei
				+ "\" merchantID=\"" + merchantId
				+ "\"/><req StartNo=\"1\" EndNo=\"" + pageNo + "\" /></favour>";
		if (activity instanceof ChnMchntNormalActivity) {
			((ChnMchntNormalActivity) activity).startCoupTask(request);
		}
	}

	public void request(final int start, final int end) {

		String request = "<favour cmd=\""
				+ "GetChainCoupon" + "\" version=\""
				+ Constants.ljw_appversion + "\" ><user PhoneNo=\""
				+ Constants.myPhoneNumber + "\" IMEI=\"" + Constants.phoneImei
				+ "\" merchantID=\"" + merchantId + "\"/><req StartNo=\""
				+ start + "\" EndNo=\"" + end + "\" /></favour>";
		if (activity instanceof ChnMchntNormalActivity) {
			((ChnMchntNormalActivity) activity).startCoupTask(request);
		}
	}

	public void loadToList(Object obj, ImageView logoImgView,
			TextView titleView) {
		
		// A null reply only re-enables paging and adds nothing.
		if (obj == null) {
			downloadFlags = 1;
			return;
		}
		QryChnMerNormalCouListVO normalCousVO = (QryChnMerNormalCouListVO) obj;
		// As in the non-normal search, totalPage -1 marks the first reply: server text or a resId
		// of "1" stops parsing; otherwise the record count sets totalPage by ceiling division, so
		// 7 records at pageNo 4 gives 2 pages.
		if (totalPage == -1) {
			totalRecords = 0;
			Favour favour = normalCousVO.getFavour();
			if (favour != null && favour.getRestext() != null) {
				Toast.makeText(activity, favour.getRestext(), Toast.LENGTH_LONG).show();
				EUtil.showProgressExceptionInfo(activity,
						R.string.loading_getChainCoupon_timeout);
				return;
			} else if (favour != null && favour.getResId() != null
					&& favour.getResId().equals("1")) {
				EUtil.showProgressExceptionInfo(activity,
						R.string.loading_getChainCoupon_timeout);
				return;

			}
			if (favour != null) {
				String strRecord = favour.getRecordCount();
				if (strRecord != null) {
					totalRecords = Integer.parseInt(strRecord);
					titleView.append("(" + totalRecords + "张)");
				}

			}
			currentPage = 1;
			if (totalRecords > 0) {
				totalPage = totalRecords / pageNo;
				if (totalRecords % pageNo != 0) {
					totalPage++;
				}
			} else {
				totalPage = 1;
			}
		}

		if (currentPage > 1)
			list.removeLast();
		
		String logoImg=normalCousVO.getFavour() != null ? normalCousVO.getFavour().getTitleimg() : null;
		if(currentPage==1 && logoImg!=null && !"".equals(logoImg)){
			NormalCoupItemUnit logoUnit = new NormalCoupItemUnit(
					activity, true, 1);
			if (!logoImg.startsWith("http://")) {
				logoImg = Constants.picServer + logoImg;
			}
			logoUnit.getChnMerLogoImg3(logoImg, logoImgView);
		}
		
		List<ChnMerNormalCoupon> normCouArray = normalCousVO.getNormalCous();
		if (normCouArray != null) {
			NormalCoupItemUnit row = null;
			// each row item holds two coupons
			for (int index = 0; index < normCouArray.size(); index++) {
				ChnMerNormalCoupon coupon = normCouArray
						.get(index);

				coupImgUrlList.add(coupon.getCouponimg1());
				coupDescList.add(coupon.getCouponItem());
				shareMsgList.add(coupon.getShareMsg());

				// Even indexes start a row, and odd ones fill its second slot and add it; with 5
				// coupons, indexes 0-1 and 2-3 make full rows, and index 4 is added alone with
				// only its first slot set.
				if (index % 2 == 0) {
					row = new NormalCoupItemUnit(activity, false, 1);
					row.setCouponID_1(coupon.getCouponID());
					row.setCouponimg1_1(coupon.getCouponimg1());
					row.setCouponimg2_1(coupon.getCouponimg2());
					row.setCouponitem_1(coupon.getCouponItem());
					row.setShareMsg_1(coupon.getShareMsg());
					if (index == normCouArray.size() - 1) {
						list.add(row);
					}

				} else {

					row.setCouponID_2(coupon.getCouponID());
					row.setCouponimg1_2(coupon.getCouponimg1());
					row.setCouponimg2_2(coupon.getCouponimg2());
					row.setCouponitem_2(coupon.getCouponItem());
					row.setShareMsg_2(coupon.getShareMsg());
					list.add(row);
				}

			}
			// A progress row is added only while pages remain; the next reply removes it with
			// removeLast before appending.
			if (currentPage < totalPage)
				list.add(new SearchProgressUnit(activity));
		} else {
			return;
		}
		
		downloadFlags = 1;
	}

	@Override
	public void onScrll() {
		if (totalPage != -1 && currentPage < totalPage && downloadFlags == 1) {
			downloadFlags = 0;
			currentPage++;
			// With pageNo 4 and currentPage now 3, start is 9 and end is 12.
			int start = (currentPage - 1) * pageNo + 1;
			int end = start + pageNo - 1;
			request(start, end);
		}

	}

	@Override
	public void loadToList(Object obj) {

	}

	/**
	 * Empties the three parallel lists and the row list and detaches the scroll listener, so a
	 * later search starts without old coupons or paging callbacks.
	 */
	@Override
	public void clear() {
		if(coupImgUrlList!=null && coupImgUrlList.size()>0){
			coupImgUrlList.clear();
		}
		if(coupDescList!=null && coupDescList.size()>0){
			coupDescList.clear();
		}
		if(shareMsgList!=null && shareMsgList.size()>0){
			shareMsgList.clear();
		}
		if(list!=null){
			list.removeAll();
			list.setOnScrollListener(null);
		}
		
	}

}
