/*
 * Overriding isFocused to return true makes TextView's marquee, which scrolls only for focused or
 * selected views, treat this view as focused at all times.
 */
package com.lanrarel.truck.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动的TextView：不取得焦点也保持跑马灯滚动。
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
