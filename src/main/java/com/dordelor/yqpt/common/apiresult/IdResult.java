/*
 * 返回新建记录编号的结果 (如添加作者主页)。
 * JSON keys: status, info (int id)
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;

public class IdResult extends BaseResult {

    @SerializedName("info")
    private Integer id;

    public Integer getId() {
        return id;
    }
}
