/*
 * Sends a JSON object as a UTF-8 POST body to the given address and returns the response body as a
 * string. It returns an empty string when the status is not 200, when the entity is null, or when
 * any exception is thrown.
 */
package com.example.appnet;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ConnNet {
	
	/**
	 * 由POST请求发送至服务器，并将返回的结果解析出来
	 */
	public static String getData(String path, JSONObject obj){
		String result = "";
		// Every exception is caught and dropped, so a failed request and an empty reply both
		// return "".
		try {
			//创建默认的Http客户端
			HttpClient client = new DefaultHttpClient();
			//创建Post方式请求对象
			HttpPost post = new HttpPost(path);
			//设置参数的字符串
			StringEntity params = new StringEntity(obj.toString(),"utf-8");
			//设置请求的参数
			post.setEntity(params);
			//执行请求，获取服务器发还的相应对象
			HttpResponse response = client.execute(post);
			//检查响应的状态是否正常，如果是200表示返回成功
			if(response.getStatusLine().getStatusCode()==200){
				//从服务器获取指定的返回信息
				if (response.getEntity()==null) {
					System.out.println("未收到返回值");
				}else {
					//把返回的数据构建成字符串
					result= EntityUtils.toString(response.getEntity());
				}
			}
		} catch (Exception e) {
		}
		return result;		
	}
}
