/*
 * Looks up return-receipt records for an order code that the user types or scans, and lets the
 * user open the scan history of one record. A query click runs the conn runnable on a new thread,
 * which posts a Search request to the TaskBack endpoint, stores the reply in backData and signals
 * loadH. loadH parses DataInfo into parallel lists and rebuilds the ListView through
 * WayCodeAdapter. Tapping a row runs casee, which asks GetScaneInfo about that row's
 * WayBillBackDetailID; handler then opens UiDriverSaomiaoHistoryActivity with the reply. codeList
 * holds the codes already looked up, so repeats are refused, and the static DataUtil.content
 * carries a code between this screen and the scanner.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.model.WayCodeMission;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描查询
 */
public class UiDriverSearchRequestActivity extends Activity implements View.OnClickListener{
	private ImageButton iBtn;
	private Button btnChaxun;
	private EditText tv;
	private Context context;
	private String content;
	private MyProgressDialog pDialog=null;
	private GlobalConst gc;
	private Button home;
	private TextView title;
	private ToastCommon toast;
	private ArrayList<String> codeList = null;
	private String backFlag = "B";
	private ListView lv;
	private ProgressDialog dialog;
	/**
	 * From here to mLongArr, these fields are never read by the code below; the response data
	 * lives in the lists declared further down.
	 */
	private JSONArray oneArr; 
	private JSONObject mJsonObj;
	private JSONObject extraJsonObj;
	private JSONObject extraJsonObjTwo;
	private ArrayList<String> mName = new ArrayList<String>();
	private ArrayList<String> mLong = new ArrayList<String>();
	private ArrayList<String> scanList = new ArrayList<String>();
	private String[] mLongArr = new String[1000];
	private connAsyncTask connTask;
	/**
	 * Request body for GetScaneInfo, built on the main thread in the row click listener before
	 * casee starts, so a new tap replaces it.
	 */
	private JSONObject param;
	/**
	 * Receives the GetScaneInfo reply; casee replaces it with a new list before each call, and
	 * handler reads its last element as the response.
	 */
	ArrayList<String> listtt = null;
	private String singleId;


	/**
	 * Runs on a worker thread started by the row click listener; loadListObj receives handler
	 * together with the URL list, listtt and param, and any exception is swallowed, leaving the
	 * progress dialog open.
	 */
	private Runnable casee = new Runnable() {

		public void run() {
			try {
				ArrayList<String> urlList = new ArrayList<String>();
				String sUrl = gc.getOperatorName()
						+ "/GetScaneInfo";
				urlList.add(sUrl);
				listtt = new ArrayList<String>();
				connTask.loadListObj(urlList, listtt, handler, param);
			} catch (Exception e) {
			}

		}

	};

	/**
	 * Bound to the thread that constructs the activity. It dismisses pDialog on every branch
	 * before deciding what to show, so a failed lookup never leaves the dialog up.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				// An empty listtt means no reply string was collected, which is reported as a
				// system error.
				if (listtt.size() == 0) {
					pDialog.dismiss();
					toast.ToastShow(context, null, "系统错误，请重试");
				} else {
					pDialog.dismiss();
					String backInfo = listtt.get(listtt.size() - 1);
					try {
						JSONObject oneObj = new JSONObject(backInfo);
						// Success false shows the server's Remark text. Success true forwards the
						// raw JSON as DATA and the tapped row's detail id as BACKID. A parse error
						// is silently ignored.
						boolean b = oneObj.getBoolean("Success");
						if (!b) {
							String errInfo = oneObj.getString("Remark");
							toast.ToastShow(context, null, errInfo);
						}else{
							Intent i = new Intent(UiDriverSearchRequestActivity.this, UiDriverSaomiaoHistoryActivity.class);
							i.putExtra("DATA", backInfo);
							i.putExtra("BACKID", singleId);
							startActivity(i);
						}
					} catch (Exception e) {
					}
				}
			}
		}
	};


	/**
	 * Written by the conn worker thread and read by loadH after sendEmptyMessage(0), so each query
	 * overwrites the previous reply.
	 */
	private String backData = null;
	private String[] wayCodeArr = new String[1000];
	private String[] shipperNameArr = new String[1000];
	private String[] receivingSideArr = new String[1000];
	/**
	 * Parallel lists: index i of every list describes the same DataInfo entry, and ssIDList is
	 * indexed by the tapped ListView position.
	 */
	private ArrayList<String> wayCodeList = new ArrayList<String>();
	private ArrayList<String> shipperNameList = new ArrayList<String>();
	private ArrayList<String> receivingSideList = new ArrayList<String>();
	private ArrayList<String> clientCodeList = new ArrayList<String>();
	private ArrayList<String> backCodeList = new ArrayList<String>();
	private ArrayList<String> wayTimeList = new ArrayList<String>();
	private ArrayList<String> IdList = new ArrayList<String>();
	private ArrayList<String> ssList = new ArrayList<String>();
	private ArrayList<String> ssIDList = new ArrayList<String>();
	
	private WayCodeAdapter adapter;
	/**
	 * Builds a Search request with OrderCode set to the current content and OrderType 1, then
	 * blocks on getStringObj before notifying loadH; only JSONException is caught here.
	 */
	private Runnable conn = new Runnable() {

		public void run() {
			try {
				String sUrl = "";
				JSONObject obj = new JSONObject();
				obj.put("ActionType", "Search");
				obj.put("OrderCode", content);
				obj.put("OrderType", 1);
				sUrl = gc.getOperatorName() + "/TaskBack";
				backData = connTask.getStringObj(sUrl, obj);
				loadH.sendEmptyMessage(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private Handler loadH = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
				// Forgets the code so the same order can be queried again once the network is
				// back.
				codeList.remove(content);
			} else {
				if (backData != null && !backData.equals("")) {
					pDialog.dismiss();
					try {
						JSONObject oneObj = new JSONObject(backData);
						String rState = oneObj.getString("ResultState");
						System.out.println("backData===="+backData);
						// Any ResultState other than 1 is treated as carrying data. For example,
						// ResultState "0" with two DataInfo entries fills every list with two
						// items and shows two rows.
						if (Integer.parseInt(rState) != 1) {
							JSONArray twoObj = oneObj.getJSONArray("DataInfo");
							if(twoObj.length()==0){
								toast.ToastShow(context, null, "暂没有回单信息");
								codeList.remove(codeList.get(codeList.size()-1));
							}else {
								// All lists are cleared before refilling, so rows from an earlier
								// query cannot mix with the new ones.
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
									// getString throws when a key is missing, which ends the loop
									// early; the catch below then skips building the adapter, and
									// the previous list stays on screen.
									JSONObject threeObj = twoObj.getJSONObject(i);
									String wayCode = threeObj.getString("WayBillCode");
									String shipperName = threeObj.getString("ShipperName");
									String receivingSide = threeObj.getString("ReceivingSide");
									String clientCode = threeObj.getString("ClientCode");
									String backCode = threeObj.getString("BackBillCode");
									String wayTime = threeObj.getString("WayTime");
									String fiId = threeObj.getString("ShipperID");
									String ss = threeObj.getString("SystemSource");
									String ssID = threeObj.getString("WayBillBackDetailID");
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
									System.out.println("=================状态ID==========="+scan);
								}
								// Replaces the 1000-slot placeholder arrays with arrays sized
								// exactly to the response, so the adapter's loop runs once per
								// entry.
								wayCodeArr = wayCodeList.toArray(new String[wayCodeList.size()]);
								shipperNameArr = shipperNameList.toArray(new String[shipperNameList.size()]);
								receivingSideArr = receivingSideList.toArray(new String[receivingSideList.size()]);
								adapter = new WayCodeAdapter(context, wayCodeArr,clientCodeList,shipperNameArr, receivingSideArr,wayTimeList,backCodeList,scanList);
								lv.setAdapter(adapter);
							}
						} else {
							toast.ToastShow(context, null, "没有获取到回单信息");
							codeList.remove(codeList.get(codeList.size()-1));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					pDialog.dismiss();
					toast.ToastShow(UiDriverSearchRequestActivity.this, null, "服务器异常");
					codeList.remove(content);
				}
			}
		}
	};

	/**
	 * Binds the input, scan and query controls and the list, and creates the GlobalConst used to
	 * build server URLs.
	 */
	private void setupView() {
		iBtn = (ImageButton) findViewById(R.id.tiaoma_iv);
		btnChaxun = (Button) findViewById(R.id.chaxun_ib);
		tv = (EditText) findViewById(R.id.shuru_et);
		gc = new GlobalConst(this);
		lv = (ListView) findViewById(R.id.gomepage_lv);
		toast = ToastCommon.createToastConfig();
	}

	/**
	 * backFlag comes from the BACK intent extra. Any value other than "B" clears both the shared
	 * scanned code and the input field. context is the application context, which is used for
	 * toasts and for the adapter.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.search_request);
		setupView();
		context = getApplicationContext();
		connTask = new connAsyncTask(context);

		backFlag = getIntent().getStringExtra("BACK");
		if (backFlag.equals("B")) {

		} else {
			DataUtil.content = null;
			tv.setText("");
		}

		title = (TextView) findViewById(R.id.topbar_title);
		home = (Button) findViewById(R.id.menuBtn);
		title.setText("扫描查询");

		iBtn.setOnClickListener(this);
		btnChaxun.setOnClickListener(this);

		home.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				DataUtil.content = null;
				finish();
			}
		});
		// Each row tap builds a fresh param and remembers the row's detail id in singleId before
		// starting casee. Without a network connection only a toast is shown.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
				if (!NetUtil.isConnected()) {
					toast.ToastShow(context, null, "请检查网络连接");
				} else {
					try {
						param = new JSONObject();
						param.put("ActionType", "ScaneBarCodeResult");
						param.put("WayBillBackDetailID", ssIDList.get(position));
						pDialog = MyProgressDialog.createDialog(UiDriverSearchRequestActivity.this);
						pDialog.setMessage("正在查询.....");
						pDialog.show();
						singleId = ssIDList.get(position);
						Thread thread = new Thread(casee);
						thread.start();
					} catch (Exception e) {
					}
				}
			}
		});

		// Starts empty on each creation, so the duplicate check only covers lookups made during
		// this activity instance.
		codeList=new ArrayList<String>();
	}
	/**
	 * The back key clears the shared scanned code before finishing; false is returned for every
	 * key, including back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DataUtil.content = null;
			this.finish();
		}
		return false;
	}

	/**
	 * The query button validates the text and starts a lookup; the scan button opens the portrait
	 * capture screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.chaxun_ib:
			content = tv.getText().toString();
			String fag="B";
			// Any space anywhere rejects the input. For example, "AB 12" is refused at index 2 and
			// no request is made.
			for (int i = 0; i < content.length(); i++) {
				String s=content.substring(i,i+1);
				if(s==null||s.equals(" ")){
					toast.ToastShow(context, null, "你输入的单号含有空格，请重新输入");
					return;
				}
			}
			if (content != null && !content.equals("")) {
				if(codeList.size()==0){
					fag="B";
				}else{
					// Stops at the first match. For example, with codeList ["X1","X2"], content
					// "X2" sets fag to "A" and only a toast is shown.
					for (int i = 0; i < codeList.size(); i++) {
						if(content.equals(codeList.get(i))){
							fag="A";
							break;
						}else{
							fag="B";
						}
					}
				}
				if(fag.equals("A")){
					toast.ToastShow(context, null, "此单号已扫描");
				}else{
					// The code is recorded when the request is sent, and the response handler
					// removes it again when nothing usable comes back, so a failed lookup can be
					// retried.
					if (!NetUtil.isConnected()) {
						toast.ToastShow(context, null, "请检查网络连接");
					} else {
						codeList.add(content);
						pDialog = MyProgressDialog.createDialog(this);
						pDialog.setMessage("正在查询.....");
						pDialog.show();
						Thread thread = new Thread(conn);
						thread.start();
					}
				}
			} else {
				toast.ToastShow(context, null, "请输入单号");
			}
			break;

		case R.id.tiaoma_iv:
			// Clears DataUtil.content before scanning, so onRestart only sees a code that was set
			// while the scanner was open. The scanner gets five empty lists plus the TAG "B" and
			// IsGap "Yes" extras.
			DataUtil.content = null;
			ArrayList<String> cardList = new ArrayList<String>();
			ArrayList<String> barCodeIDList = new ArrayList<String>();
			ArrayList<String> barCodeList = new ArrayList<String>();
			ArrayList<String> pCodeIDList = new ArrayList<String>();
			ArrayList<String> tiaomaList = new ArrayList<String>();
			Intent i = new Intent(this, CaptureActivityPortrait.class);
			i.putExtra("TAG", "B");
			i.putStringArrayListExtra("CODE", cardList);
			i.putStringArrayListExtra("CODEE", tiaomaList);
			i.putStringArrayListExtra("BarID", barCodeIDList);
			i.putStringArrayListExtra("BarCode", barCodeList);
			i.putStringArrayListExtra("PCID", pCodeIDList);
			i.putExtra("IsGap", "Yes");
			startActivity(i);
			break;
		}
	}

	/**
	 * When the user returns from another screen in "B" mode, a code left in DataUtil.content fills
	 * the input and is then consumed. Otherwise the last typed content is restored. In any other
	 * mode the field is emptied.
	 */
	protected void onRestart() {
		super.onRestart();
		System.out.println("content==="+content);

		if (backFlag.equals("B")) {
			if(DataUtil.content==null){
					tv.setText(content);
			}else{
				tv.setText(DataUtil.content);
				DataUtil.content = null;
			}
		} else {
			DataUtil.content = null;
			System.out.println("34");
			tv.setText("");

		}

	}

	/**
	 * Turns the parallel arrays and lists into one WayCodeMission per index. Every list passed in
	 * must have at least wayCodeArr.length entries, or get(i) throws.
	 */
	class WayCodeAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		ArrayList<WayCodeMission> wayCodeList;

		public WayCodeAdapter(Context context, String[] wayCodeArr,ArrayList<String> clientCodeList,
							  String[] shipperNameArr,String[] receivingSideArr,ArrayList<String> wayTimeList,ArrayList<String> backCodeList,ArrayList<String> scanList) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			wayCodeList = new ArrayList<WayCodeMission>();
			for (int i = 0; i < wayCodeArr.length; i++) {
				WayCodeMission wc = new WayCodeMission(wayCodeArr[i],clientCodeList.get(i), shipperNameArr[i], receivingSideArr[i],wayTimeList.get(i),backCodeList.get(i),scanList.get(i));
				wayCodeList.add(wc);
			}
		}

		public int getCount() {
			return wayCodeList.size();
		}

		public WayCodeMission getItem(int position) {
			return wayCodeList.get(position);
		}

		/**
		 * The row position doubles as the id, matching how the click listener indexes ssIDList.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored as the view's tag, so findViewById
		 * only runs when a row is first inflated.
		 */
		public View getView(int position, View cView, ViewGroup parent) {
			ViewHolder h;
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
			h.tvWayCode.setText(wayCodeList.get(position).getClientCode());
			h.tvClientCode.setText(wayCodeList.get(position).getWayCode());
			h.tvShName.setText(wayCodeList.get(position).getShipperName());
			h.tvReceName.setText(wayCodeList.get(position).getReceiverName());
			h.tvWayTime.setText(wayCodeList.get(position).getWayTime());
			h.tvBackcode.setText(wayCodeList.get(position).getBackCode());
			// Scan states -1 and 0 show the same text.
			if(wayCodeList.get(position).getScan().equals("-1")){
				h.tvScan.setText("没有货物上传");
			}else if(wayCodeList.get(position).getScan().equals("0")){
				h.tvScan.setText("没有货物上传");
			}else if(wayCodeList.get(position).getScan().equals("7")){
				h.tvScan.setText("已进行装货扫描");
			}else if(wayCodeList.get(position).getScan().equals("8")){
				h.tvScan.setText("已进行进店扫描");
			}else{
				h.tvScan.setText("已完成入库扫描");
			}
			return cView;
		}

	}

	/**
	 * Caches the seven TextViews of one row so a recycled row can be refilled without looking its
	 * views up again.
	 */
	class ViewHolder {
		TextView tvWayCode, tvShName, tvReceName,tvClientCode,tvWayTime,tvBackcode,tvScan;
	}
}
