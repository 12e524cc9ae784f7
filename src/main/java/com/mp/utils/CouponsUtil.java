/*
 * Turns result beans from server queries into row units and appends them to a DrawList. Each
 * method walks its source list in order, builds one unit per bean with the given activity, copies
 * the bean's fields into it and adds it, so the rows follow the source order. addCoupUnit and
 * addCoupForDownUnit then clear the source list and null out the VO's fields, so callers must not
 * read that VO data afterwards. addHaveMoreUnit leaves its VO intact.
 */
package com.mp.utils;

import android.app.Activity;
import android.util.Log;

import com.pelmetro.Coupons.chainmerchant.ChnMchntItemUnit;
import com.pelmetro.Coupons.chainmerchant.NonNormalCoupItemUnit;
import com.pelmetro.Coupons.shangquan;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.unit.SearchItemUnit;
import com.pelmetro.framework.unit.haveMoreUnit;
import com.mp.bean.ChainMerchant;
import com.mp.bean.ChnMerNonNormalCoupon;
import com.mp.bean.HasMoreConpon;
import com.mp.bean.Merchant;
import com.mp.vo.GetHasMoreListVO;
import com.mp.vo.MerCoupListVO;
import com.mp.vo.QryChnMerNonNormalCouListVO;

import java.util.List;

public class CouponsUtil {

	/**
	 * An empty merchantArray adds no rows; a null one throws NullPointerException at size().
	 */
	public static void addShouyeRecmndMerUnit(Activity activity,
			List<ChainMerchant> merchantArray, DrawList list) {
		for (int i = 0; i < merchantArray.size(); i++) {
			ChainMerchant curMerchant = merchantArray.get(i);
			ChnMchntItemUnit unit = new ChnMchntItemUnit(activity);
			unit.setMerchantID(curMerchant.getMerchantID());
			unit.setMerchantname(curMerchant.getMerchantname());
			unit.setMerchantlogo(curMerchant.getMerchantlogo());
			unit.setMertype(curMerchant.getMertype());
			list.add(unit);
		}
	}

	public static void addCoupUnit(Activity activity, MerCoupListVO merByArea,
			DrawList list) {

		// The size is read once before the loop.
		List<Merchant> couList = merByArea.getMerchants();
		int amt = couList.size();
		SearchItemUnit currentUnit;
		for (int i = 0; i < amt; i++) {
			Merchant currentMerchant = couList.get(i);

			currentUnit = new SearchItemUnit(activity);
			currentUnit.setMerchantName(currentMerchant.getMerchantName());

			currentUnit.setCouponItem(currentMerchant.getCouponitem());
			currentUnit.setPeramt(currentMerchant.getPeramt());

			currentUnit.setMerchantID(currentMerchant.getMerchantID());
			currentUnit.setLabel(currentMerchant.getLabel());
			currentUnit.setDiscount(currentMerchant.getDisCount());// 现价
			currentUnit.setCouponId(currentMerchant.getCouponID());

			currentUnit.setHaveMore(currentMerchant.getHaveMore());
			currentUnit.setMertype(currentMerchant.getMertype());
			currentUnit.setAddress(currentMerchant.getAddress());

			list.add(currentUnit);
		}
		// clear() empties the list object itself, so any other reference to the same list also
		// sees it empty before the VO drops it.
		merByArea.getMerchants().clear();
		merByArea.setFavour(null);
		merByArea.setMerchants(null);

	}

	/**
	 * When isNavigator is true, each unit is tagged "tabNavigator"; when false, UiFrom is left
	 * unset.
	 */
	public static void addCoupForDownUnit(Activity activity,
			QryChnMerNonNormalCouListVO nonNormalCousVO, DrawList list,
			boolean isNavigator) {

		List<ChnMerNonNormalCoupon> nonNormCouArray = nonNormalCousVO
				.getNonNormalCous();

		for (int i = 0; i < nonNormCouArray.size(); i++) {
			ChnMerNonNormalCoupon curNonNorCou = nonNormCouArray.get(i);

			NonNormalCoupItemUnit unit = new NonNormalCoupItemUnit(activity);

			unit.setCouponID(curNonNorCou.getCouponID());
			unit.setCouponitem(curNonNorCou.getCouponitem());
			unit.setValiddate(curNonNorCou.getValiddate());
			unit.setCouponimg1(curNonNorCou.getCouponimg1()); // 用于xml节点视图中显示给url

			if (isNavigator) { // 用于区分从TabHost和Navigator中启动NonNormalCoup
								// 的详细界面
				unit.setUiFrom("tabNavigator");
			}
			unit.setActivity(activity);
			list.add(unit);

		}

		// Same teardown as in addCoupUnit: the list is emptied first, then the VO's references are
		// dropped.
		nonNormalCousVO.getNonNormalCous().clear();
		nonNormalCousVO.setNonNormalCous(null);
		nonNormalCousVO.setFavour(null);

	}

	public static void addHaveMoreUnit(Activity activity,
			GetHasMoreListVO hasmoreListVO, DrawList list) {
		List<HasMoreConpon> couList = hasmoreListVO.getHasMoreCoupon();
		int amt = couList.size();
		haveMoreUnit currentUnit;
		for (int i = 0; i < amt; i++) {
			HasMoreConpon currentMerchant = couList.get(i);
			currentUnit = new haveMoreUnit(activity);
			currentUnit.setMerchantID(currentMerchant.getMerchantID());
			currentUnit.setCouponID(currentMerchant.getCouponID());

			currentUnit.setCouponitem(currentMerchant.getCouponitem());// 优惠券描述
			currentUnit.setCouponinfo(currentMerchant.getCouponinfo());
			currentUnit.setDiscount(currentMerchant.getDiscount());//价格，元
			currentUnit.setMerchantName(currentMerchant.getMerchantname());
			currentUnit.setDownCount(currentMerchant.getDownCount());//下载次数
			currentUnit.setLable(currentMerchant.getLabel());

			currentUnit.setCouponinfo1(currentMerchant.getCouponinfo1());
			currentUnit.setCouponinfo1sum(currentMerchant.getCouponinfo1sum());

			// The title is set once per row, so it ends up as the last item's merchant name; an
			// empty list leaves it unchanged.
			if (activity instanceof shangquan) {
				((shangquan) activity).setHasMoreLisTitlte(currentMerchant
						.getMerchantname());
			}
			list.add(currentUnit);
		}
		// The count is the list's total, which includes any rows it already held before this call.
		Log.i("log", "" + CouponsUtil.class.toString() + "   " + list.getCount());

	}

}
