/*
 * Writes Android log lines prefixed with the caller's class, method, line and file, read from the
 * current thread's stack; the three trace methods differ only in log level, and all are skipped
 * when mIsDebugMode is false.
 */
package com.rl.ls.utils;

import android.util.Log;

/**
 * 输入日志工具类
 */
public final class LogTracker {

	private LogTracker() {

	}

	private static boolean mIsDebugMode = true;// 判断是否是调试模式(默认打开)
	private static final String CLASS_METHOD_LINE_FORMAT = "%s.%s()  \n Line:%d  (%s)";
	private static String TAG = "日志：";

	public static void traceE(String msg) {
		if (mIsDebugMode) {
			StackTraceElement[] elements = Thread.currentThread().getStackTrace();
			// Index 3 is taken to be the method that called traceE, past the stack-trace frames
			// and traceE itself; calling through another wrapper would report the wrapper instead.
			StackTraceElement currentStack = elements[3]; // 获取调用者的方法堆栈
			String className = currentStack.getClassName();
			String methodName = currentStack.getMethodName();
			int lineNumber = currentStack.getLineNumber();
			String fileName = currentStack.getFileName();
			msg = String.format(CLASS_METHOD_LINE_FORMAT, className, methodName,
					lineNumber, fileName)
					+ "-->" + msg;
			Log.e(TAG, msg);
		}
	}

	public static void traceI(String msg) {
		if (mIsDebugMode) {
			StackTraceElement[] elements = Thread.currentThread()
					.getStackTrace();
			StackTraceElement currentStack = elements[3];
			String className = currentStack.getClassName();
			String methodName = currentStack.getMethodName();
			int lineNumber = currentStack.getLineNumber();
			String fileName = currentStack.getFileName();
			msg = String.format(CLASS_METHOD_LINE_FORMAT, className, methodName,
					lineNumber, fileName)
					+ "-->" + msg;
			Log.i(TAG, msg);
		}
	}

	public static void traceD(String msg) {
		if (mIsDebugMode) {
			StackTraceElement[] elements = Thread.currentThread()
					.getStackTrace();
			StackTraceElement currentStack = elements[3];
			String className = currentStack.getClassName();
			String methodName = currentStack.getMethodName();
			int lineNumber = currentStack.getLineNumber();
			String fileName = currentStack.getFileName();
			msg = String.format(CLASS_METHOD_LINE_FORMAT, className, methodName,
					lineNumber, fileName)
					+ "-->" + msg;
			Log.d(TAG, msg);
		}
	}

}
