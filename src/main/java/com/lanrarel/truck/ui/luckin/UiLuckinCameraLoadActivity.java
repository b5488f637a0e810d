/*
 * Collects photos from a custom camera screen or the system picker, shows them in a checkable
 * grid, and posts the checked ones to a remote service. Each returned image is decoded at reduced
 * size and appended to three parallel lists (names, bitmaps, check states) that share one index
 * per photo, while indexList holds the checked positions as strings. Every list change is shown by
 * building a new MoAdapter, whose checkbox listeners keep indexList in step. The upload button
 * runs conn1 on a worker thread, which sends JSON built from the intent extras read in onCreate
 * and passes the reply to handler1 on the main thread.
 */
package com.lanrarel.truck.ui.luckin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.ImageItem;
import com.lanrarel.truck.tiaoma.bean.OrderInfos;
import com.lanrarel.truck.tiaoma.bean.UploadBean;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.tiaoma.utilt.NetUtil;
import com.lanrarel.truck.ui.cs.UseCameraActivity;
import com.lanrarel.truck.ui.custom.CustomPhotoDialog;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.model.SelectPicc;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.IsNetUtil;
import com.lanrarel.truck.util.PictureUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UiLuckinCameraLoadActivity extends Activity implements View.OnClickListener{
	/**
	 * Request code used when starting UseCameraActivity; in onActivityResult the same value is
	 * matched against the result code, so that branch runs when the camera screen returns result
	 * code 11.
	 */
	protected static final int REQCAMERA = 11;//自定义拍照回调方法
	/**
	 * Request code for the picker chooser; onActivityResult does not look at it, and its RESULT_OK
	 * branch handles any returned Uri.
	 */
	protected static final int SELECT_PICTURE = 12;//本地相册回调
	//系统相机回调
	private static final int GET_IMAGE_VIA_CAMERA = 3;
	//拍照默认保存地址
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/ExampleCompany");
	//照片存储地址
	private String path;
	
	//测试标识
	private static final String TAG = "拍照界面去找图片路径";
	/**
	 * Static, so the running count of uploaded photos lasts across instances of this activity
	 * within the process; handler1 adds the number of photos in each successful upload.
	 */
	public static int camNum = 0;
	private ContentResolver resolver;
	private TextView title;
	private TextView remain;
	private GridView gvInfo;
	private CharSequence[] orderNumbers;
	
	private ArrayList<String> list;
	private String time;
	private ToastCommon toast;
	private OrderInfos orderInfos;
	private GlobalConst globalConfig;
	private Context context;
	private AlertDialog dialogp;
	private String way;
	private String dUser;
	private TextView orderSelect;
	private Button selectAlbum;	//选择照片按钮
	private String result1;
	private JSONArray jArr = new JSONArray();
	private Intent sysIntent;
	private Uri imageUri;
	/**
	 * Longest side, in pixels, that the two-pass decode aims for when choosing a power-of-two
	 * sample size.
	 */
	final int IMAGE_MAX_SIZE = 1024;
	private ContentResolver mContentResolver;
	private InputStream inputStream;
	private ArrayList<String> urlList;
	//文件对象
	private File tempFile;
	private ArrayList<String> listtt;
	/**
	 * Parallel to bitList and itemCheckedList: position i in all three describes the same photo,
	 * and MoAdapter reads all three by that index, so every add or remove must touch all three
	 * together.
	 */
	ArrayList<String> nameList = new ArrayList<>();
	ArrayList<Bitmap> bitList = new ArrayList<Bitmap>();
	private ArrayList<Boolean> itemCheckedList = new ArrayList<Boolean>();
	/**
	 * Checked grid positions stored as decimal strings, so that remove(String) removes by value
	 * rather than by position; conn1 and handler1 parse them back to ints.
	 */
	private ArrayList<String> indexList = new ArrayList<String>();
	private ArrayList<String> clientList = null;
	private String wmsCK  = "";
	private String receShopCode = "";
	private String sendShopCode = "" ;
	private String clientID = "";
	private String menuName = "";
	private int menuType;
	private String finalClientCode;
	private int type;
	private String name;
	private Button select;
	private Bitmap bmp;
	private byte[] bytej;
	private MyTask myTask;
	ArrayList<SelectPicc> imageList = new ArrayList<SelectPicc>();
	/**
	 * Runs on a worker thread started from the upload button; reads the selection and order
	 * fields, posts them, and leaves the reply in result1 for handler1.
	 */
	private Runnable conn1 = new Runnable() {
		public void run() {
			/* Post请求的URL */
			String url = "http://edi.company.example:8109/WMSEDI/DATA/PushDistributionDriver";

			try {
				JSONObject jsonObj = new JSONObject();
				JSONArray array = new JSONArray();
				String picInfo;
				// Walks the checked positions in the order they were ticked, not in grid order.
				for (int i=0;i<indexList.size();i++) {
					System.out.println("图片上传：" + i);
					// Each photo is recompressed as JPEG at quality 40; the bytes and names are
					// also kept in btyeList and name1List, which onClick resets before starting
					// this thread.
					btye = UiLuckinCameraLoadActivity.this.bitmaptoString(bitList.get(Integer.parseInt(indexList.get(i))), 40);
					btyeList.add(btye);
					name1List.add(nameList.get(Integer.parseInt(indexList.get(i))));
					// Base64.DEFAULT inserts line breaks in the output; the text is URL-encoded
					// later along with the rest of the JSON.
					picInfo = Base64.encodeToString(btye, Base64.DEFAULT);
					JSONObject item = new JSONObject();
					item.put("ImageType", menuType);
					// The file name uses the 1-based position within the selection, so with
					// menuName "A" the second checked photo is sent as "A-2.jpg" whatever its grid
					// position.
					item.put("ImageName", menuName+"-"+(i+1)+".jpg");
					item.put("ImageData", picInfo);
					array.put(item);
				}

				jsonObj.put("ImageOrderCode", finalClientCode);
				jsonObj.put("BoundOrderid", wmsCK);
				jsonObj.put("FromStockUnitId", sendShopCode);
				jsonObj.put("ToStockUnitId", receShopCode);
		    	// A missing or non-numeric ClientID extra throws here, which lands in the catch
		    	// below and shows the upload-failed toast.
		    	jsonObj.put("Clientid", Integer.parseInt(clientID));
		    	jsonObj.put("UnpackingType", type);
		    	jsonObj.put("UpLoadPhone",preferences.find("NAME"));
		    	jsonObj.put("UpLoadPerson", preferences.find("TRUENAME"));
		    	jsonObj.put("ImageInfo", array);

				// The image data sits inside an envelope of data plus dataType "UpImage".
				JSONObject obj = new JSONObject();
				obj.put("data", jsonObj);
				obj.put("dataType", "UpImage");
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httpRequest = new HttpPost(url);
				System.out.println("=====" + obj.toString());
				httpRequest.addHeader("Content-Type","application/x-www-form-urlencoded");
				// The body is form-encoded: the whole JSON envelope is URL-encoded as the q
				// parameter between the fixed cid and sign fields.
				String str = "cid=YOUR_CLIENT_ID&q=" + URLEncoder.encode(obj.toString(), "UTF-8") + "&sign=YOUR_SIGN";
				System.out.println("str====" + str);
				StringEntity stringEntity = new StringEntity(str, "UTF-8");
				stringEntity.setContentType("application/x-www-form-urlencoded");
				httpRequest.setEntity(stringEntity);

				HttpResponse httpResponse = httpclient.execute(httpRequest);
				// Dismissed before the status check so the progress dialog closes on both status
				// branches; the catch block dismisses it for exceptions.
				pDialog1.dismiss();
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					if (httpResponse.getEntity() == null) {
						toast.ToastShow(context, null, "请检查网络连接");
					} else {
						// The body is kept in a field because handler1 reads it on the main thread
						// after this message is delivered.
						result1 = EntityUtils.toString(httpResponse.getEntity());
						System.out.println("返回结果====" + result1);
						handler1.sendEmptyMessage(0);
					}
				} else {
					toast.ToastShow(context, null, "查询异常，请重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
				pDialog1.dismiss();
				toast.ToastShow(context, null, "照片上传失败,请检查网络");
			}
		}
	};

	/**
	 * Every extra read here is later sent by conn1, so these must be set before the upload button
	 * is used; missing Type and MenuType default to 0, which makes the reminder dialog take its
	 * final branch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.luckin_camera);
		globalConfig = new GlobalConst(this);
		resolver = getContentResolver();
		mContentResolver = getContentResolver();
		// Only MyTask reads orderInfos.
		orderInfos = (OrderInfos) getIntent().getParcelableExtra("orderInfos");
		context = getApplicationContext();
		connTask= new connAsyncTask(context);
		toast = ToastCommon.createToastConfig();
		// conn1 and MyTask read the uploader fields from these preferences.
		preferences = new MySharedPreference(this);
		dialog = new CustomPhotoDialog(this);
		wmsCK = getIntent().getStringExtra("WMSCK");
		receShopCode = getIntent().getStringExtra("ReceShopCode");
		sendShopCode = getIntent().getStringExtra("SendShopCode");
		clientID = getIntent().getStringExtra("ClientID");
		menuName = getIntent().getStringExtra("MenuName");
		finalClientCode = getIntent().getStringExtra("FinalStr");
		type = getIntent().getIntExtra("Type", 0);
		menuType = getIntent().getIntExtra("MenuType", 0);

		selectAlbum = (Button) findViewById(R.id.selectAlbum);
		selectAlbum.setOnClickListener(this);

		findView();
		setupView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private CustomPhotoDialog dialog;
	private String strDate;
	private Button back , upLoad;
	private connAsyncTask connTask;
	private MyProgressDialog pDialog;
	private MyProgressDialog pDialog1;
	private byte[] btye;
	private ImageButton pac;
	private ArrayList<String> urlList1;
	   
	//得到控件
	//初始化标题、图片 和 返回 
	public void findView(){
		// The "3d" extra is joined with the TRUENAME preference to form the uploader string in
		// MyTask.
		dUser=getIntent().getStringExtra("3d");
		back = (Button) findViewById(R.id.menuBtn);
		pac = (ImageButton) findViewById(R.id.tiaoma_iv);
		gvInfo = (GridView) findViewById(R.id.gridView1);
		upLoad = (Button) findViewById(R.id.xzzp);
		title = (TextView) findViewById(R.id.topbar_title);
		select = (Button) findViewById(R.id.isSelect);
	}

	//设置标题：拍照上传，单据窗口
	public void setupView(){
		back.setOnClickListener(this);
		pac.setOnClickListener(this);
		upLoad.setOnClickListener(this);
		select.setOnClickListener(this);
		title.setText("拍照上传");
		// The reminder label is looked up here rather than in findView, so it is only ready once
		// setupView has run.
		remain =(TextView) findViewById(R.id.topbar_title1);
		//提醒
		remain.setText("提醒");
		remain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRemainDailog();//弹出对话框
			}
		});
	}

	/**
	 * Picks the reminder text by menuType, describing which photo angles and how many are
	 * expected; values 1 to 21 have their own text, and any other value, including the default 0,
	 * gets the final branch.
	 */
	private void showRemainDailog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("友情提示：");
		if(menuType == 1){
			b.setMessage("你当前处于"+menuName+",拆包装类型为2拆3时传一张");
		}else if(menuType == 2){
			b.setMessage("你当前处于"+menuName+",拆包装类型为2拆3时传，正面、背面、左侧、右侧各一张，以 , 分隔");
		}else if(menuType == 3){
			b.setMessage("你当前处于"+menuName+",拆包装类型为2拆3时传，一张");
		}else if(menuType == 4){
			b.setMessage("你当前处于"+menuName+",拆包装类型为2拆3时传，左前45°、右后45°各一张，以 , 分隔");
		}else if(menuType == 5){
			b.setMessage("你当前处于"+menuName+",拆包装类型为3时传，左前45°、左后45°、右前45°、右后45°各一张，以 , 分隔");
		}else if(menuType == 6){
			b.setMessage("你当前处于"+menuName+",拆包装类型为3时传，左前45°、左后45°、右前45°、右后45°各一张，以 , 分隔");
		}else if(menuType == 7){
			b.setMessage("你当前处于"+menuName+",拆包装类型为3时传，左前、左后、右前、右后各一张，以 , 分隔 ");
		}else if(menuType == 8){
			b.setMessage("你当前处于"+menuName+",拆包装类型为1拆2时传，一张");
		}else if(menuType == 9){
			b.setMessage("你当前处于"+menuName+",拆包装类型为3时传，一张");
		}else if(menuType == 10){
			b.setMessage("你当前处于"+menuName+",拆包装类型为1拆2时传，正面、背面、左侧、右侧各一张，以 , 分隔");
		}else if(menuType == 11){
			b.setMessage("你当前处于"+menuName+",拆包装类型为1拆2时传，一张");
		}else if(menuType == 12){
			b.setMessage("你当前处于"+menuName+",拆包装类型为1拆2时传，左前45°、右后45°各一张，以 , 分隔");
		}else if(menuType == 13){
			b.setMessage("你当前处于"+menuName+",所有类型传，左前45°、左后45°、右前45°、右后45°各一张，以 , 分隔");
		}else if(menuType == 14){
			b.setMessage("你当前处于"+menuName+",所有类型传，左前45°、左后45°、右前45°、右后45°各一张，以 , 分隔");
		}else if(menuType == 15){
			b.setMessage("你当前处于"+menuName+",所有类型传，左前、左后、右前、右后各一张，以 , 分隔");
		}else if(menuType == 16){
			b.setMessage("你当前处于"+menuName+",所有类型传，左 45°半附视、右 45°半附视各一张，以 , 分隔");
		}else if(menuType == 17){
			b.setMessage("你当前处于"+menuName+",拆包装类型为3时传，一张");
		}else if(menuType == 18){
			b.setMessage("你当前处于"+menuName+",拆包装类型为3时传，一张");
		}else if(menuType == 19){
			b.setMessage("你当前处于"+menuName+",所有类型传，一张");
		}else if(menuType == 20){
			b.setMessage("你当前处于"+menuName+",所有类型传，一张");
		}else if(menuType == 21){
			b.setMessage("你当前处于"+menuName+",所有类型传，一张");
		}else {
			b.setMessage("你当前处于"+menuName+",所有类型传，非必传，最多4张");
		}
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.create().show();//显示对话框
	}
	
	/**
	 * 客户单号选择对话框
	 */
	private void initDialog(){
		AlertDialog.Builder b=new AlertDialog.Builder(this);
		b.setTitle("请选择客户单号：");
		b.setSingleChoiceItems(orderNumbers, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				orderSelect.setText(orderNumbers[which]);
				way=(String) orderNumbers[which];
				bitList=new ArrayList<>();
				nameList = new ArrayList<>();
				itemCheckedList = new ArrayList<>();
				MoAdapter adapter = new MoAdapter(UiLuckinCameraLoadActivity.this, nameList, bitList);
				gvInfo.setAdapter(adapter);
				select.setText("全选");
			}
		});
		b.setNegativeButton(R.string.neg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogp = b.create();
	}
	
	/*
	 * 转换：Bitmap转Byte[]
	 */
	public byte[] bitmaptoString(Bitmap bitmap, int bitmapQuality) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, bStream);
		byte[] bytes = bStream.toByteArray();
		return bytes;
	}

	/**
	 * Click Event
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tiaoma_iv:
			//时间重置
			imageList = new ArrayList<SelectPicc>();
			time = System.currentTimeMillis()+"";
			Intent intent = new Intent(UiLuckinCameraLoadActivity.this, UseCameraActivity.class);
			startActivityForResult(intent,REQCAMERA); //自定义拍照功能
			break;
		case R.id.isSelect:
			// The button label itself holds the toggle state: while it reads "全选" every photo is
			// checked, otherwise all are cleared, and indexList was emptied just above in both
			// cases.
			itemCheckedList.clear();
			indexList = new ArrayList<String>();
			if (select.getText().toString().equals("全选")) {// 当前为“全选”时，全部选中
				for (int i = 0; i < nameList.size(); i++) {
					// itemCheckedList is refilled to exactly nameList's size because MoAdapter
					// reads one entry per name.
					itemCheckedList.add(true);
					indexList.add(String.valueOf(i));
				}
				// A new adapter is the only way the checkboxes pick up the changed
				// itemCheckedList.
				MoAdapter adapter = new MoAdapter(UiLuckinCameraLoadActivity.this, nameList, bitList);
				gvInfo.setAdapter(adapter);
				select.setText("取消全选");
			} else {
				for (int i = 0; i < nameList.size(); i++)
					itemCheckedList.add(false);
				MoAdapter adapter = new MoAdapter(UiLuckinCameraLoadActivity.this, nameList, bitList);
				gvInfo.setAdapter(adapter);
				select.setText("全选");
			}
			break;
		case R.id.menuBtn:
			finish();
			break;
		case R.id.xzzp:
			/**
			 * 上传图片
			 */
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < indexList.size(); i++) {
				if (i == indexList.size() - 1) {
					sb.append(indexList.get(i));
				} else {
					sb.append(indexList.get(i)).append(",");
				}
			}
			// With nothing checked no request is made.
			if (indexList.size() == 0) {
				toast.ToastShow(context, null, "请选择你要上传的照片");
			} else {
				// conn1 appends to these, so they are cleared first to keep a retry from carrying
				// bytes from an earlier attempt.
				btyeList.clear();
				 jArr = new JSONArray();
				name1List = new ArrayList<String>();
				System.out.println("图片上传2");
				if (IsNetUtil.isConnected()) {
					// The dialog is created and shown on the main thread before the worker starts;
					// conn1 is responsible for dismissing it.
					pDialog1 = MyProgressDialog.createDialog(this);
					pDialog1.setMessage("  正在上传图片中，请稍候...  ");
					pDialog1.show();
					new Thread(conn1).start();//后台线程上传图片
				} else {
					toast.ToastShow(context, null, "请检查网络连接");
				}
			}
			break;
		case R.id.selectAlbum:
			// CATEGORY_OPENABLE restricts the picker to content that can be opened as a stream,
			// which the decode in onActivityResult needs.
			Intent intent5 = new Intent(Intent.ACTION_GET_CONTENT);
			intent5.addCategory(Intent.CATEGORY_OPENABLE);
			intent5.setType("image/*");// 选择图片
			startActivityForResult(Intent.createChooser(intent5,"选择图片"), SELECT_PICTURE);
			break;
		default:
			break;
		}
	}
	
	/*
	 * 转换：按Uri字符串解码为缩小的Bitmap
	 */
	public Bitmap bitmaptoBitmap(String str,int bitmapQuality) throws FileNotFoundException{
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = 6;
		
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		byte[] bytes = bStream.toByteArray();
		decodedBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(str)),null,bitmapOptions);
		return decodedBitmap;
	}
	
	private Bitmap decodedBitmap;
	private String mCurrentPhotoPath;//图片存放路径
	
	/**
	 * 为保存文件产生不重复的文件名（用时间命名）
	 */
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "driver_" + timeStamp + ".jpg";

		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}
	
	
	/**
	 * 将输入流全部读入字节数组，读完后关闭流
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();

		return data;

	}
	
	@Override
	protected void onDestroy() {
		// The cached bitmap is recycled before super.onDestroy so its pixel memory is released
		// when the activity goes away.
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, yet false is returned for every key, so the event is still
		// reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {   //监控/拦截/屏蔽返回键
			finish();
		}
		return false;
	}

	private Bitmap cachedBitmap;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data ) {
		super.onActivityResult(requestCode, resultCode, data );
		switch (resultCode) {
		case RESULT_OK:
			/**
			 * 本地相册回调
			 */
			System.out.println("====00020===="+resultCode);
			{
			System.out.println("选择图片01");
			Uri uri = data.getData();
			System.out.println("选择图片02"+uri);
			try
			{
				// to avoid zoom decode
				ContentResolver cr = this.getContentResolver();
				BitmapFactory.Options o = new BitmapFactory.Options();
				// The first pass reads only the dimensions without allocating pixels; the stream
				// is then reopened because this pass has consumed it.
				o.inJustDecodeBounds = true;
				inputStream = cr.openInputStream(uri);
				BitmapFactory.decodeStream(inputStream, null, o);
				inputStream.close();

				// Picks a power of two near the ratio of the longest side to 1024; for 4000x3000,
				// log(1024/4000)/log(0.5) is about 1.97, which rounds to 2, so the scale is 4 and
				// the photo decodes to 1000x750, while images within 1024 on both sides keep a
				// scale of 1.
				int scale = 1;
				if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE)
				{
					scale = (int) Math.pow(
							2,
							(int) Math.round(Math.log(IMAGE_MAX_SIZE
									/ (double) Math.max(o.outHeight,
											o.outWidth))
									/ Math.log(0.5)));
				}

				// decode
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				inputStream = mContentResolver.openInputStream(uri);
				Bitmap b = BitmapFactory.decodeStream(inputStream, null, o2);
				inputStream.close();
				bitList.add(b);
				// The name comes from the new photo's index, so the third photo becomes
				// "1001111_02.jpg"; names are fixed when added and stay as they are after later
				// removals.
				name = "1001111_0" + (bitList.size()-1) + ".jpg";
				nameList.add(name);
				itemCheckedList.add(false);
				// The grid is rebuilt through a Handler message rather than directly from this
				// callback.
				backHandler.sendEmptyMessage(0);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			}
			break;
		case REQCAMERA:
			try{
				String path = data.getStringExtra("image_path");
				System.out.println("返回的照片路径======"+path);
				// getBitmap returns null when the file cannot be opened or read, and that case
				// adds nothing to the lists.
				Bitmap bitmap = this.getBitmap(path);
				if(bitmap == null){
					System.out.println("==================为空===============");
				}else{
					//图片存入List集合
					bitList.add(bitmap);
					//图片名称
					name = "1001111_0" + (bitList.size()-1) + ".jpg";
					nameList.add(name);
					itemCheckedList.add(false);
					//调用一个Handler通知GridView显示图片
					backHandler.sendEmptyMessage(0);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}

	/**
	 * Same two-pass decode as the picker branch, but for a file path wrapped as a file Uri; open
	 * or read failures are logged and give null.
	 */
	private Bitmap getBitmap(String path) {
		Uri uri = getImageUri(path);
		try {
			//从URI得到InputStream来读取图片数据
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

			// decode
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
	 * <p>Title: bitmapToSize</p> 
	 * <p>Description: 调整图片尺寸（缩小为三分之一）</p> 
	 * @param bit
	 * @return 
	 */
	private Bitmap bitmapToSize(Bitmap bit) {  
		Bitmap mbitmap = null;  
		if (bit == null) {  
			return null;  
		}
		mbitmap=zoomImage(bit, bit.getWidth() / 3, bit.getHeight() / 3);//图片设置大小
		return mbitmap;  
	}

	/**
	 * <p>Title: zoomImage</p> 
	 * <p>Description: 设置图片新大小</p> 
	 * @param bgimage
	 * @param newWidth
	 * @param newHeight
	 * @return 
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) { 
		// 获取这个图片的宽和高 
		float width = bgimage.getWidth(); 
		float height = bgimage.getHeight(); 
		// 创建操作图片用的matrix对象 
		Matrix matrix = new Matrix(); 
		// 计算宽高缩放率 
		float scaleWidth = ((float) newWidth) / width; 
		float scaleHeight = ((float) newHeight) / height; 
		// 缩放图片动作 
		matrix.postScale(scaleWidth, scaleHeight); 
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, 
				(int) height, matrix, true); 
		return bitmap; 
	} 

	/**
	 * Loads the full-size image through MediaStore, then cuts it to a third per side; any
	 * exception yields null.
	 */
	private Bitmap getBitmapFromUri(Uri uri){
		Bitmap bitmap =null;
		try{
			bitmap =  MediaStore.Images.Media.getBitmap(this.getContentResolver(),uri);
			bitmap = bitmapToSize(bitmap);
			return bitmap;
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Created on the main thread as the activity is built, so messages from conn1 are handled
	 * there, where the dialog and grid can be touched.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!IsNetUtil.isConnected()) {
				pDialog1.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				pDialog1.dismiss();
				JSONObject obj;
				try {
					System.out.println("给示例客户推送数据的结果======" + result1);
					obj = new JSONObject(result1);
					// The reply must carry content.status and content.data.remark; if either is
					// missing, JSONObject throws and the empty catch ends handling with no
					// message.
					String msg0 = obj.getJSONObject("content").getJSONObject("data").getString("remark");
					String s = obj.getJSONObject("content").getString("status");

					// 上传失败时显示服务端返回的说明
					if (!s.equals("success")) {
						toast.ToastShow(context, null, msg0);
					} else {
						toast.ToastShow(context, null, "图片上传成功");
						camNum += indexList.size();

						System.out.println("indexList.size()====" + indexList.size() + "===========" + "nameList.size()==="
								+ nameList.size());
						//删除上传成功图片
						if (indexList.size() == nameList.size() && indexList.size() > 0) {
							nameList = new ArrayList<String>();
							bitList = new ArrayList<Bitmap>();
							itemCheckedList = new ArrayList<Boolean>();
							indexList = new ArrayList<String>();
							MoAdapter adapter = new MoAdapter(UiLuckinCameraLoadActivity.this, nameList, bitList);
							gvInfo.setAdapter(adapter);
							select.setText("全选");
						} else if (indexList.size() > 0) {
							// Removing from the highest index down keeps earlier removals from
							// shifting the positions still to be checked: with {1,3} checked out
							// of five, indexes 3 then 1 go and old photos 0, 2 and 4 remain.
							for (int i = nameList.size() - 1; i >= 0; i--) {
								if (indexList.contains(String.valueOf(i))) {
									nameList.remove(i);
									bitList.remove(i);
									itemCheckedList.remove(i);
								}
							}
							indexList = new ArrayList<String>();
							MoAdapter adapter = new MoAdapter(UiLuckinCameraLoadActivity.this, nameList, bitList);
							gvInfo.setAdapter(adapter);
							select.setText("全选");
						}
					}
				} catch (Exception e) {
				}
			}
		}
	};

	JSONObject imageJ = new JSONObject();
	private ArrayList<String> name1List;
	private ArrayList<byte[]> btyeList = new ArrayList<byte[]>();

	/**
	 * Shows the grid and rebuilds the adapter from the current lists each time a photo is added.
	 */
	private Handler backHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			gvInfo.setVisibility(View.VISIBLE);
			MoAdapter adapter = new MoAdapter(UiLuckinCameraLoadActivity.this, nameList, bitList);
			gvInfo.setAdapter(adapter);
		}
	};

	/**
	 * Copies the three parallel lists into SelectPicc items when built, so later list changes show
	 * only after a new adapter is set; itemCheckedList must be at least as long as nameList or the
	 * constructor throws.
	 */
	class MoAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ImageItem.onImageItemCheckedListener listener;
		ArrayList<SelectPicc> pictures=new ArrayList<SelectPicc>();

		public MoAdapter(Context context, ArrayList<String> nameList, ArrayList<Bitmap> bitList) {
			inflater = LayoutInflater.from(context);
			this.listener = listener;
			for (int i=0;i<nameList.size();i++) {
				System.out.println("=======照片选中======"+itemCheckedList.get(i));
				SelectPicc pic = new SelectPicc(nameList.get(i), bitList.get(i), itemCheckedList.get(i));
				pictures.add(pic);
			}
		}

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public SelectPicc getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View cView, ViewGroup parent) {
			ViewHolder holder;
			final int p=position;
			if (cView==null) {
				cView = inflater.inflate(R.layout.nine_item, null);
				holder = new ViewHolder();
				holder.imageView=(ImageView) cView.findViewById(R.id.itemImage);
				holder.titleView=(TextView) cView.findViewById(R.id.itemText);
				holder.selectBox=(CheckBox) cView.findViewById(R.id.checkBox1);
				cView.setTag(holder);
			} else {
				holder=(ViewHolder) cView.getTag();
			}

			/**
			 * 为照片选择框设置监听函数
			 */
			holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					itemCheckedList.set(p, isChecked);
					if (isChecked) {
						if (!indexList.contains(String.valueOf(p)))
							indexList.add(String.valueOf(p));
					} else {
						indexList.remove(String.valueOf(p));
					}
				}
			});

			holder.imageView.setImageBitmap(pictures.get(position).getBitmap());
			holder.titleView.setText(pictures.get(position).getName());
			holder.selectBox.setChecked(pictures.get(position).isChecked());
			return cView;
		}

	}

	class ViewHolder {
		ImageView imageView;
		TextView titleView;
		CheckBox selectBox;
	}


	/**
	 * Uploads the bytes in btyeList one request at a time through NetUtil.upload while showing a
	 * progress dialog, and on success clears the photo lists and closes the activity.
	 */
	class MyTask extends AsyncTask<String, Integer, UploadBean> {
		private UploadBean uploadBean;
		private Context context;

		MyTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("======0==========");
			dialogA = MyProgressDialog.createDialog(UiLuckinCameraLoadActivity.this);
			dialogA.setMessage("正在上传照片");
			dialogA.show();
		}

		@Override
		protected UploadBean doInBackground(String... params) {
			try {
				for (int i=0;i< indexList.size();i++) {
					// Updates index so mHandler can show which photo is being sent.
					index = i;
					uploadBean = null;
					uploadBean = NetUtil.upload(
							params[0], orderInfos.getClientCode(), DataUtil.base64String,
							orderInfos.getWayBillCode(), indexList.size(), i + 1,
							dUser + "_" + preferences.find("TRUENAME"),
							"", strDate, btyeList.get(i));
					// Stops at the first missing reply or any remark other than the success text,
					// leaving that reply as the task result.
					if (uploadBean == null || !"图片接收成功".equals(uploadBean.getReMark())) {
						break;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns the bean from the last attempt; if an exception is thrown during a request,
			// the bean reset to null for that attempt is returned.
			return uploadBean;
		}

		@Override
		protected void onPostExecute(UploadBean uploadBean) {
			dialogA.dismiss();
			if (uploadBean != null) {
				// Only this exact remark counts as success; anything else shows the failure toast
				// and keeps the photos.
				if (uploadBean.getReMark().equals("图片接收成功")) {
					toast.ToastShow(UiLuckinCameraLoadActivity.this, null, "照片上传成功");
					nameList.clear();
					bitList.clear();
					btyeList.clear();
					jArr = new JSONArray();
					imageList.clear();//清空原内存List
					finish();//上传成功关闭当前Activity。
				} else {
					toast.ToastShow(UiLuckinCameraLoadActivity.this, null, "照片上传失败");
				}
				dialogA.dismiss();
			} else {
				toast.ToastShow(UiLuckinCameraLoadActivity.this, null, "照片上传失败,请检查网络");
				dialogA.dismiss();
			}
		}

	}
	
	/**
	 * 显示当前照片上传进度对话框
	 */
	private MyProgressDialog dialogA;
	int index = -1;
	/**
	 * Replaces the progress dialog with one that shows the 1-based current photo over the number
	 * checked, so index 1 with three checked reads "2/3".
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("照片顺序：" + msg.what);
			dialogA.dismiss();
			dialogA = MyProgressDialog.createDialog(UiLuckinCameraLoadActivity.this);
			dialogA.setMessage("正在上传照片" + (index + 1) + "/" + indexList.size());
			dialogA.show();
		}
	};
	private MySharedPreference preferences;
	
}
