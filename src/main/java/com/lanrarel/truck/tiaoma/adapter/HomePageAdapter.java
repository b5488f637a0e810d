/*
 * Adapts a list of OrderInfos to rows that each show the waybill code, client code and receiving
 * side. A row is inflated only when no view is recycled. Its three TextViews are stored in a
 * ViewHolder tag, so a reused row only has its text set again.
 */
package com.lanrarel.truck.tiaoma.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrarel.truck.R;
import com.lanrarel.truck.tiaoma.bean.OrderInfos;

import java.util.List;

/**
 * 送货单查询结果列表：每行一个运单
 */
public class HomePageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The caller's list is kept by reference, not copied. After changing it, the caller must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	private List<OrderInfos> orderInfoList;

	public HomePageAdapter(Context context, List<OrderInfos> orderInfoList) {
		this.inflater = LayoutInflater.from(context);
		this.orderInfoList = orderInfoList;
	}

	@Override
	public int getCount() {
		return orderInfoList.size();
	}

	@Override
	public OrderInfos getItem(int position) {
		return orderInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids do not stay with an order when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pagehomeitem, null);
			holder = new ViewHolder();
			holder.wayBillCode = (TextView) convertView.findViewById(R.id.booking_note_number);
			holder.clientCode = (TextView) convertView.findViewById(R.id.client_number);
			holder.receivingSide = (TextView) convertView.findViewById(R.id.gongshiname);
			// Storing the holder as the tag lets recycled views skip the three findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfos orderInfos = orderInfoList.get(position);
		holder.wayBillCode.setText(orderInfos.getWayBillCode());
		holder.clientCode.setText(orderInfos.getClientCode());
		holder.receivingSide.setText(orderInfos.getReceivingSide());
		return convertView;
	}

	class ViewHolder {
		TextView wayBillCode;
		TextView clientCode;
		TextView receivingSide;
	}
}
