/*
 * Shows one photo full-screen, loaded from a file path passed in the "PURI" intent extra. onCreate
 * starts a background thread that decodes a downsampled bitmap into the shared bit field, then
 * sends an empty message to the main-thread handler, which puts the bitmap into the ImageView.
 * Tapping the image closes the activity, and onDestroy recycles the bitmap if one was decoded.
 */
package com.lanrarel.truck.ui.provecar;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanrarel.truck.R;
import com.lanrarel.truck.util.SysApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UiJianLiPhotoLoadActivity extends Activity {

	private String path = "";
	private ContentResolver mContentResolver;
	private Bitmap bit;
	private ImageView iv;
	/**
	 * Limit in pixels for the longer side before downsampling applies; rounding can still leave
	 * the result above it, e.g. a 1400-pixel side gives 1024/1400 ≈ 0.73, log ratio ≈ 0.45, which
	 * rounds to 0, so scale stays 1.
	 */
	final int IMAGE_MAX_SIZE=1024;
	private Runnable load = new Runnable() {

		@Override
		public void run() {
			try {
				// Runs off the main thread; on failure bit stays null, and the message is still
				// sent so the handler runs either way.
				bit = getBitmapFromPath(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			h.sendEmptyMessage(0);
		}
	};
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			iv.setImageBitmap(bit);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.load_photo);
		mContentResolver = this.getContentResolver();
		path = getIntent().getStringExtra("PURI");
		System.out.println("加载到的图片路径："+path);
		iv = (ImageView) findViewById(R.id.imageView1);
		loadPhoto();
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UiJianLiPhotoLoadActivity.this.finish();
			}
		});
	}

	private void loadPhoto() {
		new Thread(load).start();
	}

	public Bitmap getBitmapFromPath(String path) {
		InputStream in;
		Uri uri = getImageUri(path);
		try {
			in = mContentResolver.openInputStream(uri);

			// 只解析图片边沿，获取宽高
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// With inJustDecodeBounds only outWidth and outHeight are filled in, and the stream is
			// consumed, so it has to be reopened below for the real decode.
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			int scale = 1;
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				// Picks the power of two nearest to the size ratio: a 3000-pixel side gives
				// 1024/3000 ≈ 0.341, log base 0.5 ≈ 1.55, rounded to 2, so scale 4 and a 750-pixel
				// result; 2048 gives exactly 1, so scale 2.
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(IMAGE_MAX_SIZE
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = mContentResolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
			in.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			// Returning null here leads the handler to set a null bitmap on the ImageView.
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	private Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bit != null) {
			bit.recycle();
		}
	}
}
