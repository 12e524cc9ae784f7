/*
 * Shows either keyword search results or, when no keyword is passed in, a list of recommended
 * merchants, all in one scrolling DrawList. MainSearch sends the list requests and fills the list.
 * WebTask replies come back through the WebTaskListener callbacks, told apart by their
 * TaskConstants flag. A tap on a row opens a merchant screen chosen by the row's type fields, or
 * it requests coupon detail. That detail reply is put in DataHolder before DetailActivity starts,
 * and merchantId carries the tapped row's id across that request.
 */
package com.pelmetro.Coupons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.pelmetro.Coupons.chainmerchant.ChnMchntNonNormalActivity;
import com.pelmetro.Coupons.chainmerchant.ChnMchntNormalActivity;
import com.pelmetro.Coupons.chainmerchant.NonCouSubMerDetail;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.DrawUnit;
import com.pelmetro.framework.DrawUnitAdapter;
import com.pelmetro.framework.unit.SearchItemUnit;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.temp.MainSearch;
import com.mobclick.android.MobclickAgent;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.vo.GetMerchDetailVO;
import com.mp.vo.MerCoupListVO;

/***************************************
 * 从搜索结果标题往下的
 **************************************/
public class SearchResultActivity extends BaseActivity implements
		OnScrollListener, WebTaskListener, OnItemClickListener,
		TextWatcher, OnClickListener {

	/**
	 * Set to this activity in onCreate; showDetail uses it to start the next screen.
	 */
	private Context mContext;// 仅用来上下文传递
	private DrawList list = null;
	private LinearLayout loadingExceptionView = null;
    private MainSearch mainSearch;
    /**
     * Overwritten on every row tap and read when the coupon-detail reply arrives, so the "merId"
     * extra always belongs to the last tapped row.
     */
    private String merchantId=null;//商家的id
	private String searchText = null;
	private AutoCompleteTextView edit = null;
	/**
	 * Built when the activity is constructed, but only attached to the search box in
	 * initSearchTitlte.
	 */
	private DrawUnitAdapter textAdapter = new DrawUnitAdapter(
			SearchResultActivity.this);
    Button sousuo;
    ViewFlipper viewFlipper;

	/**
	 * Analytics session tracking runs only when Constants.isUeng is set; onPause mirrors it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.isUeng) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.isUeng) {
			MobclickAgent.onPause(this);
		}
	}
	
	private Button feedbackButton = null;

	/**
	 * requestWindowFeature has to run before setContentView, or Android throws. mainSearch is
	 * given the list before any request so that replies have somewhere to go.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 去掉标题栏
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i("log", this.toString() + "-------------------------");
		mContext = SearchResultActivity.this;
		setContentView(R.layout.searchresult);
		mainSearch = new MainSearch(this);
		list = (DrawList) findViewById(R.id.myList);
		mainSearch.setList(list);
		loadingExceptionView = (LinearLayout) this
				.findViewById(R.id.loadingExceptionView);

		// A missing or empty "search" extra selects the recommended-merchant branch below.
		searchText = getIntent().getStringExtra("search");
		if (Constants.isUeng) {
			MobclickAgent.onEvent(mContext, Constants.sy, Constants.umeng_sy_ss
					+ searchText);
		}
		/**
		 * 意见反馈
		 */
		feedbackButton = (Button) this.findViewById(R.id.feedbackButton);
		feedbackButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent feedbackIntent = new Intent();
				feedbackIntent.setClass(SearchResultActivity.this,
						FeedBackActivity.class);
				startActivity(feedbackIntent);
			}
		});

		// 有搜索词时显示搜索标题栏并搜索，否则显示推荐商家的标题栏
		if (searchText!=null&&!"".equals(searchText)){
			// Only this branch sets up edit and sousuo; in the other branch they stay null and
			// only the back button is wired.
			findViewById(R.id.search_search_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.search_jer_layout).setVisibility(View.GONE);
			mainSearch.request(searchText);
			initSearchTitlte();
		}else {
			mainSearch.requestRecommendMer();
			findViewById(R.id.search_jer_title_back).setOnClickListener(this);
			findViewById(R.id.search_search_layout).setVisibility(View.GONE);
			findViewById(R.id.search_jer_layout).setVisibility(View.VISIBLE);
			
		}
		// Listeners are set after the first request; from then on, scrolling to the bottom asks
		// mainSearch for the next page.
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
	}
	
	/**
	 * Hides the soft keyboard using the focused view's window token; with no focused view there is
	 * no token, so it returns early.
	 */
	void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus == null) {
			return;
		}
		imm.hideSoftInputFromWindow(
				focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
  /**
   * Fills the box with the current keyword. The activity itself is the text watcher and click
   * listener, but its text callbacks do nothing and onClick ignores this view's id.
   */
  public void initSearchTitlte() {
	  edit = (AutoCompleteTextView) findViewById(R.id.edit);
		edit.setText(searchText);
		edit.setAdapter(textAdapter);
		edit.addTextChangedListener(this);
		edit.setOnClickListener(this);
    	 sousuo = (Button) findViewById(R.id.sousuo);
    sousuo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击搜索的时候需要将键盘隐藏
					hideInput();
					// searchText is updated even when the box is empty, but an empty string sends
					// no request.
					searchText = edit.getText().toString();
					if (searchText.length() > 0) {
						mainSearch.request(searchText);
					}
				}
			});
 }
	
	/**
	 * Back clears mainSearch before finishing. Returning true stops the default back handling from
	 * running as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mainSearch.clear();
			finish();
			System.gc();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	/**
	 * Types COUPON_DETAIL (1) and HAVE_MORE (2) both hide the error view and start the same
	 * search-list task with str; any other type does nothing.
	 */
	public void startCouponTask(String str, int type) {
		switch (type) {
		case COUPON_DETAIL:
			loadingExceptionView.setVisibility(View.GONE);
			WebTask.newTask(TaskConstants.GETMERCHANTLIST_PAGE_SEARCHRESULT, this).execute(str);// 搜索商家优惠
			break;
		case HAVE_MORE:
			loadingExceptionView.setVisibility(View.GONE);
			WebTask.newTask(TaskConstants.GETMERCHANTLIST_PAGE_SEARCHRESULT, this).execute(str);
			break;
		default:
			break;
		}
	}

	/** 以下为滚动到底的代码 ***/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last visible position reaches the final item, e.g. count 20 and last
		// visible 19. Every scroll callback at the bottom calls onScrll again.
		if (view.getLastVisiblePosition() >= view.getCount() - 1) {
			mainSearch.onScrll();
		}
	}

	/** 以下为点击列表 **/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows that are not SearchItemUnit, such as other DrawUnit kinds, are ignored.
		DrawUnit unit = list.getUnit(position);
		if (unit instanceof SearchItemUnit) {
			String merId = ((SearchItemUnit) list.getUnit(position)).merchantID;
			String name = ((SearchItemUnit) list.getUnit(position)).merchantName;
			String haveMore = ((SearchItemUnit) list.getUnit(position)).haveMore;
			String couponID = ((SearchItemUnit) list.getUnit(position)).couponID;
			merchantId=merId;
			String mertype = ((SearchItemUnit) list.getUnit(position)).mertype;
			Log.i("ishang", mertype +" merType"+"   haveMore"+haveMore);
			// Checks run in order: mertype "1" opens the non-normal chain screen, and "2" opens
			// the normal one. Otherwise a haveMore not equal to "1" opens serchMoreActivity, and
			// only when merId is non-null. Anything else, including a null haveMore, requests
			// coupon detail. For example, mertype "3" with haveMore "0" opens serchMoreActivity,
			// and with haveMore "1" it fetches the coupon.
			if (mertype != null && "1".equals(mertype.trim())) {
				//mark as non normal merchant
				merchantId=merId;
				Intent intent = new Intent(SearchResultActivity.this,
						ChnMchntNonNormalActivity.class);
				intent.putExtra("merId", merchantId);
				intent.putExtra("merName", name);
				startActivity(intent);
			} else if (mertype != null && "2".equals(mertype.trim())) {
				Intent intent = new Intent();
				intent.setClass(this, ChnMchntNormalActivity.class);
				intent.putExtra("merId", merchantId);
				intent.putExtra("merName", name);
				startActivity(intent);
			} else if (haveMore != null && !haveMore.trim().equals("1")) {
				if (merId != null) {
					merchantId=merId;
					Intent intent = new Intent(SearchResultActivity.this,
							serchMoreActivity.class);
					intent.putExtra("merId", merchantId);
					intent.putExtra("merName", name);
					startActivity(intent);
				}
			} else {
				// The dialog is closed by whichever callback ends the task: complete, error,
				// time-up or cancel.
				startWaitDialog("下载中，", "正在获取数据，请稍等.....", true);
				// XML request carrying the detail command, app version, phone number, IMEI and the
				// tapped row's couponID.
				String Resquest = "<favour cmd=\""
						+ BundleFlags.GetCouponDetail + "\" version=\""
						+ Constants.ljw_appversion + "\" ><user PhoneNo=\""
						+ Constants.myPhoneNumber + "\" IMEI=\""
						+ Constants.phoneImei + "\"/><coupon couponID =\""
						+ couponID + "\" /></favour>";
				// The reply reaches this activity's onTaskComplete under
				// COUPON_DETAIL_PAGE_SEARCHRESULT.
				WebTask task = WebTask.newTask(TaskConstants.COUPON_DETAIL_PAGE_SEARCHRESULT,
						this);
				task.execute(Resquest);
			}
		}
	}

	/**
	 * 根据优惠ID请求优惠详情
	 */
	public void requestJorey(String couponID) {
		// Builds the same coupon-detail XML as the row-tap path, but sends it under a different
		// flag to its own listener.
		String Resquest = "<favour cmd=\""
				+ BundleFlags.GetCouponDetail + "\" version=\""
				+ Constants.ljw_appversion + "\" ><user PhoneNo=\""
				+ Constants.myPhoneNumber + "\" IMEI=\""
				+ Constants.phoneImei + "\"/><coupon couponID =\""
				+ couponID + "\" /></favour>";
		// Flag 33 is delivered to this inner listener, not to the activity's onTaskComplete. Only
		// case 33 with a GetMerchDetailVO opens the detail; a failure only closes the dialog.
		WebTask task = WebTask.newTask(TaskConstants.GetJreDetail,
				new WebTaskListener() {

					@Override
					public void onTaskTimeUp(int flags) {
						finishWaitDialog();
					}

					@Override
					public void onTaskError(int flags) {
						finishWaitDialog();
					}

					@Override
					public void onTaskComplete(int flags, Object data) {
						switch (flags) {
						case TaskConstants.GetJreDetail:

							if (data instanceof GetMerchDetailVO) {
								showDetail((GetMerchDetailVO) data);
							}
							break;
						}

					}

					@Override
					public void onTaskCanceled(int flags) {
						finishWaitDialog();
					}
				});
		// The dialog opens after the listener exists and before execute, so each failure callback
		// has a dialog to close.
		startWaitDialog("载入中", "载入中，请稍侯!", true);
		task.execute(Resquest);
	}

	/**
	 * 将数据放到DataHolder中，若不为空则跳到优惠详情页面
	 * 
	 * @param merchantDetail
	 *            ,合适的数据
	 */
	private void showDetail(GetMerchDetailVO merchantDetail) {
		// 获得数据后去掉进度条
		finishWaitDialog();
		// The old "detailData" entry is removed before the new one is stored, so the detail screen
		// reads this reply. The screen gets the coupon id from the merchant object.
		if (merchantDetail != null) {
			// 更新详情数据
			DataHolder.mHolder.remove("detailData");
			DataHolder.mHolder.put("detailData", merchantDetail);
			Intent intent = new Intent();
			intent.setClass(mContext,
					com.pelmetro.Coupons.chainmerchant.NonCouSubMerDetail.class);
			intent.putExtra("couponId", merchantDetail.getMerchant()
					.getCouponID());
			mContext.startActivity(intent);
		}
	}

	/**
	 * Type codes read by startCouponTask's switch.
	 */
	public static final int HAVE_MORE = 2;

	public static final int COUPON_DETAIL = 1;

	@Override
	public void onTaskComplete(int flag, Object item) {
		// For the search-list flag, a MerCoupListVO is loaded into the list. Anything else, null
		// included, makes mainSearch show its failure info.
		switch (flag) {
		case TaskConstants.GETMERCHANTLIST_PAGE_SEARCHRESULT:
			Log.i("ishang", "---------------------------------");
			if (item instanceof MerCoupListVO) {
				mainSearch.loadToList((MerCoupListVO) item);
			} else {
				mainSearch.showFailInfo();
			}
			break;
		case TaskConstants.COUPON_DETAIL_PAGE_SEARCHRESULT: // 取得点击优惠之后的详细信息
			Log.i("ishang", "----------2-----------------------");
			// Any reply closes the dialog; only a GetMerchDetailVO opens the detail.
			finishWaitDialog();
			// Only a GetMerchDetailVO opens DetailActivity; any other reply leaves the user on
			// this screen with the dialog closed.
			if (item instanceof GetMerchDetailVO) {
				GetMerchDetailVO merchantDetail = (GetMerchDetailVO) item;
		
					// DetailActivity finds the data under "detailData" and the merchant under the
					// merId extra saved at tap time.
					DataHolder.mHolder.put("detailData", merchantDetail);
							Intent intent = new Intent(SearchResultActivity.this,
									DetailActivity.class);
							intent.putExtra("merId",merchantId);
							startActivity(intent);
					break;
			}
			break;
		}
	}

	/**
	 * Not part of the listener callbacks overridden here; it only closes the wait dialog.
	 */
	public void onTimeOut(int flag) {
		finishWaitDialog();
	}

	@Override
	public void onTaskCanceled(int flags) {
		finishWaitDialog();
	}

	/**
	 * The dialog is closed for every flag. Only a search-list time-out shows the failure message
	 * and passes the flag on to mainSearch.
	 */
	@Override
	public void onTaskTimeUp(int flags) {
		finishWaitDialog();
		if (flags == TaskConstants.GETMERCHANTLIST_PAGE_SEARCHRESULT) {
			EUtil.showProgressExceptionInfo(this, R.string.loading_search_fail);
			mainSearch.onTimeOut(flags);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Same split as onTaskTimeUp: the dialog always closes, and only search-list errors show a
	 * message and reach mainSearch.
	 */
	@Override
	public void onTaskError(int flag) {
		finishWaitDialog();
		if (flag == TaskConstants.GETMERCHANTLIST_PAGE_SEARCHRESULT) {
			EUtil.showProgressExceptionInfo(this, R.string.loading_search_fail);
			mainSearch.onTaskError(flag);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Only the recommend title's back button is handled, and it does what the back key does: clear
	 * mainSearch, then finish.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_jer_title_back:
			mainSearch.clear();
			finish();
			System.gc();
			break;
		}
	}
}
