/*
 * Supplies category rows to a list, each with a label and an icon taken from the same index.
 * setArray must be called before the list asks for a count, because getCount reads typeMain.length
 * and throws while it is null. Rows reuse convertView when given and otherwise inflate
 * shouye_item.
 */
package com.pelmetro.Coupons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class mainAdapter extends BaseAdapter
{

	Context mContext;
	String[] typeMain;
	LayoutInflater flater;

	/**
	 * Indexed by row position and holding six entries, so a label array longer than six throws
	 * ArrayIndexOutOfBoundsException at position 6.
	 */
	int[] icon =
	{ R.drawable.chanyi_icon, R.drawable.shenghuo_icon, R.drawable.yuele_icon, R.drawable.meirong_icon,
			R.drawable.shangquan_icon, R.drawable.kuaican_icon };

	mainAdapter(Context context)
	{
		this.mContext = context;
		flater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setArray(String[] str)
	{

		this.typeMain = str;

	}

	@Override
	public int getCount()
	{

		return typeMain.length;
	}

	@Override
	public Object getItem(int position)
	{

		return typeMain[position];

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

			convertView = flater.inflate(R.layout.shouye_item, null);

		}

		TextView text = (TextView) convertView.findViewById(R.id.shoueye_main_item_tv);
		text.setText(typeMain[position]);
		ImageView iconImage = (ImageView) convertView.findViewById(R.id.shouye_icon);
		// Set on every bind, since a recycled row may arrive in any visibility state.
		iconImage.setVisibility(ImageView.VISIBLE);
		iconImage.setImageResource(icon[position]);

		return convertView;
	}

}
