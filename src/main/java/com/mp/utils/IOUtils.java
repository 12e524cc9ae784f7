/*
 * Works with local files: it removes a downloaded install package whose path Share keeps, makes
 * the SD card folders, reads an app's size from a shell listing, and caches three lookup tables as
 * XML. updateCategory, updateArea and updatePrice turn lists into XML text in app-private files.
 * createPopuFile parses shangquan.xml, category.xml and prices.xml from that same files directory
 * through XML2Bean and hands the results to GloableVO's static setters, where other code can read
 * the tables once it has run.
 */
package com.mp.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.pelmetro.db.Share;
import com.mp.bean.Style;
import com.mp.vo.Area;
import com.mp.vo.Category;
import com.mp.vo.GloableVO;
import com.mp.vo.PriceVO;
import com.mp.vo.SubArea;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class IOUtils {

	/**
	 * 删除下载文件
	 * 
	 * @param mContext
	 */
	public static void deleteInstallApp(final Context mContext) {
		// The work runs on a new thread and the method returns at once, so callers cannot tell
		// when or whether the file is gone.
		new Thread() {
			public void run() {
				String file_str = Share.getAppInstallPath(mContext);
				// With no stored path the saved value is left as it is; otherwise it is cleared
				// below, even if the delete fails or the path names a directory.
				if (file_str == null || "".equals(file_str)) {
					return;
				}
				File f = new File(file_str);
				if (f != null && f.exists() && !f.isDirectory()) {
					f.delete();
				}
				Share.removeAppInstallPath(mContext);
			}

		}.start();
	}

	public static void createSDDir() {
		// Nothing is created unless external storage is mounted with read and write access.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {

			// File.mkdir makes only one level, so the root is created before the two folders that
			// may sit inside it.
			File root = new File(Constants.ROOT_PATH);
			create(root);

			File pic_path = new File(Constants.PIC_PATH);
			create(pic_path);

			File tmp = new File(Constants.TMP_PATH);
			create(tmp);
		}
	}

	public static void create(File file) {
		// mkdir reports most failures by returning false, which is ignored here, so the folder may
		// still be missing after this call.
		if (!file.exists()) {
			try {
				file.mkdir();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String getappsize(Context context, String packagename) {
		String appsize = "";
		try {

			// Each .apk line of the listing is cut at fixed offsets: the size runs from 7
			// characters after the last "system" to 14 before the first colon, and the name from 4
			// after that colon to 2 before ".apk", compared without case. The last matching line
			// wins, "" means no match, and null means the command failed or a line was too short
			// for these offsets.
			Process process = Runtime.getRuntime().exec("ls -l /data/app");
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()), 8192);
			try {
				while (true) {
					String line = bufferedReader.readLine();
					if (line == null)
						break; // 通过null决定终止条件。
					if (line.indexOf(".apk") == -1)
						continue; // the "total" line names no package
					String size = line.subSequence(
							line.lastIndexOf("system") + 7,
							line.indexOf(":") - 14).toString();
					if (line.subSequence(line.indexOf(":") + 4,
							line.indexOf(".apk") - 2).toString()
							.equalsIgnoreCase(packagename)) {
						appsize = size;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				return appsize;
			} finally {
				try {
					bufferedReader.close();
				} catch (IOException e) {
				}
			}
		} catch (IOException ee) {
			System.err.println("RunScript have a IO error :" + ee.getMessage());
			return null;
		} catch (Exception ex) {
			System.err.print("RunScript have a error :" + ex.getMessage());
			return null;
		}
		return appsize;
	}

	/**
	 * 记录category菜系
	 * 
	 * @param context
	 * @param categoryArray
	 * @throws Exception
	 */
	public static void updateCategory(Context context,
			List<Category> categoryArray) throws Exception {
		try {
			File f = new File(context.getFilesDir() + Constants.categoryUrl);
			// A null list writes nothing and leaves any earlier file in place; a failure anywhere
			// is printed and not passed on, unlike in updateArea and updatePrice.
			if (null != categoryArray) {
				if (f.exists())
					f.delete();
				// MODE_APPEND adds to whatever categoryFile already holds, so the output starts
				// from an empty file only when the file deleted above is that same file.
				FileOutputStream fos = context.openFileOutput(
						Constants.categoryFile, Context.MODE_APPEND);
				fos.write("<categorys>\r\n".getBytes("utf-8"));
				for (Category category : categoryArray) {
					fos.write(("<category catecode=\"" + category.catecode
							+ "\"  catename=\"" + category.catename + "\">\r\n<styles>\r\n")
							.getBytes("utf-8"));
					for (Style currentStyle : category.getStyles()) {
						fos.write(("<style stylecode=\""
								+ currentStyle.getStyleCode() + "\" stylename=\""
								+ currentStyle.getStyleName() + "\"></style>\r\n")
								.getBytes("utf-8"));
					}
					fos.write("</styles>\r\n</category>\r\n".getBytes("utf-8"));
				}
				fos.write(("</categorys>").getBytes("utf-8"));
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void updateArea(Context context, List<Area> areaArray)
			throws Exception {
		// Same layout as updateCategory, with areas holding subareas, but exceptions reach the
		// caller.
		if (null != areaArray) {
			File f = new File(context.getFilesDir() + Constants.shangquanUrl);
			if (f.exists())
				f.delete();
			FileOutputStream fos = context.openFileOutput(
					Constants.shangquanFile, Context.MODE_APPEND);
			fos.write("<areas>\r\n".getBytes("utf-8"));
			for (Area currentArea : areaArray) {
				fos.write(("<area areacode=\"" + currentArea.areaCode
						+ "\"  areaname=\"" + currentArea.areaName + "\">\r\n<subareas>\r\n")
						.getBytes("utf-8"));
				for (SubArea currentSubArea : currentArea.getAreas()) {
					fos.write(("<subarea subcode=\""
							+ currentSubArea.subCode + "\" subname=\""
							+ currentSubArea.subName + "\"/>\r\n").getBytes("utf-8"));
				}
				fos.write("</subareas>\r\n</area>\r\n".getBytes("utf-8"));
			}
			fos.write(("</areas>").getBytes("utf-8"));
			fos.close();
		}

	}

	public static void updatePrice(Context context, List<PriceVO> priceArray)
			throws Exception {
		// Writes a flat list of price elements with no nesting; exceptions reach the caller.
		if (null != priceArray) {
			File f = new File(context.getFilesDir() + Constants.pricesUrl);
			if (f.exists())
				f.delete();
			FileOutputStream fos = context.openFileOutput(
					Constants.pricesFile, Context.MODE_APPEND);
			fos.write("<prices>\r\n".getBytes("utf-8"));
			for (PriceVO currentPrice : priceArray) {
				fos.write(("<price priceid=\"" + currentPrice.priceId
						+ "\" pricedesc=\"" + currentPrice.priceDesc + "\"></price>\r\n")
						.getBytes("utf-8"));
			}
			fos.write(("</prices>").getBytes("utf-8"));
			fos.close();
		}
	}

	/**
	 * Loads the three lookup tables into GloableVO before it returns. Each table prefers the
	 * file written by the update methods and falls back to the bundled asset. Prices have no
	 * asset, so they stay unset until prices.xml exists.
	 */
	public static void createPopuFile(final Activity activity) {
				// All three loads share one try, so an exception in the area step, such as a
				// missing asset, also skips the category and price steps; the error is only
				// printed.
				try {
					File sqF = new File(activity.getFilesDir()
							+ "/shangquan.xml");
					File caixitF = new File(activity.getFilesDir()
							+ "/category.xml");
					File priceF = new File(activity.getFilesDir()
							+ "/prices.xml");
					LjwLog.logI("onhand", "商圈缓存文件是否存在" + sqF.exists());
					if (sqF != null && sqF.exists()) {
						GloableVO.setShangQuanVO(XML2Bean
								.XML2ShangQuanVO(activity
										.openFileInput("shangquan.xml")));
					} else {
						GloableVO.setShangQuanVO(XML2Bean
								.XML2ShangQuanVO(activity.getAssets().open(
										"shangquan.xml")));
					}
					LjwLog.logI("onhand", "菜系缓存文件是否存在" + caixitF.exists());
					// The cached file is category.xml, but the bundled fallback asset is named
					// categorys.xml.
					if (caixitF != null && caixitF.exists()) {
						GloableVO.setCatetoryXiVO(XML2Bean
								.XMLCategory(activity
										.openFileInput("category.xml")));
					} else {
						GloableVO.setCatetoryXiVO(XML2Bean
								.XMLCategory(activity.getAssets().open(
										"categorys.xml")));
					}
					LjwLog.logI("onhand", "价格缓存文件是否存在" + priceF.exists());
					if (priceF.exists()) {
						GloableVO.setPriceVO(XML2Bean.XMLGetPriceVO(activity
								.openFileInput("prices.xml")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	}
}
