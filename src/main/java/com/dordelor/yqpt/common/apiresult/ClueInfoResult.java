/*
 * Gson model that reads the response's "data" array, not "info", into ClueInfo objects; it extends
 * BaseResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.report.bean.ClueInfo;

public class ClueInfoResult extends BaseResult {

    /**
     * Stays null when the response has no "data" key.
     */
    @SerializedName("data")
    private ClueInfo[] clueInfos;

    public ClueInfo[] getClueInfos() {
        return clueInfos;
    }

    public void setClueInfos(ClueInfo[] clueInfos) {
        this.clueInfos = clueInfos;
    }
}
