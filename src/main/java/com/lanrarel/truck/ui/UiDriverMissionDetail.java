/*
 * Shows one driver mission's details and lets the driver go on to sign for it or report an
 * exception. onCreate inflates the layout, binds the views and sets the top bar. onStart then
 * copies six string extras from the launching intent into the text views and wires the sign and
 * exception buttons. Each button opens its own registration activity.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanrarel.truck.R;
import com.lanrarel.truck.util.SysApplication;

public class UiDriverMissionDetail extends Activity {
	private TextView title;
	private Button home;
	private Button sign;
	private Button exception;
	private TextView provenance;//始发地
	private TextView destination;//目的地
	private TextView tel;//电话
	private TextView name;//联系人
	private TextView goodsName;//货物
	private TextView cargoInfo;//信息资料

	/**
	 * Binds the detail fields and action buttons. It must run after setContentView, because
	 * findViewById searches the inflated layout; onStart relies on these fields already being set.
	 */
	private void setupView() {
		
		provenance = (TextView) findViewById(R.id.tv11);
		destination = (TextView) findViewById(R.id.tv22);
		tel = (TextView) findViewById(R.id.tv33);
		name = (TextView) findViewById(R.id.tv44);
		goodsName = (TextView) findViewById(R.id.tv55);
		cargoInfo = (TextView) findViewById(R.id.tv66);
		
	    sign = (Button) findViewById(R.id.button2);
		exception = (Button) findViewById(R.id.button3);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this activity with the SysApplication singleton, which keeps a list of
		// activities.
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.mission_detail);

		setupView();

		home = (Button) findViewById(R.id.menuBtn);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this screen, returning to whichever activity started it.
				finish();
			}
		});
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("我的详细任务");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Extras are read in onStart, not onCreate, so the fields and listeners are applied again
		// each time the screen becomes visible. An extra missing from the intent comes back as
		// null.
		String start = getIntent().getStringExtra("provenance");
		String end = getIntent().getStringExtra("destination");
		String tell = getIntent().getStringExtra("tel");
		String namee = getIntent().getStringExtra("name");
		String goods = getIntent().getStringExtra("goodsName");
		String gu = getIntent().getStringExtra("gu");
		
		provenance.setText(start);
		destination.setText(end);
		tel.setText(tell);
		name.setText(namee);
		goodsName.setText(goods);
		cargoInfo.setText(gu);
		
		//签收
		sign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iSign = new Intent(UiDriverMissionDetail.this,UiDriverSignRegistration.class);
				// The sign screen receives MARK set to "B"; the exception screen below gets no
				// extras.
				iSign.putExtra("MARK", "B");
				startActivity(iSign);
			}

		});
		
		//异常
		exception.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iExce = new Intent(UiDriverMissionDetail.this,UiDriverExceptionRegistration.class);
				startActivity(iExce);
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
