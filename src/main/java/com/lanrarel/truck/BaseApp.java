/*
 * Sets up process-wide services when the app starts: the Baidu map SDK, GetLocationService, the
 * vibrator and a partial wake lock. Public static fields carry the current user's data, and
 * getContext exposes the application context saved in onCreate. exit finishes every activity
 * registered through addActivity, then ends the process.
 */
package com.lanrarel.truck;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.os.Vibrator;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.lanrarel.truck.service.GetLocationService;
import com.lanrarel.truck.util.AppClient;
import com.lanrarel.truck.util.Logger;
import com.lanrarel.truck.util.NetUtil;

import java.util.LinkedList;
import java.util.List;

public class BaseApp extends Application {

	public static String DriverPhone;
	public static String MembGUID;
	public static String TRUENAME;//姓名
	public static String USERGUID; // 用户guid
	public static Double AccountAmount;
	public static String UserName;//电话
 
	public TextView mLocationResult, logMsg;
	public Vibrator mVibrator;

	private static final String TAG = "BaseApp";

	private static BaseApp instance;
	private static Context context;

	private List<Activity> mList = new LinkedList<Activity>();

	public static synchronized BaseApp getInstance() {
		if (null == instance) {
			instance = new BaseApp();
		}
		return instance;
	}

	// add Activity
	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	public void exit() {
		try {
			for (Activity activity : mList) {
				if (activity != null)
					activity.finish();
			}
		} catch (Exception e) {
			  Logger.w(BaseApp.TAG, e.getMessage());
		} finally {
			// Placed in finally, so the process exits even if finishing an activity throws.
			System.exit(0);
		}
	}

	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public void onCreate() {
		// getContext returns null until this assignment runs.
		context = getApplicationContext();
		Logger.d(TAG, "[ExampleApplication] onCreate");
		super.onCreate();
		// 百度地图初始化
		SDKInitializer.initialize(context);

		Intent intent = new Intent(this, GetLocationService.class);
		startService(intent);
		
		//震动
		mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		//获取锁
		acquireWakeLock();
	}

	private PowerManager.WakeLock mWakeLock;
	private void acquireWakeLock() {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// PARTIAL_WAKE_LOCK keeps the CPU awake while the screen may turn off; the null check
			// on mWakeLock keeps repeat calls from acquiring a second lock.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK| PowerManager.ON_AFTER_RELEASE, "");
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
	}

	public static Context getContext() {
		return context;
	}

	private void releaseWakeLock() {
		if (mWakeLock != null) {
			// Clearing the field lets a later acquireWakeLock create and acquire a fresh lock.
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	String result = null;

	@SuppressWarnings("deprecation")
	private void initAsytesk(final String lat, final String lng,
			final String address) {
		// 判断网络连接
		if (!NetUtil.isConnected()) {
			// With no connection, only a toast is shown and no request is made.
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_LONG).show();
		} else {
			AsyncTask<Integer, Void, Void> myTask = new AsyncTask<Integer, Void, Void>() {

				@Override
				protected void onPostExecute(Void result) {
					// 打印到控制台:
					System.out.println(BaseApp.this.result);
				}

				@Override
				protected Void doInBackground(Integer... arg0) {
					// 定义http请求:
					String url = "http://member.example:8011/servlet/saveLocation?DriverPhone="
							+ BaseApp.DriverPhone
							+ "&Location="
							+ Uri.encode(address)
							+ "&Longitude="
							+ lng + "&Dimension=" + lat;
					System.out.println(url);
					try {
						AppClient ac = new AppClient(url);
						// The response goes into the shared result field, which onPostExecute
						// prints after this returns; a failed request leaves the previous value
						// there.
						BaseApp.this.result = ac.get(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			};
			myTask.execute(1);
		}
	}

}
