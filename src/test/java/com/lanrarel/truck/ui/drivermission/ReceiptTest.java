/*
 * Tests of the two receipt screens under Robolectric: they upload ticked photos of a chosen order
 * and show the receipt template. setUp seeds "receipts", sets the driver's preferences and
 * location, and mounts external storage. open() builds a screen with the extras the task list
 * passes and waits for its loading dialog to close. chooseOrder picks an order; camera() and
 * album() add photos by feeding results back to the screen; tick() gives the checkbox of a bound
 * grid cell. upload() confirms and waits for success. Uploads are read from the store's
 * "receiptImages"; an order must be chosen before photos are uploaded.
 */
package com.lanrarel.truck.ui.drivermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrarel.truck.Host;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.cs.UseCameraActivity;
import com.lanrarel.truck.ui.luckin.UiLuckinImageShowActivity;

import server.Store;

/** Receipt photos of a task, from the camera or the album, and the receipt template. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {

	@Before
	public void setUp() {
		Host.seed("receipts");
		Host.pref("NAME", "13800000001");
		Host.pref("TRUENAME", "张三");
		Host.pref("LoadType", "A");
		Host.setLocation(32.06, 118.78);
		// The camera screen writes its picture to external storage, which must be mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The receipt screen as the 待回单 list opens it, once its order list has come. */
	static <T extends Activity> T open(Class<T> c, String workCode, String id) {
		// For example, id 601 gives TransNum CC601 and DETAILID 6010.
		Intent i = new Intent(Host.app(), c).putExtra("tag", "B").putExtra("WorkCode", workCode).putExtra("TransNum", "CC" + id)
				.putExtra("cName", "华东商贸").putExtra("ID", id).putExtra("DETAILID", id + "0");
		T a = Robolectric.buildActivity(c, i).setup().get();
		// This relies on the screen having shown a dialog while its order list loads.
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	static void chooseOrder(Activity a, int which) {
		a.findViewById(R.id.orderSelect).performClick();
		// `which` is the index of the order in the dialog; on GH601, index 1 is KH602_HD602.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** The app's camera screen, run as itself; its picture is handed back to the screen that asked. */
	static String camera(Activity a) {
		a.findViewById(R.id.tiaoma_iv).performClick();
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		UseCameraActivity cam = Robolectric.buildActivity(UseCameraActivity.class, asked).setup().get();
		cam.findViewById(R.id.kuaimen_ib).performClick();
		// Result code 11 is what the screen that asked expects back, and it is passed on unchanged
		// below.
		assertEquals(11, shadowOf(cam).getResultCode());
		String path = shadowOf(cam).getResultIntent().getStringExtra("image_path");
		assertTrue(path.contains("/image/camera/") && new File(path).isFile());
		shadowOf(a).receiveResult(asked, 11, shadowOf(cam).getResultIntent());
		// Lets the screen handle the result and redraw its grid before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return path;
	}

	/** The album answering with a JPEG picked by the driver. */
	static void album(Activity a) {
		a.findViewById(R.id.selectAlbum).performClick();
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		// Every album pick is the same template JPEG from the store's folder, sent as a file Uri.
		File jpeg = new File(Store.dir, "TuneSite/CustomerReturnTemplate/hd_1.jpg");
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.gridView1);
	}

	/** The tick box of a grid cell as the screen binds it. */
	static CheckBox tick(Activity a, int position) {
		// A cell bound with no view to reuse shows the screen's own tick state, and the tests tick
		// photos through this box.
		return (CheckBox) grid(a).getAdapter().getView(position, null, grid(a)).findViewById(R.id.checkBox1);
	}

	static JSONArray images() {
		JSONArray l = Store.snapshot().getJSONArray("receiptImages");
		// A missing array reads as empty, so sizes can be taken before any upload.
		return l == null ? new JSONArray() : l;
	}

	@Test
	public void uploadsEveryTickedPhotoOfTheChosenOrder() {
		UiDriverReceiptActivity a = open(UiDriverReceiptActivity.class, "GH601", "601");
		chooseOrder(a, 1);
		// The chosen text joins the customer order code and the receipt code with an underscore.
		assertEquals("KH602_HD602", ((TextView) a.findViewById(R.id.orderSelect)).getText().toString());
		camera(a);
		album(a);
		assertEquals(2, grid(a).getAdapter().getCount());
		a.findViewById(R.id.isSelect).performClick();
		// the grid draws its ticked cells
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		a.findViewById(R.id.xzzp).performClick();
		// 否: the task is no longer shown after the upload
		Button no = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("否", no.getText().toString());
		no.performClick();
		Host.waitFor(() -> images().size() == 2);
		Host.waitForToast("图片上传成功");
		assertFalse(ShadowToast.showedToast("服务器异常，请重试，返回结果为空"));
		// Uploaded photos are removed from the grid.
		assertEquals(0, grid(a).getAdapter().getCount());
		JSONObject image = images().getJSONObject(1);
		assertEquals("KH602", image.getString("OrderCode"));
		assertEquals("HD602", image.getString("BackBillCode"));
		// The uploaded image carries the order and receipt codes split from KH602_HD602, the count
		// of photos sent together, and the area for the setUp location.
		assertEquals(2, image.getIntValue("TotalCount"));
		assertEquals("江苏省南京市鼓楼区", image.getString("OperationArea"));
		assertTrue(new File(Store.dir, image.getString("File")).isFile());
		// The upload also marks the task as completed in the store.
		assertEquals("已完成", Store.snapshot().getJSONArray("tasks").getJSONObject(0).getString("State"));
		album(a);
		// A photo added after an upload starts unticked.
		assertFalse(tick(a, 0).isChecked());
		// a photo ticked later is not sent by the upload's location fix a minute on
		tick(a, 0).setChecked(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Host.settle(1000);
		assertEquals(2, images().size());
	}

	@Test
	public void theReceiptGridsSendAndDropJustTheTickedPhotos() {
		// Both screens run in turn against one store, so the uploads are counted from `sent`.
		for (Activity a : Arrays.asList(open(UiDriverReceiptActivity.class, "GH601", "601"), open(UiDriverReceipttActivity.class, "GH602", "602"))) {
			int sent = images().size();
			chooseOrder(a, 0);
			for (int i = 0; i < 4; i++) {
				album(a);
			}
			tick(a, 3).setChecked(true);
			tick(a, 1).setChecked(true);
			// a new photo redraws the grid with the ticks kept
			album(a);
			assertTrue(tick(a, 3).isChecked());
			upload(a);
			assertEquals(sent + 2, images().size());
			// Of five photos, the ticked ones at 1 and 3 are sent and dropped, which leaves 00, 02
			// and 04.
			assertEquals(Arrays.asList("1001111_00.jpg", "1001111_02.jpg", "1001111_04.jpg"), Arrays.asList(name(a, 0), name(a, 1), name(a, 2)));
			// all ticked, then one more photo: each ticked photo is sent once
			a.findViewById(R.id.isSelect).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			album(a);
			upload(a);
			// Select-all ticks the three photos left, and the photo added after it stays unticked:
			// three more uploads make five in total, and one photo remains.
			assertEquals(sent + 5, images().size());
			assertEquals(1, grid(a).getAdapter().getCount());
		}
	}

	@Test
	public void selectAllSendsThePhotosBeyondTheScreen() {
		Activity a = open(UiDriverReceipttActivity.class, "GH602", "602");
		int sent = images().size();
		chooseOrder(a, 0);
		for (int i = 0; i < 15; i++) {
			album(a);
		}
		a.findViewById(R.id.isSelect).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Fewer than 15 cells are drawn, yet select-all must still send all 15 photos.
		assertTrue(grid(a).getChildCount() < 15);
		upload(a);
		Host.waitFor(() -> images().size() == sent + 15);
	}

	static void upload(Activity a) {
		// Toasts are reset so that the wait sees this upload's toast, not one from an earlier
		// upload.
		ShadowToast.reset();
		a.findViewById(R.id.xzzp).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation is pressed only when a dialog is showing; one of the two screens shows
		// it.
		if (ask != null && ask.isShowing()) {
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		Host.waitForToast("图片上传成功");
		// Gives the grid time to redraw after the upload.
		Host.settle(300);
	}

	static String name(Activity a, int position) {
		return ((TextView) grid(a).getAdapter().getView(position, null, grid(a)).findViewById(R.id.itemText)).getText().toString();
	}

	@Test
	public void theChosenOrderIsPickedFromTheCodeAndItsTemplateShown() {
		// With LoadType B and an "Str" extra, the screen picks the order whose receipt code
		// matches, KH601_HD601, without a dialog.
		Host.pref("LoadType", "B");
		Intent i = new Intent(Host.app(), UiDriverReceiptActivity.class).putExtra("WorkCode", "GH601").putExtra("ID", "601")
				.putExtra("DETAILID", "6001").putExtra("cName", "华东商贸").putExtra("Str", "HD601");
		UiDriverReceiptActivity a = Robolectric.buildActivity(UiDriverReceiptActivity.class, i).setup().get();
		Host.waitFor(() -> ((TextView) a.findViewById(R.id.orderSelect)).getText().toString().equals("KH601_HD601"));
		a.findViewById(R.id.modleSee).performClick();
		Host.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(UiLuckinImageShowActivity.class.getName(), viewer.getComponent().getClassName());
		String dir = "http://image.app.example:8018/TuneSite/CustomerReturnTemplate/";
		// The template viewer gets the full URLs of the two template pictures, in order.
		assertEquals(Arrays.asList(dir + "hd_1.jpg", dir + "hd_2.jpg"), viewer.getStringArrayListExtra("ImageList"));
		UiLuckinImageShowActivity v = Robolectric.buildActivity(UiLuckinImageShowActivity.class, viewer).setup().get();
		ListView lv = (ListView) v.findViewById(R.id.luckinImageListInfo);
		// Tapping a template picture opens a dialog.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void theOtherReceiptScreenUploadsOnceAnOrderIsChosen() {
		UiDriverReceipttActivity a = open(UiDriverReceipttActivity.class, "GH602", "602");
		// The camera is refused until an order is chosen.
		a.findViewById(R.id.tiaoma_iv).performClick();
		Host.waitForToast("请选择客户单号");
		chooseOrder(a, 0);
		camera(a);
		tick(a, 0).setChecked(true);
		a.findViewById(R.id.xzzp).performClick();
		Host.waitForToast("图片上传成功");
		// This screen sends the task's WorkCode as WayBillCode.
		assertEquals("GH602", images().getJSONObject(0).getString("WayBillCode"));
		assertEquals(0, grid(a).getAdapter().getCount());
	}

	@Test
	public void theReceiptScreensKeepTheirPhotosWhenOneIsRefused() {
		for (final Activity a : Arrays.asList(open(UiDriverReceiptActivity.class, "GH601", "601"), open(UiDriverReceipttActivity.class, "GH602", "602"))) {
			int sent = images().size();
			chooseOrder(a, 0);
			album(a);
			album(a);
			a.findViewById(R.id.isSelect).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// each photo's post answers in turn: the server takes the first and refuses the second
			final List<Runnable> posts = new CopyOnWriteArrayList<Runnable>();
			// Collects the posts instead of running them, so the test decides when each one
			// answers.
			ShadowPausedAsyncTask.overrideExecutor(posts::add);
			ShadowToast.reset();
			a.findViewById(R.id.xzzp).performClick();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			if (ask != null && ask.isShowing()) {
				ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				// the first screen sends once its position is placed
				Host.waitFor(() -> posts.size() == 1);
				// Runs that first step by hand and lets its result reach the main thread.
				posts.remove(0).run();
				shadowOf(Looper.getMainLooper()).idle();
			}
			// One post is queued for each of the two ticked photos.
			assertEquals(2, posts.size());
			posts.get(0).run();
			shadowOf(Looper.getMainLooper()).idle();
			// The task's UserName is changed between the two posts, so only the second post is
			// refused.
			Store.find("tasks", "WorkCode", a.getIntent().getStringExtra("WorkCode")).put("UserName", "13900000002");
			posts.get(1).run();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("回单上传失败", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowToast.showedToast("图片上传成功"));
			// After the refusal, both photos stay in the grid, and only the first reached the
			// store.
			assertEquals(2, grid(a).getAdapter().getCount());
			assertEquals(sent + 1, images().size());
		}
	}

	@Test
	public void anOrderAndATickedPhotoOfItAreNeeded() {
		UiDriverReceiptActivity a = open(UiDriverReceiptActivity.class, "GH601", "601");
		// An upload with no order chosen is refused.
		a.findViewById(R.id.xzzp).performClick();
		Host.waitForToast("请选择客户单号");
		chooseOrder(a, 0);
		album(a);
		tick(a, 0).setChecked(true);
		chooseOrder(a, 1);
		album(a);
		a.findViewById(R.id.xzzp).performClick();
		// The photo ticked under order 0 does not count once order 1 is chosen and the new photo
		// is left unticked, so there is nothing to send.
		Host.waitForToast("请选择你要上传的照片");
		UiDriverReceiptActivity empty = open(UiDriverReceiptActivity.class, "GH603", "603");
		// GH603 has no receipt details: the screen says so when it opens, and again when the order
		// picker is pressed.
		Host.waitForToast("回单明细没有录入，请联系客服");
		ShadowToast.reset();
		empty.findViewById(R.id.orderSelect).performClick();
		Host.waitForToast("回单明细没有录入，请联系客服");
	}

	@Test
	public void aRefusedUploadKeepsThePhotos() {
		// A driver phone different from the one setUp sets; with it, the server refuses the
		// upload.
		Host.pref("NAME", "13900000002");
		UiDriverReceiptActivity a = open(UiDriverReceiptActivity.class, "GH601", "601");
		chooseOrder(a, 0);
		album(a);
		tick(a, 0).setChecked(true);
		a.findViewById(R.id.xzzp).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitForToast("回单上传失败");
		assertEquals(1, grid(a).getAdapter().getCount());
		// The refusal leaves the photo in the grid and stores no image.
		assertTrue(images().isEmpty());
	}
}
