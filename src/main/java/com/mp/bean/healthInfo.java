/*
 * Stores its five constructor arguments in a five-slot array, value0 at index 0 through value4 at
 * index 4.
 */
package com.mp.bean;

/**
 * One <catelive> entry, its five attributes kept in the order they came.
 */
public class healthInfo {
	private String[] values;

	public healthInfo(String value0, String value1, String value2, String value3, String value4) {
		values = new String[] { value0, value1, value2, value3, value4 };
	}
}
