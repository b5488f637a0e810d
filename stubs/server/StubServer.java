/*
 * Stand-in for the app's servers (not the real service): one small HTTP server answering every
 * address the app calls, on 127.0.0.1 at the ports the code names; stubs/hosts maps the code's
 * host names here. Each area registers its endpoints in its own *Api class. Started by the tests and
 * by the start command (StartRun), each with its own seed.
 */
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class StubServer {

	public static final int[] PORTS = { 80, 85, 8011, 8012, 8018, 8090, 8109 };
	static final int ADMIN_PORT = 8012;

	private static final Map<String, Handler> routes = new HashMap<String, Handler>();
	private static boolean running;
	private static final ExecutorService pool = Executors.newCachedThreadPool();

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

	/** Starts the server with this seed, or hands the seed to the one already running. */
	public static synchronized void start(String seed) {
		if (!running) {
			try {
				for (int port : PORTS) {
					final ServerSocket server = new ServerSocket();
					server.setReuseAddress(true);
					server.bind(new InetSocketAddress("127.0.0.1", port), 50);
					Thread accept = new Thread(new Runnable() {
						public void run() {
							while (true) {
								try {
									final Socket socket = server.accept();
									pool.execute(new Runnable() {
										public void run() {
											serve(socket);
										}
									});
								} catch (Exception e) {
									return;
								}
							}
						}
					}, "stub-server-" + port);
					accept.setDaemon(true);
					accept.start();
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

	/** Answers one connection: an HTTP/1.1 request in, one reply out, then the connection closes. */
	private static void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String line = readLine(in);
			if (line == null || line.isEmpty()) {
				socket.close();
				return;
			}
			String[] parts = line.split(" ");
			Request req = new Request();
			req.method = parts[0];
			String target = parts.length > 1 ? parts[1] : "/";
			int q = target.indexOf('?');
			String raw = q < 0 ? target : target.substring(0, q);
			req.path = raw.replaceFirst("^[a-z]+://[^/]+", "").replaceAll("/+", "/").replaceAll("^/|/$", "");
			Map<String, String> headers = new HashMap<String, String>();
			for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
				int c = h.indexOf(':');
				if (c > 0) {
					headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
				}
			}
			req.contentType = headers.containsKey("content-type") ? headers.get("content-type") : "";
			req.body = readBody(in, headers);
			Request.parseQuery(q < 0 ? null : target.substring(q + 1), req.params, "UTF-8");
			req.parseBody();
			Object reply;
			synchronized (StubServer.class) {
				reply = dispatch(req);
				reply = reply == null || reply instanceof byte[] || reply instanceof String ? reply : JSON.toJSONString(reply);
			}
			int code = 200;
			byte[] out;
			String type;
			if (reply == null) {
				code = 404;
				out = new byte[0];
				type = "text/plain";
			} else if (reply instanceof byte[]) {
				out = (byte[]) reply;
				type = "application/octet-stream";
			} else {
				out = ((String) reply).getBytes(req.charset);
				type = req.replyType + ";charset=" + req.charset.toLowerCase();
			}
			write(socket, code, type, out);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				write(socket, 500, "text/plain", new byte[0]);
			} catch (Exception ignored) {
			}
		}
	}

	private static void write(Socket socket, int code, String type, byte[] out) throws Exception {
		OutputStream os = socket.getOutputStream();
		os.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: "
				+ out.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		os.write(out);
		os.flush();
		socket.close();
	}

	private static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return c == -1 && b.size() == 0 ? null : new String(b.toByteArray(), "UTF-8");
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0; size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
				for (int i = 0; i < size; i++) {
					out.write(in.read());
				}
				readLine(in);
			}
			readLine(in);
		} else if (headers.containsKey("content-length")) {
			int n = Integer.parseInt(headers.get("content-length"));
			for (int i = 0; i < n; i++) {
				out.write(in.read());
			}
		}
		return out.toByteArray();
	}

	private static Object dispatch(Request req) throws Exception {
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
		if (action == null && req.param("q") != null) {
			try {
				action = JSON.parseObject(req.param("q")).getString("dataType");
			} catch (Exception e) {
				// not JSON
			}
		}
		Handler h = action == null ? null : routes.get(req.path + "#" + action);
		if (h == null) {
			h = routes.get(req.path);
		}
		if (h != null) {
			return h.handle(req);
		}
		File f = new File(Store.dir, URLDecoder.decode(req.path, "UTF-8"));
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

}
