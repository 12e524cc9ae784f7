/*
 * Click listener for a share panel that sends shareContent by SMS or posts it to QQ, Renren or
 * Sina microblogs, choosing the route from the clicked view's id. When Constants.isUmengSNS is
 * set, the three microblog routes go through the Umeng wrapper, authorizing first if needed.
 * Otherwise a stored token pair is read through AccessInfoHelper, and if none is stored the
 * platform's own authorization flow starts instead of a post. Sina and QQ posts run on a worker
 * thread behind a ProgressDialog and report back through the handle Handler, which dismisses the
 * dialog and toasts the result. Renren posts go through feed2 directly.
 */
package com.pelmetro.weibo.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelmetro.Coupons.R;
import com.pelmetro.weibo.activity.Umeng;
import com.pelmetro.weibo.auth.OAuthConstant;
import com.pelmetro.weibo.auth.QQWeiBoAPI;
import com.pelmetro.weibo.auth.RenRenWeiBoAPI;
import com.pelmetro.weibo.auth.SinaWeiBoAPI;
import com.pelmetro.weibo.bean.AccessInfo;
import com.pelmetro.weibo.db.AccessInfoHelper;
import com.pelmetro.weibo.renren.bean.FeedParam;
import com.pelmetro.weibo.sina.weibo4j.Status;
import com.pelmetro.weibo.sina.weibo4j.Weibo;
import com.mp.utils.Constants;
import com.mp.utils.LjwLog;
import com.umeng.api.sns.UMSnsService;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLaoutCommListenner implements View.OnClickListener {

	private Activity activity;
	private SinaWeiBoAPI sinaWeiboApi;
	private RenRenWeiBoAPI renrenWeiboApi;
	private String shareContent;
	/**
	 * Static, so it is shared by every instance; each microblog click sets it to "qq", "renren" or
	 * "sina" before the stored tokens are looked up.
	 */
	public static String blogType; 
	/**
	 * Copied from the stored AccessInfo just before a post; the share threads read these fields,
	 * so they must be set before the thread starts.
	 */
	private String accessToken;
	private String accessSecret;
	/** 保存AccessToken和SecretToken */
	private AccessInfoHelper dbHelper;
	/**
	 * Stays true for the first constructor; only the second constructor sets it false.
	 */
	private boolean noFromDetailFlg = true;
	
	 
	/**
	 * Every "BR" marker becomes a line break.
	 */
	public WeiboLaoutCommListenner(Activity activity, SinaWeiBoAPI sinaWeiboApi,
			RenRenWeiBoAPI renrenWeiboApi, String share_content) {
		this.activity = activity;
		this.sinaWeiboApi = sinaWeiboApi;
		this.renrenWeiboApi = renrenWeiboApi;
		this.shareContent = share_content == null ? null : share_content.replace("BR","\n");
		
		
	}

	/**
	 * Same setup as the first constructor, with the arguments in another order, which is what
	 * tells the two overloads apart; it also clears noFromDetailFlg.
	 */
	public WeiboLaoutCommListenner(Activity activity, String share_content,
			SinaWeiBoAPI sinaWeiboApi, RenRenWeiBoAPI renrenWeiboApi) {
		this.activity = activity;
		this.shareContent = share_content == null ? null : share_content.replace("BR","\n");
		this.sinaWeiboApi = sinaWeiboApi;
		this.renrenWeiboApi = renrenWeiboApi;
		this.noFromDetailFlg = false;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.duanxin_layout:
			// Null or empty content stops here with a toast before any SMS screen opens.
			if(shareContent==null||"".equals(shareContent)){
				Toast.makeText(activity, "分享内容不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// An smsto: URI with no number opens the SMS composer with no recipient, and sms_body
			// prefills the text; request code 100 is returned to the activity's onActivityResult.
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", shareContent);
			activity.startActivityForResult(it, 100);
			break;
		case R.id.weibo_qq_layout:
			blogType = "qq";
			AccessInfo access_info= getAccessInfoByBlogType(blogType);	
			if(Constants.isUmengSNS){
				if(shareContent==null||"".equals(shareContent)){
					Toast.makeText(activity, "分享内容不能为空", Toast.LENGTH_LONG).show();
				}else{
					// Umeng platform code 2 is the one paired here with UMSnsService.shareToTenc;
					// if already authorized the text is shared at once, otherwise authorization
					// runs first and the share follows in oauthOk.
					boolean isAouth = Umeng.getUmeng(activity).isAouth(2);
					if(isAouth){
						 HashMap<String, String> map = new HashMap<String, String>() ;
						 map.put("zsyh", shareContent) ;
						Umeng.getUmeng(activity).SNSShare(2, activity, map,null);//分享   
					}else{
						Umeng.getUmeng(activity).SNSoauth(2, new Umeng.snsAouth() {
							@Override
							public void oauthOk() {
								HashMap<String, String> map = new HashMap<String, String>();
								 map.put("zsyh", shareContent) ;
								UMSnsService.shareToTenc( activity, map ,null);
							}
							@Override
							public void oauthError() {
								Toast.makeText(activity, activity.getResources().getString(R.string.oath_erro), Toast.LENGTH_LONG).show();
							}
						});
						
					}
					
				}
			
				// Returning here keeps the stored-token path below from also posting the same
				// content.
				return;
			}
			if(access_info!=null){
				this.accessToken = access_info.getAccessToken();
				this.accessSecret = access_info.getAccessSecret();
				if(shareContent==null||"".equals(shareContent)){
					Toast.makeText(activity, "分享内容不能为空", Toast.LENGTH_LONG).show();
				}else{
					this.publicQQWeibo();
				}
			}else{
				// With no stored tokens, QQ authorization is started instead of posting.
				QQWeiBoAPI.requestQQAccessToken(activity, "");
			}
			break;

		case R.id.weibo_renren_layout:
			LjwLog.logI("onhand", "人人");
			blogType = "renren";
			
			if(Constants.isUmengSNS){
				if(shareContent==null||"".equals(shareContent)){
					Toast.makeText(activity, "分享内容不能为空", Toast.LENGTH_LONG).show();
				}else{
					// Code 3 goes with shareToRenr, matching the Renren branch.
					boolean isAouth = Umeng.getUmeng(activity).isAouth(3);
					if(isAouth){
						 HashMap<String, String> map = new HashMap<String, String>() ;
						 map.put("zsyh", shareContent) ;
						Umeng.getUmeng(activity).SNSShare(3, activity, map,null);//分享   
					}else{
						Umeng.getUmeng(activity).SNSoauth(3, new Umeng.snsAouth() {
							@Override
							public void oauthOk() {
								HashMap<String, String> map = new HashMap<String, String>();
								 map.put("zsyh", shareContent) ;
								UMSnsService.shareToRenr( activity, map ,null);
							}
							@Override
							public void oauthError() {
								Toast.makeText(activity, activity.getResources().getString(R.string.oath_erro), Toast.LENGTH_LONG).show();
							}
						});
						
					}
					
				}
				return;
			}
			access_info = getAccessInfoByBlogType(blogType);
			if (access_info != null) {
				this.accessToken = access_info.getAccessToken();
				this.accessSecret = access_info.getAccessSecret();
				// Unlike the QQ branch, empty content here posts nothing and shows no toast.
				if(shareContent!=null&&!"".equals(shareContent)){
					publishRenRenWeibo();			
				}
			} else {
				renrenWeiboApi.authorize("");
			}

			break;
		case R.id.weibo_sina_layout:
			blogType = "sina";
			access_info= getAccessInfoByBlogType(blogType);
			if(Constants.isUmengSNS){
				Log.i("onhand","新浪分享："+shareContent);
				if(shareContent==null||"".equals(shareContent)){
					Toast.makeText(activity, "分享内容不能为空", Toast.LENGTH_LONG).show();
				}else{
					// Code 1 goes with shareToSina.
					boolean isAouth = Umeng.getUmeng(activity).isAouth(1);
					if(isAouth){
						 HashMap<String, String> map = new HashMap<String, String>() ;
						 map.put("zsyh", shareContent) ;
						Umeng.getUmeng(activity).SNSShare(1, activity, map,null);//分享   
					}else{
						Umeng.getUmeng(activity).SNSoauth(1, new Umeng.snsAouth() {
							@Override
							public void oauthOk() {
								HashMap<String, String> map = new HashMap<String, String>();
								 map.put("zsyh", shareContent) ;
								UMSnsService.shareToSina( activity, map ,null);
							}
							@Override
							public void oauthError() {
								Toast.makeText(activity, activity.getResources().getString(R.string.oath_erro), Toast.LENGTH_LONG).show();
							}
						});
						
					}
					
				}
				return;
			}
			if(access_info!=null){
				this.accessToken = access_info.getAccessToken();
				this.accessSecret = access_info.getAccessSecret();
				if(shareContent!=null&&!"".equals(shareContent)){
					publishSinaWeibo();
				}
			}else{
				sinaWeiboApi.requestSinaAccessToken(activity,
						"founderapp://com.pelmetro.weibo.activity.SinaAuthWebView", "");
			}
			break;	
		default:
			break;
		}

	}

	/**
	 * 根据选择的微博网站类型得到access_token和access_secret
	 */
	private AccessInfo getAccessInfoByBlogType(String blog_type) {
		AccessInfo accessInfo = null;
		// A fresh helper is opened and closed on each lookup, replacing any earlier one in
		// dbHelper; callers treat a null result as no stored tokens.
		dbHelper = new AccessInfoHelper(activity);
		dbHelper.open();
		accessInfo = dbHelper.getAccessInfoByBlogType(blog_type);
		dbHelper.close();
		return accessInfo;
	}
	
	/**
	 * 人人分享内容的template_data模板
	 */
	private String getTemplateData(){
		// Builds fixed placeholder fields plus a one-element images array, none of it taken from
		// shareContent; if a put throws, the fields added so far are still returned.
		JSONObject obj = new JSONObject();
		try {
			obj.put("feedtype", "android connect");
			obj.put("content", "android connect content");
			obj.put("android", "milestone");
			obj.put("action", "temp action");
			obj.put("xnuid","temp xnuid");
			JSONArray images = new JSONArray();
			JSONObject img = new JSONObject();
			img.put("src", "http://www.android.com/images/froyo.png");
			img.put("href", "http://www.android.com/");
			images.put(img);
			obj.put("images", images);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		
		return obj.toString();
	}
	
	private void publishSinaWeibo() {// 发表新浪微博
		// The dialog must be assigned before the thread starts, because handleMessage dismisses it
		// when the thread reports back.
		progressDialog = ProgressDialog.show(activity, "等待", "正在分享,请稍候！");
		new Thread(new SinaShareThread()).start();

	}

	/**
	 * 发送QQ微博
	 */
	private void publicQQWeibo() {// 发表腾讯微博
		progressDialog = ProgressDialog.show(activity, "等待", "正在分享,请稍候！");
		new Thread(new QQShareThread()).start();
	}

	/**
	 * 发人人网微博
	 */
	private void publishRenRenWeibo() {
		String msg = this.shareContent;
		FeedParam feedParam = new FeedParam();
		// Uses template 1 with an empty prompt and body, and the user message carries the text;
		// feed2 is called on the clicking thread with no progress dialog.
		feedParam.setTemplateId(1);
		feedParam.setUserMessage(msg);
		feedParam.setUserMessagePrompt("");
		feedParam.setBodyGeneral("");
		feedParam.setTemplateData(getTemplateData());
		renrenWeiboApi.feed2(activity, feedParam, msg);
	}

	class SinaShareThread implements Runnable {
		public void run() {

			// Starts as failure. Only a non-null Status from updateStatus sets it to 1, so any
			// exception, including one from a null shareContent, reports -1.
			int what = -1;

			try {
				Weibo weibo = OAuthConstant.getInstance().getWeibo();
				weibo.setToken(accessToken,
						accessSecret);
				String msg = shareContent;
				// Byte count differs from char count once a non-ASCII char appears. With a UTF-8
				// default charset, "你好" gives 6 bytes against 2 chars and is URL-encoded, while
				// "hi" (2 bytes, 2 chars) is sent as is.
				if (msg.getBytes().length != msg.length()) {
					msg = URLEncoder.encode(msg, "UTF-8");
				}
				Status status = weibo.updateStatus(msg);
				if (status != null) {

					what = 1;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("WeiboPub", e.toString());
				what = -1;
			}
			// Sent from the worker thread; the Handler delivers it on the thread that created this
			// listener, where the dialog and toasts can be touched.
			handle.sendEmptyMessage(what);

		}
	}

	class QQShareThread implements Runnable {
		public void run() {
			int what = -1;

			try {
				QQWeiBoAPI.setAuthToken(accessToken,
						accessSecret);
				String msg = shareContent;
				// Same encoding test as the Sina thread, but a null message skips it instead of
				// throwing.
				if (msg != null && msg.getBytes().length != msg.length())
					msg = URLEncoder.encode(msg, "UTF-8");
				boolean flg = QQWeiBoAPI.sendTextMsg(msg);

				// A false result from sendTextMsg or a caught exception leaves what at -1.
				if (flg)
					what = 1;

			} catch (Exception ex) {
				System.out.println(ex.toString());
			}

			handle.sendEmptyMessage(what);

		}
	}

	/**
	 * 分享时的进度框
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * 微博发送后，关闭进度框并提示结果
	 */
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any positive what counts as success; the worker threads send only 1 or -1.
			progressDialog.dismiss();
			if (msg.what > 0) {
				Toast.makeText(activity, "微博分享成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "微博分享失败", Toast.LENGTH_SHORT).show();
			}

		}
	};

}
