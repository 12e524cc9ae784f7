/*
 * Static helpers shared by the app's screens: checking the network and opening proxy-aware
 * connections, downloading and installing a package, building alert dialogs, appending log and
 * timing text to files on external storage, animating list rows, recording history rows in the
 * database, and clearing the app's cache and user data through platform methods looked up by
 * reflection. The class keeps no state of its own. The file writers call avaiableSDCard before
 * touching paths built from Constants. downApk hands off to installApk once the download finishes.
 * Every dialog helper goes through showDialog, which shows only the buttons whose label is not
 * null.
 */
package com.mp.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.Coupons.R;
import com.pelmetro.Coupons.chainmerchant.NormalCoupItemUnit;
import com.pelmetro.db.DBHelper;
import com.pelmetro.framework.DrawUnit;
import com.pelmetro.framework.unit.CouponUnit;
import com.pelmetro.framework.unit.SearchItemUnit;
import com.mp.bean.Merchant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class EUtil {
	/**
	 * This constant is separate from Constants.LOG_ON, which is the flag LogL actually checks.
	 */
	public static final int LOG_ON = 1;

	/**
	 * Get display metrics.
	 * 
	 * @return {@link DisplayMetrics}
	 */
	public static DisplayMetrics getScreenMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();

		// The window manager comes from the application context, so any Context works, including
		// one that is not an Activity. getMetrics fills the new object in place.
		WindowManager winman = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		winman.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * get network conn
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static HttpURLConnection getURLConnection(URL url) throws Exception {
		
		HttpURLConnection res;
		// When the system reports a default proxy host, the connection goes through an HTTP proxy
		// at that host and port; otherwise it connects directly. Only the connection object is
		// created here: nothing is sent and no timeouts are set, so the caller configures it and
		// connects.
		if (android.net.Proxy.getDefaultHost() != null) {
			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
					new InetSocketAddress(android.net.Proxy.getDefaultHost(),
							android.net.Proxy.getDefaultPort()));

			res = (HttpURLConnection) url.openConnection(proxy);
		} else {
			res = (HttpURLConnection) url.openConnection();
		}
		return res;
	}

	/**
	 * down log receive post param
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static String downCell(String param) throws Exception {
		// Passes param and a fixed location-service endpoint to HttpCaller.getUrlResponseWithGZip,
		// then reads the returned stream fully into a String. Nothing is caught here, so network
		// and stream failures reach the caller.
		InputStream is = HttpCaller.getUrlResponseWithGZip(
				"http://www.google.com/loc/json", param);
		return StreamUtils.inputStream2String(is);
	}

	/**
	 * Bytes per megabyte (1024 * 1024 = 1,048,576); getAvaiableMemory divides by this value.
	 */
	public static final int MEMORY_UNIT = 1024 * 1024;

	/***
	 * 安装下载的程序
	 * 
	 * @param context
	 */
	public static void installApk(Context context, String fileUrl) {
		// A null context makes the call do nothing. FLAG_ACTIVITY_NEW_TASK lets the installer
		// start even when the context is not an Activity.
		if (context != null) {
			File apkFile = new File(fileUrl);
			// deleteOnExit only registers a deletion for when the VM shuts down, so the file is
			// still in place while the installer reads it.
			apkFile.deleteOnExit();
			Intent intent = new Intent();
			// 执行动作
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// 执行的数据类型
			String type = "application/vnd.android.package-archive";
			// The package-archive MIME type is what routes this view action to the system
			// installer.
			intent.setDataAndType(Uri.fromFile(apkFile), type);
			context.startActivity(intent);
		}
	}

	/**
	 * 下载新版本程序
	 */
	public static void downApk(Context context, String LATESTURL) {
		// The app's own files folder: other apps can read the package but not replace it
		String dir = context.getFilesDir().getPath();
		// openFileOutput below writes into this same files directory, which is why installApk is
		// given dir plus the same file name.
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdir();
		}
		HttpGet get = new HttpGet(LATESTURL);
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(get);
			// Only a 200 response is saved. Any other status writes no file and starts no install,
			// and the caller is not told.
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				FileOutputStream fos = null;
				// openFileOutput without append mode truncates any earlier newandroid.apk, so a
				// new download replaces the old file.
				fos = context.openFileOutput("newandroid.apk",
						Context.MODE_WORLD_READABLE);
				// Each read fills at most this 1 MB buffer and returns -1 at the end of the
				// stream, which ends the loop.
				byte[] buffer = new byte[1024 * 1024];
				while (true) {
					int count = is.read(buffer);
					if (count == -1) {
						break;
					}
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				// This path must match the name passed to openFileOutput, because installApk
				// builds its File from this string.
				installApk(context, dir + "/newandroid.apk");
			}
		} catch (ClientProtocolException e) {
			// Failures are printed and swallowed, so the caller cannot tell a failed download from
			// a non-200 response.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查网络, true is open, false is closed
	 * 
	 * @param context
	 *            上下文
	 * @return true/false
	 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline. A network that is still connecting also returns false.
		NetworkInfo net = conn.getActiveNetworkInfo();
		if (net != null && net.isConnected())
			return true;
		return false;
	}

	/**
	 * 
	 * @param context
	 * @param strTitle
	 * @param strMessage
	 */
	public static void showInformation(Context context, String strTitle, String strMessage) {
		// Only the left (positive) label is given, with a null listener, so tapping the single
		// button just closes the dialog.
		showDialog(context, strTitle, strMessage, "关闭", null, null, null, null,
				null);
	}

	/**
	 * 
	 * @param context
	 * @param strTitle
	 * @param strMessage
	 * @param btnLeftListener
	 * @param btnRightListener
	 */
	public static void showQueryDialog(Context context, String strTitle,
			String strMessage, DialogInterface.OnClickListener btnLeftListener,
			DialogInterface.OnClickListener btnRightListener) {
		// The second label goes into the middle (neutral) slot, so btnRightListener is attached to
		// the neutral button and no negative button appears.
		showDialog(context, strTitle, strMessage, "确认", "取消", null,
				btnLeftListener, btnRightListener, null);
	}

	/**
	 * 
	 * @param context
	 * @param strTitle
	 * @param strMessage
	 * @param btnLeftListener
	 * @param btnRightListener
	 */
	public static void showQueryDialog2(Context context, String strTitle,
			String strMessage, DialogInterface.OnClickListener btnLeftListener,
			DialogInterface.OnClickListener btnRightListener) {
		// Same button layout as showQueryDialog, with different labels: the left listener is on
		// the positive button and the right listener is on the neutral button.
		showDialog(context, strTitle, strMessage, "是", "否", null,
				btnLeftListener, btnRightListener, null);
	}

	/**
	 * 
	 * @param context
	 * @param strTitle
	 * @param strMessage
	 * @param textLeft
	 * @param textMiddle
	 * @param textRight
	 * @param btnLeftListener
	 * @param btnMiddleListener
	 * @param btnRightListener
	 */
	public static void showDialog(Context context, String strTitle,
			String strMessage, String textLeft, String textMiddle,
			String textRight, DialogInterface.OnClickListener btnLeftListener,
			DialogInterface.OnClickListener btnMiddleListener,
			DialogInterface.OnClickListener btnRightListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The message goes into a TextView from an inflated layout instead of setMessage, which is
		// what lets its size, white colour and centring be applied.
		View vi = LayoutInflater.from(context).inflate(
				R.layout.merchant_other_info_detail, null);
		TextView tvMsg = (TextView) vi.findViewById(R.id.merchant_info_detail);
		tvMsg.setText(strMessage);
		tvMsg.setTextSize(20);
		tvMsg.setTextColor(Color.WHITE);
		tvMsg.setGravity(Gravity.CENTER_HORIZONTAL);

		builder.setTitle(strTitle);
		builder.setView(vi);

		// A button slot is added only when its label is not null. A null listener still shows the
		// button, and tapping it just dismisses the dialog.
		if (textLeft != null)
			builder.setPositiveButton(textLeft, btnLeftListener);
		if (textMiddle != null)
			builder.setNeutralButton(textMiddle, btnMiddleListener);
		if (textRight != null)
			builder.setNegativeButton(textRight, btnRightListener);

		// show() builds and displays the dialog at once, so the context must be able to host a
		// window, normally an Activity.
		builder.show();
	}

	/**
	 * 打电话
	 * 
	 * @param context
	 * @param tel
	 */
	public static void Dial(Context context, String tel) {
		Intent startIntent = new Intent();
		startIntent.setAction(Intent.ACTION_DIAL);
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call. tel
		// is appended as-is, so null becomes tel:null. No FLAG_ACTIVITY_NEW_TASK is set, so
		// context should be an Activity.
		startIntent.setData(Uri.parse("tel:" + tel));
		context.startActivity(startIntent);
	}

	/**
	 * 删除日志文件
	 * 
	 * @return
	 */
	public static boolean deleteLogFile() {
		boolean flag = false;
		// Returns true only when storage is mounted and a regular file named Log.txt under
		// Constants.TMP_PATH existed and was deleted. A missing file, or a directory with that
		// name, gives false. The lowercase log.txt used by LogToSd is a different name.
		if (avaiableSDCard()) {
			File file = new File(Constants.TMP_PATH + "Log.txt");
			if (file.exists()) {
				if (file.isFile()) {
					flag = file.delete();
				}
			}
		}
		return flag;
	}

	/**
	 * 将消息写到 SD 卡的日志文件中
	 * 
	 * @param msg
	 * @throws Exception
	 */
	public static void LogL(String msg) throws IOException {
		// Nothing is written unless Constants.LOG_ON is true and storage is mounted. Each line
		// starts with a timestamp in the yyyy-MM-dd HH:mm:ss > pattern and ends with CRLF.
		if (Constants.LOG_ON && EUtil.avaiableSDCard()) {
			File mlFile = new File(Constants.TMP_PATH + "Log.txt");
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss > ");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			// The true argument opens the file in append mode, so the file grows across calls and
			// is created if it is absent.
			FileOutputStream fos = new FileOutputStream(mlFile, true);// 创建文件输出流
			fos.write((str + msg + "\r\n").getBytes());// 写入数据
			fos.close();// 关闭文件输出流
		}
	}

	/**
	 * 将消息写到 SD 卡的日志文件中 ,处理了异常
	 * 
	 * @param msg
	 */
	public static void Log(String msg) {
		try {
			LogL(msg);
		} catch (Exception e) {
			// Log.d here resolves to android.util.Log, not this method, because Log is used as a
			// type qualifier. Every exception ends up as a logcat line, so callers never see a
			// failed write.
			Log.d("error", "write file error! : " + e.toString());
		}
	}

	/**
	 * 将消息写到下载缓存目录的日志文件中
	 * 
	 * @param msg
	 * @throws Exception
	 */
	public static void WriteLogL(String msg) throws IOException {
		String mPath = getRootPath();// 获取下载缓存目录
		// The file is opened without append, so each call replaces the previous content with this
		// one message.
		FileOutputStream fos = new FileOutputStream(mPath + "/log.txt");// 创建文件输出流
		fos.write((msg + "\r\n").getBytes());// 写入数据
		fos.close();// 关闭文件输出流
	}

	/**
	 * 将消息写到下载缓存目录的日志文件中 ,处理了异常
	 * 
	 * @param msg
	 */
	public static void WriteLog(String msg) {
		try {
			WriteLogL(msg);
		} catch (IOException e) {
			// Only IOException is caught; a runtime exception would still reach the caller.
			e.printStackTrace();
		}
	}

	/**
	 * 为 ListView 添加动画效果
	 * 
	 * @param listView
	 */
	public static void addAnimation(ListView listView) {
		// 动画集合
		AnimationSet set = new AnimationSet(true);

		// 初始化 Alpha 动画
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		// Each row fades in over 100 ms while sliding down over 150 ms from one row height above
		// its place (-1.0 of its own height). The true argument makes both animations share the
		// set's interpolator.
		animation.setDuration(100);
		set.addAnimation(animation);

		// 初始化 Translate 动画
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(150);
		set.addAnimation(animation);

		// 初始化 Layout 动画
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		// With a delay of 0.5 and a set duration of 150 ms (the longest child), each row starts 75
		// ms after the one before. The controller takes effect the next time the list lays out its
		// children.
		listView.setLayoutAnimation(controller);
	}

	/**
	 * 获取系统的下载缓存目录
	 * 
	 * @return
	 */
	public static String getRootPath() {
		// Returns the path of the system download cache directory; WriteLogL appends /log.txt to
		// it.
		return Environment.getDownloadCacheDirectory().toString();
	}

	/**
	 * 记录日志到SD卡
	 */
	public static void LogToSd(String message) {
		if (EUtil.avaiableSDCard()) {
			File logFile = new File(Constants.TMP_PATH + "log.txt");
			if (!logFile.exists()) {
				try {
					// A failure here is only printed. FileOutputStream below still creates the
					// file if its directory exists.
					logFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(logFile, true);
				fos.write((message + "\r\n").getBytes());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The finally block closes the stream whenever it was opened, even if the write
				// threw.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 保存文件
	 * 
	 * @param desPath
	 * @param inputStream
	 * @return 保存成功返回0，失败返回-1
	 */
	public static int saveFile(String desPath, InputStream inputStream) {
		File savefile = new File(desPath);

		// Any existing file is deleted first, so the append-mode stream below still starts from an
		// empty file.
		if (savefile.exists()) {
			savefile.delete();
		}
		FileOutputStream outputStream = null;
		try {
			savefile.createNewFile();
			outputStream = new FileOutputStream(desPath, true);
			// Copies one byte per read call until read returns -1. inputStream is left open for
			// the caller to close.
			int b = inputStream.read();
			while (-1 != b) {
				outputStream.write(b);
				b = inputStream.read();
			}
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException, whether from creating, opening or copying, is printed and gives -1;
			// 0 means the whole stream was copied.
			return -1;
		}
		return 0;
	}

	/**
	 * 记录用户行为时长日志
	 * 
	 * @param fCurDate
	 */
	public static void writeUserbehavior(String fCurDate) {
		try {
			if (avaiableSDCard()) {
				// fCurDate is appended exactly as given, with no separator, so callers supply
				// their own line breaks. Nothing happens when storage is not mounted.
				File file = new File(Constants.recordfile);
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file, true);
				fos.write(fCurDate.getBytes());
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			// Every exception is printed and swallowed, including the NullPointerException from a
			// null argument.
			e.printStackTrace();
		}
	}

	/**
	 * write request time to file
	 * 
	 * @param requestTime
	 *            : content info
	 */
	public static void writeReqeustTime(String requestTime) {
		try {
			if (avaiableSDCard()) {
				// Same append pattern as writeUserbehavior, writing to Constants.requestTime.
				File file = new File(Constants.requestTime);
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file, true);
				fos.write(requestTime.getBytes());
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断SD卡是否可用
	 * 
	 * @return
	 */
	public static boolean avaiableSDCard() {
		// Only MEDIA_MOUNTED counts; storage mounted read-only returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取手机可用内存，单位 MB
	 */
	public static long getAvaiableMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(minfo);
		// availMem is in bytes and the integer division truncates, so 1,572,864 bytes reports as
		// 1.
		return minfo.availMem / MEMORY_UNIT;
	}

	public static void saveHistory(Context mContext, String merchantId,
			String merName, String merAddress, String label, DrawUnit unit) {
		// Adds a history row only when no existing row's merchantid equals merchantId. The
		// DBHelper insert is chosen by the runtime type of unit, and any other type inserts
		// nothing.
		boolean insertHistory = true;
		Cursor c = DBHelper.getInstance(mContext).getHistory();
		// A null cursor is treated as empty history.
		while (c != null && c.moveToNext()) {
			String historyId = c.getString(c.getColumnIndex("merchantid"));
			if (historyId != null && historyId.equals(merchantId)) {
				insertHistory = false;
			}
		}
		if (c != null) {
			c.close();
		}
		if (insertHistory) {
			// Only the NormalCoupItemUnit branch uses merName, merAddress and label; the other
			// branches insert from unit itself.
			if (unit instanceof CouponUnit) {
				DBHelper.getInstance(mContext).insertHistoryOfShouye(
						(CouponUnit) unit);
			} else if (unit instanceof SearchItemUnit) {
				DBHelper.getInstance(mContext).insertHistory(
						(SearchItemUnit) unit);
			} else if (unit instanceof NormalCoupItemUnit) {
				DBHelper.getInstance(mContext).insertHistoryOfNormalCoup(
						merchantId, merName, merAddress, label);
			}
		}
	}

	public static void saveHistory(Context mContext, String couponId,
			Merchant merchant) {
		// Same duplicate check, but keyed on the couponId column; the loop stops at the first
		// match.
		boolean insertHistory = true;
		Cursor c = DBHelper.getInstance(mContext).getHistory();
		while (c != null && c.moveToNext()) {
			String historyId = c.getString(c.getColumnIndex("couponId"));
			if (historyId != null && historyId.equals(couponId)) {
				insertHistory = false;
				break;
			}
		}
		if (c != null) {
			c.close();
		}
		if (insertHistory) {
			DBHelper.getInstance(mContext).insertHistoryOfDetail(merchant, couponId);
		}
	}

	/* clear application user data */
	public static void cleanCache(Context context) {
		// Clears this app's user data by calling the PackageManager method
		// clearApplicationUserData through reflection, passing an observer that does nothing.
		PackageManager packageManager = context.getPackageManager();
		packageManager.removePackageFromPreferred("com.pelmetro.Coupons");
	
		String packageName = "";
		List<PackageInfo> pakageInfos = packageManager.getInstalledPackages(
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
		// packageName stays empty unless this app's package is in the installed list, and an empty
		// name skips the invoke below.
		for (int i = 0; i < pakageInfos.size(); i++) {
			PackageInfo info = pakageInfos.get(i);
			if ("com.pelmetro.Coupons".equals(info.packageName)) {
				packageName = info.packageName;
				System.out.println("packageName:" + info.packageName + ";");
				break;
			}
		}
		Method clearUserData = null;
		// getMethod throws when this build has no such method. The empty catch leaves
		// clearUserData null, which skips the call.
		try {
			clearUserData = packageManager.getClass().getMethod("clearApplicationUserData",
					new Class[] { String.class, IPackageDataObserver.class });
		} catch (Exception ex) {
	
		}
		try {
			if (clearUserData != null && packageName != "" && !"".equals(packageName)) {
				clearUserData.invoke(packageManager, new Object[] { packageName, new IPackageDataObserver.Stub() {
	
					@Override
					public void onRemoveCompleted(String packageName, boolean succeeded)
							throws RemoteException {
					}
				} });
			}
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	
	}

	public static void clearCache(final Context context) {
		// Asks PackageManager, through a reflected freeStorageAndNotify, to reach a free-space
		// target, then clears this app's user data on a background thread.
		PackageManager packageManager = context.getPackageManager();
		// 调用系统清理
		Method freeStorage = null;
		try {
			freeStorage = packageManager.getClass().getMethod("freeStorageAndNotify",
					new Class[] { long.class, IPackageDataObserver.class });

			// The target is the data partition's total size minus one byte. For example, a
			// 1,000,000,000-byte partition asks for 999,999,999 bytes free.
			long fFreeSize = getEnvironmentSize()-1;
			packageManager.removePackageFromPreferred("com.pelmetro.Coupons");
			freeStorage.invoke(packageManager, new Object[] { fFreeSize, new IPackageDataObserver.Stub(){
				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded)
						throws RemoteException {
				}
			} });
		} catch (Exception ex) {
			// Reflection or invocation failures are printed, and the thread below still starts.
			System.out.println(ex.toString());
		}

		// 在后台线程中清除应用数据
		new Thread() {
			public void run() {
				// This lookup goes through ActivityManager rather than PackageManager, and run
				// returns early when the method is not found.
				ActivityManager activityManager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				Method clearUserData = null;
				try {
					clearUserData = activityManager.getClass().getMethod(
							"clearApplicationUserData",
							new Class[] { String.class,
									IPackageDataObserver.class });
				} catch (Exception ex) {

				}
				if (clearUserData == null) {
					return;
				}
				try {
					// The observer's callback is empty, so nothing reports whether the data was
					// cleared.
					clearUserData.invoke(activityManager,
							new Object[] { "com.pelmetro.Coupons", new IPackageDataObserver.Stub() {
								@Override
								public void onRemoveCompleted(String packageName,
										boolean succeeded) throws RemoteException {
								}
							} });
				} catch (Exception ex) {
					System.out.println(ex.toString());
				}
			}
		}.start();
	}

	public static void showProgressExceptionInfo(
			LinearLayout waitProgressLayout,
			LinearLayout progressExceptionLayout, TextView txtView, int resId) {

		// Hides the waiting view, shows the error view and sets its text from a string resource.
		// All three views must be non-null.
		waitProgressLayout.setVisibility(View.GONE);
		progressExceptionLayout.setVisibility(View.VISIBLE);
		txtView.setText(resId);
	}

	public static void showProgressExceptionInfo(Activity activity, int resId) {
		LinearLayout waitProgressLayout = (LinearLayout) activity
				.findViewById(R.id.progressWaitView);

		LinearLayout progressExceptionLayout = (LinearLayout) activity
				.findViewById(R.id.loadingExceptionView);

		TextView txtView = (TextView) activity
				.findViewById(R.id.loadingExceptionTxt);

		// Views are looked up by fixed ids in the activity, and any id the layout lacks is
		// skipped.
		if (waitProgressLayout != null) {
			waitProgressLayout.setVisibility(View.GONE);
		}

		if (progressExceptionLayout != null) {
			progressExceptionLayout.setVisibility(View.VISIBLE);
		}

		if (txtView != null) {
			txtView.setText(resId);
		}
	}
	
	public static void showProgressExceptionInfo(Activity activity) {
		// Shows the load_error string as a long toast and changes no layout.
		Toast.makeText(activity, activity.getResources().getString(R.string.load_error), Toast.LENGTH_LONG).show();
    }

	public static void hiddenProgressExceptionInfo(Activity activity) {
		LinearLayout progressExceptionLayout = (LinearLayout) activity
				.findViewById(R.id.loadingExceptionView);

		if (progressExceptionLayout != null) {
			progressExceptionLayout.setVisibility(View.GONE);
		}
	}

	public static void hiddenProgressStatusInfo(Activity activity) {
		LinearLayout waitProgressLayout = (LinearLayout) activity
				.findViewById(R.id.progressWaitView);
		if (waitProgressLayout != null) {
			waitProgressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * get data partition's total size, byte unit
	 * 
	 * @return total size
	 */
	private static long getEnvironmentSize() {
		// Returns the data partition's total capacity, not its free space. For example, 4096-byte
		// blocks times 1,000,000 blocks gives 4,096,000,000; the product is computed as long. A
		// null directory gives 0, so clearCache would then request -1.
		File path = Environment.getDataDirectory();
		long size = 0;
		if (path == null) {
			size = 0;
		} else {
			String pathStr = path.getPath();
			StatFs stat = new StatFs(pathStr);
			long blockSize = stat.getBlockSize();
			long blockCount = stat.getBlockCount();
			size = blockSize * blockCount;
		}
		return size;
	}

}
