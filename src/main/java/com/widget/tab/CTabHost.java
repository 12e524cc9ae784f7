/*
 * Implements a small tab host. setup() binds the indicator row and the content frame from the
 * already inflated children and stores the LocalActivityManager; it must run before addTab. Each
 * addTab inflates an indicator whose click selects that tab's index. setCurrentTab hides the
 * previous tab's window, moves the selected state between indicators, starts or resumes the new
 * tab's activity by tag, puts its decor view into the frame, and then notifies the listener.
 * Positions in mTabSpecs and the children of mTabWidget stay aligned because both are appended
 * together.
 */
package com.widget.tab;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.Coupons.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab host in the app's own layout (R.layout.tab_content): a row of indicators (R.id.tabs) and
 * a content frame (R.id.tabcontent) that shows each tab's activity, started through the
 * LocalActivityManager under the tab's tag, as TabHost does with Intent content.
 */
public class CTabHost extends LinearLayout {

	public interface OnTabChangeListener {
		void onTabChanged(String tabId);
	}

	private ViewGroup mTabWidget;
	private FrameLayout mTabContent;
	private LocalActivityManager mLocalActivityManager;
	private List<TabSpec> mTabSpecs = new ArrayList<TabSpec>();
	/**
	 * -1 means no tab has been shown yet. addTab checks for it to auto-select the first tab.
	 */
	private int mCurrentTab = -1;
	private OnTabChangeListener mOnTabChangeListener;

	public CTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(LocalActivityManager activityGroup) {
		mTabWidget = (ViewGroup) findViewById(R.id.tabs);
		mTabContent = (FrameLayout) findViewById(R.id.tabcontent);
		mLocalActivityManager = activityGroup;
	}

	public TabSpec newTabSpec(String tag) {
		return new TabSpec(tag);
	}

	public void addTab(TabSpec tabSpec) {
		// The index is taken before the spec is appended, so it equals the new tab's position. For
		// example, the third tab added gets index 2, and its click handler keeps that value.
		final int index = mTabSpecs.size();
		View indicator = LayoutInflater.from(getContext()).inflate(
				R.layout.tab_indicator, mTabWidget, false);
		((TextView) indicator.findViewById(android.R.id.title))
				.setText(tabSpec.mLabel);
		((ImageView) indicator.findViewById(android.R.id.icon))
				.setImageDrawable(tabSpec.mIcon);
		indicator.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setCurrentTab(index);
			}
		});
		mTabWidget.addView(indicator);
		mTabSpecs.add(tabSpec);
		// The first tab added is shown at once.
		if (mCurrentTab == -1) {
			setCurrentTab(0);
		}
	}

	public void setCurrentTab(int index) {
		// Out-of-range indexes and reselecting the current tab are ignored, so tapping the active
		// indicator does not restart its activity.
		if (index < 0 || index >= mTabSpecs.size() || index == mCurrentTab) {
			return;
		}
		if (mCurrentTab != -1) {
			// The old tab's window is only hidden, not removed, so switching back can reuse it.
			mTabSpecs.get(mCurrentTab).close();
			mTabWidget.getChildAt(mCurrentTab).setSelected(false);
		}
		mCurrentTab = index;
		mTabWidget.getChildAt(index).setSelected(true);
		mTabSpecs.get(index).open();
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(mTabSpecs.get(index).mTag);
		}
	}

	public void setOnTabChangedListener(OnTabChangeListener l) {
		mOnTabChangeListener = l;
	}

	public class TabSpec {
		private String mTag;
		private CharSequence mLabel;
		private Drawable mIcon;
		private Intent mIntent;
		private View mLaunchedView;

		private TabSpec(String tag) {
			mTag = tag;
		}

		public TabSpec setIndicator(CharSequence label, Drawable icon) {
			mLabel = label;
			mIcon = icon;
			return this;
		}

		public TabSpec setContent(Intent intent) {
			mIntent = intent;
			return this;
		}

		/**
		 * Starts (or brings back) the tab's activity under its tag and shows its window.
		 */
		private void open() {
			Window w = mLocalActivityManager.startActivity(mTag, mIntent);
			// If the window is null, mLaunchedView becomes null and the frame gets no view for
			// this tab.
			View wd = w != null ? w.getDecorView() : null;
			// Another intent under the same tag gives a new window; the old one goes.
			if (mLaunchedView != null && mLaunchedView != wd
					&& mLaunchedView.getParent() != null) {
				mTabContent.removeView(mLaunchedView);
			}
			mLaunchedView = wd;
			if (wd != null) {
				wd.setVisibility(View.VISIBLE);
				// The view is added only when it has no parent, so a reused window is not added
				// twice; ViewGroup throws if a child already has a parent.
				if (wd.getParent() == null) {
					mTabContent.addView(wd, new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
		}

		private void close() {
			if (mLaunchedView != null) {
				// GONE rather than removal keeps the view in the frame for the next open().
				mLaunchedView.setVisibility(View.GONE);
			}
		}
	}
}
