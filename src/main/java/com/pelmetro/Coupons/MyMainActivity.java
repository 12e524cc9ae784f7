/*
 * Home screen that lists chain merchants for the saved city in a grid and offers to switch city
 * when GPS reports a different one. onCreate inflates the layout through setContext, wires the
 * grid and adapter, then sends a GetChainMerchant WebTask for Share.getCityCode. onTaskComplete
 * feeds the returned merchants to the adapter when the response code is "0". Tapping a merchant
 * opens one of two chain merchant screens according to its type. onResume compares the located
 * city with the saved one and, if the user confirms, saves the new name and code and restarts into
 * Coupons or a fresh MyMainActivity.
 */
package com.pelmetro.Coupons;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelmetro.Coupons.chainmerchant.ChnMchntNonNormalActivity;
import com.pelmetro.Coupons.chainmerchant.ChnMchntNormalActivity;
import com.pelmetro.db.Share;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.view.TabButtonView;
import com.mobclick.android.MobclickAgent;
import com.mp.bean.City;
import com.mp.bean.merchants;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.utils.LjwLog;
import com.mp.vo.GetChainMerchant;
import com.mp.vo.VersionRequest;

import java.util.ArrayList;

public class MyMainActivity extends BaseActivity implements WebTaskListener,
		TabButtonView.IActivityFinish {
	/**
	 * Also used by the dialog callbacks in onResume when saving the chosen city, and by the
	 * preference helpers.
	 */
	private static Context mContext;
	public static VersionRequest mVersionRequest = null;
	public static MyMainActivity mSelf = null;
	private IshangAppLaction appLaction;


	private GridView chainGridView;
	private View emptyView;
	Button cityBt;

	/**
	 * Starts empty; the grid is filled later by addGridView once the server replies.
	 */
	private ArrayList<merchants> AmerchantsArray = new ArrayList<merchants>();
	private IconBaseAdaper iconAdaper;

	GetChainMerchant chainMerchant;

	View.OnClickListener btListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			}
		}
	};

	public void initTitle() {
		cityBt = (Button) findViewById(R.id.all_city_title_bt_qiehuan);

		cityBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(MyMainActivity.this, CitySearchActivity.class);
				startActivity(in);
			}
		});
		cityBt.setText(Share.getCityName(this));
	}

	private void initView() {

		initTitle();

	}

	public void initTab() {
		TabButtonView vTabView = (TabButtonView) findViewById(R.id.tabs);
		vTabView.setActivityFinish(this);
		vTabView.setSelectedBg(R.id.f);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		// Must run before the findViewById calls below, because it sets the content view.
		setContext(this);

		chainGridView = (GridView) findViewById(R.id.chain_gridView);
		chainGridView.setHorizontalSpacing(10);
		chainGridView.setVerticalSpacing(10);
		emptyView = findViewById(R.id.empty);
		chainGridView.setEmptyView(emptyView);

		// The cast requires the grid's parent to be a LinearLayout; the height is set in pixels.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chainGridView
				.getLayoutParams();
		params.height = 50;
		chainGridView.setLayoutParams(params);
		chainGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						merchants mer = (merchants) parent.getAdapter().getItem(
								position);

						// Type "1" opens ChnMchntNonNormalActivity and type "2" opens
						// ChnMchntNormalActivity, both with this activity's toString as "from";
						// any other type does nothing.
						if (mer.getMerType().equals("1")) {
							Intent intent = new Intent(MyMainActivity.this,
									ChnMchntNonNormalActivity.class);
							intent.putExtra("from", MyMainActivity.this
									.toString());
							intent.putExtra("merId", mer.getMerchantId());
							intent.putExtra("merName", mer.getMerchantName());
							startActivityForResult(intent, 100);
						} else if (mer.getMerType().equals("2")) {

							Intent intent = new Intent(MyMainActivity.this,
									ChnMchntNormalActivity.class);
							intent.putExtra("from", MyMainActivity.this
									.toString());
							intent.putExtra("merId", mer.getMerchantId());
							intent.putExtra("merName", mer.getMerchantName());
							startActivityForResult(intent, 100);
						}

					}

				});

		iconAdaper = new IconBaseAdaper(MyMainActivity.this, AmerchantsArray);
		chainGridView.setAdapter(iconAdaper);


		myActivity.add(this);

		appLaction = (IshangAppLaction) getApplication();

		initView();

		// Closed again by whichever WebTaskListener callback fires for the request.
		startWaitDialog("获取城市信息", "请稍等....", true);
		requestChainMerchants(Share.getCityCode(this), "0", "0");


		mContext = this;
		initTab();
	}
	/**
	 * Builds the GetChainMerchant XML with the phone number, IMEI, city code and StartNo/EndNo;
	 * the reply arrives in onTaskComplete with flag GetChainMerchant. onCreate passes "0" for both
	 * StartNo and EndNo.
	 */
	private void requestChainMerchants(String Citycode, String Star, String End) {
		String request = "<favour cmd=\"GetChainMerchant\" version=\""
				+ Constants.ljw_appversion + "\" ><user PhoneNo=\""
				+ Constants.myPhoneNumber + "\" IMEI=\"" + Constants.phoneImei
				+ "\" /><Req Citycode=\"" + Citycode + "\" StartNo=\"" + Star
				+ "\" " + "EndNo=\"" + End + "\" /></favour>";
		EUtil.Log("request getversion!");
		Log.i("zsyh", "=-----request---" + request);
		WebTask.newTask(TaskConstants.GetChainMerchant, MyMainActivity.this).execute(request);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.isUeng) {
			MobclickAgent.onResume(this);
		}
		LjwLog.logI("onhand", "onResume() isShwoChangeCity = "
				+ myApp.isShowChangeCity);
		// The dialog is shown only while myApp.isShowChangeCity is set, and never while locaCity
		// still reads "定位中". Both buttons clear the flag, so the question is asked once.
		if (myApp.isShowChangeCity) {
			LjwLog.logI("onhand", "onResume()" + BundleFlags.locaCity);
			if (!BundleFlags.locaCity.equals("定位中")) {
				// offer to switch when the located city differs from the saved one
				if (!Share.getCityName(this).startsWith(BundleFlags.locaCity)
						&& !BundleFlags.locaCity.equals("定位中")) {
					EUtil.showDialog(this, "提示", "GPS定位到您当前的城市在"
							+ BundleFlags.locaCity + "需要切换么?", "是", "否", null,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									myApp.isShowChangeCity = false;
									ArrayList<City> cityList = myApp
											.getAllCityList();
									// Adopts the full name and code of the first city whose name
									// starts with the located one; if none matches, locaCity and
									// localCode keep their current values.
									for (int i = 0; i < cityList.size(); i++) {
										City city = cityList.get(i);
										LjwLog.logI("onhand", "城市 + "
												+ city.Cityname);
										LjwLog.logI("onhand", "城市 + "
												+ BundleFlags.locaCity);
										if (city.Cityname
												.startsWith(BundleFlags.locaCity)) {
											BundleFlags.locaCity = city.Cityname;
											BundleFlags.localCode = city.Citycode;
											break;
										}
									}
									LjwLog.logI("onhand", "城市 + "
											+ BundleFlags.locaCity);
									Share.saveCityName(mContext,
											BundleFlags.locaCity);
									Share.saveCityCode(mContext,
											BundleFlags.localCode);
									// Beijing goes to Coupons; any other city restarts this
									// activity, so onCreate requests merchants for the newly saved
									// code.
									if (BundleFlags.locaCity.startsWith("北京")) {
										Intent in = new Intent();
										in.setClass(MyMainActivity.this,
												Coupons.class);
										startActivity(in);
										finish();
									} else {
										Intent in = new Intent();

										Share.saveCityName(
												MyMainActivity.this,
												BundleFlags.locaCity);
										Share.saveCityCode(
												MyMainActivity.this,
												BundleFlags.localCode);
										in.setClass(MyMainActivity.this,
												MyMainActivity.class);
										startActivity(in);
										finish();
									}
									dialog.cancel();
								}
							}, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									myApp.isShowChangeCity = false;
									dialog.cancel();
								}
							}, null);
				}
			}
		}
	}

	/**
	 * Back opens exitDialog and is consumed; other keys (volume, menu) go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog(this);
		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}



	private void setContext(MyMainActivity activity) {
		mSelf = activity;
		mContext = activity;

		setContentView(R.layout.all_city);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.isUeng) {
			MobclickAgent.onPause(this);
		}
	}

	/**
	 * Writes Constants.runCounts plus one under "runningcount". Constants.runCounts itself is not
	 * changed, so repeated calls store the same value. Does nothing while mContext is null.
	 */
	public void saveRunningCounts() {
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("runningcount", Constants.runCounts + 1L);
			editor.commit();
		}
	}

	/**
	 * Stored in the same "config" preferences under "lastappversion"; skipped while mContext is
	 * null.
	 */
	public void saveLastAppVer(String last_app_ver) {
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("lastappversion", last_app_ver);
			editor.commit();
		}
	}

	@Override
	public void onTaskComplete(int flag, Object obj) {
		finishWaitDialog();
		switch (flag) {
		case TaskConstants.GetVersion:
			if (obj instanceof VersionRequest) {
			}
			break;
		case TaskConstants.GetChainMerchant:
			LjwLog.logI("onhand", "MyMainActivity.java onTem");
			chainMerchant = (GetChainMerchant) obj;
			// Only a GetChainMerchant whose favour response is "0" updates the grid; other codes
			// are only logged.
			if (obj instanceof GetChainMerchant) {
				chainMerchant = (GetChainMerchant) obj;
				if (chainMerchant.getFavour().getResponse().equals("0")) {
					LjwLog.logI("onhand", "MyMainActivity.java "
							+ chainMerchant.getMerchantsArray().size());
					addGridView(chainMerchant.getMerchantsArray());
				} else {
					LjwLog.logI("onhand", "MyMainActivity.java  !=0");
				}
			}
			break;
		}
	}


	/**
	 * The parameter shadows the field of the same name; the adapter is given the new list and told
	 * to redraw.
	 */
	private void addGridView(ArrayList<merchants> AmerchantsArray) {
		iconAdaper.setAdapter(AmerchantsArray);
		iconAdaper.notifyDataSetChanged();
	}

	@Override
	public void onTaskError(int flag) {
		finishWaitDialog();
	}

	@Override
	public void onTaskTimeUp(int flag) {
		finishWaitDialog();
	}

	@Override
	public void onTaskCanceled(int flag) {
		finishWaitDialog();
	}

	/**
	 * Called through TabButtonView.IActivityFinish; this screen finishes itself when asked,
	 * whereas MyFavourActivity's version does nothing.
	 */
	@Override
	public void finishActivity() {
		finish();

	}

}
