/*
 * Mutable bean for one notification record. DECODER supplies the List<NotificationBean> type so
 * Gson can decode a JSON array of them.
 */
package com.dordelor.yqpt.common.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class NotificationBean {

	public static TypeToken DECODER = new TypeToken<List<NotificationBean>>() {};
	/**
	 * All fields are boxed and start as null, except m_Status and p_Status.
	 */
	private String m_Data;
	private Integer m_Id;
	private Integer m_NotifyType;
	/**
	 * Initialized to 0 by the field initializer, which runs in the implicit no-argument
	 * constructor that Gson uses. An absent key therefore reads 0 rather than null, but an
	 * explicit JSON null still overrides it.
	 */
	private Integer m_Status = 0;
	private Integer p_Status = 0;
	private Long m_Time;
	private Integer m_ToUid;
	private Integer m_Type;
	/**
	 * sids is stored as a single String, and this class does no splitting of it.
	 */
	private String sids;
	private Integer t_Id;
	private Integer t_Type;

	public Integer getM_Id() {
		return m_Id;
	}

	public void setM_Id(Integer m_Id) {
		this.m_Id = m_Id;
	}

	public Integer getM_ToUid() {
		return m_ToUid;
	}

	public void setM_ToUid(Integer m_ToUid) {
		this.m_ToUid = m_ToUid;
	}

	public Integer getM_Type() {
		return m_Type;
	}

	public void setM_Type(Integer m_Type) {
		this.m_Type = m_Type;
	}

	public String getM_Data() {
		return m_Data;
	}

	public void setM_Data(String m_Data) {
		this.m_Data = m_Data;
	}

	public Integer getT_Id() {
		return t_Id;
	}

	public void setT_Id(Integer t_Id) {
		this.t_Id = t_Id;
	}

	public Integer getT_Type() {
		return t_Type;
	}

	public void setT_Type(Integer t_Type) {
		this.t_Type = t_Type;
	}

	public Integer getM_NotifyType() {
		return m_NotifyType;
	}

	public void setM_NotifyType(Integer m_NotifyType) {
		this.m_NotifyType = m_NotifyType;
	}

	public Integer getM_Status() {
		return m_Status;
	}

	public void setM_Status(Integer m_Status) {
		this.m_Status = m_Status;
	}

	public Integer getP_Status() {
		return p_Status;
	}

	public void setP_Status(Integer p_Status) {
		this.p_Status = p_Status;
	}

	public Long getM_Time() {
		return m_Time;
	}

	public void setM_Time(Long m_Time) {
		this.m_Time = m_Time;
	}

	public String getSids() {
		return sids;
	}

	public void setSids(String sids) {
		this.sids = sids;
	}

}
