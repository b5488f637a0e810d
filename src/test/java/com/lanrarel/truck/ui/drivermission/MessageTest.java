/*
 * Drives JPush-style broadcasts into the app under Robolectric and checks what the driver message
 * inbox makes of them. push builds a custom message whose extra holds a JSON array of notices,
 * broadcasts it and idles the main looper so the receiver has run before push returns. rows counts
 * what landed in the SQLite table, and list, row and openedDetailId read and click the inbox's
 * ListView. Most tests push before building the inbox activity;
 * pushWhileTheInboxIsOpenComesOnTopAndIsMarkedRead pushes with it open to check the live update.
 */
package com.lanrarel.truck.ui.drivermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrarel.truck.Host;
import com.lanrarel.truck.R;
import com.lanrarel.truck.sqlite.DBHelper;

/** Pushed messages through the JPush receiver, and the inbox. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	/**
	 * Computed once when the class loads, in the default time zone and the same yyyy-MM-dd form
	 * that push puts before the time of day.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Before
	public void setUp() {
		// The table name in rows ends in this same number, so the two must change together.
		Host.pref("NAME", "13800000007");
	}

	/** A JPush custom message carrying one 业务通知 for each detail id (0: one without TaskID), sent on the given day. */
	static void push(String day, int... detailIds) {
		// Each id becomes one notice; for 7011 that is TaskType 确认任务_7011, NoticeDetail 您有新的任务7011
		// and a NoticeTime of 09:00:00 on the given day.
		JSONArray items = new JSONArray();
		for (int id : detailIds) {
			JSONObject o = new JSONObject();
			o.put("NoticeType", "业务通知");
			o.put("TaskType", "确认任务_" + id);
			o.put("NoticeDetail", "您有新的任务" + id);
			o.put("NoticeTime", day + " 09:00:00");
			// Id 0 leaves TaskID out entirely rather than sending 0, giving a notice with no task
			// to open.
			if (id != 0) {
				o.put("TaskID", id);
			}
			items.add(o);
		}
		JSONObject extra = new JSONObject();
		// The array travels as a JSON string inside the Msg field of another JSON string, so it is
		// encoded twice.
		extra.put("Msg", items.toJSONString());
		Host.app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "任务通知").putExtra(JPushInterface.EXTRA_EXTRA, extra.toJSONString()));
		// Handles the queued broadcast now; without it the asserts that follow could see the table
		// before the push is stored.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int rows(String where) {
		// where is appended as is, so it must start with a space; the cursor is closed before
		// returning so repeated calls do not leave it open.
		Cursor c = new DBHelper(Host.app()).getReadableDatabase().rawQuery("select * from messagee13800000007" + where, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.taskMessageLv);
	}

	static View row(Activity a, int position) {
		// A null convertView makes the adapter build a fresh row on each call, showing its data at
		// that moment rather than what is on screen.
		return list(a).getAdapter().getView(position, null, list(a));
	}

	static String openedDetailId(Activity a, int position) {
		list(a).performItemClick(row(a, position), position, position);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(UiDriverMissionItemDetail.class.getName(), i.getComponent().getClassName());
		// The default passed is true, so this holds only if the extra is present and false.
		assertEquals(false, i.getBooleanExtra("TYPE0", true));
		return i.getStringExtra("DetailID");
	}

	@Test
	public void pushIsStoredAndOpeningItOpensTheInbox() {
		push(TODAY, 7011, 7021);
		// Both notices of one push are stored as separate rows with tag 0; the open-inbox test
		// expects no tag 0 rows once the inbox has shown them.
		assertEquals(2, rows(" where tag=0"));
		// Opening a notification starts the inbox from the application context, which Android
		// accepts only with FLAG_ACTIVITY_NEW_TASK, checked below.
		Host.app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1));
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf((Application) Host.app()).getNextStartedActivity();
		assertEquals(UiDriverMissionMessageActivity.class.getName(), i.getComponent().getClassName());
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void inboxShowsTodayNewestFirstOnceAndOpensTheTask() {
		push("2020-01-01", 7001);
		// The older push is dated on another day, so only this push's two rows show at first.
		push(TODAY, 7011, 7021);
		ActivityController<UiDriverMissionMessageActivity> ctl = Robolectric.buildActivity(UiDriverMissionMessageActivity.class).setup();
		Activity a = ctl.get();
		assertEquals(2, list(a).getAdapter().getCount());
		// Both notices share one NoticeTime, so finding 7021 on top pins down how ties inside one
		// push are ordered.
		assertEquals("确认任务_7021", ((TextView) row(a, 0).findViewById(R.id.taskNum)).getText().toString());
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.imageView1).getVisibility());
		// After a full pause-to-resume cycle the list still holds two rows, but the marker shown
		// on first view must be gone.
		ctl.pause().stop().restart().start().resume();
		assertEquals(2, list(a).getAdapter().getCount());
		assertEquals(View.INVISIBLE, row(a, 0).findViewById(R.id.imageView1).getVisibility());
		// loadMore brings in the older day's notice, which lands at position 2.
		a.findViewById(R.id.loadMore).performClick();
		assertEquals(3, list(a).getAdapter().getCount());
		assertEquals("7001", openedDetailId(a, 2));
	}

	@Test
	public void pushWithAnItemWithoutTaskIdLeavesTheNextPushAndTheInboxWorking() {
		push(TODAY, 7011, 0);
		push(TODAY, 7021);
		Activity a = Robolectric.buildActivity(UiDriverMissionMessageActivity.class).setup().get();
		// One row only: 7011, pushed beside the notice without TaskID, is not listed, while the
		// following push still is.
		assertEquals(1, list(a).getAdapter().getCount());
		assertEquals("7021", openedDetailId(a, 0));
	}

	@Test
	public void pushWhileTheInboxIsOpenComesOnTopAndIsMarkedRead() {
		push(TODAY, 7011);
		Activity a = Robolectric.buildActivity(UiDriverMissionMessageActivity.class).setup().get();
		// Pushed after setup, so the open inbox must pick it up without being rebuilt.
		push(TODAY, 7021);
		assertEquals(2, list(a).getAdapter().getCount());
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.INVISIBLE, row(a, 1).findViewById(R.id.imageView1).getVisibility());
		// No tag 0 rows remain, so rows shown while the inbox is open end up changed in the table
		// too.
		assertEquals(0, rows(" where tag=0"));
		assertEquals("7021", openedDetailId(a, 0));
		assertEquals("7011", openedDetailId(a, 1));
	}

	@Test
	public void clearingTheInboxEmptiesListAndTable() {
		push(TODAY, 7011);
		Activity a = Robolectric.buildActivity(UiDriverMissionMessageActivity.class).setup().get();
		a.findViewById(R.id.loadDel).performClick();
		assertEquals(0, list(a).getAdapter().getCount());
		// An empty where counts every row, so the table itself must be emptied, not only the list.
		assertEquals(0, rows(""));
	}
}
