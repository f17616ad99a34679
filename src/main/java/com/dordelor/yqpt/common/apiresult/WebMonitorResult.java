package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.WebSiteMonitor;

public class WebMonitorResult extends BaseResult {

    @SerializedName("info")
    private WebSiteMonitor[] webName;

    public WebSiteMonitor[] getWebName() {
        return webName;
    }

    public void setWebName(WebSiteMonitor[] webName) {
        this.webName = webName;
    }
}
