// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Projection): a fixed scale of 100000 pixels a degree,
// screen y growing southward.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private static final double SCALE = 100000;

	public Point toScreenLocation(LatLng ll) {
		return new Point((int) Math.round(ll.longitude * SCALE), (int) Math.round(-ll.latitude * SCALE));
	}

	public LatLng fromScreenLocation(Point p) {
		return new LatLng(-p.y / SCALE, p.x / SCALE);
	}
}
