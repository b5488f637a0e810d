/*
 * Shows a grid popup under an EditText for a three-step pick: a province from arr, then a city,
 * then a district, with each choice written into the field. The mark field holds the step ("A",
 * "B" or "C") and text holds the selection built so far. Both live on the instance and are shared
 * with the click listener, which swaps the grid's adapter at each step. City names and their
 * comma-separated area lists are read from obj, whose entries must line up by index with arr.
 */
package com.lanrarel.truck.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.model.Name;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Popu{
	private EditText editText;
	private LayoutInflater layoutInflater;
	private GridView gvInfo;
	/**
	 * Current step of the picker; reset to "A" after a finished pick, after an empty list, and
	 * whenever a popup is opened.
	 */
	String mark = "A";
	MyAdapter adapter;
	StringBuffer buffer = new StringBuffer();
	private String text;
	/**
	 * len1, len2 and len3 record the length of text after the province, city and district steps.
	 */
	private int len1;
	private int len2;
	private int len3;

	public void initPopWindow(final Context context, EditText et,
			final String[] arr, final JSONArray obj,ImageButton ib) {
		editText = et;
		layoutInflater = LayoutInflater.from(context);
		adapter = new MyAdapter(context, arr);

		View view = layoutInflater.inflate(R.layout.view, null);
		gvInfo = (GridView) view.findViewById(R.id.gvInfo);
		gvInfo.setAdapter(adapter);
		// -2 is WRAP_CONTENT, so the popup sizes itself to the grid.
		final PopupWindow popupWindow = new PopupWindow(null, -2, -2);
		
		popupWindow.setContentView(view);
		//点击其它地方消失   
		popupWindow.setBackgroundDrawable(new BitmapDrawable());   
		// 设置点击PopupWindow以外的区域，PopupWindow消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(et);
		
		text = editText.getText().toString();

		// Outside touch was just enabled, so this always holds and every newly opened popup starts
		// at the province step.
		if (popupWindow.isOutsideTouchable()) {

			mark = "A";
		}

		// 三级选择：A 省份，B 城市，C 区县
		gvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private ArrayList<String> cityList = null;
			private ArrayList<String> countList = null;
			private ArrayList<String> countListt;
			private JSONArray cityC;
			private JSONObject cityCC;
			private String city;
			private String count;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final ProgressDialog dialog = ProgressDialog.show(context, "", "正在加载", false);
				try {

					if (mark.equals("A")) {

						dialog.show();

						// Assigned, not appended, so picking a province discards any earlier
						// selection.
						text = arr[position];

						len1 = text.length();
						editText.setText(text);
						editText.setSelection(text.length());
						JSONObject pro = obj.getJSONObject(position);
						System.out.println("pro==="+pro);
						// URLDecoder leaves these characters as they are, so the key is the
						// literal 城市.
						cityC = pro.getJSONArray(java.net.URLDecoder.decode("城市", "utf-8"));
						cityList = new ArrayList<String>();
						countList = new ArrayList<String>();
						// Starts at 1, so entry 0 is never listed: a city array of 4 entries gives
						// 3 grid cells, and grid position p maps to cityC entry p+1.
						for (int i = 1; i < cityC.length(); i++) {
							cityCC = cityC.getJSONObject(i);
							city = cityCC.getString("City");
							System.out.println("city==="+city);
							count = cityCC.getString("Area");
							cityList.add(java.net.URLDecoder.decode(city, "utf-8"));
							countList.add(java.net.URLDecoder.decode(count, "utf-8"));
						}

						dialog.dismiss();
						if (cityList.size() == 0) {
							mark = "A";
							popupWindow.dismiss();
						} else {
							MyAdapter a = new MyAdapter(context, cityList
									.toArray(new String[cityList.size()]));
							gvInfo.setAdapter(a);
							mark = "B";
							// Returns so the same tap does not fall into the B branch below with
							// the province position.
							return;
						}

					}
				} catch (JSONException e) {
					dialog.dismiss();
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					dialog.dismiss();
					e.printStackTrace();
				}

				// When step A throws a JSON or encoding error, mark stays "A" and neither branch
				// below runs, so the progress dialog from this tap is dismissed in the catch above.
				if (mark.equals("B")) {

					dialog.show();
					// Appends the city to the province already in text; position indexes the
					// cityList built in step A, which this listener keeps between taps.
					text = text
							+ cityList.toArray(new String[cityList.size()])[position];
					len2 = text.length();
					editText.setText(text);
					editText.setSelection(text.length());
					String cList = countList.toArray(new String[countList
							.size()])[position];
					// The Area string is comma separated and its first piece is skipped: "x,a,b"
					// gives the districts a and b, while a string with no comma gives none and
					// closes the popup.
					String[] list = cList.split(",");
					countListt = new ArrayList<String>();
					for (int i = 1; i < list.length; i++) {
						countListt.add(list[i]);
					}

					dialog.dismiss();
					if (countListt.size() == 0) {
						mark = "A";
						popupWindow.dismiss();
					} else {
						MyAdapter b = new MyAdapter(context, countListt
								.toArray(new String[countListt.size()]));
						gvInfo.setAdapter(b);
						mark = "C";
					}

				} else if (mark.equals("C")) {
					// Final step: append the district, then reset to "A" and close, so the next
					// tap or popup begins with provinces.
					dialog.dismiss();
					text = text
							+ countListt.toArray(new String[countListt.size()])[position];
					len3 = text.length();
					editText.setText(text);
					editText.setSelection(text.length());
					mark = "A";
					popupWindow.dismiss();
				}

			}
		});
	}

	/**
	 * Wraps each string in a Name and shows it in one grid cell; a fresh adapter is built for each
	 * step's list.
	 */
	class MyAdapter extends BaseAdapter {

		Context context;
		LayoutInflater layoutInflater;
		List<Name> list;

		public MyAdapter(Context context, String[] arr) {
			this.context = context;
			this.layoutInflater = LayoutInflater.from(context);
			this.list = new ArrayList<Name>();
			for (int i = 0; i < arr.length; i++) {
				Name name = new Name(arr[i]);
				list.add(name);
			}

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Name getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				// Inflates only when no recycled row is given; the holder stored as the tag lets
				// reused rows skip findViewById.
				convertView = layoutInflater.inflate(R.layout.view_item, null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.textView1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(list.get(position).getName());

			return convertView;
		}

	}

	class ViewHolder {
		TextView textView;
	}
}
