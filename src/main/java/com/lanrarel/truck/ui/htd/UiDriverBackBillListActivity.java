/*
 * Lists the driver's contract documents by name and opens one when its row is tapped. onCreate
 * calls setupView, then starts the getData thread if the network is up. That thread asks
 * conn.loadListObj for the list, passing backDataList and the handler. When the handler gets a
 * message, it parses the last reply in backDataList and fills htdNameList and imgUrlList in step,
 * then refreshes the adapter. The adapter reads names by row position, and the click listener
 * reads the URL at the same position.
 */
package com.lanrarel.truck.ui.htd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同单
 *
 */
public class UiDriverBackBillListActivity extends Activity {
	private Context context;
	private Button back;
	private TextView title;
	private MySharedPreference msp;
	private connAsyncTask conn;
	private ToastCommon toast;
	private MyProgressDialog dialog;
	private ListView lvInfo;
	private HTDAdapter adp;
	private ArrayList<String> urlList;   //储存向服务器请求信息的url
	private ArrayList<String> backDataList = null;   // 返回数据
	private ArrayList<String> imgUrlList = null; //合同单图片url列表
	private ArrayList<String> htdNameList = null; //合同单名称列表
	/**
	 * Runs off the main thread. It builds a fresh urlList and backDataList on each run, so the
	 * handler reads only what this request filled.
	 */
	Runnable getData = new Runnable(){
		public void run(){
			try{
				urlList = new ArrayList<String>();
				
				//获取合同单列表url
				String path = "http://server.example:8090/GetHTDService/GetHTD";
				urlList.add(path);
				
				JSONObject param = new JSONObject();
				// The driver's phone number is read from the stored preference under the key
				// "NAME".
				param.put("DriverTel", msp.find("NAME"));
				backDataList = new ArrayList<String>();
				// The handler is created during activity construction, so its messages are handled
				// on the main thread, where the list and toasts can be touched.
				conn.loadListObj(urlList, backDataList, handler, param);
				
			}catch(Exception e){}			
		}
	};
	
	private Handler handler = new Handler(){			
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			// Dismissed before any branch, so the progress dialog closes on failure as well as
			// success.
			dialog.dismiss();
			if (!NetUtil.isConnected()) {						
				toast.ToastShow(context, null, "请检查网络连接");	
			}else if(backDataList.size() == 0){					
				toast.ToastShow(context, null, "获取合同单失败，请重试");
			}
			else{						
				try {
					//获取最后一个数据，储存符合查询条件的数据
					String data = backDataList.get(backDataList.size() - 1);
					System.out.println("获取的合同单数据==========" + data);
					JSONObject obj = new JSONObject(data);
					boolean b = obj.getBoolean("success");
					
					if (b) {
						//从json数据中获取所有合同单数据
						JSONArray array = obj.getJSONArray("dataInfo");						
						
						//遍历所有合同单数据，获取合同单名称列表
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);	
							
							// Only the first 18 characters of HTDName are kept (shorter names are
							// kept whole), and the same prefix is listed once.
							String htdName = item.getString("HTDName");
							if(htdName.length() > 18){
								htdName = htdName.substring(0,18);
							}
							// The URL is added only with the first occurrence of a name. This
							// keeps both lists the same length with matching indexes. For example,
							// two 20-character names sharing their first 18 characters give one
							// row and the first one's URL.
							if(!htdNameList.contains(htdName)){
								//储存合同单名称列表
								htdNameList.add(htdName);
								//储存合同单url
								imgUrlList.add(item.getString("retunrnStr"));
							}
						}
						
						// The adapter is refreshed only when at least one name was collected.
						if(htdNameList.size() > 0){
							adp.notifyDataSetChanged();
						}						
						
					} 
					else{						
						//获取请求失败错误信息
						String errMsg = obj.getString("remark");
						toast.ToastShow(context,null, errMsg);						
					}						
				}catch (JSONException e) {
						e.printStackTrace();
				}							

			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);	
		this.setContentView(R.layout.backbilllist);
		// Has to run before the network check, because toast, dialog, conn and msp are created
		// here.
		setupView();
		
		if (!NetUtil.isConnected()) {						
			toast.ToastShow(context, null, "请检查网络连接");
		}else{
			dialog.setMessage("正在查询合同单...");
			dialog.show();
			new Thread(getData).start();
		}
	}
	
	private void setupView() {
		context = getApplicationContext();
		msp = new MySharedPreference(context);
		title = (TextView) this.findViewById(R.id.topbar_title);
		title.setText("合同单列表");
		back = (Button)this.findViewById(R.id.menuBtn);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();			
			}
		});				
		conn = new connAsyncTask(context);
		toast=ToastCommon.createToastConfig();
		lvInfo = (ListView) this.findViewById(R.id.listView);
		imgUrlList = new ArrayList<String>();
		htdNameList = new ArrayList<String>();
		adp = new HTDAdapter();
		lvInfo.setAdapter(adp);
		// Built from the activity rather than from the stored application context.
		dialog = MyProgressDialog.createDialog(this);
		lvInfo.setOnItemClickListener(new LvInfoOnItemClickedListener());
	}	
	
	/**
	 * Reads htdNameList directly, so the row count follows that list's size.
	 */
	class HTDAdapter extends BaseAdapter{
		public int getCount() {
			return htdNameList.size();
		}

		public Object getItem(int position) {
			return htdNameList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View cView, ViewGroup parent) {
			final int p = position;
			ViewHolder h;
			// Inflates and caches the two TextViews only for a new row. Recycled rows reuse the
			// holder from their tag.
			if (cView == null) {
				cView = LayoutInflater.from(UiDriverBackBillListActivity.this).inflate(R.layout.htd_item, null);
				h = new ViewHolder();			
				h.num = (TextView) cView.findViewById(R.id.num);
				h.name = (TextView) cView.findViewById(R.id.htdName);
				cView.setTag(h);
			} else {
				h = (ViewHolder) cView.getTag();
			}						
			
			// Shows a 1-based number, e.g. position 0 shows "1、".
			h.num.setText((p + 1) + "、");
			h.name.setText(htdNameList.get(position));
			return cView;			
		}
	}
	
	class ViewHolder{
		TextView num;   //序号
		TextView name;  //合同单名称
	}

	private class LvInfoOnItemClickedListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent i = new Intent(UiDriverBackBillListActivity.this, UiDriverBackBillMenuActivity.class);
			// One URL per row: the first page listed for that contract.
			i.putExtra("ImgUrl", imgUrlList.get(position));
			startActivity(i);			
		}
	}
	
}
