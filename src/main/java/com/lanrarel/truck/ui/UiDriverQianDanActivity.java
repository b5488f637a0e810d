/*
 * Lets the user look up orders by a typed number or start a barcode scan, then lists the matching
 * orders and opens a detail screen for a tapped one. onCreate inflates the layout and then calls
 * findView and setupView in that order, because setupView attaches listeners to the views that
 * findView looked up. A query builds a signature from the number, stores it with the number in
 * DataUtil's static fields, and runs MyTask, which fetches a DetailsBean off the UI thread and
 * fills the list on the UI thread. The "1d" extra received at start is passed on unchanged as "2d"
 * to the detail screen.
 */
package com.lanrarel.truck.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.BaseActivity;
import com.lanrarel.truck.tiaoma.OrderFormActivity;
import com.lanrarel.truck.tiaoma.adapter.HomePageAdapter;
import com.lanrarel.truck.tiaoma.bean.DetailsBean;
import com.lanrarel.truck.tiaoma.bean.OrderInfos;
import com.lanrarel.truck.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.tiaoma.utilt.DiZhiUtil;
import com.lanrarel.truck.tiaoma.utilt.NetUtil;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import it.sauronsoftware.base64.Base64;

import java.util.ArrayList;
import java.util.List;

public class UiDriverQianDanActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton tiaoma_iv;

	private Button chaxun_ib;

	private RadioButton number1;
	private RadioButton number2;
	private RadioGroup radioGroup;
	private ListView gomepage_lv;

	private EditText shuru_et;
	private String OrderCode;
	/**
	 * Set to 1 or 2 by the radio group and sent with each query; it starts at 1, so a query made
	 * before any radio change uses 1.
	 */
	private int OrderType = 1;
	private List<OrderInfos> orderInfoList;
	/**
	 * Written by MyTask's doInBackground; the item click reads orders from it by list position.
	 */
	private DetailsBean detailsBean;
	private MyTask myTask;
	private HomePageAdapter adapter;
	private HomePageAdapter adapter2;
	private Button back;
	private TextView title;
	private String base64String;
	private MySharedPreference msp;
	private ToastCommon toast;
	private String dUser;

	@Override
	public void findView() {
		// Null if the starting intent has no "1d" extra; the value is only forwarded, never read
		// here.
		this.dUser = this.getIntent().getStringExtra("1d");
		toast = ToastCommon.createToastConfig();
		tiaoma_iv = (ImageButton) findViewById(R.id.tiaoma_iv);
		chaxun_ib = (Button) findViewById(R.id.chaxun_ib);
		shuru_et = (EditText) findViewById(R.id.shuru_et);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		number1 = (RadioButton) findViewById(R.id.number1);
		number2 = (RadioButton) findViewById(R.id.number2);
		gomepage_lv = (ListView) findViewById(R.id.gomepage_lv);
		// 返回按钮
		back = (Button) findViewById(R.id.menuBtn);
		title = (TextView) findViewById(R.id.topbar_title);
	}

	@Override
	public void setupView() {
		tiaoma_iv.setOnClickListener(this);
		chaxun_ib.setOnClickListener(this);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 选中number1时OrderType为1，否则为2。
						if (checkedId == R.id.number1) {
							OrderType = 1;
						} else {
							OrderType = 2;
						}
					}
				});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiDriverQianDanActivity.this.finish();
			}
		});
		gomepage_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position matches this list because, after response state 0, the adapter is
				// built on the same order list that detailsBean returns.
				OrderInfos orderInfos = detailsBean.getOrderInfoList().get(
						position);
				Intent xqintent = new Intent(UiDriverQianDanActivity.this,
						OrderFormActivity.class);
				xqintent.putExtra("orderInfos", orderInfos);
				xqintent.putExtra("2d", UiDriverQianDanActivity.this.dUser);
				startActivity(xqintent);
			}
		});
		title.setText("回单上传");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.driver_qiandan);
		msp = new MySharedPreference(this);
		findView();
		setupView();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.chaxun_ib:
			// Trimming makes whitespace-only input count as empty, so it shows the prompt toast
			// instead of starting a query.
			OrderCode = shuru_et.getText().toString().trim();
			if (OrderCode.isEmpty()) {
				toast.ToastShow(this, null, "请输入客户单号或托运单号");
			} else {
				// The signature is the MD5 string of the number with "2013" appended,
				// Base64-encoded as UTF-8; for input "ABC" the hashed text is "ABC2013".
				// doInBackground sends base64String, and DataUtil's static fields keep copies that
				// other code can read.
				base64String = Base64.encode(NetUtil.getMD5Str(OrderCode
						+ "2013"), "UTF-8");
				DataUtil.base64String = base64String;
				DataUtil.OrderCode = OrderCode;
				// A new task is created for each query because an AsyncTask instance can be
				// executed only once.
				myTask = new MyTask(UiDriverQianDanActivity.this);
				myTask.execute(DiZhiUtil.Request);
			}
			break;
		case R.id.tiaoma_iv:
			// Clearing the shared content before scanning means onRestart fills the box with
			// whatever is stored there by the time this screen comes back, or leaves it empty.
			DataUtil.content = null;
			// The scanner gets five empty lists plus TAG "B" and IsGap "Yes".
			ArrayList<String> codeList = new ArrayList<String>();
            ArrayList<String> barIdList = new ArrayList<String>();
            ArrayList<String> barCodeList = new ArrayList<String>();
            ArrayList<String> pcIdList = new ArrayList<String>();
            ArrayList<String> codeeList = new ArrayList<String>();
			Intent scanIntent = new Intent(this,
					CaptureActivityPortrait.class);
            scanIntent.putExtra("TAG", "B");
            scanIntent.putStringArrayListExtra("CODE",codeList);
            scanIntent.putStringArrayListExtra("BarID", barIdList);
            scanIntent.putStringArrayListExtra("BarCode", barCodeList);
            scanIntent.putStringArrayListExtra("PCID", pcIdList);
            scanIntent.putStringArrayListExtra("CODEE", codeeList);
            scanIntent.putExtra("IsGap", "Yes");
			startActivity(scanIntent);
			break;
		}
	}

	class MyTask extends AsyncTask<String, Integer, DetailsBean> {
		private MyProgressDialog pDialog;
		@SuppressWarnings("unused")
		private Context context;

		MyTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = MyProgressDialog.createDialog(UiDriverQianDanActivity.this);
			pDialog.setMessage("正在查询.....");
			pDialog.show();
		}

		/**
		 * Sends path[0] (DiZhiUtil.Request), the current trimmed input, OrderType and the stored
		 * signature. Any exception returns null, which makes onPostExecute show the
		 * network-failure toast.
		 */
		@Override
		protected DetailsBean doInBackground(String... path) {
			try {
				detailsBean = NetUtil.sendNumber(path[0], shuru_et.getText()
						.toString().trim(), OrderType, base64String);
			} catch (Exception e) {
				return null;
			}
			return detailsBean;
		}

		@Override
		protected void onPostExecute(DetailsBean detailsBean) {
			if (detailsBean != null) {
				if (detailsBean.getResponseState() == 0) {
					orderInfoList = detailsBean.getOrderInfoList();
					adapter = new HomePageAdapter(UiDriverQianDanActivity.this,
							orderInfoList);
					gomepage_lv.setAdapter(adapter);
					msp.save("OrderCode", shuru_et.getText().toString().trim());
				} else if (detailsBean.getResponseState() == 1) {
					toast.ToastShow(UiDriverQianDanActivity.this, null, "该送货单号不存在");
					if (orderInfoList != null) {
						orderInfoList.clear();
						adapter2 = new HomePageAdapter(UiDriverQianDanActivity.this,
								orderInfoList);
						gomepage_lv.setAdapter(adapter2);
						msp.save("OrderCode", shuru_et.getText().toString()
								.trim());
					}
				} else if (detailsBean.getResponseState() == 2) {
					toast.ToastShow(UiDriverQianDanActivity.this, null, "服务器异常处理");
				} else if (detailsBean.getResponseState() == -1) {
					toast.ToastShow(UiDriverQianDanActivity.this, null, "MD5验证失败");
				}
				pDialog.dismiss();
			} else {
				toast.ToastShow(UiDriverQianDanActivity.this, null, "网络异常，获取数据失败");
				pDialog.dismiss();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// DataUtil.content may be null, and TextView.setText(null) shows an empty box.
		shuru_et.setText(DataUtil.content);
	}

}
