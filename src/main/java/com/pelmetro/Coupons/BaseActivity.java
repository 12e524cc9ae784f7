/*
 * Every screen built on this class gets myApp, the application object cast to IshangAppLaction, in
 * onCreate, so subclasses can use it after super.onCreate. Each screen has at most one wait dialog
 * open at a time, held in myDialog: startWaitDialog replaces it and finishWaitDialog closes it.
 * The static list and flag are shared by all screens for the life of the process.
 */
package com.pelmetro.Coupons;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.mp.utils.EUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the wait dialog, the exit dialog, the list of open screens that exit
 * closes, and the location hook that CellLocationManager calls back.
 */
public class BaseActivity extends Activity {

	/** Screens closed together by exitDialog. */
	public static List<Activity> myActivity = new ArrayList<Activity>();

	/** Set by the splash; the home tab reads it once to offer the city switch. */
	public static boolean isFinish = false;

	/**
	 * Null when no wait dialog is open.
	 */
	protected ProgressDialog myDialog;

	protected IshangAppLaction myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (IshangAppLaction) getApplication();
	}

	public void startWaitDialog(String title, String message, boolean bCancel) {
		// Any open dialog is closed first, so only one shows at a time.
		finishWaitDialog();
		// A tab child shows its dialogs through the tab host.
		myDialog = new ProgressDialog(getParent() != null ? getParent() : this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(title);
		myDialog.setMessage(message);
		myDialog.setCancelable(bCancel);
		myDialog.show();
	}

	public void finishWaitDialog() {
		// Does nothing when no dialog is open, so it can be called more than once.
		if (myDialog != null) {
			myDialog.dismiss();
			myDialog = null;
		}
	}

	/**
	 * Asks before leaving; yes closes every screen in myActivity and this one, then ends the
	 * process.
	 */
	public void exitDialog(Context context) {
		// As with the wait dialog, the question is shown through the tab host when this screen
		// sits inside one.
		EUtil.showQueryDialog2(getParent() != null ? getParent() : context,
				"提示", "确定退出掌上优惠?", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Each listed screen is finished and the list is then emptied, so it keeps
						// no finished screen; this screen is finished last.
						for (Activity a : myActivity) {
							a.finish();
						}
						myActivity.clear();
						finish();
						// Killing the process ends everything still running in it, including
						// screens that are not in the list.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}, null);
	}

	/**
	 * Called by CellLocationManager with a fix: x is the latitude, y the longitude.
	 */
	public void location(double x, double y) {
	}
}
