/*
 * Wraps one Favour, which stays null until newFavourInstance creates it once.
 */
package com.mp.bean;

public class DownCouponResult {
	private Favour favour = null;

	
	public void newFavourInstance()
	{
		if(favour == null)
			favour = new Favour();
	}
	public Favour getFavour() {
		return favour;
	}

	
}
