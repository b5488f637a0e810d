/*
 * Unlike UseCameraActivity, this screen opens the camera in surfaceCreated and releases it in
 * surfaceDestroyed, so the camera lives exactly as long as the preview surface. The
 * SchedulingBillCode, CarNum and CarFlag extras are read once in onCreate and build the file name.
 * partName turns CarFlag into the part label. getAppRootPath gives the storage root that
 * UseCameraActivity also uses.
 */
package com.lanrarel.truck.ui.cs;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.lanrarel.truck.R;
import com.lanrarel.truck.util.ToastCommon;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 监理拍照的自定义相机：预览、拍照，照片按 调度单号_车牌号_部位.jpg 存到 image/camera 目录，
 * 以结果码11把照片路径(image_path)返回给拍照界面
 */
public class UseCameraProveActivity extends Activity implements SurfaceHolder.Callback {

	private Camera camera;
	private View cameraBtn;
	private ToastCommon toast;
	/**
	 * These are replaced by the intent extras in onCreate. A missing extra becomes null, which
	 * appears as the text "null" in the file name.
	 */
	private String schedulingBillCode = "", carNum = "", carFlag = "";

	/**
	 * 应用在存储卡上的根目录
	 */
	public static String getAppRootPath() {
		// The root is the primary shared storage plus /truck; for example, a root of /sdcard gives
		// /sdcard/truck.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/truck";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera_dialog);
		toast = ToastCommon.createToastConfig();
		schedulingBillCode = getIntent().getStringExtra("SchedulingBillCode");
		carNum = getIntent().getStringExtra("CarNum");
		carFlag = getIntent().getStringExtra("CarFlag");
		SurfaceView sv = (SurfaceView) findViewById(R.id.preview_view);
		sv.getHolder().addCallback(this);
		cameraBtn = findViewById(R.id.cameraBtn);
		cameraBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// camera is null when surfaceCreated failed or the surface has been destroyed.
				if (camera == null) {
					toast.ToastShow(getApplicationContext(), null, "相机打开失败");
					return;
				}
				// 拍照完成前不能再按
				cameraBtn.setEnabled(false);
				camera.takePicture(null, null, jpeg);
			}
		});
	}

	/**
	 * 照片的部位名称，与上传时的照片名称一致
	 */
	private String partName() {
		// Flags A through F each map to one part. Any other flag, including null, falls back to
		// the transport checklist; for example, "G" or a missing extra gives 货物运输检查表.
		if ("A".equals(carFlag)) {
			return "车头";
		} else if ("B".equals(carFlag)) {
			return "车厢";
		} else if ("C".equals(carFlag)) {
			return "车尾";
		} else if ("D".equals(carFlag)) {
			return "货物装载";
		} else if ("E".equals(carFlag)) {
			return "货物防护";
		} else if ("F".equals(carFlag)) {
			return "货物运作前培训表";
		}
		return "货物运输检查表";
	}

	/**
	 * 保存拍到的照片并返回路径
	 */
	private Camera.PictureCallback jpeg = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera c) {
			try {
				File dir = new File(getAppRootPath() + "/image/camera/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// For example, bill S001, car AB123 and flag A give S001_AB123_车头.jpg. A second
				// photo of the same bill, car and part overwrites the first.
				File f = new File(dir, schedulingBillCode + "_" + carNum + "_" + partName() + ".jpg");
				FileOutputStream out = new FileOutputStream(f);
				out.write(data);
				out.close();
				Intent i = new Intent();
				i.putExtra("image_path", f.getAbsolutePath());
				setResult(11, i);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				toast.ToastShow(getApplicationContext(), null, "照片保存失败，请重新拍照");
				cameraBtn.setEnabled(true);
				// takePicture stopped the preview, so it is restarted together with the button for
				// a retry.
				c.startPreview();
			}
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If opening or attaching fails, a half-opened camera is released and the field is
			// left null, which the shutter handler then reports.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing when the surface goes away frees the camera for other apps; surfaceCreated
		// reopens it when the surface returns.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
