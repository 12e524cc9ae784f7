/*
 * Runs a paged coupon search over business districts for the shangquan screen. It also turns the
 * district VO into parallel name and code arrays for pickers. getArea and getSubArea fill those
 * arrays, and setAreaCode and setSubAreaCode copy the chosen code into static BundleFlags fields.
 * newRequest starts page one behind a progress unit, onScrll asks for the next page, and
 * loadToList takes each reply, working out the page count on the first one. onScrll only sends
 * while downloadFlags is 1 and clears it first; loadToList sets it back to 1 on its null-reply,
 * error and append paths.
 */
package com.pelmetro.temp;

import android.util.Log;
import android.widget.Toast;

import com.pelmetro.Coupons.chainmerchant.CoupSearchImpl;
import com.pelmetro.Coupons.shangquan;
import com.pelmetro.framework.unit.SearchProgressUnit;
import com.mp.bean.Area;
import com.mp.bean.Favour;
import com.mp.bean.SubArea;
import com.mp.utils.BundleFlags;
import com.mp.utils.CouponsUtil;
import com.mp.utils.IOUtils;
import com.mp.vo.GloableVO;
import com.mp.vo.MerCoupListVO;
import com.mp.vo.ShangQuanVO;

import java.util.List;

public class ShangquanSearchByArea extends CoupSearchImpl {

	/**
	 * One instance is shared across screens, so the arrays below keep whatever the last caller
	 * filled them with.
	 */
	private static ShangquanSearchByArea temp=null;
	shangquan activity;
	ShangQuanVO sVO;
	/**
	 * area and areaCode are parallel, so index m holds one district's name and its code; subArea
	 * and subCode do the same for the sub-districts of the last district passed to getSubArea.
	 */
	public String[] area;
	public String[] areaCode;
	public String[] subArea;
	public String[] subCode;
	private ShangquanSearchByArea(shangquan sq, ShangQuanVO shangquanVO) {
		activity = sq;
		sVO=shangquanVO;
	}

	/**
	 * Only the first call constructs the instance. Each call hands it the calling activity and
	 * VO, so a screen created again is the one that gets the results.
	 */
	public static ShangquanSearchByArea getAreaTemp(shangquan sq, ShangQuanVO shangquanVO) {
		if (temp == null)
			temp = new ShangquanSearchByArea(sq, shangquanVO);
		temp.activity = sq;
		temp.sVO = shangquanVO;
		return temp;
	}



	@Override
	public void loadToList(Object vo) {

		if (vo == null){
			activity.finishWaitDialog();
			downloadFlags = 1;
		} else {
			MerCoupListVO cvo = (MerCoupListVO) vo;
			// totalRecords at -1 means no reply has been counted yet, so the Favour header is read
			// only for the first page of a search.
			if (totalRecords == -1) {
				Favour favour = cvo.getFavour();
				if (favour == null) {
					// With no header, a list of at most one unit holds just the progress unit,
					// which is removed so no spinner is left on an empty list.
					if (list.getCount() <= 1)
						list.removeLast();
					activity.finishWaitDialog();
					return;
				} else {
					String res = favour.getResponse();
					if (res != null) {
						// Response "1" is an error reply: show the server text or a fallback, then
						// reset the page counters so onScrll asks for nothing more.
						if (res.equals("1")) {
							String strText = favour.getRestext();
							if (strText != null) {
								list.removeLast();
								Toast.makeText(activity, strText,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, "服务器错误,请重试",
										Toast.LENGTH_SHORT).show();
							}
							if (list.getCount() <= 1)
								list.removeLast();
							currentPage = 0;
							totalPage = -1;
							activity.finishWaitDialog();
							downloadFlags = 1;
							return;
						} else {
							String strRecords = favour.getRecordCount();
							if (strRecords != null) {
								// Integer.parseInt throws NumberFormatException if the count is
								// not a whole decimal number.
								totalRecords = Integer.parseInt(strRecords);
							}
						}
					}
				}

				currentPage = 1;

				// Ceiling division: 23 records with pageNo 10 gives 2 pages plus 1 for the
				// remainder, so totalPage is 3; a missing or zero count still yields one page.
				if (totalRecords > 0) {
					totalPage = totalRecords / pageNo;
					if ((totalRecords % pageNo) != 0)
						totalPage++;
				} else {
					totalPage = 1;
				}

			}

			Log
					.i(
							"log",
							".....................................;;;;;;;;;;;;;"
									+ "商圈" + "   listRemomjvieLast");
			// drop the trailing progress unit before appending the new page
			list.removeLast();
			if (cvo.getMerchants() != null) {
				CouponsUtil.addCoupUnit(activity, cvo, list);
				// A progress unit is appended only while pages remain, and it is what the next
				// reply's removeLast drops.
				if (currentPage < totalPage)
					list.add(new SearchProgressUnit(activity));
			}
			downloadFlags = 1;
			activity.finishWaitDialog();
		}
	}

	@Override
	public void initRequst() {

	}

	/**
	 * Must run before setAreaCode, which indexes areaCode.
	 */
	public void getArea() {
		List areals = sVO.getAreas();
		int areaNum=areals.size();
		area=new String[areaNum];
		areaCode=new String[areaNum];
		for(int m=0;m<areaNum;m++){
			Area currentArea=(Area) areals.get(m);
			area[m] = currentArea.getAreaName();
			areaCode[m]=currentArea.getAreaCode();
			Log.i("onhand", areaCode[m]+"         getArea    "+area[m]);
		}
	}

	public String[] getSubArea(int areaPosition){	
		// With no VO, createPopuFile is called and the global shangquanVO is used in its place.
		if(sVO==null){
			IOUtils.createPopuFile(activity);
			sVO=GloableVO.shangquanVO;
		}
		List l = sVO.getAreas();
		// An out-of-range position or a district without sub-districts leaves subArea as it was,
		// so the caller gets the previous district's names or null.
		if(areaPosition<l.size()){
			Area a = (Area)l.get(areaPosition);//获取正确的商圈值
			List list = a.getSubAreas();
			if(list!=null){
				subArea = new String[list.size()];
				subCode = new String[list.size()];
				for(int i=0;i<list.size();i++){
					subArea[i] = ((SubArea)list.get(i)).getSubName();
					subCode[i] = ((SubArea)list.get(i)).getSubCode();
				}
			}
		}
		
		
		return subArea;
	}
	
    // stores the code of the selected district
    public void setAreaCode(int arePositionCode) {
    	BundleFlags.locationAreacode=areaCode[arePositionCode];
    }




	@Override
	public void onScrll() {
		if (currentPage < totalPage && downloadFlags == 1) {
			downloadFlags = 0;
			currentPage++;

			// Record numbers are 1-based and inclusive: with pageNo 10, page 2 asks for records 11
			// to 20.
			int sNo = (currentPage - 1) * pageNo + 1;
			int eNo = pageNo + sNo - 1;
			String request = getRequstStr(sNo, eNo);

			activity.startCouponTask(request);
		}
	}

	public void newRequest(int sNo, int eNo) {
		String request = getRequstStr(sNo, eNo);

		initPage();
		list.add(new SearchProgressUnit(activity));
		activity.startCouponTask(request);

	}

	
	public void setSubAreaCode(int communi) {
	
		// Position 0 stores the code "0" instead of reading subCode.
		if(communi==0){
			BundleFlags.locationSubCode="0";
		}else{
			BundleFlags.locationSubCode=subCode[communi];
		}		
	}


}
