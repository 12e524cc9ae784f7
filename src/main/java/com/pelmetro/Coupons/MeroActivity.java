/*
 * Runs the "more" screen, a ViewFlipper with two pages. Page one is a menu of rows for favourites,
 * history, feedback, update check, sharing, settings, about, help, city change and uninstall. Page
 * two is a DrawList filled from DBHelper with either saved favourites or browsing history, and it
 * can be switched into a delete mode. List taps and the update check send XML requests through
 * WebTask, and their replies return to onTaskComplete, which opens the next screen or shows the
 * update dialog. The field edit records which list page two holds, so the title-bar edit and
 * delete buttons reload and delete from the matching table.
 */
package com.pelmetro.Coupons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pelmetro.Coupons.chainmerchant.ChnMchntNormalActivity;
import com.pelmetro.Coupons.chainmerchant.NonCouSubMerDetail;
import com.pelmetro.db.DBHelper;
import com.pelmetro.framework.DrawList;
import com.pelmetro.framework.DrawUnit;
import com.pelmetro.framework.unit.SearchItemUnit;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.tools.AppTools;
import com.pelmetro.view.TabButtonView;
import com.pelmetro.weibo.activity.WeiboShareSetActivity;
import com.feedback.NotificationType;
import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.mp.utils.BundleFlags;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.vo.GetMerchDetailVO;
import com.mp.vo.VersionRequest;

import java.util.ArrayList;

/**
 * Implements WebTaskListener, so every WebTask started here reports back through onTaskComplete,
 * onTaskError or onTaskTimeUp, and each of these first closes the wait dialog.
 */
public class MeroActivity extends BaseActivity implements View.OnClickListener,WebTaskListener,TabButtonView.IActivityFinish{
	private LinearLayout UninstallLayout,collectionLayout,feedbackLayout,
	recentlyviewedLayout,sysSettingLayout,aboutLayout,helpLayout,shareLayout,my_updateLayout,my_city_changeLayout
	,yingyongShareLayout;
	String myPhoneNumber="00000000000";
	/**
	 * Prefix for the action codes passed to EUtil.writeUserbehavior; for example, opening About
	 * records "5" + "43," = "543,".
	 */
	private  String Userbehavior = "5";
	private DrawList list = null;
	private Cursor cursor ;
	String currentMechantId  ;
	private String currentCouponId;
	public static final int TIME_OUT = 60*1000;
	private ViewFlipper viewFlipper;
	private TextView title_merName;
	/**
	 * Set to 1 while favourites are shown and 2 while history is shown; -1 until either is opened.
	 * The title-bar edit and delete buttons switch on it.
	 */
	private int edit = -1;
	/**
	 * Row _id values queued for deletion. getHistory and getConnectino clear it each time they
	 * rebuild the list, and the delete button consumes it.
	 */
	public ArrayList<Integer> deleArray;
	private Context context ;
	private Context mContext;
	public static int updateFlag =0;
	
	/**
	 * Set in onCreate through setContext; getHistory and getConnectino pass it to each
	 * SearchItemUnit they create.
	 */
	public static MeroActivity activity;
	/**
	 * Keeps the last version reply so the update dialog's button can read the download url after
	 * updateVersion has returned.
	 */
	public static VersionRequest mVersionRequest= null;
	
	@Override
	protected void onPause() {
		super.onPause();
		if(Constants.isUeng){
			MobclickAgent.onPause(this);
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		deleArray = new ArrayList<Integer>();
		setContentView(R.layout.morelayout);
		myActivity.add(this);
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.NotificationBar);
		setContext(this);
		context = this;
		findViewById(R.id.edit_title_left).setOnClickListener(this);
		findViewById(R.id.edit_title_right_edit).setOnClickListener(this);
		findViewById(R.id.edit_title_right_delete).setOnClickListener(this);
		 viewFlipper = (ViewFlipper)findViewById(R.id.my_more_viewFlipper);
		 // Always starts on the menu page; initTwoView only wires the list and does not fill it.
		 viewFlipper.setDisplayedChild(0);
		initOneView();
		initTwoView();
		mContext = MeroActivity.this;
		title_merName = (TextView) findViewById(R.id.edit_bigmerName);	
		initButtom();
	
	}
	
	
/**
 * Shows the bottom tab bar only when the launching intent carries a "city" extra; otherwise the
 * bar is removed from layout with GONE.
 */
public void initButtom(){
	
	TabButtonView tabButtonView = (TabButtonView) findViewById(R.id.tabs);
	tabButtonView.setActivityFinish(this);
	tabButtonView.setSelectedBg(R.id.h);
	
	
	String allCity = getIntent().getStringExtra("city");
	if(allCity!=null){
		tabButtonView.setVisibility(View.VISIBLE);
		
	}else{
		tabButtonView.setVisibility(View.GONE);
	}
	
}

	private void setContext(MeroActivity activity) {
		this.activity = activity ;
		
	}


@Override
protected void onResume() {
	super.onResume();
	if(Constants.isUeng){
		MobclickAgent.onResume(this);
	}
	
	// Keeps whichever of the two known pages is current; any other current child falls back to the
	// menu page.
	if(viewFlipper.getCurrentView().getId() == R.id.more_oneView_layout){
		viewFlipper.setDisplayedChild(0);
	}else if(viewFlipper.getCurrentView().getId() == R.id.more_two_layout){
		viewFlipper.setDisplayedChild(1);
	}else{
		viewFlipper.setDisplayedChild(0);
	}
}
	 
	public void initOneView(){
		
		collectionLayout = (LinearLayout) findViewById(R.id.my_collection);
		collectionLayout.setOnClickListener(new LinearLaoutListenner());
		
		recentlyviewedLayout = (LinearLayout) findViewById(R.id.my_recentlyviewed);
		recentlyviewedLayout.setOnClickListener(new LinearLaoutListenner());
		
		feedbackLayout = (LinearLayout) findViewById(R.id.my_feedback);
		feedbackLayout.setOnClickListener(new LinearLaoutListenner());
		
		my_updateLayout = (LinearLayout) findViewById(R.id.my_update);
		my_updateLayout.setOnClickListener(new LinearLaoutListenner());
		
		shareLayout = (LinearLayout) findViewById(R.id.my_share);
		shareLayout.setOnClickListener(new LinearLaoutListenner());
		
		sysSettingLayout = (LinearLayout) findViewById(R.id.system_setting_layout);
		sysSettingLayout.setOnClickListener(new LinearLaoutListenner());
		
		aboutLayout = (LinearLayout) findViewById(R.id.my_about);
		aboutLayout.setOnClickListener(new LinearLaoutListenner());
		
		helpLayout = (LinearLayout) findViewById(R.id.my_help);
		helpLayout.setOnClickListener(new LinearLaoutListenner());
		
		UninstallLayout = (LinearLayout)findViewById(R.id.my_uninstens);
		UninstallLayout.setOnClickListener(new LinearLaoutListenner());
		
		
			my_city_changeLayout =(LinearLayout) findViewById(R.id.my_city_change);
			my_city_changeLayout.setOnClickListener(new LinearLaoutListenner());
		yingyongShareLayout =(LinearLayout) findViewById(R.id.my_yingyong_share);
		yingyongShareLayout.setOnClickListener(new LinearLaoutListenner());
		
	}
	public void initTwoView(){
		list = (DrawList)findViewById(R.id.my_more_List);
		
		
		list.setOnItemClickListener(new ListOnItemClickListener());
	}
	/**
	 * Rebuilds page two from the history table, adding the cursor's rows from last to first. An
	 * index of 2 marks every row as deletable for edit mode, and 1 builds a plain list.
	 */
	public void getHistory(int index){
		if(list!=null && list.getCount()>0){
			list.removeAll();
		}
		deleArray.clear();
		title_merName.setText("最近浏览");
		cursor = DBHelper.getInstance(context).getHistory();

		Log.i("log","cursor.getCount"+cursor.getCount());
		for(int i=cursor.getCount()-1;i>=0;i--){
			cursor.moveToPosition(i);
			SearchItemUnit currentMerchant = new SearchItemUnit(activity);	
			
			String merName =cursor.getString(cursor.getColumnIndex("merchantname"));
			String merID = cursor.getString(cursor.getColumnIndex("merchantid"));
			cursor.getString(cursor.getColumnIndex("discount"));
			String merLable = cursor.getString(cursor.getColumnIndex("lable"));
			String couponItem = cursor.getString(cursor.getColumnIndex("couponitem"));
			String listno = cursor.getString(cursor.getColumnIndex("listno"));
			String couponId = cursor.getString(cursor.getColumnIndex("couponId"));
			String mertype = cursor.getString(cursor.getColumnIndex("mertype"));
			String meraddress = cursor.getString(cursor.getColumnIndex("meraddress"));
			cursor.getString(cursor.getColumnIndex("peramt"));
			
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			// A name over 8 characters is cut to its first 8 plus "..." unless mertype is "2". For
			// example, a 10-character name becomes 8 characters + "...", while chain merchants
			// ("2") keep the full name.
			if(merName != null && merName.length() > 8){
				if("2".equals(mertype)){
					currentMerchant.setMerchantName(merName);
				}else{
					currentMerchant.setMerchantName(merName.substring(0, 8)+"...");
				}
			}else{
				currentMerchant.setMerchantName(merName);
			}
			
			currentMerchant.setMerchantID(merID);
			currentMerchant.setId(id);
			// History rows always show an empty per-amount value, whatever the stored column
			// holds.
			currentMerchant.setPeramtHistory("");
			
			// Edit mode is chosen per call, so the edit and delete handlers re-run this method
			// with 2 to redraw every row as deletable.
			if(index == 2){
				currentMerchant.setDelete(true);
			}
			currentMerchant.setLabel(merLable);
			currentMerchant.setCouponItem(couponItem);
			currentMerchant.setListNo(listno);
			currentMerchant.setCouponId(couponId);
			currentMerchant.setMertype(mertype);
			currentMerchant.setAddress(meraddress);
			list.add(currentMerchant);
			
		}
	
		cursor.close();
		cursor=null;
	}
	
	public void adapterDataChanged(){
		list.getDataAdapter().notifyDataSetChanged();
	}
	/**
	 * Rebuilds page two from the favourites table in reverse cursor order, the same way getHistory
	 * does, but keeps names untruncated and adds a discount label.
	 */
	public void getConnectino(int index){
		title_merName.setText("我的收藏");
			cursor = DBHelper.getInstance(context).getConnection();
		if(list!=null && list.getCount()>0){
			list.removeAll();
		}
		deleArray.clear();
		Log.i("log","getConnection........."+cursor.getCount());
		for(int i=cursor.getCount()-1;i>=0;i--){
			cursor.moveToPosition(i);
			SearchItemUnit currentMerchant = new SearchItemUnit(activity);
			currentMerchant.setMerchantName(cursor.getString(cursor.getColumnIndex(
					"merchantname")));
			currentMerchant.setMerchantID(cursor.getString(cursor.getColumnIndex(
					"merchantid")));
			currentMerchant.setLabel(cursor.getString(cursor.getColumnIndex(
					"styleName")));
			currentMerchant.setCouponItem(cursor.getString(cursor.getColumnIndex(
					"coupnItem")));
			currentMerchant.setCouponId(cursor.getString(cursor.getColumnIndex(
					"couponId")));
			currentMerchant.setMertype(cursor.getString(cursor.getColumnIndex(
					"mertype")));
			
			// A null or "无" discount becomes "无折"; any other value gets "折" appended, so "8.5"
			// becomes "8.5折".
			if(cursor.getString(cursor.getColumnIndex(
			"discount"))!=null&&!"无".equals(cursor.getString(cursor.getColumnIndex(
			"discount")))){
				currentMerchant.setDiscount(cursor.getString(cursor.getColumnIndex(
				"discount"))+"折");
			}else{
				currentMerchant.setDiscount("无折");
			}
			
			Log.i("log","MeroAc......id"+currentMerchant.merchantID);
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			currentMerchant.setId(id);
			if(index == 2){
				currentMerchant.setDelete(true);
			}
			list.add(currentMerchant);
	
		}
		cursor.close();
	}
	
	/**
	 * Public way to jump straight back to the menu page, whatever page is current.
	 */
	public void returnOneView(){
		Log.i("log","returnOneView()");
		viewFlipper.setDisplayedChild(0);
	}
	
	/**
	 * One instance per menu row, dispatching on the clicked view's id.
	 */
	class LinearLaoutListenner implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_collection:
				if(Constants.isUeng){
					MobclickAgent.onEvent(mContext,Constants.umeng_gd,Constants.umeng_gd_sc);
				}				
				 // The list is filled before showNext so the second page appears already
				 // populated; edit records which table the edit and delete buttons must use.
				 getConnectino(1);
				 edit = 1;
				 viewFlipper.showNext();
				 break;
			case R.id.my_recentlyviewed:
				if(Constants.isUeng){
					MobclickAgent.onEvent(mContext,Constants.umeng_gd,Constants.umeng_gd_ll);
				}	
				
				edit = 2;
				getHistory(1);
				viewFlipper.showNext();
				break;
			case R.id.my_about:
				MobclickAgent.onEvent(mContext,Constants.umeng_gd,Constants.umeng_gd_gy);
				EUtil.writeUserbehavior(Userbehavior+"43,");
				Intent aboutIn = new Intent();
				aboutIn.setClass(context, AboutActivity.class);
				startActivity(aboutIn);
				break;
			case R.id.my_feedback:
				MobclickAgent.onEvent(mContext,Constants.umeng_gd,Constants.umeng_gd_fk);
			
				// 开启用户反馈服务
				UMFeedbackService.openUmengFeedbackSDK(context);
				break;
			case R.id.my_yingyong_share:
				Intent in = new Intent();
				in.setClass(MeroActivity.this, TuiJianActivity.class);
				startActivity(in);
				break;
			case R.id.my_update:
				if(Constants.isUeng){
					MobclickAgent.onEvent(mContext,Constants.umeng_gd,Constants.umeng_gd_gx);
				}				
				// The wait dialog stays up until onTaskComplete, onTaskError or onTaskTimeUp calls
				// finishWaitDialog.
				startWaitDialog("获取中", "正在获取版本信息,请稍候...", true);		// 等待对话框
				checkVersion();
				break;
			case R.id.my_help:
				EUtil.writeUserbehavior(Userbehavior+"63,");
				MobclickAgent.onEvent(mContext,Constants.umeng_gd,Constants.umeng_gd_bz);
				LinearLayout layout;
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout)inflater.inflate(R.layout.helplayout, null);
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setView(layout);
				dialog.setTitle("帮助");
				dialog.show();
				break;
			case R.id.my_share:
				MobclickAgent.onEvent(mContext,Constants.umeng_gd,Constants.umeng_gd_fx);
				Intent shareIntnt = new Intent();
				shareIntnt.setClass(context, WeiboShareSetActivity.class);
				startActivity(shareIntnt);
				break;
			case R.id.system_setting_layout:
				MobclickAgent.onEvent(mContext,Constants.umeng_gd,Constants.umeng_gd_dw);
				Intent sysettingIntnt = new Intent();
				sysettingIntnt.setClass(context, SysettingActivity.class);
				startActivity(sysettingIntnt);
				break;
			case R.id.my_city_change:
				// When BundleFlags.allCityPower is "0", only a toast is shown and the city search
				// is not opened.
				if(BundleFlags.allCityPower.equals("0")){
					// A duration of 1 equals Toast.LENGTH_LONG.
					Toast.makeText(mContext, getResources().getString(R.string.noAllCity), 1).show();
					return;
				}
				Intent intent = new Intent(MeroActivity.this,CitySearchActivity.class);
				intent.putExtra("cityName", "北京市");
				// Request code 101; onActivityResult treats every request code the same way.
				startActivityForResult(intent, 101);
				break;
			case R.id.my_uninstens:
				// The analytics event is sent after the dialog is shown, whatever the user later
				// answers.
				UnintensDialog(mContext);
				MobclickAgent.onEvent(mContext,Constants.umeng_gd,Constants.umeng_gd_xz);
				break;
			}
		}
		
	}
	
	/**
	 * Chain merchants (mertype "2") open ChnMchntNormalActivity directly with the merchant id and
	 * name. Other types need a network fetch of the coupon detail first, so the ids are kept in
	 * fields for onTaskComplete to read once the reply arrives.
	 */
	class ListOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position,
				long id) {
				DrawUnit unit = list.getUnit(position);
				
				if(unit instanceof SearchItemUnit){
                   currentMechantId  = ((SearchItemUnit)unit).merchantID;   
                   currentCouponId = ((SearchItemUnit) unit).couponID;
                   String mer_type = ((SearchItemUnit) unit).getMertype();
                   String mer_name = ((SearchItemUnit) unit).getMerchantName();
                   Log.i("log", "onItem...."+currentMechantId);
                   if("2".equals(mer_type)){
               	Intent intent = new Intent(MeroActivity.this,ChnMchntNormalActivity.class);
					intent.putExtra("merId", currentMechantId);
					intent.putExtra("merName",mer_name);
					startActivityForResult(intent, 100);
                   }else{
                	startWaitDialog("获取中", "正在获取商户详细信息,请稍候...", true);	
					String request = 
						"<favour cmd=\""+BundleFlags.GetCouponDetail+"\" version=\""+Constants.ljw_appversion+"\" >" +
						"<user PhoneNo=\""+Constants.myPhoneNumber+"\" IMEI=\""+Constants.phoneImei+"\"/>" +
						"<coupon couponID =\""+currentCouponId+"\" />" +
						"</favour>";
					Log.i("log", "request"+request);
					// The reply comes back to onTaskComplete under GET_DETAIL_PAGE_HISTROY, which
					// picks the detail screen.
					WebTask.newTask(TaskConstants.GET_DETAIL_PAGE_HISTROY,MeroActivity.this).execute(request);
                   }
				}
		}
		
		
	}


	/**
	 * Back is always consumed. On the menu page it asks whether to exit through exitDialog; on any
	 * other page except shangquanquyu it steps back one page. Every other key goes to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(viewFlipper==null){
				viewFlipper = (ViewFlipper)findViewById(R.id.fjviewFlipper);
			}
			if(viewFlipper.getCurrentView().getId() == R.id.more_oneView_layout){
				
				exitDialog(this);
			}else	if(viewFlipper.getCurrentView().getId() != R.id.shangquanquyu){
				viewFlipper.showPrevious();
			}
		}else{
			consumed =  super.onKeyDown(keyCode,event);
		} 
		return consumed;
	}
	/**
	 * Whatever screen returns, and whatever its result, the Coupons change flag is reset to 0
	 * before the default handling runs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("log","..............onActivity..Resue"+requestCode);
		Coupons.setChange(0);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * On "是" the Uninstall command is sent first, then the system uninstall of this app's own
	 * package is started; "否" only cancels the dialog.
	 */
	public void UnintensDialog(Context context){
		EUtil.showDialog(context, 
				"询问", 
				"确定 卸载掌上优惠?", 
				"是", 
				"否", 
				null, 
				new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("log","packegeName"+MeroActivity.this.getPackageName());
						
						sendUnistall();
						AppTools.unInstallApk(activity,MeroActivity.this.getPackageName().toString());
					
					}
			
		}, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			
		}, null);
	}
	
	/***
	 * 商户详细信息的回调
	 * @param flags
	 * @param obj
	 */
	@Override
	public void onTaskComplete(int flags, Object obj) {
		
		// Runs for every task, including ones the switch has no case for, such as Uninstall.
		finishWaitDialog();
		switch (flags) {
		
		case TaskConstants.GET_DETAIL_PAGE_HISTROY:
			if(obj instanceof GetMerchDetailVO){
				GetMerchDetailVO detailInfo = (GetMerchDetailVO)obj;
							
				String mer_type = detailInfo.getMerchant().getMertype();
				// Mertype "1" opens NonCouSubMerDetail keyed by coupon id; any other type opens
				// DetailActivity keyed by merchant id. Both read the fetched detail from
				// DataHolder.mHolder under "detailData" rather than from an intent extra.
				if("1".equals(mer_type)){
					DataHolder.mHolder.put("detailData", detailInfo);
		        	Intent intent = new Intent(MeroActivity.this,NonCouSubMerDetail.class);
		        	intent.putExtra("couponId", currentCouponId);
		        	startActivityForResult(intent, 100);
				}else{
 					DataHolder.mHolder.put("detailData", detailInfo);
					Intent intent = new Intent(MeroActivity.this,DetailActivity.class);
					intent.putExtra("merId", currentMechantId);			
					startActivity(intent);
				}      
							
			}
			break;
			
			case TaskConstants.GetVersion:
				
				if(obj instanceof VersionRequest){
					finishWaitDialog();
					updateVersion((VersionRequest)obj);
				}
				break;
		}
		
	}

	@Override
	public void onTaskCanceled(int flags) {
		
	}

	/**
	 * A reply without an <app> element only shows its text. Otherwise the versions are compared as
	 * floats: for example, server "2.1" against client "2.0" gives 2.1 > 2.0, so the update dialog
	 * opens; an equal or lower server version shows the "latest version" toast.
	 */
	private void updateVersion(VersionRequest obj) {
		mVersionRequest = obj;
		// A reply with res="1" has no <app>: its text is shown instead.
		if(mVersionRequest.getApp()==null){
			Toast.makeText(mContext, mVersionRequest.getFavour().getRestext(), Toast.LENGTH_LONG).show();
			return;
		}
		int updateFlag = mVersionRequest.getApp().Updflg;
		Log.i("log","....MeroActivity........"+updateFlag);
		float server_app_ver = Float.parseFloat(mVersionRequest.getApp().appver);
		float client_app_ver = Float.parseFloat(Constants.ljw_appversion);
		if (server_app_ver <= client_app_ver) 
		{	
			Toast.makeText(mContext, "当前软件为最新版本", Toast.LENGTH_LONG).show();
		}
		
		else 
		{
			new AlertDialog.Builder(MeroActivity.this).setTitle("版本更新").setMessage("发现版本,是否立即更新?")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton("立即更新",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) 
				{
					// Passes the download url from the stored reply, with the value 1, to
					// Coupons.mSelf.updatePackage.
					Coupons.mSelf.updatePackage(1, mVersionRequest.getApp().url);					
				}
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Declining the update still sends a RecmFriend command, under the
					// RecvSmsFriend task id.
					String request = 
						"<favour cmd=\""+
						BundleFlags.RecmFriend+"\" " +
						"version=\""+Constants.ljw_appversion+"\" >" +
						"<user PhoneNo=\""+Constants.myPhoneNumber+"\" IMEI=\"" +
						""+Constants.phoneImei+"\" />" +
						"</favour>";
	
					WebTask.newTask(TaskConstants.RecvSmsFriend,MeroActivity.this).execute(request);
				}
			}).show();
		}
	}
	/**
	 * Reports the client's app, area and style versions; the reply returns to onTaskComplete under
	 * GetVersion and is handled by updateVersion.
	 */
	public void checkVersion(){
		String request = 
			"<favour cmd=\""+BundleFlags.GetVersionNew+"\" " +
			"version=\""+Constants.ljw_appversion+"\" >" +
			"<user PhoneNo=\""+Constants.myPhoneNumber+"\" IMEI=\""+Constants.phoneImei+"\" />" +
			"<app productid=\"android\" appver=\""+Constants.ljw_appversion+"\"" +
			" areaver=\""+Constants.sqversion+"\" " +
			"stylever=\""+Constants.cxversion+"\" />" +
			"</favour>";
		
		WebTask.newTask(TaskConstants.GetVersion, this).execute(request);
	}
	/**
	 * Sent from the uninstall dialog just before the system uninstall starts; the request uses the
	 * Uninstall task id.
	 */
	public void sendUnistall(  ){
		String request = 
			"<favour cmd=\"" +
			""+BundleFlags.Uninstall+"\" " +
			"version=\""+Constants.ljw_appversion+"\" >" +
			"<user PhoneNo=\""+Constants.myPhoneNumber+"\" IMEI=\""+Constants.phoneImei+"\" />" +
			"</favour>";
		WebTask.newTask(TaskConstants.Uninstall, this).execute(request);
		
	}
	/**
	 * Network failure and timeout are handled the same way: close the wait dialog and show a short
	 * retry toast.
	 */
	@Override
	public void onTaskError(int flags) {
		finishWaitDialog();
		Toast.makeText(this, "网络错误,请重试...", Toast.LENGTH_SHORT).show();

	}
	@Override
	public void onTaskTimeUp(int flags) {
		finishWaitDialog();
		Toast.makeText(this, "网络超时,请重试...", Toast.LENGTH_SHORT).show();
		
	}


	/**
	 * Handles the title bar. Left steps back a page and resets the buttons to edit. Edit reloads
	 * the current list with every row deletable and swaps in the delete button. Delete removes
	 * each queued id from the table chosen by edit, then reloads in edit mode, which also clears
	 * deleArray.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_title_left:
			if(viewFlipper.getCurrentView().getId() != R.id.shangquanquyu){
				viewFlipper.showPrevious();
			}
			findViewById(R.id.edit_title_right_edit).setVisibility (View.VISIBLE);
			findViewById(R.id.edit_title_right_delete).setVisibility(View.GONE);
			break;
		case R.id.edit_title_right_edit:
			// When edit is still -1, before either list has been opened, neither case runs and
			// only the buttons swap.
			switch (edit) {
			case 1:
				getConnectino(2);
				break;
			case 2:
				getHistory(2);
				break;
			}
			
			findViewById(R.id.edit_title_right_edit).setVisibility (View.GONE);
			findViewById(R.id.edit_title_right_delete).setVisibility(View.VISIBLE);
			break;
		case R.id.edit_title_right_delete:
			switch (edit) {
			case 1:
				EUtil.writeUserbehavior(Userbehavior+"11,");
				// Each queued _id is deleted from favourites one call at a time; duplicates in
				// deleArray simply repeat the delete.
				for(int i=0;i<deleArray.size();i++){
					DBHelper.getInstance(context).deleteConnection(deleArray.get(i));
				}
				DBHelper.getInstance(context).getConnection().requery();
				list.getDataAdapter().notifyDataSetChanged();
				getConnectino(2);
				break;
			case 2:
				EUtil.writeUserbehavior(Userbehavior+"22,");
				// History rows are removed through deleteUpload, using the same queued ids.
				for(int i=0;i<deleArray.size();i++){
					DBHelper.getInstance(context).deleteUpload(deleArray.get(i));
				}
				DBHelper.getInstance(context).getConnection().requery();
				list.getDataAdapter().notifyDataSetChanged();
				getHistory(2);
				break;
		}
			break;
	
	
	
		
	}
}
@Override
public void onStop() {
	super.onStop();
	
}
/**
 * Empty callback required by TabButtonView.IActivityFinish, which initButtom registers with the
 * tab bar.
 */
@Override
public void finishActivity() {
	
}
}
