/*
 * Runs the coupon app's home screen, where one ViewFlipper holds the main category list, a
 * second-level style list, hot area and sub-area grids, a paged hot-coupon list and merchant
 * detail panels, and the title-bar back button and the hardware back key move between them by
 * similar rules. Picking a style, a hot sub-area or a sub-area writes codes into static fields of
 * IshangAppLaction and BundleFlags and then calls Coupons.setChange(2). Server requests are XML
 * strings sent through WebTask, and their results come back in onTaskComplete and the failure
 * callbacks, keyed by TaskConstants ids. The hot list pages through onScroll, loadDrawList and
 * showInfo. The activity also refreshes city, area and category data from a version reply, offers
 * to switch city when the located city differs from the saved one, and can bind DownloadService to
 * fetch a package.
 */
package com.pelmetro.Coupons;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pelmetro.Coupons.chainmerchant.ChnMchntListActivity;
import com.pelmetro.Coupons.chainmerchant.CoupDetailListener;
import com.pelmetro.db.Share;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.DrawListHttpRequest;
import com.pelmetro.framework.DrawUnit;
import com.pelmetro.framework.IDrawListHttpRequst;
import com.pelmetro.framework.unit.CouponUnit;
import com.pelmetro.framework.unit.SearchProgressUnit;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.sus.DownloadService;
import com.pelmetro.temp.ChainCouponListForDown;
import com.pelmetro.temp.ChainCouponListForShow;
import com.pelmetro.temp.CoupDetailUtil;
import com.pelmetro.temp.NonCouDetailForShangquan;
import com.pelmetro.weibo.activity.WeiboShareForDetail;
import com.mp.bean.Catetory;
import com.mp.bean.City;
import com.mp.bean.Coupon;
import com.mp.bean.Merchant;
import com.mp.bean.Style;
import com.mp.bean.ZheCoupon;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.utils.IOUtils;
import com.mp.utils.LjwLog;
import com.mp.vo.App;
import com.mp.vo.Area;
import com.mp.vo.GetMerchDetailVO;
import com.mp.vo.GetZheCouponListVo;
import com.mp.vo.GloableVO;
import com.mp.vo.QryChnMerNonNormalCouListVO;
import com.mp.vo.QryChnMerNormalCouListVO;
import com.mp.vo.SubArea;
import com.mp.vo.VersionRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 *
 */
public class NewShouye extends BaseActivity implements WebTaskListener,
		OnScrollListener, CoupDetailListener, OnClickListener,
		IDrawListHttpRequst {

	private ViewFlipper viewFlipper;
	private ListView mainList;
	/**
	 * Order matters: item clicks in oneView go by position, so index 4 ("全部商圈") opens the area
	 * panel, index 5 opens ChnMchntListActivity, and indices 0 to 3 map to category entries 1 to 4
	 * through getCatetory.
	 */
	String[] mainArray = { "餐饮美食", "生活服务", "休闲娱乐", "美容保健", "全部商圈", "快餐连锁" };
	private LinearLayout shouye_onelayout;
	LinearLayout cityLayout;
	LinearLayout hotLayout;

	mainAdapter adapter;
	private AutoCompleteTextView autoText;
	private Button searchBt;
	LinearLayout hotShangquanLayout;

	LinearLayout detialLayout;

	private Button cityBt;
	private Button shareBt;
	LinearLayout newShouYeTitleBar;

	LinearLayout shouye_nomoreLayout;
	private ListView shouye_nomoreList;
	nomreAdatper nomoreAdapter;
	private Button backBt;

	ListView city_list;
	private ListView nomoreList;

	ArrayList<City> cityArrayList;
	private Button city_bt;
	LinearLayout city_twoLayout;
	xingzhengAdapter xzAdapter;

	DrawListHttpRequest listviewHotcoup;

	/**
	 * Latitude (x) and longitude (y) sent to MerchantMap; when Constants has no location they keep
	 * their last values, starting at 0.0.
	 */
	double x;
	double y;
	private String merchantId;
	/**
	 * Share text of the merchant shown last, taken from the detail template in onTaskComplete or
	 * from the merchant in doCoupDetailAction.
	 */
	private String smsBody;

	/**
	 * Created fresh on each tap on a coupon whose merchant type is not "1"; onTaskComplete and the
	 * download button use it after a GetMerchDetail reply.
	 */
	CoupDetailTemplate coupDeTemplate;

	LinearLayout hotXingZhengLayout;
	RelativeLayout shouye_detial_titlebar;
	Button title_back_coup;

	/**
	 * Paging state for the hot list: currentPage and totalPage come from loadDrawList and pageNo
	 * is rows per page; totalPage is 0 by default, or -1 after initPage, until a page arrives, and
	 * either value keeps onScroll from requesting.
	 */
	private int totalRecords, totalPage, currentPage, pageNo = 8;
	/**
	 * Paging lock read by onScroll; it starts at 0, so paging begins only after initPage or a
	 * loaded page sets it to 1.
	 */
	private int downFlags;

	/**
	 * Handles the three title-bar buttons; the back branch chooses its action from whichever panel
	 * the ViewFlipper shows, with the same branches as onKeyDown for every panel but the main
	 * list.
	 */
	private OnClickListener topButtonOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.title_back:
				if (viewFlipper.getCurrentView() == shouye_nomoreLayout) {
					// Going back to the main list puts mainArray back on the shared adapter and
					// attaches it again before the panel changes, then swaps the back button for
					// the city button.
					adapter.setArray(mainArray);
					adapter.notifyDataSetChanged();
					mainList.setAdapter(adapter);
					backBt.setVisibility(View.INVISIBLE);
					viewFlipper.showPrevious();
					cityBt.setVisibility(View.VISIBLE);
				} else if (viewFlipper.getCurrentView() == cityLayout) {
					adapter.setArray(mainArray);
					adapter.notifyDataSetChanged();
					mainList.setAdapter(adapter);
					backBt.setVisibility(View.INVISIBLE);
					cityBt.setVisibility(View.VISIBLE);
					// The area panel and the hot list return straight to child 0, the main list,
					// rather than one step back.
					viewFlipper.setDisplayedChild(0);
				} else if (viewFlipper.getCurrentView() == hotLayout) {
					viewFlipper.setDisplayedChild(0);
					backBt.setVisibility(View.INVISIBLE);
					cityBt.setVisibility(View.VISIBLE);
				} else if (viewFlipper.getCurrentView() == detialLayout) {
					newShouYeTitleBar.setVisibility(View.VISIBLE);
					viewFlipper.showPrevious();
				} else {
					newShouYeTitleBar.setVisibility(View.VISIBLE);
					viewFlipper.showPrevious();
				}
				break;
			case R.id.title_city:

				intent = new Intent(NewShouye.this, CitySearchActivity.class);
				startActivity(intent);
				break;
			case R.id.title_share:
				intent = new Intent(NewShouye.this, WeiboShareForDetail.class);
				// The text from Coupons.tellFriendText is passed under the "share_content" key.
				intent.putExtra("share_content", Coupons.tellFriendText);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Application object; it supplies the area, hot sub-area and city lists and the
	 * isShowChangeCity flag, and onCreate sets it before initCityView reads from it.
	 */
	IshangAppLaction myApp;

	/**
	 * Filled in by conn when DownloadService connects; it stays null until then.
	 */
	private DownloadService.DownloadBinder binder;
	private ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast expects the service to hand back a DownloadService.DownloadBinder.
			binder = (DownloadService.DownloadBinder) service;
			binder.start(Constants.aszkUrl);// 自动开始进行后台下载
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * Looks up the area panel and its two grid containers, then fills both grids; cityListView
	 * must already have created xzAdapter, which tapped hot-area cells refill.
	 */
	public void initCityView() {
		cityLayout = (LinearLayout) findViewById(R.id.cityLayout);
		hotShangquanLayout = (LinearLayout) findViewById(R.id.shouye_hotShangquanLayout);
		hotXingZhengLayout = (LinearLayout) findViewById(R.id.shouye_hotXingZhengLayout);
		initHotShangquan();
		initHotAea();
	}

	// 热门商圈
	public void initHotShangquan() {
		// Current row; index 0 and every fourth index replace it before a cell is added, so the
		// else branch below always has a row.
		LinearLayout Hlayout = null;
		getLayoutInflater();
		LayoutInflater flater = LayoutInflater.from(this);
		// Works on a copy of the application's area list and drops its first entry, so the list
		// must hold at least one area.
		ArrayList<Area> hotCityList = new ArrayList<Area>(myApp.getAllAreaList());
		hotCityList.remove(0);

		// 补齐为每行 4 个
		if (hotCityList.size() % 4 == 3) {
			Area city = new Area();
			hotCityList.add(city);
		}
		// Runs after the remainder-3 check has already rounded up, so at most one of the three
		// blocks adds cells; e.g. 6 areas leave remainder 2, get two blank Areas and make 2 full
		// rows.
		if (hotCityList.size() % 4 == 2) {
			Area city1 = new Area();
			hotCityList.add(city1);
			Area city2 = new Area();
			hotCityList.add(city2);
		}
		if (hotCityList.size() % 4 == 1) {
			Area city1 = new Area();
			hotCityList.add(city1);
			Area city2 = new Area();
			hotCityList.add(city2);
			Area city3 = new Area();
			hotCityList.add(city3);
		}

		// Blank cells take part in layout so every row holds four equal-weight cells and the last
		// row lines up with the ones above it.
		for (int i = 0; i < hotCityList.size(); i++) {
			final Area city = hotCityList.get(i);
			View textV = flater.inflate(R.layout.shouye_hottext, null);
			final TextView textTv = (TextView) textV
					.findViewById(R.id.shouye_hotText);
			textTv.setText(city.areaName);
			// The tag carries the Area to the click handler, which reads it back from the view.
			textTv.setTag(city);
			textTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Area sub = (Area) textTv.getTag();
					// A blank padding cell has no sub-areas and does nothing.
					if (sub.getAreas() == null) {
						return;
					}
					// Stores the chosen area code, loads its sub-areas into xzAdapter and advances
					// the flipper to the sub-area list; the log line reads the first sub-area, so
					// a non-null list is expected to be non-empty.
					IshangAppLaction.areaCode = sub.areaCode;
					LjwLog.logI("onhand", "热门商圈：" + sub.areaName + "  "
							+ sub.getAreas().get(0).subName);
					xzAdapter.setSubArea(sub.getAreas());
					xzAdapter.notifyDataSetChanged();
					viewFlipper.showNext();
				}
			});
			// A new row starts at every fourth cell: the row layout is inflated, the cell added,
			// the row appended to hotXingZhengLayout and a divider from R.layout.line placed under
			// it; e.g. 12 cells give 3 rows and 3 dividers.
			if (i % 4 == 0) {
				textV = flater.inflate(R.layout.shouye_hot_layout, null);
				Hlayout = (LinearLayout) textV
						.findViewById(R.id.shouye_hinearLayout);
				LayoutParams params = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				params.gravity = Gravity.CENTER_HORIZONTAL;
				Hlayout.addView(textTv, params);
				hotXingZhengLayout.addView(Hlayout);

				View line = flater.inflate(R.layout.line, null);
				hotXingZhengLayout.addView(line);
			} else {
				// Weight 1 with FILL_PARENT width splits the row evenly among its four cells.
				LayoutParams params = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				params.gravity = Gravity.CENTER_HORIZONTAL;
				Hlayout.addView(textTv, params);
			}
		}
	}

	public void initHotAea() {
		// The blank padding entries below are added to the list as returned here, not to a copy.
		ArrayList<SubArea> hotCityList = myApp.getHotSubArea();

		LinearLayout Hlayout = null;
		getLayoutInflater();
		LayoutInflater flater = LayoutInflater.from(this);

		// 补齐为每行 4 个
		if (hotCityList.size() % 4 == 3) {
			SubArea city = new SubArea();
			// Padding cells get an empty subName so they show no text; the count is rounded up to
			// a multiple of 4 by the same three checks as in initHotShangquan.
			city.subName = "";
			hotCityList.add(city);
		}
		if (hotCityList.size() % 4 == 2) {
			SubArea city1 = new SubArea();
			city1.subName = "";
			hotCityList.add(city1);
			SubArea city2 = new SubArea();
			city2.subName = "";
			hotCityList.add(city2);
		}
		if (hotCityList.size() % 4 == 1) {
			SubArea city1 = new SubArea();
			city1.subName = "";
			hotCityList.add(city1);
			SubArea city2 = new SubArea();
			city2.subName = "";
			hotCityList.add(city2);
			SubArea city3 = new SubArea();
			city3.subName = "";
			hotCityList.add(city3);
		}

		for (int i = 0; i < hotCityList.size(); i++) {
			final SubArea city = hotCityList.get(i);
			View textV = flater.inflate(R.layout.shouye_hottext, null);
			final TextView textTv = (TextView) textV
					.findViewById(R.id.shouye_hotText);
			textTv.setText(city.subName);
			textTv.setTag(city);
			textTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SubArea sub = (SubArea) textTv.getTag();
					// Any cell, padding included, stores its code and name as the chosen sub-area;
					// mainToShangquan is 1 for sub-area picks here and in cityListView, and 2 for
					// style picks in nomoreView.
					IshangAppLaction.subAreaCode = sub.subCode;
					IshangAppLaction.subAreaName = sub.subName;
					BundleFlags.mainToShangquan = 1;
					shangquan.isOnPause = false;
					Coupons.setChange(2);
				}
			});
			// Rows are built as in initHotShangquan, but go into hotShangquanLayout.
			if (i % 4 == 0) {
				textV = flater.inflate(R.layout.shouye_hot_layout, null);
				Hlayout = (LinearLayout) textV
						.findViewById(R.id.shouye_hinearLayout);
				LayoutParams params = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				params.gravity = Gravity.CENTER_HORIZONTAL;
				Hlayout.addView(textTv, params);
				hotShangquanLayout.addView(Hlayout);

				View line = flater.inflate(R.layout.line, null);
				hotShangquanLayout.addView(line);
			} else {
				LayoutParams params = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				params.gravity = Gravity.CENTER_HORIZONTAL;
				Hlayout.addView(textTv, params);
			}
		}
	}

	/**
	 * Reads category i + 1, so the first entry of GloableVO.caixi's list is skipped; e.g. tapping
	 * "生活服务" (position 1) loads the styles of entry 2, then the flipper steps to the style panel,
	 * which back handling leaves with showPrevious.
	 */
	public void getCatetory(int i) {
		List<Catetory> listCate = GloableVO.caixi.getCatetory();
		List<Style> styleArray = listCate.get(i + 1).getStyleArray();
		IshangAppLaction.mainCateCode = listCate.get(i + 1).getCateCode();
		nomoreAdapter.setArray(styleArray);
		nomoreAdapter.notifyDataSetChanged();
		// The adapter is attached again after its data changes, as is done for the main list.
		shouye_nomoreList.setAdapter(nomoreAdapter);
		viewFlipper.showNext();
	}

	/**
	 * 初始化顶部标题栏
	 */
	public void initTop() {
		// The back button starts hidden because the screen opens on the main list, and the city
		// button starts with the text "北京".
		newShouYeTitleBar = (LinearLayout) findViewById(R.id.new_shouye_titlebar);
		backBt = (Button) findViewById(R.id.title_back);
		backBt.setOnClickListener(topButtonOnClickListener);
		backBt.setVisibility(View.INVISIBLE);

		cityBt = (Button) findViewById(R.id.title_city);
		cityBt.setText("北京");
		cityBt.setOnClickListener(topButtonOnClickListener);

		shareBt = (Button) findViewById(R.id.title_share);
		shareBt.setOnClickListener(topButtonOnClickListener);
	}

	/**
	 * Builds the main category list and the search box; the search button passes the typed text,
	 * empty or not, under "search" to SearchResultActivity.
	 */
	public void oneView() {
		adapter = new mainAdapter(this);
		adapter.setArray(mainArray);
		shouye_onelayout = (LinearLayout) findViewById(R.id.shouye_onelayout);
		mainList = (ListView) findViewById(R.id.shouye_one_list);
		mainList.setAdapter(adapter);
		mainList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position + 1 == 5 is position 4, "全部商圈", which jumps to flipper child 2;
				// position 5, "快餐连锁", opens another activity without changing the panel.
				if (position + 1 == 5) {
					viewFlipper.setDisplayedChild(2);
					backBt.setVisibility(View.VISIBLE);
					cityBt.setVisibility(View.GONE);
					shareBt.setVisibility(View.GONE);
				} else if (position + 1 == 6) {

					Intent intent = new Intent();
					intent.setClass(NewShouye.this, ChnMchntListActivity.class);
					startActivity(intent);
				} else {
					// Positions 0 to 3 open the style list for their category, and the title bar
					// then shows only the back button.
					getCatetory(position);
					backBt.setVisibility(View.VISIBLE);
					cityBt.setVisibility(View.GONE);
					shareBt.setVisibility(View.GONE);
				}

			}
		});

		autoText = (AutoCompleteTextView) findViewById(R.id.shouye_edit);
		searchBt = (Button) findViewById(R.id.shouye_sousuo);
		searchBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(NewShouye.this,
						SearchResultActivity.class);
				in.putExtra("search", autoText.getText().toString());
				startActivity(in);
			}
		});
	}

	/**
	 * Resets paging so onScroll stays idle until a page reports its totalPage, with the lock open.
	 */
	public void initPage() {
		totalRecords = -1;
		totalPage = -1;
		currentPage = -1;
		downFlags = 1;
	}

	/**
	 * 主页二级页面
	 */
	public void nomoreView() {
		// The style list's adapter is created at the end of this method but filled later by
		// getCatetory.
		shouye_nomoreList = (ListView) findViewById(R.id.shouye_nomoreList);
		shouye_nomoreLayout = (LinearLayout) findViewById(R.id.shouye_nomoreLayout);

		shouye_nomoreList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A chosen style stores its code and name, sets mainToShangquan to 2 and switches
				// through Coupons.setChange(2), like the sub-area picks but with a different flag
				// value.
				Style style = (Style) ((ListView) parent).getAdapter().getItem(
						position);
				IshangAppLaction.cateCode = style.getStyleCode();
				LjwLog.logI("onhand",
						style.getStyleCode() + "   " + style.getStyleName());
				IshangAppLaction.cateName = style.getStyleName();
				BundleFlags.mainToShangquan = 2;

				shangquan.isOnPause = false;
				Coupons.setChange(2);
			}
		});
		nomoreAdapter = new nomreAdatper(this);
	}

	// 行政区
	public void cityListView() {
		// Sub-area list reached from a hot area; its items come from xzAdapter, which the hot-area
		// click refills.
		city_list = (ListView) findViewById(R.id.shouye_city_list);
		city_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SubArea subArea = (SubArea) ((ListView) parent).getAdapter()
						.getItem(position);
				IshangAppLaction.subAreaCode = subArea.subCode;
				IshangAppLaction.subAreaName = subArea.subName;
				LjwLog.logI("onhand", IshangAppLaction.subAreaName);
				BundleFlags.mainToShangquan = 1;
				shangquan.isOnPause = false;
				Coupons.setChange(2);
			}
		});
		city_twoLayout = (LinearLayout) findViewById(R.id.city_twoLayout);
		// mContext must be assigned before this runs, which onCreate does before calling
		// cityListView.
		xzAdapter = new xingzhengAdapter(mContext);
		city_list.setAdapter(xzAdapter);
	}

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouye_main);
		// The recommendation dialog appears only when Share reports run index 3; one of its
		// listeners only closes it, and the other also names the notification and starts the
		// package download.
		mContext = this;
		// 第三次启动时推荐下载爱尚折扣
		if (Share.getRunIndex(mContext) == 3) {
			EUtil.showDialog(mContext,
					"向您推荐爱尚折扣",
					"爱尚折扣是一款面向商场和品牌的购物类优惠信息平台，安装爱尚折扣可以让你免费秒杀各种时尚产品。更能赚取积分兑换更多实物好礼。",
					"取消", null, "确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}, null, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							Log.i("log", "启动更新");
							Constants.notificationName = "爱尚折扣";
							updatePackage();
						}
					});
		}

		// myApp and viewFlipper are set before the init methods use them, and cityListView runs
		// before initCityView so xzAdapter exists when hot-area cells are built.
		myActivity.add(this);
		myApp = (IshangAppLaction) getApplication();
		viewFlipper = (ViewFlipper) findViewById(R.id.main_shouye_viewFlipper);
		cityListView();
		oneView();
		nomoreView();
		initCityView();
		initHot();
		initTop();
	}

	public void updatePackage() {
		// Picks where the package is saved: the root path from Constants when external storage is
		// mounted, else the app's private files directory with a trailing slash; SDCARD_SUPPORT
		// records which was chosen.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Constants.UPDATEAPK_PATH = Constants.ROOT_PATH;
			Constants.SDCARD_SUPPORT = true;
		} else {
			Constants.UPDATEAPK_PATH = getFilesDir().getPath() + "/";
			Constants.SDCARD_SUPPORT = false;
		}
		startDownloadService();
	}

	public void startDownloadService() {
		Intent intent = new Intent(this, DownloadService.class);
		// Bound through the application context with BIND_AUTO_CREATE, so the service is created
		// if needed and the binding belongs to the application rather than this activity; conn
		// then starts the download.
		getApplicationContext()
				.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Prompts only while isFinish is set, the saved city does not start with the located city
		// and location is known (not "定位中"); isFinish is cleared below either way, so the prompt
		// comes once per setting.
		if (isFinish
				&& !Share.getCityName(this).startsWith(BundleFlags.locaCity)
				&& !BundleFlags.locaCity.equals("定位中")) {
			EUtil.showDialog(this, "提示", "GPS定位到您当前的城市在"
					+ BundleFlags.locaCity + "需要切换么?", "是", "否", null,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							myApp.isShowChangeCity = false;
							ArrayList<City> cityList = myApp.getAllCityList();
							// Matches by prefix so a shorter located name finds the full list
							// name, e.g. "北京" matches "北京市"; the first match supplies name and
							// code, and with no match the located name is saved with the previous
							// localCode.
							for (int i = 0; i < cityList.size(); i++) {
								City city = cityList.get(i);
								LjwLog.logI("onhand", "城市 + " + city.Cityname);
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
							Share.saveCityName(mContext, BundleFlags.locaCity);
							Share.saveCityCode(mContext, BundleFlags.localCode);
							// A city starting with "北京" restarts Coupons and any other city goes
							// to MyMainActivity; both paths finish this activity.
							if (BundleFlags.locaCity.startsWith("北京")) {

								Intent in = new Intent();
								in.setClass(NewShouye.this, Coupons.class);
								startActivity(in);
								finish();
							} else {
								Intent in = new Intent();
								Share.saveCityName(NewShouye.this,
										BundleFlags.locaCity);
								Share.saveCityCode(NewShouye.this,
										BundleFlags.localCode);
								in.setClass(NewShouye.this,
										MyMainActivity.class);
								startActivity(in);
								finish();
							}

							dialog.cancel();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							myApp.isShowChangeCity = false;
							dialog.cancel();
						}
					}, null);
		}
		isFinish = false;

	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Unlike onResume, this asks only while isShowChangeCity is set and the saved city does
		// not start with "北京", without comparing it to the located city; the "是" handler then
		// matches, saves and restarts the same way.
		if (myApp.isShowChangeCity && !BundleFlags.locaCity.equals("定位中")) {
			LjwLog.logI("onhand", "城市 =" + BundleFlags.locaCity);
			LjwLog.logI("onhand", Share.getCityName(this));
			if (!Share.getCityName(this).startsWith("北京")) {
				EUtil.showDialog(this, "提示", "GPS定位到您当前的城市在"
						+ BundleFlags.locaCity + "需要切换么?", "是", "否", null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								myApp.isShowChangeCity = false;
								ArrayList<City> cityList = myApp
										.getAllCityList();
								for (int i = 0; i < cityList.size(); i++) {
									City city = cityList.get(i);
									if (city.Cityname
											.startsWith(BundleFlags.locaCity)) {
										BundleFlags.locaCity = city.Cityname;
										BundleFlags.localCode = city.Citycode;
										break;
									}
								}
								Share.saveCityName(mContext,
										BundleFlags.locaCity);
								Share.saveCityCode(mContext,
										BundleFlags.localCode);

								if (BundleFlags.locaCity.startsWith("北京")) {

									Intent in = new Intent();
									in.setClass(NewShouye.this, Coupons.class);
									startActivity(in);
									finish();
								} else {
									Intent in = new Intent();
									Share.saveCityName(NewShouye.this,
											BundleFlags.locaCity);
									Share.saveCityCode(NewShouye.this,
											BundleFlags.localCode);
									in.setClass(NewShouye.this,
											MyMainActivity.class);
									startActivity(in);
									finish();
								}

								dialog.cancel();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								myApp.isShowChangeCity = false;
								dialog.cancel();
							}
						}, null);
			}

		}
	};

	private void initHot() {
		// The hot coupon list reports scrolling to onScroll and taps to
		// CoupListOnItemClickListener.
		hotLayout = (LinearLayout) findViewById(R.id.hotLayout);
		listviewHotcoup = (DrawListHttpRequest) findViewById(R.id.listviewHostCoup);
		listviewHotcoup.setOnScrollListener(this);
		listviewHotcoup.setOnItemClickListener(new CoupListOnItemClickListener());
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title-bar back button for every panel except the main list, where the exit
		// dialog is shown instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (viewFlipper.getCurrentView() == shouye_onelayout) {
				exitDialog(this);
			} else if (viewFlipper.getCurrentView() == shouye_nomoreLayout) {
				LjwLog.logI("onhand", "shouye_nomoreLayout");
				adapter.setArray(mainArray);
				adapter.notifyDataSetChanged();
				mainList.setAdapter(adapter);
				backBt.setVisibility(View.INVISIBLE);
				viewFlipper.showPrevious();
				cityBt.setVisibility(View.VISIBLE);
			} else if (viewFlipper.getCurrentView() == cityLayout) {
				LjwLog.logI("onhand", "cityLayout");
				adapter.setArray(mainArray);
				adapter.notifyDataSetChanged();
				mainList.setAdapter(adapter);
				backBt.setVisibility(View.INVISIBLE);
				cityBt.setVisibility(View.VISIBLE);
				viewFlipper.setDisplayedChild(0);
			} else if (viewFlipper.getCurrentView() == hotLayout) {
				LjwLog.logI("onhand", "hotLayout");
				viewFlipper.setDisplayedChild(0);
				backBt.setVisibility(View.INVISIBLE);
				cityBt.setVisibility(View.VISIBLE);
			} else if (viewFlipper.getCurrentView() == detialLayout) {
				LjwLog.logI("onhand", "detialLayout");
				newShouYeTitleBar.setVisibility(View.VISIBLE);
				viewFlipper.showPrevious();
				
			} else {
				LjwLog.logI("onhand", "else");
				newShouYeTitleBar.setVisibility(View.VISIBLE);
				viewFlipper.showPrevious();
			}
		}
		// Back is consumed, so it never finishes the activity directly, and on the home list it only
		// shows the exit dialog. Other keys (volume, menu) go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 再次获取版本信息
	 */
	public void getVersionNew() {
		// Sends the app, area and style versions the client holds, so updateVersion can compare
		// the reply with them; the reply arrives in onTaskComplete under
		// TaskConstants.getVersion2.
		String request = "<favour cmd=\""
				+ BundleFlags.GetVersionNew2
				+ "\" "
				+ "version=\""
				+ Constants.ljw_appversion
				+ "\" >"
				+ "<user PhoneNo=\""
				+ Constants.myPhoneNumber
				+ "\" IMEI=\""
				+ Constants.phoneImei
				+ "\" />"
				+ "<app productid=\"android\" appver=\""
				+ Constants.ljw_appversion
				+ "\" areaver=\""
				+ Constants.sqversion
				+ "\" stylever=\""
				+ Constants.cxversion
				+ "\" /></favour>";
		WebTask task = WebTask.newTask(TaskConstants.getVersion2, this);
		task.execute(request);
	}

	public void onTaskComplete(int flags, Object obj) {
		LjwLog.logI("onhand", "---onTaskComplete--" + flags);
		// The wait dialog is closed for every task id before the result is handled.
		finishWaitDialog();
		switch (flags) {
		case TaskConstants.getVersion2:
			if (obj instanceof VersionRequest) {
				VersionRequest versionRequest = (VersionRequest) obj;
				initAppConfig(versionRequest);
			}
			break;
		case TaskConstants.GetMerchDetail:
			if (obj instanceof GetMerchDetailVO) {
				((LinearLayout) findViewById(R.id.threeView))
						.setVisibility(View.VISIBLE);
				((LinearLayout) findViewById(R.id.threeView1))
						.setVisibility(View.GONE);
				((LinearLayout) findViewById(R.id.threeView2))
						.setVisibility(View.GONE);
				// threeView is the detail layout used for this reply, while doCoupDetailAction
				// shows threeView1 instead; coupDeTemplate was created on the tap, before this
				// request was sent.
				coupDeTemplate.loadDetailData((GetMerchDetailVO) obj);
				smsBody = coupDeTemplate.getSmsBody((GetMerchDetailVO) obj);
				// These are kept for onClick. The map button reads merchant and the download button
				// reads coupons.
				coupons = ((GetMerchDetailVO) obj).getCoupons();
				merchant = ((GetMerchDetailVO) obj).getMerchant();
				newShouYeTitleBar.setVisibility(View.GONE);
				// The title bar stays hidden while a detail panel shows, and every back path from
				// it shows the bar again.
				viewFlipper.showNext();
			}
			break;

		}
	}

	private void initAppConfig(final VersionRequest versionRequest) {
		// Runs updateVersion on the UI thread whatever thread delivered the result, since it
		// changes lists the views read.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateVersion(versionRequest);
			}

		});
	}

	// 如果返回数据为空，则使用旧数据
	private void updateVersion(VersionRequest versionRequest) {
		Log.i("onhand", "updateVersion 执行");
		if (versionRequest != null) {
			try {
				// A reply without app data changes nothing; this return leaves the method, so
				// saveOhterConfig and detectSus are skipped too.
				if (versionRequest.getApp() == null) {
					return;
				}
				App app = versionRequest.getApp();

				// 有新数据，追加
				cityArrayList = versionRequest.getCityArrayList();
				// Server cities, hot cities and hot sub-areas are appended to the application's
				// lists rather than replacing them.
				myApp.getAllCityList().addAll(cityArrayList);
				myApp.getHotcityList().addAll(versionRequest.getHotArray());
				// 热门行政区
				myApp.getHotSubArea().addAll(versionRequest.getHotSubArea());
				// 商圈
				File sqF = new File(getFilesDir() + Constants.shangquanUrl);
				// The area file is rewritten when the server's area version differs from the
				// stored one or the file is missing; the version is set first, so if writing fails
				// the missing-file check still forces a rewrite on the next reply.
				if (!app.areaver.equals(Constants.sqversion) || sqF == null
						|| !sqF.exists()) {
					Constants.sqversion = app.areaver;
					IOUtils.updateArea(this, versionRequest.getAreas());
				}
				// 更新菜系和价格
				File caixitF = new File(getFilesDir() + Constants.categoryUrl);
				// Category and price files share the style version, so both are rewritten together
				// under the same rule.
				if (!app.stylever.equals(Constants.cxversion) || caixitF == null
						|| !caixitF.exists()) {
					Constants.cxversion = app.stylever;
					IOUtils.updateCategory(this, versionRequest.getCategory());
					IOUtils.updatePrice(this, versionRequest.getPrices());
				}
			} catch (Exception e) {
				e.printStackTrace();
				EUtil.Log("file err:" + e.toString());
			}
			// Runs even after an exception above, so versions changed before the failure are still
			// saved.
			saveOhterConfig();
			detectSus(versionRequest);
		}
	}

	private void detectSus(VersionRequest versionRequest) { // 比较客户端与服务器版本

		// Versions are compared as floats, so "2.10" equals "2.1" and is lower than "2.9"; a
		// non-numeric version throws here, outside updateVersion's try block.
		float server_app_ver = Float.parseFloat(versionRequest.getApp().appver);
		float client_app_ver = Float.parseFloat(Constants.ljw_appversion);
		System.out.println("  客户端    " + client_app_ver + "  "
				+ "服务器版本     " + server_app_ver);
		float last_app_ver = Float
				.parseFloat(Constants.server_new_app_version);

		// Only logs, and only when the stored newest version is not below the server's; e.g.
		// stored 2.5 and server 3.0 logs nothing.
		if (!(last_app_ver < server_app_ver)) {
			LjwLog.logI("onhand", client_app_ver + " 版本  " + server_app_ver);
		}
	}

	public void saveOhterConfig() {
		// Persists the phone number and the three version strings to the private "config"
		// preferences; commit writes them synchronously.
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			if (sp != null) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("phone", Constants.myPhoneNumber);
				editor.putString("serversion", Constants.serversion);
				editor.putString("sqversion", Constants.sqversion);
				editor.putString("cxversion", Constants.cxversion);
				editor.commit();
			}
		}
	}

	@Override
	public void onTaskCanceled(int flags) {
		LjwLog.logI("onhand", "onTaskCanceled");
		// This callback runs for any task id: a failed coupon detail (13) closes its wait dialog,
		// and only a failed page (50) drops its progress row, never a coupon row of the hot list.
		finishWaitDialog();
		if (flags == TaskConstants.GetHotCoupList)
			listviewHotcoup.removeLast();
	}

	@Override
	public void onTaskError(int flags) {
		// Errors get the same cleanup as a cancelled task.
		LjwLog.logI("onhand", "onTaskError");
		finishWaitDialog();
		if (flags == TaskConstants.GetHotCoupList)
			listviewHotcoup.removeLast();
	}

	@Override
	public void onTaskTimeUp(int flags) {
		LjwLog.logI("onhand", "onTaskTimeUp");
		finishWaitDialog();
		if (flags == TaskConstants.GetHotCoupList)
			listviewHotcoup.removeLast();
	}

	@Override
	public void loadDrawList(Object obj, int listTag, int current_page,
			int total_page) {
		LjwLog.logI("onhand", "loadDrawList");
		// Only list tag 2, the hot coupon list, is handled; other tags are ignored.
		switch (listTag) {
		case 2:
			DrawList drawList = listviewHotcoup;
			int coupType = listTag;
			// The totalPage field is passed before it is updated, and the new page numbers are
			// stored only after the rows are added.
			loadCoupDrawList((GetZheCouponListVo) obj, drawList, current_page,
					totalPage, coupType);
			currentPage = current_page;
			totalPage = total_page;
			break;
		}
	}

	private void loadCoupDrawList(GetZheCouponListVo couponList,
			DrawList listview, int current_page, int total_page, int coupType) {
		if (couponList != null) {
			// Removes the progress row that onScroll appended, then adds one CouponUnit per
			// coupon.
			listviewHotcoup.removeLast();
			List<ZheCoupon> couList = couponList.getCoupons();
			if (couList != null) {
				int count = couList.size();
				for (int index = 0; index < count; index++) {
					ZheCoupon currentCoupon = couList.get(index);
					CouponUnit currentUnit = new CouponUnit(this);
					currentUnit.setMerchantname(currentCoupon.getMarchentName());
					currentUnit.setCouponitem(currentCoupon.getCouponItem());
					currentUnit.setMerchantID(currentCoupon.getMarchentID());
					currentUnit.setCouponID(currentCoupon.getCouponID());
					currentUnit.setCouponinfo(currentCoupon.getCouponInfo());
					currentUnit.setDiscount(currentCoupon.getDiscount());
					currentUnit.setDowncount(currentCoupon.getDownCount());
					currentUnit.setLabel(currentCoupon.getLabel());
					currentUnit.setMerType(currentCoupon.getMerType());
					currentUnit.setMerAddress(currentCoupon.getMerAddress());
					listview.add(currentUnit);
				}
				// Reopens paging once rows are in; if the page has no coupon list, only the toast
				// shows and the lock stays as it was.
				downFlags = 1;
			} else {
				Toast.makeText(mContext, "无法获取数据", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滚动到底部时加载下一页
		if (view.getLastVisiblePosition() >= view.getCount() - 1
				&& totalPage != -1 && currentPage < totalPage
				&& downFlags == 1) {
			// downFlags works as a lock. It is cleared before the request and set back to 1 only
			// when a page's coupon list arrives or the page fails (showInfo), so repeated scroll
			// events at the bottom send one request at a time.
			downFlags = 0;
			// A request goes out only when the last row is visible, the page count is known, pages
			// remain and the lock is open; the page number advances before the request, and
			// showInfo steps it back on failure.
			currentPage++;
			// start and end are the 1-based row range of the new page, e.g. page 2 with pageNo 8
			// gives rows 9 to 16.
			int start = (currentPage - 1) * pageNo + 1;
			int end = start + pageNo - 1;
			// The progress row goes at the end of the list. loadCoupDrawList and, for a failed page,
			// showInfo remove it with removeLast, so nothing else may be appended after it.
			listviewHotcoup.add(new SearchProgressUnit(this));
			listviewHotcoup.requestHttp(TaskConstants.GetHotCoupList);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LjwLog.logI("onhand", "onScrollStateChanged");
	}

	/**
	 * The chain-coupon and big-image callbacks of CoupDetailListener do nothing on this screen
	 * beyond at most a log line.
	 */
	@Override
	public void doChainCoupListForDown(ChainCouponListForDown normalCoupDetail,
			QryChnMerNonNormalCouListVO detVo, String merchantId) {

	}

	@Override
	public void doChainCoupListForShow(ChainCouponListForShow normalCoupDetail,
			QryChnMerNormalCouListVO detVo, String merchantId) {
		LjwLog.logI("onhand", "doChainCoupListForShow");
	}

	@Override
	public void doCoupBigImg(String coupBigImgPath, String couponitem,
			Bitmap bigImg) {
		LjwLog.logI("onhand", "doCoupBigImg");
	}

	@Override
	public void doCoupBigImgSwither(String couponimg2_1, String couponitem_1,
			String shareMsg) {
		LjwLog.logI("onhand", "doCoupBigImgSwither");
	}

	/**
	 * Shows a merchant detail in the threeView1 layout and closes the wait dialog, which the tap
	 * handler opens before calling CoupDetailUtil.requestCoupDetail.
	 */
	@Override
	public void doCoupDetailAction(final GetMerchDetailVO detVo, String couponID) {
		((LinearLayout) findViewById(R.id.threeView)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.threeView1))
				.setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.threeView2))
				.setVisibility(View.GONE);
		finishWaitDialog();
		if (detVo != null) {

			merchant = detVo.getMerchant();
			// smsBody comes from the merchant here, while onTaskComplete gets it from the
			// template.
			smsBody = merchant.getSmsBody();
			// 将数据放入数据容器中，key 是 detailData
			DataHolder.mHolder.remove("detailData");
			DataHolder.mHolder.put("detailData", detVo);

			NonCouDetailForShangquan nonCoupDetail = new NonCouDetailForShangquan(
					this);
			nonCoupDetail.showDetail(detVo);
			
			newShouYeTitleBar.setVisibility(View.GONE);
			viewFlipper.showNext();
		}
	}

	private Merchant merchant = null;
	private List<Coupon> coupons = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mapButton: {
			Intent intent = new Intent();
			intent.setClass(NewShouye.this, MerchantMap.class);
			// merchant is set by onTaskComplete or doCoupDetailAction, so this button works from
			// the detail last shown.
			String mer_id = merchant.getMerchantID();
			if (Constants.mLatitude != null && Constants.mLongitude != null) {
				x = Double.parseDouble(Constants.mLatitude);
				y = Double.parseDouble(Constants.mLongitude);
			}
			// The array is {latitude, longitude}, and request code 100 marks the result.
			double[] gps = new double[] { x, y };
			intent.putExtra("gps", gps);
			intent.putExtra("merId", mer_id);
			startActivityForResult(intent, 100);
		}
			break;
		case R.id.downloadButton:
			// Downloads the first coupon of the detail loaded in onTaskComplete, through the
			// template created for it.
			coupDeTemplate.downCoupon(coupons.get(0).getCouponID());
			break;
		// Both detail back buttons show the title bar again and step back one panel, like the
		// other back paths.
		case R.id.title_back_coup:
			newShouYeTitleBar.setVisibility(View.VISIBLE);
			viewFlipper.showPrevious();
			break;
		case R.id.title_back_nocoup:
			newShouYeTitleBar.setVisibility(View.VISIBLE);
			viewFlipper.showPrevious();
			break;
		}
	}

	private class CoupListOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row is looked up through DrawList, so a tap on the progress row or any other
			// non-coupon unit is ignored.
			if (parent != null) {
				DrawList drawList = (DrawList) parent;
				DrawUnit unit = drawList.getUnit(position);
				if (unit instanceof CouponUnit) {
					CouponUnit currentUnit = (CouponUnit) unit;
					String coupon_id = currentUnit.getCouponID();
					merchantId = currentUnit.gerMerchantID();
					String mer_type = currentUnit.getMerType();

					// "1".equals sends a null merchant type to the else branch; type "1" goes
					// through CoupDetailUtil, and any other type builds the GetCouponDetail XML
					// and is answered in onTaskComplete under GetMerchDetail.
					if ("1".equals(mer_type)) {
						startWaitDialog("载入中", "载入中，请稍侯!", true);
						CoupDetailUtil.requestCoupDetail(coupon_id,
								NewShouye.this);
					} else {
						// A new template is made on each tap and set up with this activity in both
						// roles before the request, so the reply finds it ready.
						coupDeTemplate = new CoupDetailTemplate();
						coupDeTemplate.initTemplate(NewShouye.this,
								NewShouye.this);
						String request = "<favour cmd=\""
								+ BundleFlags.GetCouponDetail
								+ "\""
								+ " version=\""
								+ Constants.ljw_appversion
								+ "\" >"
								+ "<user PhoneNo=\""
								+ Constants.myPhoneNumber
								+ "\" IMEI=\""
								+ Constants.phoneImei
								+ "\"/>"
								+ "<coupon couponID =\""
								+ coupon_id
								+ "\" /></favour>";
						WebTask task = WebTask.newTask(TaskConstants.GetMerchDetail, NewShouye.this);
						// The wait dialog opens before execute and is closed in onTaskComplete or in
						// the failure callbacks.
						startWaitDialog("载入中", "载入中，请稍侯!", true);
						task.execute(request);
					}

				}
			}
		}

	}

	/**
	 * A failed or timed-out page of the hot list (reported by listviewHotcoup): its progress row
	 * goes, the page number steps back and paging is unlocked, so the next scroll asks again.
	 */
	@Override
	public void showInfo(Object obj, int listTag, String info) {
		listviewHotcoup.removeLast();
		// E.g. if page 3 fails, currentPage returns to 2 and the next scroll to the bottom asks
		// for page 3 again.
		currentPage--;
		downFlags = 1;
	}
}
