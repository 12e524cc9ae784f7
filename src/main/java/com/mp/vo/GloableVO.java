/*
 * Static store, shared across the process, for the latest area (ShangQuanVO), category
 * (CatetoryXiVO) and price (PriceVOList) data, plus integer codes for home-page slots. The fields
 * are public, so code can also write them without the setters.
 */
package com.mp.vo;

import android.util.Log;

public class GloableVO {
	/**
	 * The codes 1 to 6 are all distinct across both groups, and 0 is used only by
	 * SHANGQUAN_DEFAULT.
	 */
	public final static int SHOUYE_CUSTOMER_AREA1=1;
	public final static int SHOUYE_CUSTOMER_AREA2=2;
	public final static int SHOUYE_CUSTOMER_CAIXI1=3;
	public final static int SHOUYE_CUSTOMER_CAIXI2=4;
	
	
	public final static int SHANGQUAN_DEFAULT=0;
	public final static int SHOUYE_AREA1=5;
	public final static int SHOUYE_CAIXI=6;
	
	public static ShangQuanVO shangquanVO;
	public static CatetoryXiVO caixi;
	public static PriceVOList priceVo;
	
	public static void setShangQuanVO(ShangQuanVO vo){
		shangquanVO=vo;
		// Logs the stored value under the tag onhand; the string concatenation prints "null" when
		// vo is null.
		Log.i("onhand",shangquanVO+"");
	}
	public static void setCatetoryXiVO(CatetoryXiVO vo){
		caixi=vo;
	}
	public static void setPriceVO(PriceVOList vo){
		priceVo=vo;
	}
	
	
}
