/*
 * Gson model that reads the response's "info" array into WebSetListInfo objects; it extends
 * BaseResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.WebSetListInfo;

public class WebSetResult extends BaseResult{

    /**
     * Stays null when the response has no "info" key.
     */
    @SerializedName("info")
    private WebSetListInfo[] webSetList;

    public WebSetListInfo[] getWebSetList() {
        return webSetList;
    }

    public void setWebSetList(WebSetListInfo[] webSetList) {
        this.webSetList = webSetList;
    }
}
