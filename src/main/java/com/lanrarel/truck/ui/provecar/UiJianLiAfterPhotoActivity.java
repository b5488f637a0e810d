/*
 * Lets a user attach two cargo photos to a scheduling bill, a loading photo (slot 1, image type 4)
 * and a protection photo (slot 2, image type 5), by camera or gallery, preview them and upload
 * them. At creation a background thread sends a GetPhotoData request, and pHandler uses the reply
 * to fill the slot paths and thumbnails. Before a camera or gallery launch, flag is set to D or E,
 * and onActivityResult reads it to choose which slot gets the path, the JPEG bytes and the
 * thumbnail. Upload sends the held bytes as JSON. When the server returns its success text, upData
 * saves the camera shots locally, clears both slots and moves to the bill list.
 */
package com.lanrarel.truck.ui.provecar;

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
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 货物装载、货物防护照片的拍摄、选取与上传界面
 */
public class UiJianLiAfterPhotoActivity extends Activity implements View.OnClickListener {

	private ToastCommon toast;
	private connAsyncTask asyncLoader;
	private ArrayList<String> pathList;
	/**
	 * Response list that asyncLoader fills for the GetPhotoData request; pHandler reads only its
	 * last entry.
	 */
	private ArrayList<String> pDataList;
	private Context context;
	
	private MySharedPreference msp;
	private String schedulingName = "";
	private String schedulingBillCode;
	private String carNum;
	private GlobalConst gc;
	/**
	 * Chooses the slot for the next camera or gallery result: D is slot 1 (loading) and E is slot
	 * 2 (protection). onClick sets it before each launch and onActivityResult reads it when the
	 * result arrives, so it must not change in between.
	 */
	private String flag="A";
	/**
	 * Base64 of the MD5 of the bill code plus a fixed suffix. It is computed once in setupView and
	 * sent as DesKey on upload.
	 */
	private String base64String;
	private Bitmap backBitmap;//返回的Bitmap
	
	/**头部拍照**/
	private byte[] btye1;//照片字节数组
	/**
	 * Slot 1 path, taken from the server's filePath, the camera's image_path or a resolved gallery
	 * path. A non-empty value means slot 1 has a photo, and photoLoad checks it; upData empties it
	 * after a successful upload.
	 */
	private String url1="";//路径
	/**身体拍照**/
	private byte[] btye2;//照片字节数组
	private String url2="";//路径
	
	/**返回按钮**/
	private Button back;
	 
	private TextView headPhoto1,bodyPhoto1;//货物装载，修改
	private TextView headPhoto2,bodyPhoto2;
	private TextView headPhotoSelect1,bodyPhotoSelect1;//选取相册
	private ImageView headIV,bodyIV;
	private ImageView headPhoto,bodyPhoto;//货物装载
	private ImageView headPhotoSelect,bodyPhotoSelect;//选取相册
	
	protected static final int REQCAMERA = 11;//照相	
	protected static final int SELECT_PICTURE = 12;//选取相册
	private InputStream in;
	private ContentResolver mContentResolver;
	
	/**上传照片**/
	private TextView upLoad;
	
	private String photoPath = "";
	/**
	 * Server image names; preview uses photoPath plus this name when the matching url field is
	 * empty.
	 */
	private String PhotoPath1 = "";
	private String PhotoPath2 = "";
	
	/**
	 * Response list for the upload request; the upload handler reads its last entry.
	 */
	private ArrayList<String>listtt;
	private ArrayList<String>urlList;
	
 	private MyProgressDialog pDialog; 
 	/**
 	 * Value of the Schedu extra. With A, upload needs both photos; with any other value, one is
 	 * enough.
 	 */
 	private String scheduTag = "";//上一个界面的状态
	
	/**filePath**/
	private String filePath1 = "";
	private String filePath2 = "";
	
	
	   
      private static final String TAG = "拍照界面去找图片路径";   
      
      private Bitmap selectedBitmap;
      /**
       * Downsampled camera bitmaps, aBitmap for slot 2 and bBitmap for slot 1. upData writes them
       * into sysPath; gallery picks do not set them.
       */
      private Bitmap aBitmap,bBitmap;
      
      private ImageView trailPhoto;
  	private TextView trailPhoto1,trailPhoto2;
  	private TextView trailPhotoSelect1;//选取相册
  	private ImageView trailIV;
  	private ImageView trailPhotoSelect;//选取相册   
  	
  	/**拍照**/
  	private TextView headTVSelect,bodyTVSelect;
   	/**
   	 * Folder that upData writes camera shots into; setupView creates it if it is absent.
   	 */
   	private String sysPath = "";
   	
   	/**
   	 * Longest edge, in pixels, above which decoding subsamples the image by a power of two.
   	 */
   	final int IMAGE_MAX_SIZE = 1024;
   	/**
   	 * File name after '/camera/' in the camera path, used to name the copy saved under sysPath.
   	 */
   	private String imgName1 = "";
   	private String imgName2 = "";
   	
   	
    @Override    
    protected void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);    
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.photo_goods_after);    
        
        // Must run before the thread starts, because it sets asyncLoader, gc, msp and
        // schedulingBillCode, which upLoadPhoto reads.
        setupView();
        // Fetches the photos already on record off the UI thread; the reply comes back through
        // pHandler.
        new Thread(pcon).start();
    } 
    
    private void setupView(){
    	mContentResolver = getContentResolver();
    	context = getApplicationContext();
		toast = ToastCommon.createToastConfig();
		asyncLoader = new connAsyncTask(context);
		gc = new GlobalConst(this);
		msp = new MySharedPreference(context);
		scheduTag = this.getIntent().getStringExtra("Schedu");
		 
		/**头部拍照**/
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
 		  

		/** 返回按钮 **/
		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
  		schedulingName = msp.find("TRUENAME");//拍照人 
		schedulingBillCode = getIntent().getStringExtra("SchedulingBillCode");
	    carNum = getIntent().getStringExtra("CarNum"); 
  		// Depends on schedulingBillCode, so it has to follow the intent read above.
  		this.base64String = Base64.encode(NetUtilt.getMD5Str(this.schedulingBillCode+"2013"), "UTF-8");
		System.out.println(this.schedulingName + "调度单号："+schedulingBillCode);
		
		/** 照片上传 **/
		upLoad = (TextView) findViewById(R.id.upLoad);
		upLoad.setOnClickListener(this);
		
    	// Prefix joined to server image names for preview.
    	photoPath = UseCameraProveActivity.getAppRootPath()
 				+ "/image/camera/";
    	sysPath = UseCameraProveActivity.getAppRootPath()
				+ "/b/image/camera/";
    	
    	// Creates the save folder up front so save() can open files in it; any failure here is
    	// ignored.
    	try{
    		File f = new File(sysPath);
			if(!f.exists()){
				f.mkdirs();
			}
       } catch(Exception e){   
    	   
       }
    	
    }
     
    
    
    private Runnable pcon = new Runnable() {
    	
		@Override
		public void run() {
			upLoadPhoto();
		}
	};
	
	/** 获取服务器照片 **/ 
	private void upLoadPhoto(){
		// Asks the operator's TuneService for the photos already stored for this bill (ActionType
		// GetPhotoData, FLAG After); nothing is sent while offline.
		if(!NetUtil.isConnected()){
			toast.ToastShow(context, null, "请检查网络连接");
		}else{
			try {
					JSONObject obj = new JSONObject();
					obj.put("SchedulingBillCode", schedulingBillCode);
					obj.put("WriteName",schedulingName);
					obj.put("FLAG", "After");
					obj.put("ActionType", "GetPhotoData");
					String path = gc.getOperatorName()+"/TuneService";
					pathList=new ArrayList<String>();
					pathList.add(path);
					pDataList=new ArrayList<String>();
					// pDataList starts empty on each call, and pHandler treats an empty list as a
					// server error.
					asyncLoader.loadListObj(pathList, pDataList, pHandler, obj);	
					
				    } catch (Exception e) {
				    }
		}		
	}
	
	 /**
	  * Handles the GetPhotoData reply. Each array item with imageType 4 fills slot 1 and any other
	  * type fills slot 2, so a later item of the same kind overwrites an earlier one. The stored
	  * paths are then decoded into the two thumbnails. An empty or blank reply leaves the screen
	  * unchanged, and parse errors are swallowed.
	  */
	 private Handler pHandler = new Handler() {	
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);	
				if(!NetUtil.isConnected()){
					toast.ToastShow(context, null, "请检查网络连接");
					return;
				}					
					if(pDataList.size()==0){
						toast.ToastShow(context, null, "服务器异常，请稍候重试");
						return;			
					}

					String result = pDataList.get(pDataList.size() - 1);
					System.out.println("照片的搜索结果：" + result);
					if (result == null || result.equals("")) {
						
					} else {
						
						try {
							JSONArray dataArr=new JSONArray(result);							
							if(dataArr.length()==0){
								return;
							}
							if((dataArr.length()==1)&&(dataArr.getJSONObject(0).equals(""))){
								return;
							}
							for (int i = 0; i < dataArr.length(); i++) {
								JSONObject item = dataArr.getJSONObject(i);
								// Example: items of type 4 and type 5 give url1 and url2 their
								// filePath values, so tapping either thumbnail opens that file.
								int imageType=item.getInt("imageType");
								
								if(imageType==4){//货物装载
									PhotoPath1 = item.getString("imageName");
									filePath1 = item.getString("filePath");
									url1 = filePath1;
								}else {//货物防护
									PhotoPath2 = item.getString("imageName");
									filePath2 = item.getString("filePath");
									url2 = filePath2;
								}								
							}
							
							// getBitmap opens the path as a local file; if it can't be opened,
							// null comes back and the view shows nothing.
							if(filePath1!=null&&!filePath1.equals("")){
								Bitmap backBitmapBefore = getBitmap(filePath1);
								headIV.setImageBitmap(backBitmapBefore);
							} 
							if(filePath2!=null&&!filePath2.equals("")){
								Bitmap backBitmapBefore = getBitmap(filePath2);
								bodyIV.setImageBitmap(backBitmapBefore);
							}
							
		 					                            
							} 
							catch (Exception e) {
								}	
								
							}
							
						}
					};
					
	/**上传照片**/
    private Handler handler = new Handler(){
    	// Handles the upload reply. The dialog from photoLoad is dismissed first in every case,
    	// then the last entry of listtt is parsed and its ReMark is compared with the success
    	// text; only an exact match leads on to upData.
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		pDialog.dismiss();
    		if(!NetUtil.isConnected()){
    			toast.ToastShow(context, null, "请检查网络连接");
    			return;
    		}
    		if(listtt.size()==0){
    			toast.ToastShow(context, null, "服务器异常，请稍候重试");
    			return;			
    		}
    		String result = listtt.get(listtt.size() -1);
    		System.out.println("照片的上传结果："+result);
    		try {
    			JSONObject getObj = new JSONObject(result);
    			String resMark =  getObj.getString("ReMark");
    			
    			if(resMark == null || resMark.equals("")){
    				toast.ToastShow(context, null, "服务器异常，请稍候重试");
    				return;			
    			}
    			else if(resMark.equals("图片接收成功")){
    				toast.ToastShow(context, null, "图片上传成功");
     				
    				upData.sendEmptyMessage(0);
    			}
    			else{
    				toast.ToastShow(context, null, "图片上传失败，请重新上传");
    				return;
    			}
    		} catch (Exception e) {
    		}
    		
    	};
    };
     
    /**
     * Runs after a confirmed upload. It clears both thumbnails, copies each camera shot whose slot
     * path is set into sysPath, and empties the paths and byte arrays. It then asks SysApplication
     * to close screens, opens the bill list and finishes.
     */
    private Handler upData = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		try {
    			 //为了清除图片
    			headIV.setImageBitmap(null);
    			bodyIV.setImageBitmap(null);
    		
	    		if(url1 != null && !url1.equals("")){
	    			// bBitmap belongs to slot 1 and aBitmap to slot 2, matching how
	    			// onActivityResult assigns them.
	    			save(sysPath+imgName1, bBitmap);
	    			
	    		}
	    		if(url2 != null && !url2.equals("")){
	    			save(sysPath+imgName2, aBitmap);     			
	    		}
	    		
	    		//清除图片路径
	    			url1 = ""; 
	    			url2 = ""; 
	    		//清空照片字节数组

	    			btye1 = null;
	    			btye2 = null;

	    			 
	    		//退出对应界面
	    			SysApplication.getInstance().delete2();
	    				Intent i = new Intent(UiJianLiAfterPhotoActivity.this,UiJianLiSchedulingBillListActivity.class);
	  
		    			startActivity(i);
		    			finish();
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    	};
    };
    
    
 	@Override
 	public void onClick(View v) {

  		// Each take or pick button sets flag first so the result lands in the right slot; the two
  		// views for each action share one case.
  		switch (v.getId()) {
 		case R.id.upLoad:

 			photoLoad();
 			break;  	
  		case R.id.headPhoto:
  			flag = "D";
  			camera();
  			break;  
  		case R.id.headPhoto1:
  			flag = "D";
  			camera();
  			break;  
  		case R.id.headPhotoSelect:
  			flag = "D";
  			selectPicture();
  			break; 
  		case R.id.headPhotoSelect1:
 			flag = "D";
 			selectPicture();
 			break; 
  		case R.id.headIV:
  			// Preview needs a local path (url1) or a server image name (PhotoPath1); url1 is used
  			// when both exist.
  			if((url1 != null && !url1.equals(""))||(!PhotoPath1.equals("")&&PhotoPath1 != null)){
 	  			Intent i = new Intent(UiJianLiAfterPhotoActivity.this,UiJianLiPhotoLoadActivity.class);
 	  			
 	  			if(url1 != null && !url1.equals("")){
 	  				i.putExtra("PURI", url1);
 	  			}else {
 	  				i.putExtra("PURI", photoPath+PhotoPath1);
 	  			}
 	  			startActivity(i);
 			}else{
 				toast.ToastShow(context, null, "没有拍照，不能进行预览");
 			}
  			break;
  		case R.id.bodyPhoto:
  			flag = "E";
  			camera();
  			break;  
  		case R.id.bodyPhoto1:
  			flag = "E";
  			camera();
  			break; 
  		case R.id.bodyPhotoSelect:
  			flag = "E";
  			selectPicture();
  			break;  
  		case R.id.bodyPhotoSelect1:
 			flag = "E";
 			selectPicture();
 			break;
  		case R.id.bodyIV:
  			if((url2 != null && !url2.equals(""))||(PhotoPath2 != null && !PhotoPath2.equals(""))){
 	  			Intent i = new Intent(UiJianLiAfterPhotoActivity.this,UiJianLiPhotoLoadActivity.class);
 	  			if(url2 != null && !url2.equals("")){
	 	  			i.putExtra("PURI", url2);
	  			}else {
	  				i.putExtra("PURI", this.photoPath + PhotoPath2);
	  			}
 	  			startActivity(i);
 			}else{
 				toast.ToastShow(context, null, "没有拍照，不能进行预览");
 			}
  			break; 
 
 		default:
 			break;
 		}
 	}


 	/**photoload**/
 	private void photoLoad(){
 		//货物 A
		if(scheduTag.equals("A")){			
	 		// The checks look at the paths, but the request below adds only slots that hold bytes,
	 		// so a slot whose path came only from the server is left out of ImageList.
	 		if(url1 == null||url1.equals("")){
	 			toast.ToastShow(context, null, "没有货物装载照片，不能进行上传");
				return;
			}
	 		if(url2 == null||url2.equals("")){
	 			toast.ToastShow(context, null, "没有货物防护照片，不能进行上传");
				return;
			} 			
 		}else{
			if((url1 == null||url1.equals(""))&&(url2 == null||url2.equals(""))){
				toast.ToastShow(context, null, "没有照片，不能进行上传");
				return;
			}
 		} 		
		 if(!NetUtil.isConnected()){
    			toast.ToastShow(context, null, "请检查网络连接");
    			return;
    		}
		 System.out.println("开始上传照片：");
		// Stays visible until the upload handler dismisses it when the reply arrives.
		pDialog = MyProgressDialog.createDialog(UiJianLiAfterPhotoActivity.this);//	创建一个进度窗口
		pDialog.setMessage("  正在上传，请稍候.....  ");
		pDialog.show();
		
		try {
			System.out.println("开始上传照片：22");
			JSONArray arr = new JSONArray();			
			// Each held JPEG becomes one ImageList entry; btye1 is sent as type 4 with url1 as its
			// FilePath.
			if (null != btye1) {
				JSONArray arr1 = new JSONArray();	
				int[] ns = new int[btye1.length];
				for (int i = 0; i < btye1.length; i++) {
					// Masking turns each signed byte into 0..255. For example, byte -1 (0xFF)
					// becomes 255 and 0x7F stays 127, so the JSON array holds unsigned values.
					ns[i] = (int) (btye1[i] & 0xff);
					arr1.put(ns[i]);
				}
				JSONObject obj1 = new JSONObject();
				obj1.put("ImageInfo", null);
				obj1.put("ImageInfos", arr1);
				// Name joins the bill code, car number and slot label with underscores; URLDecoder
				// turns any '+' into a space and decodes %xx sequences.
				obj1.put("ImageName", URLDecoder.decode(this.schedulingBillCode+"_"+this.carNum+"_货物装载.jpg", "utf-8"));
				obj1.put("ImageType", 4);
				obj1.put("FilePath", url1);
				arr.put(obj1);			
			}else{
				System.out.println("照片btye1为空");
			}
			System.out.println("开始上传照片：33");
			if (null != btye2) {
				JSONArray arr2 = new JSONArray();	
				int[] ns = new int[btye2.length];
				for (int i = 0; i < btye2.length; i++) {
					ns[i] = (int) (btye2[i] & 0xff);
					arr2.put(ns[i]);
				}
				JSONObject obj1 = new JSONObject();
				obj1.put("ImageInfo", null);
				obj1.put("ImageInfos", arr2);
				obj1.put("ImageName", URLDecoder.decode(this.schedulingBillCode+"_"+this.carNum+"_货物防护.jpg", "utf-8"));
				// Type 5 is the slot-2 counterpart; the list reply maps any non-4 type to bodyIV.
				obj1.put("ImageType", 5);
				obj1.put("FilePath", url2);
				arr.put(obj1);			
			}else{
				System.out.println("照片btye2为空");
			}
			
			JSONObject param = new JSONObject();
			param.put("ControlType", 0);
			param.put("SchedulingBillCode", this.schedulingBillCode);
			param.put("DesKey", this.base64String);
			param.put("WriteSource", 1);
			// User fields come from shared preferences stored under these keys.
			param.put("WriteCompanyName", msp.find("DP"));
			param.put("WriteCompanyID", msp.find("DDDDCROP"));
			param.put("WriteUser", msp.find("TRUENAME"));
			param.put("ImageList", arr);
			System.out.println("开始上传照片：44");
			System.out.println("开始上传照片：55");
					String path = "http://upload.example:85/UpLoadCarPhoto/do";
					urlList = new ArrayList<String>();
					// Fresh lists for each upload; the upload handler treats an empty listtt as a
					// server error.
					listtt = new ArrayList<String>();
					urlList.add(path);
					System.out.println("上传照片时的参数："+param.toString());
					asyncLoader.loadListObj(urlList, listtt, handler, param);
					
					
			} catch (Exception e2) {
			}
 	}
         
 	
 	 	/**调用系统的相册**/
 	private void selectPicture() {

		// Lets any app return an openable image; its Uri comes back with RESULT_OK.
		Intent intent5 = new Intent(Intent.ACTION_GET_CONTENT);   
		intent5.addCategory(Intent.CATEGORY_OPENABLE);   
		intent5.setType("image/*");   
		startActivityForResult(Intent.createChooser(intent5, "选择图片"),SELECT_PICTURE);   
	}
 	private void camera() {
		// Passes the bill, the car and flag to the camera screen, whose result must carry
		// image_path.
		Intent intent = new Intent(UiJianLiAfterPhotoActivity.this,
				UseCameraProveActivity.class); 
		intent.putExtra("SchedulingBillCode", schedulingBillCode);
		intent.putExtra("CarNum", carNum);
		intent.putExtra("CarFlag", flag); 		
 		startActivityForResult(intent,REQCAMERA);
	}
	/**相册、拍照返回结果**/
	@Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
	       super.onActivityResult(requestCode, resultCode, data); 
	       // Branches on resultCode, not requestCode. RESULT_OK is handled as a gallery pick and a
	       // result code equal to REQCAMERA as a camera return; any other code, including a
	       // cancel, is ignored.
	       switch (resultCode) { 
           case RESULT_OK:   
		//相册选取返回，处理返回的图片 
	           Uri uri = data.getData();//selected image uri   
	           System.out.println("选择图片02"+ uri);
               System.out.println("flag==============="+flag);
		try {
			if(flag.equals("D")){
				// Resolved through MediaStore. It may be null for a Uri without a DATA column, and
				// photoLoad then counts the slot as empty.
				url1 = getRealFilePath(context, uri);
				System.out.println("url1:===="+url1);
			}else if(flag.equals("E")){
				url2 = getRealFilePath(context, uri);	
				System.out.println("url2:===="+url2);
			}     
           ContentResolver cr = getContentResolver();
       	BitmapFactory.Options o = new BitmapFactory.Options();
	    // The first pass reads only the dimensions; the stream is then reopened because that pass
	    // consumed it.
	    o.inJustDecodeBounds = true;
	    in = cr.openInputStream(uri);
	    BitmapFactory.decodeStream(in,null,o);
       in.close();


int scale = 1;
// Example: a 4000x3000 image gives 1024/4000 = 0.256, log 0.256 / log 0.5 ≈ 1.97, which rounds to
// 2, so scale is 4 and the decode is 1000x750.
if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
scale =
 (int)Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE /
    (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
}
BitmapFactory.Options o2 = new BitmapFactory.Options();
o2.inSampleSize = scale;
in = mContentResolver.openInputStream(uri);
      selectedBitmap = BitmapFactory.decodeStream(in, null, o2);
      
      if(flag.equals("D")){
    	  // A gallery pick stores only the quality-40 JPEG bytes and the thumbnail; bBitmap and
    	  // imgName1 keep their previous values.
    	  btye1 = bitmaptoString(selectedBitmap, 40);
      }else if(flag.equals("E")){
    	  btye2 = bitmaptoString(selectedBitmap, 40);   	  
      } 
      
      in.close();
       
      // backHandler1 shows selectedBitmap in the view that matches the current flag.
      backHandler1.sendEmptyMessage(0);    
      	   }catch (Exception e) {
 			e.printStackTrace();
		}
	           break;
           case REQCAMERA://响应REQCAMERA的返回码
               try {
				String path = data.getStringExtra("image_path");
				 System.out.println("返回的照片路径======"+path);
				 backBitmap = getBitmap(path);
				 
				 if(backBitmap!=null){				
 					// Index 1 is the file name when the path contains that folder, so
 					// '.../image/camera/a.jpg' gives 'a.jpg'. A path without it raises an
 					// exception, which the catch below logs.
 					String[] imgName = path.split("/camera/");
					if(flag.equals("D")){
						url1 = path;
 						imgName1 = imgName[1];
						bBitmap = backBitmap;
						// Quality-40 JPEG bytes, which photoLoad sends as this slot's image.
						btye1 = bitmaptoString(backBitmap, 40);   					
					}else if(flag.equals("E")){
						url2 = path;	
 						imgName2 = imgName[1];
						aBitmap = backBitmap;
						btye2 = bitmaptoString(backBitmap, 40);     					
					}  
				backHandler.sendEmptyMessage(0); 
				 }else{
					 System.out.println("==================为空===============");
				 }
			} catch (Exception e) {
	 			e.printStackTrace();
			} 
      	   
	           break;    
	       default:
	           break;
	       }  
	   }     
      /**
       * Compresses to JPEG in memory at the given quality (0..100) and returns the bytes.
       */
      public byte[] bitmaptoString(Bitmap bitmap,int bitmapQuality){     
        //将Bitmap压缩为JPEG字节数组     
        byte[] bytes = null;     
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();     
        bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, bStream);     
        bytes = bStream.toByteArray();     
        return bytes;      
   } 
      
      /**
       * Shows the gallery thumbnail in the slot chosen by flag: D is headIV and E is bodyIV.
       */
      private Handler backHandler1 = new Handler(){
  		@Override
  		public void handleMessage(Message msg) {
  			super.handleMessage(msg);
  			if(flag.equals("D")){
   	  			headIV.setImageBitmap(selectedBitmap);
 	  		}else if(flag.equals("E")){
 	  			bodyIV.setImageBitmap(selectedBitmap);
 	  		}     
  		}
  	};
      
      
    //UIHandler   
    private Handler backHandler = new Handler(){   
    	// Same slot choice as backHandler1, but for the camera bitmap.
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		 if(flag.equals("D")){
    	  			headIV.setImageBitmap(backBitmap);
    	  		}else if(flag.equals("E")){
    	  			bodyIV.setImageBitmap(backBitmap);
    	  		}    		
    	};
	}; 
	 
	/**根据Uri获取文件的真实路径**/
	public static String getRealFilePath( final Context context, final Uri uri ) {   
	 // A null Uri gives null, and no scheme or the file scheme gives the Uri path. The content
	 // scheme gives the MediaStore DATA column of the first row if present; any other scheme gives
	 // null.
	 if ( null == uri ) {
	 return null;
	 }
	 final String scheme = uri.getScheme();   
	 String data = null;   
	 if ( scheme == null )   {
	 data = uri.getPath();   
	 } else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {   
	 data = uri.getPath();   
	 } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {   
	 Cursor cursor = context.getContentResolver().query( uri, new String[] { ImageColumns.DATA }, null, null, null );   
	 if ( null != cursor ) {   
	 if ( cursor.moveToFirst() ) {   
	 int index = cursor.getColumnIndex( ImageColumns.DATA );   
	 if ( index > -1 ) {   
	 data = cursor.getString( index );   
	 }   
	 }   
	 cursor.close();   
	 }   
	 }   
	 return data;   
	} 
	
	 /**
	  * Decodes a local file into a bitmap, subsampling by a power of two when the longer edge
	  * exceeds IMAGE_MAX_SIZE; returns null if the file can't be opened or read.
	  */
	 private Bitmap getBitmap(String path) {   
         
         //通过路径获取Uri路径   
         Uri pathUri = this.getImageUri(path);   
         InputStream in;   
         try{   
             //通过ContentResolver读取   
             in = mContentResolver.openInputStream(pathUri);   
             //通过拿到的文件流转化成Bitmap   
             BitmapFactory.Options o = new BitmapFactory.Options();
             o.inJustDecodeBounds = true;
             BitmapFactory.decodeStream(in,null,o);
             in.close();


int scale = 1;
// Example: a 1500 px edge gives 1024/1500 ≈ 0.683 and a log ratio of about 0.55, which rounds to
// 1, so scale is 2 and the edge becomes 750 px.
if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
scale =
(int)Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE /
   (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
}
BitmapFactory.Options o2 = new BitmapFactory.Options();
o2.inSampleSize = scale;
in = mContentResolver.openInputStream(pathUri);
Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);

             in.close();
             
             return bitmap;   
         }catch (FileNotFoundException ex) {   
             Log.e(TAG, "file " + path + " not found");   
         } catch (IOException e) {   
             Log.e(TAG, "file " + path + " not found");   
         }   
         return null;   
     }     
    //路径转换成URI   
     private Uri getImageUri(String path)   
     {   
         // Wraps the path as a file Uri so the ContentResolver can open it.
         Uri uri = Uri.fromFile(new File(path));   
         return uri;   
     }  
	
 
 
     /**
      * Writes the bitmap as a quality-100 JPEG to the given path, replacing any file already
      * there; errors are only logged.
      */
     private void save(String str, Bitmap bit) {
			
			try {

				File path = new File(str);
				FileOutputStream fOut = new FileOutputStream(path);
		
				bit.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				
				fOut.flush();
				fOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

}
