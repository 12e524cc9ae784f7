/*
 * Holds one Favour that stays null until newFavourInstance creates it; later calls keep the
 * existing object.
 */
package com.mp.vo;

import com.mp.bean.Favour;

public class FeedBackRequest {

	private Favour favour = null;
	
	public FeedBackRequest(){
		
	}
	
	public void newFavourInstance(){
		if (favour == null) {
			favour = new Favour();
		}
	}
	
	public Favour getFavour() {
		return favour;
	}
}
