/*
 * 网站监测群组 (网站监测页的一个标签)。
 * JSON keys: wsm_id, ws_name
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson maps the server keys onto the fields through SerializedName.
 */
public class WebSiteMonitor implements Serializable {

    private static final long serialVersionUID = 1L;

    //群组id
    @SerializedName("wsm_id")
    private Integer groupId;
    //群组名称
    @SerializedName("ws_name")
    private String webName;

    /**
     * Boxed, so it is null when wsm_id is absent.
     */
    public Integer getGroupId() {
        return groupId;
    }

    public String getWebName() {
        return webName;
    }
}
