/*
 * Collects the parts of a version reply as a parser reads them. Each optional part is made by its
 * new... method, which leaves an existing instance in place, and is then filled through its
 * getter. The matching new... method must run before a part is filled, since its getter returns
 * null until then. The four city collections are created once for the object's life, so everything
 * added to them builds up in the same collections.
 */
package com.mp.vo;

import com.mp.bean.City;
import com.mp.bean.Favour;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reply to GetVersionNew and GetVersionNew2. The hot lists, the city list and the city map are
 * created at once: the parser adds to them without a new... call, and callers read them whether or
 * not the reply held any city. The other parts stay null until their tag is read.
 */
public class VersionRequest {

	private Favour favour = null;
	private App app = null;
	private List<Area> areas = null;
	private List<Category> category = null;
	private List<PriceVO> prices = null;
	private ArrayList<City> cityArrayList = new ArrayList<City>();
	private List<City> hotArray = new ArrayList<City>();
	/**
	 * Cities by key; adding the same key twice keeps only the last city.
	 */
	private Map<String, City> map = new HashMap<String, City>();
	private List<SubArea> hotSubArea = new ArrayList<SubArea>();

	public void newFavourInstance() {
		if (favour == null) {
			favour = new Favour();
		}
	}

	public Favour getFavour() {
		return favour;
	}

	/**
	 * A second call keeps the App that is already filled, so a repeated tag adds to the same
	 * object.
	 */
	public void newAppInstance() {
		if (app == null) {
			app = new App();
		}
	}

	/**
	 * Returns null if the reply had no <app> tag.
	 */
	public App getApp() {
		return app;
	}

	public void newAreasInstance() {
		if (areas == null) {
			areas = new ArrayList<Area>();
		}
	}

	public List<Area> getAreas() {
		return areas;
	}

	public void newCategoryArray() {
		if (category == null) {
			category = new ArrayList<Category>();
		}
	}

	public List<Category> getCategory() {
		return category;
	}

	public void newPricesInstance() {
		if (prices == null) {
			prices = new ArrayList<PriceVO>();
		}
	}

	public List<PriceVO> getPrices() {
		return prices;
	}

	/**
	 * The city list and map already exist; a second <citys> tag keeps adding to them.
	 */
	public void newCity() {
	}

	public ArrayList<City> getCityArrayList() {
		return cityArrayList;
	}

	public List<City> getHotArray() {
		return hotArray;
	}

	public Map<String, City> getMap() {
		return map;
	}

	public List<SubArea> getHotSubArea() {
		return hotSubArea;
	}
}
