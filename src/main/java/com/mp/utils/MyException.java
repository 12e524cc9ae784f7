/*
 * Checked exception whose first two constructors log the given name at info level; elsewhere the
 * name is dropped, and the single-argument form carries no message.
 */
package com.mp.utils;

public class MyException extends Exception {

	private static final long serialVersionUID = 1L;

	public MyException(String name) {
		LjwLog.logI("name", "" + name);
	}

	public MyException(String name, String msg) {
		super(msg);
		LjwLog.logI("name", "\u03bb\ufffd\ufffd" + name);
	}

	public MyException(String name, Throwable cause) {
		super(cause);
	}

	public MyException(String name, String msg, Throwable cause) {
		super(msg, cause);
	}
}
