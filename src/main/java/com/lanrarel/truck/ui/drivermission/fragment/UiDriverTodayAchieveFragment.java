/*
 * Shows a driver's performance figures for today by sending one task-report request to the server
 * and filling a fixed set of counter views from the JSON reply. onCreateView builds the helpers
 * and caches the counter views in a holder, then onActivityCreated calls getData, which posts the
 * request through connAsyncTask together with a shared result list and the handler. When the
 * handler gets a message, it takes the last string in that list, sums the task counts per
 * transport type and fills in the receipt counts. A link opens the exception request screen, and
 * isExist checks the local SQLite schema for a table name.
 */
package com.lanrarel.truck.ui.drivermission.fragment;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.sqlite.DBHelper;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.drivermission.UiDriverMissionExceptionRequestActivity;
import com.lanrarel.truck.ui.model.DriverException;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.IsNetUtil;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日业绩统计
 */
public class UiDriverTodayAchieveFragment extends ListFragment{
	/**
	 * Opened read-only in onCreateView and used only by isExist.
	 */
	private SQLiteDatabase database;
	private DBHelper helper;
	/**
	 * Result buffer handed to loadListObj; the handler reads the reply from this same list object,
	 * so it is replaced on each getData call before the request is sent.
	 */
	private ArrayList<String> list;
	private ArrayList<String> urlList;
	private connAsyncTask asyncLoader;
	private GlobalConst globalConfig;
	private MySharedPreference preferences;
	private Context context;
	/**
	 * Read from preferences under "NAME" and sent as the UserName of the report request.
	 */
	String userName=null;
	/**
	 * Created only in getData when the network is up; the handler dismisses it on every path that
	 * reaches it.
	 */
	private MyProgressDialog pDialog;
	private ToastCommon toast;
	
	private ArrayList<DriverException> listExec;
	private ExceptionRequestAdapter adapter;
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// The holder must exist before the views are looked up, because onActivityCreated and the
		// handler read its fields.
		holder=new ViewHolderToday();
		context=this.getActivity().getApplicationContext();
		globalConfig = new GlobalConst(context);
		asyncLoader = new connAsyncTask(context);
		preferences = new MySharedPreference(context);
		userName = preferences.find("NAME");
		helper= new DBHelper(context);
		database = helper.getReadableDatabase();
		toast= ToastCommon.createToastConfig();
		final View v = inflater.inflate(R.layout.jianli_task1,null);
		holder.tiCount=(TextView)v.findViewById(R.id.tiCount);
		holder.tiFinishCount=(TextView)v.findViewById(R.id.tiFinishCount);
		holder.peiCount=(TextView)v.findViewById(R.id.peiCount);
		holder.peiFinishCount=(TextView)v.findViewById(R.id.peiFinishCount);
		holder.ganCount1=(TextView)v.findViewById(R.id.ganCount1);
		holder.ganFinishCount1=(TextView)v.findViewById(R.id.ganFinishCount1);
		holder.ganCount2=(TextView)v.findViewById(R.id.ganCount2);
		holder.ganFinishCount2=(TextView)v.findViewById(R.id.ganFinishCount2);
		holder.huiCount=(TextView)v.findViewById(R.id.huiCount);
		holder.huiWeiCount=(TextView)v.findViewById(R.id.huiWeiCount);
		holder.imgCount=(TextView)v.findViewById(R.id.imgCount);
		holder.taskTotal=(TextView)v.findViewById(R.id.taskTotal);
		holder.execSearch=(TextView)v.findViewById(R.id.execSearch);
		return v;
	}
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request is sent before the click listener is set, so both rely on the views cached
		// in onCreateView.
		getData();
		holder.execSearch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(final View v) {
				Intent intent = new Intent(getActivity(),UiDriverMissionExceptionRequestActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment, so the
	 * view updates below run on that thread.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Connectivity is checked again when the reply arrives; when it is down, the reply is
			// ignored and only the dialog is closed.
			if (!IsNetUtil.isConnected())
			{
				pDialog.dismiss();
				toast.ToastShow(context, null, "请检查网络连接");
			}else
			{
				// An empty buffer means no reply string was stored, which is shown as a server
				// error.
				if (list.size()==0)
				{
					pDialog.dismiss();
					toast.ToastShow(context, null, "服务器异常，请重试");
				}else
				{
					pDialog.dismiss();
					
					int total=0;//司机任务量
					// Only the last entry is parsed, so earlier strings in the buffer are ignored.
					String backData=list.get(list.size()-1);
					System.out.println("业绩查询的结果："+backData);
					try {
						final JSONObject data = new JSONObject(backData);
						final boolean b=data.getBoolean("Success");
						if (b)
						{
							final JSONArray taskArr=data.getJSONArray("TaskReportInfo");
							for (int i=0;i<taskArr.length();i++)
							{
								final String taskType=taskArr.getJSONObject(i).getString("TransportType");
								// Each of the four known transport types fills its own pair of
								// views, and any other type is skipped and not counted. For
								// example, 提货任务 with TransportNum "3" and 配送任务 with "5" give total
								// = 8.
								if (taskType.equals("提货任务"))
								{
									holder.tiCount.setText(taskArr.getJSONObject(i).getString("TransportNum"));
									// The count is read back from the text just set, so a
									// non-numeric TransportNum throws here and ends the update.
									total+=Integer.parseInt(holder.tiCount.getText().toString());
									holder.tiFinishCount.setText(taskArr.getJSONObject(i).getString("FinishNum"));
								}else if (taskType.equals("配送任务"))
								{
									holder.peiCount.setText(taskArr.getJSONObject(i).getString("TransportNum"));
									total+=Integer.parseInt(holder.peiCount.getText().toString());
									holder.peiFinishCount.setText(taskArr.getJSONObject(i).getString("FinishNum"));
								}else if (taskType.equals("干线中转"))
								{
									holder.ganCount1.setText(taskArr.getJSONObject(i).getString("TransportNum"));
									total+=Integer.parseInt(holder.ganCount1.getText().toString());
									holder.ganFinishCount1.setText(taskArr.getJSONObject(i).getString("FinishNum"));
								}else if (taskType.equals("干线直送"))
								{
									holder.ganCount2.setText(taskArr.getJSONObject(i).getString("TransportNum"));
									total+=Integer.parseInt(holder.ganCount2.getText().toString());
									holder.ganFinishCount2.setText(taskArr.getJSONObject(i).getString("FinishNum"));
								}
							}
							//回单信息对象
							final JSONObject backRort=data.getJSONObject("BackReportInfo");
							//回单数
							if (backRort.has("BackNum"))
							{
								holder.huiCount.setText(backRort.getString("BackNum"));
							}else
							{
								holder.huiCount.setText("0");
							}
							
							//待回单数
							if (backRort.has("UnBackNum"))
							{
								holder.huiWeiCount.setText(backRort.getString("UnBackNum"));
							}else
							{
								holder.huiWeiCount.setText("0");
							}
							
							//回单中的影印件
							if (backRort.has("ImageNum"))
							{
								holder.imgCount.setText(backRort.getString("ImageNum"));
							}else
							{
								holder.imgCount.setText("0");
							}
							
							// With the example above, this shows "司机任务：8".
							holder.taskTotal.setText("司机任务："+total);//司机任务量
						}else//服务器返回Success为false
						{
							// On a false Success, the server's Remark text is shown as the toast.
							String err=data.getString("Remark");
							toast.ToastShow(context, null, err);
						}
						
					} catch (final Exception e) {
					}
				}
			}
		}
	};
	
	public void getData()
	{
		// Without a network, no dialog is shown and no request is sent, so the handler is never
		// triggered.
		if (!IsNetUtil.isConnected())
		{
			toast.ToastShow(context, null, "请检查网络连接");
		}else
		{
			// The servlet name is appended to the operator prefix from GlobalConst to form the
			// single request URL.
			final String path=globalConfig.getOperatorName()+"TransportServiceServlet";
			final JSONObject param = new JSONObject();
			try {
				param.put("ActionType", "TaskReport");
				param.put("UserName", userName);
				
				urlList = new ArrayList<String>();
				list = new ArrayList<String>();
				urlList.add(path);
				pDialog = MyProgressDialog.createDialog(getActivity());
				pDialog.setMessage("  正在查询数据中，请稍候...  ");
				pDialog.show();
				// The same list instance is passed here and later read by the handler, which is
				// why it must not be replaced while a request is pending.
				asyncLoader.loadListObj(urlList, list, handler, param);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
			
	}
	
	/**
	 * Caches the counter views of the report layout so the handler can update them without
	 * repeated lookups.
	 */
	class ViewHolderToday
	{
		TextView tiCount;//提货单数量
		TextView tiFinishCount;//提货任务完成数量
		TextView peiCount;//配送任务的数量
		TextView peiFinishCount;//配送任务完成的数量
		TextView ganCount1;//干线中转
		TextView ganFinishCount1;//干线中转完成数量
		TextView ganCount2;//干线直送
		TextView ganFinishCount2;//干线直送完成数量
		TextView taskTotal;//司机任务的总数量
		TextView huiWeiCount,huiCount,imgCount;//待回单数，回单的数量，回单中影印件的数量
		TextView execSearch;//执行异常查询按钮
	}
	ViewHolderToday holder;
	
	ArrayList<String> tableNameList=null;
	/**
	 * 判断表是否存在，存在为true，不存在为false
	 */
	public boolean isExist(final String tableName)
	{
		// Reads every table name from sqlite_master into tableNameList, which is replaced on each
		// call.
		final Cursor c1=database.rawQuery("select name from sqlite_master where type='table'", null);//查询数据库中所有表的名称
		tableNameList=new ArrayList<String>();
		if (c1!=null)
		{
			while (c1.moveToNext())
			{
				 final String name=c1.getString(0);
				 System.out.println("表的名称："+name);
				 tableNameList.add(name);
			}
			c1.close();
		}
		boolean isExist=false;
		// An empty schema returns false directly. Otherwise the loop stops at the first exact,
		// case-sensitive match.
		if (tableNameList.size()!=0)
		{
			for (int i=0;i<tableNameList.size();i++)
			{
				if (tableName.equals(tableNameList.get(i)))
				{
					isExist=true;
					break;
				}else
				{
					isExist=false;
				}
			}
			
			if (isExist)
			{
				return true;
			}else
			{
				return false;
			}
		}else
		{
			return false;
		}
	} 
	
	/**
	 * Binds listExec entries to exception rows; its count, items and ids all follow listExec
	 * positions, so the list must not be null when the adapter is queried.
	 */
	class ExceptionRequestAdapter extends BaseAdapter{
		Context context;
		LayoutInflater in;
		public ExceptionRequestAdapter(final Context context) {
			this.context=context;
			in=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return listExec.size();
		}

		@Override
		public Object getItem(final int position) {
			return listExec.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View cView, final ViewGroup parent) {
			ViewHolder h=null;
			// New rows are inflated once and tagged with their holder, and recycled rows reuse
			// that tag instead of calling findViewById again.
			if (cView==null)
			{
				cView=in.inflate(R.layout.exception_request_item, null);
				h=new ViewHolder();
				h.tv1=(TextView)cView.findViewById(R.id.textView1);
				h.tv2=(TextView)cView.findViewById(R.id.textView2);
				h.tv3=(TextView)cView.findViewById(R.id.textView3);
				h.tv4=(TextView)cView.findViewById(R.id.textView4);
				cView.setTag(h);
			}else
			{
				h=(ViewHolder)cView.getTag();
			}
			
			h.tv1.setText(listExec.get(position).getExceDate());
			h.tv2.setText(listExec.get(position).getExceType());
			// The happen time and the detail are joined with a comma into one line.
			h.tv3.setText(listExec.get(position).getExceHappenTime()+","+listExec.get(position).getExceDetail());
			// Builds one sentence from the report date, report time and reporter, with no
			// separator between date and time.
			h.tv4.setText("本条异常于"+listExec.get(position).getExceDate()+
					listExec.get(position).getExceTime()+"由"+listExec.get(position).getExcePerson()+"提报");
			return cView;
		}
		
	}
	
	/**
	 * Row holder for the exception list, stored as the row view's tag.
	 */
	class ViewHolder{
		TextView tv1;//时间
		TextView tv2;//异常类型
		TextView tv3;//发生时间及次数
		TextView tv4;//提报时间，提报人
	}
}
