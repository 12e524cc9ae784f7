/*
 * Shows a set of pictures, passed in as a BitmapPre intent extra, as a full-screen pager with a
 * thumbnail strip below it. onCreate builds one ViewFlipper page per entry of pre.listDraw. Only
 * the first page starts loading its picture from the network or the sdcard copy. The others hold a
 * placeholder until they are reached. Horizontal flings and thumbnail selections both move
 * curIndex, flip the pager and load the page being entered. Flings also recycle the cached bitmap
 * of the page being left, and onDestroy recycles whatever is still cached for the listed entries.
 */
package com.pelmetro.Coupons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ViewFlipper;

import com.pelmetro.img.WebImageView;
import com.pelmetro.weibo.bean.BitmapPre;
import com.mobclick.android.MobclickAgent;
import com.mp.utils.Constants;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class LjwImageViewGrally extends BaseActivity implements AdapterView.OnItemSelectedListener {

	Gallery gallery;
	private ViewFlipper viewFlpper;
	List<Drawable> drawableGralley;
	/**
	 * Index of the flipper page being shown. Flings step it by one and onItemSelected sets it
	 * directly. A right fling on the first page leaves it at -1 until the next left fling.
	 */
	private int curIndex = 0;
	private WebImageView IMG;
	BitmapPre pre;
	ImageAdapter adapter;
	LayoutInflater layoutIn;
	private IshangAppLaction isapp;
	/**
	 * Reports resume, and pause below, to the analytics agent only when Constants.isUeng is set.
	 */
	protected void onResume() {
		super.onResume();
		if (Constants.isUeng) {
			MobclickAgent.onResume(this);
		}
	}

	protected void onPause() {
		super.onPause();
		if (Constants.isUeng) {
			MobclickAgent.onPause(this);
		}
	}

	public void onDestroy() {

		super.onDestroy();
		
		// Cache keys are the upload base URL plus each entry's getUrl(), the same form used when
		// pages load. Each cached page bitmap is found, recycled and removed, and System.gc() is
		// requested once per entry.
		for (int i = 0; i < pre.listDraw.size(); i++) {
			String url = "http://images.example:8080/uploads/" + pre.listDraw.get(i).getUrl();
			if (IshangAppLaction.getImageCache().containsKey(url)) {
				SoftReference<Bitmap> softReference = IshangAppLaction
						.getImageCache().get(url);
				Bitmap bm = softReference.get();
				if (bm != null) {
					bm.recycle();
				}
				IshangAppLaction.getImageCache().remove(url);
			}
			System.gc();
		}
		
	}

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		isapp = (IshangAppLaction) this.getApplication();
		setContentView(R.layout.image_switcher);
		findViewById(R.id.imageshow_title_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// pre and its listDraw must be present, because everything below reads pre.listDraw with
		// no null check.
		pre = (BitmapPre) getIntent().getSerializableExtra("bitmapPre");
		viewFlpper = (ViewFlipper) this.findViewById(R.id.viewFlipper);
		// The detector only gets events that onTouchEvent passes to it.
		_GestureDetector = new GestureDetector(new GestureCallBack());
		drawableGralley = new ArrayList<Drawable>();
		// Adds one small placeholder drawable per entry, so drawableGralley.size() equals the
		// entry count that the adapter reports. The bitmap from getImage() is only printed.
		for (int i = pre.listDraw.size() - 1; i >= 0; i--) {
			Bitmap map = pre.listDraw.get(i).getImage();
			System.out.println(map);
			Drawable dablle = getResources().getDrawable(R.drawable.detail_small_img);
			drawableGralley.add(dablle);
		}

		layoutIn = LayoutInflater.from(this);
		// Flipper children are added in listDraw order, so child i matches entry i. The sdcard
		// copy is named by the URL's last path segment, so "a/b/c.jpg" is stored as "c.jpg".
		for (int i = 0; i < pre.listDraw.size(); i++) {
			WebImageView view = (WebImageView) layoutIn.inflate(R.layout.image_switcher_webimage, null);
			String url = pre.listDraw.get(i).getUrl();
			if (i == 0) {
				view.setImageUrl(new File(new File("/sdcard/zsyh/pic/"), url.substring(url.lastIndexOf("/") + 1)), "http://images.example:8080/uploads/" + url, R.drawable.detail_big_img);
				viewFlpper.addView(view);
			} else {
				view.setImageResourceById(R.drawable.detail_big_img);
				viewFlpper.addView(view);
			}
		}
		// The count is stored in mCount, but getCount() reads drawableGralley.size() itself.
		adapter = new ImageAdapter(this, drawableGralley.size());

		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);
	}

	private GestureDetector _GestureDetector;

	
	
	class GestureCallBack implements GestureDetector.OnGestureListener {

		public boolean onDown(MotionEvent arg0) {
			return false;
		}

		
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float start = e1.getX();
			float end = e2.getX();
			// A right swipe, where x grows by more than 100 px, goes back one page.
			if (end - start > 100) {// 向右滑动
				Animation rInAnim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in); // 渐入效果
				--curIndex;
				// On the first page curIndex goes from 0 to -1 and the fling returns false with no
				// flip. The left-swipe branch later resets -1 to 0.
				curIndex = curIndex < 0 ? -1 : curIndex;
				if (curIndex == -1) {
					return false;
				}
				
			    // The page being left is the one after the new curIndex. Moving from 3 to 2 frees
			    // entry 3's bitmap before the flip.
			    int temIndex  = curIndex + 1;							
				String url = "http://images.example:8080/uploads/"+pre.listDraw.get(temIndex).getUrl();
				if (IshangAppLaction.getImageCache().containsKey(url)) {
					SoftReference<Bitmap> softReference = IshangAppLaction.getImageCache().get(url);
					Bitmap bm = softReference.get();
					if (bm != null) {
						bm.recycle();
					}
					IshangAppLaction.getImageCache().remove(url);
				}
				
				
				viewFlpper.setAnimation(rInAnim);
				viewFlpper.showPrevious();

				// curIndex is within [0, size) here, so the modulo leaves it unchanged and the
				// thumbnail strip follows the pager.
				gallery.setSelection(curIndex % pre.listDraw.size());
				if(curIndex<pre.listDraw.size()&&curIndex>=0){
					WebImageView temImg = (WebImageView) viewFlpper.getChildAt(curIndex);
					String urlfi = pre.listDraw.get(curIndex).getUrl();
					temImg.setImageUrl(new File(new File("/sdcard/zsyh/pic/"), urlfi.substring(urlfi.lastIndexOf("/") + 1)), "http://images.example:8080/uploads/" + urlfi, R.drawable.detail_big_img);
				}
			} else if (start - end > 100) {// 向左滑动
				// Recovers from the -1 left behind by a right fling on the first page.
				if(curIndex<=-1){
					curIndex=0;
				}
				// On the last page there is no next page, so the fling is not consumed.
				if(curIndex>=pre.listDraw.size()-1){
					return false;
				}
				++curIndex;
				// After the guard above curIndex is at most size-1, so this clamp never changes
				// it.
				curIndex = curIndex < pre.listDraw.size() ? curIndex : pre.listDraw.size();

				gallery.setSelection(curIndex % pre.listDraw.size());

				Animation rInAnim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in); // 渐入效果

				viewFlpper.setAnimation(rInAnim);
				viewFlpper.showNext();
				
				if(curIndex<pre.listDraw.size()&&curIndex>=0){
					WebImageView temImg = (WebImageView) viewFlpper.getChildAt(curIndex);
					String url = pre.listDraw.get(curIndex).getUrl();
					temImg.setImageUrl(new File(new File("/sdcard/zsyh/pic/"), url.substring(url.lastIndexOf("/") + 1)), "http://images.example:8080/uploads/" + url, R.drawable.detail_big_img);
				}

				// Here the page left is the one before. Moving from 2 to 3 frees entry 2's bitmap,
				// after the new page has started loading.
				int tem  = curIndex - 1;							
				String temurl = "http://images.example:8080/uploads/"+pre.listDraw.get(tem).getUrl();
				if (IshangAppLaction.getImageCache().containsKey(temurl)) {
					SoftReference<Bitmap> softReference = IshangAppLaction.getImageCache().get(temurl);
					Bitmap bm = softReference.get();
					if (bm != null) {
						bm.recycle();
					}
					IshangAppLaction.getImageCache().remove(temurl);
				}
				
			} else {
				// A fling shorter than 100 px either way does nothing and returns false.
				return false;
			}
			return true;
			
		}
		

		public void onLongPress(MotionEvent arg0) {

		}

		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
				float arg3) {

			return false;
		}

		public void onShowPress(MotionEvent arg0) {

		}

		public boolean onSingleTapUp(MotionEvent arg0) {

			return false;
		}

	}

	public boolean onTouchEvent(MotionEvent event) {

		// Touch events that reach the activity go to the gesture detector, and its result becomes
		// the activity's result.
		return _GestureDetector.onTouchEvent(event);
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// The Gallery position is used directly as the flipper child index, so both
		// must keep the same order.
		WebImageView img = (WebImageView) viewFlpper.getChildAt(position);
		String url = pre.listDraw.get(position).getUrl();
		// Loads the selected page's full picture even if it was recycled by an earlier fling.
		img.setImageUrl(new File(new File("/sdcard/zsyh/pic/"), url.substring(url.lastIndexOf("/") + 1)), "http://images.example:8080/uploads/" + url, R.drawable.detail_big_img);
		// Syncing curIndex makes the next fling step from the thumbnail's page.
		curIndex = position;
		viewFlpper.setDisplayedChild(position);
	}

	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Gives one thumbnail per entry and builds a new WebImageView on every call without reusing
	 * convertView. Thumbnails load from getImgUrl(), not getUrl(), and show the small placeholder
	 * until loaded.
	 */
	public class ImageAdapter extends BaseAdapter {

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public ImageAdapter(Context c, int count) {
			mContext = c;
			mCount = count;
		}

		public int getCount() {
			return drawableGralley.size();

		}

		public Object getItem(int position) {
			// The item is just its position. Pages are matched to thumbnails by index alone.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Make an ImageView to show a picture
			WebImageView i = new WebImageView(mContext);
			String url = pre.listDraw.get(position).getImgUrl();
			i.setImageResourceById(R.drawable.detail_small_img);
			i.setImageUrl(new File(new File("/sdcard/zsyh/pic/"), url.substring(url.lastIndexOf("/") + 1)), "http://images.example:8080/uploads/" + url, R.drawable.detail_small_img);
			i.setAdjustViewBounds(true);
			i.setPadding(5, 5, 5, 5);
			i.setLayoutParams(new Gallery.LayoutParams(android.widget.Gallery.LayoutParams.WRAP_CONTENT, android.widget.Gallery.LayoutParams.WRAP_CONTENT));

			return i;
		}

		private int mCount;
		private Context mContext;
	}
}
