/*
 * Lets the user register a closed deal: driver name and phone, plate, amount, load address, volume
 * and weight are typed in, and a goods entry is picked from a spinner. The spinner shows the
 * "list" string extra, while the "goods" extra holds Good objects in the same order, because the
 * selected row id indexes goods to find the GUID. On confirm, all fields must be non-empty, and
 * then a background task sends them in a URL query and reads the JSON "success" value. Whatever
 * the outcome, it shows a toast and starts a fresh copy of this screen with the same extras.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.model.Good;
import com.lanrarel.truck.util.AppClient;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.StringUtil;
import com.lanrarel.truck.util.SysApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SignDealRegister extends Activity {

	
	
	private Button ensure;
	
	private String VehLicenseNo;
	private EditText VehLicenseNo_widget;
	private EditText DriverName_widget;
	private EditText BargainAmount_widget;
	private EditText LoadAddress_widget;
	private EditText VehVolume_widget;
	private EditText VehWeight_widget;
	private Spinner GoodsName_widget;
	private EditText DriverPhone_widget;
	private Good good;
	private TextView title;
	private Button home;
	private List<Good> goods;
	private String result;
	private String response;
	private String DriverName;
	private String DriverPhone;
	private String BargainAmount;
	private String GoodsSourceInfoGUID;
	private String LoadAddress;
	private String VehVolume;
	private String VehWeight;
	private PopupWindow window;
	private String GoodsName;
	private ArrayList<String> goodList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.registration);
		
		// goodList and goods must match by position, since spinner row i maps to goods.get(i).
		goodList = this.getIntent().getStringArrayListExtra("list");
		goods = (List<Good>) this.getIntent().getSerializableExtra("goods");
		System.out.println(goodList);
		initView();
	}
	private void initView(){
		home = (Button)findViewById(R.id.menuBtn);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView)findViewById(R.id.topbar_title);
		title.setText("成交登记");
		DriverName_widget = (EditText)findViewById(R.id.DriverName);
		DriverPhone_widget = (EditText)findViewById(R.id.DriverPhone);
		VehLicenseNo_widget = (EditText)findViewById(R.id.VehLicenseNo);
		BargainAmount_widget = (EditText)findViewById(R.id.BargainAmount);
		LoadAddress_widget = (EditText)findViewById(R.id.LoadAddress);
		VehVolume_widget = (EditText)findViewById(R.id.VehVolume);
		VehWeight_widget = (EditText)findViewById(R.id.VehWeight);
		GoodsName_widget = (Spinner)findViewById(R.id.GoodsName);
		System.out.println(goodList);
		ArrayAdapter<String> cargoAdapter = new ArrayAdapter<String>(
				SignDealRegister.this,
				android.R.layout.simple_spinner_item, goodList);
		cargoAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		GoodsName_widget.setAdapter(cargoAdapter);
		// ListListener stores the chosen row id, and for an ArrayAdapter the id equals the
		// position, so 0 means the first entry.
		GoodsName_widget.setOnItemSelectedListener(new ListListener());
		ensure = (Button) findViewById(R.id.ensure);
		ensure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DriverName = DriverName_widget.getText().toString();
				DriverPhone = DriverPhone_widget.getText().toString();
				VehLicenseNo = VehLicenseNo_widget.getText().toString();
				BargainAmount = BargainAmount_widget.getText().toString();
				LoadAddress = LoadAddress_widget.getText().toString();
				VehVolume = VehVolume_widget.getText().toString();
				VehWeight = VehWeight_widget.getText().toString();
				// GoodsName holds the spinner row id as text, set by ListListener, and is null
				// until the first selection. goods comes with the spinner list from the deal list.
				if (GoodsName == null || goods == null) {
					Toast.makeText(SignDealRegister.this, "所有数据不能为空",
							Toast.LENGTH_LONG).show();
					return;
				}
				// GoodsName is the row id as text, for example "2", so parseInt gives 2 and
				// goods.get(2) supplies the GUID. This lookup runs before the empty-field check.
				GoodsSourceInfoGUID = matchGoodsGUID(Integer.parseInt(GoodsName));
				if (DriverName.equals("") || DriverPhone.equals("")
						|| VehLicenseNo.equals("") || BargainAmount.equals("")
						|| LoadAddress.equals("") || VehVolume.equals("")
						|| VehWeight.equals("")) {
					Toast.makeText(SignDealRegister.this, "所有数据不能为空",
							Toast.LENGTH_LONG).show();
				} else {
					uploadInfomation();
				}

			}
		});
	}

	/**
	 * Also stores the chosen Good and its GUID in fields. An id outside the range of goods throws
	 * IndexOutOfBoundsException.
	 */
	private String matchGoodsGUID(int id) {
		good = goods.get(id);
		GoodsSourceInfoGUID=good.getGoodsSourceInfoGUID();
		return GoodsSourceInfoGUID;
	}

	class ListListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the row id is kept, not the text shown in the spinner.
			GoodsName = (id+"");
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}

	private void uploadInfomation() {
		// Without a connection, no task starts and the form keeps what was entered.
		if (!NetUtil.isConnected()) {
			Toast.makeText(SignDealRegister.this, "请检查网络连接", Toast.LENGTH_LONG)
					.show();
		} else {
			new AsyncTask<Integer, Void, Void>() {

				@Override
				protected void onPostExecute(Void result) {
					// response stays null if the request threw or returned an empty body, so both
					// cases report failure. getString turns a JSON boolean true into the text
					// "true", so that form also matches.
					if ("true".equals(response)) {
						Toast.makeText(SignDealRegister.this, "登记成功",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(SignDealRegister.this, "登记失败",
								Toast.LENGTH_LONG).show();
					}
					// Starts a new instance of this screen with the same extras instead of
					// finishing, so an empty form opens on top of the old one.
					Intent intent = new Intent(SignDealRegister.this,SignDealRegister.class);
					intent.putExtras(getIntent());

					startActivity(intent);

				}

				@Override
				protected Void doInBackground(Integer... xx) {
					try {
						// Each value is URL-encoded as UTF-8, so a space becomes + and Chinese
						// text becomes percent escapes, and all fields travel in the query string.
						String url = "http://member.logistics.example:8011"
								+ "/servlet/saveBargainRecord?DriverName="
								+ URLEncoder.encode(DriverName, "UTF-8")
								+ "&DriverPhone="
								+ URLEncoder.encode(DriverPhone, "UTF-8")
								+ "&VehLicenseNo="+URLEncoder.encode(VehLicenseNo, "UTF-8")
								+ "&BargainAmount="+URLEncoder.encode(BargainAmount, "UTF-8")
								+ "&GoodsSourceInfoGUID="+URLEncoder.encode(GoodsSourceInfoGUID, "UTF-8")
								+ "&LoadAddress="+URLEncoder.encode(LoadAddress, "UTF-8")
								+ "&VehVolume="+URLEncoder.encode(VehVolume, "UTF-8")
								+ "&VehWeight="+URLEncoder.encode(VehWeight, "UTF-8");
						AppClient app = new AppClient(url);
						result = app.get(url);
						if (!StringUtil.isEmpty(result)) {
							JSONObject obj = new JSONObject(result);
							// getString throws if the reply has no success key, and the catch then
							// leaves response unchanged.
							response = obj.getString("success");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}
			}.execute(1);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen, and false is returned for every key, Back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 按返回键会自动退出
			finish();
		}
		return false;
	}
	
	class ensureListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			window.dismiss();
		}
	}
}
