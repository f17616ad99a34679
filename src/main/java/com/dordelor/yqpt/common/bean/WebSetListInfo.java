/*
 * Describes one monitoring group: its ids, owner user and customer, name, share flag, link,
 * creation time and the count of monitored sites. It is Serializable but declares no serial
 * version, so the JVM derives one from the class shape. Any member change therefore makes earlier
 * serialized copies unreadable.
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 微舆情群组bean
 */

public class WebSetListInfo implements Serializable {

    /**
     * Gson uses this captured List<WebSetListInfo> type to decode a JSON array into group objects.
     */
    public static TypeToken DECODER = new TypeToken<List<WebSetListInfo>>() {};

    //群组id
    private int wsm_id;
    //群组编号
    private int ws_id;
    //客户编号
    private int c_id;
    //用户编号
    private int u_id;
    //群组名称
    private String ws_name;
    //群组是否可查看0表示不可以，1表示可以
    private int ws_share;
    //群组链接
    private String ws_url;
    //舆情信息创建时间
    private long create_time;
    //舆情信息监控网站个数
    private String wpCount;

    public int getWsm_id() {
        return wsm_id;
    }

    public void setWsm_id(int wsm_id) {
        this.wsm_id = wsm_id;
    }

    public int getC_id() {
        return c_id;
    }

    public void setC_id(int c_id) {
        this.c_id = c_id;
    }

    public int getU_id() {
        return u_id;
    }

    public void setU_id(int u_id) {
        this.u_id = u_id;
    }

    public int getWs_id() {
        return ws_id;
    }

    public void setWs_id(int ws_id) {
        this.ws_id = ws_id;
    }

    public String getWs_name() {
        return ws_name;
    }

    public void setWs_name(String ws_name) {
        this.ws_name = ws_name;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /**
     * Returns the stored int as is: 1 means the group may be viewed, 0 that it may not.
     */
    public int isWs_share() {
        return ws_share;
    }

    public void setWs_share(int ws_share) {
        this.ws_share = ws_share;
    }

    public String getWs_url() {
        return ws_url;
    }

    public void setWs_url(String ws_url) {
        this.ws_url = ws_url;
    }

    /**
     * The site count is held as a String, so callers must parse it before doing arithmetic.
     */
    public String getWpCount() {
        return wpCount;
    }

    public void setWpCount(String wpCount) {
        this.wpCount = wpCount;
    }
}
