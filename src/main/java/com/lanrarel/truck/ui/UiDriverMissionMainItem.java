/*
 * Shows a menu of six driver task categories, and each tapped row opens the same list screen,
 * UiDriverMissionItemList, with three string extras (TYPE, VehicleState and Title) that select
 * which tasks it shows and what heading it uses. onCreate registers the activity with
 * SysApplication, inflates the layout and then calls setupView, which must come after
 * setContentView because it looks views up by id. The top-bar button only closes this screen.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.drivermission.UiDriverMissionItemList;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

public class UiDriverMissionMainItem extends Activity implements
		View.OnClickListener {
	private Context context;
	private Button back;
	private TextView title;
	private connAsyncTask connTask;

	private LinearLayout receiveTask;
	private LinearLayout pickGoodsArrival;
	private LinearLayout loadGoods;
	private LinearLayout unloadGoods;
	private LinearLayout sign;
	private LinearLayout receiptLayout;

	private ToastCommon toast;

	/**
	 * Looks up views in the inflated layout, so calling it before setContentView would leave nulls
	 * and fail with a NullPointerException on the first setText or setOnClickListener. All six
	 * category rows share this activity as their click listener, so onClick tells them apart only
	 * by view id.
	 */
	private void setupView() {
		context = getApplicationContext();
		back = (Button) findViewById(R.id.menuBtn);
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("我的任务");
		connTask = new connAsyncTask(context);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiDriverMissionMainItem.this.finish();
			}
		});

		toast = ToastCommon.createToastConfig();

		receiveTask = (LinearLayout) findViewById(R.id.taskReceiveID);
		receiveTask.setOnClickListener(this);
		pickGoodsArrival = (LinearLayout) findViewById(R.id.tiHuoArrive);
		pickGoodsArrival.setOnClickListener(this);
		loadGoods = (LinearLayout) findViewById(R.id.loadGoods);
		loadGoods.setOnClickListener(this);
		unloadGoods = (LinearLayout) findViewById(R.id.unloadGoods);
		unloadGoods.setOnClickListener(this);
		sign = (LinearLayout) findViewById(R.id.signLin);
		sign.setOnClickListener(this);
		receiptLayout = (LinearLayout) findViewById(R.id.huiDanLin);
		receiptLayout.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, because Android throws an
		// exception if a window feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.driver_mission_main_item);
		setupView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Every case builds an intent to the same list activity and differs only in its extras:
		// the first four rows send TYPE "A", the sign row sends "B" and the receipt row sends "C",
		// each with its own VehicleState label and Title. For example, tapping the loadGoods row
		// sends TYPE "A" with that row's pending-state label and heading. A click from a view with
		// any other id falls to default and does nothing.
		switch (view.getId()) {
		case R.id.taskReceiveID:
			Intent intent0 = new Intent(this, UiDriverMissionItemList.class);
			intent0.putExtra("TYPE", "A");
			intent0.putExtra("VehicleState", "待确认");
			intent0.putExtra("Title", "确认任务");
			startActivity(intent0);
			break;
		case R.id.tiHuoArrive:
			Intent intent1 = new Intent(this, UiDriverMissionItemList.class);
			intent1.putExtra("TYPE", "A");
			intent1.putExtra("VehicleState", "待提货");
			intent1.putExtra("Title", "提货任务");
			startActivity(intent1);
			break;
		case R.id.loadGoods:
			Intent intent2 = new Intent(this, UiDriverMissionItemList.class);
			intent2.putExtra("TYPE", "A");
			intent2.putExtra("VehicleState", "待发车");
			intent2.putExtra("Title", "发车任务");
			startActivity(intent2);
			break;
		case R.id.unloadGoods:
			Intent intent3 = new Intent(this, UiDriverMissionItemList.class);
			intent3.putExtra("TYPE", "A");
			intent3.putExtra("VehicleState", "待卸货");
			intent3.putExtra("Title", "卸货任务");
			startActivity(intent3);
			break;
		case R.id.signLin:
			Intent intent4 = new Intent(this, UiDriverMissionItemList.class);
			intent4.putExtra("TYPE", "B");
			intent4.putExtra("VehicleState", "待签收");
			intent4.putExtra("Title", "签收任务");
			startActivity(intent4);
			break;
		case R.id.huiDanLin:
			Intent intent5 = new Intent(this, UiDriverMissionItemList.class);
			intent5.putExtra("TYPE", "C");
			intent5.putExtra("VehicleState", "待回单");
			intent5.putExtra("Title", "回单任务");
			startActivity(intent5);
			break;
		default:
			break;
		}
	}
}
