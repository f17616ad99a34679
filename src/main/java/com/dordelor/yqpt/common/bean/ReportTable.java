/*
 * Holds one reported information item as a plain record that Gson can read: title, content, link,
 * comma-separated attachments, owner user and customer ids, classification codes and the review
 * workflow state. Every field is reached only through its getter and setter, with no checks, so
 * any int is accepted and codes are interpreted by whoever reads them. DECODER supplies the list
 * type for turning a JSON array into ReportTable objects. The field initializers give the defaults
 * an item keeps when the input omits a key, since Gson builds it through the implicit no-arg
 * constructor.
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 上报表
 * */
public class ReportTable implements Serializable {

    /**
     * The fixed serial version keeps Java serialization of this class stable; changing it makes
     * copies written before the change fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 6674697147699080409L;

    //信息编号（主键）
    private Integer id;
    //用户编号（外键）
    private int U_Id;
    //客户编号（外键）
    private int C_Id;
    //信息标题
    private String title;
    //信息内容
    private String content;
    //信息链接
    private String url;
    //信息附件（多个或一个，用,隔开）
    private String attach;
    //信息类型（0站方信息，1无人机，2实景三维，3视频融合，4仿真推演，5建模，6无源无感目标，7地形，8远程勘验，9其他）
    private int type = 0;
    //创建时间戳
    private long time;
    //不能为空，上报信息来源（1手机端，2平板端）
    private int report_source = 1;
    //可以为空，同上
    private int accept_status = 0;
    //可以为空，同上
    private int review_status = 0;
    //信息类别
    private int info_type;
    //关键词
    private int keyword;
    //信息分级
    private int info_level = 0;
    //核查人姓名
    private String check_name;
    //审核人姓名
    private String approve_name;
    //上报流程状态；【-1：退回，0：待核查，1：待派发，2：待审核，3：待发布】
    private int report_process_status;
    /**
     * These six fields are plain pass-through values with no default: the five strings stay null
     * and info_region stays 0 until set or read from input.
     */
    private String info_belong;
    private int info_region;
    private String main_keyword;
    private String sub_keyword;
    private String activity_type_name;
    private String read_user_name;

    /**
     * The anonymous subclass captures List<ReportTable> at run time, so Gson can be given
     * DECODER.getType() and build ReportTable elements rather than generic maps; the field has the
     * raw TypeToken type, so callers get a Type, not a compile-time List<ReportTable>.
     */
    public static TypeToken DECODER = new TypeToken<List<ReportTable>>() {};

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * id is the only boxed identifier here, so it is null for an item never given a key, while
     * U_Id and C_Id fall back to 0.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getU_Id() {
        return U_Id;
    }

    public void setU_Id(int u_Id) {
        this.U_Id = u_Id;
    }

    public int getC_Id() {
        return C_Id;
    }

    public void setC_Id(int c_Id) {
        this.C_Id = c_Id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The attachment string is stored as one value; no splitting on commas, and no handling of
     * null or empty as no attachments, is done here.
     */
    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    /**
     * Starts at 0, the station-information code listed on the field, so an item whose input lacks
     * the type counts as that category.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Defaults to 1, the phone source, which keeps this required field filled; a tablet report
     * must set 2 explicitly.
     */
    public int getReport_source() {
        return report_source;
    }

    public void setReport_source(int report_source) {
        this.report_source = report_source;
    }

    public int getAccept_status() {
        return accept_status;
    }

    public void setAccept_status(int accept_status) {
        this.accept_status = accept_status;
    }

    public int getReview_status() {
        return review_status;
    }

    public void setReview_status(int review_status) {
        this.review_status = review_status;
    }

    public int getInfo_type() {
        return info_type;
    }

    public void setInfo_type(int info_type) {
        this.info_type = info_type;
    }

    public int getKeyword() {
        return keyword;
    }

    public void setKeyword(int keyword) {
        this.keyword = keyword;
    }

    public int getInfo_level() {
        return info_level;
    }

    public void setInfo_level(int info_level) {
        this.info_level = info_level;
    }

    public String getCheck_name() {
        return check_name;
    }

    public void setCheck_name(String check_name) {
        this.check_name = check_name;
    }

    public String getApprove_name() {
        return approve_name;
    }

    public void setApprove_name(String approve_name) {
        this.approve_name = approve_name;
    }

    /**
     * Never initialized, so a new or unparsed item sits at 0, the awaiting-check state, and -1
     * marks a returned item.
     */
    public int getReport_process_status() {
        return report_process_status;
    }

    public void setReport_process_status(int report_process_status) {
        this.report_process_status = report_process_status;
    }

    public String getInfo_belong() {
        return info_belong;
    }

    public void setInfo_belong(String info_belong) {
        this.info_belong = info_belong;
    }

    public int getInfo_region() {
        return info_region;
    }

    public void setInfo_region(int info_region) {
        this.info_region = info_region;
    }

    public String getMain_keyword() {
        return main_keyword;
    }

    public void setMain_keyword(String main_keyword) {
        this.main_keyword = main_keyword;
    }

    public String getSub_keyword() {
        return sub_keyword;
    }

    public void setSub_keyword(String sub_keyword) {
        this.sub_keyword = sub_keyword;
    }

    public String getActivity_type_name() {
        return activity_type_name;
    }

    public void setActivity_type_name(String activity_type_name) {
        this.activity_type_name = activity_type_name;
    }

    public String getRead_user_name() {
        return read_user_name;
    }

    public void setRead_user_name(String read_user_name) {
        this.read_user_name = read_user_name;
    }
}
