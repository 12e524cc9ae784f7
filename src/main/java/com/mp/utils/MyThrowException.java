/*
 * Subclass of Throwable that is neither an Exception nor an Error, so the compiler treats it as
 * checked; each constructor passes its message and cause straight to Throwable.
 */
package com.mp.utils;

public class MyThrowException extends Throwable {

	private static final long serialVersionUID = 1L;

	public MyThrowException() {
		super();
	}

	public MyThrowException(String message) {
		super(message);
	}

	public MyThrowException(String message, Throwable cause) {
		super(message, cause);
	}

	public MyThrowException(Throwable cause) {
		super(cause);
	}
}
