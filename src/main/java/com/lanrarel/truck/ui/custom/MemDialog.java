/*
 * Lists the given names in a ListView inside the mem_dialog layout, with a single b2 button whose
 * click action the caller supplies. The constructor wraps each name in a Mem object, in array
 * order, before building the view. MemAdapter then reads that shared memList to give one row per
 * name, reusing recycled row views through ViewHolder tags. The list is filled once, so later
 * changes to the names array are not shown.
 */
package com.lanrarel.truck.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.truck.R;

import java.util.ArrayList;

public class MemDialog extends Dialog {
	private Button neg;// 取消 
	private ListView title;
	private EditText content;
	/**
	 * Holds one Mem per constructor name, in array order; it is the adapter's only data source, so
	 * its size is the row count.
	 */
	private ArrayList<Mem> memList=null;
	private Context context;
	String[] names;
	
	public MemDialog(Context context, String[] names) {
		super(context, R.style.SelectDialog);
		this.context=context;
		this.names=names;
		memList=new ArrayList<Mem>();
		// names must not be null, since reading names.length would throw NullPointerException; an
		// empty array gives an empty list.
		for(int i=0;i<names.length;i++){
			Mem mem=new Mem();
			mem.setName(names[i]);
			memList.add(mem);
		}
		// memList is filled first so that the adapter created inside sees every name when the list
		// view asks for its count.
		createCustomDialog(names);
	}

	/**
	 * 建立视图
	 */
	private void createCustomDialog(String[] names) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.mem_dialog, null);
		title=(ListView) view.findViewById(R.id.title);
		// The adapter's inflater comes from the stored context, the same one passed to super.
		MemAdapter adapter=new MemAdapter(context);
		title.setAdapter(adapter);
		neg=(Button) view.findViewById(R.id.b2);
		super.setContentView(view);
	}

	/**
	 * 获取EditText
	 */
	public View getEditText() {
		return content;
	}

	/**
	 * 为setContentView添加自定义窗口的方法，覆盖Dialog中的setContentView方法。
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	/**
	 * 为setContentView添加自定义窗口的方法，覆盖Dialog中的setContentView方法。
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	/**
	 * 为setContentView添加自定义窗口的方法，覆盖Dialog中的setContentView方法。
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}

	/**
	 * 为取消按钮添加事件监听。
	 */
	public void setOnNegativeListener(View.OnClickListener lister) {
		neg.setOnClickListener(lister);
	}
	
	class Mem {
		String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
	}
	/*******************************************自定义适配器*********************************************/
		class MemAdapter extends BaseAdapter {

			Context context;
			LayoutInflater inflater;

			public MemAdapter(Context context) {

				this.context = context;
				this.inflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				return memList.size();
			}

			@Override
			public Object getItem(int position) {
				return memList.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The row id is just the position, so ids follow positions rather than particular
				// names.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// When the list view offers no recycled row, this inflates mem_item and caches its
				// text view in a holder tag; otherwise it reuses the holder and skips
				// findViewById.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.mem_item, null);
					holder = new ViewHolder();
					holder.tv = (TextView) convertView.findViewById(R.id.textView1);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The text is set on both paths, so a recycled row never keeps the name it showed
				// before.
				holder.tv.setText(memList.get(position).getName());
				return convertView;
			}
			
		}

		/***************************************ViewHolder**************************************/
		class ViewHolder {
			TextView tv;
		}
}
