/*
 * Lets a driver photograph paperwork for an order, pick photos from a checkbox grid and upload
 * them one at a time. The camera button opens UseCameraActivity, and onActivityResult decodes the
 * returned path at reduced size and appends it to three parallel lists: bitList, nameList and
 * itemCheckedList. Each change rebuilds MoAdapter from those lists, and its checkbox listener
 * keeps indexList in step with the ticked positions. The upload button compresses the ticked
 * bitmaps in indexList order into imageBytesList. MyTask then sends them on a background thread,
 * stopping at the first refused photo, and closes the screen once all are accepted.
 */
package com.lanrarel.truck.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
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
import com.lanrarel.truck.tiaoma.utilt.DiZhiUtil;
import com.lanrarel.truck.tiaoma.utilt.NetUtil;
import com.lanrarel.truck.ui.cs.UseCameraActivity;
import com.lanrarel.truck.ui.custom.CustomPhotoDialog;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.model.SelectPicc;
import com.lanrarel.truck.util.PictureUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 司机拍照上传，使用UseCameraActivity拍照
* */


public class UiDriverQiandanPhotoActivity extends Activity implements View.OnClickListener {
	private Button backButton;
	private ImageButton cameraButton;
	private GridView gvInfo;
	private Button selectButton ,uploadButton;
	private TextView title;

	/**
	 * Request code for a camera intent. It is not tested by onActivityResult, which switches on
	 * REQCAMERA.
	 */
	private static final int GET_IMAGE_VIA_CAMERA = 3;

	// sdcard
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/示例运输");

	// 照片对象

	private File photoFile;

	private String path;
	private String time;
	private Uri imageUri;
	private Context context;
	private byte[] imageBytes;
	private JSONArray jsonArray = new JSONArray();
	private Bitmap cachedBitmap;
	private Bitmap decodedBitmap;
	private connAsyncTask async;
	/** 内容解析者 */
	private ContentResolver mContentResolver;
	/** 要打开拍照界面的请求码 */
	protected static final int REQCAMERA = 11;
	/** 系统意图 */
	private Intent sysIntent;
	/** 拍照后图片存储的绝对路径 */
	private String mCurrentPhotoPath;
	/** 图片最大边长 */
	final int IMAGE_MAX_SIZE = 1024;
	private static final String TAG = "拍照界面去找图片路径";
	/**
	 * nameList, bitList and itemCheckedList are parallel: index i in each describes the same
	 * photo, and MoAdapter reads them by the same index.
	 */
	ArrayList<String> nameList = new ArrayList<String>();
	ArrayList<Bitmap> bitList = new ArrayList<Bitmap>();
	private ArrayList<Boolean>itemCheckedList=new ArrayList<Boolean>();
	/**
	 * Grid positions of the ticked photos, kept as strings in the order they were ticked. The
	 * upload sends photos in this order.
	 */
	private ArrayList<String>indexList=new ArrayList<String>();
	ArrayList<SelectPicc> imageList = new ArrayList<SelectPicc>();
	JSONObject imageJson = new JSONObject();
	// 进度条对话框
	
	private MyProgressDialog progressDialog;
	// 用来存储待上传照片字节的集合
	private ArrayList<byte[]> imageBytesList = new ArrayList<byte[]>();
	private byte[] spareBytes;
	// 用户标识
	private String dUser;
	/**
	 * Read from the launching intent in onCreate. It supplies the client code and waybill code
	 * sent with every photo.
	 */
	private OrderInfos orderInfos;
	/**
	 * Created while the activity is constructed, so its messages run on the main thread. Each
	 * message rebuilds the adapter from the current lists, which refreshes the grid after a photo
	 * is added.
	 */
	private Handler backHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			gvInfo.setVisibility(View.VISIBLE);
			MoAdapter adapter = new MoAdapter(UiDriverQiandanPhotoActivity.this,nameList, bitList);
			gvInfo.setAdapter(adapter);
		}
	};
	private ContentResolver resolver;
	private CustomPhotoDialog photoDialog;
	private ToastCommon toast;
	private String name;
	private MySharedPreference msp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView. Android throws if this call
		// comes later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.sign_for_infoo);
		resolver = getContentResolver();
		mContentResolver = getContentResolver();
		orderInfos=getIntent().getParcelableExtra("orderInfos");
		// findView has to run before setupView, because setupView attaches listeners to the views
		// found here.
		findView();
		setupView();
		context = getApplicationContext();
		async=new connAsyncTask(context);
		toast=ToastCommon.createToastConfig();
		msp=new MySharedPreference(this);
		photoDialog = new CustomPhotoDialog(this);
	}

	public void findView() {
		// The user identity comes from the intent extra "3d". During upload it is joined with the
		// stored TRUENAME as user + "_" + name.
		dUser = this.getIntent().getStringExtra("3d");
		backButton = (Button) findViewById(R.id.menuBtn);
		cameraButton= (ImageButton) findViewById(R.id.tiaoma_iv);
		gvInfo = (GridView) findViewById(R.id.gridView1);
		uploadButton=(Button) findViewById(R.id.xzzp);
		title=(TextView) findViewById(R.id.topbar_title);
		selectButton= (Button) findViewById(R.id.isSelect);
	}

	public void setupView() {
		backButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		title.setText("拍照上传");
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			// 点击返回
			case R.id.menuBtn:
				finish();
				break;
			case R.id.tiaoma_iv:
				// 拍照
				imageList=new ArrayList<SelectPicc>();
				time = System.currentTimeMillis() + "";
				Intent intent = new Intent(UiDriverQiandanPhotoActivity.this,UseCameraActivity.class);
				startActivityForResult(intent, REQCAMERA);
				break;
			
			case R.id.isSelect:
				itemCheckedList.clear();
				indexList=new ArrayList<String>();
				// The branch is chosen by the button's current label, which is swapped at the end
				// of each branch. The button therefore toggles between select-all and clear-all.
				if(selectButton.getText().toString().equals("全选")){
					// Select-all rebuilds itemCheckedList as all true and lists every position, so
					// three photos give indexList ["0","1","2"].
					for (int i = 0; i < nameList.size(); i++) {
						itemCheckedList.add(true);
						indexList.add(String.valueOf(i));
					}
					MoAdapter adapter = new MoAdapter(UiDriverQiandanPhotoActivity.this,nameList, bitList);
					gvInfo.setAdapter(adapter);
					selectButton.setText("取消全选");
				}else{
					// Clear-all leaves indexList empty, because it was replaced just above.
					// Rebinding the unticked rows then removes nothing.
					for (int i = 0; i < nameList.size(); i++) {
						itemCheckedList.add(false);
					}
					MoAdapter adapter = new MoAdapter(UiDriverQiandanPhotoActivity.this,nameList, bitList);
					gvInfo.setAdapter(adapter);
					selectButton.setText("全选");
				}
				
				break;
			case R.id.xzzp:
				StringBuffer sb=new StringBuffer();
				for (int i = 0; i < indexList.size(); i++) {
					if(i==indexList.size()-1){
						sb.append(indexList.get(i));
					}else{
						sb.append(indexList.get(i)).append(",");
					}
				}
				// With nothing ticked, the user gets a prompt and no task is started.
				if(indexList.size()==0){
					toast.ToastShow(context, null, "请选择你要上传的照片");
					return;
				}else{
					imageBytesList.clear();
					jsonArray=new JSONArray();
					fileNameList=new ArrayList<String>();
					for (int i = 0; i < indexList.size(); i++) {
						System.out.println("图片上传："+i);
						// Each position is parsed back to an int to find its bitmap, which is
						// compressed to JPEG at quality 40. Bytes and file names are collected in
						// indexList order, so entry i of imageBytesList matches entry i of
						// fileNameList.
						imageBytes = bitmaptoString(bitList.get(Integer.parseInt(indexList.get(i))), 40);
						imageBytesList.add(imageBytes);
						fileNameList.add(nameList.get(Integer.parseInt((indexList.get(i)))));
					}
					System.out.println("图片上传2");
				path ="http://mobile.upload.example:85/UpLoadOrderInfo/do";
				try {
					for (int i = 0; i < imageBytesList.size(); i++) {
						imageJson.put("UpImage", imageBytesList.get(i));
						imageJson.put("ImageName", fileNameList.get(i));
						jsonArray.put(imageJson);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Date date = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// One timestamp, formatted as yyyy-MM-dd HH:mm:ss, is taken per upload round and
				// sent with every photo in it.
				strDate = formatter.format(date);
				try {
					myTask=new MyTask(UiDriverQiandanPhotoActivity.this);
					// The task receives DiZhiUtil.Upload as the address it posts each photo to.
					myTask.execute(DiZhiUtil.Upload);
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				
				break;
			default:
				break;
		}
	}
	/**
	 * 将Bitmap压缩为JPEG字节数组
	 * 
	 * @param bitmap
	 * @param bitmapQuality
	 * @return
	 */
	public byte[] bitmaptoString(Bitmap bitmap, int bitmapQuality) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// Quality ranges from 0 to 100, and lower values give smaller byte arrays. The upload path
		// passes 40.
		bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, bStream);
		byte[] bytes = bStream.toByteArray();
		return bytes;
	}

	/**
	 * 将{@link Uri}字符串bannerURL解码为{@link Bitmap}对象
	 */
	public Bitmap bitmaptoBitmap(final String bannerURL, int bitmapQuality)
			throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 6;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bytes = baos.toByteArray();
		// Decodes the image from the content URI with inSampleSize 6, so the bitmap is much
		// smaller than the source. The result is also stored in decodedBitmap.
		decodedBitmap = BitmapFactory.decodeStream(getContentResolver()
				.openInputStream(Uri.parse(bannerURL)), null, options);
		return decodedBitmap;
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "driver_" + timeStamp + ".jpg";
		// Only the path is built here; the File constructor does not create anything on disk. The
		// name follows driver_yyyyMMdd_HHmmss.jpg, and the absolute path is saved in
		// mCurrentPhotoPath.
		File image = new File(PictureUtil.getAlbumDir(), imageFileName);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Copies the stream in 1024-byte chunks until read returns -1, then closes both streams
		// before returning the bytes.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray(); 
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * 释放该界面内所用Bitmap对象
	 */
	@Override
	protected void onDestroy() {
		// Only cachedBitmap is recycled here, and it is nulled so it is never touched again after
		// recycle.
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键时关闭界面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returns false for every key, so the back key both finishes the screen here and is not
		// reported as consumed.
		return false;
	}

	private ArrayList<String> fileNameList;
	private MyTask myTask;
	private String strDate;
	/**
	 * Rebuilds the progress dialog with a count from index. For example, index 1 with three photos
	 * selected shows "2/3"; msg.what is only printed.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			System.out.println("照片顺序："+msg.what);
			progressDialog.dismiss();
			progressDialog=MyProgressDialog.createDialog(UiDriverQiandanPhotoActivity.this);
			progressDialog.setMessage("正在上传照片"+(index+1)+"/"+indexList.size());
			progressDialog.show();
		};
	};
	/**
	 * Set by doInBackground to the photo currently being sent. It stays -1 until an upload starts.
	 */
	int index=-1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch tests resultCode, so a photo is taken only when the camera screen finishes
		// with result code REQCAMERA (11). A null intent throws inside the try and is caught, and
		// then nothing is added.
		switch (resultCode) {
		case REQCAMERA:
			try {
				String path = data.getStringExtra("image_path");
				System.out.println("返回的照片路径======"+path);
				Bitmap bit = getBitmap(path);
				// If the path cannot be opened or decoded, no list grows, so the parallel lists
				// stay the same length.
				if(bit==null){
					System.out.println("==================为空===============");
					break;
				}
				bitList.add(bit);
				// The name holds the photo's new index, so the first photo is "1001111_00.jpg" and
				// the eleventh is "1001111_010.jpg".
				name = "1001111_0" + (bitList.size()-1) + ".jpg";
				nameList.add(name);
				// Every new photo starts unticked, which keeps itemCheckedList as long as
				// nameList. MoAdapter's constructor relies on that.
				itemCheckedList.add(false);
				backHandler.sendEmptyMessage(0);
				
			} catch (Exception e) {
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

	private Bitmap getBitmap(String path) {
		Uri uri = getImageUri(path);
		InputStream in = null;
		try {
			in = mContentResolver.openInputStream(uri);
			BitmapFactory.Options option = new BitmapFactory.Options();
			// The first pass reads only the bounds, so the stream is used up. That is why it is
			// closed and the URI is opened again below for the real decode.
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, option);
			in.close();
			// 按最长边计算2的幂次采样率
			int scale = 1;
			// The sample size is the power of two nearest to longest side / 1024. For 4000x3000,
			// log(1024/4000)/log(0.5) ≈ 1.97 rounds to 2, giving scale 4 and a 1000x750 bitmap.
			// For 1500x1000 the ratio gives 0.55, which rounds to 1, so scale is 2.
			if (option.outHeight > IMAGE_MAX_SIZE || option.outWidth > IMAGE_MAX_SIZE) {
				scale = (int) Math.pow(2.0D, (int) Math.round(Math.log((double) IMAGE_MAX_SIZE
						/ Math.max(option.outHeight, option.outWidth)) / Math.log(0.5D)));
			}
			BitmapFactory.Options sampleOption = new BitmapFactory.Options();
			sampleOption.inSampleSize = scale;
			in = mContentResolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, sampleOption);
			in.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			// Both failure paths log and fall through to return null. The caller then skips the
			// photo.
			Log.e(TAG, "file " + path + " not found");
		} catch (IOException e) {
			Log.e(TAG, "file " + path + " not found");
		}
		return null;
	}
	private Bitmap bitmapToSize(Bitmap bitmap) {
		if (null == bitmap) {
			return null;
		}
		// Shrinks each side to a third, so 900x600 becomes 300x200. Integer division drops
		// remainders, and a null input stays null.
		Bitmap dstBitmap = zoomImage(bitmap, bitmap.getWidth() / 3,
				bitmap.getHeight() / 3);
		return dstBitmap;
	}

	/**
	 * 按高质量缩放图片
	 * 
	 * @param bgimage
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		float width = bgimage.getWidth();// 获得图片宽
		float height = bgimage.getHeight();// 获得图片高
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// The scale factors are target size over source size, for example 300/900 ≈ 0.333. The x
		// and y factors are separate, so the aspect ratio is not kept unless the targets keep it.
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);// 产生缩放后的Bitmap对象
		// Filtering is turned on (true), which smooths the scaled pixels instead of picking the
		// nearest ones.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	/**
	 * 把本地图片转成Bitmap
	 */
	private Bitmap getBitmapFromUri(Uri uri) {

		Bitmap stampBitmap = null;

		try {
			// Loads the full-size image before bitmapToSize shrinks it. Any failure is caught, and
			// the method then returns null.
			Bitmap thumbnail = MediaStore.Images.Media.getBitmap(
					this.getContentResolver(), uri);
			stampBitmap = bitmapToSize(thumbnail);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stampBitmap;
	}
	

	class MoAdapter extends BaseAdapter {
		ArrayList<SelectPicc> pictures = new ArrayList<SelectPicc>();
		LayoutInflater inflater = null;
		ImageItem.onImageItemCheckedListener listener;
		public MoAdapter(Context c, ArrayList<String> nameList,ArrayList<Bitmap> bitList) {
			inflater = LayoutInflater.from(c);
			listener = listener;
			// Takes a snapshot of the three parallel lists into SelectPicc items. itemCheckedList
			// must be at least as long as nameList, or get(i) throws.
			for (int i = 0; i < nameList.size(); i++) {
				System.out.println("=======照片选中======"+itemCheckedList.get(i));
				SelectPicc pic = new SelectPicc(nameList.get(i), bitList.get(i),itemCheckedList.get(i));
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
			// The position serves as the id, so ids change whenever the adapter is rebuilt.
			return position;
		}

		@Override
		public View getView(final int position,final View cView, ViewGroup parent) {
			final int itemPosition = position;
			View ctView=cView;
			ViewHolder holder;
			// Rows are recycled through ViewHolder. A recycled checkbox gets a new listener for
			// this position before its state is set, so changes count against the row it now
			// shows.
			if (ctView == null) {
				ctView = inflater.inflate(R.layout.nine_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) ctView.findViewById(R.id.itemImage);
				holder.nameText = (TextView) ctView.findViewById(R.id.itemText);
				holder.checkBox = (CheckBox) ctView.findViewById(R.id.checkBox1);
				ctView.setTag(holder);
			} else {
				holder = (ViewHolder) ctView.getTag();
			}
			// The listener is attached before setChecked below. Rebinding a row whose model is
			// checked therefore adds its position to indexList if it is not already there.
			// Select-all fills indexList for every photo after it clears the list in onClick.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(
						CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						// Positions are stored as strings. remove(String) drops the first equal
						// entry by value, not the element at that index. Each position is held once.
						if(!indexList.contains(String.valueOf(itemPosition))){
							indexList.add(String.valueOf(itemPosition));
						}
					}else{
						indexList.remove(String.valueOf(itemPosition));
					}
					// Both models are updated. itemCheckedList carries the tick into the next
					// adapter rebuild, and pictures keeps it while this adapter rebinds the row.
					itemCheckedList.set(itemPosition, isChecked);
					pictures.get(itemPosition).setChecked(isChecked);
				}
			});
			holder.imageView.setImageBitmap(pictures.get(position).getBitmap());
			holder.nameText.setText(pictures.get(position).getName());
			holder.checkBox.setChecked(pictures.get(position).isChecked());
			return ctView;
		}
	}
	class ViewHolder {
		public ImageView imageView;
		public TextView nameText;
		public CheckBox checkBox;
	}

	class MyTask extends AsyncTask<String, Integer, UploadBean> {
		private Context context;
		private UploadBean uploadBean;
		MyTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("======0==========");
			// Runs on the main thread before doInBackground, so the dialog is visible for the
			// whole upload.
			progressDialog=MyProgressDialog.createDialog(UiDriverQiandanPhotoActivity.this);
			progressDialog.setMessage("正在上传照片");
			progressDialog.show();
		}
		@Override
		protected UploadBean doInBackground(String... params) {
			
			try {
				// The loop runs over indexList while the bytes come from imageBytesList. The two
				// line up because onClick filled imageBytesList from indexList just before the
				// task started.
				for (int i = 0; i < indexList.size(); i++) {
					index=i;
					System.out.println("上传照片的数组值："+imageBytesList.get(i));
					// A photo that fails leaves no reply, and the first refusal stops the round.
					uploadBean = null;
					// Each call carries the total count and a 1-based sequence number, so three
					// photos go out as 1/3, 2/3 and 3/3. The client and waybill codes come from
					// orderInfos.
					uploadBean = NetUtil.upload(params[0], orderInfos.getClientCode(), DataUtil.base64String,
							orderInfos.getWayBillCode(),indexList.size(),(i+1),dUser+"_"+msp.find("TRUENAME"),"",strDate,imageBytesList.get(i));
					if(!uploadBean.getReMark().equals("图片接收成功")){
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
			// The reply to the last photo sent is returned: a refusal, null if that photo failed,
			// or success when every photo was accepted.
			return uploadBean;
		}

		@Override
		protected void onPostExecute(UploadBean result) {
			progressDialog.dismiss();
			if(result!=null){
				// Only a full success clears the photo lists and closes the screen. A refusal
				// keeps the photos so the user can try again.
				if(result.getReMark().equals("图片接收成功")){
					toast.ToastShow(UiDriverQiandanPhotoActivity.this, null, "照片上传成功");
					nameList.clear();
					bitList.clear();
					imageBytesList.clear();
					jsonArray=new JSONArray();
					imageList.clear();
					finish();
				}else{
					toast.ToastShow(UiDriverQiandanPhotoActivity.this, null, "照片上传失败");
				}
				progressDialog.dismiss();
			}else{
				// A null result means the last photo attempted got no reply, because its call
				// threw or the loop never ran. The message asks the user to check the network.
				toast.ToastShow(UiDriverQiandanPhotoActivity.this, null, "照片上传失败,请检查网络");
				progressDialog.dismiss();
			}
		}
		
	}

}
