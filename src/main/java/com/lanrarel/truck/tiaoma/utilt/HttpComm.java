/*
 * Posts a JSONObject as an application/json body to a URL and parses the reply body as a
 * JSONObject. execute blocks until the server answers or a timeout fires, so this should be called
 * from a background thread. A non-200 status, a parse failure or an I/O error each return null,
 * and the reason is only logged.
 */
package com.lanrarel.truck.tiaoma.utilt;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpComm {

	private static final String TAG = "HttpComm" ;

	public static JSONObject sendJSONToServer(String urlString,JSONObject request,int timeout) {
		try
	      {
	      	Log.d(TAG, "Url is " + urlString);
		    URL url = new URL(urlString);
	      	// toURI throws for a string that is a valid URL but not a valid URI, and the catch
	      	// below then returns null.
	      	URI uri = url.toURI();
		    
			Log.d(TAG, "发送的数据URL为" + uri.toString());
			
	        HttpPost httpRequest = new HttpPost(uri);
	        // getBytes() uses the platform default charset, which is UTF-8 on Android, so
	        // non-ASCII JSON text is sent as UTF-8.
	        byte[] bytearray = request.toString().getBytes();
			new String(bytearray);
	        ByteArrayEntity re = new ByteArrayEntity(bytearray);
	        Log.d(TAG,"bytearray:"+new String(bytearray));
	        re.setContentType("application/json");
	        httpRequest.setEntity(re);
	        
	        DefaultHttpClient httpclient = new DefaultHttpClient();
	        // timeout is in milliseconds and applies both to opening the connection and to each
	        // wait for data; 0 means no limit.
	        HttpParams httpParameters = httpclient.getParams();
	        // 设置缓存大小
	        HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
	        // 设置网络连接超时时间
	        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
	        // 设置网络Socket超时时间
	        HttpConnectionParams.setSoTimeout(httpParameters, timeout);
	        Log.d(TAG,"execute Http locahost");
	        HttpResponse httpResponse = httpclient.execute(httpRequest);
	        Log.d(TAG,"execute Http locahost finished " + httpResponse.getStatusLine().getStatusCode());

	        // Only exactly 200 counts as success, so another 2xx code such as 204 takes the null
	        // branch.
	        if (httpResponse.getStatusLine().getStatusCode() == 200) {

                StringBuilder builder = new StringBuilder();  
                BufferedReader reader = new BufferedReader(  
                    new InputStreamReader(httpResponse.getEntity().getContent()));  
                // readLine drops line breaks, so a multi-line reply is joined into one string,
                // which JSON parsing tolerates between tokens.
                for (String s = reader.readLine(); s != null; s = reader.readLine()) {  
                  builder.append(s);  
                } 
                Log.d(TAG,">>>>>>" + builder.toString());

	            // Throws JSONException if the body is not a JSON object, for example a bare array,
	            // and the catch then returns null.
	            JSONObject result = new JSONObject(builder.toString());
	        	Log.d(TAG, "获取的JSON为: " +result.toString());
	        	
	        	return result;
	        	        
	        } else {
	        	httpResponse.getStatusLine().getStatusCode();
	        	Log.d(TAG, "error");
	        	return null;
	        }
	      }
	      catch (Exception e)
	      {
	    	  Log.d(TAG, "error: " + e.getMessage());
	      }
		  // Reached only after an exception was caught and logged.
		  return null;	
	}
}
