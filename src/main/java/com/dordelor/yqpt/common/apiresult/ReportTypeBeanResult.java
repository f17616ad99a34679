/*
 * Gson model that reads the response's "data" array, not "info", into ReportTypeBean objects; it
 * extends BaseResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.report.ReportTypeBean;

public class ReportTypeBeanResult extends BaseResult {

    /**
     * Stays null when the response has no "data" key.
     */
    @SerializedName("data")
    private ReportTypeBean[] reportTypeBean;

    public ReportTypeBean[] getReportTypeBean() {
        return reportTypeBean;
    }

    public void setReportTypeBean(ReportTypeBean[] reportTypeBean) {
        this.reportTypeBean = reportTypeBean;
    }
}
