/*
 * Public-field holder linking an image URL with its ImageView, Bitmap, Image and success flag.
 */
package com.mp.bean;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class DetailImageInfo {
	public boolean isSuccess = false;
	public String imageUrl = null;
	public ImageView imageview = null;
	public Bitmap bitmap = null;
	public Image currentImage = null;
	
	
	
	
}
