package app.network;

/**
 * @描述:日期常量类
 */
public final class DateConstants {
	
	//基准时间
	static String baseDate="20141130";
}
