/*
 * 作者监测的一个个人主页。
 * JSON keys: homeUrl, entryId
 */
package com.dordelor.yqpt.common.bean;

import java.io.Serializable;

/**
 * Serializable, so a homepage entry can be placed in an Intent or Bundle.
 */
public class AuthorHomeUrl implements Serializable {

    /**
     * A fixed id keeps serialized copies readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    //主页地址
    private String homeUrl;
    //主页编号
    private Integer entryId;

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    /**
     * Boxed, so it stays null when no number has been set or parsed.
     */
    public Integer getEntryId() {
        return entryId;
    }

    public void setEntryId(Integer entryId) {
        this.entryId = entryId;
    }
}
