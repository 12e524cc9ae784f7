/*
 * Shows a list of images one at a time, with a title and a text-message share button. onCreate
 * reads three parallel lists from the intent: image URLs, descriptions and share messages. It
 * starts at the entry that matches "imgurl" and puts one image view into the FrameLayout. Each
 * horizontal fling replaces that single child view. It then moves currentIndex and reads the title
 * and shareContent from the other two lists at the same index. goBack recycles any cached bitmaps
 * for the listed URLs, empties the lists and finishes.
 */
package com.pelmetro.Coupons.chainmerchant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.Coupons.IshangAppLaction;
import com.pelmetro.Coupons.R;
import com.pelmetro.img.WebImageView;
import com.mobclick.android.MobclickAgent;
import com.mp.utils.AsyncImageLoader;
import com.mp.utils.Constants;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 
 * description: 图片多图展示
 * 
 */
public class ChainManyImgSwithActivity extends Activity implements View.OnClickListener {
	private IshangAppLaction app;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Position in imgUrlList of the image on screen. The same index is used to read desclList and
	 * msgShareList, so the three lists are kept in step.
	 */
	private int currentIndex = 0;
	/**
	 * The only child of viewSwitcher. A fling swaps in a new view instead of reusing this one.
	 */
	private WebImageView currentImageView;
	private FrameLayout viewSwitcher;
	private TextView titleView;
	ArrayList<String> imgUrlList = new ArrayList<String>();
	ArrayList<String> desclList = new ArrayList<String>();
	ArrayList<String> msgShareList = new ArrayList<String>();
	private Context mContext;
	private String shareContent;
	@Override
	protected void onResume() {
		super.onResume();
		// Constants.isUeng turns the MobclickAgent analytics calls on or off. The onResume and
		// onPause calls are gated the same way, so they stay paired.
		if(Constants.isUeng){
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(Constants.isUeng){
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(Constants.isUeng){
			MobclickAgent.onEvent(this, Constants.umeng_yhlx, Constants.umeng_yhlx_zs);
		}
		
		app = (IshangAppLaction) getApplication();
		asyncImageLoader = AsyncImageLoader.getInstance();
		mContext = this;
		setContentView(R.layout.many_bmp_switcher);
		Button backBtn = (Button) findViewById(R.id.imageshow_title_left);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		Intent intent = getIntent();
		String imgUrl = intent.getStringExtra("imgurl");
		String couponitem = intent.getStringExtra("couponitem");
		// These extras may be absent, so the lists can be null; the null checks below depend on
		// that. Without an image list the "imgurl" image is shown alone.
		imgUrlList = intent.getExtras().getStringArrayList("imgList");
		desclList = intent.getExtras().getStringArrayList("descList");
		msgShareList = intent.getExtras().getStringArrayList("msgShareList");
		shareContent = intent.getStringExtra("sharemsg");
		// With no image list, a one-item list holding imgUrl is built, so the later
		// get(currentIndex) has an entry (which may itself be null).
		if (imgUrlList == null || imgUrlList.size() == 0) {
			imgUrlList = new ArrayList<String>();
			imgUrlList.add(imgUrl);
		}
		if(imgUrlList != null && imgUrlList.size()>0){
			// Picks the first position whose URL equals imgUrl. For example, with list [a, b, c]
			// and imgurl b, currentIndex becomes 1. If nothing matches, it stays 0.
			for (int i=0; i< imgUrlList.size(); i++) {
				String url = imgUrlList.get(i);
				Log.i("log",this.toString()+"  url "+url);
				if(url != null && url.equals(imgUrl)){
					currentIndex = i;
					break;
				}
			}
		}
		if(imgUrl != null)
		if ("".equals(imgUrl)) {
		}
		viewSwitcher = (FrameLayout) findViewById(R.id.viewSwitcher);
		// Must run after currentIndex is set, because getCurrentImageView loads
		// imgUrlList.get(currentIndex).
		viewSwitcher.addView(getCurrentImageView());
		
		titleView = (TextView) findViewById(R.id.title_couponitem);
		if (couponitem != null && !"".equals(couponitem)) {
			titleView.setText(couponitem);
		} else {
			titleView.setText("图片展示");
		}
		Button duanxinShareBtn = (Button) findViewById(R.id.chain_coup_share);
		duanxinShareBtn.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back goes through goBack so the cache cleanup runs. Returning true keeps the default
        // handling from running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	goBack();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
	private void goBack() {
		int i;
		if(imgUrlList != null && imgUrlList.size()>0){
			// Walks from the end so that remove(i) never shifts entries not yet visited. A cached
			// bitmap is recycled only if its soft reference still holds it, and its cache entry is
			// then removed.
			for (i=imgUrlList.size()-1; i >= 0; i--) {
				String url = imgUrlList.get(i);
				if(IshangAppLaction.getImageCache().containsKey(url)){
					SoftReference<Bitmap> softReference = IshangAppLaction.getImageCache().get(url);
					System.out.println("ljwImageViewGrally.java --------------------------recycle()");
					Bitmap bm = softReference.get();
					if (bm != null) {
						bm.recycle();
					}
					IshangAppLaction.getImageCache().remove(url);
				}
				imgUrlList.remove(i);
			}
		}
		if(desclList != null && desclList.size()>0){
			for (i = desclList.size()-1; i >= 0; i--) {
				desclList.remove(i);
			}
		}
		if(msgShareList != null && msgShareList.size()>0){
			for (i = msgShareList.size()-1; i >= 0; i--) {
				msgShareList.remove(i);
			}
		}
		System.gc();
		finish();
	}
	private GestureDetector gestureDetector = new GestureDetector(
			new GestureDetector.OnGestureListener() {
				public boolean onDown(MotionEvent e) {
					return false;
				}
				// Direction comes only from the start and end X; velocity is not used. A rightward
				// swipe (e1.x < e2.x) shows the previous image. Any other fling, including equal
				// X, shows the next one.
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					// x轴坐标
					if (e1.getX() < e2.getX()) {
						getPreviousImageView();
					} else {
						getNextImageView();
					}
					return true;
				}
				public void onLongPress(MotionEvent e) {
				}
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					return false;
				}

				public void onShowPress(MotionEvent e) {
				}

				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}
			});
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	Bitmap currentBmp;
	private ImageView getCurrentImageView() {
		// The view is built only on the first call; later calls return the same view.
		if (currentImageView == null) {
			currentImageView = new WebImageView (this);
			currentImageView.setImageDrawable(getResources().getDrawable(R.drawable.chnmer_coupon_def));
			String temp_url = imgUrlList.get(currentIndex);
			// The full URL is Constants.picServer plus the list entry. The local file under
			// /sdcard/zsyh/pic/ is named after the text after the last '/', so an entry
			// "x/y/123.jpg" maps to 123.jpg.
			temp_url = Constants.picServer+temp_url;
			currentImageView.setImageUrl(
					new File(new File("/sdcard/zsyh/pic/"), 
							temp_url.toString().substring(temp_url.lastIndexOf("/") + 1)),temp_url.toString(),R.drawable.detail_big_img);
		}
		return currentImageView;
	}
	
	private ImageView getNextImageView() {
		WebImageView nextImageView = null;
		// Moves forward only when not on the last index. At the end it returns null and leaves the
		// screen unchanged. The index is incremented before the URL is read, so the new image is
		// loaded.
		if (currentIndex < imgUrlList.size() - 1) {
			nextImageView = new WebImageView (this);
			nextImageView.setImageDrawable(getResources().getDrawable(R.drawable.chnmer_coupon_def));
			viewSwitcher.removeView(currentImageView);
			viewSwitcher.addView(nextImageView);
			currentImageView = nextImageView;
			currentIndex++;
			String temp_url = imgUrlList.get(currentIndex);
			temp_url = Constants.picServer+temp_url;
			currentImageView.setImageUrl(
					new File(new File("/sdcard/zsyh/pic/"), 
							temp_url.toString().substring(temp_url.lastIndexOf("/") + 1)),temp_url.toString(),R.drawable.detail_big_img);
			// desclList and msgShareList must be non-null and hold an entry at the new index.
			shareContent = msgShareList.get(currentIndex);
			titleView.setText(desclList.get(currentIndex));
		}
		
		return nextImageView;
	}
	
	private ImageView getPreviousImageView() {
		WebImageView previousImageView = null;
		// Mirrors getNextImageView: at index 0 it returns null and nothing changes.
		if (currentIndex > 0) {
			previousImageView = new WebImageView (this);
			previousImageView.setImageDrawable(getResources().getDrawable(R.drawable.chnmer_coupon_def));
			viewSwitcher.removeView(currentImageView);
			viewSwitcher.addView(previousImageView);
			currentImageView = previousImageView;
			currentIndex--;
			String temp_url = imgUrlList.get(currentIndex);
			temp_url = Constants.picServer+temp_url;
			currentImageView.setImageUrl(
					new File(new File("/sdcard/zsyh/pic/"), 
							temp_url.toString().substring(temp_url.lastIndexOf("/") + 1)),temp_url.toString(),R.drawable.detail_big_img);
			
			shareContent = msgShareList.get(currentIndex);
			titleView.setText(desclList.get(currentIndex));
			
		}
		return previousImageView;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.chain_coup_share:
			// "smsto:" with no recipient opens a message composer, and shareContent is prefilled
			// as the body.
			Uri uri = Uri.parse("smsto:");      
	        Intent it = new Intent(Intent.ACTION_SENDTO, uri);      
	        it.putExtra("sms_body", shareContent);      
	        startActivity(it);  
			break;
		}
	}
}
