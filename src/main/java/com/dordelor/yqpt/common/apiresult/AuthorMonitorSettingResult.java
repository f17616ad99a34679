/*
 * Gson model for one author's settings, read from three top-level keys: "authorMonitor" holds a
 * single AuthorMonitor, "nicks" holds an AuthorNicks array and "homeUrls" holds an AuthorHomeUrl
 * array.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.AuthorHomeUrl;
import com.dordelor.yqpt.common.bean.AuthorMonitor;
import com.dordelor.yqpt.common.bean.AuthorNicks;

public class AuthorMonitorSettingResult extends BaseResult {

    /**
     * A JSON object, not an array, unlike the "info" arrays in sibling result classes.
     */
    @SerializedName("authorMonitor")
    private AuthorMonitor author;

    /**
     * The Java name differs from the JSON key "nicks"; Gson maps it only through this annotation.
     */
    @SerializedName("nicks")
    private AuthorNicks[] nicknames;
    /**
     * Each of these three fields stays null when its key is missing.
     */
    @SerializedName("homeUrls")
    private AuthorHomeUrl[] homeUrls;

    public AuthorMonitor getAuthor() {
        return author;
    }

    public void setAuthor(AuthorMonitor author) {
        this.author = author;
    }

    public AuthorNicks[] getNicknames() {
        return nicknames;
    }

    public void setNicknames(AuthorNicks[] nicknames) {
        this.nicknames = nicknames;
    }

    public AuthorHomeUrl[] getHomeUrls() {
        return homeUrls;
    }

    public void setHomeUrls(AuthorHomeUrl[] homeUrls) {
        this.homeUrls = homeUrls;
    }
}
