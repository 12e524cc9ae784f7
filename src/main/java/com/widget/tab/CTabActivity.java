/*
 * Inflates tab_content as a CTabHost on the first getTabHost() call and makes it the content view.
 * Later calls return the same instance.
 */
package com.widget.tab;

import android.app.ActivityGroup;

import com.pelmetro.Coupons.R;

/**
 * An ActivityGroup holding a CTabHost. As with TabActivity, the content is set only when the tab
 * host is first asked for, so a subclass may still request window features after onCreate.
 */
public class CTabActivity extends ActivityGroup {

	private CTabHost mTabHost;

	public CTabHost getTabHost() {
		if (mTabHost == null) {
			mTabHost = (CTabHost) getLayoutInflater().inflate(
					R.layout.tab_content, null);
			setContentView(mTabHost);
		}
		return mTabHost;
	}
}
