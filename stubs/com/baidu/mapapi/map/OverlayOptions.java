// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions): builds the Overlay a BaiduMap adds.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay build();
}
