/*
 * Inflates the three-button bar into itself and listens to each button. A click on the marked
 * button does nothing. Any other click starts that button's screen from the view's context and
 * then calls the IActivityFinish callback, if one is set, so the current screen can close itself.
 * mSelectedId is zero until setSelectedBg runs, and resource ids are never zero, so before that
 * call no button counts as current.
 */
package com.pelmetro.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmetro.Coupons.MeroActivity;
import com.pelmetro.Coupons.MyFavourActivity;
import com.pelmetro.Coupons.MyMainActivity;
import com.pelmetro.Coupons.R;
import com.pelmetro.db.Share;

/**
 * Bottom bar of the screens outside the tab host: f opens the city's merchant grid, g the
 * favourites and h the "more" screen. The screen showing the bar marks its own button with
 * setSelectedBg and is told through IActivityFinish after another screen was opened.
 */
public class TabButtonView extends LinearLayout implements View.OnClickListener {

	public interface IActivityFinish {
		void finishActivity();
	}

	/**
	 * The bar's buttons; both the constructor and setSelectedBg walk this list.
	 */
	private static final int[] BUTTONS = { R.id.f, R.id.g, R.id.h };

	private IActivityFinish mActivityFinish;
	private int mSelectedId;

	public TabButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing true adds the layout's views as children of this LinearLayout.
		LayoutInflater.from(context).inflate(R.layout.tab_button, this, true);
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	public void setActivityFinish(IActivityFinish activityFinish) {
		mActivityFinish = activityFinish;
	}

	public void setSelectedBg(int viewId) {
		mSelectedId = viewId;
		for (int id : BUTTONS) {
			// Only the button with viewId ends up selected; an id that is not in the list clears
			// all three.
			findViewById(id).setSelected(id == viewId);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mSelectedId) {
			return;
		}
		Context context = getContext();
		Intent in = new Intent();
		switch (v.getId()) {
		case R.id.f:
			in.setClass(context, MyMainActivity.class);
			break;
		case R.id.g:
			in.setClass(context, MyFavourActivity.class);
			break;
		case R.id.h:
			in.setClass(context, MeroActivity.class);
			// MeroActivity shows this bar only when "city" is set.
			in.putExtra("city", Share.getCityName(context));
			break;
		}
		context.startActivity(in);
		// The callback runs after the new screen has been started, so the old screen finishes only
		// once the next one is on its way.
		if (mActivityFinish != null) {
			mActivityFinish.finishActivity();
		}
	}
}
