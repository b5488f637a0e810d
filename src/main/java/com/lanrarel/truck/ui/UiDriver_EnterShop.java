/*
 * Lets a driver type or scan an order number, query the server for matching return-bill rows, show
 * them in a list, and open a detail screen for a tapped row. The "ZhuangHuo" extra picks the mode:
 * "1" is outbound, "2" is sign-off, and any other value is inbound. In mode "3", a number starting
 * with "PO" takes a separate reservation query whose results go to a scanner screen. Queries run
 * on worker threads that fill fields (backData, ysldDataList) and hand control back to the UI
 * thread through the loadH or ysldHandler Handler. A hardware-scanner broadcast and the shared
 * DataUtil.content value, read in onRestart, carry scan results into this screen.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.drivermission.UiLuckActivity;
import com.lanrarel.truck.ui.model.WayCodeMission;
import com.lanrarel.truck.ui.model.YSLDBasicObject;
import com.lanrarel.truck.ui.model.YSLDParObject;
import com.lanrarel.truck.ui.yashilandai.UiDriverInStoreScannerActivity;
import com.lanrarel.truck.util.BarCodeConfirm;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手动输入单号
 */
public class UiDriver_EnterShop extends Activity implements View.OnClickListener {

	private MySharedPreference msp;
	/**
	 * Views inside the store-number compare dialog; dialogComp inflates them and onRestart writes
	 * scan results into them.
	 */
	private TextView shopTv;
	private TextView billTv;
	private TextView result;
	
	private TextView title;// 顶部标题
	private Button home;// 返回初始化界面
	private Button btnChaxun;// 查询按钮
	private ImageButton iBtn;// 条形码
	private EditText tv;// 手动查询输入框
	private TextView wareName;// 仓库名称
	private ListView lv;// 外单号列表
	private Context context;// 上下文对象

	/**
	 * Built by modleDialog1 on "PDT-" devices; the button the user picks sets isBar.
	 */
	private AlertDialog bDialog = null;// 扫描类型

	private MyProgressDialog pDialog = null;
	private connAsyncTask asyncConnTask;// 连接对象
	/**
	 * The order number last submitted with the query button; the worker Runnables and both
	 * handlers read it, and onRestart restores it into the input box.
	 */
	private String content;// 外单号编码
	private ToastCommon toast;// 创建Toast对象
	/**
	 * Numbers already submitted on this screen, used to reject duplicates; loadH removes the
	 * number again when its query fails.
	 */
	private ArrayList<String> codeList = null;// 保存单号
	/**
	 * Taken from the "BACK" extra; "B" keeps restored input in onRestart, while any other value
	 * clears it.
	 */
	private String backFlag = "B";
	/**
	 * "" means the main camera scan, "shop" or "bill" means a compare-dialog scan; onRestart uses
	 * it to decide where DataUtil.content goes.
	 */
	private String scanType = "";
	/**
	 * Taken from the "Type" extra, which must be present; a non-empty value makes setupView
	 * prefill the input from the "Code" extra.
	 */
	private String tp = "";
	private String code = "";

	private String zhuangHuo = null;// 区别装货与订车
	/**
	 * Names read from the NameList array in assets/name.json, in the same order as oneArr, so an
	 * index into one is valid in the other.
	 */
	private ArrayList<String> mName = new ArrayList<String>();// 给名字
	/**
	 * Values parsed from the comma-separated "l" field of a NameList entry's "Long" object for the
	 * tapped row.
	 */
	private ArrayList<String> mLong = new ArrayList<String>();// 长度
	private String[] mLongArr = new String[1000];// 长度
	private JSONArray oneArr;// 外单号和名字
	private JSONObject mJsonObj;// 存放数据的
	private GlobalConst gc;
	private JSONObject longObj;

	private BarCodeConfirm bcc;// 二维码判断
	/**
	 * Set from bcc.barConfirm(content) after each successful query; when true, an item tap skips
	 * the name-list lookup.
	 */
	private boolean isQBar = false;// 是否是二维码
	/**
	 * Raw JSON text of the last accepted warehouse QR code, forwarded to the detail screen as the
	 * "ED" extra.
	 */
	private String erweiData = "";
	
	/**
	 * When true and the input box lacks focus, scanner broadcasts are parsed as warehouse QR
	 * codes; otherwise the scanned text goes into the input box.
	 */
	private boolean isBar = true;//手持机物资查询
	
	/**
	 * Broadcast action the hardware scanner sends; the scanned text arrives in the "scannerdata"
	 * extra.
	 */
	private static final String SCANACTION = "com.lanrarel.broadcast";
	// 接收扫描信息的广播
	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String barCode = intent.getStringExtra("scannerdata");// 获取扫描的值
			// Newlines are removed so a trailing line break doesn't become part of the code or
			// upset the colon count below.
			barCode = barCode.replaceAll("\n", "");
			if (isBar&&!tv.hasFocus()){
				// 判断扫描的正确性
				if (barCode.contains(":")
						&& barCode.split(":").length == 5) {
					try {
						// Any parse or lookup error falls into the empty catch, so the screen
						// stays unchanged and no toast is shown.
						JSONObject obj = new JSONObject(barCode);
						if (obj.has("PostID") && obj.has("PostName")
								&& obj.has("CompanyID")
								&& obj.has("CompanyName")) {
							erweiData = barCode;
							// Same mode handling as onCreate: outbound and inbound hide the
							// compare button and show the warehouse name, hiding it again if
							// PostName is empty, while sign-off only changes the title.
							if (zhuangHuo.equals("1")) {// 出库扫描
								title.setText("出库扫描");
								btnComp.setVisibility(View.GONE);
								wareName.setVisibility(View.VISIBLE);
								if (obj.getString("PostName").equals("")) {
									wareName.setVisibility(View.GONE);
								} else {
									wareName
											.setText(obj.getString("PostName"));
								}
							} else if (zhuangHuo.equals("2")) {
								title.setText("签收扫描");
							} else {
								title.setText("入库扫描");
								btnComp.setVisibility(View.GONE);
								wareName.setVisibility(View.VISIBLE);
								if (obj.getString("PostName").equals("")) {
									wareName.setVisibility(View.GONE);
								} else {
									wareName
											.setText(obj.getString("PostName"));
								}
							}
						} else {
							// Reached when the JSON parses but lacks one of the four required
							// keys.
							toast.ToastShow(UiDriver_EnterShop.this, null,
									"请扫描正确的二维码");
						}
					} catch (Exception e) {
					}
				} else {
					toast
							.ToastShow(UiDriver_EnterShop.this, null, "二维码不规范，请确认");
				}
			}else{
				tv.setText(barCode);
			}
		}
	};
	
	
	
	/**
	 * Index into mName/oneArr of the tapped row's shipper, reset to -1 on each tap; -1 means no
	 * match was found.
	 */
	int lennk = -1;

	/**
	 * Must run after setContentView because it looks up views. It reads the mode extras and
	 * registers mScanReceiver, which onDestroy unregisters.
	 */
	private void setupView() {
		gc = new GlobalConst(this);
		bcc = new BarCodeConfirm(this);
		msp = new MySharedPreference(this);
		iBtn = (ImageButton) findViewById(R.id.tiaoma_iv);// 条形码
		btnChaxun = (Button) findViewById(R.id.chaxun_ib);// 查询按钮
		btnComp = (Button)findViewById(R.id.compare);//门店号对比
		btnComp.setOnClickListener(this);
		tv = (EditText) findViewById(R.id.shuru_et);
		lv = (ListView) findViewById(R.id.gomepage_lv);
		toast = ToastCommon.createToastConfig();
		zhuangHuo = getIntent().getStringExtra("ZhuangHuo");
		tp = getIntent().getStringExtra("Type");
		wareName = (TextView) findViewById(R.id.wareName);
		
		//注册接收广播事件
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SCANACTION);
		// Highest priority, so for ordered broadcasts this receiver is among the first to get the
		// scan.
		intentFilter.setPriority(Integer.MAX_VALUE); //设置优先级
		registerReceiver(mScanReceiver, intentFilter);
		if(!tp.equals("")){
			code = getIntent().getStringExtra("Code");
			tv.setText(code);
		}
	}
	
	/**
	 * Only builds the dialog; onCreate shows it. "Yes" keeps QR parsing on, and cancel turns isBar
	 * off so scans fill the input box.
	 */
	private void modleDialog1(){
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("请选择：");
		b.setMessage("是否扫描仓库二维码？");
		b.setPositiveButton("是",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isBar=true;
			}
		});
		
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isBar=false;
			}
		});
		bDialog = b.create();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.entershop);
		setupView();// 组件初始化
		// On models whose name contains "PDT-", the camera button is hidden and the user is asked
		// how broadcast scans should be used.
		if (Build.MODEL.contains("PDT-")) {
			iBtn.setVisibility(View.INVISIBLE);
			modleDialog1();
			bDialog.show();
		}
		// The application context is used for the connection object and for most toasts.
		context = getApplicationContext();
		asyncConnTask = new connAsyncTask(context);
		backFlag = getIntent().getStringExtra("BACK");
		// Any BACK value other than "B" clears both the shared scan result and the input box.
		if (!backFlag.equals("B")) {
			DataUtil.content = null;
			tv.setText("");
		}
		title = (TextView) findViewById(R.id.topbar_title);
		home = (Button) findViewById(R.id.menuBtn);

		System.out.println("货物查询的界面标致====" + zhuangHuo);
		// For outbound and inbound, the "ED" extra carries warehouse QR JSON whose PostName is
		// shown; an empty value hides the name, and a parse error leaves the view as it is.
		if (zhuangHuo.equals("1")) {// 出库扫描
			title.setText("出库扫描");
			btnComp.setVisibility(View.GONE);
			wareName.setVisibility(View.VISIBLE);
			erweiData = getIntent().getStringExtra("ED");
			if (erweiData.equals("")) {
				wareName.setVisibility(View.GONE);
			} else {
				try {
					JSONObject obj = new JSONObject(erweiData);
					wareName.setText(obj.getString("PostName"));
				} catch (Exception e) {
				}
			}
		} else if (zhuangHuo.equals("2")) {
			title.setText("签收扫描");
		} else {
			title.setText("入库扫描");
			btnComp.setVisibility(View.GONE);
			wareName.setVisibility(View.VISIBLE);
			erweiData = getIntent().getStringExtra("ED");
			if (erweiData.equals("")) {
				wareName.setVisibility(View.GONE);
			} else {
				try {
					JSONObject obj = new JSONObject(erweiData);
					wareName.setText(obj.getString("PostName"));
				} catch (Exception e) {
				}
			}
		}

		iBtn.setOnClickListener(this);
		btnChaxun.setOnClickListener(this);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the shared scan result keeps a stale value from reappearing on the next
				// screen that reads it.
				DataUtil.content = null;
				finish();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String check;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(UiDriver_EnterShop.this,
						UiDriver_EnterGoods.class);
				// The row's ShipperID is matched against the names from name.json. Example: a
				// match at index 2 whose Long.l is "10,20" sends long=["10","20"], L="A" and
				// PanDuan=Check; with no match it sends L="B" and PanDuan="TRUE".
				if (!isQBar) {
					lennk = -1;
					for (int ik = 0; ik < mName.size(); ik++) {
						if (IdList.get(position).equals(mName.get(ik))) {
							lennk = ik;
							break;
						}
					}
					if (lennk >= 0) {
						mLong.clear();
						try {
							JSONObject j1 = (JSONObject) oneArr.get(lennk);
							longObj = j1.getJSONObject("Long");
							check = j1.getString("Check");
							String[] jA = longObj.getString("l").split(",");
							for (int k = 0; k < jA.length; k++) {
								mLong.add(jA[k]);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mLongArr = mLong.toArray(new String[mLong.size()]);
						i.putExtra("long", mLongArr);
						i.putExtra("L", "A");
						i.putExtra("PanDuan", check);
					} else {
						check = "TRUE";
						i.putExtra("PanDuan", check);
						i.putExtra("L", "B");
					}
					// Sign-off is refused while the row's ScanState is "-1" or "0", so no detail
					// screen opens.
					if (zhuangHuo.equals("2")) {
						if (scanList.get(position).equals("-1")
								|| scanList.get(position).equals("0")) {
							toast.ToastShow(context, null, "请先进行装货扫描");
							return;
						} else {
							i.putExtra("ZhuangHuo", "2");
							i.putExtra("BACKID", ssIDList.get(position));
						}
					} else if (zhuangHuo.equals("1")) {
						i.putExtra("ZhuangHuo", "1");
						i.putExtra("BACKID", ssIDList.get(position));
					} else {
						i.putExtra("ZhuangHuo", "3");
						i.putExtra("BACKID", ssIDList.get(position));
					}
				} else {
					// The QR path sends only the mode and BACKID, with no length data.
					if (zhuangHuo.equals("2")) {
						i.putExtra("ZhuangHuo", "2");
						i.putExtra("BACKID", ssIDList.get(position));
					} else if (zhuangHuo.equals("1")) {
						i.putExtra("ZhuangHuo", "1");
						i.putExtra("BACKID", ssIDList.get(position));
					} else {
						i.putExtra("ZhuangHuo", "3");
						i.putExtra("BACKID", ssIDList.get(position));
					}
				}
				// All per-row lists are filled together in loadH, so position indexes the same
				// record in each of them.
				i.putExtra("IsQBar", isQBar);
				i.putExtra("WayBillCode", wayCodeList.get(position));
				i.putExtra("ClientCode", clientCodeList.get(position));
				i.putExtra("BackBillCode", backCodeList.get(position));
				i.putExtra("WayTime", wayTimeList.get(position));
				i.putExtra("ShipperName", shipperNameList.get(position));
				i.putExtra("ShipperID", IdList.get(position));
				i.putExtra("ReceivingSide", receivingSideList.get(position));
				i.putExtra("SystemSource", ssList.get(position));
				i.putExtra("ED", erweiData);
				startActivity(i);
			}
		});
		// Created last in onCreate; the query button relies on it being non-null.
		codeList = new ArrayList<String>();
	}

	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Key code 4 is KEYCODE_BACK. It clears the shared scan result and finishes; returning
		// false for every key leaves other keys to default handling.
		if (paramInt == 4) {
			DataUtil.content = null;
			this.finish();
		}
		return false;
	}

	// 响应按钮事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chaxun_ib:
			content = tv.getText().toString();
			String fag = "B";
			//判断单号是否含有空格
			for(int i=0; i<content.length(); i++){
				String s = content.substring(i, i+1);
				if(s==null||s.equals(" ")){
					toast.ToastShow(context, null, "你输入的单号含有空格，请重新输入");
					return;
				}
			}
			if (content == null || content.equals("")) {
				toast.ToastShow(context, null, "请输入单号");
			} else {
				// Inputs shorter than two characters are compared whole, so substring doesn't go
				// out of range.
				String twoStr = content.length() >= 2 ? content.substring(0, 2) : content;
				// Only mode "3" with a "PO" prefix uses the reservation query; everything else
				// goes to the return-bill query.
				if (zhuangHuo.equals("3") && twoStr.equals("PO")) {// 订车
					if (!NetUtil.isConnected()) {
						toast.ToastShow(context, null, "请检查网络连接");
					} else {
						pDialog = MyProgressDialog.createDialog(this);
						pDialog.setMessage("正在查询.....");
						pDialog.show();
						new Thread(newConn).start();
					}
				} else {
					// fag becomes "A" only when content equals a number already in codeList.
					if (codeList.size() == 0) {
						fag = "B";
					} else {
						for (int i = 0; i < codeList.size(); i++) {
							if (content.equals(codeList.get(i))) {
								fag = "A";
								break;
							} else {
								fag = "B";
							}
						}
					}
					if (fag.equals("A")) {
						toast.ToastShow(context, null, "此单号已扫描");
					} else {
						// The number is recorded before the query starts; loadH takes it back out
						// on failure so it can be resubmitted.
						codeList.add(content);
						mName.clear();
						// Reloads assets/name.json in 1024-byte chunks decoded as GBK and rebuilds
						// mName from NameList. On IO or JSON errors mName stays empty, so later
						// taps take the "L"="B" branch.
						StringBuffer sb = new StringBuffer();// 动态读取json
						InputStream is;
						try {
							is = getAssets().open("name.json");
							byte[] buf = new byte[1024];
							int len = 0;
							while ((len = is.read(buf)) != -1) {
								sb.append(new String(buf, 0, len, "gbk"));
							}
							is.close();
							if (sb.toString() != null
									&& !sb.toString().equals("")) {
								mJsonObj = new JSONObject(sb.toString());
								oneArr = mJsonObj.getJSONArray("NameList");
								for (int i = 0; i < oneArr.length(); i++) {
									JSONObject j1 = (JSONObject) oneArr.get(i);
									String namen = j1.getString("Name");
									mName.add(namen);
								}
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (!NetUtil.isConnected()) {
							toast.ToastShow(context, null, "请检查网络连接");
						} else {
							pDialog = MyProgressDialog.createDialog(this);
							pDialog.setMessage("正在查询.....");
							pDialog.show();
							// The worker fills backData and then signals loadH, which dismisses
							// the progress dialog.
							new Thread(conn).start();
						}
					}
				}
			}
			break;
		case R.id.tiaoma_iv:
			// An empty scanType routes the capture result into the input box in onRestart.
			// Clearing DataUtil.content lets onRestart fall back to content if nothing is scanned.
			scanType = "";
			DataUtil.content = null;
			ArrayList<String> l = new ArrayList<String>();
			ArrayList<String> l1 = new ArrayList<String>();
			ArrayList<String> l2 = new ArrayList<String>();
			ArrayList<String> l3 = new ArrayList<String>();
			ArrayList<String> l4 = new ArrayList<String>();
			Intent scanIntent = new Intent(this, CaptureActivityPortrait.class);
			scanIntent.putExtra("TAG", "B");
			scanIntent.putStringArrayListExtra("CODE", l);
			scanIntent.putStringArrayListExtra("CODEE", l4);
			scanIntent.putStringArrayListExtra("BarID", l1);
			scanIntent.putStringArrayListExtra("BarCode", l2);
			scanIntent.putStringArrayListExtra("PCID", l3);
			scanIntent.putExtra("IsGap", "Yes");
			startActivity(scanIntent);
			break;
		case R.id.compare:
			// Opens the task screen in sign-off mode with fixed BACK and Type extras.
			Intent ip = new Intent(this, UiLuckActivity.class);
			ip.putExtra("BACK", "B");
			ip.putExtra("ZhuangHuo", "2");
			ip.putExtra("Type", "Task");
			startActivity(ip);
			break;
		default:
			break;
		}
	}

	private AlertDialog compDialog = null;
	private Button btnComp;

	/**
	 * Builds the compare dialog without showing it. Each scan button sets scanType before
	 * launching capture, so onRestart fills the matching field and compares once both sides have
	 * text.
	 */
	private void dialogComp() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("门店号对比：");
		View v = LayoutInflater.from(this).inflate(R.layout.comp_dialog, null);
		TextView concelDialog = (TextView) v.findViewById(R.id.concelDialog);
		concelDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				compDialog.dismiss();
			}
		});
		ImageButton shopBtn = (ImageButton) v.findViewById(R.id.tiaoma_shop);
		shopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataUtil.content = null;
				scanType = "shop";
				ArrayList<String> l = new ArrayList<String>();
				ArrayList<String> l1 = new ArrayList<String>();
				ArrayList<String> l2 = new ArrayList<String>();
				ArrayList<String> l3 = new ArrayList<String>();
				ArrayList<String> l4 = new ArrayList<String>();
				Intent scanIntent = new Intent(UiDriver_EnterShop.this,
						CaptureActivityPortrait.class);
				scanIntent.putExtra("TAG", "B");
				scanIntent.putStringArrayListExtra("CODE", l);
				scanIntent.putStringArrayListExtra("CODEE", l4);
				scanIntent.putStringArrayListExtra("BarID", l1);
				scanIntent.putStringArrayListExtra("BarCode", l2);
				scanIntent.putStringArrayListExtra("PCID", l3);
				scanIntent.putExtra("IsGap", "Yes");
				startActivity(scanIntent);
			}
		});
		ImageButton billBtn = (ImageButton) v.findViewById(R.id.tiaoma_bill);
		billBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataUtil.content = null;
				scanType = "bill";
				ArrayList<String> l = new ArrayList<String>();
				ArrayList<String> l1 = new ArrayList<String>();
				ArrayList<String> l2 = new ArrayList<String>();
				ArrayList<String> l3 = new ArrayList<String>();
				ArrayList<String> l4 = new ArrayList<String>();
				Intent scanIntent = new Intent(UiDriver_EnterShop.this,
						CaptureActivityPortrait.class);
				scanIntent.putExtra("TAG", "B");
				scanIntent.putStringArrayListExtra("CODE", l);
				scanIntent.putStringArrayListExtra("CODEE", l4);
				scanIntent.putStringArrayListExtra("BarID", l1);
				scanIntent.putStringArrayListExtra("BarCode", l2);
				scanIntent.putStringArrayListExtra("PCID", l3);
				scanIntent.putExtra("IsGap", "Yes");
				startActivity(scanIntent);
			}
		});
		shopTv = (TextView) v.findViewById(R.id.shopCode);
		billTv = (TextView) v.findViewById(R.id.billCode);
		result = (TextView) v.findViewById(R.id.result);
		b.setView(v);
		compDialog = b.create();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mScanReceiver);
	}

	/**
	 * Runs when returning from capture or detail screens, and places DataUtil.content according to
	 * scanType and backFlag.
	 */
	protected void onRestart() {
		super.onRestart();
		if (scanType.equals("")) {
			if (backFlag.equals("B")) {
				if (DataUtil.content == null) {
					// If nothing was scanned, the last submitted number is put back.
					tv.setText(content);
				} else {
					tv.setText(DataUtil.content);
				}
			} else {
				DataUtil.content = null;
				tv.setText("");
			}
		} else if (scanType.equals("shop")) {
			// Example: a shop scan "S1" with the bill field already "S1" shows the matching text;
			// "S2" shows the mismatch text.
			shopTv.setText(DataUtil.content);
			String billTvStr=billTv.getText().toString();
			if(billTvStr!=null&&!billTvStr.equals("")){
				compareData(DataUtil.content,billTvStr);
			}
		} else {
			billTv.setText(DataUtil.content);
			String shopTvStr=shopTv.getText().toString();
			if(shopTvStr!=null&&!shopTvStr.equals("")){
				compareData(DataUtil.content,shopTvStr);
			}
		}
	};
	
	/**
	 * Uses an exact, case-sensitive string match.
	 */
	private void compareData(String str1,String str2){
		if(str1.equals(str2)){
			result.setText("一致");
		}else{
			result.setText("不一致");
		}
	}

	/**
	 * Runs on a worker thread. It builds a Search request, with IsBookingFlag 1 only in mode "3",
	 * posts it to the operator path plus "/TaskBack", stores the reply in backData, then wakes
	 * loadH.
	 */
	private Runnable conn = new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject obj = new JSONObject();

				obj.put("ActionType", "Search");
				obj.put("OrderCode", content);
				obj.put("OrderType", 1);
				if (zhuangHuo.equals("3")) {
					obj.put("IsBookingFlag", 1);
				} else {
					obj.put("IsBookingFlag", 0);
				}

				String path = gc.getOperatorName() + "/TaskBack";

				System.out.println(path + "====查询参数====" + obj.toString());
				backData = asyncConnTask.getStringObj(path, obj);
				loadH.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs on a worker thread. It sends the reservation code and passes fresh path and result
	 * lists to loadListObj, which reports back through ysldHandler.
	 */
	private Runnable newConn = new Runnable() {

		@Override
		public void run() {

			try {
				String path = "http://scan.example:8090/ScanServer/ReservationScanInterface";
				JSONObject param = new JSONObject();
				param.put("ReservationCode", content);// content为订车编码
				ysldPathList = new ArrayList<String>();
				ysldPathList.add(path);
				ysldDataList = new ArrayList<String>();
				System.out.println(path + "===品牌客户的查询参数====" + param.toString());
				asyncConnTask.loadListObj(ysldPathList, ysldDataList,
						ysldHandler, param);

			} catch (Exception e) {
			}

		}
	};

	private ArrayList<YSLDParObject> parList = null;
	/**
	 * Runs on the UI thread. It reads the last reply in ysldDataList: success=false shows the
	 * server remark, and otherwise each dataInfo item becomes a YSLDParObject sent to the in-store
	 * scanner screen as "YSLDData".
	 */
	private Handler ysldHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pDialog.dismiss();
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				// An empty result list means no reply was stored, so the retry message is shown.
				if (ysldDataList.size() == 0) {
					toast.ToastShow(context, null, "查询失败，请稍候重试");
				} else {
					String ysldBackData = ysldDataList.get(ysldDataList.size() - 1);
					System.out.println("==品牌客户的查询结果==" + ysldBackData);
					try {
						JSONObject data = new JSONObject(ysldBackData);
						boolean b = data.getBoolean("success");
						if (!b) {
							String msg0 = data.getString("remark");
							toast.ToastShow(context, null, "" + msg0);
						} else {
							JSONArray array = data.getJSONArray("dataInfo");
							// An empty dataInfo array gets the same retry message as a missing
							// reply.
							if (array.length() == 0 || array.equals("[]")) {
								toast.ToastShow(context, null, "查询失败，请稍候重试");
							} else {
								parList = new ArrayList<YSLDParObject>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject item = array.getJSONObject(i);
									YSLDBasicObject yOb = new YSLDBasicObject();
									yOb.setClientCode(item.getString("OrderCode"));
									yOb.setBoxCode(item.getString("BarCode"));
									yOb.setScanType(item.getString("ScaneType"));
									yOb.setId(item.getString("ID"));
									yOb.setShipperId(item.getString("ShipperId"));
									YSLDParObject par = new YSLDParObject(yOb);
									parList.add(par);
								}
								// 跳转到扫描界面
								Intent i = new Intent(UiDriver_EnterShop.this, UiDriverInStoreScannerActivity.class);
								i.putParcelableArrayListExtra("YSLDData", parList);
								startActivity(i);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}

	};
	private ArrayList<String> ysldPathList = new ArrayList<String>();
	private ArrayList<String> ysldDataList = new ArrayList<String>();
	/**
	 * Written by the conn worker and read by loadH after it is signalled; null or empty means no
	 * usable reply.
	 */
	private String backData = null;
	private String[] wayCodeArr = new String[1000];
	private String[] shipperNameArr = new String[1000];
	private String[] receivingSideArr = new String[1000];
	/**
	 * Parallel per-row lists, one entry per DataInfo item at the same index, cleared and refilled
	 * together on each successful query.
	 */
	private ArrayList<String> wayCodeList = new ArrayList<String>();
	private ArrayList<String> shipperNameList = new ArrayList<String>();
	private ArrayList<String> receivingSideList = new ArrayList<String>();
	private ArrayList<String> clientCodeList = new ArrayList<String>();
	private ArrayList<String> backCodeList = new ArrayList<String>();
	private WayCodeAdapter adapter;
	private ArrayList<String> wayTimeList = new ArrayList<String>();
	private ArrayList<String> IdList = new ArrayList<String>();
	private ArrayList<String> ssList = new ArrayList<String>();// 系统来源
	private ArrayList<String> ssIDList = new ArrayList<String>();// 系统来源ID
	/**
	 * ScanState of each row; it drives both the sign-off gate on tap and the status text in the
	 * adapter.
	 */
	private ArrayList<String> scanList = new ArrayList<String>();
	private Handler loadH = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Offline, the submitted number is removed so it can be queried again.
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
				codeList.remove(content);// 回调失败后删除失败单号
			} else if (backData != null && !backData.equals("")) {
				pDialog.dismiss();
				try {
					JSONObject oneObj = new JSONObject(backData);
					String rState = oneObj.getString("ResultState");
					System.out.println("backData====" + backData);
					// ResultState 1 means no data; the last codeList entry, the number just added
					// in onClick, is removed.
					if (Integer.parseInt(rState) == 1) {
						toast.ToastShow(context, null, "没有获取到回单信息");
						codeList.remove(codeList.get(codeList.size() - 1));// 回调失败后删除失败单号
					} else {
						JSONArray twoObj = oneObj.getJSONArray("DataInfo");
						if (twoObj.length() == 0) {
							toast.ToastShow(context, null, "暂没有回单信息");
							codeList.remove(codeList.get(codeList.size() - 1));// 回调失败后删除失败单号
						} else {
							// Every list is cleared before refilling, so only the latest query's
							// rows are shown and indexed.
							wayCodeList.clear();
							shipperNameList.clear();
							receivingSideList.clear();
							clientCodeList.clear();
							backCodeList.clear();
							wayTimeList.clear();
							IdList.clear();
							ssList.clear();
							ssIDList.clear();
							scanList.clear();
							for (int i = 0; i < twoObj.length(); i++) {
								JSONObject threeObj = twoObj.getJSONObject(i);
								String wayCode = threeObj
										.getString("WayBillCode");
								String shipperName = threeObj
										.getString("ShipperName");
								String receivingSide = threeObj
										.getString("ReceivingSide");
								String clientCode = threeObj
										.getString("ClientCode");
								String backCode = threeObj
										.getString("BackBillCode");
								String wayTime = threeObj.getString("WayTime");
								String fiId = threeObj.getString("ShipperID");
								String ss = threeObj.getString("SystemSource");
								String ssID = threeObj
										.getString("WayBillBackDetailID");
								String scan = threeObj.getString("ScanState");
								wayCodeList.add(wayCode);
								shipperNameList.add(shipperName);
								receivingSideList.add(receivingSide);
								clientCodeList.add(clientCode);
								backCodeList.add(backCode);
								wayTimeList.add(wayTime);
								IdList.add(fiId);
								ssList.add(ss);
								ssIDList.add(ssID);
								scanList.add(scan);
							}
							// The adapter takes some fields as arrays and others as lists; all of
							// them must have the same length.
							wayCodeArr = (String[]) wayCodeList
									.toArray(new String[wayCodeList.size()]);
							shipperNameArr = (String[]) shipperNameList
									.toArray(new String[shipperNameList.size()]);
							receivingSideArr = (String[]) receivingSideList
									.toArray(new String[receivingSideList
											.size()]);
							adapter = new WayCodeAdapter(context, wayCodeArr,
									clientCodeList, shipperNameArr,
									receivingSideArr, wayTimeList,
									backCodeList, scanList);
							lv.setAdapter(adapter);
							// Recomputed only after a successful query, so it always describes the
							// number whose rows are listed.
							isQBar = bcc.barConfirm(content);
							System.out.println("isQBar========" + isQBar);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A reply that is null or empty is reported as a server error, and the number is
				// released.
				pDialog.dismiss();
				toast.ToastShow(UiDriver_EnterShop.this, null, "服务器异常");
				codeList.remove(content);// 回调失败后删除失败单号
			}
		}
	};

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tvWayCode;
		TextView tvShName;
		TextView tvReceName;
		TextView tvClientCode;
		TextView tvWayTime;
		TextView tvBackcode;
		TextView tvScan;
	}

	/**
	 * Zips the parallel arrays and lists into WayCodeMission rows; each input must have at least
	 * wayCodeArr.length entries.
	 */
	class WayCodeAdapter extends BaseAdapter {
		Context context1;
		LayoutInflater inflater;
		ArrayList<WayCodeMission> wayCodeList;

		public WayCodeAdapter(Context context1, String[] wayCodeArr,
				ArrayList<String> clientCodeList, String[] shipperNameArr,
				String[] receivingSideArr, ArrayList<String> wayTimeList,
				ArrayList<String> backCodeList, ArrayList<String> scanList) {
			this.context1 = context1;
			inflater = LayoutInflater.from(context1);
			wayCodeList = new ArrayList<WayCodeMission>();
			for (int i = 0; i < wayCodeArr.length; i++) {
				WayCodeMission wc = new WayCodeMission(wayCodeArr[i],
						clientCodeList.get(i), shipperNameArr[i],
						receivingSideArr[i], wayTimeList.get(i),
						backCodeList.get(i), scanList.get(i));
				wayCodeList.add(wc);
			}

		}

		@Override
		public int getCount() {
			return wayCodeList.size();
		}

		@Override
		public WayCodeMission getItem(int position) {
			return wayCodeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent) {
			ViewHolder h = null;
			if (cView == null) {
				h = new ViewHolder();
				cView = inflater.inflate(R.layout.way_code_item, null);
				h.tvWayCode = (TextView) cView.findViewById(R.id.textView11);
				h.tvShName = (TextView) cView.findViewById(R.id.textView22);
				h.tvReceName = (TextView) cView.findViewById(R.id.textView33);
				h.tvClientCode = (TextView) cView.findViewById(R.id.textView55);
				h.tvWayTime = (TextView) cView.findViewById(R.id.textView66);
				h.tvBackcode = (TextView) cView.findViewById(R.id.textView55t);
				h.tvScan = (TextView) cView.findViewById(R.id.textView4);
				cView.setTag(h);
			} else {
				h = (ViewHolder) cView.getTag();
			}
			// The view named for the way code shows the client code, and the client-code view
			// shows the way code.
			h.tvWayCode.setText(wayCodeList.get(position).getClientCode());
			h.tvClientCode.setText(wayCodeList.get(position).getWayCode());
			h.tvShName.setText(wayCodeList.get(position).getShipperName());
			h.tvReceName.setText(wayCodeList.get(position).getReceiverName());
			h.tvWayTime.setText(wayCodeList.get(position).getWayTime());
			h.tvBackcode.setText(wayCodeList.get(position).getBackCode());
			// ScanState "-1" and "0" show the no-goods text, "7" shows outbound done, "8" shows
			// sign-off done, and any other value shows inbound done.
			if (wayCodeList.get(position).getScan().equals("-1")) {
				h.tvScan.setText("没有货物上传");
			} else if (wayCodeList.get(position).getScan().equals("0")) {
				h.tvScan.setText("没有货物上传");
			} else if (wayCodeList.get(position).getScan().equals("7")) {
				h.tvScan.setText("已完成出库扫描");
			} else if (wayCodeList.get(position).getScan().equals("8")) {
				h.tvScan.setText("已完成签收扫描");
			} else {
				h.tvScan.setText("已完成入库扫描");
			}
			return cView;

		}
	}
}
