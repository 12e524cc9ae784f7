/*
 * Settings screen with one checkbox each for Sina, QQ and Renren, showing whether that account is
 * authorized; toggling a box starts or removes authorization. Constants.isUmengSNS picks between
 * two paths: the Umeng SDK through the Umeng helper, or the app's own APIs, whose tokens are
 * AccessInfo rows read and deleted through AccessInfoHelper by blog type. isOncreate is true from
 * onCreate until the end of the first onResume, so WeiboCheckboxListener ignores the changes made
 * while the initial state is set. onNewIntent checks any box whose row now exists. setSina,
 * setTenc and setRen share the static blogType with the row click handler.
 */
package com.pelmetro.weibo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelmetro.Coupons.R;
import com.pelmetro.weibo.auth.QQWeiBoAPI;
import com.pelmetro.weibo.auth.RenRenWeiBoAPI;
import com.pelmetro.weibo.auth.SinaWeiBoAPI;
import com.pelmetro.weibo.bean.AccessInfo;
import com.pelmetro.weibo.db.AccessInfoHelper;
import com.pelmetro.weibo.renren.TestConnectButtonListener;
import com.mobclick.android.MobclickAgent;
import com.mp.utils.Constants;
import com.mp.utils.LjwLog;
import com.umeng.api.sns.UMSnsService;

public class WeiboShareSetActivity extends Activity {
	RelativeLayout qqWeiboLayout;
	RelativeLayout renrenWeiboLayout;
	RelativeLayout sinaWeiboLayout;
	private CheckBox sinaChckBox;
	private CheckBox qqChckBox;
	private CheckBox renrenChckBox;
	private SinaWeiBoAPI sinaWeiboApi; 
	private RenRenWeiBoAPI renrenWeiboApi;
	private Context mContext;
	/**
	 * Static, so it is shared by all instances of this screen. WeiboLaoutListenner2 and setRen
	 * assign it, and setTenc and setSina read it.
	 */
	private static String blogType;
	AccessInfo access_info;
	private AccessInfoHelper dbHelper;
	private Button backButton;
	/**
	 * Guard that keeps WeiboCheckboxListener from acting on the setChecked calls made during
	 * setup.
	 */
	private boolean isOncreate;
	
	protected void onResume() {
		super.onResume();
		Log.i("onhand","onRESUME");
		UMSnsService.getAccessToken(this, UMSnsService.SHARE_TO.TENC);
		
		// On the Umeng path a box is checked only when a token exists and isAouth agrees; otherwise
		// only when an access row is stored, so the listener never deletes a row here. On later
		// resumes isOncreate is already false, so a change made here reaches WeiboCheckboxListener.
		// On the Umeng path that starts authorization or write-off.
		if (Constants.isUmengSNS ? UMSnsService.getAccessToken(WeiboShareSetActivity.this,
				UMSnsService.SHARE_TO.SINA) != null
				&& Umeng.getUmeng(this).isAouth(1) : getAccessInfoByBlogType("sina") != null) {
			Log.i("onhand","--执行了吗");
			sinaChckBox.setChecked(true);
		} else {
			sinaChckBox.setChecked(false);
		}
		if (Constants.isUmengSNS ? UMSnsService
				.getAccessToken(this, UMSnsService.SHARE_TO.TENC) != null
				&& Umeng.getUmeng(this).isAouth(2) : getAccessInfoByBlogType("qq") != null) {

			qqChckBox.setChecked(true);
		} else {
			qqChckBox.setChecked(false);
		}
		if (Constants.isUmengSNS ? UMSnsService
				.getAccessToken(this, UMSnsService.SHARE_TO.RENR) != null
				&& Umeng.getUmeng(this).isAouth(3) : getAccessInfoByBlogType("renren") != null) {

			renrenChckBox.setChecked(true);
		} else {
			renrenChckBox.setChecked(false);
		}
		// Cleared only after the three boxes are set, so the box updates of the first resume
		// neither start authorization nor delete rows.
		isOncreate = false;

		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("onhand","onCreate");

		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.weiboshareset);
		mContext = this;
		sinaWeiboApi = SinaWeiBoAPI.getInstance();
		renrenWeiboApi = new RenRenWeiBoAPI(this);
		renrenWeiboApi.setConnectButtonListener(new TestConnectButtonListener(this));
		// Set before initFenXiangView so the setChecked calls there reach the listener but are
		// ignored by it.
		isOncreate = true;
		initFenXiangView();
	}
	private void initFenXiangView(){
		// Process-wide system properties holding the Sina consumer key and secret from resources.
		System.setProperty("weibo4j.oauth.consumerKey",  getString(R.string.app_sina_consumer_key));
		System.setProperty("weibo4j.oauth.consumerSecret", getString(R.string.app_sina_consumer_secret));
		sinaWeiboLayout = (RelativeLayout) this.findViewById(R.id.weiboshare_sina_layout);
		sinaChckBox = (CheckBox) this.findViewById(R.id.weiboshare_sina_checkbox);
		// Each box gets its own listener instance, but every instance dispatches on the view id,
		// so they behave the same.
		sinaChckBox.setOnCheckedChangeListener(new WeiboCheckboxListener());
		qqChckBox = (CheckBox) this.findViewById(R.id.weiboshare_qq_checkbox);
		qqChckBox.setOnCheckedChangeListener(new WeiboCheckboxListener());
		renrenChckBox = (CheckBox) this.findViewById(R.id.weiboshare_renren_checkbox);
		renrenChckBox.setOnCheckedChangeListener(new WeiboCheckboxListener());
		// The stored row found here is not used. The box is checked from the Umeng authorization
		// state alone on either path, and onResume then sets it again.
		this.getAccessInfoByBlogType("qq");
		if (Umeng.getUmeng(this).isAouth(2)) {
			((CheckBox) this.findViewById(R.id.weiboshare_qq_checkbox)).setChecked(true);
		}
		this.getAccessInfoByBlogType("sina");
		if (Umeng.getUmeng(this).isAouth(1)) {
			((CheckBox) this.findViewById(R.id.weiboshare_sina_checkbox)).setChecked(true);
		}
		this.getAccessInfoByBlogType("renren");
		if (Umeng.getUmeng(this).isAouth(3)) {
			((CheckBox) this.findViewById(R.id.weiboshare_renren_checkbox)).setChecked(true);
		}
		qqWeiboLayout =(RelativeLayout) this.findViewById(R.id.weiboshare_qq_layout);
		renrenWeiboLayout =(RelativeLayout) this.findViewById(R.id.weiboshare_renren_layout);
		backButton = (Button) findViewById(R.id.weibo_share_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WeiboShareSetActivity.this.finish();
			}
		});

	}
	
	class WeiboCheckboxListener implements CheckBox.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the Umeng or stored-row state is acted on after setup. During creation every
			// change is ignored.
			if (!isOncreate) {
				switch (buttonView.getId()) {
				
				case R.id.weiboshare_sina_checkbox:
					LjwLog.logV("onhand", "chekc_sina");
					// Umeng path: unchecking writes off the account, and checking starts oauth
					// with a null callback, so the result is not reported here. Setting the box to
					// the value it already has does not call the listener again, because
					// CompoundButton notifies only on an actual change.
					if (Constants.isUmengSNS) {
						if (!isChecked) {
							((CheckBox) findViewById(R.id.weiboshare_sina_checkbox))
									.setChecked(false);
							Umeng.getUmeng(WeiboShareSetActivity.this).writeOffAccount(1);
						}else{
							((CheckBox) findViewById(R.id.weiboshare_sina_checkbox))
								.setChecked(true);
							
							Umeng.getUmeng(WeiboShareSetActivity.this).SNSoauth(1, null);
						}

					} else {
						// Own path: authorize only when the box is checked and no row is stored,
						// and delete only when it is unchecked and a row exists. The other two
						// cases do nothing; for example, checking a box while a row is stored
						// leaves the row in place.
						AccessInfo info = getAccessInfoByBlogType("sina");
						//选择checkbox并且没有得到授权才去做授权
						if (isChecked && info == null) {
							sinaWeiboApi.requestSinaAccessToken(WeiboShareSetActivity.this, "founderapp://com.pelmetro.weibo.activity.SinaAuthWebView", "setting");
						}else if(!isChecked && info != null){
							deleteAccessInfoByBlogType("sina");
							((CheckBox) findViewById(R.id.weiboshare_sina_checkbox)).setChecked(false);
						}
					}
				
					break;
				case R.id.weiboshare_qq_checkbox:
					if (Constants.isUmengSNS) {
						if (!isChecked) {
							((CheckBox) findViewById(R.id.weiboshare_qq_checkbox))
									.setChecked(false);
							Umeng.getUmeng(WeiboShareSetActivity.this).writeOffAccount(2);
						}else{
							((CheckBox) findViewById(R.id.weiboshare_qq_checkbox))
								.setChecked(true);
							Umeng.getUmeng(WeiboShareSetActivity.this).SNSoauth(2, null);
						}

					} else {
						// Same rule as for Sina: QQ authorization starts only when no row is
						// stored, and a stored row is deleted only on uncheck.
						AccessInfo info = getAccessInfoByBlogType("qq");
						if (isChecked && info == null) {
							QQWeiBoAPI.requestQQAccessToken(WeiboShareSetActivity.this, "setting");
						}else if (!isChecked && info != null) {
							deleteAccessInfoByBlogType("qq");
							((CheckBox) findViewById(R.id.weiboshare_qq_checkbox)).setChecked(false);
						}
					}

					break;
				case R.id.weiboshare_renren_checkbox:
					if (Constants.isUmengSNS) {
						if (!isChecked) {
							((CheckBox) findViewById(R.id.weiboshare_renren_checkbox))
									.setChecked(false);
							Umeng.getUmeng(WeiboShareSetActivity.this).writeOffAccount(3);
						}else{
							((CheckBox) findViewById(R.id.weiboshare_renren_checkbox))
								.setChecked(true);
							Umeng.getUmeng(WeiboShareSetActivity.this).SNSoauth(3, null);
						}

					} else {
						// Same rule for Renren, using the instance API made in onCreate.
						AccessInfo info = getAccessInfoByBlogType("renren");
						//选择checkbox并且没有得到授权才去做授权
						if(isChecked && info == null){
							renrenWeiboApi.authorize("setting");
						} else if(!isChecked&&info != null){
							deleteAccessInfoByBlogType("renren");
							((CheckBox) findViewById(R.id.weiboshare_renren_checkbox)).setChecked(false);
						}
					}

				break;

				}
			}

		}

	}
	/**
	 * Opens a new helper on each call and closes it before returning; the dbHelper field only
	 * keeps the last one. A null result means no stored row, which every caller treats as not
	 * authorized.
	 */
	private AccessInfo getAccessInfoByBlogType(String blog_type){
		dbHelper = new AccessInfoHelper(this);
		dbHelper.open();
		AccessInfo accInfo = dbHelper.getAccessInfoByBlogType(blog_type);
		dbHelper.close();
	    return accInfo;
	}
	/**
	 * Same open, act and close pattern as the lookup, here deleting the row for that blog type.
	 */
	private void deleteAccessInfoByBlogType(String blog_type){
		dbHelper = new AccessInfoHelper(this);
		dbHelper.open();
		dbHelper.deleteAccessInfoByBlogType(blog_type);
		dbHelper.close();
	}
	/**
	 * Only checks boxes and never unchecks them. isOncreate is false by now, so a box that changes
	 * to checked reaches the listener. On the own path the listener then finds the row and does
	 * nothing, and on the Umeng path it starts oauth.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		AccessInfo info = getAccessInfoByBlogType("qq");
		if (info != null ) {
			((CheckBox) findViewById(R.id.weiboshare_qq_checkbox)).setChecked(true);
		}
		if (getAccessInfoByBlogType("sina") != null ) {
			((CheckBox) findViewById(R.id.weiboshare_sina_checkbox)).setChecked(true);
		}
		if (getAccessInfoByBlogType("renren") != null ) {
			((CheckBox) findViewById(R.id.weiboshare_renren_checkbox)).setChecked(true);
		}

		
	};
	/**
	 * Umeng path: if Renren is already authorized, it only shows the ok toast; otherwise it starts
	 * oauth with a callback that shows the ok or error toast. Own path: it starts Renren
	 * authorization only when no row is stored.
	 */
	public void setRen() {
		if (Constants.isUmengSNS) {
			boolean isRen = Umeng.getUmeng(this).isAouth(3);
			if (isRen) {
				Toast.makeText(
						WeiboShareSetActivity.this,
						WeiboShareSetActivity.this.getResources().getString(
								R.string.oath_ok), Toast.LENGTH_LONG).show();
				return;
			}
			Umeng.getUmeng(this).SNSoauth(3, new Umeng.snsAouth() {

				@Override
				public void oauthOk() {
					Toast.makeText(
							WeiboShareSetActivity.this,
							WeiboShareSetActivity.this.getResources()
									.getString(R.string.oath_ok),
							Toast.LENGTH_LONG).show();
				}

				@Override
				public void oauthError() {
					Toast.makeText(
							WeiboShareSetActivity.this,
							WeiboShareSetActivity.this.getResources()
									.getString(R.string.oath_erro),
							Toast.LENGTH_LONG).show();
				}
			});
		} else {
			// setRen sets blogType itself, while setTenc and setSina look up the row by whatever
			// blogType already holds. They therefore depend on WeiboLaoutListenner2 having set it
			// first.
			blogType = "renren";
			access_info = getAccessInfoByBlogType(blogType);
			if (access_info == null) {
				renrenWeiboApi.authorize("setting");
			}
		}
	}

	public void setTenc() {
		if (Constants.isUmengSNS) {
			boolean isTenc = Umeng.getUmeng(this).isAouth(2);
			if (isTenc) {
				Toast.makeText(
						WeiboShareSetActivity.this,
						WeiboShareSetActivity.this.getResources().getString(
								R.string.oath_ok), Toast.LENGTH_LONG).show();
				return;
			}
			Umeng.getUmeng(this).SNSoauth(2, new Umeng.snsAouth() {

				@Override
				public void oauthOk() {
					Toast.makeText(
							WeiboShareSetActivity.this,
							WeiboShareSetActivity.this.getResources()
									.getString(R.string.oath_ok),
							Toast.LENGTH_LONG).show();
				}

				@Override
				public void oauthError() {
					Toast.makeText(
							WeiboShareSetActivity.this,
							WeiboShareSetActivity.this.getResources()
									.getString(R.string.oath_erro),
							Toast.LENGTH_LONG).show();
				}
			});
		} else {
			// Looks up the row under the current blogType. When the row for that value exists, no
			// QQ request is made.
			access_info = getAccessInfoByBlogType(blogType);
			if(access_info == null) {
				QQWeiBoAPI.requestQQAccessToken(this, "setting");
			}
		}
	}

	public void setSina() {
		LjwLog.logV("onhand", "setSina");
		if (Constants.isUmengSNS) {
			boolean isSina = Umeng.getUmeng(this).isAouth(1);
			if (isSina) {
				Toast.makeText(
						WeiboShareSetActivity.this,
						WeiboShareSetActivity.this.getResources().getString(
								R.string.oath_ok), Toast.LENGTH_LONG).show();
				return;
			}
			Umeng.getUmeng(this).SNSoauth(1, new Umeng.snsAouth() {

				@Override
				public void oauthOk() {
					Toast.makeText(
							WeiboShareSetActivity.this,
							WeiboShareSetActivity.this.getResources()
									.getString(R.string.oath_ok),
							Toast.LENGTH_LONG).show();
				}

				@Override
				public void oauthError() {
					Toast.makeText(
							WeiboShareSetActivity.this,
							WeiboShareSetActivity.this.getResources()
									.getString(R.string.oath_erro),
							Toast.LENGTH_LONG).show();
				}
			});
		} else {
			// Same check as in setTenc: Sina authorization starts only when no row is stored under
			// the current blogType.
			access_info = getAccessInfoByBlogType(blogType);
			if (access_info == null) {
				sinaWeiboApi.requestSinaAccessToken(this,
						"founderapp://com.pelmetro.weibo.activity.SinaAuthWebView",
						"setting");
			}
		}

	}

	/**
	 * Row click handler that first records blogType and then calls the matching set method. For
	 * Sina it checks the box before setSina, and for QQ and Renren after the set method. Checking
	 * a box reaches WeiboCheckboxListener when the state changes and isOncreate is false.
	 */
	class WeiboLaoutListenner2 implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.weiboshare_sina_layout:
				blogType = "sina";
				sinaChckBox.setChecked(true);
				setSina();
				break;
			case R.id.weiboshare_qq_layout:
				blogType = "qq";
				setTenc();
				qqChckBox.setChecked(true);

				break;
			case R.id.weiboshare_renren_layout:
				blogType = "renren";
				setRen();
				renrenChckBox.setChecked(true);

				break;
			}
		}
	}

}
