/*
 * Shows a name, phone and department from intent extras and draws a 300 by 300 QR code for the
 * current user. onCreate binds the views and creates msp. onStart then picks the text to encode,
 * either the saved USERGUID or NAME when that is empty, builds the bitmap pixel by pixel and sends
 * a Handler message that puts it into the ImageView. Because setupView creates msp, onStart relies
 * on onCreate having run first.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.util.SysApplication;

import java.util.Hashtable;

public class MyErweimaActivity extends Activity {

	private TextView tvDepar;// 部门
	private TextView tvName;// 名称
	private TextView tvTel;// 电话
	private ImageView erweima;

	/**
	 * The encoder and the pixel array both take their size from these values, so width times
	 * height pixels are filled, 90000 at 300 by 300.
	 */
	public static int QR_WIDTH = 300, QR_HEIGHT = 300;// 二维码图片大小

	/**
	 * Created on the main thread, so handleMessage runs there and reads the bitmap field that was
	 * set just before the message was sent.
	 */
	private Handler h = new Handler() {

		public void handleMessage(Message msg) {
			erweima.setImageBitmap(bitmap);
		};
	};

	private Bitmap bitmap;
	private MySharedPreference msp;
	private String imageUrl;

	private void setupView() {

		msp = new MySharedPreference(MyErweimaActivity.this);

		tvName = (TextView) findViewById(R.id.topbar_title);
		tvTel = (TextView) findViewById(R.id.uPhone);
		tvDepar = (TextView) findViewById(R.id.name);

		erweima = (ImageView) findViewById(R.id.imageView1);

		tvName.setText(getIntent().getStringExtra("TRUENAME"));
		tvTel.setText(getIntent().getStringExtra("TEL"));
		tvDepar.setText(getIntent().getStringExtra("DEPAR"));

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.erweima);

		setupView();

	}

	@Override
	protected void onStart() {
		super.onStart();
		imageUrl = msp.find("USERGUID");
		// A missing or empty USERGUID falls back to NAME. If both are empty, createQRImage returns
		// early and the image is left unset.
		if (imageUrl == null || imageUrl.equals("")) {
			imageUrl = msp.find("NAME");
		}
		createQRImage(imageUrl);

	}

	public void createQRImage(String url) {
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			// 图像数据转换，使用了矩阵转换
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer = new QRCodeWriter();

			BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Row-major index: pixel x=5, y=2 lands at 2*300+5 = 605. Set modules
						// become opaque black and all others opaque white.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}

			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			// 通过像素数组生成bitmap
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			h.sendEmptyMessage(0);

		} catch (WriterException e) {
			e.printStackTrace();
		}

	}
}
