/*
 * 记录打开的Activity; AppExit 关闭它们并在事件总线上发出 AppExitEvent (VPN 助手据此停止服务)。
 */
package com.dordelor.yqpt.common.util;

import android.app.Activity;
import android.content.Context;

import com.dordelor.yqpt.EventBusHub;
import com.dordelor.yqpt.event.AppExitEvent;

import java.util.Stack;

/**
 * One eagerly created instance shared by the whole app.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    /**
     * Activities are only added one by one; the whole stack is emptied in AppExit and nowhere else
     * here.
     */
    private final Stack<Activity> mActivityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    /** 添加Activity到堆栈 */
    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /** 退出应用程序 */
    public void AppExit(Context context) {
        // Activities that are already finishing are skipped, so none is asked to finish twice;
        // finish does not change the stack, so iterating it is not disturbed.
        for (Activity activity : mActivityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, so the next addActivity starts from an empty stack.
        mActivityStack.clear();
        // Posted only after every activity has been asked to finish.
        EventBusHub.getAppEventBus().post(new AppExitEvent());
    }
}
