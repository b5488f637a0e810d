/*
 * Static fields that screens use to hand data to each other; they are shared by every screen and
 * kept until the process ends.
 */
package com.lanrarel.truck.tiaoma.utilt;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面之间传递的数据
 */
public class DataUtil {

	/** 最近扫描的条码 */
	public static String content;
	/** 拍下的回单照片 */
	public static List<byte[]> zhapian = new ArrayList<byte[]>();
	public static String base64String;
	public static String OrderCode;
}
