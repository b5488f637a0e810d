/*
 * Shows a driver's task history per day for a chosen date range. The user picks start and end
 * dates through DatePickerDialog, and the search click checks that the range is at most 30 days
 * before calling getData, which posts a JSON request through connTask along with the handler. The
 * handler reads the reply from list, groups task rows by ReportDate, sums the counts for each
 * transport type and merges the back-report counts. It then builds listMain and installs
 * HistoryAdapter over it. The date fields, timeParam, list, pDialog and listMain are shared across
 * these steps, so getData must run before the handler fires.
 */
package com.lanrarel.truck.ui.drivermission.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.model.AchieveMain;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.IsNetUtil;
import com.lanrarel.truck.util.ToastCommon;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiDriverHistoryAchieveFragment extends ListFragment implements View.OnClickListener {


	private Context context;
	private connAsyncTask connTask;
	private GlobalConst globalConst;
	private MySharedPreference preferences;
	String userName = null;
	/**
	 * Holds the single servlet path given to loadListObj; rebuilt on every query.
	 */
	private ArrayList<String> urlList;
	/**
	 * The list handed to loadListObj. The handler treats its last element as the server reply and
	 * an empty list as a server failure.
	 */
	private ArrayList<String> list;
	private ToastCommon toast;
	private MyProgressDialog pDialog;
	/**
	 * Report dates with duplicates removed, in order of first appearance in TaskReportInfo; one
	 * output row is built per entry.
	 */
	private ArrayList<String> repTimeList = null;
	/**
	 * Every ReportDate from TaskReportInfo in server order, duplicates included, used only to
	 * build repTimeList.
	 */
	private ArrayList<String> repTimeList1 = null;

	private int hour;
	private int minutee;

	/**
	 * Stays null until the first successful reply, and HistoryAdapter reads it only after that
	 * point.
	 */
	ArrayList<AchieveMain> listMain = null;
	private ViewHolder viewHolder = null;
	private String startTimeStr, endTimeStr;
	private Dialog dialogTime, dialogDate;
	/**
	 * Says which label the next picked date goes to: 0 for start, 1 for end. The initial -1 falls
	 * into the end branch of upDateDisplay.
	 */
	private int timeParam = -1;

	/**
	 * The last picked (or today's) date, shared by both pickers, so each dialog opens on the most
	 * recent selection. mMonth is zero-based, as Calendar uses.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Stores the picked date and writes it to whichever label timeParam selects.
	 */
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			upDateDisplay();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The application context outlives the activity and is used for the toasts and the helper
		// objects.
		context = this.getActivity().getApplicationContext();
		connTask = new connAsyncTask(context);
		globalConst = new GlobalConst(context);
		preferences = new MySharedPreference(context);
		userName = preferences.find("NAME");
		toast = ToastCommon.createToastConfig();

		// The default range is the five days up to today, so with the default labels the search
		// check computes a difference of 5 days.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		endTimeStr = sdf.format(new Date());
		Date startDate = getDateBefore(new Date(), 5);
		startTimeStr = sdf.format(startDate);

		viewHolder = new ViewHolder();

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// The view ids looked up below must exist in this layout or the casts give null views and
		// setOnClickListener throws.
		View v = inflater.inflate(R.layout.jianli_task2, container);

		viewHolder.startTime = (TextView) v.findViewById(R.id.startTime);
		viewHolder.startTime.setOnClickListener(this);
		viewHolder.endTime = (TextView) v.findViewById(R.id.endTime);
		viewHolder.endTime.setOnClickListener(this);
		viewHolder.startTime.setText(startTimeStr);
		viewHolder.endTime.setText(endTimeStr);
		viewHolder.search = (TextView) v.findViewById(R.id.search);
		viewHolder.search.setOnClickListener(this);

		return v;
	}
	
	private void upDateDisplay() {
		if(timeParam==0){
			// Month is stored zero-based, so 1 is added: mMonth 2 is shown as 3. Fields are not
			// zero-padded, and the "yyyy-MM-dd" parse in onClick still reads the result.
			viewHolder.startTime.setText(""+(mYear) + "-" + (mMonth + 1) + "-" + (mDay));
		}else{
			viewHolder.endTime.setText(""+mYear + "-" + (mMonth + 1) + "-" + (mDay));
		}
	}
	
	/**
	 * Moves the day-of-month back by day and lets the Calendar normalise it: day 3 minus 5 gives
	 * -2, which rolls back into the previous month.
	 */
	public static Date getDateBefore(Date d, int day) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
		return now.getTime();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void getData() {
		// Without a connection no request is sent and no dialog is created.
		if (!IsNetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			String path = globalConst.getOperatorName()
					+ "TransportServiceServlet";
			JSONObject param = null;
			try {
				param = new JSONObject();
				param.put("ActionType",
						"TaskHistoryReport");
				param.put("UserName", userName);
				// The label text gets a time appended so the whole first and last day are covered,
				// for example "…-05 00:00" to "…-10 23:59".
				param.put("StartTime", viewHolder.startTime.getText().toString()+" 00:00");
				param.put("EndTime", viewHolder.endTime.getText().toString()+" 23:59");

				// The dialog is created here and dismissed by the handler on every return path
				// that comes before parsing.
				pDialog = MyProgressDialog.createDialog(this.getActivity());
				pDialog.setMessage("  正在查询数据中，请稍候...  ");
				pDialog.show();

				urlList = new ArrayList<String>();
				list = new ArrayList<String>();

				urlList.add(path);

				System.out.println("查询历史业绩的参数：" + param.toString());
				// The reply arrives through handler. Its handleMessage runs on the thread that
				// created the Handler, which is the UI thread for a fragment field, so it may
				// touch views.
				connTask.loadListObj(urlList, list, handler, param);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	

	/**
	 * Turns the raw reply into listMain. A false Success shows the server's Remark. A missing key
	 * or a non-numeric count throws into the outer catch, which leaves the previous adapter in
	 * place.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// The connection is checked again on reply, since it may drop while the request is in
			// flight.
			if (!IsNetUtil.isConnected()) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
				return;
			}
			if (list.size() == 0) {
				pDialog.dismiss();
				toast.ToastShow(context, null, "服务器异常，请重试");
				return;
			}
			pDialog.dismiss();

			 // Only the last entry is read, so earlier entries left in list are ignored.
			 String backData = list.get(list.size()-1);
			System.out.println("历史业绩查询的结果："+backData);
			try {
				JSONObject data = new JSONObject(backData);
				boolean b = data.getBoolean("Success");
				if (b) {

					JSONArray taskArr = data
							.getJSONArray("TaskReportInfo");
					JSONArray repArr = data
							.getJSONArray("BackReportInfo");
					repTimeList1 = new ArrayList<String>();
					repTimeList = new ArrayList<String>();
					for (int i = 0; i < taskArr.length(); i++) {
						JSONObject item = taskArr.getJSONObject(i);
						String date = item
								.getString("ReportDate");
						repTimeList1.add(date);
					}
					System.out.println("时间1："+repTimeList1.size());
					// Removes duplicate dates with contains(), which is quadratic in the number of
					// rows. Days that appear only in BackReportInfo never get a row.
					for (int i = 0; i < repTimeList1.size(); i++) {
						if(!repTimeList.contains(repTimeList1.get(i))){
							repTimeList.add(repTimeList1.get(i));
						}
					}
					System.out.println("时间2："+repTimeList.size());
					
					JSONArray arr = new JSONArray();

					// For each distinct date, every task row is scanned again, adding TransportNum
					// and FinishNum into one of four bucket pairs chosen by the TransportType
					// text; any other type is counted nowhere.
					for (int k = 0; k < repTimeList.size(); k++) {

						int tiCount = 0,tiFinishCount = 0, peiCount = 0, peiFinishCount = 0, 
								ganCount1 = 0, ganFinishCount1 = 0, ganCount2 = 0,ganFinishCount2=0;
						JSONObject jsonP = new JSONObject();
						for (int i = 0; i < taskArr.length(); i++) {
							JSONObject item = taskArr.getJSONObject(i);
							String date = item
									.getString("ReportDate");
							if (!date.equals(repTimeList.get(k))) {
								continue;
							}

							String type = item
									.getString("TransportType");
							if (type.equals("提货任务")) {
								tiCount +=Integer.parseInt(item
										.getString("TransportNum")) ;
								tiFinishCount +=Integer.parseInt(item
										.getString("FinishNum"));
							} else if (type
									.equals("配送任务")) {
								peiCount += Integer.parseInt(item
										.getString("TransportNum")) ;
								peiFinishCount += Integer.parseInt(item
										.getString("FinishNum"));
							} else if (type
									.equals("干线中转")) {
								ganCount1 += Integer.parseInt(item
										.getString("TransportNum")) ;
								ganFinishCount1 += Integer.parseInt(item
										.getString("FinishNum"));
							} else if (type
									.equals("干线直送")) {
								ganCount2 += Integer.parseInt(item
										.getString("TransportNum")) ;
								ganFinishCount2 +=Integer.parseInt(item
										.getString("FinishNum"));
							}
						}
						int hui=0,huiWei=0,img=0;
						// Back-report values are assigned rather than added, so if several entries
						// share a date the last one wins. A date without entries keeps 0.
						for (int i = 0; i < repArr.length(); i++) {
							JSONObject item = repArr.getJSONObject(i);
							String date = item
									.getString("ReportDate");
							
							if (!date.equals(repTimeList.get(k))) {
								continue;
							}
							hui = Integer.parseInt(item
									.getString("BackNum"));
							huiWei = Integer.parseInt(item
									.getString("UnBackNum"));
							img = Integer.parseInt(item
									.getString("ImageNum"));
						}
						
						// Total sums only the planned counts of the four types, for example
						// 2+3+0+1 = 6; finished counts and back-report counts are not included.
						jsonP.put("Total", (tiCount+peiCount+ganCount1+ganCount2)+"");
						jsonP.put("Hui", hui+"");
						jsonP.put("HuiWei", huiWei + "");
						jsonP.put("Img", img+"");
						jsonP.put("Date", repTimeList.get(k));
						jsonP.put("TiCount", tiCount+"");
						jsonP.put("TiFinishCount", tiFinishCount+"");
						jsonP.put("peiCount", peiCount+"");
						jsonP.put("peiFinishCount", peiFinishCount+"");
						jsonP.put("ganCount1", ganCount1 + "");
						jsonP.put("ganFinishCount1", ganFinishCount1 + "");
						jsonP.put("ganCount2", ganCount2 + "");
						jsonP.put("ganFinishCount2", ganFinishCount2 + "");
						
						arr.put(jsonP);
					}
					System.out.println("arr的个数："+arr.length());
					
					listMain = new ArrayList<AchieveMain>();
					// Copies each built object into an AchieveMain. All values stay strings
					// because the row TextViews take them directly.
					for (int i = 0; i < arr.length(); i++) {
						AchieveMain am = new AchieveMain();
						JSONObject item = arr.getJSONObject(i);
						am.setDate(item.getString("Date"));
						am.setTiCount(item.getString("TiCount"));
						am.setTiFinishCount(item.getString("TiFinishCount"));
						am.setPeiCount(item.getString("peiCount"));
						am.setPeiFinishCount(item.getString("peiFinishCount"));
						am.setGanCount1(item.getString("ganCount1"));
						am.setGanFinishCount1(item.getString("ganFinishCount1"));
						am.setGanCount2(item.getString("ganCount2"));
						am.setGanFinishCount2(item.getString("ganFinishCount2"));
						am.setHuiCount(item.getString("Hui"));
						am.setHuiWeiCount(item.getString("HuiWei"));
						am.setImgCount(item.getString("Img"));
						am.setTotal(item.getString("Total"));
						
						listMain.add(am);
					}
					System.out.println("数据分组的组数："+listMain.size());
					
					// A new adapter is set on every successful search, replacing the previous list
					// contents.
					HistoryAdapter adp = new HistoryAdapter(context);
					setListAdapter(adp);
				} else {
					String err = data.getString("Remark");
					toast.ToastShow(context, null, err);
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.startTime:
			timeParam = 0;
			dialogDate = new DatePickerDialog(getActivity(), listener, mYear, mMonth, mDay);
			dialogDate.show();
			break;

		case R.id.endTime:

			timeParam = 1;
			dialogDate = new DatePickerDialog(getActivity(), listener, mYear, mMonth, mDay);
			dialogDate.show();
			break;
		case R.id.search:
			//使用SimpleDateFormat
			String time1= viewHolder.startTime.getText().toString();
			String time2 = viewHolder.endTime.getText().toString();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date d1 = sdf.parse(time1);
				Date d2 = sdf.parse(time2);
				// Integer division of the millisecond difference gives whole days: a 31-day span
				// is rejected, 30 passes, and a start after the end gives a negative number that
				// also passes.
				long diff = d2.getTime() - d1.getTime();//这样得到的差值单位为毫秒。n*24*60*60*1000
				long days = diff/(1000 * 60 * 60 * 24);
				if(days>30){
					toast.ToastShow(context, null, "支持查询30天内的数据，请重新选择日期");
					return;
				}
				//查询历史业绩
				getData();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			
			break;

		}
	}

	/**
	 * Caches the three header TextViews found in onCreateView so click handling and upDateDisplay
	 * reuse them.
	 */
	class ViewHolder {
		TextView startTime;
		TextView endTime;
		TextView search;
	}

	/**
	 * Lists one row per distinct report date, reading listMain directly rather than a copy.
	 */
	class HistoryAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;

		public HistoryAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return listMain.size();
		}

		@Override
		public Object getItem(int position) {
			return listMain.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent) {
			ViewHolderHistory h = null;
			if (cView == null) {

				cView = inflater.inflate(R.layout.achieve_history_item, null);
				h = new ViewHolderHistory();
				h.title = (TextView) cView.findViewById(R.id.textView1);
				h.tiCount = (TextView) cView.findViewById(R.id.tiCount);
				h.tiFinishCount = (TextView) cView.findViewById(R.id.tiFinishCount);
				h.peiCount = (TextView) cView.findViewById(R.id.peiCount);
				h.peiFinishCount = (TextView) cView.findViewById(R.id.peiFinishCount);
				h.ganCount1 = (TextView) cView.findViewById(R.id.ganCount1);
				h.ganFinishCount1 = (TextView) cView.findViewById(R.id.ganFinishCount1);
				h.ganCount2 = (TextView) cView.findViewById(R.id.ganCount2);
				h.ganFinishCount2 = (TextView) cView.findViewById(R.id.ganFinishCount2);
				h.huiCount = (TextView) cView.findViewById(R.id.huiCount);
				h.huiWeiCount = (TextView) cView.findViewById(R.id.huiWeiCount);
				h.imgCount = (TextView) cView.findViewById(R.id.imgCount);
				h.taskTotal = (TextView) cView.findViewById(R.id.taskTotal);
				cView.setTag(h);
			} else {
				h = (ViewHolderHistory) cView.getTag();
			}
			 h.title.setText(listMain.get(position).getDate());
			 h.tiCount.setText(listMain.get(position).getTiCount());
			 h.tiFinishCount.setText(listMain.get(position).getTiFinishCount());
			 h.peiCount.setText(listMain.get(position).getPeiCount());
			 h.peiFinishCount.setText(listMain.get(position).getPeiFinishCount());
			 h.ganCount1.setText(listMain.get(position).getGanCount1());
			 h.ganCount2.setText(listMain.get(position).getGanCount2());
			 h.ganFinishCount1.setText(listMain.get(position).getGanFinishCount1());
			 h.ganFinishCount2.setText(listMain.get(position).getGanFinishCount2());
			 h.huiCount.setText(listMain.get(position).getHuiCount());
			 h.huiWeiCount.setText(listMain.get(position).getHuiWeiCount());
			 h.imgCount.setText(listMain.get(position).getImgCount());
			 h.taskTotal.setText(listMain.get(position).getTotal());
			return cView;
		}

	}

	class ViewHolderHistory {
		TextView title;
		TextView tiCount;
		TextView tiFinishCount;
		TextView peiCount;
		TextView peiFinishCount;
		TextView ganCount1;
		TextView ganFinishCount1;
		TextView ganCount2;
		TextView ganFinishCount2;
		TextView huiCount;
		TextView huiWeiCount;
		TextView imgCount;
		TextView taskTotal;
	}

}
