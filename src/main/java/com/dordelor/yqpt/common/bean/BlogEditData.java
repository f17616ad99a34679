/*
 * Maps one JSON object onto a mutable bean, with each field name, such as c_Id or w_Name, used as
 * its key. DECODER supplies the List<BlogEditData> type for decoding arrays with Gson.
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class BlogEditData implements Serializable {
	
	public static TypeToken DECODER = new TypeToken<List<BlogEditData>>(){};
	/**
	 * The primitive fields default to 0 or false when a key is absent, so a real 0 cannot be told
	 * apart from a missing value. Only w_AddTime is boxed, and it stays null when absent.
	 */
	private int c_Id;
	private String m_Keyword;
	private int u_Id;
	private Long w_AddTime;
	private int w_Id;
	private String w_Name;
	private boolean w_Share;
	private int w_Status;

	public int getC_Id() {
		return c_Id;
	}

	public void setC_Id(int c_Id) {
		this.c_Id = c_Id;
	}

	public String getM_Keyword() {
		return m_Keyword;
	}

	public void setM_Keyword(String m_Keyword) {
		this.m_Keyword = m_Keyword;
	}

	public int getU_Id() {
		return u_Id;
	}

	public void setU_Id(int u_Id) {
		this.u_Id = u_Id;
	}

	public Long getW_AddTime() {
		return w_AddTime;
	}

	public void setW_AddTime(Long w_AddTime) {
		this.w_AddTime = w_AddTime;
	}

	public int getW_Id() {
		return w_Id;
	}

	public void setW_Id(int w_Id) {
		this.w_Id = w_Id;
	}

	public String getW_Name() {
		return w_Name;
	}

	public void setW_Name(String w_Name) {
		this.w_Name = w_Name;
	}

	public boolean isW_Share() {
		return w_Share;
	}

	public void setW_Share(boolean w_Share) {
		this.w_Share = w_Share;
	}

	public int getW_Status() {
		return w_Status;
	}

	public void setW_Status(int w_Status) {
		this.w_Status = w_Status;
	}

}
