/*
 * Mutable bean decoded by Gson from JSON keys that equal its field names, with DECODER supplying
 * the List<DynamicInfo> type for arrays. Unlike the Serializable beans in this package, it cannot
 * go through Java object serialization.
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DynamicInfo {
	public static TypeToken DECODER = new TypeToken<List<DynamicInfo>>() {};
	/**
	 * Every field is boxed, so absent keys decode to null.
	 */
	private Integer id;
	private Integer c_Id;
	private String d_Name;
	private Integer d_Type;
	private String d_Root;
	private String d_KeyWord;
	private Long d_AddTime;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getC_Id() {
		return c_Id;
	}
	public void setC_Id(Integer c_Id) {
		this.c_Id = c_Id;
	}
	public String getD_Name() {
		return d_Name;
	}
	public void setD_Name(String d_Name) {
		this.d_Name = d_Name;
	}
	public Integer getD_Type() {
		return d_Type;
	}
	public void setD_Type(Integer d_Type) {
		this.d_Type = d_Type;
	}
	public String getD_Root() {
		return d_Root;
	}
	public void setD_Root(String d_Root) {
		this.d_Root = d_Root;
	}
	public String getD_KeyWord() {
		return d_KeyWord;
	}
	public void setD_KeyWord(String d_KeyWord) {
		this.d_KeyWord = d_KeyWord;
	}
	public Long getD_AddTime() {
		return d_AddTime;
	}
	public void setD_AddTime(Long d_AddTime) {
		this.d_AddTime = d_AddTime;
	}
	
	
}
