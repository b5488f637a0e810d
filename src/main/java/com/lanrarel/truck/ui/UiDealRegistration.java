/*
 * Shows the member's deal records in a list and passes the member's goods names on to the deal
 * sign-up screen. onCreate wires the back and confirm buttons, then initAsytesk fetches deal
 * records and goods on a background thread and parses them into the orders and goods fields. When
 * the task finishes on the UI thread, listview builds one row per record and CreateList fills
 * goodList. Confirm then sends goodList and goods in an Intent to SignDealRegister.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lanrarel.truck.BaseApp;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.model.Good;
import com.lanrarel.truck.ui.model.SignedOrder;
import com.lanrarel.truck.util.AppClient;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;

import java.util.ArrayList;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class UiDealRegistration extends Activity {

	/**
	 * The background task writes this and goods, and onPostExecute checks both for null before
	 * building anything from them.
	 */
	private List<SignedOrder> orders;
	private List<Good> goods;
	private Button home;
	private Button confirm;
	private ListView list;
	private TextView title;
	private String result;
	private SignedOrder order;
	private Good good;
	/**
	 * Stays null until a load succeeds, so pressing confirm earlier sends a null "list" extra.
	 */
	private ArrayList<String> goodList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this); 
		setContentView(R.layout.dealregistration);
		// 设置返回按钮
		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView) findViewById(R.id.list);
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("成交登记");
		confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();
				intent.putStringArrayListExtra("list", goodList);
				// The list is cast to Serializable so that it can travel as a single extra.
				intent.putExtra("goods", (Serializable) goods);
				intent.setClass(UiDealRegistration.this, SignDealRegister.class);
				startActivity(intent);
			}
		});
		initAsytesk();
	}

	private void initAsytesk() {
		// Without a connection only the toast appears and nothing is loaded, so the list stays
		// empty.
		if (!NetUtil.isConnected()) {
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		} else {
			new AsyncTask<Integer, Void, Void>() {
				@Override
				protected void onPostExecute(Void result) {
					// goods is assigned last in doInBackground, so on a first load an exception in
					// either fetch or either parse leaves it null and shows this toast instead of
					// the list.
					if (orders == null || goods == null) {
						Toast.makeText(UiDealRegistration.this, "数据加载失败",
								Toast.LENGTH_LONG).show();
						return;
					}
					listview();
					CreateList();
				}

				// Runs off the UI thread and sends both requests through one AppClient. org.json
				// pulls the array text out of each response body, and fastjson maps that text to
				// the model classes.
				protected Void doInBackground(Integer... params) {
					// 成交记录
					String url = "http://member.freight.example:8011/servlet/regBargainRecord?MembGUID="
							+ BaseApp.MembGUID;
					// 货物列表
					String url2 = "http://member.freight.example:8011/servlet/getGoodsAll?MembGUID="
							+ BaseApp.MembGUID;
					try {
						AppClient appClient = new AppClient(url);
						result = appClient.get(url);
						// 货物列表
						String goodsresult = appClient.get(url2);
						JSONObject json = new JSONObject(result);
						String regrecord = json.getString("regBargainRecord");
						orders = JSON.parseArray(regrecord, SignedOrder.class);
						JSONObject json2 = new JSONObject(goodsresult);
						// This local goods shadows the field, so the field is assigned through
						// UiDealRegistration.this.
						String goods = json2.getString("Goods");
						UiDealRegistration.this.goods = JSON.parseArray(goods,
								Good.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

			}.execute(1);
		}
	}
	
	private void CreateList() {
		goodList = new ArrayList<String>();
		// goodList follows the order of goods, so index i names goods.get(i).
		for (int i = 0; i < goods.size(); i++) {
			good=goods.get(i);
			goodList.add(good.getGoodsName());
		}
	}

	private void listview() {
		// 生成动态数组，加入数据
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		// Each record becomes one map, and the adapter below binds each key to the view id at the
		// same position.
		for (int i = 0; i < orders.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			order = orders.get(i);
			//车牌
			map.put("VehLicenseNo", order.getVehLicenseNo());
			//吨位
			map.put("VehWeight", order.getVehWeight()+"吨");
			//联系人
			map.put("Contact", order.getLoadContact());
			//成交价格
			map.put("BargainAmount", "成交价格："+order.getBargainAmount()+"元");
			//成交时间
			map.put("BargainTime", "成交时间："+order.getBargainTime().substring(0, 19));
			// Only the first 19 characters of the time string are kept, and anything after them is
			// dropped.
			listItem.add(map);
		}
		// 适配器的键与控件一一对应
		SimpleAdapter listItemAdapter = new SimpleAdapter(UiDealRegistration.this, listItem,
				R.layout.order_list_item, // ListItem的XML实现
				new String[] { "VehLicenseNo", "VehWeight",
						"Contact", "BargainAmount",
						"BargainTime" },
						new int[] { R.id.VehLicenseNo, R.id.VehWeight,
						R.id.LoadContact, R.id.BargainAmount,
						R.id.BargainTime });
		// 添加并且显示
		list.setAdapter(listItemAdapter);
	}

	/**
	 * Back finishes the activity, and false is returned for every key, back included.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
