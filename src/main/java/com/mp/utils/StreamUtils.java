/*
 * Converts between String and InputStream, using the platform default charset in both directions
 * so a round trip gives back the same text.
 */
package com.mp.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class StreamUtils {

	public static InputStream String2InputStream(String str){
		return new ByteArrayInputStream(str.getBytes());
	}
	
	public static String inputStream2String(InputStream stream){
		String s = null;
		
		// A null stream, or any stream other than ByteArrayInputStream, yields null.
		if(stream != null){
			if(stream instanceof ByteArrayInputStream){
				// available() is the count of unread bytes, so a stream that was partly read
				// already returns only its remaining tail.
				byte[] b = new byte[((ByteArrayInputStream)stream).available()];
				((ByteArrayInputStream)stream).read(b,0,((ByteArrayInputStream)stream).available());
				
				s = new String(b);
			}
		}
		
		return s;
	}
}
