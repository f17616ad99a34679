/*
 * 巡查任务中的一个网站。DECODER 给出 List<TaskWebSiteInfo> 类型, 用于解析 myTask 返回的数组。
 * JSON keys: taskWebSiteInfo_id, sourceId, name
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class TaskWebSiteInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public static TypeToken DECODER = new TypeToken<List<TaskWebSiteInfo>>() {};

    //编号
    private Integer taskWebSiteInfo_id;
    //来源编号
    private Integer sourceId;
    //名称
    private String name;

    public Integer getTaskWebSiteInfo_id() {
        return taskWebSiteInfo_id;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public String getName() {
        return name;
    }
}
