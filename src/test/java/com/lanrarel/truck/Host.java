package com.lanrarel.truck;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import dalvik.system.CloseGuard;

import server.StubServer;

/** What the tests do in place of the phone and its servers. */
public final class Host {

	private Host() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the stand-in server, or reloads it, with src/test/resources/seeds/NAME.json. */
	public static void seed(String name) {
		// A phone's app process starts with CloseGuard off (ActivityThread.main), so a database left
		// open is not reported to the receipt screen's StrictMode policy when it is collected.
		CloseGuard.setEnabled(false);
		StubServer.start(seedText(name));
	}

	/** The text of src/test/resources/seeds/NAME.json, for a test that changes it before loading. */
	public static String seedText(String name) {
		InputStream in = Host.class.getResourceAsStream("/seeds/" + name + ".json");
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = s.next();
		s.close();
		return text;
	}

	/** Runs the main looper until the condition holds; background threads and the server work meanwhile. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
			} catch (Exception e) {
				// not yet
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets background work settle for a while, running the main looper. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the latest toast reads text. */
	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** How many broadcast receivers the app has registered; a closed screen or service leaves none. */
	public static int receivers() {
		return shadowOf(app()).getRegisteredReceivers().size();
	}

		/** Login refuses phones without a light sensor. */
	public static void addLightSensor() {
		SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
	}

	/** The GPS fix the phone would have. */
	public static void setLocation(double lat, double lng) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
	}

	/** Writes the app's "sharep" preferences as login would. */
	public static void pref(String key, String value) {
		app().getSharedPreferences("sharep", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
