/*
 * Runs as a started Android service that keeps a Baidu LocationClient polling every 10 seconds and
 * turns each fix into stored and broadcast position data. Each fix is saved to MySharedPreference
 * as LAT and LON. When the device is online and the coordinates are non-negative, the fix is also
 * reverse-geocoded over HTTP on a worker thread, and handlerJ saves the resulting address and area
 * and broadcasts them as ActurlTime. A separate chain started by jiaYou runs four nearby-POI
 * searches in turn, each handler saving its raw reply and starting the next, and the last one
 * posts jsonObj to the operator's GPSUpload endpoint through shangChuan. State is shared through
 * fields: lat and lon, written by the location listener, are read by every request, while MARK_TAG
 * and jsonObj are changed by handlerS after an upload.
 */
package com.lanrarel.truck.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered with mSearch as its geocode listener in onCreate; the callbacks below only report a
 * failed reverse-geocode.
 */
public class GetActurlTimeLocationService extends Service implements 
OnGetGeoCoderResultListener{

	/**
	 * Shared by every HTTP lookup in the class; each call pairs a result list with the Handler
	 * that reads that list's newest entry.
	 */
	private connAsyncTask asyncLoader;
	/**
	 * Read only by notifyy, which does nothing while this is false.
	 */
	private boolean isLoop;
	private Thread workThread;
	private ToastCommon toast;
	private Context context;
	private LatLng ll;
	/**
	 * Decimal strings from String.valueOf on the latest fix; every request URL is built from them,
	 * so a request uses whichever fix was current when its thread ran.
	 */
	private String lat,lon;
	
	private GeoCoder mSearch = null; 


	private InputStream inputStream;
	private JSONObject person;
	private GlobalConst globalConfig;
	private String dingWei;
	private JSONArray arrayPerson = new JSONArray();
	private ArrayList<JSONObject> objList = new ArrayList<JSONObject>();
	private ArrayList<String> listtt;
	/**
	 * Request body for GPSUpload; replaced by a new empty array whenever the server answers with
	 * ResultState 0 or 1.
	 */
	private JSONArray jsonObj = new JSONArray();
	private int count = 1;

	/**
	 * Raised once per call to shangChuan, again on ResultState 1, and in handler3 when MARK_TAG
	 * blocks an upload.
	 */
	private int sendIndex = 0;

	/**
	 * Gate for the upload at the end of the POI chain: "A" lets handler3 start upLoad, and
	 * handlerS sets "B" after ResultState 0, the only assignment after this one, so later chains
	 * stop uploading.
	 */
	private String MARK_TAG = "A";
	
	private String address;
	private String province;
	private String city;
	private String country;
	/**
	 * Device clock time at the moment the fix is handled, formatted yyyy-MM-dd HH:mm:ss in 24-hour
	 * form, not the SDK's own location time.
	 */
	private String time;
	private MySharedPreference sharedPrefs;
	//收到的广播
	private InnerBr rece;
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		try {
			System.out.println("轨迹定位开始");
			
			context = this.getApplicationContext();
			globalConfig = new GlobalConst(this.context);
			toast = ToastCommon.createToastConfig();
			mLocClient = new LocationClient(context);
			
			sharedPrefs = new MySharedPreference(context);
			asyncLoader = new connAsyncTask(this);
			// myListener is a field initializer, so it already exists here even though it is
			// declared further down.
			mLocClient.registerLocationListener(myListener);
			
			{
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);
				option.setCoorType("bd09ll");
				// With a 10000 ms scan span the SDK delivers a fix about every 10 seconds after
				// start; bd09ll requests Baidu latitude/longitude, matching out_coord_type in the
				// POI searches.
				option.setScanSpan(10000);// 10秒
				mLocClient.setLocOption(option);
				mLocClient.start();
			}
		
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);

			
			rece = new InnerBr();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}

	// 服务开始
	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Keeps Service's default start mode; the work is driven by the location callbacks started
		// in onCreate, not by start intents.
		return super.onStartCommand(intent, flags, startId);
	}



    /**
     * 定位SDK监听函数
     */
    public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;

    
    /**
     * Receives each fix from mLocClient, updates the shared coordinate fields and preferences, and
     * may start the reverse-geocode request.
     */
    public class MyLocationListenner implements BDLocationListener {
    	
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location      
            try 
            {
            if (location == null) 
            {
                // A null fix only shows a toast; lat, lon and the saved preferences keep their
                // previous values.
                toast.ToastShow(context, null, "定位失败，请重新操作");
            }
            else
            {
	            StringBuffer sb = new StringBuffer(256);
	            sb.append("time (定位时间): ");
	            sb.append(location.getTime());
	            sb.append("\nlatitude(纬度): ");
	            sb.append(location.getLatitude());
	            sb.append("\nlongitude(经度): ");
	            location.getCity();
	            sb.append(location.getLongitude());
	            
	            ll=new LatLng(location.getLatitude(),location.getLongitude());
	           
	    		lat=String.valueOf(location.getLatitude());
	    		lon=String.valueOf(location.getLongitude());
	    		
	    		SimpleDateFormat sdf =    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    		time = sdf.format(new Date()); 
	    		
	    		// LAT and LON are saved before the network check, so the latest position is stored
	    		// even while offline.
	    		sharedPrefs.save("LAT", lat);
	    		sharedPrefs.save("LON", lon);
	    		dingWei = "B";
	    		sharedPrefs.save("sp", dingWei);
	    		
	    		// Provisional values: handlerJ overwrites province and country, and sets city,
	    		// from the reverse-geocode reply.
	    		province = location.getProvince();
	    		location.getCity();
	    		country = location.getDistrict();
	    		
	    		System.out.println("---------------------lat==="+lat+"-----lon==="+lon);
	    		
	    		// Reverse geocoding runs only when online and neither string contains a minus
	    		// sign: lat 31.2, lon 121.5 is sent, while lat -33.9 skips the request for that
	    		// fix.
	    		if(NetUtil.isConnected())
				{
    				// 坐标含负号时不做反解析
    				if(lat.contains("-") || lon.contains("-") )
    				{

    				}
					else
					{
						
						// A new thread is started for each qualifying fix, so at a 10-second scan
						// span about one lookup is launched every 10 seconds while online.
						new Thread(jiaZai).start();
						
					}
				
				}
	    		
            }


            } catch (Exception e) {
    			e.printStackTrace();
    		}
        }

		public void onReceivePoi(BDLocation arg0) {
			
			
		}
        
    }

    /**
     * mSearch issues no forward-geocode request in this class, so this callback has no work.
     */
    @Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Only the failure path does anything; a successful result is ignored, and the address
		// comes instead from the HTTP request in jiaZai.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(GetActurlTimeLocationService.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
	}

   private String sUrl,data,fina,idd;
    
    private int param;
    
    
    /***
     * 将gps信息发送到服务端
     */
    private        void shangChuan(){
		try {
			System.out.println("=====上传定位地址=====");
			sendIndex = sendIndex + 1;
			String sUrl = globalConfig.getOperatorName() + "/GPSUpload";

			// getImage blocks on the network, so shangChuan must run on a worker thread, as upLoad
			// does; data becomes null on any failure or non-200 status.
			data = getImage(sUrl, jsonObj);
			
			// The reply reaches handlerS through the data field, so it is parsed on the thread
			// handlerS belongs to.
			handlerS.sendEmptyMessage(0);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

  /**
   * Created without a Looper, so it is bound to the thread that constructs the service, Android's
   * main thread, where its toasts are shown.
   */
  @SuppressWarnings("resource")
    private Handler handlerS = new Handler() {
  		public void handleMessage(android.os.Message msg) {
  			super.handleMessage(msg);
  			// Offline, the reply is dropped without a message; a null or empty reply shows a
  			// server error toast.
  			if(NetUtil.isConnected())
  			{ if(data!=null && !data.equals(""))
  			{
  			try{
  				System.out.println("运输轨迹上传的结果========="+data);
			JSONObject jsob1 = new JSONObject(data);
			String value1 = jsob1.getString("ResultState");
  				// ResultState must be an integer string; anything else throws into the empty catch
  				// below, leaving MARK_TAG and jsonObj unchanged.
  				param = Integer.valueOf(value1);
  				fina = jsob1.getString("Remarks");
  				// 0 means accepted: MARK_TAG becomes "B" and the sent batch is cleared. 1 means
  				// rejected: the user is told, the counters move, and the batch is also cleared
  				// rather than kept for resending.
  				if (param == 0){
  					System.out.println("传输结果2："+fina);
  					MARK_TAG = "B";
  					jsonObj = new JSONArray();
  				}
  				if (1 == param) {
  				toast.ToastShow(context, null, "坐标信息提交失败");
  				System.out.println("传输结果1："+fina);
  				sendIndex = sendIndex + 1;
  				count = 1;
  				jsonObj = new JSONArray();
  				}
			}catch(Exception e){
			}
  			}
  			else{

  				toast.ToastShow(context, null, "服务器异常，请稍后重试");
  			}
  		}
  		}
  	};
  	   
  	 
   
/**
 * 向服务器传输数据
 * @param path
 * @param param
 */
protected String getImage(String path, JSONArray param) {
	// Posts param as the raw request body and returns the response text, or null on an exception
	// or a non-200 code.
	try {
		URL url = new URL(path);
		HttpURLConnection connect = (HttpURLConnection) url.openConnection();
		// 设置连接超时为5秒
		connect.setConnectTimeout(5000);
		// 设置请求类型为POST类型
		connect.setRequestMethod("POST");
		// 设置可输出
		connect.setDoOutput(true);

		// getBytes uses the platform default charset, while the reply is decoded as GBK in
		// stream2String.
		byte[] bypes = param.toString().getBytes();
		connect.getOutputStream().write(bypes);
		
		connect.connect();
		// getInputStream throws for error statuses such as 404 or 500, so those reach the catch
		// and return null before the 200 check.
		InputStream stream = connect.getInputStream(); // 获得服务端的响应

		if (connect.getResponseCode() == 200) { // 处理响应
			String inn = stream2String(stream);
			return inn;
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	return null;
}

private static String stream2String(InputStream in) throws IOException {

	// A null stream gives an empty string rather than null.
	if (in != null) {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream bout = new ByteArrayOutputStream();// 内存流
		int len = 0;
		while (true) {
			// Reads up to 1024 bytes per pass: a 2500-byte reply comes in as 1024, 1024 and 452
			// bytes, then -1 ends the loop.
			len = in.read(buffer);
			if (len == -1) {// -1结束
				break;
			}
			// 写到内存流中
			bout.write(buffer, 0, len);
		}
		// The whole body is decoded at once, so a multi-byte GBK character split across two reads
		// is still decoded correctly.
		String s = new String(bout.toByteArray(), "GBK");
		in.close();
		return s;
	}
	return "";
}
	
private ArrayList<String> listS = new ArrayList<String>();



/**
 * Reverse-geocode request sends the location as lat,lon, e.g. location=31.2,121.5; handlerJ reads
 * the reply from listJ.
 */
private Runnable jiaZai = new Runnable() {

	@Override
	public void run() {
		try {
			String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&mcode=YOUR_SHA1;com.lanrarel.logistics&output=json&pois=1&location="+lat+","+lon+"";
			asyncLoader.loadString(url,listJ,handlerJ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}};

	
private ArrayList<String> listJ = new ArrayList<String>();
	
	
	private Handler handlerJ=new Handler(){
		// Holds the newest raw reply taken from listJ.
		private String result;

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(NetUtil.isConnected()) {
				// An empty listJ is reported as a server error and nothing is saved or broadcast.
				if(listJ.size() == 0)
				{
					toast.ToastShow(context, null, "服务器异常，请稍后重试");

				}
				else
				{
					result = listJ.get(listJ.size()-1);
					try {
						//解析反地理编码返回的结果
						String resu = new JSONObject(result).getString("result");
						JSONObject jTT = new JSONObject(resu);
						String resuu = jTT.getString("addressComponent");
						address = jTT.getString("formatted_address");
						JSONObject jTTT = new JSONObject(resuu);
						province = jTTT.getString("province");
						city = jTTT.getString("city");
						country = jTTT.getString("district");
						
						sharedPrefs.save("Address", address);
						sharedPrefs.save("taskparam", province+city+country);
						
						//发送广播
						Intent intent = new Intent("ActurlTime");
						// setPackage limits the ActurlTime broadcast to receivers inside this app.
						intent.setPackage(getPackageName());
						intent.putExtra("lat", lat);
						intent.putExtra("lon", lon);
						intent.putExtra("time", time);
						intent.putExtra("ActAddress", address);
						// ActArea is the three names joined with no separator, the same value
						// saved as taskparam.
						intent.putExtra("ActArea", province+city+country);
						sendBroadcast(intent);	
						System.out.println("要上传的数据的个数："+jsonObj.length()+"MARK_TAG===="+MARK_TAG);
						System.out.println("地址："+address);
						System.out.println("区域："+province+city+country);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
			}
		}
	};
	
	/**
	 * Starts the POI chain with gas stations, then weXiu, shouFeiZhan and fuWuQu, each handler
	 * saving its reply as info1 to info4 before starting the next step. Unlike jiaZai, the
	 * location is sent as lon,lat, e.g. location=121.5,31.2, and this first request is made on the
	 * caller's thread.
	 */
	public void jiaYou() {
		if (NetUtil.isConnected()) {
			try {
				String path1 = "http://api.map.baidu.com/telematics/v3/local?keyWord=加油站&ak=YOUR_BAIDU_AK&output=json&out_coord_type=bd09ll&mcode=YOUR_SHA1;com.lanrarel.supervisor&location="+lon+","+lat+"";
				asyncLoader.loadString(path1,list,handler);	
				
			} catch (Exception e) {
			}
		} else {
			toast.ToastShow(context, null, "请检查网络连接");
		}
	}
	
	ArrayList<String>  list = new ArrayList<String>();
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			String result;
			if(NetUtil.isConnected()) {
				if(list.size() == 0)
				{
					toast.ToastShow(context, null, "服务器异常，请稍后重试");

				}
				else
				{
					result = list.get(list.size()-1);
						// The raw JSON is stored unparsed; if the list is empty the chain stops at
						// the toast above.
						sharedPrefs.save("info1", result);
						weXiu();
				}	
		}
		else{
			toast.ToastShow(context, null, "请检查网络连接");
			}
		}
	};
	
	public void weXiu() {
		try {
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
					new Thread(weiXiu).start();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private ArrayList<String> list1 = new ArrayList<String>();
	
	/**
	 * Vehicle-repair search; handler1 stores its reply as info2 and continues with shouFeiZhan.
	 */
	private Runnable weiXiu = new Runnable() {
		@Override
		public void run() {
			try {
				String path1 = "http://api.map.baidu.com/telematics/v3/local?keyWord=车辆维修&ak=YOUR_BAIDU_AK&output=json&out_coord_type=bd09ll&mcode=YOUR_SHA1;com.lanrarel.supervisor&location="+lon+","+lat+"";
				asyncLoader.loadString(path1,list1,handler1);
			} catch (Exception e) {
			}
		}
	};
	
	private Handler handler1 = new Handler(){
		public void handleMessage(android.os.Message msg){
			String result;
			super.handleMessage(msg);
			if(NetUtil.isConnected()) {
				if(list1.size() == 0)
				{
					toast.ToastShow(context, null, "服务器异常，请稍后重试");

				}
				else
				{
					result = list1.get(list1.size()-1);
						sharedPrefs.save("info2", result);
						shouFeiZhan();
				}
		}
		else{
			toast.ToastShow(context, null, "请检查网络连接");
			}
		}
	};
	
	ArrayList<String> list2 = new ArrayList<String>();
	
	public void shouFeiZhan() {
		try {
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
					new Thread(shouFeiZhan).start();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * notify must be called while holding workThread's monitor, hence the synchronized block; it
	 * wakes one thread waiting on that object.
	 */
	public void notifyy() {
		if (isLoop) {
			synchronized (workThread) {
				try {
					workThread.notify();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private ArrayList<String> list3 = new ArrayList<String>();
	
	/**
	 * Toll-station search; handler2 stores its reply as info3.
	 */
	private Runnable shouFeiZhan = new Runnable() {
		@Override
		public void run() {
			try {
				String path1 = "http://api.map.baidu.com/telematics/v3/local?keyWord=收费站&ak=YOUR_BAIDU_AK&output=json&out_coord_type=bd09ll&mcode=YOUR_SHA1;com.lanrarel.supervisor&location="+lon+","+lat+"";
				asyncLoader.loadString(path1,list2,handler2);
			} catch (Exception e) {
			}
		}
	};
	
	private Handler handler2 = new Handler(){
		public void handleMessage(android.os.Message msg){
			String result;
			super.handleMessage(msg);
			if(NetUtil.isConnected()) {
				if(list2.size() == 0)
				{
					toast.ToastShow(context, null, "服务器异常，请稍后重试");

				}
				else
				{
					result = list2.get(list2.size()-1);
					sharedPrefs.save("info3", result);
					// Unlike the earlier steps, this handler starts fuWuQu directly rather than
					// through a helper method.
					try {
				    	if (!NetUtil.isConnected()) {
							toast.ToastShow(context, null, "请检查网络连接");
						} else {
								new Thread(fuWuQu).start();
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				toast.ToastShow(context, null, "请检查网络连接");
			}
		}
	};
	
	/**
	 * Service-area search, the last lookup; handler3 stores its reply as info4.
	 */
	private Runnable fuWuQu = new Runnable() {
		@Override
		public void run() {
			try {
				String path1 = "http://api.map.baidu.com/telematics/v3/local?keyWord=服务区&ak=YOUR_BAIDU_AK&output=json&out_coord_type=bd09ll&mcode=YOUR_SHA1;com.lanrarel.supervisor&location="+lon+","+lat+"";
				asyncLoader.loadString(path1,list3,handler3);
			} catch (Exception e) {
			}
		}
	};
	
	private Handler handler3 = new Handler(){
		public void handleMessage(android.os.Message msg){
			String result;
			super.handleMessage(msg);
			if(NetUtil.isConnected()) {
				if(list3.size() == 0)
				{
					toast.ToastShow(context, null, "服务器异常，请稍后重试");

				}
				else
				{
					result = list3.get(list3.size()-1);
					sharedPrefs.save("info4", result);
					// Uploads only while MARK_TAG is still "A"; after an upload succeeds, each
					// later chain only increments sendIndex.
					if (MARK_TAG.equals("A")){
						
						try {
							new Thread(upLoad).start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else {
						sendIndex = sendIndex + 1;
					}
				}	
		}
		else{
			toast.ToastShow(context, null, "请检查网络连接");
			}
		}
	};
	
	/**
	 * Runs shangChuan on its own thread because getImage blocks, and checks connectivity again in
	 * case it changed after handler3 ran.
	 */
	Runnable upLoad = new Runnable() {
		@Override
		public void run() {
			if(NetUtil.isConnected()) {
    		shangChuan();
			}
		}
	};
	


	private String reBack;

	//BroadcastReceiver
	class InnerBr extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches only the ACTIONN action; the shi extra is read but not stored.
			if (intent.getAction().equals("ACTIONN")) {
				intent.getStringExtra("shi");
			}
		}
		
	}
}
