/*
 * Initialises the xUtils library when the application starts and offers a lookup of the current
 * process name.
 */
package com.quaneno.msg;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import org.xutils.x;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
	}

	/**
	 * 当前进程名
	 */
	public static String getCurProcessName(Context context) {
		// Matches the running processes by this process's pid and returns null when no listed
		// process has it.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
}
