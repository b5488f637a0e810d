/*
 * Robolectric tests for the vehicle-inspection screens, run against StubServer seeded with
 * inspection bills. The bill list splits its bills between two tabs by review state and enables
 * only the stages a bill allows. The before-loading, after-loading and inspection-form screens
 * take photos through the camera screen, then upload them. `shoot` answers each camera request
 * with a JPEG at the path that the camera screen itself writes, as
 * `cameraWritesThePhotoNamedAfterBillCarAndPart` checks. `state` and `photos` read the saved
 * outcome from the Store snapshot, keyed by bill code.
 */
package com.lanrarel.truck.ui.provecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrarel.truck.Host;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.cs.UseCameraProveActivity;
import com.lanrarel.truck.ui.model.DispatchBillObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import server.Store;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProveCarTest {

	@Before
	public void setUp() {
		// Seeds the inspection data and the NAME, TRUENAME and DP prefs before every test, so
		// changes made through StubServer.start do not carry over.
		Host.seed("inspections");
		Host.pref("NAME", "13800000001");
		Host.pref("TRUENAME", "张三");
		Host.pref("DP", "示例物流");
	}

	@Test
	public void billListSplitsByReviewAndOpensOpenStages() {
		Activity a = Robolectric.buildActivity(UiJianLiSchedulingBillListActivity.class).setup().get();
		final ListView un = list(a, R.id.fragment_home), fin = list(a, R.id.fragment_letter);
		// Each tab's list gets its adapter once its own request answers, so the test waits for
		// both.
		Host.waitFor(() -> un.getAdapter() != null && fin.getAdapter() != null);
		// JD001 and JD003 are still unfinished; only JD002 is in the finished tab.
		assertEquals("[JD001, JD003]", codes(un));
		assertEquals("[JD002]", codes(fin));

		// Row 1 is JD003, where only the after-loading stage is open.
		View row = un.getAdapter().getView(1, null, un);
		assertFalse(row.findViewById(R.id.beforeTV).isEnabled());
		assertFalse(row.findViewById(R.id.proveTV).isEnabled());
		row.findViewById(R.id.afterTV).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(UiJianLiAfterPhotoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("JD003", next.getStringExtra("SchedulingBillCode"));
		assertEquals("苏A33333", next.getStringExtra("CarNum"));
		// The bill's code, car number and "Schedu" value are passed on to the stage screen.
		assertEquals("A", next.getStringExtra("Schedu"));

		a.findViewById(R.id.radio_letter).performClick();
		// The radio button switches the TabHost to the "letter" tab that holds finished bills.
		assertEquals("letter", ((TabHost) a.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		fin.getAdapter().getView(0, null, fin).findViewById(R.id.proveTV).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(UiJianLiProveCarPhotoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("B", next.getStringExtra("Schedu"));

		// the reviewer approves JD003's last stage: it moves to the finished tab
		String seed = new Scanner(getClass().getResourceAsStream("/seeds/inspections.json"), "UTF-8").useDelimiter("\\A").next();
		// Marking after-loading as reviewed moves JD003 out of the unfinished list.
		StubServer.start(seed.replace("装车后[待审]", "装车后[已审]"));
		// Both tabs must refresh, since a bill leaves one list and joins the other.
		a.getFragmentManager().findFragmentById(R.id.fragment_home).getView().findViewById(R.id.updata).performClick();
		a.getFragmentManager().findFragmentById(R.id.fragment_letter).getView().findViewById(R.id.updata).performClick();
		Host.waitFor(() -> "[JD001]".equals(codes(un)) && "[JD002, JD003]".equals(codes(fin)));
		// and then JD001's: no bill is left unfinished
		StubServer.start(seed.replace("装车后[待审]", "装车后[已审]").replace("[未传]", "[已审]"));
		a.getFragmentManager().findFragmentById(R.id.fragment_home).getView().findViewById(R.id.updata).performClick();
		Host.waitFor(() -> "[]".equals(codes(un)));

		// a list left before its answers come takes them without harm
		List<Runnable> posts = new ArrayList<Runnable>();
		// Async tasks are collected instead of run, so their answers can arrive after the screen
		// is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(posts::add);
		Robolectric.buildActivity(UiJianLiSchedulingBillListActivity.class).setup().pause().stop().destroy();
		// One task is queued per tab; running both after destroy must not throw, and the main
		// looper is idled so their posted results run too.
		assertEquals(2, posts.size());
		for (Runnable post : posts) {
			post.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void beforeLoadingNeedsAllThreePartsThenUploadsAndReopensTheList() throws Exception {
		// The list is opened first so the test can see it close when the upload succeeds.
		Activity list = Robolectric.buildActivity(UiJianLiSchedulingBillListActivity.class).setup().get();
		Activity a = Robolectric.buildActivity(UiJianLiBeforePhotoActivity.class, bill("JD001", "苏A12345", "A")).setup().get();
		shoot(a, R.id.headPhoto, "A", "车头");
		shoot(a, R.id.bodyPhoto1, "B", "车厢");
		a.findViewById(R.id.upLoad).performClick();
		// Head and body photos alone are refused with the no-tail-photo toast; all three parts are
		// needed.
		Host.waitForToast("没有车尾照片，不能进行上传");
		shoot(a, R.id.trailPhoto, "C", "车尾");
		a.findViewById(R.id.upLoad).performClick();
		Host.waitForToast("图片上传成功");

		assertEquals("装车前[待审]", state("JD001", "state1"));
		JSONArray photos = photos("JD001");
		assertEquals(3, photos.size());
		for (Object o : photos) {
			// Each uploaded record names a non-empty file in the server's file folder.
			assertTrue(new File("target/stub-files", ((JSONObject) o).getString("file")).length() > 0);
		}
		// delete2 closes the stacked screens, then the list opens afresh
		assertTrue(list.isFinishing());
		assertTrue(a.isFinishing());
		assertEquals(UiJianLiSchedulingBillListActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// the photos already sent show when the screen opens again
		Activity again = Robolectric.buildActivity(UiJianLiBeforePhotoActivity.class, bill("JD001", "苏A12345", "B")).setup().get();
		final ImageView trail = (ImageView) again.findViewById(R.id.trailIV);
		Host.waitFor(() -> trail.getDrawable() != null);
	}

	@Test
	public void afterLoadingRefusedWithWrongKeyThenSent() throws Exception {
		Activity a = Robolectric.buildActivity(UiJianLiAfterPhotoActivity.class, bill("JD002", "苏A22222", "B")).setup().get();
		shoot(a, R.id.headPhoto1, "D", "货物装载");
		// base64String is the private field the screen sends with its upload; dropping its first
		// character makes the server refuse it.
		String key = ReflectionHelpers.getField(a, "base64String");
		ReflectionHelpers.setField(a, "base64String", key.substring(1));
		a.findViewById(R.id.upLoad).performClick();
		Host.waitForToast("图片上传失败，请重新上传");
		// The refused upload stores nothing and leaves the screen open, so it can be retried.
		assertEquals(0, photos("JD002").size());
		assertFalse(a.isFinishing());

		ReflectionHelpers.setField(a, "base64String", key);
		a.findViewById(R.id.upLoad).performClick();
		Host.waitForToast("图片上传成功");
		assertEquals("装车后[待审]", state("JD002", "state2"));
		// Photos from the after-loading screen are saved with imageType 4.
		assertEquals(4, photos("JD002").getJSONObject(0).getIntValue("imageType"));
	}

	@Test
	public void inspectionFormsAreSent() throws Exception {
		// The inspection-form screen takes its two forms with flags F and G.
		Activity a = Robolectric.buildActivity(UiJianLiProveCarPhotoActivity.class, bill("JD001", "苏A12345", "A")).setup().get();
		shoot(a, R.id.headPhoto, "F", "货物运作前培训表");
		shoot(a, R.id.bodyPhoto, "G", "货物运输检查表");
		a.findViewById(R.id.upLoad).performClick();
		Host.waitForToast("图片上传成功");
		assertEquals("验车单[待审]", state("JD001", "state3"));
		assertEquals(2, photos("JD001").size());
		assertTrue(a.isFinishing());
	}

	@Test
	public void beforeLoadingOpensOfflineAndPreviewsAnAlbumPhoto() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen warns on opening but still lets a photo be picked from
		// the album.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity a = Robolectric.buildActivity(UiJianLiBeforePhotoActivity.class, bill("JD001", "苏A12345", "B")).setup().get();
		Host.waitForToast("请检查网络连接");

		File picked = jpeg(new File(Host.app().getCacheDir(), "picked.jpg"));
		a.findViewById(R.id.headPhotoSelect).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		a.findViewById(R.id.headIV).performClick();
		Intent preview = shadowOf(a).getNextStartedActivity();
		// The preview is handed the picked file's path in "PURI".
		assertEquals(picked.getPath(), preview.getStringExtra("PURI"));
	}

	@Test
	public void previewShowsTheFileAndATapClosesIt() throws Exception {
		File f = jpeg(new File(Host.app().getCacheDir(), "p.jpg"));
		Activity a = Robolectric.buildActivity(UiJianLiPhotoLoadActivity.class,
				new Intent(Host.app(), UiJianLiPhotoLoadActivity.class).putExtra("PURI", f.getPath())).setup().get();
		final ImageView iv = (ImageView) a.findViewById(R.id.imageView1);
		Host.waitFor(() -> iv.getDrawable() != null);
		iv.performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void cameraWritesThePhotoNamedAfterBillCarAndPart() {
		Intent i = new Intent(Host.app(), UseCameraProveActivity.class).putExtra("SchedulingBillCode", "JD001")
				.putExtra("CarNum", "苏A12345").putExtra("CarFlag", "B");
		Activity a = Robolectric.buildActivity(UseCameraProveActivity.class, i).setup().get();
		// the display creates the preview surface
		SurfaceView sv = (SurfaceView) a.findViewById(R.id.preview_view);
		// The activity's preview setup waits for surfaceCreated, so every callback registered on
		// the holder is called by hand.
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(sv.getHolder());
		}
		a.findViewById(R.id.cameraBtn).performClick();
		// The camera screen answers with result code 11, the same code that `shoot` and `photo`
		// use.
		assertEquals(11, shadowOf(a).getResultCode());
		String path = shadowOf(a).getResultIntent().getStringExtra("image_path");
		// CarFlag B names the part 车厢, so the file is JD001_苏A12345_车厢.jpg under image/camera in
		// the app root.
		assertEquals(UseCameraProveActivity.getAppRootPath() + "/image/camera/JD001_苏A12345_车厢.jpg", path);
		assertTrue(new File(path).exists());
		assertTrue(a.isFinishing());
	}

	/**
	 * Builds the extras that every stage screen reads: bill code, car number and "Schedu".
	 */
	private static Intent bill(String code, String car, String schedu) {
		return new Intent().putExtra("SchedulingBillCode", code).putExtra("CarNum", car).putExtra("Schedu", schedu);
	}

	/** Taps a camera button, checks what the camera screen is asked for, and answers as it would. */
	private static void shoot(Activity a, int button, String flag, String part) throws Exception {
		a.findViewById(button).performClick();
		Intent cam = shadowOf(a).getNextStartedActivity();
		// The request must go to the camera screen with the flag for this part.
		assertEquals(UseCameraProveActivity.class.getName(), cam.getComponent().getClassName());
		assertEquals(flag, cam.getStringExtra("CarFlag"));
		// The file goes where the camera screen would write it, named bill_car_part.jpg.
		File f = jpeg(new File(UseCameraProveActivity.getAppRootPath() + "/image/camera/"
				+ cam.getStringExtra("SchedulingBillCode") + "_" + cam.getStringExtra("CarNum") + "_" + part + ".jpg"));
		shadowOf(a).receiveResult(cam, 11, new Intent().putExtra("image_path", f.getPath()));
	}

	private static File jpeg(File f) throws Exception {
		// The camera folder may not exist yet, so it is created before writing.
		f.getParentFile().mkdirs();
		// ImageIO writes a real 64×48 JPEG that the screens can decode.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	private static ListView list(Activity a, int fragment) {
		// Both tabs' fragments hold their bills in a ListView with the same id.
		return (ListView) a.getFragmentManager().findFragmentById(fragment).getView().findViewById(R.id.checkPriceList);
	}

	/**
	 * Lists the bill codes in adapter order, in List.toString form such as "[JD001, JD003]", or
	 * "[]" for an empty list.
	 */
	private static String codes(ListView lv) {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			codes.add(((DispatchBillObject) lv.getAdapter().getItem(i)).getSchedulingBillCode());
		}
		return codes.toString();
	}

	/**
	 * Returns the named state field of the first proveBills entry whose code matches, or null if
	 * none does.
	 */
	private static String state(String code, String field) {
		for (Object o : Store.snapshot().getJSONArray("proveBills")) {
			if (((JSONObject) o).getString("schedulingBillCode").equals(code)) {
				return ((JSONObject) o).getString(field);
			}
		}
		return null;
	}

	/**
	 * Note that photo records key the bill code as "SchedulingBillCode", while bills use
	 * "schedulingBillCode".
	 */
	private static JSONArray photos(String code) {
		JSONArray out = new JSONArray();
		for (Object o : Store.snapshot().getJSONArray("provePhotos")) {
			if (((JSONObject) o).getString("SchedulingBillCode").equals(code)) {
				out.add(o);
			}
		}
		return out;
	}
}
