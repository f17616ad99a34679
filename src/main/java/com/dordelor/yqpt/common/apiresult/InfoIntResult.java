/*
 * info 为整数的返回结果: >0 成功, 0 失败, -1 已存在; 也用于返回数量。
 * JSON keys: status, count, info (int)
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;

public class InfoIntResult extends BaseResult {

    @SerializedName("info")
    private int result;

    public int getResult() {
        return result;
    }
}
