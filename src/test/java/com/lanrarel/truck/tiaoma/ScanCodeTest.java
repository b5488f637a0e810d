/*
 * Drives the camera scan screen and the code lookup screen against StubServer loaded with the
 * scan_code seed. A scan is simulated by sending a decode_succeeded message carrying a ZXing
 * Result to the scan screen's handler, so no camera frames or decoding are involved. The tests
 * cover handing a scanned code back to the lookup screen, the lookup result and the two screens it
 * opens, batch checks against expected codes, and the delivery-note mode.
 */
package com.lanrarel.truck.tiaoma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanrarel.truck.Host;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.myzxing.CaptureActivityPortrait;
import com.lanrarel.truck.tiaoma.utilt.DataUtil;
import com.lanrarel.truck.ui.UiDriver_EnterGoods;
import com.lanrarel.truck.ui.drivermission.UiDriverMissionExceptionActivity;
import com.lanrarel.truck.ui.drivermission.UiDriverMissionSearchCodeActivity;
import com.lanrarel.truck.ui.drivermission.UiDriverReceiptActivity;

/** Scanning a code with the camera screen, and finding a task by its code. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {

	@Before
	public void setUp() {
		Host.seed("scan_code");
		// UiDriver_EnterGoods.number is static, so it is reset here; otherwise a count left by one
		// test would carry into the next.
		UiDriver_EnterGoods.number = 0;
		// the phone is on vibrate: the scanner does not beep
		((AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	static ArrayList<String> list(String... s) {
		return new ArrayList<String>(Arrays.asList(s));
	}

	/** The scan screen as UiDriver_EnterGoods starts it; the preview surface then comes up. */
	static CaptureActivityPortrait scanner(Intent i) {
		CaptureActivityPortrait a = Robolectric.buildActivity(CaptureActivityPortrait.class, i).setup().get();
		SurfaceView sv = (SurfaceView) a.findViewById(R.id.preview_view);
		// Robolectric's surface holder never reports a surface, so surfaceCreated is called on
		// each registered callback by hand.
		for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(sv.getHolder());
		}
		return a;
	}

	static Intent goods(String tag, String isGap, ArrayList<String> code, ArrayList<String> pcid, ArrayList<String> barCode,
			ArrayList<String> barId) {
		// CODE and PCID hold the codes already scanned and their ids. BarCode and BarID hold the
		// expected codes and their ids in matching order. CODEE is always empty here.
		return new Intent(Host.app(), CaptureActivityPortrait.class).putExtra("TAG", tag).putExtra("IsGap", isGap)
				.putStringArrayListExtra("CODE", code).putStringArrayListExtra("PCID", pcid)
				.putStringArrayListExtra("BarCode", barCode).putStringArrayListExtra("BarID", barId)
				.putStringArrayListExtra("CODEE", list());
	}

	/** The decoder finding a code in the preview, delivered as the handler delivers it. */
	static void decode(CaptureActivityPortrait a, String text) {
		a.getHandler().obtainMessage(R.id.decode_succeeded, new Result(text, null, null, BarcodeFormat.CODE_128)).sendToTarget();
		// Idling the main looper makes the handler process the message before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aScannedCodeComesBackToTheLookup() {
		ActivityController<UiDriverMissionSearchCodeActivity> c = Robolectric.buildActivity(UiDriverMissionSearchCodeActivity.class).setup();
		c.get().findViewById(R.id.tiaoma_iv).performClick();
		Intent asked = shadowOf(c.get()).getNextStartedActivity();
		// Pausing and stopping the lookup screen, as when the scan screen covers it, lets restart
		// and resume below run its return path.
		c.pause().stop();
		CaptureActivityPortrait scan = scanner(asked);
		decode(scan, "HD501");
		assertTrue(scan.isFinishing());
		// The scanned text reaches the lookup screen through the static DataUtil.content; no
		// activity result is delivered.
		assertEquals("HD501", DataUtil.content);
		c.restart().resume();
		assertEquals("HD501", text(c.get(), R.id.shuru_et));
	}

	@Test
	public void findsTheTaskByItsCodeAndOpensReceiptOrException() {
		UiDriverMissionSearchCodeActivity a = Robolectric.buildActivity(UiDriverMissionSearchCodeActivity.class).setup().get();
		assertFalse(a.findViewById(R.id.sure).isEnabled());
		((EditText) a.findViewById(R.id.shuru_et)).setText("KH501");
		a.findViewById(R.id.chaxun_ib).performClick();
		// The lookup answers asynchronously, so the test polls until the confirm button turns on.
		Host.waitFor(() -> a.findViewById(R.id.sure).isEnabled());
		assertEquals("CC501", text(a, R.id.taskNum));
		assertEquals("上海门店收货口", text(a, R.id.receivAddTV));
		assertEquals("2.5", text(a, R.id.goodsWeightTV));
		a.findViewById(R.id.sure).performClick();
		// Confirm opens the receipt screen with the work code, the detail id and the typed code as
		// extras.
		Intent receipt = shadowOf(a).getNextStartedActivity();
		assertEquals(UiDriverReceiptActivity.class.getName(), receipt.getComponent().getClassName());
		assertEquals("GH501", receipt.getStringExtra("WorkCode"));
		assertEquals("5001", receipt.getStringExtra("DETAILID"));
		assertEquals("KH501", receipt.getStringExtra("Str"));
		a.findViewById(R.id.exceptionTV).performClick();
		Intent exception = shadowOf(a).getNextStartedActivity();
		assertEquals(UiDriverMissionExceptionActivity.class.getName(), exception.getComponent().getClassName());
		assertEquals("501", exception.getStringExtra("ID"));
	}

	@Test
	public void anEmptyOrUnknownCodeFindsNothing() {
		UiDriverMissionSearchCodeActivity a = Robolectric.buildActivity(UiDriverMissionSearchCodeActivity.class).setup().get();
		// An empty field is refused with one toast. An unknown code gets a different toast and
		// leaves confirm disabled.
		a.findViewById(R.id.chaxun_ib).performClick();
		Host.waitForToast("查询单号不能为空");
		((EditText) a.findViewById(R.id.shuru_et)).setText("HD999");
		a.findViewById(R.id.chaxun_ib).performClick();
		Host.waitForToast("未查询到任务，请重试");
		assertFalse(a.findViewById(R.id.sure).isEnabled());
	}

	@Test
	public void batchScanChecksTheExpectedCodesAndCounts() {
		// Expected codes are 6901, 6902 and 6903 with ids 11, 12 and 13, and 6901 is already
		// scanned.
		CaptureActivityPortrait a = scanner(goods("A", "Yes", list("6901"), list("11"), list("6901", "6902", "6903"),
				list("11", "12", "13")));
		decode(a, "6999");
		assertEquals("条码号不存在", ShadowToast.getTextOfLatestToast());
		decode(a, "6902");
		// After 6902, the screen shows that code with 2 of the 3 expected codes counted and 1
		// left.
		assertEquals("6902\n已有2条,待扫1条", text(a, R.id.textViewResult));
		decode(a, "6901");
		// Scanning a code that is already in CODE is refused.
		assertEquals("该货物已扫描", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.buttonLaser).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result lists only the codes scanned on this screen, each paired with the id at the
		// same index in BarID. 6902 sits at index 1, so its id is 12.
		assertEquals(list("6902"), shadowOf(a).getResultIntent().getStringArrayListExtra("codeS"));
		assertEquals(list("12"), shadowOf(a).getResultIntent().getStringArrayListExtra("CID"));
	}

	@Test
	public void aNewDeliveryNoteTakesItsGoods() {
		// The saved note code before any scan; a suffixed code from this old note is refused
		// later.
		Host.pref("LuckinCode", "q123456782");
		CaptureActivityPortrait a = scanner(goods("A", "No", list(), list(), list(), list()));
		// A bare code starts a new note, and the same code with a -01 suffix is taken as goods of
		// that note. A goods code of the old note is then refused.
		decode(a, "q000000103");
		decode(a, "q000000103-01");
		decode(a, "q123456782-01");
		assertEquals("该条码与送货单不符，请确认", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.buttonLaser).performClick();
		// This mode finishes with result code 10 instead of RESULT_OK and saves the new note code
		// in the sharep preferences.
		assertEquals(10, shadowOf(a).getResultCode());
		assertEquals(list("q000000103-01"), shadowOf(a).getResultIntent().getStringArrayListExtra("codeS"));
		assertEquals("q000000103", Host.app().getSharedPreferences("sharep", 0).getString("LuckinCode", ""));
	}
}
