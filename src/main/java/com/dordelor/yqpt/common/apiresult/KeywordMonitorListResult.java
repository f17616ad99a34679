/*
 * Gson model that reads the response's "info" array into KeywordMonitor objects; it extends
 * BaseResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.KeywordMonitor;

public class KeywordMonitorListResult extends BaseResult {

    /**
     * Stays null when the response has no "info" key.
     */
    @SerializedName("info")
    private KeywordMonitor[] keywords;

    public KeywordMonitor[] getKeywords() {
        return keywords;
    }

    public void setKeywords(KeywordMonitor[] keywords) {
        this.keywords = keywords;
    }
}
