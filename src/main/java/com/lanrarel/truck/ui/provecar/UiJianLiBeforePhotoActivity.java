/*
 * Runs the screen that collects three pre-trip photos of a truck (head, body, trail) for one
 * scheduling bill and uploads them. On creation a worker thread asks the server for photos already
 * on record; pHandler fills the per-slot names and paths, shows the head image, then hands off to
 * bodyLoadHandler and trailLoadHandler, which show the body and trail images. Tapping a slot's
 * camera or gallery control sets flag to A, B or C before launching; onActivityResult reads flag
 * to decide which slot receives the downsampled bitmap and its quality-40 JPEG bytes. photoLoad
 * sends every slot that has bytes, and handler reads the server reply, saves local copies and
 * opens the bill list. The fields flag, url1-3 and btye1-3 are the state these steps share.
 */
package com.lanrarel.truck.ui.provecar;

import android.annotation.SuppressLint;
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
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.view.View;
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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiJianLiBeforePhotoActivity extends Activity implements
		View.OnClickListener {
	/**
	 * 设置调用手机相册或照相功能的 判断变量
	 */
	protected static final int SELECT_PICTURE = 12;
	/**
	 * onActivityResult compares this against the result code, not the request code, so the camera
	 * screen must finish with result code 11 for its photo to be accepted.
	 */
	protected static final int REQCAMERA = 11;
	private static final String TAG = "拍照界面去找图片路径";
	private TextView headTVSelect, headPhoto1, headPhotoSelect1, bodyPhoto1,
			bodyPhotoSelect1, trailPhoto1, trailPhotoSelect1, bodyTVSelect,
			trailTVSelect, bodyPhoto2, trailPhoto2, headPhoto2, upLoad;
	/**
	 * Created only by photoLoad, so it is still null during the initial photo lookup; pHandler
	 * checks for null before dismissing it.
	 */
	private MyProgressDialog pDialog;
	private ImageView headPhoto, bodyPhoto, trailPhoto, headPhotoSelect,
			bodyPhotoSelect, trailPhotoSelect, headIV, bodyIV, trailIV;
	private Button back;
	/**
	 * Slot selector: A is head, B is body, any other value is trail. onClick sets it before camera
	 * or gallery starts, and onActivityResult and the two refresh handlers read it afterwards, so
	 * it must not change in between.
	 */
	private String flag = "A";
	private Context context;
	private MySharedPreference msp;
	private Bitmap aBitmap, bBitmap, pBitmap, backBitmap, selectedBitmap;
	/**
	 * Quality-40 JPEG bytes for the head, body and trail slots; photoLoad sends only the slots
	 * whose array is non-null.
	 */
	private byte[] btye1, btye2, btye3;
	private GlobalConst gc;
	/**
	 * url1-3 hold the local path of each slot's photo; a non-empty value is what counts as "slot
	 * has a photo" in photoLoad and the previews. pHandler also fills them from the server's
	 * filePath.
	 */
	private String url2 = "", url3 = "", url1 = "", schedulingBillCode = "";
	URL purl1 = null;
	private ToastCommon toast;
	/**
	 * Target for the longer image side when picking a power-of-two sample size during decoding.
	 */
	final int IMAGE_MAX_SIZE = 1024;

	private ContentResolver mContentResolver;
	private String base64String = "", carNum = "";// 加密成base64格式的调度单号
	private String schedulingName = "";
	/**
	 * Image names returned by the server; previews fall back to photoPath plus one of these when
	 * the matching url is empty.
	 */
	private String PhotoPath1 = "", PhotoPath2 = "", PhotoPath3 = "";
	private String sysPath = "";// 更改过的图片路径
	private connAsyncTask connTask;
	/**
	 * pathList carries the request URL to connAsyncTask, and pDataList receives its responses;
	 * pHandler reads only the last entry.
	 */
	private ArrayList<String> pathList = null, pDataList = null;
	private String photoPath = "";
	/**
	 * Part of a camera path after "/camera/", used as the file name when handler saves the bitmap
	 * under sysPath.
	 */
	private String imgName1 = "", imgName2 = "", imgName3 = "";// 得到图片的名称
	private String filePath1 = "", filePath2 = "", filePath3 = "";
	private String scheduTag = "";

	/**
	 * Started on its own thread from onCreate; despite the method name it only requests the photos
	 * already on record.
	 */
	private Runnable pcon = new Runnable() {

		@Override
		public void run() {
			upLoadPhoto();
		}
	};

	/**
	 * Processes the GetPhotoData response that connAsyncTask delivers for pDataList.
	 */
	private Handler pHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				// No dialog exists yet during the initial lookup, hence the null check.
				if (pDialog != null) {
					pDialog.dismiss();
				}
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				// An empty result list means no response arrived, which is reported as a server
				// error.
				if (pDataList.size() != 0) {
					String result = pDataList.get(pDataList.size() - 1);
					System.out.println("照片的搜索结果：" + result);
					if (result != null && !result.equals("")) {
						try {
							JSONArray dataArr = new JSONArray(result);
							// Only a non-empty array is processed; an empty one leaves all slots
							// blank.
							if (dataArr.length() != 0
									&& ((dataArr.length() != 1) || (!dataArr
											.getJSONObject(0).equals("")))) {
								for (int i = 0; i < dataArr.length(); i++) {
									JSONObject obj2 = dataArr.getJSONObject(i);
									// imageType 1 fills the head slot and 3 the body slot; any
									// other value, such as 2, fills the trail slot. photoLoad uses
									// the same numbering when sending.
									int imageType = obj2.getInt("imageType");
									if (imageType == 1) {
										PhotoPath1 = obj2.getString("imageName");
										filePath1 = obj2.getString("filePath");
										url1 = filePath1;
									} else if (imageType == 3) {
										PhotoPath2 = obj2.getString("imageName");
										filePath2 = obj2.getString("filePath");
										url2=filePath2;
									} else {
										PhotoPath3 = obj2.getString("imageName");
										filePath3 = obj2.getString("filePath");
										
										url3=filePath3;
									}
								}
								System.out.println("PhotoPath1：" + PhotoPath1
										+ "\nPhotoPath2：" + PhotoPath2
										+ "\nPhotoPath3：" + PhotoPath3);
								// Only the head image is decoded here; the body and trail images
								// follow through the handler chain.
								if (filePath1 != null && !filePath1.equals("")) {
									Bitmap backBitmapBefore = getBitmap(filePath1);
									System.out.println("backBitmapBefore:"
											+ backBitmapBefore);
									headIV.setImageBitmap(backBitmapBefore);
								}
								bodyLoadHandler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
						}
					}
				} else {
					if (pDialog != null) {
						pDialog.dismiss();
					}
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				}
			}
		}
	};
	/**
	 * Second link of the loading chain: shows the body image, then always triggers the trail step,
	 * even if decoding here failed.
	 */
	private Handler bodyLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (filePath2 != null && !filePath2.equals("")) {
					Bitmap afterBitmapBefore = getBitmap(filePath2);
					System.out.println("图片的本地路径：" + sysPath + PhotoPath2
							+ "\nafterBitmapBefore：" + afterBitmapBefore);
					bodyIV.setImageBitmap(null);
					bodyIV.setImageBitmap(afterBitmapBefore);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			trailLoadHandler.sendEmptyMessage(0);
		}

	};
	/**
	 * Last link of the chain; a missing or undecodable trail file leaves the view unchanged.
	 */
	private Handler trailLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (filePath3 != null && !filePath3.equals("")) {
					Bitmap trailBitmapBefore = getBitmap(filePath3);
					System.out.println("trailBitmapBefore:" + trailBitmapBefore);
					trailIV.setImageBitmap(null);
					trailIV.setImageBitmap(trailBitmapBefore);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private ArrayList<String> urlList;
	private ArrayList<String> listtt;// 结果

	/**
	 * Processes the upload response. pDialog is non-null here because photoLoad creates it before
	 * sending the request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pDialog.dismiss();
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (listtt.size() != 0) {
					String result = listtt.get(listtt.size() - 1);
					System.out.println("照片的上传结果：" + result);
					try {
						JSONObject dataJson = new JSONObject(result);
						// The reply's ReMark text decides the outcome; only the exact success
						// string counts as success.
						String resMark = dataJson.getString("ReMark");
						if (resMark != null && !resMark.equals("")) {
							if (resMark.equals("图片接收成功")) {
								toast.ToastShow(context, null, "图片上传成功");
								// Writes each slot's camera bitmap under sysPath, using the name
								// cut from its camera path.
								if(url1!=null&&!url1.equals("")){
									save(sysPath + imgName1,bBitmap);
								}
								if(url2!=null&&!url2.equals("")){
									save(sysPath + imgName2,aBitmap);
								}
								if(url3!=null&&!url3.equals("")){
									save(sysPath + imgName3,pBitmap);
								}

								headIV.setImageBitmap(null);
								bodyIV.setImageBitmap(null);
								trailIV.setImageBitmap(null);
								// Clears every slot so no stale path or bytes remain before
								// leaving.
								url1 = "";
								url2 = "";
								url3 = "";
								btye1 = null;
								btye2 = null;
								btye3 = null;
								SysApplication.getInstance().delete2();
								// After success the screen moves to the scheduling bill list and
								// closes itself.
								Intent i = new Intent(
										UiJianLiBeforePhotoActivity.this,
										UiJianLiSchedulingBillListActivity.class);
								startActivity(i);
								UiJianLiBeforePhotoActivity.this.finish();
							} else {
								toast.ToastShow(context, null, "图片上传失败，请重新上传");
							}
						} else {
							toast.ToastShow(context, null, "服务器异常，请稍候重试");
						}
					} catch (Exception e) {
					}
				} else {
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				}
			}
		}
	};

	/**
	 * Must run after setContentView because it looks up views, and before the lookup thread starts
	 * because upLoadPhoto needs connTask, gc and the bill code.
	 */
	private void setupView() {
		mContentResolver = this.getContentResolver();
		context = getApplicationContext();
		gc = new GlobalConst(UiJianLiBeforePhotoActivity.this);
		toast = ToastCommon.createToastConfig();
		connTask = new connAsyncTask(context);
		// "A" makes photoLoad require all three photos; any other value needs at least one.
		scheduTag = getIntent().getStringExtra("Schedu");
		msp = new MySharedPreference(context);
		headPhoto1 = (TextView) findViewById(R.id.headPhoto1);
		headPhoto1.setOnClickListener(this);
		bodyPhoto1 = (TextView) findViewById(R.id.bodyPhoto1);
		bodyPhoto1.setOnClickListener(this);
		trailPhoto1 = (TextView) findViewById(R.id.trailPhoto1);
		trailPhoto1.setOnClickListener(this);

		headPhotoSelect1 = (TextView) findViewById(R.id.headPhotoSelect1);
		headPhotoSelect1.setOnClickListener(this);
		bodyPhotoSelect1 = (TextView) findViewById(R.id.bodyPhotoSelect1);
		bodyPhotoSelect1.setOnClickListener(this);
		trailPhotoSelect1 = (TextView) findViewById(R.id.trailPhotoSelect1);
		trailPhotoSelect1.setOnClickListener(this);

		headIV = (ImageView) findViewById(R.id.headIV);
		headIV.setOnClickListener(this);
		bodyIV = (ImageView) findViewById(R.id.bodyIV);
		bodyIV.setOnClickListener(this);
		trailIV = (ImageView) findViewById(R.id.trailIV);
		trailIV.setOnClickListener(this);

		headPhoto = (ImageView) findViewById(R.id.headPhoto);
		headPhoto.setOnClickListener(this);
		bodyPhoto = (ImageView) findViewById(R.id.bodyPhoto);
		bodyPhoto.setOnClickListener(this);
		trailPhoto = (ImageView) findViewById(R.id.trailPhoto);
		trailPhoto.setOnClickListener(this);

		headPhotoSelect = (ImageView) findViewById(R.id.headPhotoSelect);
		headPhotoSelect.setOnClickListener(this);
		bodyPhotoSelect = (ImageView) findViewById(R.id.bodyPhotoSelect);
		bodyPhotoSelect.setOnClickListener(this);
		trailPhotoSelect = (ImageView) findViewById(R.id.trailPhotoSelect);
		trailPhotoSelect.setOnClickListener(this);
		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		schedulingName = msp.find("TRUENAME");
		schedulingBillCode = getIntent().getStringExtra("SchedulingBillCode");
		carNum = getIntent().getStringExtra("CarNum");
		// DesKey value: the bill code with a fixed suffix is passed through NetUtilt.getMD5Str and
		// the result is Base64-encoded as UTF-8.
		base64String = Base64.encode(
				NetUtilt.getMD5Str(schedulingBillCode + "2013"), "UTF-8");
		System.out.println("调度单号：" + schedulingBillCode + "\n密钥：" + base64String);
		upLoad = (TextView) findViewById(R.id.upLoad);
		upLoad.setOnClickListener(this);
		
		 // Folder used by the previews together with the server image names.
		 photoPath=com.lanrarel.truck.ui.cs.UseCameraProveActivity.getAppRootPath()+"/image/camera/";
		sysPath=com.lanrarel.truck.ui.cs.UseCameraProveActivity.getAppRootPath()+"/b/image/camera/";
		try {
			// Created up front so save can write into it after a successful upload; failures are
			// ignored.
			File f = new File(sysPath);
			if (!f.exists()) {
				f.mkdirs();
			}
		} catch (Exception e1) {
		}
		
	}

	/**
	 * Order matters: the layout, then setupView, then the worker thread that depends on the fields
	 * setupView sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.photo_goods_before);
		this.setupView();
		new Thread(pcon).start();
	}

	/**
	 * Builds a GetPhotoData request for this bill with FLAG Before and sends it to the operator's
	 * TuneService path; connTask fills pDataList and then notifies pHandler.
	 */
	private void upLoadPhoto() {
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			try {
				JSONObject obj = new JSONObject();
				obj.put("SchedulingBillCode", schedulingBillCode);
				obj.put("WriteName", schedulingName);
				obj.put("FLAG", "Before");
				obj.put("ActionType", "GetPhotoData");
				String path = gc.getOperatorName() + "/TuneService";
				pathList = new ArrayList<String>();
				pathList.add(path);
				pDataList = new ArrayList<String>();
				connTask.loadListObj(pathList, pDataList, pHandler, obj);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Downloads and decodes an image over HTTP with a 1-second connect timeout; an IOException is
	 * printed and yields null.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setConnectTimeout(1000); // 设置超时时间为1秒
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		// Each slot has two camera controls and two gallery controls that behave the same, plus an
		// image view that opens the preview.
		switch (v.getId()) {
		case R.id.upLoad:
			photoLoad();
			break;
		case R.id.headPhoto:
			flag = "A";
			camera();
			break;
		case R.id.headPhoto1:
			flag = "A";
			camera();
			break;
		case R.id.headPhotoSelect:
			flag = "A";
			selectPicture();
			break;
		case R.id.headPhotoSelect1:
			flag = "A";
			selectPicture();
			break;
		// Preview prefers url1 and otherwise falls back to photoPath plus PhotoPath1; it opens
		// only when that file exists, passing the path as PURI.
		case R.id.headIV:
			if ((url1 != null && !url1.equals(""))
					|| (!PhotoPath1.equals("") && PhotoPath1 != null)) {
				File f=new File(url1 != null && !url1.equals("") ? url1 : photoPath+PhotoPath1);
				if(f.exists()){
					Intent i = new Intent(UiJianLiBeforePhotoActivity.this,
							UiJianLiPhotoLoadActivity.class);
					if (url1 != null && !url1.equals("")) {
						i.putExtra("PURI", url1);
					} else {
						i.putExtra("PURI", photoPath + PhotoPath1);
					}
					startActivity(i);
				}else{
					toast.ToastShow(context, null, "该照片丢失，不能进行预览");
				}
			} else {
				toast.ToastShow(context, null, "没有拍照，不能进行预览");
			}
			break;
		case R.id.bodyPhoto:
			flag = "B";
			camera();
			break;
		case R.id.bodyPhoto1:
			flag = "B";
			camera();
			break;
		case R.id.bodyPhotoSelect:
			flag = "B";
			selectPicture();
			break;
		case R.id.bodyPhotoSelect1:
			flag = "B";
			selectPicture();
			break;
		// Same preview rule as the head slot, applied to url2 and PhotoPath2.
		case R.id.bodyIV:
			
			if ((url2 != null && !url2.equals(""))
					|| (PhotoPath2 != null && !PhotoPath2.equals(""))) {
				File f=new File(url2 != null && !url2.equals("") ? url2 : photoPath+PhotoPath2);
				if(f.exists()){
				Intent i = new Intent(UiJianLiBeforePhotoActivity.this,
						UiJianLiPhotoLoadActivity.class);
				if (url2 != null && !url2.equals("")) {
					i.putExtra("PURI", url2);
				} else {
					i.putExtra("PURI", photoPath + PhotoPath2);
				}
				startActivity(i);
				}else{
					toast.ToastShow(context, null, "该照片丢失，不能进行预览");
				}
			} else {
				toast.ToastShow(context, null, "没有拍照，不能进行预览");
			}
			break;
		case R.id.trailPhoto:
			flag = "C";
			camera();
			break;
		case R.id.trailPhoto1:
			flag = "C";
			camera();
			break;
		case R.id.trailPhotoSelect:
			flag = "C";
			selectPicture();
			break;
		case R.id.trailPhotoSelect1:
			flag = "C";
			selectPicture();
			break;
		// Same preview rule, applied to url3 and PhotoPath3.
		case R.id.trailIV:
			if ((url3 != null && !url3.equals(""))
					|| (PhotoPath3 != null && !PhotoPath3.equals(""))) {
				File f=new File(url3 != null && !url3.equals("") ? url3 : photoPath+PhotoPath3);
				if(f.exists()){
				Intent i = new Intent(UiJianLiBeforePhotoActivity.this,
						UiJianLiPhotoLoadActivity.class);
				if (url3 != null && !url3.equals("")) {
					i.putExtra("PURI", url3);
				} else {
					i.putExtra("PURI", photoPath + PhotoPath3);
				}
				startActivity(i);
				}else{
					toast.ToastShow(context, null, "该照片丢失，不能进行预览");
				}
			} else {
				toast.ToastShow(context, null, "没有拍照，不能进行预览");
			}
			break;
		}
	}

	/**
	 * 上传照片到服务器，分别上传车头、车尾、车厢的照片
	 */
	private void photoLoad() {
		
		// With scheduTag "A" the checks run head, body, trail, and the first missing one is
		// reported; otherwise only the case of no photos at all is rejected.
		if(scheduTag.equals("A")){
		  if(url1==null||url1.equals("")){
			  toast.ToastShow(context, null, "没有车头照片，不能进行上传");
			  return;
		  }else if(url2==null||url2.equals("")){
			  toast.ToastShow(context, null, "没有车厢照片，不能进行上传");
			  return;
		  }else if(url3==null||url3.equals("")){
			  toast.ToastShow(context, null, "没有车尾照片，不能进行上传");
			  return;
		  }
		}else{
			if((url1==null||url1.equals(""))&&(url2==null||url2.equals(""))&&(url3==null||url3.equals(""))){
				 toast.ToastShow(context, null, "没有照片，不能进行上传");
				  return;
			}
		}
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			System.out.println("开始上传照片：");
			// The dialog is shown before sending and dismissed by handler when the reply arrives.
			pDialog = MyProgressDialog.createDialog(this);
			pDialog.setMessage("  正在上传，请稍候.....  ");
			pDialog.show();
			try {
				System.out.println("开始上传照片：" + 22);
				JSONObject param = null;
				JSONObject obj1;
				JSONArray arr = new JSONArray(), arr1, arr2, arr3;
				// Entries are added in the order head, trail, body, and only for slots holding
				// bytes.
				if (btye1 != null) {
					arr1 = new JSONArray();
					// 把byte[]里的数据全都放入arr里
					int[] ns = new int[btye1.length];
					for (int i = 0; i < btye1.length; i++) {
						// byte value range is from -128~127, we
						// convert it to 0~255
						ns[i] = btye1[i] & 0xff;
						arr1.put(ns[i]);
					}
					obj1 = new JSONObject();
					obj1.put("ImageInfo", "");
					obj1.put("ImageInfos", arr1);
					// The name is bill code, car number and part; URLDecoder leaves it as is
					// unless it holds % or +, and a + would turn into a space.
					obj1.put(
							"ImageName",
							URLDecoder.decode(schedulingBillCode + "_" + carNum
									+ "_车头.jpg", "utf-8"));
					obj1.put("ImageType", 1);
					obj1.put("FilePath", url1);
					arr.put(obj1);
				}

				if (btye3 != null) {
					arr3 = new JSONArray();
					// 把byte[]里的数据全都放入arr里
					int[] ns = new int[btye3.length];
					for (int i = 0; i < btye3.length; i++) {
						// byte value range is from -128~127, we
						// convert it to 0~255
						ns[i] = btye3[i] & 0xff;
						arr3.put(ns[i]);
					}
					obj1 = new JSONObject();
					obj1.put("ImageInfo", "");
					obj1.put("ImageInfos", arr3);
					obj1.put(
							"ImageName",
							URLDecoder.decode(schedulingBillCode + "_" + carNum
									+ "_车尾.jpg", "utf-8"));
					// Type 2 marks the trail photo, matching the "other" branch in pHandler.
					obj1.put("ImageType", 2);
					obj1.put("FilePath", url3);
					arr.put(obj1);
				}
				System.out.println("开始上传照片：" + "33");
				if (btye2 != null) {
					arr2 = new JSONArray();

					// 把byte[]里的数据全都放入arr里
					int[] ns = new int[btye2.length];
					for (int i = 0; i < btye2.length; i++) {
						// byte value range is from -128~127, we
						// convert it to 0~255
						ns[i] = btye2[i] & 0xff;
						arr2.put(ns[i]);
					}
					obj1 = new JSONObject();
					obj1.put("ImageInfo", "");
					obj1.put("ImageInfos", arr2);
					obj1.put(
							"ImageName",
							URLDecoder.decode(schedulingBillCode + "_" + carNum
									+ "_车厢.jpg", "utf-8"));
					// Type 3 marks the body photo, matching pHandler's body branch.
					obj1.put("ImageType", 3);
					obj1.put("FilePath", url2);
					arr.put(obj1);
				}
				System.out.println("开始上传照片：" + "33_1");
				param = new JSONObject();
				// Request envelope: bill code, the DesKey from setupView, the writer's company and
				// name from shared preferences, and the image list.
				param.put("ControlType", 0);
				param.put("SchedulingBillCode", schedulingBillCode);
				param.put("DesKey", base64String);
				param.put("WriteSource", 1);
				param.put("WriteCompanyName", msp.find("DP"));
				param.put("WriteCompanyID", msp.find("DDDDCROP"));
				param.put("WriteUser", msp.find("TRUENAME"));
				param.put("ImageList", arr);
				System.out.println("开始上传照片：" + "44");
				System.out.println("开始上传照片：" + "55");
				// Fixed upload endpoint, unlike the lookup request, which is built from gc.
				String path = "http://upload.example:85/UpLoadCarPhoto/do";
				urlList = new ArrayList<String>();
				listtt = new ArrayList<String>();
				urlList.add(path);
				System.out.println("上传照片时的参数：" + param.toString());
				// connTask fills listtt and then notifies handler.
				connTask.loadListObj(urlList, listtt, handler, param);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 调取手机里的相册
	 */
	private void selectPicture() {
		// The picked image comes back with RESULT_OK and is handled by the gallery branch of
		// onActivityResult.
		Intent intent5 = new Intent(Intent.ACTION_GET_CONTENT);
		intent5.addCategory(Intent.CATEGORY_OPENABLE);
		intent5.setType("image/*");
		startActivityForResult(Intent.createChooser(intent5, "选择图片"),
				SELECT_PICTURE);

	}

	/**
	 * 调用自定义相机拍照
	 */
	private void camera() {
		// 调取自定义照相机
		Intent intent = new Intent(UiJianLiBeforePhotoActivity.this,
				com.lanrarel.truck.ui.cs.UseCameraProveActivity.class);
		// The camera screen receives the bill, car number and slot flag and is started with
		// request code 11.
		intent.putExtra("SchedulingBillCode", schedulingBillCode);
		intent.putExtra("CarNum", carNum);
		intent.putExtra("CarFlag", flag);
		// 发送信息到自定义照相机界面的同时等待返回结果
		startActivityForResult(intent, 11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the result code: REQCAMERA (11) for the camera screen and RESULT_OK for
		// the gallery chooser.
		switch (resultCode) {
		// 调取自定义相机返回数据
		case REQCAMERA:
			try {
				// A null Intent or path throws here and is caught below, leaving the slot
				// unchanged.
				String path = data.getStringExtra("image_path");
				System.out.println("返回的照片路径======" + path);
				backBitmap = getBitmap(path);
				if (backBitmap == null) {
					System.out.println("==================为空===============");
				} else {
					// For example "/root/image/camera/x.jpg" gives "x.jpg" at index 1; a path
					// without "/camera/" throws on index 1 and is caught.
					String[] imgName = path.split("/camera/");

					if (flag.equals("A")) {
						url1 = path;
						imgName1 = imgName[1];
						bBitmap = backBitmap;
						btye1 = bitmaptoString(backBitmap, 40);
					} else if (flag.equals("B")) {
						url2 = path;
						imgName2 = imgName[1];
						aBitmap = backBitmap;
						btye2 = bitmaptoString(backBitmap, 40);
					} else {
						url3 = path;
						imgName3 = imgName[1];
						pBitmap = backBitmap;
						btye3 = bitmaptoString(backBitmap, 40);
					}
					// The view update goes through backHandler, which reads flag again to pick the
					// image view.
					backHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 调取手机相册数据
		case RESULT_OK:
			Uri uri = data.getData();
			System.out.println("选择的图片路径："+uri);
			try {
				if (flag.equals("A")) {
					// Resolves the chosen Uri to a file path, which may be a cache copy made by
					// copyToCache.
					url1 = getRealFilePath(context, uri);
					System.out.println("url1:===="+url1);
				} else if (flag.equals("B")) {
					url2 = getRealFilePath(context, uri);
					System.out.println("url2:===="+url2);
				} else {
					url3 = getRealFilePath(context, uri);
					System.out.println("url3:===="+url3);
				}

				// 解析图片宽高的问题／OOM问题
				ContentResolver cr = this.getContentResolver();
				BitmapFactory.Options o = new BitmapFactory.Options();
				// First pass reads only the dimensions, without allocating pixels.
				o.inJustDecodeBounds = true;
				in = cr.openInputStream(uri);
				BitmapFactory.decodeStream(in, null, o);
				in.close();
				int scale = 1;
				if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
					// Sample size is 2 raised to the rounded log2 of longer side over 1024; for
					// 3000 px that is 2^round(1.55) = 4, giving 750 px; for 1200 px it rounds to
					// 2^0 = 1, so the result can stay above 1024.
					scale = (int) Math
							.pow(2,
									(int) Math
											.round(Math
													.log(IMAGE_MAX_SIZE
															/ (double) Math
																	.max(o.outHeight,
																			o.outWidth))
													/ Math.log(0.5)));
				}

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				in = mContentResolver.openInputStream(uri);
				selectedBitmap = BitmapFactory.decodeStream(in, null, o2);
				if (flag.equals("A")) {
					btye1 = bitmaptoString(selectedBitmap, 40);
				} else if (flag.equals("B")) {
					btye2 = bitmaptoString(selectedBitmap, 40);
				} else {
					btye3 = bitmaptoString(selectedBitmap, 40);
				}
				in.close();
				// Shows selectedBitmap in the slot chosen by flag.
				backHandler1.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}			
	}

	/**
	 * 图片压缩成JPEG格式的字节数组
	 * 
	 * @param bitmap
	 *            图片
	 * @param bitmapQuality
	 *            图片的质量：0~100 越低越模糊
	 * @return 返回压缩后的字节数组
	 */
	public byte[] bitmaptoString(Bitmap bitmap, int bitmapQuality) {

		// A null bitmap throws NullPointerException; both callers run inside a try in
		// onActivityResult that catches it.
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();

		bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, bStream);
		byte[] bytes = bStream.toByteArray();
		return bytes;

	}

	/**
	 * Stream shared by the two decoding passes of the gallery branch in onActivityResult.
	 */
	private InputStream in;

	/**
	 * Returns the path for a Uri with no scheme or a file Uri, and the DATA column for a content
	 * Uri, falling back to a cache copy when that column is absent; null Uris and other schemes
	 * give null.
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
			if (null == data) {
				data = copyToCache(context, uri);
			}
		}
		return data;
	}

	/**
	 * Copies the content into a new temp file named select_*.jpg in the cache folder using 8 KB
	 * reads and returns its absolute path; returns null if the stream cannot be opened or an
	 * IOException occurs, and closes both streams in every case.
	 */
	private static String copyToCache(Context context, Uri uri) {
		InputStream is = null;
		FileOutputStream os = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			if (is == null)
				return null;
			File f = File.createTempFile("select_", ".jpg", context.getCacheDir());
			os = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
			return f.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 实现解析照相机返回的图片，并创建缩略图的功能
	 */
	private Bitmap getBitmap(String path) {
		// Decodes a local file through a file Uri with the same two-pass downsampling as the
		// gallery branch; a missing or unreadable file is logged and gives null.
		Uri uri = getImageUri(path);
		try {
			InputStream in = mContentResolver.openInputStream(uri);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			
			int scale = 1;
			// Same power-of-two rule as in onActivityResult: a longer side of 3000 gives sample
			// size 4.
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
	 * Wraps a plain path as a file Uri so the content resolver can open it.
	 */
	private Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}

	/**
	 * 将照片保存到外部内存存储设备 将bitmap对象转换成jpg格式
	 * 
	 */
	private void save(String path1, Bitmap bit) {
		// Writes the bitmap as JPEG at quality 100, replacing any file already at that path; any
		// exception, such as a null bitmap, is printed and the caller carries on.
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
	
	/**
	 * 从相册选择图片后刷新界面
	 */
	private Handler backHandler1 = new Handler() {
		// Shows the gallery image in the head, body or trail view according to flag.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (flag.equals("A")) {
				headIV.setImageBitmap(selectedBitmap);
			} else if (flag.equals("B")) {
				bodyIV.setImageBitmap(selectedBitmap);
			} else {
				trailIV.setImageBitmap(selectedBitmap);
			}
		};
	};
	/**
	 * 拍照后刷新界面
	 */
	private Handler backHandler = new Handler() {
		// Shows the camera image in the head, body or trail view according to flag.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (flag.equals("A")) {
				headIV.setImageBitmap(backBitmap);
			} else if (flag.equals("B")) {
				bodyIV.setImageBitmap(backBitmap);
			} else {
				trailIV.setImageBitmap(backBitmap);
			}
		};
	};
}
