/*
 * Camera screen whose camera lifetime follows the activity: it is opened in onResume and released
 * in onPause. The preview starts once the surface exists. The shutter button takes a JPEG that
 * savePicture writes under the storage root from UseCameraProveActivity.getAppRootPath, so both
 * camera screens share one directory.
 */
package com.lanrarel.truck.ui.cs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.lanrarel.truck.R;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

/**
 * 拍照界面：相机预览，按快门拍下一张照片存入应用的相机目录，以结果码11返回照片路径image_path
 */
public class UseCameraActivity extends Activity implements
		SurfaceHolder.Callback, View.OnClickListener {

	private SurfaceView sv;
	private ImageButton back;
	private ImageButton kuaimen_ib;
	/**
	 * Non-null only between onResume and onPause; surfaceCreated and the shutter handler rely on
	 * onResume having opened it.
	 */
	private Camera camera;
	private ToastCommon toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.photograph);
		toast = ToastCommon.createToastConfig();
		sv = (SurfaceView) findViewById(R.id.sv);
		sv.getHolder().addCallback(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		kuaimen_ib = (ImageButton) findViewById(R.id.kuaimen_ib);
		kuaimen_ib.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			// Camera sensors deliver landscape frames, so rotating the preview by 90 degrees makes
			// it upright on a portrait screen.
			camera.setDisplayOrientation(90);
		} catch (RuntimeException e) {
			toast.ToastShow(getApplicationContext(), null, "相机故障，或没有使用权限");
			// Camera.open throws RuntimeException when the camera is busy or permission is
			// missing; the screen then closes instead of running without a camera.
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Releasing in onPause frees the camera for other apps. Setting the field to null
			// makes a second onPause do nothing.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// A failure to attach the preview is only logged; the screen stays open without a
			// preview.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.kuaimen_ib:
			// 拍照期间不能再按快门
			kuaimen_ib.setClickable(false);
			// With null shutter and raw callbacks, only the JPEG callback runs. The preview stops
			// after the picture until startPreview is called again.
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					savePicture(data);
				}
			});
			break;
		}
	}

	/**
	 * 照片写入相机目录，路径交还给调用的界面
	 */
	private void savePicture(byte[] data) {
		File dir = new File(UseCameraProveActivity.getAppRootPath() + "/image/camera/");
		// mkdirs returns false when the directory already exists, which is harmless; a real
		// failure shows up as the FileOutputStream error below.
		dir.mkdirs();
		// The name is the current time in milliseconds, so two shots share a name only if taken in
		// the same millisecond.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			toast.ToastShow(getApplicationContext(), null, "照片保存失败");
			// takePicture stopped the preview, so on a save failure the preview is restarted and
			// the shutter re-enabled for another try.
			camera.startPreview();
			kuaimen_ib.setClickable(true);
			return;
		}
		Intent data1 = new Intent();
		data1.putExtra("image_path", file.getAbsolutePath());
		// Result code 11 rather than RESULT_OK is what the calling screen has to check for.
		setResult(11, data1);
		finish();
	}
}
