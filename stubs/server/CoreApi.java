/*
 * Stand-in for the app's servers (not the real service): the endpoints of the start
 * path. Seed keys: "version" {"Version","UpdateUrl"}; "branches", "cities" (the code tables the
 * splash caches); "drivers" (see the brief: UserName, PassWord, PersonName, MembGUID, UserGUID,
 * TransPhone, CorpName, WriteTime, AccountAmount, Info, optional Type); "tasks" (UserName, State).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class CoreApi {

	/** The task states in their order, as the main menu shows them. */
	static final String[] STATES = { "待确认", "待提货", "待发车", "待卸货", "待签收", "待回单" };

	static void register() {
		StubServer.on("TuneService", "SearchCodeBranch", new Handler() {
			public Object handle(Request req) {
				return table("branches");
			}
		});
		StubServer.on("TuneService", "SearchCodeCity", new Handler() {
			public Object handle(Request req) {
				return table("cities");
			}
		});
		StubServer.on("GetVersion", new Handler() {
			public Object handle(Request req) {
				JSONObject v = Store.data.getJSONObject("version");
				JSONObject reply = new JSONObject();
				reply.put("Version", v == null ? "0" : v.getString("Version"));
				reply.put("UpdateUrl", v == null ? "" : v.getString("UpdateUrl"));
				return reply;
			}
		});
		StubServer.on("Login", "AppLogin", new Handler() {
			public Object handle(Request req) {
				JSONObject body = req.json();
				JSONObject d = Store.find("drivers", "UserName", body.getString("UserName"));
				JSONObject reply = new JSONObject();
				reply.put("Type", d != null && d.containsKey("Type") ? d.getString("Type") : "Driver");
				if (d == null) {
					reply.put("Success", false);
					reply.put("Remark", "该账号不存在");
				} else if (!d.getString("PassWord").equals(body.getString("PassWord"))) {
					reply.put("Success", false);
					reply.put("Remark", "密码错误");
				} else {
					JSONObject login = new JSONObject();
					for (String k : new String[] { "AccountAmount", "MembGUID", "PersonName", "TransPhone", "CorpName", "WriteTime", "UserGUID" }) {
						login.put(k, d.containsKey(k) ? d.getString(k) : "");
					}
					login.put("Info", d.containsKey("Info") ? d.getJSONArray("Info") : new JSONArray());
					reply.put("Success", true);
					reply.put("LogIn", login);
				}
				return reply;
			}
		});
		StubServer.on("TransportServiceServlet", "Task", new Handler() {
			public Object handle(Request req) {
				String user = req.json().getString("UserName");
				JSONObject reply = new JSONObject();
				if (Store.find("drivers", "UserName", user) == null) {
					reply.put("Success", false);
					reply.put("Remark", "用户不存在");
					return reply;
				}
				JSONArray info = new JSONArray();
				for (String state : STATES) {
					int count = 0;
					for (Object o : Store.list("tasks")) {
						JSONObject t = (JSONObject) o;
						if (user.equals(t.getString("UserName")) && state.equals(t.getString("State"))) {
							count++;
						}
					}
					JSONObject item = new JSONObject();
					item.put("ItemName", state);
					item.put("TaskCount", String.valueOf(count));
					info.add(item);
				}
				reply.put("Success", true);
				reply.put("TaskInfo", info);
				return reply;
			}
		});
	}

	private static JSONObject table(String key) {
		JSONObject reply = new JSONObject();
		reply.put("Success", true);
		reply.put("Data", Store.list(key));
		return reply;
	}
}
