/*
 * Lets a user pick an order by typed or scanned code, photograph its receipts, tick photos in a
 * grid and upload the ticked ones as Base64 JPEGs. The query button saves the code in preferences
 * and starts the camera. onActivityResult then appends the shot to bitList and nameList and
 * messages backHandler, which rebuilds the grid and wires the upload button. An upload press
 * encodes the ticked items into jArr and starts a thread that posts jArr with the saved task and
 * order ids. The thread stores the reply in data and messages uploadHandler, which reports it and
 * clears all state when ResultState is 0. A code left in the static DataUtil.content is copied
 * into the input box in onRestart; the scan and back actions clear it first.
 */
package com.lanrarel.truck.tiaoma;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.selector.modelselector.PhotoModel;
import com.lanrarel.truck.tiaoma.ImageItem.onImageItemCheckedListener;
import com.lanrarel.truck.tiaoma.bean.DetailsBean;
import com.lanrarel.truck.tiaoma.bean.OrderInfos;
import com.lanrarel.truck.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.ui.custom.CustomPhotoDialog;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.model.SelectPicc;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.PictureUtil;
import com.lanrarel.truck.util.ToastCommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends BaseActivity implements OnClickListener, onImageItemCheckedListener {


	/** LOG */
	private static final String TAG = "HomePageActivity";

	private GlobalConst globalConst;
	private ImageButton tiaoma_iv;
	private Button chaxun_ib;
	private EditText shuru_et;
	/**
	 * Last code taken from the input box; names and upload parameters use the copy saved in
	 * preferences under OrderCode.
	 */
	private String OrderCode;
	Context context;
	private ToastCommon toast;
	/**
	 * Raw server reply, written by the upload thread and read by uploadHandler; null means the
	 * request gave nothing back.
	 */
	String data = null;
	private connAsyncTask asyncConn;
	private MySharedPreference preferences;
	private Button upLoad;
	private MyProgressDialog dialogA;
	private CustomPhotoDialog dialog;
	private int OrderType = 1;
	ArrayList<String> byteList = new ArrayList<String>();
	/**
	 * Photo names paired by index with bitList; both grow together and feed each new MoAdapter.
	 */
	ArrayList<String> nameList = new ArrayList<String>();
	ArrayList<Bitmap> bitList = new ArrayList<Bitmap>();
	/**
	 * Request payload of objects with UpImage and ImageName; it is replaced rather than cleared,
	 * and rebuilt on every upload press.
	 */
	private JSONArray jArr = new JSONArray();
	/**
	 * Base64 JPEG strings, one for each object put into jArr.
	 */
	private ArrayList<String> btyeList = new ArrayList<String>();
	Runnable conn = new Runnable() {

		@Override
		public void run() {
			gvInfo.setVisibility(View.VISIBLE);
			upLoad.setVisibility(View.VISIBLE);
			MoAdapter adapter = new MoAdapter(HomePageActivity.this, nameList,
					bitList, HomePageActivity.this);
			gvInfo.setAdapter(adapter);
			upLoad.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogA = MyProgressDialog.createDialog(HomePageActivity.this);
					dialogA.setMessage("要多花点时间，请耐心等待");
					// 显示对话框
					dialogA.show();
					upLoadImage();

				}
			});
		}
	};
	/**
	 * Runs on the thread started by upLoadImage; Looper.prepare gives that new thread a looper so
	 * code on it can create Handlers or toasts.
	 */
	Runnable loadImage = new Runnable() {

		@Override
		public void run() {
			Looper.prepare();
			shangChuan();

		}
	};

	/**
	 * Created on the main thread, so messages sent from the upload thread are handled there, where
	 * the dialog and grid may be touched.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The network is checked again because the connection may have dropped during the
			// request.
			if (!NetUtil.isConnected()) {
				dialogA.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else if (data == null) {
				dialogA.dismiss();
				toast.ToastShow(context, null, "服务器异常，请稍后重试");
			} else {
				try {
					dialogA.dismiss();
					JSONObject obj = new JSONObject(data);
					String result = obj.getString("ResultState");
					String mark = obj.getString("Remarks");
					toast.ToastShow(context, null, mark);
					int pMark = Integer.parseInt(result);

					// A ResultState of 0 clears every list, the ticks and the payload and hides
					// the grid so the next order starts empty; any other value keeps the photos
					// for another try.
					if (pMark == 0) {
						nameList.clear();
						bitList.clear();
						btyeList.clear();
						jArr = new JSONArray();
						imageList.clear();
						gvInfo.setVisibility(View.INVISIBLE);
						upLoad.setVisibility(View.INVISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	};
	JSONObject imageJ = new JSONObject();
	private String base64String;
	private String name;
	private String tag;

	/**
	 * Reached after each shot; builds a new adapter over every photo taken so far, with all ticks
	 * off, and re-binds the upload button.
	 */
	private Handler backHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			gvInfo.setVisibility(View.VISIBLE);
			upLoad.setVisibility(View.VISIBLE);
			MoAdapter adapter = new MoAdapter(HomePageActivity.this, nameList,
					bitList, HomePageActivity.this);
			gvInfo.setAdapter(adapter);
			upLoad.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// imageList holds only items ticked since the last capture, because the query
					// button empties it before each camera launch.
					if(imageList.size()!=0){
						// Names and images are rebuilt from the ticked items on every press, so each
						// name matches its image and the grid's own nameList is left as it is.
						btyeList.clear();
						jArr = new JSONArray();
						ArrayList<String> nameList = new ArrayList<String>();
							for (int i = 0; i < imageList.size(); i++) {
								// Quality 20 keeps the request small; these bitmaps were already
								// decoded at a quarter of each side, so the full camera file is
								// never sent.
								btye = bitmaptoString(imageList.get(i).getBitmap(), 20);
								btyeList.add(btye);
								nameList.add(imageList.get(i).getName());
							}

						try {
							for (int i = 0; i < btyeList.size(); i++) {
								JSONObject imageJ = new JSONObject();
								imageJ.put("UpImage", btyeList.get(i));
								imageJ.put("ImageName", nameList.get(i));

								jArr.put(imageJ);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						dialogA = MyProgressDialog.createDialog(HomePageActivity.this);
						dialogA.setMessage("要多花点时间，请耐心等待");
						// 显示对话框
						dialogA.show();
						upLoadImage();

					}else{
						toast.ToastShow(context, null, "请选择你要上传的照片");
					}

				}
			});
		}
	};
	private DetailsBean detailsBean;
	private List<OrderInfos> orderInfoList;
	private ProgressDialog progressDialog;
	private String btye;
	private ArrayList<String> imgList;
	private Button retBtn;
	private TextView title;
	ArrayList<SelectPicc> imageList = new ArrayList<SelectPicc>();
	private ImageView testImageView;
	private String mCurrentPhotoPath;
	private GridView gvInfo;
	private Bitmap cameraBitmap;
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The application context is kept for toasts, the network task and the grid cells.
		setContentView(R.layout.mainn);
        context = getApplicationContext();
		globalConst = new GlobalConst(context);
		asyncConn = new connAsyncTask(context);
		toast = ToastCommon.createToastConfig();
		preferences = new MySharedPreference(this);
		dialog = new CustomPhotoDialog(this);
		tag = getIntent().getStringExtra("tag");
		// The thread policy only logs disk and network use on this thread; the VM policy ends the
		// process on a leaked SQLite object.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());

		// findView must run first, since setupView uses the views it assigns.
		findView();
		setupView();

	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Back drops any pending scanned code so it is not carried into a later visit.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	DataUtil.content = null;
	        finish();  
	    }  
	   // Returning false for every key leaves other keys to default handling.
	   return false;  
	}
	

	@Override
	public void findView() {
		testImageView = (ImageView) findViewById(R.id.testIv);
		gvInfo = (GridView) findViewById(R.id.gridView1);
		upLoad = (Button) findViewById(R.id.shangChuan2);
		tiaoma_iv = (ImageButton)findViewById(R.id.tiaoma_iv);
		chaxun_ib = (Button)findViewById(R.id.chaxun_ib);
		shuru_et = (EditText)findViewById(R.id.shuru_et);
		retBtn = (Button) findViewById(R.id.menuBtn);
		title = (TextView) findViewById(R.id.topbar_title);

	}

	@Override
	public void setupView() {
		gvInfo.setVisibility(View.INVISIBLE);
		upLoad.setVisibility(View.INVISIBLE);
		title.setText("回单管理");
		tiaoma_iv.setOnClickListener(this);
		chaxun_ib.setOnClickListener(this);
		retBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DataUtil.content = null;
				finish();
			}
		});
		// Tag A means photos were chosen elsewhere and passed in as a serialized list under photo.
		if("A".equals(tag)){
			imgList = new ArrayList<String>();
			btyeList = new ArrayList<String>();
			bitList = new ArrayList<Bitmap>();
			nameList = new ArrayList<String>();
			ArrayList<PhotoModel> selected = (ArrayList<PhotoModel>) getIntent().getSerializableExtra(
					"photo");
			System.out.println("ss.size()==="+selected.size());
			List<PhotoModel> photos = new ArrayList<PhotoModel>();
			for (int i = 0; i < selected.size(); i++) {
				photos.add(selected.get(i));
			}

			if (photos == null || photos.isEmpty()) {
				return;
			}

			StringBuffer sb = new StringBuffer();
			for (PhotoModel photo : photos) {
				sb.append(photo.getOriginalPath());
				imgList.add(photo.getOriginalPath());
			}


			jArr = new JSONArray();
			for(int i = 0;i < imgList.size(); i++)
			{
				// A missing file ends setup at once, keeping only the photos before it in the
				// lists and leaving jArr empty.
				File file = new File(imgList.get(i));
				if (!file.exists()) {  
					return;  }
				// Full-size decode and quality 80 here, unlike the camera path's quarter-size
				// decode and quality 20.
				bitmap = BitmapFactory.decodeFile(imgList.get(i));
				bitList.add(bitmap);
				btye = bitmaptoString(bitmap, 80);
				btyeList.add(btye);
				// Names follow OrderCode_0 plus the index: for code A12, index 3 gives A12_03.jpg
				// and index 12 gives A12_012.jpg.
				name = preferences.find("OrderCode")+"_0"+i+".jpg"; 
				nameList.add(name);
			}
			System.out.println("12");
			for(int i =0;i<nameList.size();i++){
				try {
					JSONObject imageJ = new JSONObject();
					imageJ.put("UpImage", btyeList.get(i));
				    imageJ.put("ImageName", nameList.get(i));
				    jArr.put(imageJ);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
		}
	}
	
	/**
	 * Each call starts a new thread, keeping the request off the main thread.
	 */
	public void upLoadImage() {
		new Thread(loadImage).start();
	}

	private void shangChuan() {

			if (!NetUtil.isConnected()) {
				dialogA.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				try {
					// The endpoint is the operator base address from GlobalConst plus /TaskBack;
					// the task ids come from preferences, the order code from the query button.
					String sUrl = globalConst.getOperatorName()+"/TaskBack";
					JSONObject param = new JSONObject();
					param.put("ActionType", "UpLoad");
					param.put("MainGuid",preferences.find("MainTaskID"));
					param.put("DetailTaskGuid",preferences.find("DetailTaskID"));
					param.put("OrderCode",preferences.find("OrderCode"));
					param.put("ImageInfos", jArr);
					// getStringObj returns the reply on this thread; the empty message then hands
					// it to uploadHandler on the main thread.
					data = asyncConn.getStringObj(sUrl, param);
					
					uploadHandler.sendEmptyMessage(0);

				} catch (Exception e) {
				}
			}


		
	}
	
	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException {
	    // Create an image file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String imageFileName = "sheqing_"+timeStamp+".jpg";
	     File image = new File(PictureUtil.getAlbumDir(),imageFileName);

		 mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/*************************** 重写方法 ***************************/

	public void onClick(View v) {
		switch (v.getId()) {
		// The scanner is started without a result request, so a code can only come back through
		// DataUtil.content, read in onRestart.
		case R.id.tiaoma_iv:
			DataUtil.content =null;
			ArrayList<String> l = new ArrayList<String>();
			ArrayList<String> l1 = new ArrayList<String>();
			ArrayList<String> l2 = new ArrayList<String>();
			ArrayList<String> l3 = new ArrayList<String>();
			ArrayList<String> l4 = new ArrayList<String>();
			Intent scanIntent = new Intent(this,CaptureActivityPortrait.class);
			scanIntent.putExtra("TAG", "B");
			scanIntent.putStringArrayListExtra("CODE", l);
			scanIntent.putStringArrayListExtra("BarID", l1);
			scanIntent.putStringArrayListExtra("BarCode", l2);
			scanIntent.putStringArrayListExtra("PCID", l3);
			scanIntent.putStringArrayListExtra("CODEE", l4);
			scanIntent.putExtra("IsGap", "Yes");
			startActivity(scanIntent);
			break;
		case R.id.chaxun_ib:
			OrderCode = shuru_et.getText().toString().trim();
			if(OrderCode.isEmpty()){
				
				toast.ToastShow(context, null, "请输入客户单号或托运单号");
			}else{
				// A different order drops all photos and ticks of the previous one; the same code
				// keeps them so more shots can be added.
				if(!OrderCode.equals(preferences.find("OrderCode"))){
					nameList.clear();
					bitList.clear();
					btyeList.clear();
					jArr = new JSONArray();
					imageList.clear();
				}
				preferences.save("OrderCode", OrderCode);	
				// imageList is emptied even for the same order, matching the all-unticked grid
				// that backHandler builds after the shot.
				imageList = new ArrayList<SelectPicc>();
				Intent intentP  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 创建文件保存的路径
			    try {
					// The camera writes the full photo to this file rather than returning it in
					// the result intent.
					intentP.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
					startActivityForResult(intentP, 1);
				} catch (Exception e) {

				}

				
			}
			
			break;
			

		default:
			break;
		}

	
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled shot adds nothing and leaves the grid as it was.
		if (resultCode == RESULT_OK) { 
			PictureUtil.galleryAddPic(this, mCurrentPhotoPath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;// 缩小后放入列表，多张照片不致内存溢出
			// Example: a 4000x3000 photo is decoded as 1000x750, one sixteenth of the pixels.
			cameraBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
			bitList.add(cameraBitmap);
			// The index is bitList.size()-1 after the add, so names count from 0 in shot order:
			// the first shot for A12 is A12_00.jpg, the second A12_01.jpg.
			name = preferences.find("OrderCode")+"_0"+(bitList.size()-1)+".jpg"; 
            nameList.add(name);
            backHandler.sendEmptyMessage(0);
		}

	}


	@Override
	protected void onDestroy() {
		// Only the bitmap from the latest shot is recycled here.
		if(cameraBitmap!=null){
			cameraBitmap.recycle();
			cameraBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A code left while this screen was stopped fills the input box once and is then cleared.
		if (DataUtil.content != null) {
			shuru_et.setText(DataUtil.content);
			DataUtil.content = null;
		}
	}
	
	/**
	 * Compresses to JPEG in memory at bitmapQuality, 0 to 100, and Base64-encodes the bytes;
	 * Base64.DEFAULT breaks the text into lines of 76 characters.
	 */
	public String bitmaptoString(Bitmap bitmap, int bitmapQuality) {
		String string = null;
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, bitmapQuality, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, Base64.DEFAULT);
		return string;
	}

	class ViewHolder
	{
		TextView textView;
		ImageView imageView;
		CheckBox checkBox;
	}
	
	/**
	 * Each instance builds fresh SelectPicc items from the lists, so ticks live in these items and
	 * start over whenever backHandler makes a new adapter.
	 */
	class MoAdapter extends BaseAdapter {


		ArrayList<SelectPicc> pictures = new ArrayList<SelectPicc>();
		LayoutInflater inflater;
		onImageItemCheckedListener listener;
		
		public MoAdapter(Context context, ArrayList<String> nameList, ArrayList<Bitmap> bitList,
				onImageItemCheckedListener listener) {
			inflater = LayoutInflater.from(context);

			this.listener = listener;
			
			// Pairs by index; bitList must be at least as long as nameList.
			for(int i = 0; i < nameList.size(); i ++){
				SelectPicc pic = new SelectPicc(nameList.get(i), bitList.get(i), false);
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
		public View getView(int position, View cView, ViewGroup parent) {
			ImageItem item;
            if (cView == null) {
            	// New cells use the activity's application context; a recycled view is cast back
            	// to ImageItem because this adapter only returns those.
            	item=new ImageItem(context,listener);
                cView = item;
            } else {
            	item=(ImageItem)cView;
            }
            // The item is bound with setName/setBit first, so the tick is written to this photo.
            // Setting the checkbox goes through setSelected, which mutes the listener.
            item.setName(pictures.get(position));
            item.setBit(pictures.get(position));
            item.setSelected(pictures.get(position).isChecked());

            return cView;
		}

	}
	@Override
	public void onCheckedChanged(SelectPicc photo, CompoundButton buttonView,
			boolean isChecked) {
        // Called only for ticks made by the user, since ImageItem mutes its listener during
        // setSelected; unticking removes the first matching entry.
        if (isChecked) {
            imageList.add(photo);
        } else {
            imageList.remove(photo);
        }
	}



}
