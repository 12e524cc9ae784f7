/*
 * Turns image URLs into local files, bitmaps and drawables, and keeps decoded bitmaps in a
 * caller-owned ConcurrentHashMap of soft references. loadImageFromUrl maps a URL to a file with
 * newImgFileByImgUrl. When that file is absent, it downloads and saves the image through
 * readInputStream, bytes2Bimap and saveBitmap, then decodes it scaled down by bitmapFile2Bitmap.
 * The reflection helpers store up to three entries per path: the plain bitmap under the path, plus
 * two derived ones under the path with "1" and "2" appended. clearImage and clearBitmap recycle
 * and remove those same keys for list items outside a visible range.
 */
package com.mp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mp.bean.ImageMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 图片管理类。 提供根据图片url到本地文件，string流，bitmap，drawable的转化。 管理图片生成与保存工作。
 * 
 */
public class ImageManager {
	private static final String TAG = "ImageManager";

	/**
	 * 返回位图的Drawable对象。
	 * 
	 * @param imageMap
	 *            软引用的bitmap
	 * @param file_path
	 *            文件路径
	 * @param bmp_type
	 *            图片类型
	 * @param img_url
	 *            图片地址
	 * @param ischache
	 *            是否缓？
	 * @return
	 */
	public static BitmapDrawable bitmapFile2Drawable(
			ConcurrentHashMap<String, SoftReference<Bitmap>> imageMap,
			String file_path, int bmp_type, String img_url, boolean ischache) {
		BitmapDrawable drawable = null;
		// Returns null, and caches nothing, when the path is empty or the file cannot be decoded.
		Bitmap bmp = bitmapFile2Bitmap(file_path, bmp_type);
		if (bmp != null) {
			drawable = new BitmapDrawable(bmp);
			if (!ischache) {
				imageMap.put(img_url, new SoftReference<Bitmap>(bmp));
			}
		}
		return drawable;
	}

	/**
	 * 返回位图的Bitmap对象。
	 * 
	 * @param file_path
	 *            文件路径
	 * @param bmp_type
	 *            图片类型
	 * @return
	 */
	public static Bitmap bitmapFile2Bitmap(String file_path, int bmp_type) {
		Bitmap bm = null;
		if (file_path == null || "".equals(file_path)) {
			return bm;
		}
		File f = new File(file_path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the header, getting the size without allocating pixels; an
		// outHeight or outWidth of -1 means the file could not be read as an image.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), options);
		if (options.outHeight == -1 || options.outWidth == -1)
			return bm;
		// Scales by height when the height is closer to TARGET_HEIGHT than the width is to
		// TARGET_WIDTH, and by width otherwise, including ties.
		Boolean scaleByHeight = Math.abs(options.outHeight
				- Constants.TARGET_HEIGHT) >= Math.abs(options.outWidth
				- Constants.TARGET_WIDTH) ? false : true;
		double sampleSize = scaleByHeight ? options.outHeight
				/ Constants.TARGET_HEIGHT : options.outWidth
				/ Constants.TARGET_WIDTH;
		// Rounds the ratio down to a power of two: a ratio of 5 gives log2 2.32, floor 2, so
		// inSampleSize is 4 and each side is decoded at a quarter. A ratio below 1 gives a
		// negative exponent and 0 after the int cast, which the decoder treats as 1, so small
		// images load at full size.
		options.inSampleSize = (int) Math.pow(2d,
				Math.floor(Math.log(sampleSize) / Math.log(2d)));
		options.inJustDecodeBounds = false;
		bm = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
		return bm;
	}

	/**
	 * 新建图片文件
	 * 
	 * @param context
	 * @param file_svaed_space
	 *            文件夹类别
	 * @param imageUrl
	 *            图片地址
	 * @return 返回一个新建的文件对象
	 */
	public static File newImgFileByImgUrl(Context context,
			int file_svaed_space, String imageUrl) {
		File file = null;
		String fileName = "";
		// The file name is the text after the last slash, so a/b/c.png becomes c.png, and a URL
		// without a slash is used whole.
		if (imageUrl != null && imageUrl.length() != 0) {
			fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		}
		// 2：缓存目录，1：应用文件目录，3：SD卡临时目录，其他：SD卡图片目录
		if (file_svaed_space == Constants.FILE_SAVED_DATACACHE) {
			// With a null imageUrl the name stays empty here and in the last branch, so the File
			// is the folder itself, while the two middle branches throw NullPointerException.
			file = new File(context.getCacheDir(), fileName);
		} else if (file_svaed_space == Constants.FILE_SAVED_DATAFILE) {
			String filePath = context.getFilesDir().getPath();
			fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			file = new File(filePath, fileName);
		} else if (file_svaed_space == Constants.FILE_SAVED_SDCARD_TEMP) {
			fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			file = new File(Constants.TMP_PATH, fileName);
		} else {
			file = new File(Constants.PIC_PATH, fileName);
		}
		return file;
	}

	/**
	 * 从图片url读取图片到本地文件，返回图片Bitmap。
	 * 
	 * @param context
	 * @param imageUrl
	 * @param bmp_type
	 * @param file_svaed_space
	 * @return
	 */
	public synchronized static Drawable loadImageFromUrl(Context context,
			ConcurrentHashMap<String, SoftReference<Bitmap>> imageMap,
			String imageUrl, int bmp_type, int file_svaed_space,
			boolean iscached) {
		// The method is synchronized on the class, so it and loadImageFromUrlForcmwap run one at a
		// time across all threads.
		Drawable drawable = null;

		if (imageUrl == null) {
			drawable = null;
		} else {
			File file = newImgFileByImgUrl(context, file_svaed_space, imageUrl);

			// A missing file is downloaded whole into memory, saved as PNG whatever its extension,
			// then decoded again from disk with downsampling. A path that is a directory, as in
			// the empty-name case, matches neither branch and yields null.
			if (file != null && !file.exists() && !file.isDirectory()) {
				try {
					// 通过url链接获得图片的数据流，并进行本地文件夹缓存
					InputStream is = new URL(imageUrl).openStream();
					byte[] data = readInputStream(is);
					Bitmap bitmap = bytes2Bimap(data);
					// saveBitmap recycles the full-size bitmap, and returns "" when decoding
					// failed, in which case nothing is shown or cached.
					String file_path = saveBitmap(bitmap, file);
					if (file_path != null && !"".equals(file_path)) {
						drawable = bitmapFile2Drawable(imageMap, file_path,
								bmp_type, imageUrl, iscached);
					}
				} catch (Exception e) {
					LjwLog.logE(TAG,
							e.toString() + "图片下载及保存时出现异常！");
				}
			} else if (file.exists() && !file.isDirectory()) {
				// 当文件存在时，直接读取到缓存的bitmap对象，提高访问速度，避免重复读取io
				drawable = bitmapFile2Drawable(imageMap,
						file.getAbsolutePath(), bmp_type, imageUrl, iscached);
			}
		}
		return drawable;
	}

	// 在使用cmwap联网时，驱动回读取这个参数使用代理访问网络
	public synchronized static Drawable loadImageFromUrlForcmwap(
			Context context, String imageUrl) {
		Drawable drawable = null;
		if (imageUrl == null) {
			drawable = null;
		} else {
			String fileName = "";
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			// 设置连接超时时间、响应时间
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 60000);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);

			if (imageUrl != null && imageUrl.length() != 0) {
				fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			}
			// Uses only the cache directory; unlike loadImageFromUrl, it neither downsamples nor
			// fills a bitmap map.
			File file = new File(context.getCacheDir(), fileName);

			if (!file.exists() && !file.isDirectory()) {

				try {
					// 通过url链接获得图片的数据流，并进行本地文件夹缓存
					HttpHost targetHost = new HttpHost(imageUrl, -1, "http");
					// Requests go as POST through a fixed proxy host on port 80, with the
					// 60-second socket and connect timeouts set above.
					HttpHost proxy = new HttpHost("10.0.0.172", 80);
					httpclient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
					HttpPost httpPost = new HttpPost(imageUrl);
					// 得到http返回的响应
					HttpResponse httpResponse = httpclient.execute(targetHost,
							httpPost);
					InputStream is = httpResponse.getEntity().getContent();
					byte[] data = readInputStream(is);
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					// The download is re-encoded as JPEG at quality 100 into the cache file, which
					// later calls read directly.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							new FileOutputStream(file));
					drawable = Drawable.createFromPath(file.toString());
				} catch (Exception e) {
					LjwLog.logE(TAG,
							e.toString() + "图片下载及保存时出现异常！");
				}
			} else {
				// 当文件存在时，直接读取到缓存的bitmap对象，提高访问速度，避免重复读取io
				drawable = Drawable.createFromPath(file.toString());
			}
		}

		return drawable;
	}

	public static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		// Reads in 30 KB chunks until end of stream, then closes the input, so the whole image is
		// held in memory before decoding.
		byte[] buffer = new byte[1024 * 30];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	public static String saveBitmap(Bitmap bitmap, File file) {

		// An empty string, not null, signals both a null bitmap and a failed write.
		String file_path = "";

		try {
			if (bitmap != null) {
				FileOutputStream out = new FileOutputStream(file);
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					out.flush();
					out.close();
				}
				// The bitmap is recycled even though the caller passed it in, so it must not be
				// drawn or reused after this call.
				bitmap.recycle();
			} else {
				return "";
			}
			file_path = file.getAbsolutePath();
		} catch (Exception e) {
			LjwLog.logE("error", "保存bitmap失败："
					+ e.toString());
			file_path = "";
		}
		return file_path;
	}

	public static Bitmap getImageFromSD(String fileName) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile((new File(fileName))
					.getAbsolutePath());
		} catch (Exception e) {
		}
		return bitmap;
	}

	public static boolean isImageFile(String fName) {
		boolean re;
		// Takes the text after the last dot in lower case, so photo.JPEG gives jpeg and passes; a
		// name without a dot is compared whole.
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			re = true;
		} else {
			re = false;
		}

		return re;

	}

	private static Bitmap bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	public static Bitmap createReflectionImageWithOrigin(
			ConcurrentHashMap<String, SoftReference<Bitmap>> imageMap,
			Bitmap originalImage, String filepath) {
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		// Mirrors the bottom quarter of the image and appends it below. For a 200 by 100 bitmap,
		// the flipped strip is 200 by 25, taken from rows 75 to 99, and the result is 200 by 125
		// with the strip drawn from y 104.
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);

		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
				height * 3 / 4, width, height / 4, matrix, false);

		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height / 4)
				+ height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(originalImage, 0, 0, null);
		Paint deafaultPaint = new Paint();
		deafaultPaint.setAntiAlias(false);
		canvas.drawBitmap(reflectionImage, 0, height + 4, null);

		// The flipped strip is cached under filepath plus "1" and the finished composite under
		// filepath plus "2", the keys clearImage releases.
		addImage(imageMap, filepath + "1", reflectionImage);
		// 设置阴影效果
		Paint paint = new Paint();
		paint.setAntiAlias(false);
		// The gradient runs from alpha 0x70 at the original's bottom edge to fully transparent.
		// DST_IN keeps the pixels already drawn, scaled by that alpha, so the reflection fades
		// downward while the original above the rectangle is untouched.
		LinearGradient shader = new LinearGradient(0, originalImage.getHeight(),
				0, bitmapWithReflection.getHeight() + 4, 0x70ffffff, 0x00ffffff,
				Shader.TileMode.MIRROR);
		paint.setShader(shader);
		// Set the Transfer mode to be porter duff and destination in
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Draw a rectangle using the paint with our linear gradient
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 4,
				paint);

		addImage(imageMap, filepath + "2", bitmapWithReflection);

		return bitmapWithReflection;
	}

	public static void clearBitmap(
			ConcurrentHashMap<String, SoftReference<Bitmap>> imageMap,
			String uri) {
		// A bitmap still held by the soft reference is recycled before the entry is removed, so no
		// view may still be showing it.
		if (imageMap.get(uri) != null) {
			System.out.println("remove image:" + uri);
			if (imageMap.get(uri).get() != null)
				imageMap.get(uri).get().recycle();
			imageMap.remove(uri);
		}
	}

	public static void addImage(
			ConcurrentHashMap<String, SoftReference<Bitmap>> imageMap,
			String uri, Bitmap bitmap) {
		imageMap.put(uri.toString(), new SoftReference<Bitmap>(bitmap));
	}

	public static List<ImageMessage> clearImage(List<ImageMessage> imageList,
			ConcurrentHashMap<String, SoftReference<Bitmap>> imageMap, int start,
			int end) {
		// Only items before start and after end are released: with 10 items, start 3 and end 6,
		// items 0 to 2 and 7 to 9 are cleared. An out-of-range window returns the list unchanged.
		if (start < 0 || end >= imageList.size()) {
			return imageList;
		}
		for (int i = 0; i < start; i++) {
			// Items already marked BMPTRUE are skipped; others are marked, lose their image and
			// have their path entries recycled and removed.
			if (imageList.get(i).getIsNull().equals(Constants.BMPFALSE)) {
				imageList.get(i).setIsNull(Constants.BMPTRUE);
				imageList.get(i).setImage(null);
				clearBitmap(imageMap, imageList.get(i).getPath().toString());
				clearBitmap(imageMap, imageList.get(i).getPath().toString()
						+ "1");
				clearBitmap(imageMap, imageList.get(i).getPath().toString()
						+ "2");
			}
		}
		for (int i = end + 1; i < imageList.size(); i++) {
			if (imageList.get(i).getIsNull().equals(Constants.BMPFALSE)) {
				imageList.get(i).setIsNull(Constants.BMPTRUE);
				imageList.get(i).setImage(null);
				clearBitmap(imageMap, imageList.get(i).getPath().toString());
				clearBitmap(imageMap, imageList.get(i).getPath().toString()
						+ "1");
				clearBitmap(imageMap, imageList.get(i).getPath().toString()
						+ "2");
			}
		}

		return imageList;
	}

	public static Bitmap getRefImage(
			ConcurrentHashMap<String, SoftReference<Bitmap>> imageMap,
			String fileName) {
		Bitmap bitmap = null;
		try {
			// Decodes at full size; if the file cannot be decoded, the null bitmap fails inside
			// createReflectionImageWithOrigin and the method returns null.
			Bitmap bitmap1 = BitmapFactory.decodeFile((new File(fileName))
					.getAbsolutePath());
			addImage(imageMap, fileName, bitmap1);
			bitmap = createReflectionImageWithOrigin(imageMap, bitmap1,
					fileName);
		} catch (Exception e) {
		}
		return bitmap;
	}

	public static Bitmap getRefImage(
			ConcurrentHashMap<String, SoftReference<Bitmap>> imageMap,
			String fileName, Bitmap bmp) {
		Bitmap bitmap = null;
		try {
			addImage(imageMap, fileName, bmp);
			bitmap = createReflectionImageWithOrigin(imageMap, bmp,
					fileName);
		} catch (Exception e) {
		}
		return bitmap;
	}

	public static Bitmap getImage(String fileName) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile((new File(fileName))
					.getAbsolutePath());
		} catch (Exception e) {
		}
		return bitmap;
	}
}
