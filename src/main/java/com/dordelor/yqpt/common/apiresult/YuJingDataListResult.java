/*
 * Gson model that reads the "info" array into SearchWeb objects, the same element type as
 * SearchWebResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.SearchWeb;

public class YuJingDataListResult extends BaseResult {

    /**
     * Stays null when the response has no "info" key.
     */
    @SerializedName("info")
    private SearchWeb[] webs;

    public SearchWeb[] getWebs() {
        return webs;
    }

    public void setWebs(SearchWeb[] webs) {
        this.webs = webs;
    }
}
