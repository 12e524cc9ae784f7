/*
 * Checked exception with no message; only code in com.mp.utils can construct it.
 */
package com.mp.utils;

public class MyExceptione extends Exception {
	private static final long serialVersionUID = 3444758735303111161L;
	MyExceptione(){
	}
}
