/*
 * Drives the driver's summary screen (UiDriver_ZhuMission) and the screens it opens, under
 * Robolectric, with every test starting from the "delivery_notes" seed and a saved login name and
 * address. The first test follows one summary row into TwoActivity's pager. There it checks that a
 * signed stop opens its sign read-only, records a sign for the unsigned stop, and checks the
 * receipt intent and the shared preferences it leaves. The second test checks that loading past
 * the last page, or loading offline, keeps the rows the list already has. The helpers count rows
 * in the wrapped adapter, find pager pages by address, and read tasks from the server store.
 */
package com.lanrarel.truck.ui.drivermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;
import com.lanrarel.truck.Host;
import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.HomePageActivity;
import com.lanrarel.truck.ui.UiDriverSignRegistration;
import com.lanrarel.truck.util.AutoListView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

	/**
	 * NAME selects whose tasks the screens load. Address has the same value the sign form is
	 * expected to show as SignPlace for the unsigned stop.
	 */
	@Before
	public void setUp() {
		Host.seed("delivery_notes");
		Host.pref("NAME", "13800000009");
		Host.pref("Address", "上海二店");
	}

	@After
	public void tearDown() {
		// the policy the receipt screen sets would outlive its run: Robolectric does not reset it
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
	}

	@Test
	public void summaryRowOpensStopsThatSignAndTakeReceipts() {
		final UiDriver_ZhuMission zm = Robolectric.buildActivity(UiDriver_ZhuMission.class).setup().get();
		final AutoListView list = (AutoListView) zm.findViewById(R.id.orderList);
		// The load runs after setup, so the test waits until the wrapped adapter holds the five
		// seeded rows before reading any of them.
		Host.waitFor(() -> rows(list) == 5);
		// Positions passed to the header-wrapping adapter count its header views too, unlike
		// rows(), which asks the wrapped adapter.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("上海门店", text(row, R.id.textView2));
		assertEquals("饮料  10件   2立方米   500kg", text(row, R.id.missionTv));

		list.performItemClick(row, 1, list.getAdapter().getItemId(1));
		// The click starts TwoActivity only after its own work, so the test polls.
		// peekNextStartedActivity leaves the intent queued for getNextStartedActivity to take on
		// the next line.
		Host.waitFor(() -> shadowOf(zm).peekNextStartedActivity() != null);
		Activity two = Robolectric.buildActivity(TwoActivity.class, shadowOf(zm).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) two.findViewById(R.id.viewPager);
		// Gives the pager time to create its page views before page() searches its children by
		// address.
		Host.settle(100);

		// the first stop is signed: its sign shows read-only
		page(pager, "上海门店收货口").findViewById(R.id.qianShou).performClick();
		// The signed stop's button starts UiDriverSignRegistration. Built from that intent, the
		// form shows the stored sign, and its add button is disabled so the stop cannot be signed
		// again.
		Activity signed = Robolectric.buildActivity(UiDriverSignRegistration.class, shadowOf(two).getNextStartedActivity()).setup().get();
		assertEquals("王五", text(signed, R.id.Signer));
		assertEquals("上海门店", text(signed, R.id.SignPlace));
		assertEquals("2024-5-7 9:30", text(signed, R.id.StateTime));
		assertFalse(signed.findViewById(R.id.add).isEnabled());

		// the second waits for its sign: the driver records it
		pager.setCurrentItem(1);
		page(pager, "上海二店收货口").findViewById(R.id.qianShou).performClick();
		Intent sign = shadowOf(two).getNextStartedActivity();
		// The sign intent carries MARK "B", the same letter the receipt intent later carries as
		// tag.
		assertEquals("B", sign.getStringExtra("MARK"));
		Activity form = Robolectric.buildActivity(UiDriverSignRegistration.class, sign).setup().get();
		assertEquals("上海二店", text(form, R.id.SignPlace));
		((EditText) form.findViewById(R.id.Signer)).setText("钱七");
		((EditText) form.findViewById(R.id.Telephone)).setText("13600000003");
		form.findViewById(R.id.add).performClick();
		// Submitting the form sends the sign to the server. The test polls task 902 in the store
		// until its State is 待回单, then checks that the signer's name was stored with it.
		Host.waitFor(() -> "待回单".equals(task(902).getString("State")));
		assertEquals("钱七", task(902).getJSONObject("Sign").getString("SignPerson"));

		// Once the stop is signed, its receipt button starts HomePageActivity and writes the
		// detail and main task IDs into the "sharep" preferences.
		page(pager, "上海二店收货口").findViewById(R.id.huiDan).performClick();
		Intent receipt = shadowOf(two).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), receipt.getComponent().getClassName());
		assertEquals("B", receipt.getStringExtra("tag"));
		assertEquals("9002", Host.app().getSharedPreferences("sharep", 0).getString("DetailTaskID", null));
		assertEquals("M1", Host.app().getSharedPreferences("sharep", 0).getString("MainTaskID", null));

		// the receipt screen kills the app on a leaked cursor (earlier tests' garbage goes first):
		// the 待签收 list, then a GC, leaves none
		System.gc();
		System.runFinalization();
		Robolectric.buildActivity(HomePageActivity.class, receipt).setup();
		Robolectric.buildActivity(UiDriverMissionItemList.class, new Intent().putExtra("TYPE", "B").putExtra("VehicleState", "待签收")
				.putExtra("Title", "签收任务")).setup();
		// Lets the list finish its load, so the work it does with cursors is over before the final
		// collection and finalization run.
		Host.settle(500);
		System.gc();
		System.runFinalization();
	}

	@Test
	public void loadingPastTheLastPageKeepsTheList() {
		final UiDriver_ZhuMission zm = Robolectric.buildActivity(UiDriver_ZhuMission.class).setup().get();
		final AutoListView list = (AutoListView) zm.findViewById(R.id.orderList);
		Host.waitFor(() -> rows(list) == 5);
		// onLoad asks for more rows, and the server has none. The test waits for the 目前没有任务 toast,
		// then checks that the list is still visible and still holds its five rows.
		zm.onLoad();
		Host.waitForToast("目前没有任务");
		Host.settle(1500);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(5, rows(list));

		// offline, the end of the list shows the same rows, each once
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen's connectivity check fails, so onLoad shows 请检查网络连接
		// instead of asking the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		zm.onLoad();
		Host.waitForToast("请检查网络连接");
		Host.settle(1500);
		// Still five rows: the offline load neither clears the list nor appends the same rows
		// again.
		assertEquals(5, rows(list));
		// a list opened offline refreshes to no rows
		final UiDriver_ZhuMission offline = Robolectric.buildActivity(UiDriver_ZhuMission.class).setup().get();
		// onRefresh ends by writing a 最近更新 stamp into lastUpdate, so waiting for that text shows
		// the refresh is over; the new screen then holds no rows.
		offline.onRefresh();
		Host.waitFor(() -> text(offline, R.id.lastUpdate).startsWith("最近更新"));
		assertEquals(0, rows((AutoListView) offline.findViewById(R.id.orderList)));
	}

	/**
	 * Counts only the data items. The HeaderViewListAdapter around them also counts header and
	 * footer views.
	 */
	private static int rows(AutoListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The pager's page for the stop delivering to this address. */
	private static View page(ViewGroup pager, String address) {
		// Searches only the child views the pager has created. An address with no page fails the
		// test with an AssertionError rather than returning null.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (address.equals(text(pager.getChildAt(i), R.id.text15))) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page for " + address);
	}

	/**
	 * Matches tasks on ID (TaskStepTest matches on DetailID). Returns null when nothing matches,
	 * so a missing task fails later with a NullPointerException.
	 */
	private static JSONObject task(int id) {
		for (Object o : Store.snapshot().getJSONArray("tasks")) {
			if (((JSONObject) o).getIntValue("ID") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}
}
