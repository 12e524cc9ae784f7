/*
 * The first page's list switches between the hot-city adapter and the search adapter. The
 * all-cities page keeps its own list and a live filter. All three adapters read the app's city
 * lists from myApp. Every choice ends in pick, which stores the city through Share, returns
 * RESULT_OK, starts the next screen and finishes this one. The back button and the hardware back
 * key both go through goBack, which returns to the first page before it closes the screen.
 */
package com.pelmetro.Coupons;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mp.bean.City;
import com.mp.utils.BundleFlags;
import com.pelmetro.city.CityAdapter;
import com.pelmetro.city.CityAllAdapter;
import com.pelmetro.city.CityAutoAdapter;
import com.pelmetro.db.Share;

/**
 * City picker. The first page shows the located city, the hot cities (the last row, "更多", opens
 * the page of all cities) and a search by name or pinyin; the second page lists all cities with
 * a filter. A pick saves the city and opens the tab host for 北京, else the city grid. Extra "gone"
 * hides the back button, for when there is no screen to go back to.
 */
public class CitySearchActivity extends BaseActivity {

	private ViewFlipper viewFlipper;
	private EditText searchEt;
	private ListView cityList;
	private CityAutoAdapter hotAdapter;
	/**
	 * searchAdapter and allAdapter read the same list from myApp.getAllCityList() but each filters
	 * on its own.
	 */
	private CityAdapter searchAdapter;
	private CityAllAdapter allAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city_search);

		viewFlipper = (ViewFlipper) findViewById(R.id.city_search_viewFlipper);

		Button back = (Button) findViewById(R.id.city_search_back);
		// Only the presence of the extra counts, not its value.
		if (getIntent().getStringExtra("gone") != null) {
			back.setVisibility(View.GONE);
		}
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});

		// myApp is set in BaseActivity.onCreate, which is why super.onCreate runs first.
		hotAdapter = new CityAutoAdapter(this);
		hotAdapter.setCityAdapter(myApp.getHotcityList());
		searchAdapter = new CityAdapter(myApp.getAllCityList(), this);
		allAdapter = new CityAllAdapter(myApp.getAllCityList(), this);

		cityList = (ListView) findViewById(R.id.city_search_list);
		cityList.setAdapter(hotAdapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last hot row is "更多": all cities.
				if (parent.getAdapter() == hotAdapter
						&& position == hotAdapter.getCount() - 1) {
					viewFlipper.showNext();
				} else {
					// The city is read through parent.getAdapter(), so one listener serves both
					// the hot list and the search results.
					City city = (City) parent.getAdapter().getItem(position);
					pick(city.Cityname, city.Citycode);
				}
			}
		});

		searchEt = (EditText) findViewById(R.id.city_search_et);
		findViewById(R.id.city_search_bt).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// After trimming, an empty key puts the hot list back. Any other key shows
						// the search adapter and filters it; Filter.filter does its work
						// asynchronously.
						String key = searchEt.getText().toString().trim();
						if (key.length() == 0) {
							cityList.setAdapter(hotAdapter);
						} else {
							cityList.setAdapter(searchAdapter);
							searchAdapter.getFilter().filter(key);
						}
					}
				});

		TextView locationTv = (TextView) findViewById(R.id.city_search_location_tv);
		// Shows the located city name, or 定位中 while locating is still going on, which pickLocated
		// checks for.
		locationTv.setText(BundleFlags.locaCity);
		findViewById(R.id.city_search_location_layout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						pickLocated();
					}
				});

		ListView allList = (ListView) findViewById(R.id.city_search_all_list);
		allList.setAdapter(allAdapter);
		allList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from allAdapter directly, the only adapter this list uses.
				City city = (City) allAdapter.getItem(position);
				pick(city.Cityname, city.Citycode);
			}
		});
		((EditText) findViewById(R.id.city_search_all_et))
				.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {
						// Filters again on every edit, with the surrounding spaces trimmed.
						allAdapter.getFilter().filter(s.toString().trim());
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}
				});
	}

	/**
	 * Takes the located city by name prefix in the city list, as the city grid's switch does; the
	 * located name and code are kept when no city matches.
	 */
	private void pickLocated() {
		// While the location is still being found, a tap does nothing.
		if ("定位中".equals(BundleFlags.locaCity)) {
			return;
		}
		String name = BundleFlags.locaCity;
		String code = BundleFlags.localCode;
		// The first city whose name starts with the located name is taken. Example: a located 上海
		// matches a listed 上海市, and that city's code is used.
		for (City city : myApp.getAllCityList()) {
			if (city.Cityname.startsWith(BundleFlags.locaCity)) {
				name = city.Cityname;
				code = city.Citycode;
				break;
			}
		}
		pick(name, code);
	}

	/**
	 * Saves the city and opens its first screen: the tab host for 北京, else the city grid.
	 */
	private void pick(String cityName, String cityCode) {
		// Both values are stored before the next screen is started.
		Share.saveCityName(this, cityName);
		Share.saveCityCode(this, cityCode);
		// RESULT_OK tells a screen that started this one for a result that a city was chosen.
		setResult(RESULT_OK);
		Intent in = new Intent();
		// Example: 北京 and 北京市 both open Coupons; 上海 opens MyMainActivity.
		if (cityName.startsWith("北京")) {
			in.setClass(this, Coupons.class);
		} else {
			in.setClass(this, MyMainActivity.class);
		}
		startActivity(in);
		// This picker is closed, so back from the new screen does not come here again.
		finish();
	}

	private void goBack() {
		// Checks which page is shown by its id. From the all-cities page, back flips to the first
		// page; from the first page, it closes the screen.
		if (viewFlipper.getCurrentView().getId() != R.id.city_search_oneLayout) {
			viewFlipper.showPrevious();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// The key is consumed, so the default back handling does not also finish the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
