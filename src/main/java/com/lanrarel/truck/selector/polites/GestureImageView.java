/*
 * A plain ImageView subclass with only the layout-inflation constructor; it adds no behaviour of
 * its own.
 */
package com.lanrarel.truck.selector.polites;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可拖动缩放的图片视图（动画接口所作用的视图）
 */
public class GestureImageView extends ImageView {

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
