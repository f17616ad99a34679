/*
 * Describes one monitored web page within a group: page id, site id and name, URL, monitoring
 * type, and the owning user and customer ids. It is Serializable with a fixed serial version, and
 * DECODER, final in this class, gives the list type for decoding a JSON array.
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 被监控的页面
 * */
public class WebPageMonitor implements Serializable {

    /**
     * Keeps the serialized form stable; changing it breaks reading of copies serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    public static final TypeToken DECODER = new TypeToken<List<WebPageMonitor>>() {};

    //网站监控页面编号
    private Integer id;
    //被监控的网站编号
    private Integer w_Id;
    //群组的编号
    private Integer wsm_Id;
    //被监控的网站名
    private String w_Name;
    //被监控的网站url
    private String w_Url;
    //网站监控的类型（0⾃定义）
    private Integer w_Type;
    //用户编号
    private Integer u_Id;
    //客户编号
    private Integer c_Id;

    public String getW_Name() {
        return w_Name;
    }

    public void setW_Name(String w_Name) {
        this.w_Name = w_Name;
    }

    /**
     * All ids and the type are boxed, so absent values come back null, and unboxing them to int
     * throws NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getU_Id() {
        return u_Id;
    }

    public void setU_Id(Integer u_Id) {
        this.u_Id = u_Id;
    }

    public Integer getW_Id() {
        return w_Id;
    }

    public void setW_Id(Integer w_Id) {
        this.w_Id = w_Id;
    }

    public Integer getWsm_Id() {
        return wsm_Id;
    }

    public void setWsm_Id(Integer wsm_Id) {
        this.wsm_Id = wsm_Id;
    }

    public String getW_Url() {
        return w_Url;
    }

    public void setW_Url(String w_Url) {
        this.w_Url = w_Url;
    }

    public Integer getW_Type() {
        return w_Type;
    }

    public void setW_Type(Integer w_Type) {
        this.w_Type = w_Type;
    }

    public Integer getC_Id() {
        return c_Id;
    }

    public void setC_Id(Integer c_Id) {
        this.c_Id = c_Id;
    }
}
