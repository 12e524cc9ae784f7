/*
 * Callback receiving a loaded drawable together with its target view and source URL.
 */
package com.mp.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片回调方法
 * 
 */
public interface ImageCallback {
	public void imageLoaded(Drawable imageDrawable, ImageView imageView,
			String imageUrl);
}
