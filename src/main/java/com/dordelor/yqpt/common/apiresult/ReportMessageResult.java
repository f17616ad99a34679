/*
 * Gson model that reads the response's "info" array into MobileMessage objects; it extends
 * BaseResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.MobileMessage;

public class ReportMessageResult extends BaseResult {

    /**
     * The array comes back null, not empty, when the response has no "info" key.
     */
    @SerializedName("info")
    private MobileMessage[] mobileMessages;

    public MobileMessage[] getMobileMessages() {
        return mobileMessages;
    }

    public void setMobileMessages(MobileMessage[] mobileMessages) {
        this.mobileMessages = mobileMessages;
    }
}
