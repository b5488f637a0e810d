/*
 * Stand-in for the app's servers (not the real service): the endpoints of delivery-note
 * receipts and the task summary pages.
 *
 * Delivery notes, :85 (tiaoma.utilt.NetUtil): Store "orders", one waybill each, with the reply's fields
 * "WayBillCode", "ClientCode" (the customer's order code; one note may hold several waybills),
 * "WayTime", "ShipperName", int "ShipperID", "BusinessType", "ReceivingSide", "ReceivingPer",
 * "ReceivingPhone", "ReceivingAddress", "ReceivingRegion". The key "DesKey" of a code is the Base64 of
 * the hex MD5 of code + "2013". RequestOrderInfo/do finds the waybills by ClientCode (OrderType 1) or
 * WayBillCode (2); UpLoadOrderInfo/do stores one receipt image per request under
 * receipts/<WayBillCode>_<CurrentNum>.jpg and lists it in the waybill's "Receipts".
 *
 * Task summary, :8012 (connAsyncTask, replies in GBK): Store "mainTasks" {"MainGuid", "UserName" (the
 * driver), "SendAddress", "ReciveAddress", "GoodsName", "GoodsAccount", "GoodsVolume", "GoodsWeight",
 * "TaskCreateTime"}; its stops are the "tasks" (see TaskApi) whose "MainGuid" names it. GetTaskInfo
 * TaskType 1 pages the driver's main tasks, TaskType 2 lists the stops of one ("ID" is the DetailID),
 * with taskState 3 once signed ("Sign", written by TaskSign), 2 while waiting for it (待签收), else 1.
 * TaskBack UpLoad (also under AppServiceProject/) stores the receipt images of a stop under
 * taskback/<DetailID>/<ImageName> and lists them in the task's "BackImages".
 */
package server;

import java.security.MessageDigest;
import java.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SignApi {

	static void register() {
		StubServer.on("RequestOrderInfo/do", SignApi::requestOrderInfo);
		StubServer.on("UpLoadOrderInfo/do", SignApi::upLoadOrderInfo);
		StubServer.on("GetTaskInfo", SignApi::getTaskInfo);
		StubServer.on("TaskBack", "UpLoad", SignApi::taskBackUpLoad);
		StubServer.on("AppServiceProject/TaskBack", "UpLoad", SignApi::taskBackUpLoad);
	}

	static String desKey(String code) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest((code + "2013").getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : md5) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return Base64.getEncoder().encodeToString(hex.toString().getBytes("UTF-8"));
	}

	static Object requestOrderInfo(Request req) throws Exception {
		JSONObject q = req.json();
		String code = q.getString("OrderCode");
		int type = q.getIntValue("OrderType");
		if (code == null || !desKey(code).equals(q.getString("DesKey"))) {
			return state(-1, "MD5验证失败");
		}
		if (type != 1 && type != 2) {
			return state(2, "单号类型错误");
		}
		JSONArray found = new JSONArray();
		for (Object o : Store.list("orders")) {
			JSONObject order = (JSONObject) o;
			if (code.equals(order.getString(type == 1 ? "ClientCode" : "WayBillCode"))) {
				JSONObject info = new JSONObject();
				for (String k : new String[] { "WayBillCode", "ClientCode", "WayTime", "ShipperName", "ShipperID", "BusinessType",
						"ReceivingSide", "ReceivingPer", "ReceivingPhone", "ReceivingAddress", "ReceivingRegion" }) {
					info.put(k, order.get(k));
				}
				found.add(info);
			}
		}
		if (found.isEmpty()) {
			return state(1, "该送货单号不存在");
		}
		JSONObject reply = state(0, "查询成功");
		reply.put("OrderInfoList", found);
		return reply;
	}

	static Object upLoadOrderInfo(Request req) throws Exception {
		JSONObject q = req.json();
		JSONObject order = Store.find("orders", "WayBillCode", q.getString("WayBillCode"));
		if (order == null) {
			return state(1, "运单不存在");
		}
		String key = q.getString("DesKey");
		if (!desKey(order.getString("ClientCode")).equals(key) && !desKey(order.getString("WayBillCode")).equals(key)) {
			return state(-1, "MD5验证失败");
		}
		JSONArray ints = q.getJSONArray("ImageInfos");
		if (ints == null || ints.isEmpty()) {
			return state(2, "图片为空");
		}
		byte[] image = new byte[ints.size()];
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) ints.getIntValue(i);
		}
		String file = "receipts/" + order.getString("WayBillCode") + "_" + q.getIntValue("CurrentNum") + ".jpg";
		file = Store.save(file, image);
		JSONObject receipt = new JSONObject();
		receipt.put("File", file);
		for (String k : new String[] { "OrderCode", "TotalCount", "CurrentNum", "MobliePhone", "SignedPerson", "SignedTime" }) {
			receipt.put(k, q.get(k));
		}
		JSONArray receipts = order.getJSONArray("Receipts");
		if (receipts == null) {
			receipts = new JSONArray();
			order.put("Receipts", receipts);
		}
		receipts.add(receipt);
		return state(0, "图片接收成功");
	}

	static Object getTaskInfo(Request req) {
		req.charset = "GBK";
		JSONObject q = req.json();
		if (q.getIntValue("TaskType") == 2) {
			JSONArray stops = new JSONArray();
			for (Object o : Store.list("tasks")) {
				JSONObject t = (JSONObject) o;
				if (t.getString("MainGuid") != null && t.getString("MainGuid").equals(q.getString("MainTaskID"))) {
					stops.add(stop(t));
				}
			}
			return stops;
		}
		JSONObject reply = new JSONObject();
		if (Store.find("drivers", "UserName", q.getString("DriverPhone")) == null) {
			reply.put("ResultState", "1");
			return reply;
		}
		JSONArray mine = new JSONArray();
		for (Object o : Store.list("mainTasks")) {
			if (q.getString("DriverPhone").equals(((JSONObject) o).getString("UserName"))) {
				mine.add(o);
			}
		}
		int size = q.getIntValue("PageSize");
		int from = Math.max(0, (q.getIntValue("Page") - 1) * size);
		JSONArray page = new JSONArray();
		for (int i = from; i < Math.min(mine.size(), from + size); i++) {
			JSONObject m = mine.getJSONObject(i);
			JSONObject row = new JSONObject();
			for (String k : new String[] { "MainGuid", "SendAddress", "ReciveAddress", "GoodsName", "GoodsAccount", "GoodsVolume",
					"GoodsWeight", "TaskCreateTime" }) {
				row.put(k, m.getString(k));
			}
			page.add(row);
		}
		reply.put("ResultState", "0");
		reply.put("TotalCount", String.valueOf(mine.size()));
		reply.put("DataInfo", page);
		return reply;
	}

	/** One stop as the detail pages read it: taskState a number, every other field a string. */
	private static JSONObject stop(JSONObject t) {
		JSONObject sign = t.getJSONObject("Sign") == null ? new JSONObject() : t.getJSONObject("Sign");
		JSONObject s = new JSONObject();
		s.put("taskState", sign.isEmpty() ? ("待签收".equals(t.getString("State")) ? 2 : 1) : 3);
		String[][] names = { { "mainTaskGuid", "MainGuid" }, { "ID", "DetailID" }, { "loadingArea", "LoadingArea" },
				{ "receivingRegion", "ReceivingRegion" }, { "loadingPer", "LoadingPer" }, { "loadingPhone", "LoadingPhone" },
				{ "loadingAddress", "LoadingAddress" }, { "requireTimes", "PlanLoadTimes" }, { "arrivalTime", "PlanArrivalTime" },
				{ "receivingPer", "ReceivingPer" }, { "receivingPhone", "ReceivingPhone" }, { "receivingAddress", "ReceivingAddress" } };
		for (String[] n : names) {
			s.put(n[0], t.getString(n[1]) == null ? "" : t.getString(n[1]));
		}
		String[][] signNames = { { "signPerson", "SignPerson" }, { "signPersonPhone", "SignPersonPhone" }, { "signTime", "SignTime" },
				{ "signAddress", "SignAddress" }, { "signRemark", "SignRemark" } };
		for (String[] n : signNames) {
			s.put(n[0], sign.getString(n[1]) == null ? "" : sign.getString(n[1]));
		}
		return s;
	}

	static Object taskBackUpLoad(Request req) {
		req.charset = "GBK";
		JSONObject q = req.json();
		JSONObject t = Store.find("tasks", "DetailID", q.getString("DetailTaskGuid"));
		if (t == null || !String.valueOf(t.getString("MainGuid")).equals(q.getString("MainGuid"))) {
			return result(1, "任务不存在");
		}
		JSONArray images = q.getJSONArray("ImageInfos");
		if (images == null || images.isEmpty()) {
			return result(1, "没有照片");
		}
		JSONArray back = t.getJSONArray("BackImages");
		if (back == null) {
			back = new JSONArray();
			t.put("BackImages", back);
		}
		for (int i = 0; i < images.size(); i++) {
			JSONObject image = images.getJSONObject(i);
			String file = "taskback/" + t.getString("DetailID") + "/" + image.getString("ImageName");
			file = Store.save(file, Base64.getMimeDecoder().decode(image.getString("UpImage")));
			JSONObject entry = new JSONObject();
			entry.put("ImageName", image.getString("ImageName"));
			entry.put("OrderCode", q.getString("OrderCode"));
			entry.put("File", file);
			back.add(entry);
		}
		return result(0, "回单上传成功，共" + images.size() + "张");
	}

	private static JSONObject state(int state, String remark) {
		JSONObject reply = new JSONObject();
		reply.put("ResponseState", state);
		reply.put("ReMark", remark);
		return reply;
	}

	private static JSONObject result(int state, String remarks) {
		JSONObject reply = new JSONObject();
		reply.put("ResultState", state);
		reply.put("Remarks", remarks);
		return reply;
	}
}
