/*
 * Drives an inbound-stock scanning screen that checks scanned box codes against a list of records
 * passed in through the launching intent. setupView groups the records by client code into header
 * rows (record count and already-scanned count) and per-group box lists, and shows them in an
 * expandable list. Each scan broadcast is matched against the box codes; a first-time match marks
 * the box with scan type "2", refreshes the counts and summary text, and queues the code, ID and
 * time. Tapping the upload view sends the queued scans as one JSON request, and the handler clears
 * the queue when the server reports ResultState 0.
 */
package com.lanrarel.truck.ui.yashilandai;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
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

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.model.YSLDBody;
import com.lanrarel.truck.ui.model.YSLDHeader;
import com.lanrarel.truck.ui.model.YSLDParObject;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiDriverInStoreScannerActivity extends Activity implements OnClickListener {

	/**
	 * Supplies NAME, sent as UpPhone, and TRUENAME, sent as UpUserName in the upload.
	 */
	private MySharedPreference preference;
	//手机通信
	private connAsyncTask asyncTask;
	private Context context;
	private GlobalConst globalConst;
	private String upPhone;
	private MyProgressDialog pDialog;
	private ToastCommon toast;

	private TextView title;
	private Button back;
	private TextView load;

	/**
	 * Both lists are recreated for each upload; the handler reads the last element of dataList as
	 * the server reply and treats an empty list as a server failure.
	 */
	private ArrayList<String> pathList;
	private ArrayList<String> dataList;
	
	/**
	 * Replaced in setupView by the intent extra, so this initial empty list is never used.
	 */
	private ArrayList<YSLDParObject> list=new ArrayList<YSLDParObject>();
	/**
	 * clientCodeList, totalList and scanList stay index-aligned: position k of the two counters
	 * belongs to the code at position k here.
	 */
	private ArrayList<String> clientCodeList=new ArrayList<String>();//装运单号list
	private ArrayList<Integer> totalList=new ArrayList<Integer>();//需要扫整个的运单总数
	private ArrayList<Integer> scanList=new ArrayList<Integer>();//装运单已扫描数目
	/**
	 * group.get(i) and child.get(i) describe the same client code; the adapter indexes both with
	 * one position, so they must keep the same order and size.
	 */
	private ArrayList<YSLDHeader> group;
	private ArrayList<List<YSLDBody>> child;
	/**
	 * These three totals are recomputed from group each time, in setupView and after every
	 * accepted scan.
	 */
	private int groupScanNum=0;//装运单已扫描数目
	private int totalNum=0;
	private int childScanNum=0;
	private TextView recode;
	private ExpandableListView lvInfo;
	private ScanInfoAdapter adapter;
	/**
	 * newCodeList, IDList and timeList form one queue: each accepted scan appends to all three at
	 * the same position, and onClick reads them by that shared index.
	 */
	private ArrayList<String> newCodeList=new ArrayList<String>();//新扫码的list--code（箱号）
	private ArrayList<String> IDList=new ArrayList<String>();//新扫码的list--ID
	private String data;
	private Vibrator vibrator;
	private ArrayList<String> timeList=new ArrayList<String>();//新扫码的list--time

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.scan_detail);
		setupView();
	}

	private void setupView() {
		// The application context is used for the task, preferences and every toast.
		context = getApplicationContext();
		preference = new MySharedPreference(context);
		//初始化全局变量
		asyncTask = new connAsyncTask(context);
		globalConst = new GlobalConst(this);
		//线路返回
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("入库扫描");
		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UiDriverInStoreScannerActivity.this.finish();
			}
		});
		upPhone = preference.find("NAME");
		//震动
		try {
			vibrator = (Vibrator) getApplication().getSystemService(
					Service.VIBRATOR_SERVICE);
		} catch (Exception e) {

		}
		//上传
		load=(TextView) findViewById(R.id.load);
		load.setOnClickListener(this);
		//返回数据
		recode=(TextView) findViewById(R.id.recode);
		//initialize toast configure
		toast = ToastCommon.createToastConfig();
		// At least one record is needed here, since element 0 is read on the next line and again
		// when uploading.
		list =this.getIntent().getParcelableArrayListExtra("YSLDData");
		System.out.println("==========ShippID==="+list.get(0).getBar().getShipperId()+"");
		group=new ArrayList<YSLDHeader>();
		child=new ArrayList<List<YSLDBody>>();
		// Tallies records per client code. Example: codes A, A, B with scan types "2", "1", "2"
		// give clientCodeList [A, B], totalList [2, 1] and scanList [1, 1].
		for(int i=0;i<list.size();i++){
			if(clientCodeList.contains(list.get(i).getBar().getClientCode())){
				int index=-1;
				// The contains check above guarantees a match, so index is set before it is used
				// below.
				for(int k=0;k<clientCodeList.size();k++){
					if(clientCodeList.get(k).equals(list.get(i).getBar().getClientCode())){
					   index=k;
					   break;
					}
				}
				
				totalList.set(index, totalList.get(index)+1);
				if( (list.get(i).getBar().getScanType()).equals("2")){
					//已经扫描
  	            	scanList.set(index, scanList.get(index)+1);
	            }else{
	            	// Adding zero leaves the scanned count unchanged for records not yet scanned.
	            	scanList.set(index, scanList.get(index)+0);
	            }
				
			}else{
				clientCodeList.add(list.get(i).getBar().getClientCode());
				totalList.add(1);
				if( (list.get(i).getBar().getScanType()).equals("2") ){
                	scanList.add(1);
                }else{
                	scanList.add(0);
                } 
			}
		}
		// One header per distinct client code, in the order each code first appeared in list.
		for(int i=0;i<scanList.size();i++){
			YSLDHeader h=new YSLDHeader(clientCodeList.get(i), totalList.get(i),scanList.get(i));//个数和扫描个数
			group.add(h);
		}
		// Builds one inner array per client code, in clientCodeList order, holding BoxCode, IsScan
		// and ID of the matching records in list order, so child lines up with group.
		JSONArray array=new JSONArray();
		for(int i=0;i<clientCodeList.size();i++){
			JSONArray arr1=new JSONArray();
			for(int j=0;j<list.size();j++){
				JSONObject item=new JSONObject();
				if(clientCodeList.get(i).equals(list.get(j).getBar().getClientCode())){
					System.out.println("=============="+list.get(j).getBar().getId());
					try {
						item.put("BoxCode", list.get(j).getBar().getBoxCode());
						item.put("IsScan", list.get(j).getBar().getScanType());
						item.put("ID", list.get(j).getBar().getId());
						arr1.put(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			array.put(arr1);
		}
        // The same variable is reset after each group so every group gets its own list.
        List<YSLDBody> item=new ArrayList<YSLDBody>();
		for(int i=0;i<array.length();i++){
			try {
				JSONArray one=array.getJSONArray(i);
				for(int j=0;j<one.length();j++){
					YSLDBody b=new YSLDBody(one.getJSONObject(j).getString("BoxCode"), one.getJSONObject(j).getString("IsScan"),one.getJSONObject(j).getString("ID"));
					item.add(b);
				}
				child.add(item);
				item=new ArrayList<YSLDBody>();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		System.out.println(""+group.size()+"=====数量====="+child.size());
		//组装表头表尾
		lvInfo = (ExpandableListView) findViewById(R.id.lvInfo);
		adapter = new ScanInfoAdapter(this);
		lvInfo.setAdapter(adapter);
		lvInfo.setGroupIndicator(null);
		// Expanding any group collapses all the others, so at most one group is open at a time.
		lvInfo.setOnGroupExpandListener(new OnGroupExpandListener() {
            
        	@Override
        	public void onGroupExpand(int groupPosition) {
        		for(int i=0;i<group.size();i++){
                		if(groupPosition!=i){
                		lvInfo.collapseGroup(i);
                	}
                }
        	}
        });
		// groupScanNum counts groups with at least one scanned box, and childScanNum sums their
		// scanned boxes. Example: headers (total 2, num 1) and (total 3, num 0) give totalNum 5,
		// groupScanNum 1, childScanNum 1, so the text shows 2 groups, 1 scanned, 1 not, and 5
		// items, 1 scanned, 4 not.
		for(int i=0;i<group.size();i++){
			totalNum=totalNum+group.get(i).getTotal();
			if(group.get(i).getNum()>0){
				groupScanNum=groupScanNum+1;
				childScanNum=childScanNum+group.get(i).getNum();
			}
        }
        recode.setText("共有"+group.size()+"个发货单，已扫"+groupScanNum+"个，"+(group.size()-groupScanNum)+"个未扫"+"\n共计"+totalNum+"件，已扫"+childScanNum+"件，"+(totalNum-childScanNum)+"件未扫");
        //注册扫描系统广播接收者
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SCANACTION);
        // Maximum priority lets this receiver run first among receivers of the same ordered
        // broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mScanReceiver, intentFilter);
	}

	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			/**扫描到的条码*/
			String barCode = intent.getStringExtra("scannerdata").replaceAll("\n", "");
			int one=-1;
			int two=-1;
			System.out.println(child.size()+"==条码=================="+barCode);
			// The break only leaves the inner loop, so if one box code sits in several groups, one
			// and two end up at the match in the last such group.
			for(int i=0;i<child.size();i++){
				List<YSLDBody> bList=child.get(i);
				for(int k=0;k<bList.size();k++){
					System.out.println(barCode+"==="+i+"==="+bList.get(k).getBoxCode());
				    if(barCode.equals(bList.get(k).getBoxCode())){
				    	one=i;// 装运单
				    	two=k;// 箱号
				    	break;
				    }
				}
			}
			// Unknown code: a toast plus the vibration pattern, where the array alternates wait
			// and vibrate durations in milliseconds and -1 means no repeat.
			if(one==-1){
				toast.ToastShow(context, null, "单号:"+barCode+"不在扫描计划内");
				vibrator.vibrate(new long[] { 200, 100, 200, 100, 200, 100 },
						-1);
			}else{
				// A box already marked "2" changes no state, so the same code is never queued
				// twice from this screen.
				if(child.get(one).get(two).getIsScan().equals("2")){
                	toast.ToastShow(context, null, "单号:"+barCode+"已扫描");
    				vibrator.vibrate(new long[] { 200, 100, 200, 100, 200, 100 },
    						-1);
				}else{
					//刷新列表
				child.get(one).get(two).setIsScan("2");
				group.get(one).setNum(group.get(one).getNum()+1);
				groupScanNum=0;//装运单已扫描数目
			    totalNum=0;
			    childScanNum=0;
				for(int i=0;i<group.size();i++){
					totalNum=totalNum+group.get(i).getTotal();
					if(group.get(i).getNum()>0){
						groupScanNum=groupScanNum+1;
						childScanNum=childScanNum+group.get(i).getNum();
			        }
			    }
				 recode.setText("共有"+group.size()+"个发货单，已扫"+groupScanNum+"个，"+(group.size()-groupScanNum)+"个未扫"+"\n共计"+totalNum+"件，已扫"+childScanNum+"件，"+(totalNum-childScanNum)+"件未扫");
				// Setting the same adapter again makes the list redraw its rows from the updated
				// group and child data.
				lvInfo.setAdapter(adapter);
				//获取时间
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = sdf.format(new Date());
				timeList.add(time);
				newCodeList.add(barCode);
				// The ID comes from the matched box, so each queued code travels with its record
				// ID as BarID.
				IDList.add(child.get(one).get(two).getID());
				}
			}
			
		}
	};

	/**
	 * 启用系统扫描广播标识
	 */
	private static final String SCANACTION = "com.lanrarel.broadcast";

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registerReceiver call at the end of setupView.
		unregisterReceiver(mScanReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load:
            // With nothing queued no request is built; the user is asked to scan first.
            if(newCodeList.size()==0){
            	toast.ToastShow(context, null, "请先扫描箱号");
            }else{
            	JSONObject param = new JSONObject();
    			JSONArray jArr=new JSONArray() ;
                try {
                	param.put("ScaneType", 7);
                	param.put("PostID", 0);
                	param.put("CompanyID", 0);
                	param.put("CompanyName", "");
                	param.put("PostName", "");
                    // One DataInfo entry per queued scan, reading the code, time and ID lists at
                    // the same index.
                    for(int i=0;i<newCodeList.size();i++){
                    	JSONObject obj=new JSONObject();
                    	obj.put("ScaneNumber", newCodeList.get(i));
                    	obj.put("ScaneTime", timeList.get(i));
                    	obj.put("BarID", IDList.get(i));
                    	jArr.put(obj);
                    }
                    param.put("WayBillCode", "");
                	param.put("ClientCode", "");
                	param.put("BackBillCode","" );
                	param.put("WayTime", "");
                	param.put("UpUserName", preference.find("TRUENAME"));
                	param.put("ShipperName", "");
                	param.put("WayBillBackDetailID", 0);
                	
                	// ShipperID comes from the first record only; a null or empty value is sent as
                	// -1.
                	if ( list.get(0).getBar().getShipperId()==null||list.get(0).getBar().getShipperId().equals("") ) {
                		
	        			param.put("ShipperID", -1);
	        			
        			}else {
        				
	        			param.put("ShipperID", list.get(0).getBar().getShipperId());
        			}
                	
                	param.put("ReceivingSide", "");
                	param.put("UpPhone", upPhone);
                	param.put("SystemSource", 1);

                    param.put("DataInfo",jArr);
				} catch (Exception e) {
				}
                // The progress dialog is shown only when a request is actually sent; handleMessage
                // dismisses it.
                if(NetUtil.isConnected()){
    			pDialog = MyProgressDialog.createDialog(this);
    			pDialog.setMessage("正在查询.....");
    			pDialog.show();
    			// The endpoint is the operator base address from GlobalConst plus "/UpStoreScane".
    			String path=globalConst.getOperatorName()+"/UpStoreScane";
    			System.out.println("批量上传时数据个数===="+jArr.length());
    			System.out.println(path+"===param==="+param);
	    		pathList = new ArrayList<String>();
	    		pathList.add(path);
	    		dataList = new ArrayList<String>();
	    		// The handler is passed along so the reply arrives in handleMessage on the main
	    		// thread.
	    		asyncTask.loadListObj(pathList, dataList, handler, param);
    		} else {
    			toast.ToastShow(context, null, "请检查网络连接");
    		}
            }
		break;
		}
	}
	
	/**
	 * handler 处理线程中返回来的上传结果
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Dismissed first, so the dialog closes on every outcome, including the early returns
			// below.
			pDialog.dismiss();
			
			if(!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
				return;
			}
			
			if(dataList.size()==0) {
				toast.ToastShow(context, null, "服务器异常，请稍候重试");
				return;
			}

			System.out.println("===========蓝湾的提交的返回值==="+dataList.get(dataList.size() - 1));
			String data=dataList.get(dataList.size() - 1);
			try {
				JSONObject obj = new JSONObject(data);
				String result=obj.getString("Remarks");
				// Remarks is shown whatever the result, but only ResultState 0 empties the queue;
				// on any other state the queued scans stay and are sent again on the next upload,
				// while the "2" marks in child remain either way.
				int par=Integer.parseInt(obj.getString("ResultState"));
				toast.ToastShow(context, null, result);
				if(par==0){
					//ok
					timeList=new ArrayList<String>();
					newCodeList=new ArrayList<String>();
					IDList=new ArrayList<String>();
				}
			} catch (Exception e) {
			}
			
		}
	};
	
	/**
	 * Reads the activity's group and child lists directly, so its counts and rows always reflect
	 * their current contents.
	 */
	class ScanInfoAdapter extends BaseExpandableListAdapter {
		
			Context context;
	        Activity activity;
	        LayoutInflater in;
	        Bitmap mIcon1;
	        
	        
	        public ScanInfoAdapter(Activity activity) {
	            this.activity = activity;
	            in = LayoutInflater.from(this.activity);
	            mIcon1 = BitmapFactory.decodeResource(this.activity.getResources(),R.drawable.ic_launcher);
	            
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
	        public YSLDHeader getGroup(int groupPosition) {
	            return  group.get(groupPosition);
	        }
	 
	        @Override
	        public Object getChild(int groupPosition, int childPosition) {
	            return child.get(groupPosition).get(childPosition);
	        }
	 
	        @Override
	        public long getGroupId(int groupPosition) {
	            // Ids are plain positions and hasStableIds returns false, so the list does not
	            // rely on ids to track rows.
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
	        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
	                ViewGroup parent) {
	            // Builds a new row on every call, ignoring convertView, from the header's client
	            // code, total and scanned count.
	            return  getGroupViewStub(getGroup(groupPosition).getClientCode(), getGroup(groupPosition).getTotal(),getGroup(groupPosition).getNum(), isExpanded);
	        }
	 
	        /**
	         * When expanded, the row shows the up arrow and makes linV visible; when collapsed, it
	         * hides linV and shows the down arrow.
	         */
	        public View getGroupViewStub(String clientCode,int total,int num,boolean b) {
	            AbsListView.LayoutParams params =
	                    new AbsListView.LayoutParams(
	                            ViewGroup.LayoutParams.MATCH_PARENT,
	                            64);
	            //生成父view
	            View cView=LayoutInflater.from(activity).inflate(R.layout.ysld_header, null);
	            cView.setPadding(0 , 0, 0, 0);
	           //装运单
	            TextView client = (TextView) cView.findViewById(R.id.clientcode);
	            client.setText(clientCode);
	            //需要扫描
	            TextView tota = (TextView) cView.findViewById(R.id.total);
	            tota.setText(total+"");
	           //已经扫描
	            TextView numm = (TextView) cView.findViewById(R.id.num);
	            numm.setText(num+"");
	            ImageView iv = (ImageView) cView.findViewById(R.id.iv);
	            LinearLayout lin= (LinearLayout) cView.findViewById(R.id.linV);
	            if(b){
	            	iv.setBackgroundResource(R.drawable.up_arrow);
	            	lin.setVisibility(View.VISIBLE);
	            }else{
	            	lin.setVisibility(View.GONE);
	            	iv.setBackgroundResource(R.drawable.below_arrow);
	            }
	           return  cView;
	        }
	        
	        @Override
	        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
	                View convertView, ViewGroup parent) {
	            return getChildViewStub(child.get(groupPosition).get(childPosition).getBoxCode(), child.get(groupPosition).get(childPosition).getIsScan());
	        }
	 
	        /**
	         * A scan type of "2" shows 是, and any other value shows 否.
	         */
	        public View getChildViewStub(String boxCode,String isScan) {
	            AbsListView.LayoutParams params =
	                    new AbsListView.LayoutParams(
	                            ViewGroup.LayoutParams.MATCH_PARENT,
	                            64);
	            //生成父view
	            View cView=LayoutInflater.from(activity).inflate(R.layout.ysld_body, null);
	            cView.setPadding(5 , 0, 0, 0);
	           //箱号
	            TextView client = (TextView) cView.findViewById(R.id.boxcode);
	            client.setText(boxCode);
	            TextView tota = (TextView) cView.findViewById(R.id.isScan);
	            if(isScan.equals("2")){
	            	tota.setText("是");	
	            }else{
	            	tota.setText("否");
	            }
	            
	            return cView;
	        }
	 
	        @Override
	        public boolean isChildSelectable(int groupPosition, int childPosition) {
	            // Children are not selectable, so tapping a box row triggers no selection.
	            return false;
	        }
	 
	        @Override
	        public void onGroupExpanded(int groupPosition) {
	             
	        }
	 
	        @Override
	        public void onGroupCollapsed(int groupPosition) {
	             
	       }
		
	}
}
