/*
 * 巡查任务中的一个红名单人物。DECODER 给出 List<TaskRedPersonInfo> 类型, 用于解析 myTask 返回的数组。
 * JSON keys: taskRedPersonInfo_id, name
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class TaskRedPersonInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public static TypeToken DECODER = new TypeToken<List<TaskRedPersonInfo>>() {};

    //编号
    private Integer taskRedPersonInfo_id;
    //名称
    private String name;

    public Integer getTaskRedPersonInfo_id() {
        return taskRedPersonInfo_id;
    }

    public String getName() {
        return name;
    }
}
