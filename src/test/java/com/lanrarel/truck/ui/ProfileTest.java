/*
 * Checks the main menu, the profile screen and the QR card against StubServer loaded with the
 * driver_places seed, using the sharep preferences a login would leave. Each tile is tapped and
 * the intent it starts is inspected, rather than opening the screen. Dialogs are reached through
 * Robolectric's latest-dialog shadows. Password changes are checked by toast, by the server's
 * stored driver record, and finally by a full login with the new password.
 */
package com.lanrarel.truck.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanrarel.truck.Host;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.drivermission.UiDriverMissionItemList;
import com.lanrarel.truck.ui.drivermission.UiDriverMissionMessageActivity;
import com.lanrarel.truck.ui.drivermission.UiDriverTaskTableActivity;

import server.Store;

/** The main menu's tiles, the profile with the password change, and the QR card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() {
		Host.seed("driver_places");
		Host.pref("NAME", "13800000004");
		Host.pref("TP", "13800000004");
		Host.pref("PWD", "123456");
		Host.pref("USERGUID", "U-4");
		// Member ids and company names are lists in matching order, with each entry ending in #.
		// The spinner test picks index 1 and expects the second id, M-5.
		Host.pref("MEMUIDARR", "M-4#M-5#");
		Host.pref("CROPNAMEARR", "样例运输#二号车队#");
		Host.pref("sp", "B");
	}

	/**
	 * The extras the login screen passes to the menu for this driver.
	 */
	static Intent fromLogin() {
		return new Intent(Host.app(), UiDriverLocation.class).putExtra("JIAN", "B").putExtra("DUserName", "13800000004")
				.putExtra("TrueName", "李四").putExtra("TP", "13800000004").putExtra("DP", "样例运输")
				.putExtra("WT", "2026-01-04").putExtra("UG", "U-4").putExtra("TI", "A");
	}

	/**
	 * Clicks the view and returns the intent it started, or null if it started none.
	 */
	static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static String screen(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void menuTilesOpenTheirScreens() {
		UiDriverLocation menu = Robolectric.buildActivity(UiDriverLocation.class, fromLogin()).setup().get();
		int[] tiles = { R.id.taskReceiveID, R.id.tiHuoArrive, R.id.loadGoods, R.id.unloadGoods, R.id.signLin };
		String[] states = { "待确认", "待提货", "待发车", "待卸货", "待签收" };
		for (int k = 0; k < tiles.length; k++) {
			Intent i = tap(menu, tiles[k]);
			assertEquals(UiDriverMissionItemList.class.getName(), screen(i));
			assertEquals(states[k], i.getStringExtra("VehicleState"));
			// The first four tiles pass TYPE A and the last one passes B.
			assertEquals(k < 4 ? "A" : "B", i.getStringExtra("TYPE"));
		}
		menu.findViewById(R.id.huiDanLin).performClick();
		// The receipt tile first asks for a loading way in a list dialog. Picking item 0 starts
		// the list screen and saves LoadType A.
		ListView ways = ShadowAlertDialog.getLatestAlertDialog().getListView();
		ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);
		Intent receipts = shadowOf(menu).getNextStartedActivity();
		assertEquals("待回单", receipts.getStringExtra("VehicleState"));
		assertEquals("A", LocationTest.pref("LoadType"));

		// The remaining buttons each open one fixed screen. The help screen is actually built so
		// that its phone field can be checked.
		assertEquals(UiDriverMissionMessageActivity.class.getName(), screen(tap(menu, R.id.button1)));
		assertEquals(UiDriverTaskTableActivity.class.getName(), screen(tap(menu, R.id.achieveLin)));
		assertEquals(UiDriverLocationMap.class.getName(), screen(tap(menu, R.id.button2)));
		Intent person = tap(menu, R.id.button3);
		assertEquals("B", person.getStringExtra("PERSON"));
		assertEquals("U-4", person.getStringExtra("userGUID"));
		Intent help = tap(menu, R.id.helpLin);
		UiDriverAssistActivity assist = Robolectric.buildActivity(UiDriverAssistActivity.class, help).setup().get();
		assertEquals("13800000004", ((TextView) assist.findViewById(R.id.uPhone)).getText().toString());

		menu.findViewById(R.id.name).performClick();
		// Tapping the name opens a company chooser with one row per name in CROPNAMEARR, 2 here.
		ListView companies = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.title);
		assertEquals(2, companies.getAdapter().getCount());

		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Confirming exit with b1 finishes the menu and also the help screen opened earlier, so
		// the exit reaches screens besides the menu.
		ShadowDialog.getLatestDialog().findViewById(R.id.b1).performClick();
		assertTrue(menu.isFinishing());
		assertTrue(assist.isFinishing());
	}

	@Test
	public void menuOpenedWithoutExtrasKeepsTheProfile() {
		// The first build, with the login extras, runs before a second build without extras. The
		// second must still pass the first one's name and user id on to the profile.
		Robolectric.buildActivity(UiDriverLocation.class, fromLogin()).setup();
		UiDriverLocation menu = Robolectric.buildActivity(UiDriverLocation.class).setup().get();
		Intent person = tap(menu, R.id.topImage);
		assertEquals("李四", person.getStringExtra("TrueName"));
		assertEquals("U-4", person.getStringExtra("userGUID"));
	}

	/**
	 * The profile screen opened with the same PERSON and userGUID extras that the profile tile
	 * passes.
	 */
	static UiPersonalInfoActivity profile() {
		Intent i = new Intent().putExtra("PERSON", "B").putExtra("TrueName", "李四").putExtra("TP", "13800000004")
				.putExtra("DP", "样例运输").putExtra("Time", "2026-01-04").putExtra("userGUID", "U-4");
		return Robolectric.buildActivity(UiPersonalInfoActivity.class, i).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void change(UiPersonalInfoActivity p, String old, String now) {
		((EditText) p.findViewById(R.id.yuanmima)).setText(old);
		((EditText) p.findViewById(R.id.xianmima)).setText(now);
		p.findViewById(R.id.button1).performClick();
	}

	/**
	 * The password of the first driver in the server's current data, which a change request must
	 * update.
	 */
	static String serverPassword() {
		return Store.snapshot().getJSONArray("drivers").getJSONObject(0).getString("PassWord");
	}

	@Test
	public void profileShowsTheDriverAndSavesTheDepartment() {
		UiPersonalInfoActivity p = profile();
		assertEquals("李四", text(p, R.id.et1));
		assertEquals("13800000004", text(p, R.id.et2));
		assertEquals("2026-01-04", text(p, R.id.et3t));
		((Spinner) p.findViewById(R.id.et3)).setSelection(1);
		// A short settle lets the spinner's selection callback run and save the department id.
		Host.settle(50);
		assertEquals("M-5", LocationTest.pref("MEMGUID"));
	}

	@Test
	public void passwordChangeThenLoginWithTheNewOne() {
		UiPersonalInfoActivity p = profile();
		change(p, "123456", "654321");
		Host.waitForToast("密码修改成功");
		assertEquals("654321", serverPassword());
		// the new password is now the one the screen checks
		change(p, "654321", "777777");
		// The second change is awaited on the server value rather than a toast.
		Host.waitFor(() -> "777777".equals(serverPassword()));

		Host.addLightSensor();
		// An empty url makes login look up the server again. The wait ends once the version text
		// shows and url is saved.
		Host.pref("url", "");
		UiLogin login = Robolectric.buildActivity(UiLogin.class).setup().get();
		Host.waitFor(() -> text(login, R.id.company).contains("V1.0") && !LocationTest.pref("url").isEmpty());
		((EditText) login.findViewById(R.id.cardNumAuto)).setText("13800000004");
		((EditText) login.findViewById(R.id.passwordET)).setText("777777");
		login.findViewById(R.id.login).performClick();
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(UiDriverLocation.class.getName(), screen(shadowOf(login).getNextStartedActivity()));
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		change(profile(), "000000", "654321");
		Host.waitForToast("原始密码输入错误");
		// A refused change leaves the server password as it was.
		assertEquals("123456", serverPassword());
	}

	@Test
	public void qrCardFromTheProfileEncodesTheUserGuid() throws Exception {
		Intent card = tap(profile(), R.id.reMima1);
		MyErweimaActivity a = Robolectric.buildActivity(MyErweimaActivity.class, card).setup().get();
		Host.settle(50);
		assertEquals("李四", text(a, R.id.topbar_title));
		assertEquals("样例运输", text(a, R.id.name));
		// The card's bitmap is read pixel by pixel and decoded with ZXing's QR reader, showing
		// that the image encodes the profile's user id.
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
		assertEquals("U-4", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}
}
