/*
 * Shows a list of merchants and coupons that can be narrowed by area, category or price, each
 * chosen on wheel pop-ups, and moves between list, detail, has-more, share and chain-coupon pages
 * held in one ViewFlipper. Confirming a filter writes codes into BundleFlags, points faTemp at the
 * matching search template and starts its newRequest. Results come back through onTaskComplete or
 * the CoupDetailListener callbacks, which set layout visibility and pick the flipper child. faTemp
 * decides which template gets list results and bottom-of-list paging, and hasMoreViewOfTwoIndex
 * decides how back actions leave child 1. onCreate has to build the templates in initPopMenu
 * before initView hands them the list.
 */
package com.pelmetro.Coupons;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pelmetro.Coupons.chainmerchant.ChainManyImgSwithActivity;
import com.pelmetro.Coupons.chainmerchant.CoupDetailListener;
import com.pelmetro.Coupons.chainmerchant.CoupSearchImpl;
import com.pelmetro.Function.MyTextView;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.DrawUnit;
import com.pelmetro.framework.unit.SearchItemUnit;
import com.pelmetro.framework.unit.haveMoreUnit;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.temp.ChainCouponListForDown;
import com.pelmetro.temp.ChainCouponListForShow;
import com.pelmetro.temp.CoupDetailUtil;
import com.pelmetro.temp.MerchantHasMoreSearch;
import com.pelmetro.temp.NonCouDetailForShangquan;
import com.pelmetro.temp.ShangquanSearchByArea;
import com.pelmetro.temp.ShangquanSearchByCaixi;
import com.pelmetro.temp.ShangquanSearchByPrice;
import com.pelmetro.weel.ArrayWheelAdapter;
import com.pelmetro.weel.OnWheelChangedListener;
import com.pelmetro.weel.WheelView;
import com.mobclick.android.MobclickAgent;
import com.mp.bean.Coupon;
import com.mp.bean.DownCouponResult;
import com.mp.bean.Favour;
import com.mp.bean.Merchant;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.utils.HttpCaller;
import com.mp.utils.LjwLog;
import com.mp.utils.StreamUtils;
import com.mp.vo.GetHasMoreListVO;
import com.mp.vo.GetMerchDetailVO;
import com.mp.vo.GloableVO;
import com.mp.vo.MerCoupListVO;
import com.mp.vo.PriceVO;
import com.mp.vo.QryChnMerNonNormalCouListVO;
import com.mp.vo.QryChnMerNormalCouListVO;

import java.util.ArrayList;
import java.util.List;

public class shangquan extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, AbsListView.OnScrollListener, WebTaskListener, CoupDetailListener {
	/**
	 * Set in onCreate before initPopMenu runs, because initPopMenu reads resources through it and
	 * passes it to the search templates as their activity.
	 */
	public static shangquan activity = null;
	/**
	 * Prefix for behaviour records; the two share buttons append "71,", so the record written is
	 * "371,".
	 */
	private String Userbehavior = "3";// 点击优惠券代码
	private Context mContext;
	/**
	 * Set by onPause and cleared by the next onResume, which then returns early: no new request is
	 * made and the displayed page is kept.
	 */
	public static boolean isOnPause = false;
	
	int flag = 0;
	/** UI */
	/** popuwindow */
	private WheelView circleViewWheel, CommunityViewWheel, categoryViewWheel,
			category_styleViewWheel;
	WheelView PriceWheelView;
	PopupWindow privace_popu, area_popu;// popu view
	PopupWindow category_popu;
	private String[] priceArr, categoryStyle;

	/** layout */
	private LinearLayout detailLayout;// (优惠券详情)
	private LinearLayout normalDowntypeCoupDetailLayout;// 优惠券详情（会员信息）
	private LinearLayout normalcoupDetailLayout;// 普通优惠券显示
	/**
	 * Children by index as this class uses them: 0 is the list page (shangquanquyu), 1 holds the
	 * detail or has-more layout, 2 is the share panel, 3 shows chain coupons, 4 is the chain
	 * download list and 5 is the non-coupon detail.
	 */
	private ViewFlipper viewFlipper;
	LinearLayout hasMoreLayout;// 所有优惠券列表界面
	private Button tv_price = null;
	private Button tv_cateory = null;
	private Button tv_shangquan_View = null;
	private LinearLayout chNormalCoupDownListLayout;// 连锁加盟普通优惠券
	MyTextView fir;
	TextView merName;

	/** List */
	private DrawList list = null;
	LayoutInflater mLayoutInfalter;
	
	/** OBJ VC */
	IshangAppLaction app;
	private CoupDetailTemplate coupDeTemplate;// 优惠券详情模板
	/**
	 * Set in doChainCoupListForDown so that the back key on the download list can clear it and
	 * drop the reference.
	 */
	private ChainCouponListForDown chainCouponListForDown;// 连锁优惠券下载列表

	ShangquanSearchByCaixi catetoryTemp;
	ShangquanSearchByArea areaTemp;
	ShangquanSearchByPrice priceTemp;
	MerchantHasMoreSearch hasmoreTemp;
	/**
	 * The current template. SHANGQUAN_LIST results and paging at the bottom of the list go to it.
	 * It starts as areaTemp and is replaced by each filter confirm and by onResume.
	 */
	CoupSearchImpl faTemp;

	/** 所有优惠券列表 */
	DrawList hasMoreDrawList;
	private TextView hasmore_title;
	DrawUnit unit;
	/**
	 * Saved on each tap in the main list. The has-more map button sends it as "merId".
	 */
	private String merchantId = null;
	private boolean handlerOver = false;
	/**
	 * Sub-area names for the area wheel's current position. circle_bt_ok indexes it with the
	 * community wheel position, so it has to be refreshed whenever the area wheel changes.
	 */
	String[] subAreaTemp = null;

	// vo
	List<Coupon> coupons;
	/**
	 * Merchant of the detail shown last. The intro and map buttons read it.
	 */
	Merchant me;
	/**
	 * Text for the share panel, set by showDetail or doCoupDetailAction before either share button
	 * can be pressed.
	 */
	private String smsBody;
	/** The flipper child the share panel was opened from. */
	private int shareFrom;
	/** 优惠信息 */
	private ArrayList<String> coupImgUrlList = new ArrayList<String>();
	private ArrayList<String> coupDescList = new ArrayList<String>();
	private ArrayList<String> shareMsgList = new ArrayList<String>();
	/**
	 * Passed as the second argument of every newRequest and chain-coupon request made here.
	 */
	private int pageNo = 8;// pageno
	private AutoCompleteTextView edit = null;// 搜索输入框
	Handler showPopuHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	public int requestCode = 0;
	/**
	 * 1 while child 1 shows the has-more list, set by showHasmoreGoneView. Back handlers test it
	 * to bring that list back instead of flipping, and reset it to 0.
	 */
	int hasMoreViewOfTwoIndex = 0;

	// **********************************Lifecycle*************************************
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangquan);
		Log.i("onhand", "----onCreate()");
		activity = this;
		mContext = this;
		app = (IshangAppLaction) getApplication();
		// Only the has-more template is built here. The area, price and category templates come
		// from initPopMenu.
		hasmoreTemp = new MerchantHasMoreSearch(this);
		mLayoutInfalter = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Order matters. initPopMenu creates areaTemp, priceTemp and catetoryTemp, and
		// runOnUiThread runs its body at once because onCreate is already on the UI thread.
		// initView then calls setList on them, so swapping these two calls would reach null
		// templates.
		initPopMenu();
		initView();
		initTitle();// 自己添加的标题条

		if (Constants.isUeng)
			MobclickAgent.onEvent(mContext, Constants.umeng_uh,
					Constants.umeng_uh);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LjwLog.logI("onhand", "" + "onStart()");
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onStop() {
		super.onStop();
	}

	/** 自己添加的标题条 */
	public void initTitle() {
		/** 搜索 */
		edit = (AutoCompleteTextView) findViewById(R.id.edit);
		Button sousuo = (Button) findViewById(R.id.sousuo);
		// The keyboard is hidden on every press, but SearchResultActivity starts only for
		// non-empty text, which it receives as the "search" extra.
		sousuo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hideInput();
				String searchConText = edit.getText().toString();
				if (searchConText.length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("search", searchConText);
					intent.setClass(shangquan.this, SearchResultActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/** 初始化下拉菜单 */
	private void initPopMenu() {

		runOnUiThread(new Runnable() {
			public void run() {
				// The price labels come from the server price list when one is present, otherwise
				// from the prices resource. Wheel positions, the labels and pricePriceid all use
				// the same index.
				if (GloableVO.priceVo != null) {
					priceArr = new String[GloableVO.priceVo.getPrivace().size()];
					for (int i = 0; i < GloableVO.priceVo.getPrivace().size(); i++) {
						PriceVO price = GloableVO.priceVo.getPrivace().get(i);
						priceArr[i] = price.priceDesc;
					}
				} else {
					priceArr = activity.getResources().getStringArray(
							R.array.prices);
				}
				// faTemp starts as the area template, so scroll paging goes to area search until a
				// filter pick or onResume switches it.
				faTemp = areaTemp = ShangquanSearchByArea.getAreaTemp(activity,
						GloableVO.shangquanVO);

				priceTemp = ShangquanSearchByPrice.getPriceTemp(activity);
				catetoryTemp = ShangquanSearchByCaixi.getCaixiTemp(activity,
						GloableVO.caixi);
				tv_price = ((Button) findViewById(R.id.area_cuisine));
				tv_price.setText("人均消费");
				tv_cateory = ((Button) findViewById(R.id.area_category));
				tv_shangquan_View = ((Button) findViewById(R.id.backView));
				// Labels and wheel data for area and category are prepared only when the global
				// data exists. The popup builders below read areaTemp.area and
				// catetoryTemp.catearray.
				if (GloableVO.shangquanVO != null) {
					areaTemp.getArea();
					tv_shangquan_View.setText("全部商圈");
					areaTemp.getSubArea(0);
				}
				if (GloableVO.caixi != null) {
					catetoryTemp.setCatetorys();
					tv_cateory.setText("全部分类");
					catetoryTemp.getCatetory(0);

				}

				// The popups must be built before the click listeners below can show them.
				initAreaPopuView();
				initCategoryPopView();
				initPriceView();
				tv_shangquan_View.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Every popup opens at the bottom of the list page, raised 40 pixels in
						// SCREEN_MODE 0 and 85 otherwise.
						int yOffset = (Constants.SCREEN_MODE == 0) ? 40 : 85;
						area_popu.showAtLocation(
								(View) findViewById(R.id.shangquanquyu),
								Gravity.BOTTOM, 0, yOffset);
					}
				});
				tv_cateory.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v1) {
						int yOffset = (Constants.SCREEN_MODE == 0) ? 40 : 85;
						category_popu.showAtLocation(
								(View) findViewById(R.id.shangquanquyu),
								Gravity.BOTTOM, 0, yOffset);

					}
				});
				tv_price.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v2) {
						int yOffset = (Constants.SCREEN_MODE == 0) ? 40 : 85;
						privace_popu.showAtLocation(
								(View) findViewById(R.id.shangquanquyu),
								Gravity.BOTTOM, 0, yOffset);
					}
				});
			}
		});
	}

	/** 初始化UI */
	private void initView() {
		detailLayout = (LinearLayout) findViewById(R.id.shangquan_two_ditail_layout1);
		normalDowntypeCoupDetailLayout = (LinearLayout) findViewById(R.id.normal_downtype_coup_detail_layout2);
		normalcoupDetailLayout = (LinearLayout) findViewById(R.id.shangquan_four_ditail_layout);
		chNormalCoupDownListLayout = (LinearLayout) findViewById(R.id.shangquan_five_chain_normal_coup_down_list_layout);
		hasMoreLayout = (LinearLayout) findViewById(R.id.shangquan_hasmore_hasmore_layout);
		// One DrawList is shared by all three templates. The activity handles its taps
		// (onItemClick) and its scrolling (onScroll).
		list = (DrawList) findViewById(R.id.myList);
		areaTemp.setList(list);
		priceTemp.setList(list);
		catetoryTemp.setList(list);

		list.setOnItemClickListener(this);
		list.setOnScrollListener(this);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
	}

	/** 初始化popuview */
	private void initPriceView() {
		View popuView = mLayoutInfalter.inflate(R.layout.popu, null);
		Button health_pup_bt = (Button) popuView
				.findViewById(R.id.health_pup_bt_ok);
		PriceWheelView = (WheelView) popuView.findViewById(R.id.country);
		// Shows 3 rows in SCREEN_MODE 0 and 5 otherwise; the other wheels use the same rule.
		PriceWheelView.setVisibleItems(Constants.SCREEN_MODE == 0 ? 3 : 5);
		// OK and cancel share popuViewOnClickListener, which tells them apart by view id.
		health_pup_bt.setOnClickListener(new popuViewOnClickListener());
		Button health_pup_cancle = (Button) popuView
				.findViewById(R.id.health_pup_bt_cancle);
		health_pup_cancle.setOnClickListener(new popuViewOnClickListener());
		PriceWheelView.setAdapter(new ArrayWheelAdapter(priceArr));
		privace_popu = new PopupWindow(popuView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		privace_popu.setTouchable(true);
		privace_popu.setFocusable(true);
		privace_popu.setOutsideTouchable(true);
	}

	private void initCategoryPopView() {
		View categoryPopuView = mLayoutInfalter.inflate(
				R.layout.category_popu_layout, null);
		categoryViewWheel = (WheelView) categoryPopuView
				.findViewById(R.id.category_area);
		category_styleViewWheel = (WheelView) categoryPopuView
				.findViewById(R.id.category_community);
		categoryPopuView.findViewById(R.id.category_bt_ok).setOnClickListener(
				new popuViewOnClickListener());
		categoryPopuView.findViewById(R.id.category_bt_cancle)
				.setOnClickListener(new popuViewOnClickListener());
		categoryViewWheel.setVisibleItems(Constants.SCREEN_MODE == 0 ? 3 : 5);
		category_styleViewWheel
				.setVisibleItems(Constants.SCREEN_MODE == 0 ? 3 : 5);

		// The style wheel starts with the styles of the first major category, to match the major
		// wheel's initial position 0.
		categoryViewWheel.setAdapter(new ArrayWheelAdapter(
				catetoryTemp.catearray));
		category_styleViewWheel.setAdapter(new ArrayWheelAdapter(catetoryTemp
				.getCatetory(0)));

		categoryViewWheel
				.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// Picking a major category records its big code, refills the style wheel
						// with its styles and resets that wheel to 0. category_bt_ok then indexes
						// styleName with a position that is valid for the new list.
						categoryStyle = catetoryTemp.getCatetory(newValue);
						catetoryTemp.setCatetorysBigCode(newValue);
						category_styleViewWheel
								.setAdapter(new ArrayWheelAdapter(categoryStyle));
						category_styleViewWheel.setCurrentItem(0);
					}
				});
		categoryViewWheel.setCurrentItem(0);
		category_popu = new PopupWindow(categoryPopuView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		category_popu.setTouchable(true);
		category_popu.setOutsideTouchable(true);
		category_popu.setFocusable(true);
	}

	private void initAreaPopuView() {
		View popuView = mLayoutInfalter.inflate(R.layout.circle_popu_layout,
				null);
		circleViewWheel = (WheelView) popuView.findViewById(R.id.circle_area);
		CommunityViewWheel = (WheelView) popuView
				.findViewById(R.id.circle_community);
		circleViewWheel.setVisibleItems(Constants.SCREEN_MODE == 0 ? 3 : 5);
		CommunityViewWheel.setVisibleItems(Constants.SCREEN_MODE == 0 ? 3 : 5);
		circleViewWheel.setAdapter(new ArrayWheelAdapter(areaTemp.area));
		// Filled only if nothing has cached it yet. Later changes come from the area wheel
		// listener.
		if (subAreaTemp == null)
			subAreaTemp = areaTemp.getSubArea(0);
		CommunityViewWheel.setAdapter(new ArrayWheelAdapter(subAreaTemp));
		circleViewWheel
				.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// Keeps subAreaTemp, the area code and the community wheel in step. The
						// community wheel is reset to 0 so that circle_bt_ok's index stays inside
						// the new array.
						subAreaTemp = areaTemp.getSubArea(newValue);
						areaTemp.setAreaCode(newValue);
						CommunityViewWheel
								.setAdapter(new ArrayWheelAdapter(subAreaTemp));
						CommunityViewWheel.setCurrentItem(0);
					}
				});
		circleViewWheel.setCurrentItem(0);
		area_popu = new PopupWindow(popuView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		area_popu.setTouchable(true);
		area_popu.setFocusable(true);
		area_popu.setOutsideTouchable(true);
		popuView.findViewById(R.id.circle_bt_ok).setOnClickListener(
				new popuViewOnClickListener());
		popuView.findViewById(R.id.circle_bt_cancle).setOnClickListener(
				new popuViewOnClickListener());
	}

	// **********************************Function_1:搜索*************************************
	void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// **********************************Function_2:load_data*************************************
	/** 加载数据到list */
	private void loadToList(MerCoupListVO obj) {
		faTemp.loadToList(obj);
	}

	/** 返回价格在价格列表中的位置，找不到时返回0 */
	public int getPrice(String price) {
		// Linear search over the labels. A miss also returns 0, so it cannot be told apart from
		// the first entry: with labels {"A","B"}, "B" gives 1 and "C" gives 0.
		for (int i = 0; i < priceArr.length; i++)
			if (priceArr[i].equals(price))
				return i;
		return 0;
	}

	public void setHasMoreLisTitlte(String str) {
		// Keeps at most five characters and marks the cut: "abcdefg" becomes "abcde..", while
		// "abcde" is shown unchanged.
		hasmore_title.setText(str.length() > 5 ? (str.substring(0, 5) + "..")
				: str);
	}

	/**
	 * Runs each time a has-more item is opened. It rebinds the list listeners and gives
	 * hasmoreTemp this list before the GetHasMore result arrives.
	 */
	private void initHasMore() {
		hasmore_title = (TextView) findViewById(R.id.shangquan_hasmore_title);
		hasMoreDrawList = (DrawList) findViewById(R.id.shangquan_hasmore_myList_hasmore_list);
		hasMoreDrawList.setOnItemClickListener(new onItemClickListenerHasMore());
		hasMoreDrawList.setOnScrollListener(new onItemScrollListener());
		hasmoreTemp.setList(hasMoreDrawList);

		findViewById(R.id.shangquan_hasmore_title_back).setOnClickListener(
				new titleOnClickListener());
		findViewById(R.id.shangquan_hasmore_title_map).setOnClickListener(
				new titleOnClickListener());

	}

	public void startCouponTask(String request) {
		EUtil.hiddenProgressExceptionInfo(this);
		// The result arrives in onTaskComplete under SHANGQUAN_LIST and goes to faTemp.
		WebTask task = WebTask.newTask(TaskConstants.SHANGQUAN_LIST, this);
		task.execute(request);
	}

	protected void onDestroy() {
		super.onDestroy();
		handlerOver = true;
	}

	protected void onPause() {
		super.onPause();
		if (Constants.isUeng)
			MobclickAgent.onPause(this);
		// Set on every pause. onActivityResult overwrites it with the code of a returning request.
		this.requestCode = 101;
		isOnPause = true;
	}

	protected void onResume() {
		super.onResume();
		Log.i("onhand", "----onResume()"+isOnPause+"              "+BundleFlags.mainToShangquan);
		if (Constants.isUeng) {
			MobclickAgent.onResume(this);
		}
		// A resume that follows a pause, such as coming back from the map or search screen, keeps
		// the current filters and page.
		if(isOnPause){
			isOnPause=false;
			return;
		}
		// Entry from a main-screen category: location and price codes go back to their defaults,
		// the category codes are copied from the application, and the category template fetches
		// from 0.
		if (BundleFlags.mainToShangquan == 2) {// 分类进该
			faTemp = catetoryTemp;
			BundleFlags.locationCitycode = "1";
			BundleFlags.locationAreacode = "0";
			BundleFlags.locationSubCode = "0";
			BundleFlags.styleCatecode = IshangAppLaction.mainCateCode;
			BundleFlags.styleStyleCode = IshangAppLaction.cateCode;
			BundleFlags.pricePriceid = "0";

			this.tv_shangquan_View.setText("全部商圈");
			this.tv_price.setText("全部价格");
			this.setCategory(IshangAppLaction.cateName);
			catetoryTemp.newRequest(0, pageNo);
			BundleFlags.mainToShangquan = 2;
		} else if (BundleFlags.mainToShangquan == 0) {// 分类进该 ,点击优惠券显示
			faTemp = catetoryTemp;
			catetoryTemp.newRequest(0, pageNo);
			BundleFlags.mainToShangquan = 0;
		} else if (1 == BundleFlags.mainToShangquan) {// 从位置进来
			faTemp = areaTemp;
			BundleFlags.locationCitycode = "1";
			BundleFlags.locationAreacode = IshangAppLaction.areaCode;
			BundleFlags.locationSubCode = IshangAppLaction.subAreaCode;
			BundleFlags.styleCatecode = "0";
			BundleFlags.styleStyleCode = "0";
			BundleFlags.pricePriceid = "0";
			this.tv_shangquan_View.setText(IshangAppLaction.subAreaName);
			this.tv_price.setText("全部价格");
			this.setCategory("全部分类");
			areaTemp.newRequest(0, pageNo);
			BundleFlags.mainToShangquan = 1;
		}
		// Runs on every resume that is not skipped above, even when mainToShangquan matches no
		// branch and nothing is requested.
		viewFlipper.setDisplayedChild(0);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	// **********************************跳转*************************************
	/** 显示优惠券详情结果 */
	private void showDetail(GetMerchDetailVO merchantDetail) {
		// A null detail changes nothing, and the flipper stays where it is.
		if (merchantDetail != null) {
			Log.i("ishang", "showHasmoreGoneView");
			coupDeTemplate = new CoupDetailTemplate();
			coupDeTemplate.initTemplate(this, this);
			coupDeTemplate.loadDetailData(merchantDetail);
			// smsBody, me and coupons are kept for onClick. The sms, description and download
			// buttons read coupons.get(0), and the intro and map buttons read me.
			smsBody = coupDeTemplate.getSmsBody(merchantDetail);
			me = merchantDetail.getMerchant();
			coupons = merchantDetail.getCoupons();

			hasMoreLayout.setVisibility(View.GONE);
			detailLayout.setVisibility(View.VISIBLE);
			normalDowntypeCoupDetailLayout.setVisibility(View.GONE);
			normalcoupDetailLayout.setVisibility(View.GONE);
			chNormalCoupDownListLayout.setVisibility(View.GONE);
			viewFlipper.setDisplayedChild(1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("log", "----------------------------------------------------");
		// Only SearchItemUnit rows react. Other unit kinds in the list are ignored.
		unit = list.getUnit(position);
		if (unit instanceof SearchItemUnit) {

			String merchantID = ((SearchItemUnit) unit).merchantID;
			String couponID = ((SearchItemUnit) unit).getCouponId();
			String mertype = ((SearchItemUnit) unit).getMertype();
			merchantId = merchantID;

			// 连锁商家判断，了解是显示优惠券列表还是加盟类商家
			if ("1".equals(mertype)) {
				Log.i("log",
						"---------------------------------shouye.java---onItemClickListener =1 ");
				startWaitDialog("载入中", "载入中,请稍候", true);
				// The reply comes through doChainCoupListForDown, which closes the wait dialog.
				CoupDetailUtil.requestChainCouponForDown(merchantId, 1, pageNo,
						this);
			} else if ("2".equals(mertype)) {
				startWaitDialog("载入中", "载入中,请稍候", true);
				CoupDetailUtil.requestChainCouponForShow(merchantID, 1, pageNo,
						this);
			} else if (((SearchItemUnit) unit).haveMore != null
					&& !((SearchItemUnit) unit).haveMore.equals("1")) {
				// Paging is reset and the has-more list is bound before the request, so the
				// GetHasMore result loads into a fresh list.
				hasmoreTemp.initPage();
				initHasMore();

				WebTask task = WebTask.newTask(TaskConstants.GetHasMore, this);
				// The request body is XML built by joining strings. The merchant id goes into the
				// merchant element's merchantID attribute.
				String requestMore = "<favour cmd=\""
						+ BundleFlags.GetMerCoupon + "\" version=\""
						+ Constants.ljw_appversion + "\" >"
						+ "<user PhoneNo=\""
						+ Constants.myPhoneNumber
						+ "\" IMEI=\""
						+ Constants.phoneImei 
						+ "\"/><merchant merchantID  =\""
						+ merchantID + "\" /></favour>";
				task.execute(requestMore);
				// Started after execute. The dialog is closed by finishWaitDialog in
				// onTaskComplete or in showHasmoreGoneView.
				startWaitDialog("载入中", "载入中,请稍候", true);
			} else {
				Log.i("log",
						"---------------------------------shouye.java---onItemClickListener =4 ");
				coupDeTemplate = new CoupDetailTemplate();
				String request = "<favour cmd=\""
						+ BundleFlags.GetCouponDetail
						+ "\" version=\""
						+ Constants.ljw_appversion
						+ "\" >"
						+ "<user PhoneNo=\"" + Constants.myPhoneNumber + "\" IMEI=\""
						+ Constants.phoneImei + "\"/>"
						+ "<coupon couponID =\"" + couponID + "\" /></favour>";
				startWaitDialog("载入中", "载入中,请稍候", true);
				final WebTask task = WebTask.newTask(TaskConstants.SHANGQUAN_DETAIL, this);
				task.execute(request);
				// Only this detail branch records history for the tapped row.
				EUtil.saveHistory(mContext, merchantId, "", "", "",(SearchItemUnit)unit);
			}
		}
	}

	private void tuijian(String numberStr) {

		// When no number came back, String.valueOf(null) yields the text "null", and that text is
		// sent as PhoneNo. The couponID is the fixed value "1".
		final String reuest = "<favour cmd=\"DownloadCoupon\" version=\"" + Constants.ljw_appversion + "\" >"
				+ "<user PhoneNo=\"" + TextUtils.htmlEncode(String.valueOf(numberStr)) + "\" IMEI=\""
				+ Constants.phoneImei + "\"/>" + 	"<coupon couponID =\""+"1" + "\" /></favour>";
		// The request runs on its own thread, and the toast is shown back on the UI thread.
		new Thread() {
			public void run() {
				final String result = StreamUtils.inputStream2String(HttpCaller.getUrlResponseWithGZip(
						"http://api.service.example:8080/phoneApp/BasicMessage", "client", reuest));
				runOnUiThread(new Runnable() {
					public void run() {
						// Success is taken to be any "0" anywhere in the response text; no answer
						// (null) is no success.
						if (result != null && result.contains("0")) {
							Toast.makeText(shangquan.this, "推荐成功", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}.start();
	}

	// 短信发回的短信息
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("log", "onActivityReslut.default");
		this.requestCode = requestCode;
		// Only request code 2 with RESULT_OK triggers tuijian. Code 100 from the map and image
		// screens falls through to default.
		switch (requestCode) {
		case 2:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String numberStr = null;
				if (null != bundle) {
					// A missing extras bundle leaves numberStr null.
					numberStr = bundle.getString("numberStr");
				}
				tuijian(numberStr);
			}
			break;

		default:
			break;
		}
	}

	/** 返回键 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here. The branches pick the page to return to from the
		// current flipper view.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.gc();
			EUtil.hiddenProgressExceptionInfo(this);
			if (viewFlipper == null)
				viewFlipper = (ViewFlipper) findViewById(R.id.fjviewFlipper);
			// On the list page, back asks through exitDialog and does not flip.
			if (viewFlipper.getCurrentView().getId() == R.id.shangquanquyu) {// 显示列表
				exitDialog(this);
				return true;
			} else if (hasMoreViewOfTwoIndex == 1) {
				// From a coupon detail opened from the has-more list (child 1), back returns to that
				// list, as the title back button does; from elsewhere it steps back a child.
				boolean fromDetail = viewFlipper.getDisplayedChild() == 1
						&& hasMoreLayout.getVisibility() != View.VISIBLE;
				hasMoreLayout.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.GONE);
				normalDowntypeCoupDetailLayout.setVisibility(View.GONE);
				normalcoupDetailLayout.setVisibility(View.GONE);
				chNormalCoupDownListLayout.setVisibility(View.GONE);
				hasMoreViewOfTwoIndex = 0;
				if (!fromDetail)
					viewFlipper.showPrevious();
				return true;
			} else if (viewFlipper.getCurrentView().getId()== R.id.shangquanquyu ||
					viewFlipper.getCurrentView().getId()== R.id.shangquan_three_ditail_layout) {// 显示详情，有分享按扭，有二维码
				viewFlipper.showPrevious();
				return true;
			} else if (viewFlipper.getCurrentView().getId() == R.id.shangquan_four_ditail_layout) {// 显示优惠券详情(连锁优惠券详情)
				normalcoupDetailLayout.setVisibility(View.GONE);
				chNormalCoupDownListLayout.setVisibility(View.GONE);
				viewFlipper.setDisplayedChild(0);
				return true;
			} else if (viewFlipper.getCurrentView().getId() == R.id.shangquan_five_chain_normal_coup_down_list_layout) {// 连锁优惠券下载列表
				normalcoupDetailLayout.setVisibility(View.GONE);
				chNormalCoupDownListLayout.setVisibility(View.GONE);
				viewFlipper.setDisplayedChild(0);
				// Leaving the download list clears and releases the template kept by
				// doChainCoupListForDown.
				if (chainCouponListForDown != null) {
					chainCouponListForDown.clear();
					chainCouponListForDown = null;
				}
				return true;
			} else if (viewFlipper.getCurrentView().getId() == R.id.normal_downtype_coup_detail_layout2) {// 显示连锁下载类优惠券详情
				normalcoupDetailLayout.setVisibility(View.GONE);
				chNormalCoupDownListLayout.setVisibility(View.VISIBLE);
				viewFlipper.setDisplayedChild(4);
				return true;
			}
			// Any other page steps back one child.
			viewFlipper.showPrevious();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 详情 */
	public void showDitail(String info) {
		// Both buttons only cancel the dialog. The info text is shown as given.
		EUtil.showDialog(mContext, "详情", info, "确定", null, null,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, null);
	}

	/**
	 * Click handler for the search box and for the buttons of the detail, chain and share pages.
	 * Any pending error view is cleared first.
	 */
	public void onClick(View v) {
		EUtil.hiddenProgressExceptionInfo(this);
		switch (v.getId()) {
		case R.id.edit:// 搜索
			EditText edt = (EditText) v;
			edt.setSelectAllOnFocus(true);
			break;

		case R.id.chain_coup_down_title_back:
			// Back from the chain download list: from a has-more detail it brings that list back
			// in child 1, otherwise it goes to the list page.
			if (hasMoreViewOfTwoIndex == 1) {
				hasMoreLayout.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.GONE);
				normalDowntypeCoupDetailLayout.setVisibility(View.GONE);
				normalcoupDetailLayout.setVisibility(View.GONE);
				chNormalCoupDownListLayout.setVisibility(View.GONE);
				hasMoreViewOfTwoIndex = 0;
			} else {
				normalcoupDetailLayout.setVisibility(View.GONE);
				chNormalCoupDownListLayout.setVisibility(View.GONE);
				viewFlipper.setDisplayedChild(0);
			}
			break;

		case R.id.detail_sms_title_morelayout:// 点击显示短信息
			// Reads the first coupon of the last showDetail, so it depends on showDetail having
			// run.
			showDitail(coupons.get(0).getCouponmsg());
			break;
		case R.id.detail_couponview_title_morelayout:// 点击显示优惠描述
			showDitail(coupons.get(0).getCouponInfo());
			break;
		case R.id.detail_intorview_title_morelayout:// 点击显示会员简介
			showDitail(me.getIntro());
			break;
		case R.id.downloadButton:// 点击下载
			// Downloads the first coupon. onTaskComplete's DownoadCoupon case turns a response of
			// "0" into a success toast.
			coupDeTemplate.downCoupon(coupons.get(0).getCouponID());
			break;
		case R.id.mapButton:// 地图按钮
			Intent intent = new Intent();
			intent.setClass(this, MerchantMap.class);
			String mer_id = me.getMerchantID();
			// The gps extra is {longitude, latitude} and is added only when both values are set.
			// Request code 100 is ignored when the map returns.
			if(Constants.mLatitude!=null && Constants.mLongitude!=null){
				double x = Double.parseDouble(Constants.mLongitude);
				double y = Double.parseDouble(Constants.mLatitude);
				double[] gps = { x, y };
				intent.putExtra("gps", gps);
			}
			intent.putExtra("merId", mer_id);
			startActivityForResult(intent, 100);
			break;

		case R.id.title_back_coup:// 显示优惠券详细界面，返回按钮
			if (hasMoreViewOfTwoIndex == 1) {
				hasMoreLayout.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.GONE);
				normalDowntypeCoupDetailLayout.setVisibility(View.GONE);
				normalcoupDetailLayout.setVisibility(View.GONE);
				chNormalCoupDownListLayout.setVisibility(View.GONE);
				hasMoreViewOfTwoIndex = 0;
			} else {
				viewFlipper.showPrevious();
			}
			break;
		case R.id.title_share: {// 显示优惠券详细界面，分享按钮
			WeiboTemplate fenxiTemlate = new WeiboTemplate(this, this, 1);
			fenxiTemlate.initFenXiangView(smsBody);
			// Remembers the page the share panel was opened from, so fenxiang_back can return
			// there.
			shareFrom = viewFlipper.getDisplayedChild();
			viewFlipper.showNext();
			EUtil.writeUserbehavior(Userbehavior + "71,");
			break;
		}
		case R.id.title_back_nocoup:// 显示无优惠券详细界面，返回按钮
			if (hasMoreViewOfTwoIndex == 1) {
				hasMoreLayout.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.GONE);
				normalDowntypeCoupDetailLayout.setVisibility(View.GONE);
				normalcoupDetailLayout.setVisibility(View.GONE);
				chNormalCoupDownListLayout.setVisibility(View.GONE);
				hasMoreViewOfTwoIndex = 0;
			} else {
				viewFlipper.showPrevious();
			}
			break;
		case R.id.title_share_nocoup: {// 显示无优惠券详细界面，分享按钮
			WeiboTemplate fenxiTemlate = new WeiboTemplate(this, this, 1);
			fenxiTemlate.initFenXiangView(smsBody);
			// The share panel is child 2; 返回 there comes back to this page (child 5).
			shareFrom = viewFlipper.getDisplayedChild();
			viewFlipper.setDisplayedChild(2);
			EUtil.writeUserbehavior(Userbehavior + "71,");
			break;
		}
		case R.id.title_back_normalcoup:// 显示普通类优惠券，返回按钮
			if (hasMoreViewOfTwoIndex == 1) {
				hasMoreLayout.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.GONE);
				normalDowntypeCoupDetailLayout.setVisibility(View.GONE);
				normalcoupDetailLayout.setVisibility(View.GONE);
				chNormalCoupDownListLayout.setVisibility(View.GONE);
				hasMoreViewOfTwoIndex = 0;
			} else {
				normalcoupDetailLayout.setVisibility(View.GONE);
				chNormalCoupDownListLayout.setVisibility(View.GONE);
				viewFlipper.setDisplayedChild(0);
			}
			break;
		case R.id.fenxiang_back:// 显示二维码,返回按钮
			// Returns to the child saved by either share button.
			viewFlipper.setDisplayedChild(shareFrom);
			break;

		default:
			break;
		}
	}

	public void setArea(String area) {
		// Cuts a trailing "全部" that starts after position 0: "AB全部" becomes "AB", while "全部商圈"
		// stays, since its "全部" is at index 0.
		if (area != null && area.length() > 2 && area.lastIndexOf("全部") > 0) {
			area = area.substring(0, area.lastIndexOf("全部"));
		}
		tv_shangquan_View.setText(area);
	}

	public void setCategory(String category) {
		if (category != null && category.length() > 2
				&& category.lastIndexOf("全部") > 0) {
			category = category.substring(0, category.lastIndexOf("全部"));
		}
		tv_cateory.setText(category);
	}

	public void setPrice(String price) {
		tv_price.setText(price);
	}

	private void setHadMoreMechant(GetHasMoreListVO obj) {
		// The has-more template receives the list result; the page switch happens in
		// showHasmoreGoneView.
		hasmoreTemp.loadToList(obj);

	}

	/**
	 * Shows the has-more list in child 1, closes the wait dialog and sets hasMoreViewOfTwoIndex to
	 * 1 so back actions return to this list.
	 */
	public void showHasmoreGoneView() {
		Log.i("ishang", "showHasmoreGoneView");
		detailLayout.setVisibility(View.GONE);
		normalDowntypeCoupDetailLayout.setVisibility(View.GONE);
		normalcoupDetailLayout.setVisibility(View.GONE);
		chNormalCoupDownListLayout.setVisibility(View.GONE);

		hasMoreLayout.setVisibility(View.VISIBLE);
		finishWaitDialog();
		viewFlipper.setDisplayedChild(1);
		hasMoreViewOfTwoIndex = 1;
	}

	/** 连接服务器回调方法 */
	public void onTaskComplete(int flag, Object result) {
		// The wait dialog is closed for every flag before the result is checked.
		finishWaitDialog();
		switch (flag) {
		case TaskConstants.DownoadCoupon:
			if (result instanceof DownCouponResult) {
				DownCouponResult downResult = (DownCouponResult) result;
				Favour favour = downResult.getFavour();
				// A response without a favour shows nothing. A non-"0" response shows the server's
				// restext, or a default message when restext is missing.
				if (favour != null) {
					String res = favour.getResponse();
					if ("0".equalsIgnoreCase(res)) {
						Toast.makeText(this, "下载成功，稍后您将收到优惠券短信。",
								Toast.LENGTH_SHORT).show();
					} else {
						String restext = favour.getRestext();
						if (restext != null) {
							Toast.makeText(this, restext, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(this, "下载失败，请您稍候再试。",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			break;
		case TaskConstants.SHANGQUAN_LIST:
			Log.i("log", "SHANGQUAN_LIST");
			if (result instanceof MerCoupListVO) {
				// Goes to faTemp, so the rows load into whichever template made the last request.
				loadToList((MerCoupListVO) result);
			}
			break;

		case TaskConstants.SHANGQUAN_DETAIL:
		case TaskConstants.SHANGQUAN_HASMORE_DETAIL:
			Log.i("log", "SHANGQUAN_DETAIL  =  SHANGQUAN_HASMORE_DETAIL");
			// The visibility change happens even when the result is not a GetMerchDetailVO, but
			// the flipper moves only inside showDetail.
			hasMoreLayout.setVisibility(View.GONE);
			detailLayout.setVisibility(View.VISIBLE);
			normalDowntypeCoupDetailLayout.setVisibility(View.GONE);
			normalcoupDetailLayout.setVisibility(View.GONE);
			chNormalCoupDownListLayout.setVisibility(View.GONE);
			if (result instanceof GetMerchDetailVO)
				showDetail((GetMerchDetailVO) result);
			break;
		case TaskConstants.GetHasMore:
			Log.i("log", "GetHasMore");
			if (result instanceof GetHasMoreListVO) {
				setHadMoreMechant((GetHasMoreListVO) result);
			}
			break;
		default:
			break;
		}
	}

	public void onTimeOut(int flag) {
		LjwLog.logI("onhand", "" + "timeOut");
		// Clears the list and swaps the progress view for the error view.
		list.removeAll();
		EUtil.hiddenProgressStatusInfo(this);
		EUtil.showProgressExceptionInfo(this);
	}

	public void onTaskError(int flag) {
		LjwLog.logI("onhand", "" + "onTaskError");
		finishWaitDialog();
		list.removeAll();
		EUtil.hiddenProgressStatusInfo(this);
		EUtil.showProgressExceptionInfo(this);
	}

	public void onTaskCanceled(int flags) {
		LjwLog.logI("onhand", "" + "onTaskCanceled");
		LjwLog.logI("onhand", "" + "onTaskError");
		finishWaitDialog();
		list.removeAll();
		EUtil.hiddenProgressStatusInfo(this);
		EUtil.showProgressExceptionInfo(this);
	}

	// 滑轮滑到最底层
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires on each scroll callback while the last row is visible. With 8 rows and last
		// visible position 7, 7 >= 7 triggers. An empty list gives -1 >= -1, so it triggers too.
		if (view.getLastVisiblePosition() >= view.getCount() - 1) {
			faTemp.onScrll();
		}
	}

	public void returnOneView() {
		viewFlipper.setDisplayedChild(0);
	}

	// **************************优惠券详情模版*****************************************
	/** 跳转详情接口实现:非优惠券信息 */
	@Override
	public void doCoupDetailAction(GetMerchDetailVO merchantDetail,
			String coup_id) {
		Log.i("log", "doCoupDetailAction");
		finishWaitDialog();
		// A null detail leaves everything unchanged. coup_id is not used.
		if (merchantDetail != null) {
			me = merchantDetail.getMerchant();
			// smsBody stays null when the merchant is missing.
			smsBody = me == null ? null : me.getSmsBody();
			// The old entry is removed before the new detail is put under "detailData".
			DataHolder.mHolder.remove("detailData");
			DataHolder.mHolder.put("detailData", merchantDetail);

			NonCouDetailForShangquan nonCoupDetail = new NonCouDetailForShangquan(
					this);
			nonCoupDetail.showDetail(merchantDetail);

			hasMoreLayout.setVisibility(View.GONE);
			detailLayout.setVisibility(View.GONE);
			normalDowntypeCoupDetailLayout.setVisibility(View.VISIBLE);
			normalcoupDetailLayout.setVisibility(View.GONE);
			chNormalCoupDownListLayout.setVisibility(View.GONE);
			viewFlipper.setDisplayedChild(5);
		}
	}

	/** 优惠券显示类 */
	@Override
	public void doChainCoupListForShow(ChainCouponListForShow normalCoupDetail,
			QryChnMerNormalCouListVO detVo, String merchantId) {
		Log.i("log", "doChainCoupListForShow");
		finishWaitDialog();
		if (detVo != null) {

			// The three lists are emptied before each load; doCoupBigImgSwither later sends them
			// to the image screen.
			if (coupImgUrlList != null && coupImgUrlList.size() > 0) {
				coupImgUrlList.clear();
			}
			if (coupDescList != null && coupDescList.size() > 0) {
				coupDescList.clear();
			}
			if (shareMsgList != null && shareMsgList.size() > 0) {
				shareMsgList.clear();
			}

			// When no template is passed, one is built from the favour's merchant name, address
			// and label. A missing favour is replaced by an empty Favour.
			if (normalCoupDetail == null) {
				Favour favour = detVo.getFavour() != null ? detVo.getFavour() : new Favour();
				String merchant_name = favour.getMerchantName();
				String mer_address = favour.getAddress();
				String mer_label = favour.getLabel();
				normalCoupDetail = new ChainCouponListForShow(this,
						merchantId, merchant_name, mer_address, mer_label);
			}
			normalCoupDetail.loadToList(detVo);

			hasMoreLayout.setVisibility(View.GONE);
			detailLayout.setVisibility(View.GONE);
			normalDowntypeCoupDetailLayout.setVisibility(View.GONE);
			normalcoupDetailLayout.setVisibility(View.VISIBLE);
			chNormalCoupDownListLayout.setVisibility(View.GONE);
			// Child 3 shows chain coupons, with only normalcoupDetailLayout visible.
			viewFlipper.setDisplayedChild(3);
		}
	}

	@Override
	public void doChainCoupListForDown(
			ChainCouponListForDown normalCoupDetail,
			QryChnMerNonNormalCouListVO detVo, String merchantId) {
		finishWaitDialog();
		if (detVo != null) {

			if (normalCoupDetail == null) {
				// Like the show case, except that the name comes from getVirtualChainName.
				Favour favour = detVo.getFavour() != null ? detVo.getFavour() : new Favour();
				String merchant_name = favour.getVirtualChainName();
				String mer_address = favour.getAddress();
				String mer_label = favour.getLabel();
				normalCoupDetail = new ChainCouponListForDown(this,
						merchantId, merchant_name, mer_address, mer_label);
			}
			// Kept so that the back key can clear it later.
			chainCouponListForDown = normalCoupDetail;
			normalCoupDetail.loadToList(detVo);

			hasMoreLayout.setVisibility(View.GONE);
			detailLayout.setVisibility(View.GONE);
			normalDowntypeCoupDetailLayout.setVisibility(View.GONE);
			normalcoupDetailLayout.setVisibility(View.GONE);
			chNormalCoupDownListLayout.setVisibility(View.VISIBLE);
			viewFlipper.setDisplayedChild(4);
		}
	}

	/** 大图详情接口实现 */
	public void doCoupBigImg(String coupBigImgPath, String couponitem,
			Bitmap bigImg) {

	}

	public void doCoupBigImgSwither(String couponimg2_1, String couponitem_1,
			String share_msg) {

		Intent intent = new Intent();
		// Passes the tapped image, its text and share message, plus the whole image, description
		// and share lists, as extras.
		intent.setClass(mContext, ChainManyImgSwithActivity.class);
		intent.putExtra("imgurl", couponimg2_1);
		intent.putExtra("couponitem", couponitem_1);
		intent.putExtra("sharemsg", share_msg);
		intent.putStringArrayListExtra("imgList", coupImgUrlList);
		intent.putStringArrayListExtra("descList", coupDescList);
		intent.putStringArrayListExtra("msgShareList", shareMsgList);
		startActivityForResult(intent, 100);
	}

	public List getCoupImgUrlList() {
		return this.coupImgUrlList;
	}

	public void setCoupImgUrlList(ArrayList coupImgUrlList) {
		// Replaces the list object. The next doChainCoupListForShow clears whichever list is held
		// by then.
		this.coupImgUrlList = coupImgUrlList;
	}

	public List getCoupDescList() {
		return this.coupDescList;
	}

	public void setCoupDescList(ArrayList coupDescList) {
		this.coupDescList = coupDescList;
	}

	public ArrayList<String> getShareMsgList() {
		return shareMsgList;
	}

	public void setShareMsgList(ArrayList<String> shareMsgList) {
		this.shareMsgList = shareMsgList;
	}

	@Override
	public void onTaskTimeUp(int flags) {

	}

	// Inner Class
	class onItemClickListenerHasMore implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i("log",
					"----------------------------------------------------1");
			unit = hasMoreDrawList.getUnit(position);
			if (unit instanceof haveMoreUnit) {

				String CouponID = ((haveMoreUnit) unit).getCouponID();
				// Same detail request as the main list, but its flag is SHANGQUAN_HASMORE_DETAIL.
				// onTaskComplete handles it like SHANGQUAN_DETAIL.
				String request = "<favour cmd=\"" + BundleFlags.GetCouponDetail
						+ "\" version=\"" + Constants.ljw_appversion + "\" >"
						+ "<user PhoneNo=\"" + Constants.myPhoneNumber
						+ "\" IMEI=\"" + Constants.phoneImei + "\"/>"
						+ "<coupon  couponID =\"" + CouponID
						+ "\" /></favour>";
				startWaitDialog("载入中", "载入中,请稍候", true);
				WebTask task = WebTask.newTask(TaskConstants.SHANGQUAN_HASMORE_DETAIL,
						shangquan.this);
				task.execute(request);
			}
		}
	}

	class onItemScrollListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Unlike the main list, this calls the has-more template on every scroll callback,
			// without checking for the bottom.
			hasmoreTemp.onScrll();
		}
	}

	// 下拉事件
	class popuViewOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			// All three popups are dismissed first for every button, so the dismiss calls inside
			// the cases repeat it.
			privace_popu.dismiss();
			area_popu.dismiss();
			category_popu.dismiss();
			switch (v.getId()) {
			case R.id.health_pup_bt_cancle:
				privace_popu.dismiss();
				break;
			case R.id.health_pup_bt_ok:
				privace_popu.dismiss();
				// The wheel index picks the label and is also stored as the price id: index 2
				// gives pricePriceid "2".
				int priceIndex = PriceWheelView.getCurrentItem();
				list.removeAll();
				faTemp = priceTemp;
				setPrice(priceArr[priceIndex]);
				BundleFlags.pricePriceid = priceIndex + "";

				// Category paging is reset on price and area picks as well as on category picks.
				catetoryTemp.initPage();
				priceTemp.newRequest(0, pageNo);

				if (Constants.isUeng) {
					MobclickAgent
							.onEvent(
									mContext,
									Constants.umeng_uh,
									Constants.umeng_uh_yh_jg
											+ priceArr[priceIndex]);
				}

				break;

			case R.id.circle_bt_ok:
				area_popu.dismiss();
				list.removeAll();
				faTemp = areaTemp;
				// The same index sets the sub-area code and looks up the name in subAreaTemp,
				// which is filled from sub-area 0 if still missing.
				int communi = CommunityViewWheel.getCurrentItem();
				areaTemp.setSubAreaCode(communi);
				if (subAreaTemp == null) {
					subAreaTemp = areaTemp.getSubArea(0);
				}
				String areaStr = subAreaTemp[communi];

				catetoryTemp.initPage();
				areaTemp.newRequest(0, pageNo);

				// An empty sub-area name is shown as "全部商圈". The analytics event still gets the
				// empty name.
				if (areaStr.equals("")) {
					setArea("全部商圈");

				} else {
					setArea(areaStr);
				}

				MobclickAgent.onEvent(mContext, Constants.umeng_uh,
						Constants.umeng_uh_yh_sq + areaStr);
				break;

			case R.id.circle_bt_cancle:

				area_popu.dismiss();
				privace_popu.dismiss();
				category_popu.dismiss();
				break;

			case R.id.category_bt_cancle:

				area_popu.dismiss();
				privace_popu.dismiss();
				category_popu.dismiss();
				break;
			case R.id.category_bt_ok:
				category_popu.dismiss();
				list.removeAll();
				faTemp = catetoryTemp;
				// The style wheel position sets the small code and picks the label from styleName.
				int cateItem = category_styleViewWheel.getCurrentItem();
				catetoryTemp.setCatetorysSmallCode(cateItem);
				setCategory(catetoryTemp.styleName[cateItem]);
				catetoryTemp.initPage();
				catetoryTemp.newRequest(0, pageNo);

				if (Constants.isUeng) {
					MobclickAgent.onEvent(
							mContext,
							Constants.umeng_uh,
							Constants.umeng_uh_yh_fl
									+ "   "
									+ catetoryTemp.styleName[cateItem]);
				}

				break;
			}

		}

	}

	class titleOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.shangquan_hasmore_title_back:
				// Leaving the has-more list restores child 1's default layout and resets the index
				// before stepping back.
				hasMoreLayout.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.GONE);
				normalDowntypeCoupDetailLayout.setVisibility(View.GONE);
				normalcoupDetailLayout.setVisibility(View.GONE);
				chNormalCoupDownListLayout.setVisibility(View.GONE);
				hasMoreViewOfTwoIndex = 0;

				viewFlipper.showPrevious();
				break;
			case R.id.shangquan_hasmore_title_map:
				intent = new Intent();
				intent.setClass(shangquan.this, MerchantMap.class);
				if(Constants.mLatitude!=null && Constants.mLongitude!=null){
					double x = Double.parseDouble(Constants.mLongitude);
					double y = Double.parseDouble(Constants.mLatitude);
					EUtil.Log("x:"+x+",y:"+y);
					double[] gps = { x, y };
					intent.putExtra("gps", gps);
				}
				// Uses the merchant id saved on the last main-list tap, with the same gps extra
				// layout as mapButton.
				intent.putExtra("merId", merchantId);
				startActivityForResult(intent, 100);
				break;
			}

		}

	}
}
