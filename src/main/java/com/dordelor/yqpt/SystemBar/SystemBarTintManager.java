/*
 * 状态栏着色: 启用后 setStatusBarTintResource 把状态栏设为给定颜色。
 */
package com.dordelor.yqpt.SystemBar;

import android.app.Activity;
import android.view.Window;

public class SystemBarTintManager {

    private final Activity mActivity;
    /**
     * False by default, so setStatusBarTintResource does nothing until
     * setStatusBarTintEnabled(true) has been called.
     */
    private boolean mStatusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
    }

    /** 导航栏没有设置颜色的调用, 保持系统默认 */
    public void setNavigationBarTintEnabled(boolean enabled) {
    }

    /**
     * colorRes is a color resource id, not a color value; it is resolved through the activity's
     * resources before it is applied to the window.
     */
    public void setStatusBarTintResource(int colorRes) {
        if (mStatusBarTintEnabled) {
            Window window = mActivity.getWindow();
            window.setStatusBarColor(mActivity.getResources().getColor(colorRes));
        }
    }
}
