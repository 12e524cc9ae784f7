/*
 * Small file helpers: converting a byte-array stream to a string, checking that external storage
 * is mounted, and appending timestamped lines to Log.txt at the external storage root when logging
 * is switched on.
 */
package com.mp.utils;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LjwFile {
	/**
	 * 将输入流转换成字符串
	 * 
	 * @param is
	 * @return
	 */
	public static String inputStream2String(InputStream is) {
		String text = null;
		// Only a ByteArrayInputStream is read, since its available() is exactly the bytes left;
		// any other stream, or null, gives null, and the bytes are decoded with the platform
		// default charset.
		if (is != null && (is instanceof ByteArrayInputStream)) {
			byte[] b = new byte[((ByteArrayInputStream) is).available()];
			((ByteArrayInputStream) is).read(b, 0,
					((ByteArrayInputStream) is).available());
			text = new String(b);
		}
		return text;
	}

	/**
	 * 判断当前可用的SD卡是否存在
	 * 
	 * @return
	 */
	public static boolean avaiableSDCard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	public static String getRootPath() {
		// The SD card, which LogL checks is mounted.
		return Environment.getExternalStorageDirectory().toString();
	}

	public static void LogL(String str, boolean isWrite) throws IOException {
		if (!isWrite)
			return;
		if (!avaiableSDCard())
			return;

		File file = new File(getRootPath() + "/Log.txt");

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss > ");
		Date curDate = new Date(System.currentTimeMillis());
		String timeFormat = formatter.format(curDate);
		// Opens in append mode, so each call adds one line prefixed by the timestamp and "> ".
		FileOutputStream fos = new FileOutputStream(file, true);
		fos.write((timeFormat + str + "\r\n").getBytes());
		fos.close();
	}

}
