/*
 * Shows a signature pad for the file name passed in the "ImageName" extra. onCreate inflates the
 * layout, then setupView wires the buttons and reads that name. Clear wipes the drawn path; save
 * writes the signature into GlobalConst.SAVE_PATH, and only a successful save returns result code
 * 1.
 */
package com.lanrarel.truck.ui.htd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.custom.SignView;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

public class UiDriverBackBillSignActivity extends Activity implements
		OnClickListener {
	private Context context;
	private TextView title;
	private Button back;
	private SignView signView;
	private Button clear;
	private Button save;
	private ToastCommon toast;
	private String imgName="";
	private void setupView() {
		context=getApplicationContext();
		this.title=(TextView)this.findViewById(R.id.topbar_title);
		this.title.setText("合同签字");
		this.back = (Button) this.findViewById(R.id.menuBtn);
		// The top-bar button finishes without setting a result, so the caller sees a cancelled
		// outcome.
		this.back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UiDriverBackBillSignActivity.this.finish();
			}
		});
		this.signView=(SignView) this.findViewById(R.id.signView);
		this.clear=(Button)this.findViewById(R.id.btn_clear);
		this.clear.setOnClickListener(this);
		this.save=(Button)this.findViewById(R.id.btn_save);
		this.save.setOnClickListener(this);
		this.toast=ToastCommon.createToastConfig();
		// getStringExtra yields null, not the empty default, when the caller sends no "ImageName".
		this.imgName=this.getIntent().getStringExtra("ImageName");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this); 
		setContentView(R.layout.backbill_sign);
		this.setupView();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear://清除
			signView.clearPath();
			break;

		case R.id.btn_save://保存
			boolean b=signView.saveImageToFile(GlobalConst.SAVE_PATH,imgName);
			// On failure the activity stays open so the user can retry.
			if(!b){
				toast.ToastShow(this, null, "签字保存失败，请重试");
			}else{
				setResult(1); 
				finish();
			}
			break;
		default:
			break;
		}
	}
}
