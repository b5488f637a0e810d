/*
 * Stand-in for the app's servers (not the real service): the endpoints of task reports, posted to
 * …:8012/TransportServiceServlet: AbnormalTask (an exception reported on a task), TaskReport (today's
 * achievements) and TaskHistoryReport (achievements per day between two dates).
 *
 * Reads Store "tasks" (fields: see TaskApi). A task counts on the day of its "WriteTime"
 * ("yyyy-MM-dd …"); it is finished once signed (State 待回单 or 已完成); its receipt is back when
 * State is 已完成, still due when 待回单; its receipt images are the items of Store "receiptImages"
 * (ReceiptApi) with its DetailID, and those in its own "BackImages" (SignApi).
 * Written here: "Abnormals" [{AbnormalID, AbnormalType, AbnormalDetail, AbnormalArea, AbnormalAddress,
 * AbnormalTime, WritePerson, VehicleState}] on the task.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ReportApi {

	static void register() {
		StubServer.on("TransportServiceServlet", "AbnormalTask", ReportApi::abnormalTask);
		StubServer.on("TransportServiceServlet", "TaskReport", ReportApi::taskReport);
		StubServer.on("TransportServiceServlet", "TaskHistoryReport", ReportApi::taskHistoryReport);
	}

	/** Records the exception on the task with this ID and DetailID; AbnormalID numbers all exceptions. */
	static Object abnormalTask(Request req) {
		JSONObject q = req.json();
		JSONObject reply = new JSONObject();
		JSONObject t = Store.find("tasks", "DetailID", q.getString("DetailID"));
		if (t == null || !t.getString("ID").equals(q.getString("ID"))) {
			reply.put("Success", false);
			reply.put("Remark", "任务不存在，无法提报异常");
			return reply;
		}
		int id = 1;
		for (Object o : Store.list("tasks")) {
			JSONArray a = ((JSONObject) o).getJSONArray("Abnormals");
			id += a == null ? 0 : a.size();
		}
		JSONObject ab = new JSONObject();
		ab.put("AbnormalID", id);
		for (String k : new String[] { "AbnormalType", "AbnormalDetail", "AbnormalArea", "AbnormalAddress", "AbnormalTime", "WritePerson", "VehicleState" }) {
			ab.put(k, q.get(k));
		}
		JSONArray list = t.getJSONArray("Abnormals");
		if (list == null) {
			list = new JSONArray();
			t.put("Abnormals", list);
		}
		list.add(ab);
		reply.put("Success", true);
		reply.put("AbnormalID", id);
		reply.put("Remark", "提报成功");
		return reply;
	}

	/** Today's tasks of the driver per transport type, and today's receipts. */
	static Object taskReport(Request req) {
		String user = req.json().getString("UserName");
		if (Store.find("drivers", "UserName", user) == null) {
			return refused();
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<JSONObject> tasks = tasks(user, today, today);
		JSONObject reply = new JSONObject();
		reply.put("Success", true);
		reply.put("TaskReportInfo", byType(tasks, null));
		reply.put("BackReportInfo", receipts(tasks, null));
		return reply;
	}

	/** The same figures for each day between StartTime and EndTime that has tasks, newest day first. */
	static Object taskHistoryReport(Request req) throws Exception {
		JSONObject q = req.json();
		String user = q.getString("UserName");
		if (Store.find("drivers", "UserName", user) == null) {
			return refused();
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String from = day.format(day.parse(q.getString("StartTime")));
		String to = day.format(day.parse(q.getString("EndTime")));
		Map<String, List<JSONObject>> days = new TreeMap<String, List<JSONObject>>(Collections.reverseOrder());
		for (JSONObject t : tasks(user, from, to)) {
			String d = t.getString("WriteTime").substring(0, 10);
			if (!days.containsKey(d)) {
				days.put(d, new ArrayList<JSONObject>());
			}
			days.get(d).add(t);
		}
		JSONArray taskInfo = new JSONArray();
		JSONArray backInfo = new JSONArray();
		for (Map.Entry<String, List<JSONObject>> e : days.entrySet()) {
			taskInfo.addAll(byType(e.getValue(), e.getKey()));
			backInfo.add(receipts(e.getValue(), e.getKey()));
		}
		JSONObject reply = new JSONObject();
		reply.put("Success", true);
		reply.put("TaskReportInfo", taskInfo);
		reply.put("BackReportInfo", backInfo);
		return reply;
	}

	/** The driver's tasks written between the two days (yyyy-MM-dd), both included. */
	private static List<JSONObject> tasks(String user, String from, String to) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : Store.list("tasks")) {
			JSONObject t = (JSONObject) o;
			String w = t.getString("WriteTime");
			if (user.equals(t.getString("UserName")) && w != null && w.length() >= 10
					&& w.substring(0, 10).compareTo(from) >= 0 && w.substring(0, 10).compareTo(to) <= 0) {
				out.add(t);
			}
		}
		return out;
	}

	/** One item per transport type: 提货任务, 配送任务, 干线中转, 干线直送 (others by their own name). */
	private static JSONArray byType(List<JSONObject> tasks, String date) {
		Map<String, JSONObject> types = new TreeMap<String, JSONObject>();
		for (JSONObject t : tasks) {
			String type = t.getString("TransportType");
			if (type.equals("提货") || type.equals("配送")) {
				type += "任务";
			}
			JSONObject item = types.get(type);
			if (item == null) {
				item = new JSONObject();
				if (date != null) {
					item.put("ReportDate", date);
				}
				item.put("TransportType", type);
				item.put("TransportNum", 0);
				item.put("FinishNum", 0);
				types.put(type, item);
			}
			item.put("TransportNum", item.getIntValue("TransportNum") + 1);
			if (signed(t)) {
				item.put("FinishNum", item.getIntValue("FinishNum") + 1);
			}
		}
		return new JSONArray(new ArrayList<Object>(types.values()));
	}

	private static JSONObject receipts(List<JSONObject> tasks, String date) {
		int back = 0, unBack = 0, images = 0;
		for (JSONObject t : tasks) {
			if ("已完成".equals(t.getString("State"))) {
				back++;
			} else if ("待回单".equals(t.getString("State"))) {
				unBack++;
			}
			JSONArray im = t.getJSONArray("BackImages");
			images += im == null ? 0 : im.size();
			for (Object o : Store.list("receiptImages")) {
				if (t.getString("DetailID").equals(((JSONObject) o).getString("DetailID"))) {
					images++;
				}
			}
		}
		JSONObject r = new JSONObject();
		if (date != null) {
			r.put("ReportDate", date);
		}
		r.put("BackNum", back);
		r.put("UnBackNum", unBack);
		r.put("ImageNum", images);
		return r;
	}

	private static boolean signed(JSONObject t) {
		return "待回单".equals(t.getString("State")) || "已完成".equals(t.getString("State"));
	}

	private static JSONObject refused() {
		JSONObject reply = new JSONObject();
		reply.put("Success", false);
		reply.put("Remark", "司机不存在");
		return reply;
	}
}
