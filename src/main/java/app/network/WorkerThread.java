/*
 * Runs one pool worker: it waits on the shared LOCK for a queued command, then performs it as an
 * HTTP request outside the lock. execute picks a direct or proxied connection from NetworkType and
 * dispatches on the command's request flag. It reports bytes or a string through result, or an
 * error code through fault. handleResponse and the catch in execute set failureCount and
 * needsRetry, which the end of execute reads to retry the same command until three failures.
 */
package app.network;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import outer.command.i.PKCAbstractCommand;
import outer.command.i.PKCICommand;

class WorkerThread extends Thread {

	final WorkerPool pool; // 所属的工作池
	HttpURLConnection con = null;
	// 当前响应的输入流
	InputStream responseStream = null;
	private final int retryLimit;
	private PKCICommand currentCommand;
	/**
	 * Counts failed attempts for the current command; at 3 retrying ends, and execute then resets
	 * the count to 0.
	 */
	private int failureCount;
	boolean needsRetry;

	WorkerThread(WorkerPool pool) {
		this.pool = pool;
		this.retryLimit = 100;
		currentCommand = null;
		failureCount = 0;
		needsRetry = false;
		con = null;
	}

	/**
	 * 上传文件
	 * 
	 * */
	private void uploadFile(HttpURLConnection conn, String filePath,
			PKCAbstractCommand abstractCommand) {
		// Sends the file as one part named file with a fixed boundary, then passes the first UTF-8
		// line of the response to result; any exception gives fault 504.
		try {
			conn.setDoInput(true);// 允许输入
			conn.setDoOutput(true);// 允许输出
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST");// 使用POST方式
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + "******");
			DataOutputStream dos = new DataOutputStream(
					conn.getOutputStream());
			dos.writeBytes("--" + "******" + "\r\n");
			// The filename is the text after the last slash, or the whole path when there is no
			// slash, because lastIndexOf returns -1 and adding 1 gives index 0.
			dos.writeBytes("Content-Disposition: form-data; name=\"file\";"
					+ " filename=\"" + filePath.substring(filePath.lastIndexOf("/") + 1) + "\""
					+ "\r\n");
			dos.writeBytes("\r\n");
			// 此处循环每次发送最大为8kB
			long length;// 获得文件长度
			int bytesRead;
			byte[] buffer;
			int callbackSum = 0;

			FileInputStream fis = new FileInputStream(filePath);
			length = fis.available();
			buffer = new byte[8 * 1024];
			while ((bytesRead = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, bytesRead);
				callbackSum += bytesRead;
			}
			fis.close();
			dos.writeBytes("\r\n");
			dos.writeBytes("--" + "******" + "--" + "\r\n");
			dos.flush();

			InputStream is = conn.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			
			String result = br.readLine();
		
			dos.close();
			is.close();
			abstractCommand.result(result);
		} catch (Exception e) {
			abstractCommand.fault(504);
		}
	}

	/**
	 * Builds a UTF-8 form body that joins key=value pairs with & in map order: a=1 and b=x y give
	 * a=1&b=x+y, and an empty map gives zero bytes.
	 */
	private byte[] encodeParams(Map<String, String> map)
			throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		int index = 0;
		int size = map.size();

		for (Map.Entry<String, String> entry : map.entrySet()) {
			index++;
			if (index != size) {
				builder.append(URLEncoder.encode(entry.getKey(), "utf-8") + "=" + URLEncoder.encode(entry.getValue(), "utf-8") + "&");
			} else {
				builder.append(URLEncoder.encode(entry.getKey(), "utf-8") + "=" + URLEncoder.encode(entry.getValue(), "utf-8"));
			}
		}
		return builder.toString().getBytes("utf-8");
	}

	/**
	 * 处理请求响应的数据
	 * 
	 * @param connection
	 *            :HttpConnections
	 * @param commandListener
	 *            :请求结果监听者
	 * @throws IOException
	 */
	public void handleResponse(HttpURLConnection connection,
			PKCAbstractCommand commandListener) throws IOException {
		// Only status 200 leads to reading the body; any other status counts as a failed attempt.
		if (connection.getResponseCode() == 200) {
			/** 读取服务器端返回的内容 **/
			byte[] byteArray = null;
			String encoding = connection.getHeaderField("Content-Encoding");
			// The stream is kept on this worker so the finally block in execute can close it even
			// when reading fails.
			this.responseStream = connection.getInputStream();
			{
				int rc = connection.getContentLength();
				byteArray = readBody(this.responseStream, rc, encoding);
			}
			if (byteArray == null || "".equals(byteArray)) {
				needsRetry = true;
				failureCount = failureCount + 1;
			} else {
				commandListener.result(byteArray);
				needsRetry = false;
				// Setting the count to 3 with needsRetry false fails the retry test at the end of
				// execute, which then resets the count to 0.
				failureCount = 3;
			}
		} else {
			needsRetry = true;
			failureCount = failureCount + 1;
			// fault comes only on the third failure: at counts 1 and 2 the command is retried
			// silently, and at 3 it reports 504.
			if (failureCount == 3) {
				commandListener.fault(504);
			}
		}
	}

	/**
	 * post 模拟表单提交
	 * */
	public void postMultipart(Map<String, String> params,
			Map<String, File> file, HttpURLConnection connection,
			PKCAbstractCommand listener) throws IOException {
		// 定义数据分割线
		String BOUNDARY = UUID.randomUUID().toString();
		// Each field and each file becomes its own part, separated by a random UUID boundary; the
		// closing boundary adds two trailing dashes.
		connection.setDoInput(true);// 允许输入流
		connection.setDoOutput(true);// 允许输出流
		connection.setUseCaches(false);// 不允许使用缓存
		connection.setRequestMethod("POST");// 请求方式
		connection.setRequestProperty("connection", "keep-alive");
		connection.setRequestProperty("Charsert", "UTF-8");
		connection.setRequestProperty("Content-Type",
				"multipart/form-data;boundary=" + BOUNDARY);
		// 发送表单字段数据
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\""
					+ e.getKey() + "\"\r\n");
			sb.append("Content-Type: text/plain; charset=" + "UTF-8"
					+ "\r\n");
			sb.append("Content-Transfer-Encoding: 8bit" + "\r\n");
			sb.append("\r\n");
			sb.append(e.getValue());
			sb.append("\r\n");
		}
		DataOutputStream outStream = new DataOutputStream(
				connection.getOutputStream());
		outStream.write(sb.toString().getBytes());
		// 发送文件数据
		if (file != null) {
			for (Map.Entry<String, File> e : file.entrySet()) {
				StringBuilder sb1 = new StringBuilder();
				// File parts share the field name uploadfile[], carry the file's own name and are
				// streamed in 1 KB chunks.
				sb1.append("Content-Disposition: form-data; name=\"uploadfile[]\"; filename=\""
						+ e.getValue().getName() + "\"\r\n");
				sb1.append("Content-Type: application/octet-stream; charset="
						+ "UTF-8" + "\r\n");
				sb1.append("\r\n");
				outStream.write(("--" + BOUNDARY + "\r\n").getBytes());
				outStream.write(sb1.toString().getBytes());
				InputStream is = new FileInputStream(e.getValue());
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				is.close();
				outStream.write("\r\n".getBytes());
			}
		}
		// 请求结束标志
		byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
		outStream.write(end_data);
		outStream.flush();
		// 得到响应码
		int res = connection.getResponseCode();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream sb2 = new ByteArrayOutputStream();
		// Only a 200 body is collected, so any other status leads to fault 504 below; if
		// getInputStream throws, the catch in execute handles it.
		if (res == 200) {
			int ch;
			while ((ch = in.read()) != -1) {
				sb2.write(ch);
			}
		}
		outStream.close();
		connection.disconnect();
		byte[] byteArray = sb2.toByteArray();
		if (byteArray == null || byteArray.length == 0) {
			listener.fault(504);
		} else {
			listener.result(byteArray);
		}
	}

	/**
	 * 执行http请求，返回请求结果
	 * */
	protected void execute(PKCICommand abstractCommand) {
		try {
			currentAbstractCommand = (PKCAbstractCommand) abstractCommand;
			int netType = NetworkType.getNetworkType(currentAbstractCommand
					.getmContext());
			// With no network the command gets fault 404 and execute returns at once.
			boolean isConnect = netType != NetworkType.TYPE_NONE;
			if (!isConnect) {
				currentAbstractCommand.fault(404);
				return;
			}
			int method = currentAbstractCommand.getmReqFlag();
			String netUrl = currentAbstractCommand.getmReqUrl();
			if (netUrl == null) {
				currentAbstractCommand.fault(1001);
				return;
			}
			URL url = new URL(netUrl);
			// Proxy-typed networks go through an HTTP proxy on port 80 kept in pool.proxyAddress
			// for all workers, replaced when its host differs from the one NetworkType checks.
			// TYPE_NET only stores another port-80 address when none is kept and then connects
			// directly, as the other types do.
			if (netType == NetworkType.TYPE_PROXY
					|| netType == NetworkType.TYPE_NET) {
				if (netType == NetworkType.TYPE_PROXY) {
					if (pool.proxyAddress == null || !"10.0.0.200".equals(pool.proxyAddress.getAddress().getHostAddress())) {
						pool.proxyAddress = new InetSocketAddress("10.0.0.200",
								80);
					}
					con = (HttpURLConnection) url
							.openConnection(new Proxy(Proxy.Type.HTTP,
									pool.proxyAddress));
				} else {
					if (pool.proxyAddress == null) {
						pool.proxyAddress = new InetSocketAddress("10.0.0.172",
								80);
					}
					con = (HttpURLConnection) url.openConnection();
				}
			} else {
				con = (HttpURLConnection) url.openConnection();
			}
			// 设定超时
			con.setConnectTimeout(1000 * 60);
			con.setReadTimeout(1000 * 60);
			// 处理请求
			switch (method) {
			case 1:// POST 表单参数
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Charsert", "utf-8");
				con.setUseCaches(false);
				con.setInstanceFollowRedirects(true);
				con.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				con.connect();
				DataOutputStream out = new DataOutputStream(
						con.getOutputStream());
				out.write(encodeParams(currentAbstractCommand.getmHashParams()));
				out.flush();
				out.close();
				handleResponse(con, currentAbstractCommand);
				break;
			case 2:// GET
				// HttpURLConnection uses GET by default, and getResponseCode in handleResponse
				// sends the request.
				handleResponse(con, currentAbstractCommand);
				break;
			case 3:// 上传文件
				String filePath = currentAbstractCommand.getmUploadUrl();
				uploadFile(con, filePath, currentAbstractCommand);
				// uploadFile catches its own errors and reports result or fault, so this attempt
				// is not retried.
				needsRetry = false;
				break;
			case 4:// post 模拟表单
				Map<String, String> params = currentAbstractCommand
						.getmHashParams();
				Map<String, File> files = currentAbstractCommand.getmFiles();
				postMultipart(params, files, con, currentAbstractCommand);
				needsRetry = false;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception, timeouts included, counts as one failed attempt; fault 504 is sent
			// only when the count reaches 3.
			needsRetry = true;
			failureCount = failureCount + 1;
			if (failureCount == 3) {
				currentAbstractCommand.fault(504);
			}
		} finally {
			// 关闭通信接口
			if (this.responseStream != null) {
				try {
					this.responseStream.close();
					this.responseStream = null;
				} catch (IOException e) {
				}
			}
			if (con != null) {
				try {
					con.disconnect();
					con = null;
				} catch (Exception e2) {
				}
			}
		}
		// Retries by recursion while fewer than 3 failures are counted: failures 1 and 2 recurse,
		// and the third reports 504 and stops here. The else branch resets the count so the next
		// command starts at 0.
		if ((failureCount < 3) & (needsRetry)) {
			execute(currentAbstractCommand);
		} else {
			failureCount = 0;
		}
	}

	PKCAbstractCommand currentAbstractCommand = null;

	/**
	 * Reads the whole body in 512-byte chunks, through GZIPInputStream when the encoding contains
	 * gzip, and closes the stream; an empty body gives an empty array.
	 */
	public byte[] readBody(InputStream is, int length, String encoding)
			throws IOException {
		byte[] byeArray = null;
		ByteArrayOutputStream bos = null;
		byte[] buf = new byte[512];
		if ((encoding != null) && (encoding.contains("gzip"))) {
			GZIPInputStream gzip = new GZIPInputStream(is);
			bos = new ByteArrayOutputStream(10);
			int l;// 保存读了多少个字节
			while ((l = gzip.read(buf)) > 0) {
				bos.write(buf, 0, l);
			}
			byeArray = bos.toByteArray();
			bos.close();
			gzip.close();
			return byeArray;
		}
		int size = 0;
		bos = new ByteArrayOutputStream(10);
		while ((size = is.read(buf)) > 0) {
			bos.write(buf, 0, size);
		}
		byeArray = bos.toByteArray();
		bos.close();
		is.close();
		return byeArray;
	}

	/**
	 * 工作线程主循环
	 * */
	@Override
	public void run() {
		// running is checked again inside the lock after any take or wait, so a stop during the
		// wait ends the thread.
		while (pool.running) {
			// Checking size and waiting under LOCK, which wakeWorkers also needs in order to
			// notify, means a command enqueued between the check and the wait still wakes this
			// thread.
			synchronized (CommandQueue.LOCK) {
				if (pool.queue.size() > 0) {
					currentCommand = pool.queue.take();
				} else {
					try {
						CommandQueue.LOCK.wait();
					} catch (Exception e) {
					}
				}
				// 防止在线程挂起期间调用stop()函数，此处执行完后直接返回
				if (!pool.running) {
					return;
				}
			}
			// 使用线程运行查询连接
			if (currentCommand != null) {
				execute(currentCommand);
				currentCommand = null;
				// 稍作等待，以便其他线程抢夺查询句柄
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}
	}

}
