// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker): keeps its position and icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	LatLng position;
	public BitmapDescriptor icon;

	public LatLng getPosition() {
		return position;
	}
}
