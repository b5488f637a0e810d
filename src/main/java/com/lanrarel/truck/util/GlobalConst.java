/*
 * Holds fixed server addresses and a storage path; one method picks a base URL from the SIM's
 * operator code through the Android telephony service.
 */
package com.lanrarel.truck.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

/**
 * 定义常量类
 * 
 */
public class GlobalConst {
	private String URL;
	
	//根据sim卡运营商选择服务器地址
	private TelephonyManager telephonyManager;
	public Context c;
	public GlobalConst(Context c){
		this.c=c;
		// Requires a Context that can supply the telephony service.
		telephonyManager = (TelephonyManager)c.getSystemService(c.TELEPHONY_SERVICE);
	}
	
	public String getOperatorName(){
		String IMSI =telephonyManager.getSimOperator();
		// A null or empty code means no readable SIM and takes the last address; among the known
		// codes only the second group gets a different host.
		if(IMSI != null && !IMSI.equals("")){
			if (IMSI.equals("46000") || IMSI.equals("46002") || IMSI.equals("46007")) {
				// 中国移动
				URL="http://203.0.113.10:8012/";
			}else if (IMSI.equals("46001") || IMSI.equals("46006")) {
				// 中国联通
				URL="http://203.0.113.20:8012/";
			}else if(IMSI.equals("46003") || IMSI.equals("46005") || IMSI.equals("46011")){
				// 中国电信
				URL="http://203.0.113.10:8012/";
			}else{
				URL="http://203.0.113.10:8012/";
			}
		}else{
			// 没有SIM卡或者SIM卡没有被识别
			URL="http://member.example:8012/";
		}
		return URL;
	}
	
	public static final String TuneURL="http://tune.example:8090/TuneServer/";
	
	public static final String LuckinURL="http://edi.example:8109/WMSEDI/DATA/PushDistributionDriver";
	
	public static final String HTDURL="http://tune.example:8090/GetHTDService/";
	
	public static final String YSLDLauderScanInterfaceURL="YSLDLauderScanInterface";
	
	public static final String ACTION_CURRENT_MUSIC_CHANGED = "com.shida.ifindcar.action.CURRENT_MUSIC_CHANGED";

	/**
	 * Computed once when the class loads; the trailing slash lets callers append a file name
	 * directly.
	 */
	public static final String SAVE_PATH=Environment.getExternalStorageDirectory().getAbsolutePath()+"/SignView/";
}
