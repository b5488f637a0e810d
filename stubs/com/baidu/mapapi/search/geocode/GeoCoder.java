// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode.GeoCoder): the app never queries it,
// so it only keeps its listener.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
