/*
 * Builds one list row that shows up to two coupons side by side, each with a thumbnail and a
 * shortened caption. Callers fill the two sets of coupon fields through the setters before the
 * framework calls createLayout, because the fields are read when the views are filled. Tapping a
 * thumbnail opens a large-image view in one of two ways, chosen by isRecommend: it either launches
 * ChainManyImgSwithActivity itself with lists taken from the hosting activity, or hands the
 * request to the host as a CoupDetailListener. The class also has a cached image loader helper and
 * a blocking wait dialog.
 */
package com.pelmetro.Coupons.chainmerchant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.Coupons.R;
import com.pelmetro.Coupons.fujin;
import com.pelmetro.Coupons.shangquan;
import com.pelmetro.framework.DrawUnit;
import com.pelmetro.global.WebTask;
import com.pelmetro.img.WebImageView;
import com.mp.utils.AsyncImageLoader;
import com.mp.utils.Constants;
import com.mp.utils.LjwLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NormalCoupItemUnit extends DrawUnit {
	private TextView couItemTextView_1;
	private TextView couItemTextView_2;
	private WebImageView couImgView_1;
	private WebImageView couImgView_2;
	private ProgressDialog myDialog;
	/**
	 * Selects what a thumbnail tap does: 1 starts doChnBigImg, 2 delegates to the host activity,
	 * and any other value leaves the tap with no effect.
	 */
	private int isRecommend;
	/**
	 * Captions longer than this are cut to this many characters and get "..." appended.
	 */
	private static final int COUP_ITEM_MAX_LENTH = 9;

	/**
	 * For each slot, the img2 value builds the thumbnail URL, while the img1 value is the image
	 * handed on to the large-image view when the thumbnail is tapped.
	 */
	private String couponimg1_1;
	private String couponimg2_1;
	private String couponitem_1;
	private String couponID_1;
	private String couponimg1_2;
	private String couponimg2_2;
	private String couponitem_2;
	private String couponID_2;
	private String shareMsg_1;
	private String shareMsg_2;

	private LinearLayout showImgLayout;

	private Context mContext;
	private Activity activity;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * When true, createLayout inflates the layout but fills none of the coupon views and leaves
	 * showImgLayout as inflated.
	 */
	private boolean logoImgShowFlg;

	WebTask bigImgShowTask;

	public String getCouponID_1() {
		return couponID_1;
	}
	
	public String getShareMsg_1() {
		return shareMsg_1;
	}

	public void setShareMsg_1(String shareMsg_1) {
		this.shareMsg_1 = shareMsg_1;
	}

	public String getShareMsg_2() {
		return shareMsg_2;
	}

	public void setShareMsg_2(String shareMsg_2) {
		this.shareMsg_2 = shareMsg_2;
	}

	public void setCouponID_1(String couponID_1) {
		this.couponID_1 = couponID_1;
	}

	public String getCouponimg1_1() {
		return couponimg1_1;
	}

	public void setCouponimg1_1(String couponimg1_1) {
		this.couponimg1_1 = couponimg1_1;
	}

	public String getCouponimg2_1() {
		return couponimg2_1;
	}

	public void setCouponimg2_1(String couponimg2_1) {
		this.couponimg2_1 = couponimg2_1;
	}

	public String getCouponitem_1() {
		return couponitem_1;
	}

	public void setCouponitem_1(String couponitem_1) {
		this.couponitem_1 = couponitem_1;
	}

	public String getCouponID_2() {
		return couponID_2;
	}

	public void setCouponID_2(String couponID_2) {
		this.couponID_2 = couponID_2;
	}

	public String getCouponimg1_2() {
		return couponimg1_2;
	}

	public void setCouponimg1_2(String couponimg1_2) {
		this.couponimg1_2 = couponimg1_2;
	}

	public String getCouponimg2_2() {
		return couponimg2_2;
	}

	public void setCouponimg2_2(String couponimg2_2) {
		this.couponimg2_2 = couponimg2_2;
	}

	public String getCouponitem_2() {
		return couponitem_2;
	}

	public void setCouponitem_2(String couponitem_2) {
		this.couponitem_2 = couponitem_2;
	}

	public NormalCoupItemUnit(Activity context) {
		super(context);
		this.activity = context;
		this.mContext = context;
	}

	/**
	 * asyncImageLoader is set only here, so getChnMerLogoImg3 needs a unit made with this
	 * constructor.
	 */
	public NormalCoupItemUnit(Activity context, boolean logoImgShowFlg, int isRecommend) {
		super(context);
		this.activity = context;
		this.mContext = context;
		asyncImageLoader = AsyncImageLoader.getInstance();
		this.logoImgShowFlg = logoImgShowFlg;
		this.isRecommend = isRecommend;
	}

	@Override
	public View createLayout(LayoutInflater inflater) {
		LinearLayout layout;
		// The large-screen layout is chosen only when the global screen mode equals LARGE_SCREEN;
		// every other mode gets the normal layout.
		if (Constants.SCREEN_MODE == Constants.LARGE_SCREEN) {
			layout = (LinearLayout) inflater.inflate(R.layout.chnmer_normal_coup_item_bigscreen, null);
			LjwLog.logI("onhand", "大屏幕");
		} else {
			layout = (LinearLayout) inflater.inflate(R.layout.chnmer_normal_coup_item, null);
			LjwLog.logI("onhand", "小屏幕");

		}

		showImgLayout = (LinearLayout) layout.findViewById(R.id.showimg_layout);
		if (!logoImgShowFlg) {
			couImgView_1 = (WebImageView) layout.findViewById(R.id.couponImg1);
			couImgView_2 = (WebImageView) layout.findViewById(R.id.couponImg2);
			couItemTextView_1 = (TextView) layout.findViewById(R.id.couponitem1);
			couItemTextView_2 = (TextView) layout.findViewById(R.id.couponitem2);
			showImgLayout.setVisibility(View.VISIBLE);
			// The thumbnail is shown only for a non-null, non-empty path. The URL is picServer
			// plus the path, and the cache file under /sdcard/zsyh/pic/ is named after the text
			// following the URL's last "/". For example, the path "a/b/c.jpg" gives the file
			// c.jpg.
			if (couponimg2_1 != null && !("").equals(couponimg2_1)) {

				StringBuilder img_url1 = new StringBuilder();
				// 服务器获取后台图片地址
				img_url1.append(Constants.picServer).append(couponimg2_1);
				Log.i("log", this.toString() + "  img_url1 " + img_url1.toString());
				
				couImgView_1.setImageUrl(new File(new File("/sdcard/zsyh/pic/"),
						img_url1.toString().substring(img_url1.lastIndexOf("/") + 1)), img_url1.toString(),
						R.drawable.chnmer_coupon_def);
				couImgView_1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The listener reads isRecommend and the coupon fields at tap time rather
						// than at layout time. A setter call made after createLayout therefore
						// changes what a tap opens.
						if (isRecommend == 1) {
							doChnBigImg(couponimg1_1, couponitem_1, shareMsg_1);
						} else if (isRecommend == 2) {
							if (activity instanceof shangquan) {
								// Both host types get the same call. A host of any other type
								// makes an isRecommend 2 tap do nothing.
								requestChnBigSwitcher((CoupDetailListener) activity, couponimg1_1, couponitem_1, shareMsg_1);
							}else if (activity instanceof fujin) {
								requestChnBigSwitcher((CoupDetailListener) activity, couponimg1_1, couponitem_1, shareMsg_1);
							}

						}
					}
				});
			} else {
				// With no thumbnail path, the image is hidden and no click listener is attached,
				// so that slot cannot open the large view.
				couImgView_1.setVisibility(View.GONE);
			}
			if (couponitem_1 != null && !("").equals(couponitem_1)) {
				// Example: a 12-character caption shows its first 9 characters followed by "...".
				// A caption of exactly 9 characters is shown unchanged.
				if (couponitem_1.length() > COUP_ITEM_MAX_LENTH) {
					couItemTextView_1.setText(couponitem_1.substring(0, COUP_ITEM_MAX_LENTH) + "...");
				} else {
					couItemTextView_1.setText(couponitem_1);
				}

			} else {
				couItemTextView_1.setText("");
			}
			// The second slot repeats the first slot's rules, using the _2 fields.
			if (couponimg2_2 != null && !("").equals(couponimg2_2)) {
				StringBuilder img_url2 = new StringBuilder();
				img_url2.append(Constants.picServer).append(couponimg2_2);
				Log.i("log", this.toString() + "  img_url1 " + img_url2.toString());
				
				// 服务器获取后台图片地址
				couImgView_2.setImageUrl(new File(new File("/sdcard/zsyh/pic/"),
						img_url2.toString().substring(img_url2.lastIndexOf("/") + 1)), img_url2.toString(),
						R.drawable.chnmer_coupon_def);
				couImgView_2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (isRecommend == 1) {
							doChnBigImg(couponimg1_2, couponitem_2, shareMsg_2);
						} else if (isRecommend == 2) {
							if (activity instanceof shangquan) {
								requestChnBigSwitcher((CoupDetailListener) activity, couponimg1_2, couponitem_2, shareMsg_2);
							}else if (activity instanceof fujin) {
								requestChnBigSwitcher((CoupDetailListener) activity, couponimg1_2, couponitem_2, shareMsg_2);
							}
						}
					}
				});
			} else {
				couImgView_2.setVisibility(View.GONE);
			}
			if (couponitem_2 != null && !("").equals(couponitem_2)) {
				if (couponitem_2.length() > COUP_ITEM_MAX_LENTH) {
					couItemTextView_2.setText(couponitem_2.substring(0, COUP_ITEM_MAX_LENTH) + "...");
				} else {
					couItemTextView_2.setText(couponitem_2);
				}
			} else {
				couItemTextView_2.setText("");
			}

		}
		return layout;
	}
	
	/**
	 * This unit has no child units to collect, so the override does nothing.
	 */
	@Override
	public void Collecitons(List<DrawUnit> conList) {
	}

	/**
	 * Returns nothing. If the loader already has the image cached, it is set at once; otherwise
	 * the callback sets it once loading finishes, and the callback skips the update if the view or
	 * the loaded drawable is null.
	 */
	public void getChnMerLogoImg3(String couponimg, final ImageView imgView) {
		Drawable cachedImage = asyncImageLoader.loadDrawable(mContext, couponimg, AsyncImageLoader.NORMALIMAGEFLG,
				Constants.FILE_SAVED_DATACACHE, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Object imageDrawable, String imageUrl) {
						Log.i("test", "Drawable cachedImage = asyncImageLoader.loadDrawable( )-->");
						if (imgView != null && imageDrawable != null) {
							imgView.setImageDrawable((Drawable) imageDrawable);
						}
					}
				});

		if (cachedImage != null) {
			imgView.setImageDrawable(cachedImage);
		}
	}

	/**
	 * Any earlier dialog is dismissed first, so this unit holds at most one. The dialog cannot be
	 * cancelled by the user and stays up until finishWaitDialog is called.
	 */
	public void startWaitDialog(String title, String message) {
		finishWaitDialog();
		myDialog = new ProgressDialog(mContext);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(title);
		myDialog.setMessage(message);
		myDialog.setCancelable(false);
		myDialog.show();
	}

	/**
	 * Clearing the reference makes repeated calls harmless.
	 */
	public void finishWaitDialog() {
		if (myDialog != null) {
			myDialog.dismiss();
			myDialog = null;
		}
	}

	/**
	 * Sends the tapped coupon's image, caption and share message, together with the host
	 * activity's full image, description and share-message lists, so the large-image view can move
	 * between coupons. If the host is none of the three checked types, the lists stay empty.
	 */
	private void doChnBigImg(String img_url, String coup_item, String share_msg) {
		Intent intent = new Intent();
		ArrayList<String> imgList = new ArrayList<String>();
		ArrayList<String> descList = new ArrayList<String>();
		ArrayList<String> shareMsgList = new ArrayList<String>();
		
		if (activity instanceof ChnMchntNormalActivity) {
			imgList = (ArrayList<String>) ((ChnMchntNormalActivity) activity).getCoupImgUrlList();
			descList = (ArrayList<String>) ((ChnMchntNormalActivity) activity).getCoupDescList();
			shareMsgList = (ArrayList<String>) ((ChnMchntNormalActivity) activity).getShareMsgList();
		} else if (activity instanceof shangquan) {
			imgList = (ArrayList<String>) ((shangquan) activity).getCoupImgUrlList();
			descList = (ArrayList<String>) ((shangquan) activity).getCoupDescList();
			shareMsgList = ((shangquan) activity).getShareMsgList();
		}else if (activity instanceof fujin) {
			imgList = ((fujin) activity).getCoupImgUrlList();
			descList = ((fujin) activity).getCoupDescList();
			shareMsgList = ((fujin) activity).getShareMsgList();
		}
		intent.setClass(mContext, ChainManyImgSwithActivity.class);
		intent.putExtra("imgurl", img_url);
		intent.putExtra("couponitem", coup_item);
		intent.putExtra("sharemsg", share_msg);
		intent.putStringArrayListExtra("imgList", imgList);
		intent.putStringArrayListExtra("descList", descList);
		intent.putStringArrayListExtra("msgShareList", shareMsgList);
		// Request code 100 makes the result come back to the host activity's onActivityResult, not
		// to this unit.
		activity.startActivityForResult(intent, 100);
	}

	/**
	 * Forwards the tapped coupon to the host's own large-image handling without building any
	 * Intent here.
	 */
	public void requestChnBigSwitcher(CoupDetailListener coupDtLn, String coupon_img, String coupon_item, String share_msg) {

		coupDtLn.doCoupBigImgSwither(coupon_img, coupon_item,share_msg);

	}

}
