// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView): a plain View holding a BaiduMap; it draws no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The SDK frees the map's native resources here; this stand-in holds none. */
	public void onDestroy() {
	}
}
