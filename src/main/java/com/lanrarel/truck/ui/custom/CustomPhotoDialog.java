/*
 * Asks whether to go and upload photos, using the photo_dialog layout with a fixed title written
 * in code. It offers b1 and b2 as the positive and negative buttons. Callers decide what each
 * answer does by passing listeners to the two setters once the dialog is built.
 */
package com.lanrarel.truck.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarel.truck.R;

public class CustomPhotoDialog extends Dialog {
	private Button pos;// 确定 
	private Button neg;// 取消 
	private TextView title;
	private EditText content;
	
	public CustomPhotoDialog(Context context) {
		super(context, R.style.SelectDialog);
		createCustomDialog();
	}

	/**
	 * 建立视图
	 */
	private void createCustomDialog() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.photo_dialog, null);
		title=(TextView) view.findViewById(R.id.title);
		// The prompt is set here rather than passed in, so every instance shows the same question
		// whatever title text the layout itself holds.
		title.setText("是否去上传照片？");
		pos=(Button) view.findViewById(R.id.b1);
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
	 * 为确定按钮添加事件监听。
	 */
	public void setOnPositiveListener(View.OnClickListener listener) {
		// Each call replaces any listener set earlier on b1.
		pos.setOnClickListener(listener);
	}

	/**
	 * 为取消按钮添加事件监听。
	 */
	public void setOnNegativeListener(View.OnClickListener lister) {
		// Each call replaces any listener set earlier on b2.
		neg.setOnClickListener(lister);
	}
}
