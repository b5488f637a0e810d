/*
 * Shows a delivery contract's page images, downloaded from an address passed in the launching
 * Intent, and lets the driver sign them before moving on. Pages are either downloaded on worker
 * threads, whose Handlers then update the image on the UI thread, or read from a local HTD folder
 * once a signed copy exists. A fling swaps the shown page by moving currentIndex within urlList or
 * fileList. A signature image returned by the signing screen is drawn over each page, and the
 * result is saved as a PNG. The "next" step is only allowed once the saved file for the current
 * name exists.
 */
package com.lanrarel.truck.ui.htd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jartest.connAsyncTask;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Receives flings through the GestureDetector that onTouchEvent feeds, and receives clicks on the
 * sign and next buttons through onClick.
 */
public class UiDriverBackBillMenuActivity extends Activity implements
		OnGestureListener, OnClickListener {

	private Context context;
	private TextView title;
	private Button back;
	private connAsyncTask conn;
	private ToastCommon toast;
	private MyProgressDialog dialog;

	private ImageView imageView;
	/**
	 * Set from the "ImgUrl" extra in setupView. getData, onFling and onClick cut fixed character
	 * ranges out of it, so it must be at least 82 characters long or substring throws.
	 */
	private String imgUrl = "";
	private Button sign, next;
	/**
	 * Zero-based position of the shown page in urlList and fileList. Flings keep it within
	 * 0..size-1.
	 */
	private int currentIndex = 0;
	private int imgCount = 0;
	/**
	 * imgName is characters 62 to 81 of imgUrl, imgName1 the same range without its last
	 * character, and oneName the first 81 characters of imgUrl.
	 */
	private String imgName = "", oneName = "", imgName1 = "";
	private String strFile = "";
	private String iurl = "";
	/**
	 * One download address per page. Filled by getData, then read by onFling and by getPic.
	 */
	private ArrayList<String> urlList = null;
	/**
	 * Local paths under the HTD folder, index-aligned with urlList.
	 */
	private ArrayList<String> fileList = null;
	private ArrayList<String> list = null;

	private GestureDetector gestureDetector = null;
	// 保存图片的HTD目录
	public static String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "HTD" + File.separator;
	final static int IMAGE_MAX_SIZE = 1024;

	/**
	 * Downloads the first page shown, on a worker thread. It always sends a message, even on
	 * failure, so the handler can dismiss the progress dialog that getData opened.
	 */
	private Runnable getImg = new Runnable() {
		@Override
		public void run() {
			// 从网络获取图片
			try {
				System.out.println("=====网络加载===="+imgUrl);
				downloadedBitmap = getBitmap(imgUrl);

				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			}

		}
	};

	/**
	 * Created with the Activity on the main thread, so handleMessage runs there and may touch
	 * views. Shows downloadedBitmap, which is null if the download failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			imageView.setImageBitmap(downloadedBitmap);
		}
	};

	/**
	 * Downloads the page selected by a fling from iurl, which onFling sets before starting this
	 * thread. No dialog is used here, so its handler only updates the image.
	 */
	Runnable getImage = new Runnable() {
		@Override
		public void run() {
			// 从网络获取图片
			try {
				downloadedBitmap = getBitmap(iurl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler0.sendEmptyMessage(0);
		}
	};

	private Handler handler0 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			imageView.setImageBitmap(downloadedBitmap);
		}
	};

	private Button signBtn;
	private ImageView signIv;
	private Bitmap signBitmap = null;
	private Bitmap downloadedBitmap;
	private Bitmap mergedBitmap = null;
	/**
	 * Used when the contract has several pages. For each address it downloads the page, stamps
	 * signBitmap onto it and saves it under characters 62 to 81 of that address. Responses other
	 * than 200 and null entities are skipped without saving. It overwrites the shared
	 * downloadedBitmap and mergedBitmap fields as it goes.
	 */
	private Runnable getPic = new Runnable() {
		@Override
		public void run() {
			for (String url0 : urlList) {
				try {
					HttpClient httpclient = new DefaultHttpClient();
					HttpGet httpRequest = new HttpGet(url0);

					HttpResponse httpResponse = httpclient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						if (httpResponse.getEntity() == null) {
							System.out.println("服务器连接失败，请重试");
						} else {

							BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(
									httpResponse.getEntity());

							InputStream is = bufferedHttpEntity.getContent();
							BitmapFactory.Options o2 = new BitmapFactory.Options();
							o2.inSampleSize = 4;
							downloadedBitmap = BitmapFactory
									.decodeStream(is, null, o2);// 生成位图

							System.out.println("===图片下载成功===" + imgName);
							// 合并两张图片
							mergedBitmap = mergeThumbnailBitmap(downloadedBitmap,
									signBitmap);
							// Each page's file name comes from its own address, so pages that
							// differ only in the final digit get separate files.
							String imgName0 = url0.substring(62, 82);

							// 保存合并后的图片
							saveImageToGallery(imgName0, mergedBitmap);
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Must run before getData, which needs imgUrl, toast, dialog and imageView set here.
	 */
	private void setupView() {
		context = this.getApplicationContext();

		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("操作选项");

		conn = new connAsyncTask(context);
		toast = ToastCommon.createToastConfig();
		dialog = MyProgressDialog.createDialog(this);// 等待框

		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				if (downloadedBitmap != null) {
					downloadedBitmap.recycle();// 回收图片所占的内存
				}
				UiDriverBackBillMenuActivity.this.finish();
			}
		});

		// 接收图片路径参数
		Intent i = getIntent();
		// Nothing is validated here; a missing extra leaves imgUrl null and getData will then
		// throw.
		imgUrl = i.getStringExtra("ImgUrl");
		System.out.println("所要加载的图片路径======" + imgUrl);

		imageView = (ImageView) findViewById(R.id.imageView1);

		gestureDetector = new GestureDetector(this);

		// 签字
		sign = (Button) findViewById(R.id.btn1);
		sign.setOnClickListener(this);

		// 下一步
		next = (Button) findViewById(R.id.btn2);
		next.setOnClickListener(this);

		signIv = (ImageView) findViewById(R.id.img1);

		// 检查系统是否存在放图片的HTD文件夹，如果没有，则创建
		try {
			File filePath = new File(path);

			if (!filePath.exists()) {
				filePath.mkdirs();// 创建多级文件夹
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉窗口标题
		SysApplication.getInstance().addActivity(this); // 加入list中统一管理

		setContentView(R.layout.backbillmenu);

		setupView();
		getData();
	}

	/**
	 * Works out the page list from imgUrl. The digit at index 79 gives the page count, and the
	 * digit at index 81 gives the 1-based page to show. Then it either loads that page from disk
	 * or downloads it.
	 */
	private void getData() {

		// 获取图片个数
		imgCount = Integer.parseInt(imgUrl.substring(79, 80));

		// 获取签字图片名称
		imgName = imgUrl.substring(62, 82);
		// Used for multi-page file names, where the page number is appended separately.
		imgName1 = imgUrl.substring(62, 81);
		System.out.println(imgName + "<<<<<---------->>>>" + imgName1);
		oneName = imgUrl.substring(0, 81);
		urlList = new ArrayList<String>();
		fileList = new ArrayList<String>();

		// For example, a count digit of 3 and a page digit of 2 give currentIndex 1 and three
		// entries in each list, numbered 1.png to 3.png.
		int index = Integer.parseInt(imgUrl.substring(81, 82));
		// 图片有多张，则进行左右滑动操作
		if(imgCount>1){
			// 当前位置
			currentIndex = index - 1;

			StringBuilder s5;

			// Rebuilds every page address as oneName plus the page number plus ".png". Each local
			// file is named as path plus imgName1 plus the number.
			for (int i = 1; i < imgCount + 1; i++) {

				s5 = new StringBuilder(oneName);
				s5.append(i+".png");

				urlList.add(s5.toString());

				strFile = new String(path + imgName1+i + ".png");
				System.out.println("多个文件的路径===="+strFile);
				fileList.add(strFile);
			}
		}else{
			urlList.add(imgUrl);

			strFile = new String(path + imgName + ".png");
			System.out.println("单个文件的路径===="+strFile);
			fileList.add(strFile);
			
			currentIndex = 0;
		} 
		
		// 要判断文件是否存在，若存在，直接从本地获取并显示图片
		try {
			// strFile holds the last path added, so with several pages the existence of the last
			// page's file decides whether all pages come from disk. If it exists, the sign button
			// is disabled.
			File filePath = new File(strFile);
			if (!filePath.exists()) {
				list = new ArrayList<String>();
				
				if (!NetUtil.isConnected()) {
					toast.ToastShow(context, null, "请检查网络连接");
				} else {
					dialog.setMessage("正在加载图片");
					dialog.show();
					new Thread(getImg).start();
				}
			} else {
				signBtn = (Button) findViewById(R.id.btn1);
				signBtn.setEnabled(false);

				// A missing or unreadable file decodes to null, which clears the image view.
				Bitmap bm = BitmapFactory.decodeFile(fileList.get(currentIndex));
				imageView.setImageBitmap(bm);
				// 设置按钮文字颜色和背景颜色
				signBtn.setTextColor(Color.parseColor("#ffffff"));
				signBtn.setBackgroundColor(Color.parseColor("#858585"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据图片地址下载图片
	public static Bitmap getBitmap(String path) throws Exception {
		// Blocks on the network, so it is only called from the worker Runnables. It returns null
		// for any status other than 200, and throws on connection or I/O failure.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");

		Bitmap bitmap = null ;
		
		if (conn.getResponseCode() == 200) {
			conn.getInputStream();
			
 
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			
			int scale = 1;
		    if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
		        scale = (int)Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE /
		           (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
		    }
		    System.out.println("scale====="+scale);
		    
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    // Each side is decoded at a quarter of its size, so a 2000x1600 page becomes 500x400,
		    // about a sixteenth of the memory.
		    o2.inSampleSize = 4;
		    
		    InputStream inputStream1 = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream1, null, o2);// 生成位图
			inputStream1.close();
		}
		return bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches not consumed by child views reach here.
		return gestureDetector.onTouchEvent(event);// 转交给gestureDetector处理
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * A horizontal drag of more than 120 pixels to the right goes back one page, and one of more
	 * than 120 to the left goes forward. Anything shorter shows a toast. Whether the signed file
	 * for imgUrl's own name exists decides between downloading the page and reading it from
	 * fileList.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// 获取手机sd卡目录
		String strFile = new String(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "HTD" + File.separator);

		// Same file name that onClick checks for the next step.
		String HTDname = imgUrl.substring(62, 82);
		strFile = strFile + HTDname + ".png";
		try {
			File filePath = new File(strFile);
			// 判断是否签字，若没签字，从网络加载图片
			if (!filePath.exists()) {
				System.out.println("=====该合同尚未签字上传====");
				try {
					// The download is asynchronous: getImage stores the bitmap and handler0
					// displays it later. Two quick flings can therefore start overlapping
					// downloads.
					if (e2.getX() - e1.getX() > 120) {
						System.out.println("-===从左向右滑动（左进右出）===---");
						// 判断不能小于第一张图片
						if (currentIndex > 0) {
							currentIndex--;
							iurl = new String();
							iurl = urlList.get(currentIndex);

							new Thread(getImage).start();// 获取图片
						}
					} else if (e2.getX() - e1.getX() < -120) {
						System.out.println("-===从右向左滑动（右进左出）===---");
						// 判断不能超过最后一张图片
						if (currentIndex < urlList.size() - 1) {
							currentIndex++;
							iurl = new String();
							iurl = urlList.get(currentIndex);
							new Thread(getImage).start();// 获取图片
						}

					} else {

						Toast.makeText(this, "暂时没有更多相关数据", Toast.LENGTH_LONG)
								.show();
					}
					// This branch returns before the outer catch, so the fling is reported as
					// consumed whether or not the page changed.
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 从本地读取图片显示
				if (e2.getX() - e1.getX() > 120) {
					if (currentIndex > 0) {
						currentIndex--;
						String iurl = new String();
						iurl = fileList.get(currentIndex);
						Bitmap bm = BitmapFactory.decodeFile(iurl);
						imageView.setImageBitmap(bm);
					}
				} else if (e2.getX() - e1.getX() < -120) {
					if (currentIndex < urlList.size() - 1) {
						currentIndex++;
						String iurl = new String();
						iurl = fileList.get(currentIndex);
						Bitmap bm = BitmapFactory.decodeFile(iurl);
						imageView.setImageBitmap(bm);
					}

				} else {
					Toast.makeText(this, "暂时没有更多相关数据", Toast.LENGTH_LONG)
							.show();
					Bitmap bm = BitmapFactory.decodeFile(fileList.get(currentIndex));
					imageView.setImageBitmap(bm);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * The sign button starts the signing screen with request code 1. The next button only
	 * continues when the signed file for imgUrl's name is on disk.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 签字
		case R.id.btn1:
			// Passes imgName, which onActivityResult later uses to find the saved signature under
			// GlobalConst.SAVE_PATH.
			Intent it1 = new Intent(UiDriverBackBillMenuActivity.this,
					UiDriverBackBillSignActivity.class);
			it1.putExtra("ImageName", imgName);

			startActivityForResult(it1, 1);
			break;
		case R.id.btn2:

			// 获取手机sd卡目录
			String strFile1 = new String(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "HTD" + File.separator);
			String HTDname = imgUrl.substring(62, 82);
			strFile1 = strFile1 + HTDname + ".png";

			// 签字后的图片存在才能进行下一步
			File filePath = new File(strFile1);
			if (!filePath.exists()) {
				toast.ToastShow(context, null, "请完成签字，再进行下一步操作");
			} else {
				Intent i = new Intent(UiDriverBackBillMenuActivity.this,
						UiDriverBackBillPhotoAvtivity.class);
				i.putExtra("imgURL", imgUrl);
				i.putExtra("HTDName", imgName);
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}

	// 对结果进行判断
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a result code of exactly 1 from the signing screen is acted on; other codes,
		// including cancellation, leave everything unchanged.
		if (resultCode == 1) {
			// 显示签名的图片
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
	
			// The signature is decoded at a quarter of each side, like the pages, so its size
			// relative to the page stays about the same.
			signBitmap = BitmapFactory
					.decodeFile(GlobalConst.SAVE_PATH + imgName + ".png",
							options);
			if (signBitmap == null) {
				System.out.println("图片解析为Null");
			} else {

				// Shows the signature thumbnail.
				signHandler.sendEmptyMessage(0);
				// 根据合同单链接个为1的情况下，直接进行图片合并和保存，否则进行多次网络操作
				if (urlList.size() == 1) {
					// 合并两张图片
					mergedBitmap = mergeThumbnailBitmap(downloadedBitmap,
							signBitmap);
					// Null when downloadedBitmap is null, for example when the first download
					// failed. In that case nothing is saved and the button stays enabled.
					if (mergedBitmap == null) {
						toast.ToastShow(UiDriverBackBillMenuActivity.this, null,
								"图片加载失败，请重试");
					} else {
					// 保存合并后的图片
					saveImageToGallery(imgName, mergedBitmap);
					toast.ToastShow(UiDriverBackBillMenuActivity.this, null,
							"签字成功");
					// 将按钮设为不可用状态
					signBtn = (Button) findViewById(R.id.btn1);
					signBtn.setEnabled(false);
					// 设置按钮文字颜色和背景颜色
					signBtn.setTextColor(Color.parseColor("#ffffff"));
					signBtn.setBackgroundColor(Color.parseColor("#858585"));
					}
				} else {
					try {
						System.out.println("多张合同单的个数===" + urlList.size());
						// Downloading, stamping and saving every page happen in the background.
						// The success toast and the disabled button follow at once, without
						// waiting for the thread to finish.
						new Thread(getPic).start();
						toast.ToastShow(UiDriverBackBillMenuActivity.this,
								null, "签字成功");
						// 将按钮设为不可用状态
						signBtn = (Button) findViewById(R.id.btn1);
						signBtn.setEnabled(false);
						// 设置按钮文字颜色和背景颜色
						signBtn.setTextColor(Color.parseColor("#ffffff"));
						signBtn.setBackgroundColor(Color.parseColor("#858585"));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private ArrayList<Bitmap> bmpList = null;
	/**
	 * Shows signBitmap in the small signature view. It is sent from onActivityResult, which
	 * already runs on the main thread.
	 */
	private Handler signHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			signIv.setImageBitmap(signBitmap);
		}
	};

	/**
	 * Copies underBitmap into a new ARGB_8888 bitmap of the same size and draws upperBitmap over
	 * it at alpha 150 out of 255. Returns null only when underBitmap is null; callers make sure
	 * upperBitmap is not null.
	 */
	private Bitmap mergeThumbnailBitmap(Bitmap underBitmap, Bitmap upperBitmap) {
		if (null == underBitmap)
			return null;

		int underBitmapWidth = underBitmap.getWidth();
		int underBitmapHeight = underBitmap.getHeight();
		int upperBitmapWidth = upperBitmap.getWidth();
		int upperBitmapHeight = upperBitmap.getHeight();

		Paint paint = new Paint();
		paint.setAlpha(150);

		Bitmap newBitmap = Bitmap.createBitmap(underBitmapWidth,
				underBitmapHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(underBitmap, 0, 0, null);

		System.out.println("距离顶部的距离====="
				+ (underBitmapHeight - upperBitmapHeight / 2 - 50));

		// The signature is centred horizontally, with its top half its height plus 100 pixels
		// above the page's bottom edge. For a 500x400 page and a 200x100 signature, it is drawn at
		// x = 150 and y = 400 - 50 - 100 = 250.
		canvas.drawBitmap(upperBitmap, (underBitmapWidth - upperBitmapWidth) / 2, underBitmapHeight
				- upperBitmapHeight / 2-100, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return newBitmap;
	}

	// 保存文件
	public void saveImageToGallery(String bitName, Bitmap mBitmap) {

		// A null bitmap writes nothing, so an earlier failed merge leaves any existing file as it
		// was.
		if (mBitmap == null)
			return;
		File f = new File(path + bitName + ".png");

		try {
			FileOutputStream fout = new FileOutputStream(f);
			// PNG is lossless, so the quality argument of 100 does not change the output. The log
			// line below runs whether or not the write succeeded.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.flush();
			fout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 打印保存成功
		Log.e("Ma", "保存成功");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
