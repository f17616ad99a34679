/*
 * Starts screens with explicit intents and handles logout: intentToLogin clears stored
 * preferences, opens LoginActivity, then finishes the activity referenced by MainActivity._IN and
 * sets that static reference to null.
 */
package com.dordelor.yqpt.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dordelor.yqpt.LoginActivity;
import com.dordelor.yqpt.MainActivity;

import java.lang.ref.WeakReference;

public class IntentUtils {
	public static void intentToLogin(Context mContext) {
		PreferenceUitls.clear(mContext);
		mContext.startActivity(new Intent(mContext, LoginActivity.class));
		finishMainActivity();
	}

	public static void intentTo(Context mContext, Class pClass) {
		mContext.startActivity(new Intent(mContext, pClass));
	}

	public static void intentTo(Context mContext, Class pClass, Bundle bundle) {
		Intent mIntent = new Intent(mContext, pClass);
		// The bundle is nested under the key data, so the receiving activity must read it back
		// with getBundleExtra("data").
		mIntent.putExtra("data", bundle);
		mContext.startActivity(mIntent);
	}

	public static void finishMainActivity() {
		finishActivity(MainActivity._IN);
		MainActivity._IN = null;
	}

	public static <T extends Activity> void finishActivity(WeakReference<T> ref) {
		// A null reference, or one whose activity has already been collected, is skipped without
		// error.
		Activity activity = ref != null ? ref.get() : null;
		if (activity != null) {
			activity.finish();
		}
	}
}
