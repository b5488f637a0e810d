/*
 * Tests of the older screens under Robolectric, with the "old_screens" seed and driver NAME set
 * before each test. Most tests click a view and then either check the intent of the screen it
 * started, wait for a toast, or read what reached Store.snapshot(). Some tests restart StubServer
 * with an edited copy of the seed text to get a changed or failing answer from the server. The
 * deal tests need openDeals before fillDeal, because the sign form is built from the intent that
 * the deal list starts.
 */
package com.lanrarel.truck.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrarel.truck.BaseApp;
import com.lanrarel.truck.Host;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.drivermission.UiDriverMissionItemList;

import server.Store;
import server.StubServer;

/** The older screens: missions, deals, the old task menu, the receiver directory, the web page. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

	@Before
	public void setUp() {
		Host.seed("old_screens");
		Host.pref("NAME", "13800000001");
	}

	private static Intent next(Activity a) {
		// Robolectric removes the intent it returns, so each call takes the next started screen,
		// and two calls in a row give two different screens.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void myMissionsListOpensTheDetail() {
		final UiDriver_DriverMissionList screen = Robolectric.buildActivity(UiDriver_DriverMissionList.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.orderList);
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Header and footer views are left out, so only the two mission rows from the seed
				// are counted.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
			}
		});
		// The detail intent must carry the extras of the row the click selects, as checked below.
		list.performItemClick(null, 2, 2);
		Intent detail = next(screen);
		assertEquals(UiDriverMissionDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("南京", detail.getStringExtra("provenance"));
		assertEquals("上海", detail.getStringExtra("destination"));
		assertEquals("13633334444", detail.getStringExtra("tel"));
		assertEquals("南京港", detail.getStringExtra("gu"));
	}

	@Test
	public void missionDetailOpensSignAndExceptionScreens() {
		UiDriverMissionDetail detail = Robolectric.buildActivity(UiDriverMissionDetail.class,
				new Intent(Host.app(), UiDriverMissionDetail.class).putExtra("provenance", "北京")).setup().get();
		detail.findViewById(R.id.button2).performClick();
		Intent sign = next(detail);
		assertEquals(UiDriverSignRegistration.class.getName(), sign.getComponent().getClassName());
		assertEquals("B", sign.getStringExtra("MARK"));
		detail.findViewById(R.id.button3).performClick();
		assertEquals(UiDriverExceptionRegistration.class.getName(), next(detail).getComponent().getClassName());
	}

	@Test
	public void exceptionRegistrationIsRecorded() {
		// The recorded UnusalPlace is taken from this preference.
		Host.pref("Address", "北京市朝阳区");
		UiDriverExceptionRegistration form = Robolectric.buildActivity(UiDriverExceptionRegistration.class).setup().get();
		// With no remark, the refusal is checked at once without waiting, so it is shown
		// synchronously on the click.
		form.findViewById(R.id.add).performClick();
		assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.Remark)).setText("车辆故障");
		form.findViewById(R.id.add).performClick();
		Host.waitForToast("登记成功");
		assertEquals("北京市朝阳区", Store.snapshot().getJSONArray("unusual").getJSONObject(0).getString("UnusalPlace"));
		// After a successful record, the form opens the location screen.
		assertEquals(UiDriverLocation.class.getName(), next(form).getComponent().getClassName());
	}

	private UiDealRegistration openDeals(final int rows) {
		// The static member GUID is set before the list is built, because the list loads its deals
		// while it is set up.
		BaseApp.MembGUID = "M-1";
		final UiDealRegistration deals = Robolectric.buildActivity(UiDealRegistration.class).setup().get();
		// Waits until exactly `rows` deals are listed: one from the seed, two after a deal is
		// saved.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) deals.findViewById(R.id.list)).getAdapter().getCount() == rows;
			}
		});
		return deals;
	}

	private SignDealRegister fillDeal(UiDealRegistration deals) {
		deals.findViewById(R.id.confirm).performClick();
		SignDealRegister form = Robolectric.buildActivity(SignDealRegister.class, next(deals)).setup().get();
		// The ids and values arrays are read in pairs, so their order must match.
		int[] ids = { R.id.DriverName, R.id.DriverPhone, R.id.VehLicenseNo, R.id.BargainAmount, R.id.LoadAddress, R.id.VehVolume, R.id.VehWeight };
		String[] values = { "张三", "13800000001", "津A 54321", "2200", "北京 朝阳&仓", "30", "18" };
		for (int i = 0; i < ids.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(values[i]);
		}
		((Spinner) form.findViewById(R.id.GoodsName)).setSelection(1);
		// Gives the spinner's selection callback time to run before the form is used.
		Host.settle(50);
		return form;
	}

	@Test
	public void dealIsSavedAndListed() {
		SignDealRegister form = fillDeal(openDeals(1));
		form.findViewById(R.id.ensure).performClick();
		Host.waitForToast("登记成功");
		// The new deal is appended after the seed's own deal, at index 1.
		assertEquals("G-2", Store.snapshot().getJSONArray("deals").getJSONObject(1).getString("GoodsSourceInfoGUID"));
		assertEquals("津A 54321", Store.snapshot().getJSONArray("deals").getJSONObject(1).getString("VehLicenseNo"));
		// The screen that the form starts after saving is opened before the list is checked again
		// for two rows.
		Robolectric.buildActivity(SignDealRegister.class, next(form)).setup();
		openDeals(2);
	}

	@Test
	public void dealFormWithoutGoodsAsksForEveryField() {
		SignDealRegister form = Robolectric.buildActivity(SignDealRegister.class,
				new Intent().putStringArrayListExtra("list", new ArrayList<String>())).setup().get();
		form.findViewById(R.id.ensure).performClick();
		assertEquals("所有数据不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dealForWithdrawnGoodsIsRefused() {
		SignDealRegister form = fillDeal(openDeals(1));
		// The server now lists G-9 in place of G-2, so the goods chosen in the form no longer
		// exist there.
		StubServer.start(Host.seedText("old_screens").replace("\"GoodsSourceInfoGUID\": \"G-2\", \"GoodsName\"", "\"GoodsSourceInfoGUID\": \"G-9\", \"GoodsName\""));
		form.findViewById(R.id.ensure).performClick();
		Host.waitForToast("登记失败");
		// The refused deal is not stored; only the seed's deal remains.
		assertEquals(1, Store.snapshot().getJSONArray("deals").size());
	}

	@Test
	public void oldTaskMenuOpensEachStepList() {
		UiDriverMissionMainItem menu = Robolectric.buildActivity(UiDriverMissionMainItem.class).setup().get();
		int[] tiles = { R.id.taskReceiveID, R.id.tiHuoArrive, R.id.loadGoods, R.id.unloadGoods, R.id.signLin, R.id.huiDanLin };
		// These arrays run parallel to tiles; for example, i = 4 (signLin) must start the list
		// with 待签收, type B and the title 签收任务.
		String[] states = { "待确认", "待提货", "待发车", "待卸货", "待签收", "待回单" };
		String[] types = { "A", "A", "A", "A", "B", "C" };
		String[] titles = { "确认任务", "提货任务", "发车任务", "卸货任务", "签收任务", "回单任务" };
		for (int i = 0; i < tiles.length; i++) {
			menu.findViewById(tiles[i]).performClick();
			Intent list = next(menu);
			assertEquals(UiDriverMissionItemList.class.getName(), list.getComponent().getClassName());
			assertEquals(states[i], list.getStringExtra("VehicleState"));
			assertEquals(types[i], list.getStringExtra("TYPE"));
			assertEquals(titles[i], list.getStringExtra("Title"));
		}
	}

	@Test
	public void receiverDirectoryUpdatesThenLooksUpByCodeAndScan() {
		UiDriverHMActivity hm = Robolectric.buildActivity(UiDriverHMActivity.class).setup().get();
		hm.findViewById(R.id.upData).performClick();
		Host.waitForToast("收货方信息更新成功");
		((EditText) hm.findViewById(R.id.shuru_et)).setText("cn0001");
		hm.findViewById(R.id.chaxun_ib).performClick();
		Host.settle(50);
		assertEquals("CN0001", ((TextView) hm.findViewById(R.id.textView1)).getText().toString());
		assertEquals("陈店长", ((TextView) hm.findViewById(R.id.textView3)).getText().toString());

		// The scanner's broadcast carries the code with a trailing newline, and it selects the
		// CN0002 record.
		hm.sendBroadcast(new Intent("com.lanrarel.broadcast").putExtra("scannerdata", "9900000299\n"));
		Host.settle(50);
		assertEquals("CN0002", ((TextView) hm.findViewById(R.id.textView1)).getText().toString());
		// This record's field is shown empty rather than as the text "null".
		assertEquals("", ((TextView) hm.findViewById(R.id.textView4)).getText().toString());

		((EditText) hm.findViewById(R.id.shuru_et)).setText("CN0404");
		hm.findViewById(R.id.chaxun_ib).performClick();
		// An unknown code clears the fields shown.
		Host.waitForToast("无法匹配请确认腾翼系统中存在此收货人信息或手工更新收货人信息！");
		assertEquals("", ((TextView) hm.findViewById(R.id.textView1)).getText().toString());

		StubServer.start(Host.seedText("old_screens").replace("CN0002", "CN0404"));
		// Toasts are reset so that the wait below sees the toast from this update, not the one
		// from the first.
		ShadowToast.reset();
		hm.findViewById(R.id.upData).performClick();
		Host.waitForToast("收货方信息更新成功");
		// The input still holds CN0404, which the update has just added to the directory.
		hm.findViewById(R.id.chaxun_ib).performClick();
		Host.settle(50);
		assertEquals("CN0404", ((TextView) hm.findViewById(R.id.textView1)).getText().toString());

		// a record without its phone: the update is refused and the directory kept
		StubServer.start(Host.seedText("old_screens").replace(", \"Telephone\": \"null\"", ""));
		ShadowToast.reset();
		hm.findViewById(R.id.upData).performClick();
		Host.waitForToast("获取Acme收货资料异常，请重试");
		((EditText) hm.findViewById(R.id.shuru_et)).setText("CN0404");
		hm.findViewById(R.id.chaxun_ib).performClick();
		Host.settle(50);
		// The refused update leaves CN0404 from the previous update in the directory.
		assertEquals("CN0404", ((TextView) hm.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void webPageLoadsTheGivenUrl() {
		DownLoadActivity page = Robolectric.buildActivity(DownLoadActivity.class,
				new Intent(Host.app(), DownLoadActivity.class).putExtra("URL", "http://member.example:8012/help.html")).setup().get();
		assertEquals("http://member.example:8012/help.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
		// No toast was raised while loading the page.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
