/*
 * Shows the user's account details passed in intent extras, fills a department spinner from two
 * arrays kept in MySharedPreference, and lets the user change their password. onCreate reads the
 * PERSON mark before setupView, because setupView uses it to decide whether the password controls
 * stay enabled. A save click checks the typed old password against the locally stored one and then
 * runs upMima on a worker thread. upMima sends the request, and handler later parses the reply and
 * stores the new password. The spinner keeps the MEMGUID preference in step with the chosen
 * department.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 个人信息主界面
 * 
 * 
 */
public class UiPersonalInfoActivity extends Activity implements View.OnClickListener {
	/** 上下文 */
	private Context context;
	/** 原密码 */
	private EditText etYuan;
	/** 新密码 */
	private EditText etXian;
	/** 保存 */
	private Button upBtn;
	/** 账号不可编辑 */
	private EditText etName;
	/** 电话号不可编辑 */
	private EditText etTel;
	/** 部门不可编辑 */
	private Spinner etDepar;
	/** 注册时间不可编辑 */
	private EditText etTime;
	/** 账号 */
	private String trueName;
	/** 部门 */
	private String depar;
	/** 注册时间 */
	private String wTime;
	/** 电话号 */
	private String telephone;
	/** 原始密码 */
	private String yuanMima;
	/** 新密码 */
	private String xianMima;
	/** sharedPreference */
	private SharedPreferences userPrefs;
	/** 密码可见不可见 */
	private CheckBox checkBox;
	/** 标记 */
	private String mark;
	/** 自定义toast */
	private ToastCommon toast;
	/** 返回按钮 */
	private Button back;
	/** 密码 */
	private String pwd;
	/** 标题 */
	private TextView title;
	/** 时间标签 */
	private TextView wtTime;
	/** 链接服务器工具 */
	private connAsyncTask connTask;
	/** 服务器返回数据 */
	ArrayList<String> list = new ArrayList<String>();
	/** 二维码图片 */
	private ImageView imageView;
	/** 二维码 */
	private TextView myEr;
	/** MySharedPreference */
	private MySharedPreference sharedPref;
	/** 用户GUID */
	private String userGUID;
	/** 部门GUID数组 */
	private String memUidArr[];
	/** 部门数组 */
	private String cropNameArr[];
	/**
	 * Parallel lists: the spinner shows cropNameList, and the same position in memUidList gives
	 * that department's GUID, so both are filled from the stored arrays in the same order.
	 */
	private ArrayList<String> memUidList = null;
	private ArrayList<String> cropNameList = null;

	/** GlobalConst */
	private GlobalConst globalConst;
	/**
	 * Stays null until the first save attempt that passes validation while online.
	 */
	private MyProgressDialog pDialog;

	/**
	 * Must run after setContentView and after mark is set in onCreate, since it looks up views and
	 * tests mark.
	 */
	private void setupView() {
		myEr = (TextView) findViewById(R.id.reMima1);
		imageView = (ImageView) findViewById(R.id.im2);
		globalConst = new GlobalConst(UiPersonalInfoActivity.this);
		context = getApplicationContext();
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		userPrefs = getSharedPreferences("userInfo", MODE_PRIVATE);
		toast = ToastCommon.createToastConfig();
		sharedPref = new MySharedPreference(context);
		connTask = new connAsyncTask(context);
		// Locally stored current password; onClick compares the old-password input with it, and
		// handler replaces it after a successful change.
		pwd = sharedPref.find("PWD");
		etName = (EditText) findViewById(R.id.et1);
		etTel = (EditText) findViewById(R.id.et2);
		etDepar = (Spinner) findViewById(R.id.et3);
		etTime = (EditText) findViewById(R.id.et3t);
		trueName = getIntent().getStringExtra("TrueName");
		userGUID = getIntent().getStringExtra("userGUID");
		upBtn = (Button) findViewById(R.id.button1);
		etYuan = (EditText) findViewById(R.id.yuanmima);
		etXian = (EditText) findViewById(R.id.xianmima);
		telephone = getIntent().getStringExtra("TP");
		depar = getIntent().getStringExtra("DP");
		wTime = getIntent().getStringExtra("Time");
		back = (Button) findViewById(R.id.menuBtn);
		title = (TextView) findViewById(R.id.topbar_title);
		wtTime = (TextView) findViewById(R.id.textWT);
		upBtn.setOnClickListener(this);
		// 部门GUID
		memUidList = new ArrayList<String>();
		cropNameList = new ArrayList<String>();
		// 遍历部门数组
		memUidArr = sharedPref.get("MEMUIDARR");
		cropNameArr = sharedPref.get("CROPNAMEARR");
		for (int i = 0; i < memUidArr.length; i++) {
			memUidList.add(memUidArr[i]);
		}
		for (int m = 0; m < cropNameArr.length; m++) {
			cropNameList.add(cropNameArr[m]);
		}
		// 加载适配器
		adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cropNameList);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		etDepar.setAdapter(adapter2);
		// Selecting item 0 and saving its GUID right away means MEMGUID holds a department even if
		// the user never opens the spinner.
		etDepar.setSelection(0);
		sharedPref.save("MEMGUID", memUidList.get(0));
		// 部门下拉框
		etDepar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each pick overwrites MEMGUID with the GUID at the same position, e.g. choosing
				// the third name stores memUidList.get(2).
				sharedPref.save("MEMGUID", memUidList.get(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiPersonalInfoActivity.this.finish();
			}
		});
		// Mark "A" gets a read-only screen: the time label changes and both password fields, the
		// save button and the show-password checkbox are disabled.
		if (mark.equals("A")) {
			wtTime.setText("入职时间");
			etYuan.setEnabled(false);
			etXian.setEnabled(false);
			upBtn.setEnabled(false);
			upBtn.setBackgroundColor(Color.GRAY);
			checkBox.setEnabled(false);
		} else {
			wtTime.setText("注册时间");
		}
		title.setText("系统设置");
		etName.setText(trueName);
		etTel.setText(telephone);
		etTime.setText(wTime);
		// Both password fields start masked; the checkbox listener set in onCreate switches them.
		etYuan.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		etXian.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		myEr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent info = new Intent(UiPersonalInfoActivity.this,
						MyErweimaActivity.class);
				info.putExtra("TRUENAME", trueName);
				info.putExtra("TEL", telephone);
				info.putExtra("DEPAR", depar);
				startActivity(info);
			}
		});
		// Opens the same screen as the text link, but also passes a URL extra: the stored NAME for
		// mark "A", otherwise the stored USERGUID.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent info = new Intent(UiPersonalInfoActivity.this,
						MyErweimaActivity.class);
				info.putExtra("TRUENAME", trueName);
				info.putExtra("TEL", telephone);
				info.putExtra("DEPAR", depar);
				if (mark.equals("A")) {
					info.putExtra("URL", sharedPref.find("NAME"));
				} else {
					info.putExtra("URL", sharedPref.find("USERGUID"));
				}
				startActivity(info);
			}
		});
	}

	private ArrayAdapter<String> adapter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		// Read before setupView, which branches on mark.
		mark = getIntent().getStringExtra("PERSON");
		setContentView(R.layout.driver_info);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setupView();
		// Checked shows both password fields as plain text, unchecked masks them again; both
		// fields always change together.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked == true) {
					etYuan.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					etXian.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					etYuan.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					etXian.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		yuanMima = etYuan.getText().toString();
		xianMima = etXian.getText().toString();
		// Checks run in order: old password empty, new password empty, old password different from
		// pwd. Only input that passes all three reaches the network check, e.g. old "abc" with
		// stored pwd "abc" and new "xyz".
		if (yuanMima.equals("") || yuanMima == null) {
			toast.ToastShow(context, null, "请输入原始密码");
		} else if (xianMima.equals("") || xianMima == null) {
			toast.ToastShow(context, null, "请输入新密码");
		} else if (!yuanMima.equals(pwd)) {
			toast.ToastShow(context, null, "原始密码输入错误");
		} else {
			if (!NetUtil.isConnected()) {
				// 对话框可能尚未创建
				if (pDialog != null) {
					pDialog.dismiss();
				}
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				pDialog = MyProgressDialog.createDialog(this);
				pDialog.setMessage("  正在修改中，请稍候...  ");
				pDialog.show();
				// The dialog stays up while the request runs; handler dismisses it on every
				// outcome.
				new Thread(upMima).start();
			}
		}
	}

	/**
	 * 链接服务器保存密码
	 * 
	 */
	private Runnable upMima = new Runnable() {
		// Sends UserGUID, the new password and ActionType UpdatePwd to the operator base address
		// plus "/Login", handing over the shared list and handler so the reply is processed in
		// handleMessage.
		public void run() {
			String path;
			try {
				JSONObject paramL = new JSONObject();
				ArrayList<String> urlListL = new ArrayList<String>();
				paramL.put("UserGUID", userGUID);
				paramL.put("PassWord", xianMima);
				paramL.put("ActionType", "UpdatePwd");
				path = globalConst.getOperatorName() + "/Login";
				urlListL.add(path);
				connTask.loadListObj(urlListL, list, handler, paramL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			} else if (list.size() == 0) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "服务器异常，请重试");
			} else {
				pDialog.dismiss();
				// Only the last entry of list is parsed, because the list is not cleared between
				// requests.
				String backData = list.get(list.size() - 1);
				try {
					// 保存密码
					JSONObject oneObj = new JSONObject(backData);
					Boolean b = oneObj.getBoolean("Success");
					// On Success the server's Remark is shown, and the new password is written to
					// both the "userInfo" PASSWORD entry and the PWD preference. pwd is also
					// updated, so the next change is checked against the new value. Parse errors
					// are ignored, and the dialog has already been dismissed.
					if (b) {
						String markStr = oneObj.getString("Remark");
						toast.ToastShow(context, null, markStr);
						SharedPreferences.Editor editor = userPrefs.edit();
						editor.putString("PASSWORD", xianMima);
						editor.commit();
						pwd = xianMima;
						sharedPref.save("PWD", pwd);
					} else {
						toast.ToastShow(context, null, "密码修改失败");
					}
				} catch (Exception e) {
				}
			}
		}
	};

}
