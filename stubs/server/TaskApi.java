/*
 * Stand-in for the app's servers (not the real service): the endpoints of the driver's
 * tasks by step. GetTask, GetTaskDetail and UpdateTaskState are posted to …:8012/TransportServiceServlet
 * (UpdateTaskState as Base64 of the JSON); the sign form posts a JSON array to …:8012//TaskSign.
 *
 * Store "tasks", one item per task, under the names the app reads (TaskInfo / TaskDetailInfo):
 *   "UserName" the driver's account; "State" 待确认 → 待提货 → 待发车 → 待卸货 → 待签收 → 待回单 (→ 已完成);
 *   ints "ID", "DetailID" (each stop of a task has its own), "GoodsNum", "TransportSource" (2: the receipt screen
 *   with photos); doubles "GoodsWeight", "GoodsVolume";
 *   strings "TransportNo" (车次号), "TransportType" (提货 干线中转 自送 配送 干线直送), "WorkCode" (工号),
 *   "CustomerName", "WriteTime", "LoadingSide", "LoadingPer", "LoadingPhone", "LoadingAddress",
 *   "LoadingArea" (province+city+district, "" when unknown), "PlanLoadTimes", "PlanArrivalTime",
 *   "ReceivingSide", "ReceivingPer", "ReceivingPhone", "ReceivingAddress", "ReceivingRegion" (as LoadingArea).
 * Written here: "Steps" [{State, DriveName, OperationArea, OpeationAddress, UpdateTime, Lon, Lat, Remark}],
 * one per state change, and "Sign" {SignPerson, SignPersonPhone, SignAddress, SignTime, SignRemark}.
 */
package server;

import java.util.Arrays;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class TaskApi {

	static final List<String> STATES = Arrays.asList("待确认", "待提货", "待发车", "待卸货", "待签收", "待回单", "已完成");

	static void register() {
		StubServer.on("TransportServiceServlet", "GetTask", TaskApi::getTask);
		StubServer.on("TransportServiceServlet", "GetTaskDetail", TaskApi::getTaskDetail);
		StubServer.on("TransportServiceServlet", "UpdateTaskState", TaskApi::updateTaskState);
		StubServer.on("TaskSign", TaskApi::taskSign);
	}

	/** The driver's tasks in one state. */
	static Object getTask(Request req) {
		JSONObject q = req.json();
		String user = q.getString("UserName");
		JSONObject reply = new JSONObject();
		if (Store.find("drivers", "UserName", user) == null) {
			reply.put("Success", false);
			reply.put("Remark", "司机不存在");
			return reply;
		}
		JSONArray info = new JSONArray();
		for (Object o : Store.list("tasks")) {
			JSONObject t = (JSONObject) o;
			if (user.equals(t.getString("UserName")) && String.valueOf(q.getString("VehicleState")).equals(t.getString("State"))) {
				info.add(t);
			}
		}
		reply.put("Success", true);
		reply.put("TaskInfo", info);
		return reply;
	}

	/** One task by DetailID, with its state as TransportStatus; no task gives an empty detail. */
	static Object getTaskDetail(Request req) {
		JSONObject t = Store.find("tasks", "DetailID", req.json().getString("DetailID"));
		JSONObject d = new JSONObject();
		if (t != null) {
			d.putAll(t);
			d.put("TransportStatus", t.getString("State"));
		}
		JSONObject reply = new JSONObject();
		reply.put("TaskDetailInfo", d);
		return reply;
	}

	/** Moves every listed task into VehicleState, which must be the step after its current one. */
	static Object updateTaskState(Request req) {
		JSONObject q = req.json();
		String next = q.getString("VehicleState");
		JSONArray info = q.getJSONArray("TaskInfo");
		if (info == null || info.isEmpty()) {
			return answer(false, "没有任务数据");
		}
		JSONObject[] tasks = new JSONObject[info.size()];
		for (int i = 0; i < info.size(); i++) {
			JSONObject item = info.getJSONObject(i);
			JSONObject t = Store.find("tasks", "DetailID", item.getString("DetailID"));
			if (t == null || !String.valueOf(t.getString("ID")).equals(item.getString("ID"))) {
				return answer(false, "任务不存在：" + item.getString("DetailID"));
			}
			int at = STATES.indexOf(t.getString("State"));
			if (at < 0 || at + 1 >= STATES.size() || !STATES.get(at + 1).equals(next)) {
				return answer(false, "任务" + t.getString("WorkCode") + "当前为" + t.getString("State") + "，不能改为" + next);
			}
			tasks[i] = t;
		}
		for (JSONObject t : tasks) {
			JSONObject step = new JSONObject();
			for (String k : new String[] { "DriveName", "OperationArea", "OpeationAddress", "UpdateTime", "Lon", "Lat", "Remark" }) {
				step.put(k, q.get(k));
			}
			step.put("State", next);
			JSONArray steps = t.getJSONArray("Steps");
			if (steps == null) {
				steps = new JSONArray();
				t.put("Steps", steps);
			}
			steps.add(step);
			t.put("State", next);
		}
		return answer(true, "操作成功");
	}

	/** Registers the sign of a task waiting for it (DetailTaskGuid is the stop's DetailID) and moves it to 待回单. */
	static Object taskSign(Request req) {
		req.charset = "GBK";
		JSONArray a = req.jsonArray();
		if (a.isEmpty()) {
			return answer(false, "没有签收数据");
		}
		JSONObject s = a.getJSONObject(0);
		JSONObject t = Store.find("tasks", "DetailID", s.getString("DetailTaskGuid"));
		if (t == null) {
			return answer(false, "任务不存在");
		}
		if (!"待签收".equals(t.getString("State"))) {
			return answer(false, "任务当前为" + t.getString("State") + "，不能签收");
		}
		JSONObject sign = new JSONObject();
		for (String k : new String[] { "SignPerson", "SignPersonPhone", "SignAddress", "SignTime", "SignRemark" }) {
			sign.put(k, s.get(k));
		}
		t.put("Sign", sign);
		t.put("State", "待回单");
		return answer(true, "签收成功");
	}

	private static JSONObject answer(boolean ok, String remark) {
		JSONObject reply = new JSONObject();
		reply.put("Success", ok);
		reply.put("Remark", remark);
		return reply;
	}
}
