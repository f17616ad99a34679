/*
 * 登录失败时的返回结果, info 为错误说明文字。
 * JSON keys: status, info (String error)
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;

public class LoginErrResult extends BaseResult {

    @SerializedName("info")
    private String error;

    public String getError() {
        return error;
    }
}
