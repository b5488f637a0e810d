/*
 * Exercises the goods-scanning screens against the stub server seeded with goods_scans: finding
 * the waybills of an order, scanning barcodes by the PDA broadcast or through the camera screen,
 * uploading them, reading scan history, in-store box scans, and store check-in and check-out. The
 * helpers at the top build the intents each screen reads, feed codes in as the scanner broadcast
 * or as a camera result, confirm upload dialogs, and gather the server's stored scans by waybill.
 * Tests assert on count labels, toasts and list rows, then on Store.snapshot() to see what reached
 * the server. Some tests restart StubServer with an edited seed text to reach error paths.
 */
package com.lanrarel.truck.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanrarel.truck.Host;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.truck.ui.drivermission.UiLuckActivity;
import com.lanrarel.truck.ui.yashilandai.UiDriverInStoreScannerActivity;

import server.Store;
import server.StubServer;

/** Goods scanning: waybills, barcode scan and upload, scan history, in-store scan, store check-in. */
@RunWith(RobolectricTestRunner.class)
public class GoodsScanTest {

	@Before
	public void setUp() {
		// Every test starts from the goods_scans seed.
		Host.seed("goods_scans");
		Host.pref("NAME", "13800000001");
		Host.pref("TRUENAME", "刘强");
		// The draft test writes under external storage, so storage is marked as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Creates, starts and resumes the activity through Robolectric and returns it.
	 */
	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * The extras the order search screen reads; in these tests ZhuangHuo 1 leads to goods waybills
	 * and 3 to the in-store scanner.
	 */
	static Intent shop(String zhuangHuo) {
		return new Intent(Host.app(), UiDriver_EnterShop.class).putExtra("ZhuangHuo", zhuangHuo).putExtra("Type", "")
				.putExtra("BACK", "B").putExtra("ED", "");
	}

	/** The extras UiDriver_EnterShop hands on for a row. */
	static Intent goods(String backId, String shipperId, String panDuan, String... lengths) {
		// The lengths become the "long" string array of allowed code lengths: with 10 and 12 the
		// 5-digit 69000 is refused, and waybill 502 takes 13-digit codes.
		return new Intent(Host.app(), UiDriver_EnterGoods.class).putExtra("IsQBar", false).putExtra("ZhuangHuo", "1")
				.putExtra("BACKID", backId).putExtra("WayBillCode", "YD" + backId).putExtra("ClientCode", "KH")
				.putExtra("BackBillCode", "HD").putExtra("WayTime", "2026-12-01").putExtra("ShipperName", "华东")
				.putExtra("ShipperID", shipperId).putExtra("ReceivingSide", "上海").putExtra("SystemSource", "1")
				.putExtra("ED", "").putExtra("PanDuan", panDuan).putExtra("L", "A").putExtra("long", lengths);
	}

	/** The PDA's scanner. */
	static void scan(String code) {
		// Sends the broadcast the app's scan receiver listens for, with a newline after the code,
		// then idles the looper so the receiver has run before the test asserts.
		Host.app().sendBroadcast(new Intent("com.lanrarel.broadcast").putExtra("scannerdata", code + "\n"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The camera scanner screen answering with one code. */
	static void camera(Activity a, int result, String code, String time) {
		// Answers the camera request with four one-item lists: codeS, the full time, timet with
		// the first 11 characters cut off (10:00:00 from 2026-12-03 10:00:00), and CID -1. The
		// tests below use 1000 as a result other than RESULT_OK, which raises a dialog.
		a.findViewById(R.id.tiaoma_iv).performClick();
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(asked, result, new Intent().putStringArrayListExtra("codeS", codes(code))
				.putStringArrayListExtra("time", codes(time)).putStringArrayListExtra("timet", codes(time.substring(11)))
				.putStringArrayListExtra("CID", codes("-1")));
	}

	/** The camera scanner as the screen starts it, finding the codes in turn, then left by its button. */
	static CaptureActivityPortrait scanner(Activity a, String... codes) {
		((AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// Builds the real CaptureActivityPortrait from the captured intent and gives each code to
		// handleDecode as a CODE_128 result; the tests then read the result intent it set.
		a.findViewById(R.id.tiaoma_iv).performClick();
		CaptureActivityPortrait c = start(CaptureActivityPortrait.class, shadowOf(a).getNextStartedActivity());
		for (String code : codes) {
			c.handleDecode(new Result(code, null, null, BarcodeFormat.CODE_128), null);
		}
		// buttonLaser leaves the scanner, which sets the result the tests read.
		c.findViewById(R.id.buttonLaser).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	/**
	 * A mutable list, as putStringArrayListExtra needs an ArrayList.
	 */
	static ArrayList<String> codes(String... s) {
		return new ArrayList<String>(Arrays.asList(s));
	}

	static void query(Activity a, String code) {
		((EditText) a.findViewById(R.id.shuru_et)).setText(code);
		a.findViewById(R.id.chaxun_ib).performClick();
	}

	/**
	 * Presses upload, then b1 in the confirm dialog it opens.
	 */
	static void upload(Activity a) {
		a.findViewById(R.id.shangChuan2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
	}

	/**
	 * The screens set the adapter only once the server has answered, so this waits for it.
	 */
	static ListView list(Activity a, int id) {
		final ListView lv = (ListView) a.findViewById(id);
		Host.waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The scans the server holds for a waybill: code to its record. */
	static JSONObject scans(String backId) {
		// A later record for the same code replaces an earlier one, so each code maps to its last
		// stored scan.
		JSONObject got = new JSONObject();
		for (Object o : Store.snapshot().getJSONArray("goodsScans")) {
			if (backId.equals(((JSONObject) o).getString("WayBillBackDetailID"))) {
				got.put(((JSONObject) o).getString("ScaneNumber"), o);
			}
		}
		return got;
	}

	@Test
	public void findsTheWaybillsOfAnOrderAndOpensTheScan() {
		UiDriver_EnterShop a = start(UiDriver_EnterShop.class, shop("1"));
		query(a, "DD1001");
		ListView lv = list(a, R.id.gomepage_lv);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("YD1002", text(row, R.id.textView55));
		assertEquals("已完成出库扫描", text(row, R.id.textView4));
		assertEquals("已完成签收扫描", text(lv.getAdapter().getView(0, null, lv), R.id.textView4));
		// Row 0 opens with PanDuan TRUE and the lengths 10 and 12, row 1 with FALSE and 13; the
		// same row view is passed for both clicks, so only the position picks the waybill.
		for (int p = 0; p < 2; p++) {
			lv.performItemClick(row, p, p);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(UiDriver_EnterGoods.class.getName(), next.getComponent().getClassName());
			assertEquals(p == 0 ? "501" : "502", next.getStringExtra("BACKID"));
			assertEquals(p == 0 ? "TRUE" : "FALSE", next.getStringExtra("PanDuan"));
			assertArrayEquals(p == 0 ? new String[] { "10", "12" } : new String[] { "13" }, next.getStringArrayExtra("long"));
		}
	}

	@Test
	public void scansAreCheckedThenUploaded() {
		UiDriver_EnterGoods a = start(UiDriver_EnterGoods.class, goods("501", "1001", "TRUE", "10", "12"));
		final TextView count = (TextView) a.findViewById(R.id.count);
		// The count reads three pieces once the waybill's known codes have loaded.
		Host.waitFor(() -> count.getText().toString().equals("共有3件,已扫0件"));
		scan("6900000002");
		assertEquals("共有3件,已扫1件", count.getText().toString());
		// The same code again is refused, and 69000 fails the length check.
		scan("6900000002");
		Host.waitForToast("该条码号已添加");
		scan("69000");
		Host.waitForToast("此条形码的位数不符合");
		// Three scans of an unknown code end in the not-found toast and a dialog; accepting it
		// keeps the code, which is stored with BarID -1.
		for (int i = 0; i < 3; i++) {
			scan("6999999999");
		}
		Host.waitForToast("该条码不存在");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		upload(a);
		// Two pieces go up: the known code and the accepted unknown one.
		Host.waitForToast("上传成功，共2件");
		JSONObject got = scans("501");
		assertEquals("9002", got.getJSONObject("6900000002").getString("BarID"));
		assertEquals("-1", got.getJSONObject("6999999999").getString("BarID"));
		// The waybill moves to ScanState 7, and the list is emptied after the upload.
		assertEquals("7", Store.snapshot().getJSONArray("goodsWaybills").getJSONObject(0).getString("ScanState"));
		assertEquals(0, ((ListView) a.findViewById(R.id.gomepage_lv)).getAdapter().getCount());
	}

	@Test
	public void batchUploadSendsEveryKnownCode() {
		UiDriver_EnterGoods a = start(UiDriver_EnterGoods.class, goods("501", "1001", "TRUE", "10", "12"));
		final TextView count = (TextView) a.findViewById(R.id.count);
		Host.waitFor(() -> count.getText().toString().equals("共有3件,已扫0件"));
		// refused once, as one code is already up, then sent again: each code once
		JSONObject up = new JSONObject().fluentPut("WayBillBackDetailID", "501").fluentPut("ScaneType", "7").fluentPut("ScaneNumber", "6900000002");
		// With one code already on the server the batch upload fails as a whole; once it is
		// removed, the retry sends all three.
		Store.list("goodsScans").add(up);
		// piLiang sends every known code of the waybill without scanning it first; b1 confirms.
		a.findViewById(R.id.piLiang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
		Host.waitForToast("信息上传失败，请再次上传");
		Store.list("goodsScans").remove(up);
		a.findViewById(R.id.piLiang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
		Host.waitForToast("上传成功，共3件");
		// The 12-digit code gets BarID 9003 from the known codes.
		assertEquals("9003", scans("501").getJSONObject("690000000003").getString("BarID"));
	}

	@Test
	public void withoutTheKnownCodesNoCodeCountsAsKnown() {
		// The seed is edited so that BarCodes is 0 and the former array sits under Old; the screen
		// shows the server error toast, and a code that is normally known is then treated as
		// unknown.
		StubServer.start(Host.seedText("goods_scans").replace("\"BarCodes\":[", "\"BarCodes\":0,\"Old\":["));
		start(UiDriver_EnterGoods.class, goods("501", "1001", "TRUE", "10", "12"));
		Host.waitForToast("服务器异常");
		scan("6900000002");
		Host.waitForToast("该条码不存在");
	}

	@Test
	public void listsTheCodesNotYetScanned() {
		UiDriver_EnterGoods a = start(UiDriver_EnterGoods.class, goods("501", "1001", "TRUE", "10", "12"));
		final TextView count = (TextView) a.findViewById(R.id.count);
		Host.waitFor(() -> count.getText().toString().equals("共有3件,已扫0件"));
		scan("6900000002");
		// weiSaoMiao opens the list of codes not scanned yet: two of the three remain after one
		// scan, numbered from 1.
		a.findViewById(R.id.weiSaoMiao).performClick();
		UiDriverTiaoMaWeiActivity w = start(UiDriverTiaoMaWeiActivity.class, shadowOf(a).getNextStartedActivity());
		ListView lv = (ListView) w.findViewById(R.id.lv);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("2. 690000000003", text(lv.getAdapter().getView(1, null, lv), R.id.textView1));
	}

	@Test
	public void aDraftIsRestoredAndUploaded() {
		UiDriver_EnterGoods a = start(UiDriver_EnterGoods.class, goods("502", "1002", "FALSE", "13"));
		// A scan on waybill 502 is written at once to the draft Driverlogistics/502.txt, and a
		// second screen for the same waybill loads it back.
		scan("6900000000021");
		File draft = new File(Environment.getExternalStorageDirectory(), "Driverlogistics/502.txt");
		assertTrue(draft.exists());
		UiDriver_EnterGoods b = start(UiDriver_EnterGoods.class, goods("502", "1002", "FALSE", "13"));
		assertEquals(1, list(b, R.id.gomepage_lv).getAdapter().getCount());
		upload(b);
		Host.waitForToast("上传成功，共1件");
		// The restored scan keeps a full date and time, and a successful upload deletes the draft.
		assertTrue(scans("502").getJSONObject("6900000000021").getString("ScaneTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertFalse(draft.exists());
	}

	@Test
	public void anUploadTheServerRefusesIsKept() {
		UiDriver_EnterGoods a = start(UiDriver_EnterGoods.class, goods("502", "1002", "FALSE", "13"));
		// The server refuses this upload, and the row stays so it can be sent again.
		scan("6900000000013");
		upload(a);
		Host.waitForToast("信息上传失败，请再次上传");
		assertEquals(1, list(a, R.id.gomepage_lv).getAdapter().getCount());
	}

	@Test
	public void deletedRowsAndRefusedUnknownCodesKeepTheUploadRight() {
		UiDriver_EnterGoods a = start(UiDriver_EnterGoods.class, goods("502", "1002", "FALSE", "13"));
		scan("6900000000031");
		scan("6900000000032");
		ListView lv = list(a, R.id.gomepage_lv);
		// Deleting the first row removes 6900000000031; with 033 taken from the camera and 034
		// dropped, two codes go up.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.imageButton1).performClick();
		camera(a, Activity.RESULT_OK, "6900000000033", "2026-12-03 10:00:00");
		camera(a, 1000, "6900000000034", "2026-12-03 10:05:00");
		// The negative button drops the code that result 1000 asked about.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		upload(a);
		Host.waitForToast("上传成功，共2件");
		JSONObject got = scans("502");
		// The camera's time is kept as the scan time.
		assertEquals("2026-12-03 10:00:00", got.getJSONObject("6900000000033").getString("ScaneTime"));
		assertTrue(got.containsKey("6900000000032"));
	}

	@Test
	public void deliveryNoteCodesAreCheckedThenUploaded() {
		UiDriver_EnterGoods a = start(UiDriver_EnterGoods.class, goods("503", "1003", "TRUE").putExtra("IsQBar", true));
		// An empty code and a note-like code before any note give two toasts, the latest asking
		// for the delivery note first.
		scan("");
		scan("qABCDEFGH1");
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("请先扫描送货单", ShadowToast.getTextOfLatestToast());
		// A delivery note code, then a goods code of that note with its suffix: one of the two
		// pieces is counted.
		scan("q123456782");
		scan("q123456782-2-1");
		assertEquals("共有2件,已扫1件", ((TextView) a.findViewById(R.id.count)).getText().toString());
		upload(a);
		Host.waitForToast("上传成功，共1件");
		// The goods code is stored with BarID -1.
		assertEquals("-1", scans("503").getJSONObject("q123456782-2-1").getString("BarID"));
	}

	@Test
	public void unknownAndUploadedCodesDoNotCountOrComeBackLater() {
		UiDriver_EnterGoods a = start(UiDriver_EnterGoods.class, goods("502", "1002", "FALSE", "13"));
		// An unknown code accepted on waybill 502 must not show up on the screen for waybill 501.
		camera(a, 1000, "6900000000034", "2026-12-03 10:05:00");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		UiDriver_EnterGoods b = start(UiDriver_EnterGoods.class, goods("501", "1001", "TRUE", "10", "12"));
		final TextView count = (TextView) b.findViewById(R.id.count);
		Host.waitFor(() -> count.getText().toString().equals("共有3件,已扫0件"));
		scan("6900000002");
		assertEquals("共有3件,已扫1件", count.getText().toString());
		camera(b, 1000, "6999999999", "2026-12-03 10:05:00");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		upload(b);
		Host.waitForToast("上传成功，共2件");
		// After the upload, scanning another known code leaves the count at one, and the camera
		// scanner refuses the uploaded 6900000002 and returns an empty codeS list.
		scan("690000000003");
		assertEquals("共有3件,已扫1件", count.getText().toString());
		CaptureActivityPortrait c = scanner(b, "6900000002");
		assertEquals("条码号已上传", ShadowToast.getTextOfLatestToast());
		assertEquals(codes(), shadowOf(c).getResultIntent().getStringArrayListExtra("codeS"));
	}

	@Test
	public void theCameraKeepsTheDeliveryNoteOnceGoodsAreScanned() {
		UiDriver_EnterGoods a = start(UiDriver_EnterGoods.class, goods("503", "1003", "TRUE").putExtra("IsQBar", true));
		// Batch upload is refused on a delivery note screen.
		a.findViewById(R.id.piLiang).performClick();
		Host.waitForToast("不支持此功能");
		// Only q123456782-2-1 comes back of the four codes, and the first note scanned is saved as
		// LuckinCode.
		CaptureActivityPortrait c = scanner(a, "q123456782", "q123456782-2-1", "q000000103", "q000000103-2-1");
		assertEquals(codes("q123456782-2-1"), shadowOf(c).getResultIntent().getStringArrayListExtra("codeS"));
		assertEquals("q123456782", Host.app().getSharedPreferences("sharep", 0).getString("LuckinCode", ""));
	}

	@Test
	public void scanQueryRefusesOnlyCodesLookedUp() {
		// The edited seed gives the waybills ScanState 2.
		StubServer.start(Host.seedText("goods_scans").replace("\"ScanState\":\"0\"", "\"ScanState\":\"2\""));
		ActivityController<UiDriverSearchRequestActivity> sc = Robolectric.buildActivity(UiDriverSearchRequestActivity.class,
				new Intent(Host.app(), UiDriverSearchRequestActivity.class).putExtra("BACK", "B")).setup();
		UiDriverSearchRequestActivity s = sc.get();
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the query stops at the network toast; the saved network info is
		// put back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		query(s, "q123456782");
		Host.waitForToast("请检查网络连接");
		shadowOf(cm).setActiveNetworkInfo(online);
		query(s, "DD1001");
		final ListView lv = list(s, R.id.gomepage_lv);
		View row = lv.getAdapter().getView(0, null, lv);
		query(s, "q123456782");
		// Querying a goods code narrows the list to one row; the old row view is passed as
		// convertView to read its state text.
		Host.waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("已完成入库扫描", text(lv.getAdapter().getView(0, row, lv), R.id.textView4));
		scanner(s, "q123456782");
		// A full stop and restart keeps the scanned code in the search field.
		sc.pause().stop().restart().resume();
		assertEquals("q123456782", text(s.getWindow().getDecorView(), R.id.shuru_et));
		query(s, "DD1001");
		// DD1001 is refused as already scanned, and the field again keeps its text across a
		// restart.
		Host.waitForToast("此单号已扫描");
		sc.pause().stop().restart().resume();
		assertEquals("DD1001", text(s.getWindow().getDecorView(), R.id.shuru_et));
	}

	@Test
	public void scanQueryOpensTheHistory() {
		final UiDriverSearchRequestActivity s = start(UiDriverSearchRequestActivity.class,
				new Intent(Host.app(), UiDriverSearchRequestActivity.class).putExtra("BACK", "B"));
		query(s, "DD1001");
		ListView lv = list(s, R.id.gomepage_lv);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("已进行进店扫描", text(row, R.id.textView4));
		lv.performItemClick(row, 0, 0);
		// The history screen is started asynchronously, so the test polls for its intent.
		Host.waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		// left and come back to twice
		UiDriverSaomiaoHistoryActivity h = Robolectric.buildActivity(UiDriverSaomiaoHistoryActivity.class, shadowOf(s).getNextStartedActivity())
				.setup().pause().stop().restart().resume().pause().stop().restart().resume().get();
		final TextView count = (TextView) h.findViewById(R.id.textView1);
		// The first list shows arrival scans with the time to the minute and the scanner's name;
		// the second list holds one entry.
		Host.waitFor(() -> count.getText().toString().equals("共3件"));
		assertEquals("<到店扫描_1>", text(h.getWindow().getDecorView(), R.id.titleItem1));
		ListView arrived = (ListView) h.findViewById(R.id.gomepage_lv);
		row = arrived.getAdapter().getView(0, null, arrived);
		assertEquals("2026-12-01 15:30", text(row, R.id.textView2));
		assertEquals("李明", text(row, R.id.textView4));
		assertEquals(1, ((ListView) h.findViewById(R.id.gomepage_lv2)).getAdapter().getCount());
	}

	@Test
	public void inStoreScanCountsBoxesAgainstTheBooking() {
		final UiDriver_EnterShop e = start(UiDriver_EnterShop.class, shop("3"));
		query(e, "PO2001");
		e.findViewById(R.id.shuru_et).requestFocus();
		// Once the query answers, the ZhuangHuo 3 screen starts the in-store scanner; the test
		// polls for that intent.
		Host.waitFor(() -> shadowOf(e).peekNextStartedActivity() != null);
		UiDriverInStoreScannerActivity a = start(UiDriverInStoreScannerActivity.class, shadowOf(e).getNextStartedActivity());
		TextView recode = (TextView) a.findViewById(R.id.recode);
		// Two delivery notes with three boxes, one of which is already scanned on the server.
		assertEquals("共有2个发货单，已扫1个，1个未扫\n共计3件，已扫1件，2件未扫", recode.getText().toString());
		// A box outside the plan and a box already scanned are both refused; BX003 completes the
		// second note.
		scan("BX999");
		Host.waitForToast("单号:BX999不在扫描计划内");
		scan("BX002");
		Host.waitForToast("单号:BX002已扫描");
		scan("BX003");
		assertEquals("共有2个发货单，已扫2个，0个未扫\n共计3件，已扫2件，1件未扫", recode.getText().toString());
		a.findViewById(R.id.load).performClick();
		Host.waitForToast("上传成功，共1件");
		JSONArray boxes = Store.snapshot().getJSONArray("goodsBookings").getJSONObject(0).getJSONArray("Boxes");
		// The newly scanned third box is stored with ScaneType 2, and the toast counts one piece.
		assertEquals("2", boxes.getJSONObject(2).getString("ScaneType"));
	}

	@Test
	public void closedScanScreensTakeNoMoreScans() {
		// Each scan screen registers a broadcast receiver, and after destroy the count must be
		// back where it started.
		int receivers = Host.receivers();
		Robolectric.buildActivity(UiDriver_EnterShop.class, shop("1")).setup().pause().stop().destroy();
		Robolectric.buildActivity(UiDriver_EnterGoods.class, goods("501", "1001", "TRUE", "10", "12")).setup().pause().stop().destroy();
		Robolectric.buildActivity(UiDriverHMActivity.class).setup().pause().stop().destroy();
		assertEquals(receivers, Host.receivers());
	}

	@Test
	public void storeCheckInAndOut() {
		UiLuckActivity a = start(UiLuckActivity.class, new Intent(Host.app(), UiLuckActivity.class));
		final TextView count = (TextView) a.findViewById(R.id.count);
		query(a, "MD01");
		Host.waitFor(() -> count.getText().toString().equals("共有2单，已选择2单"));
		a.findViewById(R.id.inStore).performClick();
		// Without a location fix the check-in stops at the GPS toast and leaves no dialog showing.
		Host.waitForToast("请授权APP使用定位及打开GPS定位");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Host.setLocation(31.2, 121.5);
		a.findViewById(R.id.inStore).performClick();
		Host.waitForToast("进店成功");
		JSONArray events = Store.snapshot().getJSONArray("goodsShopEvents");
		JSONObject in = events.getJSONObject(0);
		// OrderCode holds the selected orders as a JSON array string; longitude and latitude come
		// from the simulated GPS fix.
		assertEquals("[\"KH1001\",\"KH1002\"]", in.getString("OrderCode"));
		assertEquals(121.5, in.getDoubleValue("Lon"), 0);
		assertEquals(31.2, in.getDoubleValue("Lat"), 0);
		query(a, "MD02");
		Host.waitFor(() -> count.getText().toString().equals("共有1单，已选择1单"));
		// shangChuan2 records the check-out for the one order of MD02 as the second event.
		a.findViewById(R.id.shangChuan2).performClick();
		Host.waitForToast("上传成功");
		assertEquals("[\"KH2001\"]", Store.snapshot().getJSONArray("goodsShopEvents").getJSONObject(1).getString("OrderCode"));
	}
}
