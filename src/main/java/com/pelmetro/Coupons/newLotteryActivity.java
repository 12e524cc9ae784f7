/*
 * Loads the page named by the newlott_url string resource into a WebView. Every key press, not
 * only back, opens the base class exit dialog and is reported as handled.
 */
package com.pelmetro.Coupons;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

public class newLotteryActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newlott);
		WebView web = (WebView) findViewById(R.id.newlott_web);
		web.loadUrl(getResources().getString(R.string.newlott_url));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		exitDialog(this);
		return true;
	}

}
