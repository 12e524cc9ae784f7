/*
 * A non-clickable section header unit whose createLayout inflates searchtitleunit with no data
 * bound to it.
 */
package com.pelmetro.framework.unit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelmetro.Coupons.R;
import com.pelmetro.framework.DrawUnit;

import java.util.List;

/**
 * 圈层搜索进度显示适配器
 * 
 * 
 */
public class SearchProgressUnit extends DrawUnit {
	/**
	 * Marks the unit as a section header through DrawUnit's bSectionHeader flag and turns clicking
	 * off at construction.
	 */
	public SearchProgressUnit(Context pContext) {
		super(pContext);
		bSectionHeader = true;
		this.setClickable(false);
	}

	public View createLayout(LayoutInflater infalter) {
		LinearLayout layout = (LinearLayout) infalter.inflate(
				R.layout.searchtitleunit, null);
		return layout;
	}

	public void Collecitons(List<DrawUnit> conListTemp) {

	}

}
