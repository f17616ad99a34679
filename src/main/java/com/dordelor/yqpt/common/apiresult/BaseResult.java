/*
 * 所有接口返回结果的基类: 服务器返回 {"status":"ok"|"success"|"notlogin"|..., "count":N, ...}。
 * JSON keys: status, count
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;

public class BaseResult {

    @SerializedName("status")
    private String status;

    @SerializedName("count")
    private Integer count;

    public Integer getCount() {
        return count;
    }

    public boolean isSuccess() {
        // Accepts both success spellings; the comparison starts from the literal, so a missing
        // status gives false instead of throwing.
        return "ok".equals(status) || "success".equals(status);
    }

    public boolean isNotLogin() {
        // Both spellings count; a null status gives false.
        return "notlogin".equals(status) || "nologin".equals(status);
    }

    @Override
    public String toString() {
        // An empty string instead of "null" when the response had no status.
        return status == null ? "" : status;
    }
}
