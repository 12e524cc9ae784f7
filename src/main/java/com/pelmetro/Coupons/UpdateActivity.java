/*
 * Decides, from an App record passed in the launching intent, whether to download a newer package
 * straight away or to show a description dialog first. onCreate reads the package URL, the Updflg
 * flag and both version numbers as floats, then handleUpdateFlag picks the path. Flag 1 downloads
 * on a new thread when the server version is higher. Every other flag shows the dialog, and flag 2
 * may skip it. A download runs through updatePackage, which picks a storage folder in the shared
 * Constants, then startDownloadService, which binds DownloadService; conn hands appUrl to the
 * binder once the connection arrives.
 */
package com.pelmetro.Coupons;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.global.TaskConstants;
import com.pelmetro.global.WebTask;
import com.pelmetro.global.WebTaskListener;
import com.pelmetro.sus.DownloadService;
import com.mp.utils.Constants;
import com.mp.vo.App;

public class UpdateActivity extends BaseActivity implements WebTaskListener {
	AlertDialog.Builder dialog;
	private DownloadService.DownloadBinder binder;
	private String appUrl;
	private String appver;
	private float server_app_ver;
	private float client_app_ver;
	private Context context;
	private int updateFlag;
	App app;
	/**
	 * Static, so all instances share it. startDownloadService sets it to 1 after each bind and
	 * checks it before the next bind, so it holds only 0 or 1.
	 */
	private static int download_service_counts = 0;

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The download starts only here, once binding has completed, and it uses the appUrl
			// set in onCreate.
			binder = (DownloadService.DownloadBinder) service;
			binder.start(appUrl);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog);
		myActivity.add(this);
		// The "app" extra must be present. Its appver and Constants.ljw_appversion must parse as
		// floats, or parseFloat throws NumberFormatException. Because versions compare as floats,
		// "1.10" becomes 1.1 and ranks below "1.9".
		app = (App) getIntent().getSerializableExtra("app");

		appUrl = app.url;
		updateFlag = app.Updflg;
		server_app_ver = Float.parseFloat(app.appver);
		client_app_ver = Float.parseFloat(Constants.ljw_appversion);
		context = this;
		handleUpdateFlag();
	}

	@Override
	public void onTaskCanceled(int flags) {
	}

	@Override
	public void onTaskComplete(int flags, Object obj) {
	}

	@Override
	public void onTaskError(int flags) {
	}

	@Override
	public void onTaskTimeUp(int flags) {
	}

	public void handleUpdateFlag() {

		// Flag 1 downloads with no dialog and does nothing when the server version is not higher,
		// for example server 2.0 against client 2.0.
		if (updateFlag == 1) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (server_app_ver > client_app_ver) {
						updatePackage(0, appUrl);
					}

				}
			}).start();

		} else {
			// Example traces. Stored latest 1.0 and server 1.2: "1.2" is saved and the dialog is
			// shown. Stored 1.2, server 1.2, client 1.2: the method returns with no dialog. Stored
			// 1.2, server 1.2, client 1.1: the dialog is shown.
			if (updateFlag == 2) {
				System.out.println("  客户端    " + client_app_ver + "  服务器版本     "
						+ server_app_ver);
				float last_app_ver = Float
						.parseFloat(Constants.server_new_app_version);
				if (last_app_ver < server_app_ver) {
					saveLastAppVer(app.appver);
				} else {
					if (client_app_ver >= server_app_ver) {
						return;
					}
				}
			}
			showNewVersionDesc(this);
		}
	}

	private void showNewVersionDesc(Context context) {

		LayoutInflater flater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) flater.inflate(
				R.layout.newversiondesc, null);

		TextView newInfo = (TextView) layout
				.findViewById(R.id.newversion_desc_info);
		// The text marks line breaks with the literal "BR", and each occurrence becomes a newline.
		newInfo.setText(app.upinfo.replace("BR", "\n"));

		dialog = new AlertDialog.Builder(context);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				// Cancelling the dialog without pressing a button also ends this activity.
				finish();
			}
		});
		dialog.setView(layout);
		dialog.setTitle("版本更新");

		dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The download setup and the bind run on a worker thread, which then cancels the
				// dialog and finishes the activity.
				new Thread(new Runnable() {

					@Override
					public void run() {
						updatePackage(0, appUrl);
						dialog.cancel();
						finish();
					}
				}).start();

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Cancel still sends a RecmFriend request carrying the app version, phone number
				// and IMEI under the RecvSmsFriend flag. The onTask callbacks above are empty, so
				// the reply is ignored.
				String request = "<favour cmd=\"RecmFriend\" version=\""
						+ Constants.ljw_appversion + "\" ><user PhoneNo=\""
						+ Constants.myPhoneNumber + "\" IMEI=\""
						+ Constants.phoneImei + "\" /></favour>";
				WebTask.newTask(TaskConstants.RecvSmsFriend, UpdateActivity.this)
						.execute(request);
				dialog.cancel();
				finish();

			}
		}).show();

	}

	/**
	 * Both parameters go unread. The folder is the external root when storage is mounted and
	 * otherwise the app's private files directory with a trailing slash. The choice and the
	 * SD-card flag are written into shared Constants before the bind.
	 */
	public void updatePackage(int update_method, String url) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Constants.UPDATEAPK_PATH = Constants.ROOT_PATH;
			Constants.SDCARD_SUPPORT = true;

		} else {
			Constants.UPDATEAPK_PATH = getFilesDir().getPath() + "/";
			Constants.SDCARD_SUPPORT = false;
		}

		startDownloadService();

	}

	/**
	 * Writes to the private "config" preferences under "lastappversion". commit writes
	 * synchronously. Nothing is written while context is still null, that is, before onCreate.
	 */
	public void saveLastAppVer(String last_app_ver) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("config",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("lastappversion", last_app_ver);
			editor.commit();
		}
	}

	/**
	 * Binds on the application context, so the download goes on after this screen finishes.
	 */
	public void startDownloadService() {
		// An earlier bind through conn is undone first. Any exception from the unbind is printed
		// and swallowed, so the new bind still happens.
		if (download_service_counts > 0) {
			try {
				getApplicationContext().unbindService(conn);
			} catch (Exception ex) {
				System.out.println(ex.toString());
			}
			download_service_counts = 0;
		}
		download_service_counts++;
		Intent intent = new Intent(UpdateActivity.this, DownloadService.class);
		getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
}
