/*
 * Wraps an array of any type and shows each item by its toString.
 */
package com.pelmetro.weel;

/**
 * Gives a WheelView its items from an array. A null array is shown as an empty wheel.
 */
public class ArrayWheelAdapter<T> {
	private T items[];

	public ArrayWheelAdapter(T items[]) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/**
	 * Returns the item's text, or null when the index is out of range.
	 */
	public String getItem(int index) {
		// A null item is also returned as null, and WheelView leaves that row blank.
		if (index >= 0 && index < getItemsCount() && items[index] != null) {
			return items[index].toString();
		}
		return null;
	}
}
