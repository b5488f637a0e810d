/*
 * Stand-in for the app's servers (not the real service): the endpoints of position
 * reporting and the password change, and the part of Baidu's web API (api.map.baidu.com) the app
 * calls: reverse geocoding (geocoder/v2) and the nearby search (telematics/v3/local), both
 * answered from the seed's "places" {name, address, lat, lng, kind, telephone, province, city,
 * district}, nearest first. Reported points go to the list "gpsPoints".
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class LocationApi {

	static void register() {
		// A batch of points: each is kept for the driver named by driverPhone (the account).
		StubServer.on("GPSUpload", new Handler() {
			public Object handle(Request req) {
				req.charset = "GBK";
				JSONArray points = req.jsonArray();
				JSONObject reply = new JSONObject();
				for (Object o : points) {
					if (Store.find("drivers", "UserName", ((JSONObject) o).getString("driverPhone")) == null) {
						reply.put("ResultState", "1");
						reply.put("Remarks", "司机不存在");
						return reply;
					}
				}
				Store.list("gpsPoints").addAll(points);
				reply.put("ResultState", "0");
				reply.put("Remarks", "上传成功" + points.size() + "条");
				return reply;
			}
		});
		StubServer.on("Login", "UpdatePwd", new Handler() {
			public Object handle(Request req) {
				JSONObject body = req.json();
				JSONObject d = Store.find("drivers", "UserGUID", body.getString("UserGUID"));
				String pwd = body.getString("PassWord");
				JSONObject reply = new JSONObject();
				if (d == null || pwd == null || pwd.isEmpty()) {
					reply.put("Success", false);
					reply.put("Remark", d == null ? "该账号不存在" : "密码不能为空");
				} else {
					d.put("PassWord", pwd);
					reply.put("Success", true);
					reply.put("Remark", "密码修改成功");
				}
				return reply;
			}
		});
		// location=lat,lng; the nearest place gives the address.
		StubServer.on("geocoder/v2", new Handler() {
			public Object handle(Request req) {
				// Only location is read, so the ak key goes unchecked and a request without one is
				// answered here, whereas Baidu's web API refuses it with a nonzero status.
				String[] ll = req.param("location").split(",");
				List<JSONObject> near = nearest(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]), null);
				JSONObject reply = new JSONObject();
				if (near.isEmpty()) {
					reply.put("status", 1);
					reply.put("message", "无相关结果");
					return reply;
				}
				JSONObject p = near.get(0);
				JSONObject component = new JSONObject();
				component.put("province", p.getString("province"));
				component.put("city", p.getString("city"));
				component.put("district", p.getString("district"));
				JSONObject location = new JSONObject();
				location.put("lat", Double.parseDouble(ll[0]));
				location.put("lng", Double.parseDouble(ll[1]));
				JSONObject result = new JSONObject();
				result.put("location", location);
				result.put("formatted_address", p.getString("address"));
				result.put("addressComponent", component);
				reply.put("status", 0);
				reply.put("result", result);
				return reply;
			}
		});
		// keyWord is the kind of place; location=lng,lat.
		StubServer.on("telematics/v3/local", new Handler() {
			public Object handle(Request req) {
				// Here too ak goes unchecked, unlike Baidu, which answers a request without a
				// valid key with an error.
				String[] ll = req.param("location").split(",");
				double lat = Double.parseDouble(ll[1]), lng = Double.parseDouble(ll[0]);
				JSONArray pointList = new JSONArray();
				for (JSONObject p : nearest(lat, lng, req.param("keyWord"))) {
					JSONObject item = new JSONObject();
					item.put("name", p.getString("name"));
					item.put("address", p.getString("address"));
					item.put("distance", Math.round(distance(lat, lng, p)));
					if (p.containsKey("telephone")) {
						JSONObject info = new JSONObject();
						info.put("telephone", p.getString("telephone"));
						item.put("additionalInformation", info);
					}
					JSONObject location = new JSONObject();
					location.put("lat", p.getDouble("lat"));
					location.put("lng", p.getDouble("lng"));
					item.put("location", location);
					pointList.add(item);
				}
				JSONObject reply = new JSONObject();
				reply.put("status", "Success");
				reply.put("count", pointList.size());
				reply.put("pointList", pointList);
				return reply;
			}
		});
	}

	/** The places of this kind (any kind when null), nearest first. */
	private static List<JSONObject> nearest(final double lat, final double lng, String kind) {
		List<JSONObject> places = new ArrayList<JSONObject>();
		for (Object o : Store.list("places")) {
			JSONObject p = (JSONObject) o;
			if (kind == null || kind.equals(p.getString("kind"))) {
				places.add(p);
			}
		}
		Collections.sort(places, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distance(lat, lng, a), distance(lat, lng, b));
			}
		});
		return places;
	}

	/** Metres along the great circle. */
	private static double distance(double lat, double lng, JSONObject p) {
		double f1 = Math.toRadians(lat), f2 = Math.toRadians(p.getDoubleValue("lat"));
		double df = f2 - f1, dl = Math.toRadians(p.getDoubleValue("lng") - lng);
		double a = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
