/*
 * Builds and shows a date-only dialog around a DatePicker seeded from a yyyy-MM-dd string, and
 * writes the picked date back to the given TextView on confirm. The pickers are kept in fields, so
 * each call to dateTimePicKDialog replaces those of the previous dialog.
 */
package com.lanrarel.truck.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanrarel.truck.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择对话框，选定的日期以 yyyy-MM-dd 写入传入的 TextView
 */
public class DatePickDialogUtil {

	private Activity activity;
	private String initDateTime;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;

	public DatePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		View dateTimeLayout = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		// 只选日期，时间选择不显示
		timePicker.setVisibility(View.GONE);

		// 初始日期：传入的时间，为空时取输入框中的日期，都无法解析时取当前日期
		Calendar c = Calendar.getInstance();
		// A null or empty initDateTime falls back to the field's text. Text that cannot be parsed,
		// including an empty field, falls back to today. parse reads only a leading yyyy-MM-dd, so
		// trailing time text still parses.
		String init = initDateTime == null || initDateTime.equals("") ? inputDate.getText().toString() : initDateTime;
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(init));
		} catch (Exception e) {
			c.setTime(new Date());
		}
		// Calendar months are 0-based, as DatePicker expects, so the month needs no adjustment.
		// The null listener means changes are read only on confirm.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);

		ad = new AlertDialog.Builder(activity).setTitle("选择日期").setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						// Calendar.getInstance keeps the current time of day, but the output
						// pattern drops it.
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						inputDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(picked.getTime()));
					}
				}).setNegativeButton("取消", null).show();
		return ad;
	}
}
