/*
 * Scans goods barcodes for one waybill detail and uploads them to the operator's UpStoreScane
 * service. It runs in one of two modes chosen by the IsQBar extra. In the delivery-note mode, a
 * code that BarCodeConfirm accepts becomes the LuckinCode, and later codes of the form
 * prefix-count-seq must carry that prefix. In the waybill mode, each code is checked for allowed
 * length, duplicates, membership in the known list fetched from GetScaneInfo (when PanDuan is
 * TRUE) and codes already uploaded in this session. Codes arrive from the scanner broadcast,
 * manual entry or the camera scanner activity, and accepted ones go into parallel lists that
 * refreshHandler shows and saves to a per-BACKID JSON file; readTxtFile reloads that file on
 * start. Uploads run on a worker thread, and the result handlers clear the lists and delete the
 * file when ResultState is 0.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.ui.custom.CustomDialog;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.model.GoodsCodeItem;
import com.lanrarel.truck.util.BarCodeConfirm;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiDriver_EnterGoods extends Activity implements OnClickListener {

	/**
	 * Broadcast action the hardware scanner sends; setupView registers mScanReceiver for it at
	 * Integer.MAX_VALUE priority, and onDestroy unregisters it.
	 */
	private static final String SCANACTION = "com.lanrarel.broadcast";

	/**
	 * Validator whose barConfirm decides whether a code is a delivery-note code (delivery-note
	 * mode) or a valid prefix for a manually typed goods code.
	 */
	private BarCodeConfirm bcc;

	private Context context;
	private ToastCommon toast;
	private connAsyncTask netTask;
	private CustomDialog dialogf, dialogff,dialogfft;
	private GlobalConst gc;
	private EditText et;
	private Button shoudongBtn, btnSure;
	/**
	 * time holds the most recent formatted scan or upload timestamp and is shared by several
	 * methods; tag carries the "A"/"B" outcome of the duplicate, known-range and already-uploaded
	 * checks, where "A" means keep checking or accept.
	 */
	private String time, tag, lMark, wayCode, backCode, clientCode;
	private TextView count, upWeiSaomiao, upPiLiang;// 未扫描
	/**
	 * barCodeCount is the size of the known barcode list from the server, and 0 when none was
	 * fetched; index is the position in barCodeList of the last matched code and picks the BarID
	 * from barIDList at the same position.
	 */
	private int barCodeCount, index;
	private ArrayList<String> barCodeList, barCodeList2;
	private TextView title, upLoad;
	private Button home;
	private ImageButton iBtn;
	private ListView lv;
	private int codeCount;
	/**
	 * lArr holds the allowed code lengths as strings; it is replaced by the "long" intent extra
	 * when L is "A", and every entry is passed to Integer.parseInt during the length check.
	 */
	private String[] codeArr, timeArr, timetArr, lArr = new String[10000];
	/**
	 * barStr always holds the last scanned or typed text, so that saveNoStandData can add it when
	 * the user accepts an unknown code.
	 */
	private String luckinCode, pendingPrefix = null, barStr = "";
	/**
	 * codeList, timeList, timetList and baridList are parallel: index i in each describes the same
	 * scan, and deletion, saveData and jArr rebuilding all rely on the indices lining up.
	 */
	private ArrayList<String> codeList = new ArrayList<String>();
	private ArrayList<String> timeList = new ArrayList<String>();
	private ArrayList<String> timetList = new ArrayList<String>();
	private ArrayList<String> baridList = new ArrayList<String>();
	/**
	 * Raw upload response, written by the upload worker threads and read by the result handlers on
	 * the main thread.
	 */
	String data;
	private MyProgressDialog pDialog1, pDialog;
	private MySharedPreference msp;
	private boolean isQBar = false;
	/**
	 * isPi is "A" at start, "C" after a successful normal upload and "B" after a successful batch
	 * upload; "B" blocks scanning, manual entry and further uploads.
	 */
	private String isPi, isGap;
	/**
	 * barIDList and barCodeList are filled side by side from the GetScaneInfo response; listtt
	 * collects responses from connAsyncTask, and the handler reads only its last entry.
	 */
	private ArrayList<String> barIDList, urlList = null, listtt = new ArrayList<String>();
	/**
	 * Upload payload of {ScaneNumber, ScaneTime, BarID} objects; it is appended to per scan and
	 * rebuilt from the lists after camera results, deletions and batch preparation.
	 */
	private JSONArray jArr;
	/**
	 * pMark "TRUE" means a known barcode list is expected; the response handler downgrades it to
	 * "FALSE" when the server returns none. tagl holds the length-check result, with "A" meaning
	 * the length is allowed.
	 */
	private String pMark, tagp = "", tagl = "B", zhuangHuo = null;
	/**
	 * weiList1 accumulates every code uploaded successfully in this session, so later scans of
	 * those codes are rejected as already uploaded.
	 */
	private ArrayList<String> plList = new ArrayList<String>(),
	weiList1 = new ArrayList<String>(),weiList2 = null;
	/**
	 * uploadState is "C" at start, "A" after any list refresh and "B" after a successful upload;
	 * the unscanned-list feature uses it to choose what to subtract from the known list.
	 */
	private String ssID = null, uploadState, systemSource;
	// 接口参数
	private String postID = "", postName = "", companyID = "", companyName = "";
	private String shipperId, shipperName, receivingSide, wayTime, upPhone;
	private String erweiData = "";

	/**
	 * Reads every intent extra, wires the views and receiver, and sets up the chosen mode; in
	 * waybill mode it may also start the known-list request and restore saved scans.
	 */
	private void setupView() {
		barCodeList = new ArrayList<String>();
		context = this.getApplicationContext();
		msp = new MySharedPreference(context);
		dialogf = new CustomDialog(this, "亲，您还有未上传的信息，是否要退出？");
		// 出货扫码/签收扫码/收货扫码
		zhuangHuo = this.getIntent().getStringExtra("ZhuangHuo");
		System.out.println("货物扫码的界面标致====" + zhuangHuo);
		title = (TextView) this.findViewById(R.id.topbar_title);
		if (zhuangHuo.equals("1")) {
			title.setText("出货条码扫描");
		} else if (zhuangHuo.equals("2")) {
			title.setText("签收条码扫描");
		} else {
			title.setText("收货条码扫描");
		}
		// The receiver stays registered until onDestroy, so scans can arrive at any time while the
		// activity exists.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SCANACTION);
		intentFilter.setPriority(Integer.MAX_VALUE);
		this.registerReceiver(mScanReceiver, intentFilter);

		// ED is an optional JSON object of post and company fields; any parse failure is
		// swallowed, and the fields keep their empty defaults.
		erweiData = this.getIntent().getStringExtra("ED");
		try {
			if (!erweiData.equals("")) {
				JSONObject obj = new JSONObject(erweiData);
				postName = obj.getString("PostName");
				postID = obj.getString("PostID");
				companyID = obj.getString("CompanyID");
				companyName = obj.getString("CompanyName");
			}
		} catch (Exception e) {
		}
		upPhone = msp.find("NAME");
		jArr = new JSONArray();
		gc = new GlobalConst(UiDriver_EnterGoods.this);
		bcc = new BarCodeConfirm(UiDriver_EnterGoods.this);
		upPiLiang = (TextView) this.findViewById(R.id.piLiang);
		upWeiSaomiao = (TextView) this.findViewById(R.id.weiSaoMiao);
		barCodeList2 = new ArrayList<String>();
		upWeiSaomiao.setOnClickListener(this);
		upPiLiang.setOnClickListener(this);// 批量
		toast = ToastCommon.createToastConfig();
		et = (EditText) findViewById(R.id.shuru_et);
		wayCode = this.getIntent().getStringExtra("WayBillCode");
		clientCode = this.getIntent().getStringExtra("ClientCode");
		backCode = this.getIntent().getStringExtra("BackBillCode");
		wayTime = this.getIntent().getStringExtra("WayTime");
		shipperName = this.getIntent().getStringExtra("ShipperName");
		shipperId = this.getIntent().getStringExtra("ShipperID");
		receivingSide = this.getIntent().getStringExtra("ReceivingSide");
		systemSource = this.getIntent().getStringExtra("SystemSource");
		home = (Button) this.findViewById(R.id.menuBtn);
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (codeList.size() > 0) {
					ExitApp();
				} else {
					finish();
				}
			}
		});
		lv = (ListView) this.findViewById(R.id.gomepage_lv);
		iBtn = (ImageButton) this.findViewById(R.id.tiaoma_iv);
		iBtn.setOnClickListener(this);
		// On devices whose model name contains "PDT-", the camera scan button is hidden and only
		// broadcast and manual input remain.
		if (Build.MODEL.contains("PDT-")) {
			iBtn.setVisibility(View.INVISIBLE);
		}
		shoudongBtn = (Button) this.findViewById(R.id.shouDongBtn);
		shoudongBtn.setOnClickListener(this);
		count = (TextView) this.findViewById(R.id.count);
		upLoad = (TextView) this.findViewById(R.id.shangChuan2);
		upLoad.setOnClickListener(this);// 上传点击事件
		netTask = new connAsyncTask(context);
		btnSure = (Button) findViewById(R.id.chaxun_ib);
		btnSure.setOnClickListener(this);
		// The mode defaults to delivery-note mode when the extra is absent.
		isQBar = this.getIntent().getBooleanExtra("IsQBar", true);
		if (!isQBar) {
			isPi = "A";
			isGap = "Yes";
			pMark = this.getIntent().getStringExtra("PanDuan");
			barCodeCount = 0;
			// With no known list, the unscanned and batch buttons are greyed out, since both need
			// the server list.
			if (pMark.equals("FALSE")) {
				upWeiSaomiao.setTextColor(getResources().getColor(   R.color.black));
				upPiLiang.setTextColor(getResources().getColor(R.color.black));
			}
			lMark = this.getIntent().getStringExtra("L");
			// tagg is "AB" when a length list is supplied and "A" otherwise.
			if (lMark.equals("A")) {
				lArr = this.getIntent().getStringArrayExtra("long");
				tagg = "AB";
			} else {
				tagg = "A";
			}
			// FALSE skips the server query and shows a count of 0 total; TRUE shows a progress
			// dialog and fetches the known list on a worker thread, and handler fills the lists
			// later.
			if (pMark.equals("FALSE") ) {
				ssID = this.getIntent().getStringExtra("BACKID");
				count.setText("共有" + barCodeCount + "件,已扫" + codeList.size()+ "件");
			} else {
				ssID = this.getIntent().getStringExtra("BACKID");
				pDialog1 = MyProgressDialog.createDialog(this);
				pDialog1.setMessage("正在查询信息");
				pDialog1.show();
				new Thread(request).start();
			}
			// uploadState starts at "C", and readTxtFile then restores scans left in this BACKID's
			// file by an earlier session that was not uploaded.
			uploadState = "C";
			readTxtFile();
		} else {
			// Clearing LuckinCode forces a fresh delivery-note scan before any goods code is
			// accepted in this mode.
			msp.save("LuckinCode", "");
			isGap = "No";
			ssID = this.getIntent().getStringExtra("BACKID");
		}
	}

	/**
	 * sum counts consecutive rejections of the same unknown code, stored in preference key SumStr;
	 * reaching 3 offers to add it anyway.
	 */
	private String sumStr = "";
	private AlertDialog sumDialog = null;
	private int sum = 0;

	/**
	 * Builds the add-anyway prompt; confirming appends barStr as an unmatched scan, and either
	 * button resets the counter to 0.
	 */
	private void sumShowDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("提示：");
		b.setMessage("该条码不在已知条码范围内，是否添加");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sum = 0;
				saveNoStandData();
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sum = 0;
			}
		});
		sumDialog = b.create();
	}

	/**
	 * Appends barStr as a scan with BarID "-1", the marker used throughout for codes with no
	 * server-side ID, and then refreshes and saves.
	 */
	private void saveNoStandData() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time = sdf.format(new Date());
		String[] str = time.split(" ");
		String[] str1 = str[0].split("-");
		String[] str2 = str[1].split(":");
		// timet is the clock part of time: the text after the space, rejoined with colons, gives
		// "14:05:09" when the clock part is 14:05:09.
		String timet = str2[0] + ":" + str2[1] + ":" + str2[2];
		codeList.add(barStr);
		timeList.add(time);
		timetList.add(timet);
		baridList.add("-1");
		try {
			JSONObject oneObj = new JSONObject();
			oneObj.put("ScaneNumber", barStr);
			oneObj.put("ScaneTime", time);
			oneObj.put("BarID", "-1");
			jArr.put(oneObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// weiList is replaced here; it only serves as scratch space for the unscanned-list index
		// calculation.
		weiList = new ArrayList<String>();
		et.setText("");
		refreshHandler.sendEmptyMessage(0);
	}

	/**
	 * Restores scans from <external storage>/Driverlogistics/<ssID>.txt, whose content saveData
	 * writes as {"Info":[{tCode,tScaneTime,tTime,tID},...]}. Entries are appended to the four
	 * lists and to jArr.
	 */
	private void readTxtFile() {
		StringBuffer sb = new StringBuffer();
		System.out.println("进来时读取该文件====");
		File file = new File(Environment.getExternalStorageDirectory()
				.toString()
				+ File.separator
				+ "Driverlogistics"
				+ File.separator + ssID + ".txt");
		if (!file.exists()) {
			System.out.println(ssID + "的文件不存在");
			return;
		} else {
			System.out.println("进来时读取该文件==02==");
		}

		try {
			System.out.println("所要读取的文件：" + file);
			System.out.println("进来时读取该文件==03==");
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line = "";
			System.out.println("进来时读取该文件==03_1==");
			System.out.println("进来时读取该文件==04==");
			// Lines are concatenated without separators; this still works because saveData writes
			// the JSON as a single line.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			System.out.println("进来时读取该文件==05==");
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An empty or unreadable file leaves all lists untouched and triggers no refresh.
		if (sb.toString() == null || sb.toString().equals("")) {
			return;
		}
		// A malformed entry stops the loop; earlier entries stay added, and the refresh below is
		// skipped.
		try {
			String result = sb.toString();
			System.out.println("读取该文件的结果：" + result);
			JSONObject jo = new JSONObject(result);
			JSONArray jsonArray = jo.getJSONArray("Info");
			if (jsonArray.length() != 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject one = jsonArray.getJSONObject(i);
					codeList.add(one.getString("tCode"));
					timeList.add(one.getString("tScaneTime"));
					timetList.add(one.getString("tTime"));
					baridList.add(one.getString("tID"));
					jArr.put(new JSONObject().put("ScaneNumber", one.getString("tCode")).put("ScaneTime", one.getString("tScaneTime")).put("BarID", one.getString("tID")));
				}
				// The refresh updates the count and writes the restored data back to the same
				// file.
				refreshHandler.sendEmptyMessage(0);
			}

		} catch (Exception e) {

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.enter_goods);
		// number is static and would otherwise carry over from a previous instance of this screen,
		// skewing the scanned count.
		number = 0;
		setupView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in setupView.
		unregisterReceiver(mScanReceiver);
	}

	/**
	 * Confirms leaving while scans are pending; on confirm it deletes this BACKID's saved file and
	 * finishes, but both steps run only when external storage is mounted.
	 */
	private void ExitApp() {
		dialogf.setOnPositiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出时删除sd卡Driverlogistics目录下当前界面的数据文件
				if (Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
					File file = new File(Environment.getExternalStorageDirectory().toString()
							+ File.separator
							+ "Driverlogistics"
							+ File.separator + ssID + ".txt");
					if (file.getParentFile().exists()) {
						deleteFile(file);
					}
					finish();
				}
			}
		});
		dialogf.setOnNegativeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogf.dismiss();
			}
		});
		dialogf.show();
	}

	/**
	 * Deletes a file, or recursively deletes a directory's contents and then the directory itself;
	 * a missing path does nothing.
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * Back clears the shared scanner content, then either asks before leaving (pending scans) or
	 * finishes; every key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DataUtil.content = null;
			if (codeList.size() > 0) {
				ExitApp();
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * Handles the camera scanner's results. RESULT_OK returns accepted codes; 10 returns
	 * delivery-note mode codes; 1000 returns codes that include one outside the known range, which
	 * needs confirmation first.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The lists returned by the scanner replace these fields, and exShowDialog's buttons
			// read them later.
			plList = new ArrayList<String>();
			timeeList = new ArrayList<String>();
			codeeList = new ArrayList<String>();
			timettList = new ArrayList<String>();
			idttList = new ArrayList<String>();
			timeeList = data.getStringArrayListExtra("time");// 时间戳
			codeeList = data.getStringArrayListExtra("codeS");
			timettList = data.getStringArrayListExtra("timet");
			// The CID extra with BarIDs is present only when a known list exists; otherwise each
			// scan gets BarID "-1".
			if (pMark.equals("TRUE")) {
				idttList = data.getStringArrayListExtra("CID");
			}
			if (codeeList.size() != 0 && timeeList.size() != 0
					&& timettList.size() != 0) {
				codeArr = msp.get("codeArr");
				timeArr = msp.get("timeArr");
				timetArr = msp.get("timetArr");
				// jArr is rebuilt from the full lists after appending, so earlier scans appear
				// once and in the same order as codeList.
				jArr = new JSONArray();
				for (int i = 0; i < codeeList.size(); i++) {
					codeList.add(codeeList.get(i));
					timeList.add(timeeList.get(i));
					timetList.add(timettList.get(i));
					if (pMark.equals("TRUE")) {
						baridList.add(idttList.get(i));
					} else {
						baridList.add("-1");
					}
				}
				for (int i = 0; i < timeList.size(); i++) {
					JSONObject oneObj;
					try {
						oneObj = new JSONObject();
						oneObj.put("ScaneNumber", codeList.get(i));
						oneObj.put("ScaneTime", timeList.get(i));
						if (pMark.equals("TRUE")) {
							oneObj.put("BarID", baridList.get(i));
						} else {
							oneObj.put("BarID", "-1");
						}

						jArr.put(oneObj);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				refreshHandler.sendEmptyMessage(0);
			}
		} else if (resultCode == 10) {
			// In this mode the "timet" extra is appended to timeList, which delivery-note mode
			// uses for display and upload; timetList and baridList are not kept here.
			codeeList = data.getStringArrayListExtra("codeS");
			timettList = data.getStringArrayListExtra("timet");
			if (codeeList.size() > 0) {
				for (int i = 0; i < codeeList.size(); i++) {
					codeList.add(codeeList.get(i));
					timeList.add(timettList.get(i));
				}
			}
			// handlerLuck needs codeList to be non-empty, because it derives the total from the
			// first code.
			handlerLuck.sendEmptyMessage(0);
		} else if (resultCode == 1000) {
			plList = new ArrayList<String>();
			timeeList = new ArrayList<String>();
			codeeList = new ArrayList<String>();
			timettList = new ArrayList<String>();
			idttList = new ArrayList<String>();
			timeeList = data.getStringArrayListExtra("time");// 时间戳
			codeeList = data.getStringArrayListExtra("codeS");
			timettList = data.getStringArrayListExtra("timet");
			if (pMark.equals("TRUE")) {
				idttList = data.getStringArrayListExtra("CID");
			}
			if (codeeList.size() != 0 && timeeList.size() != 0
					&& timettList.size() != 0) {
				codeArr = msp.get("codeArr");
				timeArr = msp.get("timeArr");
				timetArr = msp.get("timetArr");
				// The returned lists are held in codeeList and the related fields until the user
				// answers the dialog.
				exShowDialog();
				exDialog.show();
			}
		}
	}

	/**
	 * Static count of out-of-range batches the user accepted; refreshHandler subtracts it from the
	 * scanned count, e.g. 10 known and 5 scanned with number 1 shows 4 scanned.
	 */
	public static int number = 0;
	private AlertDialog exDialog = null;
	private ArrayList<String> barTotalList = new ArrayList<String>();

	/**
	 * Builds the out-of-range prompt for camera results. Confirming works like RESULT_OK: it
	 * appends all returned entries, rebuilds jArr and bumps number. Cancelling drops the last
	 * entry of each returned list, which the scanner places last.
	 */
	private void exShowDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("提示：");
		b.setMessage("该条码不在已知条码范围内，是否添加");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				number = number + 1;
				jArr = new JSONArray();
				for (int i = 0; i < codeeList.size(); i++) {
					codeList.add(codeeList.get(i));
					timeList.add(timeeList.get(i));
					timetList.add(timettList.get(i));
					if (pMark.equals("TRUE")) {
						baridList.add(idttList.get(i));
					} else {
						baridList.add("-1");
					}
				}
				for (int i = 0; i < timeList.size(); i++) {
					JSONObject oneObj;
					try {
						oneObj = new JSONObject();
						oneObj.put("ScaneNumber", codeList.get(i));
						oneObj.put("ScaneTime", timeList.get(i));
						if (pMark.equals("TRUE")) {
							oneObj.put("BarID", baridList.get(i));
						} else {
							oneObj.put("BarID", "-1");
						}

						jArr.put(oneObj);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				refreshHandler.sendEmptyMessage(0);
			}
		});

		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				timeeList.remove(timeeList.size() - 1);
				codeeList.remove(codeeList.size() - 1);
				timettList.remove(timettList.size() - 1);
				// 无批次时idttList为空
				if (idttList.size() > 0) {
					idttList.remove(idttList.size() - 1);
				}
			}
		});
		exDialog = b.create();
	}

	/**
	 * Confirms a batch upload that marks every known barcode as scanned; on confirm it builds jArr
	 * from barCodeList and barIDList, then starts upLoaddf on a worker thread.
	 */
	private void isUpLoad() {
		dialogff.setOnPositiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogff.dismiss();
				//数据处理
				Date d = new Date();
				 SimpleDateFormat sdf2 = new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				 time = sdf2.format(d);
				 jArr = new JSONArray();// 重新上传时不重复添加
				 try { 
					// time is parsed back so the base has whole-second precision before the random
					// offsets are added.
					long timeCurr = sdf2.parse(time).getTime();
					for(int i=0;i<barIDList.size();i++){
						JSONObject oneObj = new JSONObject();
						  // Each entry's scan time is the base plus 0 to 19,999 ms; a base of
						  // 10:00:00 with offset 12345 formats as 10:00:12, which spreads entries
						  // over about 20 seconds.
						  long s = new Random().nextInt(20000)+timeCurr;
			            String time1 = sdf2.format(new Date(Long.parseLong(String.valueOf(s))));
						oneObj.put("ScaneNumber", barCodeList.get(i));
						oneObj.put("ScaneTime", time1);
						oneObj.put("BarID", barIDList.get(i));
						jArr.put(oneObj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
					pDialog = MyProgressDialog.createDialog(UiDriver_EnterGoods.this);
					pDialog.setMessage("正在上传信息");
					pDialog.show();
					new Thread(upLoaddf).start();

			}
		});
		dialogff.setOnNegativeListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogff.dismiss();

			}
		});
		dialogff.show();
	}
	/**
	 * Confirms a normal upload of the current scans and runs upLoadd on a worker thread behind a
	 * progress dialog.
	 */
	private void isUpLoadt() {
		dialogfft.setOnPositiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogfft.dismiss();
					pDialog = MyProgressDialog.createDialog(UiDriver_EnterGoods.this);
					pDialog.setMessage("正在上传信息");
					pDialog.show();
					new Thread(upLoadd).start();
			}
		});
		dialogfft.setOnNegativeListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogfft.dismiss();
			}
		});
		dialogfft.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Manual entry: validates the typed code with the same rules as the broadcast path for the
		// current mode.
		case R.id.chaxun_ib:
			luckinCode = msp.find("LuckinCode");
			String etContent = et.getText().toString();
			barStr = etContent;
			// In delivery-note mode, the typed code must split on "-" into exactly three parts,
			// e.g. "ABC-3-2" into ABC, 3 and 2. The first part must pass barConfirm and equal the
			// stored LuckinCode, and the whole code must not already be in codeList.
			if (isQBar) {
				if (luckinCode != null && !luckinCode.equals("")) {
					if (etContent != null && !etContent.equals("")) {
						if (etContent.contains("-")) {
							String[] luckArr = etContent.split("-");
							if (luckArr.length == 3) {
								if (bcc.barConfirm(luckArr[0])) {
									if (luckinCode.equals(luckArr[0])) {
										if (!codeList.contains(etContent)) {
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy-MM-dd HH:mm:ss");
											time = sdf.format(new Date());
											timeList.add(time);
											codeList.add(etContent);
											handlerLuck.sendEmptyMessage(0);
										} else {
											toast.ToastShow(context, null,
													"该条码已添加");
										}
									} else {
										toast.ToastShow(context, null,
												"该条码与送货单不符，请确认");
									}
								} else {
									toast.ToastShow(context, null, "请输入规范条码");
								}
							} else {
								toast.ToastShow(context, null, "请输入规范条码");
							}
						} else {
							toast.ToastShow(context, null, "请输入规范条码");
						}
					} else {
						toast.ToastShow(context, null, "请输入条码");
					}
				} else {
					toast.ToastShow(this, null, "请先扫描送货单");
				}
			} else {
				// In waybill mode, the checks run in order: batch-upload lock, non-empty input,
				// allowed length, duplicate in codeList, membership in the known list, and already
				// uploaded.
				if (isPi.equals("B")) {
					toast.ToastShow(context, null, "已经完成批量上传，不支持此功能");
				} else {
					if (etContent != null && !etContent.equals("")) {
						// 判断长度是否合格
						if (lMark.equals("A")) {
							tagl = "B";
							int l = etContent.length();
							for (int i = 0; i < lArr.length; i++) {
								if (l == Integer.parseInt(lArr[i])) {
									tagl = "A";
									break;
								} else {
									tagl = "B";
								}
							}
							if (!tagl.equals("A")) {
								toast.ToastShow(context, null, "此条形码的位数不符合");
								// break leaves the whole switch, so a code of the wrong length is
								// never added.
								break;
							}
						}
						if (codeList.size() != 0) {
							for (int i = 0; i < codeList.size(); i++) {
								if (etContent.equals(codeList.get(i))) {
									tag = "B";
									break;// 表示有重复
								} else {
									tag = "A";
								}
							}
						} else {
							tag = "A";// 没有重复
						}
						if (tag == "A") {
							// 判断条码是否在已知条码范围内
							if (pMark.equals("TRUE")) {
								tag = "B";// 已知条码为空时不在范围内
								for (int i = 0; i < barCodeList.size(); i++) {
									if (etContent.equals(barCodeList.get(i))) {
										tag = "A";
										index = i;
										break;
									} else {
										tag = "B";
									}
								}
							}

							if (tag.equals("A")) {
								// 判断条码是否已上传
								for (int i = 0; i < weiList1.size(); i++) {
									if (etContent.equals(weiList1.get(i))) {
										tag = "B";
										break;
									} else {
										tag = "A";
									}
								}
								if (tag.equals("A")) {
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									time = sdf.format(new Date());
									String[] str = time.split(" ");
									String[] str1 = str[0].split("-");
									String[] str2 = str[1].split(":");
									String timet = str2[0] + ":" + str2[1]
											+ ":" + str2[2];
									codeList.add(etContent);
									timeList.add(time);
									timetList.add(timet);
									if (pMark.equals("TRUE")) {
										// index was set by the known-range loop above, so the
										// BarID matches the scanned code's position in the server
										// list.
										baridList.add(barIDList.get(index));
									} else {
										baridList.add("-1");
									}
									JSONObject oneObj;
									try {
										oneObj = new JSONObject();
										oneObj.put("ScaneNumber", etContent);
										oneObj.put("ScaneTime", time);
										if (pMark.equals("TRUE")) {
											oneObj.put("BarID",
													barIDList.get(index));
										} else {
											oneObj.put("BarID", "-1");
										}
										jArr.put(oneObj);

									} catch (JSONException e) {
										e.printStackTrace();
									}
									weiList = new ArrayList<String>();
									et.setText("");
									refreshHandler.sendEmptyMessage(0);
								} else {
									toast.ToastShow(context, null, "该条码已上传");
								}
							} else {
								toast.ToastShow(context, null, "该条码不存在");
								// 同一条码输错三次时，弹出提示框，是否进行添加
								sumStr = msp.find("SumStr");
								if (sumStr.equals("") || sumStr == null) {
									msp.save("SumStr", etContent);
									sum++;
								} else {
									if (etContent.equals(sumStr)) {
										sum++;
									} else {
										sum = 1;
										msp.save("SumStr", etContent);
									}
								}
								if (sum == 3) {
									sumShowDialog();
									sumDialog.show();
								}
							}
						} else {
							toast.ToastShow(context, null, "该条码号已添加");
						}
					} else {
						toast.ToastShow(context, null, "请输入货物单号");
					}
				}
			}
			break;
		// Opens the camera scanner with request code 1. In waybill mode it first snapshots the
		// lists into preferences and passes the scanned codes, uploaded codes, length rules and,
		// when known, the server lists; otherwise it passes empty lists.
		case R.id.tiaoma_iv:
			Intent scanIntent = new Intent(UiDriver_EnterGoods.this,
					CaptureActivityPortrait.class);
			if (!isQBar) {
				if (isPi.equals("B")) {
					toast.ToastShow(context, null, "已经完成批量上传，不支持此功能");
					break;
				} else {
					// These arrays are stored under codeArr, timeArr and timetArr;
					// onActivityResult reads the same keys back when results arrive.
					codeArr = codeList.toArray(new String[codeList.size()]);
					timeArr = timeList.toArray(new String[timeList.size()]);
					timetArr = timetList.toArray(new String[timetList.size()]);
					msp.set("codeArr", codeArr);
					msp.set("timeArr", timeArr);
					msp.set("timetArr", timetArr);
					DataUtil.content = null;
					weiList = new ArrayList<String>();
					if (lMark.equals("A")) {
						scanIntent.putStringArrayListExtra("CODE", codeList);
						scanIntent.putStringArrayListExtra("CODEE", weiList1);
						scanIntent.putExtra("TAG", "AB");
						scanIntent.putExtra("tagm", lArr);
					} else {
						scanIntent.putStringArrayListExtra("CODE", codeList);
						scanIntent.putStringArrayListExtra("CODEE", weiList1);
						scanIntent.putExtra("TAG", "A");
					}

					if (pMark.equals("TRUE")) {
						scanIntent.putStringArrayListExtra("PCID", baridList);
						// 有批次
						scanIntent.putStringArrayListExtra("BarID", barIDList);
						scanIntent.putStringArrayListExtra("BarCode",
								barCodeList);

					} else {
						ArrayList<String> l1 = new ArrayList<String>();
						ArrayList<String> l2 = new ArrayList<String>();
						ArrayList<String> l3 = new ArrayList<String>();
						scanIntent.putStringArrayListExtra("BarID", l1);
						// 无批次
						scanIntent.putStringArrayListExtra("PCID", l3);
						scanIntent.putStringArrayListExtra("BarCode", l2);
					}
					scanIntent.putExtra("IsGap", "Yes");
				}
			} else {
				scanIntent.putExtra("IsGap", "No");
				System.out.println("======0000000000====="+codeList.size());
				scanIntent.putStringArrayListExtra("CODE", codeList);
			}
			startActivityForResult(scanIntent, 1);
			break;
		case R.id.shouDongBtn:
			// Reveals the input field and confirm button in place of the manual-entry button.
			shoudongBtn.setVisibility(View.INVISIBLE);
			et.setVisibility(View.VISIBLE);
			btnSure.setVisibility(View.VISIBLE);
			break;
		// Builds barCodeList2 with the codes not yet scanned and opens the activity that lists
		// them.
		case R.id.weiSaoMiao:
			if (isQBar) {
				if (barTotalList.size() == 0) {
					toast.ToastShow(context, null, "请先进行扫描操作");
					break;
				} else {
					if (barTotalList.size() == codeList.size()) {
						toast.ToastShow(context, null, "已全部扫描，不支持此功能");
						break;
					} else {
						// Delivery-note mode: the expected codes in barTotalList come from
						// handlerLuck, and the scanned ones are removed below.
						barCodeList2.clear();
						weiList.clear();
						for (int i = 0; i < barTotalList.size(); i++) {
							barCodeList2.add(barTotalList.get(i));
						}
						if (barTotalList.size() > codeList.size()) {
							for (int i = 0; i < barTotalList.size(); i++) {
								for (int j = 0; j < codeList.size(); j++) {
									if (codeList.get(j).equals(
											barTotalList.get(i))) {
										weiList.add(String.valueOf(i));
									}
								}
							}
							for (int i = 0; i < weiList.size(); i++) {
								System.out.println("weiList.size()==="
										+ weiList.size());
								// Subtracting i accounts for the earlier removals: for [a,b,c,d]
								// with b and d scanned, indices [1,3] remove position 1, then
								// 3-1=2, leaving [a,c]. This requires ascending indices, which the
								// outer loop over i produces.
								barCodeList2.remove(Integer.parseInt(weiList
										.get(i)) - i);
							}
						}
					}
				}
			} else {
				if (pMark.equals("FALSE")) {
					toast.ToastShow(context, null, "不支持此功能");
					break;
				} else {

					if (isPi.equals("B")) {
						toast.ToastShow(context, null, "已经完成批量上传，不支持此功能");
						break;
					} else {
						if (pMark.equals("TRUE")) {
							barCodeList2.clear();
							weiList.clear();
							for (int i = 0; i < barCodeList.size(); i++) {
								barCodeList2.add(barCodeList.get(i));
							}
							if (codeList.size() == barCodeCount) {
								toast.ToastShow(context, null, "已全部扫描");
								break;
							} else if (codeList.size() < barCodeCount) {
								// "A" subtracts the current scans; "B", after an upload, subtracts
								// the uploaded codes in weiList1; "C" subtracts nothing, so the
								// whole known list is shown.
								if (uploadState.equals("A")) {
									for (int i = 0; i < barCodeList.size(); i++) {
										for (int j = 0; j < codeList.size(); j++) {
											if (codeList.get(j).equals(
													barCodeList.get(i))) {
												weiList.add(String.valueOf(i));
											}
										}
									}
									for (int i = 0; i < weiList.size(); i++) {
										System.out.println("weiList.size()==="
												+ weiList.size());
										barCodeList2.remove(Integer
												.parseInt(weiList.get(i)) - i);
									}
								} else if (uploadState.equals("B")) {
									System.out.println("weiList1.size()===="
											+ weiList1.size());
									for (int i = 0; i < barCodeList.size(); i++) {
										for (int j = 0; j < weiList1.size(); j++) {
											if (weiList1.get(j).equals(
													barCodeList.get(i))) {
												weiList.add(String.valueOf(i));
											}
										}
									}
									for (int i = 0; i < weiList.size(); i++) {
										barCodeList2.remove(Integer
												.parseInt(weiList.get(i)) - i);
									}
								}
							}
						}
					}
				}
			}
			// Falls through here from every branch that did not break, including when both counts
			// are unequal and nothing was subtracted.
			Intent ir = new Intent(UiDriver_EnterGoods.this,
					UiDriverTiaoMaWeiActivity.class);
			ir.putStringArrayListExtra("WEI", barCodeList2);
			startActivity(ir);
			break;
		// Batch upload is allowed only with a known list, no pending scans, and no earlier batch
		// or normal upload. Users whose TRUENAME is one of five fixed names are refused, and the
		// button is greyed out.
		case R.id.piLiang:
			if (!"TRUE".equals(pMark)) {
				toast.ToastShow(context, null, "不支持此功能");
			} else {
				if (codeList.size() > 0) {
					toast.ToastShow(context, null, "已添加货物信息,请上传");
				} else {
					if (isPi.equals("B")) {
						toast.ToastShow(context, null, "已经完成批量上传，不能重复上传");
					} else {
						if (isPi.equals("C")) {
							toast.ToastShow(context, null, "已选择手工上传，不支持批量上传");
						} else {
							if (msp.find("TRUENAME").equals("张三")|| msp.find("TRUENAME").equals("李四")
										|| msp.find("TRUENAME").equals("王五")
										||msp.find("TRUENAME").equals("赵六")
										||msp.find("TRUENAME").equals("孙七")) {
								toast.ToastShow(context, null, "不支持此功能");
								upPiLiang.setTextColor(getResources().getColor(R.color.black));
							} else {
								dialogff = new CustomDialog(this,"亲，您确定要批量上传？");
								isUpLoad();
							}
						}
					}
				}
			}
			break;
		// Normal upload needs at least one scan; in waybill mode it is blocked after a batch
		// upload.
		case R.id.shangChuan2:
			if (!isQBar) {
				if (isPi.equals("B")) {
					toast.ToastShow(context, null, "已经完成批量上传，不支持此功能");
				} else {
					if (codeList.size() == 0) {
						toast.ToastShow(context, null, "目前没有货物信息");
					} else {
						dialogfft = new CustomDialog(this,"亲，您确定要上传？");
						isUpLoadt();
					
					}
				}
			} else {
				if (codeList.size() == 0) {
					toast.ToastShow(context, null, "目前没有货物信息");
				} else {
					dialogfft = new CustomDialog(this, "亲，您确定要上传？");
					isUpLoadt();
				}
			}
			break;
		}

	}

	/**
	 * Worker-thread request for the known barcode list (ActionType SearchBarCode) for this detail
	 * ID and waybill; connAsyncTask stores responses in listtt and signals handler.
	 */
	private Runnable request = new Runnable() {
		@Override
		public void run() {
			String apth = gc.getOperatorName() + "/GetScaneInfo";
			urlList = new ArrayList<String>();
			urlList.add(apth);
			JSONObject obj = new JSONObject();
			try {
				obj.put("ActionType", "SearchBarCode");
				obj.put("WayBillBackDetailID", ssID);
				obj.put("WayBillCode", wayCode);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!NetUtil.isConnected()) {
				pDialog1.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				System.out.println(apth + "_________\t" + obj.toString());
				try {
					netTask.loadListObj(urlList, listtt, handler, obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Runs when the known-list request completes: it reads the last response, fills barIDList,
	 * barCodeList and barCodeList2 side by side, and sets barCodeCount from them.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String pData = null;
			if (!NetUtil.isConnected()) {
				pDialog1.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (listtt.size() == 0) {
					pDialog1.dismiss();
					toast.ToastShow(UiDriver_EnterGoods.this, null, "服务器异常");
				} else {
					try {
						// Only the newest response is used, since listtt may hold earlier ones.
						pData = listtt.get(listtt.size() - 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					pDialog1.dismiss();
					System.out.println("pData=====" + pData);
					try {
						barIDList = new ArrayList<String>();
						barCodeList = new ArrayList<String>();
						barCodeList2 = new ArrayList<String>();
						JSONObject oneObj = new JSONObject(pData);
						JSONArray dataArray = oneObj.getJSONArray("BarCodeInfo");
						// A missing BarCodeInfo key makes getJSONArray throw, which lands in the
						// catch as a server error; an empty array switches the screen to
						// no-known-list mode and shows the server's Remark.
						if (dataArray == null || dataArray.length() == 0) {
							String backMessage = oneObj.getString("Remark");
							toast.ToastShow(UiDriver_EnterGoods.this, null,backMessage);
							count.setText("共有" + barCodeCount + "件,已扫"+ codeList.size() + "件");
							upWeiSaomiao.setTextColor(getResources()
									.getColor(R.color.black));
							upPiLiang.setTextColor(getResources().getColor(
									R.color.black));
							pMark = "FALSE";
							return;
						}
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject twoObj = dataArray.getJSONObject(i);
							String barID = twoObj.getString("BarID");
							String barCode = twoObj.getString("BarCode");
							barIDList.add(barID);
							barCodeList.add(barCode);
							barCodeList2.add(barCode);
						}
						barCodeCount = barCodeList.size();
						count.setText("共有" + barCodeCount + "件,已扫"
								+ codeList.size() + "件");
					} catch (Exception e) {
						e.printStackTrace();
						toast.ToastShow(UiDriver_EnterGoods.this, null, "服务器异常");
					}
				}
			}
		};
	};

	// 扫码处理
	private String tagg = "";
	private ArrayList<String> idttList, codeeList, timettList, timeeList;

	/**
	 * Handles hardware scans: the "scannerdata" extra with newlines stripped is run through the
	 * same checks as manual entry for the current mode.
	 */
	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String barcodeStr = intent.getStringExtra("scannerdata");
			String etContent = barcodeStr.replaceAll("\n", "");
			System.out.println("扫描出的条码=============="+etContent);
			barStr = etContent;
			if (isQBar) {
				// In delivery-note mode, a code passing barConfirm is a new delivery note. It
				// replaces LuckinCode only when none is stored or nothing is pending; otherwise
				// the user must upload first.
				boolean bool = bcc.barConfirm(etContent);
				luckinCode = msp.find("LuckinCode");
				if (bool) {
					if (luckinCode == null || luckinCode.equals("")) {
						msp.save("LuckinCode", etContent);
						luckinCode = etContent;
					} else {
						if (codeList.size() == 0) {
							msp.save("LuckinCode", etContent);
						} else {
							toast.ToastShow(UiDriver_EnterGoods.this, null,
									"请先将已扫条码上传，再更换送货单");
						}
					}
				} else {
					if (luckinCode == null || luckinCode.equals("")) {
						toast.ToastShow(UiDriver_EnterGoods.this, null, "请先扫描送货单");
					} else {
						String[] luck_code1 = etContent.split("-");
						// A goods code's part before the first "-" must equal the stored delivery
						// note; unlike manual entry, the number of parts is not checked here.
						if (luck_code1[0].equals(luckinCode)) {
							if (codeList.contains(etContent)) {
								toast.ToastShow(UiDriver_EnterGoods.this, null,
										"该条码已扫描");
							} else {
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								time = sdf.format(new Date());
								timeList.add(time);
								codeList.add(etContent);
								handlerLuck.sendEmptyMessage(0);
							}
						} else {
							toast.ToastShow(UiDriver_EnterGoods.this, null,
									"该条码与送货单不符，请确认");
						}
					}
				}
			} else {
				if (isPi.equals("B")) {
					toast.ToastShow(context, null, "已经完成批量上传，不支持此功能");
				} else {
					if (etContent != null && !etContent.equals("")) {
						// 判断长度是否合格
						if (lMark.equals("A")) {
							tagl = "B";
							int l = etContent.length();
							for (int i = 0; i < lArr.length; i++) {
								if (l == Integer.parseInt(lArr[i])) {
									tagl = "A";
									break;
								} else {
									tagl = "B";
								}
							}
							if (!tagl.equals("A")) {
								toast.ToastShow(context, null, "此条形码的位数不符合");
								// return ends the broadcast handling here, just as break does in
								// the click path.
								return;
							}
						}
						if (codeList.size() != 0) {
							for (int i = 0; i < codeList.size(); i++) {
								if (etContent.equals(codeList.get(i))) {
									tag = "B";
									break;// 表示有重复
								} else {
									tag = "A";
								}
							}
						} else {
							tag = "A";// 没有重复
						}
						if (tag == "A") {
							// 判断条码是否在已知条码范围内
							if (pMark.equals("TRUE")) {
								tag = "B";// 已知条码为空时不在范围内
								for (int i = 0; i < barCodeList.size(); i++) {
									if (etContent.equals(barCodeList.get(i))) {
										tag = "A";
										index = i;
										break;
									} else {
										tag = "B";
									}
								}
							}

							if (tag.equals("A")) {
								// 判断条码是否已上传
								for (int i = 0; i < weiList1.size(); i++) {
									if (etContent.equals(weiList1.get(i))) {
										tag = "B";
										break;
									} else {
										tag = "A";
									}
								}
								if (tag.equals("A")) {
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									time = sdf.format(new Date());
									String[] str = time.split(" ");
									String[] str1 = str[0].split("-");
									String[] str2 = str[1].split(":");
									String timet = str2[0] + ":" + str2[1]
											+ ":" + str2[2];
									codeList.add(etContent);
									timeList.add(time);
									timetList.add(timet);
									if (pMark.equals("TRUE")) {
										baridList.add(barIDList.get(index));
									} else {
										baridList.add("-1");
									}
									JSONObject oneObj;
									try {
										oneObj = new JSONObject();
										oneObj.put("ScaneNumber", etContent);
										oneObj.put("ScaneTime", time);
										if (pMark.equals("TRUE")) {
											oneObj.put("BarID",
													barIDList.get(index));
										} else {
											oneObj.put("BarID", "-1");
										}
										jArr.put(oneObj);

									} catch (JSONException e) {
										e.printStackTrace();
									}
									weiList = new ArrayList<String>();
									et.setText("");
									refreshHandler.sendEmptyMessage(0);
								} else {
									toast.ToastShow(context, null, "该条码已上传");
								}
							} else {
								toast.ToastShow(context, null, "该条码不存在");
								// 同一条码输错三次时，弹出提示框，是否进行添加
								sumStr = msp.find("SumStr");
								if (sumStr.equals("") || sumStr == null) {
									msp.save("SumStr", etContent);
									sum++;
								} else {
									if (etContent.equals(sumStr)) {
										sum++;
									} else {
										sum = 1;
										msp.save("SumStr", etContent);
									}
								}
								System.out.println("sum======================"
										+ sum);
								if (sum == 3) {
									sumShowDialog();
									sumDialog.show();
								}
							}
						} else {
							toast.ToastShow(context, null, "该条码号已添加");
						}
					} else {
						toast.ToastShow(context, null, "请扫描货物单号");
					}
				}
			}
		}
	};

	/**
	 * Refreshes the delivery-note mode list and rebuilds barTotalList from the first scanned code:
	 * "ABC-5-1" gives a total of 5 and expected codes ABC-5-1 through ABC-5-5.
	 */
	private Handler handlerLuck = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			count.setVisibility(View.VISIBLE);
			upLoad.setVisibility(View.VISIBLE);
			GoodsCodeAdapter adapter = new GoodsCodeAdapter(context, codeList,
					timeList);
			lv.setAdapter(adapter);
			barTotalList = new ArrayList<String>();
			String[] codeArr = codeList.get(0).split("-");
			// The middle part must be numeric, and codeList must be non-empty, or parsing fails.
			int codeCount = Integer.parseInt(codeArr[1]);
			count.setText("共有" + codeCount + "件,已扫" + codeList.size() + "件");
			String codeOrig = codeArr[0];
			for (int i = 0; i < codeCount; i++) {
				barTotalList.add(codeOrig + "-" + codeCount + "-" + (i + 1));
			}

		};
	};

	/**
	 * List adapter over a snapshot of code/time pairs; each row's delete icon removes that
	 * position from the snapshot, the activity's lists and jArr, then re-saves the file.
	 */
	class GoodsCodeAdapter extends BaseAdapter {
		ArrayList<GoodsCodeItem> codeItemList;
		LayoutInflater inflater;
		Context context1;

		/**
		 * Pairs codeList.get(i) with timeList.get(i), so the time list must be at least as long as
		 * codeList.
		 */
		public GoodsCodeAdapter(Context context1, ArrayList<String> codeList,
				ArrayList<String> timeList) {
			this.context1 = context1;
			this.inflater = LayoutInflater.from(context1);
			codeItemList = new ArrayList<GoodsCodeItem>();
			for (int i = 0; i < codeList.size(); i++) {
				GoodsCodeItem item = new GoodsCodeItem(codeList.get(i),
						timeList.get(i));
				codeItemList.add(item);
			}
		}

		@Override
		public int getCount() {
			return codeItemList.size();
		}

		@Override
		public GoodsCodeItem getItem(int position) {
			return codeItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View cView, ViewGroup parent) {
			ViewHolder h;
			if (cView == null) {
				cView = inflater.inflate(R.layout.goods_code_item, null);
				h = new ViewHolder();
				h.textView = (TextView) cView.findViewById(R.id.textView1);
				h.btnI = (ImageView) cView.findViewById(R.id.imageButton1);
				cView.setTag(h);
			} else {
				h = (ViewHolder) cView.getTag();
			}
			// Rows are numbered from 1, e.g. position 0 shows "1. <code>".
			h.textView.setText(position + 1 + ". "
					+ codeItemList.get(position).getCode());
			h.btnI.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removal by the same position in every list keeps them parallel;
					// delivery-note mode does not maintain timetList or baridList, so only two
					// lists are trimmed there.
					codeItemList.remove(position);
					codeList.remove(position);
					timeList.remove(position);
					if (!isQBar) {
						timetList.remove(position);
						baridList.remove(position);
					}
					// jArr is rebuilt without the removed position, which assumes its order
					// matches codeList.
					if (jArr.length() == 1) {
						jArr = new JSONArray();
					} else {
						try {
							JSONArray jArr1 = new JSONArray();
							for (int i = 0; i < jArr.length(); i++) {
								JSONObject j1 = jArr.getJSONObject(i);
								if (i != position) {
									jArr1.put(j1);
								}
							}
							jArr = new JSONArray();
							for (int j = 0; j < jArr1.length(); j++) {
								JSONObject j1 = jArr1.getJSONObject(j);
								jArr.put(j1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (codeItemList.size() == 0) {
						count.setVisibility(View.VISIBLE);
						upLoad.setVisibility(View.VISIBLE);
						count.setText("已扫描" + codeList.size() + "件");
					} else {
						count.setText("已扫描" + codeList.size() + "件");
					}
					saveData();
					notifyDataSetChanged();
				}
			});
			return cView;
		}
	}

	/**
	 * Caches the row views found in getView so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView textView, tv1;
		ImageView btnI;
	}

	/**
	 * Writes the current scans as {"Info":[{tCode,tID,tTime,tScaneTime}]} to <external
	 * storage>/Driverlogistics/<ssID>.txt, replacing earlier content. It does nothing when storage
	 * is not mounted; any exception, such as baridList being shorter than codeList, is swallowed,
	 * and no file is written.
	 */
	private void saveData() {
		JSONObject dataA = new JSONObject();
		JSONArray dataArr = new JSONArray();
		try {
			for (int i = 0; i < codeList.size(); i++) {
				JSONObject j1 = new JSONObject();
				j1.put("tCode", codeList.get(i));
				j1.put("tID", baridList.get(i));
				j1.put("tTime", timetList.get(i));
				j1.put("tScaneTime", timeList.get(i));
				dataArr.put(j1);
			}
			dataA.put("Info", dataArr);
			System.out.println("要保存的文件内容：" + dataA.toString());
			if (!Environment.getExternalStorageState().equals(	Environment.MEDIA_MOUNTED)) {
				return;
			}
			File file = new File(
					Environment.getExternalStorageDirectory().toString()
							+ File.separator + "Driverlogistics"
							+ File.separator + ssID + ".txt");
			// Creates the Driverlogistics directory on first save.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			System.out.println(ssID + "===文件已创建，开始写入文件====" + file);
			FileOutputStream fout = new FileOutputStream(file);
			byte[] bytes = dataA.toString().getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
		}
	}

	// 刷新已扫列表和计数，并保存到文件
	private Handler refreshHandler = new Handler() {
		// Rebuilds the list using timetList (clock-only times) for display, marks uploadState "A",
		// updates the count and persists the lists via saveData.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			count.setVisibility(View.VISIBLE);
			upLoad.setVisibility(View.VISIBLE);
			GoodsCodeAdapter adapter = new GoodsCodeAdapter(context, codeList,
					timetList);
			lv.setAdapter(adapter);
			System.out.println("=======================已执行===========================");
			uploadState = "A";
			System.out.println("timetList=====" + timetList.size());
			// Without a known list only the scanned count is shown; otherwise it shows the total
			// and the scanned count minus the accepted out-of-range batches.
			if (barCodeCount == 0) {
				count.setText("已扫" + codeList.size() + "件");
			} else {
				count.setText("共有" + barCodeCount + "件,已扫"
						+ (codeList.size() - number) + "件");
			}
			saveData();
		};
	};

	/**
	 * Sets tagl back to "A" whenever a message reaches this handler.
	 */
	private Handler lengthTagResetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tagl = "A";
		};
	};

	// 批量上传
	private Runnable upLoaddf = new Runnable() {
		// Batch upload on a worker thread. ScaneType is 7 for ZhuangHuo "1", 8 for "2" and 2
		// otherwise, and empty post or company IDs are sent as 0. ShipperID and SystemSource must
		// be numeric strings, because they are parsed to int.
		@Override
		public void run() {
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				try {
					JSONObject param = new JSONObject();
					if (zhuangHuo.equals("1")) {
						param.put("ScaneType", 7);
					} else if(zhuangHuo.equals("2")) {
						param.put("ScaneType", 8);
					}else{
						param.put("ScaneType", 2);
					}

					if (postID.equals("")) {
						param.put("PostID", 0);
					} else {
						param.put("PostID", postID);
					}
					if (companyID.equals("")) {
						param.put("CompanyID", 0);
					} else {
						param.put("CompanyID", companyID);
					}
					param.put("CompanyName", companyName);// 公司名称
					param.put("PostName", postName);// 岗位名称
					param.put("WayBillCode", wayCode);
					param.put("ClientCode", clientCode);
					param.put("BackBillCode", backCode);
					param.put("WayBillBackDetailID", ssID);
					param.put("WayTime", wayTime);
					param.put("ShipperName", shipperName);
					param.put("ShipperID", Integer.parseInt(shipperId));
					param.put("ReceivingSide", receivingSide);
					param.put("UpPhone", upPhone);
					param.put("UpUserName", msp.find("TRUENAME"));
					param.put("SystemSource", Integer.parseInt(systemSource));

					param.put("DataInfo", jArr);
					String path = gc.getOperatorName() + "/UpStoreScane";
					System.out.println("param===" + param);
					System.out.println("批量上传时数据个数===="+jArr.length());
					// Blocking network call on this worker thread; the response goes to data, and
					// the result handler processes it on the main thread.
					data = netTask.getStringObj(path, param);
					batchUploadResultHandler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	// 正常上传
	private Runnable upLoadd = new Runnable() {
		// Normal upload on a worker thread, with the same header fields and ScaneType mapping as
		// the batch upload, sending the current scans.
		@Override
		public void run() {
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				try {
					JSONObject param = new JSONObject();
					if (zhuangHuo.equals("1")) {
						param.put("ScaneType", 7);
					} else if(zhuangHuo.equals("2")) {
						param.put("ScaneType", 8);
					}else{
						param.put("ScaneType", 2);
					}
					if (postID.equals("")) {
						param.put("PostID", 0);
					} else {
						param.put("PostID", postID);
					}
					if (companyID.equals("")) {
						param.put("CompanyID", 0);
					} else {
						param.put("CompanyID", companyID);
					}
					param.put("CompanyName", companyName);// 公司名称
					param.put("PostName", postName);// 岗位名称

					// Both waybill-mode branches send the same fields and the jArr kept while
					// scanning.
					if (!isQBar) {
						if (pMark.equals("TRUE")) {
							param.put("WayBillCode", wayCode);
							param.put("ClientCode", clientCode);
							param.put("BackBillCode", backCode);
							param.put("WayBillBackDetailID", ssID);
							param.put("WayTime", wayTime);
							param.put("UpUserName", msp.find("TRUENAME"));
							param.put("ShipperName", shipperName);
							param.put("ShipperID", Integer.parseInt(shipperId));
							param.put("ReceivingSide", receivingSide);
							param.put("UpPhone", upPhone);
							param.put("SystemSource",
									Integer.parseInt(systemSource));
							param.put("DataInfo", jArr);
						} else {
							param.put("WayBillCode", wayCode);
							param.put("ClientCode", clientCode);
							param.put("BackBillCode", backCode);
							param.put("WayTime", wayTime);
							param.put("UpUserName", msp.find("TRUENAME"));
							param.put("ShipperName", shipperName);
							param.put("WayBillBackDetailID", ssID);
							param.put("ShipperID", Integer.parseInt(shipperId));
							param.put("ReceivingSide", receivingSide);
							param.put("UpPhone", upPhone);
							param.put("SystemSource",
									Integer.parseInt(systemSource));
							param.put("DataInfo", jArr);
						}
					} else {
						// Delivery-note mode does not maintain jArr while scanning, so it is built
						// here from codeList and timeList with BarID "-1".
						jArr = new JSONArray();
						for (int i = 0; i < codeList.size(); i++) {
							JSONObject obj = new JSONObject();
							obj.put("ScaneNumber", codeList.get(i));
							obj.put("ScaneTime", timeList.get(i));
							obj.put("BarID", "-1");
							jArr.put(obj);
						}
						param.put("WayBillCode", wayCode);
						param.put("ClientCode", clientCode);
						param.put("BackBillCode", backCode);
						param.put("WayTime", wayTime);
						param.put("UpUserName", msp.find("TRUENAME"));
						param.put("ShipperName", shipperName);
						param.put("WayBillBackDetailID", ssID);
						param.put("ShipperID", Integer.parseInt(shipperId));
						param.put("ReceivingSide", receivingSide);
						param.put("UpPhone", upPhone);
						param.put("SystemSource",
								Integer.parseInt(systemSource));
						param.put("DataInfo", jArr);
					}

					System.out.println("示例客户的上传参数=====" + param.toString());
					String path = gc.getOperatorName() + "/UpStoreScane";
					data = netTask.getStringObj(path, param);
					uploadResultHandler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	// 手工上传结果处理
	private Handler uploadResultHandler = new Handler() {
		// Handles the normal upload response. ResultState 0 sets isPi to "C" and uploadState to
		// "B" and records the codes in weiList1. When storage is mounted, it also deletes the
		// saved file and clears all lists.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (data == null || data.equals("")) {
					pDialog.dismiss();
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				} else {
					pDialog.dismiss();
					System.out.println("上传后的返回值===========" + data);
					try {
						JSONObject oneObj = new JSONObject(data);
						// Remarks and ResultState are read as strings; ResultState must parse as
						// an integer.
						String result = oneObj.getString("Remarks");
						int par = Integer.parseInt(oneObj.getString("ResultState"));
						if (par==0) {
							toast.ToastShow(context, null, result);
							isPi = "C";
							uploadState = "B";
							for (int i = 0; i < codeList.size(); i++) {
								weiList1.add(codeList.get(i));
							}
							if (Environment.getExternalStorageState()
									.equals(Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
								File file = new File(
										Environment.getExternalStorageDirectory()
												.toString()
												+ File.separator
												+ "Driverlogistics"
												+ File.separator + ssID + ".txt");
								if (file.getParentFile().exists()) {
									deleteFile(file);
								}
								// 清空界面数据
								number = 0;
								codeList.clear();
								timeList.clear();
								timetList.clear();
								baridList = new ArrayList<String>();
								jArr = new JSONArray();
								weiList = new ArrayList<String>();
								GoodsCodeAdapter adapter = new GoodsCodeAdapter(
										context, codeList, timetList);
								lv.setAdapter(adapter);

							}
						} else {
							toast.ToastShow(context, null, "信息上传失败，请再次上传");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		}
	};
	/**
	 * Scratch list of indices into the known list, used to remove scanned codes when building the
	 * unscanned list.
	 */
	ArrayList<String> weiList = new ArrayList<String>();

	// 批量上传结果处理
	private Handler batchUploadResultHandler = new Handler() {
		// Handles the batch upload response like the normal one, but sets isPi to "B", which
		// blocks any further scanning, manual entry or upload on this screen.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (data == null || data.equals("")) {
					pDialog.dismiss();
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				} else {
					pDialog.dismiss();
					try {
						JSONObject oneObj = new JSONObject(data);
						String result = oneObj.getString("Remarks");
						int par = Integer.parseInt(oneObj
								.getString("ResultState"));
						if (par==0) {
							toast.ToastShow(context, null, result);
							uploadState = "B";
							isPi = "B";
							for (int i = 0; i < codeList.size(); i++) {
								weiList1.add(codeList.get(i));
							}
							if (Environment.getExternalStorageState()
									.equals(Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
								File file = new File(
										Environment.getExternalStorageDirectory()
												.toString()
												+ File.separator
												+ "Driverlogistics"
												+ File.separator + ssID + ".txt");
								if (file.getParentFile().exists()) {
									deleteFile(file);
								}
								// 清空界面数据
								number = 0;
								codeList.clear();
								timeList.clear();
								timetList.clear();
								baridList = new ArrayList<String>();
								jArr = new JSONArray();
								weiList = new ArrayList<String>();
								GoodsCodeAdapter adapter = new GoodsCodeAdapter(context, codeList, timetList);
								lv.setAdapter(adapter);

							}
						} else {
							toast.ToastShow(context, null, "信息上传失败，请再次上传");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		}
	};
}
