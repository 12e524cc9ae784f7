/*
 * Builds paged nearby-merchant requests from the stored device longitude and latitude, sends them
 * through the fujin screen's startCouponTask, and takes each parsed MerCoupListVO back in
 * loadToList, which adds coupon units to the inherited list. One shared instance from getFujinTemp
 * keeps the category and style arrays and the request settings (range, requestType, codes,
 * curentPageIndex) between calls. setCatetorys and getCatetory must fill the name and code arrays
 * before popuViewOnClickListener indexes into them; that method then calls requestCheShi, which
 * resets paging and sends batch 1. onScrll, and the empty-reply branch of loadToList, send later
 * batches. A SearchProgressUnit is appended before each send and removed when a reply arrives.
 */
package com.pelmetro.temp;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.pelmetro.Coupons.chainmerchant.CoupSearchImpl;
import com.pelmetro.Coupons.fujin;
import com.pelmetro.framework.unit.SearchProgressUnit;
import com.mp.bean.Catetory;
import com.mp.bean.Favour;
import com.mp.bean.Style;
import com.mp.utils.Constants;
import com.mp.utils.CouponsUtil;
import com.mp.utils.IOUtils;
import com.mp.utils.LjwLog;
import com.mp.vo.CatetoryXiVO;
import com.mp.vo.GloableVO;
import com.mp.vo.MerCoupListVO;

import java.util.List;

public class FujinSearch extends CoupSearchImpl {

	/**
	 * Parallel to catearrayCode: entry i of both comes from the same Catetory in setCatetorys.
	 */
	public String[] catearray = null;  //用于存放大类
	
	public String[] catearrayCode = null;//用于存放大类CODE
	
	private static FujinSearch temp;
	
	fujin activity;
	
	private CatetoryXiVO vo;
	
	/**
	 * Batch number written into the request; set to 1 by requestCheShi and to the server's batch
	 * plus one after each non-empty reply.
	 */
	private int curentPageIndex = 1 ;  //当前请求的页数
	
	String range;
	
	String curCaiXiCode;//当前选择的菜系Code
	
	/**
	 * Chooses the request form in requestSting: 0 sends location only, 1 adds a catecode style
	 * element, 2 adds a stylecode element.
	 */
	int requestType;
	
	String catecode;//类别值
	
	public String[] styleCode;
	
	String[] styleName;
	
	MerCoupListVO merByXy;
	
	private FujinSearch(fujin activity,CatetoryXiVO vo){
		this.activity = activity;
		this.vo = vo;
	}
	
	/**
	 * Single shared instance. Only the first call's vo is kept, and each call hands it the calling
	 * screen, so a screen created again is the one that gets the results.
	 */
	public static FujinSearch getFujinTemp(fujin activity,CatetoryXiVO vo){
		if(temp == null){
			temp = new FujinSearch(activity,vo);
		}
		temp.activity = activity;
		return temp;
	}
	
	public void setCatetorys(Activity mContext){
		// Without category data, IOUtils.createPopuFile is called and the categories are then read
		// from GloableVO.caixi.
		if(vo == null){
			IOUtils.createPopuFile(activity);
			vo = GloableVO.caixi;
		}
		List<Catetory> listCate = vo.getCatetory();
		int size = listCate.size();
		// Both arrays are rebuilt at the list size, so a name and its code share an index.
		catearray = new String[size];
		catearrayCode = new String[size];
		for(int i = 0; i<size; i++){			
			catearray[i] = listCate.get(i).getCateName();
			catearrayCode[i] = listCate.get(i).getCateCode();
			LjwLog.logI("onhand", catearray[i]+" = "+catearrayCode[i]);
		}
	}
	
	public String[] getCatetory(int i,Activity mContext){
		// Unlike setCatetorys, this also reloads when vo exists but has no category list.
		if(vo == null || vo.getCatetory() ==  null){
			IOUtils.createPopuFile(mContext);
			vo = GloableVO.caixi;
		}
		List<Catetory> listCate = vo.getCatetory();
		// An out-of-range i leaves styleCode and styleName as the last call set them, and those
		// are returned (null before any fill).
		if(i<listCate.size()){
			List<Style> list =listCate.get(i).getStyleArray();
			styleCode = new String[list.size()];
			styleName = new String[list.size()];
			for(int z = 0;z<list.size();z++){
				styleCode[z] = list.get(z).getStyleCode();
				styleName[z] = list.get(z).getStyleName();
				LjwLog.logI("ljw", styleCode[z]+"  "+styleName[z]);
			}
		}
		return styleName;
	}
	
	/**
	 * 异步加数据都列表
	 */
	@Override
	public void loadToList(Object obj) {
		// Casting null is allowed; the obj == null test below short-circuits before vo is
		// dereferenced.
		MerCoupListVO vo = (MerCoupListVO)obj;
		if(obj == null || vo.getMerchants() == null || ((MerCoupListVO)obj).getMerchants().size() == 0){
			
			activity.finishWaitDialog ();
			
			// The flag is raised here and cleared again just before the next batch is sent below.
			downloadFlags = 1;
			
			list.removeLast();
			
			String requestData = "";
			
			
			
			// totalRecords is reassigned from getTotalPage further down, so this compares a batch
			// number with a page count.
			if( curentPageIndex <= totalRecords ){//第一步判断是否是最后一个商圈
				LjwLog.logI("onhand", totalRecords+ "---"+"第几次"+curentPageIndex);
				
					curentPageIndex ++;
					
					if(downloadFlags == 1){
						
						downloadFlags = 0;
						
						// With no stored position, requestData stays empty and the empty string is
						// still sent.
						if(Constants.mLatitude != null && Constants.mLongitude != null){
							
							double x = Double.parseDouble(Constants.mLongitude);
							
							double y = Double.parseDouble(Constants.mLatitude);
							
							requestData = requestSting(x, y);
						 }
						
						list.add(new SearchProgressUnit(activity));
						
						activity.startCouponTask(requestData);
					}
					
				}else {
					Toast.makeText(activity, "无数据", Toast.LENGTH_SHORT).show();
				}
		}else{			
			this.merByXy = (MerCoupListVO)obj;			
			
			// Runs only while totalRecords is still -1, before any reply has stored a page count,
			// so the Favour header, record count and scroll listener are handled once.
			if(totalRecords == -1){
				Favour favour = merByXy.getFavour();
				LjwLog.logI("onhand", "favour= "+favour);
				// No header: show the bottom bar, drop the progress unit, report 0 and stop
				// without setting paging.
				if(favour == null){
					activity.setFuJinBottomBar(merByXy);
					list.removeLast();
					activity.setFujinShangshu("0");
					return;
				}
				String res = favour.getResponse();
				if(res != null){
					LjwLog.logI("onhand", "res = "+res);
					// A response of "1" is treated as failure: the server text or a fallback is
					// shown and paging is left unset.
					if(res.equals("1")){
						String restext = favour.getRestext();
						if(restext != null){
							Toast.makeText(activity, restext, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(activity, "请求错误,请重试", Toast.LENGTH_SHORT).show();
						}
						list.removeLast();
						activity.resetFuJinBottomBar(null);
						activity.setFujinShangshu("0");
						return ;
					}
				}
				activity.setFujinShangshu(favour.getRecordCount());
				// The scroll listener is registered only now, so onScrll paging starts after a
				// page count is known.
				list.setOnScrollListener(activity);
				activity.resetFuJinBottomBar(merByXy);
			}
			
			 totalRecords = Integer.parseInt(merByXy.getTotalPage());
			
			 // Example: a reply with batch "2" sets curentPageIndex to 3, the batch onScrll asks
			 // for next.
			 curentPageIndex = Integer.parseInt(merByXy.getBatch()) + 1;
			
			list.removeLast();
			
			if(merByXy.getMerchants() != null){
				CouponsUtil.addCoupUnit(activity, merByXy, list);
				// The trailing progress unit depends on the inherited currentPage and totalPage,
				// not on curentPageIndex.
				if(currentPage<totalPage)
					list.add(new SearchProgressUnit(activity));
			}
		    // Re-arms onScrll for the next batch.
		    downloadFlags = 1;
		}
	}
	
	
	
	public String requestSting(double x,double y){
		String requestSting = null;
		// MapX takes x (longitude) and MapY takes y (latitude); a requestType outside 0 to 2
		// returns null.
		switch(requestType){
		case 0:
			requestSting = "<favour cmd=\"QryMerByXYNew2\" version=\""+Constants.ljw_appversion+"\" >"+
			"<user PhoneNo=\""+Constants.myPhoneNumber+"\" IMEI=\""+Constants.phoneImei+"\"/>" +
			"<location MapX=\""+Double.toString(x)+"\" MapY=\""+Double.toString(y)+"\" range=\""+range+"\" batch=\""+curentPageIndex+"\">" +
			"</location></favour>";
			break;
		case 1:
			requestSting = "<favour cmd=\"QryMerByXYNew2\" version=\""+Constants.ljw_appversion+"\" >"+
			"<user PhoneNo=\""+Constants.myPhoneNumber+"\" IMEI=\""+Constants.phoneImei+"\"/>" +
			"<location MapX=\""+Double.toString(x)+"\" MapY=\""+Double.toString(y)+"\" range=\""+range+"\" batch=\""+curentPageIndex+"\">" +
			"</location><style catecode=\""+catecode+"\" /></favour>";
			break;
		case 2:
			requestSting = "<favour cmd=\"QryMerByXYNew2\" version=\""+Constants.ljw_appversion+"\" >"+
			"<user PhoneNo=\""+Constants.myPhoneNumber+"\" IMEI=\""+Constants.phoneImei+"\"/>" +
			"<location MapX=\""+Double.toString(x)+"\" MapY=\""+Double.toString(y)+"\" range=\""+range+"\" batch=\""+curentPageIndex+"\">" +
			"</location><style stylecode=\""+curCaiXiCode+"\" /></favour>";
			break;
		}
		return requestSting;
	}
	/**
	 * 请求附近的页面数据
	 */
	public void requestCheShi(String range,String curCaiXiCode,int requestType,String catecode){		
		// Cleared so onScrll sends nothing while batch 1 is outstanding.
		this.downloadFlags = 0;
		this.range = range;
		this.curCaiXiCode = curCaiXiCode;
		this.requestType = requestType;
		this.catecode = catecode;
		
		double x ; 
		double y ;
		
		String requestSting = null;
		
		// Without a stored position an empty request is sent and paging is not reset.
		if(Constants.mLongitude != null && Constants.mLatitude != null && !"".equals(Constants.mLatitude)){			
			 x = Double.parseDouble(Constants.mLongitude);
			 y = Double.parseDouble(Constants.mLatitude);
			 Log.i("onhand", "附近请求的 x = "+Constants.mLongitude + "  y = " + Constants.mLatitude);
				
			 initPage();
			 
			 this.curentPageIndex = 1;
					
			list.add(new SearchProgressUnit(activity));
					
			requestSting = requestSting(x, y);
					
			activity.startCouponTask(requestSting);
		}else{
			activity.startCouponTask("");
		}
    }
	
	/**
	 * 用作设置哪个被选中
	 * @param crrent 被选中项的下标
	 */
	public void popuViewOnClickListener(int crrent,String range,int isCate,int allCateIndex) {
		this.range = range;
		System.out.println("isCate = "+isCate);
		// isCate 1 labels with styleName[crrent] but takes its code from
		// catearrayCode[allCateIndex]; e.g. isCate 1, allCateIndex 2 sends catecode =
		// catearrayCode[2] with requestType 1.
		if(isCate == 1){//菜系
			curCaiXiCode = ""+catearrayCode[allCateIndex];
			activity.setCategory(styleName[crrent]);
		}else if(isCate == 0){
			activity.setCategory(catearray[crrent]);
			curCaiXiCode = ""+catearrayCode[crrent];
		}
		else{
			activity.setCategory(styleName[crrent]);
			curCaiXiCode = ""+styleCode[crrent];
		}
		System.out.println("----------curCaiXiCode = "+curCaiXiCode);
		// isCate doubles as requestType, and curCaiXiCode is passed as both the style code and
		// catecode.
		requestCheShi(range, curCaiXiCode,isCate,curCaiXiCode);
	}
	
	@Override
	public void initRequst() {

	}

	@Override
	public void onScrll() {
		LjwLog.logI("onhand",  totalRecords+ "---"+"第几次"+curentPageIndex);
		String requestData = "";
		 // curentPageIndex is not advanced here; it was already set to the next batch when the
		 // last reply arrived.
		 if( curentPageIndex <= totalRecords && downloadFlags == 1 ){//第一步判断是否是最后一个商圈
			
			downloadFlags = 0;
			
			if(Constants.mLatitude != null && Constants.mLongitude != null){
				
				double x = Double.parseDouble(Constants.mLongitude);
				
				double y = Double.parseDouble(Constants.mLatitude);
				
				requestData = requestSting(x, y);
			 }
			
			list.add(new SearchProgressUnit(activity));
			
			activity.startCouponTask(requestData);

		}
	}
}
