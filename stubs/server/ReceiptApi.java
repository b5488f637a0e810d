/*
 * Stand-in for the app's servers (not the real service): the endpoints of receipt photos.
 * A task (Store "tasks") lists its customer orders in "OrderInfoList": [{"ClientCode","BackBillCode"}].
 * Receipt templates: "receiptTemplates": [{"ShipperName" (the task's CustomerName, which the app sends),
 * "File"}], the files under TuneSite/CustomerReturnTemplate/ (seed "files"). Uploaded receipt images
 * are written under receipts/<WorkCode>/<order>/ and listed in "receiptImages"; FinshFlag 1 completes the task.
 */
package server;

import java.io.File;
import java.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ReceiptApi {

	static final String TEMPLATE_DIR = "TuneSite/CustomerReturnTemplate/";

	static void register() {
		StubServer.on("TransportServiceServlet", "GetBackInfoTune", new Handler() {
			public Object handle(Request req) {
				JSONObject t = Store.find("tasks", "WorkCode", req.json().getString("WorkCode"));
				JSONObject reply = new JSONObject();
				reply.put("Success", t != null);
				if (t != null) {
					JSONArray orders = new JSONArray();
					for (Object o : list(t)) {
						JSONObject order = new JSONObject();
						order.put("ClientCode", ((JSONObject) o).getString("ClientCode"));
						order.put("BackBillCode", ((JSONObject) o).getString("BackBillCode"));
						orders.add(order);
					}
					reply.put("OrderInfoList", orders);
				}
				return reply;
			}
		});
		StubServer.on("TaskBack", "Templet", new Handler() {
			public Object handle(Request req) {
				String shipper = req.json().getString("ShipperName");
				JSONArray names = new JSONArray();
				for (Object o : Store.list("receiptTemplates")) {
					JSONObject tp = (JSONObject) o;
					if (tp.getString("ShipperName").equals(shipper)
							&& new File(Store.dir, TEMPLATE_DIR + tp.getString("File")).isFile()) {
						names.add(tp.getString("File"));
					}
				}
				JSONObject reply = new JSONObject();
				reply.put("ResultState", names.isEmpty() ? 1 : 0);
				reply.put("Data", names);
				reply.put("Remarks", names.isEmpty() ? "该货主没有回单模板" : "");
				return reply;
			}
		});
		StubServer.on("TransportServiceServlet", "UpBackImageInfo", new Handler() {
			public Object handle(Request req) {
				JSONObject body = req.json();
				JSONObject t = Store.find("tasks", "WorkCode", body.getString("WayBillCode"));
				String orderCode = body.getString("OrderCode");
				String backCode = body.getString("BackBillCode");
				byte[] image = Base64.getMimeDecoder().decode(String.valueOf(body.getString("ImageInfo")));
				JSONObject reply = new JSONObject();
				if (t == null || !t.getString("UserName").equals(body.getString("UserName"))
						|| t.getIntValue("ID") != body.getIntValue("ID")) {
					reply.put("Success", false);
					reply.put("Remark", "任务不存在");
				} else if (image.length == 0) {
					reply.put("Success", false);
					reply.put("Remark", "图片为空");
				} else if (orderCode != null && !orderCode.isEmpty() && order(t, orderCode) == null) {
					reply.put("Success", false);
					reply.put("Remark", "客户单号不属于该任务");
				} else {
					JSONArray images = Store.list("receiptImages");
					String order = backCode != null && !backCode.isEmpty() ? backCode + "/"
							: orderCode != null && !orderCode.isEmpty() ? orderCode + "/" : "";
					String file = "receipts/" + t.getString("WorkCode") + "/" + order + (images.size() + 1) + ".jpg";
					file = Store.save(file, image);
					JSONObject rec = new JSONObject();
					for (String k : new String[] { "ID", "DetailID", "WayBillCode", "OrderCode", "BackBillCode", "UserName",
							"DriverName", "TotalCount", "FinshFlag", "Lat", "Lon", "OperationArea", "OpeationAddress" }) {
						if (body.containsKey(k)) {
							rec.put(k, body.get(k));
						}
					}
					rec.put("File", file);
					images.add(rec);
					// FinshFlag 1: the driver needs the task no more, so it leaves the receipt list.
					if (body.getIntValue("FinshFlag") == 1) {
						t.put("State", "已完成");
					}
					reply.put("Success", true);
				}
				return reply;
			}
		});
	}

	/** The customer orders of a task. */
	static JSONArray list(JSONObject task) {
		JSONArray a = task.getJSONArray("OrderInfoList");
		return a == null ? new JSONArray() : a;
	}

	/** The order of the task whose ClientCode or BackBillCode is code, or null. */
	static JSONObject order(JSONObject task, String code) {
		for (Object o : list(task)) {
			JSONObject order = (JSONObject) o;
			if (code.equals(order.getString("ClientCode")) || code.equals(order.getString("BackBillCode"))) {
				return order;
			}
		}
		return null;
	}
}
