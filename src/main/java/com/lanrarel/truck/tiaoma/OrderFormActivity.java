/*
 * Shows the details of one waybill receipt and hands off to the signing-photo screen. onCreate
 * reads the Parcelable "orderInfos" extra first. findView then binds the widgets and reads the
 * "2d" string extra, and setupView fills each text field from orderInfos, so the launching intent
 * must carry that extra. The back button closes the screen, and the camera button forwards the
 * same orderInfos and the "2d" value, renamed "3d", to UiDriverQiandanPhotoActivity.
 */
package com.lanrarel.truck.tiaoma;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.bean.OrderInfos;
import com.lanrarel.truck.ui.UiDriverQiandanPhotoActivity;

/**
 * 单据界面
 */
public class OrderFormActivity extends BaseActivity implements View.OnClickListener {
	// 跳转界面所带的dUser
	private String dUser;
	private Button back;
	private ImageButton paizhao;// 拍照签收
	private TextView title, booking_note_number, client_number, shipment_time,
			shipper, business_type, consignee, consignee_linkman,
			consignee_phone, shipping_address, receiving_space;
	private OrderInfos orderInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before setContentView, because Android only accepts
		// window features before content is set.
		setContentView(R.layout.orderform);
		orderInfos = this.getIntent().getParcelableExtra("orderInfos");
		findView();
		setupView();
	}

	@Override
	public void findView() {
		// Read here rather than in onCreate; onClick later passes it on under the "3d" key.
		dUser = this.getIntent().getStringExtra("2d");
		back = (Button) findViewById(R.id.menuBtn);
		paizhao = (ImageButton) findViewById(R.id.paizhao);
		title = (TextView) findViewById(R.id.topbar_title);
		booking_note_number = (TextView) findViewById(R.id.booking_note_number);
		client_number = (TextView) findViewById(R.id.client_number);
		shipment_time = (TextView) findViewById(R.id.shipment_time);
		shipper = (TextView) findViewById(R.id.shipper);
		business_type = (TextView) findViewById(R.id.business_type);
		consignee = (TextView) findViewById(R.id.consignee);
		consignee_linkman = (TextView) findViewById(R.id.consignee_linkman);
		consignee_phone = (TextView) findViewById(R.id.consignee_phone);
		shipping_address = (TextView) findViewById(R.id.shipping_address);
		receiving_space = (TextView) findViewById(R.id.receiving_space);
	}

	@Override
	public void setupView() {
		title.setText("回单详情");
		back.setOnClickListener(this);
		paizhao.setOnClickListener(this);
		// Each getter's value goes straight into its TextView, and a null string just shows an
		// empty field.
		booking_note_number.setText(orderInfos.getWayBillCode());
		client_number.setText(orderInfos.getClientCode());
		shipment_time.setText(orderInfos.getWayTime());
		shipper.setText(orderInfos.getShipperName());
		business_type.setText(orderInfos.getBusinessType());
		consignee.setText(orderInfos.getReceivingSide());
		consignee_linkman.setText(orderInfos.getReceivingPer());
		consignee_phone.setText(orderInfos.getReceivingPhone());
		shipping_address.setText(orderInfos.getReceivingAddress());
		receiving_space.setText(orderInfos.getReceivingRegion());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuBtn:
			this.finish();
			break;
		case R.id.paizhao:
			// Starts the photo screen without finishing this one, so pressing back there returns
			// here.
			Intent intents = new Intent(OrderFormActivity.this,
					UiDriverQiandanPhotoActivity.class);
			intents.putExtra("orderInfos", orderInfos);
			intents.putExtra("3d", dUser);
			startActivity(intents);
			break;
		default:
			break;
		}

	}
}
