/*
 * Stand-in for the app's servers (not the real service): the endpoints of the contracts
 * to sign (GetHTDService: GetHTD, SetHTD, SendPic) and the store-opening orders of the EDI form
 * post (PushDistributionDriver, dataType GetOutOrderRemark and UpImage).
 * Seed: "contracts" [{"DriverTel","Code" (16 chars),"Pages" (1-9),"Signed"}], their page images as
 * files GetHTDService/HTDImage/<DriverTel>/<Code>_<Pages>_<page>.png; "luckinOrders" [{"OrderCode",
 * "fields" {remark key: value},"images" [{"ImageType"}]}], their images as files under luckin/.
 */
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ContractApi {

	/** 62 characters with the driver's 11-digit phone: the app reads the page name from offset 62. */
	static final String PAGES = "http://server.example:8090/GetHTDService/HTDImage/";
	static final String EDI = "WMSEDI/DATA/PushDistributionDriver";

	static void register() {
		StubServer.on("GetHTDService/GetHTD", new Handler() {
			public Object handle(Request req) {
				String tel = req.json().getString("DriverTel");
				JSONArray info = new JSONArray();
				for (Object o : Store.list("contracts")) {
					JSONObject c = (JSONObject) o;
					if (c.getString("DriverTel").equals(tel) && !c.getBooleanValue("Signed")) {
						for (int k = 1; k <= c.getIntValue("Pages"); k++) {
							String name = c.getString("Code") + "_" + c.getIntValue("Pages") + "_" + k;
							info.add(new JSONObject().fluentPut("HTDName", name)
									.fluentPut("retunrnStr", PAGES + tel + "/" + name + ".png"));
						}
					}
				}
				return reply(!info.isEmpty(), info.isEmpty() ? "暂无需要签字的合同单" : "").fluentPut("dataInfo", info);
			}
		});
		StubServer.on("GetHTDService/SetHTD", new Handler() {
			public Object handle(Request req) {
				JSONObject c = contract(req.json().getString("DriverTel"), req.json().getString("ContractBillCode"));
				if (c == null) {
					return reply(false, "合同单不存在");
				}
				c.put("Signed", true);
				return reply(true, "合同签字已提交");
			}
		});
		StubServer.on("GetHTDService/SendPic", new Handler() {
			public Object handle(Request req) {
				// FileName: <page name>-<phone> for a signed page, R-<code>-<phone> for the receipt photo
				String file = req.json().getString("FileName");
				int dash = file == null ? -1 : file.lastIndexOf('-');
				String code = dash < 0 ? "" : file.substring(file.startsWith("R-") ? 2 : 0, dash);
				JSONObject c = dash < 0 ? null : contract(file.substring(dash + 1), code.length() < 16 ? "" : code.substring(0, 16));
				byte[] pic = Base64.getMimeDecoder().decode(req.json().getString("Pic"));
				if (c == null || pic.length == 0) {
					return reply(false, "照片上传失败，合同单不存在");
				}
				file = Store.save("HTD/" + file + ".png", pic).replaceAll("^HTD/|\\.png$", "");
				JSONArray files = c.getJSONArray("Files");
				if (files == null) {
					c.put("Files", files = new JSONArray());
				}
				files.add(file);
				return reply(true, "照片上传成功");
			}
		});
		StubServer.on(EDI, "GetOutOrderRemark", new Handler() {
			public Object handle(Request req) {
				JSONObject data = JSON.parseObject(req.param("q")).getJSONObject("data");
				JSONObject order = Store.find("luckinOrders", "OrderCode", data.getJSONArray("OrderCode").getString(0));
				if (order == null) {
					return edi(false, "未查询到该客户单号");
				}
				StringBuilder remark = new StringBuilder();
				for (Map.Entry<String, Object> e : order.getJSONObject("fields").entrySet()) {
					remark.append(e.getKey()).append(':').append(e.getValue()).append("##");
				}
				List<Integer> counts = new ArrayList<Integer>();
				for (int t = 1; t <= 22; t++) {
					int n = 0;
					for (Object o : images(order)) {
						n += ((JSONObject) o).getIntValue("ImageType") == t ? 1 : 0;
					}
					counts.add(n);
				}
				remark.append("图片个数:").append(JSON.toJSONString(counts).replaceAll("[\\[\\]]", ""));
				return edi(true, remark.toString());
			}
		});
		StubServer.on(EDI, "UpImage", new Handler() {
			public Object handle(Request req) {
				JSONObject data = JSON.parseObject(req.param("q")).getJSONObject("data");
				JSONObject order = Store.find("luckinOrders", "OrderCode", data.getString("ImageOrderCode"));
				if (order == null) {
					return edi(false, "单号不存在，图片上传失败");
				}
				JSONArray info = data.getJSONArray("ImageInfo");
				List<byte[]> jpgs = new ArrayList<byte[]>();
				for (Object o : info) {
					byte[] jpg = jpeg(((JSONObject) o).getString("ImageData"));
					if (jpg == null) {
						return edi(false, "图片数据有误，请重新上传");
					}
					jpgs.add(jpg);
				}
				for (int i = 0; i < info.size(); i++) {
					JSONObject item = info.getJSONObject(i);
					String file = "luckin/" + order.getString("OrderCode") + "/" + item.getIntValue("ImageType") + "/" + item.getString("ImageName");
					file = Store.save(file, jpgs.get(i));
					images(order).add(new JSONObject().fluentPut("ImageType", item.getIntValue("ImageType"))
							.fluentPut("UnpackingType", data.getIntValue("UnpackingType"))
							.fluentPut("UpLoadPhone", data.getString("UpLoadPhone")).fluentPut("file", file));
				}
				return edi(true, "图片上传成功");
			}
		});
	}

	static JSONObject contract(String tel, String code) {
		for (Object o : Store.list("contracts")) {
			JSONObject c = (JSONObject) o;
			if (c.getString("DriverTel").equals(tel) && c.getString("Code").equals(code)) {
				return c;
			}
		}
		return null;
	}

	/** Strict Base64 (line breaks aside) of a whole JPEG, or null. */
	static byte[] jpeg(String data) {
		try {
			byte[] jpg = Base64.getDecoder().decode(data.replace("\n", ""));
			boolean whole = jpg.length > 4 && jpg[0] == (byte) 0xFF && jpg[1] == (byte) 0xD8
					&& jpg[jpg.length - 2] == (byte) 0xFF && jpg[jpg.length - 1] == (byte) 0xD9;
			return whole ? jpg : null;
		} catch (Exception e) {
			return null;
		}
	}

	static JSONArray images(JSONObject order) {
		if (order.getJSONArray("images") == null) {
			order.put("images", new JSONArray());
		}
		return order.getJSONArray("images");
	}

	static JSONObject reply(boolean success, String remark) {
		return new JSONObject().fluentPut("success", success).fluentPut("remark", remark);
	}

	static JSONObject edi(boolean success, String remark) {
		return new JSONObject().fluentPut("content", new JSONObject().fluentPut("status", success ? "success" : "fail")
				.fluentPut("data", new JSONObject().fluentPut("remark", remark)));
	}
}
