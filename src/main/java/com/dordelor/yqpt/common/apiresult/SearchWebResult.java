/*
 * Gson model that reads the response's "info" array into SearchWeb objects; it extends BaseResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.SearchWeb;

/**
 * 搜索网站的实体类
 */

public class SearchWebResult extends BaseResult {

    /**
     * The array comes back null, not empty, when the response has no "info" key.
     */
    @SerializedName("info")
    private SearchWeb[] searchWebs;//网站
    

    public SearchWeb[] getSearchWebs() {
        return searchWebs;
    }

    public void setSearchWebs(SearchWeb[] searchWebs) {
        this.searchWebs = searchWebs;
    }
}
