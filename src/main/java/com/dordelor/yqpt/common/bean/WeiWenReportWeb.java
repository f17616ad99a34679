/*
 * A plain data holder for one report record, filled from JSON by Gson and read back through
 * matching getters and setters. DECODER carries the generic list type so a JSON array can be
 * turned into a List of these records in one call. There is no logic, shared state or call order
 * beyond the field mapping: each setter writes one field and each getter returns it unchanged.
 * Gson matches keys to the field names as spelled here, so the case of each field name matters;
 * r_Name and r_ReportTime name their keys R_Name and R_ReportTime, as the sample list shows.
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class WeiWenReportWeb {

    /**
     * The anonymous subclass records the full generic type List<WeiWenReportWeb>, which a plain
     * class literal cannot carry; pass DECODER.getType() to Gson's fromJson to get a typed list
     * back from a JSON array. It is a shared static, so reassigning it affects every caller.
     */
    public static TypeToken DECODER = new TypeToken<List<WeiWenReportWeb>>() {
    };
    /**
     * id : 17
     * U_Id : 71
     * R_Grade : 5
     * R_Name : test
     * C_Id : 82
     * R_Type : 2
     * R_Way : 2
     * R_Group : 3
     * R_DiscTime : 1487044317717
     * R_Reason : 5
     * R_Region : 1
     * R_Street : tasfastf
     * R_Community :
     * R_Addr : fasf
     * R_NumOfPeople : 5
     * R_NumOnNet : 5
     * R_IsSlove : true
     * R_Appeal : test
     * R_Situation : tt
     * R_Going : tt
     * R_Disposal : tt
     * R_Attechment :
     * R_LastComment :
     * R_AcceptStatus : 0
     * R_ReportTime:15486316
     * U_RelName:
     * C_Name:
     * ReadUName:
     * R_IsRead:
     * r_WayName:
     * R_GroupName:
     * R_ReasonName:
     * R_AddGrade:
     * R_GradeType:
     * R_AcceptComment:
     * R_AcceptUId:
     * R_AcceptUName:
     * R_AcceptTime:
     * R_ToCId:
     */

    private int id;
    /**
     * Primitive int fields such as this one stay 0 when the JSON has no matching key, so a 0 read
     * back cannot be told apart from a missing value.
     */
    private int U_Id;
    private int R_Grade;
    @SerializedName("R_Name")
    private String r_Name;
    private int C_Id;
    private int R_Type;
    private int R_Way;
    private int R_Group;
    /**
     * A primitive long, so an absent key gives 0 here, whereas the boxed Long fields below give
     * null.
     */
    private long R_DiscTime;
    private int R_Reason;
    private int R_Region;
    private String R_Street;
    private String R_Community;
    private String R_Addr;
    private int R_NumOfPeople;
    private int R_NumOnNet;
    /**
     * Primitive boolean, so it reads false when the key is missing.
     */
    private boolean R_IsSlove;
    private String R_Appeal;
    private String R_Situation;
    private String R_Going;
    private String R_Disposal;
    private String R_Attechment;
    private String R_LastComment;
    private int R_AcceptStatus;
    /**
     * Boxed Long read from the key R_ReportTime: it is null when the key is absent, and assigning
     * getR_ReportTime() to a plain long would then throw a NullPointerException on unboxing.
     */
    @SerializedName("R_ReportTime")
    private Long r_ReportTime;
    private String U_RelName;
    private String C_Name;
    private boolean R_IsRead;
    /**
     * Lowercase r again, so the JSON key must be r_WayName under default naming.
     */
    private String r_WayName;
    private String R_GroupName;
    private String R_ReasonName;
    private int R_GradeType;
    private int R_AddGrade;
    private String R_AcceptComment;
    private String ReadUName;
    /**
     * Not among the keys in the sample list above; it stays 0 unless a parentId key arrives or
     * setParentId is called.
     */
    private int parentId;
    private int R_AcceptUId;
    private String R_AcceptUName;
    /**
     * Boxed like r_ReportTime, so callers must handle null before unboxing.
     */
    private Long R_AcceptTime;
    private int R_ToCId;
    private String R_Image;

    public String getR_Image() {
        return R_Image;
    }

    /**
     * The parameter r_Image differs from the field R_Image only in case, so the bare assignment
     * writes the field; giving the parameter the field's exact name would make this line assign
     * the parameter to itself.
     */
    public void setR_Image(String r_Image) {
        R_Image = r_Image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getU_Id() {
        return U_Id;
    }

    public void setU_Id(int U_Id) {
        this.U_Id = U_Id;
    }

    public int getC_Id() {
        return C_Id;
    }

    public void setC_Id(int C_Id) {
        this.C_Id = C_Id;
    }

    public int getR_Grade() {
        return R_Grade;
    }

    public void setR_Grade(int R_Grade) {
        this.R_Grade = R_Grade;
    }

    /**
     * Accessor named with an uppercase R like the key R_Name that Gson reads into the field r_Name.
     */
    public String getR_Name() {
        return r_Name;
    }

    public void setR_Name(String R_Name) {
        this.r_Name = R_Name;
    }

    public int getR_Type() {
        return R_Type;
    }

    public void setR_Type(int R_Type) {
        this.R_Type = R_Type;
    }

    public int getR_Way() {
        return R_Way;
    }

    public void setR_Way(int R_Way) {
        this.R_Way = R_Way;
    }

    public int getR_Group() {
        return R_Group;
    }

    public void setR_Group(int R_Group) {
        this.R_Group = R_Group;
    }

    public long getR_DiscTime() {
        return R_DiscTime;
    }

    public void setR_DiscTime(long R_DiscTime) {
        this.R_DiscTime = R_DiscTime;
    }

    public int getR_Reason() {
        return R_Reason;
    }

    public void setR_Reason(int R_Reason) {
        this.R_Reason = R_Reason;
    }

    public int getR_Region() {
        return R_Region;
    }

    public void setR_Region(int R_Region) {
        this.R_Region = R_Region;
    }

    public String getR_Street() {
        return R_Street;
    }

    public void setR_Street(String R_Street) {
        this.R_Street = R_Street;
    }

    public String getR_Community() {
        return R_Community;
    }

    public void setR_Community(String R_Community) {
        this.R_Community = R_Community;
    }

    public String getR_Addr() {
        return R_Addr;
    }

    public void setR_Addr(String R_Addr) {
        this.R_Addr = R_Addr;
    }

    public int getR_NumOfPeople() {
        return R_NumOfPeople;
    }

    public void setR_NumOfPeople(int R_NumOfPeople) {
        this.R_NumOfPeople = R_NumOfPeople;
    }

    public int getR_NumOnNet() {
        return R_NumOnNet;
    }

    public void setR_NumOnNet(int R_NumOnNet) {
        this.R_NumOnNet = R_NumOnNet;
    }

    public boolean isR_IsSlove() {
        return R_IsSlove;
    }

    public void setR_IsSlove(boolean R_IsSlove) {
        this.R_IsSlove = R_IsSlove;
    }

    public String getR_Appeal() {
        return R_Appeal;
    }

    public void setR_Appeal(String R_Appeal) {
        this.R_Appeal = R_Appeal;
    }

    public String getR_Situation() {
        return R_Situation;
    }

    public void setR_Situation(String R_Situation) {
        this.R_Situation = R_Situation;
    }

    public String getR_Going() {
        return R_Going;
    }

    public void setR_Going(String R_Going) {
        this.R_Going = R_Going;
    }

    public String getR_Disposal() {
        return R_Disposal;
    }

    public void setR_Disposal(String R_Disposal) {
        this.R_Disposal = R_Disposal;
    }

    public String getR_Attechment() {
        return R_Attechment;
    }

    public void setR_Attechment(String R_Attechment) {
        this.R_Attechment = R_Attechment;
    }

    public String getR_LastComment() {
        return R_LastComment;
    }

    public void setR_LastComment(String R_LastComment) {
        this.R_LastComment = R_LastComment;
    }

    public int getR_AcceptStatus() {
        return R_AcceptStatus;
    }

    public void setR_AcceptStatus(int R_AcceptStatus) {
        this.R_AcceptStatus = R_AcceptStatus;
    }

    /**
     * May return null if the record carried no report time.
     */
    public Long getR_ReportTime() {
        return r_ReportTime;
    }

    public void setR_ReportTime(Long r_ReportTime) {
        this.r_ReportTime = r_ReportTime;
    }

    public String getU_RelName() {
        return U_RelName;
    }

    public void setU_RelName(String u_RelName) {
        U_RelName = u_RelName;
    }

    public String getC_Name() {
        return C_Name;
    }

    public void setC_Name(String c_Name) {
        C_Name = c_Name;
    }

    /**
     * Uses a get prefix, not is, for a boolean, so tools that look for isR_IsRead will not find
     * this property.
     */
    public boolean getR_IsRead() {
        return R_IsRead;
    }

    public void setR_IsRead(boolean r_IsRead) {
        R_IsRead = r_IsRead;
    }

    public String getR_WayName() {
        return r_WayName;
    }

    public void setR_WayName(String r_WayName) {
        this.r_WayName = r_WayName;
    }

    public String getR_GroupName() {
        return R_GroupName;
    }

    public void setR_GroupName(String r_GroupName) {
        R_GroupName = r_GroupName;
    }

    public String getR_ReasonName() {
        return R_ReasonName;
    }

    public void setR_ReasonName(String r_ReasonName) {
        R_ReasonName = r_ReasonName;
    }

    public int getR_GradeType() {
        return R_GradeType;
    }

    public void setR_GradeType(int r_GradeType) {
        R_GradeType = r_GradeType;
    }

    public int getR_AddGrade() {
        return R_AddGrade;
    }

    public void setR_AddGrade(int r_AddGrade) {
        R_AddGrade = r_AddGrade;
    }

    public String getR_AcceptComment() {
        return R_AcceptComment;
    }

    public void setR_AcceptComment(String r_AcceptComment) {
        R_AcceptComment = r_AcceptComment;
    }

    public String getReadUName() {
        return ReadUName;
    }

    public void setReadUName(String readUName) {
        ReadUName = readUName;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getR_AcceptUId() {
        return R_AcceptUId;
    }

    public void setR_AcceptUId(int r_AcceptUId) {
        R_AcceptUId = r_AcceptUId;
    }

    public String getR_AcceptUName() {
        return R_AcceptUName;
    }

    public void setR_AcceptUName(String r_AcceptUName) {
        R_AcceptUName = r_AcceptUName;
    }

    public Long getR_AcceptTime() {
        return R_AcceptTime;
    }

    public void setR_AcceptTime(Long r_AcceptTime) {
        R_AcceptTime = r_AcceptTime;
    }

    public int getR_ToCId() {
        return R_ToCId;
    }

    public void setR_ToCId(int r_ToCId) {
        R_ToCId = r_ToCId;
    }

}
