/*
 * Shows the about screen, with the app version from Constants.ljw_appversion and a back button
 * that closes it. The resume and pause hooks report to MobclickAgent only when Constants.isUeng is
 * set.
 */
package com.pelmetro.Coupons;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.mp.utils.Constants;

//关于界面
public class AboutActivity extends Activity implements
		android.view.View.OnClickListener {
	private Button backBtn = null;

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
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		backBtn = (Button) findViewById(R.id.about_title_back);
		backBtn.setOnClickListener(this);

		TextView versionTxt = (TextView) findViewById(R.id.about_version);
		versionTxt.setText("版本：" + Constants.ljw_appversion);
	}

	/**
	 * Only the back button is wired to this listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_title_back:
			this.finish();
			break;
		}
	}

}
