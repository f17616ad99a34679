/*
 * Gson model that reads the response's "info" array into WebSiteList objects; it extends
 * BaseResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.WebSiteList;

public class WebUrlResult extends BaseResult{

    /**
     * The array comes back null, not empty, when the response has no "info" key.
     */
    @SerializedName("info")
    private WebSiteList[] webSiteLists;

    public WebSiteList[] getWebSiteLists() {
        return webSiteLists;
    }

    public void setWebSiteLists(WebSiteList[] webSiteLists) {
        this.webSiteLists = webSiteLists;
    }
}
