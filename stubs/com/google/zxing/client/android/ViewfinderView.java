// Stand-in for the ZXing Android client (com.google.zxing.client.android.ViewfinderView): the view laid over
// the camera preview; it is redrawn when the preview restarts or a result is shown.
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	/**
	 * The bitmap is dropped here; ZXing's view keeps it and draws it.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		invalidate();
	}
}
