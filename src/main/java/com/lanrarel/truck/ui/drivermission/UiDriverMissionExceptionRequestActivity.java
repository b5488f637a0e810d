/*
 * Lists the driver's locally stored exception reports. The reports live in a SQLite table named
 * "exception" followed by the NAME preference. setupView opens a readable database that stays open
 * for the activity's lifetime. onStart first confirms through isExist that the table is present in
 * sqlite_master. If it is, onStart loads every row into the shared list and sets a fresh adapter
 * that reads that list. If not, it shows a toast and closes the screen.
 */
package com.lanrarel.truck.ui.drivermission;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.sqlite.DBHelper;
import com.lanrarel.truck.ui.model.DriverException;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;

public class UiDriverMissionExceptionRequestActivity extends Activity {

	private TextView title;
	private Button back;
	private Context context;

	private ListView lvExce;
	private ExceptionRequestAdapter adapter;

	private ToastCommon toast;

	private SQLiteDatabase sdb;

	private MySharedPreference preferences;

	// 数据库操作类
	private DBHelper helper;

	/**
	 * Filled by onStart and read by the adapter. It stays null until a query has run.
	 */
	private ArrayList<DriverException> list = null;

	/**
	 * Rebuilt from sqlite_master on every isExist call.
	 */
	ArrayList<String> tableNameList = null;

	private void setupView() {
		context = this.getApplicationContext();

		preferences = new MySharedPreference(context);

		toast = ToastCommon.createToastConfig();

		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("异常历史查询");
		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		helper = new DBHelper(context);
		// The database handle is opened once here and reused by each onStart query and by isExist.
		sdb = helper.getReadableDatabase();

		lvExce = (ListView) findViewById(R.id.exceList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.exception_request);
		setupView();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 将异常记录查询出来
		if (isExist("exception" + preferences.find("NAME"))) {
			// The table name is concatenated because SQL parameters cannot bind identifiers. The
			// isExist check above ensures the name matches an existing table.
			Cursor cursor = sdb.rawQuery("select * from exception" + preferences.find("NAME"), null);
			if (cursor != null) {
				// A new list on each onStart means returning to the screen reloads rows instead of
				// duplicating them.
				list = new ArrayList<DriverException>();
				while (cursor.moveToNext()) {
					DriverException de = new DriverException();

					// Columns are read by name, so their order in the table does not matter.
					de.setExceType(cursor.getString(cursor.getColumnIndex("abnormaltype")));
					de.setExceDetail(cursor.getString(cursor.getColumnIndex("abnormaldetail")));
					de.setExceArea(cursor.getString(cursor.getColumnIndex("abnormalarea")));
					de.setExceAddress(cursor.getString(cursor.getColumnIndex("abnormaladdress")));
					de.setExceHappenTime(cursor.getString(cursor.getColumnIndex("abnormaltime")));
					de.setExcePerson(cursor.getString(cursor.getColumnIndex("writeperson")));

					de.setExceDate(cursor.getString(cursor.getColumnIndex("date")));
					de.setExceTime(cursor.getString(cursor.getColumnIndex("time")));

					list.add(de);
				}
				cursor.close();
				System.out.println("异常的数据个数：" + list.size());

				// A new adapter is attached after every reload so the list shows the freshly read
				// rows.
				adapter = new ExceptionRequestAdapter(context);
				lvExce.setAdapter(adapter);
			}
		} else {
			// The toast is shown and then the activity finishes, because there is nothing to list.
			toast.ToastShow(context, null, "没有查询到异常的提报记录");
			finish();
		}
	}

	class ExceptionRequestAdapter extends BaseAdapter {
		Context context;
		LayoutInflater in;

		public ExceptionRequestAdapter(Context context) {
			this.context = context;
			in = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent) {
			ViewHolder holder;
			if (cView == null) {
				cView = in.inflate(R.layout.exception_request_item, null);
				holder = new ViewHolder();
				holder.tv1 = (TextView) cView.findViewById(R.id.textView1);
				holder.tv2 = (TextView) cView.findViewById(R.id.textView2);
				holder.tv3 = (TextView) cView.findViewById(R.id.textView3);
				holder.tv4 = (TextView) cView.findViewById(R.id.textView4);

				cView.setTag(holder);
			} else {
				holder = (ViewHolder) cView.getTag();
			}
			holder.tv1.setText(list.get(position).getExceDate());
			holder.tv2.setText(list.get(position).getExceType());
			// The third line joins the happen time and the detail with a comma. The fourth builds
			// a sentence from the report date, the report time and the reporting person.
			holder.tv3.setText(list.get(position).getExceHappenTime() + "," + list.get(position).getExceDetail());
			holder.tv4.setText("本条异常于" + list.get(position).getExceDate() + " " + list.get(position).getExceTime() + "由"
					+ list.get(position).getExcePerson() + "提报");

			return cView;
		}

	}

	class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
	}

	/**
	 * Returns true only when a table name in sqlite_master equals tableName exactly, which is a
	 * case-sensitive match. A database with no tables gives false.
	 */
	public boolean isExist(String tableName) {
		boolean result = false;

		Cursor cursor = sdb.rawQuery("select name from sqlite_master where type='table'", null);
		tableNameList = new ArrayList<String>();

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				System.out.println("表的名称：" + name);
				tableNameList.add(name);
			}
			cursor.close();
		}

		if (tableNameList.size() != 0) {
			boolean isExist = false;
			// Stops at the first matching name, so later entries cannot reset the flag.
			for (int i = 0; i < tableNameList.size(); i++) {
				if (tableName.equals(tableNameList.get(i))) {
					isExist = true;
					break;
				} else {
					isExist = false;
				}
			}
			if (isExist == true) {
				result = true;
			}
		}

		return result;
	}
}
