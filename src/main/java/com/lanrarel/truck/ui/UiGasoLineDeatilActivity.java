/*
 * Lists service points (gas, repair, toll or service-area stations) that arrive as four parallel
 * string arrays in the starting Intent, and titles the screen from a one-letter tag. GasAdapter
 * zips the arrays into GasFuel rows and fills in placeholder text for missing values. Tapping a
 * row sends its position back to the starting activity with result code 100 and closes the screen.
 */
package com.lanrarel.truck.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.model.GasFuel;
import com.lanrarel.truck.util.SysApplication;

import java.util.ArrayList;
import java.util.List;

public class UiGasoLineDeatilActivity extends Activity{

	private Button backBtn;
	private ListView lv;
	private TextView back;
	/**
	 * The arrays come from extras i1 to i4 (names, phones, distances, addresses), and index i in
	 * each describes the same place.
	 */
	private String arrName[], arrTel[], arrDist[], arrAddre[];
	private GasAdapter adapter;
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.gas_detail);
		
		arrName = getIntent().getStringArrayExtra("i1");
		arrTel = getIntent().getStringArrayExtra("i2");
		arrDist = getIntent().getStringArrayExtra("i3");
		arrAddre = getIntent().getStringArrayExtra("i4");
		
		// The tag extra must be present, because a null tag makes the equals calls below throw.
		tag = getIntent().getStringExtra("tag");
	
		back = (TextView) findViewById(R.id.topbar_title);

		backBtn = (Button) findViewById(R.id.menuBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The letters A to D pick the gas, repair, toll or service-area title. Any other value
		// leaves the title the layout provides.
		if(tag.equals("A")) back.setText("加油站详细信息");
		else if(tag.equals("B")) back.setText("维修站详细信息");
		else if(tag.equals("C")) back.setText("收费站详细信息");
		else if(tag.equals("D")) back.setText("服务区详细信息");
		
		adapter=new GasAdapter(this, arrName, arrTel, arrDist, arrAddre);
		
		lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(adapter);

	}
	
	class GasAdapter extends BaseAdapter{
		Context context;
		private LayoutInflater inflater;  
	    private List<GasFuel> gas;
	    
	    
		/**
		 * Builds one GasFuel per name, so every other array must be at least as long as arrName.
		 * The constructor takes name, address, phone, distance in that order, not the order of the
		 * parameters.
		 */
		public GasAdapter(Context context, String arrName[], String arrTel[], String arrDist[], String arrAddre[]) {
		      super();  
		        this.context = context;  
		        inflater = LayoutInflater.from(context);
		        gas = new ArrayList<GasFuel>();
		        for ( int i = 0 ; i < arrName.length ; i ++ ) {  
		        	GasFuel gasFuel = new GasFuel(arrName[i], arrAddre[i], arrTel[i], arrDist[i]);
		        	gas.add(gasFuel);
		        }
		
		}

		@Override
		public int getCount() {
			return gas.size();
		}

		@Override
		public GasFuel getItem(int position) {
			return gas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;  
	        if (convertView == null) {  
	            convertView = inflater.inflate(  
	                    R.layout.gas_list, null);  
	            holder = new ViewHolder();  
	            holder.name = (TextView) convertView.findViewById(R.id.textView2); 
	            holder.tel = (TextView) convertView.findViewById(R.id.textView4);
	            holder.distance = (TextView) convertView.findViewById(R.id.textView6);
	            holder.address = (TextView) convertView.findViewById(R.id.textView8);
	           
	            convertView.setTag(holder);  
	        } else {  
	            holder = (ViewHolder) convertView.getTag();  
	        }  
	        
	        // A null name shows the gas-station label whatever the tag is. An empty phone shows a
	        // not-provided text, and the phone must be non-null. A distance such as "350" shows as
	        // "350  米".
	        if (gas.get(position).getName() == null) holder.name.setText("加油站");
	        else holder.name.setText(gas.get(position).getName());
	        
	        if (gas.get(position).getTel().equals("")) holder.tel.setText("联系电话未提供");
	        else holder.tel.setText(gas.get(position).getTel());
	        
	        if (gas.get(position).getDistance() == null) holder.distance.setText("距离未提供");
	        else holder.distance.setText(gas.get(position).getDistance()+"  " + "米");
	        
	        if (gas.get(position).getAddress() == null) holder.address.setText("地址未提供");
	        else holder.address.setText(gas.get(position).getAddress());
	 
	        return convertView;  
		}  
		
	}

	/**
	 * Caches a row's four TextViews in the view's tag. It is declared on the activity but used
	 * only by GasAdapter.
	 */
	class ViewHolder {
	    TextView name;
	    TextView tel;
	    TextView distance;
	    TextView address;
	     
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The listener is set in onStart, so each time the screen becomes visible it is installed
		// again, replacing the previous one.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent i = new Intent();
				// The position goes back as a string under "position", with result code 100, to
				// the activity that started this one for a result.
				i.putExtra("position", String.valueOf(position));
				setResult(100, i);
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
