/*
 * Carries one lottery record: data text, time, merchant and coupon ids, and type. On createLayout
 * it inflates a lottery_item row that shows only the data and time strings.
 */
package com.pelmetro.framework.unit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.Coupons.R;
import com.pelmetro.framework.DrawUnit;

import java.util.List;

public class LotteryRecoudUnit extends DrawUnit {
	/**
	 * Shown in the row's data text. It is public, so it may be set directly or through setData.
	 */
	public String data;
	public String merchantID;
	public String couponID;
	public String time;
	public String LotteryType;
	public String getCouponID() {
		return couponID;
	}

	public void setCouponID(String couponID) {
		this.couponID = couponID;
	}

	public String getLotteryType() {
		return LotteryType;
	}

	public void setLotteryType(String lotteryType) {
		LotteryType = lotteryType;
	}

	public LotteryRecoudUnit(Context pContext) {
		super(pContext);
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	@Override
	public void Collecitons(List<DrawUnit> conListTemp) {

	}

	/**
	 * Creates a new row on each call. data and time are copied as stored, so later changes appear
	 * only after another createLayout.
	 */
	@Override
	public View createLayout(LayoutInflater infalter) {

		LinearLayout lontterLayout = (LinearLayout) infalter.inflate(
				R.layout.lottery_item, null);
		TextView dataTx = (TextView) lontterLayout
				.findViewById(R.id.lottery_item_data);
		dataTx.setText(data);
		TextView timeTx = (TextView) lontterLayout
				.findViewById(R.id.lottery_item_time);
		timeTx.setText(time);

		return lontterLayout;
	}

}
