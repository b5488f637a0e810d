/*
 * Displays the sign-for information layout without a title bar. The window feature is requested
 * before setContentView, because Android requires that order.
 */
package com.lanrarel.truck.tiaoma;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.lanrarel.truck.R;

/**
 * 签收信息
 */
public class SignForInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_for_info);
	}
}
