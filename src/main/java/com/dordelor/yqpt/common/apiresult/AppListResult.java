/*
 * Gson model that reads the response's "info" array into AppMonitor objects; it extends
 * BaseResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.AppMonitor;

public class AppListResult extends BaseResult {

    /**
     * Stays null when the response has no "info" key.
     */
    @SerializedName("info")
    private AppMonitor[] apps;

    public AppMonitor[] getApps() {
        return apps;
    }

    public void setApps(AppMonitor[] apps) {
        this.apps = apps;
    }
}
