/*
 * A driver's home screen. onCreate restores company and member lists from shared preferences,
 * wires clicks for the task tiles and top-bar buttons, and starts GetLocationService. Each onStart
 * sends a "Task" request through connAsyncTask with this class's handler; handleMessage reads the
 * last reply in the shared list and writes per-state task counts into six TextViews, or returns to
 * UiLogin when the reply reports failure. Tile clicks open task screens, saving state labels to
 * preferences first, and the receipt tile remembers the chosen upload mode under "LoadType", which
 * the exit confirmation clears.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.service.GetLocationService;
import com.lanrarel.truck.ui.adapter.TestArrayAdapter;
import com.lanrarel.truck.ui.custom.CustomDialog;
import com.lanrarel.truck.ui.custom.MemDialog;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.drivermission.UiDriverMissionItemList;
import com.lanrarel.truck.ui.drivermission.UiDriverMissionMessageActivity;
import com.lanrarel.truck.ui.drivermission.UiDriverMissionSearchCodeActivity;
import com.lanrarel.truck.ui.drivermission.UiDriverTaskTableActivity;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiDriverLocation extends Activity implements OnClickListener {
	private TextView departmentTV, count1, count2, count3, count4, count5, count6;
	private TextView tvName, back;
	private Button message, location, person;
	private LinearLayout receiveTask, pickGoodsArrival, loadGoods, unloadGoods,
			sign, hui, help, achieve;
	private String department, trueName;
	private String[] texts = null;
	private String loadTypeStr = "";
	private int[] images = null;
	private TestArrayAdapter adapter2;
	/**
	 * Labels for the upload-mode dialog in selectWay, built in onCreate from selectItemList so
	 * index 0 is the original upload and index 1 is scan upload.
	 */
	private CharSequence[] cs;
	private AlertDialog dialog1;
	private MySharedPreference sharedPrefs;
	private connAsyncTask connTask;
	private Context context;
	private MyProgressDialog pDialog;
	private ToastCommon toast;
	private CustomDialog dialog;
	private MemDialog mDailog;
	private String data;
	private String[] memUidArr, cropNameArr;
	private Button home;
	private ImageView imageView;
	/**
	 * Starts as "A" but onCreate overwrites it with the "TI" extra, which is null when the intent
	 * lacks it.
	 */
	private String TI = "A";
	private String cropId;
	String l1, l2;
	private String jian, dUser;
	/**
	 * Read once in onCreate from the "sp" preference; the locate button compares it with "A", so a
	 * later change is seen only after the activity is recreated.
	 */
	String dingWei;

	private GlobalConst globalConst;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.driver_location_main);
		context = getApplicationContext();
		globalConst = new GlobalConst(this);
		
		// The insertion order matters: selectWay treats which == 0 as the first label here and any
		// other index as the second.
		selectItemList = new ArrayList<String>();
		selectItemList.add("原上传方式");
		selectItemList.add("扫码上传");
		cs = selectItemList.toArray(new String[selectItemList.size()]);
		jian = getIntent().getStringExtra("JIAN");
		TI = getIntent().getStringExtra("TI");
		// Replaced further down by the "DP" intent extra, so this literal is never what gets saved
		// under "DP".
		department = "示例运输集团化工部";// 公司部门
		sharedPrefs = new MySharedPreference(this);
		connTask = new connAsyncTask(this);
		imageView = (ImageView) findViewById(R.id.topImage);
		toast = ToastCommon.createToastConfig();
		count1 = (TextView) findViewById(R.id.taskCount1);
		count2 = (TextView) findViewById(R.id.taskCount2);
		count3 = (TextView) findViewById(R.id.taskCount3);
		count4 = (TextView) findViewById(R.id.taskCount4);
		count5 = (TextView) findViewById(R.id.taskCount5);
		count6 = (TextView) findViewById(R.id.taskCount6);
		// Snapshot taken here; the locate button reads this field, not the preference.
		dingWei = sharedPrefs.find("sp");
		memUidList = new ArrayList<String>();
		cropNameList = new ArrayList<String>();
		// The two arrays are copied into lists; when either is empty, no company name is shown and
		// "MEMGUID" keeps whatever it held before.
		memUidArr = sharedPrefs.get("MEMUIDARR");
		cropNameArr = sharedPrefs.get("CROPNAMEARR");

		for (int i = 0; i < memUidArr.length; i++) {
			memUidList.add(memUidArr[i]);
		}
		for (int i = 0; i < cropNameArr.length; i++) {
			cropNameList.add(cropNameArr[i]);
		}

		dialog = new CustomDialog(this, "亲，您是否要退出示例运输？");
		back = (TextView) findViewById(R.id.topbar_title);
		departmentTV = (TextView) findViewById(R.id.name);
		tvName = (TextView) findViewById(R.id.uPhone);
		message = (Button) findViewById(R.id.button1);
		message.setOnClickListener(this);
		location = (Button) findViewById(R.id.button2);
		location.setOnClickListener(this);
		person = (Button) findViewById(R.id.button3);
		person.setOnClickListener(this);

		receiveTask = (LinearLayout) findViewById(R.id.taskReceiveID);
		receiveTask.setOnClickListener(this);
		pickGoodsArrival = (LinearLayout) findViewById(R.id.tiHuoArrive);
		pickGoodsArrival.setOnClickListener(this);
		loadGoods = (LinearLayout) findViewById(R.id.loadGoods);
		loadGoods.setOnClickListener(this);
		unloadGoods = (LinearLayout) findViewById(R.id.unloadGoods);
		unloadGoods.setOnClickListener(this);
		sign = (LinearLayout) findViewById(R.id.signLin);
		sign.setOnClickListener(this);
		hui = (LinearLayout) findViewById(R.id.huiDanLin);
		hui.setOnClickListener(this);

		help = (LinearLayout) findViewById(R.id.helpLin);
		help.setOnClickListener(this);
		achieve = (LinearLayout) findViewById(R.id.achieveLin);
		achieve.setOnClickListener(this);

		trueName = getIntent().getStringExtra("TrueName");
		System.out.println("司机真实姓名：" + trueName);
		back.setText("Hi，" + sharedPrefs.find("TRUENAME"));
		back.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		department = getIntent().getStringExtra("DP");
		// Index 0 of both arrays is the default selection: the first company name is displayed and
		// the first member id becomes "MEMGUID".
		if (cropNameArr.length > 0) {
			departmentTV.setText(cropNameArr[0]);
		}
		if (memUidList.size() > 0) {
			sharedPrefs.save("MEMGUID", memUidList.get(0));
		}

		departmentTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog gets the whole company-name array; only its negative button is wired
				// here, to close it.
				mDailog = new MemDialog(UiDriverLocation.this, cropNameArr);
				mDailog.setOnNegativeListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDailog.dismiss();
					}
				});
				mDailog.show();
			}
		});
		// Profile values from the intent persist only when a "JIAN" extra is present; otherwise
		// the profile buttons send values saved by an earlier launch.
		if (jian != null) {
			sharedPrefs.save("NameTitle", trueName);
			sharedPrefs.save("DP", department);
			sharedPrefs.save("WT", getIntent().getStringExtra("WT"));
			sharedPrefs.save("UG", getIntent().getStringExtra("UG"));
		}

		// Started on every onCreate, regardless of the "sp" location flag.
		Intent service = new Intent(this, GetLocationService.class);
		startService(service);
		// 启动服务

		dUser = getIntent().getStringExtra("DUserName");
		tvName.setText(sharedPrefs.find("TP"));

		// Builds the same profile intent as button3: "PERSON" is "A" only when JIAN equals "A",
		// and "B" otherwise, including when JIAN is null.
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent person = new Intent(UiDriverLocation.this,
						UiPersonalInfoActivity.class);
				if ("A".equals(jian)) {
					person.putExtra("PERSON", "A");
				} else {
					person.putExtra("PERSON", "B");
				}
				person.putExtra("TrueName",
						sharedPrefs.find("NameTitle"));
				person.putExtra("TP", sharedPrefs.find("TP"));
				person.putExtra("DP", sharedPrefs.find("DP"));
				person.putExtra("Time", sharedPrefs.find("WT"));
				person.putExtra("userGUID", sharedPrefs.find("UG"));// 唯一标识
				startActivity(person);
				
			}
		});
		// The greeting title opens the profile too, with the same extras as the top image.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent person = new Intent(UiDriverLocation.this,
						UiPersonalInfoActivity.class);
				if ("A".equals(jian)) {
					person.putExtra("PERSON", "A");
				} else {
					person.putExtra("PERSON", "B");
				}
				person.putExtra("TrueName",
						sharedPrefs.find("NameTitle"));
				person.putExtra("TP", sharedPrefs.find("TP"));
				person.putExtra("DP", sharedPrefs.find("DP"));
				person.putExtra("Time", sharedPrefs.find("WT"));
				person.putExtra("userGUID", sharedPrefs.find("UG"));// 唯一标识
				startActivity(person);
			}
		});
	}

	/**
	 * Builds dialog1 listing the given texts with a dismiss button but does not show it; tapping a
	 * list item does nothing.
	 */
	private void initDialog(final String[] texts) {
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("请查看：")
				.setItems(texts, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		b.setPositiveButton(R.string.neg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog1 = b.create();
	}

	/**
	 * Runs each time the screen becomes visible, including on return from a task screen, so the
	 * counts refresh after work done there. loadTypeStr is re-read here, which is how a mode
	 * picked in selectWay reaches the receipt tile.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("====司机开始查询任务=========");
		loadTypeStr = sharedPrefs.find("LoadType");
		try {
			String path = globalConst.getOperatorName()
					+ "TransportServiceServlet";

			JSONObject objParam = new JSONObject();
			objParam.put("UserName", sharedPrefs.find("NAME"));
			objParam.put("ActionType", "Task");
			// Offline: only a toast is shown, no request is sent, and the counts keep their
			// previous text.
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				pDialog = MyProgressDialog.createDialog(this);
				pDialog.setMessage("  正在加载数据中，请稍候...  ");
				pDialog.show();
				// Fresh lists per request; handleMessage later reads the last element of list, so
				// an empty list there means no reply arrived.
				urlList = new ArrayList<String>();
				urlList.add(path);
				list = new ArrayList<String>();
				connTask.loadListObj(urlList, list, handler, objParam);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns false for every key, after showing the exit confirmation on back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApp();
		}
		return false;
	}

	/**
	 * The confirm action broadcasts "ACTIONN" with shi = "A", finishes this screen, resets
	 * "LoadType" to "" so the upload mode is asked again next time, then calls SysApplication's
	 * exit.
	 */
	private void ExitApp() {
		dialog.setOnPositiveListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ii = new Intent("ACTIONN");
				ii.putExtra("shi", "A");
				sendBroadcast(ii);

				UiDriverLocation.this.finish();
				sharedPrefs.save("LoadType", "");
				SysApplication.getInstance().exit();
			}
		});
		dialog.setOnNegativeListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each task tile sends TYPE, VehicleState and Title and saves "VehicleStateException" and
		// "Link"; receiving also sets TYPE0 to true.
		case R.id.taskReceiveID:
			// 接收任务
			Intent intent0 = new Intent(this, UiDriverMissionItemList.class);
			intent0.putExtra("TYPE", "A");
			intent0.putExtra("TYPE0", true);
			intent0.putExtra("VehicleState", "待确认");
			intent0.putExtra("Title", "确认任务");
			sharedPrefs.save("VehicleStateException", "任务接收");
			sharedPrefs.save("Link", "接收异常");
			startActivity(intent0);
			break;
		case R.id.tiHuoArrive:
			// 提货到达
			Intent intent1 = new Intent(this, UiDriverMissionItemList.class);
			intent1.putExtra("TYPE", "A");
			intent1.putExtra("VehicleState", "待提货");
			intent1.putExtra("Title", "提货任务");
			sharedPrefs.save("VehicleStateException", "提货到达");
			sharedPrefs.save("Link", "提货异常");
			startActivity(intent1);

			break;
		case R.id.button1:
			// 消息
			Intent mess = new Intent(this, UiDriverMissionMessageActivity.class);
			startActivity(mess);
			break;
		case R.id.loadGoods:
			// 装货发车
			Intent intent2 = new Intent(this, UiDriverMissionItemList.class);
			intent2.putExtra("TYPE", "A");
			intent2.putExtra("VehicleState", "待发车");
			intent2.putExtra("Title", "发车任务");
			sharedPrefs.save("VehicleStateException", "装货发车");
			sharedPrefs.save("Link", "发车异常");
			startActivity(intent2);

			break;
		case R.id.unloadGoods:
			// 卸货到达
			Intent intent3 = new Intent(this, UiDriverMissionItemList.class);
			intent3.putExtra("TYPE", "A");
			intent3.putExtra("VehicleState", "待卸货");
			intent3.putExtra("Title", "卸货任务");
			sharedPrefs.save("VehicleStateException", "卸货到达");
			sharedPrefs.save("Link", "卸货异常");
			startActivity(intent3);

			break;
		// Unlike the earlier tiles, signing saves no "Link", so whatever value an earlier tile
		// left stays in preferences.
		case R.id.signLin:
			// 签收登记
			Intent intent4 = new Intent(this, UiDriverMissionItemList.class);
			intent4.putExtra("TYPE", "B");
			intent4.putExtra("VehicleState", "待签收");
			intent4.putExtra("Title", "签收任务");
			sharedPrefs.save("VehicleStateException", "签收登记");
			startActivity(intent4);

			break;
		// Dispatch on the remembered mode: "" opens the choice dialog, "A" opens the receipt list
		// with TYPE "C", and any other value is stored as "B" and opens the scan-code screen.
		case R.id.huiDanLin:
			// 回单上传
			System.out.println("选项====" + loadTypeStr);
			// Calls equals on loadTypeStr, so this relies on the preference lookup in onStart
			// returning a string; a fresh install or an exit leaves it "", which shows the dialog.
			if (loadTypeStr.equals("")) {
				selectWay();
			} else if (loadTypeStr.equals("A")) {
				Intent intent5 = new Intent(this, UiDriverMissionItemList.class);
				intent5.putExtra("TYPE", "C");
				intent5.putExtra("VehicleState", "待回单");
				intent5.putExtra("Title", "回单任务");
				sharedPrefs.save("VehicleStateException", "回单上传");
				startActivity(intent5);
			} else {
				sharedPrefs.save("LoadType", "B");
				Intent search = new Intent(this,
						UiDriverMissionSearchCodeActivity.class);
				startActivity(search);
			}

			break;
		case R.id.helpLin:
			// 技术帮助
			Intent intent6 = new Intent(this, UiDriverAssistActivity.class);
			intent6.putExtra("DUserName", dUser);
			startActivity(intent6);
			break;
		case R.id.achieveLin:
			// 我的业绩
			Intent intent7 = new Intent(this, UiDriverTaskTableActivity.class);
			startActivity(intent7);
			break;
		// Location map is offered unless the startup flag equals "A", in which case only a toast
		// appears.
		case R.id.button2:
			// 定位
			if (dingWei.equals("A")) {
				toast.ToastShow(UiDriverLocation.this, null, "你的定位失败，暂不提供位置服务");
			} else {
				startActivity(new Intent(UiDriverLocation.this,
						UiDriverLocationMap.class));
			}
			break;
		case R.id.button3:
			// 个人信息
			Intent person = new Intent(UiDriverLocation.this,
					UiPersonalInfoActivity.class);
			if ("A".equals(jian)) {
				person.putExtra("PERSON", "A");
			} else {
				person.putExtra("PERSON", "B");
			}
			person.putExtra("TrueName",
					sharedPrefs.find("NameTitle"));
			person.putExtra("TP", sharedPrefs.find("TP"));
			person.putExtra("DP", sharedPrefs.find("DP"));
			person.putExtra("Time", sharedPrefs.find("WT"));
			person.putExtra("userGUID", sharedPrefs.find("UG"));// 唯一标识
			startActivity(person);

			break;

		default:
			break;
		}

	}

	/**
	 * Single-choice dialog with nothing preselected (-1); picking closes it and saves the mode
	 * before navigating, so later taps skip the dialog until "LoadType" is cleared.
	 */
	private void selectWay() {
		AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("选择上传方式：")
				.setSingleChoiceItems(cs, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						System.out.println("which====="+which); 
						// Index 0 stores "A" and opens the receipt list; any other index stores
						// "B" and opens the scan-code screen.
						if(which == 0){
							Intent intent5 = new Intent(UiDriverLocation.this,
									UiDriverMissionItemList.class);
							sharedPrefs.save("LoadType", "A");
							intent5.putExtra("TYPE", "C");
							intent5.putExtra("VehicleState", "待回单");
							intent5.putExtra("Title", "回单任务");
							sharedPrefs.save("VehicleStateException", "回单上传");
							startActivity(intent5);
						}else{
							sharedPrefs.save("LoadType", "B");
							Intent search = new Intent(
									UiDriverLocation.this,
									UiDriverMissionSearchCodeActivity.class);
							startActivity(search);
						}
						
					}
				});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = b.create();
		dialog.show();
	}

	/**
	 * Handles the reply to the task request sent in onStart. It rechecks the network, treats an
	 * empty list as a server error, and otherwise parses the last element as JSON. The progress
	 * dialog is dismissed on every path before parsing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (list.size() == 0) {
					pDialog.dismiss();
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				} else {
					pDialog.dismiss();
					String backData = list.get(list.size() - 1);
					System.out.println("主界面的数据：" + backData);
					try {
						JSONObject obj1 = new JSONObject(backData);
						boolean isSuccess = obj1.getBoolean("Success");
						// Both a false Success and an empty TaskInfo array send the user to
						// UiLogin and finish this screen.
						if (isSuccess) {
							JSONArray dataArr = obj1.getJSONArray("TaskInfo");
							itemNameList = new ArrayList<String>();
							countList = new ArrayList<Integer>();
							if(dataArr.length() == 0){
								toast.ToastShow(context, null, "加载数据失败了，请重新登录");
								startActivity(new Intent(UiDriverLocation.this,
										UiLogin.class));
								UiDriverLocation.this.finish();
							}else{
								// Each item's ItemName picks a counter, e.g.
								// {"ItemName":"待发车","TaskCount":"3"} sets count3 to "[3]". Unknown
								// names are ignored, and states missing from the reply keep their
								// old text.
								for (int i = 0; i < dataArr.length(); i++) {
									JSONObject itemObj = dataArr.getJSONObject(i);
									if(itemObj.getString("ItemName").equals("待确认")){
										count1.setText("["+itemObj.getString("TaskCount")+"]");
									}else if(itemObj.getString("ItemName").equals("待提货")){
										count2.setText("["+itemObj.getString("TaskCount")+"]");
									}else if(itemObj.getString("ItemName").equals("待发车")){
										count3.setText("["+itemObj.getString("TaskCount")+"]");
									}else if(itemObj.getString("ItemName").equals("待卸货")){
										count4.setText("["+itemObj.getString("TaskCount")+"]");
									}else if(itemObj.getString("ItemName").equals("待签收")){
										count5.setText("["+itemObj.getString("TaskCount")+"]");
									}else if(itemObj.getString("ItemName").equals("待回单")){
										count6.setText("["+itemObj.getString("TaskCount")+"]");
									}
								}
								
							}
						} else {
							toast.ToastShow(context, null, "加载数据失败了，请重新登录");
							startActivity(new Intent(UiDriverLocation.this,
									UiLogin.class));
							UiDriverLocation.this.finish();
						}
					} catch (Exception e) {
					}

				}
			}

		}
	};
	/**
	 * Lists shared between onCreate, onStart and the handler; urlList and list are replaced on
	 * each request.
	 */
	private ArrayList<String> memUidList = null, cropNameList = null,
			urlList = null, list = null, itemNameList, selectItemList;
	private ArrayList<Integer> countList = null;
	private String[] yuZhidan = {};
}
