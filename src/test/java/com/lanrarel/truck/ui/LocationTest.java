/*
 * Tests of the location services and the driver map screen, run under Robolectric against a stub
 * server that setUp seeds before each test. fixes() starts GetLocationService on the first
 * latitude and moves the main looper one scan span ahead for each later one. After each step it
 * waits until the "Address" preference is filled again. Results are read back from the "sharep"
 * preferences, from listen() lists of broadcasts, from Store.snapshot() uploads and from the map's
 * overlays, mapStatus, infoWindow and markerClickListener fields. moveTo() sends the MOVED
 * broadcast that the map screen follows, and driverMarker() finds the driver's marker in the
 * overlays.
 */
package com.lanrarel.truck.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.lanrarel.truck.Host;
import com.lanrarel.truck.R;
import com.lanrarel.truck.service.GetActurlTimeLocationService;
import com.lanrarel.truck.service.GetLocationService;
import com.lanrarel.truck.ui.drivermission.UiDriverMissionExceptionActivity;

import server.Store;
import server.StubServer;

/** Position reporting, the map and the nearby places. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	/**
	 * One action serves two uses: the service's position broadcasts, which carry an "Address"
	 * extra, and the ones moveTo sends to the map with lat, lon and time extras.
	 */
	static final String MOVED = "com.shida.ifindcar.action.CURRENT_MUSIC_CHANGED";

	@Before
	public void setUp() {
		Host.seed("driver_places");
	}

	/**
	 * A missing key reads as "", so callers test isEmpty() rather than null.
	 */
	static String pref(String key) {
		return Host.app().getSharedPreferences("sharep", Context.MODE_PRIVATE).getString(key, "");
	}

	/** Collects the broadcasts of an action with a non-null extra. */
	static List<Intent> listen(String action, final String extra) {
		// The receiver is not unregistered here, so the list keeps growing with every matching
		// broadcast until the test ends.
		final List<Intent> got = new ArrayList<Intent>();
		Host.app().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				// Intents without the extra are skipped, so moveTo broadcasts on the same action,
				// which carry no "Address", never reach a list made by listen(MOVED, "Address").
				if (i.getStringExtra(extra) != null) {
					got.add(i);
				}
			}
		}, new IntentFilter(action));
		return got;
	}

	/** Fixes of the location service, the first on its start and each next one a scan span later, each geocoded. */
	static void fixes(double... lats) {
		// For example, fixes(39.9, 39.9001) sets 39.9 and creates the service, then sets 39.9001
		// and advances 60 s; each fix lands at longitude 116.4.
		for (int k = 0; k < lats.length; k++) {
			Host.setLocation(lats[k], 116.4);
			// Clearing Address first means the wait below passes only on this fix's geocode, not
			// on the previous one.
			Host.pref("Address", "");
			if (k == 0) {
				Robolectric.buildService(GetLocationService.class).create();
			} else {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			}
			Host.waitFor(() -> !pref("Address").isEmpty());
		}
	}

	/**
	 * This is null until the store holds a "gpsPoints" array, hence the null checks in the
	 * callers.
	 */
	static JSONArray points() {
		return Store.snapshot().getJSONArray("gpsPoints");
	}

	@Test
	public void serviceGeocodesEachFixAndUploadsEverySixth() {
		Host.pref("NAME", "13800000004");
		List<Intent> moves = listen(MOVED, "Address");
		fixes(39.9, 39.9001, 39.9002, 39.9003, 39.9004, 39.9005);
		// LAT keeps the last of the six fixes.
		assertEquals("39.9005", pref("LAT"));
		assertEquals("B", pref("sp"));
		assertEquals("北京市北京市东城区", pref("Ltaskparam"));
		assertEquals("北京市东城区东长安街1号", moves.get(0).getStringExtra("Address"));
		// Waits until the store holds six points; the last of them, index 5, must match the sixth
		// fix and the NAME preference.
		Host.waitFor(() -> points() != null && points().size() == 6);
		JSONObject p = points().getJSONObject(5);
		assertEquals("13800000004", p.getString("driverPhone"));
		assertEquals("39.9005", p.getString("dimension"));
		assertEquals("北京市东城区东长安街1号", p.getString("locationAddress"));
		assertEquals("东城区", p.getString("locationCounty"));
	}

	/**
	 * Counts live threads in the whole JVM whose class name ends in GetLocationService$LoadData,
	 * so tests compare the count against one taken before.
	 */
	static int geocoderThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			n += t.getClass().getName().endsWith("GetLocationService$LoadData") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void serviceGeocodesEachFixOnOneThreadAndLetsGoWhenStopped() {
		int threads = geocoderThreads();
		int before = Host.receivers();
		Host.setLocation(39.9, 116.4);
		ServiceController<GetLocationService> s = Robolectric.buildService(GetLocationService.class).create();
		Host.waitFor(() -> !pref("Address").isEmpty());
		for (double lat : new double[] { 39.91, 39.92 }) {
			Host.setLocation(lat, 116.4);
			Host.pref("Address", "");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			Host.waitFor(() -> !pref("Address").isEmpty());
		}
		// Three geocoded fixes add exactly one thread, so every fix goes through the same worker.
		assertEquals(threads + 1, geocoderThreads());

		s.destroy();
		// After destroy the service has given back every receiver it registered.
		assertEquals(before, Host.receivers());
		Host.setLocation(39.95, 116.4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// A fix taken one span after destroy is not stored: LAT stays at the last fix before it,
		// 39.92.
		assertEquals("39.92", pref("LAT"));
	}

	@Test
	public void closedScreensTakeNoMorePositions() {
		Host.pref("LAT", "39.9");
		Host.pref("LON", "116.4");
		int before = Host.receivers();
		ActivityController<UiDriverLocationMap> c = Robolectric.buildActivity(UiDriverLocationMap.class).setup();
		BaiduMap map = map(c.get());
		c.pause().stop().destroy();
		// The exception screen is opened with ID and DetailID extras and closed the same way, so
		// it must also release its receivers.
		Intent report = new Intent(Host.app(), UiDriverMissionExceptionActivity.class).putExtra("ID", "1").putExtra("DetailID", "1");
		Robolectric.buildActivity(UiDriverMissionExceptionActivity.class, report).setup().pause().stop().destroy();
		assertEquals(before, Host.receivers());
		moveTo("39.91", "116.41");
		// Gives any late handling of the broadcast time to run before the old map is checked.
		Host.settle(200);
		assertNull(driverMarker(map, 39.91));
	}

	@Test
	public void uploadOfAnUnknownDriverShowsTheFailure() {
		// No NAME is set in this test, so the upload that the sixth fix triggers is made for no
		// known driver.
		fixes(39.9, 39.9, 39.9, 39.9, 39.9, 39.9);
		Host.waitForToast("坐标信息提交失败");
		assertTrue(points() == null || points().isEmpty());
	}

	@Test
	public void olderServiceGeocodesAndBroadcastsActurlTime() {
		// The older service broadcasts "ActurlTime" with an "ActAddress" extra, and it stores
		// "taskparam" rather than "Ltaskparam".
		List<Intent> got = listen("ActurlTime", "ActAddress");
		Host.setLocation(39.9, 116.4);
		Robolectric.buildService(GetActurlTimeLocationService.class).create();
		Host.waitFor(() -> !got.isEmpty());
		assertEquals("北京市东城区东长安街1号", got.get(0).getStringExtra("ActAddress"));
		assertEquals("北京市北京市东城区", pref("taskparam"));
		assertEquals("39.9", pref("LAT"));
	}

	static BaiduMap map(UiDriverLocationMap a) {
		return ((MapView) a.findViewById(R.id.mapViewh)).getMap();
	}

	static void assertAt(double lat, double lng, LatLng ll) {
		// A tolerance of 1e-5 degrees, about a metre, absorbs float rounding of the parsed
		// strings.
		assertEquals(lat, ll.latitude, 1e-5);
		assertEquals(lng, ll.longitude, 1e-5);
	}

	static void moveTo(String lat, String lon) {
		Host.app().sendBroadcast(new Intent(MOVED).putExtra("lat", lat).putExtra("lon", lon).putExtra("time", "2026-01-04 08:00:00"));
	}

	/**
	 * Each overlay is cast to Marker, so this helper expects a map holding only markers. It
	 * returns null when no marker with z-index 9 sits within 1e-5 degrees of the latitude.
	 */
	static Marker driverMarker(BaiduMap map, double lat) {
		for (Object o : map.overlays) {
			Marker m = (Marker) o;
			if (m.getZIndex() == 9 && Math.abs(m.getPosition().latitude - lat) < 1e-5) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void mapShowsTheDriverAndFollowsEachBroadcast() {
		Host.pref("LAT", "39.9");
		Host.pref("LON", "116.4");
		UiDriverLocationMap a = Robolectric.buildActivity(UiDriverLocationMap.class).setup().get();
		final BaiduMap map = map(a);
		// At open, the preference position gives exactly the driver's marker, and the camera is
		// centred on it.
		assertEquals(1, map.overlays.size());
		Marker m = driverMarker(map, 39.9);
		assertEquals(R.drawable.dw, m.icon.resourceId);
		assertAt(39.9, 116.4, map.mapStatus.target);

		moveTo("39.91", "116.41");
		// the map moves on the main thread, as the broadcast comes
		shadowOf(Looper.getMainLooper()).idle();
		// Still one overlay: the broadcast moves the driver's marker rather than adding a new one.
		assertEquals(1, map.overlays.size());
		assertAt(39.91, 116.41, driverMarker(map, 39.91).getPosition());
		assertAt(39.91, 116.41, map.mapStatus.target);
		// tapping the driver's own marker opens nothing
		assertFalse(map.markerClickListener.onMarkerClick(driverMarker(map, 39.91)));
		assertNull(map.infoWindow);
	}

	@Test
	public void mapOpenedBeforeTheFirstFixTakesTheFirstBroadcast() {
		UiDriverLocationMap a = Robolectric.buildActivity(UiDriverLocationMap.class).setup().get();
		final BaiduMap map = map(a);
		// No LAT or LON preference is set, so nothing is drawn until the first broadcast arrives.
		assertTrue(map.overlays.isEmpty());
		moveTo("39.9", "116.4");
		Host.waitFor(() -> driverMarker(map, 39.9) != null);
		assertFalse(map.markerClickListener.onMarkerClick(driverMarker(map, 39.9)));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void nearbyGasStationsShowListAndTheChosenOne() {
		Host.pref("LAT", "39.9");
		Host.pref("LON", "116.4");
		UiDriverLocationMap a = Robolectric.buildActivity(UiDriverLocationMap.class).setup().get();
		final BaiduMap map = map(a);
		a.findViewById(R.id.buttonOne).performClick();
		Host.waitFor(() -> a.findViewById(R.id.btnDetail).getVisibility() == View.VISIBLE);
		// The driver's marker plus one marker for each of the two stations the seed returns; index
		// 1 is the nearest station.
		assertEquals(3, map.overlays.size());
		assertAt(39.901, 116.4, ((Marker) map.overlays.get(1)).getPosition());
		assertEquals(R.drawable.icon_gcoding, ((Marker) map.overlays.get(1)).icon.resourceId);
		assertEquals("中石化东城加油站", text(map.infoWindow.view, R.id.tv1));
		// 39.9 to 39.901 is 0.001 degrees of latitude, about 111 m, shown with the spaces around
		// it.
		assertEquals("  111米  ", text(map.infoWindow.view, R.id.textView2));

		a.findViewById(R.id.btnDetail).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		UiGasoLineDeatilActivity gas = Robolectric.buildActivity(UiGasoLineDeatilActivity.class, detail).setup().get();
		assertEquals("加油站详细信息", text(gas.getWindow().getDecorView(), R.id.topbar_title));
		ListView lv = (ListView) gas.findViewById(R.id.lv);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("中石油朝阳加油站", text(row, R.id.textView2));
		assertEquals("010-22222222", text(row, R.id.textView4));
		assertEquals("北京市朝阳区建国路2号", text(row, R.id.textView8));
		// Picking row 1 finishes the detail screen and sends back position "1" as a string.
		lv.performItemClick(row, 1, 1);
		assertTrue(gas.isFinishing());
		Intent chosen = shadowOf(gas).getResultIntent();
		assertEquals("1", chosen.getStringExtra("position"));

		// Feeding the result back with request code 100 moves the info window to the chosen
		// station and centres the map on it.
		shadowOf(a).receiveResult(detail, 100, chosen);
		assertEquals("中石油朝阳加油站", text(map.infoWindow.view, R.id.tv1));
		assertAt(39.91, 116.41, map.mapStatus.target);

		// a station whose details hold no telephone still shows, beside the others
		StubServer.start(Host.seedText("driver_places").replace("\"010-22222222\"", "null"));
		// A second screen is used because the restarted server now answers with the edited seed
		// text.
		UiDriverLocationMap b = Robolectric.buildActivity(UiDriverLocationMap.class).setup().get();
		b.findViewById(R.id.buttonOne).performClick();
		Host.waitFor(() -> b.findViewById(R.id.btnDetail).getVisibility() == View.VISIBLE);
		assertEquals(3, map(b).overlays.size());
		b.findViewById(R.id.btnDetail).performClick();
		gas = Robolectric.buildActivity(UiGasoLineDeatilActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
		lv = (ListView) gas.findViewById(R.id.lv);
		assertEquals(2, lv.getAdapter().getCount());
		// The missing telephone is shown as a fallback text, and both rows stay in the list.
		assertEquals("联系电话未提供", text(lv.getAdapter().getView(1, null, lv), R.id.textView4));
	}

	@Test
	public void noPlaceOfThatKindShowsTheToast() {
		Host.pref("LAT", "39.9");
		Host.pref("LON", "116.4");
		UiDriverLocationMap a = Robolectric.buildActivity(UiDriverLocationMap.class).setup().get();
		// The fourth kind finds nothing in the seed, so the detail button stays hidden.
		a.findViewById(R.id.buttonFour).performClick();
		Host.waitForToast("暂时没有搜索到符合的信息");
		assertEquals(View.GONE, a.findViewById(R.id.btnDetail).getVisibility());
	}
}
