/*
 * Lets a driver register an exception, meaning a place and a remark, against one deal record and
 * goods source. The place field is prefilled from the stored "Address" preference, and the two
 * GUIDs come from the launching Intent. Pressing add checks that both fields are non-empty, then
 * getInfo sends them as query parameters on a background thread. The server's "success" value
 * decides which toast appears, and the driver is sent on to UiDriverLocation in either case.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.util.AppClient;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.StringUtil;
import com.lanrarel.truck.util.SysApplication;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UiDriverExceptionRegistration extends Activity {
	private Button addInfo;
	private Button home;
	private EditText ExceptionPlace;
	private EditText Remark;
	/**
	 * Holds the server's "success" string. It is left unchanged when the request throws or the
	 * body is empty, and onPostExecute treats anything but "true" as failure.
	 */
	private String response;
	private MySharedPreference msp;
	private TextView title;
	private String UnusualPlace;
	private String Remarks;
	private String BargainRecordGUID;
	private String GoodsSourceInfoGUID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this); 
		setContentView(R.layout.exceptionregistration);

		msp=new MySharedPreference(this);
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("异常登记");
		// 设置返回按钮
		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ExceptionPlace = (EditText) findViewById(R.id.ExceptionPlace);
		Remark = (EditText) findViewById(R.id.Remark);
		ExceptionPlace.setText(msp.find("Address"));
		Intent intent = getIntent();
		// Both GUIDs are null when the launching Intent lacks them, and they are appended to the
		// query as they stand.
		BargainRecordGUID = intent.getStringExtra("BargainRecordGUID");
		GoodsSourceInfoGUID = intent.getStringExtra("GoodsSourceInfoGUID");

		addInfo = (Button) findViewById(R.id.add);
		addInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UnusualPlace = ExceptionPlace.getText().toString();
				Remarks = Remark.getText().toString();
				// Only exact emptiness is rejected, so a field holding just spaces passes.
				if (UnusualPlace.equals("") || Remarks.equals("")) {
					Toast.makeText(UiDriverExceptionRegistration.this, "信息填写不完整", Toast.LENGTH_LONG).show();
				} else {
					getInfo();
				}
			}
		});
	}

	private void getInfo() {
		if (!NetUtil.isConnected()) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		} else {
			new AsyncTask<Integer, Void, Void>() {

				@Override
				protected void onPostExecute(Void result) {
					// The constant is compared first, so a null response counts as failure without
					// an exception.
					if ("true".equals(response)) {
						Toast.makeText(UiDriverExceptionRegistration.this, "登记成功", Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(UiDriverExceptionRegistration.this, "登记失败", Toast.LENGTH_LONG)
								.show();
					}
					// Runs after both success and failure.
					Intent intent = new Intent(UiDriverExceptionRegistration.this, UiDriverLocation.class);
					startActivity(intent);
				}

				@Override
				protected Void doInBackground(Integer... params) {
					try {
						// Place and remarks are free text and are URL-encoded as UTF-8. The GUIDs
						// are not encoded.
						String urlstr = "http://member.freight.example:8011/servlet/saveUnusalInfo?BargainRecordGUID="
								+ BargainRecordGUID
								+ "&GoodsSourceInfoGUID="
								+ GoodsSourceInfoGUID
								+ "&UnusalPlace="
								+ URLEncoder.encode(UnusualPlace, "UTF-8")
								+ "&Remarks="
								+ URLEncoder.encode(Remarks, "UTF-8");

						AppClient appclient = new AppClient(urlstr);
						String result = appclient.get(urlstr);
						// An empty body skips parsing and leaves response as it was.
						if (!StringUtil.isEmpty(result)) {
							JSONObject jsonArray = new JSONObject(result);
							response = jsonArray.getString("success");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			}.execute(1);
		}
	}

	/**
	 * Back finishes the activity, and false is returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
