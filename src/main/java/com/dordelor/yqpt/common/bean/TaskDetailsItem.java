/*
 * Holds the detail view of one task as read from JSON: name, content, requirements, type label,
 * attachments and the creator. Only getters and setters are present, and DECODER gives the list
 * type for decoding an array of these.
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 任务详情
 */

public class TaskDetailsItem {

    /**
     * Gson needs this captured List<TaskDetailsItem> type to build elements of this class from a
     * JSON array rather than generic maps.
     */
    public static TypeToken DECODER = new TypeToken<List<TaskDetailsItem>>() {};
    //任务编号
    private int t_Id;
    //任务名称
    private String t_Name;
    //任务内容
    private String t_Content;
    //任务要求
    private String t_Request;
    //任务类型
    private String t_Type;
    //添加任务时间
    private Long t_AddTime;
    //任务创建人姓名
    private String c_Id;
    //任务所附带文档名称
    private String t_Text;
    //任务附件
    private String t_Attachment;

    /**
     * Typed as String, unlike the int ids in the other beans, and holds the creator's name per its
     * field comment.
     */
    public String getC_Id() {
        return c_Id;
    }

    public void setC_Id(String c_Id) {
        this.c_Id = c_Id;
    }

    /**
     * Boxed Long, so it is null when the time is absent, and unboxing it to long then throws
     * NullPointerException.
     */
    public Long getT_AddTime() {
        return t_AddTime;
    }

    public void setT_AddTime(Long t_AddTime) {
        this.t_AddTime = t_AddTime;
    }

    public String getT_Attachment() {
        return t_Attachment;
    }

    public void setT_Attachment(String t_Attachment) {
        this.t_Attachment = t_Attachment;
    }

    public String getT_Content() {
        return t_Content;
    }

    public void setT_Content(String t_Content) {
        this.t_Content = t_Content;
    }

    public int getT_Id() {
        return t_Id;
    }

    public void setT_Id(int t_Id) {
        this.t_Id = t_Id;
    }

    public String getT_Name() {
        return t_Name;
    }

    public void setT_Name(String t_Name) {
        this.t_Name = t_Name;
    }

    public String getT_Request() {
        return t_Request;
    }

    public void setT_Request(String t_Request) {
        this.t_Request = t_Request;
    }

    public String getT_Text() {
        return t_Text;
    }

    public void setT_Text(String t_Text) {
        this.t_Text = t_Text;
    }

    public String getT_Type() {
        return t_Type;
    }

    public void setT_Type(String t_Type) {
        this.t_Type = t_Type;
    }
}
