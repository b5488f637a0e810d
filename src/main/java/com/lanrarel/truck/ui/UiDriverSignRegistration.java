/*
 * Runs a delivery sign-off form that is either shown read-only from intent extras (MARK "A") or
 * filled in and posted to the server as a new sign. The date picker chains into the time picker,
 * and both write the shared fields mYear through minutee, which upDateDisplay formats into the
 * time box. On submit the UI thread copies the form into member strings, then a worker thread
 * builds the JSON, calls jsonClient, stores the reply in data and signals handler, which toasts it
 * on the UI thread. A hidden camera path saves a capture to a timestamped file and then offers a
 * dialog that opens the photo selector.
 */
package com.lanrarel.truck.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.selector.PhotoSelectorActivity;
import com.lanrarel.truck.ui.custom.CustomPhotoDialog;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.PictureUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiDriverSignRegistration extends Activity {
	private Button home,addInfo,camera;
	private EditText signplace,remark,signer,signphone,state,stateTime;
	private String SignPlace,Remarks,Signer,SignState,SignStateTime,SignPhone;
	private TextView title;
	private MySharedPreference preferences;
	private String BargainRecordGUID,GoodsSourceInfoGUID;
	private Bitmap bitmap;
	private static final int REQUEST_TAKE_PHOTO = 0;
	private String mCurrentPhotoPath;
	private String signPerson,signPersonPhone,signTime,signRemark,signAddress;
	private GlobalConst appConfig;
	private Dialog dialogDate;
	private Dialog dialogTime;  //时间和日期挑选框
	/**
	 * Stores the chosen hour and minute and redraws the time box; it closes the chain that the
	 * date listener opens.
	 */
	private TimePickerDialog.OnTimeSetListener listener2 = new TimePickerDialog.OnTimeSetListener() {         //时间
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			hour = hourOfDay;
			minutee = minute;
			upDateDisplay();
		}
	};
	/**
	 * After storing the date it shows dialogTime, which exists only because the time box's click
	 * handler builds both dialogs before showing the date one.
	 */
	private DatePickerDialog.OnDateSetListener listener = 	new DatePickerDialog.OnDateSetListener() { //日期
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			upDateDisplay();
			dialogTime.show();
		}
	};
	private int mYear;  
	private int mMonth;  
	private int mDay;    //获取日期
	private int hour;
	private int minutee;
	private String response;
	private String childTaskID;
	private connAsyncTask jsonClient;
	private Object params;
	private ToastCommon toast;
	private CustomPhotoDialog dialog;
	private String data;
	/**
	 * Keeps the blocking network call in getInfoo off the UI thread.
	 */
	private Runnable signThread = new Runnable() { //上传签收信息
		
		@Override
		public void run() {
			getInfoo();
		}
	};
	
	
	
	/**
	 * Month is zero-based, hence +1, and nothing is zero-padded: mMonth 0, mDay 5, hour 9, minutee
	 * 7 gives year-1-5 9:7.
	 */
	private void upDateDisplay(){ //设置时间和日期
		stateTime.setText(new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay).append(" ").append(hour).append(":").append(minutee));
				
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.signregistration);
		// The intent must carry MARK, because equals is called on it directly below.
		String singTag = getIntent().getStringExtra("MARK");
		preferences = new MySharedPreference(this);
		jsonClient = new connAsyncTask(this);
		appConfig = new GlobalConst(this);
		dialog = new CustomPhotoDialog(this);
		toast = ToastCommon.createToastConfig();
		home = (Button)findViewById(R.id.menuBtn);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UiDriverSignRegistration.this.finish();
			}
		});
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("签收登记");
		signplace = (EditText)findViewById(R.id.SignPlace);
		remark = (EditText)findViewById(R.id.Remark);
		signer = (EditText)findViewById(R.id.Signer);
		signphone = (EditText)findViewById(R.id.Telephone);
		stateTime = (EditText) findViewById(R.id.StateTime);
		Intent intent = getIntent();
		BargainRecordGUID = intent.getStringExtra("BargainRecordGUID");
		GoodsSourceInfoGUID = intent.getStringExtra("GoodsSourceInfoGUID"); 
		
		addInfo = (Button)findViewById(R.id.add);
		// "A" marks a task that is already signed: the extras fill the form and every input plus
		// the submit button is disabled.
		if(singTag.equals("A")){
			signPerson = getIntent().getStringExtra("signPersonS");
			signPersonPhone = getIntent().getStringExtra("signPersonPhoneS");
			signTime = getIntent().getStringExtra("signTimeS");
			signRemark = getIntent().getStringExtra("signRemarkS");
			signAddress = getIntent().getStringExtra("signAddressS");
			stateTime.setEnabled(false);
			addInfo.setEnabled(false);
			addInfo.setText("");
			addInfo.setText("此任务已完成签收");
			signplace.setText(signAddress);
			signplace.setEnabled(false);
			signer.setText(signPerson);
			signer.setEnabled(false);
			signphone.setText(signPersonPhone);
			signphone.setEnabled(false);
			remark.setText(signRemark);
			remark.setEnabled(false);
			// This shows the stored sign time; upDateDisplay further down runs only for a new sign.
			stateTime.setText(signTime);
		}else{
			// childTaskID is set only on this branch, so it stays null on the read-only path,
			// where submit is disabled.
			childTaskID = getIntent().getStringExtra("ID");
			signplace.setText(preferences.find("Address"));
		}
		
		// The dialogs are rebuilt on every tap from the current fields, so the pickers reopen at
		// the last chosen date and time.
		stateTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogDate = new DatePickerDialog(UiDriverSignRegistration.this, listener, mYear, mMonth, mDay);
				dialogTime = new TimePickerDialog(UiDriverSignRegistration.this, listener2, hour, minutee, true);
				dialogDate.show();
			}
		});	
		// "mm" is minute-of-hour, so a time at 7 minutes past formats as "07" and parses to 7.
		SimpleDateFormat sdf = new SimpleDateFormat("mm");
		Calendar c = Calendar.getInstance();
		// These defaults are set before any tap can happen, so they seed both the first picker and
		// the initial display.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY); //小时
		minutee = Integer.parseInt(sdf.format(new Date())); //分钟
		// A new sign defaults to the current time; a recorded sign keeps its own.
		if(!singTag.equals("A")){
			upDateDisplay();
		}
		addInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SignPlace = signplace.getText().toString();
				Signer = signer.getText().toString();
				Remarks = remark.getText().toString();
				SignPhone = signphone.getText().toString();
				SignStateTime = stateTime.getText().toString();
				// Place, signer, time and phone are required; the remark may be empty.
				if(SignPlace.equals("") || Signer.equals("") || SignStateTime.equals("") || SignPhone.equals("")){
					toast.ToastShow(UiDriverSignRegistration.this, null, "信息填写不完整");
				}else{ 
						// The fields above are assigned before the thread starts, and getInfoo
						// reads them. Each valid tap starts a new upload thread.
						new Thread(signThread).start();
				}
			} 
		});
		camera = (Button)findViewById(R.id.camera);
		// The button is hidden at creation, so the capture flow runs only if it is made visible.
		camera.setVisibility(View.GONE);
		camera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The capture app writes the full image into the file from createImageFile. Any
				// exception ends the attempt without feedback.
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				try {
					File imgSDFile = createImageFile();
					i.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(imgSDFile));
					startActivityForResult(i, REQUEST_TAKE_PHOTO);
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Sends one JSON object wrapped in a JSONArray to the TaskSign endpoint under the configured
	 * operator base. If anything throws, no message is sent and no toast appears.
	 */
	public void getInfoo(){
        String url=appConfig.getOperatorName()+"/TaskSign";  //上传接口
        try {
			JSONObject param = new JSONObject();
			param.put("DetailTaskGuid", childTaskID);  //明细任务Guid
			param.put("SignPerson", Signer); //签收人
			param.put("SignPersonPhone", SignPhone); //签收电话
			param.put("SignAddress", SignPlace);  //签收地点
			param.put("SignTime", SignStateTime);  //签收时间
			param.put("SignRemark", Remarks);   //备注
			JSONArray array = new JSONArray();
			array.put(param);
			System.out.println("签收时，上传的参数："+array.toString());
			data = jsonClient.getStringJarray(url, array);
			// The reply in data must be assigned before this message is sent, since handleMessage
			// reads the field.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there, where
	 * showing a Toast is allowed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			Toast.makeText(UiDriverSignRegistration.this, "data=="+data, 1000).show();
		};
	};

	@SuppressLint("SimpleDateFormat")
	private File createImageFile() throws IOException{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String dateString = sdf.format(new Date());
		String imageFileName = "sheqing_"+dateString+".jpg";
		//文件目录
		File imageF = new File(PictureUtil.getAlbumDir(), imageFileName);
		mCurrentPhotoPath = imageF.getAbsolutePath();
		return imageF;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	@Override
	
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; a cancelled capture skips the gallery step and the dialog.
		if(requestCode == REQUEST_TAKE_PHOTO && resultCode == -1){
			PictureUtil.galleryAddPic(this, mCurrentPhotoPath);
			// Confirming dismisses the dialog and opens PhotoSelectorActivity; declining only
			// dismisses it.
			dialog.setOnPositiveListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					Intent i = new Intent(UiDriverSignRegistration.this, PhotoSelectorActivity.class);
					startActivity(i);
				}
			});
			dialog.setOnNegativeListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
}
