/*
 * Shows full-screen pictures with a thumbnail gallery strip above a large ImageSwitcher. onCreate
 * fills two parallel lists with one placeholder pair per entry of the BitmapPre passed in the
 * intent, then starts ThreadAsycTask. That task calls loadImage for every slot, and each bitmap
 * comes back through handler, which swaps it into both lists at that slot. Gallery selection,
 * swipes through onTouchEvent and move, and the switcher all share the index field to stay on the
 * same picture.
 */
package com.pelmetro.Coupons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelmetro.img.IOUtils;
import com.pelmetro.img.ThreadPoolFactory;
import com.pelmetro.weibo.bean.BitmapPre;
import com.mobclick.android.MobclickAgent;
import com.mp.bean.ImageMessage;
import com.mp.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageViewGrally extends BaseActivity implements
		AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory {
	private ImageSwitcher mSwitcher;
	/**
	 * Holds the large images for the switcher in parallel with drawableGralley: index i in both
	 * lists is the same picture, first a placeholder and later the loaded bitmap.
	 */
	List<Drawable> drawableList;
	List<Drawable> drawableGralley;
	ImageAdapter adapter;
	Gallery gallery;
	List<ImageMessage> imgList;
	private int deltaX;
	Drawable draw = null;
	private int pressX;
	/**
	 * Position of the picture shown in the switcher, set by onItemSelected and move.
	 */
	private int index;
	/**
	 * Image list passed in the intent; ThreadAsycTask empties its listDraw while it starts the
	 * loads.
	 */
	BitmapPre pre;

	/**
	 * Reads the outer drawableGralley directly, so a notifyDataSetChanged after a slot is replaced
	 * makes the gallery pick up the new bitmap. getView builds a fresh padded ImageView each time.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private int mCount;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public ImageAdapter(Context c, int mCount) {
			mContext = c;
			this.mCount = mCount;
		}

		public int getCount() {
			return drawableGralley.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			Drawable draw = drawableGralley.get(position);
			i.setImageDrawable(draw);
			i.setAdjustViewBounds(true);
			i.setPadding(5, 5, 5, 5);
			i.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.WRAP_CONTENT));
			i.setBackgroundResource(R.drawable.image_switch_bg);
			return i;
		}
	}

	/**
	 * Runs on the main thread, and arg1 is the slot index. The same bitmap replaces both the
	 * thumbnail and the large image in that slot. Slot 0 goes to the switcher at once because it
	 * is the image shown first. Once the viewer is finishing (back empties both lists), late
	 * images are dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null && !isFinishing()) {
				BitmapDrawable bd = new BitmapDrawable((Bitmap) msg.obj);
				drawableGralley.set(msg.arg1, bd);
				adapter.notifyDataSetChanged();
				Log.i("Coupons", msg.arg1 + "    handler     ");
				if (msg.arg1 == 0) {
					mSwitcher.setImageDrawable(bd);
				}
				drawableList.set(msg.arg1, bd);
			}
		}
	};

	protected void onResume() {
		super.onResume();
		if (Constants.isUeng) {
			MobclickAgent.onResume(this);
		}
	}

	protected void onPause() {
		super.onPause();
		if (Constants.isUeng)
			MobclickAgent.onPause(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_switcher_1);
		myActivity.add(ImageViewGrally.this);
		pre = (BitmapPre) getIntent().getSerializableExtra("bitmapPre");
		// loadImage calls finishWaitDialog at its end for every slot, so the dialog closes once
		// the first slot is decoded or scheduled, not after its download finishes.
		this.startWaitDialog("联网", "获取数据中，请稍侯....", true);

		drawableList = new ArrayList<Drawable>();
		drawableGralley = new ArrayList<Drawable>();
		// pre and its listDraw must be non-null here. One placeholder pair is added per entry, so
		// 3 entries give 3 big and 3 small placeholders; the loop direction does not matter
		// because every pair is identical.
		int k = pre.listDraw.size();
		for (int j = k - 1; j >= 0; j--) {
			Drawable d = getResources().getDrawable(R.drawable.detail_big_img);
			drawableList.add(d);
			Drawable smallDrawable = getResources().getDrawable(
					R.drawable.detail_small_img);
			drawableGralley.add(smallDrawable);
		}

		mSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		mSwitcher.setFactory(this);
		mSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		mSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		gallery = (Gallery) findViewById(R.id.gallery);
		adapter = new ImageAdapter(this, drawableGralley.size());
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);
		// onPostExecute runs on the main thread only after onCreate returns, and that is where
		// loading of every slot starts.
		new ThreadAsycTask().execute();
		String title = this.getIntent().getStringExtra("title");
		TextView t = (TextView) findViewById(R.id.imgshow_title);
		t.setText(title);
		Button left = (Button) findViewById(R.id.imageshow_title_left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Only the press and release x positions are used: the press stores pressX and the release
	 * passes both to move. Returning false leaves the event unconsumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("log", "onTouchEvent");

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			move(pressX, event.getX());
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is not consumed here: after both lists are cleared and finish is
			// called, the key still goes on to super.onKeyDown.
			for (int i = drawableList.size() - 1; i >= 0; i--) {
				drawableList.remove(i);
			}
			for (int i = drawableGralley.size() - 1; i >= 0; i--) {
				drawableGralley.remove(i);
			}
			System.gc();
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * downX is the press position, upX the release position. A leftward swipe gives a positive delta
	 * (300 - 100 = 200) and moves to the next image. Any other movement, including zero, moves to
	 * the previous one. index stays within 0..size-1.
	 */
	public void move(float downX, float upX) {
		deltaX = (int) (downX - upX);

		if (deltaX > 0) {
			if (index < drawableList.size() - 1) {
				mSwitcher.setImageDrawable(drawableList.get(++index));
				gallery.setSelection(index);
			}

		} else {
			if (index > 0) {
				mSwitcher.setImageDrawable(drawableList.get(--index));
				gallery.setSelection(index);
			}

		}

	}

	/**
	 * Gallery selection sets index and shows the matching large image; the notify redraws the
	 * thumbnails.
	 */
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		index = position;
		draw = drawableList.get(position);
		mSwitcher.setImageDrawable(draw);
		Log.i("log", "onItem");
		if (v != null) {
			v.setBackgroundResource(R.drawable.grid_selector_background_focus);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sends the bitmap for one slot to handler. If the file named by the URL's last path segment
	 * is already in Constants.TMP_PATH, it is decoded at reduced size; otherwise it is downloaded
	 * on the thread pool first. This is called on the main thread from onPostExecute, so the
	 * cached branch decodes there.
	 */
	private void loadImage(String url, int index) {
		final String imgUrl = url;
		final int slot = index;
		final File tmpImgFile = new File(Constants.TMP_PATH,
				url.substring(url.lastIndexOf("/") + 1));
		Log.i("log", "image url:   " + url);
		if (tmpImgFile.exists()) {
			try {
				Bitmap bm = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(tmpImgFile.getAbsolutePath(), options);

				// With inJustDecodeBounds set, decodeFile reads only the size. -1 means the header
				// could not be decoded; bm then stays null and no message is sent.
				if (options.outHeight != -1 && options.outWidth != -1) {

					// Scales by whichever side is closer to its target, then rounds the ratio down
					// to a power of two. For example, width 1600 with target 480 gives a ratio of
					// 3 (or 3.33), floor(log2) is 1, so inSampleSize is 2. A ratio below 1 yields
					// 0, which BitmapFactory treats like 1.
					Boolean scaleByHeight = Math.abs(options.outHeight
							- Constants.TARGET_HEIGHT) < Math.abs(options.outWidth
							- Constants.TARGET_WIDTH);

					double sampleSize = scaleByHeight ? options.outHeight
							/ Constants.TARGET_HEIGHT : options.outWidth
							/ Constants.TARGET_WIDTH;
					options.inSampleSize = (int) Math.pow(
							2d,
							Math.floor(Math.log(sampleSize) / Math.log(2d)));
					options.inJustDecodeBounds = false;
					bm = BitmapFactory.decodeFile(tmpImgFile.getAbsolutePath(),
							options);

				}

				Log.i("log", "run.....bm" + bm + "   " + slot);
				if (bm != null) {
					Message message = handler.obtainMessage();
					message.arg1 = slot;
					message.obj = bm;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A failed download is swallowed, and that slot keeps its placeholder. Its partial
			// file is deleted, so the next opening downloads it again.
			ThreadPoolFactory.getInstance().execute(new Runnable() {
				public void run() {
					try {
						if (!IOUtils.copyUrl(imgUrl, new FileOutputStream(
								tmpImgFile))) {
							tmpImgFile.delete();
						}

						// The decode is posted back to the main thread and reads the full-size
						// file, without the reduction used in the cached branch. A missing or
						// undecodable file gives null, so no message is sent.
						handler.post(new Runnable() {

							public void run() {
								Bitmap bm = BitmapFactory
										.decodeFile(tmpImgFile
												.getAbsolutePath());
								if (bm != null) {
									Message message = handler.obtainMessage();
									message.arg1 = slot;
									message.obj = bm;
									handler.sendMessage(message);
								}
							}
						});
					} catch (Exception e) {

					}
				}
			});
		}
		this.finishWaitDialog();
	}

	public void onNothingSelected(AdapterView parent) {
		Log.i("LOG", "noNot" + parent);
	}

	/**
	 * ImageSwitcher calls this to build its child views. The color 0xffffff has a zero alpha byte,
	 * so the background is transparent, and FIT_CENTER scales each image to fit while keeping its
	 * aspect ratio.
	 */
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xffffff);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new ImageSwitcher.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	/**
	 * doInBackground does nothing; the task only serves to run onPostExecute on the main thread
	 * once onCreate is done.
	 */
	class ThreadAsycTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (pre == null || pre.listDraw == null) {
				return;
			}
			int size = pre.listDraw.size();
			// Entries are removed from the end so each remaining index still equals its slot; with
			// 3 entries, slots 2, 1 and 0 start in that order.
			for (int i = size - 1; i >= 0; i--) {
				ImageMessage msg = pre.listDraw.remove(i);
				String url = msg.getUrl();
				loadImage(Constants.picServer + url, i);
			}

		}

	}

}
