// Stand-in for the ZXing Android client (com.google.zxing.client.android.CaptureActivityHandler): the camera
// and its decode thread are a device, so no frames are decoded here. A decoded code arrives as the message
// R.id.decode_succeeded (obj = Result, optional "barcode_bitmap" in its data) and is handed to
// CaptureActivityPortrait.handleDecode, as the client's handler does; R.id.restart_preview restarts the preview.
package com.google.zxing.client.android;

import java.util.Vector;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.myzxing.CaptureActivityPortrait;

public final class CaptureActivityHandler extends Handler {
	private final CaptureActivityPortrait activity;
	private boolean previewing;

	/**
	 * decodeFormats and characterSet are ignored; ZXing's handler passes them to its decode
	 * thread.
	 */
	public CaptureActivityHandler(CaptureActivityPortrait activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded && previewing) {
			previewing = false;
			Bundle bundle = message.peekData();
			Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
			activity.handleDecode((Result) message.obj, barcode);
		}
	}

	public void quitSynchronously() {
		previewing = false;
		removeMessages(R.id.decode_succeeded);
	}

	public void restartPreviewAndDecode() {
		previewing = true;
		activity.drawViewfinder();
	}
}
