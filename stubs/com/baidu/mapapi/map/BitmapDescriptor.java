// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor): names the image resource of a marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
