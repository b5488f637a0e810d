/*
 * Performs HTTP requests for the app and hands back response bodies as strings. getImage and
 * getUrlImage POST a JSON object or array synchronously on the calling thread and return the body
 * decoded as GBK, or null on failure. The load-family methods each start an AsyncTask that
 * requests a list of URLs in the background and keys the bodies by URL in a Hashtable. On the main
 * thread, the task then appends the bodies to the caller's list and sends message 0 to the
 * caller's handler, so callers should read the list only once that message arrives. The methods
 * differ in GET versus POST and in the body they send.
 */
package com.lanrarel.truck.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncTaskLL {
	   /**
	    * Used for the connectivity lookup in getImage and for the toasts in the background tasks.
	    */
	   private Context context;

	   
	   public AsyncTaskLL(Context context) {
	    super();
	    this.context = context;
	   }

	   
	   
	     /**
	      * POSTs the JSON object's text to path and returns the response body, or null when the
	      * status is not 200 or anything throws. On a mobile network with a system proxy
	      * configured, the connection goes through that proxy; other network types connect
	      * directly.
	      */
	     public String getImage(String path,JSONObject jsonObj){
	      //初始化URL

	      try{
	       URL url = new URL(path);     
	 
	       HttpURLConnection connect = null;
	       
			   NetworkInfo info = ((ConnectivityManager) context
		               .getSystemService(Context.CONNECTIVITY_SERVICE))
		               .getActiveNetworkInfo();
		       if (info != null) {
		           if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
		               // 判断是否使用代理
		               String host = Proxy.getDefaultHost();
		               int port = Proxy.getDefaultPort();
		               // getDefaultPort returns -1 when no proxy is configured, so both checks
		               // must pass before a proxy is used.
		               if (host != null && port != -1) {
		                   // 创建此地址的代理 使用代理的HTTP连接
		                   InetSocketAddress inetAddress = new InetSocketAddress(
		                           host, port);
		                   // The system proxy is an HTTP proxy, used for both http and https URLs.
		                   java.net.Proxy.Type type = java.net.Proxy.Type.HTTP;
		                   java.net.Proxy javaProxy = new java.net.Proxy(type, inetAddress);
		                   connect = (HttpURLConnection) url.openConnection(javaProxy);
		               } else {
		                   connect = (HttpURLConnection) url.openConnection();
		               }
		           } else {
		               // 非代理的 正常的HTTP方式
		        	   
		               connect = (HttpURLConnection) url
		                       .openConnection();
		           }
		       }
			       
	       //设置连接超时时间
	       connect.setConnectTimeout(5000);
	       //设置请求方法
	       connect.setRequestMethod("POST");
	       // getBytes uses the platform default charset, which is UTF-8 on Android.
	       byte[] bypes = jsonObj.toString().getBytes();
	       //通过getOutputStream把请求数据写向服务器
	       connect.getOutputStream().write(bypes);
	       //通过getInputStream方法来读取服务器响应的数据
	       InputStream stream =connect.getInputStream();
	       if(connect.getResponseCode() == 200){
	        
	        return stream2String(stream);
	       }
	      }catch(Exception e){
	    	  e.printStackTrace();
	      }
	   
	      return null;
	     }
	     
	     /**
	      * Same flow as getImage, but it sends a JSON array body and always connects directly,
	      * with no connectivity or proxy lookup.
	      */
	     public String getUrlImage(String path,JSONArray jsonObj){
		      //初始化URL

		      try{
		       URL url = new URL(path);
		       HttpURLConnection connect = (HttpURLConnection) url.openConnection();
		       //设置连接超时时间
		       connect.setConnectTimeout(5000);
		       //设置请求方法
		       connect.setRequestMethod("POST");
		       byte[] bypes = jsonObj.toString().getBytes();
		       //通过getOutputStream把请求数据写向服务器
		       connect.getOutputStream().write(bypes);
		       //通过getInputStream方法来读取服务器响应的数据
		       InputStream stream =connect.getInputStream();
		       if(connect.getResponseCode() == 200){
		        
		        return stream2String(stream);
		       }
		      }catch(Exception e){
		    	  e.printStackTrace();
		      }
		      
		      return null;
		     }

			/**
			 * Buffers the whole stream before decoding, so a multi-byte GBK character split across
			 * two 1024-byte reads still decodes intact. A null stream gives an empty string, and
			 * the stream is closed after it has been read to the end.
			 */
			private static String stream2String(InputStream in) throws IOException {
	     	if(in!=null){
	     		byte[] buffer = new byte[1024];
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				int len = -1;
				while ((len = in.read(buffer)) != -1) {
					bout.write(buffer, 0, len);
				}
				String s = new String(bout.toByteArray(),"GBK");
				in.close();//关闭流
				return s;}else{
				return "";}
			}
	     
	   /**
	    * Starts a background GET for every URL in urlList, with 8-second connect and read
	    * timeouts. The bodies are appended to listtt, and handler receives message 0 when all
	    * requests are done.
	    */
	   public void load(ArrayList<String> urlList,final ArrayList<String> listtt,final Handler handler){
	         AsyncTask<List<String>, Integer, Hashtable<String, SoftReference<String>>> task = new AsyncTask<List<String>, Integer, Hashtable<String, SoftReference<String>>>() {          
	          protected Hashtable<String, SoftReference<String>> doInBackground(List<String>... params) {
	           
	           //声明并初始化Map用于返回请求结果
	           Hashtable<String, SoftReference<String>> table = new Hashtable<String, SoftReference<String>>();
	           List<String> imageUriList = params[0];
	           //遍历请求地址，请求数据并放入Map中
	           String result1=null;
	           for(String urlStr : imageUriList){
	            // Reset per URL, so a non-200 response stores null rather than the body of the
	            // previous URL.
	            result1=null;
	            try{      
	        	   // A fresh DefaultHttpClient is made per URL, and its timeout params are set on
	        	   // it before execute so they apply to this request.
	        	   HttpClient httpclient = new DefaultHttpClient();
	        	   //根据网络地址创建HttpGet对象
	        	   HttpGet httpRequest = new HttpGet(urlStr);
	        	   //设置连接超时时间为8秒
	        	   HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 8000);
	        	   //设置数据读取超时时间为8秒
	        	   HttpConnectionParams.setSoTimeout(httpclient.getParams(), 8000);
	        	   //执行指定的网络请求并返回HttpResponse对象(该对象中包含了服务器的响应内容)
	        	   HttpResponse httpResponse = httpclient.execute(httpRequest);
	        	   //判断是否请求成功
	                   if (httpResponse.getStatusLine().getStatusCode() == 200) {
	                	   //获取HttpResponse对象中的数据
	                       if(httpResponse.getEntity()==null){
	                        Toast.makeText(context, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
	                       }else{
	                       result1 = EntityUtils.toString(httpResponse.getEntity());
	                       }
	                   }
	              //把请求结果放入map中，键为请求地址
	              table.put(urlStr, new SoftReference<String>(result1));
	            } catch (Exception e) {
	              e.printStackTrace();
	            }
	           }
	           return table;
	          }
	          // Runs on the main thread after doInBackground. Hashtable iteration order is not
	          // request order, so with several URLs the order in listtt can differ from urlList. A
	          // soft reference already cleared by the garbage collector adds null.
	          protected void onPostExecute(Hashtable<String,SoftReference<String>> result) {
	           super.onPostExecute(result);   
	           //加载完成后将Map中的结果取出来
	           Collection<SoftReference<String>> col = result.values();
	           for(SoftReference<String> sr : col){
	            String str=sr.get();
	            listtt.add(str);            
	           }
	           // Message 0 is the only completion signal, and it is sent even when every request
	           // failed and nothing was added.
	           handler.sendEmptyMessage(0);
	          }
	         };
	         //启动任务从服务器获取数据
	         task.execute(urlList);
	        }
	   
	   /**
	    * Like load, but each URL receives a POST whose body is jsonObj's text encoded as UTF-8,
	    * and no timeouts are set.
	    */
	   public void loaad(ArrayList<String> urlList,final ArrayList<String> listtt,final Handler handler,final JSONObject jsonObj){
	         AsyncTask<List<String>, Integer, Hashtable<String, SoftReference<String>>> task = new AsyncTask<List<String>, Integer, Hashtable<String, SoftReference<String>>>() {
	          private StringEntity paramsEntity;
				protected Hashtable<String, SoftReference<String>> doInBackground(List<String>... params) {
	           
	           //声明并初始化Map用于返回请求结果
	           Hashtable<String, SoftReference<String>> table = new Hashtable<String, SoftReference<String>>();
	           List<String> imageUriList = params[0];
	           //遍历请求地址，请求数据并放入Map中
	           String result1 = null;
	           for(String urlStr : imageUriList){
	            try{      
	        	   HttpClient httpclient = new DefaultHttpClient();
	        	   //根据网络地址创建HttpPost对象
	        	   HttpPost httpRequest = new HttpPost(urlStr);
	        	   //Post传输参数
	        	   paramsEntity = new StringEntity(jsonObj.toString(), "UTF-8");                
	        	   httpRequest.setEntity(paramsEntity);
	        	   //执行指定的网络请求并返回HttpResponse对象(该对象中包含了服务器的响应内容)
	        	   HttpResponse httpResponse = httpclient.execute(httpRequest);
	        	   //判断是否请求成功
	                   if (httpResponse.getStatusLine().getStatusCode() == 200) {
	                	   //获取HttpResponse对象中的数据
	                       if(httpResponse.getEntity()==null){
	                        Toast.makeText(context, "服务器连接失败，请重试", 1000).show();
	                        // A 200 response without an entity ends the whole task here: later
	                        // URLs are not requested, and results gathered so far are still
	                        // delivered.
	                        return table;
	                       }else{
	                    	   result1 = EntityUtils.toString(httpResponse.getEntity());
	                       }
	                   }
	              //把请求结果放入map中，键为请求地址
	              table.put(urlStr, new SoftReference<String>(result1));
	            } catch (Exception e) {
	              e.printStackTrace();
	            }
	           }
	           return table;
	          }
	        	
	        	
	       //异步得到的结果处理
	          protected void onPostExecute(Hashtable<String,SoftReference<String>> result) {
	           super.onPostExecute(result);
	           
	           //加载完成后将Map中的结果取出来
	           Collection<SoftReference<String>> col = result.values();
	           for(SoftReference<String> sr : col){
	            String str=sr.get();
	            listtt.add(str);            
	           }
	           handler.sendEmptyMessage(0);
	          }
	         };
	         //启动任务从服务器获取数据
	         task.execute(urlList);
	        }
	   
	   /**
	    * Like loaad, but the POST body is the JSON array's text, and each body is URL-decoded as
	    * GBK before it is stored.
	    */
	   public void loaajd(ArrayList<String> urlList,final ArrayList<String> listtt,final Handler handler,final JSONArray paramtt){
	         AsyncTask<List<String>, Integer, Hashtable<String, SoftReference<String>>> task = new AsyncTask<List<String>, Integer, Hashtable<String, SoftReference<String>>>() {
	          private StringEntity paramsEntity;
				protected Hashtable<String, SoftReference<String>> doInBackground(List<String>... params) {
	           
	           //声明并初始化Map用于返回请求结果
	           Hashtable<String, SoftReference<String>> table = new Hashtable<String, SoftReference<String>>();
	           List<String> imageUriList = params[0];
	           //遍历请求地址，请求数据并放入Map中
	           String result1 = null;
	           for(String urlStr : imageUriList){
	            try{      
	        	   HttpClient httpclient = new DefaultHttpClient();
	        	   //根据网络地址创建HttpPost对象
	        	   HttpPost httpRequest = new HttpPost(urlStr);
	        	   //Post传输参数
	        	   paramsEntity = new StringEntity(paramtt.toString(), "UTF-8");                
	        	   httpRequest.setEntity(paramsEntity);
	        	   //执行指定的网络请求并返回HttpResponse对象(该对象中包含了服务器的响应内容)
	        	   HttpResponse httpResponse = httpclient.execute(httpRequest);
	        	   //判断是否请求成功
	                   if (httpResponse.getStatusLine().getStatusCode() == 200) {
	                	   //获取HttpResponse对象中的数据
	                       if(httpResponse.getEntity()==null){
	                        Toast.makeText(context, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
	                       }else{
	                    	   result1 = EntityUtils.toString(httpResponse.getEntity());
	                       }
	                   }
	              //把解码后的请求结果放入map中，键为请求地址
	              table.put(urlStr, new SoftReference<String>(URLDecoder.decode(result1,"gbk")));
	            } catch (Exception e) {
	              e.printStackTrace();
	            }
	           }
	           return table;
	          }
	        	
	        	
	       //异步得到的结果处理
	          protected void onPostExecute(Hashtable<String,SoftReference<String>> result) {
	           super.onPostExecute(result);
	           
	           //加载完成后将Map中的结果取出来
	           Collection<SoftReference<String>> col = result.values();
	           for(SoftReference<String> sr : col){
	            String str=sr.get();
	            listtt.add(str);            
	           }
	           handler.sendEmptyMessage(0);
	          }
	         };
	         //启动任务从服务器获取数据
	         task.execute(urlList);
	        }
	   
	   /**
	    * Like loaad, but it posts a caller-supplied string as the UTF-8 body.
	    */
	   public void loatd(ArrayList<String> urlList,final ArrayList<String> listtt,final Handler handler,final String paramtt){
	         AsyncTask<List<String>, Integer, Hashtable<String, SoftReference<String>>> task = new AsyncTask<List<String>, Integer, Hashtable<String, SoftReference<String>>>() {
	          private StringEntity paramsEntity;
				protected Hashtable<String, SoftReference<String>> doInBackground(List<String>... params) {
	           
	           //声明并初始化Map用于返回请求结果
	           Hashtable<String, SoftReference<String>> table = new Hashtable<String, SoftReference<String>>();
	           List<String> imageUriList = params[0];
	           //遍历请求地址，请求数据并放入Map中
	           String result1 = null;
	           for(String urlStr : imageUriList){
	            try{      
	        	   HttpClient httpclient = new DefaultHttpClient();
	        	   //根据网络地址创建HttpPost对象
	        	   HttpPost httpRequest = new HttpPost(urlStr);
	        	   //Post传输参数
	        	   paramsEntity = new StringEntity(paramtt.toString(), "UTF-8");                
	        	   httpRequest.setEntity(paramsEntity);
	        	   //执行指定的网络请求并返回HttpResponse对象(该对象中包含了服务器的响应内容)
	        	   HttpResponse httpResponse = httpclient.execute(httpRequest);
	        	   //判断是否请求成功
	                   if (httpResponse.getStatusLine().getStatusCode() == 200) {
	                	   //获取HttpResponse对象中的数据
	                       if(httpResponse.getEntity()==null){
	                        Toast.makeText(context, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
	                       }else{
	                    	   result1 = EntityUtils.toString(httpResponse.getEntity());
	                       }
	                   }
	              //把请求结果放入map中，键为请求地址
	              table.put(urlStr, new SoftReference<String>(result1));
	            } catch (Exception e) {
	              e.printStackTrace();
	            }
	           }
	           return table;
	          }
	        	
	        	
	       //异步得到的结果处理
	          protected void onPostExecute(Hashtable<String,SoftReference<String>> result) {
	           super.onPostExecute(result);
	           
	           //加载完成后将Map中的结果取出来
	           Collection<SoftReference<String>> col = result.values();
	           for(SoftReference<String> sr : col){
	            String str=sr.get();
	            listtt.add(str);            
	           }
	           handler.sendEmptyMessage(0);
	          }
	         };
	         //启动任务从服务器获取数据
	         task.execute(urlList);
	        }
	   
	   /**
	    * GETs a single URL given as a string, with no timeouts set, and delivers its body through
	    * list and handler the same way load does.
	    */
	   public void loaaad(String urlList1,final ArrayList<String> list,final Handler handler){
	         AsyncTask<List<String>, Integer, Hashtable<String, SoftReference<String>>> task = new AsyncTask<List<String>, Integer, Hashtable<String, SoftReference<String>>>() {
	              
	          protected Hashtable<String, SoftReference<String>> doInBackground(List<String>... params) {
	           
	           //声明并初始化Map用于返回请求结果
	           Hashtable<String, SoftReference<String>> table = new Hashtable<String, SoftReference<String>>();
	           List<String> imageUriList = params[0];
	           //遍历请求地址，请求数据并放入Map中
	           System.out.println("请求地址的个数："+imageUriList.size());
	           String result1 = null;
	           for(String urlStr : imageUriList){
	            try{      
	        	   HttpClient httpclient = new DefaultHttpClient();
	        	   System.out.println("client对象创建成功");
	        	   //根据网络地址创建HttpGet对象
	        	   HttpGet httpRequest = new HttpGet(urlStr);
	        	   System.out.println("连接对象创建成功");
		        	   //执行指定的网络请求并返回HttpResponse对象(该对象中包含了服务器的响应内容)
		        	   HttpResponse httpResponse = httpclient.execute(httpRequest);
		        	   //判断是否请求成功
		                   if (httpResponse.getStatusLine().getStatusCode() == 200) {
		                	   //获取HttpResponse对象中的数据
		                       if(httpResponse.getEntity()==null){
		                        Toast.makeText(context, "服务器连接失败，请重试", Toast.LENGTH_LONG).show();
		                       }else{
		                    	   result1 = EntityUtils.toString(httpResponse.getEntity());
		                       }
		                   }
	              
	              //把请求结果放入map中，键为请求地址
	              table.put(urlStr, new SoftReference<String>(result1));
	            } catch (Exception e) {
	              e.printStackTrace();
	            }
	           }
	           return table;
	          }
	          protected void onPostExecute(Hashtable<String,SoftReference<String>> result) {
	           super.onPostExecute(result);         
	           //加载完成后将Map中的结果取出来
	           Collection<SoftReference<String>> col = result.values();
	           for(SoftReference<String> sr : col){
	            new HashMap<String,String>();
	            list.add(sr.get());            
	           }
	           handler.sendEmptyMessage(0);
	          }
	         };
	         // The lone URL is wrapped in a list because the task takes a list of strings as its
	         // input.
	         ArrayList<String> urlList=new ArrayList<String>();
	         urlList.add(urlList1);
	         //启动任务从服务器获取数据
	         task.execute(urlList);
	        }
}
