/*
 * Fills a coupon and merchant detail screen from a GetMerchDetailVO and handles its actions:
 * dialing, favourites, photo galleries and a coupon download request. One of the two init methods
 * must run first to bind views from the host activity and attach the caller's click listener.
 * loadDetailData then writes the merchant text and the first coupon's text, rebuilds the photo
 * strip and imgList, and replaces some of those listeners with its own dial and favourite
 * handlers. downCoupon shows a phone-number dialog whose confirm path builds an XML request sent
 * through WebTask, and this object receives the outcome through the WebTaskListener callbacks.
 * coupType, set by the constructor, picks the gallery activity and decides whether the first
 * coupon's image is shown.
 */
package com.pelmetro.Coupons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.Coupons.chainmerchant.CoupGalleryFlowActivity;
import com.pelmetro.Function.IndexOper;
import com.pelmetro.db.DBHelper;
import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.img.WebImageView;
import com.pelmetro.weibo.bean.BitmapPre;
import com.mobclick.android.MobclickAgent;
import com.mp.bean.Coupon;
import com.mp.bean.Favour;
import com.mp.bean.Image;
import com.mp.bean.ImageMessage;
import com.mp.bean.Merchant;
import com.mp.utils.AsyncImageLoader;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;
import com.mp.utils.LjwLog;
import com.mp.vo.DownloadCouponVO;
import com.mp.vo.GetMerchDetailVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views of whichever layout variant was bound last; every view field is null until an
 * init method runs and is set back to null by clear().
 */
public class CoupDetailTemplate  implements WebTaskListener{
	
	public static final int DOWN_DETAIL_PHOTOS = 1;
	
	/**  店铺名称  */
	private TextView merName = null;
	/**   价格 折扣*/
	private TextView priceName = null;
	/**   档次*/
	private TextView stylename = null;
	/**  人均价格*/
	private TextView perpeople = null;
	/**   路线 */
	private TextView wayName = null;
	/**   优惠劵 */
	private TextView  couponName = null;
	/**  简介*/
	private TextView introName = null;
	/**  地址*/
	private TextView addrName = null;
	/**   优惠劵短信文字 */
	private TextView couponsms = null;
	/**  照片打印区域，是一个列表*/
	private LinearLayout photoview = null;
	/**  订餐按钮*/
	private Button coup_detail_dingchan = null;
	/**  电话按钮*/
	private Button bookButton = null;
	/** 更多简介按钮 */
	private LinearLayout moreintorInfo;
	/** 更多优惠信息 */
	private LinearLayout morecouponInfo;
	/** 更多短信息信息 */
	private LinearLayout moresmsInfo;
	/**  地图按钮 */
	private Button mapButton = null;
	/**  下载按钮  */
	private Button  downloadButton  = null;
	/**  返回按钮*/
	private Button backButton = null;
	/**  收藏按钮*/
	private CheckBox cb;
	
	/**
	 * Header title, which loadDetailData cuts to five characters plus "..." for names longer than
	 * six.
	 */
	private TextView title_Tx;
	/**  订餐按钮（无优惠券页面）*/
	private Button nc_coup_detail_dingchan = null;
	/**  左图 - 优惠券*/
	private WebImageView coupDetailImgView;
	/**  图片加载工具 */
	private AsyncImageLoader asyncImageLoader;
	
	/**
	 * Used for toasts, analytics events, animations and database access; it keeps the init
	 * activity even after downCoupon(Activity, String) replaces activity.
	 */
	private Context mContext;
	
	/**
	 * Both init methods set this to the same activity as mContext; downCoupon(Activity, String)
	 * later replaces only this field, and the task callbacks, dialogs and gallery launches then
	 * use the new one.
	 */
	private Activity activity;
    
	 /** 获取大图片 */
	private final ArrayList<ImageMessage> imgList = new ArrayList<ImageMessage>();
	
	/**
	 * A value of 1 makes photo clicks open CoupGalleryFlowActivity and lets loadDetailData show
	 * the first coupon's image; any other value, including the default 0 from the no-argument
	 * constructor, opens LjwImageViewGrally.
	 */
	private int coupType;
	
	public CoupDetailTemplate() {
	}
	
	public CoupDetailTemplate(int coup_type) {
		this.coupType = coup_type;
	}
	
	/**
	 * 刷新定位
	 */
	private void refreshLocation(){
	}
	
	//页面基本组件初始化 - 大众店
	/** Init Template */
	public void initTemplate(Activity activity,View.OnClickListener onclicklistener){
		// Binds the views of the layout with coupon content and attaches the caller's single
		// listener to the more-info rows, the action buttons, coup_detail_dingchan and share, so
		// the activity's onClick has to tell them apart by view.
		this.mContext = activity;
		this.activity = activity;
		moreintorInfo = (LinearLayout)activity.findViewById(R.id.detail_intorview_title_morelayout);
		moreintorInfo.setOnClickListener(onclicklistener);
		morecouponInfo = (LinearLayout)activity.findViewById(R.id.detail_couponview_title_morelayout);
		morecouponInfo.setOnClickListener(onclicklistener);
		moresmsInfo = (LinearLayout)activity.findViewById(R.id.detail_sms_title_morelayout);
		moresmsInfo.setOnClickListener(onclicklistener);
		
    	title_Tx = (TextView)activity.findViewById(R.id.newdetail_bigmerName);	
		merName = (TextView)activity.findViewById(R.id.merName);	
		priceName = (TextView)activity.findViewById(R.id.priceview);
		stylename = (TextView)activity.findViewById(R.id.styleview);
		perpeople = (TextView)activity.findViewById(R.id.perpeople);
		wayName = (TextView)activity.findViewById(R.id.wayview);
		couponName = (TextView)activity.findViewById(R.id.couponview);
		couponsms = (TextView)activity.findViewById(R.id.smsview);
		introName = (TextView)activity.findViewById(R.id.introview);
		addrName = (TextView)activity.findViewById(R.id.addrview);
		photoview = (LinearLayout)activity.findViewById(R.id.photoview);
		
		coup_detail_dingchan = (Button)activity.findViewById(R.id.coup_detail_dingchan);
		coup_detail_dingchan.setOnClickListener(onclicklistener);
		
		nc_coup_detail_dingchan = (Button)activity.findViewById(R.id.nc_coup_detail_dingchan);
		
		bookButton = (Button)activity.findViewById(R.id.bookButton);//打电话
		mapButton = (Button)activity.findViewById(R.id.mapButton);//地图
		downloadButton =(Button)activity.findViewById(R.id.downloadButton);//下载
		backButton = (Button)activity.findViewById(R.id.title_back_coup);
		
		
		bookButton.setOnClickListener(onclicklistener);
		mapButton.setOnClickListener(onclicklistener);
		downloadButton.setOnClickListener(onclicklistener);
		
		backButton.setOnClickListener(onclicklistener);
		
		cb = (CheckBox)activity.findViewById(R.id.bookmark);
		///收藏夹 优惠券收藏
		
		activity.findViewById(R.id.title_share).setOnClickListener(onclicklistener);
		asyncImageLoader = AsyncImageLoader.getInstance();
		//刷新定位
		refreshLocation();
	}
	
	//页面基本组件初始化
	/** Init Template */
	public void initNoGMTemplate(Activity activity,View.OnClickListener onclicklistener){
		// Does the same binding as initTemplate against the _Nogm view ids, except
		// coup_detail_dingchan and nc_coup_detail_dingchan, which use the same ids as
		// initTemplate; neither of them gets the caller's listener here, so they respond only
		// after loadDetailData attaches dial handlers.
		this.mContext = activity;
		this.activity = activity;
		LjwLog.logI("onhand", "initNoGMTemplate()  "+activity +"   "+ onclicklistener);
		moreintorInfo = (LinearLayout)activity.findViewById(R.id.detail_intorview_title_morelayout_Nogm);
		moreintorInfo.setOnClickListener(onclicklistener);
		morecouponInfo = (LinearLayout)activity.findViewById(R.id.detail_couponview_title_morelayout_Nogm);
		morecouponInfo.setOnClickListener(onclicklistener);
		moresmsInfo = (LinearLayout)activity.findViewById(R.id.detail_sms_title_morelayout_Nogm);
		moresmsInfo.setOnClickListener(onclicklistener);
		
    	title_Tx = (TextView)activity.findViewById(R.id.newdetail_bigmerName_Nogm);	
		merName = (TextView)activity.findViewById(R.id.merName_Nogm);	
		priceName = (TextView)activity.findViewById(R.id.priceview_Nogm);
		stylename = (TextView)activity.findViewById(R.id.styleview_Nogm);
		perpeople = (TextView)activity.findViewById(R.id.perpeople_Nogm);
		wayName = (TextView)activity.findViewById(R.id.wayview_Nogm);
		couponName = (TextView)activity.findViewById(R.id.couponview_Nogm);
		couponsms = (TextView)activity.findViewById(R.id.smsview_Nogm);
		introName = (TextView)activity.findViewById(R.id.introview_Nogm);
		addrName = (TextView)activity.findViewById(R.id.addrview_Nogm);
		photoview = (LinearLayout)activity.findViewById(R.id.photoview_Nogm);
		
		coup_detail_dingchan = (Button)activity.findViewById(R.id.coup_detail_dingchan);
		nc_coup_detail_dingchan = (Button)activity.findViewById(R.id.nc_coup_detail_dingchan);
		bookButton = (Button)activity.findViewById(R.id.bookButton_Nogm);
		mapButton = (Button)activity.findViewById(R.id.mapButton_Nogm);
		downloadButton =(Button)activity.findViewById(R.id.downloadButton_Nogm);
		backButton = (Button)activity.findViewById(R.id.title_back_nocoup);
		
		bookButton.setOnClickListener(onclicklistener);
		mapButton.setOnClickListener(onclicklistener);
		downloadButton.setOnClickListener(onclicklistener);
		
		backButton.setOnClickListener(onclicklistener);
		
		cb = (CheckBox)activity.findViewById(R.id.bookmark_Nogm);
		LjwLog.logI("onhand", "initNoGMTemplate()  cb ="+ cb);
		// Makes the container holding these views visible.
		activity.findViewById(R.id.coup_no_gm_layout).setVisibility(View.VISIBLE);
		///收藏夹 优惠券收藏
		
		activity.findViewById(R.id.title_share_nocoup).setOnClickListener(onclicklistener);
		
		// Only this variant binds the coupon image view, and the caller's listener handles its
		// clicks.
		coupDetailImgView = (WebImageView)activity.findViewById(R.id.non_det_cou_image_Nogm);
		coupDetailImgView.setOnClickListener(onclicklistener);
		asyncImageLoader = AsyncImageLoader.getInstance();
		
		//刷新定位
		refreshLocation();
	}
	
	/**
	 * Drops view references so the activity's views can be released; an init method must run again
	 * before loadDetailData, which uses the views without null checks. title_Tx and both order
	 * buttons stay set, and imgList keeps its entries.
	 */
	public void clear(){
		moreintorInfo = null;
		morecouponInfo = null;
		moresmsInfo = null;
		merName = null;//店铺名称
		priceName = null;//价格
		stylename = null;
		perpeople = null;
		wayName = null;//路线
		couponName = null;//优惠券
		couponsms= null;//优惠券短信
		introName = null;//简介
		addrName = null;//地址
		if(photoview!=null){
			// Removes the inflated photo rows before the reference is dropped.
			photoview.removeAllViewsInLayout();
			photoview = null;
		}
		bookButton =null;////打电话按钮
		mapButton = null;//地图按钮
		downloadButton =null;//优惠券下载
		backButton=  null;
		cb =null;
		
		if(coupDetailImgView!=null){
			coupDetailImgView=null;
		}
	}
	
	/**
	 * Returns null when the detail or its merchant is missing; otherwise returns the merchant's
	 * SMS body as stored.
	 */
	public String getSmsBody(final GetMerchDetailVO merchDetail){
		if(merchDetail!=null&&merchDetail.getMerchant()!=null){
			return merchDetail.getMerchant().getSmsBody();
		}
		return null;
	}
	
	
	/**
	 * @param merchDetail   页面数据 - 商家详细的信息
	 */	
	public void loadDetailData(final GetMerchDetailVO merchDetail){
	    
	    // A null detail or null merchant leaves the screen untouched. Views keep text from an
	    // earlier call unless a branch below overwrites them, and the more-info rows are only ever
	    // made visible here, never hidden again.
	    if(merchDetail!=null){	
				Merchant merchant = merchDetail.getMerchant(); 
				if (merchant != null) {
					//优惠价格
					if (merchant.getDisCount() != null&&!"无".equals(merchant.getDisCount())){
						// A discount of "8.5" shows as "8.5折"; null or the literal "无" clears the
						// field.
						priceName.setText(merchant.getDisCount()+"折");
					}else{
						priceName.setText("");
					}
					
					//标题名称设置（剪切）
					if(merchant.getMerchantName().length()>6) {
						// Names longer than six characters keep their first five: an
						// eight-character name shows as five characters plus "...", while a
						// six-character name shows whole.
						title_Tx.setText(merchant.getMerchantName().substring(0, 5) + "...");
					}else{
						title_Tx.setText(merchant.getMerchantName());
					}
					merName.setText(merchant.getMerchantName());	
					
					//compress intro
					if(merchant.getIntro().trim().length()>=60) {
						StringBuffer sb = new StringBuffer();
						String str = merchant.getIntro().substring(0, 59);
						sb.append(str).append("...");
						introName.setText(sb.toString());
						moreintorInfo.setVisibility(View.VISIBLE);
					}else {
						introName.setText(merchant.getIntro());
					}
					
					addrName.setText("地址: "+merchant.getAddress());
					perpeople.setText("人均消费: " + merchant.getPeramt()+" 元");
					stylename.setText(merchant.getStyleName());
					wayName.setText("路线: "+merchant.getTravelInfo());	
					
					List<Coupon> coupons = merchDetail.getCoupons();
					// Stays empty when there are no coupons, and that value goes to saveHistory
					// and to both favourite lookups; only the first coupon in the list is ever
					// shown or used.
					String couponId = "";
					if(coupons != null && coupons.size()>0){
						String compress = coupons.get(0).getCouponInfo();
						if(compress!=null){
							//compress coupon  
							if(compress.trim().length()>=60) {
								StringBuffer sb = new StringBuffer();
								sb.append(compress.substring(0, 59)).append("...");
								couponName.setText(sb.toString());
								morecouponInfo.setVisibility(View.VISIBLE);
								
							}else {
								couponName.setText(coupons.get(0).getCouponInfo());
							}
						}else{
							couponName.setText("暂无");
						}
						
						couponId = coupons.get(0).getCouponID();
						// The literal string "null" is treated the same as a missing message.
						if(coupons.get(0).getCouponmsg() !=null
								&& !coupons.get(0).getCouponmsg().equals("null")
								){
							couponsms.setText(coupons.get(0).getCouponmsg());
						}else{
							couponsms.setText("暂无");
						}
					}

					//补全couponitem
					if((merchant.getCouponitem()==null || "".equals(merchant.getCouponitem())) 
							&& coupons!=null&& coupons.size()>0&& coupons.get(0)!=null)
					merchant.setCouponitem(coupons.get(0).getCouponitem());
					
					//浏览记录
					EUtil.saveHistory(mContext,couponId, merchant);
                    
					if (merchDetail.getMerchant()!=null){
						final String sms_body = merchDetail.getMerchant().getSmsBody();
						if(sms_body!=null && "".equals(sms_body)) {
						}
					}
					
					// Clearing the strip and imgList keeps rows and gallery entries from piling up
					// when this method runs again; images must be non-null here, and entry i of
					// imgList matches row i of photoview.
					photoview.removeAllViewsInLayout();
	                List<Image> images = merchDetail.getImages();//网络图片
	                if(imgList != null && imgList.size()>0){
	                   imgList.clear();
	                }
	                
					for (int i = 0; i < images.size(); i++) {
						View photo = activity.getLayoutInflater().inflate(R.layout.imagetext, null);
						
						TextView tvtitle = (TextView)photo.findViewById(R.id.title);
						tvtitle.setText(images.get(i).getImageDes());	
						WebImageView currentView = (WebImageView)photo.findViewById(R.id.icon);
						
						// The click handler picks the gallery by coupType at click time and passes
						// the whole imgList, not only this photo.
						currentView.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								Animation anim_Alpha = AnimationUtils.loadAnimation(mContext,R.anim.alpha_action);
								v.startAnimation(anim_Alpha);
								if(coupType != 1){
									startIntentGrid();
								}else{
									startGalleryFlow();
								}
								
							}
						});
						
						ImageMessage imgMsg = new ImageMessage();
						/**  网络图片 打包图片的地址  */
						imgMsg.setUrl(images.get(i).getImageUrl2());
						imgMsg.setIsNull(Constants.BMPTRUE);
						
						if(images.get(i).getImageUrl2()!= null
									&& images.get(i).getImageUrl2().length()!= 0){
							/**  网络图片 提供的名字  */
							String img_temp_name = images.get(i).getImageUrl2().substring(
									images.get(i).getImageUrl2().lastIndexOf("/")+1);
						    imgMsg.setName(img_temp_name);
						    /**  大图的本地路径  */
						    imgMsg.setPath(Constants.TMP_PATH + img_temp_name);
						}
						String url = images.get(i).getImageURL();
						imgMsg.setImgUrl(url);
						imgList.add(imgMsg);
						
						//first load small img
						String couponimg = Constants.picServer + url;
						currentView.setImageUrl(
								new File(new File(Constants.PIC_PATH),couponimg.substring(couponimg.lastIndexOf("/")+1)),
								couponimg, R.drawable.detail_small_img);							                
						photoview.addView(photo);
					}
					
					///设定电话号码
					String number = merchant.getTel();
					// Only when isdetine is "1" do both order buttons get dial handlers, which
					// replace any listener set by init; otherwise both buttons are hidden. Each
					// handler checks isdetine again and shows a toast instead of dialing when tel
					// is the literal "null".
					if(merchDetail.getMerchant().getIsdetine()!=null &&merchDetail.getMerchant().getIsdetine().equals("1")) {
						if(nc_coup_detail_dingchan!=null) {
							nc_coup_detail_dingchan.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v) {
									if(merchDetail.getMerchant()!=null&&merchDetail.getMerchant().getIsdetine().equals("1")&&!merchDetail.getMerchant().getTel().equals("null")) {
										EUtil.Dial(activity,number);
										if(Constants.isUeng){
											//统计功能
											MobclickAgent.onEvent(mContext, Constants.umeng_xx, Constants.umeng_xx_dh);
										}
									}else {
										Toast.makeText(mContext, "该商户暂不支持订餐", Toast.LENGTH_LONG).show();
									}
								}
							});
						}
						if(coup_detail_dingchan!=null) {
							coup_detail_dingchan.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v) {
									if(merchDetail.getMerchant()!=null&&merchDetail.getMerchant().getIsdetine().equals("1")&&!merchDetail.getMerchant().getTel().equals("null")) {
										EUtil.Dial(activity,number);
										if(Constants.isUeng){
											//统计功能
											MobclickAgent.onEvent(mContext, Constants.umeng_xx, Constants.umeng_xx_dh);
										}
									}else {
										Toast.makeText(mContext, "该商户暂不支持订餐", Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					}else{
						if(coup_detail_dingchan!=null) {
							coup_detail_dingchan.setVisibility(View.GONE);
						}
						if(nc_coup_detail_dingchan!=null) {
							nc_coup_detail_dingchan.setVisibility(View.GONE);
						}
					}
					
					
					///电话预约
					bookButton.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
							if(number!=null && !number.equals("null")){
								EUtil.Dial(activity,number);
							}else{
								Toast.makeText(mContext, "电话号码无效", Toast.LENGTH_LONG).show();
							}
						}
					});
					
					// The box starts from the stored favourites table, matched by couponId.
					if(isFavoriteCoup(couponId)){
						cb.setChecked(true);
					}else {
						cb.setChecked(false);
					}
					
					/** 监听收藏的 点击  */
					cb.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(cb.isChecked()){
								Toast.makeText(mContext, "加入收藏", Toast.LENGTH_LONG).show();
								//补全couponitem
								if((merchant.getCouponitem()==null || "".equals(merchant.getCouponitem()))
										&& coupons!=null&& coupons.size()>0)
								merchant.setCouponitem(coupons.get(0).getCouponitem());
								if(Constants.isUeng){
									//统计功能
									MobclickAgent.onEvent(mContext, Constants.umeng_xx, Constants.umeng_xx_sc);
								}
								///收藏夹到手机
								DBHelper.getInstance(mContext).insertConnection(merchant);
							}else{
								Toast.makeText(mContext, "您已加入收藏", Toast.LENGTH_LONG).show();
								cb.setChecked(true);
							}
						}
					});
					
					// Scans the same table again; this pass can only set the box to checked, never
					// clear it, and the cursor is closed after the scan.
					Cursor cursor = DBHelper.getInstance(mContext).getConnection();
					while (cursor.moveToNext()) {
						String ID = cursor.getString(cursor.getColumnIndex("couponId"));
						if (ID != null&& ID.equals(couponId)) {
							cb.setChecked(true);
							break;
						}
					}
					cursor.close();
					// Type 1 shows the first coupon's small image, when there is a coupon. This
					// assumes that coupDetailImgView was bound by initNoGMTemplate.
					if(coupType == 1 && coupons != null && coupons.size()>0){
						String coupImgPath = coupons.get(0).getCoupImg();
						String coupBigImgPathStr = coupons.get(0).getCoupBigImg();
						if(coupImgPath != null){
						   coupDetailImgView.setImageUrl(
									new File(new File(Constants.PIC_PATH),coupImgPath.substring(coupImgPath.lastIndexOf("/")+1)),
								Constants.picServer+coupImgPath, R.drawable.detail_small_img);
						}
				    }
					
				}
	   }
	}

	/***
	 * 判断优惠券是否已收藏
	 * @param coup_id :优惠券id
	 **/
    private boolean isFavoriteCoup(String  coup_id){
		// Walks the stored rows until one has a couponId equal to coup_id; a null coup_id, or a
		// row with a null couponId, never matches, so a null id gives false.
		Cursor c = DBHelper.getInstance(mContext).getConnection();
		boolean is_favorite = false;
		while (c.moveToNext()) {
			String collection = c.getString(c.getColumnIndex("couponId"));
			if (collection != null && coup_id !=null
					&&  collection.equals(coup_id)) {
				c.getString(c.getColumnIndex("_id"));
				is_favorite = true;
				break;
			}
		}
		
		return is_favorite;	
	}	
		
		/**
		 * 下载优惠劵
		 */
		public void downCoupon(final String couponId) {
			// Prefills the dialog with the last number kept in Constants.myPhoneNumber; cancel
			// does nothing, and confirm hands the typed text to execDownCoupon with the activity
			// bound at init.
			String phoneNumber = Constants.myPhoneNumber;
			final EditText input = new EditText(activity);
			input.setText(phoneNumber);
			new AlertDialog.Builder(activity).setNegativeButton("取消", 
					new DialogInterface.OnClickListener(){
				public void onClick(
						DialogInterface dialog,int which) {
				}
			}).setTitle("免费发送短信优惠劵到手机，消费前出示即可")
			.setView(input).setPositiveButton("确定",
					new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					execDownCoupon(activity, input, couponId);
				}
			}).show();
	   }
		
		/**
		 * 下载优惠劵
		 */
		public void downCoupon(Activity activity_ori,final String couponId) {
			// Unlike the one-argument form, this replaces the activity field, so later toasts from
			// the task callbacks and later gallery launches use activity_ori.
			this.activity = activity_ori;
			String phoneNumber = Constants.myPhoneNumber;
			final EditText input = new EditText(activity);
			input.setText(phoneNumber);
			new AlertDialog.Builder(activity).setNegativeButton("取消", 
					new DialogInterface.OnClickListener(){
				public void onClick(
						DialogInterface dialog,int which) {
				}
			}).setTitle("手机号")
			.setView(input).setPositiveButton("确定",
					new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					execDownCoupon(activity_ori, input, couponId);
				}
			}).show();
	   }
		
		/**
		 * Goes ahead only when IndexOper.IsUserNumber accepts the typed text; otherwise a toast
		 * asks for a correct number. An accepted number replaces Constants.myPhoneNumber so the
		 * next dialog starts with it, and a null couponId ends with a no-coupon toast before any
		 * request is sent.
		 */
		private void execDownCoupon(final Context context,final EditText input,final String couponId){
			String phoneNo = input.getText().toString();
			if(phoneNo != null)
		      if(IndexOper.IsUserNumber(phoneNo))
		      {
		    	if(!Constants.myPhoneNumber.equals(phoneNo))
		    	   Constants.myPhoneNumber = phoneNo;//更新手机号
				if(couponId == null)//无优惠券
					Toast.makeText(context, "没有优惠券", Toast.LENGTH_SHORT).show();
				else{
					String channelID = context.getResources().getString(R.string.ChannelID);
				    // Keeps the text after the first colon, so "abc:123" becomes "123"; with no
				    // colon, indexOf gives -1 and the whole string is kept.
				    channelID = channelID.substring(channelID.indexOf(":")+1);
				    
					// The request is a favour element with cmd DownloadCoupon and the app version,
					// holding a user element with phone, IMEI and channel and a coupon element
					// with the id.
					StringBuilder buff = new StringBuilder();
					buff.append("<favour cmd=\"DownloadCoupon\" version=\"");
					buff.append(Constants.ljw_appversion).append("\" >");
					buff.append("<user PhoneNo=\"").append(phoneNo).append("\" IMEI=\"");
					buff.append(Constants.phoneImei).append("\" ChannelID=\"");
					buff.append(channelID).append("\" />");
					buff.append("<coupon couponID =\"");
					buff.append(couponId).append("\" /></favour>");
					EUtil.Log(buff.toString());
					// This object is passed as the listener, so the outcome arrives in
					// onTaskComplete, onTaskError or onTaskTimeUp.
					WebTask.newTask(TaskConstants.DOWNCOUPONS,this).execute(buff.toString());
					if(Constants.isUeng){
						//统计功能 优惠现 下载优惠券
						MobclickAgent.onEvent(mContext, Constants.umeng_yhlx, Constants.umeng_yhlx_xz);
					}
				}
		    }else{
			     Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		    }
		}

		/**
		 * Expects a DownloadCouponVO. Response "0" shows success; "1" shows the server's restext,
		 * or a fixed daily-limit message when restext is empty; any other response, a null favour
		 * or a null result shows a retry toast.
		 */
		@Override
		public void onTaskComplete(int cmdId, Object result) {
			DownloadCouponVO dvo = (DownloadCouponVO)result;
			if(dvo != null){
				Favour favour = dvo.getFavour();
				if(favour != null){
					if("0".equals(favour.getResponse())){//下载成功
						Toast.makeText(activity,
							"下载成功，稍后您将收到优惠券短信。",Toast.LENGTH_LONG).show();

					}else if("1".equals(favour.getResponse())){//下载失败 今天

						if(favour.getRestext() != null && !"".equals(favour.getRestext()))
							Toast.makeText(activity,
								     favour.getRestext(),Toast.LENGTH_LONG).show();
						else
						Toast.makeText(activity,
							"对不起，您今天下载的优惠券超过3条，请明天再试 ",Toast.LENGTH_LONG).show();

					}else{
						Toast.makeText(activity,
							"下载失败,请重试.",Toast.LENGTH_SHORT).show();
					}

				}else{
					Toast.makeText(activity,
						"下载失败,请重试.",Toast.LENGTH_SHORT).show();
				}
				}else{
					Toast.makeText(activity,
						"下载失败,请重试.",Toast.LENGTH_SHORT).show();
				}
		}

		/**
		 * Toasts through the current activity field, which the two-argument downCoupon may have
		 * replaced.
		 */
		@Override
		public void onTaskError(int cmdId) {
			Toast.makeText(activity,
					"下载优惠券发生错误，请您稍后重试。",Toast.LENGTH_LONG).show();
		}

		/**
		 * Reports a timeout of the download task with a retry toast.
		 */
		@Override
		public void onTaskTimeUp(int cmdId) {
			Toast.makeText(activity,
					"超时错误，请重试。",Toast.LENGTH_LONG).show();
		}

		@Override
		public void onTaskCanceled(int cmdId) {
			
		}
		
		/**
		 * Opens LjwImageViewGrally with the merchant name and a BitmapPre whose listDraw is
		 * imgList itself, so it carries whatever the last loadDetailData built; it needs merName
		 * bound, so it cannot run after clear().
		 */
		public void startIntentGrid(){
			Intent in = new Intent();
			in.putExtra("title", merName.getText().toString());
			
		    BitmapPre bmpPre = new BitmapPre();
		    bmpPre.listDraw = imgList;
			in.putExtra("bitmapPre", bmpPre);
			in.setClass(activity,LjwImageViewGrally.class);
			activity.startActivity(in);
		}
		
		/**
		 * Sends the same extras as startIntentGrid but opens CoupGalleryFlowActivity; photo clicks
		 * use it when coupType is 1.
		 */
		public void startGalleryFlow(){
			Intent in = new Intent();
			in.putExtra("title", merName.getText().toString());
			
		    BitmapPre bmpPre = new BitmapPre();
		    bmpPre.listDraw = imgList;
			in.putExtra("bitmapPre", bmpPre);
			in.setClass(activity,CoupGalleryFlowActivity.class);
			activity.startActivity(in);
		}

}
