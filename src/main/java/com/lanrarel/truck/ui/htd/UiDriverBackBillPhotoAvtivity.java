/*
 * Shows a contract photo screen that gathers images and uploads them as Base64 JSON to an HTTP
 * service. setupView reads the incoming "imgURL" extra, derives file names from fixed character
 * slices of it, and preloads the matching .png files from UiDriverBackBillMenuActivity.path into
 * array. A photo taken through UseCameraActivity, or picked from the system chooser, is decoded at
 * reduced size into bitmap and shown through backHandler. Tapping the update label sends a status
 * request, appends bitmap to array and starts connt on a new thread, which posts one request per
 * array entry. handler1 counts the replies and shows a single result.
 */
package com.lanrarel.truck.ui.htd;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.cs.UseCameraActivity;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 司机模块-回单页面
 * @function 合同拍照
 */
public class UiDriverBackBillPhotoAvtivity extends Activity implements
		OnClickListener {

	private Context context;
	private TextView title;
	private Button back;
	private TextView select;
	private TextView update;
	private ImageView iv;
	private ImageButton takePhoto;
	private ToastCommon toast;
	/**
	 * Latest photo taken or picked; the update label refuses to upload while it is null.
	 */
	private Bitmap bitmap;

	private MySharedPreference msp;

	protected static final int REQCAMERA = 11;
	protected static final int SELECT_PICTURE = 12;

	/**
	 * 合同签字传的图片名字
	 */
	private String imgName = "";
	/**
	 * Log tag used by getBitmap when the file cannot be opened.
	 */
	private static final String TAG = "拍照界面去找图片路径";

	/**
	 * Longest side, in pixels, that decoding aims for; the sample size is chosen from it.
	 */
	final int IMAGE_MAX_SIZE = 1024;

	/**
	 * Static so the static getRealFilePath can query with it, which means setupView must run
	 * before that method is called.
	 */
	private static ContentResolver resolver;
	private ContentResolver mContentResolver;

	private String imgUrl = "";
	
	private String imgName1;

	/**
	 * Fills array before any user action, so these preloaded images are uploaded ahead of the new
	 * photo.
	 */
	private void setupView() {

		context = getApplicationContext();
		this.title = (TextView) this.findViewById(R.id.topbar_title);
		this.title.setText("拍照上传");
		msp = new MySharedPreference(this);
		array = new ArrayList<Map<String, Object>>();

		
		resolver = getContentResolver();
		mContentResolver = getContentResolver();

		this.back = (Button) this.findViewById(R.id.menuBtn);
		this.back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.select=(TextView)this.findViewById(R.id.select);
		select.setOnClickListener(this);
		
		this.update = (TextView) this.findViewById(R.id.updata);
		this.update.setOnClickListener(this);
		

		this.iv = (ImageView) this.findViewById(R.id.iv);
		this.takePhoto = (ImageButton) this.findViewById(R.id.takePhoto);
		this.takePhoto.setOnClickListener(this);

		toast = ToastCommon.createToastConfig();
		conn = new connAsyncTask(context);

		imgUrl = this.getIntent().getStringExtra("imgURL");
		
		// imgUrl must be at least 82 characters long and its character at index 79 must be a
		// digit, or substring or parseInt throws and onCreate fails.
		imgCount=Integer.parseInt(imgUrl.substring(79,80));
		imgName=imgUrl.substring(62,82);
		imgName1=imgUrl.substring(62,81);
		
		// A count of 3 loads imgName1 + "1.png", "2.png" and "3.png". A count of 0 or 1 loads only
		// imgName + ".png". Missing files are still added, with a null image.
		if (imgCount >1) {
			for(int i=1;i<imgCount+1;i++){
				Map<String, Object> map = new HashMap<String, Object>();
				
				String strFile = UiDriverBackBillMenuActivity.path + imgName1+i+".png";
				Bitmap bm = BitmapFactory.decodeFile(strFile);
				map.put("image", bm);
				map.put("fileName", imgName1+i+".png");
				array.add(map);
			}
		
			
		}else{
			Map<String, Object> map = new HashMap<String, Object>();
				
			String strFile = UiDriverBackBillMenuActivity.path + imgName +".png";
			Bitmap bm = BitmapFactory.decodeFile(strFile);
			map.put("image", bm);
			map.put("fileName", imgName +".png");
			array.add(map);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this); 
		setContentView(R.layout.backbill_photo);
		this.setupView();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takePhoto://拍照
			Intent intent = new Intent(this, UseCameraActivity.class);
			startActivityForResult(intent, REQCAMERA);
			break;
		case R.id.select://选择图片
			Intent intent5 = new Intent(Intent.ACTION_GET_CONTENT);
			intent5.addCategory(Intent.CATEGORY_OPENABLE);
			intent5.setType("image/*");
			startActivityForResult(Intent.createChooser(intent5, "选择图片"),
					SELECT_PICTURE);
			break;
		case R.id.updata:
			// Only the photo taken or picked here is checked; the preloaded entries in array are
			// not.
			if (bitmap == null) {
				toast.ToastShow(context, null, "请拍照或选择照片进行上传");
			} else {
				boolean net = NetUtil.isConnected();
				if (!net) {
					toast.ToastShow(context, null, "请检查网络连接");
				} else {
					// The status request is started before the photos, and its reply is handled
					// separately by handler.
					this.upStatus();
					try {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("image", bitmap);				
						// The new photo's name is "R-" followed by the 16 characters at indices 62
						// to 77 of imgUrl, the same slice that upStatus sends as the bill code.
						map.put("fileName", "R-"+imgUrl.substring(62,78));
						array.add(map);
						
					
						System.out.println("array的元素个数====" + array.size());
						path = "http://upload.example:8090/GetHTDService/SendPic";
						pathList = new ArrayList<String>();
						pathList.add(path);
						// Reset before the thread starts so handler1 counts only the replies to
						// this upload.
						replyCount = 0;
						new Thread(connt).start();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private String path="";
	private List<Map<String, Object>> array = null;
	private connAsyncTask conn;
	private int imgCount=0;
	private int replyCount=0;// 已收到的上传回复数
	
	/**
	 * Runs off the main thread and makes one conn.loadListObj call per array entry. Every call
	 * shares pathList, backList and handler1, so replies collect in backList while handler1 counts
	 * them.
	 */
	private Runnable connt=new Runnable() {
		public void run() {
			try {
					backList = new ArrayList<String>();
					for(int i=0;i<array.size();i++){
						
						Map<String, Object> mapC=array.get(i);
						// A preloaded entry whose file failed to decode holds a null image, so
						// compress throws here and the remaining entries are not sent.
						String imageDatastr=Bitmap2StrByBase64((Bitmap) mapC.get("image"));						
														
						JSONObject obj=new JSONObject();			
						System.out.println("==="+"参数"+"===="+mapC.get("fileName"));
						// Splitting on ".png" keeps the name before the extension, so "R-abc"
						// stays "R-abc" and "x1.png" becomes "x1". The stored NAME is then
						// appended after a dash.
						String []arr=String.valueOf(mapC.get("fileName")).split(".png");
						obj.put("FileName",arr[0]+"-"+msp.find("NAME"));
						obj.put("Pic", imageDatastr);
						System.out.println(obj.toString()+"==="+"参数"+"===="+mapC.get("fileName"));
						
						
						conn.loadListObj(pathList, backList, handler1, obj);
					}
				
			} catch (Exception e) {
				e.printStackTrace();
				// This runs on the worker thread rather than the main thread.
				toast.ToastShow(context, null, "照片上传失败，请重试");
			}
		}
	};	

	

	private ArrayList<String> pathList = null;
	private ArrayList<String> backList = null;

	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 每张照片都有回复后再处理，上传线程此时已不再读取array
			if (++replyCount < array.size()) {
				return;
			}
		
			boolean net = NetUtil.isConnected();
			if (!net) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				// Fewer stored replies than images means at least one request brought back
				// nothing, so a generic failure is shown.
				if (backList.size() < array.size()) {
					toast.ToastShow(context, null, "照片上传失败，请重试");
				
				} else {
					String ss = backList.get(backList.size() - 1);
					try {
						// 显示第一张失败照片的提示，全部成功时显示最后一条
						for (String reply : backList) {
							if (!new JSONObject(reply).getBoolean("success")) {
								ss = reply;
								break;
							}
						}
						// The chosen reply must hold "success" and "remark", otherwise the
						// exception is swallowed and nothing is shown.
						JSONObject obj=new JSONObject(ss);
						boolean b=obj.getBoolean("success");
						String msg0=obj.getString("remark");

						toast.ToastShow(context, null, msg0);
						// Clearing only on success lets a retry resend the same images, although
						// the next tap adds bitmap to array again.
						if(b){
							array.clear();
						}										
					} catch (Exception e) {
						
					}					
				}
			}			
		}
	};

	/**
	 * 合同签字提交 传合同号 和状态
	 */
	private void upStatus() {
		String path = "http://upload.example:8090/GetHTDService/SetHTD";
		JSONObject obj = new JSONObject();
		System.out.println("==========" + imgUrl.substring(62,78));

		list = new ArrayList<String>();
		urlList = new ArrayList<String>();
		try {
			obj.put("DriverTel", msp.find("NAME"));
			// Sends the same 16-character slice of imgUrl, at indices 62 to 77, together with the
			// stored NAME as the driver phone.
			obj.put("ContractBillCode", imgUrl.substring(62, 78));
			urlList.add(path);
			conn.loadListObj(urlList, list, handler, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private ArrayList<String> urlList = null;
	private ArrayList<String> list = null;

	/**
	 * Receives the reply to upStatus. Only the last stored reply is read, and a message appears
	 * only when it reports failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			boolean net = NetUtil.isConnected();
			if (!net) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (list.size() == 0) {
					toast.ToastShow(context, null, "未收到签字回传的结果");
				} else {
					String data = list.get(list.size() - 1);
					System.out.println("签字回传的结果====" + data);
					try {
						JSONObject obj = new JSONObject(data);
						boolean b = obj.getBoolean("success");
						if (!b) {
							String remark = obj.getString("remark");
							toast.ToastShow(context, null, remark);
						}
					} catch (Exception e) {
						
					}
				}
			}
		}
	};

	/**
	 * Encodes a bitmap as lossless PNG, which ignores the quality value of 50, and returns the
	 * bytes as Base64 text with line breaks.
	 */
	public String Bitmap2StrByBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.PNG, 50, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("========" + resultCode);
		// Branches on the result code, not the request code: the camera screen is recognised when
		// it returns 11, and any RESULT_OK is treated as a picked image.
		switch (resultCode) {
		case REQCAMERA:// 拍照返回照片路径		
			try {
				System.out.println("====00010====" + resultCode);
				String path = data.getStringExtra("image_path");
				System.out.println("返回的照片路径======"+path);

				this.bitmap = this.getBitmap(path);
				if (this.bitmap == null) {
					System.out.println("==================为空===============");
				} else {
					this.backHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case RESULT_OK:// 选择图片
			System.out.println("====00020====" + resultCode);
			System.out.println("选择图片01");

			Uri uri = data.getData();

			System.out.println("选择图片02" + uri);

			ContentResolver cr = this.getContentResolver();			
			try {
				// The resolved path is used only for logging; the image itself is read through the
				// content URI.
				String path=this.getRealFilePath(context,uri);

				BitmapFactory.Options o = new BitmapFactory.Options();
				// The first pass reads only the image size, so no pixels are allocated before the
				// sample size is chosen.
				o.inJustDecodeBounds = true;
				InputStream in = cr.openInputStream(uri);
				BitmapFactory.decodeStream(in, null, o);
				in.close();

				int scale = 1;
				if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
					// Rounds log2(longest side / 1024) to a power of two. For a longest side of
					// 3000 the ratio is 0.341 and log2 gives 1.55, which rounds to 2, so the scale
					// is 4 and the result is 750 pixels.
					scale = (int) Math.pow(
							2,
							(int) Math.round(Math.log(IMAGE_MAX_SIZE
							/ (double) Math.max(o.outHeight, o.outWidth))
									/ Math.log(0.5)));
				}

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				// The decoder may round a sample size down to a power of two, and the formula
				// always gives one.
				o2.inSampleSize = scale;
				in = mContentResolver.openInputStream(uri);
				this.bitmap = BitmapFactory.decodeStream(in, null, o2);
				in.close();
				System.out.println("选择图片的路径：" + path);

				// Posts the display step through a Handler, so setImageBitmap runs on the main
				// thread's message queue after this callback returns.
				this.backHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();

			}
			break;
		default:
			break;
		}
	}

	private Handler backHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			iv.setImageBitmap(bitmap);
		}
	};

	private Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}

	/**
	 * Decodes a file path at reduced size with the same two-pass scaling as the picker branch.
	 * Returns null when the file cannot be opened.
	 */
	private Bitmap getBitmap(String path) {

		Uri uri = getImageUri(path);
		try {

			// 图片解析成Bitmap对象
			InputStream in = mContentResolver.openInputStream(uri);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			int scale = 1;
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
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
			Log.e(TAG, "file " + path + " not found");
		} catch (IOException e) {
			Log.e(TAG, "file " + path + " not found");
		}
		return null;
	}

	/**
	 * Looks up the DATA column of the media store for the URI and returns an empty string when no
	 * row matches or the query throws.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {

		String path = "";
		try {

			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = resolver.query(uri, proj, null, null, null);

			// A query that returns no cursor raises an exception here, which is caught and logged,
			// so an empty path is returned.
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("TAG-->Error", e.toString());
		}
		return path;
	}
}
