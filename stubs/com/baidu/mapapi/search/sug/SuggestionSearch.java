// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.sug.SuggestionSearch): the app only creates it.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}
}
