/*
 * Shows a list of matching city names whose final row carries a fixed label instead of a city
 * name. The adapter is built with only a context. setCityAdapter then supplies the list, uses it
 * as both the original and the shown data, and records where each first-letter group starts. The
 * filter keeps cities whose trimmed name or spell starts with the query, ignoring case.
 * publishResults replaces the shown list that getCount, getItem and getView read.
 */
package com.pelmetro.city;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pelmetro.Coupons.R;
import com.mp.bean.City;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter
 */
public class CityAutoAdapter extends BaseAdapter {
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
	 * mOriginalData and mFilteredData stay null until setCityAdapter runs. getCount and the filter
	 * read their size, so they must not run before then.
	 */
	public CityAutoAdapter(Context getcontext) {
		this.mContex = getcontext;
		mFilteredData = null;
		mInflater = LayoutInflater.from(getcontext);
	}
	/**
	 * array must be non-null, since its size is read. Each call appends further entries to the
	 * existing section lists.
	 */
	public void setCityAdapter(ArrayList<City> array) {
		this.mOriginalData = array;
		this.mFilteredData = array;	
		
		ArrayList<String> pinyinArray = new ArrayList<String>();

		for (int j = 0; j < array.size(); j++) {
			pinyinArray.add(mOriginalData.get(j).getFirstletter());
		}
		// record where each first-letter section starts
		String lastLetter = "";
		// Letters G, H, H give starts [0, 1] and letters [G, H].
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
		// the last row is shown as a "more" entry
		if (mFilteredData.size() - 1 == position) {
			viewHolder.cityNameTv.setText("更多");

		}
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
			Log.d("Filter", "performFiltering");

			FilterResults results = new FilterResults();
			// A null or empty query returns mOriginalData itself, restoring the full list.
			if (constraint == null || constraint.length() == 0) {
				results.values = mOriginalData;
				results.count = mOriginalData.size();
			} else {

				// The query is lowercased but not trimmed, while each name is trimmed and
				// lowercased before comparing.
				String prefixString = constraint.toString().toLowerCase();
				System.out.println("performFiltering = " + prefixString);
				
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
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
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
