/*
 * Stand-in for the app's servers (not the real service): the endpoints of the
 * supervision photos of dispatch bills. Store keys: "proveBills" (the bills, with "UserName" the
 * driver's account and the review states state1..state3) and "provePhotos" (one item per bill and
 * image type, the file under Store.dir).
 */
package server;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ProveApi {

	/** The stages: FLAG of GetPhotoData, review state field, its name. */
	private static final String[] FLAGS = { "Before", "After", "Prove" };
	private static final String[] STATES = { "state1", "state2", "state3" };
	private static final String[] NAMES = { "装车前", "装车后", "验车单" };

	static void register() {
		StubServer.on("TuneService", "GetDispatchListType", new Handler() {
			public Object handle(Request req) {
				String user = req.json().getString("ParamCode");
				JSONArray out = new JSONArray();
				for (Object o : Store.list("proveBills")) {
					JSONObject bill = (JSONObject) o;
					if (bill.getString("UserName").equals(user)) {
						out.add(bill);
					}
				}
				return out;
			}
		});
		StubServer.on("TuneService", "GetPhotoData", new Handler() {
			public Object handle(Request req) {
				JSONObject in = req.json();
				int stage = Arrays.asList(FLAGS).indexOf(in.getString("FLAG"));
				JSONArray out = new JSONArray();
				for (Object o : Store.list("provePhotos")) {
					JSONObject p = (JSONObject) o;
					if (p.getString("SchedulingBillCode").equals(in.getString("SchedulingBillCode"))
							&& stage(p.getIntValue("imageType")) == stage) {
						JSONObject item = new JSONObject();
						item.put("imageType", p.getIntValue("imageType"));
						item.put("imageName", p.getString("imageName"));
						item.put("filePath", p.getString("filePath"));
						out.add(item);
					}
				}
				return out;
			}
		});
		StubServer.on("UpLoadCarPhoto/do", new Handler() {
			public Object handle(Request req) throws Exception {
				JSONObject in = req.json();
				String code = in.getString("SchedulingBillCode");
				JSONObject reply = new JSONObject();
				JSONObject bill = Store.find("proveBills", "schedulingBillCode", code);
				JSONArray images = in.getJSONArray("ImageList");
				if (!deskey(code).equals(in.getString("DesKey"))) {
					reply.put("ReMark", "密钥错误");
				} else if (bill == null) {
					reply.put("ReMark", "调度单不存在");
				} else if (images == null || images.isEmpty()) {
					reply.put("ReMark", "没有图片");
				} else {
					for (Object o : images) {
						JSONObject image = (JSONObject) o;
						int type = image.getIntValue("ImageType");
						JSONArray ints = image.getJSONArray("ImageInfos");
						byte[] bytes = new byte[ints.size()];
						for (int i = 0; i < bytes.length; i++) {
							bytes[i] = (byte) ints.getIntValue(i);
						}
						String file = "carphoto/" + code + "/" + image.getString("ImageName");
						file = Store.save(file, bytes);
						for (Iterator<Object> it = Store.list("provePhotos").iterator(); it.hasNext();) {
							JSONObject p = (JSONObject) it.next();
							if (p.getString("SchedulingBillCode").equals(code) && p.getIntValue("imageType") == type) {
								it.remove();
							}
						}
						JSONObject p = new JSONObject();
						p.put("SchedulingBillCode", code);
						p.put("imageType", type);
						p.put("imageName", image.getString("ImageName"));
						p.put("filePath", image.getString("FilePath"));
						p.put("file", file);
						p.put("WriteUser", in.getString("WriteUser"));
						p.put("WriteCompanyName", in.getString("WriteCompanyName"));
						p.put("WriteCompanyID", in.getString("WriteCompanyID"));
						Store.list("provePhotos").add(p);
						bill.put(STATES[stage(type)], NAMES[stage(type)] + "[待审]");
					}
					reply.put("ReMark", "图片接收成功");
				}
				return reply;
			}
		});
	}

	/** Image types 1-3 are before loading, 4-5 after loading, 6-7 the inspection forms. */
	private static int stage(int imageType) {
		return imageType <= 3 ? 0 : imageType <= 5 ? 1 : 2;
	}

	/** The key the app sends: Base64 of the MD5 hex of the bill code and "2013". */
	private static String deskey(String code) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest((code + "2013").getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : md5) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return Base64.getEncoder().encodeToString(hex.toString().getBytes("UTF-8"));
	}
}
