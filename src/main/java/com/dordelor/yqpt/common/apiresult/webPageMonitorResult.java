/*
 * Gson model that reads the response's "info" array into WebPageMonitor objects; it extends
 * BaseResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.WebPageMonitor;

public class webPageMonitorResult extends BaseResult {

    /**
     * Stays null when the response has no "info" key.
     */
    @SerializedName("info")
    private WebPageMonitor[] webPageMonitor;

    public WebPageMonitor[] getWebPageMonitor() {
        return webPageMonitor;
    }

    public void setWebPageMonitor(WebPageMonitor[] webPageMonitor) {
        this.webPageMonitor = webPageMonitor;
    }
}
