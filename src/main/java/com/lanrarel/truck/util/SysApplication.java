/*
 * Keeps one shared list of opened activities so the app can close them together. Each addActivity
 * first drops entries that are already finishing, so closed screens do not pile up. getNum counts
 * the entries that are not finishing. delete2 finishes only those whose class name lies in the
 * provecar package. exit finishes every entry and then empties the list.
 */
package com.lanrarel.truck.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import android.app.Activity;

/**
 * 记录打开的界面，用于退出和关闭
 */
public class SysApplication {

	private static SysApplication instance;
	private List<Activity> mList = new LinkedList<Activity>();

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		Iterator<Activity> it = mList.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		mList.add(activity);
	}

	/** 仍未关闭的界面数 */
	public int getNum() {
		int num = 0;
		for (Activity activity : mList) {
			if (!activity.isFinishing()) {
				num++;
			}
		}
		return num;
	}

	/** 关闭监理拍照的各个界面 */
	public void delete2() {
		for (Activity activity : mList) {
			if (activity.getClass().getName().startsWith("com.lanrarel.truck.ui.provecar.")) {
				activity.finish();
			}
		}
	}

	public void exit() {
		for (Activity activity : mList) {
			activity.finish();
		}
		mList.clear();
	}
}
