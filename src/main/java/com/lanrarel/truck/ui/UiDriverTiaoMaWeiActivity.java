/*
 * Shows the list of unscanned barcodes passed in under the "WEI" extra as numbered rows. setupView
 * must run after setContentView and before the adapter is built, because it sets context and
 * lvInfo. The adapter wraps each string in a GoodsCodeItemm and reuses row views through
 * ViewHolder.
 */
package com.lanrarel.truck.ui;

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

import com.lanrarel.truck.R;
import com.lanrarel.truck.ui.model.GoodsCodeItemm;
import com.lanrarel.truck.util.SysApplication;
import com.lanrarel.truck.util.ToastCommon;

import java.util.ArrayList;

public class UiDriverTiaoMaWeiActivity extends Activity
{
	
	private TextView title;
	private Button back;	
	private ListView lvInfo;
	private ToastCommon toast;
	private ArrayList<String> codeList = new ArrayList<String>();
	private Context context; 
	private WeiAdapter adapter;

	private void setupView()
	{
		context = getApplicationContext();
		
		toast = ToastCommon.createToastConfig();
		title=(TextView)findViewById(R.id.topbar_title);
		back=(Button)findViewById(R.id.menuBtn);
		
		title.setText("未扫描条码列表");
		back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				UiDriverTiaoMaWeiActivity.this.finish();
			}
		});
		
		lvInfo = (ListView)findViewById(R.id.lv);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.wei_tiaoma);

        setupView();
        
		// The "WEI" extra must be present: a missing one yields null, and the adapter constructor
		// calls size on it.
		codeList = getIntent().getStringArrayListExtra("WEI");
		adapter = new WeiAdapter(context, codeList);
		lvInfo.setAdapter(adapter);
	}
	
	class WeiAdapter extends BaseAdapter
	{
		
		LayoutInflater inflater;
		Context context;		
		ArrayList<GoodsCodeItemm> codeItemmList;
		/**
		 * Copies every code into a separate GoodsCodeItemm list, so later changes to the passed
		 * list do not reach the rows.
		 */
		public WeiAdapter(Context context,ArrayList<String> codeList)
		{
			this.context=context;
			inflater = LayoutInflater.from(context);
			codeItemmList = new ArrayList<GoodsCodeItemm>();
			
			for(int i=0;i<codeList.size();i++)
			{
				GoodsCodeItemm item = new GoodsCodeItemm(codeList.get(i));
				codeItemmList.add(item);
			}
		}
		
		@Override
		public int getCount()
		{
			return codeItemmList.size();
		}

		@Override
		public GoodsCodeItemm getItem(int position)
		{
			return codeItemmList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Rows have no own key, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View cView, ViewGroup parent)
		{
			
			ViewHolder h = null;			
			// A new row is inflated only when there is no recycled view; otherwise the cached
			// holder is reused.
			if(cView==null)
			{
				cView = inflater.inflate(R.layout.goods_codee_item, null);
				
				h = new  ViewHolder();
				
				h.textView =(TextView) cView.findViewById(R.id.textView1);

				cView.setTag(h); 
			}else{
				h = (ViewHolder) cView.getTag();	
			}

			// Numbering is 1-based: position 0 shows as "1. " followed by its code.
			h.textView.setText((position+1)+". "+codeItemmList.get(position).getCode());
			
			return cView;
		}
		
	}
	
	/**
	 * Caches the row's TextView so findViewById runs only when a row is inflated.
	 */
	class ViewHolder 
	{
		TextView textView;	
	}

}
