/*
 * Lets a driver look up a shop by a typed or scanned number, pick orders from the returned list,
 * and report entering, leaving or uploading for them to a remote endpoint. requestData posts the
 * shop number through connAsyncTask, whose reply reaches handler; handler rebuilds luckList and a
 * LuckAdapter, whose constructor fills mark with the checked row indices, and uiHandler then
 * refreshes the count line. Entering or leaving starts a Baidu LocationClient; its listener stores
 * lat and lon and starts conn1, which posts the selected client codes, actionType and coordinates
 * and passes the reply to msgHandler. The fields mark, luckList, actionType, lat, lon, pDialog and
 * result1 are shared by the UI thread, the location callback and the upload thread.
 */
package com.lanrarel.truck.ui.drivermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UiLuckActivity extends Activity implements View.OnClickListener{
	private Context context;
	private TextView  title,shangChuan2,count,inStore,outStore;
	private MySharedPreference msp;
	private EditText tv;
	private Button back;
	private ToastCommon toast;
	private MyProgressDialog pDialog;
	private ImageButton iBtn;
	private Button btnChaxun;
	/**
	 * The shop number from the last query, sent by conn1 as StoreCode.
	 */
	private String content="";
	private connAsyncTask conn;
	/**
	 * Stays -1 until a button sets it: 0 for entering, 1 for leaving, 2 for a plain upload. conn1
	 * sends it as ActionType and the location listener picks its failure message from it.
	 */
	private int actionType=-1;
    private ListView lv;
	/*百度地图*/
	LocationClient mcusLocClient;
	/**
	 * Set only by the location listener, as strings. A plain upload sends whatever the last fix
	 * stored, or null if there was none.
	 */
	String lat,lon;//纬度，经度
	public MyCustomLocationListenner mycusListener = new MyCustomLocationListenner();
	/**
	 * Runs on a plain background thread, so every UI feedback inside it goes through runOnUiThread
	 * or msgHandler.
	 */
	private Runnable conn1 = new Runnable() {
		@Override
		public void run() {
			String url="http://edi.logistics.example:8109/WMSEDI/DATA/PushDistributionDriver";
			try {
				Map<String,Object> paramsMap=new HashMap<String,Object>();
				JSONArray details=new JSONArray();	
				// mark holds row indices as strings, and each is parsed back to index luckList.
				// For example, mark ["2","0"] sends the client codes of rows 2 and 0, in that
				// order.
				for (int i = 0; i <mark.size() ; i++) {
					details.put(luckList.get(Integer.parseInt(mark.get(i))).getClientCode());
				}

				JSONObject data = new JSONObject();
				data.put("OrderCode",details);
				data.put("StoreCode", content);
				data.put("DriverName", msp.find("TRUENAME"));
				data.put("DriverPhone", msp.find("NAME"));
				data.put("ActionType", actionType);
				data.put("Lon", lon);
				data.put("Lat", lat);

				JSONObject data1 = new JSONObject();
				data1.put("data", data);
				data1.put("dataType", "CarDriver");

				// 第一步：创建HttpClient对象
				HttpClient httpclient = new DefaultHttpClient();
	            // 第二步：创建代表请求的对象,参数是访问的服务器地址
	            HttpPost httpRequest = new HttpPost(url);

				System.out.println("====="+data1.toString());

				httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");

				// The JSON is URL-encoded into the q form field, placed between the cid and sign
				// fields of the form body.
				String str = "cid=YOUR_CID"
						+ "&q=" + URLEncoder.encode(data1.toString(), "UTF-8")
						+ "&sign=YOUR_SIGN";
				System.out.println("str====" + str);
	            
	            StringEntity params = new StringEntity(str, "UTF-8");
	            
	            params.setContentType("application/x-www-form-urlencoded");
	            //设置请求的参数
	            httpRequest.setEntity(params);
	            
	            //第三步：发送请求，获取到返回结果
	            HttpResponse httpResponse=httpclient.execute(httpRequest);
				pDialog.dismiss();
	            //第四步：解析返回结果
	            if(httpResponse.getStatusLine().getStatusCode()==200){
	            	HttpEntity entity = httpResponse.getEntity();
		            if(entity == null){
		            	runOnUiThread(new Runnable() {
		            		@Override
		            		public void run() {
		            			Toast.makeText(UiLuckActivity.this, "请检查网络连接", Toast.LENGTH_LONG).show();
		            		}
		            	});
		            	return;
		            }else{
		            //得到服务器返回的实体内容
		            result1= EntityUtils.toString(httpResponse.getEntity());
		            System.out.println("返回结果===="+result1);

					msgHandler.sendEmptyMessage(0);
		            }
		          }else{
		        	  runOnUiThread(new Runnable() {
		        		  @Override
		        		  public void run() {
		        			  Toast.makeText(UiLuckActivity.this, "上传异常，请重试", Toast.LENGTH_LONG).show();
		        		  }
		        	  });
		        	  return;
		          }
			}catch(Exception e){
				e.printStackTrace();
				pDialog.dismiss();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(UiLuckActivity.this, "上传异常，请重试", Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	};
	private String result1;
	/**
	 * Expects the reply to contain content, then data, then remark, and shows remark. Any missing
	 * key or parse error is swallowed, and no toast appears.
	 */
	private Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				System.out.println("给星禾推送数据的结果======" + result1);
				JSONObject content = new JSONObject(result1);
				JSONObject content1 = content.getJSONObject("content");
				JSONObject data = content1.getJSONObject("data");
				String msg0 = data.getString("remark");
				toast.ToastShow(context, null, msg0);
			} catch (Exception e) {

			}
		}
	};
	/**
	 * Rebuilt on every query. connAsyncTask fills listData, and handler reads only its last
	 * element.
	 */
	private ArrayList<String> urlList=null;
	private ArrayList<String> listData=null;
	
	/**
	 * Runs when connAsyncTask reports back. It first dismisses the query dialog, then checks the
	 * connection, then checks for an empty reply list before parsing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pDialog.dismiss();
			if(!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			}else if(listData.size()==0){
				toast.ToastShow(context, null, "查询异常，请稍候重试");	
			}else{

				String s=listData.get(listData.size()-1);
				System.out.println("星禾查询结果====="+s);
			try {
				JSONObject json=new JSONObject(s);
				int type=json.getInt("errorType");
				
				// errorType 1 means no records were found and clears the list. 0 means the
				// dataInfo rows follow. Any other value only shows a toast and leaves the list
				// untouched.
				if(type ==1){
					toast.ToastShow(context, null, "未查询到发货记录");
					// mark must be cleared before a new adapter is built, because the adapter
					// constructor appends the checked indices; otherwise indices from the previous
					// list would linger.
					luckList = new ArrayList<LuckCode>();
					mark.clear();
					LuckAdapter adp = new LuckAdapter(UiLuckActivity.this);
					lv.setAdapter(adp);
					uiHandler.sendEmptyMessage(0);

				}else if(type ==0){
					JSONArray jsonArray=json.getJSONArray("dataInfo");
					luckList = new ArrayList<LuckCode>();
					mark.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json1 = jsonArray.getJSONObject(i);
						LuckCode luckCode = new LuckCode();
						luckCode.setsCode(json1.getString("SurfaceCode"));
						luckCode.setClientCode(json1.getString("ClientCode"));
						// Every row starts checked. For example, three rows give mark
						// ["0","1","2"] and the count line "共有3单，已选择3单".
						luckCode.setChecked(true);
						luckList.add(luckCode);
					}
					// If dataInfo is empty, no adapter is set and no count update is posted,
					// although luckList and mark have already been reset.
					if (luckList.size()>0){
						LuckAdapter adp = new LuckAdapter(UiLuckActivity.this);
						lv.setAdapter(adp);
						uiHandler.sendEmptyMessage(0);

					}
				}else{
					toast.ToastShow(context, null, "请联系TES部");
				}
				
			} catch (Exception e) {
			}
			}
		}
	};
	/**
	 * Builds the count line from the current sizes of luckList and mark. It is only posted after
	 * luckList has been assigned.
	 */
	private Handler uiHandler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			count.setText("共有"+luckList.size()+"单，已选择"+mark.size()+"单");
		}
	};
	/**
	 * Must run after setContentView, since every view is looked up by id here.
	 */
	private void setupView() {
		    context=this.getApplicationContext();
		    title=(TextView) findViewById(R.id.topbar_title);
		    title.setText("进店扫描");
		    msp=new MySharedPreference(context);
		    back=(Button) findViewById(R.id.menuBtn);
		    back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		    shangChuan2=(TextView) findViewById(R.id.shangChuan2);
		    shangChuan2.setOnClickListener(this);
		    
		    inStore=(TextView) findViewById(R.id.inStore);
		    inStore.setOnClickListener(this);
		    
		    outStore=(TextView) findViewById(R.id.outStore);
		    outStore.setOnClickListener(this);
		    
		    count=(TextView) findViewById(R.id.count);
		    
		    tv=(EditText) findViewById(R.id.shuru_et);
		    lv=(ListView) findViewById(R.id.gomepage_lv);
		    conn= new connAsyncTask(context);
		    toast = ToastCommon.createToastConfig();
		    iBtn=(ImageButton) findViewById(R.id.tiaoma_iv);
		    iBtn.setOnClickListener(this);
		    btnChaxun=(Button) findViewById(R.id.chaxun_ib);
		    btnChaxun.setOnClickListener(this);
	}	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is why onCreate orders
		// them this way.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.luckin);
		setupView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location client if entering or leaving ever created one.
		if (mcusLocClient != null)
			mcusLocClient.stop();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// actionType is set before positionLoad because both the listener's messages and conn1's
		// payload read it later.
		case R.id.inStore:
			actionType=0;

			positionLoad();
			break;

		case R.id.outStore:
			actionType=1;

			positionLoad();
			break;
			
		// Uploads without requesting a location, using whatever lat and lon already hold.
		case R.id.shangChuan2:
			if(mark.size()==0){
				toast.ToastShow(context, null, "请至少选择一条上传");
			}else if(!NetUtil.isConnected()){
				toast.ToastShow(context, null, "请检查网络连接");
			}else{
				actionType=2;
				pDialog = MyProgressDialog.createDialog(UiLuckActivity.this);
				pDialog.setMessage("正在上传.....");
				pDialog.show();
				new Thread(conn1).start();
			}

			break;
					
		case R.id.tiaoma_iv:
			// Cleared before scanning, so that onRestart can tell whether the scanner produced a
			// shop number.
			DataUtil.content=null;
			// The scanner receives empty lists and the tag "B".
			ArrayList<String> CODE=new ArrayList<String>();
			ArrayList<String> BarID=new ArrayList<String>();
			ArrayList<String> BARCODE=new ArrayList<String>();
			ArrayList<String> PCID=new ArrayList<String>();
			ArrayList<String> CODEE=new ArrayList<String>();
			Intent intent=new Intent(this,CaptureActivityPortrait.class);
			intent.putExtra("TAG","B");
			intent.putStringArrayListExtra("CODE", CODE);
			intent.putStringArrayListExtra("CODEE", CODEE);
			intent.putStringArrayListExtra("BarID", BarID);
			intent.putStringArrayListExtra("BarCode", BARCODE);
			intent.putStringArrayListExtra("PCID", PCID);
			intent.putExtra("IsGap", "Yes");
			startActivity(intent);
			break;
		case R.id.chaxun_ib:
			requestData();
			break;
		}
	}
	/**
	 * Refuses when nothing is selected. Otherwise it creates and starts a new location client on
	 * each call and shows a dialog, which the listener or conn1 dismisses later.
	 */
	private void positionLoad()
	{
		if(mark.size()==0){
			toast.ToastShow(context, null, "请扫描门店二维码查询，并选中条码");
		}else{
			mcusLocClient = new LocationClient(this);
			mcusLocClient.registerLocationListener(mycusListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			mcusLocClient.setLocOption(option);
			mcusLocClient.start();

			pDialog = MyProgressDialog.createDialog(UiLuckActivity.this);
			if(actionType==0){
				pDialog.setMessage("正在进店.....");
			}else if(actionType==1){
				pDialog.setMessage("正在离店.....");
			}
			pDialog.show();
		}
	}

	/**
	 * Rejects any input containing a space before checking for empty input; for example, "A 12" is
	 * refused at its second character.
	 */
	private void requestData() {
		content=tv.getText().toString();
		for(int i=0;i<content.length();i++){
			String st=content.substring(i, i+1);
			if(st==null||st.equals(" ")){
				toast.ToastShow(context, null, "你输入的单号含有空格，请重新输入");
			    return;
			}
		}
		if(content==null||content.equals("")){
			toast.ToastShow(context, null, "请扫描单号");
		}else{
			if(!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			}else{
				pDialog = MyProgressDialog.createDialog(UiLuckActivity.this);
				pDialog.setMessage("正在查询.....");
				pDialog.show();
			String url="http://tune.logistics.example:8090/TuneServer/ShopScann";

			try {
				JSONObject json=new JSONObject();
				json.put("ShopNumber", content);
				
				urlList = new ArrayList<String>();
				urlList.add(url);
				listData=new ArrayList<String>();
				System.out.println(url+"=====查询的接口和参数====="+json.toString());
				// The reply is delivered to handler, and listData receives the response text.
				conn.loadListObj(urlList, listData, handler, json);
			} catch (Exception e) {
			}
		}}
	}
	/**
	 * Stays null until the first successful reply, and is replaced with a new list on each later
	 * reply.
	 */
	private ArrayList<LuckCode> luckList = null;


	/**
	 * Keeps each row's checkbox state in mFlag by position and mirrors the checked positions into
	 * the activity's mark list.
	 */
	class LuckAdapter extends BaseAdapter{
		public Map<Integer,Boolean> mFlag= null;
		Context context;
		public LuckAdapter(Context context){
			this.context=context;
			mFlag=new HashMap<Integer,Boolean>();//新建mFlag,保存checkbox选中状态
			// Seeds mFlag for every position, which getView relies on when it unboxes
			// mFlag.get(p).
			for (int i = 0; i <luckList.size() ; i++) {
				mFlag.put(i, luckList.get(i).isChecked());
				if (luckList.get(i).isChecked()) {
					mark.add(String.valueOf(i));
				}
			}

		}

		@Override
		public int getCount() {
			return luckList.size();
		}

		@Override
		public Object getItem(int position) {
			return luckList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final int  p=position;//使用final修饰后才可以放入内部类中
			ViewHolder holder;
			if(convertView==null){
				convertView=LayoutInflater.from(UiLuckActivity.this).inflate(R.layout.luck_item, null);
				holder=new ViewHolder();
				holder.num = (TextView)convertView.findViewById(R.id.number);
				holder.code = (TextView) convertView.findViewById(R.id.code);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			// A new listener is attached before setChecked below, so a recycled checkbox reports
			// changes against this row's position p and not the one it showed before.
			holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// flag becomes "B" when p is already in mark. This prevents duplicates, so
					// each index appears at most once.
					if(isChecked){
						String flag="A";
						for (int i = 0; i <mark.size() ; i++) {
							if(p==Integer.parseInt(mark.get(i))){
								flag="B";
								break;
							}else{
								flag="A";
							}
						}
						if(flag.equals("A")){
							mark.add(String.valueOf(p));
							mFlag.put(p, true);
							uiHandler.sendEmptyMessage(0);
						}
					}else{
						// Removes by string value. If p is absent, nothing changes.
						mark.remove(String.valueOf(p));
						mFlag.put(p, false);
						uiHandler.sendEmptyMessage(0);
					}
				}
			});

			holder.num.setText((p+1)+"、");
			holder.code.setText(luckList.get(position).getClientCode());
			holder.cb.setChecked(mFlag.get(p).booleanValue());




			return convertView;
		}

	}
	//验证条码的对应信息
	class LuckCode{
	String sCode;
	String clientCode;
	boolean isChecked;

		public String getsCode() {
			return sCode;
		}
	public void setsCode(String sCode) {
		this.sCode = sCode;
	}
	public String getClientCode() {
		return clientCode;
	}

	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}
	public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
	}
	class ViewHolder{
		TextView num;
		TextView code;
		CheckBox cb;

	}
	/**
	 * Selected row indices as decimal strings, kept in the order they were selected.
	 */
	private ArrayList<String> mark=new ArrayList<String>();

	/**
	 * Returning from the scanner with a value in DataUtil.content fills the input and queries at
	 * once. A null value clears the field.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(DataUtil.content==null){		
			tv.setText("");
			
		}else{
			tv.setText(DataUtil.content);
			requestData();
		}
	}
	/*
	 * 定位监听
	 */
	public class MyCustomLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				pDialog.dismiss();
				toast.ToastShow(context, null,
						"请授权APP使用定位及打开GPS定位");
			} else {
				lat = String.valueOf(location.getLatitude());
				lon = String.valueOf(location.getLongitude());

				// A negative latitude or longitude is treated as a failed fix. Only actionType 0
				// or 1 dismisses the dialog and shows a message, and in every case no upload
				// starts.
				if (lat.contains("-")||lon.contains("-")) {
					if(actionType==0) {
						pDialog.dismiss();
						toast.ToastShow(context, null, "进店失败(定位失败，请授权APP使用定位及打开GPS定位)");
					}else if(actionType==1){
						pDialog.dismiss();
						toast.ToastShow(context, null, "离店失败(定位失败，请授权APP使用定位及打开GPS定位)");
					}
						return;
				}
				// 打印纬度经度
				System.out.println("获取的经度是====" + lon + "\n获取到的纬度是====" + lat);

				// Each accepted fix starts a fresh upload thread with the current actionType and
				// coordinates.
				new Thread(conn1).start();
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
}
