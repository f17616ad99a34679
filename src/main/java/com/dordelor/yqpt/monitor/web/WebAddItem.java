/*
 * Holds one selectable web site built from a WebSiteList entry. Gson writes id under the key
 * "wsm_id", while added is transient and is left out of serialization. Both flags start false, so
 * a new item is neither added nor shared.
 */
package com.dordelor.yqpt.monitor.web;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.WebSiteList;

public class WebAddItem {
    @SerializedName("wsm_id")
    private final int id;
    private final String name ;
    private final String url;
    private boolean share;
    private transient boolean added;

    public WebAddItem(WebSiteList web) {
        this.id = web.getId();
        this.name = web.getWebsiteName();
        this.url = web.getWebsiteHomePage();
        this.share = false;
        this.added = false;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShare() {
        return share;
    }

    /**
     * share can stay true while added is false; WebAddListAdapter ties the two together in its UI.
     */
    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }
}
