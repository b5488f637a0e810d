/*
 * Stand-in for the app's servers (not the real service): the endpoints of goods scanning.
 * Seed keys: "goodsWaybills" [{OrderCode, WayBillCode, ShipperName, ReceivingSide, ClientCode,
 * BackBillCode, WayTime, ShipperID, SystemSource, WayBillBackDetailID, ScanState, BarCodes:[{BarID,
 * BarCode}]}]; "goodsScans" (the recorded scans); "goodsBookings" [{ReservationCode, Boxes:[{OrderCode,
 * BarCode, ScaneType ("2" = scanned), ID, ShipperId}]}]; "goodsShops" [{ShopNumber, Orders:[{SurfaceCode,
 * ClientCode}]}]; "goodsShopEvents" (the recorded store check-ins and check-outs).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class GoodsApi {

	static void register() {
		StubServer.on("TaskBack", "Search", new Handler() {
			public Object handle(Request req) {
				req.charset = "GBK";
				JSONArray info = new JSONArray();
				for (Object o : Store.list("goodsWaybills")) {
					JSONObject w = (JSONObject) o;
					if (w.getString("OrderCode").equals(req.json().getString("OrderCode"))) {
						JSONObject row = new JSONObject();
						for (String k : new String[] { "WayBillCode", "ShipperName", "ReceivingSide", "ClientCode", "BackBillCode", "WayTime", "ShipperID", "SystemSource", "WayBillBackDetailID", "ScanState" }) {
							row.put(k, w.getString(k));
						}
						info.add(row);
					}
				}
				JSONObject reply = new JSONObject();
				reply.put("ResultState", info.isEmpty() ? "1" : "0");
				reply.put("DataInfo", info);
				return reply;
			}
		});
		StubServer.on("GetScaneInfo", "SearchBarCode", new Handler() {
			public Object handle(Request req) {
				JSONObject w = Store.find("goodsWaybills", "WayBillBackDetailID", req.json().getString("WayBillBackDetailID"));
				JSONArray codes = w == null || w.getJSONArray("BarCodes") == null ? new JSONArray() : w.getJSONArray("BarCodes");
				JSONObject reply = new JSONObject();
				reply.put("BarCodeInfo", codes);
				reply.put("Remark", codes.isEmpty() ? "该单没有条码信息" : "");
				return reply;
			}
		});
		StubServer.on("GetScaneInfo", "ScaneBarCodeResult", new Handler() {
			public Object handle(Request req) {
				String id = req.json().getString("WayBillBackDetailID");
				JSONArray info = new JSONArray();
				for (Object o : Store.list("goodsScans")) {
					JSONObject s = (JSONObject) o;
					if (id.equals(s.getString("WayBillBackDetailID"))) {
						JSONObject row = new JSONObject();
						row.put("ScaneTypeName", typeName(s.getString("ScaneType")));
						row.put("ScaneNumber", s.getString("ScaneNumber"));
						row.put("ScaneTime", s.getString("ScaneTime"));
						row.put("UpUserName", s.getString("UpUserName"));
						info.add(row);
					}
				}
				JSONObject reply = new JSONObject();
				reply.put("Success", !info.isEmpty());
				reply.put("Remark", info.isEmpty() ? "该单没有扫描记录" : "");
				reply.put("BarCodeInfo", info);
				return reply;
			}
		});
		StubServer.on("UpStoreScane", new Handler() {
			public Object handle(Request req) {
				req.charset = "GBK";
				return upStoreScane(req.json());
			}
		});
		StubServer.on("ScanServer/ReservationScanInterface", new Handler() {
			public Object handle(Request req) {
				JSONObject b = Store.find("goodsBookings", "ReservationCode", req.json().getString("ReservationCode"));
				JSONObject reply = new JSONObject();
				reply.put("success", b != null);
				reply.put("remark", b == null ? "预约单号不存在" : "");
				reply.put("dataInfo", b == null ? new JSONArray() : b.getJSONArray("Boxes"));
				return reply;
			}
		});
		StubServer.on("TuneServer/ShopScann", new Handler() {
			public Object handle(Request req) {
				JSONObject shop = Store.find("goodsShops", "ShopNumber", req.json().getString("ShopNumber"));
				JSONObject reply = new JSONObject();
				reply.put("errorType", shop == null ? 1 : 0);
				reply.put("dataInfo", shop == null ? new JSONArray() : shop.getJSONArray("Orders"));
				return reply;
			}
		});
		StubServer.on("WMSEDI/DATA/PushDistributionDriver", "CarDriver", new Handler() {
			public Object handle(Request req) {
				JSONObject data = JSON.parseObject(req.param("q")).getJSONObject("data");
				String remark;
				if (Store.find("goodsShops", "ShopNumber", data.getString("StoreCode")) == null) {
					remark = "门店不存在";
				} else {
					Store.list("goodsShopEvents").add(data);
					remark = new String[] { "进店成功", "出店成功", "上传成功" }[data.getIntValue("ActionType")];
				}
				JSONObject d = new JSONObject();
				d.put("remark", remark);
				JSONObject content = new JSONObject();
				content.put("data", d);
				JSONObject reply = new JSONObject();
				reply.put("content", content);
				return reply;
			}
		});
	}

	static String typeName(String scaneType) {
		return "7".equals(scaneType) ? "装货扫描" : "8".equals(scaneType) ? "到店扫描" : "入库扫描";
	}

	/** Records the scans on the waybill, or with WayBillBackDetailID 0 on the boxes of a booking. */
	static JSONObject upStoreScane(JSONObject body) {
		String id = body.getString("WayBillBackDetailID");
		String type = body.getString("ScaneType");
		JSONArray scans = body.getJSONArray("DataInfo");
		JSONObject w = Store.find("goodsWaybills", "WayBillBackDetailID", id);
		String refused = null;
		if (scans == null || scans.isEmpty()) {
			refused = "没有条码信息";
		} else if (w == null && !"0".equals(id)) {
			refused = "回单信息不存在";
		}
		for (int i = 0; refused == null && i < scans.size(); i++) {
			JSONObject s = scans.getJSONObject(i);
			String code = s.getString("ScaneNumber");
			if (w == null) {
				JSONObject box = box(s.getString("BarID"));
				if (box == null || !code.equals(box.getString("BarCode"))) {
					refused = "箱号" + code + "不在预约计划内";
				} else if ("2".equals(box.getString("ScaneType"))) {
					refused = "箱号" + code + "已扫描";
				}
			} else {
				for (Object o : Store.list("goodsScans")) {
					JSONObject done = (JSONObject) o;
					if (id.equals(done.getString("WayBillBackDetailID")) && type.equals(done.getString("ScaneType")) && code.equals(done.getString("ScaneNumber"))) {
						refused = "条码" + code + "已上传";
					}
				}
			}
		}
		JSONObject reply = new JSONObject();
		if (refused != null) {
			reply.put("ResultState", "1");
			reply.put("Remarks", refused);
			return reply;
		}
		for (int i = 0; i < scans.size(); i++) {
			JSONObject s = scans.getJSONObject(i);
			if (w == null) {
				box(s.getString("BarID")).put("ScaneType", "2");
			}
			JSONObject rec = new JSONObject();
			rec.put("WayBillBackDetailID", id);
			rec.put("ScaneType", type);
			rec.put("ScaneNumber", s.getString("ScaneNumber"));
			rec.put("ScaneTime", s.getString("ScaneTime"));
			rec.put("BarID", s.getString("BarID"));
			rec.put("UpUserName", body.getString("UpUserName"));
			rec.put("UpPhone", body.getString("UpPhone"));
			Store.list("goodsScans").add(rec);
		}
		if (w != null) {
			w.put("ScanState", type);
		}
		reply.put("ResultState", "0");
		reply.put("Remarks", "上传成功，共" + scans.size() + "件");
		return reply;
	}

	static JSONObject box(String id) {
		for (Object o : Store.list("goodsBookings")) {
			for (Object b : ((JSONObject) o).getJSONArray("Boxes")) {
				if (((JSONObject) b).getString("ID").equals(id)) {
					return (JSONObject) b;
				}
			}
		}
		return null;
	}
}
