/*
 * Runs network tasks chosen by a numeric task ID. requestObject hands off to downloadResponse,
 * whose switch picks a handler for each TaskConstants ID, and several IDs share one handler. Most
 * handlers post the request string to one fixed endpoint through getResponse and parse the
 * returned stream into a value object with XML2Bean, giving null when no stream came back. The
 * remaining paths fetch raw bytes: getNetworkBytes downloads in 2048-byte ranges, getDetailImage
 * uses one plain GET, and the image helpers decode those bytes into a Bitmap placed in their
 * argument array. Callers receive Object and must cast it per task. Every method is static and
 * nothing is kept between calls.
 */
package com.pelmetro.global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.utils.HttpCaller;
import com.mp.utils.LjwLog;
import com.mp.utils.XML2Bean;
import com.mp.vo.GetMerchDetailVO;
import com.mp.vo.LotteryInfo;
import com.mp.vo.LotteryRecoudVO;
import com.mp.vo.LotteryResult;
import com.mp.vo.MapRequest;
import com.mp.vo.MerCoupListVO;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.apache.http.util.ByteArrayBuffer;

public class DownUtil implements TaskConstants {

	/**
	 * Each task reads at least params[0], so a call with no params throws for every ID except
	 * unknown ones. Most tasks use params[0].toString() as the request. UpdateApp expects a
	 * Context followed by a second value, and GetHealthInfoImg receives the whole array.
	 */
	public static Object requestObject(int taskId, Object... params) {
		return downloadResponse(taskId, params);
	}

	private static Object downloadResponse(int taskId, Object... params) {

		Object result = null;
		switch (taskId) {

		case TaskConstants.GetVersion:
			// 版本
			result = getVersionRequest(params[0].toString());
			break;

		case TaskConstants.UpdateApp:

			Context context = (Context) params[0];

			EUtil.downApk(context, params[1].toString());
			// The result for UpdateApp is the Context itself, not anything EUtil.downApk produced.
			result = context;
			break;

		case TaskConstants.RecvSmsFriend:
			// 短信
			result = getSmsRequest(params[0].toString());
			break;

		case TaskConstants.GetFirstPage:
			// 首页
			result = getFirstPageRequest(params[0].toString());
			break;
		case TaskConstants.GetMap:
			// 商圈地图分布
			result = getMapRequest(params[0].toString());
			break;
		case TaskConstants.GetLottery:
			// 摇一摇中奖
			result = getLotteryRequest(params[0].toString());
			break;
		case TaskConstants.SentLottery:
			// 摇一摇中奖
			result = getSendLotteryRequest(params[0].toString());
			break;
		case TaskConstants.SendUserAction:
			// 用户行为
			sendUserAction(params[0].toString());
			break;

		case TaskConstants.SendFeedBack:
			// 反馈
			result = getFeedBackRequest(params[0].toString());

			break;
		// Three detail IDs share the merchant-detail parser; only the request string tells them
		// apart.
		case TaskConstants.GetMerchDetailDialog:
		case TaskConstants.GetMerchDetail:
		case TaskConstants.GetJreDetail:
			result = getMerchantDetail(params[0].toString());
			break;

		case TaskConstants.DownoadCoupon:
			result = getDownCouponRequest(params[0].toString());
			break;

		case TaskConstants.QryMerByXY:
			// 附近列表
			result = getQryMerByXy(params[0].toString());
			break;
		case TaskConstants.QryMerByArea:
			// 按区域查询
			result = getQryMerByArea(params[0].toString());
			break;
		case TaskConstants.GetLocation:
			// 地图定位
			try {
				result = EUtil.downCell(params[0].toString());
			} catch (Exception e) {
				EUtil.Log("location failed!!:" + e.toString());
				Log.v("http", e.toString());
				return null;
			}
			break;
		case TaskConstants.GetHealthInfo:
			// 健康宝典列表
			result = GetHealthInfo(params[0].toString());
			break;
		case TaskConstants.GetHealthInfoImg:
			// 健康宝典图片
			result = getHealthImg(params);
			break;
		case TaskConstants.GetHasMore:
			// 获取是否有更多商圈
			result = getHasMore(params[0].toString());
			break;
		case TaskConstants.Uninstall:
			// 卸载
			Uninstall(params[0].toString());

			break;
		case TaskConstants.GETCHAINMERCHANTLIST:
			try
			{
				result = getChainMerchantList(params[0].toString());
			}
			catch (Exception e)
			{
				EUtil.Log("location failed!!:" + e.toString());
				Log.v("http", e.toString());
				return null;
			}
			break;
		case TaskConstants.GETCHAINMERCHANTLOGOIMG:
			try
			{
				result =  getChnMerLogoImg(params[0].toString());
			}
			catch (Exception e)
			{
				EUtil.Log("location failed!!:" + e.toString());
				Log.v("http", e.toString());
				return null;
			}
			break;
		case TaskConstants.GETCHNMERNONNORMALCOUPLIST:
			try
			{
				result = getChnMerNonNormalCouList(params[0].toString());
			}
			catch (Exception e)
			{
				EUtil.Log("location failed!!:" + e.toString());
				LjwLog.logI("http", e.toString());
				return null;
			}
			break;
		case TaskConstants.GETCHNMERNORMALCOUPLIST:
			try
			{
				result = getChnMerNormalCouList(params[0].toString());
			}
			catch (Exception e)
			{
				EUtil.Log("location failed!!:" + e.toString());
				Log.v("http", e.toString());
				return null;
			}
			break;
		case TaskConstants.DOWNCOUPONS:
			result = downDoupons(params[0].toString());
			break;
		case TaskConstants.GetNewCoupList:
			// 优惠卷列表
			result = getCouponListRequest(params[0].toString());
			break;
		case TaskConstants.GetHotCoupList:
			// 优惠卷列表
			result = getCouponListRequest(params[0].toString());
			break;
		case TaskConstants.SHANGQUAN_LIST:
			// The area list reuses the area query handler, and its result is logged.
			result = getQryMerByArea(params[0].toString());
			LjwLog.logI("coupapp", "SHANGQUAN_LIST" + result);
			break;
		case TaskConstants.SHANGQUAN_HASMORE_DETAIL:
		case TaskConstants.SHANGQUAN_DETAIL:
		case TaskConstants.MAPLIST_DETAIL:
		case TaskConstants.MERCHANTMAP_DETAIL:
		case TaskConstants.SEARCHMORE_DETAIL:
			// Five detail IDs share one handler that parses a merchant-detail object.
			result = getMetantListVo(params[0].toString());
			break;
		case TaskConstants.COUP_DETAIL_MAP:
		case TaskConstants.CHAIN_MERCHANT_MAP:
			result=qryCoupDetailMap(params[0].toString());
			break;
			//打开摇奖页面获取界面配置信息
		case TaskConstants.GET_LOTTERY_INFO:
          result=getLotteryInfo(params[0].toString());
			break;
			//摇一摇抽奖
	    case TaskConstants.GET_LOTTERY_RESULT:
	     result=getLotteryResult(params[0].toString());	
	       break;
	    case TaskConstants.GET_DETAIL_PAGE:
	    case TaskConstants.GET_DETAIL_PAGE_HISTROY:
	    case TaskConstants.COUPON_DETAIL_PAGE_SEARCHRESULT:
	    	result=getMerchDetailVo(params[0].toString());
	    	break;
	       //获取中奖记录
	    case TaskConstants.GET_RECOUD: 
	    	result=getLotteryRecoud(params[0].toString());
	    	break;
	    case TaskConstants.GETMERCHANTLIST_PAGE_SEARCHRESULT:
	    	result = getMerchantListVo(params[0].toString());
	    	break;
		case TaskConstants.getVersion2:
			// 版本
			result = getVersionRequest2(params[0].toString());
			break;
			//连锁商户
		case TaskConstants.GetChainMerchant:
			result=GetChainMerchant(params[0].toString());
			break;
			//商圈切换
		case TaskConstants.GetXYSPASInfo:
			result=GetXYSPASInfo(params[0].toString());
			break;
		// An unknown ID leaves result null.
		default:
			break;

		}

		EUtil.Log("return obj;");

		return result;
	}
	
	/**
	 * 获取商圈切换信来
	 * @param requestStr
	 * @return
	 */
    private static Object GetXYSPASInfo(String requestStr) {
    	
		Log.i("coupapp","getXYSPASInfo");
		// The reply to the area-switch request is parsed by XML2Bean.GetXYSPASInfo, or null is
		// returned if no stream came back.
		InputStream response = getResponse(requestStr);
		return response == null ? null : XML2Bean.GetXYSPASInfo(response);
		
	}
    /**
     * 获取分公司列表
     * @param requestStr
     * @return
     */
	private static Object GetChainMerchant(String requestStr) {
	
		
		InputStream response = getResponse(requestStr);
		
		return response == null ? null : XML2Bean.GetChainMerchant(response);
		
	}
    /**
     * 版本信息
     * @param requestStr
     * @return
     */
	private static Object getVersionRequest2(String requestStr) {
		InputStream response = getResponse(requestStr);
		return response == null ? null : XML2Bean.XML2VersionRequest2(response);
		
	}

	//卸载
	private static void Uninstall(String requestStr) {
		// The request is sent and the returned stream is ignored.
		getResponse(requestStr);
	}

	/**
	 * 按 2048 字节的分段 (RANGE) 下载，连续失败超过 15 次返回 null
	 * 
	 * @param fileUrl
	 * @throws java.lang.Exception
	 */

	public static byte[] getNetworkBytes(String fileUrl) throws Exception {

		// An inclusive byte range of 2048 bytes: first 0-2047, then 2048-4095 after a full chunk.
		int startPos = 0;
		int endPos = startPos + 2047;
		// Counts consecutive error replies and is reset to zero by every good one.
		int failures = 0;
		// Holds the byte count of the last chunk, or -1 after a failed attempt. A 416 reply that
		// follows a failure therefore returns null instead of the bytes gathered so far.
		int filesize = 0;

		byte buffer[] = null;
		ByteArrayBuffer baf = new ByteArrayBuffer(2048);

		URL url1 = new URL(fileUrl);
		while (true) {
			HttpURLConnection conn = EUtil.getURLConnection(url1);

			// HTTP header names are case-insensitive, so "RANGE" works the same as Range.
			conn.setRequestProperty("RANGE", "bytes=" + startPos + "-"
					+ endPos);
			conn.setRequestProperty("Accept", "application/octet-stream");
			conn.setRequestMethod("GET");
			int responeCode = conn.getResponseCode();
			EUtil.Log("code" + responeCode);
			// 416 means the start lies past the end of the file, so every byte has been received.
			// For a 5000-byte file the chunks are 2048, 2048 and 904 bytes, then the request for
			// 5000-7047 gets 416 and the 5000 bytes are returned.
			if (responeCode == 416) {
				if (filesize == -1) {
					EUtil.Log("realFileSize == -1");
					buffer = null;

				} else {
					EUtil.Log("download finish , filesize=" + baf.length());
					buffer = baf.toByteArray();

				}
				return buffer;
			}

			// An error reply does not move startPos, so the same range is asked for again. The
			// sixteenth error in a row returns null.
			if (responeCode >= 400 || responeCode == -1) {
				conn.disconnect();

				failures++;

				filesize = -1;

				if (failures > 15) {
					EUtil.Log("failed > 15");
					buffer = null;
					return buffer;

				}
				continue;

			} else {
				failures = 0;
				InputStream is = conn.getInputStream();
				// The range's bytes as they arrive, to the end of the reply
				byte[] buffer1 = new byte[2048];
				// startPos advances by the bytes actually read, so a short reply resumes exactly
				// where it stopped.
				filesize = 0;
				for (int n; (n = is.read(buffer1)) != -1; filesize += n) {
					baf.append(buffer1, 0, n);
				}

				EUtil.Log("filesize = " + filesize + ",start = " + startPos
						+ ",end = " + endPos);
				startPos = startPos + filesize;
				endPos = startPos + 2047;

				conn.disconnect();
				// 200 rather than 206: the server sent the whole file, not the range
				if (responeCode == 200) {
					return baf.toByteArray();
				}

			}

		}
	}

	/**
	 * Fetches a whole resource with one GET and no Range header. A 200 reply gives its body, any
	 * other code except 416 gives an empty array, and a 416 reply or an exception gives null. The
	 * connection is always closed in finally.
	 */
	public static byte[] getDetailImage(String imgpath) {
		HttpURLConnection conn = null;// 根据url建立连接
		byte[] imageData = null;// 封装下载的数据
		int filesize = 0;
		try {
			ByteArrayBuffer bob = new ByteArrayBuffer(1024 * 10);
			URL url1 = new URL(imgpath);
			conn = EUtil.getURLConnection(url1);
			conn.setRequestMethod("GET");// 请求方式-设置此 HTTP 连接的请求方法
			int respondcode = conn.getResponseCode();
			EUtil.Log("code" + respondcode);
			if (respondcode != 416) {
				if (respondcode == 200) {
					InputStream is = conn.getInputStream();
					// Only an estimate of what can be read now; the loop below reads the stream to
					// its end regardless.
					filesize = is.available();
					byte[] buffer = new byte[1024 * 10];
					int count = -1;
					while ((count = is.read(buffer)) != -1) {
						bob.append(buffer, 0, count);
					}
					if (is != null) {
						is.close();
					}
				}
				if (filesize == -1) {
					EUtil.Log("realFileSize == -1");
				} else {
					EUtil.Log("download finish , filesize=" + bob.length());
					imageData = bob.toByteArray();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return imageData;
	}

	/**
	 * Every request string goes to the same fixed endpoint. The endpoint, the key "client" and the
	 * request are handed to HttpCaller.getUrlResponseWithGZip, and callers treat a null stream as
	 * a failed request.
	 */
	private static InputStream getResponse(String request) {

		LjwLog.logI("net", "請求数据" + request);

		String url = "http://api.example:8080/phoneApp/BasicMessage";
		LjwLog.logI("net", "请求地址是" + url);
		return HttpCaller.getUrlResponseWithGZip(url, "client", request);

	}

	/**
	 * 取系统服务端版本
	 * 
	 * @param request
	 * @return
	 */
	private static Object getVersionRequest(String request) {

		InputStream response = getResponse(request);

		return response == null ? null : XML2Bean.XML2VersionRequest(response);
	}

	/**
	 * 取图片验证短信的结果
	 * 
	 * @param request
	 * @return
	 */

	public static Object getSmsRequest(String request) {
		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2SmsRequest(response);
	}

	/**
	 * 获取首页数据
	 * 
	 * @param request
	 * @return
	 */
	public static Object getFirstPageRequest(String request) {
		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2FirstPageForRece(response);
	}

	/**
	 * 获取商圈列表
	 * 
	 * @param request
	 * @return
	 */
	public static MerCoupListVO getMerchantListVo(String request) {
		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2MerchantListVO(response);
	}

	/**
	 * 获取健康宝典数据
	 * 
	 * @param request
	 * @return
	 */
	public static Object GetHealthInfo(String request) {
		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2HeanlthListVo(response);
	}

	public static Object getHasMore(String request) {
		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2HasMoreListVO(response);
	}

	public static Object getCouponListRequest(String request) {

		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2ZheCouponListVo(response);
	}

	/**
	 * 获取健康宝典图片
	 * 
	 * @param objects
	 * @return
	 */

	public static Object[] getHealthImg(Object... objects) {
		byte[] imgByte;
		try {
			// The path is appended to Constants.picServer. If the download gives null, the length
			// read throws, the exception is caught, and the array comes back unchanged with the
			// path still in slot 0, so callers must check the element's type.
			imgByte = getDetailImage(Constants.picServer
					+ objects[0].toString());
			Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0,
					imgByte.length);
			objects[0] = bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objects;
	}

	/**
	 * 获取商圈详情
	 * 
	 * @param request
	 * @return
	 */
	public static Object getMerchantDetail(String request) {
		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2MerchDetailVO(response);
	}

	/**
	 * 下载优惠,
	 * 
	 * @param request
	 * @return
	 */

	public static Object downDoupons(String request) {
		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2DownloadCouponVO(response);
	}

	/**
	 * 获取地图
	 */

	public static Object getMapRequest(String restr) {
		InputStream response = getResponse(restr);
		// The stream is passed to XML2Bean without a null check, so a null stream reaches the
		// parser.
		return XML2Bean.XML2MapRequest(response);
	}

	// 中奖方法
	public static Object getLotteryRequest(String request) {

		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2LotteryInfo(response);
	}

	public static Object getSendLotteryRequest(String request) {

		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2LotteryResult(response);
	}

	// 用户行为
	public static Object sendUserAction(String request) {
		// Fire and forget: the reply is not read, and the method always returns null.
		getResponse(request);

		return null;
	}

	// 客户反馈
	public static Object getFeedBackRequest(String request) {
		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2FeedBack(response);

	}

	public static Object getDownCouponRequest(String request) {

		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2DownResult(response);
	}

	public static Object getQryMerByXy(String request) {
		// Writes a request start time, and an end time only when a stream came back, both
		// formatted by time.
		EUtil.writeReqeustTime("附近列表请求时间："
				+ time(System.currentTimeMillis()));
		InputStream response = getResponse(request);

		MerCoupListVO merCoupListVO;
		if (response == null) {
			merCoupListVO = null;
		} else {
			EUtil.writeReqeustTime("附近列表请求结束时间"
					+ time(System.currentTimeMillis()));
			merCoupListVO = XML2Bean.XML2QryMerCoup(response);
		}
		return merCoupListVO;

	}

	/**
	 * Keeps only the minute and the second, with no zero padding. At 10:07:05 the result is
	 * "7分钟/5秒" followed by a newline.
	 */
	public static String time(long systemTime) {

		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(systemTime);

		StringBuffer sb = new StringBuffer();

		// 分
		sb.append(calendar.get(Calendar.MINUTE)).append("分钟").append("/");
		// 秒
		sb.append(calendar.get(Calendar.SECOND)).append("秒").append("\n");

		return sb.toString();

	}

	/**
	 * 根据当前区域查周边商圈
	 * 
	 * @param request
	 * @return
	 */
	public static Object getQryMerByArea(String request) {

		InputStream response = getResponse(request);
		
		// Logs the stream object itself, which is null when the request failed.
		LjwLog.logI("coupapp", "getQryMerByArea" + response);
		
		return response == null ? null : XML2Bean.XML2QryMerCoup(response);
	}

	/**
	 * 获取金券卡连锁商户列表
	 * 
	 * @param request
	 * @return
	 */

	public static Object getChainMerchantList(String request) {

		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2QryChnMerListVO(response);
	}

	/**
	 * Works like getHealthImg but with its own fixed base path. downloadResponse passes one
	 * String, so the varargs call builds a new one-element array, and that array is returned with
	 * a Bitmap or the original path in slot 0.
	 */
	public static Object[] getChnMerLogoImg(Object... objects) {
		byte[] imgByte;
		try {
			imgByte = getDetailImage("http://api.example:8080/phoneApp/"
					+ objects[0].toString());
			Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0,
					imgByte.length);
			objects[0] = bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return objects;
	}

	public static Object getChnMerNonNormalCouList(String request) {
		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2QryNonNormalCoupListVO(response);
	}

	public static Object getChnMerNormalCouList(String request) {
		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2QryNormalCoupListVO(response);
	}

	/**
	 * 优惠卷商圈地址
	 * 
	 * @param request
	 * @return
	 */
	public static MapRequest qryCoupDetailMap(String request) {

		InputStream response = getResponse(request);
		// Like getMapRequest, this hands the stream to the map parser even when it is null.
		return XML2Bean.XML2MapRequest(response);
	}

	/**
	 * Despite its name, this parses a merchant-detail object, exactly as getMerchantDetail and
	 * getMerchDetailVo do.
	 */
	public static GetMerchDetailVO getMetantListVo(String request) {

		InputStream response = getResponse(request);

		return response == null ? null : XML2Bean.XML2MerchDetailVO(response);
	}

	public static LotteryInfo getLotteryInfo(String request){
		
		InputStream response = getResponse(request);
		// Uses the same parser as getLotteryRequest; only the declared return type differs.
		return response == null ? null : XML2Bean.XML2LotteryInfo(response);
		
	}



  

	public static LotteryResult getLotteryResult(String request) {
		// Uses the same parser as getSendLotteryRequest, declared as LotteryResult.
		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2LotteryResult(response);

	}

	 public static GetMerchDetailVO getMerchDetailVo(String request) {
		InputStream response = getResponse(request);
		return response == null ? null : XML2Bean.XML2MerchDetailVO(response);
	}
	 
	 /**
	  * 获取中奖记录
	  * @param request
	  * @return
	  */
	 public static LotteryRecoudVO getLotteryRecoud(String request) {
		 InputStream response = getResponse(request);
		 // Parses the lottery record reply, or returns null when no stream came back.
		 return response == null ? null : XML2Bean.XML2LotteryRecoud(response);
	}
}
