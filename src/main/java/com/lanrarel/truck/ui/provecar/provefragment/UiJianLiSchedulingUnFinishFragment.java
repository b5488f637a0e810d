/*
 * Fetches the logged-in user's dispatch bills from the TuneService endpoint and lists those whose
 * three review stages are not all approved. getData runs once when the host activity is created
 * and again on each tap of the query button. It posts a JSON request through connTask and passes
 * along the shared listData buffer and the handler. The handler reads the last entry of listData,
 * parses it as a JSON array, turns the unfinished rows into DispatchBillObject items and copies
 * them into dboArrList. DBOAdapter draws dboArrList and, for each row, enables a button for every
 * unapproved stage that opens the matching photo activity.
 */
package com.lanrarel.truck.ui.provecar.provefragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jartest.connAsyncTask;
import com.lanrarel.slab.util.MySharedPreference;
import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.custom.MyProgressDialog;
import com.lanrarel.truck.ui.model.DispatchBillObject;
import com.lanrarel.truck.ui.provecar.UiJianLiAfterPhotoActivity;
import com.lanrarel.truck.ui.provecar.UiJianLiBeforePhotoActivity;
import com.lanrarel.truck.ui.provecar.UiJianLiProveCarPhotoActivity;
import com.lanrarel.truck.util.GlobalConst;
import com.lanrarel.truck.util.NetUtil;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class UiJianLiSchedulingUnFinishFragment extends Fragment {

	private ListView autolist;
	private DBOAdapter adapter;
	private MySharedPreference sharedPrefs;
	private GlobalConst globalConst;
	private TextView upData; // 查询按钮
	/**
	 * Read from the preference key "NAME" in onCreateView and sent as ParamCode in every request.
	 */
	private String userName = "";
	private connAsyncTask connTask;
	private ToastCommon toast;
	private Context context;
	/**
	 * Read from the preference key "TRUENAME" and sent as WriteName.
	 */
	private String writeName = "";

	/**
	 * Recreated by each getData call before the request, so the handler reads only the buffer of
	 * the latest request.
	 */
	private ArrayList<String> listData;
	private MyProgressDialog pDialog;

	/**
	 * Backing list that every DBOAdapter reads through getCount and getView; the handler clears
	 * and refills it in place, and it is created once per view creation.
	 */
	ArrayList<DispatchBillObject> dboArrList;
	/**
	 * Scratch list rebuilt on each response; its rows are then copied into dboArrList.
	 */
	List<DispatchBillObject> dboList; // 调度单集合
	List<DispatchBillObject> listy = new ArrayList<DispatchBillObject>();

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity().getApplicationContext();
		sharedPrefs = new MySharedPreference(getActivity());
		toast = ToastCommon.createToastConfig();
		// One task object per view creation, reused by every later getData call.
		connTask = new connAsyncTask(getActivity());
		userName = sharedPrefs.find("NAME");
		globalConst = new GlobalConst(context);
		dboArrList = new ArrayList<DispatchBillObject>();
		writeName  =sharedPrefs.find("TRUENAME");

		// Inflated with a null parent, so no layout params from the container are applied to the
		// root view.
		View rootView = inflater.inflate(R.layout.check_price_fragment, null);
		autolist = (ListView) rootView.findViewById(R.id.checkPriceList);
		upData = (TextView) rootView.findViewById(R.id.updata);
		upData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Initial load; the list view it fills was already inflated in onCreateView, and
		// getActivity() is available for the progress dialog.
		getData();
	}

	private void getData() {

		// Without a connection only a toast is shown and no request is sent.
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			// The dialog opened here is dismissed only in the handler once a reply message
			// arrives.
			pDialog = MyProgressDialog.createDialog(getActivity());
			pDialog.setMessage("  正在查询.....  ");
			pDialog.show();

			try {
				// Endpoint is the operator base address returned by globalConst plus
				// "/TuneService".
				String path1 = globalConst.getOperatorName()
						+ "/TuneService";
				JSONObject jObject = new JSONObject();
				// Request body, e.g.
				// {"ActionType":"GetDispatchListType","ParamCode":<NAME>,"WriteName":<TRUENAME>}.
				jObject.put("ActionType", "GetDispatchListType");
				jObject.put("ParamCode", userName);
				jObject.put("WriteName", writeName);

				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(path1);
				listData = new ArrayList<String>();
				System.out.println("上传的参数："+jObject.toString());
				connTask.loadListObj(urlList, listData, handler, jObject);
			} catch (Exception e) {

			}
		}
	}

	

	/**
	 * Built with the looper of the thread that constructs the fragment, so handleMessage runs
	 * there and can update the list view and dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 已离开界面时不再处理回复
			if (!isAdded()) {
				return;
			}
			// 关闭进度动画
			pDialog.dismiss();
			// 判断网络是否开启
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				// 判断服务器返回数据是否为空
				if (listData.size() == 0) {
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				} else {
					// Only the last string in listData is parsed; earlier entries are ignored.
					String result = listData.get(listData.size() - 1);
					System.out.println("得到的调度单的数据：" + result);
					if (result != null && !result.equals("")) {
						try {
							// A result that is not a JSON array throws JSONException, which is
							// printed and leaves the shown list unchanged.
							JSONArray jArr = new JSONArray(result);
							if (jArr.length() == 0) {
								toast.ToastShow(context, null, "未获取到数据，请稍候重试");
							} else {
								if (jArr.length() == 1
										&& jArr.getJSONObject(0).equals("")) {
									toast.ToastShow(context, null, "未获取到数据，请稍候重试");
								} else {
									dboList = new ArrayList<DispatchBillObject>(); 
									// Every kept row must carry all the keys read below; a missing
									// key or a non-integer isHomeCar or isExpenses throws
									// JSONException, which ends the whole parse and keeps the
									// previous list.
									for (int i = 0; i < jArr.length(); i++) {
										JSONObject jObj = jArr.getJSONObject(i);
										// A row is dropped only when all three states equal their
										// approved text; e.g. approved, approved and a pending
										// third state is kept and listed.
										if (jObj.getString("state1").equals("装车前[已审]")
												&& jObj.getString("state2").equals("装车后[已审]")
												&& jObj.getString("state3").equals("验车单[已审]")) {
											
										}else{ 
											DispatchBillObject dbo = new DispatchBillObject();
											dbo.setID(jObj.getString("ID"));
											dbo.setSchedulingBillCode(jObj
													.getString("schedulingBillCode"));
											dbo.setIsHomeCar(jObj
													.getInt("isHomeCar"));
											dbo.setCarriersCode(jObj
													.getString("carriersCode"));
											dbo.setCarriersName(jObj
													.getString("carriersName"));
											dbo.setHeadLicense(jObj
													.getString("headLicense"));
											dbo.setDriver(jObj
													.getString("driver"));
											dbo.setDriverMobile(jObj
													.getString("driverMobile"));
											dbo.setOperateCompanyID(jObj
													.getString("operateCompanyID"));
											dbo.setOperateCompanyName(jObj
													.getString("operateCompanyName"));
											dbo.setInitialProvinces(jObj
													.getString("initialProvinces"));
											dbo.setInitialCity(jObj
													.getString("initialCity"));
											dbo.setInitialArea(jObj
													.getString("initialArea"));
											dbo.setIsExpenses(jObj
													.getInt("isExpenses"));
											dbo.setPowerTypeID(jObj
													.getString("powerTypeID"));
											dbo.setTypeName(jObj.getString("typeName"));
											System.out.println(i+"=====写入人的姓名："+jObj.getString("writeUser"));
											dbo.setWriteUser(jObj.getString("writeUser")); 
											dbo.setState1(jObj.getString("state1"));
											dbo.setState2(jObj.getString("state2"));
											dbo.setState3(jObj.getString("state3"));
											dbo.setOperateTime(jObj
													.getString("operateTime"));
											
											dboList.add(dbo);
										}	
									}
									// The displayed list is replaced when the new result has at
									// least one unfinished row; an empty result clears it and
									// shows a toast.
									if (dboList.size() > 0) {
										if(dboArrList.size()>0){
											dboArrList.clear();
										}
										dboArrList.addAll(dboList);
										
										// A fresh adapter is attached so the list is redrawn from
										// the refilled dboArrList.
										adapter = new DBOAdapter(
												getActivity());
										autolist.setAdapter(adapter);
									} else {
										dboArrList.clear();
										adapter = new DBOAdapter(getActivity());
										autolist.setAdapter(adapter);
										toast.ToastShow(context, null,
												"未获取到数据，请稍候重试");
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						toast.ToastShow(context, null, "未获取到数据，请稍候重试");
					}
				}
			}
		}
	};
	/**
	 * Holds no data of its own: every method reads the outer dboArrList, so a refill shows on the
	 * next redraw.
	 */
	public class DBOAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public DBOAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dboArrList.size();
		}

		@Override
		public Object getItem(int position) {
			return dboArrList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row id is just the position; rows carry no stable id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// New row views are inflated once and their child views cached in a ViewHolder tag;
			// recycled views reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.seheduling_main_item,
						null);
				holder.tvdBill = (TextView) convertView
						.findViewById(R.id.transNum);
				holder.tvCarNum = (TextView) convertView
						.findViewById(R.id.taskNum);
				holder.tvIshomeCar = (TextView) convertView
						.findViewById(R.id.taskNum1);
				holder.tvCarrName = (TextView) convertView
						.findViewById(R.id.taskNumType);
				holder.tvDriver = (TextView) convertView
						.findViewById(R.id.loader);
				holder.tvDriverMobile = (TextView) convertView
						.findViewById(R.id.loadTel);
				holder.tvOperName = (TextView) convertView
						.findViewById(R.id.loadAddress);
				holder.tvArea = (TextView) convertView
						.findViewById(R.id.loadTime);
				holder.tvTaskType = (TextView) convertView
						.findViewById(R.id.arriveTime);
				holder.tvCarType = (TextView) convertView
						.findViewById(R.id.receivTV);
				
				holder.tvBefore = (TextView) convertView
						.findViewById(R.id.beforeTV);
				
				holder.tvAfter = (TextView) convertView
						.findViewById(R.id.afterTV);
				
				holder.tvProve = (TextView) convertView
						.findViewById(R.id.proveTV);
				
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.operTime); 
				
				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvdBill.setText(dboArrList.get(position)
					.getSchedulingBillCode());
			holder.tvCarNum.setText(dboArrList.get(position).getHeadLicense());
			// isHomeCar 0 shows the first label, and any other value shows the second.
			if (dboArrList.get(position).getIsHomeCar() == 0) {
				holder.tvIshomeCar.setText("自车");
			} else {
				holder.tvIshomeCar.setText("外车");
			}
			System.out.println(position + "=====position===="
					+ dboArrList.get(position).getWriteUser()); 
			holder.tvCarrName.setText(dboArrList.get(position)
					.getCarriersName());
			holder.tvDriver.setText(dboArrList.get(position).getDriver());
			holder.tvDriverMobile.setText(dboArrList.get(position).getDriverMobile());
			holder.tvOperName.setText(dboArrList.get(position)
					.getOperateCompanyName()); 
			// Province, city and area are joined with no separator.
			holder.tvArea.setText(dboArrList.get(position).getInitialProvinces()+
					dboArrList.get(position).getInitialCity()+dboArrList.get(position).getInitialArea());
			holder.tvTime.setText(dboArrList.get(position).getOperateTime());
			
			// isExpenses 0 shows the first label and any other value the second, as the ViewHolder
			// field comment describes.
			if (dboArrList.get(position).getIsExpenses() == 0) {
				holder.tvTaskType.setText("零担");
			} else {
				holder.tvTaskType.setText("整车");
			}
			holder.tvCarType.setText(dboArrList.get(position).getTypeName());
			
			// Each stage button is grey and disabled when its state equals that stage's approved
			// text; otherwise it gets the highlight color, is enabled and opens the stage's photo
			// screen.
			if(dboArrList.get(position).getState1().equals("装车前[已审]")){
				holder.tvBefore.setBackgroundColor(Color.GRAY);
				holder.tvBefore.setEnabled(false);
			}else{
				holder.tvBefore.setBackgroundColor(Color.parseColor("#eb5c00"));
				holder.tvBefore.setEnabled(true);
				holder.tvBefore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The row is looked up in dboArrList at click time using the captured
						// position, and it sends the bill code, plate number and Schedu "A".
						Intent iBefore = new Intent(getActivity(),UiJianLiBeforePhotoActivity.class);
						iBefore.putExtra("SchedulingBillCode", dboArrList.get(position)
								.getSchedulingBillCode());
						iBefore.putExtra("CarNum", dboArrList.get(position)
								.getHeadLicense());
						
						iBefore.putExtra("Schedu", "A");
						startActivity(iBefore);
					}
				});
			}
			
			// Same rule as the first button, applied to state2 and the after-loading photo screen.
			if(dboArrList.get(position).getState2().equals("装车后[已审]")){
				holder.tvAfter.setBackgroundColor(Color.GRAY);
				holder.tvAfter.setEnabled(false);
			}else{
				holder.tvAfter.setBackgroundColor(Color.parseColor("#eb5c00"));
				holder.tvAfter.setEnabled(true);
				holder.tvAfter.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent iAfter = new Intent(getActivity(),UiJianLiAfterPhotoActivity.class);
						iAfter.putExtra("SchedulingBillCode", dboArrList.get(position)
								.getSchedulingBillCode());
						iAfter.putExtra("CarNum", dboArrList.get(position)
								.getHeadLicense());
						
						iAfter.putExtra("Schedu", "A");
						startActivity(iAfter);
					}
				});
			}
			
			// Same rule again, applied to state3 and the vehicle-check photo screen.
			if(dboArrList.get(position).getState3().equals("验车单[已审]")){
				holder.tvProve.setBackgroundColor(Color.GRAY);
				holder.tvProve.setEnabled(false);
			}else{
				holder.tvProve.setBackgroundColor(Color.parseColor("#eb5c00"));
				holder.tvProve.setEnabled(true);
				holder.tvProve.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent iProve = new Intent(getActivity(),UiJianLiProveCarPhotoActivity.class);
						iProve.putExtra("SchedulingBillCode", dboArrList.get(position)
								.getSchedulingBillCode());
						iProve.putExtra("CarNum", dboArrList.get(position)
								.getHeadLicense());
						
						iProve.putExtra("Schedu", "A");
						startActivity(iProve);
					}
				});
			} 
			
			return convertView;
		}

	}

	/**
	 * One holder per inflated row view, stored as that view's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		TextView tvdBill; // 调度单号
		TextView tvCarNum; // 车牌号
		TextView tvIshomeCar;// 是否自车
		TextView tvCarrName;// 承运商名称
		TextView tvDriver; // 司机
		TextView tvDriverMobile;   //司机电话
		TextView tvOperName;  //经营人
		TextView tvArea; // 省市县
		TextView tvTaskType;  //是否整车(0--零担,其他--整车)
		TextView tvCarType;   //动力类型
		
		TextView tvBefore; // 装车前
		TextView tvAfter;  // 装车后
		TextView tvProve; // 验车单
		
		TextView tvTime;  //操作时间
		
	}

}
