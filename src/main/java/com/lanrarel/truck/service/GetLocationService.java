/*
 * Runs as a started Android service that takes a location fix about once a minute, turns each fix
 * into an address through a web reverse-geocoding request, and batches the points for upload to a
 * path built from GlobalConst. The location listener stores each fix in shared fields and
 * preferences, then starts or wakes the LoadData worker, which broadcasts the current fields and
 * sends the geocode request; handlerJ parses the reply, broadcasts again and appends a point to
 * jsonObj. When the counter i reaches a multiple of six, upLoad POSTs jsonObj and handlerS resets
 * the batch according to the server's ResultState. A separate chain begun by jiaYou runs keyword
 * place searches one after another and saves each reply under info1 to info4. The lat, lon, time
 * and address fields are shared between the listener, the worker thread, the upload threads and
 * the handlers.
 */
package com.lanrarel.truck.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.ToastCommon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.PriorityQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the geocoder listener so that onCreate can register the service itself as the result
 * callback of mSearch.
 */
public class GetLocationService extends Service implements OnGetGeoCoderResultListener {
	private Context context;
	LocationClient mgLocClient;						// 定位客户端
	/**
	 * Kept in a field so that onDestroy can unregister the same instance it registered.
	 */
	public MygLocationListenner mygListener = new MygLocationListenner();
	private GeoCoder mSearch = null;				// 地址逆编译
	private ToastCommon toast;						// 提示信息
	private JSONObject person;						// 给服务器返回的数据
	private MySharedPreference msp;					// 存取数据
	private connAsyncTask aak;						// 异步请求对象
	/**
	 * Holds "A" after a null fix and "B" after a good one, and is saved under the preference key
	 * "sp" each time.
	 */
	private String dingWei = null;					// 定位是否成功的标识
	private JSONArray arrayPerson = new JSONArray();
	private InputStream in;							// 输入流
	private GlobalConst gc;							// 获取路径
	private LatLng ll;								// 经纬度
	private String data;							// 上传返回的信息
	private String sUrl;
	private String reBack;
	private String lat;								// 纬度
	private String lon;								// 经度
	private String time;							// 定位时间
	private String province;						// 省 （获取当前位置）
	private String city;							// 市
	private String country;							// 区
	private String address;							// 解析地址
	/**
	 * Counts the fixes that handlerJ handles; an upload starts when it reaches a multiple of 6,
	 * and shangChuan and handlerS change it as well.
	 */
	private int i = 0;								// 上传计数
	/**
	 * Becomes the gpsCount of the next point; it is reset to 1 only when the server answers
	 * ResultState 1.
	 */
	private int count = 1;							// 获取的位置点个数
	private ArrayList<JSONObject> objList = new ArrayList<JSONObject>();
	/**
	 * Batch of points that is POSTed as the upload body; it is replaced with an empty array after
	 * the server answers 0 or 1.
	 */
	private JSONArray jsonObj = new JSONArray(); 	// 所有的要上传的数据
	private int param;								// 服务器返回的状态
	private String fina;							// 最终返回的结果
	/**
	 * Turns true once the worker thread has been started, so later fixes only wake that thread
	 * instead of starting another one.
	 */
	private boolean isLoop;
	private Thread workThread;

	private String idd;
	private ArrayList<String> listtt;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, never bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		try {
			System.out.println("轨迹定位开始");
			context = this.getApplicationContext();
			gc = new GlobalConst(context);
			toast = ToastCommon.createToastConfig();
			mgLocClient = new LocationClient(context);      	// 定位服务的客户端
			msp = new MySharedPreference(context);				// 存数据
			aak = new connAsyncTask(context);					// 访问服务器的数据类

			mgLocClient.registerLocationListener(mygListener); 	// 注册定位的监听器
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true); 				// 是否打开GPS
			option.setCoorType("bd09ll"); 			// 设置返回的位置坐标系统
			// 1000 * 60 = 60000 ms, so the client reports one fix about every minute.
			option.setScanSpan(1000 * 60); 			// 设置发起定位请求的时间间隔,单位毫秒
			mgLocClient.setLocOption(option);
			
			mgLocClient.start(); 					// 调用此方法开始定位
			
			mSearch = GeoCoder.newInstance(); 		// 创建地理编码检索实例
			// Reverse results for mSearch come back to onGetReverseGeoCodeResult in this class.
			mSearch.setOnGetGeoCodeResultListener(this); //设置查询结果所在的监听器
			
			IntentFilter filter = new IntentFilter();
			// The LoadData worker and handlerJ broadcast this same action, so the receiver picks
			// up the service's own updates.
			filter.addAction("com.shida.ifindcar.action.CURRENT_MUSIC_CHANGED");
			registerReceiver(receiver, filter);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered first so that it stops getting broadcasts before the
		// location client and the geocoder are shut down.
		unregisterReceiver(receiver);
		if (mgLocClient != null) {
			mgLocClient.unRegisterLocationListener(mygListener);
			mgLocClient.stop();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeps the restart behaviour of the base class; no extras from the starting intent are
		// read.
		return super.onStartCommand(intent, flags, startId);
	}
	
	public class MygLocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				if (location == null) {
					// A null fix saves the failure flag and returns without touching lat, lon or
					// the worker.
					toast.ToastShow(context, null, "定位失败，请重新操作");
					dingWei = "A"; // 定位失败，定位状态为“A”
					msp.save("sp", dingWei);
				} else {
					StringBuffer sb = new StringBuffer(256);
					sb.append("time (定位时间): ");
					sb.append(location.getTime());
					sb.append("\nlatitude(纬度): ");
					sb.append(location.getLatitude());
					sb.append("\nlongitude(经度): ");
					location.getCity();
					sb.append(location.getLongitude());
					ll = new LatLng(location.getLatitude(),
							location.getLongitude());

					lat = String.valueOf(location.getLatitude());
					lon = String.valueOf(location.getLongitude());
					
					// The timestamp comes from the device clock at the moment of delivery, not
					// from location.getTime().
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					time = sdf.format(new Date()); // 初次定位获取的时间
					// The coordinates and the "B" flag are saved before the network check, so
					// preferences hold the latest fix even when offline.
					msp.save("LAT", lat);
					msp.save("LON", lon);
					dingWei = "B"; // 定位成功，定位状态为“B”
					
					msp.save("sp", dingWei);
					
					province = location.getProvince();
					// Only a local copy is taken here; the city field is filled in by handlerJ, so
					// the first broadcast can carry a null city and address.
					String city1 = location.getCity();
					country = location.getDistrict();
					System.out.println("---------------------lat===" + lat + "-----lon===" + lon);
					System.out.println("定位后初次获得的省市区=========" + province + city1 + country);
					// When offline, or when either coordinate string has a minus sign (for example
					// lat "-33.8"), the worker is neither started nor woken, so no geocode request
					// goes out for this fix.
					if (!NetUtil.isConnected()) {
						
						System.out.println("============锁屏后断网===========");

					} else if (lat.contains("-") || lon.contains("-")) {
						// 经纬度为负值时不解析
					} else {
						System.out.println("========开始解析定位获得信息========");
						// 解析线程只启动一次，之后每次定位唤醒它
						if (isLoop) {
							// Wakes the waiting worker so it broadcasts again and requests a
							// geocode for the lat and lon just stored.
							notifyy();
						} else {
							// First usable fix: the worker is created and the flag is set before
							// start, so the next fix goes through notifyy.
							workThread = new LoadData();
							isLoop = true;
							workThread.start();
						}
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public void jiaYou() {

		if (!NetUtil.isConnected()) {
			// With no network the request is skipped and only a toast is shown; the rest of the
			// chain does not run.
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			try {
				String jiayou = "加油站";
				// This place search takes location as lon,lat with longitude first, while the
				// geocoder request takes lat,lon.
				String path1 = "http://api.map.baidu.com/telematics/v3/local?keyWord=" + jiayou	+ "&ak=YOUR_BAIDU_AK&output=json&out_coord_type=bd09ll&mcode=YOUR_SHA1;com.lanrarel.supervisor&location=" + lon + "," + lat;
				// The reply goes into list and is handled by handler, which then carries the chain
				// on to weXiu.
				aak.loadString(path1, list, handler);
			} catch (Exception e) {
			}
		}
	}

	public void weXiu() {
		try {
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				// The request is sent from a new thread; its reply arrives in handler1.
				new Thread(weiXiu).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shouFeiZhan() {
		try {
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				// Sent from a new thread; the reply arrives in handler2.
				new Thread(shouFeiZhan).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void notifyy() {
		// This does nothing unless isLoop is true. It wakes workThread, which waits on the queue.
		if (isLoop) {
			// notify must be called while holding the monitor of queue; without synchronized it
			// throws IllegalMonitorStateException, which the catch would swallow.
			synchronized (queue) {
				try {
					queue.notify();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * This thread loops while the queue is empty. On each pass it broadcasts the current fields,
	 * requests reverse geocoding for lat,lon, and then blocks in queue.wait(). The first location
	 * fix starts it, and each later fix wakes it through notifyy().
	 */
	class LoadData extends Thread {
		@Override
		public void run() {
			// The worker never leaves this loop; it spends its time blocked in queue.wait between
			// fixes.
			while (true) {
				synchronized (queue) {
					// Only the size of queue is checked, so after each wake the loop runs again
					// and makes one more broadcast and request.
					while (queue.size() == 0) {
						try {
							System.out.println("队列空，等待数据");
							Intent intent = new Intent("com.shida.ifindcar.action.CURRENT_MUSIC_CHANGED");
							intent.putExtra("lat", lat);
							intent.putExtra("lon", lon);
							intent.putExtra("time", time);
							intent.putExtra("Address", address);
							intent.putExtra("taskparam", province + city + country);
							intent.putExtra("tasktime", time);
							// Limiting the broadcast to this package keeps it inside the app,
							// including this service's own receiver.
							intent.setPackage(getPackageName());
							sendBroadcast(intent);
							try {
								// 逆地址解析的请求路径
								final String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK_2&mcode=YOUR_SHA1;com.lanrarel.truck&output=json&pois=1&location=" + lat + "," + lon;
								System.out.println("队列1");
								// The request is only started here; the parsed address reaches the
								// fields later through handlerJ.
								aak.loadString(url, listJ, handlerJ); // 请求逆地址解析，结果交给handlerJ处理
							}catch(Exception e){
								e.printStackTrace();
							}
							// wait releases the monitor of queue, which is what lets notifyy take
							// it and wake this thread.
							queue.wait(); // 等待队列中的数据
						} catch (InterruptedException e) {
							e.printStackTrace();
							// After an interrupt the thread notifies any other waiter and then
							// loops again, which sends another broadcast and request.
							queue.notify();
						}
					}
					// Reached only when queue is not empty, and then it wakes another waiter.
					queue.notify();// 唤醒等待队列的线程
				}
			}
		}
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	/**
	 * 反地理编码查询结果回调函数
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			// A null result or any error code gives a long toast; a good result is only logged and
			// no field is changed.
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		} else {
			System.out.println("解析经纬度获取到的地址==============" + result.getAddress());
		}
	}
	
	/**
	 * Checked in handler3: with "A" the end of the place-search chain starts an upload, and any
	 * other value only increments i.
	 */
	private String MARK_TAG = "A";
	private int size = 5;
	/**
	 * Only the size and the monitor of this queue are used here, by LoadData's wait and by
	 * notifyy.
	 */
	private PriorityQueue<Integer> queue = new PriorityQueue<Integer>(size); // 消息队列
	
	/**
	 * 逆地址数组解析返回结果的数组
	 */
	private ArrayList<String> listJ = new ArrayList<String>();
	/**
	 * 逆地址解析
	 */
	private Runnable jiaZai = new Runnable(){

		@Override
		public void run() {
			try {
				// 逆地址解析的请求路径
				final String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&mcode=YOUR_SHA1;com.lanrarel.logistics&output=json&pois=1&location=" + lat + "," + lon;
				aak.loadString(url, listJ, handlerJ); // 请求逆地址解析，结果交给handlerJ处理
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	};
	/**
	 * Built without a Looper argument, so it is bound to the thread that creates the service,
	 * which is the main thread, and its handleMessage runs there.
	 */
	private Handler handlerJ = new Handler(){
		private String result;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (NetUtil.isConnected()) {
				if (listJ.size() == 0) {
					toast.ToastShow(context, null,"服务器异常，请稍后重试");
				} else {
					// The last entry of listJ is taken as the reply; an empty list only gives a
					// toast.
					result = listJ.get(listJ.size() - 1);
					try {
						// The "result" and "addressComponent" values are read as text and parsed
						// again; a missing key throws, and the catch below then skips saving,
						// broadcasting and counting.
						JSONObject resultObj = new JSONObject(result);
						String resu = resultObj.getString("result");
						JSONObject jTT = new JSONObject(resu);
						String resuu = jTT.getString("addressComponent");
						
						address = jTT.getString("formatted_address");
						JSONObject jTTT = new JSONObject(resuu);
						
						province = jTTT.getString("province");
						city = jTTT.getString("city");
						country = jTTT.getString("district");
						
						// The address, the region text and the time are saved before the batch is
						// updated, so preferences show the latest geocode even if no point is
						// added.
						msp.save("LAddress", address);
						msp.save("Ltaskparam", province + city + country);
						msp.save("LTime", time);
						msp.save("Address", address);
						
						Intent intent = new Intent("com.shida.ifindcar.action.CURRENT_MUSIC_CHANGED");
						intent.putExtra("lat", lat);
						intent.putExtra("lon", lon);
						intent.putExtra("time", time);
						intent.putExtra("Address", address);
						intent.putExtra("taskparam", province + city + country);
						intent.putExtra("tasktime", time);
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
						
						System.out.println("要上传的数据的个数："+jsonObj.length() + "MARK_TAG====" + MARK_TAG);
						System.out.println("地址："+address);
						System.out.println("区域："+province + city + country);
						// An empty batch always takes the point, as the else branch shows;
						// otherwise only the last entry is compared.
						if(jsonObj.length() > 0) {
							JSONObject compareObj = (JSONObject) jsonObj.get(jsonObj.length() - 1);
							// 与上一个位置点不同时才加入
							if(!compareObj.get("longitude").toString().equals(lon)||!compareObj.get("dimension").toString().equals(lat)){
								String uName;
								// An empty or missing NAME preference falls back to a fixed text
								// in driverPhone.
								if((msp.find("NAME") != null)&&(!msp.find("NAME").equals(""))){
									uName = msp.find("NAME");
								}else{
									uName = "无法获取该手机号码";
								}
								person = new JSONObject();
								person.put("GPSTime", time); 
								person.put("longitude", lon); 
								person.put("dimension", lat);
								person.put("locationAddress", address); 
								person.put("driverPhone", uName); 
								person.put("gpsCount", count); 
								person.put("locationCity", city); 
								person.put("locationCounty", country); 
								person.put("locationPro", province); 
								jsonObj.put(person);
							}
							count = count + 1;
							i = i + 1;
							System.out.println("iiiiiiiiii=====0000000===="+i);
							// Example: i goes 1 to 6 over six handled fixes, and at 6 an upload
							// thread starts; shangChuan then makes it 7 before the reply comes
							// back.
							if(i % 6 == 0){
								try {
									new Thread(upLoad).start();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							String uName;
							if((msp.find("NAME") != null)&&(!msp.find("NAME").equals(""))){
								uName = msp.find("NAME");
							}else{
								uName = "无法获取该手机号码";
							}
							person = new JSONObject();
							person.put("GPSTime", time); 
							person.put("longitude", lon); 
							person.put("dimension", lat);
							person.put("locationAddress", address); 
							person.put("driverPhone", uName); 
							person.put("gpsCount", count); 
							person.put("locationCity", city); 
							person.put("locationCounty", country); 
							person.put("locationPro", province); 
							jsonObj.put(person);
							count = count + 1;
							i = i + 1;
							System.out.println("iiiiiiiiii========="+i);
							if(i % 6 == 0){
								try {
									new Thread(upLoad).start();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}};
	
	
	/**
	 * POSTs param as the JSON text of the array and returns the response body only for status 200;
	 * any other status or exception gives null.
	 */
	protected String getImage(String path, JSONArray param) {
		InputStream in;
		OutputStream st = null;
		URL url = null;
		String result = null;
		try {
			url = new URL(path);
			HttpURLConnection connect = (HttpURLConnection) url.openConnection();

			// 100000 ms is a connect timeout of 100 seconds.
			connect.setConnectTimeout(100000);// 设置连接超时时间 ，单位 ms
			
			connect.setRequestMethod("POST");// 设置请求方法，默认为GET
			
			connect.setDoOutput(true); // 允许向连接写入请求体
			
			// The body is encoded with the platform default charset, while the reply is decoded as
			// GBK in stream2String.
			byte[] bypes = param.toString().getBytes();
			
			st = connect.getOutputStream();
			st.write(bypes);
			
			// getOutputStream has already opened the connection, so this connect call does nothing
			// more.
			connect.connect();

			// 获得服务器的响应码
			in = connect.getInputStream();
			if (connect.getResponseCode() == 200) {
				result = stream2String(in);
				return result;
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return null;
	}
	
	/**
	 * Reads the stream fully in 1024-byte chunks, decodes all bytes as GBK and closes the stream;
	 * a null stream gives an empty string.
	 */
	private static String stream2String(InputStream in) throws IOException {
		if (in != null) {
			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			while ((len = in.read(buffer)) != -1) 
				bout.write(buffer, 0, len);
			String s = new String(bout.toByteArray(), "GBK");
			in.close();
			return s;
		}
		return "";
	}

	
	ArrayList<String> list = new ArrayList<String>();	
	/**
	 * First handler of the place-search chain: it saves the last reply as "info1" and then starts
	 * the repair-shop search.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (list.size() == 0) {
					toast.ToastShow(context, null, "服务器异常，请稍后重试");
				} else {
					String result = list.get(list.size() - 1);
					msp.save("info1", result);
					weXiu();
				}
			}
		}
	};
	private ArrayList<String> list1 = new ArrayList<String>();
	/**
	 * 维修厂handler数据
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (list1.size() == 0) {
					toast.ToastShow(context, null, "服务器异常，请稍后重试");
				} else {
					// Saves the repair-shop reply as "info2" and then starts the toll-station
					// search.
					String result = list1.get(list1.size() - 1);
					msp.save("info2", result);
					shouFeiZhan();
				}
			}
		}
	};
	
	/**
	 * 查找目标位置附近的维修厂 请求路径
	 */
	private Runnable weiXiu = new Runnable() {

		@Override
		public void run() {
			try {
				String path1 = "http://api.map.baidu.com/telematics/v3/local?keyWord=车辆维修&ak=YOUR_BAIDU_AK&output=json&out_coord_type=bd09ll&mcode=YOUR_SHA1;com.lanrarel.supervisor&location=" + lon + "," + lat;
				aak.loadString(path1, list1, handler1);
			} catch (Exception e) {
			}

		}

	};
	
	ArrayList<String> list2 = new ArrayList<String>();
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (list2.size() == 0) {
					toast.ToastShow(context, null, "服务器异常，请稍后重试");
				} else {
					// Saves the toll-station reply as "info3" and then starts the service-area
					// search on a new thread if still online.
					String result = list2.get(list2.size() - 1);
					msp.save("info3", result);
					try {
						if (!NetUtil.isConnected()) {
							toast.ToastShow(context, null,"请检查网络连接");
						} else {
							new Thread(fuWuQu).start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	/**
	 * 在目标地址附近查找收费站
	 */
	private Runnable shouFeiZhan = new Runnable() {

		@Override
		public void run() {
			try {
				final String shouFeiZhan = "收费站";
				String path1 = "http://api.map.baidu.com/telematics/v3/local?keyWord=" + shouFeiZhan+ "&ak=YOUR_BAIDU_AK&output=json&out_coord_type=bd09ll&mcode=YOUR_SHA1;com.lanrarel.supervisor&location=" + lon + "," + lat;
				aak.loadString(path1, list2, handler2);
			} catch (Exception e) {
			}

		}

	};

	private ArrayList<String> list3 = new ArrayList<String>();
	private Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (list3.size() == 0) {
					toast.ToastShow(context, null, "服务器异常，请稍后重试");
				} else {
					// Saves the service-area reply as "info4", the last step of the chain started
					// by jiaYou.
					String result = list3.get(list3.size() - 1);
					msp.save("info4", result);
					
					if(MARK_TAG.equals("A")){
						try {
							new Thread(upLoad).start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						// With any other MARK_TAG value this only moves the upload counter on and
						// sends nothing.
						i++;
					}
				}
			}
		}
	};
	
	/**
	 * 在目标地址附近查找服务区
	 */
	private Runnable fuWuQu = new Runnable() {

		@Override
		public void run() {
			try {
				final String fuWuQu = "服务区";
				String path1 = "http://api.map.baidu.com/telematics/v3/local?keyWord=" + fuWuQu+ "&ak=YOUR_BAIDU_AK&output=json&out_coord_type=bd09ll&mcode=YOUR_SHA1;com.lanrarel.supervisor&location=" + lon + "," + lat;
				aak.loadString(path1, list3, handler3);
			} catch (Exception e) {
			}

		}

	};

	/**
	 * 定位信息 上传服务器
	 * 请求路径
	 */
	Runnable upLoad = new Runnable() {
		@Override
		public void run() {
			// With no network the upload is skipped; jsonObj keeps its points and i keeps its
			// value.
			if (NetUtil.isConnected()) {
				System.out.println("=============开始上传定位信息============");
				shangChuan();
			}
		}
	};
	private ArrayList<String> listS = new ArrayList<String>();
	/**
	 * Reads data, which shangChuan set on the upload thread before posting the message that leads
	 * here.
	 */
	private Handler handlerS = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (NetUtil.isConnected()) {
				if (data == null || data.equals("")) {
					toast.ToastShow(context, null, "服务器异常，请稍后重试");
				} else {
					try {
						System.out.println("运输轨迹上传的结果=========" + data);
						JSONObject jsob1 = new JSONObject(data); 
						String value1 = jsob1.getString("ResultState");
						// A ResultState that is not numeric throws here and the empty catch drops
						// the reply, so the batch stays as it is.
						param = Integer.valueOf(value1);
						
						fina = jsob1.getString("Remarks");
						if (param == 0) {
							// Success resets i to 1 and clears the batch, so the next upload comes
							// after five more handled fixes (2 through 6).
							i = 1;
							System.out.println("传输结果2：" + fina);
							jsonObj = new JSONArray();
						}

						if (1 == param) {
							toast.ToastShow(context, null, "坐标信息提交失败");
							System.out.println("传输结果1：" + fina);
							// Failure clears the batch and restarts gpsCount at 1; with i at 7
							// from shangChuan this makes it 8, so the next upload comes at 12.
							i++;
							count = 1;
							jsonObj = new JSONArray();
						} 
					} catch (Exception e) {
					}
				}
			}
		}
	};
	
	private void shangChuan() {
		try {
			System.out.println("=====上传定位地址=====");
			// This runs on the upload thread, so i changes here before the server replies.
			i += 1;
			String sUrl = gc.getOperatorName() + "/GPSUpload";
			data = getImage(sUrl, jsonObj);
			// The empty message hands the reply stored in data over to handlerS on the main
			// thread.
			handlerS.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action registered in onCreate is handled, and its tasktime extra is just
			// logged.
			if (intent.getAction().equals("com.shida.ifindcar.action.CURRENT_MUSIC_CHANGED")) {
				String timer = intent.getStringExtra("tasktime");
				System.out.println("本次定位的时间是=========="+timer);
			}
		}
	};
	
}
