/*
 * Classifies the active connection into one of the TYPE_ codes. A missing connectivity service, no
 * active network or an unavailable network gives TYPE_NONE, and Wi-Fi gives TYPE_WIFI. Other links
 * are sorted first by APN name and then by the default proxy host.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

/**
 * 网络类型分析类
 * 
 */
public class NetworkType {

	// 获取网络类型
	// --------------------------------------------------------------
	public static int TYPE_NET = 1;
	public static int TYPE_WAP = 2;
	public static int TYPE_WIFI = 3;
	public static int TYPE_NONE = 4;
	public static int TYPE_PROXY = 5; // 代理为10.0.0.200时返回

	public static String CTNET_APN = "ctnet";
	public static String CTWAP_APN = "ctwap";
	public static String CMNET_APN = "cmnet";
	public static String CMWAP_APN = "cmwap";
	public static String UNINET_APN = "uninet";
	public static String UNIWAP_APN = "uniwap";
	public static String GNET3_APN = "3gnet";
	public static String GWAP3_APN = "3gwap";

	public static int getNetworkType(Context mContext) {
		ConnectivityManager manager = null;
		try {
			manager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
		}

		if (manager == null) {
			return TYPE_NONE;
		}

		NetworkInfo networkinfo = manager.getActiveNetworkInfo();

		if (networkinfo == null) {
			return TYPE_NONE;
		}

		if (!networkinfo.isAvailable()) {
			return TYPE_NONE;
		}
		int nNetWorkType = networkinfo.getType();
		// The extra info is trimmed and then matched as an APN name below.
		String strNetworkType = networkinfo.getExtraInfo();

		if (strNetworkType != null) {
			strNetworkType = strNetworkType.trim();
		}

		if (nNetWorkType == ConnectivityManager.TYPE_WIFI) {
			return TYPE_WIFI;
		}

		// The APN names 3gnet, uninet, ctnet and cmnet, matched ignoring case, give TYPE_WAP; a
		// null name fails every test because equalsIgnoreCase(null) is false.
		if ((strNetworkType != null && GNET3_APN
				.equalsIgnoreCase(strNetworkType))
				|| UNINET_APN.equalsIgnoreCase(strNetworkType)
				|| CTNET_APN.equalsIgnoreCase(strNetworkType)
				|| CMNET_APN.equalsIgnoreCase(strNetworkType)) {
			return TYPE_WAP;
		}

		String proxyHost = Proxy.getDefaultHost();
		// A missing or empty default proxy host also gives TYPE_WAP.
		if (proxyHost == null || "".equals(proxyHost)) {
			return TYPE_WAP;
		}
		// Only this one proxy host gives TYPE_PROXY; any other host gives TYPE_NET.
		if ("10.0.0.200".equals(proxyHost)) {
			return TYPE_PROXY;
		} else {
			return TYPE_NET;
		}
	}
	// --------------------------------------------------------------
}
