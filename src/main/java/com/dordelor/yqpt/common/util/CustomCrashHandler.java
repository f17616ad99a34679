/*
 * 全局未捕获异常处理: 记录异常日志后交给系统原来的处理器。
 */
package com.dordelor.yqpt.common.util;

import android.content.Context;
import android.util.Log;

public class CustomCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CustomCrashHandler";
    /**
     * One eagerly created instance.
     */
    private static final CustomCrashHandler INSTANCE = new CustomCrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CustomCrashHandler() {
    }

    public static CustomCrashHandler getInstance() {
        return INSTANCE;
    }

    /** 设为默认的未捕获异常处理器 */
    public void setCustomCrashHanler(Context context) {
        // The previous handler is saved before it is replaced, so uncaughtException can pass the
        // crash on to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The stack trace goes to the log first, before the previous handler runs.
        Log.e(TAG, "程序崩溃", ex);
        if (mDefaultHandler != null) {
            // Delegating keeps the platform's usual crash handling; with no earlier handler, the
            // crash is only logged.
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
