/*
 * Builds XML request strings for a coupon's detail and for pages of a chain merchant's coupon
 * lists, and sends each through a WebTask whose listener hands the parsed result to a
 * CoupDetailListener. Each request embeds the app version, phone number and IMEI held in
 * Constants. A listener acts only when the finished task id is the one it was created with and the
 * result has the expected value-object type; otherwise the result is dropped. The ForDown methods
 * use the GetChainCouponList command with the non-normal list object, and the ForShow methods use
 * GetChainCoupon with the normal one.
 */
package com.pelmetro.temp;

import android.widget.Toast;

import com.pelmetro.Coupons.chainmerchant.CoupDetailListener;
import com.pelmetro.Coupons.fujin;
import com.pelmetro.Coupons.shangquan;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.vo.GetMerchDetailVO;
import com.mp.vo.QryChnMerNonNormalCouListVO;
import com.mp.vo.QryChnMerNormalCouListVO;

public class CoupDetailUtil {
	/**
	 * Asks for one coupon's detail by couponID; on success the listener gets the detail object
	 * together with the same couponID it asked for.
	 */
	public static void requestCoupDetail(final String couponID,
			final CoupDetailListener coupDtLn) {
		// The request is one favour element: a user child carries the caller's identity, and a
		// coupon child names couponID, with the command taken from BundleFlags.
		String request = "<favour cmd=\"" + BundleFlags.GetCouponDetail
				+ "\" version=\"" + Constants.ljw_appversion
				+ "\" ><user PhoneNo=\"" + Constants.myPhoneNumber
				+ "\" IMEI=\"" + Constants.phoneImei + "\"/><coupon couponID =\""
				+ couponID + "\" /></favour>";
		// GetJreDetail is both the id given to newTask and the case the listener switches on;
		// changing one without the other would make onTaskComplete ignore every result.
		WebTask task = WebTask.newTask(TaskConstants.GetJreDetail,
				new WebTaskListener() {

					@Override
					public void onTaskTimeUp(int task) {

					}

					@Override
					public void onTaskError(int task) {

					}

					@Override
					public void onTaskComplete(int task, Object obj) {
						switch (task) {
						case TaskConstants.GetJreDetail:
							if (obj instanceof GetMerchDetailVO) {
								// Delivers the detail before the wait dialog is finished;
								// finishWaitDialog is called only for fujin and shangquan, and
								// other listener types get no dialog call.
								coupDtLn.doCoupDetailAction(
										(GetMerchDetailVO) obj, couponID);
								if (coupDtLn instanceof fujin) {
									((fujin) coupDtLn).finishWaitDialog();
								} else if (coupDtLn instanceof shangquan) {
									((shangquan) coupDtLn).finishWaitDialog();
								}
							}

							break;

						}

					}

					@Override
					public void onTaskCanceled(int task) {

					}
				});
		task.execute(request);
	}
	
	/**
	 * Requests coupons numbered start to end, both included, for merchantId; CoupForDownSearch
	 * computes them per page, so with pageNo 10, page 2 asks for 11 to 20. The reply goes to
	 * doChainCoupListForDown with no list object.
	 */
	public static void requestChainCouponForDown(final String merchantId,final int start,final int end,final CoupDetailListener coupDtLn){
		String request = "<favour cmd=\""
				+ "GetChainCouponList" + "\" version=\""
				+ Constants.ljw_appversion + "\" ><user PhoneNo=\""
				+ Constants.myPhoneNumber + "\" IMEI=\"" + Constants.phoneImei
				+ "\" merchantID=\"" + merchantId + "\"/><req StartNo=\""+start+"\" EndNo=\""+end+"\" /></favour>";
		WebTask currentTask = WebTask.newTask(
				TaskConstants.GETCHNMERNONNORMALCOUPLIST, new WebTaskListener() {

					@Override
					public void onTaskTimeUp(int task) {
						// Toast needs a Context, so the listener is cast to its activity type.
						// Other listener types show nothing.
						if (coupDtLn != null) {
							if (coupDtLn instanceof shangquan) {
								Toast.makeText((shangquan) coupDtLn,
										"载入数据超时", Toast.LENGTH_LONG).show();
							}else if(coupDtLn instanceof fujin){
								Toast.makeText((fujin) coupDtLn, "载入数据超时",
										Toast.LENGTH_LONG).show();
							}

						}

					}

					// Same shape as the timeout handler, showing the loading-error message
					// instead.
					@Override
					public void onTaskError(int task) {
						if (coupDtLn != null) {
							if (coupDtLn instanceof shangquan) {
								Toast.makeText((shangquan) coupDtLn,
										"载入数据发生错误", Toast.LENGTH_LONG).show();
							}else if(coupDtLn instanceof fujin){
								Toast.makeText((fujin) coupDtLn, "载入数据发生错误",
										Toast.LENGTH_LONG).show();
							}

						}

					}

					@Override
					public void onTaskComplete(int task, Object info) {
						switch (task) {
						case TaskConstants.GETCHNMERNONNORMALCOUPLIST:
							if (info instanceof QryChnMerNonNormalCouListVO) {
								// Passes null where the overload below passes its
								// ChainCouponListForDown.
								coupDtLn.doChainCoupListForDown(null,
										(QryChnMerNonNormalCouListVO) info,
										merchantId);
							}
							break;
						}

					}

					@Override
					public void onTaskCanceled(int task) {

					}
				});
		currentTask.execute(request);
	}
	
	/**
	 * Same request as the overload above, but detForShangquan is handed to the listener so it can
	 * fill that list, and is told of a timeout or error so it asks for the page again.
	 */
	public static void requestChainCouponForDown(final ChainCouponListForDown detForShangquan,final String merchantId,final int start,final int end,final CoupDetailListener coupDtLn){
		String request = "<favour cmd=\""
				+ "GetChainCouponList" + "\" version=\""
				+ Constants.ljw_appversion + "\" ><user PhoneNo=\""
				+ Constants.myPhoneNumber + "\" IMEI=\"" + Constants.phoneImei
				+ "\" merchantID=\"" + merchantId + "\"/><req StartNo=\""+start+"\" EndNo=\""+end+"\" /></favour>";
		WebTask currentTask = WebTask.newTask(
				TaskConstants.GETCHNMERNONNORMALCOUPLIST, new WebTaskListener() {

					@Override
					public void onTaskTimeUp(int task) {
						// detForShangquan is dereferenced with no null check, so callers of this
						// overload must pass a non-null list object; a timeout reaches it through
						// the same onTaskError as a real error.
						detForShangquan.onTaskError(task);
						if (coupDtLn != null) {
							if (coupDtLn instanceof shangquan) {
								Toast.makeText((shangquan) coupDtLn,
										"载入数据超时", Toast.LENGTH_LONG).show();
							}else if(coupDtLn instanceof fujin){
								Toast.makeText((fujin) coupDtLn, "载入数据超时",
										Toast.LENGTH_LONG).show();
							}

						}

					}

					@Override
					public void onTaskError(int task) {
						detForShangquan.onTaskError(task);
						if (coupDtLn != null) {
							if (coupDtLn instanceof shangquan) {
								Toast.makeText((shangquan) coupDtLn,
										"载入数据发生错误", Toast.LENGTH_LONG).show();
							}else if(coupDtLn instanceof fujin){
								Toast.makeText((fujin) coupDtLn, "载入数据发生错误",
										Toast.LENGTH_LONG).show();
							}

						}

					}

					@Override
					public void onTaskComplete(int task, Object info) {
						switch (task) {
						case TaskConstants.GETCHNMERNONNORMALCOUPLIST:
							if (info instanceof QryChnMerNonNormalCouListVO) {
								// The list object given to the request goes back with the page, so
								// the page and the list it was asked for arrive together.
								coupDtLn.doChainCoupListForDown(detForShangquan,
										(QryChnMerNonNormalCouListVO) info,
										merchantId);
							}
							break;
						
						}

					}

					@Override
					public void onTaskCanceled(int task) {

					}
				});
		currentTask.execute(request);
	}
	
	/**
	 * Requests a range of the merchant's normal coupons with the GetChainCoupon command; the reply
	 * goes to doChainCoupListForShow with no list object.
	 */
	public static void requestChainCouponForShow(final String merchantId,final int start,final int end,final CoupDetailListener coupDtLn){
		String request = "<favour cmd=\""
				+ "GetChainCoupon" + "\" version=\""
				+ Constants.ljw_appversion + "\" ><user PhoneNo=\""
				+ Constants.myPhoneNumber + "\" IMEI=\"" + Constants.phoneImei
				+ "\" merchantID=\"" + merchantId + "\"/><req StartNo=\""+start+"\" EndNo=\""+end+"\" /></favour>";
		// GETCHNMERNORMALCOUPLIST must match the case checked in onTaskComplete below.
		WebTask currentTask = WebTask.newTask(
				TaskConstants.GETCHNMERNORMALCOUPLIST, new WebTaskListener() {

					@Override
					public void onTaskTimeUp(int task) {
						if (coupDtLn != null) {
							if (coupDtLn instanceof fujin) {
								Toast.makeText((fujin) coupDtLn,
										"载入数据超时", Toast.LENGTH_LONG).show();
							}else if(coupDtLn instanceof shangquan){
								Toast.makeText((shangquan) coupDtLn, "载入数据超时",
										Toast.LENGTH_LONG).show();
							}

						}

					}

					@Override
					public void onTaskError(int task) {
						if (coupDtLn != null) {
							if (coupDtLn instanceof fujin) {
								Toast.makeText((fujin) coupDtLn,
										"载入数据时发生错误", Toast.LENGTH_LONG).show();
							}else if(coupDtLn instanceof shangquan){
								Toast.makeText((shangquan) coupDtLn, "载入数据时发生错误",
										Toast.LENGTH_LONG).show();
							}

						}

					}

					@Override
					public void onTaskComplete(int task, Object info) {
						switch (task) {
						case TaskConstants.GETCHNMERNORMALCOUPLIST:
							// A result of any other type, null included, fails instanceof and is
							// ignored, so doChainCoupListForShow is only called with a parsed
							// list.
							if (info instanceof QryChnMerNormalCouListVO) {
								coupDtLn.doChainCoupListForShow(null,
										(QryChnMerNormalCouListVO) info,
										merchantId);
							}
							break;
						}

					}

					@Override
					public void onTaskCanceled(int task) {

					}
				});
		currentTask.execute(request);
		
	}
	
	/**
	 * Same as the overload above, but detForShangquan is passed through to doChainCoupListForShow,
	 * and is told of a timeout or error so it asks for the page again.
	 */
	public static void requestChainCouponForShow(final ChainCouponListForShow detForShangquan,final String merchantId,final int start,final int end,final CoupDetailListener coupDtLn){
		String request = "<favour cmd=\""
				+ "GetChainCoupon" + "\" version=\""
				+ Constants.ljw_appversion + "\" ><user PhoneNo=\""
				+ Constants.myPhoneNumber + "\" IMEI=\"" + Constants.phoneImei
				+ "\" merchantID=\"" + merchantId + "\"/><req StartNo=\""+start+"\" EndNo=\""+end+"\" /></favour>";
		WebTask currentTask = WebTask.newTask(
				TaskConstants.GETCHNMERNORMALCOUPLIST, new WebTaskListener() {

					@Override
					public void onTaskTimeUp(int task) {
						// As in the ForDown overload, timeout and error both go to
						// detForShangquan.onTaskError, so it must not be null.
						detForShangquan.onTaskError(task);
						if (coupDtLn != null) {
							if (coupDtLn instanceof fujin) {
								Toast.makeText((fujin) coupDtLn,
										"载入数据超时", Toast.LENGTH_LONG).show();
							}else if(coupDtLn instanceof shangquan){
								Toast.makeText((shangquan) coupDtLn, "载入数据超时",
										Toast.LENGTH_LONG).show();
							}

						}

					}

					@Override
					public void onTaskError(int task) {
						detForShangquan.onTaskError(task);
						if (coupDtLn != null) {
							if (coupDtLn instanceof fujin) {
								Toast.makeText((fujin) coupDtLn,
										"载入数据时发生错误", Toast.LENGTH_LONG).show();
							}else if(coupDtLn instanceof shangquan){
								Toast.makeText((shangquan) coupDtLn, "载入数据时发生错误",
										Toast.LENGTH_LONG).show();
							}

						}

					}

					@Override
					public void onTaskComplete(int task, Object info) {
						switch (task) {
						case TaskConstants.GETCHNMERNORMALCOUPLIST:
							if (info instanceof QryChnMerNormalCouListVO) {
								coupDtLn.doChainCoupListForShow(detForShangquan,
										(QryChnMerNormalCouListVO) info,
										merchantId);
							}
							break;
						}

					}

					@Override
					public void onTaskCanceled(int task) {

					}
				});
		currentTask.execute(request);
		
	}

}
