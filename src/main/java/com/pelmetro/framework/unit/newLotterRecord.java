/*
 * Builds a fixed title row for a lottery record list. createLayout inflates the lotteritem_title
 * layout, sets the title text and hides the separator line image. The unit holds no row data, and
 * Collecitons does nothing.
 */
package com.pelmetro.framework.unit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.Coupons.R;
import com.pelmetro.framework.DrawUnit;

import java.util.List;

public class newLotterRecord extends DrawUnit {

	private Activity activity;

	public newLotterRecord(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	LinearLayout layout;
	private LayoutInflater mInflater = null;

	@Override
	public View createLayout(LayoutInflater layoutInflater) {

		if (mInflater == null)
			mInflater = layoutInflater;

		// Inflated anew on each call using the first inflater received. This local hides the
		// layout field, which stays null.
		LinearLayout layout = (LinearLayout) mInflater.inflate(
				R.layout.lotteritem_title, null);

		TextView title = (TextView) layout.findViewById(R.id.jx_title);
		title.setText("\ufffd\u043d\ufffd\ufffd\ufffd\u00bc");
		ImageView linImage = (ImageView) layout.findViewById(R.id.jx_line_lottery);
		linImage.setVisibility(View.GONE);
		return layout;
	}

	@Override
	public void Collecitons(List<DrawUnit> conList) {

	}

}
