/*
 * Runs as a bound service that downloads an update APK and shows its progress in a single
 * notification. A client calls DownloadBinder.start, which builds the notification, probes the URL
 * for size, final address and file name, then streams the body on a worker thread. The worker
 * reports through the DownloadListener methods, which only post Messages to the handler, so
 * notification changes, toasts and the install launch run on the service's main thread. The file
 * name reaches downloadComplete and updateApp through Constants.UPDATEAPK_FILE.
 */
package com.pelmetro.sus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.pelmetro.Coupons.Coupons;
import com.pelmetro.Coupons.R;
import com.pelmetro.db.Share;
import com.mp.utils.Constants;
import com.mp.utils.LjwLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service implements DownloadListener {

	private NotificationManager mNotificationManager;
	/**
	 * The one notification reused for progress and completion; it stays null until
	 * setUpNotification runs.
	 */
	private Notification mNotification;
	private static final int NOTIFY_ID = 0;
	/**
	 * Last clamped rate (0 to 99) from onDownloadUpdate, written on the worker thread and read
	 * through getProgress.
	 */
	private int progress;
	private Context mContext=this;

	private DownloadBinder binder = new DownloadBinder();
	private boolean cancelled;

	// 定义一个handler，用于更新UI，或接收从服务器端返回过来的消息

	private Handler handler = new Handler() {
		// The handler is created while the service is constructed on the main thread, so the
		// no-argument Handler binds to the main looper and worker-thread callbacks are handled
		// here.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// what=1 carries a rate in arg1; values below 100 only move the bar, and 100 comes
			// only from onDownloadComplete because onDownloadUpdate clamps to 99.
			case 1:
				// 更新进度
				int rate = msg.arg1;
				if (rate < 100) {
					mNotification.contentView.setProgressBar(R.id.progress,
							100, rate, false);
				} else {
					// 下载完毕后变换通知形式
					downloadComplete();
					stopSelf();
				}
				// Runs for both branches, so after downloadComplete the rebuilt completion
				// notification replaces the progress one under the same id.
				mNotificationManager.notify(NOTIFY_ID, mNotification);
				break;
			case 4:
				// 安装更新
				updateApp();
				break;
			case 2:
				// 下载出错
				int arg1 = msg.arg1;
				String msg_txt = (String) msg.obj;

				Toast.makeText(getApplicationContext(), msg_txt,
						Toast.LENGTH_LONG).show();
				mNotificationManager.cancelAll(); // 将所有的Notification全部cancel掉;
				stopSelf(); // 停止该服务
				// 继续执行 case 0
				case 0:
					mNotificationManager.cancel(NOTIFY_ID);//删除通知
				break;
			default:
				break;
			}
		}
	};

	// 下载完成后更改通知形式并启动安装
	public void downloadComplete() {
PackageManager manager = mContext.getPackageManager();  
manager.removePackageFromPreferred(mContext.getPackageName());  
LjwLog.logI("ljw", mContext.getPackageName());
		// Uses UPDATEAPK_PATH plus the name that downloadFile stored; if the file is absent
		// nothing changes, and any exception is swallowed.
		File file = new File(Constants.UPDATEAPK_PATH + Constants.UPDATEAPK_FILE);
		try {
		if(file.exists() ) {
			// Switches from the ongoing progress layout to a dismissible standard notification
			// whose tap opens the APK with the package-archive MIME type.
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotification.contentView = null;
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String type = "application/vnd.android.package-archive";
			intent.setDataAndType(Uri.fromFile(file), type);
			
			
			intent.putExtra("completed", "yes");  
			PendingIntent contentIntent = PendingIntent.getActivity(mContext,
					0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.setLatestEventInfo(mContext, "下载完成",
					"文件已下载完毕", contentIntent);
			Toast.makeText(getApplicationContext(), "文件已下载完毕",
					Toast.LENGTH_LONG).show();
			// 安装程序
			startActivity(intent);
		} 
		}catch (Exception e) {
		} 
	}

	/**
	 * Same install launch as downloadComplete, but it first removes the notification and then
	 * starts the installer directly, with no toast and no tap action.
	 */
	public void updateApp() {
PackageManager manager = mContext.getPackageManager();  
manager.removePackageFromPreferred(mContext.getPackageName());  
LjwLog.logI("ljw", mContext.getPackageName());
		// 取消刚才设置的notification
		mNotificationManager.cancel(NOTIFY_ID);

		File file = new File(Constants.UPDATEAPK_PATH + Constants.UPDATEAPK_FILE);
		Log.i("log", "service.updateApp()"+file.getAbsolutePath());
		try {
			if(file.exists() ) {
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotification.contentView = null;
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				String type = "application/vnd.android.package-archive";
				intent.setDataAndType(Uri.fromFile(file), type);
				startActivity(intent);
			} 
			}catch (Exception e) {
		} 
	}

	public DownloadService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.i("log", "service");
		// From here on, PendingIntents and RemoteViews use the base context; cancelAll clears
		// anything left from an earlier run.
		mContext = getBaseContext();
		// service启动时，通知管理初始化
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 将所有的Notification全部cancel掉
		mNotificationManager.cancelAll(); 
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelled = true;
	}

	/**
	 * Builds the ongoing notification with the custom progress layout titled by
	 * Constants.notificationName; tapping it opens Coupons.
	 */
	private void setUpNotification() {

		int icon = R.drawable.icon;
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		// 放置在"正在运行"栏目中
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;

		RemoteViews contentView = new RemoteViews(mContext
				.getPackageName(), R.layout.download_notification_layout);
		contentView.setTextViewText(R.id.fileName, Constants.notificationName);
		mNotification.contentView = contentView;

		Intent intent = new Intent(this, Coupons.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;

		mNotificationManager.notify(NOTIFY_ID, mNotification);

	}

	void updatePakage(String url) {
		try {
			this.downloadFile(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadComplete() {
		Message msg = new Message();
		msg.arg1 = 100;
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@Override
	public void onDownloadError(int type, String error_info) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = type;
		msg.obj = error_info;
		handler.sendMessage(msg);
	}

	@Override
	public void onDownloadUpdate(Object download_path, int rate) {
		Message msg = handler.obtainMessage();
		msg.what = 1;
		// 100 is reported once, by onDownloadComplete, after the file is written
		msg.arg1 = Math.min(rate, 99);
		handler.sendMessage(msg);
		progress = msg.arg1;
	}

	@Override
	public void onUpdateApp() {
		Message msg = new Message();
		msg.what = 4;
		handler.sendMessage(msg);
	}

	/**
	 * Walks header indices until getHeaderField returns null and prints the accumulated text on
	 * each pass; nothing is returned.
	 */
	public void getHeadFieldValue(HttpURLConnection con) {
		String message = "";
		for (int i = 0;; i++) {
			String fieldValue = con.getHeaderField(i);// 根据索引得到头
			if (fieldValue == null)
				break;
			String fieldKey = con.getHeaderFieldKey(i);
			message += fieldKey + ":" + fieldValue + "\n";
			System.out.println("key:" + fieldKey + "message:" + message);
		}
	}

	/**
	 * getContentLength gives the size (-1 when none is sent) and getURL gives the address after a
	 * followed redirect; the name is the text after the last slash, e.g. .../files/app.apk gives
	 * app.apk. On an exception, whatever was already set is returned, at worst size 0 and empty
	 * strings.
	 */
	public CouponsFileMainService getSusFileInfo(String _url) {
		long size = 0;
		String realUrl = "";
		String fileName = "";
		try {
			Log.i("log", "service.url = "+_url);
			URL url = new URL(_url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			size = conn.getContentLength();// 得到文件大小
			realUrl = conn.getURL().toString();// 得到重定向后的URL
			fileName = realUrl.substring(realUrl.lastIndexOf('/') + 1);// 得到文件名;
			getHeadFieldValue(conn);
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new CouponsFileMainService(size, realUrl, fileName);
	}

	class CouponsFileMain {
		long size;
		String realUrl;
		String fileName;

		CouponsFileMain(long size, String realUrl, String fileName) {
			this.size = size;
			this.realUrl = realUrl;
			this.fileName = fileName;
		}
	}

	public void downloadFile(String url) {

		// The metadata probe runs on the caller's thread; only the body transfer moves to a new
		// thread.
		final CouponsFileMainService rf = getSusFileInfo(url);
		final long updateTotalSize = rf.size;
		final String realUrl = rf.url;
		final String fileName = rf.fileName;
		// Publishes the file name so downloadComplete and updateApp later build the same path.
		Constants.UPDATEAPK_FILE = fileName;
		final String appInstallPath = Constants.UPDATEAPK_PATH + fileName;// 安装文件保存路径
		File f = new File(appInstallPath);// 是否下载过该app更新文件
		long filesize = 0;
		// A leftover file is deleted first, and length() of a deleted file is 0, so startPos is
		// always 0 and every download starts from the beginning.
		if (f != null && f.exists()) {
			f.delete();
			filesize = f.length();
		}
		// This is also the failure test for the probe: with size 0 after an exception, or -1 for
		// an unknown length, 0 < size is false and a connection error is reported.
		if (filesize < updateTotalSize) {

			final long startPos = filesize;
			new Thread() {
				public void run() {

					HttpURLConnection connection = null;
					try {
						URL url = new URL(realUrl);
						connection = (HttpURLConnection) url.openConnection();
						// 设置下载范围和User-Agent
						connection.setRequestProperty("RANGE", "bytes=" + startPos
								+ "-");
						connection
								.setRequestProperty("User-Agent",
										"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.2; .NET CLR 1.1.4322)");
						// getResponseCode returns -1 for a response that is not valid HTTP; that,
						// and any 4xx or 5xx code, counts as a connection error.
						int res_code = connection.getResponseCode();
						if (res_code < 400 && res_code != -1) {

							long readed = 0;

							if (Constants.SDCARD_SUPPORT) {
								 readed = saveAppInstall2SDCard(
										connection, appInstallPath, startPos,
										updateTotalSize);
							} else {
								 readed = saveAppInstall2Data(connection,
										fileName, startPos, updateTotalSize);
							}

							// Completion requires the counted bytes, including startPos, to equal
							// the probed size exactly; any other count reports DOWN_NOT_FINISH.
							if (updateTotalSize == readed) {
								Share.saveAppInstallFile(mContext,
										appInstallPath);// 保存下载文件
								onDownloadComplete();

							} else {
								System.out.println("----下载失败------------");
								onDownloadError(DOWN_NOT_FINISH, "下载失败");
							}
						} else {
							onDownloadError(DOWN_ERROR, "与服务器连接错误");
						}
					} catch (Exception e) {
						e.printStackTrace();
						onDownloadError(DOWN_ERROR, "下载失败");
					} finally {
						if (connection != null) {
							connection.disconnect();
						}
					}
				}
			}.start();

		} else {
			// 大小未知(连接失败)
			onDownloadError(DOWN_ERROR, "与服务器连接错误");
		}

	}

	/**
	 * 保存app install附件到data区
	 * 
	 * @param conn
	 *            http请求
	 * @param file_name
	 *            保存文件名 *
	 */
	public long saveAppInstall2Data(HttpURLConnection conn, String file_name,
			long filesize, long totleSize) {

		// The count starts at the bytes already present so that the rate covers the whole file; a
		// caught IOException returns the partial count, which downloadFile then reports as not
		// finished.
		long readed = filesize;

		try {
			InputStream input = conn.getInputStream();
			FileOutputStream fos;
			if (filesize == 0) {
				fos = openFileOutput(file_name, MODE_PRIVATE
						| MODE_WORLD_READABLE);
			} else {
				fos = openFileOutput(file_name, MODE_WORLD_READABLE
						| MODE_APPEND);
			}

			// 数据分段下载 每次下载DATA
			byte[] b = new byte[DATA];
			int nRead;
			while ((nRead = input.read(b, 0, DATA)) > 0) {
				readed += nRead;
				// The rate uses the probed total, e.g. 102500 of 1025000 bytes gives 10;
				// onDownloadUpdate then caps it at 99.
				int rate = (int) (readed * 100 / totleSize);
				onDownloadUpdate(null, rate);
				fos.write(b, 0, nRead);
				b = new byte[DATA];
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (fos != null) {
				fos.close();
			}
			if (input != null) {
				input.close();
			}
		} catch (IOException e) {
			System.out.println(e.toString());
		}
		return readed;
	}

	/**
	 * Chunk size in bytes for both save methods; each read gets a freshly allocated buffer.
	 */
	private int DATA = 51250;

	public long saveAppInstall2SDCard(HttpURLConnection conn, String file_path,
			long filesize, long totelSize) throws Exception {

		// 保存到sdcard
		InputStream input = conn.getInputStream();
		long readed = filesize;
		// Mode "rw" creates the file if it is missing, and seek places writes at the resume
		// offset.
		RandomAccessFile savedFile = new RandomAccessFile(file_path, "rw");
		savedFile.seek(filesize);
		byte[] b = new byte[DATA];
		int nRead;

		// Unlike the data-area variant, read and write exceptions propagate to the worker in
		// downloadFile, which reports DOWN_ERROR.
		while ((nRead = input.read(b, 0, DATA)) > 0) {
			readed += nRead;
			savedFile.write(b, 0, nRead);
			b = new byte[DATA];
			int rate = (int) (readed * 100 / totelSize);

			onDownloadUpdate(null, rate);
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (input != null) {
			input.close();
		}
		if (savedFile != null) {
			savedFile.close();
		}
		return readed;
	}
	
	public class DownloadBinder extends Binder {
		/**
		 * The notification must exist before the download starts, because the handler dereferences
		 * mNotification on the first progress message.
		 */
		public void start(String url) {
			progress = 0;
			setUpNotification();
			updatePakage(url);

		}

		public int getProgress() {
			return progress;
		}

		public void cancel() {
			cancelled = true;
		}

		public boolean isCancelled() {
			return cancelled;
		}
	}

}
