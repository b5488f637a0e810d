/*
 * Stand-in for the app's servers (not the real service): the endpoints of the code search.
 * SearchCodeDetail finds the tasks (Store "tasks") one of whose customer orders ("OrderInfoList":
 * [{"ClientCode","BackBillCode"}]) carries the code, and answers them as TaskInfo.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SearchCodeApi {

	static void register() {
		StubServer.on("TransportServiceServlet", "SearchCodeDetail", new Handler() {
			public Object handle(Request req) {
				String code = req.json().getString("BackCode");
				JSONObject reply = new JSONObject();
				if (code == null || code.isEmpty()) {
					reply.put("Success", false);
					reply.put("Remark", "单号不能为空");
					return reply;
				}
				JSONArray info = new JSONArray();
				for (Object o : Store.list("tasks")) {
					JSONObject t = (JSONObject) o;
					if (ReceiptApi.order(t, code) != null) {
						info.add(t);
					}
				}
				reply.put("Success", true);
				reply.put("TaskInfo", info);
				return reply;
			}
		});
	}
}
