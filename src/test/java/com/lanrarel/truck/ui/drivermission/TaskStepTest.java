/*
 * Exercises the task-by-step screens: UiDriverMissionItemList, which groups one step's tasks
 * (chosen by the TYPE and VehicleState extras) and can move them all at once;
 * UiDriverMissionItemDetail, which sends one task's step; and the sign registration opened from a
 * type B list. Each test seeds "task_steps", sets the login name, and adds a UserTable row whose
 * trueName later appears as a step's DriveName. Tests call Host.setLocation to supply a position
 * fix, and those that skip it check the screens' refusal without one. Results are read both from
 * the screens and from the server store's tasks, looked up by DetailID.
 */
package com.lanrarel.truck.ui.drivermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanrarel.truck.Host;
import com.lanrarel.truck.R;
import com.lanrarel.truck.sqlite.DBHelper;
import com.lanrarel.truck.ui.UiDriverSignRegistration;

import server.Store;

/** Tasks by step: the lists, the batch change, the detail and its single change, the sign step. */
@RunWith(RobolectricTestRunner.class)
public class TaskStepTest {

	@Before
	public void setUp() {
		Host.seed("task_steps");
		Host.pref("NAME", "13800000001");
		// as login leaves it
		SQLiteDatabase db = new DBHelper(Host.app()).getWritableDatabase();
		// "if not exists" keeps setUp from failing when the table is already there; only the row
		// is needed here.
		db.execSQL("create table if not exists UserTable (id integer primary key autoincrement,userName varchar,trueName varchar)");
		db.execSQL("insert into UserTable (userName,trueName) values (?,?)", new Object[] { "13800000001", "张三" });
	}

	/**
	 * Builds the list screen for one TYPE, VehicleState and Title. It waits until either the
	 * adapter is set or the empty message myText is visible, so it returns for both a filled list
	 * and an empty one. It returns the controller so tests can drive the screen's lifecycle later.
	 */
	private static ActivityController<UiDriverMissionItemList> list(String type, String state, String title) {
		Intent i = new Intent(Host.app(), UiDriverMissionItemList.class).putExtra("TYPE", type)
				.putExtra("VehicleState", state).putExtra("Title", title);
		ActivityController<UiDriverMissionItemList> c = Robolectric.buildActivity(UiDriverMissionItemList.class, i).setup();
		UiDriverMissionItemList a = c.get();
		Host.waitFor(() -> lv(a).getExpandableListAdapter() != null || a.findViewById(R.id.myText).getVisibility() == View.VISIBLE);
		return c;
	}

	private static ExpandableListView lv(Activity a) {
		return (ExpandableListView) a.findViewById(R.id.driverMissionItemLvInfo);
	}

	private static String group(Activity a, int g) {
		// Renders group g into a new view (convertView null) and reads its textView1, without
		// needing the group to be expanded.
		View v = lv(a).getExpandableListAdapter().getGroupView(g, false, null, lv(a));
		return ((TextView) v.findViewById(R.id.textView1)).getText().toString();
	}

	/** Taps a task row of the list and gives the screen it starts. */
	private static Intent open(Activity a, int g, int c) {
		lv(a).getExpandableListAdapter().getChildView(g, c, false, null, lv(a)).performClick();
		// Robolectric gives null here if the tap started no screen.
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static JSONObject task(int detailId) {
		for (Object o : Store.snapshot().getJSONArray("tasks")) {
			// Matches tasks on DetailID, the per-stop ID the screens send. Returns null when none
			// matches.
			if (((JSONObject) o).getIntValue("DetailID") == detailId) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static void press(int id) {
		// Clicks a button of the most recently shown dialog. In these tests b1 confirms and b2
		// declines.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static UiDriverMissionItemDetail detail(Intent i) {
		// Waits for the sure button to become enabled before handing back the screen. Every caller
		// sets a location first.
		UiDriverMissionItemDetail d = Robolectric.buildActivity(UiDriverMissionItemDetail.class, i).setup().get();
		Host.waitFor(() -> d.findViewById(R.id.sure).isEnabled());
		return d;
	}

	@Test
	public void listGroupsTheDriversTasksOfOneStepByItsKey() {
		UiDriverMissionItemList a = list("A", "待确认", "确认任务").get();
		ExpandableListAdapter ad = lv(a).getExpandableListAdapter();
		// The 待确认 seed yields two groups, in this order; row 0 of group 0 is the task GH101.
		assertEquals(2, ad.getGroupCount());
		assertEquals("干线直送", group(a, 0));
		assertEquals("提货", group(a, 1));
		View row = ad.getChildView(0, 0, false, null, lv(a));
		assertEquals("GH101", ((TextView) row.findViewById(R.id.taskNum)).getText().toString());
		assertEquals("2.5", ((TextView) row.findViewById(R.id.goodsWeightTV)).getText().toString());
		assertEquals("一键确认", text(a, R.id.allConfirmBtn));

		// Each list() call builds a new screen, so a is reassigned to it and the earlier screen is
		// left open.
		a = list("A", "待提货", "提货任务").get();
		assertEquals("南京仓", group(a, 0));
		assertEquals("苏州仓", group(a, 1));
		a = list("A", "待卸货", "卸货任务").get();
		assertEquals("上海门店", group(a, 0));
	}

	@Test
	public void listWithNoTasksOrARefusal() {
		UiDriverMissionItemList a = list("A", "待发车", "发车任务").get();
		// With no 待发车 tasks, the empty message names the step taken from the title, and the batch
		// button is hidden.
		assertEquals("SORRY,暂时没有发车任务", text(a, R.id.content));
		assertEquals(View.GONE, a.findViewById(R.id.allConfirmBtn).getVisibility());

		// A login name the server does not know makes the list load fail, so the screen shows the
		// failure toast instead of the empty message.
		Host.pref("NAME", "13000000000");
		Robolectric.buildActivity(UiDriverMissionItemList.class, new Intent().putExtra("TYPE", "A")
				.putExtra("VehicleState", "待确认").putExtra("Title", "确认任务")).setup();
		Host.waitForToast("任务加载失败，请返回重试");
	}

	@Test
	public void aListOpenedOfflineTakesItsFirstFix() {
		Host.setLocation(32.06, 118.78);
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The network is removed before the screen is built, so its first action ends in the
		// network-check toast even though a fix is available. The saved NetworkInfo is put back at
		// the end.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(UiDriverMissionItemList.class, new Intent().putExtra("TYPE", "A")
				.putExtra("VehicleState", "待确认").putExtra("Title", "确认任务")).setup();
		Host.settle(100);
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);
	}

	@Test
	public void batchMovesEveryListedTaskToTheNextStep() {
		Host.setLocation(32.06, 118.78);
		UiDriverMissionItemList a = list("A", "待确认", "确认任务").get();
		// The batch button is enabled only once a fix has arrived.
		Host.waitFor(() -> a.findViewById(R.id.allConfirmBtn).isEnabled());
		a.findViewById(R.id.allConfirmBtn).performClick();
		// The confirmation dialog appears after the click's own work, so its title is polled;
		// text2 returns null while no dialog exists.
		Host.waitFor(() -> "亲，你确定要全部确认吗？".equals(text2(ShadowDialog.getLatestDialog())));
		press(R.id.b1);
		// A successful batch finishes the list screen.
		Host.waitFor(() -> a.isFinishing());
		JSONObject t = task(1001);
		assertEquals("待提货", t.getString("State"));
		// The first recorded step carries the UserTable true name, the area for the fix, and
		// Android_ followed by the button's label as remark.
		JSONObject step = t.getJSONArray("Steps").getJSONObject(0);
		assertEquals("张三", step.getString("DriveName"));
		assertEquals("江苏省南京市鼓楼区", step.getString("OperationArea"));
		assertEquals("Android_一键确认", step.getString("Remark"));
		assertEquals("待提货", task(1002).getString("State"));
		// Task 1007 keeps 待确认: the batch moves only the tasks this screen listed.
		assertEquals("待确认", task(1007).getString("State"));
		// the next step's list now holds them
		assertEquals(3, lv(list("A", "待提货", "提货任务").get()).getExpandableListAdapter().getChildrenCount(0));
	}

	private static String text2(Dialog d) {
		// Null while no dialog has been shown yet, so waitFor can poll before one exists.
		return d == null ? null : ((TextView) d.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void batchAsksBeforeMovingATaskOutsideTheCurrentArea() {
		Host.setLocation(32.06, 118.78);
		UiDriverMissionItemList a = list("A", "待提货", "提货任务").get();
		Host.waitFor(() -> a.findViewById(R.id.allConfirmBtn).isEnabled());
		a.findViewById(R.id.allConfirmBtn).performClick();
		Host.settle(100);
		// With the fix in Nanjing, a listed task in another area brings up the mismatch question
		// before anything is sent.
		assertEquals("当前操作定位区域与系统业务数据区域不一致，是否继续？", text2(ShadowDialog.getLatestDialog()));
		// Declining with b2 sends nothing, and 1004 stays 待提货.
		press(R.id.b2);
		Host.settle(300);
		assertEquals("待提货", task(1004).getString("State"));

		// A second try, confirmed with b1, moves both listed tasks, the one outside the area
		// included.
		a.findViewById(R.id.allConfirmBtn).performClick();
		Host.settle(100);
		press(R.id.b1);
		Host.waitFor(() -> a.isFinishing());
		assertEquals("待发车", task(1003).getString("State"));
		assertEquals("待发车", task(1004).getString("State"));
	}

	@Test
	public void batchWithoutAFixOrWithAStaleOne() throws Exception {
		UiDriverMissionItemList a = list("A", "待确认", "确认任务").get();
		// Without Host.setLocation the screen asks for location permission and GPS by toast and
		// keeps the batch button disabled.
		Host.waitForToast("请授权APP使用定位及打开GPS定位");
		assertFalse(a.findViewById(R.id.allConfirmBtn).isEnabled());

		Host.setLocation(32.06, 118.78);
		UiDriverMissionItemList b = list("A", "待确认", "确认任务").get();
		Host.waitFor(() -> b.findViewById(R.id.allConfirmBtn).isEnabled());
		// the last fix was resolved two minutes ago
		Field posTime = UiDriverMissionItemList.class.getDeclaredField("posTime");
		posTime.setAccessible(true);
		// posTime holds the fix time as a formatted string. Writing it 120000 ms back makes the
		// last fix two minutes old.
		posTime.set(b, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 120000)));
		b.findViewById(R.id.allConfirmBtn).performClick();
		// A stale fix sends the driver to the app's settings screen with a toast and moves
		// nothing, so 1001 keeps 待确认.
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(b).getNextStartedActivity().getAction());
		Host.waitForToast("无法获取定位信息，请开启定位");
		assertEquals("待确认", task(1001).getString("State"));
	}

	@Test
	public void detailFromTheListSendsOneStepOnceWithTheRemark() {
		Host.setLocation(31.22, 121.54);
		Intent i = open(list("A", "待卸货", "卸货任务").get(), 0, 0);
		// A row of the 待卸货 list passes the next state, 待签收, on to the detail screen.
		assertEquals("待签收", i.getStringExtra("VehicleState"));
		UiDriverMissionItemDetail d = detail(i);
		assertEquals("到达", text(d, R.id.sure));
		((EditText) d.findViewById(R.id.actionMark)).setText("货已到");
		d.findViewById(R.id.sure).performClick();
		// Sending turns the button text from 到达 into 已到达. The task moves to 待签收, and the typed
		// remark is stored after the Android_ prefix.
		Host.waitFor(() -> "已到达".equals(text(d, R.id.sure)));
		JSONObject t = task(1005);
		assertEquals("待签收", t.getString("State"));
		assertEquals("Android_货已到", t.getJSONArray("Steps").getJSONObject(0).getString("Remark"));

		// the next fix does not enable the button again
		((TextView) d.findViewById(R.id.actionAdd)).setText("");
		// With actionAdd cleared, idling past 61 seconds lets the screen's timed location update
		// fill it again. The sent button must stay disabled afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Host.waitFor(() -> text(d, R.id.actionAdd).length() > 0);
		assertFalse(d.findViewById(R.id.sure).isEnabled());
	}

	@Test
	public void aRemarkIsSentAsTyped() {
		Host.setLocation(31.22, 121.54);
		UiDriverMissionItemDetail d = detail(open(list("A", "待卸货", "卸货任务").get(), 0, 0));
		((EditText) d.findViewById(R.id.actionMark)).setText("少1+1箱 100%");
		d.findViewById(R.id.sure).performClick();
		Host.waitFor(() -> "已到达".equals(text(d, R.id.sure)));
		// The plus sign, the percent sign and the spaces all arrive exactly as typed, after the
		// Android_ prefix.
		assertEquals("Android_少1+1箱 100%", task(1005).getJSONArray("Steps").getJSONObject(0).getString("Remark"));
	}

	@Test
	public void serverRefusesAStepAlreadySent() {
		Host.setLocation(32.06, 118.78);
		UiDriverMissionItemList a = list("A", "待确认", "确认任务").get();
		// Two detail screens are open for the same row. After the first sends, the server refuses
		// the second with a toast naming the task and both states, the second button stays 接收, and
		// only one step is stored.
		UiDriverMissionItemDetail first = detail(open(a, 0, 0));
		UiDriverMissionItemDetail second = detail(open(a, 0, 0));
		first.findViewById(R.id.sure).performClick();
		Host.waitFor(() -> "已接收".equals(text(first, R.id.sure)));
		second.findViewById(R.id.sure).performClick();
		Host.waitForToast("任务GH101当前为待提货，不能改为待提货");
		assertEquals("接收", text(second, R.id.sure));
		assertEquals(1, task(1001).getJSONArray("Steps").size());
	}

	@Test
	public void detailFromAPushMessageLoadsSendsAndReportsAnException() {
		Host.setLocation(32.06, 118.78);
		// The extras a push message would give: a DetailID and no task data, so the screen fetches
		// the task itself.
		Intent push = new Intent(Host.app(), UiDriverMissionItemDetail.class).putExtra("TYPE", "A").putExtra("TYPE0", false)
				.putExtra("VehicleState", "待提货").putExtra("Title", "确认任务").putExtra("DetailID", "1001");
		UiDriverMissionItemDetail d = detail(push);
		// The fields fill only after that fetch, so the test waits for the task number before
		// reading weight and volume.
		Host.waitFor(() -> "GH101".equals(text(d, R.id.taskNum)));
		assertEquals("2.5", text(d, R.id.goodsWeightTV));
		assertEquals("1.2", text(d, R.id.goodsVolTV));
		d.findViewById(R.id.sure).performClick();
		Host.waitFor(() -> "已接收".equals(text(d, R.id.sure)));
		assertEquals("待提货", task(1001).getString("State"));

		// The exception link passes the task's ID and its DetailID as strings to
		// UiDriverMissionExceptionActivity.
		d.findViewById(R.id.exceptionTV).performClick();
		Intent e = shadowOf(d).getNextStartedActivity();
		assertEquals(UiDriverMissionExceptionActivity.class.getName(), e.getComponent().getClassName());
		assertEquals("101", e.getStringExtra("ID"));
		assertEquals("1001", e.getStringExtra("DetailID"));
	}

	@Test
	public void signFromTheListRegistersTheSignOfThatStopAndItLeavesTheList() {
		// The value of this preference is what the sign stores as SignAddress.
		Host.pref("Address", "上海市浦东新区世纪大道1号");
		ActivityController<UiDriverMissionItemList> c = list("B", "待签收", "签收任务");
		// task 106 has two stops; the second (1016) is signed
		assertEquals("上海二店", group(c.get(), 1));
		// Group 1 holds stop 1016; tapping its row opens UiDriverSignRegistration directly rather
		// than the detail screen.
		Intent i = open(c.get(), 1, 0);
		assertEquals(UiDriverSignRegistration.class.getName(), i.getComponent().getClassName());
		UiDriverSignRegistration s = Robolectric.buildActivity(UiDriverSignRegistration.class, i).setup().get();
		((EditText) s.findViewById(R.id.Signer)).setText("钱七");
		((EditText) s.findViewById(R.id.Telephone)).setText("13600000003");
		s.findViewById(R.id.add).performClick();
		Host.waitFor(() -> "待回单".equals(task(1016).getString("State")));
		assertEquals("钱七", task(1016).getJSONObject("Sign").getString("SignPerson"));
		assertEquals("上海市浦东新区世纪大道1号", task(1016).getJSONObject("Sign").getString("SignAddress"));
		// Only the signed stop moves to 待回单; the other stop of task 106 (1006) keeps 待签收.
		assertEquals("待签收", task(1006).getString("State"));
		s.findViewById(R.id.menuBtn).performClick();
		assertTrue(s.isFinishing());

		// After a restart the list reloads, and the signed stop's group has gone, leaving a single
		// group.
		c.pause().stop().restart().resume();
		Host.waitFor(() -> lv(c.get()).getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("上海门店", group(c.get(), 0));
	}

	@Test
	public void locatingStopsWhenTheScreenStops() throws Exception {
		// Receiver count before the detail screen exists, compared after it is destroyed to show
		// it removed what it registered.
		int receivers = Host.receivers();
		ActivityController<UiDriverMissionItemDetail> d = Robolectric.buildActivity(UiDriverMissionItemDetail.class,
				new Intent().putExtra("TYPE", "A").putExtra("VehicleState", "待提货").putExtra("Title", "确认任务").putExtra("DetailID", "1001")).setup();
		Host.waitFor(() -> "GH101".equals(text(d.get(), R.id.taskNum)));
		assertEquals("请授权APP使用定位及打开GPS定位", ShadowToast.getTextOfLatestToast());
		d.pause().stop();
		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// With the screen stopped, a minute of idling shows no new toast, so it no longer asks for
		// position.
		assertEquals(0, ShadowToast.shownToastCount());
		// closed, it takes no more position broadcasts
		d.destroy();
		assertEquals(receivers, Host.receivers());

		Host.setLocation(32.06, 118.78);
		ActivityController<UiDriverMissionItemList> c = list("A", "待确认", "确认任务");
		Host.waitFor(() -> c.get().findViewById(R.id.allConfirmBtn).isEnabled());
		c.pause().stop();
		Field posTime = UiDriverMissionItemList.class.getDeclaredField("posTime");
		posTime.setAccessible(true);
		// Cleared while the list is stopped, posTime must still be empty a minute later, showing
		// no fix was recorded while stopped.
		posTime.set(c.get(), "");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Host.settle(500);
		assertEquals("", posTime.get(c.get()));
	}
}
