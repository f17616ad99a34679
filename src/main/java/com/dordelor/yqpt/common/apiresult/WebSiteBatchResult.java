/*
 * Gson model that reads the response's "info" array into WebSiteStatus objects; it extends
 * BaseResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.WebSiteStatus;

public class WebSiteBatchResult extends BaseResult {

    /**
     * Stays null when the response has no "info" key.
     */
    @SerializedName("info")
    private WebSiteStatus[] results;

    public WebSiteStatus[] getResults() {
        return results;
    }

    public void setResults(WebSiteStatus[] results) {
        this.results = results;
    }
}
