/*
 * Stand-in for the app's servers (not the real service): one small HTTP server answering every
 * address the app calls, on 127.0.0.1 at the ports the code names; stubs/hosts maps the code's
 * host names here. Each area registers its endpoints in its own *Api class. Started by the tests
 * (start) and by the start command (main, with a seed file).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StubServer implements HttpHandler {

	public static final int[] PORTS = { 80, 85, 8011, 8012, 8018, 8090, 8109 };
	static final int ADMIN_PORT = 8012;

	private static final Map<String, Handler> routes = new HashMap<String, Handler>();
	private static boolean running;

	static {
		CoreApi.register();
		TaskApi.register();
		LocationApi.register();
		SearchCodeApi.register();
		ReceiptApi.register();
		ReportApi.register();
		GoodsApi.register();
		SignApi.register();
		ContractApi.register();
		ProveApi.register();
		OldApi.register();
	}

	/** Registers a handler for a path, e.g. "GetHTDService/GetHTD". */
	public static void on(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** Registers a handler for one ActionType (or dataType) posted to a path. */
	public static void on(String path, String actionType, Handler handler) {
		routes.put(path + "#" + actionType, handler);
	}

	public static void main(String[] args) throws Exception {
		start(new String(Files.readAllBytes(new File(args.length > 0 ? args[0] : "stubs/seed.json").toPath()), "UTF-8"));
		System.out.println("stand-in server on 127.0.0.1 ports 80, 85, 8011, 8012, 8018, 8090, 8109");
	}

	/** Starts the server with this seed, or hands the seed to the one already running. */
	public static synchronized void start(String seed) {
		if (!running) {
			try {
				for (int port : PORTS) {
					HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
					s.createContext("/", new StubServer());
					s.setExecutor(Executors.newCachedThreadPool());
					s.start();
				}
				running = true;
			} catch (BindException e) {
				// another class loader of this JVM already runs it
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		if (running) {
			Store.load(seed);
		} else {
			post("http://127.0.0.1:" + ADMIN_PORT + "/__seed", seed);
		}
	}

	private static void post(String url, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.getOutputStream().write(body.getBytes("UTF-8"));
			if (c.getResponseCode() != 200) {
				throw new IllegalStateException("seed refused: " + c.getResponseCode());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			Request req = new Request();
			req.method = ex.getRequestMethod();
			String raw = ex.getRequestURI().getRawPath();
			req.path = raw.replaceAll("/+", "/").replaceAll("^/|/$", "");
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			req.contentType = ct == null ? "" : ct;
			req.body = readAll(ex.getRequestBody());
			Request.parseQuery(ex.getRequestURI().getRawQuery(), req.params, "UTF-8");
			req.parseBody();
			Object reply;
			synchronized (StubServer.class) {
				reply = dispatch(req);
			}
			byte[] out;
			if (reply == null) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			} else if (reply instanceof byte[]) {
				out = (byte[]) reply;
				ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			} else {
				String text = reply instanceof String ? (String) reply : JSON.toJSONString(reply);
				out = text.getBytes(req.charset);
				ex.getResponseHeaders().set("Content-Type", req.replyType + ";charset=" + req.charset.toLowerCase());
			}
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
			ex.close();
		}
	}

	private Object dispatch(Request req) throws Exception {
		if (req.path.equals("__seed")) {
			Store.load(req.text());
			return "{}";
		}
		if (req.path.equals("__store")) {
			return Store.data;
		}
		Object body = req.parsed();
		String action = null;
		if (body instanceof JSONObject) {
			action = ((JSONObject) body).getString("ActionType");
		} else if (body instanceof JSONArray && !((JSONArray) body).isEmpty() && ((JSONArray) body).get(0) instanceof JSONObject) {
			action = ((JSONArray) body).getJSONObject(0).getString("ActionType");
		}
		if (action == null) {
			action = req.param("ActionType") != null ? req.param("ActionType") : req.param("dataType");
		}
		Handler h = action == null ? null : routes.get(req.path + "#" + action);
		if (h == null) {
			h = routes.get(req.path);
		}
		if (h != null) {
			return h.handle(req);
		}
		File f = new File(Store.dir, req.path);
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
