// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private String address;

	public String getAddress() {
		return address;
	}
}
