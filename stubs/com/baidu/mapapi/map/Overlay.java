// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay): an item on a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {
	BaiduMap map;
	int zIndex;

	public void remove() {
		if (map != null) map.overlays.remove(this);
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}
}
