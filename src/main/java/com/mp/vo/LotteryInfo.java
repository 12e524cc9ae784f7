/*
 * Lottery response holding a Favour and a LotteryItem list. Each is created on demand by its
 * newXxxInstance method and is returned as null before that; repeat calls keep the existing
 * object.
 */
package com.mp.vo;

import com.mp.bean.Favour;

import java.util.ArrayList;
import java.util.List;

public class LotteryInfo {

	private Favour favour = null;
	private List<LotteryItem> items = null;
	
	public LotteryInfo(){
		
	}

	public void newFavourInstance() {
		if (favour == null) {
			favour = new Favour();
		}
	}
	
	public void newItemsInstance() {
		if (items == null) {
			items = new ArrayList<LotteryItem>();
		}
	}
	
	public Favour getFavour() {
		return favour;
	}
	
	public List<LotteryItem> getItems() {
		return items;
	}
}
