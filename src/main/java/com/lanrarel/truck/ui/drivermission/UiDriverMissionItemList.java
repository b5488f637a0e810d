/*
 * Shows a driver's transport tasks for one vehicle state as an expandable list, and lets the
 * driver move all of them to the next state at once after the device has been located. onStart
 * starts a Baidu location client, copies the first row of UserTable into shared preferences, and
 * posts a GetTask request whose reply reaches handler. handler splits the tasks into parallel
 * lists, groups them by task type, loading side or receiving side depending on the state, and
 * passes the groups to addItemByValue and the adapter. Each location fix starts a reverse
 * geocoding call, and handlerJ turns its reply into pca, pcaExact, addre and posTime, then enables
 * the bulk button. Clicking that button checks that the fix is under a minute old; confirmHandler
 * then compares the located area with the tasks' areas and asks for confirmation, and handler1
 * closes the screen once the UpdateTaskState request succeeds.
 */
package com.lanrarel.truck.ui.drivermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.sqlite.DBHelper;
import com.lanrarel.truck.ui.UiDriverLocation;
import com.lanrarel.truck.ui.UiDriverSignRegistration;
import com.lanrarel.truck.ui.custom.AlwaysMarqueeTextView;
import com.lanrarel.truck.ui.custom.CustomAllDialog;
import com.lanrarel.truck.ui.custom.CustomDialog;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.model.Address;
import com.lanrarel.truck.ui.model.DriverMissionMain;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import it.sauronsoftware.base64.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click listener only for the bulk button; the back button, rows and
 * dialogs each use their own anonymous listener. Its fields are shared state between the handlers,
 * so each step reads what the previous callback left behind.
 */
public class UiDriverMissionItemList extends Activity implements OnClickListener{

	/**
	 * Holds one false per task of the last GetTask reply, in reply order; each grouped item copies
	 * its entry as CHECK.
	 */
	private ArrayList<Boolean> checkItemList=new ArrayList<Boolean>();
	/**
	 * getOperatorName is prefixed to "TransportServiceServlet" to build the request path for both
	 * GetTask and UpdateTaskState.
	 */
	private GlobalConst gc;
	private Context context;
	private MyProgressDialog pDialog;
	private ToastCommon toast;
	/**
	 * Starts invisible. It is shown when the reply holds zero tasks and hidden again when tasks
	 * arrive.
	 */
	private LinearLayout nodata;
	private DBHelper helper;
	/**
	 * Opened in onStart; isExist reads it, so isExist must not be called before onStart has set
	 * it.
	 */
	private SQLiteDatabase rdb;
	
	private TextView title;
	/**
	 * Receives the GetTask responses from connTask; handler reads only its last element.
	 */
	private ArrayList<String> list;
	/**
	 * Same role as list, but for the bulk UpdateTaskState response read by handler1.
	 */
	private ArrayList<String> list1;
	/**
	 * Holds the distinct group keys in first-seen order. The key at index i names group i and
	 * child array i.
	 */
	private ArrayList<String> addList;
	/**
	 * Holds the single request path passed to connTask for GetTask; urlList1 does the same for the
	 * bulk update.
	 */
	private ArrayList<String> urlList;  
	private ArrayList<String> urlList1;  
	
	/**
	 * The "TYPE" extra. A, B or C decides where a row click leads, and B or C also hides the bulk
	 * button.
	 */
	private String type;
	private String userName;
	private ExpandableListView lvInfo;
	private UiDriverMissionItemAdapter adapter;
	private MySharedPreference msp;
	private Button confirm;
	/**
	 * Only the empty-reply and bulk-success paths touch this field, because the task parsing in
	 * handler declares a local array with the same name.
	 */
	private JSONArray arr;

	/**
	 * Index-aligned with child: group i is the header whose rows are child i. The adapter reads
	 * both lists directly.
	 */
	private ArrayList<Address> group;// 父list
	private ArrayList<List<DriverMissionMain>> child;// 子list

	/**
	 * pca is the located area used for matching: the province alone for the four municipalities,
	 * otherwise province plus city. pcaExact adds the district and is sent as OperationArea.
	 */
	private String pca,pcaExact;
	/**
	 * The formatted_address from the geocoder reply. It is sent as OpeationAddress and cleared
	 * when the fix is older than a minute.
	 */
	private String addre;
	
	/**
	 * From here to cNameList, every list filled in handler's loop holds one entry per task at the
	 * same index j as the reply array. handler replaces them all with fresh lists before parsing,
	 * so stale entries never mix with new ones.
	 */
	private ArrayList<String> receiverLoadList=new ArrayList<String>();
	/**
	 * ReceivingSide per task. This is the grouping key for the unloading and sign-off states and
	 * for any other state.
	 */
	private ArrayList<String> receiverLoadList1=new ArrayList<String>();
	private ArrayList<String> receiverList=new ArrayList<String>();
	private ArrayList<String> receiverTelList=new ArrayList<String>();
	/**
	 * ReceivingRegion per task, stored as "" when empty. confirmHandler checks it against pca
	 * during unloading.
	 */
	private ArrayList<String> receiverAreaList=new ArrayList<String>();
	private ArrayList<String> receiverAddressList=new ArrayList<String>();
	private ArrayList<String> transNumList=new ArrayList<String>();
	private ArrayList<String> transTypeList=new ArrayList<String>();
	
	private ArrayList<String> receLoadList=new ArrayList<String>();
	/**
	 * LoadingArea per task, stored as "" when empty. confirmHandler checks it against pca during
	 * pickup and departure, and empty entries never block.
	 */
	private ArrayList<String> receLoadAreaList=new ArrayList<String>();
	/**
	 * LoadingSide per task, used as the grouping key for the pickup and departure states.
	 */
	private ArrayList<String> receLoadList1=new ArrayList<String>();
	
	private ArrayList<String> loaderList=new ArrayList<String>();
	private ArrayList<String> loadTelList=new ArrayList<String>();
	private ArrayList<String> loadAddressList=new ArrayList<String>();
	private ArrayList<String> loadTimeList=new ArrayList<String>();
	private ArrayList<String> arriveTimeList=new ArrayList<String>();
	private ArrayList<String> addressList=new ArrayList<String>();
	private ArrayList<String> taskNumList=new ArrayList<String>();
	/**
	 * ID and DetailID per task; both are copied into dataArr and into every grouped item.
	 */
	private ArrayList<Integer> idList=new ArrayList<Integer>();
	private ArrayList<Integer> detailIDList=new ArrayList<Integer>();
	private ArrayList<Integer> goodsCountList=new ArrayList<Integer>();
	/**
	 * TransportSource per task. A value of 2 sends a type C row click to UiDriverReceiptActivity
	 * instead of UiDriverReceipttActivity.
	 */
	private ArrayList<Integer> sourceList=new ArrayList<Integer>();
	private ArrayList<Double> weightList=new ArrayList<Double>();
	private ArrayList<Double> volList=new ArrayList<Double>();
	/**
	 * TransportType per task. It is the grouping key in the confirmation state, and confirmHandler
	 * uses it to skip pickup tasks in the unloading check.
	 */
	private ArrayList<String> taskTypeList=new ArrayList<String>();
	private ArrayList<String> writeTimeList=new ArrayList<String>();
	private ArrayList<String> cNameList=new ArrayList<String>();
	
	/**
	 * One instance carries all three requests; the replies come back through handler (tasks),
	 * handlerJ (geocoding) and handler1 (bulk update).
	 */
	private connAsyncTask connTask;
	/**
	 * Holds one object per task with ID, DetailID, TransportType and TransportTypeNo. The bulk
	 * update sends it whole as TaskInfo, covering every task on screen and not just one group.
	 */
	private JSONArray dataArr;

	/**
	 * Stays "A" until a bulk update succeeds, then becomes "B". In state B, an empty reply
	 * finishes the activity and a reply without Success empties the list, instead of showing the
	 * usual messages.
	 */
	private String succ="A";
	/**
	 * vehicleState is the screen's current state from the intent. vehicleState2 is the next state
	 * that gets requested, and vehicleState3 is the short verb shown in texts.
	 */
	private String vehicleState=null;
	private String vehicleState2=null;
	private CharSequence vehicleState3;
	private Button back;//返回
	
	private CustomDialog dialogf;
	private CustomAllDialog dialogAll;
	/**
	 * Must run after setContentView because it looks up views. It needs the "TYPE" and
	 * "VehicleState" extras to be non-null and VehicleState to be at least three characters long;
	 * otherwise the equals calls or subSequence throw.
	 */
	private void setupView() {
		System.out.println("001");
		gc = new GlobalConst(this);
		context=getApplicationContext();
		toast=ToastCommon.createToastConfig();
		type=getIntent().getStringExtra("TYPE");
		//一键确认按钮
		confirm=(Button)findViewById(R.id.allConfirmBtn);
		confirm.setEnabled(false);
		confirm.setTextColor(Color.BLACK);
		confirm.setBackgroundColor(Color.GRAY);
		
		// Only types other than B and C register this activity as the button's listener; for B and
		// C the button is removed from the layout.
		if(type.equals("B")||type.equals("C")){
			confirm.setVisibility(View.GONE);
		}else{
			confirm.setOnClickListener(this);
		}
		
		//无数据显示布局
		nodata=(LinearLayout)findViewById(R.id.myText);
		nodata.setVisibility(View.INVISIBLE);
		
		back=(Button)findViewById(R.id.menuBtn);
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Leaving this screen opens UiDriverLocation and finishes this one, so back does
				// not return here.
				Intent i=new Intent(UiDriverMissionItemList.this,UiDriverLocation.class);
				startActivity(i);
				finish();
				
			}
			
		});
		msp = new MySharedPreference(context);
		vehicleState=getIntent().getStringExtra("VehicleState");
		// Takes the characters at indices 1 and 2. For example, "待提货" gives "提货"; this verb picks
		// the area check in confirmHandler and fills the dialog text and Remark.
		vehicleState3=vehicleState.subSequence(1, 3);
		
		// Maps each state to the next one: 待确认 to 待提货, 待提货 to 待发车, 待发车 to 待卸货, 待卸货 to 待签收, and 待签收
		// to 待回单. The next state is sent as VehicleState and passed to the detail screen. 待签收 sets
		// no button label, and any other value leaves vehicleState2 null.
		if(vehicleState.equals("待确认")){
			vehicleState2="待提货";
			confirm.setText("一键确认");
		}else if(vehicleState.equals("待提货")){
			vehicleState2="待发车";
			confirm.setText("一键提货");
		}else if(vehicleState.equals("待发车")){
			vehicleState2="待卸货";
			confirm.setText("一键发车");
		}else if(vehicleState.equals("待卸货")){
			vehicleState2="待签收";
			confirm.setText("一键卸货");
		}else if(vehicleState.equals("待签收")){
			vehicleState2="待回单";
		}
		connTask = new connAsyncTask(context);
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText(this.getIntent().getStringExtra("Title"));
		
		lvInfo = (ExpandableListView) findViewById(R.id.driverMissionItemLvInfo);
		// Removes the default expand indicator, because getGroupViewStub draws its own up or down
		// arrow.
		lvInfo.setGroupIndicator(null);
		System.out.println("002");
	}
	ArrayList<String> tableNameList = null;
	/**
	 * Lists every table name in sqlite_master and returns true only on an exact, case-sensitive
	 * match. It returns false when the database has no tables or the cursor is null. As a side
	 * effect it replaces the tableNameList field.
	 */
	public boolean isExist(String tableName){
		boolean flag=false;
		boolean exist = false;  
        Cursor cursor = rdb.rawQuery("select name from sqlite_master where type='table'", null);  
        tableNameList = new ArrayList<String>();  
        if(cursor != null){  
            while(cursor.moveToNext()){  
                String name = cursor.getString(0); 
                System.out.println("表的名称："+name);
                 tableNameList.add(name);  
            }  
            cursor.close();
        }  
         if(tableNameList.size() != 0)  
         {
            for (int i = 0; i < tableNameList.size(); i++) {  
                if(tableName.equals(tableNameList.get( i ))){  
                    exist = true;  
                    break;  
                }else  
                    exist = false;
               }  
             if(exist)  
                    flag=true;
                else  
                	flag=false; 
         }
		
		return flag;
   }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.ui_drivermission_item);
		setupView();
		// Collapses every other group whenever one expands, so at most one group is open. It reads
		// the group field at expand time, which onStart has already filled.
		lvInfo.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < group.size(); i++)
					if (groupPosition != i)
						lvInfo.collapseGroup(i);// 合上其他item

			}
		});

	}

	/**
	 * Appends one Address header per key to group and one child list per inner array to child,
	 * pairing them by index. It never clears the lists, so it relies on onStart having reset them.
	 * A JSONException stops the build at that item and keeps what was already added.
	 */
	private void addItemByValue(ArrayList<String> barcodeList3, JSONArray arrP) {
		try{
			for (int i = 0; i < barcodeList3.size(); i++) {
					try {
						Address sdf = new Address(barcodeList3.get(i));
						group.add(sdf);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				
			}
			
		// A new list is started after each inner array is added, so no two groups share a child
		// list.
		List<DriverMissionMain> item = new ArrayList<DriverMissionMain>();
		for (int i = 0; i < arrP.length(); i++) {
			JSONArray one = arrP.getJSONArray(i);
			for (int j = 0; j < one.length(); j++) {
				
				// The keys read here are the ones handler writes into each grouped item; if a key
				// is missing, getInt or getString throws and ends the build.
				DriverMissionMain sd = new DriverMissionMain(
						one.getJSONObject(j).getInt("ID"),one.getJSONObject(j).getInt("DetailID"),one.getJSONObject(j).getString("CustomName"),one.getJSONObject(j).getString("TransNum"), one.getJSONObject(j).getString("TASKNUM"),
						one.getJSONObject(j).getString("ReceLoad"),one.getJSONObject(j).getString("Load"),one.getJSONObject(j).getString("LoadTel"),
						one.getJSONObject(j).getString("LoadAddress"),one.getJSONObject(j).getString("WriteTime"),one.getJSONObject(j).getString("LoadTime"), 
						one.getJSONObject(j).getString("ArriveTime"), one.getJSONObject(j).getString("Receiver"),
						one.getJSONObject(j).getString("ReceiverTel"),one.getJSONObject(j).getString("ReceiverAddress"),
						one.getJSONObject(j).getBoolean("CHECK"),one.getJSONObject(j).getInt("Count"),
						one.getJSONObject(j).getDouble("Weight"),one.getJSONObject(j).getDouble("Vol"),
						one.getJSONObject(j).getInt("Source"),one.getJSONObject(j).getString("TransType"),
						one.getJSONObject(j).getString("LoadArea"),one.getJSONObject(j).getString("ReceiverArea"));
				item.add(sd);
			}

			child.add(item);
			item = new ArrayList<DriverMissionMain>();
		}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try{
		// A new client is created on every start and stopped in onStop. The 60000 ms scan span
		// gives about one fix per minute, which matches the one-minute freshness rule checked in
		// onClick.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener( myListener );//注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll");//设置坐标类型
		option.setScanSpan(60000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// group and child are reset on every start, so returning to the screen rebuilds the list
		// instead of appending a second copy.
		group = new ArrayList<Address>();
		child = new ArrayList<List<DriverMissionMain>>();
		
		try{
			System.out.println("开始查找用户信息1");
			helper=new DBHelper(this);
			System.out.println("开始查找用户信息2");
			rdb = helper.getReadableDatabase();
			System.out.println("开始查找用户信息3");
			// Only the first UserTable row is used. It is saved under "TP" and "TRUENAME", and
			// TRUENAME is later sent as DriveName. Exceptions in this block are swallowed, so the
			// task request below still runs.
			if (isExist("UserTable")) {
		 	 System.out.println("开始查找用户信息4");
			Cursor c = rdb.rawQuery("select * from UserTable", null);
			System.out.println("开始查找用户信息5");
			if (c.moveToNext()) {		
					String userName=c.getString(c.getColumnIndex("userName"));
					System.out.println("账号："+userName);
					msp.save("TP",userName);
					System.out.println("姓名："+c.getString(c.getColumnIndex("trueName")));
					msp.save("TRUENAME",c.getString(c.getColumnIndex("trueName")));
					
				}
			c.close();
			}else{
				System.out.println("用户信息表不存在");
			}
		}catch(Exception e){
		}
		try{
			 String path=gc.getOperatorName()+"TransportServiceServlet";
		
			JSONObject objParam=new JSONObject();
			// The user name comes from the "NAME" preference, not from the values saved just
			// above.
			objParam.put("UserName", msp.find("NAME"));
			objParam.put("VehicleState", vehicleState);
			objParam.put("ActionType", "GetTask");
			// When offline, the toast is the only result: no progress dialog opens and no request
			// is sent.
			if(!NetUtil.isConnected()){
				toast.ToastShow(context, null, "请检查网络连接");
			}else{
				System.out.println("查询司机任务的参数："+objParam.toString());
				pDialog =MyProgressDialog.createDialog(this);
				pDialog.setMessage("  正在加载数据中，请稍候...  ");
				pDialog.show();
				// Fresh lists are created for each request; handler reads the last element of list
				// when the reply arrives.
				urlList=new ArrayList<String>();
				urlList.add(path);
				list=new ArrayList<String>();
				connTask.loadListObj(urlList,list, handler,objParam);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Reads the outer activity's group and child lists directly, so a new adapter is created
	 * whenever they are rebuilt. Ids are plain positions and hasStableIds is false.
	 */
	class UiDriverMissionItemAdapter extends BaseExpandableListAdapter {
		Context context;
		Activity activity;
		Bitmap mIcon1;
		LayoutInflater in;

		public UiDriverMissionItemAdapter(Activity a) {

			activity = a;
			in = LayoutInflater.from(activity);
			mIcon1 = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.ic_launcher);

		}

		@Override
		public int getGroupCount() {

			return group.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return child.get(groupPosition).size();
		}

		@Override
		public Address getGroup(int groupPosition) {

			return group.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			return child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			System.out.println("201");
			// Each header shows the text of the Address built from its group key.
			return getGroupViewStub(getGroup(groupPosition).getAddress(),
					isExpanded);
		}

		/**
		 * Inflates a new header view on every call and ignores convertView. The arrow is up when
		 * the group is expanded and down otherwise.
		 */
		public View getGroupViewStub(String cName, boolean isExpanded) {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 64);
			LayoutInflater in = LayoutInflater.from(activity);
			View v = in.inflate(R.layout.address, null);
			v.setPadding(5, 0, 0, 0);
			AlwaysMarqueeTextView tvfName = (AlwaysMarqueeTextView) v
					.findViewById(R.id.textView1);
			ImageView iv = (ImageView) v.findViewById(R.id.iv);
			tvfName.setText(cName);
			if (isExpanded)
				iv.setBackgroundResource(R.drawable.up_arrow);
			else
				iv.setBackgroundResource(R.drawable.below_arrow);
			return v;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Unpacks the DriverMissionMain at the given position into the flat arguments of
			// getChildViewStub, including both positions.
			return getChildViewStub(
					child.get(groupPosition).get(childPosition).getId(),child.get(groupPosition).get(childPosition).getDetailID(),
					child.get(groupPosition).get(childPosition)
							.getTransportNumber(),child.get(groupPosition).get(childPosition)
											.getTaskNum(),
					child.get(groupPosition).get(childPosition)
							.getReceLoader(),
					child.get(groupPosition).get(childPosition).getLoader(),
					child.get(groupPosition).get(childPosition).getLoadTel(),
					child.get(groupPosition).get(childPosition)
							.getLoadAddress(),
					child.get(groupPosition).get(childPosition)
							.getLoadTime(),
					child.get(groupPosition).get(childPosition)
							.getArriveTime(),
					child.get(groupPosition).get(childPosition)
							.getReceiver(), child.get(groupPosition)
							.get(childPosition).getReceiverTel(), child
							.get(groupPosition).get(childPosition)
							.getReceiverAddress(), groupPosition,
					childPosition, child.get(groupPosition).get(childPosition).getCount(),
					child.get(groupPosition).get(childPosition).getWeight(),
							child.get(groupPosition).get(childPosition).getVol(),
					child.get(groupPosition).get(childPosition).getTransportSource(),
					child.get(groupPosition).get(childPosition).getTransType(),
					child.get(groupPosition).get(childPosition).getCustomName(),
					child.get(groupPosition).get(childPosition).getWriteTime(),
					child.get(groupPosition).get(childPosition).getLoadArea(),
					child.get(groupPosition).get(childPosition).getReceiverArea());
		}

		/**
		 * Inflates a new row on every call, fills its TextViews, and attaches a click listener
		 * that captures these values. The listener sends them on to the screen chosen by type.
		 */
		public View getChildViewStub(int id,int detailID, String transNum, String workCode,
				String receLoader, String loader, String loadTel,
				String loadAddress, String loadTime, String arriveTime,
				String receiver, String receiverTel, String receiverAddress,
				int groupPos, int childPos,int count,double weight,double vol,int source,String taskType,
				String cName,String writeTime,String loadArea,String receiverArea) {
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 64);
			LayoutInflater in = LayoutInflater.from(activity);
			View v = in.inflate(R.layout.drivermission_main_item, null);
			v.setPadding(0, 0, 0, 0);
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					System.out.println(groupPos + "=======坐标======="
							+ childPos+"======Source====="+source);
					System.out.println("类型："+type);
					// Type A opens the detail screen with every field plus the next state. Type B
					// opens sign registration, and type C opens one of two receipt screens
					// depending on source.
					if (type.equals("A")) {
						System.out.println("执行跳转：到任务详情");
						Intent i = new Intent(UiDriverMissionItemList.this,
								UiDriverMissionItemDetail.class);
						i.putExtra("LoadSide",receLoader);
						i.putExtra("Loader", loader);
						i.putExtra("LoaderTel", loadTel);
						i.putExtra("LoadAddress", loadAddress);
						i.putExtra("LoadGoodsTime", loadTime);
						i.putExtra("ArriveTime",arriveTime);
						i.putExtra("Receiver", receiver);
						i.putExtra("ReceiverTel", receiverTel);
						i.putExtra("VehicleState",vehicleState2);
						i.putExtra("TYPE0", true);
						i.putExtra("ReceiveAddress",receiverAddress);
						i.putExtra("ID", String.valueOf(id));
						i.putExtra("DETAILID", String.valueOf(detailID));
						i.putExtra("Count", count);//货物数量
						i.putExtra("Weight",weight);//重量
						i.putExtra("Vol", vol);//体积
						i.putExtra("LoadArea", loadArea);//提货地(省市区)
						i.putExtra("ReceiverArea", receiverArea);//收货地(省市区)
						// The task type is URL-decoded before it is passed on; if the charset were
						// unsupported, the extra would be left out and the screen would still
						// start.
						try {
							i.putExtra("TaskType",URLDecoder.decode(taskType,"utf-8"));//运输类型
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						i.putExtra("WorkCode", workCode);//工号
						i.putExtra("wTime", writeTime);//起单时间
						i.putExtra("cName", cName);//客户名称
						
						startActivity(i);
					} else if(type.equals("B")){
						Intent i=new Intent(UiDriverMissionItemList.this,UiDriverSignRegistration.class);
						i.putExtra("MARK", "B");//签收登记
						try {
							i.putExtra("TaskType", URLDecoder.decode(taskType,"utf-8"));//运输类型
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						i.putExtra("ID", String.valueOf(detailID));
						i.putExtra("DETAILID", String.valueOf(detailID));
						startActivity(i);
							
					}else if(type.equals("C")){
						// Source 2 opens UiDriverReceiptActivity with TaskType and cName. Any
						// other source opens UiDriverReceipttActivity without those two extras.
						if(source==2){
						Intent i=new Intent(UiDriverMissionItemList.this,UiDriverReceiptActivity.class);
						i.putExtra("TaskType", taskType);//运输类型
						i.putExtra("tag", "B");
						i.putExtra("WorkCode", workCode);//工号
						i.putExtra("TransNum", transNum);//车次号
						i.putExtra("cName", cName);//客户名称
						i.putExtra("ID", String.valueOf(id));
						i.putExtra("DETAILID", String.valueOf(detailID));
						startActivity(i);
						}else{
							Intent i=new Intent(UiDriverMissionItemList.this,UiDriverReceipttActivity.class);
							i.putExtra("tag", "B");
							i.putExtra("WorkCode", workCode);//工号
							i.putExtra("TransNum", transNum);//车次号
							i.putExtra("ID", String.valueOf(id));
							i.putExtra("DETAILID", String.valueOf(detailID));
							startActivity(i);
						}
					}
				}

			});

			TextView wTime = (TextView) v.findViewById(R.id.carTime); //起单时间
			TextView customName=(TextView)v.findViewById(R.id.customNum);//客户名称
			
			TextView taskTypeView = (TextView) v.findViewById(R.id.taskNumType);//运输类别
			TextView taskNumTV = (TextView) v.findViewById(R.id.taskNum);//工号
			TextView tranNumTV = (TextView) v.findViewById(R.id.transNum);//车次号
			TextView receiverTV = (TextView) v.findViewById(R.id.receivTV);//收货方
			TextView receiveTel = (TextView) v.findViewById(R.id.receivTel);//收货电话
			TextView receiveAdd = (TextView) v.findViewById(R.id.receivAddTV);//收货地址
			TextView receLoaderView = (TextView) v.findViewById(R.id.receLoad);//提货方
			TextView loaderView = (TextView) v.findViewById(R.id.loader);//提货联系人
			TextView loadTelView = (TextView) v.findViewById(R.id.loadTel);//提货电话
			TextView loadAddressView = (TextView) v.findViewById(R.id.loadAddress);//提货地址
			TextView loadTimeView = (TextView) v.findViewById(R.id.loadTime);//装车计划时间
			TextView arriveTimeView = (TextView) v.findViewById(R.id.arriveTime);//预计到达时间
			TextView count1=(TextView)v.findViewById(R.id.goodsCountTV);//货物数量
			TextView weight1=(TextView)v.findViewById(R.id.goodsWeightTV);//货物重量
			TextView vol1=(TextView)v.findViewById(R.id.goodsVolTV);//货物体积
			
			taskTypeView.setText(taskType);
			tranNumTV.setText(transNum);
			receLoaderView.setText(receLoader);
			loaderView.setText(loader);
			loadTelView.setText(loadTel);
			loadAddressView.setText(loadAddress);
			loadTimeView.setText(loadTime);
			arriveTimeView.setText(arriveTime);
			
			receiverTV.setText(receiver);
			receiveTel.setText(receiverTel);
			receiveAdd.setText(receiverAddress);
			
			taskNumTV.setText(workCode);
			
			// Numbers are turned into text by concatenation; for example, count 3 shows "3" and
			// weight 2.5 shows "2.5".
			count1.setText(count+"");
			weight1.setText(weight+"");
			vol1.setText(vol+"");
			customName.setText(cName);
			wTime.setText(writeTime);
			
			return v;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			// Children are not selectable through the list, so each row's own click listener
			// handles the tap.
			return false;
		}
	}

	LocationClient mLocClient;  
    /**
     * Registered on each new LocationClient in onStart, so fixes keep arriving until onStop.
     */
    public MyLocationListenner myListener = new MyLocationListenner();  
	/**
	 * 定位监听，取得经纬度后发起逆地理编码请求
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
	    public void onReceiveLocation(BDLocation location) {
            if (location == null) 
            	{
            	if(pDialog!=null) pDialog.dismiss();
            	mLocClient.stop();
            	toast.ToastShow(context, null, "请授权APP使用定位及打开GPS定位");
            	}
            
            else{
            lat=String.valueOf(location.getLatitude());
            lon=String.valueOf(location.getLongitude());
            if(lat.contains("-")||lon.contains("-")){
            	if(pDialog!=null) pDialog.dismiss();
            	mLocClient.stop();
            	toast.ToastShow(context, null, "定位失败，请授权APP使用定位及打开GPS定位");
            }else{
            if(!NetUtil.isConnected()){
            	if(pDialog!=null) pDialog.dismiss();
            	mLocClient.stop();
            	toast.ToastShow(context, null, "请检查网络连接");
            }else{
            // Runs the network call off the UI thread. The thread reads the lat and lon fields set
            // just above.
            new Thread(geocodeRequest).start();
            }
        }
    }
    }
          
        public void onReceivePoi(BDLocation poiLocation) { 
        }
    }
 
    String lat;
    String lon;
    private ArrayList<String> listJ = new ArrayList<String>();

    /**
     * Geocoding Thread
     */
    private Runnable geocodeRequest = new Runnable() { 
            public void run(){ 
            	try{
            	// Reverse geocoding request to Baidu's geocoder v2 with JSON output and the
            	// location given as latitude,longitude. handlerJ handles the reply through listJ.
            	String the_url="http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE&output=json&pois=1&location="+lat+","+lon;
            	
            	connTask.loadString(the_url,listJ,handlerJ);
            }catch(Exception e){
            	e.printStackTrace();
            	
            }
                
            } 
    }; 
    /**
     * Holds the time of the last successful reverse geocode, formatted as "yyyy-MM-dd HH:mm:ss".
     * It stays empty until the first one; onClick parses it to judge freshness.
     */
    private String posTime="";//定位完成时间
    private Handler handlerJ = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!NetUtil.isConnected()){
				toast.ToastShow(context, null, "请检查网络连接");
				mLocClient.stop();
				pDialog.dismiss();
			}else{
			if(listJ.size()==0){
				pDialog.dismiss();
				mLocClient.stop();
				toast.ToastShow(context, null, "定位解析异常，请重试");
			}else{
			try{
				// Only the last entry of listJ is parsed, so the newest reply wins.
				JSONObject backObj = new JSONObject(listJ.get(listJ.size()-1)); 
				addre="";
				addre=new JSONObject(backObj.getString("result")).getString("formatted_address");
				// For the four municipalities, city repeats the province, so pca is just the
				// province. For example, province "上海市" and district "浦东新区" give pca "上海市" and
				// pcaExact "上海市浦东新区". Elsewhere, "江苏省" plus "南京市" plus "玄武区" give pca "江苏省南京市" and
				// a pcaExact ending in the district.
				if(new JSONObject(new JSONObject(backObj.getString("result")).getString("addressComponent")).getString("city").equals("北京市")||new JSONObject(new JSONObject(backObj.getString("result")).getString("addressComponent")).getString("city").equals("天津市")||new JSONObject(new JSONObject(backObj.getString("result")).getString("addressComponent")).getString("city").equals("上海市")||new JSONObject(new JSONObject(backObj.getString("result")).getString("addressComponent")).getString("city").equals("重庆市")){
				pca=new JSONObject(new JSONObject(backObj.getString("result")).getString("addressComponent")).getString("province");
				pcaExact=new JSONObject(new JSONObject(backObj.getString("result")).getString("addressComponent")).getString("province")+new JSONObject(new JSONObject(backObj.getString("result")).getString("addressComponent")).getString("district");
				}else{
					pca=new JSONObject(new JSONObject(backObj.getString("result")).getString("addressComponent")).getString("province")+new JSONObject(new JSONObject(backObj.getString("result")).getString("addressComponent")).getString("city");
					pcaExact=new JSONObject(new JSONObject(backObj.getString("result")).getString("addressComponent")).getString("province")+new JSONObject(new JSONObject(backObj.getString("result")).getString("addressComponent")).getString("city")+new JSONObject(new JSONObject(backObj.getString("result")).getString("addressComponent")).getString("district");
				}
				// This is the only place the bulk button becomes usable, in white text on the
				// app's blue.
				confirm.setEnabled(true);
				confirm.setTextColor(Color.WHITE);
				confirm.setBackgroundColor(Color.parseColor("#007ac3"));
				// The stamp has whole-second precision; onClick uses the same pattern, so both
				// times parse identically.
				SimpleDateFormat    formatter    =   new    SimpleDateFormat    ("yyyy-MM-dd HH:mm:ss");       
			       Date    curDate    =   new    Date(System.currentTimeMillis());//获取当前时间       
			       posTime    =    formatter.format(curDate);   
			}catch(JSONException e){
				e.printStackTrace();
			}
			}
			}
		}
	};

	  /**
	   * Runs on the UI thread with the GetTask reply. It parses the tasks into the parallel lists,
	   * groups them by a state-dependent key, and installs a new adapter with the first group
	   * expanded.
	   */
	  private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Connectivity is checked again when the reply comes back; an empty list means no
				// response text was received.
				if(!NetUtil.isConnected()){
					pDialog.dismiss();
					toast.ToastShow(context, null, "请检查网络连接");
				}else{
				if(list.size()==0){
					pDialog.dismiss();
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				}else{
				pDialog.dismiss();
				// Only the last element is used as the reply.
				String backData=list.get(list.size()-1);
				System.out.println("backData==="+backData);
					try{
						
						JSONObject obj1 = new JSONObject(backData);
						// A reply without a Success key goes to the branch near the end, whose
						// outcome depends on succ.
						if(obj1.has("Success")){
						boolean b = obj1.getBoolean("Success");
						// Every per-task list and dataArr is replaced before parsing, so the index
						// j stays aligned across all of them.
						dataArr=new JSONArray();
						checkItemList=new ArrayList<Boolean>();
						receiverLoadList=new ArrayList<String>();
						receiverLoadList1=new ArrayList<String>();
						receiverList=new ArrayList<String>();
						receiverTelList=new ArrayList<String>();
						receiverAddressList=new ArrayList<String>();
						transNumList=new ArrayList<String>();
						transTypeList=new ArrayList<String>();
						receLoadList=new ArrayList<String>();
						receLoadList1=new ArrayList<String>();
						loaderList=new ArrayList<String>();
						loadTelList=new ArrayList<String>();
						loadAddressList=new ArrayList<String>();
						loadTimeList=new ArrayList<String>();
						arriveTimeList=new ArrayList<String>();
						addressList=new ArrayList<String>();
						taskNumList=new ArrayList<String>();
						idList=new ArrayList<Integer>();
						detailIDList=new ArrayList<Integer>();
						goodsCountList=new ArrayList<Integer>();
						sourceList=new ArrayList<Integer>();
						weightList=new ArrayList<Double>();
						volList=new ArrayList<Double>();
						taskTypeList=new ArrayList<String>();
						addList=new ArrayList<String>();
						
						writeTimeList=new ArrayList<String>();
						cNameList=new ArrayList<String>();
						receiverAreaList=new ArrayList<String>();
						receLoadAreaList=new ArrayList<String>();
						if (b) {
							// 解析数据
							JSONArray arr = obj1.getJSONArray("TaskInfo");
							
							 if (arr.length()==0||arr.equals("")){
								 
								// After a successful bulk update, an empty task list just closes
								// the screen; otherwise the no-data layout is shown with the Title
								// extra and the bulk button is hidden.
								if(succ.equals("B")){
									finish();
								}else{
									nodata.setVisibility(View.VISIBLE);
									TextView tvContent=(TextView)(UiDriverMissionItemList.this.findViewById(R.id.content));
									tvContent.setText("SORRY,暂时没有"+getIntent().getStringExtra("Title"));
									lvInfo.setEmptyView(findViewById(R.id.myText));
									confirm.setVisibility(View.GONE);
								}
								
							}else {
								System.out.println("arr的个数："+arr.length());
								for (int i = 0; i < arr.length(); i++) {
									System.out.println("数据循环："+i);
									// Builds this task's dataArr entry; it carries only the
									// identifiers and type that the bulk update needs.
									JSONObject obj=new JSONObject();
									obj.put("ID", arr.getJSONObject(i).getInt("ID"));
									obj.put("DetailID", arr.getJSONObject(i).getInt("DetailID"));
									checkItemList.add(false);
									idList.add(arr.getJSONObject(i).getInt("ID"));
									detailIDList.add(arr.getJSONObject(i).getInt("DetailID"));
									transNumList.add(arr.getJSONObject(i).getString("TransportNo"));
									System.out.println("数据加载1");
									taskTypeList.add(arr.getJSONObject(i).getString("TransportType"));
									obj.put("TransportType", arr.getJSONObject(i).getString("TransportType"));
									
									// Maps the type text to a number: 提货 1, 干线中转 2, 自送 3, 配送 4,
									// 干线直送 5, and any other text 0. For example, "配送" is sent as
									// TransportTypeNo 4.
									if (arr.getJSONObject(i).getString("TransportType").equals("提货")) {
										obj.put("TransportTypeNo", 1);
									} else if (arr.getJSONObject(i).getString("TransportType").equals("干线中转")) {
										obj.put("TransportTypeNo",  2);
									} else if (arr.getJSONObject(i).getString("TransportType").equals("自送")) {
										obj.put("TransportTypeNo", 3);
									} else if (arr.getJSONObject(i).getString("TransportType").equals("配送")) {
										obj.put("TransportTypeNo", 4);
									} else if (arr.getJSONObject(i).getString("TransportType").equals("干线直送")) {
										obj.put("TransportTypeNo", 5);
									}else{
										obj.put("TransportTypeNo", 0);
									}
									
									dataArr.put(obj);
									System.out.println("数据加载2");
									receLoadList.add(arr.getJSONObject(i).getString("LoadingSide"));
									System.out.println("数据加载3");
									receLoadList1.add(arr.getJSONObject(i).getString("LoadingSide"));
									loaderList.add(arr.getJSONObject(i).getString("LoadingPer"));
									System.out.println("LoadingArea========"+arr.getJSONObject(i).getString("LoadingArea"));
									// An empty LoadingArea is stored as "", and confirmHandler
									// skips "" entries, so such tasks never cause an area
									// mismatch.
									if(arr.getJSONObject(i).getString("LoadingArea")==null||arr.getJSONObject(i).getString("LoadingArea").equals("")){
										receLoadAreaList.add("");
									}else{
										receLoadAreaList.add(arr.getJSONObject(i).getString("LoadingArea"));
									}
									if(arr.getJSONObject(i).getString("ReceivingRegion")==null||arr.getJSONObject(i).getString("ReceivingRegion").equals("")){
										System.out.println("收货区域为空");
										receiverAreaList.add("");
									}else{
										receiverAreaList.add(arr.getJSONObject(i).getString("ReceivingRegion"));
									}
									System.out.println("数据加载5");
									loadTelList.add(arr.getJSONObject(i).getString("LoadingPhone"));
									System.out.println("数据加载6");
									loadAddressList.add(arr.getJSONObject(i).getString("LoadingAddress"));
									System.out.println("数据加载7");
									loadTimeList.add(arr.getJSONObject(i).getString("PlanLoadTimes"));
									System.out.println("数据加载8");
									arriveTimeList.add(arr.getJSONObject(i).getString("PlanArrivalTime"));
									System.out.println("数据加载9");
									taskNumList.add(arr.getJSONObject(i).getString("WorkCode"));
									System.out.println("数据加载10");
									addressList.add(arr.getJSONObject(i).getString("LoadingAddress"));
									System.out.println("数据加载11");
									receiverLoadList.add(arr.getJSONObject(i).getString("ReceivingSide"));
									System.out.println("数据加载12");
									receiverLoadList1.add(arr.getJSONObject(i).getString("ReceivingSide"));
									System.out.println("数据加载13");
									receiverList.add(arr.getJSONObject(i).getString("ReceivingPer"));
									System.out.println("数据加载14");
									receiverTelList.add(arr.getJSONObject(i).getString("ReceivingPhone"));
									System.out.println("数据加载15");
									receiverAddressList.add(arr.getJSONObject(i).getString("ReceivingAddress"));
									System.out.println("数据加载16");
									goodsCountList.add(arr.getJSONObject(i).getInt("GoodsNum"));
									weightList.add(arr.getJSONObject(i).getDouble("GoodsWeight"));
									volList.add(arr.getJSONObject(i).getDouble("GoodsVolume"));
									sourceList.add(arr.getJSONObject(i).getInt("TransportSource"));
									writeTimeList.add(arr.getJSONObject(i).getString("WriteTime"));
									cNameList.add(arr.getJSONObject(i).getString("CustomerName"));
							}System.out.println("执行到片场，加载数据==="+receiverAreaList.size());
							// Picks the grouping key by state: task type for 待确认, loading side for
							// 待提货 and 待发车, and receiving side otherwise. addList keeps each key
							// once in first-seen order; for example, sides A, B, A give ["A",
							// "B"].
							if(vehicleState.equals("待确认")){
								for(int i=0;i<taskTypeList.size();i++){
									if(!addList.contains(taskTypeList.get(i))){
										addList.add(taskTypeList.get(i));
									}
								}
								
							}else if(vehicleState.equals("待提货")||vehicleState.equals("待发车")){
								for(int i=0;i<receLoadList1.size();i++){
									if(!addList.contains(receLoadList1.get(i))){
										addList.add(receLoadList1.get(i));
									}
								}
								
							}else if(vehicleState.equals("待卸货")||vehicleState.equals("待签收")){
								for(int i=0;i<receiverLoadList1.size();i++){
									if(!addList.contains(receiverLoadList1.get(i))){
										addList.add(receiverLoadList1.get(i));
									}
								}
								
							}else{
								for(int i=0;i<receiverLoadList1.size();i++){
									if(!addList.contains(receiverLoadList1.get(i))){
										addList.add(receiverLoadList1.get(i));
									}
								}
							}
							System.out.println("0001");
							//对数据再次进行整理
							arr = new JSONArray();
							// For each key i, collects the tasks j whose key matches, in reply
							// order, into one inner array. For example, keys ["A", "B"] over tasks
							// A, B, A give [[task0, task2], [task1]]. Each item sits in its own
							// try block, so one bad value drops only that task.
							if(vehicleState.equals("待确认")){
								for(int i=0;i<addList.size();i++){
									JSONArray arr1 = new JSONArray();
									for(int j=0;j<taskTypeList.size();j++){
										JSONObject item=new JSONObject();
										try {
											if(addList.get(i).equals(taskTypeList.get(j))){
												item.put("ID",idList.get(j));
												item.put("DetailID",detailIDList.get(j));
												item.put("CHECK", checkItemList.get(j));
												item.put("TASKNUM", taskNumList.get(j));
												item.put("TransNum", transNumList.get(j));
												item.put("ReceLoad",receLoadList.get(j));
												item.put("Load", loaderList.get(j));
												item.put("LoadTel", loadTelList.get(j));
												item.put("LoadAddress", loadAddressList.get(j));
												item.put("LoadTime",loadTimeList.get(j));
												item.put("ArriveTime",arriveTimeList.get(j));
												item.put("Receiver", receiverList.get(j));
												item.put("ReceiverTel", receiverTelList.get(j));
												item.put("ReceiverAddress", receiverAddressList.get(j));
												item.put("Count", goodsCountList.get(j));
												item.put("Weight", weightList.get(j));
												item.put("Vol", volList.get(j));
												item.put("Source", sourceList.get(j));
												// The type is stored URL-decoded, and the row shows
												// this decoded text.
												item.put("TransType", URLDecoder.decode(taskTypeList.get(j),"utf-8"));
												item.put("CustomName", cNameList.get(j));
												item.put("WriteTime", writeTimeList.get(j));
												item.put("LoadArea", receLoadAreaList.get(j));
												item.put("ReceiverArea", receiverAreaList.get(j));
												arr1.put(item);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}arr.put(arr1);
								}
							}else if(vehicleState.equals("待提货")||vehicleState.equals("待发车")){
								// Same grouping as above, keyed by LoadingSide.
								for(int i=0;i<addList.size();i++){
									JSONArray arr1 = new JSONArray();
									
									for(int j=0;j<receLoadList1.size();j++){
										JSONObject item=new JSONObject();
										try {
											if(addList.get(i).equals(receLoadList1.get(j))){
												item.put("ID",idList.get(j));
												item.put("DetailID",detailIDList.get(j));
												item.put("CHECK", checkItemList.get(j));
												item.put("TASKNUM", taskNumList.get(j));
												item.put("TransNum", transNumList.get(j));
												item.put("ReceLoad",receLoadList.get(j));
												item.put("Load", loaderList.get(j));
												item.put("LoadTel", loadTelList.get(j));
												item.put("LoadAddress", loadAddressList.get(j));
												item.put("LoadTime",loadTimeList.get(j));
												item.put("ArriveTime",arriveTimeList.get(j));
												item.put("Receiver", receiverList.get(j));
												item.put("ReceiverTel", receiverTelList.get(j));
												item.put("ReceiverAddress", receiverAddressList.get(j));
												item.put("Count", goodsCountList.get(j));
												item.put("Weight", weightList.get(j));
												item.put("Vol", volList.get(j));
												item.put("Source", sourceList.get(j));
												item.put("TransType", URLDecoder.decode(taskTypeList.get(j),"utf-8"));
												item.put("CustomName", cNameList.get(j));
												item.put("WriteTime", writeTimeList.get(j));
												item.put("LoadArea", receLoadAreaList.get(j));
												item.put("ReceiverArea", receiverAreaList.get(j));
												arr1.put(item);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}arr.put(arr1);
								}
							}else if(vehicleState.equals("待卸货")||vehicleState.equals("待签收")){
								// Same grouping, keyed by ReceivingSide.
								for(int i=0;i<addList.size();i++){
									JSONArray arr1 = new JSONArray();
									
									for(int j=0;j<receiverLoadList1.size();j++){
										JSONObject item=new JSONObject();
										try {
											if(addList.get(i).equals(receiverLoadList1.get(j))){
												item.put("ID",idList.get(j));
												item.put("DetailID",detailIDList.get(j));
												item.put("CHECK", checkItemList.get(j));
												item.put("TASKNUM", taskNumList.get(j));
												item.put("TransNum", transNumList.get(j));
												item.put("ReceLoad",receLoadList.get(j));
												item.put("Load", loaderList.get(j));
												item.put("LoadTel", loadTelList.get(j));
												item.put("LoadAddress", loadAddressList.get(j));
												item.put("LoadTime",loadTimeList.get(j));
												item.put("ArriveTime",arriveTimeList.get(j));
												item.put("Receiver", receiverList.get(j));
												item.put("ReceiverTel", receiverTelList.get(j));
												item.put("ReceiverAddress", receiverAddressList.get(j));
												item.put("Count", goodsCountList.get(j));
												item.put("Weight", weightList.get(j));
												item.put("Vol", volList.get(j));
												item.put("Source", sourceList.get(j));
												item.put("TransType", URLDecoder.decode(taskTypeList.get(j),"utf-8"));
												item.put("CustomName", cNameList.get(j));
												item.put("WriteTime", writeTimeList.get(j));
												item.put("LoadArea", receLoadAreaList.get(j));
												item.put("ReceiverArea", receiverAreaList.get(j));
												arr1.put(item);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}arr.put(arr1);
								}
							}else {
								for(int i=0;i<addList.size();i++){
									JSONArray arr1 = new JSONArray();
									for(int j=0;j<receiverLoadList1.size();j++){
										JSONObject item=new JSONObject();
										try {
											if(addList.get(i).equals(receiverLoadList1.get(j))){
												item.put("ID",idList.get(j));
												item.put("DetailID",detailIDList.get(j));
												item.put("CHECK", checkItemList.get(j));
												item.put("TASKNUM", taskNumList.get(j));
												item.put("TransNum", transNumList.get(j));
												item.put("ReceLoad",receLoadList.get(j));
												item.put("Load", loaderList.get(j));
												item.put("LoadTel", loadTelList.get(j));
												item.put("LoadAddress", loadAddressList.get(j));
												item.put("LoadTime",loadTimeList.get(j));
												item.put("ArriveTime",arriveTimeList.get(j));
												item.put("Receiver", receiverList.get(j));
												item.put("ReceiverTel", receiverTelList.get(j));
												item.put("ReceiverAddress", receiverAddressList.get(j));
												item.put("Count", goodsCountList.get(j));
												item.put("Weight", weightList.get(j));
												item.put("Vol", volList.get(j));
												item.put("Source", sourceList.get(j));
												item.put("TransType", URLDecoder.decode(taskTypeList.get(j),"utf-8"));
												item.put("CustomName", cNameList.get(j));
												item.put("WriteTime", writeTimeList.get(j));
												item.put("LoadArea", receLoadAreaList.get(j));
												item.put("ReceiverArea", receiverAreaList.get(j));
												arr1.put(item);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										
									}arr.put(arr1);
								}
							}
							
							for(int i=0;i<addList.size();i++){
								JSONArray arr1 = new JSONArray();
								for(int j=0;j<loadAddressList.size();j++){
									JSONObject item=new JSONObject();
									try {
										if(addList.get(i).equals(loadAddressList.get(j))){
											item.put("ID",idList.get(j));
											item.put("DetailID",detailIDList.get(j));
											item.put("CHECK", checkItemList.get(j));
											item.put("TASKNUM", taskNumList.get(j));
											item.put("TransNum", transNumList.get(j));
											item.put("ReceLoad",receLoadList.get(j));
											item.put("Load", loaderList.get(j));
											item.put("LoadTel", loadTelList.get(j));
											item.put("LoadAddress", loadAddressList.get(j));
											item.put("LoadTime",loadTimeList.get(j));
											item.put("ArriveTime",arriveTimeList.get(j));
											item.put("Receiver", receiverList.get(j));
											item.put("ReceiverTel", receiverTelList.get(j));
											item.put("ReceiverAddress", receiverAddressList.get(j));
											item.put("Count", goodsCountList.get(j));
											item.put("Weight", weightList.get(j));
											item.put("Vol", volList.get(j));
											item.put("Source", sourceList.get(j));
											item.put("TransType", URLDecoder.decode(taskTypeList.get(j),"utf-8"));
											item.put("CustomName", cNameList.get(j));
											item.put("WriteTime", writeTimeList.get(j));
											item.put("LoadArea", receLoadAreaList.get(j));
											item.put("ReceiverArea", receiverAreaList.get(j));
											arr1.put(item);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								}arr.put(arr1);
								}
							// With tasks present, the no-data layout is removed from the layout.
							nodata.setVisibility(View.GONE);
							
							// Turns the keys and grouped arrays into group headers and child rows;
							// a new adapter is then attached because the adapter reads those lists
							// directly.
							addItemByValue(addList,arr);
						
							System.out.println("执行到此23");
							adapter=new UiDriverMissionItemAdapter(UiDriverMissionItemList.this);
							System.out.println("执行到此24");
							lvInfo.setAdapter(adapter);
							// Opens the first group; because of the expand listener, opening
							// another group later closes this one.
							lvInfo.expandGroup(0);
							
							System.out.println("执行到此25");
						}
					}else{
						// The server answered with Success false, so the list is left untouched.
						toast.ToastShow(context, null, "任务加载失败，请返回重试");
					}
					}else{
						// After a successful bulk update, a reply without Success clears the rows
						// and disables the button instead of showing an error.
						if(succ.equals("B")){
							System.out.println("=====没有收到任务数据=====");
							confirm.setEnabled(false);
							addList=new ArrayList<String>();
							arr = new JSONArray();
							addItemByValue(addList,arr);
							
							System.out.println("执行到此23");
							adapter=new UiDriverMissionItemAdapter(UiDriverMissionItemList.this);
							System.out.println("执行到此24");
							lvInfo.setAdapter(adapter);
							
						}else{
							toast.ToastShow(context, null, "任务加载失败，请返回重试");
						}
					}
					}catch(Exception e){
						
					}
				}
				}
				}
			};
			
			private int getTransport(String TransportType){
				int type = 0;  
				if (TransportType.equals("提货")) {
					type = 1;
				} else if (TransportType.equals("配送")) {
					type = 2;
				} else if (TransportType.equals("干线中转")) {
					type = 3;
				} else if (TransportType.equals("干线直送")) {
					type = 4;
				}
				return type;
			}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}

		@Override
		protected void onStop() {
			super.onStop();
			// Stops location updates while the screen is hidden; onStart creates and starts a new
			// client.
			mLocClient.stop();
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.allConfirmBtn:
		      //以下是定位时是否超时处理
		        SimpleDateFormat    sdf     =   new  SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );   
		        Date    d1; 
				try {
		        Date    d2    =   new    Date(System.currentTimeMillis());
		        String curSaveTime=sdf.format(d2);  
					// If no geocode has finished yet, posTime is "" and parsing throws. The
					// ParseException is caught and the emptiness check below decides what happens.
					d1 = sdf.parse(posTime);
		        Date    d3    =   sdf.parse(curSaveTime); 
		        long diff=0;
		        long minutes=0;
		        long t1=d1.getTime();   
		        long t3=d3.getTime();   
		        // A fix stamped later than the current time is treated as still in progress, and
		        // the click ends with a toast.
		        if(t1>t3){
		        	System.out.println("操作时间大于定位结束时间");
		        	toast.ToastShow(getApplicationContext(), null, "定位较慢，请稍候");
		        	break;
		        }
		        diff   =   t3   -   t1;   
		        // For example, a fix at 10:00:00 and a click at 10:01:30 give 90000 ms, which is 1
		        // minute, so the location is cleared. A click at 10:00:59 gives 59000 / 60000 = 0,
		        // so the location is kept.
		        minutes   =  diff/(60   *   1000);
		        
		        if(minutes>=1){
		        	pca="";
					addre="";
					pcaExact="";
		        }
		        }catch (ParseException e) {
					e.printStackTrace();
				} 
		        System.out.println("pca====="+pca);
		        System.out.println("addre====="+addre);
		        System.out.println("pcaExact====="+pcaExact);
		        // All three location strings must be non-null and non-empty before the area check
		        // runs.
		        if(pca!=null&&(!pca.equals(""))&&addre!=null&&(!addre.equals(""))&&pcaExact!=null&&(!pcaExact.equals(""))){
	        	pDialog =MyProgressDialog.createDialog(this);
				pDialog.setMessage("  正在"+vehicleState3+"中，请稍候...  ");
				pDialog.show();
				confirmHandler.sendEmptyMessage(0);
		        }else{
		        	toast.ToastShow(getApplicationContext(), null, "无法获取定位信息，请开启定位");
		        	// Opens this app's system details page so the user can grant location
		        	// permission.
		        	Uri packageURI = Uri.parse("package:" + getApplicationContext().getPackageName());  
		        	Intent  intent=new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
		        	 startActivity(intent);
		        }
		        break;
			default:
				break;
			}
			
		}
		
		/**
		 * Runs on the UI thread after onClick sends message 0. It decides whether the located area
		 * matches the tasks, then shows either the plain confirmation or the mismatch dialog; both
		 * lead to the same UpdateTaskState request.
		 */
		private Handler confirmHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
			        boolean rlFlag=true;
				// 提货 and 发车 check the loading areas, and 卸货 checks the receiving areas; for any
				// other verb rlFlag stays true and no check is made. The first non-empty area that
				// does not contain pca marks a mismatch and ends the loop. For example,
				// "江苏省南京市玄武区" contains "江苏省南京市".
				if(vehicleState3.equals("提货")||vehicleState3.equals("发车")){
					for(int i=0;i<receLoadAreaList.size();i++){
						if(!receLoadAreaList.get(i).equals("")&&!receLoadAreaList.get(i).contains(pca)){
							System.out.println("星河的准确区域========"+receLoadAreaList.get(i));
							rlFlag=false;
							break;
						}
						
					}
				}else if(vehicleState3.equals("卸货")){
					for(int i=0;i<receiverAreaList.size();i++){
						// taskTypeList is indexed like receiverAreaList, so pickup tasks are left
						// out of the unloading check.
						if(taskTypeList.get(i).equals("提货")){
							rlFlag=true;
						}else{
							if(!receiverAreaList.get(i).equals("")&&!receiverAreaList.get(i).contains(pca)){
								rlFlag=false;
								break;
							}
						}
					}	
				}
				
				// The progress dialog shown in onClick closes before the confirmation dialog
				// appears, and the positive button reopens it.
				pDialog.dismiss();
		        if(rlFlag){
					dialogf = new CustomDialog(UiDriverMissionItemList.this, "亲，你确定要全部"+vehicleState3+"吗？");
					dialogf.setOnPositiveListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogf.dismiss();
							if(pca!=null&&(!pca.equals(""))){
							pDialog.show(); 
							String path=gc.getOperatorName()+"TransportServiceServlet";
							try{
								SimpleDateFormat    formatter    =   new    SimpleDateFormat    ("yyyy-MM-dd HH:mm:ss");       
						       Date    curDate    =   new    Date(System.currentTimeMillis());//获取当前时间       
						       String    timeStr    =    formatter.format(curDate);   
						       // The payload holds the driver's true name, the next state, the
						       // located area and address, the current time, the coordinates, a
						       // Remark built from the verb, and every task in dataArr.
						       JSONObject objPar=new JSONObject();
						       objPar.put("ActionType", "UpdateTaskState");
						       // Each text value goes through URLDecoder, which turns percent
						       // sequences and '+' into their characters.
						       objPar.put("DriveName", URLDecoder.decode(msp.find("TRUENAME"),"utf-8"));
						       objPar.put("VehicleState", URLDecoder.decode(vehicleState2,"utf-8"));
						       objPar.put("OperationArea",URLDecoder.decode(pcaExact,"utf-8"));
						       if(addre!=null&&(!addre.equals(""))){
							       objPar.put("OpeationAddress", URLDecoder.decode(addre,"utf-8"));
							       objPar.put("UpdateTime", timeStr);
							       objPar.put("Lon", lon);
							       objPar.put("Lat", lat);
							       objPar.put("Remark", URLDecoder.decode("Android_一键"+String.valueOf(vehicleState3),"utf-8"));
							       objPar.put("TaskInfo", dataArr);
								urlList1=new ArrayList<String>();
								urlList1.add(path);
								list1=new ArrayList<String>();
								if(!NetUtil.isConnected()){
									pDialog.dismiss();
									toast.ToastShow(context, null, "请检查网络连接");
								}else{
									System.out.println("一键确认时提交的参数："+objPar.toString());
									// The JSON text is Base64-encoded from its UTF-8 bytes before
									// sending, and handler1 reads the reply from list1.
									connTask.loadListString(urlList1, list1, handler1,Base64.encode(objPar.toString(),"UTF-8"));
								}
						       }else{
						    	   toast.ToastShow(context, null, "请授权APP使用定位");
						       }
							}catch(Exception e){
								e.printStackTrace();
								pDialog.dismiss();
								toast.ToastShow(context, null, "操作失败，请稍候重试");
								
							}
						}else{
							toast.ToastShow(context, null, "请授权APP使用定位");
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
		        }else{
		        	// Shown when the located area does not match; continuing sends exactly the
		        	// same request as the plain confirmation.
		        	dialogAll = new CustomAllDialog(UiDriverMissionItemList.this, "当前操作定位区域与系统业务数据区域不一致，是否继续？","继续","稍后操作");
					dialogAll.setOnPositiveListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogAll.dismiss();
							if(pca!=null&&(!pca.equals(""))){
							pDialog.show(); 
							String path=gc.getOperatorName()+"TransportServiceServlet";
							try{
								SimpleDateFormat    formatter    =   new    SimpleDateFormat    ("yyyy-MM-dd HH:mm:ss");       
						       Date    curDate    =   new    Date(System.currentTimeMillis());//获取当前时间       
						       String    timeStr    =    formatter.format(curDate);   
						       JSONObject objPar=new JSONObject();
						       objPar.put("ActionType", "UpdateTaskState");
						       objPar.put("DriveName", URLDecoder.decode(msp.find("TRUENAME"),"utf-8"));
						       objPar.put("VehicleState", URLDecoder.decode(vehicleState2,"utf-8"));
						       objPar.put("OperationArea",URLDecoder.decode(pcaExact,"utf-8"));
						       if(addre!=null&&(!addre.equals(""))){
							       objPar.put("OpeationAddress", URLDecoder.decode(addre,"utf-8"));
							       objPar.put("UpdateTime", timeStr);
							       objPar.put("Lon", lon);
							       objPar.put("Lat", lat);
							       objPar.put("Remark", URLDecoder.decode("Android_一键"+String.valueOf(vehicleState3),"utf-8"));
							       objPar.put("TaskInfo", dataArr);
								urlList1=new ArrayList<String>();
								urlList1.add(path);
								list1=new ArrayList<String>();
								if(!NetUtil.isConnected()){
									pDialog.dismiss();
									toast.ToastShow(context, null, "请检查网络连接");
								}else{
									System.out.println("一键确认时提交的参数："+objPar.toString());
									connTask.loadListString(urlList1, list1, handler1,Base64.encode(objPar.toString(),"UTF-8"));
								}
						       }else{
						    	   pDialog.dismiss();
						    	   toast.ToastShow(context, null, "请授权APP使用定位");
						       }
							}catch(Exception e){
								e.printStackTrace();
								pDialog.dismiss();
								toast.ToastShow(context, null, "操作失败，请稍候重试");
								
							}
						}else{
							toast.ToastShow(context, null, "请授权APP使用定位");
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
				}catch(Exception e){
					
				}
			}
		};
		
		private String timeStr="";
		/**
		 * Runs on the UI thread with the bulk update reply. On Success true it shows a toast, sets
		 * succ to "B" and finishes the activity; otherwise it shows the server's Remark text. If
		 * the reply cannot be parsed, only the stack trace is printed and the dialog has already
		 * been closed.
		 */
		private Handler handler1 = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(!NetUtil.isConnected()){
					pDialog.dismiss();
					toast.ToastShow(context, null, "请检查网络连接");
				}else{
				if(list1.size()==0){
					pDialog.dismiss();
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				}else{
					pDialog.dismiss();
				// Only the last response in list1 is parsed.
				String backData=list1.get(list1.size()-1);
				System.out.println("一键确认结果："+backData);
					try{
						JSONObject obj = new JSONObject(backData);
						boolean b = obj.getBoolean("Success");
					
						if (b) { 
							toast.ToastShow(context, null, "任务全部"+vehicleState3+"成功");
							succ="B";
							confirm.setEnabled(false);
							addList=new ArrayList<String>();
							arr = new JSONArray();
							finish();
						}else{
							String err = obj.getString("Remark");
							toast.ToastShow(context, null, err);
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				}
			}
			};
}
