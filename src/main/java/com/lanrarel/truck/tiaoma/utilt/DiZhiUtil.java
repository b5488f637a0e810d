/*
 * Holds the endpoint URLs for uploading and for requesting order info as public static strings.
 */
package com.lanrarel.truck.tiaoma.utilt;

public class DiZhiUtil {

	public static String Upload = "http://mobile.logistics.example:85/UpLoadOrderInfo/do" ;
	public static String Request = "http://mobile.logistics.example:85/RequestOrderInfo/do" ;
}
