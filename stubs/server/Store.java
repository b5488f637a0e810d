/*
 * Stand-in for the app's servers (not the real service): the data the stand-in server works on,
 * loaded from a JSON seed. Each area keeps its own top-level keys (see the seed in stubs/seed.json).
 */
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Store {

	public static JSONObject data = new JSONObject();
	/** Uploaded and seeded files; served back by their relative path. */
	public static File dir = new File("target/stub-files");

	static synchronized void load(String seed) {
		data = JSON.parseObject(seed);
		dir = new File(data.containsKey("fileDir") ? data.getString("fileDir") : "target/stub-files");
		deleteAll(dir);
		dir.mkdirs();
		JSONObject files = data.getJSONObject("files");
		if (files != null) {
			for (Map.Entry<String, Object> e : files.entrySet()) {
				save(e.getKey(), Base64.getDecoder().decode(String.valueOf(e.getValue())));
			}
		}
	}

	/** The list under key, created empty when the seed has none. */
	public static JSONArray list(String key) {
		JSONArray a = data.getJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			data.put(key, a);
		}
		return a;
	}

	/** The first item of list key whose field equals value, or null. */
	public static JSONObject find(String key, String field, Object value) {
		for (Object o : list(key)) {
			JSONObject item = (JSONObject) o;
			if (value != null && String.valueOf(value).equals(item.getString(field))) {
				return item;
			}
		}
		return null;
	}

	/** Writes a file under the store's folder, at a path relative to it or, where an earlier file has that name, numbered after it; gives the path used. */
	public static String save(String relative, byte[] bytes) {
		int dot = relative.lastIndexOf('.') > relative.lastIndexOf('/') ? relative.lastIndexOf('.') : relative.length();
		String name = relative;
		for (int n = 2; new File(dir, name).exists(); n++) {
			name = relative.substring(0, dot) + "_" + n + relative.substring(dot);
		}
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(f);
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return name;
	}

	/** What the running server holds now, read over HTTP so that any class loader sees the same store. */
	public static JSONObject snapshot() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.ADMIN_PORT + "/__store").openConnection();
			InputStream in = c.getInputStream();
			byte[] b = new byte[0];
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				byte[] nb = new byte[b.length + n];
				System.arraycopy(b, 0, nb, 0, b.length);
				System.arraycopy(buf, 0, nb, b.length, n);
				b = nb;
			}
			in.close();
			return JSON.parseObject(new String(b, "UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteAll(c);
			}
		}
		f.delete();
	}
}
