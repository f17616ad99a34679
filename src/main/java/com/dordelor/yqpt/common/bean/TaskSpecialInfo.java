/*
 * 巡查任务中的一个专题。DECODER 给出 List<TaskSpecialInfo> 类型, 用于解析 myTask 返回的数组。
 * JSON keys: taskSpecialInfo_id, name
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class TaskSpecialInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public static TypeToken DECODER = new TypeToken<List<TaskSpecialInfo>>() {};

    //编号
    private Integer taskSpecialInfo_id;
    //名称
    private String name;

    public Integer getTaskSpecialInfo_id() {
        return taskSpecialInfo_id;
    }

    public String getName() {
        return name;
    }
}
