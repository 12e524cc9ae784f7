/*
 * Requests one merchant's coupon list (BundleFlags.GetMerCoupon) and loads the parsed
 * GetHasMoreListVO into the inherited list, then tells the host screen to refresh. The host type
 * is tested at runtime: shangquan, fujin and serchMoreActivity each get their own callback, and
 * any other Activity only gets the list update. loadToList works out the page count from the first
 * reply and re-arms downloadFlags after each load.
 */
package com.pelmetro.temp;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.pelmetro.Coupons.chainmerchant.CoupSearchImpl;
import com.pelmetro.Coupons.fujin;
import com.pelmetro.Coupons.serchMoreActivity;
import com.pelmetro.Coupons.shangquan;
import com.pelmetro.framework.unit.SearchProgressUnit;
import com.mp.bean.Favour;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.utils.CouponsUtil;
import com.mp.utils.EUtil;
import com.mp.vo.GetHasMoreListVO;

public class MerchantHasMoreSearch extends CoupSearchImpl {
		public String merchantID;

		Activity activity;

		public MerchantHasMoreSearch(Activity activity) {
			this.activity = activity;
		}

		/**
		 * merchantId is sent as the merchantID unescaped. It is sent only when the host is a
		 * serchMoreActivity.
		 */
		public void request(String merchantId) {
			String cmd = BundleFlags.GetMerCoupon;
			String requestMore = "<favour cmd=\""
					+ cmd
					+ "\" version=\""
					+ Constants.ljw_appversion
					+ "\" >"
					+ "<user PhoneNo=\""
					+ Constants.myPhoneNumber
					+ "\" IMEI=\""
					+ Constants.phoneImei
					+ "\"/>"
					+ "<merchant merchantID  =\""
					+ merchantId
					+ "\" /></favour>";
			if (activity instanceof serchMoreActivity) {
				((serchMoreActivity) activity).startCoupTask(requestMore);
			}
		}

		@Override
		public void onScrll() {
			// Runs only when more pages remain and no load is outstanding; the flag stays cleared
			// until loadToList re-arms it.
			if (currentPage < totalPage && downloadFlags == 1) {
				downloadFlags = 0;
				currentPage++;
				int startNo = (currentPage - 1) * pageNo + 1;
				int endNo = startNo + pageNo - 1;
				EUtil.Log("currentPage:" + currentPage + ",totalPage:" + totalPage);
			}

		}

		private void finishDlg() {
			// Only shangquan and fujin hosts have a wait dialog closed here.
			if (activity instanceof shangquan) {
				((shangquan) activity).finishWaitDialog();
			} else if (activity instanceof fujin) {
				((fujin) activity).finishWaitDialog();
			}
		}

		@Override
		public void loadToList(Object obj) {
			// A null reply closes the dialog and re-arms paging, leaving the list as it is.
			if (obj == null) {
				finishDlg();
				downloadFlags = 1;
			} else {

				GetHasMoreListVO hasmoreListVO = (GetHasMoreListVO) obj;
				// totalRecords of -1 means paging is not set yet, so only the first reply reads
				// the header.
				if (totalRecords == -1) {
					Favour favour = hasmoreListVO.getFavour();
					// No header: drop the progress unit and stop without loading rows.
					if (favour == null) {
						list.removeLast();
						finishDlg();
						return;
					}
					String res = favour.getResponse();
					if (res != null) {
						// A response of "1" is a failure: show the server text or a fallback and
						// re-arm paging.
						if (res.equals("1")) {
							String restext = favour.getRestext();
							if (restext != null) {
								Toast.makeText(activity, restext,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, "服务器错误,请重试",
										Toast.LENGTH_SHORT).show();
							}
							finishDlg();
							list.removeLast();
							downloadFlags = 1;
							return;
						} else {
							String records = favour.getRecordCount();
							if (records != null) {
								totalRecords = Integer.parseInt(records);
							}
						}
					}
					// If the response was null, totalRecords stays -1 and totalPage becomes 1.
					currentPage = 1;
					if (totalRecords > 0) {
						// Ceiling division: 45 records with pageNo 20 gives 2, plus 1, so 3 pages.
						totalPage = totalRecords / pageNo;
						if (totalRecords % pageNo != 0) {
							totalPage += 1;
						}
					} else {
						totalPage = 1;
					}
				}
				Log.i("log", this.toString() + "   " + list);
				// Swaps the progress unit for the new rows, adding it back only when more pages
				// remain.
				list.removeLast();
				CouponsUtil.addHaveMoreUnit(activity, hasmoreListVO, list);
				if (currentPage < totalPage)
					list.add(new SearchProgressUnit(activity));
				downloadFlags = 1;
				if (activity instanceof shangquan) {
					((shangquan) activity).showHasmoreGoneView();
				} else if (activity instanceof fujin) {
					((fujin) activity).hasMoreView();
				} else if (activity instanceof serchMoreActivity) {
					((serchMoreActivity) activity).initView();
				}
			}
		}
	}
