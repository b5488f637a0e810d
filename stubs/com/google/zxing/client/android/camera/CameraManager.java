// Stand-in for the ZXing Android client (com.google.zxing.client.android.camera.CameraManager): opens the
// device camera (android.hardware.Camera) on the preview surface and closes it; frames are not decoded here.
package com.google.zxing.client.android.camera;

import java.io.IOException;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public final class CameraManager {
	private static CameraManager cameraManager;
	private Camera camera;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException();
			}
			camera.setPreviewDisplay(holder);
			// Preview starts here; ZXing's openDriver leaves that to startPreview.
			camera.startPreview();
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
