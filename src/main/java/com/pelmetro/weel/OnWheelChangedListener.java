package com.pelmetro.weel;

/**
 * Told when a WheelView's current item changes.
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel the wheel whose current item changed
	 * @param oldValue the index before the change
	 * @param newValue the index after the change
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
