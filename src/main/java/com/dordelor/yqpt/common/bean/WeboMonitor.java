/*
 * Holds one monitored-site entry with its keyword, name, sharing flag, owner ids, add time and
 * status. Field initializers give the defaults for input that omits them: shared is true and
 * status is 0. DECODER gives the list type for decoding a JSON array.
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 微舆情
 */

public class WeboMonitor implements Serializable{

    /**
     * Captured List<WeboMonitor> type for Gson to decode an array into these objects.
     */
    public static TypeToken DECODER = new TypeToken<List<WeboMonitor>>() {};

    private String keyword;
    private Integer w_Id;
    private String w_Name;
    /**
     * Boxed but initialized to true, so it is non-null unless the input or the setter supplies
     * null.
     */
    private Boolean w_Share = true;
    private Integer u_Id;
    private Integer c_Id;
    /**
     * Boxed Long, null when the add time is absent.
     */
    private Long w_AddTime;
    //微舆情监控网站状态,默认为0
    private int w_Status;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Integer getW_Id() {
        return w_Id;
    }

    public void setW_Id(Integer w_Id) {
        this.w_Id = w_Id;
    }

    public String getW_Name() {
        return w_Name;
    }

    public void setW_Name(String w_Name) {
        this.w_Name = w_Name;
    }

    public Boolean getW_Share() {
        return w_Share;
    }

    public void setW_Share(Boolean w_Share) {
        this.w_Share = w_Share;
    }

    public Integer getU_Id() {
        return u_Id;
    }

    public void setU_Id(Integer u_Id) {
        this.u_Id = u_Id;
    }

    public Integer getC_Id() {
        return c_Id;
    }

    public void setC_Id(Integer c_Id) {
        this.c_Id = c_Id;
    }

    public Long getW_AddTime() {
        return w_AddTime;
    }

    public void setW_AddTime(Long w_AddTime) {
        this.w_AddTime = w_AddTime;
    }

    public int getW_Status() {
        return w_Status;
    }

    public void setW_Status(int w_Status) {
        this.w_Status = w_Status;
    }
}
