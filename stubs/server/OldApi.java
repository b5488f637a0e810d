/*
 * Stand-in for the app's servers (not the real service): the endpoints of the older
 * port-8011 servlets and the receiver directory. Seed keys: "missions" (DriverPhone plus the
 * Mission fields), "goods" (MembGUID plus the Good fields), "deals" (MembGUID plus the SignedOrder
 * fields), "unusual" (recorded exceptions), "receivers" (ShipperID, LoadcargoName, Contacter,
 * Address, Telephone).
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class OldApi {

	static void register() {
		StubServer.on("servlet/getMyMissions", new Handler() {
			public Object handle(Request req) {
				return of("MyMission", select("missions", "DriverPhone", req.param("DriverPhone")));
			}
		});
		StubServer.on("servlet/regBargainRecord", new Handler() {
			public Object handle(Request req) {
				return of("regBargainRecord", select("deals", "MembGUID", req.param("MembGUID")));
			}
		});
		StubServer.on("servlet/getGoodsAll", new Handler() {
			public Object handle(Request req) {
				return of("Goods", select("goods", "MembGUID", req.param("MembGUID")));
			}
		});
		StubServer.on("servlet/saveUnusalInfo", new Handler() {
			public Object handle(Request req) {
				boolean ok = !empty(req.param("UnusalPlace")) && !empty(req.param("Remarks"));
				if (ok) {
					JSONObject u = new JSONObject();
					for (String k : new String[] { "BargainRecordGUID", "GoodsSourceInfoGUID", "UnusalPlace", "Remarks" }) {
						u.put(k, req.param(k));
					}
					Store.list("unusual").add(u);
				}
				return of("success", String.valueOf(ok));
			}
		});
		StubServer.on("servlet/saveBargainRecord", new Handler() {
			public Object handle(Request req) {
				JSONObject good = Store.find("goods", "GoodsSourceInfoGUID", req.param("GoodsSourceInfoGUID"));
				boolean ok = good != null && !empty(req.param("VehLicenseNo")) && !empty(req.param("BargainAmount"));
				if (ok) {
					JSONObject deal = new JSONObject();
					deal.put("MembGUID", good.getString("MembGUID"));
					deal.put("GoodsSourceInfoGUID", good.getString("GoodsSourceInfoGUID"));
					deal.put("VehLicenseNo", req.param("VehLicenseNo"));
					deal.put("VehWeight", req.param("VehWeight"));
					deal.put("LoadContact", req.param("DriverName"));
					deal.put("BargainAmount", req.param("BargainAmount"));
					deal.put("BargainTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					Store.list("deals").add(deal);
				}
				return of("success", String.valueOf(ok));
			}
		});
		StubServer.on("TuneServer/GetReceiving", new Handler() {
			public Object handle(Request req) {
				JSONArray found = select("receivers", "ShipperID", req.json().getString("ShipperID"));
				JSONObject reply = of("dataInfo", found);
				reply.put("success", !found.isEmpty());
				reply.put("remark", found.isEmpty() ? "没有收货方信息" : "");
				return reply;
			}
		});
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static JSONArray select(String key, String field, String value) {
		JSONArray out = new JSONArray();
		for (Object o : Store.list(key)) {
			if (value != null && value.equals(((JSONObject) o).getString(field))) {
				out.add(o);
			}
		}
		return out;
	}

	private static JSONObject of(String key, Object value) {
		JSONObject o = new JSONObject();
		o.put(key, value);
		return o;
	}
}
