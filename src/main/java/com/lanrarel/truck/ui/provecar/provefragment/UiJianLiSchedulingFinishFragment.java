/*
 * Lists dispatch bills whose three review states are all approved and lets the user open the photo
 * screens for each one. When the activity is created, and again on each tap of the updata text,
 * getData sends a GetDispatchListType request through connAsyncTask with the saved user name and
 * real name. The handler parses the last string in listData as a JSON array and turns the matching
 * items into DispatchBillObject entries. These replace the contents of dboArrList, which
 * DBOAdapter reads by position. The tag field tells the automatic first load ("A") apart from
 * manual refreshes ("B"), and empty-data toasts appear only after a refresh.
 */
package com.lanrarel.truck.ui.provecar.provefragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
public class UiJianLiSchedulingFinishFragment extends Fragment {

	// 控件声明
	private ListView autolist;
	private Context context;
	private GlobalConst gc;
	private MyProgressDialog pDialog = null; // 进度条Dialog
	private connAsyncTask asyncLoader; // 异步连接调用
	private ToastCommon toast;
	private MySharedPreference msp;
	private TextView search;
	private String userName = "";
	private String writeName = "";
	private TextView upData;
	/**
	 * Set to "B" by the refresh tap and never set back; while it is "A", empty or fully filtered
	 * replies pass without a toast.
	 */
	private String tag = "A";

	private ArrayList<String> listData;
	private DBOAdapter adapter;
	List<DispatchBillObject> dboList;
	/**
	 * Rows shown by DBOAdapter; created once in onCreateView and refilled in place by the handler.
	 */
	ArrayList<DispatchBillObject> dboArrList;
	List<DispatchBillObject> listy = new ArrayList<DispatchBillObject>();
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity().getApplicationContext();
		msp = new MySharedPreference(getActivity());
		toast = ToastCommon.createToastConfig();
		asyncLoader = new connAsyncTask(getActivity());

		// Both values come from saved preferences and are sent with every request as ParamCode and
		// WriteName.
		userName = msp.find("NAME");
		dboArrList = new ArrayList<DispatchBillObject>();
		gc = new GlobalConst(context);
		writeName = msp.find("TRUENAME");

		View v = inflater.inflate(R.layout.check_price_fragment, null);
		autolist = (ListView) v.findViewById(R.id.checkPriceList);
		upData = (TextView) v.findViewById(R.id.updata);
		upData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tag = "B";
				getData();
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load runs here, after onCreateView has built msp, gc, the loader and the views
		// that getData and the handler use.
		getData();
	}

	private void getData() {
		// When offline, no dialog is created and no request is sent, so the handler is not reached
		// for this call.
		if (!NetUtil.isConnected()) {
			toast.ToastShow(context, null, "请检查网络连接");
		} else {
			// 展示Dialog
			pDialog = MyProgressDialog.createDialog(getActivity());
			pDialog.setMessage("  正在查询.....  ");
			pDialog.show();
			try {
				// The endpoint is the base from GlobalConst followed by "/TuneService".
				String path = gc.getOperatorName() + "/TuneService";
				JSONObject obj = new JSONObject();
				obj.put("ActionType", "GetDispatchListType");
				obj.put("ParamCode", userName);
				obj.put("WriteName", writeName);
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(path);
				// A fresh list for each request; the handler reads the reply from this list's last
				// element.
				listData = new ArrayList<String>();
				asyncLoader.loadListObj(urlList, listData, handler, obj);
			} catch (Exception e) {
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 已离开界面时不再处理回复
			if (!isAdded()) {
				return;
			}
			pDialog.dismiss();
			// Connectivity is checked again because it may have dropped while the request was
			// running.
			if (!NetUtil.isConnected()) {
				toast.ToastShow(context, null, "请检查网络连接");
			} else {
				if (listData.size() == 0) {
					toast.ToastShow(context, null, "服务器异常，请稍候重试");
				} else {
					// Only the last entry is parsed; an empty or null string counts as "no data"
					// rather than as a server error.
					String result = listData.get(listData.size() - 1);
					System.out.println("得到的调度单的数据：" + result);
					if (result != null && !result.equals("")) {
						try {
							JSONArray dataArr = new JSONArray(result);
							if (dataArr.length() == 0) {
								if (tag.equals("B")) {
									toast.ToastShow(context, null, "未获取到数据，请稍候重试");
								}
							} else if (dataArr.length() == 1
									&& dataArr.getJSONObject(0).equals("")) {
								if (tag.equals("B")) {
									toast.ToastShow(context, null, "未获取到数据，请稍候重试");
								}
							} else {
								dboList = new ArrayList<DispatchBillObject>();
								// Only items whose state1, state2 and state3 all equal the
								// approved values are kept. A missing key makes getString or
								// getInt throw JSONException, which ends the loop and leaves the
								// earlier rows on screen.
								for (int i = 0; i < dataArr.length(); i++) {
									JSONObject item = dataArr.getJSONObject(i);
									if (item.getString("state1").equals("装车前[已审]")
											&& item.getString("state2").equals(
													"装车后[已审]")
											&& item.getString("state3").equals(
													"验车单[已审]")) {
										DispatchBillObject dbo = new DispatchBillObject();
										dbo.setID(item.getString("ID"));
										dbo.setSchedulingBillCode(item
												.getString("schedulingBillCode"));
										dbo.setIsHomeCar(item
												.getInt("isHomeCar"));
										dbo.setCarriersCode(item
												.getString("carriersCode"));
										dbo.setCarriersName(item
												.getString("carriersName"));
										dbo.setHeadLicense(item
												.getString("headLicense"));
										dbo.setDriver(item.getString("driver"));
										dbo.setDriverMobile(item
												.getString("driverMobile"));
										dbo.setOperateCompanyID(item
												.getString("operateCompanyID"));
										dbo.setOperateCompanyName(item
												.getString("operateCompanyName"));
										dbo.setInitialProvinces(item
												.getString("initialProvinces"));
										dbo.setInitialCity(item
												.getString("initialCity"));
										dbo.setInitialArea(item
												.getString("initialArea"));
										dbo.setIsExpenses(item
												.getInt("isExpenses"));
										dbo.setPowerTypeID(item
												.getString("powerTypeID"));
										dbo.setTypeName(item
												.getString("typeName"));
										System.out.println(i + "=====写入人的姓名："
												+ item.getString("writeUser"));
										dbo.setWriteUser(item
												.getString("writeUser"));
										dbo.setState1(item.getString("state1"));
										dbo.setState2(item.getString("state2"));
										dbo.setState3(item.getString("state3"));
										dbo.setOperateTime(item
												.getString("operateTime"));
										dboList.add(dbo);
									}
								}
								// A non-empty result replaces the displayed rows and attaches a
								// new adapter. When nothing passes the filter, the old rows stay
								// visible.
								if (dboList.size() > 0) {
									if (dboArrList.size() > 0) {
										dboArrList.clear();
									}
									dboArrList.addAll(dboList);
									adapter = new DBOAdapter(getActivity());
									autolist.setAdapter(adapter);
								} else {
									if (tag.equals("B")) {
										toast.ToastShow(context, null,
												"未获取到数据，请稍候重试");
									}
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						if (tag.equals("B")) {
							toast.ToastShow(context, null, "未获取到数据，请稍候重试");
						}
					}
				}
			}
		}
	};

	/**
	 * Holds a row's TextViews in the view tag so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		TextView tvdBill;
		TextView tvCarNum;
		TextView tvIshomeCar;
		TextView tvCarrName;
		TextView tvDriver;
		TextView tvDriverMobile;
		TextView tvOperName;
		TextView tvArea;
		TextView tvTaskType;
		TextView tvCarType;
		TextView tvBefore;
		TextView tvAfter;
		TextView tvProve;
		TextView tvTime;

	}

	/**
	 * Reads the enclosing fragment's dboArrList directly, so its count and rows follow whatever
	 * that list holds when the ListView asks.
	 */
	public class DBOAdapter extends BaseAdapter {
		Context c;
		LayoutInflater in;

		public DBOAdapter(Context c) {
			this.c = c;
			in = LayoutInflater.from(c);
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
			// The position doubles as the id, since the rows carry no numeric key used here.
			return position;
		}

		@Override
		public View getView(final int position, View cView, ViewGroup parent) {
			ViewHolder h;
			// A null convertView means a new row to inflate. Otherwise the holder in its tag is
			// reused, and every field is overwritten below, so a field skipped here would keep the
			// previous row's text.
			if (cView == null) {
				h = new ViewHolder();
				cView = in.inflate(R.layout.seheduling_main_item, null);
				h.tvdBill = (TextView) cView.findViewById(R.id.transNum);
				h.tvCarNum = (TextView) cView.findViewById(R.id.taskNum);
				h.tvIshomeCar = (TextView) cView.findViewById(R.id.taskNum1);
				h.tvCarrName = (TextView) cView.findViewById(R.id.taskNumType);
				h.tvDriver = (TextView) cView.findViewById(R.id.loader);
				h.tvDriverMobile = (TextView) cView.findViewById(R.id.loadTel);
				h.tvOperName = (TextView) cView.findViewById(R.id.loadAddress);
				h.tvArea = (TextView) cView.findViewById(R.id.loadTime);
				h.tvTaskType = (TextView) cView.findViewById(R.id.arriveTime);
				h.tvCarType = (TextView) cView.findViewById(R.id.receivTV);
				h.tvBefore = (TextView) cView.findViewById(R.id.beforeTV);
				h.tvAfter = (TextView) cView.findViewById(R.id.afterTV);
				h.tvProve = (TextView) cView.findViewById(R.id.proveTV);
				h.tvTime = (TextView) cView.findViewById(R.id.operTime);
				cView.setTag(h);
			} else {
				h = (ViewHolder) cView.getTag();
			}
			h.tvdBill.setText(dboArrList.get(position).getSchedulingBillCode());
			h.tvCarNum.setText(dboArrList.get(position).getHeadLicense());
			// An isHomeCar of 0 selects the first label, and any other value selects the second.
			if (dboArrList.get(position).getIsHomeCar() == 0) {
				h.tvIshomeCar.setText("自车");
			} else {
				h.tvIshomeCar.setText("外车");
			}
			h.tvCarrName.setText(dboArrList.get(position).getCarriersName());
			h.tvDriver.setText(dboArrList.get(position).getDriver());
			h.tvDriverMobile.setText(dboArrList.get(position)
					.getDriverMobile());
			h.tvOperName
					.setText(dboArrList.get(position).getOperateCompanyName());
			h.tvTime.setText(dboArrList.get(position).getOperateTime());
			// Province, city and area are joined with no separator.
			h.tvArea.setText(dboArrList.get(position).getInitialProvinces() + 
					dboArrList.get(position).getInitialCity()+dboArrList.get(position).getInitialArea());
			// An isExpenses of 0 selects the first label, and any other value selects the second.
			if (dboArrList.get(position).getIsExpenses() == 0) {
				h.tvTaskType.setText("零担");
			} else {
				h.tvTaskType.setText("整车");
			}
			h.tvCarType.setText(dboArrList.get(position).getTypeName());
            
			// Listeners are set on every bind and replace the ones left from a recycled row. The
			// final position makes each click read the bill at the row's current position.
			h.tvBefore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent iBefore = new Intent(getActivity(),UiJianLiBeforePhotoActivity.class);
					iBefore.putExtra("SchedulingBillCode", dboArrList.get(position).getSchedulingBillCode());
					iBefore.putExtra("CarNum", dboArrList.get(position).getHeadLicense());
					// All three photo screens get the same extras, the bill code, the plate and
					// Schedu fixed to "B" for this list.
					iBefore.putExtra("Schedu", "B");
					startActivity(iBefore);
				}
			});
			
			h.tvAfter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent iAfter = new Intent(getActivity(),UiJianLiAfterPhotoActivity.class);
					iAfter.putExtra("SchedulingBillCode", dboArrList.get(position).getSchedulingBillCode());
					iAfter.putExtra("CarNum", dboArrList.get(position).getHeadLicense());
					iAfter.putExtra("Schedu", "B");
					startActivity(iAfter);
				}
			});
			
            h.tvProve.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent iProve = new Intent(getActivity(),UiJianLiProveCarPhotoActivity.class);
					iProve.putExtra("SchedulingBillCode", dboArrList.get(position).getSchedulingBillCode());
					iProve.putExtra("CarNum", dboArrList.get(position).getHeadLicense());
					iProve.putExtra("Schedu", "B");
					startActivity(iProve);
				}
			});
			return cView;
		}

	}
}
