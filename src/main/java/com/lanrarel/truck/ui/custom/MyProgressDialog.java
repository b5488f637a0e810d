/*
 * Creates a centered progress dialog from toast_xmll with the MyProgressDialog style, keeping the
 * last created instance and its context in static fields. createDialog must run before setMessage,
 * because setMessage looks up the text view on that static instance rather than on this. Pressing
 * back cancels that instance if it is showing and finishes the context, which must be an Activity.
 */
package com.lanrarel.truck.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrarel.truck.R;

public class MyProgressDialog extends Dialog {
	private static Context mContext = null;
	private static MyProgressDialog mMyProgressDialog = null;

	public MyProgressDialog(Context context) {
		super(context);
		mContext = context;
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public static MyProgressDialog createDialog(Context context) {
		mContext = context;
		mMyProgressDialog = new MyProgressDialog(context,
				R.style.MyProgressDialog);
		mMyProgressDialog.setContentView(R.layout.toast_xmll);
		mMyProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return mMyProgressDialog;
	}

	public MyProgressDialog setMessage(String strMessage) {
		// Uses the static instance, not this, so calling it on any object changes the most
		// recently created dialog.
		TextView msgTV = (TextView) mMyProgressDialog
				.findViewById(R.id.textView1);
		msgTV.setVisibility(View.VISIBLE);
		if (msgTV != null) {
			msgTV.setText(strMessage);
		}
		return mMyProgressDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes both the dialog and its Activity instead of using Dialog's default back
			// handling.
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 关闭对话框并结束所在的Activity
	 */
	private void exit() {
		if (mMyProgressDialog != null && mMyProgressDialog.isShowing()) {
			mMyProgressDialog.cancel();
		}
		((Activity) mContext).finish();
	}
}
