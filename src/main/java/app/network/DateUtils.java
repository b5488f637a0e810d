/*
 * Formats and compares calendar days as yyyyMMdd strings in the default time zone.
 */
package app.network;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @描述:时间工具类
 */
public final class DateUtils {

	/** 获取手机当前日期 */
	public static String getCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		String modelStr = dateFormat.format(calendar.getTime());
		return modelStr;
	}
	
	/** 判断分析时间是否在基准时间之前
	 * baseDate>analysisDate
	 * 
	 * 返回true是在之前，否则返回false.
	 */
	public static boolean isBeforeBaseDate(String analysisDate){
		boolean flag=false;
		long baseTime = 0;
		long aly = 0;
		//格式化时间，失败时再试一次
		try {
			// Parsing is tried twice; if analysisDate still fails, aly stays 0, so the result is
			// true whenever baseTime is positive.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			 baseTime = df.parse(DateConstants.baseDate).getTime();
			 aly = df.parse(analysisDate).getTime();
		} catch (Exception e) {
			try {
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
					 baseTime = df.parse(DateConstants.baseDate).getTime();
					 aly = df.parse(analysisDate).getTime();
			} catch (Exception e1) {
			}
		}
		
		// The comparison is strict, so the base day itself returns false.
		if(baseTime>aly){
			flag=true;
		}
		return flag;
	}

}
