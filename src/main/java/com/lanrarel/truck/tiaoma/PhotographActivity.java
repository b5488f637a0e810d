/*
 * Runs a full-screen camera preview for photographing signed receipts and collects the JPEG shots
 * in the shared static DataUtil.zhapian list. MyHolderCallback.surfaceCreated opens and configures
 * the camera, and surfaceDestroyed, onStop or onDestroy release it and null the field. A shutter
 * tap disables the button and starts autofocus, after which MyAutoFocusCallback calls takePicture.
 * MyPicCallback then appends the bytes, updates the counter and re-enables the button. Once the
 * list holds five pictures the shutter is hidden, and the thumbnail opens ShangChuanActivity with
 * the order and signer extras.
 */
package com.lanrarel.truck.tiaoma;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.bean.OrderInfos;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 回单拍照界面
 */
public class PhotographActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton back;
	private ImageButton kuaimen_ib;
	private TextView shuzhi_iv;
	private ImageView xiangpian_iv;
	private ImageView shuliang_iv;
	private List<byte[]> zhapian;
	private SurfaceView sv;
	private SurfaceHolder holder;
	private Camera camera;
	private OrderInfos orderInfos;
	public String TAG = "PhotographActivity";
	private String qianshouren;
	private String qianshou_time;
	private String shiji_phone;
	private byte[] ysByte;
	private Bitmap ysbitmap;

	// SD卡根目录下的照片保存目录
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/示例公司");

	private Bitmap bitmap;
	private Matrix matrix;

	private int width;
	private int height;
	private BitmapFactory.Options opts;

	private ProgressDialog progressDialog;
	private File filePath;
	private byte[] data;
	private Uri localUri;
	private byte[] newByte;
	private Bitmap newBmp2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏显示
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.photograph);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		// 得到用来旋转图片的矩阵
		matrix = new Matrix();
		matrix.setRotate(90f);

		// 用于压缩图片尺寸
		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 2;

		// Signer name, signing time and phone are only passed on to ShangChuanActivity when the
		// thumbnail is tapped.
		qianshouren = getIntent().getStringExtra("qianshouren");
		qianshou_time = getIntent().getStringExtra("qianshou_time");
		shiji_phone = getIntent().getStringExtra("shiji_phone");
		orderInfos = getIntent().getParcelableExtra("orderInfos");

		findView();
		setupView();

		// 判断如果图片的数量大于4，则停止拍照
		if (DataUtil.zhapian.size() > 4) {
			// The list is static and outlives this activity, so a user returning with five stored
			// photos (5 > 4) gets no shutter or counter.
			kuaimen_ib.setVisibility(View.INVISIBLE);
			shuliang_iv.setVisibility(View.INVISIBLE);
			shuzhi_iv.setVisibility(View.INVISIBLE);
		} else {
			// With 1 to 4 stored photos the badge and count are shown; with 0 they keep their
			// layout state.
			if (DataUtil.zhapian.size() > 0) {
				shuliang_iv.setVisibility(View.VISIBLE);
				shuzhi_iv.setText(DataUtil.zhapian.size() + "");
			}
		}
		zhapian = new ArrayList<byte[]>();

		sv = (SurfaceView) findViewById(R.id.sv);
		holder = sv.getHolder();
		// Older Android versions need the push-buffer type for camera preview surfaces, and newer
		// ones ignore it.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The camera is not opened here; opening waits until the surface exists in surfaceCreated.
		holder.addCallback(new MyHolderCallback());// holder的回调函数

	}

	/**
	 * 通过反射设置相机预览方向
	 */
	protected void setDisplayOrientation(Camera camera, int angle) {
		Method downPolymorphic;
		try {
			// Looking the method up at runtime lets this run where Camera.setDisplayOrientation is
			// absent; any failure is swallowed and the preview keeps its default orientation.
			downPolymorphic = camera.getClass().getMethod(
					"setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { angle });
		} catch (Exception e) {
		}
	}

	/**
	 * Rotates by 90 degrees and then scales with factors taken from the unrotated size. For
	 * example, a 640x480 bitmap with w=320 and h=240 gives factors 0.5 and 0.5, so the result is
	 * 240 wide and 320 tall.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.setRotate(90f);

		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap
				.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newbmp;
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect and the output can be far larger
		// than the camera's JPEG bytes.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	@Override
	public void findView() {
		back = (ImageButton) findViewById(R.id.back);
		kuaimen_ib = (ImageButton) findViewById(R.id.kuaimen_ib);
		xiangpian_iv = (ImageView) findViewById(R.id.xiangpian_iv);
		shuliang_iv = (ImageView) findViewById(R.id.shuliang_iv);
		shuzhi_iv = (TextView) findViewById(R.id.shuzhi_iv);

	}

	@Override
	public void setupView() {
		back.setOnClickListener(this);
		kuaimen_ib.setOnClickListener(this);
		xiangpian_iv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.kuaimen_ib:
			// 拍照完成前禁止重复点击
			kuaimen_ib.setClickable(false);
			// autoFocus runs asynchronously, and the button stays unclickable until MyPicCallback
			// re-enables it, so a second tap cannot start an overlapping capture.
			camera.autoFocus(new MyAutoFocusCallback());
			break;
		case R.id.xiangpian_iv:
			// 查看已拍照片并上传
			Intent intent = new Intent(this, ShangChuanActivity.class);
			intent.putExtra("orderInfos", orderInfos);
			intent.putExtra("qianshouren", qianshouren);
			intent.putExtra("qianshou_time", qianshou_time);
			intent.putExtra("shiji_phone", shiji_phone);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null-checked because onStop or surfaceDestroyed may already have released and cleared
		// the camera.
		if (camera != null) {
			System.out.println("holder被销毁");
			camera.stopPreview();
			camera.release();
			camera = null;
		} else {
			System.out.println("camera为空");
		}
		if (bitmap != null) {
			bitmap.recycle();
		}
		if (newBmp2 != null) {
			newBmp2.recycle();
		}
		if (data != null) {
			data = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releasing on stop frees the device camera for other apps; only surfaceCreated opens it
		// again.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		} else {
			System.out.println("camera为空");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Brings back only the shutter when fewer than five photos are stored; the count badge and
		// number keep their state.
		if (DataUtil.zhapian.size() < 5) {
			kuaimen_ib.setVisibility(View.VISIBLE);
		}
	}

	private class MyHolderCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			System.out.println("holder 被创建 ");
			PhotographActivity.this.holder = holder;
			// Camera.open() with no argument opens the first back-facing camera.
			PhotographActivity.this.camera = Camera.open();

			Camera.Parameters parms = camera.getParameters();
			List<Camera.Size> l = parms.getSupportedPreviewSizes();
			List<Camera.Size> picutrel = parms.getSupportedPictureSizes();
			// These loops and the fps-range loop below only log the supported values and do not
			// choose any setting.
			for (int i = 0; i < l.size(); i++) {
				System.out.println("预览" + l.get(i).height + "x" + l.get(i).width);
			}
			for (int i = 0; i < picutrel.size(); i++) {
				System.out.println("拍照" + picutrel.get(i).height + "x"
						+ picutrel.get(i).width);
			}
			
			// 获取帧数范围
			List<int[]> range = parms.getSupportedPreviewFpsRange();
			Log.d(TAG, "range:" + range.size());
			int[] r;
			for (int i = 0; i < range.size(); i++) {
				r = range.get(i);
				for (int j = 0; j < r.length; j++) {
					Log.d(TAG, TAG + r[j]);
				}
			}
			// 设置预览帧率
			parms.setPreviewFrameRate(30);

			// JPEG format means onPictureTaken receives JPEG-encoded bytes.
			parms.setPictureFormat(PixelFormat.JPEG);

			// Build.VERSION.SDK is the API level as a string. From level 8 the preview is rotated
			// through setDisplayOrientation, and below that through raw orientation and rotation
			// parameters.
			int version = Integer.parseInt(Build.VERSION.SDK);
			// 系统版本不低于8
			if (version >= 8) {
				setDisplayOrientation(camera, 90);
			} else {
				// 从界面配置(configuration)中获取界面方向：竖屏、横屏， 处理后设置给相机参数。
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					parms.set("orientation", "portrait");
					parms.set("rotation", 90);
				}
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					parms.set("orientation", "landscape");
					parms.set("rotation", 90);
				}
			}

			parms.set("jpeg-quality", 100);
			// None of the parameter changes above take effect until this single call.
			camera.setParameters(parms);
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
				// If the surface cannot be attached, the camera is released and the field cleared.
				camera.release();
				camera = null;
			}
			camera.startPreview();
			System.out.println("MyHolderCallback");
		}

		/**
		 * 当surface改变的时候回调此方法
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			System.out.println("surfaceChanged");
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			System.out.println("holder被销毁");
			// Releasing here pairs with opening in surfaceCreated, so each new surface gets a
			// freshly opened camera.
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}

	}

	/**
	 * 自动聚焦后的事件，一般用户触发拍照的动作
	 */
	private class MyAutoFocusCallback implements Camera.AutoFocusCallback {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Takes the picture whether or not focusing succeeded; only the final image callback
			// is passed, so MyPicCallback gets the processed picture.
			camera.takePicture(null, null, new MyPicCallback());
		}
	}

	private class MyPicCallback implements Camera.PictureCallback {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The field keeps just the latest shot, while the shared list below holds all of them.
			PhotographActivity.this.data = data;
			Toast.makeText(PhotographActivity.this.getApplicationContext(),
					"拍照成功", Toast.LENGTH_SHORT).show();
			// Android stops the preview after takePicture, so it is restarted for the next shot.
			camera.startPreview();

			DataUtil.zhapian.add(data);// 收集多张回单图片

			shuliang_iv.setVisibility(View.VISIBLE);

			// 显示已拍照片的数量
			shuzhi_iv.setText(DataUtil.zhapian.size() + "");
			// 判断如果图片的数量大于4，则停止拍照
			if (DataUtil.zhapian.size() > 4) {
				// On the fifth photo (5 > 4) the shutter and counter disappear; re-enabling
				// clickability below does not make them visible again.
				kuaimen_ib.setVisibility(View.INVISIBLE);
				shuliang_iv.setVisibility(View.INVISIBLE);
				shuzhi_iv.setVisibility(View.INVISIBLE);
			}

			kuaimen_ib.setClickable(true);

		}
	}

}
