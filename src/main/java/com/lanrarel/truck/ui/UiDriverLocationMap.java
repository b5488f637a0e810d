/*
 * Shows the driver's stored position on a Baidu map, moves that marker as location broadcasts
 * arrive, and searches for nearby places of four kinds. A button click sets titleMark and calls
 * test, which builds a Baidu local-search URL around prevLat/prevLon and hands it, with the shared
 * list and handler, to connAsyncTask. The handler passes the last string in list to load. load
 * parses the JSON into parallel arrays, redraws the driver marker plus one marker per result, and
 * opens the first result's info window through ss. Marker taps and the index returned from the
 * detail screen (request 100) both index those arrays and llListr.
 */
package com.lanrarel.truck.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//司机的位置 --- 显示司机周边加油站、维修点、收费站、服务区
@SuppressLint("InflateParams")
public class UiDriverLocationMap extends Activity implements OnClickListener {

	private BaiduMap baiduMap;
	private Context context;
	private MapView mapView;
	private ToastCommon toast;
	private BitmapDescriptor makerz;
	private BitmapDescriptor makerj;
	private Marker markerJ;
	private Marker markerZ;
	/**
	 * The driver marker currently on the map; update removes it before adding its replacement, so
	 * only one driver marker is shown.
	 */
	private Marker marker = null;
	private LatLng currentLatLng;
	private LatLng stationLatLng;
	private LayoutInflater inflater;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private InnerReceiver receiver;

	private String lat; // 司机的位置
	private String lon; // 司机的位置
	private String info;

	private String currentLat;
	private String currentLon;
	private String time;

	private TextView jiaYouBtn; // 加油站按钮
	private TextView jiaYouBtn1; // 修理按钮
	private TextView jiaYouBtn2; // 收费站按钮
	private TextView jiaYouBtn3; // 服务区按钮
	private TextView btnDetail; // 详情按钮
	private MySharedPreference sharedPrefs;
	/**
	 * Center of every search: starts as the stored LAT/LON and is replaced by the broadcast
	 * position each time update runs.
	 */
	private String prevLat;
	private String prevLon;

	private TextView back; // 标题
	private TextView backBtn;

	private GeoCoder mSearch = null;

	private connAsyncTask asyncLoader; // 注意：网络请求
	/**
	 * Letter A to D for the last search kind, forwarded to the detail screen as the "tag" extra.
	 */
	private String titleMark = "A";

	/**
	 * Filled by connAsyncTask; the handler reads only its last element, so earlier responses stay
	 * in the list but are ignored.
	 */
	private ArrayList<String> list = new ArrayList<String>();

	/**
	 * Parallel arrays indexed by result position; load builds all of them from lists of equal
	 * length so index i means the same place in each.
	 */
	private String[] nameArrJ;
	private String[] addressArrJ;
	private String[] distArrJ;
	private String[] telArrJ;

	private List<String> nameJJ;
	private List<String> addressJJ;
	private List<String> distJJ;
	private List<String> telJJ;
	private List<String> latJJ;
	private List<String> lngJJ;

	private Marker markerJJ = null;
	/**
	 * Result coordinates in the same order as the arrays; marker clicks and the detail result use
	 * it to recenter.
	 */
	private ArrayList<LatLng> llList = null;
	private ArrayList<LatLng> llListr = null;
	private InfoWindow mInfoWindow = null;
	private InfoWindow infoWindow = null;

	private MyProgressDialog dialog;

	/**
	 * Set to "A" only after load parses a non-empty result, so the detail button opens the detail
	 * screen only once data exists.
	 */
	private String flag;

	/**
	 * "A" lets location updates recenter the map; it becomes "B" once the user focuses a result,
	 * so updates stop pulling the view away.
	 */
	private String centerTag = "A";

	/**
	 * Posted through runOnUiThread by InnerReceiver after currentLatLng is set. Copying
	 * currentLat/currentLon into prevLat/prevLon makes the next search use the latest position.
	 */
	Runnable update = new Runnable() {
		public void run() {
			try {
				if (marker != null) marker.remove();
				prevLat = currentLat;
				prevLon = currentLon;

				OverlayOptions oo = new MarkerOptions().position(currentLatLng)// 设置标注的位置
						.icon(makerz) /* 设置标注的图标 参数为BitmapDescriptor类型对象 */
						.zIndex(9).draggable(true); /* 标注是否可以被拖动 */
				markerZ = (Marker) baiduMap.addOverlay(oo); /* 显示到地图上 */

				marker = markerZ;

				if (centerTag.equals("A")) {
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLatLng);
					baiduMap.setMapStatus(u);
				}

				System.out.println("地图已刷新");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.driver_location_map);

		inflater = LayoutInflater.from(this.getApplicationContext());

		sharedPrefs = new MySharedPreference(this);

		this.context = this.getApplicationContext();
		toast = ToastCommon.createToastConfig();

		// Either value may be null when nothing was stored; the map then starts with no driver
		// marker until a broadcast arrives.
		lat = sharedPrefs.find("LAT");
		lon = sharedPrefs.find("LON");

		prevLat = lat;
		prevLon = lon;

		// One loader is reused for every search, always writing into the same list and reporting
		// to the same handler.
		asyncLoader = new connAsyncTask(this); // 注意：网络请求

		back = (TextView) findViewById(R.id.topbar_title);
		backBtn = (Button) findViewById(R.id.menuBtn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		back.setText("我的位置");

		jiaYouBtn = (TextView) findViewById(R.id.buttonOne);
		jiaYouBtn.setOnClickListener(this);

		jiaYouBtn1 = (TextView) findViewById(R.id.buttonTwo);
		jiaYouBtn1.setOnClickListener(this);

		jiaYouBtn2 = (TextView) findViewById(R.id.buttonThree);
		jiaYouBtn2.setOnClickListener(this);

		jiaYouBtn3 = (TextView) findViewById(R.id.buttonFour);
		jiaYouBtn3.setOnClickListener(this);

		btnDetail = (TextView) findViewById(R.id.btnDetail);
		btnDetail.setOnClickListener(this);

		// A malformed stored coordinate makes Float.valueOf throw; the empty catch leaves the map
		// without an initial marker.
		try {
			makerz = BitmapDescriptorFactory.fromResource(R.drawable.dw);
			makerj = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

			mapView = (MapView) findViewById(R.id.mapViewh);
			baiduMap = mapView.getMap();

			if (lat != null && lon != null) {
				LatLng lt = new LatLng(Float.valueOf(lat), Float.valueOf(lon));

				OverlayOptions oo = new MarkerOptions().position(lt)// 设置标注的位置
						.icon(makerz) /* 设置标注的图标 参数为BitmapDescriptor类型对象 */
						.zIndex(9).draggable(true); /* 标注是否可以被拖动 */

				markerZ = (Marker) baiduMap.addOverlay(oo); /* 显示到地图上 */
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(lt);
				baiduMap.setMapStatus(u);

				marker = markerZ;
			}

		} catch (Exception e) {
		}

		addListener();

		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		filter.addAction("com.shida.ifindcar.action.CURRENT_MUSIC_CHANGED");

		registerReceiver(receiver, filter);

	}

	/**
	 * Installs the marker tap handler. The tv fields set here are later replaced by showWindow,
	 * which points them at its own layout.
	 */
	private void addListener() {
		View convertView = inflater.inflate(R.layout.gas_list, null);
		tv1 = (TextView) convertView.findViewById(R.id.textView2);
		tv2 = (TextView) convertView.findViewById(R.id.textView4);
		tv3 = (TextView) convertView.findViewById(R.id.textView6);
		tv4 = (TextView) convertView.findViewById(R.id.textView8);

		try {
			baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker mark) {
					// Tapping the driver marker returns false so the map's default handling
					// applies; only result markers open an info window.
					if (mark == markerZ) {
						return false;
					} else {

						baiduMap.hideInfoWindow();
						// load sets each result marker's z-index to its position, so the z-index
						// is the array index; for example, the third result's marker has z-index 2
						// and reads nameArrJ[2] and llListr.get(2).
						int k = mark.getZIndex();
						LatLng llP = mark.getPosition();
						Point p = baiduMap.getProjection().toScreenLocation(llP);
						// Moving the point 2 screen pixels up and converting it back to a LatLng
						// anchors the window just above the marker.
						p.y -= 2;
						LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);

						showWindow(llInfo, nameArrJ[k], distArrJ[k], addressArrJ[k]);

						MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llListr.get(k));
						baiduMap.setMapStatus(u);

						centerTag = "B";

						return true;
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		mapView.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 100 matches the startActivityForResult call in onClick; the "position" extra is the
		// chosen result's index, sent as a string.
		if (requestCode == 100) {
			if (data != null) {

				// Set before showing the window so later location updates do not recenter away
				// from the chosen result.
				centerTag = "B";

				String cou = data.getStringExtra("position");
				int count = Integer.parseInt(cou);
				try {
					baiduMap.hideInfoWindow();
					LatLng llP = llListr.get(count);
					Point p = baiduMap.getProjection().toScreenLocation(llP);
					p.y -= 2;
					LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);

					showWindow(llInfo, nameArrJ[count], distArrJ[count], addressArrJ[count]);

					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llListr.get(count));
					baiduMap.setMapStatus(u);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * When offline it only shows a toast; otherwise the progress dialog shown here stays up until
	 * the handler or load dismisses it. The location parameter is sent as longitude first, then
	 * latitude.
	 */
	public void test(String key, String lat, String lon) {

		try {
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				dialog = MyProgressDialog.createDialog(UiDriverLocationMap.this);
				dialog.setMessage("正在加载.....");
				dialog.show();

				String path = "http://api.map.baidu.com/telematics/v3/local?keyWord=" + key
						+ "&ak=YOUR_BAIDU_AK&output=json&out_coord_type=bd09ll&mcode=YOUR_BAIDU_MCODE&location="
						+ lon + "," + lat;

				asyncLoader.loadString(path, list, handler);
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonOne:
			titleMark = "A";
			test("加油站", prevLat, prevLon);
			break;
		case R.id.buttonTwo:
			titleMark = "B";
			test("车辆维修", prevLat, prevLon);
			break;
		case R.id.buttonThree:
			titleMark = "C";
			test("收费站", prevLat, prevLon);
			break;
		case R.id.buttonFour:
			titleMark = "D";
			test("服务区", prevLat, prevLon);
			break;

		case R.id.btnDetail: {
			// flag is assigned only in load, so this branch depends on a search having succeeded
			// first.
			if (flag.equals("A")) {

				Intent iA = new Intent(UiDriverLocationMap.this, UiGasoLineDeatilActivity.class);
				iA.putExtra("i1", nameArrJ);
				iA.putExtra("i2", telArrJ);
				iA.putExtra("i3", distArrJ);
				iA.putExtra("i4", addressArrJ);

				iA.putExtra("tag", titleMark);

				startActivityForResult(iA, 100);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Connectivity is checked again on delivery. An empty list means no response was stored, and a
	 * toast is shown instead of parsing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (!NetUtil.isConnected()) {
				dialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			}

			else {

				if (list.size() == 0) {

					dialog.dismiss();
					toast.ToastShow(context, null, "暂时没有搜索到符合的信息");
				} else {

					System.out.println("=====周围信息资料：====>>>>" + list.get(list.size() - 1));
					load(list.get(list.size() - 1));
				}
			}
		}

	};

	/**
	 * Proceeds only when status is "Success". A count of 0 gives a no-results toast, any other
	 * status gives a failure toast, and malformed JSON is caught by the outer handler, which also
	 * dismisses the dialog.
	 */
	public void load(String string) {

		try {
			JSONObject j1 = new JSONObject(string);
			String result = j1.getString("status");
			int total = Integer.valueOf(j1.getString("count"));

			if (result.equals("Success") && total == 0) {

				dialog.dismiss();
				toast.ToastShow(context, null, "暂时没有搜索到符合的信息");
			}
			// 当有数据的时候执行
			else if (result.equals("Success") && total > 0) {
				JSONArray jArr = j1.getJSONArray("pointList");

				nameJJ = new ArrayList<String>();
				addressJJ = new ArrayList<String>();
				latJJ = new ArrayList<String>();
				lngJJ = new ArrayList<String>();
				telJJ = new ArrayList<String>();
				distJJ = new ArrayList<String>();

				try {

					for (int i = 0; i < jArr.length(); i++) {

						JSONObject jArr1 = (JSONObject) jArr.getJSONObject(i);

						// A missing field adds an empty string so all six lists keep the same
						// length and index i stays aligned across them.
						if (jArr1.has("name")) {
							String aaJ = jArr1.getString("name");

							nameJJ.add(aaJ);
						} else {
							nameJJ.add("");
						}

						if (jArr1.has("address")) {
							String addressJ = jArr1.getString("address");
							addressJJ.add(addressJ);
						} else {
							addressJJ.add("");
						}

						if (jArr1.has("distance")) {
							String distanceJ = jArr1.getString("distance");
							distJJ.add(distanceJ);
						} else {
							distJJ.add("");
						}

						// additionalInformation is read as a string and parsed as nested JSON;
						// optString returns "" when telephone is absent.
						if (jArr1.has("additionalInformation")) {
							String addM = jArr1.getString("additionalInformation");
							JSONObject j2 = new JSONObject(addM);
							String tel = j2.optString("telephone");
							telJJ.add(tel);
						} else {
							telJJ.add("");
						}

						if (jArr1.has("location")) {
							String loc = jArr1.getString("location");
							JSONObject j3 = new JSONObject(loc);
							String latJ = j3.getString("lat");
							String lngJ = j3.getString("lng");
							latJJ.add(latJ);
							lngJJ.add(lngJ);
						} else {
							latJJ.add("");
							lngJJ.add("");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				dialog.dismiss();

				// The four search buttons are hidden after a successful load and replaced by the
				// detail button.
				jiaYouBtn.setVisibility(View.GONE);
				jiaYouBtn1.setVisibility(View.GONE);
				jiaYouBtn2.setVisibility(View.GONE);
				jiaYouBtn3.setVisibility(View.GONE);
				btnDetail.setVisibility(View.VISIBLE);

				flag = "A";

				nameArrJ = nameJJ.toArray(new String[nameJJ.size()]);
				addressArrJ = addressJJ.toArray(new String[addressJJ.size()]);
				telArrJ = telJJ.toArray(new String[telJJ.size()]);
				distArrJ = distJJ.toArray(new String[distJJ.size()]);
				String[] latArrJ = latJJ.toArray(new String[latJJ.size()]);
				String[] lngArrJ = lngJJ.toArray(new String[lngJJ.size()]);

				System.out.println("地图加载开始。。。。。");

				try {
					// Clears the previous overlays, so results from an earlier search do not stay
					// on the map, and then redraws the driver marker at the search center.
					baiduMap.clear();
					LatLng llj = new LatLng(Float.valueOf(prevLat), Float.valueOf(prevLon));
					OverlayOptions oo = new MarkerOptions().position(llj)
							// 设置标注的位置
							.icon(makerz) /* 设置标注的图标 参数为BitmapDescriptor类型对象 */
							.zIndex(9).draggable(true); /* 标注是否可以被拖动 */
					markerZ = (Marker) baiduMap.addOverlay(oo); /* 显示到地图上 */
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llj);

					marker = markerZ;

					baiduMap.setMapStatus(u);

					System.out.println("=====地图开始加载数据项====");

					// Rebuilt on every load so its indices match the new arrays.
					llListr = new ArrayList<LatLng>();

					for (int i = 0; i < nameArrJ.length; i++) {

						System.out.println("i====" + i);
						stationLatLng = new LatLng(Float.valueOf(latArrJ[i]), Float.valueOf(lngArrJ[i]));
						llListr.add(stationLatLng);

						OverlayOptions ooj = new MarkerOptions().position(stationLatLng)
								// 设置标注的位置
								.icon(makerj) /* 设置标注的图标 参数为BitmapDescriptor类型对象 */
								.zIndex(9).draggable(true); /* 标注是否可以被拖动 */
						markerJ = (Marker) baiduMap.addOverlay(ooj); /* 显示到地图上 */
						// Overrides the zIndex(9) given above so the tap handler can recover the
						// result index; the driver marker keeps 9.
						markerJ.setZIndex(i);

						// Both fields end up holding the last result marker, and ss compares them
						// before opening the first window.
						markerJJ = markerJ;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				ss();

			} else {

				dialog.dismiss();
				toast.ToastShow(context, null, "获取数据失败，请检查网络后重新使用");

			}

		} catch (Exception e) {

			e.printStackTrace();
			dialog.dismiss();
			toast.ToastShow(context, null, "获取数据失败，请检查网络后重新使用");
		}

	}

	// 显示第一个搜索结果的信息窗口
	public void ss() {

		if (markerJJ == markerJ) {

			LatLng llP = llListr.get(0);
			Point p = baiduMap.getProjection().toScreenLocation(llP);
			p.y -= 3;
			LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);

			showWindow(llInfo, nameArrJ[0], distArrJ[0], addressArrJ[0]);
		}

	}

	/**
	 * Inflates a fresh itemx view for each call and shows it as the map's single info window with
	 * a -1 pixel vertical offset. The distance gets padding and a 米 suffix, so "350" shows as "
	 * 350米  ".
	 */
	public void showWindow(LatLng llInfo, String name, String distance, String address) {

		View v = inflater.inflate(R.layout.itemx, null);

		tv1 = (TextView) v.findViewById(R.id.tv1);
		tv2 = (TextView) v.findViewById(R.id.tv2);
		tv3 = (TextView) v.findViewById(R.id.textView2);

		tv1.setText(name);

		tv3.setText("  " + distance + "米  ");
		tv2.setText(address);

		mInfoWindow = new InfoWindow(v, llInfo, -1);
		baiduMap.showInfoWindow(mInfoWindow);

	}

	/**
	 * Reads lat, lon and time from the broadcast. time is only checked for null, but all three
	 * must be present before the position is parsed and update is posted to the UI thread.
	 */
	public class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.shida.ifindcar.action.CURRENT_MUSIC_CHANGED".equals(action)) {

				currentLat = intent.getStringExtra("lat");
				currentLon = intent.getStringExtra("lon");
				time = intent.getStringExtra("time");

				if (currentLat != null && currentLon != null && time != null) {

					currentLatLng = new LatLng(Float.valueOf(currentLat), Float.valueOf(currentLon));
					runOnUiThread(update);
				}

			}
		}
	}

}
