/*
 * Carries one clue report as a serializable bean: report metadata, the captured original message,
 * classification codes, approver IDs and attached file paths. Every field is reached only through
 * its own getter and setter. When Gson maps this class by reflection, it uses the field names,
 * underscores included, as JSON keys, so renaming a field changes the JSON it expects. A whole
 * list of reports is decoded through the static DECODER token, and each report's attachments nest
 * inside it as FilePathData entries.
 */
package com.dordelor.yqpt.report.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class ClueInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Anonymous TypeToken subclass that captures the generic type List<ClueInfo>, so a Gson call
     * given DECODER.getType() builds a typed list rather than a list of maps. It is declared raw,
     * so callers pass its getType() where a Type is needed.
     */
    public static TypeToken DECODER = new TypeToken<List<ClueInfo>>() {
    };
    /**
     * Starts as null rather than an empty list, so for a report with no attachments getFilepath
     * returns null and callers must check before iterating.
     */
    private List<FilePathData> filepath = null;
    /**
     * Boxed Integer so it can be null for a report not yet stored; unboxing a null value into an
     * int throws NullPointerException.
     */
    private Integer clue_id;// 数据库id
    private int companyInfo_id;// 公司id
    private int resource;// 信息来源，见fcsd_biz_category的businesscode=figResource的businessKey,1微信2微博3其他
    private int clueType_id;// 信息类型标识，见信息类型表，1敏感事件2突发事件
    private int region;// 地域选择，见地域表
    private String reportTitile;// 简要描述
    /**
     * reportTime, recordTime and ori_messageTime are plain longs that default to 0, and nothing
     * here converts or validates their unit.
     */
    private long reportTime;// 采集时间
    private String reportContent;// 情报内容
    private String workRequirement;// 工作要求
    private String otherDescription;// 其他说明
    private int sendCId;// 推送上报机构/公安部门，见公司表
    private int recordUId;// 记录人id，见用户表
    private long recordTime;// 记录时间
    /**
     * Boxed and initialised to 0, so a freshly built report starts as unsynced; the setter still
     * accepts null, and later unboxing of a null value would throw.
     */
    private Integer isSync = 0;//服务器同步状态 0：未同步 1：已同步 2：同步失败 -1：待同步
    //原始信息
    private String ori_title;
    /**
     * The ori_ fields keep the captured message's own title, time, site, URL, content, author and
     * IP apart from the report fields above, so editing the report text leaves them unchanged.
     */
    private long ori_messageTime;
    private int ori_websiteType;
    private String ori_messageURL;
    private String ori_websiteName;
    private String ori_messageContent;
    private String ori_author;
    private String ori_ip;
    private String ori_ipAddress;

    /**
     * reportType, infoType and activeType default to 0, which lies outside their listed codes, so
     * an unset value can be told apart from a chosen one. physicsRegion and isLocal also default
     * to 0, but there 0 already means domestic and no, so unset and chosen look the same.
     */
    private int reportType;   // 1；需立即上报	2；直接上报 3；重点收网 4；收网 5：其他
    private int infoType;  // 1具体事实型；2舆情综述型；3心得体会型；4情报截留型；5其他
    private int physicsRegion;     // 物理地域，0；国内	1；国外
    private int activeType;    // 行为类型，1互动活动型	2社区活动型 3图片、音像制品销售 4钱款项账类 5其他
    //行为特征
    private int mainKeyWord; //主关键字，见fcsd_biz_category的businesscode=mainKeyWord的businessKey
    private int subKeyWord;  //子关键字，见fcsd_biz_category的businesscode=subKeyWord的businessKey
    private int infoLevel; //信息等级，见fcsd_biz_category的businesscode=infoLevel的businessKey
    private int isLocal;    //本地发帖 1是 0否
    //审批人信息
    private String recheckPeople; //收复审人ID
    private String approvePeople; //收审批人ID

    public List<FilePathData> getFilepath() {
        return filepath;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getFilepath.
     */
    public void setFilepath(List<FilePathData> filepath) {
        this.filepath = filepath;
    }

    public Integer getClue_id() {
        return clue_id;
    }

    public void setClue_id(Integer clue_id) {
        this.clue_id = clue_id;
    }

    public int getCompanyInfo_id() {
        return companyInfo_id;
    }

    public void setCompanyInfo_id(int companyInfo_id) {
        this.companyInfo_id = companyInfo_id;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public int getClueType_id() {
        return clueType_id;
    }

    public void setClueType_id(int clueType_id) {
        this.clueType_id = clueType_id;
    }

    public int getRegion() {
        return region;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public String getReportTitile() {
        return reportTitile;
    }

    public void setReportTitile(String reportTitile) {
        this.reportTitile = reportTitile;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public String getWorkRequirement() {
        return workRequirement;
    }

    public void setWorkRequirement(String workRequirement) {
        this.workRequirement = workRequirement;
    }

    public String getOtherDescription() {
        return otherDescription;
    }

    public void setOtherDescription(String otherDescription) {
        this.otherDescription = otherDescription;
    }

    public int getSendCId() {
        return sendCId;
    }

    public void setSendCId(int sendCId) {
        this.sendCId = sendCId;
    }

    public int getRecordUId() {
        return recordUId;
    }

    public void setRecordUId(int recordUId) {
        this.recordUId = recordUId;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public Integer getIsSync() {
        return isSync;
    }

    public void setIsSync(Integer isSync) {
        this.isSync = isSync;
    }


    /**
     * Static accessor that only exposes the serialization version constant and plays no part in
     * the report data.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }


    public String getOri_title() {
        return ori_title;
    }

    public void setOri_title(String ori_title) {
        this.ori_title = ori_title;
    }

    public long getOri_messageTime() {
        return ori_messageTime;
    }

    public void setOri_messageTime(long ori_messageTime) {
        this.ori_messageTime = ori_messageTime;
    }

    public int getOri_websiteType() {
        return ori_websiteType;
    }

    public void setOri_websiteType(int ori_websiteType) {
        this.ori_websiteType = ori_websiteType;
    }

    public String getOri_messageURL() {
        return ori_messageURL;
    }

    public void setOri_messageURL(String ori_messageURL) {
        this.ori_messageURL = ori_messageURL;
    }

    public String getOri_websiteName() {
        return ori_websiteName;
    }

    public void setOri_websiteName(String ori_websiteName) {
        this.ori_websiteName = ori_websiteName;
    }

    public String getOri_messageContent() {
        return ori_messageContent;
    }

    public void setOri_messageContent(String ori_messageContent) {
        this.ori_messageContent = ori_messageContent;
    }

    public String getOri_author() {
        return ori_author;
    }

    public void setOri_author(String ori_author) {
        this.ori_author = ori_author;
    }

    public String getOri_ip() {
        return ori_ip;
    }

    public void setOri_ip(String ori_ip) {
        this.ori_ip = ori_ip;
    }

    public String getOri_ipAddress() {
        return ori_ipAddress;
    }

    public void setOri_ipAddress(String ori_ipAddress) {
        this.ori_ipAddress = ori_ipAddress;
    }


    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public int getPhysicsRegion() {
        return physicsRegion;
    }

    public void setPhysicsRegion(int physicsRegion) {
        this.physicsRegion = physicsRegion;
    }

    public int getActiveType() {
        return activeType;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public int getMainKeyWord() {
        return mainKeyWord;
    }

    public void setMainKeyWord(int mainKeyWord) {
        this.mainKeyWord = mainKeyWord;
    }

    public int getSubKeyWord() {
        return subKeyWord;
    }

    public void setSubKeyWord(int subKeyWord) {
        this.subKeyWord = subKeyWord;
    }

    public int getInfoLevel() {
        return infoLevel;
    }

    public void setInfoLevel(int infoLevel) {
        this.infoLevel = infoLevel;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public String getRecheckPeople() {
        return recheckPeople;
    }

    public void setRecheckPeople(String recheckPeople) {
        this.recheckPeople = recheckPeople;
    }

    public String getApprovePeople() {
        return approvePeople;
    }

    public void setApprovePeople(String approvePeople) {
        this.approvePeople = approvePeople;
    }
}
