/*
 * Reports the device as online only when the connectivity service exists and its active network is
 * present and connected. With no service or no active network it returns false.
 */
package com.lanrarel.truck.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrarel.truck.BaseApp;

/**
 * 网络状态判断
 */
public class NetUtil {

	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) BaseApp.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
