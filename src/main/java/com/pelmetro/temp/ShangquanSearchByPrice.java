/*
 * Runs a paged coupon search for the price filter of the shangquan screen and opens merchant
 * details from the results. newRequest calls initPage, adds a progress unit and sends the first
 * request. onScrll sends the next page's record range, and loadToList handles each reply, counting
 * pages from the first reply's Favour header. onItemClick turns a tapped result into a
 * GetMerchDetail request. One instance, shared through getPriceTemp, is handed each new activity.
 */
package com.pelmetro.temp;

import android.util.Log;
import android.widget.Toast;

import com.pelmetro.Coupons.chainmerchant.CoupSearchImpl;
import com.pelmetro.Coupons.shangquan;
import com.pelmetro.framework.DrawUnit;
import com.pelmetro.framework.unit.SearchItemUnit;
import com.pelmetro.framework.unit.SearchProgressUnit;
import com.mp.bean.Favour;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.utils.CouponsUtil;
import com.mp.vo.MerCoupListVO;

public class ShangquanSearchByPrice extends CoupSearchImpl {

	private static ShangquanSearchByPrice temp=null;
	private String currentStyle = "0";
	private String currentPrice = "0";
	shangquan activity;

	private ShangquanSearchByPrice(shangquan sq) {
		activity = sq;
	}

	/**
	 * Only the first call constructs the instance. Each call hands it the calling activity, so a
	 * screen created again is the one that gets the results.
	 */
	public static ShangquanSearchByPrice getPriceTemp(shangquan sq) {
		if (temp == null)
			temp = new ShangquanSearchByPrice(sq);
		temp.activity = sq;
		return temp;
	}

	@Override
	public void loadToList(Object vo) {

		

		if (vo == null){
			activity.finishWaitDialog();
			downloadFlags = 1;
		} else {
			MerCoupListVO cvo = (MerCoupListVO) vo;
			
			// totalRecords at -1 marks the first reply of a search, the only one whose header is
			// read.
			if (totalRecords == -1) {
				
				Favour favour = cvo.getFavour();
				if (favour == null) {
					if (list.getCount() <= 1)
						list.removeLast();
					activity.finishWaitDialog();
					return;
				} else {
					String res = favour.getResponse();
					if (res != null) {
						// Response "1" is an error: show the server text or a fallback and reset
						// the counters so onScrll stops.
						if (res.equals("1")) {
							String strText = favour.getRestext();
							if (strText != null) {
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
							return;
						} else {
							String strRecords = favour.getRecordCount();
							if (strRecords != null) {
								totalRecords = Integer.parseInt(strRecords);
							}
						}
					}
				}

				currentPage = 1;

				// Ceiling division: 30 records with pageNo 10 gives exactly 3 pages, while 31
				// gives 4.
				if (totalRecords > 0) {
					totalPage = totalRecords / pageNo;
					if ((totalRecords % pageNo) != 0)
						totalPage++;
				} else {
					totalPage = 1;
				}

			}

			// drop the trailing progress unit before appending the new page
			list.removeLast();
			if (cvo.getMerchants() != null) {
				CouponsUtil.addCoupUnit(activity, cvo, list);
				if (currentPage < totalPage)
					list.add(new SearchProgressUnit(activity));
			}
			downloadFlags = 1;
			activity.finishWaitDialog();
		}

	}

	int curSide = 0;
	int flag = 0;

	public void onItemClick(int position) {
		DrawUnit u = list.getUnit(position);
		// Only result rows carry a merchant ID; taps on other units, such as the progress unit,
		// send nothing.
		if(u instanceof SearchItemUnit){
			String mId = ((SearchItemUnit)u).merchantID;
			// The request carries the app version, phone number and IMEI from Constants along with
			// the merchant ID.
			String request = "<favour cmd=\"" + BundleFlags.GetMerchDetail +
					"\" version=\"" + Constants.ljw_appversion + "\" ><user PhoneNo=\"" + Constants.myPhoneNumber+
					"\" IMEI=\"" + Constants.phoneImei + "\"/><merchant merchantID =\"" + mId + "\" /></favour>";
			Log.i("log", ""+request);
			activity.startCouponTask(request);
		}
	}

	

	@Override
	public void onScrll() {
		if (currentPage < totalPage && downloadFlags == 1) {
			downloadFlags = 0;
			currentPage++;

			// 1-based inclusive range: page 2 with pageNo 10 asks for records 11 to 20.
			int sNo = (currentPage - 1) * pageNo + 1;
			int eNo = pageNo + sNo - 1;
			String request = getRequstStr(sNo, eNo);

			activity.startCouponTask(request);
		}
	}

	public void onTaskTimeUp(int flags) {

	}

	public void onTaskCanceled(int flags) {

	}

	public void newRequest(int sNo, int eNo) {
		String request = getRequstStr(sNo, eNo);

		initPage();
		list.add(new SearchProgressUnit(activity));
		activity.startCouponTask(request);

	}
}
