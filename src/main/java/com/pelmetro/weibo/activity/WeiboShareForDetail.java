/*
 * Screen that offers the text passed in the "share_content" extra for sharing to Sina, QQ, Renren
 * or SMS. onCreate builds the Sina and Renren API objects and sets the Sina consumer key and
 * secret as system properties. It then gives each of the four rows its own WeiboLaoutCommListenner
 * with the same content and APIs, so the listener decides from the tapped row what to do. onResume
 * and onPause report to MobclickAgent for session analytics.
 */
package com.pelmetro.weibo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelmetro.Coupons.R;
import com.pelmetro.weibo.auth.RenRenWeiBoAPI;
import com.pelmetro.weibo.auth.SinaWeiBoAPI;
import com.pelmetro.weibo.common.WeiboLaoutCommListenner;
import com.pelmetro.weibo.renren.TestConnectButtonListener;
import com.mobclick.android.MobclickAgent;

public class WeiboShareForDetail extends Activity {
	LinearLayout sinaWeiboLayout;
	LinearLayout qqWeiboLayout;
	LinearLayout renrenWeiboLayout;
	LinearLayout duanxinLayout;
	private SinaWeiBoAPI sinaWeiboApi; 
	private RenRenWeiBoAPI renrenWeiboApi;
	private String share_content;
	private Button backButton;

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Sina API comes from getInstance, while a new Renren API is made for each screen with
		// a connect listener bound to this activity.
		sinaWeiboApi = SinaWeiBoAPI.getInstance();
		renrenWeiboApi = new RenRenWeiBoAPI(this);
		renrenWeiboApi.setConnectButtonListener(new TestConnectButtonListener(this));
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.weibosharefordetail);
		Intent intent = this.getIntent();
		// The starting intent must carry extras, because getExtras() returns null otherwise. A
		// missing key leaves share_content null for every row listener.
		share_content = intent.getExtras().getString("share_content");
		// System properties are process-wide, so code elsewhere in the process that reads these
		// keys also sees these values.
		System.setProperty("weibo4j.oauth.consumerKey",  getString(R.string.app_sina_consumer_key));
		System.setProperty("weibo4j.oauth.consumerSecret", getString(R.string.app_sina_consumer_secret));
		sinaWeiboLayout = (LinearLayout) this.findViewById(R.id.weibo_sina_layout);
		sinaWeiboLayout.setOnClickListener(new WeiboLaoutCommListenner(this,share_content,sinaWeiboApi,renrenWeiboApi));
		qqWeiboLayout = (LinearLayout) this.findViewById(R.id.weibo_qq_layout);
		qqWeiboLayout.setOnClickListener(new WeiboLaoutCommListenner(this,share_content,sinaWeiboApi,renrenWeiboApi));
		renrenWeiboLayout =(LinearLayout) this.findViewById(R.id.weibo_renren_layout);
		renrenWeiboLayout.setOnClickListener(new WeiboLaoutCommListenner(this,share_content,sinaWeiboApi,renrenWeiboApi));
		duanxinLayout =(LinearLayout) this.findViewById(R.id.duanxin_layout);
		duanxinLayout.setOnClickListener(new WeiboLaoutCommListenner(this,share_content,sinaWeiboApi,renrenWeiboApi));
		backButton = (Button) findViewById(R.id.fenxiang_back);
		// Back only finishes this screen; nothing is saved.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				WeiboShareForDetail.this.finish();
			}
		});
	}
	
	

}
