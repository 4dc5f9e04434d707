/*
 * A process-wide registry of open activities, held weakly, which exit() finishes all at once.
 * addActivity prunes entries that are cleared or finishing and skips duplicates before adding.
 * Both public methods synchronize on the single instance.
 */
package com.rl.ls.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开过的 Activity，退出程序时一起关闭
 */
public class SysApplication {

	private static SysApplication instance;

	/** 弱引用，已销毁的 Activity 不会因为这里的记录而留在内存里 */
	private final List<WeakReference<Activity>> mList = new ArrayList<WeakReference<Activity>>();

	private SysApplication() {
	}

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	/**
	 * Stale references are removed during the scan so the list does not keep growing; an activity
	 * already in the list is not added twice.
	 */
	public synchronized void addActivity(Activity activity) {
		Iterator<WeakReference<Activity>> it = mList.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == null || a.isFinishing()) {
				it.remove();
			} else if (a == activity) {
				return;
			}
		}
		mList.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 关闭记录的所有 Activity
	 */
	public synchronized void exit() {
		for (WeakReference<Activity> ref : mList) {
			Activity a = ref.get();
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		// Clearing the list after finishing lets later addActivity calls start from an empty list.
		mList.clear();
	}
}
