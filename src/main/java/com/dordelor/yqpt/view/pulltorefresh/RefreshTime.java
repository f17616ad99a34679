/*
 * 记录列表上次刷新时间(SharedPreferences).
 */
package com.dordelor.yqpt.view.pulltorefresh;

import android.content.Context;

public class RefreshTime {
    private static final String PREF_NAME = "refresh_time";
    /**
     * The preference file and the key share one name; one stored time serves every caller.
     */
    private static final String KEY_TIME = "refresh_time";

    public static String getRefreshTime(Context context) {
        // Returns an empty string when no time has been stored yet.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_TIME, "");
    }

    public static void setRefreshTime(Context context, String time) {
        // apply() saves the value in memory at once and writes it to disk in the background.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_TIME, time).apply();
    }
}
