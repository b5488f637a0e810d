/*
 * Tests the contract signing flow. UiDriverBackBillListActivity lists the driver's contracts and
 * opens one contract's first page URL. UiDriverBackBillMenuActivity shows the pages, moves between
 * them on a fling, and sends them to UiDriverBackBillSignActivity, whose saved signature turns
 * into signed page files under the menu's static path. UiDriverBackBillPhotoAvtivity then uploads
 * those files and a receipt photo. setUp empties both file directories, so files left by earlier
 * tests never count as signed. In names such as _2_1, the middle number matches the contract's
 * page count and the last number the page.
 */
package com.lanrarel.truck.ui.htd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanrarel.truck.Host;
import com.lanrarel.truck.R;
import com.lanrarel.truck.util.GlobalConst;

import server.Store;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContractTest {

	/**
	 * Base of the contract image URLs; the login name is the folder under it.
	 */
	static final String DIR = "http://server.example:8090/GetHTDService/HTDImage/";
	/**
	 * Page 1 of the driver's two-page contract.
	 */
	static final String PAGE1 = DIR + "13800000010/HT20240501000001_2_1.png";

	@Before
	public void setUp() {
		Host.seed("contracts_and_store_orders");
		Host.pref("NAME", "13800000010");
		// Deletes only files directly in each directory. listFiles gives null for a missing
		// directory, which the loop condition handles.
		for (String dir : new String[] { UiDriverBackBillMenuActivity.path, GlobalConst.SAVE_PATH }) {
			File[] old = new File(dir).listFiles();
			for (int i = 0; old != null && i < old.length; i++) {
				old[i].delete();
			}
		}
	}

	/**
	 * Writes a 40x60 JPEG, even under a .png name, creating parent directories first. The 40 width
	 * lets tests tell this bitmap apart from others.
	 */
	static File image(String path) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		return f;
	}

	@Test
	public void listsTheDriversContractsOncePerContract() {
		UiDriverBackBillListActivity list = Robolectric.setupActivity(UiDriverBackBillListActivity.class);
		final ListView lv = (ListView) list.findViewById(R.id.listView);
		// Two rows for this driver: one per contract, not one per page file.
		Host.waitFor(() -> lv.getAdapter().getCount() == 2);
		View row = lv.getAdapter().getView(0, null, lv);
		// The row shows the leading part of the file name, which here stops before the page
		// number.
		assertEquals("HT20240501000001_2", ((TextView) row.findViewById(R.id.htdName)).getText().toString());
		lv.performItemClick(row, 0, 0);
		assertEquals(PAGE1, shadowOf(list).getNextStartedActivity().getStringExtra("ImgUrl"));
		// A click with no view still opens the second contract's first page, so the position alone
		// chooses the contract.
		lv.performItemClick(null, 1, 1);
		assertEquals(DIR + "13800000010/HT20240501000003_1_1.png", shadowOf(list).getNextStartedActivity().getStringExtra("ImgUrl"));

		// A driver with no contracts gets the toast instead of rows.
		Host.pref("NAME", "13800000012");
		Robolectric.setupActivity(UiDriverBackBillListActivity.class);
		Host.waitForToast("暂无需要签字的合同单");
	}

	@Test
	public void aContractNameShorterThanTheKeptPrefixIsListedWhole() {
		// Restarts the stub server on seed text that renames one contract to HT3, shorter than the
		// part the list keeps.
		StubServer.start(Host.seedText("contracts_and_store_orders").replace("HT20240501000003", "HT3"));
		UiDriverBackBillListActivity list = Robolectric.setupActivity(UiDriverBackBillListActivity.class);
		final ListView lv = (ListView) list.findViewById(R.id.listView);
		Host.waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("HT3_1_1", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.htdName)).getText().toString());
	}

	@Test
	public void swipesAndSignsEveryPage() {
		UiDriverBackBillMenuActivity menu = Robolectric.buildActivity(UiDriverBackBillMenuActivity.class,
				new Intent().putExtra("ImgUrl", PAGE1)).setup().get();
		final ImageView page = (ImageView) menu.findViewById(R.id.imageView1);
		Host.waitFor(() -> page.getDrawable() != null);
		final Drawable first = page.getDrawable();
		// A right-to-left fling (x from 300 to 20) shows the next page.
		menu.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0),
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 100, 0), -1000, 0);
		Host.waitFor(() -> page.getDrawable() != first && page.getDrawable() != null);
		// btn2 refuses to move on while the pages are unsigned.
		menu.findViewById(R.id.btn2).performClick();
		Host.waitForToast("请完成签字，再进行下一步操作");

		menu.findViewById(R.id.btn1).performClick();
		Intent toSign = shadowOf(menu).getNextStartedActivity();
		UiDriverBackBillSignActivity sign = Robolectric.buildActivity(UiDriverBackBillSignActivity.class, toSign).setup().get();
		View pad = sign.findViewById(R.id.signView);
		// A down and then a move draw one stroke, so the save has a signature to write.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 90, 40, 0));
		sign.findViewById(R.id.btn_save).performClick();
		// The save returns result code 1 and writes the signature under SAVE_PATH, named after the
		// page.
		assertEquals(1, shadowOf(sign).getResultCode());
		assertTrue(new File(GlobalConst.SAVE_PATH + "HT20240501000001_2_1.png").length() > 0);

		// Delivering result 1 with no data to the menu makes it write signed files for both pages
		// from the one signature. After that, btn1 is disabled and btn2 passes the first page's
		// URL on as imgURL.
		shadowOf(menu).receiveResult(toSign, 1, null);
		final File p1 = new File(UiDriverBackBillMenuActivity.path + "HT20240501000001_2_1.png");
		final File p2 = new File(UiDriverBackBillMenuActivity.path + "HT20240501000001_2_2.png");
		Host.waitFor(() -> p1.length() > 0 && p2.length() > 0);
		assertFalse(menu.findViewById(R.id.btn1).isEnabled());
		menu.findViewById(R.id.btn2).performClick();
		assertEquals(PAGE1, shadowOf(menu).getNextStartedActivity().getStringExtra("imgURL"));
	}

	@Test
	public void aSignedContractShowsThePageItIsOn() throws Exception {
		// Signed files made ahead of time: page 1 as a 40-wide JPEG, page 2 as a 30-wide PNG, so
		// the bitmap width shows which file is on screen.
		image(UiDriverBackBillMenuActivity.path + "HT20240501000001_2_1.png");
		// onFling looks for it under this test's storage, which the static path (set once) is not
		image(Environment.getExternalStorageDirectory() + "/HTD/HT20240501000001_2_1.png");
		FileOutputStream out = new FileOutputStream(UiDriverBackBillMenuActivity.path + "HT20240501000001_2_2.png");
		Bitmap.createBitmap(30, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		UiDriverBackBillMenuActivity menu = Robolectric.buildActivity(UiDriverBackBillMenuActivity.class,
				new Intent().putExtra("ImgUrl", PAGE1)).setup().get();
		ImageView page = (ImageView) menu.findViewById(R.id.imageView1);
		// With a signed file present, page 1 shows right after setup.
		assertEquals(40, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0);
		menu.onFling(down, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 100, 0), -1000, 0);
		assertEquals(30, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
		// The second fling, shorter and made on the last page, leaves page 2 shown.
		menu.onFling(down, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 250, 100, 0), -1000, 0);
		assertEquals(30, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aPageThatFailedToLoadLeavesNothingToMoveOnWith() throws Exception {
		String url = DIR + "13800000011/HT20240501000002_1_1.png";
		UiDriverBackBillMenuActivity menu = Robolectric.buildActivity(UiDriverBackBillMenuActivity.class,
				new Intent().putExtra("ImgUrl", url)).setup().get();
		// Waits for the loading dialog to close; this page's image never loads.
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		image(GlobalConst.SAVE_PATH + "HT20240501000002_1_1.png");
		menu.findViewById(R.id.btn1).performClick();
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivity(), 1, null);
		// Even with a signature in SAVE_PATH and result 1 delivered, no signed page is written for
		// a page that failed to load, and btn2 still refuses.
		assertFalse(new File(UiDriverBackBillMenuActivity.path + "HT20240501000002_1_1.png").exists());
		menu.findViewById(R.id.btn2).performClick();
		Host.waitForToast("请完成签字，再进行下一步操作");
	}

	@Test
	public void uploadsTheSignedPagesAndAReceiptPhoto() throws Exception {
		image(UiDriverBackBillMenuActivity.path + "HT20240501000001_2_1.png");
		image(UiDriverBackBillMenuActivity.path + "HT20240501000001_2_2.png");
		UiDriverBackBillPhotoAvtivity photo = Robolectric.buildActivity(UiDriverBackBillPhotoAvtivity.class,
				new Intent().putExtra("imgURL", PAGE1)).setup().get();
		photo.findViewById(R.id.updata).performClick();
		// Uploading before any photo is chosen only shows a toast.
		Host.waitForToast("请拍照或选择照片进行上传");
		photo.findViewById(R.id.takePhoto).performClick();
		File jpg = image(photo.getCacheDir() + "/receipt.jpg");
		// Result code 11 with an image_path extra hands the photo file to the screen.
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), 11, new Intent().putExtra("image_path", jpg.getPath()));
		// each post answers before the next one goes out, as on a phone's network: the first page's
		// answer comes while the second page is still being sent
		final List<Runnable> posts = new CopyOnWriteArrayList<Runnable>();
		final CountDownLatch answered = new CountDownLatch(1);
		// AsyncTask work is now recorded instead of run. The third submission blocks its caller
		// until answered is counted down, so the first two posts can answer first.
		ShadowPausedAsyncTask.overrideExecutor(post -> {
			posts.add(post);
			if (posts.size() == 3) {
				try {
					answered.await(15, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		});
		photo.findViewById(R.id.updata).performClick();
		Host.waitFor(() -> posts.size() == 3);
		// Runs the first two recorded posts and their main-looper callbacks, then releases the
		// blocked submission, after which a fourth post arrives and is run with the third.
		for (int i = 0; i < 2; i++) {
			posts.get(i).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		answered.countDown();
		Host.waitFor(() -> posts.size() == 4);
		for (int i = 2; i < 4; i++) {
			posts.get(i).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The stored contract ends signed with three files, both pages and the receipt, each
		// tagged with the login name.
		assertTrue(contract().getBooleanValue("Signed"));
		assertEquals("[\"HT20240501000001_2_1-13800000010\",\"HT20240501000001_2_2-13800000010\",\"R-HT20240501000001-13800000010\"]",
				contract().getJSONArray("Files").toJSONString());
		// The success toast was shown, and the failure toast never was.
		assertTrue(ShadowToast.showedToast("照片上传成功"));
		assertFalse(ShadowToast.showedToast("照片上传失败，请重试"));
	}

	static JSONObject contract() {
		// The first contract in the store is the one this driver uploads in these tests.
		return Store.snapshot().getJSONArray("contracts").getJSONObject(0);
	}
}
