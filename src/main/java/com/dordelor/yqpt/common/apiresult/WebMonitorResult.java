/*
 * Gson model that reads the response's "info" array into WebSiteMonitor objects; it extends
 * BaseResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.WebSiteMonitor;

public class WebMonitorResult extends BaseResult {

    /**
     * Stays null when the response has no "info" key.
     */
    @SerializedName("info")
    private WebSiteMonitor[] webSites;

    public WebSiteMonitor[] getWebSites() {
        return webSites;
    }

    public void setWebSites(WebSiteMonitor[] webSites) {
        this.webSites = webSites;
    }
}
