/*
 * Parcelable request carrying a MapMerchant list and a Favour. Each can be created on demand
 * through newMerchantInstance and newFavourInstance, or rebuilt from a parcel through CREATOR.
 */
package com.mp.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.mp.bean.Favour;

import java.util.ArrayList;
import java.util.List;

public class MapRequest implements Parcelable  {

	private List<MapMerchant> merchants = null;
	private Favour favour = null;
	
	public MapRequest() {
		
	}

	public MapRequest(Parcel source) {
		readFromParcel(source);
	}

	public void newMerchantInstance() {
		if (merchants == null) {
			merchants = new ArrayList<MapMerchant>();
		}
	}
	
	public void newFavourInstance() {
		if (favour == null) {
			favour = new Favour();
		}
	}
	
	public List<MapMerchant> getMerchants() {
		return merchants;
	}
	
	public Favour getFavour() {
		return favour;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the list first and then the Favour, the same order writeToParcel uses; a null parcel
	 * is ignored and nothing is read.
	 */
	public void readFromParcel(Parcel in) {
		if ( in == null ) {
			return;
		}
		
		// This class's loader is passed so the parcel can locate the classes of the values it
		// reads back.
		ClassLoader classLoader = MapRequest.class.getClassLoader();
		
		try {
			// readList adds into the given list, so the list must exist first; it is created only
			// if it is still null.
			if ( merchants == null ) {
				merchants = new ArrayList<MapMerchant>();
			}
			
			in.readList(merchants,classLoader);
			favour = (Favour)in.readValue(classLoader);
			
		} catch ( Exception ex ) {
			if ( ex.toString().equals("1") ) {
				
			}
		}
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if ( dest == null ) {
			return;
		}
		
		// writeList writes each element by its runtime type, so each MapMerchant entry goes
		// through its own writeToParcel.
		dest.writeList(merchants);
		dest.writeValue(favour);
	}

	public static final Parcelable.Creator<MapRequest> CREATOR = new
	Parcelable.Creator<MapRequest>() {
			
			@Override
			public MapRequest[] newArray(int size) {
				return new MapRequest[size];
			}

			@Override
			public MapRequest createFromParcel(Parcel source) {
				return new MapRequest(source);
			}
	};
}
