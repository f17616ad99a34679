/*
 * Gson model with the same shape as AuthorListResult: the "info" array becomes AuthorMonitor
 * objects.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.AuthorMonitor;

public class AuthorMonitorResult extends BaseResult {


    /**
     * Stays null when the response has no "info" key.
     */
    @SerializedName("info")
    private AuthorMonitor[] authors;

    public AuthorMonitor[] getAuthors() {
        return authors;
    }

    public void setAuthors(AuthorMonitor[] authors) {
        this.authors = authors;
    }
}
