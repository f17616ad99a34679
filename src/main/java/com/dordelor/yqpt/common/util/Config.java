/*
 * 版本号与键盘的小工具: 本地版本号 (包的 versionCode), 服务器版本号 (检查更新时存入 "ISFIRST" 的 "VerionCode"),
 * 以及收起软键盘。
 */
package com.dordelor.yqpt.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Static helpers.
 */
public class Config {

    /** 收起软键盘 */
    public static void closeKeyBoard(Context context, View view) {
        // The view supplies the window token whose keyboard is hidden, so it should be attached to
        // the window that has the focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** 本地版本号 */
    public static int getLocalVersion(Context context) {
        try {
            // The versionCode from the app's own manifest.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package cannot be found.
            return 0;
        }
    }

    /** 上次检查更新时保存的服务器版本号, 没有时为0 */
    public static int getServerversion(Context context) {
        // Reads the "ISFIRST" file, which is separate from the PreferenceUitls store, so clearing
        // that store leaves this value alone.
        return context.getSharedPreferences("ISFIRST", Context.MODE_PRIVATE).getInt("VerionCode", 0);
    }
}
