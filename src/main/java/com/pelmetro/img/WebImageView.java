/*
 * Shows a web image in an ImageView by checking the application's shared memory cache of soft
 * references keyed by URL, then a cache file, then downloading into that file on the shared worker
 * pool. When external storage is not mounted, the given file is swapped for one in the app's
 * internal cache directory. The three-argument setImageUrl decodes an existing file scaled down.
 * Otherwise the two-argument setImageUrl decodes it at full size or starts loadImage, which copies
 * the URL into the file on a worker thread and shows the result on the view's handler thread.
 * isLoading and currentUrl are shared across these paths.
 */
package com.pelmetro.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelmetro.Coupons.IshangAppLaction;
import com.mp.utils.Constants;
import com.mp.utils.LjwLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;

public class WebImageView extends ImageView {

    private static final String LOG_TAG = WebImageView.class.getName();
    private Context mContext;
    private IshangAppLaction isapp;

    public WebImageView(Context context) {
        super(context);
        mContext = context;
        this.isapp = (IshangAppLaction) context.getApplicationContext();
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.isapp = (IshangAppLaction) context.getApplicationContext();
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        this.isapp = (IshangAppLaction) context.getApplicationContext();
    }

    int resource;
    private boolean isLoading;//是否正在加载
    /** The URL last asked for: a download of an earlier URL no longer sets the image. */
    private String currentUrl;

    public void setImageUrl(File cacheFile, final String url, int defoutResourceId) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 没SD卡
            // The file is named after the text following the last '/', so a URL ending in
            // /img/x.png uses x.png; a URL with no '/' uses the whole URL as the name.
            cacheFile = new File(mContext.getCacheDir(), url.substring(url.lastIndexOf("/") + 1));
        }
        // Kept so that later fallbacks in the two-argument overload and in loadImage show this
        // default.
        resource = defoutResourceId;
        currentUrl = url;
        LjwLog.logI("WebImageView", "url: = " + url);
        boolean notInMemoryCache = true;
        if (isapp.getImageCache().containsKey(url)) {
            SoftReference<Bitmap> bmp = isapp.getImageCache().get(url);
            Bitmap bm = bmp.get();
            if (bm != null) {
                setImageBitmap(bm);
                notInMemoryCache = false;
                return;
            }
        }
        if (notInMemoryCache) {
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
            } else {
                setImageUrl(url, cacheFile);
            }
        }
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
        // Zero dimensions also return null, which makes the caller show the default and retry
        // through the two-argument path.
        if(options.outHeight>0&&options.outWidth>0){
            double sampleSize = scaleByHeight ? options.outHeight / Constants.TARGET_HEIGHT
                    : options.outWidth / Constants.TARGET_WIDTH;

            // Rounds the ratio down to a power of two: a ratio of 5 gives log2 ≈ 2.32, floor 2,
            // sample size 4. A ratio below 1 gives a value that casts to 0, which the decoder
            // treats as 1, meaning full size.
            options.inSampleSize = (int) Math.pow(2d, Math.floor(Math.log(sampleSize) / Math.log(2d)));

            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }else{
            return null;
        }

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
    public void setImageUrl(final String url, final File cacheFile) {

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
