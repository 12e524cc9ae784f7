/*
 * Settings screen where the user picks one of three location types, stored through Share as 0
 * (default), 1 (inner) or 2 (outer). onCreate checks the radio button for the stored value, each
 * click saves its value at once, and the back button closes the screen. Session tracking runs in
 * onResume and onPause when Constants.isUeng is set.
 */
package com.pelmetro.Coupons;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.pelmetro.db.Share;
import com.mobclick.android.MobclickAgent;
import com.mp.utils.Constants;
import com.mp.utils.EUtil;

//系统设置界面
public class SysettingActivity extends Activity implements
		android.view.View.OnClickListener {
	private Button backBtn = null;

	private Context mContext;

	private RadioButton defaultLocRadio;
	private RadioButton outterLocRadio;
	private RadioButton innerLocRadio;

	private boolean isGpsOn;

	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.isUeng) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.isUeng) {
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.sysetting);

		backBtn = (Button) findViewById(R.id.sys_setting_back);
		backBtn.setOnClickListener(this);

		defaultLocRadio = (RadioButton) this.findViewById(R.id.defaultLoc);
		defaultLocRadio.setOnClickListener(this);

		innerLocRadio = (RadioButton) this.findViewById(R.id.innerLoc);
		innerLocRadio.setOnClickListener(this);

		outterLocRadio = (RadioButton) this.findViewById(R.id.outerLoc);
		outterLocRadio.setOnClickListener(this);

		// Any stored value other than 0, 1 or 2 leaves all three buttons unchecked.
		int loc_type = Share.getLocTypeFromLocInfo(SysettingActivity.this);
		switch (loc_type) {
		case 0:
			defaultLocRadio.setChecked(true);
			outterLocRadio.setChecked(false);
			innerLocRadio.setChecked(false);
			break;
		case 1:
			innerLocRadio.setChecked(true);
			outterLocRadio.setChecked(false);
			defaultLocRadio.setChecked(false);
			break;
		case 2:
			outterLocRadio.setChecked(true);
			innerLocRadio.setChecked(false);
			defaultLocRadio.setChecked(false);
			break;
		}
	}

	/**
	 * Asks whether to open the system location settings: yes opens them with request code 2048,
	 * and no just dismisses the dialog.
	 */
	private void gpsSetting(final int loc_type) {
		EUtil.showQueryDialog2(this, "提示",
				"您未开启GPS定位，是否进行GPS设置？选是，进行GPS设置，选否，继续",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivityForResult(intent, 2048);

					}
				}, new DialogInterface.OnClickListener() {
					// 选否，继续定位
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Saves on every click, so the stored type follows the last button pressed.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sys_setting_back:
			this.finish();
			break;
		case R.id.defaultLoc:
			Share.saveLocationType(SysettingActivity.this, 0);
			break;

		case R.id.innerLoc:
			Share.saveLocationType(SysettingActivity.this, 1);
			break;
		case R.id.outerLoc:
			Share.saveLocationType(SysettingActivity.this, 2);
			break;

		}
	}

}
