/*
 * 关键字监测器 (列表、设置、编辑页共用)。
 * JSON keys: m_Id, m_Name, m_Keyword, m_WeiboKeyword, m_ExcludeKeyword, m_Share (boolean), u_Id, m_AddTime (ms)
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson fills this through the SerializedName mappings, so the Java field names can differ from the
 * server's m_ keys; there are no setters, so an instance reflects only what was parsed.
 */
public class KeywordMonitor implements Serializable {

    /**
     * Fixed so that serialized copies passed between screens stay readable after compatible
     * changes.
     */
    private static final long serialVersionUID = 1L;

    //监测器编号
    @SerializedName("m_Id")
    private Integer keywordId;
    //监测器名称
    @SerializedName("m_Name")
    private String name;
    //主关键字 (组之间用$分隔)
    @SerializedName("m_Keyword")
    private String keyword;
    //微博关键字
    @SerializedName("m_WeiboKeyword")
    private String weiboKeyword;
    //排除关键字
    @SerializedName("m_ExcludeKeyword")
    private String excludeKeyword;
    //是否共享
    @SerializedName("m_Share")
    private boolean share;
    //创建者用户编号
    @SerializedName("u_Id")
    private Integer userId;
    //添加时间
    @SerializedName("m_AddTime")
    private Long addTime;

    /**
     * Boxed, so it is null when the response has no m_Id.
     */
    public Integer getKeywordId() {
        return keywordId;
    }

    public String getName() {
        return name;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getWeiboKeyword() {
        return weiboKeyword;
    }

    public String getExcludeKeyword() {
        return excludeKeyword;
    }

    /**
     * Primitive, so a missing m_Share reads as false.
     */
    public boolean getShare() {
        return share;
    }

    /**
     * Null when u_Id is missing.
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * Milliseconds; null when m_AddTime is missing.
     */
    public Long getAddTime() {
        return addTime;
    }
}
