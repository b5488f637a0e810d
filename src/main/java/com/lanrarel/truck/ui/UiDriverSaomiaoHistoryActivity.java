/*
 * Shows the scan history for one record in two lists. setupView reads the intent's "DATA" JSON
 * into parallel number, time and person lists, split into two sections by scan type name. onCreate
 * adds each section's entry count to its title, shows a progress dialog and starts the request
 * thread. That thread passes listtt and handler to connTask.loadListObj, and the handler reads the
 * last entry of listtt to fill the total count. onStart hides any empty section, trims person
 * names and binds each non-empty section to a TiaoMaAdapter.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.model.TiaoMa;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiDriverSaomiaoHistoryActivity extends Activity{
	
	private TextView title,count,title1,title2;
	private Button back;
	private String data;//传来的数据
	private String singleID;//本单的id
	private MyProgressDialog pDialog1;
	private Context context;
	private GlobalConst globalConst;
	private ListView listView1,listView2;
	private connAsyncTask connTask;
	private ToastCommon toast;
	/**
	 * Parallel lists: index i in num, time and person describes the same scan. Section 1 holds
	 * entries whose ScaneTypeName is "到店扫描"; section 2 holds every other entry.
	 */
	private ArrayList<String> num1 = new ArrayList<String>(),num2 = new ArrayList<String>();
	private ArrayList<String> time1 = new ArrayList<String>(),time2 = new ArrayList<String>();
	private ArrayList<String> person1 = new ArrayList<String>(),person2 = new ArrayList<String>();
	
	private void setupView(){
		globalConst = new GlobalConst(this);
		context = getApplicationContext();
		toast = ToastCommon.createToastConfig();
		title = (TextView) findViewById(R.id.topbar_title);
		count = (TextView) findViewById(R.id.textView1);
		connTask = new connAsyncTask(context);
		back = (Button) findViewById(R.id.menuBtn);
		title.setText("扫描历史");
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();	
			}
			
		});
		title1 = (TextView) findViewById(R.id.titleItem1);
		title2 = (TextView) findViewById(R.id.titleItem2);
		listView1 = (ListView) findViewById(R.id.gomepage_lv);
		listView2 = (ListView) findViewById(R.id.gomepage_lv2);
		//获取传来的数据
		data = getIntent().getStringExtra("DATA");
		singleID = getIntent().getStringExtra("BACKID");
		//先解析JSONobject然后解析JSONArray
		try {
			JSONObject oneObj = new JSONObject(data);
			JSONArray jArr = oneObj.getJSONArray("BarCodeInfo");
			int len = jArr.length();
			for(int i=0;i<len;i++){
				JSONObject twoObj = jArr.getJSONObject(i);
				//判断列表类型
				if(twoObj.getString("ScaneTypeName").equals("到店扫描")){
					num1.add(twoObj.getString("ScaneNumber"));
					time1.add(twoObj.getString("ScaneTime"));
					person1.add(twoObj.getString("UpUserName"));
				}else{
					num2.add(twoObj.getString("ScaneNumber"));
					time2.add(twoObj.getString("ScaneTime"));
					person2.add(twoObj.getString("UpUserName"));
				}
			}			
		} catch (Exception e) {

		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);//加到销毁的集合类
		setContentView(R.layout.enter_goods_history);
		setupView();
		// 标题只在创建时加上条数，返回本界面时不再重复
		String s1 = "<"+title1.getText().toString()+"_"+num1.size()+">";
		title1.setText(s1);
		String s2 = "<"+title2.getText().toString()+"_"+num2.size()+">";
		title2.setText(s2);
		pDialog1 = MyProgressDialog.createDialog(this);
		pDialog1.setMessage("正在查询信息");
		pDialog1.show();
		// The network request runs off the main thread. Either the offline branch in request or
		// the handler closes the dialog.
		new Thread(request).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A section with no entries hides both its title and its list.
		if(num1.size()==0){
			title1.setVisibility(View.GONE);
			listView1.setVisibility(View.GONE);
		}
		if(num2.size()==0){
			title2.setVisibility(View.GONE);
			listView2.setVisibility(View.GONE);
		}
		if(!(num1.size()==0)){
			// Each name keeps only the text before its first underscore, so "abc_01" becomes
			// "abc". The lists are changed in place, so a later onStart leaves names that were
			// already trimmed as they are.
			for(int i=0;i<num1.size();i++){
				String s = person1.get(i);
				if(s.contains("_")){
					String[] s1 = s.split("_");
					person1.set(i, s1[0]);
				}
			}
			TiaoMaAdapter adapter1 = new TiaoMaAdapter(this, num1, time1, person1);
			listView1.setAdapter(adapter1);
		}
		if(!(num2.size()==0)){
			for(int i=0;i<num2.size();i++){
				String s = person2.get(i);
				if(s.contains("_")){
					String[] s1 = s.split("_");
					person2.set(i, s1[0]);
				}
			}
			TiaoMaAdapter adapter2 = new TiaoMaAdapter(this, num2, time2, person2);
			listView2.setAdapter(adapter2);
		}
	}

	/**
	 * Builds the request from the operator name plus "/GetScaneInfo". The JSON body carries
	 * ActionType "SearchBarCode" and this record's id as WayBillBackDetailID.
	 */
	private Runnable request = new Runnable() {
		private ArrayList<String> urlList;
		@Override
		public void run() {
			String htt = globalConst.getOperatorName();
			String apth = htt+"/GetScaneInfo";
			urlList = new ArrayList<String>();
			urlList.add(apth);
			JSONObject meaasge = new JSONObject();	
			try {
				meaasge.put("ActionType","SearchBarCode");
				meaasge.put("WayBillBackDetailID", singleID);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// When there is no connection, no request is made, so the dialog is closed here
			// instead of in the handler.
			if (!NetUtil.isConnected()){
				pDialog1.dismiss();
				toast.ToastShow(context, null,"请检查网络连接");
			}else{
				try {
					connTask.loadListObj(urlList, listtt, handler,meaasge);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * This list is shared between the request thread and the handler. It is given to loadListObj,
	 * and the handler takes its last element as the server reply.
	 */
	ArrayList<String> listtt = new ArrayList<String>();
	private Handler handler = new Handler() {
		private int barCodeCount;
		// Checks the connection again, then treats an empty reply list as a server error before
		// parsing.
		public void handleMessage(Message msg) {
			if (!NetUtil.isConnected()){
				pDialog1.dismiss();
				toast.ToastShow(context, null,"请检查网络连接");
			}else{
				//判断服务器是否出问题
				if(listtt.size()==0){
					pDialog1.dismiss();
					toast.ToastShow(context, null, "服务器异常");
				}else{
					String pData = null;
					try {
						pData = listtt.get(listtt.size()-1);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					pDialog1.dismiss();
					System.out.println("pData====="+pData);
					JSONArray dataArray;
					try {
						JSONObject jObj = new JSONObject(pData);
						dataArray = jObj.getJSONArray("BarCodeInfo");
						// An empty BarCodeInfo array leaves the count text unchanged.
						if(dataArray == null || dataArray.length() ==0){
							;
						}else{
							// The count shows every barcode in the reply across both types, so 4
							// entries display "共4件".
							barCodeCount = dataArray.length();
							count.setText("共"+barCodeCount+"件");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	/**
	 * Zips the three parallel lists into TiaoMa rows. The row count follows list1, so list2 and
	 * list3 must be at least as long.
	 */
	class TiaoMaAdapter extends BaseAdapter{

		Context context;
		LayoutInflater inflater;
		ArrayList<TiaoMa> list;
		public TiaoMaAdapter(Context context,ArrayList<String> list1,ArrayList<String> list2,ArrayList<String> list3) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			list = new ArrayList<TiaoMa>();
			for(int i=0;i<list1.size();i++){
				TiaoMa t = new TiaoMa(list1.get(i),list2.get(i),list3.get(i));
				list.add(t);
			}
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public TiaoMa getItem(int arg0) {
			return list.get(arg0);
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// A row view is inflated only when none is recycled. Its four TextViews are cached in
			// a ViewHolder tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.searchcode_item, null);
				holder = new ViewHolder();
				holder.tvCode = (TextView) convertView.findViewById(R.id.textView1);
				holder.tvTime = (TextView) convertView.findViewById(R.id.textView2);
				holder.tvPerson = (TextView) convertView.findViewById(R.id.textView3);
				holder.tvPerson1 = (TextView) convertView.findViewById(R.id.textView4);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvCode.setText(list.get(position).getCode());
			// Expects a time such as "d 08:15:30": split on the space gives the date and the
			// clock, and the clock split on ":" keeps hours and minutes, giving "d 08:15".
			String[] time1 = list.get(position).getTime().split(" ");
			String[] time2 = time1[1].split(":");
			holder.tvTime.setText(time1[0]+" "+time2[0]+":"+time2[1]);
			// Rows are numbered from 1, so position 0 shows "1. ".
			holder.tvPerson.setText((position+1)+". ");
			holder.tvPerson1.setText(list.get(position).getPerson());
			return convertView;
		}
	}
	class ViewHolder {
		TextView tvCode,tvTime,tvPerson,tvPerson1;
	}
	
}
