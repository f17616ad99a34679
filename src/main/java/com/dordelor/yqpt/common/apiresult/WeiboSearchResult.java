/*
 * Gson model that reads the response's "info" array into WeiboItem objects; it extends BaseResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.WeiboItem;

public class WeiboSearchResult extends BaseResult {

    /**
     * Stays null when the response has no "info" key.
     */
    @SerializedName("info")
    private WeiboItem[] weiboItems;

    public WeiboItem[] getWeiboItems() {
        return weiboItems;
    }

    public void setWeiboItems(WeiboItem[] weiboItems) {
        this.weiboItems = weiboItems;
    }
}
