/*
 * Loads the recommended chain merchants for ChnMchntListActivity page by page with
 * GetChainMerchant requests. initRequst sends records 1 to pageNo behind a progress unit, onScrll
 * asks for the next range through request, and loadToList replaces the progress unit with each
 * reply's merchants. Each activity builds its own instance through the public constructor.
 */
package com.pelmetro.temp;

import android.widget.Toast;

import com.pelmetro.Coupons.chainmerchant.ChnMchntListActivity;
import com.pelmetro.Coupons.chainmerchant.CoupSearchImpl;
import com.pelmetro.framework.unit.SearchProgressUnit;
import com.mp.bean.ChainMerchant;
import com.mp.bean.Favour;
import com.mp.utils.Constants;
import com.mp.utils.CouponsUtil;
import com.mp.vo.QryChnMerListByRecVO;

import java.util.List;

public class ShouyeRecmndMerSearch extends CoupSearchImpl{

	private ChnMchntListActivity activity;
	
	public ShouyeRecmndMerSearch(ChnMchntListActivity acty){
		activity=acty;
	}
	
	@Override
	public void initRequst() {
		String request = "<favour cmd=\"GetChainMerchant\"" + " version=\""
			+ Constants.ljw_appversion+"\"" + " ><user PhoneNo=\""
			+ Constants.myPhoneNumber + "\" IMEI=\"" + Constants.phoneImei
			+ "\"/>" +"<req StartNo=\"1\" EndNo=\"" + pageNo + "\" /></favour>";
		
		initPage();
		list.add(new SearchProgressUnit(activity));
		activity.startCouptask(request);
	}
	
	public void request(int sNo,int eNo){
		String request = "<favour cmd=\"GetChainMerchant\"" + " version=\""
		+ Constants.ljw_appversion+"\"" + " ><user PhoneNo=\""
		+ Constants.myPhoneNumber + "\" IMEI=\"" + Constants.phoneImei
		+ "\"/>" +"<req StartNo=\"" + sNo + "\" EndNo=\"" + eNo + "\" /></favour>";
		
		activity.startCouptask(request);
	}

	@Override
	public void loadToList(Object vo) {

		// Every reply, even a null one, first drops the trailing progress unit.
		list.removeLast();
		if (vo == null) {
			downloadFlags = 1;
			activity.finishWaitDialog();
		} else {

			QryChnMerListByRecVO chnMerVo = (QryChnMerListByRecVO) vo;
			// totalPage at -1 marks the first reply; only then is the Favour header read.
			if (totalPage == -1) {
				totalRecords = 0;
				Favour favour = chnMerVo.getFavour();
				// Any restext aborts the reply with a toast, whatever the result ID; a result ID
				// of "1" without text aborts silently.
				if (favour != null && favour.getRestext() != null) {
					Toast.makeText(activity, favour.getRestext(),Toast.LENGTH_LONG).show();
					activity.finishWaitDialog();
					return;
				} else if (favour != null && favour.getResId() != null
						&& favour.getResId().equals("1")) {
					activity.finishWaitDialog();
					return;
				}

				if (favour != null) {
					String strRecord = favour.getRecordCount();
					if (strRecord != null)
						totalRecords = Integer.parseInt(strRecord);
				}

				currentPage = 1;

				// Ceiling division: 25 records with pageNo 10 gives 3 pages; no count gives 1.
				if (totalRecords > 0) {
					totalPage = totalRecords / pageNo;
					if ((totalRecords % pageNo) != 0)

						++totalPage;
				} else {
					totalPage = 1;
				}

			}

			List<ChainMerchant> merchantArray = chnMerVo.getChainMerchants();
			if (merchantArray != null) {
				CouponsUtil.addShouyeRecmndMerUnit(activity, merchantArray, list);
			}
			// The progress unit is put back while pages remain, even if this reply had no
			// merchants.
			if(currentPage<totalPage)
				list.add(new SearchProgressUnit(activity));
			downloadFlags = 1;
		}
	}

	@Override
	public void onScrll() {
		if (currentPage < totalPage && downloadFlags == 1) {
			downloadFlags = 0;

			currentPage++;

			// 1-based inclusive range: page 2 with pageNo 10 requests records 11 to 20.
			int sNo = (currentPage - 1) * pageNo + 1;
			int eNo = pageNo + sNo - 1;

			request(sNo, eNo);
		}
	}	
}
