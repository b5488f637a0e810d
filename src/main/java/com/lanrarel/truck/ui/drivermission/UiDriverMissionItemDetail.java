/*
 * Shows one driver transport task and lets the driver perform its next status step (接收, 提货, 发车 or
 * 到达) once a fresh location has been reverse-geocoded. Task data comes either from intent extras,
 * when TYPE0 is true, or from a GetTaskDetail request sent in onStart, whose reply handler0 writes
 * into the views and into dataArr. Each location fix starts a geocode request on a new thread;
 * cushandlerJ parses the reply into addre, pca and pcaExact, stamps posTime and enables the action
 * button. A click checks the fix's age, then handlerJ compares areas and posts UpdateTaskState,
 * and handler1 shows the result.
 */
package com.lanrarel.truck.ui.drivermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.ui.custom.CustomAllDialog;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import it.sauronsoftware.base64.Base64;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the sure and exceptionTV views, and onClick switches on
 * the view id.
 */
public class UiDriverMissionItemDetail extends Activity implements
		OnClickListener {
	private TextView cName, wTime, title, taskNum, taskType, exception,
			loadSide, loader, loaderTel, loadAddress, loadTime, arrivTime,
			receiver, receiverTel, receiveAddress, actionAdd, sure, goodsCountET,
			goodsWeightET, goodsVolET, photo;
	/**
	 * detailID is read from the DetailID extra only in list mode (TYPE0 false); pcaExact holds the
	 * located area sent as OperationArea; vehicleState2 picks the button label, the title and the
	 * done label.
	 */
	private String detailID,pcaExact, vehicleState2;
	private Context context;
	private connAsyncTask connTask;
	private GlobalConst gc;
	private MyProgressDialog pDialog;
	private Button back;
	private InnerReceiver2 receiver2;
	/**
	 * Single-element array sent as TaskInfo. It is built in setupView from extras, or in handler0
	 * only when the fetched status is 待确认.
	 */
	private JSONArray dataArr;
	private CustomAllDialog dialogAll;
	private EditText etActionTime, etActionMark;
	/**
	 * True when the intent already carries the full task (extras mode); false when the task must
	 * be fetched by DetailID.
	 */
	private boolean bTag;
	private ToastCommon toast;
	private MySharedPreference msp;
	/**
	 * loadArea and receiverArea come from extras and are matched against pca in handlerJ; addre is
	 * the geocoded formatted address, cleared in onClick when the fix is a minute old.
	 */
	private String loadArea, receiverArea,pca, addre;

	/**
	 * Set to shop or bill by the scan buttons in dialogComp, so that the scan result can be
	 * matched to the code it is for.
	 */
	private String scanType = "";
	/**
	 * Filled by connTask with the GetTaskDetail reply; handler0 reads only its last entry.
	 */
	private ArrayList<String> list0 = null;
	/**
	 * Handles the GetTaskDetail reply on the main thread. Each branch dismisses the progress
	 * dialog. A reply without WorkCode locks the button as 无任务; otherwise the views are
	 * overwritten with server values.
	 */
	private Handler handler0 = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else if (list0.size() == 0) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "服务器异常，请稍候重试");
			} else {
				pDialog.dismiss();
				String sureData = list0.get(list0.size() - 1);
				System.out.println("单个确认结果：" + sureData);
				try {
					JSONObject obj = new JSONObject(sureData);
					JSONObject d = obj.getJSONObject("TaskDetailInfo");
					if (!d.has("WorkCode")) {
						toast.ToastShow(context, null, "没有任务数据，请返回");
						sure.setText("无任务");
						sure.setTextColor(Color.rgb(0, 0, 0));
						sure.setEnabled(false);
						return;
					}
					// The push message gives only DetailID; the 异常 link reads ID and DETAILID.
					getIntent().putExtra("ID", d.getInt("ID") + "");
					getIntent().putExtra("DETAILID", detailID);
					cName.setText(d.getString("CustomerName"));
					taskNum.setText(d.getString("WorkCode"));
					taskType.setText(d.getString("TransportType"));
					loadSide.setText(d.getString("LoadingSide"));
					loader.setText(d.getString("LoadingPer"));
					loaderTel.setText(d.getString("LoadingPhone"));
					loadAddress.setText(d.getString("LoadingAddress"));
					wTime.setText(d.getString("WriteTime"));
					loadTime.setText(d.getString("PlanLoadTimes"));
					arrivTime.setText(d.getString("PlanArrivalTime"));
					// Numbers are turned into text by concatenation, so a weight of 12 is shown as
					// 12.0.
					goodsCountET.setText(d.getInt("GoodsNum") + "");
					goodsWeightET.setText(d.getDouble("GoodsWeight") + "");
					goodsVolET.setText(d.getDouble("GoodsVolume") + "");
					receiver.setText(d.getString("ReceivingPer"));
					receiverTel.setText(d.getString("ReceivingPhone"));
					receiveAddress.setText(d.getString("ReceivingAddress"));
					// Only a task still at 待确认 gets a dataArr here; any other status locks the
					// button as 已确认 and leaves dataArr null.
					if (d.getString("TransportStatus").equals("待确认")) {
						try {
							dataArr = new JSONArray();
							JSONObject data = new JSONObject();
							data.put("ID", d.getInt("ID"));
							// Here DetailID is the string from the intent, whereas the extras path
							// in setupView puts a parsed int.
							data.put("DetailID", detailID);
							data.put("TransportType",
									d.getString("TransportType"));
							dataArr.put(data);
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						toast.ToastShow(context, null, "该任务已接收");
						sure.setText("已确认");
						sure.setTextColor(Color.rgb(0, 0, 0));
						sure.setEnabled(false);
					}
				} catch (Exception e) {
				}
			}
		}
	};
	
	/**
	 * Receives the periodic fixes from mcusLocClient, which onStart registers it with.
	 */
	public MyCustomLocationListenner mycusListener = new MyCustomLocationListenner();
	private ArrayList<String> listJ = new ArrayList<String>();
	/**
	 * Receives the reverse-geocode reply; cushandlerJ reads its last entry.
	 */
	private ArrayList<String> cuslistJ = new ArrayList<String>();
	LocationClient mcusLocClient;
	/**
	 * Latitude and longitude text of the latest fix; null until the first fix arrives. Both are
	 * also sent as Lat and Lon.
	 */
	String lon, lat;
	
	/**
	 * Runs on a new thread for each fix and asks the geocoder for the address of lat,lon; the
	 * reply is delivered to cushandlerJ.
	 */
	private Runnable cusjiaZai = new Runnable() {
		@Override
		public void run() {
			try {
				String url = "http://api.map.baidu.com/geocoder/v2/?"
						+ "ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE"
						+ "&output=json&pois=1&location=" + lat + "," + lon;
				connTask.loadString(url, cuslistJ, cushandlerJ);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Time of the last geocoded fix, to the second. While it is empty, parsing it in onClick
	 * throws ParseException, which is caught, and the empty-location check then stops the action.
	 */
	private String posTime="";
	@SuppressWarnings("deprecation")
	private Handler cushandlerJ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else if (cuslistJ.size() == 0) {
				toast.ToastShow(context, null, "定位解析异常，请重试");
			} else {
				try {
					System.out.println("====进入界面时的定位数据刷新=====");
					JSONObject backObj = new JSONObject(
							cuslistJ.get(cuslistJ.size() - 1));
					addre = "";
					addre = new JSONObject(backObj.getString("result"))
							.getString("formatted_address");
					actionAdd.setText(addre);
					// For the four municipalities the city equals the province, so the city is
					// left out. Example: province 上海市, district 浦东新区 gives pca 上海市 and pcaExact
					// 上海市浦东新区; for 广东省, 广州市, 天河区, pca is 广东省广州市 and pcaExact adds 天河区.
					if (new JSONObject(new JSONObject(backObj
							.getString("result")).getString("addressComponent"))
							.getString("city").equals("北京市")
							|| new JSONObject(
									new JSONObject(backObj
											.getString("result"))
											.getString("addressComponent"))
									.getString("city").equals("天津市")
							|| new JSONObject(
									new JSONObject(backObj
											.getString("result"))
											.getString("addressComponent"))
									.getString("city").equals("上海市")
							|| new JSONObject(
									new JSONObject(backObj
											.getString("result"))
											.getString("addressComponent"))
									.getString("city").equals("重庆市")) {
						pcaExact = new JSONObject(new JSONObject(backObj
								.getString("result"))
								.getString("addressComponent"))
								.getString("province")
								+ new JSONObject(new JSONObject(backObj
										.getString("result"))
										.getString("addressComponent"))
										.getString("district");
						pca = new JSONObject(new JSONObject(backObj
								.getString("result")).getString("addressComponent"))
								.getString("province");
					} else {
						pcaExact = new JSONObject(new JSONObject(backObj
								.getString("result"))
								.getString("addressComponent"))
								.getString("province")
								+ new JSONObject(new JSONObject(backObj
										.getString("result"))
										.getString("addressComponent"))
										.getString("city")
								+ new JSONObject(new JSONObject(backObj
										.getString("result"))
										.getString("addressComponent"))
										.getString("district");
						pca = new JSONObject(new JSONObject(backObj
								.getString("result")).getString("addressComponent"))
								.getString("province")
								+ new JSONObject(new JSONObject(backObj
										.getString("result"))
										.getString("addressComponent"))
										.getString("city");
					}
				
					// Same pattern as onClick uses, so the two stamps can be parsed and compared.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					posTime = sdf.format(new Date());
					// The action button is enabled only here, so the user cannot confirm before a
					// location has been resolved; once the step is done (已…) or there is no task
					// (无任务), it stays disabled.
					if (!sure.getText().toString().startsWith("已") && !sure.getText().toString().equals("无任务")) {
					sure.setEnabled(true);
					sure.setTextColor(Color.WHITE);
					sure.setBackgroundColor(Color.parseColor("#007ac3"));
					}
				} catch (Exception e) {
				}
			}

		}
	};

	@SuppressWarnings("deprecation")
	private Handler handlerJ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			System.out.println("开始进行单个操作");
			try {
				String tag=UiDriverMissionItemDetail.this.sure.getText().toString();
				boolean rlFlag=true;
				// Pickup and departure are matched against the loading area and arrival against
				// the receiving area; 接收 skips the check, so rlFlag stays true.
				if(tag.equals("提货")||tag.equals("发车")){
					// The match is lenient: equal, loadArea containing the located province or
					// province plus city, or an empty loadArea all pass. A null loadArea extra
					// throws, and the outer catch drops the click and dismisses the progress
					// dialog.
					if(pca.equals(loadArea)||loadArea.contains(pca)||loadArea.equals("")){
						rlFlag=true;
					}else{
						rlFlag=false;
					}
				}else if(tag.equals("到达")){
					if(pca.equals(receiverArea)||receiverArea.contains(pca)||receiverArea.equals("")){
						rlFlag=true;
					}else{
						rlFlag=false;
					}
				}
				// For a task whose type is 提货, arrival is always allowed, whatever the area match
				// gave.
				if(taskType.getText().toString().equals("提货")&&tag.equals("到达")){
					rlFlag=true;
				}
				if(rlFlag){
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String time = sdf.format(new Date());
					// The endpoint is the operator prefix from GlobalConst followed by the servlet
					// name.
					String path = gc.getOperatorName()
							+ "TransportServiceServlet";
					JSONObject objParam = new JSONObject();
					objParam.put("ActionType", "UpdateTaskState");
					// The driver name is read from the stored TRUENAME preference and URL-decoded.
					objParam.put("DriveName",
							URLDecoder.decode(msp.find("TRUENAME"), "utf-8"));
					objParam.put("VehicleState",
							URLDecoder.decode(vehicleState2, "utf-8"));
					System.out.println("单个确认01："+pca);
					// This check comes after VehicleState and DriveName are decoded, so a null
					// vehicleState2 or name throws first and ends in the outer catch.
					if (addre == null || addre.equals("")) {
						pDialog.dismiss();
						toast.ToastShow(context, null, "请授权APP使用定位");
						return;
					}
					// OperationArea carries the full province, city and district text, not the pca
					// value used for matching.
					objParam.put("OperationArea", URLDecoder.decode(pcaExact, "utf-8"));
					System.out.println("单个确认02："+addre);
					objParam.put("OpeationAddress",
							URLDecoder.decode(addre, "utf-8"));
					System.out.println("单个确认03");
					objParam.put("UpdateTime", time);
					System.out.println("单个确认04");
					// An empty remark becomes Android_单个 plus the button label, for example
					// Android_单个提货; typed text becomes Android_ plus that text.
					String markStr = etActionMark.getText().toString();
					if (markStr == null || markStr.equals("")) {
						objParam.put(
								"Remark",
								URLDecoder.decode(
										"Android_单个"
												+ sure.getText()
														.toString(),
										"utf-8"));
					} else {
						objParam.put(
								"Remark",
								"Android_" + markStr);
					}
					objParam.put("Lon", lon);
					objParam.put("Lat", lat);
					objParam.put("TaskInfo", dataArr);
					System.out.println("单个确认的参数：" + objParam.toString());
					// New lists on each send, so handler1 only sees the reply to this request.
					urlList1 = new ArrayList<String>();
					urlList1.add(path);
					list1 = new ArrayList<String>();
					if (!NetUtil.isConnected()) {
						pDialog.dismiss();
						toast.ToastShow(context, null, "请检查网络连接");
					} else {
						// The JSON is sent Base64-encoded as UTF-8, and the reply goes to handler1
						// through list1.
						connTask.loadListString(urlList1, list1, handler1,
								Base64.encode(objParam.toString(), "UTF-8"));
					}
				}else{
					pDialog.dismiss();
					// On an area mismatch the progress dialog is closed and the driver chooses: 继续
					// sends anyway, 稍后操作 only closes the prompt.
					dialogAll = new CustomAllDialog(UiDriverMissionItemDetail.this,"当前操作定位区域与系统业务数据区域不一致，是否继续？", "继续", "稍后操作");
					dialogAll.setOnPositiveListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogAll.dismiss();
							pDialog.show();
							try{
							// Builds the same payload as the direct path above, so any field
							// change there must be made here too.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							String time = sdf.format(new Date());
							String path = gc.getOperatorName()
									+ "TransportServiceServlet";
							JSONObject objParam = new JSONObject();
							objParam.put("ActionType", "UpdateTaskState");
							objParam.put("DriveName",
									URLDecoder.decode(msp.find("TRUENAME"), "utf-8"));
							objParam.put("VehicleState",
									URLDecoder.decode(vehicleState2, "utf-8"));
							System.out.println("单个确认01："+pca);
							if (addre == null || addre.equals("")) {
								pDialog.dismiss();
								toast.ToastShow(context, null, "请授权APP使用定位");
								return;
							}
							System.out.println("单个确认022："+pcaExact);
							objParam.put("OperationArea", URLDecoder.decode(pcaExact, "utf-8"));
							System.out.println("单个确认02："+addre);
							objParam.put("OpeationAddress",
									URLDecoder.decode(addre, "utf-8"));
							System.out.println("单个确认03");
							objParam.put("UpdateTime", time);
							System.out.println("单个确认04");
							String markStr = etActionMark.getText().toString();
							if (markStr == null || markStr.equals("")) {
								objParam.put(
										"Remark",
										URLDecoder.decode(
												"Android_单个"
														+ sure.getText()
																.toString(),
												"utf-8"));
							} else {
								objParam.put(
										"Remark",
										"Android_" + markStr);
							}
							objParam.put("Lon", lon);
							objParam.put("Lat", lat);
							objParam.put("TaskInfo", dataArr);
							System.out.println(path+"=====单个确认的参数：" + objParam.toString());
							urlList1 = new ArrayList<String>();
							urlList1.add(path);
							list1 = new ArrayList<String>();
							if (!NetUtil.isConnected()) {
								pDialog.dismiss();
								toast.ToastShow(context, null, "请检查网络连接");
							} else {
								connTask.loadListString(urlList1, list1, handler1,
										Base64.encode(objParam.toString(), "UTF-8"));
							}
							}catch(Exception e){
								pDialog.dismiss();
							}
						}
					});
					dialogAll.setOnNegativeListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogAll.dismiss();
							
						}
					});
					dialogAll.show();
					
				}
				
			
			} catch (Exception e) {
				pDialog.dismiss();
			}
		}
	};
	/**
	 * Built by dialogComp and closed by its cancel text.
	 */
	private AlertDialog compDialog = null;

	private ArrayList<String> list1, urlList1;
	@SuppressWarnings("deprecation")
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else if (list1.size() == 0) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "服务器异常，请稍候重试");
			} else {
				pDialog.dismiss();
				String sureData = list1.get(list1.size() - 1);
				System.out.println("单个确认结果：" + sureData);
				try {
					JSONObject obj = new JSONObject(sureData);
					boolean b = obj.getBoolean("Success");
					if (b) {
						toast.ToastShow(
								context,
								null,
								"任务"
										+ sure.getText().toString()
										+ "成功");
						// vehicleState2 is never updated, so the mapping uses the state the screen
						// opened with: 待提货 gives 已接收, 待发车 gives 已提货, 待卸货 gives 已发车, 待签收 gives 已到达.
						// The leading 已 keeps cushandlerJ from re-enabling the button.
						if (vehicleState2.equals("待提货")) {
							sure.setText("已接收");
						} else if (vehicleState2.equals("待发车")) {
							sure.setText("已提货");
						} else if (vehicleState2.equals("待卸货")) {
							sure.setText("已发车");
						} else if (vehicleState2.equals("待签收")) {
							sure.setText("已到达");
						}
						sure.setTextColor(Color.rgb(0, 0, 0));
						sure.setEnabled(false);
					} else {
						String err = obj.getString("Remark");
						toast.ToastShow(context, null, err);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Must run before onStart and before any fix arrives, since the handlers and the listener use
	 * the context, toast, connTask, msp and views set here.
	 */
	private void setupView() {
		context = getApplicationContext();
		connTask = new connAsyncTask(context);
		gc = new GlobalConst(this);
		msp = new MySharedPreference(context);
		toast = ToastCommon.createToastConfig();
		back = (Button) findViewById(R.id.menuBtn);
		// vehicleState2 is read without a null check; the label switch below calls equals on it.
		vehicleState2 = getIntent().getStringExtra("VehicleState");
		bTag = getIntent().getBooleanExtra("TYPE0", false);
		photo = (TextView) findViewById(R.id.photo);
		photo.setOnClickListener(this);
		if (!bTag) {
			detailID = getIntent().getStringExtra("DetailID");
		} else {
			try {
				dataArr = new JSONArray();
				JSONObject data = new JSONObject();
				// ID and DETAILID must be numeric; otherwise NumberFormatException is caught after
				// dataArr is created, which leaves it an empty array.
				data.put("ID",
						Integer.parseInt(getIntent().getStringExtra("ID")));
				data.put("DetailID",
						Integer.parseInt(getIntent().getStringExtra("DETAILID")));
				data.put("TransportType", URLDecoder.decode(getIntent().getStringExtra("TaskType"),"utf-8"));
				// Maps the raw TaskType text to a number: 提货 1, 干线中转 2, 自送 3, 配送 4, 干线直送 5, and 0
				// for anything else.
				if(getIntent().getStringExtra("TaskType").equals("提货")){
					data.put("TransportTypeNo", 1);	
				}else if(getIntent().getStringExtra("TaskType").equals("干线中转")){
					data.put("TransportTypeNo", 2);
				}else if(getIntent().getStringExtra("TaskType").equals("自送")){
					data.put("TransportTypeNo", 3);
				}else if(getIntent().getStringExtra("TaskType").equals("配送")){
					data.put("TransportTypeNo", 4);
				}else if(getIntent().getStringExtra("TaskType").equals("干线直送")){
					data.put("TransportTypeNo", 5);
				}else{
					data.put("TransportTypeNo", 0);
				}
				dataArr.put(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// In list mode back opens the 确认任务 list and saves the exception link preferences; in
		// extras mode it only closes this screen.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!bTag) {
					Intent i = new Intent(UiDriverMissionItemDetail.this,
							UiDriverMissionItemList.class);
					i.putExtra("TYPE", "A");
					i.putExtra("VehicleState", "待确认");
					i.putExtra("Title", "确认任务");
					msp.save("VehicleStateException", "任务接收");
					msp.save("Link", "接收异常");
					startActivity(i);
					finish();
				} else {
					finish();
				}
			}
		});

		loadArea = getIntent().getStringExtra("LoadArea");
		receiverArea = getIntent().getStringExtra("ReceiverArea");
		cName = (TextView) findViewById(R.id.customNum);
		cName.setText(getIntent().getStringExtra("cName"));
		wTime = (TextView) findViewById(R.id.carTime);
		wTime.setText(getIntent().getStringExtra("wTime"));
		title = (TextView) findViewById(R.id.topbar_title);
		taskNum = (TextView) findViewById(R.id.taskNum);
		taskNum.setText(getIntent().getStringExtra("WorkCode"));
		taskType = (TextView) findViewById(R.id.taskNumType);
		taskType.setText(getIntent().getStringExtra("TaskType"));
		exception = (TextView) findViewById(R.id.exceptionTV);
		exception.setOnClickListener(this);

		loadSide = (TextView) findViewById(R.id.receLoad);
		loadSide.setText(getIntent().getStringExtra("LoadSide"));
		loader = (TextView) findViewById(R.id.loader);
		loader.setText(getIntent().getStringExtra("Loader"));
		loaderTel = (TextView) findViewById(R.id.loadTel);
		loaderTel.setText(getIntent().getStringExtra("LoaderTel"));
		loadAddress = (TextView) findViewById(R.id.loadAddress);
		loadAddress.setText(getIntent().getStringExtra("LoadAddress"));
		loadTime = (TextView) findViewById(R.id.loadTime);
		loadTime.setText(getIntent().getStringExtra("LoadGoodsTime"));
		arrivTime = (TextView) findViewById(R.id.arriveTime);
		arrivTime.setText(getIntent().getStringExtra("ArriveTime"));
		receiver = (TextView) findViewById(R.id.receivTV);
		receiver.setText(getIntent().getStringExtra("Receiver"));
		receiverTel = (TextView) findViewById(R.id.receivTel);
		receiverTel.setText(getIntent().getStringExtra("ReceiverTel"));
		receiveAddress = (TextView) findViewById(R.id.receivAddTV);
		receiveAddress.setText(getIntent().getStringExtra("ReceiveAddress"));

		actionAdd = (TextView) findViewById(R.id.actionAdd);
		// Shows the last stored address until the first geocode reply replaces it.
		actionAdd.setText(msp.find("Address"));
		etActionTime = (EditText) findViewById(R.id.actionTime);
		etActionMark = (EditText) findViewById(R.id.actionMark);
		etActionMark.setText("");
		// Shows the current time to the minute; UpdateTime in the request is taken separately, to
		// the second, when sending.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d = new Date();
		etActionTime.setText(sdf.format(d));

		// The button starts disabled and grey; only cushandlerJ enables it, once a location is
		// known.
		sure = (TextView) findViewById(R.id.sure);
		sure.setEnabled(false);
		sure.setTextColor(Color.BLACK);
		sure.setBackgroundColor(Color.GRAY);
		// A state outside these four keeps the layout's own label and title.
		if (vehicleState2.equals("待提货")) {
			sure.setText("接收");
			title.setText("接收详情");
		} else if (vehicleState2.equals("待发车")) {
			sure.setText("提货");
			title.setText("提货详情");
		} else if (vehicleState2.equals("待卸货")) {
			sure.setText("发车");
			title.setText("发车详情");
		} else if (vehicleState2.equals("待签收")) {
			title.setText("到达详情");
			sure.setText("到达");
		}
		sure.setOnClickListener(this);

		goodsCountET = (TextView) findViewById(R.id.goodsCountTV);
		// Extras that are absent show as -1 or -1.0; in list mode the fields are cleared and
		// filled later by handler0.
		goodsCountET.setText(getIntent().getIntExtra("Count", -1) + "");
		goodsWeightET = (TextView) findViewById(R.id.goodsWeightTV);
		goodsWeightET.setText(getIntent().getDoubleExtra("Weight", -1.0) + "");
		goodsVolET = (TextView) findViewById(R.id.goodsVolTV);
		goodsVolET.setText(getIntent().getDoubleExtra("Vol", -1.0) + "");
		if (!bTag) {
			goodsCountET.setText("");
			goodsWeightET.setText("");
			goodsVolET.setText("");
		}
		receiver2 = new InnerReceiver2();
		IntentFilter filter = new IntentFilter();
		// The receiver is bound to this action for the life of the activity.
		filter.addAction("com.shida.ifindcar.action.CURRENT_MUSIC_CHANGED");
		// It is registered on every create and unregistered when the screen is destroyed.
		this.registerReceiver(receiver2, filter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.drivermission_item_detail2);
		setupView();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onStart() {
		super.onStart();
		// A new client is created and started on every onStart, and onStop stops it.
		mcusLocClient = new LocationClient(this);
		mcusLocClient.registerLocationListener(mycusListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Fixes are requested in bd09ll coordinates about every 60000 ms, so a new geocode runs
		// roughly each minute while the screen is visible.
		option.setCoorType("bd09ll");
		option.setScanSpan(60000);
		mcusLocClient.setLocOption(option);
		mcusLocClient.start();
		// Only list mode fetches the task. pDialog is created here in list mode; in extras mode it
		// is first created on a click.
		if (!bTag) {
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				pDialog = MyProgressDialog.createDialog(this);
				pDialog.setMessage("  正在加载任务数据中，请稍候...  ");
				pDialog.show();
				String path = gc.getOperatorName() + "TransportServiceServlet";
				ArrayList<String> urlList0 = new ArrayList<String>();
				urlList0.add(path);
				JSONObject param = new JSONObject();
				list0 = new ArrayList<String>();
				try {
					param.put("ActionType", "GetTaskDetail");
					param.put("DetailID", detailID);
					System.out.println("参数：" + param.toString());
					connTask.loadListObj(urlList0, list0, handler0, param);
				} catch (Exception e) {
					
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping the client ends the periodic fixes, and with them the geocode requests.
		mcusLocClient.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration at the end of setupView.
		unregisterReceiver(receiver2);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.sure:
			// a location older than one minute is discarded
			try{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String sureTime = sdf.format(new Date());
				long t1 = sdf.parse(posTime).getTime();
				long t2= sdf.parse(sureTime).getTime();
				// The check fails if posTime is later than the click time, for example after a
				// clock change, and the driver is asked to wait.
				if(t1>t2){
					System.out.println("操作时间大于定位结束时间");
					toast.ToastShow(getApplicationContext(), null, "定位较慢，请稍候");
					return;
				}
				// Integer division in whole minutes: posTime 10:00:00 and a click at 10:01:30 give
				// 90000 ms, so 1, and the location is cleared; a click at 10:00:59 gives 0, so it
				// is kept.
				long min=(t2-t1)/(60 * 1000);
				System.out.println("时间比对："+posTime+"_____"+sureTime+"_____"+min);
				if(min>=1){
					pca = "";
					addre = "";
					pcaExact="";
				}
			}catch(ParseException e){
			e.printStackTrace();
			}
			System.out.println("pca====="+pca);
			System.out.println("addre====="+addre);
			System.out.println("pcaExact====="+pcaExact);
			// Any missing piece opens this app's system settings page so that location permission
			// can be granted, and no request is sent.
			if(pca == null || pca.equals("")|| addre == null || addre.equals("")||pcaExact==null||pcaExact.equals("")){
				toast.ToastShow(getApplicationContext(), null, "无法获取定位信息，请开启定位");
				Uri packageURI = Uri.parse("package:"+getApplicationContext().getPackageName());  
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);  
				startActivity(intent);
				break;
			}
			pDialog = MyProgressDialog.createDialog(this);
			pDialog.setMessage("  正在" + sure.getText().toString() + "中，请稍候...  ");
			pDialog.show();
			// The send runs in handlerJ on the main thread, after the progress dialog is showing.
			handlerJ.sendEmptyMessage(0);
			break;
		case R.id.exceptionTV:
			// TransportNum and TransportType come from the views, so in list mode they show the
			// server values written by handler0.
			Intent i = new Intent(this, UiDriverMissionExceptionActivity.class);
			i.putExtra("ID", getIntent().getStringExtra("ID"));
			i.putExtra("DetailID", getIntent().getStringExtra("DETAILID"));
			i.putExtra("TransportNum", taskNum.getText().toString());
			i.putExtra("TransportType", taskType.getText().toString());
			startActivity(i);
			break;
		}
	}

	/**
	 * 公司门店号比对
	 */
	private TextView shopTv, billTv, result;

	@SuppressWarnings("deprecation")
	private void dialogComp() {
		Builder b = new Builder(this);
		b.setTitle("门店号对比：");
		View v = LayoutInflater.from(this).inflate(R.layout.comp_dialog, null);
		TextView concelDialog = (TextView) v.findViewById(R.id.concelDialog);
		concelDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				compDialog.dismiss();
			}
		});
		ImageButton shopBtn = (ImageButton) v.findViewById(R.id.tiaoma_shop);
		shopBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DataUtil.content = null;
				scanType = "shop";
				ArrayList<String> l = new ArrayList<String>();
				ArrayList<String> l1 = new ArrayList<String>();
				ArrayList<String> l2 = new ArrayList<String>();
				ArrayList<String> l3 = new ArrayList<String>();
				ArrayList<String> l4 = new ArrayList<String>();
				Intent i = new Intent(UiDriverMissionItemDetail.this,
						CaptureActivityPortrait.class);
				i.putExtra("TAG", "B");
				i.putStringArrayListExtra("CODE", l);
				i.putStringArrayListExtra("CODEE", l4);
				i.putStringArrayListExtra("BarID", l1);
				i.putStringArrayListExtra("BarCode", l2);
				i.putStringArrayListExtra("PCID", l3);
				i.putExtra("IsGap", "Yes");
				startActivity(i);
			}
		});
		ImageButton billBtn = (ImageButton) v.findViewById(R.id.tiaoma_bill);
		billBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DataUtil.content = null;
				scanType = "bill";
				ArrayList<String> l = new ArrayList<String>();
				ArrayList<String> l1 = new ArrayList<String>();
				ArrayList<String> l2 = new ArrayList<String>();
				ArrayList<String> l3 = new ArrayList<String>();
				ArrayList<String> l4 = new ArrayList<String>();
				Intent i = new Intent(UiDriverMissionItemDetail.this,
						CaptureActivityPortrait.class);
				i.putExtra("TAG", "B");
				i.putStringArrayListExtra("CODE", l);
				i.putStringArrayListExtra("CODEE", l4);
				i.putStringArrayListExtra("BarID", l1);
				i.putStringArrayListExtra("BarCode", l2);
				i.putStringArrayListExtra("PCID", l3);
				i.putExtra("IsGap", "Yes");
				startActivity(i);
			}
		});

		shopTv = (TextView) v.findViewById(R.id.shopCode);
		billTv = (TextView) v.findViewById(R.id.billCode);
		result = (TextView) v.findViewById(R.id.result);
		b.setView(v);
		compDialog = b.create();
	}

	/**
	 * Called for each fix. A null fix only shows a toast; a valid one starts a geocode on a new
	 * thread if the network is up.
	 */
	public class MyCustomLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				toast.ToastShow(context, null, "请授权APP使用定位及打开GPS定位");
			} else {
				lat = String.valueOf(location.getLatitude());
				lon = String.valueOf(location.getLongitude());
				// Any negative latitude or longitude gives text with a minus sign and is treated
				// as a failed fix, so no geocode is started.
				if (lat.contains("-") || lon.contains("-")) {
					toast.ToastShow(context, null, "定位失败，请授权APP使用定位及打开GPS定位");
					return;
				}
				if (!NetUtil.isConnected()) {
					toast.ToastShow(context, null, "请检查网络连接");
				} else {
					new Thread(cusjiaZai).start();

				}

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Registered in setupView for one action; onReceive has no body, so a broadcast changes
	 * nothing on this screen.
	 */
	public class InnerReceiver2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

}
