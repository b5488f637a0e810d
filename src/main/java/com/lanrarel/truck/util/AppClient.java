/*
 * Performs an HTTP GET and returns the response body decoded as UTF-8.
 */
package com.lanrarel.truck.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.lanrarel.truck.tiaoma.utilt.StreamTool;

/**
 * GET 请求，返回内容
 */
public class AppClient {

	private String url;

	public AppClient(String url) {
		this.url = url;
	}

	public String get(String url) throws Exception {
		// A null argument falls back to the URL given to the constructor.
		HttpURLConnection conn = (HttpURLConnection) new URL(url == null ? this.url : url).openConnection();
		// Connect and read each time out after 30 seconds. getInputStream throws IOException on
		// 4xx and 5xx statuses, so the caller gets an exception instead of an error body.
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		InputStream in = conn.getInputStream();
		try {
			return new String(StreamTool.getBytes(in), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
