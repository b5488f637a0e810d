/*
 * Exercises exception reporting, its local history and the driver achievement screens against
 * StubServer seeded with fixed tasks. setUp fills the seed's DAY0 and DAY2 placeholders with today
 * and two days ago and sets the preferences the screens read. report fills and submits the
 * exception form; its outcome is checked through a toast, the server state from Store.snapshot and
 * the SQLite table that rows queries. The tab tests poll with Host.waitFor because their views are
 * filled after setup returns.
 */
package com.lanrarel.truck.ui.drivermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanrarel.truck.Host;
import com.lanrarel.truck.R;
import com.lanrarel.truck.sqlite.DBHelper;

import server.Store;
import server.StubServer;

/** Exception reports and their history, the achievements tabs and the achievement query. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	@Before
	public void setUp() {
		String seed = Host.seedText("reports");
		// Replacing the placeholders on each run keeps the seeded tasks on today and two days ago,
		// so the today tab and the two-row history match whatever day the tests run.
		StubServer.start(seed.replace("DAY0", day(0)).replace("DAY2", day(2)));
		Host.pref("NAME", "13800000007");
		// Expected back as WritePerson on the stored report.
		Host.pref("TRUENAME", "王七");
		// The stored AbnormalArea comes from this preference, not from the place typed into the
		// form.
		Host.pref("Ltaskparam", "江苏省南京市玄武区");
		Host.pref("VehicleStateException", "卸货到达");
	}

	static String day(int before) {
		Calendar c = Calendar.getInstance();
		// For example day(2) is two calendar days before now and day(0) is today, in the default
		// time zone.
		c.add(Calendar.DATE, -before);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * Opens the exception screen for the given task, checks rb2, fills place and description and
	 * presses submit; the outcome arrives later, so callers wait for a toast.
	 */
	static Activity report(String id, String detailId) {
		Intent i = new Intent(Host.app(), UiDriverMissionExceptionActivity.class).putExtra("ID", id)
				.putExtra("DetailID", detailId).putExtra("TransportNum", "CC" + id).putExtra("TransportType", "干线中转");
		Activity a = Robolectric.buildActivity(UiDriverMissionExceptionActivity.class, i).setup().get();
		((CheckBox) a.findViewById(R.id.rb2)).setChecked(true);
		((TextView) a.findViewById(R.id.receivAddTV)).setText("沪宁高速出口");
		((TextView) a.findViewById(R.id.exceDet)).setText("追尾，货物无损");
		a.findViewById(R.id.exceBtn).performClick();
		return a;
	}

	static Cursor rows() {
		// The caller must close the returned cursor.
		return new DBHelper(Host.app()).getReadableDatabase().rawQuery("select * from exception13800000007", null);
	}

	@Test
	public void reportIsRecordedOnTheTaskAndKept() {
		report("703", "7031");
		Host.waitForToast("异常提交成功");
		// Index 2 ties this to the seed's task order: the report on 703 is expected on the third
		// task.
		JSONObject ab = Store.snapshot().getJSONArray("tasks").getJSONObject(2).getJSONArray("Abnormals").getJSONObject(0);
		assertEquals("车辆事故", ab.getString("AbnormalType"));
		// Ltaskparam's value, not the 沪宁高速出口 typed into receivAddTV.
		assertEquals("江苏省南京市玄武区", ab.getString("AbnormalArea"));
		assertEquals("王七", ab.getString("WritePerson"));
		Cursor c = rows();
		assertTrue(c.moveToFirst());
		// The first report in a fresh seed is expected with id 1.
		assertEquals(1, c.getInt(c.getColumnIndex("abnormalid")));
		assertEquals("江苏省南京市玄武区", c.getString(c.getColumnIndex("abnormalarea")));
		assertEquals("CC703", c.getString(c.getColumnIndex("transportnum")));
		c.close();
	}

	@Test
	public void reportRefusedByTheServerIsNotKept() {
		report("799", "7991");
		// Task 799 is refused, and no local row is expected, so a report is kept only after the
		// server accepts it.
		Host.waitForToast("任务不存在，无法提报异常");
		Cursor c = rows();
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void historyListsTheKeptReports() {
		report("703", "7031");
		Host.waitForToast("异常提交成功");
		Activity a = Robolectric.buildActivity(UiDriverMissionExceptionRequestActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.exceList);
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("车辆事故", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
		// endsWith, because textView3 puts other text before the description.
		assertTrue(((TextView) row.findViewById(R.id.textView3)).getText().toString().endsWith("追尾，货物无损"));
	}

	@Test
	public void historyWithoutReportsSaysSoAndCloses() {
		Activity a = Robolectric.buildActivity(UiDriverMissionExceptionRequestActivity.class).setup().get();
		Host.waitForToast("没有查询到异常的提报记录");
		// With nothing to list, the screen finishes itself after the toast.
		assertTrue(a.isFinishing());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void todayTabShowsTodaysCountsAndOpensTheExceptionHistory() {
		final Activity a = Robolectric.buildActivity(UiDriverTaskTableActivity.class).setup().get();
		// Polls until the total shows, since the tab fills after setup.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.taskTotal).equals("司机任务：5");
			}
		});
		// Reads the tiCount, peiCount, ganCount1 and ganCount2 pairs, each as count/finished,
		// against the seed's tasks for today.
		assertEquals("1/1 1/1 1/0 2/1", text(a, R.id.tiCount) + "/" + text(a, R.id.tiFinishCount) + " " + text(a, R.id.peiCount) + "/"
				+ text(a, R.id.peiFinishCount) + " " + text(a, R.id.ganCount1) + "/" + text(a, R.id.ganFinishCount1) + " "
				+ text(a, R.id.ganCount2) + "/" + text(a, R.id.ganFinishCount2));
		assertEquals("1 2 3", text(a, R.id.huiCount) + " " + text(a, R.id.huiWeiCount) + " " + text(a, R.id.imgCount));
		a.findViewById(R.id.execSearch).performClick();
		assertEquals(UiDriverMissionExceptionRequestActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void historyTabShowsOneRowPerDay() {
		Activity a = Robolectric.buildActivity(UiDriverTaskTableActivity.class).setup().get();
		Host.settle(300);
		a.findViewById(R.id.radio_letter).performClick();
		a.findViewById(R.id.search).performClick();
		// The history tab is a ListFragment whose adapter is filled after search, hence the wait
		// that follows.
		final ListFragment hist = (ListFragment) a.getFragmentManager().findFragmentById(R.id.fragment_letter);
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two rows: one for each seeded day.
				return hist.getListAdapter().getCount() == 2;
			}
		});
		// Row 1 holds the older day, so rows run newest first.
		View older = hist.getListAdapter().getView(1, null, hist.getListView());
		assertEquals(day(2), ((TextView) older.findViewById(R.id.textView1)).getText().toString());
		// 干线直送 counts in the fourth pair and in the total
		assertEquals("1", ((TextView) older.findViewById(R.id.ganCount2)).getText().toString());
		assertEquals("1", ((TextView) older.findViewById(R.id.ganFinishCount2)).getText().toString());
		assertEquals("2", ((TextView) older.findViewById(R.id.taskTotal)).getText().toString());

		// a range without tasks shows no rows
		((TextView) a.findViewById(R.id.startTime)).setText(day(20));
		((TextView) a.findViewById(R.id.endTime)).setText(day(19));
		// Twenty to nineteen days ago holds no seeded task, so the list must drop to zero rows
		// rather than keep the previous two.
		a.findViewById(R.id.search).performClick();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hist.getListAdapter().getCount() == 0;
			}
		});
	}

	@Test
	public void historyRefusesMoreThanThirtyDays() {
		Activity a = Robolectric.buildActivity(UiDriverTaskTableActivity.class).setup().get();
		Host.settle(300);
		((TextView) a.findViewById(R.id.startTime)).setText(day(40));
		// Forty days back, with the end left as the screen set it, exceeds the thirty-day limit;
		// only the toast is checked.
		a.findViewById(R.id.search).performClick();
		Host.waitForToast("支持查询30天内的数据，请重新选择日期");
	}

	@Test
	public void achieveQueryPicksDatesAndShowsOneBatchPerSearch() {
		Activity a = Robolectric.buildActivity(UiDriverAchieveRequestActivity.class).setup().get();
		a.findViewById(R.id.startTime).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) d.findViewById(R.id.datepicker)).updateDate(2024, 2, 5);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(0);
		assertEquals("2024-03-05", text(a, R.id.startTime));
		a.findViewById(R.id.search).performClick();
		// Searching twice still gives 3 rows, so each search replaces the list rather than
		// appending.
		a.findViewById(R.id.search).performClick();
		assertEquals(3, ((ListView) a.findViewById(R.id.taskListView)).getAdapter().getCount());
		// The value 18 comes from the seed's achievement data.
		assertEquals("18", text(a, R.id.taskCountItem1));
	}
}
