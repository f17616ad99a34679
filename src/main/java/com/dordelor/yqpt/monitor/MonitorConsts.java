/*
 * Holds a shared activity result code marking changed settings data.
 */
package com.dordelor.yqpt.monitor;

public class MonitorConsts {


    /** 数据改变*/
    public static final int ACTIVITY_RESULT_SETTING_CHANGED = 100;
}
