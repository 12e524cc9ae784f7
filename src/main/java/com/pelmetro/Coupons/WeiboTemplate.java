/*
 * Wires the share panel of a host activity. The constructor stores the activity, the page code and
 * the back listener. It also copies the share consumer key and secret from string resources into
 * process-wide weibo4j system properties. initFenXiangView must be called only after the host has
 * set a layout holding all five share views. It obtains the two API objects, gives each of the
 * four share layouts its own WeiboLaoutCommListenner built from the same text, and gives the back
 * button the caller's listener.
 */
package com.pelmetro.Coupons;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelmetro.weibo.auth.RenRenWeiBoAPI;
import com.pelmetro.weibo.auth.SinaWeiBoAPI;
import com.pelmetro.weibo.common.WeiboLaoutCommListenner;
import com.pelmetro.weibo.renren.TestConnectButtonListener;

public class WeiboTemplate
{
	LinearLayout duanxinLayout;
	LinearLayout sinaWeiboLayout;
	LinearLayout qqWeiboLayout;
	LinearLayout renrenWeiboLayout;
	private Button backFenxiangButton;
	public Context mContext;
	/**
	 * Public page code taken from the constructor; the WEIBO_SHARE_* constants supply the values 1
	 * to 3.
	 */
	public int curPage;
	public static final int WEIBO_SHARE_SHOUYE = 1;
	public static final int WEIBO_SHARE_FUJIN = 2;
	public static final int WEIBO_SHARE_SHANGQUAN = 3;
	public Activity activity;
	private View.OnClickListener listener;
	private SinaWeiBoAPI sinaWeiboApi;
	private RenRenWeiBoAPI renrenWeiboApi;

	public WeiboTemplate(Activity activity,View.OnClickListener listener,int curPagePara)
	{
		this.mContext = activity;
		this.activity = activity;
		this.curPage = curPagePara;
		this.listener = listener;
        // These are JVM-wide system properties, rewritten by every construction rather than held
        // per instance.
        System.setProperty("weibo4j.oauth.consumerKey", activity.getString(R.string.app_sina_consumer_key));
        System.setProperty("weibo4j.oauth.consumerSecret", activity.getString(R.string.app_sina_consumer_secret));
	}

	public void initFenXiangView(String text)
	{
		// One API object comes from a shared getInstance, while RenRenWeiBoAPI is created anew on
		// each call.
		this.sinaWeiboApi = SinaWeiBoAPI.getInstance();
		this.renrenWeiboApi = new RenRenWeiBoAPI(this.activity);
		this.renrenWeiboApi.setConnectButtonListener(new TestConnectButtonListener(this.activity));
		// If the host layout lacks one of these ids, findViewById returns null and the following
		// setOnClickListener throws NullPointerException.
		this.duanxinLayout = (LinearLayout) activity.findViewById(R.id.duanxin_layout);
		this.duanxinLayout.setOnClickListener(new WeiboLaoutCommListenner(this.activity,sinaWeiboApi,renrenWeiboApi,text));
		this.sinaWeiboLayout = (LinearLayout) activity.findViewById(R.id.weibo_sina_layout);
		this.sinaWeiboLayout.setOnClickListener(new WeiboLaoutCommListenner(this.activity,sinaWeiboApi,renrenWeiboApi,text));
		this.qqWeiboLayout = (LinearLayout) activity.findViewById(R.id.weibo_qq_layout);
		this.qqWeiboLayout.setOnClickListener(new WeiboLaoutCommListenner(this.activity,sinaWeiboApi,renrenWeiboApi,text));
		this.renrenWeiboLayout = (LinearLayout) activity.findViewById(R.id.weibo_renren_layout);
		this.renrenWeiboLayout.setOnClickListener(new WeiboLaoutCommListenner(this.activity,sinaWeiboApi,renrenWeiboApi,text));
		this.backFenxiangButton = (Button) activity.findViewById(R.id.fenxiang_back);
		this.backFenxiangButton.setOnClickListener(this.listener);
	}

}
