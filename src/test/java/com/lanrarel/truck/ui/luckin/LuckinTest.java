/*
 * Robolectric tests that drive the order-photo screens against StubServer and check the results in
 * the Store snapshot. An order is looked up by typed or scanned code, and its image and video
 * links are opened. The camera button opens a category menu and a photo grid, and ticked photos
 * are uploaded. The helpers `search`, `photo`, `tick` and `state` click real views and feed
 * activity results in the way the camera and album screens return them. Static counters on the
 * screens (`camNum`, `camNumList`) outlive each activity, so tests reset or check them directly.
 */
package com.lanrarel.truck.ui.luckin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.lanrarel.truck.Host;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.ui.model.SelectPicc;

import server.Store;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LuckinTest {

	/**
	 * A and B are the two seeded order codes; IMG is the prefix that the expected image and video
	 * URLs carry, followed by the order code and a file name.
	 */
	static final String A = "LK20240501001", B = "LK20240501002", IMG = "http://image.app.example:8090/luckin/";

	/**
	 * Runs before every test, so each one starts from the unmodified seed even when an earlier
	 * test restarted StubServer with altered text.
	 */
	@Before
	public void setUp() {
		Host.seed("contracts_and_store_orders");
		Host.pref("NAME", "13800000010");
		Host.pref("TRUENAME", "张师傅");
	}

	/**
	 * Reads a TextView's current text, so an empty label gives "".
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Types the code and taps search, then waits until the start date is filled; on a screen that
	 * already shows an order this wait returns at once, which is why a second lookup must wait for
	 * a specific date instead.
	 */
	static UiLuckinEntityUploadActivity search(final UiLuckinEntityUploadActivity e, String code) {
		((EditText) e.findViewById(R.id.goodsCode)).setText(code);
		e.findViewById(R.id.searchBtn).performClick();
		Host.waitFor(() -> text(e, R.id.startTime).length() > 0);
		return e;
	}

	/** Takes a photo with the camera screen (11) or picks one from the album (RESULT_OK). */
	static void photo(Activity a, int button, int result) throws Exception {
		// The click starts the camera or album screen, which `getNextStartedActivity` below picks
		// up as the request to answer.
		a.findViewById(button).performClick();
		// A nanoTime file name keeps photos taken in the same test from overwriting each other.
		File f = new File(a.getCacheDir(), System.nanoTime() + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		// Result code 11 answers the way the camera screen does, with the path in "image_path";
		// any other code answers the way an album pick does, with a file Uri as data.
		Intent data = result == 11 ? new Intent().putExtra("image_path", f.getPath()) : new Intent().setData(Uri.fromFile(f));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), result, data);
		// Idling the main looper lets the screen finish handling the result before the caller
		// checks the grid.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tick(GridView grid, int i) {
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkBox1).performClick();
	}

	/**
	 * Reads the count label of row i from a freshly built row view, for example "已传1张" for one
	 * uploaded photo.
	 */
	static String state(ListView rows, int i) {
		return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.state)).getText().toString();
	}

	@Test
	public void looksUpAnOrderAndPlaysItsVideo() {
		final UiLuckinEntityUploadActivity e = Robolectric.setupActivity(UiLuckinEntityUploadActivity.class);
		((EditText) e.findViewById(R.id.goodsCode)).setText("LK404");
		e.findViewById(R.id.searchBtn).performClick();
		// An unknown code gives the not-found toast and leaves the camera button hidden.
		Host.waitForToast("未查询到该客户单号");
		assertEquals(View.GONE, e.findViewById(R.id.camera).getVisibility());
		// the server fails on an order whose details are missing
		StubServer.start(Host.seedText("contracts_and_store_orders").replace("\"OrderCode\": \"LK20240501002\", \"fields\"", "\"OrderCode\": \"LK20240501002\", \"lost\""));
		((EditText) e.findViewById(R.id.goodsCode)).setText(B);
		e.findViewById(R.id.searchBtn).performClick();
		Host.waitForToast("查询异常，请重试");
		// Restores the unmodified seed before A is looked up.
		Host.seed("contracts_and_store_orders");

		search(e, A);
		assertEquals("2024-05-01", text(e, R.id.startTime));
		assertEquals("上海市静安区南京西路1号", text(e, R.id.position));
		assertEquals(View.VISIBLE, e.findViewById(R.id.camera).getVisibility());
		// A has no position image, so that label shows the no-image text.
		assertEquals("暂无图片", text(e, R.id.imgPos));
		e.findViewById(R.id.imgRound).performClick();
		// A's round image opens the image list screen with a one-entry "ImageList".
		assertEquals(Arrays.asList(IMG + A + "/round1.png"), shadowOf(e).getNextStartedActivity().getStringArrayListExtra("ImageList"));
		e.findViewById(R.id.tvPos).performClick();
		Intent play = shadowOf(e).getNextStartedActivity();
		assertEquals(IMG + A + "/pos.mp4", play.getStringExtra("PATH"));
		// The intent that the video link started is replayed into the video screen, which must set
		// the same URL on its VideoView.
		UiLuckinVedioActivity v = Robolectric.buildActivity(UiLuckinVedioActivity.class, play).setup().get();
		assertEquals(IMG + A + "/pos.mp4", shadowOf((VideoView) v.findViewById(R.id.video_net)).getVideoPath());
	}

	@Test
	public void aScannedOrderReplacesTheEarlierOne() {
		// A controller is kept so the screen can be paused and resumed the way it is when
		// returning from the scanner.
		ActivityController<UiLuckinEntityUploadActivity> c = Robolectric.buildActivity(UiLuckinEntityUploadActivity.class).setup();
		final UiLuckinEntityUploadActivity e = search(c.get(), A);
		e.findViewById(R.id.tiaoma_iv).performClick();
		assertEquals(CaptureActivityPortrait.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
		// Sets the scanned result where the screen reads it; the restart cycle on the next line is
		// what makes it look up B.
		DataUtil.content = B;
		c.pause().stop().restart().start().resume();
		// Waits for B's date rather than for any text, because A's date is still showing.
		Host.waitFor(() -> text(e, R.id.startTime).equals("2024-05-02"));
		assertEquals("暂无图片", text(e, R.id.imgRound));
		e.findViewById(R.id.imgRound).performClick();
		// With no round image for B, the click starts nothing; the same holds for the missing
		// video below.
		assertNull(shadowOf(e).getNextStartedActivity());
		assertEquals("暂无视频", text(e, R.id.tvPos));
		e.findViewById(R.id.tvPos).performClick();
		assertNull(shadowOf(e).getNextStartedActivity());
		e.findViewById(R.id.imgPos).performClick();
		assertEquals(Arrays.asList(IMG + B + "/pos1.png"), shadowOf(e).getNextStartedActivity().getStringArrayListExtra("ImageList"));
	}

	@Test
	public void showsAnOrderImage() {
		// The second URL names a file that the server does not have, so it is the failing case.
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList(IMG + A + "/round1.png", IMG + A + "/gone.png"));
		UiLuckinImageShowActivity s = Robolectric.buildActivity(UiLuckinImageShowActivity.class,
				new Intent().putStringArrayListExtra("ImageList", urls)).setup().get();
		ListView rows = (ListView) s.findViewById(R.id.luckinImageListInfo);
		assertEquals(2, rows.getAdapter().getCount());
		// performItemClick with a null view still reaches the list's item listener.
		rows.performItemClick(null, 0, 0);
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Row 0 loads and shows its image in an alert dialog.
		assertNotNull(((ImageView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imageView1)).getDrawable());
		rows.performItemClick(null, 1, 1);
		Host.waitForToast("图片加载失败，请重试");
	}

	@Test
	public void uploadsTheTickedPhotosOfACategory() throws Exception {
		UiLuckinEntityUploadActivity e = search(Robolectric.setupActivity(UiLuckinEntityUploadActivity.class), A);
		e.findViewById(R.id.camera).performClick();
		Intent toMenu = shadowOf(e).getNextStartedActivity();
		// a phone hands the screen a copy of the counts
		toMenu.putIntegerArrayListExtra("NumList", new ArrayList<Integer>(toMenu.getIntegerArrayListExtra("NumList")));
		ActivityController<UiLuckinImageMenuActivity> mc = Robolectric.buildActivity(UiLuckinImageMenuActivity.class, toMenu).setup();
		ListView rows = (ListView) mc.get().findViewById(R.id.luckinImageListInfo);
		// The default category has 12 rows, and row 0 already counts the one photo from the seed.
		assertEquals(12, rows.getAdapter().getCount());
		assertEquals("已传1张", state(rows, 0));
		mc.get().findViewById(R.id.sp).performClick();
		// Choosing dialog item 1 switches to a category with 16 rows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(16, rows.getAdapter().getCount());
		rows.performItemClick(null, 4, 4);
		// Row 4 of that category leads to the photo grid; its uploads land under folder 8, and its
		// count is held at `camNumList` index 7.
		UiLuckinCameraLoadActivity cam = Robolectric.buildActivity(UiLuckinCameraLoadActivity.class,
				shadowOf(mc.get()).getNextStartedActivity()).setup().get();
		final GridView grid = (GridView) cam.findViewById(R.id.gridView1);
		// Three photos are added: camera, album, camera. Index 1 is ticked between them to show
		// that a tick survives a later photo being added.
		photo(cam, R.id.tiaoma_iv, 11);
		photo(cam, R.id.selectAlbum, Activity.RESULT_OK);
		tick(grid, 1);
		photo(cam, R.id.tiaoma_iv, 11);
		assertTrue(((SelectPicc) grid.getAdapter().getItem(1)).isChecked());
		tick(grid, 0);
		cam.findViewById(R.id.xzzp).performClick();
		Host.waitForToast("图片上传成功");
		// The two ticked photos are uploaded and removed from the grid; only the unticked one is
		// left.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("1001111_02.jpg", ((SelectPicc) grid.getAdapter().getItem(0)).getName());
		JSONArray images = Store.snapshot().getJSONArray("luckinOrders").getJSONObject(0).getJSONArray("images");
		// The order now has 3 images: the seeded one plus the two uploaded.
		assertEquals(3, images.size());
		assertEquals(2, images.getJSONObject(2).getIntValue("UnpackingType"));
		// The second photo of the round is stored with suffix -2 under the order code and folder
		// 8.
		assertTrue(new File(Store.dir, "luckin/" + A + "/8/点位拆包装前确认图-2.jpg").isFile());

		mc.pause().stop().restart().start().resume();
		// Resuming the menu refreshes row 4 to 1 seeded + 2 new = 3.
		assertEquals("已传3张", state(rows, 4));
		assertEquals(3, (int) UiLuckinEntityUploadActivity.camNumList.get(7));
		// leaving the app and coming back does not count the photos again
		mc.pause().stop().restart().start().resume();
		assertEquals("已传3张", state(rows, 4));
		mc.get().findViewById(R.id.sp).performClick();
		// Switching back to category 0 must also show 3 for row 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("已传3张", state(rows, 0));

		// The next round names its photo from 1 again; the first round's files stay.
		tick(grid, 0);
		cam.findViewById(R.id.xzzp).performClick();
		// Waits for the fourth image, that is, the leftover photo uploaded on its own.
		Host.waitFor(() -> Store.snapshot().getJSONArray("luckinOrders").getJSONObject(0).getJSONArray("images").size() == 4);
		images = Store.snapshot().getJSONArray("luckinOrders").getJSONObject(0).getJSONArray("images");
		// Three distinct file names among images 1–3 show that the new -1 photo did not overwrite
		// the first round's files.
		assertEquals(3, new HashSet<Object>(Arrays.asList(images.getJSONObject(1).get("file"), images.getJSONObject(2).get("file"),
				images.getJSONObject(3).get("file"))).size());
	}

	@Test
	public void aRefusedUploadKeepsThePhotos() throws Exception {
		UiLuckinCameraLoadActivity.camNum = 0;
		// LK404 is not among the seeded orders, so the upload is refused.
		UiLuckinCameraLoadActivity cam = Robolectric.buildActivity(UiLuckinCameraLoadActivity.class, new Intent()
				.putExtra("FinalStr", "LK404").putExtra("ClientID", "18").putExtra("MenuType", 19).putExtra("MenuName", "灯箱照片")).setup().get();
		GridView grid = (GridView) cam.findViewById(R.id.gridView1);
		cam.findViewById(R.id.xzzp).performClick();
		// Uploading with nothing ticked only shows the select-photos toast.
		Host.waitForToast("请选择你要上传的照片");
		photo(cam, R.id.tiaoma_iv, 11);
		cam.findViewById(R.id.isSelect).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The select-all button ticks every photo and its label flips to cancel-select-all.
		assertEquals("取消全选", text(cam, R.id.isSelect));
		cam.findViewById(R.id.xzzp).performClick();
		Host.waitForToast("单号不存在，图片上传失败");
		// A refused upload keeps the photo in the grid and leaves camNum at 0.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(0, UiLuckinCameraLoadActivity.camNum);
		// the server fails
		StubServer.start(Host.seedText("contracts_and_store_orders").replace("\"luckinOrders\": [", "\"luckinOrders\": [1, "));
		cam.findViewById(R.id.xzzp).performClick();
		Host.waitForToast("查询异常，请重试");
		assertEquals(1, grid.getAdapter().getCount());
		// an order handed on without its client id is not sent, and the wait ends
		cam = Robolectric.buildActivity(UiLuckinCameraLoadActivity.class, new Intent().putExtra("FinalStr", A).putExtra("MenuType", 19)).setup().get();
		photo(cam, R.id.tiaoma_iv, 11);
		cam.findViewById(R.id.isSelect).performClick();
		cam.findViewById(R.id.xzzp).performClick();
		Host.waitForToast("照片上传失败,请检查网络");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
