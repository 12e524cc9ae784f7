/*
 * Shows city names in a list and filters them by a typed prefix, matched case-insensitively
 * against each city's name or spell. The constructor logs each first letter, keeps the list as
 * both the original and the shown data, and records where each letter group starts. The filter
 * builds the matches in performFiltering. publishResults puts them in mFilteredData, so getCount,
 * getItem and getView follow the latest query.
 */
package com.pelmetro.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pelmetro.Coupons.R;
import com.mp.bean.City;
import com.mp.utils.LjwLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter
 */
public class CityAllAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<City> mOriginalData = null;
	private List<City> mFilteredData = null;
	private MyListViewFilter mFilter;
	ArrayList<City> cityArray;
	
	Context mContex;
	ArrayList<CityName> array;
	private ArrayList<String> sectionContentArray = new ArrayList<String>();
	private ArrayList<Integer> SectionIndics = new ArrayList<Integer>();

	/**
	 * array must be non-null, since its size is read. It is stored without copying.
	 */
	public CityAllAdapter(ArrayList<City> array, Context getcontext) {
		mContex = getcontext;
		mOriginalData = array;
		mFilteredData = array;
		mInflater = LayoutInflater.from(getcontext);
		ArrayList<String> pinyinArray = new ArrayList<String>();

		for (int j = 0; j < array.size(); j++) {
			LjwLog.logI("onhand", "CityAllAdapter" + mOriginalData.get(j).getFirstletter());
			pinyinArray.add(mOriginalData.get(j).getFirstletter());
		}

		// record where each first-letter section starts
		String lastLetter = "";
		// Letters B, B, B, D give starts [0, 3] and letters [B, D]. An empty list leaves both
		// section lists empty.
		for (int i = 0; i < pinyinArray.size(); i++) {
			if (i == 0) {
				SectionIndics.add(0);
				String thisLetter = pinyinArray.get(i);
				sectionContentArray.add(thisLetter);
				lastLetter = thisLetter;

			} else {

				if (!pinyinArray.get(i).equals(lastLetter)) {
					SectionIndics.add(i);
					String thisLetter = pinyinArray.get(i);
					sectionContentArray.add(thisLetter);
					lastLetter = thisLetter;
				}
			}
		}
	}

	public int getCount() {
		// There is no null check. The constructor and publishResults assign only lists here,
		// unless filtering throws.
		return mFilteredData.size();
	}

	public Object getItem(int position) {
		return mFilteredData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		City city;
		CityViewHolder viewHolder;

		// Only new rows are inflated. Recycled rows reuse the holder stored in their tag.
		if (convertView == null) {
			viewHolder = new CityViewHolder();
			convertView = mInflater.inflate(R.layout.searc_city_item, null);
			viewHolder.cityNameTv = (TextView) convertView
					.findViewById(R.id.city_item_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CityViewHolder) convertView.getTag();
		}

		city = mFilteredData.get(position);
		viewHolder.cityNameTv.setText(city.getCityname());
		return convertView;
	}

	protected class CityViewHolder {
		public TextView cityNameTv;
	}

	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new MyListViewFilter();
		}
		return mFilter;
	}

	private class MyListViewFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
	
			FilterResults results = new FilterResults();
			// A null or empty query hands back mOriginalData itself, so the full list shows again.
			if (constraint == null || constraint.length() == 0) {
				results.values = mOriginalData;
				results.count = mOriginalData.size();
			} else {
				// The query is lowercased but not trimmed, while names are trimmed. For example,
				// "be" keeps a city named "Beijing", or one whose spell starts with "be".
				String prefixString = constraint.toString().toLowerCase();
				int count = mOriginalData.size();
				final List<City> newValues = new ArrayList<City>(count);

				for (int i = 0; i < count; i++) {
					final City city = mOriginalData.get(i);
					String value = city.getCityname().trim().toLowerCase();
					// A city with no spelling is matched by its name alone.
					String spell = city.getSpell();
			
					if (value.startsWith(prefixString)
							|| (spell != null && spell.toLowerCase().startsWith(prefixString))) {

						newValues.add(city);

					}

				}

				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			
			mFilteredData = (ArrayList<City>) results.values;
			// Zero matches call notifyDataSetInvalidated instead of notifyDataSetChanged.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();

			}
		}

	}
}
