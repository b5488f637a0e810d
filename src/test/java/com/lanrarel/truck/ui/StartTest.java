/*
 * Follows the start path against StubServer loaded with the start seed. It covers the location
 * service started with the application, and the splash screen caching the network-point and
 * city-area tables under logisticscatchdata on external storage. It also covers the version check
 * with its download, the login refusals, and the main menu's task counts. Login screens open with
 * url cleared and are awaited until both the version text and the saved url appear. Every wait
 * polls through Host, because the screens answer from background work.
 */
package com.lanrarel.truck.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarel.truck.Host;
import com.lanrarel.truck.R;
import com.lanrarel.truck.service.GetLocationService;
import com.lanrarel.truck.sqlite.DBHelper;

import server.StubServer;

/** The start path: application, splash, version check, login, main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Host.seed("start");
	}

	private static File cache(String name) {
		// Cache files that the splash screen writes and later checks for.
		return new File(Environment.getExternalStorageDirectory(), "logisticscatchdata/" + name);
	}

	private static String read(File f) throws Exception {
		Scanner s = new Scanner(f, "UTF-8").useDelimiter("\\A");
		// An empty file has no token, so it reads as the empty string.
		String text = s.hasNext() ? s.next() : "";
		s.close();
		return text;
	}

	@Test
	public void applicationStartsTheLocationService() {
		// No activity is launched here; the service intent comes from the application's own
		// start-up.
		Intent started = shadowOf(Host.app()).getNextStartedService();
		assertEquals(GetLocationService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void splashCachesCodeTablesThenOpensLogin() throws Exception {
		final UiSplash splash = Robolectric.buildActivity(UiSplash.class).create().get();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing();
			}
		});
		// Both tables were fetched and written before the splash finished.
		assertTrue(read(cache("netpoint.txt")).contains("北京网点"));
		assertTrue(read(cache("cityarea.txt")).contains("北京市"));
		assertEquals(UiLogin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashWithCachedTablesOpensLoginAtOnce() throws Exception {
		// With both cache files present, even empty ones, the splash opens login at once inside
		// create.
		for (String name : new String[] { "netpoint.txt", "cityarea.txt" }) {
			cache(name).getParentFile().mkdirs();
			new FileOutputStream(cache(name)).close();
		}
		UiSplash splash = Robolectric.buildActivity(UiSplash.class).create().get();
		assertTrue(splash.isFinishing());
		assertEquals(UiLogin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		Host.settle(300);
		// After 300 ms the file is still empty, so no background fetch rewrote the cache.
		assertEquals("", read(cache("netpoint.txt")));
	}

	private UiLogin openLogin() {
		Host.pref("url", "");
		final UiLogin login = Robolectric.buildActivity(UiLogin.class).setup().get();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the version reply and the server lookup have both come back
				return ((TextView) login.findViewById(R.id.company)).getText().toString().contains("V1.0")
						&& Host.app().getSharedPreferences("sharep", Context.MODE_PRIVATE).getString("url", "").length() > 0;
			}
		});
		return login;
	}

	@Test
	public void versionCheckPromptsAndDownloadsOnlyWhenTheServerIsNewer() throws Exception {
		openLogin();
		// The seeded version does not count as newer, so no prompt appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Raising the server's version to 2 and restarting StubServer makes the next login screen
		// show the update prompt.
		StubServer.start(Host.seedText("start").replace("\"Version\": \"1\"", "\"Version\": \"2\""));
		final UiLogin login = openLogin();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(notice);
		// Accepting starts the download; the test waits until the installer's view intent is sent.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final File apk = new File(Environment.getExternalStorageDirectory(), "download/truck.apk");
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = shadowOf(login).peekNextStartedActivity();
				return i != null && Intent.ACTION_VIEW.equals(i.getAction());
			}
		});
		// The saved package is non-empty and is opened with the package-archive type.
		assertTrue(apk.length() > 0);
		assertEquals("application/vnd.android.package-archive", shadowOf(login).getNextStartedActivity().getType());
	}

	private UiLogin loginWith(String account, String password) {
		// Added before each login, since login without a light sensor is refused, as a later test
		// shows.
		Host.addLightSensor();
		UiLogin login = openLogin();
		((EditText) login.findViewById(R.id.cardNumAuto)).setText(account);
		((EditText) login.findViewById(R.id.passwordET)).setText(password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void driverLogsInToTheMainMenu() {
		final UiLogin login = loginWith("13800000001", "123456");
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		Intent menu = shadowOf(login).getNextStartedActivity();
		assertEquals(UiDriverLocation.class.getName(), menu.getComponent().getClassName());
		assertEquals("13800000001", menu.getStringExtra("DUserName"));
		assertEquals("张三", menu.getStringExtra("TrueName"));
		assertEquals("样例运输", menu.getStringExtra("DP"));
		// Login saves the user GUID in sharep and leaves exactly one row in UserTable.
		assertEquals("U-1", Host.app().getSharedPreferences("sharep", Context.MODE_PRIVATE).getString("USERGUID", ""));
		SQLiteDatabase db = new DBHelper(Host.app()).getReadableDatabase();
		Cursor c = db.rawQuery("select userName, trueName from UserTable", null);
		assertTrue(c.moveToFirst());
		assertEquals("13800000001", c.getString(0));
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void loginRefusals() {
		UiLogin login = loginWith("13800000001", "wrong");
		Host.waitForToast("密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());

		// Each refusal uses a fresh login screen. An empty account and a 7-digit number each get
		// their own toast.
		loginWith("", "123456");
		Host.waitForToast("用户名或密码不能为空");
		loginWith("1380000", "123456");
		Host.waitForToast("请在帐号中输入11位手机号码");
	}

	@Test
	public void loginWithoutLightSensorIsRefused() {
		// No light sensor is added here, so even the right account and password are refused.
		UiLogin login = openLogin();
		((EditText) login.findViewById(R.id.cardNumAuto)).setText("13800000001");
		((EditText) login.findViewById(R.id.passwordET)).setText("123456");
		login.findViewById(R.id.login).performClick();
		Host.waitForToast("违规使用模拟器，请更换手机登录");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void mainMenuShowsTheDriversTaskCounts() {
		Host.pref("NAME", "13800000001");
		// NAME selects the driver whose tasks the menu counts. Counts show in brackets, and the
		// test waits for the first one to arrive.
		final UiDriverLocation menu = Robolectric.buildActivity(UiDriverLocation.class, menuIntent()).setup().get();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "[2]".equals(((TextView) menu.findViewById(R.id.taskCount1)).getText().toString());
			}
		});
		assertEquals("[0]", ((TextView) menu.findViewById(R.id.taskCount2)).getText().toString());
		assertEquals("[1]", ((TextView) menu.findViewById(R.id.taskCount3)).getText().toString());
		assertEquals("[1]", ((TextView) menu.findViewById(R.id.taskCount6)).getText().toString());
	}

	@Test
	public void mainMenuSendsAnUnknownDriverBackToLogin() {
		// A name the server does not know makes the menu show a toast, start login and finish.
		Host.pref("NAME", "13700000000");
		ActivityController<UiDriverLocation> c = Robolectric.buildActivity(UiDriverLocation.class, menuIntent()).setup();
		final UiDriverLocation menu = c.get();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return menu.isFinishing();
			}
		});
		assertEquals("加载数据失败了，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(UiLogin.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// Only the login screen was started.
		assertFalse(shadowOf(menu).getNextStartedActivity() != null);
	}

	/**
	 * The extras the login screen sends when it opens the menu.
	 */
	private static Intent menuIntent() {
		Intent i = new Intent(Host.app(), UiDriverLocation.class);
		i.putExtra("JIAN", "B");
		i.putExtra("DUserName", "13800000001");
		i.putExtra("TrueName", "张三");
		i.putExtra("TP", "13800000001");
		i.putExtra("DP", "样例运输");
		i.putExtra("WT", "2026-01-01");
		i.putExtra("UG", "U-1");
		i.putExtra("TI", "A");
		return i;
	}
}
