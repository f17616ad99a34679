/*
 * 单独的一个偏好存储, 存放登录后的用户信息 (TOKEN, USER, REGION, USER_TYPE, C_ID 等) 和各种标志。
 * clear 在回到登录页时清空它。
 */
package com.dordelor.yqpt.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All access goes through one private preferences file.
 */
public class PreferenceUitls {

    /**
     * The name of the preferences file.
     */
    private static final String PREF_NAME = "PreferenceUitls";

    /**
     * Looked up on every call.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void clear(Context context) {
        // commit writes synchronously; its success result is ignored.
        getPreferences(context).edit().clear().commit();
    }

    /**
     * Returns defValue when the key is missing; a value stored under another type makes the read
     * throw ClassCastException.
     */
    public static boolean getPreferenceBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int getPreferenceInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static String getPreferenceString(Context context, String key) {
        // A missing key reads as an empty string, never null.
        return getPreferenceString(context, key, "");
    }

    public static String getPreferenceString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setPreference(Context context, String key, String value) {
        // Each setter commits on the calling thread and ignores the success result.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void setPreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void setPreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }
}
