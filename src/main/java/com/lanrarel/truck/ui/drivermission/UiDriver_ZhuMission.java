/*
 * Shows a driver's tasks as a paged list and opens the details of a tapped task. onCreate reads
 * the driver name from shared preferences and starts fetchTaskRunnable on a worker thread, which
 * sends a TaskType 1 request for one page of five and passes the reply to dataHandler through the
 * shared field data2. dataHandler parses the rows into parallel *ArrOne arrays, then initData and
 * loadData build Mission_C items on another thread, and listHandler swaps them into listy, which
 * MissionAdapter draws. Tapping a row sends a TaskType 2 request with that row's main ID, and
 * handler passes the parsed detail arrays to TwoActivity as Intent extras.
 */
package com.lanrarel.truck.ui.drivermission;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.model.Mission_C;
import com.lanrarel.truck.util.AutoListView;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own AutoListView refresh and load listener: pull-to-refresh steps the page back by
 * one and load-more steps it forward, and both refetch through upData.
 */
@SuppressLint("NewApi")
public class UiDriver_ZhuMission extends Activity implements View.OnClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener{

	private Button home;  // 获取主页XML中配置的按钮
	private ToastCommon toast;	// Toast
	private GlobalConst globalConfig;	// 全局类，存放属性的常量、变量
	private Context context;		// 上下文对象
	/**
	 * Shared by the list fetch and the detail fetch, which both call getStringObj from worker
	 * threads.
	 */
	private connAsyncTask connTask;		//异步连接服务器
	/**
	 * Raw reply to the list request, written by fetchTaskRunnable on its worker thread and read by
	 * dataHandler after the message it sends.
	 */
	private String data2;		
	/**
	 * Main ID of the tapped row, set on the UI thread before conn starts and read by getInfo.
	 */
	private String mainIdd;
	private AutoListView list;
	private MissionAdapter missionAdapter;

	/**
	 * Backing list for MissionAdapter; only listHandler changes it, each time just before
	 * notifyDataSetChanged.
	 */
	private List<Mission_C> listy=new ArrayList<Mission_C>();
	private TextView title;
	private MySharedPreference preferences;		// 自定义共享存储初始化
	/**
	 * Raw reply to the detail request, written in getInfo and parsed by handler.
	 */
	private String result;
	
	private String userName;

	/**
	 * The preset length of 1000 is never read: handler replaces every one of these detail arrays
	 * with one sized to the reply before using it.
	 */
	private String[] loadingArr = new String[1000];
	private String[] idArr = new String[1000];
	private String[] receAreaArr = new String[1000];
	private String[] loadingPerArr = new String[1000];
	private String[] loadingPhoneArr = new String[1000];
	private String[] loadingAddressArr = new String[1000];
	private String[] requireTimesArr = new String[1000];
	private String[] arrivalTimeArr = new String[1000];
	private String[] receivingPerArr = new String[1000];
	private String[] receivingPhoneArr = new String[1000];
	private String[] receivingAddressArr = new String[1000];
	private String[] taskStateArr = new String[1000];
	private String[] signPersonArr = new String[1000];
	private String[] signPersonPhoneArr = new String[1000];
	private String[] signTimeArr = new String[1000];
	private String[] signRemarkArr = new String[1000];
	private String[] signAddressArr = new String[1000];
	private String[] mainIDArr = new String[1000];
	
	/**
	 * Starts as an empty array, so getData returns an empty list if it runs before any page has
	 * arrived; the other *ArrOne arrays stay null until then and are only indexed inside that
	 * loop.
	 */
	private String[] placeStartArrOne = new String[0];
	private String[] placeEndArrOne;
	private String[] goodsNameArrOne;
	private String[] goodsCountArrOne;
	private String[] goodsVolArrOne;
	private String[] goodsWeiArrOne;
	private String[] goodsCreateTimeArrOne;
	private String[] mainIdArrOne;
	
	/**
	 * Scratch lists rebuilt by dataHandler for each non-empty page, then copied into the *ArrOne
	 * arrays.
	 */
	private ArrayList<String> placeStartListOne;
	private ArrayList<String> placeEndListOne;
	private ArrayList<String> goodsNameListOne;
	private ArrayList<String> goodsCountListOne;
	private ArrayList<String> goodsVolListOne;
	private ArrayList<String> goodsWeiListOne;
	private ArrayList<String> goodsCreateTimeOne;
	private ArrayList<String> mainIdListOne;
	
	/**
	 * 1-based page number sent with each list request; onLoad raises it, while onRefresh and an
	 * empty later page lower it, never below 1.
	 */
	private int page = 1;
	Runnable fetchTaskRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Any failure in building the JSON or in the request is swallowed before the message
			// is sent, so dataHandler never runs and the list keeps its old rows.
			try
			{
				// Builds a TaskType 1 request for one page of five tasks; the name stored under
				// NAME is sent as DriverPhone. Example: on page 2 the body holds TaskType 1, Page
				// 2, PageSize 5 and the driver name.
				String path = globalConfig.getOperatorName() + "/GetTaskInfo";
				JSONObject jsonObj1 = new JSONObject();
				jsonObj1.put("TaskType", 1);
				jsonObj1.put("Page", page);
				jsonObj1.put("PageSize", 5);
				jsonObj1.put("DriverPhone", userName);
				
				data2 = connTask.getStringObj(path, jsonObj1);  // 异步请求
				// The reply travels in the field data2 rather than in the message, so dataHandler
				// reads whatever the latest fetch stored.
				dataHandler.sendEmptyMessage(0);
			}
			catch (Exception e)
			{

			}
		};
	};
	
	// UI 线程，对应 异步请求线程 的ID为 0 的消息
	private Handler dataHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Connectivity is checked again when the reply is handled, so a lost connection shows
			// the network message even if data2 holds text.
			if (!NetUtil.isConnected())
			{
				toast.ToastShow(context, null, "请检查网络连接");
			}
			else if (data2 != null && !data2.equals(""))
			{
				System.out.println("data2===\n" + data2);
				try
				{
					JSONObject oneObj = new JSONObject(data2);
					String resultState = oneObj.getString("ResultState");
					
					// ResultState "1" is treated as a failed lookup; any other value is read as a
					// page of results.
					if (resultState.equals("1"))
					{
						toast.ToastShow(context, null, "请再次尝试获取任务");
					}
					else
					{
						String strTotalCount = oneObj.getString("TotalCount");
						// The parsed count is not kept; a TotalCount that is not an integer
						// throws, and the empty catch below drops the page with no message.
						Integer.parseInt(strTotalCount);
						JSONArray detailData = oneObj.getJSONArray("DataInfo");
						int length = detailData.length();
						// The *ArrOne arrays are only replaced when a page has rows. An empty first
						// page hides the list; an empty later page steps back and shows the last one.
						if (length > 0)
						{				
							mainIdListOne = new ArrayList<String>();
							placeStartListOne = new ArrayList<String>();
							placeEndListOne = new ArrayList<String>();
							goodsNameListOne = new ArrayList<String>();
							goodsCountListOne = new ArrayList<String>();
							goodsVolListOne = new ArrayList<String>();
							goodsWeiListOne = new ArrayList<String>();
							goodsCreateTimeOne = new ArrayList<String>();
							
							// Each row adds one entry to every list, so index i of all eight lists
							// refers to the same task.
							for (int i = 0; i < length; i++)
							{
								JSONObject twoObj = detailData.getJSONObject(i);

								String mainId = twoObj.getString("MainGuid");
								String placeStart = twoObj.getString("SendAddress");
								String placeEnd = twoObj.getString("ReciveAddress");
								String goodsNameOne = twoObj.getString("GoodsName");
								String goodsCountOne = twoObj.getString("GoodsAccount");
								String goodsVolOne = twoObj.getString("GoodsVolume");
								String goodsWeiOne = twoObj.getString("GoodsWeight");
								String createTimeOne = twoObj.getString("TaskCreateTime");
					
								mainIdListOne.add(mainId);
								placeStartListOne.add(placeStart);
								placeEndListOne.add(placeEnd);
								goodsNameListOne.add(goodsNameOne);
								goodsCountListOne.add(goodsCountOne);
								goodsVolListOne.add(goodsVolOne);
								goodsWeiListOne.add(goodsWeiOne);
								goodsCreateTimeOne.add(createTimeOne);
							}
							
							mainIdArrOne = mainIdListOne.toArray(new String[mainIdListOne.size()]);
							placeStartArrOne = placeStartListOne.toArray(new String[placeStartListOne.size()]);
							placeEndArrOne = placeEndListOne.toArray(new String[placeEndListOne.size()]);
							goodsNameArrOne = goodsNameListOne.toArray(new String[goodsNameListOne.size()]);
							goodsCountArrOne = goodsCountListOne.toArray(new String[goodsCountListOne.size()]);
							goodsVolArrOne = goodsVolListOne.toArray(new String[goodsVolListOne.size()]);
							goodsWeiArrOne = goodsWeiListOne.toArray(new String[goodsWeiListOne.size()]);
							goodsCreateTimeArrOne = goodsCreateTimeOne.toArray(new String[goodsCreateTimeOne.size()]);
							// initData redraws with what 0, which clears listy first, so this page
							// replaces the shown rows rather than adding to them.
							initData();
						}
						else
						{
							toast.ToastShow(context, null, "目前没有任务");
							
							if (page > 1) {
								page--;
								initData();
							} else {
								list.setVisibility(View.GONE);
							}
						}
					}
				}
				catch (Exception e)
				{
				}
			}
			else
			{
				toast.ToastShow(context, null, "服务器异常，请稍后重试");
			}
		}
	};
	
	// 根据主ID获取详细任务信息
	private Runnable conn = new Runnable()
	{
		public void run()
		{
			// Runs on the worker thread started by the item click, so getInfo's request stays off
			// the UI thread.
			if (!NetUtil.isConnected())
			{
				toast.ToastShow(context, null, "请检查网络连接");
			}
			else
			{
				getInfo();
			}
		}
	};
	
	/**
	 * Per-field scratch lists for one detail reply, recreated each time handler parses one.
	 */
	private ArrayList<String> loadingAreaList = null;
	private ArrayList<String> idList = null;
	private ArrayList<String> receAreaList = null;
	private ArrayList<String> loadingPerList = null;
	private ArrayList<String> loadingPhoneList = null;
	private ArrayList<String> loadingAddressList = null;
	private ArrayList<String> requireTimesList = null;
	private ArrayList<String> arrivalTimeList = null;
	private ArrayList<String> receivingPerList = null;
	private ArrayList<String> receivingPhoneList = null;
	private ArrayList<String> receivingAddressList = null;
	private ArrayList<String> taskStateList = null;
	private ArrayList<String> signPersonList = null;
	private ArrayList<String> signPersonPhoneList = null;
	private ArrayList<String> signTimeList = null;
	private ArrayList<String> signAddressList = null;
	private ArrayList<String> signRemarkList = null;
	private ArrayList<String> mainIDList = null;
		
	// UI线程
	private Handler handler = new Handler()
	{
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (!NetUtil.isConnected())
			{
				toast.ToastShow(context, null, "请检查网络连接");
			}
			else if (result != null && !result.equals(""))
			{
				try
				{
					// The detail reply is a bare JSON array with one object per sub-task, unlike
					// the list reply, which wraps its rows in DataInfo.
					JSONArray jsonArray = new JSONArray(result);
					
					loadingAreaList = new ArrayList<String>();
					idList = new ArrayList<String>();
					receAreaList = new ArrayList<String>();
					loadingPerList = new ArrayList<String>();
					loadingPhoneList = new ArrayList<String>();
					loadingAddressList = new ArrayList<String>();
					requireTimesList = new ArrayList<String>();
					arrivalTimeList = new ArrayList<String>();
					receivingPerList = new ArrayList<String>();
					receivingPhoneList = new ArrayList<String>();
					receivingAddressList = new ArrayList<String>();
					taskStateList = new ArrayList<String>();
					signPersonList = new ArrayList<String>();
					signPersonPhoneList = new ArrayList<String>();
					signTimeList = new ArrayList<String>();
					signRemarkList = new ArrayList<String>();
					signAddressList = new ArrayList<String>();
					mainIDList = new ArrayList<String>();

					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject j1 = jsonArray.getJSONObject(i);
						// The casts need taskState to be a JSON number that org.json keeps as an
						// Integer, and the other fields to be JSON strings. Any other type throws
						// ClassCastException, which the catch below handles like a bad reply.
						int taskState = (Integer) (j1.get("taskState"));
						String mainID = (String) (j1.get("mainTaskGuid"));
						
						taskStateList.add(String.valueOf(taskState));
						mainIDList.add(mainID);
						
						String loadingArea = (String) (j1.get("loadingArea"));
						String id = (String) (j1.get("ID"));
						String receArea = (String) (j1.get("receivingRegion"));
						String loadingPer = (String) (j1.get("loadingPer")); 
						String loadingPhone = (String) (j1.get("loadingPhone")); 
						String loadingAddress = (String) (j1.get("loadingAddress")); 
						String requireTimes = (String) (j1.get("requireTimes")); 
						String arrivalTime = (String) (j1.get("arrivalTime")); 
						
												
						loadingAreaList.add(loadingArea);
						idList.add(id);
						receAreaList.add(receArea);
						loadingPerList.add(loadingPer);
						loadingPhoneList.add(loadingPhone);
						loadingAddressList.add(loadingAddress);
						requireTimesList.add(requireTimes);
						arrivalTimeList.add(arrivalTime);
						
						String receivingPer = (String) (j1.get("receivingPer")); 
						String receivingPhone = (String) (j1.get("receivingPhone")); 
						String receivingAddress = (String) (j1.get("receivingAddress")); 
						
						receivingPerList.add(receivingPer);
						receivingPhoneList.add(receivingPhone);
						receivingAddressList.add(receivingAddress);
						
						String signPerson = (String) (j1.get("signPerson")); 
						String signPersonPhone = (String) (j1.get("signPersonPhone")); 
						String signTime = (String) (j1.get("signTime")); 
						String signAddress = (String) (j1.get("signAddress")); 
						String signRemark = (String) (j1.get("signRemark")); 
						
						signPersonList.add(signPerson);
						signPersonPhoneList.add(signPersonPhone);
						signTimeList.add(signTime);
						signRemarkList.add(signRemark);
						signAddressList.add(signAddress);
					}
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					toast.ToastShow(context, null, "服务器异常，请稍后重试");
					// Returning here leaves the detail arrays from the previous reply untouched
					// and starts no activity.
					return;
				}
				// Each list becomes an array of exactly its size, so all 18 arrays have one entry
				// per sub-task and match index by index.
				signPersonArr = signPersonList.toArray(new String[signPersonList
						.size()]);
				signPersonPhoneArr = signPersonPhoneList.toArray(new String[signPersonPhoneList
						.size()]);
				signTimeArr = signTimeList
						.toArray(new String[signTimeList.size()]);
				signRemarkArr = signRemarkList
						.toArray(new String[signRemarkList.size()]);
				signAddressArr = signAddressList
						.toArray(new String[signAddressList.size()]);
				taskStateArr = taskStateList
						.toArray(new String[taskStateList.size()]);
				mainIDArr = mainIDList
						.toArray(new String[mainIDList.size()]);
				loadingArr = loadingAreaList
				.toArray(new String[loadingAreaList.size()]);
				idArr = idList
				.toArray(new String[idList.size()]);
				receAreaArr = receAreaList
				.toArray(new String[receAreaList.size()]);
				loadingPerArr = loadingPerList
				.toArray(new String[loadingPerList.size()]);
				loadingPhoneArr = loadingPhoneList
				.toArray(new String[loadingPhoneList.size()]);
				loadingAddressArr = loadingAddressList
				.toArray(new String[loadingAddressList.size()]);
				requireTimesArr = requireTimesList
				.toArray(new String[requireTimesList.size()]);
				arrivalTimeArr = arrivalTimeList
				.toArray(new String[arrivalTimeList.size()]);
				receivingPerArr = receivingPerList
				.toArray(new String[receivingPerList.size()]);
				receivingPhoneArr = receivingPhoneList
				.toArray(new String[receivingPhoneList.size()]);
				receivingAddressArr = receivingAddressList
				.toArray(new String[receivingAddressList.size()]);
				
				// An empty array reply reaches here with every list empty, so only the toast is
				// shown.
				if (idArr.length == 0)
				{
					toast.ToastShow(context, null, "暂时没有任务");
				}
				else
				{
					// Each extra is a String[] with one entry per sub-task; taskState goes as
					// text, converted with String.valueOf during parsing.
					Intent detail = new Intent(UiDriver_ZhuMission.this, TwoActivity.class);
					detail.putExtra("taskState",taskStateArr);
					detail.putExtra("loadingArea", loadingArr);
					detail.putExtra("ID", idArr);
					detail.putExtra("MAINID", mainIDArr);
					detail.putExtra("receArea", receAreaArr);
					detail.putExtra("loadingPer", loadingPerArr);
					detail.putExtra("loadingPhone", loadingPhoneArr);
					detail.putExtra("loadingAddress", loadingAddressArr);
					detail.putExtra("requireTimes", requireTimesArr);
					detail.putExtra("arrivalTime", arrivalTimeArr);
					detail.putExtra("receivingPer", receivingPerArr);
					detail.putExtra("receivingPhone", receivingPhoneArr);
					detail.putExtra("receivingAddress", receivingAddressArr);
					detail.putExtra("signPerson", signPersonArr);
					detail.putExtra("signPersonPhone", signPersonPhoneArr);
					detail.putExtra("signTime", signTimeArr);
					detail.putExtra("signRemark", signRemarkArr);
					detail.putExtra("signAddress", signAddressArr);
					startActivity(detail);
				}
			}
			else
			{
				toast.ToastShow(context, null, "服务器异常，请稍后重试");
			}
		}
	};
	
	private Handler listHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// msg.obj is the list that getData built on the loader thread.
			@SuppressWarnings("unchecked")
			List<Mission_C> result = (List<Mission_C>) msg.obj;
			switch (msg.what)
			{
				// what 0 replaces the shown rows and what 1 appends them; loadData is only ever
				// called with 0 in this class.
				case 0:
					list.onRefreshComplete();
					listy.clear();
					listy.addAll(result);
					break;
				case 1:
					list.onLoadComplete();
					listy.addAll(result);
					break;
				default:
					break;
			}
			// setResultSize gets the size of this batch, not the size of listy.
			list.setResultSize(result.size());
			missionAdapter.notifyDataSetChanged();
		};
	};

	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.result);
		globalConfig = new GlobalConst(this);
		// The toasts are shown with this application context.
		context = this.getApplicationContext();
		connTask = new connAsyncTask(this);
		preferences = new MySharedPreference(this);
		toast = ToastCommon.createToastConfig();
		// Read once at start; the same value is sent as DriverPhone in every list request.
		userName = preferences.find("NAME");
		preferences = new MySharedPreference(this);
		list = (AutoListView) findViewById(R.id.orderList);
		// The adapter keeps a reference to listy, so listHandler's changes appear after
		// notifyDataSetChanged.
		missionAdapter = new MissionAdapter(this, listy);
		list.setAdapter(missionAdapter);
		list.setOnRefreshListener(this);
		list.setOnLoadListener(this);
		
		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("我的任务");
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long num) {
				// An id of -1 is skipped; for other rows the list position is one ahead of the
				// array index, so position 1 reads mainIdArrOne[0].
				if (num != -1) {
					mainIdd =mainIdArrOne[position-1];
					System.out.println("======" + mainIdd + "\n"+position);
					// The detail request runs on a new thread through conn, and handler opens
					// TwoActivity once the reply is parsed.
					new Thread(conn).start();
				}
			}
		});
		
		// First load, requesting page 1.
		upData();
	}

	private void upData()
	{
		// With no connection no thread starts, and page keeps whatever value the caller already
		// set.
		if (!NetUtil.isConnected())
		{
			toast.ToastShow(context, null, "请检查网络连接");
		}
		else
		{
			new Thread(fetchTaskRunnable).start();
		}
	}

	// 获取 详细任务列表
	private void getInfo()
	{
		try
		{
			String path = globalConfig.getOperatorName() + "/" + "GetTaskInfo";
			JSONObject jsonObj = new JSONObject();
			// TaskType 2 asks the same endpoint for the sub-tasks of the one main task given by
			// mainIdd.
			jsonObj.put("TaskType", 2);
			jsonObj.put("MainTaskID", mainIdd);
			result = connTask.getStringObj(path, jsonObj);

			// Sent only after the request returns; a JSONException skips it and nothing is shown.
			handler.sendEmptyMessage(0);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * No view in onCreate uses the activity as its click listener; the home button has its own.
	 */
	@Override
	public void onClick(View v)
	{

	}

	/**
	 * Draws each Mission_C in listy with the mission_list_item_c1 layout, reusing recycled rows.
	 */
	class MissionAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private List<Mission_C> miss;
		Context context;

		public MissionAdapter(Context context, List<Mission_C> miss)
		{
			this.context = context;
			this.miss = miss;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return miss.size();
		}

		@Override
		public Mission_C getItem(int position)
		{
			return miss.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row's position doubles as its id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			// A row is inflated only when no recycled view is offered; its four TextViews are
			// cached in a ViewHolder tag, so reuse skips findViewById.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.mission_list_item_c1, null);
				viewHolder = new ViewHolder();
				viewHolder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
				viewHolder.tv2 = (TextView) convertView.findViewById(R.id.textView2);
				viewHolder.tv3 = (TextView) convertView.findViewById(R.id.textView3);
				viewHolder.tv7 = (TextView) convertView.findViewById(R.id.missionTv);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv1.setText(miss.get(position).getDispatchPlace());
			viewHolder.tv2.setText(miss.get(position).getDestination());
			viewHolder.tv3.setText("此任务于 " + miss.get(position).getCreateTime() + " 生成");
			// Builds one summary line of name, count, volume and weight; for example name A, count
			// 3, volume 1.5 and weight 200 show as "A  3件   1.5立方米   200kg".
			viewHolder.tv7.setText(miss.get(position).getGoodsName() + "  "
					+ miss.get(position).getGoodsCount() + "件   "
					+ miss.get(position).getGoodsVol() + "立方米   "
					+ miss.get(position).getGoodsWei() + "kg");
			
			return convertView;
		
		}

		class ViewHolder
		{
			TextView tv1;
			TextView tv2;
			TextView tv3;
			TextView tv7;
		}

	}
	
	public void initData()
	{
		loadData(0);
	}

	private void loadData(final int what)
	{
		// 调用异步加载数据
		new Thread(new Runnable()
		{

			public void run()
			{
				try
				{
					// The 700 ms pause delays each redraw; it runs on the new thread, so the UI
					// thread is not blocked.
					Thread.sleep(700);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				Message msg = listHandler.obtainMessage();
				msg.what = what;
				// getData reads the *ArrOne arrays when the pause ends, so rows stored by
				// dataHandler during the pause are included.
				msg.obj = getData();
				listHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 根据已解析的任务数组生成列表数据
	 */
	public List<Mission_C> getData()
	{
		List<Mission_C> result = new ArrayList<Mission_C>();
		// All eight *ArrOne arrays are filled in one loop and have the same length, so
		// placeStartArrOne's length bounds every index. mainIdArrOne is not copied into Mission_C;
		// the item click reads it by position instead.
		for (int i = 0; i < placeStartArrOne.length; i++)
		{
			Mission_C z = new Mission_C();
			z.setDispatchPlace(placeStartArrOne[i]);
			z.setDestination(placeEndArrOne[i]);
			z.setGoodsName(goodsNameArrOne[i]);
			z.setGoodsCount(goodsCountArrOne[i]);
			z.setGoodsVol(goodsVolArrOne[i]);
			z.setGoodsWei(goodsWeiArrOne[i]);
			z.setCreateTime(goodsCreateTimeArrOne[i]);
			result.add(z);
		}
		return result;
	}

	@Override
	public void onLoad()
	{
		// The page number goes up before the fetch, so the request asks for the next page of 5.
		// Its rows replace the shown ones once dataHandler has parsed them.
		page++;
		upData();
		// onLoadComplete is called at once, before the fetch returns; listHandler calls it again
		// only for what 1.
		list.onLoadComplete();
	}

	@Override
	public void onRefresh()
	{
		// Refresh steps back one page, not to page 1. Example: on page 3 it asks for page 2.
		if (page > 1)
		{
			page--;
		}
		upData();
		// loadData(0) redraws from the *ArrOne arrays as they stand after 700 ms, which may still
		// be the old page; the refetched page replaces them when dataHandler parses it.
		loadData(0);
	}
}
