/*
 * Holds one received task together with its delivery record: the task's own fields, who created
 * and received it, when it was delivered, and whether it is enabled and read. getT_TypeName turns
 * the numeric t_Type into a display name and stores the result in t_TypeName, so reading the name
 * also updates the field; the setter only has lasting effect for types other than 0 and 1. DECODER
 * gives the list type for decoding a JSON array.
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 任务生成收到信息详情
 */

public class TaskInfoWeb {

    /**
     * Pass DECODER.getType() to Gson to get TaskInfoWeb elements rather than generic maps.
     */
    public static TypeToken DECODER = new TypeToken<List<TaskInfoWeb>>() {};
    //任务明细编号
    private String d_Id;
    //任务编号
    private Integer t_Id;
    //任务名称
    private String t_Name;
    //任务具体地点
    private String t_Position;
    //任务类型
    private int t_Type;
    //任务对应关键字
    private String t_KeyWord;
    //任务父节点id
    private String t_Root;
    //添加任务时间
    private Long t_AddTime;
    //添加任务提醒间隔小时
    private Float t_Interval;
    //任务创建人姓名
    private String u_RelName;
    //接受任务时间
    private String d_DeliverTime;
    //接受任务人姓名
    private String d_SendCid;
    //所属公司姓名
    private String c_Name;
    //任务具体内容描述
    private String t_Content;
    //任务具体内容要求
    private String t_Request;
    //任务附件
    private String t_Attachment;
    //是否启用，默认启用
    private boolean t_IsUse;
    //是否已读
    private boolean d_IsRead;

    public Integer getT_Id() {
        return t_Id;
    }

    public void setT_Id(Integer t_Id) {
        this.t_Id = t_Id;
    }

    public String getD_Id() {
        return d_Id;
    }

    public void setD_Id(String d_Id) {
        this.d_Id = d_Id;
    }

    public String getT_Name() {
        return t_Name;
    }

    public void setT_Name(String t_Name) {
        this.t_Name = t_Name;
    }

    public String getT_Position() {
        return t_Position;
    }

    public void setT_Position(String t_Position) {
        this.t_Position = t_Position;
    }

    /**
     * t_Type is a primitive int, so a task whose input has no type reads as 0, and getT_TypeName
     * then yields 落地.
     */
    public int getT_Type() {
        return t_Type;
    }

    public void setT_Type(int t_Type) {
        this.t_Type = t_Type;
    }

    public String getT_Root() {
        return t_Root;
    }

    public void setT_Root(String t_Root) {
        this.t_Root = t_Root;
    }

    public String getT_KeyWord() {
        return t_KeyWord;
    }

    public void setT_KeyWord(String t_KeyWord) {
        this.t_KeyWord = t_KeyWord;
    }

    public Long getT_AddTime() {
        return t_AddTime;
    }

    public void setT_AddTime(Long t_AddTime) {
        this.t_AddTime = t_AddTime;
    }

    /**
     * Float allows fractional hours here, for example 1.5, and is null when the value is absent.
     */
    public Float getT_Interval() {
        return t_Interval;
    }

    public void setT_Interval(Float t_Interval) {
        this.t_Interval = t_Interval;
    }

    public String getC_Name() {
        return c_Name;
    }

    public void setC_Name(String c_Name) {
        this.c_Name = c_Name;
    }


    public String getU_RelName() {
        return u_RelName;
    }

    public void setU_RelName(String u_RelName) {
        this.u_RelName = u_RelName;
    }

    public String getD_DeliverTime() {
        return d_DeliverTime;
    }

    public void setD_DeliverTime(String d_DeliverTime) {
        this.d_DeliverTime = d_DeliverTime;
    }

    public String getD_SendCid() {
        return d_SendCid;
    }

    public void setD_SendCid(String d_SendCid) {
        this.d_SendCid = d_SendCid;
    }

    public String getT_Content() {
        return t_Content;
    }

    public void setT_Content(String t_Content) {
        this.t_Content = t_Content;
    }

    public String getT_Request() {
        return t_Request;
    }

    public void setT_Request(String t_Request) {
        this.t_Request = t_Request;
    }

    public String getT_Attachment() {
        return t_Attachment;
    }

    public void setT_Attachment(String t_Attachment) {
        this.t_Attachment = t_Attachment;
    }

    /**
     * Primitive booleans default to false, so both flags read false when the input omits them.
     */
    public boolean isT_IsUse() {
        return t_IsUse;
    }

    public void setT_IsUse(boolean t_IsUse) {
        this.t_IsUse = t_IsUse;
    }

    public boolean isD_IsRead() {
        return d_IsRead;
    }

    public void setD_IsRead(boolean d_IsRead) {
        this.d_IsRead = d_IsRead;
    }

    // 按任务类型更新并返回类型名，其他类型保留已设置的名称
    public String getT_TypeName() {
        // Example: t_Type 1 replaces any stored name with 线索核查; t_Type 3 leaves the field
        // untouched and returns null if setT_TypeName was never called.
        switch (t_Type){
            case 0:
                t_TypeName = "落地";
                break;
            case 1:
                t_TypeName = "线索核查";
                break;
        }
        return t_TypeName;
    }

    /**
     * For types 0 and 1 a value set here is overwritten on the next getT_TypeName call.
     */
    public void setT_TypeName(String t_TypeName) {
        this.t_TypeName = t_TypeName;
    }

    /**
     * Declared after the methods that use it, which Java allows for fields; it is an ordinary
     * non-transient field, so Gson reads and writes it like the others.
     */
    private String t_TypeName;

}
