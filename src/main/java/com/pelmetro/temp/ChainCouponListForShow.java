/*
 * Shows one chain merchant's coupons two to a row and pages through them as the user scrolls to
 * the end. The first accepted result sets the page count from the record count, and each later
 * page replaces the trailing progress row with new rows. onScroll and loadToList take turns
 * through downloadFlags: a request clears it, and a loaded page or onTaskError sets it again, so
 * only one page is asked for at a time. Each coupon's image, description and share text are also
 * appended to lists held by the host activity, in display order.
 */
package com.pelmetro.temp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.Coupons.R;
import com.pelmetro.Coupons.chainmerchant.ChainMap2Activity;
import com.pelmetro.Coupons.chainmerchant.NormalCoupItemUnit;
import com.pelmetro.Coupons.fujin;
import com.pelmetro.Coupons.shangquan;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.unit.SearchProgressUnit;
import com.mp.bean.ChnMerNormalCoupon;
import com.mp.bean.Favour;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.vo.QryChnMerNormalCouListVO;

import java.util.List;

public class ChainCouponListForShow implements AbsListView.OnScrollListener, View.OnClickListener {
	private LinearLayout oneLayout = null;
	private LinearLayout progressExceptionLayout = null;
	private TextView progressExcptionTxt = null;
	private Activity activity;
	private DrawList list;
	private Button title_backBt;
	private String merchantID;
	private String merchantName;
	private String merAddress;
	/**
	 * Set to 1 when a next page may be requested, and 0 while one is outstanding or before the
	 * first page has loaded.
	 */
	private int downloadFlags = 0;
	private int currentPage = 1;
	/**
	 * Stays -1 until a first result is accepted; while it is -1, onScroll requests nothing.
	 */
	private int totalPage = -1;
	private int totalRecord = 0;
	private int pageNo = 8;
	private ImageView logoImgView;
	
	public ChainCouponListForShow(Activity activity, String merch_id, String merchant_name,
			String mer_address, String label) {
		this.activity = activity;
		this.merchantID = merch_id;
		this.merchantName = merchant_name;
		this.merAddress = mer_address;  
		
		initView();
		list = (DrawList)activity.findViewById(R.id.myList_coup);
		logoImgView = (ImageView)activity.findViewById(R.id.merch_logo);
		if(list!=null){
			list.setOnScrollListener(this);
			list.removeAll();
		}
		// The map button is shown and wired only for names that start with a fixed prefix;
		// otherwise its visibility is left as the layout sets it.
		if(null != merchant_name && !"".equals(merchant_name) && merchant_name.trim().startsWith("麦当劳")){
			activity.findViewById(R.id.chnmer_map).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.chnmer_map).setOnClickListener(this);
		}
		((TextView)activity.findViewById(R.id.coup_detail_title)).setText("优惠券列表");
		oneLayout = (LinearLayout)activity. findViewById(R.id.progressWaitView3);
		progressExceptionLayout = (LinearLayout)activity. findViewById(R.id.loadingExceptionView);
		progressExcptionTxt = (TextView)activity. findViewById(R.id.loadingExceptionTxt);
		EUtil.saveHistory(activity, merchantID, merchantName, merAddress, label, 
				new NormalCoupItemUnit(activity));//当前查询为连锁优惠券
	}
	
	public void loadToList(QryChnMerNormalCouListVO normalCousVO) {
		// 若是第一页, 设总页数与当前页
		
		// 若总页数为-1， 说明为第一次加载 
		if (totalPage == -1) {
			totalRecord = 0;
			Favour favour = normalCousVO.getFavour();
			if (favour != null && favour.getRestext() != null) {
				Toast.makeText(activity,
						favour.getRestext() , Toast.LENGTH_LONG)
						.show();
				EUtil.showProgressExceptionInfo(oneLayout, progressExceptionLayout, 
						progressExcptionTxt, R.string.loading_getChainCoupon_error);
				return;
			}else if(favour != null && favour.getResId() != null && favour.getResId().equals("1")){
				EUtil.showProgressExceptionInfo(oneLayout, progressExceptionLayout, 
						progressExcptionTxt, R.string.loading_getChainCoupon_error);
				return;
			}
			if (null != favour) {
				String strRecord = favour.getRecordCount();
				// The name from the result replaces the one passed in, and it is what the map
				// screen receives.
				merchantName = favour.getMerchantName();
				if (strRecord != null)
					totalRecord = Integer.parseInt(strRecord);
			}
			currentPage = 1;
			if (totalRecord > 0) {
				// Rounds up: 17 records give 17/8 = 2 with remainder 1, so 3 pages. A missing or
				// zero count gives one page, and a non-numeric count makes parseInt throw.
				totalPage = totalRecord / pageNo;
				if (totalRecord % pageNo != 0) {
					totalPage++;
				}
			} else {
				totalPage = 1;
			}
			
		}
		// Pages after the first remove the progress row that the previous page appended at the
		// end.
		if (currentPage > 1) {// 若非第一页，消除正在加载提示
			list.removeLast();
		}
		oneLayout.setVisibility(View.GONE);

		
		String logoImg = null != normalCousVO.getFavour() ? normalCousVO.getFavour().getTitleimg() : null;
		if(null != logoImg && !"".equals(logoImg) && currentPage == 1) {
			NormalCoupItemUnit logoUnit = new NormalCoupItemUnit(activity, true, 2);
			if(!logoImg.startsWith("http://")){
				logoImg = Constants.picServer + logoImg;
			}
			logoUnit.getChnMerLogoImg3(logoImg, logoImgView);
		}
		// 加载优惠券
		List<ChnMerNormalCoupon> normCouArray = normalCousVO.getNormalCous();
		if (normCouArray != null) {
			NormalCoupItemUnit row = null;
			ChnMerNormalCoupon coupon;
			for (int index = 0; index < normCouArray.size(); index++) {
				coupon = normCouArray.get(index);
				if(activity instanceof shangquan){
					((shangquan)activity).getCoupImgUrlList().add(coupon.getCouponimg1());
					((shangquan)activity).getCoupDescList().add(coupon.getCouponItem());
					((shangquan)activity).getShareMsgList().add(coupon.getShareMsg());
				}else if(activity instanceof fujin){
					((fujin)activity).getCoupImgUrlList().add(coupon.getCouponimg1());
					((fujin)activity).getCoupDescList().add(coupon.getCouponItem());
					((fujin)activity).getShareMsgList().add(coupon.getShareMsg());
				}
				// Even indexes start a row and odd ones complete and add it. With 5 coupons the
				// rows are (0,1), (2,3) and (4), the last added alone by the check below.
				if (index % 2 == 0) {
										
					row = new NormalCoupItemUnit(activity, false, 2);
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
			
			// The progress row marks that more pages remain and is what the next page removes.
			// downloadFlags is re-armed only when the result carried a coupon list.
			if (currentPage < totalPage) {
				list.add(new SearchProgressUnit(activity));
			}
			downloadFlags = 1;
		}	
	}
	/**
	 * A next page that timed out or failed is asked for again on the next scroll to the end.
	 */
	public void onTaskError(int taskId) {
		// Rolls back the page that onScroll advanced: if page 3 fails, currentPage returns to 2
		// and the next scroll to the end asks for 3 again.
		if (currentPage > 1) currentPage--;
		downloadFlags = 1;
	}
	public void initView(){
		title_backBt = (Button) activity.findViewById(R.id.title_back_normalcoup);		
		title_backBt.setOnClickListener(this);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view.getLastVisiblePosition() >= view.getCount() - 1) {
			if (totalPage != -1 && currentPage < totalPage) {
				if (downloadFlags == 1) {
					downloadFlags = 0;
					currentPage++;
					// The record range is 1-based and inclusive, so page 2 asks for records 9 to
					// 16.
					int start = (currentPage - 1)*pageNo+1;
					int end = (pageNo+start-1);
					// A request is sent only when the host is fujin or shangquan, passing this
					// object and the computed range.
					if(activity instanceof fujin){
						CoupDetailUtil.requestChainCouponForShow(this, merchantID, start, end, (fujin)activity);
					}else if(activity instanceof shangquan){
						CoupDetailUtil.requestChainCouponForShow(this, merchantID, start, end, (shangquan)activity);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		double[] gps = null;
		double x = 0.0, y = 0.0;
		switch (v.getId()) {
		case R.id.chnmer_map:
			activity.findViewById(R.id.chnmer_map).setEnabled(false);
			intent = new Intent(activity, ChainMap2Activity.class); 
			if(Constants.mLatitude != null &&
			Constants.mLongitude != null) {
				x = Double.parseDouble(Constants.mLongitude);
				y = Double.parseDouble(Constants.mLatitude);
			}
			gps = new double[]{ x, y};
			intent.putExtra("gps", gps);
			intent.putExtra("merId", merchantID);
			intent.putExtra("merName", merchantName);
			// Opened for a result with request code 100. It carries the coordinates, the merchant
			// id and the name taken from the first result.
			activity.startActivityForResult(intent, 100); 
			activity.findViewById(R.id.chnmer_map).setEnabled(true);
			break;
		default:
			// Any other id, such as the back button wired in initView, is handed to the host
			// activity's onClick.
			if(activity instanceof shangquan){
				((shangquan)activity).onClick(v);
			}else if(activity instanceof fujin){
				((fujin)activity).onClick(v);
			}
			break;
		}
	}
}
