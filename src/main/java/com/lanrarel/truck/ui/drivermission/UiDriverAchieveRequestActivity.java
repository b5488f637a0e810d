/*
 * Shows a performance query screen with a start date and an end date, plus a search action that
 * fills a list and three summary totals. setupView defaults the range to five days before today
 * through today. Tapping either date field opens a date picker that writes into that field. On
 * search, five parallel lists are rebuilt. TaskAchieveAdapter zips those lists into Achieve rows,
 * and the totals are summed in the same loop.
 */
package com.lanrarel.truck.ui.drivermission;

import android.app.Activity;
import android.content.Context;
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

import com.example.jartest.connAsyncTask;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.model.Achieve;
import com.lanrarel.truck.util.DatePickDialogUtil;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UiDriverAchieveRequestActivity extends Activity implements
		OnClickListener {

	private TextView title;
	private Button back;
	private Context context;

	private TextView startTime;
	private String startTimeStr;

	private TextView endTime;
	private String endTimeStr;

	private TextView search;

	private ListView taskLv;

	private TextView taskCount;
	private TextView taskFinishCount;
	private TextView taskUnfinishCount;

	private ToastCommon toast;
	private connAsyncTask asyncConn;

	/**
	 * These five lists are parallel, so index i across all of them describes one row. They are
	 * cleared and refilled on each search.
	 */
	private ArrayList<String> timeList = new ArrayList<String>();
	private ArrayList<Integer> countList = new ArrayList<Integer>();
	private ArrayList<Integer> countFinishList = new ArrayList<Integer>();
	private ArrayList<Integer> countUnfinishList = new ArrayList<Integer>();
	private ArrayList<String> reasonList = new ArrayList<String>();

	private void setupView() {
		context = this.getApplicationContext();

		toast = ToastCommon.createToastConfig();
		asyncConn = new connAsyncTask(context);

		title = (TextView) findViewById(R.id.topbar_title);
		title.setText("业绩查询");
		back = (Button) findViewById(R.id.menuBtn);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//得到当前系统日期和5天前的日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Both ends use the yyyy-MM-dd pattern, so the text fields show dates in that form.
		endTimeStr = sdf.format(new Date());// 当期日期
		Date startDate = getDateBefore(new Date(), 5);
		startTimeStr = sdf.format(startDate);// 5天前日期

		startTime = (TextView) findViewById(R.id.startTime);
		startTime.setOnClickListener(this);
		startTime.setText(startTimeStr);
		
		endTime = (TextView) findViewById(R.id.endTime);
		endTime.setText(endTimeStr);
		endTime.setOnClickListener(this);

		search = (TextView) findViewById(R.id.search);
		search.setOnClickListener(this);

		taskLv = (ListView) findViewById(R.id.taskListView);

		taskCount = (TextView) findViewById(R.id.taskCountItem1);
		taskFinishCount = (TextView) findViewById(R.id.taskFinishItem1);
		taskUnfinishCount = (TextView) findViewById(R.id.taskUnfinishItem1);
	}

	//计算指定日期之前day天的日期
	public static Date getDateBefore(Date d, int day) {
		// Subtracts from the day-of-month field and relies on Calendar's default lenient
		// normalisation. For example, the 3rd minus 5 gives day -2, which rolls back to the
		// third-to-last day of the previous month.
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
		return now.getTime();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.achieve);
		setupView();
	}

	// 查询
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startTime:
			// The picker writes the chosen date straight into the startTime text view.
			DatePickDialogUtil dd = new DatePickDialogUtil(
					UiDriverAchieveRequestActivity.this, "");
			dd.dateTimePicKDialog(startTime);
			break;
		case R.id.endTime:
			DatePickDialogUtil dd1 = new DatePickDialogUtil(
					UiDriverAchieveRequestActivity.this, "");
			dd1.dateTimePicKDialog(endTime);
			break;

		case R.id.search:
			// 生成示例数据
			int count = 0, finishCount = 0;
			// Clearing first keeps repeated searches from appending a second set of rows.
			timeList.clear();
			countList.clear();
			countFinishList.clear();
			countUnfinishList.clear();
			reasonList.clear();
			// With i = 0..2, the totals are 5+6+7=18 tasks and 2+3+4=9 finished. Each row's
			// unfinished count is 3.
			for (int i = 0; i < 3; i++) {
				timeList.add("2016-10-2" + i);
				countList.add(5 + i);
				count += 5 + i;
				finishCount += 2 + i;
				countFinishList.add(2 + i);
				countUnfinishList.add(5 + i - (2 + i));
				reasonList.add("没有上传回单" + i);
			}
			// The adapter copies the lists into its own Achieve objects when it is built, and a
			// new adapter replaces the old one on each search.
			TaskAchieveAdapter adapter = new TaskAchieveAdapter(context,
					timeList, countList, countFinishList, countUnfinishList,
					reasonList);
			taskLv.setAdapter(adapter);

			// 封装汇总数据
			taskCount.setText(count + "");
			taskFinishCount.setText(finishCount + "");
			// The unfinished total is derived from the two totals, 18-9=9. This matches the sum of
			// countUnfinishList because each entry there is count minus finished.
			taskUnfinishCount.setText(count - finishCount + "");

			break;

		default:
			break;
		}
	}

	class TaskAchieveAdapter extends BaseAdapter {

		Context context;
		LayoutInflater in;
		ArrayList<Achieve> list;

		public TaskAchieveAdapter(Context context, ArrayList<String> times,
				ArrayList<Integer> counts, ArrayList<Integer> finishCounts,
				ArrayList<Integer> unfinishCounts, ArrayList<String> reasons) {
			this.context = context;
			in = LayoutInflater.from(context);
			this.list = new ArrayList<Achieve>();

			// The size of times drives the loop. Any other list that is shorter throws
			// IndexOutOfBoundsException.
			for (int i = 0; i < times.size(); i++) {
				Achieve a = new Achieve(times.get(i), counts.get(i), finishCounts.get(i),
						unfinishCounts.get(i), reasons.get(i));
				list.add(a);
			}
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
			// Uses the view-holder pattern. A row view is inflated and its fields looked up only
			// once, and recycled views reuse the holder stored in their tag.
			if (cView == null) {
				cView = in.inflate(R.layout.achieve_item, null);
				holder = new ViewHolder();
				holder.time = (TextView) cView.findViewById(R.id.textView1);
				holder.count = (TextView) cView.findViewById(R.id.taskCountItem);
				holder.finishCount = (TextView) cView
						.findViewById(R.id.taskFinishItem);
				holder.unfinishCount = (TextView) cView
						.findViewById(R.id.taskUnfinishItem);
				cView.setTag(holder);
			} else {
				holder = (ViewHolder) cView.getTag();
			}
			holder.time.setText(list.get(position).getTime());
			holder.count.setText(list.get(position).getCount() + "");
			holder.finishCount.setText(list.get(position).getFinishCount() + "");
			// The unfinished column also shows that row's reason in parentheses after the number.
			holder.unfinishCount.setText(list.get(position).getUnfinishCount()
					+ "(原因：" + list.get(position).getReason() + ")");
			return cView;
		}

	}

	class ViewHolder {
		TextView time;
		TextView count;
		TextView finishCount;
		TextView unfinishCount;
	}

}
