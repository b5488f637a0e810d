/*
 * Drives the receipt screens against the stub server seeded with delivery_notes: looking up a
 * delivery note, taking or picking receipt photos, and uploading them for an order or for a task.
 * Each test builds the activities it needs, clicks through them and waits on toasts or adapter
 * counts through Host. It then reads Store.snapshot() to check what the server saved. Static state
 * in DataUtil carries photo bytes, the order code and the request key from screen to screen, so
 * setUp seeds the server and resets that state before every test. The private helpers at the end
 * answer camera requests, write JPEGs, derive keys and look records up in the store.
 */
package com.lanrarel.truck.tiaoma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrarel.truck.Host;
import com.lanrarel.truck.R;
import com.lanrarel.truck.selector.PhotoSelectorActivity;
import com.lanrarel.truck.selector.UiPicShowActivity;
import com.lanrarel.truck.tiaoma.bean.OrderInfos;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.tiaoma.utilt.DiZhiUtil;
import com.lanrarel.truck.tiaoma.utilt.NetUtil;
import com.lanrarel.truck.ui.UiDriverQianDanActivity;
import com.lanrarel.truck.ui.UiDriverQiandanPhotoActivity;
import com.lanrarel.truck.ui.model.SelectPicc;
import com.lanrarel.truck.util.PictureUtil;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import it.sauronsoftware.base64.Base64;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ReceiptNoteTest {

	@Before
	public void setUp() {
		// Reloads the server from the same seed, so each test starts with the same orders, tasks
		// and receipts whatever the previous test stored.
		Host.seed("delivery_notes");
		// The driver's login: NAME is the phone number and TRUENAME the name, and an order upload
		// joins them as 13800000009_孙师傅 in MobliePhone.
		Host.pref("NAME", "13800000009");
		Host.pref("TRUENAME", "孙师傅");
		// DataUtil.zhapian is static and holds the camera screen's photo bytes, so it is emptied
		// here; otherwise an earlier test's photos would change the counts asserted later.
		DataUtil.zhapian.clear();
		DataUtil.content = null;
	}

	@After
	public void tearDown() {
		// the policy HomePageActivity sets would outlive its run: Robolectric does not reset it
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
	}

	@Test
	public void noteListsItsOrdersAndOpensTheirForm() {
		// The driver's number goes to the note query screen under the extra "1d".
		Activity q = Robolectric.buildActivity(UiDriverQianDanActivity.class, new Intent().putExtra("1d", "13800000009")).setup().get();
		final ListView lv = (ListView) q.findViewById(R.id.gomepage_lv);
		query(q, "KH9001");
		// The answer to the query arrives asynchronously, so the test polls until the list shows
		// the two orders of KH9001.
		Host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("苏州门店", text(lv.getAdapter().getView(1, null, lv), R.id.gongshiname));
		// A successful query also stores the note code in the OrderCode preference.
		assertEquals("KH9001", Host.app().getSharedPreferences("sharep", 0).getString("OrderCode", null));

		// Robolectric only records the started intent, so the test builds OrderFormActivity from
		// it itself.
		lv.performItemClick(null, 1, 1);
		Activity form = Robolectric.buildActivity(OrderFormActivity.class, shadowOf(q).getNextStartedActivity()).setup().get();
		assertEquals("YD9002", text(form, R.id.booking_note_number));
		assertEquals("赵六", text(form, R.id.consignee_linkman));
		// The photo button hands the order on under "orderInfos" and the driver's number under
		// "3d".
		form.findViewById(R.id.paizhao).performClick();
		Intent photos = shadowOf(form).getNextStartedActivity();
		assertEquals(UiDriverQiandanPhotoActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("YD9002", ((OrderInfos) photos.getParcelableExtra("orderInfos")).getWayBillCode());
		assertEquals("13800000009", photos.getStringExtra("3d"));
	}

	@Test
	public void unknownNoteOrWrongKeyFindsNothing() throws Exception {
		// This screen is built without the "1d" extra and number2 is clicked first, and then the
		// query for KH9001 ends in the not-found toast.
		Activity q = Robolectric.buildActivity(UiDriverQianDanActivity.class).setup().get();
		q.findViewById(R.id.number2).performClick();
		query(q, "KH9001");
		Host.waitForToast("该送货单号不存在");
		// Direct call: the key derived from KH9002, sent with code KH9001, gets response state -1,
		// so a key must match the code it is sent with.
		assertEquals(-1, NetUtil.sendNumber(DiZhiUtil.Request, "KH9001", 1, key("KH9002")).getResponseState());
	}

	@Test
	public void orderReceiptPhotosAreSentOneByOne() throws Exception {
		// This key does not belong to the note of YD9001, so the first upload below is refused;
		// the key for KH9001 is set before the next round.
		DataUtil.base64String = key("KH9002");
		Activity p = Robolectric.buildActivity(UiDriverQiandanPhotoActivity.class,
				new Intent().putExtra("orderInfos", order("YD9001")).putExtra("3d", "13800000009")).setup().get();
		// Each shoot adds one photo through the camera result; four shots in all lead to the four
		// receipts checked at the end.
		shoot(p);
		shoot(p);
		// all ticked, then one more ticked by hand: each is sent once and stays ticked as photos come
		p.findViewById(R.id.isSelect).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shoot(p);
		// The third photo is ticked by hand, and the fourth shot after it must not clear that
		// tick.
		box(p, 2).performClick();
		shoot(p);
		assertTrue(box(p, 2).isChecked());

		// a key left from another note is refused; the photos stay to be sent again
		p.findViewById(R.id.xzzp).performClick();
		Host.waitForToast("照片上传失败");
		DataUtil.base64String = key("KH9001");
		// the second photo cannot be stored (its name leads nowhere): the round fails though the first was taken
		File second = new File(Store.dir, "receipts/YD9001_2.jpg");
		second.getParentFile().mkdirs();
		// The second photo's file is a link into a directory that is never created, so writing
		// YD9001_2.jpg fails and the round reports failure.
		Files.createSymbolicLink(second.toPath(), new File(Store.dir, "gone/YD9001_2.jpg").toPath());
		p.findViewById(R.id.xzzp).performClick();
		Host.waitForToast("照片上传失败,请检查网络");
		// A failed round keeps the screen open so the driver can send again.
		assertFalse(p.isFinishing());
		// Once the link is removed the third round can store every photo, and the screen finishes.
		second.delete();
		p.findViewById(R.id.xzzp).performClick();
		Host.waitForToast("照片上传成功");
		assertTrue(p.isFinishing());
		JSONArray receipts = stored("orders", "WayBillCode", "YD9001").getJSONArray("Receipts");
		// After three rounds the order holds four receipts, one per photo.
		assertEquals(4, receipts.size());
		assertEquals("13800000009_孙师傅", receipts.getJSONObject(0).getString("MobliePhone"));
	}

	@Test
	public void taskReceiptPhotosKeepTheCodeAndTheirNames() {
		// MainTaskID and DetailTaskID name the task the receipts are filed under; 901x matches no
		// task in the seed.
		Host.pref("MainTaskID", "M1");
		Host.pref("DetailTaskID", "901x");
		ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class, new Intent().putExtra("tag", "B")).setup();
		HomePageActivity h = c.get();
		EditText code = (EditText) h.findViewById(R.id.shuru_et);
		code.setText("KH9001");
		h.findViewById(R.id.chaxun_ib).performClick();
		// The query button asks a camera app for a shot written to the EXTRA_OUTPUT file; the test
		// writes a 64x48 JPEG to that file as the camera would.
		Intent cam = shadowOf(h).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		jpeg(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The activity is stopped and restarted before the result comes back, as when the camera
		// app covers it, and the typed code must survive that.
		c.pause().stop().restart();
		shadowOf(h).receiveResult(cam, Activity.RESULT_OK, null);
		c.resume();
		assertEquals("KH9001", code.getText().toString());
		tick((GridView) h.findViewById(R.id.gridView1), 1);
		// the grid keeps the shot scaled down, so many shots fit in memory
		assertEquals(16, ((SelectPicc) ((GridView) h.findViewById(R.id.gridView1)).getAdapter().getItem(0)).getBitmap().getWidth());

		// refused (no such stop), then sent again to the right one: the same photo, once
		h.findViewById(R.id.shangChuan2).performClick();
		Host.waitForToast("任务不存在");
		Host.pref("DetailTaskID", "9002");
		h.findViewById(R.id.shangChuan2).performClick();
		// The toast reports one photo, and the stored image is named after the typed code with the
		// number 00.
		Host.waitForToast("回单上传成功，共1张");
		JSONArray back = stored("tasks", "DetailID", "9002").getJSONArray("BackImages");
		assertEquals(1, back.size());
		assertEquals("KH9001_00.jpg", back.getJSONObject(0).getString("ImageName"));
	}

	@Test
	public void aRecycledCellTicksItsOwnPhoto() {
		HomePageActivity h = Robolectric.buildActivity(HomePageActivity.class, new Intent().putExtra("tag", "B")).setup().get();
		((EditText) h.findViewById(R.id.shuru_et)).setText("KH9001");
		// Two shots give the grid two cells.
		for (int i = 0; i < 2; i++) {
			h.findViewById(R.id.chaxun_ib).performClick();
			Intent cam = shadowOf(h).getNextStartedActivityForResult().intent;
			jpeg(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(h).receiveResult(cam, Activity.RESULT_OK, null);
		}
		GridView gv = (GridView) h.findViewById(R.id.gridView1);
		Host.waitFor(() -> gv.getAdapter().getCount() == 2);
		// A new cell for position 0 is ticked, then handed back as the convertView for position 1;
		// asking for position 0 again must still show the tick, so the tick belongs to the photo
		// and not to the view.
		View cell = gv.getAdapter().getView(0, null, gv);
		((CheckBox) cell.findViewById(R.id.checkBox1)).performClick();
		// the grid hands the cell on to the other photo as it scrolls
		gv.getAdapter().getView(1, cell, gv);
		assertTrue(((CheckBox) gv.getAdapter().getView(0, null, gv).findViewById(R.id.checkBox1)).isChecked());
	}

	@Test
	public void pickedAlbumPhotosAreUploaded() {
		// The album upload files the image under task 9001 and names it from OrderCode, which
		// gives KH9001_00.jpg.
		Host.pref("MainTaskID", "M1");
		Host.pref("DetailTaskID", "9001");
		Host.pref("OrderCode", "KH9001");
		// A JPEG in the album directory for the selector to list; the review screen must show its
		// name.
		jpeg(new File(PictureUtil.getAlbumDir(), "sheqing_20240507_093000.jpg"));
		Activity sel = Robolectric.buildActivity(PhotoSelectorActivity.class).setup().get();
		GridView gv = (GridView) sel.findViewById(R.id.gv_photos_ar);
		((CheckBox) gv.getAdapter().getView(0, null, gv).findViewById(R.id.cb_photo_lpsi)).performClick();
		// btn_right_lh confirms the pick and starts UiPicShowActivity with the chosen path.
		sel.findViewById(R.id.btn_right_lh).performClick();
		Activity show = Robolectric.buildActivity(UiPicShowActivity.class, shadowOf(sel).getNextStartedActivity()).setup().get();
		assertTrue(text(show, R.id.textView1).endsWith("sheqing_20240507_093000.jpg"));
		show.findViewById(R.id.button1).performClick();
		Host.waitForToast("回单上传成功，共1张");
		assertEquals("KH9001_00.jpg", stored("tasks", "DetailID", "9001").getJSONArray("BackImages").getJSONObject(0).getString("ImageName"));
	}

	@Test
	public void cameraPhotosAreReviewedAndUploaded() throws Exception {
		Intent i = new Intent().putExtra("orderInfos", order("YD9001")).putExtra("qianshouren", "王五")
				.putExtra("qianshou_time", "2024-5-7 9:30").putExtra("shiji_phone", "13800000009");
		PhotographActivity pg = Robolectric.buildActivity(PhotographActivity.class, i).setup().get();
		SurfaceView sv = (SurfaceView) pg.findViewById(R.id.sv);
		// The test calls each registered surfaceCreated itself before pressing the shutter.
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(sv.getHolder());
		}
		pg.findViewById(R.id.kuaimen_ib).performClick();
		Camera camera = ReflectionHelpers.getField(pg, "camera");
		// Firing the autofocus callback with success takes the picture, which adds one entry to
		// DataUtil.zhapian and shows the count 1.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		assertEquals(1, DataUtil.zhapian.size());
		assertEquals("1", text(pg, R.id.shuzhi_iv));

		// A second photo of JPEG bytes, the order code and its matching key let the review screen
		// show two photos and upload them.
		DataUtil.zhapian.add(jpegBytes());
		DataUtil.OrderCode = "KH9001";
		DataUtil.base64String = key("KH9001");
		// the thumbnail opens the review
		pg.findViewById(R.id.xiangpian_iv).performClick();
		Activity sc = Robolectric.buildActivity(ShangChuanActivity.class, shadowOf(pg).getNextStartedActivity()).setup().get();
		assertEquals("2", text(sc, R.id.number3));
		// Robolectric's camera gives no bytes, so the server refuses the first photo though it takes the second
		sc.findViewById(R.id.shangchuan).performClick();
		Host.waitForToast("照片上传失败");
		// A refused round leaves both photos in the list for the next try.
		assertEquals(2, DataUtil.zhapian.size());
		// the phone's camera gives JPEG bytes
		DataUtil.zhapian.set(0, jpegBytes());
		sc.findViewById(R.id.shangchuan).performClick();
		Host.waitForToast("照片上传成功");
		// A successful upload empties the shared list.
		assertTrue(DataUtil.zhapian.isEmpty());
		JSONArray receipts = stored("orders", "WayBillCode", "YD9001").getJSONArray("Receipts");
		assertEquals(2, receipts.size());
		// The signer passed as qianshouren is stored on the receipt.
		assertEquals("王五", receipts.getJSONObject(1).getString("SignedPerson"));
	}

	/**
	 * Types the code into shuru_et and presses the query button.
	 */
	private static void query(Activity q, String code) {
		((EditText) q.findViewById(R.id.shuru_et)).setText(code);
		q.findViewById(R.id.chaxun_ib).performClick();
	}

	/** Ticks the grid's cells once they are there, as the driver does. */
	private static void tick(final GridView gv, final int count) {
		Host.waitFor(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == count);
		for (int i = 0; i < count; i++) {
			((CheckBox) gv.getAdapter().getView(i, null, gv).findViewById(R.id.checkBox1)).performClick();
		}
	}

	/**
	 * Clicks the camera icon, answers the request with result code 11 and an image_path extra
	 * pointing at a fresh 64x48 JPEG, then idles so the grid shows it. Every call overwrites the
	 * same cache file r1.jpg.
	 */
	private static void shoot(Activity p) {
		p.findViewById(R.id.tiaoma_iv).performClick();
		Intent cam = shadowOf(p).getNextStartedActivityForResult().intent;
		File f = jpeg(new File(Host.app().getCacheDir(), "r1.jpg"));
		shadowOf(p).receiveResult(cam, 11, new Intent().putExtra("image_path", f.getPath()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Asks the adapter for a new view of the cell, so isChecked shows what the adapter keeps for
	 * that position rather than the state of an old view.
	 */
	private static CheckBox box(Activity a, int position) {
		GridView gv = (GridView) a.findViewById(R.id.gridView1);
		return (CheckBox) gv.getAdapter().getView(position, null, gv).findViewById(R.id.checkBox1);
	}

	/**
	 * Derives the request key from an order or note code with NetUtil.getMD5Str and Base64, so a
	 * key matches only the code it was made from.
	 */
	private static String key(String code) {
		return Base64.encode(NetUtil.getMD5Str(code + "2013"), "UTF-8");
	}

	/**
	 * Queries the server for a waybill, with 2 as the third argument and the waybill's own key,
	 * and returns the first order in the answer, or null if the list is empty.
	 */
	private static OrderInfos order(String wayBill) throws Exception {
		for (OrderInfos o : NetUtil.sendNumber(DiZhiUtil.Request, wayBill, 2, key(wayBill)).getOrderInfoList()) {
			return o;
		}
		return null;
	}

	/**
	 * Searches the named list of the store snapshot and returns the first record whose field
	 * equals value, or null when none does.
	 */
	private static JSONObject stored(String list, String field, String value) {
		for (Object o : Store.snapshot().getJSONArray(list)) {
			if (value.equals(((JSONObject) o).getString(field))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Writes a black 64x48 JPEG and creates its parent folders; IO errors are rethrown unchecked,
	 * so lambdas and helpers need not declare them.
	 */
	private static File jpeg(File f) {
		try {
			f.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
			return f;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The same image as bytes, the form in which DataUtil.zhapian holds photos.
	 */
	private static byte[] jpegBytes() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}
}
