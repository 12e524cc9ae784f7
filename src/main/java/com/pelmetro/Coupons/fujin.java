/*
 * Shows coupon merchants near the phone's location in a list, lets the user filter them by
 * distance and by a two-level category using wheel pop-ups, and opens detail, branch-store,
 * chain-coupon and share pages as children of one ViewFlipper. onCreate binds the views, makes a
 * FujinSearch helper that fills the list and sends the filtered requests, and fires a first
 * request with no category. Web results come back through onTaskComplete and the
 * CoupDetailListener callbacks, which pick the flipper child to show and hide the bottom bar. The
 * fields hasMoreViewIndex, shareFrom and requestCode are shared between the open and back handlers
 * and decide where back and resume go. The code shows child 1 for a coupon detail, 2 for sharing,
 * 3 for a chain list, 4 for a chain download list and 5 for a non-coupon detail.
 */
package com.pelmetro.Coupons;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pelmetro.Coupons.chainmerchant.ChainManyImgSwithActivity;
import com.pelmetro.Coupons.chainmerchant.CoupDetailListener;
import com.pelmetro.Function.AlwaysMarqueeTextView;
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
import com.pelmetro.temp.FujinSearch;
import com.pelmetro.temp.MerchantHasMoreSearch;
import com.pelmetro.temp.NonCouDetailForShangquan;
import com.pelmetro.weel.ArrayWheelAdapter;
import com.pelmetro.weel.OnWheelChangedListener;
import com.pelmetro.weel.WheelView;
import com.gps.BestLocationListener;
import com.ishang.location.wifi.CellLocationManager;
import com.mobclick.android.MobclickAgent;
import com.mp.bean.Coupon;
import com.mp.bean.DownCouponResult;
import com.mp.bean.Favour;
import com.mp.bean.Merchant;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.utils.LjwLog;
import com.mp.vo.GetHasMoreListVO;
import com.mp.vo.GetMerchDetailVO;
import com.mp.vo.GloableVO;
import com.mp.vo.MerCoupListVO;
import com.mp.vo.QryChnMerNonNormalCouListVO;
import com.mp.vo.QryChnMerNormalCouListVO;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class fujin extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, AbsListView.OnScrollListener, WebTaskListener, CoupDetailListener {
	/**
	 * Set to the running instance in onCreate, then passed to FujinSearch.getFujinTemp.
	 */
	public static fujin	fj;
	private static final String TAG = "fujin";
	/**
	 * Prefix joined to "71," by both share handlers, so the behaviour log gets "271,".
	 */
	private String Userbehavior = "2";
	/*------------------优惠券商家-list显示 */
	private String[] rangeWeel;
	private WheelView whellViewDistance;

	private ViewFlipper viewFlipper;
	Button distanceIdBt;

	private CoupDetailTemplate coupDeTemplate;
	private Context mContext;

	Button categort_bt;
	private LinearLayout bottom_layout = null;
	/**
	 * Style code of the last confirmed small category; it starts as "0" and requestRange sends it
	 * when isCate is 2.
	 */
	private String curCaiXiCode = "0";

	int ljwStyleCode;
	MerCoupListVO merByXYInfo;
	private DrawList list = null;
	private ViewFlipper bottom;
	String[] styleName;
	String[] styleCode;
	PopupWindow category_popu;
	// 美食标签 大分类
	private WheelView categoryViewWheel;
	// 具体美食小分类
	String[] categoryStyle;
	// 具体美食具体分类
	private WheelView category_styleViewWheel;

	PopupWindow popu;

	/**
	 * Row of the distance wheel at the last confirm; requestRange reads it as an index into
	 * select_range.
	 */
	private int spin_cur = 1;
	/**
	 * Row of the small-category wheel at the last confirm; it indexes catetoryTemp.styleCode and
	 * is replayed after a relocation.
	 */
	private int spin_caixi_cur = 0;

	private String merchantId = null;

	LinearLayout second_detail_layout;
	LinearLayout second_detail_noncoup_layout;
	LinearLayout second_detail_couplist_layout;
	LinearLayout chn_normal_coup_down_list_layout;

	private LinearLayout hasMoreLayout;
	private DrawList hasMoreList;
	TextView hasmore_bigName;
	private MerchantHasMoreSearch hasmoreTemp;

	private ArrayList<String> coupImgUrlList = new ArrayList<String>();
	private ArrayList<String> coupDescList = new ArrayList<String>();
	private ArrayList<String> shareMsgList = new ArrayList<String>();

	/**
	 * Which pop-up was opened last: 1 for range and 2 for category. The distance pop-up's OK
	 * button sends a request only when this is 1.
	 */
	private int popuIndex;

	IshangAppLaction myApp;
	BestLocationListener best;

	Button relocBtn;

	TextView tvMerchantName;

	/**
	 * Category filter mode: 0 for no category, 1 for a whole big category sent as
	 * catearrayCode[categoryItem], 2 for one style sent as curCaiXiCode.
	 */
	int isCate = 0;
	int categoryItem = 0;
	/**
	 * Request code of the last returned activity. onResume shows the list page unless this is 100,
	 * then sets it to 100.
	 */
	public int requestCode = 0;
	private String smsBody;
	/** The flipper child the share panel was opened from. */
	private int shareFrom;

	private FujinSearch catetoryTemp;

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.isUeng)
			MobclickAgent.onPause(this);
	}

	/**
	 * Called on each branch-store row click, so a new MerchantHasMoreSearch is made each time and
	 * bound to the branch list before its request is sent.
	 */
	public void initHasMore() {
		hasMoreList = (DrawList) findViewById(R.id.fujin_myList_hasmore);
		hasMoreList.setOnItemClickListener(new onItemClickListenerHasMore());

		this.hasmoreTemp = new MerchantHasMoreSearch(this);
		hasmoreTemp.setList(hasMoreList);

		findViewById(R.id.fujin_hasmore_title_back).setOnClickListener(
				new titleOnClickListener());

		findViewById(R.id.fujin_hasmore_title_map).setOnClickListener(
				new titleOnClickListener());

	}

	@SuppressWarnings("unused")
	private boolean checkNetwork() {
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = conn.getActiveNetworkInfo();
		return net != null && net.isConnected();
	}

	// 刷新完后去刷新Data数据
	public void refreshLocationData() {
		Log.i("onhand", "刷新以后，请求的" + spin_caixi_cur);
		this.finishWaitDialog();
		catetoryTemp.popuViewOnClickListener(
				spin_caixi_cur,
				quDiaoMiZi(distanceIdBt.getText().toString()),
				isCate,
				categoryItem);
		this.relocBtn.setClickable(true);
	}

	/**
	 * Reads both category wheels and sends the search. The style row must be a valid index into
	 * catetoryTemp.styleCode, which the wheel listener keeps by resetting the style row to 0 when
	 * the big category changes.
	 */
	public void requestCaixi() {
		categoryItem = categoryViewWheel.getCurrentItem();
		spin_caixi_cur = category_styleViewWheel.getCurrentItem();
		// The style code of the picked wheel row, sent again when the range changes.
		curCaiXiCode = catetoryTemp.styleCode[spin_caixi_cur];

		catetoryTemp.popuViewOnClickListener(
				spin_caixi_cur,
				quDiaoMiZi(distanceIdBt.getText().toString()),
				isCate,
				categoryItem);
	}

	/**
	 * Lets the search helper set the category button label.
	 */
	public void setCategory(String category){
		LjwLog.logI("onhand", "Button.setText"+category);
		categort_bt.setText(category);
	}
	/**
	 * Saves the distance row, shows its label on the button and sends a search with the unit
	 * stripped. isCate picks the extra argument: nothing for 0, the big-category code for 1, the
	 * style code for 2. Any other value sends no request, but the analytics event is still logged.
	 */
	public void requestRange() {
		spin_cur = whellViewDistance.getCurrentItem();
		String[] array = getResources().getStringArray(R.array.select_range);
		distanceIdBt.setText(array[spin_cur]);

		if (isCate == 0) {
			catetoryTemp.requestCheShi(
					quDiaoMiZi(distanceIdBt.getText().toString()),
					null,
					0,
					null);
		} else if (isCate == 1)
			catetoryTemp.requestCheShi(
					quDiaoMiZi(distanceIdBt.getText().toString()),
					null,
					1,
					catetoryTemp.catearrayCode[categoryItem]);
		else if (isCate == 2)
			catetoryTemp.requestCheShi(
					quDiaoMiZi(distanceIdBt.getText().toString()),
					curCaiXiCode,
					2,
					null);
		if (Constants.isUeng)
			MobclickAgent.onEvent(mContext, Constants.umeng_fj, Constants.umeng_fj_fl + distanceIdBt.getText());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. initView binds the list before FujinSearch gets it, and initPopMenu
		// binds distanceIdBt before the first request reads its text.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fujin);

		myApp = (IshangAppLaction) getApplication();
		fj = this;
		rangeWeel = getResources().getStringArray(R.array.select_range);
		mContext = this;
		initView();

		// When GloableVO.caixi is null, category names are not loaded here, so the category wheels
		// get whatever the helper holds at that point.
		catetoryTemp = FujinSearch.getFujinTemp(fj, GloableVO.caixi);
		if (GloableVO.caixi != null) {
			catetoryTemp.setCatetorys(this);
			catetoryTemp.getCatetory(0, this);
		}
		catetoryTemp.setList(list);

		initPopMenu();
		// First search: distance from the button's default label, no style code, mode 0.
		catetoryTemp.requestCheShi(quDiaoMiZi(distanceIdBt.getText().toString()), null, 0, null);


		hasmore_bigName = (TextView) findViewById(R.id.fujin_hasmore_bigmerName);

		best = myApp.mBestLocationListener;

		if (Constants.isUeng)
			MobclickAgent.onEvent(mContext, Constants.umeng_fj, Constants.umeng_fj);
	}

	// 去掉距离文字末尾的"米"
	public String quDiaoMiZi(String range) {
		LjwLog.logI("onhand", "range = " + range);

		if (range.endsWith("米")) {
			range = range.substring(0, range.length() - 1);
		}
		return range;
	}

	// 处理大分类、小分类弹出层 美食权重和弹出层
	private void initCaixiPopMenu() {
		LayoutInflater inflater = (LayoutInflater) mContext.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 将布局文件变成View
		View categoryPopuView =
				inflater.inflate(R.layout.category_popu_layout, null);

		// 找到spinner视图1
		categoryViewWheel =
				(WheelView) categoryPopuView.findViewById(R.id.category_area);
		// 找到spinner视图2
		category_styleViewWheel =
				(WheelView) categoryPopuView
				.findViewById(R.id.category_community);

		categoryPopuView.findViewById(R.id.category_bt_ok)
		.setOnClickListener(new popuViewCategoryOnClickListener());

		categoryPopuView.findViewById(R.id.category_bt_cancle)
		.setOnClickListener(new popuViewCategoryOnClickListener());

		// Both wheels show 3 rows when SCREEN_MODE is 0 and 5 rows otherwise; the two conditions
		// are written in opposite order but mean the same.
		categoryViewWheel.setVisibleItems(Constants.SCREEN_MODE == 0 ? 3 : 5);
		category_styleViewWheel.setVisibleItems(Constants.SCREEN_MODE != 0 ? 5 : 3);

		categoryViewWheel
			.setAdapter(new ArrayWheelAdapter<String>(catetoryTemp.catearray));
		category_styleViewWheel
			.setAdapter(new ArrayWheelAdapter<String>(catetoryTemp
					.getCatetory(0, this)));
		categoryViewWheel
			.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					System.out.println("addChange"
							+ categoryViewWheel.getCurrentItem());
					// getCatetory gives the style names for the new big category. The style row
					// goes back to 0 because the old row may be past the end of a shorter list.
					categoryStyle = catetoryTemp.getCatetory(newValue, fujin.this);
					category_styleViewWheel
						.setAdapter(new ArrayWheelAdapter<String>(
								categoryStyle));
					category_styleViewWheel.setCurrentItem(0);

				}
			});

		// 实例化一个PopupWindow对象,将筛选页面设为contentview添加到weelView中，
		category_popu = new PopupWindow(categoryPopuView,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		category_popu.setTouchable(true);
		category_popu.setOutsideTouchable(true);
		category_popu.setFocusable(true);
		// Moves the first wheel to row 1 once the change listener is attached.
		categoryViewWheel.setCurrentItem(1);

	}

	/**
	 * onCreate calls this on the UI thread, where runOnUiThread runs the Runnable at once, so
	 * distanceIdBt and categort_bt are set before onCreate goes on.
	 */
	private void initPopMenu() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				distanceIdBt = (Button) findViewById(R.id.distanceId);
				distanceIdBt.setOnClickListener(new onButtonRange());
				categort_bt = (Button) findViewById(R.id.category_bt);
				categort_bt.setOnClickListener(new onButtonPrice());

				initDistancePopMenu();
				initCaixiPopMenu();
				initHead();
			}
		});

	}

	/**
	 * Binds the relocation button. With a network, it shows a wait dialog, registers this activity
	 * with CellLocationManager and starts it; the fix comes back through location(). The list is
	 * cleared while waiting.
	 */
	public void initHead() {
		relocBtn = (Button) findViewById(R.id.fujin_relocation);
		relocBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network, a dialog offers the mobile data or Wi-Fi settings screen.
				// Each button starts that screen, then ends the process with System.exit.
				if (EUtil.checkNetwork(fujin.this)) {
					startWaitDialog("定位中", "正在定位，请稍侯!", true);
					Log.i("ishang", "请求定位");
					manager = CellLocationManager.instance(fujin.this);

					manager.addActvityToListener(fujin.this);
					manager.start();

					initFujinPage();
					EUtil.hiddenProgressExceptionInfo(fujin.this);

				} else {

					EUtil.showDialog(
							fujin.this,
							"网络连接不可用",
							"未检测到有效的移动网络接入点(APN)或WIFI设置",
							"APN设置",
							null,
							"WIFI设置",

							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											"android.settings.DATA_ROAMING_SETTINGS");
									ComponentName cName = new ComponentName(
											"com.android.phone",
											"com.android.phone.Settings");
									intent.setComponent(cName);
									startActivityForResult(intent, 1536);
									System.exit(0);
								}
							},
							null,

							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											"android.settings.WIFI_SETTINGS");
									startActivityForResult(intent, 1792);
									System.exit(0);
								}
							});
				}

				if (Constants.isUeng)
					MobclickAgent.onEvent(mContext, Constants.umeng_fj, Constants.umeng_fj_sx);
			}
		});
	}

	/**
	 * Cancels any running QryMerByXY task before starting a new one, so only the last request
	 * fills the list through onTaskComplete. A null or empty request shows the location-failure
	 * notice and a toast, and no task starts.
	 */
	public void startCouponTask(String request) {
		if (task != null) {
			task.cancel(true);
			task.onCancelled();
		}
		if (request == null || "".equals(request)) {
            EUtil.showProgressExceptionInfo(this,R.string.loading_location_fail);
			Toast.makeText(this, "手机定位失败，请稍侯重试", Toast.LENGTH_SHORT).show();
			return;
		}
		EUtil.hiddenProgressExceptionInfo(this);
		task = WebTask.newTask(TaskConstants.QryMerByXY, this);
		task.execute(request);
	}

	WebTask task;

	/**
	 * Does nothing when the list is missing or empty. Otherwise it removes the rows, detaches the
	 * scroll listener, forgets the last result, blanks the bottom bar and sets the count to "0".
	 */
	private void initFujinPage() {

		LjwLog.logI("onhand", "initFujinPage()");
		if (list != null && list.getCount() > 0) {

			list.removeAll();
			list.setOnScrollListener(null);
			merByXYInfo = null;

			resetFuJinBottomBar(null);

			setFujinShangshu("0");

		}
	}

	/**
	 * Hides the soft keyboard using the window token of the view that has focus.
	 */
	void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Binds the flipper, the bottom bar and the detail, chain and branch-store layouts, then the
	 * main list with no divider, with this activity handling row clicks.
	 */
	public void initView() {

		this.viewFlipper = (ViewFlipper) this.findViewById(R.id.fjviewFlipper);
		// 美食列表界面
		bottom = (ViewFlipper) findViewById(R.id.bottom);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		second_detail_layout = (LinearLayout) findViewById(R.id.fujin_second_detail_layout);
		second_detail_noncoup_layout = (LinearLayout) findViewById(R.id.fujin_two_ditail_layout2);
		second_detail_couplist_layout = (LinearLayout) findViewById(R.id.fujin_four_ditail_layout);

		chn_normal_coup_down_list_layout = (LinearLayout) findViewById(R.id.fujin_chain_normal_coup_down_list_layout);

		hasMoreLayout = (LinearLayout) findViewById(R.id.fujin_second_hasmore_layout);

		this.list = (DrawList) findViewById(R.id.myList);
		this.list.setDividerHeight(0);
		this.list.setOnItemClickListener(this);

		EUtil.addAnimation(list);
	}

	// 底部欢迎语
	public void setFuJinBottomBar(MerCoupListVO merByXYInfo) {
		final AlwaysMarqueeTextView fir = new AlwaysMarqueeTextView(this);
		LjwLog.logI("onhand", "fujin.java = " + merByXYInfo);
		if (bottom != null)
			bottom.removeAllViews();

		if (merByXYInfo != null
				&& merByXYInfo.getFavour() != null) {
			LjwLog.logI("onhand", "fujin.java = 2   "
					+ merByXYInfo.getFavour().getPosition());
			String adress = merByXYInfo.getFavour().getPosition();
			if (adress != null && !"null".trim().equals(adress)) {
				fir.setText("您处于：" + adress);

				LjwLog.logI("onhand", (fir).getText().toString()
						+ "fujin.java = 3   "
						+ adress);
				fir.setTextColor(Color.BLACK);
				fir.setHorizontallyScrolling(true);
				fir.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
				fir.setSingleLine(true);
				// A limit of -1 makes the marquee repeat without end.
				fir.setMarqueeRepeatLimit(-1);
				fir.scrollBy(2, 0);
				fir.setGravity(Gravity.CENTER_VERTICAL);
				bottom.addView(fir);
				if (bottom.getChildCount() == 1&&Constants.isUeng) {
					MobclickAgent.onEvent(mContext, Constants.umeng_fj, Constants.umeng_fj_wz + merByXYInfo.getFavour().getPosition());
				}
			} else {
				fir.setText("");
				bottom.addView(fir);
			}
		} else {
			fir.setText("");
			bottom.addView(fir);
		}

	}

	/**
	 * Only delegates to setFuJinBottomBar; initFujinPage calls it with null to blank the bar.
	 */
	public void resetFuJinBottomBar(MerCoupListVO merByXYInfo) {
		setFuJinBottomBar(merByXYInfo);
	}

	/**
	 * Both pop-up buttons call this before opening. The row is reset to 1 each time, so the wheel
	 * does not show the last chosen row.
	 */
	public void setWeelAdapter(String[] array) {
		whellViewDistance.setAdapter(new ArrayWheelAdapter<String>(array));
		whellViewDistance.setCurrentItem(1);
	}

	/*------------------优惠券商家-list显示 */

	// 弹出层 美食距离弹出层
	private void initDistancePopMenu() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 将布局文件变成View
		View popuView = inflater.inflate(R.layout.popu, null);
		Button health_pup_bt = (Button) popuView
				.findViewById(R.id.health_pup_bt_ok);
		health_pup_bt.setOnClickListener(new onDistanceOnClickListener());
		Button health_pup_cancle = (Button) popuView
				.findViewById(R.id.health_pup_bt_cancle);
		health_pup_cancle.setOnClickListener(new onDistanceOnClickListener());

		// 实例化一个PopupWindow对象,将筛选页面设为contentview添加到weelView中，
		popu = new PopupWindow(popuView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popu.setTouchable(true);
		popu.setFocusable(true);
		popu.setOutsideTouchable(true);
		// 找到spinner视图1
		whellViewDistance = (WheelView) popuView.findViewById(R.id.country);
		whellViewDistance.setVisibleItems(Constants.SCREEN_MODE == 0 ? 3 : 5);

	}

	/**
	 * Writes the merchant count as "共有N个商家"; the range OK button and initFujinPage set it to "0".
	 */
	public void setFujinShangshu(String count) {
		((TextView) findViewById(R.id.fujinshanghu))
				.setText("共有" + count + "个商家");
	}

	/**
	 * Opens the page for the clicked row by mer_type. "1" asks for the chain coupon download list
	 * and "2" for the chain coupon list, with this activity getting the result. Otherwise, if
	 * has_more is set and is not "1", the branch-store list is loaded with GetHasMore. Any other
	 * row loads the coupon detail with GetMerchDetail and is saved to history.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if (list == null || list.getCount() == 0)
			return;

		if (position < list.getCount()) {
			SearchItemUnit unit = (SearchItemUnit) list.getUnit(position);

			String merchantID = unit.getMerchantID();
			String couponId = unit.getCouponId();
			String mer_type = unit.getMertype();
			String has_more = unit.getHaveMore();

			// Kept so the branch-store map button can open the map for this merchant.
			this.merchantId = merchantID;

			System.out.println("fujin ....mer_type = " + mer_type);
			if ("1".equals(mer_type)) {
				this.startWaitDialog("载入中", "载入中，请稍侯!", true);
				// 连锁非直送，直接下载优惠券界面
				CoupDetailUtil.requestChainCouponForDown(this.merchantId,
						1, catetoryTemp.getPageNo(), this);
				return;
			} else if ("2".equals(mer_type)) {
				this.startWaitDialog("载入中", "载入中，请稍侯!", true);
				// 连锁直送，直接下载优惠券界面
				CoupDetailUtil.requestChainCouponForShow(merchantID,
						1, catetoryTemp.getPageNo(), this);
				return;

			}

			if (has_more != null && !"1".equals(has_more)) {
				this.startWaitDialog("载入中", "载入中，请稍侯!", true);
				System.out.println("fujin ....mer_type = has_more ");
				// Names longer than 5 characters are cut to their first 5 plus "..", so a
				// 7-character name shows 5 characters and "..".
				hasmore_bigName.setText(unit.getMerchantName().length() > 5 ? unit
						.getMerchantName().substring(0, 5) + ".."
						: unit.getMerchantName());

				initHasMore();

				this.hasmoreTemp.initPage();

				WebTask task1 = WebTask.newTask(TaskConstants.GetHasMore, this);

				// XML request: a favour root with the command and app version, a user element with
				// phone number and IMEI, and a merchant element with the id.
				String requestMore = "<favour cmd=\""
						+ BundleFlags.GetMerCoupon + "\" version=\""
						+ Constants.ljw_appversion + "\" >"
						+ "<user PhoneNo=\""
						+ Constants.myPhoneNumber
						+ "\" IMEI=\""
						+ Constants.phoneImei
						+ "\"/><merchant merchantID =\""
						+ merchantID
						+ "\" /></favour>";
				task1.execute(requestMore);
				return;
			}


			this.startWaitDialog("载入中", "载入中，请稍侯!", true);
			System.out.println("fujin ....mer_type = else ");
			WebTask task = WebTask.newTask(TaskConstants.GetMerchDetail, this);

			String request = "<favour cmd=\"" + BundleFlags.GetCouponDetail
					+ "\" version=\"" + Constants.ljw_appversion + "\" >"
					+ "<user PhoneNo=\"" + Constants.myPhoneNumber + "\" IMEI=\""
					+ Constants.phoneImei + "\"/><coupon couponID =\"" + couponId
					+ "\" /></favour>";
			task.execute(request);

			// Only the coupon-detail path writes history; the chain and branch-store paths return
			// before this.
			EUtil.saveHistory(mContext, merchantID, "", "", "", unit);
		}

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		this.requestCode = requestCode;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.isUeng)
			MobclickAgent.onResume(this);
		if (this.requestCode != 100) {
			bottom_layout.setVisibility(View.VISIBLE);
			viewFlipper.setDisplayedChild(0);
		}
		this.requestCode = 100;
	}

	/**
	 * Last coupon detail from onTaskComplete; setupView2 reads it.
	 */
	private GetMerchDetailVO info;

	public void loadDetailData(GetMerchDetailVO object) {
		this.coupDeTemplate.loadDetailData(object);
	}

	/**
	 * Shows a coupon detail. It makes a new CoupDetailTemplate, switches to child 1 and loads
	 * info. It then keeps smsBody, coupons and me, which the share, detail, download and map
	 * handlers in onClick read, so those handlers need a detail loaded first.
	 */
	void setupView2() {
		this.coupDeTemplate = new CoupDetailTemplate();
		coupDeTemplate.initTemplate(fujin.this, this);
		setDetailView();
		loadDetailData(info);
		finishWaitDialog();
		smsBody=coupDeTemplate.getSmsBody(info);
		coupons=info.getCoupons();
		me=info.getMerchant();
	}

	private List<Coupon> coupons = null;
	Merchant me;

	/**
	 * Leaves only the coupon-detail layout visible, hides the bottom bar and shows child 1.
	 */
	public void setDetailView() {
		this.second_detail_layout.setVisibility(View.VISIBLE);
		this.second_detail_noncoup_layout.setVisibility(View.GONE);
		this.second_detail_couplist_layout.setVisibility(View.GONE);
		this.chn_normal_coup_down_list_layout.setVisibility(View.GONE);
		this.hasMoreLayout.setVisibility(View.GONE);


		bottom_layout.setVisibility(View.GONE);
		viewFlipper.setDisplayedChild(1);
	}

	// 设置商圈树加详情头名
	public void setHasmoreTitle(String str){
		hasmore_bigName.setText(str);
	}
	// 商圈多家店铺
	public void hasMoreView(){
		this.finishWaitDialog();
		second_detail_layout.setVisibility(View.GONE);
		second_detail_noncoup_layout.setVisibility(View.GONE);
		second_detail_couplist_layout.setVisibility(View.GONE);
		this.chn_normal_coup_down_list_layout.setVisibility(View.GONE);
		hasMoreLayout.setVisibility(View.VISIBLE);

		viewFlipper.showNext();
		hasMoreViewIndex = 1;
	}

	/**
	 * 1 after hasMoreView opened the branch-store list, 0 once a back handler has restored that
	 * list.
	 */
	int hasMoreViewIndex;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.gc();
			EUtil.hiddenProgressExceptionInfo(this);
			if (viewFlipper == null)
				viewFlipper = (ViewFlipper) this.findViewById(R.id.fjviewFlipper);
			if (viewFlipper.getCurrentView().getId() == R.id.first_layout) {
				// 从美食显示界面退出
				exitDialog(this);
				result = true;
			} else {

				// hasMoreViewIndex 1 means the branch-store list was reached by showNext. Back
				// restores that list's visibility and clears the flag. From a coupon detail opened
				// from that list (child 1) it stops there, as the title back button does.
				if (hasMoreViewIndex == 1) {
					System.out.println(1);
					boolean fromDetail = viewFlipper.getDisplayedChild() == 1
							&& hasMoreLayout.getVisibility() != View.VISIBLE;
					hasMoreLayout.setVisibility(View.VISIBLE);
					second_detail_layout.setVisibility(View.GONE);
					second_detail_noncoup_layout.setVisibility(View.GONE);
					second_detail_couplist_layout.setVisibility(View.GONE);
					this.chn_normal_coup_down_list_layout.setVisibility(View.GONE);
					hasMoreViewIndex = 0;
					if (fromDetail) {
						bottom_layout.setVisibility(View.VISIBLE);
						return true;
					}
				}

				// From the coupon detail, the bottom bar comes back and control falls through to
				// showPrevious below.
				if (viewFlipper.getCurrentView().getId() == R.id.fujin_second_detail_layout) {
					System.out.println(2);
					bottom_layout.setVisibility(View.VISIBLE);
				} else if (viewFlipper.getCurrentView().getId() == R.id.fujin_four_ditail_layout) {
					System.out.println(3);
					bottom_layout.setVisibility(View.VISIBLE);
					second_detail_couplist_layout.setVisibility(View.GONE);
					this.chn_normal_coup_down_list_layout.setVisibility(View.GONE);
					viewFlipper.setDisplayedChild(0);
					return true;
				} else if(viewFlipper.getCurrentView().getId() == R.id.fujin_chain_normal_coup_down_list_layout){
					System.out.println(4);
					bottom_layout.setVisibility(View.VISIBLE);
					second_detail_couplist_layout.setVisibility(View.GONE);
					this.chn_normal_coup_down_list_layout.setVisibility(View.GONE);
					viewFlipper.setDisplayedChild(0);
					if(chainCouponListForDown != null){
						this.chainCouponListForDown.clear();
						chainCouponListForDown = null;
					}
					return true;
				}else if (viewFlipper.getCurrentView().getId()== R.id.fujin_two_ditail_layout2){
					System.out.println(5);
					bottom_layout.setVisibility(View.VISIBLE);
					second_detail_couplist_layout.setVisibility(View.GONE);
					this.chn_normal_coup_down_list_layout.setVisibility(View.VISIBLE);
					viewFlipper.setDisplayedChild(4);
					return true;
				}
				// Any other page moves one child back with the bottom bar shown.
				System.out.println(6);
				viewFlipper.showPrevious();
				bottom_layout.setVisibility(View.VISIBLE);
				result = true;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Shows the text in a "详情" dialog; both listeners only cancel the dialog.
	 */
	public void showDitail(String info) {
		EUtil.showDialog(mContext, "详情", info, "确定", null, null,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}, null);

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;// 实例化Intent

		EUtil.hiddenProgressExceptionInfo(this);

		switch (v.getId()) {

		// With the branch-store flag set, back restores that list in place; otherwise it returns
		// to list child 0.
		case R.id.chain_coup_down_title_back:
			if (hasMoreViewIndex == 1) {
				hasMoreLayout.setVisibility(View.VISIBLE);
				second_detail_layout.setVisibility(View.GONE);
				second_detail_noncoup_layout.setVisibility(View.GONE);
				second_detail_couplist_layout.setVisibility(View.GONE);
				this.chn_normal_coup_down_list_layout.setVisibility(View.GONE);
				hasMoreViewIndex = 0;
			} else {
				bottom_layout.setVisibility(View.VISIBLE);
				second_detail_couplist_layout.setVisibility(View.GONE);
				this.chn_normal_coup_down_list_layout.setVisibility(View.GONE);
				viewFlipper.setDisplayedChild(0);
			}
			bottom_layout.setVisibility(View.VISIBLE);
			break;

		// Needs me, which setupView2 or doCoupDetailAction set. The gps extra is {longitude,
		// latitude} when both are known, and code 100 keeps the page on return.
		case R.id.mapButton: {

			intent = new Intent();
			intent.setClass(this, MerchantMap.class);

			String mer_id = me.getMerchantID();

			if (Constants.mLatitude != null
					&& Constants.mLongitude != null) {
				double x = Double.parseDouble(Constants.mLongitude);
				double y = Double.parseDouble(Constants.mLatitude);
				double[] gps = new double[] { x, y };
				intent.putExtra("gps", gps);
				EUtil.Log("x:" + x + ",y:" + y);
			}

			intent.putExtra("merId", mer_id);
			startActivityForResult(intent, 100);
			break;
		}

		case R.id.edit:
			((EditText) v).setSelectAllOnFocus(true);
			break;

		// These three handlers read the first coupon, so the detail must have at least one coupon.
		case R.id.detail_couponview_title_morelayout:
			// 真详细内容
			showDitail(coupons.get(0).getCouponInfo());
			break;
		case R.id.detail_intorview_title_morelayout:
			// 真门店简介
			showDitail(me.getIntro());
			break;
		case R.id.detail_sms_title_morelayout:
			// 短信简介
			showDitail(coupons.get(0).getCouponmsg());
			break;
		// The no-flag path moves one child back; the bottom bar is shown on both paths.
		case R.id.title_back_coup:
			if (hasMoreViewIndex == 1) {
				hasMoreLayout.setVisibility(View.VISIBLE);
				second_detail_layout.setVisibility(View.GONE);
				second_detail_noncoup_layout.setVisibility(View.GONE);
				second_detail_couplist_layout.setVisibility(View.GONE);
				this.chn_normal_coup_down_list_layout.setVisibility(View.GONE);
				hasMoreViewIndex = 0;
			} else {
				if (viewFlipper.getCurrentView().getId() == R.id.fujin_second_detail_layout) {
					bottom_layout.setVisibility(View.VISIBLE);
				}
				viewFlipper.showPrevious();
			}
			bottom_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.title_back_normalcoup:
			if (hasMoreViewIndex == 1) {
				hasMoreLayout.setVisibility(View.VISIBLE);
				second_detail_layout.setVisibility(View.GONE);
				second_detail_noncoup_layout.setVisibility(View.GONE);
				second_detail_couplist_layout.setVisibility(View.GONE);
				this.chn_normal_coup_down_list_layout.setVisibility(View.GONE);
				hasMoreViewIndex = 0;
			} else {
				bottom_layout.setVisibility(View.VISIBLE);
				second_detail_couplist_layout.setVisibility(View.GONE);
				this.chn_normal_coup_down_list_layout.setVisibility(View.GONE);
				viewFlipper.setDisplayedChild(0);
			}
			bottom_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.title_back_nocoup:
			if (hasMoreViewIndex == 1) {
				hasMoreLayout.setVisibility(View.VISIBLE);
				second_detail_layout.setVisibility(View.GONE);
				second_detail_noncoup_layout.setVisibility(View.GONE);
				second_detail_couplist_layout.setVisibility(View.GONE);
				this.chn_normal_coup_down_list_layout.setVisibility(View.GONE);
				hasMoreViewIndex = 0;
			} else {
				if (viewFlipper.getCurrentView().getId() == R.id.fujin_second_detail_layout) {
					bottom_layout.setVisibility(View.VISIBLE);
				}
				viewFlipper.showPrevious();
			}
			bottom_layout.setVisibility(View.VISIBLE);
			break;
		// Downloads the first coupon of the detail through the template.
		case R.id.downloadButton:
			coupDeTemplate.downCoupon(coupons.get(0).getCouponID());
			break;

		// Logs the share behaviour, builds the share view from smsBody, records the child it came
		// from and moves one child forward.
		case R.id.title_share: {
			/* 分享 */
			EUtil.writeUserbehavior(Userbehavior + "71" + ",");
			WeiboTemplate template = new WeiboTemplate(this,
					this,
					1);
			template.initFenXiangView(smsBody);
			shareFrom = viewFlipper.getDisplayedChild();
			viewFlipper.showNext();
			break;
		}
		// Opens share child 2 by index, since this page is not next to it.
		case R.id.title_share_nocoup: {
			/* 分享 */
			WeiboTemplate template = new WeiboTemplate(this,
					this,
					1);
			template.initFenXiangView(smsBody);
			// The share panel is child 2; 返回 there comes back to this page (child 5).
			shareFrom = viewFlipper.getDisplayedChild();
			viewFlipper.setDisplayedChild(2);
			EUtil.writeUserbehavior(Userbehavior + "71" + ",");
			break;
		}
		// From child 5, return goes back to child 5. Otherwise the coupon-detail layout is
		// restored and the flipper moves one child back.
		case R.id.fenxiang_back: {
			if (shareFrom == 5) {
				viewFlipper.setDisplayedChild(5);
				break;
			}
			bottom_layout.setVisibility(View.VISIBLE);

			second_detail_layout.setVisibility(View.VISIBLE);
			second_detail_noncoup_layout.setVisibility(View.GONE);
			second_detail_couplist_layout.setVisibility(View.GONE);
			chn_normal_coup_down_list_layout.setVisibility(View.GONE);
			viewFlipper.showPrevious();

			// 分享后，直接退回详情界面
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Asks the helper for more rows each time the last visible row is the last item. With 20 rows,
	 * this happens once row 19 is visible, and again on each scroll event while it stays visible.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view.getLastVisiblePosition() >= view.getCount() - 1) {
			catetoryTemp.onScrll();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int state) {

	}

	@Override
	public void onTaskComplete(int flag, Object obj) {
		switch (flag) {
		case TaskConstants.GetMerchDetail:
		case TaskConstants.SHANGQUAN_DETAIL:
			info = (GetMerchDetailVO) obj;
			if (info != null) {

				setupView2();
			}
			break;
		case TaskConstants.DownoadCoupon:
			this.finishWaitDialog();
			if (obj instanceof DownCouponResult) {
				DownCouponResult downResult = ((DownCouponResult) obj);

				Favour favour = downResult.getFavour();

				if (favour != null) {
					String res = favour.getResponse();
					if ("0".equalsIgnoreCase(res))
						Toast.makeText(fujin.this, "下载成功，稍后您将收到优惠券短信。", Toast.LENGTH_SHORT).show();
					else {

						String restext = favour.getRestext();
						if (restext != null)
							Toast.makeText(fujin.this, restext, Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(fujin.this, "下载失败，请您稍候再试。", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case TaskConstants.QryMerByXY:
			this.finishWaitDialog();
			if (obj instanceof MerCoupListVO) {
				merByXYInfo = (MerCoupListVO) obj;
				 catetoryTemp.loadToList(merByXYInfo);
			}
			break;
		case TaskConstants.GetHasMore:
			if (obj instanceof GetHasMoreListVO) {
				// The wait dialog is closed only when the result has the expected type.
				this.finishWaitDialog();
				setHadMoreMechant((GetHasMoreListVO) obj);

			}
		}
	}

	/**
	 * Fills the branch-store list through the helper made in initHasMore.
	 */
	private void setHadMoreMechant(GetHasMoreListVO obj) {
		this.hasmoreTemp.loadToList(obj);

	}

	/**
	 * Closes the dialog, lets the search helper handle the flag, and swaps the progress notice for
	 * the error notice; onTaskError and onTaskTimeUp do the same steps.
	 */
	public void onTimeOut(int flag) {
		this.finishWaitDialog();
		catetoryTemp.onTimeOut(flag);
		EUtil.hiddenProgressStatusInfo(this);
		EUtil.showProgressExceptionInfo(this);
	}

	@Override
	public void onTaskError(int flag) {
		this.finishWaitDialog();
		catetoryTemp.onTaskError(flag);
		EUtil.hiddenProgressStatusInfo(this);
		EUtil.showProgressExceptionInfo(this);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Coupons.onMenuSelected(this, featureId, item);

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Opens the distance pop-up at the bottom, 45 pixels up when SCREEN_MODE is 0 and 85
	 * otherwise.
	 */
	class onButtonRange implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			popuIndex = 1;
			setWeelAdapter(rangeWeel);

			int yOffset = Constants.SCREEN_MODE == 0 ? 45 : 85;
			popu.showAtLocation((View) findViewById(R.id.fujin_layout), Gravity.BOTTOM, 0, yOffset);
		}
	}

	/**
	 * Opens the category pop-up at the bottom, 40 pixels up when SCREEN_MODE is 0 and 85
	 * otherwise.
	 */
	class onButtonPrice implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			popuIndex = 2;
			setWeelAdapter(catetoryTemp.catearray);
			int yOffset = Constants.SCREEN_MODE == 0 ? 40 : 85;
			category_popu.showAtLocation((View) findViewById(R.id.fujin_layout),
					Gravity.BOTTOM, 0, yOffset);
		}
	}

	/**
	 * Cancel only closes the pop-up. Any other button, with popuIndex 1, resets the count, closes
	 * it and calls requestRange.
	 */
	class onDistanceOnClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.health_pup_bt_cancle:
				popu.dismiss();
				break;
			default:
				switch (popuIndex) {
				case 1:
					setFujinShangshu("0");
					popu.dismiss();
					requestRange();
					break;
				}

			}

		}
	}

	// 选择大分类
	class popuViewCategoryOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.category_bt_ok:
				category_popu.dismiss();
				int cateItem = category_styleViewWheel.getCurrentItem();
				if (styleName != null && styleName.length > 0) {
					String str_categery = styleName[cateItem];
					// A label longer than 2 characters with "全部" after its start is cut before
					// "全部", so "XX全部" shows "XX".
					if (str_categery != null
							&& str_categery.length() > 2
							&& str_categery.lastIndexOf("全部") > 0) {
						str_categery = str_categery.substring(0,
								str_categery.lastIndexOf("全部"));
						isCate = 1;
					} else
						isCate = 2;
					categort_bt.setText(str_categery);
				}
				int categoryItem = categoryViewWheel.getCurrentItem();
				if (categoryItem == 0)
					isCate = 0;
				else if (cateItem == 0)
					isCate = 1;
				else
					isCate = 2;
				if (Constants.isUeng)
					MobclickAgent.onEvent(mContext, Constants.umeng_fj, Constants.umeng_fj_fl + categort_bt.getText().toString());
				requestCaixi();
				break;
			case R.id.category_bt_cancle:
				category_popu.dismiss();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onTaskTimeUp(int flags) {
		finishWaitDialog();
		catetoryTemp.onTimeOut(flags);
		EUtil.hiddenProgressStatusInfo(this);
		EUtil.showProgressExceptionInfo(this);
	}

	@Override
	public void onTaskCanceled(int flags) {
		finishWaitDialog();
	}

	/**
	 * Returns to list child 0 with the bottom bar shown.
	 */
	public void returnOneView() {
		bottom_layout.setVisibility(View.VISIBLE);
		viewFlipper.setDisplayedChild(0);
	}

	// 普通优惠券详情
	@Override
	public void doCoupDetailAction(GetMerchDetailVO merchantDetail,
			String coup_id) {
		finishWaitDialog();

		if (merchantDetail != null) {
			me = merchantDetail.getMerchant();
			smsBody = me == null ? null : me.getSmsBody();

			DataHolder.mHolder.remove("detailData");
			DataHolder.mHolder.put("detailData", merchantDetail);

			NonCouDetailForShangquan nonCoupDetail = new NonCouDetailForShangquan(this);
			nonCoupDetail.showDetail(merchantDetail);

			this.second_detail_layout.setVisibility(View.GONE);
			this.second_detail_noncoup_layout.setVisibility(View.VISIBLE);
			this.second_detail_couplist_layout.setVisibility(View.GONE);
			this.chn_normal_coup_down_list_layout.setVisibility(View.GONE);
			this.hasMoreLayout.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.GONE);
			viewFlipper.setDisplayedChild(5);
		}
	}

	// 连锁优惠券列表界面(显示)
	@Override
	public void doChainCoupListForShow(
			ChainCouponListForShow normalCoupDetail,
			QryChnMerNormalCouListVO detVo, String merchantId) {
		finishWaitDialog();
		if (detVo != null) {
			// 清空暂存coupon图片，优惠详情暂存列表
			if (coupImgUrlList != null && coupImgUrlList.size() > 0)
				coupImgUrlList.clear();
			if (coupDescList != null && coupDescList.size() > 0)
				coupDescList.clear();
			if (shareMsgList != null && shareMsgList.size() > 0)
				shareMsgList.clear();

			if (normalCoupDetail == null) {
				Favour favour = detVo.getFavour() != null ? detVo.getFavour() : new Favour();
				String merchant_name = favour.getMerchantName();
				String mer_address = favour.getAddress();
				String mer_label = favour.getLabel();

				normalCoupDetail = new ChainCouponListForShow(fujin.this,
						merchantId, merchant_name, mer_address, mer_label);
			}
			normalCoupDetail.loadToList(detVo);

			this.second_detail_layout.setVisibility(View.GONE);
			this.second_detail_noncoup_layout.setVisibility(View.GONE);
			this.second_detail_couplist_layout.setVisibility(View.VISIBLE);
			this.chn_normal_coup_down_list_layout.setVisibility(View.GONE);
			this.hasMoreLayout.setVisibility(View.GONE);

			bottom_layout.setVisibility(View.GONE);
			viewFlipper.setDisplayedChild(3);
		}
	}

	// 连锁优惠券列表界面(下载)
	private ChainCouponListForDown chainCouponListForDown;
	@Override
	public void doChainCoupListForDown(
			ChainCouponListForDown normalCoupDetail,
			QryChnMerNonNormalCouListVO detVo, String merchantId) {
		finishWaitDialog();
		if (detVo != null) {
			if (normalCoupDetail == null) {
				Favour favour = detVo.getFavour() != null ? detVo.getFavour() : new Favour();
				String merchant_name = favour.getVirtualChainName();
				String mer_address = favour.getAddress();
				String mer_label = favour.getLabel();

				normalCoupDetail = new ChainCouponListForDown(fujin.this,
						merchantId, merchant_name, mer_address, mer_label);
			}
			this.chainCouponListForDown = normalCoupDetail;
			normalCoupDetail.loadToList(detVo);

			this.second_detail_layout.setVisibility(View.GONE);
			this.second_detail_noncoup_layout.setVisibility(View.GONE);
			this.second_detail_couplist_layout.setVisibility(View.GONE);
			this.chn_normal_coup_down_list_layout.setVisibility(View.VISIBLE);
			this.hasMoreLayout.setVisibility(View.GONE);

			bottom_layout.setVisibility(View.GONE);
			viewFlipper.setDisplayedChild(4);
		}
	}
	@Override
	public void doCoupBigImgSwither(String couponimg2x,
			String couponitem, String share_msg) {
		finishWaitDialog();

		Intent intent = new Intent();
		intent.setClass(mContext, ChainManyImgSwithActivity.class);
		intent.putExtra("imgurl", couponimg2x);
		intent.putExtra("couponitem", couponitem);
		intent.putExtra("sharemsg", share_msg);

		intent.putStringArrayListExtra("imgList", coupImgUrlList);
		intent.putStringArrayListExtra("descList", coupDescList);
		intent.putStringArrayListExtra("msgShareList", shareMsgList);

		startActivityForResult(intent, 100);

	}

	@Override
	public void doCoupBigImg(String coupBigImgPath,
			String couponitem, Bitmap bigImg) {
	}

	/**
	 * These getters return the fields themselves, so a caller that adds to them changes what
	 * doCoupBigImgSwither sends.
	 */
	public ArrayList<String> getCoupImgUrlList() {
		return coupImgUrlList;
	}

	public void setCoupImgUrlList(ArrayList<String> coupImgUrlList) {
		this.coupImgUrlList = coupImgUrlList;
	}

	public ArrayList<String> getCoupDescList() {
		return coupDescList;
	}

	public void setCoupDescList(ArrayList<String> coupDescList) {
		this.coupDescList = coupDescList;
	}

	public ArrayList<String> getShareMsgList() {
		return shareMsgList;
	}

	public void setShareMsgList(ArrayList<String> shareMsgList) {
		this.shareMsgList = shareMsgList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	CellLocationManager manager;

	@Override
	public void location(double x, double y) {

		Log.i("ishang", "刷新请求成功");
		this.finishWaitDialog();

		Constants.mLatitude = x + "";
		Constants.mLongitude = y + "";

		refreshLocationData();

		manager.stop();
	}

	/**
	 * Buttons of the branch-store page. Back moves one child back with the bottom bar. The map
	 * opens for merchantId, the merchant from the last main-list click.
	 */
	class titleOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.fujin_hasmore_title_back:
				bottom_layout.setVisibility(View.VISIBLE);

				viewFlipper.showPrevious();
				break;
			case R.id.fujin_hasmore_title_map: {

				intent = new Intent();
				intent.setClass(fujin.this, MerchantMap.class);

				if (Constants.mLatitude != null
						&& Constants.mLongitude != null) {
					double x = Double.parseDouble(Constants.mLongitude);
					double y = Double.parseDouble(Constants.mLatitude);
					EUtil.Log("x:" + x + ",y:" + y);
					double[] gps = new double[] { x, y };

					intent.putExtra("gps", gps);
				}

				intent.putExtra("merId", merchantId);
				startActivityForResult(intent, 100);
				break;
			}
			default:
				break;
			}

		}

	}

	/**
	 * Only haveMoreUnit rows react. They request the coupon detail under SHANGQUAN_DETAIL, which
	 * onTaskComplete turns into the coupon detail page; the branch-store flag stays set so back
	 * returns to this list.
	 */
	class onItemClickListenerHasMore implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			DrawUnit unit = hasMoreList.getUnit(position);
			if (unit instanceof haveMoreUnit) {
				Log.i("log", "--------点击");
				String CouponID = ((haveMoreUnit) unit).getCouponID();
				fujin.this.startWaitDialog("载入中", "载入中，请稍侯!", true);
				String request = "<favour cmd=\"" + BundleFlags.GetCouponDetail
						+ "\" version=\"" + Constants.ljw_appversion + "\" >"
						+ "<user PhoneNo=\""
						+ Constants.myPhoneNumber
						+ "\" IMEI=\""
						+ Constants.phoneImei
						+ "\"/><coupon "
						+ " couponID =\""
						+ CouponID
						+ "\" /></favour>";

				WebTask task2 = WebTask.newTask(TaskConstants.SHANGQUAN_DETAIL, fujin.this);
				task2.execute(request);
			}

		}
	}
}
