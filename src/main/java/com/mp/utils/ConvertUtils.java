/*
 * Converts units for layout code, scaling by the screen density.
 */
package com.mp.utils;

import android.content.Context;

public class ConvertUtils {

	/**
	 * Converts density-independent pixels to pixels for this screen.
	 */
	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest pixel: 7 dip at density 1.5 gives 10.5
		// + 0.5 = 11.
		return (int) (dip * scale + 0.5f);
	}
}
