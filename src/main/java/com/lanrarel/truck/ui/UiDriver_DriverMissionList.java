/*
 * Shows the signed-in driver's missions in a pull-to-refresh list and opens a detail screen for a
 * tapped row. getInfo fetches the missions as JSON with Volley, listview copies each Mission's
 * fields into parallel string arrays, and loadData rebuilds Mission rows from those arrays on a
 * worker thread. resultHandler then swaps the rows into listy on the main thread, and
 * MissionAdapter draws them. Refresh and load-more both fetch again and replace the whole list
 * rather than appending to it. A popup method offers exception and sign-off screens for one
 * mission, keyed by its two GUIDs.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.model.Mission;
import com.lanrarel.truck.util.AutoListView;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.StringUtil;
import com.lanrarel.truck.util.SysApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 任务列表
 */
public class UiDriver_DriverMissionList extends Activity implements OnClickListener,
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	/**
	 * The list calls back into onRefresh and onLoad, and resultHandler tells it when each of these
	 * has finished.
	 */
	private AutoListView list;
	private ArrayList<HashMap<String, String>> listItem;
	private SimpleAdapter listItemAdapter;
	private Button home;
	private TextView title;
	private ProgressDialog dialog;
	private connAsyncTask connectionTask;
	/**
	 * Parallel arrays filled by listview from the last response, so index i in every array belongs
	 * to the same mission. They stay null until the first successful response, and getData checks
	 * for that.
	 */
	private String dispatchPlaces[], destinations[], goodsNames[], contacts[],
			loadAddresses[], phones[], loadAddresses2[];
	private MySharedPreference preferences;
	/**
	 * PopWindow sets this to the chosen mission, and the popup's button listeners read it later
	 * when they are tapped.
	 */
	private Mission mission;
	private List<Mission> missions = new ArrayList<Mission>();
	private PopupWindow window;
	private ArrayList<String> listUrl = new ArrayList<String>();
	private ArrayList<String> dispatchPlaceList;
	private ArrayList<String> destinationList;
	private ArrayList<String> goodsNameList;
	private ArrayList<String> contactList;
	private ArrayList<String> loadAddressList;
	private ArrayList<String> phoneList;
	private ArrayList<String> loadAddressList2;
	private MissionAdapter missionAdapter;
	/**
	 * This is the same list object MissionAdapter renders. resultHandler clears and refills it in
	 * place, so assigning a new list here would cut the adapter off from its data.
	 */
	private List<Mission> listy = new ArrayList<Mission>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.result);
		preferences = new MySharedPreference(this);

		list = (AutoListView) findViewById(R.id.orderList);
		missionAdapter = new MissionAdapter(this, listy);
		list.setAdapter(missionAdapter);
		// 设置监听器
		list.setOnRefreshListener(this);
		list.setOnLoadListener(this);

		connectionTask = new connAsyncTask(this);

		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("我的任务");

		// The list stays empty until this response arrives, because listy starts empty.
		getInfo();

	}



	/**
	 * Volley
	 */
	private void getInfo() {
		// When offline, the code only shows a toast and sends no request, so the list keeps
		// whatever rows it already has.
		if (!NetUtil.isConnected()) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		} else {
			try {
				// The driver is identified by the value stored under "NAME", which is appended
				// as-is as the DriverPhone query parameter.
				String url = "http://app.example:8011/servlet/getMyMissions?DriverPhone="
						+ preferences.find("NAME");
				// Each call builds a new request queue.
				RequestQueue mQueue = Volley.newRequestQueue(this);
				JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
						Method.GET,
						url,
						null,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									if (!StringUtil.isEmpty((response
											.toString()))) {
										// The "MyMission" field holds JSON array text, which
										// fastjson maps to Mission objects. A missing key throws
										// JSONException, which is only printed, so the list stays
										// unchanged.
										String s = new JSONObject(response
												.toString()).getString("MyMission");
										missions = JSON.parseArray(s, Mission.class);
										if (missions.size() < 0) {
											Toast.makeText(
													UiDriver_DriverMissionList.this,
													"系统故障，请重试", 1000)
													.show();
										} else {
											listview();
										}
									} else {
										Toast.makeText(
												UiDriver_DriverMissionList.this,
												"网络故障，请稍候进行此操作", 1000).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Network and HTTP failures are only logged: no toast is shown and
								// the rows stay as they were.
								Log.e("TAG", error.getMessage(), error);
							}
						});
				mQueue.add(jsonObjectRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Flattens missions into the parallel arrays and schedules loadData(0) to turn them back into
	 * rows. It installs a fresh row click listener on every successful response.
	 */
	private void listview() {
		dispatchPlaceList = new ArrayList<String>();
		destinationList = new ArrayList<String>();
		goodsNameList = new ArrayList<String>();
		contactList = new ArrayList<String>();
		loadAddressList = new ArrayList<String>();
		phoneList = new ArrayList<String>();
		loadAddressList2 = new ArrayList<String>();

		for (Mission mission : missions) {
			dispatchPlaceList.add(mission.getDispatchPlace());
			destinationList.add(mission.getDestination());
			goodsNameList.add(mission.getGoodsName());
			contactList.add(mission.getContacts());
			loadAddressList.add(mission.getLoadAddress());
			phoneList.add(mission.getPhone());
			// This list also takes getLoadAddress, so loadAddresses2 matches loadAddresses element
			// for element.
			loadAddressList2.add(mission.getLoadAddress());
		}

		dispatchPlaces = dispatchPlaceList
				.toArray(new String[dispatchPlaceList.size()]);
		destinations = destinationList.toArray(new String[destinationList
				.size()]);
		goodsNames = goodsNameList
				.toArray(new String[goodsNameList.size()]);
		contacts = contactList.toArray(new String[contactList.size()]);
		loadAddresses = loadAddressList.toArray(new String[loadAddressList
				.size()]);
		phones = phoneList.toArray(new String[phoneList.size()]);
		loadAddresses2 = loadAddressList2.toArray(new String[loadAddressList2
				.size()]);

		// 初始化数据
		initData();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows whose id is -1 are ignored. Every other position is shifted down by one
					// to index the arrays, so position 3 opens the data in element 2. The phone
					// and the second load address travel as "tel" and "gu".
					if (id != -1) {
						Intent intent = new Intent(
								UiDriver_DriverMissionList.this,
								UiDriverMissionDetail.class);
						intent.putExtra("provenance", dispatchPlaces[position - 1]);
						intent.putExtra("destination", destinations[position - 1]);
						intent.putExtra("tel", phones[position - 1]);
						intent.putExtra("name", contacts[position - 1]);
						intent.putExtra("goodsName", goodsNames[position - 1]);
						intent.putExtra("gu", loadAddresses2[position - 1]);
						startActivity(intent);
				}
			}
		});

	}


	private void initData() {
		// Passing 0 makes resultHandler treat the first fill like a refresh.
		loadData(0);
	}

	/**
	 * This handler is built while the activity is constructed, so it runs on the main thread and
	 * may update views that the worker thread in loadData must not touch.
	 */
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			List<Mission> result = (List<Mission>) msg.obj;
			// A 0 ends the refresh indicator and a 1 ends the load-more indicator. Both cases
			// replace listy entirely, so five missions give five rows either way and nothing is
			// appended.
			switch (msg.what) {
			case 0:
				list.onRefreshComplete();
				listy.clear();
				listy.addAll(result);
				break;
			case 1:
				list.onLoadComplete();
				listy.clear();
				listy.addAll(result);
				break;
			}
			list.setResultSize(result.size());
			missionAdapter.notifyDataSetChanged();

		}

	};

	/**
	 * Runs on a new thread, waits 700 ms, builds the rows with getData, and posts them to
	 * resultHandler tagged with what.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 发送结果
				Message msg = resultHandler.obtainMessage();
				msg.what = what;
				// getData runs on the worker thread and reads whichever arrays exist at that
				// moment.
				msg.obj = getData();
				resultHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Rebuilds one Mission per dispatchPlaces entry, copying only five fields, so these rows carry
	 * no phone or GUIDs. It returns an empty list before the first response, and it relies on
	 * listview having filled every array to the same length.
	 */
	public List<Mission> getData() {
		List<Mission> datas = new ArrayList<Mission>();
		if (dispatchPlaces == null) {
			return datas;
		}
		for (int i = 0; i < dispatchPlaces.length; i++) {
			Mission mission = new Mission();
			mission.setDispatchPlace(dispatchPlaces[i]);
			mission.setDestination(destinations[i]);
			mission.setGoodsName(goodsNames[i]);
			mission.setContacts(contacts[i]);
			mission.setLoadAddress(loadAddresses[i]);
			datas.add(mission);
		}
		return datas;
	}

	/**
	 * Renders the list passed in directly, without a copy, so changes made to listy show up after
	 * notifyDataSetChanged.
	 */
	class MissionAdapter extends BaseAdapter {

		Context context;
		private LayoutInflater inflater;
		private List<Mission> miss;

		public MissionAdapter(Context context, List<Mission> miss) {
			this.context = context;
			this.miss = miss;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return miss.size();
		}

		@Override
		public Mission getItem(int position) {
			return miss.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position; the click listener's id check relies on this.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;

			// Inflates the row and looks up its five TextViews only when there is no recycled
			// view; otherwise it takes the cached holder from the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(
				R.layout.mission_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv1 = (TextView) convertView
						.findViewById(R.id.DispatchPlace);
				viewHolder.tv2 = (TextView) convertView
						.findViewById(R.id.Destination);
				viewHolder.tv3 = (TextView) convertView
						.findViewById(R.id.GoodsName);
				viewHolder.tv4 = (TextView) convertView
						.findViewById(R.id.Contacts);
				viewHolder.tv5 = (TextView) convertView
						.findViewById(R.id.LoadAddress);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.tv1.setText(miss.get(position).getDispatchPlace());
			viewHolder.tv2.setText(miss.get(position).getDestination());
			viewHolder.tv3.setText(miss.get(position).getGoodsName());
			viewHolder.tv4.setText(miss.get(position).getContacts());
			viewHolder.tv5.setText(miss.get(position).getLoadAddress());
			
			return convertView;
		}
		
		class ViewHolder {
			TextView tv1;
			TextView tv2;
			TextView tv3;
			TextView tv4;
			TextView tv5;
		}

	}

	/**
	 * 弹出异常/签收菜单
	 * 
	 * @param parent
	 * @param position
	 */
	private void PopWindow(View parent, int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.menu, null);
		// Uses the same shift by one as the row click, but it indexes missions, the parsed server
		// list that still holds the GUIDs, rather than listy.
		mission = missions.get(position - 1);

		Button modify = (Button) v.findViewById(R.id.Modify);
		modify.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Both buttons send the same two GUIDs and differ only in the screen they open,
				// and each closes the popup after starting it.
				intent.putExtra("BargainRecordGUID",
						mission.getBargainRecordGUID());
				intent.putExtra("GoodsSourceInfoGUID",
						mission.getGoodsSourceInfoGUID());
				intent.setClass(UiDriver_DriverMissionList.this,
						UiDriverExceptionRegistration.class);
				startActivity(intent);
				window.dismiss();
			}
		});
		Button delete = (Button) v.findViewById(R.id.Delete);
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("BargainRecordGUID",
						mission.getBargainRecordGUID());
				intent.putExtra("GoodsSourceInfoGUID",
						mission.getGoodsSourceInfoGUID());
				intent.setClass(UiDriver_DriverMissionList.this,
						UiDriverSignRegistration.class);
				startActivity(intent);
				window.dismiss();
			}
		});
		TextView textView1 = (TextView) v.findViewById(R.id.textView1);
		TextView textView2 = (TextView) v.findViewById(R.id.textView2);
		textView1.setText("异常");
		textView2.setText("签收");

		// The popup spans the full width and is as tall as its content. The background drawable
		// together with focusable lets it take key input and close on back or an outside touch.
		window = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.update();
		window.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen. Every key returns false, so none is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
		// Starts a new fetch and at once reloads from the current arrays. This ends the refresh
		// indicator showing the previous response's data, and when the fetch returns, listview's
		// loadData(0) replaces the rows again.
		getInfo();
		loadData(0);
	}

	@Override
	public void onLoad() {
		// Works the same way as onRefresh but tags the reload with 1, so the load-more indicator
		// is the one that ends.
		getInfo();
		loadData(1);
	}

}
