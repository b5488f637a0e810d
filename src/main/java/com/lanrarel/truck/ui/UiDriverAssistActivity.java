/*
 * Technical-help screen. It registers itself with SysApplication, sets a fixed title, and shows
 * the driver account passed in the DUserName extra. It closes when the top-bar button is pressed.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanrarel.truck.R;
import com.lanrarel.truck.util.SysApplication;

/**
 * 技术帮助
 */
public class UiDriverAssistActivity extends Activity {

	/** 扫码时由TAG（如"AB_x"）下划线后的部分写入 */
	public static String so = "";

	private TextView title;
	private TextView tvUser;
	private Button backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.driver_assist);

		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("技术帮助");
		tvUser = (TextView) findViewById(R.id.uPhone);
		// When the extra is absent, getStringExtra returns null and the TextView shows empty text.
		tvUser.setText(getIntent().getStringExtra("DUserName"));// 司机账号

		// The menuBtn view serves as the back button here; tapping it only finishes this screen.
		backBtn = (Button) findViewById(R.id.menuBtn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
