/*
 * Lists Style entries by name using the shouye_item row layout. setArray must come before the list
 * is shown, because getCount calls size on typeMain. Unlike mainAdapter it sets no icon and only
 * rebinds the label.
 */
package com.pelmetro.Coupons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mp.bean.Style;
import com.mp.utils.LjwLog;

import java.util.List;

class nomreAdatper extends BaseAdapter
{

	Context mContext;
	List<Style> typeMain;
	LayoutInflater flater;

	nomreAdatper(Context context)
	{
		this.mContext = context;
		flater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setArray(List<Style> str)
	{

		this.typeMain = str;

	}

	@Override
	public int getCount()
	{

		return typeMain.size();
	}

	@Override
	public Object getItem(int position)
	{

		return typeMain.get(position);

	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (convertView == null)
		{

			// Inflated with no parent; a recycled row keeps everything except the label text.
			convertView = flater.inflate(R.layout.shouye_item, null);

		}
		Style style = typeMain.get(position);
		TextView text = (TextView) convertView.findViewById(R.id.shoueye_main_item_tv);
		text.setText(style.getStyleName());
		// Runs on every bind, so scrolling back over rows logs them again.
		LjwLog.logI("onhand", "标准list" + style.getStyleName() + "   " + style.getStyleCode() );
		return convertView;
	}

}
