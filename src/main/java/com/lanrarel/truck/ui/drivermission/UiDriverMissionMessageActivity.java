/*
 * Shows a driver's notices from a per-user SQLite table, named "messagee" plus the saved NAME
 * preference, and adds messages that arrive by a "New" broadcast. onStart loads the rows whose
 * noticetime contains today's yyyy-MM-dd date, shows them newest first, and then sets each shown
 * row's tag to 1. The "more" button reloads every row, and the delete button empties both the list
 * and the table. dmList (what is shown) and detailID (task IDs) stay index-aligned, so a tapped
 * row maps to its task; dmList1 holds the same messages in table or arrival order.
 */
package com.lanrarel.truck.ui.drivermission;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.sqlite.DBHelper;
import com.lanrarel.truck.ui.UiDriverLocation;
import com.lanrarel.truck.ui.model.DriverMessage;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiDriverMissionMessageActivity extends Activity {
	private TextView title, more, del;
	private Button back;
	private ToastCommon toast;
	private MySharedPreference msp;
	private Context context;
	private DBHelper helper;
	private SQLiteDatabase rdb, wdb;
	private ListView lv;
	/**
	 * The list the adapter shows, always rebuilt as dmList1 reversed, so the newest message sits
	 * at position 0.
	 */
	private ArrayList<DriverMessage> dmList = null;
	private String data;
	/**
	 * Messages in table or arrival order; the broadcast handler appends to it, so it grows across
	 * broadcasts.
	 */
	private ArrayList<DriverMessage> dmList1 = null;
	/**
	 * Task IDs parallel to dmList: position i in the ListView opens detailID.get(i).
	 */
	private ArrayList<String> detailID = new ArrayList<String>();

	private void setupView() {
		context = getApplicationContext();
		toast = ToastCommon.createToastConfig();
		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("消息通知");
		more = (TextView) findViewById(R.id.loadMore);
		msp = new MySharedPreference(context);
		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A count of 1 starts UiDriverLocation before finishing; any other count only
				// finishes. The receiver registered in onCreate is released on both paths.
				int count = SysApplication.getInstance().getNum();
				unregisterReceiver(receiver);
				if (count == 1) {
					Intent i = new Intent(
							UiDriverMissionMessageActivity.this,
							UiDriverLocation.class);
					startActivity(i);
					UiDriverMissionMessageActivity.this.finish();
				} else {
					UiDriverMissionMessageActivity.this.finish();

				}
			}
		});
		helper = new DBHelper(context);
		rdb = helper.getReadableDatabase();
		wdb = helper.getWritableDatabase();
		lv = (ListView) findViewById(R.id.taskMessageLv);
		dmList = new ArrayList<DriverMessage>();
		dmList1 = new ArrayList<DriverMessage>();

		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes dmList and detailID together. Only rows whose title equals
				// "业务通知" open a detail screen; taps on other rows do nothing.
				String flagTitle = dmList.get(position).getTitle();
				System.out.println(position);
				System.out.println(position + "详情ID："
						+ detailID.get(position));
				System.out.println("信息标题：" + flagTitle);
				if (flagTitle.equals("业务通知")) {

					Intent intent0 = new Intent(
							UiDriverMissionMessageActivity.this,
							UiDriverMissionItemDetail.class);
					System.out.println("000010");
					// The detail screen gets fixed extras plus the row's DetailID, and a
					// preference is saved before it starts.
					intent0.putExtra("TYPE", "A");
					intent0.putExtra("TYPE0", false);
					intent0.putExtra("VehicleState", "待提货");
					System.out.println("000011");
					intent0.putExtra("Title", "确认任务");
					msp.save("VehicleStateException", "任务接收");
					System.out.println("000012");
					intent0.putExtra("DetailID", detailID.get(position));
					System.out.println("000013");
					startActivity(intent0);
					UiDriverMissionMessageActivity.this.finish();
				}
			}
		});
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike onStart, this query has no date filter, so it loads every stored message.
				if (isExist("messagee" + msp.find("NAME"))) {
					Cursor c = rdb.rawQuery("select * from messagee"
							+ msp.find("NAME"), null);
					if (c != null) {
						dmList1 = new ArrayList<DriverMessage>();
						dmList = new ArrayList<DriverMessage>();
						detailID = new ArrayList<String>();
						while (c.moveToNext()) {
							DriverMessage dm = new DriverMessage();
							// A tag of 0 marks an unread row. It becomes checked, which the
							// adapter draws in orange with the icon shown.
							int tag = c.getInt(c.getColumnIndex("tag"));
							System.out.println("tag:" + tag);
							if (tag == 0) {
								dm.setChecked(true);
							} else {
								dm.setChecked(false);
							}
							dm.setId(c.getInt(c.getColumnIndex("id")));
							dm.setTitle(c.getString(c
									.getColumnIndex("noticetype")));
							// The task ID is read as an int and turned into a string here, while
							// onStart reads the same column directly as a string.
							detailID.add(String.valueOf(c.getInt(c
									.getColumnIndex("taskid"))));
							dm.setType(c.getString(c.getColumnIndex("tasktype")));
							dm.setTime(c.getString(c
									.getColumnIndex("noticetime")));
							dm.setContent(c.getString(c
									.getColumnIndex("noticedetail")));
							dmList1.add(dm);
						}
						c.close();
						// Newest messages first
						for (int i = dmList1.size() - 1; i >= 0; i--) {
							dmList.add(dmList1.get(i));
						}
						// detailID is reversed the same way as dmList to keep the two aligned. For
						// example, rows with taskid 5, 7, 9 give detailID [9, 7, 5]. It is copied
						// into detailID0 and then copied back into a fresh list.
						ArrayList<String> detailID0 = new ArrayList<String>();
						for (int i = detailID.size() - 1; i >= 0; i--) {
							detailID0.add(detailID.get(i));
						}
						detailID = new ArrayList<String>();
						for (int i = 0; i < detailID0.size(); i++) {
							detailID.add(detailID0.get(i));
						}
						MessageAdapter adap = new MessageAdapter(context);
						lv.setAdapter(adap);
					}
				} else {
					// A missing table means no message has been stored for this user yet, so only
					// a toast is shown.
					toast.ToastShow(context, null, "暂时没有新的消息");
				}
			}
		});;
		del = (TextView) findViewById(R.id.loadDel);
		del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The in-memory lists are cleared and the table's rows are deleted, but the table
				// itself stays.
				dmList = new ArrayList<DriverMessage>();
				MessageAdapter adap = new MessageAdapter(context);
				lv.setAdapter(adap);
				dmList1 = new ArrayList<DriverMessage>();
				detailID = new ArrayList<String>();
				wdb.execSQL("delete from messagee" + msp.find("NAME"));
			}
		});
	}

	ArrayList<String> tableNameList = null;

	/**
	 * Reads every table name from sqlite_master and matches it exactly, with case counting. An
	 * empty database returns false. As a side effect, the tableNameList field is refilled on every
	 * call.
	 */
	public boolean isExist(String tableName) {
		boolean isExist = false;
		Cursor c1 = rdb.rawQuery(
				"select name from sqlite_master where type='table'", null);
		tableNameList = new ArrayList<String>();
		if (c1 != null) {
			while (c1.moveToNext()) {
				String name = c1.getString(0);
				System.out.println("表的名称：" + name);
				tableNameList.add(name);
			}
			c1.close();
		}
		if (tableNameList.size() != 0) {
			for (int i = 0; i < tableNameList.size(); i++) {
				if (tableName.equals(tableNameList.get(i))) {
					isExist = true;
					break;
				} else {
					isExist = false;
				}
			}
			if (isExist) {
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.driver_message);
		setupView();
		// The receiver is registered only after setupView, because its handler needs lv, wdb and
		// msp to be set.
		receiver = new InnerReceiverMessage();
		IntentFilter filter = new IntentFilter();
		filter.addAction("New");
		registerReceiver(receiver, filter);
	}

	private InnerReceiverMessage receiver;

	public class InnerReceiverMessage extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("New".equals(action)) {
				// The payload is passed through the shared data field. The handler reads it on the
				// main thread after sendEmptyMessage.
				data = intent.getStringExtra("Messi");
				System.out.println("广播接收到的消息：" + data);
				handler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The formatted value is a full date, not a year. LIKE '%…%' keeps any noticetime that
		// contains today's date, such as one that starts with that date and is followed by a time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String year = sdf.format(new Date());
		if (isExist("messagee" + msp.find("NAME"))) {
			Cursor c = rdb.rawQuery("select * from messagee" + msp.find("NAME")
					+ " where noticetime like '%" + year + "%'", null);
			if (c != null) {
				dmList1 = new ArrayList<DriverMessage>();
				dmList = new ArrayList<DriverMessage>();
				detailID = new ArrayList<String>();
				while (c.moveToNext()) {
					DriverMessage dm = new DriverMessage();
					int tag = c.getInt(c.getColumnIndex("tag"));
					System.out.println("tag:" + tag);
					if (tag == 0) {
						dm.setChecked(true);
					} else {
						dm.setChecked(false);
					}
					dm.setId(c.getInt(c.getColumnIndex("id")));
					dm.setTitle(c.getString(c.getColumnIndex("noticetype")));
					detailID.add(c.getString(c.getColumnIndex("taskid")));
					dm.setType(c.getString(c.getColumnIndex("tasktype")));
					dm.setTime(c.getString(c.getColumnIndex("noticetime")));
					dm.setContent(c.getString(c.getColumnIndex("noticedetail")));
					dmList1.add(dm);
				}
				c.close();
				for (int i = dmList1.size() - 1; i >= 0; i--) {
					dmList.add(dmList1.get(i));
				}
				MessageAdapter adap = new MessageAdapter(context);
				lv.setAdapter(adap);
				// Rows are set to read only after the adapter is built, so this load still
				// highlights them; the next load shows them grey. Each update matches on the row's
				// id.
				for (int i = 0; i < dmList1.size(); i++) {
					System.out.println("更新数据为已读====" + i);
					ContentValues cv = new ContentValues();
					cv.put("tag", 1);
					System.out.println("小标：" + dmList1.get(i).getId());
					int resu = wdb.update("messagee" + msp.find("NAME"), cv,
							"id=?", new String[]{dmList1.get(i).getId() + ""});
					System.out.println("数据更新的结果：" + resu);
				}
				ArrayList<String> detailID0 = new ArrayList<String>();
				for (int i = detailID.size() - 1; i >= 0; i--) {
					detailID0.add(detailID.get(i));
				}
				detailID = new ArrayList<String>();
				for (int i = 0; i < detailID0.size(); i++) {
					detailID.add(detailID0.get(i));
				}
			}
		} else {
			toast.ToastShow(context, null, "暂时没有新的消息");
		}
	}

	/**
	 * Every method reads the activity's current dmList. That is why a new adapter is set each time
	 * the list is replaced.
	 */
	class MessageAdapter extends BaseAdapter {
		Context context;
		LayoutInflater in;

		public MessageAdapter(Context context) {
			this.context = context;
			in = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dmList.size();
		}

		@Override
		public Object getItem(int position) {
			return dmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent) {
			ViewHolder h;
			if (cView == null) {
				cView = in.inflate(R.layout.driver_message_item, null);
				h = new ViewHolder();
				h.title = (TextView) cView.findViewById(R.id.transNum);
				h.type = (TextView) cView.findViewById(R.id.taskNum);
				h.time = (TextView) cView.findViewById(R.id.loader);
				h.content = (TextView) cView.findViewById(R.id.receLoad);
				h.iv = (ImageView) cView.findViewById(R.id.imageView1);
				cView.setTag(h);
			} else {
				h = (ViewHolder) cView.getTag();
			}
			h.title.setText(dmList.get(position).getTitle());
			h.type.setText(dmList.get(position).getType());
			h.time.setText(dmList.get(position).getTime());
			// The leading spaces indent the first line of the notice text.
			h.content.setText("        " + dmList.get(position).getContent());
			// Checked (unread) rows get orange text and a visible icon; other rows get grey text.
			// INVISIBLE keeps the icon's space so the row layout does not shift.
			if (dmList.get(position).isChecked()) {
				h.iv.setVisibility(View.VISIBLE);
				h.type.setTextColor(Color.rgb(235, 92, 0));
				h.time.setTextColor(Color.rgb(235, 92, 0));
				h.content.setTextColor(Color.rgb(235, 92, 0));
			} else {
				h.iv.setVisibility(View.INVISIBLE);
				h.type.setTextColor(Color.rgb(192, 192, 192));
				h.time.setTextColor(Color.rgb(192, 192, 192));
				h.content.setTextColor(Color.rgb(192, 192, 192));
			}
			return cView;
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Messages already in the list are shown as read once new ones arrive.
				if (dmList1.size() > 0) {
					for (int i = 0; i < dmList1.size(); i++) {
						dmList1.get(i).setChecked(false);
					}
				}
				// detailID is kept newest first, so reversing it returns it to dmList1 order. New
				// IDs appended below then line up with the messages appended to dmList1, and the
				// reversal at the end restores newest-first order.
				Collections.reverse(detailID);
				dmList = new ArrayList<DriverMessage>();
				JSONArray arrStr = new JSONArray(data);
				if (arrStr.length() > 0) {
					wdb.beginTransaction();
					try {
					for (int i = 0; i < arrStr.length(); i++) {
						JSONObject obj = arrStr.getJSONObject(i);
						DriverMessage dm = new DriverMessage();
						dm.setTitle(obj.getString("NoticeType"));
						dm.setTime(obj.getString("NoticeTime"));
						// A TaskType such as "X_123" is split into the type "X" and the detail ID
						// "123". Without an underscore, the TaskID field supplies the ID.
						if (obj.getString("TaskType").contains("_")) {
							String[] arr = obj.getString("TaskType").split("_");
							detailID.add(arr[1]);
							dm.setType(arr[0]);
						} else {
							detailID.add(obj.getString("TaskID"));
							dm.setType(obj.getString("TaskType"));
						}
						dm.setContent(obj.getString("NoticeDetail"));
						// optInt gives 0 when the payload has no id.
						dm.setId(obj.optInt("id"));
						dm.setChecked(true);
						dmList1.add(dm);
					}
					wdb.setTransactionSuccessful();
					} finally {
						wdb.endTransaction();
					}
				}
				// Rebuilding in reverse puts the messages just received at the top of the list.
				for (int i = dmList1.size() - 1; i >= 0; i--) {
					dmList.add(dmList1.get(i));
				}
				MessageAdapter adap = new MessageAdapter(UiDriverMissionMessageActivity.this.context);
				lv.setAdapter(adap);
				// The update matches each message's id in the user's table; an id with no matching
				// row changes nothing.
				for (int i = 0; i < dmList1.size(); i++) {
					ContentValues cv = new ContentValues();
					cv.put("tag", 1);
					wdb.update("messagee" + msp.find("NAME"), cv, "id=?", new String[]{dmList1.get(i).getId() + ""});
				}
				ArrayList<String> detailID0 = new ArrayList<String>();
				for (int i = detailID.size() - 1; i >= 0; i--) {
					detailID0.add(detailID.get(i));
				}
				detailID = new ArrayList<String>();
				for (int i = 0; i < detailID0.size(); i++) {
					detailID.add(detailID0.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * Holds one row's views, stored with setTag, so a recycled row skips the findViewById calls.
	 */
	class ViewHolder {
		TextView title;
		TextView type;
		TextView time;
		TextView content;
		ImageView iv;
	}
}
