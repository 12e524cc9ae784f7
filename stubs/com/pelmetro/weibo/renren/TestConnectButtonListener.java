// Stand-in for com.pelmetro.weibo.renren.TestConnectButtonListener (receives the Renren Connect
// sign-in result; not in this tree and not available from any registry). The stand-in Renren
// client never signs in, so nothing reaches it.
package com.pelmetro.weibo.renren;

import android.app.Activity;

public class TestConnectButtonListener {

	public TestConnectButtonListener(Activity activity) {
	}
}
