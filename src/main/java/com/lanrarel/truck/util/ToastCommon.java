/*
 * Shows short toasts from one shared instance whose handler is tied to the main looper, so
 * ToastShow may be called from any thread. The toast is posted and appears on a later pass of the
 * main thread, not during the call itself.
 */
package com.lanrarel.truck.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 提示信息，工作线程调用时转到主线程显示
 */
public class ToastCommon {

	private static ToastCommon toastCommon;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ToastCommon createToastConfig() {
		if (toastCommon == null) {
			toastCommon = new ToastCommon();
		}
		return toastCommon;
	}

	public void ToastShow(final Context context, ViewGroup root, final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
