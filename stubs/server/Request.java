/*
 * Stand-in for the app's servers (not the real service): one HTTP request as a handler sees it.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Request {

	public String method;
	/** The path without leading slashes and with "//" folded, e.g. "GetHTDService/GetHTD". */
	public String path;
	public String contentType = "";
	public byte[] body = new byte[0];
	/** Query string parameters, and url-encoded form fields of a POST. */
	public Map<String, String> params = new HashMap<String, String>();
	/** multipart/form-data fields: name to bytes. */
	public Map<String, byte[]> parts = new HashMap<String, byte[]>();
	/** multipart/form-data file names: field name to file name. */
	public Map<String, String> fileNames = new HashMap<String, String>();
	/** Charset of the reply; a handler may set "GBK". */
	public String charset = "UTF-8";
	public String replyType = "application/json";

	public String text() {
		return new String(body, Charset.forName("UTF-8"));
	}

	/** The body as JSON; a body sent as Base64 of the JSON is decoded first. */
	public Object parsed() {
		String t = text().trim();
		if (!t.startsWith("{") && !t.startsWith("[")) {
			try {
				t = new String(Base64.getMimeDecoder().decode(t), "UTF-8").trim();
			} catch (Exception e) {
				return null;
			}
		}
		try {
			return JSON.parse(t);
		} catch (Exception e) {
			return null;
		}
	}

	public JSONObject json() {
		Object o = parsed();
		return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
	}

	public JSONArray jsonArray() {
		Object o = parsed();
		return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
	}

	/** A query, form or multipart field. */
	public String param(String name) {
		if (params.containsKey(name)) {
			return params.get(name);
		}
		byte[] b = parts.get(name);
		return b == null ? null : new String(b, Charset.forName("UTF-8"));
	}

	static void parseQuery(String q, Map<String, String> into, String charset) {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String pair : q.split("&")) {
			int i = pair.indexOf('=');
			try {
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), charset);
				String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), charset);
				into.put(k, v);
			} catch (Exception e) {
				into.put(pair, "");
			}
		}
	}

	void parseBody() {
		String ct = contentType.toLowerCase();
		if (ct.startsWith("application/x-www-form-urlencoded")) {
			parseQuery(new String(body, Charset.forName("ISO-8859-1")), params, charsetOf(ct));
		} else if (ct.startsWith("multipart/form-data")) {
			int i = contentType.indexOf("boundary=");
			if (i >= 0) {
				parseMultipart(contentType.substring(i + 9).replace("\"", "").split(";")[0].trim());
			}
		}
	}

	private static String charsetOf(String ct) {
		int i = ct.indexOf("charset=");
		return i < 0 ? "UTF-8" : ct.substring(i + 8).split(";")[0].trim();
	}

	private void parseMultipart(String boundary) {
		byte[] sep = ("--" + boundary).getBytes(Charset.forName("ISO-8859-1"));
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, sep, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
			if (headerEnd > 0 && headerEnd < next) {
				String headers = new String(body, start, headerEnd - start, Charset.forName("UTF-8"));
				int end = next - 2; // the CRLF before the boundary
				ByteArrayOutputStream part = new ByteArrayOutputStream();
				part.write(body, headerEnd + 4, Math.max(0, end - headerEnd - 4));
				String name = attr(headers, "name");
				if (name != null) {
					parts.put(name, part.toByteArray());
					String file = attr(headers, "filename");
					if (file != null) {
						fileNames.put(name, file);
					}
				}
			}
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		return headers.substring(s, headers.indexOf('"', s));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
