/*
 * Holds one client record together with its creator's fields, filled by Gson from keys that equal
 * the field names. DECODER gives the List<CompanyInfoWeb> type for decoding arrays.
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class CompanyInfoWeb implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable for as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 4426254356514031540L;
    public static TypeToken DECODER = new TypeToken<List<CompanyInfoWeb>>(){};
    private Integer c_Id; // 客户ID
    private Long c_AddTime; // 加入用户的时间
    private Long c_EndTime; // 到期时间
    private String c_Name; // 客户名称
    private String u_Name; // 创建人
    private Integer u_Id; // 创建人ID
    private String u_RelName; // 创建人真实姓名
    /**
     * Because this is a primitive, it reads false whenever the key is absent. The boolean is
     * prefix makes its getter isIsdeliver.
     */
    private boolean isdeliver;
    
    /**
     * Its accessors are getuP_Id and setuP_Id, which keep the field's lower-case first letter.
     */
    private Integer uP_Id;
        
	public Integer getC_Id() {
		return c_Id;
	}
	public void setC_Id(Integer c_Id) {
		this.c_Id = c_Id;
	}
	public Long getC_AddTime() {
		return c_AddTime;
	}
	public void setC_AddTime(Long c_AddTime) {
		this.c_AddTime = c_AddTime;
	}
	public Long getC_EndTime() {
		return c_EndTime;
	}
	public void setC_EndTime(Long c_EndTime) {
		this.c_EndTime = c_EndTime;
	}
	public String getC_Name() {
		return c_Name;
	}
	public void setC_Name(String c_Name) {
		this.c_Name = c_Name;
	}
	public String getU_Name() {
		return u_Name;
	}
	public void setU_Name(String u_Name) {
		this.u_Name = u_Name;
	}
	public Integer getU_Id() {
		return u_Id;
	}
	public void setU_Id(Integer u_Id) {
		this.u_Id = u_Id;
	}
	public String getU_RelName() {
		return u_RelName;
	}
	public void setU_RelName(String u_RelName) {
		this.u_RelName = u_RelName;
	}
	public boolean isIsdeliver() {
		return isdeliver;
	}
	public void setIsdeliver(boolean isdeliver) {
		this.isdeliver = isdeliver;
	}
	public Integer getuP_Id() {
		return uP_Id;
	}
	public void setuP_Id(Integer uP_Id) {
		this.uP_Id = uP_Id;
	}

	

}
