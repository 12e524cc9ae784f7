/*
 * Shows the tuijian layout and loads a fixed web page into its WebView; no other setup is done on
 * the view.
 */
package com.pelmetro.Coupons;

import android.os.Bundle;
import android.webkit.WebView;

public class TuiJianActivity extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuijian);
		
		WebView web = (WebView) findViewById(R.id.newlott_web);
		String str="http://hz.coupons.example/android/";
		web.loadUrl(str);
		
	}
}
