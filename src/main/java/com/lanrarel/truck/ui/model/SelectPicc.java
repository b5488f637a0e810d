/*
 * Pairs a photo name and its decoded Bitmap with a checked flag. Only checked can change after
 * construction, so ticks can be tracked while names and bitmaps stay fixed.
 */
package com.lanrarel.truck.ui.model;

import android.graphics.Bitmap;

/**
 * 可勾选的照片
 */
public class SelectPicc {

	private String name;
	private Bitmap bitmap;
	private boolean checked;

	public SelectPicc(String name, Bitmap bitmap, boolean checked) {
		this.name = name;
		this.bitmap = bitmap;
		this.checked = checked;
	}

	public String getName() {
		return name;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
