/*
 * Lets a user attach two photos to a scheduling bill, a head slot and a body slot, by camera or
 * gallery, then preview them and upload them as JSON. On creation it reads the bill code, car
 * number and a tag from the launching Intent and derives a key from the bill code. It then fetches
 * photos already stored for the bill on a worker thread, and pHandler fills the two ImageViews
 * from that reply. Each tap sets flag to F (head) or G (body) before starting the camera or
 * picker, and onActivityResult uses that flag to choose which slot's path, bytes and bitmap to
 * fill. photoLoad packs each slot's JPEG bytes into one request, and on a success reply upData
 * saves local copies, clears slot state and opens the bill list.
 */
package com.lanrarel.truck.ui.provecar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.cs.UseCameraProveActivity;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.NetUtilt;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import it.sauronsoftware.base64.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拍照函数
 * 
 */
public class UiJianLiProveCarPhotoActivity extends Activity implements OnClickListener {
	// 返回码
	private final static String TAG = "拍照界面去找图片路径";
	/**
	 * Request code for the camera screen; onActivityResult compares the returned result code, not
	 * the request code, against this value.
	 */
	protected static final int REQCAMERA = 11; // 拍照
	/**
	 * Request code sent with the picker chooser; onActivityResult never checks it, so any
	 * RESULT_OK return takes the picker branch.
	 */
	protected static final int SELECT_PICTURE = 12;// 选择图片
	// 活动页内部控件和变量
	private TextView headPhoto1, bodyPhoto1, headPhotoSelect1, bodyPhotoSelect1, trailPhoto1, trailPhotoSelect1,
	headPhoto2, bodyPhoto2, trailPhoto2, upLoad, headTVSelect, bodyTVSelect;
	/**
	 * headIV and bodyIV show the head and body slot images; the other four start the camera or
	 * picker for a slot.
	 */
	private ImageView headIV, bodyIV, headPhotoSelect, bodyPhotoSelect, headPhoto, bodyPhoto;
	private Button  back;

	// 工具类
	private ContentResolver mContentResolver;
	private connAsyncTask asyncLoader;// 网络访问
	private Context context;
	private ToastCommon toast;
	private GlobalConst gc;
	private MySharedPreference msp;
	private MyProgressDialog pDialog;// 自定义进度圈
	// 存放各种图片的bitmap
	private Bitmap backBitmap, selectedBitmap, bBitmap, aBitmap;
	// 接收图片输入流
	private InputStream in;
	// 上传图片时的变量（网络1）
	private ArrayList<String> urlList;
	/**
	 * Receives the upload reply strings from the loader; handler reads only its last entry.
	 */
	private ArrayList<String> listtt;
	// 搜索照片（网络2）
	private ArrayList<String> pDataList; // 搜索出来的图片地址
	/**
	 * Holds the single request URL for the photo search; pDataList receives its reply strings.
	 */
	private ArrayList<String> pathList;// 网络参数
	// 从之前节点穿过来的变量
	private String schedulingBillCode, carNum;// 调度单号，车牌号
	// 接收各种界面返回的参数

	private String flag = "A";// 标识（用于区分各个界面）
	// 上传需要的参数（网络3）
	private byte[] btye1, btye2;
	/**
	 * Base64 of the MD5 of the bill code plus a fixed suffix, computed in setupView and sent as
	 * DesKey.
	 */
	private String base64String;// 调度单号的加密字符串
	/**
	 * Local camera or picker path, or the server filePath, for each slot; photoLoad treats an
	 * empty value as no photo in that slot.
	 */
	private String url1 = "", url2 = "";//拍照返回的图片路径
	private String schedulingName = "";// 登录用户
	private String photoPath = "";// 访问相册的文件夹
	/**
	 * Image names from the server reply; onClick appends them to photoPath for preview when url1
	 * or url2 is empty.
	 */
	private String PhotoPath1 = "", PhotoPath2 = "";// 返回的参数
	/**
	 * Longest side in pixels a decoded image may have before downsampling starts.
	 */
	final int IMAGE_MAX_SIZE = 1024;
	/**
	 * File names cut from a camera path after "/camera/", used by upData to name saved copies
	 * under sysPath.
	 */
	private String imgName1 = "", imgName2 = "";
	private String sysPath = "";
	private String filePath1 = "", filePath2 = "";
	/**
	 * Tag from the launching Intent; "A" requires both slots before upload, any other value needs
	 * only one.
	 */
	private String scheduTag = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features can't be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.photo_prove_car);
		// setupView has to finish first, because the worker thread's upLoadPhoto reads
		// schedulingBillCode, gc and asyncLoader that it sets.
		setupView();
		// The photo search runs in the background so onCreate returns without waiting on the
		// network.
		new Thread(pcon).start();
	}
	private Runnable pcon=new Runnable() {

		@Override
		public void run() {
			upLoadPhoto();
		}
	};
	private void setupView() {
		mContentResolver = getContentResolver();
		context = getApplicationContext();// 获取上下文环境
		toast = ToastCommon.createToastConfig();
		asyncLoader=new connAsyncTask(context);
		gc = new GlobalConst(this);
		msp=new MySharedPreference(context);
		scheduTag = this.getIntent().getStringExtra("Schedu");
		headPhoto1 = (TextView) findViewById(R.id.headPhoto1);
		headPhoto1.setOnClickListener(this);
		bodyPhoto1 = (TextView) findViewById(R.id.bodyPhoto1);
		bodyPhoto1.setOnClickListener(this);
		headPhotoSelect1 = (TextView) findViewById(R.id.headPhotoSelect1);
		headPhotoSelect1.setOnClickListener(this);
		bodyPhotoSelect1 = (TextView) findViewById(R.id.bodyPhotoSelect1);
		bodyPhotoSelect1.setOnClickListener(this);
		headIV = (ImageView) findViewById(R.id.headIV);
		headIV.setOnClickListener(this);
		bodyIV = (ImageView) findViewById(R.id.bodyIV);
		bodyIV.setOnClickListener(this);
		headPhoto = (ImageView) findViewById(R.id.headPhoto);
		headPhoto.setOnClickListener(this);
		bodyPhoto = (ImageView) findViewById(R.id.bodyPhoto);
		bodyPhoto.setOnClickListener(this);
		headPhotoSelect = (ImageView) findViewById(R.id.headPhotoSelect);
		headPhotoSelect.setOnClickListener(this);
		bodyPhotoSelect = (ImageView) findViewById(R.id.bodyPhotoSelect);
		bodyPhotoSelect.setOnClickListener(this);
		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		schedulingName = msp.find("TRUENAME");
		schedulingBillCode = this.getIntent().getStringExtra("SchedulingBillCode");
		carNum = this.getIntent().getStringExtra("CarNum");
		// MD5 of the bill code with a fixed suffix, then Base64-encoded as UTF-8; this is the
		// DesKey sent with each upload.
		base64String = Base64.encode(NetUtilt.getMD5Str(schedulingBillCode+"2013"), "UTF-8");
		System.out.println("调度单号："+schedulingBillCode+"\n密钥："+base64String);
		upLoad = (TextView) findViewById(R.id.upLoad);
		upLoad.setOnClickListener(this);
		// photoPath prefixes server image names for preview; sysPath is where upData writes copies
		// after a successful upload.
		photoPath = UseCameraProveActivity.getAppRootPath() + "/image/camera/";
		sysPath = UseCameraProveActivity.getAppRootPath() + "/b/image/camera/";
		// The copy directory is made up front; a failure here is ignored and only shows later when
		// save fails.
		try {
			File f = new File(sysPath);
			if (!f.exists()) {
				f.mkdirs();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 获取已上传图片的网络请求
	 */
	private void upLoadPhoto() {
		if (!NetUtil.isConnected()){
			toast.ToastShow(context, null, "请检查网络连接");
		}else {
			try {
				JSONObject obj = new JSONObject();
				obj.put("SchedulingBillCode",schedulingBillCode);
				obj.put("WriteName", schedulingName);
				obj.put("FLAG", "Prove");
				obj.put("ActionType", "GetPhotoData");
				String path = gc.getOperatorName() + "/TuneService";
				// Fresh lists on each call, so the handler never reads a reply left over from an
				// earlier request.
				pathList = new ArrayList<String>();
				pathList.add(path);
				pDataList=new ArrayList<String>();
				asyncLoader.loadListObj(pathList, pDataList, pHandler, obj);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 接收网络获取的照片
	 */
	private Handler pHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An empty reply list counts as a server failure; otherwise the last entry is parsed
			// as a JSON array of photo records.
			if (!NetUtil.isConnected()){
				toast.ToastShow(context, null, "请检查网络连接");
			}else if (pDataList.size()==0){
				toast.ToastShow(context, null, "服务器异常，请稍候重试");
			}else {
				String result=pDataList.get(pDataList.size()-1);
				System.out.println("照片的搜索结果："+result);
				if (result==null||result.equals("")) {
				}else {
					try {
						JSONArray dataArr=new JSONArray(result);
						// A blank reply or an empty array leaves both slots as they are.
						if (dataArr.length()==0||(dataArr.length()==1&&dataArr.getJSONObject(0).equals(""))) {
						}else {
							for (int i = 0; i < dataArr.length(); i++) {
								JSONObject item=dataArr.getJSONObject(i);
								// Records with imageType 6 fill the head slot and any other type
								// fills the body slot; if several share a slot, the last one wins.
								// E.g. types [7,6] set filePath2 first, then filePath1.
								if (item.getInt("imageType")==6) {
									PhotoPath1 = item.getString("imageName");// 返回的参数
									filePath1 = item.getString("filePath");// 返回的参数
									// Setting url1 here lets photoLoad and the preview tap treat
									// an already uploaded photo as present.
									url1=filePath1;
								}else {
									PhotoPath2 = item.getString("imageName");// 返回的参数
									filePath2 = item.getString("filePath");// 返回的参数
									url2=filePath2;
								}
							}
							if (filePath1==null||filePath1.equals("")) {
							}else {
								// filePath is decoded as a local file, so a preview appears only
								// when that path exists on this device; otherwise getBitmap
								// returns null and the view is cleared.
								Bitmap backBitmapBefore = getBitmap(filePath1);
								headIV.setImageBitmap(backBitmapBefore);
							}
							if (filePath2==null||filePath2.equals("")) {
							}else {
								Bitmap backBitmapBefore = getBitmap(filePath2);
								bodyIV.setImageBitmap(backBitmapBefore);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
	};
	
	/**
	 * Opens the system chooser for any openable image; the result returns to onActivityResult,
	 * where flag picks the slot.
	 */
	private void selectPicture() {
		Intent intent5 = new Intent(Intent.ACTION_GET_CONTENT);
		intent5.addCategory(Intent.CATEGORY_OPENABLE);
		intent5.setType("image/*");
		this.startActivityForResult(Intent.createChooser(intent5, "选择图片"),
				SELECT_PICTURE);
	}
	
	/**
	 * Passes the bill code, car number and current flag to the camera screen, which returns the
	 * saved image path as "image_path".
	 */
	private void camera() {// 启动拍照进程
		Intent intent = new Intent(UiJianLiProveCarPhotoActivity.this,
				UseCameraProveActivity.class);
		intent.putExtra("SchedulingBillCode", schedulingBillCode);
		intent.putExtra("CarNum", carNum);
		intent.putExtra("CarFlag", flag);
		this.startActivityForResult(intent, REQCAMERA);
	}
	
	/**
	 * 返回式图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is handled as a picker result; the camera branch runs only when the returned
		// result code equals REQCAMERA.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Uri uri = data.getData();
			System.out.println("选择图片02" + uri);
			try {
				if (flag.equals("F")) {
					// The picked Uri is turned into a file path for url1 or url2; it is null for
					// content Uris with no DATA value, and photoLoad then treats the slot as
					// empty.
					url1 = getRealFilePath(context, uri);
				} else if (flag.equals("G")) {
					url2 = getRealFilePath(context, uri);
				}
				ContentResolver cr = this.getContentResolver();
				BitmapFactory.Options o = new BitmapFactory.Options();
				// First pass reads only the image size, so the full bitmap isn't loaded just to
				// measure it.
				o.inJustDecodeBounds = true;
				in = cr.openInputStream(uri);
				BitmapFactory.decodeStream(in, null, o);
				in.close();
				int scale = 1;
				if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
					// Picks a power-of-two sample size near maxSide/1024. E.g. 4000 px:
					// log(1024/4000)/log(0.5) ≈ 1.97, rounds to 2, giving scale 4 and a 1000 px
					// decode; 1500 px gives 0.55, rounds to 1, scale 2.
					scale = (int) Math.pow(
							2,
							(int) Math.round(Math.log(IMAGE_MAX_SIZE
									/ (double) Math.max(o.outHeight, o.outWidth))
									/ Math.log(0.5)));
				}
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				in = mContentResolver.openInputStream(uri);
				selectedBitmap = BitmapFactory.decodeStream(in, null, o2);
				if (flag.equals("F")) {
					btye1 = bitmaptoString(selectedBitmap, 40);
				} else if (flag.equals("G")) {
					btye2 = bitmaptoString(selectedBitmap, 40);
				}
				in.close();
				// Shows the picked image via backHandler1 in the slot chosen by flag.
				backHandler1.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			case REQCAMERA:// 拍照
				try {
					String path = data.getStringExtra("image_path");
					System.out.println("返回的照片路径======" + path);
					backBitmap = getBitmap(path);
					if (backBitmap == null) {
						System.out.println("==================为空===============");
					}else {
						// The file name is taken after "/camera/"; a path without that segment
						// makes imgName[1] throw, and the catch only logs it.
						String[] imgName = path.split("/camera/");
						if (flag.equals("F")) {
							url1 = path;
							imgName1 = imgName[1];
							// bBitmap and aBitmap keep the camera images so upData can save them
							// after the upload.
							bBitmap = backBitmap;
							btye1 = bitmaptoString(backBitmap, 40);
						} else if (flag.equals("G")) {
							url2 = path;
							imgName2 = imgName[1];
							aBitmap = backBitmap;
							btye2 = bitmaptoString(backBitmap, 40);
						}
						backHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	private Handler backHandler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Shows the picker bitmap in the slot that flag held when the picker was opened.
			if (flag.equals("F")) {
				headIV.setImageBitmap(selectedBitmap);
			} else if (flag.equals("G")) {
				bodyIV.setImageBitmap(selectedBitmap);
			}
		};
	};
	/**
	 * 处理拍取照片的返回信息
	 */
	private Handler backHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Shows the camera bitmap; flag still holds the slot chosen at tap time.
			if (flag.equals("F")) {
				headIV.setImageBitmap(backBitmap);
			} else if (flag.equals("G")) {
				bodyIV.setImageBitmap(backBitmap);
			}
		}
	};

	/**
	 * Compresses to JPEG at the given quality, 0 to 100, and returns the raw bytes; every caller
	 * here passes 40.
	 */
	public byte[] bitmaptoString(Bitmap bitmap, int bitmapQuality) {
		// 将Bitmap压缩成JPEG字节数组
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, bitmapQuality, bStream);
		byte[] bytes = bStream.toByteArray();
		return bytes;
	}

	// Uri转图片文件路径
	public static String getRealFilePath(final Context context, final Uri uri) {
		// A null Uri gives null; a Uri with no scheme or the file scheme yields its path directly.
		if (null == uri) {
			return null;
		}
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// Content Uris are looked up in the MediaStore DATA column; a null or empty cursor, or
			// a missing column, leaves the result null.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * Same two-pass downsampling as the picker branch, but for a local path wrapped in a file Uri;
	 * returns null if the file can't be opened or read.
	 */
	private Bitmap getBitmap(String path) {
		Uri uri = getImageUri(path);
		InputStream in = null;
		try {
			in = mContentResolver.openInputStream(uri);
			// Decode image size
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


	private Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}

	@Override
	public void onClick(View v) {
		// Each capture or pick view first sets flag to F (head) or G (body) so the later result
		// lands in the right slot.
		switch (v.getId()) {
		case R.id.upLoad:
			photoLoad();
			break;

		// 拍照
		case R.id.headPhoto:
			flag = "F";
			camera();
			break;
		case R.id.headPhoto1:
			flag = "F";
			camera();
			break;
		case R.id.headPhotoSelect:
			flag = "F";
			selectPicture();
			break;
		case R.id.headPhotoSelect1:
			flag = "F";
			selectPicture();
			break;
		case R.id.headIV:
			// Preview prefers url1; otherwise it falls back to photoPath plus the server image
			// name.
			if ((url1 != null && !url1.equals(""))
					|| (!PhotoPath1.equals("") && PhotoPath1 != null)) {
				Intent i = new Intent(UiJianLiProveCarPhotoActivity.this,
						UiJianLiPhotoLoadActivity.class);
				if (url1 != null && !url1.equals("")) {
					i.putExtra("PURI", url1);
				} else {
					i.putExtra("PURI", photoPath + PhotoPath1);
				}
				startActivity(i);
			} else {
				toast.ToastShow(context, null, "没有拍照，不能进行预览");
			}
			break;
		case R.id.bodyPhoto:
			flag = "G";
			camera();
			break;
		case R.id.bodyPhoto1:
			flag = "G";
			camera();
			break;
		case R.id.bodyPhotoSelect:
			flag = "G";
			selectPicture();
			break;
		case R.id.bodyPhotoSelect1:
			flag = "G";
			selectPicture();
			break;
		case R.id.bodyIV:
			if ((url2 != null && !url2.equals(""))
					|| (PhotoPath2 != null && !PhotoPath2.equals(""))) {
				Intent i = new Intent(UiJianLiProveCarPhotoActivity.this,
						UiJianLiPhotoLoadActivity.class);
				if (url2 != null && !url2.equals("")) {
					i.putExtra("PURI", url2);
				} else {
					i.putExtra("PURI", photoPath + PhotoPath2);
				}
				startActivity(i);
			} else {
				toast.ToastShow(context, null, "没有拍照，不能进行预览");
			}
			break;
			default:
				break;
		}
	}

	/**
	 * 图片上传的条件判断
	 */
	private void photoLoad() {
		// With tag A both photos are required; with any other tag at least one is needed.
		if (scheduTag.equals("A")) {
			if (url1==null||url1.equals("")) {
				toast.ToastShow(context, null, "没有货物运作前培训表照片，不能进行上传");
				return;
			}
			if (url2==null||url2.equals("")) {
				toast.ToastShow(context, null, "没有货物运输检查表照片，不能进行上传");
				return;
			}
		}else {
			if ((url1 == null || url1.equals("")) && (url2 == null || url2.equals(""))) {
				toast.ToastShow(context, null, "没有照片，不能进行上传");
				return;
			}
		}
		// The photo checks run before the network test, so a missing photo is reported even when
		// offline.
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			System.out.println("开始上传照片：");
			pDialog = MyProgressDialog.createDialog(this);
			pDialog.setMessage("  正在上传，请稍候.....  ");
			pDialog.show();
			try {
				System.out.println("开始上传照片：22");
				JSONArray arr = new JSONArray();
					// Each byte is masked with 0xff so the JSON array holds values 0 to 255; e.g.
					// byte -1 becomes 255.
					if (btye1 != null) {
						JSONArray arr1 = new JSONArray();
						int[] ns = new int[btye1.length];
						for (int i = 0; i < btye1.length; i++) { // 将btye写进JsonArray里
							ns[i] = btye1[i] & 0xff;
							arr1.put(ns[i]);
						}
						JSONObject obj1 = new JSONObject();
						obj1.put("ImageInfo", null);
						obj1.put("ImageInfos", arr1);
						obj1.put("ImageName", URLDecoder.decode(schedulingBillCode
								+ "_" + carNum + "_" + "货物运作前培训表.jpg", "utf-8"));
						// ImageType 6 marks the head slot, the same value pHandler maps back to
						// headIV; the body slot is sent as 7.
						obj1.put("ImageType", 6);
						obj1.put("FilePath", url1);
						arr.put(obj1);
					}
					System.out.println("开始上传照片：33");
					if (btye2 != null) {
						JSONArray arr2 = new JSONArray();
						int[] ns = new int[btye2.length];
						for (int i = 0; i < btye2.length; i++) { // 将btye写进JsonArray里
							ns[i] = btye2[i] & 0xff;
							arr2.put(ns[i]);
						}
						JSONObject obj1 = new JSONObject();
						obj1.put("ImageInfo", null);
						obj1.put("ImageInfos", arr2);
						obj1.put("ImageName", URLDecoder.decode(schedulingBillCode
								+ "_" + carNum + "_"  + "货物运输检查表.jpg", "utf-8"));
						obj1.put("ImageType", 7);
						obj1.put("FilePath", url2);
						arr.put(obj1);
					}
					// Writer company, company id and user are read from shared preferences under
					// DP, DDDDCROP and TRUENAME.
					JSONObject param = new JSONObject();
					param.put("ControlType", 0);
					param.put("SchedulingBillCode", schedulingBillCode);
					param.put("DesKey", base64String);
					param.put("WriteSource", 1);
					param.put("WriteCompanyName", msp.find("DP"));
					param.put("WriteCompanyID", msp.find("DDDDCROP"));
					param.put("WriteUser", msp.find("TRUENAME"));
					param.put("ImageList", arr);
					System.out.println("开始上传照片：44");
					System.out.println("开始上传照片：55");
					String path = "http://mobile.example:85/UpLoadCarPhoto/do";
					urlList = new ArrayList<String>();
					listtt = new ArrayList<String>();
					urlList.add(path);
					System.out.println("上传照片时的参数：" + param.toString());
					// Reply strings go into listtt and handler is messaged; the progress dialog
					// stays up until then.
					asyncLoader.loadListObj(urlList, listtt, handler, param);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 上传图片的handle
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismisses the dialog shown by photoLoad before any result check.
			pDialog.dismiss();
			if(!NetUtil.isConnected()){
				toast.ToastShow(context, null, "请检查网络连接");
			}else if (listtt.size()==0) {
				toast.ToastShow(context, null, "服务器异常，请稍候重试");
			}else {
				String result=listtt.get(listtt.size()-1);
				System.out.println("照片的上传结果："+result);
				try {
					JSONObject dataObj =new JSONObject(result);
					// Success is recognised only when ReMark equals the exact success text; any
					// other non-empty value is reported as a failure.
					String resMark=dataObj.getString("ReMark");
					if (resMark==null||resMark.equals("")) {
						toast.ToastShow(context, null, "服务器异常，请稍候重试");
					}else {
						if (resMark.equals("图片接收成功")) {
							toast.ToastShow(context, null, "图片上传成功");
							// upData does the cleanup and navigation after the success toast.
							upData.sendEmptyMessage(0);
						}else {
							toast.ToastShow(context, null, "图片上传失败，请重新上传");
						}
					}
				} catch (Exception e) {
				}
			}
		}
	};
	
	private Handler upData = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Clears the previews, then writes the camera bitmaps to sysPath under the names
				// cut from their camera paths before resetting the slot state.
				headIV.setImageBitmap(null);
				bodyIV.setImageBitmap(null);
				if (url1 != null && !url1.equals("")) {
					save(sysPath + imgName1, bBitmap);
				}
				if (url2 != null && !url2.equals("")) {
					save(sysPath + imgName2, aBitmap);
				}
				url1 = "";
				url2 = "";
				btye1 = null;
				btye2 = null;
				SysApplication.getInstance().delete2();
				Intent i=new Intent(UiJianLiProveCarPhotoActivity.this, UiJianLiSchedulingBillListActivity.class);
				startActivity(i);
				UiJianLiProveCarPhotoActivity.this.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Writes the bitmap as JPEG at quality 100, replacing any file at that path; errors are only
	 * printed.
	 */
	private void save(String path1, Bitmap bit) {
		try {
			File path = new File(path1);
			FileOutputStream fOut = new FileOutputStream(path);
			bit.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
