/*
 * Holds the data for one row in a favourites list and builds that row's view. Setters fill the
 * public fields, and some of them add a text prefix. createLayout then inflates the item layout
 * and reads those fields once, setting texts and showing or hiding the label, address, coupon
 * text, per-person line, more arrow and download button according to mertype and haveMore. In
 * batch-delete mode a checkbox keeps the row's id in MyFavourActivity.activity.deleArray.
 * Otherwise the download button sends clicks to onClick, which asks CoupDetailTemplate to download
 * the coupon with the stored activity and couponID. Fields changed after createLayout do not reach
 * a view that already exists.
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
import com.pelmetro.Coupons.MyFavourActivity;
import com.pelmetro.Coupons.R;
import com.pelmetro.framework.DrawUnit;

import java.util.List;

public class myFavourItemUnit extends DrawUnit implements View.OnClickListener{

	
	public int id;
	public String merchantName;
	public String couponItem;
	public String merchantID;
	public String listno;
	public String discount;
	public String label;
	public String permant;
	public String couponID;
	/**
	 * Only compared with "1" and "2". Any other value, null included, takes the default branches
	 * in createLayout, except that null also hides the per-person line.
	 */
	public String mertype;
	public  String merchantAddr=null;
	public String mapX=null;
	public String mapY=null;
	public String iconType=null;
	public String distance=null;
	public String address ;
	/**
	 * Read as text. A trimmed "1" hides the more arrow for types other than "2". An all-digit
	 * value above 1 hides the download button and, for type "2", shows the arrow.
	 */
	public String haveMore;
	/**
	 * 是否批量删除
	 */
	public boolean isDelete;

	
	
	public myFavourItemUnit(Activity activity) {
		super(activity);
		this.activity=activity;
	}



	/**
	 * Kept so onClick can pass it to CoupDetailTemplate.downCoupon.
	 */
	private Activity activity;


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



	public String getMertype() {
		return mertype;
	}
	
	public String getLabel(){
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



	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}

	LinearLayout layout;
	private LayoutInflater mInflater = null;

	public View createLayout(LayoutInflater layoutInflater) {

		// Cleared on every call, so the null check below always passes and each call inflates a
		// new view. The inflater passed in is the one used; mInflater only keeps the first one
		// received.
		layout = null;
		if (mInflater == null)
			mInflater = layoutInflater;

		if (layout == null)
			layout =(LinearLayout) layoutInflater.inflate(R.layout.item, null);
		
		TextView merName = (TextView) layout.findViewById(R.id.merchantname);
		merName.setText(merchantName);
		TextView label=(TextView) layout.findViewById(R.id.Label);
		// Type "2" hides the label when it is null or empty. Every other type shows it, with empty
		// text for null.
		if("2".equals(mertype)){
			if(this.label==null||"".equals(this.label)){
				label.setVisibility(View.GONE);
			}else{
				label.setVisibility(View.VISIBLE);
				label.setText(this.label==null?"":this.label);
			}
		}else{
			label.setVisibility(View.VISIBLE);
			label.setText(this.label==null?"":this.label);
		}
		
		TextView tvCouponItem = (TextView) layout.findViewById(R.id.couponItem);
		TextView merAddress=(TextView) layout.findViewById(R.id.merAddress);
		// Type "2" rows show the address in place of the coupon text. Other rows show the coupon
		// text and hide the address. In both cases a null value becomes empty text.
		if("2".equals(mertype)){
			merAddress.setVisibility(View.VISIBLE);
			tvCouponItem.setVisibility(View.GONE);
			merAddress.setText(address==null?"":address);
		}else{
			tvCouponItem.setVisibility(View.VISIBLE);
			merAddress.setVisibility(View.GONE);
			tvCouponItem.setText(couponItem==null?"":couponItem);
		}
		
		TextView aver = (TextView) layout.findViewById(R.id.permant);
		
		
		// Per-person text appears only for a non-null type other than "1" and "2". For example,
		// mertype "0" with permant null shows empty text.
		if(mertype!=null&&(!"2".equals(mertype))&&(!"1".equals(mertype))){
			aver.setText(permant==null?"":permant);
		}else{
			aver.setVisibility(View.GONE);
		}

		ImageView hasmore = (ImageView) layout
				.findViewById(R.id.shangquan_more_img);
		// There is no else branch, so the arrow keeps the layout's own visibility unless haveMore
		// is non-null, is not "1" after trimming, and the type is not "2". For example, haveMore "
		// 3 " with type "0" shows it.
		if(haveMore!=null&&(!haveMore.trim().equals("1"))&&(!"2".equals(mertype))){
			hasmore.setVisibility(View.VISIBLE);
		}
		ImageButton downCoupon=(ImageButton) layout.findViewById(R.id.downloadCoupons);
		if("2".equals(mertype)||"1".equals(mertype)){
			downCoupon.setVisibility(View.GONE);
		}else{
			// The digit check keeps parseInt away from non-numeric text. "3" hides the button,
			// while "1", "" or "abc" leave it visible and clickable.
			if(haveMore!=null && haveMore.trim().matches("\\d+") && Integer.parseInt(haveMore.trim()) >1){
				downCoupon.setVisibility(View.GONE);
			}else{
				downCoupon.setVisibility(View.VISIBLE);
				// Not focusable, so the button does not take focus away from the list row around
				// it.
				downCoupon.setFocusable(false);
				downCoupon.setOnClickListener(this);
			}
		}
		// For type "2" the arrow depends on the count alone, so haveMore "2" shows it. The earlier
		// arrow check never shows it for this type.
		if("2".equals(mertype)){
			if(haveMore!=null && haveMore.trim().matches("\\d+") && Integer.parseInt(haveMore.trim()) >1){
				hasmore.setVisibility(View.VISIBLE);
			}
		}
		if(isDelete){
			final CheckBox deleteBox=(CheckBox) layout.findViewById(R.id.more_delete);
			// The row id is stored in the tag as an Integer, so the listener can add or remove it
			// without holding this unit.
			deleteBox.setTag(id);
			deleteBox.setVisibility(View.VISIBLE);
			downCoupon.setVisibility(View.GONE);
			deleteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					Log.i("log", "....CHECKboX"+isChecked);
					deleteBox.setChecked(isChecked);
					if(isChecked){
							MyFavourActivity.activity.deleArray.add((Integer)deleteBox.getTag());
					}else{
						// getTag returns Object, so this removes the matching id value rather than
						// the entry at that index.
						MyFavourActivity.activity.deleArray.remove(deleteBox.getTag());
					}
				}
			});
		}
		return layout;
	}
	
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantName() {
		return merchantName;
	}
	
	public void setListNo(String listNo) {
		this.listno = listNo;
	}
	public void setDiscount(String discount){
		// Stores the value behind a fixed discount prefix. createLayout never reads discount.
		this.discount="折扣: "+discount;
	}
	
	public void setLabel(String label){
		this.label=label;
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
	 * Stores the text as given, unlike setPeramt, which adds the per-person prefix.
	 */
	public void  setPeramtHistory(String peramt){
		this.permant=peramt;
	}
	
	public void setPeramt(String peramt) {
	
		
		// The prefix is added at most once. "35" becomes "人均:35", while a value that already
		// starts with "人均" is kept as is.
		if(peramt!=null&&peramt.startsWith("人均")){
			 this.permant=peramt;
		}else{
		this.permant ="人均:"+peramt;
		}
	}

	public void setCouponId(String couponId) {
		this.couponID = couponId;
	}

	public String getCouponId() {
		return couponID;
	}

	public void Collecitons(List<DrawUnit> conList) {

		
	
	}
	/**
	 * Only the download button uses this unit as its listener; any other id falls through to
	 * default and does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.downloadCoupons:
			CoupDetailTemplate coupDetemplate=new CoupDetailTemplate();
			coupDetemplate.downCoupon(activity, couponID);
			break;
		default:
			break;
		}
		
	}



	public String getHaveMore() {
		return haveMore;
	}



	public void setHaveMore(String haveMore) {
		this.haveMore = haveMore;
	}
	
}
