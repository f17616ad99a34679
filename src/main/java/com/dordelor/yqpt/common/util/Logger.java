/*
 * Wraps android.util.Log so that all five levels can be silenced together by setting the static
 * isPrint flag to false; each method passes its tag and message on unchanged.
 */
package com.dordelor.yqpt.common.util;

import android.util.Log;

public class Logger {

	public static boolean isPrint = true;

	public static final int log = 0;
	public static final int V = 1;
	public static final int E = 2;
	public static final int D = 3;
	public static final int I = 4;
	public static final int W = 5;

	public static void v(String TAG, String msg) {
		if (isPrint) {
			Log.v(TAG, msg);
		}
	}

	public static void d(String TAG, String msg) {
		if (isPrint) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String TAG, String msg) {
		if (isPrint) {
			Log.i(TAG, msg);
		}
	}

	public static void w(String TAG, String msg) {
		if (isPrint) {
			Log.w(TAG, msg);
		}
	}

	public static void e(String TAG, String msg) {
		if (isPrint) {
			Log.e(TAG, msg);
		}
	}


}
