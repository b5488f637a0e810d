// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): a fix taken from an Android Location.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.location.Location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String time;

	BDLocation(Location l) {
		latitude = l.getLatitude();
		longitude = l.getLongitude();
		time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(l.getTime()));
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getTime() {
		return time;
	}

	// The address fields come only from Baidu's own service; a GPS fix carries none.
	public String getCity() {
		return null;
	}

	public String getProvince() {
		return null;
	}

	public String getDistrict() {
		return null;
	}
}
