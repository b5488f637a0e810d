/*
 * Sends JSON or plain requests over HTTP and returns the response bodies as strings. The two
 * getString methods block on the calling thread using HttpURLConnection and decode replies as GBK
 * through stream2String. Each load method starts an AsyncTask that requests every URL in turn on a
 * background thread with HttpClient and keys each body by its URL in a Hashtable of
 * SoftReferences. On the main thread it then appends the bodies to the caller's list and sends
 * empty message 0 to the caller's Handler, which tells the caller the list is filled.
 */
package com.example.jartest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class connAsyncTask {
	/**
	 * Used only to show a Toast when a 200 reply has no entity.
	 */
	private Context context;

	public connAsyncTask(Context context) {
		this.context = context;
	}

	/**
	 * POSTs the JSON object's text, encoded with the platform default charset because getBytes
	 * takes no argument. It returns the GBK-decoded body on status 200 and null on any other
	 * status or exception, blocking on the network on the calling thread.
	 */
	public String getStringObj(String path,JSONObject jsonObj){
		try {
			URL url = new URL(path);
			HttpURLConnection connect = null;
			connect = (HttpURLConnection) url.openConnection();
			// 5 * 1000 ms = 5 seconds limits only connecting; no read timeout is set here.
			connect.setConnectTimeout(5 * 1000);
			connect.setRequestMethod("POST");
			byte[] bypes = jsonObj.toString().getBytes();
			// setDoOutput has to come before getOutputStream, which opens the connection and sends
			// the body.
			connect.setDoOutput(true);
			connect.getOutputStream().write(bypes);
			// getInputStream runs before the status check, and for statuses of 400 and up
			// HttpURLConnection throws here. That case returns null through the catch rather than
			// the else branch.
			InputStream inputStream = connect.getInputStream();
			if (connect.getResponseCode()==200) {
				//获得返回的字符串
				return stream2String(inputStream);
			}else{
				return null;
			}
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Works the same as getStringObj but sends a JSON array's text.
	 */
	public String getStringJarray(String path,JSONArray jsonObj){
		try {
			URL url = new URL(path);
			HttpURLConnection connect = null;
			connect = (HttpURLConnection) url.openConnection();
			connect.setConnectTimeout(5 * 1000);
			connect.setRequestMethod("POST");
			byte[] bypes = jsonObj.toString().getBytes();
			connect.setDoOutput(true);
			connect.getOutputStream().write(bypes);
			InputStream inputStream = connect.getInputStream();
			if (connect.getResponseCode()==200) {
				//获得返回的字符串
				return stream2String(inputStream);
			}else{
				return null;
			}
		}catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Reads the stream to its end in 1024-byte chunks, then decodes all bytes at once as GBK and
	 * closes the stream; a null stream yields "". For a 2500-byte body the reads return 1024, 1024
	 * and 452, then -1 ends the loop. Decoding once at the end keeps a multi-byte character that
	 * was split across two chunks intact.
	 */
	private static String stream2String(InputStream in) throws IOException {
		if(in!=null){
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			while(true){
				int len = in.read(buffer);
				if(len == -1)break;
				bout.write(buffer,0,len);
			}
			String data = new String(bout.toByteArray(),"GBK");
			in.close();
			return data;
		}
		return "";
	}


	/**
	 * GETs each URL with 8-second connect and socket timeouts and appends the bodies to listtt. A
	 * URL with a non-200 reply or null entity still adds null, while one whose request throws adds
	 * nothing. A URL listed twice is requested twice, the second reply overwrites the first, and
	 * its value is added twice.
	 */
	public void loadList(final ArrayList<String> urlList,final ArrayList<String> listtt,final Handler handler){
		AsyncTask <List<String> ,Integer, Hashtable<String,SoftReference<String>>> task = new AsyncTask <List<String> ,Integer,Hashtable<String,SoftReference<String>>>(){
			// This value is cleared for each URL. When a URL gets a non-200 status or a null
			// entity, it stays null.
			private String result1 = null;
			@Override
			protected Hashtable<String, SoftReference<String>> doInBackground(List<String>... params) {
				// Hashtable rejects null values, so the body is always wrapped in a SoftReference
				// object and a null body is stored as a reference to null.
				Hashtable<String, SoftReference<String>> table = new Hashtable<String, SoftReference<String>>();
				List<String> imageUriList = params[0];
				for (String urlStr:imageUriList){
					try{
						//创建了Http客户端来与http服务器进行通信
						HttpClient httpclient=new DefaultHttpClient();//新建HttpClient对象
						//创建Http的请求URIHttpGet对象
						HttpGet httpRequest=new HttpGet(urlStr);

						//设置连接时长
						HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),8000);
						//设置Socket时长
						HttpConnectionParams.setSoTimeout(httpclient.getParams(),8000);
						result1 = null;

						//请求httpclient，取得HttpResponse
						HttpResponse httpResponse = httpclient.execute(httpRequest);
						if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
							if(httpResponse.getEntity()==null){
								Toast.makeText(context, "服务器连接异常，请重试", 1000).show();
							}else{
								result1= EntityUtils.toString(httpResponse.getEntity());
							}
						}
						table.put(urlStr,  new SoftReference<String>(result1));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return table;
			}

			@Override
			protected void onPostExecute(Hashtable<String, SoftReference<String>> result){
				super.onPostExecute(result);
				// Results are added in urlList order. URLs that got no entry are skipped.
				for (String urlStr:urlList){
					SoftReference<String> ref = result.get(urlStr);
					if (ref == null) continue;
					// get() returns null both when result1 was null and when the collector has
					// cleared the soft reference, and either way null is added.
					String str = ref.get();
					listtt.add(str);
				}
				// Message 0 is sent even when nothing was added, so the handler can receive it
				// with listtt unchanged.
				handler.sendEmptyMessage(0);
			}
		};
		// urlList is passed as the single varargs element that doInBackground reads as params[0];
		// listtt is written only in onPostExecute on the main thread.
		task.execute(urlList);
	}

	/**
	 * POSTs the same JSON object's UTF-8 text to every URL. Unlike loadList, a 200 reply with a
	 * null entity ends the loop and returns the table built so far, so later URLs are never
	 * requested.
	 */
	public void loadListObj(ArrayList<String> urlList,final ArrayList<String> listtt,final Handler handler,final JSONObject jsonObj){
		AsyncTask <List<String> ,Integer, Hashtable<String,SoftReference<String>>> task = new AsyncTask <List<String> ,Integer,Hashtable<String,SoftReference<String>>>(){
			private String result1;
			private StringEntity paramsEntity;
			@Override
			protected Hashtable<String, SoftReference<String>> doInBackground(List<String>... params) {
				Hashtable<String, SoftReference<String>> table = new Hashtable<String, SoftReference<String>>();
				List<String> imageUriList = params[0];
				for (String urlStr:imageUriList){
					try{
						HttpClient httpclient=new DefaultHttpClient();//新建HttpClient对象
						HttpPost httpRequest=new HttpPost(urlStr);
						//将参数放到请求中
						paramsEntity=new StringEntity(jsonObj.toString(),"UTF-8");
						// Reset for each URL so that a non-200 reply stores null instead of the
						// previous URL's body.
						result1 = null;
						httpRequest.setEntity(paramsEntity);

						HttpResponse httpResponse=httpclient.execute(httpRequest);
						if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
							if(httpResponse.getEntity()==null){
								Toast.makeText(context, "服务器连接异常，请重试", 1000).show();
								return table;
							}else{
								result1= EntityUtils.toString(httpResponse.getEntity());
							}
						}
						// This put also runs for non-200 replies; only a thrown exception skips
						// it.
						table.put(urlStr,  new SoftReference<String>(result1));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return table;
			}

			@Override
			protected void onPostExecute(Hashtable<String, SoftReference<String>> result){
				super.onPostExecute(result);
				// Values come in the Hashtable's own iteration order, not urlList order, and a URL
				// listed twice yields one entry.
				Collection<SoftReference<String>> col = result.values();
				for (SoftReference<String> ref:col){
					String str = ref.get();
					listtt.add(str);
				}
				handler.sendEmptyMessage(0);
			}
		};
		task.execute(urlList);
	}

	/**
	 * Works like loadListObj but posts the JSON array's text and keeps going after a null entity.
	 * Each body is URL-decoded with GBK before it is stored.
	 */
	public void loadListJarray(ArrayList<String> urlList,final ArrayList<String> listtt,final Handler handler,final JSONArray paramtt){
		AsyncTask <List<String> ,Integer, Hashtable<String,SoftReference<String>>> task = new AsyncTask <List<String> ,Integer,Hashtable<String,SoftReference<String>>>(){
			private String result1;
			private StringEntity paramsEntity;
			@Override
			protected Hashtable<String, SoftReference<String>> doInBackground(List<String>... params) {
				Hashtable<String, SoftReference<String>> table = new Hashtable<String, SoftReference<String>>();
				List<String> imageUriList = params[0];
				for (String urlStr:imageUriList){
					try{
						//创建了Http客户端来与http服务器进行通信
						HttpClient httpclient=new DefaultHttpClient();//新建HttpClient对象
						//创建Http的请求URIHttpPost对象
						HttpPost httpRequest=new HttpPost(urlStr);
						//将参数放到请求中
						paramsEntity=new StringEntity(paramtt.toString(),"UTF-8");
						result1 = null;
						httpRequest.setEntity(paramsEntity);
						//请求httpclient，取得HttpResponse
						HttpResponse httpResponse = httpclient.execute(httpRequest);
						if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
							if(httpResponse.getEntity()==null){
								Toast.makeText(context,"服务器连接异常，请重试", 1000).show();
							}else{
								result1= EntityUtils.toString(httpResponse.getEntity());
							}
						}
						// For a body "a+b%41" decode gives "a bA". When result1 is null (non-200
						// reply or null entity), or when a % sequence is malformed, decode throws,
						// the catch runs, and that URL gets no entry.
						table.put(urlStr,  new SoftReference<String>(URLDecoder.decode(result1,"gbk")));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return table;
			}

			@Override
			protected void onPostExecute(Hashtable<String, SoftReference<String>> result){
				super.onPostExecute(result);
				Collection<SoftReference<String>> col = result.values();
				for (SoftReference<String> ref:col){
					String str = ref.get();
					listtt.add(str);
				}
				handler.sendEmptyMessage(0);
			}
		};
		task.execute(urlList);
	}

	/**
	 * Works like loadListObj but posts a plain string's UTF-8 bytes; like loadList, it keeps going
	 * after a null entity.
	 */
	public void loadListString(ArrayList<String> urlList,final ArrayList<String> listtt,final Handler handler,final String paramtt){
		AsyncTask <List<String> ,Integer, Hashtable<String,SoftReference<String>>> task = new AsyncTask <List<String> ,Integer,Hashtable<String,SoftReference<String>>>(){
			private String result1;
			private StringEntity paramsEntity;
			@Override
			protected Hashtable<String, SoftReference<String>> doInBackground(List<String>... params) {
				Hashtable<String, SoftReference<String>> table = new Hashtable<String, SoftReference<String>>();
				List<String> imageUriList = params[0];
				for (String urlStr:imageUriList){
					try{
						result1 = null;
						//创建了Http客户端来与http服务器进行通信
						HttpClient httpclient=new DefaultHttpClient();//新建HttpClient对象
						//创建Http的请求URIHttpPost对象
						HttpPost httpRequest=new HttpPost(urlStr);
						//将参数放到请求中
						paramsEntity=new StringEntity(paramtt.toString(),"UTF-8");
						httpRequest.setEntity(paramsEntity);
						//请求httpclient，取得HttpResponse
						HttpResponse httpResponse = httpclient.execute(httpRequest);
						if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
							if(httpResponse.getEntity()==null){
								Toast.makeText(context,"服务器连接异常，请重试", 1000).show();
							}else{
								result1= EntityUtils.toString(httpResponse.getEntity());
							}
						}
						// A non-200 reply or null entity stores a reference to null here, which
						// later adds null to listtt.
						table.put(urlStr,  new SoftReference<String>(result1));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return table;
			}

			@Override
			protected void onPostExecute(Hashtable<String, SoftReference<String>> result){
				super.onPostExecute(result);
				// Values come in Hashtable order rather than urlList order.
				Collection<SoftReference<String>> col = result.values();
				for (SoftReference<String> ref:col){
					String str = ref.get();
					listtt.add(str);
				}
				handler.sendEmptyMessage(0);
			}
		};
		task.execute(urlList);
	}

	/**
	 * GETs a single URL with no explicit timeouts and adds its body to list, or null for a non-200
	 * reply or null entity. A thrown request adds nothing, but the handler still gets message 0.
	 */
	public void loadString(String urlList1,  final 	ArrayList<String> list,final Handler handler){
		AsyncTask <List<String> ,Integer,Hashtable<String,SoftReference<String>>> task = new AsyncTask <List<String> ,Integer,Hashtable<String,SoftReference<String>>>(){
			// Not reset inside the loop, which only ever runs once because the list holds one URL.
			private String result1;
			@Override
			protected Hashtable<String,SoftReference<String>> doInBackground(List<String>... params) {
				Hashtable<String,SoftReference<String>> table=new Hashtable<String,SoftReference<String>>();
				List<String> imageUriList = params[0];
				for (String urlStr:imageUriList){
					try{
						//创建了Http客户端来与http服务器进行通信
						HttpClient httpclient=new DefaultHttpClient();//新建HttpClient对象
						//创建Http的请求URIHttpGet对象
						HttpGet httpRequest=new HttpGet(urlStr);
						//请求httpclient，取得HttpResponse
						HttpResponse httpResponse = httpclient.execute(httpRequest);
						if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
							if(httpResponse.getEntity()==null){
								Toast.makeText(context,"服务器连接异常，请重试", 1000).show();
							}else{
								result1= EntityUtils.toString(httpResponse.getEntity());
							}
						}
						table.put(urlStr,  new SoftReference<String>(result1));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				return table;
			}

			@Override
			protected void onPostExecute(Hashtable<String,SoftReference<String>> result){
				super.onPostExecute(result);
				Collection<SoftReference<String>> col = result.values();
				for (SoftReference<String> ref:col){
					new HashMap<String,Object>();
					list.add(ref.get());
				}
				handler.sendEmptyMessage(0);
			}
		};
		// The task takes a list, so the single URL is wrapped in a one-element list.
		java.util.ArrayList<String> urlList=new ArrayList<String>();
		urlList.add(urlList1);
		task.execute(urlList);
	}
}
