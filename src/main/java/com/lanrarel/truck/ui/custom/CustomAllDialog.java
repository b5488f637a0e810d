/*
 * Builds a two-button dialog from dialog_all whose title and both button labels come from the
 * constructor. The caller then attaches separate click listeners to b1 and b2. The three strings
 * are stored in fields and also passed straight to createCustomDialog, which writes them into the
 * views before the content view is set. Because the views exist once the constructor returns, the
 * listener setters can be called at once.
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

public class CustomAllDialog extends Dialog {
	private Button pos;// 确定 
	private Button neg;// 取消 
	private TextView title;
	private EditText content;
	/**
	 * These three texts are only stored; assigning new values later does not change the views,
	 * which were filled during construction.
	 */
	String titleText;
	String positiveText;
	String negativeText;
	
	public CustomAllDialog(Context context,String titleText,String positiveText,String negativeText) {
		super(context, R.style.SelectDialog);
		this.titleText=titleText;
		this.positiveText=positiveText;
		this.negativeText=negativeText;
		createCustomDialog(titleText,positiveText,negativeText);
	}

	/**
	 * 建立视图
	 */
	private void createCustomDialog(String titleText,String positiveText,String negativeText) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_all, null);
		title=(TextView) view.findViewById(R.id.title);
		// A null title or label shows as empty text, since TextView.setText treats null as an
		// empty string.
		title.setText(titleText);
		pos=(Button) view.findViewById(R.id.b1);
		pos.setText(positiveText);
		neg=(Button) view.findViewById(R.id.b2);
		neg.setText(negativeText);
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
		// View.setOnClickListener keeps one listener, so a second call replaces the first.
		pos.setOnClickListener(listener);
	}

	/**
	 * 为取消按钮添加事件监听。
	 */
	public void setOnNegativeListener(View.OnClickListener lister) {
		neg.setOnClickListener(lister);
	}
}
