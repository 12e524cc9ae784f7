/*
 * Serializable holder for the list of ImageMessage items already drawn, kept in listDraw.
 */
package com.pelmetro.weibo.bean;

import com.mp.bean.ImageMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class BitmapPre implements Serializable{
	private static final long serialVersionUID = -5168140947307169695L;
	/**
	 * 保存已画的list
	 */
	public ArrayList<ImageMessage> listDraw;

	
}
