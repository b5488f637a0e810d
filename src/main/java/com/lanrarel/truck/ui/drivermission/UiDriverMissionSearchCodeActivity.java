/*
 * Lets a driver look up a transport task by a typed or scanned code, shows the task's details, and
 * then opens a receipt or exception screen for it. A query click posts a JSON request through
 * connAsyncTask.loadListObj, passing urlList, dataList and handler. The handler then reads the
 * response from dataList, fills the text views and stores detailID, ID and workCode. The sure and
 * exception buttons stay disabled until a lookup returns a task, and then forward those stored
 * values. The scan button opens the capture screen, and onRestart copies DataUtil.content back
 * into the input field.
 */
package com.lanrarel.truck.ui.drivermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UiDriverMissionSearchCodeActivity extends Activity implements OnClickListener
{
	private Context context;
	private ToastCommon toast;
	private connAsyncTask conn;
	private GlobalConst gc;
	
	/**
	 * Both lists are replaced with new ones before each query, and the handler takes the response
	 * string from the end of dataList.
	 */
	private ArrayList<String> urlList = new ArrayList<String>();
	private ArrayList<String> dataList = new ArrayList<String>();
	private TextView title,cName,wTime,taskNum,taskType,loadSide,loader,loaderTel,loadAddress,loadTime,arrivTime,receiver,receiverTel,receiveAddress,goodsCountET,goodsWeightET,goodsVolET,sure,except,exception;
	private EditText content;

	private ScrollView sv;
	private Button back,request;
	
	private String workCode;
	/**
	 * Values from the last task shown, forwarded as strings by the sure and exception clicks; they
	 * stay 0, 0 and "" until a lookup succeeds.
	 */
	private int detailID, ID;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
    	detailID = 0;
    	ID = 0;
    	workCode = "";
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	SysApplication.getInstance().addActivity(this);

		setContentView(R.layout.driver_searchcode);
		setupView();
		
	}
	private void setupView() 
	{
		context = getApplicationContext();
		toast = ToastCommon.createToastConfig();
		conn = new connAsyncTask(context);
		gc = new GlobalConst(this);

		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("任务查询");
		
		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{						
				UiDriverMissionSearchCodeActivity.this.finish();
			}
		});
		
		cName = (TextView) findViewById(R.id.customNum);
		wTime = (TextView) findViewById(R.id.carTime);
		taskNum = (TextView) findViewById(R.id.taskNum);
		taskType = (TextView) findViewById(R.id.taskNumType);
		loadSide = (TextView) findViewById(R.id.receLoad);
		loader = (TextView) findViewById(R.id.loader);
		loaderTel = (TextView) findViewById(R.id.loadTel);
		loadAddress = (TextView) findViewById(R.id.loadAddress);
		loadTime = (TextView) findViewById(R.id.loadTime);
		arrivTime = (TextView) findViewById(R.id.arriveTime);
		receiver = (TextView) findViewById(R.id.receivTV);
		receiverTel = (TextView) findViewById(R.id.receivTel);
		receiveAddress = (TextView) findViewById(R.id.receivAddTV);
		goodsCountET = (TextView) findViewById(R.id.goodsCountTV);
		goodsWeightET = (TextView) findViewById(R.id.goodsWeightTV);
		goodsVolET = (TextView) findViewById(R.id.goodsVolTV);
		content = (EditText) findViewById(R.id.shuru_et);
		sv = (ScrollView) findViewById(R.id.gomepage_lv);
		// The details panel stays hidden until the handler receives a non-empty TaskInfo array.
		sv.setVisibility(View.INVISIBLE);
		ib = (ImageButton) findViewById(R.id.tiaoma_iv);
		ib.setOnClickListener(this);
		request = (Button) findViewById(R.id.chaxun_ib);
		request.setOnClickListener(this);
		sure = (TextView) findViewById(R.id.sure);
		sure.setOnClickListener(this);
		// sure and except start disabled and grey; the handler turns them blue and enables them
		// only after a task is displayed, so their clicks never forward the default IDs.
		sure.setEnabled(false);
		sure.setTextColor(Color.BLACK);
		sure.setBackgroundColor(Color.GRAY);
		
		except = (TextView) findViewById(R.id.exceptionTV);
		except.setOnClickListener(this);
		except.setEnabled(false);
		except.setTextColor(Color.BLACK);
		except.setBackgroundColor(Color.GRAY);
		


	}
	
	/**
	 * Receives the result message of a query. It first dismisses the loading dialog and rechecks
	 * connectivity, then parses the newest response and fills the view; any parsing exception is
	 * swallowed, leaving whatever was already set.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// pDialog is created and shown in the query branch of onClick just before the request
			// is sent, so this relies on messages arriving only after that.
			pDialog.dismiss();
			
			// If the network dropped meanwhile, only a toast is shown and dataList is not read.
			if(!NetUtil.isConnected())
			{
				toast.ToastShow(context, null, "请检查网络连接");
			}
			else
			{
				// An empty dataList means no response was stored, so the query is reported as
				// failed.
				if(dataList.size() == 0)
				{
					toast.ToastShow(context, null, "任务查询失败，请重试");
				}
				else
				{
					String data = dataList.get(dataList.size() - 1);
					
					System.out.println("根据单号查询到的任务信息===" + data);
					
					try
					{
						JSONObject obj = new JSONObject(data);
						// A false Success shows the server's Remark text instead of task details.
						boolean success = obj.getBoolean("Success");
						if(!success)
						{
							String remark = obj.getString("Remark");
							toast.ToastShow(context, null, remark);
						}
						else
						{
							JSONArray array = obj.getJSONArray("TaskInfo");
							// An empty TaskInfo array counts as "no task found" and leaves the
							// buttons disabled.
							if(array.length() == 0 || array.toString().equals("[]"))
							{
								toast.ToastShow(context, null, "未查询到任务，请重试");
							}
							else
							{
								sv.setVisibility(View.VISIBLE);
								sure.setEnabled(true);
								sure.setTextColor(Color.WHITE);
								sure.setBackgroundColor(Color.parseColor("#007ac3"));
								except.setEnabled(true);
								except.setTextColor(Color.WHITE);
								except.setBackgroundColor(Color.parseColor("#007ac3"));
								
								// Every field is read from the last element of TaskInfo, so when
								// several tasks come back only the last one is displayed.
								cName.setText(array.getJSONObject(array.length() - 1).getString("CustomerName"));
								wTime.setText(array.getJSONObject(array.length() - 1).getString("WriteTime"));
								taskNum.setText(array.getJSONObject(array.length() - 1).getString("TransportNo"));
								taskType.setText(array.getJSONObject(array.length() - 1).getString("TransportType"));
								loadSide.setText(array.getJSONObject(array.length() - 1).getString("LoadingSide"));
								// LoadingPer and LoadingPhone may be absent and fall back to empty
								// text; the other keys use getString, which throws JSONException
								// when a key is missing, stopping the fill at that field.
								if(array.getJSONObject(array.length() - 1).has("LoadingPer"))
								{
									loader.setText(array.getJSONObject(array.length() - 1).getString("LoadingPer"));
								}
								else
								{
									loader.setText("");
								}
								if(array.getJSONObject(array.length() - 1).has("LoadingPhone"))
								{
									loaderTel.setText(array.getJSONObject(array.length() - 1).getString("LoadingPhone"));
								}
								else
								{
									loaderTel.setText("");
								}
								loadAddress.setText(array.getJSONObject(array.length() - 1).getString("LoadingAddress"));
								loadTime.setText(array.getJSONObject(array.length() - 1).getString("PlanLoadTimes"));
								arrivTime.setText(array.getJSONObject(array.length() - 1).getString("PlanArrivalTime"));
								receiver.setText(array.getJSONObject(array.length() - 1).getString("ReceivingPer"));
								receiverTel.setText(array.getJSONObject(array.length() - 1).getString("ReceivingPhone"));
								receiveAddress.setText(array.getJSONObject(array.length() - 1).getString("ReceivingAddress"));
								
								
								// Numbers go through getDouble and string concatenation, so a
								// count of 3 is displayed as "3.0".
								goodsCountET.setText(array.getJSONObject(array.length() - 1).getDouble("GoodsNum") + "");
								goodsWeightET.setText(array.getJSONObject(array.length() - 1).getDouble("GoodsWeight") + "");
								goodsVolET.setText(array.getJSONObject(array.length() - 1).getDouble("GoodsVolume") + "");
								
								// Stored for the sure and exception clicks; workCode is forwarded
								// only to the receipt screen.
								detailID = array.getJSONObject(array.length() - 1).getInt("DetailID");
								ID = array.getJSONObject(array.length() - 1).getInt("ID");
								workCode = array.getJSONObject(array.length() - 1).getString("WorkCode");
							}
						}
					}
					catch(Exception ex)
					{
						
					}
				}
				
			}
		}
	};
	
	
	private MyProgressDialog pDialog;
	private ImageButton ib;
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// DataUtil.content is cleared before the scanner opens, so on return the field shows
		// whatever the scanner left there.
		content.setText(DataUtil.content);
	}
	public void onClick(View v)
	{
		
		final Intent intent;
		switch(v.getId())
		{
		case R.id.chaxun_ib:
			String code = content.getText().toString();
			// Empty input is rejected with a toast and no request is sent.
			if(code == null || code.equals(""))

			{
				toast.ToastShow(context, null, "查询单号不能为空");
			}
			else
			{
				if(!NetUtil.isConnected())
				{
					toast.ToastShow(context, null, "请检查网络连接");
				}
				else
				{
					try
					{
						// The endpoint is the operator base address plus the servlet name; the
						// body carries ActionType SearchCodeDetail and the code as BackCode.
						String url = gc.getOperatorName() + "TransportServiceServlet";
						JSONObject obj = new JSONObject();
						obj.put("ActionType", "SearchCodeDetail");
						obj.put("BackCode", code);
						// New lists per query keep an earlier response from being read as the
						// answer to this one.
						urlList = new ArrayList<String>();
						urlList.add(url);
						dataList = new ArrayList<String>();
						// The dialog is shown before dispatch and is only dismissed in the
						// handler.
						pDialog = MyProgressDialog.createDialog(this);
						pDialog.setMessage("  正在加载数据中，请稍候...  ");
						pDialog.show();
						
						System.out.println(url + "======示例客户扫码上传查询====" + obj.toString());
						conn.loadListObj(urlList, dataList, handler, obj);
					}
					catch(Exception ex)
					{
						
					}
				}
			}
			break;
		case R.id.tiaoma_iv:
			// Launches the scanner with tag "B", IsGap "Yes" and five empty lists.
			DataUtil.content = null;
			intent = new Intent(UiDriverMissionSearchCodeActivity.this, CaptureActivityPortrait.class);
			ArrayList<String> CODE=new ArrayList<String>();
			ArrayList<String> BarID=new ArrayList<String>();
			ArrayList<String> BarCode = new ArrayList<String>();
			ArrayList<String> PCID=new ArrayList<String>();
			ArrayList<String> CODEE=new ArrayList<String>();
			intent.putExtra("TAG","B");
			intent.putStringArrayListExtra("CODE",CODE);
			intent.putStringArrayListExtra("BarID",BarID);
			intent.putStringArrayListExtra("BarCode",BarCode);
			intent.putStringArrayListExtra("PCID",PCID);
			intent.putStringArrayListExtra("CODEE",CODEE);
			intent.putExtra("IsGap","Yes");
			startActivity(intent);
			break;
		case R.id.sure:
			// Passes the displayed task type and number, the stored IDs as strings, workCode, and
			// the raw text currently in the input field.
			String str = content.getText().toString();
			Intent i = new Intent(UiDriverMissionSearchCodeActivity.this, UiDriverReceiptActivity.class);
			i.putExtra("TaskType", taskType.getText().toString());
			i.putExtra("tag", "B");
			i.putExtra("WorkCode", workCode);
			i.putExtra("TransNum", taskNum.getText().toString());
			i.putExtra("ID", String.valueOf(ID));
			i.putExtra("DETAILID", String.valueOf(detailID));
			i.putExtra("Str", str);
			startActivity(i);
			break;
		case R.id.exceptionTV:
			// The exception screen gets ID and DetailID as strings plus the transport number and
			// type currently displayed.
			Intent intentException = new Intent(UiDriverMissionSearchCodeActivity.this, UiDriverMissionExceptionActivity.class);
			intentException.putExtra("ID", String.valueOf(ID));
			intentException.putExtra("DetailID", String.valueOf(detailID));
			intentException.putExtra("TransportNum", taskNum.getText().toString());
			intentException.putExtra("TransportType", taskType.getText().toString());
			startActivity(intentException);
			break;
		}
		
	}
}
