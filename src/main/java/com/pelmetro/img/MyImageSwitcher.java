/*
 * Shows a web image in an ImageView through three tiers: the application's shared memory cache of
 * soft references keyed by URL, a cache file on disk, and a download into that file on the shared
 * worker pool. The three-argument setImageUrl checks memory and then decodes the file scaled down;
 * otherwise it hands off to the two-argument setImageUrl, which decodes the file at full size or
 * starts loadImage. loadImage writes the file on a worker thread, then decodes and shows it on the
 * view's handler thread. isLoading and currentUrl are shared across these paths, so requests made
 * during a download only record their URL.
 */
package com.pelmetro.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.pelmetro.Coupons.IshangAppLaction;
import com.mp.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

public class MyImageSwitcher extends ImageView {

    private static final String LOG_TAG = MyImageSwitcher.class.getName();

    private IshangAppLaction isapp;

    public MyImageSwitcher(Context context) {
        super(context);
        this.isapp = (IshangAppLaction) context.getApplicationContext();
    }

    public MyImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isapp = (IshangAppLaction) context.getApplicationContext();
    }

    public MyImageSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.isapp = (IshangAppLaction) context.getApplicationContext();
    }

    int resource;
    private boolean isLoading;//是否正在加载
    /** The URL last asked for: a download of an earlier URL no longer sets the image. */
    private String currentUrl;

    /**
     * Stores the default resource for later fallbacks; a memory hit whose soft reference has been
     * cleared falls through to the disk path.
     */
    public void setImageUrl(final File cacheFile, final String url, int defoutResourceId) {

        resource = defoutResourceId;
        currentUrl = url;

        boolean notInMemoryCache = true;
        if (isapp.getImageCache().containsKey(url)){
            SoftReference<Bitmap> bmp = isapp.getImageCache().get(url);
            Bitmap bm = bmp.get();
            if (bm != null) {
                setImageBitmap(bm);
                Log.i("ishang", "return Soft = turr");
                notInMemoryCache = false;
                return;
            }
        }
        if (notInMemoryCache){
            if (cacheFile.exists()) {
                /**图片缩放处理开始*/
                Bitmap bm = decodeScaledBitmap(cacheFile.getAbsoluteFile());
                if (bm != null) {
                    isapp.getImageCache().put(url, new SoftReference<Bitmap>(bm));
                    setImageBitmap(bm);

                } else {
                    // A file that exists but does not decode shows the default; the two-argument
                    // path then retries a full decode and, if that also fails, downloads over the
                    // file.
                    setImageResource(resource);
                    setImageUrl(url, cacheFile);
                }
            }else {
            setImageUrl(url,cacheFile);
            }
        }
    }
    public Drawable BitmaoToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }
    /**
     * 获得缩放后的图
     */
    public Bitmap decodeScaledBitmap(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        //Cannot decode stream 当传入不合法路径的时候，所有解码方法都会返回一个 null，加了这个判断，防止解码出现异常
        if (options.outHeight == -1 || options.outWidth == -1) {
            return null;
        }

        // True when the height is closer to its target than the width is to its own, so the ratio
        // is taken on the height side.
        Boolean scaleByHeight = Math.abs(options.outHeight - Constants.TARGET_HEIGHT) >= Math
                .abs(options.outWidth - Constants.TARGET_WIDTH) ? false : true;

        double sampleSize = scaleByHeight ? options.outHeight / Constants.TARGET_HEIGHT
                : options.outWidth / Constants.TARGET_WIDTH;

        // Rounds the ratio down to a power of two: a ratio of 5 gives log2 ≈ 2.32, floor 2, sample
        // size 4. A ratio below 1 gives a value that casts to 0, which the decoder treats as 1,
        // meaning full size.
        options.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(sampleSize) / Math.log(2d)));

        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);

    }
    /**
     * Created with the view, so runnables posted here run on the thread that built it, where the
     * view may be changed.
     */
    private Handler handler = new Handler();
    /**
     * Only the URL is noted while a download from this view is in flight. The file is decoded
     * unscaled and not put into the memory cache.
     */
    public void setImageUrl(final String url,final File cacheFile) {

        currentUrl = url;
        if (!isLoading) {
            if (cacheFile.exists()) {
                /**
                 * 图片缩放处理开始
                 */
                Bitmap bm = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                if (bm != null) {
                    setImageBitmap(bm);
                } else {
                    loadImage(url, cacheFile);
                }

            } else {
                setImageResourceById(resource);
                loadImage(url, cacheFile);
            }
        }
    }
    /**
     * 加载图片
     *
     * @param url
     * @param cacheFile
     */
    private void loadImage(final String url, final File cacheFile) {
        ThreadPoolFactory.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    isLoading = true;
                    // isLoading is set before the copy, so requests that arrive meanwhile only
                    // record their URL. FileOutputStream creates or truncates the cache file
                    // before copyUrl writes into it.
                    boolean result = IOUtils.copyUrl(url, new FileOutputStream(cacheFile));
                    isLoading = !result;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bm = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                            if (bm != null) {
                                isapp.getImageCache().put(url, new SoftReference<Bitmap>(bm));
                                // If another URL was requested since, the bitmap is still cached
                                // but not shown.
                                if (url.equals(currentUrl)) {
                                    setImageBitmap(bm);
                                }
                            }
                            isLoading = false;
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // Removes a partly written file, so the next request downloads again instead
                    // of finding the file.
                    if (cacheFile.exists()) {
                        cacheFile.delete();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(currentUrl)) {
                                setImageResource(resource);
                            }
                            isLoading = false;
                        }
                    });
                }
            }
        });
    }

    public void setImageResourceById(int resoureID) {
        setImageResource(resoureID);
    }

}
