/*
 * A Gallery subclass that adds only the two-argument constructor, which layout inflation calls
 * with XML attributes.
 */
package com.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 图片浏览的Gallery，由布局coup_gallery_flow创建。
 */
public class CoupGalleryFlow extends Gallery {

	public CoupGalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
