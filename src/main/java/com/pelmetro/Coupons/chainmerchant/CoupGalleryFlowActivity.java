/*
 * Shows a merchant's coupon images full-size in a CoupGalleryFlow. onCreate takes the image list
 * from the serializable "bitmapPre" extra, and getImage copies it on a worker thread behind
 * progress dialog 0, then posts refreshAdapter to install ImageAdapter. Each selection change is
 * debounced for TIME_OUT_DISPLAY ms. After that, addImage fetches the selected image and its
 * neighbours on a small thread pool, marks the loaded entries and refreshes the adapter on the UI
 * thread. Back, by key or button, runs clearAllData, which empties the list and clears bitmaps
 * held in the shared AsyncImageLoader.imageMap.
 */
package com.pelmetro.Coupons.chainmerchant;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.Coupons.BaseActivity;
import com.pelmetro.Coupons.R;
import com.pelmetro.weibo.bean.BitmapPre;
import com.mobclick.android.MobclickAgent;
import com.mp.bean.ImageMessage;
import com.mp.utils.AsyncImageLoader;
import com.mp.utils.Constants;
import com.mp.utils.ImageManager;
import com.widget.gallery.CoupGalleryFlow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片展示大图
 */
public class CoupGalleryFlowActivity extends BaseActivity {
	ImageAdapter adpter;
	CoupGalleryFlow gallery;
	TextView gallery_imageName;
	private BitmapPre pre;
	private AsyncImageLoader asyncImageLoader;
	private Context mContext;
	private Button backBtn;
	private String title;
	private TextView titleTxtView;

	private static final int TIME_OUT_DISPLAY = 500;
	List<ImageMessage> imageList = new ArrayList<ImageMessage>();
	/**
	 * showingIndex is the position last loaded after a debounce, and toShowIndex is the latest
	 * selection. They differ while a new selection is waiting, and the starting -1 makes the first
	 * settled selection always load.
	 */
	int showingIndex = -1;// 当前所显示的图片序号
	private int toShowIndex = 0;//准备显示的图片序号

	private Handler mHandler;

	/** 设置ueng统计模式参数 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.isUeng)
			MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.isUeng)
			MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coup_gallery_flow);
		myActivity.add(this);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		
		backBtn = (Button) findViewById(R.id.coup_gallery_follow_title_left);
		titleTxtView = (TextView) findViewById(R.id.imggallerflow_title);
		if (title != null) {
			titleTxtView.setText(title);
		}
		
		mContext = this;
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearAllData();
				System.gc();
				finish();
			}

		});

		mHandler = new Handler();
		asyncImageLoader = AsyncImageLoader.getInstance();
		gallery = (CoupGalleryFlow) findViewById(R.id.gallery);
		pre = (BitmapPre) this.getIntent().getSerializableExtra("bitmapPre");
		getImage();
		// With no list in the extra, a toast is shown and no selection listener is set, so
		// addImage is never reached. The gallery shows nothing because getCount returns 0 once
		// imageList is null.
		if (pre.listDraw == null) {
			Toast.makeText(this, "没有加载到图片文件", Toast.LENGTH_LONG).show();
		}else{
			gallery.setOnItemSelectedListener(itemSelected_listener);
		}
		
	}

	public void getImage() {
		// Dialog 0 comes from onCreateDialog. refreshAdapter dismisses and removes it once the
		// adapter is set, so a later showDialog(0) builds a new one.
		showDialog(0);
		new Thread() {
			public void run() {
				imageList = pre.listDraw;
				mHandler.post(refreshAdapter);
			}
		}.start();
	}
	
	/**
	 * Posted through mHandler, so the adapter is created and attached on the UI thread rather than
	 * on the worker thread in getImage.
	 */
	private Runnable refreshAdapter = new Runnable() {

		@Override
		public void run() {
			adpter = new ImageAdapter(CoupGalleryFlowActivity.this);
			gallery.setAdapter(adpter);
			dismissDialog(0);
			removeDialog(0);
		}

	};

	/**
	 * The window is centred on toShowIndex, not on the argument. For a five-image list, selecting
	 * 4 gives start 3 and end 4 (clamped from 5), and selecting 0 gives start 0 (clamped from -1)
	 * and end 1. The list that ImageManager.clearImage returns for that window replaces imageList.
	 */
	public void addImage(int index) {
		int start = (toShowIndex - 1);
		int end = toShowIndex + 1;
		if (start < 0) {
			start = 0;
		}
		if (end >= imageList.size()) {
			end = imageList.size() - 1;
		}
		imageList = ImageManager.clearImage(imageList, AsyncImageLoader.imageMap, start, end);

		// Each call builds its own three-thread pool. Calling shutdown lets the already queued
		// tasks finish and then releases the threads.
		ExecutorService pool = Executors.newFixedThreadPool(3);
		for (int i = start; i <= end; i++) {
			Thread t1 = new MyThread(i);
			pool.execute(t1);
		}
		pool.shutdown();
	}

	class MyThread extends Thread {
		int index;

		public MyThread(int index) {
			this.index = index;
		}

		public void run() {
			// Only entries flagged BMPTRUE are fetched. A successful load sets BMPFALSE, so a
			// later selection does not fetch that entry again. Back (clearAllData) empties the
			// list and sets it to null while queued tasks may still run, so it is read once here.
			List<ImageMessage> images = imageList;
			if (images != null && index < images.size() && images.get(index).getIsNull()
					.equals(Constants.BMPTRUE)) {
				final String imgUrl = "http://img.coupons.example:8080/uploads/"
						+ images.get(index).getUrl();

				final String file_name = images.get(index).getName();

				// The loaded image is stored through ImageManager.getRefImage with the shared
				// imageMap and the entry's path. A Bitmap result is passed in directly, while any
				// other Drawable makes it look up by path alone.
				asyncImageLoader
						.downDrawableFromServer2(
								mContext,
								imgUrl,
								file_name,
								AsyncImageLoader.BIGIMAGEFLG,
								Constants.FILE_SAVED_SDCARD_TEMP,
								false,
								new AsyncImageLoader.ImageCallback() {

									@Override
									public void imageLoaded(
											Object imageDrawable,
											String imageUrl) {

										if (imageList != null
												&& imageDrawable != null) {
											if (imageDrawable instanceof Bitmap) {
												imageList
														.get(index)
														.setImage(
																ImageManager
																		.getRefImage(
																				AsyncImageLoader.imageMap,
																				imageList
																						.get(index)
																						.getPath(),
																				(Bitmap) imageDrawable));
												imageList
														.get(index)
														.setIsNull(
																Constants.BMPFALSE);

											} else if (imageDrawable instanceof Drawable) {
												imageList
														.get(index)
														.setImage(
																ImageManager
																		.getRefImage(
																				AsyncImageLoader.imageMap,
																				imageList
																						.get(index)
																						.getPath()));
												imageList
														.get(index)
														.setIsNull(
																Constants.BMPFALSE);
											}
										}
									}

								});
			}
			// Runs whether or not a fetch was started. It posts notifyDataSetChanged to the UI
			// thread, so the gallery redraws placeholders or loaded images.
			refreshAdapter();
		}

	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {

			return imageList != null ? imageList.size() : 0;
		}

		public Object getItem(int position) {
			return imageList != null ? imageList.get(position) : position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new 240 by 360 ImageView on each call without reusing convertView. Entries that
		 * are null or still flagged BMPTRUE show the detail_big_img placeholder, and the rest show
		 * their loaded bitmap.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("Tag", position + "");
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView
					.setAdjustViewBounds(true);
			imageView
					.setLayoutParams(new Gallery.LayoutParams(240, 360));
			
			if (imageList.get(position) == null
					|| imageList.get(position).getIsNull()
							.equals(Constants.BMPTRUE)) {
				imageView.setImageResource(R.drawable.detail_big_img);
			} else {
				imageView.setImageBitmap(imageList.get(position).getImage());
			}
			
			return imageView;
		}

		/**
		 * Offset 0 gives 1, offset 1 or -1 gives 0.5 and offset 2 gives 0.25, because Math.abs
		 * drops the sign.
		 */
		public float getScale(boolean focused, int offset) {
			/* Formula: 1 / (2 ^ offset) */
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearAllData();
			System.gc();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void clearAllData() {
		// Removing index 0 size times empties the list in place before the field is set to null,
		// so any other holder of the same list object also sees it empty.
		if (imageList != null && imageList.size() > 0) {
			int size = imageList.size();
			for (int i = 0; i < size; i++) {
				imageList.remove(0);
			}
			imageList = null;

		}

		if (AsyncImageLoader.imageMap != null && AsyncImageLoader.imageMap.size() > 0) {
			Set keys = AsyncImageLoader.imageMap.keySet();// 得到全部的key。
			Iterator iterator = keys.iterator();
			// For every key, the key itself and its "1" and "2" suffixed forms are each passed to
			// ImageManager.clearBitmap.
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				ImageManager.clearBitmap(AsyncImageLoader.imageMap, key);
				ImageManager.clearBitmap(AsyncImageLoader.imageMap, key + "1");
				ImageManager.clearBitmap(AsyncImageLoader.imageMap, key + "2");
			}

		}

		

	}

	
	private void refreshAdapter() {
		CoupGalleryFlowActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CoupGalleryFlowActivity.this.adpter.notifyDataSetChanged();
			}
		});
	}
	
	//监听item切换，防止滑动过快时连续加载图片的问题。
	private AdapterView.OnItemSelectedListener itemSelected_listener = new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Each selection starts a thread that sleeps TIME_OUT_DISPLAY ms and signals the
			// handler only if toShowIndex has not changed meanwhile. A fast swipe through several
			// positions therefore loads only the one where the gallery settles.
			toShowIndex = position;
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// The handler runs on the UI thread. It skips a position that is already
					// loaded and checks the index against the current list size before loading.
					if (showingIndex != toShowIndex) {
						showingIndex = toShowIndex;
						if (toShowIndex < imageList.size()) {
							addImage(toShowIndex);
						}
					}
				}
			};
			Thread checkChange = new Thread() {
				@Override
				public void run() {
					int myIndex = toShowIndex;
					try {
						sleep(TIME_OUT_DISPLAY);
						if(myIndex == toShowIndex){
							handler.sendEmptyMessage(0);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			checkChange.start();
		}


		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	};
	  @Override
	protected Dialog onCreateDialog(int id) {
	    ProgressDialog dialog = null;
	    // Only id 0 yields a dialog, an indeterminate progress dialog the user can cancel. Other
	    // ids return null.
	    switch (id) {
	      case 0:
	        dialog = new ProgressDialog(this);
	        dialog.setMessage("正在扫描中...，请稍候！");
	        dialog.setIndeterminate(true);
	        dialog.setCancelable(true);
	        break;

	      default:
	        break;
	    }
	    return dialog;
	  }
	
}
