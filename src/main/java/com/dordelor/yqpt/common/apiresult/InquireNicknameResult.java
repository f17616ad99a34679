/*
 * Gson model that reads the response's "info" array into AuthorList objects; it extends
 * BaseResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.AuthorList;

/**
 * 查询昵称的实体类
 */

public class InquireNicknameResult extends BaseResult {

    /**
     * Stays null when the response has no "info" key.
     */
    @SerializedName("info")
    private AuthorList[] authorLists;

    public AuthorList[] getAuthorLists() {
        return authorLists;
    }

    public void setAuthorLists(AuthorList[] authorLists) {
        this.authorLists = authorLists;
    }
}
