/*
 * Overrides isFocused alone; everything else is plain TextView behaviour.
 */
package com.pelmetro.Function;

import android.content.Context;
import android.widget.TextView;

/**
 * A TextView that always reports itself focused, so its marquee runs without focus.
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
