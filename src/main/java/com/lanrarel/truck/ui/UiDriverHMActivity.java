/*
 * Looks up receiver details (name, address, phone, contact) by store code, either typed into a
 * text field or taken from a scanner broadcast, and shows the first match in four text views.
 * Receivers live in a local SQLite table HM, loaded into an in-memory list when the screen is
 * created. Tapping the update view fetches fresh data from a server through an async task whose
 * handler replaces the table in one transaction and reloads the list. Both lookup paths put the
 * single match into a second list and post a message so that the UI handler fills the views.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.truck.R;
import com.lanrarel.truck.sqlite.DBHelper;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.model.Receiver;
import com.lanrarel.truck.util.IsNetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiDriverHMActivity extends Activity implements View.OnClickListener {
	private Context context;
	private DBHelper helper;
	private SQLiteDatabase rdb;
	private SQLiteDatabase wdb;
	private ImageButton ib;
	private EditText et;
	private TextView name;
	private TextView addre;
	private TextView phone;
	private TextView receiver;
	private Button search;
	/**
	 * In-memory copy of every row of table HM, rebuilt by readHM at setup and after each
	 * successful server update; all lookups search this list.
	 */
	private ArrayList<Receiver> rList = null;
	/**
	 * Holds the receiver matched by the latest lookup; it is recreated on each lookup and gets one
	 * entry only when a match is found.
	 */
	private ArrayList<Receiver> rsList;
	/**
	 * Listens for the scanner action and turns the scanned text into a store code, then runs the
	 * same matching as the search button.
	 */
	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String barcodeStr = "";
			barcodeStr = intent.getStringExtra("scannerdata");
			System.out.println("扫描到的货物条码===" + barcodeStr);
			// Newlines are stripped first, so a trailing line break does not count toward the
			// eight-character minimum. For example, "12345678\n" becomes "12345678", and positions
			// five to eight give "CN5678".
			barcodeStr = barcodeStr.replaceAll("\n", "");
			if (barcodeStr.length() >= 8) {
				// 条码第5到8位为门店编号
				barcodeStr = "CN" + barcodeStr.substring(4, 8);
			} else {
				toast.ToastShow(UiDriverHMActivity.this, null, "请扫描正确的条码");
				return;
			}
			System.out.println("扫描结束后的条码===" + barcodeStr);
			et.setText(barcodeStr);
			// Linear, case-insensitive search on receSide; the first equal entry wins and i stays
			// -1 when nothing matches.
			int i = -1;
			int length = rList.size();
			for (int j = 0; j < length; j++) {
				String rs=rList.get(j).getReceSide();
				if (barcodeStr.equalsIgnoreCase(rs)) {
					i = j;
					break;
				}
			}
			rsList = new ArrayList<Receiver>();
			if (i == -1) {
				toast.ToastShow(UiDriverHMActivity.this, null,
						"无法匹配请确认腾翼系统中存在此收货人信息或手工更新收货人信息！");
				clear();
				return;
			} else {
				rsList.add(rList.get(i));
				handlerUi.sendEmptyMessage(0);
			}
		}
	};
	/**
	 * Used for every message to the user; it is created in setupView, so any broadcast or click
	 * that arrives before setup would find it null.
	 */
	private ToastCommon toast;
	private ArrayList<String> urlList = null;
	private ArrayList<String> list = null;
	private connAsyncTask conn;
	private MyProgressDialog dialog;
	private ListView lvInfo;
	private TextView title;
	private Button back;
	private TextView upData;

	/**
	 * Always shows the last element of rsList; the lookup code adds exactly one receiver before
	 * sending message 0, so that element is the match.
	 */
	private Handler handlerUi = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			name.setText(rsList.get(rsList.size() - 1).getReceSide() + "");
			addre.setText(rsList.get(rsList.size() - 1).getReceAdd() + "");
			phone.setText(rsList.get(rsList.size() - 1).getRecePhone() + "");
			receiver.setText(rsList.get(rsList.size() - 1).getReceiver() + "");
		}
	};

	/**
	 * Order matters here: the databases and toast must exist before the receiver is registered and
	 * before readHM runs, because both the scan callback and the lookup use them.
	 */
	private void setupView() {
		context = getApplicationContext();
		helper = new DBHelper(context);
		rdb = helper.getReadableDatabase();
		wdb = helper.getWritableDatabase();
		dialog = MyProgressDialog.createDialog(this);
		toast = ToastCommon.createToastConfig();
		conn = new connAsyncTask(context);
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("Acme扫描");
		lvInfo = (ListView) findViewById(R.id.lvInfo);
		et = (EditText) findViewById(R.id.shuru_et);
		search = (Button) findViewById(R.id.chaxun_ib);
		search.setOnClickListener(this);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(SCANACTION);
		// Maximum priority lets this receiver run ahead of other receivers for the same scanner
		// action when the broadcast is ordered.
		iFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mScanReceiver, iFilter);
		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		upData = (TextView) findViewById(R.id.upData);
		upData.setOnClickListener(this);
		ib = (ImageButton) findViewById(R.id.tiaoma_iv);
		ib.setOnClickListener(this);
		name = (TextView) findViewById(R.id.textView1);
		addre = (TextView) findViewById(R.id.textView2);
		receiver = (TextView) findViewById(R.id.textView3);
		phone = (TextView) findViewById(R.id.textView4);
		readHM();
	}

	/**
	 * Reads every HM row into a fresh rList in cursor order. If the query fails, for example
	 * because the table has not been created yet, the exception is swallowed and rList stays
	 * empty, so every lookup reports no match.
	 */
	private void readHM() {
		rList = new ArrayList<Receiver>();
		try {
			Cursor c = rdb.rawQuery("select * from HM", null);
			System.out.println("c======" + (c.getCount() > 0));
			if (c != null) {
				while (c.moveToNext()) {
					String receSide = c.getString(c.getColumnIndex("receSide"));
					String receiver = c.getString(c.getColumnIndex("receiver"));
					String receAdd = c.getString(c.getColumnIndex("receAdd"));
					String recePhone = c
							.getString(c.getColumnIndex("recePhone"));
					Receiver r = new Receiver(receSide, receiver, receAdd,
							recePhone);
					rList.add(r);
				}
				c.close();
			}
			System.out.println("ssssssss=======" + rList.size());
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.hm2);
		setupView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in setupView so the activity is not kept alive by
		// the scanner broadcast.
		unregisterReceiver(mScanReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chaxun_ib:
			String str = et.getText().toString();
			if (str != null && !str.equals("")) {
				// Typed codes are upper-cased so that a lowercase "cn" prefix still passes the
				// prefix check; the match below ignores case anyway.
				str = str.toUpperCase();
				if (!str.startsWith("CN")) {
					toast.ToastShow(UiDriverHMActivity.this, null, "请输入正确的门店编码");
					return;
				}
				int i = -1;
				int length = rList.size();
				for (int j = 0; j < length; j++) {
					String rs = rList.get(j).getReceSide();
					if (str.equalsIgnoreCase(rs)) {
						i = j;
						break;
					}
				}
				rsList = new ArrayList<Receiver>();
				if (i == -1) {
					toast.ToastShow(UiDriverHMActivity.this, null,
							"无法匹配请确认腾翼系统中存在此收货人信息或手工更新收货人信息！");
					clear();
					// On no match this break leaves the switch after clearing the four views, the
					// same effect as the return in the scan path.
					break;
				} else {
					rsList.add(rList.get(i));
					handlerUi.sendEmptyMessage(0);
				}
			} else {
				toast.ToastShow(UiDriverHMActivity.this, null, "输入不能为空");
			}
			break;
		case R.id.upData:
			getNewData();
			break;
		}
	}

	/**
	 * Starts an async download that fills list and then notifies handler. A fresh list is passed
	 * on each call, so the handler reads only this request's results.
	 */
	private void getNewData() {
		try {
			// 获取收货方资料URL
			String url = "http://api.freight.example:8090/TuneServer/GetReceiving";
			JSONObject jb = new JSONObject();
			jb.put("ShipperID", 31096);
			if (!IsNetUtil.isConnected()) {
				toast.ToastShow(UiDriverHMActivity.this, null, "请检查网络连接");
			} else {
				dialog.setMessage("正在更新信息...");
				dialog.show();
				urlList = new ArrayList<String>();
				urlList.add(url);
				list = new ArrayList<String>();
				conn.loadListObj(urlList, list, handler, jb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Runs when the async task reports back; the dialog shown in getNewData is dismissed
			// first so it closes on every outcome.
			dialog.dismiss();
			if (!IsNetUtil.isConnected()) {
				toast.ToastShow(UiDriverHMActivity.this, null, "请检查网络连接");
			} else if (list.size() == 0) {
				toast.ToastShow(UiDriverHMActivity.this, null, "获取Acme收货资料异常，请重试");
			} else {
				// Only the last downloaded string is parsed; it must be a JSON object with
				// success, remark and, when success is true, a dataInfo array.
				String str = list.get(list.size() - 1);
				System.out.println("获取到的Acme的收货资料====" + str);
				try {
					JSONObject object = new JSONObject(str);
					boolean success = object.getBoolean("success");
					String remark = object.getString("remark");
					if (success) {
						// The table is created if missing, so the first update works even when
						// readHM found no table earlier.
						wdb.execSQL("create table if not exists HM (id integer primary key autoincrement,receSide varchar,receiver varchar,receAdd varchar,recePhone varchar)");
						wdb.beginTransaction();
						// All old rows are deleted inside the transaction, so the table is either
						// fully replaced or, if parsing throws, left unchanged.
						wdb.delete("HM", null, null);
						JSONArray ja = object.getJSONArray("dataInfo");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jb = ja.getJSONObject(i);
							ContentValues cv = new ContentValues();
							// A JSON null read through getString comes back as the text "null";
							// both that and a real null are stored as an empty string.
							if(jb.getString("LoadcargoName")!=null&&!jb.getString("LoadcargoName").equals("null")){
								cv.put("receSide", jb.getString("LoadcargoName"));
							}else{
								cv.put("receSide", "");
							}
							if(jb.getString("Contacter")!=null&&!jb.getString("Contacter").equals("null")){
								cv.put("receiver", jb.getString("Contacter"));
							}else{
								cv.put("receiver", "");
							}
							if(jb.getString("Address")!=null&&!jb.getString("Address").equals("null")){
								cv.put("receAdd", jb.getString("Address"));
							}else{
								cv.put("receAdd", "");
							}
							if(jb.getString("Telephone")==null){
								cv.put("recePhone", "");
								System.out.println("=====字符串null======");
							}else if(jb.getString("Telephone").equals("null")){
								cv.put("recePhone", "");
								System.out.println("============null");
							}else{
								cv.put("recePhone", jb.getString("Telephone"));
							}
							wdb.insert("HM", null, cv);
						}
						// Marking success before ending commits the delete and every insert
						// together.
						wdb.setTransactionSuccessful();
						wdb.endTransaction();
						// Reloads rList from the new rows so that lookups see the updated data
						// without restarting the screen.
						readHM();
						toast.ToastShow(UiDriverHMActivity.this, null, "收货方信息更新成功");
					} else {
						toast.ToastShow(UiDriverHMActivity.this, null, remark);
					}
				} catch (Exception e) {
					// 资料有误时回滚，保留原有的收货方信息
					if (wdb.inTransaction()) {
						wdb.endTransaction();
					}
					toast.ToastShow(UiDriverHMActivity.this, null, "获取Acme收货资料异常，请重试");
				}
			}
		}

	};
	/**
	 * Action string that setupView registers the scan receiver for; the scanner must broadcast
	 * this action with the text under the scannerdata extra.
	 */
	private static final String SCANACTION = "com.lanrarel.broadcast";

	/**
	 * Blanks the four detail views so that a failed lookup does not leave the previous receiver's
	 * details on screen.
	 */
	private void clear() {
		name.setText("");
		addre.setText("");
		phone.setText("");
		receiver.setText("");
	}

}
