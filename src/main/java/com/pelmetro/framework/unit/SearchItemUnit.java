/*
 * Models one search result for a merchant or coupon and builds its row in createLayout from the
 * item layout, where mertype and haveMore decide which parts show. Type "2" shows the address and
 * hides the coupon item, download button and per-person text. Type "1" shows the coupon item but
 * hides the download button and per-person text. Other types show the coupon item, and show the
 * download button unless haveMore is a number above 1. When isDelete is set, a checkbox replaces
 * the download button and records the row's id in MeroActivity's shared deleArray.
 */
package com.pelmetro.framework.unit;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.Coupons.CoupDetailTemplate;
import com.pelmetro.Coupons.MeroActivity;
import com.pelmetro.Coupons.R;
import com.pelmetro.framework.DrawUnit;

import java.util.List;

public class SearchItemUnit extends DrawUnit implements View.OnClickListener {

	public boolean isDelete;

	public int id;

	/** 商户地址 */
	public String merchantAddr = null;

	/** 经度 */
	public String mapX = null;

	/** 纬度 */
	public String mapY = null;

	/** 打折图标类型 1:打折券 2:优惠券 3:抽奖活动 0:啥都不是(隐藏) */
	public String iconType = null;

	/** 距离 */
	public String distance = null;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String merchantName;
	public String listno;
	/** 打折信息 **/
	public String discount;
	/** 商圈 */
	public String label;
	/** 商家地址或优惠券信息 **/
	public String address;
	public String merchantID;
	/** 1 普通商家，2 团购商家 **/
	public String mertype;
	/** 优惠券ID **/
	public String couponID;
	/** 优惠券情息 **/
	public String couponItem;
	/** 人均 **/
	public String permant;

	// 优惠券数量
	public String haveMore;

	public String getMertype() {
		return mertype;
	}

	public String getLabel() {
		return label;
	}

	public void setMertype(String mertype) {
		this.mertype = mertype;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The Activity is both DrawUnit's context and the activity passed to the coupon download on
	 * click.
	 */
	public SearchItemUnit(Activity pContext) {
		super(pContext);
		this.activity = pContext;
	}

	public String getMerchantName() {
		return merchantName;
	}

	LinearLayout layout;

	private LayoutInflater mInflater = null;
	private Activity activity;

	@Override
	public View createLayout(LayoutInflater infalter) {
		layout = null;
		if (null == this.mInflater) {
			this.mInflater = infalter;
		}
		if (null == layout) {
			layout = (LinearLayout) infalter.inflate(R.layout.item, null);
		}

		TextView tvMerchantName = (TextView) layout
				.findViewById(R.id.merchantname);
		tvMerchantName.setText(merchantName);

		// 商圈
		TextView tvLabel = (TextView) layout.findViewById(R.id.Label);
		// For type "2", a null or empty label hides the line. Every other type keeps it visible
		// and shows a null label as an empty string.
		if ("2".equals(mertype)) {
			if (label == null || "".equals(label)) {
				tvLabel.setVisibility(TextView.GONE);
			} else {
				tvLabel.setVisibility(TextView.VISIBLE);
				tvLabel.setText((label == null) ? "" : label);
			}
		} else {
			tvLabel.setVisibility(TextView.VISIBLE);
			tvLabel.setText((label == null) ? "" : label);
		}
		// 优惠券信息
		TextView tvCouponItem = (TextView) layout.findViewById(R.id.couponItem);
		// 商户地址
		TextView merAddress = (TextView) layout.findViewById(R.id.merAddress);
		if ("2".equals(mertype)) {
			merAddress.setVisibility(TextView.VISIBLE);
			tvCouponItem.setVisibility(TextView.GONE);
			merAddress.setText((address == null ? "" : address));
		} else {
			tvCouponItem.setVisibility(TextView.VISIBLE);
			merAddress.setVisibility(TextView.GONE);
			tvCouponItem.setText((couponItem == null ? "" : couponItem));
		}
		// Only a non-null type other than "1" and "2" shows the per-person text. Its visibility is
		// then left as the layout sets it.
		TextView tvPeramt = (TextView) layout.findViewById(R.id.permant);
		if (mertype == null
				|| "2".equals(mertype)
				|| "1".equals(mertype)) {
			tvPeramt.setVisibility(View.GONE);
		} else {
			tvPeramt.setText((permant == null ? "" : permant));
		}

		ImageView hasmore = (ImageView) this.layout
				.findViewById(R.id.shangquan_more_img);
		// For types other than "2", the more icon appears whenever haveMore is present and not "1"
		// after trimming, so "0" or "null" also show it. It is never hidden here, so in other
		// cases it keeps the layout's visibility.
		if (haveMore != null && !haveMore.trim().equals("1")
				&& !"2".equals(mertype)) {
			hasmore.setVisibility(View.VISIBLE);
		}

		ImageButton downCoupon = (ImageButton) layout.findViewById(R.id.downloadCoupons);

		if ("2".equals(mertype)
				|| "1".equals(mertype)) {
			downCoupon.setVisibility(View.GONE);
		} else {
			// haveMore may be null or the literal text "null", and both show the button. Any other
			// value counts only as a whole number, spaces aside (" 2" is 2); "" or other text
			// shows the button too.
			if (haveMore == null || haveMore.equals("null")) {
				downCoupon.setVisibility(View.VISIBLE);
				downCoupon.setFocusable(false);
				downCoupon.setOnClickListener(this);
			} else if (haveMore.trim().matches("\\d+") && Integer.parseInt(haveMore.trim()) > 1) {
				downCoupon.setVisibility(View.GONE);
			} else {
				downCoupon.setVisibility(View.VISIBLE);
				downCoupon.setFocusable(false);
				downCoupon.setOnClickListener(this);
			}

		}

		// Type "2" uses a numeric test instead: "3" shows the icon, while "1" or non-digit text
		// leaves it unchanged.
		if ("2".equals(mertype)
				&& (haveMore != null && haveMore.trim().matches("\\d+"))) {
			if (Integer.parseInt(haveMore.trim()) > 1) {
				hasmore.setVisibility(View.VISIBLE);
			}
		}

		// Delete mode runs last, so it overrides whatever download-button visibility was chosen
		// above. The checkbox carries this unit's id as its tag.
		if (isDelete) {
			final CheckBox deleteBox = (CheckBox) this.layout
					.findViewById(R.id.more_delete);
			deleteBox.setTag(id);
			deleteBox.setVisibility(View.VISIBLE);
			downCoupon.setVisibility(View.GONE);
			deleteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					Log.i("log", "....CHECKboX" + isChecked);
					deleteBox.setChecked(isChecked);
					// getTag() is typed Object, so remove takes the value overload and drops the
					// stored id rather than an index. add casts the tag to Integer first.
					if (isChecked)
						MeroActivity.activity.deleArray
								.add((Integer) deleteBox.getTag());
					else
						MeroActivity.activity.deleArray.remove(deleteBox.getTag());
				}
			});
		}

		return layout;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setListNo(String listNo) {
		this.listno = listNo;
	}

	/**
	 * Stores the value after a fixed discount prefix. A null argument becomes the prefix followed
	 * by the word null.
	 */
	public void setDiscount(String discount) {
		this.discount = "折扣: " + discount;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public void setCouponItem(String couponItem) {
		this.couponItem = couponItem;
	}

	/**
	 * Stores the per-person text unchanged, unlike setPeramt.
	 */
	public void setPeramtHistory(String permant) {
		this.permant = permant;
	}

	/**
	 * Adds the per-person prefix unless it is already present. "50" becomes "人均:50", "人均:50" is
	 * kept as is, and null becomes the prefix followed by null.
	 */
	public void setPeramt(String permant) {
		if (permant != null && permant.startsWith("人均")) {
			this.permant = permant;
		} else {
			this.permant = "人均:" + permant;
		}
	}

	public void setCouponId(String couponId) {
		this.couponID = couponId;
	}

	public String getCouponId() {
		return couponID;
	}

	@Override
	public void Collecitons(List<DrawUnit> conListTemp) {

	}

	public String getHaveMore() {
		return haveMore;
	}

	public void setHaveMore(String haveMore) {
		this.haveMore = haveMore;
	}

	/**
	 * Only the download button is wired to this listener. Its click passes activity and couponID
	 * to CoupDetailTemplate.downCoupon.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downloadCoupons:
			CoupDetailTemplate coupDetemplate = new CoupDetailTemplate();
			coupDetemplate.downCoupon(activity, couponID);
			break;
		default:
			break;
		}
	}
}
