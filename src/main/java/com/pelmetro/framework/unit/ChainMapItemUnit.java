/*
 * Holds one merchant's name, address, phone and map data. On each createLayout call it inflates a
 * chain_map_list_item row that shows the name, address and phone. Values must be in place before
 * createLayout runs, since they are copied into the views only then. The label, list number, icon
 * type and coordinates are stored here but are not drawn by this row.
 */
package com.pelmetro.framework.unit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.Coupons.R;
import com.pelmetro.framework.DrawUnit;
import com.pelmetro.global.WebTaskListener;

import java.util.List;

public class ChainMapItemUnit extends DrawUnit implements View.OnClickListener,WebTaskListener{

	private LayoutInflater mInflater = null;

	public int id;

	/** 是否删除收藏夹 */
	public boolean isDelete;
	
	/** 商户地址 */
	public String merchantAddr = null;
	
	
	/** 经度 */
	public String mapX = null;

	/** 纬度 */
	public String mapY = null;
	
	/** 打折图标类型 1:打折券 2:优惠券 3:抽奖活动 0:啥都不是(隐藏) */
	public String iconType = null;
	
	public String merchantName;
	public String listno;
	/** 商圈 */
	public String label;
	public String merchantID;
	public String tel;
	
	LinearLayout layout;
	
	
	/**
	 * Passes the context to DrawUnit. All strings start null and isDelete starts false until a
	 * caller sets them.
	 */
	public ChainMapItemUnit(Context pContext) {
		super(pContext);
	}


	public String getTel() {
		return tel;
	}


	public void setTel(String tel) {
		this.tel = tel;
	}


	public boolean isDelete() {
		return isDelete;
	}


	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}


	/**
	 * Overrides DrawUnit's id accessors to use this class's public id field, which callers can
	 * also assign directly.
	 */
	@Override
	public int getId() {
		return id;
	}


	@Override
	public void setId(int id) {
		this.id = id;
	}



	/**
	 * Builds a new row on each call. layout is cleared first, so the null check below always
	 * inflates. The inflater is remembered only on the first call. merchantName is set as stored,
	 * null included, while address and phone get a fallback.
	 */
	@Override
	public View createLayout(LayoutInflater infalter) {
		layout = null;
		if (null == this.mInflater) {
			this.mInflater = infalter;
		}
		if (null == layout) {
			layout = (LinearLayout) infalter.inflate(R.layout.chain_map_list_item, null);
		}
		TextView tvMerchantName = (TextView)layout.findViewById(R.id.merchantname);
		tvMerchantName.setText(this.merchantName);
		//商户地址
		TextView tvAddr = (TextView)layout.findViewById(R.id.merchantaddr);
		// Both null and "" take the "none" fallback text. A value such as "12 Main St" is shown
		// after the address prefix instead. The phone line below follows the same rule.
		if(null == this.merchantAddr || "".equals(this.merchantAddr)){
			tvAddr.setText("地址：暂无");
		}else{
			tvAddr.setText("地址："+this.merchantAddr);
		}
		TextView tvTel = (TextView)layout.findViewById(R.id.merchanttel);
		if(null == this.tel || "".equals(this.tel)){
			tvTel.setText("电话：暂无");
		}else{
			tvTel.setText("电话："+this.tel);
		}
		
		return layout;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}



	public void setListNo(String listNo) {
		this.listno = listNo;
	}


	public void setLabel(String label) {
		this.label = label;
	}





	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}



	@Override
	public void Collecitons(List<DrawUnit> conListTemp) {

	}


	@Override
	public void onClick(View v) {

	}


	@Override
	public void onTaskCanceled(int taskCode) {
		
	}


	@Override
	public void onTaskComplete(int taskCode, Object returnValue) {
		
	}


	@Override
	public void onTaskError(int taskCode) {
		
	}


	@Override
	public void onTaskTimeUp(int taskCode) {
		
	}





}
