/*
 * 按网址查到的网站 (可加入网站监测)。
 * JSON keys: id, websiteName, websiteHomePage
 */
package com.dordelor.yqpt.common.bean;

import java.io.Serializable;

/**
 * No setters: Gson fills the private fields by reflection.
 */
public class WebSiteList implements Serializable {

    private static final long serialVersionUID = 1L;

    //网站编号
    private int id;
    //网站名称
    private String websiteName;
    //网站首页
    private String websiteHomePage;

    /**
     * Primitive, so a missing id reads as 0.
     */
    public int getId() {
        return id;
    }

    public String getWebsiteName() {
        return websiteName;
    }

    public String getWebsiteHomePage() {
        return websiteHomePage;
    }
}
