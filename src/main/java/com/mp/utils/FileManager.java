/*
 * Writes area, price and category lists as small XML files in the activity's private files
 * directory, building each file by string concatenation. One FileManager instance is shared
 * through getFileManger and holds the Activity from the first call. Each update method first
 * deletes the old file with getFile, then appends to a fresh one from getFileOut; that order keeps
 * new output from being appended to old content. A null list leaves the existing file untouched.
 */
package com.mp.utils;

import android.app.Activity;
import android.content.Context;

import com.mp.bean.Style;
import com.mp.vo.Area;
import com.mp.vo.Category;
import com.mp.vo.PriceVO;
import com.mp.vo.SubArea;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

public class FileManager {

	/**
	 * Created on the first getFileManger call; later calls ignore their activity argument.
	 */
	private static FileManager manager;
	private Activity activity;

	private FileManager(Activity activity) {
		this.activity = activity;
	}

	public static FileManager getFileManger(Activity activity) {
		if (manager == null) {
			manager = new FileManager(activity);
		}
		return manager;
	}

	/**
	 * 更新商圈信息
	 * 
	 * @param areaArray
	 * @throws Exception
	 */
	public void updateArea(List<Area> areaArray) throws Exception {
		if (areaArray != null) {
			getFile("/shangquan.xml");
			FileOutputStream file_os = getFileOut("shangquan.xml");
			file_os.write("<areas>\r\n".getBytes("utf-8"));

			// Each area becomes an area element that holds a subareas list with one self-closing
			// subarea element per entry. Codes and names are inserted without escaping.
			for (Area _area : areaArray) {
				file_os.write(("<area areacode=\"" + _area.areaCode
						+ "\"  areaname=\"" + _area.areaName + "\">\r\n"
						+ "<subareas>\r\n").getBytes("utf-8"));
				for (SubArea _subArea : _area.getAreas()) {
					file_os.write(("<subarea subcode=\"" + _subArea.subCode
							+ "\" subname=\"" + _subArea.subName + "\"/>\r\n")
							.getBytes("utf-8"));
				}
				file_os.write("</subareas>\r\n</area>\r\n".getBytes("utf-8"));
			}
			file_os.write("</areas>".getBytes("utf-8"));
			file_os.close();
		}
	}

	/**
	 * 更新价格
	 * 
	 * @param priceArray
	 * @throws Exception
	 */
	public void updatePrice(List<PriceVO> priceArray) throws Exception {

		if (priceArray != null) {
			getFile("/prices.xml");
			FileOutputStream file_os = getFileOut("prices.xml");

			file_os.write("<prices>\r\n".getBytes("utf-8"));
			for (PriceVO _price : priceArray) {
				file_os.write(("<price priceid=\"" + _price.priceId
						+ "\" pricedesc=\"" + _price.priceDesc + "\"></price>\r\n")
						.getBytes("utf-8"));
			}
			file_os.write("</prices>".getBytes("utf-8"));
			file_os.close();
		}
	}

	/**
	 * Deletes any existing file and returns its handle without creating anything; openFileOutput
	 * recreates the file. _filePath needs a leading slash, while getFileOut takes a bare name.
	 */
	public File getFile(String _filePath) {
		File shangQuanFile = new File(activity.getFilesDir() + _filePath);
		if (shangQuanFile.exists()) {
			shangQuanFile.delete();
		}
		return shangQuanFile;
	}

	public FileOutputStream getFileOut(String _fileName) {
		FileOutputStream file_os = null;
		try {
			// MODE_APPEND writes after any existing content, which is why getFile must delete
			// first. On FileNotFoundException this returns null, so the caller's first write
			// throws.
			file_os = activity.openFileOutput(_fileName,
					Context.MODE_APPEND);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return file_os;
	}

	/**
	 * 保存分类
	 * 
	 * @param categoryArray
	 * @throws Exception
	 */
	public void updateCategory(List<Category> categoryArray) throws Exception {
		if (categoryArray != null) {
			getFile("/category.xml");
			FileOutputStream file_os = getFileOut("category.xml");
			file_os.write("<categorys>\r\n".getBytes("utf-8"));
			for (Category _cate : categoryArray) {
				file_os.write(("<category catecode=\"" + _cate.catecode
						+ "\"  catename=\"" + _cate.catename + "\">\r\n"
						+ "<styles>\r\n").getBytes("utf-8"));

				// Each style becomes an empty element with an explicit closing tag.
				for (Style _style : _cate.getStyles()) {
					file_os.write(("<style stylecode=\"" + _style.getStyleCode()
							+ "\" stylename=\"" + _style.getStyleName() + "\">"
							+ "</style>\r\n").getBytes("utf-8"));
				}
				file_os.write("</styles>\r\n</category>\r\n".getBytes("utf-8"));
			}
			file_os.write("</categorys>".getBytes("utf-8"));
			file_os.close();
		}
	}
}
