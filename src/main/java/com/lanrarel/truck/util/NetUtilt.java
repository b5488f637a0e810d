/*
 * Talks to a server over HTTP POST. sendNumber posts an order code as JSON and hands the reply to
 * parseJsonObject; upload posts signing details with an image as a JSON byte array; doPost sends a
 * form-encoded map and returns the raw body. getMD5Str is a standalone hashing helper. Each call
 * builds its own client, so no connection state is shared between methods.
 */
package com.lanrarel.truck.util;

import com.lanrarel.truck.tiaoma.bean.DetailsBean;
import com.lanrarel.truck.tiaoma.bean.OrderInfos;
import com.lanrarel.truck.tiaoma.bean.UploadBean;
import com.lanrarel.truck.tiaoma.utilt.StreamTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetUtilt {

	/**
	 * 上送单号得到返回值
	 * 
	 * @throws Exception
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws UnsupportedEncodingException
	 */
	public static DetailsBean sendNumber(String url, String OrderCode, int OrderType, String DesKey) throws UnsupportedEncodingException, ClientProtocolException, IOException, Exception {
		// 创建httpclient对象
		HttpClient client = new DefaultHttpClient();
		// 设置参数
		client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
		// Both the connect and read timeouts are 30000 ms, so a stalled server fails the call
		// after 30 seconds at either stage.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		
		// 创建post方式请求对象
		HttpPost httppost = new HttpPost(url);
		// 装填json参数
		JSONObject pmObj = new JSONObject();
		pmObj.put("OrderCode", OrderCode);
		pmObj.put("OrderType", OrderType);
		pmObj.put("DesKey", DesKey);
		// Body example: {"OrderCode":"...","OrderType":1,"DesKey":"..."}; OrderType is sent as a
		// number, not a string.
		String pm = pmObj.toString();
		// 设置参数到请求对象中
		byte[] httpPostBytes = pm.toString().getBytes("UTF-8");
		ByteArrayEntity byteArrayEntity = new ByteArrayEntity(httpPostBytes);
		// Sent as UTF-8 bytes with content type application/json and no charset parameter.
		byteArrayEntity.setContentType("application/json");
		httppost.setEntity(byteArrayEntity);

		// 执行请求返回相应
		HttpResponse ressponse = client.execute(httppost);
		// 判断是否请求成功
		if (ressponse.getStatusLine().getStatusCode() == 200) {
			// 获得响应信息
			InputStream is = ressponse.getEntity().getContent();
			byte[] result = StreamTool.getBytes(is);
			// Decoded with the platform default charset, not any charset the response declares.
			String js = new String(result);
			System.out.println(js);
			// parseJsonObject returns null for an unknown ResponseState or malformed JSON, so
			// callers of sendNumber must handle null.
			DetailsBean detailsBean = parseJsonObject(js);
			return detailsBean;
		} else {
			// Any status other than 200 fails without reading the body.
			throw new IllegalStateException("服务器状态异常");
		}
	}

	/**
	 * 激活签收详情接口
	 * 
	 * @throws Exception
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws UnsupportedEncodingException
	 */
	public static UploadBean upload(String url,String OrderCode,String DesKey,String WayBillCode,int TotalCount,int CurrentNum,
			String MobliePhone,String SignedPerson,String SignedTime,byte[] ImageInfo) throws UnsupportedEncodingException, ClientProtocolException,IOException, Exception {

		// 创建httpclient对象
		HttpClient client = new DefaultHttpClient();
		// 设置参数
		// 请求超时30秒
		client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 30000);
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000); 

		// 创建post方式请求对象
		HttpPost httppost = new HttpPost(url);
		// 装填json参数
		JSONObject jobj = new JSONObject();
		jobj.put("OrderCode", OrderCode);
		jobj.put("DesKey", DesKey);
		jobj.put("WayBillCode", WayBillCode);
		jobj.put("TotalCount", TotalCount);
		jobj.put("CurrentNum", CurrentNum);
		jobj.put("MobliePhone", MobliePhone);
		jobj.put("SignedPerson", SignedPerson);
		jobj.put("SignedTime", SignedTime);
		// ControlType is always 0 for this request.
		jobj.put("ControlType", 0);
		// In org.json, putting null removes the key, so the body has no ImageInfo field; the image
		// goes under ImageInfos below.
		jobj.put("ImageInfo", null);
		JSONArray arr = new JSONArray();
		// Each signed byte is widened to 0..255 before it is stored as a JSON number, e.g. byte -1
		// becomes 255 and -128 becomes 128; a null ImageInfo throws NullPointerException.
		int[] ns = new int[ImageInfo.length];
		for (int i = 0; i < ImageInfo.length; i++) {
			ns[i] = ImageInfo[i] & 0xff;
			arr.put(ns[i]);
		}
		jobj.put("ImageInfos", arr);
		
		// 设置参数到请求对象中
		StringEntity stringEntity = new StringEntity(jobj.toString(), "utf-8");
		stringEntity.setContentType("application/json");
		httppost.setEntity(stringEntity);
		
		// 执行请求返回相应
		HttpResponse ressponse = client.execute(httppost);
		// 判断是否请求成功
		int code = ressponse.getStatusLine().getStatusCode();
		if (code== 200) {
			// 获得响应信息
			InputStream is = ressponse.getEntity().getContent();
			byte[] result = StreamTool.getBytes(is);
			String js = new String(result);
			System.out.println(js);
			// 新建json对象
			JSONObject jsonObject = new JSONObject(js);
			// 新建bean对象
			UploadBean uploadBean = new UploadBean();
			// 获取里面的数据
			uploadBean.setResponseState(jsonObject.getInt("ResponseState"));
			// Both ResponseState and ReMark are required; a missing or wrong-typed field throws
			// JSONException to the caller instead of returning a bean.
			uploadBean.setReMark(jsonObject.getString("ReMark"));
			return uploadBean;
		} else {
			throw new IllegalStateException("服务器状态异常");
		}
	}

	/**
	 * 解析jsonObject
	 * @param json
	 * @return
	 */
	public static DetailsBean parseJsonObject(String json) {

		// ResponseState 1, 2 and -1 yield a bean holding only that state; 0 also reads ReMark and
		// every OrderInfoList entry; any other value, or a JSONException, ends in null.
		try {
			DetailsBean detailsBean = new DetailsBean();
			// 获取整个json对象
			JSONObject jsonObject1 = new JSONObject(json);
			if (jsonObject1.getInt("ResponseState")==1) {
				detailsBean.setResponseState(jsonObject1.getInt("ResponseState"));
				return detailsBean;
			} else if (jsonObject1.getInt("ResponseState")==2) {
				detailsBean.setResponseState(jsonObject1.getInt("ResponseState"));
				return detailsBean;
			} else if (jsonObject1.getInt("ResponseState")==-1) {
				detailsBean.setResponseState(jsonObject1.getInt("ResponseState"));
				return detailsBean;
			} else if (jsonObject1.getInt("ResponseState")==0) {
				detailsBean.setResponseState(jsonObject1.getInt("ResponseState"));
				detailsBean.setReMark(jsonObject1.getString("ReMark"));
				// 创建对象数组来存储
				List<OrderInfos> OrderInfoLists = new ArrayList<OrderInfos>();
				// 获取到一个集合
				JSONArray OrderInfoList = jsonObject1.getJSONArray("OrderInfoList");
				// 遍历取出数据
				for (int i = 0; i < OrderInfoList.length(); i++) {
					// 创建对象存储数据
					OrderInfos orderInfos = new OrderInfos();
					// 获取一个对象
					JSONObject jsonObject2 = OrderInfoList.getJSONObject(i);
					// 获取数据
					orderInfos.setWayBillCode(jsonObject2.getString("WayBillCode"));
					orderInfos.setClientCode(jsonObject2.getString("ClientCode"));
					orderInfos.setWayTime(jsonObject2.getString("WayTime"));
					orderInfos.setShipperName(jsonObject2.getString("ShipperName"));
					// ShipperID is read as an int and every other field here is a required string;
					// one missing field in any entry discards the whole result as null.
					orderInfos.setShipperID(jsonObject2.getInt("ShipperID"));
					orderInfos.setBusinessType(jsonObject2.getString("BusinessType"));
					orderInfos.setReceivingSide(jsonObject2.getString("ReceivingSide"));
					orderInfos.setReceivingPer(jsonObject2.getString("ReceivingPer"));
					orderInfos.setReceivingPhone(jsonObject2.getString("ReceivingPhone"));
					orderInfos.setReceivingAddress(jsonObject2.getString("ReceivingAddress"));
					orderInfos.setReceivingRegion(jsonObject2.getString("ReceivingRegion"));
					System.out.println(orderInfos.toString());
					OrderInfoLists.add(orderInfos);
				}
				detailsBean.setOrderInfoList(OrderInfoLists);
				return detailsBean;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 计算字符串的MD5值,使用UTF-8编码
	 * 
	 * @param str
	 * @return
	 */
	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			// Hashes the UTF-8 bytes of str; a null str throws NullPointerException.
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			try {
				messageDigest.update(str.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			// If MD5 is unavailable, the whole process exits with status -1 rather than returning.
			System.exit(-1);
		}
		//将字节数组转化成16进制字符串
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// Pads single-digit bytes so each yields two hex characters, e.g. 0x0a gives "0a"; the
			// 16-byte digest becomes 32 lower-case characters.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();
	}

	@SuppressWarnings("deprecation")
	public static String doPost(String url, Map<String, Object> param)
			throws Exception {

		HttpClient client = new DefaultHttpClient();

		HttpPost post = new HttpPost(url);
		// 添加参数
		if (param != null && param.size() > 0) {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(param.size());
			Set<String> keys = param.keySet();
			for (String key : keys) {
				// Values go through String.valueOf, so a null value is sent as the text null;
				// field order follows the map's key iteration.
				nameValuePairs.add(new BasicNameValuePair(key, String.valueOf(param.get(key))));
			}
			// Form-encoded in UTF-8; with a null or empty map no entity is set and an empty POST
			// is sent.
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
		}
		HttpResponse response = client.execute(post);
		int statusCode = response.getStatusLine().getStatusCode();
		StringBuffer sb = new StringBuffer();

		// A non-200 status or a missing entity returns an empty string, which callers cannot tell
		// apart from an empty body; the request is aborted on every path.
		if (statusCode == 200) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(instream));
				String tempLine;
				// readLine drops line breaks, so multi-line bodies come back joined; the reader
				// uses the platform default charset.
				while ((tempLine = br.readLine()) != null) {
					sb.append(tempLine);
				}
			}
		}
		// 释放连接
		post.abort();
		return sb.toString();
	}
}
