/*
 * Shows city names in a list and narrows them to cities whose name or spell starts with the typed
 * text, ignoring case. The constructor uses the given list as both the original and the shown
 * data, and records where each first-letter group starts. The filter from getFilter builds the
 * matching list in performFiltering, off the UI thread. publishResults then puts that list in
 * mFilteredData, which getCount, getItem and getView all read.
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
import com.mp.utils.LjwLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter
 */
public class CityAdapter extends BaseAdapter {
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
	public CityAdapter(ArrayList<City> array, Context getcontext) {
		this.mContex = getcontext;
		this.mOriginalData = array;
		this.mFilteredData = array;
		mInflater = LayoutInflater.from(getcontext);
		ArrayList<String> pinyinArray = new ArrayList<String>();

		for (int j = 0; j < array.size(); j++) {
			pinyinArray.add(mOriginalData.get(j).getFirstletter());
		}

		// record where each first-letter section starts
		String lastLetter = "";
		// Assumes cities are grouped by first letter. Letters A, A, B, C, C give starts [0, 2, 3]
		// and letters [A, B, C]. A letter that appears again later starts another section.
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
		// The null check covers a failed filter pass, which can publish null values.
		return mFilteredData == null ? 0 : mFilteredData.size();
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

		if (convertView == null) {
			viewHolder = new CityViewHolder();
			// New rows are inflated and given a holder; recycled rows take their holder from the
			// tag, so findViewById is not repeated.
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
			Log.d("Filter", constraint + "performFiltering" + constraint);
			FilterResults results = new FilterResults();
			try {
				

				// A null or empty query returns mOriginalData itself, restoring the full list.
				if (constraint == null || constraint.length() == 0) {
					results.values = mOriginalData;
					results.count = mOriginalData.size();
				} else {

					// Only the query is lowercased. Each name is trimmed and lowercased, and each
					// spell only lowercased.
					String prefixString = constraint.toString().toLowerCase();

					int count = mOriginalData.size();
					final List<City> newValues = new ArrayList<City>(count);

					for (int i = 0; i < count; i++) {						
						final City city = mOriginalData.get(i);
						String value = city.getCityname().trim().toLowerCase();
						String spell = city.getSpell();

				
						// A city whose spell is null is never included, even when its name
						// matches.
						if (spell != null) {
							
							if (value.startsWith(prefixString)
									|| spell.toLowerCase().startsWith(
											prefixString)) {

								newValues.add(city);

							}
						}

					}

					results.values = newValues;
					results.count = newValues.size();
				}
			} catch (Exception e) {
				// An exception, such as a null city name, is printed and the partly built results
				// are returned. If it happens before values is set, publishResults gets null
				// values and count 0.
				e.printStackTrace();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			
			mFilteredData = (ArrayList<City>) results.values;		
			LjwLog.logI("onhand", "   publishResults" +results.count);
			// With no matches, notifyDataSetInvalidated is called instead of notifyDataSetChanged.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();

			}
		}

	}
}
