/*
 * Runs a form for reporting a problem on a transport task. The user ticks one of four mutually
 * exclusive type boxes, types an address and a description, and may replace the prefilled time
 * through a date dialog followed by a time dialog. exceSubmit checks the form, packs it with the
 * task IDs from the launching intent into a JSON request, and passes it to connAsyncTask along
 * with handler and a fresh reply list. On success, handler copies the report and the server's
 * AbnormalID into a per-user SQLite table named exception followed by the NAME preference. Photos
 * returned through onActivityResult are downscaled, kept in three parallel lists and shown in the
 * grid by MoAdapter2, whose tick events feed imageList.
 */
package com.lanrarel.truck.ui.drivermission;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.sqlite.DBHelper;
import com.lanrarel.truck.tiaoma.ImageItem;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.model.SelectPicc;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Serves as the ImageItem tick listener handed to every MoAdapter2, so grid ticks arrive in
 * onCheckedChanged at the end of the class.
 */
public class UiDriverMissionExceptionActivity extends Activity implements View.OnClickListener, ImageItem.onImageItemCheckedListener{

	private EditText etAddress;
	private TextView title,cameraBtn,exceSubBtn;
	private Button back,exceBtn;
	private RadioGroup group;
	private EditText etExceDetail;
	private EditText etTime;
	private connAsyncTask asyncTask;
	private Context context;
	private DBHelper helper;
	private SQLiteDatabase db;
	private ToastCommon toast;
	private GlobalConst gc;
	private GridView gvInfo;
	/**
	 * Parallel to nameList and bitList, with one entry per photo. All three are appended together
	 * in onActivityResult and read by the same index in the MoAdapter2 constructor, so their sizes
	 * must stay equal.
	 */
	private ArrayList<Boolean> itemCheckedList = new ArrayList<Boolean>();
	private CheckBox rb1,rb2,rb3,rb4;
	private InnerReceiver receiver;
	private MySharedPreference msp;
	private ContentResolver mContentResolver;
	protected static final int REQCAMERA = 11;
	/**
	 * Null until a type box is ticked, and exceSubmit rejects null or empty. Unticking a box
	 * leaves the last chosen type in place.
	 */
	private String abnormalType = null;
	/**
	 * Replaced in setupView by the Ltaskparam preference and sent unchanged as AbnormalArea.
	 */
	private String abnormalArea = "";
	
	private int mYear;
	/**
	 * Zero-based like Calendar.MONTH, so upDateDisplay adds one when printing.
	 */
	private int mMonth;
	private int mDay;
	private int hour;
	private int minutee;
	/**
	 * Both dialogs are rebuilt on every tap of the time field. dialogDate's listener opens
	 * dialogTime, so the date is always chosen first.
	 */
	private Dialog dialogDate,dialogTime;
	
	private int id,detailID;
	private MyProgressDialog pDialog;
	/**
	 * Reply list given to connAsyncTask. handler reads only its last element, and exceSubmit makes
	 * a new list on each submit.
	 */
	private ArrayList<String> list;
	private ArrayList<String> urlList;
	private static final String TAG = "拍照界面去找图片路径";

	private TimePickerDialog.OnTimeSetListener listener2 = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Stores the picked time, so the next upDateDisplay and the next tap's
			// TimePickerDialog start from it.
			hour = hourOfDay;
			minutee = minute;
			upDateDisplay();
		}
	};
	
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			upDateDisplay();
			// Opens the time dialog created in the same tap, which was seeded with the hour and
			// minute held before this date was picked.
			dialogTime.show();
		}
	};
	private void upDateDisplay(){
	    // Builds the text without zero padding or seconds: month index 0, hour 9 and minute 5
	    // print as -1- and 9:5. This differs from the yyyy-MM-dd HH:mm:ss text set in setupView.
	    etTime.setText(new StringBuilder().append(mYear).append("-")
	    		.append(mMonth + 1).append("-").append(mDay).append(" ").append(hour).append(":").append(minutee));
	    }
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Checks the network again when the message arrives. pDialog is dismissed on every
			// branch, so exceSubmit must have created it before the request.
			if(!NetUtil.isConnected()){
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			}else
			{
				if(list.size()==0){
					pDialog.dismiss();
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				}else{
					pDialog.dismiss();
					// Parses only the last entry as a JSON object: Success, then AbnormalID on
					// success or Remark on failure.
					String backData = list.get(list.size()-1);
					System.out.println("==异常提报结果==="+backData);
					try {
						JSONObject obj1 = new JSONObject(backData);
						boolean isSuccess = obj1.getBoolean("Success");
						if(isSuccess){
							int abnormalid = obj1.getInt("AbnormalID");
							// onCreate already creates this table. This repeats the creation when
							// sqlite_master no longer lists it, and its column list must stay
							// identical to the one in onCreate.
							if(!isExist("exception"+msp.find("NAME"))){
								
								db.execSQL("create table if not exists exception"+msp.find("NAME")+"(_id integer primary key autoincrement,id integer,"
										+ "detailid integer,abnormaltype varchar,abnormaldetail varchar,abnormalarea varchar,abnormaladdress varchar,"
										+ "abnormaltime varchar,writeperson varchar,vehiclestate varchar,abnormalid integer,date varchar,time varchar,transportnum varchar,transporttype varchar,link varchar)");
							}
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
							ContentValues cv = new ContentValues();
							
							// The local row mirrors the request fields, except that writeperson
							// comes from NAME rather than TRUENAME. It adds the server's
							// AbnormalID, the current date and time, the transport number and type
							// from the intent, and the Link preference.
							cv.put("id", id);
							cv.put("detailid", detailID);
							cv.put("abnormaltype", abnormalType);
							cv.put("abnormaldetail", etExceDetail.getText().toString());
							cv.put("abnormalarea", abnormalArea);
							cv.put("abnormaladdress", etAddress.getText().toString());
							cv.put("abnormaltime",etTime.getText().toString());
							cv.put("writeperson", msp.find("NAME"));
							cv.put("vehiclestate", msp.find("VehicleStateException"));
							cv.put("abnormalid", abnormalid);
							cv.put("date", sdf.format(new Date()));
							cv.put("time", sdf1.format(new Date()));
							cv.put("transportnum", getIntent().getStringExtra("TransportNum"));
							cv.put("transporttype", getIntent().getStringExtra("TransportType"));
							cv.put("link", msp.find("Link"));
							db.insert("exception"+msp.find("NAME"), null, cv);
							toast.ToastShow(context, null, "异常提交成功");
						}else{
							// If Remark, or any key read above, is missing, JSONException drops
							// into the empty catch below, so neither a toast nor a row follows.
							String err = obj1.getString("Remark");
							if(err == null || err.equals("")){
								toast.ToastShow(context, null, "异常同步失败");
							}else{
								toast.ToastShow(context, null, err);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
	};
	private void setupView(){
		context = getApplicationContext();
		gc = new GlobalConst(this);
		// Pattern mm gives the current minute, the same value as Calendar.MINUTE, parsed back to
		// an int.
		SimpleDateFormat sdf0 = new SimpleDateFormat("mm");
		Calendar c = Calendar.getInstance();
		 mYear = c.get(Calendar.YEAR);
		 mMonth = c.get(Calendar.MONTH);
		 mDay = c.get(Calendar.DAY_OF_MONTH);
		 hour = c.get(Calendar.HOUR_OF_DAY);
		 minutee = Integer.parseInt(sdf0.format(new Date()));
		
		asyncTask = new connAsyncTask(context);
		msp = new MySharedPreference(context);
		abnormalArea = msp.find("Ltaskparam");
		etAddress = (EditText) findViewById(R.id.receivAddTV);
		etExceDetail = (EditText)findViewById(R.id.exceDet);
		SimpleDateFormat sdf = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		etTime = (EditText)findViewById(R.id.execTime);
		// TYPE_NULL stops the keyboard from editing the field, so the time changes only through
		// the dialogs.
		etTime.setInputType(InputType.TYPE_NULL);
        etTime.setText(""+sdf.format(new Date()));
        etTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Seeds the dialogs from the last picked date and time, which start as the current
				// moment read above.
				dialogDate = new DatePickerDialog(UiDriverMissionExceptionActivity.this, 
	                	listener, 
	                	mYear, mMonth, mDay);
				dialogTime = new TimePickerDialog(UiDriverMissionExceptionActivity.this, 
						listener2, 
						hour, minutee, true);
				dialogDate.show();
			}
		});
		
        toast = ToastCommon.createToastConfig();
        group = (RadioGroup)findViewById(R.id.group);
        rb1 = (CheckBox)findViewById(R.id.rb1);
        rb2 = (CheckBox)findViewById(R.id.rb2);
        rb3 = (CheckBox)findViewById(R.id.rb3);
        rb4 = (CheckBox)findViewById(R.id.rb4);
        title = (TextView)findViewById(R.id.topbar_title);
        title.setText("异常上报");
        back = (Button)findViewById(R.id.menuBtn);
        // Integer.parseInt throws NumberFormatException if the ID or DetailID extra is missing or
        // not numeric, which would abort onCreate.
        id = Integer.parseInt(getIntent().getStringExtra("ID"));
        detailID =  Integer.parseInt(getIntent().getStringExtra("DetailID"));
        mContentResolver = getContentResolver();
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking one box clears the other three. Their listeners then fire with isChecked
				// false and do nothing, so the four boxes act like a radio group.
				if (isChecked) {  
		    		abnormalType = "货物晚点"; 
		    		rb2.setChecked(false);
		    		rb3.setChecked(false);
		    		rb4.setChecked(false);
		    	}  
			}
		});
        rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {  
		    		abnormalType = "车辆事故"; 
		    		rb1.setChecked(false);
		    		rb3.setChecked(false);
		    		rb4.setChecked(false);
		    	}  
			}
		});
        rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {  
		    		abnormalType = "货物损坏"; 
		    		rb2.setChecked(false);
		    		rb1.setChecked(false);
		    		rb4.setChecked(false);
		    	}  
			}
		});
        rb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {  
		    		abnormalType = "其他原因"; 
		    		rb2.setChecked(false);
		    		rb3.setChecked(false);
		    		rb1.setChecked(false);
		    	}  
			}
		});
        exceBtn = (Button)findViewById(R.id.exceBtn);
        gvInfo = (GridView)findViewById(R.id.gridView1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.driver_mission_exception);
		// setupView must run first because it creates msp, whose NAME value forms the table name
		// below.
		setupView();
		helper = new DBHelper(this);
		db = helper.getWritableDatabase();
		// One table per user name, exception followed by NAME. handler holds the same statement,
		// and the two column lists must match.
		db.execSQL("create table if not exists exception"+msp.find("NAME")+"(_id integer primary key autoincrement,id integer,"
				+ "detailid integer,abnormaltype varchar,abnormaldetail varchar,abnormalarea varchar,abnormaladdress varchar,"
				+ "abnormaltime varchar,writeperson varchar,vehiclestate varchar,abnormalid integer,date varchar,time varchar,transportnum varchar,transporttype varchar,link varchar)");
		
		
    	receiver = new InnerReceiver();  
    	IntentFilter filter = new IntentFilter();  
    	filter.addAction("com.shida.ifindcar.action.CURRENT_MUSIC_CHANGED");  
    	// Paired with unregisterReceiver in onDestroy.
    	registerReceiver(receiver, filter);
    	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	public void exceSubmit(View view){
		// Checks run in the order type, address, description, and only the first missing field is
		// reported.
		if(abnormalType==null || abnormalType.equals("")){
			toast.ToastShow(context, null, "请选择异常类型");
		}else{
			if(etAddress.getText().toString()==null || etAddress.getText().toString().equals("")){
				toast.ToastShow(context, null, "请输入异常地点");
			}else{
				if(etExceDetail.getText().toString()==null || etExceDetail.getText().toString().equals("")){
					toast.ToastShow(context, null, "请填写异常描述");
				}else{
						try {
							JSONObject jsonParam = new JSONObject();
							jsonParam.put("ActionType", "AbnormalTask");
							jsonParam.put("ID", id);
							jsonParam.put("DetailID", detailID);
							jsonParam.put("AbnormalType", abnormalType);
							jsonParam.put("AbnormalDetail", etExceDetail.getText().toString());
							jsonParam.put("AbnormalArea", abnormalArea);
							jsonParam.put("AbnormalAddress", etAddress.getText().toString());
							jsonParam.put("AbnormalTime", etTime.getText().toString());
							jsonParam.put("WritePerson", msp.find("TRUENAME"));
							jsonParam.put("VehicleState", msp.find("VehicleStateException"));
							// The JSON is built before the network check, so an offline tap shows
							// only the toast, with no progress dialog and no request.
							if (!NetUtil.isConnected()) {
								toast.ToastShow(context, null, "请检查网络连接");
							}else {
								System.out.println("===异常提报的参数====="+jsonParam.toString());
								// The endpoint is the operator base from GlobalConst with
								// TransportServiceServlet appended.
								String path = gc.getOperatorName()+"TransportServiceServlet";
								pDialog = MyProgressDialog
										.createDialog(UiDriverMissionExceptionActivity.this);
								pDialog.setMessage("  正在加载数据中，请稍候...  ");
								pDialog.show();
									// Fresh lists on each submit mean handler never reads a reply
									// left from an earlier attempt.
									urlList = new ArrayList<String>();
									urlList.add(path);
									list = new ArrayList<String>();
									asyncTask.loadListObj(urlList, list,handler,jsonParam);
								
							}} catch (Exception e) {
							e.printStackTrace();
						}
				}
			}
		}
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	public class InnerReceiver extends BroadcastReceiver {  
    	  
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	    	 String action = intent.getAction();  
	        // Stores the Address and taskparam extras in addre and pca, and leaves the form fields
	        // untouched.
	        if ("com.shida.ifindcar.action.CURRENT_MUSIC_CHANGED".equals(action)) {		        
	        	addre = intent.getStringExtra("Address"); 
	        	pca = intent.getStringExtra("taskparam");
	        	
	        }  
	    }  
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, so the returning screen must set result code 11 (REQCAMERA) and
		// put the file path in the image_path extra. A null data intent throws into the catch
		// below.
		switch (resultCode) {
		case REQCAMERA:
			// 从相机返回的数据
				try {
					String path = data.getStringExtra("image_path");
					System.out.println("返回的照片路径======"+path);
					Bitmap bitmap = getBitmap(path);
					if (bitmap != null) {
						bitList.add(bitmap);
						 // Names follow the photo's index after it is added: the first is
						 // 1001111_00.jpg, and the eleventh is 1001111_010.jpg.
						 name = "1001111_0"+(bitList.size()-1)+ ".jpg";
						nameList.add(name);
						// New photos start unticked, and adding here keeps the three lists'
						// indexes aligned for MoAdapter2.
						itemCheckedList.add(false);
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
	ArrayList<String> nameList = new ArrayList<String>();
	ArrayList<Bitmap> bitList = new ArrayList<Bitmap>();
	private String name;
	private String addre = "",pca="";
	final int IMAGE_MAX_SIZE = 1024;
    private Handler backHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("名称个数："+nameList.size());
			System.out.println("图片个数："+bitList.size());
			// Builds a new adapter from the whole lists for each photo. Tick state comes from
			// itemCheckedList, not from the previous adapter.
			MoAdapter2 adapter = new MoAdapter2(
					UiDriverMissionExceptionActivity.this, nameList, bitList,UiDriverMissionExceptionActivity.this);
			gvInfo.setAdapter(adapter);
		}
    	
    };
	/* 从Uri中提取Bitmap */
	private Bitmap getBitmap(String path) {
		// A file Uri lets the content resolver open the path directly.
		Uri uri = getImageUri(path);
		try {
			InputStream in = mContentResolver.openInputStream(uri);
			// 只读取图片尺寸大小
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size. That stream is then used up, so a second
			// stream is opened for the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int scale = 1;
			// scale is 2 raised to the rounded base-2 log of the size ratio. A 4000-pixel side
			// gives 1024/4000 = 0.256, log 1.97, rounded to 2, so scale 4 and about 1000 pixels. A
			// 2800-pixel side rounds to 1, giving scale 2 and 1400 pixels, so the result can still
			// exceed 1024.
			if (options.outHeight > IMAGE_MAX_SIZE || options.outWidth > IMAGE_MAX_SIZE) {
				// 取最接近的2的幂作为缩放比例
				scale = (int) Math.pow(2.0, (int) Math.round(Math.log((double) IMAGE_MAX_SIZE
						/ Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
			}
			// 生成压缩的图片
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			// inSampleSize keeps every scale-th pixel in each direction, and 1 means full size.
			options2.inSampleSize = scale;
			in = mContentResolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options2);
			in.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			Log.e(TAG, "file " + path + " not found");
		} catch (IOException e) {
			Log.e(TAG, "file " + path + " not found");
		}
		// Reached after a logged stream failure. A null result here, or from decodeStream above,
		// makes onActivityResult skip the photo.
		return null;
	}
	
	public boolean isExist(String tableName) {  
        // 通过查询SQLITE_MASTER表判断表是否已经存在
        // 保存表名称  
        boolean isExist = false;
        // Lists every table name in sqlite_master. The match below is exact and case-sensitive,
        // and an empty list yields false.
        Cursor c1 = db.rawQuery("select name from sqlite_master where type='table'", null);  
        tableNameList = new ArrayList<String>();  
        if (c1 != null) {  
            // 遍历, 并增加表名称  
            while (c1.moveToNext()) {  
                // 读取字段  
            	String name = c1.getString(0);
            	System.out.println("表的名称："+name);
                tableNameList.add(name);  
            }  
            c1.close();
        }  
  
        if (tableNameList.size() != 0) {  
            for (int i = 0; i < tableNameList.size(); i++) {  
                if( tableName.equals(tableNameList.get(i))) {  
                    isExist = true;  
                    break;  
                } else  
                    isExist = false;  
            }  
            return isExist;  
        } else {  
            return isExist;  
        }  
    }
	ArrayList<String> tableNameList = null;
	 /**
	  * Captures the name, bitmap and tick state of each photo when constructed. Later changes to
	  * the three lists need a new adapter, which is what backHandler builds.
	  */
	 class MoAdapter2 extends BaseAdapter {
			ArrayList<SelectPicc> pictures = new ArrayList<SelectPicc>();
			LayoutInflater inflater;
			ImageItem.onImageItemCheckedListener listener;

			public MoAdapter2(Context context, ArrayList<String> nameList,ArrayList<Bitmap> bitList,ImageItem.onImageItemCheckedListener listener) {
				inflater = LayoutInflater.from(context);
				this.listener = listener;
				for (int i = 0; i < nameList.size(); i++) {
					System.out.println("=======照片选中======"+itemCheckedList.get(i));
					SelectPicc pic = new SelectPicc(nameList.get(i), bitList.get(i), itemCheckedList.get(i));
					pictures.add(pic);
				}
			}

			public int getCount() {
				return pictures.size();
			}

			public SelectPicc getItem(int position) {
				return pictures.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			/**
			 * Reuses the recycled ImageItem when one is passed in, and sets name, bitmap and then
			 * selection on every call so a reused view shows and ticks the current photo.
			 */
			public View getView(int position, View cView, ViewGroup parent) {
				ImageItem item;
				if (cView == null) {

					// Builds ImageItem with the activity's stored application context, because the
					// constructor's context parameter is not kept.
					cView = item = new ImageItem(context, listener);
				} else {
					item = (ImageItem) cView;
				}
				System.out.println(position+"============照片选中22222================"+pictures.get(position).isChecked());
				item.setName(pictures.get(position));
				item.setBit(pictures.get(position));
				item.setSelected(pictures.get(position).isChecked());
				return cView;
			}

		}
	 
	 class ViewHolder {
			TextView tvv;
			ImageView ivv;
			CheckBox cb;
		}
	 private Uri getImageUri(String path) {
			return Uri.fromFile(new File(path));
		}
	 /**
	  * Photos the user has ticked in the grid, in tick order.
	  */
	 ArrayList<SelectPicc> imageList = new ArrayList<SelectPicc>();
	@Override
	public void onCheckedChanged(SelectPicc photoModel, CompoundButton buttonView,
			boolean isChecked) {
		  if(isChecked) {
	            // ArrayList.remove drops the first equal entry, so ticking and then unticking a
	            // photo leaves the list as it was.
	            imageList.add(photoModel);
	       } else {
	            imageList.remove(photoModel);
	       }
	}
	
}
