/*
 * Startup screen that stores the display size in C and reads push settings from the manifest
 * meta-data. On the 15th and 30th of the month it also clears a camera image folder. If both
 * cached lookup files exist it opens UiLogin at once. Otherwise it downloads them in a chain: the
 * branch request goes to handler, which writes netpoint.txt and starts upProvince. upProvince
 * requests city codes, and handler1 writes cityarea.txt and then opens UiLogin. A failure at any
 * step only shows a toast and leaves the splash open.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.C;
import com.lanrarel.truck.R;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.ToastCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 启动页
 * 
 * 
 */
public class UiSplash extends Activity {
	/** 链接服务器 */
	private connAsyncTask connTask;
	/** sharedPreference */
	private MySharedPreference sharedPref;
	/** GlobalConst.java */
	private GlobalConst globalConst;
	/** 请求地址 */
	private ArrayList<String> urlList;
	/**
	 * These fields belong to the second request (city codes), while urlList and listtt serve the
	 * first (branch codes).
	 */
	private ArrayList<String> urlList1;
	private ArrayList<String> listtt;
	private ArrayList<String> listtt1;
	/** 推送配置 */
	private String appkey = "";
	/**
	 * The empty defaults remain only when the manifest has no meta-data bundle.
	 */
	private String appsecret = "";
	private String appid = "";
	/** 版本名 */
	private String versionName;
	/** ToastCommon */
	private ToastCommon toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_splash);
		connTask = new connAsyncTask(this);
		globalConst = new GlobalConst(this);
		sharedPref = new MySharedPreference(this);
		toast = ToastCommon.createToastConfig();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Stored in static fields of C for use elsewhere.
		C.displayWidth = displayMetrics.widthPixels;
		C.displayHeight = displayMetrics.heightPixels;

		String pkgName = getApplicationContext().getPackageName();
		// 读取推送配置
		try {
			ApplicationInfo info = this.getPackageManager()
					.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				appid = info.metaData.getString("PUSH_APPID");
				appsecret = info.metaData.getString("PUSH_APPSECRET");
				// PUSH_APPKEY is read with get().toString(), so a non-string meta-data value still
				// yields text; it becomes null when the key is absent.
				appkey = (info.metaData.get("PUSH_APPKEY") != null) ? info.metaData
						.get("PUSH_APPKEY").toString() : null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		try {
			// 判断其中的缓存文件是否存在
			File fileXml = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "logisticscatchdata" + File.separator
					+ "netpoint.txt");
			File fileXml1 = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "logisticscatchdata" + File.separator
					+ "cityarea.txt");

			File file = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "a" + File.separator + "image"
					+ File.separator + "camera");
			if (file.exists()) {
				// "dd" gives a two-digit day, e.g. the 5th is "05", so the folder is removed only
				// on the 15th and the 30th.
				SimpleDateFormat sdf = new SimpleDateFormat("dd");
				String day = sdf.format(new Date());
				if (day.equals("15") || day.equals("30")) {
					deleteFile(file);
				}
			}

			// Both files must exist to skip the network; if only one exists, both are downloaded
			// again, netpoint.txt first.
			if (fileXml.exists() && fileXml1.exists()) {
				System.out.println("CacheTable已经存在");
				startActivity(new Intent(this, UiLogin.class));
				finish();
			} else {
				System.out.println("CacheTable不存在");
				// When offline, only the toast is shown and nothing here retries.
				if (!NetUtil.isConnected()) {
					toast.ToastShow(UiSplash.this, null, "请检查网络连接");
				} else {
					String path = globalConst.getOperatorName()
							+ "TuneService";
					JSONObject obj = new JSONObject();
					obj.put("ActionType", "SearchCodeBranch");
					urlList = new ArrayList<String>();
					listtt = new ArrayList<String>();
					urlList.add(path);
					connTask.loadListObj(urlList, listtt, handler, obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the last listtt entry and writes its JSON text to netpoint.txt, overwriting any old
	 * file and creating the folder if needed. The city request is started only after this write
	 * succeeds.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				toast.ToastShow(UiSplash.this, null, "请检查网络连接");
			} else if (listtt.size() == 0) {
				toast.ToastShow(UiSplash.this, null, "服务器异常，请重试");
			} else {
				String data = listtt.get(listtt.size() - 1);
				try {
					JSONObject obj = new JSONObject(data);
					// CacheTable
					File file = new File(Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ "logisticscatchdata"
							+ File.separator + "netpoint.txt");
					if (!file.exists()) {
						file.getParentFile().mkdirs();
					}
					PrintStream out = new PrintStream(new FileOutputStream(file));
					out.print(obj.toString());
					out.close();
					// 请求省市区
					new Thread(upProvince).start();
				} catch (Exception e) {
					e.printStackTrace();
					toast.ToastShow(UiSplash.this, null, "服务器异常，请重试");
				}
			}
		}
	};

	/**
	 * 获取地址码
	 */
	Runnable upProvince = new Runnable() {
		// Runs on a worker thread and checks connectivity again before sending ActionType
		// SearchCodeCity, with handler1 receiving the reply.
		public void run() {
			if (!NetUtil.isConnected()) {
				toast.ToastShow(UiSplash.this, null, "请检查网络连接");
			} else {
				String path11;
				try {
					path11 = globalConst.getOperatorName()
							+ "/TuneService";
					JSONObject obj1 = new JSONObject();
					obj1.put("ActionType", "SearchCodeCity");
					urlList1 = new ArrayList<String>();
					listtt1 = new ArrayList<String>();
					urlList1.add(path11);
					connTask.loadListObj(urlList1, listtt1, handler1, obj1);
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * UiLogin is opened only after cityarea.txt is written, so login is reached through this path
	 * only once both cache files exist.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NetUtil.isConnected()) {
				toast.ToastShow(UiSplash.this, null, "请检查网络连接");
			} else if (listtt1.size() == 0) {
				toast.ToastShow(UiSplash.this, null, "服务器异常，请重试");
			} else {
				String data = listtt1.get(listtt1.size() - 1);
				try {
					JSONObject obj = new JSONObject(data);
					// CacheTable
					File file = new File(Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ "logisticscatchdata"
							+ File.separator + "cityarea.txt");
					if (!file.exists()) {
						file.getParentFile().mkdirs();
					}
					PrintStream out = new PrintStream(new FileOutputStream(file));
					out.print(obj.toString());
					out.close();
					startActivity(new Intent(UiSplash.this, UiLogin.class));
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					toast.ToastShow(UiSplash.this, null, "服务器异常，请重试");
				}
			}
		}
	};

	/**
	 * Recursive: plain files are deleted, and directories have their children removed first so
	 * that the now-empty directory itself can then be deleted.
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}
}
