/*
 * 巡查任务中的一个黑名单人物。DECODER 给出 List<TaskBlackPersonInfo> 类型, 用于解析 myTask 返回的数组。
 * JSON keys: taskBlackPersonInfo_id, name
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class TaskBlackPersonInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public static TypeToken DECODER = new TypeToken<List<TaskBlackPersonInfo>>() {};

    //编号
    private Integer taskBlackPersonInfo_id;
    //名称
    private String name;

    public Integer getTaskBlackPersonInfo_id() {
        return taskBlackPersonInfo_id;
    }

    public String getName() {
        return name;
    }
}
