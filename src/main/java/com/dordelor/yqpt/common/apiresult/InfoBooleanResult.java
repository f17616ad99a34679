/*
 * Gson model whose "info" key holds a single boolean flag.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;

public class InfoBooleanResult extends BaseResult {

    /**
     * A primitive, so a missing "info" reads as false.
     */
    @SerializedName("info")
    private boolean info;

    public boolean isInfo() {
        return info;
    }

    public void setInfo(boolean info) {
        this.info = info;
    }
}
